/*
 * Shows the user's favourite on-sale projects in a pull-to-refresh list, loaded page by page from
 * "446.aspx". onResume and pull-down both reset to page 1 and call requestdata, which cancels any
 * running AsyncTask before starting a new one. Scrolling to the bottom sets isDivide, and the
 * scroll-up callback then fetches the next page only while no load is running. onPostExecute
 * merges each page into list, hands it to the adapter, manages the footer and picks the list,
 * empty text or error layout.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.OnsaleProAdapter;
import solrinor.app.xfb.entity.OnsaleInfo;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * 在售项目收藏列表
 */
public class OnSaleProjectFavoriteActivity extends BaseActivity {
	/**
	 * One-based page index sent as pageindex; stepped back when a later page fails.
	 */
	private int currentPage = 1;
	/**
	 * A page of exactly this many items shows the load-more footer; a shorter page removes it.
	 */
	private int pageSize = 5;
	private Dialog dialog = null;
	private PullToRefreshListView pull_listivew_favorite;
	private LinearLayout ll_error;
	private TextView tv_no_data;
	private AsyOnsaleFavoriteList asyRequst = null;
	private List<OnsaleInfo> list = new ArrayList<OnsaleInfo>();
	private OnsaleProAdapter onsaleProAdapter;
	private String userid, city;
	/**
	 * Set once the last row has come into view; nothing shown here sets it back to false.
	 */
	private boolean isDivide;
	/**
	 * True from onPreExecute until the end of onPostExecute, so a scroll cannot request another
	 * page mid-load.
	 */
	private boolean isLoad = false;
	private View moreView;
	private TextView tv_more_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_activity_onsaleproject_favorite);
		setTitle("在售项目收藏列表");
		initView();
		initdata();
		registListener();

	}

	private void registListener() {
		pull_listivew_favorite
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down restarts paging so the reload replaces the list instead of
						// appending to it.
						currentPage = 1;
						if (list != null && list.size() > 0) {
							list.clear();
						}
						requestdata();
					}
				});

		pull_listivew_favorite
				.setUpDate(new PullToRefreshListView.UpDate() {
					@Override
					public void upDateRefresh() {
						// Both checks must pass, so repeated scroll events during a load do not
						// skip pages.
						if (isDivide && !isLoad) {
							currentPage++;
							tv_more_text.setText("加载中...");
							requestdata();
						}

					}

					@Override
					public void upDateAction(int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Example: first row 3 plus 5 visible reaches a total of 8, so the bottom
						// is reached.
						if (firstVisibleItem + visibleItemCount >= totalItemCount) {
							isDivide = true;
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first load happens here, after initdata has set
		// city and userid.
		currentPage = 1;
		if (list != null && list.size() > 0) {
			list.clear();
		}
		requestdata();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isFinishing() && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void requestdata() {
		if (asyRequst != null) {
			// A cancelled AsyncTask does not reach onPostExecute, so only the newest request
			// updates the list.
			asyRequst.cancel(true);
			asyRequst = null;
		}
		asyRequst = new AsyOnsaleFavoriteList();
		asyRequst.execute("446.aspx");
	}

	class AsyOnsaleFavoriteList extends
			AsyncTask<String, Void, QueryScoreResult<OnsaleInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only for page 1; later pages show progress through the
			// footer text.
			if (!isFinishing() && currentPage == 1) {
				dialog = Utils.showProcessDialog(mContext, "数据获取中,请稍候...");
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
			isLoad = true;
		}

		@Override
		protected QueryScoreResult<OnsaleInfo> doInBackground(String... params) {
			QueryScoreResult<OnsaleInfo> result = null;
			try {
				if (params != null && params[0] != null) {
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("pageindex", currentPage + "");
					map.put("pagecount", pageSize + "");
					map.put("IsFavoriteProject", "1");
					map.put("City", city);
					map.put("UserID", userid);
					// The same user id is sent as both UserID and AdviserId.
					map.put("AdviserId", userid);
					result = HttpApi.getQueryScoreResultByPullXml(params[0],
							map, "mallprojinfo", OnsaleInfo.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryScoreResult<OnsaleInfo> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				ll_error.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.GONE);
				pull_listivew_favorite.setVisibility(View.VISIBLE);
				// Only outcode "100" counts as success; any other code goes to the error branch.
				if ("100".equals(result.outcode)) {
					if (result.getList().size() > 0) {
						if (currentPage == 1) {
							list.clear();
						}
						list.addAll(result.getList());

						// The footer is added once, when a full page arrives; e.g. 5 items add it,
						// 3 items remove it.
						if (pull_listivew_favorite.getFooterViewsCount() == 0
								&& result.getList().size() == pageSize) {
							tv_more_text.setText("上滑加载更多");
							pull_listivew_favorite.addFooterView(moreView);
						} else if (result.getList().size() < pageSize) {
							pull_listivew_favorite.removeFooterView(moreView);
						}
						onsaleProAdapter.updateDatas(list);

					} else {
						// An empty first page shows the no-data text; an empty later page just
						// drops the footer.
						if (currentPage == 1) {
							{ // 第一页无数据
								ll_error.setVisibility(View.GONE);
								tv_no_data.setVisibility(View.VISIBLE);
								pull_listivew_favorite.setVisibility(View.GONE);
							}
						} else {// 在加载中提示无数据
							if (pull_listivew_favorite.getFooterViewsCount() > 0) {
								pull_listivew_favorite.removeFooterView(moreView);
							}
						}
					}
				} else {
					if (currentPage == 1) {
						// 显示缺省页
						ll_error.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						pull_listivew_favorite.setVisibility(View.GONE);
					} else {
						// Rolling back lets the next scroll request the same page again: a failed
						// page 3 resets to 2, then the scroll raises it to 3.
						currentPage--;
					}
					Utils.toast(
							mContext,
							StringUtils.isNullOrEmpty(result.outmessage) ? "数据请求失败，请重试！"
									: result.outmessage);
				}
			} else {
				Utils.toast(mContext, "网络错误,请检查网络！");
				if (currentPage == 1) { // 网络请求失败
					// 显示缺省页
					ll_error.setVisibility(View.VISIBLE);
					tv_no_data.setVisibility(View.GONE);
					pull_listivew_favorite.setVisibility(View.GONE);
				} else {
					currentPage--;
				}
			}
			// Ends the pull-down animation and clears isLoad on every outcome, so paging can
			// resume.
			pull_listivew_favorite.onRefreshComplete();
			isLoad = false;
		}
	}

	private void initdata() {
		userid = mApp.getUserInfo_Xfb().userid;
		city = mApp.getUserInfo_Xfb().city;
	}

	private void initView() {
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		pull_listivew_favorite = (PullToRefreshListView) findViewById(R.id.pull_listivew_favorite);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);

		pull_listivew_favorite.setVisibility(View.GONE);
		ll_error.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.GONE);

		// Inflated here but attached only when a full page arrives.
		moreView = LayoutInflater.from(mContext).inflate(R.layout.xfb_more,
				null);
		tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);

		// Starts empty; it receives the shared list through updateDatas after each successful
		// page.
		onsaleProAdapter = new OnsaleProAdapter(this,
				new ArrayList<OnsaleInfo>());
		pull_listivew_favorite.setAdapter(onsaleProAdapter);
	}

}
