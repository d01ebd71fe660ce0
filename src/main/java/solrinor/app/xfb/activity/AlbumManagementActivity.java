/*
 * Lets a logged-in user add up to nine photos from the camera or gallery, crop and upload each
 * one, then submit the returned URLs under a chosen photo type. A tap on the grid's add cell opens
 * choosePicDialog. onActivityResult stores the picked image and starts a crop, and the crop result
 * starts AlbumUploadTask. A successful upload puts a thumbnail Picture at the front of bmps1 and
 * its URL at the front of imagesPaths. The commit button runs AlbumManagementTask, which posts
 * those URLs joined by commas. bmps1 keeps one trailing placeholder Picture that acts as the add
 * cell.
 */
package solrinor.app.xfb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.AlbumAndComera;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.BaseListAdapter;
import solrinor.app.xfb.entity.BidResult;
import solrinor.app.xfb.entity.Picture;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.NetConstants;
import solrinor.app.xfb.manager.XmlParserManager;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.net.NetManager;
import solrinor.app.xfb.utils.ImageCutUtils;
import solrinor.app.xfb.view.MyGridView;
import solrinor.app.xfb.view.SolvivoDialog;

public class AlbumManagementActivity extends BaseActivity implements
		View.OnClickListener {
	private MyGridView gridView;
	private Dialog mProcessDialog;
	private Picture picture;
	private DisplayMetrics metrics;
	/**
	 * Grid data: uploaded pictures are inserted at index 0, so the placeholder added in
	 * initPicData stays last.
	 */
	private ArrayList<Picture> bmps1;
	private ImageAdapter adapter;
	private ImageView imageView;
	private Button btn_commit;
	/**
	 * Server URLs from successful uploads, newest first, in the same order as the non-placeholder
	 * entries of bmps1.
	 */
	private ArrayList<String> imagesPaths;
	private AlbumManagementTask albumManagementTask;
	private TextView tv_type;
	/**
	 * Source path of the image being processed; it is overwritten by each pick and reset to ""
	 * when an upload returns nothing.
	 */
	String imagePath;
	/**
	 * Crop destination, later replaced by the re-encoded JPEG path; AlbumUploadTask uploads
	 * whatever path this holds.
	 */
	String outpath;
	/**
	 * Reused for bounds-only decoding when checking the size of a gallery image.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	Bitmap bitmap = null;
	/**
	 * Camera output file, set in choosePicDialog and read back when the CAPTURE result arrives.
	 */
	public File tempFile;
	/**
	 * Bitmap decoded from the crop output; after a successful upload it is shrunk into the grid
	 * thumbnail.
	 */
	private Bitmap thumPic;
	private File picpath;
	private AlbumUploadTask albumUploadTask;
	StringBuilder urlBuilder;
	private String zygw_id;
	private SolvivoDialog subDialog;
	private String newcode;

	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private final int CROP_PIC = 100;

	/**
	 * Relative to the external storage root; getTempPath and writeBitmapToDisk place their JPEGs
	 * here.
	 */
	private final String PIC_PATH = "/solrinor/res/cache";

	/**
	 * Choices for the photo type dialog; the first entry is the default that checkinput and the
	 * post-submit reset use.
	 */
	private String[] arrayPicType = { "效果图", "外景图", "实景图", "样板间", "交通图", "项目现场图", "周边配套图", "沙盘图" };

	/**
	 * Returns null when no SD card is present; otherwise returns a timestamp-named .jpg path and
	 * creates the parent folder, but not the file itself.
	 */
	public File getTempPath() {
		if (!Utils.checkSDCardPresent())
			return null;

		File sdDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + PIC_PATH);

		File tempFile = new File(sdDir, System.currentTimeMillis() + ".jpg");
		if (!tempFile.getParentFile().exists())
			tempFile.getParentFile().mkdirs();

		return tempFile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A user who is not logged in is sent to login and the setup below is skipped, so the
		// views and lists stay unset.
		if (!mApp.isLogined()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			setView(R.layout.xfb_album_management);
			Analytics.showPageView("新房帮app-2.6.1-相册管理");
			setTitle("相册管理");
			// These extras are added to the submit request only when they are non-empty.
			newcode = getIntent().getStringExtra("newcode");
			zygw_id = getIntent().getStringExtra("zygw_id");
			initView();
			setOnClick();
			initData();
		}
	}

	/**
	 * The lists must exist before the adapter is built on them; metrics is later read by
	 * setWidth_px to size each grid cell.
	 */
	private void initData() {

		imagesPaths = new ArrayList<String>();
		bmps1 = new ArrayList<Picture>();

		imagePath = getIntent().getStringExtra("imagePath");

		adapter = new ImageAdapter(mContext, bmps1);
		initPicData(gridView, bmps1, adapter);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * 检查输入
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// Submitting needs at least one uploaded URL, not just grid entries.
		boolean b = true;

		if (imagesPaths.size() == 0) {
			Utils.toast(AlbumManagementActivity.this, "请至少选择一张图片上传");
			b = false;
		}

		return b;
	}

	private void initPicData(GridView gv, ArrayList<Picture> bms,
			ImageAdapter adapter) {

		// Empty Picture that serves as the add cell at the end of the grid.
		picture = new Picture();

		bms.add(picture);
		gv.setAdapter(adapter);
	}

	private void setOnClick() {
		tv_type.setOnClickListener(this);
		imageView.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	private void initView() {

		tv_type = (TextView) findViewById(R.id.tv_type);
		imageView = (ImageView) findViewById(R.id.imageView);
		btn_commit = (Button) findViewById(R.id.bt_commit);
		gridView = (MyGridView) findViewById(R.id.gridView_checkphoto);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both the type label and the image open the type chooser.
		case R.id.tv_type:
		case R.id.imageView:
			// Uploaded photos belong to the current type, so switching asks for confirmation and
			// then discards them.
			if (imagesPaths.size() > 0) {
				subDialog = new SolvivoDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("图片还未提交，确认要切换图片类型？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										showDialog("请选择", arrayPicType,
												tv_type);
										dialogInterface.dismiss();

										// Keeps only the last element (the placeholder) and drops
										// every uploaded URL. This runs whatever is then chosen in
										// the type dialog.
										Picture picture = bmps1.get(bmps1
												.size() - 1);
										bmps1.clear();
										bmps1.add(picture);
										imagesPaths.clear();
										adapter.update(bmps1);

										gridView.requestFocus();
									}

								}).create();
				subDialog.show();
			} else {
				showDialog("请选择", arrayPicType, tv_type);
			}
			break;
		case R.id.bt_commit:
			if (checkInput()) {
				subDialog = new SolvivoDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("是否确认提交？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										commitData();
										dialogInterface.dismiss();
									}

								}).create();
				subDialog.show();
			}

			break;
		default:
			break;
		}

	}

	private void commitData() {
		// A still-running earlier submit is cancelled so that only one request's result updates
		// the screen.
		if (albumManagementTask != null
				&& albumManagementTask.getStatus() == AsyncTask.Status.RUNNING)
			albumManagementTask.cancel(true);

		albumManagementTask = new AlbumManagementTask();
		// The argument is appended to NetConstants.HTTP_URL_XF to form the request URL.
		albumManagementTask.execute("529.aspx");
	}

	private void commitpic() {
		if (albumUploadTask != null
				&& albumUploadTask.getStatus() == AsyncTask.Status.RUNNING)
			albumUploadTask.cancel(true);

		albumUploadTask = new AlbumUploadTask();
		albumUploadTask.execute();
	}

	private void showDialog(String title, String[] arr, TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		// Preselects the entry that matches the label's current text.
		int i = Utils.getItemPosition(arr, s);
		showDialog(title, arr, tv, i);
	}

	private void showDialog(String title, final String[] arr,
			final TextView tv, int position) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, position, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Guards against a negative index before writing the chosen text.
						if (which > -1) {
							tv.setText(arr[which]);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 返回获取拍照或相册的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CROP_PIC:
			// Needs both returned data and a known crop path; otherwise nothing is uploaded.
			if (data != null && !StringUtils.isNullOrEmpty(outpath)) {
				thumPic = AlbumAndComera.deal(outpath);
				// The cropped bitmap is re-encoded at JPEG quality 100 into a fresh temp file.
				picpath = getTempPath();
				if (picpath.exists()) {
					picpath.delete();
				}
				try {
					FileOutputStream out = new FileOutputStream(picpath);
					thumPic.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					// outpath changes only when the write succeeds; if it fails, the upload below
					// sends the crop file instead.
					outpath = picpath.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
				commitpic();
			}
			break;
		case CAPTURE:
			try {
				// A cancelled capture leaves the temp file empty, so a zero length skips the crop.
				if (tempFile.length() > 0) {
					imagePath = tempFile.getAbsolutePath();
					outpath = getTempPath().getAbsolutePath();
					// The crop is launched off the UI thread; its result comes back as CROP_PIC.
					new Thread(new Runnable() {
						@Override
						public void run() {
							AlbumAndComera.crop(AlbumManagementActivity.this,
									imagePath, outpath, CROP_PIC);
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 相册获取
		case PICTURE:
			if (data != null) {

				Uri uri = data.getData();
				try {
					ContentResolver resolver = mContext.getContentResolver();
					// Copies the picked stream to a local file first; any failure is ignored and
					// the document-URI fallback below may still set a path.
					imagePath = AlbumAndComera.convertStream2File(resolver.openInputStream(uri));

				} catch (Exception e) {

				}
				// Document-provider URIs are resolved to a real path and rebuilt as a file URI, so
				// isImage checks the actual file name.
				if (uri != null && uri.toString().contains("/document")) {
					imagePath = ImageCutUtils.getPath(mContext, uri);
					uri = Uri.fromFile(new File(imagePath));
				}
				if (AlbumAndComera.isImage(uri.toString())) {

					if (!StringUtils.isNullOrEmpty(imagePath)) {

						// Decodes dimensions only. Either orientation passes: 1000x700 passes
						// because height 700>600 and width 1000>900, while 800x800 fails both
						// tests and shows the size toast.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, options);
						if ((options.outHeight > 600 && options.outWidth > 900)
								|| (options.outHeight > 900 && options.outWidth > 600)) {

							outpath = getTempPath().getAbsolutePath();
							new Thread(new Runnable() {
								@Override
								public void run() {
									AlbumAndComera.crop(
											AlbumManagementActivity.this,
											imagePath, outpath, CROP_PIC);
								}
							}).start();
						} else {
							Utils.toast(
									this,
									"上传图片不能小于600px*900px，请选择更清晰图片");
						}
					}
				} else {
					Utils.toast(mContext, "图片格式不正确");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads the file at outpath together with the user's city and id; the reply string is taken
	 * as the image URL.
	 */
	public class AlbumUploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("city", mApp.getUserInfo_Xfb().city);
				paramsMap.put("agentid", mApp.getUserInfo_Xfb().userid);
				result = HttpApi.uploadFile(paramsMap, outpath, false);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			boolean isAllsuccess = true;
			if (null == result || result.equals("")) {
				imagePath = "";
				Utils.toast(mContext, "图片上传失败");
			} else {
				if (!result.startsWith("http://"))
					isAllsuccess = false;

				if (!isAllsuccess) {
					Utils.toast(mContext, "图片上传失败");
				} else {
					Utils.toast(mContext, "图片上传成功");

					// Without a decoded crop bitmap the upload is announced, but nothing is added
					// to the grid or to imagesPaths.
					if (thumPic != null) {

						thumPic = ImageUtils.getXT(thumPic);
						// 84x63 keeps the same 4:3 ratio as the grid cells.
						thumPic = ImageUtils.extractThumbnail(thumPic, 84, 63);
						Picture picture = new Picture(outpath, thumPic);

						// The thumbnail is saved as a separate temp JPEG at quality 80, and its
						// local path is stored on the Picture.
						String thumPicUrl = writeBitmapToDisk(thumPic);
						picture.setPicurl_loacl_small(thumPicUrl);
						picture.pictureurl = result;
						// Both lists insert at index 0 so they stay parallel and the placeholder
						// remains last.
						bmps1.add(0, picture);
						adapter.update(bmps1);
						imagesPaths.add(0, result);

						gridView.requestFocus();
					}
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Posts the photo type, the optional ids and the uploaded URLs, then parses the XML reply into
	 * a BidResult.
	 */
	public class AlbumManagementTask extends
			AsyncTask<String, Void, BidResult> {

		@Override
		protected void onPreExecute() {
			// The progress dialog is created only while the activity is not finishing.
			if (!AlbumManagementActivity.this.isFinishing())
				mProcessDialog = Utils.showProcessDialog_XFB(mContext,
						"正在提交...");
			if (!mProcessDialog.isShowing())
				mProcessDialog.show();
			super.onPreExecute();
		}

		@Override
		protected BidResult doInBackground(String... params) {
			BidResult bean = null;
			try {
				String str = "";
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("type", "photos");
				if (!StringUtils.isNullOrEmpty(newcode)) {
					paramsMap.put("newcode", newcode);
				}
				if (!StringUtils.isNullOrEmpty(zygw_id)) {
					paramsMap.put("zygw_id", zygw_id);
				}
				if (!StringUtils.isNullOrEmpty(tv_type.getText().toString()
						.trim())) {
					paramsMap.put("photo_type", tv_type.getText().toString()
							.trim());
				}
				// Joins the URLs with commas and no trailing comma, e.g. [a, b, c] becomes
				// "a,b,c".
				urlBuilder = new StringBuilder();
				for (int i = 0; i < imagesPaths.size(); i++) {
					if (i == imagesPaths.size() - 1) {
						urlBuilder.append(imagesPaths.get(i));
					} else {
						urlBuilder.append(imagesPaths.get(i) + ",");
					}

				}

				if (urlBuilder != null) {
					paramsMap.put("photo_urls", urlBuilder.toString());
				}
				str = NetConstants.HTTP_URL_XF + params[0];
				NetManager netManager = new NetManager();
				String result = netManager.getContentByString(netManager.createPostRequest(str, paramsMap));
				// Any exception leaves bean null, and onPostExecute then shows the timeout toast.
				bean = XmlParserManager.getBean(result, BidResult.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(BidResult result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				Utils.toast(mContext, result.message);
				// Only this result code resets the form: type back to the first choice and the
				// grid back to the placeholder alone. Other codes only show the server message.
				if ("21800".equals(result.result)) {
					tv_type.setText("效果图");
					Picture picture = bmps1.get(bmps1.size() - 1);
					bmps1.clear();
					bmps1.add(picture);
					imagesPaths.clear();
					adapter.update(bmps1);
					
					gridView.requestFocus();
				}
			} else {
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * The last position is the add cell and has no delete icon. With no uploads it shows the
	 * empty-state image, otherwise the add image.
	 */
	class ImageAdapter extends BaseListAdapter<Picture> {

		public ImageAdapter(Context context, List<Picture> values) {
			super(context, values);

		}

		@Override
		protected View getItemView(View convertView, final int position) {

			ViewHolder holder;
			if (convertView == null) {

				convertView = View.inflate(mContext,
						R.layout.xfb_pic_gridview_item, null);
				holder = new ViewHolder();

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_item);
				// Cells are setWidth_px() wide and three quarters of that high.
				holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px() * 3 / 4));
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == mValues.size() - 1) {
				holder.iv_delete.setVisibility(View.GONE);
			} else {
				holder.iv_delete.setVisibility(View.VISIBLE);
			}

			final Picture file = mValues.get(position);
			if (mValues.size() == 1) {
				holder.imageView.setImageResource(R.drawable.xfb_pic_normal_bg);
			} else if (position == mValues.size() - 1) {
				holder.imageView
						.setImageResource(R.drawable.xfb_pic_add_normal_bg);
			}
			holder.imageView.setOnClickListener(new View.OnClickListener() {// 点击加号上传照片的按钮

						@Override
						public void onClick(View v) {
							// Only the last cell opens the picker; bmps1.size() - 1 counts
							// uploaded photos, so a ninth photo is the last one allowed.
							if (position == mValues.size() - 1) {
								Utils.hideSoftKeyBoard(AlbumManagementActivity.this);
								if (bmps1.size() - 1 >= 9) {
									Utils.toast(AlbumManagementActivity.this,
											"最多上传9张");
								} else {
									choosePicDialog();
								}

							}
						}
					});
			// A real thumbnail overrides the placeholder drawable set above.
			if (file != null && file.getThumbmp() != null) {
				holder.imageView.setImageBitmap(file.getThumbmp());
			}
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the picture from the grid and its URL from imagesPaths, so a later
					// submit leaves it out.
					Picture picture = mValues.get(position);
					bmps1.remove(picture);
					adapter.update(bmps1);
					imagesPaths.remove(picture.pictureurl);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_delete;
			private ImageView imageView;// 图片
		}
	}

	/**
	 * Saves the bitmap as a JPEG at quality 80 in a new temp file and returns its path.
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		File file = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return file.getAbsolutePath();
	}

	private void choosePicDialog() {
		String[] items = new String[] { "拍照", "相册" };

		new AlertDialog.Builder(mContext).setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: // 跳入系统相机，获取临时存放图片
							tempFile = AlbumAndComera.getTempPath();
							if (tempFile == null){
								Utils.toast(mContext, "sd卡不可用");
							}
							else {
								Intent intent = IntentUtils.createShotIntent(tempFile);
								startActivityForResult(intent, CAPTURE);
							}
							break;
						case 1: // 跳入系统相册
							Intent intent = IntentUtils.createAlbumIntent();
							startActivityForResult(intent, PICTURE);
							break;
						}
					}
				}).show();
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest integer.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Divides the screen width in dp, less 88 dp of margins, into three columns. Example: 1080 px
	 * at density 3 is 360 dp, 360 - 88 = 272, 272 / 3 = 90 with integer division, and 90 dp is 270
	 * px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
	}

	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation when checkinput reports changes, and the key is consumed
		// either way.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (checkinput()) {
				SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
						.setTitle("提示")
						.setMessage("信息未提交，是否确认离开？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										finish();
										dialogInterface.dismiss();
									}

								}).create();
				subDialog.show();
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unlike checkInput, this tests for unsaved state: it returns false only when the type is
	 * still the default and the grid holds just the placeholder.
	 */
	private boolean checkinput() {
		if (tv_type.getText().toString().trim().equals("效果图") && bmps1.size() == 1)
			return false;

		return true;
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		if (checkinput()) {
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
					.setTitle("提示")
					.setMessage("信息未提交，是否确认离开？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									finish();
									dialogInterface.dismiss();
								}

							}).create();
			subDialog.show();
		} else
			finish();
	}
}
