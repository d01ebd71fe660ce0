/*
 * Wallet hub whose BaiTiao row is shown or hidden by a server check that runs on every resume.
 * onResume starts IsActivedBTTask, which shows a loading dialog, sends a jjy_IsOpenCity request
 * with the user's city and session values, then dismisses the dialog and shows the row only for a
 * "true" reply. onClick routes row taps, choosing the personal or enterprise wallet by customer
 * type. mDialog is shared by the task and onDestroy.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.RaisePriceBean;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 钱包页面
 *
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener  {
	RelativeLayout rlShouXin,rlFangCoin,rlRed,rlBaiTiao;
	/**
	 * Loading dialog of the latest IsActivedBTTask; kept so a second one is not opened while it is
	 * showing.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_wallet,true);
		setTitle("钱包");
		initView();
		registerListeners();
	}
	private void registerListeners(){
		rlShouXin.setOnClickListener(this);
		rlRed.setOnClickListener(this);
		rlFangCoin.setOnClickListener(this);
		rlBaiTiao.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the BaiTiao row is rechecked when the user returns; the
		// thread-pool executor lets it run alongside other AsyncTasks instead of queueing behind
		// them.
		new IsActivedBTTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	private void initView(){
		rlShouXin = (RelativeLayout) findViewById(R.id.rl_wallet_shouxin);
		rlShouXin.setVisibility(View.GONE);
		rlFangCoin = (RelativeLayout) findViewById(R.id.rl_wallet_fangcoin);
		rlRed = (RelativeLayout) findViewById(R.id.rl_wallet_red);
		rlBaiTiao = (RelativeLayout) findViewById(R.id.rl_wallet_baitiao);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_wallet_fangcoin:
			// A non-empty customertype other than "2" opens the personal wallet; an empty value or
			// "2" opens the enterprise wallet.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customertype) && !"2".equals(mApp.getUserInfo().customertype)) {
				Intent personal = new Intent(WalletActivity.this, MineFangWalletActivity.class);
				startActivity(personal);
			} else {
				Intent enterprise = new Intent(WalletActivity.this, EnterpriseMineWalletActivity.class);
				startActivity(enterprise);
			}
			break;
		case R.id.rl_wallet_red:
			Intent red = new Intent(WalletActivity.this, RedPacketActivity.class);
			startActivity(red);
			break;
		case R.id.rl_wallet_baitiao:
			Intent intent = new Intent(mContext, TXBTBrowserActivity.class);
			intent.putExtra("isUseWapTitle", false);
			intent.putExtra("isMainLeft", "天下白条");
			intent.putExtra("from", "天下白条");
			// UtilsLog.isCeshi selects the test host over the production one; the customer id is
			// appended as the BID query parameter.
			intent.putExtra("wapUrl", (UtilsLog.isCeshi?"http://mjrpt.test.estate-portal.example/txbaitiao/finace_wap/BTApplyAndResult/TXBTIndex?":"http://mjrpt.estate-portal.example/txbaitiao/finace_wap/BTApplyAndResult/TXBTIndex?")+"BID="+mApp.getUserInfo().customerid );
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "钱包");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
	}
	private class IsActivedBTTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is finishing or one is already showing, so quick
			// repeated resumes do not stack dialogs.
			if (!isFinishing() && (mDialog == null || !mDialog.isShowing())) {
				mDialog = Utils.showProcessDialog(WalletActivity.this, "正在加载...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "jjy_IsOpenCity");
			params1.put("city", mApp.getUserInfo().city);
			params1.put("sfut", mApp.getUserInfo().sfut_cookie);
			params1.put("sfyt", mApp.getUserInfo().sfyt);
			String result = null;
			try {
				// Any exception is only logged and leaves result null, which onPostExecute reports
				// as a network failure.
				result = AgentApi.getString(params1);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Views are not touched once the activity is finishing.
			if (!isFinishing()) {
				if(mDialog !=null && mDialog.isShowing()){
					mDialog.dismiss();
				}
				if (result != null) {
					try {
						Gson gson = new Gson();
						RaisePriceBean resultBean = gson.fromJson(result, RaisePriceBean.class);
						// Example: a "true" reply with customertype "1" shows the row; "true" with
						// "2", or any other reply, hides it.
						if (resultBean != null && "true".equals(resultBean.result)) {
							if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customertype) && !"2".equals(mApp.getUserInfo().customertype)) {
							rlBaiTiao.setVisibility(View.VISIBLE);
							}else{
								rlBaiTiao.setVisibility(View.GONE);
							}
						} else {
							rlBaiTiao.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						rlBaiTiao.setVisibility(View.GONE);
					}
				} else {
					rlBaiTiao.setVisibility(View.GONE);
					Utils.toastFailNet(WalletActivity.this);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	@Override
	public String getPageName() {
		// With no user info, or any customertype other than "1", the page name takes the "c_"
		// prefix; type "1" takes "a_".
		if(mApp.getUserInfo() == null){
			return "c_qb^sy_jingjiapp";
		}else{
			if("1".equals(mApp.getUserInfo().customertype)){
				return "a_qb^sy_jingjiapp";
			}else{
				return "c_qb^sy_jingjiapp";
			}
		}
	}
}
