/*
 * A Gallery that moves one item per fling: instead of the velocity-based scroll, onFling replays a
 * left or right D-pad key press.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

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
		// A rightward swipe (end x greater than start x) moves to the previous item; an equal or
		// leftward one moves to the next.
		if(e2.getX()>e1.getX()){
			return super.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else{
			return super.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
	}
	 
	 
}
