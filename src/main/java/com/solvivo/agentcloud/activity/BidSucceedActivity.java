/*
 * Confirms a successful bid with a title and a "完成" header button. It records a page view,
 * including the app version, whenever the activity starts. The activity closes itself when the
 * start-new-bid button, the right header button or the left header action fires.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class BidSucceedActivity extends BaseActivity {
	private Button start_new_bid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bid_succeed);
		setTitle("竞标成功");
		setRight1("完成");
		initView();
		setOnListener();
	}

	private void setOnListener() {
		start_new_bid.setOnClickListener(BidSucceedActivity.this);
	}

	private void initView() {
		start_new_bid = (Button) findViewById(R.id.start_new_bid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logged in onStart rather than onCreate, so the view is counted again each time the page
		// returns to the foreground.
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-新房-竞标成功页面");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == start_new_bid) {
			finish();
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		finish();
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		finish();
	}
}
