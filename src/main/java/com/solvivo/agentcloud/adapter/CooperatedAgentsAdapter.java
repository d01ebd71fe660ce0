/*
 * Backs a list of InternalFollow records, each row showing an agent name reduced to its first
 * character, a view date and an operation description. Each of the three texts falls back to "--"
 * when its field is empty.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.InternalFollow;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

public class CooperatedAgentsAdapter extends BaseListAdapter<InternalFollow> {

	public CooperatedAgentsAdapter(Context context, List<InternalFollow> values) {
		super(context, values);
		mValues = values;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.coopertated_agent_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_oper = (TextView) convertView.findViewById(R.id.tv_oper);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the row's text views unchanged.
		InternalFollow mInternalFollow = mValues.get(position);
		if (mInternalFollow != null) {
			if (!StringUtils.isNullOrEmpty(mInternalFollow.agentname)) {
				// Only the first character is kept and a star is added, so "Abc" shows as "A*".
				holder.tv_name.setText(mInternalFollow.agentname.substring(0, 1)
						+ "*");
			} else {
				holder.tv_name.setText("--");
			}

			if (!StringUtils.isNullOrEmpty(mInternalFollow.viewdate)) {
				holder.tv_time.setText(mInternalFollow.viewdate);
			} else {
				holder.tv_time.setText("--");
			}

			if (!StringUtils.isNullOrEmpty(mInternalFollow.optdesc)) {
				holder.tv_oper.setText(mInternalFollow.optdesc);
			} else {
				holder.tv_oper.setText("--");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_oper;
	}
}
