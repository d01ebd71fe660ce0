/*
 * Starts ChatService when auto-login is enabled and user info is already loaded; otherwise the
 * broadcast is ignored.
 */
package com.solvivo.agent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;

public class StartNotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(AgentApp.getSelf().getSettingManager().isAutoLogin() && AgentApp.getSelf().getUserInfo() != null){
			context.startService(new Intent(context , ChatService.class));
		}
	}
}
