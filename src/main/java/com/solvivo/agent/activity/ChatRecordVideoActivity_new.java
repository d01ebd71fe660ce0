/*
 * Records a landscape video on a custom surface view, lets the user play it back, and hands the
 * file name, size in KB, duration in seconds and, when known, the location back to the caller
 * through setResult. recordState drives the screen: 0 idle, 1 recording, 2 recorded. The centre
 * image starts recording, stops it, or toggles playback according to that state, and switchState
 * repaints the buttons for each value. While recording, a background thread counts seconds and
 * posts each count to mHandler, which formats the elapsed time and stops at the maximum. Location
 * lookup starts at creation, with this activity as the listener.
 */
package com.solvivo.agent.activity;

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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.UtilsVar;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.video.SolvivoSurfaceYxdView;

import java.io.File;

@SuppressLint("HandlerLeak")
public class ChatRecordVideoActivity_new extends Activity implements SolvivoLocationManager.SolvivoLocationListener{
	private  static String TAGS="ChatRecordVideoActivity_new";
	private SolvivoSurfaceYxdView sv_surfaceview;
	private Button btn_video_record_left, btn_video_record_right;
	private ImageView iv_video_record_center;
	private TextView tv_record_time;
	private VideoView vv_video_play;

	/**
	 * Comes from the "maxtime" intent extra in seconds; the surface view works in milliseconds, so
	 * the value is converted both ways in initView.
	 */
	private int MAX_RECORD_SECOND = 0;// 视频的最大录制时长，单位秒
	private int recordState;// 录制状态，0：未开始录制，1：录制中，2：录制完毕
	/**
	 * Set true in startRecord and cleared by stopRecord or by the counting thread; both the
	 * counting loop and mHandler check it, so clearing it ends the timer.
	 */
	private boolean isRun;// 是否正在录制计时
	private boolean isPlaying = false;// 是否正在播放视频
	/**
	 * Playback position in milliseconds saved by pausePlay; onResume resumes playback only when it
	 * is non-zero, and completion or a retake resets it to 0.
	 */
	private int currentPosition; // 记录视频播放位置

	private int videoTime = 0;// 视频时长，单位秒
	/**
	 * Computed in stopRecord as the byte length divided by 1024 with integer division, e.g.
	 * 2,560,000 bytes gives 2500.
	 */
	private int videoSize = 0;// 视频文件大小，单位 Kb
	private String videoFile;// 视频文件名称
	private String videoFilePath;// 视频文件路径
	private String minute;// 视频时长，分钟
	private String second;// 视频时长，秒
	private String from;// 来源，非空时使用SSP视频目录
	private LocationInfo mLocationInfo; //地理位置信息
	private Context mContext;

	protected AgentApp mApp;
	private SolvivoLocationManager locationManager;	//定位

