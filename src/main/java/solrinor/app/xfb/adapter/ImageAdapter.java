/*
 * Shows one ImageView per drawable resource id in the given array, scaled to fit and sized to its
 * content. Row ids are the positions.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/** The pictures (drawable resources) of a gallery, one image a row. */
public class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final int[] mImages;

	public ImageAdapter(Context context, int[] images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so an adapter built without images shows an empty
		// gallery.
		return mImages == null ? 0 : mImages.length;
	}

	@Override
	public Object getItem(int position) {
		return mImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Any other view, or none, gets a
		// fresh ImageView.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		view.setImageResource(mImages[position]);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
