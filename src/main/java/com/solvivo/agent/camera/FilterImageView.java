/*
 * Darkens the image while the view is pressed and clears the tint otherwise; this is checked again
 * on every drawable state change.
 */
package com.solvivo.agent.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown darker while pressed.
 */
public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		super(context);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			// Black at alpha 80 of 255, drawn only over the image's own pixels (SRC_ATOP), so
			// transparent parts stay transparent.
			setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
