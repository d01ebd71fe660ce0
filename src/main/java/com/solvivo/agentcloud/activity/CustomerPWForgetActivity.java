/*
 * Lets a user reset the locally stored customer-management password by checking their account
 * credentials with the server again. onCreate builds the layout, caches the views, adapts the
 * prompts to whether a session exists, and then wires the confirm button. The click handler trims
 * the four inputs into shared fields, validates them in order, and starts LoginTask, which sends a
 * login request off the main thread. On result "100" the new password replaces the stored one and
 * the customer list opens; otherwise the server message is shown and focus moves to the field most
 * likely at fault.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回客户管理密码
 */
public class CustomerPWForgetActivity extends BaseActivity {
	private TextView tv_header_middle, tv_new_hint, tv_sbf_hint, tv_sfb_password;
	private Button btn_find_pwd;
	private View ll_agentname;
	private EditText et_sfb_agentname, et_sfb_password, et_new_password, et_confirm_password;
	/**
	 * Written by the click handler and read later by LoginTask in both its background and UI
	 * steps, so they must be set before execute is called.
	 */
	private String sfb_agentname, sfb_password, new_pw, new_pw_comfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.customer_find_pwd);

		initView();
		tv_header_middle.setText("找回客户管理密码");
		// With a session, the account name comes from saved login info, so its row is hidden and
		// only the password is asked for.
		if (AgentApp.isLogin()) {
			tv_sbf_hint.setText("请输入当前登录的经纪云账号密码");
			tv_sfb_password.setText("经纪云密码");
			et_sfb_password.setPadding(12, 0, 0, 0);
			ll_agentname.setVisibility(View.GONE);
		} else {
			tv_sbf_hint.setText("请输入您的经纪云账号和密码");
			tv_sfb_password.setText("密码");
			ll_agentname.setVisibility(View.VISIBLE);
		}
		register();
	}

	void initView() {
		ll_agentname = findViewById(R.id.ll_agentname);
		tv_sbf_hint = (TextView) findViewById(R.id.tv_sbf_hint);
		tv_new_hint = (TextView) findViewById(R.id.tv_new_hint);
		tv_sfb_password = (TextView) findViewById(R.id.tv_sfb_password);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		et_sfb_agentname = (EditText) findViewById(R.id.et_sfb_agentname);
		et_sfb_password = (EditText) findViewById(R.id.et_sfb_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
		btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
	}

	void register() {
		btn_find_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-客户管理-找回客户管理密码页", "点击",
						"确定");
				sfb_agentname = et_sfb_agentname.getText().toString().trim();
				sfb_password = et_sfb_password.getText().toString().trim();
				new_pw = et_new_password.getText().toString().trim();
				new_pw_comfirm = et_confirm_password.getText().toString().trim();

				// Index 0 of the saved login info serves as the account name; when there is no
				// session or it is empty, the typed name is required instead and an empty one
				// stops here.
				String uname = mApp.getSettingManager().getLoginInfo()[0];
				if (!AgentApp.isLogin() || StringUtils.isNullOrEmpty(uname)) {
					if (sfb_agentname == null || sfb_agentname.length() == 0) {
						et_sfb_agentname.requestFocus();
						Utils.toast(mContext, "经纪云账号不能为空");
						return;
					}
				} else {
					sfb_agentname = uname;
				}
				// Checks run in field order and return at the first failure after focusing that
				// field, so each click shows at most one toast.
				if (sfb_password == null || sfb_password.length() == 0) {
					et_sfb_password.requestFocus();
					Utils.toast(mContext, "经纪云密码不能为空");
					return;
				}
				if (new_pw == null || new_pw.length() == 0) {
					et_new_password.requestFocus();
					Utils.toast(mContext, "新密码不能为空");
					return;
				}
				if (new_pw_comfirm == null || new_pw_comfirm.length() == 0) {
					et_confirm_password.requestFocus();
					Utils.toast(mContext, "确认密码不能为空");
					return;
				}
				// Exact comparison of the trimmed values; on a mismatch the cursor is placed at
				// the end of the confirmation text.
				if (!new_pw.equals(new_pw_comfirm)) {
					et_confirm_password.requestFocus();
					et_confirm_password.setSelection(new_pw_comfirm.length());
					Utils.toast(mContext, "两次输入的密码不一致");
					return;
				}

				new LoginTask().execute();
			}
		});
	}

	/**
	 * Verifies the account password with the server; only the returned UserInfo decides whether
	 * the new customer password is saved.
	 */
	private class LoginTask extends AsyncTask<Void, Void, UserInfo> {
		private Dialog mProcessDialog;
		private Exception mException;

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo info = null;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "jjy_loginNew2");
				pairs.put("username", sfb_agentname);
				// Only the DES-encoded form of the password goes into the request map, never the
				// plain value.
				String dESPassword = DES.encodeDES(sfb_password, "changeme", "changeme");
				pairs.put("pwd", dESPassword);
				pairs.put("isMobileValid", "0");
				pairs.put("jkversion", "1");
				pairs.put("operatetype", "0");
				info = AgentApi.getBeanByPullXml(pairs, UserInfo.class);
			} catch (Exception e) {
				mException = e;
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "设置中...");
			}
			// Dismissing the progress dialog, for example with the back key, cancels the task, and
			// the isCancelled check then skips all result handling.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (mException == null && result != null) {
					// Only "100" counts as success; the old stored password is cleared before the
					// new one is saved.
					if ("100".equals(result.result)) {
						mApp.getSettingManager().clearCustomerPassword();
						mApp.getSettingManager().saveCustomerPassword(new_pw);
						Utils.toast(mContext, "设置成功");
						// With a session, the returned login and user ids are saved first, and
						// CLEAR_TOP with SINGLE_TOP reuses a customer list already in the stack
						// instead of stacking a new one.
						if (AgentApp.isLogin()) {
							Intent intent = new Intent(CustomerPWForgetActivity.this, CustomerListActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
							startActivity(intent);
						} else {
							Intent intent = new Intent(CustomerPWForgetActivity.this, CustomerListActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						Utils.toast(mContext, "经纪云" + result.message);
						// The user-not-found message sends focus to the account field; every other
						// failure sends it to the password field.
						if ("用户不存在".equals(result.message)) {
							et_sfb_agentname.requestFocus();
							et_sfb_agentname.setSelection(et_sfb_agentname.getText().length());
						} else {
							et_sfb_password.requestFocus();
							et_sfb_password.setSelection(sfb_password.length());
						}

					}
				} else {
					// Reached both when an exception was caught and when the response parsed to
					// null.
					Utils.toast(mContext, "网络连接超时，请稍后再试！");
				}
			}
		}
	}
}
