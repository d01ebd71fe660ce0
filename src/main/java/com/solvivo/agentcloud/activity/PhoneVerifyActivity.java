/*
 * Collects a phone number and an SMS code, asks the server through AgentApi to send the code and
 * then to check it, and on success marks the user's mobile as verified in the app's user info and
 * closes. SendCodeTask and ConfirmCodeTask build request maps on a worker thread and turn the
 * Passport reply into UI changes. On a successful send, SendCodeTask also starts a Timer whose
 * ticks decrement the shared num and post message 1 to handler, which drives the resend button's
 * countdown. Messages 2 and 3 show error toasts, and message 2 reads the shared text field, which
 * is set just before it is posted.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Passport;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneVerifyActivity extends BaseActivity {
	private Button btn_verify, btn_submit;
	private EditText et_verify, et_phone;
	private Dialog dialog;
	/**
	 * Seconds left in the resend countdown; set to 30 on a successful send and decremented once
	 * per timer tick.
	 */
	private int num;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Error reason from the last failed send, shown by handler message 2.
	 */
	private String text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.phone_verify);
		setTitle("手机验证");
		initView();
		registerListener();
		
		// Built on the main thread, so messages posted from the Timer thread are handled where
		// views may be changed: 1 is a countdown tick, 2 toasts text, 3 toasts a retry hint.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// With num starting at 30 and the first tick at delay 0, the button reads 29
					// down to 0; the tick that takes num to -1, about 30 seconds after the send,
					// cancels the timer and makes the button clickable again.
					if (num >= 0) {
						btn_verify.setText(num + "秒后重新发送");
						btn_verify.setClickable(false);
					} else {
						timer.cancel();
						btn_verify.setText("获取验证码");
						btn_verify.setClickable(true);
					}
					break;
				case 2:
					Utils.toast(mContext, text);
					break;
				case 3:
					Utils.toast(mContext, "请稍后再试");
					break;
				}
			}
		};
	}
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-安全设置-手机验证页");
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the submit progress dialog from staying attached after the activity is gone.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	private Handler handler;
	// 验证手机格式
	public static boolean validatePhoneNumber(String phoneNumber) {
		String regex = "^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(phoneNumber);
		return m.matches();
	}

	private void initView() {
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_verify = (EditText) findViewById(R.id.et_verify);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	private void registerListener() {
		btn_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提现安全设置页-手机验证页", "点击", "获取验证码");
				// Only a well-formed number starts a send; the countdown starts later, and only if
				// the server accepts it.
				if(validatePhoneNumber(et_phone.getText().toString().trim())){
					new SendCodeTask().execute();
				}else{
					Utils.toast(mContext, "请填写正确的手机号");
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-提现安全设置页-手机验证页", "点击", "提交");
				// Submit checks only that both fields are non-empty, not the phone format.
				if (StringUtils.isNullOrEmpty(et_phone.getText().toString().trim())) {
					Utils.toast(mContext, "手机号不能为空");
					return;
				}else if(StringUtils.isNullOrEmpty(et_verify.getText().toString().trim())){
					Utils.toast(mContext, "验证码不能为空");
					return;
				}
				new ConfirmCodeTask().execute();
			}
		});
	}

	class ConfirmCodeTask extends AsyncTask<Void, Void, Passport> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing no dialog is shown, and onPostExecute's null check
			// covers that case.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected Passport doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "verifymobilevalid");
			map.put("username", mApp.getUserInfo().username);
			map.put("mobilephone", et_phone.getText().toString().trim());
			map.put("verificationcode", et_verify.getText().toString().trim());
			Passport passport = null;
			try {
				// Any exception from the request or parsing leaves passport null, which
				// onPostExecute reports as failure.
				passport = AgentApi.getBeanByPullXml(map, Passport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passport;
		}

		@Override
		protected void onPostExecute(Passport result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "手机认证失败");
				return;
			} else {
				// Only return_result "100" counts as success; any other value shows the server's
				// error_reason.
				if ("100".equals(result.return_result)) {
					Utils.toast(mContext, "手机认证成功");
					// Changes the cached user info in place, so later reads of mApp.getUserInfo()
					// see the phone as verified and bound.
					mApp.getUserInfo().mobileisvalidate = "1";
					mApp.getUserInfo().bindmobilephone = et_phone.getText().toString().trim();
					UtilsLog.i("info", "1======" + mApp.getUserInfo().mobileisvalidate);
					UtilsLog.i("info", mApp.getUserInfo().mobileisvalidate);
					UtilsLog.i("info", mApp.getUserInfo().bindmobilephone);
					finish();
				} else {
					Utils.toast(mContext, result.error_reason);
					return;
				}
			}
		}

	}

	// 网络获取短信验证码
	class SendCodeTask extends AsyncTask<Void, Void, Passport> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Passport doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "sendmobilevalid");
			map.put("username", mApp.getUserInfo().username);
			map.put("mobilephone", et_phone.getText().toString().trim());
			Passport passport = null;
			try {
				passport = AgentApi.getBeanByPullXml(map, Passport.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return passport;
		}

		@Override
		protected void onPostExecute(Passport result) {
			if (result == null) {
				// A null result, from a failed request or parse, shows the generic retry toast.
				handler.sendEmptyMessage(3);
				return;
			} else {
				if ("100".equals(result.return_result)) {
					num = 30;
					// A fresh Timer is created on each success after cancelling any earlier one,
					// so only one countdown runs on the shared num.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timerTask = new TimerTask() {
						@Override
						public void run() {
							num--;
							handler.sendEmptyMessage(1);
						}
					};
					// Delay 0 and period 1000 ms: the first tick runs at once, then once a second
					// on the Timer's own thread, which is why UI updates go through handler.
					timer.schedule(timerTask, 0, 1000);
					Utils.toast(mContext, "验证码发送成功");
				} else {
					// Set before posting message 2 so the handler reads this reason.
					text = result.error_reason;
					handler.sendEmptyMessage(2);
				}
			}
		}

	}


}
