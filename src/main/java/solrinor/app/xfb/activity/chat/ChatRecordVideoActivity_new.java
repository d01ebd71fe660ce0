/*
 * Records a short video on a custom surface view, lets the user replay it in a VideoView, and
 * returns the file name, size in KB, duration and last known location to the caller through
 * setResult. The field recordState (0 ready, 1 recording, 2 recorded) drives the screen: the click
 * listener changes it and then switchState updates the buttons and views to match. A background
 * thread counts seconds and posts each count to a main-thread Handler, which updates the timer
 * label and stops recording at the limit. Location callbacks only fill mLocationInfo, which is
 * read when the video is sent.
 */
package solrinor.app.xfb.activity.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.video.SolvivoSurfaceView_XFB;

import java.io.File;

import solrinor.app.xfb.chatManager.tools.ChatFileCacheManager;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 拍摄视频并发送到聊天界面
 */
@SuppressLint("NewApi")
public class ChatRecordVideoActivity_new extends Activity implements SolvivoLocationManager.SolvivoLocationListener {
	private SolvivoSurfaceView_XFB sv_surfaceview;// 自定义录像视图
	private TextView tv_record_time;// 录像时间 00：00清零
	private Button btn_video_record_left;// 左键：取消/重拍
	private Button btn_video_record_right;// 右键：发送
	private ImageView iv_video_record_center;// 中间按键：开始/停止/播放
	/**
	 * Holds seconds: initView divides the view's limit in milliseconds by 1000, so 10000 becomes
	 * 10.
	 */
	private int MAX_RECORD_SECOND = 0;// 最长录制时间，通过getMaxRecrodTime()设置，此处作为变量
	private static String TAGS = "ChatRecordVideoActivity_new";
	/**
	 * Set by startRecord and cleared by stopRecord or by the counter thread once the limit passes;
	 * onPause and the Handler both read it.
	 */
	private boolean isRun;// 是否在录制
	private int recordState;// 录制状态，0为开始状态，1为录制状态，2为录制完成状态
	private VideoView vv_video_play;// 播放视频的控件
	private boolean isPlaying = false;// 是否正在播放
	/**
	 * Milliseconds saved by pausePlay; completion and retake reset it to 0, and onResume only
	 * resumes playback when it is non-zero.
	 */
	private int currentPosition;// 播放进度
	private View ll_video_recordtime;// 录制时间布局
	/**
	 * The counter increments this before each one-second sleep, so stopping during the fourth
	 * second leaves it at 4.
	 */
	private int videoTime = 0;// 录制视频的时间s
	private int videoSize = 0;// 录制视频的大小kb
	/**
	 * Created only when empty, so a retake deletes the file but keeps this name and the next take
	 * writes to the same path.
	 */
	private String videoFile;// 录制的视频文件的名称
	private String videoFilePath;// 录制的视频文件的路径
	private Context mContext;// 上下节环境
	private AgentApp mApp;// app
	private LocationInfo mLocationInfo;// 定位信息
	private SolvivoLocationManager locationManager;// 定位管理器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData calls setContentView, so it must run before initView's findViewById calls, and
		// registerListener needs the views found by initView.
		initData();
		initView();
		registerListener();
	}
	
	/**
	 * 初始化 获得控件
	 */
	private void initView() {
		sv_surfaceview = (SolvivoSurfaceView_XFB) findViewById(R.id.sv_surfaceview);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		btn_video_record_left = (Button) findViewById(R.id.btn_video_record_left);
		btn_video_record_right = (Button) findViewById(R.id.btn_video_record_right);
		iv_video_record_center = (ImageView) findViewById(R.id.iv_video_record_center);
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
		ll_video_recordtime = findViewById(R.id.ll_video_recordtime);
		MAX_RECORD_SECOND = sv_surfaceview.getMaxRecrodTime() / 1000;
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT); // 设置窗口像素格式
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.xfb_mm_video_recorder_new);
		mContext = this;
		mApp = AgentApp.getSelf();
		locationManager = mApp.getSolvivoLocationManager();
		// Results arrive later through locationSuccess or locationError.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocationAndSendMessage(); // 打开地图定位监听
	}
	
	/**
	 * 视图注册事件监听器
	 */
	private void registerListener() {
		RecordListener recordListener = new RecordListener();
		btn_video_record_left.setOnClickListener(recordListener);
		btn_video_record_right.setOnClickListener(recordListener);
		iv_video_record_center.setOnClickListener(recordListener);
		vv_video_play.setOnCompletionListener(recordListener);
	}
	
	/**
	 * Handles all three buttons and playback completion, switching on the view id.
	 */
	private class RecordListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video_record_left:
				// The left button cancels in state 0 and retakes in state 2; switchState makes it
				// unclickable during state 1.
				if (recordState == 0) {// 左键为取消
					finish();
				} else {// 左键为重拍
					vv_video_play.stopPlayback();
					isPlaying = false;
					currentPosition = 0;
					recordState = 0;
					switchState();
					// The file is deleted only after switchState has restarted the preview for a
					// new take.
					ChatFileCacheManager.getInstance().deleteFile(videoFilePath);// 删除当前视频
				}
				break;
			case R.id.iv_video_record_center:
				if (recordState == 0) {// 初始状态为开始录制
					recordState = 1;
					// On failure startRecord resets recordState to 0, so the following switchState
					// shows the ready screen again.
					startRecord();
					switchState();
				} else if (recordState == 1) {// 正在录制状态为停止录制
					recordState = 2;
					// stopRecord calls switchState itself.
					stopRecord();
				} else if (recordState == 2) {// 录制完成的状态为点击播放
					if (isPlaying)
						pausePlay();
					else
						startPlay();
				}
				break;
			case R.id.btn_video_record_right:// 右键为发送
				createVideoTimeSizeDialog();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onCompletion(MediaPlayer mp) {// 播放完成监听，将isPlaying赋值为false中间按键显示播放icon
			// pausePlay saves the current position, which is then overwritten with 0 so the next
			// tap replays from the start.
			pausePlay();
			isPlaying = false;
			currentPosition = 0;
		}
	}
	
	protected void onResume() {
		// Relies on the position that pausePlay saved during onPause.
		if (currentPosition != 0) { // 若前一次有播放过视频，则不停下的onResume()均需要开始播放视频
			startPlay();
		}
		super.onResume();
	}
	
	private void startRecord() {// 开始录制，创建录像文件
		if (StringUtils.isNullOrEmpty(videoFile)) {
			videoFile = ChatFileCacheManager.getInstance().createVideoFile();
			videoFilePath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + videoFile;
		}
		// Passes the full path, not just the name.
		sv_surfaceview.setFileName(videoFilePath);
		try {
			sv_surfaceview.startRecord();
		} catch (Exception e1) {
			e1.printStackTrace();
			recordState = 0;
			return;
		}
		try {
			isRun = true;
			// With a 10-second limit the thread sends 1 to 10, increments to 11 and sleeps, sends
			// 11 and then exits; after a manual stop it still finishes its sleep and posts one
			// message, which the Handler ignores because isRun is false.
			new Thread(new Runnable() {
				public void run() {
					videoTime = 0;
					while (isRun) {
						try {
							if (videoTime <= MAX_RECORD_SECOND) {
								videoTime++;
								Thread.sleep(1000);
								mHandler.sendEmptyMessage(videoTime);
							} else { // 如果超出限制停止录制
								isRun = false;
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			}).start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private void stopRecord() {// 停止录制
		isRun = false;
		try {
			sv_surfaceview.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isNullOrEmpty(videoFilePath)) {
			UtilsLog.e("ChatRecordVideoActivity", "开始扫描视频文件");
			// The media scanner broadcast makes the new file visible to gallery apps.
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(videoFilePath);
			// Size in whole KB, truncated: 1536000 bytes gives 1500.
			videoSize = (int) (f.length() / 1024);
			scanIntent.setData(Uri.fromFile(f));
			sendBroadcast(scanIntent);
		}
		switchState();
	}
	
	/**
	 * Created on the main thread, so handleMessage can update views posted from the counter
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isRun) {
				// Pads to two digits: 7 shows "00:07", 12 shows "00:12".
				if (msg.what < 10)
					tv_record_time.setText("00:0" + msg.what);
				else
					tv_record_time.setText("00:" + msg.what);
				if (msg.what == MAX_RECORD_SECOND) {// 如果到达最长录制时间
					stopRecord();
					// By the time message 10 is handled, the thread has usually already
					// incremented to 11, so this brings the reported duration back to the limit
					// and shows the reminder.
					if (videoTime > MAX_RECORD_SECOND) {
						videoTime--;
						createTimeReminder();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
    
	/**
	 * Applies the UI for the current recordState; state 1 only disables the left button and swaps
	 * the centre icon.
	 */
	private void switchState() {// 切换状态
		switch (recordState) {
			case 0:
				btn_video_record_left.setText("取消");
				btn_video_record_left.setClickable(true);// 左键可用
				btn_video_record_left.setTextColor(this.getResources().getColor(R.color.white));
				btn_video_record_right.setVisibility(View.INVISIBLE);// 发送按键隐藏
				ll_video_recordtime.setVisibility(View.VISIBLE);
				tv_record_time.setText("00:00");
				iv_video_record_center.setImageResource(R.drawable.chat_video_record_n);// 中间图标为录制icon
				vv_video_play.setVisibility(View.GONE);
				sv_surfaceview.setVisibility(View.VISIBLE);
				try {
					// Restarts the camera preview so a new take can begin.
					sv_surfaceview.reStartRecrod();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				btn_video_record_left.setClickable(false);// 左键不可用
				btn_video_record_left.setTextColor(this.getResources().getColor(R.color.chat_record_gray));
				iv_video_record_center.setImageResource(R.drawable.chat_video_record_s);// 中间图标为停止icon
				break;
			case 2:
				btn_video_record_left.setText("重拍");
				btn_video_record_left.setClickable(true);// 所有按键可用
				btn_video_record_left.setTextColor(this.getResources().getColor(R.color.white));
				btn_video_record_right.setVisibility(View.VISIBLE);// 发送按键显示
				iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);
				sv_surfaceview.setVisibility(View.INVISIBLE);
				// Build.VERSION.SDK is a string, so it is parsed before comparing.
				if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
					// Kind 1 is MINI_KIND; the frame is used as the VideoView background until
					// playback starts.
					Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, 1);
					vv_video_play.setBackgroundDrawable(new BitmapDrawable(videoThumbnail));// API8中增加VideoView的预览图设置
				} else {
					vv_video_play.setBackgroundColor(this.getResources().getColor(R.color.black));
				}
				vv_video_play.setVisibility(View.VISIBLE);
				ll_video_recordtime.setVisibility(View.GONE);
				if (!StringUtils.isNullOrEmpty(videoFilePath)) {
					// Only loads the file; playback waits for a centre tap.
					vv_video_play.setVideoPath(videoFilePath);// 加载本地视频
					vv_video_play.requestFocus();// 请求得到焦点
				}
				break;
		}
	}
	
	/** 达到时间限制提示累 */
	private void createTimeReminder() {
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("已停止录像").setMessage("已达到此视频的长度限制")
				.setPositiveButton("好", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		// The dialog is newly built, so it is not yet showing here.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		// Moves to the recorded state after the limit stop, as a manual stop does.
		recordState = 2;
		switchState();
	}
	
	/** 视频大小和时间确认类 */
	private void createVideoTimeSizeDialog() {
		// The positive button, labelled cancel, only dismisses; the negative button, labelled
		// send, returns the result.
		SolvivoDialog dialogs = new SolvivoDialog.Builder(mContext).setTitle("提示")
				.setMessage("视频压缩后大小为" + videoSize + "Kb,确定要发送吗？")
				.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("发送", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent dataIntent = new Intent();
						// Only the file name is returned, not the full path.
						dataIntent.putExtra("videoFile", videoFile);
						dataIntent.putExtra("videoSize", videoSize);
						dataIntent.putExtra("videoTime", videoTime);
						UtilsLog.e(TAGS, "准备返回视频数据~~videoSize=" + videoSize + "~~videoTime=" + videoTime);
						// Location extras are added only if a fix or fallback has arrived.
						if (mLocationInfo != null) {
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
	
	private void startPlay() {
		isPlaying = true;
		UtilsLog.e("ChatRecordVideoActivity", "startPlay方法中");
		iv_video_record_center.setImageResource(R.drawable.chat_video_pause_icon_small);
		// Clears the thumbnail background, which would otherwise cover the playing video.
		vv_video_play.setBackgroundDrawable(null);// 开始播放视频，取消默认预览视图的显示
		// Resumes from the position that pausePlay saved, or from 0 after completion.
		vv_video_play.seekTo(currentPosition);
		vv_video_play.start();
	}
	
	private void pausePlay() {// 暂停播放
		isPlaying = false;
		iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);
		vv_video_play.pause();
		// Saved so startPlay and onResume can continue from here.
		currentPosition = vv_video_play.getCurrentPosition();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen while recording ends the take and shows it as recorded.
		if (isRun) {
			recordState = 2;
			stopRecord();
		}
		if (isPlaying) { // 正在播放则暂停
			pausePlay();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void locationError() {
		UtilsLog.e(TAGS, "定位失败！");
		// Falls back to the globally stored location when the current request fails.
		if (UtilsVar.locationInfo != null) {
			this.mLocationInfo = UtilsVar.locationInfo;
		}
	}
	
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.mLocationInfo = locationInfo;
	}
}
