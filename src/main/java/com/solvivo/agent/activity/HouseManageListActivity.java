/*
 * An Android screen that lists an agent's houses on two or three ViewPager pages. Pages 0 and 1
 * are house lists loaded by GetHouseListTask with different searchTab values; page 2, added only
 * when type is not "cz", is a preferred-promotion list loaded by GetSaleHouseTopListTask.
 * currentListIndex is the shared state that every click handler, task and adapter choice branches
 * on, and onPageSelected resets lists, adapters, sort order and filters before rebinding the
 * page's views through getViewPagerChildren. Filter buttons hold the chosen value as their
 * caption, and each task constructor turns those captions into request parameters. Paging combines
 * pageIndex, count and the scroll listener, while batch mode gathers house ids in selectedPosition
 * for the batch tasks; every successful change resets pageIndex to 1 and reloads.
 */
package com.solvivo.agent.activity;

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
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.HouseManageListAdapter;
import com.solvivo.agent.adapter.PreferredExtensionAdapter;
import com.solvivo.agent.entity.FalseHouseReasonMessage;
import com.solvivo.agent.entity.HomePortUsingEntity;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.HouseTopEntity;
import com.solvivo.agent.entity.HouseTopListEntity;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.ProjNameListEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.QueryThree;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.Share;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.FilterPopupwindow;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中介管理房源
 */
