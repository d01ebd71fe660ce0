/*
 * Shows a ranked list of projects, each with its supply share and demand share rounded to one
 * decimal. The row whose position equals selectItem is drawn in blue and every other row in dark
 * grey. Callers move the highlight by setting selectItem and then refreshing the list.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.MyItem;

import java.math.BigDecimal;
import java.util.List;

public class ReportListAdater extends BaseListAdapter<MyItem>{
	/**
	 * Defaults to 0, so the first row starts highlighted; the setter does not redraw.
	 */
	public int selectItem=0;
	
	

	public int getSelectItem() {
		return selectItem;
	}



	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}



	public ReportListAdater(Context context, List<MyItem> Values) {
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
		if(position==selectItem){
			holder.tv_item_buildname.setTextColor(Color.parseColor("#228ce2"));
			holder.tv_item_buildkongque.setTextColor(Color.parseColor("#228ce2"));
			holder.tv_item_bili.setTextColor(Color.parseColor("#228ce2"));
		}else{
			holder.tv_item_buildname.setTextColor(Color.parseColor("#212121"));
			holder.tv_item_buildkongque.setTextColor(Color.parseColor("#212121"));
			holder.tv_item_bili.setTextColor(Color.parseColor("#212121"));
		}
		// releaserate is parsed as a double, and a zero supply share shows the extra view and caps
		// the name at 5 ems. Any other value hides the extra view and allows 8 ems.
		if(Double.valueOf(mValues.get(position).releaserate)==0){
			holder.tv_item_buildname.setMaxEms(5);
			holder.tv_item_buildkongque.setVisibility(View.VISIBLE);
		}else{
			holder.tv_item_buildname.setMaxEms(8);
			holder.tv_item_buildkongque.setVisibility(View.GONE);
		}
      // Names longer than 6 characters are cut to 6 plus "...", and the 1-based rank is prefixed,
      // e.g. position 0 with "ABCDEFGH" gives "1 ABCDEF...".
      if(mValues.get(position).projname.length()>6 ){
    	 String projectName= mValues.get(position).projname.substring(0, 6)+"...";
    	 holder.tv_item_buildname.setText((position+1)+" "+projectName);
      }else{
    	  holder.tv_item_buildname.setText((position+1)+" "+mValues.get(position).projname);
      }
		// Both rates are rounded half up to one decimal, e.g. 12.26 gives 12.3 and 0 gives 0.0.
		holder.tv_item_bili.setText(" 供应占比"+new BigDecimal(mValues.get(position).releaserate).setScale(1, BigDecimal.ROUND_HALF_UP)+"%  需求占比"+new BigDecimal(mValues.get(position).searchrate).setScale(1, BigDecimal.ROUND_HALF_UP)+"%");
		return convertView;
	}
	class ViewHolder {
		TextView tv_item_buildname;
		TextView tv_item_buildkongque;
		TextView tv_item_bili;
	}

}
