/*
 * Passes its single constructor to the parent and adds no behaviour. The popup is placed relative
 * to locationView.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.view.View;

/** The agentcloud name of com.solvivo.agent.ui.FilterPopupwindow. */
public class FilterPopupwindow extends com.solvivo.agent.ui.FilterPopupwindow {
	public FilterPopupwindow(Context context, View locationView) {
		super(context, locationView);
	}
}
