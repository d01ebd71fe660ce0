/*
 * Shows a full-screen, swipeable gallery of one Picture's images. It uses local files from
 * picurl_loacl_big when that is non-empty (type 0), and otherwise remote URLs from pictureurl
 * (type 1); each is a comma-separated list. Local files are decoded by getBitmap, which retries
 * with a growing sample size after an OutOfMemoryError, then scaled to half size and shown. Remote
 * images go through the image view's cache loader. The gallery calls Destroy to close the screen
 * and log the event, and onCreate publishes the usable screen size in public static fields.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.Picture;
import com.solvivo.agentcloud.ui.ImageViewTouchBase;
import com.solvivo.agentcloud.ui.gallery.SolvivoGallery;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class SSPPictureActivity extends BaseActivity implements
		SolvivoGallery.OnDestroyListener {
	public static String currentURL = "";
	public static boolean[] original;
	public static int currentIndex = 0;
	private String[] allpic;
	private Picture info;
	private SolvivoGallery gallery;
	private boolean state = false;
	private int startIndex = 0;
	public static int screenWidth;
	public static int screenHeight;
	boolean isHuxing = false;
	private Error error;
	/**
	 * -1 until onCreate picks a source; 0 means local files and 1 means remote URLs, and getView
	 * uses it to choose how each image is loaded.
	 */
	private int type = -1;
	String[] detail, title;
	String pics;
	private int count;
	/**
	 * Next inSampleSize for getBitmap; it grows after each OutOfMemoryError and is reset to 1
	 * after a decode completes.
	 */
	int size = 1;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssp_picture);

		info = (Picture) getIntent().getSerializableExtra("info");
		// The local list takes precedence: pictureurl is consulted only when picurl_loacl_big is
		// empty.
		if (!StringUtils.isNullOrEmpty(info.picurl_loacl_big)) {
			allpic = info.picurl_loacl_big.split(",");
			type = 0;
		} else if (!StringUtils.isNullOrEmpty(info.pictureurl)) {
			allpic = info.pictureurl.split(",");
			type = 1;
		}

		gallery = (SolvivoGallery) findViewById(R.id.gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		SolvivoGalleryAdapter adapter = new SolvivoGalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new GalleryChangeListener());
		gallery.setListener(this);

		/* 获取屏幕的宽度和高度 */
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top is the height of the status bar, which is subtracted below so screenHeight
		// covers only the visible area.
		int statusBarHeight = frame.top;

		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight() - statusBarHeight;
		Analytics
				.showPageView("搜房帮-" + UtilsLog.version + "-A-随手拍相册详情页");
	}

	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	// Each call after an OutOfMemoryError decodes with a larger inSampleSize
	public Bitmap getBitmap(String filePath) {
		Bitmap iBitmap = null;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		// Trace: size 1 decodes at sample 1, and size becomes 2 before the decode. If that decode
		// throws OutOfMemoryError, size stays 2, so the next call decodes at half width and
		// height. After a completed decode, size returns to 1 and error is cleared.
		option.inSampleSize = size;
		try {
			size++;
			iBitmap = BitmapFactory.decodeFile(filePath, option);
			error = null;
			size = 1;
		} catch (Error e) {
			if (e instanceof OutOfMemoryError) {
				error = e;
			}
		}
		return iBitmap;
	}

	@Override
	public void Destroy() {
		finish();
		Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-随手拍相册详情页",
				"点击", "缩小");
	}

	/**
	 * 图片适配器
	 */
	class SolvivoGalleryAdapter extends BaseAdapter {
		private Context context;

		public SolvivoGalleryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allpic.length;
		}

		@Override
		public Object getItem(int position) {
			// Clamps out-of-range positions: -1 returns the first URL, and any position at or
			// beyond the end returns the last one.
			if (position <= 0) {
				return allpic[0];
			} else if (position >= allpic.length - 1) {
				return allpic[allpic.length - 1];
			} else {
				return allpic[position];
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Unlike getItem, this indexes allpic directly without clamping.
			final String url = allpic[position];
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.soufungallery_item, null);
				viewHolder.siv_bg = (ImageViewTouchBase) convertView
						.findViewById(R.id.siv_bg);
				viewHolder.pb_headpic = (ProgressBar) convertView
						.findViewById(R.id.pb_headpic);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.siv_bg.setOriginal(true);

			if (type == 0) {
				Bitmap bitmap;
				// Repeats while the last decode recorded an OutOfMemoryError, each pass decoding
				// at a larger sample size.
				do {
					bitmap = getBitmap(url);
				} while (null != error);
				// A null bitmap (for example, a file that cannot be decoded) returns the cell
				// without setting a new image.
				if (bitmap == null) {
					return convertView;
				}

				Matrix matrix = new Matrix();
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// The half scale shrinks the decoded image in each dimension; for example,
				// 1200x800 becomes 600x400.
				matrix.postScale(.5F, .5F);
				Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, true);

				viewHolder.siv_bg.setImageBitmapResetBase(dstbmp, true, true);
			} else if (type == 1) {
				// Remote images are loaded through the view's cache-loading method instead of
				// being decoded here.
				viewHolder.siv_bg.setYxdCacheImage(
						StringUtils.getImgPath(url, -1, -1), 0, 200);
			}

			return convertView;
		}

		class ViewHolder {
			ImageViewTouchBase siv_bg;
			ProgressBar pb_headpic;

		}
	}

}
