/*
 * Shows a paged list of rental payment records fetched from the server and lets the user filter
 * it. Filters come from a pay-status pop menu, two date pickers, and a search screen that returns
 * through onActivityResult. The filter values live in public string fields next to a page counter.
 * Each filter change resets page to 1, clears mDatas and starts a MyAsyncTask, whose onPostExecute
 * either replaces or extends the list and advances page. A footer row loads later pages, a row tap
 * opens a contract detail screen chosen by signtype, and each row's follow button opens a
 * follow-up screen for that record.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.RentalPayInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EB_Rent_ZWServiceListActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener {

	private TextView mTvBack;
	private TextView mTvTitle;
	private LinearLayout mLlSearch;
	private RelativeLayout mRlPayStatus;
	private RelativeLayout mRlPayStart;
	private RelativeLayout mRlPayEnd;
	private NewPullToRefreshListView mLvData;
	private LinearLayout mLlError;
	private LinearLayout mLlNoData;
	private LinearLayout mLlAll;
	private TextView mTvMore;
	private TextView mTvNoData;
	private ProgressBar mPbLoading;
	private Dialog mDialog;
	/**
	 * 0 while no pop menu is open, otherwise the line of the open menu; showFragmentMenu uses it
	 * to close the menu when the same line is requested again.
	 */
	private int mCurrentLine = 0;
	/**
	 * Pop menu labels; their indexes match the values put into mSelect: 0 sends IsReceiveAll "", 1
	 * sends "0", 2 sends "1".
	 */
	private String mPayStatus[] = { "全部", "未收齐", "已收齐" };
	/**
	 * Selection handed to the pop menu; getSelect seeds it with 0, and initSearch inserts the
	 * searched status at index 0, so the newest choice is always first.
	 */
	private ArrayList<Integer> mSelect = null;
	private View mLlShadow;
	private View footmore;
	private FragmentTransaction mFragmentTransaction;
	private PopMenuFragment mPopMenuFragment = null;
	private ZWServiceAdapter mAdapter;
	/**
	 * Most recently started load; onPostExecute drops results from any other task, and the footer
	 * click checks its status so two loads never overlap.
	 */
	private MyAsyncTask mTask;
	private List<RentalPayInfo> mDatas;
	/**
	 * Next page index to request; it starts at 1, rises only after a successful non-empty load,
	 * and is reset to 1 by every filter change.
	 */
	private int page = 1;
	/**
	 * Total record count reported by the server; compared with PAGE_SIZE * page to decide whether
	 * the load-more footer stays.
	 */
	private int count = 0;
	/**
	 * True after search results are applied; the next date or status change first calls
	 * initDefault, so the search filters are dropped before the single new filter is set.
	 */
	private boolean isDefault = false;
	/**
	 * Chooses the empty-result text: one message after a search, another otherwise.
	 */
	private boolean isSearch = false;
	private RelativeLayout mRlHeader;
	public static final int SEARCH_REQUEST = 998;
	public static final int SEARCH_RESULT = 999;
	/**
	 * Request filter values, sent verbatim as parameters of the same names; an empty string means
	 * no filter on that field.
	 */
	public String TradeRentContractID, ContractNumber, HouseID, District, ComArea, ProjName, UserRealName, CustomerName,
			CustomerPhone, IsReceiveAll, STime, ETime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eb_rent_zwservice_list);
		initView();
		mTvTitle.setText("租金催收");
		// The header row is shown only when the launching intent carries "ishome" equal to "home".
		String from=getIntent().getStringExtra("ishome");
		if("home".equals(from)){
			mRlHeader.setVisibility(View.VISIBLE);
		}else{
			mRlHeader.setVisibility(View.GONE);
		}
		// initData must run first because it creates mSelect, mDatas and the adapter; initDefault
		// then sets every filter to "" so the first request holds no null values.
		initData();
		initDefault();
		registerListener();
		new MyAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	private void initView() {
		// The footer is inflated once and reused; onPostExecute adds and removes it, and the item
		// click recognises it by equality with the clicked view.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		mTvMore = (TextView) footmore.findViewById(R.id.tv_more);
		mTvMore.setText("点击加载");
		mPbLoading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		mPbLoading.setVisibility(View.GONE);
		mTvBack = (TextView) findViewById(R.id.tv_header_left_dianshang);
		mLlSearch = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
		mTvTitle = (TextView) findViewById(R.id.tv_title_dianshang);
		mRlPayStatus = (RelativeLayout) findViewById(R.id.rl_pay_status);
		mRlPayStart = (RelativeLayout) findViewById(R.id.rl_pay_start_date);
		mRlPayEnd = (RelativeLayout) findViewById(R.id.rl_pay_end_date);
		mLvData = (NewPullToRefreshListView) findViewById(R.id.lv_data);
		mLlNoData = (LinearLayout) findViewById(R.id.ll_nodata);
		mLlError = (LinearLayout) findViewById(R.id.ll_error);
		mLlAll = (LinearLayout) findViewById(R.id.ll_all);
		mTvNoData = (TextView) findViewById(R.id.tv_nodata);
		mLlShadow = findViewById(R.id.ll_report_zhezhao);
		mRlHeader=(RelativeLayout) findViewById(R.id.rent_diangshang_title);
	}

	private void initData() {
		getSelect();
		mDatas = new ArrayList<RentalPayInfo>();
		mAdapter = new ZWServiceAdapter();
		mLvData.setAdapter(mAdapter);
	}

	private void initDefault() {
		// Resets filters, page and isSearch, but leaves mDatas and isDefault to the caller.
		isSearch = false;
		page = 1;
		TradeRentContractID = "";
		ContractNumber = "";
		HouseID = "";
		District = "";
		ComArea = "";
		ProjName = "";
		UserRealName = "";
		CustomerName = "";
		CustomerPhone = "";
		IsReceiveAll = "";
		STime = "";
		ETime = "";
	}

	private void registerListener() {
		mTvBack.setOnClickListener(this);
		mLlSearch.setOnClickListener(this);
		mRlPayStatus.setOnClickListener(this);
		mRlPayStart.setOnClickListener(this);
		mRlPayEnd.setOnClickListener(this);
		mLlShadow.setOnClickListener(this);
		mLlError.setOnClickListener(this);
		mLvData.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_left_dianshang:
			finish();
			break;
		case R.id.ll_header_right_dianshang:
			Intent intent_search = new Intent(mContext, EB_Rent_ZWServiceSearchActivity.class);
			startActivityForResult(intent_search, SEARCH_REQUEST);
			break;
		case R.id.rl_pay_status:
			showDialog(mPayStatus, "收款状态");
			break;
		case R.id.rl_pay_start_date:
			// On a picked date, any search filters are cleared first, then STime is set, the list
			// is emptied and page 1 is reloaded; the end-date picker below does the same for
			// ETime.
			new CheckTimeDialog.Builder(mContext, new CheckTimeDialog.CheckTimeListener() {
				@Override
				public void callBack(String date) {
					if (isDefault) {
						initDefault();
					}
					isDefault = false;
					STime = date;
					page = 1;
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
					new MyAsyncTask().execute();
				}
			}, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd", STime).show();
			break;
		case R.id.rl_pay_end_date:
			new CheckTimeDialog.Builder(mContext, new CheckTimeDialog.CheckTimeListener() {
				@Override
				public void callBack(String date) {
					if (isDefault) {
						initDefault();
					}
					isDefault = false;
					ETime = date;
					page = 1;
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
					new MyAsyncTask().execute();
				}
			}, CheckTimeDialog.ONLY_DATE, "yyyy-MM-dd", ETime).show();
			break;
		// Retry reuses the current page and filters, so a failed first load asks for page 1 again.
		case R.id.ll_error:
			new MyAsyncTask().execute();
			break;
		case R.id.ll_report_zhezhao:
			dismissPopFragment();
			break;
		}
	}

	@Override
	public void handlerRightBtn() {
		
	}

	@Override
	public void handlerMiddle() {

	}

	@Override
	public void handlerRightBtn2() {
		// Same action as tapping the search area in onClick.
		Intent intent_search = new Intent(mContext, EB_Rent_ZWServiceSearchActivity.class);
		startActivityForResult(intent_search, SEARCH_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only SEARCH_RESULT from the search screen is applied; any other result leaves the
		// current list and filters untouched.
		if (requestCode == SEARCH_REQUEST && resultCode == SEARCH_RESULT) {
			// The adapter is detached while mDatas is cleared and the filters rebuilt, then
			// reattached before the load starts.
			mLvData.setAdapter(null);
			initDefault();
			page = 1;
			mDatas.clear();
			Bundle bundle = data.getExtras();
			initSearch(bundle);
			mLvData.setAdapter(mAdapter);
			new MyAsyncTask().execute();
			// Set after execute, yet still before onPostExecute reads isSearch, because that
			// callback is posted to the UI thread after this method returns.
			isDefault = true;
			isSearch = true;
		}
	}

	private void initSearch(Bundle bundle) {
		page = 1;
		// The area value is split on five spaces, an em dash and five spaces; part 0 becomes
		// District and part 1 ComArea, and "不限" on either side clears that part. For example, "A
		// —     不限" gives District "A" and ComArea "".
		String sf = bundle.getString("area");
		if ("区县     —     商圈".equals(sf) || "不限     —     不限".equals(sf)) {
			District = "";
			ComArea = "";
		} else {
			if ("不限".equals(sf.split("     —     ")[0])) {
				District = "";
			} else {
				District = sf.split("     —     ")[0];
			}
			if ("不限".equals(sf.split("     —     ")[1])) {
				ComArea = "";
			} else {
				ComArea = sf.split("     —     ")[1];
			}
		}
		String payStart = bundle.getString("payStart");
		// When the value equals this literal, STime keeps the "" that initDefault set; otherwise
		// the chosen date is used. payEnd below works the same way.
		if(!"请选择应收款的起期".equals(payStart)){
			STime = payStart;
		}
		String payEnd = bundle.getString("payEnd");
		if(!"请选择应收款的止期".equals(payEnd)){
			ETime = payEnd;
		}
		String payStatus = bundle.getString("payStatus");
		// The status text maps to IsReceiveAll, and its label index is pushed to the front of
		// mSelect so the pop menu preselects it; for example, "未收齐" gives "0" and index 1.
		if ("请选择收款状态".equals(payStatus)||"全部".equals(payStatus)) {
			IsReceiveAll = "";
			mSelect.add(0, 0);
		}else if("未收齐".equals(payStatus)){
			IsReceiveAll = "0";
			mSelect.add(0, 1);
		}else if("已收齐".equals(payStatus)){
			IsReceiveAll = "1";
			mSelect.add(0, 2);
		}
		// Each remaining text field follows one rule: equal to its listed literal means no filter
		// (""), otherwise the value is copied unchanged.
		String contractId=bundle.getString("contractId");
		if("请输入合同流水号".equals(contractId)){
			TradeRentContractID="";
		}else{
			TradeRentContractID=contractId;
		}
		String contractNum=bundle.getString("contractNum");
		if("请输入合同编号".equals(contractNum)){
			ContractNumber="";
		}else{
			ContractNumber=contractNum;
		}
		String houseId=bundle.getString("houseId");
		if("请输入合房源编号".equals(houseId)){
			HouseID="";
		}else{
			HouseID=houseId;
		}
		String projName=bundle.getString("projName");
		if("请输入楼盘名称".equals(projName)){
			ProjName="";
		}else{
			ProjName=projName;
		}
		String userName=bundle.getString("userName");
		if("请输入租房顾问姓名".equals(userName)){
			UserRealName="";
		}else{
			UserRealName=userName;
		}
		String customerName=bundle.getString("customerName");
		if("请输入租客姓名".equals(customerName)){
			CustomerName="";
		}else{
			CustomerName=customerName;
		}
		String customerPhone=bundle.getString("customerPhone");
		if("请输入租客电话".equals(customerPhone)){
			CustomerPhone="";
		}else{
			CustomerPhone=customerPhone;
		}
	}

	private void showDialog(String[] s, String title) {
		ArrayList<MenuItem> chakanlouceng = new ArrayList<MenuItem>();
		for (int i = 0; i < s.length; i++) {
			MenuItem item = new MenuItem();
			item.setName(s[i]);
			chakanlouceng.add(item);
		}
		SparseArray<Integer> viewMaps = new SparseArray<Integer>();
		viewMaps.put(0, R.drawable.line_null);
		viewMaps.put(1, R.drawable.line_null);

		if ("收款状态".equals(title)) {
			showFragmentMenu(chakanlouceng, 1, viewMaps, title, mSelect, 1);
		}
	}

	public void showFragmentMenu(ArrayList<MenuItem> mMenuItems, int position, SparseArray<Integer> viewMaps,
			String title, ArrayList<Integer> mPopSelects, int line) {
		// Asking for the open line again acts as a toggle and closes it; a menu on another line is
		// closed before the new one opens.
		if (mCurrentLine == line) {
			dismissPopFragment();
			return;
		} else if (mPopMenuFragment != null) {
			dismissPopFragment();
		}
		mCurrentLine = line;
		try {
			mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
			if (mPopMenuFragment != null) {
				mFragmentTransaction.remove(mPopMenuFragment);
				mPopMenuFragment = null;
			}
			mPopMenuFragment = PopMenuFragment.getInstance_zm();
			if (line == 1) {
				mPopMenuFragment.setMenuItems(mMenuItems, position, viewMaps, title, line);
			}
			if (mPopSelects == null) {
				mPopMenuFragment.setSelection(null);
			} else {
				mPopMenuFragment.setSelection(mPopSelects);
			}
			mPopMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
			// commitAllowingStateLoss lets the commit run even after state is saved; the shadow
			// view is then shown so a tap outside the menu reaches onClick and dismisses it.
			mFragmentTransaction.replace(R.id.popFragment, mPopMenuFragment).commitAllowingStateLoss();
			mLlShadow.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing while no menu is open; resetting mCurrentLine to 0 makes the next
	 * showFragmentMenu call open instead of toggle.
	 */
	private void dismissPopFragment() {
		if (mPopMenuFragment != null) {
			mFragmentTransaction = getSupportFragmentManager().beginTransaction();
			mFragmentTransaction.remove(mPopMenuFragment).commitAllowingStateLoss();
			mLlShadow.setVisibility(View.GONE);
			mPopMenuFragment = null;
			mCurrentLine = 0;
		}
	}

	class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

		@Override
		public void getSelects(ArrayList<Integer> mPopSelects, int line) {

		}

		@Override
		public void getSelects(ArrayList<Integer> mPopSelects, int line, String title) {

		}

		@SuppressWarnings("rawtypes")
		@Override
		public void getValue(ArrayList values, String title, int line) {
			dismissPopFragment();
			if (isDefault) {
				initDefault();
			}
			isDefault = false;
			switch (line) {
			case 1:
				if ("已收齐".equals(values.get(0))) {
					IsReceiveAll = "1";
				} else if ("未收齐".equals(values.get(0))) {
					IsReceiveAll = "0";
				} else if ("全部".equals(values.get(0))) {
					IsReceiveAll = "";
				}
				break;
			}
			page = 1;
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			new MyAsyncTask().execute();
		}
	}

	/**
	 * Starts the selection at index 0, so the first label is preselected.
	 */
	private void getSelect() {
		mSelect = new ArrayList<Integer>();
		mSelect.add(0, 0);
	}

	/**
	 * Hides the error view, the empty view and the list; the next two helpers each show exactly
	 * one of the first two.
	 */
	private void getAllGone() {
		mLlError.setVisibility(View.GONE);
		mLlNoData.setVisibility(View.GONE);
		mLvData.setVisibility(View.GONE);
	}

	private void getErrorVisible() {
		mLlError.setVisibility(View.VISIBLE);
		mLlNoData.setVisibility(View.GONE);
		mLvData.setVisibility(View.GONE);
	}

	private void getNoDataVisible() {
		mLlError.setVisibility(View.GONE);
		mLlNoData.setVisibility(View.VISIBLE);
		mLvData.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open pop menu and consumes the key; only without a menu does it
		// reach the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mPopMenuFragment != null)) {
			dismissPopFragment();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes the menu, then gets the default handling.
		dismissPopFragment();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the menu on pause keeps it and its shadow from remaining when the screen
		// returns.
		dismissPopFragment();
	}

	public class MyAsyncTask extends AsyncTask<Void, Void, QueryResult2<RentalPayInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread as the task starts, so the newest task is the one onPostExecute
			// accepts.
			mTask = this;
			// Page 1 shows a blocking progress dialog unless one is already showing or the
			// activity is finishing; later pages keep the list visible and rely on the footer's
			// progress bar.
			if (page == 1) {
				if (mDialog == null || !mDialog.isShowing()) {
					if (!isFinishing()) {
						mDialog = Utils.showProcessDialog(mContext, "正在加载...");
					}
				}
			} else {
				getAllGone();
				mLvData.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			getErrorVisible();
		}

		@Override
		protected QueryResult2<RentalPayInfo> doInBackground(Void... params) {
			// Builds the request from paging values, the user's city, agent id and verify code,
			// and every filter; any exception leaves result null, which onPostExecute treats as a
			// network error.
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<RentalPayInfo> result = null;
			try {
				map.put("messagename", "GetRentalList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("pageIndex", "" + page);
				map.put("pageSize", "" + AgentConstants.PAGE_SIZE);
				map.put("TradeRentContractID", TradeRentContractID);
				map.put("ContractNumber", ContractNumber);
				map.put("HouseID", HouseID);
				map.put("District", District);
				map.put("ComArea", ComArea);
				map.put("ProjName", ProjName);
				map.put("UserRealName", UserRealName);
				map.put("CustomerName", CustomerName);
				map.put("CustomerPhone", CustomerPhone);
				map.put("IsReceiveAll", IsReceiveAll);
				map.put("STime", STime);
				map.put("ETime", ETime);
				UtilsLog.d("TTTTTT","District = "+District+",ComArea = " + ComArea+",Stime = "+STime+",ETime = "+ETime
						+",TradeRentContractID = "+TradeRentContractID+",ContractNumber= "+ContractNumber
						+",HouseId = "+HouseID+",Proj + "+ProjName+",UserName = "+UserRealName+",CN = "
						+CustomerName+",CP="+CustomerPhone);
				// Parses the response items under the "rentalpayinfoitemdto" element into
				// RentalPayInfo objects.
				result = AgentApi.getQueryResult2ByPullXml(map, "rentalpayinfoitemdto", RentalPayInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<RentalPayInfo> result) {
			super.onPostExecute(result);
			// Results from a task that is no longer the latest are dropped, so an older response
			// cannot overwrite a newer filter's list.
			if (this != mTask) {
				return;
			}
			mLlAll.setVisibility(View.VISIBLE);
			if (isCancelled()) {
				if (page == 1) {
					getErrorVisible();
				}
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (null != result) {
					// result "1" means success; if count fails to parse, it keeps its previous
					// value.
					if ("1".equals(result.result)) {
						try {
							count = Integer.valueOf(result.count);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (count > 0) {
							mLlError.setVisibility(View.GONE);
							mLlNoData.setVisibility(View.GONE);
							mLvData.setVisibility(View.VISIBLE);
							// Footer rule: a short page removes it, and a full page adds it only
							// while count > PAGE_SIZE * page. With a page size of 20 and count 45,
							// a full page 2 keeps it (45 > 40); page 3 returns 5 rows and removes
							// it.
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (mLvData.getFooterViewsCount() > 0) {
									mLvData.removeFooterView(footmore);
								}
							} else {
								if (mLvData.getFooterViewsCount() < 1
										&& count > AgentConstants.PAGE_SIZE * page) {
									mLvData.addFooterView(footmore);
								} else if (count <= AgentConstants.PAGE_SIZE * page) {
									mLvData.removeFooterView(footmore);
								}
								mTvMore.setText("点击加载");
								mPbLoading.setVisibility(View.GONE);
							}
							// Page 1 replaces mDatas with the result list and sets the adapter
							// again; later pages append to the existing list.
							if (page == 1) {
								if (result.getList().size() < AgentConstants.PAGE_SIZE) {
									if (mLvData.getFooterViewsCount() > 0) {
										mLvData.removeFooterView(footmore);
									}
								} else {
									if (mLvData.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
										mLvData.addFooterView(footmore);
									}
									mTvMore.setText("点击加载");
									mPbLoading.setVisibility(View.GONE);
								}
								mDatas = result.getList();
								mLvData.setAdapter(mAdapter);
								mLvData.onRefreshComplete();
							} else if (page > 1) {
								mTvMore.setText("点击加载");
								mPbLoading.setVisibility(View.GONE);
								mDatas.addAll(result.getList());
							}
							mAdapter.notifyDataSetChanged();
							// page advances only after a successful non-empty load, so a retry
							// after a failure requests the same page.
							page++;
						} else if (count == 0) {
							getNoDataVisible();
							if(isSearch){
								mTvNoData.setText("无搜索结果");
							}else{
								mTvNoData.setText("暂无记录");
							}
						}
					} else {
						// The server's message is shown; on page 1 the error view replaces the
						// list, on later pages the footer text becomes a retry prompt, and a tap
						// on it reloads the same page.
						Utils.toast(mContext, result.message);
						if (page == 1) {
							getErrorVisible();
						} else {
							mTvMore.setText("加载失败，点击重试");
							mPbLoading.setVisibility(View.GONE);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					if (page == 1) {
						getErrorVisible();
					} else {
						mTvMore.setText("加载失败，点击重试");
						mPbLoading.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// A footer tap loads the next page unless the latest task has not finished, which
			// blocks duplicate requests.
			if (footmore.equals(arg1)) {
				if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
					return;
				}
				mPbLoading.setVisibility(View.VISIBLE);
				mTvMore.setText("正在加载更多...");
				new MyAsyncTask().execute();

			} else {
				// the list's refresh header takes position 0
				RentalPayInfo infoItem = mDatas.get(position - 1);
				// signtype "1" opens one contract detail screen, and "0" opens the other with
				// "form" set to "ZWService"; an empty or other value only shows a failure toast.
				String tradeId = infoItem.tradeid;
				String sf = infoItem.signtype;
				if (TextUtils.isEmpty(sf)) {
					Utils.toast(mContext, "合同信息查询失败，请稍后再试");
				} else if ("1".equals(sf)) {
					Intent intent = new Intent(EB_Rent_ZWServiceListActivity.this, EB_Rent_JuJianContractDetailActivity.class);
					intent.putExtra("tradeId", tradeId);
					startActivity(intent);
				} else if ("0".equals(sf)) {
					Intent intent = new Intent(EB_Rent_ZWServiceListActivity.this, EB_Rent_ContractDetailActivity.class);
					intent.putExtra("tradeId", tradeId);
					intent.putExtra("form", "ZWService");
					startActivity(intent);
				} else {
					Utils.toast(mContext, "合同信息查询失败，请稍后再试");
				}
			}
		}
	};

	/**
	 * Caches one row's text views; it is stored as the row's tag so recycled rows skip the
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView mTvPropertyAddress;
		TextView mTvPayNumber;
		TextView mTvPayDate;
		TextView mTvPayMoney;
		TextView mTvPayStatus;
		TextView mTvFollow;
	}

	private class ZWServiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the mDatas field on every call, so when onPostExecute reassigns the list, the
			// adapter shows the new one.
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.eb_zw_item, null);
				holder.mTvPropertyAddress = (TextView) convertView.findViewById(R.id.tv_property_address_item);
				holder.mTvPayNumber = (TextView) convertView.findViewById(R.id.tv_pay_number_item);
				holder.mTvPayDate = (TextView) convertView.findViewById(R.id.tv_pay_date_item);
				holder.mTvPayMoney = (TextView) convertView.findViewById(R.id.tv_pay_money_item);
				holder.mTvPayStatus = (TextView) convertView.findViewById(R.id.tv_pay_status_item);
				holder.mTvFollow = (TextView) convertView.findViewById(R.id.tv_follow_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The follow listener is recreated on each bind, so a recycled row always opens the
			// record it currently shows.
			final RentalPayInfo rentalPayInfo = mDatas.get(position);
			holder.mTvPropertyAddress.setText(rentalPayInfo.propertyaddress);
			holder.mTvPayNumber.setText(rentalPayInfo.payno);
			holder.mTvPayDate.setText(rentalPayInfo.paytimestr);
			holder.mTvPayMoney.setText(rentalPayInfo.paymentstr);
			// Only "1" shows 已收齐; any other value, null included, shows 未收齐.
			if ("1".equals(rentalPayInfo.isreceiveall)) {
				holder.mTvPayStatus.setText("已收齐");
			} else {
				holder.mTvPayStatus.setText("未收齐");
			}
			holder.mTvFollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EB_Rent_ZWServiceListActivity.this,
							EB_Rent_ZWServiceFollowInfoActivity.class);
					// The whole RentalPayInfo is passed as an intent extra, so the follow screen
					// receives the row's full record.
					intent.putExtra("item", rentalPayInfo);
					startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
