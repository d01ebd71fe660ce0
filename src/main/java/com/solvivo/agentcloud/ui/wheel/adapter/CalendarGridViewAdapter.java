/*
 * Exposes the widget package's calendar grid adapter under this package, passing both constructors
 * straight to it.
 */
package com.solvivo.agentcloud.ui.wheel.adapter;

import android.app.Activity;

import java.util.Calendar;

/** The agentcloud name of com.solvivo.agent.widget.wheel.adapter.CalendarGridViewAdapter. */
public class CalendarGridViewAdapter extends com.solvivo.agent.widget.wheel.adapter.CalendarGridViewAdapter {
	public CalendarGridViewAdapter(Activity a) {
		super(a);
	}

	public CalendarGridViewAdapter(Activity activity, Calendar calendar) {
		super(activity, calendar);
	}
}
