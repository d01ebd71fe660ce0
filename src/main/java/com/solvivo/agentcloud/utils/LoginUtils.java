/*
 * Runs registration, activation or login off the main thread and hands the parsed UserInfo back to
 * the calling Activity, which must implement LoginFinishListener. A caller fills the request
 * fields through one of the constructors, then calls registerAndLogin() or login(). Each of these
 * starts an AsyncTask: onPreExecute may show a progress dialog, doInBackground builds a parameter
 * map for AgentApi.getBeanByPullXml, and onPostExecute dismisses the dialog and delivers the
 * result. A dialog created by a task cancels that task when dismissed, which suppresses the
 * callback. The mProcessDialog field is shared by both tasks and dialogdismiss().
 */
package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {
	private Activity activity;
	private Dialog mProcessDialog;
	private String phonenumber;
	private String verifycode;
	private String city;
	private String agentname;
	private String imei;
	private String inviterAgentId;
	private String district;
	private String comArea;
	private String saler;
	private String username;
	private String password;
	private String from;
	private boolean isRegister;// 用于区分注册和登录激活页面调用注册和登录（true注册，false激活）
	private String sfut_cookie;
	private String userid;
	private String company;
	private String userRole;
	private String userIdentity;
	/**
	 * Sent as isMobileValid; the value "1" also adds operatetype=1 to the login request.
	 */
	private String ismobilevalid = "0";
	/**
	 * Sent as jkversion on login; only the four-argument constructor changes it, to "2".
	 */
	private String jkversion="1";
	private boolean isSilence=false;//是否静默登录(不显示登录dialog)

	public LoginUtils() {
	}

	/**
	 * Fields used by registerAndLogin(); sfut_cookie and userid are sent only when isRegister is
	 * false, i.e. for the activation message.
	 */
	public LoginUtils(Activity activity, String phonenumber, String verifycode, String city, String agentname, String imei,
			String inviterAgentId, String district, String comArea, String saler, String username, String password,
			String userRole, String userIdentity, String company, boolean isRegister, String sfut_cookie,
			String userid) {
		this.activity = activity;
		this.phonenumber = phonenumber;
		this.verifycode = verifycode;
		this.city = city;
		this.agentname = agentname;
		this.imei = imei;
		this.inviterAgentId = inviterAgentId;
		this.comArea = comArea;
		this.district = district;
		this.saler = saler;
		this.username = username;
		this.password = password;
		this.userRole = userRole;
		this.userIdentity = userIdentity;
		this.company = company;
		this.isRegister = isRegister;
		this.sfut_cookie = sfut_cookie;
		this.userid = userid;
	}

	/**
	 * The dialog passed in here is reused by LoginAsyncTask, which only creates its own dialog
	 * when mProcessDialog is null.
	 */
	public LoginUtils(Activity activity,String username,String password,Dialog mProcessDialog,String ismobilevalid){
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username=username;
		this.password=password;
		this.mProcessDialog = mProcessDialog;
	}
	
	/**
	 * 登录
	 */
	public LoginUtils(Activity activity,String username,String password,String from,String ismobilevalid){
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username=username;
		this.password=password;
		// A from value of "7" makes LoginAsyncTask skip showing any dialog.
		this.from = from;
	}
	
	/**
	 * 登录(接口版本jkversion为2)
	 * @param activity
	 * @param username
	 * @param password
	 * @param isSilence 是否静默(不显示登录弹框)
	 */
	public  LoginUtils(String username,String password,Activity activity,boolean isSilence) {
		this.username = username;
		this.password = password;
		this.activity = activity;
		this.isSilence = isSilence;
		this.jkversion="2";
	}

	/**
	 * 注册并登录,注册和激活更改isregister来确定
	 */
	public void registerAndLogin() {
		RegisterAndLoginAsyncTask registerandlogin = new RegisterAndLoginAsyncTask();
		// execute() runs on AsyncTask's default executor, whereas login() uses
		// THREAD_POOL_EXECUTOR, which lets it run in parallel with other tasks.
		registerandlogin.execute();
	}

	/**
	 * 单独登录接口
	 */
	public void login() {
		LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
		loginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class RegisterAndLoginAsyncTask extends AsyncTask<Void, Void, UserInfo> {

		@Override
		protected UserInfo doInBackground(Void... arg0) {
			UserInfo userInfo = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				//如果是注册页面用的jjy_register接口，否则用激活接口
				if(isRegister){
					params.put("messagename", "jjy_register");
				}else{
					params.put("messagename", "jjy_RegisterActivtie");
					params.put("sfut_cookie", sfut_cookie);
					params.put("userid", userid);
				}
				params.put("mobile", phonenumber);
				params.put("city", city);
				params.put("verificationCode", verifycode);
				params.put("agentName", agentname);
				params.put("imei", imei);
				params.put("inviterAgentId", inviterAgentId);
				params.put("regSource", "1");
				params.put("district", district);
				params.put("comArea", comArea);
				params.put("serviceSaler", saler);
				params.put("userRole", userRole);
				params.put("userIdentity", userIdentity);
				params.put("userName", username);
				params.put("password", password);
				params.put("comName", company);
				params.put("version", Apn.version);
				// Any exception is logged and null is returned, so loginResult can receive null.
				userInfo = AgentApi.getBeanByPullXml(params, UserInfo.class);

			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}

			return userInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// For a finishing activity, no new dialog is shown, and mProcessDialog keeps whatever
			// it held before.
			if (!activity.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(activity, "注册中...");
			}
			if (mProcessDialog != null) {
				// Dismissing the dialog cancels the task, so completion goes to onCancelled
				// instead of delivering a result.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						RegisterAndLoginAsyncTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// Skips delivery when the dismiss listener cancelled the task.
			if (!isCancelled()) {
				dialogdismiss();
				// The activity must implement LoginFinishListener; otherwise this cast throws
				// ClassCastException on the main thread.
				LoginFinishListener loginfinish = (LoginFinishListener) activity;
				loginfinish.loginResult(result);
			}
		}
	}

	/**
	 * Implemented by the calling activity; userInfo is null when the request or its parsing threw.
	 */
	public interface LoginFinishListener {

		public void loginResult(UserInfo userInfo);
	}

	/**
	 * 单独的登录异步请求
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, UserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown when from is "7", when isSilence is set, or when the activity is
			// finishing.
			if(!StringUtils.equals(from, "7")){
				if (!isSilence && !activity.isFinishing()) {
					// A dialog supplied through the constructor is kept as it is, without a
					// cancel-on-dismiss listener.
					if(mProcessDialog == null){
						mProcessDialog = Utils.showProcessDialog(activity, "正在登录...");
						mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								LoginAsyncTask.this.cancel(true);
							}
						});
					}
				}
			}
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo userinfo = null;
			try {

				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "jjy_loginNew2");
				maps.put("username", username);
				// The password goes out DES-encoded through DES.encodeDES, not as plain text.
				String pwd = DES.encodeDES(password, "<DES_KEY>", "<DES_KEY>");
				maps.put("pwd", pwd);
				maps.put("isMobileValid", ismobilevalid);
				maps.put("jkversion", jkversion);
				// operatetype=1 is added only when mobile validation is "1".
				if ("1".equals(ismobilevalid)) {
					maps.put("operatetype", "1");
				}
				userinfo = AgentApi.getBeanByPullXml(maps, UserInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
			return userinfo;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				dialogdismiss();
				LoginFinishListener loginfinish = (LoginFinishListener) activity;
				loginfinish.loginResult(result);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The null check is needed because silent login, from "7" or a finishing activity
			// leave no dialog behind.
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}

	}

	/**
	 * Skips a missing or already hidden dialog, and logs any dismiss failure instead of letting it
	 * propagate.
	 */
	private void dialogdismiss() {
		if (mProcessDialog != null && mProcessDialog.isShowing())
			try {
				mProcessDialog.dismiss();
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
	}

}
