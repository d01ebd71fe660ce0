package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main view filling the layout and a panel at the bottom of which panelHeight
 * shows while collapsed. The panel can be dragged up (when sliding is enabled) and settles
 * collapsed, at the anchor point (a fraction of the panel's travel) or expanded; TextClick
 * toggles between collapsed and anchored. The PanelSlideListener is told of each move and state.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);
	}

	private int mPanelHeight = 68;
	private float mAnchorPoint = 1f;
	private float mSlideOffset = 0f;
	private boolean mSlidingEnabled = true;
	private PanelSlideListener mListener;
	private float mDownY;
	private float mDownOffset;
	private boolean mDragging;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPanelHeight = (int) (68 * context.getResources().getDisplayMetrics().density);
	}

	public void setPanelHeight(int height) {
		mPanelHeight = height;
		requestLayout();
	}

	public void setAnchorPoint(float anchorPoint) {
		if (anchorPoint > 0 && anchorPoint <= 1) {
			mAnchorPoint = anchorPoint;
		}
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	/** Opens the panel to the anchor point, or closes it when it is open. */
	public void TextClick() {
		settle(mSlideOffset > 0f ? 0f : mAnchorPoint);
	}

	private View panel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int travel() {
		View p = panel();
		return p == null ? 0 : Math.max(0, p.getMeasuredHeight() - mPanelHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (getChildCount() > 0) {
			getChildAt(0).measure(wSpec, MeasureSpec.makeMeasureSpec(Math.max(0, height - mPanelHeight), MeasureSpec.EXACTLY));
		}
		View p = panel();
		if (p != null) {
			p.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		if (getChildCount() > 0) {
			View main = getChildAt(0);
			main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
		}
		View p = panel();
		if (p != null) {
			int top = height - mPanelHeight - (int) (mSlideOffset * travel());
			p.layout(0, top, p.getMeasuredWidth(), top + p.getMeasuredHeight());
		}
	}

	private void setSlideOffset(float offset) {
		mSlideOffset = Math.max(0f, Math.min(1f, offset));
		requestLayout();
		if (mListener != null && panel() != null) {
			mListener.onPanelSlide(panel(), mSlideOffset);
		}
	}

	private void settle(float offset) {
		setSlideOffset(offset);
		if (mListener == null || panel() == null) {
			return;
		}
		if (mSlideOffset == 0f) {
			mListener.onPanelCollapsed(panel());
		} else if (mSlideOffset == 1f) {
			mListener.onPanelExpanded(panel());
		} else {
			mListener.onPanelAnchored(panel());
		}
	}

	private boolean onPanel(float y) {
		View p = panel();
		return p != null && y >= p.getTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDownOffset = mSlideOffset;
			mDragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onPanel(mDownY) && Math.abs(ev.getY() - mDownY) > 16) {
			mDragging = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled || travel() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onPanel(ev.getY());
		case MotionEvent.ACTION_MOVE:
			setSlideOffset(mDownOffset + (mDownY - ev.getY()) / travel());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float[] stops = { 0f, mAnchorPoint, 1f };
			float best = 0f;
			for (float s : stops) {
				if (Math.abs(s - mSlideOffset) < Math.abs(best - mSlideOffset)) {
					best = s;
				}
			}
			mDragging = false;
			settle(best);
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
