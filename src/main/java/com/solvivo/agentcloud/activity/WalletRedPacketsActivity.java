/*
 * Loads the red-packet balances the current agent has received and lists them, one row per entry.
 * onCreate starts a GetDataAsyncTask. Its onPreExecute shows a progress dialog, and doInBackground
 * sends the user's agent details and returns null on any exception. onPostExecute then fills
 * ll_red_packet_list or shows the retry view, and the retry view's click handler starts a new
 * task. proDialog is shared by the task and onDestroy, and the right header button opens
 * RechargeRecordsActivity.
 */
package com.solvivo.agentcloud.activity;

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
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RedPackageInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 红包收到明细
 */
public class WalletRedPacketsActivity extends BaseActivity {
	/**
	 * Kept as the Context for the rows built at runtime and for the header Intent.
	 */
	private Activity activity = this;
	private LinearLayout ll_data;
	private LinearLayout ll_red_packet_list,ll_given_error;
	private TextView tv_no_red_packet;
	
	/**
	 * The current load; it is replaced on every load, and a still-running one is cancelled first.
	 */
	private GetDataAsyncTask getDataAsyncTask;
	private Dialog proDialog; 
	/**
	 * 监听器，注册相关点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// This view is only made visible when a load returns null, so a tap here retries the
			// request.
			case R.id.ll_given_error:// 加载失败，点击重新加载
				if (getDataAsyncTask != null
						&& getDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
					getDataAsyncTask.cancel(true);
				}
				getDataAsyncTask = new GetDataAsyncTask();
				getDataAsyncTask.execute();
				break;

			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_red_packets);
		Analytics.showPageView("搜房帮-5.0.0-A-列表-支付-我的红包页");
		setTitle("红包");
		setRight1("红包明细");
		initView();
		initData();
		registerListener();
		
		// Same cancel-then-start sequence as the retry handler, so at most one task from this
		// field is running.
		if (getDataAsyncTask != null
				&& getDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			getDataAsyncTask.cancel(true);
		}
		getDataAsyncTask = new GetDataAsyncTask();
		getDataAsyncTask.execute();
	}
	private void initView() {
		ll_data=(LinearLayout) findViewById(R.id.ll_data);
		ll_red_packet_list=(LinearLayout) findViewById(R.id.ll_red_packet_list);
		ll_given_error=(LinearLayout) findViewById(R.id.ll_given_error);
		tv_no_red_packet=(TextView) findViewById(R.id.tv_no_red_packet);
	}
	private void initData() {
		
	}
	private void registerListener() {
		ll_given_error.setOnClickListener(clickListener);
	}
	/**
	 * 点击右上角红包明细按钮
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Intent intent=new Intent();
		intent.setClass(activity, RechargeRecordsActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task may still be loading when the activity goes away, so a dialog that is still
		// showing is closed here.
		if (proDialog!=null&&proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}
	class GetDataAsyncTask extends AsyncTask<Void, Void, QueryResult<RedPackageInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made only if none is showing and the activity is not finishing; a
			// retry while a dialog is up reuses it.
			if ((proDialog==null || !proDialog.isShowing()) && !isFinishing()) {
				proDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if(proDialog!=null&&proDialog.isShowing()){
				// Closing the dialog early cancels the task, and AsyncTask then calls onCancelled
				// instead of onPostExecute, so the list is not filled.
				proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		@Override
		protected QueryResult<RedPackageInfo> doInBackground(Void... params) {
			
			Map<String, String> params_tmp = new HashMap<>();
			params_tmp.put("messagename", "GetAgentGivenBalance");
			params_tmp.put("agentid", mApp.getUserInfo().agentid);
			params_tmp.put("city", mApp.getUserInfo().city);
			params_tmp.put("verifyCode", mApp.getUserInfo().verifycode);
		   
			QueryResult<RedPackageInfo> result=null;
			try {
				// The "given" argument and RedPackageInfo.class tell the parser which records to
				// collect from the XML reply.
				result=AgentApi.getQueryResultByPullXml(params_tmp, "given", RedPackageInfo.class);
			} catch (Exception e) {
				// Any failure leaves result null, which onPostExecute shows as the retry view.
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(QueryResult<RedPackageInfo> result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			if (result!=null) {
				//请求接口成功
				ll_data.setVisibility(View.VISIBLE);
				// A non-empty list builds rows; an empty one shows the no-red-packet text over the
				// visible, empty list.
				if (result.getList().size()>0) {
					tv_no_red_packet.setVisibility(View.GONE);
					ll_given_error.setVisibility(View.GONE);
					for (RedPackageInfo redPacketInfo : result.getList()) {
						// Each row is a RelativeLayout with the name aligned left and the balance
						// aligned right in gray; padding is in pixels and text size in sp.
						RelativeLayout ll=new RelativeLayout(activity);
						TextView tv=new TextView(activity);
						tv.setTextSize(16);
						tv.setPadding(40, 15, 20, 15);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						tv.setLayoutParams(lp);
						tv.setText(redPacketInfo.givenname);
						TextView tv2=new TextView(activity);
						RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tv2.setLayoutParams(lp2);
						tv2.setTextSize(18);
						tv2.setPadding(20, 15, 40, 15);
						tv2.setText(redPacketInfo.givenbalance);
						tv2.setTextColor(activity.getResources().getColor(R.color.gray_888));
					
						ll.addView(tv);
						ll.addView(tv2);
						ll_red_packet_list.addView(ll);
						
						TextView tv_devider=new TextView(activity);
						// A full-width view one pixel high, appended after every row as a divider.
						LinearLayout.LayoutParams lp_devider=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
						tv_devider.setLayoutParams(lp_devider);
						tv_devider.setBackgroundColor(getResources().getColor(R.color.gma_devider));
						ll_red_packet_list.addView(tv_devider);
					}
				}else {
					tv_no_red_packet.setVisibility(View.VISIBLE);
					ll_red_packet_list.setVisibility(View.VISIBLE);
					ll_given_error.setVisibility(View.GONE);
				}
			}else {
				//请求接口失败
				ll_data.setVisibility(View.GONE);
				ll_given_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
