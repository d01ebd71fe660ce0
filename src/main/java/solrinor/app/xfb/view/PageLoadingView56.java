package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;

/** The page's loading animation (56dp): the same as solrinor.app.xft.view.PageLoadingView. */
public class PageLoadingView56 extends solrinor.app.xft.view.PageLoadingView {
	public PageLoadingView56(Context context) {
		super(context);
	}

	/**
	 * Adds nothing to PageLoadingView, so its size comes from the holding layout.
	 */
	public PageLoadingView56(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
