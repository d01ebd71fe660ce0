/*
 * Shows a non-cancelable dialog with the "message" extra and two choices. Cancel sends the action
 * broadcast "com.solvivo.agent.activity.chatactivity.finiah". "去登录" leaves the main app, saves the
 * stored login info of the account named by the "username" extra, and opens LoginNewActivity in a
 * cleared task. The back key also opens the login screen, after chatExit. The activity finishes
 * through the dismiss listener only after a handler has set finished.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.dialog.SolvivoChangeUserinfoDialog;

public class DialogChangeUserInfoActivity extends Activity implements DialogInterface.OnDismissListener {
	Context mContext;
	private SolvivoChangeUserinfoDialog.Builder builder;
	private SolvivoChangeUserinfoDialog mDialog;
	/**
	 * Per instance, not static, and it starts as true for every new instance.
	 */
	private boolean finished = true;
	String string;
	String username;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finished = true;
	}

	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		builder = new SolvivoChangeUserinfoDialog.Builder(this);
		string = getIntent().getStringExtra("message");
		username = getIntent().getStringExtra("username");
		initViews();
		if(!finished){
			finished = true;
			finish();
		}
		// Cleared so that a dismissal not started by a button or the back key does not finish the
		// activity.
		finished = false;
	}

	/** 初始化界面控件 */
	private void initViews() {
		builder.setTitle("提示");
		// The leading spaces indent the first line of the message.
		builder.setMessage("     "+string);
		builder.setNegativeButtonTwo("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finished=true;
				// The dialog is dismissed before finished is set, and the broadcast is sent
				// afterwards; no account data changes on this path.
				sendBroadcast(new Intent( "com.solvivo.agent.activity.chatactivity.finiah"));
			}
		}, "去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AgentApp.getSelf().exitMainApp();
				dialog.dismiss();
				finished=true;
				// Reloads userInfoList and copies the first entry whose username equals the extra
				// into the saved login info, with false as the last argument. Any exception, such
				// as a null username extra, is swallowed, and the login screen still opens.
				AgentApp.getSelf().getAllUserInfo();
				try {
					for (int i = 0; i < AgentApp.getSelf().userInfoList.size(); i++) {
						if (username.equals(AgentApp.getSelf().userInfoList.get(i).username)) {
							AgentApp.getSelf()
									.getSettingManager()
									.saveLoginInfo(AgentApp.getSelf().userInfoList.get(i).username,
											AgentApp.getSelf().userInfoList.get(i).nomd5password,
											AgentApp.getSelf().userInfoList.get(i).photourl, false);
							break;
						}
					}
				} catch (Exception e) {
				}
				Intent intent = new Intent(mContext, LoginNewActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setOnDismissListener(DialogChangeUserInfoActivity.this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back-key event counts; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AgentApp.getSelf().chatExit();
			mDialog.dismiss();
			finished = true;
			Intent intent = new Intent(mContext, LoginNewActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Finishes only when a handler has marked the dialog as handled.
		if (finished)
			finish();
	}

}
