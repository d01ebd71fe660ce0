/*
 * Keeps ChatService in step with connectivity while this service is alive. onCreate registers a
 * receiver for connectivity broadcasts and onDestroy unregisters it, so the receiver lives exactly
 * as long as the service. On each broadcast the active network is looked up: when it is available,
 * ChatService is started unless isServiceRunning already finds it; when it is absent,
 * ChatService.isConnect is cleared and ChatService is stopped.
 */
package com.solvivo.agent.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.solvivo.agent.utils.UtilsLog;

import java.util.List;

public class ListenNetStateService extends Service { 

	/**
	 * Subclasses ConnectionChangeReceiver only to replace its onReceive, so the parent's
	 * auto-login and user-info check does not apply here.
	 */
	private ConnectionChangeReceiver mReceiver = new ConnectionChangeReceiver(){
		  @Override
		  public void onReceive(Context context, Intent intent) {

			  if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){   
				  UtilsLog.e("chat" , "网络状态已经改变");  
				  // Both fields are overwritten on every broadcast and only hold the most recent
				  // lookup.
				  connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
				  info = connectivityManager.getActiveNetworkInfo();  
				  if(info != null && info.isAvailable()) {  
					  String name = info.getTypeName();  
					  UtilsLog.e("chat" , "联网方式"+name );  
					  boolean ishaveService=isServiceRunning(context);
					  if (!ishaveService) {
						  startService(new Intent(context, ChatService.class));
					  }
				  }else{  
					  UtilsLog.e("chat" , "断网");  
					  ChatService.isConnect=false;
					  stopService(new Intent(context, ChatService.class)); 
				  }  
		  }   
	  }};
	  public static boolean isServiceRunning(Context mContext) {

		  boolean IsRunning = false;
		  ActivityManager activityManager = (ActivityManager) mContext
		    .getSystemService(Context.ACTIVITY_SERVICE);
		  // Integer.MAX_VALUE puts no practical cap on the list; the match below is on the literal
		  // class name, so it must change if ChatService is renamed or moved.
		  List<ActivityManager.RunningServiceInfo> serviceList  = activityManager.getRunningServices(Integer.MAX_VALUE);
		  for (int i = 0; i < serviceList.size(); i++) {
		   if ("com.solvivo.agent.service.ChatService".equals(serviceList
		     .get(i).service.getClassName())) {
			   IsRunning = true;
		    break;
		   }
		  }
		  return IsRunning;
		 }

	 private ConnectivityManager connectivityManager;
	 private NetworkInfo info;

	 @Override  
	 public IBinder onBind(Intent intent) {  
	     return null;  
	 }  

	 @Override  
	 public void onCreate() {  
	     super.onCreate();  
	     IntentFilter mFilter = new IntentFilter();  
	     mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
	     registerReceiver(mReceiver, mFilter);                 
	 }  

	 @Override  
	 public void onDestroy() {  
	     super.onDestroy();  
	     unregisterReceiver(mReceiver);  
	 }  

	 @Override  
	 public int onStartCommand(Intent intent, int flags, int startId) {  
	     return super.onStartCommand(intent, flags, startId);  
	 }  
}
