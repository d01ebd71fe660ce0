package solrinor.app.xft.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * The agentcloud list that reports its scrolling (UpDate), with the xft screens' pull-down refresh: a pull
 * from the top of the list longer than PULL_DISTANCE asks the OnRefreshListener to reload, and each scroll
 * tells the ShowSearchCallback (the home screen pins its search bar from it).
 */
public class PullToRefreshListView extends com.solvivo.agentcloud.ui.PullToRefreshListView {

	/** Told when the user pulls the list down from its top. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Told on each scroll. */
	public interface ShowSearchCallback {
		void showSearchCallback();
	}

	private static final int PULL_DISTANCE_DP = 60;

	private OnRefreshListener mOnRefreshListener;
	private ShowSearchCallback mShowSearchCallback;
	private float mStartY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setonRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setShowSearchCallback(ShowSearchCallback callback) {
		mShowSearchCallback = callback;
	}

	private boolean isAtTop() {
		// At top: the first row is shown and not scrolled above the top padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no pull is being measured.
			mStartY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top midway is measured from there.
			if (mStartY < 0 && isAtTop()) {
				mStartY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Refreshes once on release, still at the top, after a pull of more than 60dp: 120 px
			// at density 2.
			if (mStartY >= 0 && isAtTop() && mOnRefreshListener != null
					&& event.getY() - mStartY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mOnRefreshListener.onRefresh();
			}
			mStartY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			break;
		}
		// Events always go on to the list, so it scrolls as usual during a pull.
		return super.onTouchEvent(event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Called on every scroll event the list reports.
		if (mShowSearchCallback != null) {
			mShowSearchCallback.showSearchCallback();
		}
	}
}
