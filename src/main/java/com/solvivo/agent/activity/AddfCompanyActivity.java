/*
 * Shows a paged list of agents at the same company as the logged-in user, reloading it from the
 * server each time the activity resumes. A tapped agent opens a detail page. The request carries
 * the user's city, area id and company name plus pageIndex. The flag field picks the mode: false
 * means a first-page reload with a progress dialog and pageIndex reset to 1, and true means a
 * load-more that increments pageIndex. onPostExecute replaces or extends friendList, then initList
 * rebuilds the adapter with contacts read from the local IM database, and flag is cleared. The
 * list footer acts as the load-more button.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.AddfListAdapter;
import com.solvivo.agent.entity.ImContact;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.ImDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同公司经纪人
 */
public class AddfCompanyActivity extends BaseActivity {
	private AddfListAdapter adapter;
	private NewPullToRefreshListView lv;
	private List<ImContact> friendList = new ArrayList<ImContact>();
	private List<ImContact> listMyFriend;
	private TextView tv_nodata;
	/**
	 * Page sent in the request: a first-page fetch resets it to 1, a load-more raises it before
	 * the request, and a failed or empty load-more lowers it back.
	 */
	private int pageIndex = 1;
	private View footmore, pull_header;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private Dialog mProcessDialog;
	private ImDbManager imDbManager;
	/**
	 * True only between a footer tap and the end of the next onPostExecute, which always sets it
	 * back to false.
	 */
	private boolean flag;
	private int count;
	private LinearLayout ll_header_left;
	private TextView tv_header_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.addf_company_layout);
		setTitle("同公司经纪人");
		initView();
		tv_header_left.setText("返回");
		tv_header_left.setVisibility(View.VISIBLE);
		initData1();// 变量初始化
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData2();// 网络请求
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {

		lv = (NewPullToRefreshListView) findViewById(R.id.lv_f);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);

		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
	}

	/**
	 * Creates each object only when missing, so calling this again keeps the existing instances.
	 */
	private void initData1() {
		if (imDbManager == null) {
			imDbManager = new ImDbManager(mContext);
		}
		if (listMyFriend == null) {
			listMyFriend = new ArrayList<ImContact>();
		}
	}

	/**
	 * Runs from onResume with flag normally false, so returning from a detail screen reloads page
	 * 1.
	 */
	private void initData2() {
		GetImContactAsyncTask mSpecificHouseAsyncTask = new GetImContactAsyncTask();
		mSpecificHouseAsyncTask.execute();

	}

	private void registerListener() {
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	private class GetImContactAsyncTask extends AsyncTask<String, Void, QueryResult<ImContact>> {

		@Override
		protected QueryResult<ImContact> doInBackground(String... params) {

			Map<String, String> maps = new HashMap<String, String>();
			maps.put("messagename", "jjrsearch");
			maps.put("city", mApp.getUserInfo().city);
			maps.put("quyuid", mApp.getUserInfo().quyuid);
			maps.put("isapp", "1");
			maps.put("hashousetype", "0");
			maps.put("comname", mApp.getUserInfo().comname);
			maps.put("page", pageIndex + "");
			maps.put("pagesize", "20");

			QueryResult<ImContact> queryResult = null;

			try {
				queryResult = AgentApi.getQueryResultByPullXml(maps, "hit", ImContact.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			tv_nodata.setVisibility(View.GONE);
			if (!flag) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
				}
				// Dismissing the dialog cancels the task, and AsyncTask then calls onCancelled
				// instead of onPostExecute, so the result is dropped.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GetImContactAsyncTask.this.cancel(true);
					}
				});
				pageIndex = 1;
			} else {
				pageIndex++;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<ImContact> result) {
			super.onPostExecute(result);

			if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
				try {
					// The listener is cleared first so this programmatic dismiss does not cancel
					// the task whose result is being handled.
					mProcessDialog.setOnDismissListener(null);
					mProcessDialog.dismiss();
				} catch (Exception e) {
				}
			}

			if (isCancelled() || isFinishing()) {
				return;
			}

			if (result != null) {
				count = Integer.valueOf(result.count);

				if (count > 0) {
					// Hides the footer once the loaded pages cover the total. If PAGE_SIZE were 20
					// and count 45, page 2 keeps it because 45 > 40, and page 3 removes it because
					// 45 <= 60.
					if (count <= AgentConstants.PAGE_SIZE * pageIndex) {
						lv.removeFooterView(footmore);
					} else {
						if (lv.getFooterViewsCount() < 1) {
							lv.addFooterView(footmore);
						}
					}

					tv_more.setText("点击加载");
					pb_loading.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);

					if (flag) {// 更多
						// Appends only when not every returned item is already present, as judged
						// by ImContact.equals, which keeps a page from being appended twice.
						if (!friendList.containsAll(result.getList())) {
							friendList.addAll(result.getList());
						}

					} else {
						// A first-page load swaps in the new list object, and initList builds a
						// fresh adapter, so the adapter never holds the old list.
						friendList = result.getList();
					}
					initList();

				} else {
					// 没有数据
					if (flag) {
						// Undoes the increment from onPreExecute so the next footer tap asks for
						// the same page again.
						pageIndex--;
					}
					lv.removeFooterView(footmore);

					tv_nodata.setVisibility(View.VISIBLE);
					tv_nodata.setText("没有符合条件的数据！");
				}

			} else {
				// 异常
				if (flag) {
					pageIndex--;
				}
				// On failure the footer is kept, so the user can tap it to retry.
				if (lv.getFooterViewsCount() < 1) {
					lv.addFooterView(footmore);
				}
				pb_loading.setVisibility(View.GONE);
				tv_more.setText("点击加载");
				tv_nodata.setText("未查询到数据!");
				tv_nodata.setVisibility(View.VISIBLE);
			}
			flag = false;
		}
	}

	public void initList() {
		// The adapter receives both the search results and this locally stored contact group.
		listMyFriend = imDbManager.getListContact("我的好友", -10010L);
		adapter = new AddfListAdapter(mContext, friendList, listMyFriend);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sets load-more mode before fetching the next page.
				if (view == footmore) {
					flag = true;
					initData2();
				} else {
					// List positions are one ahead of friendList indices, so position 1 is the
					// first contact. Tapping the user's own entry, matched by managername, shows a
					// toast instead of opening details.
					if (mApp.getUserInfo().username.equals(friendList.get(position - 1).managername)) {
						Utils.toast(mContext, getResources().getString(R.string.chat_add_self));
					} else {
						Intent intent = new Intent(mContext, QMemberDetailsActivity.class);
						intent.putExtra("name", friendList.get(position - 1).managername);
						startActivity(intent);
					}
				}
			}
		});
	}
}
