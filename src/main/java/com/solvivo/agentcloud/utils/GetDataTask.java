/*
 * Runs one request through AgentApi on a background thread and hands the response string to a
 * callback on the main thread. requeststyle picks getString when it is 0 and getStringPost when it
 * is 1.
 */
package com.solvivo.agentcloud.utils;

import android.os.AsyncTask;

import com.solvivo.agentcloud.net.AgentApi;

import java.util.HashMap;

public class GetDataTask extends AsyncTask<Void, Void, String> {
	
	HashMap<String, String> map;
	int requeststyle = 0;
	DataCallBackInterface callBackInterface;

	public GetDataTask(HashMap<String, String> map,int requeststyle,DataCallBackInterface callBackInterface) {
		super();
		this.map = map;
		this.requeststyle = requeststyle;
		this.callBackInterface = callBackInterface;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String result = "";
			 // Any other requeststyle sends nothing and yields "". An exception yields null, so
			 // the callback can tell failure (null) apart from an unknown style ("").
			 if (requeststyle == 0) {
				result = AgentApi.getString(map);
			}else if (requeststyle == 1) {
				result = AgentApi.getStringPost(map);
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// onPostExecute runs on the main thread, so onPost can update views. A null callback means
		// the result is discarded.
		if (callBackInterface!=null) {
			callBackInterface.onPost(result);
		}
	}
	
	public interface DataCallBackInterface {
		public void onPost(String result);
	} 

}
