/*
 * Backs a list of a shop's dynamic posts, where each row shows title, time and text, plus up to
 * three thumbnails taken from the comma-separated photo field of its MyShopDynamicInfo. getView
 * rebuilds the thumbnail paths for the row, reuses a ViewHolder cached in the view's tag, and
 * fills the text and image slots. Tapping a row puts the post's fields into an Intent and opens
 * the detail screen through startActivityAnim. upDate refills the shared list in place and asks
 * the list to redraw.
 */
package com.solvivo.agentcloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.XFBShopInfoDetailActivity;
import com.solvivo.agentcloud.entity.MyShopDynamicInfo;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MyShopDynamicAdapter extends BaseAdapter {
	/**
	 * Held by reference from the constructor; upDate clears and refills this same object rather
	 * than replacing it.
	 */
	private ArrayList<MyShopDynamicInfo> list = null;
	private LayoutInflater inflater = null;
	private Context context;
	private int REQUESTCODE_SHOPDETAIL = 1000;
	/**
	 * Resized thumbnail paths for the row being bound, overwritten on every getView call.
	 */
	String[] littlepics;

	public MyShopDynamicAdapter(Context context,
			ArrayList<MyShopDynamicInfo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 跳转动画
	 * 
	 * @param intent
	 */
	private void startActivityAnim(Intent intent) {
		// If the context activity sits inside a parent activity, the parent launches the detail
		// screen, so the result and the slide animation go through it; otherwise the context
		// launches it. The context must be an Activity or the cast throws.
		Activity parentActivity = ((Activity) context).getParent();
		if (parentActivity != null) {
			parentActivity.startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			parentActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else {
			((Activity) context).startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String[] pics = list.get(position).photo.trim().split(",");
		littlepics = new String[pics.length];
		if (pics.length > 0) {
			for (int i = 0; i < pics.length; i++) {
				if (!StringUtils.isNullOrEmpty(pics[i])
						&& pics[i].startsWith("http://")) {
					littlepics[i] = ImageUtils.getImgPath(pics[i], 152, 144);
				}
			}
		}
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xfb_shop_mydynamic_item,
					null);
			holder.tv_shopDynamic_title = (TextView) convertView
					.findViewById(R.id.tv_shopDynamic_title);
			holder.tv_shopDynamic_time = (TextView) convertView
					.findViewById(R.id.tv_shopDynamic_time);
			holder.tv_shopDynamic_content = (TextView) convertView
					.findViewById(R.id.tv_shopDynamic_content);
			holder.riv01 = (RemoteImageView) convertView.findViewById(R.id.riv01);
			holder.riv02 = (RemoteImageView) convertView.findViewById(R.id.riv02);
			holder.riv03 = (RemoteImageView) convertView.findViewById(R.id.riv03);
			holder.ll_shopDynamic_item01 = (LinearLayout) convertView
					.findViewById(R.id.ll_shopDynamic_item01);
			holder.riv01.setVisibility(View.GONE);
			holder.riv02.setVisibility(View.GONE);
			holder.riv03.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_shopDynamic_title.setText(list.get(position).title);
		holder.tv_shopDynamic_content.setText(list.get(position).content);
		String add_time = list.get(position).createtimestr;
		holder.tv_shopDynamic_time.setText(add_time);
		// Resets every slot to visible, then hides the whole image row, so a recycled view keeps
		// no image state from the row it showed before; the switch below turns the row on again
		// only when there are pictures.
		setVisiable(holder);
		holder.ll_shopDynamic_item01.setVisibility(View.GONE);
		// Slots are filled only when the first entry has a picture file extension; otherwise the
		// image row stays hidden.
		if (pics[0].contains(".jpg") || pics[0].contains(".png")
				|| pics[0].contains(".bmp") || pics[0].contains(".jpeg")
				|| pics[0].contains(".gif")) {
			// With one photo only the first slot shows, and with two the third is hidden. Three to
			// nine photos all show just the first three, and more than nine hide the row.
			switch (littlepics.length) {
			case 1:
				holder.riv01.setNewImage(littlepics[0], false);
				holder.riv01.setVisibility(View.VISIBLE);
				holder.riv02.setVisibility(View.GONE);
				holder.riv03.setVisibility(View.GONE);
				holder.ll_shopDynamic_item01.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.riv01.setNewImage(littlepics[0], false);
				holder.riv02.setNewImage(littlepics[1], false);
				holder.riv01.setVisibility(View.VISIBLE);
				holder.riv02.setVisibility(View.VISIBLE);
				holder.riv03.setVisibility(View.GONE);
				holder.ll_shopDynamic_item01.setVisibility(View.VISIBLE);

				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				holder.riv01.setNewImage(littlepics[0], false);
				holder.riv02.setNewImage(littlepics[1], false);
				holder.riv03.setNewImage(littlepics[2], false);
				holder.riv01.setVisibility(View.VISIBLE);
				holder.riv02.setVisibility(View.VISIBLE);
				holder.riv03.setVisibility(View.VISIBLE);
				holder.ll_shopDynamic_item01.setVisibility(View.VISIBLE);
				break;
			default:
				holder.ll_shopDynamic_item01.setVisibility(View.GONE);
				break;
			}
		}
		// A new listener is set on each bind so the click uses the position this view shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app我的动态页", "点击", "动态列表");
				Intent intent = new Intent(context,XFBShopInfoDetailActivity.class);
				intent.putExtra("id", list.get(position).id);
				intent.putExtra("title", list.get(position).title);
				intent.putExtra("time", list.get(position).createtimestr);
				intent.putExtra("content", list.get(position).content);
				intent.putExtra("photo", list.get(position).photo);
				startActivityAnim(intent);
			}
		});

		return convertView;
	}

	private void setVisiable(ViewHolder holder) {
		holder.ll_shopDynamic_item01.setVisibility(View.VISIBLE);
		holder.riv01.setVisibility(View.VISIBLE);
		holder.riv02.setVisibility(View.VISIBLE);
		holder.riv03.setVisibility(View.VISIBLE);
	}

	class ViewHolder {
		private TextView tv_shopDynamic_title;
		private TextView tv_shopDynamic_time;
		private TextView tv_shopDynamic_content;
		private RemoteImageView riv01;
		private RemoteImageView riv02;
		private RemoteImageView riv03;
		private LinearLayout ll_shopDynamic_item01;

	}

	/**
	 * A null argument leaves the contents as they are but still triggers a redraw.
	 */
	public void upDate(List<MyShopDynamicInfo> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}
}
