/*
 * Binds group members to the rows of a selectable, alphabetised list. Each Member pairs an
 * ImChatGroupMember with a selectState that drives the check icon. Letter headers and dividers
 * come from each member's FirstLetter. Fast scrolling through getPositionForSection searches the
 * separate pinyin_list, so that list should follow the same row order. Rows are recycled, and a
 * Holder in the view's tag keeps their child views.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.entity.ImChatGroupMember;
import com.calderel.zxchat.manager.image.ImageUtils;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMembersAdapter extends BaseAdapter implements SectionIndexer {
	Context context;
	LayoutInflater inflater;
	/**
	 * Holds the rows in display order; getView reads both the row and its neighbours by position.
	 */
	ArrayList<Member> list;

	/**
	 * Searched only by getPositionForSection; getView never reads it.
	 */
	List<Character> pinyin_list;

	/**
	 * selectState takes one of the three constants below. getView hides the icon for
	 * SELECTSTATE_GONE and shows the unselected or selected drawable for the other two.
	 */
	public static class Member {
		public static final int SELECTSTATE_GONE = 0;// 不显示
		public static final int SELECTSTATE_UNCHECKED = 1;// 未被选中
		public static final int SELECTSTATE_CHECKED = 2;// 选中
		public ImChatGroupMember imChatGroupMember;
		public int selectState;

		public Member(ImChatGroupMember member, int selectState) {
			super();
			imChatGroupMember = member;
			this.selectState = selectState;
		}
	}

	public ChatGroupMembersAdapter(Context context, ArrayList<Member> list, List<Character> pinyin_list) {
		this.context = context;
		this.list = list;
		this.pinyin_list = pinyin_list;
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
		// A fresh row is inflated and its five children are cached in a Holder set as the tag. A
		// recycled row reads them back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.zxchat_groupmemberadd_item_layout, null);
			holder.tv_head = (TextView) convertView.findViewById(R.id.tv_head);
			holder.tv_menu_child = (TextView) convertView.findViewById(R.id.tv_menu_child);
			holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
			holder.iv_added = (ImageView) convertView.findViewById(R.id.iv_added);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The header shows the member's FirstLetter only where it differs from the previous row's.
		// For example, A, A, B gives headers on rows 0 and 2.
		if (position == 0) {
			holder.tv_head.setText("" + list.get(position).imChatGroupMember.FirstLetter);
			holder.tv_head.setVisibility(View.VISIBLE);
		} else if (list.get(position).imChatGroupMember.FirstLetter.equals(list
				.get(position - 1).imChatGroupMember.FirstLetter)) {
			holder.tv_head.setVisibility(View.GONE);
		} else {
			holder.tv_head.setText("" + list.get(position).imChatGroupMember.FirstLetter);
			holder.tv_head.setVisibility(View.VISIBLE);
		}

		// The divider is hidden on the last row and where FirstLetter compares unequal (!=) to the
		// next row's. The || short-circuit keeps position + 1 in range.
		if (position == list.size() - 1 || list.get(position).imChatGroupMember.FirstLetter != list.get(position + 1).imChatGroupMember.FirstLetter) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		ImChatGroupMember imChatGroupMember = list.get(position).imChatGroupMember;
		// Name order is remark name, group name card, TrueName, nickname, SolvivoName, then name.
		// If all are empty the text is left unset and a recycled row keeps its old name.
		if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.RemarksName)) {
			holder.tv_menu_child.setText(imChatGroupMember.RemarksName);
		} else if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.chat_group_name_card)) {
			holder.tv_menu_child.setText(imChatGroupMember.chat_group_name_card);
		} else if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.TrueName)) {
			holder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(imChatGroupMember.TrueName));
		} else if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.nickname)) {
			holder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(imChatGroupMember.nickname));
		} else if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.SolvivoName)) {
			holder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(imChatGroupMember.SolvivoName));
		} else if (!ZxChatStringUtils.isNullOrEmpty(imChatGroupMember.name)) {
			holder.tv_menu_child.setText(ZxChatStringUtils.deleteMH(imChatGroupMember.name));
		}
		// The avatar is always requested from LogoUrl, with the default drawable passed along.
		ImageUtils.setImage(imChatGroupMember.LogoUrl,R.drawable.zxchat_newicon_avatar_default,holder.iv_left_icon);
		switch (list.get(position).selectState) {
		case Member.SELECTSTATE_GONE:
			holder.iv_added.setVisibility(View.GONE);
			break;
		case Member.SELECTSTATE_UNCHECKED:
			holder.iv_added.setVisibility(View.VISIBLE);
			holder.iv_added.setImageResource(R.drawable.zxchat_newicon_unselect);
			break;
		case Member.SELECTSTATE_CHECKED:
			holder.iv_added.setVisibility(View.VISIBLE);
			holder.iv_added.setImageResource(R.drawable.zxchat_newicon_selected);
			break;

		// Any other selectState leaves the icon as the recycled row had it.
		default:
			break;
		}
		return convertView;
	}


	@Override
	public int getPositionForSection(int section) {
		// The section is read as a character code, so 66 becomes 'B'. The result is the first
		// index of that letter in pinyin_list, or -1.
		char letter = (char) section;
		int position = pinyin_list.contains(Character.valueOf(letter)) ? pinyin_list
				.indexOf(Character.valueOf(letter)) : -1;
		return position;
	}

	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class Holder {
		TextView tv_head;
		TextView tv_menu_child;
		ImageView iv_left_icon;
		ImageView iv_added;
		View line;
	}
}
