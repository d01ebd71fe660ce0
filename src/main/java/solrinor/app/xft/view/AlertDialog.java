/*
 * Builds its whole view in code: builder() makes a rounded white panel with a hidden title, a
 * hidden message and a row of two hidden buttons, and wraps it in a dialog; the setters only fill
 * and show these views, so builder() must run before any of them. show() makes sure at least one
 * button is visible before opening.
 */
package solrinor.app.xft.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The xft screens' confirm dialog: new AlertDialog(context).builder(), then a title, a message and up to two
 * buttons (each closes the dialog, then tells its listener), then show().
 */
public class AlertDialog {
	private final Context mContext;
	private Dialog mDialog;
	private TextView mTitle;
	private TextView mMsg;
	private LinearLayout mButtons;
	private TextView mNegative;
	private TextView mPositive;

	public AlertDialog(Context context) {
		mContext = context;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	public AlertDialog builder() {
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackgroundDrawable(bg);
		// At least four fifths of the screen width, 864 px on a 1080 px wide screen.
		root.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		mTitle = new TextView(mContext);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextSize(18);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setPadding(dp(16), dp(16), dp(16), 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle);

		mMsg = new TextView(mContext);
		mMsg.setGravity(Gravity.CENTER);
		mMsg.setTextSize(16);
		mMsg.setTextColor(Color.DKGRAY);
		mMsg.setPadding(dp(16), dp(16), dp(16), dp(16));
		mMsg.setVisibility(View.GONE);
		root.addView(mMsg);

		mButtons = new LinearLayout(mContext);
		mButtons.setOrientation(LinearLayout.HORIZONTAL);
		// Fixed 48 dp row; the negative button is added first, so it sits on the left and the
		// positive on the right.
		root.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		mNegative = addButton();
		mPositive = addButton();

		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(root);
		Window window = mDialog.getWindow();
		if (window != null) {
			// An empty drawable in place of the window's own background, so only the rounded panel
			// is drawn.
			window.setBackgroundDrawable(new GradientDrawable());
		}
		return this;
	}

	private TextView addButton() {
		TextView button = new TextView(mContext);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(16);
		button.setTextColor(0xff037bff);
		button.setVisibility(View.GONE);
		// Zero width with weight 1: two visible buttons take half the row each, while a gone one
		// takes no room and leaves the other the full width.
		mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	public AlertDialog setTitle(String title) {
		// An empty or null title hides the view again; setMsg treats the message the same way.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		mTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		mMsg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(mPositive, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(mNegative, text, listener);
		return this;
	}

	private void setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		// An empty label falls back to "确定".
		button.setText(TextUtils.isEmpty(text) ? "确定" : text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, and also when there is no
				// listener.
				mDialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void show() {
		// With neither button set, a positive "确定" button that only closes the dialog is added.
		if (mPositive.getVisibility() != View.VISIBLE && mNegative.getVisibility() != View.VISIBLE) {
			setButton(mPositive, null, null);
		}
		mDialog.show();
	}
}
