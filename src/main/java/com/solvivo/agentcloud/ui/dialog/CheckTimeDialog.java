/*
 * Shows a three-wheel year/month/day picker bounded by a start date and an end date, and returns
 * the picked day as a "yyyy-MM-dd" string. Either constructor fills in the start, end and initial
 * dates. onCreate then chooses the date to show first, sets each wheel's range from the bounds and
 * wires up the listeners. When the year or month wheel moves, its listener rebuilds the ranges of
 * the wheels below it, and every listener ends in updatePopText, which rebuilds the preview text
 * from the three wheel indices. On OK the preview text goes either into a caller's TextView or
 * into a Handler message, depending on which constructor built the dialog.
 */
package com.solvivo.agentcloud.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 *	共用的日期选择
 */
public class CheckTimeDialog extends Dialog {
	private String title;
	// 起始时间
	private String startTime;
	// 结束时间
	private String endTime;
	// 数据来源textview
	TextView openTime;
	/**
	 * Holds the preview of the picked date; the OK button delivers exactly this text, so it must
	 * keep the "yyyy-MM-dd" shape.
	 */
	TextView tv_set_time_pop;
	Context mContext;
	private Handler mHandler;
	/**
	 * Chooses the delivery path on OK: 1 writes into openTime, and any other value sends a message
	 * to mHandler; the Handler constructor leaves it at 2.
	 */
	private int type = 2;
	/**
	 * The date first shown, either datenow or startTime, chosen in onCreate.
	 */
	private String choosedate;
	/**
	 * The requested initial date, shown first only if it falls after startTime and no later than
	 * endTime.
	 */
	private String datenow;

	/**
	 * Numeric parts of startTime and endTime, set in onCreate and read by every listener and by
	 * updatePopText to turn wheel indices into real values; being static, they are shared by all
	 * instances and hold whatever the last onCreate wrote.
	 */
	private static int START_YEAR,END_YEAR,START_MONTH,END_MONTH,START_DAY,END_DAY;
	Button btn_ok,btn_cancel;
	private TextView tvTitle;
	WheelView wheel_year = null;	
	WheelView wheel_month = null;	
	WheelView wheel_day = null;
	/**
	 * Month numbers without leading zeros, matched against String forms of ints; the only month in
	 * neither list, 2, falls to the leap-year check.
	 */
	String months_big[]={"1","3","5","7","8","10","12"};	
	String months_little[]={"4","6","9","11"};
	final List<String> list_big=Arrays.asList(months_big);	
	final List<String> list_little=Arrays.asList(months_little);
	/**
	 * Stays 1 until onCreate reads the screen density, which is then used to size the window.
	 */
	float density = 1;
	/**
	 * Pads month and day to two digits, e.g. 5 becomes "05", so the preview keeps the same shape
	 * that df parses.
	 */
	DecimalFormat decimal = new DecimalFormat("00");
	/**
	 * Formats today's date in the constructors and parses the three bound strings in onCreate; the
	 * later split on "-" relies on the same pattern.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Handler mode: startTime and the initial date (key "openTime") fall back to today when
	 * StringUtils.isNullOrEmpty flags them, and endTime falls back to "2050-12-31". The map must
	 * not be null; its "title" is used as given.
	 */
	public CheckTimeDialog(Context context, int theme,
			Map<String, String> map, Handler handler) {
		super(context, theme);
		this.mContext = context;
		this.mHandler = handler;
		this.title = map.get("title");
		if(!(StringUtils.isNullOrEmpty(map.get("startTime")))){
			this.startTime = map.get("startTime");
		}else{
			this.startTime = df.format(new Date());
		}
		if(!(StringUtils.isNullOrEmpty(map.get("openTime")))){
			this.datenow = map.get("openTime");
		}else{
			this.datenow = df.format(new Date());
		}
		if(!(StringUtils.isNullOrEmpty(map.get("endTime")))){
			this.endTime = map.get("endTime");
		}else{
			this.endTime = "2050-12-31";
		}
	}
	
