/*
 * Shows the agent's port usage on one screen by firing up to five AgentApi requests in parallel on
 * the shared AsyncTask thread pool, each filling its own section when it returns. onCreate must
 * look up the views first, because every task callback writes to them. Two bar indicators are fed
 * through the Handler: worker threads compute a 0–100 share with calculateMethod and post it, so
 * each bar is set on the main thread. Two adviser port lists live in fields that the task
 * callbacks refill and the inner adapters read. Header and button clicks open other activities.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.WirelessPortInfoAdapter;
import com.solvivo.agentcloud.entity.AdviserPortEntity;
import com.solvivo.agentcloud.entity.HomePortUsingEntity;
import com.solvivo.agentcloud.entity.OptimizationEntity;
import com.solvivo.agentcloud.entity.PortInfo;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.WirelessPortInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.ui.ScroListView;
import com.solvivo.agentcloud.ui.window.MyProgressBar;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inherits mApp, mContext, setView, the header helpers and a base onClick from BaseActivity or its
 * ancestors; this class overrides onClick and chains to it.
 */
public class PortsInfosActivity extends BaseActivity {
	/**
	 * tv_youxuan and tv_paidui hold the preferred and queued listing counts; tv_wirelessport_ratio
	 * holds the wireless "count/remaining" text.
	 */
	TextView tv_paidui, tv_date, tv_youxuan,
			tv_wirelessport_ratio;
	TextView tv_hit, tv_cost;
	Button bt_hithistory, activity_ports_info_xf_goto_loupan,
			activity_ports_info_fy_goto_loupan;

	/**
	 * Message.what codes that handler switches on: PORT sets mpb from arg1, WIRELESS_PORT sets
	 * wx_mpb from arg2.
	 */
	private final int PORT = 100;
	private final int WIRELESS_PORT = 200;

	MyListView lv;
	/**
	 * Both bars get a maximum of 100 in initView, so calculateMethod's percentage maps straight
	 * onto them.
	 */
	MyProgressBar mpb, wx_mpb;
	/**
	 * Backing list of the wireless adapter. WirelessAsynTask appends to it rather than replacing
	 * it, so each completed run adds rows after the existing ones.
	 */
	ArrayList<WirelessPortInfo> arrayList;

	WirelessPortInfoAdapter wirelessPortInfoAdapter;
	/**
	 * Loading dialog opened by PortInfoAsyncTask; it is dismissed when that task finishes, or in
	 * onDestroy if still showing.
	 */
	private Dialog mDialog;
	private TextView textView9;
	private TextView tv_pc_residue_publishcount;
	private TextView tv_pc_yesterday_publishcount;
	private TextView tv_pc_yesterday_hits;
	private LinearLayout lly_error, lly_content_visiable;
	private LinearLayout wireless_is_open;
	private TextView wireless_house_publish;
	private TextView wireless_house_total_num;
	private TextView wireless_yesterday_click;
	private TextView house_type_title;
	// 端口版本
	private TextView port_version;

