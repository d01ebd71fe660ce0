/*
 * A DataObj for photo evidence, holding capture options (size 640x480, JPEG quality 70, camera,
 * gallery, face detection, effect) and a soft reference to the last Bitmap. setImageData stores
 * already encoded bytes. encodeBitmap encodes a Bitmap with BitmapEncoder using the given
 * ImageSettings, storing the result as Base64 in Data and returning the raw bytes. On either path
 * a null input recycles the buffered bitmap and drops the reference.
 */
package cn.org.bjca.anysign.android.R2.api;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.org.bjca.anysign.android.R2.api.capture.settings.ImageSettings;
import cn.org.bjca.anysign.android.R2.api.media.image.codec.BitmapEncoder;

import java.lang.ref.SoftReference;

@SuppressWarnings("all")
public class PhotoObj extends DataObj

{

	// 图片编码输出宽度<br>
	public int widthPx = 640;

	// 图片编码输出高度<br>
	public int heightPx = 480;

	// 图片编码输出压缩率<br>
	public int quality = 70;

	public String description;

	public boolean useFrontCam = false;

	public boolean openFromGallary = false;

	public boolean applyConfigOnGalleryPic = true;

	public boolean openFaceDetection = false;

	public boolean forceRejectWhenNoFaces = true;

	public String rejectInform = ApiConstants.DEFAULT_REJECT_INFORM;

	public boolean cancelable = false;

	public enum Effect {
		none, mono, aqua, blackboard, negative, posterize, sepia, solarize, whiteboard
	};

	/**
	 * Soft reference, so the system may clear it under memory pressure and callers must check
	 * get() for null.
	 */
	public SoftReference<Bitmap> bitmapBuffer;

	public Effect effect = Effect.none;

	private PhotoObj(int Cctx, String value, String name, boolean nessesary,
			boolean encodeToDataGram) {

		super(Cctx, value, name, nessesary, encodeToDataGram);

		this.Format = "image/jpeg";

	}

	public PhotoObj(int cid, boolean encodeToDataGram) {
		super(cid, encodeToDataGram);

		this.Format = "image/jpeg";
	}

	protected final void setImageData(byte[] data, boolean refreshPreview) {

		if (data != null) {

			if (bitmapBuffer != null) {

				Bitmap bm = bitmapBuffer.get();
				if (bm != null) {

					// The old bitmap is recycled before new data replaces it; Data and Format are
					// then overwritten with the Base64 JPEG.
					bm.recycle();

				}
			}

			this.Data = Base64.encodeToString(data, Base64.NO_WRAP);
			this.Format = "image/jpeg";

		} else {

			if (bitmapBuffer != null) {

				Bitmap bm = bitmapBuffer.get();
				if (bm != null) {

					bm.recycle();

				}

			}

			bitmapBuffer = null;

		}

	}

	protected final byte[] encodeBitmap(Bitmap ob,
			ImageSettings settings) {

		if (ob != null) {

			if (bitmapBuffer != null) {

				Bitmap bm = bitmapBuffer.get();
				if (bm != null) {

					bm.recycle();
					// The new bitmap is buffered only when an old live bitmap was found and
					// recycled; otherwise bitmapBuffer is left as it was.
					bitmapBuffer = new SoftReference<Bitmap>(ob);
				}
			}

			byte[] data = BitmapEncoder
					.encode(settings.getEncodeOptions(), ob);

			// A null result from the encoder leaves Data unchanged and the method returns null.
			if (data != null) {

				this.Data = Base64.encodeToString(data, Base64.NO_WRAP);

				return data;

			}
		} else {

			if (bitmapBuffer != null) {

				Bitmap bm = bitmapBuffer.get();
				if (bm != null) {

					bm.recycle();

				}
			}

			bitmapBuffer = null;

		}
		return null;

	}

}
