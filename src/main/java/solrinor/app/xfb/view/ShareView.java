/*
 * Shows a full-width bottom sheet inflated from xfb_shop_recommend_share, with five share icons
 * (WeChat friends, friends circle, SMS, email, copy) and a cancel button. All six views report to
 * the single click listener given to the constructor. The constructor fully configures the popup,
 * and setCopyLinkVisibility can toggle the copy row afterwards.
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
 * “分享到朋友圈”、“微信好友”、“短信”、“邮件”、“复制链接” 的分享弹出层
 * 
 */
public class ShareView extends PopupWindow {
	/**
	 * Holds the inflated root so that the copy row can be found by id after construction.
	 */
	View detail_share;
	private ImageView iv_wechat_friends, iv_wechat_friends_circle, iv_sms,iv_email, iv_copy;
	private Button btn_cancel_share;

	public ShareView(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		detail_share = inflater.inflate(R.layout.xfb_shop_recommend_share, null);// 布局
		iv_wechat_friends = (ImageView) detail_share.findViewById(R.id.iv_wechat_friends);
		iv_wechat_friends_circle = (ImageView) detail_share.findViewById(R.id.iv_wechat_friends_circle);
		iv_sms = (ImageView) detail_share.findViewById(R.id.iv_sms);
		iv_email = (ImageView) detail_share.findViewById(R.id.iv_email);
		iv_copy = (ImageView) detail_share.findViewById(R.id.iv_copy);
		btn_cancel_share = (Button) detail_share.findViewById(R.id.btn_cancel_share);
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
		// Every view, including cancel, shares one listener, so the caller switches on the view
		// id. Dismissing the popup on a tap is left to that listener.
		iv_wechat_friends.setOnClickListener(itemsOnClick);
		iv_wechat_friends_circle.setOnClickListener(itemsOnClick);
		iv_sms.setOnClickListener(itemsOnClick);
		iv_email.setOnClickListener(itemsOnClick);
		iv_copy.setOnClickListener(itemsOnClick);
		btn_cancel_share.setOnClickListener(itemsOnClick);
	}

	/**
	 * 是否显示“复制链接”的部分
	 */
	public void setCopyLinkVisibility(int visibility) {
		// The row is looked up on each call. View.GONE collapses the row's space in the sheet,
		// while INVISIBLE keeps it.
		LinearLayout ll_copy = (LinearLayout) detail_share.findViewById(R.id.ll_copy);
		ll_copy.setVisibility(visibility);
	}
}
