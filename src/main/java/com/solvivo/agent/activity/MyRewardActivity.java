/*
 * Shows an agent's rewards. A GetData task fetches the reward summary and list while a worker
 * thread looks up the views, and setData fills the screen, through the main-thread handler, once
 * both flags report done. createList splits the rewards into all, unsettled and settled lists, and
 * the radio group switches which of them MyAdapter shows; an empty list shows the no-data text
 * instead. The header button opens a dialog that either launches another app by package name or
 * offers to download it from a URL that UpdateByAndroidTask refreshes, or to open its market page.
 * The download runs on its own thread, writes into the app's files directory, reports progress and
 * its end state as messages to a handler, and stops early when the shared isStop flag is set.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Reward;
import com.solvivo.agent.entity.UrlInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.MyRadioButton;
import com.solvivo.agent.widget.SolvivoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 查看我的奖励
 * 
 */
public class MyRewardActivity extends BaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Set to this activity in initView; the adapter and the dialogs inflate and show through it.
	 */
	private Activity context;
	private TextView tv_header_right;
	private RadioGroup rg_button;
	private MyRadioButton rb_total, rb_nosettle, rb_settle;
	private TextView tv_rewardtotal, tv_nosettlereward,
			tv_nosettlerewardnum, tv_settlereward, tv_settlerewardnum,tv_nodata;
	private LinearLayout ll_header_right,ll_error;
	private GetData getData;
	private Dialog dialog;
	/**
	 * Keys run 0..n-1 in arrival order, rebuilt by createList from each response; they stay null
	 * until a response with at least one reward arrives.
	 */
	private SparseArray<Reward> totalList, noSettleList, settleList;
	/**
	 * Last successful response; setData reads the summary amounts and counts from it.
	 */
	private QueryResult<Reward> queryResult;
	/**
	 * Handshake flags: the view lookup sets one, the data load sets the other, and whichever
	 * finishes second makes toSetData post HANDLER_SETDATA.
	 */
	private boolean initViewDone = false, initDataDone = false;
	private ListView lv_reward;
	private MyAdapter adapter;
	private RelativeLayout rl_main;
	
	/**
	 * Package that getPackage launches when installed and whose market page it opens otherwise.
	 */
	private static final String packageName = "com.solvivo.app";

	private String[] markets;// 下载市场

	private PackageManager mPackageManager;// 获取已安装应用

	/**
	 * Static default download address; UpdateByAndroidTask replaces it, and getPackage takes the
	 * file name from the text after its last '/'.
	 */
	private static String url = "http://download.example/app_android_-30000_5.2.0.apk";// 下载路径

	private String recommendName;// 推荐应用名字

	private boolean isRequestReturn = false;// 是否获取了下载地址,默认没有

	private String installFileName;// 保存路径

	private Handler mHandler;// 下载线程Handler

	private ProgressDialog mDialog;// Dialog

	public static final int DOWNLOADING = 0;// 文件正在下载的状态值

	public static final int DOWNLOADINTERRUPT = 1;// 下载过程中中断了的状态值

	public static final int DOWNLOADOVER = 2;// 文件下载完毕的状态值

	public static final int DOWNLOADERROR = 3;

	/**
	 * Static so the progress dialog's cancel listener and the download thread read and write the
	 * same flag; it is cleared each time a download starts.
	 */
	public static boolean isStop = false;// 停止下载标志
	
	/**
	 * 统计我的奖励页面的点击事件
	 */
	private void doGA(final String label) {
		// Each call starts a fresh thread, so the click handler returns without waiting for the
		// analytics call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
						+ "-A-金融贷款"+"-我的奖励列表页", "点击", label, 1);
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.myreward);
		// initObjects starts the URL request first; initView and initData then run side by side,
		// and setData waits for both.
		initObjects();
		initView();
		initData();
		
	}

	/**
	 * 变量初始化
	 */
	void initObjects() {
		mPackageManager = getPackageManager();
		// The task's result is not awaited; if it fails, url keeps its current value.
		new UpdateByAndroidTask().execute();
	}

	private class UpdateByAndroidTask extends
			AsyncTask<Void, Void, UrlInfo> {
		@Override
		protected UrlInfo doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "updateByAndroid");
			UrlInfo bean = null;
			try {
				// Any exception leaves bean null, which onPostExecute treats as no update.
				bean = AgentApi.getBeanByPullXml(map, UrlInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(UrlInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				// Only the first ';'-separated entry is kept, so "a;b" gives "a"; because url is
				// static, the new value also holds for later instances in the same process.
				url = result.url.split(";")[0];
				isRequestReturn = true;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮" + "-" + UtilsLog.version
				+ "-A-金融贷款"+"-我的奖励列表页");
	}

	private void initView() {
		context = this;
		// Reset so that setData waits for this lookup to finish.
		initViewDone = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
				tv_header_right = (TextView) findViewById(R.id.tv_header_right);
				tv_rewardtotal = (TextView) findViewById(R.id.myreward_tv_total);
				tv_nosettlereward = (TextView) findViewById(R.id.myreward_tv_not_settlement_money);
				tv_nosettlerewardnum = (TextView) findViewById(R.id.myreward_tv_not_settlement_total);
				tv_settlereward = (TextView) findViewById(R.id.myreward_tv_already_settlement_money);
				tv_settlerewardnum = (TextView) findViewById(R.id.myreward_tv_already_settlement_total);
				tv_nodata = (TextView) findViewById(R.id.myreward_tv_nodata);
				rg_button = (RadioGroup) findViewById(R.id.myreward_rg_buttons);
				rb_total = (MyRadioButton) findViewById(R.id.myreward_rb_total);
				rb_nosettle = (MyRadioButton) findViewById(R.id.myreward_rb_nosettle);
				rb_settle = (MyRadioButton) findViewById(R.id.myreward_rb_settle);
				lv_reward = (ListView) findViewById(R.id.myreward_lv);
				ll_error=(LinearLayout) findViewById(R.id.myreward_ll_error);
				rl_main=(RelativeLayout) findViewById(R.id.myreward_rl_main);
				// Set only after every view is found; toSetData runs on this worker thread but
				// only posts a message, so setData itself runs on the handler's thread.
				initViewDone = true;
				toSetData();
			}
		}).start();
	}

	private void toSetData() {
		// The first of the two tasks to finish finds one flag false and does nothing; the second
		// posts the message.
		if (initViewDone && initDataDone) {
			Message msg = new Message();
			msg.what = HANDLER_SETDATA;
			handler.sendMessage(msg);
		}
	}

	private void initData() {
		// A task that is still pending or running is reused rather than replaced.
		if (getData == null || getData.getStatus() == AsyncTask.Status.FINISHED)
			getData = new GetData();
		initDataDone = false;
		// The three strings fill ListType, PageIndex and PageSize in doInBackground, in that
		// order.
		getData.execute("0", "-1", "-1");
	}

	private void setData() {
		setTitle("我的奖励");
		ll_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setVisibility(View.VISIBLE);
		tv_header_right.setText("提现");
		rl_main.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		// A fully transparent drawable hides the radio circle, so only the button text and
		// background show.
		rb_total.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		rb_nosettle.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		rb_settle.setButtonDrawable(new ColorDrawable(0x00FFFFFF));
		// Listeners are attached here, so taps do nothing until views and data are both ready.
		registerListner();
		if (queryResult != null) {
			if (!StringUtils.isNullOrEmpty(queryResult.rewardtotal)) {
				// Amounts above 10000 are shown in 万元 with two decimals, rounded half up: "25000"
				// gives 2.50万元 and "12345" gives 1.23万元, while exactly "10000" is not above the
				// limit and stays "10000元".
				if (Float.parseFloat(queryResult.rewardtotal) > 10000) {
					tv_rewardtotal.setText(new BigDecimal(
							Float.parseFloat(queryResult.rewardtotal) / 10000)
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							+ "万元");
				} else {
					tv_rewardtotal.setText(queryResult.rewardtotal + "元");
				}
			} else {
				tv_rewardtotal.setText("0元");
			}

			// Same ten-thousand rule as the total; the figure is coloured through an Html font
			// tag.
			if (!StringUtils.isNullOrEmpty(queryResult.nosettlereward)) {
				if (Float.parseFloat(queryResult.nosettlereward) > 10000) {
					tv_nosettlereward.setText(Html
							.fromHtml("待结算："
									+ "<font color='#FFA500'>"
									+ new BigDecimal(
											Float.parseFloat(queryResult.nosettlereward) / 10000)
											.setScale(2,
													BigDecimal.ROUND_HALF_UP)
									+ "</font>万元"));
				} else {
					tv_nosettlereward.setText(Html.fromHtml("待结算："
							+ "<font color='#FFA500'>"
							+ queryResult.nosettlereward + "</font>元"));
				}
			} else {
				tv_nosettlereward.setText(Html
						.fromHtml("待结算：<font color='#FFA500'>0</font>元"));
			}

			// Counts are shown as received, with no unit conversion.
			if (!StringUtils.isNullOrEmpty(queryResult.nosettlerewardnum)) {
				tv_nosettlerewardnum.setText(Html.fromHtml("待结算"
						+ "<font color='#FFA500'>"
						+ queryResult.nosettlerewardnum + "</font>笔"));
			} else {
				tv_nosettlerewardnum.setText(Html
						.fromHtml("待结算<font color='#FFA500'>0</font>笔"));
			}

			// Same ten-thousand rule for the settled amount.
			if (!StringUtils.isNullOrEmpty(queryResult.settlereward)) {
				if (Float.parseFloat(queryResult.settlereward) > 10000) {
					tv_settlereward.setText(Html
							.fromHtml("已结算：<font color='#FFA500'>"
									+ new BigDecimal(
											Float.parseFloat(queryResult.settlereward) / 10000)
											.setScale(2,
													BigDecimal.ROUND_HALF_UP)
									+ "</font>"
									+ "万元"));
				} else {
					tv_settlereward.setText(Html.fromHtml("已结算："
							+ "<font color='#FFA500'>"
							+ queryResult.settlereward + "</font>"
							+ "元"));
				}
			} else {
				tv_settlereward.setText(Html
						.fromHtml("已结算：<font color='#FFA500'>0</font>元"));
			}

			if (!StringUtils.isNullOrEmpty(queryResult.settlerewardnum)) {
				tv_settlerewardnum.setText(Html
						.fromHtml("已结算<font color='#FFA500'>"
								+ queryResult.settlerewardnum + "</font>笔"));
			} else {
				tv_settlerewardnum.setText(Html
						.fromHtml("已结算<font color='#FFA500'>0</font>笔"));
			}

			// Clicking the total button checks it; when it was not already checked, this makes
			// onCheckedChanged fill the list.
			rb_total.performClick();
		}
	}

	private void registerListner() {
		ll_header_right.setOnClickListener(this);
		ll_error.setOnClickListener(this);
		rb_nosettle.setOnClickListener(this);
		rb_settle.setOnClickListener(this);
		rb_total.setOnClickListener(this);
		tv_nosettlerewardnum.setOnClickListener(this);
		tv_settlerewardnum.setOnClickListener(this);
		rg_button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The withdrawal dialog is built in the handler's HANDLER_DIALOG case.
		case R.id.ll_header_right:
			Message msg = new Message();
			msg.what = HANDLER_DIALOG;
			handler.sendMessage(msg);
			break;
		// Tapping the error panel reloads the data.
		case R.id.myreward_ll_error:
			initData();
			break;
		// Tapping the unsettled or settled count selects the matching tab.
		case R.id.myreward_tv_not_settlement_total:
			rb_nosettle.performClick();
			break;
		case R.id.myreward_tv_already_settlement_total:
			rb_settle.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.myreward_rb_total:
			doGA("全部明细");
			// The adapter is created on the first tab that has data; later tabs reuse it, swap in
			// their list, notify and scroll to the top. A null or empty list shows the no-data
			// text and leaves the adapter unchanged.
			if (lv_reward.getAdapter() == null) {
				if (totalList != null && totalList.size() > 0) {
					showListView();
					adapter = new MyAdapter();
					adapter.setList(totalList);
					lv_reward.setAdapter(adapter);
				} else {
					showNoData();
				}
			} else {
				if (totalList != null && totalList.size() > 0) {
					showListView();
					adapter.setList(totalList);
					adapter.notifyDataSetChanged();
					lv_reward.setSelection(0);
				} else {
					showNoData();
				}
			}
			break;
		// Same pattern with noSettleList, which holds rewards whose settlestatus is "1".
		case R.id.myreward_rb_nosettle:
			doGA("待结算");
			if (lv_reward.getAdapter() == null) {
				if (noSettleList != null && noSettleList.size() > 0) {
					showListView();
					adapter = new MyAdapter();
					adapter.setList(noSettleList);
					lv_reward.setAdapter(adapter);
				} else {
					showNoData();
				}
			} else {
				if (noSettleList != null && noSettleList.size() > 0) {
					showListView();
					adapter.setList(noSettleList);
					adapter.notifyDataSetChanged();
					lv_reward.setSelection(0);
				} else {
					showNoData();
				}
			}
			break;
		// Same pattern with settleList, which holds rewards whose settlestatus is "2".
		case R.id.myreward_rb_settle:
			doGA("已办结");
			if (lv_reward.getAdapter() == null) {
				if (settleList != null && settleList.size() > 0) {
					showListView();
					adapter = new MyAdapter();
					adapter.setList(settleList);
					lv_reward.setAdapter(adapter);
				} else {
					showNoData();
				}

			} else {
				if (settleList != null && settleList.size() > 0) {
					showListView();
					adapter.setList(settleList);
					adapter.notifyDataSetChanged();
					lv_reward.setSelection(0);
				} else {
					showNoData();
				}
			}
			break;
		default:
			break;
		}
	}

	/** 显示ListView */
	private void showListView() {
		// Visibility changes go through a handler message rather than touching the views here.
		Message msg = new Message();
		msg.what = HANDLER_SHOWVIEW;
		handler.sendMessage(msg);
	}

	/** 显示无数据 */
	private void showNoData() {
		Message msg = new Message();
		msg.what = HANDLER_NODATA;
		handler.sendMessage(msg);
	}

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
	}

	/**
	 * Loads the summary and the reward list; on success it stores the result, splits the list and
	 * sets initDataDone.
	 */
	class GetData extends AsyncTask<String, Void, QueryResult<Reward>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no connection it shows a toast and the error panel, but the task still runs;
			// the progress dialog is opened only when none is already showing.
			if (!Utils.isNetConn(context)) {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
				showError();
			} else if (dialog == null || !dialog.isShowing()) {
				dialog = Utils.showProcessDialog(context);
			}
		}

		@Override
		protected QueryResult<Reward> doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "SfbMyReward");
			// The agent id comes from the logged-in user info held by the application.
			map.put("agentid", mApp.getUserInfo().agentid);
			map.put("ListType", params[0]);
			map.put("PageIndex", params[1]);
			map.put("PageSize", params[2]);
			QueryResult<Reward> bean = null;
			try {
				// An exception is printed and gives null, which onPostExecute treats as a failure.
				bean = AgentApi.getQueryResultByPullXml(map, "reward",
						Reward.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(QueryResult<Reward> result) {
			super.onPostExecute(result);
			// On failure initDataDone stays false, so setData does not run and the error panel
			// stays up.
			if (result == null) {
				showError();
			} else {
				queryResult = result;
				// When the list is empty, createList is skipped, so the three lists keep what they
				// held before (null on the first load) and every tab shows no data.
				if (result.getList() != null && result.getList().size() > 0) {
					createList(result.getList());
				}
				initDataDone = true;
				toSetData();
			}
			// The progress dialog is closed on both the success and the failure path.
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}
			cancel(true);
		}

	}

	/** 显示错误 */
	private void showError() {
		// Sets the title here too, because setData, which also sets it, may never run after a
		// failure.
		setTitle("我的奖励");
		ll_error.setVisibility(View.VISIBLE);
		rl_main.setVisibility(View.GONE);
	}

	/** 创建集合 */
	private void createList(List<Reward> list) {
		// Fresh arrays on each call, so a reload replaces the earlier lists instead of adding to
		// them.
		totalList = new SparseArray<Reward>();
		noSettleList = new SparseArray<Reward>();
		settleList = new SparseArray<Reward>();
		for (int i = 0; i < list.size(); i++) {
			Reward rr = list.get(i);
			if (rr == null) {
				continue;
			}
			// Using the current size as the key gives keys 0, 1, 2 and so on, matching adapter
			// positions; skipped null entries leave no gaps.
			totalList.append(totalList.size(), rr);
			// Status "1" goes to unsettled and "2" to settled; any other or empty status appears
			// only in the total list.
			if (!StringUtils.isNullOrEmpty(rr.settlestatus)
					&& rr.settlestatus.equals("1")) {
				noSettleList.append(noSettleList.size(), rr);
			} else if (!StringUtils.isNullOrEmpty(rr.settlestatus)
					&& rr.settlestatus.equals("2")) {
				settleList.append(settleList.size(), rr);
			}
		}
	}

	/**
	 * Shows whichever list setList last gave it; setList must run before the ListView asks for
	 * rows, since getCount reads the list.
	 */
	class MyAdapter extends BaseAdapter {
		LayoutInflater inflater;

		SparseArray<Reward> list;

		Reward reward;

		ViewHolder holder;

		public void setList(SparseArray<Reward> list) {
			this.list = list;
		}

		MyAdapter() {

			inflater = context.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// get(position) works as an index only because createList keys each entry by its
			// position.
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the holder is kept in the view's tag, so each row looks up its
			// views only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myreward_item, null);
				holder.tv_id = (TextView) convertView
						.findViewById(R.id.myreward_item_tv_id);
				holder.tv_loanname = (TextView) convertView
						.findViewById(R.id.myreward_item_tv_loanname);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.myreward_item_tv_name);
				holder.tv_rewrad = (TextView) convertView
						.findViewById(R.id.myreward_item_tv_reward_money);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.myreward_item_tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			reward = (Reward) getItem(position);
			if (reward != null) {
				if (!StringUtils.isNullOrEmpty(reward.applycode)) {
					holder.tv_id.setText("编号：" + reward.applycode);
				} else {
					holder.tv_id.setText("编号：" + " - ");
				}

				// "1" and "2" map to unsettled and settled labels; any other value shows " - ".
				if (!StringUtils.isNullOrEmpty(reward.settlestatus)) {
					String settlestatus = " - ";
					if (StringUtils.equals("1", reward.settlestatus)) {
						settlestatus = "未结算";
					} else if (StringUtils.equals("2", reward.settlestatus)) {
						settlestatus = "已结算";
					}
					holder.tv_state.setText(settlestatus);
				} else {
					holder.tv_state.setText(" - ");
				}
				// The user and the project name are joined by a space when both exist; otherwise
				// whichever one exists is shown, else " - ".
				if (!StringUtils.isNullOrEmpty(reward.applyuser)
						&& !StringUtils.isNullOrEmpty(reward.loupanname)) {
					holder.tv_name.setText(reward.applyuser + " "
							+ reward.loupanname);
				} else if (!StringUtils.isNullOrEmpty(reward.applyuser)) {
					holder.tv_name.setText(reward.applyuser);
				} else if (!StringUtils.isNullOrEmpty(reward.loupanname)) {
					holder.tv_name.setText(reward.loupanname);
				} else {
					holder.tv_name.setText(" - ");
				}

				// Product, then limit plus a unit suffix: unitterm "1" is years, "2" months, "3"
				// days, and any other value gives no suffix; for example product "P", limit "30"
				// and unitterm "2" give "P 30个月".
				if (!StringUtils.isNullOrEmpty(reward.applyproduct)
						&& !StringUtils.isNullOrEmpty(reward.loanlimit)) {
					if (!StringUtils.isNullOrEmpty(reward.unitterm)) {
						String unitterm = "";
						if (StringUtils.equals("1", reward.unitterm)) {
							unitterm = "年";
						} else if (StringUtils.equals("2", reward.unitterm)) {
							unitterm = "个月";
						} else if (StringUtils.equals("3", reward.unitterm)) {
							unitterm = "日";
						}
						holder.tv_loanname.setText(reward.applyproduct + " "
								+ reward.loanlimit + unitterm);
					} else {
						holder.tv_loanname.setText(reward.applyproduct + " "
								+ reward.loanlimit);
					}

				} else if (!StringUtils.isNullOrEmpty(reward.applyproduct)) {
					holder.tv_loanname.setText(reward.applyproduct);
				} else if (!StringUtils.isNullOrEmpty(reward.loanlimit)) {
					if (!StringUtils.isNullOrEmpty(reward.unitterm)) {
						String unitterm = "";
						if (StringUtils.equals("1", reward.unitterm)) {
							unitterm = "年";
						} else if (StringUtils.equals("2", reward.unitterm)) {
							unitterm = "个月";
						} else if (StringUtils.equals("3", reward.unitterm)) {
							unitterm = "日";
						}
						holder.tv_loanname.setText(reward.loanlimit + unitterm);
					} else {
						holder.tv_loanname.setText(reward.loanlimit);
					}
				} else {
					holder.tv_loanname.setText(" - ");
				}

				// Same ten-thousand rule as the summary, applied to this row's reward.
				if (!StringUtils.isNullOrEmpty(reward.loanreward)) {
					if (Float.parseFloat(reward.loanreward) > 10000) {
						holder.tv_rewrad.setText(Html
								.fromHtml("奖励"
										+ "<font color='#FFA500'>"
										+ new BigDecimal(
												Float.parseFloat(reward.loanreward) / 10000)
												.setScale(2,
														BigDecimal.ROUND_HALF_UP)
										+ "</font>"
										+ "万元"));
					} else {
						holder.tv_rewrad.setText(Html.fromHtml("奖励"
								+ "<font color='#FFA500'>" + reward.loanreward
								+ "</font>" + "元"));
					}
				} else {
					holder.tv_rewrad.setText(" - ");
				}
			}

			return convertView;
		}
	}

	/**
	 * Caches one row's TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_id, tv_name, tv_state, tv_loanname, tv_rewrad;
	}

	/** 设置数据 */
	private final int HANDLER_SETDATA = 870;

	/** 网络连接失败 */
	private final int HANDLER_SHOWERROR = 871;

	/** 暂无明细 */
	private final int HANDLER_NODATA = 872;

	/** 前往app */
	private final int HANDLER_DIALOG = 873;

	/** 显示列表 */
	private final int HANDLER_SHOWVIEW = 874;

	/**
	 * Created during field initialisation, which happens on the main thread, so messages from
	 * worker threads and tasks are handled there; dispatchMessage is overridden directly.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_SETDATA:
				setData();
				break;
			case HANDLER_SHOWERROR:
				showError();
				break;
			case HANDLER_NODATA:
				lv_reward.setVisibility(View.GONE);
				tv_nodata.setVisibility(View.VISIBLE);
				break;
			case HANDLER_SHOWVIEW:
				lv_reward.setVisibility(View.VISIBLE);
				tv_nodata.setVisibility(View.GONE);
				break;
			case HANDLER_DIALOG:
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(context);
				// The new dialog is stored in the same field GetData uses for its progress dialog.
				dialog = builder.setMessage("请到房天下app\"我的钱\"进行提现").setPositiveButton(
						"我要提现", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// The positive button launches the other app or offers to download
								// it.
								getPackage();
								dialog.dismiss();
							}
						}).setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

				dialog.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 打开房天下app，未安装时提示下载
	 */
	private void getPackage() {
		// When the package is installed, its launch intent is started directly.
		if (IntentUtils.isInstall(mContext, packageName)) {
			// 如果应用已经安装，则直接打开
			Intent intent = mPackageManager
					.getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} else {
			markets = new String[] { "从搜房下载", "从市场下载" };// 下载市场
			// The file name is the trimmed text after the last '/' of url; an older copy in the
			// files directory is deleted before a new download.
			installFileName = url.substring(url.lastIndexOf("/") + 1).trim();
			recommendName = "搜房";
			File file = new File(mContext.getFilesDir() + "/" + installFileName);
			if (file.exists()) {
				file.delete();
			}
			// 初始化线程,进度条
			mHandler = null;
			mDialog = getDownProgress(mContext, "软件下载", "正在下载"
					+ recommendName + "中，请稍后...",
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling the progress dialog sets isStop, which the download loop
							// checks on each chunk.
							dialog.dismiss();
							mHandler = null;
							isStop = true;
						}
					});
			if (mHandler == null)
				initDownloadHandler();
			// 弹出Dialog询问用户采取下载或者市场下载工作
			new AlertDialog.Builder(mContext).setTitle(
					"房天下app下载提示：").setItems(markets,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							// Choice 0 downloads on a background thread; choice 1 opens the market
							// page.
							switch (which) {
							case 0:
								// 用户选择了下载
								isStop = false;
								mDialog.show();
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The file name passed here is not trimmed;
										// downLoadWithHandlerFromUrl trims it itself.
										downLoadWithHandlerFromUrl(mContext,
												url,
												url.substring(url
														.lastIndexOf("/") + 1),
												mHandler);
									}
								}).start();

								break;
							case 1:
								// 用户选择打开市场
								Uri uri = Uri
										.parse("market://details?id=com.solvivo.app");
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW, uri);
								// A null result means no installed app handles the market URI, so
								// a toast is shown instead of starting the intent.
								if (getPackageManager().resolveActivity(
										marketIntent, 0) == null) {
									Utils.toast(mContext, "打开市场失败");
									break;
								}
								startActivity(marketIntent);
								break;
							}

						}
					}).show();
		}
	}

	/**
	 * 初始化下载进度Handler
	 */
	private void initDownloadHandler() {
		// The handler comes from IntentUtils with the install file name and the progress dialog,
		// and receives the DOWNLOAD* message codes.
		mHandler = IntentUtils.getDownLoadHandler(mContext, installFileName,
				mDialog);
	}

	/**
	 * 下载软件进度条
	 */
	public static ProgressDialog getDownProgress(Context context, String title,
			String message, DialogInterface.OnCancelListener onCancelListener) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(onCancelListener);
		// Maximum of 100 matches the percentage the download loop sends under "len".
		progressDialog.setMax(100);
		return progressDialog;
	}

	/**
	 * Runs on the caller's thread. The content length comes from an HttpClient request, while the
	 * bytes are read from a separate stream opened on the same URL. It posts DOWNLOADING with
	 * progress, then DOWNLOADOVER, DOWNLOADINTERRUPT or DOWNLOADERROR.
	 */
	public static void downLoadWithHandlerFromUrl(Context context, String url,
			String fileName, Handler handler) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet hg = new HttpGet(url.trim());
		try {
			URL urlCon = new URL(url.trim());
			HttpEntity entity = httpClient.execute(hg).getEntity();
			InputStream inputStream = urlCon.openStream();
			int filesize = (int) entity.getContentLength();
			// A zero or unknown (negative) length writes nothing, yet DOWNLOADOVER is still sent.
			if (filesize > 0) {
				FileOutputStream os = context.openFileOutput(fileName.trim(),
						Context.MODE_WORLD_READABLE);
				int downloadfilesize = 0;
				int len = 0;
				byte[] data = new byte[1024];
				while ((len = inputStream.read(data)) != -1) {
					// Checked once per 1024-byte chunk; on a stop the file is closed,
					// DOWNLOADINTERRUPT is sent, and the return skips DOWNLOADOVER.
					if (isStop) {
						os.close();
						Message message = new Message();
						message.what = DOWNLOADINTERRUPT;
						handler.sendMessage(message);
						return;
					}
					os.write(data, 0, len);
					downloadfilesize += len;
					Message message = new Message();
					message.what = DOWNLOADING;
					Bundle bundle = new Bundle();
					// The multiply is done in long so downloadfilesize*100 cannot overflow int for
					// files above about 21 MB; for example 512000 of 1024000 bytes gives 50.
					bundle.putInt("len", (int) (downloadfilesize * 100L / filesize));
					message.setData(bundle);
					handler.sendMessage(message);
				}
				os.close();
			}
			Message message = new Message();
			message.what = DOWNLOADOVER;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = DOWNLOADERROR;
			handler.sendMessage(message);
		}
	}
}
