/*
 * Carries a photo's target width and height in pixels and its JPEG quality, as
 * SignatureAPI.onPictureTaken takes them from a PhotoObj, and turns them into encoder options.
 */
package cn.org.bjca.anysign.android.R2.api.capture.settings;

import cn.org.bjca.anysign.android.R2.api.media.image.codec.BitmapEncoder;

/**
 * Output size and JPEG quality for a captured photo.
 */
public class ImageSettings {

	public int widthPx;
	public int heightPx;
	public int quality;

	public ImageSettings(int widthPx, int heightPx, int quality) {
		this.widthPx = widthPx;
		this.heightPx = heightPx;
		this.quality = quality;
	}

	/**
	 * A new Options is made on each call from the current field values.
	 */
	public BitmapEncoder.Options getEncodeOptions() {
		return new BitmapEncoder.Options(widthPx, heightPx, quality);
	}
}
