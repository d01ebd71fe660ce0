/*
 * Binds evaluation records to list rows: each row shows the evaluator's name, the evaluation text
 * and a creation time formatted by StringUtils. getItemView inflates a row on first use and caches
 * its three text views in a ViewHolder stored as the view's tag, then reads that holder back when
 * a recycled view is passed in.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.ShopMyAppraiseInfo;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

public class ShopMyAppraiseAdapter extends BaseListAdapter<ShopMyAppraiseInfo> {

	public ShopMyAppraiseAdapter(Context context, List<ShopMyAppraiseInfo> mValues) {
		super(context, mValues);

	}

	public class ViewHolder {
		private TextView tv_myappraise_name;
		private TextView tv_myappraise_addtime;
		private TextView tv_myappraise_content;
	}

	@Override
	protected View getItemView(View item, int position) {
		View convertView = null;
		ViewHolder holder = null;

		// A null view means there is no row to recycle, so the layout is inflated and its view
		// lookups are stored once; otherwise the cached holder is read back from the tag.
		if (item == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.xfb_shop_myappraise_item, null);
			holder.tv_myappraise_name = (TextView) convertView.findViewById(R.id.tv_myappraise_name);
			holder.tv_myappraise_addtime = (TextView) convertView.findViewById(R.id.tv_myappraise_addtime);
			holder.tv_myappraise_content = (TextView) convertView.findViewById(R.id.tv_myappraise_content);
			convertView.setTag(holder);
		} else {
			convertView = item;
			holder = (ViewHolder) convertView.getTag();
		}
		// For a position past the list end, the row keeps the text it had before.
		if (mValues.size() > position) {
			ShopMyAppraiseInfo myAppraiseInfo = mValues.get(position);
			// A missing, empty or "0" evaluator id shows a fixed fallback name, while a real id
			// with an empty name shows a single space.
			if (myAppraiseInfo != null && !StringUtils.isNullOrEmpty(myAppraiseInfo.evaluationuserid)
					&& !"0".equals(myAppraiseInfo.evaluationuserid)) {
				if (!StringUtils.isNullOrEmpty(myAppraiseInfo.evaluationusername)) {
					holder.tv_myappraise_name.setText(myAppraiseInfo.evaluationusername);
				} else {
					holder.tv_myappraise_name.setText(" ");
				}
			} else {
				holder.tv_myappraise_name.setText("房天下网友");
			}

			if (myAppraiseInfo != null && !StringUtils.isNullOrEmpty(myAppraiseInfo.evaluationcontent)) {
				holder.tv_myappraise_content.setText(myAppraiseInfo.evaluationcontent);
			} else {
				holder.tv_myappraise_content.setText(" ");
			}
			if (myAppraiseInfo != null && !StringUtils.isNullOrEmpty(myAppraiseInfo.createtimestr)) {
				holder.tv_myappraise_addtime.setText(StringUtils.getStringForDate(myAppraiseInfo.createtimestr));
			} else {
				holder.tv_myappraise_addtime.setText("");
			}
		}
		return convertView;
	}

}
