/*
 * Records a landscape video, lets the user replay it and then returns the file name, its size in
 * KB, its length in seconds and an optional location to the caller through setResult. A
 * three-value recordState (0 ready, 1 recording, 2 recorded) is advanced by the centre button, and
 * switchState redraws the controls for whichever value is current. While recording, a background
 * thread counts seconds and posts each count to mHandler, which shows mm:ss and stops at the
 * limit. A location request starts in onCreate, and its result is attached when the user sends.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.ui.SolvivoSurfaceYxdView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;

/**
 * Implements the location listener so that the request started in initData reports back through
 * locationSuccess and locationError.
 */
public class SfpRecordVideoActivity_new extends Activity implements SolvivoLocationManager.SolvivoLocationListener{
	private static String TAGS = "SfpRecordVideoActivity_new";
	private SolvivoSurfaceYxdView sv_surfaceview;
	private TextView tv_record_time;
	private Button btn_video_record_left, btn_video_record_right;
	private ImageView iv_video_record_center;
	private VideoView vv_video_play;
	/**
	 * 0 means nothing recorded yet, 1 means recording, 2 means a finished recording is ready to
	 * play or send; the centre button moves 0 to 1 to 2, and the left button returns to 0.
	 */
	private int recordState;// 录制状态标识

	/**
	 * Set in initView from the "maxtime" extra; for example, an extra of 15 gives 15 here and
	 * 15000 ms on the surface view.
	 */
	private int MAX_RECORD_SECOND = 0;// 最长录像时间(秒)
	/**
	 * Written on the UI thread and read by the timer thread's loop; setting it to false ends that
	 * loop after its current one-second sleep.
	 */
	private boolean isRun;// 是否正在录像
	private boolean isPlaying = false; // 视频是否正在播放
	private String minute;// 录像时间单位
	private String second;// 录像时间单位
	/**
	 * Holds only the name that is returned to the caller, while videoFilePath holds the full path
	 * used for recording, scanning and playback.
	 */
	private String videoFile;// 视频文件
	private String videoFilePath;

	/**
	 * Seconds counted by the timer thread, returned as "videoTime".
	 */
	private int videoTime = 0;// 视频时长
	/**
	 * Kilobytes, computed in stopRecord; for example, 2,560,000 bytes gives 2500.
	 */
	private int videoSize = 0;// 视频文件大小
	/**
	 * Playback position in milliseconds saved by pausePlay; a nonzero value makes onResume
	 * continue playback from there.
	 */
	private int currentPosition;// 当前播放的位置
	private Context mContext;
	private View ll_video_recordtime;
	private LocationInfo mLocationInfo;
	private SolvivoLocationManager locationManager;

	private ImageView ssp_video_hint;
	private String from;// 非空时视频存到搜商圈目录

