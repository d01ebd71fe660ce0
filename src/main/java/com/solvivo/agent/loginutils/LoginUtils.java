/*
 * Runs agent login and phone registration against AgentApi off the UI thread and reports the
 * outcome to the hosting activity through loginFinishListener. When the server answers with both
 * result and ebstatus equal to "1", a second task, getAuthorityAsync, fetches the user's authority
 * list and copies each open flag onto the same UserInfo before reporting it. Any other answer, or
 * null after an exception, goes straight to the listener. Every task shares the mProcessDialog
 * field, and dismissing that dialog cancels whichever task last attached its dismiss listener.
 */
package com.solvivo.agent.loginutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.QkPiont;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆的一些工具
 */
public class LoginUtils {
	/**
	 * Hosts the progress dialogs and receives every report; it is cast to loginFinishListener, so
	 * it must implement that interface or reporting throws ClassCastException.
	 */
	private Activity activity;
	private String username;
	private String password;
	private String phonenumber,verifycode,agentname,imei,city,comArea,district,inviterAgentId;//注册用的参数
	/**
	 * Defaults to "0" for the no-arg and registration constructors; only LoginAsyncTask sends it,
	 * as isMobileValid.
	 */
	private String ismobilevalid="0";
	/**
	 * When equal to "7", LoginAsyncTask shows no progress dialog at all.
	 */
	private String from;
	/**
	 * Shared by all tasks: it is created here or supplied by the caller, reused by
	 * getAuthorityAsync, and closed through dialogdismiss before each report to the activity.
	 */
	private Dialog mProcessDialog;
	public LoginUtils(){
	}
	/**
	 * With a caller-supplied dialog, LoginAsyncTask creates no dialog of its own and attaches no
	 * dismiss listener, so dismissing it cannot cancel the login request.
	 */
	public LoginUtils(Activity activity,String username,String password,Dialog mProcessDialog,String ismobilevalid){
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.mProcessDialog = mProcessDialog;
	}
	/**
	 * The dialog starts null here, so login() creates one unless from is "7".
	 */
	public LoginUtils(Activity activity,String username,String password,String from,String ismobilevalid){
		this.ismobilevalid = ismobilevalid;
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.from = from;
	}
	/**
	 * 注册
	 */
	public LoginUtils(Activity activity,String phonenumber,String verifycode,String city,String agentname,String imei,String inviterAgentId, String district, String comArea){
		// Only registerAndLogin reads these fields; username and password stay null and
		// ismobilevalid keeps "0".
		this.activity = activity;
		this.phonenumber = phonenumber;
		this.verifycode = verifycode;
		this.city = city;
		this.agentname = agentname;
		this.imei = imei;
		this.inviterAgentId = inviterAgentId;
		this.comArea = comArea;
		this.district = district;
	}
	/**
	 * AsyncTask.execute must be called on the UI thread, and each call starts a new task.
	 */
	public void registerAndLogin(){
		new RegisterAndLoginAsyncTask().execute();
	}

	/**
	 * 注册登录
	 * 
	 */
	private class RegisterAndLoginAsyncTask extends
			AsyncTask<Void, Void, UserInfo> {
		private Exception mException;

		@Override
		protected UserInfo doInBackground(Void... arg0) {
			StringUtils.Write("开始注册登陆","loginActivityLog");
			UserInfo userInfo = null;
			try {
				// Any exception while building or sending the request is stored in mException, and
				// userInfo stays null.
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "UserRegisterByMobile");
				params.put("mobile", phonenumber);
				params.put("city", city);
				params.put("verificationCode", verifycode);
				params.put("agentName", agentname);
				params.put("imei", imei);
				params.put("inviterAgentId", inviterAgentId);
				params.put("regSource", "1");
				params.put("district", district);
				params.put("comArea", comArea);
				params.put("userRole", "经纪人");
				userInfo = AgentApi.getBeanByPullXml(params, UserInfo.class);
			} catch (Exception e) {
				mException = e;
			}
			return userInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog is not created while the activity is finishing; the null check below then
			// still covers a dialog left over from an earlier task.
			if (!activity.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(activity,"注册中...");
			}
			if (mProcessDialog != null) {
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// cancel(true) makes the framework call onCancelled instead of
						// onPostExecute.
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
			// Guards against cancellation that happened after the background work finished.
			if (isCancelled()) {
				return;
			}
			if (null == mException && result != null) {
				// The dialog stays open on this path, because getAuthorityAsync reuses it and
				// closes it only when the authority lookup ends.
				if ("1".equals(result.result) && "1".equals(result.ebstatus)) {
					new getAuthorityAsync().execute(result);
				} else {
					dialogdismiss();
					((loginFinishListener) activity).loginResult(result);
				}
			} else {
				// After an exception the result is null, so the listener receives null and must
				// handle it.
				dialogdismiss();
				((loginFinishListener) activity).loginResult(result);
			}
		}
	}


	public void login(){
		new LoginAsyncTask().execute();
	}
	
