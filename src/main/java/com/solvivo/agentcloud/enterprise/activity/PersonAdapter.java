/*
 * Starts with an empty list and shows whatever list setNotifyChanged passes on through update.
 * Rows are inflated from list_select_person_item, and a ViewHolder kept in the view's tag caches
 * their three views. Each bind shows the person's realName and mobile number.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.json.DepUsersInneEntity;

import java.util.List;

/**
 * 组织架构：部门人员列表，每行显示姓名和手机号。
 */
public class PersonAdapter extends BaseListAdapter<DepUsersInneEntity> {

	public PersonAdapter(Context context) {
		super(context, null);
	}

	/** Shows the given people; the screen hands in its department or no-department list. */
	public void setNotifyChanged(List<DepUsersInneEntity> values) {
		// The list is held by reference, so switching between department and no-department lists
		// needs only this call.
		update(values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_select_person_item, null);
			holder = new ViewHolder();
			holder.tv_person_name = (TextView) convertView.findViewById(R.id.tv_person_name);
			holder.tv_person_phone = (TextView) convertView.findViewById(R.id.tv_person_phone);
			holder.img_selection = (ImageView) convertView.findViewById(R.id.img_selection);
			// The selection image is hidden once, when the row is made. Recycled rows keep it
			// hidden because no bind shows it again.
			holder.img_selection.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DepUsersInneEntity person = getItem(position);
		holder.tv_person_name.setText(person.realName);
		holder.tv_person_phone.setText(person.mobile);
		return convertView;
	}

	/**
	 * Cached row views, stored in the row's tag so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		TextView tv_person_name, tv_person_phone;
		ImageView img_selection;
	}
}
