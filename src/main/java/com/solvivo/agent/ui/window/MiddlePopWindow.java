/*
 * Forwards the activity, the shipin value, the click listener and any number of flag strings
 * unchanged to the agentcloud pop-up.
 */
package com.solvivo.agent.ui.window;

import android.app.Activity;
import android.view.View;
/**
 * The agent program's MiddlePopWindow: the same as com.solvivo.agentcloud.ui.window.MiddlePopWindow.
 */
public class MiddlePopWindow extends com.solvivo.agentcloud.ui.window.MiddlePopWindow {
	public MiddlePopWindow(Activity context, int shipin, View.OnClickListener itemsOnClick, String... flag) {
		super(context, shipin, itemsOnClick, flag);
	}
}
