package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colouring of the agentcloud screens. */
public class StatusBarUtil {

	/**
	 * Draws the screen under a transparent status bar; with darkText the status bar icons turn
	 * dark (for light headers).
	 */
	public static void addTranslucentBar(Activity activity, boolean darkText) {
		// Colouring the status bar needs Lollipop; older systems are left as they are.
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag must be cleared, or the system's own tint shows over the
		// transparent colour.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		// The content is laid out under the status bar, with stable insets.
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		// Dark status bar icons need Android M; below that, darkText is ignored.
		if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}
}
