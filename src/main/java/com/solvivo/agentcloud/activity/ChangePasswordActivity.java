/*
 * Lets the signed-in user change their password. onCreate caches the user record from the app,
 * finds the three fields and wires the button to modify(). modify() copies the fields into
 * activity fields and checks them in a fixed order, showing a toast for the first rule that fails;
 * only when every check passes does it start ModifyTask. The task reads those same fields on a
 * worker thread, passes both passwords through DES.encodeDES and sends them with the username to
 * the "common" endpoint while a progress dialog is shown. Dismissing the dialog cancels the task;
 * on completion any result code other than "100" shows the server's error reason.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ModifyPassword;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码页面
 * 
 */
public class ChangePasswordActivity extends BaseActivity {
	private EditText et_old_password,et_new_password,et_confirm_password;
	private Button btn_modify;
	private UserInfo userinfo;
	/**
	 * Written by modify() on the UI thread and read later by ModifyTask.doInBackground; the task
	 * is only started after all three are assigned, so the worker sees the values that were
	 * checked.
	 */
	private String oldPassword,newPassword,newPasswordRepeat;
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setView(R.layout.change_password);
		setTitle("修改密码");
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-修改密码页");
		mApp = AgentApp.getSelf();
		// doInBackground reads userinfo.username, so this must be set before any ModifyTask runs.
		userinfo = mApp.getUserInfo();
        initViews();
        registerListener();
    }

    private void registerListener() {
    	btn_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modify();
			
			}
		});
	}
    /**
     * Checks stop at the first failure, so only one toast appears; e.g. old "abc" with an empty
     * new password shows "请输入新密码！" even if the confirmation is also empty.
     */
    private void modify(){
    	oldPassword = et_old_password.getText().toString();
    	newPassword = et_new_password.getText().toString();
    	newPasswordRepeat = et_confirm_password.getText().toString();
    	if(StringUtils.isNullOrEmpty(oldPassword)){
    		Utils.toast(mContext, "请输入旧密码！");
    	}else if(StringUtils.isNullOrEmpty(newPassword)){
    		Utils.toast(mContext, "请输入新密码！");
    	}else if(StringUtils.isPwdValid(newPassword)&&newPassword.length()<6){
    		Utils.toast(mContext, "密码太短");
    	}else if(StringUtils.isPwdValid(newPassword)&&newPassword.length()>16){
    		Utils.toast(mContext, "密码太长");
    	}else if(!StringUtils.isPwdValid(newPassword)){
    		Utils.toast(mContext, "请输入正确格式的密码");
    	}else if(StringUtils.isNullOrEmpty(newPasswordRepeat)){
    		Utils.toast(mContext, "请输入确认密码！");
    	}else if(newPassword.equals(newPasswordRepeat)){
    		new ModifyTask().execute((Void[]) null);
    	}else{
    		Utils.toast(mContext, "两次输入的密码不一致，请重新输入！");
    	}
    	
    }

    private void initViews() {
    	btn_modify = (Button) findViewById(R.id.btn_modify);
    	et_old_password = (EditText) findViewById(R.id.et_old_password);
    	et_new_password = (EditText) findViewById(R.id.et_new_password);
    	et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);

	}
	private class ModifyTask extends AsyncTask<Void, Void, List<ModifyPassword>> {
		/**
		 * Starts as an empty list, so if the request throws, doInBackground returns it empty and
		 * onPostExecute shows the network-failure toast.
		 */
		List<ModifyPassword> info=new ArrayList<ModifyPassword>();
		private Dialog mProcessDialog = null;
		@Override
		protected List<ModifyPassword> doInBackground(Void... params) {
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "updatepwd");
				maps.put("Username", userinfo.username);
				// Both passwords go through DES.encodeDES with the same two extra arguments; the
				// username is sent as is.
				maps.put("Password", DES.encodeDES(oldPassword,"XXXXXXXX","XXXXXXXX"));
				maps.put("NewPassword", DES.encodeDES(newPassword,"XXXXXXXX","XXXXXXXX"));
				// The reply is parsed into ModifyPassword items, of which only the first is
				// inspected in onPostExecute.
				info = AgentApi.getListByPullXml(maps, "common", ModifyPassword.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isFinishing())
				mProcessDialog =Utils.showProcessDialog(mContext, "正在提交...");
			// Dismissing the dialog, including by the user, cancels the task, so completion goes
			// to onCancelled rather than the branch below.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							ModifyTask.this.cancel(true);

						}
					});
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected void onPostExecute(List<ModifyPassword> result) {
			super.onPostExecute(result);
			// A cancelled task skips all result handling; the dialog was already dismissed.
			if (!this.isCancelled()) {
				mProcessDialog.dismiss();
				if (result!=null&&result.size()>0) {
					// For "100" nothing further is shown here; any other code shows error_reason
					// from the first item.
					if(!"100".equals(result.get(0).return_result)){
						Utils.toast(mContext, result.get(0).error_reason);
					}
					
				} else {
					// Reached for a null or empty result list.
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}
	}

}
