/*
 * Shows the user's calendar reminders as a scrolling list, starting with a three-day window from
 * today and growing when the user pulls past either end. onResume rebuilds the views, reloads the
 * window from CalendarRemindInfoDbManager and re-arms both pull directions. A pull waits one
 * second, builds a merged list in getRecords and hands it to MyHandler, which swaps it into the
 * adapter. The inner adapter draws each row and shows the date label only on the first row of each
 * day.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.database.CalendarRemindInfoDbManager;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.ui.wheel.PullToRefreshView;
import com.solvivo.agentcloud.utils.CalendarUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能：提醒列表
 */
public class CalendarRemindListActivty extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	PullToRefreshView mPullToRefreshView;
	private ListView lv_calendar_remind;
	/**
	 * Rows currently bound to the adapter; item clicks index into it, so it must stay the same
	 * list the adapter shows.
	 */
	private ArrayList<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
	private ArrayList<CalendarRemindInfo> beforeDaysRecords = new ArrayList<CalendarRemindInfo>();
	private ArrayList<CalendarRemindInfo> afterDaysRecords = new ArrayList<CalendarRemindInfo>();
	private CalendarRemindListAdapter adapter;
	private CalendarRemindInfoDbManager calendarRemindDbManager;
	Calendar calendar = Calendar.getInstance();
	Calendar todayCal = Calendar.getInstance();
	/**
	 * Both start true in onResume and each is cleared by its first pull, so each direction loads
	 * extra records only once per resume; getRecords reads them to tell which pull has already
	 * happened.
	 */
	private boolean isHeader = false;
	private boolean isFooter = false;
	String date1;
	String date2;
	Boolean isLastRow = false;
	/**
	 * Index of the first row of today's window in the merged list, used by onTodayButton; 0 until
	 * a pull puts earlier records above it.
	 */
	private int pos = 0;
	private int DOMN = 1; // 向下
	private int UP = 2;// 向上
	/**
	 * Records which pull came first (DOMN for a top pull, UP for a bottom pull), so the second
	 * pull knows which side still needs adding.
	 */
	private int flag;
	/**
	 * Merged list built on the refresh callback and read later by MyHandler.
	 */
	private ArrayList<CalendarRemindInfo> tempList;
	private View header_bar;
	private TextView tv_header_left;
	private TextView tv_header_right;
	private String fromhome;
	private View ll_header_left;
	private View ll_header_right;
	private TextView tv_header_middle;

	/**
	 * Last day string seen while drawing rows; reset whenever a new adapter is built.
	 */
	public String compareDateString = "";

	public CalendarRemindListActivty() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the screen is hosted inside the tab activity; "home" when opened on its own
		// with its own header bar.
		fromhome = getIntent().getStringExtra("ishome");
		setContentView(R.layout.calendar_remind_list);
		initheader();
		// 获取CalendarRemindTabActivity
		CalendarRemindTabActivity calendarRemindTabActivity = (CalendarRemindTabActivity) getIntent()
				.getSerializableExtra("activity");
		// Registers this list with the tab activity passed in the intent, so that activity can
		// reach it (for example to call onTodayButton).
		calendarRemindTabActivity.calendarRemindListActivty = this;
		calendarRemindDbManager = new CalendarRemindInfoDbManager(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Only when hosted in tabs, it broadcasts a date-change intent with the page title instead
		// of a date.
		if (fromhome == null) {
			sendBroadcast(new Intent("com.solvivo.agent.activity.changedate").putExtra("date","提醒列表"));
		}
		initView();
		initData();
		// Re-arms both pulls after initData has reset the list to the three-day window.
		isHeader = true;
		isFooter = true;

		// Sets the shared selected day to today so the add screen defaults to today.
		CalendarRemindActivity.calSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		lv_calendar_remind.setSelected(true);
		// Refreshes the shared copy of every stored reminder on each resume.
		CalendarRemindActivity.listAllRecords = calendarRemindDbManager.queryAllRecords();

		Analytics.showPageView("云助手-"+UtilsLog.version + "-A-列表-提醒-提醒列表页");
		registerListener();
	}

	// 今天button
	public void onTodayButton() {
		// After a top pull pos equals the count of earlier records, so this jumps past them to
		// today's first row.
		lv_calendar_remind.setSelection(pos);
	}
	

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		lv_calendar_remind = (ListView) findViewById(R.id.lv_calendar_remind);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void initData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		date1 = CalendarUtils.getDay(todayCal) + " 00:00";
		Calendar curr = Calendar.getInstance();

		// Calendar is lenient, so adding 2 past month end rolls over, e.g. day 30 of a 31-day
		// month becomes day 1 of the next; date2 is then that day plus " 23:59", giving a window
		// from today 00:00 to two days later 23:59.
		curr.set(Calendar.DAY_OF_MONTH, curr.get(Calendar.DAY_OF_MONTH) + 2);
		Date date = curr.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		date2 = df.format(date) + " 23:59";

		list.clear();
		list = (ArrayList<CalendarRemindInfo>) calendarRemindDbManager.queryThreeDaysRecords(date1, date2);
		// An empty window still shows one placeholder row telling the user to pull, which
		// getRecords later filters out by its content.
		if (list == null || list.size() < 1) {
			CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
			calendarRemindInfo.content = "没有内容，上下拉动试一试~~！";
			list.add(calendarRemindInfo);
		}

		adapter = new CalendarRemindListAdapter(mContext, list);
		lv_calendar_remind.setAdapter(adapter);
	}

	private void initheader() {
		header_bar = findViewById(R.id.header_bar);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		// Only the standalone entry gets the back and add buttons; in tabs the header bar is
		// hidden.
		if (fromhome != null && "home".equals(fromhome)) {
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_left.setVisibility(View.VISIBLE);
			tv_header_middle.setText("提醒列表");
			tv_header_right.setText("添加");
			ll_header_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The add screen receives the shared selected day (set to today in onResume)
					// as its default date.
					Intent intent = new Intent();
					intent.setClass(CalendarRemindListActivty.this, CalendarAddOrUpdateRemindActivity.class);
					// 传到添加提醒界面的日期变量calSelectDate
					intent.putExtra("calSelectDate", CalendarRemindActivity.calSelectDate);
					Analytics.trackEvent("云助手-"+UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "添加");
					startActivity(intent);
				}
			});
			ll_header_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();

				}
			});
		} else {
			header_bar.setVisibility(View.GONE);
		}

	}

	private ArrayList<CalendarRemindInfo> getRecords(List<CalendarRemindInfo> list) {

		// Both queries run on every call, bounded by the window edges date1 and date2.
		beforeDaysRecords = (ArrayList<CalendarRemindInfo>) calendarRemindDbManager.queryBeforeRecords(date1);
		afterDaysRecords = (ArrayList<CalendarRemindInfo>) calendarRemindDbManager.queryAfterRecords(date2);
		ArrayList<CalendarRemindInfo> arrayList = new ArrayList<CalendarRemindInfo>();
		// First pull was the top one: earlier records go in front of the current rows and pos
		// points at the first current row.
		if (!isHeader && isFooter) {
			flag = DOMN;
			pos = beforeDaysRecords.size();
			arrayList.addAll(beforeDaysRecords);
			if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
				arrayList.addAll(list);
			}
		}

		// First pull was the bottom one: later records are appended and today's rows stay at
		// position 0.
		if (isHeader && !isFooter) {
			flag = UP;
			pos = 0;
			if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
				arrayList.addAll(list);
			}
			arrayList.addAll(afterDaysRecords);
		}
		
		// Second pull: the current rows already hold one side, so only the other side is added.
		// E.g. top then bottom gives before + window, then before + window + after.
		if (!isHeader && !isFooter) {
			if (flag == DOMN) {
				pos = beforeDaysRecords.size();
				if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
					arrayList.addAll(list);
				}
				arrayList.addAll(afterDaysRecords);
			} else if (flag == UP) {
				pos = beforeDaysRecords.size();
				arrayList.addAll(beforeDaysRecords);
				if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
					arrayList.addAll(list);
				}
			}
		}

		// If nothing was found on any side, the placeholder row comes back so the list is never
		// empty.
		if (arrayList.size() == 0) {
			CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
			calendarRemindInfo.content = "没有内容，上下拉动试一试~~！";
			arrayList.add(calendarRemindInfo);
		}
		return arrayList;
	}

	/**
	 * 注册监听事件
	 */
	private void registerListener() {
		lv_calendar_remind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Rows titled "无内容，请添加！" open the add screen; rows with another non-empty title
				// open the detail screen by eventId; rows with an empty title do nothing.
				CalendarRemindInfo info = list.get(position);
				if (!StringUtils.isNullOrEmpty(info.title)) {
					if (info.title.equals("无内容，请添加！")) {
						Intent intent = new Intent(mContext, CalendarAddOrUpdateRemindActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, CalendarRemindContentDetailActivity.class);
						intent.putExtra("eventId", info.eventId);
						startActivity(intent);
					}

				}

			}
		});
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after the pull; once isFooter is false, later pulls just end the
				// animation.
				if (isFooter) {
					Analytics.trackEvent("云助手-"+UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "上提刷新");
					isFooter = false;
					MyHandler mh = new MyHandler(lv_calendar_remind);
					Message msg = Message.obtain();
					Bundle b = new Bundle();
					// Records are merged only when completing the footer returns true; otherwise
					// the message carries no "key" flag and the handler leaves the list unchanged.
					if (mPullToRefreshView.onFooterRefreshComplete()) {
						b.putBoolean("key", true);
						tempList = getRecords(list);
					}
					msg.setData(b);
					mh.sendMessage(msg);
				}

				// Ends the footer animation on every run, including pulls after the first.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isHeader) {
					Analytics.trackEvent("云助手-"+UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "下拉刷新");
					isHeader = false;
					MyHandler mh = new MyHandler(lv_calendar_remind);
					Message msg = new Message();
					Bundle b = new Bundle();
					if (mPullToRefreshView.onHeaderRefreshComplete()) {
						b.putBoolean("key", true);
						tempList = getRecords(list);
					}
					msg.setData(b);
					mh.sendMessage(msg);
				}

				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Created on the thread that runs the postDelayed runnable, so handleMessage updates the
	 * adapter on that same thread's looper.
	 */
	public class MyHandler extends Handler {
		ListView lv;

		public MyHandler() {
		}

		public MyHandler(ListView lv) {
			this.lv = lv;
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 该方法运行在UI线程中
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			Bundle b = msg.getData();
			if (b.getBoolean("key")) {

				// Updates the adapter first and then repoints list, so the next item click indexes
				// the new rows.
				adapter.update(tempList);
				list = tempList;

			}
		}
	}

	public class ViewHolder {
		public TextView tv_date;
		public TextView tv_content;
		public ImageView iv_clock_image;
		public TextView tv_time;
		public ImageView iv_remind_line;// 圆点竖线
	}

	/**
	 * Renders one row per CalendarRemindInfo and writes compareDateString as it goes.
	 */
	public class CalendarRemindListAdapter extends BaseListAdapter<CalendarRemindInfo> {

		public CalendarRemindListAdapter(Context context, List<CalendarRemindInfo> values) {
			super(context, values);

			compareDateString = "";
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.calendar_remind_list_item, null);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.iv_clock_image = (ImageView) convertView.findViewById(R.id.iv_clock_image);
				viewHolder.iv_remind_line = (ImageView) convertView.findViewById(R.id.iv_remind_line);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A blank object stands in if the lookup below throws, leaving beginDate empty so the
			// row falls into the placeholder branch.
			CalendarRemindInfo info = new CalendarRemindInfo();
			try {
				info = mValues.get(position);
				// Looks up the linked customer's name for every row each time the row is drawn.
				info.customerName = new CustomerDbManager(CalendarRemindListActivty.this).getCRDAndClientStatus(
						info.customerId).getName();

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rows with a beginDate are reminders; otherwise the row is drawn as the pull-to-load
			// placeholder. The date text turns a separate colour when the part before the first
			// space equals today's day string.
			if (!StringUtils.isNullOrEmpty(info.beginDate)) {
				// 今天的提醒日期使用单独的颜色
				if ((info.beginDate.split(" "))[0].equals(CalendarUtils.getDay(Calendar.getInstance()))) {
					viewHolder.tv_date.setTextColor(getResources().getColor(R.color.calendar_nongli_textcolor));
				} else {
					viewHolder.tv_date.setTextColor(getResources().getColor(R.color.select_key_one));
				}

				String string = CalendarUtils.changDate(info.beginDate);

				try {
					Date dates = CalendarUtils.getChineseDate(string);
					calendar.setTime(dates);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Labels longer than 23 characters are shown as is; shorter ones have "农历"
				// replaced by a space.
				if (CalendarUtils.getCurrentDayWeekChineseDay(calendar).length() > 23) {
					viewHolder.tv_date.setText(CalendarUtils.getCurrentDayWeekChineseDay(calendar));
				} else {
					viewHolder.tv_date
							.setText(CalendarUtils.getCurrentDayWeekChineseDay(calendar).replaceAll("农历", " "));
				}

				if (info.title.equals("无内容，请添加！")) {
					viewHolder.iv_clock_image.setVisibility(View.GONE);
					viewHolder.tv_time.setVisibility(View.GONE);
					viewHolder.tv_content.setText("无内容，请添加！");
				} else {
					viewHolder.iv_clock_image.setVisibility(View.VISIBLE);
					viewHolder.iv_remind_line.setVisibility(View.VISIBLE);
					// Without a customer, titles over 15 characters are cut to 15 plus "...".
					if (info.customerName == null) {
						if (info.title.length() > 15) {
							viewHolder.tv_content.setText(info.title.substring(0, 15) + "...");
						} else {
							viewHolder.tv_content.setText(info.title);
						}

					} else {
						// E.g. a 4-character name and 6-character title sum to 10 > 9, giving
						// "预约客户 " + name + " " + title of 16 characters, cut to 15 plus "..."; any
						// sum over 9 makes at least 16, so substring(0, 15) stays in range.
						if (info.customerName.length() + info.title.length() > 9) {
							String str = "预约客户 " + info.customerName + " " + info.title;
							viewHolder.tv_content.setText(str.substring(0, 15) + "...");
						} else {
							viewHolder.tv_content.setText("预约客户 " + info.customerName + " " + info.title);
						}
					}

					// Shows the text after the first space of beginDate as the time.
					viewHolder.tv_time.setText((info.beginDate.split(" "))[1]);
					viewHolder.tv_time.setVisibility(View.VISIBLE);
				}

				// Both branches give the same result: the date label shows only when the previous
				// row falls on a different day.
				if (string.equals(compareDateString)) {
					if (!equalsWithPosition(position, string)) {
						viewHolder.tv_date.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_date.setVisibility(View.GONE);
					}
					compareDateString = string;
				} else {
					compareDateString = string;

					if (equalsWithPosition(position, compareDateString)) {
						viewHolder.tv_date.setVisibility(View.GONE);
					} else {
						viewHolder.tv_date.setVisibility(View.VISIBLE);
					}
				}
			} else {
				viewHolder.tv_content.setText("没有内容，上下拉动试一试~~！");
				viewHolder.iv_clock_image.setVisibility(View.GONE);
				viewHolder.tv_date.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.iv_remind_line.setVisibility(View.GONE);

			}

			return convertView;
		}

		/**
		 * True only when the row above has the same converted day; the first row has none, so its
		 * date always shows.
		 */
		private boolean equalsWithPosition(int position, String lastDate) {
			boolean result = false;
			if (position > 0) {
				CalendarRemindInfo info = mValues.get(position - 1);
				if (lastDate.equals(CalendarUtils.changDate(info.beginDate))) {
					result = true;
				}
			}
			return result;
		}
	}
}
