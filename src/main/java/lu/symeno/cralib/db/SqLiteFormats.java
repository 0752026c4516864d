package lu.symeno.cralib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * Useful format interface for use with sql lite database
 */
public final class SqLiteFormats {
	public final static SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat sqlTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/** 
	 * @return date today in format yyyy-MM-dd
	 */
	static public String sqlDateToday() {
		return sqlDateFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * @return time today in format yyyy-MM-dd HH:mm:ss
	 */
	static public String sqlTimeToday() {
		return sqlTimeFormat.format(new Date(System.currentTimeMillis()));
	}
	
	/**
	 * Compare values of changes with values of record cursor,
	 * return true if any different
	 * @param c
	 * @param csr
	 * @return true if any updated
	 */
	public static boolean isUpdated(ContentValues c, Cursor csr) {
		boolean updated = false;
		ContentValues u = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(csr, u);
		Set<String> ckeys = c.keySet();
		for (String key : ckeys) {
			if (c.get(key) == null) {
				continue;
			} else if (c.getAsString(key).equals(u.getAsString(key))) {
				continue;
			} else {
				updated = true;
				break;
			}
		}
		return updated;
	}
	
}
