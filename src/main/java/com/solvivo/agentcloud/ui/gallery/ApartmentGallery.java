/*
 * Makes each fling move exactly one item by turning it into a D-pad key press instead of Gallery's
 * fling. A rightward swipe sends the left key and shows the previous item; any other swipe sends
 * the right key.
 */
package com.solvivo.agentcloud.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 户型详情图片Gallery
 */
public class ApartmentGallery extends Gallery {

	public ApartmentGallery(Context context) {
		super(context);
	}

	public ApartmentGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ApartmentGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Equal x positions fall into the else branch and count as a leftward swipe.
		if (e2.getX() > e1.getX()) {
			return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	}
}
