/*
 * Shows the agent's houses of one kind, either sale ("cs") or rent ("cz"), as a paged list that
 * can be filtered, sorted by add time and acted on item by item. The four filter buttons share one
 * popup. A pick comes back through onFilterPopupItemClick, which rewrites the button text.
 * GetHouseListTask reads those texts when it is built, so the button labels are the filter state.
 * Paging depends on pageIndex, count, isLoading and currentListTask, and the tasks share a single
 * progress dialog. Each successful promote, release or delete resets pageIndex to 1 and reruns the
 * list, building-name and quota tasks, so the screen reflects the server again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.HouseManageListAdapter;
import com.solvivo.agentcloud.entity.FalseHouseReasonMessage;
import com.solvivo.agentcloud.entity.HomePortUsingEntity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.FilterPopupwindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseLibraryActivity extends BaseActivity implements
		FilterPopupwindow.OnCallbackListener, AdapterView.OnItemClickListener,
		HouseManageListAdapter.OnItemOperationListener {
	/**
	 * Anchor view handed to FilterPopupwindow; the popup is positioned against this row of
	 * buttons.
	 */
	private LinearLayout filterLayout;
	private TextView typeFilter;
	private TextView statusFilter;
	private TextView categoryFilter;
	private TextView buildingFilter;
	private ListView listView;
	private TextView dataIndex;
	private TextView dataIndex2;
	private TextView dataIndex3;
	private LinearLayout errorLayout;
	private LinearLayout bottomLayout;
	private LinearLayout noDataLayout;
	private FilterPopupwindow popupwindow;
	/**
	 * Item lists for the popup, one per filter button; they are filled once by getFilterCondition,
	 * except buildingList, which GetAgentProjNamesTask rebuilds.
	 */
	private List<String> typeList;
	private List<String> statusList;
	/**
	 * Status items offered when type is "cs"; statusList is used for "cz" and also holds two
	 * rent-only entries.
	 */
	private List<String> statusList_cs;
	private List<String> categoryList;
	private List<String> buildingList;
	private Map<String, String> selectedPosition;// 记录每级下拉框位置
	/**
	 * Set by onScroll when the last row is on screen and read by onScrollStateChanged to decide
	 * whether to fetch the next page.
	 */
	private Boolean isLastRow = false;// 是否加载下一页
	/**
	 * True from a list task's onPreExecute until its result or cancellation, so scrolling cannot
	 * start a second page load meanwhile.
	 */
	private boolean isLoading = false;// 是否正在加载下一页
	private OnScrollListener onScrollListener;
	private HouseManageListAdapter listAdapter;
	/**
	 * Single progress dialog shared by every task; a task only creates one when this is null, so a
	 * follow-up task reuses the dialog a previous task left open.
	 */
	private Dialog dialog;
	private List<HouseList> houseList;
	/**
	 * Total house count reported by the server; together with pageIndex it stops paging once every
	 * item has been fetched.
	 */
	private int count;
	/**
	 * Next page to request; 1 means the next successful result replaces houseList instead of
	 * appending to it.
	 */
	private int pageIndex = 1;
	/**
	 * Most recently constructed list task; results from any older one are discarded in
	 * onPostExecute.
	 */
	private GetHouseListTask currentListTask;
	/**
	 * Ids of the four filter buttons, walked by changeStatus to highlight one and reset the
	 * others.
	 */
	private int[] TextViewIds;
	private ImageView sortView;
	private String order = "addtimedesc";// 排序规则，默认加时间逆序
	/**
	 * Read from the launching intent and switched by the sale/rent filter; it is sent as housetype
	 * with every request.
	 */
	private String type;// 出租或出售标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_library);
		setRight1Drawable(R.drawable.add_house_icon);
		// The extra may be neither "cs" nor "cz"; the label below then reads 租房, while requests
		// still send the raw value.
		type = getIntent().getStringExtra("type");
		setTitle("房源管理");
		filterLayout = (LinearLayout) findViewById(R.id.activity_house_library_filter_layout);
		typeFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_house_saleandrent);
		statusFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_building);
		listView = (ListView) findViewById(R.id.activity_house_library_list);
		dataIndex=(TextView) findViewById(R.id.activity_house_library_view_data_index);
		dataIndex2=(TextView) findViewById(R.id.activity_house_library_view_data_index2);
		dataIndex3=(TextView) findViewById(R.id.activity_house_library_view_data_index3);
		sortView = (ImageView) findViewById(R.id.activity_house_library_filter_sort);
		errorLayout = (LinearLayout) findViewById(R.id.activity_house_library_error);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_house_library_bottom);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_house_library_nodata);
		TextViewIds = new int[] {
				R.id.activity_house_library_filter_button_house_saleandrent,
				R.id.activity_house_library_filter_button_house_status,
				R.id.activity_house_library_filter_button_category,
				R.id.activity_house_library_filter_button_building };

		houseList = new ArrayList<HouseList>();
		typeList = new ArrayList<String>();
		statusList = new ArrayList<String>();
		statusList_cs = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();
		onScrollListener = new OnScrollListener(); // listview的滑动事件监听
		typeFilter.setOnClickListener(this);// 二手房或出租
		statusFilter.setOnClickListener(this);// 搜房帮已推广等;
		categoryFilter.setOnClickListener(this);// 住宅/别墅/写字楼/商铺
		buildingFilter.setOnClickListener(this);// 楼盘
		sortView.setOnClickListener(this);// 排序
		errorLayout.setOnClickListener(this);

		// 初始化筛选窗口
		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// Fills the fixed type, status and category lists; building names arrive later from
		// GetAgentProjNamesTask started in onResume.
		getFilterCondition(0);
		typeFilter.setTextColor(Color.parseColor("#0875E7"));
		if ("cs".equals(type)) {
			typeFilter.setText("二手房");
		} else {
			typeFilter.setText("租房");
		}
		// The adapter holds the same houseList instance, so list tasks only mutate it and call
		// notifyDataSetChanged.
		listAdapter = new HouseManageListAdapter(this, houseList, 0, type);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(this);// 跳转到房源详情
	}

	/**
	 * Closes an open filter popup and resets button highlights before leaving; "cz" opens the rent
	 * input screen and any other type the sale input screen.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		// 录入房源
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
		Intent intent = new Intent();
		if ("cz".equals(type)) {
			intent.setClass(this, CZHouseInputNewActivity.class);
		} else {
			intent.setClass(this, CSHouseInputNewActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * Runs on first show and again on every return, for example after adding a house. Resetting
	 * pageIndex makes the reload replace the list rather than append to it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		// The three loads run in parallel on the thread pool; their order of completion does not
		// matter because each updates separate views.
		new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the error layout retries the same three loads that onResume starts.
		case R.id.activity_house_library_error:
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		// isTag为真代表点击了此查询结构(isTag值为真则已为选中状态,即已打开了查询窗口)
		case R.id.activity_house_library_filter_button_house_saleandrent:
			if (typeFilter.getTag() != null && (Boolean) typeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(typeFilter, typeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_library_filter_button_house_saleandrent);
			}
			break;
		case R.id.activity_house_library_filter_button_house_status:
			if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				// Sale and rent offer different statuses; for any other type the popup keeps
				// whatever items it was last given.
				if ("cs".equals(type)) {
					popupwindow.setFilterItems(statusFilter, statusList_cs);
				} else if("cz".equals(type)){
					popupwindow.setFilterItems(statusFilter, statusList);
				}
				popupwindow.show();
				changeStatus(R.id.activity_house_library_filter_button_house_status);
			}
			break;
		case R.id.activity_house_library_filter_button_category:
			if (categoryFilter.getTag() != null && (Boolean) categoryFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(categoryFilter, categoryList);
				popupwindow.show();
				changeStatus(R.id.activity_house_library_filter_button_category);
			}
			break;
		case R.id.activity_house_library_filter_button_building:
			if (buildingFilter.getTag() != null && (Boolean) buildingFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(buildingFilter, buildingList);
				popupwindow.show();
				changeStatus(R.id.activity_house_library_filter_button_building);
			}
			break;
		// Flips between newest-first and oldest-first, swaps the icon to match, and reloads from
		// page 1 so the new order is not mixed with already loaded pages.
		case R.id.activity_house_library_filter_sort:
			pageIndex = 1;
			if ("addtimedesc".equals(order)) {
				sortView.setImageResource(R.drawable.ascending_order);
				order = "addtimeasc";
			} else {
				sortView.setImageResource(R.drawable.descending_order);
				order = "addtimedesc";
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
	}

	/**
	 * Highlights the button whose id equals the argument and resets the rest; passing 0 matches no
	 * button, so every button is reset. A reset button is drawn dark while it shows its
	 * placeholder label and blue once it shows a picked value, for example categoryFilter reading
	 * 住宅.
	 */
	private void changeStatus(int id) {
		TextView tv;
		for (int i = 0; i < TextViewIds.length; i++) {
			tv = (TextView) findViewById(TextViewIds[i]);
			if (TextViewIds[i] == id) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.radio_button_selected);
				tv.setTag(true);
			} else {
				String tag = tv.getText().toString();
				if ("房源状态".equals(tag) || "类型".equals(tag)
						|| "楼盘".equals(tag) || "户型".equals(tag)) {
					tv.setTextColor(Color.parseColor("#212121"));
				} else {
					tv.setTextColor(Color.parseColor("#0875E7"));
				}
				tv.setBackgroundResource(R.drawable.radio_button_unselected);
				tv.setTag(false);
			}
		}
	}

	/**
	 * Clears and refills the fixed filter lists; only argument 0 adds items, so any other value
	 * leaves them empty. buildingList is left alone here.
	 */
	private void getFilterCondition(int categoryPos) {
		// 清空之前的数据
		typeList.clear();
		statusList.clear();
		statusList_cs.clear();
		categoryList.clear();
		switch (categoryPos) {
		case 0:
			// 二手房或租房
			typeList.add("二手房");
			typeList.add("租房");
			// 租房房源状态
			statusList.add("全部");
			statusList.add("搜房帮已推广");
			statusList.add("无线搜房帮已推广");
			statusList.add("租房帮已推广");
			statusList.add("品牌公寓已推广");
			statusList.add("商铺帮已推广");
			statusList.add("办公帮已推广");
			statusList.add("待推广房源");
			statusList.add("违规房源");
			statusList.add("已过期房源");

			// 房源类型
			categoryList.add("全部");
			categoryList.add("住宅");
			categoryList.add("别墅");
			categoryList.add("写字楼");
			categoryList.add("商铺");

			// 二手房房源状态
			statusList_cs.add("全部");
			statusList_cs.add("搜房帮已推广");
			statusList_cs.add("无线搜房帮已推广");
			statusList_cs.add("商铺帮已推广");
			statusList_cs.add("办公帮已推广");
			statusList_cs.add("待推广房源");
			statusList_cs.add("违规房源");
			statusList_cs.add("已过期房源");
			break;
		default:
			break;
		}
	}

	/**
	 * Popup dismiss callback; it closes the popup and resets highlights only while the popup still
	 * reports showing.
	 */
	@Override
	public void onDismiss() {
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	/**
	 * Applies a popup pick. "全部" puts the placeholder label back, because GetHouseListTask treats
	 * a placeholder as no filter. The type button has no "全部" entry and always takes the picked
	 * text.
	 */
	@Override
	public void onFilterPopupItemClick(View v, String name) {
		if (v instanceof TextView) {
			if ("全部".equals(name)) {
				if (v.getId() == R.id.activity_house_library_filter_button_house_status) {
					((TextView) v).setText("房源状态");
				} else if (v.getId() == R.id.activity_house_library_filter_button_category) {
					((TextView) v).setText("类型");
				} else if (v.getId() == R.id.activity_house_library_filter_button_building) {
					((TextView) v).setText("楼盘");
				}
			} else {
				((TextView) v).setText(name);
			}
		}
		// Every pick closes the popup and restarts paging, because the new filter makes loaded
		// pages stale.
		changeStatus(0);
		popupwindow.dismiss();
		pageIndex = 1;
		selectedPosition.clear();
		// The sale/rent switch changes type, which changes the building names, quotas and
		// analytics page, so those are reloaded as well as the list.
		if (v.getId() == R.id.activity_house_library_filter_button_house_saleandrent) {
			if ("二手房".equals(typeFilter.getText().toString())) {
				type = "cs";
				// 租房帮已推广 and 品牌公寓已推广 exist only in the rent status list, so switching to sale
				// resets that filter to its placeholder.
				if ("租房帮已推广".equals(statusFilter.getText().toString()
						.trim())
						|| "品牌公寓已推广".equals(statusFilter.getText().toString()
								.trim())) {
					statusFilter.setText("房源状态");
					changeStatus(0);
				}
			} else {
				type = "cz";
			}
			listAdapter.setType(type);
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// Ends the analytics page under the old type's page name and starts it again under the
			// new one from getPageName.
			FUTAnalytics.recordPageEnd();
			tongjiPageSourceAndEnterTime(getPageName());
		} else {
			// Other filters report a search event built from the current filter texts, then reload
			// the list with the type unchanged.
			Map<String, String> mapPoint = new HashMap<String, String>();
			if (!"房源状态".equals(statusFilter.getText())) {
				mapPoint.put("alltabfilter", statusFilter.getText().toString());
			}
			if (!"类型".equals(categoryFilter.getText())) {
				mapPoint.put("selectpurpose", categoryFilter.getText()
						.toString());
			}
			if (!"楼盘".equals(buildingFilter.getText())) {
				mapPoint.put("projectname", buildingFilter.getText().toString());
			}
			if (mapPoint.size() > 0) {
				FUTAnalytics.onEvent("search", mapPoint);
			}
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Back first closes an open filter popup; the activity finishes only when no popup is showing.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the row id as an index into houseList, so ids must line up with list positions.
		HouseList houseInfo = houseList.get((int) id);
		// 按申诉状态、有效性、房源状态判断能否进入详情，出租房仅flattype为0时可进入
		if (!("31".equals(houseInfo.appealstatus)) && !("0".equals(houseInfo.isvalid)) && !("3".equals(houseInfo.housestatus)) && (!"cz".equals(type) || "0".equals(houseInfo.flattype))) {
			Intent intent = new Intent(this, HouseDetailNewActivity.class);
			intent.putExtra("houseInfo", houseInfo);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	/**
	 * The item's ispromotesfb flag decides the direction: "true" sends unreleasehouse and anything
	 * else sends releasehouse, each logged as an event before the task runs.
	 */
	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
		// true 取消收费帮推广
		if ("true".equals(houseInfo.ispromotesfb)) {
			Map<String, String> mapPoint = new HashMap<String, String>();
			mapPoint.put("houseid", houseInfo.houseid);
			FUTAnalytics.onEvent("unreleasehouse", mapPoint);
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Map<String, String> mapPoint = new HashMap<String, String>();
			mapPoint.put("houseid", houseInfo.houseid);
			FUTAnalytics.onEvent("releasehouse", mapPoint);
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Same toggle pattern driven by ispromotewsfb; the task is built without a product type, so it
	 * sends producttype "2".
	 */
	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
		// true 取消无线帮推广
		if ("true".equals(houseInfo.ispromotewsfb)) {
			Map<String, String> mapPoint = new HashMap<String, String>();
			mapPoint.put("houseid", houseInfo.houseid);
			FUTAnalytics.onEvent("unpromote", mapPoint);
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			Map<String, String> mapPoint = new HashMap<String, String>();
			mapPoint.put("houseid", houseInfo.houseid);
			FUTAnalytics.onEvent("promote", mapPoint);
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Rent, brand-flat, shop and office toggles share PromoteHouseTask and differ only in the flag
	 * they read and the producttype sent ("8", "4", "16", "32").
	 */
	@Override
	public void onItemRentExtension(HouseList houseInfo) {
		// 租房
		if ("true".equals(houseInfo.ispromoteleaseii)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid, "8").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid, "8").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemApartmentExtension(HouseList houseInfo) {
		// 品牌公寓
		if ("true".equals(houseInfo.ispromotebrand)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid, "4").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid, "4").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemShopExtension(HouseList houseInfo) {
		// 商铺
		if ("true".equals(houseInfo.ispromoteshop)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid, "16").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid, "16").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemShopReport(HouseList houseInfo) {
		// TODO 商铺报备
	}

	@Override
	public void onItemOfficeExtension(HouseList houseInfo) {
		// 办公
		if ("true".equals(houseInfo.ispromoteoffice)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid, "32").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid, "32").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Opens the appeal screen with the same extras that onItemAppeal passes, but without logging
	 * an event.
	 */
	@Override
	public void onItemQuote(HouseList houseInfo) {
		// 报价
		Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemAppeal(HouseList houseInfo) {
		// 点击申诉
		Map<String, String> mapPoint = new HashMap<String, String>();
		mapPoint.put("houseid", houseInfo.houseid);
		FUTAnalytics.onEvent("complain", mapPoint);
		Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
		appealIntent.putExtra("houseid", houseInfo.houseid);
		appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
		appealIntent.putExtra("housetype", type);
		startActivity(appealIntent);
	}

	@Override
	public void onItemShare(HouseList houseInfo) {
		// TODO 分享到搜房帮
	}

	@Override
	public void onItemCancle(HouseList houseInfo, int type) {
		// TODO 取消待定
	}

	/**
	 * Logs the event, then passes the house as the task parameter; the task fetches the reason
	 * text and shows it in a dialog.
	 */
	@Override
	public void onItemReasons(HouseList houseInfo) {
		// 查看违规原因
		Map<String, String> mapPoint = new HashMap<String, String>();
		mapPoint.put("houseid", houseInfo.houseid);
		FUTAnalytics.onEvent("chakanwgyy", mapPoint);
		new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}

	/**
	 * Deletion happens only after the user confirms in this dialog; cancelling just closes it.
	 */
	@Override
	public void onItemDelete(final HouseList houseInfo) {
		// 删除
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
						new GetDeleteHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onItemRefresh(HouseList houseInfo) {
		// TODO 刷新
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {
		// TODO 收费帮优先展示
	}

	/**
	 * 获取经纪人房源所用楼盘列表,用于楼盘筛选框
	 */
	class GetAgentProjNamesTask extends
			AsyncTask<Void, Void, QueryResult<ProjName>> {

		boolean isPageChange;

		public GetAgentProjNamesTask(boolean isFromPageChange) {
			this.isPageChange = isFromPageChange;
		}

		/**
		 * Any exception leaves the result null, which onPostExecute reports as a network failure;
		 * producttype "-1" is sent as a fixed value.
		 */
		@Override
		protected QueryResult<ProjName> doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetAgentUseProjNames");
			maps.put("agentId", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("housetype", type);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			maps.put("producttype", "-1");
			QueryResult<ProjName> queryResult = null;
			try {
				queryResult = AgentApi.getQueryResultByPullXml(maps, "projname",
						ProjName.class);
			} catch (Exception e1) {
			}
			return queryResult;
		}

		/**
		 * The list is rebuilt with "全部" first whatever the outcome, so the building popup always
		 * offers the reset entry even when loading fails.
		 */
		@Override
		protected void onPostExecute(QueryResult<ProjName> result) {
			super.onPostExecute(result);
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName projName : result.getList()) {
						buildingList.add(projName.name);
					}
				} else {
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toastFailNet(HouseLibraryActivity.this);
			}
		}
	}

	// 删除房源
	class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetDeleteHouseTask(String houseId) {
			super();
			this.houseId = houseId;
		}

		/**
		 * Shows the shared progress dialog unless one already exists or the activity is finishing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "deletehouse");
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("housetype", type);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			maps.put("flag", "2");// 删除房源
			maps.put("houseid", houseId);

			ResultMessage messageInfo = null;
			try {
				messageInfo = AgentApi.getBeanByPullXml(maps, ResultMessage.class);
			} catch (Exception e) {
			}
			return messageInfo;
		}

		/**
		 * On success the dialog is left open. The list task started next finds it non-null, reuses
		 * it and dismisses it when the list arrives. Failure paths dismiss it here and, on a null
		 * result, switch to the error layout.
		 */
		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					pageIndex=1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseLibraryActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}

	}

	// 获取违规原因
	class GetReasonOfBreakRuleTask extends
			AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

		/**
		 * Shows a dialog with an empty message unless one already exists.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "");
			}
		}

		@Override
		protected FalseHouseReasonMessage doInBackground(HouseList... params) {
			// Returns null when no house is passed, which onPostExecute reports as a failure.
			if (params == null || params.length < 1 || params[0] == null) {
				return null;
			}
			HouseList list = params[0];
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("messagename", "GetFalseHouseReason");
			param.put("city", mApp.getUserInfo().city);
			param.put("agentid", mApp.getUserInfo().agentid);
			param.put("houseId", list.houseid);
			param.put("input_y_str_BUSINESSTYPE", type);
			param.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				return AgentApi.getBeanByPullXml(param,
						FalseHouseReasonMessage.class);
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * No follow-up task runs after this one, so the dialog is dismissed first. On success, the
		 * message returned in result.string is shown in an alert.
		 */
		@Override
		protected void onPostExecute(FalseHouseReasonMessage result) {
			super.onPostExecute(result);
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					AlertDialog dialog = new AlertDialog.Builder(HouseLibraryActivity.this)
							.setTitle("提示").setMessage(result.string)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									dialogInterface.dismiss();
								}
							}).create();
					dialog.show();
				} else {
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(HouseLibraryActivity.this, "获取违规原因失败", Toast.LENGTH_SHORT);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}
	}

	// 发布和取消收费帮帮
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * action is "releasehouse" or "unreleasehouse" as chosen in onItemSfbExtension.
		 */
		String action;
		String houseId;

		public GetReleaseHouseTask(String action, String houseId) {
			super();
			this.action = action;
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "releasehouse");
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("housetype", type);
			maps.put("action", action);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			// The server takes flag "2" for releasing and "1" for cancelling, alongside the action
			// name.
			if ("releasehouse".equals(action)) {
				maps.put("flag", "2");// 发布房源
			} else {
				maps.put("flag", "1");// 取消房源
			}
			maps.put("houseid", houseId);

			ResultMessage messageInfo = null;
			try {
				messageInfo = AgentApi.getBeanByPullXml(maps, ResultMessage.class);
			} catch (Exception e) {
			}
			return messageInfo;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				// Success hands the open dialog on to the list reload. Only a cancellation also
				// refreshes building names, since the set of buildings in use may shrink.
				if ("1".equals(result.result)) {
					pageIndex=1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unreleasehouse".equals(action)) {
						// 取消发布后刷新楼盘筛选栏
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dismissDialog();
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			}
			else {
				dismissDialog();
				Utils.toastFailNet(HouseLibraryActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}

	}

	// 发布和取消无线帮及其他推广
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * action is "promote" or "unpromote"; houseIds carries the single id passed by the item
		 * callbacks.
		 */
		String action;
		String houseIds;
		// 为空时按2提交
		String producttype;

		public GetPromoteHouseTask(String action, String houseIds) {
			super();
			this.action = action;
			this.houseIds = houseIds;
		}

		public GetPromoteHouseTask(String action, String houseIds,
				String producttype) {
			super();
			this.action = action;
			this.houseIds = houseIds;
			this.producttype = producttype;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "PromoteHouse");
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("housetype", type);
			maps.put("action", action);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			// An empty or null producttype is sent as "2", so the wireless toggle and the typed
			// toggles hit the same endpoint.
			if (!StringUtils.isNullOrEmpty(producttype)) {
				maps.put("producttype", producttype);
			} else {
				maps.put("producttype", "2");
			}
			maps.put("houseids", houseIds);

			ResultMessage messageInfo = null;
			try {
				messageInfo = AgentApi.getBeanByPullXml(maps, ResultMessage.class);
			} catch (Exception e) {
			}
			return messageInfo;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				// Same follow-up pattern as the release task: reload the list and quotas, and
				// refresh building names only after an unpromote.
				if ("1".equals(result.result)) {
					pageIndex=1;
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					if ("unpromote".equals(action)) {
						// 取消推广后刷新楼盘筛选栏
						new GetAgentProjNamesTask(false)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} else {
					dismissDialog();
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				dismissDialog();
				Utils.toastFailNet(HouseLibraryActivity.this);
				errorLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				sortView.setVisibility(View.GONE);
			}
		}

	}

	class GetHouseListTask extends
			AsyncTask<Void, Void, QueryResult<HouseList>> {
		String promoteTabfilter;
		String allTabfilter;
		String selectPurpose;
		String selectProjName;
		String selectroom;

		/**
		 * Runs on the UI thread when the task is created and captures the button labels at that
		 * moment, so later filter changes need a new task. Registering as currentListTask makes
		 * any earlier in-flight list request stale.
		 */
		public GetHouseListTask() {
			currentListTask = this;
			// Maps the status label to the server's allTabfilter value; for example 违规房源 becomes
			// "falsehouse". The placeholder maps to "", and a label matching no branch leaves
			// allTabfilter null. promoteTabfilter is "" in every branch.
			if ("房源状态".equals(statusFilter.getText().toString())) {
				allTabfilter = "";
				promoteTabfilter = "";
			} else if ("搜房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promotesfb";
				promoteTabfilter = "";
			} else if ("无线搜房帮已推广"
					.equals(statusFilter.getText().toString())) {
				allTabfilter = "promotewsfb";
				promoteTabfilter = "";
			} else if ("租房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promoteleaseii";
				promoteTabfilter = "";
			} else if ("品牌公寓已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "brandplat";
				promoteTabfilter = "";
			} else if ("商铺帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promoteshop";
				promoteTabfilter = "";
			} else if ("办公帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promoteoffice";
				promoteTabfilter = "";
			} else if ("待推广房源".equals(statusFilter.getText().toString())) {
				allTabfilter = "nopromote";
				promoteTabfilter = "";
			} else if ("违规房源".equals(statusFilter.getText().toString())) {
				allTabfilter = "falsehouse";
				promoteTabfilter = "";
			} else if ("已过期房源".equals(statusFilter.getText().toString())) {
				allTabfilter = "overdue";
				promoteTabfilter = "";
			}
			// Category and building send the chosen label text itself, or "" while the placeholder
			// is shown; for example 住宅 is sent as selectPurpose.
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

		/**
		 * isLoading blocks scroll-triggered loads. When this task creates the dialog, dismissing
		 * it cancels the task. A dialog inherited from an action task has no such listener.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetHouseListTask.this.cancel(true);
					}
				});
			}
		}

		/**
		 * The page size "20" must match the 20 used in the scroll listener's end-of-data check.
		 */
		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetHouseListNew");
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("city", mApp.getUserInfo().city);
			maps.put("housetype", type);
			maps.put("pagesize", "20");
			// pageIndex is read on the worker thread when the request is built, not when the task
			// was constructed.
			maps.put("pageindex", pageIndex + "");
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("searchTab", "all");
			maps.put("order", order);// 上架时间desc:addtimedesc asc:addtimeasc
			maps.put("allTabfilter", allTabfilter);
			maps.put("promoteTabfilter", promoteTabfilter);
			maps.put("selectroom", selectroom);
			maps.put("selectProjName", selectProjName);
			maps.put("selectPurpose", selectPurpose);

			QueryResult<HouseList> queryResult = null;
			try {
				queryResult = AgentApi.getQueryResultByPullXml(maps, "houselist", HouseList.class);
			} catch (Exception e) {
			}
			return queryResult;
		}

		/**
		 * The staleness check comes first, so a superseded task changes neither isLoading nor the
		 * list.
		 */
		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			// A request replaced by a newer list request leaves the list untouched.
			if (this != currentListTask) {
				return;
			}
			isLoading = false;
			if (!isCancelled()) {
				dismissDialog();
				if (result != null) {
					errorLayout.setVisibility(View.GONE);
					if ("1".equals(result.result)) {
						// count keeps its previous value when the server omits it.
						if (!StringUtils.isNullOrEmpty(result.count)) {
							count = Integer.parseInt(result.count);
						}
						// Page 1 replaces the list and later pages append; pageIndex then advances
						// to the next page to request. For example, after the first page it
						// becomes 2.
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						listAdapter.notifyDataSetChanged();
						pageIndex++;
						// The sort icon appears only when there are at least two items to order; a
						// single item keeps the bottom bar but hides sorting, and none shows the
						// empty view.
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
					} else {
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
					}
				} else {
					errorLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseLibraryActivity.this);
				}
			}
		}

		/**
		 * Clearing the reference lets the next task create a fresh dialog instead of seeing a
		 * dismissed one.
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
	 * Requests the next page when scrolling stops with the last row visible.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// Example: rows 25 to 39 visible out of 40 gives 25 + 15 >= 40, so the last row is on
			// screen.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// (pageIndex - 1) * 20 is the number of items already requested. With count 45
				// after two pages, pageIndex is 3 and 40 < 45, so page 3 loads; afterwards 60 >=
				// 45 stops further loads.
				if (!isLoading && ((pageIndex - 1) * 20 < count)) {
					new GetHouseListTask()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		}
	}

	class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetches the agent's quota figures; exceptions are printed and produce a null result,
		 * which leaves the quota texts unchanged.
		 */
		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(
				Void... params) {
			HashMap<String, String> param= new HashMap<String, String>();
			param.put("messagename", "GetHomePortUsing");
			param.put("city", mApp.getUserInfo().city);
			param.put("verifycode", mApp.getUserInfo().verifycode);
			param.put("agentid", mApp.getUserInfo().agentid);
			QueryResult<HomePortUsingEntity> result=null;
			try {
				result=AgentApi.getQueryResultByPullXml(param, "homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Only the first entity is used. Each channel shows its current count over the sum of two
		 * fields; for example housecurrent 5 and syhousecurrent 15 give "5条/20条". A sum stays 0
		 * when either field is empty.
		 */
		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			if(result!=null && result.getList()!=null && result.getList().size() > 0){
				HomePortUsingEntity message=result.getList().get(0);
				int sfbcount = 0; // 收费帮对应筛选条件显示的房源数
				int wirelesscount = 0; // 无线帮对应筛选条件显示的房源数
				if (!StringUtils.isNullOrEmpty(message.syhousecurrent) && 
						!StringUtils.isNullOrEmpty(message.housecurrent)) {
					sfbcount = Integer.parseInt(message.syhousecurrent) + 
							Integer.parseInt(message.housecurrent);// 收费帮推广的房源数
				}
				if (!StringUtils.isNullOrEmpty(message.wirelesssyhousecurrent) && 
						!StringUtils.isNullOrEmpty(message.wirelesshousecount)) {
					wirelesscount = Integer.parseInt(message.wirelesssyhousecurrent) + 
							Integer.parseInt(message.wirelesshousecount);// 无线帮推广的房源数
				}
				// Each quota line lists only the channels the user's flags enable, and dataIndex2
				// and dataIndex3 are hidden when none of their channels are enabled.
				if ("true".equals(mApp.getUserInfo().isopenlistingwsfb)) {// 打开无线搜房帮权限
					dataIndex.setText("搜房帮："+message.housecurrent +"条/"+sfbcount+"条 "+" 无线搜房帮："+ message.wirelesshousecount +"条/"+wirelesscount+"条");
				} else {
					dataIndex.setText("搜房帮："+message.housecurrent +"条/"+sfbcount+"条");
				}
				if ("true".equals(mApp.getUserInfo().isopenleaselisting) || "true".equals(mApp.getUserInfo().isopenlistingbrandflat)) {// 打开租房或品牌公寓
					dataIndex2.setVisibility(View.VISIBLE);
					String dateTime="";
					if ("true".equals(mApp.getUserInfo().isopenleaselisting)) {// 打开租房
						int leasecount = 0; // 租房帮推广的房源数
						if (!StringUtils.isNullOrEmpty(message.leasesyhousecurrent) && 
								!StringUtils.isNullOrEmpty(message.leasehousecount)) {
							leasecount = Integer.parseInt(message.leasesyhousecurrent) + 
									Integer.parseInt(message.leasehousecount);// 租房帮推广的房源数
						}
						if ("true".equals(mApp.getUserInfo().isopenlistingbrandflat)) {// 打开品牌公寓
							dateTime=dateTime+"租房帮："+ message.leasehousecount +"条/"+leasecount+"条  ";
						}else{
							dateTime=dateTime+"租房帮："+ message.leasehousecount +"条/"+leasecount+"条  ";
						}
					}
					if ("true".equals(mApp.getUserInfo().isopenlistingbrandflat)) {// 打开品牌公寓
						int brandflatcount = 0; // 品牌公寓推广的房源数
						if (!StringUtils.isNullOrEmpty(message.brandflatsyhousecurrent) && 
								!StringUtils.isNullOrEmpty(message.brandflathousecount)) {
							brandflatcount = Integer.parseInt(message.brandflatsyhousecurrent) + 
									Integer.parseInt(message.brandflathousecount);// 品牌公寓推广的房源数
						}
						dateTime=dateTime+"品牌公寓："+ message.brandflathousecount +"条/"+brandflatcount+"条";
					}
					dataIndex2.setText(dateTime);
				} else {// 租房和品牌公寓均未打开时不显示
					dataIndex2.setVisibility(View.GONE);
				}
				if ("true".equals(mApp.getUserInfo().isopenshoplisting) || "true".equals(mApp.getUserInfo().isopenofficelisting)) {// 打开商铺或办公
					dataIndex3.setVisibility(View.VISIBLE);
					String dateTime2="";
					if ("true".equals(mApp.getUserInfo().isopenshoplisting)) {// 打开商铺
						int shopcount = 0; //商铺帮推广的房源数 
						if (!StringUtils.isNullOrEmpty(message.shopsyhousecurrent) && 
								!StringUtils.isNullOrEmpty(message.shophousecount)) {
							shopcount = Integer.parseInt(message.shopsyhousecurrent) + 
									Integer.parseInt(message.shophousecount);//商铺帮推广的房源数 
						}
						if ("true".equals(mApp.getUserInfo().isopenofficelisting)) {// 打开办公
							dateTime2=dateTime2+"商铺帮："+ message.shophousecount +"条/"+shopcount+"条 ";
						}else{
							dateTime2=dateTime2+"商铺帮："+ message.shophousecount +"条/"+shopcount+"条 ";
						}
					}
					if ("true".equals(mApp.getUserInfo().isopenofficelisting)) {// 打开办公
						int officecount = 0; //办公帮推广的房源数
						if (!StringUtils.isNullOrEmpty(message.officesyhousecurrent) && 
								!StringUtils.isNullOrEmpty(message.officehousecount)) {
							officecount = Integer.parseInt(message.officesyhousecurrent) + 
									Integer.parseInt(message.officehousecount);//办公帮推广的房源数
						}
						dateTime2=dateTime2+"办公帮："+ message.officehousecount +"条/"+officecount+"条";
					}
					dataIndex3.setText(dateTime2);
				} else {
					dataIndex3.setVisibility(View.GONE);
				}
			}
			//按底部框高度设置listview底部边距
			int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			bottomLayout.measure(width, height);
			int bottomHeight = bottomLayout.getMeasuredHeight();
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, bottomHeight);
			params.bottomMargin=bottomHeight;
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Drops the dialog reference so a task finishing after destruction does not reuse it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The reference is cleared only when the dialog was showing, so a dialog that is already
	 * closed keeps blocking new ones until onCancelled or onDestroy clears it.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	// 页面进入时间及来源埋点
	private void tongjiPageSourceAndEnterTime(String pagename) {
		String pageSource = null;
		pageSource = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String referPageName = pageSource;
		String beforeReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, pagename, referPageName, beforeReferPageName);
	}

	/**
	 * Returns null when type is neither "cs" nor "cz".
	 */
	@Override
	public String getPageName() {
		String pageName = null;
		if ("cs".equals(type)) {
			pageName = "a_fesf^lb_jingjiapp";
		} else if ("cz".equals(type)) {
			pageName = "a_fzf^lb_jingjiapp";
		}
		return pageName;
	}
	
	/**
	 * Ends the page record that onResume starts, keeping each start paired with an end.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		FUTAnalytics.recordPageEnd();
	}
}
