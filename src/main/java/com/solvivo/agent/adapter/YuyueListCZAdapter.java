/*
 * Binds a list of YuyueCZItem records to Android list rows. Each row uses the yuyuelistczitem
 * layout, and its child views are cached in a ViewHolder kept in the view's tag. update replaces
 * the whole list, and getCount and getView read whatever list is current, so the list must not be
 * null. A row shows an order number, a bracketed status label chosen from the orderstatus code, an
 * optional time line, house and customer lines and the person in charge. Labels are black and
 * values gray through Html font tags, and "- -" stands in for null or empty fields.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.YuyueCZItem;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

public class YuyueListCZAdapter  extends BaseAdapter{
	private Context context;
	private List<YuyueCZItem> listinfo=null;
	public YuyueListCZAdapter(Context context,List<YuyueCZItem> listinfo){
		this.context=context;
		this.listinfo=listinfo;
	}
	/**
	 * Stores the new list reference as given and then fires both notify calls, so the attached
	 * list rebinds its visible rows from the new data.
	 */
	public void update(List<YuyueCZItem> listinfo){
		this.listinfo=listinfo;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return listinfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when there is no recycled view to reuse. Its child views are
		// looked up once and stored in the tag, and later calls read them back with getTag.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.yuyuelistczitem, null);
			viewHolder.tv_yuyue_id=(TextView)convertView.findViewById(R.id.yuyue_order_id);
			viewHolder.tv_dispose=(TextView)convertView.findViewById(R.id.tv_order_state);
			viewHolder.tv_yuyuetime=(TextView)convertView.findViewById(R.id.tv_yuyuetime);
			viewHolder.tv_projecinfo=(TextView)convertView.findViewById(R.id.tv_project_name);
			viewHolder.tv_customer=(TextView)convertView.findViewById(R.id.tv_customer);
			viewHolder.tv_fuzeren=(TextView)convertView.findViewById(R.id.tv_fuzeren);
			viewHolder.tv_line=(TextView)convertView.findViewById(R.id.tv_line);
			viewHolder.tv_shadow=(TextView)convertView.findViewById(R.id.tv_shadow);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Only the last row hides the shadow strip, while the line is shown in both cases. With 3
		// items, position 2 counts as the last row.
		if(position+1==listinfo.size()){
			viewHolder.tv_line.setVisibility(View.VISIBLE);
			viewHolder.tv_shadow.setVisibility(View.GONE);
		}else{
			viewHolder.tv_line.setVisibility(View.VISIBLE);
			viewHolder.tv_shadow.setVisibility(View.VISIBLE);
		}
		YuyueCZItem yuyueInfo=listinfo.get(position);
		// The text shows ordernumber when it is present, otherwise a "- -" placeholder.
		if(!StringUtils.isNullOrEmpty(yuyueInfo.ordernumber)){
			viewHolder.tv_yuyue_id.setText("订单号："+yuyueInfo.ordernumber);
		}else{
			viewHolder.tv_yuyue_id.setText("订单号：- -");
		}
		// Codes "0" and "1" use the undeal color, and "2", "-1" and "-2" use graycolor. Any other
		// non-empty code shows [异常] in the undeal color.
		if(!StringUtils.isNullOrEmpty(yuyueInfo.orderstatus)){
			if("0".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[未处理]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.undeal));
			}else if("1".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[已确认]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.undeal));
			}else if("2".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[已带看]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.graycolor));
			}else if("-1".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[已取消]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.graycolor));
			}else if("-2".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[无效订单]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.graycolor));
			}else{
				viewHolder.tv_dispose.setText("[异常]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.undeal));
			}
		}
		// The time line is shown only when both the type and the value are present, and it is
		// hidden otherwise, so a recycled row shows no leftover time. For example, type "T" and
		// value "10:00" render as a black "T: " followed by a gray "10:00".
		if(!StringUtils.isNullOrEmpty(yuyueInfo.diplaytimevalue)&&!StringUtils.isNullOrEmpty(yuyueInfo.displaytimetype)){
			viewHolder.tv_yuyuetime.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyuetime.setText(Html.fromHtml("<font color='#000000'>" +yuyueInfo.displaytimetype+": </font>"
					+ "<font color='#888888'>" + yuyueInfo.diplaytimevalue + "</font>"));
		}else{
			viewHolder.tv_yuyuetime.setVisibility(View.GONE);
		}
			// The house line joins the number and the project name with three spaces, and each
			// missing part becomes "- -". An item with neither gives "- -   - -".
			StringBuffer sbf=new StringBuffer();
			if(!StringUtils.isNullOrEmpty(yuyueInfo.housenumber)){
				sbf.append(yuyueInfo.housenumber+"   ");
			}else{
				sbf.append("- -   ");
			}
			if(!StringUtils.isNullOrEmpty(yuyueInfo.houseprojname)){
				sbf.append(yuyueInfo.houseprojname);
			}else{
				sbf.append("- -");
			}
		viewHolder.tv_projecinfo.setText(Html.fromHtml("<font color='#000000'>房        源：</font>"
				+ "<font color='#888888'>" + sbf.toString()+ "</font>"));
		// The customer line follows the same pattern: customer number, three spaces, then customer
		// name.
		StringBuffer customersbf=new StringBuffer();
		if(!StringUtils.isNullOrEmpty(yuyueInfo.customernumber)){
			customersbf.append(yuyueInfo.customernumber+"   ");
		}else{
			customersbf.append("- -   ");
		}
		if(!StringUtils.isNullOrEmpty(yuyueInfo.customername)){
			customersbf.append(yuyueInfo.customername);
		}else{
			customersbf.append("- -");
		}
		viewHolder.tv_customer.setText(Html.fromHtml("<font color='#000000'>客        户：</font>"
				+ "<font color='#888888'>" + customersbf.toString()+ "</font>"));
		if(!StringUtils.isNullOrEmpty(yuyueInfo.agentrealname)){
			viewHolder.tv_fuzeren.setText(Html.fromHtml("<font color='#000000'>订单负责人：</font>"
				+ "<font color='#888888'>"+yuyueInfo.agentrealname+"</font>"));
		}else{
			viewHolder.tv_fuzeren.setText(Html.fromHtml("<font color='#000000'>订单负责人：</font>"
					+ "<font color='#888888'>- -</font>"));
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView tv_yuyue_id,tv_dispose,tv_yuyuetime,tv_projecinfo,tv_customer,tv_fuzeren,tv_line,tv_shadow;
	}

}
