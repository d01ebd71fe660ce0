package com.solvivo.agent.ui.window;

import android.app.Activity;
import android.view.View;
/**
 * The agent program's SharePopupWindow: the same as com.solvivo.agentcloud.ui.window.SharePopupWindow.
 */
public class SharePopupWindow extends com.solvivo.agentcloud.ui.window.SharePopupWindow {
	public SharePopupWindow(Activity context, int flag, android.view.View.OnClickListener itemsOnClick) {
		// flag and the listener pass through unchanged.
		super(context, flag, itemsOnClick);
	}
}
