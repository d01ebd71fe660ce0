/*
 * Shows the houses an agent can claim or has already claimed, filtered by three popup selectors
 * (claim state, sale or lease, property type) and by a project chosen in a separate search screen.
 * Each selector's chosen index is kept in mPostions and picks entries from parallel label and id
 * arrays, which GetClaimHouseTask reads to page results into mHouseList, the list
 * ClaimHouseAdapter displays. GetLoupanListTask fetches the remaining claim quota into
 * surplusClaimNum, which gates the batch button. In batch mode the rows show checkboxes that
 * collect beans into mSelectedList, and ClaimHousetTask or RemoveHousetTask join their group ids
 * into one comma-separated request. After a successful claim or removal, the list reloads from
 * page 1.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MySelectMiddleAdapter;
import com.solvivo.agentcloud.entity.FYSearchLoupan;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.json.AddDeptEntity;
import com.solvivo.agentcloud.entity.json.ClaimHousesRootEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：认领房源列表页面
 *
 */
public class ClaimHouseListActivity extends BaseActivity {

	private LinearLayout ll_could_claim,ll_house_type,ll_choose_house,ll_propertytype;
	private TextView tv_could_claim,tv_house_type,tv_choose_house,tv_property,tvSurPlusNum;
	private ImageView iv_could_claim,iv_house_type,iv_property,ivCheckAll;
	private LinearLayout ll_no_data;
	private LinearLayout ll_report_error;
	private View pop_status,pop_view_status,view_line;
	private Button btClaimHouse,btClaimCancel;
	private RelativeLayout rlCheckAll;
	private ListView pop_lv_status,lv_list_house;
	private PopupWindow mPopView;
	private Dialog mProcessDialog;
	private MySelectMiddleAdapter mySelectMidAdapter;
	/**
	 * The label arrays and id arrays below are parallel: one index from mPostions selects both the
	 * text shown and the value sent, e.g. mPostions[1] = 1 shows 出租 and sends saleOrLease "2".
	 */
	private String[] claimTypeStrs = new String[] { "可认领", "已认领" };
	private String[] houseTypestrs = new String[] { "出售", "出租" };
	private String[] propertytypestrs = new String[] { "不限", "住宅", "别墅" };
	private String[] claimTypeId = new String[] { "kr", "yr" };
	private String[] houseTypeId = new String[] { "1", "2" };
	private String[] propertytypeId = new String[] { "", "住宅", "别墅" };
	/**
	 * Set by onScroll whenever the last adapter row is on screen, and read by onScrollStateChanged
	 * to decide when to fetch the next page.
	 */
	private Boolean isLastRow = false;
	/**
	 * Set true in GetClaimHouseTask.onPreExecute and cleared only after a non-empty page has been
	 * appended, so the scroll listener starts no second fetch while one is running.
	 */
	private boolean isLoading = false;
	/**
	 * Page number for the next list request; every fresh query sets it back to 1, and it advances
	 * after each appended page unless all rows are loaded.
	 */
	private int currentPage = 1;
	/**
	 * Server-reported total row count, compared with the adapter size to stop paging.
	 */
	private int totalcount;
	/**
	 * Which selector opened the shared popup list: 0 claim state, 1 sale or lease, 2 property
	 * type; the popup item click uses it to know which mPostions slot to update.
	 */
	private int clickType;
	private int surplusClaimNum;// 剩余认领房源数
	/**
	 * newcode is "0" whenever no project is chosen, both at start and when the project picker
	 * returns 不限.
	 */
	private String pageSize = "20", projname , newcode = "";
	/**
	 * This same list instance is handed to ClaimHouseAdapter, so changing it and calling
	 * notifyDataSetChanged is how the rows refresh.
	 */
	private List<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean> mHouseList;
	/**
	 * Beans whose showChoice flag is true; the check-all logic compares its size with mHouseList
	 * to tell whether everything is selected.
	 */
	private List<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean> mSelectedList;
	/**
	 * True while batch selection mode is on: rows show checkboxes and the filter tabs are
	 * disabled.
	 */
	private boolean isChooseStatus;
	private boolean isClaimHouse = false;// 是否是已认领房源
	private ClaimHouseAdapter mAdapter;
	/**
	 * Selected index for each of the three selectors, in the same order as clickType.
	 */
	private int[] mPostions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_claim_house,true);
		setTitle("认领房源");
		// initData must run before initViews, because initViews builds the adapter on mHouseList
		// and starts tasks that read mPostions and newcode.
		initData();
		initViews();
		regiserListener();
	}

	private void initData(){
		// All three selectors start on their first option: claimable, sale, and any property type.
		mPostions = new int[] { 0, 0, 0 };
		mHouseList = new ArrayList<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean>();
		mSelectedList = new ArrayList<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean>();
		isChooseStatus = false;
		newcode = "0";
		surplusClaimNum = 0;
	}

	private void initViews() {
		//可认领
		ll_could_claim = (LinearLayout) findViewById(R.id.ll_could_claim);
		tv_could_claim = (TextView) findViewById(R.id.tv_could_claim);
		iv_could_claim = (ImageView) findViewById(R.id.iv_could_claim);
		//出售和出租
		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);
		iv_house_type = (ImageView) findViewById(R.id.iv_house_type);
		//选择房源
		ll_choose_house = (LinearLayout) findViewById(R.id.ll_choose_house);
		tv_choose_house = (TextView) findViewById(R.id.tv_choose_house);
		//物业类型
		ll_propertytype = (LinearLayout) findViewById(R.id.ll_property);
		tv_property = (TextView) findViewById(R.id.tv_property);
		iv_property = (ImageView) findViewById(R.id.iv_property);
		view_line = findViewById(R.id.v_line_claim);
		pop_status = LayoutInflater.from(this).inflate(R.layout.pop_selector, null);
		pop_lv_status = (ListView) pop_status.findViewById(R.id.pop_lv);
		pop_view_status = pop_status.findViewById(R.id.pop_view);
		tvSurPlusNum = (TextView) findViewById(R.id.tv_surplus_claimnum);
		btClaimHouse = (Button) findViewById(R.id.bt_claim_house);
		btClaimCancel = (Button) findViewById(R.id.bt_claim_cancel);
		rlCheckAll = (RelativeLayout) findViewById(R.id.rl_check_all);
		ivCheckAll = (ImageView) findViewById(R.id.iv_check_all);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
		lv_list_house = (ListView) findViewById(R.id.lv_claim_house);
		mAdapter = new ClaimHouseAdapter(mHouseList);
		lv_list_house.setAdapter(mAdapter);
		// Starts the quota request and the first list page together; each task updates its own
		// views when it finishes.
		new GetLoupanListTask().execute();
		new GetClaimHouseTask().execute();
	}

	private void regiserListener(){
		ll_could_claim.setOnClickListener(mOnClick);
		ll_house_type.setOnClickListener(mOnClick);
		ll_choose_house.setOnClickListener(mOnClick);
		ll_propertytype.setOnClickListener(mOnClick);
		btClaimHouse.setOnClickListener(mOnClick);
		btClaimCancel.setOnClickListener(mOnClick);
		rlCheckAll.setOnClickListener(mOnClick);
		ll_report_error.setOnClickListener(mOnClick);
		pop_lv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// clickType was set when the popup opened, so the same list view serves all three
				// selectors.
				switch (clickType) {
				case 0:
					mPostions[0] = position;
					tv_could_claim.setText(claimTypeStrs[position]);
					if (position == 0) {// 可认领
						btClaimHouse.setText("批量认领");
						isClaimHouse = false;
					} else {
						btClaimHouse.setText("批量解除");
						isClaimHouse = true;
					}
					// Switching claim state changes what getPageName returns, so the analytics
					// page is ended under the old name and started again under the new one.
					FUTAnalytics.recordPageEnd();
					tongjiPageSourceAndEnterTime(getPageName());
					break;
				case 1:
					mPostions[1] = position;
					tv_house_type.setText(houseTypestrs[position]);
					break;
				case 2:
					mPostions[2] = position;
					// Index 0 is 不限, so the tab goes back to its generic caption instead of
					// showing that option.
					if (position == 0) {
						tv_property.setText("物业");
					} else {
						tv_property.setText(propertytypestrs[position]);
					}
					break;
				}

				// Any filter change restarts paging; on page 1 GetClaimHouseTask replaces the list
				// and clears the selection.
				currentPage = 1;
				new GetClaimHouseTask().execute();

				// The popup is dismissed but mPopView is not nulled, so the next showPop call
				// takes its rebuild branch.
				if (mPopView != null)
					mPopView.dismiss();
			}
		});
		lv_list_house.setOnScrollListener(new MyOnScrollListener());
	}

	View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_could_claim:// 可认领/已认领
				clickType = 0;
				// The adapter receives the current index as a string so it can mark the option
				// already chosen.
				mySelectMidAdapter = new MySelectMiddleAdapter(mContext, claimTypeStrs, mPostions[0] + "");
				pop_lv_status.setAdapter(mySelectMidAdapter);
				showPop(pop_status, view_line, pop_view_status, iv_could_claim, tv_could_claim);
				break;
			case R.id.ll_house_type://出售和出租
				clickType = 1;
				mySelectMidAdapter = new MySelectMiddleAdapter(mContext, houseTypestrs, mPostions[1] + "");
				pop_lv_status.setAdapter(mySelectMidAdapter);
				showPop(pop_status, view_line, pop_view_status, iv_house_type, tv_house_type);
				break;
			case R.id.ll_choose_house://选择房源
				Intent intent = new Intent(mContext,FYSearchLoupanActivity.class);
				// The picker's reply is handled under request code 100 in onActivityResult.
				startActivityForResult(intent, 100);
				break;
			case R.id.ll_property://物业類型
				clickType = 2;
				mySelectMidAdapter = new MySelectMiddleAdapter(mContext, propertytypestrs, mPostions[2] + "");
				pop_lv_status.setAdapter(mySelectMidAdapter);
				showPop(pop_status, view_line, pop_view_status, iv_property, tv_property);
				break;
			case R.id.ll_report_error:// 重新加载
				new GetClaimHouseTask().execute();
				break;
			case R.id.rl_check_all:
				// Toggles select-all. Example: 20 rows with 5 selected goes to the else branch,
				// marks all 20 and shows 全选(20个); tapping again with 20 of 20 selected clears them
				// all.
				if (mSelectedList.size() == mHouseList.size()) {
					mSelectedList.clear();
					for (int i = 0; i < mHouseList.size(); i++) {
						mHouseList.get(i).showChoice = false;
					}
					ivCheckAll.setImageResource(R.drawable.no_select_agent);
					tvSurPlusNum.setText("全选");
				} else {
					mSelectedList.clear();
					for (int i = 0; i < mHouseList.size(); i++) {
						mHouseList.get(i).showChoice = true;
					}
					mSelectedList.addAll(mHouseList);
					ivCheckAll.setImageResource(R.drawable.select_agent);
					tvSurPlusNum.setText("全选(" + mHouseList.size() + "个)");
				}
				mAdapter.notifyDataSetChanged();
				break;
			// Leaves batch mode without clearing mSelectedList, so entering again restores the
			// earlier selection and its count label.
			case R.id.bt_claim_cancel:
				btClaimCancel.setVisibility(View.GONE);
				rlCheckAll.setVisibility(View.GONE);
				ll_could_claim.setEnabled(true);
				ll_house_type.setEnabled(true);
				ll_choose_house.setEnabled(true);
				ll_propertytype.setEnabled(true);
				tvSurPlusNum.setText("剩余认领房源数: " + surplusClaimNum);
				isChooseStatus = false;
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.bt_claim_house:
				// With zero quota the button neither enters batch mode nor submits; it only shows
				// the alert.
				if (surplusClaimNum == 0) {
					new AlertDialog.Builder(mContext).setMessage("您的房源认领数已满").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				} else {// 剩余认领房源数不为0
					// The first tap enters batch mode and locks the filter tabs; a second tap,
					// while still in batch mode, submits the selection.
					if (!isChooseStatus) {
						btClaimCancel.setVisibility(View.VISIBLE);
						rlCheckAll.setVisibility(View.VISIBLE);
						ll_could_claim.setEnabled(false);
						ll_house_type.setEnabled(false);
						ll_choose_house.setEnabled(false);
						ll_propertytype.setEnabled(false);
						isChooseStatus = true;
						if (mSelectedList.size() == 0) {
							tvSurPlusNum.setText("全选");
						} else {
							if (mSelectedList.size() == mHouseList.size()) {
								tvSurPlusNum.setText("全选(" + mHouseList.size() + "个)");
								ivCheckAll.setImageResource(R.drawable.select_agent);
							} else {
								tvSurPlusNum.setText("已选" + mSelectedList.size() + "个");
								ivCheckAll.setImageResource(R.drawable.no_select_agent);
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						if (mSelectedList.size() == 0) {
							Utils.toast(mContext, "请选择房源");
						} else {
							if (isClaimHouse) {
								getPromptMessage("解除认领后，您将不会显示在这些房源中，确定要解除吗？");
							} else {
								// The confirmation text depends on the sale or lease tab label;
								// when claimed houses are shown, the removal prompt is used
								// instead.
								if ("出售".equals(tv_house_type.getText().toString())) {
									getPromptMessage("批量认领后，您将显示在这些房源中，房源的初始报价是同公司房源报价，认领后可在已认领页面“编辑”处对报价进行修改");
								} else if ("出租".equals(tv_house_type.getText().toString())) {
									getPromptMessage("批量认领后，您将显示在这些房源中。房源的初始租金是同公司房源租金，认领后您可在已认领页面“编辑”处对租金进行修改。");
								}
							}
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 显示确认提示框，确定后执行批量认领或批量解除
	 *
	 * @param message
	 */
	private void getPromptMessage(String message) {
		// After confirmation, the batch task and a quota refresh start together, since claiming or
		// removing changes the remaining quota.
		new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isClaimHouse) {// 批量解除
					new RemoveHousetTask().execute();
				} else {// 批量认领
					new ClaimHousetTask().execute();
				}
				new GetLoupanListTask().execute();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Acts as a toggle with three cases: no popup yet creates and shows one; a showing popup is
	 * dismissed and dropped, so a second tap closes it; an existing but hidden popup is rebuilt
	 * and shown. The tab's text and icon are highlighted while the popup is open.
	 */
	private void showPop(final View contentView, final View clickView, View popView, final ImageView popImageView, final TextView textView) {
		if (mPopView == null) {
			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
				popImageView.setImageResource(R.drawable.screen_lan);
			}
			mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置背景才能点击外部退出
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			// 设置点击外部是否可退出
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(clickView, 0, 0);
			// 更新
			mPopView.update();
			// A tap on popView inside the popup content also closes it.
			popView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			// Dismissal by any route (outside tap, item choice, or a second tab tap) restores the
			// tab's normal colour and icon.
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(R.color.textidentity));
					popImageView.setImageResource(R.drawable.screen_hui);
				}
			});
		} else if (mPopView.isShowing()) {
			// dismiss fires the listener above, so the tab styling resets before the reference is
			// dropped.
			mPopView.dismiss();
			mPopView = null;
		} else {
			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
				popImageView.setImageResource(R.drawable.screen_lan);
			}
			// Dropping the old window means listeners are registered on a fresh PopupWindow each
			// time it is shown.
			mPopView = null;
			mPopView = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置背景才能点击外部退出
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			// 设置点击外部是否可退出
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(clickView, 0, 0);
			// 更新
			mPopView.update();
			popView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(R.color.textidentity));
					popImageView.setImageResource(R.drawable.screen_hui);
				}
			});
		}
	}

	/**
	 * Drives paging. A new page is fetched only when the list has stopped scrolling with its last
	 * row visible, no fetch is running, and fewer rows are loaded than the server total.
	 */
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && mAdapter.getCount() < totalcount) {
				new GetClaimHouseTask().execute();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// Example: 20 items, first visible 12, 8 visible gives 20 >= 20, so the last row
			// counts as reached.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	}

	/**
	 * 类名：获取认领的房源列表任务
	 *
	 */
	class GetClaimHouseTask extends AsyncTask<Void, Void, ClaimHousesRootEntity> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner is shown only for the first page of the claimable list; on later pages
			// and in the claimed view, any dialog another task has already opened is left in
			// place.
			if (!isClaimHouse && !isFinishing() && currentPage == 1){
				mProcessDialog = Utils.showProcessDialog(mContext,"正在加载...");
			}
			isLoading = true;
		}

		@Override
		protected ClaimHousesRootEntity doInBackground(Void... params) {
			ClaimHousesRootEntity result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_GetHouseList");
			map.put("city", mApp.getUserInfo().city);
			map.put("bUserId", mApp.getUserInfo().customerid);
			// The request is built from the selector indexes, e.g. mPostions {1, 0, 2} sends type
			// "yr", saleOrLease "1" and purpose 别墅.
			map.put("type", claimTypeId[mPostions[0]]);
			map.put("purpose", propertytypeId[mPostions[2]]);
			map.put("page", currentPage + "");
			map.put("pageSize", pageSize);
			map.put("newcode", newcode);
			map.put("saleOrLease", houseTypeId[mPostions[1]]);
			try {
				// An empty response or any exception leaves result null, which onPostExecute shows
				// as the reload view.
				String resultStr = AgentApi.getString(map);
				if (!StringUtils.isNullOrEmpty(resultStr)) {
					result = new Gson().fromJson(resultStr, ClaimHousesRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ClaimHousesRootEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()){
				mProcessDialog.dismiss();
			}

			if (result!=null) {
				if ("1".equals(result.getCode())) {
					lv_list_house.setVisibility(View.VISIBLE);
					ll_no_data.setVisibility(View.GONE);
					ll_report_error.setVisibility(View.GONE);

					// Page 1 means a fresh query: earlier rows and any selection are discarded
					// before appending.
					if (currentPage == 1) {
						mHouseList.clear();
						mSelectedList.clear();
					}
					if (result.getData() != null) {
						totalcount = result.getData().getCount();
						ClaimHousesRootEntity.ClaimHouseListEntity listEntity = result.getData();
						if (listEntity.getHouseList()!=null && listEntity.getHouseList().size()>0) {
							lv_list_house.setVisibility(View.VISIBLE);
							mHouseList.addAll(listEntity.getHouseList());
							// Keeps the check-all icon in step with the selection after new rows
							// arrive; after a page-1 reload the selection is empty.
							if (mSelectedList.size() == mHouseList.size()){
								ivCheckAll.setImageResource(R.drawable.select_agent);
							}else {
								ivCheckAll.setImageResource(R.drawable.no_select_agent);
							}
							// With exactly one house loaded, the batch button is hidden.
							if (mHouseList.size() == 1) {
								btClaimHouse.setVisibility(View.GONE);
							} else {
								btClaimHouse.setVisibility(View.VISIBLE);
							}
							mAdapter.notifyDataSetChanged();
							// Example with totalcount 45 and pageSize 20: page 1 leaves 20 rows
							// and currentPage 2, page 2 leaves 40 and 3, page 3 reaches 45 and
							// toasts instead of advancing. If page 1 already holds everything, no
							// toast appears, and the scroll check mAdapter.getCount() < totalcount
							// stops further requests.
							if (mHouseList.size() == totalcount && 1 != currentPage) {
								Utils.toast(mContext, "全部加载完成");
							} else {
								currentPage++;
							}
							isLoading = false;
						} else {
							// A successful response with no houses shows the empty view in place
							// of the list.
							ll_no_data.setVisibility(View.VISIBLE);
							lv_list_house.setVisibility(View.GONE);
						}
					}
				} else {
					// Any code other than "1" shows the server's message and leaves the list as it
					// was.
					Utils.toast(mContext,result.getMessage());
				}
			}else {
				// The reload view is clickable; it reruns GetClaimHouseTask with the current
				// currentPage.
				ll_report_error.setVisibility(View.VISIBLE);
				lv_list_house.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds rows from the activity's shared list and reads activity state (batch mode and tab
	 * labels) on every bind, so notifyDataSetChanged is enough to switch row layouts.
	 */
	public class ClaimHouseAdapter extends BaseAdapter{

		List<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean> values = new ArrayList<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean>();

		public ClaimHouseAdapter(List<ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean> values) {
			this.values = values;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_claim_house, null);
				holder.iv_house_img = (ImageView) convertView.findViewById(R.id.iv_house_img);
				holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
				holder.tv_house_huxing = (TextView) convertView.findViewById(R.id.tv_house_huxing);
				holder.tv_house_title = (TextView) convertView.findViewById(R.id.tv_house_title);
				holder.tv_house_price = (TextView) convertView.findViewById(R.id.tv_house_price);
				holder.btn_claim = (Button) convertView.findViewById(R.id.btn_claim);
				holder.rlCheckHouse = (RelativeLayout)convertView.findViewById(R.id.rl_check_house);
				holder.ivCheckHouse = (ImageView) convertView.findViewById(R.id.iv_check_house);
				holder.rlRemoveEdit = (RelativeLayout) convertView.findViewById(R.id.rl_remove_edit);
				holder.btRemove = (Button) convertView.findViewById(R.id.bt_remove_claim);
				holder.btEdit = (Button) convertView.findViewById(R.id.bt_edit_claim);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In batch mode only the checkbox area is shown; the claim button and the remove/edit
			// area are hidden.
			if(isChooseStatus){
				holder.rlCheckHouse.setVisibility(View.VISIBLE);
				holder.btn_claim.setVisibility(View.INVISIBLE);
				holder.rlRemoveEdit.setVisibility(View.GONE);
				holder.btn_claim.setVisibility(View.INVISIBLE);
			}else{
				holder.rlCheckHouse.setVisibility(View.GONE);
				holder.btn_claim.setVisibility(View.VISIBLE);
				// Outside batch mode, the row buttons follow the claim-state tab label: claimable
				// rows get the claim button, claimed rows get remove and edit.
				if("可认领".equals(tv_could_claim.getText().toString())){
					holder.rlRemoveEdit.setVisibility(View.GONE);
					holder.btn_claim.setVisibility(View.VISIBLE);
				}else{
					holder.rlRemoveEdit.setVisibility(View.VISIBLE);
					holder.btn_claim.setVisibility(View.INVISIBLE);
				}
			}
			final ClaimHousesRootEntity.ClaimHouseListEntity.HouseListBean projinfo = values.get(position);
			// Sale rows show room, hall and area with a per-unit price; lease rows show rent way,
			// room, hall and fitment instead of area.
			if ("出售".equals(tv_house_type.getText().toString())) {
				holder.tv_house_title.setText("[售]" + projinfo.getTitle());
				holder.tv_house_huxing.setText(projinfo.getRoom() + "室" + projinfo.getHall() + "厅" + "  "+ projinfo.getBuildarea() + "㎡");
				holder.tv_house_price.setText(projinfo.getPrice() + projinfo.getPriceType() + "/套");
			}else {
				holder.tv_house_title.setText("[租]" + projinfo.getTitle());
				holder.tv_house_huxing.setText(projinfo.getRentWay() + "  " + projinfo.getRoom() + "室" + projinfo.getHall() + "厅" + "  " + projinfo.getFitMent());
				holder.tv_house_price.setText(projinfo.getPrice() + projinfo.getPriceType());
			}
			holder.tv_house_name.setText("[" + projinfo.getPurpose() + "]" +projinfo.getProjname());
			LoaderImageExpandUtil.displayImage4Chat(projinfo.getTitleimage(), holder.iv_house_img, R.drawable.pic_loading_offline);
			// Rows are recycled, so the checkbox image must be set from the bean's flag on every
			// bind.
			if(!projinfo.showChoice){
				holder.ivCheckHouse.setImageResource(R.drawable.no_select_agent);
			}else{
				holder.ivCheckHouse.setImageResource(R.drawable.select_agent);
			}
			final ViewHolder holder1 = holder;
			holder.rlCheckHouse.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Updates the bean flag, mSelectedList and the header label together. Example:
					// 3 of 20 selected, tapping a fourth shows 已选4个; unselecting down to zero
					// shows 全选.
					if (!projinfo.showChoice) {
						projinfo.showChoice = true;
						holder1.ivCheckHouse.setImageResource(R.drawable.select_agent);
						mSelectedList.add(projinfo);
						if (mSelectedList.size() == mHouseList.size()) {
							ivCheckAll.setImageResource(R.drawable.select_agent);
							tvSurPlusNum.setText("全选(" + mHouseList.size() + "个)");
						} else {
							tvSurPlusNum.setText("已选" + mSelectedList.size() + "个");
						}
					} else {
						projinfo.showChoice = false;
						holder1.ivCheckHouse.setImageResource(R.drawable.no_select_agent);
						mSelectedList.remove(projinfo);
						ivCheckAll.setImageResource(R.drawable.no_select_agent);
						if (mSelectedList.size() == 0) {
							tvSurPlusNum.setText("全选");
						} else {
							tvSurPlusNum.setText("已选" + mSelectedList.size() + "个");
						}
					}
				}
			});
			// Single claim opens ClaimHouseActivity under request code 101; a RESULT_OK return
			// reloads quota and list.
			holder.btn_claim.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ClaimHouseActivity.class);
					intent.putExtra("groupId", projinfo.getGroupId());
					intent.putExtra("saleOrLease", houseTypeId[mPostions[1]]);
					intent.putExtra("projcode", projinfo.getProjcode());
					intent.putExtra("buildarea", projinfo.getBuildarea());
					startActivityForResult(intent, 101);
				}
			});
			holder.btEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EditHouseActivity.class);
					intent.putExtra("groupId", projinfo.getGroupId());
					intent.putExtra("saleOrLease", houseTypeId[mPostions[1]]);
					intent.putExtra("projcode", projinfo.getProjcode());
					intent.putExtra("buildarea", projinfo.getBuildarea());
					startActivityForResult(intent, 101);
				}
			});
			holder.btRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's group id; RemoveHousetTask uses the parameter only when
					// mSelectedList is empty, which holds outside batch mode after a page-1
					// reload.
					new RemoveHousetTask().execute(projinfo.getGroupId());
					new GetLoupanListTask().execute();
				}
			});
			// Tapping a row outside its buttons opens the house's detail link in the in-app
			// browser.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent inten = new Intent(mContext, BangBrowserActivity.class);
					inten.putExtra("wapUrl", projinfo.getDetailLinkUrl());
					startActivity(inten);
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView iv_house_img,ivCheckHouse;
			TextView tv_house_name, tv_house_huxing, tv_house_title, tv_house_price;
			Button btn_claim,btEdit, btRemove;
			RelativeLayout rlCheckHouse,rlRemoveEdit;
		}
	}

	/**
	 * Fetches the agent's project binding data, parsed from XML into QueryResult2, and uses its
	 * unclaim field as the remaining claim quota.
	 */
	class GetLoupanListTask extends AsyncTask<Void, Void, QueryResult2<FYSearchLoupan>>{
		private Dialog mDialog;
		StringBuffer sb;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()){
				mDialog = Utils.showProcessDialog(mContext,"正在加载...");
			}
		}

		@Override
		protected QueryResult2<FYSearchLoupan> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetProjectBindList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			QueryResult2<FYSearchLoupan> result = null;
			try {
				result = AgentApi.getQueryResult2ByPullXml(map, "projectbindlist", FYSearchLoupan.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<FYSearchLoupan> result) {
			super.onPostExecute(result);
			if (mDialog!=null && mDialog.isShowing() && !isFinishing()){
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					if(!StringUtils.isNullOrEmpty(result.unclaim)){
						// An empty unclaim field is treated as zero quota.
						surplusClaimNum = Integer.parseInt(result.unclaim);
					}else{
						surplusClaimNum=0;
					}
					tvSurPlusNum.setText("剩余认领房源数: "+ surplusClaimNum);
					// Zero quota greys the batch button; the click handler separately refuses to
					// act when surplusClaimNum is 0.
					if(surplusClaimNum == 0){
						btClaimHouse.setBackgroundColor(getResources().getColor(R.color.blue_no_input));
					}else {
						btClaimHouse.setBackgroundColor(getResources().getColor(R.color.blue_button_bg));
					}
				} else {
					if (!StringUtils.isNullOrEmpty(result.message))
						Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

		/**
		 * Closes this task's own dialog when the task is cancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog!=null && mDialog.isShowing() && !isFinishing()){
				mDialog.dismiss();
			}
		}
	}
//批量认领
	private class ClaimHousetTask extends AsyncTask<Void,Void,AddDeptEntity>{
		/**
		 * Built on the UI thread in onPreExecute, so doInBackground sends a fixed string even if
		 * the selection changes meanwhile.
		 */
		private String groupIdStrs = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()){
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
			// Closing the progress dialog cancels the task, so onPostExecute is skipped and
			// onCancelled runs instead.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ClaimHousetTask.this.cancel(true);
				}
			});
			// Joins the ids, e.g. A, B, C gives "A,B,C," and the trim below gives "A,B,C"; the
			// click handler starts this task only with a non-empty selection, since trimming an
			// empty string would throw.
			for (int i = 0; i < mSelectedList.size(); i++) {
				groupIdStrs += mSelectedList.get(i).getGroupId() + ",";
			}
			groupIdStrs = groupIdStrs.substring(0, groupIdStrs.length() - 1);
		}

		@Override
		protected AddDeptEntity doInBackground(Void... params) {
			AddDeptEntity mEntity = null;
			try {
				Map<String,String> pairs= new HashMap<String, String>();
				pairs.put("messagename","jjy_ClaimHouse");
				pairs.put("city",mApp.getUserInfo().city);
				pairs.put("bUserId",mApp.getUserInfo().customerid);
				// The batch request sends fixed "0" values for price, projcode and buildarea, the
				// fields a single claim supplies per house, and marks itself with isBatchDeal.
				pairs.put("price","0");
                pairs.put("saleOrLease", houseTypeId[mPostions[1]]);
				pairs.put("groupIdStrs", groupIdStrs);
				pairs.put("projcode","0");
				pairs.put("buildarea","0");
				pairs.put("isBatchDeal","true");
				String json = AgentApi.getString(pairs);
				if (!StringUtils.isNullOrEmpty(json)){
					mEntity = new Gson().fromJson(json,AddDeptEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(AddDeptEntity result) {
			// A cancelled task leaves the screen untouched.
			if (!isCancelled()){
				mProcessDialog.dismiss();
				isChooseStatus = false;
				mAdapter.notifyDataSetChanged();
				if (result != null) {
					if ("1".equals(result.code)) {
						// 1认领成功
								currentPage = 1;
								btClaimCancel.setVisibility(View.GONE);
								rlCheckAll.setVisibility(View.GONE);
								ll_could_claim.setEnabled(true);
								ll_house_type.setEnabled(true);
								ll_choose_house.setEnabled(true);
								ll_propertytype.setEnabled(true);
								isChooseStatus = false;
								new GetClaimHouseTask().execute();
								Utils.toast(mContext,result.message);
					} else {
						// On failure the filters are unlocked but the page is not reloaded, so the
						// selection stays.
						Utils.toast(mContext,result.message);
						btClaimCancel.setVisibility(View.GONE);
						rlCheckAll.setVisibility(View.GONE);
						ll_could_claim.setEnabled(true);
						ll_house_type.setEnabled(true);
						ll_choose_house.setEnabled(true);
						ll_propertytype.setEnabled(true);
					}
				} else {
					Utils.toastFailNet(mContext);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}
	//批量解除
	private class RemoveHousetTask extends AsyncTask<String,Void,AddDeptEntity>{
		private String groupId = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()){
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					RemoveHousetTask.this.cancel(true);
				}
			});
			// Joins the selected ids the same way as ClaimHousetTask; with nothing selected
			// groupId stays empty until doInBackground takes the parameter.
			if (mSelectedList.size() != 0 && mSelectedList!=null) {
				for (int i = 0; i < mSelectedList.size(); i++) {
					groupId += mSelectedList.get(i).getGroupId() + ",";
				}
				groupId = groupId.substring(0, groupId.length() - 1);
			}else {
				mSelectedList.clear();
			}
		}

		@Override
		protected AddDeptEntity doInBackground(String... params) {
			AddDeptEntity mEntity = null;
			try {
				Map<String,String> pairs= new HashMap<String, String>();
				// An empty selection means single mode, so the id comes from the execute argument.
				if (mSelectedList.size() == 0) {
					groupId = params[0];
				}
				pairs.put("messagename","jjy_UnClaimHouse");
				pairs.put("city",mApp.getUserInfo().city);
				pairs.put("bUserId",mApp.getUserInfo().customerid);
				pairs.put("saleOrLease", houseTypeId[mPostions[1]]);
				pairs.put("groupIdStrs", groupId);
				String json = AgentApi.getString(pairs);
				if (!StringUtils.isNullOrEmpty(json)){
					mEntity = new Gson().fromJson(json,AddDeptEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mEntity;
		}

		@Override
		protected void onPostExecute(AddDeptEntity result) {
			if (!isCancelled()){
				if (result != null) {
					if ("1".equals(result.code)) {
						// On success the dialog is left open: in the claimed view isClaimHouse is
						// true, so the reload does not open its own dialog, and its onPostExecute
						// dismisses this one.
						currentPage = 1;
						btClaimCancel.setVisibility(View.GONE);
						rlCheckAll.setVisibility(View.GONE);
						ll_could_claim.setEnabled(true);
						ll_house_type.setEnabled(true);
						ll_choose_house.setEnabled(true);
						ll_propertytype.setEnabled(true);
						isChooseStatus = false;
						mAdapter.notifyDataSetChanged();
						new GetClaimHouseTask().execute();
						// mSelectedList still holds the pre-reload selection at this point, so its
						// size tells a single removal from a batch one.
						if (mSelectedList.size() == 0) {
							Utils.toast(mContext,"解除成功");
						} else {
							Utils.toast(mContext, "批量解除成功");
						}
					} else {
						Utils.toast(mContext, result.message);
						// On failure nothing reloads, so the dialog must be closed here.
						mProcessDialog.dismiss();
					}
				} else {
					Utils.toastFailNet(mContext);
					mProcessDialog.dismiss();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only this specific result code from the picker carries projname and newcode extras.
			if (resultCode == 1110000) {
				projname = data.getStringExtra("projname");
				// Choosing 不限 clears the project filter by resetting the caption and sending
				// newcode "0".
				if ("不限".equals(projname)) {
					tv_choose_house.setText("楼盘");
					newcode="0";
				} else {
					tv_choose_house.setText(projname);
					newcode = data.getStringExtra("newcode");
				}
				currentPage = 1;
				new GetClaimHouseTask().execute();
			}
			break;
		case 101://认领或编辑房源后返回
			// A claim or edit changes both the quota and the list, so both are reloaded from page
			// 1.
			if (resultCode == RESULT_OK) {
				currentPage = 1;
				new GetLoupanListTask().execute();
				new GetClaimHouseTask().execute();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 页面来源相关：取出上个页面和上上个页面的名称，记录当前页面的进入
	 *
	 * @param curPageName 当前页面名称
	 */
	private void tongjiPageSourceAndEnterTime( String curPageName) {
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);//得到上个页面的名称
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);//得到上上个页面的名称
		FUTAnalytics.recordPageStart(this, curPageName, referPageName,reReferPageName);

	}
	/**
	 * 添加页面名称 方便使用统计方法
	 */
	@Override
	public String getPageName() {
		// mPostions[0] is always 0 or 1, and the two claim ids are "kr" and "yr", so a name is
		// always found.
		String pageName = null;
		    if ("kr".equals(claimTypeId[mPostions[0]])) {
				pageName = "fygw_krl^lb_jingjiapp";
			} else if ("yr".equals(claimTypeId[mPostions[0]])) {
				pageName = "fygw_yrl^lb_jingjiapp";

			}
		return pageName;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the recordPageStart in onResume; switching claim state runs the same
		// end-and-start pair.
		FUTAnalytics.recordPageEnd();
	}
	@Override
	protected void onResume() {
		super.onResume();
		tongjiPageSourceAndEnterTime(getPageName());
	}
}
