/*
 * Shows one chat picture through two matrices: a base matrix that fits and centres the bitmap in
 * the view, and a supplementary matrix that holds zoom and movement on top of it. Every new bitmap
 * and every layout refits the base and resets the supplementary, so zoom and movement are lost at
 * those moments. zoomTo and postTranslateDur change only the supplementary matrix, and display()
 * multiplies both into the matrix that is drawn.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.agent.chatManager.tools.Chat;

import java.io.File;

/**
 * One picture of the chat album: fitted into the view, zoomable (zoomTo) and movable
 * (postTranslateDur) by its flipper.
 */
public class MM_Album_ImageView extends ImageView {
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final Handler mHandler = new Handler();
	/**
	 * The bitmap size in its own pixels; it is 0 when there is no bitmap, which makes fit do
	 * nothing.
	 */
	private int mImageWidth;
	private int mImageHeight;

	public MM_Album_ImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public MM_Album_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/** Shows the chat's picture (its local file, else its address); the progress view shows until then. */
	public void setAlbumImage(Chat chat, final View progress) {
		// A local file takes priority and is decoded in full on the calling thread.
		if (chat.dataname != null && new File(chat.dataname).exists()) {
			setImageBitmap(BitmapFactory.decodeFile(chat.dataname));
			if (progress != null) {
				progress.setVisibility(View.GONE);
			}
			return;
		}
		// Only the text before the first ';' is loaded, so a message of 'a;b;c' gives 'a'.
		String url = chat.message == null ? null : chat.message.split(";", 2)[0];
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				setImageBitmap(loadedImage);
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mImageWidth = bm == null ? 0 : bm.getWidth();
		mImageHeight = bm == null ? 0 : bm.getHeight();
		fit();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fit();
	}

	/** The picture fitted into the view and centred, not zoomed. */
	private void fit() {
		Drawable d = getDrawable();
		// Waits until the view is laid out and a bitmap is set, since the scale needs both sizes.
		if (d == null || getWidth() == 0 || mImageWidth == 0) {
			return;
		}
		// Takes the smaller ratio so the whole picture fits. A 1000 by 500 bitmap in a 500 by 800
		// view scales by 0.5 to 500 by 250, then moves down by 275 to be centred.
		float scale = Math.min((float) getWidth() / mImageWidth, (float) getHeight() / mImageHeight);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((getWidth() - mImageWidth * scale) / 2f, (getHeight() - mImageHeight * scale) / 2f);
		mSuppMatrix.reset();
		setImageMatrix(display());
	}

	private Matrix display() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	@Override
	public Matrix getImageMatrix() {
		return display();
	}

	/** The width the picture is shown at, unzoomed. */
	public int getImageWidth() {
		mBaseMatrix.getValues(mValues);
		return (int) (mImageWidth * mValues[Matrix.MSCALE_X]);
	}

	/** The height the picture is shown at, unzoomed. */
	public int getImageHeight() {
		mBaseMatrix.getValues(mValues);
		return (int) (mImageHeight * mValues[Matrix.MSCALE_Y]);
	}

	/** The zoom (1: fitted). */
	public float getScale() {
		// Reads only the supplementary matrix, so 1 means fitted with no zoom.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Zooms to the scale around the point. */
	public void zoomTo(float scale, float centerX, float centerY) {
		// Scales by the wanted zoom over the current zoom: at zoom 2, zoomTo(3, ...) scales by 1.5
		// around the point.
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(display());
	}

	/** Moves the picture down by dy over durationMs. */
	public void postTranslateDur(final float dy, final float durationMs) {
		final long start = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			float done = 0;

			public void run() {
				// Each frame adds only the part of dy not yet applied, with elapsed time capped at
				// durationMs. For dy 100 over 200 ms, a frame at 50 ms moves 25, one at 120 ms
				// moves another 35, and the last moves the remaining 40.
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - start);
				float target = dy * t / durationMs;
				mSuppMatrix.postTranslate(0, target - done);
				done = target;
				setImageMatrix(display());
				if (t < durationMs) {
					mHandler.post(this);
				}
			}
		});
	}
}
