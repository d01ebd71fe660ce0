/*
 * A screen that adds a second account. It collects a username and password, logs the current
 * account out on the server with ExitTask, then hands the typed credentials to LoginUtils, which
 * calls back loginResult. That callback either switches the app to the new account, sends a
 * risk-flagged account to SafeUpdataActivity, or falls back to LoginActivity with the credentials
 * saved. The same progress dialog runs from the logout through the login and is dismissed by
 * whichever step ends the flow. TListener shows or hides each field's clear icon as the text and
 * focus change.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.database.UserInfoDbManager;
import com.solvivo.agent.entity.ExectResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.utils.LoginUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * Implements LoginFinishListener so the LoginUtils started from ExitTask can report back through
 * loginResult.
 */
public class AddAccountActivity extends BaseActivity implements LoginUtils.LoginFinishListener {

	private EditText et_username, et_password;
	private TextView tv_forget_password;
	private Button btn_login;
	private ImageView iv_remove_password, iv_remove_username;
	private UserInfoDbManager manager;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.add_account);
		init();
		// Must follow init, because et_username is only assigned there.
		Utils.showKeyBoardLater(this, et_username);
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-5.0.0-A-账号-添加账号页");
	}

	private void init() {
		manager = new UserInfoDbManager(mContext);
		setTitle("添加账号");
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		iv_remove_password = (ImageView) findViewById(R.id.iv_remove_password_add);
		iv_remove_username = (ImageView) findViewById(R.id.iv_remove_username_add);

		// Places the cursor after any text already in the username field.
		Selection.setSelection(et_username.getText(), et_username.length());
		tv_forget_password.setText("忘记密码？");
		// The link movement method only handles taps on link spans; the actual navigation is the
		// click listener below, which opens WebActivity.
		tv_forget_password.setMovementMethod(LinkMovementMethod.getInstance());

		tv_forget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-账号-添加账号页", "点击", "忘记密码");
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("wapUrl", "http://portal.example/ForgetPassword.aspx");
				intent.putExtra("title", "找回密码");
				startActivity(intent);
			}
		});
	}

	private void registerListener() {
		et_username.addTextChangedListener(new TListener(et_username, 1));
		et_password.addTextChangedListener(new TListener(et_password, 2));

		et_username.setOnFocusChangeListener(new TListener(et_username, 1));
		et_password.setOnFocusChangeListener(new TListener(et_password, 2));

		// These are replaced by the click listeners set later in this method, since a View keeps
		// only one click listener.
		iv_remove_password.setOnClickListener(this);
		iv_remove_username.setOnClickListener(this);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_remove_password.setVisibility(View.GONE);
				iv_remove_username.setVisibility(View.GONE);
				// The check uses untrimmed text, so input made only of spaces passes here and is
				// then sent trimmed to an empty string.
				if (StringUtils.isNullOrEmpty(et_username.getText().toString()) ||
						StringUtils.isNullOrEmpty(et_password.getText().toString())) {
					Utils.toast(mContext, "用户名或密码不能为空");
					return;
				}
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-账号-添加账号页", "点击", "登录");
				// Logging in happens only after this logout task succeeds; see onPostExecute.
				new ExitTask(et_username.getText().toString().trim(), et_password.getText().toString().trim())
						.execute();
			}
		});

		iv_remove_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_username.setText("");
			}
		});

		iv_remove_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_password.setText("");
			}
		});
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		finish();
	}

	@SuppressWarnings("static-access")
	private void exitMainApp(String username, String password, String photoUrl) {
		mApp.exitMainApp();
		// 账号切换后，要刷新
		sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "1"));
		mApp.getSettingManager().saveLoginInfo(username, password, photoUrl, false);
		Intent intent = new Intent(mContext, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Logs the current account out on the server, then on success starts the login for the typed
	 * account. Failure leaves the user on this screen.
	 */
	private class ExitTask extends AsyncTask<HashMap<String, String>, Void, ExectResult> {
		private String userName, passWord;
		private Dialog mProcessDialog;

		public ExitTask(String userName, String passWord) {
			super();
			this.userName = userName;
			this.passWord = passWord;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) mProcessDialog = Utils.showProcessDialog(mContext, "正在登录...");
			// Dismissing the dialog cancels the task. A cancelled AsyncTask skips onPostExecute,
			// so no login starts.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					ExitTask.this.cancel(true);
				}
			});
		}

		@Override
		protected ExectResult doInBackground(HashMap<String, String>... params) {
			ExectResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// This is the username of the session mApp currently holds, not the one typed on
				// this screen.
				map.put("username", mApp.getUserInfo().username);
				map.put("messagename", "exitapplicationByAndroid");
				// Any exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = AgentApi.getBeanByPullXml(map, ExectResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return result;
		}

		@Override
		protected void onPostExecute(ExectResult result) {
			super.onPostExecute(result);
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，退出登录失败，请重试");
				mProcessDialog.dismiss();
			} else if (result != null) {
				// Only a result of "1" counts as a successful logout. The dialog stays open and
				// passes to LoginUtils, which keeps it while it logs in.
				if ("1".equals(result.result)) {
					mApp.setLogin(false);
					// Re-reads the fields instead of using userName and passWord, so any edits
					// made while the task ran are what gets sent.
					LoginUtils loginUtils = new LoginUtils(AddAccountActivity.this, et_username.getText().toString().trim(), et_password
							.getText().toString().trim(),
							mProcessDialog,"0");
					loginUtils.login();
				} else {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "添加失败");
				}
			}
		}
	}

	@Override
	public void loginResult(final UserInfo result) {
		if (result == null) {
			Utils.toast(mContext, "添加失败");
			try {
				exitMainApp(et_username.getText().toString().trim(), et_password.getText().toString().trim(), result.photourl);
			} catch (Exception e) {
				exitMainApp(et_username.getText().toString().trim(), "", "");
			}
			return;
		}
		if (!"1".equals(result.result)) {
			Utils.toast(mContext, result.message);
			// For result "-99" with the wrong-password message, the username is saved with an
			// empty password and no photo.
			if ("-99".equals(result.result) && "密码错误".equals(result.message)) {
				exitMainApp(et_username.getText().toString().trim(), "", "");
			} else {
				try {
					exitMainApp(et_username.getText().toString().trim(), et_password.getText().toString().trim(), result.photourl);
				} catch (Exception e) {
					exitMainApp(et_username.getText().toString().trim(), "", "");
				}
			}
			return;
		}
		// For a risk-flagged account, both stored passwords are cleared in the database and the
		// user is sent to SafeUpdataActivity. The app session is not switched here.
		if ("1".equals(result.isriskagent)) {
			final UserInfo mInfo = result;
			SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(result.risktip)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							et_password.setText("");
							mInfo.nomd5password = "";
							mInfo.password = "";
							new UserInfoDbManager(mContext).UpdateUserInfo(mInfo);

							Intent mIntent = new Intent(mContext, SafeUpdataActivity.class);
							mIntent.putExtra("userinfo", mInfo);
							startActivity(mIntent);
							dialog.dismiss();
						}
					}).create();
			dialog.show();
		} else {
			// Keeps the plain typed password on the result before it is passed to loginMainApp.
			result.nomd5password = et_password.getText().toString().trim();
			mApp.exitMainApp();
			// The old session is ended first, then the new login ids are saved and the change is
			// broadcast with "0", and only then is the new account logged in.
			mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
			 // 账号切换后，要刷新
			sendBroadcast(new Intent("com.solvivo.agent.activity.changeagent").putExtra("date", "0"));
			mApp.loginMainApp(et_username.getText().toString().trim(), et_password.getText().toString().trim(), result.photourl, result);
			finish();
		}
	}

	/**
	 * Acts as both text watcher and focus listener. fieldId 1 controls the username clear icon and
	 * 2 controls the password clear icon.
	 */
	class TListener implements TextWatcher, View.OnFocusChangeListener {
		private EditText editText;
		private int fieldId;

		public TListener() {
			super();
		}

		public TListener(EditText editText, int fieldId) {
			super();
			this.editText = editText;
			this.editText = editText;
			this.fieldId = fieldId;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Here s is the text before the change, so this can only show the icon, never hide it.
			if (!StringUtils.isNullOrEmpty("" + s)) {
				if (fieldId == 1) {
					iv_remove_username.setVisibility(View.VISIBLE);
				} else if (fieldId == 2) {
					iv_remove_password.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// s is the new text. For example, deleting the last character gives an empty s, which
			// hides the icon.
			if (!StringUtils.isNullOrEmpty("" + s)) {
				if (fieldId == 1) {
					iv_remove_username.setVisibility(View.VISIBLE);
				} else if (fieldId == 2) {
					iv_remove_password.setVisibility(View.VISIBLE);
				}
			} else {
				if (fieldId == 1) {
					iv_remove_username.setVisibility(View.GONE);
				} else if (fieldId == 2) {
					iv_remove_password.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// An empty field is ignored here, and its icon stays as onTextChanged left it. A
			// non-empty field shows its icon only while it has focus.
			if (!StringUtils.isNullOrEmpty(editText.getText().toString())) {
				if (hasFocus) {
					if (fieldId == 1) {
						iv_remove_username.setVisibility(View.VISIBLE);
					} else if (fieldId == 2) {
						iv_remove_password.setVisibility(View.VISIBLE);
					}
				} else {
					if (fieldId == 1) {
						iv_remove_username.setVisibility(View.GONE);
					} else if (fieldId == 2) {
						iv_remove_password.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
