/*
 * Adapts a list of ChannelItem states to grid cells that show each name, coloured by comparing it
 * with the selected state name. setmSelectedState changes the selection and redraws the grid at
 * once.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xft.entity.ChannelItem;

/** The grid of the client list's customer states; the state named mSelectedState is drawn highlighted. */
public class ClientDragAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channelList;
	/**
	 * Matched by name, so items sharing that name are all highlighted, and a null selection
	 * highlights none.
	 */
	private String mSelectedState;

	public ClientDragAdapter(Context context, List<ChannelItem> channelList, String selectedState) {
		this.context = context;
		this.channelList = channelList;
		this.mSelectedState = selectedState;
	}

	public void setmSelectedState(String selectedState) {
		mSelectedState = selectedState;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public ChannelItem getItem(int position) {
		return channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xft_client_channel_item, null);
			text = (TextView) convertView.findViewById(R.id.text_item);
			// The tag keeps the TextView so recycled cells skip findViewById.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		ChannelItem item = getItem(position);
		text.setText(item.name);
		// The colour is set on every call because cells are reused, so a cell that was highlighted
		// turns back to black.
		text.setTextColor(context.getResources().getColor(
				item.name != null && item.name.equals(mSelectedState) ? R.color.color_value_228ce2 : R.color.black));
		return convertView;
	}
}
