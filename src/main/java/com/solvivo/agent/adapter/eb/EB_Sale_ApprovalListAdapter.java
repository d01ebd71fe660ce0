/*
 * Shows approval requests (ShiKanDetailInfo) as rows of type, applicant, status, project with
 * house number, and apply time, each falling back to "--" when the field is empty or its code is
 * not recognised. reviewtype codes "1" to "3" map to three fixed labels; reviewstatus codes "0",
 * "1", "2" and "4" map to four status labels, the first two in their own colours. Rows reuse their
 * views through a ViewHolder stored as the row's tag.
 */
package com.solvivo.agent.adapter.eb;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.ShiKanDetailInfo;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 经纪人—审批列表适配器
 */
public class EB_Sale_ApprovalListAdapter extends BaseListAdapter<ShiKanDetailInfo> implements View.OnClickListener {
	public EB_Sale_ApprovalListAdapter(Context context, List<ShiKanDetailInfo> values) {
		super(context, values);
	}
	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.eb_sale_approvallist_item, null);
			holder.tv_approval = (TextView) convertView.findViewById(R.id.tv_approval);
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShiKanDetailInfo item = mValues.get(position);
		if (item != null) {
			// Codes "1", "2" and "3" each have a label; any other code, like an empty field, shows
			// "--".
			if(!StringUtils.isNullOrEmpty(item.reviewtype)){
				if("1".equals(item.reviewtype)){
					holder.tv_approval.setText("独家");
				}else if("2".equals(item.reviewtype)){
					holder.tv_approval.setText("钥匙");
				}else if("3".equals(item.reviewtype)){
					holder.tv_approval.setText("实勘");
				}else{
					holder.tv_approval.setText("--");
				}
				}else{
					holder.tv_approval.setText("--");
				}
				// Applicant shown as is, or "--" when empty.
				if(!StringUtils.isNullOrEmpty(item.applicant)){
					holder.tv_people.setText(item.applicant);
				}else{
					holder.tv_people.setText("--");
				}
				if(!StringUtils.isNullOrEmpty(item.reviewstatus)){
				// Gray is set first so a recycled row that was green or blue does not keep that
				// colour; only codes "0" and "1" override it.
				holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
				if("0".equals(item.reviewstatus)){
					holder.tv_status.setText("[未审批]");
					holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
				}else if("1".equals(item.reviewstatus)){
					holder.tv_status.setText("[审批有效]");
					holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.blue_02));
				}else if("2".equals(item.reviewstatus)){
					holder.tv_status.setText("[审批无效]");
				}else if("4".equals(item.reviewstatus)){
					holder.tv_status.setText("[系统撤销]");
				}else{
					holder.tv_status.setText("--");
				}
				}else{
					holder.tv_status.setText("--");
				}
				// District text is the project name followed by the sequence number in
				// parentheses: project "A" with number "7" gives "A(7)", only the number gives
				// "(7)", and neither gives "--".
				StringBuilder details = new StringBuilder();
				String quxian = (!StringUtils.isNullOrEmpty(item.projname)) ? item.projname:"";
				details.append(quxian);
				
				String houseID = (!StringUtils.isNullOrEmpty(item.sequencenumber)) ? "(" + item.sequencenumber + ")":"";
				details.append(houseID);

				if(!StringUtils.isNullOrEmpty(details.toString())){
					holder.tv_district.setText(details);
				}else{
					holder.tv_district.setText("--");
				}
				// Apply time is shown as received, or "--" when empty.
				if(!StringUtils.isNullOrEmpty(item.applytime)){
					holder.tv_time.setText(item.applytime);
				}else{
					holder.tv_time.setText("--");
				}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_approval,tv_people,tv_status,tv_district,tv_time;
	}
	@Override
	public void onClick(View view) {

	
	}
}
