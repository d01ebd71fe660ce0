/*
 * A list whose rows can be dragged sideways, either to reveal side views placed just beyond a
 * row's left or right edge, or to fling the row off screen and report its removal.
 * dispatchTouchEvent records the touch-down point, finds the row under the finger and decides
 * whether the gesture is a horizontal drag (canSlide). onTouchEvent then scrolls that row's
 * content within bounds set by the mode, and on release picks a target offset and animates toward
 * it with the Scroller, which computeScroll advances frame by frame. These methods share itemView,
 * slidePosition, downX/downY, the velocity tracker and several flags. Rows need
 * initLeftAndRightView in a layout mode, and setBackground must be called before touches arrive,
 * since every ACTION_UP uses that view.
 */
package solrinor.app.xfb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.solvivo.R;

public class SlideListView extends PullToRefreshListView {
	/**
	 * The REMOVE modes let the row slide fully off and report it through RemoveListener once the
	 * animation ends; the LAYOUT modes clamp the slide so it reveals a side view and keep the row.
	 */
	public enum RemoveMode{RIGHT_REMOVE,LEFT_REMOVE,BOTH_REMOVE,RIGHT_LAYOUT,LEFT_LAYOUT,BOTH_LAYOUT};
	/**
	 * Side widths in pixels, recomputed from the ratios on every layout and on every touch-down,
	 * and set to 0 on touch-down when the touched row has no view on that side.
	 */
	private int leftLayoutWidth;
	private int rightLayoutWidth;
	private int downX;
	private int downY;
	/**
	 * With a list 1080px wide, the defaults give a 360px left panel and a 540px right panel.
	 */
	private float leftLayoutWidthRatio = 1/3f;
	private float rightLayoutWidthRatio = 1/2f;
	/**
	 * Adapter position under the last touch-down; it is what RemoveListener receives.
	 */
	private int slidePosition;
	private int mTouchSlop;
	private Scroller scroller;

	private RemoveListener mRemoveListener;
	private RemoveMode removeMode = RemoveMode.BOTH_LAYOUT;
	private ViewGroup itemView;// 当前手指触摸的item
	private View leftItemView;
	private View rightItemView;
	/**
	 * In pixels per second, the unit getScrollVelocity reports.
	 */
	private static final int SNAP_VELOCITY = 200;
	private VelocityTracker velocityTracker;
	private boolean isSlide = true;
	/**
	 * Set once a move qualifies as a horizontal drag, and cleared when a Scroller animation
	 * finishes.
	 */
	private boolean canSlide = false;
	/**
	 * Marks that the running animation returns the row to 0, so computeScroll does not report a
	 * removal for it.
	 */
	private boolean isBack = false;
	/**
	 * False when the last touch-down or list scroll only closed a row that was open.
	 */
	private boolean mrvFlag = true;
	private boolean isScrolling = false;
	private boolean downLongClickFlag = true;
	/**
	 * Set when a move arrives while the Scroller is still animating; further moves are then
	 * swallowed until ACTION_UP.
	 */
	private boolean isScrollingMove = false;
	private View layout;