	/**
	 * 登陆异步
	 * 
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, UserInfo> {
		private Exception mException;

		@Override
		protected UserInfo doInBackground(Void... arg0) {
			StringUtils.Write("开始登陆","loginActivityLog");
			UserInfo userInfo = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "login");
				params.put("username", username);
				// The password is DES-encoded with constant key and IV arguments before it is sent
				// as pwd.
				String aaaa = DES.encodeDES(password, "des-key-placeholder", "des-key-placeholder");
				params.put("pwd", aaaa);
				params.put("isMobileValid",ismobilevalid);
				userInfo = AgentApi.getBeanByPullXml(params, UserInfo.class);
			} catch (Exception e) {
				mException = e;
			}
			return userInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// For from "7" the login runs with no visible progress.
			if (!StringUtils.equals(from, "7")) {
				// A dialog is created only when none was supplied, so a caller's dialog is reused
				// as it is.
				if (!activity.isFinishing() && mProcessDialog == null) {
					mProcessDialog = Utils.showProcessDialog(activity,"正在登录...");
					mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							LoginAsyncTask.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				return;
			}
			if (null == mException && result != null) {
				if ("1".equals(result.result) && "1".equals(result.ebstatus)) {
					// The authority task runs asynchronously, so the email flag below is written
					// before the listener is called.
					new getAuthorityAsync().execute(result);
					if (!StringUtils.isNullOrEmpty(result.isemailvalid)
							&& "0".equals(result.isemailvalid)) {
						// The emailDialogOccur flag is only set to true here, never cleared in
						// this class; its value is only written when isemailvalid is exactly "0".
						SharedPreferences sp = activity
								.getSharedPreferences("emailDialogOccur",
										Context.MODE_APPEND);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("emailDialogOccur", true);
						editor.commit();
					}
				} else {
					dialogdismiss();
					((loginFinishListener) activity).loginResult(result);
				}
			} else {
				dialogdismiss();
				((loginFinishListener) activity).loginResult(result);
			}

		}
	}

	/**
	 * Fetches agent info for a logged-in user and copies isemailvalid onto the app-wide UserInfo,
	 * setting the same emailDialogOccur flag as login does; it never reports to the listener.
	 */
	private class getAgentInfoTask extends
			AsyncTask<UserInfo, Void, com.solvivo.agent.entity.Result> {
		private Exception mException;
		private UserInfo userinfo;

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(
				UserInfo... params) {
			try {
				// agentid, city and verifycode from the login response authenticate this follow-up
				// request.
				userinfo = params[0];
				Map<String, String> par = new HashMap<String, String>();
				par.put("messagename", "GetAgentInfo");
				par.put("agentid", userinfo.agentid);
				par.put("city", userinfo.city);
				par.put("verifyCode", userinfo.verifycode);
				com.solvivo.agent.entity.Result result = AgentApi.getBeanByPullXml(
						par,
						com.solvivo.agent.entity.Result.class);
				return result;
			} catch (Exception e) {
				mException = e;
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.result)) {
					// Updates the UserInfo held by AgentApp, not the userinfo passed into this
					// task.
					AgentApp.getSelf().getUserInfo().isemailvalid=result.isemailvalid;
					UtilsLog.e("cj","登录后，调agentinfo接口");
					if (!StringUtils.isNullOrEmpty(result.isemailvalid) && "0".equals(result.isemailvalid)) {
						SharedPreferences sp = activity
								.getSharedPreferences("emailDialogOccur",
										Context.MODE_APPEND);
						SharedPreferences.Editor editor = sp.edit();
						UtilsLog.e("cj","登录后，调agentinfo接口.............");
						editor.putBoolean("emailDialogOccur", true);
						editor.commit();
					}
				}
			}
		}

	}

	/**
	 * Closes the shared dialog only if it is showing, and swallows any exception thrown while
	 * closing it, so every report still reaches the listener or the toast.
	 */
	private void dialogdismiss() {
		if (null != mProcessDialog && mProcessDialog.isShowing()) {
			try {
				mProcessDialog.dismiss();
			} catch (Exception ex) {
				// 忽略关闭对话框时的异常
			}
		}
	}

	/**
	 * The activity must implement this interface; it receives the final UserInfo, or null after a
	 * failed request.
	 */
	public interface loginFinishListener {
		public void loginResult(UserInfo result);
	}

	/**
	 * A public inner class, so it needs an enclosing LoginUtils for the activity and dialog
	 * fields.
	 */
	public class getAuthorityAsync extends
			AsyncTask<UserInfo, Void, QueryResult<QkPiont>> {
		private UserInfo userinfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the previous task's dismiss listener, so dismissing the dialog now cancels
			// this lookup and no report is made.
			if (mProcessDialog != null) {
				mProcessDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								getAuthorityAsync.this.cancel(true);
							}
						});
			}
		}

		@Override
		protected QueryResult<QkPiont> doInBackground(UserInfo... params) {
			try {
				userinfo = params[0];
				HashMap<String, String> par = new HashMap<String, String>();
				par.put("messagename", "GetUserAuthority");
				par.put("agentid", userinfo.agentid);
				par.put("city", userinfo.city);
				par.put("appType", "0");
				par.put("verifyCode", userinfo.verifycode);
				QueryResult<QkPiont> userauthoritydetail = AgentApi
						.getQueryResultByPullXml(par, "userauthoritydetail",
								QkPiont.class);
				return userauthoritydetail;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<QkPiont> authorityResult) {
			super.onPostExecute(authorityResult);
			// Starts as an empty list, so the loop does nothing if getList is never reached.
			List<QkPiont> list = new ArrayList<QkPiont>();
			if (authorityResult != null) {
				if ("1".equals(authorityResult.result)) {
					try {
						list = authorityResult.getList();
					// usertype "2" or "1" is copied into eb_usertype; any other or empty value
					// leaves eb_usertype unchanged.
					if (!StringUtils
							.isNullOrEmpty(authorityResult.usertype)
							&& "2".equals(authorityResult.usertype)) {
						userinfo.eb_usertype = authorityResult.usertype;

					} else if (!StringUtils.isNullOrEmpty(authorityResult.usertype)
							&& "1".equals(authorityResult.usertype)) {
						userinfo.eb_usertype = "1";
					}
					userinfo.ebuserid = authorityResult.ebuserid;
						for (int i = 0; i < list.size(); i++) {
							// Entries with an empty isopen are skipped, so the matching field
							// keeps its value from the login response.
							if(!StringUtils.isNullOrEmpty(list.get(i).isopen)){
								String kcisopen = list.get(i).isopen;
								// A non-numeric operatecode throws here, and the catch below skips
								// the remaining entries. For example, with entries 1001 "1", "x"
								// and 1002 "1", only fangyuankaifaisopen becomes "1", yet the
								// listener is still called.
								int operatecode = Integer.parseInt(list.get(i).operatecode);
								// Maps each operation code to one UserInfo field; unknown codes
								// are ignored, and if a code repeats, the later entry wins.
								switch (operatecode) {
								case 1001:
									userinfo.fangyuankaifaisopen = kcisopen;
									break;
								case 2903:
									userinfo.czkeyuankaifaisopen = kcisopen;
									break;
								case 1002:
									userinfo.fangyuanguanliisopen = kcisopen;
									break;
								case 2002:
									userinfo.czfangyuanguanliisopen = kcisopen;
									break;
								case 2003:
									userinfo.housebank = kcisopen;
									break;
								case 1003:
									userinfo.myperformanceisopen = kcisopen;
									break;
								case 1004:
									userinfo.cooperatehouseisopen = kcisopen;
									break;
								case 1005:
									userinfo.keyuankaifaisopen = kcisopen;
									break;
								case 1006:
									userinfo.keyuanguanliisopen = kcisopen;
									break;
								case 1007:
									userinfo.tradesupportisopen = kcisopen;
									break;
								case 1008:
									userinfo.newaddbuttonisopen = kcisopen;
									break;
								case 2008:
									userinfo.cznewaddbuttonisopen = kcisopen;
									break;
								case 1010:
									userinfo.daikanrichengisopen = kcisopen;
									break;
								case 1011:
									userinfo.sendmessageisopen = kcisopen;
									break;
								case 1012:
									userinfo.remind = kcisopen;
									break;
								case 2905:
									userinfo.czremind = kcisopen;
									break;
								case 1013:
									userinfo.houseapproval = kcisopen;
									break;
								case 1101:
									userinfo.trademanage = kcisopen;
									break;
								case 2301:// 二手房交易管理
									userinfo.cztrademanage = kcisopen;
									break;
								case 2906:// 租赁服务
									userinfo.czrentserviceisopen = kcisopen;
									break;
								case 2201:
									userinfo.czkeyuanguanliisopen = kcisopen;
									break;
								case 2102:
									userinfo.daikancalendar = kcisopen;
									break;
								case 2004:
									userinfo.czcooperatehouseisopen = kcisopen;
									break;
								case 2101:
									userinfo.czmyyuyue = kcisopen;
									break;
								case 2901:// 二手房合同管理
									userinfo.czcontractguanliisopen = kcisopen;
									break;
								case 2902:// 发送短信
									userinfo.czsendmessageisopen = kcisopen;
									break;
								case 2904:
									userinfo.czfangyuankaifaisopen = kcisopen;
									break;
								case 3001:// 数据统计
									userinfo.statistics = kcisopen;
									break;
								case 3002:// 考勤
									userinfo.kaoqinisopen = kcisopen;
									break;
								case 2005: //拍照
									userinfo.camera = kcisopen;
									break;

								default:
									break;
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reports the same UserInfo object that came back from login or registration,
					// now enriched with the authority fields.
					dialogdismiss();
					((loginFinishListener) activity).loginResult(userinfo);
				} else {
					// On a non-"1" authority result, only the server message is shown and the
					// listener is never called, so the activity gets no login report.
					dialogdismiss();
					Utils.toast(activity, authorityResult.message);
				}					
			} else {
				// A null result means the request threw; the user sees a network error toast and
				// again the listener is not called.
				dialogdismiss();
				Utils.toast(activity, "网络链接异常,请稍后再试！");
			}

		}

	}

}
