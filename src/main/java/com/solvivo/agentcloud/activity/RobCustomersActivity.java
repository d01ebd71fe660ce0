/*
 * Runs the "rob customers" screen, which shows a scrolling broadcast ticker and entry rows for
 * visitors and for second-hand and new-house customer recommendations. onCreate sets row
 * visibility from the user's openagentcustomer flag and starts ReportDataAsy once to fill the
 * ticker. Each onResume restarts the ticker and starts RobCustomerAsy, which refreshes the two
 * count labels and stores the counts in fields. onClick later passes those counts as extras to the
 * next screens. The new-house row first runs GetIdentityInfoTask and opens its screen only when
 * the returned status is "1".
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AttestStatus;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RobCustomers;
import com.solvivo.agentcloud.entity.Section;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.ScrollTextView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抢客源
 *
 */
public class RobCustomersActivity extends BaseActivity {
	private RelativeLayout rl_bobao;
	private ScrollTextView tv_bobao_data;
	private TextView tv_no_data;
	private LinearLayout ll_bobao;
	private LinearLayout ll_my_visitor;
	private LinearLayout ll_old_potential_customer;
	private LinearLayout ll_new_potential_customer;
	/**
	 * Last non-empty visitor count from RobCustomerAsy; onClick passes it to MyVisitorActivity,
	 * and it stays null if no count has arrived yet.
	 */
	private String visitorcount;
	/**
	 * Last non-empty recommended-customer count from RobCustomerAsy; onClick forwards it to
	 * SelectedClientsActivity.
	 */
	private String customertodaycount;
	private LinearLayout ll_view;
	private LinearLayout ll_view1;
	private String openagentcustomer;
	private LinearLayout ll_header_right;
	/**
	 * Sections from the latest successful broadcast response; listStr and listeners are built from
	 * it for the ticker.
	 */
	private ArrayList<Section> list;
	List<String> listStr = new ArrayList<String>();
	List<ScrollTextView.OnScrollClickListener> listeners = new ArrayList<ScrollTextView.OnScrollClickListener>();
	/**
	 * Progress dialog shared across RobCustomerAsy runs, so a resume while it is still showing
	 * reuses it instead of stacking a second one.
	 */
	private Dialog dialog;
	private Intent home_intent;
	private TextView tv_my_visitor_num;
	private TextView tv_potential_customer_num;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-抢客源页面");
		setView(R.layout.rob_customer);
		setTitle("抢客源");
		setRight1Drawable(R.drawable.red_packet_detail);
		openagentcustomer = mApp.getUserInfo().openagentcustomer;
		UtilsLog.d("ddd", "===" + openagentcustomer);
		initView();
		// When the flag is null or empty, no branch runs and every row keeps the visibility set in
		// the layout.
		if (!StringUtils.isNullOrEmpty(openagentcustomer)) {
			if ("9".equals(openagentcustomer)) {// 9 权限开通+功能开启都有
				ll_my_visitor.setVisibility(View.VISIBLE);
				ll_old_potential_customer.setVisibility(View.VISIBLE);
				ll_view.setVisibility(View.VISIBLE);
				ll_view1.setVisibility(View.VISIBLE);
			} else if ("1".equals(openagentcustomer)) {// "1" 权限开通
				ll_my_visitor.setVisibility(View.VISIBLE);
				ll_old_potential_customer.setVisibility(View.GONE);
				ll_view.setVisibility(View.GONE);
				ll_view1.setVisibility(View.VISIBLE);
			} else {// 其他值 功能开启
				// Any non-empty value other than "9" or "1" lands here, for example "2" shows only
				// the second-hand row.
				ll_my_visitor.setVisibility(View.GONE);
				ll_old_potential_customer.setVisibility(View.VISIBLE);
				ll_view.setVisibility(View.GONE);
				ll_view1.setVisibility(View.VISIBLE);
			}
		}
		registerListener();
		// Runs once per creation, unlike the count request, which onResume repeats on every return
		// to the screen.
		new ReportDataAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_bobao = (RelativeLayout) findViewById(R.id.rl_bobao);
		tv_bobao_data = (ScrollTextView) findViewById(R.id.tv_bobao_data);
		tv_bobao_data.setOverScrollMode(View.OVER_SCROLL_NEVER);// 禁止过度滚动
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_bobao = (LinearLayout) findViewById(R.id.ll_bobao);
		ll_bobao.getRight();
		ll_my_visitor = (LinearLayout) findViewById(R.id.ll_my_visitor);
		ll_old_potential_customer = (LinearLayout) findViewById(R.id.ll_old_potential_customer);
		ll_new_potential_customer = (LinearLayout) findViewById(R.id.ll_new_potential_customer);
		ll_view = (LinearLayout) findViewById(R.id.ll_view);
		ll_view1 = (LinearLayout) findViewById(R.id.ll_view1);
		tv_my_visitor_num = (TextView) findViewById(R.id.tv_my_visitor_num);
		tv_potential_customer_num = (TextView) findViewById(R.id.tv_potential_customer_num);
		ll_header_right = (LinearLayout) baseLayout.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
		// A negative right margin pulls the header's right icon px_22 closer to the screen edge.
		lp.rightMargin = -getResources().getDimensionPixelOffset(R.dimen.px_22);
		ll_header_right.setLayoutParams(lp);
	}

	/**
	 * 注册点击事件
	 */
	private void registerListener() {
		ll_my_visitor.setOnClickListener(this);
		ll_old_potential_customer.setOnClickListener(this);
		ll_new_potential_customer.setOnClickListener(this);
		ll_bobao.setOnClickListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with resumeCut in onResume so the ticker does not keep scrolling while the screen
		// is hidden.
		tv_bobao_data.pauseCut();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the shared dialog reference so a later RobCustomerAsy check does not reach a
		// dialog from this destroyed screen.
		dialog = null;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_my_visitor:// 我的访客
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "搜房帮首页", "点击", "抢客源-我的访客");
			Intent intent1 = new Intent(this, MyVisitorActivity.class);
			intent1.putExtra("visitorcount",visitorcount);
			startActivity(intent1);
			break;
		case R.id.ll_old_potential_customer:// 二手房潜客推荐
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "搜房帮首页", "点击", "抢客源-二手房潜客推荐");
			Intent intent2 = new Intent(this, SelectedClientsActivity.class);
			intent2.putExtra("customertodaycount",customertodaycount);
			startActivity(intent2);
			break;
		case R.id.ll_new_potential_customer:// 新房潜客推荐
			// Unlike the other rows, this one navigates only after the identity check in
			// GetIdentityInfoTask returns.
			new GetIdentityInfoTask().execute();
			break;
		case R.id.ll_bobao:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "搜房帮首页", "点击", "抢客源-实时播报");
			Intent home_Intent = new Intent(this, RealTimeReportActivity.class);
			startActivity(home_Intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tv_bobao_data.resumeCut();
		// Started on every resume, so returning from a detail screen refreshes both counts.
		new RobCustomerAsy().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		if (ll_header_right == view) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "抢客源页面", "点击", "抢客宝典");
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("wapUrl", "http://wap.agent-portal.example/zt/qktj/index.html");
			startActivity(intent);

		}
	}

	/**
	 * 新房认证未通过弹窗
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("您需要完成身份认证,并认证绑定新房楼盘,才能使用该功能,现在去认证?");
		// The dialog cannot be dismissed by back or by tapping outside; the user must pick one of
		// the two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				home_intent = new Intent(mContext, MyOwnAttestationActivity.class);
				startActivity(home_intent);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 异步请求查询新房认证状态接口,status 1通过
	 *
	 */
	class GetIdentityInfoTask extends AsyncTask<String, Void, AttestStatus> {
		/**
		 * Each execute() builds a new task, so this is null in onPreExecute and a spinner is shown
		 * unless the activity is finishing.
		 */
		private Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProcessDialog == null && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected AttestStatus doInBackground(String... params) {
			// Any exception from the request leaves this null, and onPostExecute then shows the
			// network-error toast instead of the dialog.
			AttestStatus areaInfo = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "XfbGetAgentIdentityAuthInfo");
				map.put("AgentID", mApp.getUserInfo().agentid);
				map.put("City", mApp.getUserInfo().city);// 城市
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				areaInfo = AgentApi.getBeanByPullXml(map, AttestStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return areaInfo;
		}

		@Override
		protected void onPostExecute(AttestStatus result) {
			super.onPostExecute(result);
			// The isFinishing check avoids touching a window whose activity is already going away.
			if (mProcessDialog != null && !isFinishing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// Only status "1" opens the new-house customer screen; any other value, including
				// empty or null, shows the verification prompt.
				if (!StringUtils.isNullOrEmpty(result.status) && "1".equals(result.status)) {
					home_intent = new Intent(mContext, XFBTabCustomerActivity.class);
					startActivity(home_intent);
				} else {
					// 未认证
					if (!isFinishing()) {
						showDialog();
					}
				}
			} else {
				Utils.toast(mContext, "网络异常,请重试...");
			}
		}
	}

	/**
	 * 上部的轮播，块
	 *
	 */
	private class ReportDataAsy extends AsyncTask<Void, Void, QueryResult<Section>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected QueryResult<Section> doInBackground(Void... params) {
			QueryResult<Section> t = null;
			try {
				HashMap<String, String> value = new HashMap<String, String>();
				value.put("messagename", "RobCustomerBroadcast");
				value.put("agentid", mApp.getUserInfo().agentid);
				value.put("city", mApp.getUserInfo().city);
				value.put("verifyCode", mApp.getUserInfo().verifycode);
				t = AgentApi.getQueryResultByPullXml(value, "section", Section.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return t;
		}

		@Override
		protected void onPostExecute(QueryResult<Section> result) {
			super.onPostExecute(result);
			// A null result, a non-"1" code or an empty list all hide the broadcast row, so the
			// ticker only shows when there is something to scroll.
			if(result!=null){
				if ("1".equals(result.result)) {
					list = (ArrayList<Section>) result.getList();
					if (list == null || list.size() == 0) {
						ll_bobao.setVisibility(View.GONE);
						return;
					}
					ll_bobao.setVisibility(View.VISIBLE);
					listStr.clear();
					for (int i = 0; i < list.size(); i++) {
						// Sections with an empty broadcast text are skipped, so listStr may be
						// shorter than list; a listener is added only for each kept entry.
						if (!StringUtils.isNullOrEmpty(list.get(i).broadcast)) {
							listStr.add(list.get(i).broadcast);
							// Every ticker line opens the same real-time report screen as tapping
							// the broadcast row itself.
							listeners.add(new ScrollTextView.OnScrollClickListener() {
								@Override
								public void onClick() {
									Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "搜房帮首页", "点击",
											"抢客源-实时播报");
									Intent home_Intent = new Intent(mContext, RealTimeReportActivity.class);
									startActivity(home_Intent);
								}
							});
						}
					}
					tv_bobao_data.setTextContent(listStr, listeners);
				}else{
					listStr.clear();
					// The server message is loaded into the ticker, but the row is hidden on the
					// next line, so it is not visible to the user.
					listStr.add(result.message);
					tv_bobao_data.setTextContent(listStr, null);
					ll_bobao.setVisibility(View.GONE);
				}
			}else{
				ll_bobao.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 我的访客 和 二手房潜客推荐数量
	 *
	 */
	private class RobCustomerAsy extends AsyncTask<HashMap<String, String>, Void, RobCustomers> {
		/**
		 * Set by the dialog's cancel listener; doInBackground checks it only before the request,
		 * and onPostExecute checks it to skip all UI updates.
		 */
		private boolean isCancel;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog still showing from an earlier run is reused; otherwise a new one is
			// created.
			if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(RobCustomersActivity.this);
			}
			// The cancel listener is attached to whichever dialog is current, so cancelling it
			// marks only this task as cancelled.
			if (dialog != null && dialog.isShowing()) {
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						isCancel = true;
						d.dismiss();
					}
				});
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		protected RobCustomers doInBackground(HashMap<String, String>... params) {
			if (!isCancel) {
				RobCustomers robCustomers = null;
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetCustomerAndVisitorCount");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					robCustomers = AgentApi.getBeanByPullXml(map, RobCustomers.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return robCustomers;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(RobCustomers result) {
			// After a cancel, the dialog is already dismissed and the labels and stored counts
			// keep their previous values.
			if (!isCancel) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// Clearing the field lets the next onResume create a fresh dialog.
					dialog = null;
				}
				if (result != null) {
					if (!StringUtils.isNullOrEmpty(result.customertodaycount)) {
						customertodaycount = result.customertodaycount;
						// For example, a count of "5" produces "已为您匹配可抢客户5个", and the same value
						// is stored for the click extra.
						tv_potential_customer_num.setText("已为您匹配可抢客户" +result.customertodaycount+"个");
					} else {
						tv_potential_customer_num.setVisibility(View.GONE);
					}
					if (!StringUtils.isNullOrEmpty(result.visitorcount)) {
						visitorcount = result.visitorcount;
						tv_my_visitor_num.setText("您有未应答的访客"+ result.visitorcount+"个");
					} else {
						// Nothing in this class sets these labels visible again, so a label hidden
						// here stays hidden for the rest of the activity's life.
						tv_my_visitor_num.setVisibility(View.GONE);
					}
				} else {
					// A failed or empty response hides both count labels.
					tv_potential_customer_num.setVisibility(View.GONE);
					tv_my_visitor_num.setVisibility(View.GONE);
				}
			}
		}
	}

}
