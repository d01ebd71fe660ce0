/*
 * Lets the user attach pictures, taken with the camera or picked through GetImageNewActivity,
 * shows them as thumbnails in a list and uploads them one at a time before handing the results on.
 * The add button opens a popup, and the camera or picker result comes back in onActivityResult,
 * which appends a Picture to accessoryList. The adapter shares that list. Submit starts a chain of
 * UploadTask instances indexed by upImageCount, where each success stores the server result and
 * starts the next. After the last upload, the pictures become FileInfo entries in fileList.
 * Depending on type, these go either to EB_Rent_SFApplyInterruptEditActivity or back to the caller
 * as a result. A receiver registered in onResume finishes the screen when the edit screen
 * broadcasts one of its two finish actions.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.FileInfo;
import com.solvivo.agent.entity.InterruptContractBean;
import com.solvivo.agent.entity.Picture;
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
import java.util.List;
import java.util.Map;

/**
 * 上传附件信息
 */
public class EB_Rent_SFApplyInterruptPicUploadActivity extends BaseActivity {
	private ImageView btAdd;
	private Button btSubmit;

	private MiddlePopWindow bottomPopWindow;

	private ListView listView;
	/**
	 * Pictures not yet turned into fileList entries; the adapter holds this same list instance,
	 * and upImageCount indexes into it during an upload chain.
	 */
	private List<Picture> accessoryList = new ArrayList<Picture>();

	/**
	 * Relative to the external storage root; getTempPath appends a timestamped file name to it.
	 */
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private Dialog dialog;
	/**
	 * File the camera writes into; kept across activity recreation through onSaveInstanceState.
	 */
	private File tempFile;
	/**
	 * CAPTURE and PICTURE are the request codes that onActivityResult switches on.
	 */
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	private static String imagePath = "";

	/**
	 * Passed to the picker as "totalmax" together with the current list size as "number".
	 */
	private static int IMAGECOUNTMAX = 9;
	/**
	 * Uploaded pictures as local path plus server URL; entries accumulate across successful
	 * submits and are never removed here.
	 */
	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();

	private AccessoryAdapter adapter;
	private DisplayMetrics metrics;

