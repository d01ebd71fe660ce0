/*
 * Shows the user's second-level districts as a list and returns the chosen district to the caller,
 * optionally joined with a trade-area choice made on a follow-up screen. On creation the views are
 * hidden, and a GetQuXianAsy task fetches districts for the user's city while a progress dialog is
 * shown. Its result either fills datalist and the GetCityAdapter or shows the empty or error
 * panel. Tapping a district stores it in district and opens the trade-area screen with request
 * code 104. The reply, or a back press, sets result 104 with extra "nexe_city" before finishing.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;

/**
 * 云定位选择二级行政区和商圈activity
 *
 */
public class CloudLocationCityListActivity extends BaseActivity {
	/**
	 * Tapping this error panel reruns loadData; it is shown only when the fetch returns null or an
	 * unaccepted result code.
	 */
	private LinearLayout ll_error = null;
	private RelativeLayout rl_mylocation = null;
	private ListView gv_piclist;
	private TextView tv_my_location,tv_no;
	private GetCityAdapter adapter = null;
	/**
	 * Holds the rows in the same order as the adapter's own copy, so a clicked position indexes
	 * this list directly.
	 */
	private List<AdInfo> datalist = new ArrayList<AdInfo>();
	private GetQuXianAsy dataAsy = null;
	private Dialog proDialog = null;
	private ExpandableListView exlv_city=null;
	/**
	 * The last district tapped; stays null until a row is clicked, and only a non-empty value is
	 * returned as a result.
	 */
	private String district;
	private SolvivoLocationManager locationManager;
	/**
	 * Views must be bound and the adapter set in initView before loadData, because the task's
	 * onPostExecute writes to those fields.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setView(R.layout.xfb_cloud_location_city_list);
    	String title = getIntent().getStringExtra("title");
		if(StringUtils.isNullOrEmpty(title)){
			setTitle("意向区域");
		}else{
			setTitle(title);
		}
		locationManager = mApp.getSolvivoLocationManager();
    	initView();
		loadData();
		registerListener();
    }
	/**
	 * 注册事件
	 */
	private void registerListener() {
		ll_error.setOnClickListener(this);
		gv_piclist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				AdInfo info = datalist.get(position);
				Intent intent = new Intent(CloudLocationCityListActivity.this, CloudLocationCityShangquanListActivity.class);
				// Stored before launching so that onActivityResult can prefix the child's answer
				// with this district.
				district = info.title;
				intent.putExtra("district", info.title);
				startActivityForResult(intent,104);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Cancels any fetch still running, for example after repeated taps on the error panel, so
		// only the newest task updates the views.
		if (dataAsy != null) {
			dataAsy.cancel(true);
		}
		dataAsy = new GetQuXianAsy();
		dataAsy.execute("333.aspx");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error:
			loadData();
			break;
		case R.id.ll_header_left:
			// The header's left button acts like back: it returns the tapped district, if any,
			// then finishes.
			if(!StringUtils.isNullOrEmpty(district)){
				Intent intentd = new Intent();
				intentd.putExtra("nexe_city", district);//返回区县
				setResult(104, intentd);
			}
			finish();
			break;

		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the result is set before the default handling finishes the activity; other keys
		// pass straight through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!StringUtils.isNullOrEmpty(district)){
				Intent intent = new Intent();
				intent.putExtra("nexe_city", district);//返回区县
				setResult(104, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initView() {
		exlv_city = (ExpandableListView) findViewById(R.id.exlv_city);
		gv_piclist = (ListView) findViewById(R.id.lv_city);
		tv_my_location = (TextView) findViewById(R.id.tv_my_location);
		rl_mylocation = (RelativeLayout) findViewById(R.id.rl_mylocation);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_no = (TextView) findViewById(R.id.tv_no);
		
		adapter = new GetCityAdapter(mContext,datalist);
		gv_piclist.setAdapter(adapter);
		
		// Every panel starts hidden; onPostExecute later shows exactly one state: the list with
		// location row, the empty notice, or the error panel.
		gv_piclist.setVisibility(View.GONE);
		rl_mylocation.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		tv_no.setVisibility(View.GONE);
		exlv_city.setVisibility(View.GONE);//隐藏扩展的折叠listView
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The child must answer with result code 104 and a non-empty "nexe_city"; otherwise this
		// screen stays open.
		if(requestCode == 104 && resultCode == 104){
			if(intent!=null && !StringUtils.isNullOrEmpty(intent.getStringExtra("nexe_city"))){
				// Reuses the child's intent and replaces its value, e.g. district "A" and child
				// value "B" give "A-B".
				intent.putExtra("nexe_city", district+"-"+intent.getStringExtra("nexe_city"));//拼接区县与下级返回值
				setResult(104, intent);
				finish();
			}
		}
	}
	/**
	 * 释放资源
	 */
	@Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Closes a progress dialog still on screen so it does not outlive the activity's window.
    	if(proDialog !=null && proDialog.isShowing()){
    		proDialog.dismiss();
    	}
    }
	/**
	 * 城市适配器
	 *
	 */
	class GetCityAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<AdInfo> mValues = new ArrayList<AdInfo>();
		
		
		public GetCityAdapter(Context mContext, List<AdInfo> listdata) {
			this.inflater = LayoutInflater.from(mContext);
			// Keeps its own copy of the rows rather than the caller's list, so later changes to
			// datalist show only after update is called.
			if (listdata != null && listdata.size() > 0)
				mValues.clear();
			mValues.addAll(listdata);
			
		}
		@Override
		public int getCount() {
			return mValues != null ? mValues.size() : 0;
		}
		
		public void update(List<AdInfo> values) {
			if (values != null && values.size() > 0)
				mValues.clear();
			mValues.addAll(values);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return position != getCount() - 1 ? mValues != null ? mValues.get(position) : null : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row once and caches its TextView in the tag; recycled rows reuse the
			// holder and only get new text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.xfb_cloud_location_city_list_item, null);
				holder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			AdInfo info = mValues.get(position);
			holder.tv_mylocation.setText(info.title);// 行政区
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_mylocation;
		}
	}
	class GetQuXianAsy extends AsyncTask<String, Void, QueryResult<AdInfo>>{
		
