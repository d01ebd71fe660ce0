/*
 * Lists PowerRecord periods; each row shows the bindmax and claimmax limits and the span from
 * paydate to validdate, with only the date part of each. The version string picks the row header:
 * "0" gives 套餐信息 and hides the claim line, "1" gives 版本信息, and any other value, including the null
 * set by the two-argument constructor, sets no header text. The divider is hidden only on the last
 * row.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.PowerRecord;

import java.util.List;

/** The agent program's copy of com.solvivo.agentcloud.adapter.PowerRecordAdapter over the agent's own entities. */
public class PowerRecordAdapter extends BaseListAdapter<PowerRecord> {

    /**
     * Fixed for the adapter's life, so every row gets the same header.
     */
    private String version;

    public PowerRecordAdapter(Context context, List<PowerRecord> feeds, String version) {
        super(context, feeds);
        this.version = version;
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_power_record_list, null);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1_pra);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2_pra);
            viewHolder.tv_version_info = (TextView) convertView.findViewById(R.id.tv_version_info);
            viewHolder.tv_claim = (TextView) convertView.findViewById(R.id.tv_claim);
            viewHolder.iv = convertView.findViewById(R.id.item_power_diver);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PowerRecord item = null;
        item = mValues.get(position);
        if ("0".equals(version)) {
            viewHolder.tv_version_info.setText("套餐信息");
            viewHolder.tv_claim.setVisibility(View.GONE);
        } else if ("1".equals(version)) {
            viewHolder.tv_version_info.setText("版本信息");
        }
        if (item != null) {
            viewHolder.tv1.setText("推广楼盘数：" + item.bindmax + "个");
            viewHolder.tv_claim.setText("认领房源数：" + item.claimmax + "条");
            // Keeps the text before the first space, so a date that carries a time keeps only its
            // date part; a null value leaves that side of the 至 span empty.
            String paydate = "";
            if (item.paydate != null) {
                String[] split = item.paydate.split(" ");
                paydate = split[0];
            }
            String validdate = "";
            if (item.validdate != null) {
                String[] split = item.validdate.split(" ");
                validdate = split[0];
            }
            viewHolder.tv2.setText(paydate + " 至 " + validdate);
        }

        // Compares with getCount() so the divider sits only between rows; the VISIBLE branch
        // restores it when a recycled last row is reused higher up.
        if (position == getCount() - 1) {
            viewHolder.iv.setVisibility(View.GONE);
        } else {
            viewHolder.iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv_claim;
        TextView tv_version_info;
        View iv;

    }

    /** Rows without a version header. */
    public PowerRecordAdapter(Context context, List<PowerRecord> feeds) {
        // Passes a null version, so neither header text is set.
        this(context, feeds, null);
    }
}
