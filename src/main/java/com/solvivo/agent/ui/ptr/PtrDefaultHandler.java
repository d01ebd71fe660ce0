package com.solvivo.agent.ui.ptr;

import android.view.View;

/**
 * A PtrHandler that refreshes whenever the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

	public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
		// The agent frame extends the agentcloud frame, so it is handed over unchanged.
		return com.solvivo.agentcloud.ui.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	/**
	 * Subclasses still have to supply onRefreshBegin.
	 */
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return checkContentCanBePulledDown(frame, content, header);
	}
}
