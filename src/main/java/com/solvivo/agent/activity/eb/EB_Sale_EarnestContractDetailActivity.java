/*
 * Shows the detail screen for one deposit contract. getData reads the trade id and number from the
 * launching Intent, then IntentContraceDetailAsyncTask fetches the contract through AgentApi. On
 * success that task fills the header text views and starts two paged list fetches: YBPayAsyncTask
 * for collection records and DKRecordASycnTask for draw records. Each list keeps its own data
 * list, page index, loading flag and footer row; tapping the footer requests the next page, and
 * after each page the list is resized to the full height of its rows. The collect button opens
 * EB_Sale_CommCollectActivity for a result, and a successful return reloads the collection list
 * from page 1.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdfdemo.AsyncTask;
import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.PurposeCollectionRecord;
import com.solvivo.agent.entity.PurposeContract;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inner tasks and adapters read and write this activity's fields directly, and their onPreExecute
 * and onPostExecute callbacks run on the UI thread, so the page and flag fields are only changed
 * there.
 */
public class EB_Sale_EarnestContractDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from mPurposeContractDetailDTO in the detail task's onPostExecute, one field per
	 * view.
	 */
	private TextView tv_trade_contract_num, tv_trade_contract_current_state, tv_trade_contract_fy_num,
			tv_trade_contract_wy_address, tv_trade_contract_ky_num, tv_trade_contract_custom_name,
			tv_trade_contract_custom_phone, tv_trade_contract_yx_money;
	private LinearLayout lly_trade_contract_yb_pay, lly_trade_contract_dk_record;
	/**
	 * Assigned only when the detail request returns result "1"; the collect button reads its
	 * depositmoney.
	 */
	private PurposeContract mPurposeContractDetailDTO;
	private ListView lv_yb_pay, lv_dk_record;
	private TextView tv_trade_contract_yx_title;
	/**
	 * Each list is replaced by the server's list when page 1 arrives and appended to on later
	 * pages; the adapters index into these fields at bind time.
	 */
	private List<PurposeCollectionRecord> ybDatas, dkDatas;
	private YBPayAdapter yb_adapter;
	private DKRecordAdapter dk_adapter;
	private ProgressBar pb_loading, pb_loading_dk;
	private TextView tv_more, tv_more_dk, yb_pay_text, dk_record_text;
	/**
	 * Two footers inflated from the same layout, one per list; the item-click listeners compare
	 * the tapped view against them to recognise a "load more" tap.
	 */
	private View footmore, footmore_dk;
	private LinearLayout ll_error, ll_error_SK, ll_error_DK, visiable_content;
	private Dialog mDialog;
	/**
	 * Sent as depositID in all three requests; it comes from the "tradeID" Intent extra.
	 */
	private String tradeID;
	private String tradeNumber;
	private ScrollView scrollview = null;
	private RelativeLayout tv_trade_contract_getmoney;
	private int yb_clickCount = 0;
	/**
	 * Blocks a second footer tap while a page request is running; onPostExecute clears it on every
	 * outcome, so a failed page can be retried.
	 */
	private boolean yb_loadingMore = false;
	private int dk_clickCount = 0;
	private boolean dk_loadingMore = false;
	/**
	 * A page shorter than this, or a page index times this equal to the server count, ends paging
	 * and removes the footer.
	 */
	private static final int PAGE_SIZE=20;
	private int pageIndex=1;
	/**
	 * The next page to request. It starts at 1, rises by one after each page that returns rows,
	 * and is reset to 1 when the collect screen returns a success.
	 */
	private int yb_pageIndex = 1;
	private int dk_pageIndex = 1;
	/**
	 * Set to 1 by the retry taps on the list error views; from then on every list fetch shows the
	 * shared mDialog in onPreExecute.
	 */
	private int isload = 0;// 为1时加载记录列表会显示进度框
	/**
	 * Matched in onActivityResult to recognise the return from the collect screen.
	 */
	private int REQUEST_CODE = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.eb_sale_intentcontractdetail);
		this.setTitle("定金合同");
		this.setLeft("返回");
		// initView must run before getData, because the detail task's callbacks write to the views
		// found here.
		initView();
		getData();
		this.registerListener();
	}

	private void initView() {
		this.tv_trade_contract_num = (TextView) findViewById(R.id.tv_trade_contract_num);
		this.tv_trade_contract_current_state = (TextView) findViewById(R.id.tv_trade_contract_current_state);
		this.tv_trade_contract_fy_num = (TextView) findViewById(R.id.tv_trade_contract_fy_num);
		this.tv_trade_contract_wy_address = (TextView) findViewById(R.id.tv_trade_contract_wy_address);
		this.tv_trade_contract_ky_num = (TextView) findViewById(R.id.tv_trade_contract_ky_num);
		this.tv_trade_contract_custom_name = (TextView) findViewById(R.id.tv_trade_contract_custom_name);
		this.tv_trade_contract_custom_phone = (TextView) findViewById(R.id.tv_trade_contract_custom_phone);
		this.tv_trade_contract_yx_money = (TextView) findViewById(R.id.tv_trade_contract_yx_money);
		this.lly_trade_contract_yb_pay = (LinearLayout) findViewById(R.id.lly_trade_contract_yb_pay);
		this.lly_trade_contract_dk_record = (LinearLayout) findViewById(R.id.lly_trade_contract_dk_record);
		this.lv_yb_pay = (ListView) findViewById(R.id.lv_yb_pay);
		this.lv_dk_record = (ListView) findViewById(R.id.lv_dk_record);
		this.ybDatas = new ArrayList<PurposeCollectionRecord>();
		this.dkDatas = new ArrayList<PurposeCollectionRecord>();
		// Inflated without a parent and only attached later through addFooterView.
		this.footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		this.pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		this.pb_loading.setVisibility(View.GONE);
		this.tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		this.tv_more.setText("加载更多...");
		this.footmore_dk = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		this.pb_loading_dk = (ProgressBar) footmore_dk.findViewById(R.id.pb_loading);
		this.pb_loading_dk.setVisibility(View.GONE);
		this.tv_more_dk = (TextView) footmore_dk.findViewById(R.id.tv_more);
		this.tv_more_dk.setText("加载更多...");
		this.yb_pay_text = (TextView) findViewById(R.id.yb_pay_text);
		this.dk_record_text = (TextView) findViewById(R.id.dk_record_text);

		this.ll_error = (LinearLayout) findViewById(R.id.ll_error);
		this.ll_error_SK = (LinearLayout) findViewById(R.id.ll_error_SK);
		this.ll_error_DK = (LinearLayout) findViewById(R.id.ll_error_DK);

		this.visiable_content = (LinearLayout) findViewById(R.id.visiable_content);
		this.tv_trade_contract_getmoney = (RelativeLayout) findViewById(R.id.tv_trade_contract_getmoney);

		// 创建适配器
		yb_adapter = new YBPayAdapter();
		this.tv_trade_contract_yx_title = (TextView) findViewById(R.id.tv_trade_contract_yx_title);
		tv_trade_contract_yx_title.setText("定金金额：");
	}

	private void registerListener() {

		lly_trade_contract_yb_pay.setOnClickListener(this);
		lly_trade_contract_dk_record.setOnClickListener(this);
		tv_trade_contract_getmoney.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		ll_error_DK.setOnClickListener(this);
		ll_error_SK.setOnClickListener(this);

		// Other rows have no action; only the footer starts a fetch, and it sends the current
		// yb_pageIndex.
		this.lv_yb_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows other than the footer have no action; tapping the footer fetches the next
				// page with the current page index when no such fetch is running.
				if (footmore.equals(view)) {
					if (yb_loadingMore) {
						return;
					}
					yb_loadingMore = true;
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载……");
					new YBPayAsyncTask().execute();
					return;
				}

			}
		});

		this.lv_dk_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses its own footer view, separate from the one of the collection list.
				if (footmore_dk.equals(view)) {
					if (dk_loadingMore) {
						return;
					}
					dk_loadingMore = true;
					pb_loading_dk.setVisibility(View.VISIBLE);
					tv_more_dk.setText("正在加载……");
					new DKRecordASycnTask().execute();
					return;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The retry cases re-run a single request instead of the whole screen load.
		switch (v.getId()) {
		case R.id.tv_trade_contract_getmoney:
			Intent intent = new Intent(mContext, EB_Sale_CommCollectActivity.class);
			intent.putExtra("isfrom", "FROM_EARNEST");
			intent.putExtra("tradeid",tradeID);
			intent.putExtra("tradenumber",tradeNumber);
			// Reads mPurposeContractDetailDTO, which is set only after a successful detail load.
			intent.putExtra("allMoney",mPurposeContractDetailDTO.depositmoney);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.ll_error:
			// Retries the detail request; on success it starts both list fetches again.
			pageIndex = 1;
			new IntentContraceDetailAsyncTask().execute();
			break;
		case R.id.ll_error_SK:
			// Retry for the collection list. It sends the unchanged yb_pageIndex, which is still 1
			// when the error view is showing.
			isload = 1;
			new YBPayAsyncTask().execute();
			break;
		case R.id.ll_error_DK:
			isload = 1;
			new DKRecordASycnTask().execute();
			break;
		}
	}

	private void getData() {
		// If either extra is absent the field stays null and that null is put into the request
		// map.
		tradeID = this.getIntent().getStringExtra("tradeID");
		tradeNumber = this.getIntent().getStringExtra("tradeNumber");
		Log.i("Log", "*****" + tradeID);
		new IntentContraceDetailAsyncTask().execute();
	}

	/**
	 * Binds ybDatas rows. Each row view is inflated once and keeps its child views in a
	 * YBViewHolder tag, so recycled rows skip the findViewById lookups.
	 */
	class YBPayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ybDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return ybDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			YBViewHolder holder = null;
			if (view == null) {
				holder = new YBViewHolder();
				view = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractdetail_ybpay_item, null);
				holder.tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
				holder.tv_pay_state = (TextView) view.findViewById(R.id.tv_pay_state);
				holder.tv_pay_time = (TextView) view.findViewById(R.id.tv_pay_time);
				holder.tv_pay_num = (TextView) view.findViewById(R.id.tv_pay_num);
				view.setTag(holder);
			} else {
				holder = (YBViewHolder) view.getTag();
			}
			holder.tv_pay_money.setText(ybDatas.get(i).money);
			// 支付状态：1=已支付
			if ("1".equals(ybDatas.get(i).paystatus)) {
				holder.tv_pay_state.setText("已支付");
			} else {
				holder.tv_pay_state.setText("未支付");
			}
			// Both a null and an empty value show the placeholder dash pair instead of a blank
			// cell.
			if (StringUtils.isNullOrEmpty(ybDatas.get(i).paytime)) {
				holder.tv_pay_time.setText("-  -");
			} else {
				holder.tv_pay_time.setText(ybDatas.get(i).paytime);
			}
			if (StringUtils.isNullOrEmpty(ybDatas.get(i).mallpayid)) {
				holder.tv_pay_num.setText("-  -");
			} else {
				holder.tv_pay_num.setText(ybDatas.get(i).mallpayid);
			}
			return view;
		}

		class YBViewHolder {
			public TextView tv_pay_money;
			public TextView tv_pay_state;
			public TextView tv_pay_time;
			public TextView tv_pay_num;
		}

	}

	/**
	 * Binds dkDatas rows with the same holder-caching pattern as YBPayAdapter. Every text field
	 * falls back to the dash placeholder when it is null or empty.
	 */
	class DKRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dkDatas.size();
		}

		@Override
		public Object getItem(int i) {
			return dkDatas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			DKViewHolder holder = null;
			if (view == null) {
				holder = new DKViewHolder();
				view = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractdetail_dkrecord_item, null);
				holder.tv_dk_username = (TextView) view.findViewById(R.id.tv_dk_username);
				holder.tv_pay_state = (TextView) view.findViewById(R.id.tv_pay_state);
				holder.tv_dk_pay_money = (TextView) view.findViewById(R.id.tv_dk_pay_money);
				holder.tv_commit_time = (TextView) view.findViewById(R.id.tv_commit_time);
				holder.tv_operate_time = (TextView) view.findViewById(R.id.tv_operare_time);
				view.setTag(holder);
			} else {
				holder = (DKViewHolder) view.getTag();
			}
			if (StringUtils.isNullOrEmpty(dkDatas.get(i).optname)) {
				holder.tv_dk_username.setText("-  -");
			} else {
				holder.tv_dk_username.setText(dkDatas.get(i).optname);
			}

			if (StringUtils.isNullOrEmpty(dkDatas.get(i).drawstatus)) {
				holder.tv_pay_state.setText("-  -");
			} else {
				holder.tv_pay_state.setText(dkDatas.get(i).drawstatus);
			}

			if (StringUtils.isNullOrEmpty(dkDatas.get(i).drawmoney)) {
				holder.tv_dk_pay_money.setText("-  -");
			} else {
				holder.tv_dk_pay_money.setText(dkDatas.get(i).drawmoney);
			}

			if (StringUtils.isNullOrEmpty(dkDatas.get(i).applicationtime)) {
				holder.tv_commit_time.setText("-  -");
			} else {
				holder.tv_commit_time.setText(dkDatas.get(i).applicationtime);
			}

			if (StringUtils.isNullOrEmpty(dkDatas.get(i).operationtime)) {
				holder.tv_operate_time.setText("-  -");
			} else {
				holder.tv_operate_time.setText(dkDatas.get(i).operationtime);
			}
			return view;
		}

		class DKViewHolder {
			public TextView tv_dk_username;
			public TextView tv_pay_state;
			public TextView tv_dk_pay_money;
			public TextView tv_commit_time;
			public TextView tv_operate_time;
		}

	}

	/**
	 * Sums the measured height of every row the adapter produces, plus the dividers between rows,
	 * and fixes that as the list's height so all rows are laid out without the list scrolling
	 * itself. Example: 3 rows of 60 px with 1 px dividers give 180 + 2 = 182 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// A fresh view is built per row, with no recycled view passed in, only to be measured.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0); // 计算子项View 的宽高
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// n rows have n - 1 dividers between them.
		totalHeight = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		params.height = totalHeight;

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	/**
	 * Loads the contract header. Its onPreExecute creates the shared mDialog that the list tasks
	 * later show and dismiss.
	 */
	class IntentContraceDetailAsyncTask extends AsyncTask<Void, Void, PurposeContract> {
		@Override
		protected void onPreExecute() {
			// A new dialog is built on each run and replaces the previous one in mDialog.
			mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			if (mDialog.isShowing() == false) {
				mDialog.show();
			}
			super.onPreExecute();
		}

		/**
		 * Any exception is swallowed and leaves null, which onPostExecute treats the same as a
		 * network failure.
		 */
		protected PurposeContract doInBackground(Void... params) {
			PurposeContract purposeContractDetailList = null;
			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetDepositDetail");
				map.put("depositID", tradeID);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				purposeContractDetailList = AgentApi.getBeanByPullXml(map, PurposeContract.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return purposeContractDetailList;
		}

		@Override
		protected void onPostExecute(PurposeContract result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// There are three outcomes: null shows the full-screen error view, result "1" fills
			// the screen, and any other result only shows the server message.
			if (result != null) {
				if ("1".equals(result.result)) {
					// Both list fetches start here with their current page indexes; they read only
					// tradeID and page state, not the contract.
					new YBPayAsyncTask().execute();
					new DKRecordASycnTask().execute();
					mPurposeContractDetailDTO = result;
					tv_trade_contract_num.setFocusable(true);
					tv_trade_contract_num.setFocusableInTouchMode(true);
					tv_trade_contract_num.requestFocus();
					tv_trade_contract_num.setText(mPurposeContractDetailDTO.depositnumber);
					tv_trade_contract_current_state.setText(mPurposeContractDetailDTO.tradestatus);
					tv_trade_contract_fy_num.setText(mPurposeContractDetailDTO.housesequence);
					tv_trade_contract_wy_address.setText(mPurposeContractDetailDTO.projname);
					tv_trade_contract_ky_num.setText(mPurposeContractDetailDTO.purposesequence);
					tv_trade_contract_custom_name.setText(mPurposeContractDetailDTO.customername);
					tv_trade_contract_custom_phone.setText(mPurposeContractDetailDTO.customerphone);
					tv_trade_contract_yx_money.setText(mPurposeContractDetailDTO.depositmoney);
					ll_error.setVisibility(View.GONE);
					visiable_content.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				visiable_content.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(mContext);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches one page of collection records for tradeID and merges it into ybDatas.
	 */
	class YBPayAsyncTask extends AsyncTask<Void, Void, QueryResult<PurposeCollectionRecord>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown only for retries, and only if the activity is not finishing; it
			// relies on the detail task having created mDialog first.
			if (!isFinishing() && isload == 1) {
				mDialog.show();
			}
		}

		@Override
		protected QueryResult<PurposeCollectionRecord> doInBackground(Void... params) {
			QueryResult<PurposeCollectionRecord> purposeCollectionRecordDetailDTOQueryResult = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetDepositCollectionRecord");
				map.put("depositID", tradeID);
				map.put("pageIndex", "" + yb_pageIndex);
				map.put("pageSize", ""+PAGE_SIZE);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				Log.i("Log", AgentApi.getString(map));
				purposeCollectionRecordDetailDTOQueryResult = AgentApi.getQueryResultByPullXml(map, "depositcollectionrecorddetaildto",
						PurposeCollectionRecord.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return purposeCollectionRecordDetailDTOQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PurposeCollectionRecord> result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Cleared before any branch so the footer works again whether the page loaded or
			// failed.
			yb_loadingMore = false;
			int count;
			if (result != null) {
				if ("1".equals(result.result)) {
					// Detaching the adapter lets the footer be added before setAdapter runs again,
					// the order that older platform versions require for footers.
					lv_yb_pay.setAdapter(null);
					ll_error_SK.setVisibility(View.GONE);
					tv_more.setText("加载更多...");
					// count is the server's total number of records, not the size of this page.
					count = Integer.parseInt(result.count);
					if (count == 0) {
						yb_pay_text.setVisibility(View.VISIBLE);
					} else {
						yb_pay_text.setVisibility(View.GONE);
						// Page 1 replaces the whole list, so a reload after collecting drops stale
						// rows instead of appending to them.
						if (yb_pageIndex == 1) {
							ybDatas = result.getList();
						}
						pb_loading.setVisibility(View.GONE);
						if (lv_yb_pay.getFooterViewsCount() == 0) {
							lv_yb_pay.addFooterView(footmore);
						}
						// Example with count 45: pages 1 and 2 bring 20 rows each and keep the
						// footer; page 3 brings 5 rows and removes it. With count 40, page 2
						// removes it because 2 × 20 == 40, which avoids an empty third request.
						if (result.getList().size() < PAGE_SIZE
								|| yb_pageIndex * PAGE_SIZE == count) {
							lv_yb_pay.removeFooterView(footmore);
						}
						// Pages after the first append, so the rows shown are every page loaded so
						// far.
						if (yb_pageIndex > 1)
							ybDatas.addAll(result.getList());
						yb_pageIndex++;
						yb_adapter.notifyDataSetChanged();
						lv_yb_pay.setAdapter(yb_adapter);
						setListViewHeightBasedOnChildren(lv_yb_pay);
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
				pb_loading.setVisibility(View.GONE);
				if (yb_pageIndex == 1) {
					ll_error_SK.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches one page of draw records into dkDatas with the same paging and footer rules as the
	 * collection task. It does not detach the adapter first, and it shows no toast when the result
	 * is not "1".
	 */
	class DKRecordASycnTask extends AsyncTask<Void, Void, QueryResult<PurposeCollectionRecord>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing() && isload == 1) {
				mDialog.show();
			}
		}

		@Override
		protected QueryResult<PurposeCollectionRecord> doInBackground(Void... params) {
			QueryResult<PurposeCollectionRecord> purposeDrawRecordDetailDTOQueryResult = null;
			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetDepositDrawRecord");
				map.put("depositID", tradeID);
				map.put("pageIndex", "" + dk_pageIndex);
				map.put("pageSize", ""+PAGE_SIZE);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				Log.i("Log", "DKRecord****:" + AgentApi.getString(map));
				purposeDrawRecordDetailDTOQueryResult = AgentApi.getQueryResultByPullXml(map, "depositdrawrecorddetaildto",
						PurposeCollectionRecord.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return purposeDrawRecordDetailDTOQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PurposeCollectionRecord> result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			dk_loadingMore = false;
			int count;
			if (result != null) {
				if ("1".equals(result.result)) {
					ll_error_DK.setVisibility(View.GONE);
					tv_more_dk.setText("加载更多...");
					pb_loading_dk.setVisibility(View.GONE);
					count = Integer.parseInt(result.count);
					if (count == 0) {
						dk_record_text.setVisibility(View.VISIBLE);
					} else {
						dk_record_text.setVisibility(View.GONE);
						// A fresh adapter is built for each page; it reads the dkDatas field, so
						// it sees the replaced or appended list.
						dk_adapter = new DKRecordAdapter();
						if (lv_dk_record.getFooterViewsCount() == 0) {
							lv_dk_record.addFooterView(footmore_dk);
						}
						if (dk_pageIndex == 1) {
							dkDatas = result.getList();
						}
						if (result.getList().size() < PAGE_SIZE
								|| dk_pageIndex * PAGE_SIZE == count) {
							lv_dk_record.removeFooterView(footmore_dk);
						}
						if (dk_pageIndex > 1)
							dkDatas.addAll(result.getList());
						dk_pageIndex++;
						dk_adapter.notifyDataSetChanged();
						lv_dk_record.setAdapter(dk_adapter);
						setListViewHeightBasedOnChildren(lv_dk_record);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
				pb_loading_dk.setVisibility(View.GONE);
				// As with collections, only a failed first page swaps in the error view; later
				// failures keep the loaded rows.
				if (dk_pageIndex == 1) {
					ll_error_DK.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK
				&& data.getBooleanExtra("GETPOS", false)) {
			// Resetting to page 1 makes the reload replace ybDatas rather than append a page to
			// it.
			yb_pageIndex = 1;
			new YBPayAsyncTask().execute();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
