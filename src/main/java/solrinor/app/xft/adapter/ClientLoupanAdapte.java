/*
 * Lists SelectProjectInfo projects by name in single-text rows and colours one row as selected.
 * The selection is a TID string that callers read and replace through the getter and setter.
 * getView compares each row's TID against it on every bind, so a change appears once the list
 * redraws, for example through update. Colours come from a lazily cached Resources.
 */
package solrinor.app.xft.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.List;

import solrinor.app.xft.entity.SelectProjectInfo;

public class ClientLoupanAdapte extends BaseAdapter {

	private Context context;
	private List<SelectProjectInfo> cityinfolList;
	/**
	 * When this is null or empty, the first row is drawn as selected instead.
	 */
	private String mSelectedHouseTID;
	private Resources reasources = null;

	public ClientLoupanAdapte(Context context,
			List<SelectProjectInfo> cityinfolList, String mSelectedHouse) {
		this.context = context;
		this.cityinfolList = cityinfolList;
		this.mSelectedHouseTID = mSelectedHouse;
	}

	public String getmSelectedHouseTID() {
		return mSelectedHouseTID;
	}

	public void setmSelectedHouseTID(String mSelectedHouseTID) {
		this.mSelectedHouseTID = mSelectedHouseTID;
	}

	@Override
	public int getCount() {
		return cityinfolList == null ? 0 : cityinfolList.size();
	}

	@Override
	public SelectProjectInfo getItem(int position) {
		return cityinfolList == null || cityinfolList.size() == 0 ? null : cityinfolList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xft_client_channel_item, null);
			holder.item_text = (TextView) convertView
					.findViewById(R.id.text_item);
			// Background and gravity are set only when the row is inflated, since recycled rows
			// already carry them.
			holder.item_text.setBackgroundResource(getColor(R.color.transparent));
			holder.item_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SelectProjectInfo cityinfo = getItem(position);

		// Example: with TID "7" selected, only the row whose TID equals "7" gets the highlight
		// colour; with no TID, row 0 gets it. Both branches set a colour on every row, which
		// clears any highlight a recycled view carried.
		if (!StringUtils.isNullOrEmpty(mSelectedHouseTID)) {
			if (mSelectedHouseTID.equals(cityinfo.TID)) {
				holder.item_text.setTextColor(getColor(R.color.color_value_228ce2));
			} else {
				holder.item_text.setTextColor(getColor(R.color.black));
			}
		} else {
			if (position == 0) {
				holder.item_text.setTextColor(getColor(R.color.color_value_228ce2));
			} else {
				holder.item_text.setTextColor(getColor(R.color.black));
			}
		}

		holder.item_text.setText(cityinfo.ProjName);
		return convertView;
	}

	public void update(List<SelectProjectInfo> list) {
		this.cityinfolList = list;
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	class Holder {
		TextView item_text;
	}

	private int getColor(int colorid) {
		// Resources are fetched from the context once, then reused on every later call.
		if (reasources == null) {
			reasources = context.getResources();
		}
		return reasources.getColor(colorid);
	}

}
