package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The agentcloud name of com.solvivo.agent.ui.FunctionPanel. */
public class FunctionPanel extends com.solvivo.agent.ui.FunctionPanel {
	public FunctionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
