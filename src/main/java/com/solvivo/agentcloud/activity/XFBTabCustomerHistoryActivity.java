/*
 * Hosts two history list screens as tabs of a TabHost, switched by a pair of radio buttons in the
 * header rather than by the tab indicators. onCreate inflates the layout, finds and sizes the
 * buttons, adds the two intent-backed tabs, then checks the data button, which through
 * onCheckedChanged selects the first tab. The left header area closes the screen, and key events
 * go to a parent activity when one exists.
 */
package com.solvivo.agentcloud.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.Utils;

public class XFBTabCustomerHistoryActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private LinearLayout ll_header_left,ll_header_right;
	private RadioGroup rg_btn_group;
	private RadioButton rbtn_data_list, rbtn_phone_list;
	private Intent mDataIntent, mPhoneIntent;
	private boolean isCheckId;
	private TabHost host;
	public static final String TAB_DATA_VIEW = "tab_data_list";
	public static final String TAB_PHONE_LIST = "tab_phone_list";
	private View header_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_tab_coustomerhistory);
		StatusBarUtil.addTranslucentBar(this, true);
		initView();
		registerListener();
		setupIntent();
		// This must come after setupIntent, because onCheckedChanged calls host, which stays null
		// until setupIntent assigns it; checking the button here opens the data tab at start.
		rbtn_data_list.setChecked(true);
	}

	/**
	 * 监听
	 * 
	 */
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
	}

	/**
	 * 启动Tab切换
	 */
	private void setupIntent() {
		// Each tab's content is a whole activity started from these intents, and the order of the
		// addTab calls fixes the indices 0 and 1 that onCheckedChanged selects.
		mDataIntent = new Intent(this, XFBRecommendedHistoryActivity.class);
		mPhoneIntent = new Intent(this, XFBPhoneHistoryActivity.class);
		host = getTabHost();
		// The indicator is just the tag string, since switching is driven by the radio buttons.
		host.addTab(host.newTabSpec(TAB_DATA_VIEW).setIndicator(TAB_DATA_VIEW).setContent(mDataIntent));
		host.addTab(host.newTabSpec(TAB_PHONE_LIST).setIndicator(TAB_PHONE_LIST).setContent(mPhoneIntent));
	}

	/**
	 * 初始化View
	 * 
	 */
	private void initView() {
		header_bar = findViewById(R.id.recommended_header_bar);
		// 初始化RadioGroup
		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		// 设置RadioGroup显示
		rg_btn_group.setVisibility(View.VISIBLE);

		rbtn_data_list = (RadioButton) findViewById(R.id.rbtn_data_list);
		rbtn_data_list.setOnClickListener(this);
		// 设置显示文字
		rbtn_data_list.setText("数据潜客历史");
		// 设置宽度
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbtn_data_list.getLayoutParams();
		// Both buttons get the same fixed width of 95 dp converted to pixels; the cast relies on
		// each button's parent being the RadioGroup.
		lp.width = Utils.dip2px(95);
		// 设置参数
		rbtn_data_list.setLayoutParams(lp);
		
		rbtn_phone_list = (RadioButton) findViewById(R.id.rbtn_phone_list);
		rbtn_phone_list.setOnClickListener(this);
		rbtn_phone_list.setText("电话潜客历史");
		RadioGroup.LayoutParams lp_phone = (RadioGroup.LayoutParams) rbtn_phone_list.getLayoutParams();
		lp_phone.width = Utils.dip2px(95);
		rbtn_phone_list.setLayoutParams(lp_phone);

		// 监听
		rbtn_data_list.setOnCheckedChangeListener(this);
		rbtn_phone_list.setOnCheckedChangeListener(this);

		// 设置左右侧显示
		ll_header_left = (LinearLayout) header_bar.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) header_bar.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.GONE);
	}

	/**
	 * TAB切换
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one button also unchecks the other, which fires this listener a second time
		// with false; only the newly checked button switches the tab.
		if (isChecked) {
			if (buttonView.getId() == R.id.rbtn_data_list) {
				host.setCurrentTab(0);
			} else if (buttonView.getId() == R.id.rbtn_phone_list) {
				host.setCurrentTab(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		}

	}

	/**
	 * 有父Activity时把按键事件交给父Activity处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// When another activity embeds this one, the parent handles the key and true is returned
		// whatever the parent did, so this activity's own default handling does not run.
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
