/*
 * Shows two paged lists of orders fetched through AgentApi.getQueryResult2ByPullXml, switched by a
 * radio group: a list with a fixed status filter and a schedule list the user can narrow with four
 * pop-up filter menus. Each tab change, retry, footer tap or filter choice starts an AsyncTask.
 * Its onPostExecute toggles the content, empty and error layouts, moves a single shared "load
 * more" footer between the two lists and advances that tab's page counter. Choices from
 * PopMenuFragment come back through MyPopMenuViewOnSelectListener.getValue, which stores them in
 * the filter fields and reloads schedule page 1. Tapping a row opens a detail screen, and request
 * codes 500 and 600 plus the isrefreshcalendar flag decide when the list reloads on return.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.adapter.YuyueListCZAdapter;
import com.solvivo.agent.adapter.eb.EB_Rent_DaikanListAdapter;
import com.solvivo.agent.entity.DaikancalendarItem;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.YuyueCZItem;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the radio group's listener and as the listener for MainActivity's right-button
 * callbacks. It also takes clicks on the four filter headers and on the dimming overlay through
 * onClick.
 */
public class EB_Rent_DaiKanListActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, MainActivity.OnClickRightBtnListener {
	/**
	 * Kept as a field only so showFragmentMenu and dismissPopFragment can reuse the name; each of
	 * them begins a fresh transaction before using it.
	 */
	private FragmentTransaction fragmentTransaction;
	private LinearLayout yuyuelist_error, ll_list_nodata, ll_list_content,
			ll_sift;
	private RadioGroup rg_yuyue;
	private RadioButton rb_yuyue, rb_calendar;
	/**
	 * Single footer view shared by both lists. A view can be attached to only one parent, so the
	 * load handlers detach it from one list before adding it to the other.
	 */
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private NewPullToRefreshListView yuyuelistview;
	private NewPullToRefreshListView daikancalendarlistview;
	private View ll_report_zhezhao;
	private String fromhome, fromMainLeft, now;
	private TextView tv_nodata;
	/**
	 * Next page index to request for each tab. It is reset to 1 before a fresh load and raised
	 * only after a successful, non-empty response, so a failed "load more" asks for the same page
	 * again.
	 */
	private int page = 1, calendarpage = 1;
	/**
	 * Sent as the PageSize request parameter. The footer logic compares against
	 * AgentConstants.PAGE_SIZE instead, so the two values have to stay equal for the footer to
	 * appear and disappear at the right time.
	 */
	private String pagesize = "20";
	private List<DaikancalendarItem> calendarlist;
	private List<YuyueCZItem> yuyueczlist;
	private YuyueListCZAdapter yuyueListAdapter;
	private EB_Rent_DaikanListAdapter daiKanListAdapter;
	/**
	 * Holds the latest request for each tab so a new load can cancel one that is still running.
	 */
	private YuyueAsyncTask yuyueAsyncTask = null;
	private DaikanCalendarAsyncTask daikanCalendarAsyncTask = null;
	/**
	 * Loading dialog shared by both tasks. Whichever task is active binds its dismiss listener to
	 * it, and closing the dialog cancels that task.
	 */
	private Dialog dialog;
	private RelativeLayout rl_status, rl_time, rl_guest, rl_house;

