/*
 * Pins down the text and number conversions in Formats. These cover SQL dates as day/month/year
 * text, today's stamps, decimal parsing and display, null-like strings and random strings.
 */
package lu.symeno.cralib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

public class FormatsTest {

	@Before
	public void usLocale() {
		// Decimal display follows the default locale; US gives comma grouping and a point for
		// decimals, as in "1,234.5".
		Locale.setDefault(Locale.US);
	}

	@Test
	public void sqlDatesToFrench() {
		// Year-month-day becomes day/month/year, and the time form drops the seconds.
		assertEquals("05/03/2024", Formats.sqlDateFr("2024-03-05"));
		assertEquals("05/03/2024 10:20", Formats.sqlTimeFr("2024-03-05 10:20:30"));
	}

	@Test
	public void unparsableDateGivesEmptyOrNull() {
		assertEquals("", Formats.sqlDateFr(""));
		// A date without a time is not a valid time string, so the time form also gives empty
		// text.
		assertEquals("", Formats.sqlTimeFr("2024-03-05"));
		assertNull(Formats.sqlDateToDate(""));
	}

	@Test
	public void todayStamps() {
		String today = LocalDate.now().toString();
		assertTrue(Formats.sqlTimeToday().matches(today + " \\d\\d:\\d\\d:\\d\\d"));
		// The file stamp joins the date and a six-digit time with a dash, with no colons or
		// spaces.
		assertTrue(Formats.fileTimeToday().matches(today + "-\\d{6}"));
	}

	@Test
	public void parseDecimalKeepsTextOrRoundsHalfUp() {
		assertEquals(new BigDecimal("1.1"), Formats.parseDecimal("1.1"));
		// For 1234.567 to two places, the third digit 7 rounds the 6 up, giving 1234.57.
		assertEquals(new BigDecimal("1234.57"), Formats.parseDecimal("1234.567", 2));
		// Both empty and non-numeric text fall back to zero rather than throwing.
		assertEquals(BigDecimal.ZERO, Formats.parseDecimal(""));
		assertEquals(BigDecimal.ZERO, Formats.parseDecimal("abc"));
	}

	@Test
	public void formatDecimalRoundsAndLeavesZeroEmpty() {
		assertEquals("1,234.5", Formats.formatDecimal(new BigDecimal("1234.5")));
		// 2.345 sits exactly on the half and rounds up to 2.35.
		assertEquals("2.35", Formats.formatDecimal(new BigDecimal("2.345"), 2));
		// Zero and null both display as empty text.
		assertEquals("", Formats.formatDecimal(BigDecimal.ZERO));
		assertEquals("", Formats.formatDecimal(null, 2));
	}

	@Test
	public void nullSafeStringsAndInts() {
		assertTrue(Formats.isStringNull("null"));
		assertTrue(Formats.isStringNull(null));
		assertTrue(Formats.isStringNull(""));
		assertFalse(Formats.isStringNull("a"));
		assertEquals("", Formats.getNotNullString(null));
		assertEquals("x", Formats.getNotNullString("x"));
		assertEquals(12, Formats.getNotNullIntFromString("12"));
		assertEquals(0, Formats.getNotNullIntFromString("x1"));
		// The literal text "null" counts as null, so it converts to 0 like non-numeric text.
		assertEquals(0, Formats.getNotNullIntFromString("null"));
	}

	@Test
	public void randomStringsDiffer() {
		String a = Formats.randomString();
		// The pattern allows an optional leading minus followed by digits and lowercase letters.
		assertTrue(a.matches("-?[0-9a-z]+"));
		// Two calls that give the same string would fail this test.
		assertNotEquals(a, Formats.randomString());
	}
}
