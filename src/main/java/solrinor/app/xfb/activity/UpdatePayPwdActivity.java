/*
 * Validates old, new and repeated payment passwords locally, then UpdatePwdAsy sends the user id,
 * old password and new password to "281.aspx". A response Content of "success" closes the screen.
 * The forgot-password link opens ScoreRulesActivity with the same "from" extra used elsewhere.
 * Page views and both clicks are logged through Analytics.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.TakeCashInfo;
import solrinor.app.xfb.net.HttpApi;

public class UpdatePayPwdActivity extends BaseActivity {
	private EditText et_old_pwd;
	private EditText et_new_pay_pwd;
	private EditText et_again_pay_pwd;
	private TextView tv_forget_pay_pwd;
	private Button btn_update_success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_update_pay_pwd);
		setTitle("修改密码");
		initview();
		registerListener();
		// Logged once for each onCreate, so a recreated activity logs again.
		Analytics.showPageView("新房帮app-2.6.1-我的钱-管理支付密码");
	}

	private void registerListener() {
		btn_update_success.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-我的钱-管理支付密码", "点击", "确定");
				onUpdatepwd();// 修改密码
			}
		});
		tv_forget_pay_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-我的钱-管理支付密码", "点击", "忘记密码");
				Intent intent = new Intent(mContext, ScoreRulesActivity.class);
				intent.putExtra("from", "忘记密码");
				startActivity(intent);
			}
		});

	}

	/**
	 * 修改密码信息验证
	 */
	private void onUpdatepwd() {
		String old_pwd = et_old_pwd.getText().toString().trim();
		String new_pwd = et_new_pay_pwd.getText().toString().trim();
		String again_pwd = et_again_pay_pwd.getText().toString().trim();
		// Checks run in order and stop at the first failure, showing one toast; trimmed getText
		// output is never null, so comparing with "" detects empty fields.
		if ("".equals(old_pwd)) {
			Utils.toast(mContext, "请输入原密码");
			btn_update_success.requestFocus();
		} else if ("".equals(new_pwd)) {
			Utils.toast(mContext, "请输入修改密码");
		} else if (!StringUtils.isNullOrEmpty(new_pwd) && new_pwd.length() < 6) {
			Utils.toast(mContext, "请输入修改密码至少六位");
		} else if ("".equals(again_pwd)) {
			Utils.toast(mContext, "请再次输入修改密码");
		} else if (!new_pwd.equals(again_pwd)) {
			Utils.toast(mContext, "支付密码输入不一致，请重新输入");
			btn_update_success.requestFocus();
		} else if (old_pwd.equals(new_pwd)) {
			Utils.toast(mContext, "新支付密码不能与当前支付密码一致，请重新输入");
			btn_update_success.requestFocus();
		} else if (!StringUtils.isNullOrEmpty(new_pwd) && !StringUtils.isNullOrEmpty(old_pwd) && !StringUtils.isNullOrEmpty(again_pwd) && new_pwd.equals(again_pwd) && !old_pwd.equals(new_pwd)) {
			new UpdatePwdAsy().execute();
			
		}

	}

	private void initview() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pay_pwd = (EditText) findViewById(R.id.et_new_pay_pwd);
		et_again_pay_pwd = (EditText) findViewById(R.id.et_again_pay_pwd);
		tv_forget_pay_pwd = (TextView) findViewById(R.id.tv_forget_pay_pwd);
		btn_update_success = (Button) findViewById(R.id.btn_update_success);
	}

	class UpdatePwdAsy extends AsyncTask<String, Void, TakeCashInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TakeCashInfo doInBackground(String... params) {
			TakeCashInfo info = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("PassportID", mApp.getUserInfo_Xfb().userid);
				// The field text is read again at execution time instead of reusing the values
				// validated in onUpdatepwd.
				map.put("OldPassword", et_old_pwd.getText().toString().trim());
				map.put("NewPassword", et_new_pay_pwd.getText().toString().trim());
				info = HttpApi.getBeanByPullXml("281.aspx", map, TakeCashInfo.class);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(TakeCashInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only "success" closes the screen; any other Content is reported as a wrong old
				// password, and a null result shows no message.
				if ("success".equals(result.Content)) {
					Utils.toast(mContext, "支付密码设置成功!");
					finish();
				} else {
					Utils.toast(mContext, "旧密码不正确");
				}
			}
		}
	}
}
