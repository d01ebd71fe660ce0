/*
 * Shows an agent's shop listings as one list inside a single-page ViewPager, with filter tabs, a
 * sort toggle, scroll paging, batch selection and per-row actions. Every network call is an
 * AsyncTask run on the thread pool. Each list-changing task (refresh, delete, promote, release)
 * resets pageIndex to 1 on success and starts GetHouseListTask and GetHomePortUsingTask again, so
 * the list and the quota label are rebuilt from page one. The filter tab texts are the filter
 * state itself: GetHouseListTask reads them to build its query, and changeStatus colours them by
 * whether they still show a placeholder. One shared progress dialog field is opened by whichever
 * task starts first and closed by dismissDialog or GetHouseListTask.onCancelled.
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
 * 商铺帮列表页
 */

public class HouseManageListShopsActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * dataIndex shows the quota line written by GetHomePortUsingTask; the two extension tabs only
	 * recolour themselves and move the pager.
	 */
	private TextView sfbExtension, wirelessExtension, typeFilter, statusFilter, categoryFilter, buildingFilter, dataIndex,
			refuelingBag;
	private Button batchOperation;
	/**
	 * The three batch layouts are shown only in batch mode; errorLayout appears when a request
	 * returns null, and tapping it reloads everything.
	 */
	private LinearLayout titleLayout, filterLayout, bottomLayout, batchCancle, batchRefresh, batchBack, noDataLayout,
			errorLayout;
	private ImageView sortView;
	private CheckBox allSelect;
	private ViewPager viewPager;
	/**
	 * Holds exactly one ListView, built in onCreate; the pager adapter takes its page count from
	 * this list's size.
	 */
	private List<ListView> viewList;
	private HouseManageListAdapter listAdapter;
	/**
	 * Backing list shared by every adapter instance created here; page 1 replaces its contents and
	 * later pages append to it.
	 */
	private List<HouseList> houseList;
	/**
	 * type is "cs" or "cz", from the intent or the type tab, and is sent as housetype by every
	 * request except the port-usage one; order switches between "promotetimedesc" and
	 * "promotetimeasc".
	 */
	private String type, order = "promotetimedesc";
	/**
	 * pageIndex is the next page to request: GetHouseListTask sends it and increments it after
	 * each successful load. count is the server's total and is used with pageIndex to decide
	 * whether another page exists.
	 */
	private int pageIndex = 1, count;
	/**
	 * Set by onScroll when the last row is on screen, and read when scrolling stops.
	 */
	private Boolean isLastRow = false;
	/**
	 * isLoading blocks scroll-triggered loads while a list request is in flight; isItemChange
	 * mutes onCheckedChanged while code sets the select-all box itself; isShare routes onResume
	 * and onActivityResult to shareRealization.
	 */
	private boolean isLoading = false, isItemChange = false, isShare = false;
	private FilterPopupwindow popupwindow;
	private OnScrollListener onScrollListener;
	private List<String> typeList, statusList, categoryList, buildingList;
	/**
	 * Shared progress dialog. Null means none is open, and each task's onPreExecute creates one
	 * only when it is null, so tasks that overlap share a single dialog.
	 */
	private Dialog dialog;
	/**
	 * Filter tab ids that changeStatus walks through to highlight one tab and reset the rest.
	 */
	private int[] textViewIds;
	/**
	 * Batch selection: each key is a row position as a string and each value is that row's
	 * houseid. Its size is compared with houseList's size to decide the select-all state.
	 */
	private Map<String, String> selectedPosition;
	private ShareRealization shareRealization;
	/**
	 * Add-house popup. showPupWindow builds a new one each time it opens and sets this to null
	 * when it closes it.
	 */
	private PopupWindow mPopView;
	private View popView;
	private ListView lvRefreshPop;
	/**
	 * Stays -1 unless GetStatusBarHeight finds the platform dimension; used as the popup's
	 * vertical offset.
	 */
	private int statusbarHeight = -1;

	/**
	 * Builds the views, wires the listeners and fills the fixed filter lists. No data is fetched
	 * here; onResume starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_manage_shops_list);

		setRight1Drawable(R.drawable.ic_add);
		GetStatusBarHeight();

		// If the extra is missing, type stays null. Only "cz" picks the rental input screen, so a
		// null type falls to the sale screen.
		type = getIntent().getStringExtra("type");// 出售:cs,出租:cz

		setTitle("推广管理");

		sfbExtension = (TextView) findViewById(R.id.activity_house_manage_sfb_list_sfb_extension);
		wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_sfb_list_wireless_extension);
		filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_filter_layout);
		typeFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent);
		statusFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_building);
		viewPager = (ViewPager) findViewById(R.id.activity_house_manage_sfb_list_view_pager);
		dataIndex = (TextView) findViewById(R.id.activity_house_manage_sfb_list_view_data_index);
		refuelingBag = (TextView) findViewById(R.id.activity_house_manage_sfb_list_view_refueling_bag);
		batchOperation = (Button) findViewById(R.id.activity_house_manage_sfb_list_view_batch_operation);
		sortView = (ImageView) findViewById(R.id.activity_house_manage_sfb_list_filter_sort);
		allSelect = (CheckBox) findViewById(R.id.activity_house_manage_sfb_list_view_all_select);
		batchCancle = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_cancle);
		batchRefresh = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_refresh);
		batchBack = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_operation_back);
		errorLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_error);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_bottom);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_nodata);
		titleLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_manage_type);
		titleLayout.setVisibility(View.GONE);

		// Popup content is inflated once here and reused by every PopupWindow that showPupWindow
		// creates.
		popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);

		textViewIds = new int[] { R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent,
				R.id.activity_house_manage_sfb_list_filter_button_house_status,
				R.id.activity_house_manage_sfb_list_filter_button_category,
				R.id.activity_house_manage_sfb_list_filter_button_building, };

		LayoutInflater inflater = getLayoutInflater();
		viewList = new ArrayList<ListView>();
		// Only one ListView is added, so the pager has a single page.
		viewList.add((ListView) inflater.inflate(R.layout.layout_viewpager_house_manage, null));
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.addOnPageChangeListener(this);

		houseList = new ArrayList<HouseList>();
		typeList = new ArrayList<String>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();

		onScrollListener = new OnScrollListener();
		// Mode 3 with the intent's type; onPageSelected later replaces this adapter with one in
		// mode 1 and type "cs".
		listAdapter = new HouseManageListAdapter(this, houseList, 3, type);
		viewList.get(0).setAdapter(listAdapter);
		((ListView) (viewList.get(0))).setOnScrollListener(onScrollListener);
		((ListView) (viewList.get(0))).setOnItemClickListener(this);

		sfbExtension.setOnClickListener(this);
		wirelessExtension.setOnClickListener(this);
		typeFilter.setOnClickListener(this);
		statusFilter.setOnClickListener(this);
		buildingFilter.setOnClickListener(this);
		batchOperation.setOnClickListener(this);
		sortView.setOnClickListener(this);
		allSelect.setOnCheckedChangeListener(this);
		batchCancle.setOnClickListener(this);
		batchRefresh.setOnClickListener(this);
		batchBack.setOnClickListener(this);

		errorLayout.setOnClickListener(this);

		// Positions match the order of the items built in showPupWindow: 0 adds a new house
		// (rental or sale screen by type), 1 opens the house library with the current type.
		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0: {
					// 新增房源
					Intent intent = new Intent();
					if ("cz".equals(type)) {
						intent.setClass(HouseManageListShopsActivity.this, CZHouseInputNewActivity.class);
					} else {
						intent.setClass(HouseManageListShopsActivity.this, CSHouseInputNewActivity.class);
					}
					startActivity(intent);
				}
					break;
				case 1: {
					// 使用已有房源
					Intent intent = new Intent();
					intent.setClass(HouseManageListShopsActivity.this, HouseLibraryActivity.class);
					intent.putExtra("type", type);
					startActivity(intent);
				}
					break;

				}
				// The popup is closed after either choice, so coming back shows no stale menu.
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});

		// Anchored on the filter bar; its callbacks come back to onDismiss and
		// onFilterPopupItemClick.
		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// getFilterCondition must run before initFilter, because initFilter keeps the status tab's
		// text only if statusList contains it.
		getFilterCondition(0);
		initFilter();

	}

	/**
	 * Closes the filter popup first so that only one popup is open, then toggles the add-house
	 * popup.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		isShare = false;
		showPupWindow();

	}

	/**
	 * Each return to this screen reloads page 1, the project names and the quota, so changes made
	 * on other screens show up. Of the three tasks, only the list task opens the progress dialog.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// shareRealization exists only after onItemShare, which is also where isShare becomes
		// true, so the flag keeps this from touching a null object.
		if (isShare) {
			shareRealization.onResume();
		}
		pageIndex = 1;
		new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// 页面统计
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Tapping the error view repeats the full reload done in onResume.
		case R.id.activity_house_manage_sfb_list_error: {
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
			break;
		// getFilterCondition ignores its argument, so both extension tabs refill the same filter
		// lists; only the tab colours differ.
		case R.id.activity_house_manage_sfb_list_sfb_extension:
			sfbExtension.setTextColor(Color.parseColor("#0875E7"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(1);
			initFilter();
			viewPager.setCurrentItem(1);
			break;
		case R.id.activity_house_manage_sfb_list_wireless_extension:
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
		// A tag of true means this tab's popup is open (changeStatus sets it), so a second tap
		// closes it.
		case R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent:
			if (typeFilter.getTag() == null || (Boolean) typeFilter.getTag() == false) {
				popupwindow.setFilterItems(typeFilter, typeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent);
			} else {
				popupwindow.dismiss();
				changeStatus(0);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_button_house_status:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-搜房帮推广列表页", "点击", "房源状态");
			if (statusFilter.getTag() == null || (Boolean) statusFilter.getTag() == false) {
				popupwindow.setFilterItems(statusFilter, statusList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_status);
			} else {
				popupwindow.dismiss();
				changeStatus(0);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_button_building:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-搜房帮推广列表页", "点击", "楼盘");
			if (buildingFilter.getTag() == null || (Boolean) buildingFilter.getTag() == false) {
				popupwindow.setFilterItems(buildingFilter, buildingList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_building);
			} else {
				popupwindow.dismiss();
				changeStatus(0);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_sort:
			// 排序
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
		case R.id.activity_house_manage_sfb_list_view_batch_refresh: {
			// A toast and early return when nothing is selected; the dialog below runs only when
			// at least one row is chosen.
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
				return;
			}
			AlertDialog refreshDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认批量刷新")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The ids are comma-joined by getSelectedIds; the task's success path
							// reloads the list and clears the selection.
							String ids = getSelectedIds();
							new GetRefreshHouseTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							Map<String, String> map = new HashMap<String, String>();
							map.put("houseids", ids);
							FUTAnalytics.onEvent("plshuaxin", map);
						}
					}).create();
			refreshDialog.show();
		}
			break;
		// Same guard and confirmation as batch refresh, but sends an "unpromote" action for every
		// selected id.
		case R.id.activity_house_manage_sfb_list_view_batch_cancle: {
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
				return;
			}
			final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认批量取消推广")
					.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							String ids = getSelectedIds();
							new GetPromoteHouseTask("unpromote", ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							Map<String, String> map = new HashMap<String, String>();
							map.put("houseids", ids);
							FUTAnalytics.onEvent("unreleasehouse", map);
						}
					}).create();
			dialog.show();
		}
			break;
		case R.id.activity_house_manage_sfb_list_view_batch_operation:
			// A new empty map replaces the old selection. Only the cancel and back buttons appear;
			// batch refresh stays hidden.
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
		case R.id.activity_house_manage_sfb_list_view_batch_operation_back:
			listAdapter.setBatchOperation(false);
			// Clears each row's flag and the map. setChecked(false) below then fires
			// onCheckedChanged, because isItemChange is false, and clears them again if the box
			// was checked.
			cleanAllStatus();
			allSelect.setChecked(false);
			allSelect.setVisibility(View.GONE);
			listAdapter.notifyDataSetChanged();
			batchCancle.setVisibility(View.GONE);
			batchRefresh.setVisibility(View.GONE);
			batchBack.setVisibility(View.GONE);
			batchOperation.setVisibility(View.VISIBLE);
			dataIndex.setVisibility(View.VISIBLE);
			refuelingBag.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Highlights the tab whose id matches and tags it true. Every other tab is tagged false and
	 * coloured grey while it shows a placeholder, or blue while it shows a chosen value. Passing 0
	 * matches no id and resets all tabs.
	 */
	private void changeStatus(int selectViewId) {
		for (int id : textViewIds) {
			TextView textView = (TextView) findViewById(id);
			if (id == selectViewId) {
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.radio_button_selected);
				textView.setTag(true);
			} else {
				String content = textView.getText().toString();
				// These are the placeholder texts the tabs show when no value is chosen.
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
	 * The index is not used. This rebuilds the type, status and category option lists;
	 * buildingList is filled by GetAgentProjNamesTask instead.
	 */
	private void getFilterCondition(int index) {
		typeList.clear();
		statusList.clear();
		categoryList.clear();

		typeList.add("商铺出售");
		typeList.add("商铺出租");
		// "全部" comes first so the popup always offers a way back to the placeholder, which
		// onFilterPopupItemClick maps to no filter.
		statusList.add("全部");
		statusList.add("投诉房源");
		statusList.add("多图房源");
		statusList.add("视频房源");
		categoryList.add("商铺");
	}

	/**
	 * The type and category tabs are set to fixed texts. The status and building tabs keep their
	 * text only if it is still an option; for example, a building name missing from a freshly
	 * loaded buildingList goes back to "楼盘".
	 */
	private void initFilter() {
		typeFilter.setText("商铺出售");
		typeFilter.setTextColor(Color.parseColor("#0875E7"));
		if (!statusList.contains(statusFilter.getText().toString())) {
			statusFilter.setText("房源状态");
			statusFilter.setTextColor(Color.parseColor("#212121"));
		}
		categoryFilter.setText("商铺");
		categoryFilter.setTextColor(Color.parseColor("#0875E7"));
		if (!buildingList.contains(buildingFilter.getText().toString())) {
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
		}
	}

	/**
	 * Called by the filter popup when it closes itself; resets the tab highlighting to match.
	 */
	@Override
	public void onDismiss() {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	@Override
	public void onFilterPopupItemClick(View tab, String value) {
		if (tab instanceof TextView) {
			// Choosing "全部" puts the tab back to its placeholder, which GetHouseListTask reads as
			// no filter; any other value becomes the tab text.
			if ("全部".equals(value)) {
				if (tab.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_status) {
					((TextView) tab).setText("房源状态");
				} else if (tab.getId() == R.id.activity_house_manage_sfb_list_filter_button_category) {
					((TextView) tab).setText("类型");
				} else if (tab.getId() == R.id.activity_house_manage_sfb_list_filter_button_building) {
					((TextView) tab).setText("楼盘");
				}
			} else {
				((TextView) tab).setText(value);
			}
		}
		changeStatus(0);
		popupwindow.dismiss();
		// A new filter changes the result set, so paging, the selection map and the select-all box
		// all start over.
		pageIndex = 1;
		selectedPosition.clear();
		allSelect.setChecked(false);
		// The type tab sets type from its text. The building filter is reset because the project
		// list is reloaded for the new type, and page analytics restart so the switch counts as a
		// new page visit.
		if (tab.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent) {
			if ("商铺出售".equals(typeFilter.getText().toString())) {
				type = "cs";
			} else {
				type = "cz";
			}
			listAdapter.setType(type);
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			FUTAnalytics.recordPageEnd();
			tongjiPageSourceAndEnterTime(getPageName());
		} else {
			// Only tabs that show a chosen value go into the search analytics event; the event is
			// skipped when none do.
			Map<String, String> map = new HashMap<String, String>();
			if (!"房源状态".equals(statusFilter.getText()))
				map.put("alltabfilter", statusFilter.getText().toString());
			if (!"类型".equals(categoryFilter.getText()))
				map.put("selectpurpose", categoryFilter.getText().toString());
			if (!"楼盘".equals(buildingFilter.getText())) {
				map.put("projectname", buildingFilter.getText().toString());
			}
			if (map.size() > 0) {
				FUTAnalytics.onEvent("search", map);
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * An open filter popup takes the back press; the activity finishes only when no popup is
	 * showing.
	 */
	@Override
	public void onBackPressed() {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Resets sort to descending, leaves batch mode, and installs a new mode-1 adapter over the
	 * same houseList before clearing it.
	 */
	@Override
	public void onPageSelected(int page) {
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		pageIndex = 1;
		sortView.setImageResource(R.drawable.descending_order);
		sfbExtension.setTextColor(Color.parseColor("#0875E7"));
		wirelessExtension.setTextColor(Color.parseColor("#757575"));
		order = "promotetimedesc";
		batchOperation.setVisibility(View.VISIBLE);
		refuelingBag.setVisibility(View.INVISIBLE);
		batchCancle.setVisibility(View.GONE);
		batchRefresh.setVisibility(View.GONE);
		batchBack.setVisibility(View.GONE);
		allSelect.setChecked(false);
		allSelect.setVisibility(View.GONE);
		dataIndex.setVisibility(View.VISIBLE);

		getFilterCondition(page);
		listAdapter = new HouseManageListAdapter(this, houseList, 1, "cs");
		viewList.get(0).setAdapter(listAdapter);
		((ListView) (viewList.get(0))).setOnScrollListener(onScrollListener);
		((ListView) (viewList.get(0))).setOnItemClickListener(this);
		houseList.clear();
		listAdapter.notifyDataSetChanged();
		// The list is not loaded here: GetAgentProjNamesTask(true) first rebuilds buildingList,
		// then runs initFilter and the list load, so the query uses a building tab that has been
		// checked against the new list.
		new GetAgentProjNamesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long housePosition) {
		// The row id is used directly as the index into houseList.
		HouseList houseInfo = houseList.get((int) housePosition);
		if (listAdapter.isBatchOperation()) {
			// Batch mode toggles the row's flag and map entry. Example: with 3 rows all selected
			// the box is checked; deselecting one leaves 2 < 3, so it is unchecked. isItemChange
			// keeps that setChecked from selecting or clearing everything.
			if ("true".equals(houseInfo.isSelected)) {
				houseInfo.isSelected = "false";
				selectedPosition.remove("" + housePosition);
			} else {
				houseInfo.isSelected = "true";
				selectedPosition.put("" + housePosition, houseInfo.houseid);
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
			// Rows with these appeal, validity or status values do not open the detail screen.
			if ("31".equals(houseInfo.appealstatus) || "0".equals(houseInfo.isvalid) || "3".equals(houseInfo.housestatus))
				return;
			isShare = false;
			Intent intent = new Intent(this, HouseDetailNewActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromotesfb)) {
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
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
		if ("true".equals(houseInfo.ispromoteshop)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemShopReport(HouseList houseInfo) {
		String wapurl = "http://shop.realty.example/report/wap?id=" + houseInfo.houseid + "&city=" + mApp.getUserInfo().city
				+ "&type=" + type + "&housetype=AGT";
		Intent intent = new Intent(mContext, BangBrowserActivity.class);
		intent.putExtra("wapUrl", wapurl);
		intent.putExtra("title", "商铺报告");
		startActivity(intent);
	}

	@Override
	public void onItemOfficeExtension(HouseList houseInfo) {

	}

	@Override
	public void onItemQuote(HouseList houseInfo) {
		isShare = false;
		Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemAppeal(HouseList houseInfo) {
		isShare = false;
		Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemDelete(HouseList houseInfo) {
		final String house_id = houseInfo.houseid;
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						new GetDeleteHouseTask(house_id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemShare(HouseList houseInfo) {
		isShare = true;
		shareRealization = new ShareRealization(this, type, 0, "");
		setShareInfo(houseInfo);
		shareRealization.shareDetail("");
	}

	@Override
	public void onItemCancle(final HouseList houseInfo, int position) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要取消推广选中的房源吗？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						Map<String, String> map = new HashMap<String, String>();
						map.put("houseid", houseInfo.houseid);
						FUTAnalytics.onEvent("unreleasehouse", map);

						new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemReasons(HouseList houseInfo) {
		// The row is passed as the execute argument, which becomes params[0] in doInBackground.
		new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("houseid", houseInfo.houseid);
		FUTAnalytics.onEvent("update", map);
		new GetRefreshHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
		// Only an authstatus of "1" opens the settings screen; any other value shows the
		// identity-check toast.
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
		// Skips changes that code makes to the box while syncing it with row selection; only user
		// taps select or clear everything.
		if (isItemChange)
			return;
		if (isChecked) {
			selectAll();
		} else {
			cleanAllStatus();
		}
		listAdapter.notifyDataSetChanged();
	}

	private void cleanAllStatus() {
		for (HouseList item : houseList) {
			item.isSelected = "false";
		}
		selectedPosition.clear();
	}

	/**
	 * Keys are positions 0 to n-1, the same scheme onItemClick uses, so later row taps remove the
	 * right entries.
	 */
	private void selectAll() {
		selectedPosition.clear();
		for (int i = 0; i < houseList.size(); i++) {
			houseList.get(i).isSelected = "true";
			selectedPosition.put("" + i, houseList.get(i).houseid);
		}
	}

	/**
	 * Joins the selected house ids with commas in the HashMap's iteration order, not list order.
	 * For example, {"0":"h1","2":"h3"} gives "h1,h3" or "h3,h1", and an empty map gives "".
	 */
	private String getSelectedIds() {
		String ids = "";
		for (String id : selectedPosition.values()) {
			if ("".equals(ids)) {
				ids = id;
			} else {
				ids = ids + "," + id;
			}
		}
		return ids;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the reference is dropped; no dialog is dismissed here.
		dialog = null;
	}

	/**
	 * 房源实体转换成分享实体设置内容
	 */
	private void setShareInfo(HouseList h) {
		String content2;
		String content1;
		StringBuilder content2Builder = new StringBuilder();
		StringBuilder content1Builder = new StringBuilder();
		content2Builder.append("房天下开放平台：");
		content1Builder.append("经纪人");
		content1Builder.append(AgentApp.getSelf().getUserInfo().agentname);
		content1Builder.append("向您推荐一套");

		// 区域
		if (!StringUtils.isNullOrEmpty(h.district)) {
			content2Builder.append(h.district + " ");
		} else {
			content2Builder.append("");
		}
		// 板块
		if (!StringUtils.isNullOrEmpty(h.comarea)) {
			content2Builder.append(h.comarea + " ");
			content1Builder.append(h.comarea + " ");
		} else {
			content2Builder.append("");
			content1Builder.append("");
		}
		// 小区
		if (!StringUtils.isNullOrEmpty(h.projname)) {
			content2Builder.append(h.projname + " ");
			content1Builder.append(h.projname + " ");
		} else {
			content2Builder.append("");
			content1Builder.append("");
		}
		content1Builder.append("的房源，");

		// 户型
		if (StringUtils.isNullOrEmpty(h.room) && StringUtils.isNullOrEmpty(h.hall) && StringUtils.isNullOrEmpty(h.toilet)) {
			content2Builder.append("");
			content1Builder.append("");
		} else {
			if ("商铺".equals(h.purpose) || "写字楼".equals(h.purpose)) {
			} else {
				if (!StringUtils.isNullOrEmpty(h.room)) {
					content2Builder.append(h.room + "室");
					content1Builder.append(h.room + "室");
				} else {
					content2Builder.append("0室");
					content1Builder.append("0室");
				}
				if (!StringUtils.isNullOrEmpty(h.hall)) {
					content2Builder.append(h.hall + "厅");
					content1Builder.append(h.hall + "厅");
				} else {
					content2Builder.append("0厅");
					content1Builder.append("0厅");
				}
				if (!StringUtils.isNullOrEmpty(h.toilet)) {
					content2Builder.append(h.toilet + "卫 ");
					content1Builder.append(h.toilet + "卫,");
				} else {
					content2Builder.append("0卫 ");
					content1Builder.append("0卫,");
				}
			}
		}
		// 面积
		if (!StringUtils.isNullOrEmpty(h.buildingarea)) {
			content2Builder.append(h.buildingarea + "平米 ");
			content1Builder.append(h.buildingarea + "平米,");
		} else {
			content2Builder.append("");
			content1Builder.append("");
		}
		// 价格
		if (!StringUtils.isNullOrEmpty(h.price)) {
			content2Builder.append(h.price + h.pricetype);
			content1Builder.append("房主报价" + h.price + h.pricetype + ",");
		} else {
			content2Builder.append("");
			content1Builder.append("");
		}
		content1Builder.append("请点击链接查看详情：");
		if (!StringUtils.isNullOrEmpty(h.houseshareurl)) {
			content2Builder.append(h.houseshareurl);
			content1Builder.append(h.houseshareurl);
		} else {
			content2Builder.append("");
			content1Builder.append("");
		}
		content2 = content2Builder.toString();
		content1 = content1Builder.toString();

		Share shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;
		// imageurl
		if (!StringUtils.isNullOrEmpty(h.photourl)) {
			shareinfo.imageurl = h.photourl;
		}
		// shareurl
		if (!StringUtils.isNullOrEmpty(h.houseshareurl)) {
			shareinfo.shareurl = h.houseshareurl;
		}
		// subject
		if (!StringUtils.isNullOrEmpty(h.boardtitle)) {
			shareinfo.subject = h.boardtitle;
		} else {
			shareinfo.subject = "";
		}
		// id
		shareinfo.id = h.houseid;
		shareRealization.setShareInfo(shareinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded only while a share is active, because shareRealization is created by
		// onItemShare.
		if (isShare) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 关闭加载框
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 刷新房源
	 */
	class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetRefreshHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is not opened for a finishing activity; an already open shared dialog is
			// reused.
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "正在加载...");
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
			// Any exception is swallowed, and the null result sends onPostExecute to the
			// network-error branch.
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
				// On success the dialog is left open: the GetHouseListTask started here finds it
				// non-null, reuses it, and closes it when the list arrives.
				if ("1".equals(result.result)) {
					// 刷新成功
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// The selection is cleared because the reload may reorder rows and their
					// position keys.
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				// No response: the list and bottom bar are hidden behind the error view, and
				// tapping it reloads.
				dismissDialog();
				Utils.toastFailNet(HouseManageListShopsActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取违规原因
	 */
	class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(HouseList... params) {
			// Guards against a missing argument, returning null so the failure toast is shown.
			if (params == null || params.length < 1 || params[0] == null) {
				return null;
			} else {
				HouseList item = params[0];
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetFalseHouseReason");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseId", item.houseid);
				map.put("input_y_str_BUSINESSTYPE", type);
				map.put("verifyCode", mApp.getUserInfo().verifycode);

				try {
					return AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			// The dialog is closed first because this task starts no follow-up load to close it.
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					// 请求成功
					AlertDialog dialog = new AlertDialog.Builder(HouseManageListShopsActivity.this).setTitle("提示")
							.setMessage(result.string).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else {
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				Utils.toast(HouseManageListShopsActivity.this, "获取违规原因失败", 0);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 删除房源
	 */
	class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetDeleteHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "正在加载...");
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
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListShopsActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 推广 / 取消推广房源
	 */
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseIds;
		String action;

		public GetPromoteHouseTask(String action, String houseIds) {
			// action有 "promote"推广 | "unpromote"取消推广
			this.action = action;
			this.houseIds = houseIds;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "正在加载...");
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
			map.put("producttype", "16");
			map.put("houseids", houseIds);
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
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListShopsActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 搜房帮推广 / 取消搜房帮推广
	 */
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;
		String action;// releasehouse 推广 | unreleasehouse 取消推广

		public GetReleaseHouseTask(String action, String houseId) {
			this.action = action;
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "正在加载...");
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
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListShopsActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取房源列表
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * The constructor runs when the task is created on the UI thread, so it takes a snapshot
		 * of the tab texts; later tab changes do not affect a task already made.
		 */
		String allTabfilter, selectroom, promoteTabfilter, selectPurpose, selectProjName;

		public GetHouseListTask() {
			// Each status text sets one of the two filter fields and empties the other; the
			// placeholder text empties both.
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

			// A tab still showing its placeholder sends an empty value, meaning no filter.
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
			// Set before the request so that scroll paging cannot start a second load of the same
			// page.
			isLoading = true;
			if (dialog == null && !HouseManageListShopsActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListShopsActivity.this, "正在加载...");
				// Only when this task opened the dialog: closing it, for example with back,
				// cancels the request.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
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
			// The page size of 20 must match the 20 used in OnScrollListener's more-pages check.
			map.put("pagesize", "20");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", "promoteshop");
			map.put("order", order);
			map.put("allTabfilter", allTabfilter);
			map.put("promoteTabfilter", promoteTabfilter);
			map.put("selectroom", selectroom);
			map.put("selectProjName", selectProjName);
			map.put("selectPurpose", selectPurpose);
			QueryResult<HouseList> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			if (!isCancelled()) {
				// Closes the shared dialog, including one opened by an action task that chained
				// into this load.
				dismissDialog();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					if ("1".equals(result.result)) {
						// An empty count keeps the previous total.
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						// The select-all state is rechecked after rows are added: with 20 rows all
						// selected, a second page of 20 gives 20 < 40, so the box is unchecked.
						// isItemChange keeps that from clearing the selection.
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
						// After page 1 loads, pageIndex becomes 2, ready for the next scroll load.
						pageIndex++;
						// The sort icon needs at least two rows to matter; with no rows the bottom
						// bar is hidden and the empty view is shown.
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
						// The label ends up empty in both branches.
						if (result.toprefused != null && result.toprefbalance != null) {
							try {
								int refuelingTotal = Integer.parseInt(result.toprefused) + Integer.parseInt(result.toprefbalance);
							} catch (NumberFormatException e) {
							}
							refuelingBag.setText("");
						} else {
							refuelingBag.setText("");
						}
					} else {
						// A server-side failure keeps the current rows and shows the server's
						// message.
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
					}
				} else {
					errorLayout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseManageListShopsActivity.this);
				}
			}
		}

		/**
		 * Clears isLoading and the dialog reference so later loads and tasks can start and open
		 * their own dialog.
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
	 * 获取端口使用情况
	 */
	class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {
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
				result = AgentApi.getQueryResultByPullXml(map, "homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {

			super.onPostExecute(result);
			if (null != result && null != result.getList() && result.getList().size() > 0) {
				// Only the first entity is used. The label is used/total, where total =
				// shophousecount + shopsyhousecurrent; for example 5 and 15 give "商铺帮：5条/20条". If
				// either value is empty, the total stays 0.
				HomePortUsingEntity portInfo = result.getList().get(0);

				int sfbCount = 0;

				// 商铺帮条数
				if (!StringUtils.isNullOrEmpty(portInfo.shophousecount)
						&& !StringUtils.isNullOrEmpty(portInfo.shopsyhousecurrent))
					sfbCount = Integer.parseInt(portInfo.shophousecount) + Integer.parseInt(portInfo.shopsyhousecurrent);
				dataIndex.setText("商铺帮：" + portInfo.shophousecount + "条/" + sfbCount + "条");
			}
		}
	}

	/**
	 * 获取已经使用过的项目列表
	 */
	class GetAgentProjNamesTask extends AsyncTask<Void, Void, QueryResult<ProjName>> {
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
			map.put("producttype", "16");
			QueryResult<ProjName> result = null;
			try {
				result = AgentApi.getQueryResultByPullXml(map, "projname", ProjName.class);
			} catch (Exception e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			// buildingList is rebuilt with "全部" first whatever the result, so the building popup
			// always offers the reset option.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName proj : result.getList()) {
						buildingList.add(proj.name);
					}
				} else {
					Utils.toast(HouseManageListShopsActivity.this, result.message, 0);
				}
			} else {
				Utils.toastFailNet(HouseManageListShopsActivity.this);
			}
			// Only after a page switch does this chain into initFilter and a list load, so the
			// building tab is checked against the new list before the query reads it.
			if (isPageChange) {
				initFilter();
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * 监听滚动条滑动
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (!isLoading && (pageIndex - 1) * 20 < count) {
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Reset on every scroll callback so the flag reflects only the current position; an
			// empty list (0 + 0 >= 0) counts as the last row.
			isLastRow = false;
			// 当显示到列表最后一项时
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/**
	 * 房源列表viewpager适配器
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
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

	/** 页面统计 */
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		FUTAnalytics.recordPageEnd();
	}

	/**
	 * Toggles the add-house menu: if it is open, it is closed and dropped; otherwise a new
	 * focusable window is shown at the top right of the header bar, 4 dp from the right and 4 dp
	 * below the status bar height.
	 */
	private void showPupWindow() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// The item order must match the positions handled by lvRefreshPop's click listener in
		// onCreate.
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "新增房源");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "使用已有房源");
		list.add(map3);

		SimpleAdapter refreshHouseAdapter = new SimpleAdapter(this.getBaseContext(), list, R.layout.home_pop_top_item,
				new String[] { "title" }, new int[] { R.id.tv_name });
		lvRefreshPop.setAdapter(refreshHouseAdapter);

		final float scale = getResources().getDisplayMetrics().density;
		// Converts 192 by 112 dp to pixels with rounding; at density 2.0 that gives 384 by 224 px.
		int width = (int) (192 * scale + 0.5f);
		int height = (int) (112 * scale + 0.5f);
		int spaceHeight = Utils.dip2px(this, 4);
		int spacewidth = Utils.dip2px(this, 4);
		if (mPopView == null) {
			mPopView = new PopupWindow(popView, width, height, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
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
				mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight
						+ spaceHeight);
				mPopView.update();
			}
		}

	}

	/**
	 * 获取状态栏高度
	 */
	private void GetStatusBarHeight() {
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusbarHeight = getResources().getDimensionPixelSize(resourceId);
		}
	}
}
