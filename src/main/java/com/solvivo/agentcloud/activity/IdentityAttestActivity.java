/*
 * Lets the user switch the account identity between the two choices shown, 0 for the agent option
 * and 1 for the consultant option, and submit the change to the server. onCreate reads the stored
 * UserInfo, highlights its current identity and makes this activity the click listener. Each tap
 * on a row updates the highlight and the pending code and codeStr pair. Submit runs
 * IdentityAttestAsy, which posts the code and, on success, writes codeStr back into the shared
 * UserInfo held by mApp. The header back action compares the entry identity with codeStr to decide
 * whether to ask before leaving.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Attest;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改账号身份
 */
public class IdentityAttestActivity extends BaseActivity{
	private ImageView iv_choose_agent;
	private RelativeLayout rl__choose_agent;
	private ImageView iv_choose_consultant;
	private RelativeLayout rl__choose_consultant;
	private Button bt_submit;
	private UserInfo userInfo;
	/**
	 * Identity captured on entry and never reassigned here, so the back handler can tell whether
	 * the selection differs from it.
	 */
	private String identity;
	/**
	 * Numeric code sent as useridentity; kept in step with codeStr by onCreate and by every row
	 * click.
	 */
	private int code;
	/**
	 * Pending selection as "0" or "1"; starts equal to identity, so leaving without a tap needs no
	 * confirmation.
	 */
	private String codeStr;
	private LinearLayout ll_agent_illustrate,ll_consultant_illustrate;
	private TextView tv_consultant, tv_agent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_identity_attest);
		setTitle("账号身份");
		initView();
		userInfo = mApp.getUserInfo();
		identity = userInfo.useridentity;
		codeStr = userInfo.useridentity;
		// 提交的身份码与当前身份保持一致
		code = "1".equals(codeStr) ? 1 : 0;
		if (userInfo != null) {
			initData(userInfo);
		}
		// Views must already be bound by initView, because the rows and button get this activity
		// as their listener.
		registerListener();
	}
	
	private void initView() {
		rl__choose_agent = (RelativeLayout)findViewById(R.id.rl__choose_agent);
		tv_agent = (TextView)findViewById(R.id.tv_agent);
		iv_choose_agent = (ImageView)findViewById(R.id.iv_choose_agent);
		ll_agent_illustrate = (LinearLayout)findViewById(R.id.ll_agent_illustrate);
		
		rl__choose_consultant = (RelativeLayout)findViewById(R.id.rl__choose_consultant);
		tv_consultant = (TextView)findViewById(R.id.tv_consultant);
		iv_choose_consultant = (ImageView)findViewById(R.id.iv_choose_consultant);
		ll_consultant_illustrate = (LinearLayout)findViewById(R.id.ll_consultant_illustrate);
		
		bt_submit = (Button)findViewById(R.id.bt_submit);
	}
	
	private void registerListener() {
		rl__choose_agent.setOnClickListener(this);
		rl__choose_consultant.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Selecting a row and then re-selecting the original one makes codeStr equal identity
		// again, so the user leaves without a prompt. For example, entering with "0", tapping
		// consultant and then agent finishes directly.
		if(identity != null && !identity.equals(codeStr)){
			exit();
		}else{
			finish();
		}
	}
	
	/**
	 * Any value other than "0" or "1" matches neither branch and leaves the layout's default
	 * state.
	 */
	private void initData(UserInfo userInfo) {
		if ("0".equals(userInfo.useridentity)) {
			iv_choose_consultant.setVisibility(View.GONE);
			tv_consultant.setTextColor(Color.parseColor("#212121"));
			ll_consultant_illustrate.setVisibility(View.GONE);
			iv_choose_agent.setVisibility(View.VISIBLE);
			tv_agent.setTextColor(Color.parseColor("#228ce2"));
			ll_agent_illustrate.setVisibility(View.GONE);
		} else if ("1".equals(userInfo.useridentity)) {
			iv_choose_agent.setVisibility(View.GONE);
			tv_agent.setTextColor(Color.parseColor("#212121"));
			ll_agent_illustrate.setVisibility(View.GONE);
			iv_choose_consultant.setVisibility(View.VISIBLE);
			tv_consultant.setTextColor(Color.parseColor("#228ce2"));
			ll_consultant_illustrate.setVisibility(View.GONE);
		}
	}

	/**
	 * When the tapped row is the unselected one, the other row's check is hidden and its text is
	 * reset to the default colour. Tapping the row that is already checked only re-applies its
	 * highlight.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_submit: //提交身份修改
			new IdentityAttestAsy().execute();
			break;
		case R.id.rl__choose_agent: //选择个人经纪人
			if(iv_choose_consultant.getVisibility()==View.VISIBLE){
				iv_choose_consultant.setVisibility(View.GONE);
				tv_consultant.setTextColor(Color.parseColor("#212121"));
				ll_consultant_illustrate.setVisibility(View.GONE);
				iv_choose_agent.setVisibility(View.VISIBLE);
				tv_agent.setTextColor(Color.parseColor("#228ce2"));
				ll_agent_illustrate.setVisibility(View.GONE);
			}else{
				iv_choose_agent.setVisibility(View.VISIBLE);
				tv_agent.setTextColor(Color.parseColor("#228ce2"));
				ll_agent_illustrate.setVisibility(View.GONE);
			}
			// The code is set on every tap, even when the row was already chosen.
			code = 0;
			codeStr = "0";
			break;
		case R.id.rl__choose_consultant: //选择置业顾问的
			if(iv_choose_agent.getVisibility()==View.VISIBLE){
				iv_choose_agent.setVisibility(View.GONE);
				tv_agent.setTextColor(Color.parseColor("#212121"));
				ll_agent_illustrate.setVisibility(View.GONE);
				iv_choose_consultant.setVisibility(View.VISIBLE);
				tv_consultant.setTextColor(Color.parseColor("#228ce2"));
				ll_consultant_illustrate.setVisibility(View.GONE);
			}else{
				iv_choose_consultant.setVisibility(View.VISIBLE);
				tv_consultant.setTextColor(Color.parseColor("#228ce2"));
				ll_consultant_illustrate.setVisibility(View.GONE);
			}
			code = 1;
			codeStr = "1";
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by the leave confirmation built in exit() and the progress dialog shown by
	 * IdentityAttestAsy.
	 */
	private Dialog dialog;
	public void exit(){
		dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您修改身份后还没有提交，是否离开?")
		.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 *修改用户身份
	 */
	private class IdentityAttestAsy extends AsyncTask<Void, Void, Attest> {
		/**
		 * Set only by the progress dialog's cancel listener; once set, the result is ignored and
		 * the activity stays open.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new progress dialog is created only when no dialog is currently showing.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(IdentityAttestActivity.this, "正在修改用户身份......");
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						dialog.dismiss();
					}
				});
			}
		}

		@Override
		protected Attest doInBackground(Void... params) {
			Attest attest = null;
			// Checked once before the request; cancelling while the request runs does not stop it,
			// and onPostExecute then discards the result.
			if (!isCancel) {
				try {
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("agentid", mApp.getUserInfo().agentid);
					paramsMap.put("city", mApp.getUserInfo().city);
					// Sends "0" or "1" from the current selection; the other fields come from the
					// user record held by mApp.
					paramsMap.put("useridentity", "" +code);
					paramsMap.put("verifycode", mApp.getUserInfo().verifycode);
					paramsMap.put("messagename", "XfbModifyUserIdentity");
					// Any exception is caught and only printed, leaving attest null, which
					// onPostExecute reports as a network error.
					attest = (Attest) AgentApi.getBeanByPullXml(paramsMap, Attest.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return attest;
		}

		@Override
		protected void onPostExecute(Attest result) {
			super.onPostExecute(result);
			if (!isCancel) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (result != null) {
					// A result of "1" counts as success; any other value shows the server's
					// message and keeps the screen open.
					if (result.result.equals("1")) {
						// Writes codeStr, not code, into the stored record and saves it through
						// mApp before closing.
						userInfo.useridentity = codeStr;
						mApp.setUserInfo(userInfo);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接错误，请检查您的网络");
				}
			}
		}
	}
}
