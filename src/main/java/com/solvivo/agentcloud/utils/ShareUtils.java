package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes values in the app's named SharedPreferences files. */
public class ShareUtils {
	private final Context mContext;

	public ShareUtils(Context context) {
		mContext = context;
	}

	private SharedPreferences get(String name) {
		return mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The text stored under the key; null when none is. */
	public String getStringForShare(String name, String key) {
		return get(name).getString(key, null);
	}

	public void setStringForShare(String name, String key, String value) {
		get(name).edit().putString(key, value).commit();
	}

	/** The flag stored under the key; false when none is. */
	public boolean getBooleanForShare(String name, String key) {
		return get(name).getBoolean(key, false);
	}

	public void setBooleanForShare(String name, String key, boolean value) {
		get(name).edit().putBoolean(key, value).commit();
	}

	/** Removes every value of the file. */
	public void clearShare(String name) {
		get(name).edit().clear().commit();
	}
}
