/*
 * Shows house dynamic search results as rows with a title and a show time, built on
 * BaseListAdapter, which is handed the same list. getItemView inflates a row once, keeps its two
 * text views in a ViewHolder stored in the tag, and rebinds them from the item at the given
 * position.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.SearchOfHouseDynamicInfo;

public class HouseDynamicSearchAdapter extends BaseListAdapter<SearchOfHouseDynamicInfo> {

	private Context mContext;
	private LayoutInflater inflater;
	private List<SearchOfHouseDynamicInfo> listDatas;
	List<String> picList = new ArrayList<String>();
	
	public HouseDynamicSearchAdapter(Context context,
			List<SearchOfHouseDynamicInfo> select) {
		super(context,select);
		listDatas = select;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public SearchOfHouseDynamicInfo getItem(int position) {
		// A null or empty list gives null here instead of an index lookup.
		if (listDatas != null && listDatas.size() > 0) {
			return listDatas.get(position);
		}
		return null;
	}
	
	@Override
	protected View getItemView(View convertView, int position) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.xft_house_dynamic_search_item,
					null);
			// The holder's name field holds the search layout's title view.
			viewHolder.tv_name_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_title_house_dynamic_search);
			viewHolder.tv_time_house_dynamic = (TextView) convertView
					.findViewById(R.id.tv_time_house_dynamic_search);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// Title is turned into a String with toString and ShowTime is set as it is.
		viewHolder.tv_name_house_dynamic.setText(listDatas.get(position).Title.toString());
		viewHolder.tv_time_house_dynamic.setText(listDatas.get(position).ShowTime);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name_house_dynamic;
		public TextView tv_time_house_dynamic;
	}


}
