/*
 * Sends a map of string parameters as one request on a new background thread, so the caller
 * returns at once. initHome adds a fixed messagename and the current user's city and agentid to
 * the map, then calls init. init copies each entry into a RequestEntity, runs it on its own
 * AgentHttpClient and closes that client in the finally block.
 */
package com.solvivo.agent.net;

import com.solvivo.agent.AgentApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class TongjiTask {
	
	private static AgentApp mApp;
	
	/**
	 * Writes into the caller's own map, replacing any existing messagename, city or agentid
	 * entries; getUserInfo() must return a non-null object here.
	 */
	public static void initHome(final HashMap<String, String> pairs) {
		mApp = AgentApp.getSelf();
		pairs.put("messagename", "addhuoyue_client_sfb");
		pairs.put("city", mApp.getUserInfo().city);
		pairs.put("agentid", mApp.getUserInfo().agentid);
		
		init(pairs);
	}
	
	public static void init(final HashMap<String, String> pairs) {
		new Thread(new Runnable() {
			public void run() {
				AgentHttpClient mHttpClient = null;
				try {
					mHttpClient = new AgentHttpClient();
					RequestEntity requestEntity = new RequestEntity();
					
					Set<Map.Entry<String, String>> entrySet = pairs.entrySet();
					for (Map.Entry<String, String> entry : entrySet) {
						requestEntity.addParam(entry.getKey(), entry.getValue());
					}
					
					// Exceptions from execute are caught and ignored here, so only failures while
					// building the client or request reach the outer catch.
					try {
						mHttpClient.execute(requestEntity);
					}catch (Exception e) {
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e.getMessage(), e);
				} finally {
					// The null check covers the case where the AgentHttpClient constructor itself
					// threw.
					if (mHttpClient != null) {
						mHttpClient.close();
					}
				}
			}
		}).start();
	}
	
}
