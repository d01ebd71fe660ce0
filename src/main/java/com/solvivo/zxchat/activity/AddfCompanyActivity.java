/*
 * Shows a paged list of agents from the signed-in user's company, loaded by GetImContactAsyncTask.
 * A first load (flag false) starts again at page 1 behind a progress dialog. Tapping the footer
 * row sets flag and fetches the next page, which is appended to friendList. Each successful result
 * rebuilds the adapter through initList, which also reads local contacts so rows can show whether
 * an agent is already added. Tapping an agent row opens that agent's detail screen unless it is
 * the signed-in user.
 */
package com.solvivo.zxchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.zxchat.entity.ImContactAgent;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.manager.ImDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddfCompanyActivity extends BaseActivity{
	private LinearLayout ll_header_left;
	private TextView tv_header_left;
	private NewPullToRefreshListView lv;
	private AddfListAdapter adapter;
	private List<ImContactAgent> friendList = new ArrayList<ImContactAgent>();
	private TextView tv_nodata;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private View pull_header;
	/**
	 * True only while a footer-triggered "load more" request is running; onPostExecute clears it
	 * at the end of every run.
	 */
	private boolean flag;
	/**
	 * 1-based page sent to the server. onPreExecute moves it, and it is stepped back when a
	 * load-more page comes back empty or fails.
	 */
	private int pageIndex = 1;
	/**
	 * Total number of matching agents reported by the server, used to decide whether more pages
	 * remain.
	 */
	private int count;
	private Dialog mProcessDialog;
	private ImDbManager imDbManager;
	private List<ImContact> listMyFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.addf_company_layout);
		setTitle("同公司经纪人");
		initView();
		tv_header_left.setVisibility(View.VISIBLE);
		initData2();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	private void initView() {
		lv = (NewPullToRefreshListView) findViewById(R.id.lv_f);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		// The footer is inflated once, then added to or removed from the list depending on whether
		// more results remain.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more,
				null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		
	}

	private void initData2() {
		new GetImContactAsyncTask().execute();
	}

	private void registerListener() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Creates a new adapter over the current friendList on every call rather than refreshing the
	 * old one, and reads the contact list from the local database again each time.
	 */
	public void initList() {
		imDbManager = new ImDbManager(mContext);
		listMyFriend = imDbManager.getListContact();
		adapter = new AddfListAdapter(mContext, friendList,listMyFriend);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer is itself a clickable list row, so clicking it loads the next page
				// instead of opening a profile.
				if (view == footmore) {
					flag = true;
					initData2();
				}
				else{
					// Items are looked up at position - 1, so row 0 of the list view is treated as
					// a header placed before the data. Tapping the user's own entry only shows a
					// toast.
					if(mApp.getUserInfo().username.equals(friendList.get(position -1).managername)){
						Utils.toast(mContext, getResources().getString(R.string.chat_add_self));
					}else{
						Intent intent = new Intent(mContext, ChatUserDetailActivity.class);
						intent.putExtra("agentName", friendList.get(position - 1).managername);
						startActivity(intent);
					}
				} 
			}
		});
	}

	// 获取同公司的数据
	private class GetImContactAsyncTask extends AsyncTask<String, Void, QueryResult<ImContactAgent>> {
		@Override
		protected QueryResult<ImContactAgent> doInBackground(String... params) {
			QueryResult<ImContactAgent> list = null;
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("messagename", "jjrsearch");
			parameters.put("city", mApp.getUserInfo().city);
			parameters.put("quyuid", mApp.getUserInfo().quyuid);
			parameters.put("isapp", "1");
			parameters.put("hashousetype", "0");
			parameters.put("comname",mApp.getUserInfo().comname);
			// pageIndex has already been set by onPreExecute, which runs on the UI thread before
			// this method.
			parameters.put("page", pageIndex+"");
			parameters.put("pagesize","20");
			try {
				list = AgentApi.getQueryResultByPullXml(parameters, "hit", ImContactAgent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_nodata.setVisibility(View.GONE);
			// Fresh load: shows a progress dialog whose dismissal, for example by the back key,
			// cancels this task, and restarts at page 1.
			if (!flag) {
				if (!AddfCompanyActivity.this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(AddfCompanyActivity.this.mContext, "正在获取数据...");
				}
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetImContactAsyncTask.this.cancel(true);
					}
				});
				pageIndex = 1;
			}else{
				// Load-more: moves on to the next page; onPostExecute undoes this if the page is
				// empty or the request fails.
				pageIndex+=1;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<ImContactAgent> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& !AddfCompanyActivity.this.isFinishing()) {
				try {
					// The listener is removed first so that this dismiss does not cancel the task
					// that is finishing.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			// Results are dropped if the task was cancelled or the screen is closing; in that case
			// flag is not reset.
			if (this.isCancelled() || AddfCompanyActivity.this.isFinishing())
				return;
			if(result != null){
				count = Integer.valueOf(result.count);
				if(count > 0){
					// The footer stays only while count is larger than the rows covered by pages
					// 1..pageIndex. For example, with a page size of 20 and count 45, it stays on
					// page 2 (45 > 40) and is removed on page 3 (45 <= 60).
					if(count <= AgentConstants.PAGE_SIZE * pageIndex){
						lv.removeFooterView(footmore);
					}else{
						if(lv.getFooterViewsCount() < 1){
							lv.addFooterView(footmore);
						}
					}
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					if(flag){
						// A load-more page is appended only when friendList does not already
						// contain all of its items, so a repeated page is not added twice.
						if(!friendList.containsAll(result.getList())){
							friendList.addAll(result.getList());
						}
					}else{
						// A fresh load replaces the whole list with the first page.
						friendList = result.getList();
					}
					initList();
				} else { 
					if(flag){
						// Empty load-more result: pageIndex steps back so the next footer tap asks
						// for the same page again.
						pageIndex-=1;
					}
					lv.removeFooterView(footmore);
					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("没有符合条件的数据！");
				}
			} else {
				// A null result means the request failed. The footer is kept or added so the user
				// can tap to retry.
				if(flag){
					pageIndex-=1;
				}
				if(lv.getFooterViewsCount() < 1){
					lv.addFooterView(footmore);
				}
				pb_loading.setVisibility(View.GONE);
				tv_more.setText("点击加载");
				tv_nodata.setText("未查询到数据!");
				tv_nodata.setVisibility(View.VISIBLE);
			}
			// Reset here so that the next run counts as a fresh load unless the footer sets flag
			// again.
			flag = false;
		}
	}
}
