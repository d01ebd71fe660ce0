/*
 * Shows a paged list of purchase requests loaded from the server, with a popup of filter grids
 * (sort, product, status, time), a name search, multi-selection with a running coin total, order
 * generation and rejection. The intent extra read in initdata sets the mode: "0" lists pending
 * requests (statuses 0 and 4) with selection, reject and order controls, and any other value lists
 * handled ones (statuses 1 to 3) with those controls hidden. Every fetch goes through
 * GetApplyListTask with the combined filter list totalGridViewList, paging by pageIndex and
 * appending to list, which GetPortListAdapter renders. Selection lives in storeList and
 * coinTotalNum, and handler message 1 pushes both to the footer. setPopupWindow rebuilds the popup
 * views and adapters, and cleanTag needs those adapters to exist.
 */
package com.solvivo.agentcloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.EnterpriseOrderListActivity;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.json.AppliyProductNameDataEntity;
import com.solvivo.agentcloud.entity.json.AppliyProductNameRootEntity;
import com.solvivo.agentcloud.entity.json.AtoolBean;
import com.solvivo.agentcloud.entity.json.OrderFinishBean;
import com.solvivo.agentcloud.entity.json.OrderFinishEntity;
import com.solvivo.agentcloud.entity.json.PortListDataEntity;
import com.solvivo.agentcloud.entity.json.PortRootListEntity;
import com.solvivo.agentcloud.entity.json.ReturnRootEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.DoubleUtils;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.JsonUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 筛选报买详情
 */

public class PortAppliyStateSetectedCompanyActivity extends BaseActivity implements OnClickListener {

	/**
	 * ll_tag and ll_popup_window belong to the popup: the first holds the single-request detail
	 * panel, the second the filter grids, and exactly one of them is made visible each time the
	 * popup opens.
	 */
	private LinearLayout ll_port,
			ll_choose_all_item, ll_state_solve, ll_popup_window, ll_no_data, ll_report_error, ll_tag;

	private ListView lv_list;

	/**
	 * view is the popup's root, inflated again on every setPopupWindow call, so every popup widget
	 * field below points into the latest popup only.
	 */
	private View view, view_empty;

	private ImageView img_remove_content, img_choose, img_close, img_close_pop;

	private EditText ed_serach;

	/**
	 * allChoose is true while every loaded row is selected; the select-all button toggles it, and
	 * row taps recompute it by comparing storeList size with list size.
	 */
	private boolean allChoose = false;

	private GetPortListAdapter adapter;

	private TextView tv_money_num, tv_selection, no_data_solve, tv_date, tv_company_name, tv_details,
			tv_tag_name, tv_name_agent, tv_coin_num, tv_g_order, tv_remove_data, tv_confirm, tv_pay_time,
			tv_pay_time2, tv_processing_time, tv_order_num, tv_open_time, tv_processing_time_name, tv_order_num_name,
			tv_declaration_time_name, tv_declaration_time, tv_pay_time_name,tv_search;

	private RelativeLayout rl_ok_on_data,
	rl_choose, rl_choose_tag, rl_order_sure;

	private HorizontalScrollView hsv_tag;

	private TextView tv_remove_all;

	private RemoteImageView img_logo_popo;

	/**
	 * A new PopupWindow is built on each setPopupWindow call, so earlier instances are dropped
	 * rather than reused.
	 */
	private PopupWindow popWindow;

	/**
	 * Mode flag from the launching intent: "0" means pending requests that can be selected,
	 * rejected and ordered; any other value hides those controls and fetches handled requests.
	 */
	private String fromView;

	/**
	 * One adapter per filter grid, created by initGridView; cleanTag calls notifyDataSetChanged on
	 * all four, so they must exist before it runs.
	 */
	private PopupAdapter popadaptersort, popadapterproduct, popadapterstate, popadaptertime;

	/**
	 * list holds the rows loaded so far, page after page, and backs the list adapter; storeList
	 * holds the rows picked for ordering and contains the same objects, so toggling isSelected on
	 * one is seen through the other.
	 */
	private List<PortListDataEntity> list = new ArrayList<PortListDataEntity>(),
			storeList = new ArrayList<PortListDataEntity>();

	/**
	 * The first four lists hold the options shown in each grid, the four store lists hold the
	 * options picked in each grid, and totalGridViewList is their merge that every fetch sends.
	 * Each option's isTagName tells GetApplyListTask how to read it: 0 sort, 1 product, 2 status,
	 * 3 time.
	 */
	private List<AppliyProductNameDataEntity> sortGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			productGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			stateGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			timeGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			storeSortGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			storeproductGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			storeStateGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			storetimeGridViewList = new ArrayList<AppliyProductNameDataEntity>(),
			totalGridViewList = new ArrayList<AppliyProductNameDataEntity>();

	/**
	 * Sort labels for mode "0"; both label arrays take their ids from jjy_port_sort_id by index,
	 * so the first label maps to 1 and the second to 0.
	 */
	private String[] jjy_port_sort1 = { "最近报买", "最早报买" };

	private String[] jjy_port_sort2 = { "最近处理", "最早处理" };

	private int[] jjy_port_sort_id = { 1, 0 };

	private String[] jjy_port_prduct = { "搜房帮", "无线搜房帮2.0", "租房挂牌", "品牌公寓", "周边顾问", "房源顾问" };

	private int[] jjy_port_prduct_id = { 2, 43, 47, 45, 41, 40 };

	private String[] jjy_port_state = { "全部", "已处理未支付", "已购买", "已驳回" };

	/**
	 * Status ids pair with jjy_port_state by index: 全部 gets 0, 已处理未支付 1, 已购买 3, 已驳回 2. The 全部
	 * entry is never stored as a filter, so id 0 is not sent from here.
	 */
	private int[] jjy_port_status_id = { 0, 1, 3, 2 };

	/**
	 * GetstarAndendTime matches these labels by exact text, so changing a label here without
	 * changing it there leaves that option with no time range. Time options carry no productid.
	 */
	private String[] jjy_port_time = { "全部", "今天", "昨天", "本周", "当月", "近三月", "近半年" };

	/**
	 * Mirrors the search field through the TextWatcher and is sent as the userName filter on every
	 * fetch, including scroll and retry loads.
	 */
	private String searchname = "";

	/**
	 * Sum of the selected rows' transactionAmount values, kept as a string and updated only
	 * through DoubleUtils.sum and DoubleUtils.sub; reset to "0.00" whenever the selection is
	 * dropped.
	 */
	private String coinTotalNum = "0.00";

	/**
	 * Loading dialog shared by GetApplyListTask and ReturnOrderTask; GetApplyListTask shows a new
	 * one only if this one is missing or already hidden.
	 */
	private Dialog mProcessDialog;

	/**
	 * Set by onScroll when the last row is on screen and read when scrolling stops to decide
	 * whether to load the next page.
	 */
	private Boolean isLastRow = false;

	private Calendar cal;

	private OnScrollListener onScrollListener;

	private SimpleDateFormat dateNoHms;

	private SimpleDateFormat dateTimeFormat;

	/**
	 * count is the server's total row count; pageIndex is the next page to request, reset to 1 for
	 * a fresh search and incremented only after a non-empty page. isClick is 0 until a grid option
	 * is tapped, which lets PopupAdapter highlight each grid's first option by default.
	 */
	private int count, pageIndex = 1, isClick = 0, isFrist = 0;

	/**
	 * isReturn is set when a row is rejected so the following fetch rebuilds the selection from
	 * storeList instead of from sizes; GetApplyListTask clears it after every result.
	 */
	private boolean isLoading = false, isReturn = false;

