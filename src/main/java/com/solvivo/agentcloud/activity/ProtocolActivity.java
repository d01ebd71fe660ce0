/*
 * Shows an agreement whose title and text come from the launching intent, and keeps the screen
 * open until the user ticks the agreement and confirms. Tapping the check row toggles the
 * checkbox, its background and whether the confirm button responds. Confirm starts a background
 * task that sends the current user's city, agent id and verify code as an "AgreeSupplementary"
 * message, with a progress dialog shown meanwhile. The screen closes only when the reply's result
 * is "1"; otherwise it toasts the server message or a network-failure text. The activity registers
 * itself with the app on resume and removes itself on destroy.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CodeResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ProtocolActivity extends Activity implements OnClickListener {
	private TextView tv_title, tv_protocol_content;
	private CheckBox cb_protocol;
	private Button btn_ok;
	private LinearLayout ll_check;
	private Dialog dialog;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together with the back-key override, this leaves a successful submission as the way out.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_protocol);
		initViews();
		initData();
		registerLisener();
	}

	/**
	 * Pushes itself to the app on every resume; onDestroy pulls it back out.
	 */
	protected void onResume() {
		super.onResume();
		AgentApp mApp = AgentApp.getSelf();
		if (mApp != null) {
			AgentApp.getSelf().push(this);
		}
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_protocol_content = (TextView) findViewById(R.id.tv_protocol_content);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
	}

	private void initData() {
		mContext = this;
		// A missing "title" or "content" extra gives null text.
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_protocol_content.setText(getIntent().getStringExtra("content"));
		cb_protocol.setChecked(false);
	}

	private void registerLisener() {
		btn_ok.setOnClickListener(this);
		// The whole row toggles the checkbox, keeping its state, background and the button's
		// clickability in step.
		ll_check.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (cb_protocol.isChecked()) {
					cb_protocol.setChecked(false);
					cb_protocol.setBackgroundResource(R.drawable.all_unchecked);
					btn_ok.setClickable(false);
					btn_ok.setTextColor(Color.parseColor("#85757575"));
				} else {
					cb_protocol.setChecked(true);
					cb_protocol.setBackgroundResource(R.drawable.all_checked);
					btn_ok.setClickable(true);
					btn_ok.setTextColor(Color.parseColor("#228ce2"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Guards against submitting without agreement even if the button gets a click.
			if (cb_protocol.isChecked()) {
				new MyAsyncTask().execute();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the user cannot leave without agreeing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AgentApp.getSelf() != null) {
			AgentApp.getSelf().pull(this);
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, CodeResult> {

		@Override
		protected void onPreExecute() {
			// Skips the dialog when the window is being torn down.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected CodeResult doInBackground(Void... params) {
			// Stays null if any step throws, such as missing user info, and onPostExecute then
			// reports a network failure.
			CodeResult mcar = null;
			try {
				Map<String, String> mp = new HashMap<String, String>();
				mp.put("messagename", "AgreeSupplementary");
				mp.put("city", AgentApp.getSelf().getUserInfo().city);
				mp.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				mp.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				mcar = AgentApi.getBeanByPullXml(mp, CodeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mcar;
		}

		@Override
		protected void onPostExecute(CodeResult result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing() && !isFinishing()) {
				try {
					// Clears the dismiss listener first so dismissing triggers no callback.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only "1" counts as success; a reply of "0" with a message toasts that message and
			// keeps the screen open.
			if (result != null && "1".equals(result.result)) {
				finish();
			} else {
				if (result != null) {
					Utils.toast(mContext, result.message);
				} else {
					Utils.toast(mContext, "网络连接失败！");
				}
			}
		}
	}
}
