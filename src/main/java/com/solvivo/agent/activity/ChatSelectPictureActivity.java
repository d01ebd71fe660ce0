/*
 * Lets the user pick up to nine pictures for a chat message from a thumbnail grid and hands their
 * file paths back to the calling screen. getPhotoAlbum builds the grid source: .jpg files from a
 * cache folder on external storage, then JPG/PNG entries from the media store, newest first. The
 * shared list paths holds the selection in tap order. inite adds or removes an entry when a
 * thumbnail is tapped, and keeps the counter text and the confirm button in step with it. On
 * confirm, paths is returned under the extra "imagePaths" only if every file still exists;
 * otherwise a dialog offers to drop the missing ones and rebuild the grid.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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

public class ChatSelectPictureActivity extends BaseActivity {
	private GridView gv_image;
	private ImageAdapter mImageAdapter;
	/**
	 * Grid items in display order; adapter positions index straight into this list, so inite and
	 * the adapter must both see the same list instance.
	 */
	ArrayList<ChooseImage> arr;
	private TextView tv_num_des;
	private Button btn_sure;
	public DisplayMetrics metrics;
	/**
	 * Static, so it holds the last bitmap decoded by getBitmap across every instance of this
	 * screen.
	 */
	static Bitmap bmp = null;
	/**
	 * getPhotoAlbum reads these columns by index 0, 1 and 2, so their order matters.
	 */
	private static final String[] STORE_IMAGES = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE};

	ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Scratch list refilled on each confirm press with the selected paths whose files are gone.
	 */
	ArrayList<String> paths_del = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	Options options = new Options();
	/**
	 * Selection cap; inite refuses a new pick once paths already holds this many entries.
	 */
	private int PICTURE_NUM = 9;
	/**
	 * initView copies the big local path of each entry except the last into paths.
	 */
	private ArrayList<Picture> bmps = new ArrayList<Picture>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
		setView(R.layout.chat_activity_selectpicture);
		setTitle("相机胶卷");
		setLeft("返回");
		// initView must come first because initData uses gv_image, which initView looks up.
		initView();
		initData();

	}

	/**
	 * 初始化
	 */

	private void initData() {
		arr = getPhotoAlbum();
		Log.i("cj", "==initData(),屏幕信息获取" );
		// Metrics must be filled before setWidth_px runs, since it reads metrics.widthPixels.
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Log.i("cj", "==initData(),初始化gridView数据源"+arr.size());
		mImageAdapter = new ImageAdapter(ChatSelectPictureActivity.this, setWidth_px());
		//判断是否为重复添加
		for (int j = 0; j < paths.size(); j++) {
			for (int i = 0; i < arr.size(); i++) {
				//判断是否与arr中的图片重复
				if (arr.get(i).getPath().equals(paths.get(j))) {
					// 重复的状态，从true->false,添加的状态，从false->true
					arr.get(i).setNegationCheck();
				}
			}

		}
		mImageAdapter.setList(arr);
		gv_image.setAdapter(mImageAdapter);
		gv_image.setSelection(arr.size());


	
	}

	/**
	 * 初始化控件
	 */

	private void initView() {

		// With an empty list, size()-1 is -1, so the loop body never runs.
		for (int i = 0; i < this.bmps.size()-1; i++) {
			paths.add(bmps.get(i).getPicurl_loacl_big());
		}
		gv_image = (GridView) findViewById(R.id.gridview_check);
		tv_num_des = (TextView) findViewById(R.id.tv_num_des);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		// Counter reads as selected N, can add PICTURE_NUM - N; with 3 selected it shows 3 and 6.
		tv_num_des.setText("已选" + paths.size() + "张，还可以添加" + (PICTURE_NUM - paths.size()) + "张");
		for (String imagePath : paths) {
			File file = new File(imagePath);
			if(!file.exists()){
			paths.remove(imagePath);
			tv_num_des.setText("已选" + paths.size() + "张，还可以添加" + (PICTURE_NUM - paths.size()) + "张");
			}
		}

		




		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths", paths);
				//判断选择的图片是否存在
				paths_del.clear();
				// Collect every selected path whose file no longer exists on disk.
				for (String imagePath : paths) {
					File file = new File(imagePath);
					if (!file.exists()) {
						paths_del.add(imagePath);
					}
				}
				// Only a fully existing selection is returned with RESULT_OK, and the screen
				// closes.
				if(paths_del.size()==0){
					UtilsLog.e("info", "paths==="+paths.toString());
					  setResult(RESULT_OK, intent);
					  finish();
				}else{
					SolvivoDialog dialog = new SolvivoDialog.Builder(ChatSelectPictureActivity.this).setTitle("提示").setMessage("您选取的部分图片已经不存在！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Drop the missing paths, then reload the album so deleted files leave
							// the grid as well.
							for (String imagePath : paths_del) {

								paths.remove(imagePath);
							
							}
							
							arr=getPhotoAlbum();
							// Each reloaded item is matched with contains, so it is flipped at
							// most once, however many times its path appears.
							for (int i = 0; i < arr.size(); i++) {
								if (paths.contains(arr.get(i).getPath())) {
									arr.get(i).setNegationCheck();
								}
							}
							// A fresh adapter replaces the old one, so no view from the stale list
							// is reused.
							mImageAdapter = new ImageAdapter(mContext, setWidth_px());
							gv_image.setAdapter(mImageAdapter);
							mImageAdapter.setList(arr);
							// Button label carries the count, for example 发送(3) for three
							// pictures.
							btn_sure.setText("发送(" + paths.size() + ")");
							tv_num_des.setText("已选" + paths.size() + "张，还可以添加" + (PICTURE_NUM - paths.size()) + "张");
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel only closes the dialog; the selection and the screen stay as
							// they were.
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
			System.gc();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();

		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen, and the event is still passed on to the superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * 
		 * @param mChooseImage
		 *             图片属性值
		 * @param position
		 *             gview下标
		 */
		private void inite(ChooseImage mChooseImage, int position) {
			// Toggles the item at position. An unchecked item is added only while fewer than
			// PICTURE_NUM are selected; at nine, a toast is shown and nothing changes.
			if (!mChooseImage.getisCheck()) {
				UtilsLog.e("cj", "xxxxxxxxxxxxx");
				if (paths.size() > PICTURE_NUM - 1) {
					Utils.toast(mContext, "最多选取" + PICTURE_NUM + "张图片");
				} else {
					arr.get(position).setNegationCheck();
					paths.add(mChooseImage.getPath());
					tv_num_des.setText("已选" + paths.size() + "张，还可以添加" + (PICTURE_NUM - paths.size()) + "张");
				}

			} else {
				arr.get(position).setNegationCheck();
				// Removes the first matching entry of this path from the selection.
				paths.remove(mChooseImage.getPath());
				tv_num_des.setText("已选" + paths.size() + "张，还可以添加" + (PICTURE_NUM - paths.size()) + "张");
			}
			int sdk = android.os.Build.VERSION.SDK_INT;
			// With nothing selected the button takes the send drawable and is disabled; otherwise
			// it turns blue and is enabled. View.setBackground exists only from API 16, so older
			// versions use setBackgroundDrawable.
			if (paths.size() < 1) {
				if (sdk < 16) {
					btn_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.zxchat_chat_list_button_btn_send));
				} else {
					btn_sure.setBackground(getResources().getDrawable(R.drawable.zxchat_chat_list_button_btn_send));
				}
				btn_sure.setEnabled(false);
			} else {

				if (sdk < 16) {
					btn_sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_normal));
				} else {
					btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_blue_normal));
				}
				btn_sure.setEnabled(true);
			}

		}

		/*
		 * 设置图片的宽度
		 */
		public int setWidth_px() {

			// Four columns with 25 dp of total spacing, computed in dp and converted back. At 1080
			// px and density 3: 1080/3 = 360 dp, (360-25)/4 = 83 dp by integer division, 83*3 =
			// 249 px per cell.
			return dip2px((px2dip(metrics.widthPixels) - 25) / 4);
		}

		/**
		 * Shows each ChooseImage as a square thumbnail with a check overlay. allList starts empty,
		 * so the grid stays blank until setList is called.
		 */
		class ImageAdapter extends BaseAdapter {
			private Context context;
			/**获取sd卡上所有的图片*/
			private ArrayList<ChooseImage> allList;
			private int itemWidth_px;

			public ImageAdapter(Context context, int itemWidth_px) {
				this.context = context;
				allList = new ArrayList<ChooseImage>();
				this.itemWidth_px = itemWidth_px;
			}

			public void setList(ArrayList<ChooseImage> allList) {
				// Keeps the caller's list reference, so flag changes made through arr show up on
				// the next getView.
				this.allList = allList;
				notifyDataSetChanged();
			}

			public void updateList(int position) {
				allList.get(position).setNegationCheck();

			}

			public int getCount() {
				return allList.size();
			}

			public Object getItem(int position) {
				return allList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder mHolder = null;

				// Inflate and size the cell only on first use; recycled cells get their holder
				// back from the view tag.
				if (convertView == null) {
					mHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.zxchat_selectpicture_item, null);
					mHolder.ivMain = (ImageView) convertView.findViewById(R.id.imageview_ivMain);
					mHolder.ivMain.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth_px, itemWidth_px));
					mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.imageview_ivSelect);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}

				final ChooseImage mChooseImage = allList.get(position);

				boolean isCheck = mChooseImage.getisCheck();
				LoaderImageExpandUtil.displayImage("file://" + mChooseImage.getPath(), mHolder.ivMain, R.drawable.zxchat_loading);
				
				mHolder.ivSelect.setTag(position);



				if (isCheck) {
					mHolder.ivSelect.setVisibility(View.VISIBLE);
					mHolder.ivSelect.setTag(true);
				} else {
					mHolder.ivSelect.setVisibility(View.GONE);
					mHolder.ivSelect.setTag(false);
				}

				
				final ViewHolder holder=mHolder;
				
				// Before toggling, the file is checked twice. An empty header from FileType gives
				// an image type error toast. A null result from the small test decode gives a
				// damaged image toast. Only a file that passes both is handed to inite.
				mHolder.ivMain.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// get file header
						String path = mChooseImage.getPath();
						String header = FileType.getFileHeader(path);
					   Bitmap bitmap= getBitmap(path);
						UtilsLog.e("info", "==header===" + header + "---path==" + path);
						if (StringUtils.isNullOrEmpty(header)) {
							Utils.toast(mContext, "图片类型异常", 3000);
						} else if(bitmap==null){
							Utils.toast(mContext, "图片已损坏", 3000); 
						}else{
						inite(mChooseImage, position);
						try {
							// Updates the overlay on this holder directly instead of redrawing the
							// whole grid.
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

		private ArrayList<ChooseImage> getPhotoAlbum() {
			// Media store rows come back ordered by DATE_ADDED, newest first.
			Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, "DATE_ADDED desc");
			Log.i("cj", "==initData(),初始化相册所有图片数据源");
			ArrayList<ChooseImage> arr = new ArrayList<ChooseImage>();
            //拍摄的
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache");
			// listFiles returns null when the folder is missing or unreadable, and then this part
			// is skipped.
			File[] files  = file.listFiles();
			if(files!=null){
				for( int j=0;j<files.length;j++){
				String name=files[j].getName();
				if(files[j].isFile()&name.endsWith(".jpg")){
				System.out.println("FileName==="+files[j].getName());	
				// Every cache file gets the same id, 10000, and it is placed ahead of all media
				// store entries.
				arr.add(new ChooseImage(10000, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Solvivo_Agent/cache/pic_cache/" + files[j].getName()));	
				}
				
			}
			}
			//从数据库获取的
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String id = cursor.getString(1);
				String size = cursor.getString(2);
				// Only these four suffixes pass; a name such as .jpeg or .Jpg is left out.
				if (path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".png")||path.endsWith(".PNG")) {
					UtilsLog.e("info", "path==="+path+"====id==="+id+"==size=="+size);	
					arr.add(new ChooseImage(Integer.valueOf(id), path));
					
				
				}
			}
			cursor.close();
			return arr;
		}
		/*
		 * 加载本地缩放显示的图片
		 */
		public static Bitmap getBitmap(String path) {
			// The first decode only fills outWidth and outHeight without allocating pixels. The
			// real decode then uses a sample size that keeps the result near 128*128 pixels. An
			// out-of-memory error yields null, which the click handler treats as a damaged image.
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = computeSampleSize(opts, -1, 128 * 128);
			opts.inJustDecodeBounds = false;
			Bitmap bitmap=null;
			try {
				bmp = BitmapFactory.decodeFile(path, opts);
				bitmap = bmp;
			} catch (OutOfMemoryError e) {
			}
				return bitmap;
		}
	
		/**
		 * Initial sizes up to 8 are rounded up to a power of two; larger ones are rounded up to a
		 * multiple of 8. For example, 3 becomes 4, and 11 becomes (11+7)/8*8 = 16.
		 */
		public static int computeSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
			int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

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

		private static int computeInitialSampleSize(Options options, int minSideLength, int maxNumOfPixels) {
			double w = options.outWidth;
			double h = options.outHeight;

			// lowerBound is the smallest factor keeping w*h/size² within maxNumOfPixels. For
			// 4000x3000 with 16384: sqrt(732.4) ≈ 27.06, so 28, which computeSampleSize rounds to
			// 32.
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
			int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

			// When the pixel limit needs a larger factor than the side limit allows, the pixel
			// limit wins.
			if (upperBound < lowerBound) {
				// return the larger one when there is no overlapping zone.
				return lowerBound;
			}

			if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1;
			} else if (minSideLength == -1) {
				return lowerBound;
			} else {
				return upperBound;
			}
		}

				public static  int px2dip(float pxValue) {
					// Adding 0.5 before the int cast rounds positive results to the nearest whole
					// dp. It uses the application's display density.
					final float scale = AgentApp.getSelf().getResources().getDisplayMetrics().density;
					return (int) (pxValue / scale + 0.5f);
				}
				public static   int dip2px(float dpValue) {
					final float scale = AgentApp.getSelf().getResources().getDisplayMetrics().density;
					return (int) (dpValue * scale + 0.5f);
				}
				
				
			
}
