/*
 * Lets the user search their own listings by project name and pick one, which goes back to the
 * caller with result code 100 and an "info" extra before finishing. Typing switches the button
 * label between "搜索" and "取消". Pressing it with "搜索" clears the list, resets pageIndex to 1 and
 * calls requestSearch; with any other label it finishes. requestSearch cancels a running
 * HouseLoadAsyncTask, starts a new one for a non-empty keyword, and binds or refreshes the
 * HouseListAdapter. The task fetches one page, adds it to the shared list and advances pageIndex
 * when more rows may follow; tapping the footer loads the next page.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.entity.HouseItmInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 搜索并选择房源，选中后返回给调用页面
 *
 */
public class HouseConnectItemActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private String TAG="HouseConnectItemActivity";
	private Button btn_cancel_h;
	private EditText et_keyword_h;
	private NewPullToRefreshListView list_house_h;
	HouseItmInfo hii;
	private TextView tv_notexit;
	private HouseListAdapter hoseadapter;
	private List<HouseItmInfo> list;
	private RelativeLayout rl_search;
	private boolean isLoading = false;
	private int pageSize=20;
	private TextView tv_more;
	private View footmore;
	Boolean isLastRow = false;
	/**
	 * The page to request next, starting at 1; it advances only after a full page arrives.
	 */
	int pageIndex=1;
	private String keyword;
	private HouseLoadAsyncTask Houseloadasynctask;
	private boolean isAdditional=false;
	int totalPage = 0;
	int page = 1;
	/**
	 * Total row count reported by the server; it is -1 until the first response.
	 */
	int count=-1;
	private ProgressBar pb_loading;
	/**
	 * Trimmed keyword captured by requestSearch and read by the background task as the ProjName
	 * filter.
	 */
	private String key;
	Dialog mProcessDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_connect);
		
		initView();
		initData();
		registerLister();
	}

	private void initView() {
		et_keyword_h = (EditText)findViewById(R.id.et_keyword_h);
		btn_cancel_h = (Button) findViewById(R.id.btn_cancel_h);
		list_house_h=(NewPullToRefreshListView)findViewById(R.id.list_house_h);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_notexit=(TextView)findViewById(R.id.tv_notexit);
	}

	private void initData() {
		// The list is created once and shared by the adapter, the task and the button handler.
		if (list == null) {
			list = new ArrayList<HouseItmInfo>();
		}
	}

	private void registerLister() {
		et_keyword_h.addTextChangedListener(new TextListener());

		btn_cancel_h.setOnClickListener(this);
		list_house_h.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more:
			tv_more.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			requestSearch();
			break;
		case R.id.et_keyword_h:
			 et_keyword_h.setFocusableInTouchMode(true);
			 et_keyword_h.requestFocus();
			 Utils.showSoftKeyBroad(mContext, et_keyword_h);
			break;
		case R.id.btn_cancel_h:
			// The list is cleared on every press, before the label decides between searching and
			// finishing.
			list.clear();
           if("搜索".equals(btn_cancel_h.getText().toString())){
				Utils.hideSoftKeyBoard(this);
				footmore.setVisibility(View.GONE);
				if(list_house_h.getFooterViewsCount()>0){
					// Removes the load-more footer so a new search starts without it; onPreExecute
					// adds it back.
					for (int i = list_house_h.getFooterViewsCount(); i >=0; i--) {
						list_house_h.removeFooterView(footmore);
					}
				}
				// Resetting to page 1 makes onPostExecute clear the old rows and makes
				// requestSearch set the adapter again.
				pageIndex = 1;
				requestSearch();
				break;
			}else {
				finish();
			}
		default:
			break;
		}
	}

	private void requestSearch(){
		key = et_keyword_h.getText().toString().trim();
		
		// Cancelling means the older task's onPostExecute does not run, because AsyncTask calls
		// onCancelled instead, so its page cannot mix into the new results.
		if(null != Houseloadasynctask && Houseloadasynctask.getStatus() == AsyncTask.Status.RUNNING){
				Houseloadasynctask.cancel(true);
		}
		// An empty keyword starts no request, but the adapter below is still bound, so the cleared
		// list is shown.
		if(!StringUtils.isNullOrEmpty(key)){
			Houseloadasynctask=new HouseLoadAsyncTask();
				Houseloadasynctask.execute();
		}

		if(hoseadapter == null){
			hoseadapter = new HouseListAdapter();
		}
		// Page 1 sets the adapter afresh; later pages only notify it so the existing rows stay in
		// place.
		if (pageIndex==1) {
			list_house_h.setAdapter(hoseadapter);
		}else{
			hoseadapter.notifyDataSetChanged();
		}
		
	}

	// 房源列表
	class HouseListAdapter extends BaseAdapter{
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if(convertView == null) {
				holder = new Holder();
				convertView= LayoutInflater.from(mContext).inflate(R.layout.house_connect_item,
						null);
				convertView.setTag(holder);
				holder.tv_idname = (TextView) convertView.findViewById(R.id.tv_idname);
				holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.room = (TextView) convertView.findViewById(R.id.tv_room);
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			// hii is overwritten for each row. The click handler uses the final entity parameter,
			// so each row returns its own item.
			hii = list.get(position);
			
			// Every field is blanked when empty so a recycled row never shows the previous item's
			// values.
			if(!StringUtils.isNullOrEmpty(hii.houseid)){
				holder.tv_idname.setText(hii.houseid);
			}else{
				holder.tv_idname.setText("");
			}
			if(!StringUtils.isNullOrEmpty(hii.buildingarea)){
				holder.tv_area.setText(hii.buildingarea+"㎡");
			}else{
				holder.tv_area.setText("");
			}
			if(!StringUtils.isNullOrEmpty(hii.price)){
				holder.tv_price.setText(hii.price+"万元");
			}else{
				holder.tv_price.setText("");
			}
			// Both room and hall must be present: for example, room "3" and hall "2" give "3室2厅".
			if (!StringUtils.isNullOrEmpty(hii.room)&&!StringUtils.isNullOrEmpty(hii.hall)) {
				holder.room.setText(hii.room+"室"+hii.hall+"厅");
			}else{
				holder.room.setText("");
			}
			if (!StringUtils.isNullOrEmpty(hii.projname)) {
				holder.tv_projname.setText(hii.projname);
			}else{
				holder.tv_projname.setText("");
			}
			handle(convertView,holder,hii,position);
			return convertView;
			
		}
		
		private void handle(View convertView, Holder holder,
				final HouseItmInfo entity, int position) {
			// Selection happens here rather than in onItemClick: the row sets result code 100 with
			// the item under "info" and then closes the screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.putExtra("info", entity);
					setResult(100,i);
					finish();
				}
			});
		}
		class Holder{
			TextView tv_idname;
			TextView tv_area;
			TextView room;
			TextView hall;
			TextView tv_price;
			TextView tv_projname;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	public final class HouseLoadAsyncTask extends AsyncTask<Void, Void, QueryResult<HouseItmInfo>> {
		
		private String HouseID;
		private String ProjName;
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The footer is added before loading so it sits under the list; onPostExecute removes
			// it on the last page.
			if (list_house_h.getFooterViewsCount() < 1) {
				list_house_h.addFooterView(footmore);
			}
			// Only the first page shows a blocking dialog; later pages show the spinner inside the
			// footer instead.
			if (pageIndex == 1 && !HouseConnectItemActivity.this.isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			// Dismissing the dialog cancels the task, so backing out of the dialog abandons the
			// request.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			
		}

		@Override
		protected QueryResult<HouseItmInfo> doInBackground(Void... params) {
			
			try {
				// The filters are fixed: own listings (IsMine "1"), HouseStatus "1", and every
				// range left blank. Only ProjName and the paging values vary.
				Map<String, String> map = new HashMap<String, String>();
		    	map.put("messagename", "GetAPIHsaleList");
		    	map.put("city", mApp.getUserInfo().city);
		    	map.put("agentid", mApp.getUserInfo().agentid);
		    	map.put("IsMine", "1");
		    	map.put("District", "");
		    	map.put("ComArea", "");
		    	map.put("PriceFrom", "");
		    	map.put("PriceTo", "");
		    	map.put("AreaFrom", "");
		    	map.put("AreaTo", "");
		    	map.put("Room", "");
		    	map.put("ProjName", key);
		    	map.put("PageIndex", pageIndex+"");
		    	map.put("PageSize", pageSize+"");
		    	map.put("HouseID", "");
		    	map.put("IsNewFollow", "0");
		    	map.put("HouseStatus", "1");
		    	UtilsLog.e("www", "rrrrrrrrrrrrooooooooooo-");
		    	QueryResult<HouseItmInfo>	houselist=	AgentApi.getQueryResultByPullXml(map, "apireturnhsaledto", HouseItmInfo.class);
		    	
		    	return houselist;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(QueryResult<HouseItmInfo> result) {
			if (mProcessDialog != null && mProcessDialog.isShowing()
					&& !HouseConnectItemActivity.this.isFinishing()) {
				try {
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}
			if (null != result && "1".equals(result.result)) {
				// Total matches across all pages; 0 selects the empty state below.
				count = Integer.valueOf(result.count);
                if(count>0){
					// Page 1 replaces the rows of an earlier search; later pages append to them.
					if (1==pageIndex && null != list) {
						list.clear();
						UtilsLog.e(TAG, "onPostExecute.list.clear");
					}
                	
					// Fewer rows than pageSize marks the last page. For example, 13 rows against a
					// pageSize of 20 removes the footer and leaves pageIndex unchanged.
					if (result.getList().size() < pageSize) {
							list_house_h.removeFooterView(footmore);
					} else {
	
						// After a full page, the footer stays only while the total exceeds
						// PAGE_SIZE times the current page number.
						if (list_house_h.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE*pageIndex) {
							list_house_h.addFooterView(footmore);
						} else if (count <= AgentConstants.PAGE_SIZE*pageIndex) {
							list_house_h.removeFooterView(footmore);
						}
						tv_more.setText("点击加载");
						// Advancing here means the next footer tap requests the following page.
						pageIndex++;
		
						footmore.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
					}
					list.addAll(result.getList());
					hoseadapter.notifyDataSetChanged();
					list_house_h.setVisibility(View.VISIBLE);
					tv_notexit.setVisibility(View.GONE);
                }else{
                	// A zero total hides the list and shows tv_notexit.
                	list_house_h.setVisibility(View.GONE);
                	tv_notexit.setVisibility(View.VISIBLE);
                }
			}
			else{
				// A null result from a failed request, or a code other than "1", also shows the
				// empty state.
				list_house_h.setVisibility(View.GONE);
            	tv_notexit.setVisibility(View.VISIBLE);
			}
		}
		
	}
    
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
           long id) {
           // A tap on the footer loads the next page using the current pageIndex.
           if (footmore.equals(view)) {
					tv_more.setText("正在加载更多...");
					pb_loading.setVisibility(View.VISIBLE);
					requestSearch();
			} else {

				// For other rows only the network check runs here; picking a row is handled by the
				// row's own click listener in the adapter.
				if (!Utils.isNetworkAvailable(mContext)) {
					Utils.toast(mContext, "网络链接失败，请联网后查看经纪人详情");
				} 
			}
       }
	public class TextListener implements  TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The label set here decides what onClick does with the button: a non-empty keyword
			// shows "搜索", an empty one shows "取消".
			if(!StringUtils.isNullOrEmpty(s.toString())){
				btn_cancel_h.setText("搜索");
			}else{
				btn_cancel_h.setText("取消");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
		
	}
	
}
