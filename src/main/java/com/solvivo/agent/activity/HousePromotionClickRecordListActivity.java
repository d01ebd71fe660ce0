/*
 * Shows a paged, searchable list of promotion click records fetched from the agent API and
 * switches the screen between list, empty, search-empty and network-error layouts. Every load goes
 * through getIntentData, which cancels any running GetSearchListAsyncTask and starts a new one.
 * That task reads the shared searchContent and pageIndex fields, requests 20 rows and, on success,
 * appends them to mListData and advances pageIndex. Search, clear, retry and the scroll listener
 * reset or read pageIndex, so a load with pageIndex 1 replaces the list and any other value
 * appends to it.
 */
package com.solvivo.agent.activity;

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
import com.solvivo.agent.adapter.HousePromotionClickRecordListAdapter;
import com.solvivo.agent.entity.HousePromotionRecordEntity;
import com.solvivo.agent.entity.HousePromotionRecordListEntity;
import com.solvivo.agent.entity.QueryThree;
import com.solvivo.agent.entity.Result;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击记录
 */
public class HousePromotionClickRecordListActivity extends BaseActivity {

	private Dialog dialog;
	private LinearLayout noDataLayout;
	private RelativeLayout listSearchLayout;
	private LinearLayout searchNoDataLayout;
	private LinearLayout netErrorLayout;
	private TextView toWapTextView;
	private Button addRecordButton;
	private EditText searchContentEditText;
	private ImageView deleteSearchContentImageView;
	private ListView recordListView;
	/**
	 * The same list instance is handed to the adapter, so rows added or cleared here appear after
	 * notifyDataSetChanged.
	 */
	private List<HousePromotionRecordListEntity> mListData;
	private String searchContent;
	/**
	 * The next page to request, 1-based. It is incremented only after a successful load, so after
	 * loading page n it holds n + 1.
	 */
	private int pageIndex = 1;
	/**
	 * The total record count reported by the server. The scroll listener uses it to stop
	 * requesting pages.
	 */
	private int allCount;
	private OnScrollListener onScrollListener;
	/**
	 * Set by onScroll when the last adapter row is on screen and read when scrolling stops.
	 */
	private Boolean isLastRow = false;
	private GetSearchListAsyncTask mGetListTask;
	/**
	 * The last successful response bean. The add button reads it to pick which list tab to open.
	 */
	private HousePromotionRecordEntity resultEntity;
	private HousePromotionClickRecordListAdapter listAdapter;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so the scroll listener does not start a
	 * second page load while one is in flight.
	 */
	private boolean isLoading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_promotion_record_list);
		setTitle("点击记录");
		initView();
		// initData needs the ListView that initView looked up, and the first load runs last, once
		// the adapter and listeners exist.
		initData();
		initListener();
		getIntentData();
	}

	/**
	 * 初始化控件
	 */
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

	/**
	 * 初始化数据
	 */
	private void initData() {
		searchContent = "";
		mListData = new ArrayList<HousePromotionRecordListEntity>();
		onScrollListener = new OnScrollListener();
		listAdapter = new HousePromotionClickRecordListAdapter(
				HousePromotionClickRecordListActivity.this, mListData);
		recordListView.setAdapter(listAdapter);
		recordListView.setOnScrollListener(onScrollListener);

	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {

		// 搜索框相关
		searchContentEditText.addTextChangedListener(editTextChangeListener);
		deleteSearchContentImageView.setOnClickListener(this);

		toWapTextView.setOnClickListener(this);
		addRecordButton.setOnClickListener(this);
		netErrorLayout.setOnClickListener(this);

		searchContentEditText.setOnKeyListener(keyListener);
	}

	/**
	 * Only the ENTER key's ACTION_DOWN starts a search and is consumed. The matching ACTION_UP and
	 * other keys return false and pass through.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// 回车搜索
			if (KeyEvent.KEYCODE_ENTER == keyCode
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// 点击查询
				searchContent = searchContentEditText.getText().toString();
				Utils.hideSoftKeyBroad(mContext,
						searchContentEditText);
				// 查询
				pageIndex = 1;
				// Because pageIndex was reset to 1, the result replaces the current rows instead
				// of appending.
				getIntentData();
				handled = true;
			}

			return handled;
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_search_delete:
			// Clearing the box reloads the list from page 1 without the filter.
			searchContent = "";
			searchContentEditText.setText("");
			pageIndex = 1;
			getIntentData();
			break;
		case R.id.activity_promotion_record_add:
			Intent intent2 = new Intent();
			intent2.setClass(HousePromotionClickRecordListActivity.this,
					HouseManageListActivity.class);
			// If haswirelesshouse parses as true, the target opens at list index 1, otherwise at
			// 0. Both branches send type "cs", and this screen then closes.
			if (resultEntity != null
					&& Boolean.parseBoolean(resultEntity.haswirelesshouse)) {
				intent2.putExtra("currentListIndex", 1);
				intent2.putExtra("type", "cs");
			} else {
				intent2.putExtra("currentListIndex", 0);
				intent2.putExtra("type", "cs");
			}
			startActivity(intent2);
			finish();
			break;
		// Tapping the error layout retries from the first page with the current search text.
		case R.id.activity_promotion_record_list_error:
			pageIndex = 1;
			getIntentData();
			break;
		case R.id.activity_promotion_record_to_wap:
			Intent intent = new Intent();
			intent.setClass(HousePromotionClickRecordListActivity.this,
					BangBrowserActivity.class);
			intent.putExtra("isUseWapTitle", true);
			String wapUrl = "http://a.wap.example/zt/WirelessSFB2017/WAP/yxtg.html";
			intent.putExtra("wapUrl", wapUrl);
			startActivity(intent);
		    break;
		default:
			break;
		}
	}

	/**
	 * 编辑框监听
	 */
	TextWatcher editTextChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the box has text, so it is hidden again after it
			// clears the box.
			if (s.length() > 0) {
				deleteSearchContentImageView.setVisibility(View.VISIBLE);
			} else {
				deleteSearchContentImageView.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Each of the four set*Visible methods shows exactly one of the no-data, search-no-data, error
	 * or list views. Only the normal and search-no-data states keep the search bar visible.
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

	/**
	 * Nulls the reference after dismissing, so a later call does nothing until onPreExecute
	 * assigns a new dialog.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}

	private void getIntentData() {
		// Cancelling first stops a slower earlier request from appending its rows after a newer
		// search or reset.
		if(mGetListTask != null&&!mGetListTask.isCancelled()){
			mGetListTask.cancel(true);
		}
		mGetListTask = new GetSearchListAsyncTask();
		mGetListTask.execute();
	}

	private class GetSearchListAsyncTask
			extends
			AsyncTask<Void, Void, QueryThree<HousePromotionRecordListEntity, Result, Result>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading=true;
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(HousePromotionClickRecordListActivity.this,"正在加载...");
			}
		}

		@Override
		protected QueryThree<HousePromotionRecordListEntity, Result, Result> doInBackground(
				Void... params) {
			// Request parameters are read from the activity's fields when the task runs, so the
			// search text and page number are those current at that moment.
			HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "GetHouseTopHistoryList");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("agentid", mApp.getUserInfo().agentid);
			maps.put("verifycode", mApp.getUserInfo().verifycode);
			maps.put("IdOrName", searchContent);
			maps.put("BusinessType", "cs");
			maps.put("CurrentPage", pageIndex + "");
			// The page size must match the 20 used in the scroll listener's page-count check.
			maps.put("PageSize", 20 + "");
			QueryThree<HousePromotionRecordListEntity, Result, Result> queryThree = null;
			try {
				// Any exception leaves queryThree null, which onPostExecute shows as a network
				// error.
				queryThree = AgentApi.getQueryThreeBeanAndList(maps,
						HousePromotionRecordListEntity.class, "housetophistorydto", Result.class, "", Result.class, "",
						HousePromotionRecordEntity.class, "magent_interface");
			} catch (Exception e) {
			}
			return queryThree;
		}

		@Override
		protected void onPostExecute(
				QueryThree<HousePromotionRecordListEntity, Result, Result> result) {
			super.onPostExecute(result);
			isLoading=false;
			dismissDialog();
			// A null result or a missing bean both count as a network failure. A bean whose result
			// is not "1" is instead shown as a search miss with the server's message.
			if (result != null && result.getBean() != null) {
				resultEntity = (HousePromotionRecordEntity) result
						.getBean();
				if (StringUtils.equals("1", resultEntity.result)) {
					ArrayList<HousePromotionRecordListEntity> resultListEntity = result
							.getFirstList();
					// allCount keeps its previous value when the field is empty.
					if (!StringUtils.isNullOrEmpty(resultEntity.getAllcount())) {
						allCount = Integer.parseInt(resultEntity.getAllcount());
					}
					// Page 1 means a new search, clear, retry or first load, so old rows are
					// dropped before the new ones are added.
					if (pageIndex == 1) {
						mListData.clear();
					}
					mListData.addAll(resultListEntity);
					listAdapter.notifyDataSetChanged();
					// Advanced only on success, so a failed page is requested again by the next
					// load.
					pageIndex++;
					// An empty count or empty page shows the plain no-data view when no search
					// text is set, otherwise the search-no-data view.
					if (StringUtils.isNullOrEmpty(resultEntity.getAllcount()) || resultListEntity.size() == 0) {
						if (StringUtils.isNullOrEmpty(searchContent)) {
							setNoDataVisible();
						} else {
							setSearchNoDataVisible();
						}
					} else {
						setNormalVisible();
					}
				} else {
					setSearchNoDataVisible();
					Utils.toast(HousePromotionClickRecordListActivity.this,
							resultEntity.message);
				}
			} else {
				setNetErrorVisible();
				Utils.toastFailNet(HousePromotionClickRecordListActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dismissDialog();
		}
	}

	class OnScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Example: with allCount 45, after page 2 loads pageIndex is 3 and 2 * 20 = 40 < 45, so
		 * page 3 loads. After that pageIndex is 4 and 60 < 45 fails, so paging stops.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 已经停止滚动且到达底部时加载下一页
			if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading && (pageIndex - 1) * 20 < allCount) {
				getIntentData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// True when the visible range reaches the last adapter position. With 0 items this is
			// also true, since 0 + 0 >= 0.
			isLastRow = firstVisibleItem + visibleItemCount >= totalItemCount;
		}
	}
}
