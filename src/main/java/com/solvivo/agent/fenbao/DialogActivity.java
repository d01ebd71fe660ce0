/*
 * Shows a non-cancelable security-prompt dialog over the app, with the message taken from the
 * launching intent. Half a second after creation it stops the sync and chat services, saves the
 * login info with auto-login off, and stores the user's city. The dialog's button or Back exits
 * chat and opens LoginActivity. The static finished flag, shared by every instance, is false while
 * one is on screen; onCreate reads it to spot a second launch, and onDismiss finishes the activity
 * only when it is true.
 */
package com.solvivo.agent.fenbao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.service.SynchService;
import com.solvivo.agent.widget.SolvivoDialog;

/**
 * 覆盖程序顶层对话框
 */
public class DialogActivity extends Activity implements DialogInterface.OnDismissListener {
	Context mContext;
	private String message = "";
	private SolvivoDialog.Builder builder;
	private SolvivoDialog mDialog;
    /**
     * Shared by all instances: false from onCreate until a button, Back or onDestroy sets it true
     * again.
     */
    public static boolean finished = true;
    /**
     * Marks an instance that closed itself as a second launch, so its onDestroy leaves the shared
     * flag to the instance still showing.
     */
    private boolean mDuplicate = false;

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		mContext = this;
		message = getIntent().getStringExtra("message");
		builder = new SolvivoDialog.Builder(this);
        initViews();
        // A second launch while the first is still up finds the flag false; it then calls finish()
        // on itself.
        if(!finished)
        {
        	finished =true;
        	mDuplicate = true;
        	finish();
        }
        finished= false;
        //停止后台服务，并保存登录信息（取消自动登录）
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {					
				stopService(new Intent(mContext, SynchService.class));
				stopService(new Intent(mContext, ChatService.class));
				SharedPreferences ref = mContext.getSharedPreferences("register_city", Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = ref.edit();
	    		AgentApp.getSelf().getSettingManager().saveLoginInfo(AgentApp.getSelf().getUserInfo().username, AgentApp.getSelf().getUserInfo().nomd5password,false);
	    		editor.putString("city", AgentApp.getSelf().getUserInfo().city);
	    		editor.commit();
			}
		},500);
        
	}

	private void initViews() {
		builder.setTitle("安全提示");
		builder.setMessage(message);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AgentApp.getSelf().chatExit();
				dialog.dismiss();
				// The dismiss listener is delivered through a posted message, so it sees this true
				// value and finishes the activity.
				finished =true;
				StringUtils.Write("DialogActivity1", "AutoLoginLog");
				AgentApp.getSelf().MailWrite("DialogActivity1-AutoLoginLog");
				// NEW_TASK lets the start work from this context; CLEAR_TOP brings an existing
				// LoginActivity forward and clears the activities above it.
				Intent intent = new Intent(mContext,LoginActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// The listener is attached after show(); if the flag is false when the dialog closes, the
		// activity stays open.
		mDialog.setOnDismissListener(this);
	}


	/**
	 * 返回键：退出聊天并跳转到登录页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held Back key is handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AgentApp.getSelf().chatExit();
			mDialog.dismiss();
			finished= true;
			StringUtils.Write("DialogActivity2", "AutoLoginLog");
			AgentApp.getSelf().MailWrite("DialogActivity2-AutoLoginLog");
			Intent intent = new Intent(mContext,LoginActivity.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// Consuming the key stops the default Back handling from finishing the activity here;
			// onDismiss does that instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Only the instance that is not a duplicate resets the flag on destruction.
		if (!mDuplicate)
			finished = true;
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(finished)
		finish();
	}
}
