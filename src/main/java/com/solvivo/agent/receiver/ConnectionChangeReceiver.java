/*
 * Refreshes the shared static flag Apn.is3gOrWifiNetTyp on each broadcast, using the type and
 * subtype of the active network. It does nothing unless auto-login is enabled and user info is
 * present.
 */
package com.solvivo.agent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.UtilsLog;

public class ConnectionChangeReceiver extends BroadcastReceiver{
	@Override
    public void onReceive(Context context, Intent intent) {
		if(!AgentApp.getSelf().getSettingManager().isAutoLogin() || AgentApp.getSelf().getUserInfo() == null){//判断用户是否登陆，没登陆不处理
			return;
		}
		UtilsLog.i("chat", "监听网络状态改变");
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With no active network the flag is forced to false rather than kept at its old value.
        if(networkInfo != null){
        	// Apn.isConnectionFast decides from the network type and subtype whether the flag
        	// becomes true.
        	Apn.is3gOrWifiNetTyp = Apn.isConnectionFast(networkInfo.getType(),networkInfo.getSubtype());
        }else{
        	Apn.is3gOrWifiNetTyp = false;
        }
        
	}  
}
