/*
 * Shows a popup of the given width and height with a transparent background and the bottom
 * animation style, whose countdown text is exposed as tv_last_time for the caller to update.
 * Unlike PopWindow, it is not made focusable.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class PopWindow_5s extends PopupWindow {

	private View mMenuView;
	public static ImageView im_left, im_right;
	public  TextView tv_last_time;

	public PopWindow_5s(Activity context, View.OnClickListener itemsOnClick, int width, int height) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop_5s, null);
		tv_last_time = (TextView) mMenuView.findViewById(R.id.tv_last_5s);
		setContentView(mMenuView);
		setWidth(width);
		setHeight(height);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
	}
}
