/*
 * Records video from the camera into an MP4 file while showing the preview on this surface. A
 * SurfaceHolder callback opens the camera when the surface is created, picks a preview size and
 * frame rate when it changes, and releases the camera when it is destroyed. preparedRecord then
 * hands the unlocked camera, with the same size and rate, to a MediaRecorder. Callers set the file
 * name, wait until the surface exists, then call startRecord and later stopRecord; reStartRecrod
 * deletes the output file and re-registers the callback.
 */
package com.solvivo.agentcloud.ui;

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
 * 自定义surfaceView 录制视频
 * 
 */
public class SolvivoSurfaceYxdView extends SurfaceView {
	private Camera mCamera;
	private SurfaceHolder surfaceHolder;
	private MediaRecorder mMediaRecorder; // 声明mMediaRecorder
	private MyCallBack myCallBack;
	private String mFileName;

	private final int MINI_VIDEO_FRAME_SAMPLE = 25;
	/**
	 * These start at 1280x720 as the smallest wanted preview size. surfaceChanged replaces them
	 * with the chosen camera size, and restoreWithHeight copies them into the VIDEO_SIZE pair used
	 * for both preview and recording.
	 */
	private int MINI_VIDEO_SIZE_WIDTH = 1280;
	private int MINI_VIDEO_SIZE_HEIGHT = 720;
	/**
	 * Set once a supported size meets the minimum and never cleared here, so later surface changes
	 * skip the fallback to the first listed size.
	 */
	Boolean findSize = false;
	private int VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH;
	private int VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;
	private int VIDEO_FRAME_SAMPLE = 25;
	private final String TAGS = "SolvivoSurfaceYxdView";

	/**
	 * Limits passed to MediaRecorder: milliseconds (30 s) and bytes (52,428,800); a value of 0 or
	 * below sets no limit.
	 */
	private int MAX_RECORD_TIME = 30000;
	private int MAX_FILE_SIZE = 50 * 1024 * 1024; // 最大视频文件大小(50M)

	public SolvivoSurfaceYxdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SolvivoSurfaceYxdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SolvivoSurfaceYxdView(Context context) {
		super(context);
		init();
	}

