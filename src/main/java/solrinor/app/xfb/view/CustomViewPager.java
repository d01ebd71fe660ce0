package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A view pager of the xfb screens: solrinor.app.xft.view.CustomViewPager whose swiping can be switched off. */
public class CustomViewPager extends solrinor.app.xft.view.CustomViewPager {
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True by default, so swiping works until setScanScroll(false) is called.
	 */
	private boolean scanScroll = true;

	/** Whether the user may swipe between the pages. */
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When switched off, the pager neither takes touches from its pages nor swipes on them.
		return scanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scanScroll && super.onTouchEvent(ev);
	}
}
