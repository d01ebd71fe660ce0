/*
 * Shows and edits message notification settings. onCreate binds the checkboxes, fills them from
 * the app's notification bean and setting manager in display(), and only then attaches listeners,
 * so the initial setChecked calls fire no write-backs or analytics events. Most toggles write
 * straight to local settings. The response toggle instead sends its new value to the server
 * through ResponseSettingAsy and saves it locally only when the reply result is "1"; otherwise the
 * checkbox is restored from the stored value. Each onResume starts GetConfigAsyncTask, which reads
 * agent_switch from the server and overwrites the stored response flag without touching the
 * checkbox.
 */
package com.solvivo.agentcloud.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Config;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.comment.bean.SettingNotityBean;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxSettingActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox cb_msg_set;
	private LinearLayout ll_detail;
	private CheckBox cb_sound_set;
	private CheckBox cb_shake_set;
	private CheckBox cb_sleep_set;
	private CheckBox cb_remind_set;
	private CheckBox cb_response_set;
	
	private CheckBox cb_qiangfangyuan_set;
	private RelativeLayout rl_qiangfangyuan_set;
	private RelativeLayout rl_response_set;
	private View tv_response_top_line;
	

	/**
	 * Values passed to setMsgReceiveModel. display() treats any stored value other than
	 * ALLDAY_MODEL as sleep mode, so cb_sleep_set is checked for 1 or for any unknown number.
	 */
	public static final int ALLDAY_MODEL = 0;// 全天模式
	public static final int SLEEP_MODEL = 1;// 夜间防骚扰模式

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate. getConfig does not start a
		// second task while one is still running.
		getConfig();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setView(R.layout.msg_box_setting);
		this.setTitle("消息通知设置");
		initView();
		// display() must come before registerListener(): with no listeners attached yet, its
		// setChecked calls store nothing and log no events.
		display();
		registerListener();
		Analytics.showPageView("搜房帮-5.0.0-A-我的-设置-消息通知设置页");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		cb_msg_set = (CheckBox) findViewById(R.id.cb_msg_set);
		ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		cb_sound_set = (CheckBox) findViewById(R.id.cb_sound_set);
		cb_shake_set = (CheckBox) findViewById(R.id.cb_shake_set);
		cb_remind_set = (CheckBox) findViewById(R.id.cb_schedule_set);
		cb_sleep_set = (CheckBox) findViewById(R.id.cb_sleep_set);
		cb_response_set = (CheckBox) findViewById(R.id.cb_response_set);
		cb_qiangfangyuan_set=(CheckBox) findViewById(R.id.cb_qiangfangyuan_set);
		rl_qiangfangyuan_set=(RelativeLayout) findViewById(R.id.rl_qiangfangyuan_set);
		rl_response_set=(RelativeLayout) findViewById(R.id.rl_response_set);
		tv_response_top_line=findViewById(R.id.tv_response_top_line);
		
		//小市不显示抢房源开关
		if("0".equals(mApp.getUserInfo().issmallcity)){
			rl_qiangfangyuan_set.setVisibility(View.VISIBLE);
			tv_response_top_line.setVisibility(View.VISIBLE);
            rl_response_set.setBackgroundResource(R.drawable.shape_bottom);
		}else{
			rl_qiangfangyuan_set.setVisibility(View.GONE);
			tv_response_top_line.setVisibility(View.GONE);
		}

	}

	/**
	 * 添加事件的监听
	 */
	private void registerListener() {
		cb_sleep_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked stores SLEEP_MODEL (1) and unchecked stores ALLDAY_MODEL (0). These are
				// the only two values this screen writes.
				int model;
				if (isChecked) {
					model = SLEEP_MODEL;
				} else {
					model = ALLDAY_MODEL;
				}
				mApp.getSettingManager().setMsgReceiveModel(model);
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "夜间防骚扰模式");
			}
		});
		// 铃声设置监听
		cb_sound_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the shared bean, changes one flag and passes the bean back through
				// setNotifiSettingBean. The vibrate and master-switch listeners use the same
				// read-modify-write on their own flags.
				SettingNotityBean settingNotityBean = mApp.getNotifiSettingBean();
				settingNotityBean.isSoundOn = isChecked;
				mApp.setNotifiSettingBean(settingNotityBean);
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "提示方式-声音");
			}
		});
		// 震动设置监听
		cb_shake_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingNotityBean settingNotityBean = mApp.getNotifiSettingBean();
				settingNotityBean.isVibrateOn = isChecked;
				mApp.setNotifiSettingBean(settingNotityBean);
				// 统计
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "提示方式-震动");
			}
		});
		// 消息通知
		cb_msg_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingNotityBean settingNotityBean = mApp.getNotifiSettingBean();
				settingNotityBean.isOpen = isChecked;
				mApp.setNotifiSettingBean(settingNotityBean);
				// 统计
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "消息盒子新消息通知");
			}
		});
		cb_remind_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					mApp.getSettingManager().setRemind(true);
				else
					mApp.getSettingManager().setRemind(false);
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "日程提醒");
			}
		});
		// 增加应答请求开关
		cb_response_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilsLog.i("info", "应答请求，GA另类统计！！！！！");
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息通知设置页", "点击", "应答请求");
				boolean isChecked=((CheckBox)v).isChecked();
				sendResponseSetting(isChecked);
			}
		});
		// 抢房源
		cb_qiangfangyuan_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					mApp.getSettingManager().setQiangFangYuanPush(true);
				else
					mApp.getSettingManager().setQiangFangYuanPush(false);
			}
		});
	}

	/**
	 * 显示各开关的当前状态
	 */
	private void display() {
		boolean isMsgOn = mApp.getNotifiSettingBean().isOpen;
		cb_msg_set.setChecked(isMsgOn);
		if (isMsgOn) {
			cb_msg_set.setChecked(true);
		} else {
			cb_msg_set.setChecked(false);
		}

		int model = mApp.getSettingManager().getMsgReceiveModel();
		if (model == ALLDAY_MODEL) {
			cb_sleep_set.setChecked(false);
		} else {
			cb_sleep_set.setChecked(true);
		}
		
		cb_sound_set.setChecked(mApp.getNotifiSettingBean().isSoundOn);
		cb_shake_set.setChecked(mApp.getNotifiSettingBean().isVibrateOn);
		cb_remind_set.setChecked(mApp.getSettingManager().isRemindOn());
		cb_response_set.setChecked(mApp.getSettingManager().isResponseOn());
        //小市抢房源开关关闭推送
		if("1".equals(mApp.getUserInfo().issmallcity)){
			mApp.getSettingManager().setQiangFangYuanPush(false);
		}
		cb_qiangfangyuan_set.setChecked(mApp.getSettingManager().getQiangFangYuanPush());
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public String getPageName() {
		
		// The page name depends on customertype. "1" gives the a_ name, and anything else,
		// including a missing user, gives the c_ name.
		if(mApp.getUserInfo()!=null && "1".equals(mApp.getUserInfo().customertype))
		{
			return "a_setxxtz^xq_jingjiapp";
		}
		else
		{
			return "c_setxxtz^xq_jingjiapp";
		}
	}
	
	/**
	 * The switch is encoded as "1" for on and "2" for off. A request that is still running is
	 * cancelled before the new one starts. The cancelled task then runs onCancelled instead of
	 * onPostExecute.
	 */
	public void sendResponseSetting(boolean isOpen){
		String isopen="1";
		if(!isOpen){
			isopen="2";
		}
		if(mResponseSettingAsy!=null && mResponseSettingAsy.getStatus()== AsyncTask.Status.RUNNING){
			mResponseSettingAsy.cancel(true);
			UtilsLog.i("info","async . cancel !!!");
		}
		mResponseSettingAsy=new ResponseSettingAsy();
		mResponseSettingAsy.execute(isopen);
	}
	
	private ResponseSettingAsy mResponseSettingAsy;
	
	private class ResponseSettingAsy extends AsyncTask<String, Void, com.solvivo.agentcloud.entity.Result>{

		/**
		 * Keeps the value that was sent, so setSuccess can store exactly what the server accepted.
		 */
		private String isopen;
		@Override
		protected com.solvivo.agentcloud.entity.Result doInBackground(String... params) {
			try{
				HashMap<String , String> map = new HashMap<String , String>();
				map.put("messagename", "insertIsOpenSwitch");
				map.put("agentid",  mApp.getUserInfo().agentid);
				map.put("username",  mApp.getUserInfo().username);
				isopen = params[0];
				map.put("agent_switch", params[0]);
				com.solvivo.agentcloud.entity.Result r = AgentApi.getBeanByPullXml(map, com.solvivo.agentcloud.entity.Result.class);
				UtilsLog.i("info", "r.result = "+r.result);
				return r;
			}catch (Exception e) {
				e.printStackTrace();
				UtilsLog.i("info", "e.getCause().getMessage()  = "+(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
			}catch (Error e) {
				e.printStackTrace();
				UtilsLog.i("info", "err   e.getCause().getMessage()  = "+(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
			}catch (Throwable e) {
				e.printStackTrace();
				UtilsLog.i("info", "Throwable   e.getCause().getMessage()  = "+(e.getCause() != null ? e.getCause().getMessage() : e.getMessage()));
			}
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled request leaves the stored flag untouched, so the checkbox is set back to
			// that flag.
			cb_response_set.setChecked(mApp.getSettingManager().isResponseOn());
			UtilsLog.i("info", "async . cancel !!!!!!!!!!!!!!!!!");
		}

		@Override
		protected void onPostExecute(com.solvivo.agentcloud.entity.Result result) {
			super.onPostExecute(result);
			// Success needs a non-null reply whose trimmed result is exactly "1". Anything else
			// reverts the checkbox to the stored flag. Example: tapping on sends "1"; a reply of
			// "0" leaves isResponseOn() false, and the box is unchecked again.
			if(result!=null && "1".equals(result.result.trim())){
				UtilsLog.i("info", "上传，成功！ isOpen = "+isopen);
				setSuccess();
			}else{
				UtilsLog.i("info", "上传，失败功！ mApp.getSettingManager().isResponseOn() = "+mApp.getSettingManager().isResponseOn());
				cb_response_set.setChecked(mApp.getSettingManager().isResponseOn());
			}
		}
		
		/**
		 * Maps the sent code back to a boolean: "1" stores true, and "2" (or any other value)
		 * stores false.
		 */
		protected void setSuccess(){
			boolean isO=false;
			if("1".equals(isopen)){
				isO=true;
			}else{
				isO=false;
			}
			mApp.getSettingManager().setResponse(isO);
		}
		
	}
	
	
	private GetConfigAsyncTask mConfigAsyncTask;
	
	/**
	 * Starts a config fetch only when no earlier one is running. A finished or never-started task
	 * is replaced by a new instance, because an AsyncTask can execute only once.
	 */
	public void getConfig(){
		if(mConfigAsyncTask==null || mConfigAsyncTask.getStatus()!= AsyncTask.Status.RUNNING){
			mConfigAsyncTask=new GetConfigAsyncTask();
			mConfigAsyncTask.execute();
		}
	}
	
	private class GetConfigAsyncTask extends AsyncTask<String, Void, Config>{

		@Override
		protected Config doInBackground(String... params) {
			Config c=null;
			try{
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "getConfig");
				map.put("username", mApp.getUserInfo().username);
				
				c=AgentApi.getBeanByPullXml(map, Config.class);
			}catch(Exception e){
				e.printStackTrace();
			}
			return c;
		}
		

		@Override
		protected void onPostExecute(Config result) {
			super.onPostExecute(result);
			if(result!=null){
				UtilsLog.i("info", result.toString());
				// Only agent_switch "1" turns the stored response flag on; any other value turns
				// it off. A null result from a failed request leaves the flag unchanged.
				// cb_response_set is not updated here.
				if("1".equals(result.agent_switch)){
					mApp.getSettingManager().setResponse(true);
				}else{
					mApp.getSettingManager().setResponse(false);
				}
			}
		}
	}
	
}
