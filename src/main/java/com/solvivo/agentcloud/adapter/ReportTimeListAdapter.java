/*
 * Lists hourly time slots in list order, each with its share of total visits and its share of
 * total publishes. The adapter reuses the report_list_item layout; the middle text view is looked
 * up but left as the layout defines it.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.TimeRate;

import java.math.BigDecimal;
import java.util.List;

public class ReportTimeListAdapter extends BaseListAdapter<TimeRate>{
	public ReportTimeListAdapter(Context context, List<TimeRate> Values) {
		super(context, Values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder(); 
			convertView = mInflater.inflate(R.layout.report_list_item, null);
			holder.tv_item_buildname = (TextView) convertView.findViewById(R.id.tv_item_buildname);
			holder.tv_item_buildkongque = (TextView) convertView.findViewById(R.id.tv_item_buildkongque);
			holder.tv_item_bili = (TextView) convertView.findViewById(R.id.tv_item_bili);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// hourpart is parsed as an integer and one is added for the slot's end, e.g. "9" at
		// position 0 gives "1. 9:00-10:00", while "23" gives "23:00-24:00".
		int nextTime = Integer.valueOf(mValues.get(position).hourpart)+1;
		holder.tv_item_buildname.setText((position+1)+". "+mValues.get(position).hourpart+":00-"+nextTime+":00");
		// Both shares are rounded half up to one decimal place, e.g. 33.34 shows as 33.3.
		holder.tv_item_bili.setText("总访问占比"+new BigDecimal(mValues.get(position).hourhitrate).setScale(1, BigDecimal.ROUND_HALF_UP)+"%  总发布占比"+new BigDecimal(mValues.get(position).hourrefreshrate).setScale(1, BigDecimal.ROUND_HALF_UP)+"%");
		return convertView;
	}
	class ViewHolder {
		TextView tv_item_buildname;
		TextView tv_item_buildkongque;
		TextView tv_item_bili;
	}

}
