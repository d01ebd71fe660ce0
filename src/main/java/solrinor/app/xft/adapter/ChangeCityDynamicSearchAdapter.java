/*
 * Shows city search results as single-line rows, each holding the item's option text with its
 * divider shown. It keeps the list passed to BaseListAdapter and reads rows from it directly,
 * inflating one layout per new view and reusing it through a ViewHolder tag.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.List;

import solrinor.app.xft.entity.SearchOfChangeCityDynamicInfo;

/**
 * 改变城市
 */
public class ChangeCityDynamicSearchAdapter extends
		BaseListAdapter<SearchOfChangeCityDynamicInfo> {
	private Context mContext;
	private List<SearchOfChangeCityDynamicInfo> listDatas;
	private LayoutInflater inflater;
	List<String> picList = new ArrayList<String>();

	public ChangeCityDynamicSearchAdapter(Context context,
			List<SearchOfChangeCityDynamicInfo> listDatas) {
		super(context, listDatas);
		this.listDatas = listDatas;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public SearchOfChangeCityDynamicInfo getItem(int position) {
		// A null or empty list gives null instead of an index error; otherwise position must be in
		// range.
		return listDatas != null && listDatas.size() > 0 ? listDatas
				.get(position) : null;
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.xft_changecity_search_list_item, null);
			viewHolder.textItem = (TextView) convertView
					.findViewById(R.id.textItem);
			viewHolder.viewById = convertView.findViewById(R.id.view_lines);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SearchOfChangeCityDynamicInfo listItemData = listDatas.get(position);
		viewHolder.textItem.setText(listItemData.getOption());
		// The divider is made visible on every bind, so a recycled view always shows it.
		viewHolder.viewById.setVisibility(View.VISIBLE);

		return convertView;
	}

	private class ViewHolder {
		public TextView textItem;
		public View viewById;
	}


}
