/*
 * Shows the signed-in agent's 房币 balances, one list row per funding source, and reloads them from
 * the server each time the screen resumes. onResume, or a tap on the error view, starts
 * GetAgentAccountBalanceAsyncTask, which posts the user's session values, parses the JSON with
 * Gson, rewrites the shared list so a personal-account row sits first, and notifies
 * CompanyBalanceListAdapter. The adapter reads that same list instance and formats each quantity
 * to two decimals. It also wires each row's detail and recharge buttons. One progress-dialog field
 * is shared by every task run and is cleared in onDestroy.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 我的钱包-房币：展示房币
 */
public class MineFangWalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created only by showPopupWindow, so it stays null until that method has run; onClick and
     * onDestroy rely on it being set before they touch it.
     */
    private PopupWindow pop;
    private LinearLayout ll_report_error;
    private View dropLineView;
    /**
     * Bound to the adapter in initData; its visibility is toggled against ll_report_error, so one
     * of the two is shown after a load.
     */
    private ListView mLvCompanyBalance;//账户列表
    private DecimalFormat df; //数字格式化
    /**
     * Shared by all task runs, so a retry reuses a dialog that is already showing instead of
     * stacking a second one.
     */
    private Dialog mProcessDialog;
    /**
     * The same instance is handed to the adapter, so the task changes it in place with clear,
     * addAll and add, then calls notifyDataSetChanged; replacing the reference here would leave
     * the adapter showing the old list.
     */
    private List<PreferExtensionEntity.DataBean.FangcoinCollectInfosBean> list = new ArrayList<>();
    private CompanyBalanceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up views in it; initData then needs
        // mLvCompanyBalance from initView, and registerListeners needs ll_report_error.
        setView(R.layout.activity_mine_fang_wallet, true);
        setTitle("房币");
        setRight1("常见问题");
        initView();
        initData();
        registerListeners();
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        // Opens the FAQ page in the in-app browser with an empty title when the right header
        // button is tapped.
        Intent intent = new Intent(this, BangBrowserActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("wapUrl", "http://static.example/agreement/instruction/andriodred.html");
        startActivity(intent);
    }

    /* 显示常见问题提示框 */
    private void showPopupWindow() {
        // The close container is wired to this activity's onClick, where the ll_wallet_pop_close
        // case dismisses the window stored in pop.
        View popupView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_wallet_faq, null);
        LinearLayout llClose = (LinearLayout) popupView.findViewById(R.id.ll_wallet_pop_close);
        llClose.setOnClickListener(this);
        pop = new FixedPopWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Full-screen and focusable, drawn below the divider view, with a white background behind
        // the FAQ content.
        pop.showAsDropDown(dropLineView);
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // Stays 0 if any step below throws, so callers get 0 rather than an exception.
        int result = 0;
        try {
            // Uses reflection to read the internal dimen resource id named status_bar_height, then
            // resolves that id to a pixel size through the context's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void registerListeners() {
        // Only the error view is registered here; the popup's close button gets its listener when
        // the popup is built.
        ll_report_error.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is started on every resume, so the balances also refresh after returning from
        // the recharge or detail screens.
        new GetAgentAccountBalanceAsyncTask().execute();
    }


    private void initView() {
        ll_report_error = (LinearLayout) findViewById(R.id.ll_report_error);
        dropLineView = findViewById(R.id.v_wallet_pop_dropline);
        mLvCompanyBalance = (ListView) findViewById(R.id.lv_company_balance);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 1.5 gives 15.0
        // + 0.5 = 15.5, which becomes 15; 1.5dp at density 2.0 gives 3.5, which becomes 3.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initData() {
        df = new DecimalFormat("#0.00");
        adapter = new CompanyBalanceListAdapter(this, list);
        // The adapter starts with the empty shared list, so the list shows no rows until the first
        // task finishes.
        mLvCompanyBalance.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the cases below then cover this screen's own
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_report_error://网络连接失败
                // Retry after a failed load: this view is shown only when the previous response
                // could not be read.
                new GetAgentAccountBalanceAsyncTask().execute();
                break;
            case R.id.ll_wallet_pop_close://关闭常见问题弹框
                pop.dismiss();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a page-view event on every start, with the app version inserted into the page
        // name.
        Analytics.showPageView("经纪云-" + UtilsLog.version + "我的钱包页面");
    }


    /**
     * 获取钱包余额异步任务
     */
    private class GetAgentAccountBalanceAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Each execution is a new task object, so this starts null; if parsing throws, it stays
         * null and the run takes the network-failure branch.
         */
        PreferExtensionEntity result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a dialog only when none is on screen and the activity is not finishing, since
            // showing a dialog for a finishing activity would fail.
            if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(MineFangWalletActivity.this, "正在加载");
            }
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                // Cancelling the dialog cancels the task with interruption allowed, so
                // onPostExecute is skipped and onCancelled runs instead.
                mProcessDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Removes the dialog that onPreExecute may have shown.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null when the request throws, and onPostExecute treats null like an empty
            // response.
            String resultStr = null;
            try {
                HashMap<String, String> pairs = new HashMap<>();
                pairs.put("messagename", "jjy_getFangcoinInfoNewJSON");
                // Requires a logged-in user, because the session values are read straight from the
                // stored user info.
                pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
                pairs.put("sfyt", mApp.getUserInfo().sfyt);
                resultStr = AgentApi.getStringPost(pairs);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String resultStr) {
            super.onPostExecute(resultStr);
            // A cancelled run leaves the list and views as they were.
            if (!isCancelled()) {
                if (mProcessDialog != null && mProcessDialog.isShowing()) {
                    mProcessDialog.dismiss();
                }
                try {
                    if (!StringUtils.isNullOrEmpty(resultStr)) {
                        Gson gson = new Gson();
                        // Any parse exception is swallowed here, so malformed JSON ends in the
                        // network-error view below.
                        result = gson.fromJson(resultStr, PreferExtensionEntity.class);
                    } else {
                        result = null;
                    }
                } catch (Exception e) {

                }
                if (result != null) {
                    // Only code "1" counts as success; any other code is handled in the else
                    // branch with the server's message.
                    if ("1".equals(result.getCode())) {
                        ll_report_error.setVisibility(View.GONE);
                        mLvCompanyBalance.setVisibility(View.VISIBLE);
                        if (result.getData() != null && result.getData().getFangcoinCollectInfos() != null && result.getData().getFangcoinCollectInfos().size() > 0) {
                            // The list is rebuilt from scratch, so rows from an earlier load never
                            // linger after a refresh.
                            list.clear();
                            list.addAll(result.getData().getFangcoinCollectInfos());
                            boolean hasPersonalBean = false;
                            for (PreferExtensionEntity.DataBean.FangcoinCollectInfosBean bean : list) {
                                // Every self-charged entry is renamed to the personal-account
                                // label, whatever name the server sent.
                                if (bean.isIsChargeBySelf()) {
                                    bean.setSourceName("个人账户");
                                    hasPersonalBean = true;
                                }
                            }
                            // When no self-charged entry came back, a zero-balance personal row is
                            // put at index 0 so the user still sees a row that can be recharged.
                            if (!hasPersonalBean) {
                                PreferExtensionEntity.DataBean.FangcoinCollectInfosBean nullDateBean = new PreferExtensionEntity.DataBean.FangcoinCollectInfosBean();
                                nullDateBean.setTotalQuantity("0.00");
                                nullDateBean.setAvailableQuantity(Double.valueOf("0.00"));
                                nullDateBean.setTotalQuantity("0.00");
                                nullDateBean.setSourceName("个人账户");
                                nullDateBean.setIsChargeBySelf(true);
                                list.add(0, nullDateBean);
                            }
                            // Moves the first self-charged entry to the top. For example, [company
                            // A, personal B, company C] becomes [B, A, C], because the swap trades
                            // places with the old first row. Only the first personal entry found
                            // is moved.
                            if (list.size() > 1) {
                                if (!list.get(0).isIsChargeBySelf()) {
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).isIsChargeBySelf()) {
                                            Collections.swap(list, 0, i);
                                            break;
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Success with no entries shows just one zero-balance personal row;
                            // the frozen quantity is not set here.
                            PreferExtensionEntity.DataBean.FangcoinCollectInfosBean nullDateBean = new PreferExtensionEntity.DataBean.FangcoinCollectInfosBean();
                            nullDateBean.setTotalQuantity("0.00");
                            nullDateBean.setAvailableQuantity(Double.valueOf("0.00"));
                            nullDateBean.setTotalQuantity("0.00");
                            nullDateBean.setSourceName("个人账户");
                            nullDateBean.setIsChargeBySelf(true);
                            list.clear();
                            list.add(nullDateBean);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-success code also shows one zero personal row, then toasts the
                        // server's message. The error view's visibility is not changed in this
                        // branch.
                        PreferExtensionEntity.DataBean.FangcoinCollectInfosBean nullDateBean = new PreferExtensionEntity.DataBean.FangcoinCollectInfosBean();
                        nullDateBean.setTotalQuantity("0.00");
                        nullDateBean.setAvailableQuantity(Double.valueOf("0.00"));
                        nullDateBean.setTotalQuantity("0.00");
                        nullDateBean.setSourceName("个人账户");
                        nullDateBean.setIsChargeBySelf(true);
                        list.clear();
                        list.add(nullDateBean);
                        adapter.notifyDataSetChanged();
                        Utils.toast(MineFangWalletActivity.this, result.getMessage());
                    }

                } else {
                    // Swaps the list for the error view, which can be tapped to retry; the list
                    // contents stay as they were, only hidden.
                    ll_report_error.setVisibility(View.VISIBLE);
                    mLvCompanyBalance.setVisibility(View.GONE);
                    Utils.toastFailNet(MineFangWalletActivity.this);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity's window, and
        // clearing the field stops a late task callback from reusing it.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
        }
        mProcessDialog = null;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }


    /**
     * Inner class, so getView can use the activity's mApp, mContext and startActivity.
     */
    class CompanyBalanceListAdapter extends BaseAdapter {

        private Context context;
        private List<PreferExtensionEntity.DataBean.FangcoinCollectInfosBean> list;

        /**
         * Keeps the caller's list reference rather than a copy, so the caller's later changes show
         * after notifyDataSetChanged.
         */
        public CompanyBalanceListAdapter(Context context, List<PreferExtensionEntity.DataBean.FangcoinCollectInfosBean> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps the reference only; a notifyDataSetChanged call is still needed before the
         * ListView redraws.
         */
        public void setData(List<PreferExtensionEntity.DataBean.FangcoinCollectInfosBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Holder pattern: views are looked up once per inflated row, and recycled rows get
            // them back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.mine_fang_wallet_company_item, null);
                convertView.setTag(holder);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_title);
                holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_detail);
                holder.tv_total = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_total_num);
                holder.tv_available = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_total_available_num);
                holder.tv_frozen = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_total_frozen_num);
                holder.tv_recharge = (TextView) convertView.findViewById(R.id.tv_wallet_item_account_recharge);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Every field below is set on each bind, including the fallbacks, so a recycled row
            // never keeps text from the position it showed before.
            final PreferExtensionEntity.DataBean.FangcoinCollectInfosBean company = list.get(position);
            if (!StringUtils.isNullOrEmpty(company.getSourceName())) {
                holder.tv_title.setText(company.getSourceName());
            } else {
                holder.tv_title.setText("");
            }

            if (company.getAvailableQuantity() != null && !StringUtils.isNullOrEmpty(String.valueOf(company.getAvailableQuantity()))) {
                // "#0.00" always keeps two decimals and at least one integer digit: 5 becomes
                // "5.00", 0.5 becomes "0.50", 1234.567 becomes "1234.57".
                DecimalFormat df = new DecimalFormat("#0.00");
                String available = df.format(Double.valueOf(company.getAvailableQuantity().doubleValue()));
                holder.tv_available.setText(available);

            } else {
                holder.tv_available.setText("0.00");
            }

            if (company.getTotalQuantity() != null && !StringUtils.isNullOrEmpty(String.valueOf(company.getTotalQuantity()))) {
                DecimalFormat df = new DecimalFormat("#0.00");
                // The total quantity is a string, so Double.valueOf needs numeric text; the
                // placeholder rows supply "0.00".
                String total = df.format(Double.valueOf(company.getTotalQuantity()));
                holder.tv_total.setText(total);

            } else {
                holder.tv_total.setText("0.00");
            }
            if (company.getFrozenQuantity() != null && !StringUtils.isNullOrEmpty(String.valueOf(company.getFrozenQuantity()))) {
                DecimalFormat df = new DecimalFormat("#0.00");
                String frozen = df.format(Double.valueOf(company.getFrozenQuantity()));
                holder.tv_frozen.setText(frozen);
            } else {
                holder.tv_frozen.setText("0.00");
            }

            // A new listener is set on each bind so that it captures this position's entry even
            // when the row view is reused.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Entries without a 房币 id, such as the zero-balance placeholder rows, have no
                    // detail page to open.
                    if (StringUtils.isNullOrEmpty(company.getFangcoinId())) {
                        Utils.toast(mContext, "暂无明细");
                        return;
                    } else {
                        Intent intent = new Intent(MineFangWalletActivity.this, BillingDetailsActivity.class);
                        if (!StringUtils.isNullOrEmpty(company.getFangcoinId())) {
                            intent.putExtra("FangCoinId", company.getFangcoinId());
                        }
                        startActivity(intent);
                    }
                }
            });
            // Recharge is offered only on the personal row, and only when the user's city is not
            // in FBRechargeActivity's list of cities where recharge is not allowed.
            if (company.isIsChargeBySelf() && !Arrays.asList(FBRechargeActivity.FORBID_RECHARGE_CITIES).contains(mApp.getUserInfo().city)) {
                holder.tv_recharge.setVisibility(View.VISIBLE);
            } else {
                holder.tv_recharge.setVisibility(View.GONE);
            }
            holder.tv_recharge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Every row gets this listener; it only matters on rows where the button is
                    // visible.
                    Intent intent_bt_chongzhi = new Intent(MineFangWalletActivity.this, FBRechargeActivity.class);
                    startActivity(intent_bt_chongzhi);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views so getView skips repeated findViewById calls.
         */
        class Holder {
            private TextView tv_title, tv_available, tv_total, tv_frozen;
            private TextView tv_detail, tv_recharge;
        }
    }

}
