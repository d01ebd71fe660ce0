/*
 * Bottom-sheet chooser for capturing or picking media, with a take button, a pick button, a third
 * pick option, a hint line and a cancel button. The int mode first decides which rows are visible
 * and may replace the take label and hint text; then the optional strings override button labels,
 * so caller labels win over mode text. The three action buttons report to the caller's listener,
 * cancel dismisses, and a release above the content panel also dismisses.
 */
package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class MiddlePopWindow extends PopupWindow {

	private View mMenuView;

	private TextView btn_take_photo;

	private TextView btn_pick_photo;

	private TextView btn_pick_sss;

	private TextView btn_cancel;

	private TextView tv_choose;
	
	private View divider_pick_sss;
	
	private View divider_pick_video;
	
	private View divider_take_photo;
	
	private View divider_choose;

	public MiddlePopWindow(Activity context, int shipin,
			View.OnClickListener itemsOnClick, String... flag) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.cshouse_input_middle_popnew, null);
		btn_take_photo = (TextView) mMenuView
				.findViewById(R.id.btn_cs_take_photo);
		divider_take_photo = (View) mMenuView
				.findViewById(R.id.divider1_take_photo);
		btn_pick_photo = (TextView) mMenuView
				.findViewById(R.id.btn_cs_pick_video);
		divider_pick_video = (View) mMenuView
				.findViewById(R.id.divider1_pick_video);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cs_cancel);
		btn_pick_sss = (TextView) mMenuView.findViewById(R.id.btn_cs_pick_sss);
		divider_pick_sss = (View) mMenuView.findViewById(R.id.divider1_picksss);
		tv_choose = (TextView) mMenuView.findViewById(R.id.tv_choose);
		divider_choose = (View) mMenuView.findViewById(R.id.divider1_choose);
		// shipin 决定显示哪些选项及其文字
		if(shipin == 0){
			// Mode 0 hides nothing; it only relabels the take button and sets the hint text.
			btn_take_photo.setText("录取视频");
			tv_choose.setText("横向视频（比例4：3）可获得更好的展示效果");
		}else if(shipin == 1){
			// Mode 1 hides the hint and the third option with their dividers, leaving take, pick
			// and cancel.
			tv_choose.setVisibility(View.GONE);
			divider_choose.setVisibility(View.GONE);
			btn_pick_sss.setVisibility(View.GONE);
			divider_pick_sss.setVisibility(View.GONE);
		}else if(shipin == 2){
			btn_pick_sss.setVisibility(View.GONE);
			divider_pick_sss.setVisibility(View.GONE);
		}else if(shipin == 101){
			// Mode 101 forces the third option and its divider visible whatever the layout
			// declares; any mode not listed here leaves the layout as inflated.
			btn_pick_sss.setVisibility(View.VISIBLE);
			divider_pick_sss.setVisibility(View.VISIBLE);
		}else if(shipin==100){
			// Mode 100 is mode 2 plus the hint text; mode 3 below adds the take-button relabel as
			// well.
			btn_pick_sss.setVisibility(View.GONE);
			divider_pick_sss.setVisibility(View.GONE);
			tv_choose.setText("横向视频（比例4：3）可获得更好的展示效果");
		}else if(shipin==3){
			btn_pick_sss.setVisibility(View.GONE);
			divider_pick_sss.setVisibility(View.GONE);
			btn_take_photo.setText("录取视频");
			tv_choose.setText("横向视频（比例4：3）可获得更好的展示效果");
		}else if (shipin==4) {
			// Mode 4 leaves only the take button and cancel on screen.
			btn_pick_sss.setVisibility(View.GONE);
			divider_pick_sss.setVisibility(View.GONE);
			btn_pick_photo.setVisibility(View.GONE);
			divider_pick_video.setVisibility(View.GONE);
			tv_choose.setVisibility(View.GONE);
			divider_choose.setVisibility(View.GONE);
		}
		// 按传入文字的个数依次覆盖按钮文字
		switch (flag.length) {
		// Cases fall through with no break, so a count of n sets the first n labels: with two
		// strings, flag[1] goes to the pick button and flag[0] to the take button. Zero strings,
		// or more than four, change nothing.
		case 4:
			btn_cancel.setText(flag[3]);
		case 3:
			btn_pick_sss.setText(flag[2]);
		case 2:
			btn_pick_photo.setText(flag[1]);
		case 1:
			btn_take_photo.setText(flag[0]);
		default:
			break;
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Only these three buttons go to the caller; the listener has to dismiss if the sheet
		// should close after a choice.
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_pick_sss.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(2);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出内容上方的空白处时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Dismisses on ACTION_UP when y lies above pop_layout's top, as in the other bottom
			// sheets, and consumes all touches so the UP is delivered here.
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
