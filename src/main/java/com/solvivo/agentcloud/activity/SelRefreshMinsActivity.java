/*
 * Lets the user pick five-minute refresh slots within one hour for a scheduled listing refresh,
 * and returns the picks to the calling screen. onCreate builds a twelve-slot grid for the hour
 * passed in the intent, then starts a background request that asks the server which minutes of
 * that hour are full, busy or less busy. When the reply arrives, the server's levels are merged
 * into the picks carried in from the caller, and the grid is rebuilt. Taps toggle slots in and out
 * of selectMinsList and refresh the remaining-count label. Confirming filters out full slots of
 * this hour and passes the list back as a result.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MinsAdapter;
import com.solvivo.agentcloud.entity.MinuteEntity;
import com.solvivo.agentcloud.entity.RefreshBusyTime;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.MinComparator;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelRefreshMinsActivity extends BaseActivity {
	/** 时间数据源 * */
	private MinsAdapter adapter;
	/**
	 * Shared by the three task callbacks, so the loading dialog shown before the request is the
	 * one dismissed after it or on cancel.
	 */
	private Dialog dialog;
	/**
	 * Result carrier, filled only when the confirm button is clicked.
	 */
	private Intent intent;
	/** 选择的时间列表 */
	private ArrayList<MinuteEntity> selectMinsList = new ArrayList<MinuteEntity>();
	/** 最终显示的总时间点列表 */
	private ArrayList<MinuteEntity> list = new ArrayList<MinuteEntity>();
	String validtimes; // 总时间点数量
	String title;
	String validtimePoint; // 剩余时间点数量
	int totaltimePoint; // 总时间点数量
	int usedtimePoint; // 选择已使用时间点数量

	private GridView gv_select_mins;
	private Button bt_decide_mins;
	private TextView tv_Mins_left_time_point;
	/**
	 * Server slots of this hour, gathered in onPostExecute in the order full, busy, less busy.
	 */
	ArrayList<MinuteEntity> newlist;
	/**
	 * The raw comma-separated server strings are kept so each later tap can look up the busy level
	 * of a minute again.
	 */
	String fullTime;
	String busyTime;
	String lessbusytime;
	/**
	 * Assigned after initData has already started the request; this works because stringToTime
	 * only runs from onPostExecute or taps, both on the UI thread after onCreate returns.
	 */
	MinComparator minComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData, because initData attaches the adapter to the grid
		// view that initViews looks up.
		setView(R.layout.sel_refresh_mins);
		initViews();
		initData();
		registerListeners();
		intent = new Intent();
		minComparator = new MinComparator();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新时间点页");
	}

	public void initList() {
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("hourtitle"))) {
			title = getIntent().getStringExtra("hourtitle");
			setTitle(title + "点");
		}
		// Twelve fixed slots, from 00 to 55 in steps of five; each starts at type 0 and is tagged
		// with this screen's hour, which later matching relies on.
		String[] minutesName = { "00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55" };
		for (int i = 0; i < minutesName.length; i++) {
			MinuteEntity time = new MinuteEntity();
			time.setMintitle(minutesName[i]);
			time.setMintype(0);
			time.setHour(title);
			list.add(time);
		}
		// The request runs asynchronously, so the grid is first drawn with every slot at type 0
		// and is only updated when the reply arrives.
		new GetTimePointTask().execute();
		adapter.updateMinute(list);
		
		// A remaining count passed in by the caller takes priority; otherwise the total from
		// validtimes is shown, since nothing has been picked yet.
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("validtimePoint"))) {
			validtimePoint = getIntent().getStringExtra("validtimePoint");
			UtilsLog.i("validtimePoint", validtimePoint);
			tv_Mins_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
		} else {
			tv_Mins_left_time_point.setText("您还可以设置" + validtimes + "个时间点");
		}

	}

	private void initViews() {
		gv_select_mins = (GridView) findViewById(R.id.gv_select_mins);
		bt_decide_mins = (Button) findViewById(R.id.bt_decide_mins);
		tv_Mins_left_time_point = (TextView) findViewById(R.id.tv_Mins_left_time_point);
	}

	public void initData() {
		adapter = new MinsAdapter(this, list);
		gv_select_mins.setAdapter(adapter);
		// validtimes is read before initList, which shows it when no validtimePoint extra is
		// present.
		if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra("validtimes"))) {
			validtimes = getIntent().getStringExtra("validtimes");
			UtilsLog.i("validtimes", validtimes);
		}
		initList();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	public void registerListeners() {
		bt_decide_mins.setOnClickListener(listener);
		gv_select_mins.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-预约刷新-选择刷新时间点页","点击","点选时间点");
				MinuteEntity times = (MinuteEntity) adapter.getItem(position);
				// The click is decided by the per-position state kept in the adapter's static
				// timeType list, not by the entity's own type.
				int timeType = MinsAdapter.timeType.get(position);
				String minute_point = times.getMintitle();
				if (timeType == 0) {
					// Marks the slot selected, then replaces that mark with the slot's busy level
					// if the server listed it; full is searched first, then busy, then less busy,
					// so the first match wins.
					adapter.setMinsStatus(minute_point, 1);
					List<MinuteEntity> typelist = new ArrayList<MinuteEntity>();
					typelist.addAll(stringToTime(fullTime, 4));
					typelist.addAll(stringToTime(busyTime, 3));
					typelist.addAll(stringToTime(lessbusytime, 2));
					for (MinuteEntity minute : typelist) {
						if (minute_point.equals(minute.getMintitle())) {
							int type = minute.getMintype();
							adapter.setMinsStatus(minute_point, type);
							break;
						}
					}
					selectMinsList.add(times);
					// A slot whose own type is 4 (full) is added and then removed straight away,
					// so only the toast remains.
					if (times.getMintype() == 4) {
						Utils.toast(mContext, "该时间点已约满，请选择其他时间点刷新");
						if (selectMinsList.size() != 0) {
							for (MinuteEntity me : selectMinsList) {
								if (title.equals(me.getHour()) && me.getMintitle().equals(times.getMintitle())) {
									// Safe despite removing inside a for-each, because the loop
									// breaks right after the removal.
									selectMinsList.remove(me);
									break;
								}
							}
						}
					}
					displayTimePoint(selectMinsList);
				} else if (timeType == 1) {
					adapter.setMinsStatus(minute_point, 0);
					if (selectMinsList.size() != 0) {
						for (MinuteEntity me : selectMinsList) {
							if (title.equals(me.getHour()) && me.getMintitle().equals(times.getMintitle())) {
								selectMinsList.remove(me);
								break;
							}
						}
					}
					displayTimePoint(selectMinsList);
				} else if (timeType == 2) {
					adapter.setMinsStatus(minute_point, 0);
					if (selectMinsList.size() != 0) {
						for (MinuteEntity me : selectMinsList) {
							if (title.equals(me.getHour()) && me.getMintitle().equals(times.getMintitle())) {
								selectMinsList.remove(me);
								break;
							}
						}
					}
					displayTimePoint(selectMinsList);
				} else if (timeType == 3) {
					adapter.setMinsStatus(minute_point, 0);
					if (selectMinsList.size() != 0) {
						for (MinuteEntity me : selectMinsList) {
							if (title.equals(me.getHour()) && me.getMintitle().equals(times.getMintitle())) {
								selectMinsList.remove(me);
								break;
							}
						}
					}
					displayTimePoint(selectMinsList);
				} else if (timeType == 4) {
					Utils.toast(mContext, "该时间点已约满，请选择其他时间点刷新");
				}
				// Redraws the grid with the updated states.
				adapter.updateMinute(list);
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_decide_mins:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-预约刷新-选择刷新时间点页","点击","确定");
				ArrayList<MinuteEntity> pointlist = new ArrayList<MinuteEntity>();
				// Picks from other hours pass through unchanged; only picks of this hour are
				// dropped when their type is 4.
				if (selectMinsList.size() != 0) {
					for (MinuteEntity me : selectMinsList) {
						if (title.equals(me.getHour())) {
							if (me.getMintype() != 4) {
								pointlist.add(me);
							}
						} else {
							pointlist.add(me);
						}
					}
				}
				selectMinsList = pointlist;
				// The caller receives the whole filtered list, including picks carried in for
				// other hours.
				intent.putExtra("minlist", selectMinsList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void displayTimePoint(ArrayList<MinuteEntity> MinsList) {
		// validtimes must hold a decimal integer, or parseInt throws. Example: validtimes "10"
		// with 3 picks shows 7.
		totaltimePoint = Integer.parseInt(validtimes);
		usedtimePoint = MinsList.size();
		validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
		tv_Mins_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
	}

	/**
	 * Turns "09:05,09:10" into two entities with hour "09" and minutes "05" and "10", all given
	 * the passed type. A piece may hold several hour:minute pairs joined by colons, but it needs
	 * an even number of parts, or point[j + 1] goes out of bounds.
	 */
	private List<MinuteEntity> stringToTime(String timeString, int type) {
		List<MinuteEntity> timelist = new ArrayList<MinuteEntity>();
		if (!StringUtils.isNullOrEmpty(timeString)) {
			String[] time = timeString.split(",");
			for (int i = 0; i < time.length; i++) {
				UtilsLog.i("time", time[i]);
				String[] point = time[i].split(":");
				for (int j = 0; j < point.length; j += 2) {
					UtilsLog.i("point", point[j] + "-->" + point[j + 1]);
					MinuteEntity minute = new MinuteEntity();
					minute.setHour(point[j]);
					minute.setMintitle(point[j + 1]);
					minute.setMintype(type);
					timelist.add(minute);
				}
			}
		}
		Collections.sort(timelist, minComparator);
		return timelist;
	}

	/**
	 * 获取时间点
	 * */

	private class GetTimePointTask extends AsyncTask<Void, Void, RefreshBusyTime> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Avoids stacking a second dialog, or showing one on an activity that is already
			// closing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected RefreshBusyTime doInBackground(Void... params) {
			UtilsLog.i("info", "doInBackground======");
			RefreshBusyTime bean = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "istimebusy");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("hour", title);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Any exception leaves bean null, which onPostExecute reports as a network error.
				bean = AgentApi.getBeanByPullXml(map, RefreshBusyTime.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(RefreshBusyTime result) {
			super.onPostExecute(result);
			UtilsLog.i("info", "onPostExecute======" + result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				// "1" marks success; any other code shows the server's own message.
				if ("1".equals(result.result)) {
					// With no busy times and no points passed in by the caller there is nothing to
					// merge, so the grid stays as it is.
					if (result.fulltime == null && result.busytime == null && result.lessbusytime == null
							&& getIntent().getSerializableExtra("minlist") == null) {
						return;
					}
					newlist = new ArrayList<MinuteEntity>();
					if (!StringUtils.isNullOrEmpty(result.fulltime)) {
						fullTime = result.fulltime;
						UtilsLog.i("fullTime", fullTime);
						newlist.addAll(stringToTime(fullTime, 4));
					}
					if (!StringUtils.isNullOrEmpty(result.busytime)) {
						busyTime = result.busytime;
						UtilsLog.i("busyTime", busyTime);
						newlist.addAll(stringToTime(busyTime, 3));
					}
					if (!StringUtils.isNullOrEmpty(result.lessbusytime)) {
						lessbusytime = result.lessbusytime;
						UtilsLog.i("lessbusytime", lessbusytime);
						newlist.addAll(stringToTime(lessbusytime, 2));
					}
					if (getIntent().getSerializableExtra("minlist") != null) {
						// Each carried-in pick of this hour takes the matching server entity, so
						// the server's busy level replaces its stored type. Picks with no server
						// match, including all picks from other hours, are kept as they are.
						selectMinsList = (ArrayList<MinuteEntity>) getIntent().getSerializableExtra("minlist");
						boolean hasMinute = false;
						ArrayList<MinuteEntity> minList = new ArrayList<MinuteEntity>();
						if (selectMinsList != null && selectMinsList.size() != 0) {
							for (MinuteEntity me : selectMinsList) {
								hasMinute = false;
								for (MinuteEntity minute : newlist) {
									if (title.equals(me.getHour()) && me.getMintitle().equals(minute.getMintitle())) {
										minList.add(minute);
										hasMinute = true;
										break;
									}
								}
								if (!hasMinute) {
									minList.add(me);
								}
							}
							selectMinsList = minList;
							ArrayList<MinuteEntity> minSelectList = new ArrayList<MinuteEntity>();
							// Rebuilds the twelve-slot grid, so a slot shows the matching pick of
							// this hour in place of its plain type-0 entry.
							for (MinuteEntity refreshMinute : list) {
								hasMinute = false;
								for (MinuteEntity minute : selectMinsList) {
									if (title.equals(minute.getHour()) && minute.getMintitle().equals(refreshMinute.getMintitle())) {
										minSelectList.add(minute);
										hasMinute = true;
										break;
									}
								}
								if (!hasMinute) {
									minSelectList.add(refreshMinute);
								}
							}
							// list is replaced, not mutated, so the adapter is handed the new list
							// below.
							list = minSelectList;
							Collections.sort(list, minComparator);
						} else {
							// An empty carried list resets the picks to a fresh list.
							selectMinsList = new ArrayList<MinuteEntity>();
						}
					}
					adapter.updateMinute(list);
				} else {
					Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}
	}

}
