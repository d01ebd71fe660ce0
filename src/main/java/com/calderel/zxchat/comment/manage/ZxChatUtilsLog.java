/*
 * Writes the module's info and error log lines; setting isLog to false silences both.
 */
package com.calderel.zxchat.comment.manage;

import android.util.Log;

/**
 * Log of the chat module.
 */
public class ZxChatUtilsLog {
	public static boolean isLog = true;

	public static void log(String tag, String msg) {
		if (isLog)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isLog)
			Log.e(tag, String.valueOf(msg));
	}
}
