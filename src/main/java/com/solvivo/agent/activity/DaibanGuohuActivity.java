/*
 * Shows a paged list of contract items fetched from the agent API, with a footer row for loading
 * more. onCreate builds the views, creates the empty shared list, wires the click handlers, then
 * calls showView for the first fetch. Each showView call cancels any running DaibanAsyncTask and
 * starts a new one, which requests page pageIndex and appends the returned rows to the list the
 * adapter displays. pageIndex advances only after a full page arrives, so a footer tap asks for
 * the next page. Page 1 clears the list first and shows a progress dialog whose dismissal cancels
 * the task.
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
import com.solvivo.agent.activity.eb.EB_Sale_ContractInformationActivity;
import com.solvivo.agent.adapter.DaibanGuohuAdapter;
import com.solvivo.agent.entity.ContractItemInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.NewPullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaibanGuohuActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView headerleft;
	private TextView ctrcode, housename, ctrtime;
	private View footmore;
	private TextView tvmore;
	private DaibanGuohuAdapter daibanadapter;
	private List<ContractItemInfo> list;
	private NewPullToRefreshListView contractman;
	/**
	 * One-based number of the next page to request; onPostExecute increments it only after
	 * receiving a full page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private DaibanAsyncTask daibanAsyncTask;
	private LinearLayout notexit, llerror,  ll_QZGU_shenqing,ll_QZGH_jilu;
	private ProgressBar pb_loading;
	/**
	 * Total row count reported by the server, used to decide whether more pages exist.
	 */
	private int count;
	private ContractItemInfo cii;
	private Dialog mProcessDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.quanzheng_guohu);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-"+"A"+"-"+"列表-代办过户页");
		setTitle("代办过户");
		setTitleColor(R.color.white);
		initView();
		setData();
		registerListenter();
		showView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the progress dialog does not outlive the activity window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		headerleft = (TextView) findViewById(R.id.tv_header_left);
		ctrcode = (TextView) findViewById(R.id.tv_ctr_tradenumber);
		housename = (TextView) findViewById(R.id.tv_house_name);
		ctrtime = (TextView) findViewById(R.id.tv_ctr_time);
		contractman = (NewPullToRefreshListView) findViewById(R.id.list_contract_man);
		notexit = (LinearLayout) findViewById(R.id.tv_notexit);
		// The footer is inflated once and reused; it is added to and removed from the list rather
		// than recreated.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tvmore = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		llerror = (LinearLayout) findViewById(R.id.ll_error_net);
		ll_QZGU_shenqing=(LinearLayout) findViewById(R.id.ll_QZGU_shenqing);
		ll_QZGH_jilu=(LinearLayout) findViewById(R.id.ll_QZGH_jilu);
	}

	private void setData() {
		headerleft.setVisibility(View.VISIBLE);
		headerleft.setText("返回");
		list = new ArrayList<ContractItemInfo>();
	}

	private void registerListenter() {
		// The activity is the listener for every clickable view, and onClick dispatches on the
		// view id.
		headerleft.setOnClickListener(this);
		tvmore.setOnClickListener(this);
		contractman.setOnItemClickListener(this);
		llerror.setOnClickListener(this);
		ll_QZGU_shenqing.setOnClickListener(this);
		ll_QZGH_jilu.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_error_net://网络加载失败
			showView();
			break;
		case R.id.tv_header_left:
			finish();
			break;
		case R.id.tv_more:
			// Shows the loading state in the footer; showView then fetches pageIndex, which was
			// already advanced after the last full page.
			tvmore.setText("正在加载更多...");
			pb_loading.setVisibility(View.VISIBLE);
			showView();
			break;
		case R.id.ll_QZGU_shenqing://申请代办过户
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-"+"A"+"-"+"电商-代办过户页","点击","我要申请");
			Intent mintent=new Intent(mContext, CommitAgencyActivity.class);
			startActivity(mintent);
			break;
		case R.id.ll_QZGH_jilu://去申请电商记录列表
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-"+"A"+"-"+"电商-代办过户页","点击","申请记录");
			Intent intent=new Intent(mContext, ApplyRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The footer also raises item clicks and is ignored. Positions are one ahead of list
		// indexes, so position 1 opens list.get(0).
		if(!footmore.equals(view)){
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-"+"A"+"-"+"电商-代办过户页","点击","查看详情");
			Intent intent = new Intent(this, EB_Sale_ContractInformationActivity.class);
			intent.putExtra("item", list.get(pos-1));
			intent.putExtra("tradeid", list.get(pos-1).tradeid);
			startActivity(intent);
		}
	}

	/** 实现 ui更新 */
	private void showView() {
		// A running fetch is cancelled so that two tasks never append pages to the same list.
		if (daibanAsyncTask != null) {
			if (daibanAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
				daibanAsyncTask.cancel(true);
			}
		}
		daibanAsyncTask = new DaibanAsyncTask();
		daibanAsyncTask.execute();
		if (daibanadapter == null) {
			daibanadapter = new DaibanGuohuAdapter(mContext, list);
		}
		// On page 1 the adapter is attached again; later pages append to the same list, so a
		// notify is enough.
		if (pageIndex == 1) {
			daibanadapter.setData(list);
			contractman.setAdapter(daibanadapter);
		}
		daibanadapter.notifyDataSetChanged();
	}

	private final class DaibanAsyncTask extends AsyncTask<Void, Void, QueryResult<ContractItemInfo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer is added once, hidden until a full page shows there may be more rows.
			if(contractman.getFooterViewsCount() < 1){
				contractman.addFooterView(footmore);
				footmore.setVisibility(View.GONE);
			}
			if (pageIndex == 1 ) {
				if(!isFinishing()){
					mProcessDialog = com.solvivo.agent.fenbao.Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			// Dismissing the dialog cancels the task, and onCancelled then dismisses the dialog.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}

		@Override
		protected QueryResult<ContractItemInfo> doInBackground(Void... arg0) {
			// Any exception leaves result null, which onPostExecute treats as a network failure.
			QueryResult<ContractItemInfo> result = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("messagename", "GetSfbTradeList");
				params.put("city",mApp.getUserInfo().city );
				params.put("agentid", mApp.getUserInfo().agentid);
				params.put("sfbusername", mApp.getUserInfo().username);
				params.put("pageIndex", pageIndex+"");
				params.put("pageSize", pageSize+"");
				result = AgentApi.getQueryResultByPullXml(params, "sfbtradelistdetaildto", ContractItemInfo.class);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<ContractItemInfo> result) {
			super.onPostExecute(result);
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				if (!isFinishing()) {
					try {
						mProcessDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// The count arrives as a string; a non-numeric value makes Integer.valueOf
					// throw.
					count = Integer.valueOf(result.count);
					if (count > 0) {
						if(pageIndex == 1 && list != null){
							//如果是第一次加载，先清空list里面的数据
							list.clear();
						}
						// A short page is the last one: with pageSize 20, a page of 13 rows
						// removes the footer and leaves pageIndex unchanged.
						if(result.getList().size() < pageSize){
							contractman.removeFooterView(footmore);
						}else{
							// For a full page, the footer stays only while the total count exceeds
							// pageIndex times AgentConstants.PAGE_SIZE; otherwise all rows are
							// loaded.
							if (contractman.getFooterViewsCount() < 1 && count > AgentConstants.PAGE_SIZE*pageIndex) {
								contractman.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE*pageIndex) {
								contractman.removeFooterView(footmore);
							} 
							tvmore.setText("点击加载");
							// Advancing here is what makes the next footer tap request the
							// following page.
							pageIndex ++ ;
							footmore.setVisibility(View.VISIBLE);
							pb_loading.setVisibility(View.GONE);
						}
						list.addAll(result.getList());
						daibanadapter.notifyDataSetChanged();
						contractman.setVisibility(View.VISIBLE);
						notexit.setVisibility(View.GONE);
						llerror.setVisibility(View.GONE);
					}else {
						llerror.setVisibility(View.GONE);
						contractman.setVisibility(View.GONE);
						notexit.setVisibility(View.VISIBLE);
					}
				} else {//失败
					// On page 1 the error panel is shown, and tapping it retries; on later pages
					// the loaded rows stay and the footer becomes a retry button.
					if(pageIndex == 1){
						Utils.toast(mContext, result.message);
						llerror.setVisibility(View.VISIBLE);
						contractman.setVisibility(View.GONE);
						notexit.setVisibility(View.GONE);
					}else{
						tvmore.setText("加载失败，点击重试");
						pb_loading.setVisibility(View.GONE);
					}
				}
			} else {//异常
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if(pageIndex == 1){
					llerror.setVisibility(View.VISIBLE);
					contractman.setVisibility(View.GONE);
					notexit.setVisibility(View.GONE);
				}else{
					tvmore.setText("加载失败，点击重试");
					pb_loading.setVisibility(View.GONE);
				}
				
			}

		}

	}
}
