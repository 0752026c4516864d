package lu.symeno.cralib.tools;

import android.content.ContentValues;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Json parser to content values with
 * different format between csv format (e.g. int, double, string)
 * 
 */
public class ParseJson {
	
	private static final String TAG = "ParseJson";
	
	public final static int PARSE_STRING_TO_STRING = 10;
	public final static int PARSE_STRING_TO_INT = 11;
	public final static int PARSE_STRING_TO_DOUBLE = 12;
	public final static int PARSE_STRING_TO_DATE = 13;
	public final static int PARSE_STRING_TO_DATETIME = 14;
	public final static int PARSE_INT_TO_INT = 20;
	public final static int PARSE_INT_TO_STRING = 21;
	
	private Hashtable<String, TFieldDefinition> fieldmap = new Hashtable<String, TFieldDefinition>();
	private String idName = null;
	private String idValue = null;

	public ParseJson() {
		fieldmap.clear();
		idName = null;
		idValue = null;
	}

	/**
	 * New parser with field name id for sql content values
	 * @param idName
	 */
	public ParseJson(String idName) {
		fieldmap.clear();
		this.idName = idName;
		idValue = null;	
	}
	
	/**
	 * Same name for json and for database and parse type "string to string"
	 * @param fromName json field name to parse
	 */
	public void addFieldDefinition(String fromName) {
		fieldmap.put(fromName, new TFieldDefinition(fromName, fromName, PARSE_STRING_TO_STRING));
	}
	
	/**
	 * Parse type "string to string"
	 * @param fromName json field name
	 * @param toName sql field name
	 */
	public void addFieldDefinition(String fromName, String toName) {
		fieldmap.put(fromName, new TFieldDefinition(fromName, toName, PARSE_STRING_TO_STRING));
	}

	/**
	 * 
	 * @param fromName json field name
	 * @param toName sql field name
	 * @param parseType Json fieldType to sql fieldType, see ParseJson static
	 */
	public void addFieldDefinition(String fromName, String toName, int parseType) {
		fieldmap.put(fromName, new TFieldDefinition(fromName, toName, parseType));
	}

	/**
	 * Parse record for field definitions
	 * @param jr
	 * @return content values
	 */
	public ContentValues parseRecord(JsonReader jr) {
		idValue = null;
		ContentValues c = new ContentValues();
		try {
			jr.beginObject();
			while(jr.hasNext()) {
				String fname = jr.nextName();
				if (jr.peek() == JsonToken.NULL) {
					jr.skipValue();
					continue;
				}
				//Parse data
				if (fieldmap.containsKey(fname)) {
					TFieldDefinition fd = fieldmap.get(fname);
        			switch (fd.parseType) {
        			case PARSE_STRING_TO_STRING:
        				c.put(fd.toName, getNullString(jr.nextString()));
        				break;
        			case PARSE_INT_TO_INT:
        				c.put(fd.toName, getNullInt(jr.nextInt()));
        				break;
        			case PARSE_INT_TO_STRING:
        				c.put(fd.toName, "" + getNullInt(jr.nextInt()));
        				break;
        			case PARSE_STRING_TO_INT:
        				c.put(fd.toName, parseStringToInt(getNullString(jr.nextString())));
        				break;
        			case PARSE_STRING_TO_DOUBLE:
        				c.put(fd.toName, parseStringToDouble(getNullString(jr.nextString())));
        				break;
        			case PARSE_STRING_TO_DATE:
        				c.put(fd.toName, parseDate(getNullString(jr.nextString())));
        				break;
        			case PARSE_STRING_TO_DATETIME:
        				c.put(fd.toName, parseDateTime(getNullString(jr.nextString())));
        				break;
        			}
        			if (idName != null && fname.equals(idName)) {
        				idValue = c.getAsString(fd.toName);
        			}
				} else {
					if (idName != null && fname.equals(idName)) {
						idValue = getNullString(jr.nextString());
					} else {
						jr.skipValue();
					}						
				}
			}
			jr.endObject();
			//Enforce fields not null
			Set<Map.Entry<String, TFieldDefinition>> fieldset = fieldmap.entrySet();
			for (Map.Entry<String, TFieldDefinition> entry : fieldset) {
				TFieldDefinition fd = entry.getValue();
				if (!c.containsKey(fd.toName)) {
					String nullstring = null;
					switch(fd.parseType) {
						case PARSE_STRING_TO_STRING:
						case PARSE_INT_TO_STRING:
							c.put(fd.toName, nullstring);
							break;
						case PARSE_INT_TO_INT:
						case PARSE_STRING_TO_INT:
							c.put(fd.toName, 0);
							break;
						case PARSE_STRING_TO_DOUBLE:
							c.put(fd.toName, 0.0D);
							break;
						case PARSE_STRING_TO_DATE:
							c.put(fd.toName, nullstring);
							break;
						case PARSE_STRING_TO_DATETIME:
							c.put(fd.toName, nullstring);
							break;
						default:
							c.put(fd.toName, nullstring);							
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return c;
	}
	
	/**
	 * @return Id of the record or null if no idName
	 */
	public String getId() {
		return idValue;
	}
	/*
	 * ---- utilities --------
	 */
	private String getNullString(String s) {
		return (s == null || s.equals("null") || s.length() < 1)? null:s;
	}
	
	private int getNullInt(Integer s) {
		int rt = 0;
		if (s != null) rt = s;
		return rt;
	}

	private int parseStringToInt(String s) {
		int rt = 0;
		if (s == null) return rt;
		try {
			rt = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		return rt;
	}
	
	private double parseStringToDouble(String s) {
		double rt = 0.0D;
		if (s == null) return rt;
		try {
			rt = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			Log.e(TAG, "Error while parsing double " + s);
		}
		return rt;
	}

	private String parseDate(String s) {
		String d = null;
		if (s == null) return d;
		if (s.length() < 10) return d;
		d = s.substring(0, 10);
		return d;
	}

	private String parseDateTime(String s) {
		String d = null;
		if (s == null) return d;
		if (s.length() < 10) return d;
		if (s.length() < 19) {
			d = s.substring(0, 10) + " 00:00:00";
		} else {
			d = s.substring(0, 10) + " " + s.substring(11, 19);
		}
		return d;
	}
	
	/**
	 * Definition of a parsing field
	 * pt PARSE_...
	 */
	public class TFieldDefinition {
		String fromName, toName;
		int parseType;
		public TFieldDefinition(String fn, String tn, int pt) {
			fromName = fn;
			if (tn == null) toName = fn; else toName = tn;
			if (pt == 0) parseType = PARSE_STRING_TO_STRING; else parseType = pt;
		}
	}
	
}
