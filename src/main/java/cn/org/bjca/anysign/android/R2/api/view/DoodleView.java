/*
 * Collects a handwritten signature: onTouchEvent turns each finger stroke into smoothed curves on
 * one shared Path and, through addPoint, appends every sample to the points list while growing
 * bounds around them. onDraw paints that Path on the white view, getSignatureBitmap redraws it
 * onto a cropped transparent bitmap, and getTrackData serialises the points. startTime is set by
 * the first event after construction or clear() and is the zero for every stored time, so clear()
 * resets it together with the path, points and bounds.
 */
package cn.org.bjca.anysign.android.R2.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.R2.api.config.ConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting area: each touch stroke is drawn as a path and kept as its points (x, y, time in
 * ms from the first touch, pressure), so the signature can be given as an image and as its track.
 */
public class DoodleView extends View {

	/** Set once a stroke has been drawn; cleared by clear(). */
	public boolean hasSignature = false;

	/**
	 * May be null; the constructor then uses the pen width in dip as pixels.
	 */
	private final ConfigManager config;
	private final int areaWidth;
	private final int areaHeight;
	private final boolean scrollable;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	/**
	 * Each entry is {x, y, ms since startTime, pressure, 1 if it opens a stroke else 0}, in touch
	 * order.
	 */
	private final List<float[]> points = new ArrayList<float[]>();
	/**
	 * Smallest rectangle holding every recorded point, not widened by the pen; empty after
	 * clear().
	 */
	private final RectF bounds = new RectF();
	private int strokeCount = 0;
	/**
	 * -1 means no touch has been seen yet; the next event of any action sets it.
	 */
	private long startTime = -1;
	/**
	 * Previous sample of the current stroke, used as the control point for the next curve segment.
	 */
	private float lastX;
	private float lastY;

	/**
	 * @param width, height size of the drawing area in pixels
	 * @param scrollable whether the area scrolls with the page (a mass input) rather than being
	 *            fixed
	 * @param strokeWidthDip pen width in dip
	 * @param antialias whether strokes are drawn smoothed
	 * @param pressureSensitive whether the pen width follows the touch pressure
	 */
	public DoodleView(Context context, ConfigManager config, int width, int height,
			boolean scrollable, int strokeWidthDip, boolean antialias, boolean pressureSensitive) {
		super(context);
		this.config = config;
		this.areaWidth = width;
		this.areaHeight = height;
		this.scrollable = scrollable;
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(antialias);
		// The pen is at least one pixel wide, so a width of 0 dip still draws.
		paint.setStrokeWidth(Math.max(1, config != null ? config.dipToPixel(strokeWidthDip) : strokeWidthDip));
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the requested area size unless the parent's spec forbids it: an exact
		// spec wins and an at-most spec caps it.
		setMeasuredDimension(resolveSize(areaWidth, widthMeasureSpec), resolveSize(areaHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (startTime < 0) {
			startTime = event.getEventTime();
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking the rest of this stroke as a scroll.
			if (scrollable && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			path.moveTo(x, y);
			strokeCount++;
			addPoint(x, y, event, true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event batches earlier samples; drawing and recording each one keeps fast
			// strokes from becoming straight chords.
			for (int i = 0; i < event.getHistorySize(); i++) {
				float hx = event.getHistoricalX(i);
				float hy = event.getHistoricalY(i);
				lineTo(hx, hy);
				addPoint(hx, hy, event.getHistoricalEventTime(i), event.getHistoricalPressure(i), false);
			}
			lineTo(x, y);
			addPoint(x, y, event, false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lineTo(x, y);
			addPoint(x, y, event, false);
			// Set only when a stroke ends, so getSignatureBitmap gives null until the first stroke
			// is lifted or cancelled.
			hasSignature = true;
			break;
		// Other actions, such as a second finger going down, are neither drawn nor recorded.
		default:
			return false;
		}
		invalidate();
		return true;
	}

	private void lineTo(float x, float y) {
		// Draws a curve from the previous midpoint to the midpoint of the last two samples, with
		// the last sample as control: last (0,0) and new (10,4) end this segment at (5,2), leaving
		// the path at the midpoint rather than at the sample.
		path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
		lastX = x;
		lastY = y;
	}

	private void addPoint(float x, float y, MotionEvent event, boolean strokeStart) {
		addPoint(x, y, event.getEventTime(), event.getPressure(), strokeStart);
	}

	private void addPoint(float x, float y, long time, float pressure, boolean strokeStart) {
		// A stroke start resets the control point so the first curve does not join the previous
		// stroke.
		if (strokeStart) {
			lastX = x;
			lastY = y;
		}
		points.add(new float[] { x, y, time - startTime, pressure, strokeStart ? 1 : 0 });
		// The first point seeds bounds, because union on an emptied RectF would stretch it to take
		// in the origin.
		if (points.size() == 1) {
			bounds.set(x, y, x, y);
		} else {
			bounds.union(x, y);
		}
	}

	/** Removes everything drawn. */
	public void clear() {
		path.reset();
		points.clear();
		bounds.setEmpty();
		strokeCount = 0;
		startTime = -1;
		hasSignature = false;
		invalidate();
	}

	public int getStrokeCount() {
		return strokeCount;
	}

	public int getPointCount() {
		return points.size();
	}

	/**
	 * The drawn strokes on a transparent bitmap. With crop null, the bitmap is cut to the drawn
	 * part plus the pen width on each side; else to crop. Null when nothing is drawn.
	 */
	public Bitmap getSignatureBitmap(RectF crop) {
		if (!hasSignature || points.isEmpty()) {
			return null;
		}
		// Copied so that inset changes neither bounds nor the caller's crop.
		RectF area = new RectF(crop != null ? crop : bounds);
		if (crop == null) {
			float pad = paint.getStrokeWidth();
			area.inset(-pad, -pad);
		}
		// Worked case: bounds (10,20)-(110,60) with a 4 px pen widen to (6,16)-(114,64), a 108 by
		// 48 bitmap; a size under 1 becomes 1 so createBitmap accepts it.
		int w = Math.max(1, (int) Math.ceil(area.width()));
		int h = Math.max(1, (int) Math.ceil(area.height()));
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts the view coordinates so the area's top left lands at the bitmap origin; strokes
		// outside a given crop are cut off.
		canvas.translate(-area.left, -area.top);
		canvas.drawPath(path, paint);
		return bitmap;
	}

	/**
	 * The track: for each point, x and y (pixels, from the area's top left), time in ms from the
	 * first touch, pressure and whether it starts a stroke, as big-endian int, int, int, float,
	 * byte.
	 */
	public byte[] getTrackData() {
		// Each point takes 17 bytes (4+4+4+4+1), so 3 points give 51; x and y are rounded and the
		// time is truncated, and no points give an empty array.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (float[] p : points) {
				out.writeInt(Math.round(p[0]));
				out.writeInt(Math.round(p[1]));
				out.writeInt((int) p[2]);
				out.writeFloat(p[3]);
				out.writeByte((int) p[4]);
			}
			out.flush();
		} catch (IOException e) {
			// not thrown by a byte array stream
		}
		return bytes.toByteArray();
	}

	public int getAreaWidth() {
		return areaWidth;
	}

	public int getAreaHeight() {
		return areaHeight;
	}

	/**
	 * In pixels, after the dip conversion and the one-pixel floor.
	 */
	public float getPenWidth() {
		return paint.getStrokeWidth();
	}
}
