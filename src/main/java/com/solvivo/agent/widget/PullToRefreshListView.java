/*
 * A ListView with a pull-down header that starts a refresh, plus an optional back-to-top button
 * that hides itself after scrolling stops. init inflates the header, measures it and hides it with
 * a negative top padding equal to its height. As the finger drags down at the top of the list,
 * onTouchEvent grows that padding and moves the state from TAP_TO_REFRESH through PULL_TO_REFRESH
 * to RELEASE_TO_REFRESH. Releasing in that last state enters REFRESHING and calls the
 * OnRefreshListener; onRefreshComplete or the cancel button ends it. The list is its own scroll
 * listener and forwards every callback to the caller's listener.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private static final String TAG = "PullToRefreshListView";

	/**
	 * Header states held in mRefreshState. REFRESHING makes applyHeaderPadding ignore drags, and
	 * resetHeader does nothing while the state is TAP_TO_REFRESH.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 3;
	private static final int RELEASE_TO_REFRESH = 4;
	private static final int REFRESHING = 5;

	private LinearLayout mRefreshView;
	private ImageView mRefreshViewImage;
	private ImageView mRefreshViewImageProgress;
	private ImageView mRefreshCancelViewImage;
	
	private TextView mRefreshViewText;
	private TextView mRefreshViewLastUpdated;

	/**
	 * Last state from onScrollStateChanged; onScroll switches on it to show or hide the
	 * back-to-top button.
	 */
	private int mCurrentScrollState;
	private int mRefreshState;

	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	/**
	 * Measured header height, which is also the amount of negative top padding that hides the
	 * header fully; mRefreshOriginalTopPadding is the layout's own top padding, restored while
	 * refreshing.
	 */
	private int mRefreshViewHeight;
	private int mRefreshOriginalTopPadding;
	/**
	 * Y where the current drag started at the top of the list; the pull distance is measured from
	 * here.
	 */
	private int mLastMotionY;

	private OnRefreshListener mOnRefreshListener;

	/**
	 * The caller's listener from setOnScrollListener; the list's own registered scroll listener is
	 * always this object.
	 */
	private OnScrollListener mOnScrollListener;

	private LayoutInflater mInflater;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Load all of the animations we need in code rather than through XML
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the arrow at its end angle after each 250 ms turn, so it stays flipped
		// while the user holds the pull.
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRefreshView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewImageProgress = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshCancelViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_cancel);
		mRefreshViewLastUpdated = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshViewImage.setMinimumHeight(50);
		mRefreshCancelViewImage.setVisibility(View.GONE);
		mRefreshCancelViewImage.setOnClickListener(new OnClickRefreshCancelListener());
		// The progress image's drawable must be an AnimationDrawable or this cast fails;
		// prepareForRefresh starts it and resetHeader stops it.
		processAnimation = (AnimationDrawable) mRefreshViewImageProgress
				.getDrawable();
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();

		mRefreshState = TAP_TO_REFRESH;

		// The header is measured before it is attached so its height is known for the hiding
		// padding; for example, a 100 px header gets top padding -100 and takes no visible space.
		measureView(mRefreshView);
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
		mRefreshView.setPadding(0, mRefreshViewHeight * -1, 0, 0);
		mRefreshView.invalidate();
		// 添加进头部
		addHeaderView(mRefreshView, mRefreshView, true);
		// Registers this object with the base class directly, because the overridden
		// setOnScrollListener only stores the caller's listener; without this, onScroll and
		// onScrollStateChanged would never run.
		super.setOnScrollListener(this);
	}

	/**
	 * Stores the caller's listener for forwarding instead of replacing this object as the list's
	 * scroll listener.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	/**
	 * First visible position from onScroll; pulling can only start while it is 0, with the header
	 * row at the top.
	 */
	private int mFirstVisibleItem;

	/**
	 * Set by ACTION_DOWN at the top and cleared by the first move, which records the start Y
	 * again. isPulled marks a drag that changed the header state, so a release lower in the list
	 * still resets the header.
	 */
	private boolean isRecoredY;

	private boolean isPulled;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the first down at the top records the start Y; the flag keeps later downs from
			// moving it before the gesture ends.
			if (!isRecoredY && 0 == mFirstVisibleItem) {
				mLastMotionY = y;
				isRecoredY = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Reset the pad hack
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			// At the top, a release in RELEASE_TO_REFRESH with the header fully showing starts the
			// refresh; any other release hides the header and selects position 0.
			if (0 == mFirstVisibleItem) {
				if ((mRefreshView.getBottom() >= mRefreshViewHeight || mRefreshView
						.getTop() >= 0) && mRefreshState == RELEASE_TO_REFRESH) {
					// Initiate the refresh
					prepareForRefresh();
					onRefresh();
				} else if (mRefreshView.getBottom() > mRefreshViewHeight
						&& mRefreshView.getTop() >= 0) {
					// Abort refresh and scroll down below the refresh
					// view
					resetHeader();
					setSelection(0);
				} else {
					resetHeader();
					setSelection(0);
				}

			} else if ((mRefreshView.getBottom() < mRefreshViewHeight || mRefreshView
					.getTop() < 0)
					&& (mRefreshState == RELEASE_TO_REFRESH || mRefreshState == PULL_TO_REFRESH)
					&& isPulled) {
				// Abort refresh and scroll down below the refresh view
				resetHeader();
				setSelection(0);
			}
			// Both flags are cleared on every up, so the next gesture records a fresh start point.
			isRecoredY = false;
			isPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move after the down replaces the start Y with this move's Y; later moves
			// below that point resize the header.
			if (isRecoredY && 0 == mFirstVisibleItem) {
				mLastMotionY = y;
				isRecoredY = false;
			} else {
				if (0 == mFirstVisibleItem
						&& y > mLastMotionY) {
					applyHeaderPadding(event);
				}
			}
			break;
		}

		// Every event also reaches ListView, so normal scrolling and clicks keep working during a
		// pull.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Starts a refresh from code: the header shows with its spinner, and the listener's onRefresh
	 * runs at once.
	 */
	public void initRefresh(){
		prepareForRefresh();
		onRefresh();
	}

	/**
	 * Restoring the layout's padding shows the whole header. The arrow is hidden and the spinner
	 * and cancel button are shown. REFRESHING blocks drag resizing until resetHeader.
	 */
	private void prepareForRefresh() {
		resetHeaderPadding();

		mRefreshViewImage.setImageBitmap(null);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewImageProgress.setVisibility(View.VISIBLE);

		mRefreshState = REFRESHING;

		processAnimation.start();
		mRefreshCancelViewImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Release, cancel and onRefreshComplete can each call this; the state check means the header
	 * is hidden and the spinner stopped only once.
	 */
	private void resetHeader() {
		if (mRefreshState != TAP_TO_REFRESH) {
			mRefreshState = TAP_TO_REFRESH;

			// Hide progress bar and arrow.
			processAnimation.stop();
			hideHeader();
		}
	}

	private void hideHeader() {
		mRefreshView.setPadding(0, -mRefreshViewHeight, 0, 0);
		mRefreshViewImage.clearAnimation();
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshCancelViewImage.setVisibility(View.GONE);
		mRefreshViewImageProgress.setVisibility(View.GONE);
	}
	private void resetHeaderPadding() {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
	}

	private void applyHeaderPadding(MotionEvent ev) {
		// 在刷新状态时不能调整
		if (mRefreshState == REFRESHING)
			return;

		// Both branches give the same value: drag distance divided by 2.3, minus the header
		// height. With a 100 px header, a 115 px drag gives -50 (half shown) and a 230 px drag
		// gives 0 (fully shown).
		int historicalY = (int) ev.getY();

		// Calculate the padding to apply, we divide by 2.3 to
		// simulate a more resistant effect during pull.
		int topPadding;
		if (mRefreshState == RELEASE_TO_REFRESH)
			topPadding = (int) ((historicalY - mLastMotionY) / 2.3 - mRefreshViewHeight);
		else
			topPadding = (int) (-mRefreshViewHeight + (historicalY - mLastMotionY) / 2.3);

		mRefreshView.setPadding(mRefreshView.getPaddingLeft(), topPadding,
				mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
		mRefreshViewImage.setVisibility(View.VISIBLE);
		// getBottom comes from the last layout pass, not from the padding just set, so it can lag
		// behind. A bottom past the header height flips the arrow and enters RELEASE_TO_REFRESH. A
		// bottom below it enters PULL_TO_REFRESH, and the arrow reverses only when coming back
		// from RELEASE_TO_REFRESH.
		if ((mRefreshView.getBottom() > mRefreshViewHeight) && mRefreshState != RELEASE_TO_REFRESH) {
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.startAnimation(mFlipAnimation);
			mRefreshState = RELEASE_TO_REFRESH;

			isPulled = true;

		} else if (mRefreshView.getBottom() < mRefreshViewHeight
				&& mRefreshState != PULL_TO_REFRESH) {
			isPulled = true;
			if (mRefreshState != TAP_TO_REFRESH) {
				mRefreshViewImage.clearAnimation();
				mRefreshViewImage.startAnimation(mReverseFlipAnimation);
			}

			mRefreshState = PULL_TO_REFRESH;
		}
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * Public, so a caller can fire the listener without changing the header; does nothing when no
	 * listener is set.
	 */
	public void onRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshCancel() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefreshCancel();
		}
	}

	public interface OnRefreshListener {
		/**
		 * Method called when the user requests an update by pulling on the
		 * list.
		 */
		public void onRefresh();
		/**
		 * Method called when the user cancel the update by tapping on the cancel button.
		 */
		public void onRefreshCancel();
	}

	/**
	 * Shows the last-updated text, or hides it when null.
	 * 
	 * @param lastUpdated
	 *            Last updated at.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
			mRefreshViewLastUpdated.setText(lastUpdated);
		} else {
			mRefreshViewLastUpdated.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets or hides the last-updated text first, then resets the header as the no-argument form
	 * does.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * Resets the list to a normal state after a refresh.
	 */
	public void onRefreshComplete() {
		resetHeader();

		// If refresh view is visible when loading completes, scroll down to
		// the next item.
		if (mRefreshView.getBottom() > 0) {
			// invalidateViews rebuilds the visible rows, so newly loaded data is drawn before the
			// selection moves.
			invalidateViews();
			setSelection(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved before forwarding; onTouchEvent reads it to tell whether the list is at the top.
		mFirstVisibleItem = firstVisibleItem;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// mTopViewImage is used here and in TopViewImageTask without a null check, so
		// setTopViewImage must be called before a touch scroll or before any hide task finishes.
		// Idle starts a 3 s hide task. A touch scroll shows the button and sets stop. A fling at
		// the top starts a 1 s hide task, while a fling elsewhere only sets stop. Every idle
		// callback starts another task.
		switch (mCurrentScrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			stop = false;
			new TopViewImageTask(3000).execute((Void) null);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mTopViewImage.setVisibility(View.VISIBLE);
			stop = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			if (0 == mFirstVisibleItem) {
				stop = false;
				new TopViewImageTask(1000).execute((Void) null);
			}
			else{
				stop = true;
			}
			break;
		}

	}

	/**
	 * Measures a view that has no parent yet. Missing layout params default to full width and
	 * wrapped height. A positive layout height is used exactly; otherwise the height is
	 * unspecified, so the view takes its content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

		int lpHeight = p.height;

		int childHeightSpec;

		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored for onScroll, which reads it on each later scroll callback.
		mCurrentScrollState = scrollState;

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private class OnClickRefreshCancelListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The header is hidden before onRefreshCancel runs, so the listener finds the state
			// already TAP_TO_REFRESH.
			resetHeader();
			onRefreshCancel();
		}
		
	}
	
	/** 返回第0个位置的按钮 */
	private ImageView mTopViewImage;

	/**
	 * Takes the back-to-top button that onScroll shows and hides; tapping it selects position 0,
	 * the header row.
	 */
	public void setTopViewImage(ImageView topViewImage) {
		mTopViewImage = topViewImage;
		topViewImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelection(0);
			}
		});
	}

	private AnimationDrawable processAnimation;
	/**
	 * Shared by onScroll and TopViewImageTask on the UI thread; while it is true, a finishing task
	 * leaves the button visible.
	 */
	boolean stop = false;

	/**
	 * 返回第0个位置的按钮隐藏任务
	 * 
	 */
	public final class TopViewImageTask extends
			AsyncTask<Void, Void, Boolean> {
		private int timeMillis;

		public TopViewImageTask(int timeMillis) {
			this.timeMillis = timeMillis;
		}

		/**
		 * Runs on the UI thread after the delay and hides the button only if stop is false at that
		 * moment and the sleep was not interrupted.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (!stop && result)
				mTopViewImage.setVisibility(View.GONE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Sleeps off the UI thread; an interrupt leaves the result false, so the button stays
			// visible.
			Boolean b = false;
			try {
				Thread.sleep(timeMillis);
				b = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return b;
		}

	}
}
