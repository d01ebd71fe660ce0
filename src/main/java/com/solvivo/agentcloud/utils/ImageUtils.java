/*
 * Static helpers that turn files, drawables, resources and URLs into Bitmaps and reshape them.
 * File decoding goes through decode, which first reads only the picture's bounds and then decodes
 * at a power-of-two sample size. fitSizeImg and compress then turn the result upright by the EXIF
 * angle from readPictureDegree. The circle and rounded-corner helpers draw a shape mask first and
 * paint the picture over it with SRC_IN, so only pixels inside the mask keep the picture. Network
 * pictures are either copied into the cache directory or handed to the Universal Image Loader
 * singleton.
 */
package com.solvivo.agentcloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Picture helpers: decode, scale, rotate, round, compress and show pictures. */
public class ImageUtils {

	/** The video thumbnail scaled to 4:3 (320x240), or null. */
	public static Bitmap getXT(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// extractThumbnail scales to fill and then centre-crops: a 1280x720 frame is scaled to
		// 427x240 and cut down to 320 at the sides.
		return ThumbnailUtils.extractThumbnail(bitmap, 320, 240);
	}

	/** The picture cut to a circle. */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The circle's diameter is the shorter side, with the source centred on it: a 400x300
		// picture keeps its middle 300x300, from x 50 to 350.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap only where the circle was already drawn, so the circle must be
		// drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return out;
	}

	/** The picture cut to a circle; recycle: the source bitmap is freed afterwards. */
	public static Bitmap getCircleBitmap(Bitmap bitmap, boolean recycle) {
		Bitmap out = getCircleBitmap(bitmap);
		// The source is freed only when a different bitmap came back; a null source returns null
		// without recycling anything.
		if (recycle && bitmap != null && out != bitmap) {
			bitmap.recycle();
		}
		return out;
	}

	/** The picture scaled to width x height with corners of the given radius. */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int width, int height, float radius) {
		if (bitmap == null) {
			return null;
		}
		// The scaled copy is made first so the corner radius is measured in pixels of the target
		// size.
		return getRoundedCornerBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true), radius);
	}

	/** The picture with rounded corners of the given radius. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** A width x height centre cut of the picture (see ThumbnailUtils.extractThumbnail options). */
	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height, int options) {
		// Non-positive sizes return the input unchanged instead of reaching ThumbnailUtils.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, options);
	}

	public static Bitmap extractThumbnail(Bitmap bitmap, int width, int height) {
		return extractThumbnail(bitmap, width, height, 0);
	}

	/** The rotation (0, 90, 180, 270) the camera wrote into the picture file. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Any orientation tag other than the three plain rotations counts as 0, such as a
			// mirrored one, and so does a file that cannot be read.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** Whether the picture needs no turning. */
	public static boolean checkImageOrientation(String path) {
		return readPictureDegree(path) == 0;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// An angle of 0, 360 or -360 returns the same bitmap object; any other angle makes a new
		// rotated bitmap and leaves the input as it is.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture of the file, at most 800 px on a side; null when there is none. */
	public static Bitmap getBitmap(String path) {
		// Missing files are caught here because decode has no such check of its own.
		if (StringUtils.isNullOrEmpty(path) || !new File(path).exists()) {
			return null;
		}
		return decode(path, 800);
	}

	/** The picture of the file scaled to fit the screen width (at most 1280 px), turned upright. */
	public static Bitmap fitSizeImg(String path) {
		// There is no existence check here: a missing file gives a null bitmap, which
		// rotaingImageView returns as null.
		Bitmap b = decode(path, 1280);
		return rotaingImageView(readPictureDegree(path), b);
	}

	private static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample until both sides fit: a 3000x2000 photo with maxSide 800 gets sample
		// 4, which gives 750x500.
		while (opts.outWidth / sample > maxSide || opts.outHeight / sample > maxSide) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** {width, height} of the picture file. */
	public static int[] getImageWidthHeight(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return new int[] { opts.outWidth, opts.outHeight };
	}

	/**
	 * Writes the picture, upright and at most maxWidth wide, as JPEG to outPath (to the file
	 * itself when outPath is null); whether it worked.
	 */
	public static boolean compress(String path, int maxWidth, String outPath) {
		// Decodes to at most twice maxWidth, and the exact scale step below finishes the job.
		// Example: with maxWidth 600, a 4000x3000 photo is sampled by 4 to 1000x750.
		Bitmap b = decode(path, maxWidth * 2);
		if (b == null) {
			return false;
		}
		b = rotaingImageView(readPictureDegree(path), b);
		if (b.getWidth() > maxWidth) {
			// The height keeps the aspect ratio: 1000x750 scaled to width 600 gives 750 * 600 /
			// 1000 = 450.
			b = Bitmap.createScaledBitmap(b, maxWidth, b.getHeight() * maxWidth / b.getWidth(), true);
		}
		try {
			// With outPath null the source file is overwritten; a failed write returns false.
			OutputStream out = new FileOutputStream(outPath == null ? path : outPath);
			// Always written as JPEG at quality 80, whatever the source format.
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1, so at least a 1x1 bitmap is drawn.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return b;
	}

	public static Bitmap getBitmapByResource(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static String getImgPath(String url, int width, int height) {
		return StringUtils.getImgPath(url, width, height);
	}

	/** Downloads the picture to the app's cache; its file path, or null. */
	public static String getImage(Context context, String url) {
		File f = null;
		try {
			// The cache name comes from the URL's hash code, so a later call for the same URL
			// reuses a non-empty file without downloading again.
			f = new File(context.getCacheDir(), "img_" + url.hashCode() + ".jpg");
			if (f.exists() && f.length() > 0) {
				return f.getAbsolutePath();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return f.getAbsolutePath();
		} catch (Exception e) {
			if (f != null) {
				f.delete();
			}
			return null;
		}
	}

	/** Shows the web picture in the view, defaultRes while it loads or when it fails. */
	public static void setImage(String url, int defaultRes, ImageView view) {
		// Loading, empty URI and failure all show defaultRes; the loader caches results both in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** As setImage, with corners of the given radius and margin. */
	public static void setRoundedImage(String url, int margin, int radius, int defaultRes, ImageView view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(radius, margin)).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
