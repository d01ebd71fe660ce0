/*
 * Builds one list row per found group: the group name with its member count, and a button whose
 * label depends on membership. Button clicks go back to the caller's listener with the row's
 * position. The adapter reads the caller's list on every call.
 */
package com.calderel.zxchat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderel.zxchat.chatmanager.tools.Tools;
import com.calderel.zxchat.entity.SearchGroupInfo;
import com.calderel.zxchat.utils.ZxChatStringUtils;

import java.util.List;

/**
 * Groups found by the group search: name, member count and a button to join (or, for a member,
 * to open the group chat).
 */
public class SearchGroupAdapter extends BaseAdapter {

	/**
	 * Receives the clicked button and the row position; the caller looks the group up through
	 * getItem(position).
	 */
	public interface SearchGroupItemButtonListener {
		void onClicked(View v, int position);
	}

	private final Context context;
	private final List<SearchGroupInfo> list;
	private final SearchGroupItemButtonListener listener;

	public SearchGroupAdapter(Context context, List<SearchGroupInfo> list, SearchGroupItemButtonListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchGroupInfo g = list.get(position);
		// A new row is built on every call because convertView is never reused.
		LinearLayout row = new LinearLayout(context);
		int pad = Tools.dip2px(context, 10);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(context);
		// The count is added only when it is non-empty, so name "A" with count "12" shows "A (12)"
		// and with an empty count shows "A".
		name.setText(ZxChatStringUtils.deleteMH(g.groupname) + (ZxChatStringUtils.isNullOrEmpty(g.groupusercount) ? "" : " (" + g.groupusercount + ")"));
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button b = new Button(context);
		// Only isjoin "1" gets the enter label; any other value, null included, gets the join
		// label.
		b.setText("1".equals(g.isjoin) ? "进入" : "加入");
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the button still shows but clicks do nothing.
				if (listener != null)
					listener.onClicked(v, position);
			}
		});
		row.addView(b);
		return row;
	}
}
