/*
 * Shows an agent's promoted house listings as a paged list, lets the user filter and sort them,
 * and runs per-item and batch actions against the server. Every network call is an AsyncTask inner
 * class that reads the shared fields `type`, `pageIndex`, `order` and the filter button texts, and
 * writes its results back into `houseList`, `buildingList` and the views. Most successful actions
 * reset `pageIndex` to 1 and start `GetHouseListTask` again, so the list is always reloaded from
 * the first page rather than patched. A single progress `dialog` field is shared by all tasks.
 * Batch mode keeps its picks in `selectedPosition` and mirrors them in each row's `isSelected`
 * flag.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.HouseManageListAdapter;
import com.solvivo.agentcloud.entity.FalseHouseReasonMessage;
import com.solvivo.agentcloud.entity.HomePortUsingEntity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.FilterPopupwindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源管理列表
 * 
 */
public class HouseManageListActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener, CompoundButton.OnCheckedChangeListener {
	private TextView sfbExtension;
	private TextView wirelessExtension;
	private LinearLayout filterLayout;
	private TextView typeFilter;
	private TextView statusFilter;
	private TextView categoryFilter;
	private TextView buildingFilter;
	private ViewPager viewPager;
	private LinearLayout bottomLayout;
	private List<ListView> viewList;
	private HouseManageListAdapter listAdapter;
	private List<HouseList> houseList;
	/**
	 * True while the last row of the list is on screen. The scroll listener sets it on every
	 * scroll callback, and the next page is requested only when it is true.
	 */
	private Boolean isLastRow = false;
	/**
	 * Set from GetHouseListTask.onPreExecute until onPostExecute or onCancelled, so scrolling
	 * cannot start a second page request while one is running.
	 */
	private boolean isLoading = false;
	/**
	 * 1-based page number for the next list request. Each successful load increments it, and every
	 * action that reloads from the top resets it to 1 first. For example, after pages 1 and 2 have
	 * loaded it holds 3.
	 */
	private int pageIndex = 1;

	private List<String> typeList;
	private List<String> statusList;
	private List<String> categoryList;
	private List<String> buildingList;
	private FilterPopupwindow popupwindow;
	/**
	 * Ids of the four filter buttons, in the order changeStatus walks them to highlight one and
	 * reset the rest.
	 */
	private int[] textViewIds;
	/**
	 * Sent as the "order" parameter. The sort icon toggles it between the descending and ascending
	 * values, and onPageSelected resets it to descending.
	 */
	private String order = "promotetimedesc";
	/**
	 * Total row count reported by the server. Together with the fixed page size of 20, it tells
	 * the scroll listener when no further pages remain.
	 */
	private int count;

	private ImageView sortView;

	private String type;
	private TextView dataIndex;
	private View popView;// 右上角新增菜单popupwindow
	/**
	 * One progress dialog shared by every task. A task creates it only while the field is null,
	 * and dismissDialog clears the field again, so a chain of tasks reuses one dialog.
	 */
	private Dialog dialog;

