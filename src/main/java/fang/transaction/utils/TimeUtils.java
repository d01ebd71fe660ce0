package fang.transaction.utils;

import java.util.Calendar;

/** Dates of the deal-information pages. */
public class TimeUtils {

	/** The number in the year of last week (the week the weekly deal figures are of). */
	public static int getWeek() {
		Calendar calendar = Calendar.getInstance();
		// The date goes seven days back, so in early January this can give the previous year's
		// last week.
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		return calendar.get(Calendar.WEEK_OF_YEAR);
	}
}
