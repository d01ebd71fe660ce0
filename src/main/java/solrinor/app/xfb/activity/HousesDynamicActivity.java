/*
 * Collects a title, a detail text and one picture for a project update, uploads the picture, and
 * then posts the whole entry to the server. The camera or album result is turned into a local file
 * path and added to infos, and an UploadTask sends that file. The URLs it returns are joined into
 * urlBuilder, which SubmitAsy later sends together with both text fields. The upload must succeed
 * before submitting means anything, because urlBuilder only holds URLs from a successful upload. A
 * failed or cancelled upload removes the picture again.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.Result;
import solrinor.app.xfb.fenbao.ProjnameList;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.ImageCutUtils;
import solrinor.app.xfb.view.SolvivoDialog;

/**
 * 楼盘动态录入
 */
public class HousesDynamicActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_title, edit_detail;
	private ImageView image_add, iv_delete;
	private Button btn_submit;
	/**
	 * Holds at most one picked image in practice: the album path replaces the whole list, and the
	 * add button stops being clickable once it is non-empty.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
	/**
	 * Shared decode options for the camera path; its inSampleSize is rewritten on each retry of
	 * the decode loop.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds the last OutOfMemoryError caught during the camera decode; the retry loop repeats
	 * while it is non-null.
	 */
	private Error error = null;
	private String id;
	private String city;
	private File tempFile;
	private String imagePath;
	private Bitmap bitmap;
	/**
	 * Sample factor for the camera decode; a field value of 0 decodes at full size, as
	 * BitmapFactory treats it like 1.
	 */
	private int size;
	private DisplayMetrics metric;
	private ImageView iv_header_right;
	private LinearLayout ll_header_left;
	/**
	 * Comma-joined server URLs of the uploaded picture, sent as dtpic; it is cleared whenever the
	 * picture is removed or the upload fails.
	 */
	private StringBuilder urlBuilder;
	private Dialog mProcessDialog;
	private int picnumber;
	/**
	 * Decoded previews keyed by the file path they came from, held softly so the system can
	 * reclaim them under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private SolvivoDialog dialog;
	float density = 1;
	/**
	 * Horizontal space, in dp, subtracted from the screen width before sizing the add-picture
	 * tile.
	 */
	private static final int SIDE_MARGIN_DP = 90;
	private DisplayMetrics metrics;
	private String newcode;

	private UserInfo uesrinfo = mApp.getUserInfo_Xfb();
	private ArrayList<ProjnameList> data = new ArrayList<ProjnameList>();

	/**
	 * Set only by a camera result so that initDatas appends the new image; the album path builds
	 * infos itself and leaves this false.
	 */
	private boolean isaddCamera;

	/**
	 * When true, SubmitAsy reuses the existing progress dialog instead of creating a new one.
	 */
	private boolean ishavePic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_activity_houses_dynamic);
		Analytics.showPageView("新房帮app-2.6.1-楼盘动态");
		id = getIntent().getStringExtra("zygw_id");
		newcode = getIntent().getStringExtra("newcode");
		city = getIntent().getStringExtra("city");
		// The views must exist before listeners and layout params are applied, so initView comes
		// before the other two calls.
		urlBuilder = new StringBuilder();
		initView();
		registerListener();
		initPicData();

	}

	/**
	 * Consumes the back key: it leaves at once only when no picture is attached and both fields
	 * are blank after trimming, and otherwise asks for confirmation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (infos.size() == 0 && edit_title.getText().toString().trim().isEmpty()
					&& edit_detail.getText().toString().trim().isEmpty()) {
				finish();
			} else {
				showExitDialog();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void registerListener() {
		image_add.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);

	}

	private void initView() {
		metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		edit_title = (EditText) findViewById(R.id.edit_title);

		edit_detail = (EditText) findViewById(R.id.edit_detail);

		image_add = (ImageView) findViewById(R.id.image_add);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

	}

	/**
	 * The header back button uses the same empty-form rule as the hardware back key.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_header_left:
			if (infos.size() == 0 && edit_title.getText().toString().trim().isEmpty()
					&& edit_detail.getText().toString().trim().isEmpty()) {
				finish();
			} else {
				showExitDialog();
			}

			break;
		case R.id.btn_submit:
			// Submission checks in this order: title, then detail, then at least one picture, and
			// shows one toast for the first check that fails.
			if (edit_title.getText().toString().trim().equals("")) {
				Utils.toast(mContext, "请填写动态标题");
			} else if (edit_detail.getText().toString().trim().equals("")) {
				Utils.toast(mContext, "请填写动态详情");
			} else if (infos.size() == 0) {
				Utils.toast(mContext, "请上传动态图片");
			} else {
				// Setting this before execute makes SubmitAsy reuse mProcessDialog, which an
				// earlier upload has already created.
				ishavePic = true;
				new SubmitAsy().execute();
			}
			break;
		case R.id.iv_delete:
			deleteImage();
			break;
		case R.id.iv_header_right:
			Intent i = new Intent();
			i.putExtra("from", "楼盘动态录入说明");
			i.setClass(HousesDynamicActivity.this, ScoreRulesActivity.class);
			startActivity(i);

			break;
		case R.id.image_add:
			choosePicDialog();
			break;
		default:
			break;
		}
	}

	private void showExitDialog() {
		dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("信息未提交，是否确认离开？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int i) {

				HousesDynamicActivity.this.finish();
			}
		}).show();
	}

	/**
	 * Removes the first image and its uploaded URL, hides the delete icon when nothing is left,
	 * and makes the add button clickable again through setImage.
	 */
	private void deleteImage() {

		infos.remove(0);
		// the uploaded URL belongs to the removed image
		urlBuilder.delete(0, urlBuilder.length());
		UtilsLog.log("picPositionList1", "infos==>>" + infos.size());

		int picnum = infos.size();
		setImageViews(picnum);
		setImage();
	}

	/**
	 * 拍照选择对话框
	 */
	private void choosePicDialog() {
		// Item 0 starts the camera with request code 101, and item 1 opens the album with request
		// code 102.
		final String[] items = new String[] { "拍照", "相册" };
		new AlertDialog.Builder(mContext).setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The camera writes into this temp file; a null file means no writable
					// storage, so the camera is not started.
					tempFile = AlbumAndComera.getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "sd卡不可用");
						return;
					}
					startActivityForResult(IntentUtils.createShotIntent(tempFile), 101);
					break;
				case 1:
					startActivityForResult(IntentUtils.createAlbumIntent(), 102);
				default:
					break;
				}
			}

		}).show();
	}

	/**
	 * Code 101 handles the camera photo, which is taken unless cancelled; code 102 handles an
	 * album pick, which needs RESULT_OK.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101 && resultCode != RESULT_CANCELED) {
			isaddCamera = true;
			// onActivityResult already runs on the UI thread, so runOnUiThread executes this
			// Runnable right away, and imagePath is set before initDatas reads it.
			runOnUiThread(new Runnable() {

				private String photourl;

				public void run() {
					bitmap = null;

					// If tempFile is null, the path is read back from shared storage under the key
					// tempfilepath.
					if (tempFile == null) {
						photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
						tempFile = new File(photourl);
					}
					if (tempFile.length() > 0) {
						// Files over 1 MiB start with a sample factor equal to their size in MiB
						// rounded up; for example, 2.5 MiB gives 3.
						if (tempFile.length() > 1048576)
							size = (int) Math.ceil(1.0F * tempFile.length() / 1048576F);
						options.inPreferredConfig = Bitmap.Config.RGB_565;

						// Each OutOfMemoryError raises the sample factor by one and decodes again,
						// until a decode finishes without error.
						do {
							try {
								options.inSampleSize = size;
								try {
									AlbumAndComera.rotate90(tempFile.getAbsolutePath());
								} catch (FileNotFoundException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								error = null;
								// The factor is reset after a successful decode, so the next photo
								// under 1 MiB decodes at full size.
								size = 1;
							} catch (OutOfMemoryError e) {
								error = e;
								size++;
							}
						} while (error != null);

						try {
							// Writes the decoded bitmap back over the temp file as JPEG at quality
							// 80, so the upload sends the re-encoded file.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

				}
			});
			initDatas();
			new UploadTask().execute();

		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			Uri uri;
			uri = data.getData();
			// Document-provider URIs are first resolved to a file path and rebuilt as a file URI
			// before the format check; other URIs are checked through their resolved path.
			if (uri != null && uri.toString().contains("/document")) {
				String path = ImageCutUtils.getPath(mContext, uri);
				File file = new File(path);
				uri = Uri.fromFile(file);
				if (!isImage(uri.toString())) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			} else {
				if (!isImage(ImageCutUtils.getPathForUri(mContext, uri))) {
					Utils.toast(mContext, "图片格式不正确");
					return;
				}
			}
			try {
				ContentResolver cr = mContext.getContentResolver();
				// Copies the picked content into a local file; any failure is swallowed and leaves
				// imagePath with its previous value.
				imagePath = AlbumAndComera.convertStream2File(cr.openInputStream(uri));
				solrinor.app.xfb.fenbao.UtilsLog.i("imagePath", imagePath);
			} catch (Exception e) {
			}
			// Replaces any earlier image, so an album pick always leaves exactly one entry.
			infos = new ArrayList<ImageInfo>();
			ImageInfo info = new ImageInfo();
			info.imagePath = imagePath;
			infos.add(info);
			initDatas();
			// The copied file's path is checked again; if it fails, the entry that was just added
			// is removed instead of uploaded.
			if (isImage(imagePath))
				new UploadTask().execute();
			else {
				Utils.toast(mContext, "图片格式不正确");
				deleteImage();
			}
		}
	}

	/**
	 * Case-sensitive test: true when "images" occurs after the first character or the string ends
	 * in ".jpg". For example, /sdcard/a.jpg is true, while /sdcard/a.png and /sdcard/a.JPG are
	 * false.
	 */
	public static boolean isImage(String url) {
		boolean isImage = false;
		if (!StringUtils.isNullOrEmpty(url)) {
			if (url.indexOf("images") > 0) {
				isImage = true;
			} else if (url.endsWith(".jpg")) {
				isImage = true;
			}
		}
		return isImage;
	}

	/**
	 * Looks up the MediaStore DATA column for the URI and returns its value from the first row.
	 */
	public String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 初始化图片放置外层容器
	 */
	private void initDatas() {
		// A camera image is appended only when isaddCamera is set, and the flag is then cleared;
		// setImage runs in every case that passes the outer check.
		if (!StringUtils.isNullOrEmpty(imagePath) || infos != null) {
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				if (infos == null) {
					infos = new ArrayList<ImageInfo>();
				}
				ImageInfo info = new ImageInfo();
				info.imagePath = imagePath;
				UtilsLog.log("imagePath111", "imagePath==>>" + imagePath);

				if (isaddCamera) {
					infos.add(info);
				}

				isaddCamera = false;
			}
			setImage();
		}
	}

	/**
	 * 给每个显示图片的容器设置图片
	 */
	private void setImage() {
		// picnumber records the image count for the later setImageViews call; with an image
		// present, the add button is locked and the preview is decoded into bitmap.
		picnumber = infos.size();
		UtilsLog.log("infos2", "infos2==>>" + infos.size());
		image_add.setImageResource(R.drawable.camera_add_selector);
		if (picnumber == 0) {
			image_add.setClickable(true);

		} else {
			image_add.setClickable(false);
			// This bitmap stays hidden until UploadTask succeeds and sets it on image_add.
			bitmap = getBitmapFromSD(infos.get(0));
		}

	}

	/**
	 * The delete icon is shown only when at least one image is attached.
	 */
	private void setImageViews(int picnumber) {
		if (picnumber == 0) {
			iv_delete.setVisibility(View.GONE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null image gives the placeholder drawable, and an image with neither path gives null.
	 */
	private Bitmap getBitmapFromSD(ImageInfo image) {
		Bitmap thumb = null;
		if (image != null) {
			String thumbPath = image.thumbnailPath;
			String sourcePath = image.imagePath;
			boolean isThumbPath = false;
			String path = null;
			// The thumbnail path is preferred. If it fails to decode, the source path is downsized
			// instead, and the cache key is always the path that was chosen.
			if (!StringUtils.isNullOrEmpty(thumbPath)) {// 取压缩过的图片（优先）
				path = thumbPath;
				isThumbPath = true;
			} else if (!StringUtils.isNullOrEmpty(sourcePath)) {// 取原图
				path = sourcePath;
			} else {
				return null;
			}
			if (StringUtils.isNullOrEmpty(path)) {
				thumb = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
			} else {
				try {
					if (isThumbPath) {
						thumb = BitmapFactory.decodeFile(thumbPath);
						if (thumb == null)// 本地已经删除了照片，从原始地址拿
							thumb = revitionImageSize(sourcePath);
					} else
						thumb = revitionImageSize(sourcePath);
				} catch (Exception ex) {
				}
				// Decode exceptions are ignored above, so a null thumb can reach here; put then
				// skips caching it.
				put(path, thumb);
			}
		} else {
			thumb = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.zxchat_chat_not_load_or_upload));
		}
		return thumb;
	}

	/**
	 * Reads only the bounds first, then finds the smallest power-of-two factor that brings both
	 * sides to 256 px or less. For example, 3000x2000 needs a shift of 4 (187x125), which gives an
	 * inSampleSize of 16.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		final int MAX_SIZE = 256;
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			// Each pass halves both dimensions once more by shifting them one bit further.
			if ((options.outWidth >> i <= MAX_SIZE) && (options.outHeight >> i <= MAX_SIZE)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0, i);
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				return bitmap;
			}
			i += 1;
		}
	}

	/**
	 * Null bitmaps and empty paths are ignored, so the cache never holds an empty key or a null
	 * reference.
	 */
	public void put(String path, Bitmap bitmap) {
		if (!StringUtils.isNullOrEmpty(path) && bitmap != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bitmap));
		}
	}

	/**
	 * 计算图片的宽高
	 */
	private void initPicData() {
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		// Tile side = (screen width - 90 dp) / 4. For example, 1080 px at density 3 gives (1080 -
		// 270) / 4 = 202 px, as a square.
		int hw = (int) ((metrics.widthPixels - SIDE_MARGIN_DP * density) / 4);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hw, hw);

		image_add.setLayoutParams(params);
	}

	/**
	 * Returns the local file paths of the attached images in list order; these are the files
	 * UploadTask sends.
	 */
	private ArrayList<String> getUrls() {
		ArrayList<String> urlsList = new ArrayList<String>();
		if (infos != null) {
			for (ImageInfo info : infos) {
				urlsList.add(info.imagePath);
			}
		}
		return urlsList;

	}

	/**
	 * Uploads the local image files with the user's city and agent id and expects one server URL
	 * for each file back. A null result means the upload threw an exception.
	 */
	private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
		private boolean isCancel;

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<String> list = null;
			// isCancel is only set in onCancelled.
			if (!isCancel) {
				try {
					HashMap<String, String> pairs = new HashMap<String, String>();
					pairs.put("city", mApp.getUserInfo_Xfb().city);
					pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
					list = HttpApi.uploadFiles(pairs, getUrls(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return list;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在上传图片...");
			// Dismissing the progress dialog cancels the task, and a cancel before completion
			// makes AsyncTask run onCancelled instead of onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);

			boolean isAllsuccess = true;
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (isCancel)
				return;
			if (!isFinishing()) {
				if (result != null && !result.equals("") && result.size() != 0) {
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://")) {

							isAllsuccess = false;
							UtilsLog.log("imagePathaaa", "result===>>>" + result.get(i).toString());

						}
						// Entries are joined with commas and no trailing comma; for example, two
						// URLs a and b give a,b.
						if (i == result.size() - 1) {
							urlBuilder.append(result.get(i));

						} else {
							urlBuilder.append(result.get(i) + ",");

						}

					}

					// On success the preview decoded by setImage is shown in the add tile, and the
					// delete icon is shown for picnumber images.
					if (isAllsuccess) {
						Utils.toast(mContext, "图片上传成功");
						image_add.setImageBitmap(bitmap);
						setImageViews(picnumber);

					} else {
						urlBuilder.delete(0, urlBuilder.length());
						ishavePic = false;
						Utils.toast(mContext, "图片上传失败");
						deleteImage();
					}
				} else {
					urlBuilder.delete(0, urlBuilder.length());
					ishavePic = false;
					mProcessDialog.dismiss();
					imagePath = "";
					Utils.toast(mContext, "上传图片失败");
					deleteImage();

				}

			}
		}

		/**
		 * Marks the task cancelled and removes the pending picture; the size check keeps
		 * deleteImage from running on an empty list.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
			if (infos.size() > 0)
				deleteImage();
		}

	}

	// 提交动态录入
	class SubmitAsy extends AsyncTask<Void, Void, Result> {

		/**
		 * When ishavePic is true, mProcessDialog must already exist from an earlier upload,
		 * because it is reshown here rather than created.
		 */
		@Override
		protected void onPreExecute() {
			if (!ishavePic)
				mProcessDialog = Utils.showProcessDialog_XFB(mContext, "正在提交...");
			if (!mProcessDialog.isShowing())
				mProcessDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result bean = null;
			// Builds the form fields for the POST: ids from the launching intent, both trimmed
			// texts, and the joined picture URLs as dtpic.
			Map<String, String> wapMapb = new HashMap<String, String>();
			wapMapb.put("type", "blob");
			wapMapb.put("zygw_id", id);
			wapMapb.put("newcode", newcode);
			wapMapb.put("title", edit_title.getText().toString().trim());
			wapMapb.put("new_info", edit_detail.getText().toString().trim());
			wapMapb.put("dtpic", urlBuilder.toString());

			UtilsLog.log("aaa", "newcode" + newcode);
			try {

				String method = solrinor.app.xfb.net.NetConstants.HTTP_URL_XF + "529.aspx";
				NetManager netManager = new NetManager();
				String xml = netManager.getContentByString(netManager.createPostRequest(method, wapMapb));
				// Parses the XML response into a Result; a network or parse exception leaves bean
				// null, which the UI reports as a network error.
				bean = XmlParserManager.getBean(xml, Result.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			UtilsLog.log("result.result", "result.result==>>" + (result != null ? result.result : null));
			if (result != null) {
				// Only the code 21800 closes the screen; any other code shows the server message
				// and keeps the form open for another try.
				if (result.result.equals("21800")) {
					Utils.toast(mContext, result.message);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络错误，请检查您的网络连接！");
			}
		}
	}

}
