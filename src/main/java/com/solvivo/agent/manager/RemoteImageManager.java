package com.solvivo.agent.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads pictures from their addresses into ImageViews (through the app's image loader), showing
 * the default picture until the picture is there or when it can't be had.
 */
public class RemoteImageManager {

	/** Told when a picture is shown. */
	public interface ImageCallback {
		void imageLoaded(ImageView view, Bitmap bitmap);
	}

	public RemoteImageManager(Context context) {
		// Initialised only once; the first RemoteImageManager's default configuration serves all
		// later ones.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void download(String url, ImageView view, int defaultRes, ImageCallback callback) {
		download(url, view, defaultRes, callback, false);
	}

	/** reload: fetch the picture again instead of taking it from memory (pictures that change under one address). */
	public void download(String url, ImageView view, int defaultRes, final ImageCallback callback, boolean reload) {
		// The default picture is shown while loading, for a null or empty address, and on failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).cacheInMemory(!reload)
				.cacheOnDisk(!reload).build();
		ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// Called only on success; a failed load shows the default picture and calls
				// nothing.
				if (callback != null && v instanceof ImageView) {
					callback.imageLoaded((ImageView) v, loadedImage);
				}
			}
		});
	}

	/** tag: the screen whose pictures these are. */
	public void download(String url, ImageView view, int defaultRes, ImageCallback callback, boolean reload, String tag) {
		download(url, view, defaultRes, callback, reload);
	}
}
