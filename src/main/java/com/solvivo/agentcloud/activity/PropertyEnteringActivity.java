/*
 * Menu page with two rows, one for sale-listing entry and one for rental-listing entry. onCreate
 * inflates the layout, finds both rows and registers the activity itself as their click listener.
 * onClick logs an analytics event and then opens the matching input activity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

/**
 * 房源录入二级页
 */
public class PropertyEnteringActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout sale_property;//出售房源录入
    private LinearLayout rent_property;//出租房源录入
    /**
     * Reused across clicks; it holds whichever intent was created last.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_property);
        setTitle("房源录入");
        initView();
        setOnListener();

    }
    private void initView(){
        sale_property = (LinearLayout) findViewById(R.id.sale_property);
        rent_property = (LinearLayout) findViewById(R.id.rent_property);
    }

    private void setOnListener(){
        sale_property.setOnClickListener(this);
        rent_property.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The page view is logged each time the activity becomes visible, not only on first
        // creation.
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-房源录入二级页");
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click; the switch then acts only on the two
        // row ids and ignores all others.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sale_property://出售房源录入
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-"+ "房源录入二级页", "点击", "出售房源录入页");
                intent = new Intent(this,CSHouseInputNewActivity.class);
                startActivity(intent);
                break;
            case R.id.rent_property://出租房源录入
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-" + "房源录入二级页", "点击", "出租房源录入页");
                intent = new Intent(this,CZHouseInputNewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }
}
