/*
 * Shows the agent's commission records in two tabs: state "1" for settled and "0" for in progress.
 * The records come in pages from the getReward AsyncTask, which sends userid, sellerid, page,
 * pagesize and type to HttpApi. Page 1 replaces the list and later pages are appended.
 * Pull-to-refresh, switching tabs and returning to the screen reload page 1, and scrolling to the
 * bottom idle loads the next page. isLoading blocks overlapping requests. isFristIn makes the
 * first request use the inline progress view, and every later request uses a dialog.
 */
package solrinor.app.xft.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.ui.ptr.PtrClassicDefaultHeader;
import com.solvivo.agentcloud.ui.ptr.PtrDefaultHandler;
import com.solvivo.agentcloud.ui.ptr.PtrFrameLayout;
import com.solvivo.agentcloud.ui.ptr.PtrHandler;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.AchAdapter;
import solrinor.app.xft.entity.Achinfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;

/** 已结佣金 **/
public class AccumulativeCommissionActivity extends BaseActivity {
	private LinearLayout llAccumulativeCommissionTab, llOnCommissionTab,
			llOutstandingCommission,llMessageLoading,nocontent;
	private TextView tvAccumulativeCommissionTab, tvAccumulativeCommissionCount,
			tvOnCommissionTab,tvLastItem;
	private ImageView iv1AccumulativeCommissionTab, iv2AccumulativeCommissionTab,
			iv1OnCommissionTab, iv2OnCommissionTab;
	private ListView lvAchieList;
	private PtrFrameLayout pfrCommission;
	private AchAdapter adapter = null;
	private List<Achinfo> achList = new ArrayList<Achinfo>();
	/**
	 * isLastRow is written by onScroll. isLoading is true from onPreExecute until onPostExecute.
	 * isFristIn is true only until the first request completes.
	 */
	private Boolean isLastRow = false,isLoading=false,isFristIn = false;
	/**
	 * -1 until a successful response arrives, so scroll paging cannot start before then.
	 * Afterwards it holds the server's TotalCount, or 0 if that is empty.
	 */
	private int totalCount=-1;
	private Dialog myDialog;
	private View more;
	private TextView loadMoreButton;
	/**
	 * Pages start at 1 and are reset to 1 by refresh, tab switches and onResume.
	 */
	private int page = 1;
	private  int pagesize = 20;
	/**
	 * commission_count is changed only by state "1" responses and by a failed first page in state
	 * "1".
	 */
	private String state = "1",commission_count = "¥0.00";
	private static String IS_FROM = "from";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar(false);
		setView(R.layout.xft_activity_accumulative_commission,3);
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-"+"已结佣金页");
		initView();
		// Set before initData so that the first request uses the inline progress view and the
		// onResume that follows onCreate does not send a second request.
		isFristIn = true;
		page=1;
		initData();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // By the time this onResume runs, the first response has reset the flag, so any later
        // return to this screen refreshes page 1.
        if(!isFristIn){
        	page=1;
        	initData();
        }
    }
	private void initView() {
		setTitle("返回","佣金","结佣对象");
		llOutstandingCommission = (LinearLayout) findViewById(R.id.ll_outstanding_commission);//待结佣金
		llOutstandingCommission.setOnClickListener(this);

		llOnCommissionTab = (LinearLayout) findViewById(R.id.ll_on_commission_tab);//结佣中tab
		llOnCommissionTab.setOnClickListener(this);
		tvOnCommissionTab = (TextView) findViewById(R.id.tv_on_commission_tab);//结佣中文字
		iv1OnCommissionTab = (ImageView) findViewById(R.id.iv1_on_commission_tab);
		iv2OnCommissionTab = (ImageView) findViewById(R.id.iv2_on_commission_tab);

		llAccumulativeCommissionTab = (LinearLayout) findViewById(R.id.ll_accumulative_commission_tab);//已结佣金tab
		llAccumulativeCommissionTab.setOnClickListener(this);
		tvAccumulativeCommissionTab = (TextView) findViewById(R.id.tv_accumulative_commission_tab);//已结佣金文字
		iv1AccumulativeCommissionTab = (ImageView) findViewById(R.id.iv1_accumulative_commission_tab);
		iv2AccumulativeCommissionTab = (ImageView) findViewById(R.id.iv2_accumulative_commission_tab);
		nocontent = (LinearLayout) findViewById(R.id.ll_commission_nocontent);
		//已结佣金金额
		tvAccumulativeCommissionCount = (TextView) findViewById(R.id.tv_accumulative_commission_count);

		lvAchieList = (ListView) findViewById(R.id.lv_commission);
		pfrCommission = (PtrFrameLayout) findViewById(R.id.pfr_commission);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		pfrCommission.setHeaderView(header);
		pfrCommission.addPtrUIHandler(header);
		pfrCommission.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A pull during a load starts nothing; the running task's refreshComplete ends the
				// pull animation.
				if (!isLoading) {
					page=1;
					initData();
				}
			}
		});
		lvAchieList.setOnScrollListener(new MyOnScrollListener());
		// The footer is inflated once and then attached or detached after each response.
		more = getLayoutInflater().inflate(R.layout.xft_message_bottom, null);
		llMessageLoading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tvLastItem = (TextView) more.findViewById(R.id.tv_last_item);
	}

	private void initData() {
		if(adapter == null){
			// The adapter is built once in mode 3; after that, each call only starts a new task.
			adapter = new AchAdapter(mContext, achList, 3);
			lvAchieList.setAdapter(adapter);
		}
		new getReward().execute();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_outstanding_commission:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-"+"已结佣金页","点击","待结佣"  );
			Intent intent = new Intent(this, PendingCommissionActivity.class);//待结佣金
			startActivity(intent);
			break;
		case R.id.ll_accumulative_commission_tab:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-"+"已结佣金页","点击","已结佣"  );
			// Tapping the active tab does nothing. Switching tabs resets the page, restyles both
			// tabs and reloads.
			if(!"1".equals(state)){
				toAccumlulative();
				initData();
			}
			break;
		case R.id.ll_on_commission_tab:
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-"+"已结佣金页","点击","结佣中"  );
			if(!"0".equals(state)){
				toOn();
				initData();
			}
			break;
		default:
			break;
		}
	}

	private void toAccumlulative(){
		state = "1";
		page = 1;
		tvAccumulativeCommissionTab.setTextColor(0xFF228CE2);
		iv1AccumulativeCommissionTab.setVisibility(View.VISIBLE);
		iv2AccumulativeCommissionTab.setVisibility(View.GONE);
		tvOnCommissionTab.setTextColor(0xFF999999);
		iv1OnCommissionTab.setVisibility(View.GONE);
		iv2OnCommissionTab.setVisibility(View.VISIBLE);
	}

	private void toOn(){
		state = "0";
		page = 1;
		tvAccumulativeCommissionTab.setTextColor(0xFF999999);
		iv1AccumulativeCommissionTab.setVisibility(View.GONE);
		iv2AccumulativeCommissionTab.setVisibility(View.VISIBLE);
		tvOnCommissionTab.setTextColor(0xFF228CE2);
		iv1OnCommissionTab.setVisibility(View.VISIBLE);
		iv2OnCommissionTab.setVisibility(View.GONE);
	}

	public class getReward extends AsyncTask<String, Void, QueryResult<Achinfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the activity is already finishing, no dialog is shown.
			if(!isFristIn){
				if(!isFinishing()){
					myDialog= Utils.showProcessDialog_xft(mContext);
				}
			}else{
				onPreExecuteProgress();
			}
			isLoading = true;
		}

		@Override
		protected QueryResult<Achinfo> doInBackground(String... params) {
			QueryResult<Achinfo> rewardlist;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", mApp.getUserInfo().userid);
			map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("pagesize", ""+pagesize);
			map.put("page", ""+page);
			map.put("type", state);
			try {
				rewardlist = HttpApi.getQueryResultByPullXml("297.aspx", map, "Info", Achinfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception gives a null result, which onPostExecute handles as a network
				// failure.
				return null;
			}
			return rewardlist;
		}

		@Override
		protected void onPostExecute(QueryResult<Achinfo> result) {
			super.onPostExecute(result);
			if (!isFristIn &&!isFinishing() && myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.result)) {
					if(isFristIn){
						onPostExecuteProgress();
						}
					totalCount = StringUtils.isNullOrEmpty(result.TotalCount) ? 0: Integer.valueOf((result).TotalCount);
					if (((result).getList().size() > 0)) {//判断当前请求数据条数
						pfrCommission.setVisibility(View.VISIBLE);
						nocontent.setVisibility(View.GONE);
						ArrayList<Achinfo> lists = result.getList();
						// On page 1, achList becomes the response's own list, and later pages are
						// added to that list.
						if(page == 1){
							achList=lists;
						}else{
							achList.addAll(lists);
						}
						if("1".equals(state)){
						//已结佣金显示结佣金额
							if(!StringUtils.isNullOrEmpty(result.TotalAllMoney_1)){
								commission_count = "¥"+result.TotalAllMoney_1;
							}else{
								commission_count = "¥0.00";
							}
						}
						// For example, with totalCount 45 and pagesize 20, page 2 gives 45 > 40,
						// so the loading footer is added if none is attached. Page 3 gives 45 ≤
						// 60, so the footer is removed.
						if (totalCount > page*pagesize){// 要加载的项数 > 页数 * pagesize
							if (lvAchieList.getFooterViewsCount() == 0) {
								lvAchieList.addFooterView(more);
								llMessageLoading.setVisibility(View.VISIBLE);
								loadMoreButton.setText("正在努力加载中······");
								tvLastItem.setVisibility(View.GONE);
							} else if (lvAchieList.getFooterViewsCount() > 0) {
								lvAchieList.removeFooterView(more);
							}
						} else if (lvAchieList.getFooterViewsCount() > 0) {
							lvAchieList.removeFooterView(more);
						}
						adapter.update(achList, 3);
					} else {//没有条数记录
						// An empty later page leaves the current list and views unchanged.
						if(page == 1){
							nocontent.setVisibility(View.VISIBLE);
							pfrCommission.setVisibility(View.GONE);
						}
					}
				} else {
					// "100" is the only success code. Otherwise the server message, or a default
					// text, is shown, and page 1 falls back to the empty view.
					if(isFristIn){
						onExecuteProgressError();
					}
					toast(StringUtils.isNullOrEmpty(result.message)?"请求失败请重试！":result.message);
					if(page == 1){
						nocontent.setVisibility(View.VISIBLE);
						pfrCommission.setVisibility(View.GONE);
					}
				}
				// In the "0" tab this shows the last value from the settled tab, or the initial
				// ¥0.00.
				tvAccumulativeCommissionCount.setText(commission_count);
			} else {
				toast("网络异常，请求失败请重试！");
				if(page == 1){
					if("1".equals(state)){
						commission_count = "";
						tvAccumulativeCommissionCount.setText(commission_count);
					}
					nocontent.setVisibility(View.VISIBLE);
					adapter.clearData();
					pfrCommission.setVisibility(View.GONE);
				} else {
					// The page number goes back one so the next scroll to the bottom asks for the
					// same page again.
					page--;
				}
				if(isFristIn){
					onExecuteProgressError();
				}
			}
			// These run for every outcome, so paging and refresh are unlocked even after a
			// failure.
			isLoading = false;
			pfrCommission.refreshComplete();
			if(isFristIn){
				isFristIn = false;
			}
		}
	}
	//滚动监听
	public final class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next page loads only when the list is idle at the bottom, no request is running,
			// and fewer rows are shown than totalCount. For example, 20 rows of 45 moves page to
			// 2.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if(!isLoading){
					if (adapter.getCount() < totalCount) {
						page++;
						initData();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// The footer counts in totalItemCount, so reaching the footer also counts as the last
			// row.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
		
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		super.handleHeaderEvent(mode);
		// Mode 1 is the header's right button, labelled 结佣对象 in setTitle. It opens
		// SetComManageActivity with "from" set to "0".
		if(mode == 1){
			Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-"+"已结佣金页","点击","结佣对象"  );
			Intent intent = new Intent();
			intent.setClass(mContext, SetComManageActivity.class);
			intent.putExtra(IS_FROM,"0");
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// The progress dialog is dismissed so it does not outlive the activity's window.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}
}
