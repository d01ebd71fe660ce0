/*
 * Loads the tag list for one house and feeds it to the view. initData takes the house id and type
 * from the launching intent and keeps them for reloads, then runs getData. getData shows a
 * progress dialog and requests the HouseTagList message with the user's city, agent id and verify
 * code. It hands the result back through ViewInterface. The last successful list is kept and
 * served through getTagList.
 */
package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseTagList;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;

public class SetHouseLablePresenter {
	private AgentApp mApp;
	private ViewInterface<HouseTagList> vinter;
	private Intent intent;
	private HouseTagList tagList;
	private String houseid, housetype;

	SetHouseLablePresenter(AgentApp mApp, Intent intent,
			ViewInterface<HouseTagList> vinter) {
		this.mApp = mApp;
		this.intent = intent;
		this.vinter = vinter;
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-设置房源标签页");
	}

	public HouseTagList getTagList() {
		return tagList;
	}
    
	public String getHouseID() {
		return houseid;
	}
	
	public String getHouseType() {
		return housetype;
	}

	public void initData() {
		// Read only while empty, so later reloads reuse the first values.
		if (StringUtils.isNullOrEmpty(houseid)) {
			houseid = intent.getStringExtra("houseid");
		}
		if (StringUtils.isNullOrEmpty(housetype)) {
			housetype = intent.getStringExtra("housetype");
		}
		// Without both ids no request is made; the error panel is shown and wired for retry.
		if (StringUtils.isNullOrEmpty(houseid)
				|| StringUtils.isNullOrEmpty(housetype)) {
			vinter.showToast("数据异常");
			vinter.showError();
			vinter.registerListner();
			return;
		}
		// 获取数据
		new getData().execute();

	}

	class getData extends AsyncTask<Void, Void, HouseTagList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			vinter.showDialog();
		}

		@Override
		protected HouseTagList doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "HouseTagList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifyCode", mApp.getUserInfo().verifycode);
			maps.put("houseid", houseid);
			maps.put("housetype", housetype);
			HouseTagList tag = null;
			try {
				tag = (HouseTagList) AgentApi.getBeanByPullXml(maps,
						HouseTagList.class);
			} catch (Exception e) {
				// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the
				// failure is reported there.
				this.cancel(true);
			}
			return tag;
		}

		@Override
		protected void onPostExecute(HouseTagList result) {
			super.onPostExecute(result);
			vinter.dismissDialog();
			// A failed reload keeps the earlier list on screen and only shows a toast; with no
			// earlier list the error panel appears.
			if (result != null) {
				tagList = result;
				vinter.setData(tagList);
			} else if (tagList != null) {
				vinter.showToast("数据获取异常");
			} else {
				vinter.showError();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			vinter.dismissDialog();
			if (tagList == null) {
				vinter.showError();
			} else {
				vinter.showToast("数据获取异常");
			}
		}
	}
	
	/**
	 * Example: count "2" and surplus "5" give （在用2/可用5）; count alone gives （在用2）; both empty give
	 * an empty string.
	 */
	public String getTitleString(String count, String surplus) {
		String titlestr="";
		if (!StringUtils.isNullOrEmpty(count) && !StringUtils.isNullOrEmpty(surplus)) {
			 titlestr = "（在用" + count + "/可用" + surplus + "）";
		} else if (!StringUtils.isNullOrEmpty(count)) {
			titlestr = "（在用" + count + "）";
		} else if (!StringUtils.isNullOrEmpty(surplus)) {
			titlestr = "（可用" + surplus + "）";
		} 
		return titlestr;
	}

}
