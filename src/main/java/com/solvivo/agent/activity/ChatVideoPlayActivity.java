/*
 * Shows one chat video clip and plays it with a countdown of its remaining seconds. The clip comes
 * from one of two sources. Either the intent names a local file and an info string, or the
 * "fromssp" extra is used to ask the server for the clip, which is downloaded before the same
 * initData and fillData setup runs. Tapping the play icon starts the VideoView and a worker thread
 * that posts the remaining seconds to the handler. Touching the video toggles pause and resume
 * through the shared flags and the obj monitor, and the lifecycle callbacks pause and resume the
 * clip around the activity leaving the screen.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.chatManager.tools.ChatFileCacheManager;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.FilePostDown;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.HashMap;

public class ChatVideoPlayActivity extends Activity {
	private ChatFileCacheManager mChatFileCacheManager;
	private Context mContext;
	private String videoFileName;
	private String videoInfo;
	private String videoSize;
	private int videoTime;
	private String videoPositionDesr;
	private String lat;
	private String lng;
	private String videoFilePath;
	private Bitmap videoThumbnail;
	private View id_titlebar;
	private TextView tv_header_left;
	private TextView tv_header_right;
	private TextView tv_header_middle;
	private View ll_header_left;
	private View ll_header_right;
	private TextView tv_video_play_bottom_size_time;
	private TextView tv_video_play_bottom_descrinfo;
	private ImageView iv_video_play_icon;
	private ImageView iv_video_play_thumbnail;
	private VideoView vv_video_play;
	private TextView tv_video_play_time;
	private View ll_video_play_time;
	/**
	 * True from the start of playback until the clip completes, the countdown reaches zero or the
	 * activity is destroyed. The worker loops while it is set, and the play icon ignores taps
	 * while it is set.
	 */
	private boolean videoNotComplete = false;
	/**
	 * Playback position in milliseconds, read from the VideoView on each pause and used as the
	 * seek target on resume.
	 */
	private int videoCurrentPosition;
	private boolean isPlaying = false;
	/**
	 * Monitor the worker thread waits on while paused; continuePlay notifies it to wake the
	 * worker.
	 */
	private Object obj = new Object();
	/**
	 * Remaining seconds counted down by the worker and posted to the handler.
	 */
	private int videoTimeTemp;
	private Thread videoTimeThread;
	private String second, minute;

	private final String TAGS = "ChatVideoPlayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mm_video_play);
		initView();
		// Must run after initView, because both of its branches change the views found there.
		getintent();
		registerListener();
	}

	private String from;

	private void getintent() {
		Intent preIntent = getIntent();
		videoFileName = preIntent.getStringExtra("videoFileName");
		videoInfo = preIntent.getStringExtra("videoInfo");
		from = preIntent.getStringExtra("fromssp");
		// With a server reference, the clip is not on disk yet, so the play icon stays hidden and
		// the progress bar shows until GetVideoUrlTask finishes the download.
		if (!StringUtils.isNullOrEmpty(from)) {
			ll_header_left.setVisibility(View.VISIBLE);
			iv_video_play_icon.setVisibility(View.GONE);
			ll_header_right.setVisibility(View.GONE);
			tv_header_middle.setText("视频");
			pb.setVisibility(View.VISIBLE);
			iv_video_play_thumbnail.setVisibility(View.GONE);
			tv_header_left.setText("返回");
			new GetVideoUrlTask().execute();
		}else{			
			iv_video_play_icon.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			iv_video_play_thumbnail.setVisibility(View.VISIBLE);
			ll_header_right.setVisibility(View.VISIBLE);
			initData();
		}
		UtilsLog.e("videoInfo", "videoInfo==" + videoFileName);
	}

	private void initData() {

		mChatFileCacheManager = ChatFileCacheManager.getInstance();
		// A name holding a separator is used as a full path; otherwise it is resolved in the cache
		// directory, e.g. "clip.mp4" becomes "<videoPath>/clip.mp4".
		if (!StringUtils.isNullOrEmpty(videoFileName)
				&& videoFileName.contains(File.separator))
			videoFilePath = videoFileName;
		else
			videoFilePath = mChatFileCacheManager.getVideoPath() + File.separator
					+ videoFileName;

		// Fields are size;seconds;lat;lng[;description], and fewer than four fields leaves all of
		// them unset. For "512;7;31.2;121.4;Park", videoSize is "512", videoTime is 8, and the
		// description is "Park".
		if (!StringUtils.isNullOrEmpty(videoInfo)
				&& videoInfo.contains(";")) {
			String[] videoInfoArray = videoInfo.split(";");
			if (videoInfoArray.length > 3) {
				this.videoSize = videoInfoArray[0];
				// The extra second makes the label start at the next value up. A parsed 7 is
				// stored as 8, so fillData shows "00:08" and the worker then posts 7 down to 0.
				this.videoTime = Integer.valueOf(videoInfoArray[1]) + 1;
				this.lat = videoInfoArray[2];
				this.lng = videoInfoArray[3];
				if (videoInfoArray.length > 4
						&& !StringUtils.isNullOrEmpty(videoInfoArray[4])) {
					this.videoPositionDesr = videoInfoArray[4];
				}
			}
		}
		mContext = this;
		// With no duration there is nothing to count down, so both time labels are hidden.
		if (this.videoTime == 0) {
			tv_video_play_bottom_size_time.setVisibility(View.GONE);
			tv_video_play_time.setVisibility(View.GONE);
		}

		UtilsLog.e(TAGS, "initData方法中：videoSize=" + videoSize + "~~videoTime="
				+ videoTime + "~~lat=" + lat + "~~lng=" + lng
				+ "~~videoPositionDesr=" + videoPositionDesr);

		fillData();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-消息盒子-播放视频页");
	}

	private ProgressBar pb;
	private void initView() {
		id_titlebar = findViewById(R.id.id_titlebar);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
		ll_header_left = findViewById(R.id.ll_header_left);
		ll_header_right = findViewById(R.id.ll_header_right);
		pb = (ProgressBar) findViewById(R.id.pb);
		ll_header_left.setVisibility(View.VISIBLE);
		ll_header_right.setVisibility(View.VISIBLE);

		tv_video_play_bottom_descrinfo = (TextView) findViewById(R.id.tv_video_play_bottom_descrinfo);
		tv_video_play_bottom_size_time = (TextView) findViewById(R.id.tv_video_play_bottom_size_time);
		iv_video_play_icon = (ImageView) findViewById(R.id.iv_video_play_icon);
		iv_video_play_thumbnail = (ImageView) findViewById(R.id.iv_video_play_thumbnail);
		vv_video_play = (VideoView) findViewById(R.id.vv_video_play);
		ll_video_play_time = findViewById(R.id.ll_video_play_time);
		tv_video_play_time = (TextView) findViewById(R.id.tv_video_play_time);
		tv_video_play_time.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the size and time line, for example "512k" plus the spacer plus "00:08" for size
	 * "512" and time 8. The line is hidden when both values are missing.
	 */
	private void fillData() {
		int hahaPosition = 0;
		if (StringUtils.isNullOrEmpty(videoPositionDesr)
				|| videoPositionDesr.contains("null")) {
			tv_video_play_bottom_descrinfo.setVisibility(View.INVISIBLE);
		} else {
			tv_video_play_bottom_descrinfo.setText(videoPositionDesr);
		}

		StringBuilder sb = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(videoSize)) {
			sb.append(videoSize);
			sb.append("k");
		}
		if (videoTime > 0) {
			hahaPosition = sb.length();
			sb.append("哈");
			if (videoTime >= 10) {
				sb.append("00:");
				tv_video_play_time.setText("00:" + videoTime);
			} else {
				sb.append("00:0");
				tv_video_play_time.setText("00:0" + videoTime);
			}
			sb.append(videoTime);
		}

		if (sb.length() == 0) {
			tv_video_play_bottom_size_time.setVisibility(View.INVISIBLE);
		} else {
			SpannableString mSpannableString = new SpannableString(sb);

			// the placeholder character only serves as a spacer and is drawn transparent
			mSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)),
					hahaPosition, hahaPosition + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_video_play_bottom_size_time.setText(mSpannableString);
		}

		tv_header_middle.setVisibility(View.VISIBLE);
		tv_header_middle.setText("视频");

		tv_header_left.setVisibility(View.VISIBLE);
		tv_header_left.setText("返回");

		// The location button stays hidden when a coordinate is missing or negative. The
		// downloaded path passes "0.0", which hides nothing here, so the button stays as getintent
		// left it.
		if (StringUtils.isNullOrEmpty(lat)
				|| StringUtils.isNullOrEmpty(lng)
				|| Double.valueOf(lat) < 0
				|| Double.valueOf(lng) < 0) {
			ll_header_right.setVisibility(View.GONE);
		}
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setText("查看位置");

		iv_video_play_thumbnail.setVisibility(View.VISIBLE);
		// The thumbnail is taken from the file itself. If no frame can be made, the image is
		// cleared.
		videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoFilePath,
				MediaStore.Images.Thumbnails.MINI_KIND);
		iv_video_play_thumbnail.setImageBitmap(videoThumbnail);
	}

	private void registerListener() {
		VideoPlayListener videoPlayListener = new VideoPlayListener();
		ll_header_left.setOnClickListener(videoPlayListener);
		ll_header_right.setOnClickListener(videoPlayListener);
		iv_video_play_icon.setOnClickListener(videoPlayListener);
		// Each ACTION_DOWN flips between pause and resume. Returning true claims the gesture, so
		// its later events reach this listener too.
		vv_video_play.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isPlaying)
						pausePlay();
					else
						continuePlay(videoCurrentPosition);
					flag = true;
				}

				return flag;
			}
		});
		vv_video_play.setOnCompletionListener(videoPlayListener);
	}

	/**
	 * Handles both the header and icon clicks and the end of playback.
	 */
	private class VideoPlayListener implements View.OnClickListener,
			MediaPlayer.OnCompletionListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_header_left:
				ChatVideoPlayActivity.this.finish();
				break;
			case R.id.ll_header_right:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-消息盒子-播放视频页",
						"点击", "查看位置", 1);
				Intent lookPosition = new Intent(mContext,
						ChatVideoLookPosition.class);
				lookPosition.putExtra("x", lng).putExtra("y", lat);
				startActivity(lookPosition);
				break;
			case R.id.iv_video_play_icon:
				if (!videoNotComplete)
					startPlayVideo();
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
			// Clearing the flag ends the worker's loop. Nulling the thread makes the next
			// startPlayVideo build a fresh worker.
			videoNotComplete = false;
			videoTimeThread = null;

		}

	};

	/**
	 * Hides the chrome, starts the clip from zero and starts the countdown worker. It only runs
	 * when videoNotComplete is false.
	 */
	private void startPlayVideo() {

		iv_video_play_icon.setVisibility(View.GONE);
		vv_video_play.setVisibility(View.VISIBLE);
		vv_video_play.setVideoPath(videoFilePath);
		vv_video_play.seekTo(0);
		// Puts the video surface above the rest of the window so the clip is drawn over the
		// thumbnail.
		vv_video_play.setZOrderOnTop(true);
		id_titlebar.setVisibility(View.GONE);
		ll_video_play_time.setVisibility(View.VISIBLE);
		videoNotComplete = true;
		isPlaying = true;
		if (videoTimeThread == null) {
			// counts the remaining seconds down while playing and waits on obj while paused
			videoTimeThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The countdown restarts from the full duration each time a worker starts.
					videoTimeTemp = videoTime;
					while (videoNotComplete) {
						try {

							// The lock is held through the one-second sleep, so continuePlay's
							// notify waits until the current tick finishes.
							synchronized (obj) {
								if (!isPlaying) {
									vv_video_play.pause();
									videoCurrentPosition = vv_video_play.getCurrentPosition();
									// Blocks until continuePlay calls notify. An interrupt from
									// onDestroy also ends the wait, and the loop then exits
									// because the flag is cleared.
									obj.wait();
								} else {
									videoTimeTemp--;
									handler.sendEmptyMessage(videoTimeTemp);
									Thread.sleep(1000);
									// After posting 0 the loop stops by itself, whether or not
									// onCompletion has fired.
									if (videoTimeTemp == 0)
										videoNotComplete = false;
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
	 * This sets the flag, pauses the video and saves its position at once. The worker stops
	 * counting on its next pass, which can be up to about a second later because it sleeps one
	 * second per tick.
	 */
	private void pausePlay() {
		isPlaying = false;
		vv_video_play.pause();
		videoCurrentPosition = vv_video_play.getCurrentPosition();
	}

	/**
	 * Sets the flag before notifying, so the woken worker takes the counting branch, then seeks
	 * back to the saved position.
	 */
	private void continuePlay(int posoition) {
		isPlaying = true;
		synchronized (obj) {
			obj.notify();
		}
		vv_video_play.seekTo(posoition);
		vv_video_play.start();
	}

	/**
	 * Formats a seconds count as minutes and seconds on the main thread. For example, 75 gives
	 * "01:15", 5 gives "00:05" and a negative value gives "00:00".
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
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
			tv_video_play_time.setText(minute + ":" + second);
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		AgentApp.getSelf().ClearAllNotify();
		// Only resumes a clip that onPause found actively playing. On the first launch,
		// resumeOnRestart is false, so nothing is resumed.
		if (resumeOnRestart)
			continuePlay(videoCurrentPosition);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		UtilsLog.e(TAGS, "onRestart~~~~~~videoCurrentPosition=" + videoCurrentPosition);
		// A clip that never got past position zero gets its countdown reset to the full duration.
		if (videoCurrentPosition == 0)
			videoTimeTemp = videoTime;
	}

	private boolean resumeOnRestart = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Records whether the clip was mid-playback, so that onResume can restart it from the same
		// point.
		resumeOnRestart = videoNotComplete && isPlaying;
		if (resumeOnRestart)
			pausePlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag before interrupting means the InterruptedException caught in the
		// worker is followed by the loop exiting.
		videoNotComplete = false;
		if (videoTimeThread != null)
			videoTimeThread.interrupt();
	}

	/**
	 * Asks the server for the clip's details and downloads it to a new file in the video cache
	 * directory. initData runs only after the download succeeds.
	 */
	class GetVideoUrlTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "getVideoInfo");
			map.put("url", from);
			String result = null;
			// Any failure leaves result null, so onPostExecute does nothing.
			try {
				result = AgentApi.getString(map);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				// The target is a new file name in the cache directory; FilePostDown reports the
				// stored name back as data.
				file = ChatFileCacheManager.getInstance().getVideoPath()
						+ File.separator
						+ ChatFileCacheManager.getInstance().createVideoFile();
				UtilsLog.e("file", "filefile==" + file);
				filepostdown = new FilePostDown(new FileBackDataI() {

					@Override
					public void onPostBack(String data, boolean isSuccess, Object object) {
						if (isSuccess) {
							videoFileName = data;
							// Rebuilds the info string from the comma-separated reply: field 1 is
							// a byte count turned into kilobytes, and field 2 is the duration. For
							// example, "x,2048,5,…" becomes "2;5;0.0;0.0", so videoSize is "2" and
							// videoTime is 6.
							videoInfo = Integer.parseInt(result.split(",")[1]) / 1024 + ";"
									+ result.split(",")[2] + ";0.0;0.0";
							iv_video_play_icon.setVisibility(View.VISIBLE);
							initData();
							is_loading = false;
						}
					}
				});
				// The download starts only when the reply has at least nine fields, with field 6
				// handed to FilePostDown together with the target path.
				if (result.split(",").length >= 9)
					filepostdown.execute(result.split(",")[6], file);
			}
		}
	}

	/**
	 * Local path the clip is downloaded to in the server branch.
	 */
	private String file;
	private boolean is_loading = true;

	private FilePostDown filepostdown;
	public Dialog mProcessDialog;
}
