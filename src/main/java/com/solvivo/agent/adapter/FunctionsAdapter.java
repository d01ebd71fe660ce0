/*
 * Feeds a grid from a list of Function entries and picks one of several cell layouts by the type
 * set at construction. Types 0, 1 and 2 inflate a new view on every call and set the name; type 0
 * also sets the icon, and type 2 also changes which decoration images show. Type 3 recycles views
 * through a ViewHolder and turns entries with an empty name into short, flat filler cells. Any
 * other type hands back convertView unchanged.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Function;

import java.util.List;

public class FunctionsAdapter extends BaseAdapter {

	private Context mContext;
	private List<Function> functions;

	/**
	 * type 默认为0 gv_function_item，1、2 gv_function_item_hori，3 gv_function3_item
	 */
	private int type;

	/**
	 * Uses type 0, the icon-and-name layout.
	 */
	public FunctionsAdapter(Context mContext, List<Function> functions) {
		this.mContext = mContext;
		this.functions = functions;
		type = 0;
	}

	public FunctionsAdapter(Context mContext, List<Function> functions,
			int type) {
		this.mContext = mContext;
		this.functions = functions;
		this.type = type;
	}

	@Override
	public int getCount() {
		return functions.size();
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Types 0 to 2 ignore convertView, so every call inflates a new view.
		if (type == 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item, null);
			ImageView iv_function_icon = (ImageView) view
					.findViewById(R.id.iv_function_icon);
			TextView tv_function_count = (TextView) view
					.findViewById(R.id.tv_function_count);
			ImageView iv_function_point = (ImageView) view
					.findViewById(R.id.iv_function_point);
			TextView tv_function_name = (TextView) view
					.findViewById(R.id.tv_function_name);
			Function function = functions.get(position);
			tv_function_name.setText(function.name);
			iv_function_icon.setImageResource(function.imageResId);
		} else if (type == 1) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item_hori, null);
			TextView tv_function_name = (TextView) view
					.findViewById(R.id.tv_function_name);
			Function function = functions.get(position);
			tv_function_name.setText(function.name);
		} else if (type == 2) {
			// Type 2 uses the same horizontal layout as type 1, but shows iv and iv_short and
			// hides iv_long.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.gv_function_item_hori, null);
			((ImageView) view
					.findViewById(R.id.iv)).setVisibility(View.VISIBLE);
			((ImageView) view
					.findViewById(R.id.iv_long)).setVisibility(View.GONE);
			((ImageView) view
					.findViewById(R.id.iv_short)).setVisibility(View.VISIBLE);
			TextView tv_function_name = (TextView) view
					.findViewById(R.id.tv_function_name);
			Function function = functions.get(position);
			tv_function_name.setText(function.name);
		} else if (type == 3) {
			ViewHolder holder;
			// A new view is inflated when there is nothing to recycle, or when the recycled view
			// was made a filler and this entry has a name. Every other case reuses the recycled
			// view and its holder.
			if (convertView == null || ((ViewHolder) convertView.getTag()).filler
					&& functions.get(position).name != null
					&& !functions.get(position).name.equals("")) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.gv_function3_item, null);
				holder.iv_function3_icon = (ImageView) view
						.findViewById(R.id.iv_function3_icon);
				holder.tv_function3_name = (TextView) view
						.findViewById(R.id.tv_function3_name);
				holder.ll_function3_icon_bg = (RelativeLayout) view
						.findViewById(R.id.ll_function3_icon_bg);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Function function = functions.get(position);
			holder.tv_function3_name.setText(function.name);
			holder.iv_function3_icon.setImageResource(function.imageResId);
			// An empty name marks a filler cell: a flat background and a height of 30 px. These
			// settings are never undone, so a recycled filler view is not reused for a named
			// item.
			if (function.name == null || function.name.equals("")) {
				holder.filler = true;
				holder.ll_function3_icon_bg
						.setBackgroundColor(Color.parseColor("#fafafa"));
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ll_function3_icon_bg
						.getLayoutParams();
				linearParams.height = 30;// 控件的高强制设成30
				linearParams.setMargins(0, 0, 0, 0);
				holder.ll_function3_icon_bg.setLayoutParams(linearParams);
			}
		} else {
			// A type outside 0 to 3 returns the recycled view as is, which is null when nothing
			// was recycled.
			view = convertView;
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_function3_icon;
		RelativeLayout ll_function3_icon_bg;
		TextView tv_function3_name;
		/**
		 * Set once the view has been styled as a filler; checked on recycle so a named entry gets
		 * a freshly inflated view.
		 */
		boolean filler;
	}
}
