/*
 * Builds a new TextView for every row without reusing convertView. When a chat's state is "1", the
 * row shows its form value, a tab and its new-message count; in every other case it shows only the
 * form value.
 */
package com.solvivo.agent.chatManager.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.agent.adapter.BaseListAdapter;

import java.util.List;

public class ChatContactAdapter extends BaseListAdapter<Chat> {

	public ChatContactAdapter(Context mContext, List<Chat> mValues) {
		super(mContext, mValues);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView tv = new TextView(mContext);
		tv.setPadding(3, 10, 3, 10);
		tv.setTextSize(15);
		Chat c = mValues.get(position);
		if ("1".equals(c.state)) {
			tv.setText(new StringBuilder().append(c.form).append("\t").append(c.newcount).append("条新消息").toString());
		} else {
			tv.setText(c.form);
		}
		return tv;
	}

}
