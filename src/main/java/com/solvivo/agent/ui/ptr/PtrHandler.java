package com.solvivo.agent.ui.ptr;

import android.view.View;

/**
 * What an agent PtrFrameLayout asks when pulled: whether it may refresh, and to begin.
 */
public interface PtrHandler {
	/**
	 * Returning false stops this pull from starting a refresh.
	 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/**
	 * Called once the pull has turned into a refresh.
	 */
	void onRefreshBegin(PtrFrameLayout frame);
}
