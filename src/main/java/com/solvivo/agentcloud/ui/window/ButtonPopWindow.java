/*
 * Builds a popup of up to ten text buttons and an optional description, inflated from one of two
 * layouts chosen by theme. The constructor does all the wiring: labels fill buttons from btn_9
 * upward, every button reports to the caller's listener, and the caller's height applies once
 * there are more than six labels. A release above the scroll area closes the popup, and setVis can
 * hide or show any view of the layout by id afterwards.
 */
package com.solvivo.agentcloud.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

public class ButtonPopWindow extends PopupWindow {

	private ScrollView sv_popwin;
	private LinearLayout ll_popwin;
	private View mView;
	private TextView tv_descrip;
	private Button btn_0;
	private Button btn_1;
	private Button btn_2;
	private Button btn_3;
	private Button btn_4;
	private Button btn_5;
	private Button btn_6;
	private Button btn_7;
	private Button btn_8;
	private Button btn_9;

	@SuppressLint("InflateParams")
	public ButtonPopWindow(Activity context, int theme, int Height, View.OnClickListener itemsOnClick, String descrip, String... str ) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (0 == theme) {
			mView = inflater.inflate(R.layout.button_popwindow_layout, null);
		} else if (1 == theme) {
			mView = inflater.inflate(R.layout.button_popwindow_white_layout, null);
		}
		sv_popwin = (ScrollView) mView.findViewById(R.id.sv_popwin);
		ll_popwin = (LinearLayout) mView.findViewById(R.id.ll_popwin);
		tv_descrip = (TextView) mView.findViewById(R.id.tv_descrip);
		btn_0 = (Button) mView.findViewById(R.id.btn_0);
		btn_1 = (Button) mView.findViewById(R.id.btn_1);
		btn_2 = (Button) mView.findViewById(R.id.btn_2);
		btn_3 = (Button) mView.findViewById(R.id.btn_3);
		btn_4 = (Button) mView.findViewById(R.id.btn_4);
		btn_5 = (Button) mView.findViewById(R.id.btn_5);
		btn_6 = (Button) mView.findViewById(R.id.btn_6);
		btn_7 = (Button) mView.findViewById(R.id.btn_7);
		btn_8 = (Button) mView.findViewById(R.id.btn_8);
		btn_9 = (Button) mView.findViewById(R.id.btn_9);
		// When descrip is null or empty the description view is not touched and keeps whatever
		// visibility the layout gives it.
		if (!StringUtils.isNullOrEmpty(descrip)) {
			tv_descrip.setVisibility(View.VISIBLE);
			tv_descrip.setText(descrip);
		}
			btn_9.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		// 按钮从底部往上依次显示
		switch (str.length) {
		// Cases fall through with no break, so entering at case n shows the last n buttons, and
		// the index str.length - k puts str[0] on the topmost shown button and the last label on
		// btn_9. Example with three labels: btn_7 gets str[0], btn_8 gets str[1] and btn_9 gets
		// str[2]. With no labels, or more than ten, no case matches.
		case 10:
			btn_0.setVisibility(View.VISIBLE);
			btn_0.setText(str[str.length - 10]);
		case 9:
			btn_1.setVisibility(View.VISIBLE);
			btn_1.setText(str[str.length - 9]);
		case 8:
			btn_2.setVisibility(View.VISIBLE);
			btn_2.setText(str[str.length - 8]);
		case 7:
			btn_3.setVisibility(View.VISIBLE);
			btn_3.setText(str[str.length - 7]);
		case 6:
			btn_4.setVisibility(View.VISIBLE);
			btn_4.setText(str[str.length - 6]);
		case 5:
			btn_5.setVisibility(View.VISIBLE);
			btn_5.setText(str[str.length - 5]);
		case 4:
			btn_6.setVisibility(View.VISIBLE);
			btn_6.setText(str[str.length - 4]);
		case 3:
			btn_7.setVisibility(View.VISIBLE);
			btn_7.setText(str[str.length - 3]);
		case 2:
			btn_8.setVisibility(View.VISIBLE);
			btn_8.setText(str[str.length - 2]);
		case 1:
			btn_9.setVisibility(View.VISIBLE);
			btn_9.setText(str[str.length - 1]);
		}

		// Hidden buttons get the listener too, so the handler must tell buttons apart by the
		// clicked view.
		btn_0.setOnClickListener(itemsOnClick);
		btn_1.setOnClickListener(itemsOnClick);
		btn_2.setOnClickListener(itemsOnClick);
		btn_3.setOnClickListener(itemsOnClick);
		btn_4.setOnClickListener(itemsOnClick);
		btn_5.setOnClickListener(itemsOnClick);
		btn_6.setOnClickListener(itemsOnClick);
		btn_7.setOnClickListener(itemsOnClick);
		btn_8.setOnClickListener(itemsOnClick);
		btn_9.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		if (str.length > 6) {
			// Seven or more labels use the fixed Height passed in, while six or fewer wrap their
			// content.
			this.setHeight(Height);
		} else {
			this.setHeight(LayoutParams.WRAP_CONTENT);
		}

		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(2);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
			// The root consumes every touch and acts only on ACTION_UP. A release whose y,
			// relative to mView, lies above the top of sv_popwin closes the popup. With that top
			// at 400 px, a release at y 250 dismisses and one at y 500 does nothing.
			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int height = mView.findViewById(R.id.sv_popwin).getTop();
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

	public void setVis(int id) {
		setVis(id, 0);
	}

	/**
	 * type 0 hides the view with GONE, 1 shows it, and any other value does nothing; the id must
	 * name a view inside mView.
	 */
	public void setVis(int id, int type) {
		if (0 == type) {
			mView.findViewById(id).setVisibility(View.GONE);
		} else if (1 == type) {
			mView.findViewById(id).setVisibility(View.VISIBLE);
		}
	}


}
