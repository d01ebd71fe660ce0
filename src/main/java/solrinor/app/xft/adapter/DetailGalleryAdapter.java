/*
 * Supplies the rows of a Gallery of LoupantopInfo items and repeats them endlessly when there are
 * two or more. In that case getCount reports Integer.MAX_VALUE, and getItem and getView map each
 * position back with a modulo of the list size. Because getItemViewType returns 1 for every
 * position, getView takes the image branch: it loads ProjPic through LoaderImageExpandUtil into an
 * ImageView sized screenW by one sixth of the screen height. The other branch fills a two-panel
 * ranking layout whose panels open RankActivity. update swaps in a new list and notifies the
 * attached view.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.R;
import com.solvivo.agentcloud.manager.image.LoaderImageExpandUtil;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ScreenUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.activity.RankActivity;
import solrinor.app.xft.entity.LoupantopInfo;

public class DetailGalleryAdapter extends BaseAdapter {
	protected ImageLoader imageLoader;
	/**
	 * The constructor and update copy items in with addAll, so later changes to the caller's list
	 * do not alter this one.
	 */
	private List<LoupantopInfo> dataList = new ArrayList<LoupantopInfo>();
	/**
	 * Reassigned on every bind of the ranking branch and read only there.
	 */
	private Gallery.LayoutParams layoutParams = null;
	private Context mContext;
	/**
	 * One sixth of the screen height in pixels, computed once in the constructor.
	 */
	private int height;
	/**
	 * Width in pixels taken as given from the constructor's mWidth argument; it is not measured
	 * here.
	 */
	private int screenW;
	private DisplayImageOptions options;

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public DetailGalleryAdapter(Context context, List<LoupantopInfo> urlList,
			boolean mIsStart, int mWidth) {
		super();
		if (urlList != null) {
			this.dataList.addAll(urlList);
		}

		this.mContext = context;

		screenW = mWidth;
		height = (ScreenUtils.getScreenPix(context).heightPixels) / 6;
		// Built once and reused for every image load: an empty URI shows the default housead
		// drawable, images are cached in memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xft_housead_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		// An empty list gives 0 and a single item gives 1, so neither loops. With more items the
		// count is Integer.MAX_VALUE, and positions are mapped back with a modulo.
		return dataList == null ? 0 : dataList.size() <= 1 ? dataList
				.size() : Integer.MAX_VALUE;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position the same way getView does: with 3 items, position 7 returns item 7 %
		// 3 = 1. Returns null only for an empty list.
		return dataList != null && dataList.size() > 0 ? dataList.get(position
				% dataList.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fixed at 1, so both the inflate switch and the bind switch below follow case 1.
		int viewtype = getItemViewType(position);
		ViewHolder viewHolder = null;
		// A holder is created only for a fresh view and stored as its tag, so recycled views skip
		// the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (viewtype) {
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_pic, null);
				viewHolder.iv_big = (ImageView) convertView
						.findViewById(R.id.iv_big);
				viewHolder.pb_headpic = (ProgressBar) convertView
						.findViewById(R.id.pb_headpic);
				break;
			default:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.xft_home_loupan_item, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_name2 = (TextView) convertView
						.findViewById(R.id.tv_name2);
				viewHolder.tv_dept = (TextView) convertView
						.findViewById(R.id.tv_dept);
				viewHolder.tv_dept2 = (TextView) convertView
						.findViewById(R.id.tv_dept2);
				viewHolder.ll_headview2 = (LinearLayout) convertView
						.findViewById(R.id.ll_headview2);
				viewHolder.ll_headview1 = (LinearLayout) convertView
						.findViewById(R.id.ll_headview1);
				viewHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.tv_title2 = (TextView) convertView
						.findViewById(R.id.tv_title2);
				viewHolder.riv_home = (RemoteImageView) convertView
						.findViewById(R.id.riv_home);
				viewHolder.riv_home2 = (RemoteImageView) convertView
						.findViewById(R.id.riv_home2);
				viewHolder.ll_heronodate = (LinearLayout) convertView
						.findViewById(R.id.ll_heronodate);
				viewHolder.ll_agentnodate = (LinearLayout) convertView
						.findViewById(R.id.ll_agentnodate);
				
				viewHolder.xft_ll_home_pic = (LinearLayout) convertView
						.findViewById(R.id.xft_ll_home_pic);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getCount is 0 for an empty list, so the Gallery requests no rows and this modulo always
		// has a non-zero divisor.
		final LoupantopInfo result = dataList.get(position % dataList.size());
		switch (viewtype) {
		case 1:

			LoaderImageExpandUtil.displayImage_xft(result.ProjPic,
					viewHolder.iv_big, options);

			// Replaced on each bind so a recycled view is always screenW by height pixels.
			viewHolder.iv_big.setLayoutParams(new LinearLayout.LayoutParams(
					screenW, height));
			break;
		default:
			
			String agentTitle = "<font color= 'black'>经纪人英雄榜    </font><font color='red'>TOP1</font>";
			viewHolder.tv_title.setText(Html.fromHtml(agentTitle));
			String houseTitle = "<font color= 'black'>楼盘英雄榜    </font><font color='red'>TOP1</font>";
			viewHolder.tv_title2.setText(Html.fromHtml(houseTitle));
			
			// A panel's no-data placeholder shows only when all four of its fields are null or
			// empty; any one present value hides it. The same rule applies to the other panel
			// below with the top_a fields.
			if (StringUtils.isNullOrEmpty(result.top_p_name)&&StringUtils.isNullOrEmpty(result.top_p_gs)&&StringUtils.isNullOrEmpty(result.top_p_num)&&StringUtils.isNullOrEmpty(result.top_p_img)) {
				viewHolder.ll_agentnodate.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ll_agentnodate.setVisibility(View.GONE);
			}
			
			if (StringUtils.isNullOrEmpty(result.top_a_name)&&StringUtils.isNullOrEmpty(result.top_a_price)&&StringUtils.isNullOrEmpty(result.top_a_num)&&StringUtils.isNullOrEmpty(result.top_a_img)) {
				viewHolder.ll_heronodate.setVisibility(View.VISIBLE);
			}else {
				viewHolder.ll_heronodate.setVisibility(View.GONE);
			}
			
			// Text is written only when a value is present, so a recycled view otherwise keeps its
			// previous text.
			if(!StringUtils.isNullOrEmpty(result.top_p_name))
				viewHolder.tv_name.setText(result.top_p_name);

			if (!StringUtils.isNullOrEmpty(result.top_p_num)) {
				String totaltext = "一周带看:";
				String lasttextString = "组";
				SpannableString WordtoSpan = new SpannableString(totaltext
						+ result.top_p_num + lasttextString);
				// Colours only the number: the span runs from the end of the prefix to the end of
				// the number and leaves out the suffix. A five-character prefix with a num of "12"
				// gives the range 5 to 7.
				WordtoSpan.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(R.color.baobeisuccess)),
						totaltext.length(),
						totaltext.length() + result.top_p_num.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_dept.setText(WordtoSpan);
			}
			// Both branches make the same call, so the image is rounded with the head placeholder
			// whether or not a URL is present.
			if (!StringUtils.isNullOrEmpty(result.top_p_img)) {
				viewHolder.riv_home.setIsRounded(true);
				viewHolder.riv_home.setImage(result.top_p_img,
						R.drawable.xft_img_achie_head, 10);
			} else {
				viewHolder.riv_home.setIsRounded(true);
				viewHolder.riv_home.setImage(result.top_p_img,
						R.drawable.xft_img_achie_head, 10);
			}

			if (!StringUtils.isNullOrEmpty(result.top_a_name))
				viewHolder.tv_name2.setText(result.top_a_name);
			
			if (!StringUtils.isNullOrEmpty(result.top_a_num)) {
				String totaltext = "昨日带看:";
				String lasttextString = "组";
				SpannableString WordtoSpan = new SpannableString(totaltext
						+ result.top_a_num + lasttextString);
				WordtoSpan.setSpan(
						new ForegroundColorSpan(mContext.getResources()
								.getColor(R.color.baobeisuccess)),
						totaltext.length(),
						totaltext.length() + result.top_a_num.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.tv_dept2.setText(WordtoSpan);

			}
			if (!StringUtils.isNullOrEmpty(result.top_a_img)) {
				viewHolder.riv_home2.setIsRounded(true);
				viewHolder.riv_home2.setImage(result.top_a_img,
						R.drawable.xft_default, 10);
			} else {
				viewHolder.riv_home2.setIsRounded(true);
				viewHolder.riv_home2.setImage(result.top_a_img,
						R.drawable.xft_default, 10);
			}
			
			// Listeners are reassigned on every bind. This panel logs a click event and opens the
			// ranking screen with currentTag 1; the second panel passes 0.
			viewHolder.ll_headview1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 流量统计--点击事件
					Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-"
							+ "楼盘列表页", "点击", "经纪人英雄榜");
					jumprank(1);
					
				}
			});
			viewHolder.ll_headview2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 流量统计--点击事件
					Analytics.trackEvent("卖新房-" + UtilsLog.version + "-A-"
							+ "楼盘列表页", "点击", "楼盘英雄榜");
					jumprank(0);
					
				}
			});
			
			// Sizes the ranking layout to the same screenW by height box as the image branch,
			// using Gallery.LayoutParams, the type a Gallery child takes.
			layoutParams = new Gallery.LayoutParams(screenW, height);
			viewHolder.xft_ll_home_pic.setLayoutParams(layoutParams);
			break;
		}
		return convertView;
	}

	/**
	 * A non-empty list replaces the current items. A null or empty list leaves them in place,
	 * because clearing happens only for a non-empty one. Both notifications then fire so the
	 * attached view rebuilds its rows.
	 */
	public void update(List<LoupantopInfo> urlList) {
		if (null != urlList && urlList.size() > 0) {
			dataList.clear();
		}
		if (null != urlList) {
			dataList.addAll(urlList);
		}
		this.notifyDataSetInvalidated();
		this.notifyDataSetChanged();
	}

	/**
	 * Opens RankActivity from the adapter's context, passing the panel's type as the currentTag
	 * extra.
	 */
	private void jumprank(int type) {
		Intent intent = new Intent();
		intent.setClass(mContext, RankActivity.class);
		intent.putExtra("currentTag", type);
		mContext.startActivity(intent);

	}

	/**
	 * Holds views for both layouts; each branch of getView fills only the fields its layout
	 * contains.
	 */
	public class ViewHolder {
		ImageView iv_big;
		RemoteImageView remoteiv_big;
		ProgressBar pb_headpic;
		TextView tv_name;
		TextView tv_name2;
		TextView tv_dept;
		TextView tv_dept2;
		TextView tv_title;
		TextView tv_title2;

		LinearLayout xft_ll_home_pic;
		LinearLayout ll_headview2;
		LinearLayout ll_headview1;
		LinearLayout ll_heronodate;
		LinearLayout ll_agentnodate;

		RemoteImageView riv_home;
		RemoteImageView riv_home2;
	}

}
