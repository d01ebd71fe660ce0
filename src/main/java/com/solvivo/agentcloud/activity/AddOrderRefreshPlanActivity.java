/*
 * Lets the user build a new scheduled-refresh plan: they pick hours in SelRefreshHoursActivity,
 * pick minutes for each hour in SelRefreshMinsActivity, name the plan and submit it. Each picker
 * result comes back through onActivityResult, keyed by one of three request codes. That method
 * rebuilds list (the hour rows shown), minList (every chosen minute across all hours) and the
 * remaining-count text, which is derived from validtimes passed in by the caller. The confirm
 * button turns list into an "hour:minute,..." string, and AddRefreshPlanTask posts it. The
 * activity finishes with RESULT_OK only when the server returns result "1".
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
import com.solvivo.agentcloud.entity.Result;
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
 * 新增预约刷新方案
 */
public class AddOrderRefreshPlanActivity extends BaseActivity{
	
	/**
	 * onActivityResult hides this button and shows rl_add_refresh_time_point2 once list holds any
	 * hour; only the add-time result path switches them back when list becomes empty.
	 */
	private RelativeLayout rl_add_refresh_time_point;//增加刷新时间点
	private RelativeLayout rl_add_refresh_time_point2;
	private View v_add_divider;//分隔线
	private EditText et_plannname;//方案名称
	private ListView lv_add_order_refresh_plan;//时间点列表
	private TextView tv_add_order_left_time_point;//剩余可设置时间点数量提示
	/**
	 * One Intent is reused for every picker launch and for setResult, so extras put for one launch
	 * stay on it for later launches.
	 */
	private Intent intent;
	/**
	 * Replaced with a new list, not mutated, after hour-picker results, so adapter.update must be
	 * called with the new reference each time.
	 */
	private ArrayList<HourEntity> list = new ArrayList<HourEntity>();
	private TimeAdapter adapter;
	/**
	 * The three request codes tell onActivityResult which picker returned, and they select
	 * different merge rules.
	 */
	private int requestRefreshHourCode = 120;//刷新小时返回请求码
	private int requestRefreshMinsCode = 121;//刷新分钟返回请求码
	private int requestRefreshAddTimeCode = 122;//刷新时间点返回请求码
	/**
	 * The last selection returned by the hour picker; it stays null until the first hour result,
	 * so the first launch from rl_add_refresh_time_point sends a null "hourList" extra.
	 */
	ArrayList<HourEntity> hourList;
	/**
	 * Each MinuteEntity carries its own hour, so one flat list covers all hours; its size counts
	 * as the number of time points used.
	 */
	ArrayList<MinuteEntity> minList = new ArrayList<MinuteEntity>();
	/**
	 * Hour title of the row last tapped; when the minute picker returns, it decides which row gets
	 * the new minutes text.
	 */
	String refreshHour;//刷新小时
	/**
	 * Read from the launching intent and parsed with Integer.parseInt in onActivityResult, so a
	 * missing or non-numeric value throws there.
	 */
	String validtimes;//接收预约刷新时间点  总时间点数
	/**
	 * Stays null until a minute or add-time result computes it, so the minute picker can receive
	 * null here.
	 */
	String validtimePoint;
	String newPlanName;//新方案名称
	String timePoint;//请求接口的时间点
	HourComparator  hourComparator;//按hourtitle排序
	MinComparator  minComparator;
	private Dialog dialog;
	

