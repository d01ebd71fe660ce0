/*
 * Binds the member grid of a group-settings screen, where each tile is either a member or an add
 * or delete action. ChatSettingGroupMember pairs a member with a control constant, and getView
 * chooses each tile's look from that constant. Tiles reuse their views through a Holder kept in
 * the view's tag.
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
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.ArrayList;

public class ChatSettingGroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChatSettingGroupMember> list;
	private LayoutInflater inflater;

	/**
	 * control takes one of the four constants below. The two member kinds render alike, and the
	 * two action kinds show only an icon.
	 */
	public static class ChatSettingGroupMember {
		public static final int NORMALMEMBER = 0;// 普通成员
		public static final int ADDMEMBER = 1;// 添加图标
		public static final int DELETEMEMBER = 2;// 删除图标
		public static final int HOSTCONTROL = 3;// 群主权
		public int control;
		public ImChatGroupMember member;

		public ChatSettingGroupMember(ImChatGroupMember member, int control) {
			super();
			// An empty TrueName is filled from nickname. If nickname is also empty, both TrueName
			// and nickname take name. The member is changed in place, so every holder of that
			// object sees the new values. A null member skips this step, and ADDMEMBER and
			// DELETEMEMBER tiles never read member.
			if (member != null && ZxChatStringUtils.isNullOrEmpty(member.TrueName)) {
				member.TrueName = member.nickname;
				if (ZxChatStringUtils.isNullOrEmpty(member.TrueName)) {
					member.TrueName = member.name;
					member.nickname = member.name;
				}
			}
			this.member = member;
			this.control = control;
		}
	}

	public ChatSettingGroupAdapter(Context context, ArrayList<ChatSettingGroupMember> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh tile is inflated and its two children are cached in a Holder set as the tag. A
		// recycled tile reads them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zxchat_activity_settinggroup_item, null);
			holder.iv_avater = (ImageView) convertView.findViewById(R.id.iv_avater);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// For NORMALMEMBER and HOSTCONTROL, the name is the first non-empty of group name card,
		// remark, TrueName, nickname, SolvivoName and name, each passed through deleteMH. If all
		// are empty, a recycled tile keeps its old text.
		switch (list.get(position).control) {
		case ChatSettingGroupMember.NORMALMEMBER:
		case ChatSettingGroupMember.HOSTCONTROL:
			if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.chat_group_name_card)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.chat_group_name_card));
			} else if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.RemarksName)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.RemarksName));
			} else if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.TrueName)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.TrueName));
			} else if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.nickname)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.nickname));
			} else if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.SolvivoName)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.SolvivoName));
			} else if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.name)) {
				holder.tv_name.setText(ZxChatStringUtils.deleteMH(list.get(position).member.name));
			}
			// The avatar uses LogoUrl if it is non-empty, else chat_group_potrait even when that
			// is empty. showAvatar receives the default drawable either way.
			if (!ZxChatStringUtils.isNullOrEmpty(list.get(position).member.LogoUrl))
				ZxChatUtils.showAvatar(context, list.get(position).member.LogoUrl, R.drawable.zxchat_newicon_avatar_default, holder.iv_avater);
			else
				ZxChatUtils.showAvatar(context, list.get(position).member.chat_group_potrait, R.drawable.zxchat_newicon_avatar_default, holder.iv_avater);
			break;
		case ChatSettingGroupMember.ADDMEMBER:
			// Action tiles clear the name, so a recycled member tile shows no leftover text under
			// the icon.
			holder.iv_avater.setImageResource(R.drawable.zxchat_chat_add_friend);
			holder.tv_name.setText("");
			break;
		case ChatSettingGroupMember.DELETEMEMBER:
			holder.iv_avater.setImageResource(R.drawable.zxchat_chat_delete_friend);
			holder.tv_name.setText("");
			break;

		// An unknown control value leaves the recycled tile exactly as it was.
		default:
			break;
		}
		return convertView;
	}

	private class Holder {
		ImageView iv_avater;
		TextView tv_name;
	}
}
