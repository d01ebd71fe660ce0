package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.view.View;

import com.solvivo.R;

/**
 * The "add pictures" menu: take a photo (id btn_cs_take_photo), pick from the album
 * (btn_cs_pick_video), with kind 3 also from the random shots (btn_cs_pick_sss), with kind 201 also
 * the estate's online floor plans (btn_net_hx_images); the last label is the cancel button. message
 * and type name the picture group the menu was opened for; the screen keeps them itself.
 */
public class AddImagesPopWindow extends ButtonListPopWindow {
	private static final int[] IDS = { R.id.btn_cs_take_photo, R.id.btn_cs_pick_video, R.id.btn_cs_pick_sss, R.id.btn_net_hx_images };

	public AddImagesPopWindow(Activity context, int kind, View.OnClickListener itemsOnClick, int message, int type,
			String... labels) {
		super(context);
		// Kind 201 gives four choices, kind 3 three, any other kind two.
		int choices = kind == 201 ? 4 : (kind == 3 ? 3 : 2);
		// The last label is kept for cancel, so fewer labels give fewer buttons; with no labels,
		// cancel reads "取消".
		for (int i = 0; i < choices && i < labels.length - 1; i++) {
			addButton(IDS[i], labels[i], itemsOnClick);
		}
		addCancel(labels.length > 0 ? labels[labels.length - 1] : null);
	}
}
