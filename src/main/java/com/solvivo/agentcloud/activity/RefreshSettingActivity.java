/*
 * Edits an agent's scheduled-refresh setup: the chosen refresh plan and the hour and minute points
 * it fires at, then returns them to the caller as one "HH:MM,HH:MM" string plus a count. The same
 * time data is kept in two synced forms: list, one HourEntity row per hour whose minutes are
 * joined with "、" and shown through TimeAdapter, and minList, one MinuteEntity per chosen minute.
 * The click listener launches the plan, hour and minute pickers on the shared intent, and
 * onActivityResult and the broadcast receiver rebuild both lists from what comes back. After each
 * change the remaining-points label is recomputed as validtimes minus the points in use. The
 * header's left and right buttons finish the screen with a result.
 */
package com.solvivo.agentcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.TimeAdapter;
import com.solvivo.agentcloud.entity.HourEntity;
import com.solvivo.agentcloud.entity.MinuteEntity;
import com.solvivo.agentcloud.utils.HourComparator;
import com.solvivo.agentcloud.utils.MinComparator;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RefreshSettingActivity extends BaseActivity {
	private RelativeLayout rl_choose_refresh_project;
	private RelativeLayout rl_choose_refresh_time;
	private TextView tv_refresh_plan;
	private RelativeLayout rl_add_refresh_time;
	private ListView lv_refresh_time;
	private TextView tv_left_time_point;
	private View v_divider;

	/**
	 * Built over the initial list in initData; whenever list is reassigned to a new ArrayList,
	 * adapter.update(list) must follow or the ListView keeps showing the old rows.
	 */
	private TimeAdapter adapter;

	/**
	 * One Intent reused for every picker launch and for setResult, so extras put for an earlier
	 * launch stay on it and travel with later ones.
	 */
	private Intent intent;
	/**
	 * Distinct codes that onActivityResult uses to tell the four pickers apart: plan, first hour
	 * choice, adding hours, and minutes for one hour.
	 */
	private int requestPlanCode = 100, requestChooseTimeCode = 101, requestAddTimeCode = 102,
			requestChooseMinsCode = 103;
	/**
	 * Hour rows shown in the list view; each row's minutes field holds that hour's minutes joined
	 * with "、", e.g. hour "08" with "05、30".
	 */
	private ArrayList<HourEntity> list = new ArrayList<HourEntity>();
	/**
	 * Last hour selection returned by the hour picker; it is also what the "choose time" row sends
	 * back to that picker.
	 */
	ArrayList<HourEntity> hourList = new ArrayList<HourEntity>();
	/**
	 * Flat list of every selected minute, one entry per point, tagged with its hour; its size is
	 * the count of used points in most recalculations.
	 */
	ArrayList<MinuteEntity> minList = new ArrayList<MinuteEntity>();
	String validtimes;
	/**
	 * backTime holds the plan's time string as "HH:MM,HH:MM"; it is what the left header button
	 * returns. refreshHour is the hour of the row last tapped and selects which row a minutes
	 * result updates.
	 */
	String planId = null, planName, backTime, validtimePoint, refreshHour;
	/**
	 * validtimes stays a string because it is passed to the pickers as an extra, so these ints are
	 * reparsed from it each time the label is refreshed.
	 */
	int totaltimePoint, usedtimePoint;
	HourComparator hourComparator;
	MinComparator minComparator;

	/**
	 * Broadcast actions that other screens send to update this one while it is open; they are
	 * handled by myReceiver.
	 */
	public static final String MODIFY_PLAN = "RefreshSettingActivity.MODIFY_PLAN";
	public static final String DELETE_PLAN = "RefreshSettingActivity.DELETE_PLAN";
	public static final String ADD_TIME = "RefreshSettingActivity.ADD_TIME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.refresh_setting);
		setTitle("刷新设置");
		setRight1("确定");

		initViews();
		hourComparator = new HourComparator();
		minComparator = new MinComparator();
		// The comparators must exist before initData, which sorts the incoming times with
		// hourComparator.
		initData();
		registerListeners();

		this.intent = new Intent();

		IntentFilter filter = new IntentFilter();
		filter.addAction(MODIFY_PLAN);
		filter.addAction(DELETE_PLAN);
		filter.addAction(ADD_TIME);

		// Registered here and unregistered in onDestroy, so the receiver is live for the whole
		// life of the activity.
		registerReceiver(myReceiver, filter);

		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-A-预约刷新-刷新设置页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	private void initViews() {
		rl_choose_refresh_project = (RelativeLayout) findViewById(R.id.rl_choose_refresh_project);
		rl_choose_refresh_time = (RelativeLayout) findViewById(R.id.rl_choose_refresh_time);
		tv_refresh_plan = (TextView) findViewById(R.id.tv_refresh_plan);
		rl_add_refresh_time = (RelativeLayout) findViewById(R.id.rl_add_refresh_time);
		lv_refresh_time = (ListView) findViewById(R.id.lv_refresh_time);
		tv_left_time_point = (TextView) findViewById(R.id.tv_left_time_point);
		v_divider = findViewById(R.id.v_divider);
	}

	/**
	 * Fills the screen from the launch extras: the total allowed points, the selected time string,
	 * and the plan name and id.
	 */
	private void initData() {
		adapter = new TimeAdapter(mContext, list);
		lv_refresh_time.setAdapter(adapter);

		// getIntExtra defaults to 0, and because the value is built from an int the later
		// Integer.parseInt calls on it always succeed.
		validtimes = String.valueOf(getIntent().getIntExtra("validtimes", 0));// 可刷新的时间点总数
		tv_left_time_point.setText("您还可以设置" + validtimes + "个时间点");

		UtilsLog.i("validtimes", validtimes);

		// The selected times arrive as "HH:MM" pairs joined by commas, e.g. "08:05,08:30,10:00";
		// they become both minList and the grouped hour rows.
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("selectedtimes"))) {

			String selectedTimes = getIntent().getStringExtra("selectedtimes");// 刷新方案时间点集合（字符串）
			UtilsLog.i("selectedTimes", selectedTimes);
			backTime = selectedTimes;
			// Each comma-separated piece is split on ":" and read two items at a time as hour then
			// minute, so "08:05" gives hour "08", minute "05".
			String[] time = selectedTimes.split(",");
			ArrayList<HourEntity> newSelectlist = new ArrayList<HourEntity>();
			for (int j = 0; j < time.length; j++) {
				UtilsLog.i("time", time[j]);
				String[] point = time[j].split(":");
				for (int z = 0; z < point.length; z = z + 2) {
					UtilsLog.i("point", point[z] + "-->" + point[z + 1]);
					HourEntity hour = new HourEntity();
					hour.setHourtitle(point[z]);
					hour.setHourtype(1);
					hour.setMinute(point[z + 1]);
					hour.setPlanid(planId);
					newSelectlist.add(hour);
				}
			}

			// Sorting by hour puts equal hours next to each other, which the grouping loop below
			// depends on to merge each hour's minutes into one row.
			Collections.sort(newSelectlist, hourComparator);// 先排序

			ArrayList<MinuteEntity> selectedTimeList = new ArrayList<MinuteEntity>();// 选择的刷新时间点的具体分钟数
			if (newSelectlist != null) {
				for (HourEntity ss : newSelectlist) {
					MinuteEntity minutes = new MinuteEntity();
					minutes.setHour(ss.getHourtitle());
					minutes.setMintitle(ss.getMinute());
					minutes.setMintype(1);
					selectedTimeList.add(minutes);
				}
				// minList gets one entry per parsed point; for the example above that is 08:05,
				// 08:30 and 10:00.
				minList.addAll(selectedTimeList);

				ArrayList<HourEntity> timelist = new ArrayList<HourEntity>();
				String hour = "";
				StringBuilder qq = new StringBuilder();
				ArrayList<String> timepointList = new ArrayList<String>();
				// Builds one string per hour: hour text followed by its minutes joined with "、"; a
				// string is flushed when the hour changes, and the last one after the loop. The
				// example gives "0805、30" and "1000".
				for (HourEntity ss : newSelectlist) {
					if (!hour.equals(ss.getHourtitle())) {
						if (!hour.equals("")) {
							timepointList.add(qq.toString());
						}
						qq.delete(0, qq.length());
						qq.append(ss.getHourtitle());
						qq.append(ss.getMinute());
					} else {
						qq.append("、");
						qq.append(ss.getMinute());
					}
					hour = ss.getHourtitle();
				}
				// Flushes the final hour's string, which the loop itself never adds.
				timepointList.add(qq.toString());
				for (String ww : timepointList) {
					// Hour titles are taken as exactly two characters, so "0805、30" splits into
					// hour "08" and minutes "05、30".
					String hourString = ww.substring(0, 2);
					UtilsLog.i("info", "ww == " + hourString);
					String minuteString = ww.substring(2, ww.length());
					UtilsLog.i("info", "ww == " + minuteString);
					HourEntity hours = new HourEntity();
					hours.setHourtitle(hourString);
					hours.setHourtype(1);
					hours.setMinutes(minuteString);
					hours.setPlanid(planId);
					timelist.add(hours);
				}

				list.addAll(timelist);
			}

			// When rows exist the "add time" row replaces the "choose time" row, and the divider
			// is shown.
			adapter.update(list);
			if (list.size() > 0) {
				rl_add_refresh_time.setVisibility(View.VISIBLE);
				rl_choose_refresh_time.setVisibility(View.GONE);
				v_divider.setVisibility(View.VISIBLE);
			}

			// Remaining points are the total minus the parsed points; with a total of 10 and the
			// example's three points the label shows 7.
			totaltimePoint = Integer.parseInt(validtimes);
			usedtimePoint = newSelectlist.size();
			validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);

			tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
		}

		// An empty or missing plan name leaves the label at its layout text.
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("planname"))) {
			planName = getIntent().getStringExtra("planname");// 方案名称

			UtilsLog.i("planname", planName);
			if (!StringUtils.isNullOrEmpty(planName)) {
				tv_refresh_plan.setText("已选择" + planName);
			} else {
				tv_refresh_plan.setText("选择刷新方案");
			}
		}

		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("planid"))) {
			planId = getIntent().getStringExtra("planid");// 刷新方案ID
			UtilsLog.i("planId", planId);
		}
	}

	private void registerListeners() {
		rl_choose_refresh_project.setOnClickListener(listener);
		rl_choose_refresh_time.setOnClickListener(listener);
		rl_add_refresh_time.setOnClickListener(listener);
		// Tapping an hour row opens the minute picker for that hour with the full minList and the
		// point counts, and records the hour in refreshHour for when the result comes back.
		lv_refresh_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HourEntity times = (HourEntity) adapter.getItem(position);
				refreshHour = times.getHourtitle();

				intent.setClass(mContext, SelRefreshMinsActivity.class);
				intent.putExtra("hourtitle", refreshHour);
				// The whole minList is sent, not only this hour's minutes, so the picker's result
				// can replace minList wholesale in onActivityResult.
				intent.putExtra("minlist", minList);
				intent.putExtra("validtimes", validtimes);
				intent.putExtra("validtimePoint", validtimePoint);
				startActivityForResult(intent, requestChooseMinsCode);
			}

		});
	}

	/**
	 * Left header button: returns the plan's stored time string backTime unchanged, rather than
	 * the edited rows, with count set to the number of points parsed from it, e.g. "08:05,10:00"
	 * gives 2. An empty backTime also clears the rows and returns count 0.
	 */
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		ArrayList<MinuteEntity> selectedPlanTimeList = new ArrayList<MinuteEntity>();// 选择的刷新时间点的具体分钟数
		if (!StringUtils.isNullOrEmpty(backTime)) {
			String[] time = backTime.split(",");
			ArrayList<HourEntity> newPlanlist = new ArrayList<HourEntity>();
			for (int j = 0; j < time.length; j++) {
				UtilsLog.i("time", time[j]);
				String[] point = time[j].split(":");
				for (int z = 0; z < point.length; z = z + 2) {
					UtilsLog.i("point", point[z] + "-->" + point[z + 1]);
					HourEntity hour = new HourEntity();
					hour.setHourtitle(point[z]);
					hour.setHourtype(1);
					hour.setMinute(point[z + 1]);
					hour.setPlanid(planId);
					newPlanlist.add(hour);
				}
			}

			Collections.sort(newPlanlist, hourComparator);// 先排序

			if (newPlanlist != null) {
				for (HourEntity ss : newPlanlist) {
					MinuteEntity minutes = new MinuteEntity();
					minutes.setHour(ss.getHourtitle());
					minutes.setMintitle(ss.getMinute());
					minutes.setMintype(1);
					selectedPlanTimeList.add(minutes);
				}
			}
		} else {
			list.clear();
			adapter.update(list);
		}

		intent.putExtra("selectedTimes", backTime);
		intent.putExtra("planid", planId);
		intent.putExtra("planname", planName);
		intent.putExtra("count", selectedPlanTimeList.size());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Confirm button: refuses with a toast when minList is empty; otherwise turns the hour rows
	 * back into the "HH:MM,HH:MM" string and returns it with the plan name, id and the point
	 * count.
	 */
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-预约刷新-刷新设置页", "点击", "确定");
		if (minList.size() == 0) {
			Utils.toast(mContext, "您还未选择任何刷新时间点!");
		} else {
			String hour = "";
			ArrayList<String> timeList = new ArrayList<String>();
			List<HourEntity> newlist = new ArrayList<HourEntity>();
			StringBuilder qq = new StringBuilder();
			String selectedTimes = null;
			if (list != null) {
				for (HourEntity ss : list) {
					// Rows with no minutes are skipped, so an hour picked without any minutes
					// never reaches the result.
					if (!StringUtils.isNullOrEmpty(ss.getMinutes())) {
						// Expands each row back to single points: hour "08" with "05、30" gives
						// 08:05 and 08:30.
						String[] time = ss.getMinutes().split("、");// 一个小时下的所有刷新时间点的具体分钟数

						for (int i = 0; i < time.length; i++) {
							UtilsLog.i("time", time[i]);
							HourEntity refreshPlanHour = new HourEntity();
							refreshPlanHour.setHourtitle(ss.getHourtitle());
							refreshPlanHour.setHourtype(1);
							refreshPlanHour.setMinute(time[i]);
							newlist.add(refreshPlanHour);
						}
					}
				}

				// 刷新方案时间点集合（字符串）
				for (HourEntity he : newlist) {
					if (!hour.equals(he.getHourtitle())) {
						if (!hour.equals("")) {
							timeList.add(qq.toString());
						}
						qq.delete(0, qq.length());
						qq.append(he.getHourtitle());
						qq.append(":");
						qq.append(he.getMinute());
					} else {
						qq.append(",");
						qq.append(he.getHourtitle());
						qq.append(":");
						qq.append(he.getMinute());
					}
					hour = he.getHourtitle();
				}
				// Adds the final hour group, then joins the groups with commas and drops the
				// trailing one. Rows (08,"05、30") and (10,"00") give "08:05,08:30,10:00" and count
				// 3.
				timeList.add(qq.toString());
				StringBuilder timeBuilder = new StringBuilder();
				for (String string : timeList) {
					UtilsLog.i("info", "add_time == " + string);
					timeBuilder.append(string).append(",");
				}
				if (timeBuilder.length() > 0)
					timeBuilder.deleteCharAt(timeBuilder.length() - 1);
				selectedTimes = timeBuilder.toString();
				UtilsLog.i("info", "add_timePoint == " + selectedTimes);
			}

			intent.putExtra("selectedTimes", selectedTimes);
			intent.putExtra("planname", planName);
			intent.putExtra("planid", planId);
			intent.putExtra("count", newlist.size());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Each branch logs a click event, points the shared intent at a picker and starts it with its
	 * own request code.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_choose_refresh_project:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-预约刷新-刷新设置页", "点击", "选择刷新方案");
				intent.setClass(mContext, SelRefreshPlanActivity.class);
				if (!StringUtils.isNullOrEmpty(planId)) {
					intent.putExtra("planId", planId);
				}
				intent.putExtra("validtimes", validtimes);
				// The plan picker gets the current rows under "addlist"; the ADD_TIME broadcast
				// carries a list under the same key back into this screen.
				intent.putExtra("addlist", list);
				startActivityForResult(intent, requestPlanCode);
				break;
			case R.id.rl_choose_refresh_time:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-预约刷新-刷新设置页", "点击", "选择刷新时间");
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				intent.putExtra("hourList", hourList);
				startActivityForResult(intent, requestChooseTimeCode);
				break;
			case R.id.rl_add_refresh_time:
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version + "-A-预约刷新-刷新设置页", "点击", "增加刷新时间");
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				// Adding hours sends the current rows, not hourList, so the picker starts from
				// what is shown.
				intent.putExtra("hourList", list);
				startActivityForResult(intent, requestAddTimeCode);
				break;

			}
		}
	};

	/**
	 * Dispatches on the request code; every branch runs only on RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picking a plan discards all current times before loading the plan's own; a null extras
		// bundle leaves both lists empty.
		if (requestCode == requestPlanCode && resultCode == RESULT_OK) {
			list.clear();
			minList.clear();
			if (data.getExtras() != null) {
				if (!StringUtils.isNullOrEmpty(data.getExtras().getString("planId"))) {
					planId = data.getExtras().getString("planId");
				}

				// A plan name switches the screen to the "add time" layout; without one the screen
				// goes back to the "choose" layout.
				if (!StringUtils.isNullOrEmpty(data.getExtras().getString("planName"))) {
					planName = data.getExtras().getString("planName");
					tv_refresh_plan.setText("已选择" + planName);
					rl_add_refresh_time.setVisibility(View.VISIBLE);
					rl_choose_refresh_time.setVisibility(View.GONE);
					v_divider.setVisibility(View.VISIBLE);

					// restime has the same "HH:MM,HH:MM" form as the launch extra and is parsed,
					// grouped and counted the same way as in initData, and it becomes the new
					// backTime.
					if (!StringUtils.isNullOrEmpty(data.getExtras().getString("restime"))) {
						String planTime = data.getExtras().getString("restime");
						UtilsLog.i("times", planTime);
						backTime = planTime;
						String[] time = planTime.split(",");
						ArrayList<HourEntity> newPlanlist = new ArrayList<HourEntity>();
						if (time.length > 0) {
							for (int j = 0; j < time.length; j++) {
								UtilsLog.i("time", time[j]);
								String[] point = time[j].split(":");
								for (int z = 0; z < point.length; z = z + 2) {
									UtilsLog.i("point", point[z] + "-->" + point[z + 1]);
									HourEntity hour = new HourEntity();
									hour.setHourtitle(point[z]);
									hour.setHourtype(1);
									hour.setMinute(point[z + 1]);
									hour.setPlanid(planId);
									newPlanlist.add(hour);
								}
							}

							Collections.sort(newPlanlist, hourComparator);// 先排序
						}

						ArrayList<MinuteEntity> selectedPlanTimeList = new ArrayList<MinuteEntity>();// 选择的刷新时间点的具体分钟数
						if (newPlanlist != null && newPlanlist.size() > 0) {
							for (HourEntity ss : newPlanlist) {
								MinuteEntity minutes = new MinuteEntity();
								minutes.setHour(ss.getHourtitle());
								minutes.setMintitle(ss.getMinute());
								minutes.setMintype(1);
								selectedPlanTimeList.add(minutes);
							}
							minList.addAll(selectedPlanTimeList);

							ArrayList<HourEntity> timelist = new ArrayList<HourEntity>();
							String hour = "";
							StringBuilder qq = new StringBuilder();
							ArrayList<String> timepointList = new ArrayList<String>();
							for (HourEntity ss : newPlanlist) {
								if (!hour.equals(ss.getHourtitle())) {
									if (!hour.equals("")) {
										timepointList.add(qq.toString());
									}
									qq.delete(0, qq.length());
									qq.append(ss.getHourtitle());
									qq.append(ss.getMinute());
								} else {
									qq.append("、");
									qq.append(ss.getMinute());
								}
								hour = ss.getHourtitle();
							}

							timepointList.add(qq.toString());

							for (String ww : timepointList) {
								String hourString = ww.substring(0, 2);
								UtilsLog.i("info", "ww == " + hourString);
								String minuteString = ww.substring(2, ww.length());
								UtilsLog.i("info", "ww == " + minuteString);
								HourEntity hours = new HourEntity();
								hours.setHourtitle(hourString);
								hours.setHourtype(1);
								hours.setMinutes(minuteString);
								hours.setPlanid(planId);
								timelist.add(hours);
							}

							list.addAll(timelist);
						}

						adapter.update(list);
						// Used points come from the plan's parsed times, not from minList, which
						// at this point holds the same entries.
						totaltimePoint = Integer.parseInt(validtimes);// 可刷新的时间点总数
						usedtimePoint = newPlanlist.size();
						validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);

						tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
					}
				} else {
					tv_refresh_plan.setText("选择刷新方案");
					rl_add_refresh_time.setVisibility(View.GONE);
					rl_choose_refresh_time.setVisibility(View.VISIBLE);
					v_divider.setVisibility(View.GONE);
				}
			}

		} else if (requestCode == requestChooseTimeCode && resultCode == RESULT_OK) {

			// The rows are rebuilt from the hours returned by the picker, then sorted and rebound.
			if (data.getSerializableExtra("list") != null) {
				hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");// 选择的刷新时间点的小时数

				ArrayList<HourEntity> newList = new ArrayList<HourEntity>();

				if (hourList != null) {
					if (list.size() > 0) {
						for (HourEntity he : hourList) {
							for (HourEntity refreshHour : list) {
								if (he.getHourtitle().equals(refreshHour.getHourtitle())) {
									newList.add(he);
								} else {
									newList.add(he);
									newList.addAll(list);
								}
							}
						}
					} else {
						for (HourEntity he : hourList) {
							newList.add(he);
						}
					}

					list = newList;
				} else {
					list = hourList;
				}

				Collections.sort(list, hourComparator);
				adapter.update(list);
				if (list.size() > 0) {
					rl_add_refresh_time.setVisibility(View.VISIBLE);
					rl_choose_refresh_time.setVisibility(View.GONE);
					v_divider.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == requestAddTimeCode && resultCode == RESULT_OK) {
			// Adding hours keeps any existing row for an hour still selected, minutes included,
			// and uses the picker's entry for new hours. Example: rows 08 "05、30", picker returns
			// 08 and 12, giving rows 08 "05、30" and a new 12.
			if (data.getSerializableExtra("list") != null) {
				hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");// 选择的刷新时间点的小时数
				ArrayList<HourEntity> addList = new ArrayList<HourEntity>();
				if (hourList != null && hourList.size() != 0) {
					for (HourEntity he : hourList) {
						boolean hasHour = false;
						for (HourEntity refreshHour : list) {
							if (he.getHourtitle().equals(refreshHour.getHourtitle())) {
								addList.add(refreshHour);
								hasHour = true;
								break;
							}

						}
						if (!hasHour) {
							addList.add(he);
						}
					}
					list = addList;

					// Minutes survive only for hours still selected; in the example 08:05 and
					// 08:30 stay and the remaining count becomes total minus 2.
					ArrayList<MinuteEntity> updateList = new ArrayList<MinuteEntity>();
					for (HourEntity he : hourList) {
						for (MinuteEntity me : minList) {
							if (he.getHourtitle().equals(me.getHour())) {
								updateList.add(me);
							}
						}
					}
					minList = updateList;
				} else {
					backTime="";
					list = hourList;
					minList.clear();
				}

				Collections.sort(list, hourComparator);
				adapter.update(list);

				totaltimePoint = Integer.parseInt(validtimes);
				usedtimePoint = minList.size();
				validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
				tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
				if (list.size() > 0) {
					rl_add_refresh_time.setVisibility(View.VISIBLE);
					rl_choose_refresh_time.setVisibility(View.GONE);
					v_divider.setVisibility(View.VISIBLE);
				} else {
					rl_add_refresh_time.setVisibility(View.GONE);
					rl_choose_refresh_time.setVisibility(View.VISIBLE);
					v_divider.setVisibility(View.GONE);
				}
			} else {
				// With no list in the result the rows are only re-sorted and rebound.
				Collections.sort(list, hourComparator);
				adapter.update(list);
			}
		} else if (requestCode == requestChooseMinsCode && resultCode == RESULT_OK) {
			// The minute picker returns the full set of minutes for all hours, so it replaces
			// minList. Only the tapped hour's row text is rebuilt, e.g. 08:05 and 08:30 give
			// "05、30" for row "08".
			if (data.getSerializableExtra("minlist") != null) {
				ArrayList<MinuteEntity> minpointList = (ArrayList<MinuteEntity>) data
						.getSerializableExtra("minlist");// 选择的具体刷新分钟数
				StringBuilder builder = new StringBuilder();
				if (minpointList != null) {
					if (minList.size() > 0) {
						minList.clear();
						minList.addAll(minpointList);

						// Sorting with minComparator keeps each hour's minutes in order before
						// they are joined into the row text.
						Collections.sort(minList, minComparator);

						for (MinuteEntity me : minList) {
							if (refreshHour.equals(me.getHour())) {
								builder.append(me.getMintitle()).append("、");
							}
						}
						// Drops the trailing "、"; an hour with no minutes gets an empty string.
						if (builder.length() > 0)
							builder.deleteCharAt(builder.length() - 1);
						String minsText = builder.toString();

						for (HourEntity hour : list) {
							if (refreshHour.equals(hour.getHourtitle())) {
								hour.setMinutes(minsText);
							}
						}
					} else {
						minList.addAll(minpointList);

						Collections.sort(minList, minComparator);

						for (MinuteEntity me : minList) {
							if (refreshHour.equals(me.getHour())) {
								builder.append(me.getMintitle()).append("、");
							}
						}
						if (builder.length() > 0)
							builder.deleteCharAt(builder.length() - 1);
						String minsText = builder.toString();
						for (HourEntity hour : list) {
							if (refreshHour.equals(hour.getHourtitle())) {
								hour.setMinutes(minsText);
							}
						}
					}
				}

				Collections.sort(list, hourComparator);
				adapter.update(list);

				// Remaining points are counted from minList, so minutes changed in the picker are
				// reflected right away.
				totaltimePoint = Integer.parseInt(validtimes);// 可刷新的时间点总数
				usedtimePoint = minList.size();
				validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
				tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
			} else {
				Collections.sort(list, hourComparator);
				adapter.update(list);
			}
		}
	}

	/**
	 * Applies changes made on other screens while this one stays open: a plan edited, a plan
	 * deleted, or time rows replaced.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(MODIFY_PLAN)) {// 编辑刷新方案
					list.clear();
					minList.clear();
					planId = intent.getStringExtra("planId");
					planName = intent.getStringExtra("planName");
					if (!StringUtils.isNullOrEmpty(planName)) {
						tv_refresh_plan.setText("已选择" + planName);
						rl_add_refresh_time.setVisibility(View.VISIBLE);
						rl_choose_refresh_time.setVisibility(View.GONE);
						v_divider.setVisibility(View.VISIBLE);

						// Same parsing as the plan result, except that a missing restime becomes
						// an empty string and yields no points instead of being skipped.
						String ModifyPlanTime = intent.getStringExtra("restime");
						if (ModifyPlanTime == null) {
							ModifyPlanTime = "";
						}
						UtilsLog.i("times", ModifyPlanTime);
						backTime = ModifyPlanTime;
						// An empty string is not split, so no points are parsed and the remaining
						// count stays at the total.
						String[] time = backTime.length() > 0 ? backTime.split(",") : new String[0];
						ArrayList<HourEntity> newPlanlist = new ArrayList<HourEntity>();
						for (int j = 0; j < time.length; j++) {
							UtilsLog.i("time", time[j]);
							String[] point = time[j].split(":");
							for (int z = 0; z < point.length; z = z + 2) {
								UtilsLog.i("point", point[z] + "-->" + point[z + 1]);
								HourEntity hour = new HourEntity();
								hour.setHourtitle(point[z]);
								hour.setHourtype(1);
								hour.setMinute(point[z + 1]);
								hour.setPlanid(planId);
								newPlanlist.add(hour);
							}
						}

						Collections.sort(newPlanlist, hourComparator);// 先排序

						ArrayList<MinuteEntity> selectedPlanTimeList = new ArrayList<MinuteEntity>();// 选择的刷新时间点的具体分钟数
						if (newPlanlist != null && newPlanlist.size() > 0) {
							for (HourEntity ss : newPlanlist) {
								MinuteEntity minutes = new MinuteEntity();
								minutes.setHour(ss.getHourtitle());
								minutes.setMintitle(ss.getMinute());
								minutes.setMintype(1);
								selectedPlanTimeList.add(minutes);
							}
							minList.addAll(selectedPlanTimeList);

							ArrayList<HourEntity> timelist = new ArrayList<HourEntity>();
							String hour = "";
							StringBuilder qq = new StringBuilder();
							ArrayList<String> timepointList = new ArrayList<String>();
							for (HourEntity ss : newPlanlist) {
								if (!hour.equals(ss.getHourtitle())) {
									if (!hour.equals("")) {
										timepointList.add(qq.toString());
									}
									qq.delete(0, qq.length());
									qq.append(ss.getHourtitle());
									qq.append(ss.getMinute());
								} else {
									qq.append("、");
									qq.append(ss.getMinute());
								}
								hour = ss.getHourtitle();
							}
							timepointList.add(qq.toString());
							for (String ww : timepointList) {
								String hourString = ww.substring(0, 2);
								UtilsLog.i("info", "ww == " + hourString);
								String minuteString = ww.substring(2, ww.length());
								UtilsLog.i("info", "ww == " + minuteString);
								HourEntity hours = new HourEntity();
								hours.setHourtitle(hourString);
								hours.setHourtype(1);
								hours.setMinutes(minuteString);
								hours.setPlanid(planId);
								timelist.add(hours);
							}
							list.addAll(timelist);
						}
						adapter.update(list);

						totaltimePoint = Integer.parseInt(validtimes);// 可刷新的时间点总数
						usedtimePoint = newPlanlist.size();
						validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);

						tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
					} else {
						tv_refresh_plan.setText("选择刷新方案");
						rl_add_refresh_time.setVisibility(View.GONE);
						rl_choose_refresh_time.setVisibility(View.VISIBLE);
						v_divider.setVisibility(View.GONE);
					}
				} else if (action.equals(DELETE_PLAN)) {// 删除刷新方案
					// Deleting the plan resets every piece of state, so both header buttons then
					// return empty results and the label shows the full total.
					tv_refresh_plan.setText("选择刷新方案");
					rl_add_refresh_time.setVisibility(View.GONE);
					rl_choose_refresh_time.setVisibility(View.VISIBLE);
					v_divider.setVisibility(View.GONE);
					backTime = "";
					planName = "";
					list.clear();
					minList.clear();
					adapter.update(list);

					totaltimePoint = Integer.parseInt(validtimes);
					usedtimePoint = minList.size();
					validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
					tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
				} else if (action.equals(ADD_TIME)) {
					// Only the hour rows are replaced; minList is left as it is, so the remaining
					// count still reflects the earlier minute selection.
					if (intent.getSerializableExtra("addlist") != null) {
						ArrayList<HourEntity> newAddList = (ArrayList<HourEntity>) intent
								.getSerializableExtra("addlist");
						list = newAddList;
						adapter.update(list);

						totaltimePoint = Integer.parseInt(validtimes);// 可刷新的时间点总数
						usedtimePoint = minList.size();
						validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
						tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
