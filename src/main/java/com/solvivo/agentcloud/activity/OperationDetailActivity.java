/*
 * Shows a paged list of in/out transaction records fetched from a server, filtered by direction
 * type and by one calendar month. onCreate builds the views and listeners, then calls getData,
 * which cancels any running GetOperationDetailAsy, resets pageIndex to 1 and starts a new task.
 * The task posts inouttype, starttime, endtime and the page index, parses the JSON reply with
 * Gson, and then in onPostExecute replaces or appends rows in the shared list before passing them
 * to DateAdapter. Scrolling to the end loads the next page only after a full page, and the filter
 * popup and month-picker dialog both restart loading from page 1.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.json.OperationDetailEntity;
import com.solvivo.agentcloud.entity.json.OperationRootEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.PullToRefreshListView;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks from every registered view come to onClick here, so each clickable view id needs a case
 * there.
 */
public class OperationDetailActivity extends BaseActivity {
	private ImageView ivBack;
	private TextView tv_operation_screen_time;
	private LinearLayout ll_operation_detail, ll_operation_screen, ll_operation_screen_time;
	private RelativeLayout rl_select_agent_top,rlNoData;
	private LinearLayout ll_operation_net_error;
	private PopupWindow mPopWindow;
	private View popView,view_operation;
	private TextView tv_screen_all, tv_screen_distribution, tv_screen_recovery;
	private Dialog mDialog;
	private PullToRefreshListView lvDate;
	private View more;
	private LinearLayout llMessageLoading;
	private TextView loadMoreButton;
	private TextView tvLastItem;
	private List<OperationDetailEntity> mList = new ArrayList<OperationDetailEntity>();
	private DateAdapter dateAdapter;
	/**
	 * The load-more gate needs isScroll (last row visible), page (last response was a full page)
	 * and isLoading false; isLoading is cleared after each response.
	 */
	private boolean isScroll = false, page = false, isLoading;
	private GetOperationDetailAsy detailAsy;
	/**
	 * starttime and endtime stay null until a month is confirmed in the date dialog, and are sent
	 * as they are in every request.
	 */
	private String starttime;
	private String endtime;