	private LinearLayout errorLayout;
	private OnScrollListener onScrollListener;
	private TextView refuelingBag;
	private Button batchOperation;
	private CheckBox allSelect;
	/**
	 * Keys are row positions as strings and values are house ids. getSelectedIds joins the values,
	 * so a duplicate key replaces rather than adds.
	 */
	private Map<String, String> selectedPosition;// 批量操作选中的位置
	/**
	 * Raised around each programmatic allSelect.setChecked call, so onCheckedChanged returns early
	 * instead of selecting or clearing every row.
	 */
	private boolean isItemChange = false;// item是否被点击改变选中状态
	private LinearLayout batchCancle;// 批量操作页面的确认批量取消按钮
	private LinearLayout batchRefresh;// 批量操作的刷新按钮
	private LinearLayout batchBack;// 批量操作页面的返回按钮
	private LinearLayout noDataLayout;
	/**
	 * While true, onResume and onActivityResult hand control to shareRealization.
	 */
	private boolean isShare = false;// 是否正在分享
	private ShareRealization shareRealization;
	private LinearLayout titleLayout;
	private ListView lvRefreshPop;
	private PopupWindow mPopView;
	/**
	 * Stays -1 unless GetStatusBarHeight finds the system dimension. It is used as the vertical
	 * offset of the add menu popup.
	 */
	private int statusbarHeight = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setView(R.layout.layout_activity_house_manage_list);
		setRight1Drawable(R.drawable.ic_add);
		// Read once here so showPupWindow can place the menu below the status bar.
		GetStatusBarHeight();
		// The "cz" value selects rent forms, labels and page names throughout. Any other value is
		// treated as the sale type.
		type = getIntent().getStringExtra("type");
		setTitle("推广管理");
		sfbExtension = (TextView) findViewById(R.id.activity_house_manage_list_sfb_extension);
		wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_list_wireless_extension);
		filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_layout);
		typeFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_saleandrent);
		statusFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_building);
		viewPager = (ViewPager) findViewById(R.id.activity_house_manage_list_view_pager);
		dataIndex = (TextView) findViewById(R.id.activity_house_manage_list_view_data_index);
		refuelingBag = (TextView) findViewById(R.id.activity_house_manage_list_view_refueling_bag);
		batchOperation = (Button) findViewById(R.id.activity_house_manage_list_view_batch_operation);
		sortView = (ImageView) findViewById(R.id.activity_house_manage_list_filter_sort);
		allSelect = (CheckBox) findViewById(R.id.activity_house_manage_list_view_all_select);
		batchCancle = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_cancle);
		batchRefresh = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_refresh);
		batchBack = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_operation_back);
		errorLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_error);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_bottom);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_nodata);
		titleLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_manage_type);
		titleLayout.setVisibility(View.GONE);

		//初始化popu
		popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
		// popView is inflated once and reused by every PopupWindow that showPupWindow builds.
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);

		// The order must stay aligned with the four filter buttons, because changeStatus compares
		// these ids against the id it is given.
		textViewIds = new int[] { R.id.activity_house_manage_list_filter_button_house_saleandrent, R.id.activity_house_manage_list_filter_button_house_status,
				R.id.activity_house_manage_list_filter_button_category, R.id.activity_house_manage_list_filter_button_building };
		LayoutInflater lif = getLayoutInflater();
		viewList = new ArrayList<ListView>();
		// The pager holds a single ListView page, so ViewPagerAdapter always reports one page.
		viewList.add((ListView) lif.inflate(R.layout.layout_viewpager_house_manage, null));
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.addOnPageChangeListener(this);
		houseList = new ArrayList<HouseList>();
		typeList = new ArrayList<String>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();
		onScrollListener = new OnScrollListener();
		// The adapter is handed houseList. The tasks below clear and append to that same list and
		// then call notifyDataSetChanged.
		listAdapter = new HouseManageListAdapter(HouseManageListActivity.this, houseList, 2, type);
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);

		sfbExtension.setOnClickListener(this);
		wirelessExtension.setOnClickListener(this);
		typeFilter.setOnClickListener(this);
		statusFilter.setOnClickListener(this);
		categoryFilter.setOnClickListener(this);
		buildingFilter.setOnClickListener(this);
		batchOperation.setOnClickListener(this);
		sortView.setOnClickListener(this);
		allSelect.setOnCheckedChangeListener(this);
		batchCancle.setOnClickListener(this);
		batchRefresh.setOnClickListener(this);
		batchBack.setOnClickListener(this);
		errorLayout.setOnClickListener(this);

		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Menu positions follow the item order built in showPupWindow: 0 is the add-house
				// entry and 1 is the existing-house entry.
				switch (position) {
				case 0:
					//跳转到房源添加界面
					Intent intent = new Intent();
					// A rent type opens the rent input screen, and every other type opens the sale
					// input screen.
					if ("cz".equals(type)) {
						intent.setClass(HouseManageListActivity.this, CZHouseInputNewActivity.class);
					} else {
						intent.setClass(HouseManageListActivity.this, CSHouseInputNewActivity.class);
					}
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent();
					intent2.setClass(HouseManageListActivity.this, HouseLibraryActivity.class);
					intent2.putExtra("type", type);
					startActivity(intent2);
					break;

				default:
					break;
				}

				// The menu is closed after any tap, including taps on positions that match no
				// case.
				if (mPopView != null) {
					mPopView.dismiss();
				}

			}
		});

		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// The static options are filled and the button labels normalized here. The first data
		// loads then start in onResume, which runs after onCreate.
		getFilterCondition(0);
		initFilter();
	}

	/**
	 * 头部：右侧按钮
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {

		//如果筛选框展开，点击添加按钮，让筛选框恢复初始状态
		if (popupwindow.isShowing()) {
			// An open filter popup is closed and its button highlight cleared before the add menu
			// is toggled.
			changeStatus(0);
			popupwindow.dismiss();
		}

		isShare = false; // 点击右上角时，isShare复原成false	
		// showPupWindow toggles the menu, so a second tap on the header button closes it.
		showPupWindow();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isShare) // 如果正在分享，返回时交给分享处理
		{
			shareRealization.onResume();
		}
		// Every resume reloads from page 1, together with project names and port usage. Returning
		// from any screen this activity starts therefore shows fresh data.
		pageIndex = 1;
		new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Starts page statistics. It is paired with recordPageEnd in onPause.
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_house_manage_list_sfb_extension:
			// Highlights the tapped tab label and greys out the other one.
			sfbExtension.setTextColor(Color.parseColor("#0875E7"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			if (popupwindow.isShowing()) { // 筛选框展开时，切换房源状态，则默认回复初始状态
				changeStatus(0);
				popupwindow.dismiss();
			}
			// Rebuilds the option lists, then lets initFilter reset any label that is no longer
			// among them.
			getFilterCondition(1);
			initFilter();
			viewPager.setCurrentItem(1);
			break;
		case R.id.activity_house_manage_list_wireless_extension:
			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#0875E7"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(2);
			initFilter();
			viewPager.setCurrentItem(2);
			break;
		case R.id.activity_house_manage_list_filter_button_house_status:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-无线搜房帮推广列表页", "点击", "房源状态");
			// A true tag means this button's popup is the one currently open, as set by
			// changeStatus. A second tap on the same button therefore closes it instead of
			// reopening it.
			if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				// The popup is given the button itself, and onFilterPopupItemClick later writes
				// the chosen text back into it.
				popupwindow.setFilterItems(statusFilter, statusList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_house_status);
			}
			break;
		case R.id.activity_house_manage_list_filter_button_category:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-无线搜房帮推广列表页", "点击", "类型");
			if (categoryFilter.getTag() != null && (Boolean) categoryFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(categoryFilter, categoryList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_category);
			}
			break;
		case R.id.activity_house_manage_list_filter_button_building:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-无线搜房帮推广列表页", "点击", "楼盘");
			if (buildingFilter.getTag() != null && (Boolean) buildingFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(buildingFilter, buildingList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_building);
			}
			break;
		case R.id.activity_house_manage_list_filter_sort:
			// Sorting reloads from page 1. The selection is cleared because the old positions
			// would point at different rows afterwards.
			pageIndex = 1;
			selectedPosition.clear();
			allSelect.setChecked(false);
			// Flips between descending and ascending promote time and swaps the icon to match
			// before reloading.
			if ("promotetimedesc".equals(order)) {
				sortView.setImageResource(R.drawable.ascending_order);
				order = "promotetimeasc";
			} else {
				sortView.setImageResource(R.drawable.descending_order);
				order = "promotetimedesc";
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_house_manage_list_view_batch_operation:
			// Entering batch mode starts with an empty selection map. It shows the all-select box,
			// cancel and back, and hides the normal bottom controls.
			listAdapter.setBatchOperation(true);
			selectedPosition = new HashMap<String, String>();
			allSelect.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			batchCancle.setVisibility(View.VISIBLE);
			batchRefresh.setVisibility(View.GONE);
			batchBack.setVisibility(View.VISIBLE);
			batchOperation.setVisibility(View.GONE);
			dataIndex.setVisibility(View.GONE);
			refuelingBag.setVisibility(View.INVISIBLE);
			break;
		case R.id.activity_house_manage_list_view_batch_operation_back:
			listAdapter.setBatchOperation(false);
			// Leaving batch mode clears every row's isSelected flag and the map, then restores the
			// normal bottom controls.
			cleanAllStatus();
			allSelect.setChecked(false);
			allSelect.setVisibility(View.GONE);
			listAdapter.notifyDataSetChanged();
			batchCancle.setVisibility(View.GONE);
			batchRefresh.setVisibility(View.GONE);
			batchBack.setVisibility(View.GONE);
			batchOperation.setVisibility(View.VISIBLE);
			dataIndex.setVisibility(View.VISIBLE);
			refuelingBag.setVisibility(View.VISIBLE);
			break;
		case R.id.activity_house_manage_list_view_batch_cancle:
			// With nothing selected, only a toast is shown and no dialog opens.
			if (selectedPosition.size() == 0) {
				Utils.toast(HouseManageListActivity.this, "您还未选择房源", Toast.LENGTH_SHORT);
				return;
			}
			AlertDialog dialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示").setMessage("确认批量取消推广").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Ids are read after the user confirms, so they reflect the selection at that
					// moment. For example, two picked rows give "idA,idB".
					String ids = getSelectedIds();
					new GetPromoteHouseTask("unpromote", ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					Map<String, String> map = new HashMap<String, String>();
					map.put("houseids", ids);
					// The same comma-joined id string is also logged as an analytics event.
					FUTAnalytics.onEvent("unpromote", map);
				}
			}).create();
			dialog.show();
			break;
		case R.id.activity_house_manage_list_view_batch_refresh:
			if (selectedPosition.size() == 0) {
				Utils.toast(HouseManageListActivity.this, "您还未选择房源", Toast.LENGTH_SHORT);
				return;
			}
			AlertDialog refreshDialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示").setMessage("确认批量刷新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Refreshes every selected house in one request, using the comma-joined ids.
					String ids = getSelectedIds();
					new GetRefreshHouseTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}).create();
			refreshDialog.show();
			break;
		case R.id.activity_house_manage_list_error:
			// Tapping the error view retries the same three loads that onResume runs.
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_house_manage_list_filter_button_house_saleandrent:
			// Uses the same tag-based open and close toggle as the other filter buttons.
			if (typeFilter.getTag() != null && (Boolean) typeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(typeFilter, typeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_house_saleandrent);
			}
			break;

		}
	}

	/**
	 * 改变筛选按钮颜色
	 * 
	 * @param id
	 */
	private void changeStatus(int id) {
		// Passing 0 matches none of the four ids, so every button returns to the unselected look.
		// The callers use this to close all filters.
		for (int i = 0; i < textViewIds.length; i++) {
			TextView textView = (TextView) findViewById(textViewIds[i]);
			if (textViewIds[i] == id) {
				// The matching button gets white text on the selected background, and its tag is
				// set to true to mark it as open.
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.radio_button_selected);
				textView.setTag(true);
			} else {
				String content = textView.getText().toString();
				// Text equal to a placeholder label means no value is chosen, so it stays dark.
				// Any other text is a chosen filter value and is shown in blue.
				if ("房源状态".equals(content) || "类型".equals(content) || "楼盘".equals(content) || "户型".equals(content)) {
					textView.setTextColor(Color.parseColor("#212121"));
				} else {
					textView.setTextColor(Color.parseColor("#0875E7"));
				}
				textView.setBackgroundResource(R.drawable.radio_button_unselected);
				textView.setTag(false);
			}

		}
	}

	/**
	 * 加载筛选项
	 * 
	 * @param position
	 */
	private void getFilterCondition(int position) {
		// The three fixed lists are cleared before refilling, so repeated calls never duplicate
		// entries. buildingList is left alone because GetAgentProjNamesTask fills it.
		typeList.clear();
		statusList.clear();
		categoryList.clear();
		typeList.add("二手房");
		typeList.add("租房");
		statusList.add("全部");
		statusList.add("投诉房源");
		statusList.add("多图房源");
		statusList.add("视频房源");
		categoryList.add("全部");
		categoryList.add("住宅");
		categoryList.add("别墅");
	}

	/**
	 * 把不在筛选项中的筛选按钮设为默认
	 */
	private void initFilter() {
		// The type button always mirrors the current type: rent when it is "cz", otherwise sale.
		typeFilter.setText("cz".equals(type) ? "租房" : "二手房");
		typeFilter.setTextColor(Color.parseColor("#0875E7"));
		// The status, category and building buttons are only reset when their text has dropped out
		// of the options. The type button always shows the label for the current type.
		if (!statusList.contains(statusFilter.getText().toString())) {
			statusFilter.setText("房源状态");
			statusFilter.setTextColor(Color.parseColor("#212121"));
		}
		if (!categoryList.contains(categoryFilter.getText().toString())) {
			categoryFilter.setText("类型");
			categoryFilter.setTextColor(Color.parseColor("#212121"));
		}
		if (!buildingList.contains(buildingFilter.getText().toString())) {
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
		}
	}

	@Override
	public void onDismiss() {
		// This is a callback from FilterPopupwindow. The highlight is reset only if the popup
		// still reports itself as showing.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	/**
	 * 点击筛选项刷新房源列表
	 */
	@Override
	public void onFilterPopupItemClick(View typeView, String selected) {
		if (typeView instanceof TextView) {
			// The "all" option puts back the button's placeholder label, which the list task then
			// reads as no filter. Any other option becomes the button text.
			if ("全部".equals(selected)) {
				if (typeView.getId() == R.id.activity_house_manage_list_filter_button_house_status) {
					((TextView) typeView).setText("房源状态");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_button_category) {
					((TextView) typeView).setText("类型");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_button_building) {
					((TextView) typeView).setText("楼盘");
				}
			} else {
				((TextView) typeView).setText(selected);
			}
		}

		// Closes the popup, resets highlights and drops the batch selection before reloading page
		// 1.
		changeStatus(0);
		popupwindow.dismiss();
		pageIndex = 1;
		selectedPosition.clear();
		allSelect.setChecked(false);

		// 如果是房源类型，则需要改变listAdapter
		if (typeView.getId() == R.id.activity_house_manage_list_filter_button_house_saleandrent) {
			// The new type comes from the label just written. The sale label gives "cs" and
			// anything else gives "cz".
			if ("二手房".equals(typeFilter.getText().toString())) {
				type = "cs";
			} else {
				type = "cz";
			}
			listAdapter.setType(type);
			// The building filter is reset because project names differ per type. Fresh names are
			// then fetched for the new type.
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Ends the page statistics for the old type and starts them for the new one, because
			// getPageName depends on type.
			FUTAnalytics.recordPageEnd();
			tongjiPageSourceAndEnterTime(getPageName());
		} else {
			//无线搜房帮推广列表
			Map<String, String> map = new HashMap<String, String>();
			// Only filters showing a real value are logged. The search event is skipped when all
			// three still show placeholders.
			if (!"房源状态".equals(statusFilter.getText())) {
				map.put("alltabfilter", statusFilter.getText().toString());
			}
			if (!"类型".equals(categoryFilter.getText())) {
				map.put("selectpurpose", categoryFilter.getText().toString());
			}
			if (!"楼盘".equals(buildingFilter.getText())) {
				map.put("projectname", buildingFilter.getText().toString());
			}
			if (map.size() > 0) {
				FUTAnalytics.onEvent("search", map);
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter popup. Only a second back press leaves the screen.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当不滚动时
			if (HouseManageListActivity.this.isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading && (pageIndex - 1) * 20 < count) {
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The last row counts as visible when the first visible index plus the visible count
			// reaches the total. For example, 15 + 5 ≥ 20.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}

	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count equals viewList's size, which is one here.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the prebuilt ListViews, added and removed by position rather than inflated
			// on demand.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

	}

	/**
	 * 加载房源数据
	 * 
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		String allTabfilter;
		String promoteTabfilter;
		String selectroom;
		String selectProjName;
		String selectPurpose;

		public GetHouseListTask() {
			// Built on the UI thread so the filter button texts are captured before doInBackground
			// runs. Each status label sets exactly one of the two server filters. For example, the
			// multi-picture label gives promoteTabfilter "pic" and allTabfilter "".
			if ("房源状态".equals(statusFilter.getText().toString())) {
				allTabfilter = "";
				promoteTabfilter = "";
			} else if ("搜房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promotesfb";
				promoteTabfilter = "";
			} else if ("无线搜房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promotewsfb";
				promoteTabfilter = "";
			} else if ("违规房源".equals(statusFilter.getText().toString())) {
				allTabfilter = "falsehouse";
				promoteTabfilter = "";
			} else if ("已过期房源".equals(statusFilter.getText().toString())) {
				allTabfilter = "overdue";
				promoteTabfilter = "";
			} else if ("投诉房源".equals(statusFilter.getText().toString())) {
				promoteTabfilter = "isreport";
				allTabfilter = "";
			} else if ("多图房源".equals(statusFilter.getText().toString())) {
				promoteTabfilter = "pic";
				allTabfilter = "";
			} else if ("视频房源".equals(statusFilter.getText().toString())) {
				promoteTabfilter = "video";
				allTabfilter = "";
			}
			// A placeholder label means no filter, sent as "". Otherwise the label text itself is
			// sent.
			if ("类型".equals(categoryFilter.getText().toString())) {
				selectPurpose = "";
			} else {
				selectPurpose = categoryFilter.getText().toString();
			}
			if ("楼盘".equals(buildingFilter.getText().toString())) {
				selectProjName = "";
			} else {
				selectProjName = buildingFilter.getText().toString();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Reuses a dialog that an earlier task left open, so a follow-up reload shows no
			// second dialog.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the dialog, for instance with the back key, cancels this
						// task. onPostExecute then skips its work.
						GetHouseListTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			// The page size is fixed at 20 rows. The scroll listener relies on the same number
			// when it compares against count.
			map.put("messagename", "GetHouseListNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("pagesize", "20");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", "promotewsfb");
			map.put("order", order);
			map.put("allTabfilter", allTabfilter);
			map.put("promoteTabfilter", promoteTabfilter);
			map.put("selectroom", selectroom);
			map.put("selectProjName", selectProjName);
			map.put("selectPurpose", selectPurpose);
			try {
				// Any exception leaves result null, and onPostExecute then shows the network error
				// view.
				result = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			// A cancelled task leaves the list and views untouched.
			if (!isCancelled()) {
				dismissDialog();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					if ("1".equals(result.result)) {
						// An empty count keeps the previous total.
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						// Page 1 replaces the list, while later pages append to it.
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						// In batch mode the all-select box is recomputed after rows are added. New
						// rows come in unselected, so appending a page normally unchecks it.
						if (listAdapter.isBatchOperation()) {
							isItemChange = true;
							if (selectedPosition.values().size() < houseList.size()) {
								allSelect.setChecked(false);
							} else {
								allSelect.setChecked(true);
							}
							isItemChange = false;
						}
						listAdapter.notifyDataSetChanged();
						// Incremented only on success, so a failed page is requested again on the
						// next attempt.
						pageIndex++;
						// Two or more rows show the sort icon, one row hides it, and zero rows
						// show the empty view and hide the bottom bar.
						if (houseList.size() > 1) {
							sortView.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
						} else if (houseList.size() == 1) {
							sortView.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
						} else {
							sortView.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						}
						refuelingBag.setText("");
					} else {
						// A result other than "1" shows the server message and leaves the current
						// rows as they are.
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
					}
				} else {
					// A null result swaps in the tappable error view, which retries the loads.
					errorLayout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseManageListActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the loading flag and the shared dialog, so later tasks can create a new one.
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * 加载楼盘筛选信息
	 * 
	 */
	class GetAgentProjNamesTask extends AsyncTask<Void, Void, QueryResult<ProjName>> {
		/**
		 * When true, a finished load resets the filter labels and then starts the list load.
		 */
		boolean isPageChange;

		public GetAgentProjNamesTask(boolean isPageChange) {
			this.isPageChange = isPageChange;
		}

		@Override
		protected QueryResult<ProjName> doInBackground(Void... params) {
			QueryResult<ProjName> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentUseProjNames");
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("producttype", "2");
			try {
				result = AgentApi.getQueryResultByPullXml(map, "projname", ProjName.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			// The list is rebuilt with "all" first, so even a failed request leaves that one
			// option available.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName proj : result.getList()) {
						buildingList.add(proj.name);
					}
				} else {
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toastFailNet(HouseManageListActivity.this);
			}
			if (isPageChange) {
				// initFilter runs before the list task is constructed, so the new request reads
				// the reset labels.
				initFilter();
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Switching pages resets sort order, tab colors, batch controls and the selection to their
		// defaults.
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		pageIndex = 1;
		sortView.setImageResource(R.drawable.descending_order);
		sfbExtension.setTextColor(Color.parseColor("#757575"));
		wirelessExtension.setTextColor(Color.parseColor("#0875E7"));
		order = "promotetimedesc";
		batchOperation.setVisibility(View.VISIBLE);
		refuelingBag.setVisibility(View.VISIBLE);
		batchCancle.setVisibility(View.GONE);
		batchRefresh.setVisibility(View.GONE);
		batchBack.setVisibility(View.GONE);
		allSelect.setChecked(false);
		allSelect.setVisibility(View.GONE);
		dataIndex.setVisibility(View.VISIBLE);
		getFilterCondition(position);
		// A fresh adapter is attached and the list emptied before reloading, so old rows are not
		// shown while the new ones load.
		listAdapter = new HouseManageListAdapter(HouseManageListActivity.this, houseList, 2, "cs");
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);
		houseList.clear();
		listAdapter.notifyDataSetChanged();
		// Passing true makes the list reload wait until the project names have arrived.
		new GetAgentProjNamesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 房源具体
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id is used as the index into houseList and as the selection map key.
		HouseList houseInfo = houseList.get((int) id);
		if (listAdapter.isBatchOperation()) {
			// In batch mode a tap toggles the row's isSelected flag and adds or removes its map
			// entry instead of opening details.
			if ("true".equals(houseInfo.isSelected)) {
				houseInfo.isSelected = "false";
				selectedPosition.remove("" + id);
			} else {
				houseInfo.isSelected = "true";
				selectedPosition.put("" + id, houseInfo.houseid);
			}
			// The guard stops onCheckedChanged from treating this sync as a user toggle. The box
			// is checked only when every loaded row is selected; for example, 3 of 5 selected
			// leaves it unchecked.
			isItemChange = true;
			if (selectedPosition.values().size() < houseList.size()) {
				allSelect.setChecked(false);
			} else {
				allSelect.setChecked(true);
			}
			isItemChange = false;
			listAdapter.notifyDataSetChanged();
		} else if ("31".equals(houseInfo.appealstatus)) {
			// 申诉中的房源不能查看
		} else if ("0".equals(houseInfo.isvalid)) {
			// 冻结的房源不能查看
		} else if ("3".equals(houseInfo.housestatus)) {
			// 租赁合同中的房源不能查看
		} else {
			// Rows that are under appeal, frozen or in a lease contract fall through to the
			// branches above and open nothing.
			isShare = false;
			Intent intent = new Intent(HouseManageListActivity.this, HouseDetailNewActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
		// Toggles publishing: an already promoted house is unreleased, otherwise it is released.
		if ("true".equals(houseInfo.ispromotesfb)) {
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
		// The wireless, rent and apartment toggles all send promote or unpromote through the same
		// task, chosen by the matching flag on the row.
		if ("true".equals(houseInfo.ispromotewsfb)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemRentExtension(HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromoteleaseii)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemApartmentExtension(HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromotebrand)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemShopExtension(HouseList houseInfo) {

	}

	@Override
	public void onItemShopReport(HouseList houseInfo) {

	}

	@Override
	public void onItemOfficeExtension(HouseList houseInfo) {

	}

	@Override
	public void onItemQuote(HouseList houseInfo) {
		// Clears the share flag, so returning from the appeal screen does not forward to
		// shareRealization.
		isShare = false;
		Intent appealIntent = new Intent(HouseManageListActivity.this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemAppeal(HouseList houseInfo) {
		isShare = false;
		Intent appealIntent = new Intent(HouseManageListActivity.this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemDelete(final HouseList houseInfo) {
		// Deletion runs only after the positive button is pressed. The negative button just closes
		// the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new GetDeleteHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	@Override
	public void onItemShare(HouseList houseInfo) {
		// Set before sharing starts, so the share flow's onResume and onActivityResult are
		// forwarded.
		isShare = true;
		shareRealization = new ShareRealization(this, type, 3, "3");
		// Share info must be set before shareDetail is called.
		setShareInfo(houseInfo);
		shareRealization.shareDetail("sfb");
	}

	@Override
	public void onItemCancle(final HouseList houseInfo, int position) {
		AlertDialog dialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示").setMessage("您确定要取消推广选中的房源吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Unpromotes the single row and logs its id under the same event name as the batch
				// cancel.
				new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				Map<String, String> map = new HashMap<String, String>();
				map.put("houseid", houseInfo.houseid);
				FUTAnalytics.onEvent("unpromote", map);
			}
		}).create();
		dialog.show();
	}

	class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created with an empty message. It is closed in onPostExecute.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(HouseList... params) {
			FalseHouseReasonMessage result = null;

			// A missing house argument returns null, which leads to the failure toast below.
			if (null == params || params.length < 1 || null == params[0]) {
				return result;
			}

			HouseList item = params[0];

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetFalseHouseReason");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("houseId", item.houseid);
			map.put("input_y_str_BUSINESSTYPE", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				result = AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			dismissDialog();
			if (null != result) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);

				// On success the server's reason text is shown in a one-button dialog.
				if ("1".equals(result.result)) {
					AlertDialog dialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示").setMessage(result.string).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				} else {
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				// A failed lookup also swaps in the error view, hiding the list until a retry.
				Utils.toast(HouseManageListActivity.this, "获取违规原因失败", Toast.LENGTH_SHORT);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemReasons(HouseList houseInfo) {
		// The house is passed as the execute argument rather than through the constructor.
		new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		new GetRefreshHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
		// Only an auth status of "1" may open the preferred-extension settings. Anyone else gets a
		// toast.
		if ("1".equals(mApp.getUserInfo().authstatus)) {
			Intent intent = new Intent(mContext, PreferExtensionSettingActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Utils.toast(mContext, "未通过身份认证，不能使用天下优推-无线");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores changes made in code while isItemChange is raised, so only real user toggles
		// select or clear everything.
		if (isItemChange) {
			return;
		}
		if (isChecked) {
			selectAll();
		} else {
			cleanAllStatus();
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 全部不选中
	 */
	private void cleanAllStatus() {
		for (HouseList item : houseList) {
			item.isSelected = "false";
		}
		// Clearing the map together with the flags keeps both views of the selection in step.
		selectedPosition.clear();
	}

	/**
	 * 全部选中
	 */
	private void selectAll() {
		// The map is cleared first, then refilled with keys "0" to "n-1". For example, 3 loaded
		// rows give three entries.
		selectedPosition.clear();
		for (int i = 0; i < houseList.size(); i++) {
			houseList.get(i).isSelected = "true";
			selectedPosition.put("" + i, houseList.get(i).houseid);
		}
	}

	/**
	 * 获取选中item的id，以逗号分隔
	 */
	private String getSelectedIds() {
		// Joins the selected house ids with commas in map iteration order. For example, two
		// entries give "a,b", and an empty map gives "".
		String ids = "";
		for (String houseid : selectedPosition.values()) {
			if ("".equals(ids)) {
				ids = houseid;
			} else {
				ids += ("," + houseid);
			}
		}
		return ids;
	}

	/**
	 * 加载端口使用情况
	 * 
	 */
	class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
			QueryResult<HomePortUsingEntity> result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHomePortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				result = AgentApi.getQueryResultByPullXml(map, "homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			// Only the first entry of a non-empty result is used. A null or empty result leaves
			// the label unchanged.
			if (result != null && result.getList() != null && result.getList().size() > 0) {
				HomePortUsingEntity portInfo = result.getList().get(0);
				int count1 = 0;
				int count2 = 0;
				if (!StringUtils.isNullOrEmpty(portInfo.syhousecurrent) && !StringUtils.isNullOrEmpty(portInfo.housecurrent)) {
					count1 = Integer.parseInt(portInfo.syhousecurrent) + Integer.parseInt(portInfo.housecurrent);
				}
				// count2 is the sum of the two wireless counters, and is computed only when both
				// are present.
				if (!StringUtils.isNullOrEmpty(portInfo.wirelesssyhousecurrent) && !StringUtils.isNullOrEmpty(portInfo.wirelesshousecount)) {
					count2 = Integer.parseInt(portInfo.wirelesssyhousecurrent) + Integer.parseInt(portInfo.wirelesshousecount);
				}
				// For example, wirelesshousecount 15 and wirelesssyhousecurrent 5 show "15条/20条".
				if (!StringUtils.isNullOrEmpty(portInfo.wirelesshousecount)) {
					dataIndex.setText("无线搜房帮：" + portInfo.wirelesshousecount + "条/" + count2 + "条");
				}
			}
		}
	}

	/**
	 * 刷新房源
	 * 
	 */
	class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetRefreshHouseTask(String houseid) {
			houseId = houseid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses an already open dialog. On success the dialog stays up for the list reload to
			// close.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "refreshhouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("houseid", houseId);
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				// The list reload started here finds the dialog still set, so it shows no new one
				// and closes it when it finishes.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Batch picks are dropped because the list reloads from page 1 with fresh
					// rows.
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared dialog reference when the activity is destroyed.
		dialog = null;
	}

	/**
	 * 房源推广
	 * 
	 */
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String action;
		String houseIds;

		public GetPromoteHouseTask(String action, String houseIds) {
			this.action = action;
			this.houseIds = houseIds;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the same dialog handoff as the refresh task: only the failure paths dismiss the
			// dialog here.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PromoteHouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("producttype", "2");
			map.put("houseids", houseIds);
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Project names are reloaded only after an unpromote, alongside the list and
					// port usage.
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 发布/取消发布搜房帮房源
	 * 
	 */
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String action;
		String houseId;

		public GetReleaseHouseTask(String action, String houseid) {
			this.action = action;
			this.houseId = houseid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "releasehouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// The flag value is chosen by action: releasing sends one value, and any other action
			// sends the other.
			if ("releasehouse".equals(action)) {
				map.put("flag", "2");
			} else {
				map.put("flag", "1");
			}
			map.put("houseid", houseId);
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// As with unpromote, only the unrelease path also reloads project names.
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 删除房源
	 * 
	 */
	class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetDeleteHouseTask(String houseid) {
			this.houseId = houseid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "deletehouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// The delete request always sends the same fixed flag.
			map.put("flag", "2");
			map.put("houseid", houseId);
			try {
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				// A successful delete reloads the list, project names and port usage together.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源分享数据
	 * 
	 * @param mHouse
	 */
	private void setShareInfo(HouseList mHouse) {
		// Builds two texts. sbCon is a short line of district, area, project, layout, size, price
		// and link, separated by spaces. sbCon1 is a sentence naming the agent, using commas.
		// Fields that are empty are skipped in both.
		StringBuilder sbCon = new StringBuilder();
		StringBuilder sbCon1 = new StringBuilder();
		sbCon.append("房天下开放平台：");
		sbCon1.append("经纪人");
		sbCon1.append(AgentApp.getSelf().getUserInfo().agentname);
		sbCon1.append("向您推荐一套");

		if (!StringUtils.isNullOrEmpty(mHouse.district)) {
			sbCon.append(mHouse.district + " ");
		} else {
			sbCon.append("");
		}
		if (!StringUtils.isNullOrEmpty(mHouse.comarea)) {
			sbCon.append(mHouse.comarea + " ");
			sbCon1.append(mHouse.comarea + " ");
		} else {
			sbCon.append("");
			sbCon1.append("");
		}
		if (!StringUtils.isNullOrEmpty(mHouse.projname)) {
			sbCon.append(mHouse.projname + " ");
			sbCon1.append(mHouse.projname + " ");
		} else {
			sbCon.append("");
			sbCon1.append("");
		}
		sbCon1.append("的房源，");
		// If all three layout parts are empty, the layout is skipped. Shop and office purposes
		// also skip it. Otherwise a missing part is written as 0; for example, room 2, hall 1 and
		// no toilet give 2室1厅0卫.
		if (StringUtils.isNullOrEmpty(mHouse.room) && StringUtils.isNullOrEmpty(mHouse.hall) && StringUtils.isNullOrEmpty(mHouse.toilet)) {
			sbCon.append("");
			sbCon1.append("");
		} else if ("商铺".equals(mHouse.purpose) || "写字楼".equals(mHouse.purpose)) {
		} else {
			if (!StringUtils.isNullOrEmpty(mHouse.room)) {
				sbCon.append(mHouse.room + "室");
				sbCon1.append(mHouse.room + "室");
			} else {
				sbCon.append("0室");
				sbCon1.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(mHouse.hall)) {
				sbCon.append(mHouse.hall + "厅");
				sbCon1.append(mHouse.hall + "厅");
			} else {
				sbCon.append("0厅");
				sbCon1.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(mHouse.toilet)) {
				sbCon.append(mHouse.toilet + "卫 ");
				sbCon1.append(mHouse.toilet + "卫,");
			} else {
				sbCon.append("0卫 ");
				sbCon1.append("0卫,");
			}
		}
		if (!StringUtils.isNullOrEmpty(mHouse.buildingarea)) {
			sbCon.append(mHouse.buildingarea + "平米 ");
			sbCon1.append(mHouse.buildingarea + "平米,");
		} else {
			sbCon.append("");
			sbCon1.append("");
		}

		if (!StringUtils.isNullOrEmpty(mHouse.price)) {
			// The price is appended directly followed by its unit. In the sentence it is preceded
			// by the owner-quote phrase and followed by a comma.
			sbCon.append(mHouse.price + mHouse.pricetype);
			sbCon1.append("房主报价" + mHouse.price + mHouse.pricetype + ",");
		} else {
			sbCon.append("");
			sbCon1.append("");
		}

		sbCon1.append("请点击链接查看详情：");
		if (!StringUtils.isNullOrEmpty(mHouse.houseshareurl)) {
			sbCon.append(mHouse.houseshareurl);
			sbCon1.append(mHouse.houseshareurl);
		} else {
			sbCon.append("");
			sbCon1.append("");

		}

		String content = sbCon.toString();
		String content1 = sbCon1.toString();

		Share shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content;
		// The image and share URL are set only when present. The subject falls back to "".
		if (!StringUtils.isNullOrEmpty(mHouse.photourl)) {
			shareinfo.imageurl = mHouse.photourl;
		}
		if (!StringUtils.isNullOrEmpty(mHouse.houseshareurl)) {
			shareinfo.shareurl = mHouse.houseshareurl;
		}
		if (!StringUtils.isNullOrEmpty(mHouse.boardtitle)) {
			shareinfo.subject = mHouse.boardtitle;
		} else {
			shareinfo.subject = "";
		}

		shareinfo.id = mHouse.houseid;

		shareRealization.setShareInfo(shareinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isShare) // 如果分享的返回值
		{
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 关闭dialog
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 统计页面来源和进入时间
	 * 
	 * @param curPageName
	 */
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		// The referring page names come from the launching intent's extras.
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}

	@Override
	public String getPageName() {
		// 二手房：a_wxesftg^lb_jingjiapp
		// 租房：a_wxzztg^lb_jingjiapp
		String pageName = null;
		// Only the "cs" and "cz" types have a page name. Any other type returns null.
		if ("cs".equals(type)) {
			pageName = "a_wxesftg^lb_jingjiapp";
		} else if ("cz".equals(type)) {
			pageName = "a_wxzztg^lb_jingjiapp";
		}
		return pageName;
	}

	/**
	 * 页面暂停时结束页面统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the statistics started in onResume or on a type switch.
		FUTAnalytics.recordPageEnd();
	};

	private void showPupWindow() {

		// The item order must match the positions handled in the lvRefreshPop click listener.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "新增房源");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "使用已有房源");
		list.add(map3);
		SimpleAdapter refreshAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.home_pop_top_item, new String[] { "title" }, new int[] { R.id.tv_name });

		lvRefreshPop.setAdapter(refreshAdapter);

		// Converts 192 by 112 dp to pixels, rounding to the nearest pixel. For example, density
		// 2.0 gives 384 by 224.
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (192 * density + 0.5f);
		int height = (int) (112f * density + 0.5f);
		int spaceHeight = Utils.dip2px(this, 4);
		int spacewidth = Utils.dip2px(this, 4);
		// Acts as a toggle. With no window, one is created and shown. A showing window is closed
		// and dropped, and a hidden one is rebuilt and shown again.
		if (mPopView == null) {
			mPopView = new PopupWindow(popView, width, height, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			// Anchored at the header's top right, inset 4 dp and pushed down by the status bar
			// height.
			mPopView.showAtLocation(baseLayout.header_bar, Gravity.TOP | Gravity.RIGHT, spacewidth, statusbarHeight + spaceHeight);
			mPopView.update();
		} else {
			if (mPopView.isShowing()) {
				mPopView.dismiss();
				mPopView = null;
			} else {
				mPopView = null;
				mPopView = new PopupWindow(popView, width, height, true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(baseLayout.header_bar, Gravity.TOP | Gravity.RIGHT, spacewidth, statusbarHeight + spaceHeight);
				mPopView.update();
			}

		}

	}

	/**
	 *  获取状态栏高度
	 */
	private void GetStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// A resource id of 0 means the dimension was not found, so statusbarHeight keeps -1.
		if (resourceId > 0) {
			statusbarHeight = getResources().getDimensionPixelSize(resourceId);
		}
	}
}
