/*
 * Shows the phone port packages in a list: each row gives the package's housemax size as a version
 * label, and the start date with the days left. Rows are bound from the base adapter's mValues by
 * position. The days left decide whether the date line shows, and in which colour the part after
 * its first ten characters is drawn.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.WirelessPortInfo;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.WirelessPortInfoAdapter over the agent's own entities. */
/**
 * 手机端口信息
 */
public class WirelessPortInfoAdapter extends BaseListAdapter {

	/**
	 * Holds the last bound row; it is overwritten on every getItemView call.
	 */
	WirelessPortInfo wirelessPortInfo;

	public WirelessPortInfoAdapter(Context context, List mValues) {
		super(context, mValues);
		// The list is kept by reference; a null list throws at the size log below.
		this.mValues = mValues;
		UtilsLog.i("zhm", "mValue.size==" + this.mValues.size());
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated through the base adapter's mInflater, without a parent.
			convertView = mInflater.inflate(R.layout.item_wirelessport, null);
			holder.tv_portversion = (TextView) convertView.findViewById(R.id.tv_portversion);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UtilsLog.i("zhm", "mValues.size===" + this.mValues.size());
		// Unchecked cast: every list element must be a WirelessPortInfo.
		wirelessPortInfo = (WirelessPortInfo) this.mValues.get(position);
		// A housemax of 5 shows as 5版, and an empty one as -.
		holder.tv_portversion.setText(StringUtils.isNullOrEmpty(wirelessPortInfo.housemax) ? "-"
				: wirelessPortInfo.housemax + "版");
		StringBuilder stringBuilder = new StringBuilder();
		// Example: begindate "X", remainday "3" gives "X(剩余3天)". Any missing part becomes "-".
		stringBuilder.append((StringUtils.isNullOrEmpty(wirelessPortInfo.begindate) ? "-"
				: wirelessPortInfo.begindate)).append("(剩余").append(
				(StringUtils.isNullOrEmpty(wirelessPortInfo.remainday) ? "-" : wirelessPortInfo.remainday)).append("天)");

		SpannableString spannableString = new SpannableString(stringBuilder);
		// remainday must be an integer string once non-empty, since it is parsed below. An empty
		// value leaves tv_date untouched.
		if (!StringUtils.isNullOrEmpty(wirelessPortInfo.remainday)) {
			// 1 to 7 days left is shown in the warning colour. -1 hides the date, and any other
			// value uses the normal text colour.
			if (Integer.parseInt(wirelessPortInfo.remainday) <= 7 && Integer.parseInt(wirelessPortInfo.remainday) > 0) {
				holder.tv_date.setVisibility(View.VISIBLE);
				// Colour starts at character 10 (or the text end, if shorter) and runs to the end of the text.
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f7b23e")),
						Math.min(10, spannableString.length()),
						spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// A ten-character begindate puts the colour on exactly (剩余3天); with a shorter
				// begindate the colour starts inside the date, and with a text under ten
				// characters it covers nothing.
				holder.tv_date.setText(spannableString);
			} else if (Integer.parseInt(wirelessPortInfo.remainday) == -1) {
				// Only -1 hides the date; 0 and other negative values fall to the normal-colour
				// branch below.
				holder.tv_date.setVisibility(View.GONE);
			} else {
				// Visibility is set in each branch because a recycled row may still be hidden by
				// an earlier -1.
				holder.tv_date.setVisibility(View.VISIBLE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")),
						Math.min(10, spannableString.length()),
						spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				holder.tv_date.setText(spannableString);
			}
		}

		return convertView;
	}

	/**
	 * Stored on the row as its tag.
	 */
	class ViewHolder {
		TextView tv_portversion;
		TextView tv_date;
	}

}
