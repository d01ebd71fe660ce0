/*
 * Shows sign-in history records as list rows with project name, address, phone model and sign
 * time, reusing rows through a view holder kept in the view's tag. The project line is hidden when
 * the name is empty, and the stored timestamp is reformatted to a shorter month-day and
 * hour-minute form for display.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.SignHistory;
import com.solvivo.agent.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignHistotyAdapter extends BaseListAdapter<SignHistory> {

	public SignHistotyAdapter(Context context, List<SignHistory> mValues) {
		super(context, mValues);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.signhistory_item, null);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SignHistory item = mValues.get(position);
		if (!StringUtils.isNullOrEmpty(item.projname)) {
			viewHolder.tv_projname.setVisibility(View.VISIBLE);
			viewHolder.tv_projname.setText(item.projname);
		} else {
			viewHolder.tv_projname.setVisibility(View.GONE);
		}
		viewHolder.tv_address.setText("地址：" + item.signinfo);
		// A missing phone model is replaced with a placeholder label in the record itself, not
		// only in the row, so the entry keeps that value after drawing.
		if (StringUtils.isNullOrEmpty(item.mobiletype)) {
			item.mobiletype = "暂无";
		}
		viewHolder.tv_phone.setText("手机型号：" + item.mobiletype + "  签到时间：" + addTime(item.signtime));
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_address, tv_phone, tv_projname;
	}

	/**
	 * Parses text in yyyy-MM-dd'T'HH:mm:ss form and formats it again as MM-dd HH:mm, which drops
	 * the year and the seconds. If parsing throws, the stack trace is printed and null is
	 * returned.
	 */
	private String addTime(String signTime) {
		String signtime = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = formatter.parse(signTime);
			SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd HH:mm");
			signtime = formatter2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signtime;
	}
}
