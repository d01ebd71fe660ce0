/*
 * Searches house news by keyword. Each non-empty edit of the search box cancels any running
 * AsearchDynamic task and starts a new one, which posts the keyword, seller id and stored city to
 * the "452.aspx" action. Its onPostExecute rewrites the shared result list and toggles the
 * no-results panel, while clearing the box cancels the task and empties the list. The cancel
 * button closes the screen, and the clear icon empties the box, which goes back through the text
 * watcher. Pull-to-refresh reruns the search, and tapping a row opens an event or notice detail
 * screen chosen by the row's Type.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.HouseDynamicSearchAdapter;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SearchOfHouseDynamicInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PullToRefreshListView;

public class SearchOfHouseDynamicActivity extends BaseActivity {
	
	private RelativeLayout rlSearchDynamicEdit;
	private PullToRefreshListView listView_house_dynamic;
	private RelativeLayout rlTab;
	private TextView btnCancel;
	private LinearLayout rlSearch;
	private EditText etSearchDynamicKeyword;
	private ImageView ivSearchDynamciDelete;
	private LinearLayout ll_search_dynamic_no_data;
	
	
	/**
	 * Created lazily the first time results or an empty list must be shown, always over
	 * houseDynamicSearchResultList; later updates only call notifyDataSetChanged.
	 */
	private HouseDynamicSearchAdapter mHouseDynamicSearchAdapter;
	private ShareUtils mShareUtils;
	private String mCurrentCity;
	private ProgressBar progress_load_moreData;
	private TextView tv_load_moreData;
	private View view_load_moreData;
	/**
	 * Latest search task, kept so each new search, refresh or page request can cancel it first;
	 * cancel(true) keeps an outdated request's onPostExecute from overwriting newer results.
	 */
	private AsearchDynamic mSearchDynamic;
	
	
	/**
	 * Date part of the tapped row's CreateTime, passed to the detail screen as the "time" extra.
	 */
	private String time;
	
	/**
	 * 1 means a first-page search, and onPostExecute ends the pull-to-refresh animation only when
	 * it is 1; load-more increments it and refresh resets it to 1.
	 */
	private int currentPageIndex = 1;
	private int pageSize = 20;
	/**
	 * Keyword as last typed; doInBackground reads it when the request runs, so the request carries
	 * the text current at that moment.
	 */
	private String mContextOfSearch;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place and never reassigned, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<SearchOfHouseDynamicInfo> houseDynamicSearchResultList = new ArrayList<SearchOfHouseDynamicInfo>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_house_dynamic_search, 4);
		onPreExecuteProgress();
		setTitle("返回", "最新动态", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX+"-A-动态搜索页");
		mShareUtils = new ShareUtils(mContext);
		// City name saved under a key formed from the seller id plus "xft_cityName"; it is sent as
		// "city" with every search.
		mCurrentCity = mShareUtils.getStringForShare(mApp.getUserInfo().sellerid+"xft_cityName", "cityName");
		// initView must run before initListener, which attaches listeners to the views and the
		// footer that initView looks up.
		initView();
		initListener();
		// Nothing is typed yet, so the clear icon and the no-results panel start hidden.
		ivSearchDynamciDelete.setVisibility(View.GONE);
		ll_search_dynamic_no_data.setVisibility(View.GONE);
		onPostExecuteProgress();
		Utils.showSoftKeyBroad(mContext, etSearchDynamicKeyword);
	}

	private void initView() {
		// Footer row for loading more results, inflated without a parent; its click handler is set
		// in initListener, and every result path removes it from the list.
		view_load_moreData = LayoutInflater.from(mContext).inflate(R.layout.xft_load_more_house_dynamic, null);
		progress_load_moreData = (ProgressBar) view_load_moreData
				.findViewById(R.id.progress_load_moreData);
		tv_load_moreData = (TextView) view_load_moreData
				.findViewById(R.id.tv_load_moreData);
		listView_house_dynamic = (PullToRefreshListView) findViewById(R.id.searche_listView_house_dynamic);
		rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		rlSearch = (LinearLayout) findViewById(R.id.rl_search);
		rlSearchDynamicEdit = (RelativeLayout) findViewById(R.id.rl_search_dynamic_edit);
		etSearchDynamicKeyword = (EditText) findViewById(R.id.et_search_dynamic_keyword);
		ivSearchDynamciDelete = (ImageView) findViewById(R.id.iv_search_dynamci_delete);
		ll_search_dynamic_no_data = (LinearLayout) findViewById(R.id.ll_search_dynamic_no_data);
		
	}
	
	private void initListener(){
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etSearchDynamicKeyword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
					// Runs after every edit, including setText("") from the clear icon.
					mContextOfSearch = etSearchDynamicKeyword.getText().toString();
					// An empty box stops any pending request and resets the screen to its initial
					// empty state, without showing the no-results panel.
					if(StringUtils.isNullOrEmpty(mContextOfSearch.toString())){
						if(mSearchDynamic != null && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED){
							mSearchDynamic.cancel(true);
						}
						ivSearchDynamciDelete.setVisibility(View.GONE);
						houseDynamicSearchResultList.clear();
						if(mHouseDynamicSearchAdapter == null){
							mHouseDynamicSearchAdapter = new HouseDynamicSearchAdapter(mContext, houseDynamicSearchResultList);
							listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
						}else{
							mHouseDynamicSearchAdapter.notifyDataSetChanged();
						}
						// removeFooterView is only called when the list reports at least one
						// footer.
						if(listView_house_dynamic.getFooterViewsCount() > 0){
							listView_house_dynamic.removeFooterView(view_load_moreData);
						}
						ll_search_dynamic_no_data.setVisibility(View.GONE);
					}else{
						ivSearchDynamciDelete.setVisibility(View.VISIBLE);
						// Each keystroke restarts the search: an unfinished task is cancelled so
						// only the response for the newest text reaches onPostExecute, and a new
						// instance is needed because an AsyncTask runs only once.
						if(mSearchDynamic != null && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED){
							mSearchDynamic.cancel(true);
						}
						mSearchDynamic = new AsearchDynamic();
						mSearchDynamic.execute();
					}
				
			}
		});
		
		ivSearchDynamciDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the text triggers afterTextChanged, which performs the reset.
				etSearchDynamicKeyword.setText("");
			}
		});
		
		view_load_moreData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress_load_moreData.setVisibility(View.VISIBLE);
				tv_load_moreData.setText("正在加载...");
				// Advances the page counter, then restarts the search the same way typing does.
				currentPageIndex++;
				if(mSearchDynamic != null && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED){
					mSearchDynamic.cancel(true);
				}
				mSearchDynamic = new AsearchDynamic();
				mSearchDynamic.execute();
			}
		});
		
		listView_house_dynamic.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh always returns to the first page, so onPostExecute will call
				// onRefreshComplete.
				currentPageIndex = 1;
				if(mSearchDynamic != null && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED){
					mSearchDynamic.cancel(true);
				}
				mSearchDynamic = new AsearchDynamic();
				mSearchDynamic.execute();
				
			}
		});
		
		//点击进入动态详情
		listView_house_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String type = "";
				// Ignores taps while the result list is empty.
				if(houseDynamicSearchResultList.size() > 0){
					 // List positions are offset by one from result indexes, so position 1 reads
					 // result 0. Type selects the detail screen, and types other than the four
					 // below do nothing.
					 type = houseDynamicSearchResultList.get(position - 1).Type;
					// Events go to EventJoin with only the item's Pid as "noticeid".
					if (type.equals("ActivitieTitle")) {//跳转到活动详情
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-动态搜索页", "点击", "活动详情入口");
						Intent intent = new Intent();
						intent.setClass(mContext, EventJoin.class);
						intent.putExtra("noticeid", houseDynamicSearchResultList.get(position - 1).Pid);
						startActivity(intent);
					} else if (type.equals("BulletinTitle")) { //跳转到公告详情
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-动态搜索页", "点击", "公告详情入口");
						Intent intent = new Intent();
						intent.putExtra("from", "HouseDynamic");
						intent.setClass(mContext, GongGaoDetailActivity.class);
						// Keeps the text before the first space of the trimmed CreateTime, so "A
						// B" gives "A"; bulletin, "xibao" and "weixin" items all open
						// GongGaoDetailActivity with the same three extras.
						time = houseDynamicSearchResultList.get(position-1).CreateTime.trim().split(" ")[0];
						intent.putExtra("time", time);
						intent.putExtra("noticeid", houseDynamicSearchResultList.get(position - 1).Pid);
						startActivity(intent);
					} else if (type.equals("xibao")) { //跳转到喜报详情
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-动态搜索页", "点击", "喜报详情入口");
						Intent intent = new Intent();
						intent.putExtra("from", "HouseDynamic");
						intent.setClass(mContext,GongGaoDetailActivity.class);
						intent.putExtra("noticeid", houseDynamicSearchResultList.get(position - 1).Pid);
						time = houseDynamicSearchResultList.get(position-1).CreateTime.trim().split(" ")[0];
						intent.putExtra("time", time);
						startActivity(intent);
						
					} else if (type.equals("weixin")) { //跳转到资讯详情
						Analytics.trackEvent(SolvivoConstants.GA_PREFIX+"-A-动态搜索页", "点击", "资讯详情入口");
						Intent intent = new Intent();
						time = houseDynamicSearchResultList.get(position-1).CreateTime.trim().split(" ")[0];
						intent.putExtra("time", time);
						intent.putExtra("from", "HouseDynamic");
						intent.setClass(mContext,GongGaoDetailActivity.class);
						intent.putExtra("noticeid", houseDynamicSearchResultList.get(position - 1).Pid);
						startActivity(intent);
					}
				}

			}
		});
	}
	
	/**
	 * Runs one search request off the main thread and applies its outcome on the main thread.
	 */
	class AsearchDynamic extends AsyncTask<Void, Void, QueryResult<SearchOfHouseDynamicInfo>>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (currentPageIndex == 1) {
			}
		}
		
		@Override
		protected QueryResult<SearchOfHouseDynamicInfo> doInBackground(Void... voids) {
			String commName = "452.aspx";// action name
			QueryResult<SearchOfHouseDynamicInfo> result = null;
			
			HashMap<String, String> map = new HashMap<String, String>();
			// sellerid and Info are sent only when user info is present; city is always sent.
			if(mApp.getUserInfo() != null){
				map.put("sellerid", mApp.getUserInfo().sellerid);
				map.put("Info", mContextOfSearch);
			}
			map.put("city", mCurrentCity);

			try {
				// Parses the reply into a QueryResult of SearchOfHouseDynamicInfo; any exception
				// leaves result null, which onPostExecute reports as a network failure.
				result = HttpApi.getQueryResultByPullXml(commName, map,
						"Info", SearchOfHouseDynamicInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(
				QueryResult<SearchOfHouseDynamicInfo> result) {
			super.onPostExecute(result);
			if(result != null){
				// "100" means rows came back: the old rows are replaced entirely by this
				// response's list, not appended, and the no-results panel shows only if that list
				// is empty.
				if("100".equals(result.result)){
					listView_house_dynamic.setVisibility(View.VISIBLE);
					if(listView_house_dynamic.getFooterViewsCount() > 0){
						listView_house_dynamic.removeFooterView(view_load_moreData);
					}
					houseDynamicSearchResultList.clear();
					houseDynamicSearchResultList.addAll(result.getList());
						if(mHouseDynamicSearchAdapter == null){
							mHouseDynamicSearchAdapter = new HouseDynamicSearchAdapter(mContext, houseDynamicSearchResultList);
							listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
						}else{
							mHouseDynamicSearchAdapter.notifyDataSetChanged();
						}
					if(houseDynamicSearchResultList.size() > 0){
						ll_search_dynamic_no_data.setVisibility(View.GONE);
					}else{
						ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
					}
					if (currentPageIndex == 1) {
						listView_house_dynamic.onRefreshComplete();
					}
				}else if("101".equals(result.result)){
					if (currentPageIndex == 1) {
						listView_house_dynamic.onRefreshComplete();
					}
					houseDynamicSearchResultList.clear();
					if(mHouseDynamicSearchAdapter == null){
						mHouseDynamicSearchAdapter = new HouseDynamicSearchAdapter(mContext, houseDynamicSearchResultList);
						listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
					}else{
						mHouseDynamicSearchAdapter.notifyDataSetChanged();
					}
					if(houseDynamicSearchResultList.size() > 0){
						ll_search_dynamic_no_data.setVisibility(View.GONE);
					}else{
						ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
					}
					if(listView_house_dynamic.getFooterViewsCount() > 0){
						listView_house_dynamic.removeFooterView(view_load_moreData);
					}
				}else{
					if (currentPageIndex == 1) {
						listView_house_dynamic.onRefreshComplete();
					}
					if(listView_house_dynamic.getFooterViewsCount() > 0){
						listView_house_dynamic.removeFooterView(view_load_moreData);
					}
				}
			}else {
				if (currentPageIndex == 1) {
					listView_house_dynamic.onRefreshComplete();
				}
				if(listView_house_dynamic.getFooterViewsCount() > 0){
					listView_house_dynamic.removeFooterView(view_load_moreData);
				}
				toast("网络连接失败！");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
