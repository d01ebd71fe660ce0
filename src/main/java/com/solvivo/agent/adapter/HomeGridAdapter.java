/*
 * Builds grid cells for home figures, each showing a HomeInfoEntity's num and name, and recycles
 * cells through a ViewHolder kept in the view's tag. The cell named 违规房源 shows its number in red
 * once the count is above one; every other cell shows its number in gray.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HomeInfoEntity;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.HomeGridAdapter over the agent's own entities. */
public class HomeGridAdapter extends BaseListAdapter {
    public HomeGridAdapter(Context context, List<HomeInfoEntity> values) {
        super(context, values);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_item, null);
            holder = new ViewHolder();
            holder.tv_data_num = (TextView) convertView.findViewById(R.id.tv_data_num);
            holder.tv_data_desc = (TextView) convertView.findViewById(R.id.tv_data_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null or empty list no text is set, and the cell keeps what it showed before.
        if (mValues != null && mValues.size() > 0) {
            // The raw BaseListAdapter type hands back Object, so the cast is needed.
            HomeInfoEntity info = (HomeInfoEntity) mValues.get(position);
            holder.tv_data_num.setText(info.num);
            holder.tv_data_desc.setText(info.name);
            if ("违规房源".equals(info.name)) {
                try {
                    // For example, num "3" turns red and "1" does not; a num that isn't an integer
                    // throws, the exception is caught, and no color is set.
                    if (Integer.valueOf(info.num) > 1) {
                        holder.tv_data_num.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                } catch (Exception e) {

                }
            } else {
                holder.tv_data_num.setTextColor(mContext.getResources().getColor(R.color.gray_d6));
            }
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tv_data_num;
        TextView tv_data_desc;
    }

}
