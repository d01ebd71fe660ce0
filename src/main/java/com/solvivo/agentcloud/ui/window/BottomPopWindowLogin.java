package com.solvivo.agentcloud.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

/**
 * Two choices from the bottom of the screen, reported as list positions to the listener: 0 the
 * first text (e.g. 相册), 1 the second (e.g. 拍照); cancel closes it.
 */
public class BottomPopWindowLogin extends ButtonListPopWindow {
	public BottomPopWindowLogin(Context context, final AdapterView.OnItemClickListener listener, String first, String second) {
		super(context);
		String[] texts = { first, second };
		for (int i = 0; i < texts.length; i++) {
			final int position = i;
			addButton(View.NO_ID, texts[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets no parent (null); position and id are both the choice, 0
					// for the first and 1 for the second.
					listener.onItemClick(null, v, position, position);
				}
			});
		}
		addCancel(null);
	}
}
