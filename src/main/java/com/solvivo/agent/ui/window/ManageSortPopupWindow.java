/*
 * Forwards its single constructor's arguments, in the same order, to the agentcloud pop-up;
 * currentFalg and the click listener are handed on unchanged.
 */
package com.solvivo.agent.ui.window;

import android.content.Context;
import android.view.View;
/**
 * The agent program's ManageSortPopupWindow: the same as com.solvivo.agentcloud.ui.window.ManageSortPopupWindow.
 */
public class ManageSortPopupWindow extends com.solvivo.agentcloud.ui.window.ManageSortPopupWindow {
	public ManageSortPopupWindow(int currentFalg,Context context, View.OnClickListener itemsOnClick) {
		super(currentFalg, context, itemsOnClick);
	}
}
