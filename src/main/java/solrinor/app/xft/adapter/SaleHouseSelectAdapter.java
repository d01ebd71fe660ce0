/*
 * Shows each string of the array as a text row and colours the row at cur_pos blue, the rest
 * black; setCurPos moves the mark and redraws, getCur_pos reads it back, and update swaps the
 * array.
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

/** Single-choice list of the filter choices of a house list (layout, state, order); the chosen row is drawn highlighted. */
public class SaleHouseSelectAdapter extends BaseAdapter {
	private Context context;
	private String[] items;
	/**
	 * Starts at 0, so the first choice is highlighted before any setCurPos call.
	 */
	private int cur_pos = 0;

	public SaleHouseSelectAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public void setCurPos(int pos) {
		cur_pos = pos;
		notifyDataSetChanged();
	}

	public int getCur_pos() {
		return cur_pos;
	}

	/**
	 * The mark is left at its index, so after a swap it sits on whatever string is at that place
	 * in the new array.
	 */
	public void update(String[] items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		// Reused rows carry their text view as the tag, so only new rows are inflated and
		// searched.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xft_client_channel_item, null);
			text = (TextView) convertView.findViewById(R.id.text_item);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		text.setText(getItem(position));
		text.setTextColor(context.getResources().getColor(
				position == cur_pos ? R.color.color_value_228ce2 : R.color.black));
		return convertView;
	}
}
