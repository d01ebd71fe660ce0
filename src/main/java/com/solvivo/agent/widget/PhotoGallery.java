/*
 * A Gallery that reports taps and horizontal flings to an optional listener and turns each fling
 * into a single step of one item, so a fling moves by one picture rather than scrolling freely.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PhotoGallery extends Gallery {
	public interface IPhotoGalleryListener {
		 void handleLogic();
		 void cancelLogic();
		 void handleAnim();
	}

	private IPhotoGalleryListener mListener;
	
	public void setPhotoGalleryListener(IPhotoGalleryListener listener) {
		mListener = listener;
	}
	
	public PhotoGallery(Context context) {
		super(context);
	}

	public PhotoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mListener != null) 
			mListener.handleAnim();

		return super.onSingleTapUp(e);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		 
		 // Only flings whose vertical travel is under 75 pixels move the gallery; a taller fling
		 // returns true without calling super.onFling, so it is consumed and nothing moves.
		 boolean b = true;
		 // 处理竖直方向滑动相对水平方向过大时，不响应klistView的滑动
		 if (Math.abs(e2.getY() - e1.getY()) < 75) {
		  // A rightward swipe (x grows) calls cancelLogic and steps back one item through the left
		  // d-pad key; a leftward swipe calls handleLogic and steps forward; the listener runs
		  // before the move.
		  if (e2.getX() > e1.getX()) {
				if (mListener != null) 
					mListener.cancelLogic();
				b  = super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else {
				if (mListener != null) 
					mListener.handleLogic();
				b = super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		 }
		 return b;

	}
}
