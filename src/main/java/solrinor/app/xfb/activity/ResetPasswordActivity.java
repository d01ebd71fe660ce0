/*
 * Resets a password by phone in two steps: the user requests a verification code, then submits the
 * code with a new password. onClick validates input, then starts SendCodeAsy or
 * IsRightCodePasswordAsy. A successful code request starts a countdown that the handler drives
 * through runnable, using the shared field time. A submission that returns result "7100" chains
 * into LoginAsy, which signs in with the phone and new password and picks the next screen. Every
 * task reads the EditText fields inside doInBackground, so it sends whatever the fields hold when
 * the background work runs.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solrinor.app.xfb.entity.Projname;
import solrinor.app.xfb.fenbao.UserInfo;

import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;

public class ResetPasswordActivity extends BaseActivity{

private EditText et_code;
private EditText et_password;
private EditText et_phone;
private ImageView iv_cancel_password;
private ImageView iv_cancel_phone;
/**
 * Countdown seconds shared by onClick, which resets it to 60, and runnable, which decrements it
 * once per tick.
 */
private int time = 60;
/**
 * The handler is created when the activity is constructed, so runnable is posted to the main
 * thread, where it may change btn_send_code.
 */
private Handler handler = new Handler();
private Button btn_send_code;
private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_reset_password);
		setTitle("找回密码");
		initView();
		registerListener();
	}
	
	/**
	 * Uses the views that initView looks up, so onCreate must call initView before this method.
	 */
	private void registerListener() {
		iv_cancel_phone.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_cancel_password.setOnClickListener(this);
		
		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon for each field is shown only while that field holds text, and
				// hidden again when it becomes empty.
				if (StringUtils.isNullOrEmpty(s.toString())) {
					iv_cancel_phone.setVisibility(View.GONE);
				} else {
					iv_cancel_phone.setVisibility(View.VISIBLE);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
				
			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isNullOrEmpty(s.toString())) {
					iv_cancel_password.setVisibility(View.GONE);
				} else {
					iv_cancel_password.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void onClick(View v) {
		// Passes the click to BaseActivity first, then handles this screen's own views by id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit://确认提交
			boolean s = isvalid();
			if (s) {
				new IsRightCodePasswordAsy().execute();
			}
			break;
		case R.id.btn_send_code://发放验证码
			// A code is requested only when the button label exactly matches the initial or the
			// resend label. While the countdown shows "N秒后重新发送", clicks do nothing, so a request
			// cannot be repeated mid-countdown.
			if (btn_send_code.getText().toString().equals("发送验证码 ") || btn_send_code.getText().toString().equals("重新发送")) {
				time = 60;
				String phone = et_phone.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(phone)) {
					Utils.toast(mContext, "请输入手机号码");
					return;
				}
				// The empty case already returned above, so only the format check decides here.
				if( !StringUtils.isNullOrEmpty(phone) && !isMobileNumber(phone)){
					Utils.toast(mContext, "手机号码格式不正确");
					return;
				}
				
				new SendCodeAsy().execute();
			}
			break;
		case R.id.iv_cancel_phone:
			et_phone.setText("");
			break;
		case R.id.iv_cancel_password:
			et_password.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 校验手机号码、验证码、密码
	 */
	private boolean isvalid(){
		// Checks run in order and only the first failure is toasted. For example, a valid phone
		// and code with password "abc12" (5 characters) gives "密码太短". Lengths 6 to 16 inclusive
		// pass.
		boolean b = false;
		String password = et_password.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(phone)) {
			Utils.toast(mContext, "请输入手机号码");
		} else if( !StringUtils.isNullOrEmpty(phone) && !isMobileNumber(phone)){
			Utils.toast(mContext, "手机号码格式不正确");
		} else if (StringUtils.isNullOrEmpty(et_code.getText().toString().trim())){
			Utils.toast(mContext, "请输入验证码");
		} else if (StringUtils.isNullOrEmpty(password)){
			Utils.toast(mContext, "密码不能为空");
		} else if (password.length() < 6){
			Utils.toast(mContext, "密码太短");
		} else if (password.length() > 16){
			Utils.toast(mContext, "密码太长");
		} else{
			b = true;
		}
		return b;
	}
	

	/**
	 * 验证手机号码
	 * @param mobiles
	 * @return
	 */
	private boolean isMobileNumber(String mobiles){
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Requires exactly 11 characters, all ASCII digits. "13812345678" passes, while
		// "1381234567a" and "+8613812345" fail. The length guard keeps the empty match of "[0-9]*"
		// from counting.
		if (mobiles.length()==11) {
			p = Pattern.compile("[0-9]*");//验证11位手机号码
			m = p.matcher(mobiles);
			b = m.matches();
		}
		return b;
	}


	private void initView() {
		et_code = (EditText)findViewById(R.id.et_code);
		et_password = (EditText)findViewById(R.id.et_password);
		et_phone = (EditText)findViewById(R.id.et_phone);
		iv_cancel_password = (ImageView)findViewById(R.id.iv_cancel_password);
		iv_cancel_phone = (ImageView)findViewById(R.id.iv_cancel_phone);
		btn_send_code = (Button)findViewById(R.id.btn_send_code);
		btn_submit = (Button)findViewById(R.id.btn_submit);
	}
	

	/**
	 * Sends the code, new password and phone to "153.aspx". A null result means the request or
	 * parsing threw, and it is reported as a network timeout.
	 */
	class IsRightCodePasswordAsy extends AsyncTask<String, Void, Projname> {

		private Dialog mProcessDialog;
		@Override
		protected Projname doInBackground(String... params) {

			Projname vcp = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("valcode", et_code.getText().toString().trim());
			pairs.put("password", et_password.getText().toString().trim());
			pairs.put("phone", et_phone.getText().toString().trim());
			try {
				// Any exception is dropped here and leaves vcp null, which onPostExecute turns
				// into the timeout toast.
				vcp = HttpApi.getBeanByPullXml("153.aspx",pairs, Projname.class);
			} catch (Exception e) {
			}
			return vcp;
		}
		
		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog_XFB(mContext,"正在验证码,请稍后...");
			// Dismissing the progress dialog, for example with back, cancels the task. A cancelled
			// AsyncTask gets onCancelled instead of onPostExecute, so no toast or login follows.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					IsRightCodePasswordAsy.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Projname result) {
			super.onPostExecute(result);
			// Dismisses the dialog only if it is still showing and the activity is not finishing.
			if (mProcessDialog != null && mProcessDialog.isShowing()&&ResetPasswordActivity.this!=null&&!ResetPasswordActivity.this.isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				Utils.toast(mContext, result.message, 1000);
				// The server message is always toasted. Only result "7100" goes on to log in with
				// the new password through "149.aspx".
				if (result.result.equals("7100")) {
					new LoginAsy().execute("149.aspx");
				}
			} else {
				Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
			}
		}
	}

