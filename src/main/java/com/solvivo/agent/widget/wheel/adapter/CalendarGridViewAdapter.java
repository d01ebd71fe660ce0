/*
 * Builds a 42-cell month grid for a GridView and renders each cell. The two-argument constructor
 * moves the given Calendar to the Sunday before the Monday of the week holding the 1st, then
 * records 42 consecutive dates. getView draws the day number and a second line from CalendarUtils.
 * It highlights CalendarRemindActivity.calSelectedYY or any date keyed in
 * CalendarRemindActivity.map, and dims days outside the displayed month. The displayed month and
 * year are saved while the grid is built and read while cells are drawn.
 */
package com.solvivo.agent.widget.wheel.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import solrinor.app.xfb.activity.CalendarRemindActivity;
import com.solvivo.agent.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarGridViewAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * In the two-argument constructor this is the caller's own Calendar object, which grid
	 * building moves; afterwards it sits 42 days past the first cell.
	 */
	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	ArrayList<Date> titles;
	Resources resources;
	
	/**
	 * Displayed month and year, saved from the 1st before the calendar steps back; both stay 0
	 * when the one-argument constructor is used.
	 */
	private int iMonthViewCurrentMonth = 0;// current view month
	private int iMonthViewCurrentYear = 0;// current view year


	public CalendarGridViewAdapter(Activity a) {
		activity = a;
		resources= a.getResources();

	}

	public CalendarGridViewAdapter(Activity activity, Calendar calendar) {
		calStartDate = calendar;
		this.activity = activity;
		resources= this.activity.getResources();
		titles = getMonthDates();
	}

	// 把calStartDate移到本月第一天所在周的周一之前的那个周日，作为日历的第一格。
	private void UpdateStartDateForMonth() {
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
			// Days from that week's Monday to the 1st: with MONDAY=2, a Wednesday (4) gives 2,
			// while a Sunday (1) gives -1 and becomes 6.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		// Stepping back one more day reaches the preceding Sunday; a 1st on Wednesday ends three
		// days earlier and a 1st on Sunday seven days earlier, so that whole first row belongs to
		// the previous month.
		calStartDate.add(Calendar.DATE, -1);// decrease date
	}

	private ArrayList<Date> getMonthDates() {
		// 先算出日历第一格的日期，再从这一天起连续填满42天。
		UpdateStartDateForMonth();
		ArrayList<Date> alArrayList = new ArrayList<Date>();// one month list
		for (int i = 1; i <= 42; i++)// 6 weeks,fill 42 days
		{
			alArrayList.add(calStartDate.getTime());
			calStartDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		return alArrayList;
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

	/**
	 * Same-day test on year, month and day through Date getters in the default time zone; time of
	 * day is ignored.
	 */
	private Boolean equalsDate(Date d1, Date d2) {
		return d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()
				&& d1.getDate() == d2.getDate() ? true : false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder gridHolder;
		if (convertView == null) {
			gridHolder = new GridHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.calendar_gridview_item, null);
			gridHolder.ll_gridview = (LinearLayout) convertView.findViewById(R.id.ll_gridview);
			gridHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			gridHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
			convertView.setTag(gridHolder);
		} else {
			gridHolder = (GridHolder) convertView.getTag();
		}
		gridHolder.ll_gridview.setId(position+1000);
		Date myDate = (Date) getItem(position);
		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		gridHolder.text1.setText(String.valueOf(myDate.getDate()));
		String key = new SimpleDateFormat("yyyy-MM-dd").format(myDate);
		// Selection is checked first, so a selected day that also has a map entry shows the
		// selected background.
		if (equalsDate(CalendarRemindActivity.calSelectedYY.getTime(), myDate)) {
			gridHolder.ll_gridview.setBackgroundDrawable(resources.getDrawable(R.drawable.calendar_selectedday_bg));
			gridHolder.text1.setTextColor(resources.getColor(R.color.item_text_color));
			gridHolder.text2.setTextColor(resources.getColor(R.color.item_text_color));
		} else if (CalendarRemindActivity.map.get(key) != null) {
			gridHolder.ll_gridview
					.setBackgroundDrawable(resources
							.getDrawable(R.drawable.calendar_sanjiao_new1));
			gridHolder.text1.setTextColor(resources.getColor(R.color.six_three));
			gridHolder.text2.setTextColor(resources.getColor(R.color.select_key_one));
		
		} else {
			gridHolder.ll_gridview.setBackgroundColor(resources.getColor(R.color.calendar_background));
			gridHolder.text1.setTextColor(resources.getColor(R.color.six_three));
			gridHolder.text2.setTextColor(resources.getColor(R.color.select_key_one));
		}
		gridHolder.text1.setTag(myDate);
		// If CalendarUtils throws, the trace is printed and text2 keeps its previous text, which
		// in a recycled view belongs to an earlier cell.
		try {
			CalendarUtils calendarUtil = new CalendarUtils(calCalendar);
			gridHolder.text2.setText(calendarUtil.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//处理历史日期
		int iMonth = calCalendar.get(Calendar.MONTH);
		int iYear = calCalendar.get(Calendar.YEAR);
		// Applied after the highlight branches, so dates outside the displayed month get these
		// text colors even when selected or marked; viewing March, a February cell takes the
		// noMonth branch and an April cell LTGRAY.
		if (iYear < iMonthViewCurrentYear) {// past year
			gridHolder.text1.setTextColor(resources.getColor(R.color.noMonth));
			gridHolder.text2.setTextColor(resources.getColor(R.color.noMonth));
		} else if (iYear == iMonthViewCurrentYear
				&& iMonth < iMonthViewCurrentMonth) {// past month
			gridHolder.text1.setTextColor(resources.getColor(R.color.noMonth));
			gridHolder.text2.setTextColor(resources.getColor(R.color.noMonth));
		} else if (iYear == iMonthViewCurrentYear
				&& iMonth > iMonthViewCurrentMonth) {// future month
			gridHolder.text1.setTextColor(android.graphics.Color.LTGRAY);
			gridHolder.text2.setTextColor(android.graphics.Color.LTGRAY);
		} else if (iYear > iMonthViewCurrentYear) {// future year
			gridHolder.text1.setTextColor(android.graphics.Color.LTGRAY);
			gridHolder.text2.setTextColor(android.graphics.Color.LTGRAY);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class GridHolder {
		public TextView text1;
		public TextView text2;
		public LinearLayout ll_gridview;
	}
}
