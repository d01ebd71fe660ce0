/*
 * Sells a service plan: loads the agent's product list from the server, groups it by payment
 * period, lets the user pick a period and then a version, and shows the price, dates and how the
 * chosen balances cover it. Loading runs in GetServicePlans, which fills the four period lists
 * that drive the radio buttons and the version dialog. Checking a deduction or payment box
 * recomputes the split through CheckedChangeText, which writes the amounts into the labels. The
 * buy button checks the inputs and starts PayAsyncTask to create the order; when an outside
 * payment is needed, the signed order goes to PayTask on a worker thread and the outcome returns
 * through payHandler. After a failed or cancelled payment, the list is reloaded and the checkbox
 * states saved at order time are put back.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.Product;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The UI state is shared by the listeners and both tasks: the radio group and isMonth hold the
 * period, isVersion and product hold the chosen version, and mResult holds the balances.
 */
public class ChooseServicePlans extends BaseActivity {
	private RadioGroup rg_leixing;
	private RadioButton btn_month;
	private RadioButton rb_three_months;
	private RadioButton rb_six_months;
	private RadioButton rb_year;
	private TextView tv_service_start;
	private TextView tv_service_stop;
	private TextView tv_used_hb;
	private TextView tv_used_tyhb;
	private TextView tv_used_zfb;
	private TextView tv_used_llb;
	private TextView tv_service_version;
	private TextView tv_used_ye;
	private TextView tv_service_yxq;
	private TextView wxsfb_introduce;
	private TextView wxsfb_agreemnet;
	/**
	 * Last successful list response; its money_cash, money_wgiven and money_cgiven balances feed
	 * the labels, CheckedChangeText and the buy handler, so those need a completed load first.
	 */
	public QueryResult2<Product> mResult;

