/*
 * A ListView whose rows can be dragged sideways, either to reveal side layouts placed just off the
 * row's edges or, in the REMOVE modes, to slide the row off and report its removal.
 * dispatchTouchEvent records the down point and prepares the touched row. It also runs its own
 * click and long-press handling and decides when a move becomes a horizontal slide. onTouchEvent
 * then scrolls the row and, on release, picks a target that scrollItem hands to the Scroller,
 * which computeScroll plays out frame by frame. Side views must be attached with
 * initLeftAndRightView, which keeps them as tags on the row view and refuses the REMOVE modes.
 */
package solrinor.app.xfb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.solvivo.R;

public class SlideListView2 extends ListView implements AbsListView.OnScrollListener {
	private RemoveListener mRemoveListener;
	/**
	 * Gets the scroll callbacks forwarded, since init registers the list as its own
	 * OnScrollListener; a later setOnScrollListener call would replace that registration.
	 */
	private OnSlideScrollListener sslListener;
	/**
	 * When false, onTouchEvent never slides rows, but the click and long-press handling in
	 * dispatchTouchEvent still runs.
	 */
	private boolean isSlide = true;// 是否是滑动模式

	public SlideListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SlideListView2(Context context) {
		this(context, null);
		init(context);
	}

	/**
	 * The listener is called from computeScroll, once a swipe-off animation in a REMOVE mode ends,
	 * with the mode and slidePosition.
	 */
	public void setRemoveListener(RemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	/**
	 * Sets the same field as setMode; call either one before initLeftAndRightView, which throws
	 * while a REMOVE mode is set.
	 */
	public void setRemoveDirection(RemoveMode removeMode) {
		this.removeMode = removeMode;
	}

	/**
	 * @param isSlide
	 *            false 为不开启滑动
	 */
	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}

	/**
	 * REMOVE modes let the row slide off and report it; LAYOUT modes clamp scrollX to the side
	 * layout widths. A positive scrollX moves the content left and shows the right layout; a
	 * negative one shows the left layout.
	 */
	public enum RemoveMode {
		// 左右滑删除Item，不显示左右布
		RIGHT_REMOVE, LEFT_REMOVE, BOTH_REMOVE, // 左右滑显示左右布局，moving中；
		RIGHT_LAYOUT, LEFT_LAYOUT, BOTH_LAYOUT
	}

	/**
	 * mTouchSlop is in pixels; longClickTime is the system long-press delay in milliseconds.
	 */
	private int mTouchSlop, longClickTime;
	/**
	 * Stays set after the gesture ends, so a later down on another row or a list scroll can slide
	 * this row back.
	 */
	private ViewGroup itemView; // 当前手指触摸的View
	/**
	 * onTouchEvent overwrites downX with each move's x, so later distances in dispatchTouchEvent
	 * are measured from the last move rather than from the down point.
	 */
	private int downX;
	private int downY;
	/**
	 * Both widths come from onLayout and are recomputed at each down from the ratios; a width is 0
	 * when the touched row has no view for that side.
	 */
	private int rightLayoutWidth;// 右边布局宽度
	private int leftLayoutWidth;// 左边布局宽度

	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * Compared against VelocityTracker output computed per 1000 ms, so this is 500 px/s.
	 */
	private static final int SNAP_VELOCITY = 500;
	/**
	 * Set on a horizontal move in dispatchTouchEvent; cleared only in computeScroll when an
	 * animation finishes.
	 */
	private boolean canSlide = false;// 是否可滑动
	/**
	 * True while a scrollBack animation runs, so computeScroll does not treat its end as a
	 * removal.
	 */
	private boolean isBack = false;// 是否返回
	private int slidePosition;// 当前滑动的Item postition
	private RemoveMode removeMode = RemoveMode.BOTH_LAYOUT;// 默认为左右布局模式
	/**
	 * Set false when a down or a list scroll only slid an open row back; exposed through
	 * isMrvFlag.
	 */
	private boolean mrvFlag = true;// 点击其他item，处于左右滑动位置的item滑回原位标志变量
	private boolean isScrolling = false;// 是否处于滚动状态
	/**
	 * The posted long-press task fires only while this is still true. A move past the slop clears
	 * it, as do an UP and every animation frame in computeScroll.
	 */
	private boolean downLongClickFlag = true;// 长按监听标志位 添加这个来控制长按监听全。

