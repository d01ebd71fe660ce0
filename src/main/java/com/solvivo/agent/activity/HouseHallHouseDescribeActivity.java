/*
 * Lets an agent write a text description for one house and submit it to the server. On start,
 * GetHouseEvaluationTask fetches the agent's earlier description and pre-fills the edit box.
 * Pressing the header's right button validates the text and runs DescribeTask, which posts it.
 * Both tasks share the single progress dialog field, which onDestroy dismisses. On a successful
 * save the activity returns RESULT_OK with a "success" extra and finishes.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

/**
 * 搜房帮 抢房源中写房源描述页面
 */
public class HouseHallHouseDescribeActivity extends BaseActivity {
	private Activity activity = this;
	private LinearLayout ll_describe;
	private EditText et_describe;
	/**
	 * describe is captured by checkInput and read by DescribeTask, so validation must run before
	 * the save task; commenttoast only supplies the edit box hint.
	 */
	private String houseid, describe, commenttoast;
	private Dialog dialog;
	/**
	 * Read from the "hallpush" extra; it selects the Source value sent with the save request.
	 */
	private boolean isHallPush = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.househall_house_describe);
		setTitle("写房源描述");
		initView();
		initData();
		getData();
	}

	private void initView() {
		setRight1("完成");
		ll_describe = (LinearLayout) findViewById(R.id.ll_describe);
		et_describe = (EditText) findViewById(R.id.et_describe);
		ll_describe.setVisibility(View.VISIBLE);
	}

	private void initData() {
		isHallPush = getIntent().getBooleanExtra("hallpush",false);
		houseid = activity.getIntent().getStringExtra("houseId");
		commenttoast = activity.getIntent().getStringExtra("commenttoast");
		if (!StringUtils.isNullOrEmpty(commenttoast)) {
			et_describe.setHint(commenttoast);
		}
	}

	private void getData() {
		new GetHouseEvaluationTask().execute();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-抢房源-房源描述页", "点击", "完成", 1);
		// Empty input stops here with a toast and focus on the field, and no request is sent.
		if (checkInput()) {
			saveFollow();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private boolean checkInput() {
		describe = et_describe.getText().toString();
		if (StringUtils.isNullOrEmpty(describe)) {
			Utils.toast(mContext, "请输入描述内容");
			et_describe.requestFocus();
			return false;
		}
		return true;
	}

	private void saveFollow() {
		new DescribeTask().execute();
	}

	/**
	 * 获取上次填写的房源描述
	 */
	private class GetHouseEvaluationTask extends AsyncTask<Void, Void, QueryResult<InternalFollow>> {

		@Override
		protected void onPreExecute() {
			// Clears any dialog still showing; a new one is created only when none has been
			// assigned yet, which is the case on the first load.
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
				dialog.dismiss();
			}
			if (dialog == null && !isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取上次房源描述内容.......");
		}

		@Override
		protected QueryResult<InternalFollow> doInBackground(Void... params) {
			QueryResult<InternalFollow> houseInfo = null;
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "GetHouseEvaluation");
			params1.put("houseId", houseid);
			params1.put("agentInf", mApp.getUserInfo().agentid);
			params1.put("city", mApp.getUserInfo().city);
			try {
				houseInfo = AgentApi.getQueryResultByPullXml(params1, "houseevaluationdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return houseInfo;
		}

		@Override
		protected void onPostExecute(final QueryResult<InternalFollow> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Pre-fill happens only on a result code of "1" with at least one item; the first
			// item's content is used and the cursor is moved to its end. Any failure leaves the
			// box as it was without a message.
			if (result != null && "1".equals(result.result)) {
				try {
					if (result.getList().size() > 0) {
						et_describe.setText(result.getList().get(0).content);
						et_describe.setSelection(et_describe.length());
					}
				} catch (Exception e) {
				}
			}
		}
	}

	class DescribeTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a connection only a toast is shown in place of the dialog; the task itself
			// still runs.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing())
					dialog = Utils.showProcessDialog(mContext, "正在保存...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			ResultMessage resultMessage = null;
			HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("messagename", "MakeComment");
			params1.put("city", mApp.getUserInfo().city);
			params1.put("BrokerId", mApp.getUserInfo().agentid);
			params1.put("BrokerName", mApp.getUserInfo().agentname);
			params1.put("HouseId", houseid);
			params1.put("Content", describe);
			// Source is "6" when the activity was opened with the hallpush flag, otherwise "2".
			if(isHallPush){
				params1.put("Source","6");
			}else{
				params1.put("Source","2");
			}
			try {
				// Exceptions are swallowed, so any failure returns null and ends in the generic
				// network-failure toast.
				resultMessage = AgentApi.getBeanByPullXml(params1, ResultMessage.class);
			} catch (Exception e) {
			}
			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Result "1" means saved: the server message is shown and the caller receives
			// RESULT_OK with success=true. Any other non-null result only shows the server message
			// and keeps the page open.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(activity, result.message, 0);
				Intent intent = new Intent();
				intent.putExtra("success", true);
				setResult(RESULT_OK, intent);
				activity.finish();
			} else if (result != null) {
				Utils.toast(activity, result.message, 0);
			} else {
				Utils.toastFailNet(mContext);
			}

		}
	}
}
