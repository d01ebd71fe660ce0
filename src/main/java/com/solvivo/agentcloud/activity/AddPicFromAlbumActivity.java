/*
 * Shows the image files of one folder, newest first, in a grid and lets the user tick them up to a
 * cap of maxNum minus otherNum. Ticking a cell starts a background thread that writes a compressed
 * copy to an external-storage cache and queues a PictureEntity, tagged with the original path, in
 * uploadPic. The add action waits until every selected path has a queued entry, then puts
 * uploadPic in UploadPictureService's static TASKS map, starts the service and shows a progress
 * dialog. Listener callbacks are forwarded to the Handler, which updates the dialog and finally
 * returns the lists with ADD_OK. selectedPic and uploadPic are read and written by the UI thread
 * and the worker threads.
 */
package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.entity.SelectPicEntity;
import com.solvivo.agentcloud.manager.image.BitmapManager;
import com.solvivo.agentcloud.service.UploadPictureService;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.interfaces.UploadPictureListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 从相册里面选择图片
 *
 */
public class AddPicFromAlbumActivity extends BaseActivity implements
		UploadPictureListener {
	/**
	 * Filled in onCreate with the default display's metrics; setWidth_px reads widthPixels from it
	 * to size every grid cell.
	 */
	private DisplayMetrics metrics;

	private ImageAdapter imageAdapter;
	private GridView picGridview;
	/**
	 * Loads each cell's thumbnail from its file path.
	 */
	private BitmapManager manager;
	/** 展示的图片 */
	private List<SelectPicEntity> allPic;
	/** 所在地区 */
	private String area;
	/** 授权书类型 */
	private String authorizationType;
	/** 已选中的图片 */
	private List<String> selectedPic;
	/** 需要上传的图片 */
	private List<PictureEntity> uploadPic;

	private String folderPath;

	private TextView selectNum;
	private Button add;
	/**
	 * Result code set by backMethod after an upload run; the back key uses RESULT_OK instead, so
	 * the caller can tell the two exits apart.
	 */
	private static final int ADD_OK = 100001;
	private static final String SELECTED_LIST = "selected";
	private static final String UPLOAD_LIST = "upload";
	private static final String CANCEL_AFTER_SELECTED = "cancelbeforecompleted";

	private TextView finishedTextview;

	private TextView totalTextview;

	private ProgressBar uploadProgress;

	private TextView percentTextview;

	private AlertDialog sendDialog;

	/**
	 * Message codes handled by the handler; upload progress uses the literal 304.
	 */
	private static final int IMAGES_UPLOAD_SUCCESS = 305;
	private static final int IMAGES__UPLOAD_FAIL = 306;
	
	private static final int COMPRESS_COMPLETED = 307;
	
	private boolean isUpload;
	private static final String FOLDER＿PATH = "folderPath";
	private static final String MAX_NUM = "maxNum";
	private static final String OTHER_NUM = "otherNum";
	/** 压缩图片的缓存目录 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";

	/**
	 * Pictures counted toward maxNum besides those chosen here, read from the intent; both the cap
	 * check and getNumStr add it.
	 */
	private int otherNum;

	private int maxNum;
	/**
	 * Set to uploadPic.size() when an upload run starts; the handler divides 100 by it for each
	 * progress step.
	 */
	private int totalPicNum = 0;

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, where
	 * it is safe to touch views; worker threads and upload callbacks reach the UI only through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 上传进度
			if (msg.what == 304) {
				// Integer division: with 3 pictures each step adds 33, so the bar stops at 99
				// after the last one.
				int addprogress = 100 / totalPicNum;
				// arg1 is finished and arg2 is failed (see onTaskProgress), so the shown count
				// includes failed pictures.
				finishedTextview.setText((msg.arg1 + msg.arg2) + "");
				totalTextview.setText(totalPicNum + "");
				uploadProgress.incrementProgressBy(addprogress);
			}
			if (msg.what == IMAGES_UPLOAD_SUCCESS) {
				Utils.toast(AddPicFromAlbumActivity.this, "所有图片上传成功");
				backMethod();
			}
			if (msg.what == IMAGES__UPLOAD_FAIL) {
				int failed = msg.arg1;
				Utils.toast(AddPicFromAlbumActivity.this, failed + "张图片上传失败");
				backMethod();
			}
			// Posted by the waiting thread in checkImgs once every selected picture has a queued
			// entry; it retries the upload.
			if (msg.what == COMPRESS_COMPLETED) {
				uploadImagesMethod();
			}
		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_add_pic_from_ablum);
		setTitle("添加图片");
		setRight1("添加");
		Analytics.showPageView("搜房帮-5.2.0-A-添加图片");
		picGridview = (GridView) findViewById(R.id.add_pic_ablum_gridview);
		selectNum = (TextView) findViewById(R.id.add_pic_ablum_num);
		add = (Button) findViewById(R.id.add_pic_ablum_add);
		allPic = new ArrayList<SelectPicEntity>();
		metrics = new DisplayMetrics();
		manager = new BitmapManager(mContext);
		/** 已选中的图片 */
		selectedPic = new ArrayList<String>();
		/** 待上传的图片 */
		uploadPic = new ArrayList<PictureEntity>();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Intent intent = getIntent();
		folderPath = intent.getStringExtra(FOLDER＿PATH);
		area = intent.getStringExtra("area");
		authorizationType = intent.getStringExtra("authorizationType");
		maxNum = intent.getIntExtra(MAX_NUM, 0);
		otherNum = intent.getIntExtra(OTHER_NUM, 0);
		// Null comes back for an empty or unreadable folder, which leaves the grid empty.
		ArrayList<SelectPicEntity> pics = getAllImagePathsByFolder(folderPath);
		if (pics != null) {
			allPic.addAll(pics);
		}
		imageAdapter = new ImageAdapter();
		picGridview.setAdapter(imageAdapter);

		selectNum.setText(getNumStr());
		// The button and the right header action both end in addBack.
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addBack();
			}
		});
	}

	/**
	 * Sorts the folder's files by ascending lastModified and then walks the names backwards, so
	 * the newest come first. Only names with an image extension and a non-zero length are kept.
	 * Each path is folderPath plus the separator plus the name.
	 */
	private ArrayList<SelectPicEntity> getAllImagePathsByFolder(String folderPath) {
		ArrayList<SelectPicEntity> imageFilePaths = null;
		File folder = new File(folderPath);
		File[] allFiles = folder.listFiles();
		if (allFiles == null || allFiles.length == 0) {
			return imageFilePaths;
		}
		// Arrays.asList is backed by allFiles, so this sort reorders the array itself.
		Collections.sort(Arrays.asList(allFiles), new FileComparator());

		String[] allFileNames = new String[allFiles.length];
		for (int i = 0; i < allFiles.length; i++) {
			allFileNames[i] = allFiles[i].getName();
		}
		if (allFileNames == null || allFileNames.length == 0) {
			return imageFilePaths;
		}
		imageFilePaths = new ArrayList<SelectPicEntity>();
		// Example: a modified at 1 and b at 3 sort to [a, b]; walking from the end yields b, then
		// a.
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			if (isImage(allFileNames[i]) && !isNull(folderPath, allFileNames[i])) {
				String path = folderPath + File.separator + allFileNames[i];
				
				
				if(selectedPic.contains(path)){
					imageFilePaths.add(new SelectPicEntity(path,true));
				}else{
					imageFilePaths.add(new SelectPicEntity(path));
				}
			}
		}
		return imageFilePaths;
	}

	/**
	 * Adapter over allPic. Each cell shows a thumbnail and a tick icon, and the tap listener is
	 * rebound on every getView because recycled views change position.
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return allPic.size();
		}

		@Override
		public Object getItem(int position) {
			return allPic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pic_ablum_gridview, null);
				holder.ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Width from setWidth_px with a 4:3 height; a 200 px cell is 150 px high.
			holder.ivMain.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3/4));
			manager.displayImageByFilePath(holder.ivMain, allPic.get(position).getPath());
			//判断是否选中
			if(allPic.get(position).isSelected()){
				holder.ivSelect.setImageResource(R.drawable.select_pic_icon);
			}else{
				holder.ivSelect.setImageResource(R.drawable.un_select_pic_icon);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//如果选中,取消选中,如果是没选中,那么添加
					if(allPic.get(position).isSelected()){
						UtilsLog.i("testerImageAdapter---onClick","第"+position+"张取消选中");
						selectedPic.remove(allPic.get(position).getPath());
						holder.ivSelect.setImageResource(R.drawable.un_select_pic_icon);
						for (int i = 0; i < uploadPic.size(); i++) {
							if (uploadPic.get(i).getTag().equals(allPic.get(position).getPath())) {
								uploadPic.get(i).setTag("");
								uploadPic.remove(i);
								UtilsLog.i("testerImageAdapter---onClick", "第"+position+"张被取消的图片从待上传列表中移除");
							}
						}
						allPic.get(position).setSelected(false);
					}else{
						//如果当前已选照片+其他选中图片已大于最大上传值
						if (selectedPic.size() + otherNum >= maxNum) {
							Utils.toast(AddPicFromAlbumActivity.this, "图片上传总数不能超过" + maxNum);
							return;
						}
						UtilsLog.i("testerImageAdapter---onClick", "第"+position+"张被选中");
						if (StringUtils.isNullOrEmpty(allPic.get(position).getPath())) {
							return;
						}
						holder.ivSelect.setImageResource(R.drawable.select_pic_icon);
						allPic.get(position).setSelected(true);
						selectedPic.add(allPic.get(position).getPath());
						//如果这张图片没有压缩过，那么就压缩一次
						if(allPic.get(position).compressStatus() == 0){
							new Thread(new Runnable() {//如果没开始压缩,那么压缩这张图片
								@Override
								public void run() {
									UtilsLog.i("testerImageAdapter---run","第"+position+"张图片正在压缩");
									// Without external storage the original file is used as is.
									final File tempFile = getTempPath();
									String image_new = tempFile != null ? tempFile.getAbsolutePath() : allPic.get(position).getPath();
									PictureEntity picture = new PictureEntity();
									// The nanchang branch queues the original path and leaves the
									// status at 0, so ticking the picture again starts a new
									// thread.
									if (!StringUtils.isNullOrEmpty(area) && "nanchang".equals(area)) {
										picture.setFlagTag("nanchang");
										// 如果不进行压缩，则用原先图片
										picture.setPath(allPic.get(position).getPath());
									} else if (!StringUtils.isNullOrEmpty(authorizationType) && "weituoshu".equals(authorizationType)) {
										picture.setFlagTag(authorizationType);
										allPic.get(position).setCompressed(5);//设置当前压缩状态
										if (tempFile != null) {
											ImageUtils.compress(allPic.get(position).getPath(), 1920, image_new);
										}
										picture.setPath(image_new);
										allPic.get(position).setCompressedPath(image_new);//缓存压缩图片的路径
										allPic.get(position).setCompressed(10);//设置当前压缩状态
									} else {
										allPic.get(position).setCompressed(5);//设置当前压缩状态
										if (tempFile != null) {
											ImageUtils.compress(allPic.get(position).getPath(), 1920, image_new);
										}
										picture.setPath(image_new);
										allPic.get(position).setCompressedPath(image_new);//缓存压缩图片的路径
										allPic.get(position).setCompressed(10);//设置当前压缩状态
									}
									String pathTag = allPic.get(position).getPath();
									picture.setTag(pathTag);
									UtilsLog.i("testerImageAdapter---run", "第"+position+"张图片压缩完成");
									// If the picture was unticked while compressing, nothing is
									// queued, but the status is already 10, so a later tick takes
									// the cached-path branch below.
									if (selectedPic != null && selectedPic.contains(pathTag) && allPic.get(position).isSelected()) {// 只有在选中情况下才加入待上传列表
										UtilsLog.i("testerImageAdapter---run", "第"+position+"张图片加入待上传列表");
										uploadPic.add(picture);
									}
								}
							}).start();
						}else if(allPic.get(position).compressStatus() ==  5){//如果己开始压缩,那么跳过
							UtilsLog.i("testerImageAdapter---run", "第"+position+"张图片已正在压缩，不作处理");
						}else{//如果己压缩过，直接使用
							UtilsLog.i("testerImageAdapter---run","第"+position+"张图片已压缩过，直接使用压缩后图片路径");
							if(allPic.get(position).isSelected()&&selectedPic!=null&&selectedPic.contains(allPic.get(position).getPath())){
								PictureEntity picture = new PictureEntity();
								if (!StringUtils.isNullOrEmpty(authorizationType) && "weituoshu".equals(authorizationType)) {
									picture.setFlagTag(authorizationType);
								}
								picture.setPath(allPic.get(position).getCompressedPath());
								//手动添加时注意设置Tag
								String pathTag = allPic.get(position).getPath();
								picture.setTag(pathTag);
								if (!uploadPic.contains(picture)) {
									UtilsLog.i("testerImageAdapter---run", "上传列表不含第"+position+"张已压缩图片，已添加压缩路径");
									uploadPic.add(picture);
								}
							}
						}
					}
					// Refreshes the counter after every tap that does not return early.
					selectNum.setText(getNumStr());
				}
			});
			return convertView;
		}

		/**
		 * Keeps the two ImageViews so a recycled cell skips findViewById.
		 */
		class ViewHolder {
			ImageView ivMain, ivSelect;
			String tag;
		}
	}

	/**
	 * The suffix test ignores case: "IMG.JPG" passes, but "a.tiff" fails because it does not end
	 * with ".tif".
	 */
	public boolean isImage(String fileName) {
		String s = fileName.toLowerCase();
		if (s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".png") || s.endsWith(".gif") || s.endsWith(".tif")) {
			return true;
		}
		return false;
	}

	/**
	 * File.length is 0 for a missing file too, so such names are skipped along with empty files.
	 */
	private boolean isNull(String folderPath, String fileName) {
		boolean isNull = false;
		File file = new File(folderPath, fileName);
		isNull = file.length() == 0 ? true : false;
		return isNull;
	}

	// 设置图片宽度
	public int setWidth_px() {
		// Screen width in dp, minus 40 dp of spacing, split into three columns, then back to px.
		// Example: 1080 px at density 3 gives 360 dp, 320 after spacing, 106 per column with
		// integer division, and 318 px.
		return dip2px((px2dip(metrics.widthPixels) - 20 * 2) / 3);
	}

	// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	public int dip2px(float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value instead of truncating.
		return (int) (dipValue * scale + 0.5f);
	}

	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 返回键监听,返回已选中的图片集合
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(SELECTED_LIST, (Serializable) selectedPic);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Orders files by ascending last-modified time.
	 */
	public class FileComparator implements Comparator<File> {
		@Override
		public int compare(File file1, File file2) {
			if (file1.lastModified() < file2.lastModified()) {
				return -1;
			} else if (file1.lastModified() > file2.lastModified()) {
				return 1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Collects first and removes afterwards, so uploadPic is not changed while the for-each loop
	 * runs over it.
	 */
	private void delUnUploadPic() {
		List<PictureEntity> list = new ArrayList<PictureEntity>();
		for (PictureEntity pic : uploadPic) {
			if (StringUtils.isNullOrEmpty(pic.getUrl())) {
				list.add(pic);
			}
		}
		uploadPic.removeAll(list);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		addBack();
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		onBackPressed();
	}

	private void addBack() {
		uploadImagesMethod();
	}

	/**
	 * size() >= 0 holds for any list, so this runs whenever selectedPic exists. The nanchang case
	 * returns only the first queued entry's URL under "erweima"; every other case returns both
	 * lists.
	 */
	private void backMethod() {
		if (selectedPic != null && selectedPic.size() >= 0) {
			Intent intent = new Intent();
			if (!StringUtils.isNullOrEmpty(area) && "nanchang".equals(area)) {
				// 如果是南昌则需要返回上传后的地址
				intent.putExtra("erweima", uploadPic.get(0).getUrl());
			} else {
				intent.putExtra(SELECTED_LIST, (Serializable) selectedPic);
				intent.putExtra(UPLOAD_LIST, (Serializable) uploadPic);
			}
			setResult(ADD_OK, intent);
			finish();
		}
	}

	/**
	 * A false checkImgs means nothing is selected or compression is still pending, in which case a
	 * retry has already been scheduled. totalPicNum is set before the service starts so that
	 * progress steps can use it.
	 */
	private void uploadImagesMethod() {
		if (!checkImgs()) {
			return;
		}
		totalPicNum = uploadPic.size();
		if (uploadPic.size() == 0 && selectedPic.size() > 0) {
			Utils.toast(this, "所有图片已上传完成");
		}
		// 将待上传的图片集合放入map中
		if (isUnUpload()) {
			if (uploadPic.size() > 0) {
				creatSendProgressDialog();
				// The cast holds because uploadPic was created as an ArrayList. The map is keyed
				// by this activity and filled before startService.
				UploadPictureService.TASKS.put(this, (ArrayList<PictureEntity>) uploadPic);
				// 用Service调用图片上传类
				Intent intent = new Intent(mContext, UploadPictureService.class);
				startService(intent);
			}

		}
	}

	/**
	 * There are three outcomes: nothing selected, compression still running, or ready. Example: 3
	 * selected and 2 queued starts a thread that polls every 50 ms until the counts match, then
	 * posts COMPRESS_COMPLETED.
	 */
	private boolean checkImgs() {
		boolean result = false;
		if (selectedPic.size() == 0) {
			Utils.toast(this, "请添加图片后再进行上传");
		} else if (selectedPic.size() > uploadPic.size()) {
			Utils.toast(this, "图片压缩中，请稍后...", Toast.LENGTH_SHORT);
			// 等待压缩完成后再上传
			new Thread(new Runnable() {
				@Override
				public void run() {
					do{
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					}while(selectedPic.size() != uploadPic.size());
					handler.sendEmptyMessage(COMPRESS_COMPLETED);
				}
			}).start();
		} else {
			result = true;
		}
		return result;
	}

	/** 查看待上传的图片是否全部上传成功了 */
	private boolean isUnUpload() {
		boolean result = false;
		for (PictureEntity pic : uploadPic) {
			if (pic.getStatus() == 2
					&& pic.getStatus() == 3) {
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Removes entries with an empty path or with status 2, which onFinish sets for uploaded
	 * pictures.
	 */
	private void delLastPic() {
		List<PictureEntity> list = new ArrayList<PictureEntity>();
		for (PictureEntity pic : uploadPic) {
			if (!StringUtils.isNullOrEmpty(pic.getPath()) && pic.getStatus() != 2) {
			} else {
				list.add(pic);
			}
		}
		uploadPic.removeAll(list);
	}

	/**
	 * 显示对话框
	 */
	private void creatSendProgressDialog() {
		View viewDialog = getLayoutInflater().inflate(R.layout.dialog_upload_pic, null);
		finishedTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_done);
		totalTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_total);
		uploadProgress = (ProgressBar) viewDialog.findViewById(R.id.dialog_upload_pic_progress);
		percentTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_percent);
		uploadProgress.setIndeterminate(false);
		uploadProgress.setMax(100);
		uploadProgress.setProgress(0);
		totalTextview.setText(uploadPic.size() + "");
		finishedTextview.setText("0");

		sendDialog = new AlertDialog.Builder(this).setTitle("正在上传...").setView(viewDialog).create();
		sendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back while uploading sets the service's static IS_PAUSE flag and closes only the
				// dialog, so the activity stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					UploadPictureService.IS_PAUSE = true;
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		if (sendDialog != null && !sendDialog.isShowing()) {
			sendDialog.show();
		}
	}

	@Override
	public void onTaskBegin() {

	}

	@Override
	public void onTaskFinish(int successed, int failed) {
		Message message = Message.obtain();
		if (failed == 0 && uploadPic.size() == successed) {
			message.what = IMAGES_UPLOAD_SUCCESS;
		} else {
			message.what = IMAGES__UPLOAD_FAIL;
			message.arg1 = failed;
		}
		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}
		handler.sendMessage(message);
	}

	@Override
	public void onTaskPause(int successed, int failed) {

	}

	@Override
	public void onTaskProgress(int all, int finished, int failed) {
		Message message = Message.obtain();
		message.what = 304;
		message.arg1 = finished;
		message.arg2 = failed;
		handler.sendMessage(message);
	}

	@Override
	public void onBegin(PictureEntity picture) {
	}

	@Override
	public void onUpload(PictureEntity picture) {
	}

	@Override
	public void onFinish(PictureEntity picture) {
		picture.setStatus(2);
	}

	@Override
	public void onError(PictureEntity picture) {

	}

	@Override
	public void onAbort(PictureEntity picture) {

	}

	/**
	 * Example: maxNum 9, otherNum 2 and 3 ticked give "已选5张，还可选4张".
	 */
	private String getNumStr() {
		return "已选" + (selectedPic.size() + otherNum) + "张" + "，还可选" + (maxNum - selectedPic.size() - otherNum) + "张";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sendDialog != null) {
			sendDialog.dismiss();
		}
	}

	/**
	 * 产生压缩图片的具体路径
	 */
	public File getTempPath() {
		File file = null;
		if (checkSDCardE()) {
			File cacheDire = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			file = new File(cacheDire, System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}

	public boolean checkSDCardE() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
