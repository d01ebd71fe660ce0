/*
 * Shows the confirmation page after a QR code is scanned, where the user approves or cancels a PC
 * login identified by the key passed in the intent. On creation it reads the intent extras, binds
 * the views and at once starts a background request that reports the code as scanned. Pressing
 * login starts a second request that confirms the login. Both tasks build a parameter map, send it
 * through AgentApi.getString, parse the reply with Gson, and treat code "1" as success. A
 * successful login or a cancel also finishes the activity held in CaptureActivity.activity as well
 * as this one.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.GetConfirmQRcodeLoginRoot;
import com.solvivo.agentcloud.entity.json.GetUpdateQRcodesCanstatusRoot;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 扫描成功确认页
 */
public class CaptureConfirmLoginActivity extends BaseActivity{

	private ImageView iv_image;
	private TextView tv_content1;
	private Button btn_login,btn_cancel;

	private String uuid;
	private Dialog dialog;
	private String isnorth;
	/**
	 * Starts empty, but onCreate replaces it with the "key" intent extra, which is null when the
	 * extra is absent; both requests send this value as "key".
	 */
	private String key="";
	private RelativeLayout rl_back_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_confirm_login);
		uuid = getIntent().getStringExtra("uuid");
		isnorth = getIntent().getStringExtra("isnorth");
		key = getIntent().getStringExtra("key");
		initview();
		registerLister();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing when the activity is destroyed keeps its
		// window from outliving the activity.
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	private void initview() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		rl_back_img  = (RelativeLayout)findViewById(R.id.rl_back_img);
		// The scan-status request runs as soon as the page opens, before any click, so the server
		// hears of the scan even if the user never confirms.
		new GetUpdateQRcodesCanstatusTask().execute();
	}

	private void registerLister() {
		btn_login.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		rl_back_img.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back_img:
			finish();
			break;
		case R.id.btn_login:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页", "点击", "确认登陆PC端");
			new GetConfirmQRcodeLoginTask().execute();
			break;
		case R.id.btn_cancel:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页", "点击", "取消");
			// Cancel also closes the scanner activity when a reference to it is still held.
			if(CaptureActivity.activity != null){
				CaptureActivity.activity.finish();
			}
			finish();
			break;
		case R.id.btn_restart:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 确认登陆PC端
	 */
	private class GetConfirmQRcodeLoginTask extends AsyncTask<Void, Void, GetConfirmQRcodeLoginRoot> {
		@Override
		protected GetConfirmQRcodeLoginRoot doInBackground(Void... params) {
			// Stays null if the request or the JSON parsing throws, and onPostExecute then reports
			// a network failure.
			GetConfirmQRcodeLoginRoot root = null;
			String string;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "jjy_confirmqrcodelogin");
				map.put("key", key);
				// Besides the key, the confirm request describes the device: its IMEI, its model,
				// a platform string built from the app version, and the OS type.
				map.put("imei", Utils.getImei(CaptureConfirmLoginActivity.this));
				map.put("terminaltype", "mobile");
				map.put("terminalplatform", "经纪云"+ UtilsLog.version);
				map.put("devicetype", Apn.model);
				map.put("ostype", "android");
				string = AgentApi.getString(map);
				root = new Gson().fromJson(string, GetConfirmQRcodeLoginRoot.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return root;
		}

		@Override
		protected void onPostExecute(GetConfirmQRcodeLoginRoot reslut) {
			super.onPostExecute(reslut);
			if (reslut != null) {
				// Only code "1" counts as success; any other code shows the message the server
				// returned.
				if ("1".equals(reslut.code)) {
					Utils.showToast2(mContext, "✔", "登录成功");
					
					if(CaptureActivity.activity != null){
						CaptureActivity.activity.finish();
					}
					finish();
				}else {
					//登陆失败
					Utils.toast(mContext, reslut.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}
	}
	
	
	/**
	 * 扫描后更新二维码状态
	 */
	private class GetUpdateQRcodesCanstatusTask extends AsyncTask<Void, Void, GetUpdateQRcodesCanstatusRoot> {
		@Override
		protected GetUpdateQRcodesCanstatusRoot doInBackground(Void... params) {
			// Null when the call or parsing fails; unlike the confirm task, this task shows
			// nothing in that case.
			GetUpdateQRcodesCanstatusRoot root = null;
			String string;
			HashMap<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "jjy_updateqrcodescanstatus");
				map.put("key", key);
				string = AgentApi.getString(map);
				root = new Gson().fromJson(string, GetUpdateQRcodesCanstatusRoot.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return root;
		}

		@Override
		protected void onPostExecute(GetUpdateQRcodesCanstatusRoot reslut) {
			super.onPostExecute(reslut);
			if (reslut != null) {
				// Only a reply whose code is not "1" produces a toast; a successful status update
				// gives no feedback.
				if (!"1".equals(reslut.code)) {
					Utils.toast(mContext, reslut.message);
				}
			} 
		}
	}
	

}
