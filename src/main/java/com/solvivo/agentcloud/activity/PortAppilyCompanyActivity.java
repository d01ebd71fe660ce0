/*
 * Shows two tabs, each hosting PortAppliyStateSetectedCompanyActivity, with a header of two
 * clickable labels that switch between them. onCreate reads the two analytics referrer extras
 * first, because inintHost copies them into each tab's intent. The tabs differ only in the
 * "PortAppilyCompanyActivity" extra, which is "0" for the untreated tab and "1" for the treated
 * one. initView then packs the header labels and underline views into parallel arrays whose
 * positions 0 and 1 match the tab order. Clicks reach checkedTab, which uses those arrays to
 * select the tab and restyle the header.
 */
package com.solvivo.agentcloud.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;

public class PortAppilyCompanyActivity extends TabActivity implements View.OnClickListener {

	private RelativeLayout rl_back_img;

	private TabHost host;
	private LinearLayout ll_untreated;
	private TextView tv_untreated;
	private View view_untreated;
	private LinearLayout ll_treated;
	private TextView tv_treated;
	private View view_treated;
	/**
	 * Parallel to views: position 0 is the untreated header and position 1 is the treated header,
	 * matching the order the tabs are added.
	 */
	private TextView[] textviews;
	private View[] views;

	private Context mContext;

	private AgentApp mApp;
	public static final String TAB_UNTREATED = "tab_untreated";
	public static final String TAB_TREATED = "tab_treated";
	private String referPageName,reReferPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_appily_company_layout);
		// Read before inintHost so both tab intents carry the referrer values; if read later, the
		// tabs would receive null.
		referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		mContext = this;
		mApp = AgentApp.getSelf();
		// Must run before initView, because initView builds its arrays from the label and
		// underline fields assigned here; in the other order the arrays would hold nulls.
		inintHost();
		initView();
		registerListener();
	}

	private void inintHost() {
		ll_untreated = (LinearLayout) findViewById(R.id.ll_untreated);
		ll_treated = (LinearLayout) findViewById(R.id.ll_treated);
		tv_untreated = (TextView) findViewById(R.id.tv_untreated);
		tv_treated = (TextView) findViewById(R.id.tv_treated);
		view_untreated = findViewById(R.id.view_untreated);
		view_treated = findViewById(R.id.view_treated);

		host = getTabHost();
		// The tag string doubles as the indicator text; the tag is what checkedTab uses later to
		// select this tab.
		host.addTab(host.newTabSpec(TAB_UNTREATED).setIndicator(TAB_UNTREATED)
				.setContent(new Intent(this, PortAppliyStateSetectedCompanyActivity.class).putExtra("PortAppilyCompanyActivity", "0")
						.putExtra(FUTAnalyticsConfig.REFERPAGENAME, referPageName)
						.putExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME, reReferPageName)));
		host.addTab(host.newTabSpec(TAB_TREATED).setIndicator(TAB_TREATED)
				.setContent(new Intent(this, PortAppliyStateSetectedCompanyActivity.class).putExtra("PortAppilyCompanyActivity", "1")
						.putExtra(FUTAnalyticsConfig.REFERPAGENAME, referPageName)
						.putExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME, reReferPageName)));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_back_img = (RelativeLayout) findViewById(R.id.rl_back_img);
		textviews = new TextView[] { tv_untreated, tv_treated };
		views = new View[] { view_untreated, view_treated };
	}

	private void registerListener() {
		rl_back_img.setOnClickListener(this);
		ll_untreated.setOnClickListener(this);
		ll_treated.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back_img:
			finish();
			break;
		case R.id.ll_untreated:
			checkedTab(0, TAB_UNTREATED);
			break;
		case R.id.ll_treated:
			checkedTab(1, TAB_TREATED);
			break;
		}
	}

	/**
	 * Callers must pass a matching index and Tag, since nothing checks them against each other.
	 * For example, index 1 with TAB_TREATED greys out label 0 and hides its underline, then
	 * selects the treated tab, colours label 1 black and shows its underline.
	 */
	private void checkedTab(int index, String Tag) {
		// The bound of 2 matches the two tabs and the two array entries.
		for (int i = 0; i < 2; i++) {
			if (i == index) {
				host.setCurrentTabByTag(Tag);
				textviews[i].setTextColor(getResources().getColor(R.color.black));
				views[i].setVisibility(View.VISIBLE);
			} else {
				textviews[i].setTextColor(getResources().getColor(R.color.message_content));
				views[i].setVisibility(View.GONE);
			}
		}
	}

}
