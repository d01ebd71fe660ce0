/*
 * Runs the agent login request, or the mobile registration request, in an AsyncTask and passes the
 * resulting UserInfo to the calling Activity, which must implement LoginFinishListener. Each
 * constructor fills only the fields its own flow uses. Login sends the username, DES-encoded
 * password, ismobilevalid and jkversion; registerAndLogin sends the registration fields. A
 * progress dialog can be shown before the request; dismissing it cancels the task, and a cancelled
 * task never calls loginResult. The listener receives null when the request or parsing throws.
 */
package com.solvivo.agent.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils {

	private String username;
	private String password;
	private Dialog mProcessDialog;
	private Activity activity;
	private String from;
	private String ismobilevalid = "0";

	private String phonenumber;
	private String verifycode;
	private String city;
	private String agentname;
	private String imei;
	private String inviterAgentId;
	private String district;
	private String comArea;
	private String saler;
	private String userRole;
	private String userIdentity;
	private String company;

	/**
	 * Sent as jkversion. It stays "1" except with the silent constructor, which sets "2".
	 */
	private String jkversion = "1";
	private boolean isSilence = false;

	public LoginUtils(Activity activity, String username, String password,
			Dialog dialog, String ismobilevalid) {
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username = username;
		this.password = password;
		// Because a dialog is supplied here, login skips creating its own, so this dialog gets no
		// dismiss listener and dismissing it does not cancel the request.
		this.mProcessDialog = dialog;
	}

	public LoginUtils(Activity activity, String username, String password,
			String from, String ismobilevalid) {
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username = username;
		this.password = password;
		// A from value of "7" makes login show no progress dialog.
		this.from = from;
	}

	/**
	 * Leaves every field unset apart from the defaults, so neither task has its request data.
	 */
	public LoginUtils() {
	}

	public LoginUtils(Activity activity, String phonenumber, String verifycode,
			String city, String name, String imei, String inviterAgentId, String district, String comArea, String saler,
			String userName, String password, String userRole,
			String userIdentity, String company) {
		this.activity = activity;
		this.phonenumber = phonenumber;
		this.verifycode = verifycode;
		this.city = city;
		this.agentname = name;
		this.imei = imei;
		this.inviterAgentId = inviterAgentId;
		this.comArea = comArea;
		this.district = district;
		this.saler = saler;
		this.username = userName;
		this.password = password;
		this.userRole = userRole;
		this.userIdentity = userIdentity;
		this.company = company;
	}

	/**
	 * 登录时jkversion传2，isSilence为true时不显示进度框
	 */
	public LoginUtils(String username, String password, Activity activity,
			boolean isSilence) {

		this.username = username;
		this.password = password;
		this.activity = activity;
		this.isSilence = isSilence;
		jkversion = "2";

	}

	public void registerAndLogin() {
		new RegisterAndLoginAsyncTask().execute();

	}

	public void login() {
		// Runs on the thread pool, so it does not queue behind other AsyncTasks the way the serial
		// execute used by registerAndLogin does.
		new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 登录
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, UserInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!StringUtils.equals(from, "7")) {
				if (!isSilence) {
					// No dialog is shown when from is "7", in silent mode, when the activity is
					// finishing, or when one was passed in.
					if (!activity.isFinishing()&&mProcessDialog==null) {
						mProcessDialog = Utils.showProcessDialog(activity,
								"正在登录...");
						mProcessDialog
								.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(
											DialogInterface dialog) {
										// Dismissing the dialog by hand cancels the task, so
										// onPostExecute skips loginResult.
										cancel(true);
									}
								});
					}
				}
			}
		}

		@Override
		protected UserInfo doInBackground(Void... params) {

			// Stored in a shared static before the request, whether or not the login succeeds.
			UtilsVar.LOGIN_USER_NAME = username;

			UserInfo userInfo = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "login");
				maps.put("username", username);
				String desPassword = DES.encodeDES(password, "KEY_HERE",
						"KEY_HERE");
				maps.put("pwd", desPassword);
				maps.put("isMobileValid", ismobilevalid);
				maps.put("jkversion", jkversion);
				// Any exception, including one from DES encoding, is logged and leaves userInfo
				// null, and that null is still delivered to the listener.
				userInfo = AgentApi.getBeanByPullXml(maps, UserInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}

			return userInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// This cast throws ClassCastException unless the activity implements
				// LoginFinishListener.
				dialogdismiss();
				((LoginFinishListener) activity).loginResult(result);
			}

		}
	}

	/********* 注册并登录 ***********/
	private class RegisterAndLoginAsyncTask extends
			AsyncTask<Void, Void, UserInfo> {

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo registerInfo = null;
			try {
				Map<String, String> registerAndloginParams = new HashMap<String, String>();
				registerAndloginParams.put("messagename",
						"UserRegisterByMobile");
				registerAndloginParams.put("mobile", phonenumber);
				registerAndloginParams.put("city", city);
				registerAndloginParams.put("verificationCode", verifycode);
				registerAndloginParams.put("agentName", agentname);
				registerAndloginParams.put("imei", imei);
				registerAndloginParams.put("inviterAgentId", inviterAgentId);
				// regSource is fixed at "1" and version comes from Apn.version; all other values
				// come from the registration constructor.
				registerAndloginParams.put("regSource", "1");
				registerAndloginParams.put("district", district);
				registerAndloginParams.put("comArea", comArea);
				registerAndloginParams.put("serviceSaler", saler);
				registerAndloginParams.put("userRole", userRole);
				registerAndloginParams.put("userIdentity", userIdentity);
				registerAndloginParams.put("userName", username);
				registerAndloginParams.put("password", password);
				registerAndloginParams.put("comName", company);
				registerAndloginParams.put("version", Apn.version);
				registerInfo = AgentApi.getBeanByPullXml(
						registerAndloginParams, UserInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
			return registerInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!activity.isFinishing()) {
				// Unlike login, this always creates a new dialog, replacing any it holds, unless
				// the activity is finishing.
				mProcessDialog = Utils.showProcessDialog(activity,
						"注册中...");
			}
			if (mProcessDialog != null) {
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								cancel(true);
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
			if (!isCancelled()) {
				dialogdismiss();
				((LoginFinishListener) activity).loginResult(result);
			}
		}
	}

	/**
	 * Implemented by the Activity given to the constructors; it receives null when the request
	 * fails.
	 */
	public interface LoginFinishListener {
		public void loginResult(UserInfo result);
	}

	/**
	 * 关闭dialog
	 */
	private void dialogdismiss() {
		// Any exception from dismiss is logged rather than thrown, so the listener call that
		// follows still runs.
		if (mProcessDialog != null && mProcessDialog.isShowing())
			try {
				mProcessDialog.dismiss();
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), e.getMessage());
			}
	}

}
