/*
 * Shows a broker's house-adviser summary: two stat tiles in a grid and a collapsible list of
 * opened packages. On every resume, initData resets the tiles to "--" placeholders and attaches a
 * new grid adapter. It then starts two AsyncTasks. Each sends a messagename with the user's city,
 * verifycode and agentid through AgentApi, parses the XML reply, and updates the views in
 * onPostExecute. Clicks open the settings screen, one listing screen with flag 0 or 1, or a help
 * page in a browser activity.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.HousingPowerGridAdapter;
import com.solvivo.agent.adapter.PowerRecordAdapter;
import com.solvivo.agent.entity.AdviserProjectBind;
import com.solvivo.agent.entity.HomeInfoEntity;
import com.solvivo.agent.entity.PowerRecord;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.XmlParserManager;
import com.solvivo.agent.ui.MyGridView;
import com.solvivo.agent.ui.ScroListView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜房帮-房源顾问
 */
public class HousingAdvisoryActivity extends BaseActivity {

	/**
	 * The header row toggles slv_adv; tv_power shows the package count and iv_power shows the
	 * up/down arrow.
	 */
	RelativeLayout rl_power;
	TextView tv_power;
	ImageView iv_power;
	private MyGridView gridview_data;
	private ImageView iv_sfbzf_intro;
	private TextView tv_header_right;
	private LinearLayout ll_header_right;

	private ScroListView slv_adv;
	private LinearLayout set, house, allHouse;
	/**
	 * Recreated in each initData call; GetHADataAsyc pushes both placeholder and server values
	 * through update().
	 */
	private HousingPowerGridAdapter mHomeGridAdapter;
	/**
	 * Holds the records from the last successful package query; it is left unchanged when a query
	 * fails.
	 */
	private List<PowerRecord> mList;

