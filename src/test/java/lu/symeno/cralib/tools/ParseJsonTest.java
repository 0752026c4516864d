/*
 * Tests ParseJson, which turns one JSON object into ContentValues by following field definitions
 * registered beforehand. Each definition maps a JSON name to a column name and a conversion. The
 * name given to the constructor marks the id, which parseRecord records and getId returns, so
 * getId is read only after parsing. Fields without a definition are left out of the result.
 */
package lu.symeno.cralib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.util.JsonReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class ParseJsonTest {

	/**
	 * Wraps a literal so each parse reads from a fresh reader.
	 */
	private static JsonReader json(String s) {
		return new JsonReader(new StringReader(s));
	}

	@Test
	public void parseRecordTypesEveryFieldAndKeepsId() {
		// The id field is also defined, so it is both kept as the id and written to _id.
		ParseJson p = new ParseJson("id");
		p.addFieldDefinition("id", "_id", ParseJson.PARSE_INT_TO_INT);
		// The one-argument form stores the text under the same name, as the "Anna" check shows.
		p.addFieldDefinition("name");
		p.addFieldDefinition("num", "num", ParseJson.PARSE_STRING_TO_INT);
		p.addFieldDefinition("price", "price", ParseJson.PARSE_STRING_TO_DOUBLE);
		// A date field keeps only the day part, so "2024-03-05 08:00:00" is stored as
		// "2024-03-05".
		p.addFieldDefinition("day", "day", ParseJson.PARSE_STRING_TO_DATE);
		p.addFieldDefinition("at", "at", ParseJson.PARSE_STRING_TO_DATETIME);
		p.addFieldDefinition("code", "code", ParseJson.PARSE_INT_TO_STRING);
		p.addFieldDefinition("note", "note", ParseJson.PARSE_STRING_TO_STRING);
		p.addFieldDefinition("qty", "qty", ParseJson.PARSE_STRING_TO_INT);
		p.addFieldDefinition("rate", "rate", ParseJson.PARSE_STRING_TO_DOUBLE);
		// qty and rate are defined but absent from the JSON, while other is present but undefined.
		ContentValues c = p.parseRecord(json("{\"id\":7,\"name\":\"Anna\",\"num\":\"17\","
				+ "\"price\":\"3.5\",\"day\":\"2024-03-05 08:00:00\",\"at\":\"2024-03-05T10:20:30Z\","
				+ "\"code\":42,\"note\":null,\"other\":{\"x\":1}}"));
		assertEquals("7", p.getId());
		assertEquals(Integer.valueOf(7), c.getAsInteger("_id"));
		assertEquals("Anna", c.get("name"));
		assertEquals(17, c.get("num"));
		assertEquals(3.5, c.get("price"));
		assertEquals("2024-03-05", c.get("day"));
		// The ISO form with T and Z becomes "2024-03-05 10:20:30", without the separator or the
		// zone letter.
		assertEquals("2024-03-05 10:20:30", c.get("at"));
		assertEquals("42", c.get("code"));
		// a JSON null and a missing field get the type's empty value
		assertTrue(c.containsKey("note"));
		assertNull(c.get("note"));
		assertEquals(0, c.get("qty"));
		assertEquals(0.0, c.get("rate"));
		// The undefined nested field is not copied into the values.
		assertFalse(c.containsKey("other"));
	}

	@Test
	public void idIsReadWhenItIsNoDefinedField() {
		ParseJson p = new ParseJson("uuid");
		p.addFieldDefinition("name");
		ContentValues c = p.parseRecord(json("{\"name\":\"Bob\",\"uuid\":\"a-1\"}"));
		assertEquals("a-1", p.getId());
		// Reading the id does not add it as a column.
		assertFalse(c.containsKey("uuid"));
	}

	@Test
	public void dateTimeKeepsTimeOfNineteenCharacters() {
		ParseJson p = new ParseJson();
		p.addFieldDefinition("at", "at", ParseJson.PARSE_STRING_TO_DATETIME);
		assertEquals("2024-03-05 10:20:30", p.parseRecord(json("{\"at\":\"2024-03-05 10:20:30\"}")).get("at"));
		// A date alone is padded with midnight to the full 19-character form.
		assertEquals("2024-03-05 00:00:00", p.parseRecord(json("{\"at\":\"2024-03-05\"}")).get("at"));
	}
}
