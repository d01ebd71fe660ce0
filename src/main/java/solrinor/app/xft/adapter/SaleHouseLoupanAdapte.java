/*
 * Lists the project names (Projname) of the given entries, one text row each, and colours the row
 * at cur_pos blue and the others black; setCurPos and update change that state and redraw the
 * list.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;

import java.util.List;

import solrinor.app.xft.entity.SaleHouseSelectInfo;

/** Single-choice list of the projects a house list can be filtered by; the chosen row is drawn highlighted. */
public class SaleHouseLoupanAdapte extends BaseAdapter {
	private Context context;
	private List<SaleHouseSelectInfo> list;
	/**
	 * Row of the highlighted choice; it starts at 0, so the first row shows as chosen until
	 * setCurPos is called.
	 */
	private int cur_pos = 0;

	public SaleHouseLoupanAdapte(Context context, List<SaleHouseSelectInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setCurPos(int pos) {
		cur_pos = pos;
		notifyDataSetChanged();
	}

	/**
	 * Keeps cur_pos as it is, so the same index stays highlighted in the new list.
	 */
	public void update(List<SaleHouseSelectInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SaleHouseSelectInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		// A new row is inflated only when there is none to reuse; its text view is kept as the tag
		// so reused rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xft_client_channel_item, null);
			text = (TextView) convertView.findViewById(R.id.text_item);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getItem(position).Projname);
		text.setTextColor(context.getResources().getColor(
				position == cur_pos ? R.color.color_value_228ce2 : R.color.black));
		return convertView;
	}
}
