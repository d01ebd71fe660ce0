package solrinor.app.xft.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view the picture browsers zoom and pan: the picture is fitted into the view (the base matrix), and
 * the user's zoom and pan stand in a second matrix; getScale() is that zoom (1: fitted). isOriginal tells
 * whether the full-size picture was loaded, isScaleabled whether the zoom buttons may zoom it.
 */
public class ImageViewTouchBase extends ImageView {
	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	/** The matrix the picture is drawn with (base and user's). */
	public final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	/** The bitmap shown. */
	public final BitmapDisplayed mBitmapDisplayed = new BitmapDisplayed();
	protected Handler mHandler = new Handler();

	/** The largest zoom. */
	public float mMaxZoom = 3F;
	/**
	 * Each press zooms by this factor: 1, 1.25, 1.5625, and so on up to mMaxZoom.
	 */
	private static final float SCALE_RATE = 1.25F;

	/** Whether a picture is shown (until then the gallery does not scroll it). */
	public boolean flag;
	private boolean mOriginal;
	private boolean mScaleabled;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Holds the bitmap the view shows. */
	public static class BitmapDisplayed {
		private Bitmap bitmap;

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	public boolean isOriginal() {
		return mOriginal;
	}

	public void setOriginal(boolean original) {
		mOriginal = original;
	}

	public boolean isScaleabled() {
		return mScaleabled;
	}

	public void setScaleabled(boolean scaleabled) {
		mScaleabled = scaleabled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A new size refits the picture; the user's zoom and pan in mSuppMatrix are kept.
		if (changed && getDrawable() != null) {
			setBaseMatrix(mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Set before the early return; flag has no initializer, so even a value set while
		// ImageView's constructor runs is kept.
		flag = drawable != null;
		if (mBaseMatrix == null) {
			return; // called by ImageView's constructor, before this view's fields are set
		}
		mBitmapDisplayed.bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
		setBaseMatrix(mBaseMatrix);
		setImageMatrix(getImageViewMatrix());
	}

	/** Shows the bitmap fitted into the view; resetSupp drops the user's zoom; original: it is the full-size one. */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp, boolean original) {
		mOriginal = original;
		// Without resetSupp the new bitmap keeps the old zoom and pan.
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		setImageBitmap(bitmap);
	}

	/** The picture fitted (whole, centred) into the view. */
	private void setBaseMatrix(Matrix matrix) {
		matrix.reset();
		Drawable d = getDrawable();
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// Until the view is laid out, or for a drawable of no intrinsic size, the base stays the
		// identity; onLayout fits it later.
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float w = d.getIntrinsicWidth();
		float h = d.getIntrinsicHeight();
		// The smaller ratio fits the whole picture: 1000x500 in a 500x500 view scales by 0.5 to
		// 500x250, moved down 125 to centre it.
		float scale = Math.min(viewWidth / w, viewHeight / h);
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	protected Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// Base first, then the user's matrix, so zoom centres and pans are in view pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** The user's zoom (1: the picture fitted into the view). */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Zooms here are always uniform, so the X scale is the zoom.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		// Only the top is clamped here; zoomOut keeps the zoom at 1 or above.
		if (scale > mMaxZoom) {
			scale = mMaxZoom;
		}
		// The matrix is scaled by the ratio: from zoom 2 to 3 it is post-scaled by 1.5 about the
		// centre.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/** Zooms to the scale over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		// Linear in time: 1 to 3 over 300 ms adds 2/300 per ms; clamping currentMs makes the last
		// step land on the scale.
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}

	public void zoomIn() {
		zoomTo(Math.min(mMaxZoom, getScale() * SCALE_RATE), getWidth() / 2F, getHeight() / 2F);
	}

	public void zoomOut() {
		zoomTo(Math.max(1F, getScale() / SCALE_RATE), getWidth() / 2F, getHeight() / 2F);
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/** Keeps the picture on the view: centred where it is smaller than the view, edge to edge where larger. */
	protected void center(boolean horizontal, boolean vertical) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		int viewHeight = getHeight();
		int viewWidth = getWidth();
		if (vertical) {
			if (rect.height() < viewHeight) {
				// Centres a short picture: view 800 high, picture 400 high at top 100 gives deltaY
				// 100.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}
}
