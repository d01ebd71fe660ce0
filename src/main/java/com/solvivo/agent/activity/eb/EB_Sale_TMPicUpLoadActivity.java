/*
 * Lets the user attach photos to each document category of a trade, upload them one at a time, and
 * then submit the list of resulting URLs to the server. The categories arrive as a serialized list
 * in the launching intent. A ListView shows one row per category, and each row holds a GridView
 * whose first cell is an add button. Chosen or captured pictures are stored per category code in
 * picListMap, which drives display, and in picPathListMap, which holds the local paths to upload;
 * both maps are shared with the adapters and handlers. The right header button flattens
 * picPathListMap into allPicPathAndUrlList and chains UploadTask runs through imageSequence. Once
 * every entry has a remote URL, SubmitTradePhotoTask sends them and finishes with RESULT_OK on
 * success.
 */
package com.solvivo.agent.activity.eb;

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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.GetImageNewActivity;
import com.solvivo.agent.activity.ShowBigPicActivity;
import com.solvivo.agent.entity.ContractBackupPicShowItem;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.entity.QueryResult;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EB_Sale_TMPicUpLoadActivity extends BaseActivity {
	private Activity activity = EB_Sale_TMPicUpLoadActivity.this;
	private ListView lv_backup_pic;
	private LinearLayout ll_error_contract;
	private String tradeID = "";
	private String backupType = "";
	/**
	 * Replaced in initData by the list passed from the caller, so this initial empty list is only
	 * a placeholder until then.
	 */
	private List<ContractBackupPicShowItem> picShowItemList = new ArrayList<ContractBackupPicShowItem>();
	private BackupImageListAdapter listAdapter;
	/**
	 * One grid adapter per photo type code, created lazily in the list adapter's getView and
	 * reused, so a recycled row gets back the same adapter and the handlers can find it by code.
	 */
	private HashMap<String, BackupImageGridAdapter> adapterMap = new HashMap<String, BackupImageGridAdapter>();
	/**
	 * For each type code, index 0 is always the add-button placeholder seeded in getView, so the
	 * real picture count of a category is size minus one.
	 */
	private HashMap<String, ArrayList<Picture>> picListMap = new HashMap<String, ArrayList<Picture>>(); // 图片路径list
	/**
	 * Holds only local big-image paths, with no placeholder, and is filled lazily on a category's
	 * first add; this is the sole source of what gets uploaded.
	 */
	private HashMap<String, ArrayList<String>> picPathListMap = new HashMap<String, ArrayList<String>>(); // 图片路径list
	private Dialog dialog;// 加载提示框
	/**
	 * Cap on the number of pictures across all categories together, not per category.
	 */
	private final int IMAGECOUNTMAXALL = 10;
	private int allImageCount = 0;
	private String paperType;// 图片类型
	private String tradePhotoList = "";// 用于保存服务器返回的图片信息的列表
	/**
	 * Rebuilt on every upload press; an entry's remoterUrl stays empty until its UploadTask
	 * succeeds.
	 */
	private List<PicPathAndUrl> allPicPathAndUrlList = new ArrayList<PicPathAndUrl>();// 所有图片的路径与上传返回的URL信息
	private final String PIC_PATH = "/solvivo_agent/res/cache";
	private final int CAPTURE = 300;
	private final int PICTURE = 301;
	/** 当前正在上传图片的序号 */
	private int imageSequence = 0;
	private MiddlePopWindow bottomPopWindow;
	/**
	 * Static and shared: set just before the camera is launched and read back in the CAPTURE
	 * branch of onActivityResult.
	 */
	private static File tempFile;

	Bitmap bitmap;
	DisplayMetrics metric;
	private static String imagePath = "";
	/**
	 * Holds the last OutOfMemoryError of the decode loop; reset to null after a successful decode
	 * so the loop can exit.
	 */
	private Error error = null;
	/**
	 * Shared decode options, so the inSampleSize left by the capture decode also applies to the
	 * second decode of the same file.
	 */
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Cleared before each put, so it holds at most the most recent captured bitmap.
	 */
	private Map<String, Bitmap> tepBitmapMap = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-录入-房屋备件页");
		super.onCreate(savedInstanceState);
		setView(R.layout.contract_backup_pic_upload);
		setRight1("上传");
		// initView must run before initData, because initData sets the adapter on lv_backup_pic;
		// setTitle comes last because it reads backupType, which initData sets.
		initView();
		initData();
		setTitle();
	}

	/**
	 * Maps the type extra to a title; any other value, null included, leaves the title empty.
	 */
	private void setTitle() {
		String thisTitle = "";
		if ("1".equals(backupType)) {
			thisTitle = "房源备件";
		} else if ("2".equals(backupType)) {
			thisTitle = "业主备件";
		} else if ("3".equals(backupType)) {
			thisTitle = "客户备件";
		} else if ("4".equals(backupType)) {
			thisTitle = "合同备件";
		} else if ("8".equals(backupType)) {
			thisTitle = "结单备件";
		}
		setTitle(thisTitle);
	}

	private void initView() {
		metric = new DisplayMetrics();
		// Screen metrics captured here are what setWidth_px later uses to size the grid cells.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		lv_backup_pic = (ListView) findViewById(R.id.lv_backup_pic);
		lv_backup_pic.setDivider(null);
		ll_error_contract = (LinearLayout) findViewById(R.id.ll_error_contract);
	}

	private void initData() {
		tradeID = getIntent().getStringExtra("tradeid");
		backupType = getIntent().getStringExtra("type");
		Intent intent = getIntent();
		picShowItemList = (ArrayList<ContractBackupPicShowItem>) intent.getExtras().getSerializable("picshowitemlist");
		// 数据初始化时将三个list全部置空
		for (ContractBackupPicShowItem item : picShowItemList) {
			// Clears any server URLs carried in, so rows start with no existing pictures; the list
			// adapter only reads phototype, photocount and phototypecode.
			item.bigPicUrlList.clear();
			item.smallPicUrlList.clear();
			item.photourls = "";
		}
		listAdapter = new BackupImageListAdapter(activity, picShowItemList);
		lv_backup_pic.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}

	private void getData() {
		// Fetches the category list and existing picture URLs from the server in the background.
		new GetBackupPicTask().execute();
	}

	private void registerListener() {
		ll_error_contract.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}

		}
	};

	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传", 1);
		// Cleared so each press reflects the current selection; every new entry starts with an
		// empty remoterUrl.
		allPicPathAndUrlList.clear();
		try {
			// Order follows HashMap iteration, not the on-screen order; each path is paired with
			// the type code it is filed under.
			for (Map.Entry<String, ArrayList<String>> entry : picPathListMap.entrySet()) {
				for (int i = 0; i < entry.getValue().size(); i++) {
					allPicPathAndUrlList.add(new PicPathAndUrl(entry.getKey(), entry.getValue().get(i)));
				}
			}
		} catch (Exception e) {
		}
		// 提交图片之前判断所传值的有效性
		if (allPicPathAndUrlList.size() != 0) {
			try { // 判断是否全部图片已经上传成功，如果未上传，则开始上传
				if (isUploadAllImageSuccess()) {
					// 所有图片已上传成功，提交给服务器
					new SubmitTradePhotoTask().execute();
				} else {
					// 某些图片未上传成功，开始上传第一张
					imageSequence = 0;
					// Starts the chain at index 0; each successful UploadTask starts the next one
					// itself.
					new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
				}
			} catch (Exception e) {

			}

		} else {
			Toast.makeText(activity, "请选择图片后再上传", Toast.LENGTH_SHORT).show();
		}
	}

	private int ADDPIC = 1;
	private int DELPIC = -1;

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The message content is ignored. paperType was already set by the add-button click before
	 * this message was sent, so the chosen picture lands in the right category.
	 */
	Handler addHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (hasSdcard()) {
				bottomPopWindow = new MiddlePopWindow(activity, 2, itemsOnClick, "拍照上传", "手机相册上传", "取消");
				bottomPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				Utils.toast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	};
	/**
	 * Takes the category from the message bundle and removes the Picture from the display list and
	 * its local big path from the upload list, so the removed image is neither shown nor uploaded.
	 */
	Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			paperType = msg.getData().getString("papertype");
			Picture picture = (Picture) msg.obj;
			picListMap.get(paperType).remove(picture);
			adapterMap.get(paperType).setFiles(picListMap.get(paperType));
			adapterMap.get(paperType).notifydata(picListMap.get(paperType));
			picPathListMap.get(paperType).remove(picture.getPicurl_loacl_big());
		};
	};

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			bottomPopWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_cs_take_photo:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-拍照上传", 1);
				// A new timestamp-named file in the cache directory; the camera writes the photo
				// into it through EXTRA_OUTPUT.
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri u = Uri.fromFile(tempFile);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(takePictureIntent, CAPTURE);
				}

				break;
			case R.id.btn_cs_pick_video:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-提交备件页", "点击", "上传-从相册选取备件", 1);
				tempFile = getTempPath();
				if (tempFile == null) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent pickIntent = new Intent(activity, GetImageNewActivity.class);
					// 统计所有类型下已添加的图片数（不含每组的添加按钮）

					allImageCount = 0;
					// Subtracts one per category to skip its add-button placeholder. For example,
					// lists of sizes 1 and 4 give (1-1)+(4-1)=3 selected pictures.
					for (HashMap.Entry<String, ArrayList<Picture>> entry : picListMap.entrySet()) {
						allImageCount += entry.getValue().size();
						allImageCount--;
					}
					// The picker receives both the overall cap and the number already chosen.
					pickIntent.putExtra("totalmax", IMAGECOUNTMAXALL);
					pickIntent.putExtra("number", allImageCount);
					pickIntent.putExtra("toastmessage", "为了保证图片质量，一次限制上传10张图片，可多次上传");
					startActivityForResult(pickIntent, PICTURE);
				}

				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PICTURE:
			// The picker signals success with its own result code 1, not RESULT_OK.
			if (resultCode == 1) {
				ArrayList<String> images = data.getStringArrayListExtra("imagePaths");
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				if (images != null) {
					for (int i = 0; i < images.size(); i++) {
						// ids is read in parallel with images, so both lists must be the same
						// length and each id must parse as an int media id for the micro thumbnail
						// lookup.
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), Integer.parseInt(ids.get(i)), MediaStore.Images.Thumbnails.MICRO_KIND, null);

						// 增加对剪切图片的处理
						Bitmap thumPic = ImageUtils.getXT(bitmap);
						Picture picture = new Picture(images.get(i), thumPic);
						picture.setThumbmp(thumPic);
						// Relies on paperType having been set by an add click, and on getView
						// having already created this category's list and adapter.
						picListMap.get(paperType).add(picture);
						adapterMap.get(paperType).notifydata(picListMap.get(paperType));
						// The path list for a category is created on its first picture.
						if (picPathListMap.containsKey(paperType)) {
							picPathListMap.get(paperType).add(picture.getPicurl_loacl_big());
						} else {
							ArrayList<String> picPathList = new ArrayList<String>();
							picPathListMap.put(paperType, picPathList);
							picPathListMap.get(paperType).add(picture.getPicurl_loacl_big());
						}
					}
				}
			}
			break;
		case CAPTURE:
			// The camera result is checked against Activity.RESULT_OK; the picker
			// result above uses its own code 1.
			if (resultCode == RESULT_OK) {
				imagePath = "";
				try {
					Bitmap bitmap = null;
					// An empty file means the camera wrote nothing, so nothing is added.
					if (tempFile.length() > 0) {
						imagePath = tempFile.getAbsolutePath();
						int degree = 0;
						// Rotation is read from the original file before it is decoded and
						// overwritten.
						degree = ImageUtils.readPictureDegree(imagePath);
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// 内存不足时重新解码
						int sampleSize = 2;
						// Starts at sample size 2 and doubles after each OutOfMemoryError (2, 4,
						// 8, …), retrying through continue; the first successful decode runs the
						// rest once and leaves through the break.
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
							if (error != null){
								continue;
							}
							try {
								// Overwrites the captured file with the rotated, downsampled JPEG
								// at quality 80, so the upload sends this smaller file.
								bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
								tepBitmapMap.clear();
								tepBitmapMap.put(tempFile.getAbsolutePath(), bitmap);
								imagePath = tempFile.getAbsolutePath();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							if (!StringUtils.isNullOrEmpty(imagePath)) {
								// This decode is replaced straight away by an 84x63 thumbnail cut
								// from the in-memory bitmap.
								Bitmap thumPic = BitmapFactory.decodeFile(imagePath, options);
								ImageUtils.getXT(thumPic);
								thumPic = ImageUtils.extractThumbnail(bitmap, 84, 63);
								Picture picture = new Picture(imagePath, thumPic);
								// The thumbnail is saved to its own temp file, and that path is
								// recorded as the picture's small local path.
								String thumPicUrl = writeBitmapToDisk(thumPic);
								picture.setPicurl_loacl_small(thumPicUrl);
								picListMap.get(paperType).add(picture);
								adapterMap.get(paperType).notifydata(picListMap.get(paperType));
								// Unlike the picker branch, this adds the recaptured file path,
								// which is the same file that was just rewritten.
								if (picPathListMap.containsKey(paperType)) {
									picPathListMap.get(paperType).add(imagePath);
								} else {
									ArrayList<String> picPathList = new ArrayList<String>();
									picPathList.add(imagePath);
									picPathListMap.put(paperType, picPathList);
								}
							}
							break;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/** 校验是否所有图片均上传成功 */
	public boolean isUploadAllImageSuccess() {
		// Returns false at the first entry whose remoterUrl is null or empty; an empty list counts
		// as all uploaded.
		boolean uploadAllImageSuccess = true;
		for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
			if (StringUtils.isNullOrEmpty(allPicPathAndUrlList.get(i).remoterUrl)) {
				uploadAllImageSuccess = false;
				break;
			}
		}
		return uploadAllImageSuccess;
	}

	/**
	 * 将图片以JPEG格式写入临时文件，返回文件路径
	 */
	public String writeBitmapToDisk(Bitmap bitmap) {
		// Each call gets a new timestamp-named file in the cache directory, separate from the
		// capture file.
		File tempFile = getTempPath();
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return tempFile.getAbsolutePath();
	}

	/**
	 * 生成临时图片的路径与文件名
	 */
	public File getTempPath() {
		File tempFile = null;
		// Returns null when external storage isn't mounted; the click handlers check for that
		// before using it.
		if (checkSDCardE()) {
			File dirFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + PIC_PATH);
			tempFile = new File(dirFile, System.currentTimeMillis() + ".jpg");
			// Creates the cache directory on first use.
			if (!tempFile.getParentFile().exists()) {
				tempFile.getParentFile().mkdirs();
			}
			
		}
		return tempFile;
	}

	public boolean checkSDCardE() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public int setWidth_px() {
		// Worked example: 1080 px at density 3 gives 360 dp; (360-40)/3 = 106 dp, which converts
		// back to 318 px per cell.
		int width_pix = (px2dip(metric.widthPixels) - 40) / 3;
		int width = dip2px(width_pix);
		return width;
	}

	/**
	 * px转dip
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value instead of truncating.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dip转px
	 * 
	 */
	public int dip2px(float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same rounding as px2dip, in the other direction.
		return (int) (dipValue * scale + 0.5f);
	}



	// 添加Item适配器
	class BackupImageListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ContractBackupPicShowItem> items;

		/**
		 * A null list is swapped for an empty one, so getCount never sees null.
		 */
		public void setItems(List<ContractBackupPicShowItem> items) {
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<ContractBackupPicShowItem>();
			}
		}

		/**
		 * Replaces the backing list and redraws in one call.
		 */
		public void notifydata(ArrayList<ContractBackupPicShowItem> items) {
			setItems(items);
			notifyDataSetChanged();
		}

		public BackupImageListAdapter(Context context, List<ContractBackupPicShowItem> items) {
			inflater = LayoutInflater.from(context);
			setItems(items);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ContractBackupPicShowItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contract_backup_pic_item, null);
				holder = new ViewHolder();
				holder.tv_type_title = (TextView) convertView.findViewById(R.id.tv_type_title);
				holder.gv_backup_pic = (GridView) convertView.findViewById(R.id.gv_backup_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContractBackupPicShowItem item = items.get(position);
			if (item != null) {
				holder.tv_type_title.setText(item.phototype + "(" + item.photocount + ")");
				ArrayList<Picture> picList;
				// 如果这种备件类型还没有图片list，就初始化这种类型的图片list
				if (!picListMap.containsKey(item.phototypecode)) {
					// The first time a type code is shown, its list is seeded with the add-button
					// picture at index 0; the grid adapter treats position 0 as that button.
					picList = new ArrayList<Picture>();
					// 第一项为添加图片按钮
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.house_input_add);
					Picture picture = new Picture(bm);
					picList.add(picture);
					picListMap.put(item.phototypecode, picList);
				} else {
					picList = picListMap.get(item.phototypecode);
				}
				// 如果没有这种类型对应的适配器，新建适配器
				BackupImageGridAdapter gvAdapter;
				// The adapter is cached by code, so the list object it wraps stays the same one
				// that onActivityResult and delHandler change.
				if (!adapterMap.containsKey(item.phototypecode)) {
					gvAdapter = new BackupImageGridAdapter(activity, picList, item.phototypecode);
					adapterMap.put(item.phototypecode, gvAdapter);
				} else {// 否则取出已有的适配器
					gvAdapter = adapterMap.get(item.phototypecode);
				}
				// The cached adapter is re-attached on every bind, because a recycled row may have
				// shown another category.
				holder.gv_backup_pic.setAdapter(gvAdapter);
				gvAdapter.notifyDataSetChanged();
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_type_title;
			private GridView gv_backup_pic;
		}
	}

	// 添加gridView适配器
	class BackupImageGridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Picture> files;
		private String type;

		/**
		 * Null becomes an empty list; otherwise the adapter keeps the caller's list object rather
		 * than a copy.
		 */
		public void setFiles(ArrayList<Picture> files) {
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

		public BackupImageGridAdapter(Context context, ArrayList<Picture> files, String type) {
			inflater = LayoutInflater.from(context);
			setFiles(files);
			this.type = type;
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Picture getItem(int position) {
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
				// Cell width comes from setWidth_px and height is three quarters of it; for
				// example, 318 px wide gives 238 px tall.
				holder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(setWidth_px(), setWidth_px() * 3 / 4));
				holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.tvdelete = (ImageView) convertView.findViewById(R.id.iv_cs_gallay_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 当position为0时（添加按钮）隐藏删除按钮
			if (position == 0) {
				// Position 0 is the add button, so it never offers delete; the visibility is set
				// both ways because views are recycled.
				holder.tvdelete.setVisibility(View.GONE);
			} else {
				holder.tvdelete.setVisibility(View.VISIBLE);
			}
			final Picture file = files.get(position);

			if (file != null) {
				// Local pictures carry no pictureurl and show their in-memory thumbnail; otherwise
				// the image is loaded from the URL.
				if (StringUtils.isNullOrEmpty(file.pictureurl)) {
					holder.ivThumb.setImageBitmap(file.getThumbmp());
				} else {
					holder.ivThumb.setYxdCacheImage(file.pictureurl, position, 200);
				}
			}
			// The add button recounts the pictures, skipping one placeholder per category. At 10
			// or more it refuses; otherwise it stores this grid's type in the shared paperType
			// before posting, so the result is filed here.
			if (position == 0) {
				holder.ivThumb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						allImageCount = 0;
						for (HashMap.Entry<String, ArrayList<Picture>> entry : picListMap.entrySet()) {
							allImageCount += entry.getValue().size();
							allImageCount--;
						}
						if (allImageCount >= IMAGECOUNTMAXALL) {
							Utils.toast(activity, "为了保证图片质量，一次限制上传" + IMAGECOUNTMAXALL + "张图片，可多次上传");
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
						// A local picture opens only if its big file still decodes; otherwise the
						// remote pictureurl or remoteurl is passed as the path.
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

			holder.tvdelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The type goes both into the shared field and into the message bundle, which
					// is where delHandler reads it.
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

	/** 获取备件的图片的URL */
	private class GetBackupPicTask extends AsyncTask<Void, Void, QueryResult<ContractBackupPicShowItem>> {
		/**
		 * Stays null if the request throws before assignment, and onPostExecute then does nothing.
		 */
		QueryResult<ContractBackupPicShowItem> result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips the dialog when the activity is already finishing.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<ContractBackupPicShowItem> doInBackground(Void... arg0) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetSfbPhotoDetailForSale");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("tradeID", tradeID);
			pairs.put("type", backupType);
			try {
				// Parses the XML reply, taking its photodetaildto elements as
				// ContractBackupPicShowItem entries.
				result = AgentApi.getQueryResultByPullXml(pairs, "photodetaildto", ContractBackupPicShowItem.class);
				picShowItemList = result.getList();
				for (ContractBackupPicShowItem item : picShowItemList) {
					item.smallPicUrlList = new ArrayList<String>();
					item.bigPicUrlList = new ArrayList<String>();
					// photourls has the form small|big;small|big. For example, a|b;c|d gives small
					// URLs [a,c] and big URLs [b,d].
					if (!StringUtils.isNullOrEmpty(item.photocount) && !"0".equals(item.photocount)) {
						// 按";"拆分每张图片，再按"|"拆分为小图与大图URL
						List<String> smallAndBig = Arrays.asList(item.photourls.split("\\;"));
						for (String list : smallAndBig) {
							item.smallPicUrlList.add(list.split("\\|")[0]);
							item.bigPicUrlList.add(list.split("\\|")[1]);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ContractBackupPicShowItem> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// Result "1" counts as success and rebuilds the list from the server items; any
				// other result shows the server message if there is one.
				if ("1".equals(result.result)) {
					lv_backup_pic.setVisibility(View.VISIBLE);
					ll_error_contract.setVisibility(View.GONE);
					listAdapter = new BackupImageListAdapter(activity, picShowItemList);
					lv_backup_pic.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
				} else if (!"1".equals(result.result) && result.message != null) {
					Utils.toast(activity, result.message, 0);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Dismisses the dialog when cancelled as well, so it doesn't stay on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	/**
	 * 图片的本地路径与上传后的远程URL
	 */

	class PicPathAndUrl {
		// 类型编码
		String photoTypeCode = "";
		// 图片路径
		String localPath = "";
		// 图片远程URL
		String remoterUrl = "";

		/**
		 * Used when flattening the selection; remoterUrl stays empty until an upload fills it.
		 */
		public PicPathAndUrl(String photoTypeCode, String localPath) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
		}

		/**
		 * Variant for an entry whose remote URL is already known.
		 */
		public PicPathAndUrl(String photoTypeCode, String localPath, String remoterUrl) {
			super();
			this.photoTypeCode = photoTypeCode;
			this.localPath = localPath;
			this.remoterUrl = remoterUrl;
		}
	}

	/**
	 * Uploads one picture per task instance; each success starts a new instance for the next
	 * index, so uploads run strictly one after another.
	 */
	private class UploadTask extends AsyncTask<PicPathAndUrl, Void, String> {
		PicPathAndUrl file;
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog that is still showing from the previous link of the chain is reused; a new
			// one is shown only when none is visible.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.setTitle("");
				}
			}
			if (((dialog == null) || (dialog != null && !dialog.isShowing()))) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在上传图片.......");
				}
			}
			// Dismissing the progress dialog cancels the running upload.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(PicPathAndUrl... params) {
			try {
				Thread.sleep(100);
				file = params[0];
				// 当前正在上传的图片路径
				UtilsLog.e("info", "开始上传，路径为     ===   " + file.localPath);
				// Returns the server reply as text, or null if any step throws.
				return AgentApi.uploadFile(file.localPath, 6);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stops the chain once the task is cancelled or the activity is finishing.
			if (isCancel)
				return;
			if (isFinishing())
				return;

			UtilsLog.e("info", "result==+++++++++++++==" + result);
			if (result != null && !result.equals("")) {
				// A reply starting with errno: is an error; the text after the prefix is shown and
				// the chain stops.
				if (result.startsWith("errno:")) {
					Utils.toast(mContext, result.replace("errno:", " "));
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} else {
					// file is the same object held in allPicPathAndUrlList, so storing the URL
					// here is what isUploadAllImageSuccess later reads.
					file.remoterUrl = result;
					imageSequence++;
					// Example with 3 entries: after the first success the index is 1, so index 1
					// is uploaded next; after the third it is 3, which is not below 3, so the
					// chain moves on to the submit check.
					if (allPicPathAndUrlList.size() > imageSequence) {
						// 还有图片未上传，需要继续上传下一张
						new UploadTask().execute(allPicPathAndUrlList.get(imageSequence));
					} else {
						// 所有图片均已上传，需要判断所有图片是否均上传成功，如果是：则继续提交。否则：提示重新上传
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
				}
			} else {
				// A null or empty reply ends the chain; URLs already stored stay on their entries.
				Utils.toast(mContext, "上传图片失败，请重新上传");
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Marks the instance cancelled so a late onPostExecute returns early.
			cancel(true);
			isCancel = true;
		}
	}

	class SubmitTradePhotoTask extends AsyncTask<Void, Void, ResultMessage> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a new dialog only when none is visible, so a dialog left from the uploads
			// isn't stacked.
			if ((dialog == null || (dialog != null && !dialog.isShowing())) && !EB_Sale_TMPicUpLoadActivity.this.isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在保存图片信息...");
			}
		}

		@Override
		protected ResultMessage doInBackground(Void... params) {
			// Builds url|code pairs joined by commas with no trailing comma; for example, two
			// entries give u1|A,u2|B.
			tradePhotoList = "";
			ResultMessage message = null;
			for (int i = 0; i < allPicPathAndUrlList.size(); i++) {
				tradePhotoList += allPicPathAndUrlList.get(i).remoterUrl + "|" + allPicPathAndUrlList.get(i).photoTypeCode;
				if (i < allPicPathAndUrlList.size() - 1) {
					tradePhotoList += ",";
				}
			}
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "SubmitTradePhotoForSale");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifycode", mApp.getUserInfo().verifycode);
			pairs.put("TradeID", tradeID);
			pairs.put("TradePhotoList", tradePhotoList);

			try {
				// A failed request leaves message null, which onPostExecute reports as a network
				// failure.
				message = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, ResultMessage.class);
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
				// Success needs both result "1" and a non-empty message; "1" with an empty message
				// falls through to the generic failure toast.
				if ("1".equals(result.result) && !StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
					Intent intent = new Intent();
					intent.putExtra("success", true);
					// Reports success to the caller through the success extra before finishing.
					setResult(RESULT_OK, intent);
					activity.finish();
				} else if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(activity, result.message);
				} else {
					Utils.toast(activity, "新增失败！");
				}
			} else {
				Utils.toastFailNet(activity);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog left by a running task so it isn't left attached to the destroyed
		// window.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

}
