/*
 * Builds a small full-width drop-down menu of two tappable text rows, laid out in code. The rows
 * carry fixed ids, so one click listener can tell them apart.
 */
package com.solvivo.agentcloud.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

/** The menu under the dynamics title: 发布动态 (id tv_free) and 我的动态 (id tv_my), handed to the listener. */
public class DynamicPopupWindow extends PopupWindow {

	/**
	 * The same listener goes to both rows, so it must switch on the clicked view's id (tv_free or
	 * tv_my). The menu does not dismiss itself on a tap.
	 */
	public DynamicPopupWindow(Activity context, View.OnClickListener listener) {
		super(context);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.addView(item(context, R.id.tv_free, "发布动态", listener));
		panel.addView(item(context, R.id.tv_my, "我的动态", listener));
		setContentView(panel);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a non-null background together let a touch outside the
		// popup, or the back key, close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private static TextView item(Activity context, int id, String text, View.OnClickListener listener) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Turns 14 dp into pixels for the screen's density. For example, at density 2.0 that is 28
		// px; the cast drops any fraction.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(listener);
		return tv;
	}
}
