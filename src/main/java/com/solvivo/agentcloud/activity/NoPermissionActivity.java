/*
 * Shows a screen that at once pops a one-button dialog saying the user's company has not signed
 * the linked-sales agreement. Dismissing that dialog ends the flow in one of two ways. With no
 * "fromMainLeft" extra the activity finishes. Otherwise MainTabActivity opens on tab 0.
 */
package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;

/**
 * 这是没有活动权限的提示界面
 */
public class NoPermissionActivity extends BaseActivity {
	private SolvivoDialog dialog1;
	private String from;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.no_permission);
		setTitle("卖新房");
		// The dialog is shown before initData runs; that order works because from is only read
		// later, inside the dismiss listener.
		showDialog();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		from=getIntent().getStringExtra("fromMainLeft");
	}
	/**
	 * 显示暂未开通一手联动弹出用的dialog
	 */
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
				// A null from means the caller passed no fromMainLeft extra, so the screen simply
				// closes and the previous screen shows again.
				if(from==null){
					NoPermissionActivity.this.finish();
				}else{
					// CLEAR_TOP with SINGLE_TOP reuses an existing MainTabActivity and drops the
					// activities above it; switchid 0 selects the first tab.
					Intent openintent = new Intent(mContext,
							MainTabActivity.class);
					openintent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					openintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					openintent
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					openintent.putExtra("switchid", 0); 
					startActivity(openintent);
				}
				
				
			}
			
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog window outliving the activity that owns it.
		if (dialog1 != null && dialog1.isShowing()) {
			dialog1.dismiss();
			dialog1 = null;
		}
	}
}
