/*
 * Shows a pull-to-refresh list of calendar reminders read from a local database, starting with the
 * window from today through the day after tomorrow. onResume rebuilds that window and re-arms both
 * pull directions. A header pull puts the records before the window in front, and a footer pull
 * adds the records after it, each at most once until the next onResume. Each pull callback builds
 * the merged rows in getRecords after a one-second delay and passes them through the tempList
 * field to MyHandler, which gives them to the adapter and makes them the current list. The adapter
 * shows a row's date label only when it differs from the row above, and tapping a row opens either
 * the add screen or that event's detail screen.
 */
package solrinor.app.xfb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.CalendarRemindInfo;
import solrinor.app.xfb.manager.CalendarRemindInfoDbManager;
import solrinor.app.xfb.view.PullToRefreshView;
import solrinor.app.xfb.view.PullToRefreshView.OnFooterRefreshListener;
import solrinor.app.xfb.view.PullToRefreshView.OnHeaderRefreshListener;

/**
 * 提醒的列表Activity
 */
public class CalendarRemindListActivty extends BaseActivity implements OnHeaderRefreshListener,
		OnFooterRefreshListener {
	private CalendarRemindInfoDbManager dcm;
	private LinearLayout ll_header_left, ll_header_right;
	PullToRefreshView mPullToRefreshView;
	private ListView lv_calendar_remind;

	/**
	 * Merged rows built by getRecords in a pull callback and read by MyHandler; the message
	 * carries only a flag, so the rows reach the handler through this field.
	 */
	private ArrayList<CalendarRemindInfo> tempList;
	/**
	 * Rows currently in the adapter; onItemClick indexes into it by list position, so it must be
	 * replaced whenever the adapter's rows change, as MyHandler does.
	 */
	private ArrayList<CalendarRemindInfo> list = new ArrayList<CalendarRemindInfo>();
	private ArrayList<CalendarRemindInfo> beforeDaysRecords = new ArrayList<CalendarRemindInfo>();
	private ArrayList<CalendarRemindInfo> afterDaysRecords = new ArrayList<CalendarRemindInfo>();
	Calendar calendar = Calendar.getInstance();
	Calendar todayCal = Calendar.getInstance();
	private CalendarRemindListAdapter adapter;
	/**
	 * True while that direction has not been merged since the last onResume; each pull callback
	 * clears its own flag before loading, which limits each direction to one load.
	 */
	private boolean isHeader = false;
	private boolean isFooter = false;
	Boolean isLastRow = false;
	/**
	 * Index of the first row of the three-day window in the merged list, used by onTodayButton.
	 */
	private int pos = 0;
	String date1, date2;
	private int DOMN = 1, UP = 2;
	/**
	 * Records which direction loaded first (DOMN after a header pull, UP after a footer pull), so
	 * the second pull knows which side is still missing.
	 */
	private int flag;
	public String compareDateString = "";

	public CalendarRemindListActivty() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-提醒列表页");
		setContentView(R.layout.xfb_calendar_remind_list);
		sendBroadcast(new Intent("com.solvivo.solrinor.activity.changedate").putExtra("date", "提醒列表"));
		CalendarRemindTabActivity calendarRemindTabActivity = (CalendarRemindTabActivity) getIntent()
				.getSerializableExtra("activity");
		if (calendarRemindTabActivity != null)
			calendarRemindTabActivity.calendarRemindListActivty = this;
		dcm = new CalendarRemindInfoDbManager(mContext);
		initView();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendBroadcast(new Intent("com.solvivo.solrinor.activity.changedate").putExtra("date", "提醒列表"));
		// Reloading here means that returning from the add or detail screen rebuilds the three-day
		// window and drops any rows merged by earlier pulls.
		initData();
		isHeader = true;
		isFooter = true;
		// Shared static date read by CalendarRemindActivity, reset to today each time this list is
		// shown.
		CalendarRemindActivity.calSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		lv_calendar_remind.setSelected(true);
		// 重新读取所有的数据
		CalendarRemindActivity.listAllRecords = dcm.queryAllRecords();
	}

	private void registerListener() {
		lv_calendar_remind.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				CalendarRemindInfo info = (CalendarRemindInfo) list.get(position);
				// Rows with a null or empty title ignore taps; the empty-day row opens the add
				// screen, and any other row opens its detail by eventId.
				if (!StringUtils.isNullOrEmpty(info.title)) {
					if (info.title.equals("无内容，请添加！")) {
						Intent intent = new Intent(mContext, CalendarRemindUpdateOrAddActivity.class);
						startActivity(intent);
					} else {
						// 点击事件为打开详情
						Analytics.trackEvent("新房帮app-2.6.1-提醒列表", "点击", "查看提醒详情");
						Intent intent = new Intent(mContext, CalenderRemindDetailActivity.class);
						intent.putExtra("eventId", info.eventId);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 跳转到今天提醒所在的位置
	 */
	public void onTodayButton() {
		// pos counts the records before the window in the merged list, so this scrolls to the
		// window's first row; until a header pull has merged rows it is 0.
		lv_calendar_remind.setSelection(pos);
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		lv_calendar_remind = (ListView) findViewById(R.id.lv_calendar_remind);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_header_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-日程提醒-提醒列表", "点击", "添加");
				Intent intent = new Intent();
				intent.setClass(mContext, CalendarRemindUpdateOrAddActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 从数据库中拿取数据
	 */
	private void initData() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// todayCal is fixed when the activity object is created, while curr is read fresh on each
		// call.
		date1 = CalendarUtils.getDay(todayCal) + " 00:00";
		Calendar curr = Calendar.getInstance();
		// Calendar is lenient by default, so adding 2 to the day rolls over the month: from 30
		// January, day 32 becomes 1 February.
		curr.set(Calendar.DATE, curr.get(Calendar.DATE) + 2);// 取当前天加上后两天的
		Date date = curr.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		date2 = df.format(date) + " 23:59";

		list.clear();
		list = (ArrayList<CalendarRemindInfo>) dcm.queryThreeDaysRecords(date1, date2);
		// When the query yields no rows, one row carrying only the pull hint stands in; getRecords
		// recognises it by that text and getItemView by its missing beginDate.
		if (list == null || list.size() < 1) {// 当为空的时候设置内容为没有内容，上下拉动试一试~~！
			CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
			calendarRemindInfo.content = "没有内容，上下拉动试一试~~！";
			list.add(calendarRemindInfo);
		}
		// A new adapter is built each time, and its constructor resets compareDateString.
		adapter = new CalendarRemindListAdapter(mContext, list);
		lv_calendar_remind.setAdapter(adapter);
	}

	/**
	 * 得到所有的Records集合
	 * 
	 * @return
	 */
	private ArrayList<CalendarRemindInfo> getRecords(List<CalendarRemindInfo> list) {
		beforeDaysRecords = (ArrayList<CalendarRemindInfo>) dcm.queryBeforeRecords(date1);
		afterDaysRecords = (ArrayList<CalendarRemindInfo>) dcm.queryAfterRecords(date2);
		ArrayList<CalendarRemindInfo> arrayList = new ArrayList<CalendarRemindInfo>();
		// Header pulled first: older records go in front and pos moves to where the window now
		// starts. With 4 older records and 3 in the window this gives 7 rows and pos 4.
		if (!isHeader && isFooter) {// 向下滑动
			flag = DOMN;
			pos = beforeDaysRecords.size();
			arrayList.addAll(beforeDaysRecords);
			// The hint row is left out so it never sits among real records.
			if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
				arrayList.addAll(list);
			}
		}
		// Footer pulled first: newer records go after the current rows, so the window stays at the
		// top and pos is 0.
		if (isHeader && !isFooter) {// 向上滑动
			flag = UP;
			pos = 0;
			if (!(list.size() == 1 && list.get(0).content.equals("没有内容，上下拉动试一试~~！"))) {
				arrayList.addAll(list);
			}
			arrayList.addAll(afterDaysRecords);

		}
		// With both flags cleared this is the second pull, and list already holds one side, so
		// only the other side is added. Continuing the example, a footer pull after the header
		// pull (flag DOMN) with 2 newer records gives 9 rows, and pos stays 4.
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
		// If the window and the added side are all empty, the hint row is shown again.
		if (arrayList.size() == 0) {
			CalendarRemindInfo calendarRemindInfo = new CalendarRemindInfo();
			calendarRemindInfo.content = "没有内容，上下拉动试一试~~！";
			arrayList.add(calendarRemindInfo);
		}
		return arrayList;
	}

	/**
	 * footer刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// View.postDelayed runs this on the UI thread after one second, so the database queries in
		// getRecords run there too.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFooter) {// 避免一次滑动刷新多次
					Analytics.trackEvent("新房帮app-2.6.1-提醒列表", "向下滑动", "刷新内容");
					isFooter = false;
					MyHandler mh = new MyHandler(lv_calendar_remind);
					Message msg = Message.obtain();
					Bundle b = new Bundle();
					// Rows are rebuilt only when onFooterRefreshComplete returns true; otherwise
					// the message is sent without the key and MyHandler leaves the list unchanged.
					if (mPullToRefreshView.onFooterRefreshComplete()) {
						b.putBoolean("key", true);
						tempList= getRecords(list);
					}
					msg.setData(b);
					mh.sendMessage(msg);
				}
				// Runs whether or not the block above ran, so a repeat pull after the one-time
				// load still gets the completion call.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * header的刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Same once-only rule as the footer, but for records before the window.
				if (isHeader) {

					isHeader = false;
					MyHandler mh = new MyHandler(lv_calendar_remind);
					Message msg = new Message();
					Bundle b = new Bundle();
					if (mPullToRefreshView.onHeaderRefreshComplete()) {
						b.putBoolean("key", true);
						tempList= getRecords(list);
					}
					msg.setData(b);
					mh.sendMessage(msg);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		ListView lv;

		public MyHandler() {
		}

		public MyHandler(ListView lv) {
			this.lv = lv;
		}

		public MyHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The key is set only when getRecords filled tempList; replacing list keeps item
			// clicks and the next getRecords call in step with the rows shown.
			if (msg.getData().getBoolean("key")) {
				adapter.update(tempList);
				list = tempList;
			}
		}
	}

	/**
	 * Child views of one row, stored in the row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView tv_date;
		public TextView tv_time;
		public ImageView iv_clock_image, iv_remind_line;
		public TextView tv_content;
	}

	public class CalendarRemindListAdapter extends BaseListAdapter<CalendarRemindInfo> {
		public CalendarRemindListAdapter(Context context, List<CalendarRemindInfo> values) {
			super(context, values);
			compareDateString = "";
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xfb_calendar_remind_list_item, null);
				viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.iv_clock_image = (ImageView) convertView.findViewById(R.id.iv_clock_image);
				viewHolder.iv_remind_line = (ImageView) convertView.findViewById(R.id.iv_remind_line);
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// If the lookup throws, the blank info created here is drawn instead.
			CalendarRemindInfo info = new CalendarRemindInfo();
			try {
				info = mValues.get(position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!StringUtils.isNullOrEmpty(info.beginDate)) {
				// beginDate is split at its first space: the date part picks the colour for today
				// versus other days, and the part after it becomes tv_time below.
				if (info.beginDate.split(" ")[0].equals(CalendarUtils.getDay(Calendar.getInstance()))) {
					viewHolder.tv_date.setTextColor(getResources().getColor(R.color.calendar_nongli_textcolor));

				} else {
					viewHolder.tv_date.setTextColor(getResources().getColor(R.color.select_key_one));
				}
				String string = CalendarUtils.changDate(info.beginDate);
				Date dates = null;
				try {
					dates = CalendarUtils.getChineseDate(string);
					// calendar is a shared field reused for every row; if parsing fails it keeps
					// the previous row's date.
					calendar.setTime(dates);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 通过calendar 获得字符串
				if (CalendarUtils.getCurrentDayWeekChineseDay(calendar).length() > 23) {
					viewHolder.tv_date.setText(CalendarUtils.getCurrentDayWeekChineseDay(calendar));
				} else {
					viewHolder.tv_date.setText(CalendarUtils.getCurrentDayWeekChineseDay(calendar).replaceAll("农历", " "));
				}

				if (info.title.equals("无内容，请添加！")) {
					viewHolder.iv_clock_image.setVisibility(View.GONE);
					viewHolder.tv_time.setVisibility(View.GONE);
					viewHolder.tv_content.setText("无内容，请添加！");
				} else {
					viewHolder.iv_clock_image.setVisibility(View.VISIBLE);
					viewHolder.iv_remind_line.setVisibility(View.VISIBLE);
					// Title is trimmed and has its newlines removed before its length is measured,
					// and the cleaned title is written back onto the record.
					info.title = info.title.trim();
					info.title = info.title.replace("\n", "");
					if (info.customerName == null) {
						if (info.title.length() > 15) {
							String title = info.title.substring(0, 15) + "...";
							viewHolder.tv_content.setText(title);
						} else {
							viewHolder.tv_content.setText(info.title);
						}
					} else {
						// The text is a 5-character prefix plus name, a space and title, so a
						// combined length over 9 makes it longer than 15 and the cut at 15 stays
						// in range. A name of 4 and a title of 6 give 16 characters, cut to 15
						// plus "..."; a name of 3 and a title of 6 give exactly 15, shown whole.
						if ((info.customerName.length() + info.title.length()) > 9) {
							String title = "预约客户 " + info.customerName + " " + info.title;
							viewHolder.tv_content.setText(title.substring(0, 15) + "...");
						} else {
							viewHolder.tv_content.setText("预约客户 " + info.customerName + " " + info.title);
						}
					}
					viewHolder.tv_time.setText(info.beginDate.split(" ")[1]);
					viewHolder.tv_time.setVisibility(View.VISIBLE);
				}
				if (string.equals(compareDateString)) {
					// The date shows unless the row above has the same date, so row 0 always
					// shows it, even when the date matches one left over from an earlier draw.
					if (!equalsWithPosition(position, string)) {
						viewHolder.tv_date.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tv_date.setVisibility(View.GONE);
					}
					compareDateString = string;
				} else {
					// Both branches set visibility the same way through equalsWithPosition, and
					// both store this row's date.
					compareDateString = string;
					if (equalsWithPosition(position, compareDateString)) {
						viewHolder.tv_date.setVisibility(View.GONE);
					} else {
						viewHolder.tv_date.setVisibility(View.VISIBLE);
					}

				}
			} else {
				// A row without beginDate is drawn as the pull hint, with the date, time, clock
				// and line views all hidden.
				viewHolder.tv_content.setText("没有内容，上下拉动试一试~~！");
				viewHolder.iv_clock_image.setVisibility(View.GONE);
				viewHolder.tv_date.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.iv_remind_line.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * True only when an earlier row exists and its converted beginDate equals lastDate, so row
		 * 0 always gets false.
		 */
		private boolean equalsWithPosition(int position, String lastDate) {
			boolean b = false;
			if (position > 0) {
				CalendarRemindInfo info = mValues.get(position - 1);
				if (lastDate.equals(CalendarUtils.changDate(info.beginDate))) {
					b = true;
				}
			}
			return b;
		}

	}

}
