/*
 * Screen shown after a QR scan that asks the signed-in user to confirm a web login. onCreate reads
 * the scanned uuid and isnorth extras from the launching intent and wires the three buttons to
 * onClick. Confirming runs CaptureConfirmLoginAsyncTask, which sends a QRLogin request with those
 * extras and the user's account fields and parses the XML reply into CaptureConfirmLogin. The
 * progress dialog is shared between the task and onDestroy. On success both this screen and the
 * static capture screen close; otherwise the layout switches to an expired-code state or a network
 * toast is shown.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.CaptureConfirmLogin;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

public class CaptureConfirmLoginActivity extends BaseActivity{
	private ImageView iv_image; // 图标
	private TextView tv_content1; // 文字内容1
	private TextView tv_content2; // 文字内容2
	private Button btn_login; // 登录
	private Button btn_cancel; // 取消
	private Button btn_restart; // 重新扫描
	/**
	 * Null when the intent carries no "uuid" extra; it is still put into the request as is.
	 */
	private String uuid; // 获取扫描的uuid字符串
	private String isnorth; //获取扫描结果是否为北单设置

	/**
	 * Set by onPreExecute and dismissed by onPostExecute or onDestroy, whichever comes first.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.capture_confirm_login);
		
		uuid = getIntent().getStringExtra("uuid");
		isnorth = getIntent().getStringExtra("isnorth");
		
		initview();
		registerLister();
		
		Analytics.showPageView("搜房帮-"+ UtilsLog.version + "-A-扫一扫-扫描成功页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving the destroyed activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initview() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_restart = (Button) findViewById(R.id.btn_restart);
	}

	private void registerLister() {

		btn_login.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_restart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
			case R.id.btn_login://确认登录
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页", "点击", "确认登陆PC端");
				new CaptureConfirmLoginAsyncTask().execute();
				break;
			
			case R.id.btn_cancel:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页", "点击", "取消");
				// Static handle to the scanner screen; closing it too sends the user past the
				// scanner rather than back to it.
				if(CaptureActivity.activity != null){//关闭拍摄页面
					CaptureActivity.activity.finish();
				}
				finish();
				break;
			
			case R.id.btn_restart:
				// The scanner screen is left open, so finishing this one alone returns to
				// scanning.
				finish();//重新扫描，关闭当前页面
				break;
	
			default:
				break;
		}
	}

	//****************************扫描成功，PC端提交信息异步加载***************************************************		
	public class CaptureConfirmLoginAsyncTask extends
			AsyncTask<Void, Void, CaptureConfirmLogin> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is attached when the activity is already closing.
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
		}

		@Override
		protected CaptureConfirmLogin doInBackground(Void... params) {
			// Stays null if building or sending the request throws, which onPostExecute reports as
			// a network failure.
			CaptureConfirmLogin mCaptureConfirmLogin = null;
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			try {
				mHashMap.put("messagename", "QRLogin");
				mHashMap.put("uuid", uuid);
				// isnorth is sent only when it is neither null nor empty.
				if(!StringUtils.isNullOrEmpty(isnorth)){
					mHashMap.put("isnorth", isnorth); //扫一扫  是否为北单
				}
				mHashMap.put("userid",mApp.getUserInfo().userid);// 经纪人id
				mHashMap.put("username", mApp.getUserInfo().username);
				mHashMap.put("agentid", mApp.getUserInfo().agentid);
				mHashMap.put("city", mApp.getUserInfo().city);
				mHashMap.put("verifyCode", mApp.getUserInfo().verifycode);
				mCaptureConfirmLogin = AgentApi.getBeanByPullXml(mHashMap, CaptureConfirmLogin.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mCaptureConfirmLogin;
		}

		@Override
		protected void onPostExecute(CaptureConfirmLogin result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Buttons are reset to the confirm state before the result decides the final
				// layout.
				btn_login.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				btn_restart.setVisibility(View.GONE);
				// Only the exact string "1" counts as success; any other value, including null, is
				// treated as an expired code.
				if ("1".equals(result.result)) {
					iv_image.setBackgroundResource(R.drawable.capture_login);//扫描成功;
					tv_content1.setText("即将在浏览器上登录搜房帮网页版");
					tv_content2.setText("请确认是否本人操作");
					Utils.toast(mContext, "操作成功！");
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-扫一扫-扫描成功页", "点击", "取消");
					if(CaptureActivity.activity != null){//关闭拍摄页面
						CaptureActivity.activity.finish();
					}
					finish();
				} else{
					iv_image.setBackgroundResource(R.drawable.capture_login_error);//二维码已失效
					tv_content1.setText("二维码已失效");
					tv_content2.setText("请尝试刷新网页获取新的二维码");
					// In the expired state only the rescan button stays visible.
					btn_login.setVisibility(View.GONE);
					btn_cancel.setVisibility(View.GONE);
					btn_restart.setVisibility(View.VISIBLE);
				}
				
			} else {
				Utils.toast(mContext, "当前网络不可用，请检查网络设置");
			}

			super.onPostExecute(result);
		}
	}
	
}
