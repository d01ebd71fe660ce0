package com.solvivo.agentcloud.utils;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates of the reminder calendar: day and time texts, the week day and the lunar (农历) date. */
public class CalendarUtils {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
	private static final String[] LUNAR_MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] LUNAR_DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] NUMBER = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** "yyyy-MM-dd" */
	public static String getDay(Calendar calendar) {
		// A new SimpleDateFormat on each call, since instances are not safe to share between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** "HH:mm" */
	public static String getTime(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	/** The date of a "yyyy年MM月dd日" text. */
	public static Date getChineseDate(String text) throws ParseException {
		if (text == null) {
			// Null gives a ParseException at offset 0 rather than a NullPointerException.
			throw new ParseException("no date", 0);
		}
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(text);
	}

	/** "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd") to "yyyy年MM月dd日"; the text itself when it is no date. */
	public static String changDate(String text) {
		Date d = StringUtils.parseDate(text);
		if (d == null) {
			return text;
		}
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(d);
	}

	/** "星期X 农历M月D" */
	public static String getCurrentWeekChineseDay(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1] + " 农历" + getLunarDate(calendar);
	}

	/** "yyyy年MM月dd日 星期X 农历M月D" */
	public static String getCurrentDayWeekChineseDay(Calendar calendar) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(calendar.getTime()) + " "
				+ getCurrentWeekChineseDay(calendar);
	}

	/** The lunar month and day of the date, e.g. "正月初一", "闰四月十五". */
	public static String getLunarDate(Calendar calendar) {
		// android.icu.util.ChineseCalendar exists only from API 24.
		ChineseCalendar cc = new ChineseCalendar(calendar.getTime());
		// MONTH counts from 0, matching LUNAR_MONTH with "正" first; a leap month keeps its number
		// and is flagged.
		int month = cc.get(ChineseCalendar.MONTH);
		int day = cc.get(ChineseCalendar.DAY_OF_MONTH);
		boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
		return (leap ? "闰" : "") + LUNAR_MONTH[month] + "月" + lunarDay(day);
	}

	private static String lunarDay(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		// Days 1–9 take "初", 11–19 "十", 21–29 "廿": 15 gives "十五", 23 gives "廿三". Tens are handled
		// above, since 10 would otherwise read "十十".
		return LUNAR_DAY_TEN[day / 10] + NUMBER[(day - 1) % 10];
	}
}
