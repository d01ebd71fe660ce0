package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.view.View;

import com.solvivo.R;

/** Two choices (ids btn_take_video, btn_pick_video) and cancel, from the bottom of the screen. */
public class BottomPopWindow extends ButtonListPopWindow {
	public BottomPopWindow(Activity context, View.OnClickListener itemsOnClick, String take, String pick, String cancel) {
		super(context);
		addButton(R.id.btn_take_video, take, itemsOnClick);
		addButton(R.id.btn_pick_video, pick, itemsOnClick);
		// A null or empty text leaves that button out; cancel then falls back to "取消".
		addCancel(cancel);
	}
}
