/*
 * Shows the payment screen for one order and lets the user settle it with enterprise or personal
 * account coins, with a third-party top-up when an amount stays due. GetOrderHouseCoinUseTask
 * loads the order's prepay breakdown into orderPrepayListDataEntity. getAccount copies the chosen
 * entry's amounts into shared fields (orderAmount, redAmount, fbPaid, thirdPay, fbBalance,
 * fbFromCustomerId), and fillData renders them and sets thirdPatyPay, so getAccount must run
 * before fillData. The Boolean tags on enterpriseAccount and personAccount steer both methods. The
 * confirm button posts the same fields through DirectPayTask or ThirdPatyPayTask; success opens
 * PaySuccessActivity, and each failure shown re-fetches the order through refreshFB.
 */
package com.solvivo.agentcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.json.DirectPaymentEntity;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.OrderPrepayListDataEntity;
import com.solvivo.agentcloud.entity.json.PaymentParameterEntity;
import com.solvivo.agentcloud.entity.json.PrePayListEntity;
import com.solvivo.agentcloud.entity.json.ThirdPartyPaymentEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 个人版订单支付页
 */
public class CheckstandPersonActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView productPrice;// 商品价格
	private TextView redDeductible;// 红包抵扣
	private TextView unredCount;// 未红包 金额
	private TextView enterpriseAccount;// 企业账户
	private TextView personAccount;// 个人账户
	private LinearLayout fbLayout;// 代付总布局
	private LinearLayout accountLayout;// 支付方式总布局
	private TextView accountFb;// 账户支付方式
	private TextView accountFbCount;// 账户支付方式
	private ListView enterprsieListview;// 企业账户
	private LinearLayout accountFbLayout;//个人账户布局
	private LinearLayout alipayLayout;// 支付宝
	private LinearLayout wxpayLayout;// 微信
	private ImageView alipayImage;// 图标
	private ImageView wxpayImage;// 图标
	private TextView explain;// 说明
	private TextView dusAmount;// 应付金额
	private TextView surePay;// 确认支付
	private LinearLayout dueAmountLayout;// 应付

	/**
	 * Prepay entries whose customer id differs from the current user. The adapter holds this same
	 * list instance, so clear and add here show in the ListView after notifyDataSetChanged.
	 */
	private List<PrePayListEntity> enterprisrList;
	private EnterpriseAccountAdapter accountAdapter;
	/**
	 * True sends the alipay channel in ThirdPatyPayTask, false sends wxpay. Only the two
	 * pay-method rows and init change it.
	 */
	private boolean isAliPay = true;
	/**
	 * Current user's customer id. getAccount compares it with each prepay entry to find
	 * personEntity, and uses it as the payer when no entry applies.
	 */
	private String bcid;
	private String fbFromCustomerId;//// 房币付款人客套ID
	private String tradecode;// 订单
	private double orderAmount;//// 订单总金额
	private double redAmount;//// 总的红包抵扣金额
	private double thirdPay;// 第三方支付金额
	private double fbBalance;// 企业账户房币余额
	private double fbPaid;// 扣除房币数额（即账户余额支付）
	private double fbCount;// 未红包房币支付数
	/**
	 * Set only by fillData: true when the personal account is selected and thirdPay is above zero.
	 * It decides which task the confirm button starts.
	 */
	private boolean thirdPatyPay;
	/**
	 * Prepay entry whose customer id equals bcid. getAccount resets it to null on each call, and
	 * it stays null outside the split-payment branch or when no entry matches.
	 */
	private PrePayListEntity personEntity;
	/**
	 * Entry whose amounts are currently shown. It can be null after choosing the personal account
	 * when no personal entry exists.
	 */
	private PrePayListEntity selectedEntity;
	/**
	 * Data from the last successful load. While it is null, getAccount only shows a toast and
	 * leaves the amount fields unchanged.
	 */
	private OrderPrepayListDataEntity orderPrepayListDataEntity;
	private LinearLayout errorLayout;
	private CloseSelfCastReceiver closeSelfCastReceiver;
	private RefreshReceiver refreshReceiver;
	/**
	 * Progress dialog shared by all three tasks. Each onPreExecute replaces it, and dismissing it
	 * cancels the task that opened it.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_checkstand_person, true);
		setTitle("订单支付");
		init();
	}

	/**
	 * 初始化控件、监听和广播，并加载订单数据
	 */
	private void init() {
		productPrice = (TextView) findViewById(R.id.activity_checkstand_person_product_price);
		redDeductible = (TextView) findViewById(R.id.activity_checkstand_person_red_deductible);
		unredCount = (TextView) findViewById(R.id.activity_checkstand_person_unred_count);
		enterpriseAccount = (TextView) findViewById(R.id.activity_checkstand_person_enterprise_account);
		personAccount = (TextView) findViewById(R.id.activity_checkstand_person_person_account);
		accountFb = (TextView) findViewById(R.id.activity_checkstand_person_enterprise_account_fb);
		accountFbCount = (TextView) findViewById(R.id.activity_checkstand_person_person_account_fb);
		enterprsieListview = (ListView) findViewById(R.id.activity_checkstand_person_enterprise_list);
		alipayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_person_alipay_layout);
		wxpayLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_person_wxpay_layout);
		alipayImage = (ImageView) findViewById(R.id.activity_checkstand_person_person_alipay_image);
		wxpayImage = (ImageView) findViewById(R.id.activity_checkstand_person_person_wxpay_image);
		explain = (TextView) findViewById(R.id.activity_checkstand_person_explain);
		dusAmount = (TextView) findViewById(R.id.activity_checkstand_person_due_amount);
		surePay = (TextView) findViewById(R.id.activity_checkstand_person_sure);
		fbLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_fb_layout);
		accountLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_account_layout);
		accountFbLayout=(LinearLayout) findViewById(R.id.activity_checkstand_person_account_fb_layout);
		dueAmountLayout=(LinearLayout) findViewById(R.id.activity_checkstand_person_due_amount_layout);
		errorLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_error);
		// 获取intent
		tradecode = getIntent().getStringExtra("tradecode");
		bcid = mApp.getUserInfo().customerid;
		// 默认选择企业账户
		enterpriseAccount.setTag(true);
		personAccount.setTag(false);

		alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
		wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
		// Alipay is the default channel, and the image tags mirror isAliPay.
		alipayImage.setTag(true);
		isAliPay = true;
		wxpayImage.setTag(false);

		// 监听
		enterpriseAccount.setOnClickListener(this);
		personAccount.setOnClickListener(this);
		enterprsieListview.setOnItemClickListener(this);
		surePay.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxpayLayout.setOnClickListener(this);
		errorLayout.setOnClickListener(this);// 重新加载。

		// 注册广播
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");// 关闭窗口
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);

		// The refresh broadcast re-fetches the order through refreshFB.
		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");// 刷新
		registerReceiver(refreshReceiver, myIntentFilter2);

		// 企业账户列表适配器
		enterprisrList = new ArrayList<PrePayListEntity>();
		accountAdapter = new EnterpriseAccountAdapter(enterprisrList);
		enterprsieListview.setAdapter(accountAdapter);
		// The first load runs on the thread pool, so it is not queued behind other serial
		// AsyncTasks.
		new GetOrderHouseCoinUseTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.activity_checkstand_person_error:// 错误重新加载
			new GetOrderHouseCoinUseTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.activity_checkstand_person_enterprise_account:// 企业账户
			// Enterprise mode shows the entry list and hides the third-party rows; fillData may
			// adjust the rows again below.
			accountFb.setText("企业账户房币");
			enterprsieListview.setVisibility(View.VISIBLE);
			alipayLayout.setVisibility(View.GONE);
			wxpayLayout.setVisibility(View.GONE);
			enterpriseAccount
					.setBackgroundResource(R.drawable.fb_recharge_selected_background);
			enterpriseAccount.setTextColor(Color.parseColor("#228ce2"));
			enterpriseAccount.setTag(true);
			personAccount
					.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			personAccount.setTextColor(Color.parseColor("#757575"));
			personAccount.setTag(false);
			// Keeps an entry the user already picked, or else marks the first one. getAccount
			// re-adds the same entry objects, so this flag survives its rebuild of the list and
			// decides selectedEntity there.
			if (enterprisrList.size() > 0) {
				boolean isHavedSelected = false;
				for (PrePayListEntity e : enterprisrList) {
					if (e.isSelected()) {
						isHavedSelected = true;
						// 定义 选中
						selectedEntity = e;
						break;
					}
				}
				if (!isHavedSelected) {
					enterprisrList.get(0).setSelected(true);
					selectedEntity = enterprisrList.get(0);
				}
				accountAdapter.notifyDataSetChanged();
			}
			//获取账户
			getAccount();
			fillData();

			break;
		case R.id.activity_checkstand_person_person_account:// 个人账户
			accountFb.setText("个人账户房币");
			// Clears every enterprise flag, so a later switch back to enterprise falls back to the
			// first entry.
			for (PrePayListEntity e : enterprisrList) {
				e.setSelected(false);
			}
			enterprsieListview.setVisibility(View.GONE);
			alipayLayout.setVisibility(View.VISIBLE);
			wxpayLayout.setVisibility(View.VISIBLE);
			personAccount
					.setBackgroundResource(R.drawable.fb_recharge_selected_background);
			personAccount.setTextColor(Color.parseColor("#228ce2"));
			personAccount.setTag(true);
			enterpriseAccount
					.setBackgroundResource(R.drawable.fb_recharge_unselected_background);
			enterpriseAccount.setTextColor(Color.parseColor("#757575"));
			enterpriseAccount.setTag(false);
			// 定义 选中
			selectedEntity = personEntity;
			getAccount();
			fillData();
			break;
		case R.id.activity_checkstand_person_person_alipay_layout:// 支付宝
			alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipayImage.setTag(true);
			isAliPay = true;
			wxpayImage
					.setBackgroundResource(R.drawable.fb_recharge_unselected);
			wxpayImage.setTag(false);
			break;
		case R.id.activity_checkstand_person_person_wxpay_layout:// 设置微信支付
			alipayImage
					.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipayImage.setTag(false);
			isAliPay = false;
			wxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
			wxpayImage.setTag(true);
			break;
		case R.id.activity_checkstand_person_sure:// 确认支付
			// thirdPatyPay reflects the last fillData call, so a confirm press uses the state
			// currently shown.
			if (!thirdPatyPay) {// 直接支付
				new DirectPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {// 第三方支付
				new ThirdPatyPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		}
	}
	/**
	 * 选择企业账户
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only one entry stays flagged. The id is used as a list index because the adapter's
		// getItemId returns the position.
		for (PrePayListEntity e : enterprisrList) {
			e.setSelected(false);
		}
		enterprisrList.get((int) id).setSelected(true);
		selectedEntity = enterprisrList.get((int) id);
		// Copies the same amounts that getAccount's enterprise branch copies. For example,
		// orderAmount 100 and redFrozen 20 give fbCount 80.
		fbPaid = selectedEntity.getFangcoinsFrozen();
		redAmount = selectedEntity.getRedFrozen();
		fbCount = orderAmount - redAmount;
		thirdPay = selectedEntity.getDueAmount();
		fbBalance = selectedEntity.getFangcoinsTotal();
		fbFromCustomerId = selectedEntity.getCustomerId();
		fillData();
		accountAdapter.notifyDataSetChanged();
	}
	/**
	 * 组装数据
	 */
	private void fillData() {
		// 个人账户且有应付金额时走第三方支付
		if (thirdPay > 0 && (boolean) personAccount.getTag()) {
			// Example: thirdPay 30 with the personal tag true gives true; any thirdPay with the
			// enterprise tag gives false.
			thirdPatyPay = true;
		} else {
			thirdPatyPay = false;
		}

		if (thirdPatyPay && (boolean) personAccount.getTag()) {// 第三方支付交互入口 只在个人账户
			alipayLayout.setVisibility(View.VISIBLE);
			wxpayLayout.setVisibility(View.VISIBLE);
		} else {// 直接支付
			alipayLayout.setVisibility(View.GONE);
			wxpayLayout.setVisibility(View.GONE);
		}

		// 商品价格
		productPrice.setText(String.format("%.2f", orderAmount) + "房币");
		// 红包抵扣
		redDeductible.setText("-" + String.format("%.2f", redAmount) + "房币");
		// 未红包
		unredCount.setText(String.format("%.2f", fbCount) + "房币");
		// 房币
		accountFbCount.setText("-" + String.format("%.2f", fbPaid) + "房币");
		// 第三方支付 金额
		dusAmount.setText("¥" + String.format("%.2f", thirdPay));
		//应付
		dueAmountLayout.setVisibility(View.VISIBLE);
		
		// Enterprise account with an amount still due. The hint text depends on whether the user's
		// city is in FBRechargeActivity.FORBID_RECHARGE_CITIES: outside that list it also suggests
		// asking the enterprise to recharge. The due-amount row is hidden.
		if (thirdPay > 0 && (boolean) enterpriseAccount.getTag()) {
			if (!Arrays.asList(FBRechargeActivity.FORBID_RECHARGE_CITIES).contains(mApp.getUserInfo().city)) {// 不显示
				explain.setText(Html
						.fromHtml("·红包+企业房币余额不足 <br/>请联系企业充值房币或使用<font color=\"#008AFF\">个人账户支付</font> "));
			} else {
				explain.setText(Html
						.fromHtml("·红包+企业房币余额不足 <br/>请使用<font color=\"#008AFF\">个人账户支付</font> "));
			}
			dueAmountLayout.setVisibility(View.GONE);
			accountFb.setText("企业账户房币");
		} else if (thirdPay <= 0 && (boolean) enterpriseAccount.getTag()) {
			explain.setText("· 不支持红包+企业账户+第三方支付");
			accountFb.setText("企业账户房币");
		} else {
			// Personal account: no hint is shown.
			explain.setText("");
			accountFb.setText("个人账户房币");
		}
	}
	/**
	 * 获取账户
	 */
	private void getAccount() {
		// Resetting first lets repeated calls rebuild from the cached response without duplicate
		// entries.
		enterprisrList.clear();
		personEntity = null;
		if (orderPrepayListDataEntity == null) {
			Utils.toast(mContext, "订单信息获取失败，请重试");
		} else {
			// 订单金额
			orderAmount = orderPrepayListDataEntity.getRunoTotal();
			// The per-account split applies only when isFrozen equals "10" and the prepay list is
			// non-empty; every other response uses the order-level amounts below.
			if ("10".equals(orderPrepayListDataEntity.getIsFrozen())
					&& orderPrepayListDataEntity.getPrePayList() != null
					&& orderPrepayListDataEntity.getPrePayList().size() > 0) {
				fbLayout.setVisibility(View.VISIBLE);// 代付总布局
				accountLayout.setVisibility(View.VISIBLE);// 支付方式总布局
				for (PrePayListEntity e : orderPrepayListDataEntity.getPrePayList()) {
					// An entry matching the current user becomes personEntity; if several match,
					// the last one wins. All other entries go to the enterprise list.
					if (bcid.equals(e.getCustomerId())) {
						personEntity = e;
					} else {
						enterprisrList.add(e);
					}
				}

				// The first entry is the default, but any entry already flagged by a click takes
				// its place. The chosen entry is then flagged so the adapter shows it selected.
				if (enterprisrList.size() > 0
						&& (boolean) enterpriseAccount.getTag()) {// 企业账户列表
					enterprsieListview.setVisibility(View.VISIBLE);
					selectedEntity = enterprisrList.get(0);
					for (PrePayListEntity e : enterprisrList) {
						if (e.isSelected()) {
							selectedEntity = e;
							break;
						}
					}
					selectedEntity.setSelected(true);
					fbBalance = selectedEntity.getFangcoinsTotal();
					redAmount = selectedEntity.getRedFrozen();
					fbPaid = selectedEntity.getFangcoinsFrozen();
					thirdPay = selectedEntity.getDueAmount();
					fbFromCustomerId = selectedEntity.getCustomerId();
				} else if (personEntity != null
						&& (boolean) personAccount.getTag()) {// 个人账户
					selectedEntity = personEntity;
					fbBalance = personEntity.getFangcoinsTotal();
					redAmount = personEntity.getRedFrozen();
					fbPaid = personEntity.getFangcoinsFrozen();
					thirdPay = personEntity.getDueAmount();
					fbFromCustomerId = personEntity.getCustomerId();
				} else {// 没列表
					fbBalance = 0;
					redAmount = 0;
					fbPaid = 0;
					thirdPay = orderAmount;
					fbFromCustomerId = bcid;
				}
			} else{// 非代付总布局
				// Amounts come from the order itself. The payer is customerIdFrozen, or the
				// current user when that field is empty.
				fbBalance = orderPrepayListDataEntity.getFangcoinTotal();
				redAmount = orderPrepayListDataEntity.getRedFrozen();
				fbPaid = orderPrepayListDataEntity.getFangcoinFrozen();
				thirdPay = orderPrepayListDataEntity.getRunoDueAmount();
				if(StringUtils.isNullOrEmpty(orderPrepayListDataEntity.getCustomerIdFrozen())){
					fbFromCustomerId = bcid;
				}else{
				    fbFromCustomerId =orderPrepayListDataEntity.getCustomerIdFrozen();
				}
				
				// The tags are set to match the payer, so fillData shows the personal or
				// enterprise text and picks the pay mode from the server's payer, not from a
				// click.
				if(fbFromCustomerId.equals(bcid)){//个人账户支付
					personAccount.setTag(true);
					enterpriseAccount.setTag(false);
				}else{//企业账户支付
					personAccount.setTag(false);
					enterpriseAccount.setTag(true);
				}
				
				fbLayout.setVisibility(View.GONE);// 代付总布局
				accountLayout.setVisibility(View.GONE);// 支付方式总布局
				enterprsieListview.setVisibility(View.GONE);// 企业账户列表
				alipayLayout.setVisibility(View.GONE);// 支付宝
				wxpayLayout.setVisibility(View.GONE);// 微信
			}
			// Order total minus the red packet deduction, e.g. 100 - 15 = 85.
			fbCount = orderAmount - redAmount;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
		// Unregisters both receivers that init registered.
		unregisterReceiver(closeSelfCastReceiver);
		unregisterReceiver(refreshReceiver);
	}
	/**
	 * 关闭窗口 广播
	 */
	public class CloseSelfCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}
	/**
	 * 刷新 广播
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshFB();
		}
	}
	/**
	 * 获取订单房币用途
	 */
	private class GetOrderHouseCoinUseTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is skipped while the activity is finishing; dismissing it cancels this
			// load.
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(CheckstandPersonActivity.this,
						"正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// 接口名
			HashMap<String, String> pairs = new HashMap<String, String>();
			// The request names the server message and carries the order number and the user's
			// session values from user info.
			pairs.put("messagename", "jjy_orderprepaylistJSON");
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("runo",tradecode);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			pairs.put("groupName", "ESF");
			try {
				// An exception is logged and leaves result null, which onPostExecute treats as a
				// network failure.
				result = AgentApi.getString(pairs);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}
			return result;
		}
		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// Results are ignored once the activity is finishing, so no views are touched after
			// that.
			if (!CheckstandPersonActivity.this.isFinishing()) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				if (resultStr != null) {
					errorLayout.setVisibility(View.GONE);
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<JsonRootEntity<OrderPrepayListDataEntity>>() {
						}.getType();
						JsonRootEntity<OrderPrepayListDataEntity> result = gson
								.fromJson(resultStr, type);
						// Only code "1" is taken as success; any other code shows the server
						// message.
						if ("1".equals(result.getCode())) {
							orderPrepayListDataEntity = result.getData();
							if (orderPrepayListDataEntity == null) {
								Utils.toast(CheckstandPersonActivity.this, "数据异常");
							} else {
								// Uses the new data in the required order: compute the amounts,
								// render them, then redraw the list.
								getAccount();
								fillData();
								accountAdapter.notifyDataSetChanged();
							}
						} else {
							Utils.toast(CheckstandPersonActivity.this,
									result.getMessage());
						}
					} catch (Exception e) {
						// A parse failure shows a toast and keeps the retry layout hidden.
						Utils.toast(CheckstandPersonActivity.this, "数据异常");
					}
				} else {
					Utils.toastFailNet(CheckstandPersonActivity.this);
					// Shows the error layout, which reloads when tapped.
					errorLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * 直接支付任务
	 */
	private class DirectPayTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// 接口名
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndVirtualPayJSON");
			// json
			PaymentParameterEntity parameters = new PaymentParameterEntity();
			// Doubles are sent as Java strings, so 85 becomes "85.0".
			parameters.setFbDeductAmount(""+fbPaid);
			parameters.setPayChannel("balance");
			parameters.setCustomerOrderRuno(tradecode);
			parameters.setTransactionAmount(""+orderAmount);
			parameters.setRedpackDeductAmount(""+redAmount);
			parameters.setFbFromCustomerId(fbFromCustomerId);// 房币付款人客套ID
			parameters.setDueAmount("0");// 应付
			pairs.put("json", new Gson().toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			// Any exception is swallowed and leaves result null, which onPostExecute handles as a
			// network failure.
			try {
				// 网络通信
				result = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					// 解析json
					DirectPaymentEntity result = gson.fromJson(resultStr,
							DirectPaymentEntity.class);
					// Code "1" means the order was paid, so the success page opens. Otherwise the
					// order is re-fetched so the screen matches the server.
					if ("1".equals(result.getCode())) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						dosuccess();
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}

				} catch (Exception e) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Utils.toast(CheckstandPersonActivity.this, "数据异常");
					refreshFB();
				}
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * 第三方支付
	 */
	private class ThirdPatyPayTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			// 接口名
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndThirdPayJSON");
			// json
			PaymentParameterEntity parameters = new PaymentParameterEntity();
			// The channel follows the row the user selected.
			if (!isAliPay) {//微信
				parameters.setPayChannel("wxpay");
			} else {//支付宝
				parameters.setPayChannel("alipay");
			}
			parameters.setCustomerOrderRuno(tradecode);
			parameters.setTransactionAmount(""+orderAmount);
			parameters.setRedpackDeductAmount(""+redAmount);
			parameters.setFbFromCustomerId(fbFromCustomerId);// 房币付款人客套ID
			// Unlike the direct payment, the due amount sent is thirdPay.
			parameters.setDueAmount(""+thirdPay);// 应付
			parameters.setFbDeductAmount(""+fbPaid);// 房币
			pairs.put("json", new Gson().toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			try {
				// 网络通信
				result = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					// 解析json
					ThirdPartyPaymentEntity result = gson.fromJson(resultStr,
							ThirdPartyPaymentEntity.class);
					if ("1".equals(result.getCode())) {
						if (isAliPay) {
							// A null anywhere in this chain throws and ends in the "数据异常" catch.
							// For Alipay the dialog stays open until payHandler receives the
							// result.
							String aliOrderInfo = result.getData()
									.getResults().getItem().getTrade_param();
							secureAliPay(aliOrderInfo);
						} else {
							String wxOrderInfo = result.getData().getResults()
									.getItem().getTrade_param();
							// The WeChat parameters are parsed from the same trade_param string.
							// The dialog is dismissed right after the pay call is started.
							WXPay wxpay = new WXPay(
									CheckstandPersonActivity.this,
									getWXPayInfo(wxOrderInfo));
							wxpay.toPayByWX();
							if (mDialog != null) {
								mDialog.dismiss();
							}
						}
					} else {
						if (mDialog != null) {
							mDialog.dismiss();
						}
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}

				} catch (Exception e) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					Utils.toast(CheckstandPersonActivity.this, "数据异常");
					refreshFB();
				}
			} else {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * 企业账户列表适配器
	 */
	private class EnterpriseAccountAdapter extends BaseAdapter {
		private List<PrePayListEntity> dataList;
		private LayoutInflater mInflater;

		public EnterpriseAccountAdapter(List<PrePayListEntity> dataList) {
			this.dataList = dataList;
			mInflater = LayoutInflater.from(CheckstandPersonActivity.this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// onItemClick depends on the id equalling the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PrePayListEntity entity = dataList.get(position);
			// Reuses the recycled row and sets both the text and the icon each time, so a reused
			// row shows no stale selection.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_activity_checkstand_person_enterprise_list, null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.enterprise_list_item_image);
			TextView textView = (TextView) convertView
					.findViewById(R.id.enterprise_list_item_text);
			textView.setText(entity.getAlias());
			// 选中状态图标
			if (entity.isSelected()) {
				imageView.setBackgroundResource(R.drawable.fb_recharge_selected);
			} else {
				imageView.setBackgroundResource(R.drawable.fb_recharge_unselected);
			}
			return convertView;
		}
	}

	/**
	 * 重新获取订单房币的使用用途 标签
	 */
	private void refreshFB() {
		// Unlike the other loads, this uses execute(), so the task runs on AsyncTask's serial
		// executor.
		new GetOrderHouseCoinUseTask().execute();
	}

	/**
	 * 支付宝
	 * 
	 * @param aliOrderInfo
	 */
	private void secureAliPay(final String aliOrderInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and posts
		// its result string to payHandler.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(CheckstandPersonActivity.this);
				// 调用支付接口，获取支付结果

				String result = alipay.pay(aliOrderInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * The what code that marks Alipay results for payHandler.
	 */
	private static final int ALI_PAY_FLAG = 10001;

	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// Only status 9000 counts as success. Every other status re-fetches the order and
				// shows a message that depends on the status.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast(CheckstandPersonActivity.this, "订单支付成功");
					dosuccess();
				} else {
					if (TextUtils.equals(resultStatus, "4000")) {
						refreshFB();
						Utils.toast(CheckstandPersonActivity.this, "订单支付失败");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 用户中途取消
						refreshFB();
						Utils.toast(CheckstandPersonActivity.this, "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						// 网络连接出错
						refreshFB();
						Utils.toast(CheckstandPersonActivity.this, "网络连接出错");
					} else {
						refreshFB();
						// 其它值视为支付结果未知
						Utils.toast(CheckstandPersonActivity.this,
								"支付结果未知，请查询商户订单列表中订单的支付状态");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置微信支付参数
	 */
	private BuyResult getWXPayInfo(String wxOrderInfo) {
		BuyResult bs = new BuyResult();
		String[] pars = wxOrderInfo.split("&");
		for (String p : pars) {
			int posi = p.indexOf("=") + 1;
			if (p.contains("appid"))
				bs.appid = p.substring(posi);
			if (p.contains("partnerid"))
				bs.partnerid = p.substring(posi);// 商户号
			if (p.contains("prepayid"))
				bs.prepayid = p.substring(posi);// 预支付交易会话ID
			if (p.contains("package"))
				bs.weixinpackage = p.substring(posi);
			if (p.contains("noncestr"))
				bs.noncestr = p.substring(posi);// 随机字符串
			if (p.contains("timestamp"))
				bs.timestamp = p.substring(posi);// 时间戳
			if (p.contains("sign"))
				bs.sign = p.substring(posi);// 签名
		}
		return bs;
	}

	/**
	 * 支付成功，跳转成功页
	 */
	public void dosuccess() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 监听实体键返回
	 */
	@Override
	public void onBackPressed() {
		// Both the hardware back key and the header back button ask for confirmation first.
		handleBack();
	}

	/**
	 * 监听返回键事件
	 */
	@Override
	protected void handleHeaderEventlift() {
		handleBack();
	}

	private void handleBack() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("要放弃当前订单？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Calls the base onBackPressed directly, because calling the
								// overridden method would just show the dialog again.
								CheckstandPersonActivity.super.onBackPressed();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
