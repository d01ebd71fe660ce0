/*
 * Lets the user tick any number of facilities from a fixed list and hands the ticked names back to
 * the caller. onCreate reads the type and the earlier comma-separated choice from the Intent, then
 * runs initViews, initData and registerListener in that order, because initData needs the list
 * view and inflater and the listeners need the adapter. One HashSet of item names is shared by the
 * adapter, the row-click listener and the select-all control, and every change to it is followed
 * by notifyDataSetChanged so getView redraws the checkboxes. On the back key or the header back
 * button, setBackMessage puts the set into the Intent under the facilities key and sets the
 * result.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 描述：选择配套设施
 */
public class ChooseFacilitiesNewActivity extends BaseActivity {

	private ListView lv_facility;
	ViewHolder holder = null;
	String currentFacilities = null;
	private int type;
	private TextView tv_allchoose;
	private ImageView cb_allchoose;
	private MyCustomAdapter adapter;
	/**
	 * Holds the names of ticked items, and membership here decides each row's checkbox. Adding a
	 * name twice has no effect, and the order is lost when the set is copied out for the result.
	 */
	private Set<String> stateSet = new HashSet<String>();
	private ImageView iv_singlechoose;
	private LayoutInflater mInflater;
	private View v;
	private String[] facilities_item_Cn;
	private String[] facilities_item_En;
	private String facilities;
	/**
	 * True when the next tap on the select-all image should select everything and false when it
	 * should clear. getView overwrites it each time a row is drawn.
	 */
	private boolean isAll = true;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.facility);
		// Defaults to 1 when the caller passes no type, and picks which pair of string arrays
		// fills the list.
		type = getIntent().getIntExtra("type", 1);
		facilities = getIntent().getStringExtra("facilities");
		setTitle("请选择配套设施");
		initViews();
		initData();
		registerListener();
	}

	private void initData() {
		// The Cn arrays give the displayed names, which are also the values stored in stateSet.
		// The En arrays are read by the same position as row-style markers, so each pair must have
		// the same length.
		if (type == 1) {
			facilities_item_Cn = getResources().getStringArray(
					R.array.houseinput_facilitiesCn_value1);
			facilities_item_En = getResources().getStringArray(
					R.array.houseinput_facilitiesEn_value1);
		} else if (type == 2) {
			facilities_item_Cn = getResources().getStringArray(
					R.array.houseinput_facilitiesCn_value2);
			facilities_item_En = getResources().getStringArray(
					R.array.houseinput_facilitiesEn_value2);
		} else if (type == 3) {
			facilities_item_Cn = getResources().getStringArray(
					R.array.houseinput_facilitiesCn_value3_new);
			facilities_item_En = getResources().getStringArray(
					R.array.houseinput_facilitiesEn_value3_new);
		}
		adapter = new MyCustomAdapter();
		this.lv_facility.setAdapter(adapter);

		// Preselects earlier choices unless the incoming string is null, empty or the literal 请选择.
		// Each trimmed item name is compared with each trimmed split entry; for example, "A, B"
		// splits into "A" and " B", and both match items A and B.
		if (!("请选择".equals(facilities)) && !(StringUtils.isNullOrEmpty(facilities))) {
			String facilitieslist[] = facilities.split(",");
			for (int i = 0; i < facilities_item_Cn.length; i++) {
				for (int j = 0; j < facilitieslist.length; j++) {
					String temp = facilities_item_Cn[i].trim();
					if (temp.equals(facilitieslist[j].trim())) {
						stateSet.add(temp);
					}
				}
			}
			// Turns select-all on when the number of incoming entries equals the item count. It
			// counts entries, not matches.
			if (facilities_item_Cn.length == facilitieslist.length) {
				tv_allchoose.setText("取消全选");
				isAll = false;
				cb_allchoose.setBackgroundResource(R.drawable.checkbox_select);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void registerListener() {
		cb_allchoose.setOnClickListener(onClicker);
		lv_facility.setOnItemClickListener(listenerFacilities);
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

	/**
	 * Switches between selecting every item and clearing the set, flips isAll, and changes the
	 * select-all label and checkbox image to match.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb_allchoose:
				if (isAll) {
					tv_allchoose.setText("取消全选");
					cb_allchoose
							.setBackgroundResource(R.drawable.checkbox_select);
					if (facilities_item_Cn != null) {
						for (String temp : facilities_item_Cn) {
							stateSet.add(temp);
						}
					}
					adapter.notifyDataSetChanged();
					isAll = false;
				} else {
					tv_allchoose.setText("全选");
					cb_allchoose
							.setBackgroundResource(R.drawable.checkbox_unselect);
					stateSet.clear();
					adapter.notifyDataSetChanged();
					isAll = true;
				}

				break;
			}

		}
	};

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
		 * Reuses rows through the ViewHolder tag. The En value at the same position picks the row
		 * background: "1" gives the top shape, "2" the bottom shape, and anything else the middle
		 * one.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.facility_item, null);
				holder.rl_parent = (RelativeLayout) convertView
						.findViewById(R.id.rl_parent);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.iv_singlechoose = (ImageView) convertView
						.findViewById(R.id.iv_singlechoose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if ("1".equals(facilities_item_En[position])) {
				convertView
						.setBackgroundResource(R.drawable.choosefacility_top);
				holder.tv_name.setText(facilities_item_Cn[position]);
			} else if ("2".equals(facilities_item_En[position])) {
				convertView
						.setBackgroundResource(R.drawable.choosefacility_bottom);
				holder.tv_name.setText(facilities_item_Cn[position]);
			} else {
				convertView
						.setBackgroundResource(R.drawable.choosefacility_middle);
				holder.tv_name.setText(facilities_item_Cn[position]);
			}
			if (stateSet.contains(facilities_item_Cn[position])) {
				holder.iv_singlechoose
						.setBackgroundResource(R.drawable.checkbox_select);
			} else {
				holder.iv_singlechoose
						.setBackgroundResource(R.drawable.checkbox_unselect);
			}
			// Recomputes the select-all control on every row draw by comparing the set size with
			// the item count. Ticking every row by hand therefore also turns it on; for example, 5
			// items with 5 names in the set shows it as selected.
			if (facilities_item_Cn.length == stateSet.size()) {
				tv_allchoose.setText("取消全选");
				isAll = false;
				cb_allchoose.setBackgroundResource(R.drawable.checkbox_select);
			} else {
				tv_allchoose.setText("全选");
				cb_allchoose.setBackgroundResource(R.drawable.checkbox_unselect);
				isAll = true;
			}

			return convertView;
		}
	}

	AdapterView.OnItemClickListener listenerFacilities = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Toggles the tapped name in stateSet. There is no limit on how many can be ticked.
			String temp = facilities_item_Cn[position];
			if (stateSet.contains(temp)) {
				stateSet.remove(temp);
			} else {
				stateSet.add(temp);
			}
			adapter.notifyDataSetChanged();

		}

	};

	public static class ViewHolder {
		public RelativeLayout rl_parent;
		public TextView tv_name;
		public ImageView iv_singlechoose;
	}

	/**
	 * Reuses the launching Intent to carry the result. The result code is 300 when type is 0 and
	 * 100 otherwise.
	 */
	private void setBackMessage() {
		Intent intent = getIntent();
		ArrayList<String> all = new ArrayList<String>(stateSet);
		intent.putStringArrayListExtra("facilities", all);
		if (type == 0) {
			this.setResult(300, intent);
		} else {
			this.setResult(100, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stores the result before super handles the key, so the default back handling that
		// follows closes the screen with the result already set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setBackMessage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		tv_allchoose = (TextView) findViewById(R.id.tv_allchoose);
		cb_allchoose = (ImageView) findViewById(R.id.cb_allchoose);
		lv_facility = (ListView) findViewById(R.id.lv_facility);
		mInflater = LayoutInflater.from(mContext);
		v = mInflater.inflate(R.layout.facility_item, null);
		iv_singlechoose = (ImageView) v.findViewById(R.id.iv_singlechoose);

	}

}
