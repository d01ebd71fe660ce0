/*
 * Binds a list of shop dynamic posts to rows, and opens a post's detail screen when its row is
 * tapped. Each row shows a title, a formatted time, the content and up to three thumbnails.
 * getView splits each item's comma-separated picture list into thumbnail paths, reuses cached row
 * views through ViewHolder, resets the picture strip, then shows one to three image views
 * according to the picture count. Row clicks log an analytics event and go through
 * startActivityAnim, which launches from the parent activity when the context is nested in one.
 * upDate replaces the backing list's contents in place and refreshes the view.
 */
package solrinor.app.xfb.adapter;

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
import com.solvivo.agent.utils.ImageUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xfb.activity.ShopInfoDetailActivity;
import solrinor.app.xfb.entity.MyShopDynamicInfo;
import solrinor.app.xfb.view.RemoteImageView;

public class MyShopDynamicAdapter extends BaseAdapter {
	private ArrayList<MyShopDynamicInfo> list = null;
	private LayoutInflater inflater = null;
	/**
	 * Thumbnail paths for the row being bound; getView rebuilds this field on every call, so it
	 * only holds meaningful data during that call.
	 */
	String[] littlepics;
	private int REQUESTCODE_SHOPDETAIL = 1000;
	private Context context;

	/**
	 * The context must be an Activity, because startActivityAnim casts it to start the detail
	 * screen; the list is kept by reference and upDate changes it in place.
	 */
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

	private void startActivityAnim(Intent intent) {
		// When this screen runs inside a parent activity, the detail screen is started from the
		// parent so the result and the slide transition belong to it; otherwise the context
		// activity starts it itself.
		Activity parentActivity = ((Activity) context).getParent();
		if (parentActivity != null) {
			parentActivity.startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			parentActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} else {
			((Activity)context).startActivityForResult(intent,
					REQUESTCODE_SHOPDETAIL);
			((Activity) context).overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 图片路径转换
		String pics[] = list.get(position).pics.trim().split(",");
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
			holder.riv01 = (RemoteImageView) convertView
					.findViewById(R.id.riv01);
			holder.riv02 = (RemoteImageView) convertView
					.findViewById(R.id.riv02);
			holder.riv03 = (RemoteImageView) convertView
					.findViewById(R.id.riv03);
			holder.ll_shopDynamic_item01 = (LinearLayout) convertView
					.findViewById(R.id.ll_shopDynamic_item01);

			// A freshly inflated row starts with all three thumbnails hidden.
			holder.riv01.setVisibility(View.GONE);
			holder.riv02.setVisibility(View.GONE);
			holder.riv03.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_shopDynamic_title.setText(list.get(position).title);
		holder.tv_shopDynamic_content.setText(list.get(position).content);
		final String add_time = list.get(position).add_time;
		holder.tv_shopDynamic_time
				.setText(StringUtils.getStringForDate(add_time));
		// Everything is made visible and then the picture strip is hidden, so a recycled row never
		// keeps images from its previous item; the switch below shows the strip again only when
		// pictures apply.
		setVisiable(holder);
		holder.ll_shopDynamic_item01.setVisibility(View.GONE);
		// 设置图片
		if (pics[0].contains(".jpg")
				|| pics[0].contains(".png")
				|| pics[0].contains(".bmp")
				|| pics[0].contains(".jpeg")
				|| pics[0].contains(".gif")) {
			// Reached only when the first entry contains a known image extension; two pictures,
			// for example, show riv01 and riv02 and hide riv03, counts from 3 to 9 show just the
			// first three thumbnails, and 10 or more leave the strip hidden.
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
		// The listener is replaced on every bind so a recycled row opens the item now at this
		// position, passing its dtid to ShopInfoDetailActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Analytics.trackEvent("新房帮app-2.6.1-我的动态页","点击","动态列表");
				Intent intent = new Intent(context, ShopInfoDetailActivity.class);
				intent.putExtra("dtid", list.get(position).dtid);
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

	/**
	 * A null argument leaves the current items unchanged but still refreshes the list view.
	 */
	public void upDate(List<MyShopDynamicInfo> list) {
		if (list != null) {
			this.list.clear();
			this.list.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView tv_shopDynamic_title, tv_shopDynamic_time,
				tv_shopDynamic_content;
		private RemoteImageView riv01, riv02, riv03;
		private LinearLayout ll_shopDynamic_item01;
	}
}
