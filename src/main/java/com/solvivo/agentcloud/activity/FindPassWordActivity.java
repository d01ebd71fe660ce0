/*
 * Resets an account password by phone: the user asks for an SMS code, then sends the phone number,
 * the code and a new password to the server. Two AsyncTasks make the network calls. Each reads
 * field text on the UI thread in onPreExecute and handles the reply in onPostExecute. A successful
 * code request starts a Timer whose ticks lower the shared time counter and post to timeHandler,
 * which redraws a 60-second countdown on the code button. Text watchers keep the submit button's
 * look and clickability in step with the phone and code fields, and a touch outside a focused
 * field hides the keyboard.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.FindPassWordEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
	private EditText cellPhoneNumber, verificationCode, password, confirm_password;
	private TextView  getVerificationCode;
	private Button registered;
	private RelativeLayout rl_close;
	private ImageView  iv_eyeImg, iv_eyeImg_confirm;
	private TimerTask timerTask;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. The Timer thread writes it, timeHandler reads it on
	 * the UI thread, and each successful send resets it to 60.
	 */
	private int time = 60;
	/**
	 * Intent extra "from"; only the value "1" lets onKeyDown pass keys through.
	 */
	private String from;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread. Message 1 is a countdown tick from the Timer; message 2 is a failed code
	 * request.
	 */
	private Handler timeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The count starts at 60 and the first tick comes at once, so the button shows 59
				// down to 0. The tick that takes time to -1 stops the timer and makes the button
				// tappable again.
				if (time >= 0) {
					getVerificationCode.setText(time + "秒后重新获取");
					getVerificationCode.setClickable(false);
				} else {
					timer.cancel();
					getVerificationCode.setText("获取验证码");
					getVerificationCode.setClickable(true);
				}
				break;
			case 2:
				Utils.toast(mContext, "获取验证码失败");
				break;
			}
		}
	};
	/**
	 * false means the password is masked; PasswordShowOnClick flips it.
	 */
	private boolean isPassWordShow = false;
	private boolean isConfirmPassWordShow = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which is why it is the first step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password_loyout);
		// Views must be looked up before registerListener attaches listeners to them.
		initView();
		registerListener();
		Analytics.showPageView("经纪云-" + UtilsLog.version +"-A-经纪云重置密码页");
	}
	private void initView() {
		from = getIntent().getStringExtra("from");
		
		cellPhoneNumber = (EditText)findViewById(R.id.cellPhoneNumber);
		verificationCode = (EditText) findViewById(R.id.verificationCode);
		password = (EditText) findViewById(R.id.password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);
		getVerificationCode = (TextView)findViewById(R.id.getVerificationCode);
		
		iv_eyeImg = (ImageView) findViewById(R.id.iv_eyeImg);
		iv_eyeImg_confirm = (ImageView) findViewById(R.id.iv_eyeImg_confirm);
		
		rl_close = (RelativeLayout)findViewById(R.id.rl_close);
		registered = (Button) findViewById(R.id.registered);
	}

	private void registerListener() {
		getVerificationCode.setOnClickListener(this);
		registered.setOnClickListener(this);
		
		iv_eyeImg.setOnClickListener(this);
		iv_eyeImg_confirm.setOnClickListener(this);
		
		rl_close.setOnClickListener(this);
		cellPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly 11 characters colors the code button's text, and submit turns active
				// only if the code field is also non-empty. The color change does not make the
				// code button clickable, and its click handler still validates the number.
				if (s.toString().length() == 11) {
					getVerificationCode.setTextColor(getResources().getColor(
							R.color.textidentity));
					if (!StringUtils.isNullOrEmpty(verificationCode.getText()
							.toString())) {
						setLoginButtonBg(true);
					}else{
						setLoginButtonBg(false);
					}
				} else {
					getVerificationCode.setTextColor(getResources().getColor(
							R.color.tvshowmsg));
					setLoginButtonBg(false);
				}
			}
		});
		verificationCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the phone watcher, so whichever field is edited last, submit is active
				// exactly when the phone has 11 characters and the code is non-empty. The password
				// fields are not checked here.
				if(StringUtils.isNullOrEmpty(s.toString())){
					setLoginButtonBg(false);
				}else {
					if(!StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString()) && cellPhoneNumber.getText().toString().length()==11){
						setLoginButtonBg(true);
					}else{
						setLoginButtonBg(false);
					}
				}
			}
		});
	}
	/**
	 * Ties the drawable to clickability, so a grey button also ignores taps.
	 */
	private void setLoginButtonBg(Boolean couldLogin){
		if (couldLogin) {
			registered.setBackground(getResources()
					.getDrawable(R.drawable.shape_arc_background));
			registered.setClickable(true);
		} else {
			registered.setBackground(getResources()
					.getDrawable(R.drawable.shape_arc_background_no_input));
			registered.setClickable(false);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_eyeImg:
			PasswordShowOnClick();
			break;
		case R.id.iv_eyeImg_confirm:
			ConfirmPasswordShowOnClick();
			break;
		case R.id.rl_close:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云重置密码页",
                    "点击",
                    "关闭");
			finish();
			break;
		case R.id.registered:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云重置密码页",
                    "点击",
                    "保存");
			// Only the first empty field gets a message, checked in a fixed order: phone, confirm
			// password, code, then password.
			if (StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString())
					|| StringUtils.isNullOrEmpty(confirm_password.getText()
							.toString())
					|| StringUtils.isNullOrEmpty(verificationCode.getText()
							.toString())
					|| StringUtils.isNullOrEmpty(password.getText()
							.toString())) {
				if(StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString())){
					Utils.toast(this, getString(R.string.srsjh));
				}else if(StringUtils.isNullOrEmpty(confirm_password.getText()
						.toString())){
					Utils.toast(this, getString(R.string.szqrmm));
				}else if(StringUtils.isNullOrEmpty(verificationCode.getText().toString())){
					Utils.toast(this, getString(R.string.sryzm));
				}else if(StringUtils.isNullOrEmpty(password.getText().toString())){
					Utils.toast(this, getString(R.string.szmm));
				}
			} else {
				// The comparison uses the untrimmed text, while StorageMessageTask trims the
				// password it sends.
				if(confirm_password.getText().toString().equals(password.getText().toString())){
					new StorageMessageTask().execute();
				}else{
					Utils.toast(this, "请保持密码和确认密码一致");
				}
			}
			break;
		case R.id.getVerificationCode:
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云重置密码页",
                    "点击",
                    "获取验证码");
			// 获取验证码
			if (StringUtils.isNullOrEmpty(cellPhoneNumber.getText().toString())) {
				Utils.toast(this, getString(R.string.srsjh));
			} else if (!StringUtils.validatePhoneNumber(cellPhoneNumber
					.getText().toString())) {
				Utils.toast(this, getString(R.string.phoneNumError));
			} else {
				// The send request is made only after the number is non-empty and passes
				// validatePhoneNumber.
				new GetVerificationCodeTask().execute();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When from is anything but "1", every key, back included, is swallowed, so the page is
		// left only through the close button or a successful reset.
		if (from.equals("1")) {
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	/**
	 * Submits the reset. It copies the field text in onPreExecute because doInBackground runs off
	 * the UI thread and must not read views.
	 */
	class StorageMessageTask extends AsyncTask<Void, Void, FindPassWordEntity> {
		private String phone, code, psw;
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			phone = cellPhoneNumber.getText().toString().trim();
			code = verificationCode.getText().toString().trim();
			psw = password.getText().toString().trim();
			// Dismissing this dialog cancels the task, and AsyncTask then skips onPostExecute, so
			// a reply that arrives later is dropped.
			mProcessDialog = Utils.showProcessDialog(mContext, "正在提交,请稍后...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							StorageMessageTask.this.cancel(true);
						}
					});
			super.onPreExecute();
		}

		@Override
		protected FindPassWordEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_appresetpwdverifysms");
			map.put("mobilephone", phone);
			map.put("vcode", code);
			FindPassWordEntity bean = null;
			try {
				// The trimmed new password is DES-encoded with fixed key and IV strings before it
				// goes into the request map.
				String dESPassword = DES.encodeDES(psw, "DES_KEY_",
						"DES_KEY_");
				map.put("newpwd", dESPassword);
				bean = AgentApi.getBeanByPullXml(map, FindPassWordEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(FindPassWordEntity result) {
			super.onPostExecute(result);
			// The dialog is left alone once the activity is finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& FindPassWordActivity.this != null
					&& !FindPassWordActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "100" is the success code; any other result shows the server's own message.
				if ("100".equals(result.result)) {
					// Clears the logged-in flag and starts LoginNewActivity with the task cleared,
					// so back navigation cannot return to this page.
					AgentApp.getSelf().setLogin(false);
					Intent intent = new Intent(FindPassWordActivity.this,
							LoginNewActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("password", "1");
					startActivity(intent);
					Utils.toast(mContext, "重置成功");
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
		}
	}

	private void registeredClickEnable(boolean able) {
		registered.setEnabled(able);
		registered.setClickable(able);
	}

	/**
	 * Asks the server to send the SMS code; the countdown starts only after the reply's result is
	 * "100".
	 */
	class GetVerificationCodeTask extends
			AsyncTask<Void, Void, FindPassWordEntity> {
		private String phone;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			phone = cellPhoneNumber.getText().toString().trim();
		}

		@Override
		protected FindPassWordEntity doInBackground(Void... params) {
			FindPassWordEntity bean = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_appresetpwdsendsms");
			map.put("mobilephone", phone);
			try {
				bean = AgentApi
						.getBeanByPullXml(map, FindPassWordEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(FindPassWordEntity result) {
			super.onPostExecute(result);
			if (result == null) {
				// Null means the request threw, and the handler shows the failure toast.
				timeHandler.sendEmptyMessage(2);
			} else {
				if ("100".equals(result.result)) {
					time = 60;
					// Each successful send creates a new Timer; a delay of 0 and a period of 1000
					// ms give one tick per second, starting at once.
					timer = new Timer();
					timerTask = new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer thread, so it only posts a message and leaves the
							// views to the handler.
							time--;
							timeHandler.sendEmptyMessage(1);
						}
					};
					timer.schedule(timerTask, 0, 1000);
					Utils.toast(mContext, "验证码发送成功");
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * Sets enabled and clickable together for the code button.
	 */
	private void verificationCodeClickEnable(boolean code) {
		getVerificationCode.setEnabled(code);
		getVerificationCode.setClickable(code);
	}

	/** 输入密码是否可见 */
	public void PasswordShowOnClick() {
		// HideReturnsTransformationMethod shows the plain characters, and the eye icon is switched
		// to match.
		if (isPassWordShow == false) {
			password
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			iv_eyeImg.setImageResource(R.drawable.openimg);
		} else {
			password.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			iv_eyeImg.setImageResource(R.drawable.closeimg);
		}
		isPassWordShow = !isPassWordShow;
		password.postInvalidate();
		// 切换后将EditText光标置于末尾
		CharSequence charSequence = password.getText();
		// An EditText's text is editable and so normally Spannable; the check only guards the
		// cast.
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}
	/** 输入确认密码是否可见 */
		public void ConfirmPasswordShowOnClick() {
			// Same toggle as PasswordShowOnClick, with its own flag and icon for the confirm
			// field.
			if (isConfirmPassWordShow == false) {
				confirm_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				iv_eyeImg_confirm.setImageResource(R.drawable.openimg);
			} else {
				confirm_password.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				iv_eyeImg_confirm.setImageResource(R.drawable.closeimg);
			}
			isConfirmPassWordShow = !isConfirmPassWordShow;
			confirm_password.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = confirm_password.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		}
	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on touch down, so drags and lifts never hide the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// v cannot be null here, because isShouldHideInput returns true only for an
				// EditText.
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// 触摸点落在当前获得焦点的输入框之外时返回true
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside. For
			// example, with left 40 and width 600, x must lie strictly between 40 and 640.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// Returns false when nothing is focused or the focus is not a text field, so the keyboard
		// is left as it is.
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token means there is no window to act on, so nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in place.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public String getPageName() {
		// Returns the "a_" name only when user info exists and its customertype is "1"; missing
		// user info gives the "c_" name.
		return (mApp.getUserInfo()==null||!"1".equals(mApp.getUserInfo().customertype))?"c_setmm^xq_jingjiapp":"a_setmm^xq_jingjiapp";
	}
}
