/*
 * Shows a month calendar that is swiped vertically, where the user picks a day and marks it as a
 * 调休日 or unmarks it, keeping the marked days in step with the agent API. A ViewFlipper holds three
 * CalendarGridViews for the previous, current and next month, and they are rebuilt around
 * calStartDate after every slide animation. A fling, or a tap on a cell outside the month, moves
 * calStartDate by one month, broadcasts the new title and starts GetDaoxiuAsy for that year and
 * month. Fetched dates collect in the static daoxiuList. checkDaoxiu compares the selected day
 * against that list and sets the button label, and the click handler reads the label to decide
 * whether SetDaojiuAsy sends "True" or "false". Both tasks share one progress dialog, and
 * dismissing it cancels the task that installed its listener.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.solvivo.R;
import com.solvivo.agent.entity.CalendarRemindInfo;
import com.solvivo.agent.entity.DaoxiuEntity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.NumberHelper;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.wheel.CalendarGridView;
import com.solvivo.agent.widget.wheel.adapter.DaoxiuAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoxiuActivity extends BaseActivity implements View.OnTouchListener {
	public static Map<String, CalendarRemindInfo> map = new HashMap<String, CalendarRemindInfo>();
	private ViewFlipper viewFlipper1;
	private DaoxiuAdapter firstGridAdapter, currentGridAdapter, lastGridAdapter;
	private Animation slideUpIn, slideUpOut, slideDownIn, slideDownOut;
	private GridView currentGridView, firstGridView, lastGridView;
	private Context mContext = this;
	private Calendar calStartDate = Calendar.getInstance();
	private Calendar calSelected = Calendar.getInstance();
	/**
	 * Public static, so it outlives this instance; onSingleTapUp points it at the same Calendar
	 * object as calSelected, and onCreate and onTodayButton replace it with a fresh instance.
	 */
	public static Calendar calSelectedYY = Calendar.getInstance();
	public static Calendar calToady = Calendar.getInstance();
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Zero-based Calendar month and its year, stepped by setPrevViewItem and setNextViewItem and
	 * written back into calStartDate on each move.
	 */
	private int mMonthViewCurrentMonth = 0;
	private int mMonthViewCurrentYear = 0;
	String title;
	/**
	 * Year and one-based month as strings, read by GetDaoxiuAsy.doInBackground as the getHoliday
	 * query, so they must be updated before that task is started.
	 */
	private String year;
	private String month;
	private Dialog mProcessDialog;
	private Button bt_return_today;// 设置回到今天按钮。
	private Button bt_set_daoxiu;// 设置调休按钮。
	/**
	 * Set by the click handler just before SetDaojiuAsy runs, and read in its onPostExecute to
	 * choose between adding and removing the date.
	 */
	private String isDaoxiu;// 根据设置按钮的文字，来判断是调休还是取消调休。
	/**
	 * Filled from calSelected through CalendarUtils.getDay; SetDaojiuAsy sends it as holidayDate
	 * and then parses it back with the pattern yyyy-MM-dd.
	 */
	public static String calSelectDate;// 设定的调休日期

	/**
	 * Applied to calToday and calStartDate in getCalendarStartDate.
	 */
	private int iFirstDayOfWeek = Calendar.MONDAY;
	private static final int CAL_LAYOUT_ID = 55;

	/**
	 * Minimum vertical travel in pixels and minimum vertical speed in pixels per second for
	 * onFling to count a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE_Y = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 180;

	protected LayoutInflater mInflater;
	GestureDetector mGesture = null;
	List<CalendarRemindInfo> list;
	String date1;
	String date2;
	/**
	 * Static and only ever appended to or removed from here, so marked dates from months fetched
	 * earlier stay in it across swipes and across new instances of this activity.
	 */
	public static ArrayList<Calendar> daoxiuList = new ArrayList<Calendar>();// 放置调休日期的数组全局变量
	private LinearLayout ll_loading_error;// 加载失败layout

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-调休");
		setContentView(R.layout.set_daoxiu);
		initView();
		// initView must run first because CreateGirdView, called from generateContentView, adds
		// grids to viewFlipper1.
		updateStartDateForMonth();
		generateContentView();
		// 初始化动画效果
		slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
		slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
		slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
		slideUpOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
		slideDownIn.setAnimationListener(animationListener);// 设置监听动画
		slideDownOut.setAnimationListener(animationListener);
		slideUpIn.setAnimationListener(animationListener);
		slideUpOut.setAnimationListener(animationListener);
		mGesture = new GestureDetector(this, new GestureListener());
		calSelectedYY = Calendar.getInstance();
		calToady = Calendar.getInstance();
		// The first fetch uses the current year and the one-based current month, for example a
		// MONTH index of 0 is sent as "1".
		year = calToady.get(Calendar.YEAR) + "";
		month = (calToady.get(Calendar.MONTH) + 1) + "";
		GetDaoxiuAsy getDaoxiuAsy = new GetDaoxiuAsy();
		getDaoxiuAsy.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume, title already holds the month set by generateContentView in
		// onCreate.
		sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		calSelectDate = CalendarUtils.getDay(calSelected);
		// Refreshes the visible grid so it reflects any change to the static selection made while
		// paused.
		currentGridAdapter.notifyDataSetChanged();
	}

	public void onTodayButton() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-调休", "点击", "回到今天");
		calSelectedYY = Calendar.getInstance();
		// All four calendars restart at the current time, so updateStartDateForMonth records
		// today's month and year before generateContentView rebuilds the three grids.
		calSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		calStartDate = Calendar.getInstance();
		calSelected = Calendar.getInstance();
		updateStartDateForMonth();
		generateContentView();
		sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
		checkDaoxiu();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		bt_return_today = (Button) findViewById(R.id.bt_return_today);
		bt_set_daoxiu = (Button) findViewById(R.id.bt_set_daoxiu);
		viewFlipper1 = (ViewFlipper) findViewById(R.id.viewFlipper1);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		bt_return_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTodayButton();
			}
		});
		bt_set_daoxiu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text is the state: checkDaoxiu sets it to one of these two
				// labels, and a label matching neither does nothing.
				if ("设为调休日".equals(bt_set_daoxiu.getText())) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-调休", "点击", "设为调休日");
					isDaoxiu = "True";
					new SetDaojiuAsy().execute("True");
				} else if ("取消调休".equals(bt_set_daoxiu.getText())) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-调休", "点击", "取消调休");
					isDaoxiu = "false";
					new SetDaojiuAsy().execute("false");
				}
			}
		});

		// 点击重新加载
		ll_loading_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetDaoxiuAsy().execute();
			}
		});
	}

	/*
	 * 产生表头显示的内容
	 */
	private void generateContentView() {
		// getCalendarStartDate moves calStartDate to the selected instant, so the grids are built
		// around the month that contains calSelected.
		calStartDate = getCalendarStartDate();
		CreateGirdView();
		// The part before "年" is what the 2049 checks in GestureListener parse back as the year.
		title = calStartDate.get(Calendar.YEAR) + "年" + NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
	}

	/*
	 * 产生三个月份表格显示的内容
	 */
	private void CreateGirdView() {
		Calendar firstStrDate = Calendar.getInstance();
		Calendar currentStrDate = Calendar.getInstance();
		Calendar lastStrDate = Calendar.getInstance();
		// Three separate copies, so shifting the first and last by one month leaves calStartDate
		// untouched.
		firstStrDate.setTime(this.calStartDate.getTime());
		currentStrDate.setTime(this.calStartDate.getTime());
		lastStrDate.setTime(this.calStartDate.getTime());

		// 首月
		firstGridView = new CalendarGridView(mContext);
		firstStrDate.add(Calendar.MONTH, -1);
		firstGridAdapter = new DaoxiuAdapter(this, firstStrDate);
		firstGridView.setAdapter(firstGridAdapter);
		firstGridView.setId(CAL_LAYOUT_ID);

		// 当前月
		currentGridView = new CalendarGridView(mContext);
		currentGridAdapter = new DaoxiuAdapter(this, currentStrDate);
		currentGridView.setAdapter(currentGridAdapter);
		currentGridView.setId(CAL_LAYOUT_ID);
		// 尾月
		lastGridView = new CalendarGridView(mContext);
		lastStrDate.add(Calendar.MONTH, 1);
		lastGridAdapter = new DaoxiuAdapter(this, lastStrDate);
		lastGridView.setAdapter(lastGridAdapter);
		lastGridView.setId(CAL_LAYOUT_ID);

		// 为gridView添加手势
		currentGridView.setOnTouchListener(this);
		firstGridView.setOnTouchListener(this);
		lastGridView.setOnTouchListener(this);

		if (viewFlipper1.getChildCount() != 0)
			viewFlipper1.removeAllViews();
		// Child order is current, next, previous: showNext from index 0 reveals the next month and
		// showPrevious wraps round to the previous one, and the rebuild after each animation puts
		// the current month first again.
		viewFlipper1.addView(currentGridView);
		viewFlipper1.addView(lastGridView);
		viewFlipper1.addView(firstGridView);

	}

	private void setPrevViewItem() {
		mMonthViewCurrentMonth--;
		// Wraps January to December of the year before, for example index 0 in year Y becomes 11
		// in year Y-1.
		if (mMonthViewCurrentMonth == -1) {
			mMonthViewCurrentMonth = 11;
			mMonthViewCurrentYear--;
		}
		// Setting day 1 first keeps a late day such as the 31st from rolling into the following
		// month once MONTH is changed to a shorter month.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	private void setNextViewItem() {
		mMonthViewCurrentMonth++;
		// Wraps December to January of the next year, so index 11 becomes 0 and the year goes up
		// by one.
		if (mMonthViewCurrentMonth == 12) {
			mMonthViewCurrentMonth = 0;
			mMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, mMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, mMonthViewCurrentYear);
	}

	private void updateStartDateForMonth() {
		// Records the month and year of the 1st before stepping back, so the values kept are those
		// of the displayed month, not of the Monday found below.
		calStartDate.set(Calendar.DATE, 1);
		mMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		mMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// update days for week
		int iDay = 0;
		// This local Monday start is the one compared below, so the Monday branch is the one
		// taken.
		int iFirstDayOfWeek = Calendar.MONDAY;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// DAY_OF_WEEK counts Sunday as 1 and Monday as 2: a 1st that falls on a Wednesday (4)
			// gives 2 days back, and one on a Sunday (1) gives -1, which is replaced by 6 so it
			// lands on the Monday before.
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

	}

	private Calendar getCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// A selection at time 0 falls back to the current time; otherwise calStartDate takes the
		// selected instant, and the same object is mutated and returned.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		return calStartDate;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every grid sends its touches here, so flings and taps on any of the three grids reach
		// GestureListener.
		return mGesture.onTouchEvent(event);
	}

	/*
	 * 滑动手势
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// 往上翻单
				if (Integer.valueOf(title.split("年")[0]) > 2049) {
					Utils.toast(mContext, "提醒的日期在2050年之前", 0);
				} else if ((e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE_Y) && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// 为ViewFlipper设置动画效果
					viewFlipper1.setInAnimation(slideDownIn);
					viewFlipper1.setOutAnimation(slideDownOut);

					viewFlipper1.showNext();
					setNextViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
					sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
					year = calStartDate.get(Calendar.YEAR) + "";
					month = (calStartDate.get(Calendar.MONTH) + 1) + "";
					new GetDaoxiuAsy().execute();
					return true;
				}
				if ((e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE_Y) && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					// 为ViewFlipper设置动画效果
					viewFlipper1.setInAnimation(slideUpIn);
					viewFlipper1.setOutAnimation(slideUpOut);

					viewFlipper1.showPrevious();
					setPrevViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
					sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
					year = calStartDate.get(Calendar.YEAR) + "";
					month = (calStartDate.get(Calendar.MONTH) + 1) + "";// 月份传过去是从0开始的所以+1

					new GetDaoxiuAsy().execute();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 获取被点击的表格
			int pos = currentGridView.pointToPosition((int) e.getX(), (int) e.getY());
			RelativeLayout txtDay = (RelativeLayout) currentGridView.findViewById(pos + 1000);
			if (null != txtDay && null != txtDay.getTag()) {
				DaoxiuAdapter.GridHolder holder = (DaoxiuAdapter.GridHolder) txtDay.getTag();
				// 获取被点击表格对应的日期
				Date date = (Date) holder.text1.getTag();
				// The tapped date becomes the selection even when it lies in the next or previous
				// month, before any month change.
				calSelected.setTime(date);

				// Cells drawn in the noMonth color move the calendar back one month, and cells in
				// 0xFFCCCCCC move it forward, with the same 2049 limit as a fling.
				if (holder.text1.getCurrentTextColor() == getResources().getColor(R.color.noMonth)) {
					// 设置动画效果
					viewFlipper1.setInAnimation(slideUpIn);
					viewFlipper1.setOutAnimation(slideUpOut);
					viewFlipper1.showPrevious();
					setPrevViewItem();
					title = calStartDate.get(Calendar.YEAR) + "年"
							+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
					sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
					year = calStartDate.get(Calendar.YEAR) + "";
					month = (calStartDate.get(Calendar.MONTH) + 1) + "";
					new GetDaoxiuAsy().execute();
				} else if (holder.text1.getCurrentTextColor() == 0xFFCCCCCC) {

					if (Integer.valueOf(title.split("年")[0]) > 2049) {
						Utils.toast(mContext, "提醒的日期在2050年之前", 0);
					} else {
						// 设置动画效果
						viewFlipper1.setInAnimation(slideDownIn);
						viewFlipper1.setOutAnimation(slideDownOut);
						viewFlipper1.showNext();
						setNextViewItem();
						title = calStartDate.get(Calendar.YEAR) + "年"
								+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
						sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date", title));
						year = calStartDate.get(Calendar.YEAR) + "";
						month = (calStartDate.get(Calendar.MONTH) + 1) + "";
						new GetDaoxiuAsy().execute();
					}
				}

				// 通知刷新界面
				calSelectedYY = calSelected;
				currentGridAdapter.notifyDataSetChanged();
				firstGridAdapter.notifyDataSetChanged();
				lastGridAdapter.notifyDataSetChanged();

				calSelectDate = CalendarUtils.getDay(calSelected);// 把选中日期的年月日转成指定格式的字符串
				// Must follow the calSelected update so the button label matches the newly
				// selected day.
				checkDaoxiu();
			}

			return false;
		}
	}

	/**
	 * 获取节假日信息
	 * 
	 */
	class GetDaoxiuAsy extends AsyncTask<Void, Void, QueryResult2<DaoxiuEntity>> {

		@Override
		protected void onPreExecute() {
			// Reuses a dialog that is already showing, so overlapping tasks share it; setting a
			// new dismiss listener replaces the earlier one, so dismissal cancels only the latest
			// task.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			// A user dismissal, for example pressing back, cancels this task, and onPostExecute is
			// then skipped.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected QueryResult2<DaoxiuEntity> doInBackground(Void... params) {
			HashMap<String, String> paramete = new HashMap<String, String>();
			paramete.put("messagename", "getHoliday");
			// Credentials come from the logged-in user info, and year and month are read here on
			// the background thread.
			paramete.put("City", mApp.getUserInfo().city);
			paramete.put("AgentID", mApp.getUserInfo().agentid);
			paramete.put("year", year);
			paramete.put("month", month);
			paramete.put("VerifyCode", mApp.getUserInfo().verifycode);
			QueryResult2<DaoxiuEntity> result = null;
			try {
				// Any failure in the request or XML parse leaves result null, which onPostExecute
				// treats as a network error.
				result = AgentApi.getQueryResult2ByPullXml(paramete, "holidaydetaildto", DaoxiuEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<DaoxiuEntity> result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so the spinner clears on
			// success, on error and on a null result.
			mProcessDialog.dismiss();

			if (null != result) {
				ll_loading_error.setVisibility(View.GONE);
				// A result of "1" means success; any other code only shows the server message and
				// leaves daoxiuList unchanged.
				if ("1".equals(result.result)) {
					ArrayList<DaoxiuEntity> daoxiu = (ArrayList<DaoxiuEntity>) result.getList();
					// Dates are appended to the static daoxiuList without removing earlier
					// entries. Dates already in the list are not added again when a month is
					// refetched. Entries that fail to parse are skipped.
					for (DaoxiuEntity d : daoxiu) {
						Calendar c = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date date = format.parse(d.holidaydate);
							c.setTime(date);
							// Calendar.equals compares the instant and the calendar settings, and
							// every date is parsed to local midnight, so the same day from a
							// repeated fetch matches.
							if (!daoxiuList.contains(c)) {
								daoxiuList.add(c);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// 更新日历
					currentGridAdapter.notifyDataSetChanged();
					checkDaoxiu();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				ll_loading_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			// Runs after a dismissal cancels the task.
			cancel(true);
		}
	}

	/**
	 * 设置调休日 ， 进行网络请求的异步任务对象
	 * 
	 */
	class SetDaojiuAsy extends AsyncTask<String, Void, DaoxiuEntity> {

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected DaoxiuEntity doInBackground(String... params) {
			HashMap<String, String> paramete = new HashMap<String, String>();
			paramete.put("messagename", "setHoliday");
			paramete.put("City", mApp.getUserInfo().city);
			paramete.put("AgentID", mApp.getUserInfo().agentid);
			// Sends the selected day as a string together with params[0], which is "True" or
			// "false" from the click handler.
			paramete.put("holidayDate", calSelectDate);
			paramete.put("isSet", params[0]);
			paramete.put("VerifyCode", mApp.getUserInfo().verifycode);
			DaoxiuEntity result = null;
			try {
				// A thrown exception leaves the result null, which onPostExecute reports as a
				// connection error.
				result = (DaoxiuEntity) AgentApi.getBeanByPullXml(paramete, DaoxiuEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DaoxiuEntity result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (null != result) {
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// 添加或者移除调休日
					Calendar c = Calendar.getInstance();
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// Parsed to local midnight, so it equals the Calendar entries that
						// GetDaoxiuAsy added for the same day; if parsing fails, daoxiuList is
						// left as it was.
						Date date = format.parse(calSelectDate);
						c.setTime(date);
						if ("True".equals(isDaoxiu)) {
							// Added without a contains check, unlike in GetDaoxiuAsy.
							daoxiuList.add(c);
						} else if ("false".equals(isDaoxiu)) {
							// Removes the first entry that is equal under Calendar.equals, which
							// is enough for the next checkDaoxiu to find no match for this day.
							daoxiuList.remove(c);
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 更新日历
					currentGridAdapter.notifyDataSetChanged();
					checkDaoxiu();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	/**
	 * 比较两个日期是否相等
	 * 
	 * @param date1
	 *            要比较的第一个日期
	 * @param date2
	 *            要比较的第二个日期
	 * @return 是否为同一天
	 */
	private Boolean equalsDate(Date date1, Date date2) {
		// Compares the year, month and day fields of the Date in the local time zone; getYear is
		// offset from 1900 on both sides, so the offset cancels and only the calendar day counts.
		Boolean equalsDate = false;
		if (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate())
			equalsDate = true;
		return equalsDate;
	}

	private void checkDaoxiu() {
		// 判断当前日期是否为调休日
		bt_set_daoxiu.setText("设为调休日");
		for (int i = 0; i < daoxiuList.size(); i++) {
			if (equalsDate(calSelected.getTime(), daoxiuList.get(i).getTime())) {
				bt_set_daoxiu.setText("取消调休");
				break;
			}
		}
	}

	// 设置监听动画
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// After every slide the three grids are rebuilt around the calStartDate that was just
			// moved, so the next swipe again has a previous and a next month ready on both sides.
			CreateGirdView();
		}
	};
}
