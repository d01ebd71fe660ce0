/*
 * Lets the user attach photos to one backup category of a trade, show them in a grid, upload each
 * to the server and then submit the collected URLs. The trade ID, category name and category code
 * arrive as intent extras. The grid's add tile opens a popup for camera or gallery; each result is
 * inserted before that tile in pictureList and its path is appended to picPathList. The submit
 * button turns picPathList into allPicPathAndUrlList, and chained UploadTasks fill in remote URLs
 * one by one before SubmitTradePhotoTask posts them and finishes with RESULT_OK. The dialog field
 * is shared by both tasks.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Rent_ContractBackPicUploadActivity extends BaseActivity {
	private Activity activity = this;
	private LinearLayout ll_rent_error_contract;
	private Button btn_rent_cummit;
	private String imagePath;
	private BackupImageGridAdapter adapter;
	private MiddlePopWindow bottomPopWindow;
	private Dialog dialog;
	private String paperType;
	private String tradeID = "";
	private String backupType = "";
	private String backupTypeCode = "";
	Bitmap bitmap;
	DisplayMetrics metric;
	private GridView gv_rent_backup_pic;
	/**
	 * Sent to the picker as "totalmax"; the add tile also checks the literal 10 itself.
	 */
	private final int IMAGECOUNTMAXALL = 10;
	private int allImageCount = 0;
	BitmapFactory.Options options = new BitmapFactory.Options();
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Holds the last OutOfMemoryError from the camera decode loop; it is reset to null on success,
	 * which is what lets that loop exit.
	 */
	private Error error = null;
	/**
	 * Index into allPicPathAndUrlList of the image being uploaded; each submit click sets it to 0
	 * and each successful upload advances it.
	 */
	private int imageSequence = 0;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Static so it keeps the file chosen before the camera launches; onActivityResult reads it
	 * back when the CAPTURE result arrives.
	 */
	private static File tempFile;
	private final int CAPTURE = 300;// 拍照
	private final int PICTURE = 301;// 从相册选择
	private String tradePhotoList = "";
	/**
	 * Grid model shared with the adapter; getDefaultPic puts the add tile here first and new
	 * pictures are inserted before it, so the tile stays last.
	 */
	private ArrayList<Picture> pictureList = new ArrayList<Picture>();
	/**
	 * Local paths of the chosen images in the order they were added, without the add tile; each
	 * submit click builds the upload list from it.
	 */
	private ArrayList<String> picPathList = new ArrayList<String>();
	private int ADDPIC = 1;
	private int DELPIC = -1;
	/**
	 * Rebuilt on every submit click; UploadTask writes remote URLs into these entries and
	 * SubmitTradePhotoTask reads them.
	 */
	private List<PicPathAndUrl> allPicPathAndUrlList = new ArrayList<PicPathAndUrl>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房屋备件页");
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_contract_backup_pic_upload);
		// initView must run before initData, which sets the adapter on the grid found here;
		// setTitle comes after because it uses backupType read in initData.
		initView();
		initData();
		setTitle();
		registerLitener();
	}

	private void registerLitener() {
		btn_rent_cummit.setOnClickListener(clickListener);

	}

	/** 提交的点击事件  开始上传 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-录入-上传备件页", "点击", "上传", 1);
			// Each entry pairs the category code with one local path and starts with an empty
			// remote URL.
			allPicPathAndUrlList.clear();
			for (String tmp : picPathList) {
				allPicPathAndUrlList.add(new PicPathAndUrl(backupTypeCode, tmp));
			}
			if(allPicPathAndUrlList.size()==0){
				Toast.makeText(activity, "请选择图片后再上传", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				if(isUploadAllImageSuccess()){
					new SubmitTradePhotoTask().execute();//保存零部件信息
					activity.finish();
				}else{
					// The upload starts at the first entry; each UploadTask starts the next one
					// when it succeeds.
					imageSequence=0;
					new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));//上传图片
				}
				
			} catch (Exception e) {
			}
		}
	};

	private void setTitle() {
		String thisTitle = backupType;

		setTitle(thisTitle);
	}

	private void initData() {
		tradeID = getIntent().getStringExtra("tradeid");
		backupType = getIntent().getStringExtra("type");// 获取当前类型名
		backupTypeCode = getIntent().getStringExtra("phototypecode");// 获取当前类型代码


		// finish() only schedules closing, so the rest of this method still runs and builds the
		// grid.
		if (StringUtils.isNullOrEmpty(tradeID)) {
			Utils.toast(activity, "请传入交易ID");
			activity.finish();
		}

		// The add tile must be in the list before the adapter is created, since getView treats the
		// last position as that tile.
		getDefaultPic();

		adapter = new BackupImageGridAdapter(activity, pictureList);
		gv_rent_backup_pic.setAdapter(adapter); 
		adapter.notifyDataSetChanged();
	}

	private void getDefaultPic() {
		// The add tile is a Picture that wraps only a drawable bitmap and has no file path.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		pictureList.add(picture);
	}

	private void initView() {
		// setWidth_px reads these metrics later, when the adapter sizes each tile.
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		btn_rent_cummit = (Button) findViewById(R.id.btn_rent_commit);
		gv_rent_backup_pic = (GridView) findViewById(R.id.gv_rent_backup_pic);
		ll_rent_error_contract = (LinearLayout) findViewById(R.id.ll_rent_error_contract);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CAPTURE:
			// The camera writes into tempFile through EXTRA_OUTPUT; a zero-length file means
			// nothing was saved, so the image is skipped.
			if (resultCode == Activity.RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();

						// The rotation is read from the original file before compress below
						// overwrites it with the rotated pixels.
						int degree = ImageUtils.readPictureDegree(imagePath);
						// RGB_565 uses 2 bytes per pixel instead of 4, which halves decode memory.
						options.inPreferredConfig = Bitmap.Config.RGB_565;

						// Decodes first with inSampleSize 2, so a 4000x3000 photo becomes
						// 2000x1500, and doubles the sample size after each OutOfMemoryError; the
						// loop only ends once decode and rotate both finish without that error.
						options.inSampleSize = 2;
						while (true) {
							try {
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								
								bitmap = ImageUtils.rotaingImageView(degree, bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								options.inSampleSize *= 2;
							}
							if (error != null) {
								continue;
							}
							break;
						}
						try {
							// Rewrites tempFile as a rotated JPEG at quality 80, so the uploaded
							// file matches what is shown; the bitmap is kept in tepBitmapMap under
							// its path.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {

							// This reuses options, so the decode gets the final inSampleSize the
							// loop settled on.
							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							
							thumPic = ImageUtils.getXT(thumPic);
							// The tile image is cut at 84x63 from the rotated bitmap, the same 4:3
							// shape getView gives each tile.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);
							// Inserting at size-1 keeps the add tile last; for example, [add] of
							// size 1 gets the photo at index 0 and becomes [p, add].
							pictureList.add(pictureList.size() - 1, picture);
							picPathList.add(imagePath);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case PICTURE:
			// The picker signals success with result code 1, not RESULT_OK.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				// count is read once, so every insert goes to index count-1; with [a, add] and
				// picks x then y, the grid becomes [a, y, x, add] while picPathList gets x then y.
				int count = pictureList.size();
				if (images != null && pictureList != null) {
					for (int i = 0; i < images.size(); i++) {
						// ids and images are parallel lists; each id is parsed as an int media ID
						// to fetch its micro thumbnail.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(),
								Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
						Bitmap thumPic = ImageUtils.getXT(bitmap);
						Picture picture = new Picture(images.get(i), thumPic);
						picture.setThumbmp(thumPic);
						pictureList.add(count - 1, picture);
						picPathList.add(picture.getPicurl_loacl_big());
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true for an empty list; otherwise false as soon as any entry has an empty remote
	 * URL.
	 */
	public boolean isUploadAllImageSuccess(){
		boolean isUploadAllImageSuccess=true;
		for(int i=0;i<allPicPathAndUrlList.size();i++){
			if(StringUtils.isNullOrEmpty(allPicPathAndUrlList.get(i).remoterUrl)){
				isUploadAllImageSuccess=false;
				break;
			}
		}
		return isUploadAllImageSuccess;
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The popup is dismissed first, whichever button was pressed.
			bottomPopWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_cs_take_photo:

				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-拍照上传", 1);
				// Each capture gets a new file named by the current time in milliseconds; it is
				// null when storage is not mounted.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				// With EXTRA_OUTPUT the camera saves the full-size image to tempFile instead of
				// returning only a small bitmap.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);

				break;
			case R.id.btn_cs_pick_video:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-从相册选取备件", 1);
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent getImagesintent = new Intent(activity, GetImageNewActivity.class);
				// The current count of picked images goes along with the maximum, so the picker
				// knows how many more it may add.
				allImageCount = picPathList.size();
				getImagesintent.putExtra("totalmax", IMAGECOUNTMAXALL);// 总共能上传图的总数目
				getImagesintent.putExtra("number", allImageCount);// 已经上传的个数
				getImagesintent.putExtra("toastmessage", "为了保证图片质量，一次限制上传10张图片，可多次上传");
				startActivityForResult(getImagesintent, PICTURE);

				break;

			}
		}
	};

	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * The message content is ignored; any message opens the camera or album popup, or shows a
	 * dialog when storage is not mounted.
	 */
	Handler addHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick,"拍照上传", "手机相册上传", "取消");
				bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				dialog = Utils.showProcessDialog(mContext, "手机无SD卡");
			}
		};
	};

	/**
	 * Removes the Picture carried in msg.obj from the grid list and its local path from
	 * picPathList, where the first matching string is removed.
	 */
	Handler delHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			paperType = msg.getData().getString("paperType");
			Picture picture = (Picture) msg.obj;
			pictureList.remove(picture);
			picPathList.remove(picture.getPicurl_loacl_big());
			adapter.notifyDataSetChanged();
		};
	};

	/**
	 * The file goes in the cache directory under external storage, and the directories are created
	 * if they are missing; callers show a toast when this returns null.
	 */
	private File getTempPath() {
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
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * files is the same list passed in as pictureList, so the size checks in getView and the
	 * indexing here refer to one list.
	 */
	private class BackupImageGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private ArrayList<Picture> files;
		private String type;

		public BackupImageGridAdapter(Activity activityContext, ArrayList<Picture> files) {
			this.files = files;
			inflater = LayoutInflater.from(activityContext);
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Each tile is setWidth_px() wide and three quarters of that high.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The delete icon is hidden only on the last position, which is the add tile.
			if (position == pictureList.size() - 1) {
				holder.tvdelete.setVisibility(View.GONE);
			} else {
				holder.tvdelete.setVisibility(View.VISIBLE);
			}

			final Picture file = files.get(position);
			if (file != null) {
				// Pictures with no pictureurl show their local thumbnail bitmap; others load
				// through the image view's cache by URL.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					holder.ivThumb.setImageBitmap(file.getThumbmp());
				} else {
					holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			if (position == pictureList.size() - 1) {
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The count leaves out the add tile; with 10 pictures the list size is 11,
						// the count is 10, and only the toast appears.
						allImageCount = pictureList.size() - 1;
						if (allImageCount >= 10) {
							Utils.toast(activity, "为了保证图片质量，一次限制上传10张图片，可多次上传");
						} else {
							paperType = type;
							addHandler.sendEmptyMessage(ADDPIC);
						}
					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ShowBigPicActivity.class);

						// For local pictures, the preview opens only if the full-size file can
						// still be decoded.
						if (file.getThumbmp() != null) {
							if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							} else {
								intent.putExtra("path", file.picurl_loacl_big);
							}
						} else if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
							intent.putExtra("path", file.pictureurl);
						} else if (!StringUtils.isNullOrEmpty(file.remoteurl)) {
							intent.putExtra("path", file.remoteurl);
						}

						startActivity(intent);
					}
				});
			}

			// Deletion is posted to delHandler instead of changing the list during getView; the
			// removal and refresh run later on the main thread.
			holder.tvdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					paperType = type;
					Message msg = Message.obtain();
					msg.what = DELPIC;
					msg.obj = file;
					Bundle data = new Bundle();
					data.putString("papertype", paperType);
					msg.setData(data);
					delHandler.sendMessage(msg);

				}
			});

			return convertView;
		}

		class ViewHolder {
			private RemoteImageView ivThumb;
			private ImageView tvdelete;
		}
	}

	/**
	 * Links a category code and a local path to the remote URL that UploadTask fills in after a
	 * successful upload.
	 */
	class PicPathAndUrl {
		String photoTypeCode = "";
		String localPath = "";
		String remoterUrl = "";

		public PicPathAndUrl(String photoTypeCode, String localPath) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
		}

		public PicPathAndUrl(String photoTypeCode, String localPath, String remoterUrl) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
			this.remoterUrl = remoterUrl;
		}

	}
	/**
	 * 点击直接上传图片到服务器
	 */
	class UploadTask extends AsyncTask<PicPathAndUrl, Void, String> {
		private boolean isCancel;
		PicPathAndUrl file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A dialog that is already showing is reused; a new one is created only when none is
			// showing and the activity is not finishing.
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle(" ");

			}

			if ((dialog == null || (dialog != null && !dialog.isShowing())) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片队列...");
			}
			// Dismissing the progress dialog, for example with back, cancels this upload task.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(PicPathAndUrl... params) {
			file = params[0];
			try {
				Thread.sleep(100);
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.localPath);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The result is the remote URL; a null or empty string is treated as failure in
			// onPostExecute.
			return AgentApi.newUploadFile(file.localPath, 0);
		}

		/**
		 * 点上传后--返回上传图片路径后Url
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!isCancel && !isFinishing()) {
				UtilsLog.e("info", "result==+++++++++++++==" + result);
				// A failure stops the chain; the next submit click rebuilds the list and uploads
				// every image again.
				if (result == null || result.equals("")) {
					Utils.toast(mContext, "上传图片失败，请重新上传");
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
				} else {
					// file is the same object stored in allPicPathAndUrlList, so this records the
					// URL for the later submit.
					file.remoterUrl = result;

					// For three images the index goes 0, 1, 2, 3; at 3 the size is not greater, so
					// the chain ends and the submit starts.
					imageSequence++;

					if (allPicPathAndUrlList.size() > imageSequence) {
						new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if(isUploadAllImageSuccess()){
							new SubmitTradePhotoTask().execute();//保存零部件信息
						}else{
							Utils.toast(mContext, "上传图片失败，请重新上传");
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				}

			}
		}

		@Override
		protected void onCancelled() {
			// Marking isCancel keeps a late onPostExecute from continuing the chain.
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			cancel(true);
			isCancel = true;

		}
	}

	/** 更新零部件图片 */
	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Returning here only skips the dialog; doInBackground still runs, and a null result
			// brings the network toast later.
			if (!Utils.isNetConn(activity)) {
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			if ((dialog == null || (dialog != null && !dialog.isShowing())) && !activity.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存图片信息...");
			}

		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			// Each entry becomes code**url* and entries are joined by |; two entries with code A
			// give "A**u1*|A**u2*".
			tradePhotoList = "";
			for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
				tradePhotoList += allPicPathAndUrlList.get(i).photoTypeCode + "**" + allPicPathAndUrlList.get(i).remoterUrl + "*";
				if (i < allPicPathAndUrlList.size() - 1) {
					tradePhotoList += "|";
				}
			}

			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "UpdateSpares");
			// city, agentid and verifycode come from the logged-in user kept in the application
			// object.
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("TradeID", tradeID);// 交易 ID
			pairs.put("PhotoInfo", tradePhotoList);//图片值 类型1**url1*类型2**url2

			ResultMessage message = null;
			try {
				// Any exception leaves message null, which onPostExecute reports as a network
				// failure.
				message = AgentApi.getBeanByPullXml(pairs, ResultMessage.class);
			} catch (Exception e) {
			}
			return message;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
            if (result != null) {
				//result 为 "1" 表示成功
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					setResult(RESULT_OK, intent);
					activity.finish();
				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
				} else {
					Utils.toast(activity, "新增失败！");
				}
			} else {
				Utils.toast(activity, "网络连接失败,请稍后再试");
			}
		}
	}

	/**
	 * The screen width in dp, minus 40, is split into three columns; at 1080 px and density 3 that
	 * gives 360 dp, then 320/3 = 106 dp, then 318 px.
	 */
	public int setWidth_px() {
		return dip2px((px2dip(metric.widthPixels) - 40) / 3);
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel instead of cutting off the
	 * fraction.
	 */
	public int dip2px(float dipValue) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
