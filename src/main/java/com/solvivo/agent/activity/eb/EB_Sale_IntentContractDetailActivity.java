/*
 * Shows one contract, identified by the "tradeID" extra of the launching Intent, and two paged
 * record lists under it, each with its own "load more" footer. onCreate binds views, reads the
 * extras and starts the detail request, then attaches listeners. A successful detail response
 * starts both list requests. Each list task requests the page in its own page index, replaces its
 * list on page 1 and appends on later pages, then sizes its ListView to fit every row. Coming back
 * from the collection screen with "GETPOS" set reloads the first list from page 1.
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
 * 意向合同详情
 */
public class EB_Sale_IntentContractDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The list tasks compare each page's row count against this value, but the requests send the
	 * literal "20", so both must change together.
	 */
	private static final int PAGE_SIZE = 20;

	private TextView tv_trade_contract_num, tv_trade_contract_current_state, tv_trade_contract_fy_num,
			tv_trade_contract_wy_address, tv_trade_contract_ky_num, tv_trade_contract_custom_name,
			tv_trade_contract_custom_phone, tv_trade_contract_yx_money;
	private LinearLayout lly_trade_contract_yb_pay, lly_trade_contract_dk_record;
	private ScrollView scrollview = null;
	private RelativeLayout tv_trade_contract_getmoney;

	private YBPayAdapter yb_adapter;
	private ListView lv_yb_pay, lv_dk_record;
	private List<PurposeCollectionRecord> ybDatas, dkDatas;
	private DKRecordAdapter dk_adapter;
	/**
	 * These two counters are not read or written anywhere in this class.
	 */
	private int yb_clickCount = 0, dk_clickCount = 0;
	/**
	 * Set when a footer tap starts a load and cleared in that task's onPostExecute on every
	 * outcome, so a second tap can't start a parallel request for the same page.
	 */
	private boolean yb_loadingMore = false, dk_loadingMore = false;
	private TextView tv_more, yb_pay_text, dk_record_text, dk_tv_more;
	/**
	 * Each list has its own footer view, with its own progress bar and label, because a view can
	 * have only one parent.
	 */
	private View footmore, dk_footmore;
	private ProgressBar pb_loading, dk_pb_loading;

	private LinearLayout ll_error, visiable_content;

	private String tradeID, tradeNumber;

	/**
	 * Set only when the detail request returns result "1"; until then it stays null.
	 */
	private PurposeContract mPurposeContractDetailDTO;

	private int pageIndex = 1;
	/**
	 * Next page to request for each list, starting at 1; incremented only after a successful
	 * non-empty load, and reset to 1 to reload a list from scratch.
	 */
	private int yb_pageIndex = 1;
	private int dk_pageIndex = 1;
	
    private Dialog mDialog;
    
    /**
     * Matched in onActivityResult to recognise the return from the collection screen.
     */
    private int REQUEST_CODE = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_intentcontractdetail);
		setTitle("意向合同");
		setLeft("返回");
		initView();
		getData();
		registerListener();
	}

	/**
	 * Both footers are inflated with no parent so they can be added to a list later. The first
	 * list's adapter is created once here, while the second list gets a new adapter on every load.
	 */
	private void initView() {
		tv_trade_contract_num = (TextView) findViewById(R.id.tv_trade_contract_num);
		tv_trade_contract_current_state = (TextView) findViewById(R.id.tv_trade_contract_current_state);
		tv_trade_contract_fy_num = (TextView) findViewById(R.id.tv_trade_contract_fy_num);
		tv_trade_contract_wy_address = (TextView) findViewById(R.id.tv_trade_contract_wy_address);
		tv_trade_contract_ky_num = (TextView) findViewById(R.id.tv_trade_contract_ky_num);
		tv_trade_contract_custom_name = (TextView) findViewById(R.id.tv_trade_contract_custom_name);
		tv_trade_contract_custom_phone = (TextView) findViewById(R.id.tv_trade_contract_custom_phone);
		tv_trade_contract_yx_money = (TextView) findViewById(R.id.tv_trade_contract_yx_money);
		lly_trade_contract_yb_pay = (LinearLayout) findViewById(R.id.lly_trade_contract_yb_pay);
		lly_trade_contract_dk_record = (LinearLayout) findViewById(R.id.lly_trade_contract_dk_record);
		lv_yb_pay = (ListView) findViewById(R.id.lv_yb_pay);
		lv_dk_record = (ListView) findViewById(R.id.lv_dk_record);
		ybDatas = new ArrayList<PurposeCollectionRecord>();
		dkDatas = new ArrayList<PurposeCollectionRecord>();
		// The footer text is set to the "load more" label before the footer is ever shown.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_more.setText("加载更多...");
		dk_footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		dk_pb_loading = (ProgressBar) dk_footmore.findViewById(R.id.pb_loading);
		dk_pb_loading.setVisibility(View.GONE);
		dk_tv_more = (TextView) dk_footmore.findViewById(R.id.tv_more);
		dk_tv_more.setText("加载更多...");
		yb_pay_text = (TextView) findViewById(R.id.yb_pay_text);
		dk_record_text = (TextView) findViewById(R.id.dk_record_text);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		visiable_content = (LinearLayout) findViewById(R.id.visiable_content);
		tv_trade_contract_getmoney = (RelativeLayout) findViewById(R.id.tv_trade_contract_getmoney);
		yb_adapter = new YBPayAdapter();
	}

	/**
	 * Runs after getData has started the detail task, which is still fine because task results
	 * arrive later on the UI thread.
	 */
	private void registerListener() {
		lly_trade_contract_yb_pay.setOnClickListener(this);
		lly_trade_contract_dk_record.setOnClickListener(this);
		tv_trade_contract_getmoney.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		lv_yb_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a tap on the footer loads the next page, when no such load is running. Taps on
				// ordinary rows are ignored.
				if (footmore.equals(view)) {
					if (yb_loadingMore) {
						return;
					}
					yb_loadingMore = true;
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载……");
					new YBPayAsyncTask().execute();
				}
			}
		});
		lv_dk_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same rule as the first list: only the footer row reacts, guarded by the second
				// list's own flag.
				if (dk_footmore.equals(view)) {
					if (dk_loadingMore) {
						return;
					}
					dk_loadingMore = true;
					dk_pb_loading.setVisibility(View.VISIBLE);
					dk_tv_more.setText("正在加载……");
					new DKRecordASycnTask().execute();
				}
			}
		});
	}

	/**
	 * A tap on the error panel retries the detail request, and a successful retry restarts both
	 * list requests too. Every click is also passed on to the base class.
	 */
	@Override
	public void onClick(View v) {
		if (v == ll_error) {
			pageIndex = 1;
			new IntentContraceDetailAsyncTask().execute();
		}

		// This reads deservemoney from the detail result, so it expects the detail load to have
		// succeeded first.
		if (v == tv_trade_contract_getmoney) {
			Intent intent = new Intent(this, EB_Sale_CommCollectActivity.class);
			intent.putExtra("isfrom", "FROM_PURPOSE");
			intent.putExtra("tradeid", tradeID);
			intent.putExtra("tradenumber", tradeNumber);
			intent.putExtra("allMoney", mPurposeContractDetailDTO.deservemoney);
			startActivityForResult(intent, REQUEST_CODE);
		}
		super.onClick(v);
	}

	/**
	 * Both extras are read before the detail task starts, because every request built later sends
	 * tradeID.
	 */
	private void getData() {
		tradeID = getIntent().getStringExtra("tradeID");
		tradeNumber = getIntent().getStringExtra("tradeNumber");
		Log.i("Log", "*****" + tradeID);
		new IntentContraceDetailAsyncTask().execute();
	}

	/**
	 * Shows a progress dialog while the contract detail is fetched.
	 */
	class IntentContraceDetailAsyncTask extends AsyncTask<Void, Void, PurposeContract> {

		@Override
		protected void onPreExecute() {
			// The dialog is kept in a field so onPostExecute and onDestroy can dismiss it.
			mDialog = Utils.showProcessDialog(EB_Sale_IntentContractDetailActivity.this, "正在加载...");
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected PurposeContract doInBackground(Void... params) {
			PurposeContract purposeContractDetailDTO = null;

			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPurposeContractDetail");
				map.put("tradeID", tradeID);
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);

				purposeContractDetailDTO = AgentApi.getBeanByPullXml(map, PurposeContract.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return purposeContractDetailDTO;
		}

		@Override
		protected void onPostExecute(PurposeContract result) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// Both list requests start before the fields are filled. They need only
					// tradeID, not the detail object.
					new YBPayAsyncTask().execute();
					new DKRecordASycnTask().execute();
					mPurposeContractDetailDTO = result;
					// Makes the first field focusable and gives it focus, which moves focus to the
					// top of the content once it becomes visible.
					tv_trade_contract_num.setFocusable(true);
					tv_trade_contract_num.setFocusableInTouchMode(true);
					tv_trade_contract_num.requestFocus();
					tv_trade_contract_num.setText(mPurposeContractDetailDTO.tradenumber);
					tv_trade_contract_current_state.setText(mPurposeContractDetailDTO.tradestatus);
					tv_trade_contract_fy_num.setText(mPurposeContractDetailDTO.housesequence);
					tv_trade_contract_wy_address.setText(mPurposeContractDetailDTO.projname);
					tv_trade_contract_ky_num.setText(mPurposeContractDetailDTO.purposesequence);
					tv_trade_contract_custom_name.setText(mPurposeContractDetailDTO.customername);
					tv_trade_contract_custom_phone.setText(mPurposeContractDetailDTO.customerphone);
					tv_trade_contract_yx_money.setText(mPurposeContractDetailDTO.deservemoney);
					ll_error.setVisibility(View.GONE);
					visiable_content.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(EB_Sale_IntentContractDetailActivity.this, result.message);
				}
			} else {
				// The error panel doubles as a retry button through onClick.
				visiable_content.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				Utils.toastFailNet(EB_Sale_IntentContractDetailActivity.this);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads one page of the first record list, sending yb_pageIndex as the page number.
	 */
	class YBPayAsyncTask extends AsyncTask<Void, Void, QueryResult<PurposeCollectionRecord>> {

		@Override
		protected QueryResult<PurposeCollectionRecord> doInBackground(Void... params) {
			QueryResult<PurposeCollectionRecord> purposeCollectionRecordDetailDTOQueryResult = null;

			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPurposeCollectionRecord");
				map.put("tradeID", tradeID);
				// The request is built when the task runs, so it carries whatever page index is
				// current at that moment.
				map.put("pageIndex", "" + yb_pageIndex);
				map.put("pageSize", "20");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// keep the verify code out of the log
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("verifyCode");
				Log.i("Log", AgentApi.getString(logMap));
				// The response is parsed into records of the named XML element.
				purposeCollectionRecordDetailDTOQueryResult = AgentApi.getQueryResultByPullXml(map,
						"purposecollectionrecorddetaildto", PurposeCollectionRecord.class);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return purposeCollectionRecordDetailDTOQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PurposeCollectionRecord> result) {
			// Cleared before anything else, so the footer can be tapped again even after a failed
			// load.
			yb_loadingMore = false;
			if (result != null) {
				if ("1".equals(result.result)) {
					// Detaching the adapter first lets addFooterView below run with no adapter
					// set, which older Android versions require. This matters on a reload from
					// page 1 after the footer was already removed.
					lv_yb_pay.setAdapter(null);
					tv_more.setText("加载更多...");
					// count is the server's total number of records, not the size of this page,
					// and must be an integer string.
					int totalCount = Integer.parseInt(result.count);
					if (totalCount == 0) {
						yb_pay_text.setVisibility(View.VISIBLE);
					} else {
						yb_pay_text.setVisibility(View.GONE);
						if (yb_pageIndex == 1) {
							// Page 1 replaces the list reference. The adapter reads the field on
							// every call, so it sees the new list.
							ybDatas = result.getList();
						}
						pb_loading.setVisibility(View.GONE);
						if (lv_yb_pay.getFooterViewsCount() == 0)
							lv_yb_pay.addFooterView(footmore);
						// The footer goes away when this page is short or the pages fetched so far
						// cover the total. For example, with a total of 45, pages 1 and 2 bring 20
						// rows each and keep the footer, and page 3 brings 5 and removes it. With
						// a total of 40, page 2 hits 2*20 == 40 and removes it.
						if (result.getList().size() < PAGE_SIZE || yb_pageIndex * PAGE_SIZE == totalCount)
							lv_yb_pay.removeFooterView(footmore);
						if (yb_pageIndex > 1) {
							ybDatas.addAll(result.getList());
						}
						// Advanced only here, so a failed or empty load asks for the same page
						// next time.
						yb_pageIndex++;
						yb_adapter.notifyDataSetChanged();
						lv_yb_pay.setAdapter(yb_adapter);
						// Needed after every load because the lists sit inside a ScrollView and
						// must take the full height of their rows.
						setListViewHeightBasedOnChildren(lv_yb_pay);
					}
				} else {
					Utils.toast(EB_Sale_IntentContractDetailActivity.this, result.message);
				}
			} else {
				Utils.toastFailNet(EB_Sale_IntentContractDetailActivity.this);
				pb_loading.setVisibility(View.GONE);
				// The error panel is shown only if the failure happened while loading page 1. A
				// failed later page keeps the rows already shown.
				if (yb_pageIndex == 1)
					ll_error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads one page of the second record list by the same rules as the first list's task. The
	 * differences are that it builds a new adapter on each load and never detaches the old one
	 * first, and that a result other than "1" leaves the list as it was without a message.
	 */
	class DKRecordASycnTask extends AsyncTask<Void, Void, QueryResult<PurposeCollectionRecord>> {

		@Override
		protected QueryResult<PurposeCollectionRecord> doInBackground(Void... params) {
			QueryResult<PurposeCollectionRecord> purposeDrawRecordDetailDTOQueryResult = null;

			try {

				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPurposeDrawRecord");
				map.put("tradeID", tradeID);
				map.put("pageIndex", "" + dk_pageIndex);
				map.put("pageSize", "20");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// keep the verify code out of the log
				Map<String, String> logMap = new HashMap<String, String>(map);
				logMap.remove("verifyCode");
				Log.i("Log", "DKRecord****:" + AgentApi.getString(logMap));
				purposeDrawRecordDetailDTOQueryResult = AgentApi.getQueryResultByPullXml(map,
						"purposedrawrecorddetaildto", PurposeCollectionRecord.class);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return purposeDrawRecordDetailDTOQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PurposeCollectionRecord> result) {
			dk_loadingMore = false;
			if (result != null) {
				if ("1".equals(result.result)) {
					dk_tv_more.setText("加载更多...");
					dk_pb_loading.setVisibility(View.GONE);
					int totalCount = Integer.parseInt(result.count);
					if (totalCount == 0) {
						dk_record_text.setVisibility(View.VISIBLE);
					} else {
						dk_record_text.setVisibility(View.GONE);
						dk_adapter = new DKRecordAdapter();
						// On page 1 the footer is added before any adapter is set. Later pages
						// find a footer count above 0 and skip this step.
						if (lv_dk_record.getFooterViewsCount() == 0)
							lv_dk_record.addFooterView(dk_footmore);
						if (dk_pageIndex == 1) {
							dkDatas = result.getList();
						}

						if (result.getList().size() < PAGE_SIZE || dk_pageIndex * PAGE_SIZE == totalCount)
							lv_dk_record.removeFooterView(dk_footmore);
						if (dk_pageIndex > 1) {
							dkDatas.addAll(result.getList());
						}
						dk_pageIndex++;
						dk_adapter.notifyDataSetChanged();
						lv_dk_record.setAdapter(dk_adapter);
						setListViewHeightBasedOnChildren(lv_dk_record);
					}
				}
			} else {
				Utils.toastFailNet(EB_Sale_IntentContractDetailActivity.this);
				dk_pb_loading.setVisibility(View.GONE);
				if (dk_pageIndex == 1)
					ll_error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Binds the first list's records to rows, reusing row views through a holder stored as the
	 * view tag.
	 */
	class YBPayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the ybDatas field on every call, so after page 1 replaces the list reference
			// the adapter needs no rebuilding.
			return ybDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return ybDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			YBViewHolder holder;
			if (convertView == null) {
				holder = new YBViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractdetail_ybpay_item, null);
				holder.tv_pay_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
				holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
				holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
				holder.tv_pay_num = (TextView) convertView.findViewById(R.id.tv_pay_num);

				convertView.setTag(holder);
			} else {
				holder = (YBViewHolder) convertView.getTag();
			}
			holder.tv_pay_money.setText(ybDatas.get(position).money);

			// Only a paystatus of "1" counts as paid, and every other value shows as unpaid.
			if (ybDatas.get(position).paystatus.equals("1"))
				holder.tv_pay_state.setText("已支付");
			else
				holder.tv_pay_state.setText("未支付");

			// Missing time and payment id are shown as the same dash placeholder the other list
			// uses.
			if (StringUtils.isNullOrEmpty(ybDatas.get(position).paytime)) {
				holder.tv_pay_time.setText("-  -");
			} else {
				holder.tv_pay_time.setText(ybDatas.get(position).paytime);
			}
			if (StringUtils.isNullOrEmpty(ybDatas.get(position).mallpayid)) {
				holder.tv_pay_num.setText("-  -");
			} else {
				holder.tv_pay_num.setText(ybDatas.get(position).mallpayid);
			}

			return convertView;
		}

		class YBViewHolder {
			private TextView tv_pay_money, tv_pay_state, tv_pay_time, tv_pay_num;

		}
	}

	/**
	 * Binds the second list's records, putting the dash placeholder in any field that is null or
	 * empty.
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
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			DKViewHolder holder;
			if (convertView == null) {
				holder = new DKViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.eb_sale_intentcontractdetail_dkrecord_item, null);
				holder.tv_dk_username = (TextView) convertView.findViewById(R.id.tv_dk_username);
				holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
				holder.tv_dk_pay_money = (TextView) convertView.findViewById(R.id.tv_dk_pay_money);
				holder.tv_commit_time = (TextView) convertView.findViewById(R.id.tv_commit_time);
				// The layout id differs in spelling from the holder field it fills.
				holder.tv_operate_time = (TextView) convertView.findViewById(R.id.tv_operare_time);

				convertView.setTag(holder);
			} else {
				holder = (DKViewHolder) convertView.getTag();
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

			return convertView;
		}

		class DKViewHolder {

			private TextView tv_dk_username, tv_pay_state, tv_dk_pay_money, tv_commit_time, tv_operate_time;

		}
	}

	/**
	 * Sets the ListView's height to the sum of its measured rows plus the dividers between them.
	 * If a footer is attached, getAdapter returns a wrapper that includes it, so the footer is
	 * measured as a row too.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Passing null as convertView builds a fresh view for each row, so the measurement is
			// not affected by recycled views.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) is an unspecified measure, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// There is one divider between each pair of rows. For example, three rows of 60px with a
		// 1px divider give 180 + 1*2 = 182.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Dismisses a progress dialog that may still be showing, so it is not left attached to a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	    if(mDialog!=null&&mDialog.isShowing())
        	mDialog.dismiss();
	}
	
	/**
	 * Only a successful return that sets "GETPOS" triggers a reload. Resetting the page to 1 makes
	 * the reload replace the first list instead of appending to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			if (data.getBooleanExtra("GETPOS", false)) {
				yb_pageIndex = 1;
				new YBPayAsyncTask().execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
