/*
 * Lets an agent write a review of one house, with a title, a text of at least ten characters and
 * up to twenty photos from the camera or a gallery picker, and then submits it. Photos are tracked
 * twice: bmps_fp is the grid model, with the add tile at index 0, and fpImagesPaths holds the
 * local file paths, and the add and delete paths change both lists together. On upload, checkFP
 * validates, savePicInfo copies the paths into allImages, and UploadTask sends them one at a time,
 * each finished task starting the next and collecting the returned URLs in imagesUrls. After the
 * last image, UploadImageInfoTask posts the form and photo list and acts on the result code. The
 * add tile sets the shared TYPE field to FP before the picker menu opens, and the result handlers
 * add pictures only when TYPE equals FP.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.entity.ResultMsg;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.ui.window.MiddlePopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 房评通 添加房评
 */
public class FPT_FangpingAddActivity extends BaseActivity {
	/**
	 * Set by getTempPath before a camera or gallery request; for CAPTURE, onActivityResult reads
	 * the photo back from this file.
	 */
	private static File tempFile; // 拍摄的照片
	Bitmap bitmap;
	private Activity activity = this;
	private static String imagePath = "";
	BitmapFactory.Options options = new BitmapFactory.Options();
	float density = 1.0f;
	private MiddlePopWindow bottomPopWindow;
	private TextView tv_fpadd_jilu;
	private DisplayMetrics metrics;
	private EditText et_fpadd_title, et_fpadd_evaluate;
	private Button bt_fpadd_upload;
	/**
	 * Counter start: the label shows 400 minus the current length of the evaluation text.
	 */
	private int num = 400;
	private GridView gv_fpadd_picture;
	private LinearLayout ll_fpadd_error;
	/**
	 * Checked by the add tile before opening the menu, and passed to the gallery picker as its
	 * "totalmax" limit.
	 */
	private int IMAGECOUNTMAXALL = 20;
	private int position_one;
	private DescribeImageAdapter mAdapter_fp;
	/**
	 * TYPE starts at 0 and becomes FP (1) on an add tile click; ADDPIC_FP is the handler code that
	 * opens the photo source menu.
	 */
	private int TYPE = 0, ADDPIC_FP = 1;
	/**
	 * Last OutOfMemoryError of the capture decode loop; null means the latest attempt finished.
	 */
	private Error error = null;
	private Dialog dialog;
	private Dialog mProcessDialog;
	/**
	 * Evaluates to -1, so the delete message code differs from ADDPIC_FP and from the default
	 * Message.what of 0.
	 */
	private int DELETEPIC_FP = -ADDPIC_FP;
	private String fpImagesUrlsAndIds = "";
	private final int FP = 1;
	private String delPictureOnline = "";
	private String houseid;
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Index into allImages of the image being uploaded; it also counts the URLs received so far.
	 */
	private int imageSequence = 0;
	private ArrayList<Picture> bmps_fp_online = new ArrayList<Picture>();
	/**
	 * Grid model: element 0 is the add tile from initPicData, so it holds one more entry than
	 * fpImagesPaths.
	 */
	private ArrayList<Picture> bmps_fp = new ArrayList<Picture>();

	private ArrayList<String> fpImagesPaths = new ArrayList<String>();

