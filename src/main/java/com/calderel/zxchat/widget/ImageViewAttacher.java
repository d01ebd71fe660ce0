package com.calderel.zxchat.widget;

import android.view.View;

/**
 * Callbacks of a zoomable picture (LazyZoomImageView).
 */
public class ImageViewAttacher {

	/** A single tap on the picture, at x, y of the view. */
	public interface OnViewTapListener {
		/**
		 * Called only once a tap is confirmed not to be part of a double tap.
		 */
		void onViewTap(View view, float x, float y);
	}
}
