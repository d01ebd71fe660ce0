/*
 * Shows a paged list of wallet balance entries fetched from the server. onCreate builds the views,
 * binds CashHistoryAdapter to the shared cashlist and starts the first HistoryListAsyncTask. Later
 * pages are requested by tapping the footer view, and tapping the error layout runs the task
 * again. The task reads page and user info in the background, then on the UI thread appends
 * results to cashlist, updates allCount and switches between the list, the no-data text and the
 * error layout. page, allCount and cashlist are shared by the listeners and the task, and the
 * listeners start a new task only when no load is running.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.CashHistoryDetailItem;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卖新房钱包结余明细
 */
public class CashHistoryDetailActivity extends BaseActivity{
	private LinearLayout ll_error;
	private TextView tv_nodata;
	
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	
	private NewPullToRefreshListView lv_cash_history_detail;
	CashHistoryAdapter adapter;
	private Dialog dialog;
	
	/**
	 * Page size, sent as pagenum with every request.
	 */
	private int pagenum = AgentConstants.PAGE_SIZE;
	/**
	 * One-based page number. Page 1 uses a modal dialog and controls the empty and error views,
	 * while later pages only update the footer.
	 */
	private int page = 1;
	/**
	 * Total count reported by the server. It is -1 until a successful response parses it, and it
	 * is compared with cashlist.size() to decide whether the footer stays.
	 */
	private int allCount = -1;
	
