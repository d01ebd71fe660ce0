/*
 * The click handler checks both fields before SetPayPwdTask runs. The task builds a plain map of
 * four keys, turns it into a JSON string with Utils.getJsonStr, and encrypts it with DES. The
 * result is sent as the single "param" value next to messagename. The XML answer is read into an
 * Authentication bean, whose content decides the toast.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.entity.Authentication;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 设置支付密码 (the last step of the withdrawal security settings): the six-digit pay password is
 * entered twice and sent as the DES-wrapped "param" that WithDrawMoneyActivity's
 * UserPayPasswordVerify also uses, here under UserPayPasswordSet. An answer content of "true"
 * closes the screen; SecuritySettingActivity reloads the state on return.
 */
public class SettingPayPwdActivity extends BaseActivity {
	private EditText et_pwd, et_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText("设置支付密码");
		et_pwd = new EditText(this);
		et_pwd.setHint("请输入6位数字支付密码");
		et_pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		et_pwd_again = new EditText(this);
		et_pwd_again.setHint("请再次输入支付密码");
		et_pwd_again.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_pwd.getText().toString().trim();
				// The format is checked before the match: "12345" and "12a456" fail, while "
				// 123456 " passes after trimming.
				if (!pwd.matches("\\d{6}")) {
					Utils.toast(mContext, "支付密码为6位数字");
				} else if (!pwd.equals(et_pwd_again.getText().toString().trim())) {
					Utils.toast(mContext, "两次输入的支付密码不一致");
				} else {
					new SetPayPwdTask().execute(pwd);
				}
			}
		});
		root.addView(tv_title);
		root.addView(et_pwd);
		root.addView(et_pwd_again);
		root.addView(btn_ok);
		setContentView(root);
	}

	class SetPayPwdTask extends AsyncTask<String, Void, Authentication> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext);
			}
		}

		@Override
		protected Authentication doInBackground(String... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			// pairs is the payload inside "param"; mapJ is the outer request, in which only
			// messagename travels unencrypted.
			HashMap<String, String> mapJ = new HashMap<String, String>();
			pairs.put("AccreditID", "YOUR_ACCREDIT_ID");// 授权码
			pairs.put("PassportID", mApp.getUserInfo().userid);
			// Formatted from the device clock in the default time zone, as a 24-hour time.
			pairs.put("CallTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pairs.put("Password", params[0]);
			try {
				// Encryption sits inside the try, so a failure here returns null and shows the
				// same network error as a failed call.
				mapJ.put("param", DES.encodeDES(Utils.getJsonStr(pairs), DES.password, DES.password));
				mapJ.put("messagename", "UserPayPasswordSet");
				return AgentApi.getBeanByPullXml(mapJ, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Authentication result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常！");
			} else if ("true".equals(result.content)) {
				Utils.toast(mContext, "支付密码设置成功");
				finish();
			} else {
				Utils.toast(mContext, "支付密码设置失败");
			}
		}
	}
}
