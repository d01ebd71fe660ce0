/*
 * Draws the 27 LETTERS top to bottom in equal bands. On any touch, it finds the band under the
 * finger and asks the list's SectionIndexer for the first row of the section named by that letter.
 * The height used is the smaller of the setSize value and the view's own height, or the view's
 * height when no positive size was set.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.SectionIndexer;

/**
 * The letter bar beside a contact list: touching a letter moves the list to the first contact of
 * that letter (through the list adapter's SectionIndexer).
 */
public class MM_FriendList_SideBar extends View {
	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AbsListView mList;
	private int mHeight;

	public MM_FriendList_SideBar(Context context) {
		super(context);
	}

	public MM_FriendList_SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MM_FriendList_SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListView(AbsListView list) {
		mList = list;
	}

	/** The height (pixels) the letters are spread over. */
	public void setSize(int height) {
		mHeight = height;
		invalidate();
	}

	private int letterHeight() {
		int h = mHeight > 0 ? Math.min(mHeight, getHeight()) : getHeight();
		// At least 1, so the division in onTouchEvent never divides by zero; a height of 540 gives
		// bands of 20.
		return Math.max(1, h / LETTERS.length);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / letterHeight());
		if (index < 0 || index >= LETTERS.length || mList == null) {
			// Touches outside the bands, or with no list set, are still consumed.
			return true;
		}
		Object indexer = mList instanceof ExpandableListView ? ((ExpandableListView) mList).getExpandableListAdapter()
				: mList.getAdapter();
		// A list with headers or footers wraps its adapter, so the indexer is looked for on the
		// wrapped adapter.
		if (indexer instanceof HeaderViewListAdapter) {
			indexer = ((HeaderViewListAdapter) indexer).getWrappedAdapter();
		}
		if (indexer instanceof SectionIndexer) {
			SectionIndexer si = (SectionIndexer) indexer;
			Object[] sections = si.getSections();
			for (int i = 0; sections != null && i < sections.length; i++) {
				// Sections are matched by their text, so a letter with no matching section moves
				// nothing.
				if (LETTERS[index].equals(String.valueOf(sections[i]))) {
					mList.setSelection(si.getPositionForSection(i));
					break;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = letterHeight();
		mPaint.setColor(Color.GRAY);
		mPaint.setTextSize(h * 0.7f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter's baseline sits a fifth of a band above the bottom of its band.
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, mPaint);
		}
	}
}
