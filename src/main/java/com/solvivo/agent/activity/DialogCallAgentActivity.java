/*
 * Shows a non-cancelable call-request dialog and finishes the activity once the dialog is closed
 * through one of its buttons. A static finished flag is shared by all instances. Button handlers
 * and the back key set the flag to true before dismissing, and onDismiss finishes only when the
 * flag is true. onCreate checks the flag and finishes immediately when it is false.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.SolvivoCallAgentDialog;

public class DialogCallAgentActivity extends Activity implements DialogInterface.OnDismissListener {
	private SolvivoCallAgentDialog mDialog;
	private SolvivoCallAgentDialog.Builder builder;
	Context mContext;
	public static boolean finished = true;
	private String message="";
	protected void onResume() {
		super.onResume();
		// Clears all notifications each time the activity comes to the front.
		AgentApp.getSelf().ClearAllNotify();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		message=this.getIntent().getStringExtra("message");
		builder = new SolvivoCallAgentDialog.Builder(this);
		initViews();
		if (finished == false) {
			finished = true;
			finish();
		}
		finished = false;
	}

	private void initViews() {
		builder.setTitle("应答请求");
		builder.setMessage("     "+message);
		builder.setNegativeButtonTwo("抢先应答", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent openintent = new Intent(DialogCallAgentActivity.this, CallAgentListActivity.class);
				startActivity(openintent);
				dialog.dismiss();
				finished = true;
			}
		}, "稍后处理", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finished = true;
			}
		});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		// The listener is attached after show, and onDismiss relies on finished being set before
		// the dialog is dismissed.
		mDialog.setOnDismissListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Only the first back event counts, not key repeats. It ends chat, writes log entries and
		// opens login in a new, cleared task. Returning true skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 退出账号
			AgentApp.getSelf().chatExit();
			mDialog.dismiss();
			finished = true;
			
			StringUtils.Write("DialogCallAgentActivity", "AutoLoginLog");
			AgentApp.getSelf().MailWrite("DialogCallAgentActivity-AutoLoginLog");

			Intent intent = new Intent(mContext,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void onDismiss(DialogInterface dialog) {
		if (finished) {
			finish();
		}
	}

}
