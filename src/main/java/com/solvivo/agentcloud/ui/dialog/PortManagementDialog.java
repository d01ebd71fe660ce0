/*
 * Shows a full-screen popup menu with a record entry and a transfer entry, forwarding taps on them
 * to a PortDialogonOnclick and closing when the surrounding area is tapped. The constructor
 * inflates the layout and routes every click to this class; create then builds the PopupWindow.
 * create must run before showAtLocation, isShowing or cancel, which all use the window it stores.
 */
package com.solvivo.agentcloud.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

public class PortManagementDialog implements View.OnClickListener {
	private View rootLayout;

	private Context context;

	private PortDialogonOnclick onClick;
	private PopupWindow mPopupWindow;
	private RelativeLayout rl_root_dialog;
	private LinearLayout ll_root_dialog;
	private TextView tv_popupwindo_record;
	private TextView tv_popupwindo_transfer;
	private ScaleAnimation inAnimation, outAnimation;

	public PortManagementDialog(Context context) {
		this.context = context;
		rootLayout = LayoutInflater.from(context).inflate(
				R.layout.port_managment_popupwindow, null);
		rl_root_dialog = (RelativeLayout) rootLayout
				.findViewById(R.id.rl_root_dialog);
		ll_root_dialog = (LinearLayout) rootLayout
				.findViewById(R.id.ll_root_dialog);

		tv_popupwindo_record = (TextView) rootLayout
				.findViewById(R.id.tv_popupwindo_record);
		tv_popupwindo_transfer = (TextView) rootLayout
				.findViewById(R.id.tv_popupwindo_transfer);

		rl_root_dialog.setOnClickListener(this);
		// ll_root_dialog matches no case in onClick, but being clickable it takes taps inside the
		// panel so they don't reach rl_root_dialog and close the popup.
		ll_root_dialog.setOnClickListener(this);
		tv_popupwindo_record.setOnClickListener(this);
		tv_popupwindo_transfer.setOnClickListener(this);

		initRotateAnimation();
	}

	/**
	 * Both animations scale around the view's top-right corner (pivot x 1.0, y 0.0 of its own
	 * size) over 300 ms, and fillAfter keeps the final scale after they end.
	 */
	private void initRotateAnimation() {
		inAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		inAnimation.setDuration(300);
		inAnimation.setFillAfter(true);

		outAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		outAnimation.setDuration(300);
		outAnimation.setFillAfter(true);
	}

	public PopupWindow create() {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		mPopupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);

		// Alpha 0 colour, so the window background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);

		mPopupWindow.setContentView(rootLayout);
		return mPopupWindow;
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void showAtLocation(View parent) {
		// Despite its name this places the popup below parent via showAsDropDown, then grows the
		// panel from its top-right corner.
		mPopupWindow.showAsDropDown(parent);
		ll_root_dialog.startAnimation(inAnimation);
	}

	/**
	 * 取消
	 */
	public void cancel() {
		mPopupWindow.dismiss();
	}

	public void setOnClick(PortDialogonOnclick onClick) {
		this.onClick = onClick;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_root_dialog:
			cancel();
			break;
		case R.id.tv_popupwindo_record:
			if (onClick != null) {
				onClick.dialogPortRecord(view);
			}
			break;
		case R.id.tv_popupwindo_transfer:
			if (onClick != null) {
				onClick.dialogPortTransfer(view);
			}
			break;
		}
	}

	public interface PortDialogonOnclick {
		void dialogPortRecord(View view);

		void dialogPortTransfer(View view);
	}
}
