/*
 * Keeps the shared Apn.is3gOrWifiNetTyp flag current when connectivity changes, but only while
 * auto-login is enabled and user info exists. The active network's type and subtype go to
 * Apn.isConnectionFast to decide whether the flag is set.
 */
package com.solvivo.agentcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.UtilsLog;

/**
 * 监听网络状态广播
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AgentApp.getSelf().getSettingManager().isAutoLogin()
				&& AgentApp.getSelf().getUserInfo() != null) {
			UtilsLog.i("chat","监听网络状态改变");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A null active network means there is no connection at all, so the flag is cleared
			// rather than left holding the previous network's result.
			if (activeNetInfo != null) {
				Apn.is3gOrWifiNetTyp = Apn.isConnectionFast(
						activeNetInfo.getType(), activeNetInfo.getSubtype());
			} else {
				Apn.is3gOrWifiNetTyp = false;
			}
		}
	}
}
