/*
 * Lists the agent's sale contracts (GetSfbTradeList) 20 per page, appending each page to list,
 * which ContractManageAdapter shows. A page is asked for on open, on a tap of the error panel, and
 * when the last row scrolls into view while fewer rows are held than the server's count. loading
 * keeps scroll events from starting a second request while one runs, and pageIndex moves on only
 * after a page with result "1" arrives, so a failed page is asked for again. A tap on a row opens
 * EB_Sale_ContractInformationActivity with that row's tradeid.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.ContractManageAdapter;
import com.solvivo.agent.entity.ContractItemInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：二手房买卖合同管理. Lists the agent's sale contracts (GetSfbTradeList) page by page with
 * ContractManageAdapter; a tap opens EB_Sale_ContractInformationActivity for its "tradeid".
 */
public class EB_Sale_ContractManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final int PAGE_SIZE = 20;
	private final List<ContractItemInfo> list = new ArrayList<ContractItemInfo>();
	private ContractManageAdapter adapter;
	private TextView tv_nodata;
	private View ll_error;
	/**
	 * The 1-based number of the next page to ask for.
	 */
	private int pageIndex = 1;
	/**
	 * The server's total; it stays 0 until a good page arrives, and with 0 the scroll test
	 * list.size() < count is false, so scrolling loads nothing more.
	 */
	private int count;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the main thread, where onScroll
	 * also reads it.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_contract_manage);
		setTitle("合同管理");
		ListView lv_contract = (ListView) findViewById(R.id.lv_contract);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_error = findViewById(R.id.ll_error);
		adapter = new ContractManageAdapter(mContext, list);
		lv_contract.setAdapter(adapter);
		lv_contract.setOnItemClickListener(this);
		lv_contract.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The next page is asked for when the last row shows and the server has more.
				if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && list.size() < count) {
					// E.g. with count 45 and 20 rows held, a last visible row at 12 + 8 = 20 asks
					// for page 2; once all 45 rows are held, 45 < 45 fails and loading stops.
					new ContractListTask().execute();
				}
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ContractListTask().execute();
			}
		});
		new ContractListTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, EB_Sale_ContractInformationActivity.class);
		// The row's position indexes list, the same list the adapter shows.
		intent.putExtra("tradeid", list.get(position).tradeid);
		startActivity(intent);
	}

	class ContractListTask extends AsyncTask<Void, Void, QueryResult<ContractItemInfo>> {
		@Override
		protected void onPreExecute() {
			loading = true;
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected QueryResult<ContractItemInfo> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetSfbTradeList");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("sfbusername", mApp.getUserInfo().username);
			map.put("pageIndex", String.valueOf(pageIndex));
			map.put("pageSize", String.valueOf(PAGE_SIZE));
			try {
				return AgentApi.getQueryResultByPullXml(map, "sfbtradelistdetaildto", ContractItemInfo.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<ContractItemInfo> result) {
			loading = false;
			// With nothing shown yet the error panel offers a retry; with rows already shown a
			// toast leaves them in place.
			if (result == null) {
				if (list.isEmpty()) {
					ll_error.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, "网络连接异常，请稍后再试！");
				}
				return;
			}
			// Any other result leaves list and pageIndex as they were, while the empty-state view
			// below is still updated.
			if ("1".equals(result.result) && result.getList() != null) {
				try {
					// An unreadable count becomes 0, which ends loading by scroll.
					count = Integer.parseInt(result.count);
				} catch (Exception e) {
					count = 0;
				}
				list.addAll(result.getList());
				pageIndex++;
			}
			adapter.notifyDataSetChanged();
			// The no-data text shows only when a reply came and list is still empty.
			tv_nodata.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
