/*
 * Shows the districts of the city passed in the intent, read from the local city database, as a
 * list with rounded top and bottom rows. Tapping a row returns that district to the caller at once
 * when "districtOnly" is set or the row is "不限". Any other row opens SelectComareaActivity with
 * request code 3. When that screen returns result code 10, the chosen district is added to its
 * data and passed back here as RESULT_OK. When "isRegisterActivity" is "yes", the first database
 * entry is dropped and the flag is forwarded to the next screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SelectDistrictActivity extends BaseActivity{
	private Context mContext;
	Intent intentDistrict;
	ListView lv_distict;
	View rl_locateDistrict;
	private String city;
	/**
	 * When true, a tap returns the district immediately and the business-area step is skipped.
	 */
	private boolean districtOnly;
	List<String> comList = new ArrayList<String>();
	List<String> districtList = new ArrayList<String>();
	/**
	 * Last tapped district, kept so onActivityResult can attach it to the result of the
	 * business-area screen.
	 */
	String district;
	String isregisterActivity=null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.select_district);
		setTitle("选择区县");
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的-个人信息-所在商圈页");
		intentDistrict=getIntent();
		city=getIntent().getStringExtra("city");
		isregisterActivity=getIntent().getStringExtra("isRegisterActivity");
		districtOnly=getIntent().getBooleanExtra("districtOnly", false);
		// Must run before the database query and the adapter below, because it assigns mContext,
		// which both use.
		initViews();

		districtList = new CityDbManager(mContext).getDistrict(city);
		try {
			// In registration mode the first entry from the database is removed; any exception
			// here is swallowed and the list is kept as it is.
			if(districtList!=null&&districtList.size()>0&&isregisterActivity!=null&&"yes".equals(isregisterActivity)){
				districtList.remove(0);
			}
		} catch (Exception e) {
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.select_district_item,
				R.id.tv_distict_name,districtList){
			// Each row gets the middle background, then position 0 gets the top background plus
			// the arrow icon, and the last position gets the bottom background; with a single row,
			// position 0 is also last, so it ends with the bottom shape but keeps the icon.
			public View getView(int position, View convertView,ViewGroup parent) {
				
				View viewHolder = super.getView(position, convertView, parent);
				TextView tvText = ((TextView) viewHolder.findViewById(R.id.tv_distict_name));
				ImageView iv_right_triangle = ((ImageView) viewHolder.findViewById(R.id.iv_right_triangle));
				viewHolder.setBackgroundResource(R.drawable.shape_middle);
				tvText.setGravity(Gravity.CENTER_VERTICAL);
				if (position ==0) {
					viewHolder.setBackgroundResource(R.drawable.shape_top);
					iv_right_triangle.setVisibility(View.VISIBLE);
				}
				
				if (position ==districtList.size()-1) {
					viewHolder.setBackgroundResource(R.drawable.shape_bottom);
				}
				return viewHolder;
			};
		};
		lv_distict.setAdapter(adapter);
		lv_distict.setOnItemClickListener(listener);

	}

	private void initViews(){
		mContext = this;
		lv_distict=(ListView)findViewById(R.id.lv_distict);
	}

	AdapterView.OnItemClickListener listener= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if(position>=0){
				district=districtList.get(position);
				if (districtOnly) {
					Intent intent = getIntent();
					intent.putExtra("district", district);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// The "不限" row is returned directly, with the business area also set to "不限",
					// so no business-area screen is opened.
					if ("不限".equals(district)) {
						Intent intent = getIntent();
						intent.putExtra("district", district);
						intent.putExtra("comarea", "不限");
						setResult(RESULT_OK, intent);
						finish();
					}else {
						Intent intent =new Intent(mContext,SelectComareaActivity.class);
						intent.putExtra("district", district);
						intent.putExtra("city", city);
						if(isregisterActivity !=null && "yes".equals(isregisterActivity)){
							intent.putExtra("isRegisterActivity", "yes");
						}
						// Request code 3 is the only code handled in onActivityResult.
						startActivityForResult(intent, 3);
					}
				}
			}
		}
	}; 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UtilsLog.i("url", "requestCode="+requestCode+"	resultCode="+resultCode);
		switch (requestCode) {
		case 3:
			// Only result code 10 closes this screen; the child's data keeps its own extras and
			// gains "district", so the caller receives both in one intent.
			if(resultCode==10){
				data.putExtra("district", district);
				setResult(RESULT_OK,data);
				finish();
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
