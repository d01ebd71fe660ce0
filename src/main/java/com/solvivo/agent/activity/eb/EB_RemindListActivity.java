/*
 * Shows a paged list of notices fetched through AgentApi, with a tappable footer that loads the
 * next page. onCreate finds the views and binds the adapter to remindList, which both share. It
 * then registers the retry and "more" click handlers and calls getData for the first page. getData
 * starts a GetRemindListTask that builds the request from the logged-in user's info. On the UI
 * thread, onPostExecute appends the results, decides whether the footer stays, and switches
 * between the list, the no-data text and the network-error view. pageIndex is the state shared
 * across requests: it advances only after a full page arrives, so any failed request is retried
 * for the same page.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.DianShang_RemindItem;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @des	电商提醒列表
 */
public class EB_RemindListActivity extends BaseActivity {
	private Activity activity = this;
	private RelativeLayout rl_eb_remind_list;
	private NewPullToRefreshListView lv_remind_list;
	private TextView tv_nodata;
	private LinearLayout ll_error_net;

	private RemindListAdapter listAdapter;
	private View footmore;
    private TextView tv_more;
    private ProgressBar pb_loading;
    /**
     * Total item count parsed from the server's allcount, or 0 when it cannot be parsed; it is
     * compared against pageSize * pageIndex to decide whether more pages exist.
     */
    private int allCount;
    
	/**
	 * The adapter holds this same list instance, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<DianShang_RemindItem> remindList = new ArrayList<DianShang_RemindItem>();
	/**
	 * One-based index of the page to request next; it is sent as pageIndex and read back in
	 * onPostExecute to tell a first load from a "load more".
	 */
	private int pageIndex = 1;
	private final int pageSize = AgentConstants.PAGE_SIZE;
	/**
	 * Most recent request; getData cancels it if it is still running before starting a new one.
	 */
	private GetRemindListTask getRemindListTask;
	
	/**
	 * Progress dialog created in each task's onPreExecute and dismissed in onPostExecute or
	 * onDestroy.
	 */
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setView(R.layout.eb_remind_list);
        setTitle("提醒");
        
		initViews();
        initData();
        registerLisener();
        
