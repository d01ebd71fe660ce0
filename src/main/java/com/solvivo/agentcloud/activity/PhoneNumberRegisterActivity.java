/*
 * Runs the sign-up screen for agents and new-house consultants: it collects the form, picks city,
 * district and sales manager through child screens, and sends an SMS code request in the
 * background with a 60-second resend countdown. Child screens are started with request codes, and
 * onActivityResult writes the fields city, saler, district and comarea that the submit path later
 * reads. On submit, verifyInfo checks inputs in a fixed order and fills the remaining fields, then
 * LoginUtils registers and logs in. This activity is the listener, so the outcome comes back
 * through loginResult.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.SalerItemEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.RsaUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写注册信息
 */
public class PhoneNumberRegisterActivity extends BaseActivity implements View.OnClickListener, LoginUtils.LoginFinishListener {

	private RelativeLayout rl_city, rl_quxian, rl_saler;
	private TextView tv_registercity, tv_register_quxian, tv_register_saler;
	private EditText et_agent_name, et_mobile_number, et_verifycode, et_inviteragentid, et_username, et_password,

	et_sure_password, et_company_name;
	private RadioGroup rg_change;
	private RadioButton rb_esf, rb_xf;

	private Button submit_bt;
	private TextView btn_getcode;
	/**
	 * Default city sent to the saler picker and to LoginUtils until a picked city or the city
	 * label replaces it.
	 */
	private String city = "上海";
	/**
	 * Value sent as saler to LoginUtils; the saler picker replaces it with the chosen entry's
	 * ssousername.
	 */
	private String saler = "400-555-0100";

	private String message, phonenumber, verifycode, agent_name, inviteragentid, district, comarea, userName, password,
			company;

	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left before a new code may be requested; the timer thread decrements it and
	 * timeHandler reads it.
	 */
	private int num;

	/**
	 * SELECT_CITY and SWEEP are matched by name in onActivityResult, while the district and saler
	 * pickers use the literal codes 2 and 5.
	 */
	private final int SELECT_CITY = 10000;
	private final int SWEEP = 200;
	SolvivoDialog dialog;
	String reg = "[^a-zA-Z0-9]";

	// 标记选择的是二手房经纪人（0）还是新房顾问（1）
	private String userRole = "经纪人";// 0-经纪人;1-普通置业顾问
	/**
	 * Sent together with userRole: "0" goes with 经纪人 and "1" with 普通置业顾问.
	 */
	private String userIdentity = "0";
	private static final String USER_NAME = "userName";

	private ImageView iv_sweep;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-注册界面");
		setView(R.layout.phonenumberregister);
		setTitle("注册");

