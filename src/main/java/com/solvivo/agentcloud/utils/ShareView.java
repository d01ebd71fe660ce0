/*
 * A full-width, focusable popup window inflates the shop recommend share layout and sends clicks
 * from five share icons and the cancel button to the one listener the caller passes in. The
 * listener tells them apart by view id. The caller positions and shows the window. The copy, SMS
 * and email rows are exposed so callers can hide entries.
 */
package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvivo.R;

public class ShareView extends PopupWindow {
	View detail_share;
	/**
	 * Only the icons inside these rows get the click listener, not the rows themselves.
	 */
	public LinearLayout ll_copy,ll_sms,ll_email;
	private ImageView iv_wechat_friends, iv_wechat_friends_circle, iv_sms,iv_email,iv_copy;
	private Button btn_cancel_share;

	public ShareView(Activity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

		detail_share = inflater.inflate(R.layout.xfb_shop_recommend_share, null);

		ll_copy = (LinearLayout) detail_share.findViewById(R.id.ll_copy);
		ll_sms = (LinearLayout) detail_share.findViewById(R.id.ll_sms);
		ll_email = (LinearLayout) detail_share.findViewById(R.id.ll_email);
		iv_wechat_friends = (ImageView) detail_share.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) detail_share.findViewById(R.id.iv_wechat_friends_circle);
		iv_sms = (ImageView) detail_share.findViewById(R.id.iv_sms);
		iv_email = (ImageView) detail_share.findViewById(R.id.iv_email);
		iv_copy = (ImageView) detail_share.findViewById(R.id.iv_copy);
		btn_cancel_share = (Button) detail_share
				.findViewById(R.id.btn_cancel_share);
		// 设置弹出窗体的View
		this.setContentView(detail_share);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 设置按钮监听（微信好友、朋友圈、短信、email、复制链接、取消）
		iv_wechat_friends.setOnClickListener(itemsOnClick);
		iv_wechat_friends_circle.setOnClickListener(itemsOnClick);
		iv_sms.setOnClickListener(itemsOnClick);
		iv_email.setOnClickListener(itemsOnClick);
		iv_copy.setOnClickListener(itemsOnClick);
		btn_cancel_share.setOnClickListener(itemsOnClick);
	}
	
	/**
	 * 设置复制链接入口是否显示
	 * @param visibility 显示状态
	 */
	public void setCopyLinkVisibility(int visibility){
		LinearLayout ll_copy = (LinearLayout) detail_share.findViewById(R.id.ll_copy);
		ll_copy.setVisibility(visibility);
	}
}
