/*
 * Shows purchase records as three-column rows: the period from begindate to validdate, a quantity
 * or price with its unit, and whether the record is opened or pending. getItemView recycles rows
 * through a ViewHolder tag. It uses boneFormat to trim a zero fraction from discount prices.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.PublishBuyRecords;

import java.util.List;

public class PublishBuyRecordsAdapter extends BaseListAdapter<PublishBuyRecords>{

	public PublishBuyRecordsAdapter(Context context,
			List<PublishBuyRecords> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.publishbuyrecords_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_pbr1=(TextView) convertView.findViewById(R.id.tv_pbr1);
			viewHolder.tv_pbr2=(TextView) convertView.findViewById(R.id.tv_pbr2);
			viewHolder.tv_pbr3=(TextView) convertView.findViewById(R.id.tv_pbr3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		PublishBuyRecords pbr=mValues.get(position);
		// Both dates are split on runs of dashes. Parts 1 and 2 (month and day in yyyy-mm-dd) are
		// joined without a separator, and the two dates are then joined with a dash.
		String[] begindates=pbr.begindate.split("[-]+");//yyyy-mm-dd
		String[] validdates=pbr.validdate.split("[-]+");
		viewHolder.tv_pbr1.setText(new StringBuilder().append(begindates[1]).append(begindates[2]).append("-").append(new StringBuilder().append(validdates[1]).append(validdates[2]).toString()));
		// Version types 1 and 2 show the house limit, and type 3 shows the formatted discount
		// price; each is followed by the unit.
		if("1".equals(pbr.versiontype) || "2".equals(pbr.versiontype)){
			viewHolder.tv_pbr2.setText(pbr.houselimit+pbr.unittype);
		}else if("3".equals(pbr.versiontype)){
			viewHolder.tv_pbr2.setText(boneFormat(pbr.discountprice)+pbr.unittype);
		}
		// Request type "1" shows as opened; any other value, null included, shows as pre-opened.
		if("1".equals(pbr.requesttype)){
			viewHolder.tv_pbr3.setText("已开通");
		}else{
			viewHolder.tv_pbr3.setText("预开通");
		}

		return convertView;
	}
	/**
	 * 34.00 ==34
	 */
	String boneFormat(String oriPrice){
		// The integer part before the first '.' is re-formatted with two decimals and compared to
		// the input. "34.00" gives "34.00", a match, so "34" is returned. "34.50" gives "34.00",
		// no match, so it is returned unchanged.
		String format = String.format("%.2f", Double.valueOf(oriPrice.substring(0,oriPrice.indexOf("."))));
		if(String.format("%.2f", Double.valueOf(oriPrice.substring(0,oriPrice.indexOf("."))) ).equals(oriPrice)){
			return oriPrice.substring(0, oriPrice.indexOf("."));
		}
		return oriPrice;
	}
	private class ViewHolder {
		private TextView tv_pbr1;
		private TextView tv_pbr2;
		private TextView tv_pbr3;
	}
}
