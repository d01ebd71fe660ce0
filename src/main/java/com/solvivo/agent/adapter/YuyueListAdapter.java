/*
 * Lists appointment orders. Each row shows the order number, a colour-coded status, a one-line
 * project summary and the appointment time. As a plain BaseAdapter it reads directly from the list
 * given to the constructor, uses positions as item ids and caches each row's views in a ViewHolder
 * tag. Every getView call also re-binds the row's click listener to the current item. That
 * listener logs an analytics event and opens MyPreorder with the order's id.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.MyPreorder;
import com.solvivo.agent.entity.OrderBySalerItem;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.List;

public class YuyueListAdapter extends BaseAdapter {

	/**
	 * Used for inflation, colour lookups and starting the detail activity.
	 */
	private Context context;
	/**
	 * The list reference is kept as given, so changes to it appear once the adapter is notified.
	 */
	private List<OrderBySalerItem> listinfo = null;

	public YuyueListAdapter(Context context, List<OrderBySalerItem> list) {
		this.context = context;
		this.listinfo = list;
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
		// Item ids are plain positions, so they change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yuyue_list_item, null);
			viewHolder.tv_projecinfo = (TextView) convertView
					.findViewById(R.id.tv_proj_info);
			viewHolder.tv_yuyuetime = (TextView) convertView
					.findViewById(R.id.tv_yuyuetime);
			viewHolder.tv_yuyue_id = (TextView) convertView
					.findViewById(R.id.tv_yuyue_id);
			viewHolder.tv_dispose = (TextView) convertView
					.findViewById(R.id.tv_dispose);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderBySalerItem yuyueInfo = new OrderBySalerItem();
		yuyueInfo = listinfo.get(position);
		if (!StringUtils.isNullOrEmpty(yuyueInfo.orderid)) {
			viewHolder.tv_yuyue_id.setText("预约单号：" + yuyueInfo.orderid);
		}
		// Status "0" is unhandled, "1" handled and "3" invalid; any other non-empty value shows as
		// abnormal in the unhandled colour.
		if (!StringUtils.isNullOrEmpty(yuyueInfo.orderstatus)) {
			if ("0".equals(yuyueInfo.orderstatus)) {
				viewHolder.tv_dispose.setText("[未处理]");
				viewHolder.tv_dispose.setTextColor(context.getResources()
						.getColor(R.color.undeal));
			} else if ("1".equals(yuyueInfo.orderstatus)) {
				viewHolder.tv_dispose.setText("[已处理]");
				viewHolder.tv_dispose.setTextColor(context.getResources()
						.getColor(R.color.isdeal));
			}else if("3".equals(yuyueInfo.orderstatus)){
				viewHolder.tv_dispose.setText("[无效]");
				viewHolder.tv_dispose.setTextColor(context.getResources().getColor(R.color.graycolor));
			} else {
				viewHolder.tv_dispose.setText("[异常]");
				viewHolder.tv_dispose.setTextColor(context.getResources()
						.getColor(R.color.undeal));
			}
		}
		// The summary is built part by part, and each part is skipped when empty or zero; most
		// parts end with two spaces.
		StringBuffer sbf = new StringBuffer();
		if (!StringUtils.isNullOrEmpty(yuyueInfo.projname)) {
			// Names longer than seven characters are cut to their first seven plus "...", so a
			// ten-character name shows seven characters and an ellipsis.
			if (yuyueInfo.projname.length() > 7) {
				sbf.append(yuyueInfo.projname.substring(0, 7) + "...  ");
			} else {
				sbf.append(yuyueInfo.projname + "  ");
			}
		}
		// A price of "0" or "0.00" counts as absent; the unit falls back to 万元 when pricetype is
		// empty.
		if (!StringUtils.isNullOrEmpty(yuyueInfo.price)
				&& !"0".equals(yuyueInfo.price)
				&& !"0.00".equals(yuyueInfo.price)) {
			sbf.append(yuyueInfo.price);
			if (!StringUtils.isNullOrEmpty(yuyueInfo.pricetype)) {
				sbf.append(yuyueInfo.pricetype + "  ");
			} else {
				sbf.append("万元  ");
			}
		}
		if (!StringUtils.isNullOrEmpty(yuyueInfo.area)
				&& !"0".equals(yuyueInfo.area)
				&& !"0.00".equals(yuyueInfo.area)) {
			// Only the integer part of the area is shown: "89.50" becomes "89平".
			sbf.append(yuyueInfo.area.split("\\.")[0] + "平  ");

		}
		// Room "3" and hall "2" print as "3室2厅"; a count of "0" is left out.
		if (!StringUtils.isNullOrEmpty(yuyueInfo.room)
				&& !"0".equals(yuyueInfo.room)) {
			sbf.append(yuyueInfo.room + "室");
		}
		if (!StringUtils.isNullOrEmpty(yuyueInfo.hall)
				&& !"0".equals(yuyueInfo.hall)) {
			sbf.append(yuyueInfo.hall + "厅");
		}
		viewHolder.tv_projecinfo.setText(sbf.toString());
		if (!StringUtils.isNullOrEmpty(yuyueInfo.insertdate)) {
			viewHolder.tv_yuyuetime.setText("预约时间：" + yuyueInfo.insertdate);
		}
		// The listener is set on every bind because a recycled row would otherwise still open the
		// previous item's order.
		click(convertView,yuyueInfo);
		return convertView;
	}
	
	private void click(View itemview, final OrderBySalerItem info) {
		itemview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The event name embeds the app version from UtilsLog.
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约列表页","点击", "详情");
				Intent intent = new Intent(context, MyPreorder.class);
				intent.putExtra("orderID", info.orderid);
				context.startActivity(intent);
			}
		});

	}

	/**
	 * Views of one appointment row, looked up once and kept as the row's tag.
	 */
	private class ViewHolder {
		private TextView tv_projecinfo;
		private TextView tv_yuyuetime;
		private TextView tv_yuyue_id;
		private TextView tv_dispose;
	}
}
