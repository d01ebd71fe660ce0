/*
 * Landscape screen that records a video through the custom surface view, lets the user replay it
 * in a VideoView, and returns the file path, size, duration and any known location to the calling
 * activity. The integer recordState (0 idle, 1 recording, 2 recorded) decides what the center
 * button does in RecordListener.onClick, and switchState redraws buttons and views to match it.
 * While recording, a background thread counts seconds into videoTime and posts each count to
 * mHandler, which writes the mm:ss label on the main thread; stopRecord ends that loop by clearing
 * the shared isRun flag. Recordings under 15 seconds are deleted and the screen drops back to
 * state 0.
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
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.File;

public class CSInputVideoActivity_new extends Activity implements
		SolvivoLocationManager.SolvivoLocationListener {

	private static String TAGS = "CSInputVideoActivity_new"; 
	private ImageView iv_video_record_center;// 开始结束录像button
	private VideoView vv_video_play;// 视频播放组件
	private TextView tv_record_time;// 记录录像时间
	/**
	 * Set in startRecord to the same 1000*60*10 value given to the surface view; the timer thread
	 * compares its per-second count against it.
	 */
	private int MAX_RECORD_SECOND = 0;// 录像时间
	/**
	 * Loop flag of the timer thread, also checked by mHandler so ticks that arrive after
	 * stopRecord are ignored.
	 */
	private boolean isRun;
	private SolvivoSurfaceYxdView sv_surfaceview;// 录像surfaceview
	private String videoFile;// 录像文件名
	private String videoFilePath;// 录像文件路径
	private View ll_video_recordtime;// 底部录像时间栏
	private Context mContext;
	private Button btn_video_record_left, btn_video_record_right;// 左右按钮
	private int recordState;// 录像状态，0未录像，1正在录像，2运刚录制完
	private String minute, second;// 分、秒
	private boolean isPlaying = false;// 是否正在播放状态
	/**
	 * Playback offset in milliseconds, saved by pausePlay and passed to seekTo by startPlay; any
	 * nonzero value makes onResume restart playback, and completion or a retake resets it to 0.
	 */
	private int currentPosition;//当前播放位置
	/**
	 * Seconds counted by the timer thread; stopRecord checks it against 15 and it is returned to
	 * the caller as videoTime.
	 */
	private int videoTime = 0;// 录像时长
	/**
	 * Kilobytes, set in stopRecord only for recordings of at least 15 seconds.
	 */
	private int videoSize = 0;// 录像大小

	protected AgentApp mApp;
	private SolvivoLocationManager locationManager;
	private LocationInfo mLocationInfo;
	private ImageView iv_hint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		initData();
		initView();
		registerListener();
		Analytics.showPageView("搜房帮-"+UtilsLog.version+"- A -消息盒子-拍摄视频页");
	}
	/**
	 * Runs when the hint is touched: the stored flag defaults to true, so the first touch hides
	 * the hint and stores false, which keeps it hidden in later launches through the check in
	 * initView.
	 */
	private void setIsHintView() {
		SharedPreferences sharedPreferences = getSharedPreferences("hint",Context.MODE_APPEND);
		boolean isHint = sharedPreferences.getBoolean("isVedioHint", true);
		UtilsLog.i("info", "isHint=="+isHint);
		if (isHint) {
			iv_hint.setVisibility(View.GONE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isVedioHint",false);
			editor.commit();
		}
	}
	private void initView() {
		sv_surfaceview = (SolvivoSurfaceYxdView) findViewById(R.id.sv_surfaceview);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);// 记录录像时间
		btn_video_record_left = (Button) findViewById(R.id.btn_video_record_left);
		btn_video_record_right = (Button) findViewById(R.id.btn_video_record_right);
		iv_video_record_center = (ImageView) findViewById(R.id.iv_video_record_center);// 开始结束录像button
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);// 视频播放组件
		ll_video_recordtime = findViewById(R.id.ll_video_recordtime);// 底部录像时间栏
		// Sizes the preview to a 4:3 frame at full screen height, e.g. a 1080 px tall screen gives
		// a 1440 px wide surface.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels;
		ViewGroup.LayoutParams lp = sv_surfaceview.getLayoutParams();
		lp.width = screenH * 4/3;
		lp.height = screenH;
		sv_surfaceview.setLayoutParams(lp);
		iv_hint = (ImageView) findViewById(R.id.iv_hint);
		iv_hint.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_hint.setVisibility(View.GONE);
				setIsHintView();
				// Returning true consumes the touch so it does not reach the views underneath.
				return true;
			}
		});
		
		boolean isCalendarRemindHint = getSharedPreferences("hint",Context.MODE_APPEND).getBoolean("isVedioHint", true);
		if (!isCalendarRemindHint) {
			iv_hint.setVisibility(View.GONE);
		}else {
			iv_hint.setVisibility(View.VISIBLE);
		}
	}
	private void initData() {
		// requestWindowFeature only works before setContentView, so window setup comes before the
		// layout is set in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
		setContentView(R.layout.mm_video_recorder_yxd_new);
		mContext = this;
		mApp = AgentApp.getSelf();
		locationManager = mApp.getSolvivoLocationManager();
		// The listener is registered before startLocation so locationSuccess or locationError
		// reaches this activity.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
	}

	private void registerListener() {
		// One instance handles all three buttons and the end of playback.
		RecordListener recordListener = new RecordListener();
		btn_video_record_left.setOnClickListener(recordListener);
		btn_video_record_right.setOnClickListener(recordListener);
		iv_video_record_center.setOnClickListener(recordListener);
		vv_video_play.setOnCompletionListener(recordListener);
	}

	private class RecordListener implements View.OnClickListener,
			MediaPlayer.OnCompletionListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_video_record_center:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页", "点击", "播放");
				// Center button: state 0 starts recording and shows the recording look, state 1
				// stops, state 2 toggles playback.
				if (recordState == 0) {
					// Set before startRecord, which resets it to 0 if the recorder fails to start,
					// so the following switchState then shows the idle layout.
					recordState = 1;
					startRecord();
					switchState();
				} else if (recordState == 1) {
					// Set before stopRecord so its switchState call shows the recorded layout; a
					// too-short recording sets it back to 0 in createTimeNotEnoughReminder.
					recordState = 2;
					stopRecord();
				} else if (recordState == 2) {//播放状态
					if (isPlaying) {

						pausePlay();
					} else {

						startPlay();
					}
				}
				break;
			case R.id.btn_video_record_left:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页", "点击", "重拍");
				// In state 0 the left button cancels and closes the screen; in any other state it
				// is a retake that returns to idle and deletes the recorded file.
				if (recordState == 0) {
					finish();
				} else {
					recordState = 0;
					currentPosition = 0;
					switchState();
					ChatFileCacheManager.getInstance().deleteFile(videoFilePath);
				}
				break;
			case R.id.btn_video_record_right:
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-拍摄视频页", "点击", "使用");
				// Only reachable in state 2, the only state in which switchState makes this button
				// visible.
				createVideoTimeSizeDialog();
				break;
			}
		}
			
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			// pausePlay stores the end position, so currentPosition is zeroed afterwards to make
			// the next play start from the beginning.
			pausePlay();
			isPlaying = false;
			currentPosition = 0;
		}

	}

	@Override
	protected void onResume() {
		AgentApp.getSelf().ClearAllNotify();
		if (currentPosition != 0) {
			startPlay();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Leaving mid-recording stops it as a finished take (state 2), so the 15-second check
		// still applies; RuntimeExceptions from the recorder or player are ignored.
		super.onPause();
		try {
			if (isRun) {
				recordState = 2;
				stopRecord();
			}
			if (isPlaying)
				pausePlay();
		} catch (RuntimeException e) {

		}
	}

	// 开始录制视频
	private void startRecord() {
		// The name is created once and kept, so a retake writes to the same path after the earlier
		// file was deleted.
		if (StringUtils.isNullOrEmpty(videoFile)) {
			videoFile = ChatFileCacheManager.getInstance().createVideoFile();
			videoFilePath = ChatFileCacheManager.getInstance().getVideoPath()
						+ File.separator + videoFile;
		}
		sv_surfaceview.setFileName(videoFilePath);
		sv_surfaceview.setMaxRecordTime(1000 * 60 * 10);// 最多录制10分钟录像
		MAX_RECORD_SECOND = 1000 * 60 * 10;
		try {
			sv_surfaceview.startRecord();
		} catch (Exception e1) {
			e1.printStackTrace();
			recordState = 0;
			return;
		}
		try {
			isRun = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each loop increments before sleeping one second and then posts the count as
					// msg.what, e.g. after three seconds the handler receives 3.
					videoTime = 0;// 重置视频时长为0
					 while (isRun) {
						 try {
							 if (videoTime <= MAX_RECORD_SECOND) {
								 videoTime++;
								 Thread.sleep(1000);
								 mHandler.sendEmptyMessage(videoTime);
							 } else {
								 isRun = false;
							 }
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
	
	// 使用全局handler改变时间
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isRun) {
				if(msg.what < 60){
					minute = "00";
					if(msg.what < 10){
						if(msg.what >=0){
							second = "0"+msg.what;
						}else{
							second = "00";
						}
					}else{
						second = msg.what+"";
					}												
				}else{
					// Minutes get one leading zero, so 125 seconds shows as "02:05".
					minute = "0"+msg.what/60;
					if(msg.what%60<10){
						second = "0"+msg.what%60;
					}else{
						second = ""+msg.what%60;
					}
					
				}
				tv_record_time.setText(minute + ":" + second);
				// 视频录制时长限制
				if (msg.what == MAX_RECORD_SECOND) {
					stopRecord();
					if(videoTime > MAX_RECORD_SECOND){
						videoTime--;
						createTimeReminder();//时长限制提醒
					}
				}
			}
			super.handleMessage(msg);
		};
	};
	
	// 结束录制视频
	private void stopRecord() {
		// Ends the timer loop at its next check and makes mHandler drop any queued ticks.
		isRun = false;// 终止进程
		try {
			sv_surfaceview.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// Minimum length: stopping at 9 seconds shows the reminder, deletes the file and returns
		// to state 0; longer takes record their size and are announced to the media scanner.
		if (videoTime < 15) {
			createTimeNotEnoughReminder();// 时长不够提醒
		} else {
			if (!StringUtils.isNullOrEmpty(videoFilePath)) {
				UtilsLog.i("ChatRecordVideoActivity", "开始扫描视频文件");
				Intent scanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				File f = new File(videoFilePath);
				// Integer division truncates, e.g. 1,500,000 bytes gives 1464.
				videoSize = (int) (f.length() / 1024);
				scanIntent.setData(Uri.fromFile(f));
				sendBroadcast(scanIntent);
			}
			//录像成功，切换状态
			switchState();
		}

	}

	// 改变状态，录像后or暂停。。。。。
	private void switchState() {
		// Reads recordState only, so callers set the state before calling.
		switch (recordState) {
		case 0:
			btn_video_record_left.setText("取消");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.white));
			btn_video_record_right.setVisibility(View.INVISIBLE);
			ll_video_recordtime.setVisibility(View.VISIBLE);
			tv_record_time.setText("00:00");

			iv_video_record_center
					.setImageResource(R.drawable.chat_video_record_n);
			vv_video_play.setVisibility(View.GONE);
			sv_surfaceview.setVisibility(View.VISIBLE);
			try {
				// Returning to idle restarts the camera preview; failures are only logged.
				sv_surfaceview.reStartRecrod();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case 1:
			btn_video_record_left.setClickable(false);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.chat_record_gray));
			iv_video_record_center
					.setImageResource(R.drawable.chat_video_record_s);
			break;
		case 2:
			btn_video_record_left.setText("重拍");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(
					R.color.white));
			btn_video_record_right.setVisibility(View.VISIBLE);
			iv_video_record_center
					.setImageResource(R.drawable.chat_video_play_icon_small);
			sv_surfaceview.setVisibility(View.INVISIBLE);

			// Build.VERSION.SDK is a string, parsed here; on API 8 and above a frame of the
			// recording becomes the VideoView background until startPlay clears it.
			if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
				 Bitmap videoThumbnail  = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
				 vv_video_play.setBackgroundDrawable(new BitmapDrawable(videoThumbnail));
			 }else{
				 vv_video_play.setBackgroundColor(getResources().getColor(R.color.black));
			 }
			//隐藏录像时间框，显示VideoView
			vv_video_play.setVisibility(View.VISIBLE);
			ll_video_recordtime.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(videoFilePath)) {
				vv_video_play.setVideoPath(videoFilePath);
				vv_video_play.requestFocus();
			}
			break;
		}
	}

	// 录像时长不足创建提醒提示框
	private void createTimeNotEnoughReminder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		UtilsLog.i(TAGS, "createTimeNotEnoughReminder~~~创建时长不足提醒，对话框！");
		AlertDialog dialogs = builder
				.setTitle("已停止录像")
				.setMessage("视频不足15s，影响展示效果，请重新录入")
				.setNegativeButton("好", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialogs.show();
		// Deleting the short file keeps it from being sent.
		ChatFileCacheManager.getInstance().deleteFile(videoFilePath);//删除此录像段，防止在消息盒子发送录像
		recordState = 0;
		switchState();
	}
	
	// 录像时长限制提醒提示框
	private void createTimeReminder() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		UtilsLog.i(TAGS, "createTimeReminder~~~创建时长限制提醒，对话框！");
		AlertDialog dialogs = builder
				.setTitle("已停止录像")
				.setMessage("已达到此视频的长度限制")
				.setNegativeButton("好", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						UtilsLog.i(TAGS, "点击了时长限制按钮");
						dialog.dismiss();
					}
				}).create();
		dialogs.show();
		// A recording stopped at the limit stays usable, so the screen moves to the recorded
		// state.
		recordState = 2;
		switchState();
	}

	// 录像时长和大小提示框
	private void createVideoTimeSizeDialog() {
		// The positive button is labelled cancel and only closes; the negative button sends the
		// extras back with RESULT_OK and closes the screen.
		AlertDialog dialogs = new AlertDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage(
						"视频压缩后大小为" + videoSize + "Kb,确定要发送吗？")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				})
				.setNegativeButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-消息盒子-播放视频页", "点击", "发送");
						Intent dataIntent = new Intent();
						dataIntent.putExtra("videoFilePath", videoFilePath);
						dataIntent.putExtra("videoSize", videoSize);
						dataIntent.putExtra("videoTime", videoTime);
						UtilsLog.i(TAGS, "准备返回视频数据~~videoSize=" + videoSize + "~~videoTime=" + videoTime);
						// Location extras are added only when locationSuccess or locationError
						// supplied a value.
						if (mLocationInfo != null) {
							dataIntent.putExtra("lan", mLocationInfo.getLatitude());
							dataIntent.putExtra("lng", mLocationInfo.getLongitude());
							dataIntent.putExtra("positionInfo", mLocationInfo.getLocationDesc());
						}
						dialog.dismiss();
						setResult(Activity.RESULT_OK, dataIntent);
						finish();
					}
				}).create();
		dialogs.show();
	}

	// 开始播放
	private void startPlay() {
		isPlaying = true;
		UtilsLog.i("ChatRecordVideoActivity", "startPlay方法中");
		iv_video_record_center.setImageResource(R.drawable.chat_video_pause_icon_small);
		// Removing the thumbnail background lets the video frames show.
		vv_video_play.setBackgroundDrawable(null);
		vv_video_play.seekTo(currentPosition);
		vv_video_play.start();
	}

	// 暂停播放
	private void pausePlay() {
		isPlaying = false;
		iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);
		// The position read after pausing lets startPlay or onResume continue from the same point.
		vv_video_play.pause();
		currentPosition = vv_video_play.getCurrentPosition();
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {

		// The most recent fix replaces any earlier one.
		mLocationInfo = locationInfo;
		UtilsLog.i(TAGS, mLocationInfo.getLocationDesc()+"~~~"+mLocationInfo.getLatitude()+"~~~"+mLocationInfo.getLongitude());
	}

	@Override
	public void locationError() {

		UtilsLog.i(TAGS, "定位失败！");
		// On failure an earlier fix is kept unless a globally cached location exists, which then
		// replaces it.
		if (UtilsVar.locationInfo != null) {
			mLocationInfo = UtilsVar.locationInfo;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
