/*
 * Shows the recording hint popup for voice input: the constructor inflates the layout, sizes the
 * window to the given width and height, and makes it focusable with a transparent background. The
 * hint views sit in static fields, so the static methods switch the popup between its states
 * without a reference to it, always acting on the popup built most recently; calling them before
 * any popup is constructed finds the fields null.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class PopWindow extends PopupWindow {

	private View mMenuView;
	public static TextView tv_tishi;
	public static ImageView im_left, im_right;
	public static AnimationDrawable animationDrawable;

	public PopWindow(Activity context, View.OnClickListener itemsOnClick, int width, int height) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.call_agent_center_pop, null);
		im_left = (ImageView) mMenuView.findViewById(R.id.im_left);
		im_right = (ImageView) mMenuView.findViewById(R.id.im_right);
		im_right.setImageResource(R.drawable.switchimage);
		tv_tishi = (TextView) mMenuView.findViewById(R.id.tv_tishi);
		setContentView(mMenuView);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
	}
	
	
	/**
	 * Stores im_right's current drawable in animationDrawable without starting it; the cast
	 * requires that drawable to be an AnimationDrawable.
	 */
	public static void changVoice(int i){
		animationDrawable=(AnimationDrawable)im_right.getDrawable();
	}

	/**
	 * Too-short state: the error icon, the right-hand image hidden and the matching hint.
	 */
	public static void changeImg() {
		im_left.setBackgroundResource(R.drawable.res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间过短");
	}

	/**
	 * Recording state: the right-hand image is shown again and the hint says to slide the finger
	 * up to cancel.
	 */
	public static void changeImg1() {
		im_left.setBackgroundResource(R.drawable.res_pop_say);
		im_right.setVisibility(View.VISIBLE);
		tv_tishi.setText("手指上滑 取消发送");
	}

	/**
	 * Cancel state: the cancel icon and a hint that releasing the finger cancels sending.
	 */
	public static void changeImg2() {
		im_left.setBackgroundResource(R.drawable.res_say_cancle);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("松开手指 取消发送");
	}

	/**
	 * Same icon and hidden image as changeImg, but with the timeout hint.
	 */
	public static void changeImg3() {
		im_left.setBackgroundResource(R.drawable.res_time_err);
		im_right.setVisibility(View.GONE);
		tv_tishi.setText("录入时间超时");
	}
}
