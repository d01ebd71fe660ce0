package com.calderel.zxchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a ScrollView: it takes the height of all its rows.
 */
public class ChatListViewInScrollView extends ListView {

	public ChatListViewInScrollView(Context context) {
		super(context);
	}

	public ChatListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height far beyond any screen makes the list measure every row. The enclosing
		// ScrollView then scrolls the whole list.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
