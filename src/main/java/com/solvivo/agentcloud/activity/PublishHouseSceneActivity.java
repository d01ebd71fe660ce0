/*
 * Lets the user compose a post with required text, a chosen project, and either up to nine
 * uploaded photos or one video, then publishes it. Photos and videos come from a bottom pop window
 * that opens an album, gallery or camera activity, and their results arrive in onActivityResult.
 * Picked photos are uploaded at once by UploadTask and merged into netImageLists, which the grid
 * shows and which ends in an "upload" placeholder cell while it holds fewer than nine images. A
 * video only records its local path in videoUrl until publish. On publish the order is
 * checkSubmit, then UploadVideoTask if a video has no videoId yet, then FiterContentTask's server
 * content check, and finally PublishWithUrlTask for photos or PublishWithVideoTask when videoId is
 * set.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.EsfbgRemindEntity;
import com.solvivo.agentcloud.entity.HouseTemplate;
import com.solvivo.agentcloud.entity.ImageInfo;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.PublishInfo;
import com.solvivo.agentcloud.entity.json.PublishShakingHouseEntity;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.camera.CameraConfig;
import com.solvivo.agentcloud.ui.window.BottomPopWindowLogin;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.uploadvideo.BaiduFileUpLoadTask;

import fang.transaction.view.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.activity.AblumsListActivity;

/**
 * 发布房屋现场
 */
public class PublishHouseSceneActivity extends BaseActivity {
	/**
	 * Request code for the project search screen; its result is read in the SELECT_PROJNAME branch
	 * of onActivityResult.
	 */
	private static final int SELECT_PROJNAME = 102;
	/**
	 * Photo cap, used as the album limit, as the base for the camera's remaining allowance, and as
	 * the point where the placeholder is dropped from netImageLists.
	 */
	private static final int MAX_PIC_SIZE = 9;
	/**
	 * Video length bounds in seconds, passed to the camera; the gallery branch checks the same
	 * range in milliseconds (3000 to 30000).
	 */
	private static final int MIN_VIDEO_TIME = 3;
	private static final int MAX_VIDEO_TIME = 30;
	String title;
	EditText et_content;
    RelativeLayout rl_pic;
	ImageView iv_item, iv_delete, iv_add_video, iv_add_photo, iv_paly_video;
	private LinearLayout ll_choice;
	private Button bt_publish_df;
	String content;
	private TextView tv_show_msg;
	private MyGridView gv_select_pic;
	private UploadAdapter mAdapter;
	String netUrl = "";
	/**
	 * Uploaded images followed by the "upload" placeholder; seeded in initData, so a size of 1
	 * means no photos yet.
	 */
	private List<ImageInfo> netImageLists = new ArrayList<ImageInfo>();
	private BottomPopWindowLogin bottomPopWindow;
	/**
	 * Count of images already uploaded, set when the grid's placeholder is tapped; the camera is
	 * allowed MAX_PIC_SIZE minus this many shots.
	 */
	private int picNum = 0;
	/**
	 * Latest batch returned by the album or camera; getUrls reads its local paths for UploadTask.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Selected project name and code; checkSubmit requires both to be non-empty.
	 */
	private String projname;
	private String newcode;
	private TextView tv_projname;