	/**
	 * Always two entries in fixed order: the settable total, then the unset count. The list is
	 * replaced rather than edited in place.
	 */
	private ArrayList<HomeInfoEntity> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_housing_advisory);
		// Only views and listeners are bound here; data loading waits for onResume, so it runs
		// again whenever the screen returns to the foreground.
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问页");
	}

	private void initView() {
		setTitle("房源顾问");
		// --使用右部按钮
		ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
		ll_header_right.setVisibility(LinearLayout.VISIBLE);
		// The container is shown but not clickable; only the image inside it receives clicks.
		ll_header_right.setClickable(false);
		// 右部按钮
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_right.setVisibility(TextView.GONE);
		// 右部按钮
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		iv_sfbzf_intro.setImageResource(R.drawable.adviser_more_icon);
		iv_sfbzf_intro.setVisibility(ImageView.VISIBLE);
		iv_sfbzf_intro.setOnClickListener(this);
		rl_power = (RelativeLayout) findViewById(R.id.rl_housing_adv_power);
		rl_power.setOnClickListener(this);
		tv_power = (TextView) findViewById(R.id.tv_housing_adv_power);
		iv_power = (ImageView) findViewById(R.id.iv_housing_adv_power);

		set = (LinearLayout) findViewById(R.id.ll_advisory_set);
		set.setOnClickListener(this);
		house = (LinearLayout) findViewById(R.id.ll_advisory_house);
		house.setOnClickListener(this);
		allHouse = (LinearLayout) findViewById(R.id.ll_advisory_all_house);
		allHouse.setOnClickListener(this);
		slv_adv = (ScroListView) findViewById(R.id.slv_adv);
		gridview_data = (MyGridView) findViewById(R.id.gridview_housing_adv_data);

	}

	/**
	 * The adapter must exist before GetHADataAsyc starts, because that task's onPreExecute runs on
	 * this thread and calls mHomeGridAdapter.update. The two tasks finish independently, so
	 * neither can rely on the other's result.
	 */
	private void initData() {
		initializeData();
		mHomeGridAdapter = new HousingPowerGridAdapter(mContext, infos);
		gridview_data.setAdapter(mHomeGridAdapter);
		new GetTCDataAsyc().execute();
		new GetHADataAsyc().execute();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {

		case R.id.rl_housing_adv_power:
			// If the list is hidden it is shown with an up arrow, otherwise it is hidden with a
			// down arrow; the first state comes from the layout.
			if (slv_adv.getVisibility() == View.GONE) {
				slv_adv.setVisibility(View.VISIBLE);
				iv_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_up));

			} else {
				slv_adv.setVisibility(View.GONE);
				iv_power.setBackgroundDrawable(getResources().getDrawable(R.drawable.package_down));
			}
			break;

		case R.id.ll_advisory_set:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "设置楼盘");
			intent = new Intent(mContext, HouseAdviserSettingActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_advisory_house:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "展示房源");

			intent = new Intent(mContext, PolymerizationHouseActivity.class);
			// The same activity serves both listing entries; only the flag value differs (0 here,
			// 1 below).
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;

		case R.id.ll_advisory_all_house:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "全网房源");
			intent = new Intent(mContext, PolymerizationHouseActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		// help
		case R.id.iv_sfbzf_intro:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-房源-房源顾问", "点击", "什么是房源顾问");
			Intent helpIntent = new Intent(mContext, BangBrowserActivity.class);
			helpIntent.putExtra("title", "房源顾问");
			helpIntent.putExtra("wapUrl", "http://wap.agent.example/zt/houseadviser/indexnewwap.html");
			startActivity(helpIntent);

			break;
		}
	}

	/**
	 * Both values start as "--" so the tiles read as unknown until the server answers.
	 */
	private void initializeData() {
		infos = new ArrayList<HomeInfoEntity>();
		infos.add(new HomeInfoEntity("--", "可设置楼盘总数"));
		infos.add(new HomeInfoEntity("--", "未设置楼盘数"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because this runs on every resume, returning from the settings screen reloads the counts
		// and packages.
		initData();
	}

	/**
	 * Loads the settable and unset project counts into the two grid tiles.
	 */
	class GetHADataAsyc extends AsyncTask<Void, Void, AdviserProjectBind> {
		String xmls = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the counts shown by an earlier load back to "--" while this request is in
			// flight.
			initializeData();
			mHomeGridAdapter.update(infos);// 空数据
		}

		@Override
		protected AdviserProjectBind doInBackground(Void... params) {
			AdviserProjectBind bean = null;

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetProjectBindList");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				// Any exception from the request or XML parsing leaves bean null, which
				// onPostExecute reports as a network failure.
				xmls = AgentApi.getString(map);
				bean = XmlParserManager.getBean(xmls, AdviserProjectBind.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(AdviserProjectBind result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only result "1" counts as success; any other value shows the server message, or
				// a fixed text when there is none.
				if ("1".equals(result.result)) {
					infos = new ArrayList<HomeInfoEntity>();
					String bindmax = "--";
					String unbind = "--";
					// An empty field keeps "--". For example, bindmax "5" and unbind "" give tiles
					// "5" and "--".
					if (!StringUtils.isNullOrEmpty(result.bindmax)) {
						bindmax = result.bindmax;
					}
					if (!StringUtils.isNullOrEmpty(result.unbind)) {
						unbind = result.unbind;
					}
					infos.add(new HomeInfoEntity(bindmax, "可设置楼盘总数"));
					infos.add(new HomeInfoEntity(unbind, "未设置楼盘数"));
					mHomeGridAdapter.update(infos);
				} else {
					if (result.message != null) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "获取房源顾问关键数据失败！");
					}
				}

			} else {
				Utils.toast(mContext, "网络请求失败！");
			}
		}
	}

	/**
	 * Loads the opened package records, parsed from "powerrecord" elements, for the collapsible
	 * list.
	 */
	class GetTCDataAsyc extends AsyncTask<Void, Void, QueryResult<PowerRecord>> {
		String xmls;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected QueryResult<PowerRecord> doInBackground(Void... params) {
			QueryResult<PowerRecord> mQueryResult = null;

			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetHouseAdviserPowerRecordList");
				map.put("city", mApp.getUserInfo().city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("agentid", mApp.getUserInfo().agentid);
				xmls = AgentApi.getString(map);
				// On any exception mQueryResult stays null, which leads to the network-failure
				// toast.
				mQueryResult = XmlParserManager.getQueryResult(xmls, "powerrecord", PowerRecord.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mQueryResult;
		}

		@Override
		protected void onPostExecute(QueryResult<PowerRecord> result) {
			super.onPostExecute(result);

			if (result != null) {
				if ("1".equals(result.result)) {
					mList = result.getList();
					// For example, 3 records set the text to "已开通3个套餐" and attach a new list
					// adapter. A null or empty list sets a count of 0 and leaves the list's
					// previous adapter in place.
					if (mList != null && mList.size() > 0) {
						tv_power.setText("已开通" + mList.size() + "个套餐");
						PowerRecordAdapter adapter = new PowerRecordAdapter(mContext, mList);
						slv_adv.setAdapter(adapter);
					} else {
						tv_power.setText("已开通0个套餐");
					}

				} else {
					// On failure the count text keeps whatever it showed before.
					if (result.message != null) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, "获取套餐列表失败！");
					}

				}

			} else {
				Utils.toast(mContext, "网络请求失败！");
			}
		}
	}
}
