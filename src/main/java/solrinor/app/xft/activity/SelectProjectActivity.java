/*
 * Lists the projects for the user's city and returns the one the user taps. Each onResume starts
 * GetSelectProjectAsy, which posts the city to "108.aspx" in the background and hands the parsed
 * list to onPostExecute. onPostExecute builds the adapter on the first load and updates it on
 * later loads. If the list is empty, it shows a message and closes the screen. The row whose TID
 * equals the "tid" extra is marked. A tap returns that project's name, ID and IsProtectHidNum with
 * result code 100.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.BaseListAdapter;
import solrinor.app.xft.entity.SelectProjectInfo;
import solrinor.app.xft.net.HttpApi;

public class SelectProjectActivity extends BaseActivity{

	private ListView lv_selectproj;
	List<SelectProjectInfo> list_projinfosInfos=new ArrayList<SelectProjectInfo>();
	SelectProjAdapter adapter;
	private String city;
	private String company,tid;
	ShareUtils shareUtils=new ShareUtils(mContext);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_selectproject,3);
		setTitle("返回", "选择意向楼盘", "");
		
		initView();
		initData();
		registerListener();
		// The stored city is keyed by the seller id plus a suffix. It is read in onCreate, which
		// runs before onResume starts the first fetch.
		city=shareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
		
	}
	private void registerListener() {
		lv_selectproj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectProjectInfo info = list_projinfosInfos.get(position);
                // Rows lacking a TID or name are ignored, and the screen stays open.
                if (info != null&&!StringUtils.isNullOrEmpty(info.TID)&&!StringUtils.isNullOrEmpty(info.ProjName)) {
                    Intent intent = new Intent();
					intent.putExtra("companyName", info.ProjName);
                    intent.putExtra("companyID",info.TID);
					intent.putExtra("IsProtectHidNum",info.IsProtectHidNum);
                    setResult(100, intent);
                    finish();
                }
            }
        });
		
	}

	private void initView() {
		lv_selectproj=(ListView) findViewById(R.id.lv_selectproj);
		
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back to this screen reloads the list from the server.
		new GetSelectProjectAsy().execute("108.aspx");
		super.onResume();
	}
	private void initData() {
		tid=getIntent().getStringExtra("tid");
		company=getIntent().getStringExtra("companyName");
		
	}
	
	class SelectProjAdapter extends BaseListAdapter<SelectProjectInfo> {
		Context m_context;
		List<SelectProjectInfo> list;
		public SelectProjAdapter(Context context, List<SelectProjectInfo> values) {
			super(context, values);
			list=values;
			m_context=context;
		}
		
		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(m_context).inflate(R.layout.xft_selectproj_item,null);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.iv_selectproj = (ImageView) convertView.findViewById(R.id.iv_selectproj);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SelectProjectInfo info = list.get(position);
			// The name is written only when it is non-empty.
			if (info != null&&!StringUtils.isNullOrEmpty(info.ProjName)) {
				holder.tv_projname.setText(info.ProjName);
			}
			// Marks only the row whose TID matches the one passed in. Other rows have the icon
			// cleared, so a recycled row does not keep a previous mark.
			if(tid!=null&&tid.equals(list.get(position).TID)){
				holder.iv_selectproj.setBackgroundResource(R.drawable.selected);
			}else{
				holder.iv_selectproj.setBackgroundResource(0);
			}
		
			return convertView;
		}
		public class ViewHolder {
			private TextView tv_projname;
			private ImageView iv_selectproj;
		}

	}
	
	
	class GetSelectProjectAsy extends AsyncTask<String,Void,List<SelectProjectInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected void onPostExecute(List<SelectProjectInfo> result) {
			super.onPostExecute(result);
			
			// A null result (a failed request) and an empty list take the same path: a message,
			// then the screen closes.
			if(result != null && result.size() > 0){
				onPostExecuteProgress();
				list_projinfosInfos = result;
				if(list_projinfosInfos!=null&&list_projinfosInfos.size()>0){
					// The adapter is created and attached once; later loads pass the new list
					// through update.
					if(adapter == null){
						adapter = new SelectProjAdapter(mContext,list_projinfosInfos);
						lv_selectproj.setAdapter(adapter);
					}else{
						adapter.update(list_projinfosInfos);
					}
				}
				
			}else{
				onPostExecuteProgress();
				toast("对不起,您所在的城市暂时没有楼盘");
				finish();
			}
		}

		@Override
		protected List<SelectProjectInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Always sends isnew=1. The city is the stored value, or, when that is null or empty,
			// the city from the user's profile.
			map.put("isnew", "1");
			if(!StringUtils.isNullOrEmpty(city)){
				map.put("city", city);
			}else {
				map.put("city", mApp.getUserInfo().city);
			}
			List<SelectProjectInfo> list = null;
			try {
				// Requests the endpoint with these parameters and maps each "CityInfo" entry to
				// SelectProjectInfo. Any exception leaves list null, which onPostExecute treats as
				// no projects.
				list = HttpApi.getListByPullXml(params[0], map, "CityInfo",SelectProjectInfo.class);
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return list;
		}
		
	}
	
}
