/*
 * Shows a paged list of agents tied to one house, in one of two modes picked by the "from" intent
 * extra: "fpt" loads claimed agents through GetFPTDataTask, any other value loads cooperating
 * agents through GetDataTask. getData starts whichever task fits the mode, and each task's
 * onPostExecute fills the list, updates the total and decides whether the "load more" footer
 * stays. Both tasks share pageIndex, count, dialog and the footer views, so a page number only
 * advances after a successful, non-empty response. Taps on the footer, the error area or the
 * reload layers all go back through getData with the current pageIndex.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.adapter.CooperatedAgentsAdapter;
import com.solvivo.agentcloud.adapter.FPTCooperatedAgentsAdapter;
import com.solvivo.agentcloud.entity.FPT_IternalFollow;
import com.solvivo.agentcloud.entity.InternalFollow;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.QueryResult3;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 已合作经纪人列表页
public class CooperatedAgentsListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Footer view inflated once and added to or removed from the list as more pages exist; item
	 * clicks compare against this instance.
	 */
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private LinearLayout clickReloadLayer;
	private RelativeLayout pageloadingContainer;

	private TextView tv_number;
	private NewPullToRefreshListView prlv_agents;
	private GetDataTask mGetDataTask;
	private View line;
	private LinearLayout ll_nodata;
	private TextView tv_nodata;
	private LinearLayout ll_error;
	private RelativeLayout rl_error;

	/**
	 * Next page to request, starting at 1; incremented only after a successful page with a
	 * positive total, so a failed request retries the same page.
	 */
	int pageIndex = 1;
	private String houseId = "";
	/**
	 * Total record count reported by the server; if parsing fails it keeps its previous value,
	 * which starts at 0.
	 */
	private int count;
	private Dialog dialog;
	private List<InternalFollow> listAll;
	private List<FPT_IternalFollow> list;
	private CooperatedAgentsAdapter mAdapter;
	private FPTCooperatedAgentsAdapter fAdapter;
	private String from;
	private GetFPTDataTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.cooperated_agents_layout);
		from = getIntent().getStringExtra("from");
		if ("fpt".equals(from)) {
			setTitle("认领详情");
		} else {
			setTitle("已合作经纪人");
		}
		// Read from the extras bundle, so the intent must carry extras or this call fails.
		houseId = getIntent().getExtras().getString("houseId");
		initViews();
		initData();
		registerListeners();
		getData();
	}

	private void initViews() {
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_number = (TextView) findViewById(R.id.tv_number);
		prlv_agents = (NewPullToRefreshListView) findViewById(R.id.prlv_agents);
		line = findViewById(R.id.line);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);

		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
	}

	public void initData() {
		tv_more.setText("点击加载");
		listAll = new ArrayList<InternalFollow>();
		list = new ArrayList<FPT_IternalFollow>();
		mGetDataTask = new GetDataTask();
		task = new GetFPTDataTask();
	}

	/**
	 * An AsyncTask instance can run only once, so a fresh task is built each time; a still-running
	 * task of the same mode is cancelled first so two responses do not both advance pageIndex.
	 */
	private void getData() {
		if ("fpt".equals(from)) {
			if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			task = new GetFPTDataTask();
			task.execute();
		} else {
			if (mGetDataTask != null && mGetDataTask.getStatus() == AsyncTask.Status.RUNNING) {
				mGetDataTask.cancel(true);
			}
			mGetDataTask = new GetDataTask();
			mGetDataTask.execute();
		}
	}

	private void registerListeners() {
		ll_error.setOnClickListener(this);
		// 经纪人列表
		prlv_agents.setOnItemClickListener(listener);
		// 页面进度
		pageloadingContainer.setOnClickListener(onclicklistener);
		// 加载失败重新加载
		clickReloadLayer.setOnClickListener(onclicklistener);
		prlv_agents.setOnScrollListener(onScrollListener);
	}

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	// 全局点击监听
	View.OnClickListener onclicklistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pageloadingContainer:
			case R.id.clickReloadLayer:
				getData();
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 点击加载更多
			if (footmore.equals(view)) {
				pb_loading.setVisibility(View.VISIBLE);
				tv_more.setText("正在加载更多...");
				getData();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_error:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取经纪人列表信息
	 */
	public class GetDataTask extends
			AsyncTask<Void, Void, QueryResult2<InternalFollow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageIndex == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.GONE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
				clickReloadLayer.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult2<InternalFollow> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult2<InternalFollow> result = null;
			try {
				map.put("messagename", "HouseViewDetail");
				map.put("city", mApp.getUserInfo().city);
				map.put("HouseId", houseId);
				map.put("pageIndex", String.valueOf(pageIndex));
				map.put("pageSize", String.valueOf(AgentConstants.PAGE_SIZE));
				result = AgentApi.getQueryResult2ByPullXml(map,
						"houseviewdetaildto", InternalFollow.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<InternalFollow> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						count = Integer.valueOf(result.allcount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					// Footer rule: a short page removes it; a full page adds it only while count
					// exceeds PAGE_SIZE * pageIndex. If PAGE_SIZE were 20 and count 45, page 1
					// adds it (45 > 20), page 2 keeps it (45 > 40), and page 3 returns 5 rows and
					// removes it.
					if (count > 0) {
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							// 不显示更多
							if (prlv_agents.getFooterViewsCount() > 0) {
								prlv_agents.removeFooterView(footmore);
							}
						} else {
							if ((prlv_agents.getFooterViewsCount() < 1)
									&& count > AgentConstants.PAGE_SIZE * pageIndex) {
								prlv_agents.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE
									* pageIndex) {
								prlv_agents.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// The first page replaces the list and builds a new adapter; later pages
						// append to the same list and refresh the existing adapter.
						if (pageIndex == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (prlv_agents.getFooterViewsCount() > 0) {
									prlv_agents.removeFooterView(footmore);
								}
							} else {
								if ((prlv_agents.getFooterViewsCount() < 1)
										&& count > AgentConstants.PAGE_SIZE
												* pageIndex) {
									prlv_agents.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							listAll = result.getList();
							prlv_agents.onRefreshComplete();
							mAdapter = new CooperatedAgentsAdapter(mContext,
									listAll);
							prlv_agents.setAdapter(mAdapter);
							tv_number.setText("共" + count + "条");
						} else if (pageIndex > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							listAll.addAll(result.getList());
							mAdapter.update(listAll);
						}
						if (pageIndex == 1) {
							prlv_agents.setSelection(0);
						} else {
							// Scrolls to the first row of the page just loaded; with a page size
							// of 20, page 2 selects (2 - 1) * 20 + 1 = 21.
							prlv_agents.setSelection((pageIndex - 1)
									* AgentConstants.PAGE_SIZE + 1);
						}
						pageIndex++;
					} else if (count == 0) {
						tv_number.setText("共" + count + "条");
						UtilsLog.i("cj", "count == 0");
					}
				} else {
					Utils.toast(mContext, result.message);
					UtilsLog.i("cj", "22222222222");
					// On a first-page failure the reload layer becomes the retry control; on later
					// pages the footer text changes and tapping it requests the same page again.
					if (pageIndex == 1) {
						UtilsLog.i("cj", "11111111111");
						pageloadingContainer.setVisibility(View.VISIBLE);
						clickReloadLayer.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex == 1) {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 获取认领经纪人列表信息
	 */
	public class GetFPTDataTask extends
			AsyncTask<Void, Void, QueryResult3<FPT_IternalFollow>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageIndex == 1) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
				pageloadingContainer.setVisibility(View.VISIBLE);
				clickReloadLayer.setVisibility(View.GONE);
			} else {
				pageloadingContainer.setVisibility(View.GONE);
				clickReloadLayer.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			pageloadingContainer.setVisibility(View.VISIBLE);
			clickReloadLayer.setVisibility(View.VISIBLE);
		}

		@Override
		protected QueryResult3<FPT_IternalFollow> doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			QueryResult3<FPT_IternalFollow> result = null;
			try {
				// The page is sent as Page and PageSize, so the footer and append logic below
				// compare against the same PAGE_SIZE and advance pageIndex.
				map.put("messagename", "GetClaimedListByHouseId");
				map.put("City", mApp.getUserInfo().city);
				map.put("HouseId", houseId);
				map.put("Page", String.valueOf(pageIndex));
				map.put("PageSize", String.valueOf(AgentConstants.PAGE_SIZE));
				map.put("AgentId", mApp.getUserInfo().agentid);
				map.put("VerifyCode", mApp.getUserInfo().verifycode);
				HashMap<String, Boolean> headParas = new HashMap<String, Boolean>();
				headParas.put("result", true);
				headParas.put("message", true);
				headParas.put("totalcount", true);
				result = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"dlgclaimedagent", FPT_IternalFollow.class, headParas);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult3<FPT_IternalFollow> result) {
			super.onPostExecute(result);
			setResult(200);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					try {
						// The total comes from totalcount here, not allcount as in GetDataTask.
						count = Integer.valueOf(result.totalcount);
					} catch (Exception e) {
						e.printStackTrace();
					}
					pageloadingContainer.setVisibility(View.GONE);
					clickReloadLayer.setVisibility(View.GONE);
					// Same footer and paging rules as GetDataTask, applied to the claimed-agent
					// list and its adapter.
					if (count > 0) {
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							// 不显示更多
							if (prlv_agents.getFooterViewsCount() > 0) {
								prlv_agents.removeFooterView(footmore);
							}
						} else {
							if ((prlv_agents.getFooterViewsCount() < 1)
									&& count > AgentConstants.PAGE_SIZE * pageIndex) {
								prlv_agents.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE
									* pageIndex) {
								prlv_agents.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						if (pageIndex == 1) {
							if (result.getList().size() < AgentConstants.PAGE_SIZE) {
								if (prlv_agents.getFooterViewsCount() > 0) {
									prlv_agents.removeFooterView(footmore);
								}
							} else {
								if ((prlv_agents.getFooterViewsCount() < 1)
										&& count > AgentConstants.PAGE_SIZE
												* pageIndex) {
									prlv_agents.addFooterView(footmore);
								}
								tv_more.setText("点击加载");
								pb_loading.setVisibility(View.GONE);
							}
							// Page 1 replaces the list reference with the server's list, so later
							// pages append to that list.
							list = result.getList();
							prlv_agents.onRefreshComplete();
							fAdapter = new FPTCooperatedAgentsAdapter(mContext,
									list);
							prlv_agents.setAdapter(fAdapter);
							tv_number.setText("共" + count + "条");
						} else if (pageIndex > 1) {
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
							list.addAll(result.getList());
							fAdapter.update(list);
						}
						if (pageIndex == 1) {
							prlv_agents.setSelection(0);
						} else {
							prlv_agents.setSelection((pageIndex - 1)
									* AgentConstants.PAGE_SIZE + 1);
						}
						pageIndex++;
					} else if (count == 0) {
						tv_number.setText("共" + count + "条");
						UtilsLog.i("cj", "count == 0");
					}
				} else {
					// Failure paths match GetDataTask: a toast, then the reload layer on page 1 or
					// a retry footer on later pages.
					Utils.toast(mContext, result.message);
					if (pageIndex == 1) {
						pageloadingContainer.setVisibility(View.VISIBLE);
						clickReloadLayer.setVisibility(View.VISIBLE);
					} else {
						tv_more.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex == 1) {
					pageloadingContainer.setVisibility(View.VISIBLE);
					clickReloadLayer.setVisibility(View.VISIBLE);
				} else {
					tv_more.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
			}
		}
	}

}