	/**
	 * Year wheel index 0 is START_YEAR, so a year maps to index year - START_YEAR and back by
	 * adding it.
	 */
	private static int START_YEAR = 1990, END_YEAR = 2100;
	TextView tv_set_time_pop = null;
	WheelView wheel_year = null, wheel_month = null, wheel_day = null,
			wheel_hour = null, wheel_minute = null;
	/**
	 * Month numbers as strings, compared with String.valueOf(month + 1); a month in neither list
	 * is February and gets the leap-year check.
	 */
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };
	/**
	 * Each entry is two digits and a comma, three characters wide, so substring(index * 3) starts
	 * the list at the entry after the chosen hour.
	 */
	String item = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,00";
	String[] items;
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * 0 makes updatePopText show a year-month-day date; any other value shows an hour range from
	 * the hour and minute wheels.
	 */
	int kind = 0;
	String parten = "00";
	/**
	 * Pads to two digits, e.g. 3 becomes "03", so months and days match the yyyy-MM-dd form the
	 * request times use.
	 */
	DecimalFormat decimal = new DecimalFormat(parten);
	PopupWindow popupWindow = null;
	TextView tv_see_time_year = null, tv_see_time_begain = null,
			tv_see_time_end = null, tv_client_history = null, tv_title = null;

	/**
	 * Stays -1 when the platform dimension is not found; it is only logged.
	 */
	private int statusBarHeight = -1;
	private String inouttype = "9";// 7：分配 8：回收 9：全部
	private String fangcoinid;// 查询方币Id
	/**
	 * Pages are 1-based; the request sends the literal "20" as page size, so pageSize must stay 20
	 * for the full-page checks to work.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Holds the rows gathered so far; page 1 replaces it with the response list and later pages
	 * append to it.
	 */
	private List<OperationDetailEntity> list = new ArrayList<OperationDetailEntity>(); // 明细列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_operation_detail);
		// initView must run before registListener, because the listeners attach to the views it
		// looks up; getData runs last so the first page loads once everything is wired.
		initData();
		initView();
		registListener();
		getData();
	}

	private void initData() {
		getStatusBarHeight();
		UtilsLog.d("url", "状态栏高度 = " + statusBarHeight);
	}

	private void initView() {
		ll_operation_detail = (LinearLayout) findViewById(R.id.ll_operation_detail);
		rl_select_agent_top = (RelativeLayout) findViewById(R.id.rl_select_agent_top);
		ivBack = (ImageView) findViewById(R.id.iv_selectbroker_back);
		ll_operation_screen = (LinearLayout) findViewById(R.id.ll_operation_screen);
		view_operation = findViewById(R.id.view_operation);
		ll_operation_net_error = (LinearLayout)findViewById(R.id.ll_operation_net_error);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		tv_operation_screen_time = (TextView) findViewById(R.id.tv_operation_screen_time);
		ll_operation_screen_time = (LinearLayout)findViewById(R.id.ll_operation_screen_time);
		// popView is inflated once and reused by each PopupWindow that showPop creates, so the
		// filter TextViews found below keep their listeners across popups.
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_house_currency_screen, null);
		/** 筛选布局 **/
		tv_screen_all = (TextView) popView.findViewById(R.id.tv_screen_all);
		tv_screen_distribution = (TextView) popView
				.findViewById(R.id.tv_screen_distribution);
		tv_screen_recovery = (TextView) popView
				.findViewById(R.id.tv_screen_recovery);
		lvDate = (PullToRefreshListView) findViewById(R.id.lv_date);
		// The footer is inflated here but only added to the list in onPostExecute, once a full
		// page arrives.
		more = LayoutInflater.from(this).inflate(R.layout.xft_message_bottom,null);
		llMessageLoading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tvLastItem = (TextView) more.findViewById(R.id.tv_last_item);
		// The adapter is given mList; each later load copies rows into it through updateDatas.
		dateAdapter = new DateAdapter(this, mList);
		lvDate.setAdapter(dateAdapter);
	}

	/** 获取状态栏高度 **/
	private void getStatusBarHeight() {
		// getIdentifier returns 0 when the dimension does not exist, which leaves statusBarHeight
		// at -1.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			/** 根据资源ID获取响应的尺寸值 **/
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
	}

	private void registListener() {
		ivBack.setOnClickListener(this);
		ll_operation_screen.setOnClickListener(this);
		tv_screen_all.setOnClickListener(this);
		tv_screen_distribution.setOnClickListener(this);
		tv_screen_recovery.setOnClickListener(this);
		ll_operation_net_error.setOnClickListener(this);
		ll_operation_screen_time.setOnClickListener(this);
		// The pull list calls upDateAction while scrolling and upDateRefresh when it wants more
		// rows; together they drive paging.
		lvDate.setUpDate(new PullToRefreshListView.UpDate() {

			@Override
			public void upDateRefresh() {
				// 刷新
				if (isScroll && page && !isLoading) {
					llMessageLoading.setVisibility(View.VISIBLE);
					loadMoreButton
							.setText("正在努力加载中······");
					tvLastItem.setVisibility(View.GONE);
					page = false;
					detailAsy = new GetOperationDetailAsy();
					detailAsy.execute();
				}
			}

			@Override
			public void upDateAction(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 刷新监听
				isScroll = false;
				// True once the last row is on screen, e.g. first 10 plus 8 visible reaches a
				// total of 18.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						isScroll = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_selectbroker_back:
			finish();
			break;
			
		case R.id.ll_operation_screen:
			showPop();
			break;
			
		case R.id.ll_operation_screen_time:
			showDialog();
			break;
			
		// Tapping the network-error view retries from page 1 with the current filters.
		case R.id.ll_operation_net_error:
			getData();
			break;
			
		case R.id.tv_screen_all:
			// Each filter option closes the popup, highlights itself, sets the type and reloads
			// from page 1.
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(tv_screen_all, tv_screen_distribution,
					tv_screen_recovery);
			inouttype = "9";
			getData();
			break;

		case R.id.tv_screen_distribution:
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(tv_screen_distribution, tv_screen_all,
					tv_screen_recovery);
			inouttype = "7";
			getData();
			break;

		case R.id.tv_screen_recovery:
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(tv_screen_recovery, tv_screen_all,
					tv_screen_distribution);
			inouttype = "8";
			getData();
			break;

		default:
			break;
		}
	}

	/**
	 * <p>
	 * Title: showPop
	 * </p>
	 * <p>
	 * Description: 筛选框显示
	 * </p>
	 */
	private void showPop() {
		// A click toggles the popup. With no popup it builds and shows one; if it is showing, it
		// is dismissed and dropped; if it exists but is hidden (e.g. closed by an outside touch),
		// it is rebuilt and shown.
		if (mPopWindow == null) {
			mPopWindow = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			// A translucent black backdrop, whose alpha is then set to 200 out of 255, dims the
			// screen behind the filter options.
			mPopWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
			mPopWindow.getBackground().setAlpha(200);
			mPopWindow.setOutsideTouchable(true);
			// Below API 24 it drops directly under the top bar. From API 24 its height is set to
			// screen height minus the bar's bottom edge, e.g. 1920 - 300 = 1620 px, so it fills
			// only the area below the bar.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
				mPopWindow.showAsDropDown(rl_select_agent_top, 0, 0);
			}else{
				Rect rect = new Rect();
	            rl_select_agent_top.getGlobalVisibleRect(rect);
	            int h = rl_select_agent_top.getResources().getDisplayMetrics().heightPixels - rect.bottom;
				mPopWindow.setHeight(h);
				mPopWindow.showAsDropDown(rl_select_agent_top);
			}
			mPopWindow.update();
		} else {
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
				mPopWindow = null;
			} else {
				mPopWindow = null;
				mPopWindow = new PopupWindow(popView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				mPopWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
				mPopWindow.getBackground().setAlpha(200);
				mPopWindow.setOutsideTouchable(true);
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
					mPopWindow.showAsDropDown(rl_select_agent_top, 0, 0);
				}else{
					Rect rect = new Rect();
		            rl_select_agent_top.getGlobalVisibleRect(rect);
		            int h = rl_select_agent_top.getResources().getDisplayMetrics().heightPixels - rect.bottom;
					mPopWindow.setHeight(h);
					mPopWindow.showAsDropDown(rl_select_agent_top);
				}
				mPopWindow.update();		}
		}
	}

	/**
	 * The first argument gets the highlighted colour and background and the other two get the grey
	 * style, so callers pass the chosen option first.
	 */
	private void setBackgroundChange(TextView textView1, TextView textView2,
			TextView textView3) {
		textView1.setTextColor(mContext.getResources().getColor(
				R.color.shape_gradient_background1));
		textView1.setBackgroundResource(R.drawable.shape_screen_lan_bg);
		textView2.setTextColor(mContext.getResources().getColor(
				R.color.textidentity));
		textView2.setBackgroundResource(R.drawable.shape_screen_hui_bg);
		textView3.setTextColor(mContext.getResources().getColor(
				R.color.textidentity));
		textView3.setBackgroundResource(R.drawable.shape_screen_hui_bg);
	}

	/**
	 * Binds each record to a row showing time, a signed amount, an icon and a direction label
	 * taken from its status code.
	 */
	private class DateAdapter extends BaseListAdapter {

		private LayoutInflater inflater;
		private List<OperationDetailEntity> list = new ArrayList<OperationDetailEntity>();

		public DateAdapter(Context context, List<OperationDetailEntity> values) {
			super(context, values);
			// The list field points at the list passed in, so the activity's mList and this
			// adapter share the same rows.
			list = values;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null argument keeps the current rows but still notifies the list to redraw.
		 */
		public void updateDatas(List<OperationDetailEntity> list) {
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
			}
			this.notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			// Row views are recycled: a new row is inflated only when there is none to reuse, and
			// its holder is kept in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_house_currency_main, null);
				holder.iv_item_operation_icon = (ImageView) convertView
						.findViewById(R.id.iv_item_operation_icon);
				holder.tv_item_operation_context = (TextView) convertView
						.findViewById(R.id.tv_item_operation_context);
				holder.tv_item_operation_pirce = (TextView) convertView
						.findViewById(R.id.tv_item_operation_pirce);
				holder.tv_item_operation_time = (TextView) convertView
						.findViewById(R.id.tv_item_operation_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OperationDetailEntity entity = list.get(position);

			// An empty time is set to "" so a recycled row does not keep the previous record's
			// time.
			if (!StringUtils.isNullOrEmpty(entity.createtime)) {
				holder.tv_item_operation_time.setText(entity.createtime);
			} else {
				holder.tv_item_operation_time.setText("");
			}
			if(!StringUtils.isNullOrEmpty(entity.status)){
				// Codes 2, 5, 7 and 10 show a minus amount with the outgoing icon, and 4, 6 and 8
				// show a plus amount with the incoming icon. Any other code sets none of these
				// three views.
				switch (entity.status) {
				case "2":
				case "5":
				case "7":
				case "10":
					holder.tv_item_operation_pirce.setText("-"+entity.fangcoinQuantity);
					holder.iv_item_operation_icon.setImageResource(R.drawable.house_currency_zhichu);
					holder.tv_item_operation_context.setText("转出");
					break;
				case "4":
				case "6":
				case "8":
					holder.tv_item_operation_pirce.setText("+"+entity.fangcoinQuantity);
					holder.iv_item_operation_icon.setImageResource(R.drawable.house_currency_shouru);
					holder.tv_item_operation_context.setText("转入");
					break;

				default:
					break;
				}
			}

			return convertView;
		}

		class ViewHolder {
			public ImageView iv_item_operation_icon; // 图标
			public TextView tv_item_operation_context, // 交易原因
					tv_item_operation_time, // 交易时间
					tv_item_operation_pirce; // 交易金额

		}
	}

	private void getData() {
		// cancel(true) stops a pending task from delivering its result to onPostExecute, so an
		// older request cannot overwrite the new one.
		if (detailAsy != null) {
			if (!detailAsy.isCancelled()) {
				detailAsy.cancel(true);
			}
		}
		// Resetting to 1 makes onPostExecute replace the list instead of appending.
		pageIndex = 1;
		detailAsy = new GetOperationDetailAsy();
		detailAsy.execute();
	}
	private class GetOperationDetailAsy extends AsyncTask<Void, Void, OperationRootEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is only made when none exists, so overlapping loads share one progress
			// dialog.
			if (!isFinishing() && mDialog == null) {
				mDialog = Utils.showProcessDialog(OperationDetailActivity.this,"正在加载...");
			}
		}

		@Override
		protected OperationRootEntity doInBackground(Void... params) {
			OperationRootEntity entity = null;
			// Any exception, from network, user info or JSON parsing, is caught and null is
			// returned, which onPostExecute treats as a network failure.
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjyqg_getfangcoininoutJSON");
				map.put("sfut", mApp.getUserInfo().sfut_cookie);
				map.put("sfyt", mApp.getUserInfo().sfyt);
				map.put("inouttype", inouttype);
				map.put("starttime", starttime);
				map.put("endtime", endtime);
				map.put("fangcoinid", fangcoinid);
				map.put("pageindex", "" + pageIndex);
				map.put("pagesize", "20");
				map.put("isincludefrozeninfo", "");
				String s = AgentApi.getStringPost(map);
				entity = new Gson().fromJson(s, OperationRootEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return entity;
		}

		@Override
		protected void onPostExecute(OperationRootEntity result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			// All three content views are hidden first, then only one of list, no-data or error is
			// shown again.
			lvDate.setVisibility(View.GONE);
			ll_operation_net_error.setVisibility(View.GONE);
			rlNoData.setVisibility(View.GONE);
			if (result != null) {
				UtilsLog.d("url", result.toString());
				// Rows are shown only when code is "1" and total is positive; any other reply
				// shows the no-data view.
				if ("1".equals(result.code)&&Integer.parseInt(result.total) > 0) {
					lvDate.setVisibility(View.VISIBLE);
					// Page 1 replaces the rows and later pages append, so the adapter always
					// receives the full set.
					if (pageIndex == 1) {
						if (list != null) {
							list.clear();
						}
						list = result.getData();
					} else {
						list.addAll(result.getData());
					}
					dateAdapter.updateDatas(list);
					// A full page with no footer adds the loading footer. A short page removes it,
					// since there is no more data. A full page with the footer already present
					// just resets its loading text.
					if (lvDate.getFooterViewsCount() == 0
							&& result.getData().size() == pageSize) {
						lvDate.addFooterView(more);
						llMessageLoading.setVisibility(View.VISIBLE);
						loadMoreButton.setText("正在努力加载中······");
						tvLastItem.setVisibility(View.GONE);
					} else if (result.getData().size() < pageSize) {
						lvDate.removeFooterView(more);
					} else {
						llMessageLoading.setVisibility(View.VISIBLE);
						loadMoreButton.setText("正在努力加载中······");
						tvLastItem.setVisibility(View.GONE);
					}
					// Only a full page advances paging, e.g. 20 rows on page 1 sets pageIndex to 2
					// and page to true; 13 rows leaves both, so no further load starts.
					if (result.getData().size() == pageSize) {
						pageIndex++;
						page = true;
					}
				}else{
					rlNoData.setVisibility(View.VISIBLE);
				}
				// After a first-page load the list jumps back to the top.
				if (pageIndex == 1 && list.size() > 0) {
					lvDate.setSelection(0);
				}
			} else {
				Utils.toastFailNet(OperationDetailActivity.this);
				ll_operation_net_error.setVisibility(View.VISIBLE);
			}
			// Runs on every branch so the pull list leaves its refreshing state and further loads
			// can start.
			lvDate.onRefreshComplete();
			isLoading = false;
		}

	};

	/**
	 * <p>
	 * Title: showDialog
	 * </p>
	 * <p>
	 * Description: 日期选择
	 * </p>
	 */
	private void showDialog() {
		// A new dialog is built on each call, with only the year and month wheels visible.
		Utils.hideSoftKeyBoard(OperationDetailActivity.this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.calendar_type_picker, null);
		Button btn_ok, btn_cancel;
		btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);
		tv_set_time_pop = (TextView) popView
				.findViewById(R.id.tv_set_time_pop);
		tv_title.setText("设置日期");
		wheel_year.setVisibility(View.VISIBLE);
		wheel_month.setVisibility(View.VISIBLE);
		wheel_day.setVisibility(View.GONE);
		wheel_hour.setVisibility(View.GONE);
		wheel_minute.setVisibility(View.GONE);
		tv_set_time_pop.setText(getDateTime(Utils.getDate()));
		// The current date string is split on "-", and its first three parts are read as year,
		// month and day; the month becomes a 0-based wheel index.
		String yearMonthDay = Utils.getDateTime(Utils.getDate()).toString();
		String year1 = yearMonthDay.split("-")[0];
		String month1 = yearMonthDay.split("-")[1];
		String day1 = yearMonthDay.split("-")[2];
		final int year = Integer.valueOf(year1);
		final int month = Integer.valueOf(month1) - 1;
		final int day = Integer.valueOf(day1);
		wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR,
				END_YEAR));
		wheel_year.setCyclic(true);
		// E.g. 2024 selects index 2024 - 1990 = 34.
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);
		wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);
		wheel_day.setCyclic(true);
		// The day wheel range follows the current month. For February a year divisible by 4 but
		// not by 100, or divisible by 400, gets 29 days, e.g. 2000 gives 29 and 1900 gives 28.
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0))
				wheel_day
						.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
			else
				wheel_day
						.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
		}
		wheel_day.setCurrentItem(day - 1);
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// E.g. year index 34 and month index 2 give "2024-03". starttime becomes
				// "2024-03-01 00:00:00" and endtime "2024-03-31 23:59:59" through
				// getLastDayOfMonth, then the list reloads from page 1.
				tv_operation_screen_time.setText((wheel_year.getCurrentItem() + START_YEAR)+ "-" + decimal.format((wheel_month.getCurrentItem() + 1)));
				starttime = tv_operation_screen_time.getText().toString()+"-01 00:00:00";
				endtime = getLastDayOfMonth(""+(wheel_year.getCurrentItem() + START_YEAR), ""+decimal.format((wheel_month.getCurrentItem() + 1)))+" 23:59:59";
				UtilsLog.d("url", "开始时间 = " + starttime);
				UtilsLog.d("url", "结束时间 = " + endtime);
				getData();
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is 300 units wide, scaled by ChatManager.density.
		lp.width = (int) (300 * ChatManager.density);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * A year change can change February's length, so the day range is rebuilt for the shown month.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						31));
			} else if (list_little.contains(String.valueOf(wheel_month
					.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0)
						|| (year_num % 400 == 0))
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 28));
			}
			updatePopText(wheel);
		}
	};

	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Wheel values are 0-based, so 1 is added to match the month lists.
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
						30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year
						.getCurrentItem() + START_YEAR) % 100 != 0)
						|| ((wheel_year.getCurrentItem() + START_YEAR) % 400 == 0))
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,
							1, 28));
			}
			updatePopText(wheel);
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		public void onScrollingFinished(WheelView wheel) {
			// Only the hour wheel rebuilds the minute wheel, which then starts at the entry after
			// the chosen hour, e.g. hour index 2 gives "03" first.
			if (wheel == wheel_hour) {
				items = item.substring(wheel_hour.getCurrentItem() * 3).split(
						",");
				wheel_minute.setViewAdapter(new ArrayWheelAdapter<String>(
						mContext, items));
				wheel_minute.setCurrentItem(0);
			}
			updatePopText(wheel);
		}

	};

	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * 跟新popwindow变化的值
	 * 
	 */
	private void updatePopText(WheelView wheel) {
		// With kind 0 it shows e.g. "2024-03-05". Otherwise it shows the chosen hour and the
		// picked minute entry as "HH:00 - NN:00".
		if (kind == 0)
			tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
					+ "-" + decimal.format((wheel_month.getCurrentItem() + 1))
					+ "-" + decimal.format((wheel_day.getCurrentItem() + 1)));
		else
			tv_set_time_pop.setText(decimal.format(wheel_hour.getCurrentItem())
					+ ":00 - "
					+ decimal.format(Integer.parseInt(items[wheel_minute
							.getCurrentItem()])) + ":00");

		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.update();
	}

	/**
	 * 转换的yyyy-MM日期 2012-11-21 15:20 ---> 2012-11
	 */
	private String getDateTime(String time) {
		// If parsing fails, d stays the current date, so the current year and month are returned.
		if (StringUtils.isNullOrEmpty(time)) {
			return "";
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
			Date d = new Date();
			try {
				d = formatter.parse(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			time = f.format(d);
			return time;
		}
	}
	/** 
	 * 获取指定月份的最后一天 
	 */
	private String getLastDayOfMonth(String year1, String month1) {
		int year = Integer.parseInt(year1);
		int month = Integer.parseInt(month1);
		Calendar cal = Calendar.getInstance();
		// Day is set to 1 before the year and month so that today's day, e.g. the 31st, cannot
		// carry the result into the next month. getActualMaximum then gives e.g. 29 for February
		// 2024, and the result is "2024-02-29".
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// 设置年份   
		cal.set(Calendar.YEAR, year);
		// 设置月份   
		cal.set(Calendar.MONTH, month - 1);
		// 获取某月最大天数   
		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置日历中月份的最大天数   
		cal.set(Calendar.DAY_OF_MONTH, lastDay);
		// 格式化日期   
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String lastDayOfMonth = sdf.format(cal.getTime());
		return lastDayOfMonth;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialog and popup windows are dismissed so they are not left attached to the
		// destroyed activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	};

}
