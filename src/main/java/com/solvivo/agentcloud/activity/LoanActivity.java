/*
 * Calculator menu screen that opens either the loan calculator or the tax calculator, logging an
 * analytics event for each choice.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

/**
 * 计算器
 */
@SuppressWarnings("deprecation")
public class LoanActivity extends BaseActivity{
	private RelativeLayout rl_loan, rl_tax;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When logged out, the layout goes through setView with a title; when logged in,
		// setContentView is used and no title is set here.
		if (!AgentApp.isLogin()) {
			setView(R.layout.loan);
			setTitle("计算器");
		}else{
			setContentView(R.layout.loan);
		}

		rl_loan = (RelativeLayout) findViewById(R.id.rl_loan);
		rl_tax = (RelativeLayout) findViewById(R.id.rl_tax);


		// The activity itself handles both clicks, routed by view id in onClick.
		rl_loan.setOnClickListener(this);

		rl_tax.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		// The base class handling runs before the routing below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_loan:
			// The event label embeds the app version from UtilsLog.
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-计算器页",
					"点击", "房贷计算器");
			Intent intent = new Intent();
			intent.setClass(this, LoanComputeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tax:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-计算器页",
					"点击", "税费计算器");
			Intent intent0 = new Intent();
			intent0.setClass(this, TaxComputeActivity.class);
			startActivity(intent0);
			break;
		default:
			break;
		}
	}
}
