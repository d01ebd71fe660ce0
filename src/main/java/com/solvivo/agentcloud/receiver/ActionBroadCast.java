/*
 * Restarts the reminder service whenever any broadcast reaches this receiver. The intent's action
 * is ignored, and the service is started only when the app reports a logged-in user and the
 * service is not already running.
 */
package com.solvivo.agentcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.service.RemindService;
import com.solvivo.agentcloud.utils.Utils;

/**
 * 广播监听 action
 * 
 * 
 */
public class ActionBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AgentApp.getSelf().isLogin()&&!Utils.isServiceRunning(context, RemindService.class.getName())) {
			context.startService(new Intent(context, RemindService.class));
		}
	}

}
