package solrinor.app.xft.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/** The pictures kept in memory, by URL: an eighth of the app's memory, the least recently used dropped first. */
public class ImageMemoryCache {
	private final LruCache<String, Bitmap> mCache;

	public ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// getMemoryClass is in megabytes and sizeOf in bytes, so the limit is in bytes. Example:
		// 64 MB gives 8,388,608 bytes.
		mCache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String url) {
		return url == null ? null : mCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
