/*
 * Shows a grid of labels with one highlighted cell and an optional second line per cell. The
 * number of cells comes from the date array given at construction. The texts come from list and
 * list1, copied from date and date1. clickTemp holds the highlighted position, and the setters
 * redraw the grid after changing it or the list.
 */
package com.solvivo.agentcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * grid的适配器
 */
public class MyGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	/**
	 * Fixes the cell count through getCount, even after upDates replaces list.
	 */
	private String[] date;
	private String[] date1;
	private List<String> list = new ArrayList<String>();
	private List<String> list1 = new ArrayList<String>();
	private int clickTemp = 0;// 标识勾选的Item
	/**
	 * When true, the second text line of each cell is shown.
	 */
	private boolean isHuanHang = false;

	public MyGridAdapter(Context context, String[] date) {
		this(context, date, false);
	}

	public MyGridAdapter(Context context, String[] date, boolean isHuanHang) {
		this(context, date, null, isHuanHang);
	}

	public MyGridAdapter(Context context, String[] date,
			String[] date1, boolean isHuanHang) {
		this.mContext = context;
		this.date = date;
		this.date1 = date1;
		this.isHuanHang = isHuanHang;
		layoutInflater = LayoutInflater.from(context);
		Collections.addAll(list, date);
		// date1 is copied only when non-empty. In that case getView indexes list1 by position, so
		// date1 needs at least as many entries as date.
		if (null != date1 && date1.length > 0) {
			Collections.addAll(list1, date1);
		}
	}

	/**
	 * Starts with a chosen highlight, e.g. 2 highlights the third cell.
	 */
	public MyGridAdapter(Context context, String[] date, int clickTemp) {
		this(context, date, false);
		this.clickTemp = clickTemp;
	}

	public void setSeclectionTemp(int position) {
		this.clickTemp = position;
		notifyDataSetChanged();
	}

	/**
	 * Replaces only the first-line texts. getCount still uses date's length, so the new list needs
	 * at least that many entries.
	 */
	public void upDates(List<String> list){
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Moves the highlight back to the first cell, the same as the default.
	 */
	public void setNull() {
		clickTemp = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return date.length;
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed; callers work with positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.item_pop_add_grid, null);
			holder.rl_grid = (LinearLayout) convertView.findViewById(R.id.rl_grid);
			holder.tv_grid = (TextView) convertView.findViewById(R.id.tv_grid);
			holder.tv_grid1 = (TextView) convertView.findViewById(R.id.tv_grid1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (isHuanHang) {
			holder.tv_grid1.setVisibility(View.VISIBLE);
		} else {
			holder.tv_grid1.setVisibility(View.GONE);
		}
		holder.tv_grid.setText(list.get(position));
		// The second line's text is set only when list1 has entries; otherwise the view keeps
		// whatever text it had.
		if (null != list1 && list1.size() > 0) {
			holder.tv_grid1.setText(list1.get(position));
		}
		// Exactly one cell is highlighted. Every bind sets both the background and the text
		// colours, so a recycled view never keeps the previous cell's look.
		if (clickTemp == position) {
			holder.rl_grid.setBackgroundResource(R.drawable.per_declare_frame_lan);
			holder.tv_grid.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
			holder.tv_grid1.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
		} else {
			holder.rl_grid.setBackgroundResource(R.drawable.per_declare_frame_delete);
			holder.tv_grid.setTextColor(mContext.getResources().getColor(R.color.textidentity));
			holder.tv_grid1.setTextColor(mContext.getResources().getColor(R.color.textidentity));
		}
		return convertView;
	}

	/**
	 * Cached views of one grid cell, stored as the view's tag.
	 */
	public class Holder {
		public LinearLayout rl_grid;
		public TextView tv_grid;
		public TextView tv_grid1;
	}
}
