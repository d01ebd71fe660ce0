/*
 * Keeps the chosen range as two fractions of the bar, so drawing, touch handling and the typed
 * getters all convert through one scale. valueOf and normalized map between fractions and the
 * caller's number type. toScreen and toNormalized map between fractions and pixels, inside a
 * margin of one thumb radius at each end. On ACTION_DOWN a touch picks the nearer thumb, and each
 * ACTION_MOVE moves that thumb without letting it pass the other one. The listener hears the range
 * on every move and again on release or cancel.
 */
package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range between absoluteMin and absoluteMax (Integer, Long,
 * Float or Double); the listener is told of the chosen minimum and maximum when a thumb moves.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Kept in the caller's type so valueOf can return the same Number subclass; all arithmetic
	 * uses the double copies below.
	 */
	private final T absoluteMinValue;
	private final T absoluteMaxValue;
	private final double absoluteMin;
	private final double absoluteMax;
	/** The chosen range as fractions 0..1 of the bar. */
	private double normalizedMin = 0d;
	private double normalizedMax = 1d;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private int pressedThumb = 0; // 0 none, 1 min, 2 max
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and converted to pixels: with density 2 the thumb radius is 24 px
		// and the track is 6 px thick.
		thumbRadius = 12 * density;
		lineHeight = 3 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public T getSelectedMinValue() {
		return valueOf(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return valueOf(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to [0, normalizedMax] so the min thumb never passes the max thumb, and a value
		// below absoluteMin lands at 0. The view is only redrawn here; the listener is not told.
		normalizedMin = Math.max(0d, Math.min(normalizedMax, normalized(value)));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1d, Math.max(normalizedMin, normalized(value)));
		invalidate();
	}

	private double normalized(T value) {
		// A bar whose two ends are equal would divide by zero, so every value maps to the start of
		// the bar.
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
	}

	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		// Example: with ends 0 and 100, fraction 0.255 gives 25.5, which the Integer branch rounds
		// to 26 while Float and Double keep 25.5.
		double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
		Number n;
		if (absoluteMinValue instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			n = Float.valueOf((float) v);
		} else {
			n = Double.valueOf(v);
		}
		// The branch follows the runtime class of absoluteMinValue; any type other than Integer,
		// Long or Float receives a Double.
		return (T) n;
	}

	private float toScreen(double normalized) {
		// The usable track starts and ends one thumb radius in from the edges so a thumb at 0 or 1
		// is drawn whole. On a 200 px view with radius 24, fraction 0.5 maps to 24 + 0.5 * 152 =
		// 100.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Before layout, or when the view is narrower than two thumbs, there is no track to map
		// onto, so every x maps to 0.
		if (width <= 0) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar asks for 200 px; the height is one thumb diameter plus
		// vertical padding, whatever the height spec allows.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		// Draw order matters, since later shapes cover earlier ones: the gray full track, then the
		// chosen part on top, then white filled thumbs, then their gray outlines.
		canvas.drawRect(new RectF(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2), paint);
		paint.setColor(0xFF3CA0FF);
		canvas.drawRect(new RectF(toScreen(normalizedMin), cy - lineHeight / 2, toScreen(normalizedMax), cy + lineHeight / 2), paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toScreen(normalizedMin), cy, thumbRadius, paint);
		canvas.drawCircle(toScreen(normalizedMax), cy, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(toScreen(normalizedMin), cy, thumbRadius, paint);
		canvas.drawCircle(toScreen(normalizedMax), cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dMin = Math.abs(x - toScreen(normalizedMin));
			float dMax = Math.abs(x - toScreen(normalizedMax));
			// The nearer thumb wins if it is within two radii of the touch. When both thumbs sit
			// at the same spot the distances tie, and the min thumb is taken only if it is away
			// from the start, so thumbs stacked at 0 can still be pulled apart by dragging max to
			// the right. A touch more than two radii from both thumbs grabs nothing and returns
			// false, so the rest of the gesture is not delivered here.
			pressedThumb = (dMin < dMax || (dMin == dMax && normalizedMin > 0d)) && dMin <= 2 * thumbRadius ? 1 : (dMax <= 2 * thumbRadius ? 2 : 0);
			if (pressedThumb == 0) {
				return false;
			}
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag once a thumb is held.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == 1) {
				// Each thumb is clamped against the other, so min stays at or below max after
				// every move.
				normalizedMin = Math.min(toNormalized(x), normalizedMax);
			} else if (pressedThumb == 2) {
				normalizedMax = Math.max(toNormalized(x), normalizedMin);
			}
			invalidate();
			if (listener != null && pressedThumb != 0) {
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release and cancel both drop the thumb and report the final range, even when no
			// thumb was held.
			pressedThumb = 0;
			setPressed(false);
			invalidate();
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
