package com.calderel.zxchat.activity;

import android.content.res.Resources;

/**
 * The chat module's picture picker (com.solvivo.zxchat.activity.ZX_ChatSelectPictureActivity),
 * under the name the host screens use; px2dip works in either program.
 */
public class ChatSelectPictureActivity extends com.solvivo.zxchat.activity.ZX_ChatSelectPictureActivity {

	public static int px2dip(float pxValue) {
		// It uses the system display density, so no Context is needed. The +0.5 rounds to the
		// nearest whole dip.
		return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
