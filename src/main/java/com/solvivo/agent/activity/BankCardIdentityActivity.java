/*
 * Collects a bank card number for the signed-in agent and submits it to the server. The holder
 * name is taken from the stored UserInfo. The submit button checks the number and runs
 * SubmitBankCardMsgTask, which sends a BingBankCard message with the agent's id, city, verifycode,
 * card number and name through AgentApi and parses an Attest reply. A result of "1" opens a
 * confirmation dialog that sets result code 301 and closes the page; other replies show a toast.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Attest;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡
 * 
 */
public class BankCardIdentityActivity extends BaseActivity {

	private TextView tvBankCardName;
	private EditText etBankCardNumber;
	private Button btSubmitBankCardMsg;
	private UserInfo userinfo;
	/**
	 * bankCardName comes from userinfo.agentname and is only displayed; bankCardNumber is captured
	 * in submit for use on the background thread.
	 */
	private String bankCardNumber, bankCardName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_bankcard_identity);
		setTitle("银行卡认证");
		// initData must come before initViews, because initViews writes bankCardName into its
		// TextView.
		initData();
		initViews();

		registerListener();
	}

	private void initData() {
		userinfo = mApp.getUserInfo();
		bankCardName = userinfo.agentname;
	}

	private void registerListener() {
		btSubmitBankCardMsg.setOnClickListener(onClicker);
	}

	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_submit_bankcardmsg:
				submit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-银行卡认证页", "点击", "提交");
	}

	/**
	 * If the number field holds non-blank text, exit() asks for confirmation before leaving;
	 * otherwise the page finishes at once.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		String etBankNumber = etBankCardNumber.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(etBankNumber)) {
			exit();
		} else {
			finish();
		}
	}

	public void exit() {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("您输入的内容还没有提交，是否离开?").setPositiveButton("离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void submit() {
		// The number is read and trimmed on the UI thread, so doInBackground works on a fixed
		// value. Blank input only shows a toast.
		bankCardNumber = etBankCardNumber.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(bankCardNumber)) {
			Utils.toast(mContext, "请输入银行卡号");
			return;
		} else {
			new SubmitBankCardMsgTask().execute();
		}
	}

	private void showDialog() {
		new AlertDialog.Builder(mContext)
				.setMessage("已提交房天下审核，将在1~2个工作日完成。请您关注审核结果。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 301 tells the calling screen that the bank card was accepted for review.
						setResult(301);
						finish();
					}
				}).show();
	}

	/**
	 * 提交银行卡信息
	 */
	class SubmitBankCardMsgTask extends AsyncTask<Void, Void, Attest> {
		private Dialog mProcessDialog;

		@Override
		protected Attest doInBackground(Void... params) {
			// Any exception while building or sending the request leaves this null, which
			// onPostExecute reports as a network failure.
			Attest bankInfoAttest = null;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("messagename", "BingBankCard");
				param.put("agentid", userinfo.agentid);
				param.put("city", userinfo.city);
				param.put("verifycode", userinfo.verifycode);
				param.put("cardnum", bankCardNumber);
				param.put("agentname", bankCardName);
				bankInfoAttest = AgentApi.getBeanByPullXml(param, Attest.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bankInfoAttest;
		}

		@Override
		protected void onPostExecute(Attest result) {
			// A cancelled task skips all UI work. Dismissing the progress dialog here also runs
			// its dismiss listener, which calls cancel on the task that has already finished.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					if ("1".equals(result.result)) {
						showDialog();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			// Dismissing the dialog by any means cancels the task; onCancelled then dismisses the
			// dialog a second time.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitBankCardMsgTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	private void initViews() {
		tvBankCardName = (TextView) findViewById(R.id.tv_bankcard_name);
		tvBankCardName.setText(bankCardName);
		etBankCardNumber = (EditText) findViewById(R.id.et_bankcard_number);
		btSubmitBankCardMsg = (Button) findViewById(R.id.bt_submit_bankcardmsg);
	}

	/**
	 * Case-sensitive check. It returns true for null, for any string containing "images", and for
	 * strings ending in .jpg, .png, .gif or .jpeg. For example, "a.png" gives true and "a.PNG"
	 * gives false.
	 */
	public static boolean isImage(String str) {
		if (str == null) {
			return true;
		} else if (str.indexOf("images") >= 0) {
			return true;
		} else if (str.endsWith(".jpg") || str.endsWith(".png") || str.endsWith(".gif") || str.endsWith(".jpeg")) {
			return true;
		}
		return false;
	}
}
