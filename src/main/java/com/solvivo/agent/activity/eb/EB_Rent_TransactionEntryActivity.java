/*
 * Shows the transaction entry screen with three tiles and hides the commission tile unless the
 * server grants that right. onCreate inflates the layout and wires the tiles, then starts
 * GetUserRights. Its reply decides whether the commission tile is visible and reveals the tile
 * container. A tile click opens the matching screen; the commission and rent tiles share one
 * activity and differ only in the "type" extra.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ReceiveCommissionResultEntity;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.HashMap;

public class EB_Rent_TransactionEntryActivity extends BaseActivity {
	
	private LinearLayout entryLayout,myTransactionLayout,commissionLayout,rentLayout;
	private Dialog mDialog;
	private ReceiveCommissionResultEntity rightEntity;
	private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		new GetUserRights().execute();
	}
	private void initView() {
		String fromhome=getIntent().getStringExtra("ishome");
		// When ishome is "home", the layout goes through setView and gets a title; otherwise it is
		// set directly with setContentView and no title is set here.
		if (fromhome !=null && "home".equals(fromhome)) {
			setView(R.layout.eb_rent_transaction_entry_layout);
			setTitle("交易管理");
		}else {
			setContentView(R.layout.eb_rent_transaction_entry_layout);
		}
		entryLayout=(LinearLayout) findViewById(R.id.transaction_entry_layout);
		myTransactionLayout=(LinearLayout) findViewById(R.id.transaction_entry_my_transaction_layout);
		commissionLayout=(LinearLayout) findViewById(R.id.transaction_entry_commission_layout);
		rentLayout=(LinearLayout) findViewById(R.id.transaction_entry_rent_layout);
		line=findViewById(R.id.transaction_entry_com_line);
		registerListeners();
	}
	/**
	 * The activity itself is the click listener, so each tile registered here needs a matching
	 * case in onClick.
	 */
	private void registerListeners() {
		myTransactionLayout.setOnClickListener(this);
		commissionLayout.setOnClickListener(this);
		rentLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id=v.getId();
		Intent intent=new Intent();
		switch (id) {
		case R.id.transaction_entry_my_transaction_layout:
			intent.setClass(this, EB_Rent_MyTransactionListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.transaction_entry_commission_layout:
			intent.setClass(this, EB_Rent_AchieveCommissionActivity.class);
			intent.putExtra("type", "commission");
			startActivity(intent);
			break;
			
		case R.id.transaction_entry_rent_layout:
			intent.setClass(this, EB_Rent_AchieveCommissionActivity.class);
			intent.putExtra("type", "rent");
			startActivity(intent);
			break;
			
		}
	}
	/**
	 * Loads the user's rights to decide whether the commission entry is shown.
	 */
	private class GetUserRights extends AsyncTask<Void, Void, ReceiveCommissionResultEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is created for a finishing activity, so mDialog can stay null, and the
			// later dismiss calls check for that.
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载");
			}
		}

		@Override
		protected ReceiveCommissionResultEntity doInBackground(Void... voids) {
			ReceiveCommissionResultEntity entity = null;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("messagename", "GetUserRight");
			params.put("city", AgentApp.getSelf().getUserInfo().city);
			params.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
			params.put("verifyCode",AgentApp.getSelf().getUserInfo().verifycode);
			try {
				// A failed request is only logged and returns null, which onPostExecute reports as
				// a network failure.
				entity = AgentApi.getBeanByPullXml(params,
						ReceiveCommissionResultEntity.class);
			} catch (Exception e) {
				Log.e(getClass().getName(), String.valueOf(e.getMessage()));
			}
			return entity;
		}

		@Override
		protected void onPostExecute(ReceiveCommissionResultEntity result) {
			if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
				mDialog.dismiss();
			}
			// The tile container is made visible only on a successful reply. After a failed or
			// missing reply it stays as the layout declares it.
			if (result != null && "1".equals(result.result)) {
				rightEntity = result;
				
				// Exactly "0" hides the commission tile together with its divider line; any other
				// value, including null, shows both.
				if ("0".equals(rightEntity.receivecommission)) {
					commissionLayout.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}else {
					commissionLayout.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
				}
				entryLayout.setVisibility(View.VISIBLE);
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toastFailNet(mContext);
			}

		}

		/**
		 * A cancelled task never reaches onPostExecute, so the dialog is dismissed here instead.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

}
