/*
 * Wraps a plain PopupWindow showing a drop-down menu with two buttons, and dims the hosting
 * activity while it is open. Calls must come in order: the constructor inflates the menu and wires
 * clicks, create builds the popup, and only then may showAtLocation or cancel be used, since
 * mPopupWindow is null until create runs. Button taps close the menu and then forward to the
 * HeaderOnclick callback if one was set.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvivo.R;

public class QianKePopWindow implements View.OnClickListener {

	private PopupWindow mPopupWindow;
	private View qianke_more;
	private Context context;
	private LinearLayout ll_qianke_root;
	private LinearLayout ll_robquan_record;
	private LinearLayout ll_robbed_visitor;

	private HeaderOnclick headerOnclick;
	private Button btn_robbed_visitor;
	private Button btn_robquan_record;

	public QianKePopWindow(Context context) {
		this.context = context;
		qianke_more = LayoutInflater.from(context).inflate(R.layout.layout_qianke_more, null);
		intViews();
	}

	protected void intViews() {
		ll_qianke_root = (LinearLayout) qianke_more.findViewById(R.id.ll_qianke_root);
		ll_qianke_root.setOnClickListener(this);
		btn_robbed_visitor = (Button)qianke_more.findViewById(R.id.btn_robbed_visitor);
		btn_robquan_record = (Button)qianke_more.findViewById(R.id.btn_robquan_record);
		btn_robquan_record.setOnClickListener(this);
		btn_robbed_visitor.setOnClickListener(this);
	}

	public PopupWindow create() {
		mPopupWindow = new PopupWindow(context);
		mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// The literal is octal zero, so the ARGB colour is fully transparent; the drawable still
		// gives the popup a non-null background.
		ColorDrawable dw = new ColorDrawable(00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setContentView(qianke_more);

		// Restores full window opacity however the popup closes, undoing the 0.5 dim applied in
		// showAtLocation.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		return mPopupWindow;
	}

	/**
	 * 取消PopupWindow
	 */
	public void cancel() {
		mPopupWindow.dismiss();
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param parent
	 */
	public void showAtLocation(View parent) {
		// Dims the activity first, then anchors the menu below parent with showAsDropDown rather
		// than at a fixed location.
		setBackgroundAlpha(0.5f);
		mPopupWindow.showAsDropDown(parent);
	}

	public void setHeaderOnclick(HeaderOnclick headerOnclick) {
		this.headerOnclick = headerOnclick;
	}

	public interface HeaderOnclick {
		public void goRobbedVisitor();

		public void goRobbedTickets();
	}

	@Override
	public void onClick(View v) {
		// Every click dismisses the menu before dispatching, so a root tap just closes it and a
		// button tap closes it and then calls the matching callback.
		cancel();
		switch (v.getId()) {
		case R.id.ll_qianke_root:
			cancel();
			break;
		case R.id.btn_robbed_visitor:
			if (headerOnclick != null) {
				headerOnclick.goRobbedVisitor();
			}
			break;
		case R.id.btn_robquan_record:
			if (headerOnclick != null) {
				headerOnclick.goRobbedTickets();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Changes the alpha of the whole activity window, 0.5 to dim and 1 for normal; with a context
	 * that is not an Activity it does nothing, so no dimming happens.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
}
