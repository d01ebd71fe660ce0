/*
 * Shows the signed-in user's sale or rental listings as a paged list, with a search box, a status
 * filter popup and a take-down action on each row. A change of search text, status filter or
 * sale/rent tab resets pageIndex to 1 and starts a GetResaleHouseListTask. That task posts JSON
 * chosen by type, then replaces the shared houselist (on page 1) or appends to it, and
 * HouseAdapter renders it. Scrolling to the bottom while idle fetches the next page. A take-down
 * stores the chosen product code in productType before CancePromotoTask reads it, and a successful
 * take-down reloads page 1; both tasks share mDialog.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.json.HouselistEsfCancelEntity;
import com.solvivo.agentcloud.entity.json.HouselistEsfDataList;
import com.solvivo.agentcloud.entity.json.HouselistEsfEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.FilterPopupwindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 二手房和租房
 */
public class ReSaleActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener {
	/** 二手房和租房 */
	private String type;
	private ListView lv;
	private HouseAdapter adapter;
	/**
	 * isLastRow is written by onScroll and read by onScrollStateChanged; together they start the
	 * next page load.
	 */
	private OnScrollListener onScrollListener;
	private Boolean isLastRow = false;
	private Dialog mDialog;
	/**
	 * Set in the list task's onPreExecute and cleared in onPostExecute; only the scroll paging
	 * checks it.
	 */
	private boolean isLoading = false;
	/**
	 * The same list instance is handed to HouseAdapter in initData, so the tasks change it in
	 * place and then call notifyDataSetChanged instead of replacing it.
	 */
	private List<HouselistEsfDataList> houselist;
	// 总条数
	private int count;
	// 当前页
	private int pageIndex;
	// 删除
	private ImageView iv_delete;
	// 搜索
	private EditText et_search;
	// 排序方式
	private String orderby;
	// 房源状态
	private String housestatus;
	// 筛选弹窗
	private TextView tv_select;
	/**
	 * Positions matter: onFilterPopupItemClick maps index 0 to no status filter and indexes 1 to 4
	 * to the status values "1" to "4".
	 */
	private List<String> statusList;
	private FilterPopupwindow popupwindow;
	private RelativeLayout rl_filterlayout;
	// 返回按钮ImageView
	private ImageView iv_title_back;
	// 错误页面和无数据
	private LinearLayout ll_error;
	/**
	 * Shown only when a successful response reports a total count of 0.
	 */
	private LinearLayout ll_nodata;
	// 检索条件houseids
	private String houseids;
	// 检索条件productType
	private String productType;
	// 检索条件searchCondition
	private String searchCondition;
	/**
	 * The checked button sets type, which picks the request message names and the analytics page
	 * name.
	 */
	private RadioGroup rg;
	private RadioButton rb_esf;
	private RadioButton rb_rent;
	// 标记是否为第一次进入页面，正常加载数据，之后才会统计，因为要点下单选button就会向服务器请求数据
	private boolean isFirstTime = true;
	// 搜索框触发的列表请求
	private GetResaleHouseListTask searchTask;

	/**
	 * initView must run first because registerListener and initData both use the views.
	 * registerListener runs before initData, so rb_esf.setChecked(true) in initData reaches the
	 * RadioGroup listener when the check state changes; in the code shown, that listener is what
	 * issues the first list request.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resale);
		initView();
		registerListener();
		initData();
		Analytics.showPageView(
				"经纪云-" + UtilsLog.version + "-A-房源管理列表页");
	}

	/**
	 * 取消popwindow
	 */
	@Override
	public void onDismiss() {
		// Only dismisses; no reload happens unless an item was picked.
		if (popupwindow.isShowing()) {
			popupwindow.dismiss();
		}
	}

