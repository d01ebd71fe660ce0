/*
 * Shows one house comment fetched from the server by the "houseid" intent extra: its title,
 * comment text and a grid of photos, with buttons to edit or delete it. onCreate wires the views,
 * binds DescribeImageAdapter to the shared bmps_fp list and starts SearchAsyncTask. Its
 * onPostExecute fills the views, stores commentstatus for the edit button and passes the
 * comma-separated photo list to JZPic, which appends to bmps_fp and refreshes the grid. A separate
 * photo-adding path exists: handler message ADDPIC_FP opens a camera/album popup, and
 * onActivityResult appends the new pictures to bmps_fp and fpImagesPaths when TYPE is FP. Deletion
 * confirms in a dialog, then DeleteAsyncTask calls the server and on success moves to
 * FPT_GrabbedAlreadyActivity.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.FangPingInfo;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


@SuppressWarnings("deprecation")
public class FPT_FangpingDetailActivity extends BaseActivity {

	/**
	 * Target file for the camera, set by itemsOnClick before launching capture and read back in
	 * onActivityResult; being static, it is shared across instances of this activity in the
	 * process.
	 */
	private static File tempFile;
	private static String imagePath = "";

	private Activity activity = FPT_FangpingDetailActivity.this;

	/**
	 * Shared decode options: onActivityResult sets RGB_565 and a sample size here, and those
	 * settings also apply to the later thumbnail decode of the same file.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private TextView tv_fpdetail_evaluate, tv_fpdetail_jilu, tv_fpdetail_title;
	private Button bt_fpupdate_upload, bt_fpdelete_upload;
	private LinearLayout ll_fpdetail_error;
	private Dialog mProcessDialog;

	private DescribeImageAdapter mAdapter_fp;

	private String houseid;
	private int position_one;
	private GridView gv_fpdetail_picture;
	private DisplayMetrics metrics;
	private MiddlePopWindow bottomPopWindow;

	Bitmap bitmap;

	private LinearLayout ll_fpdetail_tp;

	private int num = 500;
	/**
	 * Sent to the album picker as "totalmax" together with the current photo count, so the picker
	 * can cap the total at 20.
	 */
	private int IMAGECOUNTMAXALL = 20;
	/**
	 * Selects which list onActivityResult and the picker setup feed; only the FP case adds
	 * anything, every other value falls to default and does nothing.
	 */
	private int TYPE = 0;
	/**
	 * Used both as the adapter type and as the handler message code that opens the add-photo
	 * popup.
	 */
	private int ADDPIC_FP = 1;
	private String PicList;
	private String fpImagesUrlsAndIds = "";
	/**
	 * Holds the last OutOfMemoryError from the decode loop in onActivityResult; the loop only
	 * exits once a pass leaves it null.
	 */
	private Error error = null;
	/**
	 * Evaluates to -1, a handler message code distinct from ADDPIC_FP, used for removing a
	 * picture.
	 */
	private int DELETEPIC_FP = -ADDPIC_FP;
	private final int FP = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fpt_fangpingdetail);
		setTitle("我的房评");
		initView();
		initGridView();
		initData();
		registerListener();
	}

	/**
	 * The adapter receives the bmps_fp list itself, so later additions to bmps_fp show up once the
	 * adapter is notified.
	 */
	private void initGridView() {
		mAdapter_fp = new DescribeImageAdapter(activity, bmps_fp, ADDPIC_FP);
		gv_fpdetail_picture.setAdapter(mAdapter_fp);
		initPicData(gv_fpdetail_picture, bmps_fp, mAdapter_fp);
	}

	private void initPicData(GridView gv, ArrayList<Picture> bms, DescribeImageAdapter describeAdapter) {
		gv.setAdapter(describeAdapter);
	}

	/**
	 * Both server requests send this houseid, so the launching intent must carry the "houseid"
	 * extra.
	 */
	private void initData() {
		houseid = activity.getIntent().getStringExtra("houseid");

		new SearchAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing progress dialog from outliving the activity
		// window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initView() {
		tv_fpdetail_evaluate = (TextView) findViewById(R.id.tv_fpdetail_evaluate);
		tv_fpdetail_title = (TextView) findViewById(R.id.tv_fpdetail_title);
		bt_fpupdate_upload = (Button) findViewById(R.id.bt_fpupdate_upload);
		bt_fpdelete_upload = (Button) findViewById(R.id.bt_fpdelete_upload);
		ll_fpdetail_error = (LinearLayout) findViewById(R.id.ll_fpdetail_error);
		gv_fpdetail_picture = (GridView) findViewById(R.id.gv_fpdetail_picture);

		ll_fpdetail_tp = (LinearLayout) findViewById(R.id.ll_fpdetail_tp);
		initWidth();
	}

	/**
	 * Fills metrics, which setWidth_px and setWidthRL_px later read; position_one is half the
	 * screen width, e.g. 1080 px gives 540.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 2.0);
		LinearLayout.LayoutParams cursor_Params = new LinearLayout.LayoutParams(position_one, 4);
	}

	private void registerListener() {
		bt_fpupdate_upload.setOnClickListener(listener);
		bt_fpdelete_upload.setOnClickListener(listener);

		ll_fpdetail_error.setOnClickListener(listener);
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Camera result: the photo was written straight into tempFile, so an empty file means
		// nothing was captured and the whole branch is skipped.
		case CAPTURE:
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// retry the decode until it no longer runs out of memory
						int sampleSize = 2;
						while (true) {
							try {
								// sampleSize doubles on each OutOfMemoryError (2, 4, 8, ...); at
								// 4, a 4000x3000 photo decodes to 1000x750, and the result is
								// rotated by the EXIF degree read above.
								options.inSampleSize = sampleSize;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								bitmap = ImageUtils.rotaingImageView(degree, bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								sampleSize *= 2;
							}
							if (error == null)
								break;
						}
						try {
							// Overwrites the camera file with the rotated, downsampled JPEG at
							// quality 80, so later reads of imagePath see the corrected image;
							// tepBitmapMap keeps only this latest bitmap.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						if (!StringUtils.isNullOrEmpty(imagePath)) {

							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							ImageUtils.getXT(thumPic);
							// The thumbnail actually kept is cut from the full bitmap at 84x63
							// (4:3), replacing the one decoded from disk on the line above it.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);

							// The thumbnail is saved to its own timestamped file, and that path is
							// recorded as the picture's small local URL.
							String thumPicUrl = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(thumPicUrl);

							switch (TYPE) {
							case FP:
								bmps_fp.add(picture);
								mAdapter_fp.notifydata(bmps_fp);
								fpImagesPaths.add(imagePath);
								break;
							default:
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		case PICTURE:
			// The picker reports success with result code 1 rather than RESULT_OK, and returns
			// parallel lists of file paths and MediaStore ids.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					switch (TYPE) {
					case FP:
						for (int i = 0; i < images.size(); i++) {
							// ids must line up index by index with images: each id is parsed as an
							// integer MediaStore image id to fetch its micro thumbnail.
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);

							Bitmap hz = ImageUtils.getXT(bitmap);

							Picture picture = new Picture(images.get(i), hz);
							picture.setThumbmp(hz);
							bmps_fp.add(picture);
							mAdapter_fp.notifydata(bmps_fp);
							fpImagesPaths.add(picture.getPicurl_loacl_big());

						}
						break;
					default:
						break;

					}
				}
			}
			break;

		}

	}

	/**
	 * Writes a JPEG at quality 80 to a fresh file from getTempPath and returns that file's
	 * absolute path.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File tempFile = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return tempFile.getAbsolutePath();
	}

	/**
	 * Builds a file in the cache folder under external storage, named by the current millisecond
	 * count plus ".jpg", creating the folder if needed; returns null when storage is not mounted,
	 * which the camera and album handlers check before use.
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	private void clearData() {

	}

	/**
	 * Splits the server's comma-separated URL list and skips empty pieces, e.g. "a.jpg,,b.jpg"
	 * yields two pictures. The pictures are kept in bmps_fp_online, so the delete handler can tell
	 * server photos apart, and are also appended to the displayed list.
	 */
	public void JZPic(String PicList) {
		String Piclist = PicList;
		for (String picItem : Arrays.asList(Piclist.split("\\,"))) {
			Picture p = new Picture();
			p.pictureurl = picItem;
			if (!StringUtils.isNullOrEmpty(p.pictureurl))
				bmps_fp_online.add(p);
		}
		bmps_fp.addAll(bmps_fp_online);
		mAdapter_fp.notifyDataSetChanged();

	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the error panel, shown after a failed load, repeats the detail request.
			case R.id.ll_fpdetail_error:
				new SearchAsyncTask().execute();
				break;
			case R.id.bt_fpupdate_upload:
				SolvivoDialog mDialog_update = new SolvivoDialog.Builder(mContext).setMessage("每天只可修改一次").setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Only commentstatus "1", taken from the last successful detail load,
						// opens the edit screen and closes this one; any other value, including
						// the initial empty string, only shows a toast.
						if ("1".equals(commentstatus)) {
							Intent intentFPUpdate = new Intent(mContext, FPT_FangpingEditActivity.class);
							intentFPUpdate.putExtra("houseid", houseid);
							startActivity(intentFPUpdate);
							activity.finish();
						} else if("-1".equals(commentstatus)){
							Utils.toast(mContext, "今日已修改过");
						} else {
							Utils.toast(mContext, "今日已修改过");
						}
						dialog.dismiss();
					}
				}).create();
				mDialog_update.show();

				break;
			case R.id.bt_fpdelete_upload:

				// In this dialog the positive button only dismisses, while the negative button
				// starts the server delete.
				SolvivoDialog mDialog_delete = new SolvivoDialog.Builder(mContext).setMessage("删除后将取消在前台的展示").setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteAsyncTask().execute();
						dialog.dismiss();

					}
				}).create();
				mDialog_delete.show();

				break;
			}
		}
	};

	/**
	 * Splits the screen width minus 40 dp into thirds in dp, then converts back; at density 2, 720
	 * px is 360 dp, giving (360-40)/3 = 106 dp = 212 px.
	 */
	public int setWidthRL_px() {
		int wi = (int) ((px2dip(metrics.widthPixels) - 40) / 3);
		return dip2px(wi);
	}

	/**
	 * Same as setWidthRL_px with 48 dp more margin; at density 2 on 720 px: (360-88)/3 = 90 dp, so
	 * 180 px, and getView makes the thumbnail 180x135.
	 */
	public int setWidth_px() {
		int wi = (int) ((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);

		return dip2px(wi);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
	 */
	public int dip2px(float dipValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Handles the add-photo popup: the popup is dismissed first, then either the camera is
	 * launched with tempFile as EXTRA_OUTPUT, or the album picker is opened. Both paths require
	 * external storage, so a fresh temp path is requested first.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri u = Uri.fromFile(tempFile);
					takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(takeIntent, CAPTURE);
				}
				break;
			case R.id.btn_cs_pick_video:
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {

					Intent pickIntent = new Intent(activity, GetImageNewActivity.class);
					// The number of photos already chosen, sent as "number" so the picker can
					// count against totalmax.
					int i = fpImagesPaths.size();

					switch (TYPE) {
					case FP:
						pickIntent.putExtra("totalmax", IMAGECOUNTMAXALL);
						pickIntent.putExtra("number", i);
						break;
					default:
						break;
					}
					startActivityForResult(pickIntent, PICTURE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches a grid cell's thumbnail and delete icon so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private RemoteImageView ivThumb;
		private ImageView ivDelete;
	}

	private int imageSequence = 0;

	private ArrayList<Picture> bmps_fp_online = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_fp_local = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_fp = new ArrayList<Picture>();

	private ArrayList<String> fpImagesPaths = new ArrayList<String>();
	private ArrayList<String> allImages = new ArrayList<String>();
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	class DescribeImageAdapter extends BaseAdapter {
		private ArrayList<Picture> files;
		private LayoutInflater inflater;
		private int type;

		/**
		 * Null is replaced by an empty list, so getCount and getItem never work on a null list.
		 */
		public void setFiles(ArrayList<Picture> files) {
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<Picture>();
			}
		}

		public void notifydata(ArrayList<Picture> files) {
			setFiles(files);
			this.notifyDataSetChanged();
		}


		public DescribeImageAdapter(Context context, ArrayList<Picture> files, int type) {
			this.inflater = LayoutInflater.from(context);
			setFiles(files);
			this.type = type;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Size and scale are set only when a cell is inflated, and recycled cells keep them.
		 * Pictures without a pictureurl are local and show their in-memory thumbnail, while server
		 * pictures are loaded by URL. The delete icon is hidden in every cell.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			holder.ivDelete.setVisibility(View.GONE);


			final Picture file = files.get(position);
			if (file != null) {

				try {
					if (StringUtils.isNullOrEmpty(file.pictureurl)) {
						holder.ivThumb.setImageBitmap(file.getThumbmp());
					} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
						holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);

					}
				} catch (Exception e) {
				}

			}

			holder.ivThumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ShowBigPicActivity.class);

					// A local thumbnail means the picture came from camera or album, so the big
					// local file is shown, with a toast instead if it can no longer be loaded;
					// otherwise pictureurl, then remoteurl, is used.
					if (file.getThumbmp() != null) {
						if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {
							Utils.toast(mContext, "此照片已经被删除，不能进行上传");
							return;
						} else {
							intent.putExtra("path", file.picurl_loacl_big);
						}
					} else {
						if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}
					}
					if (!StringUtils.isNullOrEmpty(intent.getStringExtra("path"))) {
						startActivity(intent);
					} else {
						Utils.toast(getApplicationContext(), "非有效图片", 0);
					}
				}
			});

			return convertView;
		}

	}

	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * ADDPIC_FP opens the camera/album popup when external storage is mounted. DELETEPIC_FP
	 * removes the given picture from the displayed list and the path list. Server pictures also
	 * have their id appended to delPictureOnline with a trailing comma, e.g. "12,15,".
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ADDPIC_FP) {
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick, "拍照上传","手机相册上传","取消");
					bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
			}
			if (msg.what == DELETEPIC_FP) {
				Picture p = (Picture) msg.obj;
				if (bmps_fp_online.contains(p)) {
					delPictureOnline += p.pictureid + ",";
				}
				bmps_fp.remove(p);
				mAdapter_fp.setFiles(bmps_fp);
				mAdapter_fp.notifydata(bmps_fp);
				fpImagesPaths.remove(p.getPicurl_loacl_big());
			}
		}
	};

	private String delPictureOnline = "";

	/**
	 * Loads the comment details, with a progress dialog shown from onPreExecute through
	 * onPostExecute.
	 */
	class SearchAsyncTask extends AsyncTask<Void, Void, FangPingInfo> {

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			// Dismissing the progress dialog also cancels the task, so backing out of the dialog
			// stops waiting for the response.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected FangPingInfo doInBackground(Void... params) {
			FangPingInfo info = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				// Request fields: message name, the user's city, agent id and verify code from the
				// app's user info, plus the houseid from the intent.
				maps.put("messagename", "GetHadCommentDetail");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("houseid", houseid);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(maps, FangPingInfo.class);
			} catch (Exception e) {

				e.printStackTrace();

			}
			// Stays null when the request throws, which onPostExecute reports as a network error.
			return info;
		}

		@Override
		protected void onPostExecute(FangPingInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Result "1" means success; any other result shows the server message and reveals
				// the error panel, and tapping that panel retries.
				if ("1".equals(result.result)) {
					ll_fpdetail_error.setVisibility(View.GONE);
					tv_fpdetail_title.setText(result.housetitle);
					tv_fpdetail_evaluate.setText(result.comment);

					commentstatus = result.commentstatus;

					PicList = result.photourllist;

					// With no photo list the picture section is hidden; otherwise JZPic fills the
					// grid.
					if (StringUtils.isNullOrEmpty(PicList)) {
						ll_fpdetail_tp.setVisibility(View.GONE);
					} else {
						JZPic(PicList);
					}
				} else {
					Utils.toast(mContext, "没有获取到信息 \n 失败原因" + result.message);
					ll_fpdetail_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_fpdetail_error.setVisibility(View.VISIBLE);
			}
		}
	}

	private String commentstatus = "";

	/**
	 * Sends the delete request for this houseid, using the same progress-dialog and
	 * cancel-on-dismiss pattern as SearchAsyncTask.
	 */
	class DeleteAsyncTask extends AsyncTask<Void, Void, Result> {

		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result info = null;
			try {
				Map<String, String> maps = new HashMap<String, String>();
				maps.put("messagename", "DeleteDlgComment");
				maps.put("city", mApp.getUserInfo().city);
				maps.put("agentid", mApp.getUserInfo().agentid);
				maps.put("houseid", houseid);
				maps.put("verifycode", mApp.getUserInfo().verifycode);
				info = AgentApi.getBeanByPullXml(maps, Result.class);
			} catch (Exception e) {

				e.printStackTrace();

			}
			return info;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// On success, this screen is replaced by FPT_GrabbedAlreadyActivity and finished,
				// so back navigation does not return to the deleted comment.
				if ("1".equals(result.result)) {
					
					ll_fpdetail_error.setVisibility(View.GONE);
					Intent intent = new Intent(mContext, FPT_GrabbedAlreadyActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					Utils.toast(mContext, "没有获取到信息 \n 失败原因" + result.message);
					ll_fpdetail_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_fpdetail_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
