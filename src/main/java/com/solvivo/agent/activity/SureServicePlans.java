/*
 * Drives a two-tab purchase screen. The first tab buys a standard package chosen by version,
 * service time, daily publish limit and start date; the second upgrades an existing order, with
 * the order and plan picked in other activities. SfbServicePlansAsycnTask loads the product list
 * and the two balances tyhb and my_xj, and for a preferential city GetAttachSetTask then loads
 * attach products. fillserviceData writes the chosen product into the form and recomputes the
 * three remainders that both the buy click and checkedChangeText read. Buying runs PaySFBTask,
 * which places the order on the server and then hands off to the Alipay PayTask, to WXPay, or
 * finishes at once. Success ends in dosuccess; payment failures and the "refresh" broadcast zero
 * the balances and reload, restoring the saved checkbox states.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solvivo.R;
import com.solvivo.agent.entity.BuyResult;
import com.solvivo.agent.entity.OrderEntity;
import com.solvivo.agent.entity.PlanEntity;
import com.solvivo.agent.entity.ProductsList;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.entity.SalerItemEntity;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.wheel.OnWheelChangedListener;
import com.solvivo.agent.ui.wheel.OnWheelScrollListener;
import com.solvivo.agent.ui.wheel.WheelView;
import com.solvivo.agent.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.pay.OrderSign;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SureServicePlans extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Loading dialog shared by both load tasks. SfbServicePlansAsycnTask opens it and, for a
	 * preferential city, leaves it showing for GetAttachSetTask to dismiss. onDestroy dismisses it
	 * if it is still open.
	 */
	private Dialog dialog;
	/**
	 * Progress dialog of PaySFBTask. Its dismiss listener cancels the running task.
	 */
	private Dialog mProcessDialog;
	private View ll_header_left;
	private TextView tv_header;
	private View ll_header_right;
	private TextView tv_header_right;
	private ImageView iv_sfbzf_intro;

	private RadioButton rb_tab1;
	private RadioButton rb_tab2;

	private LinearLayout li_left_content;
	private LinearLayout li_right_content;

	private TextView tv_protocol;

	private RelativeLayout rl_all;
	private ScrollView sv_all;
	private LinearLayout ll_error;
	private LinearLayout ll_nodata;
	private LinearLayout li_pay;

	private Button btn_buy;

	/**
	 * Set when the product list call answers "-910". The rb_tab1 branch of the check listener
	 * reads it to show the no-data block instead of the form.
	 */
	private boolean isNoData;

	private RefreshReceiver refreshReceiver;

	/**
	 * Full product list from the last initial load. It is static, so it is shared by every
	 * instance of this activity; initData replaces it with an empty list in each onCreate, and
	 * getProduct filters it.
	 */
	public static List<ProductsList> products = new ArrayList<ProductsList>();
	/**
	 * Product the form currently shows. It is set to the defaultitem "1" entry on the initial load
	 * and to the first match once a publish limit is picked. PaySFBTask takes its pid, and the
	 * date dialog reads its date range and servicetime.
	 */
	private ProductsList intent_product;
	/**
	 * Entry of attachproducts whose pid equals attachid. When cb_makeup is checked,
	 * fillserviceData and PaySFBTask take the id, price and texts from it.
	 */
	private ProductsList attachProduct;
	private String attachid;

	private TextView tv_service_version;
	private TextView tv_time;
	private TextView tv_publish;

	private LinearLayout ll_select_saler;
	private RelativeLayout rl_select_saler;
	private TextView tv_select_saler;

	private RelativeLayout rl_service_version ;
	private RelativeLayout rl_time ;
	private RelativeLayout rl_publish ;

	/**
	 * Subset of products matching the current selection, rebuilt by getProduct before each picker
	 * dialog opens.
	 */
	private List<ProductsList> productsLast = new ArrayList<ProductsList>();
	/**
	 * Attach products from GetAttachSetTask. fillserviceData looks up attachid here to decide
	 * whether the makeup row is shown.
	 */
	private List<ProductsList> attachproducts = new ArrayList<ProductsList>();

	private List<String> strArr = new ArrayList<String>();

	private TextView tv_xj;
	private TextView tv_tyhb;
	private TextView tv_used_llb;
	private TextView tv_used_zfb;
	private TextView tv_used_wx;
	private TextView tv_service_start;
	private TextView tv_service_stop;

	private RelativeLayout rl_choose_date;
	private ImageView btn_choose_date;

	private TextView tv_service_yxq;
	private TextView tv_service_price;
	private TextView tv_service_content;
	private TextView tv_service_name;
	private TextView tv_service_price_start;
	private TextView tv_makeup;

	private TextView tv_nodata;
	private TextView sfb_introduce;

	/**
	 * Balances start at "0" so the BigDecimal arithmetic works before the server answers.
	 * resetTyhb also puts them back to "0".
	 */
	private String tyhb = "0";
	private String my_xj = "0";
	/**
	 * Price string of the shown product, or of attachProduct when cb_makeup is checked. It stays
	 * null until fillserviceData runs with a product.
	 */
	private String price;

	private RelativeLayout rl_set,rl_order;

	private CheckBox cb_llb;
	private CheckBox cb_zfb;
	private CheckBox cb_tyhb;
	private CheckBox cb_xj;
	private CheckBox cb_protocol;
	private CheckBox cb_makeup;
	private CheckBox cb_wx;

	private CloseSelfCastReceiver closeSelfCastReceiver;

	private TextView tv_endtime, tv_starttime, tv_publishing, tv_validays,
			tv_newpublishing, tv_newdays, tv_newprice, tv_order_stip,
			tv_plan_stip;;

	private RelativeLayout rl_makeup;

	private ImageView iv_bottom_line;
	private ImageView iv_bottom_line2;

	private LinearLayout ll_orderview;

	private LinearLayout ll_planview;

	// 升级选择的对象
	private OrderEntity selectedOrder;

	/**
	 * Plan returned with request 102. It stays null until a plan is chosen and is reset to null
	 * whenever a new order is picked.
	 */
	private PlanEntity selectedPlan;

	private RelativeLayout shengji_saler_rl;
	private TextView shengji_saler_tv;

	/**
	 * Receives the "close" action and ends the screen through dosuccess, so another screen can
	 * complete the purchase flow as successful.
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}

	/**
	 * Receives "refresh". It saves the current payment boxes before resetTyhb reloads, so the
	 * refresh-only branch of SfbServicePlansAsycnTask can restore them.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			saveCheckedState();
			resetTyhb();
		}
	}

	/**
	 * The order of steps matters. checkedMap and first must exist before registerLisener, which
	 * may check rb_tab2 and fire the listener, and before the load task, whose initial branch
	 * depends on first. density is read here for the width of the date dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sure_service_plan);
		density = getResources().getDisplayMetrics().density;
		checkedMap = new HashMap<String, Boolean>();
		first = true;
		initViews();
		initData();
		registerLisener();
		new SfbServicePlansAsycnTask().execute();
		Analytics.showPageView("搜房帮-" + UtilsLog.version
				+ "-A-列表-支付-搜房帮标准套餐购买页");

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds every view. rb_tab1 is checked here before any listener is attached, so this initial
	 * check fires no callback.
	 */
	private void initViews() {
		ll_header_left = findViewById(R.id.ll_header_left);
		tv_header = (TextView) findViewById(R.id.tv_header_middle);

		ll_header_right = findViewById(R.id.ll_header_right);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);
		iv_sfbzf_intro = (ImageView) findViewById(R.id.iv_sfbzf_intro);
		ll_header_right.setVisibility(View.VISIBLE);
		ll_header_left.setVisibility(View.VISIBLE);
		iv_sfbzf_intro.setVisibility(View.VISIBLE);
		tv_header_right.setVisibility(View.GONE);
		tv_header.setText("搜房帮购买");

		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
		rb_tab1.setChecked(true);
		rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);

		li_left_content = (LinearLayout) findViewById(R.id.li_left_content);
		li_right_content = (LinearLayout) findViewById(R.id.li_right_content);

		tv_protocol = (TextView) findViewById(R.id.tv_protocol);

		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		sv_all = (ScrollView) findViewById(R.id.sv_all);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

		li_pay = (LinearLayout) findViewById(R.id.li_pay);

		btn_buy = (Button) findViewById(R.id.btn_buy);

		tv_xj = (TextView) findViewById(R.id.tv_xj);
		tv_tyhb = (TextView) findViewById(R.id.tv_tyhb);
		tv_used_llb = (TextView) findViewById(R.id.tv_used_llb);
		tv_used_zfb = (TextView) findViewById(R.id.tv_used_zfb);
		tv_used_wx = (TextView) findViewById(R.id.tv_used_wx);

		tv_service_start = (TextView) findViewById(R.id.tv_service_start);
		tv_service_stop = (TextView) findViewById(R.id.tv_service_stop);

		rl_choose_date = (RelativeLayout) findViewById(R.id.rl_choose_date);
		btn_choose_date = (ImageView) findViewById(R.id.btn_choose_date);

		tv_service_yxq = (TextView) findViewById(R.id.tv_service_yxq);
		tv_service_price = (TextView) findViewById(R.id.tv_service_price);
		tv_service_content = (TextView) findViewById(R.id.tv_service_content);

		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_service_price_start = (TextView) findViewById(R.id.tv_service_price_start);
		tv_makeup = (TextView) findViewById(R.id.tv_makeup);

		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		sfb_introduce = (TextView) findViewById(R.id.sfb_introduce);

		tv_service_version = (TextView) findViewById(R.id.tv_service_version);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_publish = (TextView) findViewById(R.id.tv_publish);

		ll_select_saler = (LinearLayout) findViewById(R.id.ll_select_saler);
		rl_select_saler = (RelativeLayout) findViewById(R.id.rl_select_saler);
		tv_select_saler = (TextView) findViewById(R.id.tv_select_saler);

		rl_service_version = (RelativeLayout) findViewById(R.id.rl_service_version);
		rl_time = (RelativeLayout) findViewById(R.id.rl_time) ;
		rl_publish = (RelativeLayout) findViewById(R.id.rl_publish) ;
		rl_order = (RelativeLayout) findViewById(R.id.rl_order);
		rl_set = (RelativeLayout) findViewById(R.id.rl_set);
		rl_makeup = (RelativeLayout) findViewById(R.id.rl_makeup);

		ll_orderview = (LinearLayout) findViewById(R.id.ll_orderview);
		ll_planview = (LinearLayout) findViewById(R.id.ll_planview);

		cb_zfb = (CheckBox) findViewById(R.id.cb_zfb);
		cb_llb = (CheckBox) findViewById(R.id.cb_llb);
		cb_wx = (CheckBox) findViewById(R.id.cb_wx);
		cb_tyhb = (CheckBox) findViewById(R.id.cb_tyhb);
		cb_xj = (CheckBox) findViewById(R.id.cb_xj);
		cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
		cb_makeup = (CheckBox) findViewById(R.id.cb_makeup);

		iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);
		iv_bottom_line2 = (ImageView) findViewById(R.id.iv_bottom_line2);

		tv_starttime = (TextView) findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) findViewById(R.id.tv_endtime);
		tv_publishing = (TextView) findViewById(R.id.tv_publishing);
		tv_validays = (TextView) findViewById(R.id.tv_validays);
		tv_newpublishing = (TextView) findViewById(R.id.tv_newpublishing);
		tv_newdays = (TextView) findViewById(R.id.tv_newdays);
		tv_newprice = (TextView) findViewById(R.id.tv_newprice);
		tv_order_stip = (TextView) findViewById(R.id.tv_order_stip);
		tv_plan_stip = (TextView) findViewById(R.id.tv_plan_stip);
		
		shengji_saler_rl = (RelativeLayout) findViewById(R.id.rl_shengji_select_saler);
		shengji_saler_tv = (TextView) findViewById(R.id.tv_shengji_select_saler);

	}

	/**
	 * Gives products and productsLast fresh lists, so a new instance never reuses the static
	 * products list left behind by an earlier one.
	 */
	private void initData() {
		products = new ArrayList<ProductsList>();
		productsLast = new ArrayList<ProductsList>();
		strArr = new ArrayList<String>();
	}

	/**
	 * Builds the order header from selectedOrder. Both dates are shortened by getStrDate, so two
	 * "yyyy-MM-dd" values become "MMdd-MMdd", followed by one suffix when id is "0" and another
	 * otherwise. Requires selectedOrder and its dates and id to be non-null.
	 */
	private void initOrderView() {
		ll_orderview.setVisibility(View.VISIBLE);
		String title = getStrDate(selectedOrder.begindate) + "-"
				+ getStrDate(selectedOrder.validdate);
		if (selectedOrder.id.equals("0")) {
			title = title + " 开通中";
		} else {
			title = title + " 预开通";
		}
		tv_order_stip.setText(title);
		tv_starttime.setText(selectedOrder.begindate);
		tv_endtime.setText(selectedOrder.validdate);
		tv_publishing.setText(selectedOrder.houselimit + "条/天");
		tv_validays.setText(selectedOrder.days + "天");
	}

	/**
	 * Splits on "-" and, given at least three parts, returns the second and third joined, so a
	 * "yyyy-MM-dd" text becomes "MMdd". With fewer parts the input comes back unchanged.
	 */
	private String getStrDate(String data) {
		String[] time = data.split("-");
		try {
			if (time.length >= 3) {
				data = time[1] + time[2];
			}
		} catch (Exception e) {

		}
		return data;
	}

	/**
	 * Shows the upgrade result. The new daily limit is the order limit plus the plan limit, summed
	 * as BigDecimal; for example 10 plus 20 shows "30条/天". If either limit is not numeric, the
	 * exception is swallowed and the remaining texts and changeBtnState are skipped.
	 */
	private void initPlanView() {
		ll_planview.setVisibility(View.VISIBLE);
		tv_plan_stip.setText("搜房帮每天升级" + selectedPlan.houselimit + "条  ");
		try {
			BigDecimal b1 = new BigDecimal(selectedOrder.houselimit);
			BigDecimal b2 = new BigDecimal(selectedPlan.houselimit);
			BigDecimal houselimit = b1.add(b2);
			tv_newpublishing.setText(houselimit + "条" + "/天");
			tv_newdays.setText(selectedOrder.days + "天");
			tv_newprice.setText(selectedPlan.price + "元");
			changeBtnState();
		} catch (Exception e) {

		}
	}

	/**
	 * On rb_tab1 the button is always enabled. On rb_tab2 it is enabled only when tv_newprice has
	 * text and the plan view is visible, which holds only after initPlanView has run for a chosen
	 * plan.
	 */
	private void changeBtnState() {
		if (rb_tab1.isChecked()) {
			btn_buy.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
			btn_buy.setClickable(true);
		} else if (rb_tab2.isChecked()) {
			if (!StringUtils.isNullOrEmpty(tv_newprice.getText().toString()
					.trim())
					&& ll_planview.getVisibility() == View.VISIBLE) {
				btn_buy.setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
				btn_buy.setClickable(true);
			} else {
				btn_buy.setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
				btn_buy.setClickable(false);
			}
		}

	}

	/**
	 * One click handler for every wired view, switching on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// A retry sets first, so the load is treated as initial and rebuilds products and the
			// default selection.
			case R.id.ll_error:
				first = true;
				new SfbServicePlansAsycnTask().execute();
				break;
			case R.id.ll_header_left:
				finish();
				break;
			case R.id.ll_header_right:
				Intent intent1 = new Intent(mContext, WebActivity.class);
				intent1.putExtra("title", "搜房帮产品介绍");
				intent1.putExtra("wapUrl", "http://wap.vendor.example/zt/sfb.html");
				startActivity(intent1);
				break;
			case R.id.tv_protocol:
				Intent intent2 = new Intent(mContext, WebActivity.class);
				intent2.putExtra("title", "房天下开放平台产品在线购买服务协议");
				intent2.putExtra("wapUrl", "http://wap.vendor.example/zt/indexProtocol.html");
				startActivity(intent2);
				break;
			case R.id.rl_select_saler:
				Intent salerintent = new Intent(mContext, SalerSelectActivity.class);
				startActivityForResult(salerintent, 108);
				break;
			case R.id.rl_service_version:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "选择套餐版本", 1);
				List<String> list = getProductStr(products, 0);
				int length = list.size();
				// An empty list means products has not been loaded yet, so a fresh initial load
				// starts instead of a dialog.
				if (length == 0) {
					first = true;
					new SfbServicePlansAsycnTask().execute();
				} else {
					showDialog("请选择", list.toArray(new String[length]),
							tv_service_version, 0);
				}
				UtilsLog.i("cj", tv_service_version.getText().toString());

				break;
			case R.id.rl_time:
				if (!checkState("0")) {
					Utils.toast(mContext, "请选择套餐版本");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "选择服务时间", 1);
					// Time options come only from products with the shown version, deduplicated in
					// list order by getProductStr.
					productsLast = getProduct(tv_service_version.getText()
							.toString().trim(), "", "", 0);
					UtilsLog.i("cj", "productsLast.size()  ===   "
							+ productsLast.size());
					List<String> list1 = getProductStr(productsLast, 1);
					int length1 = list1.size();
					UtilsLog.i(
							"cj",
							"productsLast.size()  ===   " + productsLast.size()
									+ "    list1.size()  === " + list1.size());
					// This reload leaves first unchanged. After an initial load it therefore takes
					// the refresh-only branch, which updates balances but not products.
					if (length1 == 0) {
						new SfbServicePlansAsycnTask().execute();
					} else {
						showDialog("请选择", list1.toArray(new String[length1]),
								tv_time, 1);
					}

				}
				break;
			case R.id.rl_publish:
				if (!checkState("0")) {
					Utils.toast(mContext, "请选择套餐版本");
				} else if (!checkState("1")) {
					Utils.toast(mContext, "请选择服务时间");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "选择发布量", 1);
					// Publish options are limited to products that match both the version and the
					// time already shown.
					productsLast = getProduct(tv_service_version.getText()
							.toString().trim(), tv_time.getText().toString().trim(),
							"", 1);
					List<String> list2 = getProductStr(productsLast, 2);
					int length2 = list2.size();
					if (length2 == 0) {
						new SfbServicePlansAsycnTask().execute();
					} else {
						showDialog("请选择", list2.toArray(new String[length2]),
								tv_publish, 2);
					}
				}
				break;
			case R.id.rl_choose_date:
				// The version, time and publish limit must all be chosen before the date dialog
				// opens, because it reads intent_product's date range.
				if (!checkState("0")) {
					Utils.toast(mContext, "请选择套餐版本");
					return;
				} else if (!checkState("1")) {
					Utils.toast(mContext, "请选择服务时间");
					return;
				} else if (!checkState("2")) {
					Utils.toast(mContext, "请选择日发布量");
					return;
				}
				UtilsLog.i("info", "showDialog");
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "选择起始日期", 1);
				showDialog(btn_choose_date);
				break;
			case R.id.btn_buy:
				// The protocol box gates both tabs. Switching tabs unchecks it, so it must be
				// confirmed again.
				if (!cb_protocol.isChecked()) {
					Utils.toast(mContext, "请您购买前仔细阅读《房天下开放平台产品在线购买服务协议》");
					return;
				}
				// 标准套餐购买
				if (rb_tab1.isChecked()) {
					// The analytics label depends only on which third-party box is checked; the
					// last label covers cb_wx and also the case where none is checked.
					if (cb_zfb.isChecked()) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "支付宝支付-立即购买");
					} else if (cb_llb.isChecked()) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "银行卡支付（连连支付）-立即购买");
					} else {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "微信支付-立即购买");
					}
					// Validation runs in form order and stops at the first missing choice. The
					// saler is required only when the product list reply set needSaler.
					if (!checkState("0")) {
						Utils.toast(mContext, "请选择套餐版本");
					} else if (!checkState("1")) {
						Utils.toast(mContext, "请选择服务时间");
					} else if (!checkState("2")) {
						Utils.toast(mContext, "请选择日发布量");
					} else if (tv_service_start.getText().toString().equals("")) {
						Utils.toast(mContext, "请选择开始日期");
					} else if (needSaler && selectedSaler == null) {
						Utils.toast(mContext, "请选择服务顾问");
					} else if (!cb_zfb.isChecked() && !cb_llb.isChecked()
							&& !cb_wx.isChecked() && !cb_tyhb.isChecked()
							&& !cb_xj.isChecked()) {
						Utils.toast(mContext, "请先选择支付方式");
					} else {
						// 自己的余额不足，需要支付宝或连连支付或微信补足
						if (Float
								.valueOf(getOtherMoney3(
										price,
										tyhb, my_xj)) > 0) {
							// Reached when price minus both balances is above zero, so the
							// balances together cannot cover it and a third-party box is needed.
							// PaySFBTask receives (pid, start date, order price, third-party
							// amount, tyhb part, cash part, needOtherPay). Example: price 300,
							// tyhb 50 and my_xj 100 with both balance boxes checked sends 150 to
							// the third party.
							if (cb_zfb.isChecked() || cb_llb.isChecked()
									|| cb_wx.isChecked()) {
								// 勾选通用红包
								if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
									// Only tyhb checked: the whole red-packet balance is applied,
									// and tyhb_otherpay (price minus tyhb) goes to the third
									// party. The branches in this half pass intent_product.price
									// as the order price, while the covered half passes price.
									new PaySFBTask(intent_product.pid,
											tv_service_start.getText().toString(),
											intent_product.price, "" + String.valueOf(tyhb_otherpay), tyhb, "0",true)
											.execute();
									// 勾选现金
								} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
									new PaySFBTask(intent_product.pid,
											tv_service_start.getText().toString(),
											intent_product.price, "" + String.valueOf(xj_otherpay),
											"0", my_xj,true).execute();
									// 通用红包和我的现金都勾选
								} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
									new PaySFBTask(intent_product.pid,
											tv_service_start.getText().toString(),
											intent_product.price,
											"" + String.valueOf(otherpay),
											tyhb, my_xj,true).execute();
									// 都不勾选
								} else {
									// Neither balance box is checked, so the whole price goes to
									// the third party and both balance parts are "0".
									new PaySFBTask(intent_product.pid,
											tv_service_start.getText().toString(),
											price, price, "0", "0",true).execute();
								}
							} else if (!cb_tyhb.isChecked() && !cb_xj.isChecked()) {
								// No payment box at all is checked.
								Utils.toast(mContext, "请先选择支付方式");
							} else {
								// 只勾选了红包或现金，余额不足
								Utils.toast(mContext,
										"你选择的支付方式余额不足，可同时选择其他方式支付");
							}
						} else {
							// 勾选第三方支付
							if (cb_zfb.isChecked() || cb_llb.isChecked()
									|| cb_wx.isChecked()) {

								// 勾选通用红包
								if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
									// In this half the two balances together reach the price. With
									// only tyhb, a value of tyhb_otherpay at or below zero means
									// the red packet alone covers the price, so it is charged the
									// whole price with needOtherPay false. Otherwise the red
									// packet is used in full and the remainder is charged to the
									// third party.
									if (tyhb_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												price, "0",false).execute();

									} else {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price,
												"" + String.valueOf(tyhb_otherpay),
												tyhb, "0",true).execute();
									}

									// 勾选我的现金
								} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
									if (xj_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												"0", price,false).execute();

									} else {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, ""
														+ String.valueOf(xj_otherpay),
												"0", my_xj,true).execute();
									}
									// 通用红包和现金都勾选
								} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
									// With both balances, the red packet is spent first. Example:
									// price 300, tyhb 50 and my_xj 300 give tyhb_otherpay 250, so
									// 50 comes from tyhb and 250 from cash with needOtherPay
									// false, even though a third-party box is checked.
									if (tyhb_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												price, "0",false).execute();
									} else {
										new PaySFBTask(
												intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												tyhb,
												"" + String.valueOf(tyhb_otherpay),false)
												.execute();
									}
									// 红包和现金都不勾选，全部用第三方支付
								} else {
									new PaySFBTask(intent_product.pid,
											tv_service_start.getText().toString(),
											price, price, "0", "0",true).execute();
								}
								// 未勾选第三方支付
							} else {
								// 用通用红包支付
								if (cb_tyhb.isChecked() && !cb_xj.isChecked()) {
									// With no third-party box, a single checked balance must cover
									// the price by itself, otherwise a toast is shown. With both
									// boxes, the outer check has already shown that they cover it
									// together.
									if (tyhb_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												price, "0",false).execute();
									} else {
										Utils.toast(mContext,
												"你选择的支付方式余额不足，可同时选择其他方式支付");
									}
									// 用现金支付
								} else if (!cb_tyhb.isChecked() && cb_xj.isChecked()) {
									if (xj_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												"0", price,false).execute();
									} else {
										Utils.toast(mContext,
												"你选择的支付方式余额不足，可同时选择其他方式支付");
									}
									// 用通用红包和现金支付
								} else if (cb_tyhb.isChecked() && cb_xj.isChecked()) {
									if (tyhb_otherpay <= 0) {
										new PaySFBTask(intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												price, "0",false).execute();
									} else {
										new PaySFBTask(
												intent_product.pid,
												tv_service_start.getText()
														.toString(), price, "0",
												tyhb,
												"" + String.valueOf(tyhb_otherpay),false)
												.execute();
									}
								} else {
									Utils.toast(mContext, "请先选择支付方式");

								}
							}
						}
					}
					// 搜房帮升级套餐订单
				} else {
					// Upgrade tab: the order, plan, shown new price and saler name go to
					// PayActivity. salerString is filled by either saler picker (request 108 or
					// 1008611), so a saler chosen on the standard tab also passes this check.
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮升级套餐确认页", "点击", "立即升级");
					Intent intent = new Intent(mContext, PayActivity.class);
					intent.putExtra("order", selectedOrder);
					intent.putExtra("plan", selectedPlan);
					intent.putExtra("price", tv_newprice.getText().toString().trim());
					intent.putExtra("saler", salerString);
					if(!StringUtils.isNullOrEmpty(salerString)){
						startActivity(intent);
					}else{
						Utils.toast(mContext, "请选择服务顾问");
					}
					
				}
				break;
			case R.id.rl_order:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-支付-搜房帮升级套餐确认页", "点击", "选择要升级的订单");
				// The current order id travels as the intent action. The chosen order comes back
				// in onActivityResult with request 101.
				Intent intent3 = new Intent(mContext, SfbOrderSelectActivity.class);
				if(selectedOrder!=null){
					intent3.setAction(selectedOrder.id);
				}
				startActivityForResult(intent3, 101);
				break;
			case R.id.rl_set:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-支付-搜房帮升级套餐确认页", "点击", "选择升级套餐");
				// A plan can be chosen only after an order, detected by ll_orderview being
				// visible. The current plan's houselimit is passed as "checkid".
				if (ll_orderview.getVisibility() == View.VISIBLE) {
					Intent intent4 = new Intent(mContext, SfbServiceSelectActivity.class);
					intent4.putExtra("order", selectedOrder);
					if(selectedPlan!=null){
						intent4.putExtra("checkid", selectedPlan.houselimit);
					}
					startActivityForResult(intent4, 102);
				} else {
					Utils.toast(mContext, "请先选择要升级的订单");
				}
				break;
			case R.id.rl_shengji_select_saler:
				Intent sintent = new Intent(mContext, SalerSelectActivity.class);
				startActivityForResult(sintent, 1008611);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reacts to the payment boxes, the two tabs and cb_makeup. cb_zfb and cb_wx exclude each other
	 * and cb_llb. Calling setChecked with the state a box already has fires no further callback,
	 * which ends the nested calls these handlers make.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			if (buttonView.getId() == R.id.cb_zfb) {
				if (isChecked) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击",
							"支付宝支付");
					cb_llb.setChecked(false);
					cb_wx.setChecked(false);
					tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
					tv_used_wx.setText("微信安全支付");
				} else {
					cb_zfb.setChecked(false);
					tv_used_zfb.setText("支付宝极简支付");
				}
			}
			// cb_llb can never stay checked. Checking it shows a notice, and the unconditional
			// setChecked(false) reverts it, firing this listener once more with isChecked false.
			if (buttonView.getId() == R.id.cb_llb) {
				if (isChecked) {
					AlertDialog dialog = new AlertDialog.Builder(mContext)
							.setTitle("提示")
							.setMessage("由于支付合作伙伴调整，银行卡支付升级中，请选择支付宝或者微信支付")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					dialog.show();
				}
				// 不允许用银行卡支付
				cb_llb.setChecked(false);
			}
			if (buttonView.getId() == R.id.cb_wx) {
				if (isChecked) {
					cb_zfb.setChecked(false);
					cb_llb.setChecked(false);
					tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
					tv_used_zfb.setText("支付宝极简支付");
				} else {
					cb_wx.setChecked(false);
					tv_used_wx.setText("微信安全支付");
				}
			}
			// rb_tab1 shows the purchase form, or the no-data block when the last load answered
			// "-910".
			if (buttonView.getId() == R.id.rb_tab1) {
				if (isChecked) {
					Analytics.showPageView("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮标准套餐购买页");
					iv_bottom_line.setVisibility(View.VISIBLE);
					iv_bottom_line2.setVisibility(View.INVISIBLE);
					if (isNoData) {
						li_left_content.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						li_pay.setVisibility(View.GONE);
					} else {
						li_left_content.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						li_pay.setVisibility(View.VISIBLE);
					}
					li_right_content.setVisibility(View.GONE);
					cb_protocol.setChecked(false);
					btn_buy.setText("确认付款");
				}
			}
			if (buttonView.getId() == R.id.rb_tab2) {
				if (isChecked) {
					Analytics.showPageView("搜房帮-" + UtilsLog.version
							+ "-A-列表-支付-搜房帮升级套餐确认页");
					iv_bottom_line.setVisibility(View.INVISIBLE);
					iv_bottom_line2.setVisibility(View.VISIBLE);
					li_left_content.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);
					li_pay.setVisibility(View.VISIBLE);
					li_right_content.setVisibility(View.VISIBLE);
					cb_protocol.setChecked(false);
					btn_buy.setText("立即升级");
				}
			}
			// Refilling with cb_makeup's new state switches price and texts between intent_product
			// and attachProduct and recomputes the remainders. This is skipped while no publish
			// limit is chosen.
			if (buttonView.getId() == R.id.cb_makeup) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击",
						"是否选中加价购");
				if (!StringUtils.isNullOrEmpty(tv_publish.getText().toString())) {
					fillserviceData(intent_product, 1);
				}
			}
			// Tab changes only update the button. Every other box change recomputes the amount
			// labels, using remainders that fillserviceData or the reload computed.
			if (buttonView.getId() == R.id.rb_tab1
					|| buttonView.getId() == R.id.rb_tab2) {
				changeBtnState();
			} else {
				checkedChangeText();
			}

		}

	};

	/**
	 * Maps the checked combination to the amount each label shows, passed in setCheckedText's
	 * order (zfb, ll, ty, xj, wx); "yes" leaves a label at its default text. Example: cb_zfb and
	 * cb_tyhb with price 300 and tyhb 50 give tyhb_otherpay 250, so the zfb label shows 250 and
	 * the red-packet label 50. With tyhb 400, the zfb label shows 0 and the red-packet label the
	 * whole 300. A combination not listed leaves the labels unchanged.
	 */
	private void checkedChangeText() {
		if (cb_zfb.isChecked() && !cb_xj.isChecked() && !cb_tyhb.isChecked()) {
			setCheckedText(price, "yes", "yes", "yes", "yes");
		} else if (!cb_xj.isChecked() && cb_llb.isChecked()
				&& !cb_tyhb.isChecked()) {
			setCheckedText("yes", price, "yes", "yes", "yes");
		} else if (!cb_xj.isChecked() && cb_wx.isChecked()
				&& !cb_tyhb.isChecked()) {
			setCheckedText("yes", "yes", "yes", "yes", price);
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked()
				&& !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& !cb_xj.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "yes", "yes");
			} else {
				setCheckedText("yes", "yes", tyhb, "yes", "yes");
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked()
				&& !cb_llb.isChecked() && !cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			if (xj_otherpay <= 0) {
				setCheckedText("yes", "yes", "yes", price, "yes");
			} else {
				setCheckedText("yes", "yes", "yes", my_xj, "yes");
			}
		} else if (cb_zfb.isChecked() && cb_tyhb.isChecked()
				&& !cb_xj.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("0", "yes", price, "yes", "yes");
			} else {
				setCheckedText(tyhb_otherpay + "", "yes", tyhb, "yes", "yes");
			}
		} else if (cb_zfb.isChecked() && cb_xj.isChecked()
				&& !cb_tyhb.isChecked()) {
			if (xj_otherpay <= 0) {
				setCheckedText("0", "yes", "yes", price, "yes");
			} else {
				setCheckedText(xj_otherpay + "", "yes", "yes", my_xj, "yes");
			}
		} else if (!cb_xj.isChecked() && cb_llb.isChecked()
				&& cb_tyhb.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "0", price, "yes", "yes");
			} else {
				setCheckedText("yes", tyhb_otherpay + "", tyhb, "yes", "yes");
			}
		} else if (cb_llb.isChecked() && !cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			if (xj_otherpay <= 0) {
				setCheckedText("yes", "0", "yes", price, "yes");
			} else {
				setCheckedText("yes", xj_otherpay + "", "yes", my_xj, "yes");
			}
		} else if (!cb_xj.isChecked() && cb_wx.isChecked()
				&& cb_tyhb.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "yes", "0");
			} else {
				setCheckedText("yes", "yes", tyhb, "yes", tyhb_otherpay + "");
			}
		} else if (cb_xj.isChecked() && cb_wx.isChecked()
				&& !cb_tyhb.isChecked()) {
			if (xj_otherpay <= 0) {
				setCheckedText("yes", "yes", "yes", price, "0");
			} else {
				setCheckedText("yes", "yes", "yes", my_xj, xj_otherpay + "");
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked()
				&& !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			// With both balances: if the red packet covers the price it takes all of it and cash
			// 0. If it falls short but both cover the price (otherpay at or below zero), cash
			// takes tyhb_otherpay. Otherwise both balances are shown in full.
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "yes", tyhb, tyhb_otherpay + "", "yes");
			} else if (otherpay > 0) {
				setCheckedText("yes", "yes", tyhb, my_xj, "yes");
			}
		} else if (!cb_wx.isChecked() && cb_zfb.isChecked()
				&& !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("0", "yes", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("0", "yes", tyhb, tyhb_otherpay + "", "yes");
			} else if (otherpay > 0) {
				// Here the third-party label shows otherpay, the part left after both balances.
				setCheckedText(otherpay + "", "yes", tyhb, my_xj, "yes");
			}
		} else if (!cb_wx.isChecked() && !cb_zfb.isChecked()
				&& cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "0", price, "0", "yes");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "0", tyhb, tyhb_otherpay + "", "yes");
			} else if (otherpay > 0) {
				setCheckedText("yes", otherpay + "", tyhb, my_xj, "yes");
			}
		} else if (cb_wx.isChecked() && !cb_zfb.isChecked() // 微信+通用+现金
				&& !cb_llb.isChecked() && cb_tyhb.isChecked()
				&& cb_xj.isChecked()) {
			if (tyhb_otherpay <= 0) {
				setCheckedText("yes", "yes", price, "0", "0");
			} else if (tyhb_otherpay > 0 && otherpay <= 0) {
				setCheckedText("yes", "yes", tyhb, tyhb_otherpay + "", "0");
			} else if (otherpay > 0) {
				setCheckedText("yes", "yes", tyhb, my_xj, otherpay + "");
			}
		} else if (!cb_zfb.isChecked() && !cb_llb.isChecked()
				&& !cb_tyhb.isChecked() && !cb_wx.isChecked()
				&& !cb_xj.isChecked()) {
			setCheckedText("yes", "yes", "yes", "yes", "yes");
		}
	}

	/**
	 * Any argument other than "yes" is shown as an amount and also logs an analytics click event,
	 * so each recomputation that shows an amount logs again.
	 */
	private void setCheckedText(String zfb, String ll, String ty, String xj,
			String wx) {
		if ("yes".equals(ty)) {
			tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "使用通用红包抵扣");
			tv_tyhb.setText("使用通用红包抵扣" + ty + "元(可用通用红包：" + tyhb + "元)");

		}
		if ("yes".equals(xj)) {
			tv_xj.setText("(可用现金：" + my_xj + "元)");
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击", "使用我的现金抵扣");
			tv_xj.setText("使用现金抵扣" + xj + "元(可用现金：" + my_xj + "元)");
		}
		if ("yes".equals(ll)) {
			tv_used_llb.setText("银行卡支付升级中，请选择其他支付方式");
		} else {
			tv_used_llb.setText("使用银行卡支付" + ll + "元");
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击",
					"银行卡支付（连连支付）");
		}
		if ("yes".equals(zfb)) {
			tv_used_zfb.setText("支付宝极简支付");
		} else {
			tv_used_zfb.setText("使用支付宝支付" + zfb + "元");
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击",
					"支付宝支付");
		}

		if ("yes".equals(wx)) {
			tv_used_wx.setText("微信安全支付");
		} else {
			tv_used_wx.setText("使用微信支付" + wx + "元");
			Analytics.trackEvent("搜房帮-" + UtilsLog.version
					+ "-A-列表-支付-搜房帮标准套餐订单购买页", "点击",
					"微信支付");
		}

	}

	/**
	 * Returns whether the version ("0"), time ("1") or publish ("2") text holds a real choice,
	 * that is, it is neither empty nor the "请选择" placeholder. The argument is compared by
	 * reference with these literals, and any other value returns true.
	 */
	private boolean checkState(String state) {
		if ("0" == state) {
			return !StringUtils.isNullOrEmpty(tv_service_version.getText()
					.toString().trim())
					&& !"请选择".equals(tv_service_version.getText().toString()
							.trim());
		} else if ("1" == state) {
			return !StringUtils.isNullOrEmpty(tv_time.getText().toString()
					.trim())
					&& !"请选择".equals(tv_time.getText().toString().trim());
		} else if ("2" == state) {
			return !StringUtils.isNullOrEmpty(tv_publish.getText().toString()
					.trim())
					&& !"请选择".equals(tv_publish.getText().toString().trim());
		}
		return true;
	}

	/**
	 * Single-choice picker shared by the three selectors; type 0, 1 or 2 names the selector whose
	 * text tv shows. A pick clears all five payment boxes, since the amounts depend on the product
	 * price.
	 */
	private void showDialog(String title, String[] arr, final TextView tv,
			int which, final int type) {
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setSingleChoiceItems(arr, which,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which > -1) {
									tv.setText(arr[which]);
									UtilsLog.i("cj", tv.getText() + "   "
											+ arr[which]);
									cb_xj.setChecked(false);
									cb_tyhb.setChecked(false);
									cb_llb.setChecked(false);
									cb_zfb.setChecked(false);
									cb_wx.setChecked(false);
									// Version changed: time, publish, price, content, dates and
									// the makeup row are cleared, so no stale product stays
									// visible.
									if (type == 0) {
										tv_time.setHint("请选择");
										tv_time.setText("");
										tv_publish.setHint("请选择");
										tv_publish.setText("");
										tv_service_price.setText("");
										tv_service_price_start.setText("");
										tv_service_content.setText("");

										tv_service_start.setHint("选择日期");
										tv_service_start.setText("");
										tv_service_stop.setText("");
										rl_makeup
												.setVisibility(View.GONE);
										tv_makeup.setText("");
									} else if (type == 2) {
										// Publish chosen: version, time and limit now fix the
										// product. The first match becomes intent_product and
										// supplies attachid for the makeup lookup.
										productsLast = getProduct(
												tv_service_version.getText()
														.toString().trim(),
												tv_time.getText().toString()
														.trim(),
												tv_publish.getText().toString()
														.trim(), 2);
										UtilsLog.i("cj", "productsLast.size() === "
												+ productsLast.size());
										// 取同一版本、时间、发布量下的第一个产品
										intent_product = productsLast.get(0);
										attachid = productsLast.get(0).attachid;
										fillserviceData(intent_product,0);
										// Unchecking fires the listener when the box was checked,
										// which refills the form with the base product instead of
										// attachProduct.
										cb_makeup.setChecked(false);
									} else if (type == 1) {
										tv_publish.setHint("请选择");
										tv_publish.setText("");
										tv_service_price.setText("");
										tv_service_price_start.setText("");
										tv_service_content.setText("");
										tv_service_start.setHint("选择日期");
										tv_service_start.setText("");
										tv_service_stop.setText("");
										rl_makeup
												.setVisibility(View.GONE);
										tv_makeup.setText("");
									}
								}
								// The dialog closes after any tap, including one that selects no
								// item.
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * Preselects the entry equal to the field's current text, or no entry (-1) when nothing
	 * matches.
	 */
	private void showDialog(String title, String[] arr, TextView tv, int type) {
		Utils.hideSoftKeyBoard(this);
		String s = tv.getText().toString();
		int position = getItemPosition(arr, s);
		showDialog(title, arr, tv, position, type);
	}

	/**
	 * Returns the index of the first entry equal to s. Returns -1 for a null array, a null string
	 * or no match.
	 */
	public static int getItemPosition(String[] arr, String s) {
		int position = -1;
		if (null == arr || null == s) {
			return position;
		}

		for (int i = 0; i < arr.length; i++) {
			if (s.equals(arr[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Unregisters the two receivers added in registerLisener; mProcessDialog is not handled here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		unregisterReceiver(closeSelfCastReceiver);
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Filters products by version (type 0), by version and time (type 1), or by version, time and
	 * publish limit (type 2). Any other type yields an empty list. The result is a new list and
	 * products itself is not changed.
	 */
	private List<ProductsList> getProduct(String banben, String shijian,
			String publish, int type) {

		List<ProductsList> arr = new ArrayList<ProductsList>();
		// banben
		if (type == 0) {
			for (int i = 0; i < products.size(); i++) {
				if (banben.equals(products.get(i).productname)) {
					arr.add(products.get(i));
				}
			}
			// banben, shijian
		} else if (type == 1) {
			for (int i = 0; i < products.size(); i++) {
				if (banben.equals(products.get(i).productname)
						&& shijian.equals(products.get(i).producttype)) {
					arr.add(products.get(i));
				}
			}
		} else if (type == 2) {
			for (int i = 0; i < products.size(); i++) {
				if (banben.equals(products.get(i).productname)
						&& shijian.equals(products.get(i).producttype)
						&& publish.equals(products.get(i).houselimit)) {
					arr.add(products.get(i));
				}
			}
		}
		return arr;
	}

	/**
	 * Takes productname, producttype or houselimit for levels 0, 1 and 2, then removes duplicates
	 * keeping first occurrences, so [A, B, A, C] becomes [A, B, C].
	 */
	private List<String> getProductStr(List<ProductsList> list, int type) {
		List<String> arr = new ArrayList<String>();
		if (type == 0) {
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					arr.add(list.get(i).productname);
				}
			}
		} else if (type == 1) {
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					arr.add(list.get(i).producttype);
				}
			}
		} else if (type == 2) {
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					arr.add(list.get(i).houselimit);
				}
			}
		}
		return removeDuplicateWithOrder(arr);
	}

	/**
	 * The HashSet does not keep order. The given list is cleared, refilled and returned.
	 */
	public static List<String> removeDuplicate(List<String> list) {
		HashSet<String> h = new HashSet<String>(list);
		list.clear();
		list.addAll(h);
		return list;
	}

	/**
	 * Keeps the first occurrence of each element in its original position. The given list itself
	 * is cleared and refilled, then returned.
	 */
	public static List<String> removeDuplicateWithOrder(List<String> list) {
		HashSet<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}

	/**
	 * The price extra is the upgrade price on rb_tab2, otherwise the standard price label. finish
	 * removes this screen after the success screen starts.
	 */
	public void dosuccess() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		intent.putExtra("type", "搜房帮购买");
		intent.putExtra("price", rb_tab2.isChecked() ? tv_newprice.getText()
				: tv_service_price.getText());
		startActivity(intent);
		finish();
	}

	/**
	 * Second load step for a preferential city. It reuses the loading dialog left open by
	 * SfbServicePlansAsycnTask and replaces its cancel listener, so cancelling the dialog stops
	 * this task.
	 */
	class GetAttachSetTask extends
			AsyncTask<Void, Void, QueryResult2<ProductsList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					rl_all.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					GetAttachSetTask.this.cancel(true);
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		protected QueryResult2<ProductsList> doInBackground(Void... params) {
			// Any exception is printed and leaves result null. onPostExecute still shows the form
			// in that case.
			QueryResult2<ProductsList> result = null;
			if (!isCancelled()) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "SFBPreferentialProductList");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					result = (QueryResult2<ProductsList>) AgentApi
							.getQueryResult2ByPullXml(map, "product",
									ProductsList.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isCancelled()) {
				rl_all.setVisibility(View.GONE);
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult2<ProductsList> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// Every outcome fills the form with intent_product. attachproducts changes only
				// when the reply is "1" with a non-empty list; otherwise it keeps its previous
				// contents.
				if (result != null) {
					// 加价购数据
					if ("1".equals(result.result)) {
						rl_all.setVisibility(View.VISIBLE);
						sv_all.setVisibility(View.VISIBLE);
						if (result.getList() != null && result.getList().size() > 0) {
							attachproducts = result.getList();
						}
						fillserviceData(intent_product, 0);

					} else {
						rl_all.setVisibility(View.VISIBLE);
						sv_all.setVisibility(View.VISIBLE);
						fillserviceData(intent_product, 0);
					}

				} else {
					rl_all.setVisibility(View.VISIBLE);
					sv_all.setVisibility(View.VISIBLE);
					fillserviceData(intent_product, 0);
				}
			}
		}
	}

	/**
	 * Loads the product list and balances. With first set, it stores products and picks the
	 * default product; later calls only refresh balances, recompute remainders and restore the
	 * saved payment boxes.
	 */
	public class SfbServicePlansAsycnTask extends
			AsyncTask<Void, Void, QueryResult2<ProductsList>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Replaces any showing loading dialog, so dialog always refers to the newest one.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			dialog = Utils.showProcessDialog(mContext, "正在加载...");
			ll_error.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					rl_all.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					SfbServicePlansAsycnTask.this.cancel(true);
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		protected QueryResult2<ProductsList> doInBackground(Void... params) {
			QueryResult2<ProductsList> result = null;
			if (!isCancelled()) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					// 调用搜房帮套餐列表接口
					map.put("messagename", "getSFBProductList");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					result = (QueryResult2<ProductsList>) AgentApi
							.getQueryResult2ByPullXml(map, "product",
									ProductsList.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isCancelled()) {
				rl_all.setVisibility(View.GONE);
				sv_all.setVisibility(View.GONE);
				ll_error.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult2<ProductsList> result) {
			super.onPostExecute(result);
			if (!isCancelled()) {

				if (result != null) {
					ll_error.setVisibility(View.GONE);
					ll_nodata.setVisibility(View.GONE);

					if ("1".equals(result.result)) {
						// The saler row is shown and needSaler is set only when the reply asks for
						// it. Nothing here hides the row again or clears the flag.
						if ("1".equals(result.isonlinepayshowsalerlist)) {
							needSaler = true;
							ll_select_saler.setVisibility(View.VISIBLE);
						}
						// Clearing first sends later loads (refresh receiver, resetTyhb, picker
						// lists found empty) to the refresh-only branch.
						if (first) {
							first = false;

							// 红包数据
							if (result.money_cgiven != null) {
								// Null balances become "0" so the later BigDecimal parsing gets a
								// number.
								tyhb = result.money_cgiven;
							} else {
								tyhb = "0";
							}
							// 现金数据
							if (result.money_cash != null) {
								my_xj = result.money_cash;
							} else {
								my_xj = "0";
							}

							tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
							tv_xj.setText("(可用现金：" + my_xj + "元)");

							if (result.getList() != null
									&& result.getList().size() > 0) {

								products = result.getList();

								// 默认选中 defaultitem 为 1 的产品
								for (int i = 0; i < products.size(); i++) {
									// The first product with defaultitem "1" wins. If none has it,
									// intent_product keeps its earlier value (null on the initial
									// load) and fillserviceData writes nothing.
									if ("1".equals(products.get(i).defaultitem)) {
										intent_product = products.get(i);
										attachid = intent_product.attachid;
										break;
									}
								}
								// 优惠城市需要再取加价购产品列表
								if (result.ispreferentialcity.equals("1")) {
									// The loading dialog stays open here; GetAttachSetTask
									// dismisses it when it finishes.
									new GetAttachSetTask().execute();
								} else {
									rl_all.setVisibility(View.VISIBLE);
									sv_all.setVisibility(View.VISIBLE);
								    fillserviceData(intent_product,0);
								    if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}else{
								if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								}
								Utils.toast(mContext, "暂时没有搜房帮套餐");
							}
						} else {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// 红包数据
							if (result.money_cgiven != null) {
								tyhb = result.money_cgiven;
							} else {
								tyhb = "0";
							}
							// 现金数据
							if (result.money_cash != null) {
								my_xj = result.money_cash;
							} else {
								my_xj = "0";
							}

							tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
							tv_xj.setText("(可用现金：" + my_xj + "元)");

							// The remainders are recomputed with the new balances. price must
							// already be set by an earlier fillserviceData, since a BigDecimal
							// built from null throws.
							tyhb_otherpay = Float.valueOf(getOtherMoney2(price,
									tyhb));
							xj_otherpay = Float.valueOf(getOtherMoney2(price,
									my_xj));
							otherpay = Float.valueOf(getOtherMoney3(price, tyhb,
									my_xj));

							// Restores the boxes from checkedMap, and each change may fire the
							// check listener. All five keys must be present, because a missing
							// entry unboxes null; saveCheckedState writes all five.
							cb_zfb.setChecked(checkedMap.get("zfb"));
							cb_llb.setChecked(checkedMap.get("ll"));
							cb_tyhb.setChecked(checkedMap.get("tyhb"));
							cb_xj.setChecked(checkedMap.get("xj"));
							cb_wx.setChecked(checkedMap.get("wx"));

							checkedChangeText();
						}

					} else if ("-910".equals(result.result)) {
						// "-910" shows the server message in the no-data block and hides the form
						// and pay area. isNoData lets rb_tab1 restore this state later.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						isNoData = true;
						rl_all.setVisibility(View.VISIBLE);
						sv_all.setVisibility(View.VISIBLE);
						li_left_content.setVisibility(View.GONE);
						li_pay.setVisibility(View.GONE);
						ll_error.setVisibility(View.GONE);
						ll_nodata.setVisibility(View.VISIBLE);
						tv_nodata.setText(result.message);
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						rl_all.setVisibility(View.GONE);
						sv_all.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						Utils.toast(mContext, result.message);
					}

				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					rl_all.setVisibility(View.GONE);
					sv_all.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					Utils.toast(mContext, "网络连接异常，请稍后再试！");
				}
			}
		}
	}

	/**
	 * Places the order on the server, then routes the payment. zfb is the third-party amount and
	 * is later given to OrderSign. tyhb and my_cash are the balance parts, and needOtherPay says
	 * whether a third-party step follows.
	 */
	class PaySFBTask extends AsyncTask<Void, Void, BuyResult> {
		private String productid;
		private String begindate;
		private boolean needOtherPay;
		private String price;
		private String ty_red;
		private String my_cash;
		private String alipay;

		public PaySFBTask(String productid, String begindate,String price,String zfb ,String tyhb, String my_cash,boolean needOtherPay) {
			this.productid = productid;
			this.begindate = begindate;
			this.price = price;
			this.ty_red = tyhb;
			this.my_cash = my_cash;
			this.alipay = zfb;
			this.needOtherPay = needOtherPay;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens a progress dialog only when none is showing and the activity is not finishing.
			// The dismiss in onPostExecute fires the cancel listener again, but on a finished
			// task.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext,
							"正在处理中...");
				}
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected BuyResult doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "getSFBOnLinePayApp");
			pairs.put("agentid", mApp.getUserInfo().agentid);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			pairs.put("begindate", begindate);
			// With cb_makeup checked, the attach product's id and price replace those given to the
			// constructor.
			if (cb_makeup.isChecked()) { //勾选加价购
				pairs.put("productid",attachProduct.pid);
				pairs.put("price", attachProduct.price);
			} else {
				pairs.put("productid", productid);
				pairs.put("price", price);
			}
			// When needSaler is set, selectedSaler must be non-null; the buy click checks this for
			// rb_tab1.
			if(needSaler){
				pairs.put("PaySalerSsoUserName", selectedSaler.ssousername);
			}
			pairs.put("CommonGivenPay", ty_red);
			pairs.put("CashPay", my_cash);
			pairs.put("deviceinfo", "002");
			// 支付方式是银行卡支付
			if (cb_llb.isChecked()) {
				pairs.put("BankType", "3");
			} 
			// 支付方式是微信支付
			else if(cb_wx.isChecked()){
				pairs.put("BankType", "5");
			}
			else {
				pairs.put("BankType", "2");
			}

			BuyResult result = null;
			// Any exception leaves result null, which onPostExecute reports as a network failure.
			try {
				result = AgentApi.getBeanByPullXml(pairs,
						BuyResult.class);
			} catch (Exception e) {

			}
			return result;
		}

		@Override
		protected void onPostExecute(BuyResult result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					// The boxes are saved before leaving, so a later reload (payment failure or
					// "refresh" broadcast) restores the same selection.
					saveCheckedState();
					// 勾选第三方支付，调支付宝或者连连
					if (needOtherPay && cb_zfb.isChecked()) {
						if (result.tradeno != null && result.subject != null
								&& result.body != null
								&& result.notifyurl != null) {
							OrderSign sign =new OrderSign(result.tradeno,
									result.subject, result.body, alipay, result.notifyurl);
							orderInfo = sign.getSignOrder();
							// 完整的符合支付宝参数规范的订单信息
							secureAliPay();
						} else {
							Toast.makeText(mContext, "获取订单失败！", Toast.LENGTH_LONG).show();
						}
					} else if (needOtherPay &&cb_llb.isChecked()) {
						// 银行卡支付不做处理
					} else if (needOtherPay &&cb_wx.isChecked()) {
	                  //调微信支付
						WXPay wxpay =new WXPay(mContext,result);
						wxpay.toPayByWX();
					} else {// 都不勾选调通用红包支付
						Toast.makeText(mContext, "订单支付成功！", Toast.LENGTH_LONG).show();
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
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views. It receives the result string posted by secureAliPay.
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
					Toast.makeText(getApplicationContext(), "订单支付成功",
							Toast.LENGTH_LONG).show();
					dosuccess();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(getApplicationContext(), "订单支付失败",
							Toast.LENGTH_LONG).show();
					resetTyhb();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(getApplicationContext(), "用户中途取消",
							Toast.LENGTH_LONG).show();
					resetTyhb();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(getApplicationContext(), "网络连接出错",
							Toast.LENGTH_LONG).show();
					resetTyhb();
				} else {
					Toast.makeText(getApplicationContext(),
							"支付结果未知，请查询商户订单列表中订单的支付状态",
							Toast.LENGTH_LONG).show();

				}
			}
			default:
				break;
			}
		};
	};

	/**
	 * Signed order string built in PaySFBTask.onPostExecute. It must be set before secureAliPay
	 * runs.
	 */
	private String orderInfo;
	private static final int ALI_PAY_FLAG = 10001;


	/**
	 * PayTask.pay blocks until the payment ends, so it runs on a new thread. Its result string is
	 * posted to payHandler with what set to ALI_PAY_FLAG.
	 */
	private void secureAliPay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SureServicePlans.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Picking a new order drops any chosen plan and hides the plan view. On rb_tab2 the button
		// stays disabled until a plan for this order is chosen.
		if (requestCode == 101 && resultCode == RESULT_OK) {
			selectedOrder = (OrderEntity)data.getSerializableExtra("order");
			// 已经选择订单，展开升级套餐
			initOrderView();
			//撤销掉已经选择的升级套餐
			ll_planview.setVisibility(View.GONE);
			tv_plan_stip.setText("请选择升级套餐");
			selectedPlan = null;
			changeBtnState();
			
		}
		if (requestCode == 102 && resultCode == RESULT_OK) {
			selectedPlan = (PlanEntity)data.getSerializableExtra("plan");
			initPlanView();
		}
		// Standard-tab saler. Both saler requests write the same selectedSaler and salerString.
		if (requestCode == 108 && resultCode == RESULT_OK) {
			selectedSaler = (SalerItemEntity) data.getSerializableExtra("saler");
			salerString = selectedSaler.salername;
			tv_select_saler.setText(salerString);
		}
		//升级的服务顾问选择
		if(requestCode == 1008611 && resultCode == RESULT_OK){
			selectedSaler = (SalerItemEntity) data.getSerializableExtra("saler");
			salerString = selectedSaler.salername;
			shengji_saler_tv.setText(selectedSaler.salername);
		}
	}

	/**
	 * Name of the last saler chosen in either picker; "" until one is chosen.
	 */
	private String salerString = "";
	private SalerItemEntity selectedSaler = null;
	/**
	 * Set to true by the product-list reply. After that, PaySFBTask sends selectedSaler's user
	 * name.
	 */
	private boolean needSaler = false;

	/**
	 * Zeroes the balances before reloading. Because first is already false, the reload takes the
	 * refresh branch, which re-reads both balances from the server and restores the saved boxes.
	 */
	private void resetTyhb() {
		tyhb = "0";
		my_xj = "0";
		new SfbServicePlansAsycnTask().execute();
	}

	/**
	 * Writes a product into the form, resolves the makeup row and recomputes the remainders. A
	 * null product only hides the error view.
	 */
	private void fillserviceData(ProductsList intent_product,int from) {
		ll_error.setVisibility(View.GONE);
		if (intent_product != null) {
			// 设置产品详情
			UtilsLog.i("cj", intent_product.toString() + "       " + intent_product.productname);
			//重置用户的现金和红包显示
			tv_xj.setText("(可用现金：" + my_xj + "元)");
			tv_tyhb.setText("(可用通用红包：" + tyhb + "元)");
			
			tv_service_version.setText(intent_product.productname);
			tv_time.setText(intent_product.producttype);
			tv_publish.setText(intent_product.houselimit);
			tv_service_price.setText(intent_product.price + "元");
			tv_service_price_start.setText("(原价"+intent_product.originalprice+"元)");
			tv_service_content.setText(Html.fromHtml(intent_product.productcontent));
			price = intent_product.price;
			boolean isExistAttatch = false;
			// The makeup row is shown only when a publish limit is set and an attach product's pid
			// equals attachid; otherwise it is hidden and cleared. attachProduct keeps its earlier
			// value when there is no match.
			if (!StringUtils.isNullOrEmpty(tv_publish.getText().toString()) && attachproducts.size() > 0) {
				for (ProductsList ap : attachproducts) {
					if (ap.pid.equals(attachid)) {
						// 找到其所对应的
						attachProduct = ap;
						rl_makeup.setVisibility(View.VISIBLE);
						tv_makeup.setText(attachProduct.preferentialtip);
						isExistAttatch = true;
						break;
					}
				}
				if (!isExistAttatch) {
					rl_makeup.setVisibility(View.GONE);
					tv_makeup.setText("");
				}
			} else {
				rl_makeup.setVisibility(View.GONE);
				tv_makeup.setText("");
			}
			// 切换套餐，如果勾选加价购，切换后还是默认勾选加价购
			if (cb_makeup.isChecked()) {
				price = attachProduct.price;
				tv_service_price.setText(attachProduct.price + "元");
				tv_service_price_start.setText("(原价"+attachProduct.originalprice+"元)");
				tv_service_content.setText(Html.fromHtml(attachProduct.productcontent));
			}
			UtilsLog.i("cj", price + "  tyhb === " + tyhb);
			// Remainders are price minus tyhb, minus my_xj, and minus both. Example: price "300",
			// tyhb "50" and my_xj "100" give 250, 200 and 150. A value at or below zero means that
			// balance, or both together, cover the price.
			tyhb_otherpay = Float.valueOf(getOtherMoney2(price, tyhb));
			xj_otherpay = Float.valueOf(getOtherMoney2(price, my_xj));
			otherpay = Float.valueOf(getOtherMoney3(price, tyhb, my_xj));

		}
	}

	private TextView tv_set_time_pop = null;
	private WheelView wheel_year = null;
	private WheelView wheel_month = null;
	private WheelView wheel_day = null;
	String months[];
	/**
	 * Months with 31 and 30 days. February is any month in neither list and follows the leap-year
	 * rule.
	 */
	String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = { "4", "6", "9", "11" };
	String years[];
	final List<String> list_big = Arrays.asList(months_big);
	final List<String> list_little = Arrays.asList(months_little);
	/**
	 * Date range of intent_product, written by the date dialog and read by the wheel listeners and
	 * updatePopText. These are static, so they are shared by every instance.
	 */
	private static int START_YEAR, END_YEAR;
	private static int START_DAY, END_DAY;
	private static int START_MONTH, END_MONTH;
	/**
	 * Pads month and day to two digits, so the picked text matches yyyy-MM-dd.
	 */
	DecimalFormat decimal = new DecimalFormat("00");
	float density = 1.0f;
	private boolean wheelScrolled = false;
	PopupWindow popupWindow = null;

	/**
	 * Remainders kept as floats for the sign tests in the buy click and checkedChangeText.
	 */
	private Float tyhb_otherpay = (float) 0.0;
	private Float xj_otherpay = (float) 0.0;
	private Float otherpay = (float) 0.0;

	/**
	 * Date picker limited to productbegindate through productenddate. Each wheel index equals the
	 * value minus that wheel's minimum, and updatePopText reverses this offset.
	 */
	private void showDialog(View v) {
		Utils.hideSoftKeyBoard(this);

		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		final View popView = inflater.inflate(R.layout.choose_date_type_picker,
				null);

		this.tv_set_time_pop = (TextView) popView
				.findViewById(R.id.tv_set_time_pop);
		Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);

		String strings_start = intent_product.productbegindate;
		String strings_end = intent_product.productenddate;
		String strings_datenow = intent_product.datenow;
		UtilsLog.e("url", ("productbegindate---" + strings_start));
		UtilsLog.e("url", ("productenddate---" + strings_end));
		UtilsLog.e("url", ("datenow---" + strings_datenow));
		String choosedate = "";
		// 用当前时间或者已经选择了的时候用已经选择的
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date date1 = sdf.parse(strings_start);
			Date date2 = sdf.parse(strings_datenow.split(" ")[0]);
			Date date3 = sdf.parse(strings_end);
			// Today's date (datenow before the space) is the default only when it is strictly
			// after the begin date and not after the end date; otherwise the begin date is used.
			// An already picked date wins in both cases, and a parse failure falls back the same
			// way.
			if (date1.getTime() < date2.getTime()
					&& date2.getTime() <= date3.getTime()) {
				if (tv_service_start.getText().toString().equals("")) {// 没有选择起始日期
					choosedate = strings_datenow.split(" ")[0];
				} else {// 选择了日期
					choosedate = tv_service_start.getText().toString();
				}
			} else {
				if (tv_service_start.getText().toString().equals("")) {// 没有选择起始日期
					choosedate = intent_product.productbegindate;
				} else {// 选择了日期
					choosedate = tv_service_start.getText().toString();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			if (tv_service_start.getText().toString().equals("")) {// 没有选择起始日期
				choosedate = intent_product.productbegindate;
			} else {// 选择了日期
				choosedate = tv_service_start.getText().toString();
			}
		}

		tv_set_time_pop.setText(choosedate);
		// 起始日期的年月日
		String year_start = strings_start.split("-")[0];
		String month_start = strings_start.split("-")[1];
		String day_start = strings_start.split("-")[2];
		// 截止日期的年月日
		String year_end = strings_end.split("-")[0];
		String month_end = strings_end.split("-")[1];
		String day_end = strings_end.split("-")[2];
		// 默认当前要显示的日期或者已经选好了的日期
		UtilsLog.i("cj", choosedate);
		String year_current = choosedate.split("-")[0];
		String month_current = choosedate.split("-")[1];
		String day_current = choosedate.split("-")[2];
		START_YEAR = Integer.valueOf(year_start);
		START_MONTH = Integer.valueOf(month_start);
		START_DAY = Integer.valueOf(day_start);
		END_YEAR = Integer.valueOf(year_end);
		END_MONTH = Integer.valueOf(month_end);
		END_DAY = Integer.valueOf(day_end);
		int year = Integer.valueOf(year_current), month = Integer
				.valueOf(month_current), day = Integer.valueOf(day_current);// 当前日期

		// 年上的滚轮
		wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
		wheel_year.setViewAdapter(new NumericWheelAdapter<Integer>(mContext,
				START_YEAR, END_YEAR));// 设置年份
		// The year wheel covers START_YEAR through END_YEAR, so its index is year minus
		// START_YEAR.
		wheel_year.setCurrentItem(year - START_YEAR);// 设置当前项
		wheel_year.addChangingListener(wheelListener_year);
		wheel_year.addScrollingListener(scrolledListener);

		// 月上的滚轮
		wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
		// The month range is START_MONTH to END_MONTH within a single year, START_MONTH to 12 in
		// the start year, 1 to END_MONTH in the end year and 1 to 12 in between. Example: a range
		// starting in month 11 of one year shows 11 and 12 there, with month 12 at index 1.
		if (END_YEAR - START_YEAR == 0) {// 同一年的情况
			wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
					mContext, START_MONTH, END_MONTH));
			wheel_month.setCurrentItem(month - START_MONTH);// 设置当前项
		} else {// 不同一年的情况
			if (year == START_YEAR) {
				wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
						mContext, START_MONTH, 12));
				wheel_month.setCurrentItem(month - START_MONTH);// 设置当前项
			} else if (year == END_YEAR) {
				wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
						mContext, 1, END_MONTH));// 设置月份
				wheel_month.setCurrentItem(month - 1);// 设置当前项
			} else {
				wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
						mContext, 1, 12));// 设置月份
				wheel_month.setCurrentItem(month - 1);// 设置当前项
			}
		}
		wheel_month.addChangingListener(wheelListener_month);
		wheel_month.addScrollingListener(scrolledListener);

		// 天上的滚轮
		wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);
		// The day wheel starts at START_DAY in the first month of the range and ends at END_DAY in
		// its last month; other months use their full length.
		if (END_YEAR - START_YEAR == 0) {// 同一年的情况
			if (END_MONTH == START_MONTH) {// 同一月
				wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
						mContext, START_DAY, END_DAY));
				wheel_day.setCurrentItem(day - START_DAY);// 设置当前项
			} else {// 不同月的情况
				// A year divisible by 4 but not by 100, or divisible by 400, gives February 29
				// days; 28 otherwise.
				if (month - START_MONTH == 0) {// 起始月时
					if (list_big.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, START_DAY, 31));
					else if (list_little.contains("" + month))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, START_DAY, 30));
					else {
						// 闰年
						if ((year % 4 == 0 && year % 100 != 0)
								|| year % 400 == 0)
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
									mContext, START_DAY, 29));
						else
							wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
									mContext, START_DAY, 28));
					}
					wheel_day.setCurrentItem(day - START_DAY);// 设置当前项
				} else if (month == END_MONTH) {// 截止月时
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, END_DAY));
					wheel_day.setCurrentItem(day - 1);// 设置当前项
				} else {// 其他月时
					if (list_big.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 31));
					else if (list_little.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
					wheel_day.setCurrentItem(day - 1);// 设置当前项
				}
			}
		} else {
			if (year == START_YEAR) {
				if (month - START_MONTH == 0) {// 起始月份
					if (list_big.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, START_DAY, 31));
					else if (list_little.contains("" + month))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, START_DAY, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 28));
					}
					wheel_day.setCurrentItem(day - START_DAY);// 设置当前项
				} else {// 起始月份之后
					if (list_big.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 31));
					else if (list_little.contains(month + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
					wheel_day.setCurrentItem(day - 1);// 设置当前项
				}
			} else {
				// In any later year the month wheel starts at 1, so index END_MONTH - 1 is the end
				// month.
				if (wheel_year.getCurrentItem() + START_YEAR == END_YEAR
						&& wheel_month.getCurrentItem() == END_MONTH - 1) {// 终止的月份
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, END_DAY));
					wheel_day.setCurrentItem(day - 1);// 设置当前项
				} else {// 其他正常月份
					if (list_big.contains(wheel_month.getCurrentItem() + 1 + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 31));
					else if (list_little.contains(wheel_month.getCurrentItem()
							+ 1 + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
					wheel_day.setCurrentItem(day - 1);// 设置当前项
				}
			}
		}
		wheel_day.addChangingListener(changedListener);
		wheel_day.addScrollingListener(scrolledListener);

		// Confirming copies the picked date to the start field and sets the stop field from
		// getThreeMonth with the product's servicetime.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_service_start.setText(tv_set_time_pop.getText().toString());
				tv_service_stop.setText(getThreeMonth(
						tv_set_time_pop.getText().toString(),intent_product.servicetime.trim()));
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(popView);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 300 density-independent pixels, scaled by the density read in onCreate.
		lp.width = (int) (300 * density); // 定义宽度
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	/**
	 * A year change rebuilds the month wheel for that year and the day wheel for the current month
	 * index. Across several years both are then reset to their first item. With a single year only
	 * the month adapter is reset.
	 */
	OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int year_num = newValue + START_YEAR;
			if (END_YEAR - START_YEAR == 0) {// 只有一年的情况
				wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
						mContext, START_MONTH, END_MONTH));
			} else {
				if (wheel_year.getCurrentItem() + START_YEAR == START_YEAR) {// 起始年的情况
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, START_MONTH, 12));
					if (wheel_month.getCurrentItem() == 0) {// 起始月的情况
						if (list_big
								.contains(wheel_month.getCurrentItem()
										+ START_MONTH + ""))// 大月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 31));
						else if (list_little.contains(wheel_month
								.getCurrentItem()
								+ START_MONTH
								+ ""))// 小月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 30));
						else {
							// 闰年
							if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
									&& (wheel_year.getCurrentItem() + START_YEAR)
											% 100 != 0
									|| (wheel_year.getCurrentItem() + START_YEAR)
											% 400 == 0)
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, START_DAY, 29));
							else
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, START_DAY, 28));
						}
					} else {
						if (list_big.contains(wheel_month.getCurrentItem()
								+ START_MONTH + ""))// 大月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 31));
						else if (list_little.contains(wheel_month
								.getCurrentItem()
								+ START_MONTH
								+ ""))// 小月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 30));
						else {
							// 闰年
							if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
									&& (wheel_year.getCurrentItem() + START_YEAR)
											% 100 != 0
									|| (wheel_year.getCurrentItem() + START_YEAR)
											% 400 == 0)
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 29));
							else
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 28));
						}
					}
				} else if (wheel_year.getCurrentItem() + START_YEAR == END_YEAR) {// 终止的年的情况
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, END_MONTH));
					if (wheel_month.getCurrentItem() == END_MONTH - 1) {// 终止的月的情况
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, END_DAY));
					} else {
						if (list_big.contains(wheel_month.getCurrentItem() + 1
								+ ""))// 大月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 31));
						else if (list_little.contains(wheel_month
								.getCurrentItem() + 1 + ""))// 小月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 30));
						else {
							// 闰年
							if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
									&& (wheel_year.getCurrentItem() + START_YEAR)
											% 100 != 0
									|| (wheel_year.getCurrentItem() + START_YEAR)
											% 400 == 0)
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 29));
							else
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 28));
						}
					}
				} else {
					wheel_month.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, 12));
					if (list_big.contains(wheel_month.getCurrentItem() + 1 + ""))// 大月的情况
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 31));
					else if (list_little.contains(wheel_month.getCurrentItem()
							+ 1 + ""))// 小月的情况
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
				}
				// The shown date becomes the first selectable month and day of the new year.
				wheel_month.setCurrentItem(0);
				wheel_day.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	/**
	 * A month change rebuilds the day wheel. month_num, the index plus START_MONTH, is the real
	 * month only when the month wheel starts at START_MONTH (a single year or the start year);
	 * other years use index + 1.
	 */
	OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int month_num = newValue + START_MONTH;
			if (END_YEAR - START_YEAR == 0) {// 只有一年的情况
				if (wheel_month.getCurrentItem() == 0) {
					if (list_big.contains(month_num + ""))
						wheel_day
								.setViewAdapter(new NumericWheelAdapter<Integer>(
										mContext, START_DAY, 31));
					else if (list_little.contains(month_num + ""))
						wheel_day
								.setViewAdapter(new NumericWheelAdapter<Integer>(
										mContext, START_DAY, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 28));
					}
				} else if (wheel_month.getCurrentItem() == END_MONTH
						- START_MONTH) {
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, END_DAY));
				} else {
					// 大月的情况
					if (list_big.contains(month_num + ""))
						wheel_day
								.setViewAdapter(new NumericWheelAdapter<Integer>(
										mContext, 1, 31));
					else if (list_little.contains(month_num + ""))// 小月的情况
						wheel_day
								.setViewAdapter(new NumericWheelAdapter<Integer>(
										mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
				}
				// The day index goes back to the first item, so the date text never points past
				// the new month's length.
				wheel_day.setCurrentItem(0);
			} else {
				if (wheel_year.getCurrentItem() == 0) {// 起始年的情况
					if (wheel_month.getCurrentItem() == 0) {// 起始月的情况
						if (list_big.contains(month_num + ""))// 大月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 31));
						else if (list_little.contains(month_num + ""))// 小月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, START_DAY, 30));
						else {
							// 闰年
							if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
									&& (wheel_year.getCurrentItem() + START_YEAR)
											% 100 != 0
									|| (wheel_year.getCurrentItem() + START_YEAR)
											% 400 == 0)
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, START_DAY, 29));
							else
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, START_DAY, 28));
						}
					} else {// 其他大小月的情况
						// 大月的情况
						if (list_big.contains(month_num + ""))
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 31));
						else if (list_little.contains(month_num + ""))// 小月的情况
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 30));
						else {
							// 闰年
							if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
									&& (wheel_year.getCurrentItem() + START_YEAR)
											% 100 != 0
									|| (wheel_year.getCurrentItem() + START_YEAR)
											% 400 == 0)
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 29));
							else
								wheel_day
										.setViewAdapter(new NumericWheelAdapter<Integer>(
												mContext, 1, 28));
						}
					}
				} else if (wheel_year.getCurrentItem() + START_YEAR == END_YEAR
						&& wheel_month.getCurrentItem() == END_MONTH - 1) {// 截止年和月
					wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
							mContext, 1, END_DAY));
				} else {
					// 大月的情况
					if (list_big.contains(wheel_month.getCurrentItem() + 1 + ""))
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 31));
					else if (list_little.contains(wheel_month.getCurrentItem()
							+ 1 + ""))// 小月的情况
						wheel_day.setViewAdapter(new NumericWheelAdapter<Integer>(
								mContext, 1, 30));
					else {
						// 闰年
						if ((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0
								&& (wheel_year.getCurrentItem() + START_YEAR)
										% 100 != 0
								|| (wheel_year.getCurrentItem() + START_YEAR)
										% 400 == 0)
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 29));
						else
							wheel_day
									.setViewAdapter(new NumericWheelAdapter<Integer>(
											mContext, 1, 28));
					}
				}
				wheel_day.setCurrentItem(0);
			}
			updatePopText(wheel);
		}
	};

	// 滚轮的滚动
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updatePopText(wheel);
		}
	};

	/**
	 * Adds serviceMonths × 31 − 1 days, counting the start as the first day of service;
	 * serviceMonths "3" gives 92 days after the start. data must parse as yyyy-MM-dd and
	 * serviceMonths must be an integer string.
	 */
	private String getThreeMonth(String data,String serviceMonths) {
		String str = data;

        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");

        Date d = null;
        try {
            d = sim.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        calendar.add(Calendar.DATE, (Integer.parseInt(serviceMonths)*31-1));
        return CalendarUtils.getDay(calendar);
	}

	// 日期改动的监听器
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updatePopText(wheel);
		}
	};

	// 更新文字显示
	private void updatePopText(WheelView wheel) {
		// Reverses the wheel offsets. In the start year and month the day offset is START_DAY; in
		// the start year the month offset is START_MONTH with day offset 1; later years use 1 for
		// both. Example: START_MONTH 11 and START_DAY 20 with indexes 0, 0 and 3 give "…-11-23".
		if (wheel_year.getCurrentItem() == 0) {
			if (wheel_month.getCurrentItem() == 0) {
				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format((wheel_month.getCurrentItem() + START_MONTH))
						+ "-"
						+ decimal.format((wheel_day.getCurrentItem() + START_DAY)));
			} else {
				tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
						+ "-"
						+ decimal.format((wheel_month.getCurrentItem() + START_MONTH))
						+ "-"
						+ decimal.format((wheel_day.getCurrentItem() + 1)));
			}
		} else {
			tv_set_time_pop.setText((wheel_year.getCurrentItem() + START_YEAR)
					+ "-" + decimal.format((wheel_month.getCurrentItem() + 1))
					+ "-" + decimal.format((wheel_day.getCurrentItem() + 1)));
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.update();

			}
		}

	}

	/**
	 * True means the next load is initial: it stores products and selects the default product. Set
	 * in onCreate and on a retry.
	 */
	private boolean first;
	/**
	 * Payment box states under the keys zfb, ll, tyhb, xj and wx, written by saveCheckedState and
	 * read by the refresh branch.
	 */
	private Map<String, Boolean> checkedMap;

	/**
	 * BigDecimal subtraction keeps the scale, so "300.00" minus "50" gives "250.00". The result is
	 * negative when paid exceeds total. Non-numeric text throws NumberFormatException.
	 */
	private String getOtherMoney2(String total, String paid) {
		BigDecimal b1 = new BigDecimal(total);
		BigDecimal b2 = new BigDecimal(paid);
		return b1.subtract(b2).toString();
	}

	/**
	 * Same as getOtherMoney2 with two deductions; "300" minus "50" minus "100" gives "150".
	 */
	private String getOtherMoney3(String total, String tyhbPaid, String xjPaid) {
		BigDecimal b1 = new BigDecimal(total);
		BigDecimal b2 = new BigDecimal(tyhbPaid);
		BigDecimal b3 = new BigDecimal(xjPaid);
		return b1.subtract(b2).subtract(b3).toString();
	}

	/**
	 * "close" is registered with RECEIVER_NOT_EXPORTED from API 33 on, and "refresh" with the
	 * two-argument form. onDestroy unregisters both.
	 */
	private void registerLisener() {
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);

		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		registerReceiver(refreshReceiver, myIntentFilter2);

		btn_buy.setOnClickListener(onClickListener);
		rl_choose_date.setOnClickListener(onClickListener);
		cb_llb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_zfb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_tyhb.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_xj.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_wx.setOnCheckedChangeListener(onCheckedChangeListener);
		ll_error.setOnClickListener(onClickListener);
		sfb_introduce.setOnClickListener(onClickListener);

		rl_service_version.setOnClickListener(onClickListener);
		rl_select_saler.setOnClickListener(onClickListener);

		rl_time.setOnClickListener(onClickListener);
		rl_publish.setOnClickListener(onClickListener);
		ll_header_left.setOnClickListener(onClickListener);
		ll_header_right.setOnClickListener(onClickListener);
		rb_tab1.setOnCheckedChangeListener(onCheckedChangeListener);
		rb_tab2.setOnCheckedChangeListener(onCheckedChangeListener);
		cb_makeup.setOnCheckedChangeListener(onCheckedChangeListener);
		tv_protocol.setOnClickListener(onClickListener);
		rl_set.setOnClickListener(onClickListener);
		rl_order.setOnClickListener(onClickListener);
		shengji_saler_rl.setOnClickListener(onClickListener);
		
		
		
		// Opens the upgrade tab directly when the extra "isMainRight" is "yes" and the user's
		// ispay is "1". The listeners are attached by now, so the rb_tab2 branch runs.
		String isMainRight = getIntent().getStringExtra("isMainRight");
		if (null != isMainRight && isMainRight.equals("yes") && mApp.getUserInfo().ispay.equals("1")) {
			rb_tab2.setChecked(true);
		}
	}

	/**
	 * Both branches write the same five keys; the null case only creates the map first.
	 */
	private void saveCheckedState() {
		if (checkedMap == null) {
			checkedMap = new HashMap<String, Boolean>();
			checkedMap.put("zfb", cb_zfb.isChecked());
			checkedMap.put("ll", cb_llb.isChecked());
			checkedMap.put("tyhb", cb_tyhb.isChecked());
			checkedMap.put("xj", cb_xj.isChecked());
			checkedMap.put("wx", cb_wx.isChecked());
		} else {
			checkedMap.put("zfb", cb_zfb.isChecked());
			checkedMap.put("ll", cb_llb.isChecked());
			checkedMap.put("tyhb", cb_tyhb.isChecked());
			checkedMap.put("xj", cb_xj.isChecked());
			checkedMap.put("wx", cb_wx.isChecked());
		}

	}

}