	/** 排序方式 */
	private MyGridView gv_sort,
			/** 产品名称 */
			gv_product,
			/** 状态 */
			gv_state,
			/** 时间 */
			gv_time;

	/** 移除标签后剩余的筛选条件 */
	private List<AppliyProductNameDataEntity> listnewpopo = new ArrayList<AppliyProductNameDataEntity>();

	/**
	 * Scratch reference reused while building option entries in initdata and GetProdouctName; it
	 * holds only the last entry built.
	 */
	private AppliyProductNameDataEntity popEntity;

	/**
	 * sort, status, time, startTime and endTime are reset at the start of each fetch's background
	 * work and then filled from the filter tags of that fetch.
	 */
	private int sort = 1;

	private int status = -1;

	private String time = "";

	private String startTime = "", endTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initdata must run before initView because initView reads fromView to show or hide the
		// order footer.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_appliy_state_layout);
		// No list fetch starts here; the first page is requested in onResume, which follows
		// onCreate.
		initdata();
		initView();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页");
	}

	/**
	 * Builds the sort, status and time options locally and starts the product option fetch. If the
	 * mode extra is neither "0" nor "1", the sort grid stays empty.
	 */
	private void initdata() {
		fromView = getIntent().getStringExtra("PortAppilyCompanyActivity");
		if ("0".equals(fromView)) {
			for (int i = 0; i < jjy_port_sort1.length; i++) {
				popEntity = new AppliyProductNameDataEntity();
				popEntity.productName = jjy_port_sort1[i];
				popEntity.productid = jjy_port_sort_id[i];
				popEntity.isTagName = 0;
				sortGridViewList.add(popEntity);
			}

		} else if ("1".equals(fromView)) {
			for (int i = 0; i < jjy_port_sort2.length; i++) {
				popEntity = new AppliyProductNameDataEntity();
				popEntity.productName = jjy_port_sort2[i];
				popEntity.productid = jjy_port_sort_id[i];
				popEntity.isTagName = 0;
				sortGridViewList.add(popEntity);
			}
		}
		for (int i = 0; i < jjy_port_state.length; i++) {
			popEntity = new AppliyProductNameDataEntity();
			popEntity.productName = jjy_port_state[i];
			popEntity.productid = jjy_port_status_id[i];
			popEntity.isTagName = 2;
			stateGridViewList.add(popEntity);
		}
		for (int i = 0; i < jjy_port_time.length; i++) {
			popEntity = new AppliyProductNameDataEntity();
			popEntity.productName = jjy_port_time[i];
			popEntity.isTagName = 3;
			timeGridViewList.add(popEntity);
		}
		// Runs on the thread pool so the product fetch does not wait behind list fetches on the
		// default serial executor.
		new GetProdouctName().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	private void initView() {
		ll_port = (LinearLayout) findViewById(R.id.ll_port);
		ed_serach = (EditText) findViewById(R.id.ed_serach);
		img_remove_content = (ImageView) findViewById(R.id.img_remove_content);
		rl_choose = (RelativeLayout) findViewById(R.id.rl_choose);
		rl_ok_on_data = (RelativeLayout) findViewById(R.id.rl_ok_on_data);
		rl_choose_tag = (RelativeLayout) findViewById(R.id.rl_choose_tag);
		hsv_tag = (HorizontalScrollView) findViewById(R.id.hsv_tag);
		tv_remove_all = (TextView) findViewById(R.id.tv_remove_all);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		lv_list = (ListView) findViewById(R.id.lv_list);
		rl_order_sure = (RelativeLayout) findViewById(R.id.rl_order_sure);
		if ("0".equals(fromView)) {
			rl_order_sure.setVisibility(View.VISIBLE);
		} else {
			rl_order_sure.setVisibility(View.GONE);
		}
		ll_choose_all_item = (LinearLayout) findViewById(R.id.ll_choose_all_item);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		img_choose = (ImageView) findViewById(R.id.img_choose);
		tv_money_num = (TextView) findViewById(R.id.tv_money_num);
		tv_selection = (TextView) findViewById(R.id.tv_selection);
		no_data_solve = (TextView) findViewById(R.id.no_data_solve);
		// The adapter keeps the same list object, so later additions show once
		// notifyDataSetChanged is called.
		adapter = new GetPortListAdapter(this, list);
		lv_list.setAdapter(adapter);
		onScrollListener = new OnScrollListener();
		// The listener pages the list: it fetches the next 20 rows when the user stops scrolling
		// at the bottom.
		lv_list.setOnScrollListener(onScrollListener);
		dateNoHms = new SimpleDateFormat("yyyy-MM-dd");
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_search = (TextView) findViewById(R.id.tv_search);
	}

	private void registerListener() {
		rl_choose.setOnClickListener(this);
		ll_choose_all_item.setOnClickListener(this);
		tv_remove_all.setOnClickListener(this);
		tv_selection.setOnClickListener(this);
		img_remove_content.setOnClickListener(this);
		no_data_solve.setOnClickListener(this);
		ll_report_error.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		ed_serach.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field by typing also resets searchname to "".
				searchname = s.toString();
			}
		});
		ed_serach.setOnKeyListener(onKeyListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry after a failed load: it restarts at page 1 with the current filters.
		case R.id.ll_report_error:
			pageIndex = 1;
			new GetApplyListTask().execute(totalGridViewList);
			break;
		case R.id.tv_search:
			FUTAnalytics.onEvent("搜索--", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "搜索按钮");
			// A search resets paging, drops the selection and zeroes the footer before fetching,
			// since the selected rows may not be in the new result. isSearch makes an empty result
			// show the no-data view.
			isSearch = true;
			pageIndex = 1;
			storeList.clear();
			coinTotalNum = "0.00";
			handler.sendEmptyMessage(1);
			new GetApplyListTask().execute(totalGridViewList);
			break;
		case R.id.rl_choose:
			FUTAnalytics.onEvent("icon-筛选-", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "筛选按钮");
			// setPopupWindow runs first because cleanTag notifies the grid adapters it creates.
			// With no filters applied, picks left in the grids from an unconfirmed popup are
			// cleared.
			setPopupWindow();
			if (totalGridViewList.size() == 0) {
				cleanTag();
			}
			ll_tag.setVisibility(View.GONE);
			ll_popup_window.setVisibility(View.VISIBLE);
			break;
		case R.id.img_remove_content:
			FUTAnalytics.onEvent("搜索-x-", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "全部清空按钮");
			// It acts only when the field has text, so tapping the clear icon on an empty field
			// starts no fetch.
			if (!String.valueOf(ed_serach.getText()).equals("")) {
				ed_serach.setText("");
				searchname = "";
				isSearch = true;
				pageIndex = 1;
				storeList.clear();
				coinTotalNum = "0.00";
				handler.sendEmptyMessage(1);
				new GetApplyListTask().execute(totalGridViewList);
			}
			break;
		case R.id.tv_remove_all: // 清空全部筛选
			FUTAnalytics.onEvent("筛选-清空-", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "全部清空");
			rl_choose_tag.setVisibility(View.GONE);
			// Clearing all tags fetches with the empty listnewpopo, which falls back to the
			// default sort and mode statuses; cleanTag also empties totalGridViewList so later
			// page loads use no filters.
			if (totalGridViewList.size() != 0) {
				listnewpopo.clear();
				setHScrollview(listnewpopo);
				cleanTag();
				isSearch = true;
				pageIndex = 1;
				coinTotalNum = "0.00";
				storeList.clear();
				handler.sendEmptyMessage(1);
				new GetApplyListTask().execute(listnewpopo);
			}
			break;
		case R.id.no_data_solve:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "全部清空按钮");
			// Opens the company list screen and closes this one, so Back does not return here.
			startActivity(new Intent(mContext, PortAppilyCompanyActivity.class));
			finish();
			break;
		case R.id.ll_choose_all_item:
			FUTAnalytics.onEvent("icon-全选-", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "全选按钮");
			// Select-all rebuilds the total from zero over every loaded row, so earlier single
			// picks are not counted twice: rows worth 10 and 5.5 give 15.5 whatever was picked
			// before. Only loaded pages are covered; rows from later pages start unselected.
			if (!allChoose) {
				img_choose.setImageResource(R.drawable.select_pic_icon);
				coinTotalNum = "0.00";
				for (int i = 0; i < list.size(); i++) {
					coinTotalNum = DoubleUtils.sum(coinTotalNum, list.get(i).transactionAmount);
					list.get(i).isSelected = true;
				}
				adapter.notifyDataSetChanged();
				allChoose = true;
				// 当点击全选时取得全部信息list；
				storeList.clear();
				storeList.addAll(list);
				handler.sendEmptyMessage(1);
			} else {
				img_choose.setImageResource(R.drawable.xft_checkbox_no);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).isSelected = false;
				}
				coinTotalNum = "0.00";
				handler.sendEmptyMessage(1);
				adapter.notifyDataSetChanged();
				allChoose = false;
				storeList.clear();
			}
			break;
		case R.id.tv_selection:
			FUTAnalytics.onEvent("icon-生成订单-", new HashMap<String, String>());
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "生成订单按钮");
			// Orders need at least one selected row and an authstatus of "1"; otherwise a dialog
			// offers to open IdentificationActivity and nothing is sent.
			if (storeList.size() > 0) {
				if ("1".equals(mApp.getUserInfo().authstatus)) {
					new OrderFinishTask().execute(storeList);
				} else {
					new AlertDialog.Builder(mContext).setTitle("提示").setMessage("完成认证后能体验完整功能及购买产品")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(PortAppliyStateSetectedCompanyActivity.this,
											IdentificationActivity.class);
									startActivity(intent);
								}
							}).show();
				}

			} else {
				Utils.toast(mContext, "您还没有选择订单");
			}
			break;
		default:
			break;
		}
	}

	/** 生成订单条目 */
	private void getStoreList(int position) {
		if (!list.get(position).isSelected) {
			list.get(position).isSelected = true;
			coinTotalNum = DoubleUtils.sum(coinTotalNum, list.get(position).transactionAmount);
			storeList.add(list.get(position));
		} else {
			list.get(position).isSelected = false;
			for (int i = 0; i < storeList.size(); i++) {
				if (!StringUtils.isNullOrEmpty(storeList.get(i).id)) {
					if (storeList.get(i).id.equals(list.get(position).id)) {
						coinTotalNum = DoubleUtils.sub(coinTotalNum, storeList.get(i).transactionAmount);
						storeList.remove(i);
					}
				}
			}
		}
	}

	private boolean isSearch = false;

	/**
	 * Rebuilds the horizontal tag strip from scratch for the given filters. finalist is a private
	 * copy, so each tag's remove handler works on the list as it was when the strip was drawn, and
	 * index is the tag's place in that copy.
	 */
	private void setHScrollview(List<AppliyProductNameDataEntity> list) {
		final List<AppliyProductNameDataEntity> finalist = new ArrayList<AppliyProductNameDataEntity>();
		finalist.addAll(list);
		hsv_tag.removeAllViews();
		LinearLayout llayout = new LinearLayout(this);
		llayout.setOrientation(LinearLayout.HORIZONTAL);
		llayout.setGravity(Gravity.CENTER_VERTICAL);
		llayout.setFocusableInTouchMode(true);
		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			View view = LayoutInflater.from(this).inflate(R.layout.hsv_item_tag_layout, null);
			TextView tv_choose_name = (TextView) view.findViewById(R.id.tv_choose_name);
			RelativeLayout rl_remove = (RelativeLayout) view.findViewById(R.id.rl_remove);
			tv_choose_name.setText(list.get(i).productName);
			llayout.addView(view);
			rl_remove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing a tag rebuilds the strip from the remaining filters and fetches
					// page 1 with them; the selection and total are left unchanged here.
					listnewpopo.clear();
					finalist.remove(index);
					listnewpopo.addAll(finalist);
					if (listnewpopo.size() != 0) {
						rl_choose_tag.setVisibility(View.VISIBLE);
					} else {
						rl_choose_tag.setVisibility(View.GONE);
					}
					setHScrollview(listnewpopo);
					// cleanTag also clears totalGridViewList, so it is refilled with the remaining
					// conditions for later fetches.
					cleanTag();
					totalGridViewList.addAll(listnewpopo);
					isSearch = true;
					pageIndex = 1;
					new GetApplyListTask().execute(listnewpopo);
				}
			});
		}
		hsv_tag.addView(llayout);
		// 滚动到最右边
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				hsv_tag.fullScroll(View.FOCUS_RIGHT);
			}
		});
	}

	/**
	 * Creates the popup and its grids, then wires the buttons. The listeners must be set after
	 * initPopup because every call inflates new views.
	 */
	private void setPopupWindow() {
		initPopup();
		initGridView();
		// update() is skipped only on API level 24 (Build.VERSION_CODES.N).
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
			popWindow.update();
		}
		popWindow.showAtLocation(ll_port, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		img_close_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the filter panel sets isClick back to 0 so the next open highlights each
				// grid's first option again when no filters are applied.
				isClick = 0;
				popWindow.dismiss();
			}
		});
		// This close button belongs to the detail panel and leaves isClick as it is.
		img_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});

		// 清空选择的
		tv_remove_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears every pick, the tag strip and the selection, then fetches page 1 with no
				// filters while the popup stays open.
				isClick = 0;
				cleanTag();
				totalGridViewList.clear();
				storeList.clear();
				coinTotalNum = "0.00";
				handler.sendEmptyMessage(1);
				setHScrollview(totalGridViewList);
				isSearch = true;
				pageIndex = 1;
				new GetApplyListTask().execute(totalGridViewList);
			}
		});
		// 确定选择的进行联网获取数据请求
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm merges the picks in the order sort, product, status, time, which is also
				// the order of the tags in the strip. A fetch always runs, even if nothing was
				// picked.
				isClick = 0;
				totalGridViewList.clear();
				totalGridViewList.addAll(storeSortGridViewList);
				totalGridViewList.addAll(storeproductGridViewList);
				totalGridViewList.addAll(storeStateGridViewList);
				totalGridViewList.addAll(storetimeGridViewList);
				if (totalGridViewList.size() != 0) {
					rl_choose_tag.setVisibility(View.VISIBLE);
					setHScrollview(totalGridViewList);
				} else {
					rl_choose_tag.setVisibility(View.GONE);
				}
				isSearch = true;
				pageIndex = 1;
				coinTotalNum = "0.00";
				storeList.clear();
				handler.sendEmptyMessage(1);
				new GetApplyListTask().execute(totalGridViewList);
				popWindow.dismiss();
			}
		});
	}

	/** 清空筛选条件 */
	private void cleanTag() {
		storeSortGridViewList.clear();
		storeproductGridViewList.clear();
		storeStateGridViewList.clear();
		storetimeGridViewList.clear();
		totalGridViewList.clear();
		for (int i = 0; i < sortGridViewList.size(); i++) {
			sortGridViewList.get(i).isPosition = false;
		}
		for (int i = 0; i < productGridViewList.size(); i++) {
			productGridViewList.get(i).isPosition = false;
		}
		for (int i = 0; i < stateGridViewList.size(); i++) {
			stateGridViewList.get(i).isPosition = false;
		}
		for (int i = 0; i < timeGridViewList.size(); i++) {
			timeGridViewList.get(i).isPosition = false;
		}
		popadaptersort.notifyDataSetChanged();
		popadapterproduct.notifyDataSetChanged();
		popadapterstate.notifyDataSetChanged();
		popadaptertime.notifyDataSetChanged();
	}

	// 创建筛选条件选择及订单详情视图
	private void initPopup() {
		// Inflated again on each call, so visibility changes made while showing one request's
		// details do not carry over to the next popup.
		view = LayoutInflater.from(this).inflate(R.layout.port_popupwindow, null);
		ll_tag = (LinearLayout) view.findViewById(R.id.ll_tag);
		tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name); // 订单标签状态
		img_close = (ImageView) view.findViewById(R.id.img_close); // 关闭订单详情
		tv_name_agent = (TextView) view.findViewById(R.id.tv_name_agent); // 部门-经纪人名字
		img_logo_popo = (RemoteImageView) view.findViewById(R.id.img_logo_popo); // 产品logo
		tv_company_name = (TextView) view.findViewById(R.id.tv_company_name); // 产品名称
		tv_details = (TextView) view.findViewById(R.id.tv_details); // 详细描述
		tv_date = (TextView) view.findViewById(R.id.tv_date); // 时间
		tv_coin_num = (TextView) view.findViewById(R.id.tv_coin_num); // 金额
		tv_declaration_time_name = (TextView) view.findViewById(R.id.tv_declaration_time_name); // 申报时间
		tv_declaration_time = (TextView) view.findViewById(R.id.tv_declaration_time); // 申报时间
		tv_processing_time = (TextView) view.findViewById(R.id.tv_processing_time); // 处理时间
		tv_order_num = (TextView) view.findViewById(R.id.tv_order_num); // 订单编号
		tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time); // 支付时间
		tv_processing_time_name = (TextView) view.findViewById(R.id.tv_processing_time_name); // 处理时间
		tv_order_num_name = (TextView) view.findViewById(R.id.tv_order_num_name); // 订单编号
		tv_pay_time_name = (TextView) view.findViewById(R.id.tv_pay_time_name); // 支付时间
		tv_g_order = (TextView) view.findViewById(R.id.tv_g_order); // 生成订单
		tv_pay_time2 = (TextView) view.findViewById(R.id.tv_pay_time2); // 服务开始时间
		tv_open_time = (TextView) view.findViewById(R.id.tv_open_time); // 开通时间

		view_empty = view.findViewById(R.id.view_empty); // 占位视图
		ll_state_solve = (LinearLayout) view.findViewById(R.id.ll_state_solve);
		// The state block is hidden in mode "0".
		if ("0".equals(fromView)) {
			ll_state_solve.setVisibility(View.GONE);
		} else {
			ll_state_solve.setVisibility(View.VISIBLE);
		}
		ll_popup_window = (LinearLayout) view.findViewById(R.id.ll_popup_window);
		img_close_pop = (ImageView) view.findViewById(R.id.img_close_pop);

		// 排序方式
		gv_sort = (MyGridView) view.findViewById(R.id.gv_sort);

		// 产品名称
		gv_product = (MyGridView) view.findViewById(R.id.gv_product);

		// 状态
		gv_state = (MyGridView) view.findViewById(R.id.gv_state);

		// 时间
		gv_time = (MyGridView) view.findViewById(R.id.gv_time);

		tv_remove_data = (TextView) view.findViewById(R.id.tv_remove_data); // 清空所有
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm); // 确定
		// Full-screen, focusable and closable by an outside touch; the translucent background
		// drawable is what covers the list behind it.
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x66000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setOutsideTouchable(true);// 点击外部区域可关闭
	}

	/**
	 * New adapters are bound to the freshly inflated grids each time. Every grid tap sets isClick
	 * to 1 so PopupAdapter stops forcing the first option on, and the tap is passed to the pick
	 * logic for that grid.
	 */
	private void initGridView() {
		popadaptersort = new PopupAdapter(mContext, sortGridViewList);
		popadapterproduct = new PopupAdapter(mContext, productGridViewList);
		popadapterstate = new PopupAdapter(mContext, stateGridViewList);
		popadaptertime = new PopupAdapter(mContext, timeGridViewList);
		if (gv_sort != null && gv_product != null && gv_state != null && gv_time != null && popadaptersort != null
				&& popadapterproduct != null && popadapterstate != null && popadaptertime != null) {
			gv_sort.setAdapter(popadaptersort);
			gv_product.setAdapter(popadapterproduct);
			gv_state.setAdapter(popadapterstate);
			gv_time.setAdapter(popadaptertime);
		} else {
			popadaptersort.notifyDataSetChanged();
			popadapterproduct.notifyDataSetChanged();
			popadapterstate.notifyDataSetChanged();
			popadaptertime.notifyDataSetChanged();
		}

		gv_sort.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClick = 1;
				// Sort uses the single-choice logic with group code 0, status code 1 and time code
				// 3; products go through the multi-choice method below.
				getSingleNameStoreList(position, 0);
				popadaptersort.notifyDataSetChanged();
			}
		});
		gv_product.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClick = 1;
				getProductNmaeStoreList(position);
				popadapterproduct.notifyDataSetChanged();
			}
		});
		gv_state.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClick = 1;
				getSingleNameStoreList(position, 1);
				popadapterstate.notifyDataSetChanged();
			}
		});
		gv_time.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isClick = 1;
				getSingleNameStoreList(position, 3);
				popadaptertime.notifyDataSetChanged();
			}
		});
	}

	// 产品名字选择（多个产品名字）
	private void getProductNmaeStoreList(int position) {
		if (!productGridViewList.get(position).isPosition) {
			productGridViewList.get(position).isPosition = true;
			// 全部 is only marked, never stored, so an empty product list means no product filter.
			if (position == 0) {
				if (storeproductGridViewList.size() != 0) {
					for (int i = 0; i < storeproductGridViewList.size(); i++) {
						storeproductGridViewList.get(i).isPosition = false;
					}
				}
				storeproductGridViewList.clear();
			} else {
				productGridViewList.get(0).isPosition = false;
				storeproductGridViewList.add(productGridViewList.get(position));
			}
		} else {
			productGridViewList.get(position).isPosition = false;
			for (int i = 0; i < storeproductGridViewList.size(); i++) {
				if (!StringUtils.isNullOrEmpty(storeproductGridViewList.get(i).productName)) {
					if (storeproductGridViewList.get(i).productName
							.equals(productGridViewList.get(position).productName)) {
						storeproductGridViewList.remove(i);
					}
				}
			}
		}
	}

	// 单选条件选择（0排序、1状态、3时间）
	private void getSingleNameStoreList(int position, int w) {
		switch (w) {
		case 0:
			// With nothing stored, the option marked may be the default first one that
			// PopupAdapter highlighted, so tapping it just unmarks it.
			if (storeSortGridViewList.size() == 0) {
				if (sortGridViewList.get(position).isPosition) {
					sortGridViewList.get(position).isPosition = false;
				} else {
					sortGridViewList.get(0).isPosition = false;
					sortGridViewList.get(position).isPosition = true;
					storeSortGridViewList.add(sortGridViewList.get(position));
				}
			} else {
				if (sortGridViewList.get(position).isPosition) {
					sortGridViewList.get(position).isPosition = false;
					storeSortGridViewList.clear();
				} else {
					storeSortGridViewList.clear();
					sortGridViewList.get(position).isPosition = true;
					storeSortGridViewList.add(sortGridViewList.get(position));
					for (int i = 0; i < sortGridViewList.size(); i++) {
						if (i != position) {
							sortGridViewList.get(i).isPosition = false;
						}
					}
				}
			}
			break;
		case 1:
			if (storeStateGridViewList.size() == 0) {
				if (stateGridViewList.get(position).isPosition) {
					stateGridViewList.get(position).isPosition = false;
				} else {
					// The state group's first item "全部" carries id 0 and isTagName 2. Like time,
					// it is marked but not stored, so it sends no status tag.
					stateGridViewList.get(0).isPosition = false;
					stateGridViewList.get(position).isPosition = true;
					if (position != 0) {
						storeStateGridViewList.add(stateGridViewList.get(position));
					}
				}
			} else {
				if (stateGridViewList.get(position).isPosition) {
					stateGridViewList.get(position).isPosition = false;
					storeStateGridViewList.clear();
				} else {
					storeStateGridViewList.clear();
					stateGridViewList.get(position).isPosition = true;
					if (position != 0) {
						storeStateGridViewList.add(stateGridViewList.get(position));
					}
					for (int i = 0; i < stateGridViewList.size(); i++) {
						if (i != position) {
							stateGridViewList.get(i).isPosition = false;
						}
					}
				}
			}
			break;
		case 3:
			if (storetimeGridViewList.size() == 0) {
				if (timeGridViewList.get(position).isPosition) {
					timeGridViewList.get(position).isPosition = false;
				} else {
					timeGridViewList.get(0).isPosition = false;
					timeGridViewList.get(position).isPosition = true;
					// As with status, the first time option 全部 is not stored when nothing is
					// picked yet.
					if (position != 0) {
						storetimeGridViewList.add(timeGridViewList.get(position));
					}

				}
			} else {
				if (timeGridViewList.get(position).isPosition) {
					timeGridViewList.get(position).isPosition = false;
					storetimeGridViewList.clear();
				} else {
					// In this branch any position is stored, including 全部; its label matches no
					// case in GetstarAndendTime, so such a tag sends an empty time range.
					storetimeGridViewList.clear();
					timeGridViewList.get(position).isPosition = true;
					storetimeGridViewList.add(timeGridViewList.get(position));
					for (int i = 0; i < timeGridViewList.size(); i++) {
						if (i != position) {
							timeGridViewList.get(i).isPosition = false;
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选条件适配器
	 */
	private class PopupAdapter extends BaseAdapter {
		private Context mContext;
		private List<AppliyProductNameDataEntity> list;

		public PopupAdapter(Context mContext, List<AppliyProductNameDataEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public class ViewHolder {
			TextView tv_item_name;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.port_gridview_item, null);
				holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item_name.setText(list.get(position).productName);
			AppliyProductNameDataEntity info = list.get(position);
			// 默认第一项为选择状态
			if (position == 0 && isClick == 0 && totalGridViewList.size() == 0) {
				info.isPosition = true;
			}
			if (info.isPosition) {
				changeTextViewState(holder.tv_item_name, true);
			} else {
				changeTextViewState(holder.tv_item_name, false);
			}
			return convertView;
		}
	}

	/**
	 * 当点击tag时改变tag状态
	 * 
	 * @param tv
	 * @param isChange
	 *            false为默认状态
	 */
	private void changeTextViewState(TextView tv, boolean isChange) {
		if (isChange) {
			tv.setBackgroundResource(R.drawable.shape_arc_blue_background);
			tv.setTextColor(getApplication().getResources().getColor(R.color.button_cloud));
		} else {
			tv.setBackgroundResource(R.drawable.shape_arc_white_background);
			tv.setTextColor(getApplication().getResources().getColor(R.color.textidentity));
		}
	}

	/** 根据点击选项获取时间段 */
	private void GetstarAndendTime(String time) {
		if ("今天".equals(time)) {
			cal = Calendar.getInstance();
			endTime = dateTimeFormat.format(cal.getTime());
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
		} else if ("昨天".equals(time)) {
			cal = Calendar.getInstance();
			// 当前时间减去一天，就是昨天
			cal.add(Calendar.DATE, -1);
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
			endTime = dateNoHms.format(cal.getTime()) + " 23:59:59";
		} else if ("本周".equals(time)) {
			cal = Calendar.getInstance();
			endTime = dateTimeFormat.format(cal.getTime());
			// The week starts on the Monday of the current week, with Monday set as the first day
			// of the week so a Sunday belongs to the week that began the previous Monday.
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
		} else if ("当月".equals(time)) {
			cal = Calendar.getInstance();
			endTime = dateTimeFormat.format(cal.getTime());
			cal.set(Calendar.DATE, 1);
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
		} else if ("近三月".equals(time)) {
			cal = Calendar.getInstance();
			endTime = dateTimeFormat.format(cal.getTime());
			cal.setTime(cal.getTime());
			// Calendar.add keeps the day of month where it can and clamps it otherwise, so day 31
			// becomes day 30 when the month three back has only 30 days. The start is then moved
			// to 00:00:00 of that day.
			cal.add(Calendar.MONTH, -3);
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
		} else if ("近半年".equals(time)) {
			cal = Calendar.getInstance();
			endTime = dateTimeFormat.format(cal.getTime());
			cal.setTime(cal.getTime());
			cal.add(Calendar.MONTH, -6);
			startTime = dateNoHms.format(cal.getTime()) + " 00:00:00";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		storeList.clear();
		pageIndex = 1;
		coinTotalNum = "0.00";
		handler.sendEmptyMessage(1);
		new GetApplyListTask().execute(totalGridViewList);
	}

	// 刷新已选订单数和金额
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_selection.setText("生成订单(" + storeList.size() + ")");
				tv_money_num.setText(coinTotalNum);
				break;
			default:
				break;
			}
		}
	};

	/** 回车进行搜索 */
	private OnKeyListener onKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter starts a search, so one press fetches once; returning
			// true keeps the Enter key out of the field.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(PortAppliyStateSetectedCompanyActivity.this.getCurrentFocus()
							.getWindowToken(), 0);
				}
				isSearch = true;
				pageIndex = 1;
				storeList.clear();
				coinTotalNum = "0.00";
				handler.sendEmptyMessage(1);
				new GetApplyListTask().execute(totalGridViewList);
				return true;
			}
			return false;
		}
	};

	/**
	 * Renders the loaded rows. Every bind sets new click listeners that capture that row's
	 * position and data, and the layout changes by mode.
	 */
	private class GetPortListAdapter extends BaseAdapter {
		private Context mContext;
		private List<PortListDataEntity> list;
		private ViewHodler hodler;

		public GetPortListAdapter(Context mContext, List<PortListDataEntity> list) {
			this.mContext = mContext;
			this.list = list;
		}

		class ViewHodler {

			private LinearLayout ll_choose;

			private ImageView img_choose;

			private TextView tv_company_name;

			private TextView tv_details;

			private TextView tv_money_adapter;

			private TextView tv_return;

			private TextView tv_name;

			private TextView tv_phone;

			private RelativeLayout rl_return;

			private RemoteImageView img_logo;

			private RelativeLayout rl_content;

			private TextView tv_tag_state;

			private TextView tv_date;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.port_appliy_adapter, null);
				hodler = new ViewHodler();
				hodler.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
				hodler.img_choose = (ImageView) convertView.findViewById(R.id.img_choose); // 选中状态
				hodler.img_logo = (RemoteImageView) convertView.findViewById(R.id.img_logo); // 产品logo
				hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name); // 联系人名字
				hodler.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone); // 电话
				hodler.tv_details = (TextView) convertView.findViewById(R.id.tv_details); // 详细描述
				hodler.tv_money_adapter = (TextView) convertView.findViewById(R.id.tv_money_adapter); // 房币
				hodler.tv_return = (TextView) convertView.findViewById(R.id.tv_return); // 驳回
				hodler.tv_tag_state = (TextView) convertView.findViewById(R.id.tv_tag_state); // 标签状态
				hodler.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name); // 产品名称
				hodler.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content); // 点击查看详情
				hodler.rl_return = (RelativeLayout) convertView.findViewById(R.id.rl_return); // 驳回布局
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			// Logo lookup goes through StringUtils.getProductItem; when no product matches, the
			// default image is shown.
			final PortListDataEntity info = list.get(position);
			FunctionEntity product = StringUtils.getProductItem("0", info.productID);
			String logo = "";
			if (product != null) {
				logo = product.logo;
			}
			hodler.img_logo.setNewImage(logo, R.drawable.product_default, false);
			// The name is shown as department-user, or as the user only when the department is
			// empty; without a user name the field is blank even if a department exists.
			if (!StringUtils.isNullOrEmpty(info.deptName) && !StringUtils.isNullOrEmpty(info.userName)) {
				hodler.tv_name.setText(info.deptName + "-" + info.userName);
			} else if (StringUtils.isNullOrEmpty(info.deptName) && !StringUtils.isNullOrEmpty(info.userName)) {
				hodler.tv_name.setText(info.userName);
			} else {
				hodler.tv_name.setText("");
			}
			// The phone view is only shown, never filled with the number; tapping it dials
			// info.phone.
			if (StringUtils.isNullOrEmpty(info.phone)) {
				hodler.tv_phone.setVisibility(View.GONE);
			} else {
				hodler.tv_phone.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(info.statusDescription)) {
				hodler.tv_tag_state.setVisibility(View.VISIBLE);
				hodler.tv_tag_state.setText(info.statusDescription);
			} else {
				hodler.tv_tag_state.setVisibility(View.GONE);
			}
			hodler.tv_company_name.setText(info.productName);
			hodler.tv_details.setText(info.subCription);
			hodler.tv_money_adapter.setText(Html.fromHtml("<font color='#ff6666'>" + info.transactionAmount + "房币</font>"));
			// Selection and reject controls appear only in mode "0", matching the order footer set
			// up in initView.
			if ("0".equals(fromView)) {
				hodler.rl_return.setVisibility(View.VISIBLE);
				hodler.img_choose.setVisibility(View.VISIBLE);
			} else {
				hodler.rl_return.setVisibility(View.GONE);
				hodler.img_choose.setVisibility(View.GONE);
			}
			if (info.isSelected) {
				hodler.img_choose.setImageResource(R.drawable.select_pic_icon);
			} else {
				hodler.img_choose.setImageResource(R.drawable.xft_checkbox_no);
			}
			// 打电话功能
			hodler.tv_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FUTAnalytics.onEvent("icon-联系他-", new HashMap<String, String>());
					IntentUtils.dialPhone(mContext, info.phone, false);
				}
			});

			// 生成订单选中功能
			hodler.ll_choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FUTAnalytics.onEvent("icon-单选-", new HashMap<String, String>());
					// After the toggle, select-all is on only when every loaded row is selected;
					// the whole list is redrawn to show the new check state.
					getStoreList(position);
					handler.sendEmptyMessage(1);
					if (storeList.size() == list.size()) {
						img_choose.setImageResource(R.drawable.select_pic_icon);
						allChoose = true;
					} else {
						img_choose.setImageResource(R.drawable.xft_checkbox_no);
						allChoose = false;
					}
					adapter.notifyDataSetChanged();
				}
			});

			// 驳回处理
			hodler.tv_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FUTAnalytics.onEvent("icon-驳回-", new HashMap<String, String>());
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买管理页", "点击", "驳回按钮");
					// isReturn makes the refetch after the reject restore the selection. When
					// select-all is off, the rejected row is dropped from storeList and its amount
					// taken off the total first; when it is on, the refetch result rebuilds
					// storeList from all loaded rows.
					isReturn = true;
					if (!allChoose) {
						if (storeList.size() != 0) {
							for (int i = 0; i < storeList.size(); i++) {
								if (storeList.get(i).id.equals(info.id)) {
									coinTotalNum = DoubleUtils.sub(coinTotalNum, storeList.get(i).transactionAmount);
									storeList.remove(i);
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
					// The reject request is sent even when the row was not selected.
					new ReturnOrderTask().execute(info.id);
				}
			});

			// 点击查看订单详情
			hodler.rl_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FUTAnalytics.onEvent("报买记录--", new HashMap<String, String>());
					// The detail view reuses the popup: ll_tag is shown and the filter panel
					// hidden. The buttons and fields below depend on info.status.
					setPopupWindow();
					tv_declaration_time.setText(info.applyTime); // 申请报买时间
					tv_pay_time2.setText(info.serviceDatestart); // 开始服务时间
					tv_open_time.setText("-"); // 开通时间
					FunctionEntity product = StringUtils.getProductItem("0", info.productID);
					String logo = "";
					if (product != null) {
						logo = product.logo;
					}
					img_logo_popo.setNewImage(logo, R.drawable.product_default, false);
					tv_company_name.setText(info.productName);
					tv_tag_name.setText(info.statusDescription);
					tv_name_agent.setText(info.deptName + "-" + info.userName);
					tv_details.setText(info.subCription);
					tv_coin_num.setText(info.transactionAmount);
					tv_date.setText(info.serviceDatestart);
					ll_tag.setVisibility(View.VISIBLE);
					ll_popup_window.setVisibility(View.GONE);
					// Statuses "0" and "4" offer 生成订单 for this row alone, with the same authstatus
					// check as the footer button.
					if ("0".equals(info.status) || "4".equals(info.status)) {
						tv_declaration_time_name.setVisibility(View.VISIBLE);
						tv_declaration_time.setVisibility(View.VISIBLE);
						tv_processing_time.setText("-");
						tv_order_num.setText("-");
						tv_pay_time.setText("-");
						tv_g_order.setVisibility(View.VISIBLE); // 生成订单
						view_empty.setVisibility(View.GONE);
						tv_g_order.setText("生成订单");
						tv_g_order.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if ("1".equals(mApp.getUserInfo().authstatus)) {
									List<PortListDataEntity> singleList = new ArrayList<PortListDataEntity>();
									singleList.add(info);
									new OrderFinishTask().execute(singleList);
								} else {
									new AlertDialog.Builder(mContext).setTitle("提示")
											.setMessage("完成认证后能体验完整功能及购买产品")
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											}).setPositiveButton("去认证", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													Intent intent = new Intent(PortAppliyStateSetectedCompanyActivity.this,
															IdentificationActivity.class);
													startActivity(intent);
												}
											}).show();
								}
							}
						});
					} else if ("1".equals(info.status)) {
						tv_processing_time.setText(info.processTime); // 处理时间
						tv_order_num.setText(info.orderCode); // 订单编号
						tv_declaration_time_name.setVisibility(View.VISIBLE);
						tv_declaration_time.setVisibility(View.VISIBLE);
						tv_processing_time_name.setVisibility(View.VISIBLE);
						tv_processing_time.setVisibility(View.VISIBLE);
						tv_order_num_name.setVisibility(View.VISIBLE);
						tv_order_num.setVisibility(View.VISIBLE);
						tv_pay_time_name.setVisibility(View.VISIBLE);
						tv_pay_time.setVisibility(View.VISIBLE);
						tv_pay_time.setText("-");
						if (!StringUtils.isNullOrEmpty(info.orderCreatorBid)) { // 订单创建者为当前用户时才可支付
							if (info.orderCreatorBid.equals(mApp.getUserInfo().customerid)) {
								tv_g_order.setVisibility(View.VISIBLE);
								view_empty.setVisibility(View.GONE);
								tv_g_order.setText("立即支付");
							} else {
								tv_g_order.setVisibility(View.GONE);
								view_empty.setVisibility(View.VISIBLE);
							}
						} else {
							tv_g_order.setVisibility(View.GONE);
							view_empty.setVisibility(View.VISIBLE);
						}
						tv_g_order.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(PortAppliyStateSetectedCompanyActivity.this,
										EnterpriseOrderListActivity.class).putExtra("have_cancel_order", 1));
							}
						});
					} else if ("2".equals(info.status)) {
						tv_processing_time.setText(info.rejectTime); // 处理时间
						tv_declaration_time_name.setVisibility(View.VISIBLE);
						tv_declaration_time.setVisibility(View.VISIBLE);
						tv_processing_time_name.setVisibility(View.VISIBLE);
						tv_processing_time.setVisibility(View.VISIBLE);
						tv_order_num.setText("-");
						tv_pay_time.setText("-");
						tv_g_order.setVisibility(View.GONE);
						view_empty.setVisibility(View.VISIBLE);
					} else if ("3".equals(info.status)) {
						tv_processing_time.setText(info.processTime); // 处理时间
						tv_order_num.setText(info.orderCode); // 订单编号
						tv_pay_time.setText(info.payTime);
						if (!StringUtils.isNullOrEmpty(info.actualStartTime)) {
							tv_open_time.setText(info.actualStartTime);
						} else {
							tv_open_time.setText("-");
						}
						tv_declaration_time_name.setVisibility(View.VISIBLE);
						tv_declaration_time.setVisibility(View.VISIBLE);
						tv_processing_time_name.setVisibility(View.VISIBLE);
						tv_processing_time.setVisibility(View.VISIBLE);
						tv_order_num_name.setVisibility(View.VISIBLE);
						tv_order_num.setVisibility(View.VISIBLE);
						tv_pay_time_name.setVisibility(View.VISIBLE);
						tv_pay_time.setVisibility(View.VISIBLE);
						tv_g_order.setVisibility(View.GONE);
						view_empty.setVisibility(View.VISIBLE);
					}
				}
			});
			return convertView;
		}
	}

	/** 获取报买列表数据 */
	class GetApplyListTask extends AsyncTask<List<AppliyProductNameDataEntity>, Void, PortRootListEntity> {

		@Override
		protected void onPreExecute() {
			// If the shared dialog is already showing, for example after a reject, it is reused
			// and no second dialog appears. Dismissing a dialog created here cancels this task, so
			// no result is applied.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载,请稍后...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
			super.onPreExecute();
		}

		@Override
		protected PortRootListEntity doInBackground(List<AppliyProductNameDataEntity>... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			PortRootListEntity entity = null;
			try {
				List<AppliyProductNameDataEntity> listsearch = params[0];
				// These fields are reset on every call, so values from an earlier fetch are never
				// sent again.
				sort = 1;
				status = -1;
				startTime = "";
				endTime = "";
				AtoolBean jsonObject = new AtoolBean();
				if (listsearch.size() > 0) {
					List<Integer> productList = new ArrayList<Integer>();
					List<Integer> statusList = new ArrayList<Integer>();
					// The last sort tag wins; without one the sort stays 1. Product and status
					// tags collect their ids, and a time tag fills startTime and endTime.
					for (int i = 0; i < listsearch.size(); i++) {
						if (listsearch.get(i).isTagName == 0) {
							sort = listsearch.get(i).productid;
							jsonObject.setSort(sort);
						} else {
							jsonObject.setSort(sort);
						}
						if (listsearch.get(i).isTagName == 1) {
							productList.add(listsearch.get(i).productid);
						} else if (listsearch.get(i).isTagName == 2) {
							statusList.add(listsearch.get(i).productid);
						} else if (listsearch.get(i).isTagName == 3) {
							time = listsearch.get(i).productName;
							GetstarAndendTime(time);
						}
					}
					jsonObject.setProductId(productList);
					// When no status tag was chosen, mode "0" sends statuses 0 and 4; the other
					// mode, with status at -1 as reset above, sends 1, 2 and 3.
					if (statusList.size() == 0) {
						if ("0".equals(fromView)) {
							statusList.add(0);
							statusList.add(4);
							jsonObject.setStatus(statusList);
						} else {
							if (status == -1) {
								List<Integer> arrayList = new ArrayList<Integer>();
								for (int i = 1; i < 4; i++) {
									arrayList.add(i);
								}
								jsonObject.setStatus(arrayList);
							} else {
								jsonObject.setStatus(new ArrayList<Integer>(status));
							}
						}
					} else {
						jsonObject.setStatus(statusList);
					}
				} else {
					jsonObject.setSort(sort);
					List<Integer> productList = new ArrayList<Integer>();
					jsonObject.setProductId(productList);
					if ("0".equals(fromView)) {
						List<Integer> arrayList = new ArrayList<Integer>();
						arrayList.add(0);
						arrayList.add(4);
						jsonObject.setStatus(arrayList);
					} else {
						if (status == -1) {
							List<Integer> arrayList = new ArrayList<Integer>();
							for (int i = 1; i < 4; i++) {
								arrayList.add(i);
							}
							jsonObject.setStatus(arrayList);
						} else {
							jsonObject.setStatus(new ArrayList<Integer>(status));
						}
					}
				}
				// sortType carries the mode as well, so the server sorts by the matching time
				// field.
				if ("0".equals(fromView)) {
					jsonObject.setSortType("0");
				} else if ("1".equals(fromView)) {
					jsonObject.setSortType("1");
				}
				jsonObject.setDeptID(mApp.getUserInfo().deptid);
				// A companyid that is not a number throws here; the catch leaves the entity null
				// and the retry view is shown.
				jsonObject.setCompanyId(Integer.parseInt(mApp.getUserInfo().companyid));
				jsonObject.setUserName(searchname);
				jsonObject.setStartTime(startTime);
				jsonObject.setEndTime(endTime);
				jsonObject.setPageIndex(pageIndex);
				// The page size of 20 must match the 20 used by OnScrollListener to decide whether
				// more pages exist.
				jsonObject.setPageSize(20);
				pairs.put("messagename", "jjyqg_getApplyListJSON");
				pairs.put("json", new Gson().toJson(jsonObject));
				String response = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(response, PortRootListEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(PortRootListEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& PortAppliyStateSetectedCompanyActivity.this != null
					&& !PortAppliyStateSetectedCompanyActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.code)) {
					lv_list.setVisibility(View.VISIBLE);
					ll_report_error.setVisibility(View.GONE);
					// count changes only when totalCount is non-empty; otherwise the value from
					// the last response is kept for paging.
					if (!StringUtils.isNullOrEmpty(result.data.totalCount)) {
						count = Integer.parseInt(result.data.totalCount);
					}
					if (result.data.data.size() != 0) {
						ll_no_data.setVisibility(View.GONE);
						rl_ok_on_data.setVisibility(View.GONE);
						// Page 1 replaces the list and later pages append, so a new search or
						// filter always passes pageIndex 1.
						if (pageIndex == 1) {
							list.clear();
						}
						for (int i = 0; i < result.data.data.size(); i++) {
							list.add(result.data.data.get(i));
						}
						// On an ordinary load, select-all is cleared when the new rows outnumber
						// the selection. When the counts are equal, every loaded row is marked
						// selected.
						if (!isReturn) {
							if (list.size() != 0) {
								if (storeList.size() < list.size()) {
									allChoose = false;
									img_choose.setImageResource(R.drawable.xft_checkbox_no);
								} else if (storeList.size() == list.size()) {
									img_choose.setImageResource(R.drawable.select_pic_icon);
									for (int i = 0; i < list.size(); i++) {
										list.get(i).isSelected = true;
									}
								}
							}
						} else {
							// After a reject with select-all on, the selection and total are
							// rebuilt from every row now loaded. For example, three rows worth 10,
							// 20 and 30 with the 20 row rejected reload as two rows, and the total
							// becomes 40.
							if (allChoose) {
								img_choose.setImageResource(R.drawable.select_pic_icon);
								coinTotalNum = "0.00";
								for (int i = 0; i < list.size(); i++) {
									coinTotalNum = DoubleUtils.sum(coinTotalNum, list.get(i).transactionAmount);
									list.get(i).isSelected = true;
								}
								handler.sendEmptyMessage(1);
								storeList.clear();
								storeList.addAll(list);
							} else {
								// Otherwise rows whose id is still in storeList are marked again,
								// since the server returns new row objects without selection
								// flags.
								if (storeList.size() != 0) {
									for (int m = 0; m < list.size(); m++) {
										for (int n = 0; n < storeList.size(); n++) {
											if (list.get(m).id.equals(storeList.get(n).id)) {
												img_choose.setImageResource(R.drawable.xft_checkbox_no);
												list.get(m).isSelected = true;
											}
										}
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
						// pageIndex moves on only after a non-empty page, so an empty page leaves
						// it in place.
						pageIndex++;
					} else {
						if (pageIndex == 1) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
						// An empty result shows the no-data view in mode "0" or after a search;
						// the other mode shows rl_ok_on_data when no search was made.
						if ("0".equals(fromView)) {
							ll_no_data.setVisibility(View.VISIBLE);
						} else {
							if (isSearch) { // 搜索无结果
								ll_no_data.setVisibility(View.VISIBLE);
							} else {
								rl_ok_on_data.setVisibility(View.VISIBLE);
							}
						}
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				ll_report_error.setVisibility(View.VISIBLE);
				lv_list.setVisibility(View.GONE);
			}
			// Both flags are cleared after every outcome, so they affect only the response to the
			// action that set them.
			isSearch = false;
			isReturn = false;
		}
	}

	/** 生成订单 */
	class OrderFinishTask extends AsyncTask<List<PortListDataEntity>, Void, OrderFinishEntity> {

		/**
		 * Own dialog, separate from the shared one, so an order submission never reuses a
		 * list-loading dialog.
		 */
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected OrderFinishEntity doInBackground(List<PortListDataEntity>... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			OrderFinishEntity entity = null;
			try {
				OrderFinishBean finishBean = new OrderFinishBean();
				List<Integer> finishList = new ArrayList<Integer>();
				for (int i = 0; i < params[0].size(); i++) {
					// Row ids are parsed as ints; a non-numeric id makes the whole submission
					// fail, and the user gets the timeout message.
					int applyId = Integer.parseInt(params[0].get(i).id);
					finishList.add(applyId);
				}
				finishBean.setApplyIds(finishList);
				finishBean.setUserName(mApp.getUserInfo().username);
				finishBean.setBuserID(Integer.parseInt(mApp.getUserInfo().customerid));
				finishBean.setCityName(mApp.getUserInfo().city);
				finishBean.setSfut(mApp.getUserInfo().sfut_cookie);
				finishBean.setSfyt(mApp.getUserInfo().sfyt);
				finishBean.setUserID(Integer.parseInt(mApp.getUserInfo().userid));
				finishBean.setSource("android");
				pairs.put("messagename", "jjyqg_createApplyOrderJSON");
				pairs.put("json", new Gson().toJson(finishBean));
				String s = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(s, OrderFinishEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(OrderFinishEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && PortAppliyStateSetectedCompanyActivity.this != null && !PortAppliyStateSetectedCompanyActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.code)) {
					// 如果生成的订单列表有成功的返回页面显示处理成功
					if (result.data.success > 0) {
						if(result.data.success < result.data.total){
							Utils.toast(mContext, "部分订单成功");
						}
						startActivity(new Intent(PortAppliyStateSetectedCompanyActivity.this, PortFinishActivity.class)
								.putExtra("success", result.data.success+"")
								.putExtra("processed", result.data.processed+"")
								.putExtra("total", result.data.total+"")
								.putExtra("fail", result.data.fail+""));
						finish();
					} else if (result.data.success == 0) { // 当成功为0时显示失败
						Utils.toast(mContext, "生成订单失败");
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
		}
	}

	/** 驳回处理 */
	class ReturnOrderTask extends AsyncTask<String, Void, ReturnRootEntity> {

		private String id = "";

		@Override
		protected void onPreExecute() {
			// Uses the shared dialog, and on success leaves it open: the refetch's onPreExecute
			// finds it showing and reuses it, and the refetch's onPostExecute dismisses it.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected ReturnRootEntity doInBackground(String... params) {
			id = params[0];
			Map<String, String> pairs = new HashMap<String, String>();
			ReturnRootEntity entity = null;
			try {
				pairs.put("userID", mApp.getUserInfo().userid);
				pairs.put("userName", mApp.getUserInfo().username);
				pairs.put("applyId", id);
				pairs.put("status", "2");
				pairs.put("messagename", "jjyqg_updateApplyStatusJSON");
				String response = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(response, ReturnRootEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ReturnRootEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.code)) {
					// The refetch is started 500 ms after the reject succeeds. It is posted to the
					// main thread, so onPreExecute runs there.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pageIndex = 1;
							new GetApplyListTask().execute(totalGridViewList);
						}
					}, 500);
					Utils.toast(mContext, "驳回成功");
				} else {
					Utils.toast(mContext, result.message);
					// On failure the dialog is dismissed here and isReturn is cleared, since no
					// refetch will do either.
					mProcessDialog.dismiss();
					isReturn = false;
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				mProcessDialog.dismiss();
				isReturn = false;
			}
		}
	}

	/** 获取产品名称的列表 */
	class GetProdouctName extends AsyncTask<Void, Void, AppliyProductNameRootEntity> {

		@Override
		protected AppliyProductNameRootEntity doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			AppliyProductNameRootEntity json = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("city", mApp.getUserInfo().city);
				jsonObject.put("isAppUse", "1");
				jsonObject.put("isApplyUse", "1");
				jsonObject.put("isCompanyUse", "1");
				pairs.put("messagename", "jjy_getProductDropdownListJSON");
				pairs.put("json", jsonObject.toString());
				String s = AgentApi.getStringPost(pairs);
				json = JsonUtils.getJson(s, AppliyProductNameRootEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return json;
		}

		@Override
		protected void onPostExecute(AppliyProductNameRootEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("100".equals(result.code)) {
					popEntity = new AppliyProductNameDataEntity();
					popEntity.productName = "全部";
					popEntity.productid = 0;
					productGridViewList.add(popEntity);
					for (int i = 0; i < result.data.size(); i++) {
						popEntity = new AppliyProductNameDataEntity();
						popEntity.productName = result.data.get(i).productName;
						popEntity.productid = result.data.get(i).productid;
						popEntity.isTagName = 1;
						productGridViewList.add(popEntity);
					}
				}
			}
		}
	}

	/** 滑到底部时加载下一页 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				int pageCount = pageIndex - 1;
				if (pageCount * 20 < count) {
					// Uses the thread pool, so a page load does not wait behind other tasks on the
					// serial executor.
					new GetApplyListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalGridViewList);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The last row counts as visible once the visible range reaches the item count,
			// including a list shorter than the screen.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	@Override
	public String getPageName()
	{
		// The tracking page name depends only on the mode.
		return "0".equals(fromView) ? "c_bmwcl^lb_jingjiapp" : "c_bmycl^lb_jingjiapp";
	}
}
