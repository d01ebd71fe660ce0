package com.solvivo.agent.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The device and network facts the agent app sends with each request (app version, model, IMEI,
 * connection type), and the request headers built from them and the logged-in user.
 */
public class Apn {
	/** 应用版本号 */
	public static String version = "";
	public static String model = Build.MODEL;
	public static String imei = "";
	/** 网络类型: wifi or the mobile network's name */
	public static String conn_mode = "";
	/** 1 once a location was had */
	public static int ispos = 0;
	/** whether the connection is fast enough to load pictures */
	public static boolean is3gOrWifiNetTyp = true;

	/** Reads the device's IMEI and connection type again. */
	public static void init() {
		AgentApp app = AgentApp.getSelf();
		if (app == null) {
			return;
		}
		imei = Utils.getImei(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			conn_mode = "";
		} else {
			conn_mode = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
			is3gOrWifiNetTyp = isConnectionFast(info.getType(), info.getSubtype());
		}
	}

	/** Headers sent with each request: the app and device, and the logged-in agent when there is one. */
	public static Map<String, String> getHeads() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", version);
		map.put("model", model);
		map.put("imei", imei == null ? "" : imei);
		map.put("conn_mode", conn_mode == null ? "" : conn_mode);
		map.put("appname", "Android_Agent");
		map.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		AgentApp app = AgentApp.getSelf();
		UserInfo user = app == null ? null : app.getUserInfo();
		if (user != null) {
			if (user.agentid != null) {
				map.put("agentid", user.agentid);
			}
			if (user.city != null) {
				map.put("city", user.city);
			}
			if (user.verifycode != null) {
				map.put("verifycode", user.verifycode);
			}
		}
		return map;
	}

	/** WLAN and 3G or faster mobile networks count as fast. */
	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return true;
			}
		}
		return false;
	}

	/** The headers without asking for a zipped answer. */
	public static Map<String, String> getHeadsNoZip() {
		Map<String, String> map = getHeads();
		map.put("Accept-Encoding", "identity");
		return map;
	}
}
