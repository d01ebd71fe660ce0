/*
 * Shows a full-width share panel that opens with the bottom animation style over translucent
 * black. Every share icon and the cancel button are wired to the one itemsOnClick listener from
 * the caller, which tells them apart by view id. The popup never dismisses itself on these clicks,
 * so the listener has to do it, cancel included.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solvivo.R;

public class SharePopupWindow extends PopupWindow {
	View detail_share;
	Button btn_cancel;
	ImageView iv_sina, iv_txwb, iv_qzone, iv_wxhy, iv_pyquan, iv_share_sms,
			iv_email;

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain all seven ImageView ids and btn_cancel, since each view found
		// here is used without a null check.
		detail_share = inflater.inflate(R.layout.detail_share, null);
		iv_sina = (ImageView) detail_share.findViewById(R.id.iv_sina);
		iv_txwb = (ImageView) detail_share.findViewById(R.id.iv_txwb);
		iv_qzone = (ImageView) detail_share.findViewById(R.id.iv_qzone);
		iv_wxhy = (ImageView) detail_share.findViewById(R.id.iv_wxhy);
		iv_pyquan = (ImageView) detail_share.findViewById(R.id.iv_pyquan);
		iv_share_sms = (ImageView) detail_share.findViewById(R.id.iv_share_sms);
		iv_email = (ImageView) detail_share.findViewById(R.id.iv_email);
		btn_cancel = (Button) detail_share.findViewById(R.id.btn_cancel);
		setContentView(detail_share);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// 0xb0000000 is ARGB black at alpha 0xb0, dimming the screen behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		iv_sina.setOnClickListener(itemsOnClick);
		iv_txwb.setOnClickListener(itemsOnClick);
		iv_qzone.setOnClickListener(itemsOnClick);
		iv_wxhy.setOnClickListener(itemsOnClick);
		iv_pyquan.setOnClickListener(itemsOnClick);
		iv_share_sms.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		iv_email.setOnClickListener(itemsOnClick);
	}
}
