/*
 * Lets the user pick refresh hours from a grid of 08 to 23 and returns them. initData builds
 * HoursAdapter over the sixteen HourEntity entries before initList fills them, since initList ends
 * by calling adapter.updateHour. Hours passed in the "hourList" extra are marked with hourtype 1.
 * Grid taps flip an hour's status in the adapter and add it to or remove it from selectList. The
 * confirm button returns selectList in the "list" extra with RESULT_OK.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.HoursAdapter;
import com.solvivo.agentcloud.entity.HourEntity;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;

/**
 * 选择刷新小时
 */
public class SelRefreshHoursActivity extends BaseActivity {
	private GridView gv_select_hour;
	private Button bt_decide_hour;
	private HoursAdapter adapter;
	private ArrayList<HourEntity> list = new ArrayList<HourEntity>();
	/**
	 * Starts from the caller's "hourList" entries when given, then changes with each tap.
	 */
	private ArrayList<HourEntity> selectList = new ArrayList<HourEntity>();
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sel_refresh_hour);
		setTitle("选择小时");
		initViews();
		initData();
		registerListeners();
		intent = new Intent();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新小时页");
	}

	public void initList() {
		String hours[] = { "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23" };
		HourEntity hourstime;
		for (int i = 0; i < hours.length; i++) {
			hourstime = new HourEntity();
			hourstime.setHourtitle(hours[i]);
			hourstime.setHourtype(0);
			list.add(hourstime);
		}

		if (getIntent().getSerializableExtra("hourList") != null) {
			selectList = (ArrayList<HourEntity>) getIntent().getSerializableExtra("hourList");
			if (selectList != null && selectList.size() != 0) {
				// Each passed hour is matched to a grid entry by title and marked 1; titles
				// outside 08 to 23 stay in selectList but mark nothing.
				for (HourEntity entity : selectList) {
					for (HourEntity wdEntity : list) {
						if (entity.getHourtitle().equals(wdEntity.getHourtitle())) {
							wdEntity.setHourtype(1);
							break;
						}
					}
				}
			} else {
				selectList = new ArrayList<HourEntity>();
			}
		}
		adapter.updateHour(list);
	}

	public void initViews() {
		gv_select_hour = (GridView) findViewById(R.id.gv_select_hour);
		bt_decide_hour = (Button) findViewById(R.id.bt_decide_hour);
	}

	public void initData() {
		// The adapter must exist before initList runs, because initList calls adapter.updateHour
		// at its end.
		adapter = new HoursAdapter(this, list);
		gv_select_hour.setAdapter(adapter);
		initList();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_decide_hour:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新小时页", "点击", "确定");
				intent.putExtra("list", selectList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void registerListeners() {
		bt_decide_hour.setOnClickListener(listener);
		gv_select_hour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新小时页", "点击", "点选小时");
				HourEntity mhour = (HourEntity) adapter.getItem(position);
				// The tapped cell's status comes from HoursAdapter.timeType by position. 0 selects
				// the hour and appends it; 1 deselects it and removes the first entry with the
				// same title.
				int timeType = HoursAdapter.timeType.get(position);
				String hourString = mhour.getHourtitle();
				if (timeType == 0) {
					adapter.setStatus(hourString, 1);
					selectList.add(mhour);
				} else if (timeType == 1) {
					adapter.setStatus(hourString, 0);
					if (selectList.size() != 0) {
						for (HourEntity entity : selectList) {
							if (entity.getHourtitle().equals(mhour.getHourtitle())) {
								// The loop breaks right after removing, so the for-each iterator
								// is not advanced over the changed list.
								selectList.remove(entity);
								break;
							}
						}
					}
				}
				adapter.updateHour(list);
			}
		});
	}
}
