/*
 * Lets the user pixelate parts of a bitmap by drawing strokes over it with a finger. setresbitmap
 * takes the bitmap and builds CoverLayer, a fully pixelated copy made of flat cells. onLayout then
 * fits the bitmap into the view and records the scale and the target rect. Touches are mapped into
 * bitmap coordinates and stored as paths. Each move rebuilds MosaicLayer, which is CoverLayer
 * masked to the stroked area. onDraw paints BaseLayer, then MosaicLayer, into the same rect, and
 * save writes the composite at full bitmap resolution.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Mosaicview extends ViewGroup {

	/**
	 * Edge of one mosaic cell in pixels, converted from 5dp.
	 */
	private int gridwidth;
	private int bitmapwidth;
	private int bitmapheight;
    /**
     * Rect in view coordinates where the bitmap is drawn; only valid after onLayout has run with a
     * bitmap set.
     */
    private Rect imagerect;

	private int paincolor;
	private int pathwidth;

	private Paint paint;
	private Context context;

	/**
	 * The stroke in progress, or null between strokes; touchpaths keeps every stroke since the
	 * last reset, in bitmap coordinates.
	 */
	private Path Mosaicpath;
	private List<Path> touchpaths;

	private float currentx;
	private float currenty;
	private float circleR;
	/**
	 * BaseLayer is the caller's bitmap; CoverLayer is the same size with every cell filled flat;
	 * MosaicLayer is CoverLayer cut down to the stroked area.
	 */
	private Bitmap CoverLayer;
	private Bitmap BaseLayer;
	private Bitmap MosaicLayer;

	private int padwidth;
	/**
	 * View pixels per bitmap pixel, so dividing a view offset by it gives a bitmap coordinate.
	 */
	private float ratio;
	private boolean drawcircle = false;
	private Handler handler;

	public Mosaicview(Context context) {
		super(context);
		this.context = context;
		// A view created in code gets 6dp padding around the image; the XML constructor uses none.
		setwidthandcolor(5, 0xff2a5caa, 6);
		initimage();
	}

	public Mosaicview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setwidthandcolor(5, 0xff2a5caa, 0);
		initimage();
	}

	private void initimage() {
		imagerect = new Rect();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(pathwidth);
		paint.setColor(paincolor);
		touchpaths = new ArrayList<Path>();
		// ViewGroup skips onDraw unless this flag is cleared, so the layers would never be
		// painted.
		setWillNotDraw(false);

	}

	private void setwidthandcolor(int dpgridwidth, int color, int pad) {
		paincolor = color;
		gridwidth = dptopx(dpgridwidth);
		padwidth = dptopx(pad);
	}

	private int dptopx(int num) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, metrics));
	}

	public void setresbitmap(Bitmap bitmap) {
		// The view takes ownership of the bitmap: the previous one is recycled here, and this one
		// is recycled by the next call or by reset.
		reset();
		bitmapwidth = bitmap.getWidth();
		bitmapheight = bitmap.getHeight();
		int pathwidthw = bitmapwidth / 30;
		int pathwidthh = bitmapheight / 30;
		// Stroke width is 1/30 of the larger side, e.g. a 900x600 bitmap gives max(30, 20) = 30
		// and a cursor ring radius of (30+10)/2 = 20.
		pathwidth = pathwidthh > pathwidthw ? pathwidthh : pathwidthw;
		circleR = (pathwidth + 10) / 2f;
		BaseLayer = bitmap;
		CoverLayer = getCoverLayer();
		// Needed so onLayout recomputes ratio and imagerect for the new size before touches are
		// mapped.
		requestLayout();
		this.invalidate();
	}

	private Bitmap getCoverLayer() {
		// Rounding up covers partial cells, e.g. width 100 with a 15px grid gives ceil(6.67) = 7
		// columns, the last one clipped to 90..100.
		int widthcount = (int) Math.ceil((float) bitmapwidth / gridwidth);
		int heightcount = (int) Math.ceil((float) bitmapheight / gridwidth);
		Bitmap bitmap = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
		Canvas covercanvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		for (int i = 0; i < widthcount; i++) {
			for (int j = 0; j < heightcount; j++) {
				int left = i * gridwidth, top = j * gridwidth;
				int right = left + gridwidth, bottom = top + gridwidth;
				right = right > bitmapwidth ? bitmapwidth : right;
				bottom = bottom > bitmapheight ? bitmapheight : bottom;
				Rect rect = new Rect(left, top, right, bottom);
				// Each cell takes the colour of its top-left pixel, which is always inside the
				// bitmap because left < bitmapwidth and top < bitmapheight.
				int color = BaseLayer.getPixel(left, top);
				paint.setColor(color);
				covercanvas.drawRect(rect, paint);
			}
		}
		covercanvas.save();
		return bitmap;
	}

	/**
	 * Frees all three layers, clears the strokes and zeroes the bitmap size fields.
	 */
	public boolean reset() {
		if (CoverLayer != null) {
			CoverLayer.recycle();
			CoverLayer = null;
		}
		if (BaseLayer != null) {
			BaseLayer.recycle();
			BaseLayer = null;
		}
		if (MosaicLayer != null) {
			MosaicLayer.recycle();
			MosaicLayer = null;
		}
		// With the sizes zeroed, the size checks in touch handling and onDraw skip everything
		// until a new bitmap is set.
		ratio = 0;
		bitmapwidth = 0;
		bitmapheight = 0;
		touchpaths.clear();
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (bitmapwidth > 0 && bitmapheight > 0) {
			int contentwidth = r - l, contentheight = b - t;
			// Example: a 1080x1200 view with no padding and a 900x600 bitmap gives ratios 1.2 and
			// 2.0. The smaller, 1.2, gives a 1080x720 image centred at top 240.
			int bmpwidth = contentwidth - padwidth * 2, bmpheight = contentheight - padwidth * 2;
			float widthratio = bmpwidth / (float) bitmapwidth;
			float heightratio = bmpheight / (float) bitmapheight;
			ratio = widthratio < heightratio ? widthratio : heightratio;
			int realwidth = (int) (bitmapwidth * ratio), realheight = (int) (bitmapheight * ratio);
			int left = (contentwidth - realwidth) / 2;
			int top = (contentheight - realheight) / 2;
			int right = left + realwidth;
			int bottom = top + realheight;
			imagerect.set(left, top, right, bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		doMosaicEvent(action, x, y);
		// Consuming every event keeps the MOVE and UP events coming after DOWN.
		return true;
	}

	private void doMosaicEvent(int action, int x, int y) {
		// Lifting the finger always ends the stroke; other touches outside the fitted image rect
		// are ignored, so a stroke that leaves the image stops growing until it comes back inside.
		if (action == MotionEvent.ACTION_UP) {
			drawcircle = false;
			Mosaicpath = null;
			this.invalidate();
		}
		if (bitmapheight > 0 && bitmapwidth > 0 && x >= imagerect.left && y >= imagerect.top && x <= imagerect.right && y <= imagerect.bottom) {
			Log.e("ratio", ratio + "");
			currentx = x;
			currenty = y;
			// Example: x = 540, imagerect.left = 0 and ratio 1.2 map to bitmap column 450.
			int mosaicX = (int) ((x - imagerect.left) / ratio);
			int mosaicY = (int) ((y - imagerect.top) / ratio);
			if (action == MotionEvent.ACTION_DOWN) {
				drawcircle = true;
				Mosaicpath = new Path();
				Mosaicpath.moveTo(mosaicX, mosaicY);
				touchpaths.add(Mosaicpath);
			} else if (action == MotionEvent.ACTION_MOVE) {
				drawcircle = true;
				// A stroke whose DOWN fell outside the image has no path, so its moves draw
				// nothing until a new DOWN lands inside.
				if (Mosaicpath != null) {
					Mosaicpath.lineTo(mosaicX, mosaicY);
					updataMosaicEvent();
					this.invalidate();
				}
			} else if (action == MotionEvent.ACTION_UP) {
				drawcircle = false;
				Mosaicpath = null;
			}
		}
	}

	/**
	 * Redraws every stored stroke into a fresh mask and a fresh MosaicLayer on each move, so the
	 * cost grows with bitmap size and stroke count.
	 */
	private void updataMosaicEvent() {
		long time = System.currentTimeMillis();
		if (MosaicLayer != null) {
			MosaicLayer.recycle();
		}
		MosaicLayer = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
		Bitmap touchlayerbtm = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
		Paint newpaint = new Paint();
		newpaint.setAntiAlias(true);
		newpaint.setStyle(Paint.Style.STROKE);
		newpaint.setStrokeWidth(pathwidth);
		// Only the alpha of this opaque white mask matters for the DST_IN step below.
		newpaint.setColor(0xffffffff);
		newpaint.setPathEffect(new CornerPathEffect(10));
		newpaint.setStrokeCap(Paint.Cap.ROUND);// 形状
		newpaint.setStrokeJoin(Paint.Join.ROUND);// 连接处
		Canvas newcanvas = new Canvas(touchlayerbtm);
		for (Path mosaicpath : touchpaths) {
			newcanvas.drawPath(mosaicpath, newpaint);
		}
		// The same canvas is retargeted to MosaicLayer, which first receives a full copy of
		// CoverLayer.
		newcanvas.setBitmap(MosaicLayer);
		newcanvas.drawARGB(0, 0, 0, 0);
		newcanvas.drawBitmap(CoverLayer, 0, 0, null);
		newpaint.reset();
		newpaint.setAntiAlias(true);
		// DST_IN keeps destination pixels only where the mask has alpha, so the pixelation
		// survives only under the strokes.
		newpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		newcanvas.drawBitmap(touchlayerbtm, 0, 0, newpaint);
		newpaint.setXfermode(null);
		newcanvas.save();
		touchlayerbtm.recycle();
		Log.e("updataMosaicEvent", System.currentTimeMillis() - time + "");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmapwidth > 0 && bitmapheight > 0) {
			if (BaseLayer != null) {
				// Both layers have the bitmap's size and are scaled into the same rect, so they
				// stay aligned.
				canvas.drawBitmap(BaseLayer, null, imagerect, paint);
			}
			if (MosaicLayer != null) {
				canvas.drawBitmap(MosaicLayer, null, imagerect, paint);
			}
			if (drawcircle) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(5);
				paint.setColor(0xffffffff);
				// The ring is drawn in view coordinates at the last accepted touch, not in bitmap
				// coordinates.
				canvas.drawCircle(currentx, currenty, circleR, paint);
			}
		}
	}

	/**
	 * Returns null when no bitmap is set or nothing has been painted, "failed" if writing throws,
	 * and otherwise the given path with a JPEG at quality 100.
	 */
	public String save(String path) {
		String imgPath = null;
		if (BaseLayer != null && MosaicLayer != null) {
			Bitmap bitmap = Bitmap.createBitmap(bitmapwidth, bitmapheight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(BaseLayer, 0, 0, null);
			canvas.drawBitmap(MosaicLayer, 0, 0, null);
			canvas.save();
			imgPath = path;
			try {
				FileOutputStream fos = new FileOutputStream(imgPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("tag", "failed to write image content");
				imgPath = "failed";
			}
		}
		return imgPath;
	}
}
