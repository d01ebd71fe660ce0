/*
 * Shows a full-width bottom sheet inflated from xfb_detail_share, with four share icons and a
 * cancel button that all report to one click listener supplied by the caller. The constructor
 * builds and configures the popup completely, so it is ready to show once constructed.
 * setCopyLinkVisibility can hide or show the copy-link row afterwards.
 */
package solrinor.app.xfb.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvivo.R;

/**
 * “分享到朋友圈”、“微信好友”、“短信”、“复制链接” 的分享弹出层
 * 
 */
public class SharePopupWindow extends PopupWindow {
	/**
	 * Holds the inflated root so that setCopyLinkVisibility can find the copy-link row after
	 * construction.
	 */
	View detail_share;
	ImageView iv_wxhy, iv_pyquan, iv_share_sms, iv_copylink;
	Button btn_cancel;

	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		detail_share = inflater.inflate(R.layout.xfb_detail_share, null);// 布局
		iv_wxhy = (ImageView) detail_share.findViewById(R.id.iv_wxhy);
		iv_pyquan = (ImageView) detail_share.findViewById(R.id.iv_pyquan);
		iv_share_sms = (ImageView) detail_share.findViewById(R.id.iv_share_sms);
		iv_copylink = (ImageView) detail_share.findViewById(R.id.iv_copylink);
		btn_cancel = (Button) detail_share.findViewById(R.id.btn_cancel);
		// 设置弹出窗体的View
		this.setContentView(detail_share);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Cancel shares the same listener as the four share icons. The handler must tell them
		// apart by the clicked view's id and must dismiss the popup itself, since nothing here
		// dismisses it on a tap.
		iv_wxhy.setOnClickListener(itemsOnClick);
		iv_pyquan.setOnClickListener(itemsOnClick);
		iv_share_sms.setOnClickListener(itemsOnClick);
		iv_copylink.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
	}

	/**
	 * 是否显示“复制链接”的部分
	 */
	public void setCopyLinkVisibility(int visibility) {
		// The row is looked up on each call. Passing View.GONE also removes its space from the
		// sheet, while INVISIBLE keeps the gap.
		LinearLayout ll_copylink = (LinearLayout) detail_share.findViewById(R.id.ll_copylink);
		ll_copylink.setVisibility(visibility);
	}
}
