/*
 * Sends a request-parameter map to the server on a background thread and parses the XML reply into
 * a ResultMessage. Only the first map is used, and the result is not acted on.
 */
package com.solvivo.agentcloud.utils;

import android.os.AsyncTask;

import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.Map;

public class InsertHouseWapShareTask extends AsyncTask<Map, Void, ResultMessage> {

	@Override
	protected ResultMessage doInBackground(Map... maps) {
		ResultMessage result = null;
		try {
			result = AgentApi.getBeanByPullXml(maps[0], ResultMessage.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(ResultMessage resultMessage) {
		super.onPostExecute(resultMessage);
	}
}
