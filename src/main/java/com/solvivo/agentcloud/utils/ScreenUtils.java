/*
 * Returns the display metrics (pixel width, height and density) from the given context's
 * resources.
 */
package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen's size. */
public class ScreenUtils {
	public static DisplayMetrics getScreenPix(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
