/*
 * Runs the checkout screen for one order. It shows the product and price, fetches which coin
 * accounts can cover the order and how much is left to pay, and then settles the rest in one of
 * three ways: by coins alone, through the Alipay SDK or the WXPay helper, or through a TXBT
 * instalment plan confirmed with a password. onCreate reads the intent and starts
 * GetOrderMoneyTask and GetOrderHouseCoinUseTask; the latter feeds getAccount and fillData, which
 * decide whether a third-party payment is needed and, for TXBT, chain IsActivedBTTask into
 * GetTXBTInfoTask to load instalment terms. The pay button then branches on thirdPatyPay and
 * currentThirdMethod to DirectPayTask, ThirdPatyPayTask or the password pad and TXBTPayTask. All
 * tasks share the progress dialog mDialog and the mCurrent* fields, and failed payments rerun the
 * balance fetch so the screen matches the server again.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.DaXueQuestionsEntity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.RaisePriceBean;
import com.solvivo.agentcloud.entity.TXBTInfoEntity;
import com.solvivo.agentcloud.entity.TXBTnstalmentInfoEntity;
import com.solvivo.agentcloud.entity.json.DirectPayEntity;
import com.solvivo.agentcloud.entity.json.DirectPaymentEntity;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.OrderMoneyEntity;
import com.solvivo.agentcloud.entity.json.OrderPreAutoPayEntity;
import com.solvivo.agentcloud.entity.json.TXBTPayParamsDeviceInfoEntity;
import com.solvivo.agentcloud.entity.json.TXBTPayParamsEntity;
import com.solvivo.agentcloud.entity.json.TXBTPayParamsGPSInfoEntity;
import com.solvivo.agentcloud.entity.json.ThirdPartyPaymentEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.PassWordInputPad;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.UtilsVar;
import com.solvivo.pay.PayResult;
import com.solvivo.pay.WXPay;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registered as the item listener of the account chooser list only; the instalment grid uses its
 * own anonymous listener set in onCreate.
 */
