/*
 * Offers the widget's two constructors, with or without a cancel label, and passes every argument
 * unchanged to the superclass; the class adds no state or behaviour.
 */
package com.solvivo.agent.ui.window;

import android.app.Activity;
import android.view.View;

/**
 * The agent program's BottomPopWindow under ui.window: the same as com.solvivo.agent.widget.BottomPopWindow.
 */
public class BottomPopWindow extends com.solvivo.agent.widget.BottomPopWindow {
	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick, String first, String second,
			String cancel) {
		super(context, itemsOnClick, first, second, cancel);
	}

	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick, String first, String second) {
		super(context, itemsOnClick, first, second);
	}
}
