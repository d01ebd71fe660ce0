/*
 * A list whose header sits hidden above the first row, pushed out by a negative top padding equal
 * to its height. Touch moves drive a state machine: DONE, then PULL_TO_REFRESH while pulled less
 * than the header height, then RELEASE_TO_REFRESH beyond it. Release in the last state enters
 * REFRESHING and calls the listener. Only onRefreshComplete leaves REFRESHING, and pulls are
 * ignored until it does.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down from its top: the header shows 下拉刷新 / 松开刷新 /
 * 正在刷新, the OnRefreshListener is told on release, and onRefreshComplete closes the header.
 * show_error / hide_error put a full-size "load failed" row at the top.
 */
public class NewPullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * These states pick the header text, spinner and padding in changeHeaderViewByState.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Pulled distance is divided by this, so the header moves slower than the finger. */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView tipsTextview;
	private ProgressBar progressBar;
	private int headContentHeight;
	private TextView errorView;

	private int state = DONE;
	/**
	 * This is true once startY holds the start of the current gesture. It is reset on every up or
	 * cancel.
	 */
	private boolean isRecored;
	private int startY;
	private OnRefreshListener refreshListener;

	public NewPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.HORIZONTAL);
		headView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		headView.addView(progressBar);
		tipsTextview = new TextView(context);
		tipsTextview.setPadding((int) (8 * density), 0, 0, 0);
		tipsTextview.setText("下拉刷新");
		headView.addView(tipsTextview);
		headContentHeight = (int) (50 * density);
		headView.setMinimumHeight(headContentHeight);
		// A top padding of minus the height moves the header content out of view.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is not selectable, so taps on it do not act as item clicks.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** The refresh is over: the header closes. */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a refresh listener no pull is tracked, and touches go to the ListView unchanged.
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Recording starts only when the first row is showing, so a drag begun mid-list
				// does not count as a pull.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A release short of the threshold snaps the header shut; a release past it starts
				// the refresh.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				}
				isRecored = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag that began lower down starts recording once the list has scrolled to its
				// top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// With density 2 the header is 100 px. A 300 px drag gives 150, which is
					// RELEASE_TO_REFRESH; a 160 px drag gives 80, which is PULL_TO_REFRESH with
					// top padding -20.
					int pulled = (tempY - startY) / RATIO;
					if (pulled > 0) {
						// This keeps the list pinned at its top while the header is pulled open.
						setSelection(0);
						int newState = pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						if (newState != state) {
							state = newState;
							changeHeaderViewByState();
						}
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					} else if (state != DONE) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				break;
			default:
				break;
			}
		}
		// The event always reaches the ListView as well, so normal scrolling still happens.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	/** Shows the "load failed" row, as large as the screen below the header bar. */
	public void show_error(Context context) {
		// The error row is created and added as a header only once; later calls reuse it.
		if (errorView == null) {
			errorView = new TextView(context);
			errorView.setGravity(Gravity.CENTER);
			errorView.setText("加载失败，请下拉刷新重试");
			addHeaderView(errorView, null, false);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// At 1280 px high and density 2 this gives 1280 - 147 = 1133 px. If the result is not
		// positive, 600 px is used.
		int height = dm.heightPixels - (int) (73.5f * dm.density);
		errorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height > 0 ? height : 600));
		errorView.setVisibility(View.VISIBLE);
	}

	public void hide_error() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
			// The row stays in the list but shrinks to 1 px high.
			errorView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
		}
	}
}
