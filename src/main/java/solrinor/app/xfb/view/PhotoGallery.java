/*
 * Gallery that reports single taps and horizontal flings to an IPhotoGalleryListener. It turns
 * each fling into a one-step D-pad key move, so a fling advances at most one item.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PhotoGallery extends Gallery{
	
	public static interface IPhotoGalleryListener {
		public void handleAnim();
		public void handleLogic();
		public void cancelLogic();
	}
	
	private IPhotoGalleryListener mListener;
	
	public void setPhotoGalleryListener(IPhotoGalleryListener l) {
		mListener = l;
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

	
	public boolean onSingleTapUp(MotionEvent e) {
		if (null != mListener)
			mListener.handleAnim();
		return super.onSingleTapUp(e);
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
		// Flings whose vertical travel is 5 px or less are consumed without any move.
		if (!(Math.abs(e2.getY()-e1.getY()) > 5))
			return true;
		// Dragging right calls cancelLogic and steps to the previous item; dragging left calls
		// handleLogic and steps to the next; equal x returns false.
		if (e2.getX() > e1.getX()) { 
            if (null != mListener)
            	mListener.cancelLogic();
            return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        } else if (e2.getX() < e1.getX()) {
        	if (null != mListener)
        		mListener.handleLogic();
            return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
		return false;
	}
	
}
