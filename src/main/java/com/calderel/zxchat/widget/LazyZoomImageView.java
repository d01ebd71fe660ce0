/*
 * Feeds every touch to a pinch detector and a tap detector. A pinch scales a copy of the fitted
 * image matrix in MATRIX mode, and the running total is kept in scale. Reaching 1x or a double tap
 * returns the view to FIT_CENTER, and the next pinch copies the fitted matrix afresh.
 */
package com.calderel.zxchat.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that zooms with two fingers (1x to 4x, around the fingers), returns to its fitted
 * size on a double tap and tells its listener of a single tap.
 */
public class LazyZoomImageView extends ImageView {

	private ImageViewAttacher.OnViewTapListener tapListener;
	private final Matrix zoom = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	public LazyZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public LazyZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The total stays within 1 to 4, and f is the step actually applied: at 3.5 with a
				// factor of 1.5, the total is capped at 4, so f is about 1.14.
				float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				float f = next / scale;
				scale = next;
				if (scale == 1f) {
					setScaleType(ScaleType.FIT_CENTER);
					return true;
				}
				if (getScaleType() != ScaleType.MATRIX) {
					// Starting from the matrix the view used when fitted keeps the first zoom step
					// continuous with what is already on screen.
					zoom.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
				setImageMatrix(zoom);
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null)
					tapListener.onViewTap(LazyZoomImageView.this, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				scale = 1f;
				setScaleType(ScaleType.FIT_CENTER);
				return true;
			}
		});
	}

	public void setOnViewTapListener(ImageViewAttacher.OnViewTapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