	/**
	 * Kept so the listeners can check for a running load. An AsyncTask executes only once, so
	 * every reload creates a new instance.
	 */
	private HistoryListAsyncTask historyListAsyncTask = new HistoryListAsyncTask();
	/**
	 * Grows across pages. The adapter holds this same list, so appending and then notifying
	 * refreshes the rows.
	 */
	private List<CashHistoryDetailItem> cashlist = new ArrayList<CashHistoryDetailItem>();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task may still be showing the dialog, so it is dismissed here to avoid leaking its
		// window after the activity is gone.
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cash_history_detail);
		setTitle("卖新房钱包结余");
		initView();
		initData();
		registerListener();
		// Starts loading page 1. The views and adapter must already exist because onPreExecute and
		// onPostExecute use them.
		historyListAsyncTask.execute();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	

	public void initView() {
		lv_cash_history_detail = (NewPullToRefreshListView)findViewById(R.id.lv_cash_history_detail);
		ll_error = (LinearLayout) findViewById(R.id.ll_cash_error);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
	}
	public void initData() {
		adapter = new CashHistoryAdapter(cashlist);
		lv_cash_history_detail.setAdapter(adapter);
	}
	
	public void registerListener() {
		lv_cash_history_detail.setOnItemClickListener(itemListener);
		ll_error.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Retry keeps the current page value and appends to cashlist, so a failed first load
			// requests page 1 again.
			case R.id.ll_cash_error:
				if (historyListAsyncTask != null && historyListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					historyListAsyncTask.cancel(true);
				}
				historyListAsyncTask = new HistoryListAsyncTask();
				historyListAsyncTask.execute();
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the footer is a tap target, and only while no load runs. page is advanced
			// before the task starts so doInBackground reads the new value, for example moving
			// from 1 to 2.
			if (footmore.equals(view) && (historyListAsyncTask == null || historyListAsyncTask.getStatus() != AsyncTask.Status.RUNNING)) {
				page++;
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				if (historyListAsyncTask != null && historyListAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					historyListAsyncTask.cancel(true);
				}
				historyListAsyncTask = new HistoryListAsyncTask();
				historyListAsyncTask.execute();
			}
		}
	};
	
	public class HistoryListAsyncTask extends AsyncTask<String, Void, QueryResult2<CashHistoryDetailItem>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(1==page){
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}else{
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog!=null&&dialog.isShowing()&&!isFinishing()) {
				dialog.dismiss();
			}
			// A cancelled first load with no entries falls back to the tappable error layout.
			if(1==page&&cashlist.size()==0){
				ll_error.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				lv_cash_history_detail.setVisibility(View.GONE);
			}
		}
		@Override
		protected QueryResult2<CashHistoryDetailItem> doInBackground(String... params) {
			QueryResult2<CashHistoryDetailItem> cashResult = null;
			try {
				Map<String, String> mapd = new HashMap<String, String>();
				mapd.put("messagename", "GetUserCash");
				mapd.put("AgentId", mApp.getUserInfo().agentid);
				mapd.put("City", mApp.getUserInfo().city);
				mapd.put("pagenum", pagenum+"");
				mapd.put("page", page+"");
				mapd.put("projectid", "2006");
				// Signature: MD5 of the agent id joined with a fixed suffix, upper-cased.
				mapd.put("key", StringUtils.getMD5Str(mApp.getUserInfo().agentid + "SIGN_SALT_PLACEHOLDER").toUpperCase());
				cashResult = AgentApi.getQueryResult2ByPullXml(mapd,"list",CashHistoryDetailItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cashResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<CashHistoryDetailItem> result) {
			super.onPostExecute(result);
			if (dialog!=null&&dialog.isShowing()&&!isFinishing()) {
				dialog.dismiss();
			}
			pb_loading.setVisibility(View.GONE);
			if (result!=null) {
				// Only a result code of "100" counts as success. Any other code shows the server
				// message as a toast.
				if("100".equals(result.result)){
					try {
						// A missing or non-numeric count is ignored, leaving allCount at its
						// previous value.
						allCount = Integer.parseInt(result.getCount());
					} catch (Exception e) {
					}
					cashlist.addAll(result.getList());
					// The footer count check prevents the footer from being added twice when page
					// 1 is loaded again.
					if(1 == page && lv_cash_history_detail.getFooterViewsCount() < 1 ){
						lv_cash_history_detail.addFooterView(footmore);
					}
					// With allCount 45 and 20 entries per page, the footer stays after 20 and 40
					// entries and is removed once 45 are loaded.
					if(allCount > cashlist.size()){
						tv_more.setText("点击加载更多");
					}else{
						lv_cash_history_detail.removeFooterView(footmore);
					}
					// An allCount of 0, or -1 if it was never parsed, shows the no-data text
					// instead of the list.
					if (allCount > 0) {
						ll_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						lv_cash_history_detail.setVisibility(View.VISIBLE);
					} else {
						ll_error.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						lv_cash_history_detail.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
					lv_cash_history_detail.onRefreshComplete();
				} else {
					// On later pages a server error leaves the already loaded entries visible.
					if(1==page){
						tv_nodata.setVisibility(View.GONE);
						lv_cash_history_detail.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					}
					Utils.toast(mContext, result.message);
				}
			}else{
				if(1==page){
					ll_error.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_cash_history_detail.setVisibility(View.GONE);
				}else{
					// the failed page is requested again on the next footer click
					page--;
					tv_more.setText("加载失败，点击重新加载");
				}
			}
		}
	}
	
	public class CashHistoryAdapter extends BaseAdapter{
		private List<CashHistoryDetailItem> list;
		public CashHistoryAdapter(List<CashHistoryDetailItem> list) {
			this.list = list;
		}
		
		/**
		 * Replaces the backing list, so afterwards the adapter no longer follows cashlist.
		 */
		public void setData(List<CashHistoryDetailItem> list) {
			this.list = list;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}
		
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
			// The row position serves as the id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			CashHistoryDetailItem camp = list.get(position);
			// Rows are reused: the holder is stored as the view tag so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.cash_history_detail_item, null);
				holder.tv_typename = (TextView) convertView.findViewById(R.id.tv_typename);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_statetext = (TextView) convertView.findViewById(R.id.tv_statetext);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_typename.setText(camp.typename);
			holder.tv_date.setText(camp.date);
			holder.tv_money.setText(camp.money);
			// A state of "3" shows the amount in orange and any other state shows it in light
			// blue. Both branches set the color so a recycled row never keeps the previous one.
			if ("3".equals(camp.state)) {
				holder.tv_money.setTextColor(getResources().getColor(R.color.orange));
			} else {
				holder.tv_money.setTextColor(getResources().getColor(R.color.light_blue));
			}
			holder.tv_statetext.setText(camp.statetext);
			return convertView;
		}
		
	}
	public class ViewHolder{
		  /**
		   * getView assigns every field except tv_state.
		   */
		  TextView tv_typename,tv_date,tv_money,tv_state,tv_statetext;
	}
}
