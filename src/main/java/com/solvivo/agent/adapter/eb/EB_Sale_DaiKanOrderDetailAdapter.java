/*
 * Lists the houses (DianShang_MyFangYuan) of a viewing appointment, showing project,
 * building-unit-room, layout, area and price, plus two action labels whose state comes from the
 * item's hasseen and hadmessage flags and the order status passed in. Clickable labels carry their
 * item as the view tag and send clicks through the adapter's onClick to a StatusCallBack, so the
 * caller reads the item from the clicked view. The status label is clickable only for an unseen
 * house when orderstatus is "1"; the message label appears only for a seen house when orderstatus
 * is "2", and is clickable only while no message has been left.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 代看——预约详情适配器
 */
public class EB_Sale_DaiKanOrderDetailAdapter extends BaseListAdapter<DianShang_MyFangYuan> implements View.OnClickListener {

	/**
	 * Receives clicks from the status and message labels; the item bound to the row is available
	 * from the clicked view's getTag.
	 */
	public interface StatusCallBack {
		public void click(View view);
	}
	public void setCallBack(StatusCallBack callBack) {
		this.callBack = callBack;
	}
	/**
	 * May stay null, in which case label clicks do nothing.
	 */
	private StatusCallBack callBack;
	
	/**
	 * Leaves orderstatus null, so unseen rows hide the status label and the message label is never
	 * shown.
	 */
	public EB_Sale_DaiKanOrderDetailAdapter(Context context, List<DianShang_MyFangYuan> values) {
		super(context, values);
	}
	
	private String orderstatus;
	public EB_Sale_DaiKanOrderDetailAdapter(Context context, List<DianShang_MyFangYuan> values,String orderstatus) {
		super(context, values);
		this.orderstatus=orderstatus;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.eb_sale_daikandetail_item, null);
			holder.tv_proj = (TextView) convertView.findViewById(R.id.tv_proj);
			holder.tv_houseNum = (TextView) convertView.findViewById(R.id.tv_houseNum);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_leftMsg = (TextView) convertView.findViewById(R.id.tv_leftMsg);
			holder.tv_roomhall = (TextView) convertView.findViewById(R.id.tv_roomhall);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DianShang_MyFangYuan item = mValues.get(position);
		
		// Each branch resets listener, background and compound drawable because a recycled row may
		// carry the other state; hasseen values other than "0" and "1" leave the status label as
		// the previous binding set it.
		if ("0".equals(item.hasseen)) {// 0是未查看，1是已经查看。
			if("1".equals(orderstatus)){
			holder.tv_status.setOnClickListener(this);
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setBackgroundResource(R.drawable.blue_rectangle);
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.bt_blue));
			// The tag is set only in this clickable branch; the callback reads it from the clicked
			// view.
			holder.tv_status.setTag(item);
		}else if("2".equals(orderstatus)){
			holder.tv_status.setOnClickListener(null);
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setBackgroundResource(R.drawable.gray_rectangle);
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.bt_gray));
		}else{
			holder.tv_status.setVisibility(View.GONE);
		}
		// Clears a check icon that a recycled seen row may have left.
		holder.tv_status.setCompoundDrawables(null, null, null, null);
		} else if ("1".equals(item.hasseen)) {
			holder.tv_status.setOnClickListener(null);
			holder.tv_status.setVisibility(View.VISIBLE);
			// Resource id 0 removes the background, so a seen row shows only text and icon.
			holder.tv_status.setBackgroundResource(0);
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.bt_blue));
			// 设置Drawable图片
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.pop_selected_img);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// minimum width and height first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tv_status.setCompoundDrawables(null, null, drawable, null);
		}
		// Both conditions must hold; any other combination hides the message label.
		if ("2".equals(orderstatus) && "1".equals(item.hasseen)) {
			holder.tv_leftMsg.setVisibility(View.VISIBLE);
			if ("0".equals(item.hadmessage)) {// 0是未留言，1是已经留言
				holder.tv_leftMsg.setOnClickListener(this);
				holder.tv_leftMsg.setTag(item);
				holder.tv_leftMsg.setBackgroundResource(R.drawable.blue_rectangle);
				holder.tv_leftMsg.setTextColor(mContext.getResources().getColor(R.color.bt_blue));
			} else {
				holder.tv_leftMsg.setOnClickListener(null);
				holder.tv_leftMsg.setBackgroundResource(R.drawable.gray_rectangle);
				holder.tv_leftMsg.setTextColor(mContext.getResources().getColor(R.color.bt_gray));
			}
		} else {
			// INVISIBLE keeps the label's space so the row layout does not shift.
			holder.tv_leftMsg.setVisibility(View.INVISIBLE);
		}

		if (!StringUtils.isNullOrEmpty(item.projectname)) {
			holder.tv_proj.setVisibility(View.VISIBLE);
			holder.tv_proj.setText(item.projectname);
		}else{
			holder.tv_proj.setVisibility(View.INVISIBLE);
		}
		String louhao = (!StringUtils.isNullOrEmpty(item.buildingnumber)) ? item.buildingnumber:"";
		// A missing building or room becomes "", a missing unit a single space; building "3", no
		// unit and room "201" give "3- -201".
		String danyuan = (!StringUtils.isNullOrEmpty(item.unitnumber)) ? item.unitnumber:" ";
		String fanghao = (!StringUtils.isNullOrEmpty(item.housenumber)) ? item.housenumber:"";
		if (!StringUtils.isNullOrEmpty(louhao + danyuan+fanghao)) {
			holder.tv_houseNum.setVisibility(View.VISIBLE);
			 holder.tv_houseNum.setText(louhao + "-"+danyuan+"-" + fanghao);
		}else{
			holder.tv_houseNum.setVisibility(View.INVISIBLE);
		}
		// Room "2" and hall "1" give "2室1厅"; either part alone is shown alone, and neither hides
		// the label.
		String room=(!StringUtils.isNullOrEmpty(item.room)) ? item.room+"室":"";
		String hall=(!StringUtils.isNullOrEmpty(item.hall)) ? item.hall+"厅":"";
		
		if (!StringUtils.isNullOrEmpty(room+hall)) {
			holder.tv_roomhall.setVisibility(View.VISIBLE);
			holder.tv_roomhall.setText(room+hall);
		}else{
			holder.tv_roomhall.setVisibility(View.INVISIBLE);
		}
		// The square-metre sign is appended only when an area exists, so a missing area hides the
		// label.
		String area = (!StringUtils.isNullOrEmpty(item.area)) ? item.area + "㎡":"";
		if (!StringUtils.isNullOrEmpty(area)) {
			holder.tv_area.setVisibility(View.VISIBLE);
			holder.tv_area.setText(area);
		}else{
			holder.tv_area.setVisibility(View.INVISIBLE);
		}
		
		String price = (!StringUtils.isNullOrEmpty(item.price)) ? item.price:"";
		// The unit defaults to 万元/套 when pricetype is empty, and the label shows only when a price
		// exists: price "300" with no type gives "300万元/套".
		String priceType = (!StringUtils.isNullOrEmpty(item.pricetype)) ? item.pricetype:"万元/套";
		if (!StringUtils.isNullOrEmpty(price)) {
			holder.tv_price.setVisibility(View.VISIBLE);
			holder.tv_price.setText(price + priceType);
		}else{
			holder.tv_price.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_proj, tv_houseNum, tv_status, tv_leftMsg, tv_picNum,
		tv_roomhall, tv_area, tv_price;
	}

	@Override
	public void onClick(View view) {
		// Forwards label clicks to the callback when one is set.
		if (callBack != null)
			callBack.click(view);

	}
}
