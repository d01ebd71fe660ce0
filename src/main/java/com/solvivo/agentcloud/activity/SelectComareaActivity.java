/*
 * Lists the business areas of a district and city, read through CityDbManager, and returns the one
 * the user taps to the caller. onCreate reads the district, city and isRegisterActivity extras,
 * loads the list, builds a styled ArrayAdapter and wires the click listener.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CityDbManager;

import java.util.ArrayList;
import java.util.List;

public class SelectComareaActivity extends BaseActivity {
	ListView lv_distict;
	private Context mContext;
	private String comarea;
	private CityDbManager mDBManager;
	List<String> comareaList = new ArrayList<String>();
	private String district, city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.select_district);
		setTitle("选择商圈");
		Intent intent = getIntent();
		district = intent.getStringExtra("district");
		city = intent.getStringExtra("city");
		isregisterActivity = intent.getStringExtra("isRegisterActivity");
		initViews();
		// mContext is set in initViews, so that call has to run before the database manager is
		// built.
		mDBManager = new CityDbManager(mContext);
		comareaList = mDBManager.getComarea(district, city);
		// When opened with isRegisterActivity "yes", the first entry from the database is dropped;
		// the size check keeps remove(0) off an empty list.
		if (comareaList != null && comareaList.size() > 0 && (isregisterActivity != null) && ("yes".equals(isregisterActivity)))
			comareaList.remove(0);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.select_district_item, R.id.tv_distict_name,
				comareaList) {
			@Override
			public View getView(int postition, View convertView,
					ViewGroup parent) {
				View v = super.getView(postition, convertView, parent);
				ImageView iv = (ImageView) v
						.findViewById(R.id.iv_right_triangle);
				iv.setVisibility(View.INVISIBLE);
				v.setBackgroundResource(R.drawable.shape_middle);
				// Rows get rounded top, middle or bottom backgrounds. The bottom check runs last,
				// so in a single-row list the only row gets the bottom shape.
				if (postition == 0) {
					v.setBackgroundResource(R.drawable.shape_top);
				}
				if (postition == comareaList.size() - 1) {
					v.setBackgroundResource(R.drawable.shape_bottom);
				}
				return v;
			}
		};
		lv_distict.setAdapter(adapter);
		lv_distict.setOnItemClickListener(listener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		mContext = this;
		lv_distict = (ListView) findViewById(R.id.lv_distict);
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			comarea = comareaList.get(position);
			Intent intent = new Intent();
			intent.putExtra("comarea", comarea);
			// The caller receives result code 10, not RESULT_OK, with the area name under
			// "comarea".
			setResult(10, intent);
			finish();
		}

	};
	 String isregisterActivity = null;
}
