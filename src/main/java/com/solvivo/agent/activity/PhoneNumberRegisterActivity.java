/*
 * Registration screen for an agent account. It collects a username, password, real name, city,
 * district and business area, company, phone number, SMS code and an optional inviter id, then
 * hands them to LoginUtils to register and log in. The city, district, saler and QR-scan pickers
 * return through onActivityResult, which fills the fields and views that the submit path later
 * reads. The code button runs GetCodeTask off the UI thread, and a success starts a Timer whose
 * ticks post to timeHandler so the button text changes on the main thread. loginResult receives
 * the outcome and either shows the error or enters the main app.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.database.CityDbManager;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.dialog.SolvivoDialog;
import com.solvivo.agent.utils.LoginUtils;
import com.solvivo.agent.utils.RsaUtil;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every tappable row and button routes to onClick, and this activity is passed to LoginUtils as
 * its LoginFinishListener.
 */
public class PhoneNumberRegisterActivity extends BaseActivity implements View.OnClickListener,
		LoginUtils.LoginFinishListener {

	private static final String USER_NAME = "userName";
	private RelativeLayout rl_city, rl_quxian, rl_saler;// 城市
	private TextView tv_registercity, tv_register_quxian, tv_register_saler;// 城市,区县
;
	private EditText et_agent_name, et_mobile_number, et_verifycode, et_inviteragentid, et_username, et_password,
			et_sure_password, et_company_name;// 经纪人名称,手机号码,验证码,邀请的经纪人id,用户名,密码,确认密码,公司名称
	private TextView btn_getcode;
	/**
	 * These values are copied out of the views by verifyInfo, onActivityResult or the code button
	 * rather than read live. city is also what the saler picker receives.
	 */
	private String city, district, comarea, phonenumber, verifycode, agent_name, inviteragentid, saler, userName,
			password, company;
	private Handler timeHandler;
	/**
	 * Seconds left in the resend countdown. The Timer thread decrements it and timeHandler reads
	 * it on the main thread.
	 */
	private int num;
	private Timer timer;
	private TimerTask timerTask;
	private Button submit_bt;
	private ImageView iv_sweep;
	/**
	 * SELECT_CITY and SWEEP are handled in the RESULT_OK switch of onActivityResult. The district
	 * and saler pickers use the literals 2 and 5 and are handled in its second block.
	 */
	private final int SELECT_CITY = 10000;
	private final int SWEEP = 200;
	String reg = "[^a-zA-Z0-9]";
	private RadioGroup rg_change;
	private RadioButton rb_esf, rb_xf;
	/**
	 * userRole and userIdentity always change together in the radio listener: "0" goes with the
	 * agent label and "1" with the consultant label, and both are sent with the registration.
	 */
	private String userRole = "经纪人";// 经纪人  
	private String userIdentity = "0";// 0 经纪人  1 置业顾问  
	SolvivoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-注册界面");
		// The layout must be set before initViews, because findViewById looks the widgets up in
		// it.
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
		// Picking a tab turns its text white and the other black, then calls cleanAll so the form
		// restarts empty for the new role.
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
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs before this switch for every click.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_sweep:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-注册界面", "点击", "扫描二维码");
			Intent intentSweep = new Intent(PhoneNumberRegisterActivity.this, CaptureActivity.class);
			intentSweep.putExtra("isRegisterSweep", true);
			startActivityForResult(intentSweep, SWEEP);
			break;

		case R.id.rl_city:
			Intent intent = new Intent(PhoneNumberRegisterActivity.this, SelectCityActivity.class);
			startActivityForResult(intent, SELECT_CITY);
			break;
		case R.id.rl_quxian:
			// The district picker needs a chosen city because it receives the city text as an
			// extra.
			if (tv_registercity.getText() != null && !StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
				Intent intent3 = new Intent(mContext, SelectDistrictActivity.class);
				intent3.putExtra("city", tv_registercity.getText().toString());
				intent3.putExtra("isRegisterActivity", "yes");
				startActivityForResult(intent3, 2);
			} else {
				Utils.toast(mContext, "请先选择城市");
			}
			break;
		case R.id.btn_getcode:// 获取验证码
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-注册界面", "点击", "获取验证码");
			if (et_mobile_number.getText() != null && !StringUtils.isNullOrEmpty(et_mobile_number.getText().toString())) {
				// Only emptiness is checked before requesting a code. The 11-character length
				// check exists only in verifyInfo.
				phonenumber = et_mobile_number.getText().toString().trim();
				new GetCodeTask().execute();
			} else {
				Utils.toast(mContext, "手机号不能为空！");
			}
			break;
		case R.id.rl_saler:
			// The check reads the city view, but the picker is given the city field. Both are set
			// in the same SELECT_CITY branch.
			if (tv_registercity.getText() != null && !StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
				Intent intent3 = new Intent(mContext, SalerSelectActivity.class);
				intent3.putExtra("city", city);
				startActivityForResult(intent3, 5);
			} else {
				Utils.toast(mContext, "请先选择城市");
			}
			break;
		case R.id.submit_bt:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-注册界面", "点击", "提交");
			// LoginUtils receives every validated field plus the device IMEI, with this activity
			// as the listener.
			if (verifyInfo()) {
				LoginUtils login = new LoginUtils(this, phonenumber, verifycode, city, agent_name, Utils.getImei(this),
						inviteragentid, district, comarea, saler, userName, password, userRole, userIdentity, company);
				login.registerAndLogin();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed nested order: username, password, confirmation, name, city, district,
	 * company, phone, then code. The first failure shows a toast and leaves the result false. For
	 * example, username "abc1", password "abc123" and confirmation "abc124" stop at the mismatch
	 * toast.
	 */
	private boolean verifyInfo() {
		boolean result = false;
		if (checkUserName()) {
			userName = et_username.getText().toString();
			if (checkPassWord()) {
				// The password field holds RSA ciphertext from here on. The comparison below uses
				// the raw text from both views, so only LoginUtils sees the encrypted form.
				password = RsaUtil.encrypt(et_password.getText().toString());
				if (StringUtils.isNullOrEmpty(et_sure_password.getText().toString())) {
				Utils.toast(mContext, "请确认密码");
				} else if (!et_password.getText().toString().equals(et_sure_password.getText().toString())) {
				Utils.toast(mContext, "两次密码输入不一致");
				}
				else if (!StringUtils.isNullOrEmpty(et_agent_name.getText().toString())) {
					agent_name = et_agent_name.getText().toString().trim();
					if (realName(agent_name)) {
						if (!StringUtils.isNullOrEmpty(tv_registercity.getText().toString())) {
							city = tv_registercity.getText().toString().trim();
							if (StringUtils.isNullOrEmpty(tv_register_quxian.getText().toString())) {
								Utils.toast(mContext, "请选择商圈");
							} else if (StringUtils.isNullOrEmpty(et_company_name.getText().toString())){
							Utils.toast(mContext, "请输入所属公司");
							}else {
								company = et_company_name.getText().toString().trim();
								if (StringUtils.isNullOrEmpty(et_mobile_number.getText().toString())) {
									Utils.toast(mContext, "请输入注册的手机号码！");
								} else if (et_mobile_number.getText().length() != 11) {
									Utils.toast(mContext, "手机号格式有误");
								} else {
									phonenumber = et_mobile_number.getText().toString().trim();
									if (!StringUtils.isNullOrEmpty(et_verifycode.getText().toString())) {
										verifycode = et_verifycode.getText().toString().trim();
										// The inviter id is optional and may be an empty string
										// here.
										inviteragentid = et_inviteragentid.getText().toString().trim();
										result = true;
									} else {
										Utils.toast(mContext, "请填写验证码！");
									}
								}
							}
						} else {
							Utils.toast(mContext, "请选择城市");
						}
					}
				} else {
					Utils.toast(mContext, "请输入姓名");
				}
			} else if (StringUtils.isNullOrEmpty(et_password.getText().toString())){
				Utils.toast(mContext, "请输入密码");
			}else 
				Utils.toast(mContext, "密码格式错误");
		} else if (StringUtils.isNullOrEmpty(et_username.getText().toString())){
			Utils.toast(mContext, "请输入用户名");
		}else 
			Utils.toast(mContext, "用户名格式错误");

		return result;
	}

	/**
	 * Branches on StringUtils.charNumber: 0 gives the empty toast, -1 the must-be-Chinese toast,
	 * and any count above 5 is too long. So 5 passes and 6 is rejected.
	 */
	private boolean realName(String realOwnerName) {
		boolean result = false;
		int charNumber = StringUtils.charNumber(realOwnerName);
		if (charNumber == 0) {
			Utils.toast(mContext, "真实姓名不能为空");
		} else if (charNumber == -1) {
			Utils.toast(mContext, "真实姓名必须为中文");
		} else if (charNumber > 5) {
			Utils.toast(mContext, "您填写的姓名过长");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Accepts 6 to 16 ASCII letters or digits. "abc12" fails with 5 characters, and "Abc12345"
	 * passes.
	 */
	private boolean checkPassWord() {
		String check = "^[a-zA-Z0-9]{6,16}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(et_password.getText());
		return matcher.matches();
	}

	/**
	 * Accepts 4 to 16 lowercase letters or digits, but not all digits. "ab12" passes, while "1234"
	 * and "Ab12" fail.
	 */
	private boolean checkUserName() {
		String check = "^[a-z0-9]{4,16}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(et_username.getText());
		return matcher.matches() && !isNumeric(et_username.getText().toString());
	}

	/**
	 * The pattern also matches the empty string. Here it is only reached after the length pattern
	 * matched, so it serves to reject all-digit names.
	 */
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Two stages: the switch runs only on RESULT_OK, while the block after it handles request
	 * codes 2 and 5 whenever data is non-null, whatever the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_CITY:
				if (data != null) {
					// A different city clears the district text, since that district was chosen
					// under the old city. The saler view then resets to its default label, and
					// saler to null.
					if (!StringUtils.isNullOrEmpty(city) && !city.equals(data.getStringExtra("city"))) {
						tv_register_quxian.setText("");
					}
					city = data.getStringExtra("city");
					new CityDbManager(mContext).update(city);
					tv_registercity.setText(data.getStringExtra("city"));
					tv_register_saler.setText("VIP服务中心");
					saler = null;
				} else {
					tv_registercity.setText("");
				}
				break;
			case SWEEP:
				if(data != null){
					et_inviteragentid.setText(data.getStringExtra("agentId"));
				}
				break;
			default:
				break;
			}
		}

		if (data != null) {
			if (2 == requestCode) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_register_quxian.setText(district + "-" + comarea);
			} else if (5 == requestCode) {
				// ssousername is kept for submission, while salername is what the user sees.
				SalerItemEntity saler_item = (SalerItemEntity) data.getSerializableExtra("saler");
				saler = saler_item.ssousername;
				tv_register_saler.setText(saler_item.salername);

			}
		}
	}

	// 获取验证码
	class GetCodeTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			// Builds the SendMobileLoginValid request. AgentApi parses the XML reply into Result,
			// and any exception leaves the result null.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("imei", Utils.getImei(PhoneNumberRegisterActivity.this));
			map.put("messagename", "SendMobileLoginValid");
			map.put("verifyCode", "YOUR_VERIFY_CODE");
			map.put("mobile", phonenumber);
			Result result = null;
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Result result) {
			// null posts message 3 for a generic failure toast. Result "1" starts the countdown,
			// and any other result shows the server's message through message 2.
			if (result == null) {
				timeHandler.sendEmptyMessage(3);
			} else {
				if ("1".equals(result.result)) {
					// The timer fires at once and then every 1000 ms, so the first tick shows 59.
					// Ticks show 59 down to 0, and the tick that brings num to -1 cancels the
					// timer and re-enables the button.
					num = 60;
					timer = new Timer();
					timerTask = new TimerTask() {
						@Override
						public void run() {
							num--;
							timeHandler.sendEmptyMessage(1);
						}
					};
					timer.schedule(timerTask, 0, 1000);
					Utils.toast(mContext, "验证码发送成功");
				} else {
					// This field carries the server text across to handler case 2.
					message = result.message;
					timeHandler.sendEmptyMessage(2);
				}
			}
		}
	};

	private String message;

	{
		// 倒计时刷新按钮, 以及显示获取验证码的结果
		timeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// A value of 0 or above shows the remaining seconds and keeps the button
					// disabled. Below 0 the countdown ends.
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
					Utils.toast(mContext, message);
					break;
				case 3:
					Utils.toast(mContext, "获取验证码失败");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void loginResult(com.solvivo.agent.entity.UserInfo result) {
		// null means a network failure. A result other than "1" shows the server message, and
		// usertype "2" is refused. Otherwise the ids are saved, the user is logged in,
		// MainTabActivity opens, the broadcast is sent and this screen finishes.
		if (result == null) {
			Utils.toastFailNet(mContext);
		} else if (!"1".equals(result.result)) {
			Utils.toast(mContext, result.message);
		} else if ("2".equals(result.usertype)) {
			Utils.toast(mContext, "用户名为企管账户，不能登录！");
		} else {
			mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
			result.ishavenewhousepower = "true";
			mApp.loginMainApp(result.username, "", result.photourl, result);
			startActivity(new Intent(mApp, MainTabActivity.class));
			sendBroadcast(new Intent("regisercloselogin"));
			finish();
		}
	}
	
	/**
	 * Only the views are cleared. Fields such as city, district, comarea and saler keep their
	 * values until they are next overwritten.
	 */
	private void cleanAll() {
		et_username.setText("");
		et_password.setText("");
		et_sure_password.setText("");
		et_agent_name.setText("");
		tv_registercity.setText("");
		tv_register_quxian.setText("");
		et_mobile_number.setText("");
		et_verifycode.setText("");
		tv_register_saler.setText("");
		et_inviteragentid.setText("");
		et_company_name.setText("");
	}
}
