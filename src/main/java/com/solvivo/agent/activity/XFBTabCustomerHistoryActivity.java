/*
 * Hosts two child activities in a tab host and switches between them with a pair of radio buttons
 * instead of the tab widgets. onCreate builds the views, makes the header's left area finish the
 * activity, registers the two tab intents, and then checks the first radio button so that
 * onCheckedChanged shows tab 0. The tab indices 0 and 1 used in onCheckedChanged follow the order
 * in which setupIntent adds the tabs. Key presses go to a parent activity when one exists.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.utils.StatusBarUtil;
import com.solvivo.agent.utils.Utils;

public class XFBTabCustomerHistoryActivity extends TabActivity implements android.widget.CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	public static final String TAB_DATA_VIEW = "tab_data_list";
	public static final String TAB_PHONE_LIST = "tab_phone_list";
	private View header_bar;
	private RadioButton rbtn_data_list,rbtn_phone_list;
	private TabHost host;
	private Intent mDataIntent, mPhoneIntent;
	private RadioGroup rg_btn_group;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	private boolean isCheckId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_tab_coustomerhistory);
		StatusBarUtil.addTranslucentBar(this,true);
		initView();
		//设置监听
		registerListener();
		setupIntent();
		// This runs after setupIntent because onCheckedChanged calls host.setCurrentTab, and host
		// is only assigned there; if the listener fired earlier, host would still be null.
		rbtn_data_list.setChecked(true);

	}
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
	}
	/**
	 * The data-list intent is added first (index 0) and the phone-list intent second (index 1).
	 * Reordering these calls would swap which radio button shows which activity.
	 */
	private void setupIntent() {
		mDataIntent = new Intent(this, XFBRecommendedHistoryActivity.class);
		mPhoneIntent = new Intent(this,XFBPhoneHistoryActivity.class);
		host = getTabHost();
		host.addTab(host.newTabSpec(TAB_DATA_VIEW).setIndicator(TAB_DATA_VIEW).setContent(mDataIntent));
		host.addTab(host.newTabSpec(TAB_PHONE_LIST).setIndicator(TAB_PHONE_LIST).setContent(mPhoneIntent));
	}
	private void initView() {
		header_bar = findViewById(R.id.recommended_header_bar);

		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		rg_btn_group.setVisibility(View.VISIBLE);

		rbtn_data_list = (RadioButton) findViewById(R.id.rbtn_data_list);
		rbtn_data_list.setOnClickListener(this);
		rbtn_data_list.setText("数据潜客历史");
		// The width from the layout is replaced by 95 dp converted to pixels. The cast assumes
		// each button's direct parent is a RadioGroup.
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbtn_data_list.getLayoutParams();
		lp.width=Utils.dip2px(95);
		rbtn_data_list.setLayoutParams(lp);
		rbtn_phone_list = (RadioButton) findViewById(R.id.rbtn_phone_list);
		rbtn_phone_list.setOnClickListener(this);
		rbtn_phone_list.setText("电话潜客历史");
		RadioGroup.LayoutParams lp1 = (RadioGroup.LayoutParams) rbtn_phone_list.getLayoutParams();
		lp1.width=Utils.dip2px(95);
		rbtn_phone_list.setLayoutParams(lp1);
		// The check listeners switch tabs. The click listeners on the same buttons only fall into
		// the default branch of onClick and do nothing.
		rbtn_data_list.setOnCheckedChangeListener(this);
		rbtn_phone_list.setOnCheckedChangeListener(this);

		ll_header_left = (LinearLayout) header_bar.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) header_bar.findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.GONE);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When one button is checked, the other is unchecked and this callback also runs for it
		// with false; ignoring false keeps the tab from switching twice.
		if(isChecked){

			if(buttonView.getId()==R.id.rbtn_data_list){
				host.setCurrentTab(0);
			}else if(buttonView.getId()==R.id.rbtn_phone_list){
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
			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside a parent activity, the event goes to the parent and is reported as consumed
		// whatever the parent returns. Standalone, the default TabActivity handling decides.
		boolean isIntercept;
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			isIntercept = true;
		} else {
			isIntercept = super.onKeyDown(keyCode, event);
		}
		return isIntercept;

	}

}
