/*
 * A SurfaceView that opens the default camera when its surface is created, picks a preview size
 * and frame rate when the surface changes, and records camera video and microphone audio into an
 * MPEG-4 file with MediaRecorder. The inner callback owns the camera's lifecycle, and the
 * recording methods use the camera and size fields it fills in. Before startRecord, setFileName
 * must have been called and surfaceCreated must have opened the camera, or preparedRecord fails on
 * the camera. surfaceDestroyed stops any recording and releases the camera.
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
import java.util.List;

public class SolvivoSurfaceYxdView extends SurfaceView {

	private final int MINI_VIDEO_FRAME_SAMPLE = 5;
	/**
	 * The 320x240 starting values act as a lower bound for preview sizes; surfaceChanged then
	 * overwrites them with the chosen supported size.
	 */
	private int MINI_VIDEO_SIZE_WIDTH = 320;
	private int MINI_VIDEO_SIZE_HEIGHT = 240;
	Boolean findSize = false;
	private int VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH;
	private int VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;
	private int VIDEO_FRAME_SAMPLE = MINI_VIDEO_FRAME_SAMPLE;
	private SurfaceHolder surfaceHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private String mFileName;
	private MyCallBack myCallBack;
	private final String TAGS = "SolvivoSurfaceView";
	/**
	 * Milliseconds; preparedRecord applies a limit only when the value is above zero, as it does
	 * for MAX_FILE_SIZE (bytes).
	 */
	private int MAX_RECORD_TIME = 30000; // 30 seconds
	private int MAX_FILE_SIZE = 20 * 1024 * 1024; // 20M
	
	public SolvivoSurfaceYxdView(Context context) {
		super(context);
		init();
	}
	
	public SolvivoSurfaceYxdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SolvivoSurfaceYxdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void init(){
		surfaceHolder = getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	   	myCallBack = new MyCallBack();
	   	surfaceHolder.addCallback(myCallBack);
	}
	/*
	 * 通过反射调用 Camera.setDisplayOrientation，失败时忽略
	 * */
	 protected void setDisplayOrientation(Camera camera, int angle){ 
		  Method downPolymorphic; 
		  try 
		  { 
		      // The public method is looked up on the camera's runtime class with one int
		      // parameter; any failure, including a missing method, is ignored and leaves the
		      // orientation as it was.
		      downPolymorphic = camera.getClass().getMethod( "setDisplayOrientation", new Class[] { int.class } ); 
		      if(downPolymorphic != null) 
		          downPolymorphic.invoke(camera, new Object[] { angle }); 
		  } 
		  catch(Exception e) {} 
		 } 
	
	private void restoreWithHeight() {
		// Copies the size surfaceChanged stored in the minimum fields, so recording uses the same
		// size as the preview.
		VIDEO_SIZE_WIDTH = MINI_VIDEO_SIZE_WIDTH;
		VIDEO_SIZE_HEIGHT = MINI_VIDEO_SIZE_HEIGHT;
	}

	// 删除已录制的文件，并重新注册 surface 回调
	public void reStartRecrod() throws Exception {
		// If setFileName was never called, mFileName is null and the File constructor throws
		// NullPointerException.
		File file = new File(mFileName);
		if (file.exists()) {
			file.delete();
		}
		if(myCallBack == null) throw new Exception("callbakc移除异常");
		// The old callback is swapped for a new one, so surface events go to a fresh MyCallBack.
		surfaceHolder.removeCallback(myCallBack);
		myCallBack = new MyCallBack();
		surfaceHolder.addCallback(myCallBack);
	}

	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}

	public void startRecord() throws Exception {
		if (TextUtils.isEmpty(mFileName)){
			 //fileName为空
			throw new Exception("音频文件为空，出现异常");
		}
		preparedRecord();
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	public void stopRecord() {
		// The recorder is released only when a file name is set; with a null name it is left as it
		// is.
		if (mFileName == null) {
			Log.e(TAGS, "图片路径为空，请检查是否装载SD卡！");	// fileName为空
		}else{
			if (mMediaRecorder != null) {
				// stop() throws when no valid data was recorded. The recorder is still released in
				// that case.
				try {
					mMediaRecorder.stop();
				} catch (RuntimeException e) {
					Log.e(TAGS, "停止录制失败！" + e.toString());
				}
				mMediaRecorder.release();
				// Cleared so the next preparedRecord creates a new recorder.
				mMediaRecorder = null;
			}
		}
	}

	public int getMaxRecrodTime() {
		return MAX_RECORD_TIME;
	}

	public void setMaxRecordTime(int maxTime){
		MAX_RECORD_TIME = maxTime;
	}
	
	public void setMaxFileSize(int maxFileSize){
		MAX_FILE_SIZE = maxFileSize;
	}
	
	public int getMaxFileSize(){
		return MAX_FILE_SIZE;
	}
	
	private void preparedRecord() {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		// reset returns a reused recorder to its idle state so it can be configured again.
		mMediaRecorder.reset();
		mCamera.stopPreview();
		// The camera must be unlocked before setCamera so that the recorder can use it.
		mCamera.unlock();

		mMediaRecorder.setCamera(mCamera);

		// MediaRecorder requires this order: sources, then output format, then encoders, size and
		// frame rate, with prepare called afterwards by startRecord.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setVideoSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
		mMediaRecorder.setVideoFrameRate(VIDEO_FRAME_SAMPLE);
		mMediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		mMediaRecorder.setOutputFile(mFileName);
		if (MAX_RECORD_TIME > 0) {
			mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
		}
		
		if (MAX_FILE_SIZE > 0) {
			mMediaRecorder.setMaxFileSize(MAX_FILE_SIZE);
		}
		try {
	           // setOrientationHint is called through reflection with 0 degrees, and only when the
	           // parsed SDK level is at least FROYO.
	           if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) { 
	        	   Method dopolymophic; 
	               dopolymophic = mMediaRecorder.getClass().getMethod( "setOrientationHint", new Class[] { int.class } ); 
		 		   if(dopolymophic != null) 
		 			   dopolymophic.invoke(mMediaRecorder, new Object[] {0} );
	           } 
	         } catch (Exception e) {            
	           Log.e(TAGS,"安卓版本不支持此方法！" + e.toString());
	         }
	}
	
	private class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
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
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

			if (mCamera != null) {
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The parameters are read before the preview stops and take effect only at
				// setParameters.
				Camera.Parameters parameters = mCamera.getParameters();
				mCamera.stopPreview();
				List<Camera.Size> sizePicList = parameters
						.getSupportedPreviewSizes();
				// 取第一个不小于最小尺寸的预览尺寸
				if( sizePicList.size() > 1){
					 // Picks the first size whose width and height are both at least the current
					 // minimum; for example, with 176x144, 352x288 and 640x480, it picks 352x288.
					 for( Camera.Size cur: sizePicList){
						 if(cur.width >= MINI_VIDEO_SIZE_WIDTH && cur.height >= MINI_VIDEO_SIZE_HEIGHT)
						 {
							 findSize = true;
							 MINI_VIDEO_SIZE_WIDTH = cur.width;
							 MINI_VIDEO_SIZE_HEIGHT = cur.height;
							 break;
						 }
					 }
					
				}
				// When the loop was skipped or matched nothing, the first listed size is used.
				if(!findSize){
					MINI_VIDEO_SIZE_WIDTH = sizePicList.get(0).width;
					MINI_VIDEO_SIZE_HEIGHT = sizePicList.get(0).height;
				}
				
				List<Integer> rateList = parameters.getSupportedPreviewFrameRates();
				// The list is treated as descending when its first rate is greater than its last.
				int sortValue = rateList.get(0) > rateList.get(rateList.size()-1)? 1:0;//从小到大或是从大到小
				
				if(sortValue == 0){//按从小到大排列
					// For example, with ascending rates 1, 15 and 30, the loop sets 1 at i=0 and
					// then stops at 15, the first rate of at least 5.
					for (int i = 0; i < rateList.size(); i++) {
						if(rateList.get(i) >= MINI_VIDEO_FRAME_SAMPLE)
						{
							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						}
						VIDEO_FRAME_SAMPLE = rateList.get(0);
					}
				}
				else if(sortValue == 1){//按从大到小排列
					// The loop stops at i=1, so index 0 is never tested; for example, with 30, 15
					// and 1 it stops at once on 1, the first rate from the end that is at most 5.
					for (int i = rateList.size()-1; i > 0; i--) {
						if(rateList.get(i) <= MINI_VIDEO_FRAME_SAMPLE)
						{
							VIDEO_FRAME_SAMPLE = rateList.get(i);
							break;
						}
						VIDEO_FRAME_SAMPLE = rateList.get(rateList.size() - 1);
					}
				}
				restoreWithHeight();
				Log.e(TAGS, "最后的大小信息VIDEO_SIZE_WIDTH = " + VIDEO_SIZE_WIDTH + "    VIDEO_SIZE_HEIGHT="
						 + VIDEO_SIZE_HEIGHT + "    VIDEO_FRAME_SAMPLE=" + VIDEO_FRAME_SAMPLE);
				parameters.setPreviewSize(VIDEO_SIZE_WIDTH, VIDEO_SIZE_HEIGHT);
				parameters.setPreviewFrameRate(VIDEO_FRAME_SAMPLE);				
			    mCamera.setParameters(parameters);
			    try{
			    	// A failure to start the preview is ignored.
			    	mCamera.startPreview();
			    }catch(Exception e){}
			}

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopRecord();
			if (mCamera != null) {
				try{
				mCamera.stopPreview();
				try{
				// lock takes the camera back from the recorder before release; failures of lock,
				// stopPreview or release are ignored.
				mCamera.lock();
				}catch(Exception e){}
				mCamera.release();
				
				}catch(Exception e){}

			}
			// Clearing the camera lets the next surfaceCreated open it again.
			mCamera = null;
		}

	}
}
