/*
 * Adds no behaviour to RadioButton: its three constructors pass their arguments straight through,
 * so it keeps the parent's handling of attributes and styles.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The RadioButton of the agent's tab bars.
 */
public class MyRadioButton extends RadioButton {
	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
