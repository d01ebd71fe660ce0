/*
 * Lets the user record or pick a video, preview its thumbnail, enter a title and upload both.
 * Tapping the add area opens a two-item popup that starts either the recorder (request 102) or the
 * album picker (request 103). onActivityResult stores the path, duration and thumbnail in shared
 * fields and swaps the add image for the thumbnail. Submit checks the title, shows a progress
 * dialog and may ask for confirmation before uploadVideo sends the file. Once the file upload
 * returns a media id, UpLoadComareaAsycnTask posts the title, page, agent and user data with that
 * id, and the one mProcessDialog field is shared across all of these steps.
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
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.BaseResultDTOEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.UploadVideoUtils;
import com.calderel.zxchat.activity.ChatSelectAlbumActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 上传视频页面
 *
 */
public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_setTitle;
	private ImageView iv_add_pic, iv_video_image, iv_video_play,
			iv_video_delete;// 增加视频图片按钮
	private MiddlePopWindow bottomPopWindow;// 选择视频弹出框
	/**
	 * Read from the launching intent in initData and sent as PageId with the final request;
	 * getStringExtra gives null if the extra is absent.
	 */
	private String pageId;
	private String agentId;
	/**
	 * An empty string marks "no video selected"; both play and submit require it to be non-empty.
	 */
	private String shipinPath;// 获取到视频的路径
	/**
	 * Filled with the media id returned by the file upload and sent as MediaId; delete clears it.
	 */
	private String shipinId;// 获取到视频的ID
	/**
	 * Kept in a field because the large-video confirmation callback shows it after
	 * onActivityResult has returned.
	 */
	private Bitmap shipinThumBmp;
	/**
	 * One dialog shared by submit, the upload callbacks and the final request; each of them checks
	 * isShowing before dismissing.
	 */
	private Dialog mProcessDialog;
	private final int MAX_VIDEO_SIZE = 300;// 视频最大的大小是300M
	private final int WARNING_VIDEO_SIZE = 100;// 视频超过100M时提示使用PC上传
	private Button bt_submit_video; // 提交
	/**
	 * Seconds for album picks, rounded up from milliseconds; for recordings it is the recorder's
	 * videoTime extra, defaulting to 0. Passed on to the player.
	 */
	private int videoTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.uploadvideo_activity, true);
		setTitle("上传视频");

		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		iv_add_pic.setOnClickListener(this);
		iv_video_play.setOnClickListener(this);
		iv_video_image.setOnClickListener(this);
		iv_video_delete.setOnClickListener(this);
		bt_submit_video.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_add_pic:
		case R.id.iv_video_image:
			// Recording and picking both need mounted external storage, so the popup is not even
			// opened without it.
			if (!hasSdcard()) {
				Utils.toast(mContext, "手机无SD卡,无法上传视频");
				return;
			}
			bottomPopWindow = new MiddlePopWindow(this, 3, itemsOnClickShiPin,
					"录取视频", "手机相册上传");
			// Hides the keyboard tied to the title field before the popup is shown at the bottom
			// of the window.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_setTitle.getWindowToken(), 0);
			bottomPopWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.iv_video_play:
			// 跳转到播放页面
			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				// 跳转到视频播放页面
				Intent intentPaly = new Intent(this,
						CSInputVideoPlayActivity.class);
				intentPaly.putExtra("videoFileName", shipinPath);
				intentPaly.putExtra("videoTime", videoTime);
				startActivity(intentPaly);
			}
			break;
		case R.id.iv_video_delete:
			// Returns the screen to its empty state; shipinThumBmp and videoTime keep their old
			// values until the next selection overwrites them.
			shipinPath = "";
			shipinId = "";
			iv_add_pic.setVisibility(View.VISIBLE);
			iv_video_image.setVisibility(View.GONE);
			iv_video_play.setVisibility(View.GONE);
			iv_video_delete.setVisibility(View.GONE);
			break;
		case R.id.bt_submit_video:
			// The title must be 1 to 20 chars; length counts UTF-16 units, so a 20-character
			// Chinese title passes and 21 fails.
			if (StringUtils.isNullOrEmpty(et_setTitle.getText().toString())) {
				Utils.toast(mContext, "输入标题不能为空");
				return;
			} else {
				if (et_setTitle.getText().toString().length() > 20) {
					Utils.toast(mContext, "输入的标题不能超过20字");
					return;
				}
			}
			if (StringUtils.isNullOrEmpty(et_setTitle.getText().toString())
					|| (et_setTitle.getText().toString().length() > 20)) {
				return;
			}

			if (!StringUtils.isNullOrEmpty(shipinPath)) {
				if (!isFinishing()) {
					// The dialog is shown before the network choice so it stays up through the
					// whole upload; the "取消" handler below dismisses it again.
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在提交视频信息.......");
				}

				// Only a network type of 0 uploads at once; any other value first shows a
				// confirmation whose negative button ("确定") starts the upload.
				if (Utils.getNetWorkType(this) == 0) {
					uploadVideo();
				} else {
					AlertDialog dialogs = new AlertDialog.Builder(mContext)
							.setTitle("提醒")
							.setMessage("视频上传可能会耗费大量流量，确实使用移动网络上传？")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											uploadVideo();
										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											if (mProcessDialog != null
													&& mProcessDialog
															.isShowing()) {
												mProcessDialog.dismiss();
											}

										}
									}).create();
					dialogs.show();
				}
			} else {
				Utils.toast(mContext, "视频路径为空，请重新上传");
			}
			break;
		}
	}

	private void initData() {
		Intent intent = getIntent();
		pageId = intent.getStringExtra("pageId");
		agentId = intent.getStringExtra("agentId");
	}

	private void initView() {
		et_setTitle = (EditText) findViewById(R.id.et_setTitle);
		iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
		iv_video_image = (ImageView) findViewById(R.id.iv_video_image);
		iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
		iv_video_delete = (ImageView) findViewById(R.id.iv_video_delete);
		bt_submit_video = (Button) findViewById(R.id.bt_submit_video);
	}

	// 录制或选择视频完成后的onActivity判断
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		et_setTitle.clearFocus();
		switch (requestCode) {
		// 录制视频返回，取到视频的路径和时长
		case 102:
			// Any other result leaves the previous selection as it was.
			if (resultCode == RESULT_OK) {
				// data is read only under RESULT_OK, so a cancelled recording with null data is
				// not dereferenced.
				shipinPath = data.getStringExtra("videoFilePath");
				videoTime = data.getIntExtra("videoTime", 0);
				shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
						MediaStore.Images.Thumbnails.MINI_KIND);

				shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
				// When the thumbnail is null, the new path and time are still kept but the screen
				// keeps showing its previous state.
				if (shipinThumBmp != null) {
					iv_add_pic.setVisibility(View.GONE);
					iv_video_image.setVisibility(View.VISIBLE);
					iv_video_image.setImageBitmap(shipinThumBmp);
					iv_video_play.setVisibility(View.GONE);
					iv_video_delete.setVisibility(View.GONE);

				}
			}
			break;
		case 103: // 从相册里面取视频

			if (data != null) {
				// Expected as "path;size;time"; the arithmetic below treats size as bytes and time
				// as milliseconds.
				String pathSizeTime = data.getStringExtra("videoPathSizeTime");
				if (!StringUtils.isNullOrEmpty(pathSizeTime)) {
					shipinPath = pathSizeTime.split(";")[0];

					long videoPickSize = Long.valueOf(pathSizeTime.split(";")[1]);
					long videoPickTime = Long.valueOf(pathSizeTime.split(";")[2]);
					// The check matches ".mp4" anywhere in the path and is case-sensitive, so a
					// name ending in ".MP4" is rejected.
					if (!shipinPath.contains(".mp4")) {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}
					// Integer division truncates: 315,000,000 bytes gives 307,617 KB, then 300 MB,
					// which is not above 300 and is accepted.
					if ((videoPickSize / 1024 / 1024) > MAX_VIDEO_SIZE) {
						shipinPath = "";
						Utils.toast(mContext, "视频最大上传300M，请重新选择");
						return;
					}
					// 取到视屏的第一帧图片
					shipinThumBmp = ThumbnailUtils.createVideoThumbnail(shipinPath,
							MediaStore.Images.Thumbnails.MICRO_KIND);
					shipinThumBmp = ImageUtils.getXT(shipinThumBmp);
					if (shipinThumBmp == null) {
						shipinPath = "";
						Utils.toast(mContext, "不支持这种视频格式，您可以去录制一段");
						return;
					}
					// Rounds up to whole seconds: 61,500 ms gives 61 + 1 = 62, while 61,000 ms
					// gives exactly 61.
					if (videoPickTime % 1000 > 0) {
						videoTime = (int) (videoPickTime / 1000 + 1);

					} else {
						videoTime = (int) (videoPickTime / 1000);

					}

					// Above 100 MB the thumbnail is shown only after "continue". After "cancel"
					// the UI is unchanged and shipinPath is cleared.
					if ((videoPickSize / 1024 / 1024) > WARNING_VIDEO_SIZE) {
						AlertDialog dialogs = new AlertDialog.Builder(mContext)
								.setTitle("提醒")
								.setMessage("视频较大，为节省时间和流量，推荐使用PC上传？")
								.setNegativeButton("继续",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

												iv_add_pic
														.setVisibility(View.GONE);
												iv_video_image
														.setVisibility(View.VISIBLE);
												iv_video_image
														.setImageBitmap(shipinThumBmp);
												iv_video_play
														.setVisibility(View.GONE);
												iv_video_delete
														.setVisibility(View.GONE);

											}
										})
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												shipinPath = "";
											}
										}).create();
						dialogs.show();
					} else {
						iv_add_pic.setVisibility(View.GONE);
						iv_video_image.setVisibility(View.VISIBLE);
						iv_video_image.setImageBitmap(shipinThumBmp);
						iv_video_play.setVisibility(View.GONE);
						iv_video_delete.setVisibility(View.GONE);

					}

				}
			}
			break;
		default:
			break;
		}
	}

	// 弹出的底部view
	private View.OnClickListener itemsOnClickShiPin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed first so it is not left over the screen that opens next.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Intent takeShiPin = new Intent(UploadVideoActivity.this,
						ShootingVdeoActivity.class);
				// Request codes 102 (record) and 103 (album) must match the cases in
				// onActivityResult.
				startActivityForResult(takeShiPin, 102);
				break;
			case R.id.btn_cs_pick_video:
				if (Utils.checkSDCardPresent()) {
					Intent video = new Intent(UploadVideoActivity.this,
							ChatSelectAlbumActivity.class);
					video.putExtra("type", 1);// 1 表示视频
					startActivityForResult(video, 103);
				} else {
					Utils.toast(mContext, "手机无SD卡,无法上传视频");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description:查看SD卡是否存在
	 */
	public boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// A new helper is created for each submit, so the listener below belongs only to this
		// upload.
		UploadVideoUtils uploadVideoUtils = new UploadVideoUtils();
		uploadVideoUtils.uploadVideo(shipinPath, mApp);
		uploadVideoUtils.setOnUploadVideoListener(new UploadVideoUtils.OnUploadVideoListener() {

			@Override
			public void onSuuess(String mediaId) {
				// The title is read when the file upload succeeds, so edits made during the upload
				// are included.
				shipinId = mediaId;
				String title = et_setTitle.getText().toString();
				// The progress dialog from submit is left showing; the task's onPreExecute sees it
				// and does not open a second one.
				new UpLoadComareaAsycnTask(title).execute();
			}

			@Override
			public void onError(String errorMessage) {
				// The file-upload error path ends the flow here, so it must close the dialog that
				// submit opened.
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				Utils.toast(mContext, errorMessage);
			}
		});
	}

	/**
	 * 上传视频请求
	 */
	public class UpLoadComareaAsycnTask extends
			AsyncTask<List<String>, Void, BaseResultDTOEntity> {
		private String title;

		public UpLoadComareaAsycnTask(String s) {
			this.title = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is opened only when none is showing and the activity is still alive.
			if ((mProcessDialog == null || !mProcessDialog.isShowing())
					&& !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,
						"正在上传...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected BaseResultDTOEntity doInBackground(List<String>... params) {
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("messagename", "jjy_AddBaiduVideo");
			paramsMap.put("PageId", pageId);
			paramsMap.put("Title", title);
			paramsMap.put("MediaId", shipinId);
			paramsMap.put("AgentId", agentId);
			paramsMap.put("City", mApp.getUserInfo().city);
			paramsMap.put("BUserId", mApp.getUserInfo().customerid);

			BaseResultDTOEntity pageInfo = null;
			// Any exception leaves pageInfo null, which onPostExecute reports as a network error.
			try {
				pageInfo = AgentApi.getBeanByPullXmlForSubmitQuestion(
						paramsMap, BaseResultDTOEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pageInfo;
		}

		@Override
		protected void onPostExecute(BaseResultDTOEntity result) {
			super.onPostExecute(result);
			// A cancelled task skips everything here; onCancelled closes the dialog instead.
			if (!isCancelled()) {
				if (mProcessDialog != null && mProcessDialog.isShowing()) {
					mProcessDialog.dismiss();
				}
				if (result != null) {
					// Only code "1" is success and closes the screen; any other code shows the
					// server's message and keeps the form for retry.
					if ("1".equals(result.code)) {
						Utils.toast(mContext, "视频上传成功");
						UploadVideoActivity.this.finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					Utils.toast(mContext, "网络连接异常,请重试");
				}
			}
		}
	}

}
