/*
 * Starts background services again whenever this receiver runs, choosing them by the logged-in
 * user's rolenamesnow value. It does nothing when no user is logged in. A null, empty, "1" or "2"
 * role starts only RemindService, "3" starts the three _XFB services, and any other value starts
 * nothing. Each service is started only if Utils.isServiceRunning reports it as not running.
 */
package com.solvivo.agent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.service.SynchImService_XFB;

public class ActionBroadCast extends BroadcastReceiver {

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
				// The static flag is set only on this path, that is, just before the sync service
				// is started after being found stopped.
				SynchImService_XFB.flag=true;;
				Intent i = new Intent(context, SynchImService_XFB.class);
				context.startService(i);
			}
		}

	}
}
