/*
 * Feeds the home-screen ad strip, where each page shows one AdInfo picture loaded from its pic
 * field into a RemoteImageView sized to the given width. getCount makes a list of two or more ads
 * look endless, getItemView folds a page position back into the list with a modulo, and getItem
 * clamps that index to the list bounds.
 */
package solrinor.app.xfb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.view.RemoteImageView;

/**
 * 首页顶部广告
 */
public class HomeADAdapter extends BaseListAdapter<AdInfo> {
	List<AdInfo> listadinfo;
	private Context context;
	private int screenW;

	public HomeADAdapter(Context context, List<AdInfo> values, int mWidth) {
		super(context, values);
		this.context = context;
		this.listadinfo = values;
		this.screenW = mWidth;
	}

	@Override
	public int getCount() {
		// No ads give a count of 0 and a single ad gives 1. Otherwise the count is Integer.MAX_VALUE, so the pager
		// can scroll on without end, and positions wrap in getItemView.
		return listadinfo == null || listadinfo.size() <= 0 ? 0
				: listadinfo.size() <= 1 ? listadinfo.size()
				: Integer.MAX_VALUE;
	}

	@Override
	public AdInfo getItem(int position) {

		// Clamps rather than throws: position 0 or below gives the first ad, and size-1 or above
		// gives the last.
		return listadinfo != null && listadinfo.size() > 0 ? (position <= 0 ? listadinfo
				.get(0)
				: (position >= listadinfo.size() - 1 ? listadinfo
						.get(listadinfo.size() - 1) : listadinfo.get(position)))
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// With 3 ads, page 7 maps to 7 % 3 = 1, the second ad.
		int realPosition = listadinfo.size() == 1 || listadinfo == null
				|| listadinfo.size() <= 0 ? position : position
				% listadinfo.size();

		AdInfo adInfo = getItem(realPosition);
		ADHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xfb_newhome_ad_item, null);
			holder = new ADHolder();
			holder.iv_ad = (RemoteImageView) convertView
					.findViewById(R.id.iv_home_ad);
			// The picture keeps a 640:164 shape at the given width; a width of 1080 gives scale
			// 1.6875 and height (int) 276.75 = 276.
			float scale = screenW * 1.0f / 640;
			holder.iv_ad.setLayoutParams(new LinearLayout.LayoutParams(screenW,
					(int) (scale * 164)));
			convertView.setTag(holder);
		} else {
			holder = (ADHolder) convertView.getTag();
		}
		holder.iv_ad.setNewImage(adInfo.pic, false);
		return convertView;
	}

	class ADHolder {
		RemoteImageView iv_ad;
	}
}