	/**
	 * While true, dispatchTouchEvent drops MOVE events entirely; the next UP resets it.
	 */
	private boolean isScrollingMove = false;// 标识scroller滚动还未结束，需要拦截onTouch事件在onTouch方法中处理跳过其他事件。

	/**
	 * Fractions of the list width; a 1080 px list gives a 360 px left layout and a 540 px right
	 * layout.
	 */
	private float leftLayoutWidthRatio = 0.33333334f,
			rightLayoutWidthRatio = 0.5f;
	private View leftItemView, rightItemView;

	/**
	 * -1 means no click is pending; ACTION_UP then sees a huge elapsed time and performs no click.
	 */
	private long clickTime = -1;
	private Runnable longClickTask;// 已投递的长按任务，新的按下前取消

	private void init(Context context) {
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		longClickTime = ViewConfiguration.getLongPressTimeout();
		setOnScrollListener(this);
	}

	/**
	 * Widths are refreshed on each layout so they follow the list's current measured width.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		leftLayoutWidth = (int) (getMeasuredWidth() * leftLayoutWidthRatio);
		rightLayoutWidth = (int) (getMeasuredWidth() * rightLayoutWidthRatio);
	}

	/**
	 * The views are inflated without a parent, so their own root layout params are ignored;
	 * initMethod gives them new params.
	 */
	public View[] initLeftAndRightView(final View itemView, int leftItemResId,
			int rightItemResId) {
		final View leftItemView = LayoutInflater.from(getContext()).inflate(
				leftItemResId, null);
		final View rightItemView = LayoutInflater.from(getContext()).inflate(
				rightItemResId, null);
		return initLeftAndRightView(itemView, leftItemView, rightItemView);
	}

	/**
	 * Building is deferred to the row's first global layout, when its measured size is known. The
	 * listener then removes itself so the setup runs once, and the returned array holds the left
	 * and right views.
	 */
	public View[] initLeftAndRightView(final View itemView,
			final View leftItemView, final View rightItemView) {
		if (removeMode == RemoveMode.LEFT_REMOVE
				|| removeMode == RemoveMode.RIGHT_REMOVE
				|| removeMode == RemoveMode.BOTH_REMOVE) {
			throw new IllegalStateException("the mode " + removeMode
					+ " does not have the left or right layout");
		}
		itemView.setTag(R.id.listview_left, leftItemView);
		itemView.setTag(R.id.listview_right, rightItemView);
		itemView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						initMethod(itemView, leftItemView, rightItemView);
						itemView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		return new View[] { leftItemView, rightItemView };
	}

