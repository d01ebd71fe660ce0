/*
 * Shows a calendar reminder screen as two tabbed child activities, a month view and a reminder
 * list, switched by two radio buttons with slide animations. Each resume rebuilds the launch
 * intents for both children, passing this activity as a serializable extra. Only the first resume
 * wires the views, adds the tabs and checks the month button, and that check selects the first
 * tab. The today button forwards to whichever child is current through the public child
 * references, and the back key goes to a parent activity when one exists.
 */
package com.solvivo.agentcloud.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.ui.BaseLayout;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;

/**
 * 日历提醒
 */
@SuppressWarnings("deprecation")
public class CalendarRemindTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener,Serializable{
	private static final long serialVersionUID = 1L;
	public final static String TAB_MONTH_VIEW = "tab_month_view";
	public final static String TAB_REMIND_LIST = "tab_remind_list";
	private BaseLayout baseLayout;
	private RadioButton rbtn_month_view;
	private RadioButton rbtn_remind_list;
	private Button btn_today;
	private TabHost host;
	private boolean isFirst = true;
	private Animation animationRightIn;
	private Animation animationRightOut;
	private Animation animationLeftIn;
	private Animation animationLeftOut;
	/**
	 * Rebuilt on every resume, but only the first resume hands them to setupIntent, so later
	 * rebuilds do not change the tabs' content.
	 */
	private Intent mIntent1, mIntent2;
	public CalendarRemindActivity calendarRemindActivity;
	public CalendarRemindListActivty calendarRemindListActivty;
	/**
	 * Holds the launching intent's "ishome" extra. When it is non-null, both child intents also
	 * carry "ishome" set to "home".
	 */
	String fromhome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_remind_tab);
		fromhome = getIntent().getStringExtra("ishome");

		StatusBarUtil.addTranslucentBar(this, true);
	}

	/**
	 * Adds the tabs in a fixed order: month view at index 0 and reminder list at index 1.
	 * onCheckedChanged and onClick rely on these indices, and mIntent1 and mIntent2 must be built
	 * before this runs.
	 */
	private void setupIntent() {
		host = this.getTabHost();
		host.addTab(host
				.newTabSpec(TAB_MONTH_VIEW)
				.setIndicator(TAB_MONTH_VIEW)
				.setContent(mIntent1));
		host.addTab(host
				.newTabSpec(TAB_REMIND_LIST)
				.setIndicator(TAB_REMIND_LIST)
				.setContent(mIntent2));
	}

	private void initView() {
		animationRightIn = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		animationRightOut = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		animationLeftIn = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animationLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);

		((RadioButton) findViewById(R.id.rbtn_month_view))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rbtn_remind_list))
				.setOnCheckedChangeListener(this);
		// Each radio button has both listeners. The checked change switches the tab, while the
		// click only records an analytics event.
		rbtn_month_view = (RadioButton) findViewById(R.id.rbtn_month_view);
		rbtn_month_view.setOnClickListener(this);
		rbtn_remind_list = (RadioButton) findViewById(R.id.rbtn_remind_list);
		rbtn_remind_list.setOnClickListener(this);
		
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_today.setOnClickListener(this);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(AgentApp.getSelf()!=null)
			AgentApp.getSelf().pull(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
		if(AgentApp.getSelf()!=null)
			AgentApp.getSelf().push(this);
		if(fromhome!=null){
			// The activity itself goes in as the "activity" extra, which relies on this class
			// being Serializable.
			mIntent1 = new Intent(this, CalendarRemindActivity.class);
			mIntent1.putExtra("activity", this);
			mIntent1.putExtra("ishome", "home");
			mIntent2 = new Intent(this, CalendarRemindListActivty.class);
			mIntent2.putExtra("activity", this);
			mIntent2.putExtra("ishome", "home");
		}else{
			mIntent1 = new Intent(this, CalendarRemindActivity.class);
			mIntent1.putExtra("activity", this);
			mIntent2 = new Intent(this, CalendarRemindListActivty.class);
			mIntent2.putExtra("activity", this);
		}
		// This runs only on the first resume, so the listeners are registered once and the
		// animations are loaded once.
		if (isFirst) {
			initView();
			setupIntent();
		}
		// Checking the month button fires onCheckedChanged, which selects tab 0. This has to come
		// after setupIntent, because host is null until then.
		if (isFirst) {
			rbtn_month_view.setChecked(true);
			isFirst = false;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbtn_month_view:
				// The exit animation starts on the old tab's view before the switch, and the enter
				// animation starts on the view that is current after it.
				host.getCurrentView().startAnimation(animationRightOut);
				host.setCurrentTab(0);
				host.getCurrentView().startAnimation(animationRightIn);
				break;
			case R.id.rbtn_remind_list:
				host.getCurrentView().startAnimation(animationLeftOut);
				host.setCurrentTab(1);
				host.getCurrentView().startAnimation(animationLeftIn);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_today:
			// Tab 0 is the month child and tab 1 is the list child, matching the order used in
			// setupIntent.
			if(host.getCurrentTab()==0){
				calendarRemindActivity.onTodayButton();
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-月视图模式页", "点击", "今天");
			}else if(host.getCurrentTab()==1){
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "今天");
				calendarRemindListActivty.onTodayButton();
			}
			
			break;

		case R.id.rbtn_month_view:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-提醒列表页", "点击", "月视图");
			break;
		case R.id.rbtn_remind_list:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-提醒-月视图模式页", "点击", "提醒列表");
			break;
		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is embedded in a parent, the back key is handed to the parent and
		// marked as consumed here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (getParent() != null)) {
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
