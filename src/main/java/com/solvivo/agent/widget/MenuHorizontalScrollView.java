package com.solvivo.agent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The side menu screen: the window slides right to show the menu under it, leaving
 * ENLARGE_WIDTH of the window visible (state: the menu is shown), and back.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	/** How much of the window stays visible while the menu is shown (pixels). */
	public static int ENLARGE_WIDTH = 80;

	/** Hears the menu being shown (true) or hidden (false). */
	public interface SlideCallBack {
		void slide(boolean state);
	}

	/** Sizes the children: the placeholder over the menu, and the window at full width. */
	public static class SizeCallBackForMenu {
		private final View mMenuBtn;

		public SizeCallBackForMenu(View menuBtn) {
			mMenuBtn = menuBtn;
		}

		/** The width of child idx in a view w wide. */
		public int getViewWidth(int idx, int w) {
			// Child 0, the placeholder over the menu, is w minus ENLARGE_WIDTH wide: 720 gives
			// 640. It is never negative on a narrow view.
			return idx == 0 ? Math.max(0, w - ENLARGE_WIDTH) : w;
		}

		public View getMenuBtn() {
			return mMenuBtn;
		}
	}

	/** Whether the menu is shown. */
	public boolean state;
	private LinearLayout mRow;
	private View[] mChildren;
	private View mMenu;
	private View mMenuBtn;
	private SizeCallBackForMenu mSizeCallBack;
	private SlideCallBack mSlideCallBack;
	private int mMenuWidth;

	public MenuHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MenuHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/** The placeholder and the window side by side, over the menu. */
	public void initViews(View[] children, SizeCallBackForMenu sizeCallBack, View menu) {
		mChildren = children;
		mSizeCallBack = sizeCallBack;
		mMenu = menu;
		mRow = new LinearLayout(getContext());
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		removeAllViews();
		addView(mRow);
		// Each child leaves its old parent first, because a view can have only one parent.
		for (View child : children) {
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			mRow.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// Removed at once, so sizing and the first scroll happen only on the first layout.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int w = getMeasuredWidth();
				for (int i = 0; i < mChildren.length; i++) {
					mChildren[i].setLayoutParams(new LinearLayout.LayoutParams(mSizeCallBack.getViewWidth(i, w),
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
				// Scrolling by the placeholder's width covers the menu, so the window starts full
				// width.
				mMenuWidth = mSizeCallBack.getViewWidth(0, w);
				// Posted so that the scroll runs after the new layout params have been laid out.
				post(new Runnable() {
					public void run() {
						scrollTo(mMenuWidth, 0);
					}
				});
			}
		});
	}

	public void setMenuBtn(View menuBtn) {
		mMenuBtn = menuBtn;
	}

	public void setSlideCallBack(SlideCallBack slideCallBack) {
		mSlideCallBack = slideCallBack;
	}

	/** Shows the menu when hidden, hides it when shown. */
	public void clickMenuBtn() {
		// state flips before the scroll, so the callback gets the new value. true scrolls to 0,
		// leaving ENLARGE_WIDTH of the window at the right edge.
		state = !state;
		smoothScrollTo(state ? 0 : mMenuWidth, 0);
		if (mMenu != null) {
			// The menu is set visible in both directions. Nothing here hides it.
			mMenu.setVisibility(View.VISIBLE);
		}
		if (mSlideCallBack != null) {
			mSlideCallBack.slide(state);
		}
	}

	/** The same as clickMenuBtn. */
	public void SlideMenu() {
		clickMenuBtn();
	}

	/** Only the menu button and the calls above move the window. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches go on to the children, so the buttons in the window stay usable.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
