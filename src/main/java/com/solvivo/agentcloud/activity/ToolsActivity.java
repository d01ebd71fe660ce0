/*
 * A menu screen that links to six tools: tax and loan calculators, property assessment, scanning,
 * photo capture and calendar reminders. Each entry logs an analytics event before opening its
 * screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class ToolsActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_tax_compute;// 税费计算器
	private RelativeLayout rl_loan_compute;// 贷款计算器
	private RelativeLayout rl_assess;// 房产评估
	private RelativeLayout rl_capture; // 扫一扫
	private RelativeLayout rl_ssp_list;// 随手拍
	private RelativeLayout rl_calendar_remind;// 日历提醒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_tools);
		setTitle("工具");
		// The page view is recorded once per creation, not every time the screen returns to the
		// foreground.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-工具页");
		initView();
		registerListener();
	}

	private void initView() {
		rl_tax_compute = (RelativeLayout) findViewById(R.id.rl_tax_compute);
		rl_loan_compute = (RelativeLayout) findViewById(R.id.rl_loan_compute);
		rl_assess = (RelativeLayout) findViewById(R.id.rl_assess);
		rl_capture = (RelativeLayout) findViewById(R.id.rl_capture);
		rl_ssp_list = (RelativeLayout) findViewById(R.id.rl_ssp_list);
		rl_calendar_remind = (RelativeLayout) findViewById(R.id.rl_calendar_remind);
	}

	private void registerListener() {
		rl_tax_compute.setOnClickListener(this);
		rl_loan_compute.setOnClickListener(this);
		rl_assess.setOnClickListener(this);
		rl_capture.setOnClickListener(this);
		rl_ssp_list.setOnClickListener(this);
		rl_calendar_remind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch below picks a target screen by
		// view id.
		super.onClick(v);
		// A single Intent is created per click, and each case sets its target class. Ids that
		// match no case fall to default, which starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_assess:
			// Each event uses the same category and the "点击" action, with a label naming the tool.
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "房产评估");
			intent.setClass(ToolsActivity.this, AssessActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_tax_compute:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "税费计算器");
			intent.setClass(ToolsActivity.this, TaxComputeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_loan_compute:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "房贷计算器");
			intent.setClass(ToolsActivity.this, LoanComputeActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_capture:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "扫一扫");
			intent.setClass(ToolsActivity.this, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_ssp_list:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "随手拍");
			intent.setClass(ToolsActivity.this, SSPListNewActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_calendar_remind:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "工具", "点击", "日程管理");
			intent.setClass(ToolsActivity.this, CalendarRemindTabActivity.class);
			// Only the calendar entry passes an extra, the "ishome" value "home", for the target
			// screen to read.
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