		private boolean isCancel;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			proDialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
			// Dismissing the dialog, whether by the user or by this task's own callbacks, requests
			// cancellation of the task.
			proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					GetQuXianAsy.this.cancel(true);
				}
			});
		}
		@Override
		protected QueryResult<AdInfo> doInBackground(String... params) {
			QueryResult<AdInfo> result = null;
			if(params != null&&params[0] != null) {
				try {
					HashMap<String,String> hashMap = new HashMap<String,String>();
					// The district list is requested for the city in the stored user info.
					hashMap.put("city", mApp.getUserInfo_Xfb().city);
					result = HttpApi.getQueryResultByPullXml(params[0], hashMap, "one", AdInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return result;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(proDialog != null && proDialog.isShowing()){
				proDialog.dismiss();
			}
			isCancel = true;
			cancel(isCancel);
		}
		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			if(proDialog != null && proDialog.isShowing()){
				proDialog.dismiss();
			}
			
			if (result != null){
				// Only these two result codes count as success; any other code shows the error
				// panel.
				if ("100".equals(result.result)||"102".equals(result.result)) {
					if (result.getList() != null&&result.getList().size() > 0) {
						tv_no.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						gv_piclist.setVisibility(View.VISIBLE);
						rl_mylocation.setVisibility(View.VISIBLE);
						String location =null;
						// Prefers the location manager's description; if it is missing or empty,
						// the user's stored city is shown instead.
						if(locationManager!=null && locationManager.getInfo()!=null){
							location = locationManager.getInfo().getLocationDesc();
						}
						if(StringUtils.isNullOrEmpty(location)){
							location = "我的位置："+mApp.getUserInfo_Xfb().city;
						}else{
							location = "我的位置："+location;
						}
						tv_my_location.setText(location);
						// Cleared and refilled in place rather than replaced, so the click handler
						// keeps indexing the same list the adapter mirrors.
						if(datalist!=null){
							datalist.clear();
						}else{
							datalist = new ArrayList<AdInfo>();
						}
						datalist.addAll(result.getList());
						adapter.update(datalist);//刷新二级区县列表
						
					}else{
						tv_no.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						gv_piclist.setVisibility(View.GONE);
						rl_mylocation.setVisibility(View.GONE);
					}
					
					
				}else {
					ll_error.setVisibility(View.VISIBLE);
					gv_piclist.setVisibility(View.GONE);
					rl_mylocation.setVisibility(View.GONE);
					tv_no.setVisibility(View.GONE);
				}
			}else{
				// A null result covers both a failed request and an exception in doInBackground.
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_error.setVisibility(View.VISIBLE);
				gv_piclist.setVisibility(View.GONE);
				rl_mylocation.setVisibility(View.GONE);
				tv_no.setVisibility(View.GONE);
			}
			
			
			super.onPostExecute(result);
		}
		
		
		
		
	}
}
