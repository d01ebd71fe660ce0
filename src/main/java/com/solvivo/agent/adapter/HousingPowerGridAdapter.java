/*
 * Builds grid cells that show each HomeInfoEntity's num and name, and reuses cells through a
 * ViewHolder kept in the view's tag; unlike HomeGridAdapter it sets no colors.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HomeInfoEntity;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.HousingPowerGridAdapter over the agent's own entities. */
public class HousingPowerGridAdapter extends BaseListAdapter<HomeInfoEntity> {


	public HousingPowerGridAdapter(Context context,List<HomeInfoEntity> values) {
		super(context,values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView =  mInflater.inflate(R.layout.house_power_item, null);
			holder = new ViewHolder();
			holder.tv_data_num = (TextView) convertView.findViewById(R.id.tv_data_num);
			holder.tv_data_desc = (TextView) convertView.findViewById(R.id.tv_data_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null or empty list leaves a recycled cell's old text in place; otherwise position must
		// lie inside the list.
		if(mValues != null && mValues.size() > 0){
			HomeInfoEntity info = mValues.get(position);
			holder.tv_data_num.setText(info.num);
			holder.tv_data_desc.setText(info.name);
		}
		return convertView;
	}

	/**
	 * Holds the two text views, found once for each inflated cell.
	 */
	public class ViewHolder {
		TextView tv_data_num;
		TextView tv_data_desc;
	}
}
