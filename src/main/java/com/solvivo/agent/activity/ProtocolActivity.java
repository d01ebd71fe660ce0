/*
 * Dialog-style screen that shows an agreement title and text from the "title" and "content" intent
 * extras and sends the user's acceptance to the server. OK starts the submission only after the
 * user has ticked the checkbox row. Back presses are swallowed and outside touches do not close
 * the screen, so it finishes only after a successful submission. MyAsyncTask shows a progress
 * dialog, sends the request in the background and then either finishes the screen or shows an
 * error. The activity registers itself with AgentApp in onResume and removes itself in onDestroy.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.CodeResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;

public class ProtocolActivity extends Activity implements View.OnClickListener {

	private Button btn_ok;
	private CheckBox cb_protocol;
	private TextView tv_title, tv_protocol_content;
	private LinearLayout ll_check;
	private Dialog dialog;
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the dialog-style window open when the user touches outside it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_protocol);
		initViews();
		initData();
		registerLisener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AgentApp mApp = AgentApp.getSelf();
		if(mApp != null){
			// Registers on every resume; onDestroy removes the entry with pull.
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
		mContext = ProtocolActivity.this;
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_protocol_content.setText(getIntent().getStringExtra("content"));
		// Starts unticked, so onClick ignores OK until the row is tapped.
		cb_protocol.setChecked(false);
	}

	private void registerLisener() {
		btn_ok.setOnClickListener(this);
		ll_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the row flips the tick and, in the same step, sets the checkbox
				// drawable, whether OK can be clicked and its text colour, keeping all three in
				// step.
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
			// Checks the box state again, so OK does nothing while unticked even if it is
			// clickable.
			if (cb_protocol.isChecked()) {
				new MyAsyncTask().execute();
			}
			break;
		}
	}

	class MyAsyncTask extends AsyncTask<Void, Void, CodeResult> {

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown only while the activity is alive; otherwise dialog
			// stays null and onPostExecute skips dismissing it.
			if (!ProtocolActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected CodeResult doInBackground(Void... params) {
			CodeResult submitProtocolInfo = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "AgreeSupplementary");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				map.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				// Gives null on any exception, which onPostExecute reports as a network failure.
				submitProtocolInfo = AgentApi.getBeanByPullXml(map, CodeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return submitProtocolInfo;
		}

		@Override
		protected void onPostExecute(CodeResult result) {
			super.onPostExecute(result);
			// Removes the dismiss listener before closing the dialog, then clears the field so the
			// next submission creates a new dialog.
			if (dialog != null && dialog.isShowing() && !ProtocolActivity.this.isFinishing()) {
				try {
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// On "1" the screen closes. Another value shows the server's message, and null shows a
			// generic network error. In both failure cases the screen stays open so the user can
			// press OK again.
			if (result != null && "1".equals(result.result)) {
				ProtocolActivity.this.finish();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toast(mContext, "网络连接失败！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key without calling super, so back never closes the agreement.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checks for a null application instance, as onResume does before push.
		if(AgentApp.getSelf() != null){
			AgentApp.getSelf().pull(this);
		}
	}
}
