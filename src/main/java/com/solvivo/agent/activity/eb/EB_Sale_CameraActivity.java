/*
 * Full-screen camera screen: a CameraContainer shows the preview and saves pictures under the
 * "picture" root, and the round thumbnail beside the shutter shows the first .jpg listed from that
 * folder. Accelerometer readings are debounced through a Handler into autofocus calls, and the
 * seek bar maps to a brightness level sent to the container. The user's flash choice is kept in
 * mFlashMode while the container itself stays OFF except during a capture. A composition overlay
 * is picked in EB_Sale_CameraSublineActivity and comes back through onActivityResult; the
 * thumbnail opens the image editor and the next button opens the image list.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.solvivo.R;
import com.solvivo.agent.camera.CameraContainer;
import com.solvivo.agent.camera.CameraView;
import com.solvivo.agent.camera.FileOperateUtil;
import com.solvivo.agent.camera.FilterImageView;
import com.solvivo.agent.camera.VerticalSeekBar;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.widget.RemotePhotoImageView;

import java.io.File;
import java.util.List;

public class EB_Sale_CameraActivity extends Activity implements
		View.OnClickListener, CameraContainer.TakePictureListener,SeekBar.OnSeekBarChangeListener {

	public static final String TAG = "CameraAty";
	private ImageView mFlashView;//控制闪光灯开关的view  
	private RemotePhotoImageView mVideoIconView;
	private CameraContainer mContainer;
	private FilterImageView mThumbView;
	private ImageView mSublineImg;
	private Button mCameraShutterButton,mBtnSubline;

	/**
	 * The flash mode the user chose. It only drives the icon and whether the container is switched
	 * to ON right before a capture.
	 */
	private CameraView.FlashMode mFlashMode;
	private LinearLayout mExitLl;
	private RelativeLayout mConmmitRl;
	private VerticalSeekBar mBrightSeekBar;
	private int mBright; // 亮度

	private Handler mFocusHandler;
	private Runnable mFocusRunnable;
	Camera.AutoFocusCallback focusCallback;

	/**
	 * -1 means no overlay has been chosen yet; 0 is the picker's "no overlay" entry, and 1 and up
	 * index mSubline.
	 */
	private int mSublinePos = -1;
	/**
	 * Overlay drawables in picker order without the picker's first entry, so picker position p
	 * shows mSubline[p - 1].
	 */
	private Integer[] mSubline;

	/**
	 * SUBLINE_RESULT is the result code the picker sets when a new overlay is chosen;
	 * onActivityResult accepts no other code.
	 */
	public static final int SUBLINE_REQUEST = 110;
	public static final int SUBLINE_RESULT = 120;
	private CameraView.FlashMode mTempMode; // 临时闪光

	private String mSaveRoot;

	private SensorEventListener mSensorListener;
	/**
	 * Per-axis accelerometer values from the last reading that triggered focus. They start at 0,
	 * so the first reading more than 1.5 from 0 on any axis triggers one.
	 */
	float lastX, lastY, lastZ;
	float curX, curY, curZ;

	private String imgPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera);

		// Views must be found before listeners are attached and before initData reads the
		// container.
		initView();
		registListener();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mContainer = (CameraContainer) findViewById(R.id.container);
		mThumbView = (FilterImageView) findViewById(R.id.btn_thumbnail);
		mVideoIconView = (RemotePhotoImageView) findViewById(R.id.videoicon);
		mCameraShutterButton = (Button) findViewById(R.id.icon_camera);
		mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
		mConmmitRl = (RelativeLayout) findViewById(R.id.icon_next);
		mBrightSeekBar = (VerticalSeekBar) findViewById(R.id.vsb);
		mBtnSubline = (Button) findViewById(R.id.icon_subline);
		mSublineImg = (ImageView) findViewById(R.id.sub_line_view);
		mExitLl = (LinearLayout) findViewById(R.id.layout_exit);
	}

	/**
	 * 注册监听
	 */
	private void registListener() {
		mThumbView.setOnClickListener(this);
		mCameraShutterButton.setOnClickListener(this);
		mFlashView.setOnClickListener(this);
		mConmmitRl.setOnClickListener(this);
		mBrightSeekBar.setOnSeekBarChangeListener(this);
		mBtnSubline.setOnClickListener(this);
		mExitLl.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initData() {
		//根据相机闪光灯的模式是On或Off，设置相应的图片  
		if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
			mFlashView.setImageResource(R.drawable.ico_flash_on);
		} else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
			mFlashView.setImageResource(R.drawable.ico_flash_off);
		} else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
			mFlashView.setImageResource(R.drawable.ico_flash_auto);
		}

		mSaveRoot = "picture";
		mContainer.setRootPath(mSaveRoot);

		// The container's starting mode becomes the user's choice, then the container is forced
		// OFF so the preview runs without flash. The shutter turns flash ON only for a capture.
		mFlashMode = mContainer.getFlashMode();
		mContainer.setFlashMode(CameraView.FlashMode.OFF);
		//实景图  
		Integer[] mSublinImage = {
				R.drawable.t_1, R.drawable.t_2, R.drawable.t_3, R.drawable.t_4,
				R.drawable.t_5, R.drawable.b_1, R.drawable.b_2, R.drawable.b_3,
				R.drawable.b_4, R.drawable.k_1, R.drawable.k_2, R.drawable.k_3,
				R.drawable.k_4, R.drawable.w_1, R.drawable.w_2, R.drawable.w_3,
				R.drawable.y_1, };
		mSubline = mSublinImage;

		initThumbnail();

		// 自动对焦
		mFocusHandler = new Handler();
		// The focus result is ignored; the next focus attempt comes from the next motion trigger.
		focusCallback = new Camera.AutoFocusCallback() { //自动聚焦的回掉函数

			@Override
			public void onAutoFocus(boolean success, Camera camera) {
			}
		};
		mFocusRunnable = new Runnable() {

			@Override
			public void run() {
				mContainer.onFoucs(focusCallback);
			}
		};

		mSensorListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				curX = event.values[SensorManager.DATA_X];
				curY = event.values[SensorManager.DATA_Y];
				curZ = event.values[SensorManager.DATA_Z];
				float dValue = 1.5f;
				boolean isFoucs = false;
				// Each axis that moved more than 1.5 since its last trigger resets only its own
				// baseline. For example, lastX 0 and curX 2.0 differ by 2.0, so lastX becomes 2.0
				// and a focus is scheduled.
				if (Math.abs(curX - lastX) > dValue) {
					lastX = curX;
					isFoucs = true;
				}
				if (Math.abs(curY - lastY) > dValue) {
					lastY = curY;
					isFoucs = true;
				}
				if (Math.abs(curZ - lastZ) > dValue) {
					lastZ = curZ;
					isFoucs = true;
				}
				if (isFoucs) {
					// Removing the pending runnable before reposting debounces the trigger: while
					// the device keeps moving, focus is pushed back, and it runs 500 ms after the
					// last large change.
					mFocusHandler.removeCallbacks(mFocusRunnable);
					mFocusHandler.postDelayed(mFocusRunnable, 500);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		// The listener is registered here and unregistered in onDestroy.
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE); //获取传感器管理器实例  
		Sensor acceSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); //取加速度传感器实例  
		sm.registerListener(mSensorListener, acceSensor, SensorManager.SENSOR_DELAY_NORMAL);//以正常频率监听设备移动，移动后重新对焦
		// Focuses once at start without waiting for motion.
		mFocusHandler.post(mFocusRunnable);

	}

	/**
	 * 根据图库图片是否存在初始化其缩略图
	 */
	private void initThumbnail() {
		String thumbdFolderPath = FileOperateUtil.getFolderPath(EB_Sale_CameraActivity.this,
				0, mSaveRoot);

		List<File> listFiles = FileOperateUtil.listFilesModified(new File(
				thumbdFolderPath), ".jpg", null); //首先从图库中获取.jpg文件
		if (listFiles != null && listFiles.size() > 0) {
			// The first listed file is decoded at 50x50 and then cropped to a 60x60 circle of
			// radius 25 for the thumbnail button.
			Bitmap bm1 = AgentApi.setBitmapXY(listFiles.get(0).getAbsolutePath(),
					50f, 50f, true);
			// imgPath is recorded even when decoding fails, and it is the path a thumbnail tap
			// later sends to the editor.
			imgPath = listFiles.get(0).getAbsolutePath();
			if (bm1 != null) {

				Bitmap bm = ImageUtils.getCircleBitmap(bm1, 60, 60, 25);
				if (bm != null) {
					mThumbView.setImageBitmap(bm);
				}

				// A path containing "video" marks the entry as a video and shows the video icon
				// over the thumbnail.
				if (listFiles.get(0).getAbsolutePath().contains("video")) { // 视频
					mVideoIconView.setVisibility(View.VISIBLE);
				} else {
					mVideoIconView.setVisibility(View.GONE);
				}
			}
		} else {
			// With no .jpg files the thumbnail is cleared, and the video icon view is made
			// visible.
			mThumbView.setImageBitmap(null);
			mVideoIconView.setVisibility(View.VISIBLE);
		}
	}

	public void toast(String text) {
		Utils.toast(this, text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_flash_mode:
			// Only ON and OFF swap here. When mFlashMode is AUTO neither branch matches, so a tap
			// leaves both the mode and the icon unchanged.
			if (mFlashMode == CameraView.FlashMode.ON) {
				mFlashMode = CameraView.FlashMode.OFF;
				mFlashView.setImageResource(R.drawable.ico_flash_off);
			} else if (mFlashMode == CameraView.FlashMode.OFF) {
				mFlashMode = CameraView.FlashMode.ON;
				mFlashView.setImageResource(R.drawable.ico_flash_on);
			}
			break;
		case R.id.layout_exit:
			finish();
			break;
		case R.id.btn_thumbnail:
			// The folder is rescanned only to check that a photo exists. The editor receives
			// imgPath from the latest initThumbnail run, which onResume and onTakePictureEnd
			// refresh.
			String thumbdFolderPath = FileOperateUtil.getFolderPath(
					EB_Sale_CameraActivity.this, 0,
					mSaveRoot);
			List<File> listFiles = FileOperateUtil.listFilesModified(new File(
					thumbdFolderPath), ".jpg", null); //首先从图库中获取.jpg文件
			if (listFiles != null && listFiles.size() > 0) {
				
				Intent intentEdit = new Intent(this, EB_Sale_ImageEditIndexActivity.class);
				intentEdit.putExtra("path", imgPath);
				startActivity(intentEdit);
			} else {
				Utils.toast(this, "暂时没有图片");
			}
			break;
		case R.id.icon_camera:
			// The shutter stays disabled until onTakePictureEnd, so a second tap cannot start
			// another capture while one is running.
			mCameraShutterButton.setClickable(false);
			if (mFlashMode != CameraView.FlashMode.OFF) {
				mContainer.setFlashMode(CameraView.FlashMode.ON);
			}
			mContainer.takePicture(this);
			System.gc();
			break;
		case R.id.icon_subline:
			Intent intent = new Intent(this, EB_Sale_CameraSublineActivity.class);
			// The current overlay position is sent so the picker can mark it checked; -1 marks
			// none.
			intent.putExtra("position", mSublinePos);
			startActivityForResult(intent, SUBLINE_REQUEST);
			break;
		case R.id.icon_next:
			Intent intentPhonto = new Intent(this,EB_Sale_ImageListActivity.class);
			startActivity(intentPhonto);
			break;

		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the picker, or tapping the already chosen overlay, gives another result
		// code, so the overlay stays as it is.
		if (requestCode == SUBLINE_REQUEST && resultCode == SUBLINE_RESULT) {
			// If the extra is absent, the default -1 makes showSublineView do nothing.
			mSublinePos = data.getIntExtra("position", -1);
			showSublineView(mSublinePos);
		}
	}

	/** 显示构图辅助线 */
	private void showSublineView(int position) {
		 // Position 0 hides the overlay and detaches the drawable's callback. A position p > 0
		 // shows mSubline[p - 1]; for example, p = 6 shows b_1, the sixth entry. Negative
		 // positions are ignored.
		 if (position == 0) {
			mSublineImg.setVisibility(View.GONE);
			BitmapDrawable bd = (BitmapDrawable) mSublineImg.getDrawable();
			if (bd != null) {
				bd.setCallback(null);
			}
		} else if (position > 0) {
			mSublineImg.setVisibility(View.VISIBLE);
			mSublineImg.setImageResource(mSubline[position - 1]);
		}
	}

	@Override
	public void onTakePictureEnd(Bitmap thumBitmap) {
		// After every capture the flash goes back OFF, the shutter is re-enabled, and the
		// thumbnail reloads from the folder.
		mContainer.setFlashMode(CameraView.FlashMode.OFF);
		mCameraShutterButton.setClickable(true);
		initThumbnail();
	}

	@Override
	public void onAnimtionEnd(Bitmap thumBitmap, boolean isBitmapBg) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the thumbnail and imgPath so both match the folder's contents each time the
		// screen comes back.
		initThumbnail();
	}

	@Override
	protected void onDestroy() {
		// Unregistering the sensor and dropping any pending focus runnable keeps neither from
		// reaching the container after the activity is gone.
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(mSensorListener);
		mFocusHandler.removeCallbacks(mFocusRunnable);
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is centred on 50 and scaled by 12/50, with integer division that truncates
		// toward zero. So 50 gives 0, 100 gives 12, 75 gives 6, 0 gives -12, and 30 gives -240/50
		// = -4.
		int level = (progress - 50) * 12 / 50;
		mBright = level;
		// A RuntimeException from the container is turned into a toast instead of ending the
		// activity.
		try {
			mContainer.setParameterAsyncYxd(level);
		} catch (RuntimeException e) {
			Utils.toast(this, "该机型暂不支持此亮度调节");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
