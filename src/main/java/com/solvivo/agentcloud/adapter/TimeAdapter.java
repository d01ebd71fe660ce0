/*
 * One plain TextView row per HourEntity: its hour title followed by "点", two spaces, its minutes
 * text and "分". Null minutes leave the gap empty.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.solvivo.agentcloud.entity.HourEntity;

import java.util.List;

/** The refresh times of a plan, one row an hour: "HH点 mm、mm分". */
public class TimeAdapter extends BaseListAdapter<HourEntity> {

	public TimeAdapter(Context context, List<HourEntity> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView tv;
		// Padding and text size are set only on new views; recycled TextViews already have them.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		HourEntity item = mValues.get(position);
		// For hourtitle "08" and minutes "15、45" this gives "08点  15、45分". A null hourtitle prints
		// "null".
		tv.setText(item.getHourtitle() + "点  " + (item.getMinutes() == null ? "" : item.getMinutes()) + "分");
		return tv;
	}
}
