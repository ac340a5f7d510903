/*
 * Gives the current instant as milliseconds, a Date or a Calendar, and builds date formatters,
 * with all time-zone use taken from the JVM default zone.
 */
package com.brirevo.ditajavadoc.converterutil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Class to abstract the handling of timezones.
 */
public class TZContext
{
	public static String getFormattedDate(final String format)
	{
		return getDateFormat(format).format(getDate());
	}

	public static DateFormat getDateFormat(final String format)
	{
		// A null format falls back to the default locale pattern instead of failing.
		final DateFormat df = null==format ? new SimpleDateFormat() : new SimpleDateFormat(format);
		df.setTimeZone(getTimezone());
		return df;
	}

	public static long getTime()
	{
		return System.currentTimeMillis();
	}

	public static Date getDate()
	{
		return new Date();
	}

	public static TimeZone getTimezone()
	{
		return TimeZone.getDefault();
	}

	public static Calendar getCalendar()
	{
		final Calendar c = Calendar.getInstance(getTimezone());
		// Setting the time from getTime keeps the calendar on this class's clock.
		c.setTimeInMillis(getTime());
		return c;
	}
}
