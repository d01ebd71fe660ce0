/*
 * Restarts the services tied to the logged-in user's rolenamesnow each time this receiver fires,
 * and returns early when nobody is logged in. A null, empty, "1" or "2" role needs only
 * RemindService, and "3" needs RemindService_XFB, ChatService_XFB and SynchImService_XFB. Any
 * other role starts nothing, and a service already reported running by Utils.isServiceRunning is
 * left alone.
 */
package com.solvivo.agent.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.service.RemindService;

import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.service.SynchImService_XFB;

public class BatteryBroad extends BroadcastReceiver {

 	@Override
	public void onReceive(Context context, Intent intent) {

		if (!AgentApp.getSelf().isLogin())
			return;
		String roleNamesNow = AgentApp.getSelf().getUserInfo().rolenamesnow;
		if (StringUtils.isNullOrEmpty(roleNamesNow) || "1".equals(roleNamesNow) || "2".equals(roleNamesNow)){
			if (!Utils.isServiceRunning(context, RemindService.class.getName())) {
				Intent i = new Intent(context, RemindService.class);
				context.startService(i);
			}
		}else if("3".equals(roleNamesNow)){
			if (!Utils.isServiceRunning(context, RemindService_XFB.class.getName())) {
				Intent i = new Intent(context, RemindService_XFB.class);
				context.startService(i);
			}
			if (!Utils.isServiceRunning(context, ChatService_XFB.class.getName())) {
				Intent i = new Intent(context, ChatService_XFB.class);
				context.startService(i);
			}
			if (!Utils.isServiceRunning(context, SynchImService_XFB.class.getName())) {
				// The flag is assigned only on this branch, just before the stopped sync service
				// is started.
				SynchImService_XFB.flag=true;;
				Intent i = new Intent(context, SynchImService_XFB.class);
				context.startService(i);
			}
		}

	}
}
