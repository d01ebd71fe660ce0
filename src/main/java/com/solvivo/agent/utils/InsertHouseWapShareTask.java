/*
 * Sends the Map passed to execute as a request through AgentApi and parses the reply into a
 * ResultMessage. Any failure yields null, and onPostExecute does nothing with the result.
 */
package com.solvivo.agent.utils;

import android.os.AsyncTask;

import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.net.AgentApi;

import java.util.Map;

public class InsertHouseWapShareTask extends AsyncTask<Map, Void, ResultMessage> {

	@Override
	protected ResultMessage doInBackground(Map... params) {
		ResultMessage result = null;
		try {
			result = AgentApi.getBeanByPullXml(params[0],ResultMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
	@Override
    protected void onPostExecute(ResultMessage result) {
		super.onPostExecute(result);
		
    }

}
