package com.solvivo.agent.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agent.entity.Authentication;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 支付密码设置：asks GetUserPayPasswordIsSet first; a first password is set with
 * UserPayPasswordSet, an existing one is changed with UserPayPasswordChange, which also needs the
 * old password. A pay password is six digits.
 */
public class SettingPayPwdActivity extends BaseActivity {
	private View ll_old_pwd;
	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private Button btn_submit;
	/** true once the server says a pay password exists. */
	private boolean isSet;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.setting_pay_pwd);
		setTitle("支付密码");
		ll_old_pwd = findViewById(R.id.ll_old_pwd);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_old_pwd.setVisibility(View.GONE);
		btn_submit.setEnabled(false);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		new PayPwdTask("GetUserPayPasswordIsSet").execute();
	}

	private void submit() {
		String oldPwd = et_old_pwd.getText().toString().trim();
		String newPwd = et_new_pwd.getText().toString().trim();
		if (isSet && StringUtils.isNullOrEmpty(oldPwd)) {
			Utils.toast(mContext, "请输入原支付密码");
		} else if (!newPwd.matches("\\d{6}")) {
			Utils.toast(mContext, "支付密码为6位数字");
		} else if (!newPwd.equals(et_confirm_pwd.getText().toString().trim())) {
			Utils.toast(mContext, "两次输入的密码不一致");
		} else if (isSet) {
			new PayPwdTask("UserPayPasswordChange", "OldPassword", oldPwd, "NewPassword", newPwd).execute();
		} else {
			new PayPwdTask("UserPayPasswordSet", "Password", newPwd).execute();
		}
	}

	private static String getCallTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One call of the pay password service: the message name, then name/value pairs. */
	class PayPwdTask extends AsyncTask<Void, Void, Authentication> {
		private final String messagename;
		private final String[] values;

		PayPwdTask(String messagename, String... values) {
			this.messagename = messagename;
			this.values = values;
		}

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			HashMap<String, String> jMap = new HashMap<String, String>();
			maps.put("AccreditID", "YOUR_ACCREDIT_ID");
			maps.put("PassportID", mApp.getUserInfo().userid);
			maps.put("CallTime", getCallTime());
			for (int i = 0; i + 1 < values.length; i += 2) {
				maps.put(values[i], values[i + 1]);
			}
			try {
				jMap.put("param", DES.encodeDES(Utils.getJsonStr(maps), DES.password, DES.password));
				jMap.put("messagename", messagename);
				return AgentApi.getBeanByPullXml(jMap, Authentication.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			} else if ("GetUserPayPasswordIsSet".equals(messagename)) {
				isSet = "true".equals(result.content);
				mApp.getUserInfo().passwordisvalidate = isSet ? "1" : "0";
				ll_old_pwd.setVisibility(isSet ? View.VISIBLE : View.GONE);
				setTitle(isSet ? "修改支付密码" : "设置支付密码");
				btn_submit.setEnabled(true);
			} else if ("true".equals(result.content)) {
				mApp.getUserInfo().passwordisvalidate = "1";
				Utils.toast(mContext, isSet ? "支付密码修改成功" : "支付密码设置成功");
				finish();
			} else {
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "操作失败，请稍后再试" : result.message);
			}
		}
	}
}
