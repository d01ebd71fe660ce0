/*
 * Keeps both thumbs as fractions from 0 to 1 of the absolute range. It converts them to values of
 * the bar's number type for the getters, and to x positions for drawing and touch. A touch down
 * picks the nearer thumb, and moves drag that thumb. Up or cancel reports the selected range to
 * the listener once.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that picks a range between an absolute minimum and maximum (the customer's price
 * range); the listener is told of the chosen range when a thumb is let go.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMinValue, absoluteMaxValue;
	private final double absoluteMin, absoluteMax;
	/**
	 * Invariant: 0 <= normalizedMin <= normalizedMax <= 1; the two setters and the move handling
	 * each keep it.
	 */
	private double normalizedMin = 0d, normalizedMax = 1d;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private final float lineHeight;
	private int pressedThumb; // 0 none, 1 min, 2 max
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		absoluteMin = absoluteMinValue.doubleValue();
		absoluteMax = absoluteMaxValue.doubleValue();
		float density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 3 * density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public T getSelectedMinValue() {
		return toValue(normalizedMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normalizedMax);
	}

	public void setSelectedMinValue(T value) {
		normalizedMin = Math.max(0d, Math.min(toNormalized(value), normalizedMax));
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.min(1d, Math.max(toNormalized(value), normalizedMin));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		// Example: an Integer range of 0 to 1000 turns 0.25 into 250.0, rounded to Integer 250.
		// Long is rounded the same way, Float is narrowed, and any other type becomes a Double.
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
		return (T) n;
	}

	private double toNormalized(T value) {
		// A range of zero width maps every value to 0 instead of dividing by zero.
		if (absoluteMax == absoluteMin) {
			return 0d;
		}
		return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
	}

	private float toScreenX(double normalized) {
		// Thumb centres run from thumbRadius to the width minus thumbRadius, so a thumb at either
		// end is still drawn whole; e.g. width 300 and radius 24 put 0.5 at x 150.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double toNormalizedX(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// The inverse of toScreenX, clamped to 0..1 so a drag past either end pins the thumb
		// there; before layout, when the track has no width, it gives 0.
		return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit from the parent, the bar asks for 200 px; its height is two thumb
		// radii plus the vertical padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
				? MeasureSpec.getSize(widthMeasureSpec) : 200;
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(new RectF(thumbRadius, cy - lineHeight / 2, getWidth() - thumbRadius, cy + lineHeight / 2), paint);
		paint.setColor(0xff228ce2);
		canvas.drawRect(new RectF(toScreenX(normalizedMin), cy - lineHeight / 2, toScreenX(normalizedMax),
				cy + lineHeight / 2), paint);
		drawThumb(canvas, toScreenX(normalizedMin), cy);
		drawThumb(canvas, toScreenX(normalizedMax), cy);
	}

	private void drawThumb(Canvas canvas, float x, float cy) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff228ce2);
		canvas.drawCircle(x, cy, thumbRadius - 1, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float x = event.getX();
			float dMin = Math.abs(x - toScreenX(normalizedMin));
			float dMax = Math.abs(x - toScreenX(normalizedMax));
			// A touch more than two radii from both thumbs is refused, so no drag starts and the
			// event can go elsewhere.
			if (Math.min(dMin, dMax) > thumbRadius * 2) {
				return false;
			}
			// where the thumbs lie on each other, the side of the touch picks the one to move
			pressedThumb = dMin < dMax || (dMin == dMax && x < toScreenX(normalizedMin)) ? 1 : 2;
			if (getParent() != null) {
				// Keeps a parent such as a scroll view from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb == 1) {
				// Each thumb stops at the other one, so dragging the min thumb past the max thumb
				// leaves both at the same place.
				normalizedMin = Math.min(toNormalizedX(event.getX()), normalizedMax);
			} else if (pressedThumb == 2) {
				normalizedMax = Math.max(toNormalizedX(event.getX()), normalizedMin);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a touch that pressed a thumb reports, so each drag sends one range report.
			if (pressedThumb != 0) {
				pressedThumb = 0;
				setPressed(false);
				invalidate();
				if (listener != null) {
					listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
