package com.solvivo.agent.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * The camera's preview: opens the back camera while its surface exists and holds the flash mode
 * and exposure the pictures are taken with.
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/** The flash: on, off, automatic or torch (always lit). */
	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	private Camera mCamera;
	/**
	 * The mode is kept even when there is no camera and is applied when the surface is created.
	 */
	private FlashMode mFlashMode = FlashMode.OFF;

	public CameraView(Context context) {
		this(context, null);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return mCamera;
	}

	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	public void setFlashMode(FlashMode mode) {
		mFlashMode = mode;
		// Without a camera only the mode is stored, and surfaceCreated applies it later.
		if (mCamera == null) {
			return;
		}
		Camera.Parameters p = mCamera.getParameters();
		List<String> supported = p.getSupportedFlashModes();
		String value = mode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON
				: mode == FlashMode.AUTO ? Camera.Parameters.FLASH_MODE_AUTO
						: mode == FlashMode.TORCH ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		// A mode the camera does not list is skipped, though mFlashMode still reports it.
		if (supported != null && supported.contains(value)) {
			p.setFlashMode(value);
			mCamera.setParameters(p);
		}
	}

	/** The exposure compensation, level from -12 to 12 scaled to the camera's range. */
	public void setExposure(int level) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters p = mCamera.getParameters();
		int max = p.getMaxExposureCompensation();
		int min = p.getMinExposureCompensation();
		// Both limits at zero means the camera has no exposure compensation, so this throws to the
		// caller.
		if (max == 0 && min == 0) {
			throw new RuntimeException("exposure compensation not supported");
		}
		// Positive levels scale against max and negative ones against min. With max 4 and min -4,
		// level 6 gives 2 and level -6 gives -2.
		int value = level >= 0 ? level * max / 12 : -level * min / 12;
		p.setExposureCompensation(value);
		mCamera.setParameters(p);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// open() returns the first back-facing camera or null. A null makes the next line
			// throw into the catch, which leaves mCamera null.
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			setFlashMode(mFlashMode);
		} catch (Exception e) {
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			try {
				// The preview is restarted so it picks up the new surface size.
				mCamera.stopPreview();
				mCamera.startPreview();
			} catch (RuntimeException e) {
				// the preview restarts with the next surface change
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			// The camera is released here so it can be opened again, here or elsewhere.
			mCamera.release();
			mCamera = null;
		}
	}
}
