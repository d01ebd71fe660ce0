/*
 * Shows an agent's paged house list, filtered by status, category, building and room count and
 * sorted by add time, and runs per-house actions from the list rows. onCreate wires the views and
 * fills the fixed filter choices. onResume, the error view, the filters, the sort toggle and
 * scrolling to the end all start a GetHouseListTask. Every task shares the page counter, the
 * loading flag and one progress dialog held in the activity. After a delete, release or promote
 * action succeeds, the list, the building names and the usage counts are reloaded starting from
 * page 1.
 */
package com.solvivo.agent.activity;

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
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.adapter.HouseManageListAdapter;
import com.solvivo.agent.entity.FalseHouseReasonMessage;
import com.solvivo.agent.entity.HomePortUsingEntity;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.FilterPopupwindow;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the filter popup, row clicks and row actions, so all of these
 * callbacks run on the UI thread and share the fields below.
 */
public class HouseLibraryActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener,
		AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener {
	/**
	 * errorLayout is shown when a request returns nothing, and tapping it reloads. noDataLayout is
	 * shown when a successful load leaves the list empty.
	 */
	private LinearLayout filterLayout, errorLayout, bottomLayout, noDataLayout;
	private TextView statusFilter, categoryFilter, buildingFilter, houseTypeFilter, dataIndex;
	private ImageView sortView;
	private ListView listView;
	/**
	 * statusList, categoryList and houseTypeList are filled once by getFilterCondition.
	 * buildingList is rebuilt from the server by GetAgentProjNamesTask.
	 */
	private List<String> statusList, categoryList, buildingList, houseTypeList;
	/**
	 * One progress dialog shared by every task. A task creates it only when the field is null, and
	 * dismissDialog sets the field back to null, so a reload started by another task's success
	 * reuses the dialog that is already showing.
	 */
	private Dialog dialog;

	// 是否正在列表的底部以致能够加载更多
	private Boolean isLastRow = false;

	// 是否正在加载数据
	private boolean isLoading = false;
	/**
	 * The next page to request, 1-based. It is reset to 1 before each full reload, and
	 * GetHouseListTask increments it after each successful load.
	 */
	private int pageIndex = 1;
	/**
	 * The most recently constructed list task. Older tasks compare against it when they finish and
	 * drop their result.
	 */
	private GetHouseListTask currentListTask;
	private HouseManageListAdapter listAdapter;
	/**
	 * The total number of matching houses reported by the server. Load-more stops once the
	 * requested pages cover it.
	 */
	private int count = 0;
	private FilterPopupwindow popupwindow;
	/**
	 * The sort parameter, toggled between "addtimedesc" and "addtimeasc" by the sort icon.
	 */
	private String order = "addtimedesc";
	private List<HouseList> houseList;

	private OnScrollListener onScrollListener;
	/**
	 * The ids of the four filter buttons, in the order changeStatus walks them.
	 */
	private int[] textViewIds;
	private Map<String, String> selectedPosition;
	/**
	 * Taken from the launching intent and passed to the adapter and to every request as the house
	 * type. The value "cz" also picks which input screen the header button opens.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_house_library);
		setRight1Drawable(R.drawable.add_house_icon);

		filterLayout = (LinearLayout) findViewById(R.id.activity_house_library_filter_layout);
		statusFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_house_status);
		categoryFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_category);
		buildingFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_building);
		houseTypeFilter = (TextView) findViewById(R.id.activity_house_library_filter_button_house_type);
		listView = (ListView) findViewById(R.id.activity_house_library_list);
		dataIndex = (TextView) findViewById(R.id.activity_house_library_view_data_index);
		sortView = (ImageView) findViewById(R.id.activity_house_library_filter_sort);
		errorLayout = (LinearLayout) findViewById(R.id.activity_house_library_error);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_house_library_bottom);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_house_library_nodata);

		textViewIds = new int[] { R.id.activity_house_library_filter_button_house_status,
				R.id.activity_house_library_filter_button_category, R.id.activity_house_library_filter_button_building,
				R.id.activity_house_library_filter_button_house_type };

		houseList = new ArrayList<HouseList>();
		statusList = new ArrayList<String>();
		categoryList = new ArrayList<String>();
		buildingList = new ArrayList<String>();
		houseTypeList = new ArrayList<String>();
		selectedPosition = new HashMap<String, String>();

		// This is read before the adapter is built because the adapter receives it.
		type = getIntent().getStringExtra("type");
		onScrollListener = new OnScrollListener();
		listAdapter = new HouseManageListAdapter(this, houseList, 0, type);
		listView.setAdapter(listAdapter);
		listView.setOnScrollListener(onScrollListener);
		listView.setOnItemClickListener(this);

		statusFilter.setOnClickListener(this);
		categoryFilter.setOnClickListener(this);
		buildingFilter.setOnClickListener(this);
		houseTypeFilter.setOnClickListener(this);
		sortView.setOnClickListener(this);
		errorLayout.setOnClickListener(this);

		popupwindow = new FilterPopupwindow(this, filterLayout);
		popupwindow.setOnCallbackListener(this);
		// Only index 0 fills anything. Building names are not set here, since they come from the
		// server in onResume.
		getFilterCondition(0);
		setTitle("房源库");
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		// Closes an open filter popup first, so that it and the button highlight do not stay up
		// behind the new screen.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Starts again from page 1 each time the screen returns, including the first start after
		// onCreate, so the list replaces its contents instead of appending. Building names and
		// usage counts are reloaded alongside it.
		pageIndex = 1;
		new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_house_library_error:
			// A retry does the same full reload as onResume.
			pageIndex = 1;
			new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_house_library_filter_button_house_status:
			// A Boolean tag of true means this button's popup is open, so a second tap closes it.
			// A null tag, before changeStatus has ever run, counts as closed.
			if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				// The popup is handed the button together with its choices, and the chosen value
				// comes back through onFilterPopupItemClick with that same button.
				popupwindow.setFilterItems(statusFilter, statusList);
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
		case R.id.activity_house_library_filter_button_house_type:
			if (houseTypeFilter.getTag() != null && (Boolean) houseTypeFilter.getTag()) {
				popupwindow.dismiss();
				changeStatus(0);
			} else {
				popupwindow.setFilterItems(houseTypeFilter, houseTypeList);
				popupwindow.show();
				changeStatus(R.id.activity_house_library_filter_button_house_type);
			}
			break;
		case R.id.activity_house_library_filter_sort:
			// Changing the order starts again from page 1, so the new list replaces the old one.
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
		default:
			break;
		}
	}

	/**
	 * 更改筛选控件的状态
	 * 
	 * @param selectedId
	 */
	private void changeStatus(int selectedId) {
		// Passing 0 matches none of the ids, because resource ids are never 0, so every button is
		// reset. An unselected button keeps dark text while it still shows its default label and
		// turns blue once a filter value has replaced the label, which marks the filter as active.
		for (int id : textViewIds) {
			TextView tv = (TextView) findViewById(id);
			if (id == selectedId) {
				tv.setTextColor(Color.parseColor("#ffffff"));
				tv.setBackgroundResource(R.drawable.radio_button_selected);
				// The tag stores the open or closed state that onClick reads.
				tv.setTag(true);
			} else {
				String content = tv.getText().toString();
				if ("房源状态".equals(content) || "类型".equals(content) || "楼盘".equals(content) || "户型".equals(content)) {
					tv.setTextColor(Color.parseColor("#212121"));
				} else {
					tv.setTextColor(Color.parseColor("#228ce2"));
				}
				tv.setBackgroundResource(R.drawable.radio_button_unselected);
				tv.setTag(false);
			}
		}
	}

	private void getFilterCondition(int index) {
		// Clears the lists before filling them, so a repeat call does not duplicate entries.
		// buildingList is left alone because its entries come from the server.
		statusList.clear();
		categoryList.clear();
		houseTypeList.clear();
		switch (index) {
		case 0:
			statusList.add("全部");
			statusList.add("搜房帮已推广");
			statusList.add("无线搜房帮已推广");
			statusList.add("待推广房源");
			statusList.add("违规房源");
			statusList.add("已过期房源");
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
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Resets the button highlight only while the popup is still showing, so a dismissal that
		// has already been handled does not reset it a second time.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		}
	}

	@Override
	public void onFilterPopupItemClick(View filterView, String filterValue) {
		// Choosing "全部" puts the button's default label back. GetHouseListTask's constructor maps
		// that label to an empty parameter, which clears this filter.
		if (filterView instanceof TextView) {
			if ("全部".equals(filterValue)) {
				if (filterView.getId() == R.id.activity_house_library_filter_button_house_status) {
					((TextView) filterView).setText("房源状态");
				} else if (filterView.getId() == R.id.activity_house_library_filter_button_category) {
					((TextView) filterView).setText("类型");
				} else if (filterView.getId() == R.id.activity_house_library_filter_button_building) {
					((TextView) filterView).setText("楼盘");
				} else if (filterView.getId() == R.id.activity_house_library_filter_button_house_type) {
					((TextView) filterView).setText("户型");
				}
			} else {
				((TextView) filterView).setText(filterValue);
			}
		}
		changeStatus(0);
		popupwindow.dismiss();
		// A new filter always reloads from page 1.
		pageIndex = 1;
		selectedPosition.clear();
		new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter popup before it can leave the screen.
		if (popupwindow.isShowing()) {
			changeStatus(0);
			popupwindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Loads the next page once the user stops scrolling with the last row visible.
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example with count 45 and 20 rows per page: after pages 1 and 2 load, pageIndex is 3
			// and 40 < 45, so page 3 is requested. After that load, pageIndex is 4 and 60 < 45
			// fails, so loading stops. isLoading stops a second request while one is in flight.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& (pageIndex - 1) * 20 < count) {
				new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// Example: rows 15 to 19 visible out of 20 gives 15 + 5 >= 20, so the end has been
			// reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the adapter's row id as the index into houseList.
		HouseList h = houseList.get((int) id);
		// 不显示无效房源的详细页
		if (!"31".equals(h.appealstatus) && !"0".equals(h.isvalid) && !"3".equals(h.housestatus)) {
			Intent intent = new Intent(HouseLibraryActivity.this, HouseDetailNewActivity.class);
			intent.putExtra("houseInfo", h);
			intent.putExtra("type", type);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSfbExtension(HouseList houseInfo) {
		// Toggles the house's state: an action that undoes the promotion when the flag is "true",
		// and one that applies it otherwise.
		if ("true".equals(houseInfo.ispromotesfb)) {
			new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetReleaseHouseTask("releasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemWirelessExtension(HouseList houseInfo) {
		// Same toggle for the second channel, driven by ispromotewsfb.
		if ("true".equals(houseInfo.ispromotewsfb)) {
			new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onItemPrefrredExtension(HouseList houseInfo) {

	}

	@Override
	public void onItemQuote(HouseList houseInfo) {
		// Opens the same screen with the same extras as onItemAppeal.
		Intent intent = new Intent(this, AppealSubmitAndDetailActivity.class);
		intent.putExtra("houseid", houseInfo.houseid);
		intent.putExtra("appealstatus", houseInfo.appealstatus);
		intent.putExtra("housetype", type);
		startActivity(intent);
	}

	@Override
	public void onItemAppeal(HouseList houseInfo) {
		Intent intent = new Intent(this, AppealSubmitAndDetailActivity.class);
		intent.putExtra("houseid", houseInfo.houseid);
		intent.putExtra("appealstatus", houseInfo.appealstatus);
		intent.putExtra("housetype", type);
		startActivity(intent);
	}

	@Override
	public void onItemDelete(final HouseList houseInfo) {
		// Deletion starts only from the positive button. The negative button just closes the
		// dialog.
		AlertDialog mDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
		mDialog.show();
	}

	@Override
	public void onItemShare(HouseList houseInfo) {

	}

	@Override
	public void onItemCancle(HouseList houseInfo, int index) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the shared dialog, so dismissDialog and the tasks' null checks
		// see no dialog afterwards.
		dialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dismissDialog() {
		// The field is cleared only after a dismissal, which lets the next task's onPreExecute
		// create a fresh dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 获取房源列表
	 * 
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * The filter parameters are captured from the button labels when the task is built on the
		 * UI thread, so changing the labels later does not alter a request already in flight.
		 */
		String allTabfilter;
		String promoteTabfilter;
		String selectroom;
		String selectPurpose;
		String selectProjName;

		public GetHouseListTask() {
			// Registering here, not in onPreExecute, makes the most recently built task the one
			// whose result is kept.
			currentListTask = this;
			// Maps the status label to the server's filter key. The default label sends an empty
			// filter.
			if ("房源状态".equals(statusFilter.getText().toString())) {
				allTabfilter = "";
				promoteTabfilter = "";
			} else if ("搜房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promotesfb";
				promoteTabfilter = "";
			} else if ("无线搜房帮已推广".equals(statusFilter.getText().toString())) {
				allTabfilter = "promotewsfb";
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

			// Room labels become "1" to "5", and the "more than five" label becomes "6".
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

			// Category and building labels are sent unchanged. Only the default label becomes an
			// empty filter.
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
			// Set before the request starts, so the scroll listener does not queue the same page
			// twice.
			isLoading = true;
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
			}
			if (dialog != null && !isFinishing()){
				// Dismissing the dialog, for example by the user, cancels this task, and
				// onCancelled then clears isLoading and the dialog field.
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
			QueryResult<HouseList> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHouseListNew");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("housetype", type);
			// The page size must stay equal to the 20 used in the scroll listener's load-more
			// check.
			map.put("pagesize", "20");
			map.put("pageindex", "" + pageIndex);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("searchTab", "all");
			map.put("order", order);

			map.put("allTabfilter", allTabfilter);
			map.put("promoteTabfilter", promoteTabfilter);
			map.put("selectroom", selectroom);
			map.put("selectProjName", selectProjName);
			map.put("selectPurpose", selectPurpose);

			try {
				// Any exception leaves queryResult null, which onPostExecute shows as the network
				// error state.
				queryResult = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
			} catch (Exception e) {
			}
			return queryResult;
		}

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
						if (!StringUtils.isNullOrEmpty(result.count)) {
							// count is kept only when the server sends one. Otherwise the previous
							// total stays.
							count = Integer.parseInt(result.count);
						}
						// pageIndex still holds the page just requested here, so page 1 replaces
						// the list and later pages append to it.
						if (pageIndex == 1) {
							houseList.clear();
						}
						houseList.addAll(result.getList());
						listAdapter.notifyDataSetChanged();
						// Advanced only on success, so a failed page is requested again on the
						// next scroll.
						pageIndex++;

						// 当没数据时，隐藏排序和底部标识；只有1条数据，隐藏排序；有多条数据，显示排序。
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
						// A server-side failure keeps the current rows and shows the server's
						// message.
						bottomLayout.setVisibility(View.VISIBLE);
						Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
					}
				} else {
					// A null result means the request failed or could not be parsed. The error
					// view is shown, and tapping it triggers a full reload.
					errorLayout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
					sortView.setVisibility(View.GONE);
					Utils.toastFailNet(HouseLibraryActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clears the loading flag so that scrolling can request a page again after a cancel.
			isLoading = false;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}

	/**
	 * 获取项目名
	 * 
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
			map.put("producttype", "-1");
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
			// The list is rebuilt on every result, failures included, so "全部" is always the first
			// choice and reset stays available.
			buildingList.clear();
			buildingList.add("全部");
			if (result != null) {
				if ("1".equals(result.result)) {
					for (ProjName p : result.getList()) {
						buildingList.add(p.name);
					}
				} else {
					Utils.toast(HouseLibraryActivity.this, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toastFailNet(HouseLibraryActivity.this);
			}
		}

	}

	/**
	 * 删除房源
	 * 
	 */
	class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String houseId;

		public GetDeleteHouseTask(String houseId) {
			this.houseId = houseId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog if another task already shows one.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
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
			// The flag value is sent as written. Success is judged only by result "1".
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
				// On success the dialog is left open. The GetHouseListTask started here finds it
				// non-null, reuses it and dismisses it when the list arrives.
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					// On failure nothing reloads, so this task must close the dialog itself.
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

	/**
	 * 搜房帮发布或取消发布房源
	 * 
	 */
	class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		/**
		 * Either "releasehouse" or "unreleasehouse", chosen in onItemSfbExtension from the house's
		 * current state.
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
				dialog = Utils.showProcessDialog(HouseLibraryActivity.this, "正在加载...");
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
			// The flag is "2" for "releasehouse" and "1" for any other action.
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
				if ("1".equals(result.result)) {
					// As in the delete task, the dialog stays up and is closed by the list reload
					// started next.
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// 取消搜房帮需要同时更新
					if ("unreleasehouse".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	/**
	 * 无线搜房帮推广或取消推广房源
	 * 
	 */
	class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
		String action;
		/**
		 * Sent under the "houseids" key. Only one id is passed from onItemWirelessExtension.
		 */
		String houseIds;

		public GetPromoteHouseTask(String action, String houseIds) {
			this.action = action;
			this.houseIds = houseIds;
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
				if ("1".equals(result.result)) {
					pageIndex = 1;
					new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// Building names are reloaded only after "unpromote", matching the release
					// task's handling of its undo action.
					if ("unpromote".equals(action)) {
						new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

	/**
	 * 获取推广房源已使用的数量
	 * 
	 */
	class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
			QueryResult<HomePortUsingEntity> queryResult = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetHomePortUsing");
			map.put("city", mApp.getUserInfo().city);
			map.put("verifycode", mApp.getUserInfo().verifycode);
			map.put("agentid", mApp.getUserInfo().agentid);
			try {
				queryResult = AgentApi.getQueryResultByPullXml(map, "homeportusing", HomePortUsingEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
			super.onPostExecute(result);
			// Requires success and a non-empty list before reading the first entry. Otherwise the
			// counter text is left unchanged.
			if (result != null && "1".equals(result.result) && result.getList() != null && !result.getList().isEmpty()) {
				// Uses the first entry of a successful, non-empty result.
				HomePortUsingEntity homePortUsingEntity = result.getList().get(0);
				int sfbCount = 0;
				int wirelessCount = 0;
				// Each total is computed only when both of its parts are present, and otherwise
				// stays 0. Example: syhousecurrent "5" and housecurrent "3" give sfbCount 8, shown
				// as 3条/8条.
				if (!StringUtils.isNullOrEmpty(homePortUsingEntity.syhousecurrent)
						&& !StringUtils.isNullOrEmpty(homePortUsingEntity.housecurrent)) {
					sfbCount = Integer.parseInt(homePortUsingEntity.syhousecurrent)
							+ Integer.parseInt(homePortUsingEntity.housecurrent);
				}
				if (!StringUtils.isNullOrEmpty(homePortUsingEntity.wirelesssyhousecurrent)
						&& !StringUtils.isNullOrEmpty(homePortUsingEntity.wirelesshousecount)) {
					wirelessCount = Integer.parseInt(homePortUsingEntity.wirelesssyhousecurrent)
							+ Integer.parseInt(homePortUsingEntity.wirelesshousecount);
				}
				// The second counter appears only when the user's isopenlistingwsfb flag is
				// "true".
				if ("true".equals(mApp.getUserInfo().isopenlistingwsfb)) {
					dataIndex.setText("搜房帮：" + homePortUsingEntity.housecurrent + "条/" + sfbCount + "条" + "  无线搜房帮："
							+ homePortUsingEntity.wirelesshousecount + "条/" + wirelessCount + "条");
				} else {
					dataIndex.setText("搜房帮：" + homePortUsingEntity.housecurrent + "条/" + sfbCount + "条");
				}
			}
		}
	}

	/**
	 * 取得不能发布的原因
	 * 
	 */
	class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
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
			if (params != null && params.length >= 1 && params[0] != null) {
				HouseList h = params[0];
				FalseHouseReasonMessage result = null;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetFalseHouseReason");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("houseId", h.houseid);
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
			// The dialog is closed first on every path, because this task starts no follow-up
			// request that could take it over.
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
				if ("1".equals(result.result)) {
					// On success the server's reason text is shown in a dialog with a single
					// confirm button.
					AlertDialog mDialog = new AlertDialog.Builder(HouseLibraryActivity.this).setTitle("提示")
							.setMessage(result.string).setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					mDialog.show();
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

	@Override
	public void onItemRefresh(HouseList houseInfo) {
	}

	@Override
	public void onItemReasons(HouseList houseInfo) {
		// The house goes to doInBackground as the task's parameter instead of through a
		// constructor field.
		new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
	}
}
