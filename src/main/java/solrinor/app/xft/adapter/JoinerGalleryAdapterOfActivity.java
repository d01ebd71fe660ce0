/*
 * Adapts a list of event joiners for a gallery, each cell showing the joiner's picture through a
 * rounded display option set. getItem clamps positions into the list and getView reads the item
 * through it. A cell is reused via a holder in its tag, the image is loaded only when the item has
 * a URL, and the first cell is given a highlighted border when isJoin is true.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

import solrinor.app.xft.entity.EventInfo;

/**
 *  加入人Gallery的适配器
 */
public class JoinerGalleryAdapterOfActivity extends BaseAdapter {
	private List<EventInfo> urlList;
	EventInfo info;
	DisplayMetrics dm = new DisplayMetrics();
	int widthPixels;
	private Context mContext;
	protected ImageLoader imageLoader;
	DisplayImageOptions options;
	private boolean store;
	boolean isJoin;

	public JoinerGalleryAdapterOfActivity(Context context,
			List<EventInfo> urlList, boolean store, boolean isJoin) {
		this.urlList = urlList;
		this.mContext = context;
		this.store = store;
		this.isJoin = isJoin;

		// An empty URI shows the default person image, loaded pictures are cached in memory and on
		// disk with EXIF orientation applied, and they are drawn with a corner radius of 1.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xft_activity_person)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
	}

	@Override
	public int getCount() {
		if(urlList!=null&&urlList.size()>0){
			return urlList.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(urlList!=null&&urlList.size()>0){
			// Positions are clamped: with three items, position -1 returns index 0 and position 5
			// returns index 2.
			if(position<=0){
				return urlList.get(0);
			}
			if(position>=urlList.size()-1){
				return urlList.get(urlList.size()-1);
			}
			return urlList.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// The info field is overwritten on each call and holds only the item of the cell being
		// bound.
		info = (EventInfo) getItem(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.xft_item_activityjoiner, null);
			holder.iv_big = (ImageView) convertView.findViewById(R.id.iv_big);
			holder.pb_headpic = (ProgressBar) convertView
					.findViewById(R.id.pb_headpic);
			holder.rl_imageview = (RelativeLayout) convertView.findViewById(R.id.rl_imageview);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		if (!StringUtils.isNullOrEmpty(info.url)) {
			String urlString = info.url;
			// The first cell gets the xft_border_bg_ffa700 background when isJoin is true; the
			// picture is loaded the same way in both branches.
			if (position == 0&&isJoin) {
				holder.rl_imageview.setBackgroundResource(R.drawable.xft_border_bg_ffa700);
				LoaderImageExpandUtil.displayImage_xft(urlString, holder.iv_big, options);
			} else {
				LoaderImageExpandUtil.displayImage_xft(urlString, holder.iv_big, options);
			}

		} else {
			// Without a URL no picture is loaded; the first cell still gets the border when isJoin
			// is true, and the others get a white background.
			if (position == 0&&isJoin) {
				holder.rl_imageview.setBackgroundResource(R.drawable.xft_border_bg_ffa700);
			} else {
				holder.rl_imageview.setBackgroundColor(Color.WHITE);
			}

		}

		return convertView;
	}

	public class viewHolder {
		ImageView iv_big;
		ProgressBar pb_headpic;
		RelativeLayout rl_imageview;
	}

}
