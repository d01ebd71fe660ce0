/*
 * Scrolls its content horizontally to reveal a menu past the right edge, dragged open by moving
 * left and eased to fully open or closed by a Scroller. initViews must be called first: it queues
 * the views into the first child ViewGroup. A one-shot global layout listener then measures this
 * view, re-adds the views with real sizes, and derives the open offset and the per-pixel animation
 * time that every scroll method shares. dispatchTouchEvent decides whether a gesture began in an
 * edge strip and feeds it to onTouchEvent, which drags, flings or snaps. onScrollChanged clamps
 * the offset and fades the menu's black tint as it opens.
 */
package solrinor.app.xfb.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 左滑展开右侧菜单的视图
 * 
 * 
 */
public class SideslipView extends FrameLayout {
	/**
	 * This is set on ACTION_DOWN when the touch lands in the right edge strip while closed, or in
	 * the left strip while fully open.
	 */
	private boolean isReadyActivationRightSideslip;// 准备激活右滑事件与坐标范围
	/**
	 * This is set once an armed gesture has moved more than activationRightSideslipX. From then
	 * on, dispatchTouchEvent forwards every event to onTouchEvent, and onInterceptTouchEvent takes
	 * the gesture from the children.
	 */
	private boolean isOpenRightSideslip;// 是否开启右滑
	private boolean isSwitchRightSideslip;// 是否开启右滑功能
	private boolean isCloseTouchSiding;// 是否屏蔽左滑功能
	/**
	 * A tap in the exposed left strip of an open menu sets this. It is cleared after 500 ms or by
	 * a move past the threshold. If it survives to ACTION_UP, the menu closes.
	 */
	private boolean isCloseMenu;// 点击菜单是否关闭左滑

	private ViewTreeObserver.OnGlobalLayoutListener onGlLayoutistener;
	private int screenWidth;// 手机屏的宽度
	private int screenHeight;// 手机屏的高度
	/**
	 * This is the measured width minus expandWidth. A 1080 px wide view with expandWidth 50 gives
	 * 1030, the scrollX at which the menu is fully open.
	 */
	private int scrollToViewPos;// 左滑动到看到右边菜单的临界值
	/**
	 * With 1030 this is 800 / 1030 ≈ 0.777 ms per pixel, so every full open or close takes about
	 * 800 ms. The view must be wider than expandWidth for this to be finite.
	 */
	private float everyOneTime;// 每滑动1像素所需要的时间(毫秒)
	private int rightSideslipX = 50;// 右滑动的范围//默认用户可以在屏幕右边50PX的范围内开启右滑操作自定义方法setRightSideslipX()
	private int topSideslipY = 0;// 右滑动的Y轴边界//默认用户可以在屏幕Y轴0距离开启右滑操作自定义方法setTopSideslipY()
	/**
	 * The layout listener overwrites this with the measured height, so setButtomSideslipY only
	 * takes effect if it is called after the first layout.
	 */
	private int buttomSideslipY = 0;// 右滑动的底部边界//默认用户可以全屏Y轴开启右滑操作自定义方法setButtomSideslipY()

	private Scroller scroller;
	private int expandWidth = 50;// 左滑留出来的左边的距离
	private float mLastMotionX;
	private VelocityTracker velocityTracker;
	private int snapVelocity = 600;// 惯性移动完成的速率

	/**
	 * rightMenu is toggled between GONE and VISIBLE and resized to scrollToViewPos, while
	 * rightMenuView (children[1]) is the view whose background gets tinted.
	 */
	private View rightMenu, rightMenuView;
	private SideslipView mSideslipView;

	/**
	 * This is the horizontal distance in pixels from the down point that an armed gesture must
	 * exceed before dragging starts. Any move beyond it also cancels the tap-to-close.
	 */
	private int activationRightSideslipX = 30;// 默认右滑动的第一个手指坐标x范围

	public SideslipView(Context context) {
		super(context);
		init(context);
	}

