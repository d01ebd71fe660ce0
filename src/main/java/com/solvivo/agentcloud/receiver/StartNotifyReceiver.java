/*
 * Starts the reminder service when auto-login is on, user info exists and the app reports a login.
 * Unlike the sibling receivers it does not check whether the service is already running first.
 */
package com.solvivo.agentcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.service.RemindService;

/**
 * 启动通知监听 启动通知监听服务类
 * 
 * 
 */
public class StartNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AgentApp.getSelf().getSettingManager().isAutoLogin()
				&& AgentApp.getSelf().getUserInfo() != null) {
			if (AgentApp.getSelf().isLogin()) {
				context.startService(new Intent(context, RemindService.class));
			}
		}
	}

}
