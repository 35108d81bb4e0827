/*
 * Converts between date strings and Dates, using shared formatters built once in the static block.
 * Timestamps have any fractional seconds or trailing Z cut off before parsing. Dates are formatted
 * for display either as month and day, or as month, day, year and time.
 */
package com.tordaria.ingosdk.android.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils {

	private static final Logger logger = new Logger(DateUtils.class);
	
	private static final DateFormat dateFormatter;

	private static final DateFormat yearFirstFormatter;

	private static final DateFormat yearLastFormatter;

	private static final DateFormat monthDayFormatter;

	static {
		dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
				Locale.US);
		dateFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));
		yearFirstFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		yearLastFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
		
		monthDayFormatter = new SimpleDateFormat("MM/dd", Locale.US);
		monthDayFormatter.setTimeZone(TimeZone.getTimeZone("gmt"));
	}
	
	private DateUtils() {
	}

	public static Date dateFromISO8601DateString(String dateStr) {
		
		if (dateStr == null) {
			logger.error("Null Date String INput");
			return null;
		}
		
		//get rid of .0 or .0Z at end
		if (dateStr.indexOf(".") > 0) 
		{
			// Only one suffix is cut. With a dot, everything from it on is dropped, so ss.0Z ends
			// at ss. A Z is searched for only when there is no dot, and a dot or Z at index 0 is
			// left in place.
			dateStr = dateStr.substring(0, dateStr.indexOf("."));
		} 
		else if (dateStr.indexOf("Z") > 0) 
		{
			dateStr = dateStr.substring(0, dateStr.indexOf("Z"));
		}

		Date d = null;
		try {
			// On a parse error the method logs and returns null, the same result as for null
			// input.
			d = dateFormatter.parse(dateStr);
		} catch (ParseException e) {
			logger.error(
					"Encountered ParseException while trying to convert a String date to a Date: "
							+ e.toString(), e);
		}
		return d;
	}

	public static String getMonthTimeDisplayFromDate(Date date) {
		// No time zone is set on this fresh formatter, so it uses the default zone, unlike the
		// month/day formatter.
		return new SimpleDateFormat("MMM dd yyyy hh:mm a", Locale.US).format(date);
	}

	public static String getMonthDayDisplayFromDate(Date date) {
		return monthDayFormatter.format(date);
	}

}
