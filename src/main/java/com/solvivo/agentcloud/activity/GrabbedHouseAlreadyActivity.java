/*
 * Shows an agent's grabbed listings in two tabs, each a paged pull-to-refresh list: current
 * grabbed houses and historical grabbed delegations. The radio group switches tabs, slides an
 * underline and either reuses rows already loaded or starts that tab's AsyncTask. AlreadyAsy and
 * EntrustAsyncTask read the shared page indexes, append results to list1 or list2, and show or
 * hide a "load more" footer, while the two adapters render those lists. Pending delegations can be
 * accepted or refused through DealDelegate, which updates the row in place or reloads the history
 * tab. onResume resets both page indexes and lists, then reloads only the checked tab.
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
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.AlreadyItemInfo;
import com.solvivo.agentcloud.entity.OwnerDelegate;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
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

//已抢房源
public class GrabbedHouseAlreadyActivity extends BaseActivity {
	/**
	 * tv_countNumber shows the server total for whichever tab is visible; tv_notexit doubles as
	 * the empty-list and server-error message.
	 */
	private TextView tv_countNumber, tv_header_left, tv_tip, tv_notexit,
			tv_more1, tv_more2;
	/**
	 * Only one of the two lists is visible at a time; each load hides the other tab's list in its
	 * onPostExecute.
	 */
	private NewPullToRefreshListView list_grabbedhouse1, list_grabbedhouse2;
	private LinearLayout ll_error_net, ll_tip;
	private RadioGroup rg;
	/**
	 * Footer views are inflated once and then added to or removed from their list, depending on
	 * whether more pages remain.
	 */
	private View footmore1, footmore2;
	private RadioButton rbtn1, rbtn2;
	/**
	 * The running load task of each tab is kept so that a new load can cancel it first.
	 */
	private AlreadyAsy alreaayAsy;
	private EntrustAsyncTask entrustAsy;
	/**
	 * Backing data for the two adapters; setData replaces both with new empty lists on every
	 * resume.
	 */
	private List<AlreadyItemInfo> list1;
	private List<OwnerDelegate> list2;
	private GrabbedHouseAdapter grabbedhouseadapter;
	private EntrustManagementAdapter entruadapter;
	private ProgressBar pb_loading1, pb_loading2;
	private ImageView iv_bottom_line;
	/**
	 * Page-one loading dialogs; their dismiss listeners cancel the task that showed them.
	 */
	private Dialog mProcessDialog1, mProcessDialog2;
	private DisplayMetrics metrics;
	/**
	 * Half the screen width in pixels, used both as the underline width and as the underline's x
	 * offset for the second tab.
	 */
	private int position_line;
	/**
	 * Overwritten by GrabbedHouseAdapter.getView for every row it binds, so it only ever holds the
	 * most recently bound item.
	 */
	private AlreadyItemInfo alreadyItem;
	/**
	 * Server totals from the last successful load of each tab; they stay 0 until a load succeeds.
	 */
	private int count1, count2;
	/**
	 * The next page to request, counted from 1; it advances only after a full page arrives.
	 */
	private int pageIndex1 = 1;
	private int pageIndex2 = 1;
	/**
	 * Holds the label of the active tab, so a tap on the network-error view retries the right tab.
	 */
	private String checkId_TOP = "已抢房源";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.grabbed_house_already);
		setTitle("已抢房源");
		setTitleColor(R.color.white);
		initView();
		registerListenter();
		// Metrics are read before initWidth because the underline width is derived from the screen
		// width. No data loads here; onResume does that.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		initWidth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the first tab's page-one dialog is dismissed here.
		if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
			mProcessDialog1.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
			mProcessDialog1.dismiss();
		}
		// Both tabs restart from page one with empty lists each time the activity comes back to
		// the front, for example after returning from a detail screen.
		pageIndex1 = 1;
		pageIndex2 = 1;
		setData();
		// Only the checked tab reloads. The other tab's list stays empty until it is selected, and
		// then onCheckedChanged sees size 0 and loads it.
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
	 * Calls removeFooterView with the same footer once more than the current footer count, for
	 * example twice when the count is 1, then hides the tip bar. The next task's onPreExecute adds
	 * the footer back, hidden.
	 */
	private void initUpdown(NewPullToRefreshListView listView, View view) {
		if (listView.getFooterViewsCount() > 0) {
			for (int i = listView.getFooterViewsCount(); i >= 0; i--) {
				listView.removeFooterView(view);
			}
		}
		ll_tip.setVisibility(View.GONE);
	}

	private void initView() {
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_countNumber = (TextView) findViewById(R.id.tv_countNumber);
		tv_notexit = (TextView) findViewById(R.id.tv_notexit);
		tv_header_left = (TextView) findViewById(R.id.tv_header_left);
		// Both footers are inflated without a parent so they can be attached later with
		// addFooterView.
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
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		rg = (RadioGroup) findViewById(R.id.rg);
		rbtn1 = (RadioButton) findViewById(R.id.rbtn1);
		rbtn2 = (RadioButton) findViewById(R.id.rbtn2);
	}

	/**
	 * 已抢房源接口参数
	 * */
	private void initRequestData1(HashMap<String, String> map,
			HashMap<String, Boolean> isPostMap) {
		// Builds the request for the current grabbed list, with pageindex taken from pageIndex1.
		map.put("messagename", "GetHavedHouseList");
		map.put("optid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("pagesize", "20");
		map.put("pageindex", pageIndex1 + "");
		map.put("optphone", mApp.getUserInfo().realphone + "");
		// The isPostMap keys name the four response fields that AlreadyAsy.onPostExecute later
		// reads: result, message, totalcount and tip.
		isPostMap.put("result", true);
		isPostMap.put("message", true);
		isPostMap.put("totalcount", true);
		isPostMap.put("tip", true);
	}

	/**
	 * 历史已抢接口参数
	 */
	private void initRequestData2(HashMap<String, String> map) {
		// Builds the history request, with pageindex taken from pageIndex2 and a fixed page size
		// of 20.
		map.put("messagename", "getDelegateListNew");
		map.put("agentid", mApp.getUserInfo().agentid);
		map.put("city", mApp.getUserInfo().city);
		map.put("housetype", "cs");// 出售
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		map.put("pageindex", pageIndex2 + "");
		map.put("pagesize", "20" + "");
		map.put("searchtype", "1");
	}

	/**
	 * The adapters read list1 and list2 at call time, so swapping in new lists needs no new
	 * adapter.
	 */
	private void setData() {
		list1 = new ArrayList<AlreadyItemInfo>();
		list2 = new ArrayList<OwnerDelegate>();
	}

	private void registerListenter() {
		tv_header_left.setOnClickListener(this);
		tv_more1.setOnClickListener(this);
		tv_more2.setOnClickListener(this);
		ll_error_net.setOnClickListener(this);
		rg.setOnCheckedChangeListener(onChangeListener);
	}

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching tabs moves the underline, toggles the two lists and either reloads or
			// reattaches the cached adapter.
			switch (checkedId) {
			case R.id.rbtn1:
				// With equal from and to indexes, the underline jumps to its target and does not
				// slide. For a 1080 px screen, position_line is 540, so tab two's line is drawn at
				// x = 540.
				typeChangeAnim(0, 0);
				checkId_TOP = "已抢房源";
				GrabbedHouseAlreadyActivity.this.setTitle("已抢房源");
				tv_tip.setVisibility(View.VISIBLE);
				list_grabbedhouse1.setVisibility(View.VISIBLE);
				list_grabbedhouse2.setVisibility(View.GONE);
				// An empty list means this tab has not loaded since the last resume, so it fetches
				// page one. Otherwise the existing rows are shown again without a request.
				if (list1.size() == 0) {
					initUpdown(list_grabbedhouse1, footmore1);
					showView1();
				} else {
					ll_tip.setVisibility(View.VISIBLE);
					tv_notexit.setVisibility(View.GONE);
					ll_error_net.setVisibility(View.GONE);
					list_grabbedhouse1
							.setAdapter(GrabbedHouseAlreadyActivity.this.grabbedhouseadapter);
				}
				// Shows the total from this tab's last successful load, which is 0 if none has
				// succeeded.
				tv_countNumber.setText("共抢拍" + count1 + "套");
				break;
			case R.id.rbtn2:
				typeChangeAnim(1, 1);
				checkId_TOP = "历史已抢";
				GrabbedHouseAlreadyActivity.this.setTitle("已抢房源");
				tv_tip.setVisibility(View.GONE);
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
					list_grabbedhouse2
							.setAdapter(GrabbedHouseAlreadyActivity.this.entruadapter);
				}
				tv_countNumber.setText("共抢拍" + count2 + "套");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retries the load of the tab named by checkId_TOP.
		case R.id.ll_error_net:
			if ("已抢房源".equals(checkId_TOP)) {
				showView1();
			}
			if ("历史已抢".equals(checkId_TOP)) {
				showView2();
			}
			break;
		// Footer tap on the first tab. pageIndex1 was already advanced by the previous successful
		// load, so showView1 requests the next page.
		case R.id.tv_more:
			tv_more1.setText("正在加载更多...");
			pb_loading1.setVisibility(View.VISIBLE);
			showView1();
			break;
		case R.id.tv_header_left:
			finish();
			break;
		// Same as the first footer, but for the history tab, where pageIndex2 decides the page.
		case R.id.tv_more2:
			tv_more2.setText("正在加载更多...");
			pb_loading2.setVisibility(View.VISIBLE);
			showView2();
			break;
		}
	}

	/**
	 * 接受或拒绝 按钮事件
	 */
	private void handle(final Button clickedButton,
			final LinearLayout llRefuseAccept, final TextView tvStates,
			final TextView tvNamePhone, final Button button,
			final LinearLayout ll_all, final OwnerDelegate entrustList,
			final int position) {
		// Attached once to the accept button and once to the refuse button of a pending row. The
		// view id picks the action, and the two requests differ only in the action value.
		clickedButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = new HashMap<String, String>();
				switch (v.getId()) {
				case R.id.btn_accept:// 接受
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-抢房源-出售已抢房源", "点击", "接受");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					map.put("housetype", "cs");
					map.put("delegateandagentid", entrustList.delegateandagentid);
					map.put("action", "accept");

					// DealDelegate receives this row's views so it can change the row in place
					// when the server agrees.
					new DealDelegate("accept", llRefuseAccept, tvStates,
							tvNamePhone, button, ll_all, entrustList)
							.execute(map);
					break;
				case R.id.btn_refuse:
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-抢房源-出售已抢房源", "点击", "拒绝");
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("city", mApp.getUserInfo().city);
					map.put("verifycode", mApp.getUserInfo().verifycode);
					map.put("messagename", "dealdelegate");
					map.put("housetype", "cs");
					map.put("delegateandagentid", entrustList.delegateandagentid);
					map.put("action", "refused");

					new DealDelegate("refused", llRefuseAccept, tvStates,
							tvNamePhone, button, ll_all, entrustList)
							.execute(map);
					break;
				}
			}
		});
	}

	/**
	 * 已抢房源跳到房源详情
	 */
	private void handleDetail1(LinearLayout ll,
			final AlreadyItemInfo alreadyatemanfo) {
		// A row click opens the house detail screen, keyed by the houseid of the item captured
		// when the row was bound.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("bjx....", "excute intent......");
				Intent intent = new Intent(mContext,
						QiangFangHouseDetailActivity.class);
				intent.putExtra("houseid", alreadyatemanfo.houseid);
				GrabbedHouseAlreadyActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 历史已抢跳到委托详情
	 */
	private void handleDetail2(LinearLayout ll, final OwnerDelegate delegateList2) {
		// The extra keyed delegateandagentid carries the item's delegateid, as in DealDelegate's
		// accept path, and sex is passed along as well.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						QiangFangYuanDetailActivity.class);
				intent.putExtra("delegateandagentid", delegateList2.delegateid);
				intent.putExtra("sex", delegateList2.sex);
				GrabbedHouseAlreadyActivity.this.startActivity(intent);
			}
		});
	}

	// 抢房源接受、拒绝
	class DealDelegate extends AsyncTask<HashMap<String, String>, Void, QueryResult> {

		/**
		 * Either "accept" or "refused"; onPostExecute uses it to pick the follow-up after a
		 * successful reply.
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
			// No dialog is shown while the activity is finishing, which is why onPostExecute
			// checks it for null.
			if (!isFinishing())
				dialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected QueryResult doInBackground(HashMap<String, String>... params) {
			// Any exception leaves qr null, and onPostExecute then reports a generic server
			// failure.
			QueryResult qr = null;
			try {
				qr = AgentApi
						.getQueryResultByPullXml(params[0], "", QueryResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult qr) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (qr != null) {
				// A result of "1" means success. Any other value shows the server's message as a
				// toast.
				if ("1".equals(qr.result)) {
					if ("accept".equals(type)) {
						// Chooses callnumber, falling back to telephone when it is empty. A dash
						// splits it into number and extension: "4008-123" becomes "4008 转 123".
						// Any part after a second dash is dropped.
						String phone;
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
						// Hides the accept/refuse buttons and the status text, then shows the
						// contact line and the call button in their place.
						ll.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(entrustList.linkman)) {
							tv2.setText(entrustList.linkman + entrustList.sex + "  " + phone);
						} else {
							tv2.setText(phone);
						}
						tv2.setVisibility(View.VISIBLE);
						button.setVisibility(View.VISIBLE);
						final String phoneNum = phone;
						button.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Analytics.trackEvent("搜房帮-" + UtilsLog.version
										+ "-A-列表-抢房源-出售已抢房源", "点击", "打电话");
								// Turns "4008 转 123" into "4008,123"; phone dialers treat the
								// comma as a pause before the extension.
								String phoneJS2 = phoneNum.replace(" ", "").replace(
										"转", ",");
								IntentUtils.dialPhone(
										GrabbedHouseAlreadyActivity.this, phoneJS2,
										false);
							}
						});
						// Mutating the shared item means that, when the row is rebound, getView
						// takes the accepted branch and does not show the buttons again.
						entrustList.status = "已接受";

						// Opens the delegation detail right away, and reuses the same intent for
						// later taps on the whole row.
						final Intent intent = new Intent(mContext,
								QiangFangYuanDetailActivity.class);
						intent.putExtra("delegateandagentid",
								entrustList.delegateid);
						GrabbedHouseAlreadyActivity.this.startActivity(intent);

						ll_all.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								GrabbedHouseAlreadyActivity.this
										.startActivity(intent);
							}
						});
					} else {
						Utils.toast(mContext, "已拒绝");
						// A refusal reloads history from page one with a new task started
						// directly, not through showView2, so entrustAsy keeps its earlier task.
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
	/**
	 * 已抢房源
	 * */
	class AlreadyAsy extends AsyncTask<Void, Void, QueryResult3<AlreadyItemInfo>> {
		/**
		 * The dialog this task showed itself. It is null for later pages, so onCancelled then
		 * dismisses nothing.
		 */
		private Dialog ownDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Makes sure the footer is attached before loading, but hidden until onPostExecute
			// knows whether more pages exist.
			if (list_grabbedhouse1.getFooterViewsCount() < 1) {
				list_grabbedhouse1.addFooterView(footmore1);
				footmore1.setVisibility(View.GONE);
			}
			// Page one gets a blocking dialog. Later pages rely on the footer's progress bar,
			// which onClick turns on.
			if (pageIndex1 == 1) {
				if (!isFinishing()) {
					mProcessDialog1 = Utils.showProcessDialog(mContext,
							"正在加载...");
					ownDialog = mProcessDialog1;
				}
			}
			// Replaces the dialog's single dismiss listener so that dismissing it cancels this
			// task. onPostExecute's own dismiss also fires it, but cancel has no effect on a task
			// that has already finished.
			mProcessDialog1
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							AlreadyAsy.this.cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (ownDialog != null && ownDialog.isShowing()) {
				ownDialog.dismiss();
			}
		}

		@Override
		protected QueryResult3<AlreadyItemInfo> doInBackground(
				Void... arg0) {
			// Any exception leaves the result null, and onPostExecute treats null as a network
			// failure.
			QueryResult3<AlreadyItemInfo> re = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				HashMap<String, Boolean> isPostMap = new HashMap<String, Boolean>();
				initRequestData1(map, isPostMap);
				re = AgentApi.getQueryResultByPullXmlByYxd1(map,
						"havehousedetaildto", AlreadyItemInfo.class, isPostMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return re;
		}

		@Override
		protected void onPostExecute(
				QueryResult3<AlreadyItemInfo> result) {
			super.onPostExecute(result);
			// Exceptions from dismissing are swallowed, so a dialog whose window has gone cannot
			// break result handling.
			if (mProcessDialog1 != null && mProcessDialog1.isShowing()) {
				try {
					mProcessDialog1.dismiss();
				} catch (Exception e) {
				}
			}
			// This result belongs to the first tab, so the history list is hidden.
			list_grabbedhouse2.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					// totalcount must parse as an integer.
					count1 = Integer.valueOf(result.totalcount);
					if (count1 > 0) {
						tv_countNumber.setText("共抢拍" + count1 + "套");
						if (!StringUtils.isNullOrEmpty(result.tip)) {
							tv_tip.setText(result.tip);
						} else {
							tv_tip.setText("");
						}
						// Page one replaces the rows; later pages append to them.
						if (pageIndex1 == 1 && list1 != null) {
							list1.clear();
						}
						// If PAGE_SIZE were 20 and count1 were 45, pages 1 and 2 are full and 45
						// exceeds 20 and then 40, so the footer stays and pageIndex1 reaches 3.
						// Page 3 returns 5 rows, so the footer is removed. With count1 = 40, page
						// 2 removes the footer because 40 <= 40, yet the index still advances.
						if (result.getList().size() < AgentConstants.PAGE_SIZE) {
							list_grabbedhouse1.removeFooterView(footmore1);
						} else {
							if (list_grabbedhouse1.getFooterViewsCount() < 1
									&& count1 > AgentConstants.PAGE_SIZE
											  * pageIndex1) {
								list_grabbedhouse1.addFooterView(footmore1);
							} else if (count1 <= AgentConstants.PAGE_SIZE
											  * pageIndex1) {
								list_grabbedhouse1.removeFooterView(footmore1);
							}
							tv_more1.setText("点击加载");
							pageIndex1++;
							footmore1.setVisibility(View.VISIBLE);
							pb_loading1.setVisibility(View.GONE);
						}
						if (result.getList().size() > 0) {
							list1.addAll(result.getList());
						}
						ll_tip.setVisibility(View.VISIBLE);
						list_grabbedhouse1.setVisibility(View.VISIBLE);
						tv_notexit.setVisibility(View.GONE);
						ll_error_net.setVisibility(View.GONE);
					} else {
						ll_tip.setVisibility(View.INVISIBLE);
						list_grabbedhouse1.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("暂无记录，快去抢拍吧");
						ll_error_net.setVisibility(View.GONE);
					}
				} else {
					// On a server error, page one shows the server's message in place of the list,
					// while later pages keep their rows and turn the footer into a retry prompt.
					if (pageIndex1 == 1) {
						ll_tip.setVisibility(View.INVISIBLE);
						ll_error_net.setVisibility(View.GONE);
						list_grabbedhouse1.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText(result.message+"");
					} else {
						tv_more1.setText("加载失败，点击重试");
						pb_loading1.setVisibility(View.GONE);
					}
				}
			} else {
				// A null result means the request failed. Page one shows the tappable error view,
				// which retries through onClick; later pages show a retry prompt in the footer.
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex1 == 1) {
					ll_tip.setVisibility(View.INVISIBLE);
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
	/**
	 * 历史已抢
	 * */
	public class EntrustAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<OwnerDelegate>> {
		private Dialog ownDialog;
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
					ownDialog = mProcessDialog2;
				}
			} else {
				// Unlike the first tab's task, later pages turn on the footer progress bar here as
				// well.
				pb_loading2.setVisibility(View.VISIBLE);
			}
			mProcessDialog2
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							EntrustAsyncTask.this.cancel(true);
						}
					});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (ownDialog != null && ownDialog.isShowing()) {
				ownDialog.dismiss();
			}
		}

		@Override
		protected QueryResult2<OwnerDelegate> doInBackground(Void... arg0) {
			QueryResult2<OwnerDelegate> re = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				initRequestData2(map);
				re = AgentApi.getQueryResult2ByPullXml(map, "delegatelist",
						OwnerDelegate.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return re;
		}

		@Override
		protected void onPostExecute(QueryResult2<OwnerDelegate> result) {
			super.onPostExecute(result);
			// Also skips dismissal while the activity is finishing.
			if (mProcessDialog2 != null && mProcessDialog2.isShowing()&&!isFinishing()) {
				try {
					mProcessDialog2.dismiss();
				} catch (Exception e) {
				}
			}
			list_grabbedhouse1.setVisibility(View.GONE);
			if (result != null) {
				if ("1".equals(result.result)) {
					// The history total comes from allcount, which must parse as an integer.
					count2 = Integer.valueOf(result.allcount);
					if (count2 > 0) {
						tv_countNumber.setText("共抢拍" + count2 + "套");
						if (pageIndex2 == 1 && list2 != null) {
							list2.clear();
						}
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
							pageIndex2++;
							footmore2.setVisibility(View.VISIBLE);
							pb_loading2.setVisibility(View.GONE);
						}
						if (result.getList().size() > 0) {
							list2.addAll(result.getList());
						}
						ll_tip.setVisibility(View.VISIBLE);
						list_grabbedhouse2.setVisibility(View.VISIBLE);
						tv_notexit.setVisibility(View.GONE);
						ll_error_net.setVisibility(View.GONE);
					} else {
						// Unlike the first tab, the zero-total case here leaves ll_tip as it was.
						list_grabbedhouse2.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText("暂无记录，快去抢拍吧");
						ll_error_net.setVisibility(View.GONE);
					}
				} else {
					if (pageIndex2 == 1) {
						ll_tip.setVisibility(View.INVISIBLE);
						ll_error_net.setVisibility(View.GONE);
						list_grabbedhouse2.setVisibility(View.GONE);
						tv_notexit.setVisibility(View.VISIBLE);
						tv_notexit.setText(result.message+"");
					} else {
						tv_more2.setText("加载失败，点击重试");
						pb_loading2.setVisibility(View.GONE);
					}
				}
			} else {
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				if (pageIndex2 == 1) {
					ll_tip.setVisibility(View.INVISIBLE);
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

	// 加载已抢房源数据
	private void showView1() {
		// Cancels a still-running load so that only the newest request updates the list.
		if (null != alreaayAsy
				&& alreaayAsy.getStatus() == AsyncTask.Status.RUNNING) {
			alreaayAsy.cancel(true);
		}
		alreaayAsy = new AlreadyAsy();
		alreaayAsy.execute();
		if (null == grabbedhouseadapter) {
			grabbedhouseadapter = new GrabbedHouseAdapter();
		}
		// Page one re-sets the adapter, which returns the list to the top. Later pages only
		// notify. The notify runs right after execute, before the new rows arrive.
		if (pageIndex1 == 1) {
			list_grabbedhouse1.setAdapter(grabbedhouseadapter);
		}
		grabbedhouseadapter.notifyDataSetChanged();
	}

	// 加载历史已抢数据
	private void showView2() {
		// Same pattern as showView1, applied to the history tab, entrustAsy and pageIndex2.
		if (null != entrustAsy
				&& entrustAsy.getStatus() == AsyncTask.Status.RUNNING) {
			entrustAsy.cancel(true);
		}
		entrustAsy = new EntrustAsyncTask();
		entrustAsy.execute();
		if (null == entruadapter) {
			entruadapter = new EntrustManagementAdapter();
		}
		if (pageIndex2 == 1) {
			list_grabbedhouse2.setAdapter(entruadapter);
		}
		entruadapter.notifyDataSetChanged();
	}

	public class GrabbedHouseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyViewHolder mholder;
			// View-holder pattern: views are looked up once per inflated row and reused through
			// the tag.
			if (convertView == null) {
				mholder = new MyViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grabbed_house_already_item, null);
				mholder.projname = (TextView) convertView
						.findViewById(R.id.tv_projName);
				mholder.tv_set1 = (TextView) convertView
						.findViewById(R.id.tv_set1);
				mholder.tv_set2 = (TextView) convertView
						.findViewById(R.id.tv_set2);
				mholder.tv_set3 = (TextView) convertView
						.findViewById(R.id.tv_set3);
				mholder.tv_set4 = (TextView) convertView
						.findViewById(R.id.tv_set4);
				mholder.priceblock = (TextView) convertView
						.findViewById(R.id.tv_price);
				mholder.areablock = (TextView) convertView
						.findViewById(R.id.tv_area);
				mholder.floorblock = (TextView) convertView
						.findViewById(R.id.tv_floor);
				mholder.tv_viewcount = (TextView) convertView
						.findViewById(R.id.tv_viewcount);
				mholder.tv_mycontribution = (TextView) convertView
						.findViewById(R.id.tv_mycontribution);
				mholder.llgrabbedhouseall = (LinearLayout) convertView
						.findViewById(R.id.ll_grabbedhouseall);
				mholder.riv_photoUrl = (RemoteImageView) convertView
						.findViewById(R.id.riv_photoUrl);
				mholder.tv_invalidate = (TextView) convertView
						.findViewById(R.id.tv_invalidate);
				mholder.tv_blank = (TextView) convertView
						.findViewById(R.id.tv_blank);
				mholder.tv_update = (TextView) convertView
						.findViewById(R.id.tv_update);
				mholder.tv_tingshou = (TextView) convertView
						.findViewById(R.id.tv_tingshou);
				mholder.ll_message = (LinearLayout) convertView
						.findViewById(R.id.ll_message);
				convertView.setTag(mholder);

			} else {
				mholder = (MyViewHolder) convertView.getTag();
			}

			// Each bound item is also stored in the activity field alreadyItem. handleDetail1
			// receives it as a final parameter, so every row's click keeps its own item.
			alreadyItem = list1.get(position);
			// tv_set1 and tv_set4 are hidden only when district and comarea are both empty.
			if (StringUtils.isNullOrEmpty(alreadyItem.district)
					&& StringUtils.isNullOrEmpty(alreadyItem.comarea)) {
				mholder.tv_set1.setVisibility(View.GONE);
				mholder.tv_set4.setVisibility(View.GONE);
			} else {
				mholder.tv_set1.setVisibility(View.VISIBLE);
				mholder.tv_set4.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.district)) {
				mholder.tv_set2.setVisibility(View.VISIBLE);
				mholder.tv_set2.setText((alreadyItem.district));
			} else {
				mholder.tv_set2.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.comarea)) {
				mholder.tv_set3.setVisibility(View.VISIBLE);
				mholder.tv_set3.setText("-" + (alreadyItem.comarea));
			} else {
				mholder.tv_set3.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.projname)) {
				mholder.projname.setVisibility(View.VISIBLE);
				// Names longer than 6 characters are cut to their first 6 plus "...".
				if (alreadyItem.projname.length() > 6) {
					mholder.projname.setText((alreadyItem.projname.substring(
							0, 6) + "..."));
				} else {
					mholder.projname.setText((alreadyItem.projname));
				}
			} else {
				mholder.projname.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.priceblock)) {
				mholder.priceblock.setVisibility(View.VISIBLE);
				mholder.priceblock.setText((alreadyItem.priceblock));
			} else {
				mholder.priceblock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.areablock)) {
				mholder.areablock.setVisibility(View.VISIBLE);
				mholder.areablock.setText((alreadyItem.areablock));
			} else {
				mholder.areablock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.floorblock)) {
				mholder.floorblock.setVisibility(View.VISIBLE);
				mholder.floorblock.setText((alreadyItem.floorblock));
			} else {
				mholder.floorblock.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.viewcount)) {
				mholder.tv_viewcount.setVisibility(View.VISIBLE);
				mholder.tv_viewcount.setText((alreadyItem.viewcount));
			} else {
				// INVISIBLE, not GONE, so the row layout keeps this text's space.
				mholder.tv_viewcount.setVisibility(View.INVISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(alreadyItem.mycontribution)) {
				mholder.tv_mycontribution.setVisibility(View.VISIBLE);
				mholder.tv_mycontribution.setText((alreadyItem.mycontribution));
			} else {
				mholder.tv_mycontribution.setVisibility(View.INVISIBLE);
			}

			// Requests a 200x150 image path. A failure while building it falls back to the
			// placeholder, as does an empty photourl.
			if (!StringUtils.isNullOrEmpty(alreadyItem.photourl)) {
				try {
					String img = StringUtils.getImgPath(alreadyItem.photourl,
							200, 150, true);
					mholder.riv_photoUrl.setCacheImageForBG(img,
							R.drawable.dianshang_nopic);
				} catch (Exception e) {
					mholder.riv_photoUrl.setCacheImageForBG("",
							R.drawable.dianshang_nopic);
				}
			} else {
				mholder.riv_photoUrl.setCacheImageForBG("",
						R.drawable.dianshang_nopic);
			}
			// A non-empty housestatus shows the status text and hides the message block. Such rows
			// only toast when housecombinestatus is "2"; otherwise any click listener from a
			// recycled row is cleared. Rows with no status open the detail screen.
			if (!StringUtils.isNullOrEmpty(alreadyItem.housestatus)) {
				if (("2").equals(alreadyItem.housecombinestatus)) {
					mholder.llgrabbedhouseall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Utils.toast(GrabbedHouseAlreadyActivity.this.mContext, "该房源经房天下审核为无效房源！");
						}
					});
				} else {
					mholder.llgrabbedhouseall.setOnClickListener(null);
				}
				mholder.tv_tingshou.setText(alreadyItem.housestatus);
				mholder.tv_tingshou.setVisibility(View.VISIBLE);
				mholder.ll_message.setVisibility(View.GONE);
			} else {
				mholder.tv_tingshou.setVisibility(View.GONE);
				mholder.ll_message.setVisibility(View.VISIBLE);
				handleDetail1(mholder.llgrabbedhouseall, alreadyItem);
			}
			// Background alpha is set on every bind, on a scale of 0 to 255.
			mholder.tv_update.getBackground().setAlpha(130); // 0~255透明度值
			mholder.tv_invalidate.getBackground().setAlpha(150); // 0~255透明度值
			// Statuses "1", "2" and "3" each pick which overlays show. Any other value changes
			// none of the three views.
			if (!StringUtils.isNullOrEmpty(alreadyItem.housecombinestatus)) {
				if ("1".equals(alreadyItem.housecombinestatus)) {
					mholder.tv_update.setVisibility(View.VISIBLE);
					mholder.tv_blank.setVisibility(View.VISIBLE);
					mholder.tv_invalidate.setVisibility(View.GONE);
				} else if ("2".equals(alreadyItem.housecombinestatus)) {
					mholder.tv_update.setVisibility(View.GONE);
					mholder.tv_blank.setVisibility(View.GONE);
					mholder.tv_invalidate.setVisibility(View.VISIBLE);
				} else if ("3".equals(alreadyItem.housecombinestatus)) {
					mholder.tv_update.setVisibility(View.GONE);
					mholder.tv_blank.setVisibility(View.GONE);
					mholder.tv_invalidate.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	// 历史已抢listview的适配器
	public class EntrustManagementAdapter extends BaseAdapter {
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
			// History rows use the same holder pattern, with the layout qiangfangyuan_second_item.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.qiangfangyuan_second_item, null);
				holder.ll_all = (LinearLayout) convertView
						.findViewById(R.id.ll_all);
				holder.tv_projname = (TextView) convertView
						.findViewById(R.id.tv_projname);
				holder.tv_qiangpai_number = (TextView) convertView
						.findViewById(R.id.tv_qiangpai_number);
				holder.tv_area_huxing_price = (TextView) convertView
						.findViewById(R.id.tv_area_huxing_price);
				holder.tv_name_phone = (TextView) convertView
						.findViewById(R.id.tv_name_phone);
				holder.tv_states = (TextView) convertView
						.findViewById(R.id.tv_states);
				holder.tv_fabu_time = (TextView) convertView
						.findViewById(R.id.tv_fabu_time);
				holder.btn_purpose = (Button) convertView
						.findViewById(R.id.btn_purpose);
				holder.btn_refuse = (Button) convertView
						.findViewById(R.id.btn_refuse);
				holder.btn_accept = (Button) convertView
						.findViewById(R.id.btn_accept);
				holder.btn_qwt = (Button) convertView.findViewById(R.id.btn_qwt);
				holder.btn_telephone = (Button) convertView
						.findViewById(R.id.btn_telephone);
				holder.ll_refuse_accept = (LinearLayout) convertView
						.findViewById(R.id.ll_refuse_accept);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final OwnerDelegate delegateList2 = list2.get(position);
			holder.tv_projname.setText(delegateList2.projname);
			if (!StringUtils.isNullOrEmpty(delegateList2.purpose)) {
				holder.btn_purpose.setText(delegateList2.purpose);
				holder.btn_purpose.setVisibility(View.VISIBLE);
			} else {
				holder.btn_purpose.setVisibility(View.GONE);
			}
			// Area, room, hall and toilet counts, price and price type joined into one line.
			holder.tv_area_huxing_price
					.setText(delegateList2.buildingarea
							+ "平  "
							+ delegateList2.room
							+ "室"
							+ delegateList2.hall
							+ "厅"
							+ delegateList2.toilet
							+ "卫  "
							+ delegateList2.price
							+ delegateList2.pricetype);
			if (StringUtils.isNullOrEmpty(delegateList2.linkman)) {
				holder.tv_name_phone.setVisibility(View.GONE);
			} else {
				holder.tv_name_phone.setVisibility(View.VISIBLE);
				holder.tv_name_phone.setText(delegateList2.linkman
						+ delegateList2.sex);
			}
			// Expects a form like Y-MM-DDThh:mm:ss and shows "[发布]MM-DD hh:mm". Any parse failure
			// falls back to the raw value.
			String insertDate = delegateList2.insertdate;
			try {
				holder.tv_fabu_time.setText("[发布]" + insertDate.split("-")[1]
						+ "-" + insertDate.split("-")[2].split("T")[0] + " "
						+ insertDate.split("-")[2].split("T")[1].split(":")[0]
						+ ":"
						+ insertDate.split("-")[2].split("T")[1].split(":")[1]);
			} catch (Exception e) {
				e.printStackTrace();
				holder.tv_fabu_time.setText("[发布]" + insertDate);
			}
			// Recycled rows may carry views shown by another status, so these views are hidden
			// before the status branch.
			holder.tv_qiangpai_number.setVisibility(View.GONE);
			holder.btn_qwt.setVisibility(View.GONE);
			holder.btn_telephone.setVisibility(View.GONE);

			// Pending rows show accept and refuse, and clear any row click left over from a
			// recycled view.
			if ("待处理".equals(delegateList2.status)) {
				holder.tv_states.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.VISIBLE);
				holder.ll_all.setOnClickListener(null);
				handle(holder.btn_accept, holder.ll_refuse_accept,
						holder.tv_states, holder.tv_name_phone,
						holder.btn_telephone, holder.ll_all, delegateList2,
						position);
				handle(holder.btn_refuse, holder.ll_refuse_accept,
						holder.tv_states, holder.tv_name_phone,
						holder.btn_telephone, holder.ll_all, delegateList2,
						position);
			} else if ("已接受".equals(delegateList2.status)) {
				holder.tv_name_phone.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(delegateList2.linkman)) {
					if (!StringUtils.isNullOrEmpty(delegateList2.callnumber)) {
						// Rewrites callnumber in place into the "a 转 b" form. Once rewritten it
						// has no dash, so later binds leave it alone.
						if (delegateList2.callnumber.contains("-")) {
							delegateList2.callnumber = delegateList2.callnumber
									.split("-")[0]
									+ " 转 "
									+ delegateList2.callnumber.split("-")[1];
						}
						holder.tv_name_phone.setText(delegateList2.linkman
								+ delegateList2.sex + "  "
								+ delegateList2.callnumber);
					} else {
						holder.tv_name_phone.setText(delegateList2.linkman
								+ delegateList2.sex + "  "
								+ delegateList2.telephone);
					}
				} else {
					if (!StringUtils.isNullOrEmpty(delegateList2.callnumber)) {
						if (delegateList2.callnumber.contains("-")) {
							delegateList2.callnumber = delegateList2.callnumber
									.split("-")[0]
									+ " 转 "
									+ delegateList2.callnumber.split("-")[1];
						}
						holder.tv_name_phone
								.setText(delegateList2.callnumber);
					} else {
						holder.tv_name_phone.setText(delegateList2.telephone);
					}
				}
				holder.tv_qiangpai_number.setVisibility(View.GONE);
				holder.tv_states.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.VISIBLE);

				// A non-empty callnumber is offered first, then telephone. If both are empty, the
				// flag "0" makes the dialog say that there is no number.
				holder.btn_telephone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-抢房源-出售已抢房源", "点击", "打电话");
						if (!StringUtils.isNullOrEmpty(delegateList2.callnumber)) {
							showPhoneDialog(delegateList2.callnumber, "1");
						} else if (!StringUtils
								.isNullOrEmpty(delegateList2.telephone)) {
							showPhoneDialog(delegateList2.telephone, "1");
						} else {
							showPhoneDialog(delegateList2.telephone, "0");
						}
					}
				});
				
				// Only accepted rows open the delegation detail on a row click.
				handleDetail2(holder.ll_all, delegateList2);
			} else {
				// All other statuses show a short label. Timeout, expiry and the two completion
				// statuses map to fixed texts; any other status is shown as received.
				holder.tv_qiangpai_number.setVisibility(View.GONE);
				holder.ll_refuse_accept.setVisibility(View.GONE);
				holder.btn_telephone.setVisibility(View.GONE);
				holder.tv_states.setVisibility(View.VISIBLE);
				holder.ll_all.setOnClickListener(null);
				if ("委托处理超时".equals(delegateList2.status)) {
					holder.tv_states.setText("已超时");
				} else if ("委托信息过期".equals(delegateList2.status)) {
					holder.tv_states.setText("已过期");
				} else if ("该委托已完成取消".equals(delegateList2.status)
						|| "委托交易已完成".equals(delegateList2.status)) {
					holder.tv_states.setText("已成交");
				} else {
					holder.tv_states.setText(delegateList2.status);
				}
			}
			return convertView;
		}

	}

	/**
	 * Holds the looked-up views of one history row between binds.
	 */
	public class ViewHolder {
		LinearLayout ll_all; // 整个点击
		TextView tv_projname; // 标题
		TextView tv_qiangpai_number; // 抢拍号
		TextView tv_area_huxing_price; // 面积 户型 价格
		TextView tv_name_phone; // 业主姓名和电话
		TextView tv_states; // 状态
		TextView tv_fabu_time; // 发布时间
		Button btn_purpose; // 用途
		LinearLayout ll_refuse_accept; // 拒绝和接受按钮
		Button btn_refuse; // 拒绝按钮
		Button btn_accept; // 接受按钮
		Button btn_qwt;
		Button btn_telephone;// 打通业主电话的按钮
	}

	/**
	 * A flag of "1" shows the number with cancel and call buttons; any other flag shows an
	 * empty-number notice. In both dialogs the back key also finishes the activity.
	 */
	private void showPhoneDialog(final String phoneNumber, String falg) {
		if (("1").equals(falg)) {
			new AlertDialog.Builder(mContext)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								GrabbedHouseAlreadyActivity.this.finish();
								return true;
							}
							return false;
						}
					})
					.setTitle("提示")
					.setMessage(phoneNumber)
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("呼叫",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									dialog.dismiss();
									// Extension numbers in the "a 转 b" form are dialed as "a,b".
									if (phoneNumber.contains("转")) {
										String dialNumber = phoneNumber.replace(
												" ", "").replace("转", ",");
										IntentUtils.dialPhone(
												GrabbedHouseAlreadyActivity.this,
												dialNumber, false);
									} else {
										IntentUtils.dialPhone(
												GrabbedHouseAlreadyActivity.this,
												phoneNumber, false);
									}
								}
							}).show();
		} else {
			new AlertDialog.Builder(mContext)
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								finish();
								return true;
							}
							return false;
						}
					})
					.setTitle("提示")
					.setMessage("电话号码为空，不能拨打")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									// Dismissing the loading dialogs also fires their listeners,
									// which call cancel on the task that showed each one.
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
	 * Holds the looked-up views of one current-grabbed row between binds.
	 */
	public class MyViewHolder {
		TextView projname;
		TextView priceblock, areablock, floorblock;
		TextView tv_set1, tv_set2, tv_set3, tv_set4;
		LinearLayout llgrabbedhouseall,ll_error_net,ll_message;
		RemoteImageView riv_photoUrl;
		TextView tv_viewcount, tv_mycontribution; // 浏览数，我的贡献
		TextView tv_invalidate, tv_blank, tv_update,tv_tingshou;
	}

	private void initWidth() {
		int screenW = metrics.widthPixels;
		// For example, a 1080 px wide screen gives 540, which is both the underline width and the
		// second tab's offset.
		position_line = (int) ((double) screenW / 2);
		// The underline is 2 px high and half the screen wide, so it covers exactly one of the two
		// tabs.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				position_line, 2);
		iv_bottom_line.setLayoutParams(params);
	}

	private void typeChangeAnim(int fromIndex, int toIndex) {
		TranslateAnimation animation = new TranslateAnimation(position_line * fromIndex,
				position_line * toIndex, 0, 0);
		// fillAfter keeps the underline at its end position after the 300 ms animation.
		animation.setFillAfter(true);
		animation.setDuration(300);
		iv_bottom_line.startAnimation(animation);
	}
}
