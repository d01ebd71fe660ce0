package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's RemoteImageView: the same as com.solvivo.agentcloud.ui.RemoteImageView.
 */
public class RemoteImageView extends com.solvivo.agentcloud.ui.RemoteImageView {
	/**
	 * This is the only constructor; it serves layout inflation.
	 */
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