	private void initMethod(View itemView, View leftItemView,
			View rightItemView) {
		// The "init" tag makes setup run once per row view, even though both this deferred path
		// and ACTION_DOWN call it.
		if (itemView == null || "init".equals(itemView.getTag(R.id.listview_tag))) {
			return;
		}
		// An empty child with the row's size and the listview_body id acts as the anchor that the
		// side views align to. The alignment rules take effect only when the row is itself a
		// RelativeLayout.
		final RelativeLayout rl = new RelativeLayout(getContext());
		rl.setLayoutParams(new LayoutParams(itemView.getMeasuredWidth(),
				itemView.getMeasuredHeight()));
		((ViewGroup) itemView).addView(rl);
		rl.setId(R.id.listview_body);
		if ((removeMode == RemoveMode.BOTH_LAYOUT || removeMode == RemoveMode.LEFT_LAYOUT)
				&& leftItemView != null) {
			RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(
					leftLayoutWidth, itemView.getMeasuredHeight());
			// A negative left margin equal to the view's width places it just past the row's left
			// edge, so a scrollX of -leftLayoutWidth shows it fully.
			lp_left.setMargins(-leftLayoutWidth, 0, 0, 0);
			lp_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.listview_body);
			((ViewGroup) itemView).addView(leftItemView, lp_left);
		}
		if ((removeMode == RemoveMode.BOTH_LAYOUT || removeMode == RemoveMode.RIGHT_LAYOUT)
				&& rightItemView != null) {
			RelativeLayout.LayoutParams lp_right = new RelativeLayout.LayoutParams(
					rightLayoutWidth, itemView.getMeasuredHeight());
			// The right view sits just past the right edge in the same way, fully shown at scrollX
			// == rightLayoutWidth.
			lp_right.setMargins(0, 0, -rightLayoutWidth, 0);
			lp_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.listview_body);
			((ViewGroup) itemView).addView(rightItemView, lp_right);
		}
		itemView.setTag(R.id.listview_tag, "init");
		itemView.postInvalidate();
	}

	public void setMode(RemoveMode removeMode) {
		this.removeMode = removeMode;
	}

	/**
	 * New ratios change the slide limits at the next layout or down; side views already attached
	 * keep the widths they got in initMethod.
	 */
	public void setLeftLayoutWidthRatio(float leftLayoutWidthRatio) {
		this.leftLayoutWidthRatio = leftLayoutWidthRatio;
	}

	public void setRightLayoutWidthRatio(float rightLayoutWidthRatio) {
		this.rightLayoutWidthRatio = rightLayoutWidthRatio;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isHandle = true;
		// MOVE events that arrive while a Scroller animation is running are not passed on at all.
		if (isScrollingMove && ev.getAction() == MotionEvent.ACTION_MOVE) {
			isHandle = false;
		} else {
			// Straight-line distance from the stored point, not just X; a move of 3 px across and
			// 4 px down gives 5.
			int deltaX = (int) Math.sqrt(Math.pow((ev.getX() - downX), 2)
					+ Math.pow((ev.getY() - downY), 2));
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The long press posted by an earlier press is taken back, so it cannot see this
				// press's flag and fire before this press's own timeout.
				removeCallbacks(longClickTask);
				downLongClickFlag = true;
				addVelocityTracker(ev);
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				slidePosition = pointToPosition(downX, downY);

				// A touch outside any row goes straight to the list with no slide bookkeeping.
				if (slidePosition == AdapterView.INVALID_POSITION) {
					isHandle = super.dispatchTouchEvent(ev);
					return isHandle;
				}
				mrvFlag = true;
				// If another row is open, this press only starts sliding it back. itemView is
				// kept, so the rest of the gesture applies to the open row, and mrvFlag marks it.
				if (itemView != null
						&& itemView.getScrollX() != 0
						&& itemView != getChildAt(slidePosition
								- getFirstVisiblePosition())) {
					scrollBack();
					mrvFlag = false;
				} else {
					// Children are indexed from the first visible row, so position 12 with 10
					// first visible is child 2.
					itemView = (ViewGroup) getChildAt(slidePosition
							- getFirstVisiblePosition());
					if (itemView != null) {
						if (itemView != null
								&& !"init"
										.equals(itemView.getTag(R.id.listview_tag))) {
							// Covers rows whose deferred global-layout setup has not run yet.
							initMethod(itemView,
									(View) itemView
											.getTag(R.id.listview_left),
									(View) itemView
											.getTag(R.id.listview_right));
						}

						leftItemView = (View) itemView
								.getTag(R.id.listview_left);
						rightItemView = (View) itemView
								.getTag(R.id.listview_right);
						if (leftItemView == null) {
							leftLayoutWidth = 0;
						} else {
							leftLayoutWidth = (int) (getMeasuredWidth() * leftLayoutWidthRatio);
						}
						if (rightItemView == null) {
							rightLayoutWidth = 0;
						} else {
							rightLayoutWidth = (int) (getMeasuredWidth() * rightLayoutWidthRatio);
						}
						// Only a closed row starts click timing and shows the pressed state.
						if (itemView.getScrollX() == 0) {
							clickTime = System.currentTimeMillis();
							itemView.setPressed(true);
						}

						// A long press is posted only in LAYOUT modes, on a closed row, when a
						// long-click listener is set.
						if (removeMode != RemoveMode.LEFT_REMOVE
								&& removeMode != RemoveMode.RIGHT_REMOVE
								&& removeMode != RemoveMode.BOTH_REMOVE
								&& itemView.getScrollX() == 0
								&& getOnItemLongClickListener() != null) {
							// The row's view id is passed as the item id.
							postDelayed(longClickTask = new Thread() {
								public void run() {
									if (downLongClickFlag) {
										getOnItemLongClickListener()
												.onItemLongClick(
														SlideListView2.this,
														itemView,
														slidePosition,
														itemView.getId());
										performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
										if (itemView != null) {
											itemView.setPressed(false);
										}
										// The list's own long press of this touch is due now too; a
										// cancel takes it back, so the row is long-pressed once.
										SlideListView2.super.dispatchTouchEvent(MotionEvent.obtain(0,
												0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
									}
								}
							}, longClickTime);
						}
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A move past the slop cancels the pending long press.
				if (deltaX > mTouchSlop) {
					System.out.println("这里~~");
					downLongClickFlag = false;
				}

				// Once a move arrives while an animation is running, later moves are dropped until
				// UP.
				if (!scroller.isFinished()) {
					isScrollingMove = true;
				}
				/**
				 * 当itemView不为空，且速度大于SNAP_VELOCITY或者手指X移动大于mTouchSlop
				 * 且Y移动小于mTouchSlop的时候，才认为当前事件是左右滑动事件。 以此来屏蔽上下滑动touch事件。
				 */
				if (itemView != null
						&& (Math.abs(getScrollVelocity()) > SNAP_VELOCITY || ((Math
								.abs(ev.getX() - downX) > mTouchSlop && Math
								.abs(ev.getY() - downY) < mTouchSlop)))
						&& !isScrolling) {
					// Starting a slide cancels the pending click and the pressed state.
					canSlide = true;
					clickTime = -1;
					itemView.setPressed(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				isScrollingMove = false;
				mrvFlag = true;
				downLongClickFlag = false;
				if (itemView != null
						&& removeMode != RemoveMode.LEFT_REMOVE
						&& removeMode != RemoveMode.RIGHT_REMOVE
						&& removeMode != RemoveMode.BOTH_REMOVE) {
					// The click needs a press shorter than 300 ms, a travel under the slop and a
					// closed row.
					if (System.currentTimeMillis() - clickTime < 300
							&& deltaX < mTouchSlop
							&& itemView.getScrollX() == 0) {
						performItemClick(itemView, slidePosition,
								itemView.getId());
						clickTime = -1;
						// The list is given a cancel in place of this UP, as its own handling of the
						// UP would click the row a second time.
						ev = MotionEvent.obtain(ev);
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					itemView.setPressed(false);
				}
			}

			// Passes on the original event, or the cancel copy made for a handled click.
			isHandle = super.dispatchTouchEvent(ev);// 这个时候会进入子View于super.onTouchEvent的View

		}
		return isHandle;
	}

	/*
	 * 左右滑动处理（删除Item或显示左右布局）
	 * 
	 * @see android.widget.AbsListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list's own touch handling runs unless sliding is enabled, a slide has started, the
		// down hit a row and the list is not scrolling.
		if (isSlide && canSlide && slidePosition != AdapterView.INVALID_POSITION && !isScrolling) {
			addVelocityTracker(ev);
			final int action = ev.getAction();
			int x = (int) ev.getX();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// A positive delta means the finger moved left, which raises scrollX and moves the
				// content left.
				int deltaX = downX - x;
				downX = x;
				switch (removeMode) {
				case RIGHT_REMOVE:
					// RIGHT_REMOVE keeps scrollX at or below 0, so the row can only move right.
					if (itemView.getScrollX() + deltaX > 0) {
						itemView.scrollTo(0, 0);
					} else {
						itemView.scrollBy(deltaX, 0);
					}
					break;
				case LEFT_REMOVE:
					if (itemView.getScrollX() + deltaX < 0) {
						itemView.scrollTo(0, 0);
					} else {
						itemView.scrollBy(deltaX, 0);
					}
					break;
				case BOTH_REMOVE:
					itemView.scrollBy(deltaX, 0);
					break;
				case RIGHT_LAYOUT:
					// Clamps to [0, rightLayoutWidth]; with a 540 px width, scrollX 500 and a
					// delta of 60, the result is 540.
					if (itemView.getScrollX() + deltaX > rightLayoutWidth) {
						itemView.scrollTo(rightLayoutWidth, 0);
					} else if (itemView.getScrollX() + deltaX < 0
							|| rightItemView == null) {
						itemView.scrollTo(0, 0);
					} else {
						itemView.scrollBy(deltaX, 0);
					}
					break;
				case LEFT_LAYOUT:
					if (itemView.getScrollX() + deltaX < -leftLayoutWidth) {
						itemView.scrollTo(-leftLayoutWidth, 0);
					} else if (itemView.getScrollX() + deltaX > 0
							|| leftItemView == null) {
						itemView.scrollTo(0, 0);
					} else {
						itemView.scrollBy(deltaX, 0);
					}
					break;
				case BOTH_LAYOUT:
					// With a side view missing, a move toward that side pins the row closed;
					// otherwise it is clamped to both widths.
					if ((leftItemView == null && itemView.getScrollX()
							+ deltaX < 0)
							|| (rightItemView == null && itemView.getScrollX()
									+ deltaX > 0)) {
						itemView.scrollTo(0, 0);
					} else if (itemView.getScrollX() + deltaX < -leftLayoutWidth) {
						itemView.scrollTo(-leftLayoutWidth, 0);
					} else if (itemView.getScrollX() + deltaX > rightLayoutWidth) {
						itemView.scrollTo(rightLayoutWidth, 0);
					} else {
						itemView.scrollBy(deltaX, 0);
					}
					break;
				default:
					itemView.scrollBy(deltaX, 0);
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A positive velocity means the finger moves right.
				int velocityX = getScrollVelocity();
				// The right layout is partly shown. A fast fling decides the result; otherwise
				// half the width does, so 300 px out of 540 passes 270 and opens it.
				if ((removeMode == RemoveMode.RIGHT_LAYOUT
						|| removeMode == RemoveMode.BOTH_LAYOUT)
						&& itemView.getScrollX() > 0) {
					// 已滑出右布局
					if (velocityX > SNAP_VELOCITY) {
						// 快速向右滑动，隐藏右布局
						int delta = -itemView.getScrollX();
						scrollItem(delta);
					} else if (velocityX < -SNAP_VELOCITY) {
						// 快速向左滑动，显示右布局
						int delta = rightLayoutWidth - itemView.getScrollX();
						scrollItem(delta);
					} else if (itemView.getScrollX() <= Float
							.valueOf(rightLayoutWidth) / 2) {
						// 少于右布局半宽，回弹隐藏
						int delta = -itemView.getScrollX();
						scrollItem(delta);
					} else if (itemView.getScrollX() > Float
							.valueOf(rightLayoutWidth) / 2) {
						// 多于右布局半宽，滑出显示
						int delta = rightLayoutWidth
								- itemView.getScrollX();
						scrollItem(delta);
					} else {
						scrollBack();
					}
				} else if ((removeMode == RemoveMode.LEFT_LAYOUT
						|| removeMode == RemoveMode.BOTH_LAYOUT)
						&& itemView.getScrollX() < 0) {
					// 已滑出左布局
					if (velocityX < -SNAP_VELOCITY) {
						// 快速向左滑动，隐藏左布局
						int delta = -itemView.getScrollX();
						scrollItem(delta);
					} else if (velocityX > SNAP_VELOCITY) {
						// 快速向右滑动，显示左布局
						int delta = -(leftLayoutWidth + itemView.getScrollX());
						scrollItem(delta);
					} else if (itemView.getScrollX() > -Float
							.valueOf(leftLayoutWidth) / 2) {
						// 少于左布局半宽，回弹隐藏
						int delta = -itemView.getScrollX();
						scrollItem(delta);
					} else if (itemView.getScrollX() <= -Float
							.valueOf(leftLayoutWidth) / 2) {
						// 多于左布局半宽，滑出显示
						int delta = -(leftLayoutWidth + itemView
								.getScrollX());
						scrollItem(delta);
					} else {
						scrollBack();
					}
				} else if (((removeMode == RemoveMode.RIGHT_REMOVE
						|| removeMode == RemoveMode.BOTH_REMOVE)
						&& velocityX > SNAP_VELOCITY)
						|| itemView.getScrollX() <= -getMeasuredWidth() / 3) {
					// 快速向右滑动或多于1/3宽度，向右滑出
					scrollRight();
				} else if (((removeMode == RemoveMode.LEFT_REMOVE
						|| removeMode == RemoveMode.BOTH_REMOVE)
						&& velocityX < -SNAP_VELOCITY)
						|| itemView.getScrollX() >= getMeasuredWidth() / 3) {
					// 快速向左滑动或多于1/3宽度，向左滑出
					scrollLeft();
				} else {
					// 少于1/3宽度，回弹
					scrollBack();
				}
				recycleVelocityTracker();
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The duration in ms equals the distance in pixels, so 540 px takes 540 ms.
	 */
	private void scrollItem(int delta) {
		scroller.startScroll(itemView.getScrollX(), 0, delta, 0,
				Math.abs(delta));
		postInvalidate();
	}

	private void scrollRight() {
		// Ends at -width, so the row is fully off to the right; scrollLeft ends at +width.
		int delta = -(getMeasuredWidth() + itemView.getScrollX());
		scrollItem(delta);
	}

	private void scrollLeft() {
		int delta = getMeasuredWidth() - itemView.getScrollX();
		scrollItem(delta);
	}

	/**
	 * Public, but it needs itemView to be set by an earlier touch.
	 */
	public void scrollBack() {
		isBack = true;
		int delta = -itemView.getScrollX();
		scrollItem(delta);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			downLongClickFlag = false;
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished()) {
				if (!isBack && removeMode != RemoveMode.BOTH_LAYOUT
						&& removeMode != RemoveMode.LEFT_LAYOUT
						&& removeMode != RemoveMode.RIGHT_LAYOUT) {
					itemView.scrollTo(0, 0);
					if (mRemoveListener != null) {
						mRemoveListener.removeItem(removeMode, slidePosition);
					}
				}
				canSlide = false;
				isBack = false;
			}
		}
	}

	private void addVelocityTracker(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Needs velocityTracker to exist; both dispatchTouchEvent and onTouchEvent add events to it
	 * before calling this.
	 */
	private int getScrollVelocity() {
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return velocity;
	}

	public interface RemoveListener {
		public void removeItem(RemoveMode removeMode, int position);
	}

	/**
	 * A touch scroll that starts while a row is open slides the row back instead, and the
	 * forwarded listener is not called for that change.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& itemView != null && itemView.getScrollX() != 0) {// 已经显示着左右滑布局就隐藏掉它
			isScrolling = true;
			scrollBack();
			mrvFlag = false;
		} else {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 根据滑动状态来改变isScrolling状态
				isScrolling = false;
			} else {
				isScrolling = true;
			}

			// 添加原来的listener回调
			if (sslListener != null) {
				sslListener
						.onSlideScrollStateChanged(view, scrollState);
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 添加滑动的监听listener回调
		if (sslListener != null) {
			// Forwards every scroll callback unchanged.
			sslListener.onSlideScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

	}

	public boolean isMrvFlag() {
		return mrvFlag;
	}

	public void setOnSlideScrollListener(OnSlideScrollListener sslListener) {
		this.sslListener = sslListener;
	}

	/**
	 * 滑动事件监听器
	 */
	public interface OnSlideScrollListener {

		/**
		 * @see AbsListView#OnScrollListener.onScrollStateChanged(AbsListView
		 *      , int )
		 */
		public void onSlideScrollStateChanged(AbsListView view, int scrollState);

		/**
		 * @see AbsListView#OnScrollListener.onScroll(AbsListView , int , int ,
		 *      int )
		 */
		public void onSlideScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);
	}
}
