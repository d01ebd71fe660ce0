/*
 * Lets the user attach photos to a contract in two groups, shown as an expandable list with a
 * submit footer, then uploads them and saves the file list. A group header's add button records
 * the target group in listPosition and its label, opens a camera or gallery chooser, and
 * onActivityResult appends the new Picture to that group's list. On submit, each picture becomes a
 * PicUploadPathandUrl record in allPicUrl. UploadTask instances then upload the records one at a
 * time, each starting the next from onPostExecute. After the last upload, SubmitTradePhotoTask
 * sends the remote URLs, the files passed in by the intent and the contract ID in one request.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.adapter.BaseAdapterForExpandableList;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.MiddlePopWindow;
import com.solvivo.agent.widget.RemoteImageView;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Two tasks share dialog and allPicUrl. The upload chain relies on imageSequence, which is touched
 * only on the UI thread in submit and UploadTask.onPostExecute.
 */
public class EB_Rent_SFContractInputPictureActivity extends BaseActivity {

	/**
	 * Progress dialog reused by both tasks. Dismissing it while an UploadTask is running cancels
	 * that task through the listener set in UploadTask.onPreExecute.
	 */
	private Dialog dialog;
	private Dialog alertdialog;
	private ExpandableListView elv_contract;
	private Button btn_submit;
	/**
	 * The order here fixes the group positions: 0 is the property-info group and 1 is the handover
	 * group, which the adapter's remove and divider code rely on.
	 */
	private List<String> list_parentTitle;
	/**
	 * Keyed by the same titles as list_parentTitle so the adapter can find each group's child
	 * list.
	 */
	private HashMap<String, List<Picture>> map_info;
	private View footmore;
	private View footmore_line;
	private ExpandableListAdapter expandListadapter;
	private List<Picture> list_propertyInfo;// 产权信息
	private List<Picture> list_propertyRegistration;// 物业交割单
	/** 图片在SD卡上的文件路径 */
	private static String imagePath = "";
	/**
	 * Contract serial number read from the launching intent and sent as the "ID" field on save.
	 */
	private String ID_Vaule;
	private DisplayMetrics metrics;
	/**
	 * Cap on the combined picture count of both groups. The header add button checks it, and it is
	 * also passed to the gallery picker.
	 */
	private static int IMAGECOUNTMAX = 30;

	private MiddlePopWindow bottomPopWindow;
	/**
	 * Output file for the camera. It is kept in saved state because the activity may be recreated
	 * while the camera app is in front.
	 */
	private File tempFile;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	Bitmap bitmap;

	/**
	 * Shared decode options: the inSampleSize left by the capture retry loop also applies to the
	 * later thumbnail decode.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Holds the last OutOfMemoryError of the capture decode loop; null means the last attempt
	 * succeeded.
	 */
	private Error error = null;

	// 当前添加图片的分组：1 产权信息，2 物业交割单
	private int listPosition;
	/**
	 * Label choices for the handover group. Their index also selects the matching code in
	 * getSuquenceNumber2.
	 */
	private String[] propertyRegistration;
	private String[] propertyInfo;
	/**
	 * Holds only the most recent captured bitmap, because it is cleared before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	/**
	 * Current label for each group. Each new Picture gets it as its comments, and submit later
	 * maps it to a file class code.
	 */
	private String pictureContent_propertyInfo = "房屋产权证明";
	private String pictureContent_propertyregistration = "全部";