	/**
	 * Local path of the chosen video; a non-empty value puts the screen in video mode and routes
	 * publish through the video upload.
	 */
	private String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_publish_house_scene,true);
		setTitle("抖房");
		// Two header icons: the first opens the publish history list and the second shows the
		// rules dialog, both dispatched in mOnClick.
		baseLayout.setmRight(R.drawable.bidhistorysort, R.drawable.title_doubt);
		// initView must run before registerListener, because the listeners are attached to the
		// views found there.
		initView();
		initData();
		registerListener();


	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// The header back arrow goes through checkEdit, the same as the hardware back key.
		checkEdit();
	}

	private void registerListener() {
        rl_pic.setOnClickListener(mOnClick);
		iv_delete.setOnClickListener(mOnClick);
		iv_add_photo.setOnClickListener(mOnClick);
		iv_add_video.setOnClickListener(mOnClick);
		bt_publish_df.setOnClickListener(mOnClick);
		tv_projname.setOnClickListener(mOnClick);
		baseLayout.im_mRight.setOnClickListener(mOnClick);
		baseLayout.im_mRight2.setOnClickListener(mOnClick);
	}

	/**
	 * One listener shared by every clickable view; it branches on the view id.
	 */
	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_pic:
				// Plays the selected video from its local path.
				startActivity(new Intent(mContext,PlayVideoActivity.class).putExtra("path",videoUrl));
				break;
			case R.id.iv_delete:
				// Removing the video restores the choice buttons and clears videoId along with
				// videoUrl, so a later publish does not reuse an upload id from the old video.
				ll_choice.setVisibility(View.VISIBLE);
				rl_pic.setVisibility(View.GONE);
				videoUrl = "";
				videoId = "";
				break;
			case R.id.iv_add_photo:
				showPopBottom("拍照");
				break;
			case R.id.iv_add_video:
				showPopBottom("拍摄");
				break;
			case R.id.tv_projname:
				Intent i = new Intent(mContext, SearchProNamActivity.class);
				i.putExtra("type", "1");
				i.putExtra("input_type", "cs");
				startActivityForResult(i, SELECT_PROJNAME);
				break;
			case R.id.bt_publish_df:
				// checkSubmit shows its own toast on failure. A video without an id is uploaded
				// first, and that task's onPostExecute starts FiterContentTask; if an earlier
				// upload already produced videoId, the content check starts directly.
				if (!checkSubmit())
					return;
				if (!StringUtils.isNullOrEmpty(videoUrl)){
					if (StringUtils.isNullOrEmpty(videoId)) {
						uploadVideoTask = new UploadVideoTask();
						// Runs on the thread pool rather than AsyncTask's default serial queue.
						uploadVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl);
					} else {
						new FiterContentTask().execute();
					}
				}else {
					new FiterContentTask().execute();
				}
				break;
			case R.id.im_mRight:
				startActivity(new Intent(mContext, DoufangShowListActivity.class));
				break;
			case R.id.im_mRight2:
				AlertDialog dialog = new AlertDialog.Builder(mContext)
						.setTitle("温馨提示")
						.setMessage("1、文字必填，5-140个汉字；\n2、图片 或者 视频必须二选一；\n3、图片数量≤9张，视频只能1个且视频长度3-30s；\n4、发布成功后需要审核，审核通过后将在房天下楼盘详情页展示；\n5、视频发布成功后需要15分钟左右才能在【发布记录】里查看，图片发布可马上查看；\n6、发布内容禁止出现与楼盘现场无关的内容，如姓名、手机号码，或无关图片及视频等；\n7、上传清晰的图片及视频更容易获得客户的认可，也会产生更多的线索。")
						.setPositiveButton("了解啦", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
						}).create();
				dialog.show();
				break;
			}
		}
	};

	private UploadVideoTask uploadVideoTask;
	/**
	 * Id returned by the video upload; a non-empty value makes FiterContentTask choose the video
	 * publish task.
	 */
	private String videoId;

	private void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
		iv_item = (ImageView) findViewById(R.id.iv_item);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		// Hidden until a video is chosen in onActivityResult.
		iv_delete.setVisibility(View.GONE);
		iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
		iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
		iv_paly_video = (ImageView) findViewById(R.id.iv_paly_video);
		ll_choice = (LinearLayout) findViewById(R.id.ll_choice);
		gv_select_pic = (MyGridView) findViewById(R.id.gv_select_pic);
		tv_show_msg = (TextView) findViewById(R.id.tv_show_msg);
		tv_show_msg
				.setText("图片视频二选一必传，图片 0＜ n ≤ 9张，视频 3 ≤ n ≤ 30s");
		bt_publish_df = (Button) findViewById(R.id.bt_publish_df);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
	}

	private void initData() {
		// Placeholder entry that the grid renders as the add-photo cell; it stays last in the
		// list.
		ImageInfo info = new ImageInfo();
		info.url = "upload";
		netImageLists.add(info);
	}

	/**
	 * Returns true only when every check passes; otherwise it toasts the first failing rule.
	 * Length is counted after trimming, so "  abcd " (4 characters) is rejected; a list size of 1
	 * means only the placeholder is present.
	 */
	private boolean checkSubmit() {
		content = et_content.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(content)) {
			Utils.toast(mContext, "还没进行文字描述哦～");
		} else if (content.length()<5){
			Utils.toast(mContext, "发布内容不能少于5个字");
		}
		else if (netImageLists.size() == 1 && StringUtils.isNullOrEmpty(videoUrl)) {
			Utils.toast(mContext, "还没上传图片或视频哦～");
		} else if (StringUtils.isNullOrEmpty(projname)
				|| StringUtils.isNullOrEmpty(newcode)) {
			Utils.toast(mContext, "请选择楼盘");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		checkEdit();
	}

	/**
	 * Finishes at once when nothing has been entered (no text, only the placeholder, no video);
	 * otherwise asks for confirmation before discarding.
	 */
	private void checkEdit() {
		if (StringUtils.isNullOrEmpty(et_content.getText().toString().trim()) && netImageLists.size() <= 1 && StringUtils.isNullOrEmpty(videoUrl)) {
			finish();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(mContext)
					.setTitle("温馨提示")
					.setMessage("是否确定放弃本次编辑？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        // The album screen signals success with result code 2 rather than RESULT_OK.
        case 1:// 相册；
            if (resultCode == 2) {
                infos = (ArrayList<ImageInfo>) data
                        .getSerializableExtra("imageinfo");
                if (infos != null && infos.size() > 0) {
                    new UploadTask().execute();
                }
            }
            break;
		// Camera photo result; the pictures arrive under "pics" and are uploaded like album picks.
		case 100:
			if (resultCode == RESULT_OK) {
				infos = (ArrayList<ImageInfo>) data.getSerializableExtra("pics");
				if (infos != null && infos.size() > 0) {
					new UploadTask().execute();
				}
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
                videoUrl = data.getStringExtra("videoUrl");
                String thumbpic = data.getStringExtra("thumbnail");
				if (!StringUtils.isNullOrEmpty(videoUrl)) {
					rl_pic.setVisibility(View.VISIBLE);
					ll_choice.setVisibility(View.GONE);
					LoaderImageExpandUtil.displayImage("file://"+thumbpic, iv_item);
                    iv_delete.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Checks only that data is non-null, not resultCode. The two flags choose among three
		// result shapes: a typed-in name, a template, or a project entity.
		case SELECT_PROJNAME:
			// 选择楼盘
			if(data!=null){
				boolean isuserdefined = data.getBooleanExtra("isuserdefined", false);
				boolean istemplate = data.getBooleanExtra("istemplate", false);
				if (isuserdefined){
					projname = data.getStringExtra("projname");
					// A user-typed project has no code, so newcode is cleared.
					newcode = "";
					tv_projname.setText(projname);
				}else if(istemplate){
					HouseTemplate houseTemplate = (HouseTemplate) data.getSerializableExtra("housetemplate");
					projname = houseTemplate.projname;
					newcode = houseTemplate.projcode;
					tv_projname.setText(projname);
				}else{
					EsfbgRemindEntity esfEntity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
					if (!StringUtils.isNullOrEmpty(esfEntity.projname)){

					}
					projname = esfEntity.projname;
					newcode = esfEntity.newcode;
					tv_projname.setText(esfEntity.projname);
				}
			}
			break;
            // Gallery video pick: the picked Uri is queried in MediaStore to read its duration in
            // milliseconds. Only 3000 to 30000 ms is accepted; for example, 45000 ms gives the
            // "too long" toast and leaves videoUrl unchanged.
            case 103:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
					/** 数据库查询操作。
					 * 第一个参数 uri：为要查询的数据库+表的名称。
					 * 第二个参数 projection ： 要查询的列。
					 * 第三个参数 selection ： 查询的条件，相当于SQL where。
					 * 第四个参数 selectionArgs ： 查询条件的参数，相当于 ？。
					 * 第五个参数 sortOrder ： 结果排序。
					 */
					Cursor cursor = cr.query(uri, null, null, null, null);
                    if (cursor != null) {
                        /** 移动到开头 */
                        if(cursor.moveToFirst()) {
                            /** 取得视频时长 */
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                            // On acceptance, videoUrl is taken from the DATA column and a
                            // MediaStore micro thumbnail is shown.
                            if (duration<=30000&&duration>=3000){
                                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                                /** 取得视频标题 */
                                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                                /** 视频文件路径 */
                                videoUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                                /** 视频文件大小 */
                                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                                int image_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, image_id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                                Bitmap bitmap1 = ThumbnailUtils.createVideoThumbnail(
                                        filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                rl_pic.setVisibility(View.VISIBLE);
                                ll_choice.setVisibility(View.GONE);
                                iv_item.setImageBitmap(bitmap);
                                iv_delete.setVisibility(View.VISIBLE);
                            } else if(duration>30000) {
                                Utils.toast(mContext, "视频应小于30秒");
                            }else if(duration<3000){
                    			Utils.toast(mContext, "视频应大于3秒");
                    		}
                        }
                        /** 关闭游标*/
                        cursor.close();
                    }
                }
                break;
		default:
			break;
		}
	}

	/**
	 * Builds the local paths to upload from infos; returns an empty list if infos is null.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo imageInfo : infos) {
				urlsList.add(imageInfo.imagePath);
			}
		}
		return urlsList;
	}

	/**
	 * type is the label that chooses the photo or video actions. Position 0 opens the album or the
	 * system video picker; position 1 opens the camera set for photos or for a single video.
	 */
	private void showPopBottom(final String type) {
		Utils.hideSoftKeyBoard(this);
		bottomPopWindow = new BottomPopWindowLogin(
				mContext,
				new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						bottomPopWindow.dismiss();
						switch (position) {
						case 0:
						    if ("拍照".equals(type)) {
                                Intent intent = new Intent(mContext, AblumsListActivity.class);
                                // The album gets the count already uploaded and the cap of nine.
                                intent.putExtra("picnum", picNum);
                                intent.putExtra("isreselect", 1);
                                intent.putExtra("maxpic", MAX_PIC_SIZE);
                                startActivityForResult(intent, 1);
                            }else{
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 103);
                            }
							break;
						case 1:
						    if ("拍照".equals(type)){
                                Intent pIntent = new Intent(mContext, CameraActivity.class);
                                CameraConfig cameraConfig = new CameraConfig();
                                cameraConfig.max_video_number = 0;
                                // Remaining camera shots, for example 9 - 3 = 6 when three photos
                                // are already uploaded.
                                cameraConfig.max_pic_number = MAX_PIC_SIZE-picNum;
                                pIntent.putExtra("config", cameraConfig);
                                startActivityForResult(pIntent, 100);
                            }else{
                                Intent vIntent = new Intent(mContext, CameraActivity.class);
                                CameraConfig vCameraConfig = new CameraConfig();
                                // One video, no photos, with length bounds of 3 to 30 seconds.
                                vCameraConfig.max_video_number = 1;
                                vCameraConfig.max_pic_number = 0;
                                vCameraConfig.min_video_length = MIN_VIDEO_TIME;
                                vCameraConfig.max_video_length = MAX_VIDEO_TIME;
                                vIntent.putExtra("config", vCameraConfig);
                                startActivityForResult(vIntent, 101);
                            }
							break;
						}
					}
				}, "相册",type);
		bottomPopWindow.showAtLocation(
				((PublishHouseSceneActivity) mContext).getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Grid adapter over netImageLists, including the trailing placeholder cell.
	 */
	private class UploadAdapter extends BaseAdapter {
		private ViewHolder holder;

		private class ViewHolder {
			ImageView iv_item, iv_delete;
		}

		@Override
		public int getCount() {
			return netImageLists.size();
		}

		@Override
		public Object getItem(int position) {
			return netImageLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic_upload_item, null);
				holder.iv_item = (ImageView) convertView
						.findViewById(R.id.iv_item);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			LoaderImageExpandUtil.displayImage(
					netImageLists.get(position).url, holder.iv_item,
					R.drawable.ic_add_picture);

			// The placeholder cell has no delete button.
			if ("upload".equals(netImageLists.get(position).url)) {
				holder.iv_delete.setVisibility(View.GONE);
			}
			holder.iv_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("upload".equals(netImageLists.get(position).url)) {
						// Excludes the placeholder from the count before opening the picker.
						picNum = netImageLists.size() - 1;
						showPopBottom("拍照");
					}
				}
			});
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With nine real images there is no placeholder, so one is appended before
					// removal to bring the add cell back. For example, 9 images become 10 entries,
					// and after removing one there are 8 images plus the placeholder.
					if (netImageLists.size() == MAX_PIC_SIZE
							&& !"upload".equals(netImageLists.get(MAX_PIC_SIZE - 1).url)) {
						ImageInfo info = new ImageInfo();
						info.url = "upload";
						netImageLists.add(info);
					}
					netImageLists.remove(position);
					// Only the placeholder left: hide the grid and show the photo/video choice
					// again.
					if (netImageLists.size() == 1) {
						ll_choice.setVisibility(View.VISIBLE);
						gv_select_pic.setVisibility(View.GONE);
					} else {
						notifyDataSetChanged();
					}
				}
			});

			DisplayMetrics display = ScreenUtils.getScreenPix(mContext);
			int w = display.widthPixels;
			ViewGroup.LayoutParams lp = holder.iv_item.getLayoutParams();
			if (null == lp) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			// Cells are square, a third of the screen width after 20dp of margin. For example,
			// 1080 px wide at 3x density gives (1080 - 60) / 3 = 340 px.
			lp.width = (w - Utils.dip2px(20)) / 3;
			lp.height = (w - Utils.dip2px(20)) / 3;
			holder.iv_item.setLayoutParams(lp);
			return convertView;
		}
	}

	/**
	 * Uploads the video through BaiduFileUpLoadTask's background upload and keeps the returned id
	 * in videoId. Dismissing the progress dialog cancels the task.
	 */
	private class UploadVideoTask extends BaiduFileUpLoadTask implements
			DialogInterface.OnDismissListener {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传视频...");
			mProcessDialog.setOnDismissListener(this);
		}

		@Override
		protected String doInBackground(String... strings) {
			// Uploads only when no id exists yet, so a retry after a later failure skips the
			// upload.
			if(StringUtils.isNullOrEmpty(videoId))
				videoId = super.doInBackground(strings);
			if (!StringUtils.isNullOrEmpty(videoId)) {
				return videoId;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancelled()) {
				return;
			}
			// A non-empty id continues the publish chain with the content check.
			if (!StringUtils.isNullOrEmpty(s)) {
				new FiterContentTask().execute();
			} else {
				Utils.toast(mContext, "视频上传失败");
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			this.cancel(true);
		}

	}

	/**
	 * Uploads the local paths from infos with AgentApi.uploadImages and merges the returned images
	 * into netImageLists, then rebuilds the grid.
	 */
	private class UploadTask extends
			AsyncTask<String, Void, ArrayList<ImageInfo>> {
		private Dialog mProcessDialog;
		private boolean isCancel;

		@Override
		protected ArrayList<ImageInfo> doInBackground(String... params) {
			ArrayList<ImageInfo> imgUrlList = null;
			if (!isCancel) {
				try {
					imgUrlList = AgentApi.uploadImages(getUrls());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return imgUrlList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							UploadTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onPostExecute(ArrayList<ImageInfo> result) {
			super.onPostExecute(result);
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel) {
				return;
			}
			if (isFinishing()) {
				return;
			}

			// A null or empty result counts as a failed upload.
			if (null == result || result.equals("") || result.size() == 0) {
				mProcessDialog.dismiss();
				Utils.toast(mContext, "上传图片失败");
			} else {
				for (int i = 0; i < result.size(); i++) {
					if (!result.get(i).url.startsWith("http://")) {
						mProcessDialog.dismiss();
						Utils.toast(mContext, "上传图片失败");
						infos.clear();
					} else {
						// Inserts before the last entry so the placeholder stays at the end. When
						// the size reaches 10, index 9 (the placeholder) is removed. For example,
						// 8 images plus the placeholder is 9 entries; one more makes 10, and
						// removing index 9 leaves nine images.
						netImageLists.add(netImageLists.size() - 1, result.get(i));
						if (netImageLists.size() == MAX_PIC_SIZE + 1)
							netImageLists.remove(MAX_PIC_SIZE);
					}
				}
				// A new adapter is set after each upload batch so the grid shows the merged list.
				if (netImageLists.size() > 1) {
					ll_choice.setVisibility(View.GONE);
					gv_select_pic.setVisibility(View.VISIBLE);
					mAdapter = new UploadAdapter();
					gv_select_pic.setAdapter(mAdapter);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Publishes the video post: it sends videoId with the project, text and user fields as
	 * "jjy_addvideoinfo". A result of "100" shows a non-cancelable success dialog that finishes
	 * the activity.
	 */
	class PublishWithVideoTask extends AsyncTask<String, Void, PublishInfo> {
		private Dialog mProcessDialog;
		String json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在发布...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							PublishWithVideoTask.this.cancel(true);
						}
					});
		}

		/**
		 * Runs only after FiterContentTask has passed the content and videoId is set.
		 */
		@Override
		protected PublishInfo doInBackground(String... arg0) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "jjy_addvideoinfo");
			hashMap.put("videoid", videoId);
			hashMap.put("callfrom", "jjy_df");
			hashMap.put("name", "经纪人抖房视频");
			hashMap.put("newcode", newcode);
			hashMap.put("cityname", mApp.getUserInfo().city);
			hashMap.put("username", mApp.getUserInfo().username);
			hashMap.put("agentid", mApp.getUserInfo().userid);
			hashMap.put("bid", mApp.getUserInfo().customerid);
			hashMap.put("description", content);
			hashMap.put("lpname", projname);
			hashMap.put("realname", mApp.getUserInfo().realname);
			PublishInfo info = null;
			try {
				info = AgentApi.getBeanByPullXml(hashMap, PublishInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(PublishInfo result) {
			super.onPostExecute(result);
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (null == result) {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			} else {
				if ("100".equals(result.result)) {
					new AlertDialog.Builder(mContext)
							.setMessage("抖房发布成功。视频转码需要15分钟左右，稍后您可在[发布记录]里查看。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).setCancelable(false).show();
				} else {
					Utils.toast(mContext, result.message);
				}
			}
		}
	}

	/**
	 * Publishes the photo post: it serialises a PublishShakingHouseEntity with one media entry per
	 * uploaded image to JSON and posts it with the session values. The response is parsed with
	 * Gson, and code "1" means success.
	 */
	class PublishWithUrlTask extends AsyncTask<String, Void, JsonRootEntity> {
		private Dialog mProcessDialog;
		String json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在发布...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							PublishWithUrlTask.this.cancel(true);
						}
					});
		}

		@Override
		protected JsonRootEntity doInBackground(String... arg0) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			PublishShakingHouseEntity shakingHouseEntity = new PublishShakingHouseEntity();
			shakingHouseEntity.setCity(mApp.getUserInfo().city);
			shakingHouseEntity.setContent(content);
			shakingHouseEntity.setCustomerId(mApp.getUserInfo().customerid);
			shakingHouseEntity.setMediatype(1);
			shakingHouseEntity.setNewCode(newcode);
			shakingHouseEntity.setPassportId(mApp.getUserInfo().userid);
			shakingHouseEntity.setPassportName(mApp.getUserInfo().username);
			shakingHouseEntity.setProjname(projname);
			List<ImageInfo> upLoadPhotoList = new ArrayList<ImageInfo>();
			// Works on a copy so the placeholder can be stripped without changing the grid's list.
			upLoadPhotoList.addAll(netImageLists);
			// Drops the last entry unless the list holds nine items and the ninth is a real image.
			// For example, 4 images plus the placeholder (5 entries) become 4; nine real images
			// are all kept.
			if (upLoadPhotoList.size()!= 9 || "upload".equals(upLoadPhotoList.get(8).url))
				upLoadPhotoList.remove(upLoadPhotoList.size() - 1);
			List<PublishShakingHouseEntity.MideasBean> mideas = new ArrayList<PublishShakingHouseEntity.MideasBean>();
			for (int i = 0; i < upLoadPhotoList.size(); i++) {
				PublishShakingHouseEntity.MideasBean mideasBean = new PublishShakingHouseEntity.MideasBean();
				mideasBean.setMediaType(1);
				mideasBean.setSize(upLoadPhotoList.get(i).filesize);
				// Sort order is 1-based and follows the grid order.
				mideasBean.setSort(i + 1);
				mideasBean.setUrl(upLoadPhotoList.get(i).url);
				mideasBean.setXSize(upLoadPhotoList.get(i).imagewidth);
				mideasBean.setYSize(upLoadPhotoList.get(i).imageheight);
				mideas.add(mideasBean);
			}
			shakingHouseEntity.setMideas(mideas);
			Gson gson = new Gson();
			json = gson.toJson(shakingHouseEntity);
			hashMap.put("messagename", "jjy_AddDouFang");
			hashMap.put("sfut", mApp.getUserInfo().sfut_cookie);
			hashMap.put("sfyt", mApp.getUserInfo().sfyt);
			hashMap.put("json", json);
			JsonRootEntity info = null;
			try {
				String result = AgentApi.getStringByPost(hashMap);
				if (!StringUtils.isNullOrEmpty(result)) {
					// An empty response string leaves info null, which onPostExecute reports as a
					// network error.
					info = gson.fromJson(result, JsonRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(JsonRootEntity result) {
			super.onPostExecute(result);
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (null == result) {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			} else {
				if ("1".equals(result.getCode())) {
					new AlertDialog.Builder(mContext)
							.setTitle("抖房发布成功。可在[发布记录]里查看。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).setCancelable(false).show();
				} else {
					Utils.toast(mContext, result.getMessage());
				}
			}
		}
	}

	/**
	 * Sends the trimmed text to the server's bad-words check as "jjy_GetContentBadWords". A
	 * rescode of "100" lets publishing continue; any other code shows the server's message.
	 */
	class FiterContentTask extends AsyncTask<String, Void, PublishInfo> {
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在发布...");
			mProcessDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							FiterContentTask.this.cancel(true);
						}
					});
		}

		@Override
		protected PublishInfo doInBackground(String... arg0) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "jjy_GetContentBadWords");
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("content", content);
			PublishInfo info = null;
			try {
				info = AgentApi.getBeanByPullXml(hashMap, PublishInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(PublishInfo result) {
			super.onPostExecute(result);
			if (null != mProcessDialog && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (null == result) {
				Utils.toast(mContext, "网络连接异常，请稍后重试！");
			} else {
				if ("100".equals(result.rescode)) {
					// An empty videoId means photo mode, so the image publish task runs; otherwise
					// the uploaded video is published.
					if (StringUtils.isNullOrEmpty(videoId)) {
						new PublishWithUrlTask().execute();
					} else {
						new PublishWithVideoTask().execute();
					}
				} else {
					Utils.toast(mContext, result.resmsg);
				}
			}
		}
	}
}
