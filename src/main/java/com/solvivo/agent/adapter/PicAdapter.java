/*
 * Binds a list of image URLs to rows that each show a remote image with a caption taken from the
 * details array at the same position. Rows are reused through a view holder stored as the view's
 * tag. Images load through one RemoteImageManager created with the adapter, with a default
 * drawable as placeholder.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.manager.RemoteImageManager;
import com.solvivo.agent.manager.SettingManager;
import com.solvivo.agent.widget.RemoteImageView;

import java.util.List;

public class PicAdapter extends BaseListAdapter<String> {

	RemoteImageManager manager;
	/**
	 * Captions are matched to the URL list by position, so entry i here labels URL i.
	 */
	String[] details;

	public PicAdapter(Context context, String[] details, List<String> mValues) {
		super(context, mValues);
		this.details = details;
		manager = new RemoteImageManager(context);


	}

	@Override
	protected View getItemView(View convertView, int position) {

		try {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				try {
					convertView = mInflater.inflate(R.layout.xq_pic_item, null);
					holder.iv_room = (RemoteImageView) convertView.findViewById(R.id.iv_room);
					holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
					convertView.setTag(holder);
				} catch (Exception e) {
					return convertView;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = mValues.get(position);
			// When the screen width is known, the image is set 20 pixels narrower than the screen
			// and 150 pixels shorter than that width; for example, a width of 720 gives 700 by
			// 570. When the width is 0, the image keeps its layout's own size.
			if (SettingManager.screenWidth != 0) {
				int width = SettingManager.screenWidth;
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(width - 20, width - 150);
				holder.iv_room.setLayoutParams(lp);
			}
			manager.download(url, holder.iv_room, R.drawable.pic_default, null);
			holder.tv_describe.setText(details[position]);
		} catch (Exception e) {
		}
		return convertView;

	}

	public class ViewHolder {
		public RemoteImageView iv_room;
		public TextView tv_describe;
	}

}
