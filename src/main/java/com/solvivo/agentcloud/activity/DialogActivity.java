/*
 * Shows a full-screen, non-cancelable security notice built from the "message" intent extra, and
 * its button or the back key sends the user to LoginNewActivity. The static finished flag is
 * shared by all instances, so a second instance created while one is open finishes itself. 500 ms
 * after creation, a posted task stops SynchService, saves the current user's login info and stores
 * the user's city in the "register_city" preferences. The dialog's dismiss listener finishes the
 * activity only once finished has been set.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.service.SynchService;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;

public class DialogActivity extends Activity implements DialogInterface.OnDismissListener {
	Context mContext;
	private SolvivoDialog.Builder builder;
	private SolvivoDialog mDialog;
	private String message="";
	/**
	 * Static, so it is shared across instances: false while a notice is on screen, and true once
	 * it has been handled or destroyed.
	 */
	public static boolean finished = true;
	/**
	 * Marks an instance that finished itself as a duplicate, so its onDestroy does not reset the
	 * shared flag the visible instance still needs.
	 */
	private boolean mDuplicate = false;

	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		message=getIntent().getStringExtra("message");
		builder = new SolvivoDialog.Builder(this);
		// Runs before the duplicate check, so a duplicate instance also builds and shows its
		// dialog and posts the delayed task before it finishes.
		initViews();
		if(!finished){
			finished = true;
			mDuplicate = true;
			finish();
		}
		// Also runs for a duplicate after finish(), leaving the shared flag false for the instance
		// still on screen.
		finished=false;
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopService(new Intent(mContext, SynchService.class));
				SharedPreferences preferences = mContext.getSharedPreferences(
						"register_city", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit(); 
				// The username, unhashed password and photo URL are saved with false as the last
				// argument, before the city is written to the separate preferences file.
				AgentApp.getSelf().getSettingManager().saveLoginInfo(
						AgentApp.getSelf().getUserInfo().username,
						AgentApp.getSelf().getUserInfo().nomd5password,
						AgentApp.getSelf().getUserInfo().photourl, false);
				editor.putString("city", AgentApp.getSelf().getUserInfo().city);
				editor.commit();
			}
		}, 500);
	}

 

	/** 初始化界面控件 */
	private void initViews() {
		builder.setTitle("安全提示");
		builder.setMessage(message);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AgentApp.getSelf().chatExit();
				dialog.dismiss();
				finished = true;
				Intent intent = new Intent(mContext, LoginNewActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// Attached after show(), so the listener only reacts to dismissals that happen later.
		mDialog.setOnDismissListener(DialogActivity.this);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back-key event counts; repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AgentApp.getSelf().chatExit();
			mDialog.dismiss();
			finished=true;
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
	protected void onDestroy() {
		if (!mDuplicate)
			finished = true;
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Button and back-key handlers set finished before the dialog is dismissed; otherwise a
		// dismissal leaves the activity open.
		if(finished)
			finish();
	}


}
