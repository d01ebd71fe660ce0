/*
 * Before a drop-down is shown on API 24 or later, sets the popup height to the screen height minus
 * the anchor's visible bottom edge, then shows it as usual. Earlier versions keep the height given
 * to the constructor.
 */
package com.solvivo.agentcloud.ui.window;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose full-height drop-down stays below its anchor: from Android 7 on a
 * MATCH_PARENT popup shown as drop-down would cover the whole screen, so its height is cut to the
 * room under the anchor.
 */
public class FixedPopWindow extends PopupWindow {
	public FixedPopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public FixedPopWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	@Override
	public void showAsDropDown(View anchor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			// Example: a 1920 px tall display with the anchor ending at 300 px leaves 1620 px.
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}
}
