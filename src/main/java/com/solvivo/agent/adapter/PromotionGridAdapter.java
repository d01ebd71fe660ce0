/*
 * Fills each grid cell of the home_item layout with one HomeInfoEntity's num and name, using the
 * inherited mInflater and mValues. A cell is inflated once and gets a ViewHolder as its tag.
 * Reused cells take the holder back from that tag instead of looking their text views up again.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.HomeInfoEntity;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.PromotionGridAdapter over the agent's own entities. */
public class PromotionGridAdapter extends BaseListAdapter<HomeInfoEntity> {

    public PromotionGridAdapter(Context context, List<HomeInfoEntity> feeds) {
        super(context, feeds);

    }

    @Override
    protected View getItemView(View convertView, int position) {

        ViewHolder viewHolder;
        // A null convertView means no recycled cell was offered, so one is inflated and its two
        // text views are found once and kept in the holder.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.home_item, null);

            viewHolder = new ViewHolder();

            viewHolder.tv_data_num = (TextView) convertView.findViewById(R.id.tv_data_num);
            viewHolder.tv_data_desc = (TextView) convertView.findViewById(R.id.tv_data_desc);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With a null or empty list, the cell comes back without its texts being set.
        if (mValues != null && mValues.size() > 0) {

            HomeInfoEntity entity = mValues.get(position);

            viewHolder.tv_data_num.setText(entity.num);

            viewHolder.tv_data_desc.setText(entity.name);

        }

        return convertView;

    }

    /**
     * Holds the two text views of one inflated cell, so a recycled cell skips findViewById.
     */
    public class ViewHolder {

        TextView tv_data_num;
        TextView tv_data_desc;

    }

}
