/*
 * Shows the result of a batch report as one sentence built from the total, processed, success and
 * fail counts passed as string extras. From here the user can close the screen, open
 * EnterpriseOrderListActivity with have_cancel_order set to 1, or open PortAppilyCompanyActivity
 * to handle the reports. Each of the three actions ends with finish(), so this screen does not
 * stay on the back stack.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.EnterpriseOrderListActivity;

import java.util.HashMap;

/**
 * 名称：批量报备成功页面
 */

public class PortFinishActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_close;
	private TextView tv_to_pay;
	private TextView tv_processing;
	private TextView tv_data_order;
	/**
	 * Kept as the raw strings from the intent and only used in the summary text, so no number
	 * parsing takes place.
	 */
	private String total, success, processed, fail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_finish_layout);
		initView();
		registerListener();
	}

	private void registerListener() {
		img_close.setOnClickListener(this);
		tv_to_pay.setOnClickListener(this);
		tv_processing.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		total = getIntent().getStringExtra("total");
		success = getIntent().getStringExtra("success");
		processed = getIntent().getStringExtra("processed");
		fail = getIntent().getStringExtra("fail");
		img_close = (ImageView) findViewById(R.id.img_close);
		tv_to_pay = (TextView) findViewById(R.id.tv_to_pay);
		tv_processing = (TextView) findViewById(R.id.tv_processing);
		tv_data_order = (TextView) findViewById(R.id.tv_data_order);
		// If an extra is absent, string concatenation inserts the text "null" in its place.
		tv_data_order.setText("提交了" + total + "条," + "处理了" + processed + "条," + "成功了" + success + "条," + "失败了" + fail + "条");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_close:
			finish();
			break;
		case R.id.tv_to_pay://立即支付
			FUTAnalytics.onEvent("-立即支付-", new HashMap<String, String>());
			startActivity(new Intent(this, EnterpriseOrderListActivity.class).putExtra("have_cancel_order", 1));
			finish();
			break;
		case R.id.tv_processing://处理报单
			FUTAnalytics.onEvent("-处理报买-", new HashMap<String, String>());
			// Passes on the referrer extras this screen received, so the tabs that
			// PortAppilyCompanyActivity opens get the same analytics values.
			startActivity(new Intent(mContext, PortAppilyCompanyActivity.class)
			.putExtra(FUTAnalyticsConfig.REFERPAGENAME,  getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME))
			.putExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME,  getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME)));
			finish();
			break;
		}

	}

}