		initViews();
		registerListener();

	}

	private void initViews() {
		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		rl_quxian = (RelativeLayout) findViewById(R.id.rl_quxian);
		rl_saler = (RelativeLayout) findViewById(R.id.rl_saler);

		tv_registercity = (TextView) findViewById(R.id.tv_registercity);
		tv_register_quxian = (TextView) findViewById(R.id.tv_register_quxian);
		tv_register_saler = (TextView) findViewById(R.id.tv_register_saler);

		et_agent_name = (EditText) findViewById(R.id.et_agent_name);
		et_mobile_number = (EditText) findViewById(R.id.et_mobile_number);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		et_inviteragentid = (EditText) findViewById(R.id.et_inviteragentid);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);

		btn_getcode = (TextView) findViewById(R.id.btn_getcode);
		submit_bt = (Button) findViewById(R.id.submit_bt);
		iv_sweep = (ImageView) findViewById(R.id.iv_sweep);
		rg_change = (RadioGroup) findViewById(R.id.rg_change);
		rb_esf = (RadioButton) findViewById(R.id.rb_esf);
		rb_xf = (RadioButton) findViewById(R.id.rb_xf);

		et_sure_password = (EditText) findViewById(R.id.et_sure_password);
		et_company_name = (EditText) findViewById(R.id.et_company_name);
	}

	private void registerListener() {
		rl_city.setOnClickListener(this);
		rl_quxian.setOnClickListener(this);
		rl_saler.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		submit_bt.setOnClickListener(this);
		iv_sweep.setOnClickListener(this);
		// Switching role wipes the typed inputs through cleanAll, so a form filled for one role is
		// never submitted under the other.
		rg_change.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_esf:
					rb_esf.setTextColor(getResources().getColor(R.color.white));
					rb_xf.setTextColor(getResources().getColor(R.color.black));
					userRole = "经纪人";
					userIdentity = "0";
					cleanAll();
					break;
				case R.id.rb_xf:
					rb_esf.setTextColor(getResources().getColor(R.color.black));
					rb_xf.setTextColor(getResources().getColor(R.color.white));
					userRole = "普通置业顾问";
					userIdentity = "1";
					cleanAll();
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// 所在城市
		case R.id.rl_city:
			// This picker answers RESULT_OK, which onActivityResult reads.
			intent = new Intent(mContext, com.solvivo.agent.activity.SelectCityActivity.class);
			startActivityForResult(intent, SELECT_CITY);
			break;
		// 所在区县
		case R.id.rl_quxian:
			// District choice depends on the city label, so an empty label stops here with a
			// toast.
			if (tv_registercity.getText() == null
					|| StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
				Utils.toast(mContext, "请先选择城市");
				return;
			} else {
				intent = new Intent(mContext, SelectDistrictActivity.class);
				intent.putExtra("city", tv_registercity.getText().toString());
				// The flag is passed as the string "yes", not as a boolean.
				intent.putExtra("isRegisterActivity", "yes");
				startActivityForResult(intent, 2);
			}
			break;
		// 当前固定销售经理
		case R.id.rl_saler:
			if (tv_registercity.getText() == null
					|| StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
				Utils.toast(mContext, "请先选择城市");
				return;
			} else {
				intent = new Intent(mContext, SalerSelectActivity.class);
				// Sends the field city, which is the last picked city or the default.
				intent.putExtra("city", city);
				startActivityForResult(intent, 5);
			}
			break;

		case R.id.iv_sweep:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-注册界面", "点击", "扫描二维码");
			Intent intentSweep = new Intent(this, CaptureActivity.class);
			intentSweep.putExtra("isRegisterSweep", true);
			startActivityForResult(intentSweep, SWEEP);
			break;

		// 提交按钮
		case R.id.submit_bt:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-注册界面", "点击", "提交");
			// Only when verifyInfo returns true, having filled every field it sets, is LoginUtils
			// built; the activity passes itself as listener, so the result reaches loginResult.
			boolean isverify = verifyInfo();
			if (isverify) {
				LoginUtils loginUtils = new LoginUtils(this, phonenumber, verifycode, city, agent_name,
						Utils.getImei(this), inviteragentid, district, comarea, saler, userName, password, userRole,
						userIdentity, company, true, "", "");
				loginUtils.registerAndLogin();
			}

			break;
		// 验证码
		case R.id.btn_getcode:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-注册界面", "点击", "获取验证码");
			// Only emptiness is checked before requesting a code; the 11-digit length check
			// happens later in verifyInfo.
			if (et_mobile_number.getText() == null
					|| StringUtils.isNullOrEmpty(et_mobile_number.getText().toString())) {
				Utils.toast(mContext, "手机号不能为空！");
				return;
			}
			phonenumber = et_mobile_number.getText().toString().trim();
			new GetCodeTask().execute();
			break;
		}
	}

	/**
	 * Runs checks in a fixed order, shows a toast and returns false at the first failure. Fields
	 * are assigned as each check passes, so earlier fields may already be set when a later check
	 * fails.
	 */
	private boolean verifyInfo() {
		boolean isValid = false;
		// 验证用户名长度以及格式
		if (checkUserName()) {
			userName = et_username.getText().toString();
		} else if (StringUtils.isNullOrEmpty(et_username.getText().toString())) {
			Utils.toast(mContext, "请输入用户名");
			return isValid;
		} else {
			Utils.toast(mContext, "用户名格式错误");
			return isValid;
		}

		if (checkPassWord()) {
			// Only the RsaUtil-encrypted password is kept; the confirmation below compares the raw
			// texts.
			password = RsaUtil.encrypt(et_password.getText().toString());
		} else if (StringUtils.isNullOrEmpty(et_password.getText().toString())) {
			Utils.toast(mContext, "请输入密码");
			return isValid;
		} else {
			Utils.toast(mContext, "密码格式错误");
			return isValid;
		}

		if (StringUtils.isNullOrEmpty(et_sure_password.getText().toString())) {
			Utils.toast(mContext, "请确认密码");
			return isValid;
		}
		// Compares untrimmed text exactly, so a trailing space in only one box counts as a
		// mismatch.
		if (!et_password.getText().toString().equals(et_sure_password.getText().toString())) {
			Utils.toast(mContext, "两次密码输入不一致");
			return isValid;
		}

		// 真实姓名判断
		if (StringUtils.isNullOrEmpty(et_agent_name.getText().toString())) {
			Utils.toast(mContext, "请输入姓名");
			return isValid;
		} else {
			agent_name = et_agent_name.getText().toString().trim();
			if (!realName(agent_name)) {
				return isValid;
			}
		}
		// 判断填填写的城市
		if (!StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
			city = tv_registercity.getText().toString().trim();
		} else {
			Utils.toast(mContext, "请选择城市");
			return isValid;
		}
		// 所属区县及商圈
		if (StringUtils.isNullOrEmpty(tv_register_quxian.getText().toString())) {
			Utils.toast(mContext, "请选择商圈");
			return isValid;
		}
		if (StringUtils.isNullOrEmpty(et_company_name.getText().toString())) {
			Utils.toast(mContext, "请输入所属公司");
			return isValid;
		} else {
			company = et_company_name.getText().toString().trim();
		}

		// 手机号码验证
		if (StringUtils.isNullOrEmpty(et_mobile_number.getText().toString())) {
			Utils.toast(mContext, "请输入注册的手机号码！");
			return isValid;
		} else if (et_mobile_number.getText().length() != 11) {
			Utils.toast(mContext, "手机号格式有误");
			return isValid;
		} else {
			phonenumber = et_mobile_number.getText().toString().trim();
		}

		// 验证码判断
		if (!StringUtils.isNullOrEmpty(et_verifycode.getText().toString())) {
			verifycode = et_verifycode.getText().toString().trim();
		} else {
			Utils.toast(mContext, "请填写验证码！");
			return isValid;
		}

		// 推荐人id（选填）
		inviteragentid = et_inviteragentid.getText().toString().trim();

		isValid = true;
		return isValid;
	}

	private boolean realName(String agent_name) {
		boolean isValid = false;
		// The result of StringUtils.charNumber is read by value: 0 means empty, -1 means
		// non-Chinese, and more than 5 means too long. For example, a result of 3 passes.
		int length = StringUtils.charNumber(agent_name);
		if (length == 0) {
			Utils.toast(mContext, "真实姓名不能为空");
		} else if (length == -1) {
			Utils.toast(mContext, "真实姓名必须为中文");
		} else if (length > 5) {
			Utils.toast(mContext, "您填写的姓名过长");
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * 验证密码格式
	 */
	private boolean checkPassWord() {
		boolean checkNickName;
		// Whole input must be 6 to 16 ASCII letters or digits: "abc12" (5 characters) fails and
		// "abc123" passes.
		String str = "^[a-zA-Z0-9]{6,16}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(et_password.getText());
		checkNickName = m.matches();

		return checkNickName;
	}

	/**
	 * 验证用户名格式
	 */
	private boolean checkUserName() {
		boolean checkNickName;
		// Lowercase letters and digits only, 4 to 16 long, and not all digits. "1234" fits the
		// pattern but is rejected as numeric, while "ab12" is accepted.
		String str = "^[a-z0-9]{4,16}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(et_username.getText());
		Boolean isNumeric = isNumeric(et_username.getText().toString());
		checkNickName = m.matches() && !isNumeric;
		return checkNickName;
	}

	private boolean isNumeric(String str) {
		// With matches(), "[0-9]*" is true for an all-digit string and also for an empty one.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// City and scan results are applied only when the child returned RESULT_OK.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SELECT_CITY:
				if (data != null) {
					// Picking a different city clears the district label so a new district must be
					// chosen; re-picking the same city keeps it.
					if (!StringUtils.isNullOrEmpty(city) && !city.equals(data.getStringExtra("city"))) {
						tv_register_quxian.setText("");
					}
					city = data.getStringExtra("city");
					// Stores the picked city through CityDbManager.update as well as showing it.
					new CityDbManager(mContext).update(city);
					tv_registercity.setText(data.getStringExtra("city"));
					// Choosing a city resets the saler label and the saler sent to the default
					// centre.
					tv_register_saler.setText("VIP服务中心");
					saler = "400-555-0100";
				} else {
					tv_registercity.setText("");
				}
				break;
			case SWEEP:
				if (data != null) {
					// The scanned agentId fills the optional referrer box that verifyInfo reads.
					et_inviteragentid.setText(data.getStringExtra("agentId"));
				}
				break;
			default:
				break;
			}
		}
		// District and saler results are applied whenever data is present, regardless of
		// resultCode.
		if (data != null) {
			if (2 == requestCode) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				// Label becomes "district-comarea", and a non-empty label is what verifyInfo
				// checks for.
				tv_register_quxian.setText(district + "-" + comarea);

			} else if (5 == requestCode) {
				SalerItemEntity saler_intent = (SalerItemEntity) data.getSerializableExtra("saler");
				// ssousername is the value sent on submit; salername is only displayed.
				saler = saler_intent.ssousername;
				tv_register_saler.setText(saler_intent.salername);
			}

		}
	}

	/**
	 * Sends the code request off the main thread through AgentApi.getBeanByPullXml with the device
	 * IMEI and the current phonenumber. Any exception yields null, which onPostExecute treats as a
	 * network error.
	 */
	class GetCodeTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imei", Utils.getImei(PhoneNumberRegisterActivity.this));
			map.put("messagename", "jjy_appSendMobilecode");
			map.put("verifyCode", "YOUR_VERIFY_CODE");
			map.put("mobilephone", phonenumber);
			Result result;
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Result result) {
			// A null result posts what=3. Result "100" starts the countdown. Any other result
			// shows the server message if there is one, otherwise it posts what=2.
			if (result == null) {
				timeHandler.sendEmptyMessage(3);
			} else if ("100".equals(result.result)) {
				// Timer fires immediately and then every 1000 ms, so the first tick already shows
				// 59.
				num = 60;
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						num -= 1;
						// Decrements on the timer thread and hands the UI update to the handler,
						// which runs on the main thread.
						timeHandler.sendEmptyMessage(1);
					}
				};
				timer.schedule(timerTask, 0, 1000);
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, "验证码发送成功");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
					return;
				}
				timeHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * Handles message 1 as a countdown tick, 2 as a code-send failure and 3 as a network error.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// From 59 down to 0 the button shows the remaining seconds and stays disabled. At
				// -1, about 60 seconds after sending, the timer is cancelled and the button is
				// re-enabled.
				if (num >= 0) {
					btn_getcode.setText(num + "秒后重新发送");
					btn_getcode.setClickable(false);
				} else {
					timer.cancel();
					btn_getcode.setText("获取验证码");
					btn_getcode.setClickable(true);
				}
				break;
			case 2:
				Utils.toast(mContext, "获取验证码失败！");
				break;
			case 3:
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void loginResult(UserInfo result) {
		// A null result means a network failure, and a code other than "100" shows the server
		// message. Usertype "2" is refused even when registration succeeded.
		if (result == null) {
			Utils.toastFailNet(mContext);
		} else if (!"100".equals(result.code)) {
			Utils.toast(mContext, result.message);
		} else {
			if ("2".equals(result.usertype)) {
				Utils.toast(mContext, "用户名为企管账户，不能登录！");
			} else {
				// Login ids are saved before the main app starts, and ishavenewhousepower is
				// forced to "true" on the returned user.
				mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
				result.ishavenewhousepower = "true";
				mApp.loginMainApp(result.username, "", result.photourl, result);
				Intent intent = new Intent(mApp, MainTabActivity.class);
				startActivity(intent);
				// 注册成功后，广播关闭登录界面
				Intent registerbroadCast = new Intent("regisercloselogin");
				// Broadcast action "regisercloselogin" lets the login screen close itself; then
				// this screen finishes.
				sendBroadcast(registerbroadCast);
				finish();
			}
		}

	}

	/**
	 * Clears text inputs and the district label only; the city label, saler, district and comarea
	 * fields keep their values.
	 */
	private void cleanAll(){
		et_username.setText("");
		et_password.setText("");
		et_sure_password.setText("");
		et_agent_name.setText("");
		tv_register_quxian.setText("");
		et_mobile_number.setText("");
		et_verifycode.setText("");
		et_inviteragentid.setText("");
		et_company_name.setText("");
	}
}
