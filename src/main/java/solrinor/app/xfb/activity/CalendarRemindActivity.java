/*
 * Shows a monthly calendar of reminders with the day's reminder list below it, and lets the user
 * move between months by vertical swipes or by tapping dimmed days. onCreate builds three month
 * grids into a ViewFlipper around calStartDate; each swipe or tap flips the flipper, moves
 * calStartDate one month with setPrevViewItem or setNextViewItem, and the animation listener
 * rebuilds all three grids around the new month. Tapping a day stores it in calSelected, copies it
 * into the static calSelectDate and calSelectedYY, and addView reloads that day's reminders from
 * CalendarRemindInfoDbManager. onResume rebuilds the static map from every stored record.
 */
package solrinor.app.xfb.activity;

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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.NumberHelper;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.CalendarGridViewAdapter;
import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.manager.CalendarRemindInfoDbManager;
import solrinor.app.xfb.view.CalendarGridView;

public class CalendarRemindActivity extends BaseActivity implements View.OnTouchListener{

	/**
	 * The same id is given to all three grids, so at most one id covers any of them.
	 */
	private static final int CAL_LAYOUT_ID = 55;
	private static final int SWIPE_MIN_DISTANCE_Y = 50;// vertical swipe distance threshold
	/**
	 * Minimum fling speed; GestureDetector reports velocity in pixels per second, and
	 * SWIPE_MIN_DISTANCE_Y is in pixels.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 180;
	public static Calendar calSelectedYY = Calendar.getInstance();
	/**
	 * Public static state is shared by every instance and by any class that reads it; onResume
	 * refills these two lists, and nothing clears them on exit.
	 */
	public static List<CalendarRemindInfo> listAllRecords = new ArrayList<CalendarRemindInfo>();
	public static Map<String, CalendarRemindInfo> map = new HashMap<String, CalendarRemindInfo>();
	/**
	 * Day string made by CalendarUtils.getDay from calSelected; addView builds its query range
	 * from it, and the add button passes it on.
	 */
	public static String calSelectDate;
	
	GestureDetector mGesture = null;

	private CalendarRemindInfoDbManager dcm;

	/**
	 * calStartDate anchors the grids, calSelected holds the tapped day, and calToday is reset to
	 * the current time on each getCalendarStartDate call.
	 */
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();

	/**
	 * Zero-based month (as Calendar.MONTH) and year of the shown month, kept by hand so
	 * setPrevViewItem and setNextViewItem can wrap the year.
	 */
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private Animation slideUpIn;
	private Animation slideUpOut;
	private Animation slideDownIn;
	private Animation slideDownOut;
	private ListView list_remind;
	private CalendarRemindAdapter adapter;
	String date1,date2;
	private TextView tv_header_middle;
	private LinearLayout ll_header_left,ll_header_right;
	List<CalendarRemindInfo> list;
	private TextView tv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-日程提醒页");
		setContentView(R.layout.xfb_calendar_remind);
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The tab activity arrives as a serializable extra and gets a back-reference to this
		// activity when present.
		CalendarRemindTabActivity calendarRemindTabActivity=(CalendarRemindTabActivity) getIntent().getSerializableExtra("activity");
		if (calendarRemindTabActivity != null) {
			calendarRemindTabActivity.calendarRemindActivity=this;
		}
		
		dcm = new CalendarRemindInfoDbManager(mContext);
		
		initView();
		
		// updateStartDateForMonth sets the month and year counters first; generateContentView then
		// resets calStartDate from calSelected before building the grids.
		updateStartDateForMonth();
		generateContentView();
		
