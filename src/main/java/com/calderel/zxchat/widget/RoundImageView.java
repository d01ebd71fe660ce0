/*
 * Draws the image through a circular clip centred in the view with a radius of half the shorter
 * side, so a 100x60 view shows a circle of radius 30 at (50, 30), not an oval.
 */
package com.calderel.zxchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn in a circle (avatars).
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused on every draw, so it is cleared first; otherwise circles from earlier
		// sizes would pile up in the clip.
		clip.reset();
		float r = Math.min(getWidth(), getHeight()) / 2f;
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
