/*
 * Hosts two tabs, the workbench at index 0 and the company page at index 1, switched through a
 * radio group whose listener calls checkedTab and records the index in oldSwitchId. The "switchid"
 * intent extra picks the starting tab and is applied again when a new intent arrives. The back key
 * sends the task to the background from the first tab and otherwise returns to the first tab. For
 * a logged-in user it refreshes city data at most about once a day and checks for an app update
 * two seconds after creation.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.activity.CompanyMineActivity;
import com.solvivo.agentcloud.database.CityDbManager;

public class MainTabEnterpriseActivity extends TabActivity {
    private RadioGroup radio_group;
    private RadioButton radio_button1, radio_button2;
    private Context mContext;
    /**
     * Stays -1 until a tab has been selected, then holds the last index passed to checkedTab.
     */
    private int oldSwitchId = -1;
    public static final String TAB_HOME = "tab_home";
    public static final String TAB_INFO = "tab_info";
    public static final String TAB_AGENTCLOUD = "tab_agentcloud";
    public static String from;
    private TabHost host;
    private AgentApp mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_enterprise);
        mApp = AgentApp.getSelf();
        mContext = this;
        initTabHost();
        // Must follow initTabHost, since setChecked only switches tabs once the listener and tabs
        // exist.
        initChecked();
        if (AgentApp.isLogin()){
	        updateAgentCityInfo();
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	        		mApp.getUpdateManager().checkForUpDate();
	            }
	        }, 2000);
        }
    }

    private void initTabHost() {
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button1:
					checkedTab(0);
					break;
				case R.id.radio_button2:
					checkedTab(1);
					break;
				}
			}
		});
        host = getTabHost();
        // The order of addTab calls fixes the indices that checkedTab uses: 0 for the workbench, 1
        // for the company page.
        host.addTab(host.newTabSpec(TAB_AGENTCLOUD).setIndicator(TAB_AGENTCLOUD).setContent(new Intent(this, WorkBenchActivity.class)));
        host.addTab(host.newTabSpec(TAB_INFO).setIndicator(TAB_INFO).setContent(new Intent(this, CompanyMineActivity.class)));
    }

    private void checkedTab(int index) {
		host.setCurrentTab(index);
		// The listener only passes 0 or 1, so the index is always recorded.
		if (index != 2) {
			oldSwitchId = index;
		}
	}
    
    public void initChecked() {
		// Defaults to 1, the first tab; any value other than 1 or 2 leaves the current selection
		// unchanged.
		int switchid = getIntent().getIntExtra("switchid", 1);
		switch (switchid) {
		case 1:
			radio_button1.setChecked(true);
			break;
		case 2:
			radio_button2.setChecked(true);
			break;
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_SEARCH:
            break;
        case KeyEvent.KEYCODE_BACK:
            // A repeat count of 0 makes a held back key act only once.
            if (event.getRepeatCount() == 0) {
                // When no tab has been recorded yet (-1), the else branch selects the first tab
                // instead of leaving.
                if (oldSwitchId == 0) {
                    moveTaskToBack(true);
                } else {
                    radio_button1.setChecked(true);
                }
            }
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initChecked would keep reading the extras of the original intent.
        setIntent(intent);
        initChecked();
    }
    
    /**
     * 更新城市
     */
    private void updateAgentCityInfo() {
		SharedPreferences share = getSharedPreferences("update_city_data", Context.MODE_PRIVATE);
		// The timestamp is stored per city under "update_city_data" plus the city name; the
		// default 0 makes a city with no stored time always qualify.
		long last_update_time = share.getLong("update_city_data" + mApp.getUserInfo().city, 0);
		// Example: a time stored 25 hours ago differs by 90,000,000 ms, more than 86,400,000, so
		// the refresh runs; abs also triggers it for a stored time over a day in the future.
		if (Math.abs(last_update_time - System.currentTimeMillis()) > 24 * 60 * 60 * 1000) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// Fallback city used when no user info is available.
					String city = "大连";
					if (mApp.getUserInfo() != null)
						city = mApp.getUserInfo().city;
					new CityDbManager(mContext).update(city);
				}
			});
		}
	}
}
