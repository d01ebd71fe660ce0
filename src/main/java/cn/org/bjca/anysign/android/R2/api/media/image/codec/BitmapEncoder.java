package cn.org.bjca.anysign.android.R2.api.media.image.codec;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Encodes a bitmap as JPEG, first shrinking it (aspect kept) to fit the given size.
 */
public final class BitmapEncoder {

	public static class Options {
		public final int maxWidth;
		public final int maxHeight;
		public final int quality;

		public Options(int maxWidth, int maxHeight, int quality) {
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
			this.quality = quality;
		}
	}

	private BitmapEncoder() {
	}

	/** JPEG bytes, or null when bitmap is null or cannot be encoded. */
	public static byte[] encode(Options options, Bitmap bitmap) {
		if (bitmap == null || options == null) {
			return null;
		}
		Bitmap scaled = bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The bitmap is only ever shrunk. One that fits both limits, or any limit of zero or less,
		// is encoded at its own size.
		if (options.maxWidth > 0 && options.maxHeight > 0 && (w > options.maxWidth || h > options.maxHeight)) {
			// The smaller ratio makes both sides fit. For example, 800x400 into 400x400 gives 0.5,
			// so the result is 400x200.
			float scale = Math.min((float) options.maxWidth / w, (float) options.maxHeight / h);
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The quality is clamped to the 0 to 100 range that compress accepts.
		int quality = Math.max(0, Math.min(100, options.quality));
		if (!scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
			return null;
		}
		return out.toByteArray();
	}
}
