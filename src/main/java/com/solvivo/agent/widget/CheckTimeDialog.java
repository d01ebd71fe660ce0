/*
 * Builds a modal picker with year, month, day, hour and minute wheels, shows a live formatted
 * preview of the selection, and on OK copies that preview text into a target TextView and/or hands
 * it to a listener. Builder.create inflates the layout, hides wheels according to kind, seeds
 * every wheel from setTime and attaches the listeners. The year and month listeners rebuild the
 * day wheel's range for month length and leap years and clamp the chosen day. Every wheel change
 * ends in updatePopText, whose text is exactly what OK returns. show() creates the dialog on first
 * use and then reuses it.
 */
package com.solvivo.agent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.wheel.OnWheelChangedListener;
import com.solvivo.agent.widget.wheel.WheelView;
import com.solvivo.agent.widget.wheel.adapter.NumericWheelAdapter;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CheckTimeDialog extends Dialog {
	/**
	 * These three values select the wheels and the preview format. Any other kind leaves all five
	 * wheels visible, and updatePopText never writes the preview.
	 */
	public static int ONLY_DATE=0; //仅设置日期
	public static int ONLY_TIME=1; //仅设置时间
	public static int DATE_AND_DTAE=2; //日期和时间
	public CheckTimeDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CheckTimeDialog(Context context) {
		super(context);
	}
	
	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder{
		/**
		 * These are static, so setStartAndEndYear on one Builder changes the range for every
		 * Builder. A year wheel index is year minus START_YEAR, so 2024 maps to item 34.
		 */
		private static int START_YEAR = 1990, END_YEAR = 2100;
		private Context mContext;
		private CheckTimeDialog checkTimeDialog;
		private TextView tv_time,tv_title;
		private CheckTimeListener checkTimeListener;
		private WheelView wheel_year = null;
		private WheelView wheel_month = null;
		private WheelView wheel_day = null;
		private WheelView wheel_hour = null;
		private WheelView wheel_minute = null;
		private Button btn_ok, btn_cancel;
		private TextView tv_set_time_pop = null;
		private TextView tv_client_history;
		/**
		 * Month numbers are stored as text and compared against String.valueOf(month index + 1).
		 * February is the only month in neither list, so it alone reaches the leap-year branch.
		 */
		private String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		private String[] months_little = { "4", "6", "9", "11" };
		private final List<String> list_big = Arrays.asList(months_big);
		private final List<String> list_little = Arrays.asList(months_little);
		/**
		 * Pads preview numbers to two digits, so 7 becomes "07".
		 */
		private DecimalFormat decimal = new DecimalFormat("00");
		private Calendar calendar;
		/**
		 * daysOfMonth is written by both the year and month listeners and is read right after
		 * being set; it carries no meaning between calls.
		 */
		private int daysOfMonth,kind;
		private String timeString,dateFormat;
		private View popView;
		
		/* 单独的设置日期 */
		public Builder(Context context){
			// Leaves tv_time, timeString, dateFormat and the listener null and kind at ONLY_DATE.
			// The picker then starts at the current date, and OK only dismisses.
			this.mContext = context;
		}
		public Builder(Context context,TextView tv_time,int kind,String dateFormat){
			this.mContext = context;
			this.tv_time = tv_time;
			this.kind = kind;
			this.dateFormat = dateFormat;
		}
		/* 能够设置时间是不是当前的时间，还能设置日期 */
		public Builder(Context context,TextView tv_time,int kind,String dateFormat,String timeString){
			this.mContext = context;
			this.tv_time = tv_time;
			this.kind = kind;
			this.dateFormat = dateFormat;
			this.timeString = timeString;
		}
		
		/**
		 * 由外部通过回调处理选中的时间
		 * @param context
		 * @param checkTimeListener
		 */
		public Builder(Context context,CheckTimeListener checkTimeListener,int kind,String dateFormat,String timeString) {
			this.mContext = context;
			this.checkTimeListener = checkTimeListener;
			this.kind = kind;
			this.dateFormat = dateFormat;
			this.timeString = timeString;
		}
		
		/**
		 * Create the custom dialog
		 */
		public CheckTimeDialog create() {
			CheckTimeDialog dialog = new CheckTimeDialog(mContext,R.style.Theme_Light_Dialog);
			// Kept in the field so that the click listener and show() act on this same dialog.
			checkTimeDialog = dialog;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			popView = inflater.inflate(R.layout.calendar_type_picker, null);
			btn_ok = ((Button) popView.findViewById(R.id.btn_ok));
			btn_cancel = ((Button) popView.findViewById(R.id.btn_cancel));
			tv_title = ((TextView) popView.findViewById(R.id.tv_title));
			wheel_year = ((WheelView) popView.findViewById(R.id.wheel_year));
			wheel_month = ((WheelView) popView.findViewById(R.id.wheel_month));
			wheel_day = ((WheelView) popView.findViewById(R.id.wheel_day));
			wheel_hour = ((WheelView) popView.findViewById(R.id.wheel_hour));
			wheel_minute = ((WheelView) popView.findViewById(R.id.wheel_minute));
			
			tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
			
			// DATE_AND_DTAE falls through both branches and hides nothing.
			if(kind==ONLY_DATE){
				wheel_hour.setVisibility(View.GONE);
				wheel_minute.setVisibility(View.GONE);
			}else if(kind==ONLY_TIME){
				wheel_year.setVisibility(View.GONE);
				wheel_month.setVisibility(View.GONE);
				wheel_day.setVisibility(View.GONE);
			}
			
			// Calendar.MONTH is 0-based like the month wheel's index, so January (0) selects item
			// 0, which displays 1.
			calendar = setTime(timeString);
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			final int hour = calendar.get(Calendar.HOUR_OF_DAY);
			final int minute = calendar.get(Calendar.MINUTE);
			UtilsLog.e("info","year=="+year);
			UtilsLog.e("info","month=="+month);
			UtilsLog.e("info","day=="+day);
			UtilsLog.e("info","hour=="+hour);
			UtilsLog.e("info","minute=="+minute);
			wheel_year.setViewAdapter(new NumericWheelAdapter<String>(mContext,START_YEAR, END_YEAR));// 设置"年"的显示数据
			wheel_year.setCyclic(true);// 可循环滚动
			wheel_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据
			wheel_year.addChangingListener(wheelListener_year);

			wheel_month.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 12));
			wheel_month.setCyclic(true);
			wheel_month.setCurrentItem(month);
			wheel_month.addChangingListener(wheelListener_month);

			wheel_day.setCyclic(true);
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
			} else if(list_little.contains(String.valueOf(month + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
			}else{
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0){
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 29));
				}else{
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 28));
				}
			}
			// Calendar days are 1-based and wheel items are 0-based, so day 15 selects item 14.
			wheel_day.setCurrentItem(day - 1);
			// Day, hour and minute changes never alter another wheel's range, so they only refresh
			// the preview.
			wheel_day.addChangingListener(changedListener);

			wheel_hour.setViewAdapter(new NumericWheelAdapter<String>(mContext, 0, 23));
			wheel_hour.setCyclic(true);
			wheel_hour.setCurrentItem(hour);
			wheel_hour.addChangingListener(changedListener);

			wheel_minute.setViewAdapter(new NumericWheelAdapter<String>(mContext, 0, 59));
			wheel_minute.setCyclic(true);
			wheel_minute.setCurrentItem(minute);
			wheel_minute.addChangingListener(changedListener);

			// Fills the preview before the dialog is shown, so OK returns the initial value even
			// if no wheel is scrolled.
			updatePopText(null);
			
			// set the dialog content view
			dialog.setContentView(popView);
			
			// Both buttons share one listener, which tells them apart by view id.
			btn_ok.setOnClickListener(clickListener);
			btn_cancel.setOnClickListener(clickListener);
			return dialog;
		}
		
		View.OnClickListener clickListener = new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ok:
					if (tv_time!=null) {
						// The preview text is copied verbatim in updatePopText's fixed zero-padded
						// form. A later setTime parses this text with dateFormat, and if the two
						// differ the parse fails and the wheels start at the current time.
						tv_time.setText(tv_set_time_pop.getText().toString());
					}
					if (checkTimeListener!=null) {
						checkTimeListener.callBack(tv_set_time_pop.getText().toString());
					}
					// checkTimeDialog is set in create(), so it is the last dialog this Builder
					// built.
					checkTimeDialog.dismiss();
					break;
				case R.id.btn_cancel:
					checkTimeDialog.dismiss();
					break;
				}
			}
		};
		
		/**
		 * Creates the dialog only on the first call. Later calls reshow the same dialog with its
		 * wheels where they were left.
		 */
		public CheckTimeDialog show(){
			if (checkTimeDialog == null) {
				checkTimeDialog = create();
			}
			checkTimeDialog.show();
			return checkTimeDialog;
		}
		
		/* 设置要修改的时间 */
		public Calendar setTime(String string){
			Calendar calendar = Calendar.getInstance();
			String f_date = null;
			if (!StringUtils.isNullOrEmpty(string)) {
				f_date=string;
			}else if (tv_time!=null) {
				 f_date=tv_time.getText().toString();
			}
			if (!StringUtils.isNullOrEmpty(f_date)) {
				SimpleDateFormat format = new SimpleDateFormat(dateFormat);
				Date birth = null;
				try {
					birth = format.parse(f_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (birth != null) {
					calendar.setTime(birth);
				}
			}
			return calendar;
		}
		
		/**
		 * The year wheel's range and starting item are computed in create(), so call this before
		 * create() or show() for it to apply.
		 */
		public void setStartAndEndYear(int start_year ,int end_year){
			START_YEAR = start_year;
			END_YEAR = end_year;
		}
		
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the wheel index back to a year: item 34 with START_YEAR 1990 gives
				// 2024.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
					daysOfMonth = 31;
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 31));
				} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
					daysOfMonth = 30;
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0){
						daysOfMonth = 29;
					}else{
						daysOfMonth = 28;
					}
				}
				// The adapter is rebuilt for every month, so only daysOfMonth decides the final
				// range.
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, daysOfMonth));
				// Clamps the selected day to the new month length. For example, the 31st (item 30)
				// in a 28-day February becomes item 27, the 28th.
				if (wheel_day.getCurrentItem() > daysOfMonth - 1) {
					wheel_day.setCurrentItem(daysOfMonth - 1);
				}
				updatePopText(wheel);
			}
		};
		
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the 0-based wheel index, so item 1 is February.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					 daysOfMonth = 31;
				} else if (list_little.contains(String.valueOf(month_num))) {
					 daysOfMonth = 30;
				} else {
					// The same leap rule as in create(), applied to the year currently shown on
					// the year wheel.
					if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0){
						daysOfMonth = 29;
					}else{
						daysOfMonth = 28;
					}
				}
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1, daysOfMonth));
				if (wheel_day.getCurrentItem() > daysOfMonth - 1) {
					wheel_day.setCurrentItem(daysOfMonth - 1);
				}
				updatePopText(wheel);
			}
		};
		
		/**
		 * Used for the day, hour and minute wheels, whose changes affect only the preview.
		 */
		private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updatePopText(wheel);
			}
		};
		
		/**
		 * 更新弹出窗口的TextView
		 * 
		 * @param wheel
		 *            触发更新的滚轮，未使用
		 */
		private void updatePopText(WheelView wheel) {
			// Reads every wheel's current item each time, whatever wheel fired. For example, year
			// item 34, month item 1 and day item 28 give "2024-02-29"; DATE_AND_DTAE appends a
			// space and something like "09:05".
			if(kind==ONLY_DATE){
				// 更新年月日
				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR) + "-"
						+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"
						+ decimal.format(wheel_day.getCurrentItem() + 1));
			}else if(kind==ONLY_TIME){
				// 更新时分
				tv_set_time_pop.setText(decimal.format(wheel_hour.getCurrentItem()) + ":"+ decimal.format(wheel_minute.getCurrentItem()));
			}else if (kind==DATE_AND_DTAE) {
				// 显示时，更新年月日：时分
				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR) + "-"
						+ decimal.format(wheel_month.getCurrentItem() + 1) + "-"
						+ decimal.format(wheel_day.getCurrentItem() + 1)
						+ " "
						+ decimal.format(wheel_hour.getCurrentItem()) + ":"+ decimal.format(wheel_minute.getCurrentItem()));
			}
		}
	}
	
	/**
	 * 点击确定后返回选中的时间
	 */
	public interface CheckTimeListener{
		/**
		 * Receives the same string that is shown in the preview when OK is pressed.
		 */
		public void callBack(String time);
	}
}
