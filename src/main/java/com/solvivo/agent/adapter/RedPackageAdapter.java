/*
 * Lists red packets as rows showing the granted amount with a leading plus sign and the grant's
 * name. Rows are reused through a ViewHolder tag. getCount normalizes the amount to carry decimals
 * before it is displayed.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.RedPackageInfo;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

public class RedPackageAdapter extends BaseListAdapter<RedPackageInfo> {

	public RedPackageAdapter(Context context, List<RedPackageInfo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		viewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.red_list_item, null);
			viewHolder = new viewHolder();

			viewHolder.tv_red_item_money = (TextView) convertView
					.findViewById(R.id.tv_red_item_money);
			viewHolder.tv_red_item_title = (TextView) convertView
					.findViewById(R.id.tv_red_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (viewHolder) convertView.getTag();
		}
		RedPackageInfo info = mValues.get(position);

		// When a field is empty the text is cleared, so a recycled row does not show the last
		// item's value.
		if (!StringUtils.isNullOrEmpty(info.givenbalance))
			viewHolder.tv_red_item_money.setText("+"
					+ getCount(info.givenbalance));
		else
			viewHolder.tv_red_item_money.setText("");
		if (!StringUtils.isNullOrEmpty(info.givenname))
			viewHolder.tv_red_item_title.setText(info.givenname);
		else
			viewHolder.tv_red_item_title.setText("");
		return convertView;
	}

	/**
	 * 金额没有小数点时补上.00
	 */
	private String getCount(String name) {
		if (!StringUtils.isNullOrEmpty(name)) {
			if (name.contains(".")) {

			} else {
				name = name + ".00";
			}
		} else {
			name = null;
		}
		return name;
	}

	/**
	 * Holds the row's two text views after the first inflation, stored as the row's tag.
	 */
	class viewHolder {
		TextView tv_red_item_money;
		TextView tv_red_item_title;
	}
}
