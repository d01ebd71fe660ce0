/*
 * Shows a grid of labels for multiple selection and returns the chosen ones. The "type" extra
 * picks the title and the pair of string arrays; the "facilities" extra, a comma-separated string,
 * pre-checks earlier choices. stateSet holds the selected labels and is the only selection state:
 * tapping an item toggles its label, the check-all row fills or clears the set, and the adapter
 * styles each cell by membership. isAll and the check-all text and icon follow whether the set's
 * size equals the label count. On the back key or a tap on the header's left area, the set is sent
 * back as a string list under "facilities".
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
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 房源录入页面 子页面 配套设施 多选的列表页面
 * 
 */
public class ChooseFacilitiesActivity extends BaseActivity {
	/**
	 * 0 to 4 each load their own array pair and any other value loads the _290 pair; the title has
	 * its own cases for 0 and 3, with one shared title for the rest.
	 */
	private int type;
	private View v;
	private String facilities;
	private GridView mGvShowselected;
	private LayoutInflater mInflater;
	ViewHolder holder = null;
	private TextView mTvCheckall;
	String currentFacilities = null;
	/**
	 * Holds labels from facilities_item_Cn, not positions; a set, so adding a label twice keeps
	 * one entry.
	 */
	private Set<String> stateSet = new HashSet<String>();
	private LinearLayout mLlCheckall;
	private ImageView mIvCheckedAll;
	private boolean isAll = false;
	/**
	 * Indexed by grid position in getCount, getItem, getView and the item click handler.
	 */
	private String[] facilities_item_Cn ;
	private String[] facilities_item_En;
	private MyCustomAdapter adapter;

    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setView(R.layout.mutiselect);
		// Defaults to 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);
		facilities = getIntent().getStringExtra("facilities");
		
		if (type == 0) {
			setTitle("请选择室内设施");
		} else if(type == 3){
			setTitle("选择目标业态");
		}else {
			setTitle("请选择配套设施");
		}
        initViews();
        initData();
        registerListener();
    }
    private void initData(){
		if (type == 0) {
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_room_facilitiesCn_value3);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_room_facilitiesEn_value3);
		} else if(type==1){
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_facilitiesCn_value1);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_facilitiesEn_value1);
		}else if(type==2){
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_facilitiesCn_value2);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_facilitiesEn_value2);
		}else if(type==3){
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_targetsCn_value);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_targetsEn_value);
		}else if(type==4){
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_facilitiesCn_value4);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_facilitiesEn_value4);
		}else{
			facilities_item_Cn = this.getResources().getStringArray(R.array.houseinput_facilitiesCn_value3_290);
			facilities_item_En =this.getResources().getStringArray(R.array.houseinput_facilitiesEn_value3_290);
		}
		adapter = new MyCustomAdapter();
		mGvShowselected.setAdapter(adapter);
		// The placeholder "请选择" and an empty value both mean no earlier selection.
		if(!"请选择".equals(facilities) && !StringUtils.isNullOrEmpty(facilities)){
			String[] facilitieslist = facilities.split(",");
			// Each label is compared with each trimmed token, and tokens that match no label are
			// dropped; labels [A,B,C] with "A, B,X" select {A,B}.
			for(int i = 0; i< facilities_item_Cn.length; i++){
				for(int j = 0; j< facilitieslist.length; j++){
					String temp = facilities_item_Cn[i].trim();
					if(temp.equals(facilitieslist[j].trim())){
						stateSet.add(temp);
					}
				}
			}
			// Compares the label count with the token count rather than the matched count; with 3
			// labels, any 3 tokens switch check-all on.
			if(facilities_item_Cn.length == facilitieslist.length){
				mTvCheckall.setText("取消全选");
				isAll = true;
				mIvCheckedAll.setBackgroundResource(R.drawable.muti_seletcted);
			}
			adapter.notifyDataSetChanged();
		}
    }
	private void registerListener() {
		mGvShowselected.setOnItemClickListener(listenerFacilities);
		mLlCheckall.setOnClickListener(onClicker);
	}
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_checkall:
				// isAll decides the direction: clear every selection, or add every label.
				if(isAll){
					mTvCheckall.setText("全选");
					mIvCheckedAll.setBackgroundResource(R.drawable.bg_mutiselect_unchecked);
					stateSet.clear();
					adapter.notifyDataSetChanged();
					isAll = false;
				}else{
					mTvCheckall.setText("取消全选");
					mIvCheckedAll.setBackgroundResource(R.drawable.muti_seletcted);
					if(facilities_item_Cn != null){
						for(String temp: facilities_item_Cn){
							stateSet.add(temp);
						}
					}
					adapter.notifyDataSetChanged();
					isAll = true;
				}
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener listenerFacilities = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			String temp = facilities_item_Cn[position];
			if(stateSet.contains(temp) == true){
				stateSet.remove(temp);
			}else{
				stateSet.add(temp);
			}
			// After each toggle, check-all is recomputed from the set size; e.g. 4 labels with 4
			// selected turns it on.
			if(facilities_item_Cn.length == stateSet.size()){
				mTvCheckall.setText("取消全选");
				isAll = true;
				mIvCheckedAll.setBackgroundResource(R.drawable.muti_seletcted);
			}else{
				mTvCheckall.setText("全选");
				isAll = false;
				mIvCheckedAll.setBackgroundResource(R.drawable.bg_mutiselect_unchecked);
			}
			adapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			// The result is set before finish so the caller receives it.
			setBackMessage();
			finish();
			break;

		default:
			break;
		}
	}
	// 回传选择结果
	private void setBackMessage() {
		Intent intent = getIntent();
		ArrayList<String> all = new ArrayList<String>(stateSet);
		intent.putStringArrayListExtra("facilities", all);
		if (type == 0) {
			// Type 0 returns result code 300; every other type returns 100.
			setResult(300, intent);
		} else {
			setResult(100, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the key is passed to super, so it is in place whatever the base
		// class then does.
		if (keyCode == event.KEYCODE_BACK) {
			setBackMessage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		mInflater = LayoutInflater.from(mContext);
		mGvShowselected = (GridView) findViewById(R.id.gv_showselected);
		mLlCheckall = (LinearLayout) findViewById(R.id.ll_checkall);
		mTvCheckall = (TextView) findViewById(R.id.tv_checkall);
		mIvCheckedAll = (ImageView) findViewById(R.id.iv_checked_all);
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.mutiselect_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_mutiselect_name);
				holder.iv_singlechoose = (ImageView)convertView.findViewById(R.id.iv_singlechoose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Selected cells get the checked icon and the darker text colour; both branches set
			// both, so recycled cells never keep an old state.
			if(stateSet.contains(facilities_item_Cn[position])){
				holder.iv_singlechoose.setBackgroundResource(R.drawable.muti_seletcted);
				holder.tv_name.setTextColor(0xff212121);
			}else{
				holder.iv_singlechoose.setBackgroundResource(R.drawable.muti_unseletcted);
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
}
