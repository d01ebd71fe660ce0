package com.solvivo.agentcloud.ui.ptr;

/** A view (usually the header) that shows the state of a PtrFrameLayout's pull. */
public interface PtrUIHandler {
	/** Back at rest. */
	void onUIReset(PtrFrameLayout frame);

	/** A pull started. */
	void onUIRefreshPrepare(PtrFrameLayout frame);

	/** The refresh started. */
	void onUIRefreshBegin(PtrFrameLayout frame);

	/** The refresh ended. */
	void onUIRefreshComplete(PtrFrameLayout frame);

	/** The header moved: offset of headerHeight pulled, and whether the finger is still down. */
	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int offset, int headerHeight, boolean overRefreshLine);
}
