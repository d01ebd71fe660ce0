/*
 * Loads the agent's contract records once in the background, splits them into two lists by
 * versiontype, and lets the radio group switch one list view between those lists. onCreate finds
 * the views, starts the task and builds the adapter, and only then registers listeners. The task
 * fills list, list1 and list2 and shows whichever group is checked. onCheckedChanged reuses the
 * split lists without fetching again, picking the content, no-data or error panel with the help of
 * flag.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.PublishBuyRecordsAdapter;
import com.solvivo.agent.entity.PublishBuyRecords;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布量&购买记录
 * 
 */
public class PublishBuyRecordsActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_publishbuyrecords;
	private List<PublishBuyRecords> list;
	/**
	 * Records whose versiontype is "1" or "3", shown while rb_soufunbang is checked.
	 */
	private List<PublishBuyRecords> list1;
	/**
	 * Every other record, including any with a null versiontype, shown while rb_wirelesssoufunbang
	 * is checked.
	 */
	private List<PublishBuyRecords> list2;
	private PublishBuyRecordsAdapter adapter;
	private RadioButton rb_soufunbang, rb_wirelesssoufunbang;
	private LinearLayout ll_loading_error,ll_nodata,ll_content;
	private TextView tv_nodata;
	private Dialog dialog;
	private NewPullToRefreshListView lv_publishbuyrecords_sfb;
	/**
	 * Set true whenever the server returned any result, even a failed one, and false when the
	 * result was null; an empty group then shows no-data if true and the error panel if false.
	 */
	private boolean flag; // 是否有网络

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.publishbuyrecords);
		setTitle("发布量购买记录");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-列表-发布量购买记录页");
	}

	private void initView() {
		rg_publishbuyrecords = (RadioGroup) findViewById(R.id.rg_publishbuyrecords);
		rb_soufunbang = (RadioButton) findViewById(R.id.rb_soufunbang);
		rb_wirelesssoufunbang = (RadioButton) findViewById(R.id.rb_wirelesssoufunbang);
		lv_publishbuyrecords_sfb = (NewPullToRefreshListView) findViewById(R.id.lv_publishbuyrecords_sfb);
		ll_loading_error = (LinearLayout) findViewById(R.id.ll_loading_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
		ll_content = (LinearLayout) findViewById(R.id.ll_list_content);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
	}

	private void registerListener() {
		rg_publishbuyrecords.setOnCheckedChangeListener(this);
		
		ll_loading_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ll_loading_error.setVisibility(View.GONE);
				ll_content.setVisibility(View.VISIBLE);
				new PublishBuyRecordsAsyncTask().execute();
			}
		});
	}

	private void initData() {
		// onPostExecute is posted to the main thread, so it runs after initData returns, by which
		// point the lists and adapter below exist.
		new PublishBuyRecordsAsyncTask().execute();
		list = new ArrayList<PublishBuyRecords>();
		list1 = new ArrayList<PublishBuyRecords>();
		list2 = new ArrayList<PublishBuyRecords>();
		adapter = new PublishBuyRecordsAdapter(mContext, list);
		lv_publishbuyrecords_sfb.setAdapter(adapter);
		// The radio group listener is only registered after initData, so this does not call
		// onCheckedChanged; onPostExecute reads the checked state instead.
		rb_soufunbang.setChecked(true);
	}

	class PublishBuyRecordsAsyncTask
			extends
			AsyncTask<Void, Void, QueryResult<PublishBuyRecords>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is created while finishing, so the check below may see a null or an
			// earlier dialog.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载……");
			}
			if (dialog != null && dialog.isShowing()) {
				// Dismissing the dialog cancels the task, which stops onPostExecute from running;
				// the dismiss inside onPostExecute happens after completion, when cancelling has
				// no effect.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<PublishBuyRecords> doInBackground(Void... params) {
			HashMap<String, String> publishbuyrecordsmMap = new HashMap<String, String>();
			publishbuyrecordsmMap.put("messagename", "GetContractInfo");
			publishbuyrecordsmMap.put("agentid",
					mApp.getUserInfo().agentid);
			publishbuyrecordsmMap.put("city", mApp.getUserInfo().city);
			QueryResult<PublishBuyRecords> queryResultByPullXml = null;
			try {
				// Any exception leaves the result null, which onPostExecute handles as a network
				// failure.
				queryResultByPullXml = AgentApi
						.getQueryResultByPullXml( publishbuyrecordsmMap, "contractinfo",
								PublishBuyRecords.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResultByPullXml;
		}

		@Override
		protected void onPostExecute(QueryResult<PublishBuyRecords> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				dialog.dismiss();
			}
			if (result != null ) {
				// Only "1" counts as success; any other value shows the error panel with the
				// server's message while flag stays true.
				if ("1".equals(result.result)) {
					setNormalVisible();
					flag = true;
					
					list.addAll(result.getList());
					// For versiontypes "1", "2", "3", records one and three go to list1 and record
					// two goes to list2.
					for (int i = 0; i < list.size(); i++) {
						if ("1".equals(list.get(i).versiontype)
								|| "3".equals(list.get(i).versiontype)) {
							list1.add(list.get(i));
						} else {
							list2.add(list.get(i));
						}
					}
					// Only the checked group is shown; if that group is empty, the no-data panel
					// replaces the list.
					if (rb_soufunbang.isChecked()) {
						adapter.update(list1);
						if( list1.size() == 0 ){
							setNoDataVisible();
						}
					} else {
						adapter.update(list2);
						if( list2.size() == 0 ){
							setNoDataVisible();
						}
					}
				} else {
					flag = true;
					setErrorVisible();
					Utils.toast(mContext, result.message);
				}
			} else {
				flag = false;
				Utils.toastFailNet(mContext);
				setErrorVisible();
			}

		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_soufunbang:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-发布量购买记录页", "点击", "搜房帮");
			// A non-empty list1 is shown; an empty list1 shows no-data after a server reply (flag
			// true) and the error panel when the last load returned null.
			if (list1.size() > 0) {
				setNormalVisible();
				adapter.update(list1);
				lv_publishbuyrecords_sfb.onRefreshComplete();
			
			}else if( flag ){
				adapter.update(list1);
				tv_nodata.setText("暂无数据");
				setNoDataVisible();
			}else{
				setErrorVisible();
			}
			break;
		case R.id.rb_wirelesssoufunbang:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-发布量购买记录页", "点击", "无线搜房帮");
			// Same three-way choice as above, applied to list2.
			if (list2.size() > 0) {
				setNormalVisible();
				adapter.update(list2);
				lv_publishbuyrecords_sfb.onRefreshComplete();
			}else if( flag ){
				adapter.update(list2);
				tv_nodata.setText("暂无数据");
				setNoDataVisible();
			}
			else{
				setErrorVisible();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each of the three helpers shows exactly one of the error, no-data and content panels and
	 * hides the other two.
	 */
	private void setErrorVisible(){
		ll_loading_error.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
	}
	private void setNormalVisible(){
		ll_loading_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);
		ll_content.setVisibility(View.VISIBLE);
	}
	private void setNoDataVisible(){
		ll_loading_error.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here also fires the dismiss listener, cancelling a task that is still
		// running.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
