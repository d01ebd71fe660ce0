/*
 * Runs the payment screen for one enterprise order whose number arrives in the "tradecode" extra.
 * On creation it binds the views and may describe the bought product from the serialized
 * "selected" extra. It then starts two requests in parallel. One fills the total, discount and
 * real-pay amounts. The other loads the accounts that can pay, after which getAccount picks the
 * current account and fillData decides whether a third-party amount is due and which notices and
 * pay options to show. The pay button sends one of three settle requests, chosen from thirdPatyPay
 * and currentThirdMethod; failures re-run the account request through refreshFB, while the
 * AsyncTasks share the mDialog progress dialog and the mCurrent* amount fields.
 */
package com.solvivo.agentcloud.enterprise.activity;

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

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivo.R;
import com.solvivo.agentcloud.activity.BangBrowserActivity;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.activity.FBRechargeActivity;
import com.solvivo.agentcloud.activity.PaySuccessActivity;
import com.solvivo.agentcloud.entity.BuyResult;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.json.DirectPayEntity;
import com.solvivo.agentcloud.entity.json.DirectPaymentEntity;
import com.solvivo.agentcloud.entity.json.JsonRootEntity;
import com.solvivo.agentcloud.entity.json.OrderMoneyEntity;
import com.solvivo.agentcloud.entity.json.OrderPreAutoPayEntity;
import com.solvivo.agentcloud.entity.json.ShouXinCanUseEntity;
import com.solvivo.agentcloud.entity.json.ThirdPartyPaymentEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.PassWordInputPad;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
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

/**
 * Besides the account popup's item clicks, this activity is the click listener for the pay button,
 * the account row, the three pay-method rows, the error layout, the popup's cancel and outside
 * areas and the agreement span, all routed through onClick by view id.
 */