        getData();
	}

	private void initViews() {
        rl_eb_remind_list = (RelativeLayout) findViewById(R.id.rl_eb_remind_list);
        lv_remind_list = (NewPullToRefreshListView) findViewById(R.id.lv_remind_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        ll_error_net = (LinearLayout) findViewById(R.id.ll_error_net);
        // Footer is inflated once and reused; it is attached to the list in onPreExecute and
        // removed or re-added as results show whether more pages remain.
        footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
        tv_more = (TextView) footmore.findViewById(R.id.tv_more);
        pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
    }
	
	private void initData() {
		listAdapter = new RemindListAdapter(mContext,remindList);
		lv_remind_list.setAdapter(listAdapter);
	}
	
	private void initTestData() {
		DianShang_RemindItem item = new DianShang_RemindItem();
		item.noticetype = "1";
		item.noticecontent = "提醒内容";
		remindList.add(item);
		
		DianShang_RemindItem item2 = new DianShang_RemindItem();
		item2.noticetype = "1";
		item2.noticecontent = "提醒内容";
		remindList.add(item2);
		
		DianShang_RemindItem item3 = new DianShang_RemindItem();
		item3.noticetype = "1";
		item3.noticecontent = "提醒内容";
		remindList.add(item3);
		
		DianShang_RemindItem item4 = new DianShang_RemindItem();
		item4.noticetype = "1";
		item4.noticecontent = "提醒内容";
		remindList.add(item4);
		
		DianShang_RemindItem item5 = new DianShang_RemindItem();
		item5.noticetype = "1";
		item5.noticecontent = "提醒内容";
		remindList.add(item5);
		
		DianShang_RemindItem item6 = new DianShang_RemindItem();
		item6.noticetype = "1";
		item6.noticecontent = "提醒内容";
		remindList.add(item6);
		
		listAdapter.notifyDataSetChanged();
	}

	private void registerLisener() {
		tv_more.setOnClickListener(clickListener);
		ll_error_net.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The error view is only shown when pageIndex is 1, so tapping it retries the first
			// page.
			case R.id.ll_error_net:// 刷新
				getData();
				break;
			case R.id.tv_more:
	        	// Switch the footer to its loading state; onPostExecute resets the label and hides
	        	// the spinner.
	        	tv_more.setText("正在加载更多...");
	        	pb_loading.setVisibility(View.VISIBLE);
	        	getData();
				break;
			default:
				break;
			}
		}
	};
	
    private void getData() {
    	// A cancelled AsyncTask runs onCancelled instead of onPostExecute, so only the newest
    	// request updates the list.
    	if (getRemindListTask != null&& getRemindListTask.getStatus() == AsyncTask.Status.RUNNING) {
    		getRemindListTask.cancel(true);
    	}
    	getRemindListTask = new GetRemindListTask();
        getRemindListTask.execute();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismiss a dialog still open at destruction so it does not outlive the activity window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
    
	class GetRemindListTask extends AsyncTask<Void, Void, QueryResult<DianShang_RemindItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Attach the footer only if none is present, hidden until the result shows whether
			// another page exists.
			if (lv_remind_list.getFooterViewsCount() < 1) {
				lv_remind_list.addFooterView(footmore);
				footmore.setVisibility(View.GONE);
			}
			if(!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "获取提醒列表...");
		}

		@Override
		protected QueryResult<DianShang_RemindItem> doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The message name depends on eb_usertype: "1" selects the sale notice list and
				// "2" the lease list; any other value sends no messagename.
				if(StringUtils.equals(mApp.getUserInfo().eb_usertype, "1")){
					map.put("messagename", "GetNoticeListForSale");
				}else if(StringUtils.equals(mApp.getUserInfo().eb_usertype, "2")){
					map.put("messagename", "GetNoticeListForLease");
				}
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("pageIndex", pageIndex + "");
				map.put("pageSize", pageSize + "");

				// Parses the XML reply into a QueryResult whose items sit under noticeshowapidto;
				// any exception yields null, which onPostExecute treats as a network failure.
				return AgentApi.getQueryResultByPullXml(map, "noticeshowapidto",DianShang_RemindItem.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<DianShang_RemindItem> result) {
			super.onPostExecute(result);
			
			// 消除掉dialog
			if (dialog != null&& dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if(result != null){
				if ("1".equals(result.result)) {
					// A first-page result replaces the list contents instead of appending to them.
					if (remindList != null && pageIndex == 1) {
						remindList.clear();
					}
					try {
        				allCount = Integer.parseInt(result.allcount);
        			} catch (Exception e) {
        				allCount = 0;
        			}
					// A short page is the last one. For example, with pageSize 20 and 7 items, the
					// footer is removed and pageIndex is not advanced.
					if (result.getList().size() < pageSize) {// 如果小于每页的个数则删去最后的“更多”按钮
						lv_remind_list.removeFooterView(footmore);
					} else {
						// 如果总数大于页数个数并且没有“更多”按钮，则添加一个“更多”按钮
						if (lv_remind_list.getFooterViewsCount() < 1
								&& allCount > pageSize * pageIndex) {
							// For example, with pageSize 20, pageIndex 1 and allCount 45: 45 > 20,
							// so the footer is added. After page 2 arrives, 45 > 40 and it stays.
							// Page 3 returns 5 items, so the short-page branch removes it.
							lv_remind_list.addFooterView(footmore);
						}else if(allCount <= pageSize * pageIndex){
							// A full page that reaches the total, such as allCount 40 at pageIndex
							// 2, also removes the footer.
							lv_remind_list.removeFooterView(footmore);
						}
						tv_more.setText("点击加载");
						// The page advances only here, after a full page, so the next "more" tap
						// requests the following page.
						pageIndex++;
						footmore.setVisibility(View.VISIBLE);
						pb_loading.setVisibility(View.GONE);
					}
					
					remindList.addAll(result.getList());
					listAdapter.notifyDataSetChanged();
					
					if(remindList.size() > 0){
						ll_error_net.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.GONE);
						lv_remind_list.setVisibility(View.VISIBLE);
					}else{
						ll_error_net.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						lv_remind_list.setVisibility(View.GONE);
					}
				}else {
					// On a server failure, the first page shows the error view. Later pages keep
					// the loaded items and turn the footer into a retry label, with pageIndex
					// unchanged.
					if (pageIndex == 1) {
						Utils.toastFailNet(activity);
						ll_error_net.setVisibility(View.VISIBLE);
						tv_nodata.setVisibility(View.GONE);
						lv_remind_list.setVisibility(View.GONE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			}else {
				// A null result, from an exception in doInBackground, is handled the same way as a
				// server failure.
				if (pageIndex == 1) {
					Utils.toastFailNet(activity);
					ll_error_net.setVisibility(View.VISIBLE);
					tv_nodata.setVisibility(View.GONE);
					lv_remind_list.setVisibility(View.GONE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	
	/**
	 * Renders each notice's noticecontent into a recycled row; mValues is the activity's
	 * remindList.
	 */
	class RemindListAdapter extends BaseListAdapter<DianShang_RemindItem> {

		private Context mContext;
		private List<DianShang_RemindItem> mValues;
		
		public RemindListAdapter(Context context, List<DianShang_RemindItem> values) {
			super(context, values);
			mContext = context;
			mValues = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext,R.layout.eb_remind_list_item, null);
				holder.tv_eb_remind_list_item = (TextView) convertView.findViewById(R.id.tv_eb_remind_list_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Guards against reading from an empty list before the first result arrives.
			if(mValues != null && mValues.size() > 0){
				final DianShang_RemindItem remindItem = mValues.get(position);
				
				holder.tv_eb_remind_list_item.setText(remindItem.noticecontent);
			}
			return convertView;
		}
		
		class ViewHolder {
			RelativeLayout rl_eb_remind_list_item;
			TextView tv_eb_remind_list_item;
		}
	}

}
