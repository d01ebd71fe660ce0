/*
 * Shows a camera preview on a surface and records it with sound to an MP4 file. Surface callbacks
 * drive the camera: surfaceCreated opens it, surfaceChanged picks a preview size and frame rate
 * into shared fields, and surfaceDestroyed stops recording and releases the camera. startRecord
 * hands that open camera to a MediaRecorder configured from the same fields, so it needs the
 * surface to exist and a file name to be set first.
 */
package com.solvivo.video;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * @describe 自定义视频录制控件
 */
public class SolvivoSurfaceView extends SurfaceView {
	private SurfaceHolder surfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private String mFileName; // 输出文件

	// 系统默认的参数
	private final int MINI_VIDEO_FRAME_SAMPLE = 5;
	/**
	 * These start as the minimum size and are overwritten with the size chosen in surfaceChanged,
	 * so a later surface change searches for sizes at least as large as the last choice.
	 */
	private int MINI_VIDEO_SIZE_WIDTH = 320;
	private int MINI_VIDEO_SIZE_HEIGHT = 240;
	private int VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH; // 视频尺寸
	private int VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;

	/**
	 * Never reset once set, so after one successful search the fallback to the first listed size
	 * is skipped on later passes.
	 */
	Boolean findSize = false;

	private int VIDEO_FRAME_SAMPLE = 5; // 帧数
	private final String TAGS = "SolvivoSurfaceView"; // TAG

	public SolvivoSurfaceView(Context context) {
		super(context);
		init();
	}

	public SolvivoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SolvivoSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	public void init() {
		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	/***************** SurfaceHolder.CallBack java 反射 *************************/
	private MyCallBack myCallBack;

	// if we can find the function setDisplayOrientation(int degree) call it
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}

