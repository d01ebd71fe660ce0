/*
 * Lets the user attach a video, name it and tag it with a nearby project, then submits the entry
 * and returns RESULT_OK to the caller. On start it asks the location manager for a fix and queries
 * nearby projects; the nearest one fills the location label. A recorded or picked video goes
 * through onActivityResult, which makes a thumbnail and starts the upload. The upload callback
 * stores the server's comma-separated reply in videoData. The header's right button then submits
 * that reply, the title and the label through VideoAsycTask.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Assess;
import com.solvivo.agentcloud.entity.CSVedioResult;
import com.solvivo.agentcloud.entity.LocationInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.manager.SolvivoLocationManager;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.AgentHttpClient;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//添加好房拍;
public class AddNiceHouseVideoActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener, View.OnClickListener {

	private EditText mEt_addVideo_title;
	private RelativeLayout mRl_video_area;
	private TextView mTv_addVideo_location;
	private ImageView mIv_addVideo_location;
	private RelativeLayout mRl_addVideo;
	private RemoteImageView mIv_addVideo_sl;
	private ImageView mIv_addVideo_add;
	private ImageView mIv_addVideo_play;
	/**
	 * Request codes that onActivityResult uses to tell apart the project picker, the recorder and
	 * the album picker.
	 */
	public static final int BACK_ADD_NICE_HOUSE_VIDEO = 101;
	public static final int TAKE_VIDEO = 102;
	public static final int PICK_VIDEO = 103;
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Nearby projects from the last non-empty location query; its first element becomes nearest.
	 */
	private ArrayList<Assess> surroundingList;
	/**
	 * selectProj is set only by the project picker result and is used just to fill the location
	 * label.
	 */
	private Assess nearest, selectProj;
	private SolvivoLocationManager locationManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_nice_house_video);
		setTitle("视频录入");
		setRight1("完成");
		// Views must be bound before initData and registerListeners, because both use the view
		// fields.
		initViews();
		initData();
		registerListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-好房拍-添加视频页");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		mRl_video_area = (RelativeLayout) findViewById(R.id.rl_video_area);
		mEt_addVideo_title = (EditText) findViewById(R.id.et_addVideo_title);
		mTv_addVideo_location = (TextView) findViewById(R.id.tv_addVideo_location);
		mIv_addVideo_location = (ImageView) findViewById(R.id.iv_addVideo_location);
		mRl_addVideo = (RelativeLayout) findViewById(R.id.rl_addVideo);
		mIv_addVideo_sl = (RemoteImageView) findViewById(R.id.iv_addVideo_sl);
		mIv_addVideo_add = (ImageView) findViewById(R.id.iv_addVideo_add);
		mIv_addVideo_play = (ImageView) findViewById(R.id.iv_addVideo_play);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the progress dialog from outliving its window once the activity is
		// destroyed.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initData() {
		surroundingList = new ArrayList<Assess>();
		locationManager = mApp.getSolvivoLocationManager();
		// The listener is registered before the fix is requested so that locationSuccess or
		// locationError reaches this activity.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
		UtilsLog.i("AddNiceHouseVideoActivity---initData", "开始定位");
	}

	private void registerListeners() {
		mTv_addVideo_location.setOnClickListener(this);
		mRl_addVideo.setOnClickListener(this);
		mIv_addVideo_add.setOnClickListener(this);
		mIv_addVideo_play.setOnClickListener(this);
		mRl_video_area.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_video_area:
			// Tapping the video area adds a video while no file is chosen or the add icon still
			// shows. It plays the video only after a thumbnail has replaced the add icon.
			if (StringUtils.isNullOrEmpty(shipinPath) || mIv_addVideo_add.getVisibility() != View.GONE) {
				addVideo();
			} else {
				playVideo();
			}
			break;
		case R.id.iv_addVideo_add:
			addVideo();
			break;
		case R.id.iv_addVideo_play:
			playVideo();
			break;

		case R.id.rl_addVideo:
		case R.id.tv_addVideo_location:
			// Both the location row and its label open the project list. The result comes back
			// under BACK_ADD_NICE_HOUSE_VIDEO.
			intent.setClass(mContext, XQListActivity.class);
			intent.putExtra("fromvideo", true);
			startActivityForResult(intent, BACK_ADD_NICE_HOUSE_VIDEO);
			break;
		default:
			break;
		}
	}
	
	private void addVideo(){   // 弹出添加视频的提示框
		// The keyboard is hidden first so the popup opened from the bottom edge is not covered.
		Utils.hideSoftKeyBroad(mContext, mEt_addVideo_title);
		if (hasSdcard()) {
			bottomPopWindow = new MiddlePopWindow(this, 3, itemsOnClickShiPin, "录取视频", "手机相册上传");
			bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}	
	}

	/** 播放视频 */
	private void playVideo() {
		// Does nothing until a file path is set. The player gets the path and the length in whole
		// seconds.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Intent intentPaly = new Intent(this, CSInputVideoPlayActivity.class);
			intentPaly.putExtra("videoFileName", shipinPath);
			intentPaly.putExtra("videoTime", videoTime);
			startActivity(intentPaly);
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadNiceVideo() {
		if (Utils.isNetworkAvailable(mContext)) {
			// The progress dialog is shown before the mobile-network prompt, so both paths below
			// must dismiss it: uploadVideo's callback does, and so does the cancel button.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在上传视频...");
			}
			if (!StringUtils.isNullOrEmpty(shipinPath)) { // 路径不为空的时候。
				// A network type other than 0 triggers the data-usage prompt. Type 0 uploads at
				// once.
				if (Utils.getNetWorkType(this) != 0) {
					AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									uploadVideo();
								}

							}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
									// Resetting shows the add icon again and clears the thumbnail,
									// path and videoData, so the Done button will ask for a video
									// again.
									mIv_addVideo_add.setVisibility(View.VISIBLE);
									mIv_addVideo_play.setVisibility(View.GONE);
									mIv_addVideo_sl.setImageDrawable(null);
									shipinPath = null;
									videoData = null;
								}
							}).create();
					dialogs.show();
				} else {
					uploadVideo();
				}
			}
		} else {
			Utils.toast(mContext, "网络连接异常，请检查网络！");
			mIv_addVideo_add.setVisibility(View.VISIBLE);  // 显示添加按钮
			mIv_addVideo_play.setVisibility(View.GONE); 
			mIv_addVideo_sl.setImageDrawable(null);
			shipinPath = null;
			videoData = null;
		}
	}

	/** 上传 视频的实际方法 */
	private void uploadVideo() {
		// Sends shipinPath to the upload URL on the thread-pool executor with the client headers
		// and the user's city and agent id. The callback runs with the server's reply string.
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		SPFilePostUpload task = new SPFilePostUpload(new FileBackDataI() {

			@Override
			public void onPostBack(String data, boolean isSuccess, Object object) {
				if (isSuccess) {
					String[] strs = data.split(",");
					// Only a reply of exactly eight comma-separated fields counts as success. For
					// fields f0..f7, shipinUrl becomes f6 and shipinSuoLueTu becomes f5. The whole
					// reply is kept in videoData, which VideoAsycTask splits again later.
					if (strs.length == 8) {
						shipinUrl = strs[6];
						shipinSuoLueTu = strs[5];

						videoData = data;

						Utils.toast(mContext, "上传视频成功！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					} else {
						Utils.toast(mContext, "上传视频失败！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
						mIv_addVideo_add.setVisibility(View.VISIBLE); // 显示添加按钮
						mIv_addVideo_play.setVisibility(View.GONE);
						mIv_addVideo_sl.setImageDrawable(null);
						shipinPath = null;
						videoData = null;
					}
				} else {
					Utils.toast(mContext, "上传视频失败！");
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					mIv_addVideo_add.setVisibility(View.VISIBLE); // 显示添加按钮
					mIv_addVideo_play.setVisibility(View.GONE);
					mIv_addVideo_sl.setImageDrawable(null);
					shipinPath = null;
					videoData = null;
				}
			}
		}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, UtilsLog.getUploadVedioUrl(), shipinPath);
	}

	/** 是否有SD卡 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Returns true only when external storage is in the MEDIA_MOUNTED state; any other state,
		// such as read-only, counts as no card.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles the two popup buttons. The popup is dismissed before the chosen screen is opened.
	 */
	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		public void onClick(View v) {

			bottomPopWindow.dismiss();
			switch (v.getId()) {
			// 拍摄
			case R.id.btn_cs_take_photo:

				Intent takeShiPin = new Intent(AddNiceHouseVideoActivity.this, ShootingVdeoActivity.class);
				startActivityForResult(takeShiPin, TAKE_VIDEO);// 传值requestCode
				break;
			// 手机视频
			case R.id.btn_cs_pick_video:

				if (Utils.checkSDCardPresent()) { // SD卡是否存在
					Intent video = new Intent(AddNiceHouseVideoActivity.this, ChatSelectAlbumActivity.class);
					// The album screen gets a type extra of 1. Its result comes back as a
					// "path;size;time" string under PICK_VIDEO.
					video.putExtra("type", 1);
					startActivityForResult(video, PICK_VIDEO);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BACK_ADD_NICE_HOUSE_VIDEO:
			// The project list reports a choice with result code 1, not RESULT_OK.
			if (resultCode == 1) {
				selectProj = (Assess) data.getSerializableExtra("info");
				if (selectProj != null) {
					mTv_addVideo_location.setText(selectProj.projname);
				}
			}
			break;
		case TAKE_VIDEO:
			if (resultCode == RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				// If ImageUtils.getXT returns no bitmap, the recorded video is neither shown nor
				// uploaded.
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				if (shipinThumBmp != null) {
					mIv_addVideo_add.setVisibility(View.GONE); // 隐藏添加按钮
					mIv_addVideo_play.setVisibility(View.VISIBLE);
					mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
					uploadNiceVideo();
				}
			}
			break;

		case PICK_VIDEO:
			// Any picker result with data is handled, whatever its result code.
			if (data != null) {
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					shipinPath = pathSizeTime.split(";")[0];
					// The picked-file extra is "path;size;time", with size in bytes and time in
					// milliseconds. The size is parsed as a long; Integer.valueOf limits the time to
					// int range, so a time of 2^31 or more throws NumberFormatException.
					long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Integer.valueOf(pathSizeTime.split(";")[2]);

					// Only paths that contain ".mp4" are accepted. Others clear the path and stop
					// here.
					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						videoFile = "";
						ZxChatUtils.showToast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}
					// Size is compared in whole megabytes after integer division. 314572800 bytes
					// gives 300, which is not above MAX_VIDEO_SIZE and is accepted. 315621376
					// bytes gives 301 and is rejected.
					if (videoPickSize / 1024 / 1024 > MAX_VIDEO_SIZE) {
						shipinPath = "";
						videoFile = "";
						ZxChatUtils.showToast(mContext, "视频最大上传" + MAX_VIDEO_SIZE + "M，请重新选择");
					} else {
						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath, Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						// A video that yields no thumbnail is rejected as an unsupported format.
						if (shipinThumBmp == null) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						} else {
							// 把视频的毫秒转换成秒
							if (videoPickTime % 1000 > 0) {
								// Milliseconds are rounded up to whole seconds: 61500 ms gives 61
								// + 1 = 62 s, while 60000 ms gives exactly 60 s.
								videoTime = (int) (videoPickTime / 1000 + 1);
							} else {
								videoTime = (int) (videoPickTime / 1000);
							}
							// Above WARNING_VIDEO_SIZE (101 MB or more after truncation), the user
							// must confirm first. Smaller videos are shown and uploaded at once.
							if (videoPickSize / 1024 / 1024 > WARNING_VIDEO_SIZE) {
								AlertDialog dialogs = new AlertDialog.Builder(mContext).setTitle("提醒")
										.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？").setNegativeButton("继续", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												mIv_addVideo_add.setVisibility(View.GONE);
												mIv_addVideo_play.setVisibility(View.VISIBLE);
												mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
												uploadNiceVideo();
											}

										}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												videoFile = "";
											}
										}).create();
								dialogs.show();
							} else {
								mIv_addVideo_add.setVisibility(View.GONE);
								mIv_addVideo_play.setVisibility(View.VISIBLE);
								mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
								uploadNiceVideo();
							}
						}
					}
				}
			}
			break;

		}

	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header's right button, labelled "完成" in onCreate, submits the entry.
		addVideoInfo();
	}

	private LocationInfo locationInfo = null;

	private void addVideoInfo() {
		// videoData is set only by a successful upload callback. Submitting is refused until an
		// upload has finished and a non-blank title is entered.
		if (StringUtils.isNullOrEmpty(videoData)) {
			Utils.toast(mContext, "请添加视频");
			return;
		} else if (StringUtils.isNullOrEmpty(gettext(mEt_addVideo_title))) {
			Utils.toast(mContext, "视频标题不能为空！");
			return;
		}
		// A submission still running is cancelled, so only the newest one reports back.
		if (mVideoAsyncTask != null && mVideoAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mVideoAsyncTask.cancel(true);
		}
		mVideoAsyncTask = new VideoAsycTask(videoData);
		mVideoAsyncTask.execute();
	}

	// 定位
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
		// The fix is stored before requestLocate runs because requestLocate reads the field.
		requestLocate();
	}

	@Override
	public void locationError() {
		Utils.toast(mContext, "定位失败");
		mTv_addVideo_location.setText("暂时无法获取地理位置信息");
	}

	/** 请求周边楼盘信息 */
	private void requestLocate() {
		HashMap<String, String> pairs = new HashMap<String, String>();
		// Without a fix, the query falls back to the user's city with coordinates 0,0.
		if (locationInfo != null) {
			pairs.put("city", locationInfo.getCity());
			pairs.put("X1", locationInfo.getLongitude() + "");
			pairs.put("Y1", locationInfo.getLatitude() + "");
		} else {
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("X1", "0");
			pairs.put("Y1", "0");
		}
		pairs.put("distance", 10 + "");
		pairs.put("pagesize", 20 + "");
		pairs.put("page", "1");
		pairs.put("maptype", "baidu");
		pairs.put("messagename", "getlpsearch");
		// Runs the nearby-project query off the main thread. LocationAsy updates the label and
		// icon when it finishes.
		new LocationAsy().execute(pairs);
	}

	class LocationAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {

		@Override
		protected void onPostExecute(QueryResult<Assess> result) {
			// A null result means the request failed or threw. An empty list means nothing was
			// found and keeps the failure text in the label.
			if (result != null) {
				if (result.getList().size() > 0) {
					surroundingList.clear();
					surroundingList.addAll(result.getList());
					// The first project in the response is treated as the nearest, and its name
					// becomes the location label that VideoAsycTask later sends as the
					// description.
					nearest = surroundingList.get(0);
					if (nearest != null) {
						mIv_addVideo_location.setBackgroundResource(R.drawable.add_nicevideo_located);
						mTv_addVideo_location.setText(nearest.projname);
					}
				} else {
					mIv_addVideo_location.setBackgroundResource(R.drawable.add_nicevideo_loacation);
					mTv_addVideo_location.setText("暂时无法获取地理位置信息");
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<Assess> doInBackground(HashMap<String, String>... params) {
			QueryResult<Assess> result = null;
			if (params[0] != null) {
				try {
					// Any exception is printed and swallowed, so onPostExecute gets null and shows
					// the network toast.
					result = AgentApi.getQueryResultByPullXml(params[0], "houseinfo", Assess.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	// 语音、视频相关
	public String shipinId = "";
	private String mVideoTitle;
	private String shipinSuoLueTu = "";
	private String shipinUrl = "";
	private Bitmap shipinThumBmp;
	private String videoFile;
	private int videoTime;
	private String videoData;
	private String shipinPath;
	private VideoAsycTask mVideoAsyncTask;
	private Dialog mProcessDialog;

	/**
	 * Both limits are in megabytes and are compared with the byte size divided twice by 1024.
	 */
	private final int MAX_VIDEO_SIZE = 300; // 最大能够上传的视频的大小
	private final int WARNING_VIDEO_SIZE = 100; // 超过这个大小提示用户只能用PC上传

	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		/**
		 * Submits the entry built from the upload reply passed to the constructor. Any exception
		 * in the request yields a null result.
		 */
		private TextView send, fail;
		private String data;
		private int position;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
			}
			// Dismissing the progress dialog cancels this task. An AsyncTask cancelled before it
			// finishes gets onCancelled instead of onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});

		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "addvideoinfo");
			pairs.put("channelusername", "newhouse");
			pairs.put("vcode", "YOUR_VCODE");
			pairs.put("cityname", mApp.getUserInfo().city);
			pairs.put("categoryid", "158");
			pairs.put("channelid", "11");
			mVideoTitle = gettext(mEt_addVideo_title);
			pairs.put("name", mVideoTitle);
			// 上传返回的数据以逗号分隔
			pairs.put("sourcefile", data.split(",")[6]);
			pairs.put("filepath", data.split(",")[4]);
			pairs.put("slpath", data.split(",")[5]);
			pairs.put("state", "1");
			// 视频时间长度
			pairs.put("timeLen", data.split(",")[2]);
			// 视频长度
			pairs.put("len", data.split(",")[1]);
			pairs.put("source", "2");
			// 所在位置
			if (gettext(mTv_addVideo_location).equals("所在位置") || gettext(mTv_addVideo_location).equals("暂时无法获取地理位置信息")) {
				pairs.put("description", "");
			} else {
				pairs.put("description", gettext(mTv_addVideo_location));
			}
			pairs.put("tag", "");
			pairs.put("filepathbymp4", data.split(",")[6]);
			pairs.put("userid", mApp.getUserInfo().userid);
			pairs.put("username", mApp.getUserInfo().username);
			CSVedioResult result = null;
			try {
				result = AgentApi.getBeanByPullXml(pairs, CSVedioResult.class);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0". The activity then sets
				// RESULT_OK and finishes.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-好房拍-添加视频页","点击", "好房拍视频列表页");
					shipinId = result.vinfoid;
					Utils.toast(mContext, "录入成功");
					Intent intent = new Intent();
					AddNiceHouseVideoActivity.this.setResult(RESULT_OK, intent);
					AddNiceHouseVideoActivity.this.finish();

					if (!AddNiceHouseVideoActivity.this.isFinishing()) {
						AddNiceHouseVideoActivity.this.finish();
					}

				} else {
					Utils.toast(AddNiceHouseVideoActivity.this, "录入视频失败，请重试");
				}
			} else {
				// A null result, from a failed or thrown request, is reported as a network
				// problem.
				Utils.toast(AddNiceHouseVideoActivity.this, "网络连接异常，请检查网络！");
			}
		}
	}

	/**
	 * Returns the view's text with spaces trimmed, or "" when it is empty, so callers can compare
	 * it with equals without a null check.
	 */
	private String gettext(TextView tv) {
		String s = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}

}
