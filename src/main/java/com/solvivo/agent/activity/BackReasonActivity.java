/*
 * Shows two termination reasons that the launching Intent passes as the extras "reason1" and
 * "reason2", each in its own text view.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.solvivo.R;

public class BackReasonActivity extends BaseActivity {

	private TextView tv_reason1, tv_reason2;
	private String reason1, reason2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.back_reason);
		// initData must run before initView, because initView displays the strings that initData
		// reads. A missing extra gives null.
		initData();
		initView();
		getDatas();
	}

	private void getDatas() {
	}

	private void initData() {
		Intent intent = getIntent();
		reason1 = intent.getStringExtra("reason1");
		reason2 = intent.getStringExtra("reason2");
		setTitle("终止原因");
	}

	private void initView() {
		tv_reason1 = (TextView) findViewById(R.id.tv_reason1);
		tv_reason2 = (TextView) findViewById(R.id.tv_reason2);
		tv_reason1.setText(reason1);
		tv_reason2.setText(reason2);
	}
}
