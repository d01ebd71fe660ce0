/*
 * Asks the Baidu location SDK for a fix and hands the outcome back through a Handler. The
 * constructor configures the client. startLocation clears the previous result and starts the
 * client. The SDK callback builds a LocationInfo, copies it into the UtilsVar globals, posts a
 * success or error message and stops the client. The handler then calls the registered
 * SolvivoLocationListener. If no listener is set when the message is handled, the result survives
 * only in getInfo and UtilsVar.
 */
package com.solvivo.agent.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;

import java.util.Observable;

/**
 * Wraps a Baidu LocationClient for one-shot fixes and reports each result to a single
 * SolvivoLocationListener on the thread that built this object.
 */
public class SolvivoLocationManager extends Observable{
	/**
	 * Null from startLocation until a fix with a city arrives; the success call is made only while
	 * this is non-null.
	 */
	private LocationInfo info;
	private LocationClient mLocClient = null;
	public mBDLocationListener mLocationListener;
	private final static int LOCATION_SUCCESS = 1;
	private final static int LOCATION_ERROR = 2;
	private SolvivoLocationListener mSolvivoLocationListener;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_SUCCESS:
				// info is read when the message is handled, not when it was sent, so a
				// startLocation call in between clears it and the success call is skipped.
				if(null != mSolvivoLocationListener && null != info){
					mSolvivoLocationListener.locationSuccess(info);
				}
				break;
			case LOCATION_ERROR:
				if(null != mSolvivoLocationListener){
					mSolvivoLocationListener.locationError();
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	public SolvivoLocationManager(Context context){
		mLocClient = new LocationClient(context); 
		mLocationListener = new mBDLocationListener();
		mLocClient.registerLocationListener(mLocationListener); //注册监听函数
		LocationClientOption mLocOption = new LocationClientOption();
		mLocOption.setOpenGps(true);
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocOption.setCoorType("bd09ll");
		// A scan span of 0 asks the SDK for a single fix rather than periodic updates.
		mLocOption.setScanSpan(0);
		mLocOption.setIsNeedAddress(true);
		mLocOption.setIsNeedLocationDescribe(true);
		mLocOption.setNeedDeviceDirect(false);
		mLocOption.setLocationNotify(false);
		mLocOption.setIgnoreKillProcess(true);
		mLocOption.setIsNeedLocationDescribe(true);
		mLocOption.setIsNeedLocationPoiList(true);
		mLocOption.SetIgnoreCacheException(false);
		mLocOption.setIsNeedAltitude(false); 
		mLocClient.setLocOption(mLocOption);
	}
	public void startLocation(){
		// Cleared first so getInfo returns null until this request yields a fix with a city.
		info = null;
		mLocClient.start();
	}
	/** Starts locating; the handler then sends the result to the listener, as startLocation. */
	public void startLocationAndSendMessage(){
		startLocation();
	}
	public void setSolvivoLocationListener(SolvivoLocationListener mSolvivoLocationListener){
		this.mSolvivoLocationListener = mSolvivoLocationListener;
	}
	public LocationInfo getInfo(){
		return info;
	}
	
	
	public class mBDLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location)
			 {
				String city = location.getCity();
				String address = location.getAddrStr();
				UtilsLog.i("cj", "11111111111111   ===   " + address);
				double dLat = location.getLatitude();
				double  dLon = location.getLongitude();
				Message msg = handler.obtainMessage();
				// A fix without a city counts as a failure, even though coordinates were read.
				if(null == city){
					msg.what = LOCATION_ERROR;
					msg.sendToTarget();
				}else{
					
					// Cuts the city before its first 市 and drops the address up to and including
					// its first 市. For example, city "B市" becomes "B" and address "A省B市C区D路"
					// becomes "C区D路". Text without 市 is kept whole.
					int end = city.indexOf("市");
					if (end != -1) {
						city = city.substring(0, end);
					}
					end = address.indexOf("市");
					if (end != -1) {
						address = address.substring(end + 1, address.length());
					}
					UtilsLog.i("cj", "222222222222   ===   " + address);
					
					// Also publishes the fix through static fields in Apn and UtilsVar, so other
					// code can read it without a listener; LOCATION_X holds the longitude and
					// LOCATION_Y the latitude.
					Apn.ispos = 1;
					info = new LocationInfo(dLat, dLon, city, address);
					UtilsVar.locationInfo = info;
					UtilsVar.LOCATION_X = String.valueOf(UtilsVar.locationInfo
							.getLongitude());
					UtilsVar.LOCATION_Y = String.valueOf(UtilsVar.locationInfo
							.getLatitude());
					UtilsVar.LOCATION_CITY = String
							.valueOf(UtilsVar.locationInfo.getCity());
					UtilsVar.LOCATION_ADDRESS = String
							.valueOf(UtilsVar.locationInfo.getLocationDesc());
					UtilsLog.i("cj", "UtilsVar.LOCATION_X   === " + UtilsVar.LOCATION_X +
							"   UtilsVar.LOCATION_Y   ===   " + UtilsVar.LOCATION_Y +
							"   UtilsVar.LOCATION_CITY   ===   " + UtilsVar.LOCATION_CITY);
					msg.what = LOCATION_SUCCESS;
					msg.sendToTarget();
				} 
			 }else{
				 UtilsLog.i("cj", "定位失败");
				 Message msg = handler.obtainMessage();
				 msg.what = LOCATION_ERROR;
				 msg.sendToTarget();
			 }
			// Runs after every callback, success or failure, so each further fix needs another
			// startLocation call.
			mLocClient.stop();
		}
	}
	
	public interface SolvivoLocationListener{
		public void locationSuccess(LocationInfo info);
		public void locationError();
	}

	/** Locates once, telling the listener. */
	public SolvivoLocationManager(Context context, SolvivoLocationListener listener) {
		this(context);
		// Only presets the listener, as setSolvivoLocationListener would; locating still waits for
		// startLocation.
		mSolvivoLocationListener = listener;
	}
}
