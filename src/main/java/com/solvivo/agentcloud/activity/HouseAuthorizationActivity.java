/*
 * Lets the user gather up to five authorization pictures in a drag grid, taken with the camera or
 * picked from an album screen, upload them through UploadPictureService, and hand the results back
 * to the caller. The grid list mDatas1 keeps an empty PictureEntity as its last entry, which acts
 * as the add cell. onActivityResult swaps that entry for the new pictures and re-appends it
 * through the handler's CAPTURE message. An upload copies the grid into allBmp and filters it,
 * then registers it in UploadPictureService.TASKS under this activity. The listener callbacks then
 * report progress and results to the handler. On leaving, pictures, uploaded URLs and collected
 * ids go back in the result intent.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.HouseAuthorizationAdapter;
import com.solvivo.agentcloud.entity.PictureEntity;
import com.solvivo.agentcloud.service.UploadPictureService;
import com.solvivo.agentcloud.ui.NewDragGridView;
import com.solvivo.agentcloud.ui.window.AddImagesPopWindow;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.interfaces.UploadPictureListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the upload listener for UploadPictureService and as the adapter's callback for ids
 * reported through updateImages.
 */
public class HouseAuthorizationActivity extends BaseActivity implements
		UploadPictureListener, HouseAuthorizationAdapter.OnUpdateImagesNum {
	private static final String SELECTED_LIST = "selected";
	private static final String MAX_NUM = "maxNum";
	private static final String OTHER_NUM = "otherNum";
	private static final String AUTHORIZATION_TYPE = "authorizationType";
	private TextView finishedTextview;
	private TextView totalTextview;
	private ProgressBar uploadProgress;
	/**
	 * Picture status values; the code compares getStatus() with FINISH and with the literals 2 and
	 * 3, which equal FINISH and ERROR.
	 */
	public static final int READY = 0;
	public static final int UPLOADING = 1;
	public static final int FINISH = 2;
	public static final int ERROR = 3;
	public static final int ABORT = 4;
	/**
	 * Handler message codes; the handler also reacts to 304 for progress and treats 302 like
	 * CAPTURE and PICTURE.
	 */
	private static final int IMAGES_UPLOAD_SUCCESS = 305;
	private static final int IMAGES__UPLOAD_FAIL = 306;
	private static final int INDOOR_TYPE = 100;
	private List<PictureEntity> mDatas1;
	/**
	 * Type passed to the last addImages call; onActivityResult only changes the grid when it
	 * equals INDOOR_TYPE.
	 */
	private int message = INDOOR_TYPE;
	private ImageView images_add_guide;
	private LinearLayout images_lly_content;
	private TextView images_tv_indoor;
	private NewDragGridView dragGridIndoor;
	private HouseAuthorizationAdapter authorizationAdapter;
	private Dialog pic_dialog;
	private final int SSP_PICK_VIDEO = 5;
	private static String imagePath = "";
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private boolean isuserdefined = false;
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private ShareUtils mShareUtils;
	private final int SSPIMAEGES = 6;
	private LinearLayout header_bar;
	private TextView tv_notification;
	private ExecutorService mExecutorService;
	private String projname;
	private AddImagesPopWindow bottomPopWindow;
	private int status;
	private final int PICTURE_SELECT = 7;
	private String newcode = "0";
	private int type = 1;
	private int housetype = 1;
	/**
	 * Camera output file chosen before the camera is launched and read back in onActivityResult.
	 */
	private static File tempFile;
	private ArrayList<String> snImagesPaths = new ArrayList<String>();
	/**
	 * Created on the UI thread, so its messages and posted runnables run there in the order they
	 * were queued; background work reaches the grid and dialogs only through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == CAPTURE || msg.what == PICTURE
					|| msg.what == 302) {
				if (pic_dialog != null && pic_dialog.isShowing()) {
					pic_dialog.dismiss();
				}
				if (msg.arg1 == INDOOR_TYPE) {
					notifyUserMethod_Pic();
				}
				// Messages and runnables on one handler run in queue order, so a placeholder
				// removal posted before this message finishes first and the new empty entry lands
				// last.
				if (msg.what == CAPTURE) {
					mDatas1.add(new PictureEntity());
					authorizationAdapter.notifyDataSetChanged();
				}
			}

			// 上传进度更新
			if (msg.what == 304) {
				int incress = msg.arg1;
				int sucess = msg.arg2;
				// Integer step per progress message, e.g. 3 pictures give 33 per update, so the
				// bar ends at 99; the finished count shown is successes plus errors.
				int total = 100 / totalPicNum;
				finishedTextview.setText("" + (msg.arg1 + msg.arg2));
				totalTextview.setText("" + totalPicNum);
				uploadProgress.incrementProgressBy(total);
			}
			if (msg.what == IMAGES_UPLOAD_SUCCESS) {
				Utils.toast(HouseAuthorizationActivity.this, "所有图片上传成功");
				authorizationAdapter.notifyDataSetChanged();
			}

			if (msg.what == IMAGES__UPLOAD_FAIL) {
				int total = msg.arg1;
				Utils.toast(HouseAuthorizationActivity.this, total + "张图片上传失败");
				authorizationAdapter.notifyDataSetChanged();
			}
		}
	};
	private List<String> resultList;
	private List<PictureEntity> returnList = new ArrayList<PictureEntity>();
	private ArrayList<String> SSPSNTUrls = new ArrayList<String>();
	private ArrayList<PictureEntity> allBmp = new ArrayList<PictureEntity>();
	private int totalPicNum = 0;
	private List<String> snUploadDatas = new ArrayList<String>();
	private List<String> hxUploadDatas = new ArrayList<String>();
	private TextView percentTextview;
	private List<String> returnString = new ArrayList<String>();
	private String deleBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getDatas must fill mDatas1 before initViews hands that list to the adapter, and
		// initGridView then appends the placeholder after any pictures passed in.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_house_authorization);
		setTitle("添加委托书");
		setRight1("上传");
		getDatas();
		initViews();
		initDatas();
		initGridView();
	}

	@SuppressWarnings("unchecked")
	private void initViews() {
		tv_notification = (TextView) findViewById(R.id.tv_notification);
		images_add_guide = (ImageView) findViewById(R.id.images_add_guide);
		header_bar = (LinearLayout) findViewById(R.id.header_bar);
		images_lly_content = (LinearLayout) findViewById(R.id.images_lly_content);
		dragGridIndoor = (NewDragGridView) findViewById(R.id.drag_grid_indoor);
		dragGridIndoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The size includes the placeholder, so 6 entries means five pictures already
				// present.
				if (mDatas1 != null && mDatas1.size() >= 6) {
					Utils.toast(mContext, "图片上传总数不能超过5");
				} else {
					addImages(position, INDOOR_TYPE);
				}
			}
		});
		authorizationAdapter = new HouseAuthorizationAdapter(this,
				INDOOR_TYPE, mDatas1, this);
	}

	/**
	 * Reads the caller's extras: the picture list copied into the grid, and a comma-separated id
	 * string that becomes returnString and is sent back joined in backInfo.
	 */
	private void getDatas() {
		mDatas1 = new ArrayList<PictureEntity>();
		images_tv_indoor = (TextView) findViewById(R.id.images_tv_indoor);
		Intent intent = getIntent();
		List<PictureEntity> returnList1 = (List<PictureEntity>) getIntent()
				.getSerializableExtra("weiTuoShuList");

		deleBack = getIntent().getStringExtra("returnString");
		if (!StringUtils.isNullOrEmpty(deleBack)) {
			returnString = getDeleteIdList(deleBack);
		}
		int picNum = intent.getIntExtra("picNum", 0);
		if (returnList1 != null) {
			// snReturnList is a field initializer, so it already exists when onCreate runs;
			// clearing it keeps only this session's pictures for getReturnList.
			snReturnList.clear();
			addReturnImagesDatas(returnList1, mDatas1);
		}
	}

	/**
	 * 
	 * @param returnDatas
	 *            传入的图片集合
	 * @param addToDatas
	 *            把返回的数据加到GridView里面的集合
	 */
	private void addReturnImagesDatas(List<PictureEntity> returnDatas,
			List<PictureEntity> addToDatas) {
		// Copies references, so edits to these entities (such as status) are visible through the
		// caller's list objects too.
		for (int i = 0; i < returnDatas.size(); i++) {
			addToDatas.add(returnDatas.get(i));
		}
	}

	private void initDatas() {
		// The red span is HTML that Html.fromHtml renders in the notice text.
		String notifycationString = getResources().getString(
				R.string.weituoshucontent)
				+ "<font color=\'#FF0000\'>示例平台</font>承诺对相关文件进行保密。";
		tv_notification.setText(Html.fromHtml(notifycationString));
		mShareUtils = new ShareUtils(mContext);
		// 初始化线程池
		mExecutorService = Executors.newSingleThreadExecutor();
	}

	private void initGridView() {
		initPicData(dragGridIndoor, (ArrayList<PictureEntity>) mDatas1,
				authorizationAdapter);
	}

	private void initPicData(NewDragGridView gv, ArrayList<PictureEntity> file,
			HouseAuthorizationAdapter csAdapter) {
		// The placeholder has no path or URL, which is how delLastPic drops it and why
		// getReturnList stops one short of the end.
		PictureEntity picture = new PictureEntity();
		file.add(picture);
		gv.setAdapter(csAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-"+ UtilsLog.version+"-A-详情-添加图片上传页");
	}

	// 添加系统图片
	private void addImages(int position, int type) {
		message = type;
		// Only a tap on the last cell, the placeholder, opens the add menu; tapping a picture
		// whose status is 3 restarts the whole upload.
		if (type == INDOOR_TYPE && position == mDatas1.size() - 1) {
			if (hasSdcard()) {
				bottomPopWindow = new AddImagesPopWindow(this,
						2, itemsOnClick,
						type, this.type, "拍照上传", "手机相册上传", "取消");
				bottomPopWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				return;
			}
		} else {
			if (type == INDOOR_TYPE && 3 == mDatas1.get(position).getStatus()) {// 上传
				uploadImagesMethod();
			}
		}
	}

	/**
	 * Joins with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; null or empty
	 * input gives "".
	 */
	private String getImagesUrl(List<String> uploadDatas) {
		StringBuilder sb = null;
		String outString = "";
		if (uploadDatas != null && uploadDatas.size() > 0) {
			sb = new StringBuilder();
			for (int i = 0; i < uploadDatas.size(); i++) {
				if (i == uploadDatas.size() - 1) {
					sb.append(uploadDatas.get(i));
				} else {
					sb.append(uploadDatas.get(i) + ",");
				}
			}
			outString = sb.toString();
		}
		return outString;
	}

	/**
	 * Inverse of getImagesUrl; String.split drops trailing empties, so "1,2," gives ["1","2"]
	 * while ",1" gives ["","1"].
	 */
	private List<String> getDeleteIdList(String str) {
		List<String> deleList = new ArrayList<String>();
		if (!StringUtils.isNullOrEmpty(str)) {
			String deleteIds[] = str.split(",");
			if (deleteIds != null && deleteIds.length > 0) {

				for (int i = 0; i < deleteIds.length; i++) {
					deleList.add(deleteIds[i]);
				}
			}
		}
		return deleList;
	}

	/**
	 * 计算不包括最后添加的大小
	 */
	private void updateTitleAndImages() {
		int size1 = mDatas1.size() - 1;
	}

	/**
	 * Shown before the first camera launch; after OK it starts the camera and stores the
	 * show_capture flag so later launches skip this prompt.
	 */
	private void notifyUserMethod() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("为了房源更好的展示,请将手机横屏拍摄")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri uri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, CAPTURE);
						mShareUtils.setBooleanForShare("show_capture", "isShow",
								true);
					}
				}).show();
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取拍摄照片路径
	 * 
	 * @return
	 */
	public File getTempPath() {
		File tempFile = null;
		if (checkSDCardE()) {
			String cacheRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + PIC_PATH;
			File dirFile = new File(cacheRoot);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private void notifyUserMethod_Pic() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("为了房源更好展示，您的竖屏照片可能将被裁剪")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The header's right button starts the same upload as retrying a failed picture.
	 */
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-详情-添加图片上传页","点击","上传添加的图片");
		uploadImagesMethod();

	}

	/**
	 * Flow: copy the grid into allBmp, drop the placeholder, finished and server-rejected entries,
	 * then hand the rest to the service only if any remain unfinished.
	 */
	private void uploadImagesMethod() {
		// 筛选出待上传的图片,交给上传服务处理
		allBmp.clear();
		allBmp.addAll(mDatas1);
		boolean isTJClicked = checkImgs();
		if (isTJClicked) {
			delLastPic();
			delImagesErrors();
			// Taken after filtering; the handler divides 100 by it for each progress step.
			totalPicNum = allBmp.size();
			if (allBmp.size() == 0) {
				// The toast appears only when the grid holds pictures and every one was filtered
				// out as already done.
				if (mDatas1.size() - 1 > 0) {
					Utils.toast(this, "所有图片已上传完成");
				}
			}
			if (isUnUpload() && allBmp.size() > 0) {
				creatSendProgressDialog();
				// The service is given the work through its shared TASKS map keyed by this
				// activity, so the map entry must be in place before startService.
				UploadPictureService.TASKS.put(
						HouseAuthorizationActivity.this, allBmp);
				Intent uploadService = new Intent(mContext,
						UploadPictureService.class);
				startService(uploadService);
			}
		}
	}

	/**
	 * Removes entries with an empty path, which includes the placeholder and any picture that only
	 * has a URL, plus every FINISH entry.
	 */
	private void delLastPic() {

		List<PictureEntity> deleteList = new ArrayList<PictureEntity>();
		Iterator<PictureEntity> iterator = allBmp.iterator();
		while (iterator.hasNext()) {
			PictureEntity imgItem = iterator.next();
			if (StringUtils.isNullOrEmpty(imgItem.getPath())
					|| imgItem.getStatus() == FINISH) {
				deleteList.add(imgItem);
			}
		}
		allBmp.removeAll(deleteList);
	}

	/**
	 * Entries with status 3 whose URL starts with "error" are removed from the grid as well as
	 * from allBmp, and the toast reports how many.
	 */
	private void delImagesErrors() {

		List<PictureEntity> deleteList = new ArrayList<PictureEntity>();
		boolean isToast = false;
		Iterator<PictureEntity> iterator = allBmp.iterator();
		while (iterator.hasNext()) {
			PictureEntity imgItem = iterator.next();
			if (imgItem.getStatus() == 3
					&& !StringUtils.isNullOrEmpty(imgItem.getUrl())
					&& imgItem.getUrl().startsWith("error")) {
				deleteList.add(imgItem);
				isToast = true;
			}
		}
		if (isToast) {

			Toast.makeText(HouseAuthorizationActivity.this,
					"已删除全部不符合图片，共" + deleteList.size() + "张",
					Toast.LENGTH_SHORT).show();
		}
		mDatas1.removeAll(deleteList);
		authorizationAdapter.notifyDataSetChanged();
		allBmp.removeAll(deleteList);
	}

	/**
	 * True when any entry is not FINISH; an empty list gives false.
	 */
	private boolean isUnUpload() {
		boolean result = false;
		Iterator<PictureEntity> iterator = allBmp.iterator();
		while (iterator.hasNext()) {
			PictureEntity imgItem = iterator.next();
			if (imgItem.getStatus() != FINISH) {
				result = true;
			}
		}
		return result;
	}

	private boolean checkImgs() {
		boolean isTJClicked = false;
		// A size of 1 means only the placeholder is present.
		if (mDatas1.size() == 1) {
			Utils.toast(this, "请添加图片后再进行上传");

		} else {
			isTJClicked = true;
		}
		return isTJClicked;
	}

	/**
	 * Progress runs from 0 to 100 in the steps computed by the handler; the back key closes the
	 * dialog and sets the service's static IS_PAUSE flag.
	 */
	private void creatSendProgressDialog() {
		View viewDialog = getLayoutInflater().inflate(R.layout.dialog_upload_pic, null);

		finishedTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_done);
		totalTextview = (TextView) viewDialog.findViewById(R.id.dialog_upload_pic_total);
		uploadProgress = (ProgressBar) viewDialog.findViewById(R.id.dialog_upload_pic_progress);
		uploadProgress.setIndeterminate(false);
		uploadProgress.setMax(100);
		uploadProgress.setProgress(0);
		totalTextview.setText(allBmp.size() + "");
		finishedTextview.setText("0");

		sendDialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setTitle("正在上传...").setView(viewDialog).create();
		sendDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					UploadPictureService.IS_PAUSE = true;
					return true;
				}
				return false;
			}
		});
		if (sendDialog != null && !sendDialog.isShowing()) {
			sendDialog.show();
		}
	}

	private AlertDialog sendDialog;
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-详情-添加图片上传页","点击","拍照添加图片");
				// Size minus the placeholder, so a fifth picture is still allowed and a sixth is
				// refused.
				if ((mDatas1.size() - 1) < 5) {
					tempFile = getTempPath();
					if (tempFile == null) {
						Utils.toast(mContext, "SD卡不可用");
						break;
					}
					boolean isShow = mShareUtils.getBooleanForShare(
							"show_capture", "isShow");
					if (!isShow) {
						notifyUserMethod();
					} else {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						Uri uri = Uri.fromFile(tempFile);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						startActivityForResult(intent, CAPTURE);
					}
				} else {
					Utils.toast(HouseAuthorizationActivity.this,
							"图片上传总数不超过5张");
				}
				break;
			case R.id.btn_cs_pick_video:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version+"-A-详情-添加图片上传页","点击","手机相册添加图片");
				// Used here to check that external storage is mounted; the album path itself does
				// not read this file.
				tempFile = getTempPath();
				if (tempFile == null) {
					Utils.toast(mContext, "SD卡不可用");
					break;
				}

				Intent intent_picture = new Intent(HouseAuthorizationActivity.this, SelectAlbumActivity.class);
				if (resultList == null) {
					resultList = new ArrayList<String>();
				}
				// The album screen gets the limit of 5, an empty preselection and the count
				// already in the grid, excluding the placeholder.
				intent_picture.putExtra(MAX_NUM, 5);
				ArrayList<String> selectPaths = new ArrayList<String>();
				intent_picture.putExtra(SELECTED_LIST, selectPaths);
				intent_picture.putExtra(OTHER_NUM, mDatas1.size()-1);
				intent_picture.putExtra(AUTHORIZATION_TYPE, "weituoshu");
				startActivityForResult(intent_picture, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从相机或相册 拿图片
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAPTURE:
			imagePath = "";
			try {

				// Decoding and compressing run off the UI thread; the grid is changed only through
				// the handler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// A cancelled capture leaves no file, and File.length() returns 0 for a
						// missing file, so nothing is added.
						if (tempFile.length() > 0) {
							imagePath = tempFile.getAbsolutePath();

							int angle = ImageUtils.readPictureDegree(imagePath);
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(imagePath, options);
							int srcWidth = options.outWidth; // 获取图片的原始宽度
							int srcHeight = options.outHeight; // 获取图片原始高度
							int destWidth = 126;
							int destHeight = 168;
							// Downsampling ratio to a 126x168 cell, taking the larger axis, e.g.
							// 3024x4032 gives 24 and 24, so 24; BitmapFactory rounds it down to a
							// power of two, here 16, and treats 0 for small images as 1.
							int widthScale = srcWidth / destWidth;
							int heightScale = srcHeight / destHeight;
							int scale = 1;
							if (widthScale > heightScale) {
								scale = widthScale;
							} else {
								scale = heightScale;
							}
							options.inJustDecodeBounds = false;
							options.inSampleSize = scale;
							Bitmap cameraBitmap = BitmapFactory.decodeFile(
									imagePath, options);
							Bitmap resizedBitmap = ImageUtils
									.rotaingImageView(angle, cameraBitmap);
							// rotaingImageView may return the same bitmap; it is only recycled
							// when a new one was made.
							if (resizedBitmap != cameraBitmap) {
								cameraBitmap.recycle();
							}
							ImageUtils.compress(imagePath, 1920, null);
							if (!StringUtils.isNullOrEmpty(imagePath)) {
								final PictureEntity pics = new PictureEntity();
								pics.setPath(imagePath);
								pics.setFlagTag("weituoshu");
								if (message == INDOOR_TYPE) {
									// Replaces the placeholder with the new picture on the main
									// thread; the CAPTURE message then appends a fresh placeholder,
									// keeping the placeholder last.
									pics.setType(INDOOR_TYPE);
									handler.post(new Runnable() {
										@Override
										public void run() {
											mDatas1.remove(mDatas1.size() - 1);
											mDatas1.add(pics);
										}
									});
									handler.sendEmptyMessage(CAPTURE);
								}
							}
						}
					}
				}).start();
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}

			break;
		case PICTURE:// 相册选图
			// The non-cancelable progress dialog stays up until the CAPTURE message posted below
			// dismisses it.
			if (resultCode == RESULT_OK) {
				if (pic_dialog == null || (!pic_dialog.isShowing())) {
					pic_dialog = Utils.showProcessDialog(mContext);
					pic_dialog.setCancelable(false);
				}

				if (data.getSerializableExtra(SELECTED_LIST) != null) {
					returnList = (List<PictureEntity>) data
							.getSerializableExtra("upload");
					boolean isFirst = true;
					// isFirst limits the orientation notice to one dialog per batch, however many
					// pictures fail the check.
					for (int i = 0; i < returnList.size(); i++) {
						if (!ImageUtils
								.checkImageOrientation(returnList.get(i)
										.getPath()) && isFirst) {
							isFirst = false;
							notifyUserMethod_Pic();
						}
					}

					handler.post(new Runnable() {

						@Override
						public void run() {
							if (returnList != null && returnList.size() > 0) {
								if (message == INDOOR_TYPE) {
									mDatas1.remove(mDatas1.size()
											- 1);
								}
								for (int i = 0; i < returnList.size(); i++) {
									if (message == INDOOR_TYPE) {
										mDatas1.add(returnList.get(i));
									}
								}
							}
							if (message == INDOOR_TYPE) {
								handler.sendEmptyMessage(CAPTURE);
							}
						}
					});
				}
			}
			break;
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-详情-添加图片上传页", "点击","返回上一页");
		onBackListener();

	}

	/**
	 * Intercepting the back key routes it through onBackListener, so unfinished uploads are
	 * confirmed before leaving.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackListener();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns three extras: pictures with a path or URL, URLs of uploaded pictures, and the
	 * comma-joined id list.
	 */
	private void backInfo() {
		Intent intent = new Intent();
		intent.putExtra("wtsList",
				(Serializable) getReturnList(mDatas1, snReturnList));
		intent.putExtra("uploadList",
				(Serializable) getUploadList(mDatas1, snUploadDatas));

		intent.putExtra("returnString",
				(Serializable) getImagesUrl(returnString));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * After delLastPic, allBmp holds only unfinished pictures with a path, so this drops them from
	 * what backInfo returns.
	 */
	private void clearUploadImagesErrors() {
		mDatas1.removeAll(allBmp);
	}

	private void onBackListener() {
		// Filtering leaves allBmp with only pending pictures, which decides whether the
		// confirmation dialog is needed.
		allBmp.addAll(mDatas1);
		delLastPic();
		if (isUnUpload()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					HouseAuthorizationActivity.this);
			builder.setTitle("提示");
			builder.setMessage("有未上传成功的图片，确认返回将取消上传");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							clearUploadImagesErrors();
							backInfo();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		} else {
			backInfo();
		}
	}

	private List<PictureEntity> snReturnList = new ArrayList<PictureEntity>();

	/**
	 * Appends into the list passed in (snReturnList) and returns that same list; the loop bound
	 * skips the last entry, the placeholder.
	 */
	private List<PictureEntity> getReturnList(List<PictureEntity> allPic,
			List<PictureEntity> returnList) {
		List<PictureEntity> list = returnList;

		int i = 0;
		while (i < allPic.size() - 1) {
			PictureEntity pics = allPic.get(i);
			if (!StringUtils.isNullOrEmpty(pics.getPath())
					|| !StringUtils.isNullOrEmpty(pics.getUrl())) {
				list.add(pics);
			}
			i++;
		}

		return list;
	}

	/**
	 * Keeps URLs of entries with status 2 (FINISH) that the server did not mark with an "error"
	 * prefix.
	 */
	private List<String> getUploadList(List<PictureEntity> allPic,
			List<String> uploadList) {
		List<String> list = uploadList;
		for (final PictureEntity pictureEntity : allPic) {

			if (pictureEntity.getStatus() == 2
					&& !StringUtils.isNullOrEmpty(pictureEntity.getUrl())
					&& !pictureEntity.getUrl().startsWith("error")) {
				list.add(pictureEntity.getUrl());
			}
		}
		return list;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onTaskBegin() {

	}

	/**
	 * Full success needs zero errors and a success count equal to the pictures sent; otherwise
	 * arg1 carries the error count for the toast.
	 */
	@Override
	public void onTaskFinish(int success, int error) {

		Message msg = Message.obtain();
		if (error == 0 && allBmp.size() == success) {
			msg.what = IMAGES_UPLOAD_SUCCESS;
		} else {
			msg.what = IMAGES__UPLOAD_FAIL;
			msg.arg1 = error;
		}

		if (sendDialog != null && sendDialog.isShowing()) {
			sendDialog.dismiss();
		}

		handler.sendMessage(msg);
		// Emptied so the next upload or back check starts from the current grid.
		allBmp.clear();

	}

	@Override
	public void onTaskPause(int success, int error) {

	}

	/**
	 * The total argument is not used; arg1 and arg2 carry successes and errors to the progress
	 * update.
	 */
	@Override
	public void onTaskProgress(int total, int success, int error) {

		Message msg = Message.obtain();
		msg.what = 304;
		msg.arg1 = success;
		msg.arg2 = error;
		handler.sendMessage(msg);
	}

	@Override
	public void onBegin(PictureEntity pictureEntity) {

	}

	@Override
	public void onUpload(PictureEntity pictureEntity) {

	}

	/**
	 * allBmp holds the grid's own entities, so this status change makes later filters skip the
	 * picture and getUploadList return its URL.
	 */
	@Override
	public void onFinish(PictureEntity pictureEntity) {
		pictureEntity.setStatus(FINISH);
	}

	@Override
	public void onError(PictureEntity pictureEntity) {

	}

	@Override
	public void onAbort(PictureEntity pictureEntity) {

	}

	/**
	 * Each reported id is added to returnString, which backInfo sends back comma-joined.
	 */
	@Override
	public void updateImages(int type, int position, String strId) {
		if (returnString != null) {
			returnString.add(strId);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes dialogs still showing so they do not outlive the activity window.
		if (pic_dialog != null) {
			pic_dialog.dismiss();
		}
		if (sendDialog != null) {
			sendDialog.dismiss();
		}

	}
}