/**
 * Requests a code for the typed phone from "152.aspx". As in the submit task, any exception yields
 * null.
 */
class SendCodeAsy extends AsyncTask<Void, Void, Projname> {
	
	private Dialog mDialog;
	
	@Override
	protected Projname doInBackground(Void... params) {
		Projname vcp = null;
		HashMap<String, String> pairs = new HashMap<String, String>();
		pairs.put("phone", et_phone.getText().toString().trim());
		
		try {
			vcp = HttpApi.getBeanByPullXml("152.aspx",pairs, Projname.class);
		} catch (Exception e) {}
		return vcp;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mDialog = Utils.showProcessDialog_XFB(mContext,"正在获取验证码");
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
		// By now the task has finished, so the cancel(true) that this dismiss triggers has no
		// effect.
		mDialog.dismiss();
		if (result != null) {
			if (result.result.equals("7000")) {
				Utils.toast(mContext, "发送成功");
				btn_send_code.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_send_code.setTextColor(0xff999999);
				// The label starts at 60, and the first tick runs one second later.
				btn_send_code.setText("60秒后重新发送");
				handler.postDelayed(runnable, 1000);
			} else {
				Utils.toast(mContext, result.message);
			}
		} else {
			Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
		}
	}
}
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Trace from time = 60: each tick shows --time, so 59, 58 down to 0, then reposts
			// itself. The tick after 0 hits this branch and restores "重新发送", which onClick accepts
			// again.
			if (time == 0) {
				handler.removeCallbacks(this);
				btn_send_code.setText("重新发送");
				btn_send_code.setTextColor(0xffffffff);
				btn_send_code.setBackgroundResource(R.drawable.xfb_againsend_bg);
			} else {
				btn_send_code.setBackgroundResource(R.drawable.xfb_againsend_time_bg);
				btn_send_code.setTextColor(0xffcbcbcb);
				btn_send_code.setText(String.valueOf(--time) + "秒后重新发送");
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	
	/**
	 * 登录信息接口
	 */
	class LoginAsy extends AsyncTask<String, Void, UserInfo> {
		@Override
		protected UserInfo doInBackground(String... params) {
			// Uses the typed phone as username and the new password, posting to the endpoint
			// passed as params[0]. Any failure is printed and yields null.
			UserInfo u = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", et_phone.getText().toString().trim());
				map.put("password", et_password.getText().toString().trim());
				String xml = HttpApi.getString(params[0], map);
				u = XmlParserManager.getBean(xml,UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return u;
		}

		@Override
		protected void onPostExecute(UserInfo u) {
			// passportResultCode "1" means login succeeded. The typed password is stored on u
			// because later branches save and reuse it from mApp.
			if (u != null) {

				// 根据result returncode 动态变化程序操作,返回1success
				if (!StringUtils.isNullOrEmpty(u.passportResultCode)
						&& "1".equals(u.passportResultCode)) {
					u.password = et_password.getText().toString().trim();
					mApp.setUserInfo_Xfb(u);
					
					if (!StringUtils.isNullOrEmpty(u.isXfbUser)
							&& "1".equals(u.isXfbUser)) {
						
						// An empty emptyFieldStr means the profile is complete. Only this branch
						// saves credentials, marks the app logged in, opens IndexActivity and
						// finishes this screen.
						if(StringUtils.isNullOrEmpty(u.emptyFieldStr)){
							// Saves the server's username when present, otherwise the typed phone.
							if (!StringUtils.isNullOrEmpty(u.username)) {
								mApp.getSettingManager().saveLoginInfo(
										mApp.getUserInfo_Xfb().username,
										mApp.getUserInfo_Xfb().password,
										mApp.getUserInfo_Xfb().license_url, true);
							} else {
								mApp.getSettingManager().saveLoginInfo(
										et_phone.getText().toString().trim(),
										mApp.getUserInfo_Xfb().password,
										mApp.getUserInfo_Xfb().license_url, true);
							}
							mApp.setLogined(true);
							startActivity(new Intent(mContext,IndexActivity.class));
							finish();
						}else{
							if (!StringUtils.isNullOrEmpty(u.xfbUserType)
									&& "0".equals(u.xfbUserType)) {
								// Matching is by substring. For "city,telephone" the user goes to
								// AttestStatusActivity, and the notelephone extra is not passed on
								// that route.
								if( !StringUtils.isNullOrEmpty(u.emptyFieldStr) && (u.emptyFieldStr.indexOf("city") > -1 || u.emptyFieldStr.indexOf("newcode") > -1 )){
									startActivity(new Intent(mContext,AttestStatusActivity.class).putExtra("from", "islogin"));
								}else{
									Intent intent = new Intent();
									intent.setClass(mContext,
											ComplementUserInfoActivity.class);
									intent.putExtra("from", "xfbUser");
									if( !StringUtils.isNullOrEmpty(u.emptyFieldStr) && u.emptyFieldStr.indexOf("telephone") > -1){
										intent.putExtra("notelephone", "notelephone");
									}
									startActivity(intent);
								}
							}else{
								Intent intent = new Intent();
								intent.setClass(mContext,
										ComplementUserInfoActivity.class);
								// The "from" extra tells ComplementUserInfoActivity which case it
								// came from: "xfbUser", "notxfbUser" or "passport".
								intent.putExtra("from", "notxfbUser");
								if( !StringUtils.isNullOrEmpty(u.emptyFieldStr) && u.emptyFieldStr.indexOf("telephone") > -1){
									intent.putExtra("notelephone", "notelephone");
								}
								startActivity(intent);
							}
						}
						
					} else {
						
						if(StringUtils.isNullOrEmpty(u.username)){
							// With no username from the server one is built from the phone:
							// "13812345678" becomes "xfb_13812345678".
							u.username = "xfb_"+et_phone.getText().toString().trim();
						}
						// Stores u again so the app holds the filled-in username.
						mApp.setUserInfo_Xfb(u);
						Intent intent = new Intent();
						intent.setClass(mContext,
								ComplementUserInfoActivity.class);
						intent.putExtra("from", "passport");
						if( !StringUtils.isNullOrEmpty(u.emptyFieldStr) && u.emptyFieldStr.indexOf("telephone") > -1){
							intent.putExtra("notelephone", "notelephone");
						}
						startActivity(intent);
					}

				} else {
					// On failure the passport message is toasted, followed by u.message when
					// result is "000".
					Utils.toast(mContext, u.passportResultMsg);
					if (!StringUtils.isNullOrEmpty(u.result)
							&& "000".equals(u.result)) {
						Utils.toast(mContext, u.message);
					}
				}

			} else {
				Utils.toast(mContext,"网络连接超时，请稍后再试!", 1000);
			}
			super.onPostExecute(u);
		}
	}
}
