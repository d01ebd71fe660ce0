package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up window over the width of the screen showing the given layout; the subclass wires the
 * layout's views in initViews.
 */
public abstract class MyPopupWindow extends PopupWindow {
	protected View mMenuView;

	public MyPopupWindow(Context context, int layoutId) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
		// This runs inside the superclass constructor, before the subclass's own field
		// initialisers. A subclass field with an initialiser therefore loses whatever initViews
		// stored in it.
		initViews(mMenuView);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The non-null background lets a touch outside the window close it on older platform
		// versions.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Finds and wires the views of the window's layout. */
	public abstract void initViews(View mMenuView);
}
