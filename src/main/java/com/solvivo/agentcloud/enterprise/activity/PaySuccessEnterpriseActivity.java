/*
 * Payment result screen offering two ways on: back to the main tab screen with its first tab
 * selected, or to the enterprise order list. Both links finish this screen after starting the next
 * one, so back does not return to it.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.BaseActivity;

public class PaySuccessEnterpriseActivity extends BaseActivity {

	private TextView drop_home_page_view, drop_order_list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_enterprise_pay_success);
		setTitle("支付结果");
		initViews();
		initData();
		registerLisener();
	}

	private void initViews() {
		drop_home_page_view = (TextView) findViewById(R.id.drop_home_page_view);
		drop_order_list_view = (TextView) findViewById(R.id.drop_order_list_view);
	}

	private void initData() {

	}

	private void registerLisener() {
		drop_home_page_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessEnterpriseActivity.this, MainTabEnterpriseActivity.class);
				// initChecked in MainTabEnterpriseActivity maps 1 to the first tab.
				intent.putExtra("switchid", 1);
				startActivity(intent);
				finish();
			}
		});

		drop_order_list_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessEnterpriseActivity.this, EnterpriseOrderListActivity.class);
				// Extra passed with value 2 to EnterpriseOrderListActivity.
				intent.putExtra("have_cancel_order", 2);
				startActivity(intent);
				finish();
			}
		});
	}

}
