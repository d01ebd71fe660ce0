/*
 * Builds a menu screen whose rows each open another screen for managing the signed-in agent's
 * listings, picking some destinations from flags on the user info. onCreate binds the views, then
 * setVisiable shows or hides rows from the user info, and only then is this activity registered as
 * the click listener. onResume runs setVisiable again, which also calls update to save the user
 * info and rebuild leaseid. onClick logs an analytics event for the tapped row, then starts the
 * chosen activity through the shared intent field; the rob-listing row also reads leaseid and a
 * preferences file.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.UserInfoDbManager;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.net.URLEncoder;

public class HouseCategoryActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout new_house, newhouse_line, house_microshop, house_recouse, rent_house, house_refresh,
			house_record, house_rob, house_scan_market, house_port, house_service, lly_content;
	/**
	 * Shared by every onClick branch; each branch assigns a fresh Intent before starting it.
	 */
	private Intent intent;
	private UserInfo info;
	private UserInfoDbManager manager;
	private LinearLayout ll_header_right;
	private ImageView iv_sfbzf_intro;
	private TextView tv_header_middle;
	private TextView tv_header_right;
	/**
	 * Fallback comma-separated city list, used when no "qfy_city" preference is stored; the
	 * rob-listing branch checks the agent's city against it.
	 */
	private String cityconfig = "北京,上海";
	/**
	 * Stays "0" until update finds both max ids, and "0" is also the stored default, so a first
	 * tap without ids writes nothing to preferences.
	 */
	private String leaseid = "0";
	/**
	 * Set from hasalipayapprecharge in update; keeps its old value when that field is null or does
	 * not parse.
	 */
	private int money_num = 0;
	private LinearLayout house_adviser_setting;
	private View view_house_adviser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_category);
		// Views must be bound first, because setVisiable and setOnListener dereference these
		// fields.
		initView();
		setVisiable();
		setOnListener();
	}

	private void initView() {
		new_house = (LinearLayout) findViewById(R.id.new_house);
		newhouse_line = (LinearLayout) findViewById(R.id.newhouse_line);
		house_microshop = (LinearLayout) findViewById(R.id.house_microshop);
		house_recouse = (LinearLayout) findViewById(R.id.house_recouse);
		rent_house = (LinearLayout) findViewById(R.id.rent_house);
		house_refresh = (LinearLayout) findViewById(R.id.house_refresh);
		house_record = (LinearLayout) findViewById(R.id.house_record);
		house_rob = (LinearLayout) findViewById(R.id.house_rob);
		house_scan_market = (LinearLayout) findViewById(R.id.house_scan_market);
		house_port = (LinearLayout) findViewById(R.id.house_port);
		house_service = (LinearLayout) findViewById(R.id.house_service);
		lly_content = (LinearLayout) findViewById(R.id.lly_content);

		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		// Swaps the header's text button for an image button, which onClick handles as the
		// iv_sfbzf_intro case.
		tv_header_right.setVisibility(View.GONE);
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(View.VISIBLE);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		tv_header_middle.setText("房源");
		iv_sfbzf_intro.setImageDrawable(getResources().getDrawable(R.drawable.add_house_icon));
		
		house_adviser_setting = (LinearLayout) findViewById(R.id.house_adviser_setting);
		view_house_adviser = findViewById(R.id.view_house_adviser);
	}

	private void setOnListener() {
		house_microshop.setOnClickListener(this);
		house_recouse.setOnClickListener(this);
		rent_house.setOnClickListener(this);
		house_refresh.setOnClickListener(this);
		house_record.setOnClickListener(this);
		house_rob.setOnClickListener(this);
		house_scan_market.setOnClickListener(this);
		house_port.setOnClickListener(this);
		house_service.setOnClickListener(this);
		iv_sfbzf_intro.setOnClickListener(this);
		house_adviser_setting.setOnClickListener(this);
		new_house.setOnClickListener(this);
	}

	private void setVisiable() {
		// Read again on every call, so flags changed elsewhere show up when the screen resumes.
		info = mApp.getUserInfo();
		// The content block is shown only when isContainStr finds "0" in agentrole and isopenopt
		// is exactly "1".
		if (StringUtils.isContainStr(info.agentrole, "0") && info.isopenopt != null
				&& "1".equals(info.isopenopt)) {
			lly_content.setVisibility(View.VISIBLE);
		} else {
			lly_content.setVisibility(View.GONE);
		}
		if (info.houseadviser != null && "1".equals(info.houseadviser)){
			house_adviser_setting.setVisibility(View.VISIBLE);
			view_house_adviser.setVisibility(View.VISIBLE);
		} else if ("0".equals(info.houseadviser)){
			house_adviser_setting.setVisibility(View.GONE);
			view_house_adviser.setVisibility(View.GONE);
		}
		// The new-house row and its divider are hidden on every pass, whatever the user info
		// holds.
		new_house.setVisibility(View.GONE);
		newhouse_line.setVisibility(View.GONE);
		// Runs last, so leaseid reflects the current info before any click reads it.
		update();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logged on every start, so coming back from a child screen counts as another page view.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied so visibility and leaseid follow user info that changed while this screen was
		// hidden.
		setVisiable();
	}

	private void update() {
		// One try covers all three steps: if the database write throws, leaseid and money_num keep
		// their previous values.
		try {
			if (info.photourl != null) {
				manager = new UserInfoDbManager(mContext);
				manager.UpdateUserInfo(info);
			}
			if (info.leasedelegatemaxid != null && info.saledelegatemaxid != null) {
				// Example: leasedelegatemaxid " 12 " and saledelegatemaxid "34" give "1234"; only
				// the lease part is trimmed.
				leaseid = info.leasedelegatemaxid.trim() + info.saledelegatemaxid;
			}
			if (info.hasalipayapprecharge != null) {
				// "5" gives 5; "abc" throws NumberFormatException, which is printed, and money_num
				// is left unchanged.
				money_num = Integer.valueOf(info.hasalipayapprecharge.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class receives every click before this dispatch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.house_microshop: // 微店铺房源
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击", "跳到微店铺房源页");
			intent = new Intent(HouseCategoryActivity.this, MicroShopActivity.class);
			startActivity(intent);
			break;
		case R.id.house_recouse: // 管理出售房源
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"跳到管理出售房源页");
			// Only the exact string "true" selects the shared list screen at index 0 with type
			// "cs"; null or any other value opens the sale screen.
			if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
				// 显示新房源列表页面
				intent = new Intent(HouseCategoryActivity.this, HouseManageListActivity.class);
				intent.putExtra("currentListIndex", 0);
				intent.putExtra("type", "cs");
			} else {
				intent = new Intent(HouseCategoryActivity.this, HouseMgrSaleActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.rent_house: // 管理出租房源
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"跳到管理出租房源页");
			// Same rule as the sale row, with type "cz" for the shared list screen.
			if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
				// 显示新房源列表页面
				intent = new Intent(HouseCategoryActivity.this, HouseManageListActivity.class);
				intent.putExtra("currentListIndex", 0);
				intent.putExtra("type", "cz");
			} else {
				intent = new Intent(HouseCategoryActivity.this, HouseMgrRentActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.new_house: // 管理新房房源
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"跳到管理新房房源页");
			intent = new Intent(HouseCategoryActivity.this, NewHouseListsShowActivity.class);
			startActivity(intent);
			break;
		case R.id.house_refresh: // 自动刷新
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"自动刷新-预约刷新设置页");
			intent = new Intent(HouseCategoryActivity.this, OrderRefreshActivity.class);
			startActivity(intent);
			break;
		case R.id.house_record: // 房源日志
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"房源日志页");
			intent = new Intent(HouseCategoryActivity.this, XQListActivity.class);
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		case R.id.house_adviser_setting: // 房源顾问
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"房源顾问首页");
			intent = new Intent(HouseCategoryActivity.this, HousingAdvisoryActivity.class);
			startActivity(intent);
			break;
		case R.id.house_rob: // 抢房源
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"抢房源页");
			// An exact "true" goes straight to FPT_IndexActivity and skips the preference
			// bookkeeping below.
			if ("true".equals(mApp.getUserInfo().isdlgcity)) {
				intent = new Intent(this, FPT_IndexActivity.class);
			} else {
				// 抢房源
				SharedPreferences sharedPre = mApp.getSharedPreferences("qiangNum", Context.MODE_APPEND);
				// The key is per agent (agentid plus "qfy"), so agents sharing a device keep
				// separate saved numbers.
				String qfy_num = sharedPre.getString(mApp.getUserInfo().agentid + "qfy", "0");// 默认0
				String qfy_city = sharedPre.getString("qfy_city", cityconfig);
				SharedPreferences.Editor editor = sharedPre.edit();
				// Saves leaseid only when it differs from the stored value; commit writes
				// synchronously before the next screen starts.
				if (!qfy_num.equals(leaseid)) {
					// 判断数字是否相同，不同清除抢房源tag
					editor.putString(mApp.getUserInfo().agentid + "qfy", leaseid);
					editor.commit();
				}
				// contains is a substring test on the comma-separated list, so with the default
				// list either city name opens FangYuanHallActivity; any other city opens
				// EntrustManagementActivity.
				if (qfy_city == null || !qfy_city.contains(mApp.getUserInfo().city)) {
					intent = new Intent(this, EntrustManagementActivity.class);
				} else {
					intent = new Intent(this, FangYuanHallActivity.class);
				}
			}
			// Added to whichever of the three activities the branches above chose.
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		case R.id.house_port: // 端口信息
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"端口信息页");
			// The same city flag as the sale and rent rows chooses between the two ports screens.
			if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
				intent = new Intent(HouseCategoryActivity.this, PortsInfosActivity.class);
			} else {
				intent = new Intent(HouseCategoryActivity.this, PortsInfoActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.house_scan_market: // 市场快报
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"市场快报");
			intent = new Intent(this, LookMarketActivity.class);
			startActivity(intent);
			break;

		case R.id.house_service: // 搜房帮月报
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"搜房帮月报");
			String wapUrl = "m.agentportal.example/wapredirect.aspx?wapurl=AgentReport/Index";
			String citynew = "";
			try {
				// The city is percent-encoded as GBK bytes; if encoding throws, citynew stays
				// empty and the city parameter is sent blank.
				citynew = URLEncoder.encode(mApp.getUserInfo().city, "gbk");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The base URL already holds a "?" query, so each parameter is joined with "&"; the
			// coordinates are read from UtilsVar at tap time.
			wapUrl = wapUrl + "&agentid=" + mApp.getUserInfo().agentid + "&city=" + citynew + "&os=android" + "&vrn="
					+ Apn.model + "&ver=" + Apn.version + "&coord_b=" + UtilsVar.LOCATION_X + "&coord_l="
					+ UtilsVar.LOCATION_Y;
			intent = new Intent(this, BangBrowserActivity.class);
			// The browser screen gets its title and URL as extras.
			intent.putExtra("title", "搜房帮月报");
			intent.putExtra("wapUrl", wapUrl);
			startActivity(intent);
			break;

		case R.id.iv_sfbzf_intro:// 房源录入
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-详情-房源管理分类页", "点击",
					"房源录入二级页面");
			intent = new Intent(this, PropertyEnteringActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
