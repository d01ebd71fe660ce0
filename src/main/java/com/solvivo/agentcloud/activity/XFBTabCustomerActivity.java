/*
 * Hosts two child activities as TabHost tabs, switched by two radio buttons in a custom header
 * instead of the tab widget. The header's right button opens the history screen and its left
 * button closes this one. onCreate finds the views, builds the tabs and then checks the data
 * button, which selects tab 0 through onCheckedChanged. When this activity is nested in a parent
 * activity, key events are passed up to the parent.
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

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.solvivo.R;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.Utils;

public class XFBTabCustomerActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private TabHost host;
	/**
	 * Tab tags, also used as indicator text; switching itself is done by index in
	 * onCheckedChanged.
	 */
	public static final String TAB_DATA_VIEW = "tab_data_list";
	public static final String TAB_PHONE_LIST = "tab_phone_list";
	
	private Intent mDataIntent, mPhoneIntent;
	private RadioGroup rg_btn_group;
	private RadioButton rbtn_data_list,rbtn_phone_list;
	private boolean isCheckId;
	private View header_bar;
	private LinearLayout ll_header_right,ll_header_left;
	private SystemBarTintManager tintManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_tab_coustomer);
			StatusBarUtil.addTranslucentBar(this,true);
		
		initView();
		registerListener();
		setupIntent();
		// Checking fires onCheckedChanged, which uses host, so this must come after setupIntent.
		rbtn_data_list.setChecked(true);
	}
	
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
		
	}

	/**
	 * 初始化 tabHost
	 */
	private void setupIntent() {
		mDataIntent = new Intent(this, XFBDataRecommendedCustomerListActivity.class);
		mPhoneIntent = new Intent(this, XFBPhoneRecommendedCustomerListActivity.class);

		host = this.getTabHost();
		// Tabs are added in this order so that index 0 is the data list and index 1 is the phone
		// list, matching onCheckedChanged.
		host.addTab(host.newTabSpec(TAB_DATA_VIEW).setIndicator(TAB_DATA_VIEW).setContent(mDataIntent));
		host.addTab(host.newTabSpec(TAB_PHONE_LIST).setIndicator(TAB_PHONE_LIST).setContent(mPhoneIntent));
	}

	private void initView() {
		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		rg_btn_group.setVisibility(View.VISIBLE);
		
		rbtn_data_list = (RadioButton) findViewById(R.id.rbtn_data_list);
		rbtn_data_list.setOnClickListener(this);
		// Both buttons get a fixed width of 70dp converted to pixels. The cast needs their parent
		// to be the RadioGroup.
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbtn_data_list.getLayoutParams();
		lp.width = Utils.dip2px(70);
		rbtn_data_list.setLayoutParams(lp);
		
		rbtn_phone_list = (RadioButton) findViewById(R.id.rbtn_phone_list);
		RadioGroup.LayoutParams lp_phone = (RadioGroup.LayoutParams) rbtn_phone_list.getLayoutParams();
		lp_phone.width = Utils.dip2px(70);
		rbtn_phone_list.setLayoutParams(lp_phone);
		rbtn_phone_list.setOnClickListener(this);
		
		rbtn_data_list.setOnCheckedChangeListener(this);
		rbtn_phone_list.setOnCheckedChangeListener(this);
		
		header_bar = findViewById(R.id.recommended_header_bar);
		ll_header_left = (LinearLayout)header_bar.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout)header_bar.findViewById(R.id.ll_header_right);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		// Unchecking the other button also calls this method; that call is ignored so each switch
		// acts once.
		if(isChecked){
			if (buttonView.getId() == R.id.rbtn_data_list){
				host.setCurrentTab(0);
			}else if (buttonView.getId() == R.id.rbtn_phone_list){
				host.setCurrentTab(1);
			}	
		}
		
	}

	@Override
	public void onClick(View v) {
		// Radio buttons also route here, but their ids match neither branch; their tab switching
		// is done by onCheckedChanged.
		if(v.getId() == R.id.ll_header_right){
			Intent in = new Intent(XFBTabCustomerActivity.this,XFBTabCustomerHistoryActivity.class);
			startActivity(in);
		}else if(v.getId() == R.id.ll_header_left){
			finish();
		}
			
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When embedded in a parent activity, the key is forwarded there and reported as handled
		// whatever the parent returns.
		if (getParent() != null){
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}
