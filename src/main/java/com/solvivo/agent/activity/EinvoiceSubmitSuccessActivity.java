/*
 * Success screen shown after an e-invoice submission; the activity itself is the click listener
 * for both buttons, and the check button opens AlreadyInvoiceActivity.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;

public class EinvoiceSubmitSuccessActivity extends BaseActivity{
	
	Button bt_check,bt_shut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_einvoice_submit_success);
		setTitle("提交成功");
		setRight1Drawable(R.drawable.questionmark);
		// initView must run first, because initData registers listeners on the buttons it looks
		// up.
		initView();
		initData();
	}
	
	private void initData() {
		bt_check.setOnClickListener(this);
		bt_shut.setOnClickListener(this);
	}
	private void initView() {
		bt_check=(Button) findViewById(R.id.bt_check);
		bt_shut=(Button) findViewById(R.id.bt_shut);
	}
	
	@Override
	public void onClick(View v) {
		// The base handling runs first for every click; only bt_check has its own case here, so
		// bt_shut falls to default.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_check:
			Intent intent=new Intent(this,AlreadyInvoiceActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
