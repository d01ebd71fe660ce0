/*
 * Logs a timestamped unlock line each time this receiver runs, then restarts services that match
 * the logged-in user's rolenamesnow. The log line is written before the login check, so it also
 * appears when no one is logged in. A null, empty, "1" or "2" role restarts RemindService and
 * ChatService, while "3" restarts the three _XFB services. A service is started only when
 * Utils.isServiceRunning says it is not running.
 */
package com.solvivo.agent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import solrinor.app.xfb.service.ChatService_XFB;
import solrinor.app.xfb.service.RemindService_XFB;
import solrinor.app.xfb.service.SynchImService_XFB;

public class ScreenGuardReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Date CurData = new Date();
		// The pattern has minute precision, so two unlocks within the same minute log identical
		// timestamps.
		SimpleDateFormat SdfCurData = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String CurrentData = SdfCurData.format(CurData);
		StringUtils.Write("\r\n屏幕解锁===" + CurrentData + "\r\n");
		if (!AgentApp.getSelf().isLogin())
			return;
		String roleNamesNow = AgentApp.getSelf().getUserInfo().rolenamesnow;
		if (StringUtils.isNullOrEmpty(roleNamesNow)
				|| "1".equals(roleNamesNow)
				|| "2".equals(roleNamesNow)) {
			if (!Utils.isServiceRunning(context, RemindService.class.getName())) {
				Intent i = new Intent(context, RemindService.class);
				context.startService(i);
				// The extra log line is written only when RemindService actually had to be
				// started.
				StringUtils.Write("\r\n屏幕解锁启动提醒线程\r\n");
			}
			if (!Utils.isServiceRunning(context, ChatService.class.getName())) {
				Intent i = new Intent(context, ChatService.class);
				context.startService(i);
			}
		} else if ("3".equals(roleNamesNow)) {
			if (!Utils.isServiceRunning(context,RemindService_XFB.class.getName())) {
				Intent i = new Intent(context, RemindService_XFB.class);
				context.startService(i);
			}
			if (!Utils.isServiceRunning(context,ChatService_XFB.class.getName())) {
				Intent i = new Intent(context, ChatService_XFB.class);
				context.startService(i);
			}
			if (!Utils.isServiceRunning(context,SynchImService_XFB.class.getName())) {
				// The flag is set true before the start request, and only when the sync service
				// was found not running.
				SynchImService_XFB.flag=true;;
				Intent i = new Intent(context, SynchImService_XFB.class);
				context.startService(i);
			}
		}
	}
}
