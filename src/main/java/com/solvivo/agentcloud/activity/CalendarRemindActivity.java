/*
 * Shows a month calendar of reminders, with a list of the selected day's reminders below it.
 * onCreate builds three grids (previous, current and next month) inside a ViewFlipper. Touches on
 * any grid pass through onTouch to one GestureDetector, whose GestureListener turns vertical
 * flings into month changes and taps into day selection. A month change moves calStartDate and the
 * month/year counters, rebuilds the title, and either shows that title in the header or broadcasts
 * it. The end of every slide animation rebuilds all three grids from calStartDate, and a day
 * selection reloads that day's reminders from the database.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CalendarRemindInfoDbManager;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.ui.wheel.CalendarGridView;
import com.solvivo.agentcloud.ui.wheel.adapter.CalendarGridViewAdapter;
import com.solvivo.agentcloud.utils.CalendarUtils;
import com.solvivo.agentcloud.utils.NumberHelper;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the touch listener of all three grids, so every grid touch reaches the
 * shared GestureDetector.
 */
public class CalendarRemindActivity extends BaseActivity implements
		View.OnTouchListener {
	private ViewFlipper viewFlipper1;
	/**
	 * Minimum vertical travel, in pixels between fling start and end, for a fling to count as a
	 * month swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE_Y = 50;
	/**
	 * Minimum vertical fling speed, in pixels per second as GestureDetector reports it.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 180;

	GestureDetector mGesture = null;
	private GridView currentGridView, firstGridView, lastGridView;
	private CalendarGridViewAdapter currentGridAdapter, lastGridAdapter,
			firstGridAdapter;
	private Context mContext = this;
	/**
	 * All three grids get this same id; CreateGirdView removes the old views first, so the flipper
	 * holds only one set at a time.
	 */
	private final static int CAL_LAYOUT_ID = 55;
	/**
	 * First date used to build the grids. Prev/next steps set it to day 1 of the shown month, and
	 * getCalendarStartDate resets it from calSelected.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	/**
	 * Static day string of the selection from CalendarUtils.getDay. addView uses it as the prefix
	 * of the query range, and it is passed to the add screen.
	 */
	public static String calSelectDate;
	private Calendar calSelected = Calendar.getInstance();// 用户选择的日期
	private Calendar calToday = Calendar.getInstance();// 今天
	// the current year number and month number
	private int mMonthViewCurrentMonth = 0;
	/**
	 * Shown month (0-based, like Calendar.MONTH) and year, kept in step with calStartDate so
	 * prev/next can roll across year boundaries.
	 */
	private int mMonthViewCurrentYear = 0;

	/**
	 * Chooses the offset formula in updateStartDateForMonth, where only MONDAY and SUNDAY are
	 * handled.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private Animation slideDownIn, slideDownOut, slideUpIn, slideUpOut;
	protected LayoutInflater mInflater;
	private ListView list_remind;
	List<CalendarRemindInfo> list;
	private CalendarRemindAdapter adapter;
	private CalendarRemindInfoDbManager dcm;
	/**
	 * Static list of every stored reminder, reloaded in onResume.
	 */
	public static List<CalendarRemindInfo> listAllRecords = new ArrayList<CalendarRemindInfo>();
	/**
	 * Static map keyed by the day part of each beginDate; for duplicate days, the later record in
	 * listAllRecords replaces the earlier one.
	 */
	public static Map<String, CalendarRemindInfo> map = new HashMap<String, CalendarRemindInfo>();
	String date1, date2, title;
	private TextView tv_header_right, tv_header_left, tv_header_middle,
			tv_no_data;
	private String fromhome;
	/**
	 * Static selected date, reset to now on create and in onTodayButton; after a tap it is the
	 * same object as calSelected, not a copy.
	 */
	public static Calendar calSelectedYY = Calendar.getInstance();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the tab activity object from the "activity" extra and, below, hands it a reference
		// back to this screen.
		CalendarRemindTabActivity calendarRemindTabActivity = (CalendarRemindTabActivity) getIntent()
				.getSerializableExtra("activity");
		fromhome = getIntent().getStringExtra("ishome");
		setContentView(R.layout.calendar_remind);
		calendarRemindTabActivity.calendarRemindActivity = this;
		dcm = new CalendarRemindInfoDbManager(mContext);
		// initView must run before generateContentView, because CreateGirdView adds the grids into
		// viewFlipper1.
		initView();
		initheader();
		// Sets the month/year counters from the current date before the first grids are built.
		updateStartDateForMonth();
		generateContentView();
		slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		slideDownOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_down_out);
		slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideUpOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);

		// All four slides share one listener, whose onAnimationEnd rebuilds the grids.
		slideDownIn.setAnimationListener(animationListener);
		slideDownOut.setAnimationListener(animationListener);
		slideUpIn.setAnimationListener(animationListener);
		slideUpOut.setAnimationListener(animationListener);

		mGesture = new GestureDetector(this, new GestureListener());
		calSelectedYY = Calendar.getInstance();
	}

	private View header_bar, ll_header_left, ll_header_right;

	void initheader() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);

		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);

		// The header bar and its buttons appear only when ishome equals "home"; otherwise the bar
		// is hidden.
		if (fromhome!=null&&"home".equals(fromhome)) {
			header_bar.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_left.setVisibility(View.VISIBLE);
			tv_header_left.setText("返回");
			tv_header_right.setText("添加");
			ll_header_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CalendarRemindActivity.this,
							CalendarAddOrUpdateRemindActivity.class);
					
					// The add screen receives the currently selected day string.
					intent.putExtra("calSelectDate", calSelectDate);
					
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version
							+"-A-列表-提醒-月视图模式页", "点击", "添加");
					
					startActivity(intent);
				}
			});
			
			ll_header_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			header_bar.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only checks fromhome against null, so any ishome value sends the title to the local
		// header; without the extra, the title is broadcast instead.
		if (fromhome != null) {
			tv_header_middle.setText(title);
		} else {
			sendBroadcast(new Intent("com.solvivo.agent.activity.changedate")
					.putExtra("date", title));
		}
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recomputes the selected day string before addView builds its query range from it.
		calSelectDate = CalendarUtils.getDay(calSelected);
		addView();
		currentGridAdapter.notifyDataSetChanged();
		
		Analytics.showPageView("搜房帮"+"-"+UtilsLog.version
				+"-A-列表-提醒-月视图模式页");
		
		// 1.获取所有记录
		listAllRecords = dcm.queryAllRecords();
		// 2.添加数据到map对象中
		if (map != null || map.size() > 0) {
			map.clear();
			if (listAllRecords != null && listAllRecords.size() > 0) {
				for (int i = 0; i < listAllRecords.size(); i++) {
					// 以'年-月-日'为健，info为值
					map.put(listAllRecords.get(i).beginDate.split(" ")[0],
							listAllRecords.get(i));
				}
			}
		}
		// Sets the list's item click listener again on each resume.
		registerListener();
	}

	/**
	 * Resets the selection, grid start and selected-day string to the current date, rebuilds the
	 * grids and title, publishes the title, and reloads that day's reminders.
	 */
	public void onTodayButton() {
		calSelectedYY = Calendar.getInstance();

		calSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		calStartDate = Calendar.getInstance();
		calSelected = Calendar.getInstance();
		updateStartDateForMonth();
		generateContentView();
		if (fromhome != null) {
			tv_header_middle.setText(title);
		} else {
			sendBroadcast(new Intent("com.solvivo.agent.activity.changedate")
					.putExtra("date", title));
		}

		addView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		list_remind = (ListView) findViewById(R.id.list_remind);
		viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

	}

	/**
	 * 重建月历并更新标题
	 */
	private void generateContentView() {
		// getCalendarStartDate overwrites calStartDate with calSelected's time, then the grids are
		// built around it. The title is year + 年 + two-digit month + 月, with MONTH + 1 because
		// Calendar months run 0–11.
		calStartDate = getCalendarStartDate();
		CreateGirdView();
		title = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1)
				+ "月";
	}

	/**
	 * Builds three new grids from copies of calStartDate: c1 one month back, c2 unchanged and c3
	 * one month ahead. Flipper order is current, next, previous, so showNext reveals the next
	 * month and showPrevious wraps from index 0 to the previous month.
	 */
	private void CreateGirdView() {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		Calendar c3 = Calendar.getInstance();
		// Copies are used so that the add calls below leave calStartDate itself unchanged.
		c1.setTime(calStartDate.getTime());
		c2.setTime(calStartDate.getTime());
		c3.setTime(calStartDate.getTime());
		firstGridView = new CalendarGridView(mContext);
		c1.add(Calendar.MONTH, -1);
		firstGridAdapter = new CalendarGridViewAdapter(this, c1);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);

		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new CalendarGridViewAdapter(this, c2);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);

		lastGridView = new CalendarGridView(mContext);
		c3.add(Calendar.MONTH, 1);
		lastGridAdapter = new CalendarGridViewAdapter(this, c3);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);
		if (viewFlipper1.getChildCount() != 0) {
			viewFlipper1.removeAllViews();
		}
		viewFlipper1.addView(currentGridView);
		viewFlipper1.addView(lastGridView);
		viewFlipper1.addView(firstGridView);
	}

	/**
	 * Steps the month back, wrapping month -1 to 11 and decreasing the year, so January of year Y
	 * becomes December of Y-1. calStartDate then points to day 1 of that month.
	 */
	private void setPrevViewItem() {
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Setting the day to 1 keeps a day such as 31 from spilling into the following month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);

	}

	/**
	 * Steps the month forward, wrapping 12 to 0 and increasing the year, then points calStartDate
	 * to day 1 of the new month.
	 */
	private void setNextViewItem() {
		mMonthViewCurrentMonth++;
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	/**
	 * Moves calStartDate to the 1st, records the month and year, then steps back to the first day
	 * of that week.
	 */
	private void updateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1); // 设置为1号,当前日期既为本月第一天
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// 星期一是2, 星期天为1
		int iStartDay = iFirstDayOfWeek;

		int iDay = 0;
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7. With a Monday start, offset = DAY_OF_WEEK
		// - 2, and Sunday's -1 maps to 6. If the 1st is a Wednesday (4), the offset is 2, so the
		// date goes back two days to Monday.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 2;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// A negative amount moves back that many days, crossing into the previous month when
		// needed.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Refreshes calToday, then sets calStartDate to calSelected's instant, or to now when
	 * calSelected holds epoch 0. It returns the same calStartDate object.
	 */
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		return calStartDate;
	}

	/**
	 * 根据日期添加view
	 */
	private void addView() {
		// The day's range runs from 00:00 to 23:59, as strings built on calSelectDate.
		date1 = calSelectDate + " 00:00";
		date2 = calSelectDate + " 23:59";
		list = dcm.queryThreeDaysRecords(date1, date2);
		// A new adapter is made on each call. The field list is what the item click listener
		// indexes, so it matches the adapter's data.
		adapter = new CalendarRemindAdapter(CalendarRemindActivity.this, list);
		list_remind.setAdapter(adapter);
		// An empty or null result shows tv_no_data instead of rows.
		if (list != null && list.size() > 0) {
			list_remind.invalidate();
			tv_no_data.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			tv_no_data.setVisibility(View.VISIBLE);
		}

	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				// The year is parsed from the title text before 年. Above 2049, an upward fling
				// only shows a toast. The downward check below is a separate if, so moving back
				// still works.
				if (Integer.valueOf(title.split("年")[0]) > 2049) {
					Utils.toast(mContext, "提醒的日期在2050年之前", 0);

				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE_Y
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version
							+"-A-列表-提醒-月视图模式页", "点击", "滑动月份");
					
					// Upward finger movement (start Y greater than end Y) advances: showNext
					// reveals the next-month grid, then the counters move forward.
					viewFlipper1.setInAnimation(slideDownIn);
					viewFlipper1.setOutAnimation(slideDownOut);
					viewFlipper1.showNext();
					 setNextViewItem();
					title = calStartDate.get(Calendar.YEAR)
							+ "年"
							+ NumberHelper.LeftPad_Tow_Zero(calStartDate
									.get(Calendar.MONTH) + 1) + "月";
					if (fromhome != null) {
						tv_header_middle.setText(title);
					} else {
						sendBroadcast(new Intent(
								"com.solvivo.agent.activity.changedate")
								.putExtra("date", title));
					}
					// Returning true consumes the fling, so the downward check is skipped.
					return true;
				}
				// Downward finger movement goes back; showPrevious wraps to the previous-month
				// grid.
				if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE_Y
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					
					Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version
							+"-A-列表-提醒-月视图模式页", "点击", "滑动月份");
					
					viewFlipper1.setInAnimation(slideUpIn);
					viewFlipper1.setOutAnimation(slideUpOut);
					viewFlipper1.showPrevious();
					 setPrevViewItem();
					title = calStartDate.get(Calendar.YEAR)
							+ "年"
							+ NumberHelper.LeftPad_Tow_Zero(calStartDate
									.get(Calendar.MONTH) + 1) + "月";
					if (fromhome != null) {
						tv_header_middle.setText(title);
					} else {
						sendBroadcast(new Intent(
								"com.solvivo.agent.activity.changedate")
								.putExtra("date", title));
					}
					return true;
				}
			} catch (Exception e) {
				// Parse or other failures are printed, and the fling falls through to return
				// false.
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// Maps the tap point to a grid position. The cell layout is found by id position +
			// 1000, so a cell is found only if the adapter gave it that id.
			int position = currentGridView.pointToPosition(
					(int) e.getX(), (int) e.getY());
			LinearLayout txtDay = (LinearLayout) currentGridView
					.findViewById(position + 1000);
			if (txtDay != null) {
				if (txtDay.getTag() != null) {
					CalendarGridViewAdapter.GridHolder holder = (CalendarGridViewAdapter.GridHolder) txtDay.getTag();
					// The cell's Date is stored as the tag of holder.text1 and becomes the new
					// selection.
					Date date = (Date) holder.text1.getTag();
					calSelected.setTime(date);
					// Text color decides the case. A noMonth-colored cell flips to the previous
					// month, an LTGRAY cell flips to the next month unless the year is above 2049,
					// and any other color only changes the selection.
					if (holder.text1.getCurrentTextColor() == getResources()
							.getColor(R.color.noMonth)) {
						
						Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version
								+"-A-列表-提醒-月视图模式页", "点击", "滑动月份");
						
						viewFlipper1.setInAnimation(slideUpIn);
						viewFlipper1.setOutAnimation(slideUpOut);
						viewFlipper1.showPrevious();
						setPrevViewItem();
						title = calStartDate.get(Calendar.YEAR)
								+ "年"
								+ NumberHelper.LeftPad_Tow_Zero(calStartDate
										.get(Calendar.MONTH) + 1) + "月";
						if (fromhome != null) {
							tv_header_middle.setText(title);
						} else {
							sendBroadcast(new Intent(
									"com.solvivo.agent.activity.changedate")
									.putExtra("date", title));
						}
					} else if (holder.text1.getCurrentTextColor() == Color.LTGRAY) {

						if (Integer.valueOf(title.split("年")[0]) > 2049) {
							Utils.toast(mContext, "提醒的日期在2050年之前", 0);
						} else {
							
							Analytics.trackEvent("搜房帮"+"-"+UtilsLog.version
									+"-A-列表-提醒-月视图模式页", "点击", "滑动月份");
							
							viewFlipper1.setInAnimation(slideDownIn);
							viewFlipper1.setOutAnimation(slideDownOut);
							viewFlipper1.showNext();
							setNextViewItem();
							title = calStartDate.get(Calendar.YEAR)
									+ "年"
									+ NumberHelper.LeftPad_Tow_Zero(calStartDate
											.get(Calendar.MONTH) + 1) + "月";
							if (fromhome != null) {
								tv_header_middle.setText(title);
							} else {
								sendBroadcast(new Intent(
										"com.solvivo.agent.activity.changedate")
										.putExtra("date", title));
							}
						}
					}
					// calSelectedYY now refers to calSelected. All three adapters redraw, then the
					// selected day's reminders reload.
					calSelectedYY = calSelected;
					currentGridAdapter.notifyDataSetChanged();
					firstGridAdapter.notifyDataSetChanged();
					lastGridAdapter.notifyDataSetChanged();
					calSelectDate = CalendarUtils.getDay(calSelected);
					addView();
				}
			}
			return false;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every grid touch is fed to the single detector, and its result is returned as the touch
		// result.
		return mGesture.onTouchEvent(event);

	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// After each slide, the grids are rebuilt around the new calStartDate. This restores
			// the current/next/previous order, so the next flip moves one more month.
			CreateGirdView();
		}
	};

	// 注册监听事件
	private void registerListener() {
		list_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the field list, which addView sets together with the adapter.
				CalendarRemindInfo remindInfo = list.get(position);
				Intent intent = new Intent(mContext,
						CalendarRemindContentDetailActivity.class);
				intent.putExtra("eventId", remindInfo.eventId);
				startActivity(intent);

			}
		});
	}

	/**
	 * Row adapter for one day's reminders. The list passed in must not be null, because getCount
	 * calls size on it.
	 */
	class CalendarRemindAdapter extends BaseAdapter {
		private Context context;
		private List<CalendarRemindInfo> list;

		public CalendarRemindAdapter(Context con, List<CalendarRemindInfo> list) {
			this.context = con;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			TextView text1, tv_content, tv_time;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.calendar_remind_detai_message_item, null);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			// Type "0" shows the content text. Type "1" shows the title, or customer plus title,
			// truncated, together with the time. Other types set no text.
			if (list.get(position).type.equals("0")) {

				holder.tv_content.setText(list.get(position).content);
			} else if (list.get(position).type.equals("1")) {

				if (list.get(position).customerName==null) {
					// Titles longer than 15 characters are cut to 15 plus "...".
					if (list.get(position).title.length()>15) {
						holder.tv_content.setText(list.get(position).title.substring(0,15)+"...");
					}else{
						holder.tv_content.setText(list.get(position).title);
					}
				}else {
					int len=list.get(position).customerName.length();
					// Truncates when the title and name lengths total more than 9. The full string
					// is then at least 5 + 1 + 10 = 16 characters, so cutting to 15 fits. For
					// example, a 3-character name and an 8-character title make 17 characters, cut
					// to 15.
					if (list.get(position).title.length()+len>9) {
						holder.tv_content.setText(("预约客户 "+ list.get(position).customerName+" "+ list.get(position).title).substring(0,15)+"...");
					}else{
						holder.tv_content.setText("预约客户 "+list.get(position).customerName+" "+list.get(position).title);
					}

				}
				// The shown time is the part of beginDate after its first space.
				holder.tv_time.setText(list.get(position).beginDate.split(" ")[1]);

			}

			return convertView;
		}

	}

}
