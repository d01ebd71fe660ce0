/*
 * Shows an agent's listing statistics under two radio tabs: ws1 fills the counters from the cached
 * user info, while ws2 fetches them from the server with WXLogTask and writes them into the same
 * text views. Checking a tab runs onCheckedChangeListener, which sets which rows are visible and
 * records flage. It then either calls initdata or, when isopenlistingwsfb is "0" or "2", swaps in
 * the no_ws prompt through no_wxright instead of loading. The task's result decides between the
 * scroll view and the ll_error retry view, and a tap on ll_error uses flage to repeat the matching
 * load; onResume repeats the ws2 check so that tab is refreshed on return.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.WXHouseLogs;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses mApp and mContext from BaseActivity; the tab handlers and WXLogTask read mApp.getUserInfo()
 * without a null check, so user info must exist before a tab is switched or a task runs.
 */
public class HouseLogsActivity extends BaseActivity {
    // 二手房标题 房源的个数(新增/昨日新增)
    TextView tv_allcount, tv_title_yesterday_publish_housecount,
            tv_title_yeseterday_hit, tv_hqhouse, tv_yesterday_publish_housecount, tv_yesterday_hitcount, tv_today_publish_housecount, tv_outofdate_housecount;
    /**
     * ws1 and ws2 are the two tabs inside rg; ws1 is checked in initViews before the listener is
     * attached, so flage stays 0 until the user switches tabs.
     */
    private RadioButton ws1, ws2;
    private RadioGroup rg;
    RelativeLayout ll_error, rl;
    private ScrollView sv;
    /**
     * The no_ws prompt last added to rl, or null before no_wxright first runs; it is kept so the
     * next call can remove it and a ws1 check can hide it.
     */
    private View view;
    TextView rl_ws_no_tel, rl_ws_no_limit;
    LinearLayout ll_titlecount;
    View v1, v2, v3;
    Button bt_gobuy;
    /**
     * Latest task started by getWxLogTask, kept so a new request can cancel one that is still
     * running.
     */
    WXLogTask wxLogTask;
    // flage 表示的是点击的是哪个tab
    int flage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_house_logs);
        setTitle("房源日志");
        initViews();
        // Without user info the counters stay empty until initdata runs, which this class does
        // only here and on a ws1 check.
        if (mApp.getUserInfo() != null) {
            initdata();
        } else {
            mApp.getUserInfoDataManager().updateAgentDetailSingle();
        }
        // Listeners are attached after initViews has checked ws1, so that initial check raises no
        // tab event.
        registerListener();
    }

    private void registerListener() {
        rg.setOnCheckedChangeListener(onCheckedChangeListener);
        ll_error.setOnClickListener(clickListener);
    }

    private void initdata() {
        // Copies counts from user info; each pair is shown as sale then rent, e.g.
        // yesterdaysalehits 5 and yesterdayrenthits 2 give 售5 租2.
        tv_allcount.setText(mApp.getUserInfo().housecount);
        tv_hqhouse.setText(mApp.getUserInfo().hqhouse);
        tv_yesterday_hitcount
                .setText("售" + mApp.getUserInfo().yesterdaysalehits + " 租"
                        + mApp.getUserInfo().yesterdayrenthits);
        tv_yesterday_publish_housecount.setText("售"
                + mApp.getUserInfo().yesterdaysalecurrent + " 租"
                + mApp.getUserInfo().yesterdayrentcurrent);
        tv_today_publish_housecount.setText("售"
                + mApp.getUserInfo().salecurrent + " 租"
                + mApp.getUserInfo().rentcurrent);
        tv_outofdate_housecount.setText("售"
                + mApp.getUserInfo().overduehousenumsale + " 租"
                + mApp.getUserInfo().overduehousenumlease);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recorded on every start, including returns from other screens.
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-查看房源日志页");
    }

    public void getWxLogTask() {
        // Only a task in RUNNING state is cancelled; one that is PENDING or FINISHED is left alone
        // and simply replaced.
        if (wxLogTask != null
                && AsyncTask.Status.RUNNING == wxLogTask.getStatus())
            wxLogTask.cancel(true);
        // Runs on the shared thread pool instead of the default serial executor, so the request
        // does not queue behind other AsyncTasks; no parameters are passed because doInBackground
        // reads everything from user info.
        wxLogTask = (WXLogTask) new WXLogTask().executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
    }

    /**
     * 没有无线房源权限
     */
    public void no_wxright() {
        // Keeps the tabs visible but hides the statistics, so the prompt takes the area above rg.
        rg.setVisibility(View.VISIBLE);
        sv.setVisibility(View.GONE);
        // Every call inflates and adds a new no_ws view to rl after removing the previous one, so
        // repeated calls from onResume and tab switches do not stack copies.
        if (view != null) {
            rl.removeView(view);
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.no_ws, null);
        bt_gobuy = (Button) view.findViewById(R.id.bt_gobuy);
        rl_ws_no_limit = (TextView) view.findViewById(R.id.rl_ws_no_limit);
        rl_ws_no_tel = (TextView) view.findViewById(R.id.rl_ws_no_tel);
        // The prompt fills rl but is laid out above rg, which keeps the tabs tappable.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.rg);
        rl.addView(view, lp);
        rl.setGravity(Gravity.FILL);
        // The second call replaces the first, so rl ends with CENTER gravity.
        rl.setGravity(Gravity.CENTER);
        ll_error.setVisibility(View.GONE);
        // The buy button is offered only when ishaswsfb is exactly "1"; null or any other value
        // hides it.
        if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
            bt_gobuy.setVisibility(View.VISIBLE);
            bt_gobuy.setOnClickListener(clickListener);
        } else {
            bt_gobuy.setVisibility(View.GONE);
        }
        rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
        // Prefers the salesperson's name and number, separated by two spaces, with the number in
        // blue; otherwise it falls back to the service number padded with non-breaking spaces; if
        // neither exists, the text from the layout is kept.
        if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().salername)
                && !StringUtils.isNullOrEmpty(mApp.getUserInfo().salertel)) {
            rl_ws_no_tel
                    .setText(Html.fromHtml(mApp.getUserInfo().salername.trim()
                            + "  <font color='#228ce2'>"
                            + mApp.getUserInfo().salertel.trim() + "</font>"));
        } else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().servicetel)) {
            rl_ws_no_tel
                    .setText(Html
                            .fromHtml("<font color='#228ce2'>&nbsp &nbsp &nbsp &nbsp &nbsp"
                                    + " &nbsp &nbsp "
                                    + mApp.getUserInfo().servicetel.trim()
                                    + "</font>"));
        }
        // The click handler dials from this text, so its last space-separated token must be the
        // number.
        rl_ws_no_tel.setOnClickListener(clickListener);
    }

    // 点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_error:

                    // flage 1 means ws1 was last chosen; 0 (no switch yet) and 2 both take the ws2
                    // branch.
                    if (flage == 1) {
                        // setChecked fires the tab listener only if ws1 was not already checked;
                        // the detail refresh runs either way.
                        ws1.setChecked(true);
                        mApp.getUserInfoDataManager().updateAgentDetailSingle();
                    } else {
                        // If ws2 is already checked, setChecked changes nothing, so the load is
                        // started here; if it was not, the listener may start one first, and
                        // getWxLogTask cancels it while it is still running.
                        ws2.setChecked(true);
                        getWxLogTask();
                    }
                    break;

                case R.id.bt_gobuy:
                    // 去购买
                    Intent gobuy = new Intent(HouseLogsActivity.this,
                            ProductDetailOtherActivity.class);
                    gobuy.putExtra("producttype", "2");
                    startActivity(gobuy);
                    break;
                case R.id.rl_ws_no_tel:
                    // Dials the last token of the displayed text, split on whitespace and no-break
                    // spaces, so the number is used whatever name or padding precedes it.
                    String[] telParts = rl_ws_no_tel.getText().toString().trim().split("[\\s\\u00A0]+");
                    // Example: "Name  123" splits to ["Name", "123"] and dials 123.
                    IntentUtils.dialPhone(HouseLogsActivity.this, telParts[telParts.length - 1]);
                    break;

            }
        }

    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.ws1:
                    UtilsLog.i("zhm", "ws1");
                    // 无权限提示的view正在显示时隐藏它
                    if (view != null && view.isShown()) {
                        view.setVisibility(View.GONE);
                        rg.setVisibility(View.VISIBLE);
                    }
                    // 二手房 显示新增的view
                    sfbVisibleMethod();
                    ll_error.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);
                    // Recorded so the ll_error click knows which tab to reload.
                    flage = 1;
                    ws1.setChecked(true);
                    ws1.setTextColor(Color.parseColor("#228ce2"));
                    ws2.setTextColor(Color.parseColor("#757575"));
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version
                                    + "-A-详情-查看房源日志页", "点击", "搜房帮");
                    // ws1 always shows the cached user-info values, overwriting any numbers a ws2
                    // load wrote into the shared text views.
                    initdata();
                    break;
                case R.id.ws2:
                    UtilsLog.i("zhm", "ws2");
                    ll_error.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);
                    flage = 2;
                    ws2.setChecked(true);
                    // 非二手房 影藏掉一些view
                    nsfbGoneMethod();
                    ws2.setTextColor(Color.parseColor("#228ce2"));
                    ws1.setTextColor(Color.parseColor("#757575"));
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version
                                    + "-A-详情-查看房源日志页", "点击", "无线搜房帮");
                    // 判断是否开通无线搜房
                    if (mApp.getUserInfo().isopenlistingwsfb != null
                            && (mApp.getUserInfo().isopenlistingwsfb
                            .equals("0") || mApp.getUserInfo().isopenlistingwsfb
                            .equals("2"))) {
                        no_wxright();
                    } else {
                        rg.setVisibility(View.VISIBLE);
                        getWxLogTask();
                    }
                    break;
            }
        }
    };

    // 只有北上广深显示昨日点击量相关的控件
    public void hitGoneOrVisibleMethod() {

        // Needs an exact match with one of these four names; e.g. a city of 上海 stops the loop at
        // the second entry with the flag true.
        String[] city = {"北京", "上海", "广州", "深圳"};
        boolean isBigCity = false;
        for (String city2 : city) {
            if (mApp.getUserInfo().city.equals(city2)) {
                isBigCity = true;
                break;
            }
            {
                isBigCity = false;
            }
        }

        // The hit title, count and divider v2 are shown or hidden together.
        if (isBigCity) {
            tv_title_yeseterday_hit.setVisibility(View.VISIBLE);
            tv_yesterday_hitcount.setVisibility(View.VISIBLE);
            v2.setVisibility(View.VISIBLE);
        } else {
            tv_title_yeseterday_hit.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            tv_yesterday_hitcount.setVisibility(View.GONE);
        }
    }

    // 切换到非二手房 隐藏掉一些view
    private void nsfbGoneMethod() {
        // 昨日新增 隐藏
        ll_titlecount.setVisibility(View.GONE);
        tv_title_yesterday_publish_housecount.setVisibility(View.GONE);

        tv_yesterday_publish_housecount.setVisibility(View.GONE);
        // v3 is the divider of the yesterday-added row and goes with it.
        v3.setVisibility(View.GONE);
        hitGoneOrVisibleMethod();
    }

    // 二手房 是否显示新增的view
    private void sfbVisibleMethod() {
        // 显示昨日新增
        ll_titlecount.setVisibility(View.VISIBLE);
        tv_title_yesterday_publish_housecount.setVisibility(View.VISIBLE);
        v3.setVisibility(View.VISIBLE);
        tv_yesterday_publish_housecount.setVisibility(View.VISIBLE);
        // 房源搜索量
        tv_title_yeseterday_hit.setVisibility(View.VISIBLE);
        v2.setVisibility(View.VISIBLE);
        tv_yesterday_hitcount.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only ws2 is reloaded on resume; ws1 keeps what initdata wrote.
        if (ws2.isChecked()) {
            if (mApp.getUserInfo().isopenlistingwsfb != null
                    && (mApp.getUserInfo().isopenlistingwsfb.equals("0") || mApp
                    .getUserInfo().isopenlistingwsfb.equals("2"))) {
                no_wxright();
            } else {
                // sv is shown again here in case an earlier prompt or error had hidden it.
                rg.setVisibility(View.VISIBLE);
                sv.setVisibility(View.VISIBLE);
                getWxLogTask();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and simply finishes, skipping the superclass's handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 获取无线搜房帮的房源日志
    private class WXLogTask extends AsyncTask<String, Void, WXHouseLogs> {
        /**
         * Set only in onCancelled; checked at the start of doInBackground and after the dialog is
         * closed in onPostExecute.
         */
        private boolean isCancel;
        /**
         * Null when the activity was finishing at onPreExecute, which is why both dismiss calls
         * check it.
         */
        private Dialog mProcessDialog;

        @Override
        protected WXHouseLogs doInBackground(String... params) {
            WXHouseLogs bean = null;
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so this early null
            // is not shown as a failure.
            if (isCancel) {
                return bean;
            }
            try {
                Map<String, String> valuesMap = new HashMap<String, String>();
                // Any exception, including one from missing user info, is caught below and becomes
                // a null result, which onPostExecute shows as a network failure.
                valuesMap.put("messagename", "GetWirelessStatisticNew");
                valuesMap.put("agentid", mApp.getUserInfo().agentid);
                valuesMap.put("city", mApp.getUserInfo().city);
                valuesMap.put("verifyCode", mApp.getUserInfo().verifycode);
                // Parses the pulled XML into a WXHouseLogs, whose result field decides success
                // later.
                bean = AgentApi.getBeanByPullXml(valuesMap, WXHouseLogs.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clears any earlier error view before the load starts.
            sv.setVisibility(View.VISIBLE);
            ll_error.setVisibility(View.GONE);
            if (!HouseLogsActivity.this.isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
                // Dismissing the dialog, e.g. with the back key, cancels the task, so onCancelled
                // runs instead of onPostExecute.
                mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        WXLogTask.this.cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onPostExecute(WXHouseLogs result) {
            super.onPostExecute(result);
            if (mProcessDialog != null) {
                // This dismissal also fires the listener above and calls cancel on the finished
                // task; the check below reads isCancel, which only onCancelled sets, so the result
                // is still shown.
                mProcessDialog.dismiss();
            }

            // Skips all UI updates when cancelled or when the activity is finishing.
            if (isCancel || HouseLogsActivity.this.isFinishing()) {
                return;
            }
            // Null covers both a failed request and any exception caught in doInBackground.
            if (result == null) {
                Utils.toastFailNet(mContext);
                sv.setVisibility(View.GONE);
                ll_error.setVisibility(View.VISIBLE);
                // Enabled so a tap retries through the ll_error click handler.
                ll_error.setEnabled(true);
            } else
                // 如果正常返回了数据
                // 判断是否成功
                if ("1".equals(result.result)) {

                    ll_error.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);
                    rg.setVisibility(View.VISIBLE);
                    // Disabled while data is shown, so the hidden retry area cannot start a load.
                    ll_error.setEnabled(false);
                    WXHouseLogs bean = result;

                    // Writes into the same text views as initdata, in the same 售 then 租 format;
                    // e.g. cshityesterday 8 and czhityesterday 3 give 售8 租3.
                    tv_yesterday_hitcount.setText("售" + bean.cshityesterday + " 租"
                            + bean.czhityesterday);
                    tv_yesterday_publish_housecount.setText("售"
                            + bean.csaddyesterday + " 租"
                            + bean.czaddyesterday);
                    tv_today_publish_housecount.setText("售" + bean.csadd + " 租"
                            + bean.czadd);
                    tv_outofdate_housecount.setText("售" + bean.csexpired + " 租"
                            + bean.czexpired);

                } else {
                    // 不成功的情况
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
            if (mProcessDialog != null) {
                mProcessDialog.dismiss();
            }
            // The flag is set after cancellation so the isCancel checks in doInBackground and
            // onPostExecute see it.
            this.cancel(true);
            isCancel = true;

        }
    }

    private void initViews() {
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        ll_titlecount = (LinearLayout) findViewById(R.id.ll_titlecount);
        tv_allcount = (TextView) findViewById(R.id.tv_allcount);
        tv_title_yesterday_publish_housecount = (TextView) findViewById(R.id.tv_title_yesterday_publish_housecount);
        tv_title_yeseterday_hit = (TextView) findViewById(R.id.tv_title_yeseterday_hit);
        tv_hqhouse = (TextView) findViewById(R.id.tv_hqhouse);
        tv_yesterday_hitcount = (TextView) findViewById(R.id.tv_yesterday_hitcount);
        tv_yesterday_publish_housecount = (TextView) findViewById(R.id.tv_yesterday_publish_housecount);
        tv_today_publish_housecount = (TextView) findViewById(R.id.tv_today_publish_housecount);
        tv_outofdate_housecount = (TextView) findViewById(R.id.tv_outofdate_housecount);
        rl = (RelativeLayout) findViewById(R.id.rl);
        sv = (ScrollView) findViewById(R.id.sv);
        ll_error = (RelativeLayout) findViewById(R.id.ll_error);
        rg = (RadioGroup) findViewById(R.id.rg);
        ws1 = (RadioButton) findViewById(R.id.ws1);
        ws2 = (RadioButton) findViewById(R.id.ws2);
        // Checked before the listeners are attached, so the ws1 branch does not run at startup.
        ws1.setChecked(true);
        // The city is read from user info here, only when user info exists.
        if (mApp.getUserInfo() != null) {
            hitGoneOrVisibleMethod();
        }
    }
}
