/*
 * Settings screen that turns syncing of customer data on or off and binds the account used for
 * syncing. The checkbox starts from the saved binder setting. When logged out, checking it shows a
 * username and password form. When logged in, checking it creates binder info from the current
 * user if none exists. The bind button checks the input and runs LoginAsyncTask, which logs in
 * through AgentApi, rewrites the agent id on customer records and saves the binder. On success it
 * stores the login, opens MainActivity and starts the sync and chat services.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.BinderInfo;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.CustomerDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.service.SynchService;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步备份
 */
public class SynchronousActivity extends BaseActivity implements View.OnClickListener {
	public static ProgressDialog dialogLoading;
	private EditText et_user;
	private EditText et_password;
	/**
	 * Customer database helper; updateCRDAgentId reassigns stored records to the bound agent id
	 * and city.
	 */
	private CustomerDbManager cdm;
	SharedPreferences preferences_bind, preferences_userinfo;
	private CheckBox cb_synchronous;
	private LinearLayout ll_bind;
	private TextView tv_bind_desc;
	private Button btn_bind;
	/**
	 * Captured on the bind click and read later by LoginAsyncTask on its background thread and in
	 * onPostExecute.
	 */
	private String username;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.synchronous);
		cdm = new CustomerDbManager(this);
		setTitle("同步备份");
		initViews();
		registerListener();
		// The checkbox mirrors the saved sync flag. The bind form is shown only when sync is on
		// and nobody is logged in.
		if (mApp.getSettingManager().isSynchrBinderInfo()) {
			cb_synchronous.setChecked(true);
			if (!mApp.isLogin()) {
				ll_bind.setVisibility(View.VISIBLE);
			} else {
				ll_bind.setVisibility(View.GONE);
				}
			
		} else {
			
			cb_synchronous.setChecked(false);
		}

	}

	private void registerListener() {
		cb_synchronous.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cb_synchronous:
			// Logged out: checking the box turns the sync flag on right away and shows the form,
			// whose text names the bound account if one is already saved.
			if (!mApp.isLogin()) {
				if (cb_synchronous.isChecked()) {
					ll_bind.setVisibility(View.VISIBLE);
					mApp.getSettingManager().synchronousCustomer(true);
					if (mApp.getSettingManager().isSynchrBinderInfo()) {
						tv_bind_desc.setText("当前同步绑定的搜房帮账号：" + mApp.getSettingManager().getBinderInfoUsername());
					} else {
						tv_bind_desc.setText("请输入您要绑定的搜房帮账号和密码");
					}
				} else {
					ll_bind.setVisibility(View.GONE);
					mApp.getSettingManager().synchronousCustomer(false);
				}
			} else {
				if (cb_synchronous.isChecked()) {
					Analytics.trackEvent("搜房帮-2.4.0-A-客户管理同步设置页", "点击", "开启");
					ll_bind.setVisibility(View.GONE);
					// Logged in: an existing binder is just re-enabled. Otherwise one is built
					// from the current user, whose agentid must parse as an integer, and the
					// stored customer records are moved to that agent.
					if (mApp.getSettingManager().isSynchrBinderInfo()) {
						mApp.getSettingManager().synchronousCustomer(true);
					} else {
						BinderInfo binderInfo = new BinderInfo();
						binderInfo.username = mApp.getUserInfo().username;
						binderInfo.city = mApp.getUserInfo().city;
						binderInfo.agentId = Integer.valueOf(mApp.getUserInfo().agentid);
						binderInfo.synchronous = true;
						mApp.getSettingManager().saveCustomerBinderInfo(binderInfo);
						cdm.updateCRDAgentId(binderInfo.agentId, binderInfo.city);
					}
				} else {
					ll_bind.setVisibility(View.GONE);
					mApp.getSettingManager().synchronousCustomer(false);
				}
			}
			break;
		case R.id.btn_bind:
			username = et_user.getText().toString().trim();
			password = et_password.getText().toString().trim();
			// Checks run in order: empty username, empty password, illegal characters in the
			// username. The login task starts only when all three pass.
			if (StringUtils.isNullOrEmpty(username)) {
				Utils.toast(mContext, "用户名不能为空!");
			} else if (StringUtils.isNullOrEmpty(password)) {
				Utils.toast(mContext, "密码不能为空！!");
			} else if (!StringUtils.validateLegalString(username)) {
				Utils.toast(mContext, "输入有误,用户名包含非法字符!");
			} else {
				new LoginAsyncTask().execute();
			}

		}
	}

	/**
	 * 开始执行登录操作
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, ReturnResult> {
		private Exception mException;
		private Dialog mProcessDialog;

		@Override
		protected ReturnResult doInBackground(Void... params) {
			// The failure result is the default, so a null response also ends as "绑定失败".
			ReturnResult rr = new ReturnResult();
			rr.ok = false;
			rr.message = "绑定失败";

			try {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("messagename", "login");
				paramsMap.put("username", username);
				paramsMap.put("pwd", password);
				UserInfo info = AgentApi.getBeanByPullXml(paramsMap, UserInfo.class);
				if (info != null) {
					info.nomd5password = password;
					// Binding needs a login result of "1" and an idcardstatus of "2". Binder info
					// is saved only if the database update succeeds, and rr.ok is set to that
					// update's outcome.
					if ("1".equals(info.result)) {
						if ("2".equals(info.idcardstatus)) {
								BinderInfo binderInfo = new BinderInfo();
								binderInfo.username = username;
								binderInfo.city = info.city;
								binderInfo.agentId = Integer.valueOf(info.agentid);
								binderInfo.synchronous = true;
								boolean result = cdm.updateCRDAgentId(binderInfo.agentId, binderInfo.city);
								if (result) {
									mApp.getSettingManager().saveCustomerBinderInfo(binderInfo);
									rr.message = "绑定成功";
								}
							rr.ok = result;
						} else {
							rr.message = "此账号身份认证还没有通过";
						}
					} else {
						// For a rejected login, the server's own message is shown to the user.
						rr.message = info.message;
					}
					rr.info = info;
				}
				Analytics.trackEvent("搜房帮-2.4.0-A-客户管理同步设置页", "点击", "绑定成功");
			} catch (Exception ex) {
				// 失败时返回默认的"绑定失败"结果
			}
			return rr;
		}

		// 在任务开始运行之前，把进度对话框打开。
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在绑定账号...");
			// 对话框取消的响应事件。
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// 取消任务。
					LoginAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(ReturnResult result) {
			super.onPostExecute(result);
			// 如果cancel方法被调用了，那就说明该用户放弃登录了。
			if (isCancelled()) {
				mApp.getSettingManager().clearCustomerBinderInfo();
				return;
			}
			mProcessDialog.dismiss();
			// On success the login is saved, the user info takes the MD5 of the password,
			// MainActivity opens with switchId 108, and both services start.
			if (mException == null && result.ok) {
				Utils.toast(mContext, result.message);
				// 记录登录信息
				mApp.getSettingManager().saveLoginInfo(username, password, true);
				// 设置用户信息
				result.info.password = StringUtils.getMD5Str(password);
				mApp.setUserInfo(result.info);
				// 跳转页面
				Intent intent = new Intent(mContext, MainActivity.class);
				intent.putExtra("switchId", 108);
				startActivity(intent);
				startService(new Intent(mContext, SynchService.class));
				startService(new Intent(mContext, ChatService.class));
			} else {
				Utils.toast(mContext, result.message);
				// A failed bind calls clearCustomerBinderInfo, the same as a cancelled one.
				mApp.getSettingManager().clearCustomerBinderInfo();
			}
		}
	}

	/**
	 * Carries the bind outcome from the background thread to onPostExecute; info stays null when
	 * no response object came back.
	 */
	class ReturnResult {
		boolean ok;
		String message;
		UserInfo info;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts SynchService when the screen closes with the box still checked.
		if (cb_synchronous.isChecked()) {
			Intent intent_service = new Intent(mContext, SynchService.class);
			startService(intent_service);
		}
	}

	/**
	 * Must run before registerListener and the checkbox setup in onCreate, which use these fields.
	 */
	private void initViews() {
		cb_synchronous = (CheckBox) findViewById(R.id.cb_synchronous);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_bind_desc = (TextView) findViewById(R.id.tv_bind_desc);
	}
}