	private TextView wireless_house_type_title;
	private LinearLayout xfLayout;
	private LinearLayout fyLayout;
	private ScroListView listView;
	/**
	 * Lists read by FYAdviserAdapter and XFAdviserAdapter. They are refilled in place (clear then
	 * addAll) only in main-thread task callbacks, so each adapter keeps reading the same instance.
	 */
	private List<AdviserPortEntity> fyPortList;
	private FYAdviserAdapter fyAdviserAdapter;
	private ScroListView xfListview;
	private List<AdviserPortEntity> xfPortList;
	private XFAdviserAdapter xfAdviserAdapter;
	/**
	 * Preferred-listing section; it is shown and loaded only when the user's iscityopenlistwsfb
	 * flag is "true".
	 */
	private LinearLayout prefrredLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of the calls below matters: initView finds the views and creates the adviser
		// lists before initData and getDats start tasks whose callbacks write to them.
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_ports_infos);
		setTitle("端口信息");
		setRight1("房源日志");
		initView();
		initData();
		getDats();
		// 触发事件
		setListener();

	}

	private void initData() {
		// The wireless adapter is attached before WirelessAsynTask starts in getDats, so its
		// callback always has a list to append to.
		arrayList = new ArrayList<WirelessPortInfo>();
		wirelessPortInfoAdapter = new WirelessPortInfoAdapter(this, arrayList);
		lv.setAdapter(wirelessPortInfoAdapter);

		// Runs concurrently with the getDats tasks; the order in which their results arrive is not
		// fixed.
		new GetHomePortUsingTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		// Only the exact string "true" enables the section; null or any other value hides it and
		// skips its request.
		if ("true".equals(mApp.getUserInfo().iscityopenlistwsfb)) {
			prefrredLayout.setVisibility(View.VISIBLE);
			new PrefrredInfoTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			prefrredLayout.setVisibility(View.GONE);
		}
		if ("true".equals(mApp.getUserInfo().isopenlistingwsfb)) {

			wireless_is_open.setVisibility(View.VISIBLE);
		} else {
			wireless_is_open.setVisibility(View.GONE);
		}
	}

	/**
	 * Does the same fill as GetHomePortUsingTask.onPostExecute: counters get " " when empty, and
	 * the ratio uses "-". The wireless percentage goes to wx_mpb through handler.
	 */
	private void setDatas(HomePortUsingEntity portInfo) {
		tv_pc_residue_publishcount
				.setText(StringUtils.isNullOrEmpty(portInfo.syhousecurrent) ? " "
						: portInfo.syhousecurrent); // 剩余信息
		tv_pc_yesterday_publishcount
				.setText(StringUtils.isNullOrEmpty(portInfo.syhousecount) ? " "
						: portInfo.syhousecount); // 可发布房源数
		tv_pc_yesterday_hits
				.setText(StringUtils.isNullOrEmpty(portInfo.yesterdayhits) ? " "
						: portInfo.yesterdayhits);
		wireless_house_publish
				.setText(StringUtils.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? " "
						: portInfo.wirelesssyhousecurrent);
		wireless_house_total_num
				.setText(StringUtils.isNullOrEmpty(portInfo.wirelesshousecount) ? " "
						: portInfo.wirelesshousecount);
		wireless_yesterday_click
				.setText(StringUtils.isNullOrEmpty(portInfo.wirelessyesterdayhits) ? " "
						: portInfo.wirelessyesterdayhits);
		String currenthouse = StringUtils
				.isNullOrEmpty(portInfo.wirelesshousecount) ? "-"
				: portInfo.wirelesshousecount;
		String sy = StringUtils
				.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? "-"
				: portInfo.wirelesssyhousecurrent;
		// Example: wirelesshousecount "30" and wirelesssyhousecurrent "70" give "30/70" and a bar
		// of 30; an empty field becomes "-", which calculateMethod turns into 0.
		String ratio = currenthouse + "/" + sy;

		tv_wirelessport_ratio.setText(ratio);
		// The percentage is posted to handler rather than applied here, so the bar itself is only
		// touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.arg2 = calculateMethod(currenthouse, sy);
				message.what = WIRELESS_PORT;

				handler.sendMessage(message);
			}
		}).start();
	}

	private void initView() {
		// Every view is looked up once here; anything that writes to a view depends on this having
		// run first.
		tv_date = (TextView) findViewById(R.id.tv_date);
		activity_ports_info_xf_goto_loupan = (Button) findViewById(R.id.activity_ports_info_xf_goto_loupan);
		activity_ports_info_fy_goto_loupan = (Button) findViewById(R.id.activity_ports_info_fy_goto_loupan);
		mpb = (MyProgressBar) findViewById(R.id.mpb);
		wx_mpb = (MyProgressBar) findViewById(R.id.wx_mpb);
		// A maximum of 100 matches the 0–100 range that calculateMethod returns.
		mpb.setMaxCount(100);
		wx_mpb.setMaxCount(100);
		tv_wirelessport_ratio = (TextView) findViewById(R.id.tv_wirelessport_ratio);
		lv = (MyListView) findViewById(R.id.lv);
		textView9 = (TextView) findViewById(R.id.textView9);
		tv_pc_residue_publishcount = (TextView) findViewById(R.id.tv_pc_residue_publishcount);
		tv_pc_yesterday_publishcount = (TextView) findViewById(R.id.tv_pc_yesterday_publishcount);
		tv_pc_yesterday_hits = (TextView) findViewById(R.id.tv_pc_yesterday_hits);
		lly_error = (LinearLayout) findViewById(R.id.ll_error);
		lly_content_visiable = (LinearLayout) findViewById(R.id.lly_content_visiable);
		wireless_is_open = (LinearLayout) findViewById(R.id.wireless_is_open);
		wireless_house_publish = (TextView) findViewById(R.id.wireless_house_publish);
		wireless_house_total_num = (TextView) findViewById(R.id.wireless_house_total_num);
		wireless_yesterday_click = (TextView) findViewById(R.id.wireless_yesterday_click);
		house_type_title = (TextView) findViewById(R.id.house_type_title);
		port_version = (TextView) findViewById(R.id.port_version);

		wireless_house_type_title = (TextView) findViewById(R.id.wireless_house_type_title);

		xfLayout = (LinearLayout) findViewById(R.id.activity_ports_info_xf_layout);
		fyLayout = (LinearLayout) findViewById(R.id.activity_ports_info_fy_layout);
		listView = (ScroListView) findViewById(R.id.activity_ports_info_fy_listview);
		xfListview = (ScroListView) findViewById(R.id.activity_ports_info_xf_listview);

		prefrredLayout = (LinearLayout) findViewById(R.id.activity_ports_info_prefrred_layou);
		// 以下是优选房源的内容
		tv_youxuan = (TextView) findViewById(R.id.tv_youxuan);
		tv_paidui = (TextView) findViewById(R.id.tv_paidui);
		tv_hit = (TextView) findViewById(R.id.tv_hit);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		bt_hithistory = (Button) findViewById(R.id.bt_hithistory);
		// The hit-history button only shows a "敬请期待" notice with one dismiss button.
		bt_hithistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = new AlertDialog.Builder(mContext)
						.setTitle("提示").setMessage("敬请期待")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog.show();
			}
		});

		// The adviser lists and adapters are created here, ahead of getDats, because the FY and XF
		// callbacks clear and refill these exact lists.
		fyPortList = new ArrayList<AdviserPortEntity>();
		fyAdviserAdapter = new FYAdviserAdapter();
		listView.setAdapter(fyAdviserAdapter);

		xfPortList = new ArrayList<AdviserPortEntity>();
		xfAdviserAdapter = new XFAdviserAdapter();
		xfListview.setAdapter(xfAdviserAdapter);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logged on every start, including returns from child screens, not only on first creation.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-端口信息页");
	}

	/**
	 * 执行获取端口数据的异步任务
	 */
	private void getDats() {
		// All four requests run at once on the shared pool. Each callback touches only its own
		// section, except PortInfoAsyncTask, which also owns mDialog.
		new PortInfoAsyncTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new WirelessAsynTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
		new XFPortInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new FYPortInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setListener() {
		// Tapping the error area retries only the home port usage request; no other section
		// reloads.
		lly_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetHomePortUsingTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		// Both buttons are routed to this activity's onClick.
		activity_ports_info_xf_goto_loupan.setOnClickListener(this);
		activity_ports_info_fy_goto_loupan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Chains to the base class first, so its click handling still runs before the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_ports_info_xf_goto_loupan:
			Intent intent = new Intent(PortsInfosActivity.this,
					XFBHousesManageActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_ports_info_fy_goto_loupan:
			// Only "0" and "1" lead anywhere; any other or missing isclaimhouseadviser value makes
			// the tap do nothing.
			if ("0".equals(mApp.getUserInfo().isclaimhouseadviser)) {
				Intent intentFy = new Intent(PortsInfosActivity.this,
						HouseAdviserSettingActivity.class);
				startActivity(intentFy);
			} else if ("1".equals(mApp.getUserInfo().isclaimhouseadviser)) {
				Intent intentFy = new Intent(PortsInfosActivity.this,
						SetHousesActivity.class);
				startActivity(intentFy);
			}
			break;
		}
	}

	/**
	 * 层比方法
	 * 
	 * @param allhouse
	 * @param syhouse
	 */
	private int calculateMethod(String allhouse, String syhouse) {
		// Returns allhouse as a truncated whole-number percentage of allhouse + syhouse. For
		// example, "30" and "70" give 3000/100 = 30, and "1" and "2" give 100/3 = 33. A null input
		// or a zero allhouse yields 0. Parse failures ("-", "") and a zero sum yield 0 as well,
		// because the exception fires before arr[0] is assigned, and the catch returns that
		// still-zero value.
		int[] arr = new int[2];
		int width = 0;
		try {
			if (allhouse != null && syhouse != null) {
				int newAllhouse = Integer.parseInt(allhouse);
				int newSyhouse = Integer.parseInt(syhouse);
				if (newAllhouse != 0) {
					arr[0] = newAllhouse * 100 / (newAllhouse + newSyhouse);
				} else {
					arr[0] = 0;
				}
				width = arr[0];
			}
		} catch (Exception e) {
			width = arr[0];
		}
		return width;
	}

	/**
	 * 设置数据源控件的宽度
	 * 
	 * @param text
	 * @param measureNum
	 *            控件宽度值
	 */
	public void setDatasView(TextView text, int measureNum) {

		// Replaces the view's layout params with new LinearLayout params: the height is
		// MATCH_PARENT and the width is measureNum pixels. Any margin or weight set earlier is
		// dropped.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.width = measureNum;
		text.setLayoutParams(lp);
	}

	/**
	 * Built while the activity is constructed on the main thread, so it is bound to the main
	 * looper. handleMessage therefore runs there even when messages come from the worker threads
	 * in setDatas and the task callbacks.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages with any other what code are ignored.
			switch (msg.what) {
			case PORT:
				mpb.setCurrentCount(msg.arg1);
				break;
			case WIRELESS_PORT:
				wx_mpb.setCurrentCount(msg.arg2);
				break;
			}
		};
	};

	@Override
	protected void handleHeaderEventRight1(View view) {
		super.handleHeaderEventRight1(view);
		// The header's right button, labelled 房源日志 in onCreate, opens the house log screen with
		// the extra "ishome" set to "home".
		Intent intent = new Intent(PortsInfosActivity.this,
				HouseLogsActivity.class);
		intent.putExtra("ishome", "home");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog from PortInfoAsyncTask may still be showing if the screen is destroyed before
		// that task finishes. It is dismissed here so it is not left on the finishing activity's
		// window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 优选房源信息任务
	 */
	class PrefrredInfoTask extends AsyncTask<Void, Void, OptimizationEntity> {

		@Override
		protected OptimizationEntity doInBackground(Void... params) {
			// Both failure paths leave this null: the inner catch covers the request and parse,
			// the outer one anything else in the block. A null result makes onPostExecute show the
			// network-failure toast.
			OptimizationEntity beanByPullXml = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetClickListingStatistics");
				// Only this request sends BusinessType, with the value "cs".
				map.put("BusinessType", "cs");
				try {
					beanByPullXml = AgentApi.getBeanByPullXml(map,
							OptimizationEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return beanByPullXml;
		}

		protected void onPostExecute(OptimizationEntity portInfo) {
			super.onPostExecute(portInfo);
			// There are three outcomes. Result "1" fills the counts, using "--" for each empty
			// field. Any other result shows "--" placeholders throughout. A null result only shows
			// the network-failure toast.
			if (portInfo != null) {
				if ("1".equals(portInfo.result)) {
					tv_youxuan.setText("优选房源 "
							+ (StringUtils.isNullOrEmpty(portInfo.clicklistingcount) ? "--"
									: portInfo.clicklistingcount) + " 个");
					tv_paidui.setText("排队房源 "
							+ (StringUtils.isNullOrEmpty(portInfo.ordercount) ? "--"
									: portInfo.ordercount) + " 个");
					tv_hit.setText(StringUtils.isNullOrEmpty(portInfo.allclickcount) ? "--"
							: portInfo.allclickcount);
					tv_cost.setText(StringUtils.isNullOrEmpty(portInfo.allclickmoney) ? "--"
							: portInfo.allclickmoney);
				} else {
					tv_youxuan.setText("优选房源--个");
					tv_paidui.setText("排队房源--个");
					tv_hit.setText("--");
					tv_cost.setText("--");
				}
			} else {
				Utils.toastFailNet(PortsInfosActivity.this);
			}
		}
	}

	/**
	 * 端口信息
	 */
	class PortInfoAsyncTask extends AsyncTask<Void, Void, PortInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only this task shows the loading dialog, so the dialog closes when the port info
			// arrives even if other sections are still loading.
			mDialog = Utils.showProcessDialog(PortsInfosActivity.this,
					"正在加载...");
		}

		@Override
		protected PortInfo doInBackground(Void... params) {
			PortInfo beanByPullXml = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetPortInfo");

				beanByPullXml = AgentApi.getBeanByPullXml(map, PortInfo.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return beanByPullXml;
		}

		protected void onPostExecute(PortInfo portInfo) {
			super.onPostExecute(portInfo);
			// The dialog is dismissed before the null check, so a failed request clears it too.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (portInfo != null) {
				// agenttype and houselimit are set as received, with no empty-value fallback.
				house_type_title.setText(portInfo.agenttype);
				port_version.setText(portInfo.houselimit);
				// Builds "buydate(剩余sydays天)", with "-" in place of either missing part.
				StringBuilder stringBuilder = new StringBuilder();
				stringBuilder.append(StringUtils.isNullOrEmpty(portInfo.buydate) ? "-"
						: portInfo.buydate);
				stringBuilder
						.append("(剩余")
						.append(StringUtils.isNullOrEmpty(portInfo.sydays) ? "-"
								: portInfo.sydays).append("天)");
				SpannableString spannableString = new SpannableString(
						stringBuilder);
				// An sydays value of 1–7 shows tv_date with the first color on its tail; -1 hides
				// it; any other number (0, above 7, other negatives) shows it with the second
				// color. An empty sydays leaves tv_date as it was.
				if (!StringUtils.isNullOrEmpty(portInfo.sydays)) {
					if (Integer.parseInt(portInfo.sydays) <= 7
							&& Integer.parseInt(portInfo.sydays) > 0) {
						tv_date.setVisibility(View.VISIBLE);
						// The color runs from index 10 to the end. With a ten-character buydate,
						// that is exactly the "(剩余…天)" part; text of 10 characters or fewer stays
						// uncolored.
						if (spannableString.length() > 10) {
							spannableString.setSpan(new ForegroundColorSpan(
									Color.parseColor("#f7b23e")),
									10,
									spannableString.length(),
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						}
						tv_date.setText(spannableString);
					} else if (Integer.parseInt((portInfo.sydays)) == -1) {
						tv_date.setVisibility(View.GONE);
					} else {
						tv_date.setVisibility(View.VISIBLE);
						if (spannableString.length() > 10) {

							spannableString.setSpan(new ForegroundColorSpan(
									Color.parseColor("#212121")),
									10,
									spannableString.length(),
									Spanned.SPAN_INCLUSIVE_INCLUSIVE);

						}
						tv_date.setText(spannableString);
					}
				}
				UtilsLog.i("devtag", "housefbused==" + portInfo.housefbused);
				UtilsLog.i("devtag", "housefbsy==" + portInfo.housefbsy);
				// textView9 shows "housefbused/housefbsy", using "-" for each empty side.
				textView9.setText((StringUtils.isNullOrEmpty(portInfo.housefbused) ? "-"
						: portInfo.housefbused)
						+ "/"
						+ (StringUtils.isNullOrEmpty(portInfo.housefbsy) ? "-"
								: portInfo.housefbsy));
				// The mpb percentage is computed off the main thread and returned in arg1 with
				// what PORT. For example, housefbused "40" and housefbsy "60" give a bar of 40.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.arg1 = calculateMethod(portInfo.housefbused,
								portInfo.housefbsy);
						msg.what = PORT;
						handler.sendMessage(msg);
					}
				}).start();
			} else {
				Utils.toastFailNet(PortsInfosActivity.this);
			}
		}
	}

	class GetHomePortUsingTask extends
			AsyncTask<Void, Void, HomePortUsingEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HomePortUsingEntity doInBackground(Void... params) {
			HomePortUsingEntity beanByPullXml = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHomePortUsing");
				beanByPullXml = AgentApi.getBeanByPullXml(map,
						HomePortUsingEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return beanByPullXml;
		}

		/**
		 * Unlike the other tasks, a null result is ignored silently: there is no toast, and the
		 * views keep their previous text. The error area's listener retries this task.
		 */
		protected void onPostExecute(final HomePortUsingEntity portInfo) {
			super.onPostExecute(portInfo);
			if (portInfo != null) {
				tv_pc_residue_publishcount
						.setText(StringUtils
								.isNullOrEmpty(portInfo.syhousecurrent) ? " "
								: portInfo.syhousecurrent); // 剩余信息
				tv_pc_yesterday_publishcount
						.setText(StringUtils
								.isNullOrEmpty(portInfo.syhousecount) ? " "
								: portInfo.syhousecount); // 可发布房源数
				tv_pc_yesterday_hits
						.setText(StringUtils
								.isNullOrEmpty(portInfo.yesterdayhits) ? " "
								: portInfo.yesterdayhits);
				wireless_house_publish
						.setText(StringUtils
								.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? " "
								: portInfo.wirelesssyhousecurrent);
				wireless_house_total_num
						.setText(StringUtils
								.isNullOrEmpty(portInfo.wirelesshousecount) ? " "
								: portInfo.wirelesshousecount);
				wireless_yesterday_click
						.setText(StringUtils
								.isNullOrEmpty(portInfo.wirelessyesterdayhits) ? " "
								: portInfo.wirelessyesterdayhits);
				// wirelesshousecount goes first and wirelesssyhousecurrent second, so the bar
				// shows wirelesshousecount as a share of their sum.
				String currenthouse = StringUtils
						.isNullOrEmpty(portInfo.wirelesshousecount) ? "-"
						: portInfo.wirelesshousecount;
				String sy = StringUtils
						.isNullOrEmpty(portInfo.wirelesssyhousecurrent) ? "-"
						: portInfo.wirelesssyhousecurrent;
				String ratio = currenthouse + "/" + sy;

				tv_wirelessport_ratio.setText(ratio);
				// 进度条
				new Thread(new Runnable() {

					@Override
					public void run() {
						Message message = new Message();
						message.arg2 = calculateMethod(currenthouse, sy);
						message.what = WIRELESS_PORT;

						handler.sendMessage(message);
					}
				}).start();
			}

		}
	}

	/**
	 * 无线
	 */
	class WirelessAsynTask extends
			AsyncTask<Void, Void, QueryResult<WirelessPortInfo>> {

		@Override
		protected QueryResult<WirelessPortInfo> doInBackground(Void... params) {
			// This request uses the keys "AgentId" and "City", unlike the lowercase keys of the
			// other tasks, and sends ProductType "2".
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetListingAgentPowerSummary");
			map.put("AgentId", mApp.getUserInfo().agentid);
			map.put("City", mApp.getUserInfo().city);
			map.put("verifyCode", mApp.getUserInfo().verifycode);
			map.put("ProductType", "2");
			QueryResult<WirelessPortInfo> portInfos = null;
			try {
				// Rows are parsed from "listingagentpoweritem" elements; any exception leaves the
				// result null.
				portInfos = AgentApi.getQueryResultByPullXml(map,
						"listingagentpoweritem", WirelessPortInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return portInfos;
		}

		@Override
		protected void onPostExecute(QueryResult<WirelessPortInfo> result) {
			super.onPostExecute(result);
			// On success the rows are appended to arrayList and the adapter is refreshed. A null
			// result changes nothing and shows no toast.
			if (result != null) {
				arrayList.addAll(result.getList());
				wirelessPortInfoAdapter.update(arrayList);

			}
		}
	}

	/**
	 * 房源顾问端口信息
	 */
	class FYPortInfoTask extends
			AsyncTask<Void, Void, QueryResult<AdviserPortEntity>> {

		@Override
		protected QueryResult<AdviserPortEntity> doInBackground(Void... params) {
			// This local variable shadows the fyPortList field; the worker thread builds a
			// separate result and never touches the list the adapter reads.
			QueryResult<AdviserPortEntity> fyPortList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				map.put("messagename", "GetHouseAdviserPowerRecordList");
				fyPortList = AgentApi.getQueryResultByPullXml(map,
						"powerrecord", AdviserPortEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return fyPortList;
		}

		@Override
		protected void onPostExecute(QueryResult<AdviserPortEntity> portInfo) {
			super.onPostExecute(portInfo);
			if (portInfo != null) {
				// The section shows only when result is "1" and at least one row came back. An
				// empty list or another result hides it; a null result hides it and shows the
				// toast.
				if ("1".equals(portInfo.result) && portInfo.getList().size() != 0) {
					fyLayout.setVisibility(View.VISIBLE);
					// Clearing and refilling the same instance, then calling notifyDataSetChanged,
					// keeps the adapter and the list in step.
					fyPortList.clear();
					fyPortList.addAll(portInfo.getList());
					fyAdviserAdapter.notifyDataSetChanged();
				}else{
					fyLayout.setVisibility(View.GONE);
				}
			} else {
				fyLayout.setVisibility(View.GONE);
				Utils.toastFailNet(PortsInfosActivity.this);
			}
		}
	}

	/**
	 * 新房顾问端口信息
	 */
	class XFPortInfoTask extends
			AsyncTask<Void, Void, QueryResult<AdviserPortEntity>> {

		@Override
		protected QueryResult<AdviserPortEntity> doInBackground(Void... params) {
			QueryResult<AdviserPortEntity> xfPortList = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("city", mApp.getUserInfo().city);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// This uses a different message name and element tag than FYPortInfoTask but
				// parses into the same entity type.
				map.put("messagename", "GetPowerRecordListbyAgentId");
				xfPortList = AgentApi.getQueryResultByPullXml(map,
						"xfcircumadviserpowerrecordmodel",
						AdviserPortEntity.class);
			} catch (Exception e) {
				UtilsLog.w(getClass().getSimpleName(), StringUtils.getCause(e));
			}
			return xfPortList;
		}

		@Override
		protected void onPostExecute(QueryResult<AdviserPortEntity> portInfo) {
			super.onPostExecute(portInfo);
			if (portInfo != null) {
				// The visibility rules are the same as in FYPortInfoTask: the section shows only
				// for result "1" with at least one row.
				if ("1".equals(portInfo.result) && portInfo.getList().size() != 0) {
					xfLayout.setVisibility(View.VISIBLE);
					xfPortList.clear();
					xfPortList.addAll(portInfo.getList());
					xfAdviserAdapter.notifyDataSetChanged();
				}else {
					xfLayout.setVisibility(View.GONE);
				}
			} else {
				xfLayout.setVisibility(View.GONE);	
				Utils.toastFailNet(PortsInfosActivity.this);
			}
		}
	}

	/**
	 * 房源顾问端口列表适配器
	 */
	class FYAdviserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from the field list. That list must change only on the main
			// thread and be followed by notifyDataSetChanged, as the FY callback does.
			return fyPortList.size();
		}

		@Override
		public Object getItem(int position) {
			return fyPortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is reused when one is given; otherwise the row layout is inflated
			// without a parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(PortsInfosActivity.this)
						.inflate(R.layout.item_fy_adviser_port_info, null);
			}
			TextView dateTextview = (TextView) convertView
					.findViewById(R.id.item_fy_adviser_port_info_date);
			TextView countTextview = (TextView) convertView
					.findViewById(R.id.item_fy_adviser_port_info_count);
			// The row reads "paydate 至 validdate" and "可绑定N个楼盘", where N is bindmax.
			dateTextview.setText(fyPortList.get(position).paydate + " 至 "
					+ fyPortList.get(position).validdate);
			countTextview.setText("可绑定" + fyPortList.get(position).bindmax
					+ "个楼盘");
			return convertView;
		}

	}

	/**
	 * 新房顾问端口列表适配器
	 */
	class XFAdviserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read live from xfPortList, which only XFPortInfoTask's callback refills
			// on the main thread.
			return xfPortList.size();
		}

		@Override
		public Object getItem(int position) {
			return xfPortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PortsInfosActivity.this)
						.inflate(R.layout.item_fy_adviser_port_info, null);
			}
			TextView dateTextview = (TextView) convertView
					.findViewById(R.id.item_fy_adviser_port_info_date);
			TextView countTextview = (TextView) convertView
					.findViewById(R.id.item_fy_adviser_port_info_count);
			// This adapter shares the FY row layout but reads the paydatestr and validdatestr
			// fields instead of paydate and validdate.
			dateTextview.setText(xfPortList.get(position).paydatestr + " 至 "
					+ xfPortList.get(position).validdatestr);
			countTextview.setText("可绑定" + xfPortList.get(position).bindmax
					+ "个楼盘");
			return convertView;
		}

	}

}