	/**
	 * Upload records that submit rebuilds. Each entry gets its remoteUrl once its file uploads.
	 */
	private ArrayList<PicUploadPathandUrl> allPicUrl = new ArrayList<PicUploadPathandUrl>();
	/**
	 * Index in allPicUrl of the record currently being uploaded.
	 */
	private int imageSequence = 0;
	/**
	 * All property-info records share this sub-class, and all handover records share the class in
	 * the next field. The other half of each pair comes from the picture's label.
	 */
	private final String PROPERTYINFO_SUBTILE_SEQUENCENUMBER = "0";
	private final String PROPERTYREGISTRATION_TILE_SEQUENCENUMBER = "25";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initDate, which configures elv_contract. initDate must run
		// before registerListener, because btn_submit is created inside initDate.
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sfcontractuploadpicture);
		setTitle("编辑委托合同");
		setRight1("完成");
		initIntent();
		initView();
		initDate();
		registerListener();
		// Restores the camera target so a result that arrives after recreation can still read the
		// captured file.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}

		// Broadcasts this action string once the screen is built; any receiver registered for it
		// reacts.
		Intent intent = new Intent("com.solvivo.agent.activity.eb.EB_Rent_SFContractDetailActivity.finish");
		sendBroadcast(intent);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids a leaked window when the activity is destroyed with the progress
		// dialog still up.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initIntent() {
		ID_Vaule = getIntent().getStringExtra("ContractSerialNumber");
	}

	private void initView() {
		elv_contract = (ExpandableListView) findViewById(R.id.elv_contract);
	}

	private void initDate() {
		// Footers are added before setAdapter below, which older platform versions require for
		// ListView footers.
		initButton();
		// 初始化父数据源与子数据源
		list_parentTitle = new ArrayList<String>();
		list_parentTitle.add("产权信息");
		list_parentTitle.add("物业交割单");

		list_propertyInfo = new LinkedList<Picture>();
		list_propertyRegistration = new LinkedList<Picture>();

		map_info = new HashMap<String, List<Picture>>();
		map_info.put("产权信息", list_propertyInfo);
		map_info.put("物业交割单", list_propertyRegistration);
		
		// The adapter holds the same list objects as the fields, so adding to or removing from the
		// fields followed by notifyDataSetChanged updates the list.
		expandListadapter = new ExpandableListAdapter(mContext, list_parentTitle, map_info);

		// 设置组视图的图片  
		elv_contract.setGroupIndicator(null);  
		//设置子视图的图片
		elv_contract.setChildIndicator(null);
		// 设置组之间的分隔线
		elv_contract.setDivider(getResources().getDrawable(R.color.white));
		// 设置子项之间的分隔线
		elv_contract.setChildDivider(getResources().getDrawable(R.color.white)); 
		elv_contract.setAdapter(expandListadapter);

		// 设置默认显示全部信息
		for (int i = 0; i < list_parentTitle.size(); i++) {
			elv_contract.expandGroup(i);
		}
		propertyRegistration = getResources().getStringArray(R.array.EBCZ_contarct_propertyregisteration);
		propertyInfo = getResources().getStringArray(R.array.EBCZ_contarct_propertyinfomation);
		// 获取屏幕宽度
		metrics = new DisplayMetrics();
		// Screen width kept for setWidth_px, which sizes each thumbnail.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}

	/**
	 * Builds two footers: a 1px grey line, and below it a padded LinearLayout holding the submit
	 * button. AbsListView.LayoutParams is used because they become list rows.
	 */
	private void initButton() {

		/*
		 * 底部按钮width = LayoutParams.MATCH_PARENT height =
		 * LayoutParams.WRAP_CONTENT;
		 */
		LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btn_submit = new Button(mContext);
		btn_submit.setText("完成");
		btn_submit.setTextSize(17);
		btn_submit.setBackgroundResource(R.drawable.btn_submit);
		btn_submit.setTextColor(Color.WHITE);
		btn_submit.setLayoutParams(lp);
		btn_submit.setPadding(20, 5, 20, 5);
		LinearLayout lay = new LinearLayout(mContext);
		// 120px of padding on every side centres the button with wide margins inside the footer
		// row.
		lay.setPadding(100 + 20, 100 + 20, 100 + 20, 100 + 20);
		lay.setLayoutParams(lp);
		lay.addView(btn_submit);
		footmore = lay;

		/*
		 * 显示加载更多按钮上面的灰色分隔线 width=LayoutParams.MATCH_PARENT ; height=1;
		 * backgroundColor=rgb(210, 210, 210);
		 */
		LayoutParams lp2 = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		View view = new View(mContext);
		view.setLayoutParams(lp2);
		view.setBackgroundColor(Color.rgb(210, 210, 210));
		footmore_line = view;
		// Added first so the grey line sits above the button.
		elv_contract.addFooterView(footmore_line);
		elv_contract.addFooterView(footmore);

	}

	private void registerListener() {
		// The activity is the listener; onClick compares the view to btn_submit before submitting.
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The super call still runs for views other than the footer button.
		super.onClick(v);
		if (btn_submit.equals(v)) {
			submit();
		}
	}

	@Override
	protected void handleHeaderEventlift() {
		// The left header action asks for confirmation instead of leaving at once, the same as the
		// back key.
		exitRegisterAlert();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two request codes set in itemsOnClick decide whether a result is a camera capture or
		// a gallery pick.
		switch (requestCode) {
		case CAPTURE:
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					// The camera writes into tempFile through EXTRA_OUTPUT. A zero length means
					// nothing was captured, and then no picture is added.
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();

						// 判断图片是否需要旋转
						int degree = ImageUtils.readPictureDegree(imagePath);

						// RGB_565 uses 2 bytes per pixel instead of 4, halving memory before the
						// sample-size retries.
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// The first pass decodes at inSampleSize 2, and each OutOfMemoryError doubles it
						// for the next try; the loop exits only once a decode
						// and rotate both complete without that error.
						int sampleSize = 2;
						while (true) {
							try {
								options.inSampleSize = sampleSize;
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								// 如果设置了旋转就调用旋转图片的方法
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
							// Overwrites the camera file with the rotated, downsampled JPEG at
							// quality 80, so the upload later sends this smaller image.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
							thumPic = ImageUtils.getXT(thumPic);
							// The list thumbnail is cut from the in-memory rotated bitmap at 84 by
							// 63.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
							Picture picture = new Picture(imagePath, thumPic);
							// The thumbnail is also saved as its own timestamped cache file, and
							// that path is stored on the Picture.
							String thumPicUrl = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(thumPicUrl);
							// listPosition 1 means the header of the first group was tapped; any
							// other value sends the picture to the handover group.
							if (listPosition == 1) {
								picture.comments = pictureContent_propertyInfo;
								list_propertyInfo.add(picture);
							} else {
								picture.comments = pictureContent_propertyregistration;
								list_propertyRegistration.add(picture);
							}
							expandListadapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case PICTURE:
			// The picker reports success with result code 1 rather than RESULT_OK. images and ids
			// are read as parallel lists by index.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					for (int i = 0; i < images.size(); i++) {
						// Each id is parsed as a MediaStore image id to fetch its micro thumbnail;
						// no separate small file is written for gallery picks.
						bitmap = Thumbnails.getThumbnail(getContentResolver(), Integer.parseInt(ids.get(i)),
								Thumbnails.MICRO_KIND, null);
						Bitmap thumPic = ImageUtils.getXT(bitmap);
						Picture picture = new Picture(images.get(i), thumPic);
						if (listPosition == 1) {
							picture.comments = pictureContent_propertyInfo;
							list_propertyInfo.add(picture);
						} else {
							picture.comments = pictureContent_propertyregistration;
							list_propertyRegistration.add(picture);
						}
						// Runs after every added picture, so the list refreshes once per image.
						expandListadapter.notifyDataSetChanged();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Writes the bitmap as a JPEG at quality 80 to a new timestamped cache file and returns that
	 * path. A FileNotFoundException is only printed, and the path is still returned.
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

	private void showPopDialog() {
		// 检查是否有SD卡
		boolean isSdcard = Utils.checkSDCardPresent();
		// Both the camera target and the thumbnail files live on external storage, so without an
		// SD card the chooser is not shown.
		if (isSdcard) {
			// The chooser's buttons are handled by itemsOnClick, which matches them by view id.
			bottomPopWindow = new MiddlePopWindow(this, 2, itemsOnClick, "拍照上传",
					"手机相册上传", "取消");
			bottomPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes first, whichever button was tapped.
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				// A fresh file for every capture is kept in the field so onActivityResult and
				// saved state can find it. It is null when external storage is absent.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app receives the target path as a file URI.
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:
				// Opens the in-app picker with the cap and the current total so it can limit how
				// many more images can be picked.
				Intent pickIntent = new Intent(mContext, GetImageNewActivity.class);
				pickIntent.putExtra("totalmax", IMAGECOUNTMAX);
				pickIntent.putExtra("number", list_propertyInfo.size() + list_propertyRegistration.size());
				pickIntent.putExtra("toastmessage", "为了保证图片质量，一次限制上传" + IMAGECOUNTMAX + "张图片，可多次上传");
				startActivityForResult(pickIntent, PICTURE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Names the file after the current time in milliseconds under the cache folder on external
	 * storage. The parent folders are created, but not the file. Without an SD card it returns
	 * null.
	 */
	public File getTempPath() {
		File file = null;
		if (Utils.checkSDCardPresent()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			file = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		}
		return file;
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		// The "完成" header action submits just like the footer button.
		submit();
	}

	/*
	 * 提交图片信息
	 */
	private void submit() {
		// With both groups empty, nothing is uploaded and a prompt is shown.
		if (list_propertyInfo.size() == 0 && list_propertyRegistration.size() == 0) {
			Utils.toast(mContext, "请选择图片后再上传");
			return;
		}

		// 选择照片，正常上传图片的本地地址，创建对象
		allPicUrl.clear();
		// A property-info picture's class comes from its label, and its sub-class is fixed; for
		// example, the default label "房屋产权证明" gives class "24" and sub-class "0".
		if (list_propertyInfo.size() > 0) {
			for (Picture pic : list_propertyInfo) {
				allPicUrl.add(new PicUploadPathandUrl(getSuquenceNumber1(pic.comments), PROPERTYINFO_SUBTILE_SEQUENCENUMBER, pic.picurl_loacl_big));
			}
		}

		// A handover picture's class is fixed at "25", and its sub-class comes from its label's
		// position in the resource array.
		if (list_propertyRegistration.size() > 0) {
			for (Picture pic : list_propertyRegistration) {
				allPicUrl.add(new PicUploadPathandUrl(PROPERTYREGISTRATION_TILE_SEQUENCENUMBER, getSuquenceNumber2(pic.comments), pic.picurl_loacl_big));
			}
		}

		if (isUploadAllImageSuccess()) {
			new SubmitTradePhotoTask().execute();
		} else {
			// The chain starts from the first record. Each UploadTask starts the next one from its
			// onPostExecute.
			imageSequence = 0;
			new UploadTask().execute(allPicUrl.get(imageSequence));
		}
	}

	// 上传图片成功提交数据
	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Skips showing a second dialog if one is already up, and never shows one on a
			// finishing activity.
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存图片信息...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			// Builds the form fields: the account credentials, then a FileList[i] triple of URL,
			// class and sub-class for every uploaded record.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "EditContractFile");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);

			for (int i = 0; i < allPicUrl.size(); i++) {
				PicUploadPathandUrl element = allPicUrl.get(i);
				map.put("FileList[" + i + "].PhotoUrl", element.remoteUrl);
				map.put("FileList[" + i + "].FileClass", element.srcType);
				map.put("FileList[" + i + "].FileSubClass", element.strSubType);
			}
			
			@SuppressWarnings("unchecked")
			List<FileInfo> fileInfos = (ArrayList<FileInfo>) getIntent().getSerializableExtra("fileList");
			if (fileInfos!=null) {
				for (int i = 0; i < fileInfos.size(); i++) {
					FileInfo fileInfo = fileInfos.get(i);
					// Existing files continue the numbering after the new ones; for example, with
					// 3 new uploads and 2 existing files, the indices are 0–2 and then 3–4.
					int mCount = allPicUrl.size()+i;
					map.put("FileList[" + mCount + "].PhotoUrl", fileInfo.photourl);
					map.put("FileList[" + mCount + "].FileClass", fileInfo.fileclass);
					map.put("FileList[" + mCount + "].FileSubClass", fileInfo.filesubclass);
				}
			}
			map.put("ID", ID_Vaule);

			ResultMessage result = null;
			try {
				// Any exception is swallowed and leaves result null, which onPostExecute reports
				// as a network failure.
				result = AgentApi.getBeanByPullXmlForSubmitQuestion(map, ResultMessage.class);
			} catch (Exception e) {
			}

			return result;
		}

		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			if (result != null) {
				// The screen closes only when result is "1" and a message is present. Otherwise
				// the message, if any, is shown and the user stays here.
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
					finish();

				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						Utils.toast(mContext, result.message);
					}
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		};
	}

	// 逐张上传图片
	private class UploadTask extends AsyncTask<PicUploadPathandUrl, Void, String> {
		/**
		 * The record being uploaded, kept so onPostExecute can store the returned URL on the same
		 * object held in allPicUrl.
		 */
		PicUploadPathandUrl file;
		/**
		 * Set in onCancelled so a result that arrives late is ignored.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
			}

			// The dialog from a previous task in the chain is reused when it is still showing, so
			// it stays up across uploads.
			if ((dialog == null || dialog != null && !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
			}

			// Each task replaces the listener, so dismissing the dialog cancels whichever upload
			// is current.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(PicUploadPathandUrl... params) {
			String result = null;
			try {
				// A short pause before the upload. Any exception is printed and leaves result
				// null, which counts as a failure.
				Thread.sleep(100);
				file = params[0];
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.localPath);
				result = AgentApi.newUploadFile(file.localPath, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// After a cancel, or while the activity is closing, the chain stops without touching
			// the UI.
			if (isCancel || isFinishing()) {
				return;
			}
			UtilsLog.e("info", "result==+++++++++++++==" + result);
			// A non-empty response is taken as the remote URL. For example, with 3 records, the
			// third success raises imageSequence to 3, which is not below the size, so the save
			// request runs.
			if (result != null && !result.equals("")) {
				file.remoteUrl = result;
				imageSequence++;
				if (allPicUrl.size() > imageSequence) {
					new UploadTask().execute(allPicUrl.get(imageSequence));
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					if (isUploadAllImageSuccess()) {
						new SubmitTradePhotoTask().execute();
					} else {
						Utils.toast(mContext, "上传图片失败，请重新上传");
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

				}
			} else {
				// A failed upload stops the chain. A later submit rebuilds the records and starts
				// again from the first picture.
				Utils.toast(mContext, "上传图片失败，请重新上传");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * 判断图片是否全部上传成功
	 */
	public boolean isUploadAllImageSuccess() {
		// True only when every record has a non-empty remoteUrl; an empty list also gives true.
		boolean isVouncherSuccess = true;
		for (int i = 0; i < allPicUrl.size(); i++) {
			if (StringUtils.isNullOrEmpty(allPicUrl.get(i).remoteUrl)) {
				isVouncherSuccess = false;
				break;
			}
		}
		return isVouncherSuccess;
	}

	/**
	 * srcType and strSubType become FileClass and FileSubClass in the save request. remoteUrl
	 * stays null until the record's upload succeeds.
	 */
	private class PicUploadPathandUrl {
		String srcType;
		String strSubType;
		String localPath;
		String remoteUrl;

		PicUploadPathandUrl(String srcType, String strSubType, String localPath) {
			this(srcType, strSubType, localPath, null);
		}

		PicUploadPathandUrl(String srcType, String strSubType, String localPath, String remoteUrl) {
			this.remoteUrl = remoteUrl;
			this.srcType = srcType;
			this.localPath = localPath;
			this.strSubType = strSubType;
		}
	}

	/**
	 * Group views are headers with an add button and a label picker; child views are picture tiles
	 * with a remove link.
	 */
	public class ExpandableListAdapter extends BaseAdapterForExpandableList<String, Picture> {

		// 初始化适配器
		public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<Picture>> listChildData) {
			super(context, listDataHeader, listChildData);
		}

		/**
		 * 获得子元素视图
		 * 
		 * @param groupPosition
		 *            组的位置
		 * @param childPosition
		 *            组中元素的位置
		 */
		@Override
		protected View getChildItemView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			// Holder pattern: views are looked up once per inflated row and reused through the
			// tag.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = mInflater.inflate(R.layout.eb_rent_sfcontractinputpicture_item, null);
				itemHolder.tv_removepic = (TextView) convertView.findViewById(R.id.tv_removepic);
				itemHolder.riv_srcpic = (RemoteImageView) convertView.findViewById(R.id.riv_srcpic);
				itemHolder.tv_srctype = (TextView) convertView.findViewById(R.id.tv_srctype);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// 重设图片的大小
			itemHolder.riv_srcpic.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(),setWidth_px() * 3 / 4));  

			// 获取子数据
			final Picture childPicture = (Picture) getChild(groupPosition, childPosition);
			if (childPicture != null) {
				// Pictures without a remote URL show their in-memory thumbnail; the others load
				// the remote image.
				if (StringUtils.isNullOrEmpty(childPicture.pictureurl)) {
					itemHolder.riv_srcpic.setImageBitmap(childPicture.getThumbmp());
				} else {
					itemHolder.riv_srcpic.setYxdCacheImage(childPicture.pictureurl, childPosition, 200);
				}

				itemHolder.riv_srcpic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(EB_Rent_SFContractInputPictureActivity.this, ShowBigPicActivity.class);
						// Pictures with a thumbnail open their local file, but only while that
						// file still decodes. Otherwise the remote URL is opened.
						if (childPicture.getThumbmp() != null) {
							if (ImageUtils.getBitmap(childPicture.picurl_loacl_big) == null) {
								Utils.toast(mContext, "此照片已经被删除，不能进行上传");
								return;
							}
							intent.putExtra("path", childPicture.picurl_loacl_big);
						} else {
							if (!StringUtils.isNullOrEmpty(childPicture.pictureurl))
								intent.putExtra("path", childPicture.pictureurl);
						}
						startActivity(intent);
					}
				});
			}
			itemHolder.tv_removepic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Group 0 is the property-info list. The position is fixed at bind time, and
					// the refresh after removal rebinds every row with current positions.
					if (groupPosition == 0) {
						list_propertyInfo.remove(childPosition);
					} else {
						list_propertyRegistration.remove(childPosition);
					}
					expandListadapter.notifyDataSetChanged();
				}
			});
			// Shows the label the picture got when it was added.
			itemHolder.tv_srctype.setText(childPicture.comments);
			return convertView;
		}

		/**
		 * 获取组视图
		 * 
		 * @param groupPosition
		 *            组的位置
		 */
		@Override
		protected View getGroupItemView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			final String headerTitle = (String) getGroup(groupPosition);
			HeadHolder headHolder = null;
			if (convertView == null) {
				headHolder = new HeadHolder();
				convertView = mInflater.inflate(R.layout.eb_rent_sfcontractinputpicture, null);
				headHolder.iv_addpic = (ImageView) convertView.findViewById(R.id.iv_addpic);
				headHolder.rl_groupdevider = (RelativeLayout) convertView.findViewById(R.id.rl_groupdevider);
				headHolder.tv_msgtype = (TextView) convertView.findViewById(R.id.tv_msgtype);
				headHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(headHolder);
			} else {
				headHolder = (HeadHolder) convertView.getTag();
			}
			// A clickable row handles the tap itself, so tapping a header does not toggle its
			// group.
			convertView.setClickable(true);

			headHolder.tv_title.setText(headerTitle);

			// The header shows the group's current label, so the label chosen last stays visible
			// after rebinding.
			headHolder.tv_msgtype.setText("产权信息".equals(headerTitle) ? pictureContent_propertyInfo
					: pictureContent_propertyregistration);

			// The divider area is hidden above the first group only.
			if (groupPosition == 0) {
				headHolder.rl_groupdevider.setVisibility(View.GONE);
			} else {
				headHolder.rl_groupdevider.setVisibility(View.VISIBLE);
			}

			final HeadHolder holder = headHolder;
			headHolder.iv_addpic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The header's current text is stored as the group's label before adding, so
					// the next picture in this group gets it. listPosition tells onActivityResult
					// which list receives the result.
					if ("产权信息".equals(headerTitle)) {
						listPosition = 1;
						pictureContent_propertyInfo = holder.tv_msgtype.getText().toString().trim();
					} else {
						listPosition = 2;
						pictureContent_propertyregistration = holder.tv_msgtype.getText().toString().trim();
					}
					// Compares the combined count of both groups to the cap; for example, 18 + 12
					// = 30 blocks another add.
					if (list_propertyRegistration.size() + list_propertyInfo.size() == IMAGECOUNTMAX) {
						Utils.toast(mContext, "图片数不能超过" + IMAGECOUNTMAX + "张");
						return;
					}

					showPopDialog();

				}
			});
			// 设置文本框点击事件
			headHolder.tv_msgtype.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each group offers its own resource array of label choices for this header's
					// text view.
					if ("产权信息".equals(headerTitle)) {
						Utils.showDialog(EB_Rent_SFContractInputPictureActivity.this, "请选择", propertyInfo,
								holder.tv_msgtype);
					} else {
						Utils.showDialog(EB_Rent_SFContractInputPictureActivity.this, "请选择", propertyRegistration,
								holder.tv_msgtype);
					}

				}
			});
			return convertView;
		}

	}

	public class ItemHolder {
		RemoteImageView riv_srcpic;
		TextView tv_removepic;
		TextView tv_srctype;
	}

	public class HeadHolder {
		ImageView iv_addpic;
		RelativeLayout rl_groupdevider;
		TextView tv_msgtype;
		TextView tv_title;
	}

	// 监听手机键盘点击事件
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {

		// The confirm dialog is shown and the event is consumed here, so the screen stays open
		// until the user answers.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitRegisterAlert();
			return true;
		}
		// Keys other than a first back press keep the default handling.
		return super.onKeyDown(keyCoder, event);
	}

	/**
	 * Maps the four property-info labels to class codes 24, 26, 27 and 28. Any other label gives
	 * an empty string.
	 */
	private String getSuquenceNumber1(String name) {
		if ("房屋产权证明".equals(name)) {
			return "24";
		}
		if ("业主身份证明".equals(name)) {
			return "26";
		}
		if ("业主银行卡".equals(name)) {
			return "27";
		}
		if ("委托出租合同".equals(name)) {
			return "28";
		}
		return "";
	}

	/**
	 * The two resource arrays are parallel: the index of the label in the choice array selects the
	 * code. No match gives an empty string.
	 */
	private String getSuquenceNumber2(String name) {
		String[] sequenceNumber = getResources().getStringArray(R.array.EBCZ_contarct_propertyregisteration_sequence);
		for (int i = 0; i < propertyRegistration.length; i++) {
			if (name.equals(propertyRegistration[i])) {
				return sequenceNumber[i];
			}
		}
		return "";
	}

	/**
	 * Kept in a field so the button listeners can dismiss it. Confirm closes the screen and drops
	 * the unsaved pictures; cancel only closes the dialog.
	 */
	public void exitRegisterAlert() {
		alertdialog = new SolvivoDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您的委托合同已更新，确定放弃当前页面的修改？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertdialog.dismiss();

					}
				}).show();
	}

	// 用来设置子视图图片的大小
	public int setWidth_px() {
		// For example, 1080px at density 3 gives 360dp; 360 − 40 − 48 = 272, and integer division
		// by 3 gives 90dp, which converts to a 270px-wide tile with a height of 270 × 3 / 4 =
		// 202px.
		return dip2px( (px2dip(metrics.widthPixels) - 20*2 - 24*2) / 3 );// 宽度
	}

	// dip转化为px
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel.
		return (int) (dpValue * scale + 0.5f);
	}

	// px转化为dip
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// The same rounding as dip2px applies here, in the other direction.
		return (int) (pxValue / scale + 0.5f);
	}

}
