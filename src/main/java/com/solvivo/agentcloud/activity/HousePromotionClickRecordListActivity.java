/*
 * Shows a searchable, paged list of click records for sale listings, loaded from the agent API.
 * Every load goes through getIntentData, which cancels any running GetSearchListAsyncTask and
 * starts a new one that sends the current searchContent and pageIndex with a page size of 20.
 * onPostExecute adds the page to mListData, clearing it first when pageIndex is 1, then advances
 * pageIndex and shows one of four view states. Searching, clearing the search and tapping the
 * error view reset pageIndex to 1. The scroll listener asks for the next page when the list stops
 * at its end and more records remain.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.HousePromotionClickRecordListAdapter;
import com.solvivo.agentcloud.entity.HousePromotionRecordEntity;
import com.solvivo.agentcloud.entity.HousePromotionRecordListEntity;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击记录列表
 */
public class HousePromotionClickRecordListActivity extends BaseActivity {

	private RelativeLayout listSearchLayout;
	private EditText searchContentEditText;
	private ImageView deleteSearchContentImageView;
	private LinearLayout searchNoDataLayout;
	private LinearLayout noDataLayout;
	private TextView toWapTextView;
	private Button addRecordButton;
	private LinearLayout netErrorLayout;
	private ListView recordListView;

	/**
	 * The next page to request, counted from 1. It only advances after a successful response, so
	 * after page 1 loads it holds 2.
	 */
	private int pageIndex = 1;

	private GetSearchListAsyncTask mGetListTask;

	private Dialog dialog;

	/**
	 * Set on every scroll event and read when scrolling stops, to decide whether to fetch the next
	 * page.
	 */
	private Boolean isLastRow = false;
	/**
	 * The total record count reported by the server. The scroll listener compares it with
	 * pageIndex to see whether more pages exist.
	 */
	private int allCount;
	private boolean isLoading = false; // 是否正在加载数据，防止快速滑动
	private String searchContent;

	private List<HousePromotionRecordListEntity> mListData;
	private HousePromotionClickRecordListAdapter listAdapter;
	/**
	 * The bean from the most recent response. The add button reads its haswirelesshouse flag, and
	 * before any response arrives it is null.
	 */
	private HousePromotionRecordEntity resultEntity;

