/*
 * Lets a logged-in user change the login password: the submit click runs onSub, which checks the
 * old, new and confirmation fields in order and stops at the first failure with a toast and focus
 * on that field. When every check passes, the new password is kept in new_password and
 * UpdatePwdAsy posts it on a background thread. On a success code the cached user password is
 * replaced, the fields are cleared and the screen closes; any other reply only shows a message.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

import solrinor.app.xfb.entity.PasswordInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 修改密码
 */
public class UpdatePwdActivity extends BaseActivity {
	EditText et_old_pwd;// 旧密码
	EditText et_new_pwd;// 输入登录密码（新密码）
	EditText et_confirm;// 确认密码
	Button btn_sub;// 提交按钮
	/**
	 * Both limits are inclusive in onSub: lengths 6 through 16 pass, so a 5- or 17-character entry
	 * is rejected.
	 */
	private final String NEW_PWD = "新密码必须大于6位且小于16位";
	private final String OLD_PWD = "旧密码必须大于6位且小于16位";
	/**
	 * Set just before the request is sent and read back in UpdatePwdAsy.onPostExecute, so the
	 * value copied into the user info is the one that was submitted.
	 */
	private String new_password;// 新密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("新房帮app-2.6.1-修改密码页");
		setView(R.layout.xfb_update_pwd);
		setTitle("设置新密码");
		initView();
		registerListener();
		display();
	}

	private void initView() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm = (EditText) findViewById(R.id.et_confirm);
		btn_sub = (Button) findViewById(R.id.btn_sub);
	}

	private void registerListener() {
		btn_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-修改密码", "点击", "确认修改");
				onSub();
			}
		});
	}

	private void display() {
	}

	/** 确认提交 **/
	private void onSub() {
		// Input is trimmed before every check, so an entry of spaces alone counts as empty and
		// leading or trailing spaces never reach the server.
		String old_pwd = et_old_pwd.getText().toString().trim();
		if ("".equals(old_pwd)) {
			Utils.toast(mContext, "请输入旧密码");
			et_old_pwd.requestFocus();
		} else if (old_pwd.length() < 6) {
			Utils.toast(mContext, OLD_PWD);
			et_old_pwd.requestFocus();
		} else if (old_pwd.length() > 16) {
			Utils.toast(mContext, OLD_PWD);
			et_old_pwd.requestFocus();
		} else if (!old_pwd.equals(mApp.getUserInfo_Xfb().password)) {
			Utils.toast(mContext, "旧密码输入错误");
			et_old_pwd.requestFocus();
		} else {// 验证新密码
			String new_pwd = et_new_pwd.getText().toString().trim();
			if ("".equals(new_pwd)) {
				Utils.toast(mContext, "请输入新密码");
				et_new_pwd.requestFocus();
			} else if (new_pwd.length() < 6) {
				Utils.toast(mContext, NEW_PWD);
				et_new_pwd.requestFocus();
			} else if (new_pwd.length() > 16) {
				Utils.toast(mContext, NEW_PWD);
				et_new_pwd.requestFocus();
			} else {// 验证确认密码
				String new_confirm = et_confirm.getText().toString().trim();
				if ("".equals(new_confirm)) {
					Utils.toast(mContext, "请输入确认密码");
					et_confirm.requestFocus();
				} else if(new_confirm.length() < 6) {
					Utils.toast(mContext, "新密码必须大于6位且小于16位");
					et_confirm.requestFocus();
				} else if(new_confirm.length() > 16) {
					Utils.toast(mContext, "新密码必须大于6位且小于16位");
					et_confirm.requestFocus();
				} else if (!new_confirm.equals(new_pwd)) {
					Utils.toast(mContext, "两次输入的密码不一致，请重新输入");
					et_new_pwd.requestFocus();
				} else if (new_pwd.contains(".") || new_confirm.contains(".")) {
					Utils.toast(mContext, "新密码包含特殊字符，请输入英文字符或数字");
					et_new_pwd.requestFocus();
				} else {
					new_password = new_pwd;
					// 到这里就可以提交了
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "updatepwd");
					map.put("username", mApp.getUserInfo_Xfb().username);
					map.put("oldpassword", old_pwd);
					map.put("newpassword", new_pwd);
					new UpdatePwdAsy().execute(map);
				}
			}
		}
	}

	/***
	 * 清空数据
	 */
	public void setMessageEmpty() {
		et_old_pwd.setText("");
		et_confirm.setText("");
		et_new_pwd.setText("");
	}

	private void showToast(String toastinfo) {
		Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		// Shown near the top, 160 pixels below the edge, with a custom layout whose first label is
		// hidden so only the given text appears.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 160);
		LinearLayout ll = new LinearLayout(mContext);
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xfb_toast_view, null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_name_success = (TextView) view
				.findViewById(R.id.tv_name_success);
		tv_name.setVisibility(View.GONE);
		tv_name_success.setText(toastinfo);
		ll.addView(view);
		toast.setView(ll);
		toast.show();
	}

	/** 修改密码异步请求 */
	class UpdatePwdAsy extends AsyncTask<HashMap<String, String>, Void, PasswordInfo> {
		Dialog dialog = null;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPostExecute(PasswordInfo result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// Only the code "100" counts as success; any other code shows the server's
				// error_reason.
				if ("100".equals(result.return_result)) {
					setMessageEmpty();// 清空数据
					showToast("密码修改成功");
					// Updating the cached password keeps the local old-password check in onSub in
					// step with the server after the change.
					mApp.getUserInfo_Xfb().password = new_password;// 赋值新密码
					mApp.setLogined(true);
					finish();
				} else {
					Utils.toast(mContext, result.error_reason);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog, for example with the back key, cancels the
					// task so onCancelled runs instead of onPostExecute; when onPostExecute
					// dismisses it, the task has already finished and the cancel has no effect.
					cancel(true);
				}
			});
		}

		@Override
		protected PasswordInfo doInBackground(HashMap<String, String>... params) {
			PasswordInfo passwordInfo = null;
			if (params[0] == null)
				return passwordInfo;
			try {
				// Any exception, including a network failure, leaves the result null, which
				// onPostExecute reports as a timeout.
				passwordInfo = HttpApi.getBeanByPullXml("596.aspx",params[0],PasswordInfo.class);
			} catch (Exception e) {
				passwordInfo = null;
				e.printStackTrace();
			}
			return passwordInfo;
		}
	}
}
