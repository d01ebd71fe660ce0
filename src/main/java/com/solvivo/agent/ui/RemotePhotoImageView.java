package com.solvivo.agent.ui;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's RemotePhotoImageView: the same as com.solvivo.agentcloud.ui.RemotePhotoImageView.
 */
public class RemotePhotoImageView extends com.solvivo.agentcloud.ui.RemotePhotoImageView {
	/**
	 * This is the only constructor; it serves layout inflation.
	 */
	public RemotePhotoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
