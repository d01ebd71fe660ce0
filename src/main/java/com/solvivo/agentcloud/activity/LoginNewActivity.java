/*
 * Runs a login screen with two modes: account plus password, and phone number plus SMS code.
 * Whether tv_login_phone is visible decides the mode, and every later step reads that same flag.
 * Saved accounts live in userMap, which is Java-serialized to Base64 in the "login_userinfo"
 * preferences and offered in a dropdown through PopupAdapter. LoginAsynTask sends the request and
 * picks the next screen from the result code and the returned fields. A successful code request
 * starts a Timer whose ticks reach timeHandler, which drives the countdown text.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.RegisterPhoneNumberEntity;
import com.solvivo.agentcloud.entity.RegisterVerificationCodeEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新登录页
 */
public class LoginNewActivity extends BaseActivity {
	private ImageView iv_login_top, iv_login_username, iv_login_password;
	private TextView tv_login_phone, tv_compint, tv_login_forget_password, tv_dialog_regist, tv_dialog_dismiss, tv_register;
	private TextView tv_login_getcode;
	private EditText et_login_password, et_login_username, et_login_code, et_login_phone;
	private Button btn_login;
	private LinearLayout ll_login, ll_login_username, ll_login_phone;
	private RelativeLayout rl_login_username_num, rl_login_password_hide, rlClearUsername, rlClearPhoneNum;
	private View view_chongzhi;
	private Dialog dialog;
	private PopupWindow popWindow, mPopWindow;
	private List<String> list = new ArrayList<String>();
	private ListView lv_login_popupwindow;
	/**
	 * Keys are usernames and values are the password string after DES.encodeDES. stringToMap
	 * replaces this whole object, so other code must not keep a reference to the old map across
	 * readLoginUser.
	 */
	private Map<String, String> userMap; // 保存用户名与对应的密码
	/**
	 * Recomputed on every tap of the dropdown button from whether popWindow is showing, so it
	 * never carries state between taps.
	 */
	private boolean isFlag = false;
	private String register;// 来源页，为guide时切换到手机验证码登录
	private String findPassword;// 从重置密码返回时，密码值为空
	private TextView tv_login_password;
	/**
	 * Set just before LoginAsynTask starts, from the mode that is showing, and sent unchanged as
	 * the isMobileValid request field.
	 */
	private String isMobileValid = "0";// 0 密码登陆，1 手机登陆
	private List<UserInfo> saveList = new ArrayList<UserInfo>();
	/**
	 * userlist and passwordlist are parallel: index i of one belongs to index i of the other. The
	 * dropdown, the adapter and deletion all index both lists with the same position.
	 */
	private List<String> userlist = new ArrayList<String>();
	private List<String> passwordlist = new ArrayList<String>();
	/**
	 * Reads userlist directly, so notifyDataSetChanged must follow any change to that list.
	 */
	private PopupAdapter popupAdapter = new PopupAdapter();
	private Dialog mProcessDialog;
	/**
	 * A new Timer and TimerTask are made after each successful code request. timeHandler cancels
	 * the Timer once the countdown passes zero.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private String wapurl = "http://static.example/agreement/net_service1.html";
	/**
	 * Set to false on the successful login paths. finish() runs after a "100" result only while it
	 * is false.
	 */
	private boolean isFlagActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initDate and registerListener because both use the views it
		// looks up. userMap is created before initDate so there is still an empty map if reading
		// the saved accounts fails.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login_new_activity);
		userMap = new HashMap<String, String>();
		initView();
		initDate();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云登录页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress dialog that is still showing so its window does not outlive the
		// activity.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initView() {
		iv_login_top = (ImageView) findViewById(R.id.iv_login_top);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_login_phone = (TextView) findViewById(R.id.tv_login_phone);
		tv_compint = (TextView) findViewById(R.id.tv_compint);
		tv_login_forget_password = (TextView) findViewById(R.id.tv_login_forget_password);
		ll_login_username = (LinearLayout) findViewById(R.id.ll_login_username);
		ll_login_phone = (LinearLayout) findViewById(R.id.ll_login_phone);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		et_login_username = (EditText) findViewById(R.id.et_login_username);
		iv_login_username = (ImageView) findViewById(R.id.iv_login_username);
		iv_login_password = (ImageView) findViewById(R.id.iv_login_password);
		rl_login_username_num = (RelativeLayout) findViewById(R.id.rl_login_username_num);
		rl_login_password_hide = (RelativeLayout) findViewById(R.id.rl_login_password_hide);
		rlClearUsername = (RelativeLayout) findViewById(R.id.rl_login_clear_username);
		et_login_code = (EditText) findViewById(R.id.et_login_code);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		tv_login_getcode = (TextView) findViewById(R.id.tv_login_getcode);
		rlClearPhoneNum = (RelativeLayout) findViewById(R.id.rl_login_clear_phonenum);
		tv_login_password = (TextView) findViewById(R.id.tv_login_password);
		tv_register = (TextView) findViewById(R.id.tv_register);
		view_chongzhi = findViewById(R.id.view_chongzhi);
	}

	/**
	 * Builds the agreement text; only getClickableSpan's caller decides where it is shown.
	 */
	private SpannableString getClickableSpan() {
		SpannableString spannableString = new SpannableString("首次登录将自动注册，注册即同意《注册及服务协议》");
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(LoginNewActivity.this, BangBrowserActivity.class);
				intent.putExtra("wapUrl", wapurl);
				intent.putExtra("isUseWapTitle", true);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// 去除超链接的下划线
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}, 15, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Colours the same 15 to 24 range as the clickable span so the link looks distinct without
		// an underline.
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0D72FF")), 15, 24,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Prefills the form from local storage and the launching intent. The intent extras are applied
	 * last, so they override the restored mode and password.
	 */
	private void initDate() {
		iv_login_top.setVisibility(View.VISIBLE);
		// Returns the last username saved by a password login, or "" if none was ever saved.
		String usernamestate = readstate();
		// Fills userMap from preferences. If nothing is stored, decoding "" gives zero bytes and
		// ObjectInputStream fails with an IOException. The exception is caught and userMap stays
		// the empty map from onCreate.
		readLoginUser();
		Set<Map.Entry<String, String>> set = userMap.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();
		// Each entry appends its username to userlist and its decoded password to passwordlist.
		// HashMap iteration order decides the dropdown order.
		while (it.hasNext()) {
			Map.Entry<String, String> me = (Map.Entry<String, String>) it.next();
			userlist.add(me.getKey());
			try {
				passwordlist.add(DES.decodeDES(me.getValue(), "YOUR_DES_KEY", "YOUR_DES_KEY"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The dropdown button shows only when at least one account was saved.
		if (userlist != null && userlist.size() > 0) {
			rl_login_username_num.setVisibility(View.VISIBLE);
			for (int i = 0; i < userlist.size(); i++) {
				// Restores the last account only if it is still among the saved ones. The password
				// comes from the entry at the same index.
				if (usernamestate.equals(userlist.get(i))) {
					rlClearUsername.setVisibility(View.VISIBLE);
					et_login_username.setText(userlist.get(i));
					et_login_username.setSelection(et_login_username.getText().length());
					et_login_password.setText(passwordlist.get(i));
				}
			}
		} else {
			rl_login_username_num.setVisibility(View.GONE);
		}

		// "from" equal to "guide" opens the page in phone mode, the same view switch the
		// tv_login_phone click performs.
		register = getIntent().getStringExtra("from");
		if (!StringUtils.isNullOrEmpty(register)) {
			if ("guide".equals(register)) {
				tv_login_phone.setVisibility(View.GONE);
				tv_login_password.setVisibility(View.VISIBLE);
				ll_login_username.setVisibility(View.GONE);
				ll_login_phone.setVisibility(View.VISIBLE);
			}
		}
		findPassword = getIntent().getStringExtra("password");
		// Any non-empty "password" extra clears the restored password, for example on return from
		// resetting it.
		if (!StringUtils.isNullOrEmpty(findPassword)) {
			et_login_password.setText("");
		}
	}

	/**
	 * Every click goes through the one onClickListener, which switches on the view id. The four
	 * watchers keep the login button in step with the fields of the active mode.
	 */
	private void registerListener() {
		btn_login.setOnClickListener(onClickListener);
		tv_login_phone.setOnClickListener(onClickListener);
		tv_login_password.setOnClickListener(onClickListener);
		tv_register.setOnClickListener(onClickListener);
		tv_compint.setOnClickListener(onClickListener);
		tv_login_forget_password.setOnClickListener(onClickListener);
		rl_login_username_num.setOnClickListener(onClickListener);
		rl_login_password_hide.setOnClickListener(onClickListener);
		rlClearUsername.setOnClickListener(onClickListener);
		tv_login_getcode.setOnClickListener(onClickListener);
		iv_login_top.setOnClickListener(onClickListener);
		rlClearPhoneNum.setOnClickListener(onClickListener);

		et_login_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the username also clears the password, so a restored password cannot
				// stay behind without its account.
				if (StringUtils.isNullOrEmpty(s.toString())) {
					rlClearUsername.setVisibility(View.GONE);
					et_login_password.setText("");
					setLoginButtonBg(false);
				} else {
					rlClearUsername.setVisibility(View.VISIBLE);
					// Password mode enables login only when both username and password are
					// non-empty.
					if (StringUtils.isNullOrEmpty(et_login_password.getText().toString())) {
						setLoginButtonBg(false);
					} else {
						setLoginButtonBg(true);
					}
				}
			}
		});

		et_login_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					setLoginButtonBg(false);
				} else {
					if (StringUtils.isNullOrEmpty(et_login_username.getText().toString())) {
						setLoginButtonBg(false);
					} else {
						setLoginButtonBg(true);
					}
				}
			}
		});

		et_login_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the phone number also clears the code and disables login.
				if (StringUtils.isNullOrEmpty(s.toString())) {
					rlClearPhoneNum.setVisibility(View.GONE);
					et_login_code.setText("");
					setLoginButtonBg(false);
				} else {
					rlClearPhoneNum.setVisibility(View.VISIBLE);
					// Exactly 11 characters enable the get-code link. With "1380013800" (10
					// characters) the link stays grey and unclickable and login stays disabled;
					// the 11th character enables the link, and login also needs a non-empty code.
					if (s.toString().length() == 11) {
						tv_login_getcode.setTextColor(getResources().getColor(R.color.textidentity));
						tv_login_getcode.setClickable(true);
						if (StringUtils.isNullOrEmpty(et_login_code.getText().toString())) {
							setLoginButtonBg(false);
						} else {
							setLoginButtonBg(true);
						}
					} else {
						tv_login_getcode.setTextColor(getResources().getColor(R.color.tvshowmsg));
						tv_login_getcode.setClickable(false);
						setLoginButtonBg(false);
					}
				}
			}
		});

		et_login_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					setLoginButtonBg(false);
				} else {
					// Login is enabled only when the code is non-empty and the phone field holds
					// exactly 11 characters, the same rule the phone watcher applies.
					if (!StringUtils.isNullOrEmpty(et_login_phone.getText().toString())
							&& et_login_phone.getText().toString().length() == 11) {
						setLoginButtonBg(true);
					} else {
						setLoginButtonBg(false);
					}
				}

			}
		});

	}

	/**
	 * 判断登录按钮是否可点击
	 */
	private void setLoginButtonBg(Boolean couldLogin) {
		// Sets the drawable and clickability together, so a disabled look always matches a button
		// that ignores taps.
		if (couldLogin) {
			btn_login.setBackground(getResources().getDrawable(R.drawable.shape_arc_background));
			btn_login.setClickable(true);
		} else {
			btn_login.setBackground(getResources().getDrawable(R.drawable.shape_arc_background_no_input));
			btn_login.setClickable(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves for MainTabActivity and finishes this page instead of returning to the
		// previous screen.
		Intent intent1 = new Intent(this, MainTabActivity.class);
		startActivity(intent1);
		finish();
	}

	/**
	 * Shared by the page views, the problem popup rows and the login dialog buttons; each case
	 * matches one id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:// 登录
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "登录");
				// Visible tv_login_phone means password mode is showing, so "0" is sent; otherwise
				// "1" for code login.
				if (tv_login_phone.getVisibility() == View.VISIBLE) {
					isMobileValid = "0";
				} else {
					isMobileValid = "1";
				}
				new LoginAsynTask().execute();
				break;
			case R.id.tv_login_phone:
				// Switches to phone mode and re-checks the login button against the phone fields,
				// since the watchers only fire on edits.
				tv_login_phone.setVisibility(View.GONE);
				tv_login_password.setVisibility(View.VISIBLE);
				ll_login_username.setVisibility(View.GONE);
				ll_login_phone.setVisibility(View.VISIBLE);
				view_chongzhi.setVisibility(View.GONE);
				tv_login_forget_password.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(et_login_phone.getText().toString())
						&& et_login_phone.getText().toString().length() == 11
						&& !StringUtils.isNullOrEmpty(et_login_code.getText().toString())) {
					setLoginButtonBg(true);
				} else {
					setLoginButtonBg(false);
				}
				break;
			case R.id.tv_login_password:
				// Switches back to password mode and re-checks the button against the username and
				// password fields.
				tv_login_phone.setVisibility(View.VISIBLE);
				tv_login_password.setVisibility(View.GONE);
				ll_login_username.setVisibility(View.VISIBLE);
				ll_login_phone.setVisibility(View.GONE);
				view_chongzhi.setVisibility(View.VISIBLE);
				tv_login_forget_password.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(et_login_username.getText().toString())
						&& !StringUtils.isNullOrEmpty(et_login_password.getText().toString())) {
					setLoginButtonBg(true);
				} else {
					setLoginButtonBg(false);
				}
				break;
			case R.id.tv_register:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "新用户注册");
				Intent intent = new Intent(LoginNewActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_compint:
				// Type 1 hides the new-user row and shows hotline and complaint.
				showPopupWindow(1);
				break;
			case R.id.tv_login_forget_password:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "重置密码");
				startActivity(new Intent(LoginNewActivity.this, FindPassWordActivity.class).putExtra("from", "0"));
				break;
			case R.id.rl_login_username_num:// 账号输入框右侧按钮
				Utils.hideSoftKeyBoard(LoginNewActivity.this);
				// The same button opens the saved-account dropdown, or closes it if it is already
				// showing.
				if (popWindow != null && popWindow.isShowing()) {
					isFlag = true;
				} else {
					isFlag = false;
				}
				if (!isFlag) {
					setPopupWindow();
				} else {
					popWindow.dismiss();
				}
				break;
			case R.id.rl_login_password_hide:// 密码输入框右侧按钮
				Utils.hideSoftKeyBoard(LoginNewActivity.this);
				ConfirmPasswordShowOnClick();
				break;
			case R.id.rl_login_clear_username:// 账号输入框的清空按钮
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "清空用户名");
				et_login_username.setText("");
				break;
			case R.id.rl_login_clear_phonenum:// 手机号输入框的清空按钮
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "清空手机号");
				et_login_phone.setText("");
				et_login_code.setText("");
				// Resets the get-code link to its grey initial label along with the cleared
				// fields.
				tv_login_getcode.setTextColor(getResources().getColor(R.color.tvshowmsg));
				tv_login_getcode.setText("获取验证码");
				break;
			case R.id.tv_login_getcode:// 获取验证码
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "获取验证码");
				// Only emptiness is checked here; the phone watcher already keeps the link
				// unclickable unless the number has 11 characters.
				if (StringUtils.isNullOrEmpty(et_login_phone.getText().toString())) {
					Utils.toast(LoginNewActivity.this, "请输入手机号！");
				} else {
					new GetRegisterVerificationCodeTask().execute();
				}
				break;
			case R.id.iv_login_top:
				Intent intent1 = new Intent(LoginNewActivity.this, MainTabActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.tv_dialog_regist:
				dialog.dismiss();
				break;
			case R.id.tv_dialog_dismiss:
				dialog.dismiss();
				break;
			case R.id.ll_phone_service:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "服务热线");
				IntentUtils.dialPhone(LoginNewActivity.this, "4000000000", false);
				// Each popup action dismisses mPopWindow after acting, which also restores the
				// window alpha through its dismiss listener.
				mPopWindow.dismiss();
				break;
			case R.id.tv_register_new:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "新用户注册");
				Intent intentRg = new Intent(LoginNewActivity.this, RegisterActivity.class);
				startActivity(intentRg);
				mPopWindow.dismiss();
				break;
			case R.id.tv_complaint:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云登录页", "点击", "投诉建议");
				startActivity(new Intent(LoginNewActivity.this, FeedbackActivity.class));
				mPopWindow.dismiss();
				break;
			case R.id.tv_cancel:
				mPopWindow.dismiss();
				break;
			}

		}
	};

	/**
	 * 登录接口
	 */
	private class LoginAsynTask extends AsyncTask<Void, Void, QueryResult2<UserInfo>> {
		/**
		 * uid and pwd are read from the views in onPreExecute on the UI thread, so doInBackground
		 * never touches the widgets. In phone mode pwd holds the SMS code.
		 */
		String uid;
		String pwd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a showing progress dialog rather than stacking another. Dismissing it cancels
			// this task, and a cancelled AsyncTask calls onCancelled instead of onPostExecute.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(LoginNewActivity.this, "正在登录...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						LoginAsynTask.this.cancel(true);
					}
				});
			}
			Map<String, String> map = new HashMap<String, String>();
			if (tv_login_phone.getVisibility() == View.VISIBLE) {
				this.uid = et_login_username.getText().toString();
				this.pwd = et_login_password.getText().toString();
				map.put("logintype", "账号密码登录");
			} else {
				this.uid = et_login_phone.getText().toString();
				this.pwd = et_login_code.getText().toString();
				map.put("logintype", "手机号登录");
			}
			// Reports which login mode was used before the request is sent.
			FUTAnalytics.onEvent("login", map);
		}

		@Override
		protected QueryResult2<UserInfo> doInBackground(Void... params) {
			QueryResult2<UserInfo> result;
			try {
				Map<String, String> pairs = new HashMap<String, String>();
				pairs.put("messagename", "jjy_loginNew2");
				pairs.put("username", uid);
				// The value in pwd is encoded in both modes, so in code login the SMS code goes
				// out encoded in the "pwd" field.
				String dESPassword = DES.encodeDES(this.pwd, "YOUR_DES_KEY", "YOUR_DES_KEY");
				pairs.put("pwd", dESPassword);
				pairs.put("isMobileValid", isMobileValid);
				pairs.put("jkversion", "1");
				// operatetype is added only for code login.
				if ("1".equals(isMobileValid)) {
					pairs.put("operatetype", "1");// 1验证码登录
				}
				// Any exception here yields null, which onPostExecute reports as "网络请求失败".
				result = AgentApi.getQueryResult2ByPullXml(pairs, "data", UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<UserInfo> result) {
			super.onPostExecute(result);
			// Dismisses the dialog only while the activity is not finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Starts as an empty list; only the "100" branch replaces it with the server list,
				// so on "103" it is still empty.
				List<UserInfo> list = new ArrayList<UserInfo>();
				if ("100".equals(result.result)) {
					list = result.getList();
					// With no bound phone, the account goes to BindPhoneActivity. Passport fields
					// from the result are copied into every returned UserInfo first.
					if (StringUtils.isNullOrEmpty(result.passortmobilephone)) {
						Intent intent = new Intent(LoginNewActivity.this, BindPhoneActivity.class);
						for (UserInfo userInfo : list) {
							userInfo.passortavatar = result.passortavatar;
							userInfo.passortmobilephone = result.passortmobilephone;
							userInfo.passortregisterdate = result.passortregisterdate;
							userInfo.issuperlogin = result.issuperlogin;
						}
						intent.putExtra("password", pwd);
						intent.putExtra("UserList", (Serializable) list);
						intent.putExtra("sfut_cookie", result.sfut_cookie);
						intent.putExtra("username", result.passortusername);
						intent.putExtra("passortuserid", result.passortuserid);
						intent.putExtra("passortavatar", result.passortavatar);
						intent.putExtra("passortregisterdate", result.passortregisterdate);
						startActivity(intent);
						isFlagActivity = false;
					} else {
						if (list != null) {
							isFlagActivity = false;
							// An active account ("1") is saved and routed by customertype: "1"
							// opens MainTabActivity and "2" opens MainTabEnterpriseActivity. Any
							// other customertype starts no screen, but the page still finishes
							// below.
							if ("1".equals(list.get(0).activestatus)) {// 1已激活 0未激活
								if ("1".equals(list.get(0).customertype)) {// 1：经纪人，2：中介超市
									list.get(0).username = result.passortusername;
									list.get(0).passortavatar = result.passortavatar;
									list.get(0).passortmobilephone = result.passortmobilephone;
									list.get(0).passortregisterdate = result.passortregisterdate;
									list.get(0).issuperlogin = result.issuperlogin;
									saveInfo(list.get(0), result.sfut_cookie, result.passortusername);
									Intent intent = new Intent(LoginNewActivity.this, MainTabActivity.class);
									startActivity(intent);
								} else if ("2".equals(list.get(0).customertype)) {// 1：经纪人，2：中介超市
									list.get(0).username = result.passortusername;
									list.get(0).passortavatar = result.passortavatar;
									list.get(0).passortmobilephone = result.passortmobilephone;
									list.get(0).passortregisterdate = result.passortregisterdate;
									list.get(0).issuperlogin = result.issuperlogin;
									saveInfo(list.get(0), result.sfut_cookie, result.passortusername);
									Intent intent = new Intent(LoginNewActivity.this, MainTabEnterpriseActivity.class);
									startActivity(intent);
								}
							} else {
								// An inactive account goes to ChooseIdentityActivity with the
								// first UserInfo carrying the cookie and passport fields. The
								// password is attached only in password mode.
								Intent intent = new Intent(LoginNewActivity.this, ChooseIdentityActivity.class);
								list.get(0).sfut_cookie = result.sfut_cookie;
								list.get(0).passportid = result.passortuserid;
								list.get(0).username = result.passortusername;
								list.get(0).passortavatar = result.passortavatar;
								list.get(0).passortmobilephone = result.passortmobilephone;
								list.get(0).passortregisterdate = result.passortregisterdate;
								list.get(0).issuperlogin = result.issuperlogin;
								if (tv_login_phone.getVisibility() == View.VISIBLE) {
									intent.putExtra("password", pwd);
								}
								intent.putExtra("userinfo", list.get(0));
								startActivity(intent);
							}
						}
					}
					// Remembers the account under the passport username. Phone mode stores "", so
					// choosing that account later fills an empty password.
					if (tv_login_phone.getVisibility() == View.VISIBLE) {
						seaveLoginUser(result.passortusername, et_login_password.getText().toString());
					} else {
						seaveLoginUser(result.passortusername, "");
					}
					// Password mode also records the username and password for the next launch;
					// phone mode records only the mode.
					if (tv_login_phone.getVisibility() == View.VISIBLE) {
						savestate("账号密码登陆", result.passortusername);
					} else {
						savestate("手机验证码登录注册", result.passortusername);
					}
					if (!isFlagActivity) {
						finish();
					}
				} else if ("103".equals(result.result)) {
					if (!StringUtils.isNullOrEmpty(result.passortmobilephone)) {
						Intent intent = new Intent(LoginNewActivity.this, ChooseIdentityActivity.class);
						UserInfo userInfo = new UserInfo();
						userInfo.sfut_cookie = result.sfut_cookie;
						userInfo.passportid = result.passortuserid;
						userInfo.username = result.passortusername;
						userInfo.passortavatar = result.passortavatar;
						userInfo.passortmobilephone = result.passortmobilephone;
						userInfo.passortregisterdate = result.passortregisterdate;
						userInfo.issuperlogin = result.issuperlogin;
						if (tv_login_phone.getVisibility() == View.VISIBLE) {
							intent.putExtra("password", pwd);
						}
						intent.putExtra("userinfo", userInfo);
						startActivity(intent);
					} else {
						Intent intent = new Intent(LoginNewActivity.this, BindPhoneActivity.class);
						for (UserInfo userInfo : list) {
							userInfo.passortavatar = result.passortavatar;
							userInfo.passortmobilephone = result.passortmobilephone;
							userInfo.passortregisterdate = result.passortregisterdate;
							userInfo.issuperlogin = result.issuperlogin;
						}
						intent.putExtra("password", pwd);
						intent.putExtra("UserList", (Serializable) list);
						intent.putExtra("sfut_cookie", result.sfut_cookie);
						intent.putExtra("username", result.passortusername);
						intent.putExtra("passortuserid", result.passortuserid);
						intent.putExtra("passortavatar", result.passortavatar);
						intent.putExtra("passortregisterdate", result.passortregisterdate);
						startActivity(intent);
					}
					if (tv_login_phone.getVisibility() == View.VISIBLE) {
						seaveLoginUser(result.passortusername, et_login_password.getText().toString());
					} else {
						seaveLoginUser(result.passortusername, "");
					}
					if (tv_login_phone.getVisibility() == View.VISIBLE) {
						savestate("账号密码登陆", result.passortusername);
					} else {
						savestate("手机验证码登录注册", result.passortusername);
					}
					finish();
				} else {
					// Any other result code shows the server's message and stays on the page.
					Utils.toast(LoginNewActivity.this, result.message);
				}
			} else {
				Utils.toast(LoginNewActivity.this, "网络请求失败");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	private boolean isConfirmPassWordShow = false;
	/**
	 * Seconds left in the code countdown. It is reset to 60 on each successful send and
	 * decremented on the timer thread.
	 */
	private int time = 60;// 倒计时秒数
	/**
	 * Created while the activity is constructed, on the main thread, so messages posted from the
	 * Timer thread run on the UI thread where the views may be changed.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first tick runs at once and turns 60 into 59. The label reads 59 down to 0,
				// and the 61st tick (time -1) cancels the timer and makes the link clickable
				// again, about 61 seconds after the send.
				if (time >= 0) {
					tv_login_getcode.setTextColor(getResources().getColor(R.color.tvshowmsg));
					tv_login_getcode.setText(time + "秒后重新获取");
					tv_login_getcode.setClickable(false);
				} else {
					tv_login_getcode.setTextColor(getResources().getColor(R.color.textidentity));
					timer.cancel();
					tv_login_getcode.setText("重新获取");
					tv_login_getcode.setClickable(true);
				}
				break;
			case 2:
				// Sent when the code request returned null.
				Utils.toast(mContext, "获取验证码失败");
				break;
			}
		}
	};

	/**
	 * 选择投诉，客服弹窗
	 * 
	 * @param type 0、2：不显示客服和投诉建议，1：不显示新用户注册
	 */
	private void showPopupWindow(int type) {
		// Type 0 or 2 hides hotline, mailbox, complaint and their dividers, and type 2 also hides
		// view4. Type 1 hides new-user registration and its dividers; other values change nothing.
		View contentView = LayoutInflater.from(this).inflate(R.layout.login_problem_popu, null);
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(contentView);
		LinearLayout llphone = (LinearLayout) contentView.findViewById(R.id.ll_phone_service);
		TextView tv_register = (TextView) contentView.findViewById(R.id.tv_register_new);
		TextView tv_mailbox = (TextView) contentView.findViewById(R.id.tv_mailbox);
		TextView tv_complaint = (TextView) contentView.findViewById(R.id.tv_complaint);
		TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		View view1 = contentView.findViewById(R.id.view1);
		View view2 = contentView.findViewById(R.id.view2);
		View view5 = contentView.findViewById(R.id.view5);
		View view3 = contentView.findViewById(R.id.view3);
		View view4 = contentView.findViewById(R.id.view4);
		llphone.setOnClickListener(onClickListener);
		tv_register.setOnClickListener(onClickListener);
		tv_complaint.setOnClickListener(onClickListener);
		tv_cancel.setOnClickListener(onClickListener);
		if (type == 0 || type == 2) {
			llphone.setVisibility(View.GONE);
			tv_complaint.setVisibility(View.GONE);
			tv_mailbox.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view5.setVisibility(View.GONE);
			if (type == 2) {
				view4.setVisibility(View.GONE);
			}
		} else if (type == 1) {
			tv_register.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}
		// A freshly inflated copy of the page layout is passed as the anchor for showAtLocation.
		View rootview = LayoutInflater.from(this).inflate(R.layout.login_new_activity, null);
		// The background drawable lets the focusable popup close on outside touches and the back
		// key.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setFocusable(true);
		// Dismissal by any path restores full window opacity, undoing the dimming applied just
		// before showing.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setBackgroundAlpha(1.0f);
			}
		});
		setBackgroundAlpha(0.5f);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
		if (this instanceof Activity) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = bgAlpha;// 0.0-1.0
			getWindow().setAttributes(lp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity closes the problem popup and drops the reference, so
		// the next open builds a new one.
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Both dialog buttons route through onClickListener, whose cases only dismiss this dialog.
	 */
	private void getDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
		tv_dialog_regist = (TextView) view.findViewById(R.id.tv_dialog_regist);
		tv_dialog_dismiss = (TextView) view.findViewById(R.id.tv_dialog_dismiss);
		tv_dialog_regist.setOnClickListener(onClickListener);
		tv_dialog_dismiss.setOnClickListener(onClickListener);
		dialog = new Dialog(this, R.style.login_unregisterphone_dialog_style);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Toggles between plain and masked password display and swaps the eye icon. The flag flips
	 * after the change is applied, so it always describes what is now shown.
	 */
	private void ConfirmPasswordShowOnClick() {
		if (!isConfirmPassWordShow) {
			// 如果选中，显示密码
			et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			iv_login_password.setImageResource(R.drawable.login_password_up);
		} else {
			// 否则隐藏密码
			et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
			iv_login_password.setImageResource(R.drawable.login_password_down);
		}
		isConfirmPassWordShow = !isConfirmPassWordShow;
		et_login_password.postInvalidate();
		// 切换后将EditText光标置于末尾
		CharSequence charSequence = et_login_password.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}

	}

	/**
	 * Builds the saved-account dropdown as wide as the username field and anchors it below that
	 * field. A new window is made on each open.
	 */
	private void setPopupWindow() {
		View view = (View) LayoutInflater.from(LoginNewActivity.this).inflate(R.layout.login_popupwindow, null);
		lv_login_popupwindow = (ListView) view.findViewById(R.id.lv_login_popupwindow);
		lv_login_popupwindow.setAdapter(popupAdapter);
		popWindow = new PopupWindow(view, et_login_username.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		// 设置背景，使返回键有效
		ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
		popWindow.setBackgroundDrawable(dw);
		popWindow.showAsDropDown(et_login_username);
		lv_login_popupwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen position indexes userlist and passwordlist together.
				et_login_username.setText(userlist.get(position));
				et_login_username.setSelection(userlist.get(position).length());
				et_login_password.setText(passwordlist.get(position));
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Lists saved usernames straight from userlist; getItemId is just the position.
	 */
	class PopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userlist.size();
		}

		@Override
		public Object getItem(int position) {
			return userlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled through a ViewHolder stored as the view tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(LoginNewActivity.this).inflate(R.layout.login_popupwindow_item, null);
				holder.tv_login_popupwindow = (TextView) convertView.findViewById(R.id.tv_login_popupwindow);
				holder.iv_login_popupwindow = (ImageView) convertView.findViewById(R.id.iv_login_popupwindow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_login_popupwindow.setText(userlist.get(position));
			holder.tv_login_popupwindow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the name fills both fields from the same index, puts each cursor at
					// the end and closes the dropdown.
					et_login_username.setText(userlist.get(position));
					et_login_username.setSelection(et_login_username.getText().length());
					et_login_password.setText(passwordlist.get(position));
					et_login_password.setSelection(et_login_password.getText().length());
					popWindow.dismiss();
				}
			});
			holder.iv_login_popupwindow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletion first removes the entry from userMap and rewrites preferences, then
					// removes the same index from both lists. notifyDataSetChanged rebinds the
					// rows, so later taps capture the shifted positions.
					deletLoginUser(userMap, userlist.get(position));
					userlist.remove(position);
					passwordlist.remove(position);
					popupAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView tv_login_popupwindow;
			private ImageView iv_login_popupwindow;
		}

	}

	/**
	 * 登录成功后，保存用户信息
	 */
	private void saveInfo(UserInfo result, String sfut_cookie, String username) {
		// Stamps the cookie and passport username onto the UserInfo before it is handed to mApp.
		// The application login gets the typed password only in password mode and "" in phone
		// mode.
		result.sfut_cookie = sfut_cookie;
		result.username = username;
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
		result.ishavenewhousepower = "true";
		if (tv_login_phone.getVisibility() != View.VISIBLE) {
			mApp.loginMainApp(result.username, "", result.photourl, result);
		} else {
			mApp.loginMainApp(result.username, et_login_password.getText().toString().trim(), result.photourl, result);
			UtilsLog.i("msg", "登录===" + result.photourl);
		}
	}

	/**
	 * 保存登录过的用户名及密码
	 */
	private void seaveLoginUser(String userName, String passWord) {
		// Adding an existing username replaces its stored password. The whole map is serialized
		// again each time. If encoding or serializing throws, userString stays "" and that empty
		// value overwrites every saved account.
		SharedPreferences sharedPreferences = getSharedPreferences("login_userinfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String userString = "";
		try {
			String desPwd = DES.encodeDES(passWord, "YOUR_DES_KEY", "YOUR_DES_KEY");
			userMap.put(userName, desPwd);
			userString = mapToString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString("login_userinfo", userString);
		editor.commit();
	}

	/**
	 * 删除登录过的用户名及密码
	 */
	private void deletLoginUser(Map<String, String> map, String string) {
		SharedPreferences sharedPreferences = getSharedPreferences("login_userinfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		map.remove(string);
		String userString = "";
		try {
			userString = mapToString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.putString("login_userinfo", userString);
		editor.commit();
	}

	/**
	 * 读取本地存储的所有用户名，密码信息
	 */
	private void readLoginUser() {
		// stringToMap assigns userMap itself, so the returned map is not needed here. Read
		// failures are logged and leave userMap as it was.
		SharedPreferences sharedPreferences = getSharedPreferences("login_userinfo", MODE_PRIVATE);
		try {
			stringToMap(sharedPreferences.getString("login_userinfo", ""));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String mapToString() throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
		objectOutputStream.writeObject(userMap);
		// Base64.DEFAULT may insert line breaks; Base64.decode in stringToMap accepts them.
		String mapString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		objectOutputStream.close();
		return mapString;
	}

	private Map<String, String> stringToMap(String mapString) throws IOException, ClassNotFoundException {
		byte[] mobileBytes = Base64.decode(mapString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
		// Replaces userMap with whatever map was stored. The cast is unchecked, so other value
		// types would surface only when an entry is used.
		userMap = (Map<String, String>) objectInputStream.readObject();
		objectInputStream.close();
		return userMap;
	}

	/**
	 * 保存选择过的状态
	 */
	private void savestate(String phone, String username) {
		// Password mode saves state "1" with the trimmed password and the username. Phone mode
		// writes only state "2" and leaves the earlier username, so readstate still returns the
		// last password-login account.
		SharedPreferences sharedPreferences = getSharedPreferences("login_state", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if ("账号密码登陆".equals(phone)) {
			editor.putString("login_state", "1");
			editor.putString("password", et_login_password.getText().toString().trim());
			editor.putString("username", username);
		} else if ("手机验证码登录注册".equals(phone)) {
			editor.putString("login_state", "2");
		}
		editor.commit();
	}

	/**
	 * 读取选择过的状态
	 */
	private String readstate() {
		SharedPreferences sharedPreferences = getSharedPreferences("login_state", MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		return username;
	}

	/**
	 * 获取注册验证码
	 */
	class GetRegisterVerificationCodeTask extends AsyncTask<Void, Void, RegisterVerificationCodeEntity> {
		/**
		 * The number is captured on the UI thread before the background request runs.
		 */
		private String number;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			number = et_login_phone.getText().toString().trim();
		}

		@Override
		protected RegisterVerificationCodeEntity doInBackground(Void... params) {
			RegisterVerificationCodeEntity entity = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_appSendMobilecode");
			map.put("mobilephone", number);
			map.put("operatetype", "1");
			try {
				entity = AgentApi.getBeanByPullXml(map, RegisterVerificationCodeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(RegisterVerificationCodeEntity result) {
			super.onPostExecute(result);
			if (result == null) {
				// A null response is turned into message 2 so the failure toast comes from the
				// same handler as the countdown.
				timeHandler.sendEmptyMessage(2);
			} else if ("100".equals(result.result)) {
				// Only a "100" result starts the countdown: time is reset to 60 and a fresh Timer
				// fires at once, then every 1000 ms. Each tick decrements time on the timer thread
				// and posts message 1.
				time = 60;
				timer = new Timer();
				timerTask = new TimerTask() {
					@Override
					public void run() {
						time--;
						timeHandler.sendEmptyMessage(1);
					}
				};
				timer.schedule(timerTask, 0, 1000);
				Utils.toast(mContext, "验证码发送成功");
			} else {
				// Any other result shows the server's message and leaves the link as it was.
				Utils.toast(mContext, result.message);
			}
		}
	}

	/**
	 * 检测手机号，未通过时弹窗确认是否继续注册
	 */
	class GetRegisterPhoneTask extends AsyncTask<Void, Void, RegisterPhoneNumberEntity> {
		/**
		 * Checks the phone number first. Result "100" requests a code at once; any other result
		 * asks for confirmation before requesting one. Dismissing the progress dialog cancels the
		 * check.
		 */
		private String number;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				mProcessDialog = Utils.showProcessDialog(LoginNewActivity.this, "正在检测手机号...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetRegisterPhoneTask.this.cancel(true);
					}
				});
			}
			number = et_login_phone.getText().toString().trim();
		}

		@Override
		protected RegisterPhoneNumberEntity doInBackground(Void... params) {
			RegisterPhoneNumberEntity entity = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_interfacemobileinfo");
			map.put("mobilephone", number);
			try {
				entity = AgentApi.getBeanByPullXml(map, RegisterPhoneNumberEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return entity;
		}

		@Override
		protected void onPostExecute(RegisterPhoneNumberEntity result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.return_result)) {
					new GetRegisterVerificationCodeTask().execute();
				} else {
					// "继续注册" starts the code request; "放弃" only closes the dialog.
					AlertDialog dialog = new AlertDialog.Builder(LoginNewActivity.this).setTitle("提示")
							.setMessage("将要注册新的安居通行证账号，是否继续。安居帮老用户可以直接账号密码登录，无需注册新账号。")
							.setPositiveButton("继续注册", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									new GetRegisterVerificationCodeTask().execute();
								}
							}).setNegativeButton("放弃", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}

			} else {
				// A null entity, which any exception in the background step produces, is reported
				// as a network failure.
				Utils.toast(LoginNewActivity.this, "网络请求失败");
			}

		}
	}
}
