/*
 * Shows a detail screen whose ListView is backed by placeholder strings. onCreate builds the data
 * before the views, and the back row finishes the activity. Rows are inflated from
 * item_house_currency_details and reused through a ViewHolder kept in each row's tag.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperationCurrencyDetailsActivity extends BaseActivity{
	private LinearLayout ll_operation_back;
	private TextView tv_operation_name,tv_operation_mode,tv_operation_time;
	private ListView list_operation;
	private List<String> list;
	private MyAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_currency_details);
		// Order matters: initView builds the adapter from list, so list has to exist first or the
		// adapter would be handed null.
		initData();
		initView();
	}
	private void initData() {
		list = new ArrayList<String>();
		// placeholder items: the characters 'A' to 'z'
		for (int i = 65; i <= 122; i++) {
			list.add("" + (char) i);
		}
	}
	private void initView() {
		ll_operation_back = (LinearLayout) findViewById(R.id.ll_operation_back);
		ll_operation_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_operation_name = (TextView) findViewById(R.id.tv_operation_name);
		tv_operation_mode = (TextView) findViewById(R.id.tv_operation_mode);
		tv_operation_time = (TextView) findViewById(R.id.tv_operation_time);
		list_operation =(ListView) findViewById(R.id.list_operation);
		adapter = new MyAdapter(this,list);
		list_operation.setAdapter(adapter);
	}
	/**
	 * Adapter over the placeholder strings; it keeps its own reference to the same list it passes
	 * to the base class.
	 */
	private class MyAdapter extends BaseListAdapter{

		
		private List<String> list;
		public MyAdapter(Context context, List<String> values) {
			super(context, values);
			this.list = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			// A null convertView means no row is available for reuse, so a new one is inflated,
			// its child views are looked up once and stored in the tag. A recycled row gets them
			// back from the tag instead of searching again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_house_currency_details, null);
				holder.iv_item_operation_portrait = (ImageView) convertView.findViewById(R.id.iv_item_operation_portrait);
				holder.tv_item_operation_name = (TextView) convertView.findViewById(R.id.tv_item_operation_name);
				holder.tv_item_operation_project = (TextView) convertView.findViewById(R.id.tv_item_operation_project);
				holder.tv_item_operation_sum = (TextView) convertView.findViewById(R.id.tv_item_operation_sum);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			return convertView;
		}
		private class ViewHolder{
			private ImageView iv_item_operation_portrait;
			private TextView tv_item_operation_name,tv_item_operation_project,tv_item_operation_sum;
		}
	}
}
