package com.zenbevio.secure.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device fields sent with each pay request. Hardware ids (IMEI, IMSI, MAC) are not readable by
 * apps on current Android, so they go out empty; the UUID is made once and kept.
 */
public class DeviceInfo {

	private static DeviceInfo instance;
	private final Context context;

	private DeviceInfo(Context context) {
		// The application context is held, so this process-wide singleton keeps no activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			// Built from the first caller's context; later contexts are ignored.
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	public String getImei() {
		return "";
	}

	public String getImsi() {
		return "";
	}

	public String getMacAddress() {
		return "";
	}

	public String getUuid() {
		SharedPreferences prefs = context.getSharedPreferences("local_cache", Context.MODE_PRIVATE);
		// Made on first use and stored, so the same UUID goes out across launches until app data
		// is cleared.
		String uuid = prefs.getString("device_uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString("device_uuid", uuid).commit();
		}
		return uuid;
	}

	/** The mobile operator's name, "" when unknown. */
	public String getNetwork() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	/** "wifi", "mobile" or "none". */
	public String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected type other than wifi, ethernet included, reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
