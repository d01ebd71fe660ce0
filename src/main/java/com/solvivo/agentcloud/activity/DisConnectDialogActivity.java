package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;

public class DisConnectDialogActivity extends Activity implements DialogInterface.OnDismissListener {

	public static final String DIS_CONNECT_TIP = "dis_connect_tip";
	private SolvivoDialog.Builder builder;
	private SolvivoDialog mDialog;
	public static boolean finished = true;
	Context mContext;
	private String message = "";

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		message = "消息获取失败，请检查您的网络设置。";
		builder = new SolvivoDialog.Builder(this);
		initViews();

		// A second instance created while an earlier one is still up (finished false) closes its
		// dialog and itself at once, so only one disconnect dialog shows. The flag then ends false
		// again, as the earlier instance is still up.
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
			public void onClick(DialogInterface dialog, int which) {
				finished = true;
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(mContext, NetErrorActivity.class);
				startActivity(intent);
			}
		}).setPositiveButton("不再提示", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stores false under the dis_connect_tip key in the preference file of the same
				// name, in private mode.
				SharedPreferences share = getSharedPreferences(DIS_CONNECT_TIP, MODE_PRIVATE);
				share.edit().putBoolean(DIS_CONNECT_TIP, false).commit();
				finished = true;
				dialog.dismiss();
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// The listener is attached after show(); onDismiss closes the activity only when finished
		// is true, which every button and back path sets before dismissing.
		mDialog.setOnDismissListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			finished = true;
			DisConnectDialogActivity.this.finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 101 with RESULT_OK is the only result that closes the dialog here.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			if (mDialog != null && mDialog.isShowing())
				mDialog.dismiss();
			finished = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (finished)
			DisConnectDialogActivity.this.finish();
	}
}