	private OnScrollListener onScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_promotion_record_list);
		setTitle("点击记录");
		initView();
		initData();
		initListener();
		// Runs after initData because the task writes into mListData and notifies the adapter
		// created there.
		getIntentData();
	}

	private void initView() {
		listSearchLayout = (RelativeLayout) findViewById(R.id.activity_promotion_record_list_search);
		searchContentEditText = (EditText) findViewById(R.id.activity_search_content);
		deleteSearchContentImageView = (ImageView) findViewById(R.id.activity_search_delete);
		searchNoDataLayout = (LinearLayout) findViewById(R.id.activity_promotion_record_search_nodata);
		noDataLayout = (LinearLayout) findViewById(R.id.activity_promotion_record_list_nodata);
		toWapTextView = (TextView) findViewById(R.id.activity_promotion_record_to_wap);
		addRecordButton = (Button) findViewById(R.id.activity_promotion_record_add);
		netErrorLayout = (LinearLayout) findViewById(R.id.activity_promotion_record_list_error);
		recordListView = (ListView) findViewById(R.id.activity_promotion_record_list_view);
	}

	private void initData() {
		searchContent = "";
		mListData=new ArrayList<HousePromotionRecordListEntity>();
		onScrollListener=new OnScrollListener();
		listAdapter=new HousePromotionClickRecordListAdapter(this, mListData);
		recordListView.setAdapter(listAdapter);
		recordListView.setOnScrollListener(onScrollListener);
	}

	private void initListener() {
		searchContentEditText.addTextChangedListener(editTextChangeListener);
		deleteSearchContentImageView.setOnClickListener(this);
		toWapTextView.setOnClickListener(this);
		addRecordButton.setOnClickListener(this);
		netErrorLayout.setOnClickListener(this);

		searchContentEditText.setOnKeyListener(keyListener);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_search_delete:
			// Clearing the filter reloads the list from page 1 without it.
			searchContent = "";
			searchContentEditText.setText("");
			pageIndex = 1;
			getIntentData();
			break;
		case R.id.activity_promotion_record_add:
			Intent intent1 = new Intent();
			// Only the exact string "true" opens HouseManageListActivity at list index 1. A null
			// entity or any other value opens HouseManageListSfbActivity at index 0. Both pass
			// type "cs", and this screen then finishes.
			if (resultEntity != null && "true".equals(resultEntity.haswirelesshouse)) {
				intent1.setClass(this, HouseManageListActivity.class);
				intent1.putExtra("currentListIndex", 1);
				intent1.putExtra("type", "cs");
			} else {
				intent1.setClass(this, HouseManageListSfbActivity.class);
				intent1.putExtra("currentListIndex", 0);
				intent1.putExtra("type", "cs");
			}
			startActivity(intent1);
			finish();
			break;
		case R.id.activity_promotion_record_to_wap:
			Intent intent2 = new Intent();
			intent2.setClass(this, BangBrowserActivity.class);
			intent2.putExtra("isUseWapTitle", true);
			String wapUrl="http://promo.example/zt/WirelessSFB2017/WAP/yxtg.html";
			intent2.putExtra("wapUrl", wapUrl);
			startActivity(intent2);
			break;
		case R.id.activity_promotion_record_list_error:
			// Retrying reloads from page 1 and keeps the current searchContent, so a failed search
			// is repeated as it was.
			pageIndex = 1;
			getIntentData();
			break;
		}
	}

	/**
	 * Each of the four set*Visible methods shows exactly one content area. This one also hides the
	 * search bar, while the search-no-data state keeps the bar so the query can be changed.
	 */
	private void setNoDataVisible() {
		listSearchLayout.setVisibility(View.GONE);
		searchNoDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		netErrorLayout.setVisibility(View.GONE);
		recordListView.setVisibility(View.GONE);
	}

	private void setSearchNoDataVisible() {
		listSearchLayout.setVisibility(View.VISIBLE);
		searchNoDataLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		recordListView.setVisibility(View.GONE);
	}

	private void setNetErrorVisible() {
		listSearchLayout.setVisibility(View.GONE);
		searchNoDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.VISIBLE);
		recordListView.setVisibility(View.GONE);
	}

	private void setNormalVisible() {
		listSearchLayout.setVisibility(View.VISIBLE);
		searchNoDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		netErrorLayout.setVisibility(View.GONE);
		recordListView.setVisibility(View.VISIBLE);
	}

	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean flag = false;
			// Only the key-down event starts a search, so the matching key-up does not send a
			// second request. Returning true consumes the Enter key.
			if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
				// searchContent changes only here and on clear, so typing without pressing Enter
				// does not alter later page requests.
				searchContent = searchContentEditText.getText().toString();
				Utils.hideSoftKeyBroad(mContext, searchContentEditText);
				pageIndex = 1;
				getIntentData();
				flag = true;
			}
			return flag;
		}
	};

	TextWatcher editTextChangeListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// INVISIBLE rather than GONE keeps the icon's layout space while the field is empty.
			if (s.length() > 0) {
				deleteSearchContentImageView.setVisibility(View.VISIBLE);
			} else {
				deleteSearchContentImageView.setVisibility(View.INVISIBLE);
			}
		}
	};

	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A scroll state of 0 means the list is idle. For example, after pages 1 and 2 load,
			// pageIndex is 3 and (3-1)*20 is 40. With allCount 45 another page is fetched; with
			// allCount 40 none is. isLoading stops a second fetch while one is in flight.
			if (isLastRow && scrollState == 0 && (!isLoading) && (pageIndex - 1) * 20 < allCount) {
				getIntentData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// This is also true when every item fits on screen, because the last visible position
			// then reaches totalItemCount.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}

	}

	private void dismissDialog() {
		// The field is cleared only when the dialog was showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void getIntentData() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute. An outdated request
		// therefore never adds its page, and its onCancelled dismisses the dialog.
		if (mGetListTask != null && !mGetListTask.isCancelled()) {
			mGetListTask.cancel(true);
		}
		mGetListTask = new GetSearchListAsyncTask();
		mGetListTask.execute();
	}

	private class GetSearchListAsyncTask extends
			AsyncTask<Void, Void, QueryThree<HousePromotionRecordListEntity, Result, Result>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// No progress dialog is shown while the activity is finishing.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(HousePromotionClickRecordListActivity.this, "正在加载...");
			}
		}

		@Override
		protected QueryThree<HousePromotionRecordListEntity, Result, Result> doInBackground(Void... params) {
			HashMap<String, String> maps = new HashMap<String, String>();

			maps.put("messagename", "GetHouseTopHistoryList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			// When no search is active, an empty string is sent here.
			maps.put("IdOrName", searchContent);
			maps.put("BusinessType", "cs");// 房源类型：出售
			maps.put("CurrentPage", pageIndex + "");
			maps.put("PageSize", "20");// 每页的数量

			QueryThree<HousePromotionRecordListEntity, Result, Result> QueryThreeBeanList = null;
			try {
				// Any exception leaves the result null, and onPostExecute treats that as a network
				// error.
				QueryThreeBeanList = AgentApi.getQueryThreeBeanAndList(maps, HousePromotionRecordListEntity.class,
						"housetophistorydto", Result.class, "", Result.class, "", HousePromotionRecordEntity.class,
						"magent_interface");
			} catch (Exception e) {
			}
			return QueryThreeBeanList;
		}

		@Override
		protected void onPostExecute(QueryThree<HousePromotionRecordListEntity, Result, Result> result) {
			super.onPostExecute(result);
			isLoading = false;
			dismissDialog();
			if (result != null && result.getBean() != null) {
				resultEntity = (HousePromotionRecordEntity) result.getBean();
				// A result code of "1" means success. Any other code shows the search-no-data
				// state and a toast with the server's message.
				if (StringUtils.equals("1", resultEntity.result)) {

					ArrayList<HousePromotionRecordListEntity> resultListEntity = result.getFirstList();

					// allCount is only updated when the response includes it; otherwise the
					// earlier total stays in place.
					if (!StringUtils.isNullOrEmpty(resultEntity.getAllcount())) {
						allCount = Integer.parseInt(resultEntity.getAllcount());
					}
					// Page 1 replaces the list contents, and later pages are appended to it.
					if (pageIndex == 1) {
						mListData.clear();
					}
					mListData.addAll(resultListEntity);
					listAdapter.notifyDataSetChanged();
					pageIndex++;
					// An empty page or a missing total leads to an empty state. With no search
					// text the plain no-data view is shown; otherwise the search-no-data view is
					// shown, which keeps the search bar.
					if (StringUtils.isNullOrEmpty(resultEntity.getAllcount()) || resultListEntity.size() == 0) {
						if (StringUtils.isNullOrEmpty(searchContent)) {
							setNoDataVisible();
						}else{
							setSearchNoDataVisible();
						}
					} else {
						setNormalVisible();
					}
				} else {
					setSearchNoDataVisible();
					Utils.toast(HousePromotionClickRecordListActivity.this, resultEntity.message);
				}
			} else {
				setNetErrorVisible();
				Utils.toastFailNet(HousePromotionClickRecordListActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task only dismisses the dialog. The list data and pageIndex stay as the
			// last completed load left them.
			super.onCancelled();
			dismissDialog();
		}
	}
}
