/*
 * Shows mixed local search results in a single list, where each SearchLocalResult's type picks its
 * layout and binding. Type 0 is a section title, type 1 is a contact with the keyword highlighted
 * in its name, and types 2 and 3 show a name plus a message line, with highlighting only for type
 * 2. The keyword comes from setKeyword and is read on every getView, so callers set it and then
 * redraw. A Holder records the type it was built for, so a recycled view is reused only for a row
 * of the same type.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.chat.comment.R;
import com.calderel.zxchat.entity.SearchLocalResult;
import com.calderel.zxchat.utils.ZxChatStringUtils;
import com.calderel.zxchat.utils.ZxChatUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLocalAdapter extends BaseAdapter {
	ArrayList<SearchLocalResult> list;
	Context context;
	LayoutInflater inflater;
	private String keyword;

	public SearchLocalAdapter(ArrayList<SearchLocalResult> li, Context c) {
		list = li;
		context = c;
		inflater = LayoutInflater.from(c);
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
	public int getItemViewType(int position) {
		return list.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchLocalResult result = list.get(position);
		Holder holder;
		// A recycled view whose holder type differs is dropped and a new one is inflated, because
		// title and content layouts hold different child views.
		if (convertView != null && ((Holder) convertView.getTag()).type == result.type) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			holder.type = result.type;
			// Type 0 uses the title layout; every other type uses the content layout with name,
			// content and avatar.
			if (result.type == 0) {
				 convertView = inflater.inflate(R.layout.zxchat_item_search_local_title, null);
				 holder.line = convertView.findViewById(R.id.line);
				 holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			} else {
				 convertView = inflater.inflate(R.layout.zxchat_item_search_local_contect, null);
				 holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				 holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				 holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			}
			convertView.setTag(holder);
		}

		switch (result.type) {
		case 0: {
			// The line above a title is hidden on the first row only.
			if (position == 0) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}
			holder.tv_title.setText(result.name);
		}
			break;
		case 1: {
			String rname;
			// Names over 13 characters are cut to 13 before deleteMH and then get "..." added; a
			// 20-character name shows 13 characters plus "...".
			if (result.name.length() > 13) {
				rname = ZxChatStringUtils.deleteMH(result.name.substring(0, 13)) + "...";
			} else {
				rname = ZxChatStringUtils.deleteMH(result.name);
			}
			if (!ZxChatStringUtils.isNullOrEmpty(keyword)) {//高亮字体
				SpannableString s = new SpannableString(rname);
				// Pattern.quote makes the keyword match literally, so symbols like "." are not
				// treated as regex. Each match gets a colour span, but only within the truncated
				// name, so a keyword past the 13th character is not highlighted.
				Pattern p = Pattern.compile(Pattern.quote(keyword));
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(0xff0875e7), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tv_name.setText(s);
			} else {
				holder.tv_name.setText(rname);
			}
			// An empty groupid means a person and gets the person placeholder; otherwise the group
			// placeholder is used.
			if (ZxChatStringUtils.isNullOrEmpty(result.groupid)) {// 不是群
				ZxChatUtils.showAvatar(context, result.avatar, R.drawable.zxchat_newicon_avatar_default, holder.iv_avatar);
			} else {
				ZxChatUtils.showAvatar(context, result.avatar, R.drawable.zxchat_newicon_group_default, holder.iv_avatar);
			}
			holder.tv_content.setVisibility(View.GONE);

		}
			break; // 联系人
		case 2:
		case 3: {
			// Here the "..." is added before deleteMH runs, the reverse of the type 1 order.
			holder.tv_name.setText(ZxChatStringUtils.deleteMH(result.name.length() > 13 ? result.name.substring(0, 13) + "..." : result.name));

			if (ZxChatStringUtils.isNullOrEmpty(result.groupid)) {// 不是群
				ZxChatUtils.showAvatar(context, result.avatar, R.drawable.zxchat_newicon_avatar_default, holder.iv_avatar);
			} else {
				ZxChatUtils.showAvatar(context, result.avatar, R.drawable.zxchat_newicon_group_default, holder.iv_avatar);
			}
			holder.tv_content.setVisibility(View.VISIBLE);
			// Type 3 rows show their message without highlighting even when a keyword is set.
			if (!ZxChatStringUtils.isNullOrEmpty(keyword) && result.type == 2) {
				SpannableString s = new SpannableString(result.message);
				Pattern p = Pattern.compile(Pattern.quote(keyword));
				Matcher m = p.matcher(s);
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(0xff0875e7), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				holder.tv_content.setText(s);
			} else {
				holder.tv_content.setText(result.message);
			}
			break;
		}
		}

		return convertView;
	}

	/**
	 * Takes effect only on the next getView, so callers must redraw the list after setting it.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	private class Holder {
		TextView tv_content;
		TextView tv_name;
		TextView tv_title;
		ImageView iv_avatar;
		View line;

		int type;
	}
}
