/*
 * Shows the paged transaction history for the FangCoinId passed in the launching intent, filtered
 * by a type picked in a drop-down popup and by a month picked in a wheel dialog. Each filter
 * change and the error-retry tap go through getData, which resets to page 1 and starts
 * GetOperationDetailAsy. That task posts the filter fields, page index and session values through
 * AgentApi and parses the reply with Gson. Its onPostExecute replaces or appends rows, switches
 * between the list, error and empty views, and decides whether another page may be loaded when the
 * list is scrolled to its end. The fields inouttype, starttime, endtime and pageIndex are read by
 * the background task, so they must be set before it starts.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.solvivo.agentcloud.ui.window.FixedPopWindow;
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
 * 账单详情
 */
public class BillingDetailsActivity extends BaseActivity {
	private ImageView ivBack;
	private LinearLayout ll_operation_screen;// 筛选按钮
	private View view_operation;
	private LinearLayout ll_operation_net_error; // 加载失败布局
	LinearLayout llNodata; // 无数据
	ImageView ivNodata; // 无数据
	private TextView tv_operation_screen_time;
	private LinearLayout ll_operation_screen_time;// 时间筛选按钮
	/**
	 * Inflated once in initView; each FixedPopWindow that showPop creates wraps this same view, so
	 * the filter highlight set by setBackgroundChange survives closing and reopening the popup.
	 */
	private View popView;
	private TextView tv_screen_all; // 全部
	private TextView tv_screen_distribution; // 分发
	private TextView tv_screen_recovery;// 收回
	private TextView tv_screen_frozen; // 冻结
	private TextView tv_screen_unfreeze; // 解冻
	View v_vacancy; // 空白处隐藏筛选框

	private PullToRefreshListView lvDate;
	private DateAdapter dateAdapter;// 账单适配器
	private Dialog mDialog;// 加载框
	private LinearLayout llMessageLoading;
	private TextView loadMoreButton;
	private TextView tvLastItem;
	private View more;
	/**
	 * Backing list handed to DateAdapter; the adapter clears and refills this exact instance in
	 * updateDatas.
	 */
	private List<OperationDetailEntity> mList = new ArrayList<OperationDetailEntity>();
	/**
	 * Only the most recent task is held, so getData can cancel it before starting a fresh
	 * first-page request.
	 */
	private GetOperationDetailAsy detailAsy;

	/**
	 * Both stay null until a month is confirmed in the date dialog; until then they are put into
	 * the request map as null values.
	 */
	private String starttime; // 开始时间
	private String endtime; // 结束时间
	private String fangCoinId; // 房币id
	private FixedPopWindow mPopWindow;// 筛选弹框

	/**
	 * isScroll is true while the last row is on screen; page is true only after a full page
	 * arrived, so both together gate loading the next page.
	 */
	private boolean isScroll = false;
	private boolean page = false;

	// 日期
	TextView tv_see_time_year;
	TextView tv_see_time_begain;
	TextView tv_see_time_end;
	TextView tv_set_time_pop = null;
	TextView tv_title;
	WheelView wheel_year = null;
	WheelView wheel_month = null;
	WheelView wheel_day = null;
	WheelView wheel_hour = null;
	WheelView wheel_minute = null;
	/**
	 * Offset between a year wheel index and the year it shows: index 0 is 1990, and year 2024 is
	 * index 34.
	 */
	private static  int START_YEAR = 1990, END_YEAR = 2100;
	String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
	String months_little[] = { "4", "6", "9", "11" };
	/**
	 * Each entry is two digits plus a comma, three characters, which the hour scroll handler
	 * relies on when it cuts this string by index times three.
	 */
	String item = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,00";
	
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	// 用于区分是日期还是时间段
	int kind = 0;
	private boolean isLoading;
	/**
	 * Set only by the hour scroll handler; updatePopText indexes it with the minute wheel position
	 * when kind is not 0.
	 */
	String[] items;
	String parten = "00";
	/**
	 * Pads month and hour numbers to two digits, so month 2 becomes "02" in the yyyy-MM text and
	 * the request times.
	 */
	DecimalFormat decimal = new DecimalFormat(parten);
	PopupWindow popupWindow = null;

