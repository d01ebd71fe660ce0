/*
 * Backs a list of activity entries, turning each AdActivitive into a row with an icon, the event
 * text and a divider. The constructor keeps the list by reference, so getCount and getView always
 * read its current contents.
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
import com.solvivo.agent.entity.AdActivitive;
import com.solvivo.agent.fenbao.StringUtils;

import java.util.List;

/**
 * 横向显示 活动Item
 * 
 */
public class ActivityAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdActivitive> adActivitiveList;
	private int type;

	public ActivityAdapter(Context context, List<AdActivitive> adActivitiveList) {
		mContext = context;
		this.adActivitiveList = adActivitiveList;
		type = 0;
	}

	public int getCount() {
		return adActivitiveList.size();
	}

	public Object getItem(int position) {
		return adActivitiveList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// A new row is inflated on every call and the passed-in view is not reused, so nothing
		// carries over between rows.
		v = LayoutInflater.from(mContext).inflate(R.layout.gv_function_item_hori_narrow, null);
		ImageView iv = (ImageView) v.findViewById(R.id.iv);
		View iv_long = v.findViewById(R.id.iv_long);
		View iv_short = v.findViewById(R.id.iv_short);
		TextView tv_function_name = (TextView) v.findViewById(R.id.tv_function_name);

		AdActivitive mAdActivitive = adActivitiveList.get(position);
		// Only an isappredirect value of exactly "1" selects the phonefee icon; null, empty or any
		// other value gets activity2.
		if(!StringUtils.isNullOrEmpty(mAdActivitive.isappredirect) & "1".equals(mAdActivitive.isappredirect)){
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.phonefee));
		}else {
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.activity2));
		}
		// The last entry gets the long divider and every other entry the short one; with three
		// entries, only position 2 shows iv_long.
		if (position == adActivitiveList.size() - 1) {
			iv_long.setVisibility(View.VISIBLE);
			iv_short.setVisibility(View.GONE);
		} else {
			iv_long.setVisibility(View.GONE);
			iv_short.setVisibility(View.VISIBLE);
		}
		tv_function_name.setText(mAdActivitive.event);

		return v;
	}
}
