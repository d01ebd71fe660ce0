/*
 * Shows a paged list of buyers fetched from a server endpoint for the tid passed in the launching
 * intent, with pull-to-refresh and loading of further pages on scroll. onCreate reads the intent
 * extras and starts AsyGetClient for the first page. Scrolling near the end sets touchstate in
 * upDateAction, and upDateRefresh then fetches the next page. Pulling down clears the list and
 * runs AsyGetClientDown. Both tasks share list_already, mCurrentPage and page, and a response of
 * exactly pagesize items counts as full and advances mCurrentPage.
 */
package solrinor.app.xft.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.ClientAdapter;
import solrinor.app.xft.entity.BuyerInfo;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PullToRefreshListView;

public class AlreadyRecommandActivity extends BaseActivity implements PullToRefreshListView.UpDate {
	private ClientAdapter adapter;
	private PullToRefreshListView lv_alreadcustomer = null;
	private List<BuyerInfo> list_already = new ArrayList<BuyerInfo>();
	/**
	 * Next page number to request, starting at 1; it is incremented only after a full page
	 * arrives.
	 */
	private int mCurrentPage = 1;
	private int pagesize = 20;
	/**
	 * True when the last response was a full page, so another page may exist.
	 */
	private boolean page = false;
	private TextView alread_loupanname;
	private String tid, buystate;
	/**
	 * Set by upDateAction when the visible rows reach within two items of the end.
	 */
	private boolean touchstate = false;
	/**
	 * Footer view inflated once and reused; after each load it is removed and added again so it is
	 * never attached twice.
	 */
	private View more;
	private TextView loadMoreButton, tv_last_item;
	private LinearLayout ll_message_loading;
	private boolean isPull, isLoading = false;
	private String loupanName = "";
	private ImageView iv_alread_not_one;
	private TextView tv_alread_not_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xft_alreadrecommond, 3);
		setTitle("返回", "我的客户", "");
		initView();
		registerListener();
		tid = getIntent().getStringExtra("tid");
		loupanName = getIntent().getStringExtra("loupanName");
		alread_loupanname.setText(loupanName);
		buystate = "";
		new AsyGetClient().execute("111.aspx");
	}

	private void registerListener() {
		lv_alreadcustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view != more && list_already != null && position > 0
						&& list_already.size() > position - 1) {
					// Position is offset by one because the pull-to-refresh list puts its own
					// header at position 0; the position and size checks keep a tap on the header
					// or past the data from indexing out of range.
					BuyerInfo info = list_already.get(position - 1);
					Intent intent = new Intent();
					intent.setClass(mContext, ClientDetailActivity.class);
					if (mApp.getUserInfo() != null
							&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid))
						intent.putExtra("sellerid", mApp.getUserInfo().sellerid);
					intent.putExtra("buyerid", info.BuyerId);
					intent.putExtra("projectid", "2008");
					startActivityForAnima(intent);
				}
			}
		});
		lv_alreadcustomer.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onrefreshDown();
			}
		});
	}

	private void initView() {
		alread_loupanname = (TextView) findViewById(R.id.alread_loupanname);
		iv_alread_not_one = (ImageView) findViewById(R.id.iv_alread_not_one);
		tv_alread_not_one = (TextView) findViewById(R.id.tv_alread_not_one);
		lv_alreadcustomer = (PullToRefreshListView) findViewById(R.id.lv_alreadcustomer);
		more = LayoutInflater.from(mContext).inflate(
				R.layout.xft_message_bottom, null);
		ll_message_loading = (LinearLayout) more
				.findViewById(R.id.ll_message_loading);
		loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
		tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
	}

	/**
	 * Clears the list and resets to page 1 only when the list already holds rows; an empty list
	 * leaves mCurrentPage unchanged.
	 */
	private void onrefreshDown() {
		isPull = true;
		if (list_already != null && list_already.size() > 0) {
			list_already.clear();
			mCurrentPage = 1;
		}
		// Hides the footer while the refresh runs, and keeps the list visible even if the empty
		// placeholder had replaced it.
		more.setVisibility(View.GONE);
		lv_alreadcustomer.setVisibility(View.VISIBLE);
		new AsyGetClientDown().execute("111.aspx");
	}
	
	@Override
	protected void handleOnClickMoreView() {
		onrefresh();
	}
	private void onrefresh() {
		new AsyGetClient().execute("111.aspx");
	}

	@Override
	public void upDateRefresh() {
		if (!page) {
		}
		// Loads the next page only when the last response was a full page (page) and the user has
		// scrolled near the end (touchstate), and no load is already running.
		if (page && touchstate && !isLoading) {
			handleOnClickMoreView();
		}

	}

	@Override
	public void upDateAction(int firstVisibleItem, int visibleItemCount,
			int totalCount) {
		touchstate = false;
		// Example: firstVisibleItem 15, visibleItemCount 5 and totalCount 22 give 15+5+2 = 22 >=
		// 22, so touchstate becomes true.
		if (firstVisibleItem + visibleItemCount + 2 >= totalCount) {
			touchstate = true;
		}

	}

	class AsyGetClient extends AsyncTask<String, Void, List<BuyerInfo>> {// 异步获取客户列表
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator appears only for a first-page load that was not started by a
			// pull, since a pull shows its own header.
			if (mCurrentPage == 1 && !isPull) {
				onPreExecuteProgress();
			}
			// Blocks upDateRefresh from starting a second load until onPostExecute clears the
			// flag.
			isLoading = true;
		}

		@Override
		protected List<BuyerInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			// sellerid is left out of the request when no user info is present.
			if (mApp.getUserInfo() != null)
				map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("pagesize", "" + pagesize);
			map.put("page", "" + mCurrentPage);
			map.put("tid", tid);
			map.put("buystate", buystate);
			List<BuyerInfo> list = null;
			// A failed request is printed and turns into a null result, which onPostExecute treats
			// as a failed load without adding rows.
			try {
				list = HttpApi.getListByPullXml(params[0], map, "BuyInfo",
						BuyerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BuyerInfo> result) {
			super.onPostExecute(result);
			isLoading = false;
			if (result != null) {
				onPostExecuteProgress();
				list_already.addAll(result);
				if (list_already != null && list_already.size() > 0) {
					// The adapter and the scroll callback are set up once, on the first non-empty
					// result; later loads only pass the grown list to the adapter.
					if (adapter == null) {
						adapter = new ClientAdapter(mContext, list_already);
						lv_alreadcustomer
								.setUpDate((PullToRefreshListView.UpDate) mContext);
						lv_alreadcustomer.setAdapter(adapter);
					} else {
						adapter.update(list_already);
					}
				} else if (mCurrentPage == 1) {
					lv_alreadcustomer.setVisibility(View.GONE);
					iv_alread_not_one.setVisibility(View.VISIBLE);
					tv_alread_not_one.setVisibility(View.VISIBLE);
					lv_alreadcustomer.setVisibility(View.GONE);
				}
			} else {
				onPostExecuteProgress();
			}

			page = true;
			if (lv_alreadcustomer.getFooterViewsCount() > 0
					&& more != null) {
				lv_alreadcustomer.removeFooterView(more);
			}
			// With pagesize 20, a 20-item response keeps the footer in its loading state and moves
			// to the next page. A 7-item or null response hides the footer contents and sets page
			// false, which stops further scroll loads.
			if (result != null && result.size() == pagesize) {
				lv_alreadcustomer.addFooterView(more);
				mCurrentPage++;
				page = true;
				tv_last_item.setVisibility(View.GONE);
				ll_message_loading.setVisibility(View.VISIBLE);
				loadMoreButton.setText("正在努力加载中······");
			} else{
				lv_alreadcustomer.addFooterView(more);
				tv_last_item.setVisibility(View.GONE);
				ll_message_loading.setVisibility(View.GONE);
				page = false;
			}
			// Ends the pull-to-refresh header through the handler when this load came from a pull.
			if (isPull) {
				isPull = false;
				handler.sendEmptyMessage(1);
			}

		}

	}

	/**
	 * Unlike AsyGetClient, this task leaves isLoading, the progress indicator and the footer
	 * untouched, and ends the refresh header itself.
	 */
	class AsyGetClientDown extends AsyncTask<String, Void, List<BuyerInfo>> {// 下拉刷新时异步获取客户列表
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<BuyerInfo> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mApp.getUserInfo() != null)
				map.put("sellerid", mApp.getUserInfo().sellerid);
			map.put("pagesize", "" + pagesize);
			map.put("page", "" + mCurrentPage);
			map.put("tid", tid);
			map.put("buystate", buystate);
			List<BuyerInfo> list = null;
			try {
				list = HttpApi.getListByPullXml(params[0], map, "BuyInfo",
						BuyerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<BuyerInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				lv_alreadcustomer.setVisibility(View.VISIBLE);
				list_already.addAll(result);
				if (list_already != null && list_already.size() > 0) {
					if (adapter == null) {
						adapter = new ClientAdapter(mContext, list_already);
						lv_alreadcustomer
								.setUpDate((PullToRefreshListView.UpDate) mContext);
						lv_alreadcustomer.setAdapter(adapter);
					} else {
						adapter.update(list_already);
					}
				}
			}
			// Uses the same full-page rule as AsyGetClient to decide whether scrolling may load
			// another page.
			if (result != null && result.size() == pagesize) {
				mCurrentPage++;
				page = true;
			} else
				page = false;
			lv_alreadcustomer.onRefreshComplete();
		}
	}

	/**
	 * Message 1 ends the pull-to-refresh header; AsyGetClient sends it when isPull is set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 下拉刷新完成
				lv_alreadcustomer.onRefreshComplete();
				break;
			}
		}
	};
}