	public void init() {
		surfaceHolder = getHolder();
		// Old Android versions need the push-buffer type for a camera preview surface; newer ones
		// set it automatically and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	@SuppressWarnings("unchecked")
	protected void setDisplayOrientation(Camera camera, int angle) {
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}

	private void restoreWithHeight() {
		VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH;
		VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;
	}

	/**
	 * 
	 * 重新开始录制
	 ***/
	public void reStartRecrod() throws Exception {
		// Deletes the previous output, then replaces the surface callback with a fresh one; throws
		// if no callback is held.
		File file = new File(mFileName);
		if (file.exists()) {
			file.delete();
		}
		if (myCallBack == null)
			throw new Exception("callbakc移除异常");
		surfaceHolder.removeCallback(myCallBack);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	/***
	 * 
	 * 设置文件路径
	 ***/
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	/***
	 * 开始录制
	 * **/
	public void startRecord() throws Exception {
		// Needs a file name and an open camera, because preparedRecord uses mCamera, which is only
		// set once the surface has been created. prepare must follow the configuration and precede
		// start.
		if (TextUtils.isEmpty(mFileName))
			throw new Exception("音频文件为空，出现异常");
		preparedRecord();
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	@SuppressWarnings("unused")
	public void stopRecord() {
		// Without a file name nothing is stopped; otherwise the recorder is stopped, released and
		// cleared, so the next startRecord builds a new one.
		if (mFileName == null) {
			Log.e(TAGS, "图片路径为空，请检查是否装载SD卡！");
			return;
		} else {
			if (mMediaRecorder != null) {
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
	}

	/***
	 * 
	 * 获得最大录制时间
	 ****/
	public int getMaxRecrodTime() {
		return MAX_RECORD_TIME;
	}

	/**
	 * 设置最大录制时间
	 * 
	 * @param maxTime
	 */
	public void setMaxRecordTime(int maxTime) {
		MAX_RECORD_TIME = maxTime;
	}

	/**
	 * 设置最大文件大小
	 * 
	 * @param maxFileSize
	 */
	public void setMaxFileSize(int maxFileSize) {
		MAX_FILE_SIZE = maxFileSize;
	}

	public int getMaxFileSize() {
		return MAX_FILE_SIZE;
	}

	/**
	 * 录屏准备设置
	 ****/
	private void preparedRecord() {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		// reset returns a reused recorder to its initial state before it is configured again.
		mMediaRecorder.reset();
		// The preview is stopped and the camera unlocked so the recorder can take it over; this
		// must happen before setCamera.
		mCamera.stopPreview();
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);

		/*
		 * 顺序 1 CAMERA 2 设置音视频源 3 设置输出格式 4 设置编码器(视频，音频）
		 */
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		/*
		 * 视频大小、码率、帧率
		 */
		mMediaRecorder.setVideoSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
		mMediaRecorder.setVideoFrameRate(VIDEO_FRAME_SAMPLE);
		// Video bit rate of 2,048,000 bits per second.
		mMediaRecorder.setVideoEncodingBitRate(2048000);
		mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mMediaRecorder.setOutputFile(mFileName);

		if (MAX_RECORD_TIME > 0)
			mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
		if (MAX_FILE_SIZE > 0)
			mMediaRecorder.setMaxFileSize(MAX_FILE_SIZE);

		try {
			// setOrientationHint is called by reflection with 0 degrees on API level 8 and later.
			// Build.VERSION.SDK is a string, hence the parse, and any failure is only logged.
			int apiLevel = Integer.parseInt(Build.VERSION.SDK);
			if (apiLevel >= 8) {
				Method method = mMediaRecorder.getClass().getMethod(
						"setOrientationHint", int.class);
				if (method != null) {
					method.invoke(mMediaRecorder, 0);
				}
			}
		} catch (Exception e) {
			Log.e(TAGS, "安卓版本不支持此方法！" + e.toString());
		}
	}

	/***
	 * 创建监听surfaceView回调函数
	 ***/
	private class MyCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the default camera only when none is held; on failure mCamera stays null and
			// the other callbacks skip their camera work.
			if (mCamera == null) {
				try {
					mCamera = Camera.open();
				} catch (Exception e) {
					mCamera = null;
					Log.e(TAGS, "打开相机失败！");
				}
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mCamera != null) {
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Parameters are read before the preview is stopped and written back after the
				// size and rate are chosen.
				Camera.Parameters parameters = mCamera.getParameters();
				mCamera.stopPreview();

				// 查找满足最小尺寸的预览尺寸
				List<Camera.Size> sizePicList = parameters
						.getSupportedPreviewSizes();
				// This picks the first supported preview size that is at least the current minimum
				// in both dimensions and makes it the new minimum. If none matches, the list's
				// first entry is used.
				if (sizePicList.size() > 1) {
					Iterator<Camera.Size> itor = sizePicList.iterator();
					while (itor.hasNext()) {
						Camera.Size cur = itor.next();
						if (cur.width < MINI_VIDEO_SIZE_WIDTH
								|| cur.height < MINI_VIDEO_SIZE_HEIGHT)
							continue;
						findSize = true;
						MINI_VIDEO_SIZE_WIDTH = cur.width;
						MINI_VIDEO_SIZE_HEIGHT = cur.height;
						break;
					}
				}
				// Also reached when only one size is listed, since the search above needs more
				// than one.
				if (!findSize) {
					MINI_VIDEO_SIZE_WIDTH = sizePicList.get(0).width;
					MINI_VIDEO_SIZE_HEIGHT = sizePicList.get(0).height;
				}
				restoreWithHeight();
				// 根据首、末元素判断帧率列表的排序方式
				List<Integer> rateList = parameters
						.getSupportedPreviewFrameRates();
				int sortValue;
				// The list's order is judged from its first and last entries; equal ends, as with
				// a single entry, count as ascending.
				if (rateList.get(0) > rateList.get(rateList.size() - 1))
					sortValue = 1;// 逆排序
				else
					sortValue = 0;
				if (sortValue == 0)// 顺排序
				{
					// Ascending: takes the first rate of at least 25, otherwise keeps the first
					// entry, e.g. [15, 24, 30] gives 30 and [15, 20] gives 15.
					for (int i = 0; i < rateList.size(); i++) {
						if (rateList.get(i) >= 25) {
							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						}
						VIDEO_FRAME_SAMPLE = rateList.get(0);
					}
				} else if (sortValue == 1)// 逆序排序
				{
					// Descending: scans from the end down to index 1 for a rate of at most 25,
					// falling back to the last entry, e.g. [30, 24, 15] gives 15 and [60, 30]
					// gives 30.
					for (int i = rateList.size() - 1; i > 0; i--) {
						if (rateList.get(i) <= 25) {
							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						}
						VIDEO_FRAME_SAMPLE = rateList.get(rateList.size() - 1);
					}
				}
				Log.e(TAGS, "最后的大小信息" + "VIDEO_SIZE_WIDTH = "
						+ VIDEO_SIZE_WIDTH + "    VIDEO_SIZE_HEIGHT="
						+ VIDEO_SIZE_HEIGHT + "    VIDEO_FRAME_SAMPLE="
						+ VIDEO_FRAME_SAMPLE);
				parameters.setPreviewSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
				// 设置预览帧率
				parameters.setPreviewFrameRate(VIDEO_FRAME_SAMPLE);
				// 设置参数
				mCamera.setParameters(parameters);
				// 开始预览
				try {
					// A failed startPreview is ignored, leaving no preview on the surface.
					mCamera.startPreview();
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// lock takes the camera back from a recorder before release. Errors are ignored, and
			// mCamera is cleared so the next created surface reopens it.
			if (mCamera != null) {
				try {
					mCamera.stopPreview();
					mCamera.lock();
					mCamera.release();
				} catch (Exception e) {
				}
			}
			mCamera = null;
		}
	}
}
