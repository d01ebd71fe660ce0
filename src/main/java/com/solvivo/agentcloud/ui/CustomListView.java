/*
 * Adds no behaviour. Both constructors pass their arguments straight to the parent; the one taking
 * attributes serves inflation from XML.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The agentcloud name of com.solvivo.agent.widget.CustomListView. */
public class CustomListView extends com.solvivo.agent.widget.CustomListView {
	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
