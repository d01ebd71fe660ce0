/*
 * Builds a screen's root view in code. It inflates a header bar, pins it to the top and places the
 * caller's body layout below it. The public fields hold the header's parts, looked up once in the
 * constructor. The setters then change their text, pictures and visibility at any time after
 * construction.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;

/**
 * Root layout of the agentcloud screens: the header bar (R.layout.header_bar, or
 * R.layout.header_bar_cloud in the cloud style) on top and the screen's body below it.
 */
public class BaseLayout extends RelativeLayout {
	public View header_bar;
	public LinearLayout ll_header_left;
	public LinearLayout ll_header_right;
	public LinearLayout ll_header_right_middle;
	public TextView tv_header_left;
	public TextView tv_header_middle;
	public TextView tv_header_right;
	public ImageView iv_header_right;
	public ImageView iv_header_right_middle;
	public ImageView im_mRight;
	public ImageView im_mRight2;

	/**
	 * Uses the plain header layout, since isCloudStyle is passed as false.
	 */
	public BaseLayout(Context context, int bodyLayoutId) {
		this(context, bodyLayoutId, false);
	}

	public BaseLayout(Context context, int bodyLayoutId, boolean isCloudStyle) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The parent is passed so that the header's root attributes are read, but attachToRoot is
		// false. The view is added at the end of the constructor with its own params, top-aligned
		// and full width.
		header_bar = inflater.inflate(isCloudStyle ? R.layout.header_bar_cloud : R.layout.header_bar, this, false);
		// The header needs this id because the body's BELOW rule refers to it. Without the id, the
		// body would be laid out from the top and cover the header.
		header_bar.setId(R.id.header_bar);
		// Each lookup runs once. If the header layout has no view with one of these ids,
		// findViewById returns null, and the setter that uses that field fails when it is called.
		ll_header_left = (LinearLayout) header_bar.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) header_bar.findViewById(R.id.ll_header_right);
		ll_header_right_middle = (LinearLayout) header_bar.findViewById(R.id.ll_header_right_middle);
		tv_header_left = (TextView) header_bar.findViewById(R.id.tv_header_left);
		tv_header_middle = (TextView) header_bar.findViewById(R.id.tv_header_middle);
		tv_header_right = (TextView) header_bar.findViewById(R.id.tv_header_right);
		iv_header_right = (ImageView) header_bar.findViewById(R.id.iv_header_right);
		iv_header_right_middle = (ImageView) header_bar.findViewById(R.id.iv_header_right_middle);
		im_mRight = (ImageView) header_bar.findViewById(R.id.im_mRight);
		im_mRight2 = (ImageView) header_bar.findViewById(R.id.im_mRight2);
		LayoutParams lh = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lh.addRule(ALIGN_PARENT_TOP);
		addView(header_bar, lh);

		// The body is inflated after the header and given MATCH_PARENT params with a BELOW rule.
		// It fills whatever height remains under the header bar.
		View body = inflater.inflate(bodyLayoutId, this, false);
		LayoutParams lb = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lb.addRule(BELOW, R.id.header_bar);
		addView(body, lb);
	}

	public void setTitle(String title) {
		tv_header_middle.setText(title);
	}

	/** Text of the left (back) button. */
	public void setLeft(String text) {
		tv_header_left.setText(text);
	}

	/** The left (back) button: its text and the picture before it (0: none). */
	public void setLeft(String text, int resid) {
		tv_header_left.setText(text);
		// The picture goes in the start slot to the left of the text. A resid of 0 clears that
		// slot, so calling this with 0 also removes a picture set earlier.
		tv_header_left.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}

	/** Right button as text; an empty text hides it. */
	public void setRight1(String text) {
		// Both null and "" hide the whole right container, not just the text. The text view is
		// left as it was, so showing it again needs another call to this method or to
		// setRight1Drawable.
		if (text == null || text.length() == 0) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			ll_header_right.setVisibility(View.VISIBLE);
			tv_header_right.setVisibility(View.VISIBLE);
			iv_header_right.setVisibility(View.GONE);
			tv_header_right.setText(text);
		}
	}

	/** Right button as picture. */
	public void setRight1Drawable(int resid) {
		// Text and picture share one container, so this call and setRight1 undo each other.
		// Whichever runs last decides what the right button shows.
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setVisibility(View.GONE);
		iv_header_right.setVisibility(View.VISIBLE);
		iv_header_right.setImageResource(resid);
	}

	/** Second (middle) right button as picture. */
	public void setRightMiddleDrawable(int resid) {
		// Only ever makes the middle button visible. Nothing in this class hides it again.
		ll_header_right_middle.setVisibility(View.VISIBLE);
		iv_header_right_middle.setImageResource(resid);
	}

	/** The two right picture buttons im_mRight and im_mRight2. */
	public void setmRight(int resid, int resid2) {
		// Shows both buttons together. There is no way here to show just one of them or to hide
		// them.
		im_mRight.setVisibility(View.VISIBLE);
		im_mRight.setImageResource(resid);
		im_mRight2.setVisibility(View.VISIBLE);
		im_mRight2.setImageResource(resid2);
	}
}
