/*
 * Builds a second variant of the share menu from the detail_share_new layout. It takes no flag and
 * applies no relabelling. Instead, it exposes the container, two rows and seven small point labels
 * as public fields, so the caller can change their text or visibility after construction. Window
 * setup matches SharePopupWindow: full width, content height, focusable, bottom animation and a
 * translucent background. Every icon, the cancel button and the rl container report taps to the
 * single listener passed in.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

public class SharePopupWindowNew extends PopupWindow {
	/**
	 * Final and assigned once in the constructor; all of the lookups below depend on it being
	 * inflated first.
	 */
	private final View detail_share;
	/**
	 * Public so callers can reach the container directly; it also receives the click listener, so
	 * its id arrives in the same onClick as the icon ids.
	 */
	public RelativeLayout rl;
	/**
	 * Public rows that the caller may show or hide; this class never changes their visibility, so
	 * they start out as the layout defines them.
	 */
	public LinearLayout ll_share_sms, ll_copylink;
	private final ImageView iv_sina, iv_qzone, iv_wxhy, iv_pyquan,
			iv_share_sms, iv_copylink, iv_qqhy;
	private final TextView tv_sina, tv_qzone, tv_wxhy, tv_pyquan,
			tv_share_sms, tv_copylink, tv_qqhy;
	private final Button btn_cancel;
	/**
	 * Public and only looked up here, never written, so any text or visibility on these point
	 * labels has to be set by the caller after it constructs the window.
	 */
	public TextView tv_point_pyquan, tv_point_hy, tv_point_qzone,
			tv_point_qqhy, tv_point_sina, tv_point_sms, tv_point_copy;

	public SharePopupWindowNew(Activity context,
			android.view.View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the size comes from the setWidth and setHeight calls
		// below and not from the root's layout attributes.
		detail_share = inflater.inflate(R.layout.detail_share_new, null);
		rl = (RelativeLayout) detail_share.findViewById(R.id.rl);
		ll_share_sms = (LinearLayout) detail_share
				.findViewById(R.id.ll_share_sms);
		ll_copylink = (LinearLayout) detail_share
				.findViewById(R.id.ll_copylink);

		iv_sina = (ImageView) detail_share.findViewById(R.id.iv_sina);
		tv_sina = (TextView) detail_share.findViewById(R.id.tv_sina);
		iv_qzone = (ImageView) detail_share.findViewById(R.id.iv_qzone);
		tv_qzone = (TextView) detail_share.findViewById(R.id.tv_qzone);
		iv_wxhy = (ImageView) detail_share.findViewById(R.id.iv_wxhy);
		tv_wxhy = (TextView) detail_share.findViewById(R.id.tv_wxhy);
		iv_pyquan = (ImageView) detail_share.findViewById(R.id.iv_pyquan);
		tv_pyquan = (TextView) detail_share.findViewById(R.id.tv_pyquan);
		iv_share_sms = (ImageView) detail_share.findViewById(R.id.iv_share_sms);
		tv_share_sms = (TextView) detail_share.findViewById(R.id.tv_share_sms);
		iv_copylink = (ImageView) detail_share.findViewById(R.id.iv_copylink);
		tv_copylink = (TextView) detail_share.findViewById(R.id.tv_copylink);
		iv_qqhy = (ImageView) detail_share.findViewById(R.id.iv_qqhy);
		tv_qqhy = (TextView) detail_share.findViewById(R.id.tv_qqhy);
		btn_cancel = (Button) detail_share.findViewById(R.id.btn_cancel);
		tv_point_pyquan = (TextView) detail_share
				.findViewById(R.id.tv_point_pyquan);
		tv_point_hy = (TextView) detail_share.findViewById(R.id.tv_point_hy);
		tv_point_qzone = (TextView) detail_share
				.findViewById(R.id.tv_point_qzone);
		tv_point_qqhy = (TextView) detail_share
				.findViewById(R.id.tv_point_qqhy);
		tv_point_sina = (TextView) detail_share
				.findViewById(R.id.tv_point_sina);
		tv_point_sms = (TextView) detail_share.findViewById(R.id.tv_point_sms);
		tv_point_copy = (TextView) detail_share
				.findViewById(R.id.tv_point_copy);
		// 设置SharePopupWindowNew的View
		this.setContentView(detail_share);
		// 设置SharePopupWindowNew弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SharePopupWindowNew弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SharePopupWindowNew弹出窗体可点击
		this.setFocusable(true);
		// The animation style applies the next time the window is shown, which is why it is set
		// during construction. The background is black at alpha 0xb0, about 69% opaque.
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SharePopupWindowNew弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// Because rl shares the listener with the icons, that listener has to check the view id.
		// Otherwise, a tap on the container would be handled like a share action.
		rl.setOnClickListener(itemsOnClick);
		iv_sina.setOnClickListener(itemsOnClick);
		iv_qzone.setOnClickListener(itemsOnClick);
		iv_wxhy.setOnClickListener(itemsOnClick);
		iv_pyquan.setOnClickListener(itemsOnClick);
		iv_share_sms.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		iv_qqhy.setOnClickListener(itemsOnClick);
		iv_copylink.setOnClickListener(itemsOnClick);
	}

}