	/**
	 * Only selects which empty-state image is shown when a reply has no rows.
	 */
	private boolean isFiltered = false; //是否为筛选结果

	/**
	 * Sent unchanged as the inouttype parameter; the values 1, 3 and 9 also make the request ask
	 * for frozen info.
	 */
	private String inouttype="9";// 1冻结 //2消耗 //3解冻 //4充值 //5提现//6返还 //7分发 //8收回//9全部

	/**
	 * Page to request next; getData resets it to 1, and onPostExecute advances it after each full
	 * page.
	 */
	private int pageIndex = 1;
	/**
	 * Compared with the size of each reply; the request itself sends the literal "20", so both
	 * must stay equal for the paging checks to hold.
	 */
	private int pageSize = 20;

	/**
	 * Accumulated rows across pages; onPostExecute replaces it on page 1 and appends to it
	 * afterwards, then copies it into the adapter.
	 */
	private List<OperationDetailEntity> list = new ArrayList<OperationDetailEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billing_details);
		initData();
		initView();
		registListener();
		getData();
	}

	private void initData(){
		// May be null if the intent carries no such extra; the value is put into the request as
		// is.
		fangCoinId = getIntent().getStringExtra("FangCoinId");
	}
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_selectbroker_back);
		ll_operation_screen = (LinearLayout) findViewById(R.id.ll_operation_screen);
		view_operation = findViewById(R.id.view_operation);
		ll_operation_net_error = (LinearLayout) findViewById(R.id.ll_operation_net_error);
		llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ivNodata = (ImageView) findViewById(R.id.iv_billing_nodata);
		tv_operation_screen_time = (TextView) findViewById(R.id.tv_operation_screen_time);
		ll_operation_screen_time = (LinearLayout) findViewById(R.id.ll_operation_screen_time);
		popView = LayoutInflater.from(this).inflate(
				R.layout.pop_billing_detail_filter, null);
		tv_screen_all = (TextView) popView.findViewById(R.id.tv_screen_all);
		tv_screen_distribution = (TextView) popView
				.findViewById(R.id.tv_screen_distribution);
		tv_screen_recovery = (TextView) popView
				.findViewById(R.id.tv_screen_recovery);
		tv_screen_frozen = (TextView) popView
				.findViewById(R.id.tv_screen_frozen);
		tv_screen_unfreeze = (TextView) popView
				.findViewById(R.id.tv_screen_unfreeze);
		v_vacancy = popView.findViewById(R.id.v_vacancy);
		lvDate = (PullToRefreshListView) findViewById(R.id.lv_date);
		// Footer for paging; it is only attached to the list once a reply returns a full page.
		more = LayoutInflater.from(this).inflate(R.layout.xft_message_bottom,
				null);
		llMessageLoading = (LinearLayout) more
				.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tvLastItem = (TextView) more.findViewById(R.id.tv_last_item);

		// The adapter holds mList, not list, so rows reach the screen only through updateDatas.
		dateAdapter = new DateAdapter(this, mList);
		lvDate.setAdapter(dateAdapter);
	}

	private void registListener() {
		ivBack.setOnClickListener(this);
		ll_operation_screen.setOnClickListener(this);
		tv_screen_all.setOnClickListener(this);
		tv_screen_distribution.setOnClickListener(this);
		tv_screen_recovery.setOnClickListener(this);
		tv_screen_frozen.setOnClickListener(this);
		tv_screen_unfreeze.setOnClickListener(this);
		ll_operation_net_error.setOnClickListener(this);
		ll_operation_screen_time.setOnClickListener(this);
		v_vacancy.setOnClickListener(this);
		// upDateAction tracks whether the end of the list is visible; upDateRefresh uses that to
		// start the next page.
		lvDate.setUpDate(new PullToRefreshListView.UpDate() {

			@Override
			public void upDateRefresh() {
				// A next page loads only when the list end is visible and the last reply filled a
				// page; a partial page leaves page false, so further scrolling requests nothing.
				if (isScroll && page && !isLoading) {
					llMessageLoading.setVisibility(View.VISIBLE);
					loadMoreButton.setText("正在努力加载中······");
					tvLastItem.setVisibility(View.GONE);
					// Cleared before execute so repeated refresh callbacks during this load cannot
					// start a second request for the same page.
					page = false;
					detailAsy = new GetOperationDetailAsy();
					detailAsy.execute();
				}
			}

			@Override
			public void upDateAction(int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isScroll = false;
				// For example, first row 10 with 11 rows visible out of 21 gives 21 >= 21, so the
				// end is reached.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					isScroll = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The five filter cases share one pattern: close the popup, highlight the chosen text by
		// its position in the argument list, set inouttype, and reload from page 1 keeping any
		// chosen month.
		switch (v.getId()) {
		case R.id.iv_selectbroker_back://关闭当前页面
			finish();
			break;
		case R.id.ll_operation_screen://筛选
			showPop();
			break;
		case R.id.ll_operation_screen_time://选择时间
			showDialog();
			break;
		case R.id.ll_operation_net_error://网络错误
			getData();
			break;
		// Index 0 to 4 follows the argument order all, distribution, recovery, frozen, unfreeze,
		// and each case sends the matching inouttype 9, 7, 8, 1 or 3.
		case R.id.tv_screen_all://全部
			isFiltered = false;
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(0, tv_screen_all, tv_screen_distribution,
					tv_screen_recovery, tv_screen_frozen, tv_screen_unfreeze);
			inouttype = "9";
			getData();
			break;
		case R.id.tv_screen_distribution://分发
			isFiltered = true;
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(1, tv_screen_all, tv_screen_distribution,
					tv_screen_recovery, tv_screen_frozen, tv_screen_unfreeze);
			inouttype = "7";
			getData();
			break;
		case R.id.tv_screen_recovery://收回
			isFiltered = true;
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(2, tv_screen_all, tv_screen_distribution,
					tv_screen_recovery, tv_screen_frozen, tv_screen_unfreeze);
			inouttype = "8";
			getData();
			break;
		case R.id.tv_screen_frozen://冻结
			isFiltered = true;
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(3, tv_screen_all, tv_screen_distribution,
					tv_screen_recovery, tv_screen_frozen, tv_screen_unfreeze);
			inouttype = "1";
			getData();
			break;
		case R.id.tv_screen_unfreeze://解冻
			isFiltered = true;
			if (mPopWindow != null) {
				mPopWindow.dismiss();
			}
			setBackgroundChange(4, tv_screen_all, tv_screen_distribution,
					tv_screen_recovery, tv_screen_frozen, tv_screen_unfreeze);
			inouttype = "3";
			getData();
			break;

		case R.id.v_vacancy://关闭筛选框
			// Tapping the blank area under the options closes the popup without changing the
			// filter.
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示筛选弹窗
	 * */
	private void showPop() {
		// Acts as a toggle: with no popup one is created and shown, a showing popup is dismissed
		// and dropped, and a popup already dismissed (for example by an outside touch) is replaced
		// by a new one.
		if (mPopWindow == null) {
			mPopWindow = new FixedPopWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
			mPopWindow.getBackground().setAlpha(200);
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.showAsDropDown(view_operation);
			mPopWindow.update();
		} else if (mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		} else {
			mPopWindow = null;
			mPopWindow = new FixedPopWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT, true);
			mPopWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
			mPopWindow.getBackground().setAlpha(200);
			mPopWindow.setOutsideTouchable(true);
			mPopWindow.showAsDropDown(view_operation);
			mPopWindow.update();
		}

	}

	/**
	 * Gives the selected position the highlighted colour and background and every other view the
	 * grey style; an index at or past the array length leaves all views untouched.
	 */
	private void setBackgroundChange(int index, TextView... tvs) {
		if (tvs == null || tvs.length == 0 || index >= tvs.length)
			return;
		for (int i = 0; i < tvs.length; i++) {
			if (i == index) {
				tvs[i].setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
				tvs[i].setBackgroundResource(R.drawable.shape_screen_lan_bg);
				
			} else {
				tvs[i].setTextColor(mContext.getResources().getColor(R.color.textidentity));
				tvs[i].setBackgroundResource(R.drawable.shape_screen_hui_bg);
			}
		}
	}

	private void getData() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an older reply
		// cannot overwrite the result of the new filter.
		if (detailAsy != null && !detailAsy.isCancelled()) {
			detailAsy.cancel(true);
		}
		// Every filter or retry starts over at page 1, which makes onPostExecute replace rows
		// instead of appending.
		pageIndex = 1;// 请求第1页
		detailAsy = new GetOperationDetailAsy();
		detailAsy.execute();
	}

	// 获取账单详情
	private class GetOperationDetailAsy extends
			AsyncTask<Void, Void, OperationRootEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog is created only if none is held, and onPostExecute drops it, so
			// overlapping tasks share one dialog.
			if (!isFinishing()) {
				if (mDialog == null) {
					mDialog = Utils.showProcessDialog(BillingDetailsActivity.this, "正在加载...");
				}
			}
		}

		@Override
		protected OperationRootEntity doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename",
						"jjyqg_getfangcoininoutJSON");
				// Session values come from the app's user info and are read on the background
				// thread at request time.
				map.put("sfut", mApp.getUserInfo().sfut_cookie);
				map.put("sfyt", mApp.getUserInfo().sfyt);
				map.put("inouttype", inouttype);// 类型
				map.put("starttime", starttime);// 开始时间
				map.put("endtime", endtime);// 结束时间
				map.put("fangcoinid", fangCoinId);// 房币id
				// pageIndex is read here, after onPostExecute of the previous page has advanced
				// it.
				map.put("pageindex", pageIndex + "");//pageIndex
				map.put("pagesize", "20");//pageSize
				// Frozen info is requested only for the frozen, unfreeze and all filters; other
				// types send an empty value.
				if ("1".equals(inouttype) || "3".equals(inouttype) || "9".equals(inouttype)) {
					map.put("isincludefrozeninfo", "1");
				} else {
					map.put("isincludefrozeninfo", "");
				}

				String s = AgentApi.getStringPost(map);
				// Any exception from the request or parsing ends in the null return below, which
				// onPostExecute treats as a network failure.
				return new Gson().fromJson(s, OperationRootEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(OperationRootEntity result) {
			super.onPostExecute(result);
			// Dropping the reference lets the next task's onPreExecute create a new dialog.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			
			// All three content views are hidden first so exactly one of list, error or empty view
			// is made visible below.
			lvDate.setVisibility(View.GONE);
			ll_operation_net_error.setVisibility(View.GONE);
			llNodata.setVisibility(View.GONE);
			
			if(result!=null){
				UtilsLog.d("url", result.toString());
				// Rows are shown only for code "1" with a total above zero; total must parse as an
				// integer here.
				if("1".equals(result.code) && Integer.parseInt(result.total) > 0){
					lvDate.setVisibility(View.VISIBLE);
					
					// Page 1 replaces the accumulated list with the reply's list; later pages
					// append to it.
					if(pageIndex == 1){
						if(list!= null)
							list.clear();
						list = result.getData();
					}else{
						list.addAll(result.getData());
					}

					// Copies list into mList; passing mList itself would clear it before the copy.
					dateAdapter.updateDatas(list);

					// A full page with no footer attaches it, a short page removes it, and a full
					// page with the footer already present only resets its text.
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
					
					// Example: 20 rows on page 1 move pageIndex to 2 and set page; if page 2 then
					// returns 7 rows, pageIndex stays 2 and paging stops.
					if(result.getData().size() == pageSize){
						pageIndex++;
						page = true;
					}
				}else{
					// Reached for a non-"1" code or zero total; the list view stays hidden, so
					// earlier rows are not visible.
					if(isFiltered){
						ivNodata.setImageResource(R.drawable.search_no_data);
					}else{
						ivNodata.setImageResource(R.drawable.home_market_nodata);
					}
					llNodata.setVisibility(View.VISIBLE);
				}
				
				// Holds only while pageIndex is still 1, that is when the first reply had fewer
				// than pageSize rows.
				if(pageIndex == 1 && list.size() > 0){
					lvDate.setSelection(0);
				}
			}else{
				// A null result, from any exception in doInBackground, shows the retry layout,
				// whose tap calls getData again.
				Utils.toastFailNet(BillingDetailsActivity.this);
				ll_operation_net_error.setVisibility(View.VISIBLE);
			}
			lvDate.onRefreshComplete();
			isLoading = false;
		}
	}

	private class DateAdapter extends BaseListAdapter {
		/**
		 * Assigned the list passed to the constructor, so it is the activity's mList.
		 */
		private List<OperationDetailEntity> list = new ArrayList<OperationDetailEntity>();
		private LayoutInflater inflater;

		public DateAdapter(Context context, List<OperationDetailEntity> values) {
			super(context, values);
			this.list = values;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null argument skips the copy but still refreshes the list view with the current rows.
		 */
		public void updateDatas(List<OperationDetailEntity> list) {
			if (list != null) {
				this.list.clear();
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// Standard view holder: child views are looked up once per inflated row and recovered
			// from the tag when the row is recycled.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_billing_details,
						null);
				holder.iv_item_operation_icon = (ImageView) convertView
						.findViewById(R.id.iv_item_operation_icon);
				holder.tv_item_operation_context = (TextView) convertView
						.findViewById(R.id.tv_item_operation_context);
				holder.tv_item_operation_pirce = (TextView) convertView
						.findViewById(R.id.tv_item_operation_pirce);
				holder.tv_item_operation_time = (TextView) convertView
						.findViewById(R.id.tv_item_operation_time);
				holder.tv_item_operation_type = (TextView) convertView
						.findViewById(R.id.tv_item_operation_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position indexes this.list, the same list the base adapter was built with.
			final OperationDetailEntity entity = list.get(position);
			if (!StringUtils.isNullOrEmpty(entity.createtime)) {
				holder.tv_item_operation_time.setText(entity.createtime);
			} else {
				holder.tv_item_operation_time.setText("");
			}
			// Statuses 1 and 3 get the frozen and unfrozen icons, 2, 5, 7 and 10 a minus sign and
			// expense icon, 4, 6 and 8 a plus sign and income icon.
			if (!StringUtils.isNullOrEmpty(entity.status)) {
				// 1冻结 2消耗 3解冻 4充值 5提现 6返还 7分发 8收回
				switch (entity.status) {
				case "1":
					holder.tv_item_operation_pirce.setText("-"
							+ entity.fangcoinQuantity);
					holder.iv_item_operation_icon
							.setImageResource(R.drawable.billing_detail_frozen);
					if (!StringUtils.isNullOrEmpty(entity.orderDescription)) {
						holder.tv_item_operation_context
								.setText(entity.orderDescription);
					} else {
						holder.tv_item_operation_context.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.type)) {
						holder.tv_item_operation_type.setText(entity.type);
					} else {
						holder.tv_item_operation_type.setText("");
					}
					break;
				case "2":
				case "5":
				case "7":
				case "10":
					holder.tv_item_operation_pirce.setText("-"
							+ entity.fangcoinQuantity);
					holder.iv_item_operation_icon
							.setImageResource(R.drawable.house_currency_zhichu);
					if (!StringUtils.isNullOrEmpty(entity.orderDescription)) {
						holder.tv_item_operation_context
								.setText(entity.orderDescription);
					} else {
						holder.tv_item_operation_context.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.type)) {
						holder.tv_item_operation_type.setText(entity.type);
					} else {
						holder.tv_item_operation_type.setText("");
					}
					break;
				case "3":
					holder.tv_item_operation_pirce.setText("+"
							+ entity.fangcoinQuantity);
					holder.iv_item_operation_icon
							.setImageResource(R.drawable.billing_detail_unfrozen);
					if (!StringUtils.isNullOrEmpty(entity.orderDescription)) {
						holder.tv_item_operation_context
								.setText(entity.orderDescription);
					} else {
						holder.tv_item_operation_context.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.type)) {
						holder.tv_item_operation_type.setText(entity.type);
					} else {
						holder.tv_item_operation_type.setText("");
					}
					break;
				case "4":
				case "6":
				case "8":
					holder.tv_item_operation_pirce.setText("+"
							+ entity.fangcoinQuantity);
					holder.iv_item_operation_icon
							.setImageResource(R.drawable.house_currency_shouru);
					if (!StringUtils.isNullOrEmpty(entity.orderDescription)) {
						holder.tv_item_operation_context
								.setText(entity.orderDescription);
					} else {
						holder.tv_item_operation_context.setText("");
					}
					if (!StringUtils.isNullOrEmpty(entity.type)) {
						holder.tv_item_operation_type.setText(entity.type);
					} else {
						holder.tv_item_operation_type.setText("");
					}
					break;
				// Any other status, like an empty one, sets nothing, so a recycled row keeps the
				// amount, icon and texts it showed before.
				default:
					break;
				}
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_item_operation_icon;
			TextView tv_item_operation_context;
			TextView tv_item_operation_pirce;
			TextView tv_item_operation_time;
			TextView tv_item_operation_type;
		}
	}

	/**
	 * Builds a new dialog on each call with only the year and month wheels visible, starting at
	 * today's date, and on confirm sets the month range and reloads.
	 */
	private void showDialog() {
		Utils.hideSoftKeyBoard(this);
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.calendar_type_picker, null);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
		tv_title = (TextView) popView.findViewById(R.id.tv_title);
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		wheel_hour = (WheelView) popView.findViewById(R.id.wheel_hour);
		wheel_minute = (WheelView) popView.findViewById(R.id.wheel_minute);

		tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
		tv_title.setText("设置日期");
		wheel_year.setVisibility(View.VISIBLE);
		wheel_month.setVisibility(View.VISIBLE);
		wheel_day.setVisibility(View.GONE);
		wheel_hour.setVisibility(View.GONE);
		wheel_minute.setVisibility(View.GONE);
		// The preview text starts as today's date in yyyy-MM form via getDateTime.
		tv_set_time_pop.setText(getDateTime(Utils.getDate()));
		String yearMonthDay = Utils.getDateTime(Utils.getDate()).toString();
		String year1 = yearMonthDay.split("-")[0];
		String month1 = yearMonthDay.split("-")[1];
		String day1 = yearMonthDay.split("-")[2];
		// The split expects a hyphen-separated year-month-day string; the month is converted to
		// the wheel's 0-based index.
		int year = Integer.valueOf(year1);
		int month = Integer.valueOf(month1) - 1;
		int day = Integer.valueOf(day1);
		wheel_year.setViewAdapter(new NumericWheelAdapter<String>(
				mContext, START_YEAR, END_YEAR));
		wheel_year.setCyclic(true);
		// Wheel positions are offsets from START_YEAR, so 2024 selects index 34.
		wheel_year.setCurrentItem(year - START_YEAR);
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		wheel_month.setViewAdapter(new NumericWheelAdapter<String>(mContext, 1,
				12));
		wheel_month.setCyclic(true);
		wheel_month.setCurrentItem(month);
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		// The day wheel is hidden in this dialog but still sized for the current month, with the
		// same 31/30/leap rules the year and month listeners use.
		wheel_day.setCyclic(true);
		if (list_big.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext,
					1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wheel_day.setViewAdapter(new NumericWheelAdapter<String>(mContext,
					1, 30));
		} else {
			// Gregorian leap rule: 2024 and 2000 give 29 days, 1900 and 2023 give 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 29));
			else
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 28));
		}
		wheel_day.setCurrentItem(day - 1);
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Year index 34 with month index 1 gives "2024-02", so starttime becomes
				// "2024-02-01 00:00:00" and endtime "2024-02-29 23:59:59".
				tv_operation_screen_time.setText((wheel_year.getCurrentItem() + START_YEAR)
						+ "-" + decimal.format(wheel_month.getCurrentItem() + 1));
				starttime = tv_operation_screen_time.getText().toString() + "-01 00:00:00";
				// The padded month "02" is parsed back to 2 inside getLastDayOfMonth.
				endtime = getLastDayOfMonth(("" + (wheel_year.getCurrentItem() + START_YEAR)),
						("" + decimal.format(wheel_month.getCurrentItem() + 1)))
						+ " 23:59:59";
				UtilsLog.d("url", "开始时间 = " + starttime);
				UtilsLog.d("url", "结束时间 = " + endtime);
				// 请求数据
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
		// Dialog width is 300 scaled by the density value held in ChatManager.
		lp.width = (int) (300 * ChatManager.density); // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * A year change only matters for February, where the day count depends on the leap rule; the
	 * other months keep 31 or 30 days.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			// 闰年2月是29,平年是28
			if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 30));
			} else {
				if ((year_num % 4 == 0 && year_num % 100 != 0)
						|| year_num % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
							mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
							mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Month index 0 is January, so adding 1 gives the number compared with the big and little
	 * month lists.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + 1;
			// 判断大小月及是否闰年,用来确定"日"的数据
			if (list_big.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 31));
			} else if (list_little.contains(String.valueOf(month_num))) {
				wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
						mContext, 1, 30));
			} else {
				if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0)
						|| (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
							mContext, 1, 29));
				else
					wheel_day.setViewAdapter(new NumericWheelAdapter<String>(
							mContext, 1, 28));
			}
			updatePopText(wheel);
		}
	};

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Only wheel_hour rebuilds the minute wheel; showDialog hides that wheel, so for this
		// dialog only the preview text is refreshed.
		public void onScrollingFinished(WheelView wheel) {
			if (wheel == wheel_hour) {
				// Hour index 2 cuts at character 6, leaving "03,04,...,23,00", so the minute wheel
				// lists only hours after the chosen one.
				items = item.substring(wheel_hour.getCurrentItem() * 3).split(
						",");
				wheel_minute.setViewAdapter(new ArrayWheelAdapter<String>(
						mContext, items));
				wheel_minute.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	/**
	 * Attached to the day wheel, where a change only refreshes the preview text.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	/**
	 * With kind at 0 the preview shows year-month, for example "2024-02"; otherwise it shows an
	 * hour range built from the hour wheel and items.
	 */
	private void updatePopText(WheelView wheel) {
		if (kind == 0) {
			tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR
					+ "-" + decimal.format(wheel_month.getCurrentItem() + 1));
		} else {
			tv_set_time_pop.setText(decimal.format(wheel_hour.getCurrentItem())
					+ ":00 - "
					+ decimal
							.format(Integer.parseInt(items[wheel_minute
									.getCurrentItem()])) + ":00");
		}
		// popupWindow is only updated if it exists and is showing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.update();
		}
	}

	/**
	 * Converts a "yyyy-MM-dd HH:mm" string to "yyyy-MM"; null or empty input returns an empty
	 * string.
	 */
	private String getDateTime(String time) {
		String s = "";
		if (StringUtils.isNullOrEmpty(time)) {
			return s;
		}
		 s = "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
		// If parsing fails, d keeps this current time, so the result falls back to the current
		// month.
		Date d = new Date();
		try {
			d = formatter.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		s = f.format(d);
		return s;
	}

	/**
	 * cal starts at the current moment, so the day of month is set last with the real maximum.
	 * Android's Calendar is lenient, so the day is reset to 1 first; otherwise on the 31st a
	 * 30-day month would roll into the next month before getActualMaximum is read.
	 */
	private String getLastDayOfMonth(String year1, String month1) {
		int year = Integer.parseInt(year1);
		int month = Integer.parseInt(month1);
		Calendar cal = Calendar.getInstance();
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

		// For year "2023" and month "02", MONTH is set to 1, the actual maximum is 28, and the
		// result is "2023-02-28".
		String lastDayOfMonth = sdf.format(cal.getTime());

		return lastDayOfMonth;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the loading dialog and filter popup so neither is left attached to the finished
		// activity's window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}

		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}
	
	@Override
	public String getPageName() {
		// Customer type "1" selects the a_ page name; a null user info or any other type selects
		// the c_ name.
		return mApp.getUserInfo() != null && "1".equals(mApp.getUserInfo().customertype) ? "a_qbd^lb_jingjiapp": "c_qbd^lb_jingjiapp";
	}
}
