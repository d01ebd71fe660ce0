/*
 * Shows a grid of local images and lets the user tick up to six, returning their file paths to the
 * caller as the "imagePaths" string list in the result Intent. The grid lists JPG files from the
 * app's pic_cache directory first, then JPG/PNG entries from MediaStore, newest first. The paths
 * list holds the selection in tap order, and each ChooseImage's check flag in arr must stay in
 * step with it; inite updates both, and ImageAdapter draws from the same arr object. onCreate runs
 * initView before initData, so paths is filled before initData marks matching grid items.
 */
package com.solvivo.zxchat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.ChooseImage;
import com.solvivo.agent.entity.Picture;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.image.LoaderImageExpandUtil;
import com.solvivo.agent.utils.FileType;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.util.ArrayList;

public class ZX_ChatSelectPictureActivity extends BaseActivity {
	/**
	 * Projection for the MediaStore query; the size column is only logged.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID,MediaStore.Images.Media.SIZE };
	private GridView gv_image;
	ArrayList<ChooseImage> arr;
	private ImageAdapter mImageAdapter;
	private TextView tv_num_des;
	private Button btn_sure;
	public DisplayMetrics metrics;
	ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Scratch list, cleared and refilled on each confirm tap with selected paths whose files no
	 * longer exist.
	 */
	ArrayList<String> paths_del = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	/**
	 * Holds the bitmap most recently decoded by getBitmap.
	 */
	static Bitmap bmp = null;
	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * Selection cap; the label's remaining count is PICTURE_NUM minus paths.size().
	 */
	private int PICTURE_NUM = 6;
	private ArrayList<Picture> bmps = new ArrayList<Picture>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zxchat_activity_selectpicture);
		setTitle("相机胶卷");
		setLeft("返回");
		initView();
		initData();
	}

	private void initData() {
		arr = getPhotoAlbum();
		Log.i("cj", "==initData(),屏幕信息获取");
		metrics = new DisplayMetrics();
		// metrics must be filled before the adapter is built, because setWidth_px reads
		// metrics.widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		Log.i("cj", "==initData(),初始化gridView数据源"+arr.size());
		mImageAdapter = new ImageAdapter(this, setWidth_px());
		// Toggles the check flag of every grid item whose path is already selected; if arr holds
		// the same path twice, each copy is toggled.
		for(int j = 0;j<paths.size();j++){
			for (int i = 0; i < arr.size(); i++) {
				if(arr.get(i).getPath().equals(paths.get(j))){
					arr.get(i).setNegationCheck();
				}
			}
		}
		mImageAdapter.setList(arr);
		gv_image.setAdapter(mImageAdapter);
		// Scrolls the grid to its end.
		gv_image.setSelection(arr.size());
	}
	
	private void initView() {
		// Copies the local big-image path of every earlier picture except the last one in bmps.
		for(int i = 0;i<bmps.size()-1;i++){
			paths.add(bmps.get(i).getPicurl_loacl_big());
		}
		gv_image = (GridView) findViewById(R.id.gridview_check);
		tv_num_des = (TextView) findViewById(R.id.tv_num_des);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_num_des.setText("已选"+paths.size()+"张，还可以添加"+(PICTURE_NUM-paths.size())+"张");
		// Drops preselected paths whose files are gone and refreshes the count label.
		for(String str : paths){
			File file = new File(str);
			if (!file.exists()) {
				paths.remove(str);
				tv_num_des.setText("已选"+paths.size()+"张，还可以添加"+(PICTURE_NUM-paths.size())+"张");
			}
		}
		
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths",paths);
				paths_del.clear();
				for(String str : paths){
					File file = new File(str);
					if (!file.exists()) {
						paths_del.add(str);
					}
				}
				// Only when every selected file still exists is the result set to RESULT_OK and
				// the screen closed; otherwise a dialog asks before pruning.
				if(paths_del.size()==0){
					UtilsLog.e("info", "paths==="+paths.toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					final SolvivoDialog dialog = new SolvivoDialog.Builder(ZX_ChatSelectPictureActivity.this).setTitle("提示").setMessage("您选取的部分图片已经不存在！").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the missing paths, reloads the album, re-marks the
								// surviving selections on the fresh items, and rebinds a new
								// adapter so the grid and both counters match the pruned list.
								for(String str : paths_del){
									paths.remove(str);
								}
								arr = getPhotoAlbum();
								for (int i = 0; i < arr.size(); i++) {
									if (paths.contains(arr.get(i).getPath())) {
										arr.get(i).setNegationCheck();
									}
								}
								mImageAdapter = new ImageAdapter(mContext, setWidth_px());
								gv_image.setAdapter(mImageAdapter);
								mImageAdapter.setList(arr);
								btn_sure.setText("确定("+paths.size()+")");
								tv_num_des.setText("已选"+paths.size()+"张，还可以添加"+(PICTURE_NUM-paths.size())+"张");
								dialog.dismiss();
							}
					}).setNegativeButton("取消",	new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					dialog.show();
				}
			}
		});
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Requests a garbage collection each time the screen leaves the foreground.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives the default canceled
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	//gridView工具方法
	private void inite(ChooseImage mChooseImage ,int position) {
		// Tapping an unchecked item when six are already selected (paths.size() > 5) only shows a
		// toast. Otherwise it flips the flag and appends the path. Tapping a checked item flips
		// the flag and removes its path.
		if (mChooseImage.getisCheck() == false) {
			UtilsLog.e("cj", "xxxxxxxxxxxxx");
			if(paths.size()>PICTURE_NUM-1){
				Utils.toast(mContext, "最多选取"+PICTURE_NUM+"张图片");
			}
			else{
				arr.get(position).setNegationCheck();
				paths.add(mChooseImage.getPath());
				tv_num_des.setText("已选"+paths.size()+"张，还可以添加"+(PICTURE_NUM-paths.size())+"张");
			}
		}  else {
			arr.get(position).setNegationCheck();
			paths.remove(mChooseImage.getPath());
			tv_num_des.setText("已选"+paths.size()+"张，还可以添加"+(PICTURE_NUM-paths.size())+"张");
		}
	}
	//GridView适配器 =============================================
		class ImageAdapter extends BaseAdapter {
			private Context context;
			/**
			 * Set by setList to the caller's list itself, so changes inite makes to arr show here
			 * without copying.
			 */
			private ArrayList<ChooseImage> allList;
			private int itemWidth_px;

			public ImageAdapter(Context context,int itemWitdh_px) {
				this.context = context;
				allList = new ArrayList<ChooseImage>();
				this.itemWidth_px = itemWitdh_px;
			}

			public void setList(ArrayList<ChooseImage> list) {
				this.allList = list;
				this.notifyDataSetChanged();
			}
			/**
			 * Flips one item's flag without calling notifyDataSetChanged, so visible cells keep
			 * their old state until redrawn.
			 */
			public void updateList(int position){
				allList.get(position).setNegationCheck();
			}

			@Override
			public int getCount() {
				return allList.size();
			}

			@Override
			public Object getItem(int position) {
				return allList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				ViewHolder mHolder;
				if (convertView == null) {
					mHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.zxchat_selectpicture_item,null);
					mHolder.ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
					// Each thumbnail is a square itemWidth_px on a side.
					mHolder.ivMain.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth_px, itemWidth_px));
					mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
					
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}

				final ChooseImage mChooseImage = allList.get(position);
				boolean isCheck = mChooseImage.getisCheck();
				LoaderImageExpandUtil.displayImage("file://"+mChooseImage.getPath(), mHolder.ivMain, R.drawable.zxchat_loading);
				// This position tag is replaced at once by a Boolean holding the check state.
				mHolder.ivSelect.setTag(position);

				if (isCheck) {
					mHolder.ivSelect.setVisibility(View.VISIBLE);
					mHolder.ivSelect.setTag(true);

				} else {
					mHolder.ivSelect.setVisibility(View.GONE);
					mHolder.ivSelect.setTag(false);
				}
				final ViewHolder holder = mHolder;

				// Before toggling, the tap checks that the file has a type header and decodes to a
				// bitmap; a tap on an item that fails either check only shows a toast.
				mHolder.ivMain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String path = mChooseImage.getPath();
						String header = FileType.getFileHeader(path);
						Bitmap bitmap = getBitmap(path);
						UtilsLog.e("info", "==header==="+header+"---path=="+path);
						if(StringUtils.isNullOrEmpty(header)){
							Utils.toast(mContext, "图片类型异常",3000);
						}else if(bitmap==null){
							Utils.toast(mContext, "图片已损坏",3000);
						}else{
							inite(mChooseImage,position);
							try {
								// Only this cell's badge is updated, not the whole grid.
								if (mChooseImage.getisCheck()) {
									holder.ivSelect.setVisibility(View.VISIBLE);
								} else {
									holder.ivSelect.setVisibility(View.GONE);
								}
							} catch (Exception e) {
							}
						}
					}
				});
				return convertView;
			}

			class ViewHolder {
				ImageView ivMain, ivSelect;
			}
		}
		
		//根据像素（px）设置宽
		public int setWidth_px(){
			// Four columns with 25 dip left over. Example: 1080 px wide at density 3 gives px2dip
			// 360, then (360 - 25) / 4 = 83 dip, and dip2px(83) = 249 px.
			int width = (px2dip(metrics.widthPixels) - 25) / 4;// 每列宽度（dip）
			return dip2px(width);
		}
	
		//读取缓存目录中的jpg图片和相册中的jpg/png图片
		private ArrayList<ChooseImage> getPhotoAlbum() {
			// Rows come sorted by DATE_ADDED, newest first.
			Cursor mCursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,null, null,"DATE_ADDED desc");
			Log.i("cj","==initData(),初始化相册所有图片数据源");
			String path;
			String id;
			String size;
			ArrayList<ChooseImage> arr = new ArrayList<ChooseImage>();
			
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Solvivo_Agent/cache/pic_cache");
			File[] files = file.listFiles();
			 if(files!=null){
				for (int j = 0; j < files.length; j++) {
					String FileName = files[j].getName();
					// Only names ending in lowercase ".jpg" are taken. These cache files come in
					// listFiles order and all get id 10000.
					if (files[j].isFile() & FileName.endsWith(".jpg")) {
						System.out.println("FileName==="+files[j].getName());
						arr.add(new ChooseImage(10000,Environment.getExternalStorageDirectory().getAbsolutePath()+"/Solvivo_Agent/cache/pic_cache/"+files[j].getName()));
					}
				}
			}
			
			while (mCursor.moveToNext()) {
				// 获取图片路径
				path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				// 获取图片Id和大小
				id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
				size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				
				//只显示jpg或png格式
				if(!path.endsWith(".jpg") && !path.endsWith(".JPG") && !path.endsWith(".png") && !path.endsWith(".PNG")) continue;
				UtilsLog.e("info", "path==="+path+"====id==="+id+"==size=="+size);
				
				// The MediaStore id text is parsed to an int for the item.
				arr.add(new ChooseImage(Integer.valueOf(id),path));
			}
			mCursor.close();
			return arr;
		}
		
		/**
		 * Decodes twice: the first pass reads only the dimensions, then the sample size is chosen
		 * so the result has about 128 by 128 pixels or fewer. Returns null when decoding yields
		 * nothing or runs out of memory.
		 */
		public  static Bitmap getBitmap(String path) {
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path,opts);
			// Example: a 4000 by 3000 image gives an initial size of 28, which computeSampleSize
			// rounds up to 32.
			opts.inSampleSize = computeSampleSize(opts,-1, 128 * 128);
			opts.inJustDecodeBounds = false;
			try {
				bmp = BitmapFactory.decodeFile(path,opts);
				bitmap = bmp;
			} catch (OutOfMemoryError e) {
			}
			return bitmap;
		}

		/**
		 * Up to 8, the initial size is rounded up to the next power of two; above 8, it is rounded
		 * up to a multiple of 8. Example: 5 becomes 8 and 28 becomes 32.
		 */
		public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
			int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels); 
			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
					roundedSize <<= 1;
				}
			} else {
				roundedSize = (initialSize + 7) / 8 * 8;
			}
			return roundedSize;
		}

		private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
			double w = options.outWidth;
			double h = options.outHeight;
			// The smallest factor that keeps w times h divided by factor squared within
			// maxNumOfPixels. For 4000 by 3000 and 16384, ceil(sqrt(732.4)) = 28.
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
			// With no minimum side given, the cap is 128; otherwise it is the factor that keeps
			// both sides at least minSideLength.
			int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),		Math.floor(h / minSideLength));
			// When the two bounds conflict, the pixel limit wins.
			if (upperBound < lowerBound)
				return lowerBound;
			if ((maxNumOfPixels == -1) && (minSideLength == -1))
				return 1;
			else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
		}
		
		public static int px2dip(float pxValue) {
			float scale = AgentApp.getSelf().getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncation rounds non-negative values to the nearest integer.
			return (int) (pxValue / scale + 0.5f);
		}
		public static int dip2px(float dpValue) {
			final float scale = AgentApp.getSelf().getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}
}
