/*
 * Builds grid cells in code for a list of AblumInfo folders, each a picture above a one-line
 * "name(count)" label. The first picture of each folder is loaded through BitmapCache with
 * callback. The image view's tag records the path that cell is waiting for, so the callback only
 * applies a late bitmap if the cell still shows that folder.
 */
package solrinor.app.xft.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.agentcloud.entity.ImageInfo;

import java.util.List;

import solrinor.app.xft.entity.AblumInfo;
import solrinor.app.xft.utils.BitmapCache;

/** The grid of the phone's picture folders: each with its first picture, its name and its number of pictures. */
public class GetAblumAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<AblumInfo> dataList;
	private final Context context;
	/**
	 * One cache per adapter, shared by all its cells.
	 */
	private final BitmapCache cache = new BitmapCache();

	private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// a recycled cell shows the picture of its new folder only
			if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	public GetAblumAdapter(Activity activity, List<AblumInfo> dataList, Context context) {
		this.activity = activity;
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public AblumInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		TextView name;
		if (convertView == null) {
			// Cells are a third of the screen width, and the image height leaves out the padding
			// on both sides: at 1080 pixels wide with 4dp = 12px padding, a cell is 360 wide and
			// its image 336 tall.
			int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
					context.getResources().getDisplayMetrics());
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setPadding(pad, pad, pad, pad);
			image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, side - 2 * pad));
			name = new TextView(activity);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			cell.addView(name);
			cell.setLayoutParams(new AbsListView.LayoutParams(side, AbsListView.LayoutParams.WRAP_CONTENT));
			// The tag keeps both child views so a recycled cell skips rebuilding them.
			cell.setTag(new View[] { image, name });
			convertView = cell;
		} else {
			View[] views = (View[]) convertView.getTag();
			image = (ImageView) views[0];
			name = (TextView) views[1];
		}
		AblumInfo info = getItem(position);
		// A loaded image list's size wins; without one, the folder's stored count is shown.
		int count = info.imageList == null ? info.count : info.imageList.size();
		name.setText(info.bucketName + "(" + count + ")");
		// Clears the previous folder's picture so a recycled cell does not show it while the new
		// one loads.
		image.setImageBitmap(null);
		if (info.imageList != null && info.imageList.size() > 0) {
			ImageInfo first = info.imageList.get(0);
			// The tag is set before the load starts so the callback can check it when the bitmap
			// arrives.
			image.setTag(first.imagePath);
			cache.displyImage(image, first.thumbnailPath, first.imagePath, callback);
		} else {
			// A null tag matches no path, so no later load can land in this cell.
			image.setTag(null);
		}
		return convertView;
	}
}