		initTitle();
		initData();
		registerListener();
	}
	
	private void initTitle() {
		Calendar calendar = Calendar.getInstance();
		String title = calendar.get(Calendar.YEAR) + "年"
				+ NumberHelper.LeftPad_Tow_Zero((calendar.get(Calendar.MONTH) + 1)) + "月";
		tv_header_middle.setText(title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		calSelectDate = CalendarUtils.getDay(calSelected);
		addView();
		currentGridAdapter.notifyDataSetChanged();
		
		// The map key is the part of beginDate before the first space, so when two records share a
		// day the later one in the list replaces the earlier.
		listAllRecords = dcm.queryAllRecords();
		if (map != null || map.size() > 0) {
			map.clear();
			if (listAllRecords != null && listAllRecords.size() > 0) {
				for (int i = 0; i < listAllRecords.size(); i++) {
					map.put(listAllRecords.get(i).beginDate.split(" ")[0], listAllRecords.get(i));
				}
			}
		}
	}

	private void initData() {
		slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideUpOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);

		slideDownIn.setAnimationListener(animationListener);
		slideDownOut.setAnimationListener(animationListener);
		slideUpIn.setAnimationListener(animationListener);
		slideUpOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(this, new GestureListener());
		calSelectedYY = Calendar.getInstance();
	}
	
	/**
	 * Resets every calendar to the current time, then repeats the onCreate order: counters, grids,
	 * header from the new title, and the list.
	 */
	public void onTodayButton() {
		calSelectedYY = Calendar.getInstance();
		calSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		calStartDate = Calendar.getInstance();
		calSelected = Calendar.getInstance();
		updateStartDateForMonth();
		generateContentView();
		tv_header_middle.setText(title);
		addView();
	}

	/**
	 * Queries records from 00:00 to 23:59 of calSelectDate and always makes a new adapter; an
	 * empty result shows tv_no_data instead of the list.
	 */
	private void addView() {
		date1 = calSelectDate+" 00:00";
		date2 = calSelectDate+" 23:59";
		list = dcm.queryThreeDaysRecords(date1,date2);
		adapter = new CalendarRemindAdapter(CalendarRemindActivity.this, list);
		list_remind.setAdapter(adapter);
		if(list != null && list.size()>0){
			list_remind.invalidate();
			tv_no_data.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}else{
			tv_no_data.setVisibility(View.VISIBLE);
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		// After each flip animation ends, the three grids are rebuilt around the updated
		// calStartDate, so the flipper again holds the shown month and both neighbours.
		public void onAnimationEnd(Animation animation) {
			CreateGirdView();
		}
	};
	String title;

	private CalendarGridViewAdapter currentGridAdapter,firstGridAdapter,lastGridAdapter;

	private GridView currentGridView,firstGridView,lastGridView;

	protected LayoutInflater mInflater;

	/**
	 * Each rebuild creates three new grids and adapters, for calStartDate, its following month and
	 * its previous month, and sets this activity as touch listener on each so swipes and taps
	 * reach mGesture.
	 */
	private void CreateGirdView() {
		Calendar calendarFirst = Calendar.getInstance();
		Calendar calendarCurrent = Calendar.getInstance();
		Calendar calendarLast = Calendar.getInstance();
		
		calendarFirst.setTime(calStartDate.getTime());
		calendarCurrent.setTime(calStartDate.getTime());
		calendarLast.setTime(calStartDate.getTime());
		
		firstGridView = new CalendarGridView(mContext);
		calendarFirst.add(Calendar.MONTH, -1);
		firstGridAdapter = new CalendarGridViewAdapter(this,calendarFirst);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);
		
		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new CalendarGridViewAdapter(this, calendarCurrent);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);
		
		lastGridView = new CalendarGridView(mContext);
		calendarLast.add(Calendar.MONTH, 1);
		lastGridAdapter = new CalendarGridViewAdapter(this, calendarLast);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);
		
		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);
		
		if (viewFlipper1.getChildCount() != 0) {
			viewFlipper1.removeAllViews();
		}
		// Child order is current, next, previous: showNext moves to the following month, and
		// showPrevious wraps from the first child to the last, the previous month.
		viewFlipper1.addView(currentGridView);
		viewFlipper1.addView(lastGridView);
		viewFlipper1.addView(firstGridView);
	}
	
	/**
	 * The header title is computed here from calStartDate; onFling and onSingleTapUp later parse
	 * its year back out of it.
	 */
	private void generateContentView() {
		calStartDate = getCalendarStartDate();
		CreateGirdView();
		title = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "月";
	}
	
	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// A zero time means calSelected is unset, so the grid starts from now; otherwise it starts
		// from the selected day.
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
	 * Moves one month back; from month 0 the counter wraps to 11 and the year drops by one, e.g.
	 * month 0 of year Y becomes month 11 of Y-1.
	 */
	private void setPrevViewItem() {
		mMonthViewCurrentMonth--;
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Day 1 is set before the month so that a day such as the 31st cannot roll into the next
		// month when the month changes.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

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
	 * Moves calStartDate to the first cell of a week-aligned grid: first the 1st of the month,
	 * then back to the preceding week start.
	 */
	private void updateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		final int iCurDay = calStartDate.get(Calendar.DAY_OF_WEEK);

		// With a Monday start, a month beginning on Wednesday (DAY_OF_WEEK 4) gives 4-2 = 2 days
		// back; one beginning on Sunday (1) gives -1, replaced by 6.
		if (iStartDay == Calendar.MONDAY) {
			iDay = iCurDay - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = iCurDay - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		// A negative DAY_OF_MONTH add rolls back into the previous month as needed.
		calStartDate.add(Calendar.DAY_OF_MONTH, -iDay);
	}

	private void initView() {
		list_remind = (ListView) findViewById(R.id.list_remind);
		viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The add screen opens with the currently selected day.
		ll_header_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-日程提醒", "点击","添加");
				Intent intent = new Intent();
				intent.setClass(mContext, CalendarRemindUpdateOrAddActivity.class);
				intent.putExtra("calSelectDate", calSelectDate);
				startActivity(intent);
			}
		});
	}

	private ViewFlipper viewFlipper1;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
	
	private void registerListener(){
		list_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Uses the list from the latest addView, which matches the adapter's rows.
				CalendarRemindInfo calendarRemindInfo = list.get(position);
				Intent intent = new Intent(mContext, CalenderRemindDetailActivity.class);
				intent.putExtra("eventId", calendarRemindInfo.eventId);
				startActivity(intent);
			}
		});
	}

	/**
	 * List adapter for one day's reminders; it reuses item views through the Holder kept in each
	 * view's tag.
	 */
	class CalendarRemindAdapter extends BaseAdapter {

		private Context context;
		private List<CalendarRemindInfo> list;

		public CalendarRemindAdapter(Context context,
				List<CalendarRemindInfo> list) {
			this.context = context;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.xfb_calendar_remind_detai_message_item, null);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Only rows whose type is "1" have their texts set here.
			if (list.get(position).type.equals("1")) {
				// 日历提醒 
				list.get(position).title = list.get(position).title.trim().replace("\n", "");  //标题
				if(list.get(position).customerName == null){
					if(list.get(position).title.length()>15){
						holder.tv_content.setText(list.get(position).title.substring(0, 15)+"...");
					}else{
						holder.tv_content.setText(list.get(position).title);
					}
				}else{
					int length = list.get(position).customerName.length();
					// The prefix is five characters plus a space before the title, so a sum above
					// 9 makes the joined text at least 16 long and substring(0, 15) stays in
					// range; e.g. a 3-character name and 8-character title give 17 characters, cut
					// to 15 plus "...".
					if(list.get(position).title.length()+length>9){
						holder.tv_content.setText(("预约客户 "+list.get(position).customerName+" "+list.get(position).title).substring(0, 15)+"...");
					}else{
						holder.tv_content.setText("预约客户 "+list.get(position).customerName+" "+list.get(position).title);
					}
				}
				// The time shown is the part of beginDate after its first space.
				String subStr = list.get(position).beginDate.split(" ")[1];
				holder.tv_time.setText(subStr);
			}
			
				return convertView;
		}

		class Holder {
			TextView tv_content;
			TextView tv_time;
			TextView text1;
		}
	}
	
	/**
	 * Turns vertical flings into month changes and taps into day selection on the current grid.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// The year comes from the header title; a year above 2049 blocks only the forward
				// branch, and a parse failure is caught below and returns false.
				if(Integer.valueOf(title.split("年")[0])>2049){
					Utils.toast(mContext, "提醒的日期在2050年之前", Toast.LENGTH_SHORT);
				}else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE_Y
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper1.setInAnimation(slideDownIn);
					viewFlipper1.setOutAnimation(slideDownOut);
					viewFlipper1.showNext();
					setNextViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "月";
					tv_header_middle.setText(title);
					
					return true;
				}
				// going back to an earlier month is allowed even past the year limit
				if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE_Y
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					viewFlipper1.setInAnimation(slideUpIn);
					viewFlipper1.setOutAnimation(slideUpOut);
					viewFlipper1.showPrevious();
					setPrevViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "月";
					tv_header_middle.setText(title);
					
					return true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			int pos = currentGridView.pointToPosition((int) ev.getX(), (int) ev.getY());
			// The tapped cell is looked up by id, its grid position plus 1000; the Date for that
			// day is read from its first text view's tag.
			LinearLayout layout = (LinearLayout) currentGridView.findViewById(pos + 1000);
			if (layout != null && layout.getTag() != null) {
				CalendarGridViewAdapter.GridHolder holder = (CalendarGridViewAdapter.GridHolder) layout.getTag();
				Date date = (Date) holder.text1.getTag();
				calSelected.setTime(date);
				
				// The cell's text colour decides navigation: the noMonth colour moves back a
				// month, light gray moves forward unless the year is past 2049, and any other
				// colour stays on the month.
				if (holder.text1.getCurrentTextColor() == getResources().getColor(R.color.noMonth)) {
					viewFlipper1.setInAnimation(slideUpIn);
					viewFlipper1.setOutAnimation(slideUpOut);
					viewFlipper1.showPrevious();
					setPrevViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "月";
					tv_header_middle.setText(title);
				} else if (holder.text1.getCurrentTextColor() == Color.LTGRAY) {
					if(Integer.valueOf(title.split("年")[0])>2049){
						Utils.toast(mContext, "提醒的日期在2050年之前", Toast.LENGTH_SHORT);
					}else{
						viewFlipper1.setInAnimation(slideDownIn);
						viewFlipper1.setOutAnimation(slideDownOut);
						viewFlipper1.showNext();
						setNextViewItem();
						title = calStartDate.get(Calendar.YEAR) + "年"
								+ NumberHelper.LeftPad_Tow_Zero((calStartDate.get(Calendar.MONTH) + 1)) + "月";
						tv_header_middle.setText(title);
					}
					
				}
				// This assignment makes calSelectedYY and calSelected the same object, so later
				// changes to calSelected show through it; all three grids are then redrawn and the
				// list reloaded for the new day.
				calSelectedYY = calSelected;
				currentGridAdapter.notifyDataSetChanged();
				firstGridAdapter.notifyDataSetChanged();
				lastGridAdapter.notifyDataSetChanged();
				calSelectDate = CalendarUtils.getDay(calSelected);
				addView();
				
			}
			
			return false;
		}
	}
}
