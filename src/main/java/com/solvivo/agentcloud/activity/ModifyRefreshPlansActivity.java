/*
 * Edits an existing scheduled-refresh plan: it loads the plan's name and its comma-separated
 * hour:minute times from the launching intent, lets the user pick hours and then minutes in two
 * child screens, and submits the edited plan to the server. Two lists hold the state. list keeps
 * one entry per hour with its minutes joined by "、" and backs the ListView. minList keeps one
 * entry per chosen minute, and its size is the number of time points used against the validtimes
 * allowance. Each child screen returns through onActivityResult, which merges the result into both
 * lists, re-sorts by hour and refreshes the adapter; the confirm button flattens list back into
 * the hour:minute format and runs UpdateRefreshPlanTask.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.TimeAdapter;
import com.solvivo.agentcloud.entity.HourEntity;
import com.solvivo.agentcloud.entity.MinuteEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.HourComparator;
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

/**
 * 修改刷新方案
 */
public class ModifyRefreshPlansActivity extends BaseActivity {
	/**
	 * The first row is the entry point while no hour is chosen; the second replaces it once list
	 * has entries, and the divider is shown with it.
	 */
	private RelativeLayout rl_modify_add_refresh_time, rl_modify_add_refresh_time2;
	private View v_modify_divider;
	private EditText et_modify_plannname;
	private ListView lv_modify_refresh_time;
	private TextView tv_left_time_point;
	/**
	 * One Intent is reused for every child-screen launch and is also passed to setResult on
	 * success, so extras put for one launch stay on it for the next.
	 */
	private Intent intent;

	/**
	 * One HourEntity per hour, with that hour's minutes joined by "、" in its minutes field; this
	 * is what the adapter shows and what the confirm button serialises.
	 */
	private ArrayList<HourEntity> list = new ArrayList<HourEntity>();
	private TimeAdapter adapter;

	// 请求码
	private int requestHourCode = 110, requestMinsCode = 111, requestAddHoursCode = 112;

	/**
	 * Hour selection returned by the hour picker; the first add row sends it back to the picker so
	 * the previous choice is preselected.
	 */
	ArrayList<HourEntity> hourList = new ArrayList<HourEntity>();
	/**
	 * One MinuteEntity per selected minute across all hours; its size is the used count subtracted
	 * from validtimes.
	 */
	ArrayList<MinuteEntity> minList = new ArrayList<MinuteEntity>();

	private Dialog dialog;
	String newName; // 新方案名称
	
	String planId = null;
	String timePoint;// 时间点
	/**
	 * Total allowance as received in the extras; it is reparsed with Integer.parseInt each time
	 * the remaining count is shown.
	 */
	String validtimes; // 有效刷新时间点数
	String validtimePoint; // 剩余有效刷新时间点数
	int totaltimePoint; // 总共可以设置的时间点
	int usedtimePoint; // 已用的时间点
	/**
	 * Set when a list row is tapped and read when the minute picker returns, so the returned
	 * minutes are written only to that hour's row.
	 */
	String refreshHour; // 记录当前所选小时的值
	
