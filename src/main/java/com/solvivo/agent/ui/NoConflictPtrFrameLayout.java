package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.solvivo.agent.ui.ptr.PtrFrameLayout;

/**
 * The agent program's copy of com.solvivo.agentcloud.ui.NoConflictPtrFrameLayout over its PtrFrameLayout:
 * a PtrFrameLayout whose sideways drags are left to the content only in its top part (e.g. a
 * picture pager of the given height), so that they don't start a pull there.
 */
public class NoConflictPtrFrameLayout extends PtrFrameLayout {
	/**
	 * Negative means no height limit, so sideways drags are handled as by PtrFrameLayout.
	 */
	private int mHorizontalMoveHeight = -1;

	public NoConflictPtrFrameLayout(Context context) {
		super(context);
	}

	public NoConflictPtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoConflictPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Sideways drags count only when they start within this height from the top (-1: anywhere). */
	public void disableWhenHorizontalMoveHeight(int height) {
		// Any negative value, not only -1, removes the limit.
		mHorizontalMoveHeight = height;
	}

	@Override
	protected boolean isHorizontalMoveBlocking(float y) {
		// Both must hold. For example, with a height of 300, a drag at y 420 returns false even
		// where the base class says true.
		return super.isHorizontalMoveBlocking(y) && (mHorizontalMoveHeight < 0 || y <= mHorizontalMoveHeight);
	}
}
