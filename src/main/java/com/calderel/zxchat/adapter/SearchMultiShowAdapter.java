/*
 * Lists the messages one conversation matched in a local search. Each row has two lines: a title
 * holding the conversation name and the message time, then the message text. The first occurrence
 * of the keyword in that text is coloured. Rows are rebuilt on every call and never recycled.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.chatmanager.tools.ZxChat;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.List;

/**
 * The messages of one conversation that matched a local search, the keyword marked.
 */
public class SearchMultiShowAdapter extends BaseAdapter {

	private final List<ZxChat> list;
	private final Context context;
	private final String name;
	private final String keyword;

	public SearchMultiShowAdapter(List<ZxChat> list, Context context, String name, String avatar, String groupid, String keyword) {
		this.list = list;
		this.context = context;
		this.name = name;
		this.keyword = keyword;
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
		ZxChat chat = list.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = Tools.dip2px(context, 10);
		row.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		// A null message time leaves only the name and two spaces; otherwise Tools.getDate gives
		// "HH:mm" for today, "MM-dd HH:mm" for other days, or the raw text when it cannot be
		// parsed.
		title.setText(ZxChatStringUtils.deleteMH(name) + "  " + (chat.messagetime == null ? "" : Tools.getDate(chat.messagetime)));
		row.addView(title);
		TextView text = new TextView(context);
		String msg = chat.message == null ? "" : chat.message;
		SpannableString s = new SpannableString(msg);
		// A null or empty keyword yields -1, so nothing is marked. The search is case-sensitive
		// and finds only the first match: for message "hello world" and keyword "wor", i is 6 and
		// characters 6 to 8 are coloured.
		int i = keyword == null || keyword.length() == 0 ? -1 : msg.indexOf(keyword);
		if (i >= 0)
			s.setSpan(new ForegroundColorSpan(Color.parseColor("#3399FF")), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(s);
		row.addView(text);
		return row;
	}
}
