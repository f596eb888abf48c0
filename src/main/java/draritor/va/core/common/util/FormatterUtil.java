/*
 * Static helpers that turn dates and BigDecimal values into display text, move dates to the start
 * or end of their day, and give a SHA-1 hex digest. Each formatter builds a new SimpleDateFormat
 * or DecimalFormat on every call, so no formatter object is shared between threads.
 */
package draritor.va.core.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Formats amounts and dates for the screens and reports; every method gives null (or "") for null.
 */
public class FormatterUtil {

	private static String format(String pattern, Date date) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String dateFormat(Date date) {
		return format("dd-MM-yyyy", date);
	}

	public static String dateFullFormat(Date date) {
		return format("dd MMMM yyyy", date);
	}

	public static String datetimeFormat(Date date) {
		return format("dd-MM-yyyy HH:mm", date);
	}

	public static String dateTimestampFormat(Date date) {
		// Unlike the other date formatters, null gives null, not an empty string.
		return date == null ? null : format("yyyy-MM-dd HH:mm:ss.SSS", date);
	}

	public static String dateTimestampFullFormat(Date date) {
		return format("dd MMMM yyyy HH:mm:ss", date);
	}

	/** The form ZK's Datebox constraints take, e.g. "after 20240131". */
	public static String dateboxConstraintFormat(Date date) {
		return format("yyyyMMdd", date);
	}

	public static String bigDecimalFormat(BigDecimal value) {
		// Two decimals with grouping, rounding half-even: 1234567.891 becomes "1,234,567.89".
		return value == null ? "" : new DecimalFormat("#,##0.00").format(value);
	}

	public static String bigDecimalFormatNoComma(BigDecimal value) {
		// Drops trailing zeros without using an exponent: 1500.00 becomes "1500", and 2.50 becomes
		// "2.5".
		return value == null ? "" : value.stripTrailingZeros().toPlainString();
	}

	public static Date addDate(Date date, int days) {
		// Calendar carries over into the month and year, so adding 1 to the last day of a month
		// gives the first day of the next; days may be negative, and date must not be null.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	private static Date setTime(Date date, int hour, int minute, int second, int milli) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, milli);
		return cal.getTime();
	}

	public static Date discardTimeDetail(Date date) {
		return setTime(date, 0, 0, 0, 0);
	}

	public static Date setOneMilisecondBeforeMidnight(Date date) {
		return setTime(date, 23, 59, 59, 999);
	}

	public static String stringToSHA1(String text) {
		return DigestUtils.sha1Hex(text);
	}
}
