/*
 * Lets a user bind a mobile number to an account by requesting an SMS code and then submitting the
 * number and code, then routes on to identity selection or a main screen. initDate fills the
 * session fields from intent extras, falling back to the first UserInfo of the "UserList" extra.
 * getCodeBindAscytask sends the code and starts a one-second Timer whose ticks reach timeHandler
 * on the UI thread to run a 60-second countdown. getBindPhoneAscytask posts the binding and, on
 * success, either returns RESULT_OK when from is "1" or calls setIntent.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity;
import com.solvivo.agentcloud.entity.RegisterEntity;
import com.solvivo.agentcloud.entity.RegisterVerificationCodeEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {
	private Button btn_bind_phone;
	private LinearLayout ll_bind_phone_back;
	private EditText et_bind_phone, et_bind_code;
	private TextView tv_bind_getcode, tv_bind_phone_spin;
	private Dialog mProcessDialog;
	/**
	 * Session values filled in initDate, then sent in both requests or handed to the next screen;
	 * each stays null if neither the extra nor the list supplies it.
	 */
	private String sfut_cookie, passortuserid, city, from, passortregisterdate,
			passortusername, passortavatar, pwd;
	/**
	 * Starts empty but is replaced in initDate by the intent extra.
	 */
	private List<UserInfo> dataList = new ArrayList<UserInfo>();
	private Timer timer;
	private TimerTask timerTask;
	private ImageView goBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_activity);
		// initView must run first because initDate writes into et_bind_phone and
		// tv_bind_phone_spin and registerLinstener attaches listeners to the views.
		initView();
		initDate();
		registerLinstener();
	}

	private void initView() {
		ll_bind_phone_back = (LinearLayout) findViewById(R.id.ll_bind_phone_back);
		et_bind_phone = (EditText) findViewById(R.id.et_bind_phone);
		et_bind_code = (EditText) findViewById(R.id.et_bind_code);
		tv_bind_getcode = (TextView) findViewById(R.id.tv_bind_getcode);
		btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
		tv_bind_phone_spin = (TextView) findViewById(R.id.tv_bind_phone_spin);
		goBack = (ImageView) findViewById(R.id.tv_bind_phone_gone);
	}

	private void initDate() {
		from=getIntent().getStringExtra("from");
		// May be null when "UserList" is absent. Every later use of dataList is guarded by null
		// and size checks; setIntent treats null like an empty list.
		dataList = (List<UserInfo>) getIntent().getSerializableExtra(
				"UserList");
		if (dataList != null && dataList.size() > 0) {
			// The phone field is prefilled from the first list entry so the user can edit or keep
			// it.
			et_bind_phone.setText(dataList.get(0).passortmobilephone);

			// The skip option appears only for a whitelisted account ("1") opened without from
			// "1"; for example, whiteaccount "1" with from "1" keeps it hidden.
			if (dataList.get(0).whiteaccount.equals("1")&&!"1".equals(from)) {
				tv_bind_phone_spin.setVisibility(View.VISIBLE);
			} else {
				tv_bind_phone_spin.setVisibility(View.GONE);
			}
		}
		// 进入下一页面的cookie
		sfut_cookie = getIntent().getStringExtra("sfut_cookie");
		// A non-empty intent extra always wins; the list's first entry fills a field only when the
		// extra is null or empty.
		if (StringUtils.isNullOrEmpty(sfut_cookie) && dataList != null
				&& dataList.size() > 0) {
			sfut_cookie = dataList.get(0).sfut_cookie;
		}
		// 用户名
		passortusername = getIntent().getStringExtra("username");
		if (StringUtils.isNullOrEmpty(passortusername) && dataList != null
				&& dataList.size() > 0) {
			passortusername = dataList.get(0).username;
		}
		// passortuserid是用户标识
		passortuserid = getIntent().getStringExtra("passortuserid");
		if (StringUtils.isNullOrEmpty(passortuserid) && dataList != null
				&& dataList.size() > 0) {
			passortuserid = dataList.get(0).userid;
		}

		// 密码
		pwd = getIntent().getStringExtra("password");
		if (StringUtils.isNullOrEmpty(pwd) && dataList != null
				&& dataList.size() > 0) {
			pwd = dataList.get(0).nomd5password;
		}
		// 用户头像
		passortavatar = getIntent().getStringExtra("passortavatar");
		if (StringUtils.isNullOrEmpty(passortavatar) && dataList != null
				&& dataList.size() > 0) {
			passortavatar = dataList.get(0).passortavatar;
		}
		// 注册时间
		passortregisterdate = getIntent().getStringExtra("passortregisterdate");
		if (StringUtils.isNullOrEmpty(passortregisterdate) && dataList != null
				&& dataList.size() > 0) {
			passortregisterdate = dataList.get(0).passortregisterdate;
		}
		// city has no intent extra, so without a list entry it stays null and goes to the bind
		// request that way.
		if (dataList != null && dataList.size() > 0) {
			city = dataList.get(0).city;
		}

	}

	@Override
	public void onBackPressed() {
		// With from "1" the screen simply returns to its caller; otherwise LoginNewActivity is
		// opened with CLEAR_TOP, and this activity is not finished here.
		if("1".equals(from)){
			finish();
		}else{
			Intent intent = new Intent(mContext, LoginNewActivity.class)
			.addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private void registerLinstener() {
		ll_bind_phone_back.setOnClickListener(onClickListener);
		tv_bind_getcode.setOnClickListener(onClickListener);
		btn_bind_phone.setOnClickListener(onClickListener);
		tv_bind_phone_spin.setOnClickListener(onClickListener);
		goBack.setOnClickListener(onClickListener);
	}

	/**
	 * One listener dispatches by view id; the header back area always finishes, while the goBack
	 * image follows the same rule as the back key.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_bind_phone_back:
				finish();
				break;
			case R.id.tv_bind_phone_gone:
				if ("1".equals(from)) {
					finish();
				} else {
					Intent intent = new Intent(mContext,
							LoginNewActivity.class)
							.addFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

				break;
			case R.id.tv_bind_phone_spin:
				// Skipping the binding routes exactly as a successful bind would.
				setIntent(dataList);
				break;
			// 获取验证码
			case R.id.tv_bind_getcode:
				// Only emptiness is checked here; the number's format is left to the server.
				if (StringUtils.isNullOrEmpty(et_bind_phone.getText()
						.toString())) {
					Utils.toast(BindPhoneActivity.this, "请输入手机号");
				} else {

					new getCodeBindAscytask().execute();
				}
				break;
			case R.id.btn_bind_phone:
				if (StringUtils.isNullOrEmpty(et_bind_phone.getText()
						.toString())) {
					Utils.toast(BindPhoneActivity.this, "手机号不能为空");
				} else if (StringUtils.isNullOrEmpty(et_bind_code.getText()
						.toString())) {
					Utils.toast(BindPhoneActivity.this, "请输入验证码");
				} else {
					new getBindPhoneAscytask().execute();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Seconds left in the resend countdown, reset to 60 on each successful send and decremented on
	 * the Timer's thread.
	 */
	private int time = 60;
	/**
	 * what 1 is a countdown tick and what 2 reports a failed send; both update views, so they are
	 * handled here rather than on the Timer thread.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (1):
				// Trace: the first tick fires at once and makes time 59, so the label runs 59 down
				// to 0; the tick that makes it -1 cancels the timer and makes the button clickable
				// again, about 60 seconds after sending.
				if (time >= 0) {
					tv_bind_getcode.setText(time + "秒后重新获取");
					tv_bind_getcode.setClickable(false);
				} else {
					timer.cancel();
					tv_bind_getcode.setText("获取验证码");
					tv_bind_getcode.setClickable(true);
				}
				break;
			case 2:
				Utils.toast(mContext, "获取验证码失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据拿到的数据的有的个数，判断下一个页面进入哪里。
	 * 
	 * @param dataList
	 */
	private void setIntent(List<UserInfo> dataList) {
		// A null list is treated as empty, which leads to ChooseIdentityActivity with a freshly
		// built UserInfo.
		if (dataList == null) {
			dataList = new ArrayList<UserInfo>();
		}
		if (dataList != null) {
			if (dataList.size() > 0) {
				// An account whose activestatus is not "1" goes to ChooseIdentityActivity with its
				// first entry, after the session cookie, id and name are copied in; unlike the
				// empty-list branch, this activity is not finished.
				if (!"1".equals(dataList.get(0).activestatus)) {
					Intent intent = new Intent(this,
							ChooseIdentityActivity.class);
					dataList.get(0).sfut_cookie = sfut_cookie;
					dataList.get(0).passportid = passortuserid;
					dataList.get(0).username = passortusername;
					intent.putExtra("userinfo", dataList.get(0));
					startActivity(intent);
				} else {
					// customertype "1" opens MainTabActivity and "2" opens
					// MainTabEnterpriseActivity, each after saveInfo logs in; any other value
					// starts nothing.
					if ("1".equals(dataList.get(0).customertype)) {
						dataList.get(0).username = passortusername;
						saveInfo(dataList.get(0), sfut_cookie, passortusername);
						Intent intent = new Intent(this, MainTabActivity.class);
						startActivity(intent);
					} else if ("2".equals(dataList.get(0).customertype)) {
						dataList.get(0).username = passortusername;
						saveInfo(dataList.get(0), sfut_cookie, passortusername);
						Intent intent = new Intent(this,
								MainTabEnterpriseActivity.class);
						startActivity(intent);
					}
				}
			} else {
				// With no server record, a UserInfo is built from the session fields and the
				// trimmed typed number; the password travels as a separate extra.
				Intent intent = new Intent(this, ChooseIdentityActivity.class);
				UserInfo userInfo = new UserInfo();
				userInfo.sfut_cookie = sfut_cookie;
				userInfo.passportid = passortuserid;
				userInfo.username = passortusername;
				userInfo.passortavatar = passortavatar;
				userInfo.passortmobilephone = et_bind_phone.getText().toString()
						.trim();
				userInfo.passortregisterdate = passortregisterdate;
				intent.putExtra("password",pwd);
				intent.putExtra("userinfo", userInfo);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Stores the login and user ids in settings, forces ishavenewhousepower to "true", then logs
	 * in through mApp using the pwd field rather than a parameter.
	 */
	private void saveInfo(UserInfo result, String sfut_cookie, String username) {
		result.sfut_cookie = sfut_cookie;
		result.username = username;
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
		result.ishavenewhousepower = "true";
		mApp.loginMainApp(result.username, pwd, result.photourl, result);
		UtilsLog.i("msg", "登录===" + result.photourl);
	}

	class getBindPhoneAscytask extends AsyncTask<Void, Void, RegisterEntity> {
		private String phone, code;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog already showing is reused; dismissing it cancels this task, so a cancelled
			// task gets onCancelled instead of onPostExecute and no toast or routing happens.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(BindPhoneActivity.this,
						"正在绑定...");
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
							}
						});
			}
			// Input is read here on the UI thread because doInBackground runs on a worker thread
			// and must not touch views.
			phone = et_bind_phone.getText().toString().trim();
			code = et_bind_code.getText().toString().trim();
		}

		@Override
		protected RegisterEntity doInBackground(Void... params) {
			// Any exception in the post or the JSON parse leaves null, which onPostExecute reports
			// as a connection timeout.
			RegisterEntity registerEntity = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("mobilephone", phone);
				map.put("passportid", passortuserid);
				map.put("vcode", code);
				map.put("city",city);
				map.put("messagename", "jjy_bindphoneJSON");
				String s=AgentApi.getStringPost(map);
				registerEntity = new Gson().fromJson(s,RegisterEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return registerEntity;
		}

		@Override
		protected void onPostExecute(RegisterEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "100" is the success code; any other code shows the server's own message.
				if ("100".equals(result.code)) {
					Utils.toast(mContext, "绑定成功");
					if("1".equals(from)){
						setResult(RESULT_OK);
						finish();
					}else{
					    setIntent(dataList);
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
		}

	}

	class getCodeBindAscytask extends
			AsyncTask<Void, Void, RegisterVerificationCodeEntity> {
		private String number;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The number is captured on the UI thread for the same reason as in the bind task.
			number = et_bind_phone.getText().toString().trim();
		}

		@Override
		protected RegisterVerificationCodeEntity doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			RegisterVerificationCodeEntity registerCodeEntity = null;
			map.put("messagename", "jjy_appsendsmsapi");
			map.put("userid", passortuserid);
			map.put("mobilephone", number);
			try {
				// This reply is parsed as XML, unlike the bind request's JSON.
				registerCodeEntity=AgentApi.getBeanByPullXml(map, RegisterVerificationCodeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return registerCodeEntity;
		}

		@Override
		protected void onPostExecute(RegisterVerificationCodeEntity result) {
			super.onPostExecute(result);
			if (result == null) {
				// A null result, from a failed request or parse, is reported through timeHandler's
				// what 2.
				timeHandler.sendEmptyMessage(2);
			} else if ("100".equals(result.result)) {
				time = 60;
				// A new Timer is created on every successful send; any earlier timer is
				// cancelled first.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						time--;
						timeHandler.sendEmptyMessage(1);
					}
				};
				// Ticks start at once and repeat every 1000 ms on the Timer's own thread, which is
				// why each tick posts to timeHandler.
				timer.schedule(timerTask, 0, 1000);
				Utils.toast(mContext, "验证码发送成功");
			} else {
				Utils.toast(mContext, result.message);
			}
		}
	}
}
