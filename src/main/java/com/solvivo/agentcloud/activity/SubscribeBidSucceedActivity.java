/*
 * Confirmation screen after a building appointment succeeds. Its button logs an event, opens the
 * appointment list and closes this screen. The header's back and "完成" actions instead return
 * RESULT_OK with a finishCode extra to the launching activity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

/**
 * 预约成功界面
 * */
public class SubscribeBidSucceedActivity extends BaseActivity {

	private Button bt_scan_subscribe_bid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_subscribe_bid_succeed);
		setTitle("楼盘预约成功");
		setRight1("完成");
		initView();
		setOnListener();
	}

	private void setOnListener() {
		bt_scan_subscribe_bid.setOnClickListener(this);
	}

	private void initView() {
		bt_scan_subscribe_bid = (Button) findViewById(R.id.bt_scan_subscribe_bid);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Logged in onStart, so each return to the screen counts as another page view.
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-详情-新房-楼盘成功页面");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == bt_scan_subscribe_bid){
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-新房推广楼盘搜索页",  "点击", "跳转到预约列表页" );
			Intent intent = new Intent(SubscribeBidSucceedActivity.this,AgentBidAppointListActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		finishMethod();		
	}
	
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		finishMethod();		
	}
	
	/**
	 * 统一处理关闭当前界面事件
	 * */
	private void finishMethod(){
		Intent intent = new Intent();
		intent.putExtra("finishCode", "-3721");
		setResult(RESULT_OK, intent);
		finish();			
	}
	
	
}