	private View ll_video_recordtime;
	SolvivoDialog dialogscreateTimeReminder ;//时长限制提示
	SolvivoDialog dialogscreateVideoTimeSizeDialog;//确认是否发送视频的对话框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UtilsLog.e("juhe", "ChatRecordVideoActivity_new");
		initData();
		initView();
		registerListener();
		
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "- A -消息盒子-拍摄视频页");
	}

	private void initView() {
		sv_surfaceview = (SolvivoSurfaceYxdView) findViewById(R.id.sv_surfaceview);
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		btn_video_record_left = (Button) findViewById(R.id.btn_video_record_left);
		btn_video_record_right = (Button) findViewById(R.id.btn_video_record_right);
		iv_video_record_center = (ImageView) findViewById(R.id.iv_video_record_center);
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
		ll_video_recordtime = (View) findViewById(R.id.ll_video_recordtime);
		//设置surfaceview的高宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenH = dm.heightPixels;
		ViewGroup.LayoutParams ps = sv_surfaceview.getLayoutParams();
		// Width is four thirds of the screen height to give a 4:3 preview, using integer
		// arithmetic, e.g. a height of 1080 gives 1440 by 1080.
		ps.width = (int)(screenH*4/3);
		ps.height = screenH;
		sv_surfaceview.setLayoutParams(ps);
		
		// When the extra is absent, the surface view's own limit is used after converting it from
		// milliseconds to seconds.
		MAX_RECORD_SECOND = getIntent().getIntExtra("maxtime", (sv_surfaceview.getMaxRecrodTime() / 1000));
		
		sv_surfaceview.setMaxRecordTime(MAX_RECORD_SECOND * 1000);
		
		UtilsLog.e("maxtime","maxtime=="+MAX_RECORD_SECOND);
	}
	/**
	 * 初始化界面等数据
	 */
	private void initData() {
		// Window features are requested before setContentView, as Android requires, and initData
		// runs before initView so the layout exists for findViewById.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.mm_video_recorder_new);
		mContext = this;
		mApp = AgentApp.getSelf();
		locationManager = mApp.getSolvivoLocationManager();
		// The listener is registered before location starts, so the result or failure reaches
		// locationSuccess or locationError here.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		RecordListener recordListener = new RecordListener();
		btn_video_record_left.setOnClickListener(recordListener);
		btn_video_record_right.setOnClickListener(recordListener);
		iv_video_record_center.setOnClickListener(recordListener);
		vv_video_play.setOnCompletionListener(recordListener);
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
		super.onPause();
		try {
			// Leaving mid-recording stops it and marks the video as recorded, so the user returns
			// to the playback screen; runtime exceptions from the recorder or player are swallowed
			// here.
			if (isRun) {
				recordState = 2;
				stopRecord();
			}
			if (isPlaying) {
				pausePlay();
			}
		} catch (RuntimeException ex) {
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(dialogscreateTimeReminder!=null&&dialogscreateTimeReminder.isShowing()){
			dialogscreateTimeReminder.dismiss();
		}
		if(dialogscreateVideoTimeSizeDialog!=null&&dialogscreateVideoTimeSizeDialog.isShowing()){
			dialogscreateVideoTimeSizeDialog.dismiss();
		}
	}

	/**
	 * 开始录制视频
	 */
	private void startRecord() {
		// A name is created only once per activity, so a retake records to the same name and path.
		if (StringUtils.isNullOrEmpty(videoFile)) {
			from = getIntent().getStringExtra("from");
			if (StringUtils.isNullOrEmpty(from)) {
				videoFile = ChatFileCacheManager.getInstance().createVideoFile();
				videoFilePath = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + videoFile;
			} else {
				videoFile = ChatFileCacheManager.getInstance().createSSPVideoFile();
				videoFilePath =ChatFileCacheManager.getInstance().getSSPVideoPath() + File.separator + videoFile;
			}
		}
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
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each pass increments before sleeping a second and then posts the count, so
					// the handler sees 1, 2, 3 and so on; the loop ends once the count passes the
					// maximum or isRun is cleared.
					videoTime = 0;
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
				};
			}).start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止录制视频
	 */
	private void stopRecord() {
		isRun = false;
		try {
			sv_surfaceview.stopRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Measures the size and asks the media scanner to index the file only when a path was
		// created.
		if (!StringUtils.isNullOrEmpty(videoFilePath)) {
			UtilsLog.e("ChatRecordVideoActivity","开始扫描视频文件");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(videoFilePath);
			this.videoSize = (int) (f.length() / 1024);
			Uri uri = Uri.fromFile(f);
			intent.setData(uri);
			sendBroadcast(intent);
		}
		// Repaints for whatever recordState the caller set; the centre button and onPause set 2
		// first, while the time-limit path still has 1 here.
		switchState();
	}

	/**
	 * 根据录制状态改变可点击状态
	 */
	private void switchState() {
		switch (recordState) {
		case 0:
			btn_video_record_left.setText("取消");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(R.color.white));
			
			btn_video_record_right.setVisibility(View.INVISIBLE);
			ll_video_recordtime.setVisibility(View.VISIBLE);
			tv_record_time.setText("00:00");
			iv_video_record_center.setImageResource(R.drawable.chat_video_record_n);

			vv_video_play.setVisibility(View.GONE);
			sv_surfaceview.setVisibility(View.VISIBLE);
			
			// Restarts the camera preview so a new recording can begin after a retake.
			try {
				sv_surfaceview.reStartRecrod();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			btn_video_record_left.setClickable(false);
			btn_video_record_left.setTextColor(getResources().getColor(R.color.chat_record_gray));
			iv_video_record_center.setImageResource(R.drawable.chat_video_record_s);
			break;
		case 2:
			btn_video_record_left.setText("重拍");
			btn_video_record_left.setClickable(true);
			btn_video_record_left.setTextColor(getResources().getColor(R.color.white));
			
			btn_video_record_right.setVisibility(View.VISIBLE);
			iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);

			sv_surfaceview.setVisibility(View.INVISIBLE);
			
			// ThumbnailUtils exists from API level 8, so older devices get a plain black
			// background instead of a frame from the video.
			if (Integer.valueOf(Build.VERSION.SDK) >= 8) {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
				vv_video_play.setBackgroundDrawable(new BitmapDrawable(bitmap));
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
	private void createTimeReminder() {
		
		SolvivoDialog.Builder builder= new SolvivoDialog.Builder(mContext);
		UtilsLog.e(TAGS,"createTimeReminder~~~创建时长限制提醒，对话框！" );
		dialogscreateTimeReminder = builder.setTitle("已停止录像")
		.setMessage("已达到此视频的长度限制")
				.setNegativeButton("好", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UtilsLog.e(TAGS,"点击了时长限制按钮" );
						dialog.dismiss();
					}
				}).create();
				dialogscreateTimeReminder.show();

		// At the time limit, stopRecord has repainted with recordState still 1, so setting 2 here
		// switches the screen to playback.
		recordState = 2;
		switchState();
	}
	private void createVideoTimeSizeDialog() {
		
		dialogscreateVideoTimeSizeDialog =new SolvivoDialog.Builder(mContext)
		.setTitle("提示")
		.setMessage("视频压缩后大小为" + videoSize + "Kb,确定要发送吗？")
		.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("发送", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-播放视频页", "点击", "发送");
				Intent dataIntent = new Intent();
				dataIntent.putExtra("videoFile", videoFile);
				dataIntent.putExtra("videoSize", videoSize);
				dataIntent.putExtra("videoTime", videoTime);
				UtilsLog.e(TAGS,"准备返回视频数据~~videoSize=" + videoSize +"~~videoTime=" + videoTime );
				// Location extras are added only if a fix arrived or locationError found a cached
				// location.
				if(mLocationInfo != null){
					dataIntent.putExtra("lan", mLocationInfo.getLatitude());
					dataIntent.putExtra("lng", mLocationInfo.getLongitude());
					dataIntent.putExtra("positionInfo", mLocationInfo.getLocationDesc());
				}
				ChatRecordVideoActivity_new.this.setResult(RESULT_OK, dataIntent);
				finish();
			}
		}).create();
		dialogscreateVideoTimeSizeDialog.show();
	}
	private void startPlay() {
		isPlaying = true;
		UtilsLog.e("ChatRecordVideoActivity","startPlay方法中");
		iv_video_record_center.setImageResource(R.drawable.chat_video_pause_icon_small);
		// The thumbnail background is cleared so it no longer covers the video frames, and
		// playback resumes from the saved position.
		vv_video_play.setBackgroundDrawable(null);
		vv_video_play.seekTo(currentPosition);
		vv_video_play.start();
	}

	private void pausePlay() {
		isPlaying = false;
		iv_video_record_center.setImageResource(R.drawable.chat_video_play_icon_small);
		vv_video_play.pause();
		// The position is saved after pausing, so a later startPlay or onResume continues from
		// there.
		currentPosition = vv_video_play.getCurrentPosition();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isRun) {
				// Counts are split into minutes and seconds with leading zeros, e.g. 5 gives
				// "00:05" and 75 gives "01:15".
				if (msg.what < 60) {
					minute = "00";
					if (msg.what < 10) {
						if (msg.what >= 0) {
							second = "0" + msg.what;
						} else {
							second = "00";
						}
					} else {
						second = "" + msg.what;
					}
				} else {
					minute = "0" + msg.what / 60;
					if (msg.what % 60 < 10) {
						second = "0" + msg.what % 60;
					} else {
						second = "" + msg.what % 60;
					}
				}
				tv_record_time.setText(minute + ":" + second);
				if (msg.what == MAX_RECORD_SECOND) {
					stopRecord();
					// The counting thread can already be one second past the posted count by the
					// time this runs. videoTime is stepped back so the reported duration equals
					// the maximum, and then the limit dialog is shown.
					if (videoTime > MAX_RECORD_SECOND) {
						videoTime--;
						createTimeReminder();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private class RecordListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 左边按钮
			case R.id.btn_video_record_left:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-拍摄视频页", "点击", "重拍");
				// While idle this button closes the screen; otherwise it stops playback, resets
				// the position, returns to idle and deletes the recorded file.
				if (recordState == 0) {
					finish();
				} else {
					vv_video_play.stopPlayback();
					isPlaying = false;
					currentPosition = 0;
					recordState = 0;
					switchState();
					ChatFileCacheManager.getInstance().deleteFile(videoFilePath);
				}
				break;
			// 右边按钮
			case R.id.btn_video_record_right:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-拍摄视频页", "点击", "使用");
				createVideoTimeSizeDialog();
				break;
			case R.id.iv_video_record_center:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-拍摄视频页", "点击", "播放");
				// The centre image cycles idle to recording to recorded; once recorded it toggles
				// between play and pause.
				if (recordState == 0) {
					recordState = 1;
					startRecord();
					switchState();
				} else if (recordState == 1) {
					recordState = 2;
					stopRecord();
				} else if (recordState == 2) {
					if (isPlaying) {
						// 暂停视频播放
						pausePlay();
					} else {
						// 开始视频播放
						startPlay();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// pausePlay stores the end position, which is then overwritten with 0 so the next play
			// starts from the beginning.
			pausePlay();
			isPlaying = false;
			currentPosition = 0;
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		mLocationInfo = locationInfo;
		UtilsLog.e(TAGS,mLocationInfo.getLocationDesc()+"~~~"+mLocationInfo.getLatitude()+"~~~"+mLocationInfo.getLongitude());
	}
	@Override
	public void locationError() {
		UtilsLog.e(TAGS,"定位失败！");
		// Falls back to the location cached in the shared UtilsVar field, if there is one;
		// otherwise mLocationInfo keeps any earlier value.
		if(UtilsVar.locationInfo != null){
			mLocationInfo = UtilsVar.locationInfo;
		}
	}
}
