/*
 * Shows a list of Room floor-plan entries as image-and-caption rows and opens XQAlbumActivity when
 * a row is tapped. getItemView reuses convertView through a ViewHolder tag, loads the first URL
 * from room.url, and sets room.content as the caption. The click handler sends the adapter's
 * newcode and city together with the tapped room's roomId, then records an analytics event.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.activity.XQAlbumActivity;
import com.solvivo.agentcloud.entity.Room;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.List;

/**
 * 户型图adapter
 */
public class XQRoomAdapter extends BaseListAdapter<Room> {
	/**
	 * These are copied into the album Intent. The two-argument constructor leaves both null, so
	 * those extras are then sent as null.
	 */
	String newcode,city;
	public XQRoomAdapter(Context context, List<Room> list) {
		super(context, list);
	}
	public XQRoomAdapter(Context context,String newcode,String city, List<Room> list) {
		super(context, list);
		this.newcode=newcode;
		this.city=city;
	}
	private class ViewHolder {
		RemoteImageView iv_image;
		TextView tv_num;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.xq_room_item, null);
			holder.iv_image = (RemoteImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// room is final so that the click listener can capture it. The listener is replaced on
		// every bind, so a recycled row opens the room it currently shows.
		final Room room = mValues.get(position);
		String url=null;
		if (!StringUtils.isNullOrEmpty(room.url)) {
			// room.url can hold several comma-separated addresses, and only the first is shown;
			// for example, "a.jpg,b.jpg" gives "a.jpg". If room.url is empty, url stays null and
			// is still passed on.
			url=room.url.split(",")[0];
		}
		holder.iv_image.setYxdCacheImage(url, 0, 200);
		holder.tv_num.setText(room.content);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,XQAlbumActivity.class);
				intent.putExtra("newcode", newcode);
				intent.putExtra("room", room.roomId);
				intent.putExtra("city", city);
				mContext.startActivity(intent);
				// The event category string embeds UtilsLog.version, so events are grouped per app
				// version.
				Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-附近小区详情页","点击","小区户型");
			}
		});
		
		return convertView;
	}
}
