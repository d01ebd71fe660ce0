/*
 * Starts ListenNetStateService after a connectivity check, but only when auto-login is enabled and
 * user info is already loaded.
 */
package com.solvivo.agent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.utils.UtilsLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AgentApp.getSelf().getSettingManager().isAutoLogin()&&AgentApp.getSelf().getUserInfo()!=null ){
			UtilsLog.e("chat" , "监听网络状态改变");  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo(); 
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo != null  && activeNetInfo.isAvailable()){
				context.startService(new Intent(context , ListenNetStateService.class));
			}
			// Both checks can pass in one call; a second start only delivers another start
			// command, so the service's onCreate and receiver registration still happen once.
			if(mobNetInfo != null ){
				context.startService(new Intent(context , ListenNetStateService.class));
			}
		}
	}	
}
