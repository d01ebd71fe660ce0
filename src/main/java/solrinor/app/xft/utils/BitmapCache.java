package solrinor.app.xft.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the phone's pictures for the picture picker: the thumbnail where there is one, else the picture made
 * small, off the UI thread and kept in memory; the callback gets the view, the bitmap and the picture's path.
 */
public class BitmapCache {

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private static final int SIZE = 256;
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Static, so all instances share the cache and at most two decodes at a time.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void displyImage(final ImageView imageView, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		// Rows with a thumbnail are cached under its path, and the others under the source path.
		final String key = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Bitmap cached = CACHE.get(key);
		if (cached != null) {
			// On a hit the callback runs at once on the caller's thread; otherwise it runs later
			// on the main thread.
			callback.imageLoad(imageView, cached, sourcePath);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
					bitmap = decode(thumbPath);
				}
				if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
					bitmap = decode(sourcePath);
				}
				if (bitmap == null) {
					// When neither file decodes, the callback is never called.
					return;
				}
				CACHE.put(key, bitmap);
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, result, sourcePath);
					}
				});
			}
		});
	}

	/** The picture made no larger than about SIZE pixels a side. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Halves while both sides stay at least SIZE. Example: 1000×800 gives sample 2 (500×400);
		// a further halving would give 250, which is below 256.
		while (options.outWidth / (sample * 2) >= SIZE && options.outHeight / (sample * 2) >= SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
