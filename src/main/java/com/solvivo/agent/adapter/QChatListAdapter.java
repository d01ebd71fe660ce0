/*
 * Shows each ImChatGroup as a one-line platform list row: the group name, followed by its member
 * count in parentheses when a count is known.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivo.agent.entity.ImChatGroup;

import java.util.List;

/**
 * The agent's chat groups, one row a group: its name and how many members it has.
 */
public class QChatListAdapter extends BaseListAdapter<ImChatGroup> {

	public QChatListAdapter(Context context, List<ImChatGroup> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A recycled row can be cast to TextView because every row comes from simple_list_item_1,
		// whose root is a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_1, null));
		ImChatGroup group = mValues.get(position);
		// Example: name "Sales" with num_member "12" shows "Sales(12)"; a null or empty count
		// shows just "Sales".
		row.setText(group.num_member == null || group.num_member.length() == 0 ? group.name
				: group.name + "(" + group.num_member + ")");
		return row;
	}
}
