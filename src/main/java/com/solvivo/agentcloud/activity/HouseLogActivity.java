/*
 * Shows an agent's house-listing statistics in two tabs. The ws1 tab loads regular figures through
 * LogTask ("GetAgentDetailNew"). The ws2 tab loads wireless figures through WXLogTask
 * ("getWSFBStatis"), except when the user's isopenwireless value is "0" or "2"; then it shows a
 * contact and purchase panel instead. Both tasks hide every panel first and show a progress dialog
 * whose dismissal cancels the task. When they finish, each task either fills its own panel or
 * shows ll_error, which can be tapped to retry. The from flag decides which tab onResume opens: it
 * is cleared in onStop and set back in onResume.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.HouseLog;
import com.solvivo.agentcloud.entity.WXHouseLog;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class HouseLogActivity extends BaseActivity {
	/**
	 * Views of the regular-log panel, filled only by LogTask.onPostExecute.
	 */
	TextView tv_allcount, tv_hqhouse, tv_cs_add, tv_cz_add, tv_cs_release,
			tv_cz_release, tv_cs_ago_release, tv_cz_ago_release, tv_cs_over,
			tv_cz_over, tv_cs_click, tv_cz_click, tv_cs_synch, tv_cz_synch,
			rl_ws_no_limit, rl_ws_no_people, rl_ws_no_tel;
	/**
	 * Read once in onCreate and sent with both requests; LogTask also tests it for four city names
	 * before showing yesterday's clicks.
	 */
	String city;
	LinearLayout ll_house_log, ll_synch;
	RelativeLayout ll_error, rl_ws_no;
	private LinearLayout ll_yesterday;
	private View line1;
	private ScrollView sv, sv_rl_ws_no;
	private RadioButton ws1, ws2;
	private ImageView iv_ws_no;
	private RadioGroup ws;
	private int witchchecked;
	/**
	 * True on the first resume and false after onStop, so a return from another screen takes the
	 * wireless branch of onResume.
	 */
	private boolean from = true;
	LinearLayout wx_ll_house_log;
	/**
	 * Wireless-log counterparts of the regular views, filled only by WXLogTask.onPostExecute.
	 */
	TextView wx_tv_allcount,
			wx_tv_hqhouse, wx_tv_cs_add, wx_tv_cz_add, wx_tv_cs_release,
			wx_tv_cz_release, wx_tv_cs_ago_release, wx_tv_cz_ago_release,
			wx_tv_cs_over, wx_tv_cz_over, wx_tv_cs_click, wx_tv_cz_click;
	/**
	 * Holds the Button found in initViews; a Button is a TextView, so the wider field type works.
	 */
	TextView bt_gobuy;
	private LinearLayout wx_ll_yesterday;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.house_log);
		setTitle("房源日志");
		city = mApp.getUserInfo().city;
		initViews();

		// Listeners are attached after initViews, so the ws1.setChecked(true) call made there does
		// not trigger a fetch.
		ws.setOnCheckedChangeListener(onCheckedChangeListener);
		ll_error.setOnClickListener(clickListener);
		bt_gobuy.setOnClickListener(clickListener);
		rl_ws_no_tel.setOnClickListener(clickListener);
		iv_ws_no.setOnClickListener(clickListener);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The page view is logged on every onStart, including returns from other screens.
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-查看房源日志页");
	}

	@Override
	protected void onStop() {
		super.onStop();
		from = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first entry ws1 is already checked, so setChecked(true) fires no listener and the
		// fetch below runs exactly once. On a return after onStop, ws2 is selected and the code
		// follows the same rules as the ws2 radio case.
		if (from) {
			ws1.setChecked(true);
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// waiting on the default serial executor.
			new LogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			from = true;
			ws2.setChecked(true);
			// A null isopenwireless falls through to the wireless fetch; only "0" or "2" shows the
			// contact panel.
			if (mApp.getUserInfo().isopenwireless != null
					&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp
							.getUserInfo().isopenwireless.equals("2")))// 显示客服联系方式页面
			{
				sv_rl_ws_no.setVisibility(View.VISIBLE);
				sv.setVisibility(View.GONE);
				ll_error.setVisibility(View.GONE);
				ll_house_log.setVisibility(View.GONE);
				wx_ll_house_log.setVisibility(View.GONE);
				// The purchase button appears only when ishaswsfb is exactly "1"; null or any
				// other value hides it.
				if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
					bt_gobuy.setVisibility(View.VISIBLE);
				} else {
					bt_gobuy.setVisibility(View.GONE);
				}
				rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
			} else {
				new WXLogTask().execute();
			}
		}

	}

	private void initViews() {
		tv_allcount = (TextView) findViewById(R.id.tv_allcount);// 房源总量：1000套
		tv_hqhouse = (TextView) findViewById(R.id.tv_hqhouse);// 可花曝光：靓房：1套
		tv_cs_add = (TextView) findViewById(R.id.tv_cs_add);// 今日新增：售【6】
		tv_cz_add = (TextView) findViewById(R.id.tv_cz_add);// 出租【6】
		tv_cs_release = (TextView) findViewById(R.id.tv_cs_release);// 今日刷新发布：售【15】
		tv_cz_release = (TextView) findViewById(R.id.tv_cz_release);// 租[15]
		tv_cs_ago_release = (TextView) findViewById(R.id.tv_cs_ago_release);// 今日修改
		tv_cz_ago_release = (TextView) findViewById(R.id.tv_cz_ago_release);// 租
		tv_cs_over = (TextView) findViewById(R.id.tv_cs_over);// 今日删除： 出售【0】
		tv_cz_over = (TextView) findViewById(R.id.tv_cz_over);// 出租【0】
		tv_cs_click = (TextView) findViewById(R.id.tv_cs_click);// 昨日搜房点击量 售[15]
		tv_cz_click = (TextView) findViewById(R.id.tv_cz_click);// 租[15]

		wx_ll_house_log = (LinearLayout) findViewById(R.id.wx_ll_house_log);
		sv = (ScrollView) findViewById(R.id.sv);
		wx_tv_allcount = (TextView) findViewById(R.id.wx_tv_allcount);// 房源总量：1000套
		// 可花曝光：靓房：1套
		wx_tv_hqhouse = (TextView) findViewById(R.id.wx_tv_hqhouse);
		wx_tv_cs_add = (TextView) findViewById(R.id.wx_tv_cs_add);// 今日新增：售【6】
		wx_tv_cz_add = (TextView) findViewById(R.id.wx_tv_cz_add);// 出租【6】
		wx_tv_cs_release = (TextView) findViewById(R.id.wx_tv_cs_release);// 今日刷新发布：售【15】
		wx_tv_cz_release = (TextView) findViewById(R.id.wx_tv_cz_release);// 租[15]
		wx_tv_cs_ago_release = (TextView) findViewById(R.id.wx_tv_cs_ago_release);// 今日修改
		wx_tv_cz_ago_release = (TextView) findViewById(R.id.wx_tv_cz_ago_release);// 租
		wx_tv_cs_over = (TextView) findViewById(R.id.wx_tv_cs_over);// 今日删除： 出售【0】
		wx_tv_cz_over = (TextView) findViewById(R.id.wx_tv_cz_over);// 出租【0】
		wx_tv_cs_click = (TextView) findViewById(R.id.wx_tv_cs_click);// 昨日搜房点击量
																		// 售[15]
		wx_tv_cz_click = (TextView) findViewById(R.id.wx_tv_cz_click);// 租[15]

		wx_ll_yesterday = (LinearLayout) findViewById(R.id.wx_ll_yesterday);
		ll_error = (RelativeLayout) findViewById(R.id.ll_error);
		ll_house_log = (LinearLayout) findViewById(R.id.ll_house_log);
		ll_yesterday = (LinearLayout) findViewById(R.id.ll_yesterday);
		line1 = findViewById(R.id.line1);
		ws = (RadioGroup) findViewById(R.id.ws);
		rl_ws_no = (RelativeLayout) findViewById(R.id.rl_ws_no);
		sv_rl_ws_no = (ScrollView) findViewById(R.id.sv_rl_ws_no);
		rl_ws_no_limit = (TextView) findViewById(R.id.rl_ws_no_limit);
		rl_ws_no_people = (TextView) findViewById(R.id.rl_ws_no_people);
		rl_ws_no_tel = (TextView) findViewById(R.id.rl_ws_no_tel);

		// The sales contact's name and phone are both needed, joined by two spaces. The click
		// handler for rl_ws_no_tel dials the last token of this text, so the number must come
		// last. Without both fields it falls back to the service phone, and with neither the text
		// is left as laid out.
		if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
				&& !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
			// Example: name "Sales" and phone "12345" display as "Sales  12345" with the number in
			// blue.
			rl_ws_no_tel.setText(Html
					.fromHtml(mApp.getUserInfo().salername.trim()
							+ "  <font color='#228ce2'>"
							+ mApp.getUserInfo().salertel.trim() + "</font>"));
		} else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
			// The &nbsp entities become no-break spaces, which the dial handler's split also
			// treats as separators, so the service number stays the last token.
			rl_ws_no_tel.setText(Html
					.fromHtml("<font color='#228ce2'>&nbsp &nbsp &nbsp &nbsp &nbsp &nbsp &nbsp "
							+ mApp.getUserInfo().servicetel.trim() + "</font>"));
		}
		bt_gobuy = (Button) findViewById(R.id.bt_gobuy);
		ws1 = (RadioButton) findViewById(R.id.ws1);
		ws2 = (RadioButton) findViewById(R.id.ws2);
		// Set before the listeners are attached, so this marks the default tab without starting
		// LogTask.
		ws1.setChecked(true);
		ll_synch = (LinearLayout) findViewById(R.id.ll_synch);
		tv_cs_synch = (TextView) findViewById(R.id.tv_cs_synch);
		tv_cz_synch = (TextView) findViewById(R.id.tv_cz_synch);

		iv_ws_no = (ImageView) findViewById(R.id.iv_ws_no);
	}

	/**
	 * Fires only when the selection changes. ws1 refetches the regular log; ws2 repeats the access
	 * check used in onResume.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.ws1:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version +"-A-详情-查看房源日志页", "点击", "搜房帮");
				new LogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case R.id.ws2:
				Analytics.trackEvent("搜房帮-"+ UtilsLog.version +"-A-详情-查看房源日志页", "点击", "无线搜房帮");
				if (mApp.getUserInfo().isopenwireless != null
						&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp
								.getUserInfo().isopenwireless.equals("2")))// 显示客服联系方式页面
				{
					sv_rl_ws_no.setVisibility(View.VISIBLE);
					sv.setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					ll_house_log.setVisibility(View.GONE);
					wx_ll_house_log.setVisibility(View.GONE);
					if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
						bt_gobuy.setVisibility(View.VISIBLE);
					} else {
						bt_gobuy.setVisibility(View.GONE);
					}
					rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				} else {
					new WXLogTask().execute();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * A tap on ll_error always reruns the regular-log fetch, whichever tab produced the error.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_error:
				new LogTask()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case R.id.bt_gobuy:// 去购买
				Intent gobuy = new Intent(HouseLogActivity.this,
						ProductDetailOtherActivity.class);
				// The "producttype" extra with value "2" tells ProductDetailOtherActivity which
				// product to show.
				gobuy.putExtra("producttype", "2");
				startActivity(gobuy);
				break;
			case R.id.rl_ws_no_tel:// 拨打客服电话
				// Dials the last token of the displayed text, split on whitespace and no-break
				// spaces, so the number is used whatever name or padding precedes it.
				String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
				// Example: "Sales  12345" splits into ["Sales", "12345"] and dials "12345". An
				// empty text splits into [""], so an empty string is passed to dialPhone.
				IntentUtils.dialPhone(HouseLogActivity.this, telParts[telParts.length - 1]);
				break;
			case R.id.iv_ws_no:
				// Opens the wireless rules page in WebActivity, passing the address and title as
				// the "wapUrl" and "title" extras.
				Intent intent = new Intent(HouseLogActivity.this,
						WebActivity.class);
				intent.putExtra("wapUrl",
						"http://portal.example/app/wirelessSFB/");
				intent.putExtra("title", "无线搜房帮规则");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 房源总数
	private class LogTask extends AsyncTask<String, Void, HouseLog> {
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute.
		 */
		private Dialog mProcessDialog;

		/**
		 * Set by onCancelled. It is checked before the request starts and again before results are
		 * shown, so a cancelled task does not touch the views.
		 */
		private boolean isCancel = false;

		@Override
		protected HouseLog doInBackground(String... params) {
			HouseLog hl = null;
			if (isCancel) {
				return hl;
			}
			try {
				// The verification code goes under the lowercase key "verifycode" here; WXLogTask
				// sends it as "verifyCode".
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetAgentDetailNew");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", city);
				map.put("verifycode", mApp.getUserInfo().verifycode);
				// Any exception while requesting or parsing leaves hl null, and onPostExecute
				// reports a null result as a network failure.
				hl = AgentApi.getBeanByPullXml(map, HouseLog.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Every panel is hidden before loading, so only the panel chosen by onPostExecute ends
			// up visible.
			sv_rl_ws_no.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			ll_house_log.setVisibility(View.GONE);
			wx_ll_house_log.setVisibility(View.GONE);
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// Dismissing the dialog, for example with the back key, cancels the task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(HouseLog result) {
			super.onPostExecute(result);

			// The dialog is dismissed before the cancel and finishing checks, so it closes in
			// every outcome.
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}

			// A null result shows the failure toast and the enabled ll_error retry area in place
			// of the scroll view.
			if(result==null){
					Toast.makeText(mContext, "网络请求失败", 1000).show();
					sv.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					ll_error.setEnabled(true);
			} else if ("1".equals(result.result)) {
				ll_house_log.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				ll_error.setEnabled(false);
				// The total and the hqhouse figure are shown raw; the per-type counts are wrapped
				// as "售[n]" or "租[n]". For example, saleadd "6" shows "售[6]".
				tv_allcount.setText(result.housecount);
				tv_hqhouse.setText(result.hqhouse);
				tv_cs_add.setText("售[" + result.saleadd + "]");
				tv_cz_add.setText("租[" + result.rentadd + "]");
				tv_cs_release.setText("售[" + result.salecurrent + "]");
				tv_cz_release.setText("租[" + result.rentcurrent + "]");
				tv_cs_ago_release.setText("售["
						+ result.yesterdaysalecurrent + "]");
				tv_cz_ago_release.setText("租["
						+ result.yesterdayrentcurrent + "]");
				tv_cs_over.setText("售[" + result.overduehousenumsale + "]");
				tv_cz_over.setText("租[" + result.overduehousenumlease + "]");

				// 北京、上海、广州、深圳显示昨日搜房点击量
				if (!StringUtils.isNullOrEmpty(city)
						&& (city.contains("北京") || city.contains("上海")
								|| city.contains("广州") || city.contains("深圳"))) {

					// line1 and ll_yesterday are made visible only here and are never hidden
					// again, so they stay shown on later fetches.
					line1.setVisibility(View.VISIBLE);
					ll_yesterday.setVisibility(View.VISIBLE);
					tv_cs_click.setText("售[" + result.yesterdaysalehits + "]");
					tv_cz_click.setText("租[" + result.yesterdayrenthits + "]");

				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
				sv.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				ll_error.setEnabled(true);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Marks the task cancelled so that a later onPostExecute returns without updating the
			// UI.
			cancel(true);
			isCancel = true;
		}

	}

	// 无线搜房帮房源总数
	private class WXLogTask extends AsyncTask<String, Void, WXHouseLog> {
		private Dialog mProcessDialog;

		private boolean isCancel = false;

		@Override
		protected WXHouseLog doInBackground(String... params) {
			WXHouseLog hl = null;
			if (isCancel) {
				return hl;
			}
			try {
				Map<String, String> map = new HashMap<String, String>();
				// Same request shape as LogTask, but for the wireless statistics message.
				map.put("messagename", "getWSFBStatis");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// A failure here also leaves hl null, and onPostExecute treats that as a network
				// failure.
				hl = AgentApi.getBeanByPullXml(map, WXHouseLog.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sv_rl_ws_no.setVisibility(View.GONE);
			sv.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			ll_house_log.setVisibility(View.GONE);
			wx_ll_house_log.setVisibility(View.GONE);
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			// As in LogTask, dismissing the dialog cancels the task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected void onPostExecute(WXHouseLog result) {
			super.onPostExecute(result);
			
			mProcessDialog.dismiss();
			if (isCancel || isFinishing()) {
				return;
			}
			
			if(result==null){
					Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
					sv.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					ll_error.setEnabled(true);
			} else if ("1".equals(result.result)) {
				// Success shows only the wireless panel. wx_tv_hqhouse shows remainhousecount, not
				// an hqhouse value.
				wx_ll_house_log.setVisibility(View.VISIBLE);
				ll_error.setVisibility(View.GONE);
				ll_error.setEnabled(false);
				wx_tv_allcount.setText(result.housecount);
				wx_tv_hqhouse.setText(result.remainhousecount);
				wx_tv_cs_add.setText("售[" + result.csadd + "]");
				wx_tv_cz_add.setText("租[" + result.czadd + "]");
				wx_tv_cs_release.setText("售[" + result.csref + "]");
				wx_tv_cz_release.setText("租[" + result.czref + "]");
				wx_tv_cs_ago_release.setText("售[" + result.csmod + "]");
				wx_tv_cz_ago_release.setText("租[" + result.czmod + "]");
				wx_tv_cs_over.setText("售[" + result.csdel + "]");
				wx_tv_cz_over.setText("租[" + result.czdel + "]");
				// The sync counts go into the tv_cs_synch and tv_cz_synch views; only this task
				// ever sets them.
				tv_cs_synch.setText("售[" + result.cssyncnum + "]");
				tv_cz_synch.setText("租[" + result.czsyncnum + "]");
			} else {
				if (!StringUtils.isNullOrEmpty(result.message)) {
					Utils.toast(mContext, result.message);
				}
				sv.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
				ll_error.setEnabled(true);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			// Stops the success or error handling in onPostExecute for this task.
			isCancel = true;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and consumes the key; every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
