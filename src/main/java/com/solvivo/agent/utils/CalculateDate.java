package com.solvivo.agent.utils;

import java.util.Date;

/**
 * The time left from one date to a later one, as the screens write it ("N天", or "N小时" on the
 * last day).
 */
public class CalculateDate {
	private final long days;
	private final long hours;

	private CalculateDate(long days, long hours) {
		this.days = days;
		this.hours = hours;
	}

	/** The time from from to to; null when to is not later. */
	public static CalculateDate calculate(Date from, Date to) {
		long ms = to.getTime() - from.getTime();
		if (ms <= 0) {
			return null;
		}
		// Both values are truncated. For example, 50 hours gives days 2 and hours 2, while 90
		// minutes gives days 0 and hours 1. A null date throws NullPointerException.
		return new CalculateDate(ms / (24L * 3600 * 1000), (ms / (3600L * 1000)) % 24);
	}

	/** "N天" (whole days left), else "N小时". */
	public String getLastTime() {
		// Less than an hour left gives "0小时". Hours are shown only when no whole day remains.
		return days > 0 ? days + "天" : hours + "小时";
	}
}
