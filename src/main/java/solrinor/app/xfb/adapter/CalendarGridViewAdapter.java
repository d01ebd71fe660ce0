/*
 * Builds a grid of 42 consecutive dates around one month and binds each cell with its day of
 * month, a second label from CalendarUtils, and a look that marks the selected day or days listed
 * in CalendarRemindActivity.map. The two-argument constructor computes the dates once, moving the
 * given Calendar in place. It also records the displayed month and year, which getView uses to
 * grey out cells from neighbouring months. The selected day and marked days are read from static
 * fields of CalendarRemindActivity on each getView.
 */
package solrinor.app.xfb.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import solrinor.app.xfb.activity.CalendarRemindActivity;

/**
 * gridView Adapter
 */
public class CalendarGridViewAdapter extends BaseAdapter {

	private Activity activity;

	private Calendar calStartDate = Calendar.getInstance();
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	Resources resources;
	/**
	 * Only the two-argument constructor fills titles, and getCount and getItem read it directly.
	 */
	ArrayList<Date> titles;

	public CalendarGridViewAdapter(Activity activity) {
		this.activity = activity;
		resources = activity.getResources();
	}

	public CalendarGridViewAdapter(Activity a, Calendar cal) {
		calStartDate = cal;
		activity = a;
		resources = a.getResources();

		titles = getMonthDates();
	}

	/**
	 * Moves calStartDate to the day before the Monday of the week holding the 1st. For example, a
	 * 1st on Wednesday has DAY_OF_WEEK 4, so iDay = 4 - 2 = 2: two days back reaches Monday, then
	 * one more reaches Sunday. A 1st on Sunday gives -1, clamped to 6, so the whole first row
	 * falls before the month.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		// Month and year are read while the date is still the 1st, before the backward shift can
		// move into the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		int iDay = 0;
		int iFirstDayOfWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;

		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		calStartDate.add(Calendar.DAY_OF_MONTH, -1);
	}

	// 日历方法
	private ArrayList<Date> getMonthDates() {
		UpdateStartDateForMonth();

		ArrayList<Date> alArrayList = new ArrayList<Date>();
		// 42 cells make six rows of seven. getTime is taken before each advance, so the first cell
		// is the computed start day.
		for (int i = 1; i <= 42; i++) {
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

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		GridHolder holder;
		if (v == null) {
			holder = new GridHolder();
			v = LayoutInflater.from(activity).inflate(
					R.layout.xfb_calendar_gridview_item, null);
			holder.ll_gridview = (LinearLayout) v
					.findViewById(R.id.ll_gridview);
			holder.text1 = (TextView) v.findViewById(R.id.text1);
			holder.text2 = (TextView) v.findViewById(R.id.text2);
			v.setTag(holder);
		} else {
			holder = (GridHolder) v.getTag();
		}

		// Gives each cell container an id derived from its position, e.g. 1000 for the first cell
		// and 1041 for the last.
		holder.ll_gridview.setId(position + 1000);
		Date myDate = (Date) getItem(position);
		Calendar calCalendar = Calendar.getInstance();
		calCalendar.setTime(myDate);
		holder.text1.setText(String.valueOf(myDate.getDate()));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(myDate);
		// Background priority: the selected day wins, then a day whose yyyy-MM-dd key has a
		// non-null entry in CalendarRemindActivity.map, then the plain calendar background.
		if (equalsDate(CalendarRemindActivity.calSelectedYY.getTime(), myDate)) {
			holder.ll_gridview.setBackgroundDrawable(resources.getDrawable(R.drawable.xfb_calendar_selectedday_bg));
			holder.text1.setTextColor(resources.getColor(R.color.item_text_color));
			holder.text2.setTextColor(resources.getColor(R.color.item_text_color));
		} else {
			if(CalendarRemindActivity.map.get(date) != null){
				holder.ll_gridview.setBackgroundDrawable(resources.getDrawable(R.drawable.xfb_calendar_sanjiao_new1));
				holder.text1.setTextColor(resources.getColor(R.color.six_three));
				holder.text2.setTextColor(resources.getColor(R.color.select_key_one));
			}else{
				holder.ll_gridview.setBackgroundColor(resources.getColor(R.color.calendar_background));
				holder.text1.setTextColor(resources.getColor(R.color.six_three));
				holder.text2.setTextColor(resources.getColor(R.color.select_key_one));
			}

		}
		holder.text1.setTag(myDate);
		// If CalendarUtils throws, text2 keeps whatever a recycled view last showed.
		try {
			CalendarUtils calendarUtil = new CalendarUtils(calCalendar);
			holder.text2.setText(calendarUtil.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 不在当前显示月份的日期改用其他颜色
		int iMonth = calCalendar.get(Calendar.MONTH);
		int iYear = calCalendar.get(Calendar.YEAR);

		// These colour checks run after the selection colours, so days outside the displayed month
		// get their own text colour even when selected. Earlier months use noMonth and later ones
		// LTGRAY; e.g. with month index 2 displayed, a leading month-1 cell gets noMonth and a
		// trailing month-3 cell gets LTGRAY.
		if (iYear < iMonthViewCurrentYear) {
			holder.text1.setTextColor(resources.getColor(R.color.noMonth));
			holder.text2.setTextColor(resources.getColor(R.color.noMonth));
		} else {

			if (iYear == iMonthViewCurrentYear
					&& iMonth < iMonthViewCurrentMonth) {
				holder.text1.setTextColor(resources.getColor(R.color.noMonth));
				holder.text2.setTextColor(resources.getColor(R.color.noMonth));
			} else if (iYear == iMonthViewCurrentYear
					&& iMonth > iMonthViewCurrentMonth) {
				holder.text1.setTextColor(Color.LTGRAY);
				holder.text2.setTextColor(Color.LTGRAY);
			} else {
				if (iYear > iMonthViewCurrentYear) {
					holder.text1.setTextColor(Color.LTGRAY);
					holder.text2.setTextColor(Color.LTGRAY);
				}
			}
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public class GridHolder {
		public LinearLayout ll_gridview;
		public TextView text1, text2;

	}

	/**
	 * Compares only year, month and day through the Date getters, so two times on the same
	 * calendar day count as equal.
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		Boolean isEqual = false;
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			isEqual = true;
		}

		return isEqual;
	}
}
