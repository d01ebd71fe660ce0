/*
 * Shows a paged list of the agent's appointment orders fetched from the server, with a popup
 * filter for all, unprocessed and processed orders. onResume resets the filter highlight and,
 * while the static needRefresh flag is set, initData starts YuyueAsyncTask for page 1. The task
 * reads the shared fields page and orderstatus, and onPostExecute replaces or appends rows, adds
 * or removes the load-more footer, then advances page. Clicking the footer, a filter row or the
 * error view starts the task again, and handlerRightBtn toggles the filter popup.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.YuyueListAdapter;
import com.solvivo.agent.adapter.YuyuelistRightpopAdapter;
import com.solvivo.agent.entity.OrderBySalerItem;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class YuyueListActivity extends BaseActivity implements MainActivity.OnClickRightBtnListener{
	/** 开始加载page=1 */
	private int page = 1;
	// 每页条数 20
	private int pagesize = 20;
	/**
	 * Rows on screen. A page 1 result replaces the reference and later pages append to it, so it
	 * must be set by initData or a page 1 load before more pages arrive.
	 */
	private List<OrderBySalerItem> listdate;
	private LinearLayout yuyuelist_error,ll_list_nodata;
	private NewPullToRefreshListView yuyuelist;
	YuyueListAdapter yuyueListAdapter;
	/**
	 * Public and static, so one value is shared by every instance; onResume reloads from page 1
	 * only while it is true.
	 */
	public static boolean needRefresh = true;
	private TextView tv_noyuyue;
	// 筛选状态，默认为全部
	private String orderstatus = "2";
	// 窗体的view
	private View right_sift_pop;
	// 筛选气泡对象
	private PopupWindow mPopView;
	private ListView lv_right_pop;
	// 筛选的项
	private String[] poptext = { "全部", "未处理", "已处理" };
	/**
	 * Keys are popup row indexes as strings; exactly one is true, marking the highlighted row for
	 * the popup adapter.
	 */
	private HashMap<String, Boolean> mapSelected = null;
	// 筛选图标水平居右偏差
	private int mWidth;
	private Dialog dialog;
	//加载更多
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	
	private View ll_header_bottomline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuelist);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-我的预约列表页");
		mWidth = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		registerListener();
	}
	
	/**
	 * The same map instance is kept across calls, so the listener's later puts change the map this
	 * adapter was given.
	 */
	void initMap() {
		if (mapSelected == null) {
			mapSelected = new HashMap<String, Boolean>();
		}
		mapSelected.put("0", true);
		mapSelected.put("1", false);
		mapSelected.put("2", false);
		YuyuelistRightpopAdapter popAapter = new YuyuelistRightpopAdapter(this, Arrays.asList(poptext), mapSelected);
		lv_right_pop.setAdapter(popAapter);
	}
	
	private void initView(){
		ll_header_bottomline = findViewById(R.id.ll_header_bottomline);
		yuyuelist_error = (LinearLayout) findViewById(R.id.yuyuelist_error);
		ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
		yuyuelist = (NewPullToRefreshListView) findViewById(R.id.yuyuelist);
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		tv_noyuyue = (TextView) findViewById(R.id.tv_noyuyue);
		right_sift_pop = LayoutInflater.from(this).inflate(R.layout.custmer_refresh_pop, null);
		lv_right_pop = (ListView) right_sift_pop.findViewById(R.id.lv_refresh_pop);
	}
	
	void registerListener() {
		yuyuelist.setOnItemClickListener(listener);
		lv_right_pop.setOnItemClickListener(listener);
		yuyuelist_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				orderstatus = "2";//默认请求为全部
				listdate.clear();
				new YuyueAsyncTask().execute(orderstatus);
			}
		});
	}
	
    private  class YuyueAsyncTask extends AsyncTask<String, Void, QueryResult2<OrderBySalerItem>>{
    	/**
    	 * Saved in onPreExecute because onPostExecute installs a new adapter, which resets the
    	 * scroll position.
    	 */
    	private int firstVisiblePosition = 0;
    	@Override
    	protected QueryResult2<OrderBySalerItem> doInBackground(String... params) {
    		HashMap<String, String> maps = new HashMap<String, String>();
    		maps.put("messagename", "GetMySalerOrderListBySalerid");
    		maps.put("Salerid", mApp.getUserInfo().agentid);
    		maps.put("city", mApp.getUserInfo().city);
    		maps.put("verifyCode", mApp.getUserInfo().verifycode);
    		maps.put("pagesize", "20");
    		// page is read on the worker thread when the request runs, so it reflects the value at
    		// that moment.
    		maps.put("pageindex", "" + page);
    		maps.put("OrderStatus", params[0]);//全部为2，已处理为1，未处理为0
    		QueryResult2<OrderBySalerItem> result = null;
			// Any exception leaves result null, which onPostExecute shows as the error view.
			try {
				result = AgentApi.getQueryResult2ByPullXml(maps, "orderbysaleritem", OrderBySalerItem.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		return result;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// Only the first page shows a blocking dialog; later pages use the footer's progress
    		// bar instead.
    		if(page == 1 && !isFinishing())
    			dialog = Utils.showProcessDialog(mContext, "正在加载...");
    		firstVisiblePosition = yuyuelist.getFirstVisiblePosition();
    	}
    	
    	@Override
    	protected void onPostExecute(QueryResult2<OrderBySalerItem> result) {
    		super.onPostExecute(result);
    		if (null != dialog && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
    		// Only a non-null result whose result field is "1" counts as success; anything else
    		// shows the error view.
    		if (null != result && "1".equals(result.result)){
    			int count = 0;
				// An empty allcount leaves count at 0, which shows the no-data view.
				if(!StringUtils.isNullOrEmpty(result.getAllcount()))
					count = Integer.parseInt(result.getAllcount());
    			if(count > 0){
    				yuyuelist_error.setVisibility(View.GONE);
    				ll_list_nodata.setVisibility(View.GONE);
    				yuyuelist.setVisibility(View.VISIBLE);
    				// If PAGE_SIZE were 20 and allcount were 45: page 1 gets 20 rows and 45 > 20,
    				// so the footer is added; page 2 gets 20 rows and 45 > 40, so it stays; page 3
    				// gets 5 rows, fewer than a page, so it is removed.
    				if(result.getList().size() < AgentConstants.PAGE_SIZE){
    					if(yuyuelist.getFooterViewsCount()>0){
    						yuyuelist.removeFooterView(footmore);
    					}
    				}else{
    					if (yuyuelist.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE * page) {
    						yuyuelist.addFooterView(footmore);
    					} else if (count <= AgentConstants.PAGE_SIZE * page) {
    						yuyuelist.removeFooterView(footmore);
    					}
    					tv_more.setText("点击加载");
    					pb_loading.setVisibility(View.GONE);
    				}
    				if(page == 1){
    					listdate = result.getList();
    				}else{
    					listdate.addAll(result.getList());
    				}
    				// The adapter is rebuilt instead of notified, which is why the saved position
    				// is restored just after.
    				yuyueListAdapter = new YuyueListAdapter(mContext, listdate);
    				yuyuelist.setAdapter(yuyueListAdapter);
    				yuyuelist.onRefreshComplete();
    				if (page > 1) {
    					yuyuelist.setSelection(firstVisiblePosition);
    				}
    				// page only advances on a non-empty success, so a failed load is retried on
    				// the same page.
    				page++;
    			}else{
    				// The empty message depends on whether a filter other than all is active.
    				if("2".equals(orderstatus)){
    					tv_noyuyue.setText("您暂时还没有预约！");
    				}else{
    					tv_noyuyue.setText("无筛选结果！");
    				}
    				yuyuelist_error.setVisibility(View.GONE);
    				ll_list_nodata.setVisibility(View.VISIBLE);
    				yuyuelist.setVisibility(View.GONE);
    			}
    		}else{
    			yuyuelist_error.setVisibility(View.VISIBLE);
    			ll_list_nodata.setVisibility(View.GONE);
    			yuyuelist.setVisibility(View.GONE);
    		}
    	}
    	
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    		// Closes the first-page dialog if the task is cancelled before onPostExecute runs.
    		if (null != dialog && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
    	}
    }
	
	/**
	 * One listener serves both the order list and the popup list; the footer arrives as an item of
	 * the order list.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				new YuyueAsyncTask().execute(orderstatus);
			}else if (lv_right_pop.equals(parent)) {
				mPopView.dismiss();
				page = 1;
				listdate.clear();
				if(position == 0){//0为全部
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选-全部");
					mapSelected.put("0", true);
					mapSelected.put("1", false);
					mapSelected.put("2", false);
					orderstatus = "2";
					new YuyueAsyncTask().execute(orderstatus);
				}else if(position == 1){//1为未处理
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选-未处理");
					mapSelected.put("0", false);
					mapSelected.put("1", true);
					mapSelected.put("2", false);
					orderstatus = "0";
					new YuyueAsyncTask().execute(orderstatus);
				}else{
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选-已处理");
					mapSelected.put("0", false);
					mapSelected.put("1", false);
					mapSelected.put("2", true);
					orderstatus = "1";
					new YuyueAsyncTask().execute(orderstatus);
				}
			}
			
		}
	};
	
	private void initData() {
		page = 1;
		orderstatus = "2";//默认请求为全部
		// The footer is removed so the fresh first page decides again whether it is needed.
		if (yuyuelist.getFooterViewsCount() > 0) {
			yuyuelist.removeFooterView(footmore);
		}
		listdate = new ArrayList<OrderBySalerItem>();
		yuyueListAdapter = new YuyueListAdapter(mContext, listdate);
		yuyuelist.setAdapter(yuyueListAdapter);
		new YuyueAsyncTask().execute(orderstatus);
	}
	
	/**
	 * 点击筛选按钮弹出筛选气泡
	 */
	public void showPopRight() {
		// Three cases: no popup yet creates and shows one; a showing popup is dismissed and
		// dropped; a popup closed some other way, such as by a row click, is rebuilt and shown.
		if (mPopView == null) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选");
			mPopView = new PopupWindow(right_sift_pop, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so PopupWindow can close on outside touches and the
			// back key.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(ll_header_bottomline,mWidth - right_sift_pop.getWidth(), 0);
			mPopView.update();
		} else if (mPopView.isShowing()) {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选-已取消");
			mPopView.dismiss();
			mPopView = null;
		} else {
			Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-预约列表页","点击","筛选");
			mPopView = null;
			mPopView = new PopupWindow(right_sift_pop,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(ll_header_bottomline,mWidth - right_sift_pop.getWidth(), 0);
			mPopView.update();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		initMap();
		if (needRefresh) {
			initData();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog here stops it from outliving the activity window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Required by the listener interface; this screen does nothing for the middle button.
	 */
	@Override
	public void handlerMiddle() {
		
	}

	@Override
	public void handlerRightBtn() {
		showPopRight();
	}
	/**
	 * Required by the listener interface; this screen does nothing for the second right button.
	 */
	@Override
	public void handlerRightBtn2() {}
}
