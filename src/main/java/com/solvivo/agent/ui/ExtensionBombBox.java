/*
 * Drop-down menu in a PopupWindow that offers five actions and forwards each tap to a
 * HeaderBombBoxOnclick listener. The constructor inflates the menu and wires every option plus
 * both root containers to onClick. create() builds the popup and must run before showAtLocation or
 * cancel, which both use it. While the menu shows, the host Activity's window is dimmed to half
 * alpha, and the dismiss listener set in create() restores full alpha.
 */
package com.solvivo.agent.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.solvivo.R;

public class ExtensionBombBox implements android.view.View.OnClickListener  {
	private Context context;
	private View rootLayout;
	private PopupWindow mPopupWindow;

	private HeaderBombBoxOnclick headerBombBoxOnclick;

	//选项
	private LinearLayout ll_root;
	private RelativeLayout rl_root;
	/**预约带看*/
	private LinearLayout ll_appointment;
	/**预约竞价（次日带看）*/
	private LinearLayout ll_appointmentBid;
	/**今日新增竞价*/
	private RelativeLayout ll_bidding_today;
	/**展示真实房源*/
	private LinearLayout ll_show_real_estate;
	/**竞价记录*/
	private LinearLayout ll_bidding_record;
	/**
	 * Each method matches one menu option, and the popup is already dismissed when any of them is
	 * called.
	 */
	public interface HeaderBombBoxOnclick {
		public void goAppointment();
		public void goBiddingToday();
		public void goShowRealEstate();
		public void goBiddingRecord();
		public void goAppointmentBid();
	}

	/**
	 * Inflated with no parent, so the root's layout attributes only take effect once the popup
	 * hosts it as content.
	 */
	public ExtensionBombBox(Context context) {
		this.context = context;
		rootLayout = LayoutInflater.from(context).inflate(
				R.layout.layout_extension_bomb_box, null);
		intViews();
	}

	private void intViews() {
		ll_root = (LinearLayout) rootLayout.findViewById(R.id.ll_root);
		rl_root = (RelativeLayout) rootLayout.findViewById(R.id.rl_root);
		ll_appointment = (LinearLayout) rootLayout.findViewById(R.id.ll_appointment);
		ll_bidding_today = (RelativeLayout) rootLayout.findViewById(R.id.ll_bidding_today);
		ll_show_real_estate = (LinearLayout) rootLayout.findViewById(R.id.ll_show_real_estate);
		ll_bidding_record = (LinearLayout) rootLayout.findViewById(R.id.ll_bidding_record);
		ll_appointmentBid = (LinearLayout) rootLayout.findViewById(R.id.ll_appointmentBid);

		// Taps on the two root containers, outside the options, only close the menu.
		ll_root.setOnClickListener(this);
		rl_root.setOnClickListener(this);

		ll_appointmentBid.setOnClickListener(this);
		ll_appointment.setOnClickListener(this);
		ll_bidding_today.setOnClickListener(this);
		ll_show_real_estate.setOnClickListener(this);
		ll_bidding_record.setOnClickListener(this);

	}

	public PopupWindow create() {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key input such as the back key while shown.
		mPopupWindow.setFocusable(true);
		// A fully transparent background leaves only the inflated layout visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setContentView(rootLayout);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		return mPopupWindow;
	}

	public void cancel() {
		mPopupWindow.dismiss();

	}

	public void showAtLocation(View parent) {
		// The dim is undone in the dismiss listener, so every path that closes the popup restores
		// the window.
		setBackgroundAlpha(0.5f);
		mPopupWindow.showAsDropDown(parent);
	}

	public void setHeaderBombBoxOnclick(HeaderBombBoxOnclick headerBombBoxOnclick){
		this.headerBombBoxOnclick = headerBombBoxOnclick;
	}

	@Override
	public void onClick(View v) {
		// Every tap closes the menu before dispatching; with no listener set, an option acts like
		// a plain close.
		cancel();
		switch (v.getId()) {
			case R.id.ll_root:
				cancel();
				break;
			case R.id.rl_root:
				cancel();
				break;
			case R.id.ll_appointmentBid:   //预约竞价（次日带看）
				if(headerBombBoxOnclick != null){
					headerBombBoxOnclick.goAppointmentBid();
				}
				break;
			case R.id.ll_appointment:  // 预约带看
				if(headerBombBoxOnclick != null){
					headerBombBoxOnclick.goAppointment();
				}
				break;
			case R.id.ll_bidding_today:   //今日新增
				if(headerBombBoxOnclick != null){
					headerBombBoxOnclick.goBiddingToday();
				}
				break;
			case R.id.ll_show_real_estate:  //展示真实房源
				if(headerBombBoxOnclick != null){
					headerBombBoxOnclick.goShowRealEstate();
				}
				break;
			case R.id.ll_bidding_record:   //竞价记录
				if(headerBombBoxOnclick != null){
					headerBombBoxOnclick.goBiddingRecord();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void setBackgroundAlpha (float bgAlpha) {
		// Only an Activity context owns a window to change, so any other context leaves the screen
		// untouched.
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			lp.alpha = bgAlpha; //0.0-1.0
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
}