	public SideslipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideslipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		this.mSideslipView = this;
	}

	/**
	 * 初始化各视图,此方法用于创建右滑的摘要
	 * 
	 * @param children
	 *            children[0]为正常视图，children[1]为右滑布局视图
	 */
	public void initViews(View[] children, View rightMenu) {
		// This view's first child must be a ViewGroup, and children needs at least two entries.
		// They are added invisible so they don't show at an unmeasured size before the layout
		// listener re-adds them.
		this.rightMenu = rightMenu;
		ViewGroup parent = (ViewGroup) this.getChildAt(0);

		for (int i = 0; i < children.length; i++) {
			children[i].setVisibility(View.INVISIBLE);
			parent.addView(children[i]);
		}

		onGlLayoutistener = new MenuOnGlobalLayoutListener(parent, children);
		// 计算控件宽度高度
		this.getViewTreeObserver().addOnGlobalLayoutListener(onGlLayoutistener);
		rightMenuView = children[1];
	}

	/**
	 * 初始化各视图,此方法用于创建右滑的摘要
	 * 
	 * @param children
	 *            children[0]为正常视图，children[1]为右滑布局视图
	 */
	public void initViews(View[] children, View rightMenu, int expandWidth) {
		this.rightMenu = rightMenu;
		// Setting expandWidth here, before the layout listener runs, is what lets it shape
		// scrollToViewPos.
		this.expandWidth = expandWidth;
		ViewGroup parent = (ViewGroup) this.getChildAt(0);

		for (int i = 0; i < children.length; i++) {
			children[i].setVisibility(View.INVISIBLE);
			parent.addView(children[i]);
		}

		onGlLayoutistener = new MenuOnGlobalLayoutListener(parent, children);
		// 计算控件宽度高度
		this.getViewTreeObserver().addOnGlobalLayoutListener(onGlLayoutistener);
		rightMenuView = children[1];
	}

	public class MenuOnGlobalLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		private ViewGroup parent;
		private View[] children;

		public MenuOnGlobalLayoutListener(ViewGroup parent, View[] children) {
			this.parent = parent;
			this.children = children;
		}

		@Override
		public void onGlobalLayout() {
			// The listener is removed first so the measuring and re-adding run once, even though
			// the addView calls below trigger further layout passes.
			mSideslipView.getViewTreeObserver()
					.removeGlobalOnLayoutListener(this);

			// This removes the views queued by initViews, taken from the parent's first indexes,
			// so they can be re-added with explicit sizes.
			parent.removeViewsInLayout(0, children.length);

			int width = mSideslipView.getMeasuredWidth();
			int height = mSideslipView.getMeasuredHeight();

			screenWidth = width;
			screenHeight = height;

			buttomSideslipY = screenHeight;

			scrollToViewPos = screenWidth - expandWidth;

			everyOneTime = 800.0f / scrollToViewPos;// 滑动全程用800毫秒

			// children[0] gets the full view size. Each later child gets the menu width
			// scrollToViewPos, for example 1080 and 1030 px.
			for (int i = 0; i < children.length; i++) {
				children[i].setVisibility(View.VISIBLE);
				if (i == 0) {
					parent.addView(children[i], screenWidth, screenHeight);
				} else {
					parent.addView(children[i], scrollToViewPos, screenHeight);
				}
			}
			rightMenu.getLayoutParams().width = scrollToViewPos;
			// This starts closed at scrollX 0, which also makes onScrollChanged hide the menu.
			mSideslipView.scrollTo(0, 0);
		}
	}

	/**
	 * 关闭右滑菜单,开始关闭时返回true
	 */
	public boolean closeRightMenu() {
		// Any running animation is finished first, so the check below sees an end position. The
		// method returns false unless the menu sits exactly at fully open.
		completeScroll();
		int scrollX = getScrollX();
		if (scrollX == scrollToViewPos) {
			scroller.startScroll(scrollToViewPos, 0, -scrollToViewPos, 0,
					(int) (scrollToViewPos * everyOneTime));
			invalidate();
			return true;
		}

		return false;
	}

	/**
	 * 间接点击摘要状态切换右滑状态
	 */
	public void rightMenuClick() {
		// The state toggles only when at rest at either end. A part-way offset left by an
		// unfinished drag is ignored.
		completeScroll();
		int scrollX = getScrollX();
		if (scrollX == 0) {
			scroller.startScroll(0, 0, scrollToViewPos, 0,
					(int) (scrollToViewPos * everyOneTime));
			invalidate();
		} else if (scrollX == scrollToViewPos) {
			scroller.startScroll(scrollToViewPos, 0, -scrollToViewPos, 0,
					(int) (scrollToViewPos * everyOneTime));
			invalidate();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When touch sliding is enabled, every event is consumed, so children behind the content
		// do not receive what reaches here.
		boolean result = true;
		if (isCloseTouchSiding) {
			result = super.onTouchEvent(event);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			float x = event.getX();
			int curScrollX = getScrollX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				completeScroll();
				mLastMotionX = x;
				break;
			case MotionEvent.ACTION_UP:
				// The velocity is computed in pixels per second. A negative value means the finger
				// moved left, toward opening.
				velocityTracker.computeCurrentVelocity(1000);// 手指滑动速率
				int velocityX = (int) velocityTracker.getXVelocity();

				// Flings beat position: faster than 600 px/s leftward opens fully, and faster
				// rightward closes, wherever the content currently is.
				if (velocityX < -snapVelocity) {// 超过速率自动惯性移动
					scroller.startScroll(curScrollX, 0, scrollToViewPos
							- curScrollX, 0,
							(int) ((scrollToViewPos - curScrollX) * everyOneTime));
					invalidate();
				} else if (velocityX > snapVelocity) {// 超过速率自动惯性移动
					scroller.startScroll(curScrollX, 0, -curScrollX, 0,
							(int) (curScrollX * everyOneTime));
					invalidate();
				} else if (scroller.isFinished() && curScrollX > 0
						&& curScrollX < scrollToViewPos / 2) {// 滑动的位置小于总临界值一半自动关闭右滑
					scroller.startScroll(curScrollX, 0, -curScrollX, 0,
							(int) (curScrollX * everyOneTime));
					invalidate();
				} else if (scroller.isFinished() && curScrollX >= scrollToViewPos / 2
						&& curScrollX < scrollToViewPos) {// 滑动的位置大于或者等于总临界值一半自动开启右滑
					scroller.startScroll(curScrollX, 0, scrollToViewPos- curScrollX, 0,
							(int) ((scrollToViewPos - curScrollX) * everyOneTime));
					invalidate();
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}

				break;
			case MotionEvent.ACTION_MOVE:// 每次屏幕移动都会回掉
				// A finger moving left gives a positive offset and scrolls the content toward the
				// menu.
				int offsetX = (int) (mLastMotionX - x);
				scrollBy(offsetX, 0);
				mLastMotionX = x;
				break;
			}
		}

		return result;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// At 0 the menu is GONE. Any positive offset shows it and tints its background by the
		// distance still to open.
		if (l == 0) {// 未达到右滑的临界值
			rightMenu.setVisibility(View.GONE);
		} else if (l > 0) {// 一旦达到右滑动的临界值

			int posX = scrollToViewPos - l;

			rightMenu.setVisibility(View.VISIBLE);
			rightMenuView.setBackgroundColor(getColorForSideslip(posX));
		}

		int curScrollX = getScrollX();
		// Drags may overshoot, so the offset is clamped into [0, scrollToViewPos]. The clamping
		// scrollTo re-enters this method with an in-range value.
		if (curScrollX < 0) {
			scrollTo(0, 0);
		} else if (curScrollX > scrollToViewPos) {
			scrollTo(scrollToViewPos, 0);
		}
	}

	/**
	 * 得出手机屏滑动显示的区域颜色
	 * 
	 * @param posX
	 *            剩余的临界值
	 */
	private int getColorForSideslip(int posX) {
		// The alpha is round(150 × posX / scrollToViewPos), clamped to 0–150. At posX 515 of 1030
		// it is 75. When fully open (posX 0) it is 0, giving no tint. An exact .5 fraction is not
		// rounded up.
		int sideslipWitdth = scrollToViewPos;
		float contrast = (float) posX / sideslipWitdth;
		int movementMax = 150;
		int alapha = (int) (movementMax * contrast);
		double a = movementMax * contrast - alapha;
		if (a > 0.5) {
			alapha++;
		}

		if (alapha > 150) {
			alapha = 150;
		}
		if (alapha < 0) {
			alapha = 0;
		}

		return Color.argb(alapha, 0, 0, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// After closeTouchSiding, every touch falls through to FrameLayout's default dispatch.
		if (isCloseTouchSiding) {
			return super.dispatchTouchEvent(ev);
		}

		if (isSwitchRightSideslip) {
			int action = ev.getAction();
			int scrollX = getScrollX();
			if (action == MotionEvent.ACTION_DOWN) {// 获取右滑的第一个坐标
				// The right strip spans the last rightSideslipX pixels: with width 1080 and the
				// default 50, x is in [1030, 1080]. The open-state strip is the expandWidth-wide
				// area left of the menu.
				if (scrollX == 0 && ev.getX() >= screenWidth - rightSideslipX
						&& ev.getX() <= screenWidth
						&& ev.getY() >= topSideslipY && ev.getY() <= buttomSideslipY) {// 获得右侧划定范围
					isReadyActivationRightSideslip = true;
				} else if (scrollX == scrollToViewPos && ev.getX() >= 0
						&& ev.getX() <= screenWidth - scrollToViewPos
						&& ev.getY() >= topSideslipY && ev.getY() <= buttomSideslipY) {// 获得左侧划定范围
					isReadyActivationRightSideslip = true;
				}

				if (isReadyActivationRightSideslip) {
					// The armed ACTION_DOWN is forwarded so onTouchEvent stops any animation and
					// records the start x that the threshold below is measured from.
					this.onTouchEvent(ev);
				}

				if (getScrollX() == scrollToViewPos
						&& ev.getX() <= screenWidth - scrollToViewPos) {// 以左滑的状态点击范围内左边不影响事件
					isCloseMenu = true;
					// The flag is cleared from a timer thread 500 ms later, so a press held longer
					// than that does not count as a tap-to-close.
					new Timer().schedule(new TimerTask() {
						public void run() {
							isCloseMenu = false;
						}
					}, 500);
				}
			} else if (action == MotionEvent.ACTION_MOVE) {

				if (isReadyActivationRightSideslip) {
					// When the threshold is crossed, the first forwarded move scrolls by the whole
					// distance from the down point, so the 30 px are not lost.
					if (Math.abs(ev.getX() - mLastMotionX) > activationRightSideslipX) {
						isOpenRightSideslip = true;

					}
				}

				if (Math.abs(ev.getX() - mLastMotionX) > activationRightSideslipX) {
					isCloseMenu = false;
				}
			}

			if (isOpenRightSideslip) {
				this.onTouchEvent(ev);
			}

			// Flags are cleared only after the check above has forwarded this ACTION_UP, so
			// onTouchEvent still gets to fling or snap.
			if (action == MotionEvent.ACTION_UP) {
				if (isCloseMenu) {
					isCloseMenu = false;
					closeRightMenu();
				}
				isReadyActivationRightSideslip = false;
				isOpenRightSideslip = false;
			}
		}

		// While fully open, touches in the exposed left strip are consumed and never reach the
		// children, even when the right-slide switch is off.
		if (getScrollX() == scrollToViewPos
				&& ev.getX() <= screenWidth - scrollToViewPos) {
			// 以左滑的状态点击范围内左边不影响事件
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = this.getChildAt(0);

		// The child is laid out wider than this view by scrollToViewPos, which is the range
		// scrolling reveals. Before the first global layout both values are 0, so the child is
		// empty until the re-added views request another layout.
		child.layout(0, 0, scrollToViewPos + screenWidth, screenHeight);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Each frame moves to the Scroller's current x and invalidates again, until the animation
		// reports it is finished.
		if (!scroller.isFinished()) {
			if (scroller.computeScrollOffset()) {
				int oldX = getScrollX();
				int oldY = getScrollY();
				int x = scroller.getCurrX();
				int y = scroller.getCurrY();

				if (oldX != x || oldY != y) {
					scrollTo(x, y);
				}

				invalidate();
			}
		}
	}

	/**
	 * Aborting makes the Scroller report its final position, so the view jumps straight to where
	 * the animation would have ended.
	 */
	private void completeScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isCloseTouchSiding) {
			return super.onInterceptTouchEvent(ev);
		}
		// Once a slide has started, the rest of the gesture is taken from the children.
		if (isOpenRightSideslip) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 自定义设置右滑的X轴开始范围
	 */
	public void setRightSideslipX(int rightSideslipX) {
		this.rightSideslipX = rightSideslipX;
	}

	/**
	 * 自定义设置右滑的Y轴开始范围
	 */
	public void setTopSideslipY(int topSideslipY) {
		this.topSideslipY = topSideslipY;
	}

	/**
	 * 自定义设置右滑的Y轴结束范围
	 */
	public void setButtomSideslipY(int buttomSideslipY) {
		this.buttomSideslipY = buttomSideslipY;
	}

	/**
	 * 打开右滑功能
	 */
	public void openSwitchRightSideslip() {
		isSwitchRightSideslip = true;
	}

	/**
	 * 关闭右滑功能
	 */
	public void closeSwitchRightSideslip() {
		isSwitchRightSideslip = false;
	}

	/**
	 * 关闭所有左滑功能
	 */
	public void closeTouchSiding() {
		isCloseTouchSiding = true;
	}

	public interface SizeCallBack {
		/**
		 * 重写,获得右滑视图的宽度
		 */
		public void getViewSize(int screenWidth, int screenHeight, int type,
				int[] size);

		/**
		 * 实现回调即调用，可以开始视图布局
		 */
		public void onGlobalLayout();
	}

}
