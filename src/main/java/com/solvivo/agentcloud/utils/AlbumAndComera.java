package com.solvivo.agentcloud.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files and intents of taking, choosing and cutting pictures. */
public class AlbumAndComera {
	/** The request code under which the cut picture comes back. */
	public static final int REQUEST_CLIP = 106;
	private static final String TEMP_DIR = "/solvivo_agent/res/cache";

	/** A new empty file for a picture in the app's picture folder on the SD card; null without a card. */
	public static File getTempPath() {
		if (!Utils.checkSDCardPresent()) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), TEMP_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Named by the current millisecond and not created here; two calls in the same millisecond
		// get the same name.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** Copies the stream into a new picture file; the file's path, or null. */
	public static String convertStream2File(InputStream in) {
		File f = getTempPath();
		if (f == null) {
			return null;
		}
		try {
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			// Both streams are closed on success; the caller must not read in afterwards.
			in.close();
			return f.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/** Turns the picture file upright (by the turn the camera recorded), in place. */
	public static void rotate90(String path) throws IOException {
		int degree = ImageUtils.readPictureDegree(path);
		// With no recorded turn, the file is left untouched.
		if (degree == 0) {
			return;
		}
		Bitmap b = ImageUtils.fitSizeImg(path);
		if (b == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			// Rewritten in place as JPEG at quality 90; write failures are dropped.
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
		}
	}

	/** Whether the address names a jpg, jpeg, png, gif or bmp picture. */
	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}
		String p = path.toLowerCase();
		// Decided by the ending alone, in any case: "A.JPG" counts.
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif") || p.endsWith(".bmp");
	}

	/** Opens the system's picture cutter on the picture; the square cut comes back to outputUri under REQUEST_CLIP. */
	public static void getImageClipIntent(Uri uri, Activity activity, Uri outputUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the cutter read a content uri it would otherwise have no grant for.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// The cut is written to outputUri instead of coming back as a bitmap extra, which large
		// pictures would overflow.
		intent.putExtra("return-data", false);
		intent.putExtra("output", outputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUEST_CLIP);
	}

	/** Shrinks the picture file in place for upload (at most 1280 px wide, JPEG). */
	public static void compressForupload(String path) {
		ImageUtils.compress(path, 1280, null);
	}
}
