/*
 * Shows a grid of hour slots, each labelled with its title and a 点 suffix and drawn with one of
 * two backgrounds. The background comes from timeType, a map from row index to 0 or 1 that
 * updateHour rebuilds from the hours' types. setStatus and remove change the list first and then
 * call updateHour, so the map keeps the same indices as the list before the redraw.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HourEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HoursAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HourEntity> hourList;
    /**
     * Static, so it is shared by every instance; each constructor and updateHour rebuild it from
     * the hours given.
     */
    public static Map<Integer, Integer> timeType;

    public HoursAdapter(Context context, ArrayList<HourEntity> list) {
        this.context = context;
        this.hourList = list;
        if (list != null) {
            updateHour(list);
        }
    }

    public void updateHour(ArrayList<HourEntity> values) {
        this.hourList = values;
        // Type 1 maps to 1 and any other type to 0, e.g. types [1, 2, 0] give {0:1, 1:0, 2:0}.
        timeType = new HashMap<Integer, Integer>();
        for (int i = 0; i < hourList.size(); i++) {
            timeType.put(i, 0);
            if (hourList.get(i).getHourtype() == 1) {
                timeType.put(i, 1);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新指定时间的状态
     *
     * @param hour   时间
     * @param status 状态
     */
    public void setStatus(String hour, int status) {
        // Only the first hour with a matching title changes; with no match the list stays as it is
        // but is still rebuilt and redrawn.
        for (HourEntity hours : hourList) {
            if (hour.equals(hours.getHourtitle())) {
                hours.setHourtype(status);
                break;
            }
        }
        updateHour(hourList);
    }

    @Override
    public int getCount() {
        return hourList == null ? 0 : hourList.size();
    }

    @Override
    public Object getItem(int position) {
        return hourList == null ? null : hourList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 移除元素
     */
    public void remove(int position) {
        if (hourList != null) {
            // Removal shifts later rows down one index, so the map is rebuilt to match.
            hourList.remove(position);
            updateHour(hourList);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_time_grid_item, null);
            holder = new ViewHolder();
            holder.rl_refresh_hour_background = (RelativeLayout) convertView.findViewById(R.id.rl_refresh_hour_background);
            holder.tv_refresh_time_text = (TextView) convertView.findViewById(R.id.tv_refresh_time_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 0 draws the choose background and 1 the good background.
        if (timeType.get(position) == 0) {
            holder.rl_refresh_hour_background.setBackgroundResource(R.drawable.refresh_time_choose_point);
        } else if (timeType.get(position) == 1) {
            holder.rl_refresh_hour_background.setBackgroundResource(R.drawable.refresh_time_good_point);
        }
        holder.tv_refresh_time_text.setText(hourList.get(position).getHourtitle() + "点");
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_refresh_hour_background;
        TextView tv_refresh_time_text;
    }
}
