/*
 * Supplies rows for a selectable option list. Each row shows one string from strs and a check
 * image whose visibility comes from map. The map is keyed by row position written as a decimal
 * string, so row 0 looks up "0". The caller owns both collections, so it can change the selection
 * by editing the map and refreshing the list.
 */
package com.solvivo.agent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;

import java.util.HashMap;
import java.util.List;

public class YuyuelistRightpopAdapter extends BaseAdapter{
	private Context context;
	private List<String> strs;
	private HashMap<String, Boolean> map;
	public YuyuelistRightpopAdapter(Context context,List<String> strs,HashMap<String, Boolean> map){
		this.context=context;
		this.strs=strs;
		this.map=map;
	}
	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		return strs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.yueyue_rightpop_item, null);
			viewHolder.strtext=(TextView)convertView.findViewById(R.id.strtext);
			viewHolder.currentselected=(ImageView)convertView.findViewById(R.id.currentselected);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.strtext.setText(strs.get(position));
		// The stored Boolean is unboxed directly, so every position needs an entry, because a
		// missing key throws NullPointerException.
		if(map.get(""+position)){
			viewHolder.currentselected.setVisibility(View.VISIBLE);
		}else{
			viewHolder.currentselected.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView strtext;
		private ImageView currentselected;
	}

}