	/**
	 * 全局的application类
	 */
	protected AgentApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because it calls setContentView, and the findViewById calls in
		// initView need the inflated layout.
		initData();
		initView();
		registerListener();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"- A -消息盒子-拍摄视频页");
	}

	private void initView() {
		sv_surfaceview = (SolvivoSurfaceYxdView) findViewById(R.id.sv_surfaceview);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		btn_video_record_left = (Button) findViewById(R.id.btn_video_record_left);
		btn_video_record_right = (Button) findViewById(R.id.btn_video_record_right);
		iv_video_record_center = (ImageView) findViewById(R.id.iv_video_record_center);
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
		ll_video_recordtime=findViewById(R.id.ll_video_recordtime);
		ssp_video_hint=(ImageView) findViewById(R.id.iv_hint);
		// The default is the surface view's own limit converted from ms to seconds, and it is
		// written back in ms so that both use the same limit.
		MAX_RECORD_SECOND=getIntent().getIntExtra("maxtime",sv_surfaceview.getMaxRecrodTime()/1000);
		sv_surfaceview.setMaxRecordTime(MAX_RECORD_SECOND*1000);
		UtilsLog.i("maxtime", "maxtime=="+MAX_RECORD_SECOND);

	}

	/**
	 * 
	 * 设置变量的初始值
	 */
	private void initData() {
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.mm_video_recorder_yxd_new);
		mContext = this;
		// 发定位请求
		mApp = AgentApp.getSelf();
		locationManager = mApp.getSolvivoLocationManager();
		// The listener is set before startLocation so that this request's outcome reaches this
		// activity.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
	}

	/**
	 * 绑定事件
	 */
	private void registerListener() {
		RecordListener recordListener = new RecordListener();
		btn_video_record_left.setOnClickListener(recordListener);
		btn_video_record_right.setOnClickListener(recordListener);
		iv_video_record_center.setOnClickListener(recordListener);
		vv_video_play.setOnCompletionListener(recordListener);
		
		ssp_video_hint.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press hides and saves the hint; returning true consumes every touch
				// event, so touches never reach the views underneath.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					ssp_video_hint.setVisibility(View.GONE);
					setIsHintView();
				}
				return true;
			}
		});
	}

	private void setIsHintView() {
		SharedPreferences sharedPreferences;
		// Uses the same file and key that onResume reads; storing false keeps the hint hidden on
		// later visits.
		sharedPreferences = getSharedPreferences("ssp_video_hint", Context.MODE_APPEND);
		ssp_video_hint.setVisibility(View.GONE);
		SharedPreferences.Editor editor = sharedPreferences.edit();// 取得编辑器
		editor.putBoolean("is_ssp_video_hint", false);
		editor.commit();
	}

	/**
	 * 点击事件的具体实现
	 */
	private class RecordListener implements View.OnClickListener,
			MediaPlayer.OnCompletionListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video_record_left:// 左边按钮,取消/重拍
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页",
						"点击","重拍");
				// The left button is disabled during recording, so here it either cancels (state
				// 0) or re-shoots: it resets the state and the playback position, lets switchState
				// restart the preview, and deletes the recorded file.
				if (recordState == 0) {//在初始化的状态下按左边的按钮会退出当前页面
					finish();
				} else {
					recordState = 0;
					currentPosition = 0;
					switchState();
					ChatFileCacheManager.getInstance().deleteFile(
							videoFilePath);
				}
				break;
			case R.id.iv_video_record_center:// 中间按钮,开始/完成/播放/暂停
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页",
						"点击","播放");
				if (recordState == 0) {
					recordState = 1;
					// If startRecord fails it sets recordState back to 0, so the following
					// switchState shows the ready layout instead of the recording one.
					startRecord();
					switchState();
				} else if (recordState == 1) {
					// The state must be 2 before stopRecord, because stopRecord ends with
					// switchState.
					recordState = 2;
					stopRecord();
				} else if (recordState == 2) {
					if (isPlaying) {
						pausePlay();
					} else {
						startPlay();
					}
				}
				break;
			case R.id.btn_video_record_right:// 右边按钮,使用视频
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页",
						"点击","使用");
				// This button is visible only in state 2.
				createVideoTimeSizeDialog();
				break;
			}
		}

		/**
		 * 播放完毕
		 */
		public void onCompletion(MediaPlayer mp) {
			// pausePlay stores the end position, so currentPosition is reset afterwards to make
			// the next play start from the beginning.
			pausePlay();
			isPlaying = false;
			currentPosition = 0;
		}

	}

	/**
	 * 根据设置显示提示图，并继续之前暂停的播放
	 */
	@Override
	protected void onResume() {
		AgentApp.getSelf().ClearAllNotify();
		SharedPreferences sharedPreferences;
		sharedPreferences = getSharedPreferences("ssp_video_hint",
				Context.MODE_APPEND);
		boolean isHint = sharedPreferences
				.getBoolean("is_ssp_video_hint", true);
		// The default of true shows the hint until the user has touched it once.
		if (!isHint) {
			ssp_video_hint.setVisibility(View.GONE);
		}else{
			ssp_video_hint.setVisibility(View.VISIBLE);
		}
		// A nonzero position means onPause paused playback, so it continues from where it stopped.
		if (currentPosition != 0) {
			startPlay();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Leaving the page while recording finishes the clip into state 2 instead of dropping
			// it; RuntimeExceptions are swallowed so that onPause completes.
			if (isRun) {
				recordState = 2;
				stopRecord();
			}
			if (isPlaying) {
				pausePlay();
			}
		} catch (RuntimeException e) {
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 开始录制的方法
	 */
	private void startRecord() {
		// The name is created only for the first recording; a re-shoot keeps the same name and
		// path, whose old file the left button has already deleted.
		if (StringUtils.isNullOrEmpty(videoFile)) {
			from = getIntent().getStringExtra("from");
			// 保存的路径
			if (StringUtils.isNullOrEmpty(from)) {
				videoFile = ChatFileCacheManager.getInstance().createVideoFile();
				videoFilePath = ChatFileCacheManager.getInstance().getVideoPath()
						+ File.separator + videoFile;
			} else {
				videoFile = ChatFileCacheManager.getInstance()
						.createSSPVideoFile(); // 搜商圈直接存到指定目录
				videoFilePath = ChatFileCacheManager.getInstance()
						.getSSPVideoPath()
						+ File.separator + videoFile; // 搜商圈直接存到指定目录
			}
		}

		sv_surfaceview.setFileName(videoFilePath);

		try {
			sv_surfaceview.startRecord();
		} catch (Exception e1) {
			e1.printStackTrace();
			// On failure no timer starts and the caller's switchState shows the ready layout.
			recordState = 0;
			return;
		}

		try {
			isRun = true;
			// The timer resets videoTime to 0, then on each pass sleeps one second and sends the
			// incremented count, so message n arrives about n seconds into the recording.
			new Thread(new Runnable() {
				public void run() {
					videoTime = 0;
					while (isRun) {
						try {
							if (videoTime > MAX_RECORD_SECOND) {
								isRun=false;
								break;
							}
							videoTime++;
							Thread.sleep(1000);
							mHandler.sendEmptyMessage(videoTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can update
	 * views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Counts that arrive after recording has stopped are ignored, so the display freezes
			// at the stop point.
			if (isRun) {
				// For example, 7 becomes "00:07", and 75 gives minute "01" and second 75 % 60 =
				// 15, shown as "01:15".
				if (msg.what < 60) {
					minute = "00";
					if (msg.what < 10) {
						if (msg.what >= 0) {
							second = "0" + msg.what;
						} else {
							second = "00";
						}
					} else
						second = msg.what + "";
				} else {
					minute = "0" + msg.what / 60;
					if (msg.what % 60 < 10)
						second = "0" + msg.what % 60;
					else
						second = msg.what % 60 + "";
				}
				tv_record_time.setText(minute + ":" + second);

				// The reminder and the decrement happen only when the timer thread has already
				// moved videoTime one past the limit; with a limit of 30, a videoTime of 31
				// becomes 30, so the reported length matches the limit.
				if (msg.what == MAX_RECORD_SECOND) {
					stopRecord();
					if(videoTime>MAX_RECORD_SECOND)
					{
						videoTime--;
						createTimeReminder();
					}
					
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 用于停止录制
	 */
	private void stopRecord() {
		// Clearing isRun first ends the timer loop and makes mHandler ignore late counts.
		isRun = false;
		try {
			sv_surfaceview.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 完成时录制完毕,在相册中显示视频
		if (!StringUtils.isNullOrEmpty(videoFilePath)) {
			UtilsLog.i("ChatRecordVideoActivity", "开始扫描视频文件");
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			/** 文件大小 */
			File f = new File(videoFilePath);
			// Integer division truncates, so a file under 1024 bytes reports 0.
			videoSize = (int) (f.length() / 1024);
			Uri data = Uri.fromFile(f);
			scanIntent.setData(data);
			sendBroadcast(scanIntent);
		}
		// Draws whatever recordState the caller has set; when called from mHandler it is still 1,
		// and createTimeReminder then redraws for state 2.
		switchState();
	}
	
	/**
	 * 根据录制状态切换界面,录制完成后显示视频缩略图和播放按钮
	 */
	private void switchState() {
		switch (recordState) {
		case 0:// 初始状态,准备录制
			btn_video_record_left.setText("取消");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.white));
			btn_video_record_right.setVisibility(View.INVISIBLE);
			ll_video_recordtime.setVisibility(View.VISIBLE);
			tv_record_time.setText("00:00");
			iv_video_record_center.setImageResource(R.drawable.chat_video_record_n);
			vv_video_play.setVisibility(View.GONE);
			sv_surfaceview.setVisibility(View.VISIBLE);
			try {
				// Returning to state 0 restarts the camera preview so a new recording can begin.
				sv_surfaceview.reStartRecrod();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:// 正在录制的过程中
			btn_video_record_left.setClickable(false);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.chat_record_gray));
			iv_video_record_center.setImageResource(R.drawable.chat_video_record_s);
			
			break;
		case 2:// 录制结束后
			btn_video_record_left.setText("重拍");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.white));
			btn_video_record_right.setVisibility(View.VISIBLE);
			iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);
			sv_surfaceview.setVisibility(View.INVISIBLE);
			// The SDK string is parsed to check for API 8, where ThumbnailUtils exists; older
			// versions get a plain black background instead of a frame.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 8) {
			     Bitmap videoThumbnail =  ThumbnailUtils.createVideoThumbnail(videoFilePath,  MediaStore.Video.Thumbnails.MINI_KIND);
			     vv_video_play.setBackgroundDrawable(new BitmapDrawable(videoThumbnail));
			} else {
				vv_video_play.setBackgroundColor(getResources().getColor(R.color.black));
			}
			vv_video_play.setVisibility(View.VISIBLE);
			ll_video_recordtime.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(videoFilePath)) {
				vv_video_play.setVideoPath(videoFilePath);
				vv_video_play.requestFocus();
			}
			break;
		}
	}

	/**
	 * 创建录制超时的时候的提示dialog
	 */
	@SuppressWarnings("deprecation")
	private void createTimeReminder() {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		UtilsLog.i(TAGS, "createTimeReminder~~~创建时长限制提醒，对话框！");
		SolvivoDialog dialogs = builder.setTitle("已停止录像")
				.setMessage("已达到此视频的长度限制")
				.setNegativeButton("好", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						UtilsLog.i(TAGS, "点击了时长限制按钮");
						d.dismiss();
					}
				}).create();
		dialogs.show();
		// Moves to the recorded state here, because the limit path in mHandler calls stopRecord
		// without changing recordState.
		recordState = 2;
		switchState();
	}

	/**
	 * 创建提示的dialog
	 */
	@SuppressWarnings("deprecation")
	private void createVideoTimeSizeDialog() {
		// The positive button, labelled cancel, only dismisses; the negative button, labelled
		// send, returns the result and closes the page.
		SolvivoDialog dialogs = new SolvivoDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("视频压缩后大小为"+videoSize+"Kb,确定要发送吗？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-播放视频页",
								"点击","发送");
						Intent dataIntent = new Intent();
						dataIntent.putExtra("videoFile", videoFile); // 文件名
						dataIntent.putExtra("videoSize", videoSize); // 文件大小
						dataIntent.putExtra("videoTime", videoTime); // 视频时长
						UtilsLog.i(TAGS, "准备返回视频数据~~videoSize="+videoSize+"~~videoTime="+videoTime);
						// If neither a location fix nor the cached fallback arrived, the location
						// extras are left out.
						if(mLocationInfo!=null){
							dataIntent.putExtra("lan", mLocationInfo.getLatitude());
							dataIntent.putExtra("lng", mLocationInfo.getLongitude());
							dataIntent.putExtra("positionInfo", mLocationInfo.getLocationDesc());
						}
						setResult(RESULT_OK, dataIntent);
						finish();
					}
				}).create();
		dialogs.show();
		
	}

	/**
	 * 开始播放
	 */
	private void startPlay() {
		isPlaying = true;
		UtilsLog.i("ChatRecordVideoActivity", "startPlay方法中");
		iv_video_record_center
				.setImageResource(R.drawable.chat_video_pause_icon_small);
		// Clears the thumbnail background so the video surface is visible while playing.
		vv_video_play.setBackgroundDrawable(null);
		// Seeks to the saved position, which is 0 after completion or a re-shoot.
		vv_video_play.seekTo(currentPosition);
		vv_video_play.start();
	}

	/**
	 * 暂停播放
	 */
	private void pausePlay() {
		isPlaying = false;
		iv_video_record_center
				.setImageResource(R.drawable.chat_video_play_icon_small);
		vv_video_play.pause();
		// The position is read after pausing so it marks where playback stopped, for startPlay and
		// onResume to reuse.
		currentPosition = vv_video_play.getCurrentPosition();

	}

	/**
	 * 定位成功
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		mLocationInfo = locationInfo;
		UtilsLog.i(TAGS, mLocationInfo.getLocationDesc()+"~~~"+mLocationInfo.getLatitude()+"~~~"+mLocationInfo.getLongitude());
	}

	/**
	 * 定位失败
	 */
	@Override
	public void locationError() {
		UtilsLog.i(TAGS, "定位失败！");
		// Falls back to the shared cached location; if that is also null, mLocationInfo keeps
		// whatever value it already had.
		if(UtilsVar.locationInfo!=null){
			mLocationInfo = UtilsVar.locationInfo;
		}
	}

}
