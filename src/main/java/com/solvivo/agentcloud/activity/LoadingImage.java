/*
 * Lets the user pick photos from the device's external image store and returns the chosen paths
 * and ids to the calling screen. initData queries MediaStore, keeps images larger than 50000 bytes
 * (newest first) and fills three parallel lists, mList, arr and isCilck, indexed by grid position.
 * Taps on the grid flip isCilck and the grid adapter's own flag, then changeBomState rebuilds the
 * selected lists (choose, paths, ids) that feed the bottom strip and the confirm button. Grid
 * thumbnails load in AsyncLoadImageTask and go into a static cache keyed by position plus path.
 * Entries outside the visible range are recycled as the grid scrolls.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.ChooseImage;
import com.solvivo.agentcloud.ui.HorizontalListView;
import com.solvivo.agentcloud.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LoadingImage extends BaseActivity {

	GridView gridview_test = null;
	PhoneBomAdapter adapterBom;
	/**
	 * Paths of the images that passed the size filter; index i here, in arr and in isCilck always
	 * refers to the same image, because initData appends to all three together.
	 */
	List<String> mList = null;
	ArrayList<ChooseImage> arr = new ArrayList<ChooseImage>();
	/**
	 * Rebuilt by changeBomState; entry i of choose, paths and ids describe the same image, which
	 * lets a delete remove the same position from all three.
	 */
	ArrayList<ChooseImage> choose = new ArrayList<ChooseImage>();
	ArrayList<Boolean> isCilck = new ArrayList<Boolean>();
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<String> ids = new ArrayList<String>();
	ArrayList<String> upPaths = new ArrayList<String>();
	MyGridViewAdapter adapter = null;
	HorizontalListView lv_phone_bom_image;
	Button bt_phone_image;
	/**
	 * Static, so it is shared by every instance of this screen. It is read from the background
	 * thread in getBitmapFromUrl and written on the main thread, which is why it is synchronized.
	 * Keys are grid position followed by path, e.g. position 3 with path "/a.jpg" gives "3/a.jpg".
	 */
	static Map<String, Bitmap> gridviewBitmapCaches = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());// 存Bitmap

	/**
	 * Column order matters: initData reads path, id and size by index 0, 1 and 2.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA, // 图片文件路径
			MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE };

	/**
	 * picNum counts images selected on this screen, picUpNum those the caller already had, all is
	 * the combined limit, and type 103 restricts selection to one image.
	 */
	int picNum;
	int picUpNum;
	int all;
	int type;
	int total;
	private DisplayMetrics metrics;
	RelativeLayout rl_has_image, rl_no_data,rl_nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_phone_image);
		// Metrics must be filled before the grid creates its views, because setWidth_px reads them
		// to size each cell.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// initView must run first, since initData writes the button text and attaches adapters to
		// the views it finds.
		initView();
		initData();
		registerListeners();
	}

	private void initView() {
		gridview_test = (GridView) findViewById(R.id.gv_phone_image);
		lv_phone_bom_image = (HorizontalListView) findViewById(R.id.lv_phone_bom_image);
		bt_phone_image = (Button) findViewById(R.id.bt_phone_image);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_image);
		rl_has_image = (RelativeLayout) findViewById(R.id.rl_has_image);
		rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
	}

	/**
	 * 获取到所有的图片
	 */
	@SuppressWarnings("deprecation")
	private void initData() {
		Intent it = getIntent();
		upPaths = it.getStringArrayListExtra("paths");
		picUpNum = it.getIntExtra("picNum", 0);
		Log.e("picUpNum", picUpNum + "");
		// A missing "all" extra arrives as the -5 sentinel and is replaced by a limit of 30.
		type = it.getIntExtra("type", 100);
		all = it.getIntExtra("all", -5);
		// picNum is still 0 here, so the first label shows only the caller's count, e.g.
		// "确定(2/30)".
		total = picNum + picUpNum;
		if (all == -5) {
			all = 30;
		}
		bt_phone_image.setText("确定(" + total + "/" + all + ")");
		mList = new ArrayList<String>();
		// Sorted by DATE_ADDED descending, so grid position 0 is the newest image.
		Cursor c = android.provider.MediaStore.Images.Media.query(
				getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		while (c.moveToNext()) {
			String path = c.getString(0);
			int id = Integer.valueOf(c.getString(1));
			String size = c.getString(2);
			// Only files over 50000 bytes are listed; a skipped row leaves no entry in any of the
			// three parallel lists, so grid positions do not match cursor rows.
			if (Integer.parseInt(size) > 50000) {
				mList.add(path);
				ChooseImage chooseImage = new ChooseImage(id, path);
				arr.add(chooseImage);
				isCilck.add(false);
			}
		}
		// 为空时
		if (mList.size() == 0) {
			rl_nodata.setVisibility(View.VISIBLE);
		}
		c.close();
		// The strip adapter is built on choose, which changeBomState clears and refills in place
		// rather than replacing.
		adapterBom = new PhoneBomAdapter(mContext, choose);
		lv_phone_bom_image.setAdapter(adapterBom);
		adapter = new MyGridViewAdapter(this, mList);
		gridview_test.setAdapter(adapter);
	}

	/**
	 * 初始化事件
	 */
	private void registerListeners() {
		bt_phone_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 1 carries the selected paths, their MediaStore ids and the combined
				// count picNum + picUpNum.
				Intent intent = new Intent();
				intent.putStringArrayListExtra("imagePaths", paths);
				intent.putStringArrayListExtra("ids", ids);
				intent.putExtra("picNum", picNum + picUpNum);
				setResult(1, intent);
				finish();
			}
		});
		gridview_test.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Only new selections are blocked; tapping an already selected image always falls
				// through to deselect it. Example: all 30, picUpNum 28, picNum 2 makes an
				// unselected tap show the limit toast, while a selected one is cleared.
				if (type == 103 && picNum >= 1 && isCilck.get(position) == false) {
					Utils.toast(mContext, "标题图只能为1张");
				} else if ((picNum + picUpNum >= all && isCilck.get(position) == false)) {
					Utils.toast(mContext, "图片不能超过" + all + "张");
				} else {
					// The adapter flag (checkmark), isCilck (selection state) and the rebuild in
					// changeBomState must change together, or the grid, the strip and the returned
					// lists drift apart.
					adapter.changeState(position);
					isCilck.set(position, !isCilck.get(position));
					adapter.notifyDataSetChanged();
					changeBomState(0, position);
				}
			}
		});
		// 图片的加载跟卸载
		gridview_test.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {
				// Recycles cached bitmaps before and after the visible window. Example: first 12,
				// visible 9, total 40 recycles positions 0–11 and 21–39.
				recycleBitmapCaches(0, firstVisiableItem);
				recycleBitmapCaches(firstVisiableItem + visibleItemCount,
						totalItemCount);

			}
		});
	}

	/**
	 * 回收指定区间内缓存的bitmap
	 * 
	 * @param fromPosition
	 * @param toPosition
	 */
	private void recycleBitmapCaches(int fromPosition, int toPosition) {
		Bitmap delBitmap = null;
		// Keys use the same position-plus-path format as AsyncLoadImageTask. The entry is removed
		// before recycling, so getView cannot take a recycled bitmap from the cache.
		for (int del = fromPosition; del < toPosition; del++) {
			delBitmap = gridviewBitmapCaches.get(del + mList.get(del));
			if (delBitmap != null) {
				gridviewBitmapCaches.remove(del + mList.get(del));
				delBitmap.recycle();
				delBitmap = null;
			}
		}
	}

	/**
	 * 修改bottom显示的图片
	 * 
	 * @param type
	 * @param position
	 */
	public void changeBomState(int type, int position) {
		// 加入当gridview选择时
		if (type == 0) {
			// Selection from the grid rebuilds everything from isCilck, so the strip follows grid
			// order, not tap order, and picNum is recounted from scratch.
			choose.clear();
			paths.clear();
			ids.clear();
			picNum = 0;
			for (int i = 0; i < arr.size(); i++) {
				if (isCilck.get(i) == true) {// 添加进图片路径集合
					picNum++;
					choose.add(arr.get(i));
					paths.add(arr.get(i).getPath());
					ids.add(arr.get(i).getId() + "");
				}
			}
		}
		// 加入当删除时
		else {
			// Deletion from the strip: position indexes choose, so the grid index i is found by
			// matching paths. The same position is then dropped from choose, paths and ids, and
			// the grid flags are flipped so the checkmark clears.
			for (int i = 0; i < arr.size(); i++) {
				if (arr.get(i).getPath().equals(choose.get(position).getPath())) {
					picNum--;
					choose.remove(position);
					paths.remove(position);
					ids.remove(position);
					isCilck.set(i, !isCilck.get(i));

					adapter.changeState(i);
					break;
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Both branches end by refreshing the total on the button and the bottom strip.
		total = picNum + picUpNum;
		bt_phone_image.setText("确定(" + total + "/" + all + ")");
		adapterBom.notifyDataSetChanged();
	}

	/**
	 * 底部文件
	 */
	class PhoneBomAdapter extends BaseListAdapter<ChooseImage> {
		public PhoneBomAdapter(Context context, List<ChooseImage> list) {
			super(context, list);
		}

		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.phone_bom_list_item, null);
				holder = new ViewHolder();
				holder.iv_phone_item = (ImageView) convertView
						.findViewById(R.id.iv_phone_item);
				holder.iv_phone_delete = (ImageView) convertView
						.findViewById(R.id.iv_phone_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The micro thumbnail is fetched synchronously by MediaStore id on every bind and is
			// not cached.
			Bitmap bt = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
					mValues.get(position).getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
			holder.iv_phone_item.setImageBitmap(bt);
			// The listener is set on every bind, so a reused row always deletes the position it
			// currently shows.
			holder.iv_phone_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeBomState(1, position);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_phone_item, iv_phone_delete;
		}
	}

	/*
	 * 适配gridView
	 */
	class MyGridViewAdapter extends BaseAdapter {
		// 上下文参考
		private Context mContext = null;
		// LayoutInflater引用
		private LayoutInflater mLayoutInflater = null;
		// 图片路径数据
		private List<String> mList = null;

		/**
		 * Per-position selected flag used only for the checkmark; it is flipped by changeState
		 * alongside isCilck.
		 */
		public Vector<Boolean> mImage_bs = new Vector<Boolean>();

		// ViewHolder 对象
		MyGridViewHolder viewHolder = null;

		public MyGridViewAdapter(Context context, List<String> data_list) {
			this.mContext = context;
			this.mList = data_list;
			mLayoutInflater = LayoutInflater.from(mContext);

			// The vector is empty when declared, so this ends with one false flag per path,
			// aligned with mList.
			if (mImage_bs.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					mImage_bs.setElementAt(false, i);
				}
			} else {
				for (int i = 0; i < mList.size(); i++) {
					mImage_bs.add(false);
				}
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new MyGridViewHolder();
				convertView = mLayoutInflater
						.inflate(R.layout.phone_image_item, null);
				viewHolder.phone_image = (ImageView) convertView
						.findViewById(R.id.phone_image);
				// Cells are setWidth_px wide and three quarters of that tall, e.g. 318 x 238 px.
				viewHolder.phone_image
						.setLayoutParams(new RelativeLayout.LayoutParams(
								LoadingImage.this.setWidth_px(),
								LoadingImage.this.setWidth_px() * 3 / 4));
				viewHolder.phone_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				viewHolder.phone_ivSelect = (ImageView) convertView
						.findViewById(R.id.phone_ivSelect);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyGridViewHolder) convertView.getTag();
			}

			// 获取 资源
			String url = mList.get(position);
			if (mImage_bs.elementAt(position)) {
				viewHolder.phone_ivSelect
						.setImageResource(R.drawable.btncheck_yes_new);
			} else {
				viewHolder.phone_ivSelect
						.setImageResource(R.drawable.btncheck_no_new);
			}
			// A cached bitmap for this position and path is shown at once; otherwise an
			// asynchronous load is considered.
			if (gridviewBitmapCaches.get(position + mList.get(position)) != null) {
				viewHolder.phone_image.setImageBitmap(gridviewBitmapCaches
						.get(position + mList.get(position)));
			} else {
				// A false result means this view already has a pending task for the same path, so
				// no second task starts. Otherwise the old task is cancelled, and a transparent
				// LoadedDrawable links the view to the new task.
				if (cancelPotentialLoad(url, viewHolder.phone_image)) {
					/*
					 * 建立AsyncLoadImageTask对象。建立新的LoadedDrawable对象，并设置到ImageView上。
					 * 执行调用拥有的Bitmap资源的AsyncLoadImageTask 。
					 */
					AsyncLoadImageTask task = new AsyncLoadImageTask(
							viewHolder.phone_image);
					LoadedDrawable loadedDrawable = new LoadedDrawable(task);
					viewHolder.phone_image.setImageDrawable(loadedDrawable);
					task.execute(position);
				}
			}
			return convertView;
		}

		/**
		 * Only flips the flag; the caller must call notifyDataSetChanged to redraw the checkmark.
		 */
		public void changeState(int positon) {
			mImage_bs.setElementAt(!mImage_bs.elementAt(positon), positon);
		}

		private Bitmap getBitmapFromUrl(String url, ChooseImage chooseImage) {
			Bitmap bitmap = null;

			// url here is the position-plus-path cache key built by the task, not a bare path.
			bitmap = gridviewBitmapCaches.get(url);

			// 如果缓存中没有利用下面的方法获取
			if (bitmap == null) {
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
						chooseImage.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
				bitmap = getBitmapThumbnail(bitmap,
						LoadingImage.this.setWidth_px(),
						LoadingImage.this.setWidth_px() * 3 / 4);
			}
			return bitmap;
		}

		// 获取固定size的bitmap
		public Bitmap getBitmapThumbnail(Bitmap bmp, int width, int height) {
			Bitmap bitmap = null;
			if (bmp != null) {
				int bmpWidth = bmp.getWidth();
				int bmpHeight = bmp.getHeight();
				// Width and height are scaled independently, so aspect ratio is not kept; e.g. a
				// 96x96 thumbnail scaled to 318x238 uses factors 3.3125 and about 2.48. A zero
				// size returns the source bitmap, and a null source gives null.
				if (width != 0 && height != 0) {
					// 缩放图片的尺寸
					Matrix matrix = new Matrix();
					float scaleWidth = (float) width / bmpWidth;
					float scaleHeight = (float) height / bmpHeight;
					matrix.postScale(scaleWidth, scaleHeight);
					// 产生缩放后的Bitmap对象
					bitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
							matrix, true);
				} else {
					bitmap = bmp;
				}
			}
			return bitmap;
		}

		/**
		 * Returns true when a new load should start. A task's url is set only once doInBackground
		 * runs, so a task that has not started yet counts as a mismatch and is cancelled.
		 */
		private boolean cancelPotentialLoad(String url, ImageView imageview) {
			boolean shouldcancel = true;
			AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
			if (loadImageTask != null) {
				String bitmapUrl = loadImageTask.url;
				if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
					loadImageTask.cancel(true);
				} else {
					shouldcancel = false;
				}
			}
			return shouldcancel;
		}

		/**
		 * 获取AsyncLoadImageTask
		 * 
		 * @param imageview
		 * @return
		 */
		private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
			if (imageview != null) {
				Drawable drawable = imageview.getDrawable();
				// Only a view still showing the placeholder has a task; once a bitmap is set this
				// returns null.
				if (drawable instanceof LoadedDrawable) {
					LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
					return loadedDrawable.getLoadImageTask();
				}
			}
			return null;
		}

		public class LoadedDrawable extends ColorDrawable {
			/**
			 * Held weakly so the placeholder does not keep a finished task alive.
			 */
			private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

			public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
				// Colour 0 is fully transparent, so the cell stays blank while loading.
				super(0);
				loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
						loadImageTask);
			}

			public AsyncLoadImageTask getLoadImageTask() {
				return loadImageTaskReference.get();
			}
		}

		/*
		 * GridView 每一项的控件
		 */
		class MyGridViewHolder {
			ImageView phone_image, phone_ivSelect;
		}

		/**
		 * 异步更新图片
		 */
		private class AsyncLoadImageTask extends
				AsyncTask<Integer, Void, Bitmap> {
			/**
			 * url and key are set in doInBackground and read by cancelPotentialLoad and
			 * onPostExecute.
			 */
			private String url = null;
			private String key = null;
			private final WeakReference<ImageView> imageViewReference;

			public AsyncLoadImageTask(ImageView imageview) {
				imageViewReference = new WeakReference<ImageView>(imageview);
			}

			@Override
			protected Bitmap doInBackground(Integer... params) {

				// params[0] is the grid position; mList and arr are read at the same index,
				// relying on their parallel order.
				url = mList.get(params[0]);
				ChooseImage chooseImage = arr.get(params[0]);
				Bitmap bitmap = getBitmapFromUrl(params[0] + url, chooseImage);
				key = params[0] + url;
				return bitmap;
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Cancelled or recycled results are dropped. An existing cache entry is never
				// overwritten, so the first bitmap stored for a key wins.
				if (isCancelled()) {
					bitmap = null;
				}
				if (bitmap != null && bitmap.isRecycled()) {
					bitmap = null;
				}
				if (bitmap != null && gridviewBitmapCaches.get(key) == null) {
					gridviewBitmapCaches.put(key, bitmap);
				}
				if (mList.size() == 0) {
					rl_has_image.setVisibility(View.GONE);
					rl_no_data.setVisibility(View.VISIBLE);
				} else {
					if (imageViewReference != null) {
						ImageView imageview = imageViewReference.get();
						AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);

						// The bitmap is set only if the view still points to this task; a row
						// reused for another position ignores this late result.
						if (this == loadImageTask) {
							// 设置完加载的图片后，同时恢复ScaleType为居中
							imageview.setImageBitmap(bitmap);
							imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						}
					}
				}
				super.onPostExecute(bitmap);
			}
		}
	}

	// 得到图片的宽度
	public int setWidth_px() {
		// Example: 1080 px wide at density 3 gives 360 dp, minus 40 leaves 320, and the integer
		// division by 3 gives 106 dp, which converts to 318 px.
		return dip2px((px2dip(metrics.widthPixels) - 40) / 3);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 10 dp at
		// density 2.75 gives 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
