/*
 * Loads an existing house comment for the "houseid" intent extra, lets the user edit its title,
 * text and pictures, and saves it back. SearchAsyncTask fetches the comment, fills the fields, and
 * passes the photo URL list to JZPic, which adds online tiles to bmps_fp after the add tile at
 * index 0. New pictures come through the add tile, the handler, a popup, then camera or gallery
 * results in onActivityResult. Deletions go through the handler, which keeps bmps_fp,
 * fpImagesPaths, imagesUrls and All_Pic aligned. Saving runs checkFP and savePicInfo, then a chain
 * of UploadTask instances, one file each, that ends in UploadImageInfoTask.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import com.solvivo.agentcloud.entity.FangPingInfo;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

//修改房评
public class FPT_FangpingEditActivity extends BaseActivity{

	/**
	 * Alias of the activity used as the Context inside anonymous listeners, adapters and tasks.
	 */
	private Activity activity =FPT_FangpingEditActivity.this;
	private TextView tv_fpedit_jilu;
	private EditText et_fpedit_title;
	private EditText et_fpedit_evaluate;
	private GridView gv_fpedit_picture;
	private Button bt_fpedit_upload;
	private DescribeImageAdapter mAdapter_fp;
	private int position_one;
	private Dialog mProcessDialog;
	Bitmap bitmap;
	/**
	 * Shared decode options; inSampleSize and inPreferredConfig set for one camera decode stay set
	 * for the next decode that uses this object.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	private Dialog dialog;
	/** 最多输入字数 */
	private int num= 400;
	private DisplayMetrics metrics;
	
	/**
	 * The add tile allows another pick only while bmps_fp has fewer than 21 items (20 pictures
	 * plus the add tile), and the gallery picker receives this value as "totalmax".
	 */
	private int IMAGECOUNTMAXALL = 20;// 上传的图片总数可改
	/**
	 * Set to 1 when the add tile is tapped; onActivityResult appends returned pictures only when
	 * it is 1.
	 */
	private int TYPE = 0;// type=1为房评
	/**
	 * Message codes for the handler, 1 for add and -1 for delete; they must differ because the
	 * handler tests msg.what against each.
	 */
	private int ADDPIC_FP = 1, DELETEPIC_FP= -ADDPIC_FP;
	private final int FP = 1;
	private String houseid;// 房评房源主键
	/**
	 * Rebuilt on every form submission from imagesUrls.
	 */
	private String fpImagesUrlsAndIds = "";
	/**
	 * Holds the OutOfMemoryError from the last decode attempt, or null after a successful one; the
	 * camera decode loop retries while it is set.
	 */
	private Error error = null;
	/**
	 * Each deleted tile appends its pictureid followed by a comma, for example "12,15,".
	 */
	private String delPictureOnline = "";
	/**
	 * Path of the most recent camera picture; cleared at the start of each camera result.
	 */
	private static String imagePath = "";
	private LinearLayout ll_fpedit_error; 
	
	String PicList;
	private MiddlePopWindow bottomPopWindow;
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	/**
	 * File the camera writes into through EXTRA_OUTPUT; it is set just before the camera or
	 * gallery is launched and read back in onActivityResult.
	 */
	private static File tempFile;
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	/**
	 * Index into allImages of the file currently being uploaded.
	 */
	private int imageSequence = 0;
	
	/**
	 * Pictures built from the server's URL list; added to bmps_fp once per JZPic call.
	 */
	private ArrayList<Picture> bmps_fp_online = new ArrayList<Picture>();
	private ArrayList<Picture> bmps_fp_local = new ArrayList<Picture>();
	/**
	 * Backs the grid: index 0 is the add tile, positions 1..All_Pic are online pictures, and local
	 * additions follow in the order they were added.
	 */
	private ArrayList<Picture> bmps_fp = new ArrayList<Picture>();// 房评需要上传的集合
	/**
	 * Local file paths of added pictures, kept in the same order as their tiles.
	 */
	private ArrayList<String> fpImagesPaths = new ArrayList<String>();// 房评所有的图片地址
	/**
	 * Snapshot of fpImagesPaths taken by savePicInfo; the upload chain walks it by imageSequence.
	 */
	private ArrayList<String> allImages = new ArrayList<String>();
	/**
	 * The first All_Pic entries are the online URLs in grid order; URLs returned by UploadTask are
	 * appended after them.
	 */
	private ArrayList<String> imagesUrls = new ArrayList<String>();
	
	/**
	 * Holds only the latest camera bitmap, keyed by its file path, because it is cleared before
	 * every put.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();
	private String commenttitle;
	private String comment;// 房评评价
	/**
	 * Sent with the form; set to "1" after the user confirms the -1056 prompt, and it stays "1"
	 * for later submissions from this screen.
	 */
	String forcesave="0";//0不强行保存,1强行保存
	/**
	 * Number of online pictures still shown, so online tiles occupy grid positions 1 to All_Pic.
	 */
	private int All_Pic = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fpt_fangpingedit);
		setTitle("修改我的房评");
		// The order matters: initView finds the views and sets metrics, which getView needs for
		// tile sizes. initGridView creates mAdapter_fp, which JZPic uses once SearchAsyncTask
		// completes.
		initView();
		initGridView();
		initData();
		registerListener();
	}
	
	/**
	 * Creates the adapter with type 1, so tile clicks send the house-comment message codes. It
	 * then puts the add tile first in bmps_fp.
	 */
	private void initGridView() {
		mAdapter_fp = new DescribeImageAdapter(activity, bmps_fp, 1);
		initPicData(gv_fpedit_picture, bmps_fp, mAdapter_fp);// 房评
	}
	
	/**
	 * Adds the add-button bitmap as the first element of the list before attaching the adapter.
	 * This is why position 0 is treated as the add tile everywhere, and why bms.size()-1 counts
	 * real pictures.
	 */
	private void initPicData(GridView gv,ArrayList<Picture> bms,DescribeImageAdapter describeAdapter) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.house_input_add);
		Picture picture = new Picture(bm);
		bms.add(picture);
		gv.setAdapter(describeAdapter);
	}
	
	private void initData() {
		// Without the extra, houseid is null and is sent as such in both requests.
		houseid=activity.getIntent().getStringExtra("houseid");
		new SearchAsyncTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids leaving a dialog window attached to a destroyed activity.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	
	private void initView() {
		tv_fpedit_jilu = (TextView) findViewById(R.id.tv_fpedit_jilu);
		et_fpedit_title = (EditText) findViewById(R.id.et_fpedit_title);
		et_fpedit_evaluate = (EditText) findViewById(R.id.et_fpedit_evaluate);
		bt_fpedit_upload = (Button) findViewById(R.id.bt_fpedit_upload);
		ll_fpedit_error = (LinearLayout) findViewById(R.id.ll_fpedit_error);
		gv_fpedit_picture = (GridView) findViewById(R.id.gv_fpedit_picture);
		// The counter starts at num and afterTextChanged shows what remains. For example, 10 typed
		// characters show 390.
		tv_fpedit_jilu.setText(num + "");
		et_fpedit_evaluate.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_fpedit_jilu.setText(num - s.length() + "");
			}
		});
		initWidth();
	}

	/**
	 * Must run before any tile is bound, because setWidth_px reads metrics; also stores half the
	 * screen width in position_one.
	 */
	private void initWidth() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		position_one = (int) (screenW / 2.0);
		new LinearLayout.LayoutParams(position_one, 4);
	}
	
	private void registerListener() {
		// Only the upload button and the error layout have cases in listener; clicks on the other
		// views fall to default and do nothing.
		tv_fpedit_jilu.setOnClickListener(listener);
		et_fpedit_title.setOnClickListener(listener);
		et_fpedit_evaluate.setOnClickListener(listener);
		bt_fpedit_upload.setOnClickListener(listener);
		ll_fpedit_error.setOnClickListener(listener);
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the error layout repeats the fetch.
			case R.id.ll_fpedit_error://加载失败
				new SearchAsyncTask().execute();
				break;
			case R.id.bt_fpedit_upload:
				// checkFP also stores the trimmed commenttitle and comment that
				// UploadImageInfoTask sends, so it must run before savePicInfo.
				if (checkFP()) {
					savePicInfo();
				}
				break;
			default:
				break;
			}
		}
	};
	
	// 判断是否有sd卡
	public static boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; any other state, including a read-only mount, returns
		// false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * PicList is the server's comma-separated URL list, for example "a.jpg,b.jpg", which gives
	 * All_Pic = 2 and two online tiles at grid positions 1 and 2. imagesUrls and All_Pic count
	 * only the non-empty URLs, the same items that become tiles. For an empty PicList, split
	 * yields one empty item, so All_Pic is 0 and no tile is added.
	 */
	public void JZPic(String PicList) {       
    	String Piclist = PicList;
    	All_Pic = 0;
    	for(String picItem:Arrays.asList(Piclist.split("\\,"))){
    		Picture pic =new Picture();
    		pic.pictureurl=picItem;
    		if(!StringUtils.isNullOrEmpty(pic.pictureurl)){//防止上传的为空值造成报错
    			bmps_fp_online.add(pic);
    			imagesUrls.add(picItem);
    			All_Pic++;
    		}
		  } 
    	 // Online pictures are appended after the add tile. The lists are not cleared here, so
    	 // each call appends its items again.
    	 bmps_fp.addAll(bmps_fp_online);
    	 mAdapter_fp.notifyDataSetChanged();
    }
	/**
	 * Returns true only when the title is filled and the comment is filled with at least ten
	 * characters; each failure shows its own toast. The ten-character minimum is measured on the
	 * untrimmed text, while the stored comment is trimmed.
	 */
	private boolean checkFP() {
		boolean checked = false;
		if (et_fpedit_title.getText() == null || StringUtils.isNullOrEmpty(et_fpedit_title.getText().toString())) {
			Utils.toast(activity, "请填写标题");
		} else {
			commenttitle = et_fpedit_title.getText().toString().trim();
			if (et_fpedit_evaluate.getText() == null
					|| StringUtils.isNullOrEmpty(et_fpedit_evaluate.getText()
							.toString())||et_fpedit_evaluate.getText().toString().length()<10) {
				if (et_fpedit_evaluate.getText() == null
						|| StringUtils.isNullOrEmpty(et_fpedit_evaluate
								.getText().toString())) {
					Utils.toast(activity, "请填写房源评价");
				} else if (et_fpedit_evaluate.getText().toString().length()<10) {
					Utils.toast(activity, "房源评价应不少于十个字");
				}
			} else {
				comment = et_fpedit_evaluate.getText().toString().trim();
				checked = true;
			}
		}
		return checked;
	}
	
	/**
	 * Caches the two child views of a recycled tile so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		private RemoteImageView ivThumb;
		private ImageView ivDelete;
	}
	
	/**
	 * Adapts a list of Picture to grid tiles; type selects which handler codes tile clicks send,
	 * and only type 1 has a case.
	 */
	class DescribeImageAdapter extends BaseAdapter {
		private ArrayList<Picture> files;
		private LayoutInflater inflater;
		private int type;

		/**
		 * A null list becomes an empty one so getCount never throws. Otherwise the adapter holds
		 * the caller's list itself, so changes to bmps_fp appear after notifyDataSetChanged.
		 */
		public void setFiles(ArrayList<Picture> files) {
			if (files != null)
				this.files = files;
			else
				this.files = new ArrayList<Picture>();
		}

		public void notifydata(ArrayList<Picture> files) {
			setFiles(files);
			notifyDataSetChanged();
		}

		public DescribeImageAdapter(Context context,
				ArrayList<Picture> files, int type) {
			inflater = LayoutInflater.from(context);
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cs_input_gallary_item, null);
				holder = new ViewHolder();
				holder.ivThumb = (RemoteImageView) convertView.findViewById(R.id.iv_cs_gallay_item);
				// Tile height is three quarters of its width; for example, a 180 px wide tile is
				// 135 px tall.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						setWidth_px(), setWidth_px()*3/4);
				holder.ivThumb.setLayoutParams(params);
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every bind because a recycled view may have shown another
			// position before.
			if(position == 0){//第一张加号不显示删除图标
				holder.ivDelete.setVisibility(View.GONE);
			}else{
				holder.ivDelete.setVisibility(View.VISIBLE);
			}
			final Picture file = files.get(position);
			if (file != null) {
				try {
					// Tiles with no pictureurl are local and show their in-memory thumbnail; tiles
					// with a URL load it through setYxdCacheImage. Any exception while binding is
					// swallowed so one bad tile does not break the grid.
					if (StringUtils.isNullOrEmpty(file.pictureurl)) {//获取到的值
						holder.ivThumb.setImageBitmap(file.getThumbmp());
					} else {
						if (!StringUtils.isNullOrEmpty(file.pictureurl)) {
								holder.ivThumb.setYxdCacheImage(file.pictureurl,position,200);
						} 
					}
				} catch (Exception e) {
				}
			}
			// Click listeners are reassigned on every bind because a recycled view may have been
			// the add tile or a picture tile before.
			if (position == 0) {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						int all_Pic=fpImagesPaths.size();
						switch (type) {
						case 1://房评
							// The size includes the add tile, so picking is allowed until 20
							// pictures exist; at 21 items only the toast is shown.
							if (FPT_FangpingEditActivity.this.bmps_fp.size() < 21) {
								TYPE = 1;
								handler.sendEmptyMessage(ADDPIC_FP);
							}else{
								Utils.toast(activity,"图片总数不超过20张");
							}
							break;
						}
					}
				});
			} else {
				holder.ivThumb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Preview source priority: the local full-size file when a thumbnail
						// exists, checked to still decode, then pictureurl, then remoteurl; with
						// none, a toast is shown instead of starting the preview.
						Intent intent = new Intent(activity,
								ShowBigPicActivity.class);
						if (file.getThumbmp() != null) {
							if (ImageUtils.getBitmap(file.picurl_loacl_big) == null) {//图片从路径转Bitmap ，判断Bitmap是否为空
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
						if (!StringUtils.isNullOrEmpty(intent.getStringExtra("path")))
							startActivity(intent);
						else
							Utils.toast(getApplicationContext(), "非有效图片", 0);
					}
				});
			}
			holder.ivDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// arg1 is the grid position when the tile is in the online range (1..All_Pic),
					// so the handler can remove imagesUrls[position-1]; local tiles send -1.
					// Example: with All_Pic = 2, deleting position 2 sends arg1 = 2, removes
					// imagesUrls[1] and leaves All_Pic = 1.
					Message msg = new Message();
					switch (type) {
					case 1:
						msg.what = DELETEPIC_FP;
						break;
					}
					msg.obj = file;
					if(position <= All_Pic){
						msg.arg1 = position;
					}else{
						msg.arg1 = -1;
					}
					handler.sendMessage(msg);
				}
			});
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera writes straight into tempFile, so a zero-length file means no picture was
		// taken and nothing is added.
		case CAPTURE:
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap=null;
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						int degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// Decoding starts at inSampleSize 2 and doubles on each OutOfMemoryError
						// (2, 4, 8, ...) until it succeeds. The rotation by the degree from
						// readPictureDegree is inside the try, so an out-of-memory failure while
						// rotating also retries at a smaller size.
						int sampleSize = 2;
						do {
							try {
								options.inSampleSize = sampleSize;//越大越小
								bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
								bitmap = ImageUtils.rotaingImageView(degree,bitmap);
								error = null;
							} catch (OutOfMemoryError e) {
								error = e;
								sampleSize *= 2;
							}
							if (error != null) {
								continue;
							}
							break;
						} while (true);
						try {
							// Re-compresses the reduced, rotated bitmap over tempFile at JPEG
							// quality 80, so the file later uploaded is this smaller version.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
							tepBitmapMap.clear();
							tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
							imagePath = tempFile.getAbsolutePath();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (!StringUtils.isNullOrEmpty(imagePath)) {
							Bitmap thumPic=BitmapFactory.decodeFile(imagePath, options);
							ImageUtils.getXT(thumPic);
							// The tile thumbnail is an 84 by 63 extract of the full bitmap; a copy
							// is written to disk and its path is stored as the small-image URL.
							thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);// 设置小图片的长宽
							Picture picture = new Picture(
									imagePath, thumPic);
							String thumPicUrl = writeBitmapToDisk(thumPic);
							picture.setPicurl_loacl_small(thumPicUrl);
							// Appending to bmps_fp and fpImagesPaths together keeps local tiles
							// and local paths in the same order.
							switch (TYPE) {
							case 1:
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
			// The picker reports success with resultCode 1 instead of RESULT_OK and returns
			// parallel lists; ids.get(i) is parsed as the MediaStore image id whose micro
			// thumbnail is shown for images.get(i).
			if (resultCode == 1) {// 从相册获取
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					switch (TYPE) {
					case 1:
						for (int i = 0; i < images.size(); i++) {
							bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
							Bitmap thumPic = ImageUtils.getXT(bitmap);
							Picture picture = new Picture(images.get(i),
									thumPic);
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
		}
	}

	/**
	 * Rebuilds the upload queue from the local paths present now; with no local pictures it goes
	 * straight to form submission.
	 */
	private void savePicInfo() {
		allImages.clear();
		allImages.addAll(fpImagesPaths);
		// URLs after the first All_Pic (the online pictures) come from an earlier attempt. They are
		// dropped and all local files are uploaded again, so deleted photos are not submitted.
		while (imagesUrls.size() > All_Pic) {
			imagesUrls.remove(imagesUrls.size() - 1);
		}
		imageSequence = 0;
		if (allImages.size() > imageSequence) {
			new UploadTask().execute(allImages.get(imageSequence));
		} else {
			// Strips one trailing comma, for example "12,15," becomes "12,15".
			if(delPictureOnline.length()>0&&StringUtils.equals(",", delPictureOnline.substring(delPictureOnline.length()-1, delPictureOnline.length()))){
				delPictureOnline=delPictureOnline.substring(0, delPictureOnline.length()-1);//去掉最后面，号
			}
			new UploadImageInfoTask().execute();
		}
	}

    /**
     * Fetches the saved comment with message GetHadCommentDetail, keyed by the user's city,
     * agentid and verifycode plus houseid.
     */
    class SearchAsyncTask extends AsyncTask<Void, Void, FangPingInfo> {
		@Override
		protected void onPreExecute() {
			// A new progress dialog is shown only when none is showing and the activity is not
			// finishing.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext,"正在获取信息.......");
			}
			// Dismissing the dialog cancels the fetch; the dismiss in onPostExecute also triggers
			// this, but cancelling an already finished task has no effect.
			mProcessDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mProcessDialog != null) {
						mProcessDialog.dismiss();
					}
					SearchAsyncTask.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected FangPingInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			FangPingInfo fangPingInfo = null;
			try {
				map.put("messagename", "GetHadCommentDetail");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);//登陆用户名，经纪人
				map.put("houseid", houseid);//房源ID
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// Any exception leaves the result null, which onPostExecute reports as a network
				// error.
				fangPingInfo= AgentApi.getBeanByPullXmlForSubmitQuestion(map, FangPingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fangPingInfo;
		}
		@Override
		protected void onPostExecute(FangPingInfo fangPingInfo) {
			super.onPostExecute(fangPingInfo);
			mProcessDialog.dismiss();
			if (fangPingInfo != null) {
				// Result "1" hides the error layout, fills both fields and builds the online
				// tiles; any other result or a null response shows a toast and the retry layout.
				if ("1".equals(fangPingInfo.result)) {
					ll_fpedit_error.setVisibility(View.GONE);
					et_fpedit_title.setText(fangPingInfo.housetitle);
					et_fpedit_evaluate.setText(fangPingInfo.comment);
					PicList = fangPingInfo.photourllist;
					JZPic(PicList);
				} else {
					Utils.toast(mContext, "没有获取到信息 \n 失败原因" + fangPingInfo.message);
					ll_fpedit_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_fpedit_error.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Submits the edited comment with message SetDlgComment, including the title, text, forcesave
     * flag and photo list.
     */
    class UploadImageInfoTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network only a toast is shown; the request in doInBackground still runs.
			if(!Utils.isNetConn(activity)){
				Toast.makeText(activity, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}else if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在录入房评信息...");
			}
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			 HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "SetDlgComment");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("commenttitle", commenttitle);//房评标题
			pairs.put("comment", comment);//房评内容
			pairs.put("forcesave", forcesave);//0不强行保存,1强行保存
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("houseid", houseid);//房源ID,
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			fpImagesUrlsAndIds = "";
			// Builds "url|sequence" pairs joined by commas, with sequences from 1 in imagesUrls
			// order. For example, ["a.jpg","b.jpg"] gives "a.jpg|1,b.jpg|2". The photo parameter
			// is left out when the list is empty.
			for (int i = 0; i < imagesUrls.size(); i++) {
				if(i < imagesUrls.size()){					
					fpImagesUrlsAndIds += imagesUrls.get(i) + "|" + (i+1);
					if(i < imagesUrls.size()-1){
						fpImagesUrlsAndIds += ",";
					}
				}
			}
			if (!StringUtils.isNullOrEmpty(fpImagesUrlsAndIds)) {
				pairs.put("photo", fpImagesUrlsAndIds);//图片地址|显示序号，多张图片用,分隔
			}
			ResultMsg resultMsg = null;
			try {
				resultMsg = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, ResultMsg.class);
			} catch (Exception e) {
			}
			return resultMsg;
		}
		@Override
		protected void onPostExecute(ResultMsg resultMsg) {
			super.onPostExecute(resultMsg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// "1" shows the message, opens the detail screen for this houseid and finishes.
			// "-1056" asks for confirmation. "-1100" replaces both fields with the server's
			// values, or clears them when empty. Any other result shows its message, and a null
			// response shows the network failure toast.
			if (resultMsg != null && "1".equals(resultMsg.result)) {
				Utils.toast(mContext, resultMsg.message);
				Intent intent=new Intent(mContext,FPT_FangpingDetailActivity.class);
				intent.putExtra("houseid",houseid);
				startActivity(intent);
				activity.finish();
			} else if(resultMsg != null && "-1056".equals(resultMsg.result)){
				// The positive button, labelled as cancel, only closes the prompt; the negative
				// one, labelled as confirm, resubmits with forcesave "1".
				SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setMessage(resultMsg.message)
						.setPositiveButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						})
						.setNegativeButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								forcesave="1";
								new UploadImageInfoTask().execute();
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}else if(resultMsg != null && "-1100".equals(resultMsg.result)){
				Utils.toast(mContext, resultMsg.message);
				if(StringUtils.isNullOrEmpty(resultMsg.commenttitle)){
					et_fpedit_title.setText("");
				}else{
					et_fpedit_title.setText(resultMsg.commenttitle);
				}
				if(StringUtils.isNullOrEmpty(resultMsg.comment)){
					et_fpedit_evaluate.setText("");
				}else{
					et_fpedit_evaluate.setText(resultMsg.comment);
				}
			}else if(resultMsg != null){
				Utils.toast(mContext, resultMsg.message);
			}else {
				Utils.toastFailNet(mContext);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
    
	/**
	 * 将本地的bitmap写入本地
	 * 
	 * @param cameraBitmap
	 * @return 写入的文件路径
	 */
	public String writeBitmapToDisk(Bitmap cameraBitmap) {
		File tempFile1 = getTempPath();
		try {
			cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
					new FileOutputStream(tempFile1));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return tempFile1.getAbsolutePath(); 
	} 
	
	/**
	 * 获取拍照后图片在的SDCard卡位置
	 * 
	 * @return
	 */
	public File getTempPath() {
		File dirFile;
		File tempFile = null;
		if (checkSDCardE()) {
			dirFile = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
		}
		return tempFile;
	} 
	/**
	 * 检查SD卡的状态
	 */
	public boolean checkSDCardE() {
		String flag = Environment.getExternalStorageState();
		if (flag.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void clearData() {
	}
	
	/**
	 * Created in a field initializer on the main thread, so its messages run on the UI thread and
	 * may touch the grid directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ADDPIC_FP) {
				if (hasSdcard()) {
					bottomPopWindow = new MiddlePopWindow(activity, 2,
							itemsOnClick, "拍照上传", "手机相册上传", "取消");
					bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
				} else {
					Utils.toast(mContext, "手机无SD卡,该功能无法使用");
				}
			}
			if (msg.what == DELETEPIC_FP) {
				Picture picture = (Picture) msg.obj;
				// Every deletion appends the picture's pictureid here before the tile is removed.
				delPictureOnline = delPictureOnline + picture.pictureid + ",";
				bmps_fp.remove(picture);
				if(msg.arg1 != -1){
					imagesUrls.remove(msg.arg1 - 1);
					// Decrementing keeps online tiles at positions 1..All_Pic, matching the first
					// All_Pic entries of imagesUrls.
					All_Pic = All_Pic -1;
				}
				 mAdapter_fp.setFiles(bmps_fp);
				 mAdapter_fp.notifydata(bmps_fp);
				fpImagesPaths.remove(picture.getPicurl_loacl_big());
			}
		};
	};
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:// 拍照上传
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(tempFile);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent1, CAPTURE);
				break;
			case R.id.btn_cs_pick_video:// 手机相册上传
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				int all_Pic=fpImagesPaths.size();
				Intent getImage = new Intent(activity, GetImageNewActivity.class);
				if (TYPE == 1) {//房评
					getImage.putExtra("totalmax",IMAGECOUNTMAXALL);// IMAGECOUNTMAXALL已经上传图片+将要上传图片<=20
					// Tells the picker how many pictures already exist so that existing plus newly
					// picked pictures stay within totalmax.
					getImage.putExtra("number",bmps_fp.size()-1);// 已有图片数（不含加号）
				}  
				startActivityForResult(getImage, PICTURE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Converts the screen width to dp, subtracts 40, divides by three and converts back to pixels.
	 */
	public int setWidthRL_px() { 
		int width = dip2px((px2dip(metrics.widthPixels) - 40) / 3);
		return width;
	}

	/**
	 * Subtracts 88 dp of margins (40 + 24 + 24) and divides by three in whole dp. For example, a
	 * 720 px screen at density 2 is 360 dp, and (360 - 88) / 3 = 90 dp, which is 180 px.
	 */
	public int setWidth_px() {
		int width = dip2px((px2dip(metrics.widthPixels) - 40 - 24 - 24) / 3);
		return width;
	}
	
	/**
	 * Adds 0.5 before truncating to round to the nearest pixel; for example, 90 dp at density 1.5
	 * gives 135.5, which becomes 135.
	 */
	public int dip2px(float dipValue) {
		float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Rounds the same way in the other direction; for example, 720 px at density 2 gives 360 dp.
	 */
	public int px2dip(float pxValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * Uploads one file per instance. Success appends the returned URL to imagesUrls and starts the
	 * next file, or the form submission after the last one. A null or empty result shows a toast
	 * and stops the chain.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {
		private boolean isCancel;// 是否跳过这个图片的上传
		String filePath;

		@Override
		protected String doInBackground(String... params) {
			String serviceRet = null;
			try {
				Thread.sleep(100);
				filePath = params[0];
				UtilsLog.i("info", "开始上传，路径为     ===   "+filePath);
				// Any exception leaves serviceRet null, which onPostExecute treats as a failed
				// upload.
				serviceRet = AgentApi.newUploadFile(filePath, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return serviceRet;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// One dialog is reused for the whole chain; a new one is shown only when none is
			// showing.
			if (dialog != null && dialog.isShowing()) {
				dialog.setTitle("");
			}
			if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
			}
			// Dismissing the dialog cancels the current upload; a cancelled task does not run
			// onPostExecute, so no later file or form submission starts.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					UploadTask.this.cancel(true);
				}
			});
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Nothing follows when the task was cancelled or the activity is finishing.
			if (isCancel || isFinishing()) {
			} else {
				UtilsLog.i("info", "result==+++++++++++++==" + result);
				if (result==null||result.equals("")) {
					Utils.toast(mContext, "上传图片失败");
					dialog.dismiss();
				} else {
					imagesUrls.add(result);
					// Advances only after a successful upload. A later attempt starts again from
					// the first file.
					imageSequence++;
					if (allImages.size() > imageSequence) {//继续上传
						new UploadTask().execute(allImages.get(imageSequence));
					} else {//结束上传，开始异步提交表单
						new UploadImageInfoTask().execute();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			this.cancel(true);
			isCancel = true;
		}

	}

}
