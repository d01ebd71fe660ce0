/*
 * Forwards every scroll change of this ScrollView to the one listener set by
 * setScrollViewListener, passing itself with the new and old offsets; with no listener set,
 * scrolling behaves like a plain ScrollView.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that tells its ScrollViewListenerCallback of each scroll. */
public class CustomScrollView extends ScrollView {
	private ScrollViewListenerCallback scrollViewListener;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListenerCallback scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so its own scroll handling is finished before the listener
		// sees the new offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChangedCallback(this, x, y, oldx, oldy);
		}
	}
}
