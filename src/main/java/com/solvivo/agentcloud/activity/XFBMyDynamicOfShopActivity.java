/*
 * Shows a shop's posted updates as a paged list fetched from the server, 20 items per page, with a
 * header button that opens the publish screen. Every onResume resets to page one and starts an
 * AsyncGetShopDynamic task. The task's result either replaces or extends the shared list and
 * decides whether the footer stays and currentPage advances. The scroll callbacks set divide, and
 * upDateRefresh later uses it to request the next page.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MyShopDynamicAdapter;
import com.solvivo.agentcloud.entity.MyShopDynamicInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.PullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新房帮 我的店铺 我的动态
 * 
 */
public class XFBMyDynamicOfShopActivity extends BaseActivity implements PullToRefreshListView.UpDate,View.OnClickListener{
	private PullToRefreshListView pullToRefreshListView;
	private ImageView iv_error;
	private TextView tv_nodata;
	private String newcode;
	private int pageSize=20;//每页展示的动态条数
	ArrayList<MyShopDynamicInfo> list=new ArrayList<MyShopDynamicInfo>();
	private MyShopDynamicAdapter adapter=null;
	private int currentPage = 1;
	Parcelable state = null;//界面状态（保存）
	private View footer = null;
	private Dialog mDialog;
	public boolean isLoading;
	private boolean divide = false;
	private int count;//总条数
	private boolean isSend = true;//是否由本界面跳到发布界面


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_shop_mydynamicactivity);
		setTitle("我的动态");
		setRight1("发布");
		initView();
		// Captured before any data loads, so the first onResume restores the list's initial
		// position.
		state = pullToRefreshListView.onSaveInstanceState();
		initData();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pullToRefreshListView.onRestoreInstanceState(state);
		// Reloads from page one on every return to the screen, including after publishing, so new
		// updates appear at the top.
		currentPage = 1;
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		state = pullToRefreshListView.onSaveInstanceState();
	}

	private void registerListener() {
		pullToRefreshListView.setUpDate(this);
		iv_error.setOnClickListener(this);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		newcode = getIntent().getStringExtra("newcode");
		adapter=new MyShopDynamicAdapter(mContext, list);
		pullToRefreshListView.setAdapter(adapter);

	}

	public void initView() {
		iv_error=(ImageView) findViewById(R.id.iv_error);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullToRefreshListView);
		// The footer marks that more items exist; onPostExecute removes it and re-adds it only
		// while pages remain.
		footer = LayoutInflater.from(this).inflate(R.layout.xfb_footer, null);
		pullToRefreshListView.addFooterView(footer);
		// The list stays hidden until a successful response makes it visible.
		pullToRefreshListView.setVisibility(View.INVISIBLE);

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_error:
				loadData();
				break;
			default:
				break;
		}
	}
	/**
	 * 获取发布的动态列表数据
	 */
	class AsyncGetShopDynamic extends AsyncTask<String, Void, QueryResult<MyShopDynamicInfo>>{
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			XFBMyDynamicOfShopActivity.this.isLoading = true;
			// The blocking progress dialog only covers the first page; later pages rely on the
			// footer.
			if (currentPage == 1) {
				mDialog = Utils.showProcessDialog(XFBMyDynamicOfShopActivity.this, "正在加载...");
			}
		}

		@Override
		protected QueryResult<MyShopDynamicInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", mApp.getUserInfo().city);
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("newCode", newcode);
			map.put("page", currentPage + "");
			map.put("pagesize", pageSize + "");
			map.put("messagename", "GetProjDynamicListByNewCode");
			QueryResult<MyShopDynamicInfo>  shopDynamic = null;
			try {
				 shopDynamic = AgentApi.getQueryResultByPullXml(map, "xfbuserdynamicdto",MyShopDynamicInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return shopDynamic;
		}

		@Override
		protected void onPostExecute(QueryResult<MyShopDynamicInfo> result) {
			super.onPostExecute(result);
			if (mDialog!=null&&mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// A zero total clears the list and returns early, before onRefreshComplete and
					// before isLoading and divide are reset.
					if("0".equals(result.totalcount)){//如果数目为0
						tv_nodata.setText("暂无数据！");
						tv_nodata.setVisibility(View.VISIBLE);
						list.clear();
						adapter.upDate(list);
						return;
					}
					pullToRefreshListView.setVisibility(View.VISIBLE);
					iv_error.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					if (result.getList() != null && result.getList().size() > 0) {
						pullToRefreshListView.setVisibility(View.VISIBLE);
						count=Integer.parseInt(result.totalcount);
						// Page one drops the old items and points list at the returned list; later
						// pages append to it.
						if (currentPage == 1) {
							list.clear();
							list = (ArrayList<MyShopDynamicInfo>) result.getList();
						} else {
							list.addAll(result.getList());
						}
						adapter.upDate(list);
						// The footer is removed first so that it is never added twice.
						if (pullToRefreshListView.getFooterViewsCount() > 0) {
							pullToRefreshListView.removeFooterView(footer);
						}
						// Both checks must pass before the footer returns and the page number
						// advances. With a total of 45, page one gives 20 items (45 > 20) and
						// moves to page 2; page 2 gives 40 (45 > 40) and moves to page 3. Page 3
						// gives 45, so the footer stays off and paging stops.
						if (count > list.size()&&count>pageSize*currentPage) {
							pullToRefreshListView.addFooterView(footer);
							currentPage ++;
						}
						adapter.notifyDataSetChanged();
					}else{
						pullToRefreshListView.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText("您还没有动态，赶快去发布吧，发布后网友可在您的个人店铺中看到哦！");	
					}
				}
			}else{
				Utils.toast(mContext, "获取数据失败，请检查网络！");
				iv_error.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
			}
			// Runs for success, an empty page and a non-"1" result alike; the null branch also
			// reaches it.
			pullToRefreshListView.onRefreshComplete();
			XFBMyDynamicOfShopActivity.this.isLoading = false;
			// Clearing divide means another page is requested only after the user scrolls to the
			// end again.
			XFBMyDynamicOfShopActivity.this.divide = false;
		}
	}

	/**
	 * 请求网络数据
	 */
	private void loadData() {
		new AsyncGetShopDynamic().execute();		
	}
	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		Analytics.trackEvent("新房帮app我的动态页", "点击", "发布按钮");
		Intent intent=new Intent(XFBMyDynamicOfShopActivity.this, XFBShopInfoSpeechActivity.class);
		// newcode is passed on only when it is non-empty.
		if(!StringUtils.isNullOrEmpty(newcode)){
		intent.putExtra("newcode", newcode);
		}
		startActivityForResult(intent, 1001);
	}
	@Override
	public void upDateRefresh() {
		// A next-page load needs all of these: the user has reached the end, page one has already
		// loaded, no request is running, and the total exceeds the items held.
		if (divide && currentPage != 1) {
			if (!isLoading && count > list.size()) {
				loadData();
			}
		}
	}
	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last visible row reaches the adapter's total row count, footer included.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			divide = true;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 with "send" marks a successful publish, and currentPage is set back to
		// one. onResume runs after this callback and reloads the list anyway.
		if (resultCode == 10) {
			if (!StringUtils.isNullOrEmpty(data.getStringExtra("send")) && "send".equals(data.getStringExtra("send"))) {
				currentPage = 1;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a first-page dialog that may still be showing so it does not outlive the
		// activity.
		if (mDialog!=null) {
			mDialog.dismiss();
		}
		
	}

}
