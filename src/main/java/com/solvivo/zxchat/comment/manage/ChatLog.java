/*
 * Static wrappers over android.util.Log that tag each entry "chat_log" and drop it when the
 * private isLog flag is false.
 */
package com.solvivo.zxchat.comment.manage;

import android.util.Log;

/**
 * 日志 
 *
 */
public class ChatLog {

	/** 是否输出日志 */
	private static boolean isLog = true;
	
	private static final String key = "chat_log";
	
	public static void w(String e) {
		if (isLog)Log.w(key, e);
	}

	public static void e(String e) {
		if (isLog)Log.e(key, e);
	}

	public static void i(String i) {
		if (isLog)Log.i(key, i);
	}
	
	public static void d(String i) {
		if (isLog)Log.d(key, i);
	}
}
