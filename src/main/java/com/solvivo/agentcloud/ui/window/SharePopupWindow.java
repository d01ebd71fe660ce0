/*
 * Builds a share menu popup: the constructor inflates the detail_share layout, finds its icon and
 * label views, adjusts them according to flag, sizes and styles the popup window, and routes taps
 * on the icons and the cancel button to one listener supplied by the caller. The caller shows and
 * dismisses the window. All click handling lives in that listener, which can tell items apart only
 * by view id.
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
import android.widget.TextView;

import com.solvivo.R;

public class SharePopupWindow extends PopupWindow {
	/**
	 * Root of the inflated layout; every findViewById below searches inside it, so it has to be
	 * inflated before any lookup.
	 */
	View detail_share;
	ImageView iv_sina, iv_txwb, iv_qzone, iv_wxhy, iv_pyquan, iv_share_sms,
			iv_qqhy, iv_copylink;
	TextView tv_email;
	ImageView iv_email;
	TextView tv_sina, tv_txwb, tv_qzone, tv_wxhy, tv_pyquan,
			tv_share_sms, tv_qqhy, tv_copylink;
	private LinearLayout ll_qqhy, ll_copylink;
	Button btn_cancel;

	/**
	 * flag 1 shows the copy-link row and relabels four slots, flag 0 hides that row, and any other
	 * value leaves the layout as inflated. The context must be an Activity because the inflater
	 * service is taken from it.
	 */
	public SharePopupWindow(Activity context, int flag,
			android.view.View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root's own layout_width and layout_height are not
		// applied; the setWidth and setHeight calls below decide the popup's size.
		detail_share = inflater.inflate(R.layout.detail_share, null);
		iv_sina = (ImageView) detail_share.findViewById(R.id.iv_sina);
		iv_txwb = (ImageView) detail_share.findViewById(R.id.iv_txwb);
		iv_qzone = (ImageView) detail_share.findViewById(R.id.iv_qzone);
		iv_wxhy = (ImageView) detail_share.findViewById(R.id.iv_wxhy);
		iv_pyquan = (ImageView) detail_share.findViewById(R.id.iv_pyquan);
		iv_share_sms = (ImageView) detail_share.findViewById(R.id.iv_share_sms);
		iv_qqhy = (ImageView) detail_share.findViewById(R.id.iv_qqhy);
		iv_copylink = (ImageView) detail_share.findViewById(R.id.iv_copylink);

		tv_sina = (TextView) detail_share.findViewById(R.id.tv_sina);
		tv_txwb = (TextView) detail_share.findViewById(R.id.tv_txwb);
		tv_qzone = (TextView) detail_share.findViewById(R.id.tv_qzone);
		tv_wxhy = (TextView) detail_share.findViewById(R.id.tv_wxhy);
		tv_pyquan = (TextView) detail_share.findViewById(R.id.tv_pyquan);
		tv_share_sms = (TextView) detail_share.findViewById(R.id.tv_share_sms);
		tv_qqhy = (TextView) detail_share.findViewById(R.id.tv_qqhy);
		tv_copylink = (TextView) detail_share.findViewById(R.id.tv_copylink);

		ll_qqhy = (LinearLayout) detail_share
				.findViewById(R.id.ll_qqhy);
		ll_copylink = (LinearLayout) detail_share
				.findViewById(R.id.ll_copylink);
		// Only the label text and the icon drawable change; the view ids stay the same. With flag
		// 1, a tap on the first slot still reports R.id.iv_sina while it shows the first new
		// label, so the listener has to map ids according to the flag it was built with.
		if (1 == flag) {
			ll_copylink.setVisibility(View.VISIBLE);
			
			tv_sina.setText("微信好友");
			tv_qzone.setText("朋友圈");
			tv_wxhy.setText("QQ空间");
			tv_pyquan.setText("新浪微博");
			iv_sina.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_wxhaoyou));
			iv_qzone.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_wxq));
			iv_wxhy.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_qzone));
			iv_pyquan.setImageDrawable(context.getResources().getDrawable(
					R.drawable.btn_sina));
		}else if(flag == 0){
			// INVISIBLE rather than GONE, so the copy-link row still takes up its space in the
			// layout even though nothing in it is drawn.
			ll_copylink.setVisibility(View.INVISIBLE);
		}

		btn_cancel = (Button) detail_share.findViewById(R.id.btn_cancel);

		// 设置SharePopupWindow的View
		this.setContentView(detail_share);
		// 设置SharePopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置SharePopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SharePopupWindow弹出窗体可点击
		this.setFocusable(true);
		// setAnimationStyle only takes effect the next time the window is shown, so it is set
		// here, before any show call. The background colour below is black at alpha 0xb0, which is
		// 176 of 255, or about 69% opaque.
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SharePopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// One listener serves all eight icons and the cancel button. The text labels and the row
		// layouts get no listener, so tapping only a label does nothing.
		iv_sina.setOnClickListener(itemsOnClick);
		iv_txwb.setOnClickListener(itemsOnClick);
		iv_qzone.setOnClickListener(itemsOnClick);
		iv_wxhy.setOnClickListener(itemsOnClick);
		iv_pyquan.setOnClickListener(itemsOnClick);
		iv_share_sms.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		iv_qqhy.setOnClickListener(itemsOnClick);
		iv_copylink.setOnClickListener(itemsOnClick);
	}

}
