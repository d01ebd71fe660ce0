/*
 * Lists the agents that claimed a listing, one row each showing a masked agent name, the comment
 * time and a fixed operation label.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.FPT_IternalFollow;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

/**
 * 名称：合作代理人 FPTCooperatedAgentsAdapter
 */

public class FPTCooperatedAgentsAdapter extends BaseListAdapter<FPT_IternalFollow> {

    public FPTCooperatedAgentsAdapter(Context context , List<FPT_IternalFollow> values){
        super(context, values);
        mValues = values;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coopertated_agent_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_oper = (TextView) convertView.findViewById(R.id.tv_oper);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FPT_IternalFollow mInternalFollow = mValues.get(position);
        if (mInternalFollow != null) {
            if (!StringUtils.isNullOrEmpty(mInternalFollow.agentname)) {
                // Keeps only the first character and adds an asterisk, so "Lee" shows as "L*"; an
                // empty or missing name shows "--", and so does a missing time.
                holder.tv_name.setText(mInternalFollow.agentname.substring(0, 1) + "*");
            } else {
                holder.tv_name.setText("--");
            }
            if (!StringUtils.isNullOrEmpty(mInternalFollow.commenttime)) {
                holder.tv_time.setText(mInternalFollow.commenttime);
            } else {
                holder.tv_time.setText("--");
            }
            // Every row gets the same operation text, whatever the entry holds.
            holder.tv_oper.setText("认领房源");
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_time, tv_oper;
    }
}
