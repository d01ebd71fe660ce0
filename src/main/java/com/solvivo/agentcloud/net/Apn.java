package com.solvivo.agentcloud.net;

import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/** The client's facts sent with each request (version, device, network) and the network kind. */
public class Apn {
	public static final int APN_UNKNOWN = 0;
	public static final int APN_WIFI = 1;
	public static final int APN_MOBILE = 2;

	/** App version (set by AgentApp at start). */
	public static String version = "";
	public static String model = Build.MODEL;
	public static String osVersion = Build.VERSION.RELEASE;
	/** Device id. */
	public static String imei = "";
	/** The network kind's name ("wifi", "mobile"), sent as mobilenetwork. */
	public static String conn_mode = "";
	/** The channel (company) the package was built for, read from the assets. */
	public static String APP_COMPANY = "";
	public static int M_APN_TYPE = APN_UNKNOWN;
	/** Whether the connection is fast enough (wifi or 3G and better) to load pictures. */
	public static boolean is3gOrWifiNetTyp = true;
	/** 1 once the position has been taken. */
	public static int ispos = 0;

	/**
	 * Gives the name sent in the "apn" header; any value but APN_WIFI or APN_MOBILE gives
	 * "unknown".
	 */
	public static String getApnName(int apnType) {
		switch (apnType) {
		case APN_WIFI:
			return "wifi";
		case APN_MOBILE:
			return "mobile";
		default:
			return "unknown";
		}
	}

	/** The headers every request and the chat module send. */
	public static Map<String, String> getHeads() {
		// A null field is sent as an empty string, so no header value is ever null.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", version == null ? "" : version);
		map.put("imei", imei == null ? "" : imei);
		map.put("model", model == null ? "" : model);
		map.put("osVersion", osVersion == null ? "" : osVersion);
		map.put("company", APP_COMPANY == null ? "" : APP_COMPANY);
		map.put("apn", getApnName(M_APN_TYPE));
		return map;
	}

	/** Wifi and the 3G-or-better mobile kinds count as fast; also records the network kind. */
	public static boolean isConnectionFast(int type, int subType) {
		// Wifi always counts as fast, whatever subType is.
		if (type == ConnectivityManager.TYPE_WIFI) {
			M_APN_TYPE = APN_WIFI;
			conn_mode = "wifi";
			return true;
		}
		// Neither wifi nor mobile: the kind becomes unknown, while conn_mode keeps its last value.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			M_APN_TYPE = APN_UNKNOWN;
			return false;
		}
		M_APN_TYPE = APN_MOBILE;
		conn_mode = "mobile";
		// Only the 2G kinds and an unknown subtype count as slow; any other mobile subtype,
		// including ones newer than this list, counts as fast.
		switch (subType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		default:
			return true;
		}
	}
}
