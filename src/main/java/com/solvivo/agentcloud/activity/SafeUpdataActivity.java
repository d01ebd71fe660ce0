/*
 * Lets a user upgrade account security by requesting an SMS verification code and then submitting
 * the old and new passwords to the server. The UserInfo passed in the intent supplies the city,
 * agent id, phone and verify code for both requests. Pressing the send button starts the code
 * request and a one-second timer. Each timer tick posts to the handler, which shows a countdown
 * and keeps the button unclickable until sec drops below zero, then cancels the timer and resets
 * to 60. Submitting validates the fields, DES-encodes both passwords and posts a ModifyPwd
 * request; the screen closes only on result "1".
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
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.NoSuchPaddingException;

public class SafeUpdataActivity extends BaseActivity {
	private EditText et_new_password, ev_new_password_again, et_old_password,
			et_code_number;
	private Button bt_send_code, bt_safe_commit;
	private TextView tv_phone_number;
	private Dialog dialog;
	private UserInfo info;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown; the timer task decrements it and the handler restores
	 * it to 60 once it goes negative.
	 */
	private int sec = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.safe_updata);
		setTitle("账户安全升级");
		initView();
		initData();
		registerListener();
	}
	/**
	 * 初始化组件
	 */
	private void initView() {
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		et_code_number = (EditText) findViewById(R.id.et_code_number);
		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		ev_new_password_again = (EditText) findViewById(R.id.ev_new_password_again);
		bt_safe_commit = (Button) findViewById(R.id.bt_safe_commit);
		bt_send_code = (Button) findViewById(R.id.bt_send_code);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The caller must pass the UserInfo under "userinfo"; both async tasks read its fields
		// without a null check.
		info = (UserInfo) getIntent().getSerializableExtra("userinfo");
		if (info != null && !StringUtils.isNullOrEmpty(info.realphone)) {
			tv_phone_number.setText(info.realphone);
		} else {
			tv_phone_number.setText("");
		}
	}
	/**
	 * 注册监听器
	 */
	private void registerListener() {
		bt_safe_commit.setOnClickListener(listener);
		bt_send_code.setOnClickListener(listener);
	}
	/**
	 * 监听器
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_send_code:
				// The code request and the countdown start together, whatever the request's
				// outcome turns out to be.
				new GetCodeAsyncTask().execute();
				timer = new Timer();
				TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
				sec--;
					handler.sendEmptyMessage(1);
					}
				};
				// A zero delay makes the first tick run immediately, so sec is already 59 on the
				// first redraw; further ticks follow every 1000 ms.
				timer.schedule(timerTask, 0, 1000);
				// The handler ignores msg.what, so this message and the ticks' message 1 both just
				// redraw from the current sec.
				handler.sendEmptyMessage(0);
				break;
			case R.id.bt_safe_commit:
				// 点击提交发送数据
				if (checkData()) {
					new RePassWordAsyncTask().execute();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 刷新组件
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Worked count: ticks take sec from 59 down to 0, each showing the countdown; the 61st
			// tick makes sec -1, which cancels the timer and re-enables the button.
			if (sec >= 0) {
				bt_send_code.setText(sec + "秒后重新发送");
				bt_send_code.setClickable(false);
			} else {
				timer.cancel();
				sec = 60;
				bt_send_code.setText("获取验证码");
				bt_send_code.setClickable(true);
			}
		};
	};
	
	/**
	 * Sends the password change with both passwords encoded by getPassword, behind a progress
	 * dialog.
	 */
	class RePassWordAsyncTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is opened only when none is showing and the activity is not finishing.
			if (dialog == null || !dialog.isShowing()) {
				if (!SafeUpdataActivity.this.isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在提交信息");
				}
			}
		}
		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> paris = new HashMap<String, String>();
			paris.put("messagename", "ModifyPwd");
			paris.put("City", info.city);
			paris.put("AgentId", info.agentid);
			paris.put("RealPhone", info.realphone);
			paris.put("VerifyCode", info.verifycode);
			// PhoneVerifyCode is the SMS code the user typed, while VerifyCode comes from the
			// stored user info.
			paris.put("PhoneVerifyCode", et_code_number.getText().toString());
			paris.put("OldPwd",
					getPassword(et_old_password.getText().toString()));
			paris.put("NewPwd",
					getPassword(et_new_password.getText().toString()));
			try {
				// Any exception leaves result null, which onPostExecute reports as a network
				// connection error.
				result = AgentApi.getBeanByPullXml(paris, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// The server message is shown in both branches; only result "1" closes the screen.
				if ("1".equals(result.result)) {
					Utils.toast(SafeUpdataActivity.this.mContext,
							result.message);
					finish();
				} else {
					Utils.toast(SafeUpdataActivity.this.mContext,
							result.message);
				}
			} else {
				Utils.toast(SafeUpdataActivity.this.mContext, "网络连接异常");
			}
		}
	}
	/**
	 * 获取验证码
	 */
	class GetCodeAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			Map<String, String> paris = new HashMap<String, String>();
			// Uses the same identity fields as the ModifyPwd request but sends no passwords.
			paris.put("messagename", "SendVerifyCode");
			paris.put("City", info.city);
			paris.put("AgentId", info.agentid);
			paris.put("RealPhone", info.realphone);
			paris.put("VerifyCode", info.verifycode);
			try {
				result = AgentApi.getBeanByPullXml(paris, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (result != null) {
				// The server's message is shown whether or not the code was actually sent.
				Utils.toast(SafeUpdataActivity.this.mContext, result.message);
			} else {
				Utils.toast(SafeUpdataActivity.this.mContext, "网络连接异常");
			}
		}
	}

	/**
	 * 校验用户输入的数据
	 */
	public boolean checkData() {
		// Checks run in order and stop at the first failure with its own toast: code, old
		// password, new password, confirmation, then an exact, untrimmed match of the two new
		// entries.
		if (StringUtils.isNullOrEmpty(et_code_number.getText().toString())) {
			Utils.toast(mContext, "验证码不能为空");
			return false;
		} else if (StringUtils.isNullOrEmpty(et_old_password.getText()
				.toString())) {
			Utils.toast(mContext, "旧密码不能为空");
			return false;
		} else if (StringUtils.isNullOrEmpty(et_new_password.getText()
				.toString())) {
			Utils.toast(mContext, "新密码不能为空");
			return false;
		} else if (StringUtils.isNullOrEmpty(ev_new_password_again.getText()
				.toString())) {
			Utils.toast(mContext, "确认密码不能为空");
			return false;
		} else if (!ev_new_password_again.getText().toString()
				.equals(et_new_password.getText().toString())) {
			Utils.toast(mContext, "两次输入的密码不一致");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Encodes a password with DES.encodeDES; any exception is only printed, and the empty string
	 * is returned and sent in its place.
	 */
	public String getPassword(String mm) {
		String newPassword = "";
		try {
			newPassword = DES.encodeDES(mm, "CHANGEME", "CHANGEME");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newPassword;
	}
}
