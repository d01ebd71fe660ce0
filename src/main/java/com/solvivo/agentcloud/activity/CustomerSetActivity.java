/*
 * Shows and edits the customer cloud-backup settings: automatic sync on or off, sync over Wi-Fi,
 * and a link to the customer password screen. When the app is not logged in, it also shows an
 * account bind form. onResume reads the setting manager into the checkboxes, visibility and
 * last-sync label, and onClick writes each change back. The bind button starts a LoginUtils login
 * whose callback, loginResult, saves the login, may bind backup to the returned agent and opens
 * the customer list. onDestroy restarts SynchService when sync is checked and the user is logged
 * in.
 */
package com.solvivo.agentcloud.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.database.CustomerDbManager;
import com.solvivo.agentcloud.entity.BinderInfo;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.utils.LoginUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;

public class CustomerSetActivity extends BaseActivity implements
		View.OnClickListener, LoginUtils.LoginFinishListener {
	/**
	 * Used only by loginResult, which calls updateCRDAgentId with the new agent id and city before
	 * saving the binder info.
	 */
	private CustomerDbManager cdm;
	RelativeLayout rl_sy_set; // 同步Layout
	RelativeLayout rl_pw_set; // 密码Layout
	TextView tv_pw_status; // 密码状态
	TextView tv_sy_status; // 同步状态
	private CheckBox cb_synchronous; // 同步 设置
	CheckBox cb_sy_wifi; // 同步设置/是否在wifi状态同步
	public static ProgressDialog dialogLoading; // 等待进度条
	private LinearLayout ll_bind; // 绑定layout
	private Button btn_bind; // 绑定
	private EditText et_user; // 账号
	private EditText et_password; // 密码
	/**
	 * Set from the bind form when the bind button is clicked; loginResult reads username and
	 * password afterwards, so both must be set before the login starts.
	 */
	private String username; // 用户名
	private String password;
	private TextView tv_bind_desc;
	private TextView tv_last_time; // 最近同步时间
	LinearLayout ll_sy_wifiset; // 同步wifi 显示隐藏layout
	SharedPreferences preferences_bind,preferences_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.customer_set_activity);
		setTitle("客户同步设置");
		cdm = new CustomerDbManager(this);
		initView1();
		// Must run after initView1, because registerListener attaches a listener to cb_sy_wifi,
		// which initView1 assigns.
		initViews2();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-客户管理备份页");
		
	}

	/** 初始化控件 */
	private void initView1() {
		tv_last_time = (TextView) findViewById(R.id.tv_last_time);
		rl_sy_set = (RelativeLayout) findViewById(R.id.rl_sy_set);
		rl_pw_set = (RelativeLayout) findViewById(R.id.rl_pw_set);
		tv_pw_status = (TextView) findViewById(R.id.tv_pw_status);
		cb_sy_wifi = (CheckBox) findViewById(R.id.cb_sy_wifi);
		ll_sy_wifiset = (LinearLayout) findViewById(R.id.ll_sy_wifiset);
		rl_pw_set.setOnClickListener(this);
	}

	private void initViews2() {
		cb_synchronous = (CheckBox) findViewById(R.id.cb_synchronous);
		ll_bind = (LinearLayout) findViewById(R.id.ll_bind);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_bind_desc = (TextView) findViewById(R.id.tv_bind_desc);
		registerListener();
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		cb_synchronous.setOnClickListener(this);
		cb_sy_wifi.setOnClickListener(this);
		btn_bind.setOnClickListener(this);
	}

	/**
	 * Sets the password label from isCustomerValidate; the last-sync label is only overwritten
	 * when a stored time exists, so an empty value leaves the layout's default text.
	 */
	private void initData() {
		if (mApp.getSettingManager().isCustomerValidate()) {
			tv_pw_status.setText("已开启");
		} else {
			tv_pw_status.setText("已关闭");
		}
		
		String time = mApp.getSettingManager().getCustomerSynchInfo();
		if (!StringUtils.isNullOrEmpty(time)) {
			tv_last_time.setText("最近同步 : " + time);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		if (mApp.getSettingManager().isWifi()) {
			cb_sy_wifi.setChecked(true);
		} else {
			cb_sy_wifi.setChecked(false);
		}
		if (!AgentApp.isLogin()) {
			ll_bind.setVisibility(View.VISIBLE);
		} else {
			ll_bind.setVisibility(View.GONE);
		}
		// This block decides ll_bind's final visibility: the bind form shows only when sync is
		// enabled and nobody is logged in, whatever the earlier check set.
		if (mApp.getSettingManager().isSynchrBinderInfo()) {
			cb_synchronous.setChecked(true);
			ll_sy_wifiset.setVisibility(View.VISIBLE);
			if (!AgentApp.isLogin()) {
				ll_bind.setVisibility(View.VISIBLE);
			} else {
				ll_bind.setVisibility(View.GONE);
			}
		} else {
			cb_synchronous.setChecked(false);
			ll_sy_wifiset.setVisibility(View.GONE);
			ll_bind.setVisibility(View.GONE);
		}
		if (mApp.getSettingManager().isWifi()) {
			cb_sy_wifi.setChecked(true);
		} else {
			cb_sy_wifi.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// A CheckBox toggles itself before its click listener runs, so isChecked() here already
		// gives the new state the user chose.
		case R.id.cb_synchronous: // 同步 按钮
			if (!AgentApp.isLogin()) {
				// Not logged in: the setting is saved at once and the bind form appears, so the
				// user can log in to an account to sync to.
				if (cb_synchronous.isChecked()) {
					ll_bind.setVisibility(View.VISIBLE);
					ll_sy_wifiset.setVisibility(View.VISIBLE);
					mApp.getSettingManager().synchronousCustomer(true);
					tv_bind_desc.setText("请输入您要绑定的经纪云账号和密码");
				} else {
					ll_bind.setVisibility(View.GONE);
					ll_sy_wifiset.setVisibility(View.GONE);
					mApp.getSettingManager().synchronousCustomer(false);
				}
			} else {
				if (cb_synchronous.isChecked()) {
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-客户管理同步设置页", "点击", "开启");
					ll_bind.setVisibility(View.GONE);
					ll_sy_wifiset.setVisibility(View.VISIBLE);
					// If isSynchrBinderInfo is true, only the flag is turned on; otherwise a
					// BinderInfo is built from the current user and saved with synchronous set.
					// agentid must be a numeric string, because Integer.valueOf throws
					// NumberFormatException otherwise.
					if (mApp.getSettingManager().isSynchrBinderInfo()) {
						mApp.getSettingManager().synchronousCustomer(true);
					} else {
						BinderInfo binderInfo = new BinderInfo();
						binderInfo.username = mApp.getUserInfo().username;
						binderInfo.city = mApp.getUserInfo().city;
						binderInfo.agentId = Integer.valueOf(mApp.getUserInfo().agentid);
						binderInfo.synchronous = true;
						mApp.getSettingManager().saveCustomerBinderInfo(binderInfo);
					}
				} else {
					ll_bind.setVisibility(View.GONE);
					ll_sy_wifiset.setVisibility(View.GONE);
					// The setting is saved as false before the confirmation dialog opens; its
					// cancel button turns it back on. No dialog is shown while SynchService.synch
					// is true.
					mApp.getSettingManager().synchronousCustomer(false);
					if (!SynchService.synch) {
						showDialog();
					}
				}
			}
			break;
		case R.id.cb_sy_wifi:
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-客户管理同步设置页", "点击", "Wifi-开启");
			// Saves the Wi-Fi choice directly from the box's already-toggled state.
			if (cb_sy_wifi.isChecked()) {
				mApp.getSettingManager().synchronousWifi(true);
			} else {
				mApp.getSettingManager().synchronousWifi(false);
			}
			break;
		case R.id.btn_bind: // 登 录 账 号
			// Both fields are trimmed, so input of spaces only counts as empty and stops with a
			// toast before any login is attempted.
			username = et_user.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if (StringUtils.isNullOrEmpty(username)) {
				Utils.toast(mContext, "用户名不能为空!");
				return;
			} else if (StringUtils.isNullOrEmpty(password)) {
				Utils.toast(mContext, "密码不能为空！!");
				return;
			} else if (!StringUtils.validateLegalString(username)) {
				Utils.toast(mContext, "输入有误,用户名包含非法字符!");
			} else {
				// The outcome arrives asynchronously in loginResult, because this activity is
				// passed as the LoginFinishListener.
				LoginUtils loginUtils = new LoginUtils(this, username, password,"6","0");
				loginUtils.login();
			}
			break;
		case R.id.rl_pw_set:
			Intent intent = new Intent();
			intent.setClass(CustomerSetActivity.this,CustomerPWManagerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The confirm button stops SynchService; the cancel button undoes the uncheck that onClick has
	 * already saved.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("关闭自动同步备份设置，将无法自动保存备份的客户信息到云端");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling re-checks the box and restores the setting, which was saved as
				// false before the dialog opened.
				dialog.dismiss();
				cb_synchronous.setChecked(true);
				ll_sy_wifiset.setVisibility(View.VISIBLE);
				mApp.getSettingManager().synchronousCustomer(true);
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mContext.stopService(new Intent(mContext, SynchService.class));
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 同步服务是否正在运行 */
	public boolean isWorked() {
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService("activity");
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(
					"com.solvivo.agentcloud.service.SynchService")) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A running service is stopped first, so startService always gives a fresh start; if none
		// is running, the service is simply started.
		if (cb_synchronous.isChecked() && AgentApp.isLogin()) {
			if (isWorked()) {
				stopService(new Intent(mContext, SynchService.class));
			}
			startService(new Intent(mContext, SynchService.class)); // 重新开启服务
		}
	}

	@Override
	public void loginResult(UserInfo result) {
		// A null result is reported as a network timeout. A result code of "100" takes the success
		// path, and any other code shows the server's message.
		if(result==null){
			Utils.toast(mContext,"网络连接超时，请稍后再试！");
		}else{
				if("100".equals(result.result)){
				// A usertype of "2" is refused, and nothing is saved.
				if("2".equals(result.usertype)){
					Utils.toast(mContext, "用户名为企管账户，不能登录！");
				}else{
					mApp.getSettingManager().saveLoginId(result.loginid,result.userid);
					result.ishavenewhousepower = "true";
					mApp.loginMainApp(result.username, password, result.photourl, result);
					Intent intent = new Intent(mContext, CustomerListActivity.class);
					// The customer list is opened with CLEAR_TOP, SINGLE_TOP and NEW_TASK, and
					// this screen finishes, so going back does not return to the bind form.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


					// 表示是专业经纪人 或 个人中介
					if (!StringUtils.isContainStr(mApp.getUserInfo().agentrole, "1") &&
							!StringUtils.isContainStr(mApp.getUserInfo().agentrole, "2") &&
							!StringUtils.isContainStr(mApp.getUserInfo().agentrole, "3")) {
						BinderInfo binderInfo = new BinderInfo();
						// The typed username is used, not result.username.
						binderInfo.username = username;
						binderInfo.city = result.city;
						binderInfo.agentId = Integer.valueOf(result.agentid);
						binderInfo.synchronous = true;
						boolean updateAgentId = cdm.updateCRDAgentId(binderInfo.agentId, binderInfo.city);
						// Binder info is saved, and success reported, only when the local records
						// were updated; the list is opened either way.
						if(updateAgentId){
							mApp.getSettingManager().saveCustomerBinderInfo(binderInfo);
							Utils.toast(mContext, "绑定成功");
						}
						intent.putExtra("switchId",108);
					}else{
						mApp.getSettingManager().clearCustomerBinderInfo();
						intent.putExtra("switchId",100);
					}
					startActivity(intent);
					finish();
				}
				
			}else{
				Utils.toast(mContext, result.message);
			}
		}
		
	}


	class ReturnResult{
		boolean ok;
		UserInfo info;
		String message;
	}
}
