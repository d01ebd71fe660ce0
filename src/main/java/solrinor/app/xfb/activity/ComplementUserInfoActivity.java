/*
 * Collects and checks a user's username, Chinese real name, mobile number and, when an SMS code is
 * required, a verification code, then posts them to the server. Field watchers and focus checks
 * update the look of the submit button and show toast messages. Pressing submit runs isvalid() and
 * then a chain of AsyncTasks. When the "notelephone" extra is non-empty, the code is verified
 * first, then ComplementinfoAsy saves the details. A "6800_000" reply leads to LoginAsy, and
 * success finally updates the shared user info in mApp and opens the next screen or the choice
 * dialog.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.entity.RegisterContents;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.SolvivoDialog;

public class ComplementUserInfoActivity extends BaseActivity {
	private LinearLayout line_phone;
	private EditText et_phone, et_username, et_name, et_code;
	private TextView tv_protocol;
	private Button btn_send_code, btn_submit;
	/**
	 * Read in registerListener, onClick, the send-code flow and ComplementinfoAsy to choose focus
	 * validation, the submit endpoint and the screen shown after success.
	 */
	private String from;// 来源页面标识，如 passport、xfbUser、notxfbUser
	private Handler handler = new Handler();
	/**
	 * Seconds left in the resend countdown. onClick resets it to 60 and runnable counts it down to
	 * 0.
	 */
	private int time = 60;
	private RelativeLayout rl_code;
	/**
	 * Whether each input currently holds text. These flags only decide the submit button's look
	 * and whether onClick acts at all. The code flag is forced true by isNotclickable when no code
	 * is needed.
	 */
	private boolean ishasUsername = false, ishasName = false, ishasPhone = false,
			ishasCode = false;
	/**
	 * Results of the per-field checks. They are set by the focus listener and the async tasks. The
	 * phone check in the focus listener only runs after realnameRight is true, and the code check
	 * only after telephoneRight is true.
	 */
	public boolean usernameRight = false, sendCodeRight = false,
			realnameRight = false, telephoneRight = false;
	private UserInfo userinfo;
	/**
	 * Non-empty means the phone and code rows are shown, the code is required, and submit goes
	 * through IsRightCodeAyc before saving.
	 */
	private String notelephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the layout when it opens, so the submit
		// button stays reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setView(R.layout.xfb_complementuserinfo);
		setTitle("补全信息");
		// initView must run before initData and registerListener, because both use the view fields
		// it assigns.
		initView();
		initData();
		registerListener();
	}

	/**
	 * Prefills the form from the stored user info. A username or phone that is already known is
	 * shown and locked against editing. The real name stays editable, with the cursor placed after
	 * it.
	 */
	private void initData() {
		userinfo = mApp.getUserInfo_Xfb();
		from = getIntent().getStringExtra("from");
		notelephone = getIntent().getStringExtra("notelephone");
		if (!StringUtils.isNullOrEmpty(notelephone)) {
			line_phone.setVisibility(View.VISIBLE);
			rl_code.setVisibility(View.VISIBLE);
		} else {
			line_phone.setVisibility(View.GONE);
			rl_code.setVisibility(View.GONE);
		}
		// Runs before the fields are prefilled, so the button is first styled from empty fields.
		// Later setText calls fire no watcher yet, because registerListener adds the watchers
		// after initData.
		isNotclickable();
		if (!StringUtils.isNullOrEmpty(userinfo.username)) {
			et_username.setText(userinfo.username);
			et_username.setEnabled(false);
		}
		if (!StringUtils.isNullOrEmpty(userinfo.realname)) {
			et_name.setText(userinfo.realname);
			et_name.setSelection(userinfo.realname.length());
		}
		if (!StringUtils.isNullOrEmpty(userinfo.telephone)) {
			et_phone.setText(userinfo.telephone);
			et_phone.setEnabled(false);
		}
	}

	/**
	 * Blur validation is wired only for the "passport" source. The username field gets it only
	 * when no username was prefilled, because a prefilled username is locked. The text watchers
	 * are attached for every source.
	 */
	private void registerListener() {
		if (!StringUtils.isNullOrEmpty(from) && "passport".equals(from)) {
			if (StringUtils.isNullOrEmpty(et_username.getText().toString()
					.trim())) {
				et_username.setOnFocusChangeListener(focus);
			}
			et_name.setOnFocusChangeListener(focus);
			et_phone.setOnFocusChangeListener(focus);
			et_code.setOnFocusChangeListener(focus);
		}
		btn_submit.setOnClickListener(this);
		tv_protocol.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		et_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher can clear its flag when the field empties. isNotclickable can only
				// set flags true, so it could never clear them by itself.
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ishasUsername = false;
				} else {
					ishasUsername = true;
				}
				isNotclickable();
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ishasName = false;
				} else {
					ishasName = true;
				}
				isNotclickable();
			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ishasPhone = false;
				} else {
					ishasPhone = true;
				}
				isNotclickable();
			}
		});
		et_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					ishasCode = false;
				} else {
					ishasCode = true;
				}
				isNotclickable();
			}
		});

	}

	/**
	 * Restyles the submit button from the four flags. It first sets flags true for non-blank
	 * fields, so stale false values are fixed up. It never sets a flag false.
	 */
	private void isNotclickable() {
		if (!StringUtils.isNullOrEmpty(et_username.getText().toString().trim()))
			ishasUsername = true;
		if (!StringUtils.isNullOrEmpty(et_name.getText().toString().trim()))
			ishasName = true;
		if (!StringUtils.isNullOrEmpty(et_phone.getText().toString().trim()))
			ishasPhone = true;
		if (!StringUtils.isNullOrEmpty(et_code.getText().toString().trim()))
			ishasCode = true;
		// When no code is needed, the hidden code field must not block submit, so its flag is
		// forced true on every call.
		if (StringUtils.isNullOrEmpty(notelephone))
			ishasCode = true;

		if (ishasUsername && ishasName && ishasPhone && ishasCode) {
			btn_submit.setBackgroundResource(R.drawable.xfb_btn_attest);
			btn_submit.setTextColor(Color.WHITE);
		} else {
			btn_submit.setBackgroundResource(R.drawable.xfb_iv_attest);
			btn_submit.setTextColor(0xffcbcbcb);
		}
	}

	/**
	 * Validates a field when it loses focus and shows a toast on the first rule that fails. The
	 * shared str holds the text of whichever field was checked last.
	 */
	View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
		String str = "";

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.et_username:
				if (!hasFocus) {
					str = et_username.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(str)) {
						Utils.toast(mContext, "用户名不能为空");
						usernameRight = false;
						return;
					}
					// lengh counts a Chinese character as 2. For example, "张abc" scores 2+1+1+1 =
					// 5, which passes the 4 to 20 range if there are no upper-case letters. "ab"
					// scores 2 and is rejected.
					if (!(lengh(str) >= 4 && lengh(str) <= 20 && isAcornym(str))) {
						Utils.toast(mContext, "请输入4~20的中英文字符（一个汉字两个字符）,且字母必须为小写");
						usernameRight = false;
						return;
					}
					if (StringUtils.isAllNumber(str)) {
						Utils.toast(mContext, "用户名不能全是数字");
						usernameRight = false;
						return;
					}
					// The server check runs only after all local username rules pass. Its reply
					// sets usernameRight.
					new UsernameIsRegisterAsy().execute();
				}
				break;
			case R.id.et_name:
				if (!hasFocus) {
					// The flag is set true first and cleared on any failure, so it ends up true
					// only when the name is 1 to 5 Chinese characters.
					realnameRight = true;
					str = et_name.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(str)) {
						realnameRight = false;
						Utils.toast(mContext, "姓名不能为空");
						return;
					} else if (str.length() > 5) {
						Utils.toast(mContext, "姓名不能超过5个中文字");
						realnameRight = false;
						return;
					}
					for (int i = 0; i < str.length(); i++) {
						if (!StringUtils.isChinese(str.charAt(i))) {
							Utils.toast(mContext, "请输入中文字");
							realnameRight = false;
							return;
						}
					}
				}
				break;
			case R.id.et_phone:
				if (!hasFocus) {
					// Skips the phone check while the name is still invalid, so only one error
					// toast appears at a time as the user moves through the fields.
					if (!realnameRight)
						return;
					str = et_phone.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(str)) {
						Utils.toast(mContext, "手机号码不能为空");
						telephoneRight = false;
						return;
					} else if (!isMobileNumber(str)) {
						Utils.toast(mContext, "手机号码格式不正确");
						telephoneRight = false;
						return;
					}
					telephoneRight = true;
				}
				break;
			case R.id.et_code:
				if (!hasFocus) {
					// The code check only runs once the phone passed. An empty code just shows a
					// toast and sets no flag.
					if (!telephoneRight)
						return;
					str = et_code.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(str)) {
						Utils.toast(mContext, "验证码不能为空");
						return;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the weighted length, with 2 per Chinese character and 1 per other character. A null
	 * or blank-only string gives 0. A string with leading or trailing spaces counts those spaces.
	 */
	public int lengh(String s) {
		int lengh = 0;
		if (s == null || "".equals(s.trim())) {
			lengh = 0;
		} else {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (StringUtils.isChinese(c)) {
					lengh += 2;
				} else {
					lengh += 1;
				}
			}
		}
		return lengh;
	}

	/**
	 * True when no character is upper case. Digits, Chinese and symbols all pass, so "abc中1"
	 * returns true and "Abc" returns false.
	 */
	private boolean isAcornym(String word) {
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if (Character.isUpperCase(c)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_protocol:
			startActivity(new Intent(mContext, ScoreRulesActivity.class)
					.putExtra("from", "isregister"));
			break;
		case R.id.btn_submit:
			// The flags guard a second time against a tap on a greyed-out button. isvalid then
			// rechecks every rule, because the focus checks may have been skipped or never wired
			// for this source.
			if (ishasUsername && ishasName && ishasPhone && ishasCode) {
				boolean s = isvalid();
				if (s) {
					// With a code required, saving waits for IsRightCodeAyc to accept the code.
					// Otherwise the endpoint is chosen directly: "passport" posts to 151.aspx and
					// any other non-empty source posts to 150.aspx. A null or empty source sends
					// nothing.
					if (!StringUtils.isNullOrEmpty(notelephone)) {
						new IsRightCodeAyc()
								.execute();
					} else if (!StringUtils.isNullOrEmpty(from)) {
						if ("passport".equals(from)) {
							new ComplementinfoAsy()
									.execute("151.aspx");
						} else {
							new ComplementinfoAsy()
									.execute("150.aspx");
						}
					}
				}
			}
			break;
		case R.id.btn_send_code:
			// Acts only when the button shows one of the two idle labels. During the countdown its
			// text is "N秒后重新发送", so taps are ignored.
			if (btn_send_code.getText().toString().equals("发送验证码 ")
					|| btn_send_code.getText().toString().equals("重新发送")) {
				time = 60;
				String phone = et_phone.getText().toString().trim();
				String username = et_username.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(username)) {
					Utils.toast(mContext, "请输入用户名");
					return;
				}
				if (StringUtils.isNullOrEmpty(phone)) {
					Utils.toast(mContext, "请输入手机号码");
					return;
				}
				if (!StringUtils.isNullOrEmpty(phone) && !isMobileNumber(phone)) {
					Utils.toast(mContext, "手机号码格式不正确");
					return;
				}
				// The "passport" source first checks through PhoneIsRegisterAsy that the phone is
				// unused, and that task starts SendCodeAsy. Other sources send the code straight
				// away.
				if (!StringUtils.isNullOrEmpty(from)) {
					if ("passport".equals(from)) {
						new PhoneIsRegisterAsy().execute();
					} else {
						new SendCodeAsy().execute();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the resend countdown on the main thread, reposting itself each second. Starting from
	 * 60, it shows "59秒后重新发送" after the first second, and so on, until time reaches 0 and the idle
	 * "重新发送" label returns.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_send_code.setText("重新发送");
				btn_send_code.setTextColor(Color.WHITE);
				btn_send_code.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				btn_send_code
						.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_send_code.setTextColor(0xffcbcbcb);
				// Decrements before display, so the numbers shown run from 59 down to 0. On the
				// next tick time is 0 and the other branch restores the button.
				btn_send_code.setText((--time) + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Offers the next step after a successful save. The button set as positive, labelled "取消",
	 * opens UserInfoNewActivity. The negative "确定" button opens AttestStatusActivity. Both pass
	 * from=islogin and close this screen.
	 */
	private void showDialog() {
		new SolvivoDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(
						"用户您好，升级为置业顾问可免费绑定400电话，接听客户来电并与客户在线沟通。")
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(mContext,
										UserInfoNewActivity.class).putExtra(
										"from", "islogin"));
								dialog.dismiss();
								finish();
							}
						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(mContext,
								AttestStatusActivity.class).putExtra("from",
								"islogin"));
						dialog.dismiss();
						finish();
					}
				}).show();
	}

	/**
	 * Full check on submit, in this order: username present, name 1 to 5 Chinese characters, phone
	 * present and 11 digits, then the code only when notelephone is non-empty. It stops at the
	 * first failure with a toast.
	 */
	private boolean isvalid() {
		String realname = et_name.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(et_username.getText().toString().trim())) {
			Utils.toast(mContext, "请输入用户名");
			return false;
		} else if (StringUtils.isNullOrEmpty(realname)) {
			Utils.toast(mContext, "姓名不能为空");
			return false;
		} else if (realname.length() > 5) {
			Utils.toast(mContext, "姓名不能超过5个中文字");
			return false;
		}
		for (int i = 0; i < realname.length(); i++) {
			if (!StringUtils.isChinese(realname.charAt(i))) {
				Utils.toast(mContext, "请输入中文字");
				return false;
			}
		}
		if (StringUtils.isNullOrEmpty(et_phone.getText().toString().trim())) {
			Utils.toast(mContext, "请输入手机号");
			return false;
		} else if (!isMobileNumber(et_phone.getText().toString().trim())) {
			Utils.toast(mContext, "手机号码格式不正确");
			return false;
		}
		if (!StringUtils.isNullOrEmpty(notelephone)) {
			if (StringUtils.isNullOrEmpty(et_code.getText().toString().trim())) {
				Utils.toast(mContext, "请输入验证码");
				return false;
			}
		}
		return true;
	}

	/**
	 * Accepts exactly 11 characters that are all digits. "13800001111" passes, while "1380000111"
	 * (10 digits) and "1380000111a" fail. The length check also keeps the empty string out, since
	 * "[0-9]*" alone would match it.
	 */
	private boolean isMobileNumber(String mobiles) {
		boolean isok = false;
		if (mobiles.length() == 11) {
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(mobiles);
			isok = m.matches();
		}
		return isok;
	}

	/**
	 * Binds the view fields from the inflated layout. It must run after setView, or findViewById
	 * has nothing to search.
	 */
	private void initView() {
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_username = (EditText) findViewById(R.id.et_username);
		et_name = (EditText) findViewById(R.id.et_name);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		line_phone = (LinearLayout) findViewById(R.id.line_phone);
		rl_code = (RelativeLayout) findViewById(R.id.rl_code);
	}

	/**
	 * 发送验证码
	 */
	class SendCodeAsy extends AsyncTask<Void, Void, Projname> {
		/**
		 * Progress dialog for the request. Dismissing it, including from onPostExecute, calls
		 * cancel(true) on this task.
		 */
		private Dialog mDialog;

		/**
		 * Posts the trimmed phone and username to 45.aspx. Any exception is dropped and leaves the
		 * result null, which onPostExecute reports as a timeout.
		 */
		@Override
		protected Projname doInBackground(Void... params) {
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("telephone", et_phone.getText().toString().trim());
			values.put("username", et_username.getText().toString().trim());
			Projname message = null;
			try {
				message = HttpApi.getBeanByPullXml(
						"45.aspx", values,
						Projname.class);
			} catch (Exception e) {
			}
			return message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在获取验证码");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SendCodeAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (result != null) {
				Utils.toast(mContext, result.message);
				// Only result "2600" starts the countdown and sets sendCodeRight. Any other result
				// shows the server's message and leaves the button idle. A null result.result here
				// would throw.
				if (result.result.equals("2600")) {
					btn_send_code
							.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
					btn_send_code.setTextColor(0xff999999);
					btn_send_code.setText("60秒后重新发送");
					handler.postDelayed(runnable, 1000);
					sendCodeRight = true;
				} else {
					sendCodeRight = false;
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
				sendCodeRight = false;
			}
		}
	}

	/*************************************** 检查用户名是否被注册 **************************************/
	class UsernameIsRegisterAsy extends AsyncTask<String, Void, RegisterContents> {
		/**
		 * Shown while the username is checked. Dismissing it cancels the task.
		 */
		private Dialog mProcessDialog;

		@Override
		protected RegisterContents doInBackground(String... params) {
			Map<String, String> values = new HashMap<String, String>();
			values.put("username", et_username.getText().toString().trim());
			RegisterContents r = null;
			try {
				r = HttpApi.getBeanByPullXml(
						"34.aspx", values,
						RegisterContents.class);
			} catch (Exception e) {
			}
			return r;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,
					"正在验证用户名...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UsernameIsRegisterAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(RegisterContents result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 1000);
				usernameRight = false;
			} else {
				// Only return_result "000" marks the username as acceptable. Every other value is
				// reported as already registered.
				if (result.return_result.equals("000")) {
					usernameRight = true;
				} else {
					Utils.toast(mContext, "该用户已注册，请更换一个");
					usernameRight = false;
				}
			}
		}
	}

	/*************************************** 检查手机号是否被注册 **************************************/
	class PhoneIsRegisterAsy extends AsyncTask<Void, Void, RegisterContents> {
		/**
		 * Shown while the phone number is checked. Dismissing it cancels the task.
		 */
		private Dialog mProcessDialog;

		@Override
		protected RegisterContents doInBackground(Void... params) {
			Map<String, String> values = new HashMap<String, String>();
			values.put("mobilephone", et_phone.getText().toString().trim());
			RegisterContents r = null;
			try {
				r = HttpApi.getBeanByPullXml(
						"31.aspx", values,
						RegisterContents.class);
			} catch (Exception e) {
			}
			return r;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,
					"正在验证手机号码...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PhoneIsRegisterAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(RegisterContents result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result == null) {
				Utils.toast(mContext, "尚未连接网络，请确认网络连接!", 1000);
			} else {
				// "000" lets the flow continue to sending the code. Otherwise the number is
				// reported as already bound and no code is sent.
				if (result.return_result.equals("000")) {
					new SendCodeAsy().execute();
				} else {
					Utils.toast(mContext, "该手机号已被绑定，请更换手机号或找回密码");
				}
			}
		}
	}


	/*************************************** 验证码验证 **************************************/
	class IsRightCodeAyc extends AsyncTask<String, Void, Projname> {
		/**
		 * Shown while the code is checked. Unlike the other tasks, this one calls
		 * super.onPreExecute after the dialog is set up.
		 */
		private Dialog mProcessDialog;

		@Override
		protected Projname doInBackground(String... params) {
			Map<String, String> values = new HashMap<String, String>();
			// Sends the stored userid together with the current form values, so the code is
			// checked against what is on screen now, not against what was sent earlier.
			values.put("userid", mApp.getUserInfo_Xfb().userid);
			values.put("username", et_username.getText().toString().trim());
			values.put("telephone", et_phone.getText().toString().trim());
			values.put("valcode", et_code.getText().toString().trim());
			Projname r = null;
			try {
				r = HttpApi.getBeanByPullXml(
						"49.aspx", values,
						Projname.class);
			} catch (Exception e) {
			}
			return r;
		}

		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,
					"正在验证码,请稍后...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					IsRightCodeAyc.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Only "2800" continues to saving, with the same endpoint choice as onClick. An
				// empty or other result shows the server message.
				if (!StringUtils.isNullOrEmpty(result.result)
						&& result.result.equals("2800")) {
					if (!StringUtils.isNullOrEmpty(from)) {
						if ("passport".equals(from)) {
							new ComplementinfoAsy()
									.execute("151.aspx");
						} else {
							new ComplementinfoAsy()
									.execute("150.aspx");
						}
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}

	}

	/**
	 * 补全信息
	 */
	class ComplementinfoAsy extends AsyncTask<String, Void, Projname> {
		/**
		 * Holds the app's user info, updated in place with the saved name and phone after a "6900"
		 * reply.
		 */
		private Dialog mDialog;
		private UserInfo u;

		@Override
		protected Projname doInBackground(String... params) {
			HashMap<String, String> values = new HashMap<String, String>();
			// The username is sent only for the "passport" source and is taken from the stored
			// user info, not from the field. The name and phone always come from the form.
			if (!StringUtils.isNullOrEmpty(from) && "passport".equals(from)) {
				values.put("username", mApp.getUserInfo_Xfb().username);
			}
			values.put("userid", mApp.getUserInfo_Xfb().userid);
			values.put("realname", et_name.getText().toString().trim());
			values.put("telephone", et_phone.getText().toString().trim());
			Projname message = null;
			try {
				// params[0] is the endpoint chosen by the caller, either 151.aspx or 150.aspx.
				message = HttpApi.getBeanByPullXml(params[0], values,
						Projname.class);
			} catch (Exception e) {
			}
			return message;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog_XFB(mContext, "正在提交..");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ComplementinfoAsy.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(final Projname result) {
			super.onPostExecute(result);
			// Dismisses only a dialog still on screen in a live activity. mContext must be an
			// Activity for this cast to work.
			if (mDialog != null && mDialog.isShowing()
					&& !((Activity) mContext).isFinishing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				// "6900" saves the login, marks the app logged in and copies the form's name and
				// phone into the shared user info. "xfbUser" then goes to IndexActivity,
				// "notxfbUser" opens the choice dialog, and any other source stays here.
				if (result.result.equals("6900")) {
					mApp.getSettingManager().saveLoginInfo(
							mApp.getUserInfo_Xfb().username,
							mApp.getUserInfo_Xfb().password,
							mApp.getUserInfo_Xfb().license_url, true);
					mApp.setLogined(true);
					u = mApp.getUserInfo_Xfb();
					u.realname = et_name.getText().toString().trim();
					u.telephone = et_phone.getText().toString().trim();
					mApp.setUserInfo_Xfb(u);
					Utils.toast(mContext, result.message);
					if (!StringUtils.isNullOrEmpty(from)) {
						if ("xfbUser".equals(from)) {
							startActivity(new Intent(mContext,
									IndexActivity.class));
							finish();
						} else if ("notxfbUser".equals(from)) {
							showDialog();
						}
					}
				} else if (result.result.equals("6800_000")) {
					// The "6800_000" reply leads to a login through 484.aspx. LoginAsy then stores
					// the returned user info.
					new LoginAsy().execute("484.aspx");
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
		}
	}

	/**
	 * 登录
	 */
	class LoginAsy extends AsyncTask<String, Void, UserInfo> {
		/**
		 * Logs in with the username from the field and the MD5 of the stored password. It parses
		 * the XML reply into a UserInfo, and any failure gives null.
		 */
		@Override
		protected UserInfo doInBackground(String... params) {
			UserInfo message = null;
			try {
				HashMap<String, String> values = new HashMap<String, String>();
				values.put("username",
						et_username.getText().toString().trim());
				values.put(
						"password",
						StringUtils.getMD5Str(mApp.getUserInfo_Xfb().password));
				String xml = HttpApi.getString(params[0], values);
				message = XmlParserManager.getBean(xml, UserInfo.class);
				UtilsLog.i("msg", "login xml:" + xml);
			} catch (Exception e) {
				e.printStackTrace();
				message = null;
			}
			return message;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// Only passportResultCode "1" counts as success. The parsed result then takes the
			// form's name and phone and the stored password before it replaces the app's user
			// info, and the choice dialog follows.
			if (result != null) {
				if (!StringUtils.isNullOrEmpty(result.passportResultCode)
						&& "1".equals(result.passportResultCode)) {
					mApp.getSettingManager().saveLoginInfo(
							mApp.getUserInfo_Xfb().username,
							mApp.getUserInfo_Xfb().password,
							mApp.getUserInfo_Xfb().license_url, true);
					mApp.setLogined(true);
					result.realname = et_name.getText().toString().trim();
					result.telephone = et_phone.getText().toString().trim();
					result.password = mApp.getUserInfo_Xfb().password;
					mApp.setUserInfo_Xfb(result);
					showDialog();
				} else {
					Utils.toast(mContext, "完善信息失败");
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!", 1000);
			}
			// super is called last, after all handling, whereas the other tasks call it first. It
			// has no visible effect on the outcome.
			super.onPostExecute(result);
		}
	}
}