	HourComparator hourComparator;
	MinComparator minComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.modify_refresh_plans);
		setTitle("修改方案");
		setRight1("确定");
		initViews();

		// The comparators must exist before initData, which sorts the loaded times with
		// hourComparator.
		hourComparator = new HourComparator();
		minComparator = new MinComparator();
		
		initData();
		registerListeners();

		// Created after the listeners are registered, which is fine because it is only read when a
		// row or button is clicked.
		intent = new Intent();

		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-预约刷新-编辑预约方案页");
	}

	private void initViews() {
		rl_modify_add_refresh_time = (RelativeLayout) findViewById(R.id.rl_modify_add_refresh_time);
		rl_modify_add_refresh_time2 = (RelativeLayout) findViewById(R.id.rl_modify_add_refresh_time2);
		v_modify_divider = (View) findViewById(R.id.v_modify_divider);
		et_modify_plannname = (EditText) findViewById(R.id.et_modify_plannname);
		lv_modify_refresh_time = (ListView) findViewById(R.id.lv_modify_refresh_time);
		tv_left_time_point = (TextView) findViewById(R.id.tv_left_time_point);
		
	}

	private void initData() {
		
		// The adapter is given the initial list instance; later branches reassign list, so each of
		// them calls adapter.update(list) to hand the new instance over.
		adapter = new TimeAdapter(mContext, list);
		lv_modify_refresh_time.setAdapter(adapter);

		Intent data = getIntent();
	
		// Times, allowance and remaining count are loaded only when extras exist and planName is
		// non-empty; otherwise the screen starts with an empty list.
		if (data.getExtras() != null) {
			
			planId = data.getExtras().getString("planId");
			String planName = data.getExtras().getString("planName");
		
			if (!StringUtils.isNullOrEmpty(planName)) {
				et_modify_plannname.setText(planName);
			
				String planTime = data.getExtras().getString("restime");
				UtilsLog.i("times", planTime);
				// restime is a comma-separated list of "HH:MM" items, e.g. "08:10,08:30,09:00",
				// which yields three hour/minute pairs.
				String[] time = planTime.split(",");
				
				ArrayList<HourEntity> newPlanTimelist = new ArrayList<HourEntity>();
				
				for (int j = 0; j < time.length; j++) {
					UtilsLog.i("time", time[j]);
					String[] point = time[j].split(":");
					// Each colon-split item is read as consecutive hour/minute pairs, so a single
					// "08:10" gives exactly one pass with hour "08" and minute "10".
					for (int z = 0; z < point.length; z+=2) {
						UtilsLog.i("point", point[z] + "-->" + point[z+1]);
						
						HourEntity hour = new HourEntity();
						hour.setHourtitle(point[z]);
						hour.setHourtype(1);
						hour.setMinute(point[z+1]);
						hour.setPlanid(planId);
						
						newPlanTimelist.add(hour);
					}
				}
				
				// 对newPlanTimelist: 按照hour从小到大排序
				Collections.sort(newPlanTimelist, hourComparator);
				
				// The same sorted times are mirrored into minList so that the minute picker
				// receives the already chosen minutes and the used count starts correct.
				ArrayList<MinuteEntity> selectedTimeList = new ArrayList<MinuteEntity>();
				if (newPlanTimelist != null) {
					for (HourEntity ss : newPlanTimelist) {
						
						MinuteEntity minutes = new MinuteEntity();
						minutes.setHour(ss.getHourtitle());
						minutes.setMintitle(ss.getMinute());
						minutes.setMintype(1);
						
						selectedTimeList.add(minutes);
					}
					
					// 拿到新的分钟添加到minlist
					minList.addAll(selectedTimeList);
					
					// 将拿到的数据转换成list需要的bean对象，添加到list中
					ArrayList<HourEntity> timelist = StringToTime(newPlanTimelist);
					list.addAll(timelist);
				}
				
				adapter.update(list);
				
				if (list.size() > 0) {
					rl_modify_add_refresh_time2.setVisibility(View.VISIBLE);
					rl_modify_add_refresh_time.setVisibility(View.GONE);
					v_modify_divider.setVisibility(View.VISIBLE);
				}
				
				// 设置剩余可选的刷新时间点
				validtimes = data.getExtras().getString("validtimes");
				UtilsLog.i("validtimes", validtimes);
				
				// Example: validtimes "10" with three loaded minutes shows 7 remaining.
				totaltimePoint = Integer.parseInt(validtimes);
				usedtimePoint = minList.size();
				validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
				tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");
			}
		}
		
	}
	
	/**
	 * Collapses per-minute entries into one entry per hour. The input must already be sorted by
	 * hour, because only adjacent entries with the same hour are merged.
	 */
	private ArrayList<HourEntity> StringToTime(ArrayList<HourEntity> newlist) {
		ArrayList<HourEntity> timelist = new ArrayList<HourEntity>();
		
		String hour = "";
		ArrayList<String> StringList = new ArrayList<String>();
		StringBuilder qq = new StringBuilder();
		
		for (HourEntity ss : newlist) {
			// On a new hour the finished group is stored (skipped on the first pass, while hour is
			// still ""), and the builder restarts with hour title plus minute, e.g. "0810".
			if (!hour.equals(ss.getHourtitle())) {
				if (!hour.equals("")) {
				
					StringList.add(qq.toString());
				}
				qq.delete(0, qq.length());

				qq.append(ss.getHourtitle());
				qq.append(ss.getMinute());

			} else {
				// Same hour as the previous entry, so only "、" and the minute are appended, e.g.
				// "0810" becomes "0810、30".
				qq.append("、");
				qq.append(ss.getMinute());
				

			}
			hour = ss.getHourtitle();
		}
		// The last group is never closed inside the loop, so it is added here.
		StringList.add(qq.toString());

		for (String ww : StringList) {
			// Hour titles are taken as exactly two characters, so "0810、30" splits into hour "08"
			// and minutes "10、30".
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
		return timelist;
	}

	private void registerListeners() {
		
		rl_modify_add_refresh_time.setOnClickListener(listener);
		rl_modify_add_refresh_time2.setOnClickListener(listener);
		lv_modify_refresh_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-编辑预约方案页", "点击", "选择时间点");
				
				// 按照小时分
				HourEntity times = (HourEntity) adapter.getItem(position);

				intent.setClass(mContext, SelRefreshMinsActivity.class);
				
				refreshHour = times.getHourtitle();
				intent.putExtra("hourtitle", refreshHour);
				intent.putExtra("hourtype", times.getHourtype());
				// The full minList is sent, not just this hour's minutes, and the picker's
				// returned list replaces minList as a whole.
				intent.putExtra("minlist", minList);
				intent.putExtra("validtimes", validtimes);
				intent.putExtra("validtimePoint", validtimePoint);
				startActivityForResult(intent, requestMinsCode);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == requestHourCode && resultCode == RESULT_OK) {
			// 选择小时
			if (data.getSerializableExtra("list") != null) {
				// Merge rule: for each returned hour, keep the existing row if one has the same
				// title (preserving its minutes), otherwise take the returned entry. Hours absent
				// from the result are dropped from list, while minList is left unchanged in this
				// branch.
				hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");

				ArrayList<HourEntity> newList = new ArrayList<HourEntity>();
				if (hourList != null ) {

					for (HourEntity he : hourList) {
						
						boolean hasHour = false;
						
						// The loop variable shadows the refreshHour field, which is not changed
						// here.
						for (HourEntity refreshHour : list) {
							if (he.getHourtitle().equals(refreshHour.getHourtitle())) {
								newList.add(refreshHour);
								hasHour = true;
								break;
							}
						}
						
						if (!hasHour) {
							newList.add(he);
						}
					}
				}

				// 将最终确定的小时更新到list中
				list = newList;
				// 重新排序
				Collections.sort(list, hourComparator);

				// 更新列表显示
				adapter.update(list);
			} else {
				// 重新排序
				Collections.sort(list, hourComparator);
				// 更新列表显示
				adapter.update(list);
			}

			if (list.size() > 0) {
				rl_modify_add_refresh_time.setVisibility(View.GONE);
				rl_modify_add_refresh_time2.setVisibility(View.VISIBLE);
				v_modify_divider.setVisibility(View.VISIBLE);
			}

		} else if (requestCode == requestMinsCode && resultCode == RESULT_OK) {
			// 选择分钟
			if (data.getSerializableExtra("minlist") != null) {
				ArrayList<MinuteEntity> minpointList = (ArrayList<MinuteEntity>) data.getSerializableExtra("minlist");

				StringBuilder builder = new StringBuilder();
				// 处理minList 将处理好的显示到hourList中
				if (minpointList != null) {

					// Both branches give the same minList content, since clearing an empty list
					// and adding equals adding.
					if (minList.size() > 0) {
						// 修改分钟的情况
						minList.clear();
						minList.addAll(minpointList);
						
						// 对minList进行重新排序
						Collections.sort(minList, minComparator);

						// Rebuilds the display text for the tapped hour only: with
						// (08,10),(08,30),(09,00) and refreshHour "08" the builder gives "10、30、",
						// and the trailing "、" is removed below.
						for (MinuteEntity me : minList) {
							if (refreshHour.equals(me.getHour())) {
								builder.append(me.getMintitle()).append("、");
							}
						}
						if (builder.length() > 0) {
							builder.deleteCharAt(builder.length() - 1);
						}
						String minsText = builder.toString();
						for (HourEntity hour : list) {
							if (refreshHour.equals(hour.getHourtitle())) {
								hour.setMinutes(minsText);
							}
						}
					} else {
						// 增加分钟的情况
						minList.addAll(minpointList);

						// 对minList进行重新排序
						Collections.sort(minList, minComparator);

						for (MinuteEntity me : minList) {
							if (refreshHour.equals(me.getHour())) {
								builder.append(me.getMintitle()).append("、");
							}
						}
						if (builder.length() > 0) {
							builder.deleteCharAt(builder.length() - 1);
						}
						String minsText = builder.toString();
						for (HourEntity hour : list) {
							if (refreshHour.equals(hour.getHourtitle())) {
								hour.setMinutes(minsText);
							}
						}
					}

				}

				// 对list进行重新排序
				Collections.sort(list, hourComparator);
				// 更新列表显示
				adapter.update(list);
				
				// 设置剩余可选的刷新时间点
				totaltimePoint = Integer.parseInt(validtimes);
				// The used count is recomputed from the replaced minList.
				usedtimePoint = minList.size();
				validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
				tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");

			} else {
				// 重新排序
				Collections.sort(list, hourComparator);
				// 更新列表显示
				adapter.update(list);
			}
		} else if (requestCode == requestAddHoursCode && resultCode == RESULT_OK) {
			// 在时间点不为空的情况下，继续添加时间点
			// 选择小时
			if (data.getSerializableExtra("list") != null) {
				// Hours are merged as in the first hour branch, and minList is also pruned to the
				// minutes of hours still selected.
				hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");

				ArrayList<HourEntity> newList = new ArrayList<HourEntity>();
				if (hourList != null && hourList.size() != 0 ) {
					
					for (HourEntity he : hourList) {
						
						boolean hasHour = false;
						
						for (HourEntity refreshHour : list) {
							if (he.getHourtitle().equals(refreshHour.getHourtitle())) {
								newList.add(refreshHour);
								hasHour = true;
								break;
							}
						}
						
						if (!hasHour) {
							newList.add(he);
						}
					}
					
					// 将最终确定的小时更新到list中
					list = newList;
					
					// 根据hourList中的小时，从minList中删除不在hourList中的小时对应的分钟数据
					ArrayList<MinuteEntity> updateList = new ArrayList<MinuteEntity>();
					// The rebuilt minList follows hourList order and, within each hour, the order
					// of the old minList.
					for (HourEntity he : hourList) {
						for (MinuteEntity me : minList) {
							if (he.getHourtitle().equals(me.getHour())) {
								updateList.add(me);
							}
						}
					}
					minList = updateList;
					
				} else {
					// 清空所有小时分钟，重新添加
					// 将最终确定的小时更新到list中
					list = hourList;
					minList.clear();
				}

				// 重新排序
				Collections.sort(list, hourComparator);
				// 更新列表显示
				adapter.update(list);
				
				// 设置剩余可选的刷新时间点
				totaltimePoint = Integer.parseInt(validtimes);
				usedtimePoint = minList.size();
				validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
				tv_left_time_point.setText("您还可以设置" + validtimePoint + "个时间点");

				
				// With no hours left the empty-state row is shown again, so the next add goes
				// through the requestHourCode branch.
				if (list.size() > 0) {
					rl_modify_add_refresh_time2.setVisibility(View.VISIBLE);
					rl_modify_add_refresh_time.setVisibility(View.GONE);
					v_modify_divider.setVisibility(View.VISIBLE);
				} else {
					rl_modify_add_refresh_time2.setVisibility(View.GONE);
					rl_modify_add_refresh_time.setVisibility(View.VISIBLE);
					v_modify_divider.setVisibility(View.GONE);
				}

			} else {
				// 重新排序
				Collections.sort(list, hourComparator);
				// 更新列表显示
				adapter.update(list);
			}
		}
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_modify_add_refresh_time:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-编辑预约方案页", "点击", "增加刷新时间点");
				
				// 选择小时
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				// Opens the hour picker with the last hour selection; its result is handled as
				// requestHourCode.
				intent.putExtra("hourList", hourList);
				startActivityForResult(intent, requestHourCode);
				break;
			case R.id.rl_modify_add_refresh_time2:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-编辑预约方案页", "点击", "增加刷新时间点");
				
				// 已有时间点时，继续添加小时
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				// Opens the hour picker with the current rows, so hours that already have minutes
				// come back as the same row objects and keep their minutes.
				intent.putExtra("hourList", list);
				startActivityForResult(intent, requestAddHoursCode);
				break;
			}
		}
	};
	
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-编辑预约方案页", "点击", "确定");
		
		newName = et_modify_plannname.getText().toString().trim();
		// The name is trimmed first, so a name of spaces only is rejected as empty.
		if (newName.equals("")) {
			Utils.toast(mContext, "请填写方案名");
			et_modify_plannname.requestFocus();
		} else if (newName.length() > 8) {
			Utils.toast(mContext, "方案名不得多于8个字");
			et_modify_plannname.requestFocus();
		} else {
			// 绑定时间点
			String hour = "";
			ArrayList<String> timeList = new ArrayList<String>();
			List<HourEntity> newlist = new ArrayList<HourEntity>();
			StringBuilder qq = new StringBuilder();
			

				if (list != null) {
					for (HourEntity ss : list) {
						if (!StringUtils.isNullOrEmpty(ss.getMinutes())) {
							// Each row is expanded back into one entry per minute, e.g. row "08"
							// with "10、30" gives (08,10) and (08,30); rows without minutes are
							// skipped.
							String[] time = ss.getMinutes().split("、");
							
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

					for (HourEntity he : newlist) {
						// Groups adjacent entries of the same hour into "08:10,08:30"; since the
						// groups are joined with "," below, the result has the same "HH:MM,HH:MM"
						// format that initData reads from restime.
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

					// The final group is added after the loop; when no minutes were set it is "",
					// and the joined string becomes "," and then "" once the trailing comma is
					// removed.
					timeList.add(qq.toString());

					StringBuilder timeBuilder = new StringBuilder();
					for (String string : timeList) {

						UtilsLog.i("info", "add_time == " + string);

						timeBuilder.append(string).append(",");
					}

					if (timeBuilder.length() > 0) {
						timeBuilder.deleteCharAt(timeBuilder.length() - 1);
					}

					if (!StringUtils.isNullOrEmpty(timeBuilder.toString())) {
						timePoint = timeBuilder.toString();
						UtilsLog.i("info", "add_timePoint == " + timePoint);
						// 将数据请求服务器
						new UpdateRefreshPlanTask().execute();
					} else {
						Utils.toast(mContext, "您还未选择任何刷新时间点!");
						return;
					}
				}
		}

	}

	/**
	 * Sends the edited plan to the server, with a progress dialog shown for the duration of the
	 * request.
	 */
	private class UpdateRefreshPlanTask extends AsyncTask<Void, Void, com.solvivo.agentcloud.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is shown only if none is already showing and the activity is not
			// finishing.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在提交方案...");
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
		protected com.solvivo.agentcloud.entity.Result doInBackground(Void... params) {
			UtilsLog.i("info", "doInBackground======");
			com.solvivo.agentcloud.entity.Result result = null;
			try {
				// Request parameters: the plan id from the launching intent, the validated name
				// and the serialised time string, plus city, agent id and verify code from the
				// logged-in user.
				Map<String, String> map = new HashMap<String, String>();
				// 网络请求
				map.put("messagename", "UpdateResProject");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("projid", planId);
				map.put("projName", newName);
				map.put("resTimes", timePoint);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			UtilsLog.i("info", "onPostExecute======" + result);

			// The dismiss is wrapped in a try because the dialog's window may no longer be
			// attached when the task ends.
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (result != null) {
				// A result of "1" means the update succeeded, and only then does the screen return to
				// the plan list. In both cases the server message is shown.
				if ("1".equals(result.result)) {

					Utils.toast(mContext, result.message);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}

		}
	}

}