	/**
	 * TextView mode: the initial date is the TextView's current text, or today if that text is
	 * empty, and on OK the picked date is written back into the same TextView. Here the end bound
	 * is always "2050-12-31", whatever the map holds.
	 */
	public CheckTimeDialog(Context context, int theme,Map<String, String> map,TextView openTime) {
		super(context, theme);
		this.type = 1;
		this.mContext = context;
		this.openTime = openTime;
		this.title = map.get("title");
		if(!(StringUtils.isNullOrEmpty(openTime.getText().toString()))){
			this.datenow = openTime.getText().toString();
		}else{
			this.datenow = df.format(new Date());
		}
		if(!(StringUtils.isNullOrEmpty(map.get("startTime")))){
			this.startTime = map.get("startTime");
		}else{
			this.startTime = df.format(new Date());
		}
		this.endTime = "2050-12-31";
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_date_type_picker);
		density = mContext.getResources().getDisplayMetrics().density;
		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		tv_set_time_pop = (TextView)findViewById(R.id.tv_set_time_pop);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(title);
		// Shows datenow first only if it lies strictly after startTime and on or before endTime,
		// otherwise startTime. E.g. with start 2024-03-10 and end 2050-12-31, a datenow of
		// 2024-03-15 gives 2024-03-15, and a datenow of 2024-03-10 gives the start date itself.
		// Any parse failure also falls back to startTime.
		try {
			Date startDate = df.parse(startTime);
			Date nowDate = df.parse(datenow);
			Date endDate = df.parse(endTime);
			if(startDate.getTime() < nowDate.getTime() && nowDate.getTime() <= endDate.getTime()){
				choosedate = datenow;
			}else{
				choosedate = startTime;
			}
		} catch (Exception e) {
			choosedate = startTime;
		}
		tv_set_time_pop.setText(choosedate);

