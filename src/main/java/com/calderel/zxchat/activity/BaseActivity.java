/*
 * Subclasses call setView once their content is built; it creates the header, fills the
 * tv_header_* fields and baseLayout, and only after that do setTitle, setLeft and the right-button
 * setters change the bar. Header clicks come back through onClick and go to two hooks: the left
 * one closes the screen unless overridden, the right one does nothing. The bar colour is read from
 * ChatManager's chat configs each time setView runs.
 */
package com.calderel.zxchat.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.comment.manage.ChatManager;

/**
 * Base of the chat module's screens, in whichever program hosts the module: a title bar (left
 * button, title, right button, in the host's title bar colour) over the screen's own layout.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	protected Context mContext = this;
	protected TextView tv_header_left;
	protected TextView tv_header_title;
	protected TextView tv_header_right1;
	/** the title bar's left and right buttons */
	protected BaseLayout baseLayout;

	public static class BaseLayout {
		public View ll_header_left;
		public View ll_header_right;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Shows the layout under the title bar. */
	protected void setView(int layoutId) {
		// Inflated with no parent, so the layout root's own size attributes are dropped;
		// setView(View) then gives it full width and the height the header leaves.
		setView(LayoutInflater.from(this).inflate(layoutId, null));
	}

	protected void setView(View content) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout header = new LinearLayout(this);
		header.setGravity(Gravity.CENTER_VERTICAL);
		// A configured colour of 0 counts as unset and falls back to the fixed dark grey.
		int color = ChatManager.getInstance().getChatConfigs().getTitleBarBackgroundColor();
		header.setBackgroundColor(color != 0 ? color : Color.parseColor("#3A3F4A"));
		int pad = Tools.dip2px(this, 12);
		tv_header_left = headerText("返回", pad);
		tv_header_title = headerText("", pad);
		tv_header_title.setGravity(Gravity.CENTER);
		tv_header_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_header_right1 = headerText("", pad);
		tv_header_right1.setVisibility(View.GONE);
		header.addView(tv_header_left);
		// Width 0 with weight 1 lets the title take all the space the two buttons leave.
		header.addView(tv_header_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		header.addView(tv_header_right1);
		baseLayout = new BaseLayout();
		baseLayout.ll_header_left = tv_header_left;
		baseLayout.ll_header_right = tv_header_right1;
		tv_header_left.setOnClickListener(this);
		tv_header_right1.setOnClickListener(this);
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(this, 48)));
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Calling setView again builds new header views, so any title or button text set before is
		// lost.
		setContentView(root);
	}

	private TextView headerText(String text, int pad) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(pad, 0, pad, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		return tv;
	}

	/**
	 * A String argument picks this overload; before setView there is no header, so the activity's
	 * own title is set instead.
	 */
	protected void setTitle(String title) {
		if (tv_header_title != null)
			tv_header_title.setText(title);
		else
			super.setTitle(title);
	}

	/** The left button's text ("" shows the plain back button). */
	protected void setLeft(String text) {
		if (tv_header_left != null)
			tv_header_left.setText(text == null || text.length() == 0 ? "返回" : text);
	}

	protected void setRight1(String text) {
		if (tv_header_right1 != null) {
			tv_header_right1.setText(text);
			// Null or empty text hides the button, giving its space back to the title.
			tv_header_right1.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	protected void setRight1Drawable(int resid) {
		if (tv_header_right1 != null) {
			// The icon goes right of the text and shows the button even with no text; a later
			// setRight1("") hides it again.
			tv_header_right1.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
			tv_header_right1.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_header_left)
			handleHeaderEventLeft();
		else if (v == tv_header_right1)
			handleHeaderEventRight1(v);
	}

	protected void handleHeaderEventLeft() {
		finish();
	}

	/**
	 * Empty hook; subclasses that show a right button override it.
	 */
	protected void handleHeaderEventRight1(View view) {
	}

}