	@Override
	public void onFilterPopupItemClick(View v, String item) {
		// Compares the clicked label against statusList in order. An item that matches none of the
		// five labels leaves housestatus unchanged, but the reload below still runs.
		if (statusList.get(0).equals(item)) {
			housestatus = "";
		} else if (statusList.get(1).equals(item)) {
			housestatus = "1";

		} else if (statusList.get(2).equals(item)) {
			housestatus = "2";

		} else if (statusList.get(3).equals(item)) {
			housestatus = "3";

		} else if (statusList.get(4).equals(item)) {
			housestatus = "4";
		}
		popupwindow.dismiss();
		// Resetting to page 1 makes onPostExecute clear houselist before adding the filtered
		// results.
		pageIndex = 1;
		new GetResaleHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 点击事件处理
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_select :
				Analytics.trackEvent(
						"经纪云-" + UtilsLog.version + "-A-房源管理列表页",
						"点击", "筛选");
				// The same button toggles the popup, refilling its items from statusList each time
				// it opens.
				if (!popupwindow.isShowing()) {
					popupwindow.setFilterItems(tv_select, statusList);
					popupwindow.show();
				} else {
					popupwindow.dismiss();
				}
				break;
			case R.id.iv_title_back :
				this.finish();
				break;
			case R.id.iv_delete :
				// Clearing the text fires afterTextChanged, which reloads page 1 with an empty
				// search condition.
				et_search.getText().clear();
				// 搜索框清空时，弹窗消失
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				break;
			// 重新加载
			case R.id.activity_house_library_error :
				// The retry uses the current pageIndex. A failed load never advances pageIndex, so
				// the same page is requested again.
				new GetResaleHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
		}
	}

	/**
	 * 获取控件
	 */
	private void initView() {
		tv_select = (TextView) findViewById(R.id.tv_select);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		et_search = (EditText) findViewById(R.id.et_search);
		lv = (ListView) findViewById(R.id.activity_house_library_list);
		ll_nodata = (LinearLayout) findViewById(R.id.activity_house_library_nodata);
		ll_error = (LinearLayout) findViewById(R.id.activity_house_library_error);
		rl_filterlayout = (RelativeLayout) findViewById(R.id.rl_filterlayout);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		rg = (RadioGroup) findViewById(R.id.rg);
		rb_esf = (RadioButton) findViewById(R.id.rb_esf);
		rb_rent = (RadioButton) findViewById(R.id.rb_rent);
	}

	/**
	 * 数据初始化
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		// "cs" selects the sale endpoints and "cz" selects the rental endpoints, in both tasks and
		// in getPageName.
		type = "cs";
		rb_esf.setChecked(true);
		// Nothing else in this class changes orderby, so every list request sends this sort value.
		orderby = "1";
		housestatus = "";
		houseids = "";
		searchCondition = "";
		pageIndex = 1;
		// Must exist before the first task's onPostExecute runs. That holds because the request
		// started by setChecked finishes on another thread and reports back later on the UI
		// thread.
		houselist = new ArrayList<HouselistEsfDataList>();
		adapter = new HouseAdapter(this, houselist);
		lv.setAdapter(adapter);
		statusList = new ArrayList<String>();
		statusList.add("全部");
		statusList.add("未推广");
		statusList.add("已推广");
		statusList.add("已违规");
		statusList.add("已过期");
		// Created after setChecked, which is why the listeners test popupwindow for null before
		// using it.
		popupwindow = new FilterPopupwindow(this, rl_filterlayout);
		popupwindow.setOnCallbackListener(this);
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		tv_select.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		onScrollListener = new OnScrollListener();
		lv.setOnScrollListener(onScrollListener);
		// Fires on every edit, including programmatic clears, so each keystroke triggers a
		// request.
		et_search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void afterTextChanged(Editable s) {
				// Every text change sends a new request from page 1; the previous search request
				// is cancelled first so only the latest one writes to pageIndex and the list.
				searchCondition = et_search.getText().toString().trim();
				pageIndex = 1;
				if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
					searchTask.cancel(true);
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
				searchTask = new GetResaleHouseListTask();
				searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		/** 搜索框的触摸事件 */
		et_search.setOnTouchListener(new View.OnTouchListener() {
			// Returning false lets the EditText still handle the touch for focus and cursor
			// placement.
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸搜索框时，弹窗消失
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				return false;
			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("NewApi")
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
				}
				// An unknown id leaves type as it was, but the reload below still runs.
				switch (checkedId) {
					case R.id.rb_esf :
						type = "cs";
						Analytics.trackEvent(
								"经纪云-" + UtilsLog.version
										+ "-A-房源管理", "点击", "二手房");

						break;
					case R.id.rb_rent :
						type = "cz";
						Analytics.trackEvent(
								"经纪云-" + UtilsLog.version
										+ "-A-房源管理", "点击", "租房");
						break;
				}
				pageIndex = 1;
				new GetResaleHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				// The first check change comes from initData, and onResume has already opened the
				// page record then. On later switches the current page record is closed and a new
				// one opens under the page name of the newly selected type.
				if (isFirstTime) {
					isFirstTime = false;
				} else {
					FUTAnalytics.recordPageEnd();
					tongjiPageSourceAndEnterTime(getPageName());
				}
			}
		});
		iv_title_back.setOnClickListener(this);
	}

	/**
	 * 下架产品选择弹窗
	 * 
	 * @param item
	 * @param arr
	 * @param statusList
	 */
	private void showDialog(final HouselistEsfDataList item, final String[] arr,
			final ArrayList<String> statusList) {
		// Hides the keyboard so it does not cover the chooser dialog.
		Utils.hideSoftKeyBoard(ReSaleActivity.this);
		// -1 means no option is preselected in the single-choice list.
		int position = -1;
		AlertDialog.Builder builer = new AlertDialog.Builder(ReSaleActivity.this)
				.setTitle("请选择")
				.setSingleChoiceItems(arr, position,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// which indexes both arr and statusList, the codes passed in,
								// because the adapter builds the two lists in parallel.
								// productType must be set here, before showCancelHint, because
								// CancePromotoTask reads the field and not a parameter.
								if (which < statusList.size()) {
									productType = statusList.get(which);
								} else {
									return;
								}
								showCancelHint(item);
							}
						});
		builer.show();
	}

	/**
	 * 取消推广提示
	 * 
	 * @param item
	 */
	private void showCancelHint(final HouselistEsfDataList item) {
		Analytics.trackEvent(
				"经纪云-" + UtilsLog.version + "-A-房源管理列表页",
				"点击", "下架");
		new android.app.AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("下架后，房源不在前台展示")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The argument order fixes the parameter contract of
								// CancePromotoTask: params[0] is the house id, params[1] the city
								// and params[2] the owner's user id.
								new CancePromotoTask().execute(
										item.getHouseid(), item.getCity(),
										item.getBuserid());

							}
						}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * 房屋的室数厅数和价格
	 * 
	 * @param houseList
	 * @return
	 */
	private String getRoom(HouselistEsfDataList houseList) {
		// Builds a summary joined by "  |  ". Rentals ("cz") first get the share or whole-rent
		// label from ispartner. Room and hall counts are skipped for the two non-residential
		// purposes checked. Area and price come last. For example, a rental with ispartner "1",
		// purpose residential, room 2, hall 1, area 80, price 3000 and a price unit of " 元/月"
		// yields the share label, then "2室1厅", "80平" and "3000元/月".
		StringBuffer sb = new StringBuffer();
		if ("cz".equals(type)) {
			if ("1".equals(houseList.getIspartner())) {
				sb.append("合租").append("  |  ");
			} else if ("0".equals(houseList.getIspartner())) {
				sb.append("整租").append("  |  ");
			}
		}
		if (!"写字楼".equals(houseList.getPurpose())
				&& !"商铺".equals(houseList.getPurpose())) {
			sb.append(houseList.getRoom()).append("室");
			sb.append(houseList.getHall()).append("厅");
			sb.append("  |  ");
		}
		sb.append(houseList.getArea()).append("平").append("  |  ");
		sb.append(houseList.getPrice());
		// 价格单位去空格
		sb.append(houseList.getPricetype().replaceAll(" ", ""));
		return sb.toString().trim();
	}

	/**
	 * 滑动监听
	 * 
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// pageIndex is the next page to fetch and 20 matches the pageSize sent. With count 45,
			// pageIndex is 3 after two loads, and 40 < 45 loads page 3. After that pageIndex is 4,
			// and 60 >= 45 stops paging.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
				if (!isLoading)
					if ((pageIndex - 1) * 20 < count)
						new GetResaleHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Recomputed on every scroll. An empty list (totalItemCount 0) also counts as the last
			// row.
			isLastRow = false;
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/***
	 * 获取房源列表
	 * 
	 */
	class GetResaleHouseListTask
			extends
				AsyncTask<Void, Void, HouselistEsfEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			if (!isFinishing()) {
				// Skipped while finishing, so mDialog may still point to an older dialog.
				// onPostExecute only checks it for null.
				mDialog = Utils.showProcessDialog(ReSaleActivity.this,
						"正在加载...");
				// Dismissing the dialog, by the user or by code, cancels this task. After
				// onPostExecute has run, the cancel does nothing.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						GetResaleHouseListTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected HouselistEsfEntity doInBackground(Void... params) {

			HouselistEsfEntity entity = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// The message name selects the sale or rental list operation. The JSON filters below
			// are the same for both.
			if ("cs".equals(type)) {
				// 售楼
				pairs.put("messagename", "jjyqg_getEsfHouseListJSON");
			} else if ("cz".equals(type)) {
				// 租楼
				pairs.put("messagename", "jjy_getLeaseHouseListAppJSON");
			}
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("searchCondition", searchCondition);
				jsonObject.put("houseids", houseids);
				jsonObject.put("housestatus", housestatus);
				// Must stay equal to the 20 used by the scroll listener's end-of-data check.
				jsonObject.put("pageSize", "20");
				jsonObject.put("pageIndex", pageIndex + "");
				jsonObject.put("orderby", orderby);
				jsonObject.put("city", mApp.getUserInfo().city);
				jsonObject.put("buserId", mApp.getUserInfo().customerid);
				pairs.put("json", jsonObject.toString());
				String s = AgentApi.getStringPost(pairs);
				// Any exception, whether from the network, JSON building or Gson, leaves entity
				// null, which onPostExecute reports as a network failure.
				entity = new Gson().fromJson(s, HouselistEsfEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(HouselistEsfEntity result) {
			super.onPostExecute(result);
			isLoading = false;
			if (!isFinishing()) {
				if (mDialog != null)
					mDialog.dismiss();
				if (result != null) {
					// "100" is the success code, the same one CancePromotoTask checks.
					if ("100".equals(result.getCode())) {
						List<HouselistEsfDataList> entitydata = result.getData();
						// A missing totalCount keeps the previous count, which then drives both
						// the no-data check and paging.
						if (!StringUtils.isNullOrEmpty(result.getTotalCount())) {
							count = Integer.parseInt(result.getTotalCount());
						}
						// 如果是没有数据
						if (count == 0) {
							ll_nodata.setVisibility(View.VISIBLE);
							ll_error.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
						} else {
							lv.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
							ll_error.setVisibility(View.GONE);
							// Page 1 replaces the list so that a new search, filter or tab does
							// not mix with old rows. Later pages append.
							if (pageIndex == 1) {
								houselist.clear();
							}
							houselist.addAll(entitydata);
							adapter.notifyDataSetChanged();
						}
						// Advances on every successful response, even an empty one. Failures leave
						// pageIndex unchanged, so a retry asks for the same page.
						pageIndex = pageIndex + 1;

					} else {
						Utils.toast(ReSaleActivity.this, result.getMessage());
						// A failed later page keeps the rows already shown and only shows the
						// message; the error view replaces the list only on page 1.
						if (pageIndex == 1) {
							ll_error.setVisibility(View.VISIBLE);
							ll_nodata.setVisibility(View.GONE);
							lv.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toastFailNet(ReSaleActivity.this);
					if (pageIndex == 1) {
						ll_error.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						lv.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/****
	 * 适配器
	 * 
	 */
	public class HouseAdapter extends BaseListAdapter {

		public HouseAdapter(Context context, List values) {
			super(context, values);
		}

		@Override
		@SuppressLint("NewApi")
		protected View getItemView(View convertView, int position) {
			// The holder caches the row's views in the convertView tag, so recycled rows skip
			// findViewById.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_activity_resale, null);
				holder.item_house_pic_count = (TextView) convertView
						.findViewById(R.id.item_house_pic_count);
				holder.item_house_title = (TextView) convertView
						.findViewById(R.id.item_house_title);
				holder.item_house_list_house_purpose = (TextView) convertView
						.findViewById(R.id.item_house_list_house_purpose);
				holder.item_house_list_house_projname = (TextView) convertView
						.findViewById(R.id.item_house_list_house_projname);
				holder.item_house_list_house_room_hall_price = (TextView) convertView
						.findViewById(R.id.item_house_list_house_room_hall_price);
				holder.item_house_belong = (TextView) convertView
						.findViewById(R.id.item_house_belong);
				holder.item_house_sfb_extension = (TextView) convertView
						.findViewById(R.id.item_house_sfb_extension);
				holder.item_house_wireless_extension = (TextView) convertView
						.findViewById(R.id.item_house_wireless_extension);
				holder.item_house_expired = (TextView) convertView
						.findViewById(R.id.item_house_expired);
				holder.item_house_illegal = (TextView) convertView
						.findViewById(R.id.item_house_illegal);
				holder.item_house_unextension = (TextView) convertView
						.findViewById(R.id.item_house_unextension);
				holder.item_house_offshelf = (TextView) convertView
						.findViewById(R.id.item_house_offshelf);
				// 品牌公寓
				holder.item_house_ppgy_extension = (TextView) convertView
						.findViewById(R.id.item_house_ppgy_extension);
				// 租房宝
				holder.item_house_zfb_extension = (TextView) convertView
						.findViewById(R.id.item_house_zfb_extension);
				// 经纪云商铺
				holder.item_house_shop_extension = (TextView) convertView
						.findViewById(R.id.item_house_shop_extension);
				// 经纪云办公楼
				holder.item_house_office_extension = (TextView) convertView
						.findViewById(R.id.item_house_office_extension);

				holder.item_house_pic_count_icon = (ImageView) convertView
						.findViewById(R.id.item_house_pic_count_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's houselist directly, the same list passed to the base adapter.
			final HouselistEsfDataList item = houselist.get(position);
			holder.item_house_pic_count.setText(item.getImagecount());
			holder.item_house_title.setText(item.getTitle());
			holder.item_house_list_house_purpose.setText("["
					+ item.getPurpose() + "]");
			holder.item_house_list_house_projname.setText(item.getProjname());
			holder.item_house_list_house_room_hall_price.setText(getRoom(item));
			holder.item_house_belong.setText("展示人：" + item.getChinesename());
			// Every badge is hidden first because rows are recycled; only the statuses of this
			// item turn badges back on.
			holder.item_house_sfb_extension.setVisibility(View.GONE);
			holder.item_house_wireless_extension.setVisibility(View.GONE);
			holder.item_house_expired.setVisibility(View.GONE);
			holder.item_house_illegal.setVisibility(View.GONE);
			holder.item_house_unextension.setVisibility(View.GONE);
			holder.item_house_ppgy_extension.setVisibility(View.GONE);
			holder.item_house_zfb_extension.setVisibility(View.GONE);
			holder.item_house_shop_extension.setVisibility(View.GONE);
			holder.item_house_office_extension.setVisibility(View.GONE);
			// list holds the take-down labels and typelist the product codes sent as productType.
			// Entries at the same index belong together.
			final ArrayList<String> list = new ArrayList<String>();
			final ArrayList<String> typelist = new ArrayList<String>();
			// 如果房源状态不为空，判断是哪种情况
			if (!StringUtils.isNullOrEmpty(item.getHousestatus())) {
				// 用逗号将其分为数组，每一项判断一次相应的内容
				String[] statusArray = item.getHousestatus().split(",");
				if (statusArray != null && statusArray.length > 0) {
					for (int i = 0; i < statusArray.length; i++) {
						String s = statusArray[i];
						// "0" and "1" both show the not-promoted badge. Codes outside the ones
						// listed are ignored.
						if ("1".equals(s) || "0".equals(s)) {
							holder.item_house_unextension
									.setVisibility(View.VISIBLE);
						} else if ("2".equals(s)) {
							holder.item_house_expired.setVisibility(View.VISIBLE);
						} else if ("3".equals(s)) {
							holder.item_house_illegal.setVisibility(View.VISIBLE);
						} else if ("4".equals(s) || "5".equals(s)
								|| "6".equals(s) || "7".equals(s)
								|| "16".equals(s) || "32".equals(s)) { // 已推广的状态
							if ("4".equals(s)) {
								holder.item_house_sfb_extension
										.setVisibility(View.VISIBLE);
								list.add("下架搜房帮");
								typelist.add("1");
							}
							if ("5".equals(s)) {
								holder.item_house_wireless_extension
										.setVisibility(View.VISIBLE);
								list.add("下架无线搜房帮");
								typelist.add("2");
							}
							// 品牌公寓
							if ("6".equals(s)) {
								holder.item_house_ppgy_extension
										.setVisibility(View.VISIBLE);
								list.add("下架品牌公寓");
								typelist.add("4");
							}
							// 租房宝
							if ("7".equals(s)) {
								holder.item_house_zfb_extension
										.setVisibility(View.VISIBLE);
								list.add("下架租房帮");
								typelist.add("8");
							}
							// 经纪云商铺
							if ("16".equals(s)) {
								holder.item_house_shop_extension
										.setVisibility(View.VISIBLE);
								list.add("下架商铺帮");
								typelist.add("16");
							}
							// 经纪云办公楼
							if ("32".equals(s)) {
								holder.item_house_office_extension
										.setVisibility(View.VISIBLE);
								list.add("下架办公帮");
								typelist.add("32");
							}
						}

					}
				}
			}

			// The take-down button is active only if at least one promoted status produced an
			// entry.
			if (list != null && list.size() > 0) {
				holder.item_house_offshelf.setTextColor(Color
						.parseColor("#212121"));
				holder.item_house_offshelf.setClickable(true);
				holder.item_house_offshelf
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// With several promoted products the user picks one in showDialog.
								// With exactly one, its code is used directly.
								if (list.size() > 1) {
									showDialog(
											item,
											list.toArray(new String[list.size()]),
											typelist);
								} else if (list.size() == 1 && typelist != null
										&& typelist.size() > 0) {
									productType = typelist.get(0);
									showCancelHint(item);
								}
							}
						});
			} else {
				holder.item_house_offshelf.setTextColor(Color
						.parseColor("#dddddd"));
				holder.item_house_offshelf.setClickable(false);
				// Clearing the listener stops a recycled row from keeping a previous item's
				// take-down handler.
				holder.item_house_offshelf.setOnClickListener(null);
			}
			return convertView;
		}

	}

	/**
	 * Holds the row views of one list item, attached to the row as its tag.
	 */
	class ViewHolder {
		// 经纪云商铺
		TextView item_house_shop_extension;
		// 经纪云办公楼
		TextView item_house_office_extension;
		// 租房宝
		TextView item_house_zfb_extension;
		// 品牌公寓
		TextView item_house_ppgy_extension;
		TextView item_house_pic_count;
		TextView item_house_title;
		// 写字楼/商铺/住宅
		TextView item_house_list_house_purpose;
		TextView item_house_list_house_projname;
		TextView item_house_offshelf;
		TextView item_house_list_house_room_hall_price;
		// 展示人
		TextView item_house_belong;
		// 标识：搜房帮推广
		TextView item_house_sfb_extension;
		// 标识：无线搜房帮
		TextView item_house_wireless_extension;
		// 标识：已过期
		TextView item_house_expired;
		// 标识：违规
		TextView item_house_illegal;
		// 标识：未推广
		TextView item_house_unextension;
		ImageView item_house_pic_count_icon;
	}

	/**
	 * 撤销推广
	 * 
	 */
	class CancePromotoTask extends AsyncTask<String, Void, HouselistEsfCancelEntity> {

		/**
		 * Shares mDialog with the list task, so this dialog replaces the reference held there.
		 * Dismissing it cancels this task.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(ReSaleActivity.this,
						"正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						CancePromotoTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected HouselistEsfCancelEntity doInBackground(String... params) {
			HouselistEsfCancelEntity entity = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// 撤销售房的推广
			if ("cs".equals(type)) {
				pairs.put("messagename", "jjyqg_cancelPromoteEsfHouseJSON");
			} else if ("cz".equals(type)) {
				// 撤销租房的推广
				pairs.put("messagename", "jjy_cancelPromoteLeaseHouseJSON");
			}
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("buserId", params[2]); // 房源所属人id
				jsonObject.put("houseIds", params[0]); // 房源id
				jsonObject.put("productType", productType); // 撤销推广的产品类别
				jsonObject.put("city", params[1]); // 此条房源的城市
				jsonObject.put("currentbuserId", mApp.getUserInfo().customerid); // 登录人的id
				// Sends the authenticated company name when there is one, and otherwise the login
				// username.
				if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().authCompany)) {
					jsonObject.put("realName", mApp.getUserInfo().authCompany);
				} else {
					jsonObject.put("realName", mApp.getUserInfo().username);
				}
				pairs.put("json", jsonObject.toString());
				String s = AgentApi.getStringPost(pairs);
				entity = new Gson().fromJson(s, HouselistEsfCancelEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(HouselistEsfCancelEntity result) {
			super.onPostExecute(result);
			isLoading = false;
			if (!isFinishing()) {
				if (mDialog != null)
					mDialog.dismiss();
				if (result != null) {
					// 返回码为100，刷新列表
					if ("100".equals(result.getCode())) {
						Utils.toast(mContext, result.getMessage());
						pageIndex = 1;
						new GetResaleHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						// 返回码非100，提示错误信息
					} else {
						Utils.toast(ReSaleActivity.this, result.getMessage());
					}
				} else {
					Utils.toastFailNet(ReSaleActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 页面销毁时的回调
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing when the activity is destroyed; the dialog's dismiss
		// listener then cancels the task that owns it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * 埋点方法
	 */
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		// The referring page names come from the intent extras set by the caller; either may be
		// null.
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}

	/**
	 * 埋点需要的 此页面的pagename 根据type来判断
	 */
	@Override
	public String getPageName() {
		// Returns null if type is neither "cs" nor "cz".
		String pageName = null;
		if ("cs".equals(type)) {
			pageName = "c_fesf^lb_jingjiapp";
		} else if ("cz".equals(type)) {
			pageName = "c_fzf^lb_jingjiapp";
		}
		return pageName;
	}

	/**
	 * 埋点方法
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start recorded in onResume and on tab switches.
		FUTAnalytics.recordPageEnd();
	}

	/**
	 * 埋点方法
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Records the page start under the page name of the current type each time the activity
		// returns to the foreground.
		tongjiPageSourceAndEnterTime(getPageName());
	}
}
