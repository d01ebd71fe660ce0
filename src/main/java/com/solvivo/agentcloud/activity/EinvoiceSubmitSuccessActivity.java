/*
 * Confirmation screen shown after a submission: it binds two buttons and sends their clicks to
 * this activity, and bt_check opens AlreadyInvoiceActivity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;

/**
 * 提交成功页面
 */
public class EinvoiceSubmitSuccessActivity extends BaseActivity {

	Button bt_check, bt_shut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_einvoice_submit_success);
		setTitle("提交成功");
		setRight1Drawable(R.drawable.adviser_more_icon);
		initView();
		initData();
	}

	private void initData() {
		// Passing this as the listener works because BaseActivity supplies the onClick that this
		// class overrides.
		bt_check.setOnClickListener(this);
		bt_shut.setOnClickListener(this);
	}

	private void initView() {
		bt_check = (Button) findViewById(R.id.bt_check);
		bt_shut = (Button) findViewById(R.id.bt_shut);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_check:
			Intent intent = new Intent(EinvoiceSubmitSuccessActivity.this, AlreadyInvoiceActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
