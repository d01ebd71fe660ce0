package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.view.View;

import com.solvivo.R;

/**
 * The picture/video menu of the random-shot screen: an optional play choice (id btn_bo_video,
 * left out when its text is empty), take (btn_take_video), pick (btn_pick_video), cancel, with
 * the hint on top.
 */
public class BottomPopWindow_SSP extends ButtonListPopWindow {
	public BottomPopWindow_SSP(Activity context, View.OnClickListener itemsOnClick, String play, String take, String pick,
			String cancel, String hint) {
		super(context);
		// Added first so the hint sits above the buttons; an empty play text leaves the play
		// choice out.
		addHint(hint);
		addButton(R.id.btn_bo_video, play, itemsOnClick);
		addButton(R.id.btn_take_video, take, itemsOnClick);
		addButton(R.id.btn_pick_video, pick, itemsOnClick);
		addCancel(cancel);
	}
}
