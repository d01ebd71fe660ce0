/*
 * Shows each AdviserPortEntity from the list given to the constructor as a row with a validity
 * period and a limit on how many projects can be bound. The count, the items and the row contents
 * are all read directly from that list.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.AdviserPortEntity;

import java.util.List;

/***
 * 新房的合作顾问adapter
 */
public class XFAdviserAdapter extends BaseAdapter {

	/**
	 * Every override reads this list directly, so a null list makes getCount throw.
	 */
	private List<AdviserPortEntity> adviserPortEntitys;
	private Context mContext;

	public XFAdviserAdapter(Context context, List<AdviserPortEntity> values) {
		this.mContext = context;
		this.adviserPortEntitys = values;
	}

	@Override
	public int getCount() {
		return adviserPortEntitys.size();
	}

	@Override
	public Object getItem(int position) {
		return adviserPortEntitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same entity only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a row with no view to reuse is inflated; its two TextViews are looked up again on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fy_adviser_port_info, null);
		}

		AdviserPortEntity entity = adviserPortEntitys.get(position);
		TextView dateTextview = (TextView) convertView
				.findViewById(R.id.item_fy_adviser_port_info_date);
		TextView countTextview = (TextView) convertView
				.findViewById(R.id.item_fy_adviser_port_info_count);

		// For example, bindmax 5 gives the second line "可绑定5个楼盘", and the first line reads
		// "paydatestr 至 validdatestr".
		dateTextview.setText(entity.paydatestr + " 至 " + entity.validdatestr);
		countTextview.setText("可绑定" + entity.bindmax + "个楼盘");

		return convertView;
	}

}
