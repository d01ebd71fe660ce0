/*
 * Shows two paged lists of the agent's listings: current claims on the first tab and claim history
 * on the second. A radio group switches which ListView is visible, sets the title and moves an
 * underline. onResume resets both page counters to 1, replaces both backing lists and loads only
 * the checked tab. showView1 and showView2 cancel a running load, start a new AsyncTask that
 * fetches one page through AgentApi, and in onPostExecute append rows, show or hide the "load
 * more" footer and advance the page index. The adapters read list1 and list2 through the fields,
 * so those lists and the page indices are the state shared by tasks, adapters and click handlers.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.ClaimListHistoryEntity;
import com.solvivo.agentcloud.entity.ClaimedListEntity;
import com.solvivo.agentcloud.entity.OwnerDelegate;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult3;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已认领房源
 * 
 */
public class FPT_GrabbedAlreadyActivity extends BaseActivity  {

	/**
	 * List for the first tab. It is shown when rbtn1 is checked, and the history task hides it
	 * when it finishes.
	 */
	private NewPullToRefreshListView list_grabbedhouse1;
	private NewPullToRefreshListView list_grabbedhouse2;
	/**
	 * Filled in onCreate before initWidth reads widthPixels from it.
	 */
	private DisplayMetrics metrics;
	private LinearLayout ll_error_net;
	/**
	 * pageIndex1 and pageIndex2 are the next page each tab will request. They start at 1, go back
	 * to 1 in onResume and grow only after a full page arrives. count1 and count2 hold the
	 * server's totalcount from the last successful response.
	 */
	private int pageIndex1 = 1, pageIndex2 = 1, count1, count2;
	/**
	 * Rows read by the two adapters. setData swaps in new list objects, and the adapters pick them
	 * up because they read the fields on every call.
	 */
	private List<ClaimedListEntity> list1;
	private List<ClaimListHistoryEntity> list2;
	private GrabbedHouseAdapter grabbedhouseadapter;
	private EntrustManagementAdapter entruadapter;
	/**
	 * tv_notexit is shared by both tabs as the empty or error message. tv_more1 and tv_more2 are
	 * the clickable texts inside the two footers.
	 */
	private TextView tv_more1, tv_more2, tv_notexit;
	/**
	 * Footers inflated once in initView, then added to and removed from the lists as paging
	 * requires.
	 */
	private View footmore1;
	private View footmore2;
	/**
	 * Overwritten with the current row's entity on every getView call of the matching adapter.
	 */
	private ClaimedListEntity alreadyItem;
	private ClaimListHistoryEntity alreadHisttoryItem;
	/**
	 * Kept so that showView1 and showView2 can cancel a task that is still running before they
	 * start a new one.
	 */
	private EntrustAsyncTask entrustAsy;
	private AlreadyAsy alreaayAsy;
	/**
	 * First-page loading dialogs. The dismiss listener set in onPreExecute cancels the owning
	 * task, so dismissing a dialog also aborts its load.
	 */
	private Dialog mProcessDialog1;
	private Dialog mProcessDialog2;
	private RadioGroup rg;
	private RadioButton rbtn1, rbtn2;
	/**
	 * Half the screen width in pixels. It is both the underline's width and the distance the
	 * underline moves for the second tab.
	 */
	private int position_line;
	private ImageView iv_bottom_line;
	/**
	 * Title of the active tab. The error panel's click compares it to decide which tab to reload.
	 */
	private String checkId_TOP = "已认领房源";
	private ProgressBar pb_loading1, pb_loading2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before registerListenter, which attaches listeners to the views it
		// finds. metrics must be filled before initWidth. The first data load happens in onResume,
		// not here.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fpt__grabbed_already);
		setTitle("已认领房源");
		setTitleColor(R.color.white);
		initView();
		registerListenter();
		metrics = new DisplayMetrics();
		// 把当前屏幕的分辨率信息存入metrics
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the claims dialog also fires its dismiss listener, which cancels the claims
		// task if it is still going.
		if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
			mProcessDialog1.dismiss();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts from page one with empty lists, so coming back from a detail
		// screen reloads the visible tab.
		if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
			mProcessDialog1.dismiss();
		}
		// The indices are reset before the tasks start, so the next response is treated as a first
		// page: the loading dialog is shown and the list is cleared before rows are added.
		pageIndex1 = 1;
		pageIndex2 = 1;
		setData();
		// Only the checked tab loads here. The other tab loads when the user switches to it,
		// because its new list is empty.
		if (rbtn1.isChecked()) {
			initUpdown(list_grabbedhouse1, footmore1);
			showView1();
		}
		if (rbtn2.isChecked()) {
			initUpdown(list_grabbedhouse2, footmore2);
			showView2();
		}

	}

	/**
	 * 加载前的初始化
	 */
	private void initUpdown(NewPullToRefreshListView list, View foot) {
		// Removes the footer before a fresh load so that the task's onPreExecute can re-add it in
		// its hidden state. The loop calls removeFooterView one more time than there are footers;
		// for example, with one footer it calls twice. ListView ignores a removal once the view is
		// gone.
		if (list.getFooterViewsCount() > 0) {
			for (int i = list.getFooterViewsCount(); i >= 0; i--) {
				list.removeFooterView(foot);
			}
		}
	}

	private void initView() {
		tv_notexit = (TextView) findViewById(R.id.tv_notexit);
		// Footers are inflated without a parent. Each footer's tv_more and pb_loading are looked
		// up inside that footer, so the two spinners are separate views.
		footmore1 = LayoutInflater.from(mContext).inflate(R.layout.zf_more,
				null);
		footmore2 = LayoutInflater.from(mContext).inflate(R.layout.zf_more2,
				null);
		tv_more1 = (TextView) footmore1.findViewById(R.id.tv_more);
		tv_more2 = (TextView) footmore2.findViewById(R.id.tv_more2);
		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		pb_loading1 = (ProgressBar) footmore1.findViewById(R.id.pb_loading);
		pb_loading2 = (ProgressBar) footmore2.findViewById(R.id.pb_loading);
		list_grabbedhouse1 = (NewPullToRefreshListView) findViewById(R.id.list_grabbedhouse1);
		list_grabbedhouse2 = (NewPullToRefreshListView) findViewById(R.id.list_grabbedhouse2);
		ll_error_net = (LinearLayout) findViewById(R.id.ll_error_net);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
	}

	// 参数
	private void initRequestData1(HashMap<String, String> map,
			HashMap<String, Boolean> pindex) {
		// Called on the background thread, so Page takes pageIndex1 as it is when the request is
		// built. PageSize is sent as the literal 20. pindex lists result, message and totalcount,
		// which are the response fields onPostExecute later reads.
		map.put("messagename", "GetClaimedList");
		map.put("AgentId", mApp.getUserInfo().agentid);
		map.put("City", mApp.getUserInfo().city);
		map.put("PageSize", "20");
		map.put("Page", pageIndex1 + "");
		map.put("VerifyCode", mApp.getUserInfo().verifycode);
		pindex.put("result", true);
		pindex.put("message", true);
		pindex.put("totalcount", true);
	}

	private void initRequestData2(HashMap<String, String> map,
			HashMap<String, Boolean> pindex) {
		// Same request shape as initRequestData1, but for the history message and with the second
		// tab's page counter.
		map.put("messagename", "GetDlgHistoryList");
		map.put("AgentId", mApp.getUserInfo().agentid);
		map.put("City", mApp.getUserInfo().city);
		map.put("Page", pageIndex2 + "");
		map.put("PageSize", "20");
		map.put("VerifyCode", mApp.getUserInfo().verifycode);
		pindex.put("result", true);
		pindex.put("message", true);
		pindex.put("totalcount", true);
	}

	// 重新创建两个列表的数据
	private void setData() {
		// New empty lists. Because of these, the tab listener sees size 0 and reloads a tab after
		// each resume.
		list1 = new ArrayList<ClaimedListEntity>();
		list2 = new ArrayList<ClaimListHistoryEntity>();
	}

	private void registerListenter() {
		// All three views are routed to this activity's onClick, which tells them apart by id.
		tv_more1.setOnClickListener(this);
		tv_more2.setOnClickListener(this);
		ll_error_net.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}

	/**
	 * Switching tabs moves the underline, sets the title and swaps list visibility. A tab with no
	 * rows is fetched again. A tab with rows just gets its adapter rebound, with no new request.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rbtn1:
				// Both arguments are equal, so the underline jumps to offset 0 instead of sliding.
				// The second tab passes 1 and 1, which puts it at position_line; for example, x =
				// 540 on a 1080-pixel-wide screen.
				typeChangeAnim(0, 0);
				checkId_TOP = "已认领房源";
				setTitle(checkId_TOP);
				list_grabbedhouse1.setVisibility(View.VISIBLE);
				list_grabbedhouse2.setVisibility(View.GONE);
				// An empty list covers a tab that was never loaded, one whose last load returned
				// nothing, and one whose load failed. All three are retried.
				if (list1.size() == 0) {
					initUpdown(list_grabbedhouse1, footmore1);
					showView1();
				} else {
					tv_notexit.setVisibility(View.GONE);
					ll_error_net.setVisibility(View.GONE);
					// The adapter exists here because list1 only gains rows after showView1 has
					// created it. Rebinding shows the rows already held, without a request.
					list_grabbedhouse1.setAdapter(grabbedhouseadapter);
				}
				break;
			case R.id.rbtn2:
				typeChangeAnim(1, 1);
				checkId_TOP = "历史已认领";
				setTitle(checkId_TOP);
				list_grabbedhouse2.setVisibility(View.VISIBLE);
				list_grabbedhouse1.setVisibility(View.GONE);
				if (list2.size() == 0) {
					initUpdown(list_grabbedhouse2, footmore2);
					showView2();
				} else {
					list_grabbedhouse1.setVisibility(View.GONE);
					list_grabbedhouse2.setVisibility(View.VISIBLE);
					tv_notexit.setVisibility(View.GONE);
					ll_error_net.setVisibility(View.GONE);
					list_grabbedhouse2.setAdapter(entruadapter);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ll_error_net:
			// checkId_TOP starts with the first tab's title and is changed only by the radio
			// listener, so it matches the checked tab.
			if ("已认领房源".equals(checkId_TOP)) {
				showView1();
			}
			if ("历史已认领".equals(checkId_TOP)) {
				showView2();
			}

			break;

		case R.id.tv_more:
			// 点击加载更多
			tv_more1.setText("正在加载更多...");
			pb_loading1.setVisibility(View.VISIBLE);
			showView1();
			break;
		case R.id.tv_more2:
			tv_more2.setText("正在加载更多...");
			pb_loading2.setVisibility(View.VISIBLE);
			showView2();
			break;
		default:
			break;
		}
	}

	/**
	 * 委托管理接受拒绝
	 */
	private void handle(Button btn_refuse, final LinearLayout ll_refuse_accept,
			final TextView tv_qiangpai_number, final TextView tv_qianke_number,
			final Button btn_accept, final LinearLayout ll_all,
			final OwnerDelegate entrustList, final int position) {
		// Only btn_refuse gets this listener. The switch picks accept or refuse from the id of the
		// clicked view, so the accept branch runs only for a view whose id is btn_accept.
		btn_refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both actions send the same fields except action. delegateandagentid identifies
				// the delegation being answered.
				HashMap<String, String> map = new HashMap<String, String>();
				switch (arg0.getId()) {
				case R.id.btn_accept:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-抢房源-出售已抢房源", "点击", "接受");
					// 接受
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					map.put("housetype", "cs");
					map.put("delegateandagentid",
							entrustList.delegateandagentid);
					map.put("action", "accept");
					// The row's own views are passed in so that the task can update that row in
					// place after the server replies.
					new DealDelegate("accept", ll_refuse_accept,
							tv_qiangpai_number, tv_qianke_number, btn_accept,
							ll_all, entrustList).execute(map);
					break;
				case R.id.btn_refuse:
					Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-抢房源-出售已抢房源", "点击", "拒绝");
					// 拒绝
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					map.put("housetype", "cs");
					map.put("delegateandagentid",
							entrustList.delegateandagentid);
					map.put("action", "refused");
					new DealDelegate("refused", ll_refuse_accept,
							tv_qiangpai_number, tv_qianke_number, btn_accept,
							ll_all, entrustList).execute(map);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Posts an accept or refuse decision for one delegation. On success, accept reveals the
	 * contact number, turns on a call button and opens the detail screen. Refuse shows a toast and
	 * reloads the history list from page one.
	 */
	class DealDelegate extends AsyncTask<HashMap<String, String>, Void, QueryResult> {
		/**
		 * Either "accept" or "refused", matching the action sent, and it chooses the branch in
		 * onPostExecute.
		 */
		String type = "";
		Dialog dialog = null;
		LinearLayout ll;
		TextView tv, tv2;
		Button button;
		LinearLayout ll_all;
		OwnerDelegate entrustList;

		public DealDelegate(String type, LinearLayout ll, TextView tv,
				TextView tv2, Button button, LinearLayout ll_all,
				OwnerDelegate entrustList) {
			this.type = type;
			this.ll = ll;
			this.tv = tv;
			this.tv2 = tv2;
			this.button = button;
			this.ll_all = ll_all;
			this.entrustList = entrustList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No dialog is created while the activity is finishing, so dialog can stay null.
			// onPostExecute checks for that.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在处理...");
			}
		}

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			// Any exception leaves detail null, which onPostExecute reports with the "request to
			// server failed" toast.
			QueryResult detail = null;
			try {
				detail = AgentApi.getQueryResultByPullXml(params[0], "",
						QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return detail;
		}

		@Override
		protected void onPostExecute(final QueryResult qr) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (qr != null) {

				// "1" means the server accepted the decision. Any other result shows the server's
				// message as a toast.
				if ("1".equals(qr.result)) {
					if ("accept".equals(type)) {
						// callnumber is preferred over telephone. A value with a dash becomes main
						// number, " 转 ", extension; for example, "4001234-567" becomes "4001234 转
						// 567". Only the first two dash-separated parts are used, and an empty
						// callnumber falls back to telephone.
						final String phone;
						if (StringUtils.isNullOrEmpty(entrustList.callnumber)) {
							phone = entrustList.telephone;
						} else {
							if (entrustList.callnumber.contains("-")) {
								phone = entrustList.callnumber.split("-")[0]
										+ " 转 "
										+ entrustList.callnumber.split("-")[1];
							} else {
								phone = entrustList.callnumber;
							}
						}
						ll.setVisibility(View.GONE);// 隐藏接受/拒绝
						tv.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(entrustList.linkman)) {
							// With a contact name, the line reads name, then sex, two spaces, then
							// the number. Without one, it shows just the number.
							tv2.setText(entrustList.linkman + entrustList.sex
									+ "  " + phone);
						} else {
							tv2.setText(phone);
						}
						tv2.setVisibility(View.VISIBLE); //显示电话
						button.setVisibility(View.VISIBLE);//显示拨打按钮
						final String s = phone;
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-列表-抢房源-出售已抢房源", "点击", "打电话");
								// Reverses the display form for dialing: spaces are removed and
								// "转" becomes a comma. For example, "4001234 转 567" becomes
								// "4001234,567", and dialers treat the comma as a pause before the
								// extension digits.
								String phoneJS2 = s.replace(" ", "").replace(
										"转", ",");
								IntentUtils.dialPhone(
										FPT_GrabbedAlreadyActivity.this,
										phoneJS2, false);
							}
						});//设置打电话

						// The status is set on the entity held by the row, so a later bind of the
						// same object sees it as accepted.
						entrustList.status = "已接受";
						final Intent intent = new Intent(mContext,
								QiangFangYuanDetailActivity.class);
						// The extra is named delegateandagentid but carries the entity's
						// delegateid. The detail screen opens right away, and the row click below
						// reopens it with the same intent.
						intent.putExtra("delegateandagentid",
								entrustList.delegateid);
						startActivity(intent);
						ll_all.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								startActivity(intent);
							}
						});
					} else {
						Utils.toast(mContext, "已拒绝");
						// Refuse resets history paging and starts a new EntrustAsyncTask directly.
						// This skips showView2, so no running history task is cancelled and the
						// adapter is not rebound.
						pageIndex2 = 1;
						new EntrustAsyncTask().execute();
					}
				} else {
					Utils.toast(mContext, qr.message);
				}
			} else {
				Utils.toast(mContext, "请求服务器失败，请重试!");
			}
			super.onPostExecute(qr);
		}
	}

	private void handleDetail1(LinearLayout listItem_all_grabbedhouse,
			final ClaimedListEntity alreadyatemanfo) {
		// The listener is set again on every bind and captures that bind's entity, so a recycled
		// row always opens the listing it currently shows. It passes houseid and from="fpt" to the
		// detail screen.
		listItem_all_grabbedhouse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("bjx....", "excute intent......");
				Intent intent = new Intent(mContext,
						FPT_HouseDetailActivity.class);
				intent.putExtra("houseid", alreadyatemanfo.houseid);
				intent.putExtra("from", "fpt");
				startActivity(intent);
			}
		});
	}

	/**
	 * Loads one page of current claims into list1 and updates the first tab's footer, list, empty
	 * message and error panel.
	 */
	class AlreadyAsy extends AsyncTask<Void, Void, QueryResult3<ClaimedListEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Makes sure the footer is attached before loading but keeps it hidden until the
			// result decides whether another page exists.
			if (list_grabbedhouse1.getFooterViewsCount() < 1) {
				list_grabbedhouse1.addFooterView(footmore1);
				footmore1.setVisibility(View.GONE);
			}
			// Only the first page gets a blocking dialog. Later pages show progress in the footer,
			// which onClick sets up.
			if (pageIndex1 == 1) {
				if (!isFinishing()) {
					mProcessDialog1 = Utils.showProcessDialog(mContext,
							"正在加载...");
				}
			}
			// Closing the dialog, whether by back or by onDestroy, cancels this task, so a
			// dismissed first-page load never updates the list.
			mProcessDialog1
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
				mProcessDialog1.dismiss();
			}
		}

		@Override
		protected QueryResult3<ClaimedListEntity> doInBackground(Void... params) {
			QueryResult3<ClaimedListEntity> queryResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, Boolean> pindex = new HashMap<String, Boolean>();
				// Parameters are built here, on the background thread, from the current
				// pageIndex1.
				initRequestData1(map, pindex);
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"dlghsaledto", ClaimedListEntity.class, pindex);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<ClaimedListEntity> result) {
			super.onPostExecute(result);
			if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
				try {
					mProcessDialog1.dismiss();
				} catch (Exception e) {
				}
			}
			// Hides the other tab's list, because this task may finish after the user has seen
			// either tab.
			list_grabbedhouse2.setVisibility(View.GONE);
			// 非空判断。
			if (result != null) {
				if ("1".equals(result.result)) {
					// totalcount decides between the filled branch and the empty branch. A value
					// that is not numeric throws here.
					count1 = Integer.valueOf(result.totalcount);
					if (count1 > 0) {
						// A first page replaces the old rows. Later pages append to them.
						if (pageIndex1 == 1 && list1 != null) {
							list1.clear();
						}
						// A page shorter than PAGE_SIZE is the last one: the footer goes away and
						// pageIndex1 is not advanced.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_grabbedhouse1.removeFooterView(footmore1);
						} else {
							// For a full page, the footer stays only while rows remain past the
							// pages loaded. Example with PAGE_SIZE 20 and count1 45: pages 1 and 2
							// keep the footer because 45 > 20 and 45 > 40. Page 3 returns 5 rows
							// and removes it. With count1 40, page 2 removes it because 40 <= 40.
							if (list_grabbedhouse1.getFooterViewsCount() < 1 && count1 > AgentConstants.PAGE_SIZE * pageIndex1) {
								list_grabbedhouse1.addFooterView(footmore1);
							} else if (count1 <= AgentConstants.PAGE_SIZE * pageIndex1) {
								list_grabbedhouse1.removeFooterView(footmore1);
							}
							tv_more1.setText("点击加载");
							// Advanced only after a full page, so the next footer click asks for
							// the following page.
							pageIndex1++;
							footmore1.setVisibility(View.VISIBLE);
							pb_loading1.setVisibility(View.GONE);
						}
						if (result.getList().size() > 0) {
							list1.addAll(result.getList());
						}
						// The adapter reads list1 directly, so this refresh shows the rows just
						// added.
						if (grabbedhouseadapter != null) {
							grabbedhouseadapter.notifyDataSetChanged();
						}
						list_grabbedhouse1.setVisibility(View.VISIBLE);
						tv_notexit.setVisibility(View.GONE);//隐藏无记录提示
						ll_error_net.setVisibility(View.GONE);
					} else {
						list_grabbedhouse1.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("暂无记录，快去认领吧");
						ll_error_net.setVisibility(View.GONE);
					}
				} else {
					// For a server-side error, the first page shows the server message in place.
					// Later pages keep their rows and turn the footer into a retry link.
					if (pageIndex1 == 1) {
						ll_error_net.setVisibility(View.GONE);
						list_grabbedhouse1.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("" + result.message);
					} else {
						tv_more1.setText("加载失败，点击重试");
						pb_loading1.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result means the request or parsing threw. On the first page the tappable
				// error panel appears; on later pages the footer offers a retry.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex1 == 1) {
					ll_error_net.setVisibility(View.VISIBLE);
					list_grabbedhouse1.setVisibility(View.GONE);
					tv_notexit.setVisibility(View.GONE);
				} else {
					tv_more1.setText("加载失败，点击重试");
					pb_loading1.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showView1() {
		// Only one claims load runs at a time: a running task is cancelled, and its onCancelled
		// dismisses the first-page dialog.
		if (alreaayAsy != null
				&& alreaayAsy.getStatus() == AsyncTask.Status.RUNNING) {
			alreaayAsy.cancel(true);
		}
		alreaayAsy = new AlreadyAsy();
		alreaayAsy.execute();
		// execute() is called before the adapter is created, but onPostExecute runs later on the
		// main thread, so by then the adapter exists. The adapter is bound only for page one;
		// later pages rely on notifyDataSetChanged.
		if (grabbedhouseadapter == null) {
			grabbedhouseadapter = new GrabbedHouseAdapter();
		}
		if (pageIndex1 == 1) {
			list_grabbedhouse1.setAdapter(grabbedhouseadapter);
		}
		grabbedhouseadapter.notifyDataSetChanged();

	}

	/**
	 * 历史已认领
	 */
	public class EntrustAsyncTask extends
			AsyncTask<Void, Void, QueryResult3<ClaimListHistoryEntity>> {

		/**
		 * Loads one page of claim history into list2. It mirrors AlreadyAsy with pageIndex2,
		 * footmore2 and mProcessDialog2, and also shows the footer spinner itself for later pages.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (list_grabbedhouse2.getFooterViewsCount() < 1) {
				list_grabbedhouse2.addFooterView(footmore2);
				footmore2.setVisibility(View.GONE);
			}
			if (pageIndex2 == 1) {
				if (!isFinishing()) {
					mProcessDialog2 = Utils.showProcessDialog(mContext,
							"正在加载...");
				}
			} else {
				// Later pages show progress in the footer spinner instead of a dialog.
				pb_loading2.setVisibility(View.VISIBLE);
			}
			mProcessDialog2
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface arg0) {
							// Dismissing the history dialog cancels this task, so a closed
							// first-page load leaves list2 unchanged.
							cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog2 != null && mProcessDialog2.isShowing()) {
				mProcessDialog2.dismiss();
			}
		}

		@Override
		protected QueryResult3<ClaimListHistoryEntity> doInBackground(
				Void... params) {
			QueryResult3<ClaimListHistoryEntity> queryResult = null;
			try {
				HashMap<String, String> map1 = new HashMap<String, String>();
				HashMap<String, Boolean> pindex = new HashMap<String, Boolean>();
				// Built on the background thread from the current pageIndex2.
				initRequestData2(map1, pindex);
				queryResult = AgentApi.getQueryResultByPullXmlByYxd1(map1,
						"dlghistorycommentdto", ClaimListHistoryEntity.class,pindex);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult3<ClaimListHistoryEntity> result) {
			super.onPostExecute(result);
			// Unlike the claims task, this dismisses the dialog only while the activity is not
			// finishing.
			if (mProcessDialog2 != null && mProcessDialog2.isShowing()
					&& !isFinishing()) {
				try {
					mProcessDialog2.dismiss();
				} catch (Exception e) {
				}
			}
			// Hides the first tab's list, because this task may finish after a tab switch.
			list_grabbedhouse1.setVisibility(View.GONE);
			// 非空判断。
			if (result != null) {
				if ("1".equals(result.result)) {
					count2 = Integer.valueOf(result.totalcount);

					if (count2 > 0) {
						// A first page replaces the history rows. Later pages append to them.
						if (pageIndex2 == 1 && list2 != null) {
							list2.clear();
						}
						// The footer and page-advance rules are the same as in AlreadyAsy: a short
						// page ends paging, and a full page keeps the footer only while count2
						// exceeds PAGE_SIZE times pageIndex2.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_grabbedhouse2.removeFooterView(footmore2);
						} else {
							if (list_grabbedhouse2.getFooterViewsCount() < 1
									&& count2 > AgentConstants.PAGE_SIZE
											* pageIndex2) {
								list_grabbedhouse2.addFooterView(footmore2);
							} else if (count2 <= AgentConstants.PAGE_SIZE
									* pageIndex2) {
								list_grabbedhouse2.removeFooterView(footmore2);
							}
							tv_more2.setText("点击加载");
							// Advanced only after a full page, so a footer click fetches the next
							// page.
							pageIndex2++;
							footmore2.setVisibility(View.VISIBLE);
							pb_loading2.setVisibility(View.GONE);
						}
						if (result.getList().size() > 0) {
							list2.addAll(result.getList());
						}
						if (entruadapter != null) {
							entruadapter.notifyDataSetChanged();
						}
						list_grabbedhouse2.setVisibility(View.VISIBLE);
						tv_notexit.setVisibility(View.GONE);//隐藏无记录提示
						ll_error_net.setVisibility(View.GONE);
					} else {
						// A total of zero shows the shared empty hint instead of the history list.
						list_grabbedhouse2.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("暂无记录，快去认领吧");//空信息提示
						ll_error_net.setVisibility(View.GONE);
					}
				} else {
					// A server error on page one replaces the list with the server message. On
					// later pages the footer becomes a retry link.
					if (pageIndex2 == 1) {
						ll_error_net.setVisibility(View.GONE);
						list_grabbedhouse2.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("" + result.message);
					} else {
						tv_more2.setText("加载失败，点击重试");
						pb_loading2.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result is reported as a network problem. The error panel's click then
				// reloads this tab, because checkId_TOP names it.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex2 == 1) {
					ll_error_net.setVisibility(View.VISIBLE);
					list_grabbedhouse2.setVisibility(View.GONE);
					tv_notexit.setVisibility(View.GONE);
				} else {
					tv_more2.setText("加载失败，点击重试");
					pb_loading2.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showView2() {
		// Same lifecycle as showView1: cancel a running history task, start a new one, create the
		// adapter once and bind it only for page one.
		if (entrustAsy != null
				&& entrustAsy.getStatus() == AsyncTask.Status.RUNNING) {
			entrustAsy.cancel(true);
		}
		entrustAsy = new EntrustAsyncTask();
		entrustAsy.execute();
		if (entruadapter == null) {
			entruadapter = new EntrustManagementAdapter();
		}
		if (pageIndex2 == 1) {
			list_grabbedhouse2.setAdapter(entruadapter);
		}
		entruadapter.notifyDataSetChanged();

	}

	/**
	 * Row views for delegation items, covering the accept and refuse layout, the counters, the
	 * call button and the status.
	 */
	public class ViewHolder {
		TextView tv_area_huxing_price;// 面积，户型，价格
		TextView tv_name_phone;// 电话
		LinearLayout ll_refuse_accept;
		LinearLayout ll_all;
		Button btn_purpose;
		Button btn_qwt;
		Button btn_accept;// 接受
		Button btn_refuse;// 拒绝
		Button btn_telephone;
		TextView tv_qiangpai_number;// 已经抢拍的总数
		TextView tv_qianke_number;
		TextView tv_fabu_time;// 发布时间
		TextView tv_states, tv_projname;
	}

	/**
	 * Shared by both adapters because both inflate fpt_grabbed_already_item. Each adapter fills
	 * only the fields it uses; for example, only the history adapter sets rl_icon.
	 */
	public class MyViewHolder {
		TextView areablock;// 面积
		TextView priceblock;// 价格
		TextView tv_Reason, projname;// 无效原因,楼盘名称
		TextView tv_viewcount, tv_room, floorblock, tv_tingshou;
		TextView tv_set1, tv_set2, tv_set3, tv_set4;
		TextView tv_phone;
		LinearLayout llgrabbedhouseall;// ListView的item单击事件
		LinearLayout ll_message;// 房源图片消息
		RemoteImageView riv_photoUrl;
		LinearLayout ll_error_net;
		RelativeLayout rl_icon;
	}

	// 数据适配器1
	public class GrabbedHouseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the list1 field on every call, so the list created by setData takes effect on
			// the next refresh.
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id, so ids change when rows shift.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder mholder;
			// Inflates only when there is no recycled view. The holder is stored in the view's tag
			// so that later binds skip the findViewById calls.
			if (convertView == null) {
				mholder = new MyViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fpt_grabbed_already_item, null);

				mholder.projname = (TextView) convertView
						.findViewById(R.id.tv_projName);// 楼盘名称
				mholder.tv_set1 = (TextView) convertView
						.findViewById(R.id.tv_set1);
				mholder.tv_set2 = (TextView) convertView
						.findViewById(R.id.tv_set2);
				mholder.tv_set3 = (TextView) convertView
						.findViewById(R.id.tv_set3);
				mholder.tv_set4 = (TextView) convertView
						.findViewById(R.id.tv_set4);
				mholder.priceblock = (TextView) convertView
						.findViewById(R.id.tv_price);// 价格
				mholder.areablock = (TextView) convertView
						.findViewById(R.id.tv_area);// 面积
				mholder.floorblock = (TextView) convertView
						.findViewById(R.id.tv_floor);// 楼层
				mholder.tv_viewcount = (TextView) convertView
						.findViewById(R.id.tv_viewcount);// 带看次数
				mholder.tv_room = (TextView) convertView
						.findViewById(R.id.tv_room);// 居室
				mholder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);// 电话
				mholder.tv_Reason = (TextView) convertView
						.findViewById(R.id.tv_reason);// 无效原因
				mholder.llgrabbedhouseall = (LinearLayout) convertView
						.findViewById(R.id.ll_grabbedhouseall);

				mholder.riv_photoUrl = (RemoteImageView) convertView
						.findViewById(R.id.riv_photoUrl);// 图片
				mholder.tv_tingshou = (TextView) convertView
						.findViewById(R.id.tv_tingshou);
				mholder.ll_message = (LinearLayout) convertView
						.findViewById(R.id.ll_message); // 图片消息提示
				convertView.setTag(mholder);

			} else {
				mholder = (MyViewHolder) convertView.getTag();
			}
			// Every visibility is set in both branches, because a recycled view still holds the
			// previous row's state.
			alreadyItem = list1.get(position);
			// The separators tv_set1 and tv_set4 are hidden only when both district and comarea
			// are empty.
			if (StringUtils.isNullOrEmpty(alreadyItem.district)
					&& StringUtils.isNullOrEmpty(alreadyItem.comarea)) {
				mholder.tv_set1.setVisibility(View.GONE);
				mholder.tv_set4.setVisibility(View.GONE);
			} else {
				mholder.tv_set1.setVisibility(View.VISIBLE);
				mholder.tv_set4.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.district)) {// 如果区属不为空就显示区属

				mholder.tv_set2.setVisibility(View.VISIBLE);
				mholder.tv_set2.setText(alreadyItem.district);

			} else {// 否则就隐藏
				mholder.tv_set2.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.comarea)) {

				mholder.tv_set3.setVisibility(View.VISIBLE);
				// The business area is prefixed with "-" so that it reads as a continuation of the
				// district.
				mholder.tv_set3.setText("-" + alreadyItem.comarea);

			} else {
				mholder.tv_set3.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.projname)) {
				mholder.projname.setVisibility(View.VISIBLE);
				// Names longer than six characters are cut to their first six characters plus
				// "...". For example, an eight-character name shows six characters and then "...".
				if (alreadyItem.projname.length() > 6) {
					mholder.projname.setText(alreadyItem.projname.substring(0, 6)+"...");
				}else {
					mholder.projname.setText(alreadyItem.projname);
				}
			} else {
				mholder.projname.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.price)) {

				mholder.priceblock.setVisibility(View.VISIBLE);
				// Units are appended to the raw strings: 万元 for price, ㎡ for area, 层 for floor and
				// 居 for rooms.
				mholder.priceblock.setText(alreadyItem.price + "万元");

			} else {

				mholder.priceblock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.buildingarea)) {

				mholder.areablock.setVisibility(View.VISIBLE);
				mholder.areablock.setText(alreadyItem.buildingarea + "㎡");

			} else {

				mholder.areablock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.floor)) {

				mholder.floorblock.setVisibility(View.VISIBLE);
				mholder.floorblock.setText(alreadyItem.floor + "层");

			} else {

				mholder.floorblock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.room)) {
				mholder.tv_room.setVisibility(View.VISIBLE);
				mholder.tv_room.setText(alreadyItem.room + "居");

			} else {
				mholder.tv_room.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.phone400)) {
				mholder.tv_phone.setVisibility(View.VISIBLE);
				mholder.tv_phone.setText(alreadyItem.phone400);
			} else {
				// INVISIBLE, rather than GONE, keeps the phone's space in the row, and
				// tv_viewcount is hidden along with it.
				mholder.tv_phone.setVisibility(View.INVISIBLE);
				mholder.tv_viewcount.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.photourl)) {
				try {
					// Asks for a 200×150 version of the photo. A missing URL or any exception
					// falls back to the placeholder image, so a recycled row never keeps the old
					// photo.
					String img = StringUtils.getImgPath(alreadyItem.photourl,
							200, 150, true);
					mholder.riv_photoUrl.setCacheImageForBG(img,
							R.drawable.dianshang_nopic);
				} catch (Exception e) {
					mholder.riv_photoUrl.setCacheImageForBG("",
							R.drawable.dianshang_nopic); // 出现异常时显示默认图
				}

			} else {
				mholder.riv_photoUrl.setCacheImageForBG("",
						R.drawable.dianshang_nopic); // 没有图片时显示默认图
			}
			// Binds the row click to this position's entity, not to the alreadyItem field, which
			// the next getView call overwrites.
			handleDetail1(mholder.llgrabbedhouseall, alreadyItem);
			return convertView;
		}
	}

	// 数据适配器2
	public class EntrustManagementAdapter extends BaseAdapter {

		/**
		 * Binds history rows with the same item layout. It hides the photo area and the room count
		 * and shows the reason text.
		 */
		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyViewHolder mholder;
			if (convertView == null) {
				mholder = new MyViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.fpt_grabbed_already_item, null);

				mholder.projname = (TextView) convertView
						.findViewById(R.id.tv_projName);// 楼盘名称
				mholder.tv_set1 = (TextView) convertView
						.findViewById(R.id.tv_set1);
				mholder.tv_set2 = (TextView) convertView
						.findViewById(R.id.tv_set2);
				mholder.tv_set3 = (TextView) convertView
						.findViewById(R.id.tv_set3);
				mholder.tv_set4 = (TextView) convertView
						.findViewById(R.id.tv_set4);
				mholder.priceblock = (TextView) convertView
						.findViewById(R.id.tv_price);// 价格
				mholder.areablock = (TextView) convertView
						.findViewById(R.id.tv_area);// 面积
				mholder.floorblock = (TextView) convertView
						.findViewById(R.id.tv_floor);// 楼层
				mholder.tv_viewcount = (TextView) convertView
						.findViewById(R.id.tv_viewcount);// 带看次数
				mholder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);// 电话
				mholder.tv_Reason = (TextView) convertView
						.findViewById(R.id.tv_reason);// 无效原因
				mholder.llgrabbedhouseall = (LinearLayout) convertView
						.findViewById(R.id.ll_grabbedhouseall);// ListView的item单击事件
				mholder.riv_photoUrl = (RemoteImageView) convertView
						.findViewById(R.id.riv_photoUrl);// 图片
				mholder.tv_tingshou = (TextView) convertView
						.findViewById(R.id.tv_tingshou);
				mholder.ll_message = (LinearLayout) convertView
						.findViewById(R.id.ll_message); // 图片消息提示
				// rl_icon is looked up only in this adapter, because only history rows need to
				// hide it.
				mholder.rl_icon = (RelativeLayout) convertView
						.findViewById(R.id.rl_icon);

				mholder.tv_viewcount = (TextView) convertView
						.findViewById(R.id.tv_viewcount);// 带看次数

				mholder.tv_room = (TextView) convertView
						.findViewById(R.id.tv_room);// 居室

				convertView.setTag(mholder);

			} else {
				mholder = (MyViewHolder) convertView.getTag();
			}
			alreadHisttoryItem = list2.get(position);
			// The photo area is always hidden in the history list, so RemoteImageView is never
			// loaded here.
			mholder.rl_icon.setVisibility(View.GONE);// 历史列表不显示图片区域
			if (StringUtils.isNullOrEmpty(alreadHisttoryItem.district)
					&& StringUtils.isNullOrEmpty(alreadHisttoryItem.comarea)) {
				mholder.tv_set1.setVisibility(View.GONE);
				mholder.tv_set4.setVisibility(View.GONE);
			} else {
				mholder.tv_set1.setVisibility(View.VISIBLE);
				mholder.tv_set4.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.district)) {// 如果区属不为空就显示区属

				mholder.tv_set2.setVisibility(View.VISIBLE);
				mholder.tv_set2.setText(alreadHisttoryItem.district);

			} else {// 否则就隐藏
				mholder.tv_set2.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.comarea)) {

				mholder.tv_set3.setVisibility(View.VISIBLE);
				mholder.tv_set3.setText("-" + alreadHisttoryItem.comarea);

			} else {

				mholder.tv_set3.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.projname)) {
				mholder.projname.setVisibility(View.VISIBLE);
				if (alreadHisttoryItem.projname.length() > 6) {
					mholder.projname.setText(alreadHisttoryItem.projname.substring(0, 6)+"...");
				}else {
					mholder.projname.setText(alreadHisttoryItem.projname);
				}
			} else {
				mholder.projname.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.price)) {

				mholder.priceblock.setVisibility(View.VISIBLE);
				mholder.priceblock.setText(alreadHisttoryItem.price + "万元");

			} else {

				mholder.priceblock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.buildingarea)) {

				mholder.areablock.setVisibility(View.VISIBLE);
				mholder.areablock.setText(alreadHisttoryItem.buildingarea + "㎡");

			} else {

				mholder.areablock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.floor)) {

				mholder.floorblock.setVisibility(View.VISIBLE);
				mholder.floorblock.setText(alreadHisttoryItem.floor + "层");

			} else {

				mholder.floorblock.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.phone400)) {
				mholder.tv_phone.setVisibility(View.VISIBLE);
				mholder.tv_phone.setText(alreadHisttoryItem.phone400);
			} else {
				mholder.tv_phone.setVisibility(View.INVISIBLE);
				mholder.tv_viewcount.setVisibility(View.INVISIBLE);
			}
			// INVISIBLE keeps the reason's space, so rows with and without a reason stay the same
			// height.
			if (!StringUtils.isNullOrEmpty(alreadHisttoryItem.reason)) {
				mholder.tv_Reason.setVisibility(View.VISIBLE);
				mholder.tv_Reason.setText(alreadHisttoryItem.reason);

			} else {

				mholder.tv_Reason.setVisibility(View.INVISIBLE);

			}

			// The room count is always hidden for history rows, even though the view was found
			// above.
			mholder.tv_room.setVisibility(View.GONE);
			return convertView;
		}
	}

	private void showPhoneDialog(final String string, String falg) {
		// "1" means there is a number to call. Any other flag shows a dialog saying the number is
		// empty. In both dialogs the back key closes the dialog and also finishes the activity.
		if ("1".equals(falg)) {
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent arg2) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						arg0.dismiss();
						FPT_GrabbedAlreadyActivity.this.finish();
						return true;
					} else {
						return false;
					}

				}
			}).setTitle("提示").setMessage(string)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					})
					.setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int arg1) {
							dialog.dismiss();
							// Numbers with an extension, such as "4001234 转 567", become
							// "4001234,567" before dialing. Plain numbers are dialed as they are.
							if (string.contains("转")) {
								String dialString = string.replace(" ", "")
										.replace("转", ",");
								IntentUtils.dialPhone(
										FPT_GrabbedAlreadyActivity.this,
										dialString, false);
							} else {
								IntentUtils
										.dialPhone(
												FPT_GrabbedAlreadyActivity.this,
												string, false);
							}
						}
					}).show();
		} else {//电话号码为空时点击不能拨打
			new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

				// 监听返回
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode,
						KeyEvent arg2) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						arg0.dismiss();
						FPT_GrabbedAlreadyActivity.this.finish();
						return true;
					} else {
						return false;
					}

				}
			}).setTitle("电话号码为空，不能拨打")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Dismissing these dialogs also fires their dismiss listeners, which
							// cancel any load still tied to them.
							if (mProcessDialog1 != null) {
								mProcessDialog1.dismiss();
							}
							if (mProcessDialog2 != null) {
								mProcessDialog2.dismiss();
							}
						}
					}).show();
		}

	}

	/**
	 * 初始化动画
	 */
	private void initWidth() {
		// 获取手机的宽度
		int screenW = metrics.widthPixels;
		// For example, a 1080-pixel-wide screen gives a 540-pixel underline 2 pixels high, one tab
		// wide.
		position_line = (int) (screenW / 2.0);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				position_line, 2);
		iv_bottom_line.setLayoutParams(linearParams);
	}

	/**
	 * 动画效果实现
	 * 
	 * @param a
	 */
	private void typeChangeAnim(int b, int a) {
		// Slides the underline from b tab-widths to a tab-widths over 300 ms. setFillAfter keeps
		// it at the end offset, since the layout position itself never changes.
		TranslateAnimation animation = new TranslateAnimation(position_line * b,
				position_line * a, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
}
