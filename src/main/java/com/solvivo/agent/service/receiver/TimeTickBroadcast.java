/*
 * On each call, starts again any service that the logged-in user's rolenamesnow calls for and that
 * Utils.isServiceRunning reports as stopped. It does nothing when no user is logged in. A null,
 * empty, "1" or "2" role maps to RemindService alone, "3" maps to RemindService_XFB,
 * ChatService_XFB and SynchImService_XFB, and any other value maps to no service.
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

public class TimeTickBroadcast extends BroadcastReceiver {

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
				// The flag is set true only here, before the stopped sync service is started.
				SynchImService_XFB.flag=true;;
				Intent i = new Intent(context, SynchImService_XFB.class);
				context.startService(i);
			}
		}

	}
}
