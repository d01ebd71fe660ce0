/*
 * Makes sure the services for the logged-in user's role are running each time this receiver is
 * invoked. It exits at once if nobody is logged in. When rolenamesnow is null, empty, "1" or "2",
 * only RemindService is started. When it is "3", each of the three _XFB services is started unless
 * Utils.isServiceRunning finds it already running. Other values start nothing.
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

public class ScreenBroadcast extends BroadcastReceiver {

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
				// The static flag changes only when the sync service was found stopped, and it is
				// set before startService is called.
				SynchImService_XFB.flag=true;;
				Intent i = new Intent(context, SynchImService_XFB.class);
				context.startService(i);
			}
		}

	}
}
