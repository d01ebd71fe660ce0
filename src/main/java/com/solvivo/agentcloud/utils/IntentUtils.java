package com.solvivo.agentcloud.utils;

import android.content.Context;

/**
 * The agentcloud name of solrinor.app.xfb.utils.IntentUtils (camera, album, phone, share
 * intents), with what only agentcloud's callers use.
 */
public class IntentUtils extends solrinor.app.xfb.utils.IntentUtils {

	/** The position of value in the labels; 0 (the first, "all" label) when it isn't there. */
	public static int getItem(String[] labels, String value) {
		// A null value, a null array or a value not found all give 0, the same as the first label.
		if (labels != null && value != null) {
			for (int i = 0; i < labels.length; i++) {
				if (value.equals(labels[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	/** Shares through the Sina Weibo app. */
	public static boolean shareToSina(Context context, String subject, String text, String imageUrl, String url) {
		// The package name picks the app that receives the share; the result is whatever shareUtil
		// returns.
		return shareUtil(context, "com.sina.weibo", subject, text, imageUrl, url);
	}

	/** Shares through the QQ zone app. */
	public static boolean shareToQZ(Context context, String subject, String text, String imageUrl, String url) {
		return shareUtil(context, "com.qzone", subject, text, imageUrl, url);
	}

	/** Shares through the QQ app. */
	public static boolean shareToQQ(Context context, String subject, String text, String imageUrl, String url) {
		return shareUtil(context, "com.tencent.mobileqq", subject, text, imageUrl, url);
	}
}
