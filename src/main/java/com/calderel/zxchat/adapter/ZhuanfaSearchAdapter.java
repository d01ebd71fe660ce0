/*
 * Shows forward-search results, each a TransmitInfo name and logo placed in the recent-chat row
 * layout. getView inflates a row only when none is recycled and keeps the looked-up child views in
 * a SearchViewHolder stored in the view's tag.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.entity.TransmitInfo;
import com.calderel.zxchat.manager.image.ImageUtils;

import java.util.List;

/**
 * 转发搜索，搜索结果列表
 *
 */
public class ZhuanfaSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	List<TransmitInfo> childList;

	public ZhuanfaSearchAdapter(Context context, List<TransmitInfo> mInfoList) {
		mInflater = LayoutInflater.from(context);
		childList = mInfoList;
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder childViewHolder;
		if (convertView == null) {
			childViewHolder = new SearchViewHolder();
			// Inflating with the parent and false applies the parent's layout params without
			// attaching the row, since the list attaches it itself.
			convertView = mInflater.inflate(
					R.layout.zxchat_recent_chat_list_item, parent, false);
			childViewHolder.iv_left_icon = (ImageView) convertView
					.findViewById(R.id.iv_left_icon);
			// The name is bound to the tv_name view of the recent-chat layout.
			childViewHolder.tv_menu_child = (TextView) convertView
					.findViewById(R.id.tv_name);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (SearchViewHolder) convertView.getTag();
		}

		TransmitInfo transmitInfo = childList.get(position);
		childViewHolder.tv_menu_child.setText(transmitInfo.name);

		// Always loads from logoUrl with the default avatar as placeholder; there is no empty-URL
		// fallback here.
		ImageUtils.setImage(transmitInfo.logoUrl,
				R.drawable.zxchat_newicon_avatar_default, childViewHolder.iv_left_icon);
		convertView.setTag(childViewHolder);
		return convertView;
	}

	private class SearchViewHolder {
		private TextView tv_menu_child;
		private ImageView iv_left_icon;
	}

}
