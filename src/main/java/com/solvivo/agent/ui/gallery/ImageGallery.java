/*
 * Forwards all three constructor forms unchanged to the agentcloud gallery; it keeps no state and
 * overrides no methods, so it works just as its superclass does.
 */
package com.solvivo.agent.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
/**
 * The agent program's ImageGallery: the same as com.solvivo.agentcloud.ui.gallery.ImageGallery.
 */
public class ImageGallery extends com.solvivo.agentcloud.ui.gallery.ImageGallery {
	public ImageGallery(Context context) {
		super(context);
	}
	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