	/**
	 * Snapshot of fpImagesPaths taken when an upload starts, so the chained upload tasks walk a
	 * fixed list.
	 */
	private ArrayList<String> allImages = new ArrayList<String>();
	/**
	 * Server URLs in upload order; entry i belongs to allImages entry i.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	/**
	 * Holds only the most recent captured bitmap, keyed by its file path, because it is cleared
	 * before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	/**
	 * forcesave is "0" until the user confirms the -1056 prompt; after that it stays "1" for the
	 * rest of this screen.
	 */
	private String commenttitle, comment, forcesave = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initGridView, since it looks up gv_fpadd_picture, and before
		// registerListener, which needs the looked-up views.
		super.onCreate(savedInstanceState);
		setView(R.layout.fpt_fangpingadd);
		setTitle("我的房评");
		initView();
		initGridView();
		initData();
		registerListener();
	}

	private void initGridView() {
		mAdapter_fp = new DescribeImageAdapter(activity, bmps_fp, FP);
		initPicData(gv_fpadd_picture, bmps_fp, mAdapter_fp);
	}

	/**
	 * 初始化板块GridView的adapter
	 * 
	 * @param gv
	 * @param bms
	 * @param describeAdapter
	 */
	private void initPicData(GridView gv, ArrayList<Picture> bms, DescribeImageAdapter describeAdapter) {
		// The placeholder image becomes the add tile; the adapter treats position 0 as that tile
		// and hides its delete icon.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(describeAdapter);
	}

	/**
	 * 接收传递过来的houseid
	 */
	private void initData() {
		// May be null if the caller sent no "houseid" extra; the value is passed unchanged to the
		// submit request and to the detail screen.
		houseid = activity.getIntent().getStringExtra("houseid");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initView() {
		tv_fpadd_jilu = (TextView) findViewById(R.id.tv_fpadd_jilu);
		et_fpadd_title = (EditText) findViewById(R.id.et_fpadd_title);
		et_fpadd_evaluate = (EditText) findViewById(R.id.et_fpadd_evaluate);
		bt_fpadd_upload = (Button) findViewById(R.id.bt_fpadd_upload);
		ll_fpadd_error = (LinearLayout) findViewById(R.id.ll_fpadd_error);
		gv_fpadd_picture = (GridView) findViewById(R.id.gv_fpadd_picture);


		tv_fpadd_jilu.setText("" + num);

		et_fpadd_evaluate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Example: with 37 characters typed the counter reads 363; it goes below zero once
				// the text exceeds 400.
				tv_fpadd_jilu.setText("" + (num - s.length()));

			}
		});


		initWidth();
	}

	/**
	 * Fills metrics, which setWidth_px and setWidthRL_px read when the grid builds item views.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		position_one = (int) (width / 2.0);
		new LinearLayout.LayoutParams(position_one, 4);

	}

	private void registerListener() {
		// Only the upload button has a case in listener; clicks on the other views match nothing.
		tv_fpadd_jilu.setOnClickListener(listener);
		et_fpadd_title.setOnClickListener(listener);
		et_fpadd_evaluate.setOnClickListener(listener);
		bt_fpadd_upload.setOnClickListener(listener);
		ll_fpadd_error.setOnClickListener(listener);
	}

	/**
	 * 判断是否有sd卡
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity;
	 * both message kinds come from grid clicks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ADDPIC_FP) {
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick,
							"拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
			}
			/** 删除图片 */
			if (msg.what == DELETEPIC_FP) {
				Picture picture = (Picture)msg.obj;
				// Removes the tapped Picture from the grid model and, by its big-image path, the
				// first matching entry from fpImagesPaths, keeping the two lists in step.
				bmps_fp.remove(picture);

				mAdapter_fp.setFiles(bmps_fp);
				mAdapter_fp.notifydata(bmps_fp);
				fpImagesPaths.remove(picture.getPicurl_loacl_big());
			}

		}

	};

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The menu closes before either choice runs, including cancel, which falls to default.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:

				// A new timestamp-named file in the cache folder; EXTRA_OUTPUT makes the camera
				// write the full image there.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:
				// For the gallery, the temp file only serves as a check that external storage is
				// mounted.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent i = new Intent(activity, GetImageNewActivity.class);
				// Passing the current count as "number" with the 20 limit lets the picker cap the
				// selection; both extras are set only when TYPE is FP.
				int totalCount = fpImagesPaths.size();
				switch (TYPE) {
				case FP:
					i.putExtra("totalmax", IMAGECOUNTMAXALL);
					i.putExtra("number", totalCount);
					break;
				}
				startActivityForResult(i, PICTURE);
				break;

			default:
				break;
			}
		}

	};

	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.bt_fpadd_upload:
				if (checkFP()) {
					savePicInfo();
				}
				break;

			}
		}

	};

	/**
	 * 校验房评填写内容
	 * 
	 * @return
	 */
	private boolean checkFP() {
		// A blank title stops here; the title is stored trimmed only after this check passes.
		if ((et_fpadd_title.getText() == null || StringUtils.isNullOrEmpty(et_fpadd_title.getText().toString()))) {
			Utils.toast(activity, "请填写标题");
		} else {
			commenttitle = et_fpadd_title.getText().toString().trim();
			// Length is checked on the untrimmed text but stored trimmed, so "  abcdefgh  " (12
			// characters) passes and is saved as "abcdefgh" (8).
			if (et_fpadd_evaluate.getText() != null
					&& !StringUtils.isNullOrEmpty(et_fpadd_evaluate.getText().toString())
					&& et_fpadd_evaluate.getText().toString().length() >= 10) {
				comment = et_fpadd_evaluate.getText().toString().trim();
				return true;
			}else if (et_fpadd_evaluate.getText() != null
					&& !StringUtils.isNullOrEmpty(et_fpadd_evaluate.getText().toString())
					&& et_fpadd_evaluate.getText().toString().length() < 10){
				Utils.toast(activity, "房源评价应不少于十个字");
			} else {
				Utils.toast(activity, "请填写房源评价");

			}
		}
		// Reached after any failed check, each of which has already shown its toast.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					// A zero-length file means the camera wrote nothing, so no picture is added.
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						// The rotation read from the file is applied after each decode so the
						// stored image is upright.
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// 内存不足时重试解码
						int sampleSize = 2;
						// Sample size starts at 2 and doubles after each OutOfMemoryError (2, 4,
						// 8, ...), so each retry decodes at half the width of the one before; the
						// loop exits only when decode and rotation both finish.
						while (true) {
							try {
								options.inSampleSize = sampleSize;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								bitmap = ImageUtils.rotaingImageView(degree, bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								sampleSize *= 2;
							}
							if (error == null) {
								break;
							}
						}
						try {
							// Overwrites the camera file with the downscaled, rotated JPEG at
							// quality 80, which is the file later uploaded.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							ImageUtils.getXT(thumPic);
							// The 84x63 grid thumbnail is made from the rotated bitmap and written
							// to a second temp file, whose path becomes the small-image path.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);
							String thumPicUrl = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(thumPicUrl);

							// The picture goes after the add tile and its path is appended to
							// fpImagesPaths in the same step, keeping both lists aligned.
							switch (TYPE) {
							case FP:
								bmps_fp.add(picture);
								mAdapter_fp.notifydata(bmps_fp);
								fpImagesPaths.add(imagePath);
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
			// The picker reports success with result code 1, not RESULT_OK; "imagePaths" and "ids"
			// are read as parallel lists.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					switch (TYPE) {
					case FP:
						for (int i = 0; i < images.size(); i++) {
							// Each id must parse as an integer and ids needs at least as many
							// entries as images, otherwise parseInt or get throws; the id fetches
							// the MediaStore micro thumbnail.
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids
									.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							Picture picture = new Picture(images.get(i), thumPic);
							picture.setThumbmp(thumPic);
							bmps_fp.add(picture);
							mAdapter_fp.notifydata(bmps_fp);
							fpImagesPaths.add(picture.getPicurl_loacl_big());
						}
						break;
					}
				}

			}
			break;

		default:
			break;
		}
	}

	private void savePicInfo() {
		// Resets state, so a retry after a failed upload starts over and uploads every image
		// again. Example: three paths start UploadTask for index 0, which chains 1 and 2, then
		// submits; with no paths the form is submitted at once.
		allImages.clear();
		imageSequence = 0;
		imagesUrls.clear();

		allImages.addAll(fpImagesPaths);

		if (allImages.size() > imageSequence) {
			new UploadTask().execute(allImages.get(imageSequence));
		} else {
			// 删除末尾逗号
			if (delPictureOnline.length() > 0
					&& StringUtils.equals(",",
							delPictureOnline.substring(delPictureOnline
									.length() - 1, delPictureOnline
									.length()))) {
				delPictureOnline = delPictureOnline.substring(0,
						delPictureOnline.length() - 1);
			}
			new UploadImageInfoTask().execute();
		}
	}

	/**
	 * 将bitmap 写到本地
	 * 
	 * @param bitmap
	 * @return 本地URL
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// Writes the bitmap as a JPEG at quality 80 to a new timestamp-named cache file and
		// returns that file's path.
		File f = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return f.getAbsolutePath();
	}

	/**
	 * 缓存目录下的临时图片文件
	 * 
	 * @return
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			// File names come from the current time in milliseconds, under the external storage
			// root plus PIC_PATH.
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Example at density 2 with 720 px width: 360 dp minus 40 is 320, divided by 3 gives 106 dp,
	 * returned as 212 px.
	 */
	public int setWidthRL_px() {
		int width_dp_RL = (px2dip(metrics.widthPixels) - 40) / 3;
		return dip2px(width_dp_RL);
	}

	public int setWidth_px() {
		// Same example: (360 - 88) / 3 = 90 dp, or 180 px; getView uses this for the thumbnail,
		// 180 by 135.
		int width_dp = (px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3;
		return dip2px(width_dp);
	}

	public int dip2px(float dipValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Uploads one file per instance; onPostExecute starts the task for the next index, forming a
	 * chain over allImages.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		String filePath;
		private boolean isCancel;

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(100);
				filePath = params[0];
				UtilsLog.i("info", "开始上传，路径为     ===   " + filePath);

				String newUploadFile = AgentApi.newUploadFile(filePath, 0);
				return newUploadFile;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog still showing from the previous link of the chain is reused instead of
			// opening a second one.
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
			}
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
			}
			// Dismissing the progress dialog cancels this task, which stops the chain; each new
			// task installs its own listener.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task or a closing screen ends the chain without touching the UI.
			if (isCancel || isFinishing()) {
				return;
			}
			UtilsLog.i("info", "result==+++++++++++++==" + result);
			// A null or empty result counts as failure: the chain stops and the dialog closes, and
			// imagesUrls keeps only the URLs gathered so far.
			if (result == null || result.equals("")) {

				Utils.toast(mContext, "上传图片失败");
				dialog.dismiss();
			} else {
				// Record the URL, then advance the index; after the last image the form submission
				// takes over.
				imagesUrls.add(result);
				imageSequence++;
				if (allImages.size() > imageSequence) {
					new UploadTask().execute(allImages.get(imageSequence));
				} else {
					new UploadImageInfoTask().execute();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * The adapter keeps the list it is given, which is bmps_fp itself, so handler edits show once
	 * notifydata is called; type is fixed at construction.
	 */
	class DescribeImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Picture> files;
		private int type;

		/**
		 * 
		 * @param files
		 */
		public void setFiles(ArrayList<Picture> files) {
			// A null list becomes an empty one so getCount never dereferences null.
			if (files != null) {
				this.files = files;
			} else {
				this.files = new ArrayList<Picture>();
			}
		}

		public void notifydata(ArrayList<Picture> files) {
			setFiles(files);
			notifyDataSetChanged();
		}

		public DescribeImageAdapter(Context context, ArrayList<Picture> files, int type) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.type = type;
		}

		public int getCount() {
			return files.size();
		}

		public Object getItem(int position) {
			return files.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Size and scale are set once per inflated cell; recycled cells keep them, giving
				// a 4:3 thumbnail.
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
			/** 首张图片隐藏删除选项 */
			if (position == 0) {
				holder.ivDelete.setVisibility(View.GONE);
			} else {
				holder.ivDelete.setVisibility(View.VISIBLE);

			}
			final Picture file = files.get(position);
			if (file != null) {
				try {
					// pictureurl 为空时表示本地图片
					if (StringUtils.isNullOrEmpty(file.pictureurl)) {
						holder.ivThumb.setImageBitmap(file.getThumbmp());
					} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
						holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
					}
				} catch (Exception e) {
				}
			}

			if (position == 0) {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The limit counts fpImagesPaths, which excludes the add tile; setting
						// TYPE here is what lets the picker and camera results be accepted.
						int allImageCount = fpImagesPaths.size();
						switch (type) {
						case FP:
							if (allImageCount < IMAGECOUNTMAXALL) {
								TYPE = FP;
								handler.sendEmptyMessage(ADDPIC_FP);
							} else {
								Utils.toast(activity, "图片总数不超过" + IMAGECOUNTMAXALL + "张");
							}
							break;
						}
					}
				});
			} else {// 打开大图预览
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Local pictures, those with a thumbnail, need their full-size file still
						// readable; otherwise pictureurl, then remoteurl, is used, and with no
						// path the toast says the picture is invalid.
						Intent intent = new Intent(activity, ShowBigPicActivity.class);

							if (file.getThumbmp() != null) {
									if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {
									Utils.toast(mContext, "此照片已经被删除，不能进行上传");
									return;
								}
								intent.putExtra("path", file.picurl_loacl_big);
							} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
								intent.putExtra("path", file.pictureurl);
							} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
								intent.putExtra("path", file.remoteurl);
							}
						if (!StringUtils.isNullOrEmpty(intent.getStringExtra("path"))) {
							startActivity(intent);
						} else {
							Utils.toast(getApplicationContext(), "非有效图片", 0);
						}
					}
				});
			}
			/** 删除图片 */
			holder.ivDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// what is set only when type is FP; any other type leaves 0, which the handler
					// ignores.
					Message msg = new Message();
					switch (type) {
					case FP:
						msg.what = DELETEPIC_FP;
						break;
					}
					msg.obj = file;
					handler.sendMessage(msg);
				}

			});
			return convertView;
		}

	}

	/** 保存房评信息 */
	class UploadImageInfoTask extends AsyncTask<Void, Void, ResultMsg> {

		/**
		 * When offline this only shows a toast, and doInBackground still runs afterward.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在录入房评信息...");
				}
			}
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			// Request fields; user values come from the application's stored user info.
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "SetDlgComment");
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("houseid", houseid);
			hashMap.put("commenttitle", commenttitle);
			hashMap.put("comment", comment);
			hashMap.put("forcesave", forcesave);
			hashMap.put("verifycode", mApp.getUserInfo().verifycode);

			// Builds "url|n" pairs joined by commas, n counting from 1: two URLs a and b give
			// "a|1,b|2", with no trailing comma.
			int fpCount = fpImagesPaths.size();
			fpImagesUrlsAndIds = "";

			// 拼接格式：url|序号,url|序号
			for (int i = 0; i < imagesUrls.size(); i++) {
				if (i < fpCount) {
					fpImagesUrlsAndIds += imagesUrls.get(i) + "|" + ((i + 1));
					if (i < fpCount - 1) {
						fpImagesUrlsAndIds += ",";
					}
				}
			}

			// The photo field is left out entirely when there are no images.
			if (!StringUtils.isNullOrEmpty(fpImagesUrlsAndIds)) {
				hashMap.put("photo", fpImagesUrlsAndIds);
			} 
			ResultMsg msg = null;
			try {
				// Any exception leaves msg null, which onPostExecute reports as a network failure.
				msg = AgentApi.getBeanByPullXmlForSubmitQuestion(hashMap, ResultMsg.class);
			} catch (Exception e) {
			}
			return msg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Code "1" is success: open the detail screen for the same house and close this one.
			if (result != null && "1".equals(result.result)) {
				Utils.toast(mContext, result.message);
				Intent intent = new Intent(activity, FPT_FangpingDetailActivity.class);
				intent.putExtra("houseid", houseid);
				startActivity(intent);
				activity.finish();
			} else if (result != null && "-1056".equals(result.result)) {
				SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setMessage(result.message).setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
							}
						}).setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						forcesave = "1";
						new UploadImageInfoTask().execute();
						dialogInterface.dismiss();
					}
				}).create();
				dialog.show();
			} else if (result != null && "-1100".equals(result.result)) {
				Utils.toast(mContext, result.message);
				if (StringUtils.isNullOrEmpty(result.commenttitle)) {
					et_fpadd_title.setText("");
				} else {
					et_fpadd_title.setText(result.commenttitle);
				}

				if (StringUtils.isNullOrEmpty(result.comment)) {
					et_fpadd_evaluate.setText("");
				} else {
					et_fpadd_evaluate.setText(result.comment);
				}

			} else if (result != null && "-1054".equals(result.result)) {
				// Code "-1054" shows the message and resets the form through clearData.
				Utils.toast(mContext, result.message);
				clearData();
			} else if (result != null) {
				Utils.toast(mContext, result.message);
			} else {
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			if ((dialog != null && dialog.isShowing())) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * The grid is rebuilt with a fresh add tile at index 0, after clearing the lists.
	 */
	private void clearData() {
		// bmps_fp must be cleared before initGridView, which appends a new add tile and sets a new
		// adapter; otherwise two add tiles would appear.
		et_fpadd_title.setText("");
		et_fpadd_evaluate.setText("");
		bmps_fp.clear();
		fpImagesPaths.clear();
		imagesUrls.clear();
		imageSequence = 0;
		initGridView();
	}

	/**
	 * Keeps the two looked-up views of a cell so recycled cells skip findViewById.
	 */
	class ViewHolder {
		private RemoteImageView ivThumb;
		private ImageView ivDelete;
	}
}
