package lu.symeno.cralib.tools;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Default formats for date, dateTime and decimals
 */
public class Formats {
	public final static SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat sqlTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat frDateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public final static SimpleDateFormat frTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public final static DecimalFormat frDecimalFormat = new DecimalFormat(",##0.00", new DecimalFormatSymbols(Locale.FRANCE));
	public final static SimpleDateFormat fileTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
	private static Random random = new Random();
	

	/**
	 * Random string base36
	 */
	public static String randomString() {
		 return Long.toString(random.nextLong(), 36);
	}
	
	/**
	 * Is input null or empty?
	 * @param s
	 * @return true if s null or "null" or ""
	 */
	public static boolean isStringNull(String s) {
		return (s == null || s.equals("null") || s.length() < 1);
	}
	
	/**
	 * Instead of returning null, return "" empty string
	 * @param s
	 * @return ("" || s)
	 */
	public static String getNotNullString(String s) {
		return isStringNull(s)?"":s;
	}
	
	/**
	 * 
	 * @param s
	 * @return (0 || parse(s) to int)
	 */
	public static int getNotNullIntFromString(String s) {
		int i = 0;
		if (isStringNull(s)) {
			return i;
		} else {
			try {
				i = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				/* catch it */
			}
		}
		return i;
	}
	
	/**
	 * @return time today in format yyyy-MM-dd HH:mm:ss
	 */
	static public String sqlTimeToday() {
		return sqlTimeFormat.format(new Date(System.currentTimeMillis()));
	}
	

	/**
	 * @return date today in format yyyy-MM-dd-HHmmss
	 */
	static public String fileTimeToday() {
		return fileTimeFormat.format(new Date(System.currentTimeMillis()));
	}
	

	/**
	 * Parse sql date yyyy-MM-dd to date
	 * @param strDate
	 * @return date or null if parsing error
	 */
	static public Date sqlDateToDate(String strDate){
		Date d = null;
		try {
			d = sqlDateFormat.parse(strDate);
		} catch (ParseException e) {
			
		}
		return d;
	}
	
	/**
	 * Parse sql time yyyy-MM-dd HH:mm:ss to date
	 * @param strDate
	 * @return date or null if parsing error
	 */
	static public Date sqlTimeToDate(String strDate){
		Date d = null;
		try {
			d = sqlTimeFormat.parse(strDate);
		} catch (ParseException e) {
			
		}
		return d;
	}
	
	/**
	 * Parse sql date yyyy-MM-dd and write with format dd/MM/yyyy
	 * @param strDate in format yyyy-MM-dd must be real date
	 * @return date in format dd/MM/yyyy or "" if parsing error
	 */
	static public String sqlDateFr(String strDate){
		String rt = "";
		Date d = sqlDateToDate(strDate);
		if (d != null) {
			rt = frDateFormat.format(d);
		}
		return rt;
	}
	
	/**
	 * Parse sql time yyyy-MM-dd HH:mm:ss and write with format dd/MM/yyyy HH:mm
	 * @param strTime in format yyyy-MM-dd HH:mm:ss must be real date
	 * @return date in format dd/MM/yyyy HH:mm or "" if parsing error
	 */
	static public String sqlTimeFr(String strTime){
		String rt = "";
		Date d = sqlTimeToDate(strTime);
		if (d != null) {
			rt = frTimeFormat.format(d);
		}
		return rt;
	}
	
	/**
	 * Parse string as decimal with the default locale, without changing the scale
	 * @param strDecimal
	 * @return BigDecimal or zero if empty or parsing error
	 */
	static public BigDecimal parseDecimal(String strDecimal) {
		return parseDecimal(strDecimal, -1);
	}

	/**
	 * Parse string as decimal and store at scale decimal
	 * @param strDecimal
	 * @param decimals scale, negative to keep the parsed scale
	 * @return BigDecimal as scale decimal with half_up
	 */
	static public BigDecimal parseDecimal(String strDecimal, int decimals) {
		BigDecimal big = BigDecimal.ZERO;
		if (strDecimal == null || strDecimal.length() <= 0) return big;
		try {
			Number n = NumberFormat.getInstance().parse(strDecimal);
			big = new BigDecimal(n.toString());
			if (decimals >= 0) big = big.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		} catch (ParseException e) {
			
		}
		return big;
	}
	
	/**
	 * Format decimal into string with the default locale
	 * @param big decimal
	 * @return formatted string or "" if null or zero
	 */
	static public String formatDecimal(BigDecimal big) {
		return formatDecimal(big, -1);
	}

	/**
	 * Format decimal into string with the default locale
	 * @param big decimal
	 * @param decimals number, negative to keep the scale
	 * @return formatted string or "" if null or zero
	 */
	static public String formatDecimal(BigDecimal big, int decimals) {
		String s = "";
		if (big == null || big.compareTo(BigDecimal.ZERO) == 0) return s;
		if (decimals >= 0) big = big.setScale(decimals, BigDecimal.ROUND_HALF_UP);
		s = NumberFormat.getInstance().format(big.doubleValue());
		return s;
	}
}
