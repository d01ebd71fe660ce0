/*
 * Binds contract entries into the same contract_manage_item rows, with the same field rules, as
 * ContractManageAdapter. The fields are trade number, address, customer name, insert time and
 * trade status, and each shows "--" when missing. Rows reuse a Holder kept in the view tag, and
 * setData swaps the inherited mValues list that getItemView reads.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.ContractItemInfo;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

public class DaibanGuohuAdapter extends BaseListAdapter<ContractItemInfo> {
	public DaibanGuohuAdapter(Context context, List<ContractItemInfo> list) {
		super(context, list);
	}

	/**
	 * Holds the row's text views so recycled rows skip findViewById.
	 */
	class Holder {
		TextView tv_ctr_code; // 合同编号
		TextView tv_customer_id; // 客户编号（暂时没有用，先预留着）
		TextView tv_house_name; // 房源名称
		TextView tv_customer_name; // 客户名称
		TextView tv_ctr_time; // 委托时间（认购 确认成交时间用这个字段）
		TextView tv_ctr_tradestatus; // 合同交易状态
	}

	@Override
	protected View getItemView(View convertView, int position) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_manage_item, null);
			// Setting the tag before filling the fields still works, because the tag holds a
			// reference to this same Holder.
			convertView.setTag(holder);

			holder.tv_ctr_code = (TextView) convertView.findViewById(R.id.tv_ctr_tradenumber);
			holder.tv_house_name = (TextView) convertView.findViewById(R.id.tv_house_name);
			holder.tv_customer_name = (TextView) convertView.findViewById(R.id.tv_customer_name);
			holder.tv_ctr_time= (TextView) convertView.findViewById(R.id.tv_ctr_time);
			holder.tv_ctr_tradestatus = (TextView) convertView.findViewById(R.id.tv_ctr_tradestatus);

		} else {
			holder = (Holder) convertView.getTag();
		}
		ContractItemInfo cii = new ContractItemInfo();
		cii = mValues.get(position);
		// With tradenumber empty and address "A", the code cell reads "--" and the house cell "A";
		// the other three fields follow the same rule.
		if(!StringUtils.isNullOrEmpty(cii.tradenumber))
			holder.tv_ctr_code.setText(cii.tradenumber);
		else
			holder.tv_ctr_code.setText("--");
		if(!StringUtils.isNullOrEmpty(cii.address))
			holder.tv_house_name.setText(cii.address);
		else
			holder.tv_house_name.setText("--");
		if(!StringUtils.isNullOrEmpty(cii.customername))
			holder.tv_customer_name.setText(cii.customername);
		else
			holder.tv_customer_name.setText("--");
		if(!StringUtils.isNullOrEmpty(cii.inserttime))
			holder.tv_ctr_time.setText(cii.inserttime);
		else
			holder.tv_ctr_time.setText("--");
		if(!StringUtils.isNullOrEmpty(cii.tradestatus))
			holder.tv_ctr_tradestatus.setText(cii.tradestatus);
		else
			holder.tv_ctr_tradestatus.setText("--");
		return convertView;
	}
	
	/**
	 * Replaces mValues by reference, and rows read mValues when they bind, so the new list shows
	 * once the list asks for rows again.
	 */
	public void setData(List<ContractItemInfo> mlist){
		mValues = mlist;
	}

}
