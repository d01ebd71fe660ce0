/*
 * Collects a rejection reason for one contract and submits it. onCreate reads the "contractId"
 * extra and wires the views. The save button copies the text into remark and, if it is non-empty,
 * checkContract shows a progress dialog and starts CheckContractTask. The task sends an
 * AuditContract request with OptType "3", the remark, and the user's city, agent id and verify
 * code; on success it toasts the server message, sets RESULT_OK and finishes. Leaving through the
 * header handler or the back key toasts a failure message instead.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import solrinor.app.xfb.fenbao.Utils;

public class EB_Rent_SFContractRefuseReasonActivity extends BaseActivity
		implements View.OnClickListener {
	private EditText editRefuse;
	private Button btSave;
	private TextView tvRemain;
	private RelativeLayout layout;
	private String contractId, remark;
	private Dialog dialog;
	private CheckContractTask checkContractTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sf_contract_refuse_reason);
		setTitle("驳回原因");
		contractId = getIntent().getStringExtra("contractId");
		initView();
		setListener();
	}

	public void initView() {
		editRefuse = (EditText) findViewById(R.id.refuse_edit);
		btSave = (Button) findViewById(R.id.refuse_bt_save);
		tvRemain = (TextView) findViewById(R.id.refuse_tv_remain);
		layout = (RelativeLayout) findViewById(R.id.refuse_layout);
		// Counts down from 200 as the text grows, so 35 typed characters show 165; the label is
		// only refreshed after the first edit.
		editRefuse.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tvRemain.setText("还可输入"
						+ (200 - editRefuse.getText().length()) + "字");
			}
		});

	}

	public void setListener() {
		btSave.setOnClickListener(Listener);
		layout.setOnClickListener(Listener);
	}

	View.OnClickListener Listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.refuse_layout:
				// Tapping the surrounding layout asks for the soft keyboard on the edit field
				// after a 500 ms delay, run on the Timer's own thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) editRefuse
								.getContext().getSystemService(
										mContext.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editRefuse, 0);
					}
				}, 500);
				break;
			case R.id.refuse_bt_save:
				// Stored on the activity because the background task reads it when building the
				// request.
				remark = editRefuse.getText().toString();
				if (!StringUtils.isNullOrEmpty(remark)) {
					checkContract();
				} else {
					Utils.toast(mContext, "驳回原因不能为空");
				}
				break;
			}
		}

	};

	public void checkContract() {
		// The dialog is created before the task starts, and both result branches of onPostExecute
		// dismiss it; onDestroy dismisses it if the activity goes away first.
		dialog = com.solvivo.agent.fenbao.Utils.showProcessDialog(mContext);
		if (checkContractTask != null
				&& checkContractTask.getStatus() == AsyncTask.Status.RUNNING) {
			checkContractTask.cancel(true);
		}
		checkContractTask = new CheckContractTask();
		checkContractTask.execute();
	}

	private class CheckContractTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AuditContract");
			map.put("contractId", contractId);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("city", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			// "3" is the same opttype value that the progress list draws in red and pairs with a
			// remark.
			map.put("OptType", "3");
			map.put("Remark", remark);

			ResultMsg result = null;
			try {
				// A thrown exception leaves result null, which onPostExecute treats as a network
				// failure.
				result = AgentApi.getBeanByPullXml(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (result != null) {
				dialog.dismiss();
				UtilsLog.e("result", result + "");
				if ("1".equals(result.result)) {
					com.solvivo.agent.fenbao.Utils.toast(mContext,
							result.message);
					// RESULT_OK tells the caller that the rejection was accepted; the other exits
					// in this class finish without setting it.
					setResult(RESULT_OK);
					finish();
				} else {
					com.solvivo.agent.fenbao.Utils.toast(mContext,
							result.message);
				}
			} else {
				dialog.dismiss();
				com.solvivo.agent.fenbao.Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Utils.toast(mContext, "驳回失败");
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.toast(mContext, "驳回失败");
		}
		return super.onKeyDown(keyCode, event);
	}

}
