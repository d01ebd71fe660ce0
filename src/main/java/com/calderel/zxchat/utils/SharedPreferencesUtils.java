/*
 * A thin wrapper over one private preferences file. Each setter commits at once, so the value is
 * written before it returns. Each getter returns the default when the key is missing.
 */
package com.calderel.zxchat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat module's own preferences ("zxchat_prefs").
 */
public class SharedPreferencesUtils {

	private final SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		// Every instance opens the same file, so a value set through one instance is read by any
		// other.
		sp = context.getSharedPreferences("zxchat_prefs", Context.MODE_PRIVATE);
	}

	public boolean PreferenceGetBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void PreferenceSetBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int PreferenceGetInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void PreferenceSetInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
