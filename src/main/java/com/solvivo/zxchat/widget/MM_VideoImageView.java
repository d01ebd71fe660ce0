package com.solvivo.zxchat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video picture of the chat screens' message rows (see com.solvivo.agent.widget.MM_VideoImageView).
 */
public class MM_VideoImageView extends com.solvivo.agent.widget.MM_VideoImageView {

	/**
	 * These mirror the superclass constructors, for code and for inflation from layout XML.
	 */
	public MM_VideoImageView(Context context) {
		super(context);
	}

	public MM_VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
