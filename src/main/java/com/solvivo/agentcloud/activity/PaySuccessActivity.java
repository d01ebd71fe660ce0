/*
 * Payment result screen with two exits: back to MainTabActivity with "switchid" 1, or on to
 * MyOrderListActivity. Each exit starts its target and then finishes this activity, so pressing
 * back from there does not return to the result screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

public class PaySuccessActivity extends BaseActivity {

	private TextView drop_home_page_view;
	private TextView drop_order_list_view;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_enterprise_pay_success,true);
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
				Intent intent = new Intent(PaySuccessActivity.this,MainTabActivity.class);
				// The value is stored as an int extra, so the receiver has to read it with an int
				// getter to get 1.
				intent.putExtra("switchid", 1);
				startActivity(intent);
				finish();
			}
		});
		drop_order_list_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaySuccessActivity.this,MyOrderListActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

}
