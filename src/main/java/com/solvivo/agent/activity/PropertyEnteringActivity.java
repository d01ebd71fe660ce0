/*
 * Menu screen where the agent picks sale or rent property entry; the new-home option is hidden at
 * start but still has a click handler. The activity is its own click listener. For sale and rent
 * it opens the newer entry screen only when the user's iscityopenlistwsfb flag is exactly "true",
 * and the older one otherwise, including when there is no user info. Each option starts its screen
 * with the same two extras.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

public class PropertyEnteringActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * One field reused by every click; each branch assigns a new Intent before starting it.
	 */
	private Intent intent;
	private LinearLayout sale_property;
	private LinearLayout rent_property;
	private LinearLayout new_property;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_property);
		setTitle("房源录入");
		initView();
		setOnListener();
	}
	
	private void initView() {
		sale_property = (LinearLayout) findViewById(R.id.sale_property);
		rent_property = (LinearLayout) findViewById(R.id.rent_property);
		new_property=(LinearLayout) findViewById(R.id.new_property);
		new_property.setVisibility(View.GONE);// 隐藏新房房源录入
	}

	private void setOnListener() {
		sale_property.setOnClickListener(this);
		rent_property.setOnClickListener(this);
		new_property.setOnClickListener(this);
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-房源录入二级页");
	}

	@Override
	public void onClick(View v) {
		// Passes the click to BaseActivity first, then handles this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sale_property:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源录入二级页", "点击",
					"出售房源录入页");
			// A null user or any value other than "true" picks the older sale entry screen.
			if(mApp.getUserInfo()!=null && "true".equals(mApp.getUserInfo().iscityopenlistwsfb))
			{
				intent = new Intent(PropertyEnteringActivity.this, CSHouseInputNewActivity.class);
			}
			else
			{
				intent = new Intent(PropertyEnteringActivity.this, CSHouseInputActivity.class);
			}
			// These two extras are set the same way for all three entry screens.
			intent.putExtra("fromlogic", "housemanagelogic");
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		case R.id.rent_property:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源录入二级页", "点击",
					"出租房源录入页");
			if(mApp.getUserInfo()!=null && "true".equals(mApp.getUserInfo().iscityopenlistwsfb))
			{
				intent = new Intent(PropertyEnteringActivity.this, CZHouseInputNewActivity.class);
			}
			else
			{
				intent = new Intent(PropertyEnteringActivity.this, CZHouseInputActivity.class);
			}
			intent.putExtra("fromlogic", "housemanagelogic");
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		// A GONE view receives no clicks, so this case runs only if new_property is made visible
		// again.
		case R.id.new_property:
			Analytics
					.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源录入二级页", "点击","新房房源录入页");
			intent = new Intent(PropertyEnteringActivity.this, NHHouseInputActivity.class);
			intent.putExtra("fromlogic", "housemanagelogic");
			intent.putExtra("ishome", "home");
			startActivity(intent);
			
			break;
		default:
			break;
		}
	}

}
