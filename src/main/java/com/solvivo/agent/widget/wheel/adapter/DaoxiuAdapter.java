/*
 * Builds a 42-cell month grid for a GridView, starting on the Sunday before the Monday of the week
 * holding the 1st, and renders each cell. getView draws the day number and a CalendarUtils line,
 * shows iv_today for DaoxiuActivity.calToady and shows tv_xiu for dates in
 * DaoxiuActivity.daoxiuList. It also sets a background for DaoxiuActivity.calSelectedYY or a date
 * keyed in DaoxiuActivity.map, and dims dates outside the displayed month, whose month and year
 * are saved during grid building.
 */
package com.solvivo.agent.widget.wheel.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.DaoxiuActivity;
import com.solvivo.agent.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DaoxiuAdapter extends BaseAdapter {

	private Activity activity;
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	ArrayList<Date> titles;
	Resources resources;

	private int iMonthViewCurrentMonth = 0;// 当前view月份
	private int iMonthViewCurrentYear = 0;// 当前view年份

	/**
	 * titles stays null here, so getCount and getItem need the list that only the two-argument
	 * constructor builds.
	 */
	public DaoxiuAdapter(Activity activity) {
		this.activity = activity;
		resources = this.activity.getResources();
	}

	/**
	 * Stores the caller's Calendar itself and moves it while building the 42 dates, so the
	 * caller's object no longer holds its original date.
	 */
	public DaoxiuAdapter(Activity activity, Calendar calendar) {
		calStartDate = calendar;
		this.activity = activity;
		resources = this.activity.getResources();
		titles = getMonthDates();
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder gridHolder;
		if (convertView == null) {
			gridHolder = new GridHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.daoxiu_item, null);
			gridHolder.rl_gridview = (RelativeLayout) convertView.findViewById(R.id.rl_gridview);
			gridHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			gridHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			gridHolder.tv_xiu = (TextView) convertView.findViewById(R.id.tv_xiu);
			gridHolder.iv_today = (ImageView) convertView.findViewById(R.id.iv_today);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (GridHolder) convertView.getTag();
		}
		gridHolder.rl_gridview.setId(position + 1000);
		Date myDate = (Date) getItem(position);
		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		gridHolder.text1.setText(String.valueOf(myDate.getDate()));
		String key = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
		if (equalsDate(DaoxiuActivity.calToady.getTime(), myDate)) {
			gridHolder.iv_today.setVisibility(View.VISIBLE);
		}
		// Scans daoxiuList until an entry falls on this cell's day: a match shows tv_xiu and
		// stops, each earlier mismatch hides it, so an unmatched date ends hidden; an empty list
		// leaves tv_xiu's visibility as it was.
		for (int i = 0; i < DaoxiuActivity.daoxiuList.size(); i++) {
			if (equalsDate(DaoxiuActivity.daoxiuList.get(i).getTime(), myDate)) {
				gridHolder.tv_xiu.setVisibility(View.VISIBLE);
				break;
			} else {
				gridHolder.tv_xiu.setVisibility(View.GONE);
			}
		}
		// Selection takes priority over a map entry for the background and text colors.
		if (equalsDate(DaoxiuActivity.calSelectedYY.getTime(), myDate)) {
			gridHolder.rl_gridview.setBackgroundDrawable(resources.getDrawable(R.drawable.calendar_selectedday_bg));
			gridHolder.text1.setTextColor(resources.getColor(R.color.item_text_color));
			gridHolder.text2.setTextColor(resources.getColor(R.color.item_text_color));
		} else if (DaoxiuActivity.map.get(key) != null) {
			gridHolder.rl_gridview.setBackgroundDrawable(resources.getDrawable(R.drawable.calendar_sanjiao_new1));
			gridHolder.text1.setTextColor(resources.getColor(R.color.six_three));
			gridHolder.text2.setTextColor(resources.getColor(R.color.select_key_one));

		} else {
			gridHolder.rl_gridview.setBackgroundColor(resources.getColor(R.color.calendar_background));
			gridHolder.text1.setTextColor(resources.getColor(R.color.six_three));
			gridHolder.text2.setTextColor(resources.getColor(R.color.select_key_one));
		}
		gridHolder.text1.setTag(myDate);
		try {
			CalendarUtils calendarUtil = new CalendarUtils(calCalendar);
			gridHolder.text2.setText(calendarUtil.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		int iMonth = calCalendar.get(Calendar.MONTH);
		int iYear = calCalendar.get(Calendar.YEAR);
		// Runs last, overriding the text colors set above for dates outside the displayed month;
		// viewing January 2024, a December 2023 cell is past-year and a February 2024 cell is
		// future-month.
		if (iYear < iMonthViewCurrentYear) {// past year
			gridHolder.text1.setTextColor(resources.getColor(R.color.noMonth));
			gridHolder.text2.setTextColor(resources.getColor(R.color.noMonth));
		} else if (iYear == iMonthViewCurrentYear && iMonth < iMonthViewCurrentMonth) {// past month
			gridHolder.text1.setTextColor(resources.getColor(R.color.noMonth));
			gridHolder.text2.setTextColor(resources.getColor(R.color.noMonth));
		} else if (iYear == iMonthViewCurrentYear && iMonth > iMonthViewCurrentMonth) {// future month
			gridHolder.text1.setTextColor(android.graphics.Color.LTGRAY);
			gridHolder.text2.setTextColor(android.graphics.Color.LTGRAY);
		} else if (iYear > iMonthViewCurrentYear) {// future year
			gridHolder.text1.setTextColor(android.graphics.Color.LTGRAY);
			gridHolder.text2.setTextColor(android.graphics.Color.LTGRAY);
		}
		return convertView;
	}

	// 是否是同一天
	private Boolean equalsDate(Date d1, Date d2) {
		// Ignores time of day: only year, month and day, read in the default time zone, must
		// agree.
		return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth() && d1.getDate() == d2.getDate() ? true
				: false;
	}

	// 把calStartDate移到本月第一天所在周的周一之前的那个周日，作为日历的第一格。
	private void UpdateStartDateForMonth() {
		// The 1st fixes the month and year getView treats as displayed, before the calendar moves
		// back into the previous month.
		calStartDate.set(Calendar.DATE, 1);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		/**
		 * what day of week is the first day of the calendar( only USA use
		 * Sunday as the first )
		 */
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// Offset of the 1st from its week's Monday; a Friday (6) gives 4, and a Sunday (1)
			// gives -1, replaced by 6.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		// Moves back to that Monday, then one more day to the Sunday; a 1st on Friday starts the
		// grid five days earlier.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DATE, -1);// decrease date
	}

	// 获得所有的日历数据
	private ArrayList<Date> getMonthDates() {
		// 先算出日历第一格的日期，再从这一天起连续填满42天。
		UpdateStartDateForMonth();
		ArrayList<Date> alArrayList = new ArrayList<Date>();// one month list
		for (int i = 1; i <= 42; i++)// 6 weeks,fill 42 days
		{
			// getTime yields a separate Date each time, so entries keep their own day while
			// calStartDate advances; 42 cells cover six weeks.
			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
	}

	/**
	 * View holder kept in the cell view's tag so recycled cells skip the findViewById calls.
	 */
	public class GridHolder {
		public TextView text1;
		public TextView text2;
		public TextView tv_xiu;
		public RelativeLayout rl_gridview;
		public ImageView iv_today;
	}
}
