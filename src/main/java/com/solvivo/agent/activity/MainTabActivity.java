package com.solvivo.agent.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.service.ActionBroadCast;
import com.solvivo.agent.service.ChatService;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.zxchat.activity.ZX_ChatTabCoustomerListActivity;

/**
 * 登录后的主页面，底部五个选项卡：首页、工具、消息、客户、我的。
 * The "switchid" extra (default 0) picks the tab shown on arrival; callers use 0 for home and 2
 * for the message box.
 */
public class MainTabActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	public static final String TAB_HOME = "tab_home";
	public static final String TAB_TOOLS = "tab_tools";
	public static final String TAB_MESSAGE = "tab_message";
	public static final String TAB_CLIENT = "tab_client";
	public static final String TAB_ME = "tab_me";

	private TabHost host;
	private RadioButton[] bts;
	private AgentApp mApp;
	private int mState = -1;// 底部选项卡当前选中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tab);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-底部导航");
		mApp = AgentApp.getSelf();
		mApp.setLogin(true);
		mApp.push(this);
		// the chat socket that the 消息 tab's screens send and receive through (as MainActivity starts it)
		startService(new Intent(this, ChatService.class));
		// 每分钟定时发送广播: the services of the user's role (the xfb chat socket for an xfb user), as agentcloud's start sets it
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(this, ActionBroadCast.class), PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pi);
		host = getTabHost();
		// Tabs are added in the same order as bts, because switchState uses one index for both. 0
		// is home and 2 is messages.
		host.addTab(host.newTabSpec(TAB_HOME).setIndicator(TAB_HOME).setContent(new Intent(this, HomeActivity.class)));
		host.addTab(host.newTabSpec(TAB_TOOLS).setIndicator(TAB_TOOLS).setContent(new Intent(this, ToolsActivity.class)));
		host.addTab(host.newTabSpec(TAB_MESSAGE).setIndicator(TAB_MESSAGE).setContent(new Intent(this, ZX_ChatTabCoustomerListActivity.class)));
		host.addTab(host.newTabSpec(TAB_CLIENT).setIndicator(TAB_CLIENT).setContent(new Intent(this, CustomerListActivity.class)));
		host.addTab(host.newTabSpec(TAB_ME).setIndicator(TAB_ME).setContent(new Intent(this, MineActivity.class)));
		bts = new RadioButton[] { (RadioButton) findViewById(R.id.main_tab_first), (RadioButton) findViewById(R.id.main_tab_second),
				(RadioButton) findViewById(R.id.main_tab_three), (RadioButton) findViewById(R.id.main_tab_four),
				(RadioButton) findViewById(R.id.main_tab_five) };
		for (RadioButton bt : bts) {
			bt.setOnCheckedChangeListener(this);
		}
		initChecked();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// initChecked reads getIntent(), so the new intent is set first.
		setIntent(intent);
		initChecked();
	}

	private void initChecked() {
		int switchid = getIntent().getIntExtra("switchid", 0);
		// An out-of-range switchid falls back to home. For example, 7 or -1 becomes 0.
		if (switchid < 0 || switchid >= bts.length) {
			switchid = 0;
		}
		switchState(switchid);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking is ignored. Only the newly checked button switches the tab.
		if (isChecked) {
			for (int i = 0; i < bts.length; i++) {
				if (bts[i] == buttonView) {
					switchState(i);
				}
			}
		}
	}

	private void switchState(int state) {
		if (mState == state) {
			return;
		}
		// mState is set before the buttons are re-checked, so the listener calls that follow
		// return at the check above.
		mState = state;
		host.setCurrentTab(state);
		for (int i = 0; i < bts.length; i++) {
			bts[i].setChecked(i == state);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on another tab returns to home; on the home tab it leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mState == 0) {
				finish();
			} else {
				switchState(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same "switchid" key the intent uses.
		outState.putInt("switchid", mState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int state = savedInstanceState.getInt("switchid", 0);
		// Resetting mState keeps switchState from returning early when the restored tab equals the
		// one initChecked already chose from the intent.
		mState = -1;
		switchState(state);
	}
}
