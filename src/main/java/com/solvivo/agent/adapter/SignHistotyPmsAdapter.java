/*
 * Lists sign-in history entries, each showing a project name, an address and a sign-in time.
 * getItemView fills a recycled row from its ViewHolder tag. addTime converts the stored timestamp
 * into a shorter month-day and minute form.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.SignHistoryPms;
import com.solvivo.agent.fenbao.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SignHistotyPmsAdapter extends BaseListAdapter<SignHistoryPms> {

	public SignHistotyPmsAdapter(Context context, List<SignHistoryPms> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.signhistorypms_item, null);
			viewHolder.tv_pms_address = (TextView) convertView
					.findViewById(R.id.tv_pms_address);
			viewHolder.tv_pms_phone = (TextView) convertView
					.findViewById(R.id.tv_pms_phone);
			viewHolder.tv_pms_projname = (TextView) convertView
					.findViewById(R.id.tv_pms_projname);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SignHistoryPms signInfo = mValues.get(position);
		// A missing project name hides its view, while a missing address shows a placeholder after
		// the label so the line stays visible.
		if (!StringUtils.isNullOrEmpty(signInfo.projname)) {
			viewHolder.tv_pms_projname.setVisibility(View.VISIBLE);
			viewHolder.tv_pms_projname.setText(signInfo.projname);
		} else {
			viewHolder.tv_pms_projname.setVisibility(View.GONE);
		}
		if (!StringUtils.isNullOrEmpty(signInfo.address)) {
			viewHolder.tv_pms_address.setText("地址：" + signInfo.address);
		} else {
			viewHolder.tv_pms_address.setText("地址：" + "暂无");
		}
		// The time line is always rewritten, so a recycled row never keeps an older entry's time.
		viewHolder.tv_pms_phone.setText("签到时间："
				+ addTime(signInfo.inserttime));
		return convertView;
	}

	/**
	 * Parses a timestamp of the form yyyy-MM-dd'T'HH:mm:ss and reformats it as MM-dd HH:mm,
	 * dropping the year and seconds, so a time part 08:05:30 shows as 08:05 after the month and
	 * day. Any failure, a null value included, is caught and printed, and the method then returns
	 * null.
	 */
	private String addTime(String value) {
		String str = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date parse = sdf.parse(value);
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
			str = sdf1.format(parse);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Views of one sign-in row, looked up once and kept as the row's tag.
	 */
	public class ViewHolder {
		public TextView tv_pms_projname;
		public TextView tv_pms_address;
		public TextView tv_pms_phone;
	}

}
