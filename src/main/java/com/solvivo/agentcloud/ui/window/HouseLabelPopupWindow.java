/*
 * Inflates a label filter popup and exposes its views as public final fields, so the caller can
 * fill in texts and counts after construction. The four label rows and the cancel button all
 * report to the one listener passed in. No click handler here calls dismiss, so closing on a click
 * is left to that listener. The popup spans the full width, wraps its content height, takes focus
 * and animates with AnimBottom.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

/**
 * 房源标签筛选弹出框
 */
public class HouseLabelPopupWindow extends PopupWindow {

	/**
	 * Root of the inflated layout, set as the popup's content view.
	 */
	public final View houselabel;
	/**
	 * 整个主界面大容器
	 */
	public final LinearLayout ll_lablepop;
	/**
	 * 房源标签容器
	 */
	public final TextView tv_recomendlabel;
	public final LinearLayout ll_recomendlabel;
	public final TextView tv_favorlabel;
	public final LinearLayout ll_favorlabel;
	public final TextView tv_freecommissionlabel;
	public final LinearLayout ll_freecommissionlabel;
	public final TextView tv_see;
	public final LinearLayout ll_see;
	/**
	 * The three count views are looked up here but never given text, so the caller has to fill
	 * them.
	 */
	public final TextView tv_youcount;
	public final TextView tv_jiancount;
	public final TextView tv_freecount;
	public final Button bt_cancel;
	/**
	 * The Activity is used only for the superclass and the inflater service. The background
	 * 0xb0000000 is black at alpha 176 of 255.
	 */
	public HouseLabelPopupWindow(Activity context, View.OnClickListener onClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		houselabel = inflater.inflate(R.layout.houselabelpopupwindow, null);
		ll_lablepop = (LinearLayout) houselabel.findViewById(R.id.ll_lablepop);
		
		tv_favorlabel = (TextView) houselabel.findViewById(R.id.tv_favorlabel);
		tv_freecommissionlabel = (TextView) houselabel.findViewById(R.id.tv_freecommissionlabel);
		tv_recomendlabel = (TextView) houselabel.findViewById(R.id.tv_recomendlabel);
		tv_see = (TextView) houselabel.findViewById(R.id.tv_see);
		
		tv_youcount = (TextView) houselabel.findViewById(R.id.tv_youcount);
		tv_jiancount = (TextView) houselabel.findViewById(R.id.tv_jiancount);
		tv_freecount = (TextView) houselabel.findViewById(R.id.tv_freecount);
		
		ll_favorlabel = (LinearLayout) houselabel.findViewById(R.id.ll_favorlabel);
		ll_freecommissionlabel = (LinearLayout) houselabel.findViewById(R.id.ll_freecommissionlabel);
		ll_recomendlabel = (LinearLayout) houselabel.findViewById(R.id.ll_recomendlabel);
		ll_see = (LinearLayout) houselabel.findViewById(R.id.ll_see);
		
		bt_cancel = (Button) houselabel.findViewById(R.id.bt_cancel);
		// 设置弹出窗体的View
		this.setContentView(houselabel);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//设置监听
		ll_favorlabel.setOnClickListener(onClickListener);
		ll_freecommissionlabel.setOnClickListener(onClickListener);
		ll_recomendlabel.setOnClickListener(onClickListener);
		ll_see.setOnClickListener(onClickListener);
		bt_cancel.setOnClickListener(onClickListener);
	}
}
