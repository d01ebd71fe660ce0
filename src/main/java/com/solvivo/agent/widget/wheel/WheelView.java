/*
 * Draws a vertical list of adapter item views centred on currentItem and turns it by touch. Drags
 * from the GestureDetector go straight to doScroll, while flings and animated setCurrentItem calls
 * drive the Scroller, whose positions scrollStep feeds to doScroll each frame until justify snaps
 * to the nearest item. doScroll keeps scrollingOffset under one item height by moving currentItem
 * whenever a whole item has passed, so onDraw needs only currentItem, scrollingOffset and the
 * cached itemHeight. Scrolling listeners hear one start per turn, from startScrolling, and one
 * finish, from justify.
 */
package com.solvivo.agent.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.solvivo.agent.widget.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the adapter's items around the current one, which lies in the
 * middle between two lines; dragging or flinging turns it (endlessly when cyclic) and tells the
 * changing, scrolling and click listeners.
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Cached pixel height of one row; 0 means not measured yet, and getItemHeight fills it on next
	 * use.
	 */
	private int itemHeight = 0;
	/** Pixels the items are moved from the current item's place (positive: dragged down). */
	private int scrollingOffset = 0;
	/**
	 * True from the first startScrolling of a turn until justify ends it, so listeners get one
	 * start and one finish per turn.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Scroller Y seen at the previous frame, so each frame passes only the change since then to
	 * doScroll.
	 */
	private int lastScrollY;

	private final Paint linePaint = new Paint();
	private Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}

		@Override
		public void onInvalidated() {
			invalidate();
		}
	};

	/**
	 * One animation frame: moves by the Scroller's progress since the last frame and reposts
	 * itself until the Scroller stops, then snaps with justify.
	 */
	private final Runnable scrollStep = new Runnable() {
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (scroller.isFinished()) {
					justify();
				} else {
					post(this);
				}
			} else {
				justify();
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		linePaint.setColor(Color.parseColor("#cccccc"));
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling stops the Scroller and the frame loop;
				// isScrollingPerformed stays true, so the later justify still reports the turn as
				// finished.
				if (isScrollingPerformed) {
					scroller.forceFinished(true);
					removeCallbacks(scrollStep);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the finger's last move reversed, so it is negated: dragging down
				// gives a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// Flings from 0 with practically unbounded limits; scrollStep only uses
				// differences in Y, so the start value does not matter.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				post(scrollStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemHeight > 0) {
					// Rounds the tap's distance from the centre to whole items away from zero:
					// with height 200 and itemHeight 40, a tap at y 175 gives 75/40 + 0.5 = 2.375,
					// so 2 items below; a tap at 110 gives 0.75, so 0, the current item.
					int steps = (int) ((e.getY() - getHeight() / 2f) / itemHeight + (e.getY() > getHeight() / 2f ? 0.5f : -0.5f));
					int index = currentItem + steps;
					if (isValidItemIndex(index)) {
						for (OnWheelClickedListener l : clickingListeners) {
							l.onItemClicked(WheelView.this, normalize(index));
						}
					}
				}
				return true;
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		// Stops any running animation before its Scroller is replaced.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The row height is measured again from the new adapter's first item on next use.
		itemHeight = 0;
		// Keeps currentItem inside the new item count; an empty adapter leaves it at 0.
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** The text of the current item (as its item view, a TextView, shows it). */
	public String getCurrentValue() {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return "";
		}
		// Builds a fresh item view and reads its text; any view that is not a TextView gives "".
		View v = viewAdapter.getItem(currentItem, null, null);
		return v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : "";
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to the item; animated turns the wheel there. */
	public void setCurrentItem(int index, boolean animated) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// Out-of-range indices are dropped unless cyclic, where they wrap: with 5 items, 7 becomes
		// 2 and -1 becomes 4.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = normalize(index);
		}
		if (index == currentItem) {
			return;
		}
		if (animated && itemHeight > 0) {
			startScrolling();
			lastScrollY = 0;
			// Scrolls by the item difference in pixels over 400 ms, e.g. from item 2 to 5 with
			// height 40 by -120; currentItem then follows through doScroll, which fires the
			// changed listeners as items pass.
			scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight, 400);
			post(scrollStep);
			return;
		}
		// Jumping without animation drops any partial offset so the new item sits exactly in the
		// middle.
		scrollingOffset = 0;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Wraps an index into 0..count-1; count must be above zero or the remainder divides by zero.
	 * With 5 items, -7 % 5 is -2, which becomes 3.
	 */
	private int normalize(int index) {
		int count = viewAdapter.getItemsCount();
		index %= count;
		return index < 0 ? index + count : index;
	}

	private boolean isValidItemIndex(int index) {
		return viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
	}

	private int getItemHeight() {
		if (itemHeight == 0) {
			// Starts from 40 dp in pixels (80 at density 2) and grows to the first item's natural
			// height if that is taller.
			itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
			if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
				View v = viewAdapter.getItem(0, null, null);
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = Math.max(itemHeight, v.getMeasuredHeight());
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for visibleItems rows, e.g. 5 × 80 = 400 px; an exact height wins and an at-most
		// height caps it.
		int height = getItemHeight() * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		int center = getHeight() / 2;
		// One extra row on each side so items sliding in at the edges are drawn: 5 visible items
		// draw rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (!isValidItemIndex(index)) {
				continue;
			}
			View v = viewAdapter.getItem(normalize(index), null, null);
			v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, getWidth(), h);
			canvas.save();
			// Row i's top sits i rows from the middle row, moved by the current drag offset.
			canvas.translate(0, center - h / 2 + i * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, center - h / 2, getWidth(), center - h / 2, linePaint);
		canvas.drawLine(0, center + h / 2, getWidth(), center + h / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		// The detector runs first, so a fling on ACTION_UP has already started the Scroller; only
		// a plain release, with the Scroller finished, snaps here.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Moves the items by delta pixels, passing the current item on when they moved a whole item. */
	private void doScroll(int delta) {
		int h = getItemHeight();
		scrollingOffset += delta;
		// Whole items passed, truncated toward zero: with h 40, current item 3 and an offset of
		// 50, steps is 1 and pos is 2.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		int count = viewAdapter.getItemsCount();
		if (isCyclic && count > 0) {
			pos = normalize(pos);
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset, h / 2 + steps * h);
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
			scrollingOffset = Math.max(scrollingOffset, -h / 2 + steps * h);
		}
		// setCurrentItem clears scrollingOffset, so the value is saved first; in the example
		// above, 50 - 40 leaves 10.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - steps * h;
		invalidate();
	}

	/** Brings the nearest item into the middle and ends the turn. */
	private void justify() {
		// Stops any pending frame so no more deltas arrive after the snap.
		removeCallbacks(scrollStep);
		int h = getItemHeight();
		if (Math.abs(scrollingOffset) > h / 2) {
			// Past half an item, finishes the move: with h 40, an offset of 25 gets 15 more and
			// the previous item becomes current; -25 gets -15 and the next one does. Under half,
			// the offset just drops back to 0.
			doScroll(scrollingOffset > 0 ? h - scrollingOffset % h : -h - scrollingOffset % h);
		}
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
