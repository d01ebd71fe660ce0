/*
 * Shows the business areas of one district, which the launching screen passes in the "district"
 * extra, and lets the user pick one. On create, a non-empty district leads to finding and hiding
 * the views and then starting GetQuXianAsy, which fetches AdInfo records for the user's city and
 * that district. A successful response is grouped by uppercase initial into mapShangquan. The
 * sorted initials are then flattened with their names into a single list for GetCityAdapter.
 * Tapping a name returns it to the caller with result code 104 and finishes the activity. The side
 * bar jumps through getPositionForSection, and the error panel retries the load.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solrinor.app.xfb.entity.AdInfo;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.PinYinUtil;
import solrinor.app.xfb.view.SideBar;

public class CloudLocationCityShangquanListActivity extends BaseActivity{
	
	private LinearLayout ll_error = null;
	private RelativeLayout rl_mylocation = null;
	private TextView tv_my_location,tv_no;
	private GetCityAdapter adapter = null;
	
	private List<AdInfo> datalist = new ArrayList<AdInfo>();
	private ListView gv_piclist = null;
	private GetQuXianAsy dataAsy = null;
	private Dialog proDialog = null;
	/**
	 * Read from the intent; when it is null or empty, no views are bound and no load starts.
	 */
	private String district = null;
	/**
	 * Raw display height in pixels, used later to size the side bar.
	 */
	private int height;
	private SideBar indexBar = null;
	/**
	 * Maps each uppercase initial to its area names in response order; it is cleared and refilled
	 * on each successful response.
	 */
	private HashMap<String, List<String>> mapShangquan = new HashMap<String, List<String>>();
	private ExpandableListView exlv_city = null;
	/**
	 * Still empty when the adapter is built, so the adapter starts with no rows.
	 */
	private ArrayList<String> grouplist = new ArrayList<String>();
	private String choiceStr = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_cloud_location_city_list);
		district = getIntent().getStringExtra("district");
		// Everything below dereferences views, so the whole setup is skipped together when there
		// is no district.
		if (!StringUtils.isNullOrEmpty(district)) {
			setTitle(district);
			initView();
			loadData();
			registerListener();
		}
	}

	private void registerListener() {
		ll_error.setOnClickListener(this);
		// keep every group expanded
		exlv_city.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Re-expanding a group as soon as it collapses keeps every group open.
				exlv_city.expandGroup(groupPosition);
				
			}
		});
	}

	/**
	 * Any previous task is cancelled first, so a stale response cannot overwrite a newer one. A
	 * fresh instance is needed because an AsyncTask can execute only once.
	 */
	private void loadData() {
		if (dataAsy != null) {
			dataAsy.cancel(true);
		}
		dataAsy = new GetQuXianAsy();
		dataAsy.execute("361.aspx");
	}

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The error panel acts as a retry button.
		case R.id.ll_error:
			loadData();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		exlv_city = (ExpandableListView) findViewById(R.id.exlv_city);
		gv_piclist = (ListView) findViewById(R.id.lv_city);
		tv_my_location = (TextView) findViewById(R.id.tv_my_location);
		rl_mylocation = (RelativeLayout) findViewById(R.id.rl_mylocation);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_no = (TextView) findViewById(R.id.tv_no);
		indexBar = (SideBar) findViewById(R.id.sideBar);
		adapter = new GetCityAdapter(mContext,grouplist,grouplist);
		gv_piclist.setAdapter(adapter);
		// All content stays hidden until the response decides which of the list, the empty message
		// or the error panel to show.
		rl_mylocation.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		tv_no.setVisibility(View.GONE);
		indexBar.setVisibility(View.GONE);
		exlv_city.setVisibility(View.GONE);
		gv_piclist.setVisibility(View.GONE);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		height = wm.getDefaultDisplay().getHeight(); 
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here also fires the dialog's dismiss listener, which cancels the running
		// task.
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
	}
	
	/**
	 * Groups area names by uppercased initial. For example, initials "b", "B" and "c" with names
	 * x, y and z give {B=[x, y], C=[z]}. A null initial would throw when uppercased.
	 */
	private void ReBuildData(ArrayList<AdInfo> areals){
		mapShangquan.clear();
		AdInfo otidata = null;
		int size = areals.size();
		List<String> templist = null;
		for (int i = 0; i < size; i++) {
			otidata = areals.get(i);
			if (mapShangquan.containsKey(otidata.initial.toUpperCase())) {
				templist = mapShangquan.get(otidata.initial.toUpperCase());
				if(templist == null){
					templist = new ArrayList<String>();
				}
				templist.add(otidata.area_name);
				mapShangquan.put(otidata.initial.toUpperCase(), templist);
			}else{
				templist = new ArrayList<String>();
				templist.add(otidata.area_name);
				mapShangquan.put(otidata.initial.toUpperCase(), templist);
			}
		}
	}
	
	
	class GetQuXianAsy extends AsyncTask<String, Void, QueryResult<AdInfo>> {

		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog, for example with back, cancels the task through this
			// listener.
			proDialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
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

			// Only the first parameter is used, as the endpoint path.
			if (params != null && params[0] != null) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("city", mApp.getUserInfo_Xfb().city);
					map.put("district", district);
					result = HttpApi.getQueryResultByPullXml(params[0], map, "one",
							AdInfo.class);

				} catch (Exception e) {
					// Any failure leaves result null, which onPostExecute reports as a connection
					// timeout.
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			isCancel = true;
			cancel(isCancel);
		}

		@Override
		protected void onPostExecute(QueryResult<AdInfo> result) {
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
			if (result != null) {
				// Only these two result codes lead to the list. Any other non-null result shows
				// the error panel.
				if ("100".equals(result.result) || "102".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						tv_no.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						gv_piclist.setVisibility(View.VISIBLE);
						indexBar.setVisibility(View.VISIBLE);
						ReBuildData(result.getList());
						Set<Map.Entry<String, List<String>>> entrySet = mapShangquan.entrySet();
						ArrayList<String> grouplist = null;
						if (grouplist == null) {
							grouplist = new ArrayList<String>();
						}else{
							grouplist.clear();
						}
						for (Map.Entry<String, List<String>> entry : entrySet) {
							grouplist.add(entry.getKey());
						}
						// Sorting is needed because HashMap iteration order is arbitrary.
						Collections.sort(grouplist);
						List<String> child = null;
						List<String> mydata = new ArrayList<String>();
						int size = grouplist.size();
						// Each header is followed by its names. For example, groups [A, B] with
						// A=[x] and B=[y, z] give [A, x, B, y, z].
						for (int i = 0; i < size; i++) {
							String key = grouplist.get(i);
							child = mapShangquan.get(key);
							mydata.add(key);
							mydata.addAll(child);
						}
						indexBar.setListView(gv_piclist,true);
						// The side bar is sized to the screen height minus 70dp, converted to
						// pixels.
						indexBar.setSize(height - Utils.dip2px(mContext,70));
						adapter.update(grouplist, mydata);
					} else {
						// The request succeeded but returned no areas, so a message naming the
						// district is shown.
						tv_no.setVisibility(View.VISIBLE);
						tv_no.setText(district+"没有商圈");
						ll_error.setVisibility(View.GONE);
						exlv_city.setVisibility(View.GONE);
					}
				} else {
					ll_error.setVisibility(View.VISIBLE);
					exlv_city.setVisibility(View.GONE);
					tv_no.setVisibility(View.GONE);
				}
			} else {
				// A null result comes from an exception or an empty params array.
				Utils.toast(mContext, "网络连接超时，请稍后再试!");
				ll_error.setVisibility(View.VISIBLE);
				exlv_city.setVisibility(View.GONE);
				tv_no.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Serves header rows and area rows from one flat list in a single ListView, and maps side-bar
	 * letters to list positions.
	 */
	class GetCityAdapter extends BaseAdapter implements SectionIndexer{
		
		private LayoutInflater inflater = null;
		private HashMap<String,List<String>> childMap = new HashMap<String, List<String>>();
		private List<String> groupList = new ArrayList<String>();
		private List<String> adapterList = new ArrayList<String>();
		
		/**
		 * Copies the given lists, so later changes to the caller's lists are not seen until update
		 * is called.
		 */
		public GetCityAdapter(Context context,List<String> groupinfo,List<String> childinfo) {
			inflater = LayoutInflater.from(context);
			if (groupinfo != null && groupinfo.size() > 0) {
				groupList.clear();
			}
			groupList.addAll(groupinfo);
			
			if (childinfo != null && childinfo.size() > 0) {
				adapterList.clear();
			}
			adapterList.addAll(childinfo);
		}
		
		/**
		 * Replaces the contents with copies of the given lists and then redraws the list.
		 */
		public void update(List<String> groupinfo,List<String> childinfo){
			if (groupinfo != null && groupinfo.size() > 0) {
				groupList.clear();
			}
			groupList.addAll(groupinfo);
			
			if (childinfo != null && childinfo.size() > 0) {
				adapterList.clear();
			}
			adapterList.addAll(childinfo);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// letter headers are type 0, area names type 1
		@Override
		public int getItemViewType(int position) {
			String item =  adapterList.get(position);
			return StringUtils.isEnglish(item)?0:1;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must match the two types getItemViewType returns, 0 and 1, so the ListView recycles
			// each row only into a view of the same type.
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int type = getItemViewType(position);
			// A recycled view always has the same type, so its holder fields match the layout
			// inflated for that type.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = inflater.inflate(R.layout.xfb_cloud_location_city_list_groupitem, null);
					holder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
					break;

				default:
					convertView = inflater.inflate(R.layout.xfb_cloud_location_city_list_item, null);
					holder.tv_mylocation = (TextView) convertView.findViewById(R.id.tv_mylocation);
					holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
					break;
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			String itemmap = adapterList.get(position);
			
			switch (type) {
			case 0:
				holder.tv_mylocation.setText(itemmap);
				// Header rows do not respond to taps.
				convertView.setOnClickListener(null);
				break;
			default:
				// The icon is hidden on every area row.
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_mylocation.setText(itemmap);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position captured for this row selects the name, which is returned
						// under "nexe_city" with result code 104 before the activity finishes.
						choiceStr = adapterList.get(position);
						Intent intent = new Intent();
						intent.putExtra("nexe_city", choiceStr);
						setResult(104,intent);
						finish();
					}
				});
				break;
			}
			return convertView;
		}

		
		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < adapterList.size(); i++) {
				String sortStr = adapterList.get(i);
				if(StringUtils.isEnglish(sortStr)){
					char firstChar = sortStr.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}else{
					String pinyin = PinYinUtil.getPinYin(sortStr.charAt(0) + "");
					char firstChar = pinyin.toUpperCase().charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Always reports section 0, whatever the position.
			return 0;
		}
		
		/**
		 * iv_icon is set only for area rows and is null in header holders.
		 */
		class ViewHolder{
			TextView tv_mylocation;
			ImageView iv_icon;
		}
		
	}
}
