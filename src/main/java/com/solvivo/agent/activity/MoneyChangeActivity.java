/*
 * Shows the agent's phone-recharge records as a paged list fetched from the server. Every load
 * runs a new GetRecodeAsyncTask: onPreExecute shows a progress dialog, doInBackground builds the
 * request from the current user and Index_page, and onPostExecute merges the rows into listAll and
 * decides whether the "load more" footer stays. A full reload comes from the header refresh action
 * or from tapping the no-network image; both reset Index_page and listAll before starting a task.
 * Tapping a record opens PayForPhoneDetialActivity with that record.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.MoneyChangeAdapter;
import com.solvivo.agent.entity.MoneyChangeEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.NewPullToRefreshListView;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoneyChangeActivity extends BaseActivity {
	NewPullToRefreshListView lv_moneyChange;
	View footmore;
	TextView tv_more, tv_change_null;
	ProgressBar pb_loading;
	Dialog mProcessDialog;
	/**
	 * One-based number of the page to request next; it is reset to 1 for a full reload and
	 * advanced in onPostExecute only when more rows remain.
	 */
	int Index_page = 1;
	/**
	 * Total record count reported by the server, used to tell whether another page exists.
	 */
	int count;
	/**
	 * Every record loaded so far across pages; the adapter is built over this same list, so
	 * appended rows appear after notifyDataSetChanged.
	 */
	ArrayList<MoneyChangeEntity> listAll = new ArrayList<MoneyChangeEntity>();

	ImageView im_change_nonet;

	MoneyChangeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.money_change_recode);
		setTitle("充值记录");
		setRight1("刷新");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		new GetRecodeAsyncTask().execute();
	}

	private void registerListener() {
		im_change_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Resetting before the task runs makes its response take the page-one branch,
				// which rebuilds the adapter.
				Index_page = 1;
				listAll.clear();
				new GetRecodeAsyncTask().execute();
			}
		});
		lv_moneyChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer is the single inflated footmore view, so an identity check separates
				// a "load more" tap from a record tap.
				if (footmore == view) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					new GetRecodeAsyncTask().execute();
				} else {
					// position is offset by one for the list header
					Intent intent = new Intent(mContext, PayForPhoneDetialActivity.class);
					intent.putExtra("which", listAll.get(position - 1));
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		lv_moneyChange = (NewPullToRefreshListView) findViewById(R.id.lv_money_change);
		tv_change_null = (TextView) findViewById(R.id.tv_change_null);
		tv_change_null.setVisibility(View.GONE);
		im_change_nonet = (ImageView) findViewById(R.id.iv_change_nonet);
		im_change_nonet.setVisibility(View.GONE);

		// The footer is only attached to the list in onPostExecute, and only when more pages
		// remain.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
	}

	public class GetRecodeAsyncTask extends AsyncTask<Void, Void, QueryResult<MoneyChangeEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_more.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			im_change_nonet.setVisibility(View.GONE);
			tv_change_null.setVisibility(View.GONE);
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载数据");
			}
		}

		@Override
		protected QueryResult<MoneyChangeEntity> doInBackground(Void... params) {
			// Any exception here, including while reading the user info, leaves result null, which
			// onPostExecute treats as a failed load.
			Map<String, String> map = new HashMap<String, String>();
			QueryResult<MoneyChangeEntity> result = null;
			try {
				map.put("messagename", "GetLianlian_PhoneRechargeLog");
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("PageSize", "" + AgentConstants.PAGE_SIZE);
				map.put("PageIndex", "" + Index_page);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("flag_chn", "1");
				map.put("ver_app", UtilsLog.version);
				result = AgentApi.getQueryResultByPullXml(map, "lianlian_phonerechargelogentity",
						MoneyChangeEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<MoneyChangeEntity> result) {
			super.onPostExecute(result);
			// The dismiss listener is cleared first so dismissing does not fire it, and this
			// happens before the cancelled or finishing check so the dialog is never left showing.
			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isCancelled() || isFinishing()) {
				return;
			} else if (result != null) {
				if (result.getList().size() > 0) {
					count = Integer.valueOf(result.count);
					if (Index_page == 1) {
						listAll.clear();
						listAll.addAll(result.getList());

						// If PAGE_SIZE were 10 and count 25, page one returns 10 rows, so the
						// footer is added and Index_page becomes 2. When count equals PAGE_SIZE,
						// all rows fit on one page and the footer is removed.
						if ((listAll.size() >= AgentConstants.PAGE_SIZE) && count != AgentConstants.PAGE_SIZE) {
							if (lv_moneyChange.getFooterViewsCount() < 1) {
								lv_moneyChange.addFooterView(footmore);
							}
							Index_page++;
						} else {
							if (lv_moneyChange.getFooterViewsCount() > 0) {
								lv_moneyChange.removeFooterView(footmore);
							}
						}

						// A new adapter is created on every page-one load, replacing any earlier
						// one.
						adapter = new MoneyChangeAdapter(mContext, listAll);
						lv_moneyChange.setAdapter(adapter);
					} else {
						listAll.addAll(result.getList());
						// Index_page is still the page just loaded, so the right side is the
						// number of rows fetched so far. With 25 total and PAGE_SIZE 10, page two
						// gives 25 > 20, so the footer stays; page three gives 25 > 30, which is
						// false, so the footer goes.
						if (count > AgentConstants.PAGE_SIZE * Index_page) {
							if (lv_moneyChange.getFooterViewsCount() < 1) {
								lv_moneyChange.addFooterView(footmore);
							}
							Index_page++;
						} else {
							lv_moneyChange.removeFooterView(footmore);
						}
						adapter.notifyDataSetChanged();
					}
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				} else {
					// An empty page, on any page number, shows the no-records text and leaves
					// Index_page unchanged.
					tv_change_null.setVisibility(View.VISIBLE);
					tv_change_null.setText("您现在没有充值记录");
				}
			} else {
				// A failure on the first page shows the no-network image, which retries on tap; a
				// failure on a later page keeps the footer so the user can tap it again.
				if (Index_page == 1) {
					tv_change_null.setVisibility(View.GONE);
					im_change_nonet.setVisibility(View.VISIBLE);
				} else {
					Utils.toast(mContext, "加载失败");
					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		Index_page = 1;
		// Clearing and notifying empties the visible list right away while the reload runs.
		listAll.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new GetRecodeAsyncTask().execute();
	}
}
