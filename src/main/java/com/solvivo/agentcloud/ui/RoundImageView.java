/*
 * Adds no behaviour to the parent RoundImageView; each constructor passes its arguments straight
 * through.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The agentcloud name of com.calderel.zxchat.widget.RoundImageView. */
public class RoundImageView extends com.calderel.zxchat.widget.RoundImageView {
	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
