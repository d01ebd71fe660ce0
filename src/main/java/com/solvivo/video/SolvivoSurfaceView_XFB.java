package com.solvivo.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video recording view of the xfb chat screen (see SolvivoSurfaceView).
 */
public class SolvivoSurfaceView_XFB extends SolvivoSurfaceView {

	/**
	 * These mirror the superclass constructors, so the view can be built in code or inflated from
	 * layout XML.
	 */
	public SolvivoSurfaceView_XFB(Context context) {
		super(context);
	}

	public SolvivoSurfaceView_XFB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolvivoSurfaceView_XFB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
