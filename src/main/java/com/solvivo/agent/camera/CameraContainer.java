/*
 * Wraps a CameraView preview in a frame and takes still pictures through its Camera. takePicture
 * asks only for the JPEG callback. save then decodes the data, turns it a quarter turn, and writes
 * the full picture and a 213-pixel-wide thumbnail, under the same millisecond name, into the image
 * and thumbnail folders of mRootPath. The listener receives the thumbnail, or null when decoding
 * or the main write fails.
 */
package com.solvivo.agent.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The agent's camera screen body: the preview (CameraView), focusing, and taking pictures into
 * the image folder of the root path (FileOperateUtil) with a thumbnail beside.
 */
@SuppressWarnings("deprecation")
public class CameraContainer extends FrameLayout {

	/** Hears that a picture was saved (with its thumbnail). */
	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap thumBitmap);

		void onAnimtionEnd(Bitmap thumBitmap, boolean isBitmapBg);
	}

	private final CameraView mCameraView;
	/**
	 * Used by save for both folders, so it must be set before a picture is taken.
	 */
	private String mRootPath = "picture";

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
	}

	public CameraView.FlashMode getFlashMode() {
		return mCameraView.getFlashMode();
	}

	public void setFlashMode(CameraView.FlashMode mode) {
		mCameraView.setFlashMode(mode);
	}

	/** Focuses the camera, then tells the callback. */
	public void onFoucs(Camera.AutoFocusCallback callback) {
		Camera camera = mCameraView.getCamera();
		if (camera != null) {
			try {
				// autoFocus throws RuntimeException when the camera cannot focus now, and the
				// callback is then never called.
				camera.autoFocus(callback);
			} catch (RuntimeException e) {
				// focusing is not possible now
			}
		}
	}

	/** The exposure, level from -12 to 12. */
	public void setParameterAsyncYxd(int level) {
		mCameraView.setExposure(level);
	}

	/** Takes a picture, saves it and its thumbnail, and tells the listener. */
	public void takePicture(final TakePictureListener listener) {
		final Camera camera = mCameraView.getCamera();
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera cam) {
				Bitmap thumb = save(data);
				try {
					// The preview stops after a picture is taken, so it is restarted here before
					// the listener is told.
					cam.startPreview();
				} catch (RuntimeException e) {
					// the preview comes back with the next surface change
				}
				if (listener != null) {
					listener.onTakePictureEnd(thumb);
					// Both listener calls get the same thumbnail, and isBitmapBg is always false.
					listener.onAnimtionEnd(thumb, false);
				}
			}
		});
	}

	private Bitmap save(byte[] data) {
		String name = System.currentTimeMillis() + ".jpg";
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (picture == null) {
			return null;
		}
		Matrix m = new Matrix();
		// Turns the picture 90 degrees, so a 1920 by 1080 frame becomes 1080 by 1920.
		m.postRotate(90);
		picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
		// The thumbnail is 213 wide with the same aspect ratio: 1080 by 1920 gives 213 * 1920 /
		// 1080 = 378 in integer division, and the max guards against a zero width.
		Bitmap thumb = Bitmap.createScaledBitmap(picture, 213, 213 * picture.getHeight() / Math.max(1, picture.getWidth()), true);
		if (!write(picture, new File(FileOperateUtil.getFolderPath(getContext(), FileOperateUtil.TYPE_IMAGE, mRootPath), name))) {
			return null;
		}
		// A failed thumbnail write still returns the thumbnail.
		write(thumb, new File(FileOperateUtil.getFolderPath(getContext(), FileOperateUtil.TYPE_THUMBNAIL, mRootPath), name));
		return thumb;
	}

	private static boolean write(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; a missing folder makes the FileOutputStream constructor throw,
			// which gives false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			// the picture is lost; the caller is told so
			return false;
		}
	}
}
