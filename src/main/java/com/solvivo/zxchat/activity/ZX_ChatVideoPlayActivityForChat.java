/*
 * Plays one chat video in landscape with a countdown of its remaining seconds. initData reads the
 * file name and a semicolon-separated info string from the launching intent, and fillData shows
 * the thumbnail, size, duration and an optional location button. Tapping the play icon calls
 * startPlayVideo, which starts the VideoView and a background thread that ticks once a second and
 * posts the remaining seconds to handler. Pause and resume work through the shared flags isPlaying
 * and videoNotComplete, the ispause phase and playLock, on which the thread waits while paused
 * until continuePlay notifies it. onCompletion and onResume return the screen and all of this
 * state to the not-started layout.
 */
package com.solvivo.zxchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.io.File;

public class ZX_ChatVideoPlayActivityForChat extends Activity {

	private ImageView iv_video_play_thumbnail, iv_video_play_icon;
	private TextView tv_video_play_bottom_descrinfo, tv_video_play_bottom_size_time;
	private View id_titlebar;
	private Context mContext;
	private ChatFileCacheManager mChatFileCacheManager;
	private VideoView vv_video_play;
	private Bitmap videoThumbnail;

	// 标题栏
	private TextView tv_header_left, tv_header_right, tv_header_middle;
	private View ll_header_left, ll_header_right;

	private String videoFileName, videoInfo, lat, lng, videoPositionDesr, videoFilePath, videoSize;

	private int videoTime, videoTimeTemp, videoCurrentPosition;
	private TextView tv_video_play_time;
	private Thread videoTimeThread;
	private View ll_video_play_time;
	
	

	private boolean videoNotComplete = false, isPlaying = false;

	private Object playLock = new Object();

	private final String TAG = "ChatVideoPlayActivity";

	/**
	 * Built while the activity is constructed, so its messages run on that thread. msg.what
	 * carries the remaining seconds, zero-padded behind a fixed "00:" minutes part: 12 shows
	 * "00:12" and 7 shows "00:07".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what > 9) {
				tv_video_play_time.setText("00:" + msg.what);
			} else {
				tv_video_play_time.setText("00:0" + msg.what);
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.zxchat_mm_video_play);

		initData();
		initView();
		fillData();
		registerListener();
	}

	/**
	 * The videoInfo extra is read as "size;seconds;lat;lng" with an optional fifth part holding a
	 * description; "512;15;30.5;104.0;Park" gives videoSize "512", videoTime 15, the two
	 * coordinates and the description. Both extras must be present, since contains is called on
	 * each of them.
	 */
	private void initData() {
		Intent preIntent = getIntent();
		videoFileName = preIntent.getStringExtra("videoFileName");
		videoInfo = preIntent.getStringExtra("videoInfo");

		mChatFileCacheManager = ChatFileCacheManager.getInstance();
		// A name that already holds a path separator is taken as a full path, and a bare name is
		// resolved inside the chat cache's video directory.
		if (videoFileName.contains(File.separator)) {
			videoFilePath = videoFileName;
		} else {
			videoFilePath = mChatFileCacheManager.getVideoPath() + File.separator + videoFileName;
		}

		if (videoInfo.contains(";")) {
			String videoInfoArray[] = videoInfo.split(";");
			// With fewer than four parts, or no semicolon at all, every parsed field keeps its
			// default of null or 0, which later hides the size, duration and location views.
			if (videoInfoArray.length > 3) {
				videoSize = videoInfoArray[0];
				videoTime = Integer.valueOf(videoInfoArray[1]);
				lat = videoInfoArray[2];
				lng = videoInfoArray[3];
				if (videoInfoArray.length > 4 && !StringUtils.isNullOrEmpty(videoInfoArray[4])) {
					videoPositionDesr = videoInfoArray[4];
				}
			}
		}

		mContext = this;
	}

	private void initView() {
		id_titlebar = findViewById(R.id.id_titlebar);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.VISIBLE);

		tv_video_play_bottom_descrinfo = (TextView) findViewById(R.id.tv_video_play_bottom_descrinfo);// 视频描述信息
		tv_video_play_bottom_size_time = (TextView) findViewById(R.id.tv_video_play_bottom_size_time);// 视频规格信息

		iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);// 视频播放按钮图标
		iv_video_play_thumbnail = (ImageView) findViewById(R.id.iv_video_play_thumbnail);// 视频播放缩略图
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);

		ll_video_play_time = findViewById(R.id.ll_video_play_time);
		tv_video_play_time = (TextView) findViewById(R.id.tv_video_play_time);
	}

	private void fillData() {

		// The description is hidden when it is absent or contains the text "null".
		if (StringUtils.isNullOrEmpty(videoPositionDesr) || videoPositionDesr.contains("null")) {
			tv_video_play_bottom_descrinfo.setVisibility(View.INVISIBLE);
		} else {
			tv_video_play_bottom_descrinfo.setText(videoPositionDesr);
		}

		StringBuilder stringBuilder = new StringBuilder();
		int hahaPosition = 0;
		if (!StringUtils.isNullOrEmpty(videoSize)) {
			stringBuilder.append(videoSize);
			stringBuilder.append("k");
		}

		if (videoTime > 0) {
			// A placeholder character joins size and duration and is coloured with
			// zx_chat_transparent so it acts as a gap; for size "512" and 15 seconds the text is
			// "512k", the placeholder at index 4, then "00:15".
			hahaPosition = stringBuilder.length();
			stringBuilder.append("哈");
			if (videoTime >= 10) {
				stringBuilder.append("00:");
				// The same text also primes the playback timer label before the first tick.
				tv_video_play_time.setText("00:" + String.valueOf(videoTime));
			} else {
				stringBuilder.append("00:0");
				tv_video_play_time.setText("00:0" + String.valueOf(videoTime));
			}
			stringBuilder.append(videoTime);
		}

		if (stringBuilder.length() == 0) {
			tv_video_play_bottom_size_time.setVisibility(View.INVISIBLE);
		} else {
			SpannableString mSpannableString = new SpannableString(stringBuilder);
			mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zx_chat_transparent)), hahaPosition, hahaPosition + 1,
					SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

			tv_video_play_bottom_size_time.setText(mSpannableString);
		}

		tv_header_middle.setVisibility(View.VISIBLE);
		tv_header_middle.setText("视频");
		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setText("返回");

		// The location button stays only when both coordinates parse as numbers of zero or more; a
		// missing or negative value hides its whole container.
		if (StringUtils.isNullOrEmpty(lat) || StringUtils.isNullOrEmpty(lng) || Double.valueOf(lat) < 0 || Double.valueOf(lng) < 0) {
			ll_header_right.setVisibility(View.GONE);
		} else {
			tv_header_right.setVisibility(View.VISIBLE);
			tv_header_right.setText("查看位置");
		}

		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		// The frame is extracted once, synchronously, and kept so completion and onResume can
		// restore it without decoding the file again.
		videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Video.Thumbnails.MINI_KIND);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
	}

	private void registerListener() {

		VideoPlayListener videoPlayListener = new VideoPlayListener();
		ll_header_left.setOnClickListener(videoPlayListener);
		ll_header_right.setOnClickListener(videoPlayListener);
		iv_video_play_icon.setOnClickListener(videoPlayListener);
		// Touches count only while the play icon is hidden, that is during playback. An
		// ACTION_DOWN then pauses the player at once, clears isPlaying so the timer thread parks,
		// and is consumed; other touches return false.
		vv_video_play.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ifConfige = false;
				if (iv_video_play_icon.getVisibility() == View.GONE && event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isPlaying) {
						vv_video_play.pause();
						iv_video_play_icon.setVisibility(View.VISIBLE);
						pausePlay();
					}
					ifConfige = true;
				}
				return ifConfige;
			}
		});
		vv_video_play.setOnCompletionListener(videoPlayListener);
	}

	/**
	 * One instance is the click listener for both header containers and the play icon, and the
	 * completion listener of the VideoView.
	 */
	private class VideoPlayListener implements View.OnClickListener, MediaPlayer.OnCompletionListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_video_play_icon:
				// ispause 0 means nothing has played since the last reset, so a fresh run starts
				// unless one is under way; any other value resumes from the position the timer
				// thread last recorded.
				if (ispause == 0) {
					if (!videoNotComplete) {
						startPlayVideo();
					}
				} else {
					continuePlay(videoCurrentPosition);
				}
				break;
			case R.id.ll_header_left:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			iv_video_play_thumbnail.setVisibility(View.VISIBLE);
			iv_video_play_icon.setVisibility(View.VISIBLE);
			id_titlebar.setVisibility(View.VISIBLE);

			ll_video_play_time.setVisibility(View.GONE);
			vv_video_play.setVisibility(View.GONE);
			iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
			ispause = 0;
			videoNotComplete = false;
			videoTimeThread = null;
			videoCurrentPosition = 0;
		}
	}

	private void startPlayVideo() {
		iv_video_play_icon.setVisibility(View.GONE);
		vv_video_play.setVisibility(View.VISIBLE);
		vv_video_play.setVideoPath(videoFilePath);
		videoNotComplete = true;
		isPlaying = true;
		if (videoTimeThread == null) {
			videoTimeThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Counting from a copy leaves videoTime intact for the next run. For videoTime
					// 3 the loop posts 2, 1 and 0, sleeping a second after each, and ends after
					// the tick that posts 0.
					videoTimeTemp = videoTime;

					while (videoNotComplete) {
						try {

							// The lock on playLock is held during the one-second sleep. continuePlay
							// must take the same lock to notify, so it can wait up to a second.
							synchronized (playLock) {
								if (!isPlaying) {
									// ispause 1 tells continuePlay the thread has paused the
									// player; the stored position is where playback resumes, and
									// wait releases the lock.
									ispause = 1;

									vv_video_play.pause();

									videoCurrentPosition = vv_video_play.getCurrentPosition();
									playLock.wait();
								} else {
									// ispause 2 marks an active countdown tick.
									ispause = 2;
									videoTimeTemp--;
									handler.sendEmptyMessage(videoTimeTemp);

									Thread.sleep(1000);

									// 播放最后一秒时，将时间修改为播放完成
									if (videoTimeTemp == 0) {
										videoNotComplete = false;
									}

									videoCurrentPosition = vv_video_play.getCurrentPosition();
									UtilsLog.e(TAG, "时间线程运行中！当前位置：" + videoCurrentPosition);
								}
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		videoTimeThread.start();
		vv_video_play.start();
	}

	/**
	 * Only clears the flag and shows the icon; the player itself is paused by the caller or by the
	 * timer thread on its next pass under playLock.
	 */
	private void pausePlay() {
		isPlaying = false;
		iv_video_play_icon.setVisibility(View.VISIBLE);
	}

	/**
	 * isPlaying is set before notify so the woken thread takes the ticking branch. If the thread
	 * is not waiting, notify wakes nothing and the thread sees isPlaying true on its next pass, so
	 * it never waits. The player then seeks to the stored millisecond position and restarts.
	 */
	private void continuePlay(int posoition) {
		if (ispause == 1) {
			iv_video_play_icon.setVisibility(View.GONE);
		}
		isPlaying = true;
		synchronized (playLock) {
			playLock.notify();
		}
		vv_video_play.seekTo(posoition);
		vv_video_play.start();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate and on every return, so each visit starts from the not-started
		// layout with a fresh thread; clearing videoNotComplete lets an earlier thread that is
		// still ticking leave its loop.
		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		iv_video_play_icon.setVisibility(View.VISIBLE);
		id_titlebar.setVisibility(View.VISIBLE);
		ll_video_play_time.setVisibility(View.GONE);
		vv_video_play.setVisibility(View.GONE);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
		ispause = 0;
		videoNotComplete = false;
		videoTimeThread = null;
		videoCurrentPosition = 0;
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		try {
			// Clearing isPlaying makes the timer thread pause the player on its next pass.
			if (isPlaying)
				pausePlay();
		} catch (RuntimeException e) {
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes a thread blocked in wait or sleep; the InterruptedException is
		// caught, and the loop then sees videoNotComplete false and ends.
		videoNotComplete = false;
		if (videoTimeThread != null)
			videoTimeThread.interrupt();
	}

	/**
	 * Playback phase shared by the UI and the timer thread: 0 is not started or reset, 1 is paused
	 * with the thread waiting, 2 is counting down.
	 */
	int ispause = 0;

}