	private String[] status, time;
	private String[] guest = new String[] {};
	private String[] house = new String[] {};
	private View line_status, line_time, line_guest, line_house;
	private PopMenuFragment popMenuFragment = null;
	private ArrayList<MenuItem> menuItems;
	private SparseArray<Integer> backgrounds;
	/**
	 * Selection state handed to the pop-up for each header, in the order status, time, customer,
	 * house. getSelect must run before any of them is used.
	 */
	private ArrayList<Integer> select1 = null, select2 = null, select3 = null,
			select4 = null;
	/**
	 * One slot per filter header, passed to showDialog. Only slot 0 is changed afterwards, in
	 * getValue, where it holds the index of the chosen status, or -1 when the name is not in the
	 * status array.
	 */
	private int[] flag = new int[4];
	/**
	 * Records which header's pop-up is open, 1 to 4, and 0 when none is. Tapping the same header a
	 * second time compares against this value and closes the menu.
	 */
	private int currentLine = 0;
	/**
	 * Filter values sent with every schedule request. They are filled from the pop-up in getValue
	 * and reset to their defaults when the schedule tab is selected.
	 */
	private String orderStatus = "", startTime = "", endTime = "",
			customerNum = "", customerName = "";
	private String houseNum = "", projName = "";
	/**
	 * Preset chosen in the time pop-up, as reported back in getValue (-1, 0 or 1). It is passed to
	 * the pop-up again so the menu reopens with the same preset.
	 */
	private int selectedIndex = -1;
	/**
	 * Set when a schedule row opens its detail screen, so onResume reloads the schedule on return.
	 * Every finished load clears it, so only that one return triggers a refresh.
	 */
	private boolean isrefreshcalendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the value "home" gets the titled header with the add button; any other value,
		// including a missing extra, gets the bare layout.
		fromhome = getIntent().getStringExtra("ishome");
		fromMainLeft = getIntent().getStringExtra("isMainLeft");
		if (fromhome != null && "home".equals(fromhome)) {
			setView(R.layout.eb_rent_daikanlist);
			setTitle("带看管理");
			setRight1Drawable(R.drawable.dianshang_title_jiahao);
		} else {
			setContentView(R.layout.eb_rent_daikanlist);
		}
		// Views must be bound before listeners are registered, and initData comes last because
		// checking the first radio button immediately starts a load.
		initView();
		registerListener();
		initData();
	}

	private void initView() {
		rg_yuyue = (RadioGroup) findViewById(R.id.rg_yuyue);
		rb_yuyue = (RadioButton) findViewById(R.id.rb_yuyue);
		rb_calendar = (RadioButton) findViewById(R.id.rb_calendar);
		yuyuelistview = (NewPullToRefreshListView) findViewById(R.id.yuyuelistcz);
		daikancalendarlistview = (NewPullToRefreshListView) findViewById(R.id.daikancalendar);
		yuyuelist_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		ll_list_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_list_content = (LinearLayout) findViewById(R.id.ll_list_content);
		ll_sift = (LinearLayout) findViewById(R.id.ll_sift);

		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time);
		rl_guest = (RelativeLayout) findViewById(R.id.rl_guest);
		rl_house = (RelativeLayout) findViewById(R.id.rl_house);
		line_status = findViewById(R.id.line_status);
		line_time = findViewById(R.id.line_time);
		line_guest = findViewById(R.id.line_guest);
		line_house = findViewById(R.id.line_house);

		footmore = LayoutInflater.from(mContext)
				.inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
	}

	private void registerListener() {
		rg_yuyue.setOnCheckedChangeListener(this);
		// Both lists share one click handler, which tells them apart by the parent view and also
		// detects taps on the footer.
		yuyuelistview.setOnItemClickListener(new ItemClick());
		daikancalendarlistview.setOnItemClickListener(new ItemClick());
		yuyuelist_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The error layout serves as a retry button. It reloads page 1 of whichever tab is
				// checked.
				if (rb_yuyue.isChecked()) {
					page = 1;
					getYuyueListDate();
				} else if (rb_calendar.isChecked()) {
					calendarpage = 1;
					getDaikanCalendarListDate();
				}
			}
		});

		rl_status.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_guest.setOnClickListener(this);
		rl_house.setOnClickListener(this);
		ll_report_zhezhao.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;
		case R.id.rl_status:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "订单状态");
			showDialog(status, flag[0], "订单状态");
			break;
		case R.id.rl_time:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "约看时间");
			showDialog(time, flag[1], "约看时间");
			break;
		case R.id.rl_guest:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "查找客户");
			showDialog(guest, flag[2], "查找客户");
			break;
		case R.id.rl_house:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "查找房源");
			showDialog(house, flag[3], "查找房源");
			break;
		default:
			break;
		}
	}

	private void initData() {
		status = getResources().getStringArray(R.array.daikanguanli_status);
		time = getResources().getStringArray(R.array.daikanricheng_time);
		// Checking this button fires onCheckedChanged and starts the first load. The adapters
		// created below already exist by the time the result arrives, because onPostExecute runs
		// only after this method returns on the main thread.
		rb_yuyue.setChecked(true);
		// Default status filter for the schedule list. onCheckedChanged and getValue restore this
		// same string when the first status entry is chosen.
		orderStatus = "1,2,4,5,-1";
		now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		startTime = "";
		endTime = "";
		yuyueczlist = new ArrayList<YuyueCZItem>();
		calendarlist = new ArrayList<DaikancalendarItem>();
		daiKanListAdapter = new EB_Rent_DaikanListAdapter(mContext,
				calendarlist, "1");
		daikancalendarlistview.setAdapter(daiKanListAdapter);
		yuyueListAdapter = new YuyueListCZAdapter(mContext, yuyueczlist);
		yuyuelistview.setAdapter(yuyueListAdapter);
		flag[0] = 0;
		flag[1] = 0;
		flag[2] = 0;
		flag[3] = 0;
		// Must run before the schedule tab can be checked, because that branch of onCheckedChanged
		// writes into select1.
		getSelect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when a schedule row was opened and the schedule tab is still showing. This
		// keeps the list current after the detail screen returns.
		if (isrefreshcalendar && rb_calendar.isChecked()) {
			isrefreshcalendar = false;
			calendarpage = 1;
			getDaikanCalendarListDate();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_yuyue) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "新订单");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-新订单页");
			// Closes any open filter pop-up and hides every layout, so nothing from the other tab
			// stays visible until this tab's response decides what to show.
			dismissPopFragment();
			allViewGone();
			page = 1;
			getYuyueListDate();
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看日程页-租赁", "点击", "带看日程");
			Analytics.showPageView("搜房帮-" + UtilsLog.version
					+ "-A-列表-带看管理页-租赁");
			dismissPopFragment();
			allViewGone();
			calendarpage = 1;
			// Resets every schedule filter, including the status pop-up selection in select1, so
			// switching to this tab always loads page 1 unfiltered. flag[0] is left as it was.
			orderStatus = "1,2,4,5,-1";
			select1.set(0, 0);
			startTime = "";
			endTime = "";
			selectedIndex = -1;
			customerNum = "";
			customerName = "";
			houseNum = "";
			projName = "";
			getDaikanCalendarListDate();
		}
	}

	/**
	 * Hides the filter bar, the list, the error layout and the empty layout; the load handlers
	 * then show whichever one applies.
	 */
	private void allViewGone() {
		ll_sift.setVisibility(View.GONE);
		ll_list_content.setVisibility(View.GONE);
		yuyuelist_error.setVisibility(View.GONE);
		ll_list_nodata.setVisibility(View.GONE);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-列表-带看日程页-租赁", "点击", "新增带看");
		Intent intent = new Intent(this, EB_Rent_AddNewOrderActivity.class);
		intent.putExtra("isfrom", "zu");
		// Request code 600 is matched in onActivityResult, which reloads the schedule when a new
		// order comes back with RESULT_OK.
		startActivityForResult(intent, 600);
	}

	@Override
	public void handlerRightBtn() {
		Analytics.trackEvent("搜房帮-" + UtilsLog.version
				+ "-A-列表-带看日程页-租赁", "点击", "新增带看");
		Intent intent = new Intent(this, EB_Rent_AddNewOrderActivity.class);
		intent.putExtra("isfrom", "zu");
		startActivityForResult(intent, 600);
	}

	@Override
	public void handlerRightBtn2() {

	}

	@Override
	public void handlerMiddle() {
	}

	private void getYuyueListDate() {
		// Cancels a request that is still running before starting a new one, so an older response
		// cannot replace or append to the list after a newer request has started.
		if (yuyueAsyncTask != null
				&& AsyncTask.Status.RUNNING == yuyueAsyncTask.getStatus()) {
			yuyueAsyncTask.cancel(true);
		}
		yuyueAsyncTask = new YuyueAsyncTask();
		yuyueAsyncTask.execute();
	}

	private void getDaikanCalendarListDate() {
		if (daikanCalendarAsyncTask != null
				&& AsyncTask.Status.RUNNING == daikanCalendarAsyncTask
						.getStatus()) {
			daikanCalendarAsyncTask.cancel(true);
		}
		daikanCalendarAsyncTask = new DaikanCalendarAsyncTask();
		daikanCalendarAsyncTask.execute();
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The footer loads the next page without resetting the page counter, because the
				// counter already points at the page after the last one loaded.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载...");
					if (rb_yuyue.isChecked()) {
						getYuyueListDate();
					} else if (rb_calendar.isChecked()) {
						getDaikanCalendarListDate();
					}
				} else {
					// positions are offset by one for the pull-to-refresh header
					if (parent.equals(yuyuelistview)) {
						Intent intent = new Intent(EB_Rent_DaiKanListActivity.this,EB_Rent_DaiKanOrderDetailActivity.class);
						intent.putExtra("orderid",yuyueczlist.get(position - 1).orderid);
						intent.putExtra("isfrom", "zu");
						intent.putExtra("isFuZe",true);
						// Request code 500 is matched in onActivityResult, which reloads this list
						// from page 1 on a RESULT_OK return. Schedule rows use startActivity
						// instead and rely on isrefreshcalendar and onResume.
						startActivityForResult(intent, 500);
					}else if (parent.equals(daikancalendarlistview)) {
						isrefreshcalendar = true;
						Intent intent = new Intent(
								EB_Rent_DaiKanListActivity.this,
								EB_Rent_DaiKanOrderDetailActivity.class);
						intent.putExtra("orderid",
								calendarlist.get(position - 1).orderid);
						intent.putExtra("isfrom", "zu");
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both branches need a non-null result intent and RESULT_OK, and each reloads only if its
		// own tab is still selected. A result that arrives while the other tab is showing is
		// ignored.
		if (data != null && requestCode == 500 && resultCode == RESULT_OK
				&& rb_yuyue.isChecked()) {
			page = 1;
			getYuyueListDate();
		}
		if (data != null && requestCode == 600 && resultCode == RESULT_OK
				&& rb_calendar.isChecked()) {
			isrefreshcalendar = false;
			calendarpage = 1;
			getDaikanCalendarListDate();
		}
	}

	private class YuyueAsyncTask extends
			AsyncTask<String, Void, QueryResult2<YuyueCZItem>> {

		@Override
		protected QueryResult2<YuyueCZItem> doInBackground(String... params) {
			// Builds the request from the logged-in user's agent id, city and verify code, plus
			// paging and fixed Status and OrderBy values. None of the schedule filter fields are
			// sent here.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "getagentorders");
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("PageSize", pagesize);
			maps.put("PageIndex", "" + page);
			maps.put("Status", "0,-2");
			maps.put("OrderBy", "Other");
			QueryResult2<YuyueCZItem> result = null;
			// Any exception leaves result null, and onPostExecute handles null as a network
			// failure.
			try {
				result = AgentApi.getQueryResult2ByPullXml(maps,
						"agentleaseorderresultdto", YuyueCZItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears only for a first-page load. "Load more" relies on the footer's
			// progress bar instead.
			if (page == 1 && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// closing the loading dialog aborts this request
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						YuyueAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(QueryResult2<YuyueCZItem> result) {
			super.onPostExecute(result);
			// Drops a response that arrives after the user has switched to the schedule tab, so it
			// cannot overwrite that tab's views.
			if (!rb_yuyue.isChecked()) {
				return;
			}
			isrefreshcalendar = false;
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					int count = 0;
					// A null or empty count is read as 0, which leads to the empty layout.
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.parseInt(result.count);
					}
					if (count > 0) {
						yuyuelist_error.setVisibility(View.GONE);
						ll_list_nodata.setVisibility(View.GONE);
						ll_list_content.setVisibility(View.VISIBLE);
						yuyuelistview.setVisibility(View.VISIBLE);
						daikancalendarlistview.setVisibility(View.GONE);
						// A page shorter than PAGE_SIZE is the last one, so the footer is removed.
						// Otherwise the footer is shown while the total exceeds the rows loaded so
						// far. For example, if PAGE_SIZE is 20 and count is 45: page 1 adds the
						// footer (45 > 20), page 2 keeps it (45 > 40), and page 3 returns 5 rows
						// and removes it.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (yuyuelistview.getFooterViewsCount() > 0) {
								yuyuelistview.removeFooterView(footmore);
							}
						} else {
							if (yuyuelistview.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE * page) {
								// Detaches the shared footer from the schedule list first, because
								// the same view cannot sit in two lists at once.
								daikancalendarlistview.removeFooterView(footmore);
								yuyuelistview.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE * page) {
								yuyuelistview.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						if (page == 1) {
							// Page 1 replaces the list reference with the response list, while
							// later pages append to it. ItemClick reads the field, so row
							// positions always match the list passed to the adapter.
							yuyueczlist = result.getList();
						} else {
							yuyueczlist.addAll(result.getList());
						}
						yuyueListAdapter.update(yuyueczlist);
						yuyuelistview.onRefreshComplete();
						// The counter advances only here, after a successful non-empty response,
						// so it always names the next page to fetch.
						page++;
					} else {
						tv_nodata.setText("暂无数据");
						yuyuelist_error.setVisibility(View.GONE);
						ll_list_nodata.setVisibility(View.VISIBLE);
						ll_list_content.setVisibility(View.GONE);
					}
				} else {
					// A response that is not "1" shows the full error layout, whatever page was
					// requested, and toasts the server's message.
					yuyuelist_error.setVisibility(View.VISIBLE);
					ll_list_nodata.setVisibility(View.GONE);
					ll_list_content.setVisibility(View.GONE);
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常!");
				// A failed first page replaces the screen with the retry layout. A failed later
				// page keeps the rows already loaded and turns the footer into a retry button.
				if (page == 1) {
					yuyuelist_error.setVisibility(View.VISIBLE);
					ll_list_nodata.setVisibility(View.GONE);
					ll_list_content.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled request, whether superseded by a newer one or stopped by closing the
			// dialog, ends on the tap-to-retry error layout.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			yuyuelist_error.setVisibility(View.VISIBLE);
			ll_list_nodata.setVisibility(View.GONE);
			ll_list_content.setVisibility(View.GONE);
		}

	}

	private class DaikanCalendarAsyncTask extends
			AsyncTask<String, Void, QueryResult2<DaikancalendarItem>> {

		@Override
		protected QueryResult2<DaikancalendarItem> doInBackground(
				String... params) {
			// Same message name as the order list, but the status, see-time range, customer and
			// house filters come from the fields getValue fills. CustomerPhone is always sent
			// empty.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "getagentorders");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("status", orderStatus);
			maps.put("SeeTimeStart", startTime);
			maps.put("SeeTimeEnd", endTime);
			maps.put("PurposeNumber", customerNum);
			maps.put("CustomerName", customerName);
			maps.put("CustomerPhone", "");
			maps.put("HouseNumber", houseNum);
			maps.put("Projname", projName);
			maps.put("PageSize", pagesize);
			maps.put("PageIndex", "" + calendarpage);
			QueryResult2<DaikancalendarItem> result = null;
			try {
				result = AgentApi.getQueryResult2ByPullXml(maps,
						"agentleaseorderresultdto", DaikancalendarItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is already showing rather than stacking a second one. The
			// dismiss listener below is then rebound, so closing that dialog cancels this task.
			if (calendarpage == 1
					&& (dialog == null || !dialog.isShowing())
					&& !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null && dialog.isShowing()) {
				// closing the loading dialog aborts this request
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						DaikanCalendarAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onPostExecute(QueryResult2<DaikancalendarItem> result) {
			super.onPostExecute(result);
			// Clearing the flag here means a later onResume will not reload again until another
			// schedule row is opened.
			isrefreshcalendar = false;
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					int count = 0;
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.parseInt(result.count);
					}
					if (count > 0) {
						// The filter bar stays visible with data and when the result is empty, so
						// the user can still change filters. On errors it is hidden.
						ll_sift.setVisibility(View.VISIBLE);
						yuyuelist_error.setVisibility(View.GONE);
						ll_list_nodata.setVisibility(View.GONE);
						ll_list_content.setVisibility(View.VISIBLE);
						yuyuelistview.setVisibility(View.GONE);
						daikancalendarlistview.setVisibility(View.VISIBLE);
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							if (daikancalendarlistview.getFooterViewsCount() > 0) {
								daikancalendarlistview.removeFooterView(footmore);
							}
						} else {
							// Same footer rule as the order list, using calendarpage. The shared
							// footer is detached from the order list before it is added here.
							if (daikancalendarlistview.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE
											* calendarpage) {
								yuyuelistview.removeFooterView(footmore);
								daikancalendarlistview.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE
									* calendarpage) {
								daikancalendarlistview
										.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}

						// Page 1 replaces the schedule list and later pages append to it, as in
						// the order list.
						if (calendarpage == 1) {
							calendarlist = result.getList();
						} else {
							calendarlist.addAll(result.getList());
						}
						daiKanListAdapter.update(calendarlist);

						daikancalendarlistview.onRefreshComplete();
						calendarpage++;
					} else {
						ll_sift.setVisibility(View.VISIBLE);
						tv_nodata.setText("暂无数据");
						ll_list_content.setVisibility(View.GONE);
						yuyuelist_error.setVisibility(View.GONE);
						ll_list_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					ll_sift.setVisibility(View.GONE);
					ll_list_content.setVisibility(View.GONE);
					ll_list_nodata.setVisibility(View.GONE);
					yuyuelist_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接异常!");
				// As with the order list, only a failed first page replaces the screen with the
				// retry layout. Later pages offer a retry through the footer text.
				if (calendarpage == 1) {
					ll_sift.setVisibility(View.GONE);
					ll_list_content.setVisibility(View.GONE);
					ll_list_nodata.setVisibility(View.GONE);
					yuyuelist_error.setVisibility(View.VISIBLE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			ll_sift.setVisibility(View.GONE);
			ll_list_content.setVisibility(View.GONE);
			ll_list_nodata.setVisibility(View.GONE);
			yuyuelist_error.setVisibility(View.VISIBLE);
		}

	}

	private BaseListAdapter adapter() {
		BaseListAdapter daikancalendarAdapter = new BaseListAdapter(mContext,
				calendarlist) {

			@Override
			protected View getItemView(View convertView, int position) {
				ViewHolder viewholder = null;
				if (convertView == null) {
					viewholder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.daikan_calendarlist_item, null);
					viewholder.daikandate = (TextView) convertView
							.findViewById(R.id.daikandate);
					viewholder.daikaninfo = (TextView) convertView
							.findViewById(R.id.daikaninfo);
					convertView.setTag(viewholder);
				} else {
					viewholder = (ViewHolder) convertView.getTag();
				}
				DaikancalendarItem info = calendarlist.get(position);
				if (!StringUtils.isNullOrEmpty(info.date)) {
					viewholder.daikandate.setText(info.date + "  ("
							+ info.week + ")");
					if ("1".equals(info.istoday)) {
						viewholder.daikandate.setTextColor(getResources()
								.getColor(R.color.gma_bottom_btn_text));
					} else {
						viewholder.daikandate.setTextColor(getResources()
								.getColor(R.color.black));
					}
				} else {
					viewholder.daikandate.setVisibility(View.GONE);
				}
				try {
					if (!StringUtils.isNullOrEmpty(info.confirmedordercount)) {
						viewholder.daikaninfo.setText("("
								+ info.confirmedordercount + "未带看)");
					} else {
						viewholder.daikaninfo.setVisibility(View.GONE);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				return convertView;
			}
		};
		return daikancalendarAdapter;
	}

	private class ViewHolder {
		private TextView daikandate;
		private TextView daikaninfo;
	}

	/**
	 * Dismisses a loading dialog that is still showing, so it is not left attached to the
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Each list starts with as many entries as its pop-up expects: one for status and customer,
	 * three for time (starting at -1) and four for house. getValue later overwrites entries 0 of
	 * select1 and select2.
	 */
	private void getSelect() {
		select1 = new ArrayList<Integer>();
		select1.add(0, 0);
		select2 = new ArrayList<Integer>();
		select2.add(0, -1);
		select2.add(1, 0);
		select2.add(2, 0);
		select3 = new ArrayList<Integer>();
		select3.add(0, 0);
		select4 = new ArrayList<Integer>();
		select4.add(0, 0);
		select4.add(1, 0);
		select4.add(2, 0);
		select4.add(3, 0);
	}

	/**
	 * Turns each string into a menu item and applies the same background drawable to entries 0 to
	 * 5. The title string then decides which selection list and line number (1 to 4) are passed to
	 * showFragmentMenu, and any title not matched falls through to the house menu.
	 */
	private void showDialog(String[] content, int flags, String title) {
		ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
		MenuItem menuItem;
		for (int i = 0; i < content.length; i++) {
			menuItem = new MenuItem();
			menuItem.setName(content[i]);
			menuItems.add(menuItem);
		}
		SparseArray<Integer> backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);
		if ("订单状态".equals(title)) {
			showFragmentMenu(menuItems, 1, backgrounds, title, select1, 1);
		} else if ("约看时间".equals(title)) {
			showFragmentMenu(menuItems, 6, backgrounds, title, select2, 2);
		} else if ("查找客户".equals(title)) {
			showFragmentMenu(menuItems, 7, backgrounds, title, select3, 3);
		} else {
			showFragmentMenu(menuItems, 7, backgrounds, title, select4, 4);
		}
	}

	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int num,
			SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			// Exceptions from the fragment transaction are swallowed. In that case currentLine has
			// already changed even though no menu may be showing.
			try {
				fragmentTransaction = getSupportFragmentManager()
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(
						R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, customerNum,
								customerName);
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, houseNum, projName);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, startTime, endTime,
								selectedIndex);
					} else {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line);
					}
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction
							.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				} else {
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance_zm();
					if (line == 3) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, customerNum,
								customerName);
					} else if (line == 4) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, houseNum, projName);
					} else if (line == 2) {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line, startTime, endTime,
								selectedIndex);
					} else {
						popMenuFragment.setMenuItems(menuItems, num,
								backgrounds, title, line);
					}
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment
							.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
					fragmentTransaction
							.replace(R.id.popFragment, popMenuFragment)
							.commitAllowingStateLoss();
					ll_report_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Does nothing when no pop-up is open. Otherwise it removes the fragment, hides the dimming
	 * overlay and resets currentLine to 0, so the next header tap opens a menu rather than closing
	 * one.
	 */
	private void dismissPopFragment() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			ll_report_zhezhao.setVisibility(View.GONE);
			popMenuFragment = null;
			currentLine = 0;
		}
	}

	/**
	 * Only getValue reacts; the two getSelects callbacks are left empty. Every call to getValue
	 * closes the pop-up and reloads schedule page 1 with the updated filters.
	 */
	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
		@Override
		public void getSelects(ArrayList<Integer> selects, int line) {

		}

		@Override
		public void getSelects(ArrayList<Integer> selects, int line,
				String selectName) {

		}

		@Override
		public void getValue(ArrayList allName, String title, int line) {
			dismissPopFragment();
			switch (line) {
			case 1:
				UtilsLog.e("info", "===" + (String) allName.get(0));
				String allNames = (String) allName.get(0);
				// Maps the chosen name back to its index in the status array. For example, the
				// second name gives index 1 and orderStatus "1", and index 3 gives "-1". A name
				// not found gives -1, which matches no branch and leaves orderStatus unchanged.
				flag[0] = Arrays.asList(status).indexOf(allNames);
				select1.set(0, flag[0]);
				if (flag[0] == 0) {
					orderStatus = "1,2,4,5,-1";
				} else if (1 == flag[0]) {
					orderStatus = "1";
				} else if (2 == flag[0]) {
					orderStatus = "2";
				} else if (3 == flag[0]) {
					orderStatus = "-1";
				} else if (4 == flag[0]) {
					orderStatus = "4";
				} else if (5 == flag[0]) {
					orderStatus = "5";
				}
				break;
			case 2:
				UtilsLog.e("info", "===" + (String) allName.get(0) + "..."
						+ (String) allName.get(1) + "..."
						+ (String) allName.get(2));
				// The first value picks the preset, and only "0", "1" or "-1" update it. The
				// second and third values always become the see-time start and end, even when the
				// preset is unchanged.
				if ("0".equals(allName.get(0))) {
					select2.set(0, 0);
					selectedIndex = 0;
				} else if ("1".equals(allName.get(0))) {
					select2.set(0, 1);
					selectedIndex = 1;
				} else if ("-1".equals(allName.get(0))) {
					select2.set(0, -1);
					selectedIndex = -1;
				}
				startTime = (String) allName.get(1);
				endTime = (String) allName.get(2);
				break;
			case 3:
				UtilsLog.e("info", "===" + (String) allName.get(0) + "..."
						+ (String) allName.get(1));
				customerNum = (String) allName.get(0);
				customerName = (String) allName.get(1);
				// The customer and house searches are mutually exclusive: choosing one clears the
				// other's fields, so a request never carries both.
				houseNum = "";
				projName = "";
				break;
			case 4:
				UtilsLog.e("info", "===" + (String) allName.get(0) + "..."
						+ (String) allName.get(1));
				houseNum = (String) allName.get(0);
				projName = (String) allName.get(1);
				customerNum = "";
				customerName = "";
				break;
			default:
				break;
			}
			// Every pop-up choice restarts the schedule list at page 1 with the new filters.
			calendarpage = 1;
			getDaikanCalendarListDate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the pop-up whenever the activity pauses, so it is not still open when the user
		// comes back.
		dismissPopFragment();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOnkey = false;
		// While a pop-up is open, Back only closes it and consumes the key; otherwise the key goes
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && popMenuFragment != null) {
			dismissPopFragment();
			isOnkey = true;
		} else {
			isOnkey = super.onKeyDown(keyCode, event);
		}
		return isOnkey;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself closes the pop-up before the normal touch
		// handling runs.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

}
