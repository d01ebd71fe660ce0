package com.zenbevio.secure.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open pay screens, so that a finished payment can close them all.
 */
public class ActivityStack {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void push(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void remove(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every open pay screen. */
	public static synchronized void clear() {
		// Loops over a copy, so a remove call made during finish cannot disturb the iteration.
		for (Activity a : new ArrayList<Activity>(activities)) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
		// Emptied even of screens that were already finishing.
		activities.clear();
	}
}
