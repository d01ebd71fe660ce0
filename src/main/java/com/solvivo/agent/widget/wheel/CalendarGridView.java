/*
 * Puts the shared calendar grid under the agent wheel package. Both constructors pass their
 * arguments unchanged to the parent and add nothing.
 */
package com.solvivo.agent.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's CalendarGridView: the same as com.solvivo.agentcloud.ui.wheel.CalendarGridView.
 */
public class CalendarGridView extends com.solvivo.agentcloud.ui.wheel.CalendarGridView {
	public CalendarGridView(Context context) {
		super(context);
	}
	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
