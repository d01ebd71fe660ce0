/*
 * Shows an agreement screen whose title and text come from the launching intent's "title" and
 * "content" extras, and submits the user's acceptance to the server. Tapping the check row toggles
 * the checkbox and makes the OK button clickable. OK starts a background request that sends the
 * user's city, agent id and verify code. The screen closes only when the server answers with
 * result "1"; otherwise it shows a toast. The activity registers itself with AgentApp on resume
 * and unregisters on destroy.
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
import android.view.View.OnClickListener;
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

/**
 *发布房源协议页面
*/
public class PublishHouseProtocolActivity extends Activity implements OnClickListener {
	Context mContext;
	private TextView tv_title;
	private TextView tv_protocol_content;
	private CheckBox cb_protocol;
	private Button btn_ok;
	private Dialog dialog;
	private LinearLayout ll_check;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Outside touches are ignored here, and onKeyDown swallows Back, so a successful
		// submission is the only exit this class provides.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_protocol);
		initViews();
		initData();
		registerLisener();
	
	}

	protected void onResume() {
		super.onResume();
		AgentApp mApp = (AgentApp) AgentApp.getSelf();
		if (mApp != null)
			AgentApp.getSelf().push(this);
	}

	/*
	 * 初始化view
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_protocol_content = (TextView) findViewById(R.id.tv_protocol_content);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_check=(LinearLayout) findViewById(R.id.ll_check);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		mContext = this;
		tv_title.setText(this.getIntent().getStringExtra("title"));
		tv_protocol_content.setText(this.getIntent().getStringExtra("content"));
		// The checkbox is unchecked at start, so onClick ignores OK until the row has been tapped.
		cb_protocol.setChecked(false);//默认未选中
		
	}
	/**
	 * 设置监听
	 */
	private void registerLisener() {
		btn_ok.setOnClickListener(this);
		ll_check.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row flips the checkbox by hand and keeps OK in step with it: unchecked makes
				// OK unclickable with grey text, and checked makes it clickable with blue text.
				if(cb_protocol.isChecked()){
					cb_protocol.setChecked(false);
					cb_protocol.setBackgroundResource(R.drawable.all_unchecked);
					btn_ok.setClickable(false);
					btn_ok.setTextColor(Color.parseColor("#85757575"));
				}else{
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
		switch (v.getId()){
		case R.id.btn_ok:
			// This re-check means an OK tap does nothing while the box is unchecked.
			if(cb_protocol.isChecked()){
				new MyAsyncTask().execute();
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes Back, so super never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AgentApp.getSelf() != null)
			AgentApp.getSelf().pull(this);
	}
	
	class MyAsyncTask extends
			AsyncTask<Void, Void, CodeResult> {

		@Override
		protected void onPreExecute() {
			if (!isFinishing()) {
				// The dialog is created only while the activity is alive, so onPostExecute must
				// allow for it being null.
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}

		@Override
		protected CodeResult doInBackground(Void... params) {
			CodeResult result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename","AgreeSupplementary");
				// Any exception thrown while the request is built or sent is caught below and
				// leaves result null, which is reported as a network failure.
				map.put("city",AgentApp.getSelf().getUserInfo().city);
				map.put("agentid",AgentApp.getSelf().getUserInfo().agentid);
				map.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
				map.put("aid", "5");
				result = AgentApi.getBeanByPullXml(map,CodeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		protected void onPostExecute(CodeResult result) {
			super.onPostExecute(result);
			if ((dialog != null) && (dialog.isShowing()) && (!isFinishing())){
				try {
					// The dismiss listener is cleared first, so no listener runs when the dialog
					// closes.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// "1" is success and closes the screen. A non-null failure toasts the server's
			// message.
			if (result!= null &&"1".equals(result.result)) {
				finish();
			} else {
				if(result != null)
					Utils.toast(mContext,result.message);
				else
					Utils.toast(mContext,"网络连接失败！");
			}
		}
	}
}
