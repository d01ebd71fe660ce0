/*
 * Backs a grid of minute cells whose background shows each minute's status. updateMinute turns the
 * mintype values of the list into a map from position to status and refreshes the grid.
 * setMinsStatus and remove change the list first and then rebuild the map the same way. getView
 * reads the map by position, so the map must be rebuilt after any change to the list.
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
import com.solvivo.agentcloud.entity.MinuteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷新时间-具体分钟，必须延迟初始化minList
 * 
 */
public class MinsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The minutes shown; the adapter keeps the caller's list and changes it in place through
	 * setMinsStatus and remove.
	 */
	private ArrayList<MinuteEntity> minList;
	/**
	 * Static and shared by every instance; each constructor and updateMinute rebuild it from the
	 * minutes given.
	 */
	public static Map<Integer, Integer> timeType;

	public MinsAdapter(Context context, ArrayList<MinuteEntity> minList) {
		this.context = context;
		this.minList = minList;
		if (minList != null) {
			updateMinute(minList);
		}
	}

	// 更新分钟
	public void updateMinute(ArrayList<MinuteEntity> hour) {
		minList = hour;
		timeType = new HashMap<Integer, Integer>();
		// Each position starts at 0 and is overwritten for mintype 1 to 5; any other mintype keeps
		// 0, the unselected look. For example, mintypes [1, 7, 3] give {0:1, 1:0, 2:3}.
		for (int j = 0; j < minList.size(); j++) {
			timeType.put(j, 0);
			if (minList.get(j).getMintype() == 1) {
				// 最佳时间
				timeType.put(j, 1);
			} else if (minList.get(j).getMintype() == 2) {
				// 空闲时间
				timeType.put(j, 2);
			} else if (minList.get(j).getMintype() == 3) {
				// 忙碌时间
				timeType.put(j, 3);
			} else if (minList.get(j).getMintype() == 4) {
				// 未购买
				timeType.put(j, 4);
			} else if (minList.get(j).getMintype() == 5) {
				// 其他时间
				timeType.put(j, 5);
			}
		}
		// Redraws the grid so the cells pick up the rebuilt map.
		notifyDataSetChanged();
	}

	/**
	 * Changes only the first minute whose title matches. timeType is then rebuilt through
	 * updateMinute so the background follows the new status.
	 */
	public void setMinsStatus(String mintitle, int status) {
		// equals is called on mintitle, so it must not be null; a title with no match leaves the
		// list unchanged but still rebuilds the map.
		for (MinuteEntity minute : minList) {
			if (mintitle.equals(minute.getMintitle())) {
				minute.setMintype(status);
				break;
			}
		}
		updateMinute(minList);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return minList == null ? 0 : minList.size();
	}

	@Override
	public Object getItem(int position) {
		return minList == null ? null : minList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removing an item rebuilds timeType through updateMinute, so positions after it follow the
	 * shifted list.
	 */
	public void remove(int position) {
		if (minList != null) {
			// Indexes after position shift down by one, so the map has to be rebuilt rather than
			// patched.
			minList.remove(position);
			updateMinute(minList);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_time_grid_item, null);
			holder = new ViewHolder();
			holder.rl_refresh_hour_background = (RelativeLayout) convertView
					.findViewById(R.id.rl_refresh_hour_background);
			holder.tv_refresh_time_text = (TextView) convertView
					.findViewById(R.id.tv_refresh_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background comes from the status in the rebuilt map; 0 gives the unselected look.
		if (timeType.get(position) == 0) {
			// 未选择
			holder.rl_refresh_hour_background
					.setBackgroundResource(R.drawable.refresh_time_choose_point);
		} else if (timeType.get(position) == 1) {
			// 最佳时间
			holder.rl_refresh_hour_background
					.setBackgroundResource(R.drawable.refresh_time_good_point);
		} else if (timeType.get(position) == 2) {
			// 空闲时间
			holder.rl_refresh_hour_background
					.setBackgroundResource(R.drawable.refresh_time_less_busy_point);
		} else if (timeType.get(position) == 3) {
			// 忙碌时间
			holder.rl_refresh_hour_background
					.setBackgroundResource(R.drawable.refresh_time_busy_point);
		} else if (timeType.get(position) == 4) {
			// 未购买
			holder.rl_refresh_hour_background
					.setBackgroundResource(R.drawable.refresh_time_not_choose_point);
		}
		// The title gets a minute suffix, e.g. "15" becomes "15分".
		holder.tv_refresh_time_text.setText(minList.get(position).getMintitle()
				+ "分");
		return convertView;
	}

	/**
	 * Cached views of one cell, stored as the view's tag.
	 */
	class ViewHolder {
		RelativeLayout rl_refresh_hour_background;
		TextView tv_refresh_time_text;
	}

}
