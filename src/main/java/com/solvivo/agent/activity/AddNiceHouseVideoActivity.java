/*
 * Lets the user record or pick a video, uploads it at once, then submits it with a title and a
 * project name. On create it starts location; each fix sends a nearby-project query through
 * LocationAsy, and the first hit fills the location label unless the user picks a project from
 * XQListActivity. A recorded or picked video sets shipinPath and shows a thumbnail, then
 * uploadNiceVideo, after a mobile-data confirmation when needed, runs uploadVideo. A good upload
 * stores the comma-separated reply in videoData. The header button then runs addVideoInfo, whose
 * VideoAsycTask posts fields split from videoData. Every failure path resets shipinPath, videoData
 * and the thumbnail views together.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.solvivo.R;
import com.solvivo.agent.entity.Assess;
import com.solvivo.agent.entity.CSVedioResult;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.AgentHttpClient;
import com.solvivo.agent.ui.RemoteImageView;
import com.solvivo.agent.ui.window.MiddlePopWindow;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.fileoption.SPFilePostUpload;
import com.solvivo.interfaces.FileBackDataI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddNiceHouseVideoActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener,
		View.OnClickListener {

	private RelativeLayout mRl_video_area ; //录取视频的地方
	private EditText mEt_addVideo_title; // 输入视频标题
	private TextView mTv_addVideo_location; //视频定位楼盘名称
	private ImageView mIv_addVideo_location;
	private RelativeLayout mRl_addVideo; //选择楼盘
	private RemoteImageView mIv_addVideo_sl; //视频缩略图
	private ImageView mIv_addVideo_add; // 添加视频或者重新录取
	private ImageView mIv_addVideo_play;
	private Dialog mProcessDialog;

	private SolvivoLocationManager locationManager = null;
	private LocationInfo locationInfo = null;

	private ArrayList<Assess> surroundingList;
	private Assess selectProj, nearest;
	private VideoAsycTask mVideoAsyncTask;

	/**
	 * Limit in megabytes. Picked sizes are compared as bytes / 1024 / 1024 with integer division,
	 * and a larger pick is rejected with a toast.
	 */
	private final int MAX_VIDEO_SIZE = 300;
	/**
	 * A picked video above this many megabytes asks for confirmation before upload. For example,
	 * 150 MB prompts and 80 MB uploads at once.
	 */
	private final int WARNING_VIDEO_SIZE = 100;
	// 视频
	public final static int TAKE_VIDEO = 102;
	/**
	 * TAKE_VIDEO and PICK_VIDEO are request codes that onActivityResult uses to tell a recording
	 * apart from a gallery pick.
	 */
	public final static int PICK_VIDEO = 103;
	/**
	 * Set from field 6 of an 8-field upload reply. shipinSuoLueTu below is set from field 5.
	 */
	private String shipinUrl = "";
	private String shipinSuoLueTu = "";
	/**
	 * Set from the vinfoid of a successful submission, just before the activity finishes.
	 */
	public String shipinId = "";
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Local path of the chosen video. Null or empty means no video, and the video area then opens
	 * the capture menu instead of the player.
	 */
	private String shipinPath;
	private String mVideoTitle;
	/**
	 * On KitKat and later, holds the "path;size;duration" text from FileUtils.getPath, which the
	 * code splits on ';'.
	 */
	private String videoFile;
	/**
	 * Duration in whole seconds, rounded up, passed to the player screen.
	 */
	private int videoTime;
	/**
	 * The raw upload reply. It is non-empty only after a successful upload, and addVideoInfo
	 * refuses to submit without it.
	 */
	private String videoData;
	private Bitmap shipinThumBmp;

	/**
	 * Request code for the project list. Its result is accepted only with result code 1.
	 */
	public static final int BACK_ADD_NICE_HOUSE_VIDEO = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_add_nice_house_video);
		setTitle("视频录入");
		setRight1("完成");
		// initViews must run first, because registerListeners and the location callbacks started
		// in initData use these view fields.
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
		// Dismisses a dialog that is still showing, so it does not outlive the destroyed
		// activity's window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initData() {
		surroundingList = new ArrayList<Assess>();
		locationManager = mApp.getSolvivoLocationManager();
		// This activity becomes the listener, so fixes arrive in locationSuccess and failures in
		// locationError.
		locationManager.setSolvivoLocationListener(this);
		locationManager.startLocation();
		UtilsLog.i("AddNiceHouseVideoActivity---initData", "开始定位");
	}


	/**
	 * 注册事件
	 */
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
			// 判断是否拍摄或者选择了视频
			if (StringUtils.isNullOrEmpty(shipinPath) || mIv_addVideo_add.getVisibility() != View.GONE ){
				addVideo();
			} else {
				playVideo();
			}
			break;
		case R.id.iv_addVideo_add: // 录取视频
			addVideo();
			break;
		case R.id.iv_addVideo_play: // 播放录取的视频
			playVideo();
			break;
		case R.id.rl_addVideo:
		case R.id.tv_addVideo_location: // 选择楼盘
			// The project list is opened with "fromvideo" set. The chosen project comes back under
			// BACK_ADD_NICE_HOUSE_VIDEO.
			intent.setClass(mContext, XQListActivity.class);
			intent.putExtra("fromvideo", true);
			startActivityForResult(intent, BACK_ADD_NICE_HOUSE_VIDEO);
			break;
		default:
			break;
		}
	}

	// 点击摄像进去拍摄
	private void addVideo() {
		Utils.hideSoftKeyBroad(mContext, mEt_addVideo_title);
		// External storage must be mounted; otherwise only a toast is shown.
		if (hasSdcard()) {
			// Popup with two choices, record or pick from the gallery. Its clicks go to
			// itemsOnClickShiPin.
			bottomPopWindow = new MiddlePopWindow(AddNiceHouseVideoActivity.this, 3,
					itemsOnClickShiPin, "录取视频", "手机相册上传");
			bottomPopWindow.showAtLocation(AddNiceHouseVideoActivity.this.getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
		return;
	}

	/**
	 * 点击拍摄和从相册中选择事件
	 */
	private android.view.View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is closed before either screen is launched.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo: // 拍摄小视频
				// The recording screen returns the extras "videoFilePath" and "videoTime", which
				// are read under TAKE_VIDEO.
				Intent takeShiPin = new Intent(AddNiceHouseVideoActivity.this, ShootingVdeoActivity.class);
				startActivityForResult(takeShiPin, TAKE_VIDEO);
				break;
			case R.id.btn_cs_pick_video: // 选择手机的视频
				// System content picker limited to video MIME types and wrapped in a chooser. The
				// chosen URI returns under PICK_VIDEO.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				Intent wrapperIntent = Intent.createChooser(intent, null);
				startActivityForResult(wrapperIntent, PICK_VIDEO);
				break;

			}
		}
	};

	// 播放录取的视频
	private void playVideo() {
		// Does nothing when no video path is set.
		if (!StringUtils.isNullOrEmpty(shipinPath)) {
			Intent intentPaly = new Intent(this, CSInputVideoPlayActivity.class);
			intentPaly.putExtra("videoFileName", shipinPath);
			intentPaly.putExtra("videoTime", videoTime);
			startActivity(intentPaly);
		}
	}

	/**
	 * 上传小视频
	 */
	private void uploadNiceVideo() {
		// When offline, the selection is reset, so the user must choose the video again.
		if (Utils.isNetworkAvailable(mContext)) {
			// An already showing progress dialog is reused, and none is shown while the activity
			// is finishing.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing()){
					mProcessDialog = Utils.showProcessDialog(mContext, "正在上传视频...");
				}
			}
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				//网络类型
				int netWorkType = Utils.getNetWorkType(this);
				// Any non-zero network type is treated as having no Wi-Fi and needs confirmation;
				// type 0 uploads directly.
				if (netWorkType != 0) {
					//当前没有wifi
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提醒")
							.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								// The "确定" choice is set as the negative button; it is the one
								// that starts the upload.
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									uploadVideo();
								}
							})
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {
								// Declining clears the selection the same way an upload failure
								// does.
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									if (mProcessDialog != null && mProcessDialog.isShowing()) {
										mProcessDialog.dismiss();
									}
									mIv_addVideo_add.setVisibility(View.VISIBLE);
									mIv_addVideo_play.setVisibility(View.GONE);
									mIv_addVideo_sl.setImageDrawable(null);
									shipinPath = null;
									videoData = null;
								}
							}).create();
					dialog.show();
				} else {
					uploadVideo();
				}
			}
		} else {
			Utils.toast(mContext, "网络连接异常，请检查网络！");
			mIv_addVideo_add.setVisibility(View.VISIBLE);
			mIv_addVideo_play.setVisibility(View.GONE);
			mIv_addVideo_sl.setImageDrawable(null);
			shipinPath = null;
			videoData = null;
		}
	}

	private void uploadVideo() {
		// Headers from AgentHttpClient go to SPFilePostUpload together with the user's city and
		// agent id.
		Map<String, String> headers = AgentHttpClient.getHeadrs();
		new SPFilePostUpload(new FileBackDataI() {

			@Override
			public void onPostBack(String data, boolean mBoolean, Object o) {

				if (mBoolean) {
					// The reply is comma-separated, and only exactly 8 fields count as success.
					// For "a,b,c,d,e,f,g,h", shipinUrl becomes "g" and shipinSuoLueTu becomes "f".
					// VideoAsycTask later reads fields 1, 2, 4, 5 and 6 of the same string.
					String[] strs = data.split(",");
					if (strs.length == 8) {
						shipinUrl = strs[6];
						shipinSuoLueTu = strs[5];
						// Storing the reply is what marks the upload as done for addVideoInfo.
						videoData = data;
						Utils.toast(mContext, "上传视频成功！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
					} else {
						// A reply with the wrong number of fields is handled like a failed upload.
						Utils.toast(mContext, "上传视频失败！");
						if (mProcessDialog != null && mProcessDialog.isShowing()) {
							mProcessDialog.dismiss();
						}
						mIv_addVideo_add.setVisibility(View.VISIBLE);
						mIv_addVideo_play.setVisibility(View.GONE);
						mIv_addVideo_sl.setImageDrawable(null);
						shipinPath = null;
						videoData = null;
						return;
					}

				} else {
					Utils.toast(mContext, "上传视频失败！");
					if (mProcessDialog != null && mProcessDialog.isShowing()) {
						mProcessDialog.dismiss();
					}
					mIv_addVideo_add.setVisibility(View.VISIBLE);
					mIv_addVideo_play.setVisibility(View.GONE);
					mIv_addVideo_sl.setImageDrawable(null);
					shipinPath = null;
					videoData = null;
					return;
				}
			}

		}, headers, mApp.getUserInfo().city, mApp.getUserInfo().agentid).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, UtilsLog.getUploadVedioUrl(), shipinPath);
	}

	/**
	 * Returns the trimmed text of the view, or "" when it is empty.
	 */
	private String gettext(TextView tv) {
		String s = tv.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(s)) {
			s = "";
		}
		return s;
	}

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BACK_ADD_NICE_HOUSE_VIDEO:
			// Result code 1 carries an Assess under "info". Its projname replaces the located name
			// and is later sent as the description.
			if (resultCode == 1) {
				selectProj = (Assess) data.getSerializableExtra("info");
				if (null != selectProj) {
					mTv_addVideo_location.setText(selectProj.projname);
				}
			}
			break;
		// 从摄像中返回
		case TAKE_VIDEO:
			if (resultCode == RESULT_OK) {
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				// The thumbnail is built, then passed through ImageUtils.getXT. Only a non-null
				// result switches the views and starts the upload.
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
						MediaStore.Video.Thumbnails.MINI_KIND);
				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

				if (shipinThumBmp != null) {
					mIv_addVideo_add.setVisibility(View.GONE);
					mIv_addVideo_play.setVisibility(View.VISIBLE);
					mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
					uploadNiceVideo();
				}
			}
			break;
		// 点击视频从相册中返回
		case PICK_VIDEO:
			if (null != data) {
				// A one-element array, so the dialog listeners below can reset the size, since
				// captured locals must be effectively final.
				long[] videoPickSize = { 0 };
				StringBuffer sb = new StringBuffer();
				Uri videoUri = data.getData();
				if (videoUri.toString().indexOf("file://") > -1) {
					shipinPath = videoUri.toString().replace("file://", "");
					File file = new File(shipinPath);
					// Size in KB. It is divided by 1024 again for megabytes, so 320,000,000 bytes
					// gives 312500 KB, which is 305 MB and exceeds 300, so the pick is rejected.
					videoPickSize[0] = file.length() / 1024;
					// Only paths containing ".mp4" are accepted; anything else gets the
					// unsupported-format toast.
					if (shipinPath.contains(".mp4")) {
						if (videoPickSize[0] / 1024 > MAX_VIDEO_SIZE) {
							Utils.toast(mContext, "视频最大上传" + MAX_VIDEO_SIZE + "M，请重新选择");
							videoFile = "";
							videoPickSize[0] = 0l;
							return;
						}

						shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
								MediaStore.Video.Thumbnails.MICRO_KIND);
						shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
						if (shipinThumBmp == null) {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							return;
						}
						// Above the warning size the user must confirm with "继续". "取消" only clears
						// the size and videoFile.
						if (videoPickSize[0] / 1024 > WARNING_VIDEO_SIZE) {
							AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提醒")
									.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
									.setNegativeButton("继续", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											mIv_addVideo_add.setVisibility(View.GONE);
											mIv_addVideo_play.setVisibility(View.VISIBLE);
											mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
											uploadNiceVideo();
										}
									}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											videoFile = "";
											videoPickSize[0] = 0l;
										}
									}).create();
							dialog.show();
						} else {
							mIv_addVideo_add.setVisibility(View.GONE);
							mIv_addVideo_play.setVisibility(View.VISIBLE);
							mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
							uploadNiceVideo();
						}
					} else {
						shipinPath = "";
						videoPickSize[0] = 0l;
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
					}
				} else {
					// 4.4以下处理方式
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						ContentResolver proContentResolver = AddNiceHouseVideoActivity.this.getContentResolver();
						final Cursor videoCursor = proContentResolver.query(videoUri, null, null, null, null);
						videoCursor.moveToFirst();
						shipinPath = videoCursor.getString(1);
						if (shipinPath.contains(".mp4")) {
							videoPickSize[0] = Long.valueOf(videoCursor.getString(3)) / 1024;
							if (videoPickSize[0] / 1024 > MAX_VIDEO_SIZE) {
								Utils.toast(mContext, "视频最大上传" + MAX_VIDEO_SIZE + "M，请重新选择");
								shipinPath = "";
								videoPickSize[0] = 0l;
								videoCursor.close();
								return;
							}

							shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
									MediaStore.Video.Thumbnails.MINI_KIND);
							shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
							if (shipinThumBmp == null) {
								shipinPath = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
								return;
							}
							// The duration is rounded up to whole seconds: 12001 ms gives 13, and
							// 12000 ms gives 12.
							long videoPickTime = Integer.valueOf(videoCursor.getString(8));
							if (videoPickTime % 1000 > 0) {
								videoTime = Integer.valueOf(videoCursor.getString(8)) / 1000 + 1;
							} else {
								videoTime = Integer.valueOf(videoCursor.getString(8)) / 1000;
							}
							if (videoPickSize[0] / 1024 > WARNING_VIDEO_SIZE) {
								AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提醒")
										.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
										.setNegativeButton("继续", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												mIv_addVideo_add.setVisibility(View.GONE);
												mIv_addVideo_play.setVisibility(View.VISIBLE);
												mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
												uploadNiceVideo();
											}
										}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												videoPickSize[0] = 0;
												shipinPath = "";
												videoCursor.close();
											}
										}).create();
								dialog.show();
							} else {
								mIv_addVideo_add.setVisibility(View.GONE);
								mIv_addVideo_play.setVisibility(View.VISIBLE);
								mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
								uploadNiceVideo();
							}
						} else {
							shipinPath = "";
							Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						}

					} else {
						// URIs from the external images collection are rejected as pictures.
						if (videoUri.toString().contains("media/external/images")) {
							shipinPath = "";
							videoFile = "";
							Utils.toast(mContext, "该文件为图片格式，请选择视频上传");
							return;
						}
						// The text is split on ';' into path, size in bytes and duration in
						// milliseconds. An empty result leaves the screen unchanged.
						videoFile = FileUtils.getPath(this, videoUri);
						if (!StringUtils.isNullOrEmpty(videoFile) ){
							shipinPath = videoFile.split(";")[0];

							if (shipinPath.contains(".mp4")) {
								videoPickSize[0] = Long.valueOf(videoFile.split(";")[1]) / 1024;
								if (videoPickSize[0] / 1024 > MAX_VIDEO_SIZE) {
									Utils.toast(mContext, "视频最大上传" + MAX_VIDEO_SIZE + "M，请重新选择");
									shipinPath = "";
									videoFile = "";
									videoPickSize[0] = 0l;
									return;
								}

								shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
										MediaStore.Video.Thumbnails.MINI_KIND);
								shipinThumBmp = ImageUtils.getXT(shipinThumBmp);

								if (shipinThumBmp == null) {
									shipinPath = "";
									videoFile = "";
									videoPickSize[0] = 0;
									Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
									return;
								}
								// The same rounding up as above: any leftover milliseconds add one
								// second.
								long videoPickTime = Integer.valueOf(videoFile.split(";")[2]);
								if (videoPickTime % 1000 > 0) {
									videoTime = Integer.valueOf(videoFile.split(";")[2]) / 1000 + 1;
								} else {
									videoTime = Integer.valueOf(videoFile.split(";")[2]) / 1000;
								}
								if (videoPickSize[0] / 1024 > WARNING_VIDEO_SIZE) {
									AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提醒")
											.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
											.setNegativeButton("继续", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													mIv_addVideo_add.setVisibility(View.GONE);
													mIv_addVideo_play.setVisibility(View.VISIBLE);
													mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
													uploadNiceVideo();
												}
											}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													shipinPath = "";
													videoFile = "";
													videoPickSize[0] = 0l;
												}
											}).create();
									dialog.show();
								} else {
									mIv_addVideo_add.setVisibility(View.GONE);
									mIv_addVideo_play.setVisibility(View.VISIBLE);
									mIv_addVideo_sl.setImageBitmap(shipinThumBmp);
									uploadNiceVideo();
								}
							} else {
								shipinPath = "";
								videoFile = "";
								Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header button "完成" submits the record.
		addVideoInfo();
	}

	/**
	 * 完成录入的请求
	 */
	private void addVideoInfo() {
		// Submission needs a finished upload and a non-empty title; each missing item gets its own
		// toast and stops.
		if (StringUtils.isNullOrEmpty(videoData)) {
			Utils.toast(mContext, "请添加视频");
			return ;
		} else if (StringUtils.isNullOrEmpty(gettext(mEt_addVideo_title))) {
			Utils.toast(mContext, "视频标题不能为空！");
			return ;
		}

		// A still running submission is cancelled before a new task is started with the current
		// upload reply.
		if (mVideoAsyncTask != null && mVideoAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mVideoAsyncTask.cancel(true);
		}
		mVideoAsyncTask = new VideoAsycTask(videoData);
		mVideoAsyncTask.execute();
	}
	/**
	 * 录入视频的异步类
	 * 
	 */
	class VideoAsycTask extends AsyncTask<Void, Void, CSVedioResult> {

		private String data;
		private int position;
		private TextView send;
		private TextView fail;

		public VideoAsycTask(String data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing()){
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
				}
			}
			// Dismissing the progress dialog, for example with back, cancels the task. A cancelled
			// AsyncTask does not reach onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					VideoAsycTask.this.cancel(true);
				}
			});
		}

		@Override
		protected CSVedioResult doInBackground(Void... params) {
			// Fixed request values plus fields of the upload reply by index: 1 for len, 2 for
			// timeLen, 4 for filepath, 5 for slpath, and 6 for both sourcefile and filepathbymp4.
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "addvideoinfo");
			params2.put("channelusername", "newhouse");
			params2.put("vcode", "YOUR_VCODE");
			params2.put("cityname", mApp.getUserInfo().city);
			params2.put("categoryid", "158");
			params2.put("channelid", "11");
			mVideoTitle = gettext(mEt_addVideo_title);
			params2.put("name", mVideoTitle);
			params2.put("sourcefile", data.split(",")[6]);
			params2.put("filepath", data.split(",")[4]);
			params2.put("slpath", data.split(",")[5]);
			params2.put("state", "1");
			params2.put("timeLen", data.split(",")[2]);
			params2.put("len", data.split(",")[1]);
			params2.put("source", "2");
			// When the label still shows one of the two placeholder texts, an empty description is
			// sent instead.
			if (!gettext(mTv_addVideo_location).equals("所在位置") && !gettext(mTv_addVideo_location).equals("暂时无法获取地理位置信息")) {
				params2.put("description", gettext(mTv_addVideo_location));
			} else {
				params2.put("description", "");
			}
			params2.put("tag", "");
			params2.put("filepathbymp4", data.split(",")[6]);
			params2.put("userid", mApp.getUserInfo().userid);
			params2.put("username", mApp.getUserInfo().username);
			CSVedioResult csVedioResult = null;
			try {
				// Any exception leaves the result null, which onPostExecute reports as a network
				// error.
				csVedioResult = AgentApi.getBeanByPullXml(params2, CSVedioResult.class);
			} catch (Exception e) {
			}
			return csVedioResult;
		}

		@Override
		protected void onPostExecute(CSVedioResult result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Success needs result "100" and a vinfoid other than "0". The caller then gets
				// RESULT_OK and the screen closes.
				if ("100".equals(result.result) && !"0".equals(result.vinfoid)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-好房拍-添加视频页", "点击", "好房拍视频列表页");
					shipinId = result.vinfoid;
					Utils.toast(mContext, "录入成功");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					if (!AddNiceHouseVideoActivity.this.isFinishing()) {
						AddNiceHouseVideoActivity.this.finish();
					}
				} else {
					Utils.toast(AddNiceHouseVideoActivity.this, "录入视频失败，请重试");
				}

			} else {
				Utils.toast(AddNiceHouseVideoActivity.this, "网络连接异常，请检查网络！");
			}
		}
	}

	@Override
	public void locationSuccess(LocationInfo info) {
		locationInfo = info;
		// Each location fix starts a new nearby-project query.
		requestLocate();
	}

	@Override
	public void locationError() {
		Utils.toast(mContext, "定位失败");
		// This placeholder text is also what the submission checks, so a failed location sends an
		// empty description.
		mTv_addVideo_location.setText("暂时无法获取地理位置信息");
	}

	private void requestLocate() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Without a fix, the user's stored city and coordinates 0,0 are used.
		if (locationInfo != null) {
			params.put("city", locationInfo.getCity());
			params.put("X1", "" + locationInfo.getLongitude());
			params.put("Y1", "" + locationInfo.getLatitude());
		} else {
			params.put("city", mApp.getUserInfo().city);
			params.put("X1", "0");
			params.put("Y1", "0");
		}
		// Search radius 10, first page of 20 results.
		params.put("distance", "10");
		params.put("pagesize", "20");
		params.put("page", "1");
		params.put("maptype", "baidu");
		params.put("messagename", "getlpsearch");

		new LocationAsy().execute(params);
	}

	class LocationAsy extends AsyncTask<HashMap<String, String>, Void, QueryResult<Assess>> {

		@Override
		protected void onPostExecute(QueryResult<Assess> result) {
			if (result != null) {
				// The first item of a non-empty list is treated as the nearest project and shown.
				// An empty list shows the placeholder and the unlocated icon.
				if (result.getList().size() > 0) {
					surroundingList.clear();
					surroundingList.addAll(result.getList());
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
			// A null parameter map or a failed request yields null, which onPostExecute reports as
			// a network error.
			if (params[0] != null) {
				try {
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
}
