/*
 * Shows an agreement whose title and content come from the launching intent, with a checkbox that
 * must be ticked before OK submits. Submitting runs an AsyncTask that sends an AgreeSupplementary
 * request with the user's city, agent id and verify code. When the reply's result is "1" the
 * activity finishes; otherwise it toasts the server message or a network error. Back is swallowed
 * and touches outside do not close it. The activity registers with the app through push on resume
 * and pull on destroy.
 */
package com.solvivo.agent.fenbao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.CodeResult;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

/**
 * 查看及签署协议
 */
public class ProtocolActivity extends Activity implements View.OnClickListener{
	private TextView tv_title;
	private TextView tv_protocol_content;
	private CheckBox cb_protocol;
	private Button btn_ok;
	Context mContext;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Together with onKeyDown, keeps the page from closing on its own until the agreement
		// succeeds.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_protocol);
		initViews();
		initData();
		// Called after initData, so the reset of the checkbox there happens before the listener
		// exists.
		registerLisener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AgentApp mApp=AgentApp.getSelf();
		if(null!=mApp)
		{
			AgentApp.getSelf().push(this);
		}
	}
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_protocol_content = (TextView) findViewById(R.id.tv_protocol_content);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	private void initData() {
		// Set here before MyAsyncTask uses it for the progress dialog and toasts.
		mContext=this;
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_protocol_content.setText(getIntent().getStringExtra("content"));
		
		// Until the box is toggled, the button's look and clickability come from the layout.
		cb_protocol.setChecked(false);
	}

	private void registerLisener() {
		btn_ok.setOnClickListener(this);
		cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					btn_ok.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
					btn_ok.setClickable( true);
				}else{
					btn_ok.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
					btn_ok.setClickable( false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			 // Checked again because the button's clickability only changes when the box is
			 // toggled.
			 if(cb_protocol.isChecked()){
				 new MyAsyncTask().execute();
			 }
			break;
		default:
			break;
		}
	}

	/**
	 * 禁用返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	       protected void onDestroy() {
	       	super.onDestroy();
	    	if(AgentApp.getSelf() != null){
	    		AgentApp.getSelf().pull(this);
	    	}
	       }
	class MyAsyncTask extends AsyncTask<Void, Void, CodeResult>{
		 @Override
			protected void onPreExecute() {
				// When finishing, no progress dialog is created and dialog keeps its old value,
				// which onPostExecute checks before dismissing.
				if(!isFinishing())
					dialog=Utils.showProcessDialog(mContext, "正在提交...");
			}
		@Override
		protected CodeResult doInBackground(Void... params) {
			CodeResult mInfo = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "AgreeSupplementary");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				map.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				// Any exception leaves mInfo null, which onPostExecute reports as a network
				// failure.
				mInfo = AgentApi.getBeanByPullXml(map, CodeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mInfo;
		}
		@Override
		protected void onPostExecute(CodeResult result) {
			super.onPostExecute(result);
			if (null != dialog && dialog.isShowing() && !isFinishing()){ 
			    try {
			    	// Clearing the listener first keeps any dismiss listener on the progress
			    	// dialog from running on this dismiss.
			    	dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
			 
			// Only a result of "1" counts as success; for example "0" with a message toasts that
			// message and keeps the page open for another try.
			if (null != result && "1".equals(result.result)) {
				finish();
			}else{
				if(null!=result){
					Utils.toast(mContext, result.message);
				}else{
					Utils.toast(mContext, "网络连接失败！");
				}
			}
		}
	}
}
