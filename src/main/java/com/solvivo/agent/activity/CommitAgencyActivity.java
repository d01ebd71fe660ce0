/*
 * Collects four fields for a transfer application and validates them in order. Only the first
 * failure is shown as a toast. When all four pass, a CommitTask shows a progress dialog, posts
 * them with the logged-in agent's city, id and user name through AgentApi, and reads back a
 * Result. A result of "1" closes the screen; anything else leaves it open for another try.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solvivo.R;
import com.solvivo.agent.entity.CommitAgentEntity;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

/**
 * 申请代办过户：the agent's application for a transfer on a customer's behalf (name, mobile,
 * district and estate). It is sent as AddTradeAppointment, whose records ApplyRecordActivity lists
 * through GetTradeAppointmentList.
 */
public class CommitAgencyActivity extends BaseActivity {
	private EditText et_username, et_mobile, et_district, et_projname;
	/**
	 * Set in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.commit_agency);
		setTitle("申请代办过户");
		et_username = (EditText) findViewById(R.id.et_username);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_district = (EditText) findViewById(R.id.et_district);
		et_projname = (EditText) findViewById(R.id.et_projname);
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
	}

	private void commit() {
		CommitAgentEntity entity = new CommitAgentEntity();
		// Each field is trimmed first, so input of only spaces counts as empty.
		entity.username = et_username.getText().toString().trim();
		entity.mobile = et_mobile.getText().toString().trim();
		entity.district = et_district.getText().toString().trim();
		entity.projname = et_projname.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(entity.username)) {
			Utils.toast(mContext, "请输入姓名");
		} else if (!entity.mobile.matches("1\\d{10}")) {
			Utils.toast(mContext, "请输入正确的手机号");
		} else if (StringUtils.isNullOrEmpty(entity.district)) {
			Utils.toast(mContext, "请输入意向区域");
		} else if (StringUtils.isNullOrEmpty(entity.projname)) {
			Utils.toast(mContext, "请输入意向楼盘");
		} else {
			new CommitTask().execute(entity);
		}
	}

	class CommitTask extends AsyncTask<CommitAgentEntity, Void, Result> {
		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext, "正在提交...");
		}

		@Override
		protected Result doInBackground(CommitAgentEntity... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddTradeAppointment");
			// sfbusername is the agent's own login name, while username below is the customer
			// typed into the form.
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("sfbusername", mApp.getUserInfo().username);
			map.put("username", params[0].username);
			map.put("mobile", params[0].mobile);
			map.put("district", params[0].district);
			map.put("projname", params[0].projname);
			try {
				return AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				// Any failure, network or parsing, becomes null, which onPostExecute reports as a
				// connection error.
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
				Utils.toast(mContext, "提交成功");
				finish();
			} else {
				// Shows the server's message when there is one, otherwise a generic failure text.
				Utils.toast(mContext, StringUtils.isNullOrEmpty(result.message) ? "提交失败" : result.message);
			}
		}
	}
}
