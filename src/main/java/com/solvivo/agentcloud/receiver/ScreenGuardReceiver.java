/*
 * Starts the reminder service on any incoming broadcast, provided the app reports a login and a
 * running-service check does not find the reminder service already active.
 */
package com.solvivo.agentcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.service.RemindService;
import com.solvivo.agentcloud.utils.Utils;

public class ScreenGuardReceiver extends BroadcastReceiver  {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AgentApp.getSelf().isLogin()&&!Utils.isServiceRunning(context, RemindService.class.getName())){
			context.startService(new Intent(context, RemindService.class));
		}
	}

}
