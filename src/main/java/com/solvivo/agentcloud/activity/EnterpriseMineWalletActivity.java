/*
 * Shows the signed-in user's coin balance as total, available and frozen amounts, with links to
 * recharge, management, a details list and a help page. Each onResume, and each tap on the error
 * layout, starts a new GetAgentAccountBalanceAsyncTask. The task posts the session tokens, parses
 * the JSON reply into GetFangCoinInfo, and in onPostExecute picks the entries whose customerId
 * matches the current user, formatting them with df to two decimals. mProcessDialog is shared by
 * every task run and by the activity: cancelling the dialog cancels the task, and onDestroy
 * dismisses it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.json.FangcoinCollectInfos;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.entity.json.PreferExtensionEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.window.FixedPopWindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包页面
 */

public class EnterpriseMineWalletActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_report_error;
    private LinearLayout mLl_wallet_root;
    private View dropLineView;
    private TextView mTv_total;
    private TextView mTv_available;
    private TextView mTv_frozen;
    private RelativeLayout mRl_wallet_recharge;
    private RelativeLayout mRl_wallet_management;
    private TextView mTv_wallet_faq;
    private List<PreferExtensionEntity.DataBean.FangcoinCollectInfosBean> list = new ArrayList<>();
    private String totalQuantity="0.00";
    private Double availableQuantity=0.00;
    /**
     * Only showPopupWindow creates this; its close layout lives inside the popup view, so pop is
     * already set when that click reaches onClick.
     */
    private PopupWindow pop;
    /**
     * Set in onPreExecute and dismissed in onPostExecute, onCancelled and onDestroy, so
     * overlapping task runs share one loading dialog.
     */
    private Dialog mProcessDialog;
    /**
     * The pattern "#0.00" keeps at least one integer digit, exactly two decimals and no grouping:
     * 5 becomes "5.00", 1234.5 becomes "1234.50", 0.456 becomes "0.46".
     */
    private DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_enterprise_mine_wallet, true);
        setTitle("房币");
        setRight1("明细");
        // initView must run before registerListeners, which sets listeners on the views it finds;
        // initData sets df before onResume starts the first balance task.
        initView();
        initData();
        registerListeners();
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        // Opens the billing details screen from the right header button.
        startActivity(new Intent(this, BillingDetailsActivity.class));
    }

    /**
     * 显示popupwindow
     */
    private void showPopupWindow() {
        // Inflated without a parent and then given MATCH_PARENT both ways, so the popup fills the
        // space below dropLineView with a white background.
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_wallet_faq, null);
        LinearLayout llClose = (LinearLayout) popupView.findViewById(R.id.ll_wallet_pop_close);
        llClose.setOnClickListener(this);
        // The last argument makes the popup focusable, so it receives key events such as back.
        pop = new FixedPopWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        pop.showAsDropDown(dropLineView);

    }

    /**
     * Looks up the platform's internal dimen class by reflection to get the resource id of
     * status_bar_height, then asks the given context's resources for its size in pixels; any
     * failure along the way leaves the result at 0.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The static field holds an int resource id; it is read through toString and parsed
            // back to int.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    private void registerListeners() {
        ll_report_error.setOnClickListener(this);
        mRl_wallet_recharge.setOnClickListener(this);
        mRl_wallet_management.setOnClickListener(this);
        mTv_wallet_faq.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh task on every resume refreshes the balance after returning from recharge or
        // management; an AsyncTask instance can only be executed once.
        new GetAgentAccountBalanceAsyncTask().execute();
    }

    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        mLl_wallet_root = (LinearLayout) findViewById(R.id.ll_wallet_root);
        dropLineView = findViewById(R.id.v_wallet_pop_dropline);
        mTv_total = (TextView) findViewById(R.id.tv_wallet_account_total_num);
        mTv_available = (TextView) findViewById(R.id.tv_wallet_account_total_available_num);
        mTv_frozen = (TextView) findViewById(R.id.tv_wallet_account_total_frozen_num);
        mRl_wallet_recharge = (RelativeLayout) findViewById(R.id.rl_wallet_recharge);
        // The recharge row is hidden when the user's city is in
        // FBRechargeActivity.FORBID_RECHARGE_CITIES; this is checked only once, when the views are
        // set up.
        if (!Arrays.asList(FBRechargeActivity.FORBID_RECHARGE_CITIES).contains(mApp.getUserInfo().city))
            mRl_wallet_recharge.setVisibility(View.VISIBLE);
        else
            mRl_wallet_recharge.setVisibility(View.GONE);
        mRl_wallet_management = (RelativeLayout) findViewById(R.id.rl_wallet_management);
        mTv_wallet_faq = (TextView) findViewById(R.id.tv_wallet_faq);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, so positive values round to the
     * nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    public int dip2px(float dipValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initData() {
        df=new DecimalFormat("#0.00");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_report_error:
                // The error layout works as a retry button and runs the same balance request
                // again.
                new GetAgentAccountBalanceAsyncTask().execute();
                break;
            case R.id.rl_wallet_recharge:
                Intent chongzhi=new Intent(EnterpriseMineWalletActivity.this,FBRechargeActivity.class);
                startActivity(chongzhi);
                break;
            case R.id.rl_wallet_management:
                Intent management = new Intent(EnterpriseMineWalletActivity.this, RealMoneyManagementActivity.class);
                startActivity(management);
                break;
            case R.id.tv_wallet_faq:
                Intent faq = new Intent(EnterpriseMineWalletActivity.this, BangBrowserActivity.class);
                // Opens the help page in BangBrowserActivity with an empty title.
                faq.putExtra("title", "");
                faq.putExtra("wapUrl", "http://static.example/esf/agentcloud/agreement/instruction/andriodred.html");
                startActivity(faq);
                break;
            case R.id.ll_wallet_pop_close:
                pop.dismiss();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page-view name embeds the app version from UtilsLog.
        Analytics.showPageView("经纪云-" + UtilsLog.version + "我的钱包页面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog left showing after its activity is destroyed leaks its window, so it is
        // dismissed and the reference dropped here.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        mProcessDialog = null;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Scans every entry, so the last entry that belongs to the current user and has a non-empty
     * totalQuantity wins; "0.00" is returned when none matches. Example: [other user "9", current
     * user "12.5"] gives "12.5".
     */
    private String getPersonFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
        String fangCoinCount = "0.00";
        for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
            if (!StringUtils.isNullOrEmpty(fangCoin.totalQuantity) && mApp.getUserInfo().customerid.equals(fangCoin.customerId)) {
                fangCoinCount = fangCoin.totalQuantity;
            }
        }
        return fangCoinCount;
    }

    /**
     * Same scan as getPersonFangCoin, but over frozenQuantity. Each of the three getters scans on
     * its own, so with several matching entries the three values may come from different entries.
     */
    private String getFrozenFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
        String fangCoinCount = "0.00";
        for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
            if (!StringUtils.isNullOrEmpty(fangCoin.frozenQuantity) && mApp.getUserInfo().customerid.equals(fangCoin.customerId)) {
                fangCoinCount = fangCoin.frozenQuantity;
            }
        }
        return fangCoinCount;
    }

    /**
     * Same scan again over availableQuantity, with "0.00" when no entry of the current user has a
     * value.
     */
    private String getAvailableFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
        String fangCoinCount = "0.00";
        for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
            if (!StringUtils.isNullOrEmpty(fangCoin.availableQuantity) && mApp.getUserInfo().customerid.equals(fangCoin.customerId)) {
                fangCoinCount = fangCoin.availableQuantity;
            }
        }
        return fangCoinCount;
    }

    private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, GetFangCoinInfo> {
        PreferExtensionEntity result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog that is already showing is reused rather than stacked, and none is created
            // once the activity is finishing.
            if (mProcessDialog == null || !mProcessDialog.isShowing()) {
                if (!EnterpriseMineWalletActivity.this.isFinishing())
                    mProcessDialog = Utils.showProcessDialog(EnterpriseMineWalletActivity.this, "正在加载");
            }
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                // The cancel listener is rebound to the newest task, so cancelling a reused dialog
                // cancels the task that started last.
                mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancel(true) interrupts the background request; onPostExecute then does
                        // not run and onCancelled dismisses the dialog instead.
                        GetAgentAccountBalanceAsyncTask.this.cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }

        @Override
        protected GetFangCoinInfo doInBackground(Void... params) {
            GetFangCoinInfo info = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "jjy_getFangcoinInfoNewJSON");
                map.put("sfut", mApp.getUserInfo().sfut_cookie);
                map.put("sfyt", mApp.getUserInfo().sfyt);
                String s = AgentApi.getStringPost(map);
                Gson gson = new Gson();
                info = gson.fromJson(s, GetFangCoinInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        protected void onPostExecute(GetFangCoinInfo result) {
            super.onPostExecute(result);
            // Skips all UI updates for a task that was cancelled but still delivered a result.
            if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                // A null result swaps the content for the error layout; any non-null reply, even a
                // failed one, restores the content.
                if (result != null) {
                    ll_report_error.setVisibility(View.GONE);
                    mLl_wallet_root.setVisibility(View.VISIBLE);
                    // Code "1" means success; any other code zeroes all three amounts and shows
                    // the server's message.
                    if ("1".equals(result.code)) {
                        // Needs a non-empty list whose first entry is present; otherwise all three
                        // amounts show 0.00.
                        if (result.data != null && result.data.fangcoinCollectInfos != null && result.data.fangcoinCollectInfos.size() > 0 && result.data.fangcoinCollectInfos.get(0) != null) {
                            String fangCoins = getPersonFangCoin(result.data.fangcoinCollectInfos);//当前用户的房币
                            String availableCoins = getAvailableFangCoin(result.data.fangcoinCollectInfos);
                            String frozenCoins = getFrozenFangCoin(result.data.fangcoinCollectInfos);
                            if (!StringUtils.isNullOrEmpty(fangCoins)) {
                                // The string is parsed as a double and reformatted, so "12.5" is
                                // shown as "12.50".
                                String total = df.format(Double.valueOf(fangCoins));
                                mTv_total.setText(total);
                            } else {
                                mTv_total.setText("0.00");
                            }
                            if (!StringUtils.isNullOrEmpty(availableCoins)) {
                                String available=df.format(Double.valueOf(availableCoins));
                                mTv_available.setText(available);
                            } else {
                                mTv_available.setText("0.00");
                            }
                            if (!StringUtils.isNullOrEmpty(frozenCoins)) {
                                String frozen=df.format(Double.valueOf(frozenCoins));
                                mTv_frozen.setText(frozen);
                            } else {
                                mTv_frozen.setText("0.00");
                            }
                        } else {
                            mTv_total.setText("0.00");
                            mTv_available.setText("0.00");
                            mTv_frozen.setText("0.00");
                        }
                    } else {
                        mTv_total.setText("0.00");
                        mTv_available.setText("0.00");
                        mTv_frozen.setText("0.00");
                        Utils.toast(EnterpriseMineWalletActivity.this, result.message);
                    }
                } else {
                    ll_report_error.setVisibility(View.VISIBLE);
                    mLl_wallet_root.setVisibility(View.GONE);
                    Utils.toastFailNet(EnterpriseMineWalletActivity.this);
                }
            }
        }
    }
}
