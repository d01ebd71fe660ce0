/*
 * Lets the agent write a follow-up for a customer and sends it as InsertInsideFollow. save checks
 * the trimmed text and starts FollowTask, which shows a progress dialog, sends the ids from the
 * intent and the signed-in user, and on result "1" returns RESULT_OK with "success" true and
 * finishes. With "isforce" the Back key and the header's left button are both refused, so a saved
 * follow-up is the only way to leave by them.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.CustomerDetailFormalOrReady;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

/**
 * 功能：写客户跟进. Saves a follow-up for the customer "customerID" and its purpose "purposeID"
 * (InsertInsideFollow). "action" "call" marks a follow-up after a phone call, and with "isforce"
 * the screen can't be left before one is saved. A saved follow-up returns "success" true.
 */
public class EB_Sale_FollowCustomerActivity extends BaseActivity {
	/**
	 * Limit on the trimmed text's length in chars.
	 */
	private static final int MAX_INPUT = 200;
	private EditText et_follow_content;
	private boolean isforce;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_follow_customer);
		setTitle("写跟进");
		isforce = getIntent().getBooleanExtra("isforce", false);
		TextView tv_customer_name = (TextView) findViewById(R.id.tv_customer_name);
		et_follow_content = (EditText) findViewById(R.id.et_follow_content);
		CustomerDetailFormalOrReady info = (CustomerDetailFormalOrReady) getIntent().getSerializableExtra("customerinfo");
		// "customerinfo" may be absent; the name line is then blank.
		tv_customer_name.setText(info == null || info.customername == null ? "" : info.customername);
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String content = et_follow_content.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(mContext, "请填写跟进内容");
		} else if (content.length() > MAX_INPUT) {
			Utils.toast(mContext, "跟进内容限制字数为" + MAX_INPUT + "字");
		} else {
			new FollowTask().execute(content);
		}
	}

	@Override
	public void onBackPressed() {
		if (isforce) {
			Utils.toast(mContext, "请先填写跟进");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		onBackPressed();
	}

	class FollowTask extends AsyncTask<String, Void, Result> {
		@Override
		protected void onPreExecute() {
			// Kept in a field so onPostExecute can dismiss it whatever the outcome.
			dialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected Result doInBackground(String... params) {
			Intent it = getIntent();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "InsertInsideFollow");
			map.put("city", mApp.getUserInfo().city);
			map.put("Agentid", mApp.getUserInfo().agentid);
			// The signed-in agent is sent both as the agent and as the operator.
			map.put("operatorID", mApp.getUserInfo().agentid);
			map.put("CustomerID", it.getStringExtra("customerID"));
			map.put("purposeId", it.getStringExtra("purposeID"));
			// Only "action" "call" sends 电话跟进; any other value, or none, sends 其他.
			map.put("followType", "call".equals(it.getStringExtra("action")) ? "电话跟进" : "其他");
			map.put("followContent", params[0]);
			// followID is sent only when the intent carries one; otherwise the key is left out of
			// the request.
			if (it.getStringExtra("followID") != null) {
				map.put("followID", it.getStringExtra("followID"));
			}
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
			} else if ("1".equals(result.result)) {
				// The server's message is shown when it sent one, else a default.
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "保存成功" : result.message);
				setResult(RESULT_OK, new Intent().putExtra("success", true));
				finish();
			} else {
				// On a refusal the screen stays open with the text, so the agent can change it and
				// save again.
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "保存失败" : result.message);
			}
		}
	}
}
