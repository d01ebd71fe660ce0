package com.solvivo.agentcloud.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a list that refreshes when the list is pulled down at its top (the
 * header listener) or up at its end (the footer listener). on...RefreshComplete closes the bar
 * and tells whether a refresh was going on.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0;
	private static final int HEADER = 1;
	private static final int FOOTER = 2;

	private TextView mHeader;
	private TextView mFooter;
	private final int mBarHeight;
	private int mPulling = NONE;
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private float mDownY;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50 dp is both the pull needed to start a refresh and the height the bar holds while it
		// runs.
		mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The bars are added after inflation so they wrap the list declared in the layout: header
		// at index 0, footer last, both 0 high until pulled.
		mHeader = bar("下拉刷新");
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mFooter = bar("上拉加载更多");
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView bar(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/**
	 * The first AdapterView child is the list; without one, neither end counts as reached and no
	 * pull starts.
	 */
	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean atTop() {
		AdapterView<?> l = list();
		if (l == null) {
			return false;
		}
		// An empty list counts as being at its top, and likewise at its bottom.
		View first = l.getChildAt(0);
		return first == null || (l.getFirstVisiblePosition() == 0 && first.getTop() >= l.getPaddingTop());
	}

	private boolean atBottom() {
		AdapterView<?> l = list();
		if (l == null) {
			return false;
		}
		View last = l.getChildAt(l.getChildCount() - 1);
		return last == null || (l.getLastVisiblePosition() == l.getCount() - 1 && last.getBottom() <= l.getHeight() - l.getPaddingBottom());
	}

	private void setBarHeight(TextView bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		// Negative heights would read as MATCH_PARENT or WRAP_CONTENT, so a finger moved back past
		// its start just closes the bar.
		lp.height = Math.max(0, height);
		bar.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// While a refresh runs, or before inflation, every touch goes to the list.
		if (mHeader == null || mHeaderRefreshing || mFooterRefreshing) {
			return false;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
			mPulling = NONE;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = e.getY() - mDownY;
			// 16 px of travel separates a pull from a tap; a pull is taken only at the matching
			// end, and only when that end has a listener.
			if (dy > 16 && atTop() && mHeaderListener != null) {
				mPulling = HEADER;
				return true;
			} else if (dy < -16 && atBottom() && mFooterListener != null) {
				mPulling = FOOTER;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mPulling == NONE) {
			return super.onTouchEvent(e);
		}
		// Half the finger's travel, for resistance: with 50 dp at density 2 (100 px), the finger
		// must move 200 px to pass the threshold.
		float dy = (e.getY() - mDownY) / 2;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mPulling == HEADER) {
				setBarHeight(mHeader, (int) dy);
				mHeader.setText(dy >= mBarHeight ? "松开刷新" : "下拉刷新");
			} else {
				setBarHeight(mFooter, (int) -dy);
				mFooter.setText(-dy >= mBarHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling == HEADER) {
				// Past the threshold the bar stays open and blocks further pulls until
				// onHeaderRefreshComplete is called.
				if (dy >= mBarHeight) {
					mHeaderRefreshing = true;
					setBarHeight(mHeader, mBarHeight);
					mHeader.setText("正在刷新...");
					mHeaderListener.onHeaderRefresh(this);
				} else {
					setBarHeight(mHeader, 0);
				}
			} else {
				if (-dy >= mBarHeight) {
					mFooterRefreshing = true;
					setBarHeight(mFooter, mBarHeight);
					mFooter.setText("正在加载...");
					mFooterListener.onFooterRefresh(this);
				} else {
					setBarHeight(mFooter, 0);
				}
			}
			mPulling = NONE;
			return true;
		// Other actions are still consumed so the gesture stays with this view.
		default:
			return true;
		}
	}

	/** Closes the header; whether a header refresh was going on. */
	public boolean onHeaderRefreshComplete() {
		// Works before inflation too; the flag is cleared either way.
		boolean was = mHeaderRefreshing;
		mHeaderRefreshing = false;
		if (mHeader != null) {
			setBarHeight(mHeader, 0);
			mHeader.setText("下拉刷新");
		}
		return was;
	}

	/** Closes the footer; whether a footer refresh was going on. */
	public boolean onFooterRefreshComplete() {
		boolean was = mFooterRefreshing;
		mFooterRefreshing = false;
		if (mFooter != null) {
			setBarHeight(mFooter, 0);
			mFooter.setText("上拉加载更多");
		}
		return was;
	}
}
