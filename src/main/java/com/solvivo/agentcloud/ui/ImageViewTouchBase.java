package com.solvivo.agentcloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The agentcloud name of solrinor.app.xft.view.ImageViewTouchBase (a zoomable picture), with what
 * the agentcloud galleries read on it: the shown bitmap (mBitmapDisplayed), the display matrix,
 * the scaleabled flag, and loading a web picture (setYxdCacheImage).
 */
public class ImageViewTouchBase extends solrinor.app.xft.view.ImageViewTouchBase {

	/** The bitmap on show. */
	public static class DisplayedBitmap {
		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	/**
	 * Plain holder with no setter: setImageBitmap below writes mBitmap directly, so getBitmap()
	 * returns whatever bitmap was last passed there.
	 */
	public final DisplayedBitmap mBitmapDisplayed = new DisplayedBitmap();
	/** The matrix the picture is drawn with (base fit and the user's zoom). */
	public final Matrix mDisplayMatrix = new Matrix();
	/** Whether the picture may be zoomed. */
	public boolean scaleabled;

	public ImageViewTouchBase(Context context) {
		super(context);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Matrix getImageViewMatrix() {
		Matrix m = super.getImageViewMatrix();
		// Java runs the super constructor before this class's field initialisers, so a call from
		// there finds mDisplayMatrix still null. The check lets that early call through unchanged.
		if (mDisplayMatrix != null) {
			mDisplayMatrix.set(m);
		}
		return m;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Same reason as in getImageViewMatrix: during the super constructor mBitmapDisplayed is
		// still null.
		if (mBitmapDisplayed != null) {
			mBitmapDisplayed.mBitmap = bm;
		}
		super.setImageBitmap(bm);
	}

	@Override
	public boolean isScaleabled() {
		return scaleabled;
	}

	@Override
	public void setScaleabled(boolean scaleabled) {
		// The base class is told first; isScaleabled then answers from this field rather than from
		// the base.
		super.setScaleabled(scaleabled);
		this.scaleabled = scaleabled;
	}

	/** Loads the web picture (cached by the image loader) and shows it fitted, as the full-size one. */
	public void setYxdCacheImage(String url, int position, int type) {
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null bitmap leaves the picture and the scaleabled flag as they were.
				if (loadedImage != null) {
					setScaleabled(true);
					setImageBitmapResetBase(loadedImage, true, true);
				}
			}
		});
	}
}