	/**
	 * Example: validtimes "10" and three entries in minList give usedtimePoint 3 and
	 * validtimePoint "7".
	 */
	int totaltimePoint;//总时间点数量
	int usedtimePoint;//已用时间点数量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run before initData and registerListeners, because both use the views it
		// looks up.
		setView(R.layout.add_order_refresh_plan);
		setTitle("新增预约刷新方案");
		setRight1("确定");
		initViews();
		initData();
		registerListeners();
		intent = new Intent();
		hourComparator = new HourComparator();
		minComparator =  new MinComparator();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"-A-预约刷新-新增预约方案页");
	}

	public void initViews() {
		rl_add_refresh_time_point = (RelativeLayout) findViewById(R.id.rl_add_refresh_time_point);
		rl_add_refresh_time_point2 = (RelativeLayout) findViewById(R.id.rl_add_refresh_time_point2);
		v_add_divider = (View) findViewById(R.id.v_add_divider);
		et_plannname = (EditText) findViewById(R.id.et_plannname);
		lv_add_order_refresh_plan = (ListView) findViewById(R.id.lv_add_order_refresh_plan);
		tv_add_order_left_time_point = (TextView) findViewById(R.id.tv_add_order_left_time_point);
	}
	
	//注册控件
	private void registerListeners(){
		rl_add_refresh_time_point.setOnClickListener(listener);
		rl_add_refresh_time_point2.setOnClickListener(listener);
		lv_add_order_refresh_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-新增预约方案页", "点击", "选择时间点");
				// The adapter was built over list, so the item is the HourEntity shown in that
				// row.
				HourEntity times = (HourEntity) adapter.getItem(position);
				//点击后进入  分钟设置列表
				intent.setClass(mContext, SelRefreshMinsActivity.class);
				refreshHour = times.getHourtitle();
				intent.putExtra("hourtitle", refreshHour);
				intent.putExtra("hourtype", times.getHourtype());
				/** 所有被选择的分钟 */
				intent.putExtra("minlist", minList);
				//回传validtimes和validtimePoint用于判断  剩余时间点不为0时  才能添加预约时间点
				intent.putExtra("validtimes", validtimes);
				intent.putExtra("validtimePoint", validtimePoint);
				startActivityForResult(intent, requestRefreshMinsCode);
			}
		});
	}
	
	//初始化数据  adapter，validtimes:预约刷新时间点总数
	private void initData(){
		adapter = new TimeAdapter(mContext, list);
		lv_add_order_refresh_plan.setAdapter(adapter);
		validtimes = getIntent().getStringExtra("validtimes");
		tv_add_order_left_time_point.setText("您还可以设置" + (validtimes) + "个时间点");
		UtilsLog.i("validtimes", validtimes);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		//处理 选择小时返回逻辑
		if(requestCode == requestRefreshHourCode){
			if(resultCode == RESULT_OK){
				/** 判断不为空时，说明之前有选择该时间点， 重新为其赋值（赋选择的分钟）*/
				if(data.getSerializableExtra("list")!=null){
					hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");
					//先找到 list中 响应的hour和之前选择的分钟 放置给hourList中
					//使用一个临时集合newList， 将hourList  和  list集合合并
					//先遍历出新选择返回来的时间点，和之前已经存在时间点list的时间点做比对，相同返回该时间点（已设置分钟）
					//不存在的添加该时间点
					ArrayList<HourEntity> newList = new ArrayList<HourEntity>();
					if(hourList!=null){
						for (HourEntity he : hourList) {
							boolean hasHour = false;
							for (HourEntity refreshHour : list) {
								if(he.getHourtitle().equals(refreshHour.getHourtitle())){
									newList.add(refreshHour);
									hasHour = true;
									break;
								}
							}
							//新选择的时间点之前没有
							if(!hasHour){
								newList.add(he);
							}
						}
					}
					list = newList;
					//按小时排序
					Collections.sort(list, hourComparator);
					adapter.update(list);
				}else{
					Collections.sort(list, hourComparator);
					adapter.update(list);
				}
				// This path only moves to the second button; it never moves back when the list is
				// empty.
				if(list.size()>0){
					rl_add_refresh_time_point.setVisibility(View.GONE);
					rl_add_refresh_time_point2.setVisibility(View.VISIBLE);
					v_add_divider.setVisibility(View.VISIBLE);
				}
			}
			//处理 选择分钟返回逻辑
		}else if(requestCode == requestRefreshMinsCode){
			if(resultCode == RESULT_OK){
				// Example: sorted minList holds 08/05, 08/30 and 09/15, and refreshHour is "08".
				// The builder yields "05、30", which is set on the 08 row.
				if(data.getSerializableExtra("minlist")!=null){
					minList = (ArrayList<MinuteEntity>) data.getSerializableExtra("minlist");
					//时间点个数   接口返回的时间点个数（总时间点数） 减去   用户选择的时间点个数
					StringBuilder builder = new StringBuilder();
					if(minList!=null){
						//将minlist排序
						Collections.sort(minList, minComparator);
						for(MinuteEntity me : minList){
							//从刷新时间点头传递过来的 该时间点下选中的minute
							if(refreshHour.equals(me.getHour())){
								builder.append(me.getMintitle()).append("、");
							}
						}
						// Removes the trailing "、", which is a single char; an empty builder is
						// left as it is.
						if(builder.length() > 0){
							builder.deleteCharAt(builder.length()-1);		
						}
						String minsText = builder.toString();
						for (HourEntity hour : list) {
							if(refreshHour.equals(hour.getHourtitle())){
								hour.setMinutes(minsText);
							}
						}
					}
					Collections.sort(list, hourComparator);
					adapter.update(list);
					totaltimePoint = Integer.parseInt(validtimes);
					// Counts minutes across all hours, not just refreshHour, so the remaining text
					// reflects the whole plan.
					usedtimePoint = minList.size();
					validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
					tv_add_order_left_time_point.setText("您还可以设置" + (validtimePoint) + "个时间点");
				}else{
					Collections.sort(list, hourComparator);
					adapter.update(list);
				}
				
			}
		}else if(requestCode == requestRefreshAddTimeCode){
			//处理选择主按钮返回逻辑
			if(resultCode == RESULT_OK){
				/** 判断不为空时，说明之前有选择该时间点， 重新为其赋值（赋选择的分钟）*/
				if(data.getSerializableExtra("list")!=null){
					hourList = (ArrayList<HourEntity>) data.getSerializableExtra("list");
					//先找到 list中 响应的hour和之前选择的分钟 放置给hourList中
					//使用一个临时集合newList， 将hourList  和  list集合合并
					//先遍历出新选择返回来的时间点，和之前已经存在时间点list的时间点做比对，相同返回该时间点（已设置分钟）
					//不存在的添加该时间点
					ArrayList<HourEntity> newList = new ArrayList<HourEntity>();
					// Same merge as the hour-picker branch, but here minList is also pruned to
					// minutes whose hour is still selected.
					if(hourList!=null&&hourList.size()!=0){
						for (HourEntity he : hourList) {
							boolean hasHour = false;
							for (HourEntity refreshHour : list) {
								if(he.getHourtitle().equals(refreshHour.getHourtitle())){
									newList.add(refreshHour);
									hasHour = true;
									break;
								}
							}
							//新选择的时间点之前没有
							if(!hasHour){
								newList.add(he);
							}
						}
						list = newList;
						//处理minlist
						ArrayList<MinuteEntity> updateList=new ArrayList<MinuteEntity>();
						// Example: minList holds 08/05 and 10/20, and the picker returns only 08.
						// minList becomes just 08/05, so usedtimePoint is 1.
						for(HourEntity he : hourList){
							for(MinuteEntity me:minList){
								if(he.getHourtitle().equals(me.getHour())){
									updateList.add(me);
								}
							}
						}
						minList = updateList;
					}else{
						// An empty selection clears every row and minute, so the remaining count
						// goes back to the full validtimes.
						list = hourList;
						minList.clear();
					}
					//按小时排序
					Collections.sort(list, hourComparator);
					adapter.update(list);
					totaltimePoint = Integer.parseInt(validtimes);
					usedtimePoint = minList.size();
					validtimePoint = String.valueOf(totaltimePoint - usedtimePoint);
					tv_add_order_left_time_point.setText("您还可以设置" + (validtimePoint) + "个时间点");
					if(list.size()>0){
						rl_add_refresh_time_point.setVisibility(View.GONE);
						rl_add_refresh_time_point2.setVisibility(View.VISIBLE);
						v_add_divider.setVisibility(View.VISIBLE);
					}else{
						rl_add_refresh_time_point2.setVisibility(View.GONE);
						rl_add_refresh_time_point.setVisibility(View.VISIBLE);
						v_add_divider.setVisibility(View.GONE);
					}
				}else{
					Collections.sort(list, hourComparator);
					adapter.update(list);
				}
			}
		}
	}
	
	//点击监听  增加刷新时间点   选取时间点
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_add_refresh_time_point:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-新增预约方案页", "点击", "增加刷新时间点");
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				// The first button sends the last picker selection, possibly null; the second
				// sends the rows currently shown, along with their minutes.
				intent.putExtra("hourList",hourList);
				startActivityForResult(intent, requestRefreshHourCode);
				break;
			case R.id.rl_add_refresh_time_point2:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-新增预约方案页", "点击", "增加刷新时间点");
				intent.setClass(mContext, SelRefreshHoursActivity.class);
				intent.putExtra("hourList",list);
				startActivityForResult(intent, requestRefreshAddTimeCode);
				break;
			default:
				break;
			}
		}
	};

	//处理头部右按钮 确定   右按钮后默认从该界面返回主界面
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约刷新-新增预约方案页", "点击", "确定");
		//校验预约方案名称
		newPlanName = et_plannname.getText().toString().trim();
		// The trimmed name must be non-empty and no longer than 8 chars, as counted by
		// String.length.
		if(newPlanName.equals("")){
			Utils.toast(mContext, "请填写方案名");
			et_plannname.requestFocus();
		}else if(newPlanName.length()>8){
			Utils.toast(mContext, "方案名不得多于8个字");
			et_plannname.requestFocus();
		}else{
			String hour="";
			ArrayList<String> timeList=new ArrayList<String>();
			List<HourEntity> newlist=new ArrayList<HourEntity>();
			StringBuilder qq = new StringBuilder();
			if(list!=null){
				//处理生成页面分钟集合newlist，[时：分，时：分]
				for(HourEntity ss : list){
					if(!StringUtils.isNullOrEmpty(ss.getMinutes())){
						String[] time  = ss.getMinutes().split("、");
						for(int i = 0;i<time.length;i++){
							UtilsLog.i("time", time[i]);
							HourEntity refreshPlanHour = new HourEntity();
							refreshPlanHour.setHourtitle(ss.getHourtitle());
							refreshPlanHour.setHourtype(1);
							refreshPlanHour.setMinute(time[i]);
							newlist.add(refreshPlanHour);						
						}
					}
					
				}
				//拼装的字符串：时:分,时:分,...时:分
				for(HourEntity he : newlist){
					if(hour.equals(he.getHourtitle())==false){
						if(!hour.equals("")){
							timeList.add(qq.toString());
						}
						qq.delete(0, qq.length());
						qq.append(he.getHourtitle());
						qq.append(":");
						qq.append(he.getMinute());
					}else{
						qq.append(",");
						qq.append(he.getHourtitle());
						qq.append(":");
						qq.append(he.getMinute());
					}					
					hour = he.getHourtitle();
				}
				//最后一组时间点加入列表
				timeList.add(qq.toString());
				StringBuilder timeBuilder = new StringBuilder();
				for(String string:timeList){
					UtilsLog.i("info", "add_time == "+string );
					timeBuilder.append(string).append(",");
				}
				if(timeBuilder.length() > 0){
					timeBuilder.deleteCharAt(timeBuilder.length() - 1);
				}
				if(StringUtils.isNullOrEmpty(timeBuilder.toString())){
					Utils.toast(mContext, "您还未选择任何刷新时间点!");
					return;
				}else{
					timePoint = timeBuilder.toString();
					UtilsLog.i("info", "add_timePoint == "+timePoint );
				}
				// The task reads newPlanName and timePoint from fields, so both must be set before
				// it is executed.
				new AddRefreshPlanTask().execute();
			}		
		}
	}
	
	/**
	 * Shows a progress dialog, posts the plan in the background, then dismisses the dialog and
	 * reports the server reply.
	 */
	private class AddRefreshPlanTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Avoids opening a second dialog over one already showing, and skips the dialog while
			// the activity is finishing.
			if (dialog == null || !dialog.isShowing()) {
				if(!isFinishing()){
				dialog = Utils.showProcessDialog(mContext, "正在提交方案...");
				}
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
		protected Result doInBackground(Void... params) {
			UtilsLog.i("info", "doInBackground======");
			// Any exception while building or sending the request leaves this null, which
			// onPostExecute reports as a network error.
			Result docResult = null;
			try {
				Map<String , String> map = new HashMap<String, String>();
				// Request fields: the message name, the user's city, agent id and verify code, the
				// plan name and the joined time string.
				map.put("messagename","AddResProject");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("projName", newPlanName);
				map.put("resTimes", timePoint);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				docResult = AgentApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return docResult;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			UtilsLog.i("info","onPostExecute======"+result);
			// Dismisses only while the activity is not finishing; the try/catch keeps a failing
			// dismiss from stopping the reply handling.
			if (dialog != null && dialog.isShowing()&&!isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (result != null) {
				// Result "1" and other results both toast the server message; only a saved plan
				// returns to the plan list, which then reloads.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message);
					// Returns the reused intent, including any extras put on it during earlier
					// picker launches.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, result.message,Toast.LENGTH_SHORT);
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
		}
	}

}