	private Bitmap bitmap;
	/**
	 * Shared by every decode; each capture resets inSampleSize to 2 before decoding.
	 */
	private BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Flag for the decode retry loop: non-null means the last attempt ran out of memory.
	 */
	private Error error = null;
	/**
	 * Holds at most the latest captured bitmap, since it is cleared before each put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	private InterruptContractBean interruptInfo = new InterruptContractBean();
	private BankContractBean contractInfo = new BankContractBean();
	/**
	 * Index of the picture being uploaded; submit resets it to 0.
	 */
	private int upImageCount = 0;
	/**
	 * "add" or "edit" from the launching intent; it decides whether the beans are read and where
	 * results go after upload.
	 */
	private String type = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sf_apply_interrupt_upload_pic);
		setTitle("附件");
		type = getIntent().getStringExtra("type");
		if (type.equals("add")) {//新增
			interruptInfo = (InterruptContractBean) getIntent()
					.getSerializableExtra("interruptBean");
			contractInfo = (BankContractBean) getIntent().getSerializableExtra("bankContractBean");
		}
		initView();
		initData();
		setListener();
		// Restores the capture target when the activity was recreated while the camera was open,
		// so onActivityResult can still find the file.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only set once a capture has started.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	public void initView() {
		btAdd = (ImageView) findViewById(R.id.eb_rent_interrupt_pic_add);
		listView = (ListView) findViewById(R.id.eb_rent_interrupt_listView);
		btSubmit = (Button) findViewById(R.id.eb_rent_interrupt_submit);
	}

	public void initData() {
		// The adapter receives accessoryList itself, so adding to it and calling update refreshes
		// the list.
		adapter = new AccessoryAdapter(mContext, accessoryList);
		listView.setAdapter(adapter);

		// Screen width read here is what setWidth_px uses to size each cell.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	public void setListener() {
		btAdd.setOnClickListener(listener);
		btSubmit.setOnClickListener(listener);
	}

	/**
	 * Also handles the popup's two buttons, because showPopDialog passes this listener to
	 * MiddlePopWindow.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cs_take_photo://拍照
				// Each capture gets a new timestamped file, or null when no SD card is present.
				tempFile = getTempPath();
				if (tempFile == null) {
					Utils.toast(mContext, "SD卡不可用");
					return;
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full image into tempFile instead of
				// returning a small bitmap in the result intent.
				Uri uri = Uri.fromFile(tempFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, CAPTURE);
				bottomPopWindow.dismiss();
				break;

			case R.id.btn_cs_pick_video://本地图片
				Intent pickIntent = new Intent(mContext, GetImageNewActivity.class);
				pickIntent.putExtra("totalmax", IMAGECOUNTMAX);
				pickIntent.putExtra("number", accessoryList.size());
				pickIntent.putExtra("toastmessage", "为了保证上传图片质量每次最多只能上传"+IMAGECOUNTMAX+"张图片，可分多次上传");
				startActivityForResult(pickIntent, PICTURE);
				bottomPopWindow.dismiss();
				break;

			case R.id.eb_rent_interrupt_pic_add://弹出拍照或相册选择框
				showPopDialog();
				break;
			case R.id.eb_rent_interrupt_submit://提交
				submit();
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Picture picture = null;
		Bitmap thumPic = null;
		switch (requestCode) {
		case CAPTURE://拍照回调
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					// Guards against the camera reporting success without having written anything.
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						// The degree obtained here is passed to rotaingImageView so the stored
						// image is rotated by it.
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inSampleSize = 2;
						// The loop ends only when a decode succeeds: sample size 2 failing becomes
						// 4, then 8, and so on.
						do {
							try {
								// Decoding at half size in RGB_565 keeps the bitmap small; an
								// OutOfMemoryError is caught and the decode tried again at a
								// smaller size.
								bitmap = BitmapFactory.decodeFile(
										tempFile.getAbsolutePath(), options);
								bitmap = ImageUtils.rotaingImageView(degree, bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								options.inSampleSize *= 2;
							}
						} while (error != null);
						// Overwrites the captured file with the decoded, rotated, downsampled
						// bitmap as JPEG quality 80, so the upload sends this smaller file.
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
									new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							thumPic = BitmapFactory.decodeFile(imagePath, options);
							thumPic = ImageUtils.getXT(thumPic);

							// The list thumbnail comes from this call on the in-memory bitmap; 84
							// by 63 keeps the 4:3 shape of the list cells.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);

							picture = new Picture(imagePath, thumPic);

							// Written to its own timestamped file, whose path is stored as the
							// small local URL.
							String thumPicUrl = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(thumPicUrl);

							accessoryList.add(picture);
							adapter.update(accessoryList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case PICTURE://本地相册回调
			// The picker signals success with result code 1, not RESULT_OK. Its "imagePaths" and
			// "ids" lists are parallel, and ids[i] is the media store id of imagePaths[i].
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					for (int i = 0; i < (images.size()); i++) {
						// Uses the media store's MICRO_KIND thumbnail rather than decoding the
						// full image.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(
								getContentResolver(), Integer.parseInt(ids.get(i)),
								MediaStore.Images.Thumbnails.MICRO_KIND, null);
						thumPic = ImageUtils.getXT(bitmap);
						picture = new Picture(images.get(i), thumPic);
						accessoryList.add(picture);
					}
					adapter.update(accessoryList);
				}
			}
			break;
		}
	}

	/**
	 * Writes the bitmap as JPEG quality 80 to a fresh temp file and returns that file's absolute
	 * path.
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
		// The popup is offered only when external storage is present; otherwise a toast is shown.
		if (Utils.checkSDCardPresent()) {
			bottomPopWindow = new MiddlePopWindow(EB_Rent_SFApplyInterruptPicUploadActivity.this,
					2, listener, "拍照上传", "手机相册上传", "取消");
			bottomPopWindow.showAtLocation(
					EB_Rent_SFApplyInterruptPicUploadActivity.this.getWindow()
							.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			Utils.toast(mContext, "手机无SD卡,该功能无法使用");
		}
	}

	public File getTempPath() {
		File file = null;
		if (Utils.checkSDCardPresent()) {
			File fpath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			// The name is the current time in milliseconds, so two calls within the same
			// millisecond get the same file.
			file = new File(fpath, System.currentTimeMillis() + ".jpg");
			// Creates the cache directory on first use.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
		} else {
			return null;
		}
		return file;
	}

	/**
	 * Cell width for three cells per row. For example, 1080 px at density 3 gives 360 dp, minus 40
	 * and two pairs of 12-dp borders leaves 272. Integer division by 3 gives 90, which converts
	 * back to 270 px.
	 */
	public int setWidth_px() {
		int margin = 40;
		int border_view = 12;
		int border_child = 12;
		int childMarginWidth = px2dip(metrics.widthPixels) - margin- border_view*2 - border_child*2;
		return dip2px(childMarginWidth / 3);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 90 dp at density 3 gives
		// 270.5, which becomes 270.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/*
	 * 
	 * 判断list中所有图片是否已经上传成功
	 */
	public boolean isUploadAllImageSuccess() {
		for (int i = 0; i < accessoryList.size(); i++) {
			if (StringUtils.isNullOrEmpty(accessoryList.get(i).pictureurl)) {
				return false;
			}
		}
		return true;
	}

	private void submit() {
		// Nothing picked and nothing uploaded: only a toast is shown.
		if (fileList.size() == 0 && accessoryList.size() == 0) {
			Utils.toast(mContext, "请选择图片后再上传");
		} else if(fileList.size() != 0 && accessoryList.size() == 0){
			Intent intentSub = new Intent(mContext, EB_Rent_SFApplyInterruptEditActivity.class);
			intentSub.putExtra("interruptBean", interruptInfo);
			intentSub.putExtra("bankContractBean", contractInfo);
			intentSub.putExtra("type", "add");
			startActivity(intentSub);
		} else {
			// Starts the chain at index 0; each successful onPostExecute starts the next task.
			upImageCount = 0;
			new UploadTask().execute(accessoryList.get(upImageCount));
		}
	}

	/**
	 * Uploads one Picture per instance, with one progress dialog shared across the whole chain.
	 */
	private class UploadTask extends AsyncTask<Picture, Void, String> {
		private boolean isCancel;
		private Picture file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing())
				dialog.setTitle("");
			// A new progress dialog is created only when none is showing and the activity is not
			// finishing; later tasks in the chain reuse the open one.
			if (EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog == null || 
					(EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog != null && !EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog.isShowing())) {
					if(!isFinishing())
						EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
			}
			// Dismissing the dialog, by the user or by code, cancels this task.
			EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected String doInBackground(Picture... params) {
			String json = null;
			try {
				Thread.sleep(100);
				file = params[0];
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.picurl_loacl_big);
				// Uploads the large local file; the resulting string, or null after an exception,
				// becomes the task result.
				json = AgentApi.newUploadFile(file.picurl_loacl_big, 4);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Results that arrive after cancellation or while finishing are ignored.
			if (isCancel || isFinishing())
				return;
			UtilsLog.e("info", "result==+++++++++++++==" + result);
			// Any non-empty result counts as success and becomes the picture's server URL.
			if (result != null && !result.equals("")) {
				file.pictureurl = result;
				upImageCount++;
				// With three pictures, counts 1 and 2 start the next upload, and count 3 ends the
				// chain.
				if (accessoryList.size() > upImageCount) {
					new UploadTask().execute(accessoryList.get(upImageCount));
				} else {
					if(EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog != null && EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog.isShowing()){
						EB_Rent_SFApplyInterruptPicUploadActivity.this.dialog.dismiss();
					}
					if (isUploadAllImageSuccess()) {
						Utils.toast(mContext, "图片上传成功");
						// Converts each uploaded picture into a FileInfo and appends it to
						// fileList.
						for (int i = 0; i < accessoryList.size();i++){
							FileInfo fileInfo = new FileInfo();
							fileInfo.piclocalurl = accessoryList.get(i).getPicurl_loacl_big();
							fileInfo.photourl= accessoryList.get(i).pictureurl;
							fileList.add(fileInfo);
						}
						// Clearing makes a later submit with nothing new take the direct route to
						// the edit screen.
						accessoryList.clear();
						adapter.notifyDataSetChanged();

						// For "add", fileList travels inside interruptInfo to the edit screen; for
						// "edit", it is returned as "data" with RESULT_OK and this screen
						// finishes.
						if (type.equals("add")) {
							interruptInfo.photoUrl = fileList;
							Intent intentSub = new Intent(mContext, EB_Rent_SFApplyInterruptEditActivity.class);
							intentSub.putExtra("interruptBean", interruptInfo);
							intentSub.putExtra("bankContractBean", contractInfo);
							intentSub.putExtra("type", "add");
							startActivity(intentSub);
						} else if (type.equals("edit")) {
							Intent intent=new Intent();
							intent.putExtra("data", fileList);//退租图片
							setResult(RESULT_OK,intent);
							finish();
						}
						
					} else {
						Utils.toast(mContext, "上传图片失败，请重新上传");
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			} else {
				// A failed upload stops the chain. The next submit starts again from index 0, so
				// earlier pictures in the list are uploaded again.
				Utils.toast(mContext, "上传图片失败，请重新上传");
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			this.cancel(true);
			isCancel = true;
		}
	}

	/**
	 * mList is the same list as accessoryList, so deleting here also removes the picture from the
	 * upload chain.
	 */
	public class AccessoryAdapter extends BaseListAdapter<Picture> {

		public List<Picture> mList = new ArrayList<Picture>();
		public Context mContext;

		public AccessoryAdapter(Context context, List<Picture> list) {
			super(context, list);
			mContext = context;
			mList = list;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.accessorylist_item, null);
				holder = new ViewHolder();
				holder.pic = (RemoteImageView) convertView.findViewById(R.id.accessorylist_item_pic);
				// Cells are setWidth_px wide and three quarters as tall.
				holder.pic.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.delete = (TextView) convertView.findViewById(R.id.accessorylist_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Picture itemPic = mList.get(position);
			if (itemPic != null) {
				holder.pic.setImageBitmap(itemPic.getThumbmp());
			}

			holder.pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EB_Rent_SFApplyInterruptPicUploadActivity.this, ShowBigPicActivity.class);
					// A picture with a thumbnail opens its local file, but only if that file still
					// decodes; otherwise a toast is shown and nothing opens. Without a thumbnail,
					// the server URL is used when one is set.
					if (itemPic.getThumbmp() != null) {
						Bitmap bitmap = ImageUtils.getBitmap(itemPic.picurl_loacl_big);
						if (bitmap == null) {
							Utils.toast(mContext, "此照片已经被删除，不能进行上传");
							return;
						}
						intent.putExtra("path", itemPic.picurl_loacl_big);
					}
					else if(!StringUtils.isNullOrEmpty(itemPic.pictureurl)) {
						intent.putExtra("path", itemPic.pictureurl);
					}
					startActivity(intent);
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("要删除这张照片吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												final DialogInterface dialog,
												int which) {
											// Uses the position captured when this row was bound
											// and removes the entry from the shared list.
											mList.remove(position);
											update(mList);
											dialog.dismiss();
										}
									}).create();
					subDialog.show();
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		RemoteImageView pic;
		TextView delete;
	}


	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
				.setTitle("提示").setMessage("是否放弃当前操作？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();
					}
				}).create();
		subDialog.show();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and unregistered in onDestroy.
		registerBroatcast();
	}
	public void registerBroatcast(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish");
		filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");

		registerReceiver(MyBroatcastReceiver, filter);
	}
	private BroadcastReceiver MyBroatcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either broadcast from the edit screen finishes this screen so it does not remain in
			// the back stack.
			if(intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish")
					||intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish")){
				finish();
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(MyBroatcastReceiver);
	}

	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event) {
		// Back shows a confirmation dialog and consumes the key event; other keys are passed on
		// to the base class.
		if (Keycode == KeyEvent.KEYCODE_BACK) {
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext)
					.setTitle("提示").setMessage("是否放弃当前操作？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, int which) {
							finish();
							dialog.dismiss();
						}
					}).create();
			subDialog.show();
			return true;
		}
		return super.onKeyDown(Keycode, event);
	}

}
