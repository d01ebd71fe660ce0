/*
 * Starts RemindService whenever a broadcast arrives, the app reports a login and the service is
 * not running. Because of that check, frequent broadcasts start it at most when it is absent.
 */
package com.solvivo.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.service.RemindService;
import com.solvivo.agent.utils.Utils;

/**
 * 系统每隔1分钟广播，应用被激活重新启动通知服务
 * 
 */

public class TimeTickBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 判断是否已经登录，如果没有登录，不需要启动服务
		if (AgentApp.getSelf().isLogin() && !Utils.isServiceRunning(context, RemindService.class.getName())) {
			Intent serviceIntent = new Intent(context, RemindService.class);
			context.startService(serviceIntent);
		}
	}
}