		// Each date is split on "-" into year, month and day; Integer.valueOf drops leading zeros,
		// so "03" becomes 3, and ""+month later yields "3", which matches the month lists. A
		// string without two dashes throws here.
		String year_start = startTime.split("-")[0];
		String month_start = startTime.split("-")[1];
		String day_start = startTime.split("-")[2];
		String year_end = endTime.split("-")[0];
		String month_end = endTime.split("-")[1];
		String day_end = endTime.split("-")[2];
		String year_current = choosedate.split("-")[0];
		String month_current = choosedate.split("-")[1];
		String day_current = choosedate.split("-")[2];
		// These static bounds are rewritten here, before any wheel listener is attached and can
		// read them.
		START_YEAR = Integer.valueOf(year_start);
		START_MONTH = Integer.valueOf(month_start);
		START_DAY = Integer.valueOf(day_start);
		END_YEAR = Integer.valueOf(year_end);
		END_MONTH = Integer.valueOf(month_end);
		END_DAY = Integer.valueOf(day_end);
		int year = Integer.valueOf(year_current);
		int month = Integer.valueOf(month_current);
		int day = Integer.valueOf(day_current);
				//设置年的范围
				wheel_year = (WheelView) findViewById(R.id.wheel_year);
				wheel_year.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_YEAR, END_YEAR));
				// Wheel items are zero-based offsets from the first value of their range, so the
				// index is the year minus START_YEAR; e.g. 2025 in a 2024..2050 range is item 1.
				wheel_year.setCurrentItem(year - START_YEAR);
				wheel_year.addChangingListener(wheelListener_year);
				wheel_year.addScrollingListener(scrolledListener);
				wheel_month = (WheelView) findViewById(R.id.wheel_month);
				// A single-year span runs START_MONTH..END_MONTH; otherwise the start year begins
				// at START_MONTH, the end year stops at END_MONTH, and any year between shows
				// 1..12. The current item is the month minus the first value of its range.
				if((END_YEAR - START_YEAR)==0){
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_MONTH, END_MONTH));
					wheel_month.setCurrentItem(month - START_MONTH);
				}else{
					if (year==START_YEAR) {
						wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_MONTH, 12));
						wheel_month.setCurrentItem(month-START_MONTH);
					}else if(year==END_YEAR){
						wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, END_MONTH));
						wheel_month.setCurrentItem(month-1);
					}else{
						wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 12));
						wheel_month.setCurrentItem(month-1);
					}
				}
				wheel_month.addChangingListener(wheelListener_month);
				wheel_month.addScrollingListener(scrolledListener);
				wheel_day = (WheelView) findViewById(R.id.wheel_day);
				// Day ranges follow the same rule one level down: the first month of the span
				// begins at START_DAY, the last month stops at END_DAY, and other months run from
				// 1 to the month's length.
				if((END_YEAR - START_YEAR)==0){
					if(END_MONTH == START_MONTH){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY, END_DAY));
						wheel_day.setCurrentItem(day - START_DAY);		
					}else{if(month-START_MONTH==0){
							if(list_big.contains(""+month)){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 31));	
							}
							else if(list_little.contains(""+month)){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 30));	
							}
							else{
								// Leap-year test: divisible by 4 but not by 100, or divisible by
								// 400, so 2024 and 2000 give February 29 days, while 1900 and 2023
								// give 28.
								if((year%4==0 && year%100!=0)||year%400==0){
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 29));	
								}else{
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 28));			
								}							
							}
							wheel_day.setCurrentItem(day - START_DAY);
					   }else if(month==END_MONTH){
						   wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, END_DAY));
						   wheel_day.setCurrentItem(day - 1);
					   }else{
						   if(list_big.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 31));	
							}else if(list_little.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 30));	
							}else{
								if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 29));	
								}else{
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 28));			
								}
							}
							wheel_day.setCurrentItem(day - 1);
						}
					}
				}else{
					// For a span of several years, the day range starts at START_DAY only in
					// START_MONTH of the start year; other years fall to the branch below, where
					// the last month of END_YEAR is capped at END_DAY.
					if (year==START_YEAR) {
						if(month-START_MONTH==0){
							if(list_big.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY, 31));	
							}else if(list_little.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY, 30));	
							}else{
								if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY, 29));	
								}else{
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY, 28));			
								}
							}
							wheel_day.setCurrentItem(day - START_DAY);
						}else{
							if(list_big.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 31));	
							}else if(list_little.contains(String.valueOf(""+month))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 30));	
							}else{
								if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 29));	
								}else{
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 28));			
								}
							}
							wheel_day.setCurrentItem(day - 1);
						}
					}else{
						// The end year's month range starts at 1, so index END_MONTH-1 is
						// END_MONTH; e.g. END_MONTH 6 is item 5.
						if((wheel_year.getCurrentItem()+START_YEAR)==END_YEAR && wheel_month.getCurrentItem()==END_MONTH-1){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, END_DAY));
							wheel_day.setCurrentItem(day - 1);
						}else{
							// The month number here is the month wheel's index plus 1, which
							// matches the 1-based month ranges used outside the start year.
							if(list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 31));	
							}
							else if(list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 30));	
							}
							else{
								if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 29));	
								}else{
									wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 28));			
								}
							}
							wheel_day.setCurrentItem(day - 1);
						}
					}
				}
				wheel_day.addChangingListener(changedListener);
				wheel_day.addScrollingListener(scrolledListener);
		// On OK the preview text, not the wheel indices, is what gets delivered.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type 1 is set only by the TextView constructor, which also sets openTime; the
				// other path needs the Handler given to the first constructor.
				if(type == 1){
					openTime.setText(tv_set_time_pop.getText().toString());
				}else{
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("time", tv_set_time_pop.getText().toString());
					msg.setData(bundle);
					// Receivers recognise this result by what == 103 and read the date from the
					// bundle key "time".
					msg.what = 103;
					mHandler.sendMessage(msg);
				}
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Sets the dialog's width to 300 density-independent pixels, e.g. 600 px at density 2.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (300*density);
		dialogWindow.setAttributes(lp);
	}
	//年
	OnWheelChangedListener wheelListener_year =  new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// In a single-year span only the month adapter is replaced. Otherwise the month range
			// is rebuilt for the newly chosen year, the day range for the month index the month
			// wheel held, and both lower wheels then go back to item 0.
			if((END_YEAR - START_YEAR)==0){
				wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_MONTH,END_MONTH));			
			}else{
				// True only for item 0, the start year; there months run START_MONTH..12, and item
				// 0 of that range is START_MONTH, the one month whose days begin at START_DAY.
				if((wheel_year.getCurrentItem() + START_YEAR)==START_YEAR){
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_MONTH,12));
					if(wheel_month.getCurrentItem()==0){
						if(list_big.contains(String.valueOf((wheel_month.getCurrentItem()+START_MONTH)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 31));	
						}else if(list_little.contains(String.valueOf((wheel_month.getCurrentItem()+START_MONTH)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 30));	
						}else{
							if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 29));	
							}else{
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 28));			
							}			
						}
					}else{
						if(list_big.contains(String.valueOf((wheel_month.getCurrentItem()+START_MONTH)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 31));	
						}else if(list_little.contains(String.valueOf((wheel_month.getCurrentItem()+START_MONTH)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 30));	
						}else{
							if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 29));	
							}else{
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, 28));			
							}				
						}
					}
				}else if((wheel_year.getCurrentItem() + START_YEAR)==END_YEAR){
					// End year: months run 1..END_MONTH, so item END_MONTH-1 is the last month,
					// whose days stop at END_DAY.
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1, END_MONTH));
					if(wheel_month.getCurrentItem()==END_MONTH-1){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1, END_DAY));
					}else{
						if(list_big.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,31));	
						}else if(list_little.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,30));	
						}else{
							if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,29));	
							}else{
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,28));			
							}
						}
					}
				}else{
					// Any year between the bounds offers all twelve months, with the month number
					// equal to the item plus 1.
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1,12));
					if(list_big.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1, 31));	
					}
					else if(list_little.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1, 30));	
					}else{
						if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,29));	
						}else{
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,28));			
						}
					}
				}
				// Both lower wheels go back to their first item, so after a year change the
				// preview shows the first allowed month and day of that year, e.g. January 1 for
				// any year after the start year.
				wheel_month.setCurrentItem(0);
				wheel_day.setCurrentItem(0);
			}
			// Runs for both spans, so the preview follows the year even when the lower wheels keep
			// their items.
			updatePopText(wheel);
		}
	};
	//月
	OnWheelChangedListener wheelListener_month =  new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Treats the month range as starting at START_MONTH, which holds when the year wheel
			// is at item 0 (the start year, or a single-year span); the branch for later years
			// computes the month from the index plus 1 instead.
			int month_num = newValue + START_MONTH;
			// Single-year span: the first month begins at START_DAY, the month at index
			// END_MONTH-START_MONTH ends at END_DAY, and months between run their full length.
			// E.g. for 2024-03-10 to 2024-06-05, item 0 (March) gives 10..31, item 3 (June) gives
			// 1..5 and item 1 (April) gives 1..30.
			if((END_YEAR - START_YEAR)==0){
				if(wheel_month.getCurrentItem()==0){
					if(list_big.contains(String.valueOf(month_num))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 31));	
					}
					else if(list_little.contains(String.valueOf(month_num))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 30));	
					}
					else{
						if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY,29));	
						}else{
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 28));			
						}
					}
				}else if(wheel_month.getCurrentItem()==END_MONTH - START_MONTH){
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,END_DAY));
				}else{
					if(list_big.contains(String.valueOf(month_num))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,31));	
					}
					else if(list_little.contains(String.valueOf(month_num))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,30));	
					}else{
						if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,29));	
						}else{
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,28));			
						}
					}
				}
				wheel_day.setCurrentItem(0);
			}else{
				// Multi-year span in the start year: only START_MONTH, item 0, begins at
				// START_DAY.
				if(wheel_year.getCurrentItem()==0){
					if(wheel_month.getCurrentItem()==0){
						if(list_big.contains(String.valueOf(month_num))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 31));	
						}
						else if(list_little.contains(String.valueOf(month_num))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 30));	
						}
						else{
							if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, START_DAY,29));	
							}else{
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,START_DAY, 28));			
							}
						}
					}else {
						if(list_big.contains(String.valueOf(month_num))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,31));	
						}
						else if(list_little.contains(String.valueOf(month_num))){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,30));	
						}
						else{
							if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,29));	
							}else{
								wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,28));			
							}
						}
					}
				}else if(((wheel_year.getCurrentItem()+START_YEAR)==END_YEAR) && wheel_month.getCurrentItem()==END_MONTH-1){
					// Reached only outside the start year, where the month range begins at 1, so
					// item END_MONTH-1 is END_MONTH of END_YEAR.
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,END_DAY));
				}else{
					if(list_big.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1, 31));	
					}
					else if(list_little.contains(String.valueOf((wheel_month.getCurrentItem()+1)))){
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,1, 30));	
					}else{
						if(((wheel_year.getCurrentItem()+START_YEAR)%4==0 && (wheel_year.getCurrentItem()+START_YEAR)%100!=0)||(wheel_year.getCurrentItem()+START_YEAR)%400==0){
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,29));	
						}else{
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(mContext, 1,28));			
						}
					}
				}
				// The day wheel goes back to its first item after every month change, so the
				// preview shows the first allowed day of the new month.
				wheel_day.setCurrentItem(0);
			}
			
			updatePopText(wheel);
		}
	};
	//滚动状态改变后事件
		OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			// Refreshes the preview once a drag or fling ends, in addition to the updates from
			// each onChanged.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				updatePopText(wheel);
			}
		};
	//日
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue,  int newValue) {
			// A day change needs no range work; only the preview is rebuilt.
			updatePopText(wheel);
		}
	};
	
	/**
	 * Updates the displayed date text
	 * 
	 * @param wheel
	 *            the wheel
	 */
	private void updatePopText(WheelView wheel) {
		// Turns indices into a date with the same offsets the ranges were built with: in the start
		// year the month is the item plus START_MONTH, and in START_MONTH of that year the day is
		// the item plus START_DAY; elsewhere month and day are the item plus 1. E.g. with start
		// 2024-03-10, items 0, 0, 5 give "2024-03-15" and items 1, 1, 0 give "2025-02-01".
		if (wheel_year.getCurrentItem() == 0) {
			if (wheel_month.getCurrentItem() == 0) {
				tv_set_time_pop.setText(""
						+ (wheel_year.getCurrentItem() + START_YEAR) + "-"
						+ decimal.format((wheel_month.getCurrentItem() + START_MONTH)) + "-"
						+ decimal.format((wheel_day.getCurrentItem() + START_DAY)));
			} else {
				tv_set_time_pop.setText(""
						+ (wheel_year.getCurrentItem() + START_YEAR) + "-"
						+ decimal.format((wheel_month.getCurrentItem() + START_MONTH)) + "-"
						+ decimal.format((wheel_day.getCurrentItem() + 1)));
			}
		} else {
			tv_set_time_pop.setText(""
					+ (wheel_year.getCurrentItem() + START_YEAR) + "-"
					+ decimal.format((wheel_month.getCurrentItem() + 1)) + "-"
					+ decimal.format((wheel_day.getCurrentItem() + 1)));
		}
	}
}
