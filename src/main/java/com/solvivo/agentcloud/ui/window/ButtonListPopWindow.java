package com.solvivo.agentcloud.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A menu that rises from the bottom of the screen: an optional hint, a column of buttons (each
 * with the view id the screen's click listener switches on) and a cancel button that closes it.
 * A tap on the dimmed area above closes it too.
 */
public class ButtonListPopWindow extends PopupWindow {
	protected final LinearLayout mPanel;
	private final Context mContext;

	public ButtonListPopWindow(Context context) {
		super(context);
		mContext = context;
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// The root fills the screen and keeps the panel at its bottom; the space above shows the
		// dim background.
		root.setGravity(Gravity.BOTTOM);
		mPanel = new LinearLayout(context);
		mPanel.setOrientation(LinearLayout.VERTICAL);
		mPanel.setBackgroundColor(Color.WHITE);
		root.addView(mPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only a release above the panel closes the menu; every touch on the root is
				// consumed, so none reaches the screen behind.
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < mPanel.getTop()) {
					dismiss();
				}
				return true;
			}
		});
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so that the back key reaches the popup and closes it.
		setFocusable(true);
		// Alpha 0xb0 (176 of 255) dims the screen behind the panel.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private TextView row(String text, float sizeSp, int color) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		// 14 dp of padding on every side of each row.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		mPanel.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	/** A grey hint line; nothing for an empty text. */
	protected void addHint(String text) {
		if (!TextUtils.isEmpty(text)) {
			row(text, 13, Color.GRAY);
		}
	}

	/** A button with the id, handed to the listener; nothing for an empty text. */
	protected TextView addButton(int id, String text, View.OnClickListener listener) {
		// Returns null when the button is left out, so callers must allow for a missing button.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		TextView tv = row(text, 16, Color.BLACK);
		tv.setId(id);
		tv.setOnClickListener(listener);
		return tv;
	}

	/** The cancel button (closes the menu). */
	protected void addCancel(String text) {
		TextView tv = row(TextUtils.isEmpty(text) ? "取消" : text, 16, Color.BLACK);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Shows the menu at the bottom of the activity. */
	public void showAtBottom(Activity activity) {
		// The decor view only supplies the window to show in; the panel's place comes from the
		// full-screen root.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