	private class MyCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mCamera != null) {

				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Parameters are read before the preview is stopped; stopping it lets the new size
				// and rate be applied.
				Camera.Parameters parameters = mCamera.getParameters();
				mCamera.stopPreview();

				List<Camera.Size> sizePicList = parameters.getSupportedPreviewSizes(); // 获取所有支持的尺寸大小
				// With one or fewer sizes the search is skipped, and an empty list makes get(0)
				// below throw. Example with minimum 320x240 and the list [176x144, 640x480,
				// 320x240]: 640x480 is the first entry meeting both bounds and is taken.
				if (sizePicList.size() > 1) {
					Iterator<Camera.Size> itor = sizePicList.iterator();
					while (itor.hasNext()) {
						Camera.Size cur = itor.next();
						if (cur.width >= MINI_VIDEO_SIZE_WIDTH && cur.height >= MINI_VIDEO_SIZE_HEIGHT) {
							findSize = true;
							MINI_VIDEO_SIZE_WIDTH = cur.width;
							MINI_VIDEO_SIZE_HEIGHT = cur.height;
							break;
						}
					}
				}

				if (!findSize) {
					MINI_VIDEO_SIZE_WIDTH = sizePicList.get(0).width;
					MINI_VIDEO_SIZE_HEIGHT = sizePicList.get(0).height;
				}
				restoreWithHeight();
				List<Integer> frameList = parameters.getSupportedPreviewFrameRates();
				int type = 0;
				// Compares the first and last rate to tell whether the camera lists rates
				// ascending (type 0) or descending (type 1).
				if (frameList.get(0) > frameList.get(frameList.size() - 1)) {
					type = 1;
				}
				if (type == 0) {
					// Takes the first rate of at least 5. For [1, 15, 30], i=0 sets 1, then i=1
					// sets 15 and stops. If no rate reaches 5, the first rate is left.
					for (int i = 0; i < frameList.size(); i++) {
						if (frameList.get(i) >= MINI_VIDEO_FRAME_SAMPLE) {
							VIDEO_FRAME_SAMPLE = frameList.get(i);
							break;
						} else {
							VIDEO_FRAME_SAMPLE = frameList.get(0);
						}
					}
				} else if (type == 1) {
					// Walks from the end down to index 1. For [30, 15, 3], the last rate 3 is at
					// most 5 and is taken. For [30, 15, 10], every step sets the last rate, giving
					// 10.
					for (int i = frameList.size() - 1; i > 0; i--) {
						if (frameList.get(i) <= MINI_VIDEO_FRAME_SAMPLE) {
							VIDEO_FRAME_SAMPLE = frameList.get(i);
							break;
						} else {
							VIDEO_FRAME_SAMPLE = frameList.get(frameList.size() - 1);
						}
					}
				}

				Log.e(TAGS, "最后的大小信息VIDEO_SIZE_WIDTH = " + VIDEO_SIZE_WIDTH + "    VIDEO_SIZE_HEIGHT=" + VIDEO_SIZE_HEIGHT
						+ "    VIDEO_FRAME_SAMPLE=" + VIDEO_FRAME_SAMPLE);

				parameters.setPreviewSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
				parameters.setPreviewFrameRate(VIDEO_FRAME_SAMPLE);
				mCamera.setParameters(parameters);

				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mCamera.startPreview();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A failed open leaves the camera null, so surfaceChanged does nothing and
			// preparedRecord cannot use it.
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
				} catch (Exception e) {
					mCamera = null;
					Log.e(TAGS, "打开相机失败！");
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The recorder is stopped first so it lets go of the camera. lock() takes the camera
			// back after the unlock() in preparedRecord, before release().
			stopRecord();
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.lock();
				mCamera.release();
			}
			mCamera = null;
		}

	}

	/***************** SurfaceHolder.CallBack java 反射 *************************/

	private void restoreWithHeight() {
		VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH;
		VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;
	}

	/**
	 * 重新开始
	 * 
	 * @throws Exception
	 */
	public void reStartRecrod() throws Exception {
		// new File throws if no file name was set. The old output is deleted, and a new callback
		// replaces the old one for later surface events.
		File file = new File(mFileName);
		if (file.exists()) {
			file.delete();
		}
		if (myCallBack == null) {
			throw new Exception("callbakc移除异常");
		}
		surfaceHolder.removeCallback(myCallBack);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);

	}

	/**
	 * 设置输出文件的路径
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/**
	 * 开始录制
	 * 
	 * @throws Exception
	 */
	public void startRecord() throws Exception {
		if (TextUtils.isEmpty(mFileName)) {
			throw new Exception("音频文件为空，出现异常");
		}
		preparedRecord(); // 配置参数
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 停止录制
	 */
	public void stopRecord() {
		if (mFileName == null) {
			Log.e(TAGS, "图片路径为空，请检查是否装载SD卡！");
		} else if (mMediaRecorder != null) {
			try {
				// stop() throws when nothing valid was recorded. The recorder is released and
				// cleared either way, so the next preparedRecord builds a new one.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				Log.e(TAGS, "停止录制失败！" + e.toString());
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

	}

	/**
	 * These are 30,000 ms (30 s) and 20,971,520 bytes (20 MiB). A value of zero or less leaves the
	 * recorder without that limit.
	 */
	private int MAX_RECORD_TIME = 1000 * 30; // 最大录制时长
	private int MAX_FILE_SIZE = 1024 * 1024 * 20;// 最大文件大小

	public int getMaxRecrodTime() {
		return MAX_RECORD_TIME;
	}

	public void setMaxRecordTime(int maxTime) {
		MAX_RECORD_TIME = maxTime;
	}

	public void setMaxFileSize(int maxFileSize) {
		MAX_FILE_SIZE = maxFileSize;
	}

	public int getMaxFileSize() {
		return MAX_FILE_SIZE;
	}

	/**
	 * 准备录制
	 */
	private void preparedRecord() {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		// reset() returns a reused recorder to its idle state so it can be configured again.
		mMediaRecorder.reset();
		mCamera.stopPreview(); // 停止预览
		mCamera.unlock(); // 允许录像机操作相机
		mMediaRecorder.setCamera(mCamera);

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 这句要放在设置输出格式的上面
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 这句要在设置输出格式的下面，视频编码的上面
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

		mMediaRecorder.setVideoSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
		mMediaRecorder.setVideoFrameRate(VIDEO_FRAME_SAMPLE);

		mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mMediaRecorder.setOutputFile(mFileName);

		if (MAX_RECORD_TIME > 0) {
			// One brand gets 600,000 ms (10 minutes) instead of MAX_RECORD_TIME.
			if (!"Lenovo".equals(Build.BRAND)) {
				mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
			} else {
				mMediaRecorder.setMaxDuration(1000 * 60 * 10); // 联想机型设置一个较长的最大时长
			}
		}
		if (MAX_FILE_SIZE > 0) {
			mMediaRecorder.setMaxFileSize(MAX_FILE_SIZE);
		}
		try {
			// setOrientationHint(90) is called by reflection, only on API level 8 or later. A
			// failure is logged and setup continues.
			if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) {
				Method method = mMediaRecorder.getClass().getMethod("setOrientationHint", int.class);
				if (method != null) {
					method.invoke(mMediaRecorder, 90);
				}
			}
		} catch (Exception e) {
			Log.e(TAGS, "安卓版本不支持此方法！" + e.toString());
		}
	}
}
