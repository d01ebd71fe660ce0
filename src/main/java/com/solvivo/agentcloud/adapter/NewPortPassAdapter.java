/*
 * Fills rows of a list of projects bound to an agent, using a holder cached on each recycled row
 * view; project name, purpose, district and area, apply and pass times and phone come straight
 * from an XFAgentBindProjEntity.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.XFAgentBindProjEntity;

import java.util.List;

public class NewPortPassAdapter extends BaseListAdapter{

	public NewPortPassAdapter(Context context,List<XFAgentBindProjEntity> values) {
		super(context,values);
	}


	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder =null;
		if (convertView == null) {
			convertView = (View) mInflater.inflate(R.layout.item_new_port_pass_list, null);
			holder = new ViewHolder();
			holder. tv1= (TextView) convertView.findViewById(R.id.tv_proj_name_new_port);
			holder. tv2= (TextView) convertView.findViewById(R.id.tv_proj_type_new_port);
			holder. tv3= (TextView) convertView.findViewById(R.id.tv_proj_location_new_port);
			holder. tv4= (TextView) convertView.findViewById(R.id.tv_apply_time_new_port);
			holder. tv5= (TextView) convertView.findViewById(R.id.tv_pass_time_new_port);
			holder. tv6= (TextView) convertView.findViewById(R.id.tv_phone_new_port);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list the row is returned with whatever text it already held.
		if(mValues != null && mValues.size()>0){
			XFAgentBindProjEntity entity = (XFAgentBindProjEntity) mValues.get(position);
			holder.tv1.setText(entity.projname);
			holder.tv2.setText(entity.purpose);
			// Each of the four purpose labels maps to a fixed ARGB background colour; any other
			// purpose leaves the label's current background as it is.
			if("住宅".equals(entity.purpose)){//住宅
				holder.tv2.setBackgroundColor(0xFFF36C60);
			}else if("别墅".equals(entity.purpose)){//别墅
				holder.tv2.setBackgroundColor(0xFFFFB74D);
			}else if("写字楼".equals(entity.purpose)){//写字楼
				holder.tv2.setBackgroundColor(0xFF4DD0E1);
			}else if("商铺".equals(entity.purpose)){//商铺
				holder.tv2.setBackgroundColor(0xFFFF7043);
			}
			// District and area joined by a hyphen, e.g. district X and area Y give "X-Y".
			holder.tv3.setText(entity.district+"-"+entity.area);
			holder.tv4.setText(entity.createtime);
			holder.tv5.setText(entity.opttime);
			holder.tv6.setText(entity.phone400);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
		TextView tv4;
		TextView tv5;
		TextView tv6;
	}
	
	
}
