package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A multi-line EditText that scrolls its own text inside a scrolling screen (it keeps the touch
 * while its text can still scroll).
 */
public class XWEditText extends EditText {

	public XWEditText(Context context) {
		super(context);
	}

	public XWEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XWEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only text that can scroll one way or the other claims the gesture. The claim is dropped
		// on UP or CANCEL, so the parent can scroll again afterwards.
		if (getParent() != null && (canScrollVertically(1) || canScrollVertically(-1))) {
			getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
					&& event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		// The event always still goes to EditText, which keeps cursor and selection handling.
		return super.onTouchEvent(event);
	}
}
