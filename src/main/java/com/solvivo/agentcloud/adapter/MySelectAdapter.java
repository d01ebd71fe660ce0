/*
 * Rows are inflated from xfb_select_item and recycled. Each one shows the text at its position and
 * shows the tick image when the map holds true for that position. A missing key, false or a null
 * map all mean unticked. The map is held by reference, so the caller's edits show after upDatas or
 * a notify.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.Map;

/** A filter list of texts where several rows may be ticked (the ticked positions map to true). */
public class MySelectAdapter extends BaseAdapter {
	private final String[] mData;
	/**
	 * Maps a position to its ticked state; an absent key counts as not ticked.
	 */
	private Map<Integer, Boolean> mSelected;
	private final LayoutInflater mInflater;

	public MySelectAdapter(Context context, String[] data, Map<Integer, Boolean> selected) {
		mData = data;
		mSelected = selected;
		mInflater = LayoutInflater.from(context);
	}

	/** Shows the ticks anew. */
	public void upDatas(Map<Integer, Boolean> selected) {
		mSelected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.xfb_select_item, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
		tvName.setText(mData[position]);
		// The int position is boxed to an Integer key, so the map must be keyed by Integer
		// positions.
		Boolean ticked = mSelected == null ? null : mSelected.get(position);
		// INVISIBLE rather than GONE keeps the tick's space, so the row layout does not shift when
		// it is ticked.
		ivSelect.setVisibility(ticked != null && ticked ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
