/*
 * Shows a non-cancelable dialog saying that fetching messages failed. One button opens
 * NetErrorActivity; the other writes false under dis_connect_tip in the preferences file of the
 * same name. The static finished flag, shared by all instances, is false while a dialog is up.
 * onCreate uses it to close a second instance, and onDismiss finishes the activity only after a
 * button, Back, a result or onDestroy has set it true.
 */
package com.solvivo.agent.fenbao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.NetErrorActivity;
import com.solvivo.agent.widget.SolvivoDialog;

/**
 * 获取消息异常对话框
 */
public class DisConnectDialogActivity extends Activity implements DialogInterface.OnDismissListener {
	Context mContext;
	private String message = "";
	private SolvivoDialog.Builder builder;
	private SolvivoDialog mDialog;
	public static boolean finished = true;
	/**
	 * Serves both as the preferences file name and as the key inside it.
	 */
	public static final String DIS_CONNECT_TIP = "dis_connect_tip";

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Fixed text; unlike the security prompt, no intent extra is read.
		message = "消息获取失败，请检查您的网络设置。";
		builder = new SolvivoDialog.Builder(this);
		initViews();
		// This runs after the dialog is already shown. A false flag left by another instance makes
		// this one close its dialog and call finish().
		if (!finished) {
			finished = true;
			mDialog.dismiss();
			finish();
		}
		finished = false;
	}

	@Override
	protected void onDestroy() {
		// Destroyed with its dialog still up (a rotation, or the system reclaiming it): the next
		// instance may show the dialog again.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
			finished = true;
		}
		super.onDestroy();
	}

	private void initViews() {
		builder.setMessage(message);
		builder.setNegativeButton("查看详情", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Set before dismiss so that onDismiss, which runs after this, finishes the
				// activity behind NetErrorActivity.
				finished = true;
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext, NetErrorActivity.class);
				startActivity(intent);
			}
		}).setPositiveButton("不再提示", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Once this false value is stored, it stays until something overwrites it.
				SharedPreferences share = getSharedPreferences(DIS_CONNECT_TIP, MODE_PRIVATE);
				share.edit().putBoolean(DIS_CONNECT_TIP, false).commit();
				finished = true;
				dialog.dismiss();
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setOnDismissListener(this);
	}


	/**
	 * 返回键：关闭对话框并结束页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Guards against Back arriving after the dialog is already closed, where a second
			// dismiss is skipped.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// finish() is called directly as well, so the page closes even when the dialog was no
			// longer showing to fire onDismiss.
			finished = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 101 with RESULT_OK closes the dialog; any other result leaves it on
		// screen.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			finished = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finished)
			finish();
	}
}
