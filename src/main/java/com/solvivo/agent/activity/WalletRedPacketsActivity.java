/*
 * Loads the logged-in agent's red packet entries through AgentApi on a background task and builds
 * one row per entry inside ll_red_packet_list at runtime. onCreate starts the first
 * GetDataAsyncTask, and a tap on the error panel starts another after cancelling any that is still
 * running. The task shows a shared progress dialog whose dismissal cancels it. It sends the agent
 * id, city and verify code from mApp's user info. On the UI thread it then switches between the
 * data, empty and error panels, depending on whether a result arrived and whether its list has
 * items.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.RedPackageInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * @name 红包列表页面
 */
public class WalletRedPacketsActivity extends BaseActivity {
	/**
	 * Lets the inner task and listeners use the activity as a Context without writing
	 * WalletRedPacketsActivity.this.
	 */
	private Activity activity = this;

	/**
	 * Shared by every load: created in onPreExecute only when none is showing, and dismissed in
	 * onPostExecute and in onDestroy.
	 */
	private Dialog proDialog;

	/**
	 * ll_data wraps the list area, and ll_given_error is the tappable retry panel shown when a
	 * load returns no result.
	 */
	private LinearLayout ll_data, ll_red_packet_list, ll_given_error;

	private TextView tv_no_red_packet;

	// 获取红包列表异步任务
	private GetDataAsyncTask getDataAsyncTask;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 获取数据失败，点击链接重新加载
			case R.id.ll_given_error:
				// A task still RUNNING is cancelled before the new one starts, so its
				// onPostExecute does not run and only the newest load fills the list.
				if (getDataAsyncTask != null && getDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
					getDataAsyncTask.cancel(true);
				getDataAsyncTask = new GetDataAsyncTask();
				getDataAsyncTask.execute();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_red_packets);
		Analytics.showPageView("搜房帮-5.0.0-A-列表-支付-我的红包页");
		setTitle("红包");
		setRight1("红包明细");
		initView();
		initData();
		registerListener();

		// 获取红包列表
		if (getDataAsyncTask != null && getDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataAsyncTask.cancel(true);
		}
		getDataAsyncTask = new GetDataAsyncTask();
		getDataAsyncTask.execute();
	}

	private void initView() {
		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_red_packet_list = (LinearLayout) findViewById(R.id.ll_red_packet_list);
		ll_given_error = (LinearLayout) findViewById(R.id.ll_given_error);
		tv_no_red_packet = (TextView) findViewById(R.id.tv_no_red_packet);
	}

	private void initData() {

	}

	private void registerListener() {
		// 获取失败，点击重新加载
		ll_given_error.setOnClickListener(clickListener);
	}

	/**
	 * 红包明细按钮点击
	 */
	@Override
	protected void handleHeaderEventRight1(View right1) {
		super.handleHeaderEventRight1(right1);
		Intent intent = new Intent();
		intent.setClass(activity, RechargeRecordsActivity.class);
		// Type "1" is handed to RechargeRecordsActivity; what it selects there is decided by that
		// activity.
		intent.putExtra("type", "1");
		startActivity(intent);
	}

	// 获取红包列表
	class GetDataAsyncTask extends AsyncTask<Void, Void, QueryResult<RedPackageInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// isFinishing keeps a dialog from being opened on a closing window; an already showing
			// dialog is reused and gets the dismiss listener below attached again.
			if ((proDialog == null || !proDialog.isShowing()) && !isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (proDialog != null && proDialog.isShowing()) {
				// When the user dismisses the dialog, for example with Back, the task is
				// cancelled, so onPostExecute is skipped for that load.
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetDataAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<RedPackageInfo> doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			QueryResult<RedPackageInfo> queryResult = null;
			// Every request value except messagename comes from the current user in mApp; the map
			// and "given" go to AgentApi together with RedPackageInfo.class.
			map.put("messagename", "GetAgentGivenBalance");
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// Any exception leaves queryResult null, which onPostExecute treats as a failed
				// load.
				queryResult = AgentApi.getQueryResultByPullXml(map, "given", RedPackageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<RedPackageInfo> result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if (result != null) {
				ll_data.setVisibility(View.VISIBLE);
				if (result.getList().size() > 0) {
					tv_no_red_packet.setVisibility(View.GONE);
					ll_given_error.setVisibility(View.GONE);

					// Each entry becomes a RelativeLayout with givenname pinned left and
					// givenbalance pinned right, followed by a divider; rows are appended to
					// whatever ll_red_packet_list already holds.
					for (RedPackageInfo pac : result.getList()) {
						RelativeLayout ll = new RelativeLayout(activity);
						TextView tv = new TextView(activity);
						tv.setTextSize(16);
						// Padding is in pixels and mirrored by tv2, so the two labels sit 40px in
						// from opposite edges.
						tv.setPadding(40, 15, 20, 15);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						tv.setLayoutParams(lp);
						tv.setText(pac.givenname);

						TextView tv2 = new TextView(activity);
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tv2.setLayoutParams(lp2);
						tv2.setTextSize(18);
						tv2.setPadding(20, 15, 40, 15);
						tv2.setText(pac.givenbalance);
						tv2.setTextColor(activity.getResources().getColor(R.color.gray_888));

						ll.addView(tv);
						ll.addView(tv2);

						ll_red_packet_list.addView(ll);

						TextView tv3 = new TextView(activity);
						LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						tv3.setLayoutParams(lp3);
						tv3.setBackgroundColor(getResources().getColor(R.color.gma_devider));
						ll_red_packet_list.addView(tv3);
					}
				} else {
					// An empty list keeps the list container visible but shows the no-red-packet
					// text instead of rows.
					tv_no_red_packet.setVisibility(View.VISIBLE);
					ll_red_packet_list.setVisibility(View.VISIBLE);
					ll_given_error.setVisibility(View.GONE);
				}
			} else {
				// The whole data area is hidden, and the error panel's click listener runs the
				// load again.
				ll_data.setVisibility(View.GONE);
				ll_given_error.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}

}
