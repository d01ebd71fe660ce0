/*
 * Shows the points-rules page: the user's identity and small-city flag decide which rule rows are
 * visible, and tapping a row opens BangBrowserActivity at that rule's web page. onCreate sets the
 * layout and title, then runs initView, initData and registerListener in that order, so views are
 * found before listeners are attached to them.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 了解积分页面
 */
public class WalletAboutPointActivity extends BaseActivity {
	private Activity mContext = this;
	private LinearLayout ll_about_point_rule;
	private RelativeLayout rl_sale_new_house_rule, rl_eb_rule, rl_no_rule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.wallet_about_point);
		Analytics.showPageView("搜房帮-5.0.0-A-列表-支付- 我的积分-了解积分页");
		setTitle("了解积分");
		initView();
		initData();
		registerListener();
	}

	private void initView() {
		ll_about_point_rule = (LinearLayout) findViewById(R.id.ll_about_point_rule);
		rl_sale_new_house_rule = (RelativeLayout) findViewById(R.id.rl_sale_new_house_rule);
		rl_eb_rule = (RelativeLayout) findViewById(R.id.rl_eb_rule);
		rl_no_rule = (RelativeLayout) findViewById(R.id.rl_no_rule);
		// The rule list starts visible and is hidden only by the last check below.
		ll_about_point_rule.setVisibility(View.VISIBLE);
		// Identity "1" shows the e-commerce rule row; any other value, including null, hides it.
		if ("1".equals(mApp.getIdentity())) {
			rl_eb_rule.setVisibility(View.VISIBLE);
		} else {
			rl_eb_rule.setVisibility(View.GONE);
		}
		if ("1".equals(mApp.getUserInfo().issmallcity)) {
			rl_sale_new_house_rule.setVisibility(View.GONE);
		} else {
			rl_sale_new_house_rule.setVisibility(View.VISIBLE);
		}
		//当前城市不是新房城市，同时身份不是电商，不显示规则 
		if ("1".equals(mApp.getUserInfo().issmallcity) && !"1".equals(mApp.getIdentity())) {
			rl_no_rule.setVisibility(View.VISIBLE);
			ll_about_point_rule.setVisibility(View.GONE);
		} else {
			rl_no_rule.setVisibility(View.GONE);
		}
	}

	private void initData() {
	}

	private void registerListener() {
		rl_sale_new_house_rule.setOnClickListener(clickListener);
		rl_eb_rule.setOnClickListener(clickListener);
	}

	// 点击事件的监听器
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			String wapUrl = "";
			switch (v.getId()) {
			case R.id.rl_sale_new_house_rule:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付- 我的积分页-了解积分页", "点击", "卖新房积分规则", 1);
				String str_city = null;
				try {
					str_city = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent = new Intent(mContext, BangBrowserActivity.class);
				// The query string carries the agent id, the GBK-encoded city, Apn.version,
				// Apn.model and the two stored UtilsVar location values.
				wapUrl = "a.wap.estate-portal.example/wapredirect.aspx?wapurl=NewHouseScore/Rule1"
						+ "&agentid=" + mApp.getUserInfo().agentid  + "&city=" + str_city
						+ "&ver=" + Apn.version + "&os=android&vrn=" + Apn.model
						+ "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l=" + UtilsVar.LOCATION_Y;
				intent.putExtra("wapUrl", wapUrl);
				intent.putExtra("title", "卖新房积分规则");
				startActivity(intent);
				break;
			case R.id.rl_eb_rule:
				Analytics.trackEvent("搜房帮-5.0.0-A-列表-支付- 我的积分页-了解积分页", "点击", "电商平台积分规则", 1);
				try {
					URLEncoder.encode(mApp.getUserInfo().city, "gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent = new Intent(mContext, BangBrowserActivity.class);
				// Unlike the new-house rule, this row opens a fixed URL with no user parameters.
				wapUrl = "http://apib.e.agent.estate-portal.example/Views/Integral/Rules.html";
				intent.putExtra("wapUrl", wapUrl);
				intent.putExtra("title", "电商平台积分规则");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
