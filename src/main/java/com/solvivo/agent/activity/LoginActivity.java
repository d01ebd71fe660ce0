/*
 * Drives a login screen that signs in either with a username and password or with a phone number
 * and an SMS code, and hands the credentials to LoginUtils, which reports back through
 * loginResult. A "can't log in" popup switches between the two modes, opens password recovery or
 * dials support. The text of tv_change_login_type is the shared mode flag read by the login button
 * and by saveInfo. Saved accounts appear in a dropdown whose adapter sends select and delete
 * events to handleMessage. A GetCodeTask request starts a Timer-driven countdown that timeHandler
 * shows on the code button.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.UsernameAdapter;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.InterfaceSwitchUtils;
import com.solvivo.agent.utils.LoginUtils;
import com.solvivo.agent.utils.StatusBarUtil;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback,
		LoginUtils.LoginFinishListener {
	private String secondhandHouseUsername;
	private ImageView iv_switch_username, iv_remove_password, iv_remove_username;
	private EditText et_username, et_password, et_phonenumber, et_verifycode;
	private LinearLayout parent, pop_layout, ll_login_input_phonenumber, ll_login_input_down, ll_login_input_verifycode;
	private RelativeLayout rl_change_login_type, rl_forget_password, rl_phone, rl_cancel, rl_bg;
	private RemoteImageView iv_portrait;
	private Button btn_login;
	private ListView lv_moreUser;
	private TextView tv_nologin, tv_phone, tv_change_login_type;
	/**
	 * True while the saved-account dropdown is open; toggled by the arrow button and read to
	 * choose the next icon and visibility.
	 */
	private boolean isClick = false;// listview是否显示的标识
	private UsernameAdapter optionsAdapter = null;
	private View popupWindowView; // 无法登陆界面

	private Handler handler;
	/**
	 * Set after initWedget has run once, so the account dropdown and the text and focus listeners
	 * are attached only once.
	 */
	private boolean flag = false;// 标记用户名下拉部分是否已初始化

	/**
	 * Static so other screens can set it; while true, typing does not reveal the clear-text
	 * buttons. onCreate resets it to false.
	 */
	public static boolean fromRegister = false;
	public List<UserInfo> mUserInfos = new ArrayList<UserInfo>();
	private CloseLoginReceiver closeLoginReceiver;
	private PopupWindow popupWindow;// 无法登陆提示框

	private static final String USER_NAME = "userName";// 传入的用户名
	private TextView bt_getcode, tv_register;
	/**
	 * Seconds left on the SMS countdown. GetCodeTask sets it to 60, and the timer thread
	 * decrements it before each tick message.
	 */
	private int num;
	private Timer timer;// 计时器
	private TimerTask timerTask; // 计时器用到的任务
	/**
	 * Created on the main thread, so messages from the Timer thread and from GetCodeTask are
	 * handled where views may be touched. What 1 is a countdown tick, 2 is a failed send and 3 is
	 * a network error.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The task decrements before posting, so the button reads 59, 58 ... 0 and then -1
				// triggers reset. That is 61 ticks, about one minute.
				if (num >= 0) { // num初始值为60
					bt_getcode.setText(num + "秒后重新发送");
					bt_getcode.setClickable(false);
				} else {
					timer.cancel();
					bt_getcode.setText("获取验证码");
					bt_getcode.setClickable(true);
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
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the app-wide logged-in flag each time this screen comes to the front.
		mApp.setLogin(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mApp.getAllUserInfo();
		setContentView(R.layout.login_new);
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页");
		StatusBarUtil.addTranslucentBar(this, false);
		secondhandHouseUsername = getIntent().getStringExtra("secondhandHouseUsername");
		fromRegister = false;
		initViews();
		registerListener();
		// Index 0 is the saved username and 1 its password, both read without a length check.
		// Index 2 is the portrait URL and is read only when the array has exactly three entries.
		loginInfo = mApp.getSettingManager().getLoginInfo();
		et_username.setText(loginInfo[0]);
		String date = (String) getIntent().getSerializableExtra("date");
		// With date "2" the saved password is filled too. If a username extra is present, a dialog
		// activity is opened telling the user that account has a message.
		if ("2".equals(date)) {
			et_password.setText(loginInfo[1]);
			String username = (String) getIntent().getSerializableExtra("username");
			if (!StringUtils.isNullOrEmpty(username)) {
				String message = "账号" + username + "收到一条消息，如需查看请登录账号";
				Intent intent = new Intent(this, DialogChangeUserInfoActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				// setFlags replaces the SINGLE_TOP and NEW_TASK flags added above, so after the
				// next line the intent carries CLEAR_TOP and NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("message", message);
				startActivity(intent);
			}

		} else {
			et_password.setText(loginInfo[1]);
		}

		// No portrait URL means the bundled logo is shown as a circle at its natural size.
		// Otherwise the remote image is loaded into a 100dp square with the logo as fallback.
		if (loginInfo.length != 3 || StringUtils.isNullOrEmpty(loginInfo[2])) {
			iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
					R.drawable.login_new_logo));
			iv_portrait.setImageBitmap(defaultbitmap);
			UtilsLog.i("msg", "loginInfo[2]==" + (loginInfo.length > 2 ? loginInfo[2] : null));
		} else {
			iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(100), Utils.dip2px(100)));
			iv_portrait.setImage(loginInfo[2], R.drawable.login_new_logo, true);
			UtilsLog.i("msg", "loginInfo[2]==" + loginInfo[2]);
		}

		// 让用户名输入框的光标显示在最后
		Selection.setSelection(et_username.getText(), et_username.length());
		// The receiver lets another screen close this one by broadcasting "regisercloselogin".
		// onDestroy unregisters it.
		closeLoginReceiver = new CloseLoginReceiver();
		registerLoginReceiver();

		// A username passed by the caller replaces the saved one and blanks the password.
		// USER_NAME is applied last, so it wins when both extras are set. The text watchers are
		// not attached yet, so these setText calls do not trigger them.
		if (!StringUtils.isNullOrEmpty(secondhandHouseUsername)) {
			et_username.setText(secondhandHouseUsername);
			et_password.setText("");
		}
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra(USER_NAME))) {
			et_username.setText(getIntent().getStringExtra(USER_NAME));
			et_password.setText("");
		}
	}

	/**
	 * Looks up the popup rows inside the separately inflated popup layout, and the main inputs in
	 * the activity layout. The dropdown views, parent and the clear buttons are found later in
	 * initWedget, so the handlers that use them depend on the window having gained focus first.
	 */
	private void initViews() {

		// 初始化popupwindow
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.login_popup_items, null);
		rl_change_login_type = (RelativeLayout) popupWindowView.findViewById(R.id.rl_change_login_type);
		rl_forget_password = (RelativeLayout) popupWindowView.findViewById(R.id.rl_forget_password);
		rl_phone = (RelativeLayout) popupWindowView.findViewById(R.id.rl_phone);
		rl_cancel = (RelativeLayout) popupWindowView.findViewById(R.id.rl_cancel);
		tv_change_login_type = (TextView) popupWindowView.findViewById(R.id.tv_change_login_type);
		tv_phone = (TextView) popupWindowView.findViewById(R.id.tv_phone);
		rl_bg = (RelativeLayout) popupWindowView.findViewById(R.id.rl_bg);

		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_nologin = (TextView) findViewById(R.id.tv_nologin);
		tv_register = (TextView) findViewById(R.id.tv_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		bt_getcode = (TextView) findViewById(R.id.bt_getcode);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		ll_login_input_phonenumber = (LinearLayout) findViewById(R.id.ll_login_input_phonenumber);
		ll_login_input_down = (LinearLayout) findViewById(R.id.ll_login_input_down);
		ll_login_input_verifycode = (LinearLayout) findViewById(R.id.ll_login_input_verifycode);
		iv_portrait = (RemoteImageView) findViewById(R.id.iv_portrait);

		InterfaceSwitchUtils.getInterfaceType(iv_portrait, LoginActivity.this);
		InterfaceSwitchUtils.setInterfaceSwitch(iv_portrait, LoginActivity.this);

	}

	private void registerListener() {
		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		bt_getcode.setOnClickListener(this);
		tv_nologin.setOnClickListener(this);
		rl_change_login_type.setOnClickListener(this);
		rl_forget_password.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_cancel.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The label on tv_change_login_type names the mode the user can switch to. "手机验证码登录"
		// therefore means username/password is active, and the other label means phone/code is
		// active.
		switch (v.getId()) {
		case R.id.rl_phone:// 无法登陆弹出框-客服电话
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "无法登陆-客服电话");
			IntentUtils.dialPhone(this, tv_phone.getText().toString());
			popupWindow.dismiss();
			break;
		case R.id.btn_login:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "登录");
			LoginUtils loginUtils = null;
			// The username/password login passes "0" as LoginUtils' last argument and trims both
			// fields. The phone/code login passes "1" and sends the fields untrimmed.
			if ("手机验证码登录".equals(tv_change_login_type.getText().toString())) {
				if (StringUtils.isNullOrEmpty(et_username.getText().toString())) {
					Utils.toast(this, "请输入用户名/密码");
					break;
				} else if (StringUtils.isNullOrEmpty(et_password.getText().toString())) {
					Utils.toast(this, "请输入密码");
					break;
				}
				loginUtils = new LoginUtils(this, et_username.getText().toString().trim(), et_password.getText().toString().trim(), "1", "0");
			} else {
				if (StringUtils.isNullOrEmpty(et_phonenumber.getText().toString())) {
					Utils.toast(this, "手机号不能为空");
					break;
				} else if (StringUtils.isNullOrEmpty(et_verifycode.getText().toString())) {
					Utils.toast(this, "请输入验证码");
					break;
				}
				loginUtils = new LoginUtils(this, et_phonenumber.getText().toString(), et_verifycode.getText().toString(), "1", "1");
			}
			loginUtils.login();
			break;

		case R.id.rl_bg:// 无法登陆弹出框-点击空白处
		case R.id.rl_cancel:// 无法登陆弹出框-取消
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "无法登陆-取消");
			popupWindow.dismiss();
			break;

		case R.id.iv_remove_username:

			et_username.setText("");
			et_password.setText("");
			iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
					R.drawable.login_new_logo));
			iv_portrait.setImageBitmap(defaultbitmap);
			break;
		case R.id.iv_remove_password:

			et_password.setText("");
			break;
		// A code is requested only when a phone number is present. The countdown starts later, and
		// only if the server answers "1".
		case R.id.bt_getcode:
			if (StringUtils.isNullOrEmpty(et_phonenumber.getText().toString())) {
				Utils.toast(this, "请输入手机号！");
			} else {
				new GetCodeTask().execute();
			}
			break;
		case R.id.tv_nologin:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "无法登录?");
			showPopup();
			break;
		case R.id.tv_register:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "新用户");
			startActivity(new Intent(this, PhoneNumberRegisterActivity.class));
			break;
		case R.id.rl_change_login_type:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "切换登录方式");
			// Switching to username/password shows the account input block, hides the phone
			// inputs, blanks them and restores the saved portrait if there is one. Switching to
			// phone/code does the reverse, shows the default logo and collapses the dropdown.
			if ("用户名密码登录".equals(tv_change_login_type.getText().toString())) {
				tv_change_login_type.setText("手机验证码登录");
				parent.setVisibility(View.VISIBLE);
				ll_login_input_down.setVisibility(View.VISIBLE);
				ll_login_input_phonenumber.setVisibility(View.GONE);
				ll_login_input_verifycode.setVisibility(View.GONE);
				et_phonenumber.setText("");
				et_verifycode.setText("");
				if (loginInfo.length == 3 && !StringUtils.isNullOrEmpty(loginInfo[2])) {
					iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(100), Utils.dip2px(100)));
					iv_portrait.setImage(loginInfo[2], R.drawable.login_new_logo, true);
					UtilsLog.i("msg", "loginInfo[2]==" + loginInfo[2]);
				}
			} else {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "无法登陆-手机验证码登陆");
				tv_change_login_type.setText("用户名密码登录");
				parent.setVisibility(View.GONE);
				ll_login_input_down.setVisibility(View.GONE);

				ll_login_input_phonenumber.setVisibility(View.VISIBLE);
				ll_login_input_verifycode.setVisibility(View.VISIBLE);

				iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				Bitmap bitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
						R.drawable.login_new_logo));
				iv_portrait.setImageBitmap(bitmap);
				lv_moreUser.setVisibility(View.GONE);
				iv_switch_username.setImageResource(R.drawable.login_down_icon);
			}
			popupWindow.dismiss();
			break;
		case R.id.rl_forget_password:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "无法登陆-忘记密码");
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("wapUrl", AgentHttpClient.getBaseUrl() + "/ForgetPassword.aspx");
			intent.putExtra("title", "找回密码");
			startActivity(intent);
			popupWindow.dismiss();
			break;
		default:
			break;

		}
	}

	/**
	 * Toggles the popup. The first call builds and shows it. A call while it is showing dismisses
	 * it and drops the instance, so the next call builds a new one. A call after a row dismissed
	 * it shows the same instance again.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setFocusable(true);
			// A background drawable is set so that touching outside the popup dismisses it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);
			popupWindow.setAnimationStyle(R.style.popupAnimationstyle);
			popupWindow.showAtLocation(tv_nologin, Gravity.BOTTOM, 0, 20);
			popupWindow.update();
		} else if (popupWindow.isShowing()) {
			popupWindow.dismiss();// 关闭
			popupWindow = null;
		} else if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(tv_nologin, Gravity.BOTTOM, 0, 20);
			popupWindow.update();
		}
	}

	String loginInfo[];

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键时发送 finish 广播
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Broadcasts the plain "finish" action before normal back handling, so any registered
			// screen can close along with this one.
			sendBroadcast(new Intent("finish"));
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Points mUserInfos at the app's account list and shows the dropdown arrow only when that list
	 * has entries. An empty list leaves the arrow as the layout sets it.
	 */
	private void prepare() {
		mUserInfos = mApp.userInfoList;
		if (mUserInfos.size() != 0) {
			iv_switch_username.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts as a one-time guard. flag becomes true inside the body, so initWedget runs only on
		// the first focus change.
		while (!flag) {
			initWedget();// 只在第一次获得焦点时初始化
			flag = true;
		}
	}

	/**
	 * 加载多用户部分 用户名下拉ListView部分
	 */
	private void initWedget() {
		handler = new Handler(this);
		parent = (LinearLayout) findViewById(R.id.ll_login_input_up);
		lv_moreUser = (ListView) findViewById(R.id.lv_moreUser);
		iv_switch_username = (ImageView) findViewById(R.id.iv_switch_username);
		iv_remove_password = (ImageView) findViewById(R.id.iv_remove_password);
		iv_remove_username = (ImageView) findViewById(R.id.iv_remove_username);
		et_password.clearFocus();
		et_username.clearFocus();
		prepare();
		// The adapter receives this activity's Handler and sends it selection (what 1) and
		// deletion (what 2) messages, which handleMessage processes.
		optionsAdapter = new UsernameAdapter(this, handler, mUserInfos);
		lv_moreUser.setAdapter(optionsAdapter);
		iv_switch_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening or closing the list hides the keyboard and the clear buttons so they do
				// not overlap the dropdown.
				if (flag) {
					Utils.hideSoftKeyBoard(LoginActivity.this);
					et_password.clearFocus();
					et_username.clearFocus();
					iv_remove_password.setVisibility(View.GONE);
					iv_remove_username.setVisibility(View.GONE);
					if (isClick == false) {
						iv_switch_username.setImageResource(R.drawable.login_up_icon);

						lv_moreUser.setVisibility(View.VISIBLE);
						isClick = true;
					} else {
						iv_switch_username.setImageResource(R.drawable.login_down_icon);
						lv_moreUser.setVisibility(View.GONE);
						isClick = false;
					}
					// Measures one row with unspecified size to get its natural height.
					View item_view = LayoutInflater.from(mContext).inflate(R.layout.username_item, null);
					item_view.measure(0, 0);
					int item_h = item_view.getMeasuredHeight();
					ViewGroup.LayoutParams params = lv_moreUser.getLayoutParams();

					// Lists with fewer than three accounts are sized to fit, so two rows of 48px
					// give a 96px list and zero rows give 0. With three or more accounts, the
					// height from the layout is kept.
					if (mUserInfos != null && mUserInfos.size() < 3) {
						params.height = mUserInfos.size() * item_h;
						lv_moreUser.setLayoutParams(params);
					}
				}
			}
		});

		// 监听光标然后判断清空文字的按钮时候显示出来
		et_username.addTextChangedListener(new TListener(et_username, et_password, iv_remove_username));
		et_password.addTextChangedListener(new TListener(et_password, iv_remove_password));

		et_username.setOnFocusChangeListener(new TListener(et_username, 0));
		et_password.setOnFocusChangeListener(new TListener(et_password, 1));
		// 给清空编辑框的按钮添加监听
		iv_remove_password.setOnClickListener(this);
		iv_remove_username.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message message) {

		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "切换账号");
			int selIndex = data.getInt("selIndex");
			// The username is set before the password because the username watcher empties the
			// password field on each change.
			et_username.setText(mUserInfos.get(selIndex).username);
			et_password.setText(mUserInfos.get(selIndex).nomd5password);
			if (!StringUtils.isNullOrEmpty(mUserInfos.get(selIndex).photourl)) {
				iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(100), Utils.dip2px(100)));
				iv_portrait.setImage(mUserInfos.get(selIndex).photourl, R.drawable.login_new_logo, true);
			} else {
				iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
						R.drawable.login_new_logo));
				iv_portrait.setImageBitmap(defaultbitmap);
			}
			iv_remove_password.setVisibility(View.GONE);
			iv_remove_username.setVisibility(View.GONE);
			et_username.clearFocus();
			et_password.clearFocus();
			lv_moreUser.setVisibility(View.GONE);
			iv_switch_username.setImageResource(R.drawable.login_down_icon);
			break;

		case 2:
			Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-" + "登录页", "点击", "删除账号");
			int delIndex = data.getInt("delIndex");
			// The input fields are cleared only when the deleted account is the one currently
			// typed in.
			if (mUserInfos.get(delIndex).username.equals(et_username.getText().toString())) {
				et_username.setText("");
				et_password.setText("");
			}
			// The adapter was given mUserInfos, the list taken from mApp in prepare. The refresh
			// below and the empty check read that same reference.
			mApp.deleteUserInfo(mUserInfos.get(delIndex));

			optionsAdapter.notifyDataSetChanged();
			// When the last account is removed, the list closes and the arrow becomes invisible.
			if (mUserInfos.size() == 0) {
				lv_moreUser.setVisibility(View.GONE);
				iv_switch_username.setVisibility(View.INVISIBLE);
			}
			iv_portrait.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
					R.drawable.login_new_logo));
			iv_portrait.setImageBitmap(defaultbitmap);
			// 按剩余账号数调整下拉列表高度
			View item_view = LayoutInflater.from(mContext).inflate(R.layout.username_item, null);
			item_view.measure(0, 0);
			int item_h = item_view.getMeasuredHeight();
			ViewGroup.LayoutParams params = lv_moreUser.getLayoutParams();

			if (mUserInfos != null && mUserInfos.size() < 3) {
				params.height = mUserInfos.size() * item_h;
				lv_moreUser.setLayoutParams(params);
			}
			break;

		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * 实现text监听的监听器
	 * 
	 */
	class TListener implements TextWatcher, View.OnFocusChangeListener {
		private ImageView clearImage;
		EditText watchedEditText, otherEditText;
		String lastText;
		/**
		 * Index 0 is the username field and 1 is the password field. It chooses which clear button
		 * onFocusChange shows or hides.
		 */
		public int focusIndex;

		public TListener() {

		}

		public TListener(EditText et, int focusIndex) {
			this.watchedEditText = et;
			this.focusIndex = focusIndex;
		}

		public TListener(EditText et, ImageView iv) {
			this.clearImage = iv;
			this.watchedEditText = et;
		}

		public TListener(EditText et, EditText oet, ImageView iv) {
			this.otherEditText = oet;
			this.watchedEditText = et;
			this.clearImage = iv;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (!fromRegister) {
				clearImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Records the field's new text for afterTextChanged. When a second field is set, it is
			// emptied on every change.
			lastText = watchedEditText.getText().toString();
			if (otherEditText != null) {
				otherEditText.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the field becomes empty, its clear button hides and the account dropdown closes
			// with its arrow reset.
			if (lastText.equals("")) {
				clearImage.setVisibility(View.INVISIBLE);
				lv_moreUser.setVisibility(View.GONE);
				iv_switch_username.setImageResource(R.drawable.login_down_icon);
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Empty fields never show a clear button. Otherwise the button tracks focus, visible
			// while the field is focused.
			if (!watchedEditText.getText().toString().equals("")) {
				if (focusIndex == 0) {
					if (hasFocus) {
						iv_remove_username.setVisibility(View.VISIBLE);

					} else {
						iv_remove_username.setVisibility(View.GONE);
					}
				}
				if (focusIndex == 1) {
					if (hasFocus) {
						iv_remove_password.setVisibility(View.VISIBLE);
					} else {
						iv_remove_password.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public void registerLoginReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("regisercloselogin");
		registerReceiver(closeLoginReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeLoginReceiver);
	}

	public class CloseLoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public void loginResult(UserInfo result) {
		if (result == null) {
			Utils.toast(mContext, "网络连接超时，请稍后再试！");
		} else if ("1".equals(result.result)) {
			// A usertype of "2" is refused here and never reaches saveInfo.
			if ("2".equals(result.usertype)) {
				Utils.toast(mContext, "用户名为企管账户，不能登录！");
			} else {
				mResult = result;
				// A risk-flagged account is not logged in. Confirming the dialog wipes its stored
				// passwords, saves that to the database, refreshes the account list and opens
				// SafeUpdataActivity with the account.
				if ("1".equals(result.isriskagent)) {
					final UserInfo mInfo = result;
					Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(result.risktip)
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.setText("");
							mInfo.nomd5password = "";
							mInfo.password = "";
							new UserInfoDbManager(mContext).UpdateUserInfo(mInfo);
							prepare();
							Intent mIntent = new Intent(mContext, SafeUpdataActivity.class);
							mIntent.putExtra("userinfo", mInfo);
							startActivity(mIntent);

							dialog.dismiss();
						}
					}).create();
					dialog.show();
				} else {
					// Derives rolenamesnow. An agentrole containing 1, 2 or 3 gives "1". Otherwise
					// a non-empty useridentity other than "0" gives "3" only when it equals "1",
					// and any other such value leaves the field unchanged. An empty or "0"
					// identity gives "2". For example, agentrole "5" with useridentity "1" gives
					// "3".
					if (StringUtils.isContainStr(result.agentrole, "1") || StringUtils.isContainStr(result.agentrole, "2")
							|| StringUtils.isContainStr(result.agentrole, "3")) {
						result.rolenamesnow = "1";
					} else if (!StringUtils.isNullOrEmpty(result.useridentity) && !"0".equals(result.useridentity)) {
						if (!StringUtils.isNullOrEmpty(result.useridentity) && "1".equals(result.useridentity)) {
							result.rolenamesnow = "3";
						}
					} else {
						result.rolenamesnow = "2";
					}
					saveInfo(result);
					startActivity(new Intent(mApp, MainTabActivity.class));
					finish();
				}
			}
		} else if (!StringUtils.isNullOrEmpty(result.message)) {
			Utils.toast(mContext, result.message);
		}
	}

	private UserInfo mResult;

	/**
	 * Stores the login id and user id, marks the new-house permission as "true" and hands the
	 * account to the app. In phone/code mode no password was typed, so an empty one is stored.
	 * Otherwise the trimmed password field is stored.
	 */
	private void saveInfo(UserInfo result) {
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
		result.ishavenewhousepower = "true";
		if ("用户名密码登录".equals(tv_change_login_type.getText().toString())) {
			mApp.loginMainApp(result.username, "", result.photourl, result);
		} else {
			mApp.loginMainApp(result.username, et_password.getText().toString().trim(), result.photourl, result);
			UtilsLog.i("msg", "登陆===" + result.photourl);
		}
	}

	/**
	 * Puts the screen back into username/password mode for a given username, with the password and
	 * phone fields blanked.
	 */
	private void reLoginLayout(String loginUsername) {
		UtilsLog.i("cj", "reLoginLayout2222222" + loginUsername);
		et_username.setText(loginUsername);
		et_password.setText("");

		tv_change_login_type.setText("使用手机号验证码登录");
		parent.setVisibility(View.VISIBLE);
		ll_login_input_down.setVisibility(View.VISIBLE);

		ll_login_input_phonenumber.setVisibility(View.GONE);
		ll_login_input_verifycode.setVisibility(View.GONE);

		et_phonenumber.setText("");
		et_verifycode.setText("");
	}

	class GetCodeTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... arg0) {
			// Stays null if the request throws. onPostExecute then reports a network error through
			// message 3.
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SendMobileLoginValid");
			map.put("mobile", et_phonenumber.getText().toString().trim());
			map.put("imei", Utils.getImei(LoginActivity.this));
			map.put("verifyCode", "YOUR_VERIFY_CODE");// 接口校验码
			try {
				result = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			if (result == null) {
				timeHandler.sendEmptyMessage(3);
			} else if ("1".equals(result.result)) {
				// A successful send starts a one-second repeating timer with no initial delay,
				// which counts num down from 60. The timer cancels itself through timeHandler once
				// num drops below zero.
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
				// Any reply other than "1" is reported as a failed send, and the code button stays
				// clickable.
				timeHandler.sendEmptyMessage(2);
			}
		}
	}
}
