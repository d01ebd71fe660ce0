/*
 * Runs a screen that lists the agent's office listings for promotion, with filters, sorting,
 * paging, batch selection and per-row actions such as promote, unpromote, refresh, delete, share
 * and appeal. Filter labels on the screen are the query state: each GetHouseListTask reads them
 * when it is built and turns them into request parameters, then appends the returned page to
 * houseList, which listAdapter also displays. The tasks share pageIndex, order, type,
 * selectedPosition and one progress dialog. Each successful change action resets pageIndex to 1
 * and starts the list, project-name and port-usage loads again, so the list, the building options
 * and the usage label stay in step.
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
 * 办公帮推广页面
 *
 */
public class HouseManageListOfficesActivity extends BaseActivity implements
		FilterPopupwindow.OnCallbackListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener,
		HouseManageListAdapter.OnItemOperationListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Pixel height of the system status bar, filled by GetStatusBarHeight; it stays -1 when the
	 * system dimension is not found and is used to place the add menu below the bar.
	 */
	private int statusbarHeight  = -1;
	private ListView lvRefreshPop;
	private TextView sfbExtension, wirelessExtension, typeFilter, statusFilter,
			categoryFilter, buildingFilter, dataIndex, refuelingBag;
	private LinearLayout filterLayout, titleLayout, errorLayout, bottomLayout,
			noDataLayout, batchCancle, batchRefresh, batchBack;
	private ViewPager viewPager;
	private Button batchOperation;
	private ImageView sortView;
	private CheckBox allSelect;
	private FilterPopupwindow popupwindow;
	/**
	 * type is the house-type code sent with every request, taken first from the launching intent
	 * and later set to "cs" or "cz" by the sale/rent filter; order switches between the two sort
	 * keys sent with the list request.
	 */
	private String type, order = "promotetimedesc";
	/**
	 * Each ListView here is used directly as one pager page; only one is added.
	 */
	private List<ListView> viewList;
	/**
	 * The one backing list for listAdapter; tasks change it in place and then call
	 * notifyDataSetChanged, so it must never be replaced.
	 */
	private List<HouseList> houseList;
	private List<String> typeList, statusList, categoryList, buildingList;
	private HouseManageListAdapter listAdapter;
	private OnScrollListener onScrollListener;
	/**
	 * Set by onScroll when the last row is on screen; onScrollStateChanged needs this together
	 * with isLoading being false to load the next page.
	 */
	private Boolean isLastRow = false;
	private boolean isLoading = false;
	/**
	 * pageIndex is the 1-based page the next list request asks for; count is the total number of
	 * rows reported by the server.
	 */
	private int pageIndex = 1, count;
	/**
	 * Batch selection keyed by row id as a string, with the houseid as value; getSelectedIds joins
	 * the values for batch requests.
	 */
	private Map<String, String> selectedPosition;
	/**
	 * Set to true around programmatic setChecked calls on allSelect so onCheckedChanged does not
	 * treat them as a user select-all or clear-all.
	 */
	private boolean isItemChange = false;
	/**
	 * Progress dialog shared by all tasks; a task creates one only when this is null, so an action
	 * task and the list reload it starts share a single dialog.
	 */
	private Dialog dialog;
	/**
	 * Ids of the filter buttons that changeStatus walks to show which one has its option list
	 * open.
	 */
	private int[] textViewIds;
	private View popView;
	private PopupWindow mPopView;
	private ShareRealization shareRealization;
	/**
	 * True only after onItemShare; onResume and onActivityResult forward to shareRealization only
	 * while it is set, and every other navigation from this screen clears it.
	 */
	private boolean isShare = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the views and listeners, sets up the filter and add-menu popups, and fills the
		// fixed filter options; data is loaded by onResume, which runs right after.
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_manage_offices_list);
		setRight1Drawable(R.drawable.ic_add);
		// The status bar height must be known before showPupWindow places the add menu.
		GetStatusBarHeight();
		// getStringExtra returns null when the launching intent carries no "type" extra, and that
		// null is then sent as the house type.
		type = getIntent().getStringExtra("type");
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

		// The menu content is inflated once and reused by every PopupWindow that showPupWindow
		// creates.
		popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
		lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);

		// changeStatus uses this array to decide which button is marked as open and which are
		// reset.
		textViewIds = new int[] {
				R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent,
				R.id.activity_house_manage_sfb_list_filter_button_house_status,
				R.id.activity_house_manage_sfb_list_filter_button_category,
				R.id.activity_house_manage_sfb_list_filter_button_building };

		LayoutInflater inflater = getLayoutInflater();
		viewList = new ArrayList<ListView>();
		viewList.add((ListView) inflater.inflate(
				R.layout.layout_viewpager_house_manage, null));
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.addOnPageChangeListener(this);
		houseList = new ArrayList<HouseList>();
		typeList = new ArrayList<String>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();
		onScrollListener = new OnScrollListener();
		// The adapter is built with mode 3 and the intent's type here; onPageSelected later
		// rebuilds it with mode 1 and "cs".
		listAdapter = new HouseManageListAdapter(this, houseList, 3, type);
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);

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

		// Add-menu rows: position 0 opens the new-listing input screen and position 1 opens the
		// listing library with the current type.
		lvRefreshPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent();
					// Only "cz" picks CZHouseInputNewActivity; any other value, null included,
					// picks CSHouseInputNewActivity.
					if ("cz".equals(type))
						intent.setClass(HouseManageListOfficesActivity.this,
								CZHouseInputNewActivity.class);
					else
						intent.setClass(HouseManageListOfficesActivity.this,
								CSHouseInputNewActivity.class);
					startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent();
					intent1.setClass(HouseManageListOfficesActivity.this,
							HouseLibraryActivity.class);
					intent1.putExtra("type", type);
					startActivity(intent1);
					break;
				default:
					break;
				}
				// The menu closes after any choice; mPopView is null when showPupWindow has just
				// dismissed it.
				if (mPopView != null) {
					mPopView.dismiss();
				}
			}
		});
		// The filter popup is anchored to the filter bar and reports picks and dismissals back
		// through onFilterPopupItemClick and onDismiss.
		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// getFilterCondition must run before initFilter, because initFilter checks the current
		// labels against the option lists; buildingList is still empty here, so the building label
		// resets to its default until GetAgentProjNamesTask fills it.
		getFilterCondition(0);
		initFilter();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// Closing the filter popup first keeps the two popups from being open together;
		// showPupWindow then opens or closes the add menu.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		isShare = false;
		showPupWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding comes first so the share helper can finish its flow before the list reloads.
		if (isShare) {
			shareRealization.onResume();
		}
		// Each return to the screen reloads from page 1; the three tasks run in parallel on the
		// thread pool, so the list does not wait for the building options.
		pageIndex = 1;
		new GetAgentProjNamesTask(false)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the error panel retries the same three loads that onResume starts.
		case R.id.activity_house_manage_sfb_list_error:
			pageIndex = 1;
			new GetAgentProjNamesTask(false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		case R.id.activity_house_manage_sfb_list_sfb_extension:
			// Switching the tab closes any open filter list, refills the options, resets labels
			// that are no longer valid and asks the pager to move.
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
		case R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent:
			// The tag holds the Boolean set by changeStatus: true means this button's list is
			// open, so a second tap closes it; a null tag before the first changeStatus counts as
			// closed.
			if (typeFilter.getTag() != null
					&& (boolean) (Boolean) typeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(typeFilter, typeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_button_house_status:
			// Logs the tap with the app version before the status options open.
			Analytics.trackEvent("经纪云" + "-" + UtilsLog.version + "-" + "A" + "-"
					+ "搜房帮推广列表页", "点击", "房源状态");
			if (statusFilter.getTag() != null
					&& (boolean) (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(statusFilter, statusList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_status);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_button_building:
			Analytics.trackEvent("经纪云" + "-" + UtilsLog.version + "-" + "A" + "-"
					+ "搜房帮推广列表页", "点击", "楼盘");
			if (buildingFilter.getTag() != null
					&& (boolean) (Boolean) buildingFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(buildingFilter, buildingList);
				popupwindow.show();
				changeStatus(R.id.activity_house_manage_sfb_list_filter_button_building);
			}
			break;
		case R.id.activity_house_manage_sfb_list_filter_sort:
			// A new sort order reloads from page 1, so the batch selection is dropped;
			// setChecked(false) also fires onCheckedChanged, which clears every row's isSelected.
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
			new GetHouseListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_house_manage_sfb_list_view_batch_refresh:
			// With nothing selected only a toast is shown; on confirm the selected houseids are
			// sent as one comma-joined string and logged under the same key.
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
			} else {
				AlertDialog refreshDialog = new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("确认批量刷新")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								String ids = getSelectedIds();
								new GetRefreshHouseTask(ids)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								Map<String, String> map = new HashMap<String, String>();
								map.put("houseids", ids);
								FUTAnalytics.onEvent("plshuaxin", map);
							}
						}).create();
				refreshDialog.show();
			}
			break;
		case R.id.activity_house_manage_sfb_list_view_batch_cancle:
			// Same flow as batch refresh, but it sends an unpromote request for all selected
			// houseids.
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("确认批量取消推广")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								String ids = getSelectedIds();
								new GetPromoteHouseTask("unpromote", ids)
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								Map<String, String> map = new HashMap<String, String>();
								map.put("houseids", ids);
								FUTAnalytics.onEvent("unreleasehouse", map);
							}
						}).create();
				dialog.show();
			}
			break;
		case R.id.activity_house_manage_sfb_list_view_batch_operation:
			// Entering batch mode starts a new selection map and swaps the bottom bar to the batch
			// controls; the adapter is told to redraw so its rows can show selection.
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
			// Leaving batch mode clears every row flag and the map before unchecking allSelect, so
			// the listener's own clear finds nothing left to change.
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
			refuelingBag.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 改变查询条件栏状态
	 *
	 * @param selectedId
	 */
	private void changeStatus(int selectedId) {
		// Passing 0 matches no button and closes them all. The chosen button gets white text and
		// tag true; each other one gets dark text if it still shows a default label, blue if it
		// shows a chosen value, and tag false.
		for (int id : textViewIds) {
			TextView textView = (TextView) findViewById(id);
			if (id == selectedId) {
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.radio_button_selected);
				textView.setTag(true);
			} else {
				String content = textView.getText().toString();
				if ("房源状态".equals(content) || "类型".equals(content)
						|| "楼盘".equals(content) || "户型".equals(content)) {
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
	 * 设置查询项内容
	 *
	 * @param index
	 */
	private void getFilterCondition(int index) {
		// Refills the fixed option lists for sale/rent, status and category; buildingList is not
		// touched because it comes from the server.
		typeList.clear();
		statusList.clear();
		categoryList.clear();

        typeList.add("写字楼出售");
        typeList.add("写字楼出租");
        statusList.add("全部");
        statusList.add("投诉房源");
        statusList.add("多图房源");
        statusList.add("视频房源");
		categoryList.add("写字楼");
	}

	private void initFilter() {
		// The sale/rent and category labels are always forced back to their first options, while
		// status and building labels are kept only if they are still valid options.
		typeFilter.setText("写字楼出售");
		typeFilter.setTextColor(Color.parseColor("#0875E7"));
		// 如果原来的选项里无此选项，重置
		if (!statusList.contains(statusFilter.getText().toString())) {
			statusFilter.setText("房源状态");
			statusFilter.setTextColor(Color.parseColor("#212121"));
		}

		categoryFilter.setText("写字楼");
		categoryFilter.setTextColor(Color.parseColor("#0875E7"));
		// 如果原来的选项里无此选项，重置
		if (!buildingList.contains(buildingFilter.getText().toString())) {
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
		}

	}

	@Override
	public void onDismiss() {
		// Called when the filter popup reports a dismissal; the isShowing check keeps this from
		// acting when the popup is already closed.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	@Override
	public void onFilterPopupItemClick(View typeView, String selected) {
		if (typeView instanceof TextView) {
			// Choosing the "all" option puts the button's default label back, which
			// GetHouseListTask reads as no filter.
			if ("全部".equals(selected)) {
				if (typeView.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_status) {
					((TextView) typeView).setText("房源状态");
				} else if (typeView.getId() == R.id.activity_house_manage_sfb_list_filter_button_category) {
					((TextView) typeView).setText("类型");
				} else if (typeView.getId() == R.id.activity_house_manage_sfb_list_filter_button_building) {
					((TextView) typeView).setText("楼盘");
				}
			} else
				((TextView) typeView).setText(selected);
		}
        changeStatus(0);
		popupwindow.dismiss();

		// Any new filter reloads from page 1, so the batch selection and select-all state are
		// cleared first.
		pageIndex = 1;
		selectedPosition.clear();
		allSelect.setChecked(false);
		if (typeView.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent) {
			// The sale/rent choice sets type to "cs" or "cz"; the building label is reset because
			// project names are loaded per type, and page tracking restarts under the new type.
			if ("写字楼出售".equals(typeFilter.getText().toString())) {
				type = "cs";
			} else {
				type = "cz";
			}
			listAdapter.setType(type);
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
			new GetAgentProjNamesTask(false)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			FUTAnalytics.recordPageEnd();
			tongjiPageSourceAndEnterTime(getPageName());
		} else {
			// 筛选
			Map<String, String> map = new HashMap<String, String>();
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
			new GetHouseListTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open filter list, and only leaves the screen when no list is open.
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

	@Override
	public void onPageSelected(int position) {
		// A page change resets sort order, batch controls and the adapter, clears the list, and
		// loads project names with isPageChange true, so the list request starts only after the
		// building options have arrived.
		new GetHomePortUsingTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
		getFilterCondition(position);
		// The new adapter is bound to the same houseList; the scroll and item listeners are set
		// again on the one ListView.
		listAdapter = new HouseManageListAdapter(this, houseList, 1, "cs");
		viewList.get(0).setAdapter(listAdapter);
		viewList.get(0).setOnScrollListener(onScrollListener);
		viewList.get(0).setOnItemClickListener(this);
		houseList.clear();
		listAdapter.notifyDataSetChanged();
		new GetAgentProjNamesTask(true)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id indexes houseList directly and is also the key in selectedPosition, matching
		// the keys that selectAll uses.
		HouseList houseInfo = houseList.get((int) id);
		if (listAdapter.isBatchOperation()) {
			// 批量操作
			if ("true".equals(houseInfo.isSelected)) {
				houseInfo.isSelected = "false";
				selectedPosition.remove(id + "");
			} else {
				houseInfo.isSelected = "true";
				selectedPosition.put(id + "", houseInfo.houseid);
			}
			isItemChange = true;
			// Example: with 3 rows, selecting a second row gives 2 < 3 and leaves select-all
			// unchecked; selecting the third gives 3 and checks it, with isItemChange stopping the
			// listener from selecting everything again.
			if (selectedPosition.values().size() < houseList.size()) {
				allSelect.setChecked(false);
			} else {
				allSelect.setChecked(true);
			}
			isItemChange = false;
			listAdapter.notifyDataSetChanged();
		} else if ("31".equals(houseInfo.appealstatus)
				|| "0".equals(houseInfo.isvalid)
				|| "3".equals(houseInfo.housestatus)) {// 违规
		} else {
			isShare = false;
			Intent intent = new Intent(this, HouseDetailNewActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	/**
	 * These row actions have no effect on this screen.
	 */
	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
	}

	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
	}

	@Override
	public void onItemRentExtension(HouseList houseInfo) {
	}

	@Override
	public void onItemApartmentExtension(HouseList houseInfo) {
	}

	@Override
	public void onItemShopExtension(HouseList houseInfo) {
	}

	@Override
	public void onItemShopReport(HouseList houseInfo) {
	}

	@Override
	public void onItemOfficeExtension(HouseList houseInfo) {
		// The row's ispromoteshop flag decides the action: "true" sends unpromote, any other
		// value, null included, sends promote.
		if ("true".equals(houseInfo.ispromoteshop)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemQuote(HouseList houseInfo) {
		// Opens the appeal screen with the row's id, appeal status and the current type;
		// onItemAppeal below does the same.
		isShare = false;
		Intent appealIntent = new Intent(this,
				AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemAppeal(HouseList houseInfo) {
		isShare = false;
		Intent appealIntent = new Intent(this,
				AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemDelete(final HouseList houseInfo) {
		// Deletion runs only after the user confirms; on success GetDeleteHouseTask reloads the
		// list, the building options and the usage label.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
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
		// A new ShareRealization must exist before setShareInfo, which writes into it; isShare
		// makes onResume and onActivityResult forward to it afterwards.
		int currentFlag = 0;
		isShare = true;
		shareRealization = new ShareRealization(this, type,currentFlag, "");
		setShareInfo(houseInfo);
		shareRealization.shareDetail("");
	}

	@Override
	public void onItemCancle(final HouseList houseInfo, int position) {
		// On confirm the cancel is logged and then sent as a single-id unpromote request.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您确定要取消推广选中的房源吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Map<String, String> map = new HashMap<String, String>();
						map.put("houseid", houseInfo.houseid);
						FUTAnalytics.onEvent("unreleasehouse", map);
						new GetPromoteHouseTask("unpromote", houseInfo.houseid)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemReasons(HouseList houseInfo) {
		// The row is passed as the execute argument and checked for null inside doInBackground.
		new GetReasonOfBreakRuleTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		// Refreshes one listing; GetRefreshHouseTask takes the same parameter that the batch path
		// fills with a comma-joined list.
		Map<String, String> map = new HashMap<String, String>();
		map.put("houseid", houseInfo.houseid);
		FUTAnalytics.onEvent("update", map);
		new GetRefreshHouseTask(houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
		// The settings screen opens only when the user's authstatus is "1"; otherwise a toast is
		// shown.
		if ("1".equals(mApp.getUserInfo().authstatus)) {
			Intent intent = new Intent(mContext,
					PreferExtensionSettingActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		} else {
			Utils.toast(mContext, "未通过身份认证，不能使用天下优推-无线");
		}
		;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 全选或不选所有
		if (!isItemChange) {
			if (isChecked) {
				selectAll();
			} else {
				cleanAllStatus();
			}
			listAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Clears the flag on every loaded row and empties the map, so batch requests built after this
	 * carry no ids.
	 */
	private void cleanAllStatus() {
		// 全不选
		for (HouseList house : houseList) {
			house.isSelected = "false";
		}
		selectedPosition.clear();
	}

	private void selectAll() {
		// 全选
		selectedPosition.clear();
		for (int i = 0; i < houseList.size(); i++) {
			houseList.get(i).isSelected = "true";
			selectedPosition.put(i + "", houseList.get(i).houseid);
		}
	}

	private String getSelectedIds() {
		// Joins the selected houseids with commas in the map's iteration order, e.g. values "a"
		// and "b" give "a,b" or "b,a"; an empty map gives "".
		String ids = "";
		for (String id : selectedPosition.values()) {
			if ("".equals(ids))
				ids = id;
			else {
				ids = ids + "," + id;
			}
		}
		return ids;
	}

	/**
	 * 获取房源列表
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {

		/**
		 * The filter values are read from the labels in the constructor, on the UI thread, so
		 * doInBackground does not touch views.
		 */
		String allTabfilter, promoteTabfilter, selectPurpose, selectProjName,
				selectroom;

		public GetHouseListTask() {
			// Each status label maps to one of two request fields and the other is sent empty; a
			// label that matches none of these leaves both fields null.
			if ("房源状态".equals(statusFilter.getText().toString())) {
				allTabfilter = "";
				promoteTabfilter = "";
			} else if ("搜房帮已推广"
					.equals(statusFilter.getText().toString())) {
				allTabfilter = "promotesfb";
				promoteTabfilter = "";
			} else if ("无线搜房帮已推广".equals(statusFilter.getText()
					.toString())) {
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

			// A default category or building label is sent as an empty value; any other label text
			// is sent as it is.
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
			// isLoading stops the scroll listener from starting another page load until this one
			// ends.
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListOfficesActivity.this,
						"正在加载...");
				// Dismissing this dialog cancels the task, so onPostExecute then skips its UI
				// updates.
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
			QueryResult<HouseList> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "GetHouseListNew");
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			// Page size 20 must match the 20 that OnScrollListener uses to decide whether more
			// pages remain.
			hashMap.put("pagesize", "20");
			hashMap.put("pageindex", pageIndex + "");
			hashMap.put("verifycode", mApp.getUserInfo().verifycode);
			hashMap.put("searchTab", "promoteoffice");
			hashMap.put("order", order);
			hashMap.put("allTabfilter", allTabfilter);
			hashMap.put("promoteTabfilter", promoteTabfilter);
			hashMap.put("selectroom", selectroom);
			hashMap.put("selectProjName", selectProjName);
			hashMap.put("selectPurpose", selectPurpose);
			// Any exception is swallowed and gives a null result, which onPostExecute shows as a
			// network failure.
			try {
				result = AgentApi.getQueryResultByPullXml(hashMap, "houselist",
						HouseList.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			// A cancelled task leaves the screen as it is; onCancelled has already cleared the
			// dialog.
			if (!isCancelled()) {
				dismissDialog();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					if ("1".equals(result.result)) {
						// An empty count keeps the total from the previous response.
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						// Page 1 replaces the list; later pages append to it.
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						// 批量操作时，刷新后判断是否应该全选
						if (listAdapter.isBatchOperation()) {
							// After a reload in batch mode the select-all box is set from the
							// selection size without firing a select-all, using the same rule as
							// onItemClick.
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
						// pageIndex moves on only after a successful page, so a failed request is
						// repeated with the same page next time.
						pageIndex++;
						// Sorting is offered only for two or more rows; with no rows the bottom
						// bar is hidden and the empty panel is shown.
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
						// A top-up total is computed only when both parts are present; a
						// non-numeric value is ignored, as the label is cleared either way.
						if (result.toprefused != null
								&& result.toprefbalance != null) {
							try {
								int toprefTotal = Integer.parseInt(result.toprefused)
										+ Integer.parseInt(result.toprefbalance);
							} catch (NumberFormatException e) {
							}
							refuelingBag
									.setText("");
						} else {
							refuelingBag.setText("");
						}
					} else {
						// A non-success result keeps the current rows and shows the server's
						// message.
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseManageListOfficesActivity.this,
								result.message, 0);
					}
				} else {
					// A null result means the request failed; the pager is swapped for the error
					// panel, whose tap retries the loads.
					errorLayout.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseManageListOfficesActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing isLoading and the dialog lets the next scroll or task start and show a new
			// dialog.
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * 推广或取消推广房源
	 */
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {

		/**
		 * action is "promote" or "unpromote"; houseIds is one id or a comma-joined batch list from
		 * getSelectedIds.
		 */
		String action, houseIds;

		public GetPromoteHouseTask(String action, String houseIds) {
			this.action = action;
			this.houseIds = houseIds;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This task does not cancel on dismissal; on success it leaves the dialog open for the
			// GetHouseListTask it starts, which closes it.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListOfficesActivity.this,
						"正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage resultMessage = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "PromoteHouse");
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			hashMap.put("action", action);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			// The producttype value is sent as it is; GetAgentProjNamesTask sends the same value.
			hashMap.put("producttype", "32");
			hashMap.put("houseids", houseIds);
			try {
				resultMessage = AgentApi.getBeanByPullXml(hashMap,
						ResultMessage.class);
			} catch (Exception e) {

			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					// On success the list reloads from page 1 and the dialog stays open until that
					// reload finishes; unpromote also reloads the building options, because a
					// project can drop out of them.
					pageIndex = 1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// The batch map is emptied because the reload rebuilds the rows; selections
					// made before the action no longer apply.
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				dismissDialog();
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListOfficesActivity.this);
			}
		}
	}

	/**
	 * 发布或取消发布房源
	 */
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * action decides both the flag sent and whether the building options are reloaded after
		 * success.
		 */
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
						HouseManageListOfficesActivity.this,
						"正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage resultMessage = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "releasehouse");
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			hashMap.put("action", action);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			// "releasehouse" sends flag "2"; any other action sends flag "1".
			if ("releasehouse".equals(action)) {
				hashMap.put("flag", "2");
			} else {
				hashMap.put("flag", "1");
			}
			hashMap.put("houseid", houseId);
			try {
				resultMessage = AgentApi.getBeanByPullXml(hashMap,
						ResultMessage.class);
			} catch (Exception e) {

			}
			return resultMessage;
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
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Only "unreleasehouse" reloads project names, matching unpromote in
					// GetPromoteHouseTask.
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				dismissDialog();
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListOfficesActivity.this);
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
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListOfficesActivity.this,
						"正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "deletehouse");
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			// The request always carries flag "2" for a delete.
			hashMap.put("flag", "2");
			hashMap.put("houseid", houseId);
			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(hashMap, ResultMessage.class);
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
				// A delete can remove a project's last listing, so the building options are always
				// reloaded after success.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				dismissDialog();
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListOfficesActivity.this);
			}
		}
	}

	class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * Holds a single id or a comma-joined list from the batch refresh path; the request sends
		 * either form unchanged.
		 */
		String houseId;

		public GetRefreshHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListOfficesActivity.this,
						"正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "refreshhouse");
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			hashMap.put("houseid", houseId);
			ResultMessage result = null;
			try {
				result = AgentApi.getBeanByPullXml(hashMap, ResultMessage.class);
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
				// Success reloads the list and usage label but not the building options, since a
				// refresh does not add or remove listings.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if (listAdapter.isBatchOperation()) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				dismissDialog();
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListOfficesActivity.this);
			}
		}
	}

	/**
	 * 获取楼盘列表
	 */
	class GetAgentProjNamesTask extends
			AsyncTask<Void, Void, QueryResult<ProjName>> {
		/**
		 * True only when started from onPageSelected; it then also resets the filter labels and
		 * loads the list once the options arrive.
		 */
		boolean isPageChange;

		public GetAgentProjNamesTask(boolean isPageChange) {
			this.isPageChange = isPageChange;
		}

		/**
		 * Runs without a progress dialog; failures are reported by toast only.
		 */
		@Override
		protected QueryResult<ProjName> doInBackground(Void... params) {
			QueryResult<ProjName> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "GetAgentUseProjNames");
			hashMap.put("agentId", mApp.getUserInfo().agentid);
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("housetype", type);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			hashMap.put("producttype", "32");
			try {
				result = AgentApi.getQueryResultByPullXml(hashMap, "projname",
						ProjName.class);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			// "全部" is always the first building option, even when the request fails, so the filter
			// list is never empty.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName projName : result.getList()) {
						buildingList.add(projName.name);
					}
				} else {
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				Utils.toastFailNet(HouseManageListOfficesActivity.this);
			}
			// initFilter runs after buildingList is filled, so a still-valid building label is
			// kept when the list loads.
			if (isPageChange) {
				initFilter();
				new GetHouseListTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * ListView和ViewPager的管理器
	 */
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ListViews themselves, so a page matches its object only by identity.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are added and removed by position from viewList; no view is created here.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	/**
	 * ListView的滑动监听
	 */
	class OnScrollListener implements android.widget.AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with count 45, after page 1 pageIndex is 2 and 20 < 45 loads page 2; after
			// page 3 pageIndex is 4 and 60 >= 45 stops loading.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading) {
				if (((pageIndex - 1) * 20) < count) {
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The flag is worked out again on every scroll; an empty list also counts as scrolled
			// to the last row, since 0 + 0 >= 0.
			isLastRow = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/**
	 * 获取房源的违规原因
	 */
	class GetReasonOfBreakRuleTask extends
			AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown with an empty message and closed in onPostExecute whatever the
			// result.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(
						HouseManageListOfficesActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(
				HouseList... params) {
			// A missing or null row gives a null result, which is shown as a failed lookup.
			if (params == null || params.length < 1 || params[0] == null)
				return null;
			HouseList item = params[0];
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "GetFalseHouseReason");
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("houseId", item.houseid);
			hashMap.put("input_y_str_BUSINESSTYPE", type);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				return AgentApi.getBeanByPullXml(hashMap,
						FalseHouseReasonMessage.class);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				// On success the server's reason text is shown in a dialog with one button that
				// closes it.
				if ("1".equals(result.result)) {
					AlertDialog dialog = new AlertDialog.Builder(
							HouseManageListOfficesActivity.this)
							.setTitle("提示")
							.setMessage(result.string)
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				} else {
					Utils.toast(HouseManageListOfficesActivity.this,
							result.message, 0);
				}
			} else {
				Utils.toast(HouseManageListOfficesActivity.this, "获取违规原因失败",
						0);
				errorLayout.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取办公帮房源端口使用情况
	 */
	class GetHomePortUsingTask extends
			AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(
				Void... params) {
			QueryResult<HomePortUsingEntity> result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "GetHomePortUsing");
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("verifycode", mApp.getUserInfo().verifycode);
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			try {
				result = AgentApi.getQueryResultByPullXml(hashMap,
						"homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the first entry is used; a null or empty list leaves the label unchanged.
				if (result.getList() != null && result.getList().size() > 0) {
					HomePortUsingEntity portInfo = result.getList().get(0);
					// The total is the sum of both office counts when both are present, and 0
					// otherwise; e.g. counts 5 and 15 show "5条/20条".
					int sfbCount = 0;
					if (!StringUtils.isNullOrEmpty(portInfo.officehousecount)
							&& !StringUtils.isNullOrEmpty(portInfo.officesyhousecurrent)) {
						sfbCount = Integer.parseInt(portInfo.officehousecount)
								+ Integer.parseInt(portInfo.officesyhousecurrent);
					}
					dataIndex.setText("办公帮：" + portInfo.officehousecount + "条/"
							+ sfbCount + "条");

				}
			}
		}
	}

	/**
	 * 设置分享内容
	 */
	private void setShareInfo(HouseList houseInfo) {
		// Builds two share texts from the row: sbContent2 is a short line of location, size, price
		// and link, and sbContent1 is a longer sentence naming the agent; an empty field adds
		// nothing to either text.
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
		// Room, hall and bath counts are added only when at least one of them is present and the
		// purpose is not shop or office; a missing part is written as 0, e.g. room "2" and bath
		// "1" give "2室0厅1卫".
		if (!StringUtils.isNullOrEmpty(houseInfo.room)
				|| !StringUtils.isNullOrEmpty(houseInfo.hall)
				|| !StringUtils.isNullOrEmpty(houseInfo.toilet)) {
			if ("商铺".equals(houseInfo.purpose)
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
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sbContent2.append(houseInfo.buildingarea + "平米 ");
			sbContent1.append(houseInfo.buildingarea + "平米,");
		} else {
			sbContent2.append("");
			sbContent1.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			// The price is followed by its pricetype unit in both texts.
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
		// Image and link are copied only when they are non-empty, and the subject falls back to an
		// empty string.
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
		// The built content goes to shareRealization, which must already exist, as onItemShare
		// ensures.
		shareRealization.setShareInfo(shareinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the share helper only after a share was started and no other navigation
		// has cleared isShare.
		if (isShare) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the reference keeps later task callbacks from reusing this activity's dialog.
		dialog = null;
	}

	private void dismissDialog() {
		// The reference is cleared only when the dialog was showing; a created but hidden dialog
		// keeps blocking new dialogs.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 记录页面流转时间和流转来源
	 *
	 * @param curPageName
	 */
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		// The referring page names come from the launching intent's extras and are passed to the
		// page-start record.
		String referPageName = getIntent().getStringExtra(
				FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(
				FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName,
				reReferPageName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each page-start record from onResume or a type change is closed here or before the next
		// start.
		FUTAnalytics.recordPageEnd();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void showPupWindow() {
		// The add menu has two rows; their order must match the positions handled by the menu's
		// item listener in onCreate.
		List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();

		Map<String, Object> popMap2 = new HashMap<String, Object>();
		popMap2.put("title", "新增房源");
		popList.add(popMap2);
		Map<String, Object> popMap3 = new HashMap<String, Object>();
		popMap3.put("title", "使用已有房源");
		popList.add(popMap3);

		SimpleAdapter popAdapter = new SimpleAdapter(getBaseContext(), popList,
				R.layout.home_pop_top_item, new String[] { "title" },
				new int[] { R.id.tv_name });
		lvRefreshPop.setAdapter(popAdapter);

		// Converts 192 by 112 dp to pixels with rounding; e.g. density 2.0 gives 384 by 224.
		final float scale = getResources().getDisplayMetrics().density;
		int popWidth = (int) (192 * scale + 0.5f);
		int popHeight = (int) (112 * scale + 0.5f);

		int spaceHeight = Utils.dip2px(HouseManageListOfficesActivity.this, 4);
		int spacewidth = Utils.dip2px(HouseManageListOfficesActivity.this, 4);

		 // The menu acts as a toggle: with no window one is created and shown, a showing one is
		 // closed and dropped, and one closed by an outside touch is rebuilt and shown again,
		 // without outside touch this time.
		 if(mPopView == null){
			 mPopView = new PopupWindow(popView,popWidth,popHeight,true);
			 mPopView.setBackgroundDrawable(new ColorDrawable(0));
			 mPopView.setOutsideTouchable(true);
			 // Placed at the top right of the header bar, 4 dp from the edge and 4 dp below the
			 // status bar height.
			 mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT|Gravity.TOP, spacewidth, statusbarHeight +spaceHeight);
			 mPopView.update();
		 }else{
			 if(mPopView.isShowing()){
				 mPopView.dismiss();
				 mPopView = null;
			 }else {
				mPopView = null;
				mPopView = new PopupWindow(popView,popWidth,popHeight,true);
				mPopView.setBackgroundDrawable(new ColorDrawable(0));
				mPopView.setOutsideTouchable(false);
				mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT|Gravity.TOP, spacewidth, statusbarHeight +spaceHeight);
				mPopView.update();
			}
		 }
	}

	private void GetStatusBarHeight(){
		// Looks up the system status_bar_height dimension; an id of 0 means it was not found and
		// leaves the height at -1.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		 if (resourceId > 0) {
			  statusbarHeight = getResources().getDimensionPixelSize(resourceId);
		 }
	}
}
