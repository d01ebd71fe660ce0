/*
 * Shows one page of up to 20 entries fetched for the current user and lets the user mark entries
 * by tapping them. Each onResume starts VersionPersonAsnytask, which posts a JSON request and, on
 * code "100", replaces portList, resets total and refreshes the adapter. Row taps flip the entry's
 * click flag and move total up or down by one. The header count and the row images are then
 * redrawn from those values. The button opens TransferPersonActivity, and the back image finishes
 * the screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.PortManageDataListInfo;
import com.solvivo.agentcloud.entity.json.PortManagementinfo;
import com.solvivo.agentcloud.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VersionPersonInfoActivity extends BaseActivity{
	private TextView tv_version_person_name,tv_verson_person_location,tv_version_person_phone,tv_verson_person_num;
	private ImageView iv_verson_person_back,iv_version_person;
	private Button btn_verson_person;
	private ListView lv_verson_person_info;
	/**
	 * Backing data for MyAdapter; it is changed only on the main thread (row taps and
	 * onPostExecute), never in doInBackground.
	 */
	private List<PortManageDataListInfo> portList = new ArrayList<PortManageDataListInfo>();
	private MyAdapter myAdapter;
	/**
	 * Holds the latest task; each resume starts a new one without cancelling the previous task.
	 */
	private VersionPersonAsnytask versionAsnytask;
	/**
	 * Net count of toggles since the last successful load, which reset it to 0.
	 */
	private int total=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_person_info);
		initView();
		initDate();
		registerListener();;
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, and the results replace the list, so each return to
		// this screen reloads the first page.
		versionAsnytask = new VersionPersonAsnytask();
		versionAsnytask.execute();
	}
	
	private void initDate() {
		
	}
	private void initView() {
		tv_version_person_name=(TextView) findViewById(R.id.tv_version_person_name);
		tv_verson_person_location=(TextView) findViewById(R.id.tv_verson_person_location);
		tv_version_person_phone=(TextView) findViewById(R.id.tv_version_person_phone);
		tv_verson_person_num=(TextView) findViewById(R.id.tv_verson_person_num);
		// The header starts at 0 before any data arrives.
		tv_verson_person_num.setText(Html.fromHtml("共<font color='#F91543'>"+total+"</font>个"));
		iv_verson_person_back=(ImageView) findViewById(R.id.iv_verson_person_back);
		iv_version_person=(ImageView) findViewById(R.id.iv_version_person);
		btn_verson_person=(Button) findViewById(R.id.btn_verson_person);
		lv_verson_person_info=(ListView) findViewById(R.id.lv_verson_person_info);
		myAdapter=new MyAdapter();
		lv_verson_person_info.setAdapter(myAdapter);
	}
	private void registerListener() {
		tv_version_person_phone.setOnClickListener(onClickListener);
		btn_verson_person.setOnClickListener(onClickListener);
		iv_verson_person_back.setOnClickListener(onClickListener);
		lv_verson_person_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap toggles: tapping the same row twice goes false→true (total 1), then
				// true→false (total 0).
				if(!portList.get(position).click){
		        	 portList.get(position).click = true;
		        	 total += 1;
		         }else{
		        	 portList.get(position).click = false;
		        	 total -= 1;
		         }
				tv_verson_person_num.setText(Html.fromHtml("共<font color='#F91543'>"+total+"</font>个"));
				// Refreshes the list so getView redraws the row image from the new flag.
				myAdapter.notifyDataSetChanged();				
			}
		});
	}
		View.OnClickListener onClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks from any registered view without a matching case do nothing.
				switch (v.getId()) {
				
				case R.id.iv_verson_person_back:
					finish();
					break;
				case R.id.btn_verson_person:
					Intent intent =new Intent(VersionPersonInfoActivity.this,TransferPersonActivity.class);
					startActivity(intent);
				}
				
			}
		};
		 /**
		  * Reads portList directly, so every change to the list must be followed by
		  * notifyDataSetChanged.
		  */
		 class MyAdapter extends BaseAdapter{

				@Override
				public Object getItem(int position) {
					return portList.get(position);
				}

				@Override
				public int getCount() {
					return portList.size();
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder holder;
					// Rows are inflated once and then reused through the tag holder; a recycled
					// view must be fully rebound for its new position.
					if (convertView == null) {
						holder = new ViewHolder();
						convertView = LayoutInflater.from(VersionPersonInfoActivity.this).inflate(R.layout.version_person_item, null);
						holder.tv_verson_person_item=(TextView) convertView.findViewById(R.id.tv_verson_person_item);
						holder.tv_verson_person_time_item=(TextView) convertView.findViewById(R.id.tv_verson_person_time_item);
						holder.tv_verson_person_shift=(TextView) convertView.findViewById(R.id.tv_verson_person_shift);
						holder.iv_verson_person_item=(ImageView) convertView.findViewById(R.id.iv_verson_person_item);
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// Per row, only the selection image is set from the entry's click flag.
					if(portList.get(position).click){
						holder.iv_verson_person_item.setImageResource(R.drawable.verson_person_shape);
					}else{
						holder.iv_verson_person_item.setImageResource(R.drawable.verson_person_unshape);
					}
					
					return convertView;
				}
				
				class ViewHolder {
					TextView tv_verson_person_item,tv_verson_person_time_item,tv_verson_person_shift;
					ImageView iv_verson_person_item;
				}
			}
	

	class VersionPersonAsnytask extends AsyncTask<Void, Void, String>{
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String result;
			try {
				Map<String,String> maps = new HashMap<String,String>();
				JSONObject json = new JSONObject();
				json.put("checkCookie", "true");
				json.put("userID", mApp.getUserInfo().userid);
				json.put("serviceType", "");
				json.put("pageIndex", "0");
				json.put("pageSize", "20");
				json.put("userName", "");
				maps.put("messagename", "jjyqg_getpacklistJSON");
				maps.put("json", json.toString());
				// Any failure returns null, which onPostExecute ignores, leaving the current list
				// as it was.
				result = AgentApi.getStringPost(maps);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
							Gson gson = new Gson();
							PortManagementinfo info = gson.fromJson(result,PortManagementinfo.class);
							if (info!=null) {
								// Only code "100" replaces the data; clearing first keeps repeated
								// resumes from stacking copies, and total is reset because the old
								// selections are gone.
								if ("100".equals(info.code)) {
									portList.clear();
									total = 0;
									tv_verson_person_num.setText(Html.fromHtml("共<font color='#F91543'>"+total+"</font>个"));
									portList.addAll(info.data.data);
									myAdapter.notifyDataSetChanged();
								}
							}
			}
		}
	}

}
