/*
 * Binds DaikancalendarItem records into eb_sale_daikanlist_item rows, reusing recycled views
 * through a ViewHolder kept in the view's tag. The type string given to the constructor picks one
 * of two row modes for the whole adapter. With "kaoqin", the choose button is shown and the phone
 * icon and house count are hidden. With any other value, including null, the phone icon is shown,
 * and it is active only when the customer has a phone number. Customer name, address parts, house
 * count, status, time and saler name fall back to "- -" or blanks when empty. Clicks on the choose
 * button or the active phone icon reach onClick, which hands the view, tagged with its item, to
 * the PhoneCallBack if one is set.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DaikancalendarItem;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 电商二手房带看列表
 */
public class EB_Sale_DaikanListAdapter extends BaseListAdapter<DaikancalendarItem>implements View.OnClickListener{
	private PhoneCallBack callBack;
	/**
	 * Fixed at construction; only the exact value "kaoqin" switches to the attendance layout,
	 * every other value gives the normal phone layout.
	 */
	private String type;//用于区分考勤活动，考勤的带看列表需特殊显示
	
	public EB_Sale_DaikanListAdapter(Context context, List<DaikancalendarItem> values,String type) {
		super(context, values);
		this.type = type;
	}

	public void setCallBack(PhoneCallBack callback) {
		this.callBack = callback;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.eb_sale_daikanlist_item, null);
			holder.tv_cusName = (TextView) convertView.findViewById(R.id.cusName);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.tv_daikanren = (TextView) convertView
					.findViewById(R.id.tv_daikanren);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_houseAddress);
			holder.tvHouseCount = (TextView) convertView.findViewById(R.id.tv_houseCount);
			holder.image_tel = (ImageView) convertView.findViewById(R.id.image_tel);
			holder.btChoose = (Button) convertView.findViewById(R.id.daikan_item_choose);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		DaikancalendarItem item = mValues.get(position);
		// A null entry returns the view as it is, without rebinding any of its fields.
		if (item != null) {
			
			if(type != null && "kaoqin".equals(type)){
				holder.image_tel.setVisibility(View.GONE);
				holder.tvHouseCount.setVisibility(View.GONE);
				holder.btChoose.setVisibility(View.VISIBLE);
				holder.btChoose.setOnClickListener(this);
				holder.btChoose.setTag(item);
			}else{
				holder.image_tel.setVisibility(View.VISIBLE);
				holder.tvHouseCount.setVisibility(View.VISIBLE);
				holder.btChoose.setVisibility(View.GONE);
				// The hidden choose button loses its listener so it cannot forward clicks in the
				// normal mode.
				holder.btChoose.setOnClickListener(null);
				if(!StringUtils.isNullOrEmpty(item.customerphone)){
					// Active phone icon: colored, clickable, and tagged with the item so the
					// callback can read the customer's phone from it.
					holder.image_tel.setImageResource(R.drawable.phone_new);
					holder.image_tel.setOnClickListener(this);
					holder.image_tel.setTag(item);
				}else{
					// With no phone number the icon is grayed and has no listener, so tapping it
					// does nothing.
					holder.image_tel.setImageResource(R.drawable.phone_new_gray);
					holder.image_tel.setOnClickListener(null);
					}
			}
			if (!StringUtils.isNullOrEmpty(item.customername)) {
				holder.tv_cusName.setText(item.customername);
			}else {
				holder.tv_cusName.setText("- -");
			}
			// Missing parts become spaces so the dashes stay, e.g. project "A", empty building,
			// unit "2", house "301" gives "A   -2-301".
			String proname = "",buildingnumber="",unitnumber="",housenumber="";
		if (!StringUtils.isNullOrEmpty(item.projectname)) {
			proname = item.projectname+"  ";
		}else {
			proname = "- -  ";
		}
			if (!StringUtils.isNullOrEmpty(item.buildingnumber)) {
				buildingnumber = item.buildingnumber;
			}else {
				buildingnumber=" ";
			}
			if (!StringUtils.isNullOrEmpty(item.unitnumber)) {
				unitnumber = item.unitnumber;
			}else {
				unitnumber="  ";
			}
			if (!StringUtils.isNullOrEmpty(item.housenumber)) {
				housenumber = item.housenumber;
			}else {
				housenumber=" ";
			}
			holder.tvAddress.setText(proname+buildingnumber+"-"+unitnumber+"-"+housenumber);
			
			if (!StringUtils.isNullOrEmpty(item.housescount)) {
				// For example housescount "3" is shown as "共3套".
				holder.tvHouseCount.setText("共"+item.housescount+"套");
			}else {
				holder.tvHouseCount.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(item.saleorderstatus)) {
				// Orange is the default color for statuses 2, 3, -2 and unknown codes; the
				// branches for "1" and "-1" override it with their own colors.
				holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.t_orange));
				if ("1".equals(item.saleorderstatus)) {
					holder.tv_status.setText("未带看");
					holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.viewfinder_laser));
				}else if ("2".equals(item.saleorderstatus)) {
					holder.tv_status.setText("已带看未跟进");
				}else if ("3".equals(item.saleorderstatus)) {
					holder.tv_status.setText("有效带看");
				}else if ("-2".equals(item.saleorderstatus)) {
					holder.tv_status.setText("无效带看");
				}else if ("-1".equals(item.saleorderstatus)) {
					holder.tv_status.setText("已取消");
					holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				}else {
					holder.tv_status.setText("- -");
				}
			}else {
				holder.tv_status.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(item.diplaytimevalue)) {
				holder.tv_time.setText(item.diplaytimevalue);
			}else {
				holder.tv_time.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(item.salername)) {
				holder.tv_daikanren.setText("带看人："+item.salername);
			}else {
				holder.tv_daikanren.setText("带看人："+"- -");
			}
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_cusName, tv_time, tv_status, tv_daikanren,tvAddress,tvHouseCount;
		Button btChoose;
		ImageView image_tel;
	}

	/**
	 * Handles both the choose button and the phone icon; the callback can tell them apart by view
	 * id and read the DaikancalendarItem from the view's tag.
	 */
	@Override
	public void onClick(View v) {
		if (callBack != null) {
			callBack.click(v);
		}
	}

	/**
	 * Despite its name, it receives clicks from both the phone icon and the choose button.
	 */
	public interface PhoneCallBack {
		void click(View view);
	}

}
