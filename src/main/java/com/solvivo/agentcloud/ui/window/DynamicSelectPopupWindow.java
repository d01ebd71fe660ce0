/*
 * Shows a full-width filter panel of three check boxes whose state is mirrored in a boolean array
 * shared with the caller. The constructor copies the array into rb_newhouse, rb_secondhouse and
 * rb_jiaju in that order. Confirming writes the boxes back into the same array and then calls
 * CallBackForSelect.selectSure, so the caller reads the result from its own array. Cancel, or a
 * tap on the root layout, closes the panel without writing anything back.
 */
package com.solvivo.agentcloud.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvivo.R;

/**
 * 动态界面过滤
 */
public class DynamicSelectPopupWindow extends PopupWindow implements View.OnClickListener {

	public View view;

	private LinearLayout llRoot;

	private Button btn_cancel;
	private Button btn_sure;

	private CheckBox rb_newhouse;
	private CheckBox rb_secondhouse;
	private CheckBox rb_jiaju;

	/**
	 * Owned by the caller and must hold exactly three flags, because the constructor indexes the
	 * check boxes by its length and confirming writes indices 0 to 2.
	 */
	private boolean[] checked;

	private CallBackForSelect callBackForSelect;

	public DynamicSelectPopupWindow(Context context, CallBackForSelect callBack, boolean[] checked) {
		view = LayoutInflater.from(context).inflate(R.layout.pop_dynamicselct, null);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		this.rb_newhouse = (CheckBox) view.findViewById(R.id.rb_newhouse);
		this.rb_secondhouse = (CheckBox) view.findViewById(R.id.rb_secondhouse);
		this.rb_jiaju = (CheckBox) view.findViewById(R.id.rb_jiaju);
		CheckBox[] radioButtons = {rb_newhouse, rb_secondhouse,rb_jiaju};
		this.checked = checked;
		this.callBackForSelect = callBack;
		for (int i = 0; i < checked.length; i++) {
			radioButtons[i].setChecked(checked[i]);
		}
		setContentView(view);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		llRoot = (LinearLayout) view.findViewById(R.id.ll_dynamicselect_pop);
		llRoot.setOnClickListener(this);
	}

	@Override
	public void showAsDropDown(View anchor) {
		// 适配 android 7.0
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//如果 API level 是大于等于 24(Android 7.0) 则执行该方法
			// On API 24 and above the height becomes the screen height minus the anchor's bottom
			// edge on screen, so the panel runs from just below the anchor to the bottom of the
			// screen. For example, a 1920 px screen with the anchor's bottom at 300 gives a height
			// of 1620.
			Rect rect = new Rect();
			anchor.getGlobalVisibleRect(rect);
			int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
			setHeight(h);
		}
		super.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
			case R.id.ll_dynamicselect_pop:
				dismiss();
				break;
			case R.id.btn_sure:
				dismiss();
				checked[0] = rb_newhouse.isChecked();
				checked[1] = rb_secondhouse.isChecked();
				checked[2] = rb_jiaju.isChecked() ? true : false;
				callBackForSelect.selectSure();
				break;
		}
	}

	public interface CallBackForSelect {
		void selectSure();
	}
}
