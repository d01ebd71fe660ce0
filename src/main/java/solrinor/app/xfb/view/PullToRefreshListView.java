package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A list that reloads when pulled down and loads on at the end: solrinor.app.xft.view.PullToRefreshListView
 * plus a loading header that the screen shows while it reloads.
 */
public class PullToRefreshListView extends solrinor.app.xft.view.PullToRefreshListView {
	private View mHeadView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Shows the loading header at the top of the list. */
	public void showHeadView() {
		// The header is made and added only on the first call; later calls just show it again.
		if (mHeadView == null) {
			mHeadView = new ProgressBar(getContext());
			// Not selectable, so tapping it gives no item click; the header row still shifts item
			// positions by one.
			addHeaderView(mHeadView, null, false);
		}
		mHeadView.setVisibility(View.VISIBLE);
	}

	/** Hides the loading header. */
	public void hideHeadView() {
		// Before the first showHeadView there is no header to hide.
		if (mHeadView != null) {
			mHeadView.setVisibility(View.GONE);
		}
	}
}
