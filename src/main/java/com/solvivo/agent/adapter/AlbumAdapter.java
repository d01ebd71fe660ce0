/*
 * Builds one list row per Photo, showing an image loaded from the photo's first url and the
 * photo's describe text. Rows are reused through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Photo;
import com.solvivo.agent.manager.SettingManager;
import com.solvivo.agent.ui.RemoteImageView;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.AlbumAdapter over the agent's own entities. */
public class AlbumAdapter extends BaseListAdapter<Photo> {

	public AlbumAdapter(Context context, List<Photo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are cached in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xq_album_item, null);
			viewHolder.iv_room = (RemoteImageView) convertView
					.findViewById(R.id.iv_room);
			viewHolder.tv_describe = (TextView) convertView
					.findViewById(R.id.tv_describe);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Photo photo = mValues.get(position);
		// A zero width leaves the image at its layout size; otherwise the image fills the width
		// and is a third of the screen tall, e.g. 360 px on a 1080 px screen.
		if (SettingManager.screenWidth != 0) {
			int screen = SettingManager.screenWidth;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, screen / 3);
			viewHolder.iv_room.setLayoutParams(params);
		}
		// photo.urls must hold at least one entry.
		viewHolder.iv_room.setYxdCacheImage(photo.urls[0], 0, 200);
		viewHolder.tv_describe.setText(photo.describe);
		return convertView;
	}

	public class ViewHolder{
		public TextView tv_describe;
		public RemoteImageView iv_room;
	}
}