public class EnterprisePayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView mProductName;
    private TextView mProductAttr;
    private TextView mMProductPrice;
    private TextView mProductCount;
    RelativeLayout mProductDetail;
    private TextView surePay;
    /**
     * Its callback leads to dosuccess on success; the other callbacks are empty.
     */
    private PassWordInputPad mPassWordInputPad;//密码输入键盘
    LinearLayout thirdPayLayout;

    private TextView mOpenTime;
    TextView mopenTime;
    /**
     * Created once in onCreate and reused; showPopupWindow replaces its content on every opening.
     */
    private PopupWindow window;

    /**
     * Price text of the chosen product, set by fetchIntent from the category-specific field and
     * then parsed as a double for display.
     */
    private String price;
    private Product product;

    // 选择的产品详情
    private String category;
    private HouseAdviserEntity guwenProduct;

    /**
     * The logged-in user's customer id; fillData compares it with fbFromCustomerId to tell whether
     * the user pays from their own account.
     */
    private String bcid;
    /**
     * Order number, sent as "runo", "orderID" or the customer order runo in every request of this
     * screen.
     */
    private String tradecode;
    private String count;

    // 支付所需参数
    private String fbFromCustomerId;
    private TextView explain;
    private double fbPaid;
    private LinearLayout dueAmountLayout;
    private TextView dusAmount;
    private TextView mNotice;

    /**
     * True when the order data arrives in the frozen form handled by getAccount; it then stops the
     * account row from opening the chooser popup.
     */
    private boolean isFrozen;

    /**
     * Order matters here: the account list and adapter must exist before the two tasks start,
     * because their results refill that list and notify the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_pay_enterprise, true);
        setTitle("订单支付");
        /**设置参数**/
        tradecode = getIntent().getStringExtra("tradecode");
        // Only displayed, as "x" followed by the extra's text; it takes no part in any amount or
        // request.
        count = getIntent().getStringExtra("count");
        mRoot = (LinearLayout) findViewById(R.id.ll_enterprise_pay_root);
        errorLayout = (LinearLayout) findViewById(R.id.activity_enterprise_pay_error);
        mProductDetail = (RelativeLayout) findViewById(R.id.rl_pay_common_product_detail);
        mProductName = (TextView) findViewById(R.id.tv_pay_common_productname);
        mProductAttr = (TextView) findViewById(R.id.tv_pay_common_product_attribute);
        mopenTime = (TextView) findViewById(R.id.tv_pay_common_open_time);
        mOpenTime = (TextView) findViewById(R.id.tv_pay_common_open_time_value);
        // Both open-time rows, the label and the value, are hidden on this screen.
        mopenTime.setVisibility(View.GONE);
        mOpenTime.setVisibility(View.GONE);
        mMProductPrice = (TextView) findViewById(R.id.tv_pay_common_product_price);
        mProductCount = (TextView) findViewById(R.id.tv_pay_common_product_count);
        mProductCount.setVisibility(View.VISIBLE);
        mProductCount.setText("x" + count);
        // 费用信息
        mTotalPrice = (TextView) findViewById(R.id.tv_pay_common_totalprice_value);
        mDiscountLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_discount);
        mDiscount = (TextView) findViewById(R.id.tv_pay_common_discount_value);
        mRealpayLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_realpay);
        mRealpay = (TextView) findViewById(R.id.tv_pay_common_realpay_value);
        // 账户信息
        mAccountListLayout = (RelativeLayout) findViewById(R.id.rl_pay_common_account);
        // Built with this activity as context; width, height, content and background are only set
        // later, when the popup is first shown.
        window = new PopupWindow(this);
        // A tap opens the account chooser, unless getAccount has marked the order frozen.
        mAccountListLayout.setOnClickListener(this);
        mAccountName = (TextView) findViewById(R.id.tv_pay_common_account_name);
        mTotalSubtract = (TextView) findViewById(R.id.tv_pay_common_account_subtract_value);
        mSubstractDetail = (TextView) findViewById(R.id.tv_pay_common_account_subtract_detail);
        // 支付方式
        thirdPayLayout = (LinearLayout) findViewById(R.id.ll_pay_enterprise_third_layout);
        alipayLayout = (LinearLayout) findViewById(R.id.ll_pay_enterprise_alipay_layout);
        wxpayLayout = (LinearLayout) findViewById(R.id.ll_pay_enterprise_wxpay_layout);
        sxpayLayout = (LinearLayout) findViewById(R.id.ll_pay_enterprise_sxpay_layout);
        alipayImage = (ImageView) findViewById(R.id.iv_pay_enterprise_alipay_check);
        wxpayImage = (ImageView) findViewById(R.id.iv_pay_enterprise_wxpay_check);
        sxpayImage = (ImageView) findViewById(R.id.iv_pay_enterprise_sxpay_check);
        mNotice = (TextView) findViewById(R.id.tv_pay_common_notice);
        // getClickableSpan turns only the text between the first "《" and "》" into a tap target; a
        // tap arrives in onClick with mNotice as the view, so the tv_pay_common_notice case opens
        // the agreement page.
        String s = "・已阅读并同意《示例技术服务协议》\n・你将购买虚拟服务商品，购买后不支持退换、转让。";
        mNotice.setText(getClickableSpan(s, EnterprisePayActivity.this));
        // Without LinkMovementMethod, a TextView does not dispatch touches to ClickableSpan, so
        // the agreement text would not react.
        mNotice.setMovementMethod(LinkMovementMethod.getInstance());
        explain = (TextView) findViewById(R.id.tv_pay_explain);
        dueAmountLayout = (LinearLayout) findViewById(R.id.ll_pay_common_due_amount_layout);
        dusAmount = (TextView) findViewById(R.id.tv_pay_common_due_amount);
        surePay = (TextView) findViewById(R.id.tv_pay_common_due_amount_sure);
        /**安全支付**/
        initPsdPad();
        // Read before any request starts, so fillData can compare it with the paying account's
        // customer id.
        bcid = mApp.getUserInfo().customerid;
        // 设置默认支付方式
        sxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
        wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
        alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
        // The view tags mirror the selected state as booleans; the click cases below keep them in
        // step with the check drawables.
        sxpayImage.setTag(true);
        // The sxpay method is the default until the user picks another or IsCanUseSXTask falls
        // back to Alipay.
        currentThirdMethod = SXPAY;
        wxpayImage.setTag(false);
        alipayImage.setTag(false);
        surePay.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        sxpayLayout.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        // "close" ends the screen through dosuccess; "refresh" reloads the account amounts through
        // refreshFB. Both receivers are unregistered in onDestroy.
        closeSelfCastReceiver = new CloseSelfCastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("close");
        // From API 33 a receiver registered at runtime must declare whether other apps may reach
        // it; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(closeSelfCastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(closeSelfCastReceiver, myIntentFilter);
        // Reloads balances whenever a "refresh" broadcast arrives, the same work refreshFB does
        // after a failed payment.
        refreshReceiver = new RefreshReceiver();
        IntentFilter myIntentFilter2 = new IntentFilter();
        myIntentFilter2.addAction("refresh");
        registerReceiver(refreshReceiver, myIntentFilter2);
        /**加载支付信息**/
        mAccountList = new ArrayList<>();
        // The adapter keeps this very list instance, so getAccount's clear-and-refill followed by
        // notifyDataSetChanged updates the popup without a new adapter.
        accountAdapter = new AccountAdapter(mAccountList);
        // Coming from order detail there is no serialized product in the intent, so the product
        // row is hidden and fetchIntent is skipped.
        if (getIntent().getBooleanExtra("isFromOrderDetail", false)) {
            mProductDetail.setVisibility(View.GONE);
        } else {
            fetchIntent();
        }
        // Both tasks run in parallel on the thread pool. Each shows the shared progress dialog
        // only if it is not already showing, and the first to finish dismisses it even while the
        // other is still loading.
        new GetOrderMoneyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetOrderHouseCoinUseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the product row from the intent. category must be one of the five values handled
     * below, because price is otherwise left null before it is parsed.
     */
    private void fetchIntent() {

        category = getIntent().getStringExtra("category");
        // The two adviser categories carry a HouseAdviserEntity; every other category is cast to
        // Product, so the extra's type must match the category.
        if (StringUtils.equals("fygw", category) || StringUtils.equals("zbgw", category)) {
            guwenProduct = (HouseAdviserEntity) getIntent().getSerializableExtra("selected");
        } else {
            product = (Product) getIntent().getSerializableExtra("selected");
        }

        // Each category passes its own product id to the name lookup and its own attribute pairs.
        // "sfb" reads price while "zfb" and "wireless" read realprice; the attribute order follows
        // insertion, because attrMap is a LinkedHashMap.
        if (StringUtils.equals("sfb", category)) {
            mProductName.setText(getProductNameFromNetCache("2"));
            attrMap.put("端口版本", product.productnamedesc);
            attrMap.put("日发布量", product.houselimit + "条");
            attrMap.put("推广时长", product.servicetime + "个月");
            price = product.price;
        } else if (StringUtils.equals("zfb", category)) {
            mProductName.setText(getProductNameFromNetCache("47"));
            attrMap.put("日发布量", product.housemax);
            attrMap.put("服务月数", product.displaymonths + "个月");
            price = product.realprice;
        } else if (StringUtils.equals("fygw", category)) {
            mProductName.setText(getProductNameFromNetCache("40"));
            attrMap.put("绑定楼盘数", guwenProduct.projnum + "个");
            attrMap.put("服务月数", guwenProduct.servicetime + "个月");
            price = guwenProduct.price;
        } else if (StringUtils.equals("zbgw", category)) {
            mProductName.setText(getProductNameFromNetCache("41"));
            attrMap.put("绑定楼盘数", guwenProduct.projnum + "个");
            attrMap.put("服务月数", guwenProduct.servicetime + "个月");
            price = guwenProduct.price;
        } else if (StringUtils.equals("wireless", category)) {
            mProductName.setText(getProductNameFromNetCache("43"));
            attrMap.put("推广量", product.housemax);
            attrMap.put("服务月数", product.displaymonths + "个月");
            price = product.realprice;
        }

        // Runs after the branch so the attribute line reflects exactly the pairs just added.
        setProductAttrs();

        // Always two decimals with at least one integer digit: "1200" shows as "1200.00" and ".5"
        // as "0.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        String priceDouble = df.format(Double.valueOf(price));// 格式化为两位小数
        mMProductPrice.setText(priceDouble);
    }

    /**
     * Joins every attrMap entry as "key: value; " in insertion order. For example, entries A→1 and
     * B→2 give "A: 1; B: 2; ", with the trailing separator kept.
     */
    private void setProductAttrs() {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = attrMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entity = it.next();
            sb.append(entity.getKey() + ": " + entity.getValue() + "; ");
        }
        mProductAttr.setText(sb.toString());
    }

    /**
     * Returns the cached name for productId under the "0" group when one exists and is non-empty,
     * otherwise a fixed fallback name from the switch; ids not listed yield an empty string.
     */
    public String getProductNameFromNetCache(String productId) {
        String productName;
        // The cache is queried up to three times with the same arguments: to test for null, to
        // test the name, and to read it.
        if (StringUtils.getProductItem("0", productId) != null && !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", productId).productName)) {
            productName = StringUtils.getProductItem("0", productId).productName;
        } else {
            // Integer.valueOf throws NumberFormatException for non-numeric input; the callers in
            // this class pass numeric literals.
            switch (Integer.valueOf(productId)) {
                case 2:
                    productName = "搜房帮";
                    break;
                case 40:
                    productName = "房源顾问";
                    break;
                case 41:
                    productName = "周边顾问";
                    break;
                case 43:
                    productName = "无线搜房帮";
                    break;
                case 45:
                    productName = "品牌公寓";
                    break;
                case 46:
                    productName = "天下潜客";
                    break;
                case 47:
                    productName = "租房帮";
                    break;
                default:
                    productName = "";
                    break;
            }
        }
        return productName;
    }

    /**
     * 初始化安全支付界面
     */
    private void initPsdPad() {
        // Sets up the password pad's callback; a successful payment through the pad leads to the
        // success screen.
        mPassWordInputPad = new PassWordInputPad();
        mPassWordInputPad.setCallback(new PassWordInputPad.Callback() {
            @Override
            public void onInputCompleted(String password) {
            }

            // The same success route as the other payment paths: open the success screen and
            // finish this one.
            @Override
            public void onPaySuccessed() {
                dosuccess();
            }

            @Override
            public void onPayFailed() {
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Inflates fresh popup content on each call and binds its list to the shared accountAdapter,
     * so the selection marks reflect mAccountList. Cancel and outside taps go to onClick, and row
     * taps go to onItemClick.
     */
    private void showPopupWindow() {
        View popupView = LayoutInflater.from(EnterprisePayActivity.this).inflate(R.layout.layout_pop_pay_choose_account, null);
        RelativeLayout cancel = (RelativeLayout) popupView.findViewById(R.id.rl_pay_choose_account_cancel);
        cancel.setOnClickListener(this);
        accountList = (ListView) popupView.findViewById(R.id.rl_pay_choose_account_list);
        popOut = (LinearLayout) popupView.findViewById(R.id.rl_pay_choose_account_outside);
        popOut.setOnClickListener(this);
        accountList.setOnItemClickListener(this);
        accountList.setAdapter(accountAdapter);
        // A full-screen popup with a translucent background makes the area around the list act as
        // the outside-tap zone handled in onClick.
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup receives key events, so the back key dismisses it before reaching
        // onBackPressed.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80F8F8F8")));
        window.setContentView(popupView);
        window.setAnimationStyle(R.style.popupAnimationstyle);
        window.setOutsideTouchable(true);
        // Anchored to the root layout only to get a window token; the gravity places the content
        // at the bottom of the screen.
        window.showAtLocation(mRoot, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Calls the base handler first, then dispatches by view id; an id not listed here falls to the
     * default case and does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Reached through the Clickable span, which forwards mNotice as the clicked view.
            case R.id.tv_pay_common_notice: // 软件技术协议
                intent = new Intent();
                intent.setClass(EnterprisePayActivity.this, BangBrowserActivity.class);
                intent.putExtra("isUseWapTitle", true);
                intent.putExtra("wapUrl",
                        "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
                startActivity(intent);
                break;
            // Which settle request is sent depends on state fillData and the pay-method clicks
            // left behind, not on anything read here.
            case R.id.tv_pay_common_due_amount_sure: // 支付操作
                // No third-party amount (or another customer's account) settles fully from the
                // account. Otherwise Alipay or WXPAY goes through ThirdPatyPayTask, and the sxpay
                // method goes through SXPayTask.
                if (!thirdPatyPay) {
                    new DirectPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (currentThirdMethod != SXPAY) {
                    // 第三方支付
                    new ThirdPatyPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new SXPayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            case R.id.rl_pay_common_account: // 展开账户信息
                // A frozen order has one fixed account, so the chooser is not shown.
                if (!isFrozen) {
                    showPopupWindow();
                }
                break;
            // Each of the three pay-method cases selects its own row and clears the other two,
            // keeping exactly one check drawable and one true tag.
            case R.id.ll_pay_enterprise_alipay_layout:
                alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                alipayImage.setTag(true);
                currentThirdMethod = ALIPAY;
                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                wxpayImage.setTag(false);
                sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                sxpayImage.setTag(false);
                break;
            case R.id.ll_pay_enterprise_wxpay_layout:
                alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                alipayImage.setTag(false);
                currentThirdMethod = WXPAY;
                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                wxpayImage.setTag(true);
                sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                sxpayImage.setTag(false);
                break;
            case R.id.ll_pay_enterprise_sxpay_layout:
                alipayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                alipayImage.setTag(false);
                currentThirdMethod = SXPAY;
                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                wxpayImage.setTag(false);
                sxpayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                sxpayImage.setTag(true);
                break;
            // The outside area is only reachable while the popup is showing, so no isShowing check
            // is made here.
            case R.id.rl_pay_choose_account_outside:
                window.dismiss();
                break;
            case R.id.rl_pay_choose_account_cancel:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the tapped account the paying one and recomputes the amounts and visibility for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag first so only one account stays selected.
        for (OrderPreAutoPayEntity.PrePayAutoListBean bean : mAccountList) {
            bean.setSelected(false);
        }
        // Using id as the list index works because AccountAdapter.getItemId returns the position.
        mAccountList.get((int) id).setSelected(true);
        selectedEntity = mAccountList.get((int) id);
        fbFromCustomerId = selectedEntity.getCustomerId();
        // Copies the selected account's amounts into the mCurrent* fields before fillData reads
        // them.
        getAccountSelect();
        fillData();
        // Redraws the rows so the check drawables follow the new selection.
        accountAdapter.notifyDataSetChanged();
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Spans from the first "《" through the first "》" inclusive; the string passed in must contain
     * both, or setSpan gets a start of -1 and throws.
     */
    private SpannableString getClickableSpan(String s, View.OnClickListener listener) {
        SpannableString spanableInfo = new SpannableString(s);
        int start = s.indexOf("《");
        // The +1 is needed because a span's end is exclusive. For "ab《cd》", start is 2 and end is
        // 6, covering "《cd》".
        int end = s.indexOf("》") + 1;
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * Derives the pay state from mCurrentThirdPay, fbFromCustomerId and bcid, then updates the
     * account row, due amount, explanation text and section visibility; getAccount or
     * getAccountSelect must run first.
     */
    private void fillData() {

        // A third-party payment is allowed only from the user's own account. For example, a due of
        // 30.5 with the user's own id sets it true; the same due from another customer's account
        // sets it false.
        if (mCurrentThirdPay > 0 && StringUtils.equals(fbFromCustomerId, bcid)) {
            thirdPatyPay = true;
        } else {
            thirdPatyPay = false;
        }

        // Showing the method section also re-checks whether the sxpay method is available, and
        // IsCanUseSXTask may switch the default to Alipay.
        if (thirdPatyPay && StringUtils.equals(fbFromCustomerId, bcid)) {
            thirdPayLayout.setVisibility(View.VISIBLE);
            new IsCanUseSXTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (mCurrentThirdPay > 0) { // 不是自己，需要第三方支付
            thirdPayLayout.setVisibility(View.GONE);
        } else {// 不需要第三方支付
            thirdPayLayout.setVisibility(View.GONE);
        }

        // mCurrentDeductibleDetailsList and mCurrentAlias come straight from the server entity and
        // are shown as received.
        mAccountName.setText(mCurrentAlias);
        // The deduction is shown as a negative with two decimals, so 12.5 appears as "-12.50".
        mTotalSubtract.setText("-" + String.format("%.2f", mCurrentVirtualCapitalTotal));
        mSubstractDetail.setText(mCurrentDeductibleDetailsList);
        // 大于0，需要三方支付，展示三方支付金额
        dusAmount.setText(String.format("%.2f", mCurrentThirdPay));
        // 统一将布局显示出来
        dueAmountLayout.setVisibility(View.VISIBLE);
        // These layouts are first shown unconditionally; the four cases below then hide them only
        // for another customer's account with an amount still due.
        mNotice.setVisibility(View.VISIBLE);

        // The four cases cover every combination of due > 0 and own account. Only "due > 0, other
        // account" hides the amount and notice, because that account cannot top up with a
        // third-party payment.
        if (mCurrentThirdPay > 0 && !StringUtils.equals(fbFromCustomerId, bcid)) {
            // When the user's city is in the recharge-forbidden list, the message leaves out the
            // hint to ask the enterprise to recharge.
            if (!Arrays.asList(FBRechargeActivity.FORBID_RECHARGE_CITIES).contains(mApp.getUserInfo().city)) {
                explain.setText(Html.fromHtml("·赠送定向房币+企业房币余额不足 <br/>请联系企业充值房币或重新选择抵扣方式"));
            } else {
                explain.setText(Html.fromHtml("·赠送定向房币+企业房币余额不足 <br/>请重新选择抵扣方式"));
            }
            explain.setVisibility(View.VISIBLE);
            // The amount and notice are hidden here, leaving only the explanation visible.
            dueAmountLayout.setVisibility(View.GONE);
            mNotice.setVisibility(View.GONE);
        } else if (mCurrentThirdPay > 0 && StringUtils.equals(fbFromCustomerId, bcid)) {
            explain.setText("");
            explain.setVisibility(View.GONE);
            dueAmountLayout.setVisibility(View.VISIBLE);
            mNotice.setVisibility(View.VISIBLE);
        } else if (mCurrentThirdPay <= 0 && !StringUtils.equals(fbFromCustomerId, bcid)) {
            // With nothing left to pay from another account, the pay button leads to
            // DirectPayTask, since thirdPatyPay is false.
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
     * Rebuilds mAccountList and the mCurrent* fields from mOrderPreAutoPayEntity. The selectable
     * form needs getIsFrozen() to equal "10" and a non-empty pre-pay list; anything else is
     * handled as a frozen order with a single fixed account.
     */
    private void getAccount() {
        // Clearing first keeps repeated loads, such as those from refreshFB, from stacking
        // duplicate rows.
        mAccountList.clear();
        // With no order data, the list stays empty and the mCurrent* fields keep their previous
        // values.
        if (mOrderPreAutoPayEntity == null) {
            Utils.toast(mContext, "订单信息获取失败，请重试");
            return;
        } else if ("10".equals(mOrderPreAutoPayEntity.getIsFrozen()) && mOrderPreAutoPayEntity.getPrePayList() != null && mOrderPreAutoPayEntity.getPrePayList().size() > 0) {
            // The selectable form: the server's list feeds the chooser, and its first entry
            // becomes the default paying account.
            isFrozen = false;
            mAccountList.addAll(mOrderPreAutoPayEntity.getPrePayList());
            // Preselecting index 0 keeps exactly one selected row whenever the list is non-empty.
            mAccountList.get(0).setSelected(true);
            selectedEntity = mAccountList.get(0);
            mCurrentAlias = selectedEntity.getAlias();
            mCurrentVirtualCapitalTotal = selectedEntity.getVirtualCapitalTotal();
            mCurrentDeductibleDetailsList = selectedEntity.getDeductibleDetailsList();
            mCurrentDueAmount = selectedEntity.getDueAmount();
            fbFromCustomerId = selectedEntity.getCustomerId();
            // The amount still to pay outside the account is the selected account's due amount.
            mCurrentThirdPay = mCurrentDueAmount;
        } else {
            // The frozen form reads the amounts from the order entity itself rather than from a
            // list entry.
            isFrozen = true;
            // Removing the compound drawables takes away the row's indicator, matching the
            // disabled chooser.
            mTotalSubtract.setCompoundDrawables(null, null, null, null);
            mCurrentAlias = mOrderPreAutoPayEntity.getAlias();
            mCurrentVirtualCapitalTotal = mOrderPreAutoPayEntity.getVirtualCapitalTotal();
            mCurrentDeductibleDetailsList = mOrderPreAutoPayEntity.getDeductibleDetails();
            mCurrentDueAmount = mOrderPreAutoPayEntity.getRunoDueAmount();
            mCurrentThirdPay = mOrderPreAutoPayEntity.getRunoDueAmount();
            // With no frozen customer id, the user's own account pays, which lets fillData treat
            // the order as paid from the user's own account.
            if (StringUtils.isNullOrEmpty(mOrderPreAutoPayEntity.getCustomerIdFrozen())) {
                fbFromCustomerId = bcid;
            } else {
                fbFromCustomerId = mOrderPreAutoPayEntity.getCustomerIdFrozen();
            }
            // fillData runs right after getAccount and sets this visibility again from the
            // computed pay state.
            thirdPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same field copy as the selectable branch of getAccount, but from whichever bean onItemClick
     * stored in selectedEntity.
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
     * Releases the receivers registered in onCreate; unregistering a receiver that was never
     * registered would throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference keeps late task callbacks from dismissing a dialog tied to a
        // finished activity.
        mDialog = null;
        unregisterReceiver(closeSelfCastReceiver);
        unregisterReceiver(refreshReceiver);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void secureAliPay(final String aliOrderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // raw result string to payHandler for handling on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(EnterprisePayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(aliOrderInfo, true);

                Message msg = new Message();
                // 10001 is the same value as ALI_PAY_FLAG, which payHandler switches on.
                msg.what = 10001;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each call starts a separate thread; nothing here prevents two payments running at once
        // if the user taps again.
        payThread.start();
    }

    /**
     * The message code for an Alipay result; payHandler ignores any other code.
     */
    private static final int ALI_PAY_FLAG = 10001;

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread and can touch views.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    // Dismissing the shared dialog here also fires the cancel listener of
                    // whichever pay task installed it, which has no effect once that task has
                    // finished.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // Only "9000" counts as success, per the comment below; every other status
                    // reloads balances before showing its own message.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.toast(EnterprisePayActivity.this, "订单支付成功");
                        dosuccess();

                    } else {
                        // "4000", "6001" and "6002" each get a distinct toast; any other status
                        // gets the unknown-result toast. All four branches call refreshFB.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            refreshFB();
                            Utils.toast(EnterprisePayActivity.this, "订单支付失败");

                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                refreshFB();
                                Utils.toast(EnterprisePayActivity.this, "用户中途取消");
                            } else {
                                if (TextUtils.equals(resultStatus, "6002")) {
                                    refreshFB();
                                    Utils.toast(EnterprisePayActivity.this, "网络连接出错");
                                } else {
                                    refreshFB();
                                    Utils.toast(EnterprisePayActivity.this, "支付结果未知，请查询商户订单列表中订单的支付状态");
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Re-runs the account and amount request, so getAccount and fillData rebuild the screen from
     * fresh server data.
     */
    private void refreshFB() {
        new GetOrderHouseCoinUseTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses an "&"-separated key=value string into a BuyResult. For "appid=abc&partnerid=12",
     * appid becomes "abc" and partnerid "12"; a field with no matching key stays as BuyResult left
     * it.
     */
    private BuyResult getWXPayInfo(String wxOrderInfo) {
        BuyResult bs = new BuyResult();
        String[] pars = wxOrderInfo.split("&");
        for (String p : pars) {
            // The value starts after the first "="; a fragment without "=" gives index 0, so its
            // whole text is used.
            int posi = p.indexOf("=") + 1;
            if (p.contains("appid")) {
                bs.appid = p.substring(posi);
            }
            if (p.contains("partnerid")) {
                bs.partnerid = p.substring(posi);
            }
            if (p.contains("prepayid")) {
                bs.prepayid = p.substring(posi);
            }
            // The "package" value goes into the weixinpackage field.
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
     * Reached from the password pad, an Alipay "9000" result, a successful sxpay or direct settle,
     * and the "close" broadcast; it replaces this screen with the success screen.
     */
    public void dosuccess() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back is routed through a confirmation dialog instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void handleHeaderEventlift() {
        handleBack();
    }

    /**
     * Asks before abandoning the order; only the positive button closes the screen.
     */
    private void handleBack() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("要放弃当前订单？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls the base implementation explicitly, because calling this class's
                        // onBackPressed would reopen the dialog.
                        EnterprisePayActivity.super.onBackPressed();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * True if fastjson parses content as a JSON object; any exception, including one from
     * malformed input, yields false.
     */
    public boolean isJson(String content) {
        boolean b = false;
        try {
            JSONObject.parseObject(content);
            b = true;
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Asks the server whether the paying account can use the sxpay method. Only a response with
     * code "1" and data "1" shows that option; every other outcome selects Alipay and hides it.
     */
    private class IsCanUseSXTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overlapping loaders share one dialog: a new one is shown only when none is showing,
            // and nothing is shown once the activity is finishing.
            if (!EnterprisePayActivity.this.isFinishing() && (mDialog == null || !mDialog.isShowing())) {
                mDialog = Utils.showProcessDialog(EnterprisePayActivity.this, "正在加载...");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            pairs.put("messagename", "jjy_hasenoughCredits");
            // fbFromCustomerId is read on the background thread, so it reflects the account in
            // effect when the task started.
            pairs.put("Bid", fbFromCustomerId);
            pairs.put("runo", tradecode);
            pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
            pairs.put("sfyt", mApp.getUserInfo().sfyt);

            String result = null;

            // Any request exception is logged and leaves result null, which onPostExecute treats
            // as a network failure.
            try {
                result = AgentApi.getString(pairs);
            } catch (Exception e) {
                UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Skips all view work once the activity is finishing, since the response may arrive
            // after finish.
            if (!EnterprisePayActivity.this.isFinishing()) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (null != result) {
                    try {
                        Gson gson = new Gson();
                        ShouXinCanUseEntity entity = gson.fromJson(result, ShouXinCanUseEntity.class);
                        // Keeping the sxpay option visible does not change currentThirdMethod, so
                        // the user's earlier choice, or the default, stays in effect.
                        if ("1".equals(entity.getCode())) {
                            if ("1".equals(entity.getData())) {// =1，说明手信支付可用；否则，不可用
                                sxpayLayout.setVisibility(View.VISIBLE);
                            } else {
                                // This fallback, repeated in three branches below, moves the
                                // selection to Alipay so the hidden sxpay row cannot remain
                                // chosen.
                                alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                                currentThirdMethod = ALIPAY;
                                wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                                sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                                sxpayLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // 数据异常，默认使用其他支付方式
                            alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                            currentThirdMethod = ALIPAY;
                            wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                            sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                            sxpayLayout.setVisibility(View.GONE);

                            // A non-"1" code shows the server's own message after falling back to
                            // Alipay.
                            Utils.toast(mContext, entity.getMessage());
                        }
                    } catch (Exception e) {
                        // 抛异常，默认使用其他支付方式
                        alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                        currentThirdMethod = ALIPAY;
                        wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                        sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                        sxpayLayout.setVisibility(View.GONE);

                        Utils.toast(EnterprisePayActivity.this, "数据异常");
                    }
                } else {
                    // A null result means the request threw or returned nothing; the same Alipay
                    // fallback applies.
                    Utils.toastFailNet(mContext);
                    // 网络出错，默认使用其他支付方式
                    alipayImage.setBackgroundResource(R.drawable.fb_recharge_selected);
                    currentThirdMethod = ALIPAY;
                    wxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                    sxpayImage.setBackgroundResource(R.drawable.fb_recharge_unselected);
                    sxpayLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * 更新UI 应用服务器成功返回后
     */
    private class GetOrderHouseCoinUseTask extends AsyncTask<Void, Void, String> {

        /**
         * Loads the accounts that can pay for this order; it runs at start, on refreshFB and on
         * the "refresh" broadcast.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!EnterprisePayActivity.this.isFinishing() && (mDialog == null || !mDialog.isShowing())) {
                mDialog = Utils.showProcessDialog(EnterprisePayActivity.this, "正在加载...");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            // The order number goes in as "runo" along with the session values; the server decides
            // which accounts and amounts come back.
            pairs.put("messagename", "jjy_orderpreaotopaylist");
            pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
            pairs.put("runo", tradecode);
            pairs.put("sfyt", mApp.getUserInfo().sfyt);

            pairs.put("groupName", "ESF");
            String result = null;

            try {
                result = AgentApi.getString(pairs);
            } catch (Exception e) {
                UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
            }

            return result;
        }

        /**
         * A non-null response hides the error layout before parsing, so even a rejected or
         * unparsable response leaves the error layout hidden.
         */
        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            if (!EnterprisePayActivity.this.isFinishing()) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (resultStr != null) {
                    errorLayout.setVisibility(View.GONE);
                    try {
                        Gson gson = new Gson();
                        // TypeToken keeps the generic parameter so Gson builds
                        // OrderPreAutoPayEntity inside the root wrapper instead of a plain map.
                        Type type = new TypeToken<JsonRootEntity<OrderPreAutoPayEntity>>() {
                        }.getType();
                        JsonRootEntity<OrderPreAutoPayEntity> result = gson.fromJson(resultStr, type);
                        // This endpoint signals success with "1"; the money request below uses
                        // "100".
                        if ("1".equals(result.getCode())) {
                            mOrderPreAutoPayEntity = result.getData();
                            if (mOrderPreAutoPayEntity == null) {
                                Utils.toast(EnterprisePayActivity.this, "数据异常");
                            } else {
                                // getAccount must come first because fillData reads the mCurrent*
                                // fields it sets; the adapter is notified last so the popup shows
                                // the rebuilt list.
                                getAccount();
                                fillData();
                                accountAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Utils.toast(EnterprisePayActivity.this, result.getMessage());
                        }
                    } catch (Exception e) {
                        Utils.toast(EnterprisePayActivity.this, "数据异常");
                    }
                } else {
                    Utils.toastFailNet(EnterprisePayActivity.this);
                    // Shows the error layout, whose click is routed to onClick with the other
                    // views of this screen.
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
     * 更新UI 应用服务器成功返回后
     */
    private class GetOrderMoneyTask extends AsyncTask<Void, Void, String> {

        /**
         * Loads the order's product, discount and real-pay amounts in parallel with the account
         * request.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!EnterprisePayActivity.this.isFinishing() && (mDialog == null || !mDialog.isShowing())) {
                mDialog = Utils.showProcessDialog(EnterprisePayActivity.this, "正在加载...");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> pairs = new HashMap<String, String>();
            // "isCompany" is sent as "1" together with the order number under the "orderID" key.
            pairs.put("messagename", "jjy_getordermoney");
            pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
            pairs.put("orderID", tradecode);
            pairs.put("isCompany", "1");
            pairs.put("sfyt", mApp.getUserInfo().sfyt);

            String result = null;

            try {
                result = AgentApi.getString(pairs);
            } catch (Exception e) {
                UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            if (!EnterprisePayActivity.this.isFinishing()) {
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
                        // Success here is "100". Any other code shows the server's message and
                        // leaves the amount views unchanged.
                        if ("100".equals(result.getCode())) {
                            mOrderMoneyEntity = result.getData();
                            if (mOrderMoneyEntity == null) {
                                Utils.toast(EnterprisePayActivity.this, "数据异常");
                            } else {
                                // Each missing or empty amount is shown as empty text instead of
                                // keeping an old value.
                                if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getProductMoney())) {
                                    mTotalPrice.setText(mOrderMoneyEntity.getProductMoney());
                                } else {
                                    mTotalPrice.setText("");
                                }

                                if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getDiscount())) {
                                    mDiscount.setText(mOrderMoneyEntity.getDiscount());
                                } else {
                                    mDiscount.setText("");
                                }

                                if (!StringUtils.isNullOrEmpty(mOrderMoneyEntity.getRealMoney())) {
                                    mRealpay.setText(mOrderMoneyEntity.getRealMoney());
                                } else {
                                    mRealpay.setText("");
                                }
                            }
                        } else {
                            Utils.toast(EnterprisePayActivity.this, result.getMessage());
                        }
                    } catch (Exception e) {
                        Utils.toast(EnterprisePayActivity.this, "数据异常");
                    }
                } else {
                    Utils.toastFailNet(EnterprisePayActivity.this);
                    // A network failure shows the same error layout as a failed account request.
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
     * Settles the order with the account balance plus a third-party payment. The server returns
     * trade parameters that are then handed to the Alipay SDK or the WXPay helper.
     */
    private class ThirdPatyPayTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is stored in the shared mDialog field, replacing whatever a loader put
            // there.
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog, by the user or by code, cancels the task; if that
                    // happens before the response, onCancelled runs instead of onPostExecute.
                    ThirdPatyPayTask.this.cancel(true);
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
            // Any method other than ALIPAY is sent as "wxpay"; the click handler only starts this
            // task when the sxpay method is not selected.
            if (currentThirdMethod == ALIPAY) {
                parameters.setPayChannel("alipay");
            } else {
                parameters.setPayChannel("wxpay");
            }

            // The settle parameters travel as a JSON string in the "json" field beside the session
            // values.
            pairs.put("json", new Gson().toJson(parameters));
            pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
            pairs.put("sfyt", mApp.getUserInfo().sfyt);
            String s = null;
            try {
                // A failed POST leaves s null, so onPostExecute takes the network-failure branch.
                s = AgentApi.getStringPost(pairs);
            } catch (Exception e) {

            }
            return s;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            // Dismissing here triggers this task's own cancel listener after the result is already
            // delivered.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (resultStr != null) {
                try {
                    Gson gson = new Gson();
                    ThirdPartyPaymentEntity result = gson.fromJson(resultStr, ThirdPartyPaymentEntity.class);
                    if ("1".equals(result.getCode())) {
                        // Both channels read the same trade_param; only its consumer differs.
                        if (currentThirdMethod == ALIPAY) {
                            // A response missing any level of this chain throws, which the catch
                            // below reports as a data error.
                            String aliOrderInfo = result.getData().getResults().getItem().getTrade_param();
                            secureAliPay(aliOrderInfo);
                        } else if (currentThirdMethod == WXPAY) {
                            String wxOrderInfo = result.getData().getResults().getItem().getTrade_param();
                            // The trade parameter string is split into the fields WXPay needs by
                            // getWXPayInfo; this class receives no direct result from toPayByWX.
                            WXPay wxpay = new WXPay(EnterprisePayActivity.this, getWXPayInfo(wxOrderInfo));
                            wxpay.toPayByWX();
                        }
                    } else {
                        // A refused settle reloads the balances, since the account amounts may
                        // have changed on the server.
                        Utils.toast(mContext, result.getMessage());
                        refreshFB();
                    }
                } catch (Exception e) {
                    // A parse failure shows a toast but does not reload balances, unlike the other
                    // failure branches.
                    Utils.toast(EnterprisePayActivity.this, "数据异常");
                }
            } else {
                // mDialog was already dismissed at the top of this method; dismissing it again has
                // no further effect.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Utils.toastFailNet(mContext);
                refreshFB();
            }
        }
    }

    /**
     * Settles the order through the sxpay method with the selected payer and order number only; a
     * "1" code goes straight to the success screen.
     */
    private class SXPayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SXPayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> pairs = new HashMap<String, String>();
            // The payload holds the order number and paying customer id only; no channel or
            // platform is set, unlike the third-party request.
            pairs.put("messagename", "jjy_settleOrderAndFCreditAotoPay");
            DirectPayEntity parameters = new DirectPayEntity();
            parameters.setCustomerOrderRuno(tradecode);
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
                    // Code "1" ends the flow; any other code shows the server message and reloads
                    // balances.
                    if ("1".equals(result.getCode())) {
                        dosuccess();
                    } else {
                        Utils.toast(mContext, result.getMessage());
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(EnterprisePayActivity.this, "数据异常");
                }
            } else {
                Utils.toastFailNet(mContext);
                refreshFB();
            }
        }
    }

    /**
     * Settles the order from the selected account alone; the click handler sends it whenever
     * thirdPatyPay is false.
     */
    private class DirectPayTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = Utils.showProcessDialog(mContext, "正在处理中...");
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DirectPayTask.this.cancel(true);
                }
            });
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> pairs = new HashMap<String, String>();
            // Same payload as the sxpay request; only the message name selects the server-side
            // settle method.
            pairs.put("messagename", "jjy_settleOrderAndVirtualAotoPay");
            DirectPayEntity parameters = new DirectPayEntity();
            parameters.setCustomerOrderRuno(tradecode);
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
                    // Success and failure are handled exactly as in SXPayTask.
                    if ("1".equals(result.getCode())) {
                        dosuccess();
                    } else {
                        Utils.toast(mContext, result.getMessage());
                        refreshFB();
                    }
                } catch (Exception e) {
                    Utils.toast(EnterprisePayActivity.this, "数据异常");
                }
            } else {
                Utils.toastFailNet(mContext);
                refreshFB();
            }
        }
    }

    /**
     * Last account data returned by GetOrderHouseCoinUseTask; getAccount reads either its list or
     * its frozen fields.
     */
    private OrderPreAutoPayEntity mOrderPreAutoPayEntity;
    private String mCurrentAlias;
    private double mCurrentVirtualCapitalTotal;
    private String mCurrentDeductibleDetailsList;
    private double mCurrentDueAmount;
    /**
     * Amount left after the account deduction; getAccount and getAccountSelect set it equal to the
     * due amount, and any value above 0 drives the third-party checks in fillData.
     */
    private double mCurrentThirdPay;
    private OrderMoneyEntity mOrderMoneyEntity;
    LinearLayout popOut;
    private ListView accountList;
    private AccountAdapter accountAdapter;
    /**
     * Shared with AccountAdapter; getAccount refills it in place and onItemClick keeps one entry
     * flagged as selected.
     */
    private List<OrderPreAutoPayEntity.PrePayAutoListBean> mAccountList;
    /**
     * The bean last copied into the mCurrent* fields; it is set in getAccount's selectable branch
     * and in onItemClick.
     */
    private OrderPreAutoPayEntity.PrePayAutoListBean selectedEntity;

    /**
     * Renders the account chooser rows from the same list object as mAccountList, so changes show
     * after notifyDataSetChanged.
     */
    private class AccountAdapter extends BaseAdapter {
        private List<OrderPreAutoPayEntity.PrePayAutoListBean> dataList;
        private LayoutInflater mInflater;

        public AccountAdapter(List<OrderPreAutoPayEntity.PrePayAutoListBean> dataList) {
            this.dataList = dataList;
            mInflater = LayoutInflater.from(EnterprisePayActivity.this);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Returning the position lets onItemClick use the id as a list index.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderPreAutoPayEntity.PrePayAutoListBean entity = dataList.get(position);
            // Recycled rows are reused, so every field below is set in both branches to avoid
            // keeping a previous row's text or check mark.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_activity_pay_choose_account, null);
            }
            ImageView accountCheck = (ImageView) convertView.findViewById(R.id.iv_item_pay_choose_account_check);
            TextView accountName = (TextView) convertView.findViewById(R.id.tv_item_pay_choose_account_name);
            TextView accountDeduction = (TextView) convertView.findViewById(R.id.tv_item_pay_choose_account_deduction);
            if (!StringUtils.isNullOrEmpty(entity.getAlias())) {
                accountName.setText(entity.getAlias());
            } else {
                accountName.setText("");
            }
            if (!StringUtils.isNullOrEmpty(entity.getAvaliableDetails())) {
                accountDeduction.setText(entity.getAvaliableDetails());
            } else {
                accountDeduction.setText("");
            }
            // The check drawable follows the bean's selected flag, which onItemClick and
            // getAccount maintain.
            if (entity.isSelected()) {
                accountCheck.setBackgroundResource(R.drawable.fb_recharge_selected);
            } else {
                accountCheck.setBackgroundResource(R.drawable.fb_recharge_unselected);
            }
            return convertView;
        }
    }

    private CloseSelfCastReceiver closeSelfCastReceiver;
    private RefreshReceiver refreshReceiver;

    /**
     * Registered in onCreate for the "refresh" action; each broadcast reloads the accounts and
     * amounts.
     */
    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshFB();
        }
    }

    /**
     * Registered in onCreate for the "close" action; a broadcast moves to the success screen and
     * finishes this activity.
     */
    public class CloseSelfCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            dosuccess();
        }
    }

    /**
     * 协议文字的点击区域，点击时转交给传入的监听器
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        /**
         * Receives every tap on the span; getClickableSpan passes the activity, so taps reach its
         * onClick.
         */
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        /**
         * One method satisfies both ClickableSpan and View.OnClickListener; for a span tap, the
         * view is the TextView holding the text.
         */
        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }

    /**
     * Pay-method codes, compared by equality only in this class.
     */
    private static final int ALIPAY = 90;
    private static final int WXPAY = 91;
    private static final int SXPAY = 93;
    /**
     * Starts as the sxpay method and changes through the method-row clicks and IsCanUseSXTask's
     * fallbacks.
     */
    private int currentThirdMethod = SXPAY;

    /**
     * Root of the layout; showPopupWindow uses it as the anchor for the account chooser.
     */
    private LinearLayout mRoot;
    private AlertDialog btDialog;
    /**
     * Set by fillData: true only when an amount is still due and the payer is the logged-in user.
     * The pay button reads it to choose the settle request.
     */
    private boolean thirdPatyPay; // 是否需要走第三方支付

    // 费用信息
    private TextView mTotalPrice;
    private RelativeLayout mDiscountLayout;
    private TextView mDiscount;

    private RelativeLayout mRealpayLayout;
    private TextView mRealpay;

    // 账户信息
    private LinearLayout errorLayout;
    private RelativeLayout mAccountListLayout;
    private TextView mAccountName;

    private TextView mTotalSubtract;

    private TextView mSubstractDetail;

    // 支付方式
    private LinearLayout alipayLayout;
    private LinearLayout wxpayLayout;
    private LinearLayout sxpayLayout;

    private ImageView alipayImage;
    private ImageView wxpayImage;
    private ImageView sxpayImage;

    /**
     * Insertion-ordered so the attribute line lists pairs in the order fetchIntent adds them.
     */
    private Map<String, String> attrMap = new LinkedHashMap<String, String>();

    /**
     * Single progress dialog shared by every task; each new show replaces the reference, and
     * onDestroy clears it.
     */
    private Dialog mDialog;

}
