/*
 * Shows a full-width grid of items in a popup that dims what lies behind it with translucent
 * black, opens with no animation, and closes when touched outside or when its cancel text is
 * tapped. The caller supplies the grid content and click handling through setAdapter and
 * setOnItemClickListener, which hand them straight to the GridView; item clicks do not close the
 * popup by themselves.
 */
package com.solvivo.agent.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;

public class PopWindowHouseItem extends PopupWindow {

	private View v;
	private GridView gv_items;
	private TextView tv_item_cancle;
	private BaseAdapter adapter;

	public PopWindowHouseItem(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.house_logic_item_pop2, null);
		gv_items = (GridView) v.findViewById(R.id.gv_items);
		tv_item_cancle = (TextView) v.findViewById(R.id.tv_item_cancle);
		tv_item_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(0); // 设置动画
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
	}

	public void  setOnItemClickListener (AdapterView.OnItemClickListener lis){
		gv_items.setOnItemClickListener(lis);
	}
	
	public void setAdapter (BaseAdapter adapter){
		gv_items.setAdapter(adapter);
	}
}
