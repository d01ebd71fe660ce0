/*
 * Passes each of the three view constructors straight to the parent. Any use from code, from XML
 * or with a style behaves as the parent does.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The agentcloud name of com.solvivo.agent.ui.EntryBarView. */
public class EntryBarView extends com.solvivo.agent.ui.EntryBarView {
	public EntryBarView(Context context) {
		super(context);
	}

	public EntryBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EntryBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
