/*
 * Shows one agent's rental listings as a paged, filterable and sortable list, and lets the agent
 * promote, release, refresh, delete, share or appeal each listing, one at a time or in batches.
 * Every server call runs in an AsyncTask inner class. A successful change starts a new
 * GetHouseListTask from page 1, plus GetHomePortUsingTask for the quota line and sometimes
 * GetAgentProjNamesTask for the building options. The four filter buttons hold the current filter
 * as their visible text, and GetHouseListTask reads that text when it is constructed. The tasks
 * share pageIndex, houseList, selectedPosition and a single progress dialog field, so callers must
 * reset pageIndex to 1 before any load that should replace the list rather than append to it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 房源管理列表
 */
public class HouseManageListRentActivity extends BaseActivity implements
		FilterPopupwindow.OnCallbackListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener,
		CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener {
	private LinearLayout headerLeft;
	private RadioGroup headerRadioGroup;
	private LinearLayout headerRight;
	private RelativeLayout totalheader;
	private LinearLayout titleLayout;

	// 搜房帮 & 无线搜房帮 标签
	private TextView sfbExtension, wirelessExtension;
	private ViewPager viewPager;
	private List<ListView> viewList;
	private TextView dataIndex, refuelingBag;
	private Button batchOperation;
	private ImageView sortView;
	/**
	 * Set by onScroll when the last list row is on screen; onScrollStateChanged reads it to decide
	 * whether to fetch the next page.
	 */
	private Boolean isLastRow = false;
	/**
	 * True while a GetHouseListTask is between onPreExecute and onPostExecute or onCancelled, so
	 * scrolling cannot start a second page fetch at the same time.
	 */
	private boolean isLoading = false;
	/**
	 * Next page to request from the server. A value of 1 makes GetHouseListTask clear houseList
	 * before adding results, and each successful load adds one to it.
	 */
	private int pageIndex = 1;
	/**
	 * type is sent as housetype in every request; it comes from the launching intent and the
	 * header radio buttons change it. order switches between descending and ascending promote time
	 * when the sort icon is tapped.
	 */
	private String type, order = "promotetimedesc";
	/**
	 * Total number of listings reported by the last successful list response; the scroll listener
	 * compares it with the pages already loaded.
	 */
	private int count;
	/**
	 * Batch selection, keyed by the clicked item's id or list index as a string, with the house id
	 * as value. Its size is compared with houseList's size to decide whether the all-select box
	 * should be checked.
	 */
	private Map<String, String> selectedPosition;
	/** 控制全选事件响应 */
	private boolean isItemChange = false;

	/**
	 * A single listener instance, so it can be attached again when onPageSelected builds a new
	 * adapter.
	 */
	private OnScrollListener onScrollListener;
	private List<HouseList> houseList;
	private HouseManageListAdapter listAdapter;

	private CheckBox allSelect;
	private LinearLayout batchCancle, batchRefresh, batchBack, errorLayout,
			bottomLayout, noDataLayout;

	private boolean isShare = false;
	private ShareRealization shareRealization;

	// 筛选
	private FilterPopupwindow popupwindow;
	/**
	 * Option lists for the four filter buttons; getFilterCondition fills them with fixed values,
	 * except buildingList, which GetAgentProjNamesTask fills from the server.
	 */
	private List<String> statusList, categoryList, buildingList, houseTypeList;
	private TextView statusFilter, categoryFilter, buildingFilter,
			houseTypeFilter;
	private LinearLayout filterLayout;
	/**
	 * The four filter button ids, in the order that changeStatus walks through them.
	 */
	private int[] textViewIds;

	/**
	 * Progress dialog shared by all tasks. A task creates one only when this is null, so a reload
	 * chained after an action reuses the action's dialog, and the list load's dismissDialog closes
	 * it.
	 */
	private Dialog dialog;

	/**
	 * Binds the views, sets up a one-page ViewPager holding a single ListView backed by houseList,
	 * wires every click and check listener to this activity, and fills the fixed filter options.
	 * The listings themselves are loaded in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_manage_rent_list);
		headerLeft = (LinearLayout) findViewById(R.id.activity_house_manage_list_header_left_layout);
		headerRadioGroup = (RadioGroup) findViewById(R.id.activity_house_manage_list_header_radio_group);
		headerRight = (LinearLayout) findViewById(R.id.activity_house_manage_list_header_right);
		totalheader = (RelativeLayout) findViewById(R.id.activity_house_manage_list_header_layout);
		// The header with the sale/rent radio buttons is hidden; the base title bar with the
		// "房源管理" action is used instead.
		totalheader.setVisibility(View.GONE);
		setTitle("租房帮");
		setRight1("房源管理");
		sfbExtension = (TextView) findViewById(R.id.activity_house_manage_list_sfb_extension);
		wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_list_wireless_extension);
		filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_layout);
		statusFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_building);
		houseTypeFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_type);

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

		// Same order as the filter buttons in the layout; changeStatus highlights at most one of
		// these.
		textViewIds = new int[] {
				R.id.activity_house_manage_list_filter_button_house_status,
				R.id.activity_house_manage_list_filter_button_category,
				R.id.activity_house_manage_list_filter_button_building,
				R.id.activity_house_manage_list_filter_button_house_type };

// Only one ListView is created, so the pager adapter reports a single page.
LayoutInflater inflater = getLayoutInflater();
		viewList = new ArrayList<ListView>();
		viewList.add((ListView) inflater.inflate(
				R.layout.layout_viewpager_house_manage, null));
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.addOnPageChangeListener(this);

		houseList = new ArrayList<HouseList>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		houseTypeList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();
		onScrollListener = new OnScrollListener();
		// The adapter receives houseList, and every later change to that list is followed by
		// notifyDataSetChanged.
		listAdapter = new HouseManageListAdapter(this, houseList, 2, "cz");
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);

		sfbExtension.setOnClickListener(this);
		wirelessExtension.setOnClickListener(this);
		statusFilter.setOnClickListener(this);
		categoryFilter.setOnClickListener(this);
		buildingFilter.setOnClickListener(this);
		houseTypeFilter.setOnClickListener(this);
		batchOperation.setOnClickListener(this);
		sortView.setOnClickListener(this);
		allSelect.setOnCheckedChangeListener(this);
		batchCancle.setOnClickListener(this);
		batchRefresh.setOnClickListener(this);
		batchBack.setOnClickListener(this);
		errorLayout.setOnClickListener(this);
		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);
		headerRadioGroup.setOnCheckedChangeListener(this);

		// The popup is anchored to the filter bar and calls back into onDismiss and
		// onFilterPopupItemClick.
		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		getFilterCondition(0);
		// The listing type comes from the caller; it is sent as housetype and passed on to the
		// detail, library and appeal screens.
		type = getIntent().getStringExtra("type");
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页");
	}

	/**
	 * Reloads everything from page 1 whenever the screen comes back to the front, so changes made
	 * on detail or appeal screens show up in the list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only forwarded when a share was started from this screen and no navigation has reset the
		// flag since then.
		if (isShare) {
			shareRealization.onResume();
		}
		pageIndex = 1;
		new GetAgentProjNamesTask(false).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Closes any open filter popup and resets the button styles before opening the house library
	 * with the current type.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(HouseManageListRentActivity.this,
				HouseLibraryActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * Handles every click on the header, the tabs, the filter buttons, sorting, batch mode and the
	 * error retry area.
	 */
	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_house_manage_list_header_left_layout:
			finish();
			break;
		// Same as the title-bar action, except the library is always opened with type "cs" instead
		// of the current type.
		case R.id.activity_house_manage_list_header_right:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页",
					"点击", "房源管理");
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			Intent intent = new Intent();
			intent.setClass(HouseManageListRentActivity.this,
					HouseLibraryActivity.class);
			intent.putExtra("type", "cs");
			startActivity(intent);
			break;
		// Marks this tab as active, closes the popup, rebuilds the fixed options and resets any
		// filter text that is no longer a valid option before asking the pager for page 1.
		case R.id.activity_house_manage_list_sfb_extension:
			sfbExtension.setTextColor(Color.parseColor("#228ce2"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(1);
			initFilter();
			viewPager.setCurrentItem(1);

			break;
		case R.id.activity_house_manage_list_wireless_extension:
			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(2);
			initFilter();
			viewPager.setCurrentItem(2);

			break;
		// A Boolean tag of true means this button's popup is open, so a second tap closes it.
		// Otherwise the popup is loaded with this button and its options, and changeStatus
		// highlights the button.
		case R.id.activity_house_manage_list_filter_button_house_status:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页",
					"点击", "房源状态");
			if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(statusFilter, statusList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_house_status);
			}
			break;
		case R.id.activity_house_manage_list_filter_button_category:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页",
					"点击", "类型");
			if (categoryFilter.getTag() != null
					&& (Boolean) categoryFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(categoryFilter, categoryList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_category);
			}
			break;
		case R.id.activity_house_manage_list_filter_button_building:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页",
					"点击", "楼盘");
			if (buildingFilter.getTag() != null
					&& (Boolean) buildingFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(buildingFilter, buildingList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_building);
			}
			break;
		case R.id.activity_house_manage_list_filter_button_house_type:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-租房帮推广列表页",
					"点击", "户型");
			if (houseTypeFilter.getTag() != null
					&& (Boolean) houseTypeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(houseTypeFilter, houseTypeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_list_filter_button_house_type);
			}
			break;
		// A new sort order invalidates the loaded pages and the batch selection, so both are reset
		// before reloading. Example: with order "promotetimedesc" a tap shows the ascending icon
		// and sends "promotetimeasc".
		case R.id.activity_house_manage_list_filter_sort:
			pageIndex = 1;
			selectedPosition.clear();
			allSelect.setChecked(false);
			if ("promotetimedesc".equals(order)) {
				sortView.setImageResource(R.drawable.ascending_order);
				order = "promotetimeasc";
			} else {
				sortView.setImageResource(R.drawable.descending_order);
				order = "promotetimedesc";
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		// Needs at least one selected listing; after confirmation the selected ids are sent
		// comma-joined in a single refresh request.
		case R.id.activity_house_manage_list_view_batch_refresh:
			if (selectedPosition.size() == 0) {
				Utils.toast(HouseManageListRentActivity.this, "您还未选择房源",
						Toast.LENGTH_SHORT);
			} else {
				AlertDialog refreshDialog = new AlertDialog.Builder(
						HouseManageListRentActivity.this)
						.setTitle("提示")
						.setMessage("确认批量刷新")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										String houseIds = getSelectedIds();
										new GetRefreshHouseTask(houseIds)
												.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
								}).create();
				refreshDialog.show();
			}

			break;
		// Batch cancel sends one "unpromote" request for every selected id, joined with commas.
		case R.id.activity_house_manage_list_view_batch_cancle:
			if (selectedPosition.size() == 0) {
				Utils.toast(HouseManageListRentActivity.this, "您还未选择房源",
						Toast.LENGTH_SHORT);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(
						HouseManageListRentActivity.this)
						.setTitle("提示")
						.setMessage("确认批量取消推广")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										String houseIds = getSelectedIds();
										new GetPromoteHouseTask("unpromote",
												houseIds)
												.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									}
								}).create();
				dialog.show();
			}
			break;
		// Entering batch mode starts with an empty selection and swaps the batch button and quota
		// text for the all-select box and the cancel and back actions.
		case R.id.activity_house_manage_list_view_batch_operation:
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
		// Leaving batch mode clears every item's flag and the selection before unchecking
		// all-select. The uncheck may fire onCheckedChanged, which clears them again, with no
		// further effect.
		case R.id.activity_house_manage_list_view_batch_operation_back:
			listAdapter.setBatchOperation(false);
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
		// Retry after a failure runs the same three loads as onResume.
		case R.id.activity_house_manage_list_error:
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		}
	}

	/** 改变房源状态按钮风格 */
	private void changeStatus(int id) {
		// id 0 matches no button, so every button is drawn unselected and its tag set to false. An
		// unselected button still showing its placeholder label is drawn dark; one showing a
		// chosen value is drawn blue to mark an active filter.
		for (int textViewId : textViewIds) {
			TextView filterItem = (TextView) findViewById(textViewId);
			if (textViewId == id) {
				filterItem.setTextColor(Color.parseColor("#ffffff"));
				filterItem
						.setBackgroundResource(R.drawable.radio_button_selected);
				filterItem.setTag(true);
			} else {
				String text = filterItem.getText().toString();
				if ("房源状态".equals(text) || "类型".equals(text)
						|| "楼盘".equals(text) || "户型".equals(text)) {
					filterItem.setTextColor(Color.parseColor("#212121"));
				} else {
					filterItem.setTextColor(Color.parseColor("#228ce2"));
				}
				filterItem
						.setBackgroundResource(R.drawable.radio_button_unselected);
				filterItem.setTag(false);
			}
		}
	}

	/** 设置筛选标签内容 */
	private void getFilterCondition(int which) {
		// Rebuilds only the fixed option lists. buildingList is left as it is because its values
		// come from the server. Each list starts with "全部", which onFilterPopupItemClick turns
		// back into the placeholder label.
		statusList.clear();
		categoryList.clear();
		houseTypeList.clear();
		statusList.add("全部");
		statusList.add("投诉房源");
		statusList.add("多图房源");
		statusList.add("视频房源");
		categoryList.add("全部");
		categoryList.add("住宅");
		categoryList.add("别墅");
		houseTypeList.add("全部");
		houseTypeList.add("一室");
		houseTypeList.add("两室");
		houseTypeList.add("三室");
		houseTypeList.add("四室");
		houseTypeList.add("五室");
		houseTypeList.add("五室以上");
	}

	/** 重置筛选标签内容 */
	private void initFilter() {
		// Resets a filter button to its placeholder when its text is not one of the current
		// options. Example: a building chosen earlier that no longer appears after
		// GetAgentProjNamesTask reloads buildingList is reset to "楼盘". Placeholders are not in the
		// lists, so they are simply set again.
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
		if (!houseTypeList.contains(houseTypeFilter.getText().toString())) {
			houseTypeFilter.setText("户型");
			houseTypeFilter.setTextColor(Color.parseColor("#212121"));
		}
	}

	// PopupWindow的回调函数
	@Override
	public void onDismiss() {
		// Called back by the popup; the button styles are reset only while it still reports that
		// it is showing.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	@Override
	public void onFilterPopupItemClick(View view, String value) {
		// Writes the chosen option onto the button. "全部" becomes the button's placeholder, which
		// GetHouseListTask treats as no filter. Then the popup closes and page 1 is reloaded with
		// an empty batch selection, because the filtered result is a new list.
		if (view instanceof TextView) {
			if ("全部".equals(value)) {
				if (view.getId() == R.id.activity_house_manage_list_filter_button_house_status) {
					((TextView) view).setText("房源状态");
				} else if (view.getId() == R.id.activity_house_manage_list_filter_button_category) {
					((TextView) view).setText("类型");
				} else if (view.getId() == R.id.activity_house_manage_list_filter_button_building) {
					((TextView) view).setText("楼盘");
				} else if (view.getId() == R.id.activity_house_manage_list_filter_button_house_type) {
					((TextView) view).setText("户型");
				}
			} else {
				((TextView) view).setText(value);
			}
		}
		changeStatus(0);
		popupwindow.dismiss();
		pageIndex = 1;
		selectedPosition.clear();
		allSelect.setChecked(false);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter popup first; only a second back leaves the screen.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	// PopupWindow回调函数结束

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// A page change resets sorting, batch mode and the tab colors, and replaces the adapter
		// over an emptied houseList. The list is not loaded here: GetAgentProjNamesTask(true)
		// refreshes the building options, runs initFilter and only then starts the list load, so
		// the query never uses a building that has just become invalid.
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		pageIndex = 1;
		sortView.setImageResource(R.drawable.descending_order);
		sfbExtension.setTextColor(Color.parseColor("#757575"));
		wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
		order = "promotetimedesc";
		batchOperation.setVisibility(View.VISIBLE);
		refuelingBag.setVisibility(View.VISIBLE);
		batchCancle.setVisibility(View.GONE);
		batchRefresh.setVisibility(View.GONE);
		batchBack.setVisibility(View.GONE);
		allSelect.setChecked(false);
		allSelect.setVisibility(View.GONE);
		dataIndex.setVisibility(View.VISIBLE);

		getFilterCondition(arg0);
		listAdapter = new HouseManageListAdapter(this, houseList, 2, "cz");
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);
		houseList.clear();
		listAdapter.notifyDataSetChanged();
		new GetAgentProjNamesTask(true).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item id is used as the index into houseList. In batch mode a tap toggles the item's
		// "true"/"false" flag and its map entry, then updates all-select with isItemChange set, so
		// the change does not select or clear everything. Example: selecting the third of three
		// loaded items checks all-select.
		HouseList dealItem = houseList.get((int) id);
		if (listAdapter.isBatchOperation()) {
			if ("true".equals(dealItem.isSelected)) {
				dealItem.isSelected = "false";
				selectedPosition.remove("" + id);
			} else {
				dealItem.isSelected = "true";
				selectedPosition.put("" + id, dealItem.houseid);
			}
			isItemChange = true;
			if (selectedPosition.values().size() < houseList.size()) {
				allSelect.setChecked(false);
			} else {
				allSelect.setChecked(true);
			}
			isItemChange = false;
			listAdapter.notifyDataSetChanged();
		} else {
			// Outside batch mode the detail screen opens only when appealstatus is not "31",
			// isvalid is not "0" and housestatus is not "3".
			if (!"31".equals(dealItem.appealstatus)
					&& !"0".equals(dealItem.isvalid)
					&& !"3".equals(dealItem.housestatus)) {
				// Cleared so that onResume and onActivityResult stop forwarding to an earlier
				// share helper.
				isShare=false;
				Intent intent = new Intent(this, HouseDetailNewActivity.class);
				intent.putExtra("houseInfo", dealItem);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemSfbExtension(final HouseList houseInfo) {
		// The item's ispromotesfb flag chooses between unreleasing and releasing the single house.
		if ("true".equals(houseInfo.ispromotesfb)) {
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemWirelessExtension(final HouseList houseInfo) {
		// The other promotion toggles all use the same PromoteHouse request; only the flag that
		// decides between "promote" and "unpromote" differs.
		if ("true".equals(houseInfo.ispromotewsfb)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemRentExtension(final HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromoteleaseii)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemApartmentExtension(final HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromotebrand)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
	public void onItemQuote(HouseList item) {
		// Opens the appeal screen with the house id, its current appeal status and the listing
		// type.
		isShare=false;
		Intent appealIntent = new Intent(this,
				AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", item.houseid);
		appealIntent.putExtra("appealstatus", item.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemAppeal(HouseList item) {
		// Same screen and extras as onItemQuote.
		isShare=false;
		Intent appealIntent = new Intent(this,
				AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", item.houseid);
		appealIntent.putExtra("appealstatus", item.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemDelete(final HouseList houseInfo) {
		// Deletion runs only after the user confirms in this dialog; cancel just closes it.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new GetDeleteHouseTask(houseInfo.houseid)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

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
	public void onItemShare(final HouseList houseInfo) {
		// The flag is set before the helper is created so onResume and onActivityResult forward to
		// it. setShareInfo needs the new helper and must run before shareDetail.
		isShare = true;
		shareRealization = new ShareRealization(this, type, 0, "");
		setShareInfo(houseInfo);
		shareRealization.shareDetail("");
	}

	@Override
	public void onItemCancle(final HouseList houseInfo, int pos) {
		// Cancelling promotion of a single listing is confirmed first, then sent as "unpromote"
		// with that house id.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要取消推广选中的房源吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new GetPromoteHouseTask("unpromote", houseInfo.houseid)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemReasons(HouseList houseInfo) {
		// The house is passed as the execute argument, not through a constructor; doInBackground
		// returns null when it is missing.
		new GetReasonOfBreakRuleTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		// Refreshes a single listing at once, with no confirmation.
		new GetRefreshHouseTask(houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only taps by the user select or clear everything; changes made by code with isItemChange
		// set are ignored here.
		if (!isItemChange) {
			if (isChecked) {
				selectAll();
			} else {
				cleanAllStatus();
			}
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching between the two header choices closes the popup and reloads the options, list
		// and quota for the new type from page 1.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		switch (checkedId) {
		case R.id.activity_house_manage_list_header_radiobutton1:
			type = "cs";
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			break;
		case R.id.activity_house_manage_list_header_radiobutton2:
			type = "cz";
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		}
	}

	private void cleanAllStatus() {
		// Clears both the per-item flags that the adapter draws and the selection map, so the two
		// stay consistent.
		for (HouseList houseItem : houseList) {
			houseItem.isSelected = "false";
		}
		selectedPosition.clear();
	}

	private void selectAll() {
		// Keys are the list indices "0", "1" and so on, the same form onItemClick builds from an
		// item's id, so tapping an item afterwards removes that item's entry.
		selectedPosition.clear();
		for (int i = 0; i < houseList.size(); i++) {
			houseList.get(i).isSelected = "true";
			selectedPosition.put("" + i, houseList.get(i).houseid);
		}
	}

	private String getSelectedIds() {
		// Joins the selected house ids with commas. Example: values "a" and "b" give "a,b"; the
		// order follows HashMap iteration, not list order.
		String ids = "";
		for (String houseId : selectedPosition.values()) {
			if ("".equals(ids)) {
				ids = houseId;
			} else {
				ids += "," + houseId;
			}
		}
		return ids;
	}

	/** 推广工具获取当前城市的房源使用情况 */
	class GetHomePortUsingTask extends
			AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {

		/**
		 * Fills the quota line from the first entry of the response; a null or empty result leaves
		 * the text unchanged.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHomePortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);

			QueryResult<HomePortUsingEntity> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "homeportusing",
						HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			if (result != null && result.getList() != null
					&& result.getList().size() > 0) {
				HomePortUsingEntity info = result.getList().get(0);
				// total is the sum of the two counts, and stays 0 unless both are present.
				// Example: leasesyhousecurrent "5" and leasehousecount "15" show "推广量：15条/20条".
				int total = 0;
				if (!StringUtils.isNullOrEmpty(info.leasesyhousecurrent)
						&& !StringUtils.isNullOrEmpty(info.leasehousecount)) {
					total = Integer.parseInt(info.leasesyhousecurrent)
							+ Integer.parseInt(info.leasehousecount);
				}
				dataIndex.setText("推广量：" + info.leasehousecount + "条/" + total
						+ "条");
			}
		}
	}

	/**
	 * Promotes or unpromotes one house or a comma-joined batch under product type "8", then
	 * reloads what the change affects.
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
			// Creates the shared progress dialog only if no other task already has one open.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "PromoteHouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("producttype", "8");
			map.put("houseids", houseIds);
			ResultMessage result = null;
			// Any exception leaves result null, which onPostExecute treats as a network failure.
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
				bottomLayout.setVisibility(View.VISIBLE);

				// On success the dialog is left open, so the list reload started here finds it and
				// closes it when done. Unpromote also reloads the building options, and a batch
				// selection is cleared because the reloaded items replace the selected ones.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				// Network failure: shows the retry area and hides the bottom bar and sort icon.
				dismissDialog();
				Utils.toastFailNet(HouseManageListRentActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Releases or unreleases one house; the reloads and error handling follow the same pattern as
	 * GetPromoteHouseTask.
	 */
	class GetReleaseHouseTask extends
			AsyncTask<Void, Void, ResultMessage> {
		String action, houseId;

		public GetReleaseHouseTask(String action, String houseId) {
			this.action = action;
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "releasehouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("action", action);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// The flag value follows the action: "2" for releasehouse, "1" for unreleasehouse.
			if ("releasehouse".equals(action)) {
				map.put("flag", "2");
			} else {
				map.put("flag", "1");
			}
			map.put("houseid", houseId);
			ResultMessage result = null;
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
				bottomLayout.setVisibility(View.VISIBLE);

				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListRentActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Refreshes one house or, from batch refresh, several houses whose ids are joined with commas
	 * in houseId.
	 */
	class GetRefreshHouseTask extends
			AsyncTask<Void, Void, ResultMessage> {

		String houseId;

		public GetRefreshHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "refreshhouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("houseid", houseId);
			ResultMessage result = null;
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
				bottomLayout.setVisibility(View.VISIBLE);

				// Success reloads the list and quota only; the building options are left as they
				// are.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListRentActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches and shows the server's explanation for one listing's violation.
	 */
	class GetReasonOfBreakRuleTask extends
			AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				// This dialog has an empty message, unlike the other tasks' "正在加载...".
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(HouseList... params) {
			if (params == null || params.length < 1 || params[0] == null) {
				return null;
			}
			HouseList houseinfo = params[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetFalseHouseReason");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("houseId", houseinfo.houseid);
			map.put("input_y_str_BUSINESSTYPE", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			FalseHouseReasonMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(map,
						FalseHouseReasonMessage.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			// Dismissed first in every case, because unlike the action tasks no list reload
			// follows to close it.
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);

				if ("1".equals(result.result)) {
					// This local dialog hides the shared dialog field; it shows the server's text
					// and has one button that only closes it.
					AlertDialog dialog = new AlertDialog.Builder(
							HouseManageListRentActivity.this).setTitle("提示")
							.setMessage(result.string)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else {
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(HouseManageListRentActivity.this, "获取违规原因失败",
						Toast.LENGTH_SHORT);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Deletes one house after onItemDelete's confirmation, sending flag "2".
	 */
	class GetDeleteHouseTask extends
			AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetDeleteHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "deletehouse");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("flag", "2");
			map.put("houseid", houseId);
			ResultMessage result = null;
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
				bottomLayout.setVisibility(View.VISIBLE);

				// A deletion can change the list, the building options and the quota, so all three
				// are reloaded.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListRentActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves the views in viewList directly; each page's key object is the view itself.
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity is enough because instantiateItem returns the view it adds.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	/**
	 * Loads the building names used in the current type's listings into buildingList; when built
	 * with true it also validates the filters and starts the list load afterwards.
	 */
	class GetAgentProjNamesTask extends
			AsyncTask<Void, Void, QueryResult<ProjName>> {

		boolean isPageChange;

		public GetAgentProjNamesTask(boolean isPageChange) {
			this.isPageChange = isPageChange;
		}

		@Override
		protected QueryResult<ProjName> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAgentUseProjNames");
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("producttype", "8");

			QueryResult<ProjName> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "projname",
						ProjName.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			// The list is reset to just "全部" before the response is checked, so after a failure
			// only that option remains.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName item : result.getList()) {
						buildingList.add(item.name);
					}
				} else {
					Utils.toast(HouseManageListRentActivity.this,
							result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toastFailNet(HouseManageListRentActivity.this);
			}
			// Only the page-change path chains the list load, so it runs after buildingList is
			// current and initFilter has dropped a stale building.
			if (isPageChange) {
				initFilter();
				new GetHouseListTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Loads one page of 20 listings for the current type, order and filters, and appends it to
	 * houseList or, on page 1, replaces it.
	 */
	class GetHouseListTask extends
			AsyncTask<Void, Void, QueryResult<HouseList>> {
		String allTabfilter, promoteTabfilter, selectPurpose, selectroom,
				selectProjName;

		/**
		 * Runs on the UI thread when the task is created and copies the filter button texts into
		 * request fields, so doInBackground never reads views. If a status or room text matches no
		 * branch, that field stays null.
		 */
		public GetHouseListTask() {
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

			// Room counts map to numbers, with "五室以上" sent as "6". Example: "三室" sends selectroom
			// "3".
			if ("户型".equals(houseTypeFilter.getText().toString())) {
				selectroom = "";
			} else if ("一室".equals(houseTypeFilter.getText().toString())) {
				selectroom = "1";
			} else if ("两室".equals(houseTypeFilter.getText().toString())) {
				selectroom = "2";
			} else if ("三室".equals(houseTypeFilter.getText().toString())) {
				selectroom = "3";
			} else if ("四室".equals(houseTypeFilter.getText().toString())) {
				selectroom = "4";
			} else if ("五室".equals(houseTypeFilter.getText().toString())) {
				selectroom = "5";
			} else if ("五室以上".equals(houseTypeFilter.getText().toString())) {
				selectroom = "6";
			}

			// Category and building are sent as the displayed text itself; an empty value means no
			// filter.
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
			// Set before the request starts so the scroll listener cannot start a parallel fetch.
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListRentActivity.this, "正在加载...");
				// The cancel-on-dismiss listener is attached only when this task creates the
				// dialog; dismissing it, for example with back, cancels the load.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetHouseListTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHouseListNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			// The page size must stay equal to the 20 used by the scroll listener's more-pages
			// check.
			map.put("pagesize", "20");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", "promoteleaseii");
			map.put("order", order);
			map.put("allTabfilter", allTabfilter);
			map.put("promoteTabfilter", promoteTabfilter);
			map.put("selectroom", selectroom);
			map.put("selectProjName", selectProjName);
			map.put("selectPurpose", selectPurpose);

			QueryResult<HouseList> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "houselist",
						HouseList.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			// A cancelled task discards its result.
			if (!isCancelled()) {
				dismissDialog();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					if ("1".equals(result.result)) {
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						// Page 1 replaces the list; later pages append to it.
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						// In batch mode all-select is updated quietly, so appended unselected
						// items uncheck it without clearing the selection.
						if (listAdapter.isBatchOperation()) {
							isItemChange = true;
							if (selectedPosition.values().size() < houseList
									.size()) {
								allSelect.setChecked(false);
							} else {
								allSelect.setChecked(true);
							}
							isItemChange = false;
						}
						listAdapter.notifyDataSetChanged();
						// The next scroll fetch will ask for the following page.
						pageIndex++;
						// Sorting needs at least two items; exactly one keeps the bottom bar but
						// hides sorting; none shows the empty view.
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
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseManageListRentActivity.this,
								result.message, Toast.LENGTH_SHORT);
					}
				} else {
					errorLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseManageListRentActivity.this);
				}
			}
		}

		/**
		 * Clears the dialog field so the next task creates a fresh dialog.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * Triggers page loads when the user stops scrolling at the bottom.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// More pages remain while the rows already requested, (pageIndex - 1) * 20, are fewer
			// than count. Example: with count 45, loads happen at pageIndex 2 (20 < 45) and 3 (40
			// < 45) but not at 4 (60 is not below 45).
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && (pageIndex - 1) * 20 < count) {
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last visible row reaches the end of the adapter.
			isLastRow = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/**
	 * Builds two share texts from the listing: content, a short summary from district to share
	 * link, and content1, a recommendation sentence using the agent's name. Optional parts are
	 * skipped when empty. Requires shareRealization to have been created.
	 */
	private void setShareInfo(HouseList houseInfo) {
		StringBuilder sbContent2 = new StringBuilder();
		StringBuilder sbContent1 = new StringBuilder();
		sbContent2.append("房天下开放平台：");
		sbContent1.append("经纪人");
		sbContent1.append(AgentApp.getSelf().getUserInfo().agentname);
		sbContent1.append("向您推荐一套");

		if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
			sbContent2.append(houseInfo.district + " ");
		} else {
			sbContent2.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			sbContent2.append(houseInfo.comarea + " ");
			sbContent1.append(houseInfo.comarea + " ");
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
			sbContent2.append(houseInfo.projname + " ");
			sbContent1.append(houseInfo.projname + " ");
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}
		sbContent1.append("的房源，");

		// The layout is left out when room, hall and toilet are all empty, or for shops and
		// offices. Otherwise each missing part is written as 0. Example: room "2", hall "1" and an
		// empty toilet give "2室1厅0卫 ".
		if (StringUtils.isNullOrEmpty(houseInfo.room)
				&& StringUtils.isNullOrEmpty(houseInfo.hall)
				&& StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			sbContent2.append("");
			sbContent1.append("");
		} else if ("商铺".equals(houseInfo.purpose)
				|| "写字楼".equals(houseInfo.purpose)) {

		} else {
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				sbContent2.append(houseInfo.room + "室");
				sbContent1.append(houseInfo.room + "室");
			} else {
				sbContent2.append("0室");
				sbContent1.append("0室");
			}

			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
				sbContent2.append(houseInfo.hall + "厅");
				sbContent1.append(houseInfo.hall + "厅");
			} else {
				sbContent2.append("0厅");
				sbContent1.append("0厅");
			}

			if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				sbContent2.append(houseInfo.toilet + "卫 ");
				sbContent1.append(houseInfo.toilet + "卫,");
			} else {
				sbContent2.append("0卫 ");
				sbContent1.append("0卫,");
			}
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sbContent2.append(houseInfo.buildingarea + "平米 ");
			sbContent1.append(houseInfo.buildingarea + "平米,");
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			// The price is followed directly by its unit from pricetype.
			sbContent2.append(houseInfo.price + houseInfo.pricetype);
			sbContent1.append("房主报价" + houseInfo.price + houseInfo.pricetype
					+ ",");
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}
		sbContent1.append("请点击链接查看详情：");

		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
			sbContent2.append(houseInfo.houseshareurl);
			sbContent1.append(houseInfo.houseshareurl);
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}

		String content2 = sbContent2.toString();
		String content1 = sbContent1.toString();

		Share shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;

		// Image and link are set only when present; the subject falls back to an empty string.
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			shareinfo.imageurl = houseInfo.photourl;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
			shareinfo.shareurl = houseInfo.houseshareurl;
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle)) {
			shareinfo.subject = houseInfo.boardtitle;
		} else {
			shareinfo.subject = "";
		}
		shareinfo.id = houseInfo.houseid;
		shareRealization.setShareInfo(shareinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share helper only while a share started here is active.
		if (isShare) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the dialog reference when the activity is destroyed.
		dialog = null;
	}

	/**
	 * The field is cleared only when the dialog was showing; a dialog already closed some other
	 * way keeps its reference until onCancelled or onDestroy clears it.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
