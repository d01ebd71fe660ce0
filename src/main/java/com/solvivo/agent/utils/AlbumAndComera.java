package com.solvivo.agent.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures taken with the camera or picked from the album: temporary files, cropping through the
 * system's crop screen, turning upright and shrinking for the upload.
 */
public class AlbumAndComera {
	/** Request code of the crop started by getImageClipIntent. */
	public static final int REQUEST_CLIP = 0x006a;
	/** Request code of the crop started by getImageClipIntentBySystem1. */
	public static final int REQUEST_CLIP_SYSTEM = 106;
	/**
	 * Appended to the external storage root, so it must start with "/".
	 */
	private static final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * This is 204800 bytes.
	 */
	private static final long MAX_UPLOAD_BYTES = 200 * 1024;

	/** A new file for a picture in the app's picture folder; null without storage. */
	public static File getTempPath() {
		// Only a writable mount counts. Read-only storage also gives null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name comes from the clock in milliseconds, so two calls within the same millisecond
		// name the same file.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	/** Whether the path or address names a picture (jpg, jpeg, png, gif, bmp) or a media store picture. */
	public static boolean isImage(String path) {
		if (path == null) {
			return false;
		}
		String p = path.toLowerCase();
		// Matched on the text alone; the file is never opened. Case is ignored, so ".JPG" also
		// matches.
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
				|| p.endsWith(".bmp") || p.startsWith("content://media/") || p.contains("/images/");
	}

	/** Copies the stream into a new temporary file and gives its path; null when it can't be written. */
	public static String convertStream2File(InputStream in) {
		try {
			File file = getTempPath();
			if (file == null) {
				// Without external storage, the file goes into the platform's temporary directory
				// instead.
				file = File.createTempFile("pic", ".jpg");
			}
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				// The caller's stream is closed here as well.
				out.close();
				in.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/** Turns the picture upright as its camera recorded (EXIF orientation) and writes it back. */
	public static void rotate90(String path) throws FileNotFoundException {
		int degrees = 0;
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only 90, 180 and 270 turn the picture. Mirrored and unknown orientations count as 0
			// and leave the file untouched.
			degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
					: o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		} catch (IOException e) {
		}
		if (degrees == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		// The picture is overwritten in place. Bitmap.compress writes no EXIF data, so a second
		// call finds no orientation and does nothing.
		FileOutputStream out = new FileOutputStream(path);
		rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			out.close();
		} catch (IOException e) {
		}
	}

	/** Recompresses the picture file in place until it is at most about 200 KB. */
	public static void compressForupload(String path) throws IOException {
		File file = new File(path);
		if (file.length() <= MAX_UPLOAD_BYTES) {
			return;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Sized from bytes, not pixels. For example, an 800 KB file gives ceil(sqrt(4)) = 2, which
		// halves each side. This is one pass only; the new size is not checked again.
		opts.inSampleSize = (int) Math.ceil(Math.sqrt((double) file.length() / MAX_UPLOAD_BYTES));
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return;
		}
		// The original file is replaced.
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
		}
	}

	/** Opens the system crop screen (square, 300x300) for the picture; the result comes back as REQUEST_CLIP. */
	public static void getImageClipIntent(Uri uri, Activity activity) {
		Intent intent = cropIntent(uri, 1, 1, 300, 300);
		// The cut comes back in the result's "data" extra, which ImagePathResult reads.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CLIP);
	}

	/** The system crop screen with the given aspect and size; the result comes back as REQUEST_CLIP_SYSTEM. */
	public static void getImageClipIntentBySystem1(Uri uri, Activity activity, int aspectX, int aspectY, int outputX,
			int outputY, boolean returnData) {
		Intent intent = cropIntent(uri, aspectX, aspectY, outputX, outputY);
		intent.putExtra("return-data", returnData);
		if (!returnData) {
			// Without returned data, the cut is written over the same uri that was read, replacing
			// the source.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		activity.startActivityForResult(intent, REQUEST_CLIP_SYSTEM);
	}

	/** The system crop screen for the picture file, writing the cut into outPath. */
	public static void crop(Activity activity, String imagePath, String outPath, int requestCode) {
		Intent intent = cropIntent(Uri.fromFile(new File(imagePath)), 1, 1, 400, 400);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		activity.startActivityForResult(intent, requestCode);
	}

	private static Intent cropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/** Saves the cut picture that the crop screen handed back into the file and gives its path; null when there is none. */
	public static String ImagePathResult(Intent data, File file) {
		Bundle extras = data == null ? null : data.getExtras();
		// The "data" extra is present only when the crop was started with return-data true.
		Bitmap bitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (bitmap == null || file == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/** The picture of the file, shrunk to at most about 800 pixels a side. */
	public static Bitmap deal(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so nothing is decoded at full size. For
		// example, a 2000-pixel side gives inSampleSize 3.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int max = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = max > 800 ? (int) Math.ceil(max / 800.0) : 1;
		return BitmapFactory.decodeFile(path, opts);
	}
}
