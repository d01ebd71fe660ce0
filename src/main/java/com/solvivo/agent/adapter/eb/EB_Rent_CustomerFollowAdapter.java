/*
 * Renders a customer's history as a list of InternalFollow entries, in one of two modes fixed at
 * construction by type. Mode 0 draws follow-up records with a blue 跟进 label and free-text content.
 * Mode 1 draws viewing records with a green 带看 label and a two-line house summary inside
 * rl_daikan. Each mode hides the other mode's views, so a recycled row never mixes the two
 * layouts. Missing fields become "- -" placeholders or are left blank.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.InternalFollow;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

public class EB_Rent_CustomerFollowAdapter extends BaseListAdapter<InternalFollow>{
	private int type=0; //0：跟进 1：带看
	public EB_Rent_CustomerFollowAdapter(Context context,List<InternalFollow> values,int type) {
		super(context, values);
		this.mValues=values;
		this.type=type;
	}
	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.customer_follow_item, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_timename = (TextView) convertView
					.findViewById(R.id.tv_timename);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_follow_type = (TextView) convertView
					.findViewById(R.id.tv_follow_type);
			holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.iv_point = (ImageView) convertView
					.findViewById(R.id.iv_point);
			holder.rl_daikan = (RelativeLayout) convertView
					.findViewById(R.id.rl_daikan);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is returned as inflated or recycled, with no rebinding.
		InternalFollow mInternalFollow = mValues.get(position);
		if(mInternalFollow !=null){
			String time = "";
			// This local String shadows the type field, which is why the mode checks below read
			// this.type.
			String type = "";
			String content = "";
			String text1 = "";
			String text2 = "";
			if(this.type==0){
				holder.iv_point.setImageResource(R.drawable.genjin);
				holder.tv_type.setText("跟进");
				holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.blue_02));
				holder.rl_daikan.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				// The time line is the follow time, three spaces, then the user name. A time of
				// "10:00" with no name gives "10:00   - -".
				if(!StringUtils.isNullOrEmpty(mInternalFollow.followtime)){
					time+=mInternalFollow.followtime;
				}else{
					time+="- -";
				}
				time+="   ";
				if(!StringUtils.isNullOrEmpty(mInternalFollow.userrealname)){
					time+=mInternalFollow.userrealname;
				}else{
					time+="- -";
				}
				// A missing follow type or content stays an empty string, so setText clears any
				// text left from a recycled row.
				if(!StringUtils.isNullOrEmpty(mInternalFollow.followtype)){
					type=mInternalFollow.followtype;
				}
				if(!StringUtils.isNullOrEmpty(mInternalFollow.followcontent)){
					content=mInternalFollow.followcontent;
				}
				holder.tv_timename.setText(time);
				holder.tv_follow_type.setText(type);
				holder.tv_content.setText(content);
			}else if(1== this.type){
				holder.iv_point.setImageResource(R.drawable.daikan);
				holder.tv_type.setText("带看");
				holder.tv_type.setTextColor(mContext.getResources().getColor(R.color.green_blue));
				holder.rl_daikan.setVisibility(View.VISIBLE);
				holder.tv_content.setVisibility(View.GONE);
				if(!StringUtils.isNullOrEmpty(mInternalFollow.viewtime)){
					time=mInternalFollow.viewtime;
				}else{
					time="- -";
				}
				// The first line is the project name, two spaces, the price, then the price unit,
				// which defaults to 元/月. Project "A", price "3000" and no unit give "A  3000元/月".
				if(!StringUtils.isNullOrEmpty(mInternalFollow.projname)){
					text1+=mInternalFollow.projname;
				}else{
					text1+="- -";
				}
				text1+="  ";
				
				if(!StringUtils.isNullOrEmpty(mInternalFollow.price)){
					text1+=mInternalFollow.price;
				}else{
					text1+="- -";
				}
				
				if(!StringUtils.isNullOrEmpty(mInternalFollow.pricetype)){
					text1+=mInternalFollow.pricetype;
				}else{
					text1+="元/月";
				}
				
				// The second line shows room and hall counts only when they are present, then the
				// area and the lease style. Room "2", hall "1", area "80" and leasestyle "1" give
				// "2室1厅  80m²  整租", and a leasestyle other than "1" or "2" shows "- -".
				if(!StringUtils.isNullOrEmpty(mInternalFollow.room)){
					text2+=mInternalFollow.room;
					text2+="室";
				}
				if(!StringUtils.isNullOrEmpty(mInternalFollow.hall)){
					text2+=mInternalFollow.hall;
					text2+="厅";
				}
				text2+="  ";
				if(!StringUtils.isNullOrEmpty(mInternalFollow.area)){
					text2+=mInternalFollow.area;
					text2+="m²";
				}else{
					text2+="--m²";
				}
				text2+="  ";
				if(!StringUtils.isNullOrEmpty(mInternalFollow.leasestyle)){
					if("1".equals(mInternalFollow.leasestyle)){
						text2+="整租";
					}else if("2".equals(mInternalFollow.leasestyle)){
						text2+="合租";
					}else{
						text2+="- -";
					}
				}else{
					text2+="- -";
				}
				
				
				// For viewing records, the order status text fills the same view that holds the
				// follow type in mode 0.
				if(!StringUtils.isNullOrEmpty(mInternalFollow.orderstatustext)){
					type=mInternalFollow.orderstatustext;
				}
				holder.tv_timename.setText(time);
				holder.tv_follow_type.setText(type);
				holder.tv_1.setText(text1);
				holder.tv_2.setText(text2);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_type;
		TextView tv_timename;
		TextView tv_content;
		TextView tv_1;
		TextView tv_2;
		TextView tv_follow_type;
		ImageView iv_point;
		RelativeLayout rl_daikan;
	}
	
}