public class HouseManageListActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener,
		CompoundButton.OnCheckedChangeListener, PreferredExtensionAdapter.OnItemCancleListener {

	/**
	 * One inflated page per tab: two when type is "cz", otherwise three. ViewPagerAdapter hands
	 * out these same views by position.
	 */
	private List<View> viewList;

	/**
	 * Fixed widgets of the activity layout, bound once in onCreate; the per-page views are kept
	 * separately further down.
	 */
	private ViewPager viewPager;
	private TextView dataIndex;
	private TextView refuelingBag;
	private Button batchOperation;
	private ImageView sortView;
	private CheckBox allSelect;
	private LinearLayout batchCancle;

	private LinearLayout batchRefresh;
	private LinearLayout batchBack;
	private LinearLayout bottomLayout;

	/**
	 * Tab buttons for pages 0 and 1 plus the page-2 icon; onClick and onPageSelected colour the
	 * active tab blue and the others grey.
	 */
	private TextView sfbExtension;
	private TextView wirelessExtension;
	private ImageView preferredExtension;
	private LinearLayout errorLayout;
	private LinearLayout filterLayout;

	/**
	 * Filter buttons for pages 0 and 1; each caption is either a placeholder or the chosen option
	 * and is read by GetHouseListTask's constructor.
	 */
	private TextView statusFilter;
	private TextView categoryFilter;
	private TextView buildingFilter;
	private TextView houseTypeFilter;

	/**
	 * The two filter rows; onPageSelected shows the first on pages 0 and 1 and the second on page
	 * 2.
	 */
	private LinearLayout sfbFilterLayout;
	private LinearLayout prefrredFilterLayout;
	private TextView prefrredBuilding;
	private TextView prefrredStatus;
	private TextView prefrredType;

	private FilterPopupwindow popupwindow;

	/**
	 * Views inside the currently selected page; getViewPagerChildren reassigns them, together with
	 * prefrredAdd, prefrredToWap and currentListview, on every page switch.
	 */
	private LinearLayout noDataLayout;
	private ImageView nodataPic;
	private LinearLayout prefrredNodata;
	private ListView currentListview;

	/**
	 * The single progress dialog shared by all tasks. A task creates one only when this is null,
	 * so overlapping tasks reuse the same dialog; dismissDialog and the cancel handlers set it
	 * back to null.
	 */
	private Dialog dialog;
	/**
	 * houseList backs houseListAdaoter on pages 0 and 1 and preferredList backs preferedAdapter on
	 * page 2. These list instances are kept for the activity's life and passed to each new adapter
	 * that onPageSelected creates.
	 */
	private List<HouseList> houseList;
	private List<HouseTopListEntity> preferredList;

	private HouseManageListAdapter houseListAdaoter;
	private PreferredExtensionAdapter preferedAdapter;

	/**
	 * Read from the intent extra "type". "cz" drops the preferred page, and every request sends it
	 * as the house type.
	 */
	private String type;
	/**
	 * Total item count from the last successful list load. The scroll listener compares it with
	 * (pageIndex - 1) * 20 to decide whether another page exists.
	 */
	private int count;
	private ShareRealization shareRealization;
	private OnScrollListener onScrollListener;

	/**
	 * isLastRow is set by onScroll when the last row is visible. isLoading is true while a list
	 * task runs and keeps the scroll listener from starting a second load.
	 */
	private Boolean isLastRow = false;
	private boolean isLoading = false;
	/**
	 * Next page to request, 1-based. Each successful list load increments it, and every full
	 * reload resets it to 1 first.
	 */
	private int pageIndex = 1;
	private int currentListIndex = 0;
	/**
	 * Sort key sent by GetHouseListTask. The sort button flips it between the desc and asc form
	 * for the current page, and onPageSelected resets it to the desc form for pages 0 and 1.
	 */
	private String order = "refreshtimedesc";
	/**
	 * Raised around programmatic allSelect.setChecked calls so that onCheckedChanged does not
	 * treat them as a user tap and select or clear every row.
	 */
	private boolean isItemChange = false;

	private List<String> statusList;
	private List<String> categoryList;
	private List<String> buildingList;
	private List<String> houseTypeList;
	private List<String> prefrredStatusList;
	private List<String> prefrredTypeList;
	private List<String> prefrredBuildingList;
	private Button prefrredAdd;

	private TextView prefrredToWap;

	/**
	 * The seven filter buttons that changeStatus walks through. A button's tag is true only while
	 * its popup is open.
	 */
	private int[] textViewIds;
	/**
	 * True only after onItemShare. It gates forwarding of onResume and onActivityResult to
	 * shareRealization, and every other navigation sets it to false.
	 */
	private boolean isShare = false;

	/** 中介列表选择项集合 */
	private Map<String, String> selectedPosition;

	/**
	 * Copied from the preferred-list response. When it is "true", the add button on the empty
	 * preferred page jumps to page 1 instead of page 0.
	 */
	private String isHasWireless = "false";

	/** 是否设置置顶房源 */
	private boolean isSetPrefrredSucc = false;
	/**
	 * The page that was showing before the latest onPageSelected. It is used to detect a move
	 * between page 2 and pages 0 and 1.
	 */
	private int preListIndex = 0;

	/**
	 * Binds widgets, builds the pages and adapters, wires the listeners and moves to the page
	 * given by the "currentListIndex" extra (default 0). The data itself is loaded by onResume,
	 * and also by onPageSelected when the pager moves away from its first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_manage_list);
		setRight1("房源库");
		sfbExtension = (TextView) findViewById(R.id.activity_house_manage_list_sfb_extension);
		wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_list_wireless_extension);
		preferredExtension = (ImageView) findViewById(R.id.activity_house_manage_list_preferred_extension);

		filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_layout);
		statusFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_building);
		houseTypeFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_type);

		sfbFilterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_sfb_wirelesssfb);
		prefrredFilterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_prefrred);
		prefrredBuilding = (TextView) findViewById(R.id.activity_house_manage_list_filter_prefrred_all_building);
		prefrredStatus = (TextView) findViewById(R.id.activity_house_manage_list_filter_prefrred_extension_status);
		prefrredType = (TextView) findViewById(R.id.activity_house_manage_list_filter_prefrred_all_type);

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

		// The order matches the filter ids that onClick and onFilterPopupItemClick switch on. The
		// last three belong to the page-2 filter row.
		textViewIds = new int[] { R.id.activity_house_manage_list_filter_button_house_status,
				R.id.activity_house_manage_list_filter_button_category,
				R.id.activity_house_manage_list_filter_button_building,
				R.id.activity_house_manage_list_filter_button_house_type,
				R.id.activity_house_manage_list_filter_prefrred_all_building,
				R.id.activity_house_manage_list_filter_prefrred_extension_status,
				R.id.activity_house_manage_list_filter_prefrred_all_type };

		type = getIntent().getStringExtra("type");
		currentListIndex = getIntent().getIntExtra("currentListIndex", 0);

		LayoutInflater inflater = getLayoutInflater();
		viewList = new ArrayList<View>();
		viewList.add(inflater.inflate(R.layout.layout_viewpager_house_manage, null));
		viewList.add(inflater.inflate(R.layout.layout_viewpager_house_manage, null));

		// Rentals ("cz") get no preferred page, so the pager holds only pages 0 and 1 and the
		// preferred icon is hidden.
		if ("cz".equals(type)) {
			setTitle("租房房源");
			preferredExtension.setVisibility(View.GONE);
		} else {
			setTitle("二手房房源");
			preferredExtension.setVisibility(View.VISIBLE);
			viewList.add(inflater.inflate(R.layout.layout_viewpager_house_manage, null));
		}
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.addOnPageChangeListener(this);

		houseList = new ArrayList<HouseList>();
		preferredList = new ArrayList<HouseTopListEntity>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		houseTypeList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();
		prefrredBuildingList = new ArrayList<String>();
		prefrredStatusList = new ArrayList<String>();
		prefrredTypeList = new ArrayList<String>();

		onScrollListener = new OnScrollListener();
		// Page 2 has no sort option, so the sort icon starts hidden there.
		if (currentListIndex == 2) {
			sortView.setVisibility(View.GONE);
		}

		// The house adapter is given currentListIndex + 1, so page 0 passes 1 and page 1 passes 2.
		houseListAdaoter = new HouseManageListAdapter(this, houseList, currentListIndex + 1, type);
		preferedAdapter = new PreferredExtensionAdapter(this, preferredList);

		// This must run before the listener setup below, because it assigns prefrredAdd,
		// prefrredToWap and noDataLayout from the starting page. Those fields are null until then.
		getViewPagerChildren(viewList.get(currentListIndex));

		sfbExtension.setOnClickListener(this);
		wirelessExtension.setOnClickListener(this);
		preferredExtension.setOnClickListener(this);

		statusFilter.setOnClickListener(this);
		categoryFilter.setOnClickListener(this);
		buildingFilter.setOnClickListener(this);
		houseTypeFilter.setOnClickListener(this);

		prefrredBuilding.setOnClickListener(this);
		prefrredStatus.setOnClickListener(this);
		prefrredType.setOnClickListener(this);

		batchOperation.setOnClickListener(this);
		sortView.setOnClickListener(this);
		allSelect.setOnCheckedChangeListener(this);
		batchCancle.setOnClickListener(this);
		batchRefresh.setOnClickListener(this);
		batchBack.setOnClickListener(this);
		errorLayout.setOnClickListener(this);

		prefrredAdd.setOnClickListener(this);
		prefrredToWap.setOnClickListener(this);
		noDataLayout.setOnClickListener(this);

		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// Filter options are built for the starting page before the pager moves to it. A move to a
		// non-zero page fires onPageSelected, which rebinds and reloads that page.
		getFilterCondition(currentListIndex);
		viewPager.setCurrentItem(currentListIndex);

	}

	/**
	 * Closes any open filter popup, then opens the house library screen for the same type. isShare
	 * is cleared so that returning does not trigger share callbacks.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		isShare = false;
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.setClass(HouseManageListActivity.this, HouseLibraryActivity.class);
		startActivity(intent);
	}

	/**
	 * Reloads the visible page on every resume, starting from page 1.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (isShare) {
			shareRealization.onResume();
		}
		pageIndex = 1;
		// For page 2 the reload is skipped once isSetPrefrredSucc is true. After that, page 2
		// loads only through page switches, filter picks, scrolling or the error view. Pages 0 and
		// 1 also refresh building names and usage counters.
		if (currentListIndex == 2 && !isSetPrefrredSucc) {
			new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else if (currentListIndex != 2) {
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	/**
	 * One click handler for the activity's widgets and the per-page add and browse buttons. Cases
	 * that toggle a filter popup return early instead of breaking.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// The error view works as a retry: it repeats the current page's full load from page 1.
		case R.id.activity_house_manage_list_error:
			pageIndex = 1;
			if (currentListIndex != 2) {
				new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
			break;
		// The tab buttons recolour the tabs, close any popup and rebuild the filter options for
		// the target page. initFilter must run after getFilterCondition so captions are checked
		// against the new option lists. The page switch itself happens through onPageSelected.
		case R.id.activity_house_manage_list_sfb_extension:
			sfbExtension.setTextColor(Color.parseColor("#228ce2"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(0);
			initFilter();
			viewPager.setCurrentItem(0);

			break;
		case R.id.activity_house_manage_list_wireless_extension:
			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(1);
			initFilter();
			viewPager.setCurrentItem(1);

			break;
		case R.id.activity_house_manage_list_preferred_extension:
			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			if (popupwindow.isShowing()) {
				changeStatus(0);
				popupwindow.dismiss();
			}
			getFilterCondition(2);
			initFilter();
			viewPager.setCurrentItem(2);

			break;
		// Each filter button toggles. A true tag means this button's popup is already open, so a
		// second tap closes it and clears every highlight. Otherwise the popup is filled with this
		// button's options and the button is marked.
		case R.id.activity_house_manage_list_filter_button_house_status:
			if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(statusFilter, statusList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_button_house_status);
			break;

		case R.id.activity_house_manage_list_filter_button_category:
			if (categoryFilter.getTag() != null && (Boolean) categoryFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(categoryFilter, categoryList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_button_category);
			break;
		case R.id.activity_house_manage_list_filter_button_building:
			if (buildingFilter.getTag() != null && (Boolean) buildingFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(buildingFilter, buildingList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_button_building);
			break;
		case R.id.activity_house_manage_list_filter_button_house_type:
			if (houseTypeFilter.getTag() != null && (Boolean) houseTypeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(houseTypeFilter, houseTypeList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_button_house_type);
			break;
		case R.id.activity_house_manage_list_filter_prefrred_all_building:
			if (prefrredBuilding.getTag() != null && (Boolean) prefrredBuilding.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(prefrredBuilding, prefrredBuildingList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_prefrred_all_building);
			break;
		case R.id.activity_house_manage_list_filter_prefrred_extension_status:
			if (prefrredStatus.getTag() != null && (Boolean) prefrredStatus.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(prefrredStatus, prefrredStatusList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_prefrred_extension_status);
			break;
		case R.id.activity_house_manage_list_filter_prefrred_all_type:
			if (prefrredType.getTag() != null && (Boolean) prefrredType.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
				return;
			}
			popupwindow.setFilterItems(prefrredType, prefrredTypeList);
			popupwindow.show();
			changeStatus(R.id.activity_house_manage_list_filter_prefrred_all_type);
			break;
		// Flips the sort direction and reloads from page 1. On page 0, refreshtimedesc becomes
		// refreshtimeasc and the next tap turns it back; on page 1, promotetimedesc becomes
		// promotetimeasc. On page 2 only the icon changes and nothing is reloaded.
		case R.id.activity_house_manage_list_filter_sort:
			pageIndex = 1;
			if ("refreshtimedesc".equals(order) || "promotetimedesc".equals(order)) {
				sortView.setImageResource(R.drawable.ascending_order);
				if (currentListIndex == 0) {
					order = "refreshtimeasc";
				} else if (currentListIndex == 1) {
					order = "promotetimeasc";
				}
			} else {
				sortView.setImageResource(R.drawable.descending_order);
				if (currentListIndex == 0) {
					order = "refreshtimedesc";
				} else if (currentListIndex == 1) {
					order = "promotetimedesc";
				}
			}
			if (currentListIndex != 2) {
				// A reload from page 1 replaces every row, so the old selection keys and the
				// select-all box are cleared first.
				selectedPosition.clear();
				allSelect.setChecked(false);
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
			break;
		// Enters batch mode. The adapter shows checkboxes, a fresh selection map starts, and the
		// batch bar replaces the counters. Batch refresh appears only on page 0.
		case R.id.activity_house_manage_list_view_batch_operation:
			if (currentListIndex == 2) {
				preferedAdapter.setBatchOperation(true);
				preferedAdapter.notifyDataSetChanged();
			} else {
				houseListAdaoter.setBatchOperation(true);
				houseListAdaoter.notifyDataSetChanged();
			}
			selectedPosition = new HashMap<String, String>();
			allSelect.setVisibility(View.VISIBLE);
			batchCancle.setVisibility(View.VISIBLE);
			if (currentListIndex == 0) {
				batchRefresh.setVisibility(View.VISIBLE);
			} else {
				batchRefresh.setVisibility(View.GONE);
			}
			batchBack.setVisibility(View.VISIBLE);
			batchOperation.setVisibility(View.GONE);
			dataIndex.setVisibility(View.GONE);
			refuelingBag.setVisibility(View.INVISIBLE);
			break;
		// Leaves batch mode. cleanAllStatus unmarks every row and empties the selection before the
		// adapter redraws without checkboxes.
		case R.id.activity_house_manage_list_view_batch_operation_back:
			cleanAllStatus();
			if (currentListIndex == 2) {
				preferedAdapter.setBatchOperation(false);
				preferedAdapter.notifyDataSetChanged();
			} else {
				houseListAdaoter.setBatchOperation(false);
				houseListAdaoter.notifyDataSetChanged();
			}

			allSelect.setChecked(false);
			allSelect.setVisibility(View.GONE);
			batchCancle.setVisibility(View.GONE);
			batchRefresh.setVisibility(View.GONE);
			batchBack.setVisibility(View.GONE);
			batchOperation.setVisibility(View.VISIBLE);
			dataIndex.setVisibility(View.VISIBLE);
			refuelingBag.setVisibility(View.VISIBLE);
			break;
		// Batch cancel requires a selection, then asks for confirmation. The ids are sent
		// comma-joined to a different task per page: unreleasehouse on page 0, unpromote on page 1
		// and BatchCancelPromotion on page 2.
		case R.id.activity_house_manage_list_view_batch_cancle:
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
			} else {
				AlertDialog dialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示")
						.setMessage("确认批量取消推广").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String ids = getSelectedIds();
								if (currentListIndex == 0) {
									new GetReleaseHouseTask("unreleasehouse", ids)
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
								} else if (currentListIndex == 1) {
									new GetPromoteHouseTask("unpromote", ids)
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
								} else if (currentListIndex == 2) {
									new GetBatchCancelPromotionTask(ids)
											.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
								}
							}
						}).create();
				dialog.show();
			}
			break;
		// Batch refresh sends the comma-joined id list to GetRefreshHouseTask as its single
		// houseid value.
		case R.id.activity_house_manage_list_view_batch_refresh:
			if (selectedPosition.size() == 0) {
				Utils.toast(this, "您还未选择房源", 0);
			} else {
				AlertDialog refreshDialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示")
						.setMessage("确认批量刷新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								String ids = getSelectedIds();
								new GetRefreshHouseTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
							}
						}).create();
				refreshDialog.show();
			}
			break;

		// The add button on the empty preferred page sends the user to the house list to pick a
		// house: page 1 when isHasWireless is "true", otherwise page 0.
		case R.id.viewpager_house_manage_list_prefrred_add:
			if ("true".equals(isHasWireless)) {
				viewPager.setCurrentItem(1);
			} else {
				viewPager.setCurrentItem(0);
			}
			break;
		// Opens the in-app browser on a fixed page and tells it to use the page's own title.
		case R.id.viewpager_house_manage_list_prefrred_to_wap:
			isShare = false;
			Intent intent = new Intent(mContext, BangBrowserActivity.class);
			intent.putExtra("wapUrl", "http://a.wap.example/zt/WirelessSFB2017/WAP/yxtg.html");
			intent.putExtra("isUseWapTitle", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 改变筛选控件的状态
	 * @param changeId 筛选按钮
	 */
	private void changeStatus(int changeId) {
		// The button whose id equals changeId turns white on the selected background, with tag
		// true. Every other button gets tag false and is dark when its text is still a placeholder
		// caption or blue when it holds a chosen value. Passing 0 matches no id, so all seven are
		// reset; a building button showing a picked project name, for example, stays blue.
		for (int id : textViewIds) {
			TextView textView = (TextView) findViewById(id);
			if (id == changeId) {
				textView.setTextColor(Color.parseColor("#ffffff"));
				textView.setBackgroundResource(R.drawable.radio_button_selected);
				textView.setTag(true);
			} else {
				String content = textView.getText().toString();
				if ("房源状态".equals(content) || "类型".equals(content) || "楼盘".equals(content) || "户型".equals(content)
						|| "全部楼盘".equals(content) || "推广情况".equals(content) || "全部类型".equals(content)) {
					textView.setTextColor(Color.parseColor("#212121"));
				} else {
					textView.setTextColor(Color.parseColor("#228ce2"));
				}
				textView.setBackgroundResource(R.drawable.radio_button_unselected);
				textView.setTag(false);
			}
		}
	}

	/**
	 * 获得筛选条件集合
	 * @param index 列表索引
	 */
	private void getFilterCondition(int index) {
		// Refills the fixed option lists for the given page; the first entry of each list means
		// "no filter". buildingList and prefrredBuildingList are not touched here, because they
		// come from the server. For page 2 the status, category and room lists stay empty, so
		// initFilter resets those captions.
		statusList.clear();
		categoryList.clear();
		houseTypeList.clear();
		prefrredStatusList.clear();
		prefrredTypeList.clear();
		switch (index) {
		case 0:
			statusList.add("全部");
			statusList.add("投诉房源");
			statusList.add("多图房源");
			statusList.add("视频房源");

			categoryList.add("全部");
			categoryList.add("住宅");
			categoryList.add("别墅");
			categoryList.add("写字楼");
			categoryList.add("商铺");

			houseTypeList.add("全部");
			houseTypeList.add("一室");
			houseTypeList.add("两室");
			houseTypeList.add("三室");
			houseTypeList.add("四室");
			houseTypeList.add("五室");
			houseTypeList.add("五室以上");
			break;
		case 1:
			statusList.add("全部");
			statusList.add("投诉房源");
			statusList.add("多图房源");
			statusList.add("视频房源");

			categoryList.add("全部");
			categoryList.add("住宅");
			categoryList.add("别墅");
			categoryList.add("写字楼");
			categoryList.add("商铺");

			houseTypeList.add("全部");
			houseTypeList.add("一室");
			houseTypeList.add("两室");
			houseTypeList.add("三室");
			houseTypeList.add("四室");
			houseTypeList.add("五室");
			houseTypeList.add("五室以上");
			break;

		case 2:
			prefrredStatusList.add("全部");
			prefrredStatusList.add("推广中");
			prefrredStatusList.add("排队中");

			prefrredTypeList.add("全部");
			prefrredTypeList.add("住宅");
			prefrredTypeList.add("别墅");
			prefrredTypeList.add("商铺");
			prefrredTypeList.add("写字楼");
			break;
		}

	}
	/**
	 * 初始化筛选控件
	 */
	private void initFilter() {
		// Resets a caption to its placeholder when its text is not among the current options. For
		// example, after a switch to page 2 the status list is empty, so any chosen status goes
		// back to the placeholder. Placeholders are never in the lists, so they are simply
		// rewritten unchanged.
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
		if (!prefrredBuildingList.contains(prefrredBuilding.getText().toString())) {
			prefrredBuilding.setText("全部楼盘");
			prefrredBuilding.setTextColor(Color.parseColor("#212121"));
		}
		if (!prefrredStatusList.contains(prefrredStatus.getText().toString())) {
			prefrredStatus.setText("推广情况");
			prefrredStatus.setTextColor(Color.parseColor("#212121"));
		}
		if (!prefrredTypeList.contains(prefrredType.getText().toString())) {
			prefrredType.setText("全部类型");
			prefrredType.setTextColor(Color.parseColor("#212121"));
		}
	}

	/**
	 * Popup dismissal callback: clears the highlights and closes the popup if it is still showing.
	 */
	@Override
	public void onDismiss() {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	/**
	 * Picking the first, catch-all entry restores the button's placeholder, which the task
	 * constructors treat as no filter; any other entry becomes the caption text. The selection is
	 * then cleared and the current page reloads from page 1 with the new filters.
	 */
	@Override
	public void onFilterPopupItemClick(View typeView, String selected) {
		if (typeView instanceof TextView) {
			if ("全部".equals(selected)) {
				if (typeView.getId() == R.id.activity_house_manage_list_filter_button_house_status) {
					((TextView) typeView).setText("房源状态");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_button_category) {
					((TextView) typeView).setText("类型");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_button_building) {
					((TextView) typeView).setText("楼盘");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_button_house_type) {
					((TextView) typeView).setText("户型");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_prefrred_all_building) {
					((TextView) typeView).setText("全部楼盘");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_prefrred_extension_status) {
					((TextView) typeView).setText("推广情况");
				} else if (typeView.getId() == R.id.activity_house_manage_list_filter_prefrred_all_type) {
					((TextView) typeView).setText("全部类型");
				}
			} else {
				((TextView) typeView).setText(selected);
			}
		}
		changeStatus(0);
		popupwindow.dismiss();
		pageIndex = 1;
		selectedPosition.clear();
		allSelect.setChecked(false);
		if (currentListIndex == 2) {
			new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter popup first; only a second press leaves the screen.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The current list is hidden while the switch runs and shown again at the end.
	 */
	@Override
	public void onPageSelected(int position) {
		preListIndex = currentListIndex;
		currentListIndex = position;
		
		currentListview.setVisibility(View.GONE);

		// Both shared lists are emptied and the old adapters notified, so the page being left
		// shows no stale rows.
		preferredList.clear();
		houseList.clear();
		preferedAdapter.notifyDataSetChanged();
		houseListAdaoter.notifyDataSetChanged();
		// A new adapter for the target page starts outside batch mode, over the same shared list.
		// The old adapter keeps its own batch flag.
		if (currentListIndex == 2) {
			sortView.setVisibility(View.GONE);
			preferedAdapter = new PreferredExtensionAdapter(this, preferredList);
		} else {
			houseListAdaoter = new HouseManageListAdapter(this, houseList, currentListIndex + 1, type);
		}
		pageIndex = 1;
		// The icon returns to descending, in line with the order reset below. Page 2 leaves order
		// unchanged and hides the sort icon.
		sortView.setImageResource(R.drawable.descending_order);
		switch (currentListIndex) {
		case 0:
			sfbFilterLayout.setVisibility(View.VISIBLE);
			prefrredFilterLayout.setVisibility(View.GONE);

			sfbExtension.setTextColor(Color.parseColor("#228ce2"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			order = "refreshtimedesc";
			break;
		case 1:
			sfbFilterLayout.setVisibility(View.VISIBLE);
			prefrredFilterLayout.setVisibility(View.GONE);

			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
			order = "promotetimedesc";
			break;
		case 2:
			sfbFilterLayout.setVisibility(View.GONE);
			prefrredFilterLayout.setVisibility(View.VISIBLE);
			sfbExtension.setTextColor(Color.parseColor("#757575"));
			wirelessExtension.setTextColor(Color.parseColor("#757575"));
			break;
		default:
			break;
		}
		// Batch mode is always switched off on a page change, so the normal footer is restored.
		batchOperation.setVisibility(View.VISIBLE);
		batchCancle.setVisibility(View.GONE);
		batchRefresh.setVisibility(View.GONE);
		batchBack.setVisibility(View.GONE);
		allSelect.setChecked(false);
		allSelect.setVisibility(View.GONE);
		dataIndex.setVisibility(View.VISIBLE);

		// Options are rebuilt before getViewPagerChildren rebinds the page's views and attaches
		// the new adapter.
		getFilterCondition(currentListIndex);
		getViewPagerChildren(viewList.get(currentListIndex));

		// Page 2 takes building names from its own response and pages 0 and 1 from
		// GetAgentProjNamesTask, so both building captions are reset when moving between the two
		// groups.
		if ((currentListIndex == 2 && preListIndex < 2) || (currentListIndex < 2 && preListIndex == 2)) {
			prefrredBuilding.setText("全部楼盘");
			prefrredBuilding.setTextColor(Color.parseColor("#212121"));
			buildingFilter.setText("楼盘");
			buildingFilter.setTextColor(Color.parseColor("#212121"));
		}

		// For pages 0 and 1 the list is not loaded directly. GetAgentProjNamesTask(true) first
		// refreshes the building options, runs initFilter and only then starts GetHouseListTask,
		// so the building caption is checked against the fresh list before the request reads it.
		if (currentListIndex == 2) {
			new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			new GetAgentProjNamesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}

		currentListview.setVisibility(View.VISIBLE);
		
	}

	/**
	 * The id argument serves both as the index into the backing list and as the selection key.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isBatchOperation = false;
		if (currentListIndex == 2) {
			isBatchOperation = preferedAdapter.isBatchOperation();
		} else {
			isBatchOperation = houseListAdaoter.isBatchOperation();
		}
		if (currentListIndex != 2) {
			HouseList houseInfo = houseList.get((int) id);
			// In batch mode a tap toggles the row's isSelected and its key in selectedPosition.
			// allSelect is then synced under the isItemChange guard, so onCheckedChanged ignores
			// it: with 3 rows and 3 keys the box becomes checked, and with 2 keys it is unchecked.
			if (isBatchOperation) {
				if ("true".equals(houseInfo.isSelected)) {
					houseInfo.isSelected = "false";
					selectedPosition.remove(id + "");
				} else {
					houseInfo.isSelected = "true";
					selectedPosition.put(id + "", houseInfo.houseid);
				}

				isItemChange = true;

				if (selectedPosition.values().size() < houseList.size()) {
					allSelect.setChecked(false);
				} else {
					allSelect.setChecked(true);
				}

				isItemChange = false;
				houseListAdaoter.notifyDataSetChanged();
			} else if (!"31".equals(houseInfo.appealstatus) && !"0".equals(houseInfo.isvalid)
					&& !"3".equals(houseInfo.housestatus)) {
				isShare = false;
				Intent intent = new Intent(this, HouseDetailNewActivity.class);
				intent.putExtra("houseInfo", houseInfo);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		} else {
			HouseTopListEntity houseInfo = preferredList.get((int) id);
			if (isBatchOperation) {
				if ("true".equals(houseInfo.isSelected)) {
					houseInfo.isSelected = "false";
					selectedPosition.remove(id + "");
				} else {
					houseInfo.isSelected = "true";
					selectedPosition.put(id + "", houseInfo.houseid);
				}

				isItemChange = true;
				if (selectedPosition.values().size() < preferredList.size()) {
					allSelect.setChecked(false);
				} else {
					allSelect.setChecked(true);
				}
				isItemChange = false;
				preferedAdapter.notifyDataSetChanged();
			} else {
				isShare = false;
				HouseList house = new HouseList();
				house.houseid = houseInfo.houseid;
				house.purpose = houseInfo.purpose;
				house.ispromotesfb = houseInfo.promoteproducttype;
				Intent intent = new Intent(this, HouseDetailNewActivity.class);
				intent.putExtra("houseInfo", house);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	}

	/**
	 * Toggles the row: a house whose ispromotesfb is "true" is unreleased, any other house is
	 * released.
	 */
	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromotesfb)) {
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	/**
	 * Same toggle for the other promotion, keyed on ispromotewsfb: "true" sends unpromote,
	 * anything else sends promote.
	 */
	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
		if ("true".equals(houseInfo.ispromotewsfb)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		}
	}

	/**
	 * Opens the appeal screen with the house id, its appeal status and the list type.
	 */
	@Override
	public void onItemQuote(HouseList houseInfo) {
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

	/**
	 * Deletion asks for confirmation first. Only the confirm button starts GetDeleteHouseTask.
	 */
	@Override
	public void onItemDelete(final HouseList houseInfo) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new GetDeleteHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new Void[] {});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Share settings come from the page: page 0 gives flag 1 and share type "2", page 1 gives flag
	 * 3 and type "3", and any other page keeps 0 and an empty type. A new ShareRealization is made
	 * on every share, and it must exist before setShareInfo uses it.
	 */
	@Override
	public void onItemShare(HouseList houseInfo) {
		String shareType = "";
		int currentFlag = 0;
		if (currentListIndex == 0) {
			currentFlag = 1;
			shareType = "2";
		} else if (currentListIndex == 1) {
			currentFlag = 3;
			shareType = "3";
		}
		isShare = true;
		shareRealization = new ShareRealization(this, type, currentFlag, shareType);
		setShareInfo(houseInfo);
		shareRealization.shareDetail("sfb");
	}

	/**
	 * After confirmation, index 1 unreleases the house and index 2 unpromotes it. Any other index
	 * does nothing.
	 */
	@Override
	public void onItemCancle(final HouseList houseInfo, final int index) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要取消推广选中的房源吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (1 == index) {
							new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
						} else if (2 == index) {
							new GetPromoteHouseTask("unpromote", houseInfo.houseid)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
						}
					}
				}).create();
		dialog.show();
	}

	/**
	 * The house is passed as the task parameter rather than through a constructor.
	 */
	@Override
	public void onItemReasons(HouseList houseInfo) {
		new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		new GetRefreshHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * Request code 1001 is matched in onActivityResult, where a RESULT_OK jumps to the preferred
	 * page.
	 */
	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
		isShare = false;
		Intent intent = new Intent(this, PreferExtensionSettingActivity.class);
		intent.putExtra("houseInfo", houseInfo);
		intent.putExtra("type", type);
		startActivityForResult(intent, 1001);
	}

	/**
	 * Acts only on user taps. Calls made while isItemChange is true are ignored. A check selects
	 * every loaded row of the current list, an uncheck clears them all, and the adapter then
	 * redraws.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isItemChange) {
			if (isChecked) {
				selectAll();
			} else {
				cleanAllStatus();
			}
			if (currentListIndex == 2) {
				preferedAdapter.notifyDataSetChanged();
			} else {
				houseListAdaoter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A single preferred cancel reuses the batch task with a one-id list.
	 */
	@Override
	public void onItemCanclePerferred(HouseTopListEntity houseInfo) {
		new GetBatchCancelPromotionTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * 清除所有条目的选中状态
	 */
	private void cleanAllStatus() {
		// Unmarks every row of the current page's list and empties the selection map.
		if (currentListIndex == 2) {
			for (HouseTopListEntity house : preferredList) {
				house.isSelected = "false";
			}
		} else {
			for (HouseList house : houseList) {
				house.isSelected = "false";
			}
		}
		selectedPosition.clear();
	}

	/**
	 * 选中当前列表所有条目
	 */
	private void selectAll() {
		// Keys are row indexes as strings and values are house ids, the same keying as
		// onItemClick, so a later tap on a row removes its own entry. Two rows give {"0": first
		// id, "1": second id}. Only rows already loaded are selected.
		selectedPosition.clear();
		if (currentListIndex == 2) {
			for (int i = 0; i < preferredList.size(); i++) {
				preferredList.get(i).isSelected = "true";
				selectedPosition.put(i + "", preferredList.get(i).houseid);
			}
		} else {
			for (int i = 0; i < houseList.size(); i++) {
				houseList.get(i).isSelected = "true";
				selectedPosition.put(i + "", houseList.get(i).houseid);
			}
		}
	}

	/**
	 * Joins the selected house ids with commas in the map's iteration order. {"0": "a", "1": "b"}
	 * gives "a,b" or "b,a", and an empty map gives "".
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

	/**
	 * Pager adapter over the prebuilt viewList. Pages are added to and removed from the container
	 * but never re-inflated, so their widgets keep their state.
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

	/**
	 * 中介我的房源
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * Request parameters taken from the filter captions when the task is constructed, on the
		 * UI thread.
		 */
		String selectroom;
		String allTabfilter;
		String promoteTabfilter;
		String selectPurpose;
		String selectProjName;

		/**
		 * Captions map to codes: a placeholder gives "", a room caption gives its count ("两室"
		 * gives "2") with the last option giving "6", and status options map to isreport, pic or
		 * video. Category and building captions are sent as plain text.
		 */
		public GetHouseListTask() {
			// 房源状态
			if ("房源状态".equals(statusFilter.getText().toString())) {
				allTabfilter = "";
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
			// 户型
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
			// 类型
			if ("类型".equals(categoryFilter.getText().toString())) {
				selectPurpose = "";
			} else {
				selectPurpose = categoryFilter.getText().toString();
			}
			// 楼盘
			if ("楼盘".equals(buildingFilter.getText().toString())) {
				selectProjName = "";
			} else {
				selectProjName = buildingFilter.getText().toString();
			}
		}

		/**
		 * Marks a load as running and shows or reuses the shared dialog. Dismissing that dialog,
		 * for example with back, cancels this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
			if (dialog != null && !isFinishing()) {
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
			// pagesize 20 matches the 20 per page used by the scroll listener. Page 2 sends no
			// searchTab. Any exception leaves the result null, which onPostExecute treats as a
			// network failure.
			QueryResult<HouseList> houseResultList = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHouseListNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("pagesize", "20");
			map.put("pageindex", pageIndex + "");
			map.put("verifycode", mApp.getUserInfo().verifycode);
			if (currentListIndex == 0) {
				map.put("searchTab", "promotesfb");
			} else if (currentListIndex == 1) {
				map.put("searchTab", "promotewsfb");
			} else if (currentListIndex == 2) {
			}
			map.put("order", order);
			map.put("allTabfilter", allTabfilter);
			map.put("promoteTabfilter", promoteTabfilter);
			map.put("selectroom", selectroom);
			map.put("selectProjName", selectProjName);
			map.put("selectPurpose", selectPurpose);
			try {
				houseResultList = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
			} catch (Exception e) {
			}
			return houseResultList;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			isLoading = false;
			// A cancelled task drops its result, so an interrupted load never touches the list.
			if (isCancelled()) {
				return;
			}

			dismissDialog();

			boolean isBatchOperation = houseListAdaoter.isBatchOperation();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.count)) {
						count = Integer.parseInt(result.count);
					}

					// Page 1 replaces the rows and later pages are appended.
					if (pageIndex == 1) {
						houseList.clear();
					}
					houseList.addAll(result.getList());

					// In batch mode the select-all box is re-synced under the isItemChange guard.
					// Newly appended rows are unselected, so the box usually unchecks after a
					// further page.
					if (isBatchOperation) {
						isItemChange = true;
						if (selectedPosition.values().size() < houseList.size()) {
							allSelect.setChecked(false);
						} else {
							allSelect.setChecked(true);
						}
						isItemChange = false;
					}

					houseListAdaoter.notifyDataSetChanged();
					// Incremented only after a successful load, so a failed load retries the same
					// page.
					pageIndex++;

					// Sorting is offered only with two or more rows. With no rows the bottom bar
					// is hidden and the empty view appears.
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
						if (currentListIndex == 2 && !isHasFilter()) {
							nodataPic.setVisibility(View.GONE);
							prefrredNodata.setVisibility(View.VISIBLE);
						} else {
							nodataPic.setVisibility(View.VISIBLE);
							prefrredNodata.setVisibility(View.GONE);
						}
					}

					// The booster line appears only on page 0. Its total is used plus balance, so
					// toprefused "3" and toprefbalance "7" show 3 of 10. Non-numeric values leave
					// the line blank.
					if (result.toprefused != null && result.toprefbalance != null && currentListIndex == 0) {
						try {
							int toplimitTotal = Integer.parseInt(result.toprefused)
									+ Integer.parseInt(result.toprefbalance);
							refuelingBag.setText("加油包：" + result.toprefused + "条/" + toplimitTotal + "条");
						} catch (NumberFormatException e) {
							refuelingBag.setText("");
						}
					} else {
						refuelingBag.setText("");
					}
				} else {
					// The server answered with a non-"1" result; its message is shown and the list
					// is left as it was.
					bottomLayout.setVisibility(View.VISIBLE);
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListActivity.this);
			}
		}

		/**
		 * Clears the loading flag and drops the dialog reference so the next task creates a fresh
		 * dialog.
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
	 * 获取房源推广情况
	 */
	class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
			QueryResult<HomePortUsingEntity> result = null;
			Map<String, String> map = new HashMap<String, String>();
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

		/**
		 * Each denominator is the sum of two counts. housecurrent "12" with syhousecurrent "8"
		 * shows 12 of 20 on page 0; page 1 uses wirelesshousecount plus wirelesssyhousecurrent the
		 * same way. Page 2's counter text is set by the preferred-list task, and a missing count
		 * leaves its total at 0.
		 */
		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			if (result != null && result.getList().size() != 0) {
				HomePortUsingEntity bean = result.getList().get(0);
				int housecurrentTotal = 0;
				int wirelessTotal = 0;

				if (!StringUtils.isNullOrEmpty(bean.syhousecurrent) && !StringUtils.isNullOrEmpty(bean.housecurrent)) {
					housecurrentTotal = Integer.parseInt(bean.syhousecurrent) + Integer.parseInt(bean.housecurrent);
				}
				if (!StringUtils.isNullOrEmpty(bean.wirelesssyhousecurrent)
						&& !StringUtils.isNullOrEmpty(bean.wirelesshousecount)) {
					wirelessTotal = Integer.parseInt(bean.wirelesssyhousecurrent)
							+ Integer.parseInt(bean.wirelesshousecount);
				}

				if (currentListIndex == 1) {
					if (!StringUtils.isNullOrEmpty(bean.wirelesshousecount)) {
						dataIndex.setText("无线搜房帮：" + bean.wirelesshousecount + "条/" + wirelessTotal + "条");
					}
				} else if (currentListIndex == 0) {
					dataIndex.setText("发布量：" + bean.housecurrent + "条/" + housecurrentTotal + "条");
				}
			}
		}
	}

	/**
	 * 获得楼盘名称
	 */
	class GetAgentProjNamesTask extends AsyncTask<Void, Void, QueryResult<ProjName>> {
		/**
		 * True when the task was started by a page switch. In that case the house list load
		 * follows this task instead of running alongside it.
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
			// The product type follows the page: 1 for page 0 and 2 for page 1. Page 2 sends none.
			if (currentListIndex == 0) {
				map.put("producttype", "1");
			} else if (currentListIndex == 1) {
				map.put("producttype", "2");
			}
			try {
				result = AgentApi.getQueryResultByPullXml(map, "projname", ProjName.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			// The building options are rebuilt even on failure. They always start with the
			// catch-all entry, followed by any names returned.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName name : result.getList()) {
						buildingList.add(name.name);
					}

				} else {
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				Utils.toastFailNet(HouseManageListActivity.this);
			}
			// initFilter runs before the list load, so a building caption missing from the new
			// list is reset and is not sent as a filter.
			if (isPageChange) {
				initFilter();
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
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
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(HouseList... params) {
			// Returns null when no house is passed; onPostExecute reports that as a failed lookup.
			if (params != null && params.length >= 1 && params[0] != null) {
				HouseList houseInfo = params[0];
				FalseHouseReasonMessage result = null;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetFalseHouseReason");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseId", houseInfo.houseid);
				map.put("input_y_str_BUSINESSTYPE", type);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				try {
					result = AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
				} catch (Exception e) {
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				// On success the reason text from the response is shown in a plain alert with a
				// single dismiss button.
				if ("1".equals(result.result)) {
					AlertDialog dialog = new AlertDialog.Builder(HouseManageListActivity.this).setTitle("提示")
							.setMessage(result.string).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				} else {
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				Utils.toast(HouseManageListActivity.this, "获取违规原因失败", 0);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源推广或取消
	 */
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * action is "promote" or "unpromote", and houseIds holds one id or a comma-joined list
		 * from batch mode.
		 */
		String action;
		String houseIds;

		public GetPromoteHouseTask(String action, String houseIds) {
			this.action = action;
			this.houseIds = houseIds;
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
				bottomLayout.setVisibility(View.VISIBLE);
				// On success the progress dialog stays open: the GetHouseListTask started here
				// finds it non-null, reuses it and closes it when that load ends. Building names
				// are reloaded only after unpromote, and batch selections are cleared because the
				// list is rebuilt from page 1.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					boolean isBatchOperation;
					if (currentListIndex == 2) {
						isBatchOperation = preferedAdapter.isBatchOperation();
					} else {
						isBatchOperation = houseListAdaoter.isBatchOperation();
					}
					if (isBatchOperation) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源刷新
	 */

	class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * One house id, or the comma-joined list from batch refresh.
		 */
		String houseId;
		public GetRefreshHouseTask(String houseId) {
			this.houseId = houseId;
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
				bottomLayout.setVisibility(View.VISIBLE);
				// Success reloads the list and counters and clears batch selections; the server's
				// message is shown in both the success and failure cases.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					boolean isBatchOperation;
					if (currentListIndex == 2) {
						isBatchOperation = preferedAdapter.isBatchOperation();
					} else {
						isBatchOperation = houseListAdaoter.isBatchOperation();
					}
					if (isBatchOperation) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
				}
				Utils.toast(HouseManageListActivity.this, result.message, 0);
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源发布或取消
	 */
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * action is "releasehouse" or "unreleasehouse". The request sends flag "2" for a release
		 * and "1" for anything else.
		 */
		String action;
		String houseId;

		public GetReleaseHouseTask(String action, String houseId) {
			this.action = action;
			this.houseId = houseId;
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
				bottomLayout.setVisibility(View.VISIBLE);
				// Same success flow as the promote task. Building names are reloaded only when
				// unreleasing.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					boolean isBatchOperation;
					if (currentListIndex == 2) {
						isBatchOperation = preferedAdapter.isBatchOperation();
					} else {
						isBatchOperation = houseListAdaoter.isBatchOperation();
					}
					if (isBatchOperation) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 房源删除（中介）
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
			// flag is always "2" for deletion. Success reloads the list, the building names and
			// the usage counters.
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
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}

			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 中介优先推广房源列表
	 */
	class GetSaleHouseTopListTask
			extends AsyncTask<Void, Void, QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity>> {
		/**
		 * Preferred-list filters taken from the page-2 captions when the task is constructed.
		 */
		private String projName;
		private String promoteStatus;
		private String purposetype;

		/**
		 * A placeholder caption gives an empty filter. A promotion status caption maps to "1" or
		 * "3", while building and type captions are sent as text.
		 */
		public GetSaleHouseTopListTask() {
			// 楼盘名称
			if ("全部楼盘".equals(prefrredBuilding.getText().toString())) {
				projName = "";
			} else {
				projName = prefrredBuilding.getText().toString();
			}
			if ("推广情况".equals(prefrredStatus.getText().toString())) {
				promoteStatus = "";
			} else if ("推广中".equals(prefrredStatus.getText().toString())) {
				promoteStatus = "1";
			} else if ("排队中".equals(prefrredStatus.getText().toString())) {
				promoteStatus = "3";
			}
			if("全部类型".equals(prefrredType.getText().toString())){
				purposetype = "";
			}else{
				purposetype = prefrredType.getText().toString();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseManageListActivity.this, "正在加载...");
			}
			if (dialog != null && !isFinishing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> doInBackground(Void... params) {
			QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> result = null;
			Map<String, String> map = new HashMap<String, String>();
			
			map.put("messagename", "GetSaleHouseTopList");
			map.put("City", mApp.getUserInfo().city);
			map.put("AgentId", mApp.getUserInfo().agentid);
			map.put("HouseType", type);
			map.put("PageIndex", pageIndex + "");
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("PageSize", "20");
			map.put("projName", projName);
			map.put("promoteStatus", promoteStatus);
			map.put("purposetype", purposetype);
			try {
				// The response is split into a house list, a project list and a single summary
				// bean that holds the result code, counts and totals.
				result = AgentApi.getQueryThreeBeanAndList(map, HouseTopListEntity.class, "housetopdto",
						ProjNameListEntity.class, "proj", HouseTopEntity.class, "", HouseTopEntity.class,
						"magent_interface");
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> result) {
			super.onPostExecute(result);

			isLoading = false;
			if (isCancelled()) {
				return;
			}
			dismissDialog();
			// A response without its summary bean is treated like a network failure.
			if (result != null && result.getBean() != null) {
				boolean isBatchOperation = preferedAdapter.isBatchOperation();
				errorLayout.setVisibility(View.GONE);
				HouseTopEntity bean = result.getBean();
				// Copied before the result check, so even a failed reply updates where the add
				// button leads.
				isHasWireless = bean.haswirelesshouse;
				if ("1".equals(bean.result)) {
					if (!StringUtils.isNullOrEmpty(bean.allcount)) {
						count = Integer.parseInt(bean.allcount);
					}

					if (pageIndex == 1) {
						preferredList.clear();
					}
					preferredList.addAll(result.getFirstList());

					// The page-2 building options come from the project list of every successful
					// response, always behind the catch-all entry.
					prefrredBuildingList.clear();
					prefrredBuildingList.add("全部");
					for (ProjNameListEntity proj : result.getSecondList()) {
						prefrredBuildingList.add(proj.projname);
					}

					if (isBatchOperation) {
						isItemChange = true;
						if (selectedPosition.values().size() < preferredList.size()) {
							allSelect.setChecked(false);
						} else {
							allSelect.setChecked(true);
						}
						isItemChange = false;
					}

					preferedAdapter.notifyDataSetChanged();
					pageIndex++;

					// With no rows and no page-2 filter set, the preferred-specific empty view
					// with the add and browse buttons appears; otherwise the generic empty picture
					// is shown.
					if (preferredList.size() > 1) {
						bottomLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					} else if (preferredList.size() == 1) {
						bottomLayout.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					} else {
						bottomLayout.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
						if (currentListIndex == 2 && !isHasFilter()) {
							nodataPic.setVisibility(View.GONE);
							prefrredNodata.setVisibility(View.VISIBLE);
						} else {
							nodataPic.setVisibility(View.VISIBLE);
							prefrredNodata.setVisibility(View.GONE);
						}
					}
					// Page 2's counter shows the summed clicks and cost from the summary bean, and
					// the booster line is blanked.
					if (currentListIndex == 2) {
						dataIndex.setText("总点击量：" + bean.clickcountsum + "  总花费：" + bean.clickcostsum);
						refuelingBag.setText("");
					}
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
					Utils.toast(HouseManageListActivity.this, bean.message, 0);
				}
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				Utils.toastFailNet(HouseManageListActivity.this);
			}

		}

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
	 * 批量取消优先推广
	 */
	class GetBatchCancelPromotionTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * Comma-joined ids, or a single id from onItemCanclePerferred.
		 */
		String houseIds;

		public GetBatchCancelPromotionTask(String houseIds) {
			this.houseIds = houseIds;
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
			map.put("messagename", "BatchCancelPromotion");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("houseidlist", houseIds);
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
				// Success reloads the preferred list from page 1 and clears batch selections.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					boolean isBatchOperation;
					if (currentListIndex == 2) {
						isBatchOperation = preferedAdapter.isBatchOperation();
					} else {
						isBatchOperation = houseListAdaoter.isBatchOperation();
					}
					if (isBatchOperation) {
						selectedPosition.clear();
					}
				} else {
					dismissDialog();
					Utils.toast(HouseManageListActivity.this, result.message, 0);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseManageListActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the next page when scrolling stops at the last row, no load is running and more items
	 * remain. With count 45: pageIndex 2 gives 20 < 45 and loads, pageIndex 3 gives 40 < 45 and
	 * loads, and pageIndex 4 gives 60, so loading stops.
	 */
	class OnScrollListener implements android.widget.AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				if ((pageIndex - 1) * 20 < count) {
					if (currentListIndex != 2) {
						new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					} else {
						new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Recomputed on every scroll event: true when the visible rows reach the end of the
			// adapter.
			isLastRow = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/**
	 * Builds two share texts from the house fields and hands them to shareRealization, which
	 * onItemShare creates just before this call. Empty fields are skipped. Once any of room, hall
	 * or washroom is set, missing room, hall or toilet values print as 0, so room "2", hall "1",
	 * toilet "1" and area "89" give "2室1厅1卫 89平米 ". sb2 becomes the share content and sb1 becomes
	 * content1.
	 */
	private void setShareInfo(HouseList houseInfo) {
		StringBuilder sb1 = null;
		StringBuilder sb2 = null;
		sb2 = new StringBuilder();
		sb1 = new StringBuilder();
		String weChatTitle;
		String weChatContent;

		sb2.append("房产开放平台：");
		sb1.append("经纪人");
		sb1.append(AgentApp.getSelf().getUserInfo().agentname);
		sb1.append("向您推荐一套");
		if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
			sb2.append(houseInfo.district + " ");
		} else {
			sb2.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			sb2.append(houseInfo.comarea + " ");
			sb1.append(houseInfo.comarea + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
			sb2.append(houseInfo.projname + " ");
			sb1.append(houseInfo.projname + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("的房源，");

		if (!StringUtils.isNullOrEmpty(houseInfo.room) || !StringUtils.isNullOrEmpty(houseInfo.hall)
				|| !StringUtils.isNullOrEmpty(houseInfo.washroom)) {
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				sb2.append(houseInfo.room + "室");
				sb1.append(houseInfo.room + "室");
			} else {
				sb2.append("0室");
				sb1.append("0室");
			}

			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
				sb2.append(houseInfo.hall + "厅");
				sb1.append(houseInfo.hall + "厅");
			} else {
				sb2.append("0厅");
				sb1.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				sb2.append(houseInfo.toilet + "卫 ");
				sb1.append(houseInfo.toilet + "卫,");
			} else {
				sb2.append("0卫 ");
				sb1.append("0卫,");
			}
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sb2.append(houseInfo.buildingarea + "平米 ");
			sb1.append(houseInfo.buildingarea + "平米,");
		} else {
			sb2.append("");
			sb1.append("");
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			sb2.append(houseInfo.price + houseInfo.pricetype);
			sb1.append("房主报价" + houseInfo.price + houseInfo.pricetype + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");
		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
			sb2.append(houseInfo.houseshareurl);
			sb1.append(houseInfo.houseshareurl);
		} else {
			sb2.append("");
			sb1.append("");
		}

		weChatTitle = sb2.toString();
		weChatContent = sb1.toString();

		Share shareinfo = new Share();
		shareinfo.content1 = weChatContent;
		shareinfo.content = weChatTitle;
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

	/**
	 * The result is forwarded to the share helper only while a share is in progress. Code 1001
	 * with RESULT_OK records the successful preference and moves to page 2, whose onPageSelected
	 * loads it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isShare) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == 1001 && resultCode == RESULT_OK) {
			isSetPrefrredSucc = true;
			viewPager.setCurrentItem(2);
		}

	}

	/**
	 * Drops the shared dialog reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog = null;
	}

	/**
	 * 关闭dialog
	 */
	private void dismissDialog() {
		// Only a showing dialog is dismissed and released. A dialog that exists but is not showing
		// stays referenced and is reused by the next task.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Points the per-page fields at views inside the given page, then attaches the adapter for
	 * currentListIndex, the shared scroll listener and the item click handler. onPageSelected
	 * calls it after creating the new adapter so the fresh one is attached.
	 */
	private void getViewPagerChildren(View pager) {
		noDataLayout = (LinearLayout) pager.findViewById(R.id.viewpager_house_manage_list_nodata);
		nodataPic = (ImageView) pager.findViewById(R.id.viewpager_house_manage_list_prefrred_nodata_pic);
		prefrredNodata = (LinearLayout) pager.findViewById(R.id.viewpager_house_manage_list_prefrred_nodata);
		prefrredAdd = (Button) pager.findViewById(R.id.viewpager_house_manage_list_prefrred_add);
		prefrredToWap = (TextView) pager.findViewById(R.id.viewpager_house_manage_list_prefrred_to_wap);
		currentListview = (ListView) pager.findViewById(R.id.viewpager_house_manage_list_listview);

		if (currentListIndex == 2) {
			currentListview.setAdapter(preferedAdapter);
		} else {
			currentListview.setAdapter(houseListAdaoter);
		}
		currentListview.setOnScrollListener(onScrollListener);
		currentListview.setOnItemClickListener(this);

		prefrredAdd.setOnClickListener(this);
		prefrredToWap.setOnClickListener(this);

	}

	/**
	 * True when any of the three page-2 filter captions differs from its placeholder; only the
	 * preferred filter row is checked.
	 */
	private boolean isHasFilter() {
		boolean isHasFilter = false;
		int[] ids = { R.id.activity_house_manage_list_filter_prefrred_all_building,
				R.id.activity_house_manage_list_filter_prefrred_extension_status,
				R.id.activity_house_manage_list_filter_prefrred_all_type };
		for (int id : ids) {
			TextView textView = (TextView) findViewById(id);
			String content = textView.getText().toString();
			if("全部楼盘".equals(content) || "推广情况".equals(content) || "全部类型".equals(content)){
				
			}else{
				isHasFilter = true;
				break;
			}
		}
		return isHasFilter;
	}
}
