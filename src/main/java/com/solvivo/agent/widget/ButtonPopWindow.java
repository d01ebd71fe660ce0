/*
 * Shows a full-width popup with up to ten stacked buttons that the caller labels. The constructor
 * inflates one of two layouts, shows the description text when it is given, reveals one button per
 * label (bottom-aligned), gives every button the same click handler and sizes the window by label
 * count. A touch listener on the root view dismisses the popup when the user releases above the
 * list, and setVis lets callers hide or show any view inside the popup afterwards.
 */
package com.solvivo.agent.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.StringUtils;

public class ButtonPopWindow extends PopupWindow {

	private ScrollView sv_popwin;
	private LinearLayout ll_popwin;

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
	/**
	 * Root of the inflated layout; the constructor, the touch listener and setVis all look up
	 * views through it.
	 */
	private View mView;

	/**
	 * type selects the layout and must be 0 or 1, because any other value leaves mView null and
	 * the following findViewById throws NullPointerException. height is used only when more than
	 * six labels are passed.
	 */
	public ButtonPopWindow(Activity context, int type, int height,
			View.OnClickListener itemsOnClick, String content, String... flag) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (type == 0)
			mView = inflater.inflate(R.layout.button_popwindow_layout, null);
		else if (1 == type) {
			mView = inflater.inflate(R.layout.button_popwindow_white_layout,
					null);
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
		// With null or empty content the description keeps whatever visibility the layout gives
		// it.
		if (!StringUtils.isNullOrEmpty(content)) {
			tv_descrip.setVisibility(View.VISIBLE);
			tv_descrip.setText(content);
		}
		btn_9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 动态设置数据
		switch (flag.length) {
		// Cases fall through down to case 1, so the labels fill the bottom buttons in order. For
		// example, three labels enter at case 3 and set btn_7=flag[0], btn_8=flag[1] and
		// btn_9=flag[2]. Zero labels or more than ten match no case and change no button.
		case 10:
			btn_0.setVisibility(View.VISIBLE);
			btn_0.setText(flag[flag.length - 10]);
		case 9:
			btn_1.setVisibility(View.VISIBLE);
			btn_1.setText(flag[flag.length - 9]);
		case 8:
			btn_2.setVisibility(View.VISIBLE);
			btn_2.setText(flag[flag.length - 8]);
		case 7:
			btn_3.setVisibility(View.VISIBLE);
			btn_3.setText(flag[flag.length - 7]);
		case 6:
			btn_4.setVisibility(View.VISIBLE);
			btn_4.setText(flag[flag.length - 6]);
		case 5:
			btn_5.setVisibility(View.VISIBLE);
			btn_5.setText(flag[flag.length - 5]);
		case 4:
			btn_6.setVisibility(View.VISIBLE);
			btn_6.setText(flag[flag.length - 4]);
		case 3:
			btn_7.setVisibility(View.VISIBLE);
			btn_7.setText(flag[flag.length - 3]);
		case 2:
			btn_8.setVisibility(View.VISIBLE);
			btn_8.setText(flag[flag.length - 2]);
		case 1:
			btn_9.setVisibility(View.VISIBLE);
			btn_9.setText(flag[flag.length - 1]);
			break;
		}
		// All ten buttons share one handler, so itemsOnClick must tell them apart by view id.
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

		this.setContentView(mView);
		this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		// Seven or more labels use the caller's fixed height so that the ScrollView can scroll;
		// six or fewer let the window wrap its content.
		if (flag.length > 6) {
			this.setHeight(height);
		} else {
			this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		this.setFocusable(true);
		this.setAnimationStyle(2);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);
		// mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mView.setOnTouchListener(new View.OnTouchListener() {

			// A release counts as outside only when its y is above sv_popwin's top edge; returning
			// true consumes every touch on mView, whether or not it dismisses.
			public boolean onTouch(View v, MotionEvent event) {
				ScrollView scollView = (ScrollView) mView
						.findViewById(R.id.sv_popwin);
				int height = scollView.getTop();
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

	/**
	 * The one-argument form always hides the view (flag 0).
	 */
	public void setVis(int id) {
		setVis(id, 0);
	}
	/**
	 * 设置view的visibility
	 * @param id 控件id
	 * @param flag 0:gone;1:visible;
	 */
	public void setVis(int id, int flag){
		// Any flag other than 0 or 1 leaves the view unchanged, and id must belong to a view
		// inside mView, or findViewById returns null and the call throws.
		if (flag == 0)
			mView.findViewById(id).setVisibility(View.GONE);
		else if (1 == flag)
			mView.findViewById(id).setVisibility(View.VISIBLE);
	}
}
