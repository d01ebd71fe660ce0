package com.solvivo.agent.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates ("yyyy-MM-dd") of the search periods: days around a date, this and last week, this month.
 */
public class DateUtils {
	private static final String PATTERN = "yyyy-MM-dd";

	private static String format(Calendar c) {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(c.getTime());
	}

	/** The date days (e.g. "-1", "1") after the "yyyy-MM-dd" date. */
	public static String addDate(String date, String days) {
		try {
			Date d = new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// Negative counts go back. A date or count that doesn't parse returns the date
			// unchanged.
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days.trim()));
			return format(c);
		} catch (Exception e) {
			return date;
		}
	}

	/** This week's Monday (the week runs Monday to Sunday). */
	public static String getMondayOFWeek() {
		return format(weekDay(0, Calendar.MONDAY));
	}

	/** This week's Sunday. */
	public static String getCurrentWeekday() {
		Calendar c = weekDay(0, Calendar.MONDAY);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return format(c);
	}

	/** Last week's Monday. */
	public static String getPreviousWeekday() {
		return format(weekDay(-1, Calendar.MONDAY));
	}

	/** Last week's Sunday. */
	public static String getPreviousWeekSunday() {
		Calendar c = weekDay(-1, Calendar.MONDAY);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return format(c);
	}

	/** The first day of this month. */
	public static String getFirstDayOfMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		return format(c);
	}

	/** The last day of this month. */
	public static String getDefaultDay() {
		Calendar c = Calendar.getInstance();
		// getActualMaximum gives the real length of the current month: 28, 29, 30 or 31.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c);
	}

	private static Calendar weekDay(int weeks, int day) {
		Calendar c = Calendar.getInstance();
		int dow = c.get(Calendar.DAY_OF_WEEK);
		// This is the number of days since Monday. Sunday (1) gives 6, Monday (2) gives 0 and
		// Saturday (7) gives 5, so a Sunday belongs to the week that began six days earlier.
		int fromMonday = (dow + 5) % 7;
		// weeks = -1 moves back one whole week. The time of day is kept, but only the date is
		// formatted.
		c.add(Calendar.DAY_OF_MONTH, -fromMonday + 7 * weeks);
		return c;
	}
}
