/*
 * Shows the agent's check-in history as a list that loads one page at a time. onCreate fetches
 * page 1. The scroll listener fetches the next page when the last row is visible, fewer rows are
 * loaded than the server's total, and no load is running. GetSignHistory sends pageindex and
 * pagesize, appends the returned rows to the shared list, records the total and advances
 * pageindex. isLoading is set before a load and cleared when it finishes or is cancelled. The
 * scroll offset is saved whenever scrolling stops and restored in onResume.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.SignHistotyAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SignHistory;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignHistoryActivity extends BaseActivity {
	private ListView lv_list;
	private TextView tv_none;
	private UserInfo userinfo;
	/**
	 * Holds every page loaded so far; the adapter is given this same list.
	 */
	ArrayList<SignHistory> SignHistorylist;
	/**
	 * Saved whenever scrolling comes to rest and reapplied in onResume.
	 */
	int scrolledX = 0;
	int scrolledY = 0;
	private SignHistotyAdapter adapter;
	/**
	 * count is the server's total and stays 0 until the first reply, so no scroll load can start
	 * before then.
	 */
	private int pagesize = 20, pageindex = 1, count;// 分页显示
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.signhistory);
		setTitle("签到历史");
		Analytics.showPageView("搜房帮-2.4.0-A-列表-签到历史页");
		userinfo = mApp.getUserInfo();
		SignHistorylist = new ArrayList<SignHistory>();
		initView();
		new GetSignHistory().execute();
		registerListener();
	}

	/**
	 * 设置事件监听
	 * 
	 */
	private void registerListener() {
		lv_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolledX = lv_list.getScrollX();
					scrolledY = lv_list.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with 20 of 45 rows loaded and the last row visible, page 2 is
				// fetched; after page 3, 45 is not below 45 and loading stops.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0
						&& SignHistorylist.size() < count
						&& !isLoading) {
					// Set before execute so that repeated onScroll calls made before the task
					// starts do not launch duplicate loads.
					isLoading = true;
					new GetSignHistory().execute();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The offset is only restored once the list holds rows.
		if (Utils.getSystemVersion() >= 9 && SignHistorylist != null && SignHistorylist.size() > 0 && lv_list != null) {// 如果系统的版本大于等于9执行这个方法
			lv_list.scrollTo(scrolledX, scrolledY);
		}
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_none = (TextView) findViewById(R.id.tv_none);
		adapter = new SignHistotyAdapter(mContext, SignHistorylist);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 签到历史
	 * 
	 * 
	 */
	private class GetSignHistory extends AsyncTask<Void, Void, QueryResult<SignHistory>> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在获取签到历史...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					GetSignHistory.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The onPostExecute reset does not run on a cancelled task, so isLoading is cleared
			// here to let further scroll loads start.
			isLoading = false;
			mProcessDialog.dismiss();

		}

		@Override
		protected QueryResult<SignHistory> doInBackground(Void... params) {
			// The scroll listener has already set this; setting it here also covers the first load
			// from onCreate.
			isLoading = true;
			QueryResult<SignHistory> result = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("agentid", userinfo.agentid);
				pairs.put("city", userinfo.city);
				pairs.put("verifyCode", userinfo.verifycode);
				pairs.put("pagesize", pagesize + "");
				// pageindex starts at 1 and only advances after a reply that leaves the list
				// non-empty.
				pairs.put("pageindex", pageindex + "");
				pairs.put("messagename", "GetAgentSignList");
				result = AgentApi.getQueryResultByPullXml(pairs, "agentsign", SignHistory.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<SignHistory> result) {
			if (isCancelled())
				return;
			mProcessDialog.dismiss();
			if (result != null) {
				SignHistorylist.addAll(result.getList());
				if (SignHistorylist.size() != 0 && SignHistorylist != null) {
					// A count that is not a number makes parseInt throw NumberFormatException.
					count = Integer.parseInt(result.count);
					adapter.update(SignHistorylist);
					++pageindex;
				}else {
					// An empty first reply shows the "none" text instead of the list.
					tv_none.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请重试");
			}

			// Cleared after each load so the next page can be requested.
			isLoading = false;
		}

	}
}