	public SlideListView(Context context) {
		this(context, null);
		init(context);

	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		// The list listens to its own scrolling through the overridden onScrollStateChanged and
		// onScroll below, which also pass events on to the superclass.
		this.setOnScrollListener(this);
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}
	/**
	 * 若需要左右滑动消失
	 * @param removeListener
	 */
	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}
	public void setRemoveDirection(RemoveMode removeMode) {
		this.removeMode = removeMode;
	}
	public void setSlide(boolean isSlide) {
		this.isSlide = isSlide;
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		leftLayoutWidth = (int)(getMeasuredWidth() * leftLayoutWidthRatio);
		rightLayoutWidth = (int)(getMeasuredWidth() * rightLayoutWidthRatio);
	}
	/**
	 * Inflates both resources with no parent and hands them to the overload below.
	 */
	public View[] initLeftAndRightView(final View itemView,final int leftItemResId, final int rightItemResId) {
		View leftItemView = LayoutInflater.from(getContext()).inflate(leftItemResId, null);
		View rightItemView = LayoutInflater.from(getContext()).inflate(rightItemResId, null);
		return initLeftAndRightView(itemView,leftItemView,rightItemView);
	}

	/**
	 * Stores the side views as tags on the row and attaches them at the row's next global layout,
	 * when its measured size is known; REMOVE modes have no side views, so they throw. The views
	 * are returned so the caller can bind data to them.
	 */
	public View[] initLeftAndRightView(final View itemView, final View leftItemView, final View rightItemView) {
		if(removeMode == RemoveMode.LEFT_REMOVE ||  removeMode == RemoveMode.RIGHT_REMOVE ||removeMode == RemoveMode.BOTH_REMOVE){
			throw new IllegalStateException("the mode " + removeMode + " does not have the left or right layout");
		}
		itemView.setTag(R.id.listview_left, leftItemView);// 保存左右布局的View
		itemView.setTag(R.id.listview_right, rightItemView);
		// The listener removes itself after its first call, and initMethod's tag check keeps a
		// reused row from getting its side views twice.
		itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				initMethod(itemView, leftItemView, rightItemView);
				//只需执行一次，执行后移除该监听
				itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}

		});
		return new View[]{leftItemView,rightItemView};
	}
	/**
	 * Adds an empty RelativeLayout the size of the row as an anchor, then places the side views
	 * against its edges with negative margins so they sit just outside the visible row. The
	 * alignment rules take effect only when the row is itself a RelativeLayout.
	 */
	private void initMethod(final View itemView, final View leftItemView, final View rightItemView) {

		if (itemView != null )
		{
			if(!"init".equals(itemView.getTag(R.id.listview_tag))){
				RelativeLayout rl = new RelativeLayout(getContext());// 创建internalLayout布局
				rl.setLayoutParams(new AbsListView.LayoutParams(itemView.getMeasuredWidth(), itemView.getMeasuredHeight()));

				((ViewGroup)itemView).addView(rl);// 将internalLayout添加到当前ListView的Item中
				rl.setId(R.id.listview_body);// 设置其id用于后续左右布局对齐时使用

				if((removeMode == RemoveMode.BOTH_LAYOUT || removeMode == RemoveMode.LEFT_LAYOUT) && leftItemView!=null){
					RelativeLayout.LayoutParams lp_left = new RelativeLayout.LayoutParams(leftLayoutWidth, itemView.getMeasuredHeight());
					// With leftLayoutWidth 360, a -360 left margin puts the panel's right edge on
					// the body's left edge, and a row scrollX of -360 brings it into view.
					lp_left.setMargins(-leftLayoutWidth, 0, 0, 0);
					lp_left.addRule(RelativeLayout.ALIGN_LEFT, R.id.listview_body);
					((ViewGroup) itemView).addView(leftItemView, lp_left);// 左侧布局放在item左边界之外
				}
				if((removeMode == RemoveMode.BOTH_LAYOUT || removeMode == RemoveMode.RIGHT_LAYOUT) && rightItemView!=null){
					RelativeLayout.LayoutParams lp_right = new RelativeLayout.LayoutParams(rightLayoutWidth, itemView.getMeasuredHeight());
					lp_right.setMargins(0, 0, -rightLayoutWidth, 0);
					lp_right.addRule(RelativeLayout.ALIGN_RIGHT, R.id.listview_body);
					((ViewGroup) itemView).addView(rightItemView, lp_right);// 右侧布局放在item右边界之外
				}
				// The "init" tag stays on the view when the list reuses it for another position,
				// so later calls skip building.
				itemView.setTag(R.id.listview_tag, "init");//证明已经初始化过了
				itemView.postInvalidate();
			}

		}
	}
	public void setMode(RemoveMode modeType){
		this.removeMode = modeType;
	}
	public void setLeftLayoutWidthRatio(float leftLayoutWidthRatio)
	{
		this.leftLayoutWidthRatio = leftLayoutWidthRatio;
	}
	public void setRightLayoutWidthRatio(float rightLayoutWidthRatio)
	{
		this.rightLayoutWidthRatio = rightLayoutWidthRatio;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(isScrollingMove && ev.getAction() == MotionEvent.ACTION_MOVE){

			return false;
		}
		// Distance from the previous touch-down point; it matters only for ACTION_MOVE.
		int distance = (int) Math.sqrt(Math.pow(ev.getX() - downX, 2) + Math.pow(ev.getY() - downY, 2));

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downLongClickFlag = true;
			addVelocityTracker(ev);
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			/**记录按下位置对应的item */
			slidePosition = pointToPosition(downX, downY);		
			if(slidePosition == AdapterView.INVALID_POSITION){
				return super.dispatchTouchEvent(ev);//未点中任何item时交给父类处理
			}
			mrvFlag = true;
			// If a different row is open, this touch only closes it: itemView keeps pointing at
			// the open row and mrvFlag goes false.
			if(itemView != null && itemView.getScrollX()!=0&&itemView!=getChildAt(slidePosition -getFirstVisiblePosition())){//另一个item已展开时先将其滑回
				scrollBack();
				mrvFlag = false;
				break;
			}
			// Converts the adapter position to a child index, since getChildAt counts only visible
			// rows.
			itemView = (ViewGroup) getChildAt(slidePosition - getFirstVisiblePosition());
			if (itemView == null) 
			{
				break;
			}
			// Rows whose global-layout callback has not yet fired are built here from their stored
			// tags.
			if(itemView != null && !"init".equals(itemView.getTag(R.id.listview_tag))){
				initMethod(itemView,(View)itemView.getTag(R.id.listview_left),(View)itemView.getTag(R.id.listview_right));
			}
			leftItemView = (View)itemView.getTag(R.id.listview_left);

			rightItemView = (View)itemView.getTag(R.id.listview_right);
			// A zero width makes the clamping in onTouchEvent pin the row at 0 on the side that
			// has no view.
			if(leftItemView == null){
				leftLayoutWidth = 0;
			}else{
				leftLayoutWidth = (int)(getMeasuredWidth() * leftLayoutWidthRatio);
			}

			if(rightItemView == null){
				rightLayoutWidth = 0;
			}else{
				rightLayoutWidth = (int)(getMeasuredWidth() * rightLayoutWidthRatio);
			}
			// A closed row shows its pressed state; clickTime is cleared to -1 as soon as a drag
			// starts.
			if(itemView.getScrollX() == 0){
				clickTime = System.currentTimeMillis();
				itemView.setPressed(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			layout.setBackgroundResource(R.color.list_item_normal);
			isScrollingMove = false;
			mrvFlag = true;
			downLongClickFlag = false;
			if(itemView != null){
				boolean handled = super.dispatchTouchEvent(ev);
				recycleVelocityTracker();
				return handled;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(distance > mTouchSlop){
				downLongClickFlag = false;
			}
			if (!scroller.isFinished()) {
				isScrollingMove = true;
			}
			if(itemView != null ){
				// A drag starts on a horizontal velocity over 200 px/s, or when the finger passes
				// the slop horizontally while staying within it vertically, but never while the
				// list itself scrolls; && binds tighter than ||, so the two slop tests go
				// together.
				if((Math.abs(getScrollVelocity()) > SNAP_VELOCITY
						||Math.abs(ev.getX() - downX) > mTouchSlop && Math.abs(ev.getY() - downY) < mTouchSlop) 
						&& !isScrolling){
					canSlide = true;
					clickTime = -1;
					itemView.setPressed(false);
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a qualifying drag the list handles the event normally.
		if (!isSlide || !canSlide || slidePosition == AdapterView.INVALID_POSITION || isScrolling) {
			return super.onTouchEvent(ev);
		}
		addVelocityTracker(ev);
		final int action = ev.getAction();
		int x = (int) ev.getX();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			layout.setBackgroundResource(R.color.list_item_normal);
			// deltaX is positive when the finger moves left, and a positive scrollBy shifts
			// content left, so the row follows the finger; downX is updated each move so the delta
			// stays incremental.
			int deltaX = downX - x;
			downX = x;
			switch (removeMode) {
			case RIGHT_REMOVE://向右滑动消失模式，滑动距离不可大于0
				if(itemView.getScrollX() + deltaX > 0){
					itemView.scrollTo(0, 0);
				}else{
					itemView.scrollBy(deltaX, 0);
				}
				break;
			case LEFT_REMOVE://向左滑动消失模式，滑动距离不可小于0
				if(itemView.getScrollX() + deltaX < 0){
					itemView.scrollTo(0, 0);
				}else{
					itemView.scrollBy(deltaX, 0);
				}
				break;
			case BOTH_REMOVE:
				itemView.scrollBy(deltaX, 0);
				break;

			case RIGHT_LAYOUT://右侧布局模式，滑动距离在0到rightLayoutWidth之间
				// With rightLayoutWidth 540, scrollX 500 and deltaX 60, the sum 560 passes 540, so
				// the row is pinned at 540.
				if(itemView.getScrollX()+deltaX > rightLayoutWidth){
					itemView.scrollTo(rightLayoutWidth, 0);
				}
				else if(itemView.getScrollX()+deltaX < 0 || rightItemView == null){
					itemView.scrollTo(0, 0);
				}else{
					itemView.scrollBy(deltaX, 0);
				}
				break;
			case LEFT_LAYOUT://左侧布局模式，滑动距离在-leftLayoutWidth到0之间
				if(itemView.getScrollX()+deltaX < -leftLayoutWidth){
					itemView.scrollTo(-leftLayoutWidth, 0);//设定为左滑最大限定值
				}else if(itemView.getScrollX()+deltaX > 0 || leftItemView == null){
					itemView.scrollTo(0, 0);
				}else{
					itemView.scrollBy(deltaX, 0);
				}
				break;
			case BOTH_LAYOUT: 
				// A side with no view blocks any slide toward it; otherwise scrollX is clamped to
				// the range from -leftLayoutWidth to rightLayoutWidth.
				if((leftItemView==null && itemView.getScrollX() + deltaX < 0)
						|| (rightItemView==null && itemView.getScrollX() + deltaX > 0)){
					itemView.scrollTo(0, 0);
				}else if(itemView.getScrollX() + deltaX < -leftLayoutWidth){ //左侧布局最大值
					itemView.scrollTo(-leftLayoutWidth, 0);
				}else if(itemView.getScrollX() + deltaX > rightLayoutWidth) {//右侧布局最大值
					itemView.scrollTo(rightLayoutWidth, 0);
				}else{
					itemView.scrollBy(deltaX, 0);
				}
				break;

			default:
				itemView.scrollBy(deltaX, 0);
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			/**
			 * 滑动监测
			 */
			layout.setBackgroundResource(R.color.list_item_normal);
			// Positive velocity means the finger moved right.
			int velocityX = getScrollVelocity();
			// With the right panel partly shown, a fast right fling closes it and a fast left
			// fling opens it fully; otherwise it snaps to the nearer end, so width 540 and scrollX
			// 300, past 270, opens by 240.
			if ((removeMode == RemoveMode.RIGHT_LAYOUT ||removeMode == RemoveMode.BOTH_LAYOUT) && itemView.getScrollX() > 0) {
				if (velocityX > SNAP_VELOCITY) {//如果移动速度很快
					int delta = -itemView.getScrollX();
					scrollItem(delta);
				} else if (velocityX < -SNAP_VELOCITY) {
					int delta = rightLayoutWidth - itemView.getScrollX();
					scrollItem(delta);
				} else if (itemView.getScrollX() <= Float.valueOf(rightLayoutWidth) / 2) { // 如果滑动距离在一半以内
					int delta = -itemView.getScrollX();
					scrollItem(delta);
				} else if (itemView.getScrollX() > Float.valueOf(rightLayoutWidth) / 2) { // 如果滑动距离超过一半
					int delta = rightLayoutWidth - itemView.getScrollX();
					scrollItem(delta);
				}else {
					scrollBack();
				}
			} else if ((removeMode == RemoveMode.LEFT_LAYOUT ||removeMode == RemoveMode.BOTH_LAYOUT) && itemView.getScrollX() < 0) {
				if (velocityX < -SNAP_VELOCITY) {
					int delta = -itemView.getScrollX();
					scrollItem(delta);
				} else if (velocityX > SNAP_VELOCITY) {
					int delta = -(leftLayoutWidth + itemView.getScrollX());
					scrollItem(delta);
				} else if (itemView.getScrollX() > -Float.valueOf(leftLayoutWidth) / 2) { // 如果滑动距离在一半以内
					int delta = -itemView.getScrollX();
					scrollItem(delta);
				} else if (itemView.getScrollX() <= -Float.valueOf(leftLayoutWidth) / 2) { // 如果滑动距离超过一半
					int delta = -(leftLayoutWidth + itemView.getScrollX());
					scrollItem(delta);
				} else {
					scrollBack();
				}
			} else if (((removeMode == RemoveMode.RIGHT_REMOVE ||removeMode == RemoveMode.BOTH_REMOVE) && velocityX > SNAP_VELOCITY)
					|| itemView.getScrollX() <= -getMeasuredWidth() / 3) { // 向右移动速度很快或滑动距离达到三分之一
				scrollRight();
			} else if (((removeMode == RemoveMode.LEFT_REMOVE ||removeMode == RemoveMode.BOTH_REMOVE) && velocityX < -SNAP_VELOCITY)
					|| itemView.getScrollX() >= getMeasuredWidth() / 3) { // 向左移动速度很快或滑动距离达到三分之一
				scrollLeft();
			} else {
				scrollBack();
			}
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The duration in milliseconds equals the distance in pixels, so 540px takes 540ms;
	 * postInvalidate leads to computeScroll.
	 */
	private void scrollItem(int delta){
		scroller.startScroll(itemView.getScrollX(), 0, delta, 0, Math.abs(delta));
		postInvalidate();
	}

	private void scrollRight() {
		// The target offset is minus the list width, which moves the content fully off to the
		// right.
		int delta = -(getMeasuredWidth() + itemView.getScrollX());
		scrollItem( delta);
	}
	private void scrollLeft() {
		int delta = (getMeasuredWidth() - itemView.getScrollX());
		scrollItem( delta);
	}

	/**
	 * Public so callers can close the open row; itemView must already be set.
	 */
	public void scrollBack() {
		isBack = true;
		int delta = -itemView.getScrollX();
		scrollItem(delta);
	}

	@Override
	public void computeScroll() {
		// Each frame moves the row to the Scroller's position; the final frame both returns true
		// and leaves isFinished true, so the end-of-slide handling runs once.
		if (scroller.computeScrollOffset()) {
			downLongClickFlag = false;
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();

			if (scroller.isFinished()) {
				if(!isBack && removeMode != RemoveMode.BOTH_LAYOUT
						&& removeMode != RemoveMode.LEFT_LAYOUT && removeMode != RemoveMode.RIGHT_LAYOUT){
					// The row goes back to 0 before the listener is told to remove the item at
					// slidePosition.
					itemView.scrollTo(0, 0);
					if(mRemoveListener != null){
						mRemoveListener.removeItem(removeMode,slidePosition);
					}
				}
				canSlide = false;
				isBack = false;
			}
		}
	}

	/**
	 * The tracker is obtained on first use and recycled on ACTION_UP.
	 */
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

	private int getScrollVelocity() {
		// Units of 1000 make the velocity pixels per second; the tracker must exist when this is
		// called.
		velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) velocityTracker.getXVelocity();
		return velocity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Once the list starts a finger scroll with a row open, the row closes and further sliding
		// is blocked; this case is not forwarded to the slide listener.
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && itemView != null && itemView.getScrollX()!=0){
			isScrolling = true;//滚动中
			scrollBack();
			mrvFlag = false;

		}else{
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				isScrolling = false;//滚动结束
			}
			else
			{
				isScrolling = true;
			}
			if(sslListener!=null){
				sslListener.onSlideScrollStateChanged(view, scrollState);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if(sslListener!=null){
			sslListener.onSlideScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

	}
	private OnSlideScrollListener sslListener;
	/**
	 * Set on a touch-down on a closed row and cleared to -1 when a drag starts.
	 */
	private long clickTime = -1;

	/**
	 * Reset to true on the next touch-down on a row and on every ACTION_UP.
	 */
	public boolean isMrvFlag() {
		return mrvFlag;
	}



	/**
	 * Called once for each row that finishes sliding off in a REMOVE mode, with that mode and the
	 * row's adapter position.
	 */
	public interface RemoveListener {
		public void removeItem(RemoveMode removeMode, int position);
	}
	/**
	 * Receives only the scroll events that pass through onScroll and onScrollStateChanged above.
	 */
	public interface OnSlideScrollListener{// 暂时提供最为常用的方法
		public void onSlideScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount);
		public void onSlideScrollStateChanged(final AbsListView view, final int scrollState);
	}
	/**
	 * 设置滚动的监听
	 * */
	public void setOnSlideScrollListener(OnSlideScrollListener sl){
		this.sslListener = sl;
	}

	/**
	 * An overload taking a View; it does not change this list's own background, but stores the
	 * view whose background is reset to list_item_normal on every ACTION_UP and on each slide
	 * move.
	 */
	public void setBackground(View layout) {
		this.layout = layout;
	}
}
