/*
 * Lets the user pick up to four activity photos for one property listing, upload the local ones,
 * and then report the returned URLs to the server. onCreate fills the shared infos list with the
 * listing's existing server images, and initDatas binds that list to the grid through the inner
 * adapter. onActivityResult adds camera shots or replaces the list with the picker's result. The
 * upload button runs UploadTask, which sends the non-network images. On success it chains into
 * SendInfoAsk with the comma-joined URLs held in urlsBuilder. Back and header exits ask for
 * confirmation while any local image is still in the list.
 */
package solrinor.app.xfb.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solrinor.app.xfb.adapter.UploadImageLpAdpater;
import solrinor.app.xfb.entity.ImageInfo;
import solrinor.app.xfb.entity.XmlBean;
import solrinor.app.xfb.fenbao.ShareUtils;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.fenbao.UtilsLog;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.AlbumAndComera;
import solrinor.app.xfb.utils.ImageUtils;
import solrinor.app.xfb.utils.IntentUtils;
import solrinor.app.xfb.view.RemoteImageView;
import solrinor.app.xfb.view.SolvivoDialog;

/**
* 上传活动照片
*/
public class UploadImageActivity extends BaseActivity {
	/**
	 * Soft references keyed by file path, so decoded thumbnails can be reclaimed by the collector
	 * under memory pressure instead of pinning memory.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private TextView tv_name;
	/**
	 * Single list shared with the grid adapter, so deletions made in the adapter change this list
	 * directly.
	 */
	private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();;
	/**
	 * Rebuilt from infos by getUploadInfos on each use, and holds only entries whose isNetImage is
	 * false.
	 */
	private ArrayList<ImageInfo> uploadInfos = new ArrayList<ImageInfo>();;
	private GridView gv_uploadimage;
	private UploadImageLpAdpater adapter;
	private Dialog mProcessDialog;
	private String newCode, lid, sellerid;
	private SolvivoDialog exitDialog;
	public File tempFile;
	String imagePath;
	/**
	 * Set by UploadTask after a fully successful upload, then read by SendInfoAsk as the imageurl
	 * parameter.
	 */
	StringBuilder urlsBuilder;
	/**
	 * Guards initDatas so that the camera path in imagePath is appended once, right after a shot,
	 * and not again on later refreshes.
	 */
	private boolean isaddCamera = false; // 拍照照片上传
	private int picNum = 0; // 上传图片总数
	/**
	 * Count of images that already existed on the server when the screen opened, and used only to
	 * choose the toast shown when nothing local is waiting to upload.
	 */
	private int urlPic=0;
	/**
	 * Caps the grid (the add cell disappears at this count) and is passed to the album picker as
	 * its limit.
	 */
	private final static int PicMaxNum = 4; // 允许上传图片最大数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_uploadimage);
		initView();
		lid = getIntent().getStringExtra("lid");
		sellerid=getIntent().getStringExtra("sellerid");
		// The listing arrives as a serialized XmlBean under the "image" extra, and its name, code
		// and any image URLs are read from it.
		XmlBean proj=(XmlBean) getIntent().getSerializableExtra("image");//当前页面的楼盘详情
		tv_name.setText(proj.getText("ProjName").toString());
		newCode=proj.getText("NewCode");
		// Existing images are loaded only when HasImages is 是 (yes), and each one is marked as a
		// network image so it is never re-uploaded or deletable.
		if("是".equals(proj.getText("HasImages"))){//如果包含有图片
			List<XmlBean> images = proj.getList("UrlList");
			ImageInfo imageinfo ;
			for(XmlBean image :images){
				imageinfo=new ImageInfo();
				imageinfo.isNetImage=true;
				imageinfo.imagePath=image.getText("ImageUrl");
				infos.add(imageinfo);
			}
		}
		urlPic=infos.size();
		initDatas();
	}
	private void initView()
	{
		setTitle("上传活动照片");
		setRight1("上传");
		tv_name=(TextView) findViewById(R.id.xfb_tv_uploadlp_name);
		gv_uploadimage=(GridView) findViewById(R.id.xfb_gv_uploadImage);
	}
	// 初始化适配器数据
		private void initDatas() {
			// The method returns early only when there is no camera path and the list is null.
			if (StringUtils.isNullOrEmpty(imagePath) && infos == null)
				return;
			if (!StringUtils.isNullOrEmpty(imagePath)) {
				if (infos == null) {
					infos = new ArrayList<ImageInfo>();
				}
				ImageInfo mImageInfo = new ImageInfo();
				mImageInfo.imagePath = imagePath;
				mImageInfo.isSelected=true;
				System.out.println("=======================拍照照片路径======"+imagePath);
				// imagePath keeps its value after a shot, so without this flag every later result
				// (for example from the album) would append the same photo again.
				if (isaddCamera) {
					infos.add(mImageInfo);
				}
				isaddCamera = false;
			}
			picNum = infos.size();
			UtilsLog.e("picnum=======>", picNum + "");
			// A new adapter is built on every refresh, but it wraps the same infos list rather
			// than a copy.
			UploadImageLPApater adapters = new UploadImageLPApater(UploadImageActivity.this, infos);
			gv_uploadimage.setAdapter(adapters);
		}
	
	@Override
	protected void handleHeaderEventRight1(View v)
	{
		super.handleHeaderEventRight1(v);
		// 上传
		getUploadInfos();
		// Only local images are sent; if there are none, the toast depends on whether the server
		// already holds the maximum of four.
		if (uploadInfos != null && uploadInfos.size() > 0) {
			new UploadTask().execute();

		} else {// 就检测已经上传的图片
			if (urlPic >= PicMaxNum) {
				Toast.makeText(mContext, "已经无法添加活动图片", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, "请添加活动图片", Toast.LENGTH_SHORT)
						.show();
			}
		}

		}
	@Override  
    protected void handleHeaderEventlift()  
    {  
        super.handleHeaderEventlift();  
       //退出
        getUploadInfos();
		// Any local image still in the list counts as unsent, so leaving asks for confirmation
		// first.
		if (uploadInfos != null && uploadInfos.size() > 0) {    //判断是否有未上传的图片
			exit();
		} else {
			finish(); 
		}
    }  
	@Override
	public void onBackPressed()
	{
		getUploadInfos();
		if (uploadInfos != null && uploadInfos.size() > 0) {    //判断是否有未上传的图片
			exit();
		} else {
			finish(); 
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UtilsLog.e("code...", resultCode + "");
		// Request code 101 is the camera shot started in choosePicDialog.
		if (requestCode == 101) { // 拍照获取
			if (resultCode != Activity.RESULT_CANCELED) {
				isaddCamera = true;
				// onActivityResult runs on the main thread, so runOnUiThread executes run()
				// immediately; imagePath is therefore set before initDatas is called below.
				runOnUiThread(new Runnable() {
					private String photourl;
					private Bitmap bitmap;
					private int size = 1;
					BitmapFactory.Options options = new BitmapFactory.Options();

					@Override
					public void run() {
						// tempFile is null when the activity was recreated while the camera was
						// open, so the path is recovered from shared preferences.
						if (tempFile == null) {
							photourl = new ShareUtils(mContext)
									.getStringForShare("tempfilepath",
											"tempFiepath");
							tempFile = new File(photourl);
							UtilsLog.e("msg", tempFile.getAbsolutePath());
						}
						bitmap = null;
						if (tempFile.length() > 0) {
							// The sample size is the file size in megabytes, rounded up: for
							// example, a 2.5 MB file gives ceil(2.5) = 3, and a file under 1 MB
							// keeps 1.
							if (tempFile.length() > 1024 * 1024) {
								float f = 1.0f * tempFile.length()
										/ (1024 * 1024);
								size = (int) Math.ceil(f);
							}
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inSampleSize = size;
							boolean flag = true;
							// 内存不足时加大采样率重试
							while (flag) {
								try {
									try {
										AlbumAndComera.rotate90(tempFile
												.getAbsolutePath());
									} catch (FileNotFoundException e1) {
										e1.printStackTrace();
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									bitmap = ImageUtils.fitSizeImg(tempFile
											.getAbsolutePath());
									bitmap = BitmapFactory.decodeFile(
											tempFile.getAbsolutePath(), options);
									size = 1;
									flag = false;
								} catch (OutOfMemoryError e) {
									size++;
									options.inSampleSize = size;
									flag = true;
								}
							}
							try {
								// The photo is re-encoded as JPEG at quality 80 over the same temp
								// file, and that path becomes the image path shown and uploaded.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
										new FileOutputStream(tempFile));
								imagePath = tempFile.getAbsolutePath();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
				initDatas();
			}
		} else if (resultCode == 2) {
			// Result code 2 replaces the whole list with the returned one, while codes 11, 12 and
			// 20 replace it only when the extra is present.
			infos = (ArrayList<ImageInfo>) data
					.getSerializableExtra("imageinfo");
			initDatas();
		} else if (resultCode == 11) {
			UtilsLog.e("1..............", infos.size() + "");
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null)
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");

			initDatas();
		} else if (resultCode == 12) {
			UtilsLog.e("1..............", infos.size() + "");
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null)
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");
			initDatas();
		} else if (resultCode == 20) {
			if ((ArrayList<ImageInfo>) data.getSerializableExtra("imageinfo") != null)
				infos = (ArrayList<ImageInfo>) data
						.getSerializableExtra("imageinfo");
			initDatas();
		}

	}  
	//退出
		public void exit() {
			// "继续" (continue) dismisses the dialog and leaves, discarding local photos; "否" (no)
			// only closes the dialog.
			exitDialog = new SolvivoDialog.Builder(this)
					.setTitle("提示")
					.setMessage("照片未上传是否继续？")
					.setPositiveButton("继续",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exitDialog.dismiss();
									finish();
								}
							})
					.setNegativeButton("否",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									exitDialog.dismiss();
								}
							}).show();
		}
	//选择拍照或从相册获取图片
		private void choosePicDialog()
		{
			final String[] items = new String[] { "拍照", "相册" };
			new AlertDialog.Builder(mContext)
					.setTitle("请选择")
					.setItems(items,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									case 0:
										// The camera writes into a new temp file, and a null
										// return means external storage is unavailable, so the
										// shot is not started.
										tempFile = AlbumAndComera.getTempPath();
										if (tempFile == null) {
											Utils.toast(mContext, "sd卡不可用");
											return;
										}
										((Activity) mContext)
												.startActivityForResult(IntentUtils.createShotIntent(tempFile),
														101);
										break;
									case 1:
										// The album screen receives the current count, the current
										// list and the cap, and sends back the edited list through
										// onActivityResult.
										Intent intent = new Intent(mContext,
												AblumsListActivity.class);
										intent.putExtra("picnum", picNum);
										intent.putExtra("picturelist", infos);
										intent.putExtra("isreselect", 1);
										intent.putExtra("speech", 0);
										intent.putExtra("maxpic", PicMaxNum);
										((Activity) mContext).startActivityForResult(
												intent, 1);
										break;
									}
								}
							}).show();
		}
		// 加载图片
		private Bitmap getBitmapFromSD(ImageInfo mImageInfo) {
			// The thumbnail path is preferred; if its decode returns null, the full image is
			// downsampled instead. Decode exceptions are swallowed, leaving a null result that put
			// ignores.
			Bitmap result = null;
			String path = "";
			boolean flag = false;
			if (mImageInfo != null) {
				String thumbnailPath = mImageInfo.thumbnailPath;
				String imagePath = mImageInfo.imagePath;
				if (!StringUtils.isNullOrEmpty(thumbnailPath)) {
					path = thumbnailPath;
					flag = true;
				} else {
					if (StringUtils.isNullOrEmpty(imagePath))
						return null;
					path = imagePath;
				}
				if (StringUtils.isNullOrEmpty(path)) {
					result = ImageUtils.drawableToBitmap(mContext.getResources()
							.getDrawable(R.drawable.xfb_chat_not_load_or_upload));
				} else {
					try {
						if (flag) {
							result = BitmapFactory.decodeFile(thumbnailPath);
							if (result == null) {
								result = revitionImageSize(imagePath);
							}
						} else {
							result = revitionImageSize(imagePath);
						}
					} catch (Exception e) {
					}
					put(path, result);
				}
			} else {
				result = ImageUtils.drawableToBitmap(mContext.getResources()
						.getDrawable(R.drawable.xfb_chat_not_load_or_upload));
			}
			return result;
		}

		/**
		 * The file is read twice, first with inJustDecodeBounds to get only the size, then for the
		 * real decode, with the stream reopened because the first pass consumed it.
		 */
		public Bitmap revitionImageSize(String path) throws IOException {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			while (true) {
				// Finds the smallest power-of-two shift that brings both sides to 256 or less: for
				// example, 1024x768 needs i = 2 (256x192), giving inSampleSize 4.
				if ((options.outWidth >> i <= 256)
						&& (options.outHeight >> i <= 256)) {
					break;
				}
				i += 1;
			}
			in = new BufferedInputStream(new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		}

		public void put(String url, Bitmap bm) {
			if (StringUtils.isNullOrEmpty(url))
				return;
			if (bm == null)
				return;
			// A null bitmap or empty key is skipped, so failed decodes never enter the cache.
			imageCache.put(url, new SoftReference<Bitmap>(bm));
		}
		
		public class UploadImageLPApater extends BaseAdapter {
			private List<ImageInfo> mList;
			private Context mContext;

			public UploadImageLPApater(Context context, List<ImageInfo> mList) {
				this.mContext = context;
				this.mList = mList;
			}

			@Override
			public int getCount() {
				// Below the cap, one extra cell is added for the "add" button: 2 images give 3
				// cells, with position 2 as the add cell, while 4 images give exactly 4 cells.
				if (mList.size() >= PicMaxNum) {
					return mList.size();
				} else {
					return mList.size() + 1;
				}
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.xfb_uploadimage_gv_item, null);
					holder.iv1 = (RemoteImageView) convertView
							.findViewById(R.id.xfb_iv_uploadimage_content);
					holder.iv2 = (ImageView) convertView
							.findViewById(R.id.xfb_iv_uploadimage_delete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The cell one past the last image is the add button, and tapping it opens the
				// camera/album chooser.
				if (position == mList.size()) {
					holder.iv1.setVisibility(View.VISIBLE);
					holder.iv1.setBackgroundResource(R.drawable.xfb_uploadiamge);
					holder.iv2.setVisibility(View.GONE);
					holder.iv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							choosePicDialog();
						}
					});
				} else {
					// Network images load from their URL and hide the delete icon, while local
					// images are decoded from disk and can be deleted.
					if (mList.get(position).isNetImage) {
						System.out.println("==============================="+mList.get(position).imagePath);
						holder.iv1.setNewImage(mList.get(position).imagePath, false);
						holder.iv1.setVisibility(View.VISIBLE);
						holder.iv2.setVisibility(View.GONE);
					} else {
						Bitmap bitmap = getBitmapFromSD(mList.get(position));
						Drawable drawable = new BitmapDrawable(bitmap);
						holder.iv1.setVisibility(View.VISIBLE);
						holder.iv2.setVisibility(View.VISIBLE);
						holder.iv1.setBackgroundDrawable(drawable);
					}
				}
				// mList is the activity's infos list, so removing here also shrinks infos, and
				// picNum is then re-read from it before the grid redraws.
				holder.iv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {// 删除照片
						 mList.remove(position);
						 picNum = infos.size();
						 UtilsLog.e("picnum=======>", picNum + "");
						 notifyDataSetChanged();
					}
				});
				return convertView;
			}
			class ViewHolder {
				RemoteImageView iv1;
				ImageView iv2;
			}
		}
		/**
		 * Second step of the upload: posts the joined image URLs with the listing ids and a
		 * timestamp, and closes the screen when Result is "100".
		 */
		private class SendInfoAsk extends AsyncTask<String, Void, XmlBean> {
			@Override
			protected void onPreExecute() {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在上传活动图片相关信息...");
				if (!mProcessDialog.isShowing())
					mProcessDialog.show();
				super.onPreExecute();
			}

			@Override
			protected XmlBean doInBackground(String... params) {
				XmlBean result = null;
				try {
					Map<String, String> param = new HashMap<String, String>();
					param.put("sellerid", sellerid);
					param.put("lid", lid);
					// createtime is the device's local time, for example "2020-01-31 14:05:09" in
					// this pattern.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
					String date=df.format(new Date());// new Date()为获取当前系统时间
					param.put("createtime", date);
					param.put("newcode",newCode);
					param.put("imageurl",urlsBuilder.toString());
					String[] listTag = {};
					result = HttpApi.getXmlBean("519.aspx", param, listTag);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(XmlBean result) {
				super.onPostExecute(result);
				mProcessDialog.dismiss();
				if (result != null) {
					System.out.println("=================="+result.getWholeXmlString());
					// On any other result the server's Message is shown if present, and the screen
					// stays open so the user can retry.
					if ("100".equals(result.getText("Result"))) {
						Toast.makeText(mContext, "上传活动图片成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						if (!StringUtils.isNullOrEmpty(result.getText("Message"))) {
							Toast.makeText(mContext, result.getText("Message"),Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Utils.toast(mContext, "网络错误，请检查您的网络连接111！");
				}
			}
		}
		/**
		 * getUploadInfos is called again here, so the list reflects the grid's state at the moment
		 * the background upload starts.
		 */
		private ArrayList<String> getUrls() {
			getUploadInfos();
			ArrayList<String> urlsList = new ArrayList<String>();
			if (infos != null) {
				for (ImageInfo info : uploadInfos) {
					urlsList.add(info.imagePath);
				}
			}
			return urlsList;
		}
		private void getUploadInfos() {
			// Clearing first keeps repeated calls from adding duplicates.
			uploadInfos.clear();
			for (ImageInfo info : infos) {
				if (!info.isNetImage) {
					uploadInfos.add(info);
				}
			}
		}
		private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {
			/**
			 * Set in onCancelled, so a task cancelled through the dialog skips both the request
			 * and the result handling.
			 */
			private boolean isCancel;

			@Override
			protected ArrayList<String> doInBackground(String... params) {
				ArrayList<String> list = null;
				if (!isCancel) {
					try {
						HashMap<String, String> pairs = new HashMap<String, String>();
						// The upload is tagged with the logged-in user's city and user id from the
						// application object.
						pairs.put("city", mApp.getUserInfo_Xfb().city);
						pairs.put("agentid", mApp.getUserInfo_Xfb().userid);
						list = HttpApi.uploadFiles(pairs, getUrls(), false);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				return list;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
				// Dismissing the progress dialog, including by the user, cancels the task.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						UploadTask.this.cancel(true);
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
				if (isFinishing())
					return;
				urlsBuilder = new StringBuilder();
				// An empty or missing result means no file was uploaded, so the metadata step is
				// not started.
				if (result == null || result.equals("") || result.size() == 0) {
					mProcessDialog.dismiss();
					Utils.toast(mContext, "上传图片失败");
				} else {
					for (int i = 0; i < result.size(); i++) {
						if (!result.get(i).startsWith("http://")) {
							isAllsuccess = false;
						}
						if (i == result.size() - 1) {
							urlsBuilder.append(result.get(i));
						} else {
							urlsBuilder.append(result.get(i) + ",");
						}
					}
					if (isAllsuccess) {
						UtilsLog.e("==========urls================",
								urlsBuilder.toString());
						new SendInfoAsk().execute();
					} else {
						// The partial URL string is cleared so that no SendInfoAsk can send it.
						urlsBuilder.delete(0, urlsBuilder.length());
						Utils.toast(mContext, "图片上传失败");
					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				cancel(true);
				// The flag is what onPostExecute and doInBackground check, keeping a cancelled
				// upload from reporting results.
				isCancel = true;
			}
		}
}
