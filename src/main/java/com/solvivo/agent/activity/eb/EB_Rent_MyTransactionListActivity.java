/*
 * Shows the agent's paid rental transactions in a paged list fetched from the server. onCreate
 * binds the views, attaches the adapter and starts the first fetch. MyTransactionListAsync sends a
 * GetPayedList request on a background thread, then on the UI thread appends the returned page to
 * the shared list that MyTransactionAdapter renders. pageIndex and count are the state shared
 * between fetches: pageIndex advances after each page that has records, and a "load more" footer
 * row, kept only while more records remain, starts the next fetch when tapped. A failed first page
 * shows a tappable error layout that retries, and a failed later page turns the footer into a
 * retry prompt.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.MyTradeList;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Rent_MyTransactionListActivity extends BaseActivity implements View.OnClickListener {

	private NewPullToRefreshListView lv_transaction;
	public static final Integer PAGE_SIZE = 20;
	private boolean ifRefresh;
	private Dialog mDialog;
	private MyTransactionAdapter mMyTransactionAdapter;
	private TextView tv_transaction_nodata;
	private LinearLayout ll_transaction_error;
	private View footmore;

	/**
	 * pageIndex is 1-based and names the next page to request; count holds the server's total
	 * record count and keeps its last value when a response omits it.
	 */
	private int pageIndex = 1, count;
	/**
	 * Shared by the task, which clears and appends it, and the adapter, which reads it; both run
	 * on the UI thread.
	 */
	private List<MyTradeList> list = new ArrayList<MyTradeList>();
	/* 加载更多 */
	private TextView tv_more;
	private ProgressBar pb_loading;
	/* 异步任务 */
	private MyTransactionListAsync mMyTransactionListAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb__rent__my_transaction_list);
		setTitle("我的交易");
		initView();
		// The adapter must be attached before getData, because the task's onPostExecute calls
		// notifyDataSetChanged on it.
		setData();
		getData();
		registerListener();
	}

	private void setData() {
		if (mMyTransactionAdapter == null) {
			mMyTransactionAdapter = new MyTransactionAdapter();
		}
		lv_transaction.setAdapter(mMyTransactionAdapter);
	}

	/**
	 * Cancels a fetch that is still running before starting a new one, so two pages are never
	 * appended at once. pageIndex is not reset here, so a retry asks for the same page again.
	 */
	private void getData() {
		if (mMyTransactionListAsync != null
				&& mMyTransactionListAsync.getStatus() == AsyncTask.Status.RUNNING) {
			mMyTransactionListAsync.cancel(true);
		}
		mMyTransactionListAsync = new MyTransactionListAsync();
		mMyTransactionListAsync.execute();
	}

	private void initView() {
		lv_transaction = (NewPullToRefreshListView) findViewById(R.id.lv_transaction);
		tv_transaction_nodata = (TextView) findViewById(R.id.tv_transaction_nodata);
		ll_transaction_error = (LinearLayout) findViewById(R.id.ll_transaction_error);
	
		/* 初始化加载更多界面 */
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
	}

	private void registerListener() {
		ll_transaction_error.setOnClickListener(this);
		lv_transaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer is also reported as a list item, so this check tells a "load more"
				// tap apart from a tap on a transaction row, which does nothing.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载……");
					getData();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_transaction_error:
			getData();
			break;
		default:
			break;
		}
	}

	private class MyTransactionListAsync extends
			AsyncTask<Void, Void, QueryResult<MyTradeList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking progress dialog is shown only for the first page; later pages show
			// progress in the footer instead.
			if (pageIndex == 1) {
				if (!isFinishing()) {
						mDialog = Utils.showProcessDialog(mContext, "正在加载");
				}
			}
		}

		@Override
		protected QueryResult<MyTradeList> doInBackground(Void... params) {
			QueryResult<MyTradeList> queyresult;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetPayedList");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("pageIndex", pageIndex + "");
				// The page size is sent as a fixed string, separate from the PAGE_SIZE constants.
				map.put("pageSize", "20");
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				queyresult = AgentApi.getQueryResultByPullXml(map, "traderentpospaydetaildto",
						MyTradeList.class);
			} catch (Exception e) {
				queyresult = null;
				e.printStackTrace();
			}
			return queyresult;
		}

		@Override
		protected void onPostExecute(QueryResult<MyTradeList> result) {
			super.onPostExecute(result);
			ifRefresh = false;
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
			  mDialog.dismiss();
			}

			if (result != null) {
				if ("1".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.count))
						count = Integer.valueOf(result.count);
					if (count > 0) {
						// Only a first-page response replaces earlier rows; later pages are
						// appended.
						if (pageIndex == 1 && list != null) {
							list.clear();
						}
						// A short page means it was the last one, so the footer is removed. On a
						// full page, the footer is also removed when the total is below page size
						// times pageIndex. For example, with a page size of 20 and count 45, page
						// 2 gives 45 < 40, which is false, so the footer stays; page 3 returns 5
						// rows, fewer than 20, so the footer is removed.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							lv_transaction.removeFooterView(footmore);
						} else {
							if (count < AgentConstants.PAGE_SIZE * pageIndex) {
								lv_transaction.removeFooterView(footmore);
							} else {
								// Adding the footer only when none is present keeps repeated pages
								// from stacking duplicate footers.
								if (lv_transaction.getFooterViewsCount() < 1) {
									lv_transaction.addFooterView(footmore);
								}
								tv_more.setVisibility(View.VISIBLE);
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							pb_loading.setVisibility(View.GONE);

						}	
						// Advances only after a successful response with count > 0, so a failed
						// page keeps its index and the footer retry requests it again.
						pageIndex++;
						if (result.getList().size() > 0) {
							list.addAll(result.getList());
							mMyTransactionAdapter
									.notifyDataSetChanged();
						}
						lv_transaction.setVisibility(View.VISIBLE);
						ll_transaction_error.setVisibility(View.GONE);

					} else {
						ll_transaction_error.setVisibility(View.GONE);
						tv_transaction_nodata.setVisibility(View.VISIBLE);
						tv_transaction_nodata.setText("暂无记录");
						lv_transaction.setVisibility(View.GONE);
					}
				} else {
					// A server-side failure on the first page hides the list and shows the error
					// layout, whose click listener calls getData again.
					if (pageIndex == 1) {
						Utils.toast(mContext, "加载失败");
						tv_more.setVisibility(View.GONE);
						lv_transaction.setVisibility(View.GONE);
						ll_transaction_error.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				if (pageIndex == 1) {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
					tv_more.setVisibility(View.GONE);
					ll_transaction_error.setVisibility(View.VISIBLE);
					tv_transaction_nodata.setVisibility(View.GONE);
					lv_transaction.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Only the dialog needs cleanup on cancel; the replacement task started by getData
			// manages the views.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	private class MyTransactionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, because the records have no numeric key
			// available here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view recycling: the child views are looked up once per inflated row and
			// cached in a ViewHolder stored as the row's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.eb_rent_my_transaction_item, null);
				holder.v_line = convertView.findViewById(R.id.v_line);
				holder.tv_contract_status = (TextView) convertView
						.findViewById(R.id.tv_contract_status);
				holder.tv_contractnum = (TextView) convertView
						.findViewById(R.id.tv_contractnum);

				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_submmit_time = (TextView) convertView
						.findViewById(R.id.tv_submmit_time);
				holder.tv_ordernum = (TextView) convertView
						.findViewById(R.id.tv_ordernum);
				holder.tv_gathering_status = (TextView) convertView
						.findViewById(R.id.tv_gathering_status);
				holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
				holder.tv_shadow = (TextView) convertView.findViewById(R.id.tv_shadow);
				holder.tv_gathering_count = (TextView) convertView
						.findViewById(R.id.tv_gathering_count);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The shadow is hidden under the last row and the divider above the first row, so only
			// the rows between them are separated.
			if (position == list.size() - 1) {
				holder.tv_shadow.setVisibility(View.GONE);
			} else {
				holder.tv_shadow.setVisibility(View.VISIBLE);
			}
			if (position == 0) {
				holder.v_line.setVisibility(View.GONE);
			} else {
				holder.v_line.setVisibility(View.VISIBLE);
			}
			MyTradeList md = list.get(position);
			if(!StringUtils.isNullOrEmpty(md.traderentcontractid)){
				holder.tv_contractnum.setText(md.traderentcontractid);
			}else{
				holder.tv_contractnum.setText("- -");
			}
			
			
			// Codes are mapped to labels: delegation type 1 or 2, contract status 0 to 2, and pay
			// status 0 or 1. Empty values clear the text.
			if (!StringUtils.isNullOrEmpty(md.delegationtype)) {
				if ("1".equals(md.delegationtype)) {
					holder.tv_type.setText("普通委托");
				} else if ("2".equals(md.delegationtype)) {
					holder.tv_type.setText("房屋银行");
				}
			} else {
				holder.tv_type.setText("");
			}
			if (!StringUtils.isNullOrEmpty(md.contractstatus)) {
				if ("0".equals(md.contractstatus)) {
					holder.tv_contract_status.setText("未通过");
				} else if ("1".equals(md.contractstatus)) {
					holder.tv_contract_status.setText("已通过");
				}else if ("2".equals(md.contractstatus)) {
					holder.tv_contract_status.setText("已驳回");
				}
			} else {
				holder.tv_contract_status.setText("");
			}
			if(!StringUtils.isNullOrEmpty(md.inserttime)){
				holder.tv_submmit_time.setText(md.inserttime);
			}else{
				holder.tv_submmit_time.setText("");
			}

			
			
			if(!StringUtils.isNullOrEmpty(md.paynumber)){
				holder.tv_gathering_count.setText(md.paynumber);
			}else{

				holder.tv_gathering_count.setText("");
			}
			if(!StringUtils.isNullOrEmpty(md.poscode)){
				holder.tv_ordernum.setText(md.poscode);
			}else{
				holder.tv_ordernum.setText("");
			}

			if (!StringUtils.isNullOrEmpty(md.paystatus)) {
				if ("0".equals(md.paystatus)) {
					holder.tv_gathering_status.setText("未收款");
				} else if ("1".equals(md.paystatus)) {
					holder.tv_gathering_status.setText("收款成功");
				}
			} else {
				holder.tv_gathering_status.setText("");
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView avoids repeated findViewById calls when a row is
	 * recycled.
	 */
	private class ViewHolder {
		 TextView tv_contractnum,tv_type,tv_submmit_time,tv_gathering_count;
		 TextView tv_contract_status,tv_gathering_status;
		 TextView tv_ordernum,tv_line,tv_shadow;
       View v_line;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the base class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