public class PersonPayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView mProductName, mProductAttr, mOpenTimeName, mOpenTime, mMProductPrice, mProductCount, mTotalPrice, mDiscount, mRealpay,
			mAccountName, mTotalSubtract, mSubstractDetail, explain, mNotice, dusAmount,mTvCantPayRemind;
	/**
	 * Amounts from jjy_getordermoney, used only to fill the total, discount and real-pay labels.
	 */
	private OrderMoneyEntity mOrderMoneyEntity;
	/**
	 * Result of jjy_orderpreaotopaylist; getAccount reads either its account list or, when that
	 * list is not usable, its top-level totals.
	 */
	private OrderPreAutoPayEntity mOrderPreAutoPayEntity;
	private LinearLayout mRoot, alipayLayout, wxpayLayout, txbtpayLayout, errorLayout;
	LinearLayout thirdPayLayout;
	LinearLayout popOut;
	private ImageView alipayImage, wxpayImage, txbtpayImage;
	/**
	 * A LinkedHashMap, so setProductAttrs prints the attributes in the order fetchIntent inserted
	 * them.
	 */
	private Map<String, String> attrMap = new LinkedHashMap<String, String>();
	private HouseAdviserEntity product;
	private Product sfbProduct, txyProduct, wirelessProduct, xfProduct;
	private ListView accountList;
	private AlertDialog btDialog;

	private CloseSelfCastReceiver closeSelfCastReceiver;
	private RefreshReceiver refreshReceiver;

	/**
	 * fbFromCustomerId is the customer whose coins pay, and comparing it with bcid (the logged-in
	 * customer) decides in fillData whether third-party payment is allowed. A non-empty
	 * agentUniversityInfo also acts as a flag that skips GetOrderMoneyTask.
	 */
	private String beginTime, category, fbFromCustomerId, mCurrentAlias, mCurrentDeductibleDetailsList, agentUniversityInfo, productId;
	private String bcid, tradecode, price;
	/**
	 * mCurrentThirdPay is the amount still due after the selected account's coin deduction;
	 * getAccount and getAccountSelect copy it from the due amount, and both fillData and the TXBT
	 * instalment query read it.
	 */
	private double mCurrentVirtualCapitalTotal, mCurrentDueAmount, mCurrentThirdPay, fbPaid;
	private DaXueQuestionsEntity questionsEntity;
	/**
	 * Bit flags for availablePayMethod: ALL_PAY is 1|2|4 = 7. showThirdPayMethod tests only for
	 * zero, so any non-zero value allows third-party payment.
	 */
	public static final int NO_THIRD_PAY = 0, WX_PAY = 1, ALI_PAY = 2, TXBT_PAY = 4, ALL_PAY = 7;
	/**
	 * Codes for currentThirdMethod, kept apart from the bit flags above; TXBT is the default
	 * chosen in onCreate.
	 */
	private static final int ALIPAY = 90, WXPAY = 91, TXBTPAY = 92;
	private int currentThirdMethod = TXBTPAY, availablePayMethod = ALL_PAY;

	private OrderPreAutoPayEntity.PrePayAutoListBean selectedEntity;
	private List<OrderPreAutoPayEntity.PrePayAutoListBean> mAccountList;
	/**
	 * The same list instance is held by InstalmentAdapter, so it is only changed in place (clear,
	 * addAll, remove) and the adapter is then notified.
	 */
	private List<TXBTnstalmentInfoEntity.CalcListBean> instalmentList;
	private PopupWindow window;
	private RelativeLayout mDiscountLayout, mRealpayLayout, mAccountListLayout;
	RelativeLayout mProductDetail;
	private TextView surePay;
	private Dialog mDialog;
	private MyGridView mTxbtInstalment;
	InstalmentAdapter instalmentAdapter;
	private AccountAdapter accountAdapter;
	private PassWordInputPad mPassWordInputPad;

	/**
	 * Error codes compared with TXBTInfoEntity.code in GetTXBTInfoTask, each with its own
	 * fallback.
	 */
	public static final String JR_CITY_HAS_NOT_BEEN_OPENED = "ERROR_JR_CITY_HAS_NOT_BEEN_OPENED", JR_OTHER_MESSAGE = "ERROR_JR_OTHER_MESSAGE",
			JR_BAITIAO_NOTACTIVE = "ERROR_JR_BAITIAO_NOT_ACTIVE";
	/**
	 * isClickedBTPAY enables toasts and the activation dialog in GetTXBTInfoTask only after the
	 * user has tapped the TXBT row; loads triggered by fillData stay silent. isFrozen blocks the
	 * account chooser popup.
	 */
	private boolean isClickedBTPAY = false, isFrozen, thirdPatyPay;
	private LinearLayout dueAmountLayout, mLlPayDueAmount;
	/**
	 * The instalment term the user picked; TXBTPayTask reads its term, so the pay button opens the
	 * password pad only when this is set.
	 */
	private TXBTnstalmentInfoEntity.CalcListBean mSelectCalc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_pay_person, true);
		setTitle("订单支付");

		// tradecode identifies the order in every request; the orderMessages branch of fetchIntent
		// overwrites it with the parsed orderid.
		tradecode = getIntent().getStringExtra("tradecode");
		productId = getIntent().getStringExtra("productId");

		mRoot = (LinearLayout) findViewById(R.id.ll_person_pay_root);
		errorLayout = (LinearLayout) findViewById(R.id.activity_checkstand_person_error);
		mProductDetail = (RelativeLayout) findViewById(R.id.rl_pay_common_product_detail);

		mProductName = (TextView) findViewById(R.id.tv_pay_common_productname);
		mProductAttr = (TextView) findViewById(R.id.tv_pay_common_product_attribute);
		mOpenTimeName = (TextView) findViewById(R.id.tv_pay_common_open_time);
		mOpenTime = (TextView) findViewById(R.id.tv_pay_common_open_time_value);
		mMProductPrice = (TextView) findViewById(R.id.tv_pay_common_product_price);
		mProductCount = (TextView) findViewById(R.id.tv_pay_common_product_count);
		mProductCount.setVisibility(View.GONE);
		mTotalPrice = (TextView) findViewById(R.id.tv_pay_common_totalprice_value);
		mDiscountLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_discount);
		mDiscount = (TextView) findViewById(R.id.tv_pay_common_discount_value);
		mRealpayLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_realpay);
		mRealpay = (TextView) findViewById(R.id.tv_pay_common_realpay_value);
		mAccountListLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_account);
		window = new PopupWindow(this);
		mAccountListLayout.setOnClickListener(this);
		mAccountName = (TextView) findViewById(R.id.tv_pay_common_account_name);
		mTotalSubtract = (TextView) findViewById(R.id.tv_pay_common_account_subtract_value);
		mSubstractDetail = (TextView) findViewById(R.id.tv_pay_common_account_subtract_detail);
		thirdPayLayout = (LinearLayout) findViewById(R.id.ll_pay_person_third_layout);
		alipayLayout = (LinearLayout) findViewById(R.id.ll_pay_person_alipay_layout);
		wxpayLayout = (LinearLayout) findViewById(R.id.ll_pay_person_wxpay_layout);
		txbtpayLayout = (LinearLayout) findViewById(R.id.ll_pay_person_txbtpay_layout);
		alipayImage = (ImageView) findViewById(R.id.iv_pay_person_alipay_check);
		wxpayImage = (ImageView) findViewById(R.id.iv_pay_person_wxpay_check);
		txbtpayImage = (ImageView) findViewById(R.id.iv_pay_person_txbtpay_check);
		mTxbtInstalment = (MyGridView) findViewById(R.id.gv_txbt_instalment);
		// Single-choice selection over the instalment grid: clear every flag, mark the tapped
		// entry, keep it for TXBTPayTask and redraw.
		mTxbtInstalment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (TXBTnstalmentInfoEntity.CalcListBean bean : instalmentList) {
					bean.setSelected(false);
				}
				instalmentList.get(position).setSelected(true);
				mSelectCalc = instalmentList.get(position);
				instalmentAdapter.notifyDataSetChanged();
			}
		});
		explain = (TextView) findViewById(R.id.tv_pay_explain);
		mNotice = (TextView) findViewById(R.id.tv_pay_common_notice);
		// The agreement title must stay between the 《 》 brackets, because getClickableSpan finds
		// the clickable range by those characters.
		String text = "\u30fb已阅读并同意《房天下技术服务协议》\n\u30fb你将购买虚拟服务商品，购买后不支持退换、转让。";
		// The activity is the span's listener, so tapping the title reaches onClick with the
		// notice TextView and takes the tv_pay_common_notice case that opens the agreement page.
		mNotice.setText(getClickableSpan(text, this));
		// Without LinkMovementMethod the ClickableSpan receives no taps.
		mNotice.setMovementMethod(LinkMovementMethod.getInstance());
		dueAmountLayout = (LinearLayout) findViewById(R.id.ll_pay_common_due_amount_layout);
		mLlPayDueAmount = (LinearLayout) findViewById(R.id.ll_pay_common_due_amount);
		mTvCantPayRemind = (TextView) findViewById(R.id.tv_cant_pay_remind);
		dusAmount = (TextView) findViewById(R.id.tv_pay_common_due_amount);
		surePay = (TextView) findViewById(R.id.tv_pay_common_due_amount_sure);

		// The pad must exist before any pay click, since onClick shows it directly.
		initPsdPad();

		bcid = mApp.getUserInfo().customerid;

		// TXBT starts selected. The tags mirror the check images, while currentThirdMethod is the
		// value the pay flow actually reads.
		txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
		wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
		alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
		txbtpayImage.setTag(true);
		currentThirdMethod = TXBTPAY;
		wxpayImage.setTag(false);
		alipayImage.setTag(false);

		surePay.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		wxpayLayout.setOnClickListener(this);
		txbtpayLayout.setOnClickListener(this);
		errorLayout.setOnClickListener(this);

		// A "close" broadcast ends the screen through dosuccess, the same exit as a completed
		// payment.
		closeSelfCastReceiver = new CloseSelfCastReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("close");
		// From API 33 (TIRAMISU) a runtime registration states whether other apps may send to the
		// receiver; this one is limited to the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(closeSelfCastReceiver, myIntentFilter);
		
		// A "refresh" broadcast reloads coin balances through refreshFB.
		refreshReceiver = new RefreshReceiver();
		IntentFilter myIntentFilter2 = new IntentFilter();
		myIntentFilter2.addAction("refresh");
		registerReceiver(refreshReceiver, myIntentFilter2);
		
		// Both lists are created before the adapters, because each adapter keeps this same list
		// instance and counts it on every redraw.
		mAccountList = new ArrayList<OrderPreAutoPayEntity.PrePayAutoListBean>();
		instalmentList = new ArrayList<TXBTnstalmentInfoEntity.CalcListBean>();

		instalmentAdapter = new InstalmentAdapter(instalmentList);
		accountAdapter = new AccountAdapter(mAccountList);
		mTxbtInstalment.setAdapter(instalmentAdapter);

		// Coming from order detail, the product block is hidden. Product id 64 gets no third-party
		// methods and a non-empty marker in agentUniversityInfo, so the order-money request below
		// is skipped.
		if (getIntent().getBooleanExtra("isFromOrderDetail", false)) {
			mProductDetail.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(productId) && "64".equals(productId)) {
				availablePayMethod = NO_THIRD_PAY;
				agentUniversityInfo = "NOT_NULL";
			} else {
				availablePayMethod = ALL_PAY;
			}
		} else {
			fetchIntent();
		}

		// Runs on every entry path except those that filled agentUniversityInfo, whose amounts
		// come from the intent instead.
		if (StringUtils.isNullOrEmpty(agentUniversityInfo)) {
			new GetOrderMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		// Always started: the account list and due amount it returns drive fillData and, through
		// it, the TXBT checks.
		new GetOrderHouseCoinUseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Reads the extras set by the product purchase screens. Without an orderMessages extra, the
	 * category picks which serialized product type to read, which catalogue id names it and which
	 * attributes appear, and the price is then shown with two decimals. With orderMessages, its
	 * JSON supplies the order id, title, description and amounts, and third-party payment is
	 * turned off.
	 */
	private void fetchIntent() {
		category = getIntent().getStringExtra("category");
		beginTime = getIntent().getStringExtra("beginTime");
		agentUniversityInfo = getIntent().getStringExtra("orderMessages");
		if (StringUtils.isNullOrEmpty(agentUniversityInfo)) {// 非房天下大学
			availablePayMethod = ALL_PAY;
			// These five categories share one Product extra and the same fields; only the
			// catalogue id and the first attribute label differ.
			if ("wireless".equals(category) || "ppgy".equals(category) || "zfb".equals(category) || "shop".equals(category) || "office".equals(category)) {
				wirelessProduct = (Product) getIntent().getSerializableExtra("selected");
				if ("wireless".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("43"));
					attrMap.put("推广量", wirelessProduct.housemax);
					attrMap.put("服务月数", wirelessProduct.displaymonths + "个月");
				} else if ("shop".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("66"));
					attrMap.put("推广量", wirelessProduct.housemax);
					attrMap.put("服务月数", wirelessProduct.displaymonths + "个月");
				} else if ("office".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("67"));
					attrMap.put("推广量", wirelessProduct.housemax);
					attrMap.put("服务月数", wirelessProduct.displaymonths + "个月");
				} else if ("ppgy".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("45"));
					attrMap.put("推广房源数", wirelessProduct.housemax);
					attrMap.put("服务月数", wirelessProduct.displaymonths + "个月");
				} else if ("zfb".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("47"));
					attrMap.put("日发布量", wirelessProduct.housemax);
					attrMap.put("服务月数", wirelessProduct.displaymonths + "个月");
				}
				price = wirelessProduct.realprice;
			} else if ("sfb".equals(category)) {
				mProductName.setText(getProductNameFromNetCache("2"));
				sfbProduct = (Product) getIntent().getSerializableExtra("selected");
				attrMap.put("端口版本", sfbProduct.productname);
				attrMap.put("日发布量", sfbProduct.houselimit);
				attrMap.put("推广时长", sfbProduct.servicetime + "个月");
				price = sfbProduct.price;
			} else if ("txy".equals(category)) {
				mProductName.setText(getProductNameFromNetCache("46"));
				txyProduct = (Product) getIntent().getSerializableExtra("selected");
				attrMap.put("月潜客量", txyProduct.housemax);
				attrMap.put("服务时长", txyProduct.servicetime + "天");
				price = txyProduct.price;
			} else {
				product = (HouseAdviserEntity) getIntent().getSerializableExtra("selected");
				if ("fygw".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("40"));
				} else if ("zbgw".equals(category)) {
					mProductName.setText(getProductNameFromNetCache("41"));
				}
				price = product.price;
				attrMap.put("绑定楼盘数", product.projnum + "个");
				attrMap.put("服务月数", product.servicetime + "个月");
			}

			setProductAttrs();
			// The pattern #0.00 keeps at least one integer digit and exactly two decimals, e.g.
			// "1200" becomes "1200.00" and ".5" becomes "0.50". Double.valueOf needs price to be a
			// numeric string.
			DecimalFormat df = new DecimalFormat("#0.00");
			String priceDouble = df.format(Double.valueOf(price));// java 中保留2位小数
			mMProductPrice.setText(priceDouble);
			mOpenTime.setVisibility(View.VISIBLE);
			mOpenTimeName.setVisibility(View.VISIBLE);
			mOpenTime.setText(beginTime);
		} else {// 房天下大学
			availablePayMethod = NO_THIRD_PAY;
			// The JSON replaces the order id read in onCreate, so later requests use the id from
			// this payload.
			questionsEntity = new Gson().fromJson(agentUniversityInfo, DaXueQuestionsEntity.class);
			tradecode = questionsEntity.orderid;
			mProductName.setText(StringUtils.isNullOrEmpty(questionsEntity.title) ? "" : questionsEntity.title);
			mProductAttr.setText(StringUtils.isNullOrEmpty(questionsEntity.description) ? "" : questionsEntity.description);
			// Empty amounts leave the labels blank instead of being formatted.
			if (!StringUtils.isNullOrEmpty(questionsEntity.amount)) {
				DecimalFormat df = new DecimalFormat("#0.00");
				String priceDouble = df.format(Double.valueOf(questionsEntity.amount));// java 中保留2位小数
				mMProductPrice.setText(priceDouble);
				mTotalPrice.setText(priceDouble);
			} else {
				mMProductPrice.setText("");
				mTotalPrice.setText("");
			}
			mDiscount.setText(StringUtils.isNullOrEmpty(questionsEntity.discount) ? "" : questionsEntity.discount);
			if (!StringUtils.isNullOrEmpty(questionsEntity.realprice)) {
				DecimalFormat df = new DecimalFormat("#0.00");
				String priceDouble = df.format(Double.valueOf(questionsEntity.realprice));// java 中保留2位小数
				mRealpay.setText(priceDouble);
			} else {
				mRealpay.setText("");
			}
			mOpenTime.setVisibility(View.GONE);
			mOpenTimeName.setVisibility(View.GONE);

		}
	}

	/**
	 * Returns true for any availablePayMethod except NO_THIRD_PAY: ALL_PAY (7) gives true, 0 gives
	 * false.
	 */
	private boolean showThirdPayMethod() {
		int notPayMethod = availablePayMethod ^ ALL_PAY;
		boolean thirdAva;
		if (availablePayMethod == NO_THIRD_PAY) {
			thirdAva = false;
		} else {
			thirdAva = true;
		}
		return thirdAva;
	}

	/**
	 * Joins the attributes as "key: value; " pairs, so two entries A=1 and B=2 give "A: 1; B: 2;
	 * ".
	 */
	private void setProductAttrs() {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = attrMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entity = it.next();
			sb.append(entity.getKey() + ": " + entity.getValue() + "; ");
		}
		mProductAttr.setText(sb.toString());
	}

	/**
	 * Prefers a non-empty name from the cached product list under key "0", and otherwise falls
	 * back to a fixed table, returning "" for ids the table lacks. The id must be numeric, because
	 * Integer.valueOf parses it for the switch.
	 */
	public String getProductNameFromNetCache(String productId) {
		String productName;
		if (StringUtils.getProductItem("0", productId) != null && !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productId).productName)) {
			productName = StringUtils.getProductItem("0", productId).productName;
		} else {
			switch (Integer.valueOf(productId)) {
			case 41:
				productName = "周边顾问";
				break;
			case 40:
				productName = "房源顾问";
				break;
			case 2:
				productName = "搜房帮";
				break;
			case 43:
				productName = "无线搜房帮";
				break;
			case 46:
				productName = "天下潜客";
				break;
			case 47:
				productName = "租房帮";
				break;
			case 45:
				productName = "品牌公寓";
				break;
			default:
				productName = "";
				break;
			}
		}
		return productName;
	}

	/**
	 * Connects the password pad to the TXBT flow: a completed password starts TXBTPayTask, which
	 * reports back to the pad through setPaymentState, and the pad's success callback leaves
	 * through dosuccess. Cancel and failure leave the screen as it is.
	 */
	private void initPsdPad() {
		mPassWordInputPad = new PassWordInputPad();
		mPassWordInputPad.setCallback(new PassWordInputPad.Callback() {
			@Override
			public void onInputCompleted(String password) {
				new TXBTPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, password);
			}

			@Override
			public void onClickCancel() {

			}

			@Override
			public void onPaySuccessed() {
				dosuccess();
			}

			@Override
			public void onPayFailed() {
			}
		});
	}

	/**
	 * Builds the account chooser over accountAdapter on each opening, reusing the PopupWindow
	 * created in onCreate. Being focusable and outside-touchable lets back presses and outside
	 * taps dismiss it. The outer layout and the cancel row also close it through onClick, and a
	 * row tap goes to onItemClick.
	 */
	private void showPopupWindow() {
		final View popupView = LayoutInflater.from(this).inflate(R.layout.layout_pop_pay_choose_account, null);
		RelativeLayout cancel = (RelativeLayout) popupView.findViewById(R.id.rl_pay_choose_account_cancel);
		cancel.setOnClickListener(this);
		accountList = (ListView) popupView.findViewById(R.id.rl_pay_choose_account_list);
		popOut = (LinearLayout) popupView.findViewById(R.id.rl_pay_choose_account_outside);
		popOut.setOnClickListener(this);
		accountList.setOnItemClickListener(this);
		accountList.setAdapter(accountAdapter);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setFocusable(true);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
		window.setContentView(popupView);
		window.setAnimationStyle(R.style.popupAnimationstyle);
		window.setOutsideTouchable(true);
		// Anchored to mRoot at the bottom with full-size bounds, so the translucent background
		// covers the screen.
		window.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Handles every view click registered with this activity. The pay button picks its route from
	 * the state fillData left: coins only, Alipay or WXPay, or TXBT.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pay_common_notice:
			Intent intent = new Intent();
			intent.setClass(this, BangBrowserActivity.class);
			intent.putExtra("isUseWapTitle", true);
			intent.putExtra("wapUrl", "http://static.example/agreement/Product_service_open_platform1.html");
			startActivity(intent);
			break;
		case R.id.tv_pay_common_due_amount_sure:// 确认支付
			// thirdPatyPay is false when coins cover the order or when third-party payment is not
			// allowed for this account.
			if (!thirdPatyPay) {// 直接支付
				new DirectPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {// 第三方支付（支付宝、微信、天下白条）
				if (currentThirdMethod != TXBTPAY/* 支付宝、微信支付 */) {
					new ThirdPatyPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {// 天下白条支付
					// The pad opens only once a term is selected; otherwise the instalment list is
					// fetched first and the user has to press pay again.
					if (instalmentList != null && instalmentList.size() > 0&&mSelectCalc!=null) {
						mPassWordInputPad.show(getFragmentManager(), "PassWordInputPad");
					} else {
						new GetTXBTInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}

			break;
		case R.id.rl_pay_common_account:
			// When frozen there is only the single account from the response, so no chooser is
			// offered.
			if (!isFrozen) {
				showPopupWindow();
			}
			break;
		// Choosing Alipay or WXPay by hand also hides the instalment grid, because its choice only
		// applies to TXBT.
		case R.id.ll_pay_person_alipay_layout:
			alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
			alipayImage.setTag(true);
			currentThirdMethod = ALIPAY;
			wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			wxpayImage.setTag(false);
			txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			txbtpayImage.setTag(false);
			mTxbtInstalment.setVisibility(View.GONE);
			break;
		case R.id.ll_pay_person_wxpay_layout:
			alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipayImage.setTag(false);
			currentThirdMethod = WXPAY;
			wxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
			wxpayImage.setTag(true);
			txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			txbtpayImage.setTag(false);
			mTxbtInstalment.setVisibility(View.GONE);
			break;
		case R.id.ll_pay_person_txbtpay_layout:
			// Marks the request as user-driven so any failure or activation prompt is shown, then
			// reloads the instalment terms for the current due amount.
			isClickedBTPAY = true;
			new GetTXBTInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			alipayImage.setTag(false);
			currentThirdMethod = TXBTPAY;
			wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
			wxpayImage.setTag(false);
			txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
			txbtpayImage.setTag(true);
			break;
		case R.id.rl_pay_choose_account_outside:
			window.dismiss();
			break;
		case R.id.rl_pay_choose_account_cancel:
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
			break;
		}
	}

	/**
	 * Asks whether to activate TXBT. Declining falls back to the Alipay selection; accepting opens
	 * the activation page with the customer id appended, using the test host when UtilsLog.isCeshi
	 * is set.
	 */
	private void showInactiveBTDialog(String message) {

		btDialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(message).setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mTxbtInstalment.setVisibility(View.GONE);
				
				alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
				currentThirdMethod = ALIPAY;
				wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
				txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
				dialog.dismiss();
			}
		}).setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				Intent intent = new Intent(mContext, TXBTBrowserActivity.class);
				intent.putExtra("isUseWapTitle", false);
				intent.putExtra("from", "天下白条");
				intent.putExtra("isMainLeft", "天下白条");
				intent.putExtra("wapUrl", (UtilsLog.isCeshi ? "http://pay.test.example/txbaitiao/finace_wap/BTApplyAndResult/TXBTIndex?"
						: "http://pay.example/txbaitiao/finace_wap/BTApplyAndResult/TXBTIndex?") + "BID=" + mApp.getUserInfo().customerid);
				startActivity(intent);
			}
		}).create();
		btDialog.show();
	}
	
	/**
	 * AccountAdapter.getItemId returns the position, so id equals the tapped row index. Picking an
	 * account reloads the mCurrent* values from it and reruns fillData, which can switch between
	 * coin-only and third-party payment.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (OrderPreAutoPayEntity.PrePayAutoListBean bean : mAccountList) {
			bean.setSelected(false);
		}
		mAccountList.get((int) id).setSelected(true);
		selectedEntity = mAccountList.get((int) id);
		fbFromCustomerId = selectedEntity.getCustomerId();

		getAccountSelect();
		fillData();
		accountAdapter.notifyDataSetChanged();
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}


	/**
	 * The clickable range runs from 《 up to and including 》, so the text must contain both
	 * characters.
	 */
	private SpannableString getClickableSpan(String s, View.OnClickListener listener) {
		SpannableString spanableInfo = new SpannableString(s);
		int start = s.indexOf("《");
		int end = s.indexOf("》") + 1;
		spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Bridges a ClickableSpan to a View.OnClickListener so that span taps go through the
	 * activity's click handling.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View view) {
			mListener.onClick(view);
		}

	}

	/**
	 * Derives thirdPatyPay and the visible controls from the selected account. Third-party payment
	 * needs a non-zero availablePayMethod, a positive remaining amount and fbFromCustomerId equal
	 * to bcid. The pay button is re-enabled first, so only the third branch below can disable it.
	 * Example: 30.00 still due from another customer's account shows the top-up explanation and
	 * hides the due row; the same 30.00 from the user's own account with NO_THIRD_PAY greys the
	 * button out and shows the cannot-pay remark.
	 */
	private void fillData() {
		if (showThirdPayMethod() && mCurrentThirdPay > 0 && StringUtils.equals(fbFromCustomerId, bcid)) {
			thirdPatyPay = true;
		} else {
			thirdPatyPay = false;
		}
		if (thirdPatyPay && StringUtils.equals(fbFromCustomerId, bcid)) {
			thirdPayLayout.setVisibility(View.VISIBLE);
			// With TXBT as the current method, the city is checked first; the result may switch
			// the selection to Alipay.
			if (currentThirdMethod == TXBTPAY) {
				new IsActivedBTTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} else {
			thirdPayLayout.setVisibility(View.GONE);
			mTxbtInstalment.setVisibility(View.GONE);
		}
		mAccountName.setText(mCurrentAlias);
		// Amounts are shown with two decimals, e.g. a deduction of 12.5 appears as "-12.50".
		mTotalSubtract.setText("-" + String.format("%.2f", mCurrentVirtualCapitalTotal));
		mSubstractDetail.setText(mCurrentDeductibleDetailsList);
		dusAmount.setText(String.format("%.2f", mCurrentThirdPay));
		dueAmountLayout.setVisibility(View.VISIBLE);
		mNotice.setVisibility(View.VISIBLE);
		mLlPayDueAmount.setVisibility(View.VISIBLE);
		mTvCantPayRemind.setVisibility(View.GONE);
		surePay.setBackgroundColor(getResources().getColor(R.color.button_cloud));
		surePay.setClickable(true);
		if ( mCurrentThirdPay> 0 && !StringUtils.equals(fbFromCustomerId, bcid)) {
			// The wording depends on the city: users in FBRechargeActivity.FORBID_RECHARGE_CITIES
			// are not told to ask for a company top-up.
			if (!Arrays.asList(FBRechargeActivity.FORBID_RECHARGE_CITIES).contains(mApp.getUserInfo().city)) {
				explain.setText(Html.fromHtml("·赠送定向房币+企业房币余额不足 <br/>请联系企业充值房币或使用<font color=\"#008AFF\">个人账户支付</font> "));
			} else {
				explain.setText(Html.fromHtml("·赠送定向房币+企业房币余额不足 <br/>请使用<font color=\"#008AFF\">个人账户支付</font> "));
			}
			explain.setVisibility(View.VISIBLE);
			dueAmountLayout.setVisibility(View.GONE);
			mNotice.setVisibility(View.GONE);
		} else if (mCurrentThirdPay > 0 && StringUtils.equals(fbFromCustomerId, bcid) && thirdPatyPay) {
			explain.setText("");
			explain.setVisibility(View.GONE);
			dueAmountLayout.setVisibility(View.VISIBLE);
			mNotice.setVisibility(View.VISIBLE);
		} else if (mCurrentThirdPay > 0 && StringUtils.equals(fbFromCustomerId, bcid) && !thirdPatyPay) {
			explain.setText("");
			explain.setVisibility(View.GONE);
			dueAmountLayout.setVisibility(View.VISIBLE);
			surePay.setBackgroundColor(getResources().getColor(R.color.button_grey));
			surePay.setClickable(false);
			mLlPayDueAmount.setVisibility(View.GONE);
			mTvCantPayRemind.setVisibility(View.VISIBLE);
			mNotice.setVisibility(View.VISIBLE);
		} else if (mCurrentThirdPay <= 0 && !StringUtils.equals(fbFromCustomerId, bcid)) {
			explain.setText("· 不支持赠送定向房币+企业账户+第三方支付");
			explain.setVisibility(View.VISIBLE);
			dueAmountLayout.setVisibility(View.VISIBLE);
			mNotice.setVisibility(View.VISIBLE);
		} else {
			explain.setText("");
			explain.setVisibility(View.GONE);
			dueAmountLayout.setVisibility(View.VISIBLE);
			mNotice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the account list from mOrderPreAutoPayEntity. An IsFrozen value of "10" with a
	 * non-empty list means the list is usable: its first entry is preselected and fills the
	 * mCurrent* fields. Every other case is treated as frozen: totals come from the entity itself,
	 * the chooser is disabled, the third-party layout is hidden, and fbFromCustomerId falls back
	 * to bcid when no frozen customer id is given.
	 */
	private void getAccount() {
		mAccountList.clear();
		if (mOrderPreAutoPayEntity == null) {
			Utils.toast(mContext, "订单信息获取失败，请重试");
		} else if ("10".equals(mOrderPreAutoPayEntity.getIsFrozen()) && mOrderPreAutoPayEntity.getPrePayList() != null && mOrderPreAutoPayEntity.getPrePayList().size() > 0) {
			isFrozen = false;
			mAccountList.addAll(mOrderPreAutoPayEntity.getPrePayList());
			mAccountList.get(0).setSelected(true);
			selectedEntity = mAccountList.get(0);
			mCurrentAlias = selectedEntity.getAlias();
			mCurrentVirtualCapitalTotal = selectedEntity.getVirtualCapitalTotal();
			mCurrentDeductibleDetailsList = selectedEntity.getDeductibleDetailsList();
			mCurrentDueAmount = selectedEntity.getDueAmount();
			fbFromCustomerId = selectedEntity.getCustomerId();
			mCurrentThirdPay = mCurrentDueAmount;
		} else {
			isFrozen = true;
			// Clears any compound drawables on the deduction text while the chooser is disabled.
			mTotalSubtract.setCompoundDrawables(null, null, null, null);
			mCurrentAlias = mOrderPreAutoPayEntity.getAlias();
			mCurrentVirtualCapitalTotal = mOrderPreAutoPayEntity.getVirtualCapitalTotal();
			mCurrentDeductibleDetailsList = mOrderPreAutoPayEntity.getDeductibleDetails();
			mCurrentDueAmount = mOrderPreAutoPayEntity.getRunoDueAmount();
			mCurrentThirdPay = mOrderPreAutoPayEntity.getRunoDueAmount();
			if (StringUtils.isNullOrEmpty(mOrderPreAutoPayEntity.getCustomerIdFrozen())) {
				fbFromCustomerId = bcid;
			} else {
				fbFromCustomerId = mOrderPreAutoPayEntity.getCustomerIdFrozen();
			}
			thirdPayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The same field mapping as the list branch of getAccount, applied to the row chosen in
	 * onItemClick.
	 */
	private void getAccountSelect() {
		mCurrentAlias = selectedEntity.getAlias();
		mCurrentVirtualCapitalTotal = selectedEntity.getVirtualCapitalTotal();
		mCurrentDeductibleDetailsList = selectedEntity.getDeductibleDetailsList();
		mCurrentDueAmount = selectedEntity.getDueAmount();
		fbFromCustomerId = selectedEntity.getCustomerId();
		mCurrentThirdPay = mCurrentDueAmount;
	}

	/**
	 * Both receivers were registered in onCreate and are unregistered here. Setting mDialog to
	 * null makes the later null checks in the task callbacks skip dismissing a dialog of this
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDialog = null;
		unregisterReceiver(closeSelfCastReceiver);
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the raw
	 * result string returns to the main thread through payHandler as ALI_PAY_FLAG.
	 */
	private void secureAliPay(final String aliOrderInfo) {

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(PersonPayActivity.this);
				String result = payTask.pay(aliOrderInfo, true);

				Message msg = new Message();
				msg.what = ALI_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int ALI_PAY_FLAG = 10001;
	/**
	 * Created with the default constructor while the activity is being built, so it handles
	 * messages on the main thread, where views and toasts can be used.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALI_PAY_FLAG:

				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				// Closes the progress dialog left over from ThirdPatyPayTask, if there is one.
				if (mDialog != null) {
					mDialog.dismiss();
				}

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Utils.toast(PersonPayActivity.this, "订单支付成功");
					dosuccess();

				} else if (TextUtils.equals(resultStatus, "4000")) {
					// Every non-success status reloads balances, so the due amount and accounts
					// match the server after the attempt.
					refreshFB();
					Utils.toast(PersonPayActivity.this, "订单支付失败");
				} else if (TextUtils.equals(resultStatus, "6001")) {
					refreshFB();
					Utils.toast(PersonPayActivity.this, "用户中途取消");
				} else if (TextUtils.equals(resultStatus, "6002")) {
					refreshFB();
					Utils.toast(PersonPayActivity.this, "网络连接出错");
				} else {
					refreshFB();
					Utils.toast(PersonPayActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 刷新房币接口
	 */
	private void refreshFB() {
		new GetOrderHouseCoinUseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Parses a query-style string of name=value pairs split on &. For each pair the value is
	 * everything after the first '=', and the pair is assigned to every field whose name it
	 * contains. Example: "noncestr=ab12" has '=' at index 8, so substring(9) gives "ab12". A pair
	 * without '=' gives indexOf -1, so posi is 0 and the whole pair is used.
	 */
	private BuyResult getWXPayInfo(String wxOrderInfo) {
		BuyResult bs = new BuyResult();
		int posi; // 参数位置
		String[] pars = wxOrderInfo.split("&");
		for (String p : pars) {
			// 找到第一个等号
			posi = p.indexOf("=");
			posi = posi + 1;
			if (p.contains("appid")) {
				bs.appid = p.substring(posi);
			}
			if (p.contains("partnerid")) {
				bs.partnerid = p.substring(posi);
			}
			if (p.contains("prepayid")) {
				bs.prepayid = p.substring(posi);
			}
			if (p.contains("package")) {
				bs.weixinpackage = p.substring(posi);
			}
			if (p.contains("noncestr")) {
				bs.noncestr = p.substring(posi);
			}
			if (p.contains("timestamp")) {
				bs.timestamp = p.substring(posi);
			}
			if (p.contains("sign")) {
				bs.sign = p.substring(posi);
			}
		}
		return bs;
	}

	/**
	 * Reloads balances on each "refresh" broadcast.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context contexy, Intent intent) {
			refreshFB();
		}
	}

	public class CloseSelfCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			dosuccess();
		}
	}

	/**
	 * Shared exit for every successful payment: it opens PaySuccessActivity and finishes this
	 * screen, so back does not return to the paid order.
	 */
	public void dosuccess() {
		Intent intent = new Intent(this, PaySuccessActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void handleHeaderEventlift() {
		handleBack();
	}

	/**
	 * Leaving needs confirmation. The positive button calls super.onBackPressed directly, because
	 * calling this class's onBackPressed would show the dialog again.
	 */
	private void handleBack() {
		new AlertDialog.Builder(PersonPayActivity.this).setTitle("提示").setMessage("要放弃当前订单？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PersonPayActivity.super.onBackPressed();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Pays the due amount with TXBT instalments once the pad delivers a password in params[0]. Any
	 * exception while building or sending leaves the result null, which is reported as a network
	 * failure.
	 */
	private class TXBTPayTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			String s = null;
			try {
				pairs.put("messagename", "jjy_settleOrderAutoAndMsbtPay");
				TXBTPayParamsEntity parameters = new TXBTPayParamsEntity();
				parameters.setCustomerOrderRuno(tradecode);
				parameters.setFbFromCustomerId(fbFromCustomerId);
				parameters.setPlatform("APP");
				// The password is sent DES-encoded, not as typed.
				parameters.setPassword(DES.encode(params[0], "YOUR_DES_KEY", "utf-8"));
				TXBTPayParamsDeviceInfoEntity deviceInfoEntity = new TXBTPayParamsDeviceInfoEntity();
				deviceInfoEntity.setUuid(UUID.randomUUID().toString());
				deviceInfoEntity.setMacAddress(StringUtils.getLocalMacAddress());
				deviceInfoEntity.setImei(Apn.imei);
				deviceInfoEntity.setDeviceName(android.os.Build.MODEL);
				deviceInfoEntity.setSystemVersion(android.os.Build.VERSION.RELEASE);
				deviceInfoEntity.setNetworkList(Apn.getApnName(Apn.M_APN_TYPE));
				deviceInfoEntity.setMemorySpace(StringUtils.getInternalToatalSpace(PersonPayActivity.this));
				deviceInfoEntity.setScreenSize("");
				deviceInfoEntity.setLanguage(getResources().getConfiguration().locale.getLanguage());
				parameters.setDeviceinfo(deviceInfoEntity);
				TXBTPayParamsGPSInfoEntity gpsInfoEntity = new TXBTPayParamsGPSInfoEntity();
				// One stored coordinate pair, written "x,y", fills all three GPS fields.
				gpsInfoEntity.setGps(UtilsVar.LOCATION_X + "," + UtilsVar.LOCATION_Y);
				gpsInfoEntity.setLastLoginGps(UtilsVar.LOCATION_X + "," + UtilsVar.LOCATION_Y);
				gpsInfoEntity.setMerchantGps(UtilsVar.LOCATION_X + "," + UtilsVar.LOCATION_Y);
				parameters.setGpsinfo(gpsInfoEntity);
				// mSelectCalc must be non-null here; onClick opens the pad only when a term is
				// selected.
				parameters.setLoanterm(mSelectCalc.getTerm() + "");
				pairs.put("json", new Gson().toJson(parameters));
				// The session values sfut and sfyt go with each payment request in this class.
				pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
				pairs.put("sfyt", mApp.getUserInfo().sfyt);
				s = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					ThirdPartyPaymentEntity result = gson.fromJson(resultStr, ThirdPartyPaymentEntity.class);
					// Code "1" means success. On failure the pad shows the server message while
					// balances reload.
					if ("1".equals(result.getCode())) {
						mPassWordInputPad.setPaymentState(true);
					} else {
						mPassWordInputPad.setPaymentState(false, result.getMessage());
						refreshFB();
					}
				} catch (Exception e) {
					mPassWordInputPad.setPaymentState(false, "数据异常");
					refreshFB();
				}
			} else {
				mPassWordInputPad.setPaymentState(false);
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * Asks the server for an Alipay or WXPay trade string for the remaining amount and hands it to
	 * the matching helper. Dismissing the progress dialog cancels the task.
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
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndThirdAotoPay");
			DirectPayEntity parameters = new DirectPayEntity();
			parameters.setCustomerOrderRuno(tradecode);
			parameters.setFbFromCustomerId(fbFromCustomerId);
			parameters.setPlatform("APP");
			// Any method other than ALIPAY is sent as wxpay; onClick reaches this task only when
			// currentThirdMethod is not TXBTPAY.
			if (currentThirdMethod == ALIPAY)
				parameters.setPayChannel("alipay");
			else
				parameters.setPayChannel("wxpay");
			pairs.put("json", new Gson().toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			try {
				s = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					ThirdPartyPaymentEntity result = gson.fromJson(resultStr, ThirdPartyPaymentEntity.class);
					// On success the trade parameter sits at data.results.item.trade_param; a
					// missing level throws and ends in the "数据异常" toast.
					if ("1".equals(result.getCode())) {
						if (currentThirdMethod == ALIPAY) {
							// alipay
							final String aliOrderInfo = result.getData().getResults().getItem().getTrade_param();
							secureAliPay(aliOrderInfo);
						} else if (currentThirdMethod == WXPAY) {
							String wxOrderInfo = result.getData().getResults().getItem().getTrade_param();
							// wxpay
							WXPay wxpay = new WXPay(PersonPayActivity.this, getWXPayInfo(wxOrderInfo));
							wxpay.toPayByWX();
						}
					} else {
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}
				} catch (Exception e) {
					Utils.toast(PersonPayActivity.this, "数据异常");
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
	 * Settles the order entirely from the selected coin account; success goes straight to
	 * dosuccess.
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
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_settleOrderAndVirtualAotoPay");
			DirectPayEntity parameters = new DirectPayEntity();
			parameters.setCustomerOrderRuno(tradecode);
			// fbFromCustomerId selects whose coins are charged, as set by getAccount or
			// onItemClick.
			parameters.setFbFromCustomerId(fbFromCustomerId);
			pairs.put("json", new Gson().toJson(parameters));
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			try {
				s = AgentApi.getStringPost(pairs);
			} catch (Exception e) {
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if (resultStr != null) {
				try {
					Gson gson = new Gson();
					DirectPaymentEntity result = gson.fromJson(resultStr, DirectPaymentEntity.class);
					if ("1".equals(result.getCode())) {
						dosuccess();
					} else {
						Utils.toast(mContext, result.getMessage());
						refreshFB();
					}
				} catch (Exception e) {
					Utils.toast(PersonPayActivity.this, "数据异常");
				}
			} else {
				Utils.toastFailNet(mContext);
				refreshFB();
			}
		}
	}

	/**
	 * Loads the order's total, discount and amount to pay. Unlike the other requests here, this
	 * one treats code "100" as success.
	 */
	private class GetOrderMoneyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All loading tasks share mDialog: a new dialog is shown only when none is visible,
			// and whichever task finishes first dismisses it.
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(PersonPayActivity.this, "正在加载...");

				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_getordermoney");
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("orderID", tradecode);
			pairs.put("isCompany", "0");
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			try {
				s = AgentApi.getString(pairs);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (!isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (resultStr != null) {
					errorLayout.setVisibility(View.GONE);
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<JsonRootEntity<OrderMoneyEntity>>() {
						}.getType();
						JsonRootEntity<OrderMoneyEntity> result = gson.fromJson(resultStr, type);
						if ("100".equals(result.getCode())) {
							mOrderMoneyEntity = result.getData();
							if (mOrderMoneyEntity == null) {
								Utils.toast(PersonPayActivity.this, "数据异常");
							} else {
								if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getProductMoney())) {
									mTotalPrice.setText(mOrderMoneyEntity.getProductMoney());
								} else
									mTotalPrice.setText("");
								if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getDiscount()))
									mDiscount.setText(mOrderMoneyEntity.getDiscount());
								else
									mDiscount.setText("");
								if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getRealMoney()))
									mRealpay.setText(mOrderMoneyEntity.getRealMoney());
								else
									mRealpay.setText("");
							}
						} else {
							Utils.toast(PersonPayActivity.this, result.getMessage());
						}
					} catch (Exception e) {
						Utils.toast(PersonPayActivity.this, "数据异常");
					}
				} else {
					Utils.toastFailNet(PersonPayActivity.this);
					// A null response means nothing arrived, so the error layout is shown in place
					// of the amounts.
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
	 * Loads the coin accounts and remaining amount for the order in the ESF group. On success it
	 * runs getAccount and then fillData, so fillData always works on freshly selected mCurrent*
	 * values. refreshFB reruns this task after failed payments.
	 */
	private class GetOrderHouseCoinUseTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(PersonPayActivity.this, "正在加载...");

				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_orderpreaotopaylist");
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("runo", tradecode);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			pairs.put("groupName", "ESF");
			String s = null;
			try {
				s = AgentApi.getString(pairs);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (!isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (resultStr != null) {
					errorLayout.setVisibility(View.GONE);
					try {
						Gson gson = new Gson();
						Type type = new TypeToken<JsonRootEntity<OrderPreAutoPayEntity>>() {
						}.getType();
						JsonRootEntity<OrderPreAutoPayEntity> result = gson.fromJson(resultStr, type);
						// Code "1" means success here, unlike "100" in GetOrderMoneyTask.
						if ("1".equals(result.getCode())) {
							mOrderPreAutoPayEntity = result.getData();
							if (mOrderPreAutoPayEntity == null) {
								Utils.toast(PersonPayActivity.this, "数据异常");
							} else {
								getAccount();
								fillData();
								// The adapter shares mAccountList, which getAccount has just
								// rebuilt.
								accountAdapter.notifyDataSetChanged();
							}
						} else {
							Utils.toast(PersonPayActivity.this, result.getMessage());
						}
					} catch (Exception e) {
						Utils.toast(PersonPayActivity.this, "数据异常");
					}
				} else {
					Utils.toastFailNet(PersonPayActivity.this);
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
	 * Queries the TXBT instalment terms for mCurrentThirdPay; the response is parsed from XML into
	 * TXBTInfoEntity. Success with a JSON array in calclist fills the grid. Each failure code
	 * falls back to selecting Alipay, and they differ only in whether the TXBT row is hidden, a
	 * message is shown or the activation dialog opens.
	 */
	private class GetTXBTInfoTask extends AsyncTask<Void, Void, TXBTInfoEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(PersonPayActivity.this, "正在加载...");

				}
			}
		}

		@Override
		protected TXBTInfoEntity doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_installmentcalculatelistdo");
			pairs.put("version", "1.0");
			pairs.put("biz_id", "YOUR_BIZ_ID");
			pairs.put("bid", mApp.getUserInfo().customerid);
			// Two decimals, e.g. 1234.5 is sent as "1234.50".
			pairs.put("amount", String.format("%.2f", mCurrentThirdPay));
			pairs.put("pay_channel", "msbtpay");
			pairs.put("invoker", Apn.imei);
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("platform", "APP");
			pairs.put("origin", "经纪云");
			TXBTInfoEntity s = null;
			try {
				s = AgentApi.getBeanByPullXmlForSubmitQuestion(pairs, TXBTInfoEntity.class);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(TXBTInfoEntity txbtInfoEntity) {
			super.onPostExecute(txbtInfoEntity);
			if (!isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				if (txbtInfoEntity != null) {
					errorLayout.setVisibility(View.GONE);
					if ("T".equals(txbtInfoEntity.issuccess)) {
						// An empty calclist, or one that is not a JSON array, is handled like
						// unavailability.
						if (StringUtils.isNullOrEmpty(txbtInfoEntity.calclist) || !isJson(txbtInfoEntity.calclist)) {
							mTxbtInstalment.setVisibility(View.GONE);
							alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
							currentThirdMethod = ALIPAY;
							wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
							txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
							if (isClickedBTPAY) {
								Utils.toast(mContext, "数据异常");
							}
						} else {
							// fastjson maps each array element to a CalcListBean.
							List<TXBTnstalmentInfoEntity.CalcListBean> list = JSON.parseArray(txbtInfoEntity.calclist, TXBTnstalmentInfoEntity.CalcListBean.class);
							if (list != null && list.size() > 0) {
								mTxbtInstalment.setVisibility(View.VISIBLE);
								txbtpayLayout.setVisibility(View.VISIBLE);
								instalmentList.clear();
								instalmentList.addAll(list);
								// only 6- and 12-term instalments are offered
								for (Iterator<TXBTnstalmentInfoEntity.CalcListBean> it = instalmentList.iterator(); it.hasNext(); ) {
									TXBTnstalmentInfoEntity.CalcListBean x = it.next();
									if (6 != x.getTerm() && 12 != x.getTerm()) {
										it.remove();
									}
								}
								// Example: terms 3, 6, 9 and 12 leave 6 and 12, and 6 is
								// preselected; if neither 6 nor 12 is present, nothing is
								// preselected.
								if (!instalmentList.isEmpty()) {
									instalmentList.get(0).setSelected(true);
									mSelectCalc = instalmentList.get(0);
								}
								instalmentAdapter.notifyDataSetChanged();

							} else {
								mTxbtInstalment.setVisibility(View.GONE);
							}
						}
					} else if ("F".equals(txbtInfoEntity.issuccess) && JR_CITY_HAS_NOT_BEEN_OPENED.equals(txbtInfoEntity.code)) {

						// City not opened: the whole TXBT row is hidden, not just the grid.
						mTxbtInstalment.setVisibility(View.GONE);
						txbtpayLayout.setVisibility(View.GONE);

						alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);

						currentThirdMethod = ALIPAY;
						wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
						txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);

					} else if ("F".equals(txbtInfoEntity.issuccess) && JR_OTHER_MESSAGE.equals(txbtInfoEntity.code)) {
						// Other TXBT error: the row stays, Alipay is selected, and the user is
						// told only if they tapped TXBT.
						mTxbtInstalment.setVisibility(View.GONE);

						alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);

						currentThirdMethod = ALIPAY;
						wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
						txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);

						if (isClickedBTPAY) {
							Utils.toast(mContext, txbtInfoEntity.message);
						}
					} else if ("F".equals(txbtInfoEntity.issuccess) && JR_BAITIAO_NOTACTIVE.equals(txbtInfoEntity.code)) {
						// Not activated: a user tap offers activation, while an automatic check
						// switches to Alipay silently.
						if (isClickedBTPAY) {
							showInactiveBTDialog(txbtInfoEntity.message);
						} else {
							mTxbtInstalment.setVisibility(View.GONE);

							alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
							currentThirdMethod = ALIPAY;
							wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
							txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
						}

					} else {
						mTxbtInstalment.setVisibility(View.GONE);
						currentThirdMethod = ALIPAY;
						alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
						wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
						txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
						if (isClickedBTPAY) {
							Utils.toast(mContext, txbtInfoEntity.message);
						}

					}

				} else {
					// No response: always shows a network toast and selects Alipay.
					Utils.toastFailNet(PersonPayActivity.this);
					mTxbtInstalment.setVisibility(View.GONE);
					currentThirdMethod = ALIPAY;
					alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
					wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
					txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);

				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Returns true when fastjson parses the content as a JSON array; any parse exception gives
	 * false.
	 */
	public boolean isJson(String content) {
		try {
			JSONObject.parseArray(content);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Removes TXBT from the choices and selects Alipay; IsActivedBTTask calls it for every outcome
	 * except a "true" result.
	 */
	private void cantUseBT() {
		mTxbtInstalment.setVisibility(View.GONE);
		txbtpayLayout.setVisibility(View.GONE);
		alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
		currentThirdMethod = ALIPAY;
		wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
		txbtpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
	}

	/**
	 * Checks whether the user's city supports TXBT. Only a result of "true" starts
	 * GetTXBTInfoTask, so on this path the two requests always run in that order.
	 */
	private class IsActivedBTTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				if (mDialog == null || !mDialog.isShowing()) {
					mDialog = Utils.showProcessDialog(PersonPayActivity.this, "正在加载...");
				}
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "jjy_IsOpenCity");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
			pairs.put("sfyt", mApp.getUserInfo().sfyt);
			String s = null;
			try {
				s = AgentApi.getString(pairs);
			} catch (Exception e) {
				UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (!isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (result != null) {
					try {
						Gson gson = new Gson();
						RaisePriceBean resultBean = gson.fromJson(result, RaisePriceBean.class);
						if (resultBean == null) {

							cantUseBT();
						} else {
							if ("true".equals(resultBean.result)) {
								new GetTXBTInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} else {

								cantUseBT();
							}
						}
					} catch (Exception e) {

						cantUseBT();
					}
				} else {

					cantUseBT();
					Utils.toastFailNet(PersonPayActivity.this);

				}

			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Renders instalment terms, e.g. term 6 with amount 51.5 as "共6期" and "每期约51.50元". Both
	 * selection branches set every styled property, so a recycled convertView never keeps another
	 * row's look.
	 */
	private class InstalmentAdapter extends BaseAdapter {

		private List<TXBTnstalmentInfoEntity.CalcListBean> dataList;
		private LayoutInflater mInflater;

		public InstalmentAdapter(List<TXBTnstalmentInfoEntity.CalcListBean> dataList) {
			this.dataList = dataList;
			mInflater = LayoutInflater.from(PersonPayActivity.this);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TXBTnstalmentInfoEntity.CalcListBean entity = dataList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_activity_pay_txbt_instalment, null);
			}
			ImageView instalmentCheck = (ImageView) convertView.findViewById(R.id.iv_item_pay_txbt_installment_checked);
			TextView instalmentNum = (TextView) convertView.findViewById(R.id.tv_item_pay_txbt_installment_num);
			TextView instalmentPer = (TextView) convertView.findViewById(R.id.tv_item_pay_txbt_installment_money);
			if (entity.isSelected()) {
				instalmentCheck.setBackgroundResource(R.drawable.pay_txbt_instalment_check);
				convertView.setBackgroundResource(R.drawable.shape_pay_person_txbt_item_selected);
				instalmentNum.setTextColor(Color.parseColor("#008AFF"));
				instalmentPer.setTextColor(Color.parseColor("#008AFF"));
			} else {
				instalmentCheck.setBackgroundColor(Color.TRANSPARENT);
				convertView.setBackgroundResource(R.drawable.shape_pay_person_txbt_item_unselected);
				instalmentNum.setTextColor(Color.parseColor("#394043"));
				instalmentPer.setTextColor(Color.parseColor("#8D9496"));
			}
			instalmentNum.setText("共" + entity.getTerm() + "期");
			instalmentPer.setText("每期约" + String.format("%.2f", entity.getAmount()) + "元");
			return convertView;
		}
	}

	/**
	 * Rows for the account chooser, showing the alias, the available details and the selection
	 * mark from isSelected. getItemId returns the position, which onItemClick uses as the list
	 * index.
	 */
	private class AccountAdapter extends BaseAdapter {

		private List<OrderPreAutoPayEntity.PrePayAutoListBean> dataList;
		private LayoutInflater mInflater;

		public AccountAdapter(List<OrderPreAutoPayEntity.PrePayAutoListBean> dataList) {
			this.dataList = dataList;
			mInflater = LayoutInflater.from(PersonPayActivity.this);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderPreAutoPayEntity.PrePayAutoListBean entity = dataList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_activity_pay_choose_account, null);
			}
			ImageView accountCheck = (ImageView) convertView.findViewById(R.id.iv_item_pay_choose_account_check);
			TextView accountName = (TextView) convertView.findViewById(R.id.tv_item_pay_choose_account_name);
			TextView accountDeduction = (TextView) convertView.findViewById(R.id.tv_item_pay_choose_account_deduction);
			if (!StringUtils.isNullOrEmpty(entity.getAlias())) {
				accountName.setText(entity.getAlias());
			} else
				accountName.setText("");
			if (!StringUtils.isNullOrEmpty(entity.getAvaliableDetails())) {
				accountDeduction.setText(entity.getAvaliableDetails());
			} else
				accountDeduction.setText("");
			if (entity.isSelected()) {
				accountCheck.setBackgroundResource(R.drawable.fb_recharge_selected);
			} else {
				accountCheck.setBackgroundResource(R.drawable.fb_recharge_unselected);
			}
			return convertView;
		}
	}


}
