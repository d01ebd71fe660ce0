/*
 * Lets the user enter a phone number, sends it to the server in a background task, and reports the
 * outcome to the calling screen through the result code. The "from" extra chooses the mode. With
 * "0" it is a first-time setup: leaving returns result 200, and a successful save finishes with
 * RESULT_OK. Any other value prefills the current number and stays open after saving, setting
 * isChanged so that a later exit returns RESULT_OK. The header back button and the hardware back
 * key apply the same exit rule.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.AddDeptEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置手机号码
 */
public class SetPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rlBack;
	private TextView tvTitle;
	private EditText etPhoneNum;
	private Button btSavePhoneNum;

	private String from;
	private String phoneNumber;
	private boolean isChanged;//标记修改电话之后，退出时的处理

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_phonenum);
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		from = getIntent().getStringExtra("from");
		phoneNumber = getIntent().getStringExtra("phonenum");
		isChanged = false;
	}

	private void initView() {
		rlBack = ((RelativeLayout) findViewById(R.id.rl_back));
		tvTitle = ((TextView) findViewById(R.id.tv_title));
		etPhoneNum = ((EditText) findViewById(R.id.et_phonenumber));
		btSavePhoneNum = ((Button) findViewById(R.id.bt_save_phonenum));
		// Setup mode leaves the field empty, while edit mode prefills the passed number and uses
		// narrower button padding.
		if ("0".equals(from)) {
			tvTitle.setText("请先设置您的手机号");
			btSavePhoneNum.setText("保存并进入天下潜客");
			btSavePhoneNum.setPadding(Utils.dip2px(15), 0, Utils.dip2px(15), 0);
		} else {
			if (!StringUtils.isNullOrEmpty(phoneNumber)) {
				etPhoneNum.setText(phoneNumber);
				// Placing the selection at the text length puts the cursor after the last digit,
				// ready for editing.
				etPhoneNum.setSelection(phoneNumber.length());
			}
			tvTitle.setText("修改您的手机号");
			btSavePhoneNum.setText("保存");
			btSavePhoneNum.setPadding(Utils.dip2px(50), 0, Utils.dip2px(50), 0);
		}
	}

	private void registerListener() {
		rlBack.setOnClickListener(mOnclick);
		btSavePhoneNum.setOnClickListener(mOnclick);
	}

	View.OnClickListener mOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_back:
					// Setup mode returns 200 on every exit. Edit mode sets RESULT_OK only after a
					// successful save and otherwise leaves the default result.
					if ("0".equals(from)) {
						setResult(200);
					} else {
						if (isChanged) {
							setResult(RESULT_OK);
						}
					}
					finish();
					break;
				case R.id.bt_save_phonenum:
					checkPhoneNumber();
					break;
				default:
					break;
			}
		}
	};

	private void checkPhoneNumber() {
		// Only emptiness is checked. The accepted text is stored in phoneNumber, which the
		// background task reads when it builds its request.
		if (StringUtils.isNullOrEmpty(etPhoneNum.getText().toString())) {
			Utils.toast(mContext, "请输入手机号");
			return;
		} else {
			phoneNumber = etPhoneNum.getText().toString();
			new SetPhoneNumberTask().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("0".equals(from)) {
				setResult(200);
			} else {
				if (isChanged) {
					setResult(RESULT_OK);
				}
			}
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * onPreExecute shows the progress dialog, doInBackground posts the number and parses the
	 * reply, and onPostExecute handles the reply on the UI thread.
	 */
	private class SetPhoneNumberTask extends AsyncTask<Void, Void, AddDeptEntity> {
		private Dialog mProcessDialog;

		@Override
		protected AddDeptEntity doInBackground(Void... params) {
			// Any exception during the request or parsing leaves result null, which onPostExecute
			// reports as a connection failure.
			AddDeptEntity result = null;
			try {
				Map<String, String> condition = new HashMap<String, String>();
				// The request names the server message, identifies the contact by the logged-in
				// user's id, and carries the new number.
				condition.put("messagename", "jjy_UpdateContactTelephoneJSON");
				condition.put("ContactID", mApp.getUserInfo().userid);
				condition.put("ContactTelePhone", phoneNumber);
				String json = AgentApi.getString(condition);
				Gson gson = new Gson();
				result = gson.fromJson(json, AddDeptEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AddDeptEntity result) {
			// Dismissing the dialog cancels the task through its dismiss listener, so once the
			// user closes the dialog the reply is ignored.
			if (!isCancelled()) {
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
					// Code "100" is treated as success. Setup mode then closes with RESULT_OK,
					// while edit mode stays open and only records the change.
					if ("100".equals(result.code)) {
						if ("0".equals(from)) {
							setResult(RESULT_OK);
							finish();
						} else {
							isChanged = true;
						}
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the activity is finishing no dialog is created, and mProcessDialog stays null,
			// so the listener below is only set on a created dialog.
			if (!SetPhoneNumberActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			if (mProcessDialog != null) mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}
}
