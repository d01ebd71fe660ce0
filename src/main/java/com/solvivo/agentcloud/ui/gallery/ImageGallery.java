/*
 * Makes each fling move one image, like a D-pad key press, and reports gestures to an optional
 * IPhotoGalleryListener. A tap calls handleAnim. A rightward fling calls cancelLogic and a
 * leftward one calls handleLogic, each before the selection changes.
 */
package com.solvivo.agentcloud.ui.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图片浏览
 */
public class ImageGallery extends Gallery {

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only flings with a horizontal travel of more than 5 pixels change the image; shorter flings
	 * are consumed without moving.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(e2.getX() - e1.getX()) > 5) {
			if (e2.getX() > e1.getX()) {
				if (mListener != null) {
					mListener.cancelLogic();
				}
				// The left key steps the selection back by one item.
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else if (e2.getX() < e1.getX()) {
				if (mListener != null) {
					mListener.handleLogic();
				}
				return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Calls handleAnim before the normal tap handling, so the listener sees every single tap.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (mListener != null) {
			mListener.handleAnim();
		}

		return super.onSingleTapUp(e);
	}

	/**
	 * Null until setPhotoGalleryListener is called; each callback checks it, so without a listener
	 * the gallery just pages.
	 */
	private IPhotoGalleryListener mListener;

	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		mListener = listener;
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
