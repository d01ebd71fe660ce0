/*
 * Shows a calendar reminder as a non-cancelable dialog, built from a CalendarRemindInfo passed in
 * the "message" extra. "关闭" closes it, "显示事件" opens CalendarRemindContentDetailActivity for the
 * event's id, and the back key calls chatExit and opens LoginNewActivity. A static finished flag,
 * shared by all instances, lets only one reminder show at a time. A later instance created while
 * one is visible finishes without building a dialog. The dismiss listener finishes the activity
 * once finished has been set.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CalendarRemindInfo;
import com.solvivo.agentcloud.ui.dialog.SolvivoRemindAgentDialog;
import com.solvivo.agentcloud.utils.StringUtils;

public class DialogRemindActivity extends Activity implements DialogInterface.OnDismissListener {
	Context mContext;
	private SolvivoRemindAgentDialog.Builder builder;
	private SolvivoRemindAgentDialog mDialog;
	String string;
	private CalendarRemindInfo calendarRemindInfo;
	/**
	 * Static: false while a reminder is visible, and true after it has been handled or its
	 * activity destroyed.
	 */
	public static boolean finished = true;
	/**
	 * Set on an instance that ended itself because another reminder was showing, so its onDestroy
	 * leaves the shared flag alone.
	 */
	private boolean duplicate;

	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		calendarRemindInfo = (CalendarRemindInfo) getIntent().getSerializableExtra("message");
		builder = new SolvivoRemindAgentDialog.Builder(this);
		// A second reminder arriving while one is visible is dropped; it does not replace the one
		// on screen.
		if(!finished){
			duplicate = true;
			finished = true;
			finish();
		}else{
			initViews();
		}
		// Runs after finish() too, so a dropped duplicate keeps the shared flag false for the
		// reminder still showing.
		finished = false;
	}

	@Override
	protected void onDestroy() {
		if (!duplicate)
			finished = true;
		super.onDestroy();
	}

	/** 初始化界面控件 */
	private void initViews() {
		builder.setTitle("提醒");
		try {
			// Without a customer name, the text is just the title; otherwise it reads "预约客户 <name>
			// <title>".
			if(StringUtils.isNullOrEmpty(calendarRemindInfo.customerName)){
				string = calendarRemindInfo.title;
			}else{
				string = "预约客户 " + calendarRemindInfo.customerName + " " + calendarRemindInfo.title;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Shows only the part of enddate after its first space, so a value of the form "<date>
		// 09:30" contributes "09:30"; an enddate with no space throws
		// ArrayIndexOutOfBoundsException.
		builder.setMessage("     " + calendarRemindInfo.enddate.split(" ")[1] + "    " + string);
		builder.setNegativeButtonTwo("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finished = true;
			}
		}, "显示事件",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent openintent = new Intent(DialogRemindActivity.this,
								CalendarRemindContentDetailActivity.class);
						// The detail screen finds the event by this id, and the dialog is
						// dismissed only after that screen is started.
						openintent.putExtra("eventId", calendarRemindInfo.eventId);
						startActivity(openintent);
						dialog.dismiss();
						finished = true;
					}
				});
		mDialog = builder.create();
		mDialog.setCancelable(false);
		mDialog.show();
		mDialog.setOnDismissListener(DialogRemindActivity.this);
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
		// finished is set by every dialog button and the back key, so any of them ends the
		// activity through this listener.
		if (finished)
			finish();
	}

}
