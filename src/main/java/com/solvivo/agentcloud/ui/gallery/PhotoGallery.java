/*
 * Makes each fling page one image through D-pad key presses and reports taps and fling direction
 * to an optional IPhotoGalleryListener. The listener is called before the selection changes.
 */
package com.solvivo.agentcloud.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PhotoGallery extends Gallery {

	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		mListener = listener;
	}

	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling that travels 75 px or more vertically is consumed without paging. For example, a
		// fling with 100 px across and 80 px down is ignored.
		if (Math.abs(e2.getY() - e1.getY()) < 75) {
			if (e2.getX() > e1.getX()) {
				if (mListener != null) {
					mListener.cancelLogic();
				}
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {
				if (mListener != null) {
					mListener.handleLogic();
				}
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		} else {
			return true;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (mListener != null) {
			mListener.handleAnim();
		}

		return super.onSingleTapUp(e);
	}

	public interface IPhotoGalleryListener {
		void handleAnim();

		/**
		 * 左划到下一张图片
		 */
		void handleLogic();

		/**
		 * 右划上一张图片
		 */
		void cancelLogic();
	}
}
