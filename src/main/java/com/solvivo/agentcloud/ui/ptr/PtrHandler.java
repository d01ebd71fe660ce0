package com.solvivo.agentcloud.ui.ptr;

import android.view.View;

/** The screen's side of a PtrFrameLayout: whether a pull may start now, and the refresh itself. */
public interface PtrHandler {
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	void onRefreshBegin(PtrFrameLayout frame);
}
