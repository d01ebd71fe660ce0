/*
 * Binds customer-service contacts to rows that show a name, an avatar and a divider. Each bind
 * takes the name from Tools.getNickName and does not store it back, unlike the blacklist adapter.
 * Rows reuse their child views through a Holder kept in the view's tag.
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
import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.ImContact;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;

public class ChatKefuAdapter extends BaseAdapter{
	/**
	 * Holds the rows in display order; getView and getCount read it directly, so it must not be
	 * null.
	 */
	ArrayList<ImContact> list;
	LayoutInflater inflater;
	Context context;
	
	public ChatKefuAdapter(Context context,ArrayList<ImContact> list) {
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh row is inflated and its three children are cached in a Holder set as the tag. A
		// recycled row reads them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zxchat_activity_kefulist_item, null);
			holder.kefu_iv = (ImageView)convertView.findViewById(R.id.kefu_iv);
			holder.kefu_nickname = (TextView)convertView.findViewById(R.id.kefu_nickname);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
			holder.kefu_nickname.setText(Tools.getNickName(list.get(position),context));
			// The avatar is the first non-empty of potrait, photourl and LogoUrl, loaded through
			// ImageUtils. If all are empty, the default drawable is set directly, so a recycled
			// row loses its old picture.
			if(!ZxChatStringUtils.isNullOrEmpty(list.get(position).potrait))
				com.calderel.zxchat.manager.image.ImageUtils.setImage(list.get(position).potrait, R.drawable.zxchat_newicon_avatar_default, holder.kefu_iv);
			else if(!ZxChatStringUtils.isNullOrEmpty(list.get(position).photourl))
				com.calderel.zxchat.manager.image.ImageUtils.setImage(list.get(position).photourl, R.drawable.zxchat_newicon_avatar_default, holder.kefu_iv);
			else if(!ZxChatStringUtils.isNullOrEmpty(list.get(position).LogoUrl))
				com.calderel.zxchat.manager.image.ImageUtils.setImage(list.get(position).LogoUrl, R.drawable.zxchat_newicon_avatar_default, holder.kefu_iv);
			else
				holder.kefu_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.zxchat_newicon_avatar_default));
			
			// Only the last row hides its divider. For example, with 3 contacts, rows 0 and 1 show
			// it and row 2 does not.
			if(position==list.size()-1){
				holder.line.setVisibility(View.GONE);
			}else{
				holder.line.setVisibility(View.VISIBLE);
			}
		return convertView;
	}
	
	private class Holder{
		ImageView kefu_iv;
		TextView kefu_nickname;
		View line;
	}
}
