package com.solvivo.agent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvivo.agent.widget.RemoteImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The agent program's ImageUtils: com.solvivo.agentcloud.utils.ImageUtils plus the members only
 * the agent screens use.
 */
public class ImageUtils extends com.solvivo.agentcloud.utils.ImageUtils {

	/** The picture scaled to width x height with corners rounded by radius (a circle when radius is half the side). */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int width, int height, int radius) {
		// The picture is scaled first, so the rounding radius applies to the final width x height.
		return getRoundedCornerBitmap(extractThumbnail(bitmap, width, height), radius);
	}

	/** The picture of the file, shrunk to fit the screen. */
	public static Bitmap compressAndGetImageFromFile(String path) {
		return fitSizeImg(path);
	}

	/** Writes the picture as JPEG into the file. */
	public static void saveBitmapForFile(Context context, Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// Errors are logged, not thrown, so the caller cannot tell whether the file was
			// written.
			UtilsLog.e("ImageUtils", e.getMessage());
		}
	}

	/** The picture of the drawable resource. */
	public static Bitmap drawableToBitmap2(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/** Loads the address into the view, showing defaultRes until then. */
	public static void setImage1(String url, int defaultRes, RemoteImageView view) {
		view.setImage(url, defaultRes);
	}

	/** The picture of the file shrunk to at most 150 pixels a side (a share thumbnail). */
	public static Bitmap fitSizeImgWX(String path) {
		Bitmap b = fitSizeImg(path);
		if (b == null) {
			return null;
		}
		// min(1, …) means the picture is never enlarged. For example, 600x400 gives scale 0.25 and
		// a 150x100 result.
		float scale = Math.min(1f, 150f / Math.max(b.getWidth(), b.getHeight()));
		// Math.max(1, …) stops a very thin picture from rounding to 0 wide or high, which
		// createScaledBitmap rejects. For example, 3000x10 gives 0.5, which becomes 1.
		return Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)), Math.max(1, (int) (b.getHeight() * scale)), true);
	}
}
