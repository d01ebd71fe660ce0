/*
 * Wraps each listener of this package's types in a listener of the parent wheel's types, so
 * callers register with this subclass and get this subclass passed back as the wheel. The wrapper
 * made for each listener is kept in a map keyed by that listener. That lets the remove methods
 * find the same wrapper the parent was given.
 */
package com.solvivo.agentcloud.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The picker wheel of com.solvivo.agent.widget.wheel under this package's name: the same view, telling this
 * package's listeners, so that one layout serves the screens of both programs.
 */
public class WheelView extends com.solvivo.agent.widget.wheel.WheelView {
	/**
	 * Keys are the caller's listeners and values are the wrappers handed to the parent; adding the
	 * same listener twice keeps only the newest wrapper here.
	 */
	private final Map<Object, Object> told = new HashMap<Object, Object>();
	private final Map<Object, Object> toldScroll = new HashMap<Object, Object>();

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
		com.solvivo.agent.widget.wheel.OnWheelChangedListener l = new com.solvivo.agent.widget.wheel.OnWheelChangedListener() {
			public void onChanged(com.solvivo.agent.widget.wheel.WheelView wheel, int oldValue, int newValue) {
				// The outer view is passed instead of the parent's wheel argument, so listeners
				// always see this class.
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		};
		told.put(listener, l);
		addChangingListener(l);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		// For a listener that was never added, the lookup gives null, and that null is passed on
		// to the parent's removeChangingListener.
		removeChangingListener((com.solvivo.agent.widget.wheel.OnWheelChangedListener) told.remove(listener));
	}

	public void addScrollingListener(final OnWheelScrollListener listener) {
		com.solvivo.agent.widget.wheel.OnWheelScrollListener l = new com.solvivo.agent.widget.wheel.OnWheelScrollListener() {
			public void onScrollingStarted(com.solvivo.agent.widget.wheel.WheelView wheel) {
				listener.onScrollingStarted(WheelView.this);
			}

			public void onScrollingFinished(com.solvivo.agent.widget.wheel.WheelView wheel) {
				listener.onScrollingFinished(WheelView.this);
			}
		};
		toldScroll.put(listener, l);
		addScrollingListener(l);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		removeScrollingListener((com.solvivo.agent.widget.wheel.OnWheelScrollListener) toldScroll.remove(listener));
	}
}
