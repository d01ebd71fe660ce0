package com.solvivo.agent.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the calendar reminders as the screens show them.
 */
public class CalendarUtils {
	private final Calendar mCalendar;

	/** The day's label under a calendar grid day. */
	public CalendarUtils(Calendar calendar) {
		mCalendar = calendar;
	}

	/** The day's weekday ("星期X"). */
	@Override
	public String toString() {
		return getCurrentWeekChineseDay(mCalendar);
	}

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** "yyyy-MM-dd" */
	public static String getDay(Calendar calendar) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** "HH:mm" */
	public static String getTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	/** A date written "yyyy年M月d日". */
	public static Date getChineseDate(String chineseDate) throws ParseException {
		// M and d accept one or two digits. Text that doesn't fit throws ParseException to the
		// caller.
		return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).parse(chineseDate);
	}

	/** "星期X" */
	public static String getCurrentWeekChineseDay(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so WEEK_DAYS must start with Sunday.
		// For example, Monday is 2 and gives index 1, "星期一".
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** "yyyy年MM月dd日 星期X" */
	public static String getCurrentDayWeekChineseDay(Calendar calendar) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(calendar.getTime()) + " "
				+ getCurrentWeekChineseDay(calendar);
	}

	/** Whether the first date lies after the second (a range that ends before it starts). */
	public static boolean compare(Date d1, Date d2) {
		// False when either date is null, and false when the two dates are equal.
		return d1 != null && d2 != null && d1.after(d2);
	}

	/** "yyyy-MM-dd ..." as "yyyy年MM月dd日". */
	public static String changDate(String date) {
		try {
			// parse(String) reads only the leading "yyyy-MM-dd" and ignores any time after it.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(d);
		} catch (Exception e) {
			// Text that doesn't parse (or null) comes back unchanged.
			return date;
		}
	}
}
