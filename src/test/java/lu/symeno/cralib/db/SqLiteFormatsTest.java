/*
 * Checks SqLiteFormats against a one-row in-memory SQLite table run under Robolectric. It tests
 * whether ContentValues differ from the current row, and the SQL forms of today's date and
 * timestamp. Each test gets a fresh database and a cursor already on the row with id 1, and both
 * are closed afterwards.
 */
package lu.symeno.cralib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SqLiteFormatsTest {
	private SQLiteDatabase db;
	private Cursor row;

	@Before
	public void openRow() {
		// Passing null creates an in-memory database, so nothing carries over between tests.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table t (id integer primary key, name text, num integer, dbl real)");
		db.execSQL("insert into t values (1, 'Anna', 17, 3.5)");
		row = db.rawQuery("select * from t where id = ?", new String[] {"1"});
		// Moves the cursor onto the inserted row; until then it sits before the first row.
		row.moveToFirst();
	}

	@After
	public void close() {
		// Closes the cursor before the database that produced it.
		row.close();
		db.close();
	}

	@Test
	public void typedEqualValuesAreNoUpdate() {
		ContentValues c = new ContentValues();
		c.put("name", "Anna");
		c.put("num", 17);
		c.put("dbl", 3.5);
		assertFalse(SqLiteFormats.isUpdated(c, row));
	}

	@Test
	public void changedValueIsUpdateAndNullIsSkipped() {
		ContentValues c = new ContentValues();
		c.putNull("num");
		// A null value counts as no change, even though the stored num is 17.
		assertFalse(SqLiteFormats.isUpdated(c, row));
		c.put("name", "Bob");
		assertTrue(SqLiteFormats.isUpdated(c, row));
	}

	@Test
	public void todayInSqlForms() {
		assertEquals(LocalDate.now().toString(), SqLiteFormats.sqlDateToday());
		// Only the date part can be fixed; the time digits change with the clock.
		assertTrue(SqLiteFormats.sqlTimeToday().matches(LocalDate.now() + " \\d\\d:\\d\\d:\\d\\d"));
	}
}
