/*
 * Shows a page with a dialog telling the agent that their company has not signed the required
 * service agreement, then decides where to go once the dialog closes. onCreate builds and shows
 * the dialog, and only then stores the launch extra. The dialog's dismiss listener reads that
 * extra and either finishes this page or returns to the main tab activity.
 */
package com.solvivo.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agent.widget.SolvivoDialog;

/**
 * 无权限提示页：提示所在公司未签署一二手联动服务协议
 * */
public class NoPermissionActivity extends BaseActivity {
	private String from;
	private SolvivoDialog dialog1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.no_permission);
		setTitle("卖新房");
		showDialog();
		initData();
	}

	private void initData() {
		from = getIntent().getStringExtra("fromMainLeft");
	}

	private void showDialog() {
		dialog1 = new SolvivoDialog.Builder(mContext)
				.setMessage("对不起！您所在公司目前未与我们签署一二手联动服务协议,\n您尚不能参与该活动！")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog1.show();
		dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// from is read only when the dialog is dismissed, after initData has already run,
				// so showing the dialog before initData still sees the extra.
				if (from == null) {
					NoPermissionActivity.this.finish();
				} else {
					Intent openintent = new Intent(mContext,
							MainTabActivity.class);
					// CLEAR_TOP together with SINGLE_TOP reuses an existing MainTabActivity and
					// removes the pages above it. switchid 0 is passed for that activity to read.
					openintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					openintent.putExtra("switchid", 0);
					startActivity(openintent);
				}
			}
		});
	}
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Dismissing a dialog that is still showing keeps it from outliving this activity's
    	// window. Clearing the field drops the reference.
    	if (dialog1!=null&&dialog1.isShowing()) {
    		dialog1.dismiss();
    		dialog1=null;
		}
    }
}
