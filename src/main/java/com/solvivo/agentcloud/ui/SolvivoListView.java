/*
 * ListView that, on every draw, reports through onListViewScroll whether the header view with id
 * ll_entrust_top_add is still on screen. It reports 1 while that header is the first child and at
 * least partly visible, and 0 once it has scrolled fully out.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.solvivo.R;

/**
 * 自定义的控件
 *
 */
public class SolvivoListView extends ListView {
	View head;
	onListViewScroll scroll;

	public interface onListViewScroll {
		public void scroll(int state);
	}

	public void setScroll(onListViewScroll scroll) {
		this.scroll = scroll;
	}

	public SolvivoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolvivoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SolvivoListView(Context context) {
		super(context);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View view = getChildAt(0);
		if (view != null && scroll != null) {
			if (view.getId() == R.id.ll_entrust_top_add) {
				head = view;
				// Fully hidden means the top has moved up by at least the header's height, e.g.
				// height 80 and top -80 gives 0, while top -79 gives 1.
				if (view.getTop() < 0
						&& Math.abs(view.getTop()) >= view.getHeight()) {
					// 头部已完全滚出可见区域
					scroll.scroll(0);
				} else {
					scroll.scroll(1);
				}
			} else {
				// The header is remembered, so 0 is reported for another first child only after
				// the header has been seen once.
				if (head != null) {
					scroll.scroll(0);
				}
			}
		}
		super.dispatchDraw(canvas);
	}

}
