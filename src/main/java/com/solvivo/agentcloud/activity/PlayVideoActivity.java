/*
 * Plays the video at the path given in the "path" intent extra, with one play/pause button that
 * hides itself shortly after playback starts. The isPlaying flag follows the state the user last
 * chose. mHandler's delayed MSG_BUTTON_DISMISS hides the button 1.5 seconds after play starts or
 * after a tap on the video area. Pausing and completion remove pending hide messages, so the
 * button stays visible while stopped.
 */
package com.solvivo.agentcloud.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

/**
 * 抖房播放视频界面
 */
public class PlayVideoActivity extends BaseActivity {

	/** 播放视频路径 */
	private String path;
	private VideoView videoView;
	private ImageView btPlay;
	/**
	 * True after play starts, false after pause or completion; taps on the layout reveal the
	 * button only while it is true.
	 */
	private boolean isPlaying=false;
	private RelativeLayout rl_play_video;
	private static final int MSG_BUTTON_DISMISS=100;
	/**
	 * Milliseconds before the button hides: 1500 is 1.5 seconds.
	 */
	private static final int VIDEO_DISMISS_TIME=1500;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BUTTON_DISMISS:
				btPlay.setVisibility(View.GONE);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_play_video, true);
		setTitle("抖房");
		initView();
		registerListener();
		initData();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so playback starts on its own when the screen first shows and again
		// when the user returns to it.
		if(videoView!=null){
			isPlaying = true;
			btPlay.setImageResource(R.drawable.ic_video_pause);
			videoView.start();
			mHandler.sendEmptyMessageDelayed(MSG_BUTTON_DISMISS, VIDEO_DISMISS_TIME);
		}
	}
	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		path = getIntent().getStringExtra("path");
		// A missing or empty path shows a toast and closes the screen instead of playing.
		if (!StringUtils.isNullOrEmpty(path)) {
			videoView.setVideoPath(path);
		} else {
			Utils.toast(mContext, "获取视频地址错误");
			PlayVideoActivity.this.finish();
		}
	}

	private void registerListener() {
		btPlay.setOnClickListener(mOnClick);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				btPlay.setVisibility(View.VISIBLE);
				btPlay.setImageResource(R.drawable.ic_video_replay);
				// Drops any pending hide so the replay icon stays on screen.
				mHandler.removeMessages(MSG_BUTTON_DISMISS);
			}
		});
		rl_play_video.setOnClickListener(mOnClick);
	}
	View.OnClickListener mOnClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_play:
				if (videoView.isPlaying()) {
					isPlaying = false;
					videoView.pause();
					btPlay.setImageResource(R.drawable.ic_video_play);
					// Cancels a pending hide so the play icon stays visible while paused.
					mHandler.removeMessages(MSG_BUTTON_DISMISS);
				} else {
					isPlaying = true;
					videoView.start();
					btPlay.setImageResource(R.drawable.ic_video_pause);
					mHandler.sendEmptyMessageDelayed(MSG_BUTTON_DISMISS, VIDEO_DISMISS_TIME);
				}
				break;
			case R.id.rl_play_video:
				if(isPlaying){
					btPlay.setVisibility(View.VISIBLE);
					// While playing, a tap on the video shows the button again and queues another
					// hide 1.5 seconds later.
					mHandler.sendEmptyMessageDelayed(MSG_BUTTON_DISMISS, VIDEO_DISMISS_TIME);
				}
				break;

			default:
				break;
			}
		}
	};
	private void initView() {
		videoView = (VideoView) findViewById(R.id.videoView);
		btPlay = (ImageView) findViewById(R.id.bt_play);
		rl_play_video = (RelativeLayout) findViewById(R.id.rl_play_video);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView!=null){
			// suspend releases the player's resources when the screen is destroyed.
			videoView.suspend();
		}
	}
}
