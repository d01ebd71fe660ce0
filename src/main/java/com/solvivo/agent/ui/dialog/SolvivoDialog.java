package com.solvivo.agent.ui.dialog;

import android.content.Context;

/**
 * The agent program's SolvivoDialog under ui.dialog: the same as com.solvivo.agent.widget.SolvivoDialog.
 */
public class SolvivoDialog extends com.solvivo.agent.widget.SolvivoDialog {
	/**
	 * dialogStyle is handed to the widget dialog unchanged.
	 */
	public SolvivoDialog(Context context, int dialogStyle) {
		super(context, dialogStyle);
	}

	public SolvivoDialog(Context context) {
		super(context);
	}
}
