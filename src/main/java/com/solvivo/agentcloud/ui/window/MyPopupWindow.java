/*
 * Re-exports the widget package's abstract popup window here, passing the context and layout id
 * straight to its constructor.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Context;

/** The agentcloud name of com.solvivo.agent.widget.MyPopupWindow. */
public abstract class MyPopupWindow extends com.solvivo.agent.widget.MyPopupWindow {
	public MyPopupWindow(Context context, int layoutId) {
		super(context, layoutId);
	}
}
