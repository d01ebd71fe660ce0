/*
 * An EditText that adds nothing to its base behaviour: the constructors only pass their arguments
 * on and keep the given Context in a field.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CheckEditText extends EditText {
	private Context mContext;

	public CheckEditText(Context context) {
		this(context, null);
	}

	public CheckEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CheckEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
}
