package com.solvivo.agentcloud.enterprise.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.json.DepListDataInneEntity;

import java.util.List;

/**
 * 组织架构：下级部门列表，每行显示部门名称。The list passed in is the screen's own list, so
 * notifyDataSetChanged shows what the screen put into it.
 */
public class BranchAdapter extends BaseListAdapter<DepListDataInneEntity> {

	public BranchAdapter(Context context, List<DepListDataInneEntity> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			// Any non-null convertView is reused, since this adapter builds only this row layout.
			// Inflated without a parent.
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).deptName);
		return convertView;
	}
}
