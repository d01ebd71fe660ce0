/*
 * Shows the agent's paged list of building-project appointments and lets the agent cancel one.
 * onCreate builds the list and its adapter. onResume and the pull gestures call getData, which
 * starts a GetAppointListTask; that task fetches one page in the background and, on the UI thread,
 * merges it into the shared list and advances pageindex. When an item allows cancelling, its row
 * button asks for confirmation and runs a CancelAppointTask, whose success flips the item's
 * couldcancel flag and redraws the list. Both tasks share the single dialog field for their
 * progress dialog, and the adapter holds the same list object by reference.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.CompetitiveInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.XListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentBidAppointListActivity extends BaseActivity{
	/**
	 * Progress dialog shared by both tasks; the task started last owns it, and getData, onDestroy
	 * and both onPostExecute methods dismiss it.
	 */
	Dialog dialog;
	private TextView tv_nodata;
	private LinearLayout ll_nodata; 
	private LinearLayout rl_1;
	private ImageView iv_delete;
	private EditText et_keyword;
	private LinearLayout ll_error;
	private RelativeLayout rl_pagecontainer;
	private XListView xlv;
	BidShowListAdapter adapter;
    /**
     * Untyped list of CompetitiveInfo rows; the adapter holds this same object, so adding to or
     * clearing it changes what the list shows once adapter.update runs.
     */
    List list;
    /**
     * One-based number of the next page to request; it is reset to 1 on resume and refresh, and
     * advanced after each loaded page.
     */
    private int pageindex=1;
    private int pagesize=20;
    private String title;
    private Integer count;
    CancelAppointTask cancelAppointTask;
    GetAppointListTask getAppointListTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setView(R.layout.activity_today_competitive_list);
        setTitle("我的楼盘预约");
    	initView();
    	initData();
    	registerListener();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads from the first page each time the activity comes to the front; this is also the
    	// first load, since onCreate itself does not fetch.
    	pageindex = 1;
    	getData();
    }
    @Override
    protected void onDestroy() {
    	// Cancels both background tasks and closes the progress dialog before the activity goes
    	// away, so no dialog outlives it.
    	if (getAppointListTask != null) {
    		getAppointListTask.cancel(true);
    	}
    	if (cancelAppointTask != null) {
    		cancelAppointTask.cancel(true);
    	}
    	if (dialog != null && dialog.isShowing()) {
    		dialog.dismiss();
    	}
    	super.onDestroy();
    }
    private void initView(){
    	xlv = (XListView) findViewById(R.id.xlv);
    	tv_nodata = (TextView) findViewById(R.id.tv_nodata);
    	ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
    	ll_error = (LinearLayout) findViewById(R.id.ll_error);
    	rl_pagecontainer = (RelativeLayout) findViewById(R.id.rl_pagecontainer);
    }
    private void initData(){
    	list = new ArrayList();
    	UtilsLog.i("zhm", "initData中list======="+list.toString());
    	adapter = new BidShowListAdapter(mContext, list);
    	xlv.setAdapter(adapter);
    	xlv.setPullRefreshEnable(true);
    	xlv.setPullLoadEnable(true);
    	xlv.setFooterView();
    }
    private void registerListener(){
    	ll_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The error view doubles as a retry button; it keeps the current pageindex, so a
				// failed load-more retries the same page.
				getData();
			}
		});
    	xlv.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 1, which makes onPostExecute replace the list
				// instead of appending to it.
				pageindex=1;
				getData();
			}
			
			@Override
			public void onLoadMore() {
				// Load-more uses the already advanced pageindex, so it asks for the page after the
				// last one loaded.
				getData();
			}
		});
    }
    private void getData(){
    	// Only one list request runs at a time: a running one is cancelled and its dialog closed
    	// before a new task starts and opens its own dialog.
    	if(getAppointListTask != null && getAppointListTask.getStatus() == AsyncTask.Status.RUNNING){
            getAppointListTask.cancel(true);
            if(dialog != null && dialog.isShowing()){
            	dialog.dismiss();
            }
        }
        getAppointListTask = new GetAppointListTask();
        getAppointListTask.execute();
    }
    private void stopLoadMore(){
    	// Ends both the load-more footer and the pull-refresh header, because onPostExecute calls
    	// this after either kind of load.
    	xlv.stopLoadMore();
    	xlv.stopRefresh();
    }
    
    
    
    class GetAppointListTask extends AsyncTask<String, Void, QueryResult<CompetitiveInfo>>{

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is shown while the activity is finishing; in that case the null check
			// below also skips the listener.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
            }
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.cancel();
					}
				});
			}
		}
		@Override
		protected QueryResult<CompetitiveInfo> doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAppointListByPage");
			map.put("city", mApp.getUserInfo().city);
			map.put("agentId", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("pageIndex", pageindex + "");
			// The page size is sent as the literal 20, which is the same value the pagesize field
			// holds.
			map.put("pageSize", "20");
			QueryResult<CompetitiveInfo> getAppointListByPageResult = null;
			try {
				getAppointListByPageResult = AgentApi.getQueryResultByPullXml(map, "appointbidmodel", CompetitiveInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getAppointListByPageResult;
		}
    	@Override
    	protected void onPostExecute(
    			QueryResult<CompetitiveInfo> competitiveInfoQueryResult) {
    		super.onPostExecute(competitiveInfoQueryResult);
    		if(dialog != null && dialog.isShowing()){
            	dialog.dismiss();
            }
    		// Null means the request threw; the list is hidden and the retry view is shown.
    		if(competitiveInfoQueryResult == null){
    			Utils.toast(mContext, "网络连接异常，请检查网络");
    			ll_error.setVisibility(View.VISIBLE);
    			ll_nodata.setVisibility(View.GONE);
    			xlv.setVisibility(View.GONE);
    		}else {
    			if("1".equals(competitiveInfoQueryResult.result)){
    				ll_error.setVisibility(View.GONE);
    				// This local count shadows the field and is parsed from the server's total. An
    				// empty value counts as 0 and shows the no-data view. A negative value matches
    				// neither branch and leaves the views unchanged.
    				int count = 0;
    				if(!StringUtils.isNullOrEmpty(competitiveInfoQueryResult.count)){
    					count = Integer.valueOf(competitiveInfoQueryResult.count);
    				}
    				if(count == 0){
    					ll_nodata.setVisibility(View.VISIBLE);
    					xlv.setVisibility(View.GONE);
    				}else if (count > 0) {
    					ll_nodata.setVisibility(View.GONE);
    					xlv.setVisibility(View.VISIBLE);
    					// Page merge, e.g. a total of 45 with pages of 20. Page 1 replaces the
    					// list (20 rows) and pageindex becomes 2. Page 2 appends to 40 rows and
    					// pageindex becomes 3. Page 3 appends to 45, reaches the total and shows
    					// the all-loaded toast without advancing. Later load-mores append nothing
    					// and show the toast again.
    					if(pageindex == 1){
    						list.clear();
    						list.addAll(competitiveInfoQueryResult.getList());
    					}else if(list.size() < count){
    						list.addAll(competitiveInfoQueryResult.getList());
    					}
    					// The pageindex != 1 test means a first page that already holds every row
    					// (say a total of 12) still advances to page 2 without a toast. The next
    					// load-more finds size equal to count, skips appending and shows the
    					// toast.
    					if(list.size() == count && pageindex != 1){
							Utils.toast(mContext, "全部加载完成");
						}else {
							pageindex++;
						}	
    					adapter.update(list);
    					UtilsLog.i("zhm", "onPostEx中的list====="+list.toString());
					}
    				
    			}else{
    				 // Any result other than "1" shows the server's message and the same retry
    				 // view as a network failure.
    				 Utils.toast(mContext,competitiveInfoQueryResult.message);
    				 ll_error.setVisibility(View.VISIBLE);
                     ll_nodata.setVisibility(View.GONE);
                     xlv.setVisibility(View.GONE);
    			}
    		}
    		// Runs on every outcome so the pull header or footer does not keep spinning.
    		stopLoadMore();
    		
    	}
    }
    
    /**
     * Cancels one appointment by id; competitiveInfochange is the list row it updates on success.
     */
    class CancelAppointTask extends AsyncTask<String, Void, CompetitiveInfo>{
    	public String appointId;
    	public Button bt_up;
    	public CompetitiveInfo competitiveInfochange;
		public CancelAppointTask(String appointId,Button bt_up,CompetitiveInfo competitiveInfo) {
			this.appointId = appointId;
			this.bt_up = bt_up;
			this.competitiveInfochange = competitiveInfo;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
            }
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.cancel();
					}
				});
			}
		}
		@Override
		protected CompetitiveInfo doInBackground(String... params) {
			CompetitiveInfo cancelAppoint = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Unlike the list request, these keys use lowercase agentid and verifycode.
				map.put("messagename", "CancelAppoint");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				map.put("appointId", appointId);
				cancelAppoint = AgentApi.getBeanByPullXml(map, CompetitiveInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cancelAppoint;
		}
    	@Override
    	protected void onPostExecute(CompetitiveInfo competitiveInfo) {
    		super.onPostExecute(competitiveInfo);
    		if(dialog != null && dialog.isShowing()){
            	dialog.dismiss();
            }
    		// A null object or null result is reported as a failed request; a result of "1" is
    		// success, and anything else shows the server message.
    		if(competitiveInfo != null && competitiveInfo.result != null){
    			if("1".equals(competitiveInfo.result)){
    				// Changes the row object held in the shared list, so the redraw renders its
    				// button grey and without a click listener.
    				competitiveInfochange.couldcancel = "false";
    				adapter.update(list);
    			}else {
					Utils.toast(mContext, competitiveInfo.message);
				}
    		}else {
    			Utils.toast(mContext, "网络请求失败");
				
			}

    	}
    }
    
    class BidShowListAdapter extends BaseListAdapter<CompetitiveInfo>{

    	/**
    	 * Keeps the activity's list itself as mValues, so getItemView reads the changes the
    	 * activity makes to it.
    	 */
    	public BidShowListAdapter(Context context, List values) {
			super(context, values);
			mValues = values;
			UtilsLog.i("zhm", "mValues====="+String.valueOf(mValues));
		}
    	class ViewHolder {
		      ImageView iv1,iv2;
		      LinearLayout ll_top,ll_bottom;
		      TextView tv_name,tv_area,tv_competitivetime,tv_opentime,tv_displaytime,tv_quxian_title,tv_bidtime_title,tv_opentime_title,
		      tv_displaytime_title,tv_mybid_titile,tv_mybid,tv_highestbidtitle,tv_highestbid,tv_state;
		      Button bt_up;
		      RelativeLayout rl_jiajia;
				}
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_bidappoint, null);
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.iv2 = (ImageView)convertView.findViewById(R.id.iv2);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_competitivetime = (TextView) convertView.findViewById(R.id.tv_competitivetime);
				holder.tv_opentime = (TextView) convertView.findViewById(R.id.tv_opentime);
				holder.tv_displaytime = (TextView) convertView.findViewById(R.id.tv_displaytime);
				holder.tv_mybid = (TextView) convertView.findViewById(R.id.tv_mybid);
				holder.tv_highestbid = (TextView) convertView.findViewById(R.id.tv_highestbid);
				holder.tv_quxian_title = (TextView) convertView.findViewById(R.id.tv_quxian_title);
				holder.tv_bidtime_title = (TextView) convertView.findViewById(R.id.tv_bidtime_title);
				holder.tv_opentime_title = (TextView) convertView.findViewById(R.id.tv_opentime_title);
				holder.tv_displaytime_title = (TextView) convertView.findViewById(R.id.tv_displaytime_title);
				holder.tv_mybid_titile = (TextView) convertView.findViewById(R.id.tv_mybid_titile);
				holder.tv_highestbidtitle = (TextView) convertView.findViewById(R.id.tv_highestbidtitle);
				holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
				holder.rl_jiajia = (RelativeLayout) convertView.findViewById(R.id.rl_jiajia);
				holder.bt_up = (Button) convertView.findViewById(R.id.bt_up);
				holder.ll_top = (LinearLayout) convertView.findViewById(R.id.ll_top);
				holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CompetitiveInfo competitiveInfo = mValues.get(position);
			// Each call sets these fields again because rows are recycled and would otherwise keep
			// the previous item's values.
			holder.tv_highestbidtitle.setVisibility(View.GONE);
			holder.tv_highestbid.setVisibility(View.GONE);
			holder.tv_bidtime_title.setText("预约创建时间  ");
			holder.tv_competitivetime.setText(competitiveInfo.createtimestr);
			holder.tv_displaytime_title.setText("楼盘预约时间  ");
			holder.tv_displaytime.setText(competitiveInfo.bidbegindatestr+"-"+competitiveInfo.bidenddatestr);
			holder.tv_mybid_titile.setText("我的预约出价  ");
			if ("1".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.appwap);
			}else if ("0".equals(competitiveInfo.platform)) {
				holder.iv1.setImageResource(R.drawable.pc);
			}
			holder.tv_name.setText(competitiveInfo.projname);
			holder.tv_state.setVisibility(View.GONE);
			StringBuilder area = new StringBuilder();
			// When both parts are present they are joined with "-"; when only one is present, the
			// two are appended with no separator.
			if(StringUtils.isNullOrEmpty(competitiveInfo.district) && StringUtils.isNullOrEmpty(competitiveInfo.comarea)){
				holder.tv_area.setText("");
			}else if(!StringUtils.isNullOrEmpty(competitiveInfo.district) && !StringUtils.isNullOrEmpty(competitiveInfo.comarea)){
				holder.tv_area.setText(competitiveInfo.district+"-"+competitiveInfo.comarea);
			}else {
				area.append(competitiveInfo.district).append(competitiveInfo.comarea);
				holder.tv_area.setText(area.toString());
			}
			final String appointId = mValues.get(position).id;
			UtilsLog.i("zhm", "appointId===="+appointId);
			// Only rows whose couldcancel is exactly "true" get the active style and a listener.
			// The else branch clears the listener so a recycled row cannot cancel another item.
			if (!StringUtils.isNullOrEmpty(mValues.get(position).couldcancel) && "true".equals(mValues.get(position).couldcancel)) {
				holder.bt_up.setTextColor(getResources().getColor(R.color.jiajia));
				holder.bt_up.setBackgroundResource(R.drawable.shape_bidappoint);
				final ViewHolder holder1 = holder;
				holder.bt_up.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						UtilsLog.i("zhm", "mValues.get(position).couldcancel===="+mValues.get(position).couldcancel);
						String days = "";
						// An empty day count leaves a blank where the number would appear in the
						// confirmation message.
						if (StringUtils.isNullOrEmpty(competitiveInfo.executeddaycount)) {
							days = "";
						}else {
							days = competitiveInfo.executeddaycount;
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("楼盘预约已经执行"+days+"天，是否取消未执行的预约？");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A cancel that is still running is stopped before the new one
								// starts, so only the latest confirmation's result is applied.
								if(cancelAppointTask != null && cancelAppointTask.getStatus() == AsyncTask.Status.RUNNING){
									cancelAppointTask.cancel(true);
                                }
								// Passes the row object itself so CancelAppointTask can mark it as
								// not cancellable after success.
								cancelAppointTask = new CancelAppointTask(appointId,holder1.bt_up,mValues.get(position));
								cancelAppointTask.execute();
								
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {				
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
						
					}
				});
			}else {
				holder.bt_up.setTextColor(getResources().getColor(R.color.gray_text));
				holder.bt_up.setBackgroundResource(R.drawable.shape_bidappoint_grey);
				holder.bt_up.setOnClickListener(null);
			}
						
			holder.tv_mybid.setText(competitiveInfo.price+"房币");
			// Tapping the row opens BidDetailsActivity with the item serialized under
			// "competitiveInfo" and a flag of 4.
			convertView.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intentdetail = new Intent(AgentBidAppointListActivity.this, BidDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("competitiveInfo", competitiveInfo);
					intentdetail.putExtras(bundle);
					intentdetail.putExtra("flag", 4);
					startActivity(intentdetail);
					
				}
			});
			return convertView;
		}
    	
    }
}
