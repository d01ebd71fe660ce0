/*
 * Asks the server for the agent's remaining credits (CreditsQuery) when the screen opens and again
 * on each tap of the error panel, then shows the credits and what they are worth. CreditsQueryTask
 * puts the call's fields in a map, DES-encodes its JSON as "param" and parses the XML reply into
 * RemainCreditsInfo; a null result stands for a failed call and brings up the error panel.
 */
package com.solvivo.agent.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.RemainCreditsInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.DES;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的积分：shows the agent's remaining credits and what they are worth, from CreditsQuery.
 */
public class WalletPointActivity extends BaseActivity {
	private TextView tv_point, tv_point_money;
	private View ll_error;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_point);
		setTitle("我的积分");
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_point_money = (TextView) findViewById(R.id.tv_point_money);
		ll_error = findViewById(R.id.ll_error);
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CreditsQueryTask().execute();
			}
		});
		new CreditsQueryTask().execute();
	}

	class CreditsQueryTask extends AsyncTask<Void, Void, RemainCreditsInfo> {
		@Override
		protected void onPreExecute() {
			// Hiding the panel first keeps a retry from showing the last attempt's error while it
			// runs.
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected RemainCreditsInfo doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			HashMap<String, String> jMap = new HashMap<String, String>();
			maps.put("AccreditID", "YOUR_ACCREDIT_ID");
			maps.put("PassportID", mApp.getUserInfo().userid);
			// The call time is the device's local time in "yyyy-MM-dd HH:mm:ss".
			maps.put("CallTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			try {
				jMap.put("param", DES.encodeDES(Utils.getJsonStr(maps), DES.password, DES.password));
				jMap.put("messagename", "CreditsQuery");
				return AgentApi.getBeanByPullXml(jMap, RemainCreditsInfo.class);
			} catch (Exception e) {
				// An encoding, network or parsing failure all become null, handled in
				// onPostExecute.
				return null;
			}
		}

		@Override
		protected void onPostExecute(RemainCreditsInfo result) {
			if (result == null) {
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常，请稍后再试！");
				return;
			}
			// Empty fields read as 0, so an empty reply shows "0" and "可抵0元".
			tv_point.setText(StringUtils.isNullOrEmpty(result.credits) ? "0" : result.credits);
			tv_point_money.setText("可抵" + (StringUtils.isNullOrEmpty(result.moneyquantity) ? "0" : result.moneyquantity) + "元");
			// The server's message is toasted only when no credits came back, as the reason for
			// the zero.
			if (StringUtils.isNullOrEmpty(result.credits) && !StringUtils.isNullOrEmpty(result.message)) {
				Utils.toast(mContext, result.message);
			}
		}
	}
}
