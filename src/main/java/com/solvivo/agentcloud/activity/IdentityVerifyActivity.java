/*
 * Collects a real name and an ID-card number (entered twice), checks them locally, then runs two
 * server calls in sequence to mark the signed-in user's identity as verified. A click on submit
 * validates the fields. Only when all checks pass does IsUserCanEnterTask ask the server whether
 * this user may verify, and only a "true" reply starts IdentityTask, which sends the name and
 * number. Both tasks report back through handler with a numeric code and pass any server text
 * through the shared field string. The progress dialog opened by the first task stays up across
 * the chain until handler dismisses it.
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
import com.solvivo.agentcloud.entity.Authentication;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份验证Activity
 */
public class IdentityVerifyActivity extends BaseActivity {
	private Button btn_submit;
	private Dialog dialog;
	private EditText et_confirm;
	private EditText et_name;
	private EditText et_number;
	/**
	 * Shared by both tasks to stamp each request's calltime as year-month-day hour:minute:second.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Holds the server message that handler shows for code 2; either task's onPostExecute sets it
	 * just before sending that code.
	 */
	private String string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.identity_verify);
		setTitle("身份认证");
		initView();
		registerListener();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-安全设置-身份验证页");
	}

	private void initView() {
		this.et_name = ((EditText)findViewById(R.id.et_name));
		this.et_number = ((EditText)findViewById(R.id.et_number));
		this.et_confirm = ((EditText)findViewById(R.id.et_confirm));
		this.btn_submit = ((Button)findViewById(R.id.btn_submit));
	}

	/**
	 * Dismisses a still-open progress dialog so it does not outlive the activity window.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	/**
	 * 注册事件监听器
	 */
	private void registerListener() {
		this.btn_submit
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-提现安全设置页-身份验证页", "点击", "提交");
						String name = IdentityVerifyActivity.this.et_name
								.getText().toString().trim();
						String number = IdentityVerifyActivity.this.et_number
								.getText().toString().trim();
						String confirm = IdentityVerifyActivity.this.et_confirm
								.getText().toString().trim();
						
						// The checks run in this order and stop at the first failure, so each
						// click shows at most one toast; the format check needs to run on number
						// only, because confirm has already been shown equal to it.
						if (StringUtils.isNullOrEmpty(name)) {
							Utils.toast(IdentityVerifyActivity.this.mContext,
									"姓名不能为空");
						} else if (StringUtils.isNullOrEmpty(number)) {
							Utils.toast(IdentityVerifyActivity.this.mContext,
									"身份证号码不能为空");
						} else if (StringUtils.isNullOrEmpty(confirm)) {
							Utils.toast(IdentityVerifyActivity.this.mContext,"确认身份证号码不能为空");
						} else if (!number.equals(confirm)) {
							Utils.toast(IdentityVerifyActivity.this.mContext,
									"两次填写的身份证号码不一致");
						} else if(!validateIDcard(number)){
							Utils.toast(mContext, "您的身份证号码格式有误");
						}else {
							// A new task instance is created per click, as an AsyncTask can be
							// executed only once.
							new IsUserCanEnterTask().execute(new Void[0]);
						}
					}
				});
	}
	/**
	 * 身份证号码验证
	 * @param IDNum 身份证号码
	 * @return 格式是否正确
	 */
	public boolean validateIDcard(String IDNum) {

		// Accepts two forms. The first is 15 digits: a leading non-zero, seven more digits, a
		// month 00-12, a day, and three digits. The second is 18 characters: a six-digit area
		// starting non-zero, a four-digit year starting non-zero, a month, a day, three digits,
		// and a final digit or uppercase X. For example, "123456199001011234" passes as the
		// 18-character form, "123456900101123" as the 15-character one, and a trailing lowercase x
		// fails. matches() requires the whole input to fit one alternative.
		String id_regEx1 = "^([1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|(3[0-1]))\\d{3})|([1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|(3[0-1]))\\d{3}[0-9X])$";

		Pattern pattern = Pattern.compile(id_regEx1);

		Matcher m = pattern.matcher(IDNum);

		return m.matches();

	}
	

	/**
	 * 从服务器上获取用户是否能够进行认证的异步加载类
	 */

	class IsUserCanEnterTask extends AsyncTask<Void, Void, Authentication> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog if the activity is already closing, so no window is attached to a
			// finishing activity.
			if (!IdentityVerifyActivity.this.isFinishing()) {
				IdentityVerifyActivity.this.dialog = Utils.showProcessDialog(
						IdentityVerifyActivity.this.mContext, "正在认证...");
			}
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			// The request fields are serialized to JSON and DES-encoded into a single "param"
			// entry, while "messagename" travels beside it unencoded and selects the server
			// operation.
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> map1 = new HashMap<String, String>();

			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("calltime",
					IdentityVerifyActivity.this.format.format(new Date()));
			map.put("passportid", IdentityVerifyActivity.this.mApp
					.getUserInfo().userid);
			try {
				map1.put("param", DES.encodeDES(Utils.getJsonStr(map),
						DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			map1.put("messagename", "IsUserCanEnter");
			Authentication mpa = null;
			try {
				// Any network or parse exception is caught here and yields null, which
				// onPostExecute turns into code 1.
				mpa = AgentApi.getBeanByPullXml(map1, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mpa;
		}

		@Override
		protected void onPostExecute(Authentication auth) {
			if (auth == null) {
				IdentityVerifyActivity.this.handler.sendEmptyMessage(1);
			} else {
				UtilsLog.i("info", auth.content + "+++" + auth.message);
				// Only the exact string "true" in content lets verification go on; the dialog is
				// left open for IdentityTask.
				if ("true".equals(auth.content)) {
					new IdentityTask().execute(new Void[0]);
				} else {
					IdentityVerifyActivity.this.string = auth.message;
					if (!StringUtils.isNullOrEmpty(IdentityVerifyActivity.this.string)) {
						// Keeps only the text after the first full-width colon, e.g. "错误：号码无效"
						// becomes "号码无效"; messages without one are shown whole.
						if (IdentityVerifyActivity.this.string.contains("：")) {
							string = string.substring(
									string.indexOf("：") + 1,
									string.length());
						}
						handler.sendEmptyMessage(2);
					} else {
						IdentityVerifyActivity.this.handler.sendEmptyMessage(5);
					}
				}
			}
		}
	}

	/**
	 * 身份证验证功能
	 */
	class IdentityTask extends AsyncTask<Void, Void, Authentication> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Authentication doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			Map<String, String> map1 = new HashMap<String, String>();
			map.put("accreditid", "YOUR_ACCREDIT_ID");
			map.put("calltime",
					IdentityVerifyActivity.this.format.format(new Date()));
			map.put("passportid", IdentityVerifyActivity.this.mApp
					.getUserInfo().userid);
			// Re-reads the fields rather than reusing the values checked on click, so the request
			// carries whatever the fields hold when this runs.
			map.put("realName", et_name.getText().toString().trim());
			map.put("idcardnumber", et_number.getText().toString().trim());
			UtilsLog.i(
					"info",
					IdentityVerifyActivity.this.format
									.format(new Date())
							+ "..."
							+ IdentityVerifyActivity.this.mApp.getUserInfo().userid
							+ "..." + et_name.getText().toString().trim());
			try {
				map1.put("param", DES.encodeDES(Utils.getJsonStr(map),
						DES.password, DES.password));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			map1.put("messagename", "VerifyIdCardInfo");

			Authentication auth = null;
			try {
				auth = AgentApi.getBeanByPullXml(map1, Authentication.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return auth;
		}

		@Override
		protected void onPostExecute(Authentication auth) {
			if (auth == null) {
				IdentityVerifyActivity.this.handler.sendEmptyMessage(1);
			} else {
				UtilsLog.i("info", auth.content + "..." + auth.verifyflag
						+ "..." + auth.message + "..........");
				// This call is judged by verifyflag, not by content as in the first task.
				if ("true".equals(auth.verifyflag)) {
					// Marks the cached user info as verified with "1" so it can be read without
					// another request; the activity finishes right after posting code 4, and
					// handler then dismisses the dialog and shows the success toast.
					IdentityVerifyActivity.this.mApp.getUserInfo().idcardisvalidate = "1";
					IdentityVerifyActivity.this.handler.sendEmptyMessage(4);
					IdentityVerifyActivity.this.finish();
				} else {
					string = auth.message;
					if (!StringUtils.isNullOrEmpty(string)) {
						if (string.contains("：")) {
							string = string.substring(
									string.indexOf("：") + 1,
									string.length());
						}
						handler.sendEmptyMessage(2);
					} else {
						IdentityVerifyActivity.this.handler.sendEmptyMessage(3);
					}
				}
			}
		}
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs on the UI thread,
	 * where dialogs and toasts may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every code first closes the progress dialog, so each outcome of either task ends the
			// loading state.
			if ((IdentityVerifyActivity.this.dialog != null)
					&& (IdentityVerifyActivity.this.dialog.isShowing())) {
				IdentityVerifyActivity.this.dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Utils.toast(IdentityVerifyActivity.this.mContext, "请稍后再试");
				break;
			case 2:
				Utils.toast(IdentityVerifyActivity.this.mContext, string);
				break;
			case 3:
				Utils.toast(IdentityVerifyActivity.this.mContext, "实名认证失败");
				break;
			case 4:
				Utils.toast(IdentityVerifyActivity.this.mContext, "实名认证成功");
				break;
			
			}
		}
	};
}
