package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** A view pager of the xfb screens: the same as solrinor.app.xft.view.CustomViewPager. */
public class CustomViewPager extends solrinor.app.xft.view.CustomViewPager {
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
