/*
 * Adds no behaviour to DragGridView; each constructor passes its arguments straight through.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The DragGridView of the house authorization screen. */
public class NewDragGridView extends DragGridView {
	public NewDragGridView(Context context) {
		super(context);
	}

	public NewDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewDragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
