/*
 * Starts RemindService on each broadcast only when auto-login is enabled, user info is present and
 * the app reports a login. Unlike the other receivers, it does not first check whether the service
 * is already running.
 */
package com.solvivo.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.service.RemindService;

public class StartNotifyReceiver extends BroadcastReceiver{
	@Override
    public void onReceive(Context context, Intent intent) {
        if(AgentApp.getSelf().getSettingManager().isAutoLogin() && AgentApp.getSelf().getUserInfo() != null && AgentApp.getSelf().isLogin()){
			context.startService(new Intent(context, RemindService.class));
        }
	}  
}
