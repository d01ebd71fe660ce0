/*
 * Draws a 270-degree orange arc that turns 10 degrees every 30 ms while running and visible. Each
 * onDraw schedules the next one, so the loop ends by itself once stopAnimation clears the flag or
 * the view is hidden. setVisibility(VISIBLE) restarts the loop.
 */
package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The loading page's spinner: an arc that turns while the view shows, until stopAnimation(). */
public class PageLoadingView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private boolean mRunning = true;
	private int mAngle;

	public PageLoadingView(Context context) {
		this(context, null);
	}

	public PageLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffff6600);
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	/** Turns the spinner. */
	public void startAnimation() {
		mRunning = true;
		// A stopped loop posts no more redraws, so this invalidate is what starts the onDraw chain
		// again.
		invalidate();
	}

	/** Stops the spinner. */
	public void stopAnimation() {
		mRunning = false;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			startAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 40 dp square, e.g. 80 px at density 2, which resolveSize lets the parent's spec
		// cap or override.
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mPaint.getStrokeWidth();
		// The stroke width is taken off so the arc's line, centred on the oval's edge, stays
		// inside the view.
		float size = Math.min(getWidth(), getHeight()) - stroke;
		float left = (getWidth() - size) / 2F;
		float top = (getHeight() - size) / 2F;
		mOval.set(left, top, left + size, top + size);
		canvas.drawArc(mOval, mAngle, 270, false, mPaint);
		if (mRunning && getVisibility() == VISIBLE) {
			mAngle = (mAngle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
