/*
 * Shows house tags in a grid for multi-selection, capped at three, and returns the chosen tags to
 * the caller. onCreate reads type, the house kind (cs or cz) and the earlier selection under the
 * lables key, and takes the tag lists from the app-wide AgentApp.houseTags. It then runs
 * initViews, initData and registerListener in that order. Chosen names live in stateSet, with
 * selectedCount tracking how many there are, and each change triggers notifyDataSetChanged so
 * getView repaints the icons and text color. Back from the header or the key calls setBackMessage,
 * which sets result 500 with the set as a string list and finishes.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseTags;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ChooseHouseLabelActivity extends BaseActivity{

	private GridView mGvShowselected;
	private LayoutInflater mInflater;
	private LinearLayout mLlMutiselectBottom;
	ViewHolder holder = null;
	String currentFacilities = null;
	private int type;
	private MyCustomAdapter adapter;
	/**
	 * Counts chosen tags for the three-tag cap. initData seeds it from the number of incoming
	 * comma-separated entries, and the click listener moves it by one on each change.
	 */
	public   int selectedCount;
	private Set<String> stateSet = new HashSet<String>();
	private View v;
	private String[] facilities_item_Cn;
	private String housetype;
	private String facilities;
	private HouseTags houseTags;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.mutiselect);
		type = getIntent().getIntExtra("type", 0);
		housetype = getIntent().getStringExtra("housetype");// 二手房的cs和出租房的cz
		facilities = getIntent().getStringExtra("lables");
		houseTags = AgentApp.houseTags;
		setTitle("请选择房源标签");
		initViews();
		initData();
		registerListener();
	}

	private void initData() {
		// When houseTags is absent, or the chosen tag string is null or empty, the list falls back
		// to the bundled houseinput_facilitiesCn_value0 array.
		if (houseTags != null) {
			// Each branch pairs a type from 1 to 4 with housetype cs or cz and picks the matching
			// comma-separated tag string. For example, type 3 with cz uses leaseofficetags, so
			// "a,b,c" gives three grid cells.
			if (type ==1 &&housetype.equals("cs")) {
				if (!StringUtils.isNullOrEmpty(houseTags.salehousetags)) {
					facilities_item_Cn = houseTags.salehousetags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==2 &&housetype.equals("cs")){
				if (!StringUtils.isNullOrEmpty(houseTags.salevillatags)) {
					facilities_item_Cn = houseTags.salevillatags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==3 &&housetype.equals("cs")){
				if (!StringUtils.isNullOrEmpty(houseTags.saleofficetags)) {
					facilities_item_Cn = houseTags.saleofficetags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==4 &&housetype.equals("cs")){
				if (!StringUtils.isNullOrEmpty(houseTags.saleshoptags)) {
					facilities_item_Cn = houseTags.saleshoptags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==1 &&housetype.equals("cz")){
				if (!StringUtils.isNullOrEmpty(houseTags.leasehousetags)) {
					facilities_item_Cn = houseTags.leasehousetags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==2 &&housetype.equals("cz")){
				if (!StringUtils.isNullOrEmpty(houseTags.leasevillatags)) {
					facilities_item_Cn = houseTags.leasevillatags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==3 &&housetype.equals("cz")){
				if (!StringUtils.isNullOrEmpty(houseTags.leaseofficetags)) {
					facilities_item_Cn = houseTags.leaseofficetags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			} else if(type ==4 &&housetype.equals("cz")){
				if (!StringUtils.isNullOrEmpty(houseTags.leaseshoptags)) {
					facilities_item_Cn = houseTags.leaseshoptags.split(",");
				}else {
					facilities_item_Cn = getResources().getStringArray(
							R.array.houseinput_facilitiesCn_value0);
				}
			}
		}else {
			facilities_item_Cn = getResources().getStringArray(
					R.array.houseinput_facilitiesCn_value0);
		}
		
		adapter = new MyCustomAdapter();
		this.mGvShowselected.setAdapter(adapter);

		// Unless the incoming string is null, empty or 请选择, each trimmed tag is compared with each
		// trimmed incoming entry, and matches go into stateSet.
		if (!("请选择".equals(facilities)) && !(StringUtils.isNullOrEmpty(facilities))) {
			String facilitieslist[] = facilities.split(",");
			// selectedCount takes the count of incoming entries, including any that match no tag
			// in the grid.
			selectedCount = facilitieslist.length;
			for(int i=0;i<facilities_item_Cn.length;i++){
				for(int j=0;j<facilitieslist.length;j++){
					String temp = facilities_item_Cn[i].trim();
					if(temp.equals(facilitieslist[j].trim())){
						stateSet.add(temp);
					}
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	private void registerListener() {
		mGvShowselected.setOnItemClickListener(listenerFacilities);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			setBackMessage();
			finish();
			break;

		default:
			break;
		}
	}

	private class MyCustomAdapter extends BaseAdapter {

		public int getCount() {
			return facilities_item_Cn.length;
		}

		public String getItem(int position) {
			return facilities_item_Cn[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through the ViewHolder tag. Each draw sets the icon, text color and
		 * text, so a recycled cell never keeps the previous tag's look.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mutiselect_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_mutiselect_name);
				holder.iv_singlechoose = (ImageView) convertView
						.findViewById(R.id.iv_singlechoose);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Selected tags get the selected icon and the darker of the two opaque text colors.
			// Unselected tags get the unselected icon and the lighter grey.
			if (stateSet.contains(facilities_item_Cn[position])) {
					holder.iv_singlechoose
							.setBackgroundResource(R.drawable.muti_seletcted);
					holder.tv_name.setTextColor(0xff212121);
			} else {
				holder.iv_singlechoose
						.setBackgroundResource(R.drawable.muti_unseletcted);
				holder.tv_name.setTextColor(0xff757575);
			}
			holder.tv_name.setText(facilities_item_Cn[position]);
			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_singlechoose;
	}

	/**
	 * Copies the set into a list, so the returned tags follow HashSet iteration order rather than
	 * grid order. It also finishes the activity itself.
	 */
	private void setBackMessage() {
		Intent intent = getIntent();
		ArrayList<String> all = new ArrayList<String>(stateSet);
		intent.putStringArrayListExtra("lables", all);
		ChooseHouseLabelActivity.this.setResult(500, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// setBackMessage already calls finish, and super then continues with the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBackMessage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Hides the bottom bar of the mutiselect layout on this screen.
	 */
	private void initViews() {
		mInflater = LayoutInflater.from(mContext);
		mLlMutiselectBottom = (LinearLayout) findViewById(R.id.ll_mutiselect_bottom);
		mInflater = LayoutInflater.from(mContext);
		mGvShowselected = (GridView) findViewById(R.id.gv_showselected);
		mLlMutiselectBottom.setVisibility(View.GONE);

	}

	/**
	 * Tapping a selected tag removes it and decrements the count. Tapping an unselected tag adds
	 * it only while selectedCount is at most 2; at 3 it shows the limit toast for 3000 instead.
	 * For example, with A, B and C chosen, tapping D leaves the set unchanged.
	 */
	AdapterView.OnItemClickListener listenerFacilities = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			String temp = facilities_item_Cn[position];
			if (stateSet.contains(temp)) {
				selectedCount--;
				stateSet.remove(temp);
			} else {
				if(selectedCount>2){
					Utils.toast(ChooseHouseLabelActivity.this, "最多可选3个房源标签", 3000);
				}else{
					selectedCount++;
					stateSet.add(temp);
				}
			}
			// Refreshes even when the tap was rejected, so the grid always reflects stateSet after
			// a tap.
			adapter.notifyDataSetChanged();

		}

	};

}
