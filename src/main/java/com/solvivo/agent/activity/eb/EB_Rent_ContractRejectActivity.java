/*
 * Collects a free-text reason for rejecting a rental contract and submits it to the agent API with
 * isPass set to "0". The contract is identified by the "tradeId" intent extra. onCreate binds the
 * views, attaches a watcher that shows how many of 200 characters remain, and wires the confirm
 * button. A click copies the text into the shared reason field and starts a ContractRejectTask,
 * which reads reason and tradeId off the UI thread. A result code of "1" returns RESULT_OK and
 * finishes; any other outcome shows a toast and keeps the screen open.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

public class EB_Rent_ContractRejectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate and sent as the "tradeId" parameter; it is null when the caller
	 * supplied no such extra.
	 */
	private String tradeId;
	private TextView refuse_tv_remain;
	private EditText et_reject;
	/**
	 * Returned with RESULT_OK on success; nothing ever adds extras to it, so the caller only
	 * learns that the rejection succeeded.
	 */
	Intent intent = new Intent();
	private Dialog mProcessDialog;
	/**
	 * Kept so that a repeated click can cancel a submission that is still running before a new one
	 * starts.
	 */
	private ContractRejectTask contractRejectTask;
	/**
	 * Written on the UI thread in the click handler before execute, then read in doInBackground.
	 */
	private String reason;
	private Button btn_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_reject);
		setTitle("驳回原因");
		tradeId = getIntent().getStringExtra("tradeId");
		initViews();
		initData();
		registerListeners();
	}

	private void registerListeners() {
		btn_confirm.setOnClickListener(clickListener);
	}
	TextWatcher rejectTextWatcher = new TextWatcher(){
		String textBeforeChanged = "";
		String textAfterChanged = "";
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			textBeforeChanged = s.toString();
		}
		
		public void afterTextChanged(Editable s)
		{
			textAfterChanged = s.toString();
			// The count comes from the field's current length, so 15 typed characters show 185
			// remaining.
			refuse_tv_remain.setText("还可输入"+ (200 - et_reject.getText().length()) +"字");

		}
	};
	
	private void initViews() {
		et_reject = (EditText) findViewById(R.id.et_reject);
		refuse_tv_remain = (TextView) findViewById(R.id.refuse_tv_remain);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		et_reject.addTextChangedListener(rejectTextWatcher);
	}

	private void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			reason = et_reject.getText().toString();
				// Only a reason that passes the null-or-empty check starts a request; otherwise a
				// toast asks for input first.
				if (!StringUtils.isNullOrEmpty(reason)) {
					if(contractRejectTask != null && contractRejectTask.getStatus() == AsyncTask.Status.RUNNING){
						// cancel(true) interrupts the old task, and AsyncTask then calls
						// onCancelled instead of onPostExecute, so only the new task reports a
						// result.
						contractRejectTask.cancel(true);
					}
					contractRejectTask = new ContractRejectTask();
					contractRejectTask.execute();
				} else {
					Utils.toast(mContext, "请优先输入驳回原因");
				}
		}
	};
	
	private class ContractRejectTask extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is already finishing, because its window may be
			// gone.
			if(!isFinishing())
			mProcessDialog = Utils.showProcessDialog(mContext, "正在保存...");
		}

		@Override
		protected Result doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "AduitRentContract");
			maps.put("City", mApp.getUserInfo().city);
			maps.put("AgentID", mApp.getUserInfo().agentid);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			maps.put("tradeId", tradeId);
			maps.put("isPass", "0");
			maps.put("rejectReason", reason);
			Result result = null;
			// Any exception leaves result null, and onPostExecute reports a null result as a
			// network error toast.
			try {
				result = AgentApi.getBeanByPullXml(maps, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if(result!=null){
				// Only "1" counts as success; any other code shows the server's message and keeps
				// the screen open for another try.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}
	
}
