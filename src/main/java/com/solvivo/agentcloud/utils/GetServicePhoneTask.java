/*
 * Fetches the service phone number for a city and stores it in the user info held by the app. The
 * user info is captured when the task is constructed, and execute must be passed the city as its
 * first argument.
 */
package com.solvivo.agentcloud.utils;

import android.os.AsyncTask;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.HashMap;

public class GetServicePhoneTask extends AsyncTask<String, Void, ResultMsg> {
	UserInfo userinfo;
	
	public GetServicePhoneTask(){
		super();
		// Captured once at construction; if no user is set at that moment, the fetched number is
		// discarded even when the request succeeds.
		if(AgentApp.getSelf().getUserInfo()!=null){
			userinfo = AgentApp.getSelf().getUserInfo();
		}
	}

	@Override
	protected ResultMsg doInBackground(String... params) {
		HashMap<String, String> mPairs = new HashMap<String, String>();
		mPairs.put("messagename", "jjy_GetCityServicePhone");
		mPairs.put("city", params[0]);
		
		try {
			return AgentApi.getBeanByPullXml(mPairs, ResultMsg.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResultMsg result) {
		super.onPostExecute(result);
		// The number is written only when the request returns a result whose code is "1"; a null
		// result, from an exception, or any other code leaves servicetel unchanged.
		if (result != null && "1".equals(result.code)) {
			if(userinfo!=null){
				userinfo.servicetel = result.servicephone;
			}
		}
	}

}
