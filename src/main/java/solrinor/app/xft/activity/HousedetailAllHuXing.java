/*
 * Shows a project's floor plans in a pull-to-refresh list, loading them page by page from
 * "422.aspx" with the newcode and city taken from the launching intent. Each AgetHuXingDate run
 * fetches the page in mCurrentPage off the main thread and appends the rows to
 * list_luoPan_All_HuXingInfos. handledate then regroups the whole accumulated list into room-count
 * categories for the adapter. Pull-to-refresh resets to page 1, while scrolling to the bottom
 * after a full page loads the next page, guarded by the page flag. Tapping a row opens
 * NewPicBrowseActivity with the project album and a picture index that skips the category title
 * rows.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.HouseDetail_All_HuXing_Adapter;
import solrinor.app.xft.entity.Housedetail_All_HuXing_Category;
import solrinor.app.xft.entity.LuoPanAllHuXingInfo;
import solrinor.app.xft.entity.ProjAlbumInfo;
import solrinor.app.xft.entity.QueryResultHuXingInfo;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.SwipeMenuListView;

public class HousedetailAllHuXing extends BaseActivity {
	private HouseDetail_All_HuXing_Adapter adapter;
	private SwipeMenuListView fl_huxing_all;
	private ProjAlbumInfo projAlbumInfo;
	public boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_housetail_all_huixng, 3);
		setTitle("返回", "在售户型", "");
		Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-在售户型页");
		mNewcode = getIntent().getStringExtra("newcode");
		mCity = getIntent().getStringExtra("mCity");
		mProjName = getIntent().getStringExtra("mProjName");
		projAlbumInfo = (ProjAlbumInfo) getIntent().getSerializableExtra(
				"projAlbumInfo");
		// The task starts before initView, but onPostExecute is posted to the main thread, so it
		// cannot run until onCreate has returned and the views are bound.
		if (!StringUtils.isNullOrEmpty(mNewcode)) {
			new AgetHuXingDate().execute(new String[] { "422.aspx" });
		} else {
			// Without a newcode there is nothing to query, so a toast is shown and the activity
			// finishes.
			toast("楼盘newcode为空！");
			finish();
		}
		initView();
		initListener();
	}

	private void initListener() {
		fl_huxing_all
				.setonRefreshListener(new SwipeMenuListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// With mIsRefush false, onPreExecute skips onPreExecuteProgress, since the
						// list shows its own refresh state. Going back to page 1 makes
						// onPostExecute clear both lists.
						mIsRefush = false;
						mCurrentPage = 1;
						onrefresh();
					}
				});
		fl_huxing_all.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling stops with the last row visible, the list has
				// more than 19 rows, and the previous page came back full. Clearing page first
				// stops a second idle event from requesting the same page before the result
				// arrives.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					int itemsLastIndex = view.getLastVisiblePosition();
					int count = view.getCount();
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (view.getCount() > 19) {
							if (page) {
								page = false;
								mCurrentPage++;
								handleOnClickMoreView();
							}
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		fl_huxing_all.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// 进入图片详情
				if (projAlbumInfo != null) {
					Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-在售户型页", "点击", "查看户型图");
					Intent intent = new Intent(HousedetailAllHuXing.this,
							NewPicBrowseActivity.class);
					intent.putExtra("type", "xf");
					intent.putExtra("album", projAlbumInfo);
					intent.putExtra("projname", mProjName);
					intent.putExtra("newcode", mNewcode);
					intent.putExtra("housetype", "");
					intent.putExtra("offNum", "" + 0);
					intent.putExtra("currentType", 0);
					int itemCount = 0;
					// 点击位置之前的分类标题数，需从位置中减去
					int categoryCount = 0;
					// Counts the category titles that come before the tapped position. For
					// example, with two categories whose getItemCount is 3 and 2, position 5 goes
					// 0→3→5 and gives categoryCount 2, so with no header views the index is 3.
					for (Housedetail_All_HuXing_Category cate : housedetail_all_huxing) {
						if (postion > itemCount) {
							categoryCount++;
							itemCount += cate.getItemCount();
						} else {
							break;
						}
					}
					// The list's header views also come before the items, so their count is
					// subtracted too.
					intent.putExtra("index", postion - categoryCount
							- fl_huxing_all.getHeaderViewsCount());
					startActivityForAnima(intent);
				}
			}
		});
	}

	@Override
	protected void handleOnClickMoreView() {
		// Switches the footer to its loading text before fetching the next page.
		ll_message_loading.setVisibility(View.VISIBLE);
		loadMoreButton.setText("正在努力加载中······");
		tv_last_item.setVisibility(View.GONE);
		onrefresh();
	}

	private void onrefresh() {
		new AgetHuXingDate().execute(new String[] { "422.aspx" });
	}

	private void initView() {
		fl_huxing_all = (SwipeMenuListView) findViewById(R.id.fl_huxing_all);
		tv_message_not_one = (TextView) findViewById(R.id.search_result_null);
		setMoreView();
		// The footer is inflated once and reused; onPostExecute removes it and adds it back after
		// each page.
		more = LayoutInflater.from(mContext).inflate(R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
	}

	private boolean isPull = false;
	/**
	 * One-based page number sent as the page parameter. Pull-to-refresh resets it to 1 and the
	 * scroll listener increments it.
	 */
	private int mCurrentPage = 1;
	/**
	 * Allows one automatic retry when page 1 fails.
	 */
	private boolean isReload = false;
	/**
	 * A page with exactly this many rows suggests more may follow. It is never sent to the server.
	 */
	private int pagesize = 20;
	private String mNewcode;
	private String mCity;
	private String mProjName;
	/**
	 * Every row fetched so far across pages, regrouped in full after each page.
	 */
	ArrayList<LuoPanAllHuXingInfo> list_luoPan_All_HuXingInfos = new ArrayList<LuoPanAllHuXingInfo>();
	/**
	 * Grouped rows, replaced by each handledate result and read by the click handler to count
	 * category titles.
	 */
	ArrayList<Housedetail_All_HuXing_Category> housedetail_all_huxing = new ArrayList<Housedetail_All_HuXing_Category>();
	private View more;
	
	private TextView tv_message_not_one;
	private LinearLayout ll_message_loading;
	private TextView loadMoreButton;
	private TextView tv_last_item;
	/**
	 * True only after a full page arrives; it gates the scroll listener's load-more.
	 */
	private boolean page = false;
	protected boolean mIsRefush = true;
	public class AgetHuXingDate
			extends
			AsyncTask<String, Void, QueryResultHuXingInfo<LuoPanAllHuXingInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Page 1 shows onPreExecuteProgress unless the load came from pull-to-refresh. Later
			// pages show the scroll footer through onScrollMoreView.
			if (!isPull) {
				if (mCurrentPage == 1) {
					if (mIsRefush) {
						onPreExecuteProgress();
					}
				} else {
					onScrollMoreView();
				}
			}
			isLoading = true;
			isPull = false;

		}

		@Override
		protected QueryResultHuXingInfo<LuoPanAllHuXingInfo> doInBackground(
				String... params) {
			QueryResultHuXingInfo<LuoPanAllHuXingInfo> mAllHuXingInfoList;
			HashMap<String, String> map = new HashMap<String, String>();
			// Only page, newcode and city are sent.
			map.put("page", mCurrentPage + "");
			map.put("newcode", mNewcode);
			map.put("city", mCity);
			try {
				mAllHuXingInfoList = (QueryResultHuXingInfo<LuoPanAllHuXingInfo>) HttpApi
						.getQueryResultByPullXml(params[0], map, "pic",
								LuoPanAllHuXingInfo.class,
								QueryResultHuXingInfo.class);
			} catch (Exception e) {
				// Any failure while fetching or parsing becomes null, which onPostExecute treats
				// as a failed load.
				e.printStackTrace();
				mAllHuXingInfoList = null;
			}
			return mAllHuXingInfoList;
		}

		@Override
		protected void onPostExecute(
				QueryResultHuXingInfo<LuoPanAllHuXingInfo> result) {
			super.onPostExecute(result);
			tv_message_not_one.setVisibility(View.GONE);

			if (result != null) {
				// A successful page 1 replaces everything, so both lists are cleared before
				// appending.
				if (mCurrentPage == 1) {
					onPostExecuteProgress();
					list_luoPan_All_HuXingInfos.clear();
					housedetail_all_huxing.clear();
				}
				if (result != null && result.getList().size() > 0) {
					list_luoPan_All_HuXingInfos.addAll(result.getList());
					// The whole accumulated list is regrouped, so rows from later pages join the
					// categories already shown instead of forming new ones.
					housedetail_all_huxing = handledate(list_luoPan_All_HuXingInfos);
					if (adapter == null) {
						adapter = new HouseDetail_All_HuXing_Adapter(
								housedetail_all_huxing, mContext,
								fl_huxing_all);
						fl_huxing_all.setAdapter(adapter);
					} else {
						adapter.update(housedetail_all_huxing);
					}
					// Removing the footer before it is added again below keeps one copy attached.
					if (fl_huxing_all.getFooterViewsCount() > 0
							&& more != null) {
						fl_huxing_all.removeFooterView(more);
					}
					if (mCurrentPage == 1) {
						fl_huxing_all.onRefreshComplete();
					}
					// With pagesize 20, a page of 20 rows enables the next load. A page of 13 rows
					// ends paging and leaves the footer attached with its loading and last-item
					// views hidden.
					if (result != null && result.getList().size() == pagesize) {
						// 显示正在努力加载更多的提示
						fl_huxing_all.addFooterView(more);
						page=true;
						tv_last_item.setVisibility(View.GONE);
						ll_message_loading.setVisibility(View.VISIBLE);
						loadMoreButton.setText("正在努力加载中······");

					} else {
						fl_huxing_all.addFooterView(more);
						tv_last_item.setVisibility(View.GONE);
						ll_message_loading.setVisibility(View.GONE);
						page=false;
					}

				} else {// 没有户型数据
					// An empty first page hides the list and shows the no-result view; an empty
					// later page only settles the footer.
					if (mCurrentPage == 1) {
						fl_huxing_all.setVisibility(View.GONE);
						tv_message_not_one.setVisibility(View.VISIBLE);
						fl_huxing_all.onRefreshComplete();
					}

					fl_huxing_all.addFooterView(more);
					tv_last_item.setVisibility(View.GONE);
					ll_message_loading.setVisibility(View.GONE);

				}
			} else {
				// A failed first page is retried once through onrefresh, and a second failure
				// shows onExecuteProgressError. A failed later page changes nothing here.
				if (mCurrentPage == 1) {
					if (!isReload) {
						onrefresh();
						isReload = true;
					} else {
						onExecuteProgressError();
					}
				}
			}
		}
	}

	/**
	 * 处理数据，以展示到列表
	 */
	private ArrayList<Housedetail_All_HuXing_Category> handledate(ArrayList<LuoPanAllHuXingInfo> list) {
		ArrayList<Housedetail_All_HuXing_Category> listData = new ArrayList<Housedetail_All_HuXing_Category>();
		Housedetail_All_HuXing_Category one = null;
		Housedetail_All_HuXing_Category two = null;
		Housedetail_All_HuXing_Category three = null;
		Housedetail_All_HuXing_Category four = null;
		Housedetail_All_HuXing_Category five = null;
		Housedetail_All_HuXing_Category sex = null;
		// Groups the rows in one pass, creating each category on first use. "零居" and "一居" rows
		// share the "一居" category, and any other tag, null included, goes to "五居室以上".
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if ("零居".equals(list.get(i).roomtag)) {
					if (one == null)
						one = new Housedetail_All_HuXing_Category("一居");
					one.addItem(list.get(i));
				} else if ("一居".equals(list.get(i).roomtag)) {
					if (one == null)
						one = new Housedetail_All_HuXing_Category("一居");
					one.addItem(list.get(i));
				} else if ("二居".equals(list.get(i).roomtag)) {
					if (two == null)
						two = new Housedetail_All_HuXing_Category("二居");
					two.addItem(list.get(i));
				} else if ("三居".equals(list.get(i).roomtag)) {
					if (three == null)
						three = new Housedetail_All_HuXing_Category("三居");
					three.addItem(list.get(i));
				} else if ("四居".equals(list.get(i).roomtag)) {
					if (four == null)
						four = new Housedetail_All_HuXing_Category("四居");
					four.addItem(list.get(i));
				} else if ("五居".equals(list.get(i).roomtag)) {
					if (five == null)
						five = new Housedetail_All_HuXing_Category("五居");
					five.addItem(list.get(i));
				} else {
					if (sex == null)
						sex = new Housedetail_All_HuXing_Category("五居室以上");
					sex.addItem(list.get(i));
				}

			}
			// Categories are added in a fixed order whatever the input order, so tags 三居, 零居, 七居
			// yield 一居, 三居 and 五居室以上 with one row each.
			if (one != null)
				listData.add(one);
			if (two != null)
				listData.add(two);
			if (three != null)
				listData.add(three);
			if (four != null)
				listData.add(four);
			if (five != null)
				listData.add(five);
			if (sex != null)
				listData.add(sex);
		} else {
			// A null or empty input gives null rather than an empty list; onPostExecute calls this
			// only with a non-empty list.
			listData = null;
		}
		return listData;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
