/*
 * Extends Gallery so that each horizontal swipe moves exactly one item, by sending a D-pad key
 * instead of using the default fling, and reports taps and swipes to an optional listener. A tap
 * calls handleAnim before the normal tap handling. A swipe to the right calls cancelLogic and
 * steps left, and a swipe to the left calls handleLogic and steps right.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ImageGallery extends Gallery {
	/**
	 * May stay null; every callback is then skipped.
	 */
	private IPhotoGalleryListener mListener;

	public ImageGallery(Context context) {
		super(context);
	}
	
	public void setPhotoGalleryListener(IPhotoGalleryListener l) {
		this.mListener = l;
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mListener != null) {
			mListener.handleAnim();
		}
		return super.onSingleTapUp(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean bRet = true;
		// Only flings that move more than 5px horizontally step the gallery; others return true and
		// do nothing.
		if (Math.abs(e2.getX() - e1.getX()) > 5) {
			bRet = true;
			KeyEvent keyEvent = null;
			// The finger moved right, so the gallery steps to the previous item through DPAD_LEFT.
			if (e2.getX() > e1.getX()) {
				keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_LEFT);
				if (mListener!= null) {
					mListener.cancelLogic();
				}
			} else if (e2.getX() < e1.getX()) {
				keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DPAD_RIGHT);
				if (mListener != null) {
					mListener.handleLogic();
				}
			} else {
				return false;
			}

			// The key handling's result becomes the fling's return value.
			bRet = super.onKeyDown(keyEvent.getKeyCode(), null);
			return bRet;
		}
		return bRet;
	}

	public interface IPhotoGalleryListener {
		public void handleAnim();
		public void handleLogic();
		public void cancelLogic();
	}
	
}
