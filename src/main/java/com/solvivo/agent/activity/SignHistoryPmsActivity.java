/*
 * Lists the agent's sign-in history page by page. onResume resets to page 1 and fetches; the
 * scroll listener asks for the next page of 20 once the last row is visible and fewer rows are
 * held than the server-reported count. GetSignHistory sends the user's credentials and paging
 * values, appends the rows to the shared SignHistorylist, advances pageindex and clears isLoading,
 * which keeps page loads from overlapping. A null result shows an error panel that re-runs the
 * fetch when tapped.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.SignHistotyPmsAdapter;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SignHistoryPms;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 签到历史
 */

public class SignHistoryPmsActivity extends BaseActivity {

	private UserInfo userinfo;
	ArrayList<SignHistoryPms> SignHistorylist;
	private SignHistotyPmsAdapter adapter;

	private ListView lv_pms_list;
	/**
	 * Saved only when scrolling stops.
	 */
	int scrolledX = 0, scrolledY = 0;// ListView的横纵轴滑动

	// 判断是否有数据：
	private TextView tv_pms_none;
	private RelativeLayout rl_pms_error;
	private boolean isLoading = false;
	/**
	 * count stays 0 until the first response, so no next-page load starts before then.
	 */
	private int pagesize = 20, pageindex = 1 , count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.signhistorypms);
		setTitle("签到历史");
		String areaname = "搜房帮-" + UtilsLog.version + "-A-列表-签到历史页";
		Analytics.showPageView(areaname);
		userinfo = mApp.getUserInfo();
		SignHistorylist = new ArrayList<SignHistoryPms>();
		initView();
		registerListener();
	}

	private void registerListener() {
		lv_pms_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					scrolledX = lv_pms_list.getScrollX();
					scrolledY = lv_pms_list.getScrollY();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部且还有未加载的数据时加载下一页
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
					// Loads the next page only when more rows exist on the server and no load is
					// running.
					if (SignHistorylist.size() < count && !isLoading) {
						isLoading = true;
						new GetSignHistory().execute();
					}
				}
			}
		});
		rl_pms_error.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so onCreate does not fetch
		// on its own.
		reloadData();
		if (Utils.getSystemVersion() >= 9 && SignHistorylist != null
				&& SignHistorylist.size() > 0 && lv_pms_list != null) {
			lv_pms_list.scrollTo(scrolledX, scrolledY);
		}
	}

	private void reloadData() {
		pageindex = 1;
		SignHistorylist.clear();
		if (adapter != null) {
			// Notifies the adapter at once so the ListView does not keep rows from the cleared
			// list.
			adapter.notifyDataSetChanged();
		}
		new GetSignHistory().execute();
	}

	private void initView() {
		lv_pms_list = (ListView) findViewById(R.id.lv_pms_list);
		tv_pms_none = (TextView) findViewById(R.id.tv_pms_none);
		rl_pms_error = (RelativeLayout) findViewById(R.id.rl_pms_error);
		// The adapter gets the same list instance that the task appends to.
		adapter = new SignHistotyPmsAdapter(mContext, SignHistorylist);
		lv_pms_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.rl_pms_error:
			rl_pms_error.setVisibility(View.GONE);
			// Uses the current pageindex, so the retry asks again for the page that failed.
			new GetSignHistory().execute();
			break;
		default:
			break;
		}
	}

	private class GetSignHistory extends AsyncTask<Void, Void, QueryResult<SignHistoryPms>> {
		private Dialog mProcessDialogFull;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// When the activity is finishing, no dialog is created and no dismiss listener is set.
				mProcessDialogFull = Utils.showProcessDialog(mContext, "正在获取签到历史...");

				// 对话框消失时取消任务
				mProcessDialogFull.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface mDialog) {
						// Cancelling routes to onCancelled, which resets isLoading.
						cancel(true);
					}
				});
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading = false;
			mProcessDialogFull.dismiss();
		}

		@Override
		protected QueryResult<SignHistoryPms> doInBackground(Void... params) {
			QueryResult<SignHistoryPms> SignHistoryResult = null;
			isLoading = true;
			try {
				Map<String, String> values = new HashMap<String, String>();
				values.put("agentid", userinfo.agentid);
				values.put("city", userinfo.city);
				values.put("verifyCode", userinfo.verifycode);
				values.put("pagesize", pagesize + "");
				values.put("pageindex", pageindex + "");
				values.put("messagename", "GetSignInInfoRecords");
				// Any exception is logged and returns null, which shows the error panel.
				SignHistoryResult = AgentApi.getQueryResultByPullXml(values, "signininfodto", SignHistoryPms.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return SignHistoryResult;
		}
		@Override
		protected void onPostExecute(QueryResult<SignHistoryPms> shr) {
			if (!isCancelled()) {
				if (mProcessDialogFull != null) {
					mProcessDialogFull.dismiss();
				}
				if (shr != null) {
					rl_pms_error.setVisibility(View.GONE);
					// Appends to earlier pages; only reloadData clears the list.
					SignHistorylist.addAll(shr.getList());
					if (SignHistorylist.size() != 0 && SignHistorylist != null) {
						count = Integer.parseInt(shr.count);
						adapter.update(SignHistorylist);
						// The page number advances only when rows are held, so an empty first page
						// is requested again next time.
						pageindex++;
						tv_pms_none.setVisibility(View.GONE);
					} else {
						tv_pms_none.setVisibility(View.VISIBLE);
					}
				} else {
					    rl_pms_error.setVisibility(View.VISIBLE);
				}
				// A cancelled task clears it in onCancelled instead.
				isLoading = false;
			}
		}
	}
}
