/*
 * Shows an agreement whose title and text come from the launching Intent's title and content
 * extras, with its checkbox preset to checked. Leaving through the header's left button or Back
 * requires the box to be checked. MyAsyncTask then submits the agreement, and the activity
 * finishes only when the server answers with result 1; otherwise it stays open and shows a toast.
 * The activity is passed to AgentApp's push on resume and to its pull on destroy.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.CodeResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;

public class PublishHouseProtocolActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title,tv_protocol_content;
	private CheckBox cb_protocol;
	private Dialog dialog;
	private LinearLayout ll_check;
	/**
	 * Set to this activity in initData, which must run before any dialog or task uses it.
	 */
	Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_protocol,true);
		initViews();
		setLeft("",R.drawable.login_top_back);
		initData();
		registerLisener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (AgentApp.getSelf()!=null) {
			AgentApp.getSelf().push(this);
		}
	}
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_protocol_content = (TextView) findViewById(R.id.tv_protocol_content);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		ll_check = (LinearLayout) findViewById(R.id.ll_check);
	}
	private void initData() {
		mContext = this;
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_protocol_content.setText(getIntent().getStringExtra("content"));
		cb_protocol.setChecked(true);
	}
	private void registerLisener() {
		// The whole row toggles the checkbox, not only the box itself.
		ll_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_protocol.isChecked()){
					cb_protocol.setChecked(false);
				}else {
					cb_protocol.setChecked(true);
				}
			}
		});
	}
	@Override
	protected void handleHeaderEventlift() {
		if(cb_protocol.isChecked()){
			new MyAsyncTask().execute();
		}else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您还未认真阅读并同意本协议")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	@Override
	public void onBackPressed() {
		// Back never calls the superclass, so the activity closes only through MyAsyncTask's
		// success path.
		if(cb_protocol.isChecked()){
			new MyAsyncTask().execute();
		}else {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您还未认真阅读并同意本协议")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	}
	class MyAsyncTask extends AsyncTask<Void, Void, CodeResult>{
		@Override
		protected void onPreExecute() {
			// The progress dialog is skipped when the activity is already finishing, so dialog may
			// stay null.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
		}
		@Override
		protected CodeResult doInBackground(Void... params) {
			CodeResult result = null;
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("messagename", "AgreeSupplementary");
				map.put("city", AgentApp.getSelf().getUserInfo().city);
				map.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
				map.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
				map.put("aid", "5");
				// Any failure in building the request or reading the reply leaves result null.
				result =AgentApi.getBeanByPullXml(map, CodeResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(CodeResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					// The dismiss listener is cleared before dismissing so it does not fire, and
					// the field is then nulled.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Result 1 is the only success. Any other result shows the server's message, and a
			// null result shows a network-failure toast.
			if (result!=null&&("1").equals(result.result)) {
				finish();
			}else {
				if (result!=null) {
					Utils.toast(mContext, result.message);
				}else{
					Utils.toast(mContext, "网络连接失败！");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AgentApp.getSelf()!=null) {
			AgentApp.getSelf().pull(this);
		}
	}
}
