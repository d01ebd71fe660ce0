/*
 * Writes one JSON object per call to the Android log under a single tag. Operations go at info
 * level and exceptions at error level. Each entry carries the context's simple class name (empty
 * for null) and the current epoch milliseconds.
 */
package com.calderel.zxchat.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Records operations and exceptions of the chat screens as one-line JSON log entries.
 */
public class JsonLogUtils {

	private static final String TAG = "ZxChatJsonLog";

	public static void writeOperatorJson(String operator, String action, Context context) {
		// Any failure while building the entry is swallowed, so logging never throws to the
		// caller.
		try {
			JSONObject o = new JSONObject();
			o.put("operator", operator);
			o.put("action", action);
			o.put("screen", context == null ? "" : context.getClass().getSimpleName());
			o.put("time", System.currentTimeMillis());
			Log.i(TAG, o.toString());
		} catch (Exception e) {
		}
	}

	public static void writeExceptionJson(Exception ex, Context context) {
		try {
			JSONObject o = new JSONObject();
			o.put("exception", String.valueOf(ex));
			o.put("screen", context == null ? "" : context.getClass().getSimpleName());
			o.put("time", System.currentTimeMillis());
			Log.e(TAG, o.toString());
		} catch (Exception e) {
		}
	}
}