	private CheckBox cb_hb;
	private CheckBox cb_tyhb;
	private CheckBox cb_ye;
	private CheckBox cb_zfb;
	private CheckBox cb_llb;
	private CheckBox cb_agreemnet;
	private LinearLayout ll_error;
	private ScrollView sv_all;
	private Button btn_buy;
	private TextView tv_service_price_start;
	private TextView tv_service_price;
	private RelativeLayout rl_service_price;
	private LinearLayout ll_version;
	/**
	 * Full product list from the last load; if it is empty when a load is cancelled, the error
	 * view is shown.
	 */
	private ArrayList<Product> list = new ArrayList<Product>();
	/**
	 * Selected period label (月付, 季付, 半年付 or 年付); empty means no period has been chosen yet, which
	 * the version picker and the checkbox guard both test.
	 */
	String isMonth = "";
	/**
	 * Version text picked in the dialog, as shown with its 版 suffix; reset to empty whenever the
	 * period changes.
	 */
	String isVersion = "";
	/**
	 * arr1, arr2, sixMonthPay and yearPay are the monthly, quarterly, half-year and yearly
	 * buckets, refilled by getTC on each load.
	 */
	ArrayList<Product> arr1 = new ArrayList<Product>();
	ArrayList<Product> arr2 = new ArrayList<Product>();
	ArrayList<Product> sixMonthPay = new ArrayList<Product>();
	ArrayList<Product> yearPay = new ArrayList<Product>();
	/**
	 * Currently resolved product; null after a period change until a version is picked.
	 */
	public Product product;
	private Map<String, ArrayList<Product>> map = new HashMap<String, ArrayList<Product>>();
	/**
	 * Progress dialog of PayAsyncTask; GetServicePlans keeps its own dialog in a field of the same
	 * name.
	 */
	private Dialog mProcessDialog;
	private RelativeLayout rl_select_saler;
	private TextView tv_select_saler;
	/**
	 * SSO user name of the chosen adviser, filled in by onActivityResult and sent with the order.
	 */
	private String saler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.choose_service_plan);
		setTitle("选择服务套餐");
		// Created before the first load so a restore in GetServicePlans always finds a map.
		wxcheckedMap = new HashMap<String, Boolean>();
		initViews();
		registerLisener();
		// First load; the form stays empty until it finishes.
		new GetServicePlans().execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页");
	}

	private void initViews() {
		rg_leixing = (RadioGroup) findViewById(R.id.rg_leixing);
		btn_month = (RadioButton) findViewById(R.id.rb_month);
		rb_three_months = (RadioButton) findViewById(R.id.rb_three_months);
		rb_six_months = (RadioButton) findViewById(R.id.rb_six_months);
		rb_year = (RadioButton) findViewById(R.id.rb_year);
		tv_service_start = (TextView) findViewById(R.id.tv_service_start);
		tv_service_stop = (TextView) findViewById(R.id.tv_service_stop);
		tv_used_hb = (TextView) findViewById(R.id.tv_used_hb);
		tv_used_tyhb = (TextView) findViewById(R.id.tv_used_tyhb);
		tv_service_version = (TextView) findViewById(R.id.tv_service_version);
		tv_used_ye = (TextView) findViewById(R.id.tv_used_ye);
		tv_service_yxq = (TextView) findViewById(R.id.tv_service_yxq);
		wxsfb_introduce = (TextView) findViewById(R.id.wxsfb_introduce);
		wxsfb_agreemnet = (TextView) findViewById(R.id.wxsfb_agreemnet);
		cb_hb = (CheckBox) findViewById(R.id.cb_hb);
		cb_tyhb = (CheckBox) findViewById(R.id.cb_tyhb);
		cb_ye = (CheckBox) findViewById(R.id.cb_ye);
		cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
		cb_llb = (CheckBox) findViewById(R.id.cb_llb);
		cb_agreemnet = (CheckBox) findViewById(R.id.cb_agreemnet);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		tv_service_price_start = (TextView) findViewById(R.id.tv_service_price_start);
		tv_service_price = (TextView) findViewById(R.id.tv_service_price);
		rl_service_price = (RelativeLayout) findViewById(R.id.rl_service_price);
		rl_select_saler = (RelativeLayout) findViewById(R.id.rl_select_saler);
		tv_select_saler = (TextView) findViewById(R.id.tv_select_saler);
		ll_version = (LinearLayout) findViewById(R.id.ll_version);
		tv_used_zfb = (TextView) findViewById(R.id.tv_used_zfb);
		tv_used_llb = (TextView) findViewById(R.id.tv_used_llb);
		wxsfb_plans_ll_no_num = (LinearLayout) findViewById(R.id.wxsfb_plans_ll_no_num);
	}

	/**
	 * Fetches the product list in the background and then switches between the form, the retry
	 * error view and the no-plans view by response code.
	 */
	class GetServicePlans extends AsyncTask<Void, Void, QueryResult2<Product>> {
		/**
		 * Shadows the activity's mProcessDialog, so this task's dialog is dismissed separately
		 * from the payment dialog.
		 */
		public Dialog mProcessDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
				}
				// Dismissing the progress dialog cancels the task, so backing out of the dialog
				// stops the load.
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						GetServicePlans.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (!isFinishing() && (mProcessDialog != null) && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult2<Product> doInBackground(Void... params) {
			QueryResult2<Product> result = null;
			HashMap<String, String> pairs = new HashMap<String, String>();
			// Request parameters name the list message and identify the agent by city, agentid and
			// verifyCode from the stored user info.
			pairs.put("messagename", "getWirelessProductList");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// Parses the reply's "product" elements into Product objects; any failure is
				// logged and leaves result null, which shows the error view.
				result = AgentApi.getQueryResult2ByPullXml(pairs, "product", Product.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult2<Product> result) {
			super.onPostExecute(result);
			// A cancelled load keeps any form already shown and only falls back to the error view
			// when no plans were ever loaded.
			if (isCancelled()) {
				if (list.size() == 0) {
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
				}
				return;
			}
			if (!isFinishing() && (mProcessDialog != null) && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				// "1" is the success code; any other code hides the form and shows the no-plans
				// view.
				if ("1".equals(result.result)) {
					ll_error.setVisibility(View.GONE);
					sv_all.setVisibility(View.VISIBLE);
					mResult = result;
					// A successful reply with no products is shown as no plans rather than as an
					// error.
					if (result.getList() == null || result.getList().size() == 0) {
						ll_error.setVisibility(View.GONE);
						sv_all.setVisibility(View.GONE);
						wxsfb_plans_ll_no_num.setVisibility(View.VISIBLE);
						return;
					}
					// The cast relies on the parsed list being an ArrayList.
					list = (ArrayList<Product>) result.getList();
					getTC(list);
					// A period's radio button is shown only when its bucket has at least one
					// product.
					if (arr1.size() == 0)
						btn_month.setVisibility(View.GONE);
					else
						btn_month.setVisibility(View.VISIBLE);
					if (arr2.size() == 0)
						rb_three_months.setVisibility(View.GONE);
					else
						rb_three_months.setVisibility(View.VISIBLE);
					if (sixMonthPay.size() == 0)
						rb_six_months.setVisibility(View.GONE);
					else
						rb_six_months.setVisibility(View.VISIBLE);
					if (yearPay.size() == 0)
						rb_year.setVisibility(View.GONE);
					else
						rb_year.setVisibility(View.VISIBLE);
					tv_used_ye.setText("(可用现金：" + result.money_cash + "元)");
					tv_used_hb.setText("(可用无线红包：" + result.money_wgiven + "元)");
					tv_used_tyhb.setText("(可用通用红包：" + result.money_cgiven + "元)");
					// Set after a failed or cancelled payment: the checkbox states saved when the
					// order was created are put back, and the labels are recomputed for them. Each
					// setChecked call also fires changeListener2, which may reset boxes or rewrite
					// labels before CheckedChangeText runs.
					if (isReset) {
						cb_zfb.setChecked(wxcheckedMap.get("zfb"));
						cb_llb.setChecked(wxcheckedMap.get("ll"));
						cb_tyhb.setChecked(wxcheckedMap.get("tyhb"));
						cb_hb.setChecked(wxcheckedMap.get("hb"));
						cb_ye.setChecked(wxcheckedMap.get("ye"));
						cb_agreemnet.setChecked(wxcheckedMap.get("agreemnet"));
						CheckedChangeText();
					}
				} else {
					ll_error.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					wxsfb_plans_ll_no_num.setVisibility(View.VISIBLE);
					// Only this code also shows the server message as a toast.
					if (result.result.equals("-909")) {
						Utils.toast(mContext, result.message);
						return;
					}
				}
			} else {
				// A null result means the request or parse failed; tapping the error view retries.
				ll_error.setVisibility(View.VISIBLE);
				sv_all.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Preselects the dialog row that matches the view's current text; getItemPosition gives -1
	 * when nothing matches, so no row starts checked.
	 */
	private void showDialog(String title, final String[] arr, final TextView tv) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position);
	}

	/**
	 * Picking a row clears the deduction and zfb boxes and resolves the product from the bucket of
	 * the current period. For example, "3版" under 季付 is stripped to "3" and looked up among arr2's
	 * houselimit values.
	 */
	private void showDialog(final String title, final String[] arr, final TextView tv, int which) {
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which > -1) {
							tv.setText(arr[which]);
							cb_hb.setChecked(false);
							cb_tyhb.setChecked(false);
							cb_ye.setChecked(false);
							cb_zfb.setChecked(false);
							isVersion = arr[which];
							product = getProduct(isVersion, isMonth);
							// The start date comes from the list response and the end date from
							// the chosen product.
							tv_service_start.setText(mResult.begindate);
							tv_service_stop.setText(product.enddate);
							rl_service_price.setVisibility(View.VISIBLE);
							tv_service_price.setText(product.price + "元");
							tv_service_price_start.setText("(原价" + product.originalprice + "元)");
							product = product;
							tv_service_yxq.setText(product.servicetime + "个月 （1个月按31天计算）");
						}
						dialog.dismiss();

					}
				}).show();
	}

	/**
	 * 返回s在arr中的下标，找不到时返回-1
	 */
	public static int getItemPosition(String[] arr, String s) {
		// Returns the index of the first match, so with duplicates the earlier one wins.
		if (arr == null || s == null)
			return -1;
		int position = -1;
		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Every period change resets the boxes and the chosen version, so a product from another
	 * period can never stay selected.
	 */
	private RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "套餐类型", 1);
			if (checkedId == R.id.rb_month) {
				clearCurrentSelectedInfo("月付");
			} else if (checkedId == R.id.rb_three_months) {
				clearCurrentSelectedInfo("季付");
			} else if (checkedId == R.id.rb_six_months) {
				clearCurrentSelectedInfo("半年付");
			} else if (checkedId == R.id.rb_year) {
				clearCurrentSelectedInfo("年付");
			}

		}
	};

	private void registerLisener() {
		wxsfb_agreemnet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inten = new Intent(mContext, WebActivity.class);
				inten.putExtra("title", "房天下开放平台产品在线购买服务协议");
				inten.putExtra("wapUrl", "http://wap.agent.example/zt/indexProtocol.html");
				startActivity(inten);
			}
		});

		wxsfb_introduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inten = new Intent(mContext, WebActivity.class);
				inten.putExtra("title", "无线搜房帮产品介绍");
				inten.putExtra("wapUrl", "http://wap.agent.example/zt/wxsfb.html");
				startActivity(inten);
			}
		});

		// The version dialog opens only after a period is chosen; the list it shows comes from the
		// bucket of the checked radio button.
		ll_version.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isNullOrEmpty(isMonth)) {
					String[] vv = null;
					switch (rg_leixing.getCheckedRadioButtonId()) {
					case R.id.rb_month:
						isMonth = "月付";
						vv = getBB(arr1);
						showDialog("请选择", vv, tv_service_version);
						break;
					case R.id.rb_three_months:
						isMonth = "季付";
						String[] ssss = getBB(arr2);
						showDialog("请选择", ssss, tv_service_version);
						break;
					case R.id.rb_six_months:
						isMonth = "半年付";
						showDialog("请选择", getBB(sixMonthPay), tv_service_version);
						break;
					case R.id.rb_year:
						isMonth = "年付";
						showDialog("请选择", getBB(yearPay), tv_service_version);
						break;
					}
				} else {
					Utils.toast(mContext, "请先选择套餐类型");
					return;
				}
			}
		});

		// Retry reruns the same load as onCreate.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetServicePlans().execute();
			}
		});
		// Checks period, version and adviser, adds up the checked balances, then either creates an
		// order that needs an outside payment or one the balances cover on their own.
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resolves the product again from the radio group and isVersion; getProduct
				// returns the current product field when nothing matches.
				product = getProduct();
				if (product == null) {
					// When no product is set, the message names the first missing step: period,
					// then version.
					if (rg_leixing.getCheckedRadioButtonId() == -1) {
						Utils.toast(mContext, "请先选择套餐类型");
						return;
					} else if (tv_service_version.getText().toString().equals("请选择")) {
						Utils.toast(mContext, "请先选择套餐版本");
						return;
					}
				}
				if (StringUtils.isNullOrEmpty(tv_select_saler.getText().toString().trim())) {
					Utils.toast(mContext, "请选择专属服务顾问");
					return;
				}
				// Full balances from the last load; in the outside-payment branch each checked
				// balance is sent in full.
				final String xj = mResult.money_cash;
				final String hb = mResult.money_wgiven;
				final String tyhb = mResult.money_cgiven;
				// Decimal sum of the checked balances; for example, wireless 30 and cash 50 give
				// "80".
				String a = "0";

				if (cb_hb.isChecked()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "使用红包抵扣");
					if (!StringUtils.isNullOrEmpty(mResult.money_wgiven)) {
						a = mResult.money_wgiven;
					}
				}
				if (cb_tyhb.isChecked()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "使用通用红包抵扣");
					if (!StringUtils.isNullOrEmpty(mResult.money_cgiven)) {
						a = addFloat(a, mResult.money_cgiven);
					}
				}
				if (cb_ye.isChecked()) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "使用我的钱抵扣");
					if (!StringUtils.isNullOrEmpty(mResult.money_cash)) {
						a = addFloat(a, mResult.money_cash);
					}
				}
				String b = "0";
				if (product != null && !StringUtils.isNullOrEmpty(product.price)) {
					b = product.price;
				}

				// The balances do not cover the price, so an outside method must be checked along
				// with the agreement.
				if (Float.valueOf(a) < Float.valueOf(b)) {
					if (!cb_agreemnet.isChecked()) {
						Utils.toast(mContext, "请您勾选《房天下开放平台产品在线购买服务协议》");
						return;
					} else if (cb_zfb.isChecked() || cb_llb.isChecked()) {
						if (cb_zfb.isChecked()) {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "支付宝支付-立即购买");
						} else {
							Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "银行卡支付（连连支付）-立即购买");
						}
						// Each branch sends the checked balances in full, "0" for the unchecked
						// ones, and the shortfall as the outside amount. For example, price 100
						// with wireless 30 and cash 50 gives PayAsyncTask("30", "0", "50", "100",
						// "20", true). The argument order is wireless, general, cash.
						if (cb_hb.isChecked() && cb_ye.isChecked() && cb_tyhb.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask(hb, tyhb, xj, b, "" + hh, true).execute();
						} else if (cb_hb.isChecked() && cb_tyhb.isChecked() && !cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask(hb, tyhb, "0", b, "" + hh, true).execute();
						} else if (cb_hb.isChecked() && !cb_tyhb.isChecked() && cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask(hb, "0", xj, b, "" + hh, true).execute();
						} else if (!cb_hb.isChecked() && cb_tyhb.isChecked() && cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask("0", tyhb, xj, b, "" + hh, true).execute();
						} else if (cb_hb.isChecked() && !cb_tyhb.isChecked() && !cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask(hb, "0", "0", b, "" + hh, true).execute();
						} else if (!cb_hb.isChecked() && cb_tyhb.isChecked() && !cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask("0", tyhb, "0", b, "" + hh, true).execute();
						} else if (!cb_hb.isChecked() && !cb_tyhb.isChecked() && cb_ye.isChecked()) {
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask("0", "0", xj, b, "" + hh, true).execute();
						} else {
							// 未选择任何抵扣方式的情况
							BigDecimal hh = subtractFloat(b, a);
							new PayAsyncTask("0", "0", "0", b, "" + hh, true).execute();
						}
					} else {
						// No outside method is checked, so the toast depends on whether any
						// balance was chosen.
						if (cb_hb.isChecked() && cb_tyhb.isChecked() && cb_ye.isChecked()) {
							Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他的支付方式");
						} else if (!cb_hb.isChecked() && !cb_tyhb.isChecked() && !cb_ye.isChecked()) {
							Utils.toast(mContext, "请先选择支付方式");
						} else {
							Utils.toast(mContext, "你选择的支付方式余额不足，可同时选择其他方式支付");
						}

					}
				} else {
					// The balances cover the price, so only the amounts CheckedChangeText actually
					// used are sent.
					if (product == null) {
						return;
					}
					String a1 = "0";
					if (cb_hb.isChecked()) {
						// Reads the used amount back from the label written by setChecked. For
						// example, "使用无线红包抵扣30元(…)" split on 扣 and then on 元 gives "30". This
						// needs the label to hold an amount and not just the available text.
						String[] split = tv_used_hb.getText().toString().split("扣");
						a1 = split[1].split("元")[0];
					}
					String a2 = "0";
					if (cb_ye.isChecked()) {
						String[] split = tv_used_ye.getText().toString().split("扣");
						a2 = split[1].split("元")[0];
					}
					String a3 = "0";
					if (cb_tyhb.isChecked()) {
						String[] split = tv_used_tyhb.getText().toString().split("扣");
						a3 = split[1].split("元")[0];
					}

					if (cb_agreemnet.isChecked()) {
						// No outside amount and no PayTask step for this order.
						new PayAsyncTask(a1, a3, a2, b, "0", false).execute();
					} else {
						Utils.toast(mContext, "请您勾选《房天下开放平台产品在线购买服务协议》");
						return;
					}

				}
			}
		});

		rl_select_saler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, SalerSelectActivity.class);
				// Request code 5 is matched in onActivityResult.
				startActivityForResult(intent, 5);
			}
		});

		rg_leixing.setOnCheckedChangeListener(changeListener);
		cb_hb.setOnCheckedChangeListener(changeListener2);
		cb_tyhb.setOnCheckedChangeListener(changeListener2);
		cb_ye.setOnCheckedChangeListener(changeListener2);
		cb_zfb.setOnCheckedChangeListener(changeListener2);
		cb_llb.setOnCheckedChangeListener(changeListener2);
	}

	/**
	 * Keeps the deduction and payment boxes consistent with the chosen plan and refreshes the
	 * amount labels on every change.
	 */
	private CompoundButton.OnCheckedChangeListener changeListener2 = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The bank card box always ends up unchecked; checking it only shows a notice. The
			// re-entrant call with isChecked false does nothing further.
			if (buttonView.getId() == R.id.cb_llb) {
				if (isChecked) {
					AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示")
							.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					dialog.show();
				}

				cb_llb.setChecked(false);
				return;
			}
			// "0元" is the price text set by clearCurrentSelectedInfo, so together with an empty
			// isMonth it means no period has been chosen. Every box is then unchecked again.
			if (tv_service_price.getText().toString().equals("0元") && StringUtils.isNullOrEmpty(isMonth)) {
				Utils.toast(mContext, "请先选择套餐类型");
				cb_hb.setChecked(false);
				cb_tyhb.setChecked(false);
				cb_ye.setChecked(false);
				cb_zfb.setChecked(false);
				cb_llb.setChecked(false);
				return;
			} else if (tv_service_version.getText().toString().equals("请选择") && !StringUtils.isNullOrEmpty(isMonth)) {
				Utils.toast(mContext, "请先选择套餐版本");
				cb_hb.setChecked(false);
				cb_tyhb.setChecked(false);
				cb_ye.setChecked(false);
				cb_zfb.setChecked(false);
				cb_llb.setChecked(false);
				return;
			}
			// Checking zfb unchecks the bank card box; unchecking zfb puts its label back to the
			// default text.
			if (buttonView.getId() == R.id.cb_zfb) {

				if (isChecked) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-无线搜房帮套餐购买页", "点击", "支付宝支付");
					cb_llb.setChecked(false);
					tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
				} else {
					cb_zfb.setChecked(false);
					tv_used_zfb.setText("支付宝极简支付");
				}

			}
			CheckedChangeText();
		}

	};

	/**
	 * Signed order built in PayAsyncTask and read by the payment thread in secureAliPay.
	 */
	private String orderInfo;

	/**
	 * PayTask.pay blocks, so it runs on its own thread; the raw result string is posted to
	 * payHandler so the UI is updated on the thread that owns the handler.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChooseServicePlans.this);
				// 调用支付接口
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int ALI_PAY_FLAG = 10001;

	/**
	 * Created as an activity field, so it handles messages on the thread that creates the
	 * activity. Success refreshes the user data and leaves the page; the three listed failure
	 * codes set isReset and reload so the saved checkbox states come back; any other status only
	 * shows a toast.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ALI_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					mApp.getUserInfoDataManager().updateMainRight();
					Toast.makeText(getApplicationContext(), "订单支付成功", Toast.LENGTH_LONG).show();
					dosuccess();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(getApplicationContext(), "订单支付失败", Toast.LENGTH_LONG).show();
					isReset = true;
					updateJM();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(getApplicationContext(), "用户中途取消", Toast.LENGTH_LONG).show();
					isReset = true;
					updateJM();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(getApplicationContext(), "网络连接出错", Toast.LENGTH_LONG).show();
					isReset = true;
					updateJM();
				} else {
					// 其他状态视为支付结果未知
					Toast.makeText(getApplicationContext(), "支付结果未知，请查询商户订单列表中订单的支付状态", Toast.LENGTH_LONG).show();

				}
				break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * Derives isMonth from the checked radio button, then scans the full list for an item whose
	 * houselimit equals isVersion and whose productname equals isMonth.
	 */
	private Product getProduct() {
		switch (rg_leixing.getCheckedRadioButtonId()) {
		case R.id.rb_month:
			isMonth = "月付";
			break;
		case R.id.rb_three_months:
			isMonth = "季付";
			break;
		case R.id.rb_six_months:
			isMonth = "半年付";
			break;
		case R.id.rb_year:
			isMonth = "年付";
			break;
		}

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).houselimit.equals("" + isVersion) && list.get(i).productname.equals(isMonth)) {
				product = list.get(i);
				break;
			}
		}
		return product;
	}

	/**
	 * Clears the buckets first so a reload does not add duplicates; products with any other name
	 * are left out. An exception stops the pass with the buckets partly filled.
	 */
	private void getTC(ArrayList<Product> arr) {
		try {
			arr1.clear();
			arr2.clear();
			sixMonthPay.clear();
			yearPay.clear();
			for (int i = 0; i < arr.size(); i++) {
				if (arr.get(i).productname.equals("月付"))
					arr1.add(arr.get(i));
				else if (arr.get(i).productname.equals("季付"))
					arr2.add(arr.get(i));
				else if (arr.get(i).productname.equals("半年付")) {
					sixMonthPay.add(arr.get(i));
				} else if (arr.get(i).productname.equals("年付")) {
					yearPay.add(arr.get(i));
				}
			}

		} catch (Exception e) {
			UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
		}

	}

	/**
	 * Turns a bucket into dialog rows. For example, houselimit values "20", "5" and "10" become
	 * "5版", "10版" and "20版", sorted as numbers rather than as text.
	 */
	private String[] getBB(ArrayList<Product> arr) {
		ArrayList<String> dd = new ArrayList<String>();
		for (int i = 0; i < arr.size(); i++) {
			dd.add(arr.get(i).houselimit);
		}
		String[] ssss = new String[dd.size()];
		ssss = dd.toArray(ssss);
		ssss = bubbleSort(ssss);
		for (int i = 0; i < ssss.length; i++) {
			ssss[i] = ssss[i] + "版";
		}
		return ssss;
	}

	/**
	 * The 版 suffix added by getBB is removed before matching houselimit; returns null when no
	 * product in the bucket matches.
	 */
	private Product getProduct(String ban, String jifu) {
		ArrayList<Product> arr = null;
		if (jifu.equals("月付"))
			arr = arr1;
		else if (jifu.equals("季付"))
			arr = arr2;
		else if (jifu.equals("半年付"))
			arr = sixMonthPay;
		else if (jifu.equals("年付"))
			arr = yearPay;

		String s = ban.replace("版", "");
		Product product = null;
		for (int i = 0; i < arr.size(); i++) {
			if (s.equals(arr.get(i).houselimit)) {
				product = arr.get(i);
				break;
			}
		}
		return product;
	}

	/**
	 * isMonth is set before the boxes are unchecked, while the price, version and product are
	 * cleared afterwards. Listener calls fired by the unchecking therefore still see the previous
	 * product.
	 */
	private void clearCurrentSelectedInfo(String paytype) {
		isMonth = paytype;
		// 清除选择
		cb_hb.setChecked(false);
		cb_tyhb.setChecked(false);
		cb_ye.setChecked(false);
		cb_zfb.setChecked(false);
		cb_llb.setChecked(false);
		tv_used_zfb.setText("支付宝极简支付");
		tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");

		// 清除已选套餐的信息
		tv_service_version.setText("请选择");
		tv_service_price.setText("0元");
		tv_service_price_start.setText("(原价0元)");
		tv_service_start.setText("");
		tv_service_stop.setText("");
		tv_service_yxq.setText("");

		// 实体信息
		product = null;
		isVersion = "";
	}

	/**
	 * Applies the checked balances to the price in a fixed order: wireless red packet, then
	 * general red packet, then cash. Each balance takes what remains until the price is covered,
	 * and the rest goes to the outside method. For example, price 100 with wireless 30, general 20
	 * and cash 80 all checked gives pw 70, pwc 50 and pwcy -30, so the labels show 30, 20 and
	 * "50.0" and the outside amount is 0. This requires product to be set.
	 */
	private void CheckedChangeText() {
		String wgiven = StringUtils.isNullOrEmpty(mResult.money_wgiven) ? "0" : mResult.money_wgiven;
		String price = product.price;
		String cash = StringUtils.isNullOrEmpty(mResult.money_cash) ? "0" : mResult.money_cash;
		String cgiven = StringUtils.isNullOrEmpty(mResult.money_cgiven) ? "0" : mResult.money_cgiven;
		Float pw = Float.valueOf(subtractFloat(price, wgiven).toString());
		Float pwc = subtractFloat3(price, wgiven, cgiven);
		Float pwcy = subtractFloat4(price, wgiven, cgiven, cash);
		Float pwy = subtractFloat3(price, wgiven, cash);
		Float py = Float.valueOf(subtractFloat(price, cash).toString());
		Float pcy = subtractFloat3(price, cgiven, cash);
		Float pc = Float.valueOf(subtractFloat(price, cgiven).toString());

		if (cb_hb.isChecked() && cb_ye.isChecked() && cb_tyhb.isChecked()) {
			// Ladder for all three: whichever balance first brings the remainder below zero takes
			// only what is left, and the later ones show 0.
			if (pw < 0) {
				setChecked(price, "0", "0");
				otherPay("0");
			} else if (pwc < 0) {
				setChecked(wgiven, "" + pw, "0");
				otherPay("0");
			} else if (pwcy < 0) {
				setChecked(wgiven, cgiven, "" + pwc);
				otherPay("0");
			} else {
				setChecked(wgiven, cgiven, "" + cash);
				otherPay("" + pwcy);
			}
		} else if (cb_hb.isChecked() && cb_tyhb.isChecked() && !cb_ye.isChecked()) {
			// "yes" marks a box that is not checked, so its label shows only the available amount.
			if (pw < 0) {
				setChecked(price, "0", "yes");
				otherPay("0");
			} else if (pwc < 0) {
				setChecked(wgiven, "" + pw, "yes");
				otherPay("0");
			} else {
				setChecked(wgiven, cgiven, "yes");
				otherPay("" + pwc);
			}
		} else if (cb_hb.isChecked() && !cb_tyhb.isChecked() && cb_ye.isChecked()) {
			if (pw < 0) {
				setChecked(price, "yes", "0");
				otherPay("0");
			} else if (pwy < 0) {
				setChecked(wgiven, "yes", "" + pw);
				otherPay("0");
			} else {
				setChecked(wgiven, "yes", cash);
				otherPay("" + pwy);
			}
		} else if (cb_hb.isChecked() && !cb_tyhb.isChecked() && !cb_ye.isChecked()) {
			if (pw < 0) {
				setChecked(price, "yes", "yes");
				otherPay("0");
			} else {
				setChecked(wgiven, "yes", "yes");
				otherPay("" + pw);
			}
		} else if (!cb_hb.isChecked() && cb_tyhb.isChecked() && cb_ye.isChecked()) {
			if (pc < 0) {
				setChecked("yes", price, "0");
				otherPay("0");
			} else if (pcy < 0) {
				setChecked("yes", cgiven, "" + pc);
				otherPay("0");
			} else {
				setChecked("yes", cgiven, cash);
				otherPay("" + pcy);
			}
		} else if (!cb_hb.isChecked() && cb_tyhb.isChecked() && !cb_ye.isChecked()) {
			if (pc < 0) {
				setChecked("yes", price, "yes");
				otherPay("0");
			} else {
				setChecked("yes", cgiven, "yes");
				otherPay("" + pc);
			}
		} else if (!cb_hb.isChecked() && !cb_tyhb.isChecked() && cb_ye.isChecked()) {
			if (py < 0) {
				setChecked("yes", "yes", price);
				otherPay("0");
			} else {
				setChecked("yes", "yes", cash);
				otherPay("" + py);
			}
		} else {
			// No balance is checked, so the whole price goes to the outside method.
			setChecked("yes", "yes", "yes");
			otherPay(price);
		}

	}

	/**
	 * zfb wins when both outside boxes are checked; if neither is checked, no label changes.
	 */
	private void otherPay(String pay) {
		if (cb_zfb.isChecked())
			tv_used_zfb.setText("使用支付宝支付" + pay + "元");
		else if (cb_llb.isChecked()) {
			tv_used_llb.setText("使用银行卡支付" + pay + "元");
		}
	}

	/**
	 * A "yes" argument shows only the available balance; any other value is written as the amount
	 * used, which the buy handler later parses back out.
	 */
	private void setChecked(String w, String ty, String xj) {
		if ("yes".equals(w.trim()))
			tv_used_hb.setText("(可用无线红包：" + mResult.money_wgiven + "元)");
		else
			tv_used_hb.setText("使用无线红包抵扣" + w + "元(可用无线红包：" + mResult.money_wgiven + "元)");
		if ("yes".equals(ty.trim()))
			tv_used_tyhb.setText("(可用通用红包：" + mResult.money_cgiven + "元)");
		else
			tv_used_tyhb.setText("使用通用红包抵扣" + ty + "元(可用通用红包：" + mResult.money_cgiven + "元)");
		if ("yes".equals(xj.trim()))
			tv_used_ye.setText("(可用现金：" + mResult.money_cash + "元)");
		else
			tv_used_ye.setText("使用我的现金抵扣" + xj + "元(可用现金：" + mResult.money_cash + "元)");
	}

	// 输入日期格式为yyyy-MM-dd，按月数a推算后返回日期
	private String getThreeMonth(String data, String a) {
		// Calendar months count from 0, so setting the 1-based month from the string already moves
		// one month ahead, and adding a-1 gives a total of a months. For example, a = "3" ends
		// three months after the input date.
		String[] ss = data.split("-");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.valueOf(ss[0]), Integer.valueOf(ss[1]), Integer.valueOf(ss[2]));
		calendar.add(Calendar.MONTH, Integer.parseInt(a) - 1);
		return CalendarUtils.getDay(calendar);
	}

	/**
	 * Passes the displayed price text on and finishes, so going back does not return to this form.
	 */
	public void dosuccess() {
		Intent intent = new Intent(ChooseServicePlans.this, PaySuccessActivity.class);
		intent.putExtra("type", "无线搜房帮购买");
		intent.putExtra("price", tv_service_price.getText());
		startActivity(intent);
		finish();
	}

	/**
	 * Sorts numeric strings by their int value using a simple exchange sort and returns a new
	 * array. Any entry that is not an integer throws NumberFormatException.
	 */
	public String[] bubbleSort(String[] args) {
		int[] ff = new int[args.length];
		for (int i = 0; i < args.length; i++) {
			ff[i] = Integer.valueOf(args[i]);
		}
		for (int i = 0; i < ff.length - 1; i++) {
			for (int j = i + 1; j < ff.length; j++) {
				if (ff[i] > ff[j]) {
					int temp = ff[i];
					ff[i] = ff[j];
					ff[j] = temp;
				}
			}

		}
		String[] dd = new String[ff.length];
		for (int i = 0; i < args.length; i++) {
			dd[i] = "" + ff[i];
		}
		return dd;

	}

	/**
	 * True after a failed or cancelled payment until the next order is created; the next
	 * successful load reads it to restore the boxes.
	 */
	private boolean isReset;
	/**
	 * Checkbox states saved by wxsaveCheckedState when an order is created.
	 */
	private HashMap<String, Boolean> wxcheckedMap;
	private LinearLayout wxsfb_plans_ll_no_num;

	/**
	 * Reloads the list; used after a failed payment so the restore in GetServicePlans runs.
	 */
	private void updateJM() {
		new GetServicePlans().execute();
	}

	/**
	 * Creates the order on the server with the given amounts, then either hands the signed order
	 * to PayTask or treats the purchase as done.
	 */
	class PayAsyncTask extends AsyncTask<Void, Void, BuyResult> {
		private TextView fail;
		private TextView send;
		private int position;
		private String hb;
		private String ye;
		private String tyhb;
		private String total;
		private String zfb;
		private boolean isNeedAliPay;

		/**
		 * Argument order is wireless red packet, general red packet, cash, total, outside amount;
		 * the fields keep these roles.
		 */
		public PayAsyncTask(String hb, String tyhb, String ye, String total, String zfb, boolean isNeedAliPay) {
			this.hb = hb;
			this.ye = ye;
			this.tyhb = tyhb;
			this.total = total;
			this.zfb = zfb;
			this.isNeedAliPay = isNeedAliPay;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				// Uses the activity's mProcessDialog, which onPostExecute dismisses.
				mProcessDialog = Utils.showProcessDialog(mContext, "支付结果正在确认中，请稍后");
			}
			// Dismissing the dialog cancels the request.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					PayAsyncTask.this.cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			BuyResult result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "openWireless");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			// Needs product to be set; the buy handler starts this task only after its checks.
			pairs.put("pid", product.pid);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("money_cash", ye);
			pairs.put("money_wgiven", hb);
			pairs.put("money_cgiven", tyhb);
			pairs.put("Money_Total", "" + total);
			pairs.put("Alipay_Cash", "" + zfb);
			// Start date is read from the label that the version dialog filled in.
			pairs.put("begindate", tv_service_start.getText().toString());
			pairs.put("PaySalerSsoUserName", saler);
			// BankType tells the server which outside method was chosen: 3 for the bank card box,
			// 2 otherwise.
			if (cb_llb.isChecked()) {
				pairs.put("BankType", "3");
			} else {
				pairs.put("BankType", "2");
			}

			try {
				result = AgentApi.getBeanByPullXml(pairs, BuyResult.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// The order exists, so the current boxes are saved; a failed payment can then
				// reload and restore them.
				if ("1".equals(result.result)) {
					isReset = false;
					wxsaveCheckedState();
					if (isNeedAliPay && cb_zfb.isChecked()) {
						// All four order fields are needed to build the signed order; the outside
						// amount zfb is the amount charged.
						if ((result.tradeno != null && result.subject != null && result.body != null && result.notifyurl != null)) {
							orderInfo = new OrderSign(result.tradeno, result.subject, result.body,
									String.valueOf(zfb), result.notifyurl).getSignOrder();
							secureAliPay();
						} else {
							Toast.makeText(mContext, "获取订单失败！", Toast.LENGTH_LONG).show();
						}
					} else if (isNeedAliPay && cb_llb.isChecked()) {
					} else {
						// No outside payment was needed, so the purchase is complete once the
						// order is created.
						mApp.getUserInfoDataManager().updateMainRight();
						Utils.toast(ChooseServicePlans.this, "订单支付成功");
						dosuccess();
					}
				} else {
					Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Saves every payment box and the agreement box under fixed keys that the restore in
	 * GetServicePlans reads back.
	 */
	private void wxsaveCheckedState() {
		if (wxcheckedMap == null)
			wxcheckedMap = new HashMap<String, Boolean>();
		wxcheckedMap.put("zfb", cb_zfb.isChecked());
		wxcheckedMap.put("ll", cb_llb.isChecked());
		wxcheckedMap.put("tyhb", cb_tyhb.isChecked());
		wxcheckedMap.put("hb", cb_hb.isChecked());
		wxcheckedMap.put("ye", cb_ye.isChecked());
		wxcheckedMap.put("agreemnet", cb_agreemnet.isChecked());
	}

	/**
	 * Static, so the window is shared by every instance of this activity.
	 */
	private static long lastClickTime = 0;

	/**
	 * Returns true for a click within 5000 ms after the last accepted one; only accepted clicks
	 * move the timestamp. For example, clicks at t, t+3000 and t+6000 give false, true and false.
	 */
	public static boolean isFastDoubleClick() {
		boolean flag = false;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ((0 < timeD) && (timeD < 5000)) {
			flag = true;
		} else {
			lastClickTime = time;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns before the cast when no result data came back.
		if (data == null)
			return;
		switch (requestCode) {
		case 5:
			// The picker returns the adviser under "saler"; its SSO name is sent with the order
			// and its display name fills the row.
			SalerItemEntity salerItemEntity = (SalerItemEntity) data.getSerializableExtra("saler");
			saler = salerItemEntity.ssousername;
			tv_select_saler.setText(salerItemEntity.salername);
			break;
		}
	}

	/*****************************************
	 * 使用BigDecimal做精确的BigDecimal运算,避免使用强制double转换问题
	 ***************************************************/

	private BigDecimal subtractFloat(String a, String b) {
		// Exact decimal subtraction; a non-numeric or empty string throws NumberFormatException,
		// which is why callers pass "0" for empty balances.
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return b1.subtract(b2);
	}

	/**
	 * Exact decimal sum returned as a string; for example, "10.5" and "5" give "15.5".
	 */
	private String addFloat(String a, String b) {
		BigDecimal b1 = new BigDecimal(a);
		BigDecimal b2 = new BigDecimal(b);
		return "" + (b1.add(b2));
	}

	/**
	 * Returns 0 when any input cannot be parsed, and CheckedChangeText treats 0 as not negative.
	 */
	private float subtractFloat3(String a, String b, String c) {
		float f = 0f;
		try {
			BigDecimal b1 = new BigDecimal(a);
			BigDecimal b2 = new BigDecimal(b);
			BigDecimal b3 = new BigDecimal(c);
			f = Float.valueOf(b1.subtract(b2).subtract(b3).toString());
		} catch (Exception e) {
			e.printStackTrace();
			return f;
		}
		return f;
	}

	/**
	 * Same as subtractFloat3 with a third amount taken off, also 0 on a parse failure.
	 */
	private float subtractFloat4(String a, String b, String c, String d) {
		float f = 0f;
		try {
			BigDecimal b1 = new BigDecimal(a);
			BigDecimal b2 = new BigDecimal(b);
			BigDecimal b3 = new BigDecimal(c);
			BigDecimal b4 = new BigDecimal(d);
			f = Float.valueOf(b1.subtract(b2).subtract(b3).subtract(b4).toString());
		} catch (Exception e) {
			e.printStackTrace();
			return f;
		}
		return f;
	}

	/**
	 * True when the two red packets together reach the price, for example 30 + 20 against 50; any
	 * parse failure gives false.
	 */
	@SuppressWarnings("unused")
	private boolean isOnlyRed(String a, String b, String c) {
		try {
			BigDecimal tyhb = new BigDecimal(a);
			BigDecimal hb = new BigDecimal(b);
			BigDecimal price = new BigDecimal(c);
			float f = Float.parseFloat(hb.add(tyhb).subtract(price).toString());
			if (f >= 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
