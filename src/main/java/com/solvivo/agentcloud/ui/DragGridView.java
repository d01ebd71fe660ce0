package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvivo.agentcloud.adapter.GridViewAdapter;

/**
 * A picture grid whose pictures can be put in another order: a long press picks a picture up
 * (its place is left blank), dragging moves it over the others, letting go puts it down. The last
 * cell (the "add picture" tile) stays where it is. Works with a GridViewAdapter.
 */
public class DragGridView extends GridView {
	/**
	 * INVALID_POSITION while nothing is dragged, else the current place of the picked-up picture.
	 */
	private int mDragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				GridViewAdapter adapter = gridAdapter();
				// The last cell cannot be picked up; returning false leaves the long press
				// unhandled.
				if (adapter == null || position >= adapter.getCount() - 1) {
					return false;
				}
				mDragPosition = position;
				// Its cell shows blank until showHideView at the end of the drag.
				adapter.hideView(position);
				return true;
			}
		});
	}

	private GridViewAdapter gridAdapter() {
		return getAdapter() instanceof GridViewAdapter ? (GridViewAdapter) getAdapter() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		GridViewAdapter adapter = gridAdapter();
		if (mDragPosition != AdapterView.INVALID_POSITION && adapter != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int target = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Swaps only over another picture, never onto the last cell or outside every cell.
				if (target != AdapterView.INVALID_POSITION && target != mDragPosition && target < adapter.getCount() - 1) {
					adapter.swapView(mDragPosition, target);
					adapter.notifyDataSetChanged();
					// The dragged picture now sits at target, so the next move swaps from there.
					mDragPosition = target;
				}
				// Moves are consumed during a drag, so the grid does not scroll.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragPosition = AdapterView.INVALID_POSITION;
				adapter.showHideView();
				return true;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
