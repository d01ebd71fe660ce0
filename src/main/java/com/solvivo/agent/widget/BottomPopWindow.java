package com.solvivo.agent.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvivo.R;

/**
 * A menu of two choices and a cancel button that comes up from the bottom of the screen; the
 * buttons (ids btn_take_video, btn_pick_video, btn_cancel) tell the given click listener.
 */
public class BottomPopWindow extends PopupWindow {

	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick, String first, String second,
			String cancel) {
		super(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setGravity(Gravity.BOTTOM);
		// Alpha 0x80 gives a half transparent black behind the buttons.
		menu.setBackgroundColor(0x80000000);
		// The listener tells the buttons apart by id: take video, pick video, cancel, in that
		// order from the top.
		menu.addView(button(context, R.id.btn_take_video, first, itemsOnClick));
		menu.addView(button(context, R.id.btn_pick_video, second, itemsOnClick));
		menu.addView(button(context, R.id.btn_cancel, cancel, itemsOnClick));
		setContentView(menu);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focus and outside touches enabled, back or a touch outside the menu can close it.
		setFocusable(true);
		setOutsideTouchable(true);
		// Older Android releases need a background drawable before back or an outside touch will
		// dismiss a PopupWindow. It is transparent, so only the menu's colour shows.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Two choices; the cancel button reads "取消". */
	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick, String first, String second) {
		this(context, itemsOnClick, first, second, "取消");
	}

	private static Button button(Activity context, int id, String text, View.OnClickListener listener) {
		Button b = new Button(context);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(listener);
		b.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return b;
	}
}
