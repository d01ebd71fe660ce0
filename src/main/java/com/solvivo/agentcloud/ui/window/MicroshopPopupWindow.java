/*
 * Shows a bottom sheet with sale and rent import entries and a cancel row over a translucent
 * backdrop. The constructor inflates the layout, sends the two import entries to the caller's
 * listener, dismisses itself on cancel, and installs a touch handler on the root so that lifting a
 * finger above the inner content panel closes the popup.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class MicroshopPopupWindow extends PopupWindow {

	private View mMenuView;

	private LinearLayout microshop_import_sale,microshop_import_rent;

	private TextView microshop_pop_cancel;

	public MicroshopPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.microshop_popup_item, null);
		microshop_import_sale = (LinearLayout) mMenuView
				.findViewById(R.id.microshop_import_sale);
		microshop_import_rent = (LinearLayout) mMenuView
				.findViewById(R.id.microshop_import_rent);
		microshop_pop_cancel = (TextView) mMenuView
				.findViewById(R.id.microshop_pop_cancel);

		microshop_pop_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The popup does not dismiss itself after an import choice; closing it is up to the
		// listener.
		microshop_import_sale.setOnClickListener(itemsOnClick);
		microshop_import_rent.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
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
		// 点击弹出内容上方的空白处时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the release point with the top edge of pop_layout on each touch: with the
			// panel top at 400 px, a release at y = 150 dismisses and one at y = 500 does not.
			// Returning true consumes every touch on the root, including DOWN, which is needed for
			// the later UP to arrive here.
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
