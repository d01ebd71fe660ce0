/*
 * Lets listeners of this package be added to the widget WheelView. Each add method wraps the
 * listener in the widget's own listener type and registers it through the superclass overload. The
 * wrapper casts the wheel back to this class before forwarding each event.
 */
package com.solvivo.agent.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The agent program's WheelView under ui.wheel: com.solvivo.agent.widget.wheel.WheelView, telling
 * the listeners of this package.
 */
public class WheelView extends com.solvivo.agent.widget.wheel.WheelView {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		// This call resolves to the superclass overload because its argument is the widget
		// listener type, so it does not recurse into this method.
		addChangingListener(new com.solvivo.agent.widget.wheel.OnWheelChangedListener() {
			public void onChanged(com.solvivo.agent.widget.wheel.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged((WheelView) wheel, oldValue, newValue);
			}
		});
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		addScrollingListener(new com.solvivo.agent.widget.wheel.OnWheelScrollListener() {
			public void onScrollingStarted(com.solvivo.agent.widget.wheel.WheelView wheel) {
				listener.onScrollingStarted((WheelView) wheel);
			}

			public void onScrollingFinished(com.solvivo.agent.widget.wheel.WheelView wheel) {
				listener.onScrollingFinished((WheelView) wheel);
			}
		});
	}
}
