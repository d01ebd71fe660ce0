/*
 * Runs a form that books a bid on a property's PC and app placements for a chosen number of days,
 * then sends the bid to the server. onCreate sets the layout, intViews binds the views and starts
 * the balance fetch, and setOnListion wires the clicks. Results from the project search, payment
 * chooser and recharge screens come back through onActivityResult. Picking a project runs
 * initData, which sets the start date in sNowTime and the per-platform states; the date wheel
 * dialog reads these through getEndTime and stores the confirmed day count in iDays. Each input
 * change calls setZhifuText for the total and isButtOnListion for isCan, and the submit button
 * acts only when isCan is true, after which XfbBidAsyncTask posts the bid.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.BidProjInfoEntity;
import com.solvivo.agentcloud.entity.FloorEntity;
import com.solvivo.agentcloud.entity.json.FangcoinCollectInfos;
import com.solvivo.agentcloud.entity.json.GetFangCoinInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses mContext, mApp, baseLayout and setView from BaseActivity. The activity itself is the click
 * listener for most views, and its onClick calls super.onClick before handling its own ids.
 */
public class AppointmentExtensionActivity extends BaseActivity {
    private RelativeLayout rl_mproperties, rl_mappointment_time, rl_choice_payment;
    private TextView tv_agreement, tv_after_pmoney, tv_mselectDay, tv_mproperties, tv_nowTime, per_or_company;
    private EditText et_have_appointment_pcPric, et_have_appointment_appPric;
    private ImageView im_havePcClose, im_haveAppClose;
    private Button bu_extension;
    /**
     * Gate flags. isHome turns true once a project with a name is picked, isTime once a date is
     * confirmed, and isPayStyle once a payment account comes back. isButtOnListion combines them
     * with the agreement box into isCan, and the submit click checks isCan.
     */
    private boolean isHome = false, isCan = false, isTime = false, isPayStyle = false;
    private AlertDialog.Builder backDialog, determinePaymentDialog;
    private String sNowTime;
    private WheelView wheel_year, wheel_month, wheel_day;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell the
     * recharge, project search and payment chooser results apart; they must stay distinct.
     */
    private int HRECHARGECALLBACK = 2133, HFLOORCALLBACK = 21223, CHOICEPAYSTYLE = 213312;
    /**
     * Code of the selected project, sent as newcode. initData compares each incoming project's
     * code with it to detect a switch to another project and reset the chosen date.
     */
    private String newCode = "";
    private TextView pc_danwei_tv;
    private TextView app_danwei_tv;
    private RelativeLayout loupan_time_price_rl;
    private TextView loupan_times_tv;
    private RelativeLayout average_price_rl;
    private TextView pc_average_tv;
    private TextView app_average_tv;
    private CheckBox pc_cb;
    private CheckBox app_cb;
    private CheckBox xieyi_cb;
    private TextView buy_fangbi_tv;
    /**
     * Inclusive number of days from the start date to the confirmed end date, set by getCountDays.
     * It stays 0 until a date is confirmed, so the total from setZhifuText is 0 before then. It is
     * also sent as appointDays.
     */
    private int iDays = 0;
    /**
     * Each array holds {year, month, day}. WheelChangeData is the live wheel selection, created by
     * getEndTime on first use. oldWheelChangeData is the copy taken when OK is pressed, and Cancel
     * restores from it.
     */
    private int[] WheelChangeData, oldWheelChangeData;
    private int mWith;
    /**
     * START_* are parsed from sNowTime and END_* mark the last day of the seven-day window.
     * getEndTime fills both before the wheels are built, and every wheel listener and getCountDays
     * read them.
     */
    private int START_YEAR, START_MONTH, START_DAY, END_YEAR, END_MONTH, END_DAY;
    /**
     * Screen density, read in intViews and used to make the date dialog 300dp wide.
     */
    private float density = 1f;
    /**
     * Coin balance set by GetAgentAccount from the self-charged entry, or "0.00" when the fetch
     * fails.
     */
    private String myBalance = "0.00";
    private String money_bgiven = "0.00";
    /**
     * Per-platform state from the selected project. "0" lets the platform be bid. "1" locks its
     * field, which then shows 已预约. isButtOnListion accepts a price only for a platform whose state
     * is "0".
     */
    private String pcState = "", appState = "";
    /**
     * Sent as IsUseBGiven "1" when true and "0" when false. GetAgentAccount may change it once the
     * balance returns.
     */
    private boolean isJingtouquan = true;
    /**
     * Progress dialog shown while XfbBidAsyncTask runs; its onPostExecute dismisses it.
     */
    private Dialog mDialog;
    /**
     * payname, type and sourcecustomerid come back from ChoiceOfPaymentActivity and are sent in
     * the bid as sourceCustomerName, accountType and sourceCustomerId.
     */
    private String payname = "";
    private String type = "";
    private String sourcecustomerid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intViews calls findViewById. intViews must also run before
        // setOnListion, because setOnListion attaches listeners to the fields intViews assigns; in
        // the other order those fields would still be null.
        setView(R.layout.activity_appointment_extension);
        intViews();
        setOnListion();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Puts the project and date back to their unchosen state and empties both price fields, with a
     * zero minimum as the hint. Emptying the fields fires the TextWatchers, which uncheck both
     * boxes. Clearing isHome and isTime keeps the submit button disabled in isButtOnListion.
     */
    private void initialization() {
        tv_mproperties.setText("");
        isHome = false;
        tv_mselectDay.setText("选择截止日期");
        isTime = false;
        et_have_appointment_pcPric.setText("");
        et_have_appointment_appPric.setText("");
        et_have_appointment_pcPric.setHint("最低出价 " + "0" + " 元");
        et_have_appointment_appPric.setHint("最低出价 " + "0" + " 元");
    }

    /**
     * Sets sNowTime to the day after the given {year, month, day} strings, written as
     * "year-month-day" with no zero padding. The last day of a month rolls over to day 1 of the
     * next month. For example, year Y, month "4", day "30" gives "Y-5-1". The cases match only
     * month strings without a leading zero, so "04" matches none and sNowTime keeps its previous
     * value.
     */
    private void getTomorrowTime(String[] nTime) {
        int dayTime = Integer.valueOf(nTime[2]);
        switch (nTime[1]) {
            case "1":
            case "3":
            case "5":
            case "7":
            case "8":
            case "10":
                if (dayTime < 31)
                    sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
                else
                    sNowTime = nTime[0] + "-" + (Integer.valueOf(nTime[1]) + 1) + "-1";
                break;
            // December has its own case because day 31 rolls over the year as well as the month,
            // giving "(Y+1)-1-1".
            case "12":
                if (dayTime < 31)
                    sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
                else
                    sNowTime = (Integer.valueOf(nTime[0]) + 1) + "-1-1";
                break;
            case "4":
            case "6":
            case "9":
            case "11":
                if (dayTime < 30)
                    sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
                else
                    sNowTime = nTime[0] + "-" + (Integer.valueOf(nTime[1]) + 1) + "-1";
                break;
            case "2":
                // February's last day is 29 when StringUtils.judgeYear returns true for the year
                // and 28 otherwise; in both cases the next day is March 1.
                if (StringUtils.judgeYear(Integer.valueOf(nTime[0]))) {
                    if (dayTime < 29)
                        sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
                    else
                        sNowTime = nTime[0] + "-3-1";
                } else {
                    if (dayTime < 28)
                        sNowTime = nTime[0] + "-" + nTime[1] + "-" + (dayTime + 1);
                    else
                        sNowTime = nTime[0] + "-3-1";
                }
                break;
        }
    }

    private void intViews() {
        setTitle("楼盘预约");
        baseLayout.setmRight(R.drawable.sfbzf_intro, 0);
        // Cached here so the date dialog can be sized without looking up the display metrics
        // again.
        density = getResources().getDisplayMetrics().density;

        // Tomorrow becomes the default start date in sNowTime. initData replaces it when the
        // chosen project supplies its own begin date.
        String[] sTime2 = StringUtils.getCurrentDate().split("-");
        getTomorrowTime(sTime2);
        rl_mproperties = (RelativeLayout) findViewById(R.id.rl_mproperties);
        tv_mproperties = (TextView) findViewById(R.id.tv_mproperties);
        rl_mappointment_time = (RelativeLayout) findViewById(R.id.rl_mappointment_time);
        tv_nowTime = (TextView) findViewById(R.id.tv_nowTime);
        tv_mselectDay = (TextView) findViewById(R.id.tv_mselectDay);
        // The start-date label stays hidden until initData fills it for a chosen project.
        tv_nowTime.setVisibility(View.INVISIBLE);
        et_have_appointment_pcPric = (EditText) findViewById(R.id.et_have_appointment_pcPric);
        et_have_appointment_appPric = (EditText) findViewById(R.id.et_have_appointment_appPric);

        im_havePcClose = (ImageView) findViewById(R.id.im_havePcClose);
        im_haveAppClose = (ImageView) findViewById(R.id.im_haveAppClose);
        // The clear icons appear only once their field has text, which the TextWatchers handle.
        im_havePcClose.setVisibility(View.GONE);
        im_haveAppClose.setVisibility(View.GONE);

        per_or_company = (TextView) findViewById(R.id.per_or_company);
        rl_choice_payment = (RelativeLayout) findViewById(R.id.rl_choice_payment);

        isTime = false;
        isHome = false;

        tv_after_pmoney = (TextView) findViewById(R.id.tv_after_pmoney);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        bu_extension = (Button) findViewById(R.id.bu_extension);
        pc_danwei_tv = (TextView) findViewById(R.id.appointment_pc_danwei_text_tv);
        app_danwei_tv = (TextView) findViewById(R.id.appointment_app_danwei_text_tv);
        loupan_time_price_rl = (RelativeLayout) findViewById(R.id.appointment_loupan_jingbiao_renshu_rl);
        loupan_times_tv = (TextView) findViewById(R.id.appointment_loupan_jingbiao_renshu_tv);
        average_price_rl = (RelativeLayout) findViewById(R.id.appointment_average_price_rl);
        pc_average_tv = (TextView) findViewById(R.id.appointment_tv_price_range_pc_tv);
        app_average_tv = (TextView) findViewById(R.id.tv_price_range_app_tv);
        pc_cb = (CheckBox) findViewById(R.id.appointment_pc_checkbox);
        app_cb = (CheckBox) findViewById(R.id.appointment_app_checkbox);
        xieyi_cb = (CheckBox) findViewById(R.id.appointment_xieyi_checkbox);

        pc_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the box clears the price. The TextWatcher then calls
                // setChecked(false) on a box that is already unchecked, which does not fire this
                // listener again, so the two do not loop.
                if (!isChecked) {
                    et_have_appointment_pcPric.setText("");
                }
            }
        });
        app_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    et_have_appointment_appPric.setText("");
                }
            }
        });
        // The agreement box is one of the gate conditions, so each toggle re-evaluates the submit
        // button.
        xieyi_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isButtOnListion();
            }
        });
        // 购买房币
        buy_fangbi_tv = (TextView) findViewById(R.id.appointment_loupan_goumai_fangbi_tv);
        if ("香港".equals(mApp.getUserInfo().city) || "澳门".equals(mApp.getUserInfo().city))
            buy_fangbi_tv.setVisibility(View.GONE);
        else
            buy_fangbi_tv.setVisibility(View.VISIBLE);
        // Fetches the balance in the background; the result lands in myBalance and may change
        // isJingtouquan.
        GetAgentAccountBalance();
    }

    /**
     * Shows the total cost. A price counts only when its box is checked and
     * StringUtils.isAllNumber accepts its text; otherwise it counts as 0, so a locked field
     * showing 已预约 adds nothing. Example: PC 100, app 50 and iDays 3 show 450.
     */
    private void setZhifuText() {
        String pcNows = "0";
        String appNows = "0";
        if (pc_cb.isChecked() && StringUtils.isAllNumber(et_have_appointment_pcPric.getText().toString()))
            pcNows = et_have_appointment_pcPric.getText().toString();
        if (app_cb.isChecked() && StringUtils.isAllNumber(et_have_appointment_appPric.getText().toString()))
            appNows = et_have_appointment_appPric.getText().toString();
        int now = setAfterPmoney(pcNows, appNows);
        tv_after_pmoney.setText(now + "");
    }

    /**
     * Returns (pc + app) * iDays in int arithmetic. If the PC price fails to parse, both values
     * stay 0 because the app parse is skipped. If only the app price fails, the PC price is kept
     * and app counts as 0. Before a date is confirmed iDays is 0, so the result is 0.
     */
    private int setAfterPmoney(String sAppointpcprice, String sAppointappprice) {
        int pcMoney2 = 0;
        int appMoney2 = 0;
        try {
            pcMoney2 = Integer.valueOf(sAppointpcprice.trim());
            appMoney2 = Integer.valueOf(sAppointappprice.trim());
        } catch (Exception e) {

        }

        return (pcMoney2 + appMoney2) * iDays;
    }

    private void setOnListion() {

        // The right header icon opens the booking rules page in the in-app browser.
        baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inten = new Intent(mContext, BangBrowserActivity.class);
                inten.putExtra("title", "楼盘预约规则");
                inten.putExtra("wapUrl", "http://wap.example/zt/xfb/appointrule.html");
                startActivity(inten);
            }
        });

        // The header back arrow and the hardware back key both go through createrBackDialog, so
        // leaving by either route asks for confirmation first.
        baseLayout.ll_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createrBackDialog();
            }
        });

        // These views use the activity's own onClick, which dispatches by view id.
        rl_mproperties.setOnClickListener(this);

        tv_mselectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date wheels need the start date that a project sets, so the picker opens
                // only after isHome is true; otherwise a toast asks the user to pick a project
                // first.
                if (isHome) {
                    showDayTimeDialog();
                } else {
                    Utils.toast(mContext, "请先选择楼盘");
                }
            }
        });
        rl_choice_payment.setOnClickListener(this);

        im_havePcClose.setOnClickListener(this);
        im_haveAppClose.setOnClickListener(this);
        et_have_appointment_pcPric.addTextChangedListener(new PCEditChangedListener());
        et_have_appointment_appPric.addTextChangedListener(new APPEditChangedListener());
        String sTv_agreement = "我已阅读并同意《示例网技术服务协议》";
        // The clickable span forwards taps to this activity's onClick with tv_agreement as the
        // view, which reaches the tv_agreement case. LinkMovementMethod lets the TextView pass
        // taps to the span.
        tv_agreement.setText(getClickableSpan(sTv_agreement, "《示例网技术服务协议》", this));

        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
        bu_extension.setOnClickListener(this);

        buy_fangbi_tv.setOnClickListener(this);
    }

    /**
     * Consumes the back key by returning true, so the activity closes only if the user confirms in
     * the back dialog. Other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
            createrBackDialog();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Enables submission by showing the blue background and setting isCan to true, which the
     * submit click checks.
     */
    private void isTrue() {
        bu_extension.setBackgroundResource(R.drawable.raise_price_biankuang_blue_bg);
        bu_extension.setTextColor(getResources().getColor(R.color.white));
        isCan = true;
    }

    /**
     * Disables submission by showing the gray background; with isCan false the submit click does
     * nothing.
     */
    private void isFalse() {
        bu_extension.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
        bu_extension.setTextColor(getResources().getColor(R.color.white));
        isCan = false;
    }

    /**
     * Recomputes isCan. It first requires a chosen project, the agreement box, a confirmed date
     * and a payment account. With only one platform checked, that platform's field must be
     * non-empty and its state must be "0". With both checked, both fields must be non-empty and at
     * least one state must be "0". This last case covers a locked platform: its field shows 已预约,
     * so the TextWatcher has checked its box, and the other platform carries the bid.
     */
    private void isButtOnListion() {
        if (isHome && xieyi_cb.isChecked() && isTime && isPayStyle) {
            if (!app_cb.isChecked() && !pc_cb.isChecked()) {
                isFalse();
            } else if (!app_cb.isChecked() && pc_cb.isChecked()) {
                if (!StringUtils.isNullOrEmpty(et_have_appointment_pcPric.getText().toString()) && "0".equals(pcState)) {
                    isTrue();
                } else {
                    isFalse();
                }
            } else if (app_cb.isChecked() && !pc_cb.isChecked()) {
                if (!StringUtils.isNullOrEmpty(et_have_appointment_appPric.getText().toString()) && "0".equals(appState)) {
                    isTrue();
                } else {
                    isFalse();
                }
            } else if (app_cb.isChecked() && pc_cb.isChecked()) {
                if ((!StringUtils.isNullOrEmpty(et_have_appointment_pcPric.getText().toString())) && (!StringUtils.isNullOrEmpty(et_have_appointment_appPric.getText().toString()))) {
                    if ("0".equals(pcState) || "0".equals(appState)) {
                        isTrue();
                    } else {
                        isFalse();
                    }
                } else {
                    isFalse();
                }
            }
        } else {
            // Same result as isFalse: gray button and isCan false.
            bu_extension.setBackgroundResource(R.drawable.raise_price_biankuang_gray_bg);
            bu_extension.setTextColor(getResources().getColor(R.color.white));
            isCan = false;
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its own views first; the switch below covers this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_mproperties:
                Intent intent2 = new Intent(mContext, SearchProListActivity.class);
                // mplatforms starts as "0", so it ends as "0", or as "0,1" when the app box is
                // checked. It goes to the search along with type yyjp, and the chosen project
                // comes back under HFLOORCALLBACK.
                String mplatforms = "0";
                if (pc_cb.isChecked()) {
                    mplatforms = "0";
                }
                if (app_cb.isChecked()) {
                    if (!StringUtils.isNullOrEmpty(mplatforms)) {
                        mplatforms += ",1";
                    } else {
                        mplatforms = "1";
                    }
                }
                intent2.putExtra("type", "yyjp");
                intent2.putExtra("platforms", mplatforms);
                startActivityForResult(intent2, HFLOORCALLBACK);
                break;
            case R.id.im_havePcClose:
                et_have_appointment_pcPric.setText("");
                break;
            case R.id.im_haveAppClose:
                et_have_appointment_appPric.setText("");
                break;
            case R.id.rl_choice_payment:
                Intent intent4 = new Intent(mContext, ChoiceOfPaymentActivity.class);
                startActivityForResult(intent4, CHOICEPAYSTYLE);
                break;
            case R.id.appointment_loupan_goumai_fangbi_tv:
                Intent intent1 = new Intent(mContext, FBRechargeActivity.class);
                startActivityForResult(intent1, HRECHARGECALLBACK);
                break;
            case R.id.tv_agreement:
                Intent inten = new Intent(mContext, BangBrowserActivity.class);
                inten.putExtra("isUseWapTitle", true);
                inten.putExtra("wapUrl", "http://static.example/esf/agentcloud/agreement/Product_service_open_platform1.html");
                startActivity(inten);
                break;
            case R.id.bu_extension:
                // Submission goes through a confirmation dialog. Its builder is created once and
                // then reused, and only its positive button calls putXfbBid.
                if (isCan) {
                    if (determinePaymentDialog == null) {
                        determinePaymentDialog = new AlertDialog.Builder(mContext);
                        determinePaymentDialog.setTitle("提示");
                        determinePaymentDialog.setMessage("是否确定出价？");
                        determinePaymentDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                putXfbBid();
                            }
                        });
                        determinePaymentDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    determinePaymentDialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from recharge refreshes the balance whatever the result code.
        if (requestCode == HRECHARGECALLBACK) {
            GetAgentAccountBalance();
        } else if (requestCode == HFLOORCALLBACK) {
            // Project and payment results are used only when the result is RESULT_OK and data is
            // present, so a cancelled screen changes nothing.
            if (resultCode == RESULT_OK && null != data) {
                initData(data);
            }
        } else if (requestCode == CHOICEPAYSTYLE) {
            if (resultCode == RESULT_OK && null != data) {
                payname = data.getStringExtra("alias");
                type = data.getStringExtra("type");
                sourcecustomerid = data.getStringExtra("sourcecustomerid");
                // Type "1" shows the account name in full. Type "2" cuts names longer than 6
                // characters to the first 6 plus "...", so "ABCDEFGH" shows "ABCDEF...". Any other
                // type leaves the label unchanged but still marks the payment as chosen.
                if ("1".equals(type)) {
                    per_or_company.setText(payname);
                } else if ("2".equals(type)) {
                    if (6 < payname.length()) {
                        StringBuilder sb = new StringBuilder();
                        String shortName = payname.substring(0, 6);
                        sb = sb.append(shortName + "...");
                        per_or_company.setText(sb);
                    } else {
                        per_or_company.setText(payname);
                    }
                }

                isPayStyle = true;
                isButtOnListion();
            }
        }
    }

    /**
     * 生成一个SpannableString对象，并添加可点击属性
     */
    private SpannableString getClickableSpan(String s, String link, View.OnClickListener listener) {
        SpannableString spanableInfo = new SpannableString(s);
        int sLenth = s.length();
        int slink = link.length();
        // The span covers the last link.length() characters of s, so link must be a suffix of s.
        // For the agreement text, 7 leading characters and an 11-character link give a span from 7
        // to 18.
        int start = sLenth - slink;
        int end = sLenth;
        spanableInfo.setSpan(new Clickable(listener), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    /**
     * Starts a new GetAgentAccount on every call, because an AsyncTask instance can execute only
     * once.
     */
    private void GetAgentAccountBalance() {
        new GetAgentAccount().execute();
    }


    /**
     * Reads both prices when the user confirms. An empty field, or one showing 已预约, is sent as
     * "0", and iDays is sent as the number of days.
     */
    private void putXfbBid() {
        String sAppointpcprice = et_have_appointment_pcPric.getText().toString();
        String sAppointappprice = et_have_appointment_appPric.getText().toString();
        if (StringUtils.isNullOrEmpty(sAppointpcprice) || "已预约".equals(sAppointpcprice)) {
            sAppointpcprice = "0";
        }
        if (StringUtils.isNullOrEmpty(sAppointappprice) || "已预约".equals(sAppointappprice)) {
            sAppointappprice = "0";
        }
        new XfbBidAsyncTask(sAppointpcprice, sAppointappprice, iDays + "").execute();
    }


    private void initData(Intent data) {
        // A project with no name hides the statistics rows and leaves isHome as it was, so only a
        // named project turns that condition on.
        if (StringUtils.isNullOrEmpty(data.getStringExtra("projName"))) {
            loupan_time_price_rl.setVisibility(View.GONE);
            average_price_rl.setVisibility(View.GONE);
        } else {
            isHome = true;
            loupan_time_price_rl.setVisibility(View.VISIBLE);
            average_price_rl.setVisibility(View.VISIBLE);
        }
        String myProjName = data.getStringExtra("projName");
        // Names longer than 15 characters are shown as their first 15 characters plus "...".
        if (myProjName != null && myProjName.length() > 15) {
            myProjName = myProjName.substring(0, 15) + "...";
        }
        tv_mproperties.setText(myProjName);
        BidProjInfoEntity bidProjInfoEntity = null;
        // The extra may be missing or of another type. In that case the exception is caught, the
        // entity stays null, and only the gate is re-evaluated at the end.
        try {
            bidProjInfoEntity = (BidProjInfoEntity) data.getSerializableExtra("bidProInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bidProjInfoEntity != null) {
            // Switching to a different project discards the chosen date and both wheel arrays,
            // sets iDays to 0, and refreshes the total and the gate, because the date window
            // depends on the project's start date. The first pick skips this because newCode is
            // still empty.
            if (!StringUtils.isNullOrEmpty(newCode) && !newCode.equals(bidProjInfoEntity.newcode)) {
                WheelChangeData = null;
                oldWheelChangeData = null;
                tv_mselectDay.setText("选择截止日期");
                isTime = false;
                iDays = 0;
                setZhifuText();
                isButtOnListion();
            }
            newCode = bidProjInfoEntity.newcode;

            String[] myNowTime = null;
            // A begin date in year/month/day form replaces sNowTime as "year-month-day". Any other
            // shape leaves sNowTime at tomorrow or at the previous project's date.
            if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.appointbegindatestr)) {
                try {
                    myNowTime = bidProjInfoEntity.appointbegindatestr.split("/");
                } catch (Exception e) {

                }
            }
            if (myNowTime != null && myNowTime.length == 3) {
                sNowTime = myNowTime[0] + "-" + myNowTime[1] + "-" + myNowTime[2];
            }
            // Shows the start date followed by 至, so the chosen end date reads as the other end of
            // the range.
            tv_nowTime.setVisibility(View.VISIBLE);
            tv_nowTime.setText(sNowTime + "    至");

            // These states drive both the field setup below and the checks in isButtOnListion.
            pcState = bidProjInfoEntity.pcishaveappoint;
            appState = bidProjInfoEntity.appishaveappoint;

            String persontimeStr;
            if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidpersontime)) {
                persontimeStr = bidProjInfoEntity.bidpersontime;
            } else {
                persontimeStr = "0";
            }

            String maxpriceStr;
            if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.bidmaxprice)) {
                // Only the integer part of the highest price is shown, so "1234.50" shows as 1234.
                maxpriceStr = bidProjInfoEntity.bidmaxprice.split("\\.")[0];
            } else {
                maxpriceStr = "0";
            }
            loupan_times_tv.setText(Html.fromHtml("本楼盘近3月竞标人次<font color='#ff6666'>" + persontimeStr + "人  </font>" + "最高出价<font color='#ff6666'>" + maxpriceStr + "元</font>"));

            String pcAerageStr;
            if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.pcaverageprice)) {
                pcAerageStr = bidProjInfoEntity.pcaverageprice;
            } else {
                pcAerageStr = "0";
            }

            String appAerageStr;
            if (!StringUtils.isNullOrEmpty(bidProjInfoEntity.appaverageprice)) {
                appAerageStr = bidProjInfoEntity.appaverageprice;
            } else {
                appAerageStr = "0";
            }

            pc_average_tv.setText(Html.fromHtml("当前示例网pc端近3月中标均价<font color='#ff6666'>" + pcAerageStr + "元</font>"));
            app_average_tv.setText(Html.fromHtml("当前示例网移动端近3月中标均价<font color='#ff6666'>" + appAerageStr + "元</font>"));

            // State "0" and any unknown state both unlock the PC field, clear it and hint the base
            // price, with a 66dp right margin that leaves room for the unit label. State "1" locks
            // the box and field and writes 已预约. That setText fires the TextWatcher, which checks
            // the box and shows the clear icon, so the icon is hidden after the text is set.
            if ("0".equals(pcState)) {
                pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
                pc_cb.setEnabled(true);
                pc_cb.setClickable(true);
                et_have_appointment_pcPric.setFocusable(true);
                et_have_appointment_pcPric.setFocusableInTouchMode(true);
                et_have_appointment_pcPric.setText("");
                et_have_appointment_pcPric.setHint("最低出价" + bidProjInfoEntity.pcbaseprice);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(185), dip2px(2), dip2px(66), 0);
                et_have_appointment_pcPric.setLayoutParams(lp);
                et_have_appointment_pcPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                pc_danwei_tv.setVisibility(View.VISIBLE);
            } else if ("1".equals(pcState)) {
                pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
                pc_cb.setClickable(false);
                pc_cb.setEnabled(false);
                et_have_appointment_pcPric.setFocusable(false);
                et_have_appointment_pcPric.setFocusableInTouchMode(false);
                et_have_appointment_pcPric.setText("已预约");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                // With no unit label shown, the locked field extends to within 16dp of the right
                // edge.
                lp.setMargins(dip2px(185), dip2px(2), dip2px(16), 0);
                et_have_appointment_pcPric.setLayoutParams(lp);
                et_have_appointment_pcPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                pc_danwei_tv.setVisibility(View.GONE);
                im_havePcClose.setVisibility(View.GONE);
            } else {
                pc_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
                pc_cb.setClickable(true);
                pc_cb.setEnabled(true);
                et_have_appointment_pcPric.setFocusable(true);
                et_have_appointment_pcPric.setFocusableInTouchMode(true);
                pc_danwei_tv.setVisibility(View.VISIBLE);
                et_have_appointment_pcPric.setText("");
                et_have_appointment_pcPric.setHint("最低出价" + bidProjInfoEntity.pcbaseprice);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(185), dip2px(2), dip2px(66), 0);
                et_have_appointment_pcPric.setLayoutParams(lp);
                et_have_appointment_pcPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }

            // The app platform uses the same three states, with a 195dp left margin instead of
            // 185dp.
            if ("0".equals(appState)) {
                app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
                app_cb.setClickable(true);
                app_cb.setEnabled(true);
                et_have_appointment_appPric.setFocusable(true);
                et_have_appointment_appPric.setFocusableInTouchMode(true);
                et_have_appointment_appPric.setText("");
                et_have_appointment_appPric.setHint("最低出价" + bidProjInfoEntity.appbaseprice);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(195), dip2px(2), dip2px(66), 0);
                et_have_appointment_appPric.setLayoutParams(lp);
                et_have_appointment_appPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                app_danwei_tv.setVisibility(View.VISIBLE);
            } else if ("1".equals(appState)) {
                app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton_unselected);
                app_cb.setClickable(false);
                app_cb.setEnabled(false);
                et_have_appointment_appPric.setFocusable(false);
                et_have_appointment_appPric.setFocusableInTouchMode(false);
                et_have_appointment_appPric.setText("已预约");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(195), dip2px(2), dip2px(16), 0);
                et_have_appointment_appPric.setLayoutParams(lp);
                et_have_appointment_appPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // Hidden after setText because the TextWatcher has just shown it.
                im_haveAppClose.setVisibility(View.GONE);
                app_danwei_tv.setVisibility(View.GONE);
            } else {
                app_cb.setBackgroundResource(R.drawable.jingbiao_radiobutton);
                app_cb.setClickable(true);
                app_cb.setEnabled(true);
                et_have_appointment_appPric.setFocusable(true);
                et_have_appointment_appPric.setFocusableInTouchMode(true);
                app_danwei_tv.setVisibility(View.VISIBLE);
                et_have_appointment_appPric.setText("");
                et_have_appointment_appPric.setHint("最低出价" + bidProjInfoEntity.appbaseprice);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(dip2px(195), dip2px(2), dip2px(66), 0);
                et_have_appointment_appPric.setLayoutParams(lp);
                et_have_appointment_appPric.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
        }
        // Runs whether or not the entity was read, so the button always reflects the latest
        // project state.
        isButtOnListion();
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel. For example, 185dp at density 1.5 is
     * 277.5 + 0.5 = 278, which truncates to 278px.
     */
    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds the leave-confirmation dialog once and reuses it; only its positive button finishes
     * the activity.
     */
    private void createrBackDialog() {
        if (backDialog == null) {
            backDialog = new AlertDialog.Builder(mContext);
            backDialog.setTitle("提示");
            backDialog.setMessage("您的信息填写未保存，确认退出吗？");
            backDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            backDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        backDialog.show();
    }

    /**
     * Parses sNowTime into START_* and sets END_* to the last day of a window of the given number
     * of days, counting the start day. countDays is the end day counted from day 1 of the start
     * month; when it exceeds that month's length it rolls over once into the next month, or into
     * January of the next year. Example: a start on March 28 with 7 days gives countDays 34, so
     * the end is April 3. sNowTime must hold three integers separated by "-", or Integer.valueOf
     * throws.
     */
    private void getEndTime(int days) {
        String[] sTime = sNowTime.split("-");
        START_YEAR = Integer.valueOf(sTime[0]);
        START_MONTH = Integer.valueOf(sTime[1]);
        START_DAY = Integer.valueOf(sTime[2]);
        // The live selection starts at the start date the first time; later calls keep the user's
        // earlier choice.
        if (WheelChangeData == null) {
            WheelChangeData = new int[3];
            WheelChangeData[0] = START_YEAR;
            WheelChangeData[1] = START_MONTH;
            WheelChangeData[2] = START_DAY;
        }

        int countDays = START_DAY + days - 1;
        // Months 1 to 11 keep the same year; only a December start can cross into the next year.
        if (START_MONTH < 12) {
            END_YEAR = START_YEAR;
            switch (START_MONTH) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                    if (countDays <= 31) {
                        END_MONTH = START_MONTH;
                        END_DAY = countDays;
                    } else {
                        END_MONTH = START_MONTH + 1;
                        END_DAY = countDays - 31;
                    }
                    break;
                case 2:
                    if (countDays <= (StringUtils.judgeYear(START_YEAR) ? 29 : 28)) {
                        END_MONTH = START_MONTH;
                        END_DAY = countDays;
                    } else {
                        END_MONTH = START_MONTH + 1;
                        if (StringUtils.judgeYear(START_YEAR)) {
                            END_DAY = countDays - 29;
                        } else {
                            END_DAY = countDays - 28;
                        }
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    if (countDays <= 30) {
                        END_MONTH = START_MONTH;
                        END_DAY = countDays;
                    } else {
                        END_MONTH = START_MONTH + 1;
                        END_DAY = countDays - 30;
                    }
                    break;
            }
        } else if (START_MONTH == 12) {
            if (countDays <= 31) {
                END_YEAR = START_YEAR;
                END_MONTH = START_MONTH;
                END_DAY = countDays;
            } else {
                END_YEAR = START_YEAR + 1;
                END_MONTH = 1;
                END_DAY = countDays - 31;
            }
        }

    }


    /**
     * Builds a three-wheel date dialog bounded by getEndTime(7) and positioned on WheelChangeData.
     * Each wheel's range depends on whether the window crosses a month or a year, and on which
     * side of that boundary the current selection sits. Each item index is the selected value
     * minus the first value of the range. The change listeners are added only after the initial
     * setCurrentItem calls, so placing the wheels does not reach them.
     */
    private void showDayTimeDialog() {
        Utils.hideSoftKeyBoard(this);
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        View popView = LayoutInflater.from(mContext).inflate(R.layout.choose_date_type_picker, null);
        TextView tv_set_time_pop = (TextView) popView.findViewById(R.id.tv_set_time_pop);
        Button btn_ok = (Button) popView.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
        tv_title.setText("选择预约截止日期");
        tv_set_time_pop.setText("今日以后1至7天");
        getEndTime(7);
        wheel_year = (WheelView) popView.findViewById(R.id.wheel_year);
        wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));
        // The year wheel holds one or two years; index 1 means the end year.
        if (WheelChangeData[0] == START_YEAR) {
            wheel_year.setCurrentItem(0);
        } else if (START_YEAR != END_YEAR && WheelChangeData[0] != START_YEAR) {
            wheel_year.setCurrentItem(1);
        }
        wheel_year.addChangingListener(wheelListener_year);

        wheel_month = (WheelView) popView.findViewById(R.id.wheel_month);
        // Within one year, the month wheel runs from the start month to the end month. Across
        // years the start month is December, so the wheel shows only 12 when the selection is in
        // the start year, and only END_MONTH otherwise.
        if (END_YEAR - START_YEAR == 0) {
            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, END_MONTH));
            if (WheelChangeData[1] == START_MONTH) {
                wheel_month.setCurrentItem(0);
            } else {
                wheel_month.setCurrentItem(1);
            }
        } else {
            if (WheelChangeData[1] == START_MONTH) {
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, 12));
            } else {
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, END_MONTH, END_MONTH));
            }
            wheel_month.setCurrentItem(0);
        }
        wheel_month.addChangingListener(wheelListener_month);
        wheel_day = (WheelView) popView.findViewById(R.id.wheel_day);

        // Within one month, the days run from START_DAY to END_DAY. Across months, they run from
        // START_DAY to the start month's last day when the selection is in the start month, and
        // from 1 to END_DAY otherwise. Example: a start on day 28 of a 31-day month with day 30
        // selected gives the range 28..31 and index 2.
        if (END_YEAR - START_YEAR == 0) {
            if (END_MONTH == START_MONTH) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, END_DAY));
                wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
            } else {
                switch (WheelChangeData[1]) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        if (WheelChangeData[1] == START_MONTH) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
                            wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
                        } else {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
                            wheel_day.setCurrentItem(WheelChangeData[2] - 1);
                        }
                        break;
                    case 2:
                        // February's last day comes from StringUtils.judgeYear on the start year:
                        // 29 when it returns true, else 28.
                        if (StringUtils.judgeYear(START_YEAR)) {
                            if (WheelChangeData[1] == START_MONTH) {
                                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
                                wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
                            } else {
                                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
                                wheel_day.setCurrentItem(WheelChangeData[2] - 1);
                            }
                        } else {
                            if (WheelChangeData[1] == START_MONTH) {
                                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
                                wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
                            } else {
                                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
                                wheel_day.setCurrentItem(WheelChangeData[2] - 1);
                            }
                        }
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        if (WheelChangeData[1] == START_MONTH) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
                            wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
                        } else {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
                            wheel_day.setCurrentItem(WheelChangeData[2] - 1);
                        }
                        break;
                }
            }
        } else {
            // Across years the start month is December, so 31 is its last day.
            if (WheelChangeData[0] == START_YEAR) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
                wheel_day.setCurrentItem(WheelChangeData[2] - START_DAY);
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, END_DAY));
                wheel_day.setCurrentItem(WheelChangeData[2] - 1);
            }
        }
        wheel_day.addChangingListener(changedListener);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // OK commits the choice. The snapshot lets a later Cancel undo scrolling, and
                // isTime joins the gate. iDays, the total and the button are then refreshed in
                // that order, because setZhifuText reads iDays.
                if (oldWheelChangeData == null)
                    oldWheelChangeData = new int[3];
                oldWheelChangeData[0] = WheelChangeData[0];
                oldWheelChangeData[1] = WheelChangeData[1];
                oldWheelChangeData[2] = WheelChangeData[2];
                isTime = true;
                tv_mselectDay.setText(WheelChangeData[0] + "-" + WheelChangeData[1] + "-" + WheelChangeData[2]);
                iDays = getCountDays();
                setZhifuText();
                isButtOnListion();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores the last committed date. Before any OK there is no snapshot, so
                // the scrolled position stays in WheelChangeData and the next dialog opens there.
                if (oldWheelChangeData != null && WheelChangeData != null) {
                    WheelChangeData[0] = oldWheelChangeData[0];
                    WheelChangeData[1] = oldWheelChangeData[1];
                    WheelChangeData[2] = oldWheelChangeData[2];
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is set to 300dp wide using the cached density.
        lp.width = (int) (300 * density);
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * Returns the inclusive count of days from the start date to WheelChangeData, or 0 when the
     * selection matches no case. Within the same month it is day - START_DAY + 1, so a start on
     * day 28 with day 30 selected gives 3. In the next month of the same year, it is the selected
     * day plus the days left in the start month, counted inclusively.
     */
    public int getCountDays() {
        int myCountDays = 0;
        if (WheelChangeData[0] == START_YEAR) {
            if (WheelChangeData[1] == START_MONTH) {
                myCountDays = WheelChangeData[2] - START_DAY + 1;
            } else if (END_MONTH != START_MONTH) {
                if (WheelChangeData[1] == END_MONTH) {
                    int endDays = WheelChangeData[2];
                    int startDays = 0;
                    // 按截止月份推算上一个月剩余的天数
                    switch (WheelChangeData[1]) {
                        case 2:
                        case 4:
                        case 6:
                        case 8:
                        case 9:
                        case 11:
                            startDays = (31 - START_DAY) + 1;
                            break;
                        case 3:
                            if (StringUtils.judgeYear(WheelChangeData[0])) {
                                startDays = (30 - START_DAY);
                            } else {
                                startDays = (29 - START_DAY);
                            }
                            break;
                        case 5:
                        case 7:
                        case 10:
                        case 12:
                            startDays = (30 - START_DAY) + 1;
                            break;
                    }
                    myCountDays = endDays + startDays;
                }
            }
        } else if (START_YEAR != END_YEAR) {
            if (WheelChangeData[0] != START_YEAR) {
                int endDays = WheelChangeData[2];
                // The start month is December with 31 days, so this is the rest of December plus
                // the selected January day. Example: a start on day 29 and January 2 give 3 + 2 =
                // 5.
                int startDays = 31 - START_DAY + 1;
                myCountDays = startDays + endDays;
            }
        }
        return myCountDays;
    }

    /**
     * Only the direction of the change matters. Moving forward selects January 1 of END_YEAR and
     * limits months to 1..END_MONTH and days to 1..END_DAY. Moving back restores the start date,
     * with months START_MONTH..12 and days START_DAY..31, since December is the only start month
     * whose window reaches a second year.
     */
    OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (oldValue < newValue) {
                WheelChangeData[0] = END_YEAR;
                WheelChangeData[1] = 1;
                WheelChangeData[2] = 1;
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, WheelChangeData[1], END_MONTH));
                wheel_month.setCurrentItem(0);
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, WheelChangeData[2], END_DAY));
                wheel_day.setCurrentItem(0);
            } else if (oldValue > newValue) {
                WheelChangeData[0] = START_YEAR;
                WheelChangeData[1] = START_MONTH;
                WheelChangeData[2] = START_DAY;
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, START_MONTH, 12));
                wheel_month.setCurrentItem(0);
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
                wheel_day.setCurrentItem(0);
            }
        }
    };

    /**
     * Moving forward selects day 1 of END_MONTH, with days 1..END_DAY. Moving back restores the
     * start day, with days running from START_DAY to the start month's last day. The year stored
     * in WheelChangeData is not changed here.
     */
    OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (oldValue < newValue) {
                WheelChangeData[1] = END_MONTH;
                WheelChangeData[2] = 1;
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, WheelChangeData[2], END_DAY));
                wheel_day.setCurrentItem(0);
            } else if (oldValue > newValue) {
                WheelChangeData[1] = START_MONTH;
                WheelChangeData[2] = START_DAY;
                switch (START_MONTH) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 31));
                        break;
                    case 2:
                        if (StringUtils.judgeYear(START_YEAR)) {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 29));
                        } else {
                            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 28));
                        }
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, START_DAY, 30));
                        break;
                }
                wheel_day.setCurrentItem(0);
            }
        }
    };


    /**
     * Turns the day wheel index into a day. In the start month, index i is day START_DAY + i, so
     * index 2 with START_DAY 28 gives 30. In an end month after the start month, the day is i + 1.
     * An unchanged index changes nothing.
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (WheelChangeData[0] == START_YEAR) {
                if (WheelChangeData[1] == START_MONTH) {
                    if (oldValue < newValue) {
                        WheelChangeData[2] = START_DAY + newValue;
                    } else if (oldValue > newValue) {
                        WheelChangeData[2] = START_DAY + newValue;
                    }
                } else if (WheelChangeData[1] == END_MONTH && END_MONTH != START_MONTH) {
                    WheelChangeData[2] = newValue + 1;
                }
            } else if (WheelChangeData[0] == END_YEAR && END_YEAR != START_YEAR) {
                WheelChangeData[2] = newValue + 1;
            }

        }
    };

    /**
     * A span that passes taps to the given listener; its onClick(View) serves both ClickableSpan
     * and View.OnClickListener.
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
     * Keeps the PC box in step with its field: any text checks the box and shows the clear icon,
     * and empty text unchecks it and hides the icon. It also runs for setText calls made in code,
     * such as 已预约 in initData, and then refreshes the total and the gate.
     */
    private class PCEditChangedListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtils.isNullOrEmpty(s.toString())) {
                im_havePcClose.setVisibility(View.VISIBLE);
                pc_cb.setChecked(true);
            } else {
                im_havePcClose.setVisibility(View.GONE);
                pc_cb.setChecked(false);
            }
            setZhifuText();
            isButtOnListion();
        }

        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Does the same for the app field, its box and its clear icon.
     */
    private class APPEditChangedListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!StringUtils.isNullOrEmpty(s.toString())) {
                im_haveAppClose.setVisibility(View.VISIBLE);
                app_cb.setChecked(true);
            } else {
                im_haveAppClose.setVisibility(View.GONE);
                app_cb.setChecked(false);
            }
            setZhifuText();
            isButtOnListion();
        }

        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 预约竞标的异步类
     */
    public class XfbBidAsyncTask extends AsyncTask<String, Void, FloorEntity> {
        /**
         * putXfbBid passes in the prices and the day count as strings when it creates the task.
         */
        private String sAppointpcprice = "0";
        private String sAppointappprice = "0";
        private String days = "0";

        public XfbBidAsyncTask(String sAppointpcprice, String sAppointappprice, String days) {
            this.sAppointpcprice = sAppointpcprice;
            this.sAppointappprice = sAppointappprice;
            this.days = days;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in mDialog so that onPostExecute can dismiss it.
            mDialog = Utils.showProcessDialog(AppointmentExtensionActivity.this,
                    "提交数据...");
        }

        @Override
        protected FloorEntity doInBackground(String... params) {
            // Builds the AppointBid request from the user info, the current project code, the
            // captured prices and days, and the chosen payment account.
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "AppointBid");
            map.put("city", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("newcode", newCode);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("appointPcprice", sAppointpcprice);
            map.put("appointAppprice", sAppointappprice);
            map.put("appointDays", days);
            map.put("accountType", type);
            map.put("sourceCustomerId", sourcecustomerid);
            map.put("sourceCustomerName", payname);

            if (isJingtouquan) {
                map.put("IsUseBGiven", "1");
            } else {
                map.put("IsUseBGiven", "0");
            }
            // AppointPlatforms lists only platforms with a real price: "0" for PC, "1" for app,
            // "0,1" for both. A checked box whose field is empty or shows 已预约 is left out, and an
            // empty list falls back to "0".
            String sappointplatforms = "";
            if (pc_cb.isChecked()) {
                if (!StringUtils.isNullOrEmpty(et_have_appointment_pcPric.getText().toString()) && !"已预约".equals(et_have_appointment_pcPric.getText().toString())) {
                    sappointplatforms = "0";
                }
            }
            if (app_cb.isChecked()) {
                if (!StringUtils.isNullOrEmpty(et_have_appointment_appPric.getText().toString()) && !"已预约".equals(et_have_appointment_appPric.getText().toString())) {
                    if (!StringUtils.isNullOrEmpty(sappointplatforms)) {
                        sappointplatforms += ",1";
                    } else {
                        sappointplatforms = "1";
                    }
                }
            }
            if (StringUtils.isNullOrEmpty(sappointplatforms)) {
                sappointplatforms = "0";
            }
            map.put("AppointPlatforms", sappointplatforms);
            map.put("customerCloudVersion", "1");
            FloorEntity beanByPullXml = null;
            // Any exception leaves the result null, which onPostExecute reports as a network
            // error.
            try {
                beanByPullXml = AgentApi.getBeanByPullXml(map, FloorEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beanByPullXml;
        }

        @Override
        protected void onPostExecute(FloorEntity result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any result is shown.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (result != null) {
                // Result "1" opens the success screen and closes this form. "-402" reports that
                // the red-packet and coin balance is too low. Any other result shows the server's
                // message, or a generic error when there is none.
                if ("1".equals(result.result)) {
                    Intent intent = new Intent(mContext, SubscribeBidSucceedActivity.class);
                    startActivity(intent);
                    finish();
                } else if ("-402".equals(result.result)) {
                    Utils.toast(mContext, "红包和房币不足,请重新选择支付方式或充值 ");
                } else if (!StringUtils.isNullOrEmpty(result.message)) {
                    Utils.toast(mContext, result.message);
                } else {
                    Utils.toast(mContext, "网络链接异常！请稍后再试！");
                }
            } else {
                Utils.toast(mContext, "网络链接异常！请稍后再试！");
            }
        }

        @Override
        protected void onCancelled() {
            cancel(true);
            super.onCancelled();
        }
    }

    /**
     * 获取用户账户信息的异步类
     */
    public class GetAgentAccount extends AsyncTask<String, Void, GetFangCoinInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GetFangCoinInfo doInBackground(String... params) {
            GetFangCoinInfo info = null;
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // Requests coin info with the sfut and sfyt values from the user info and parses
                // the JSON reply with Gson; any failure returns null.
                map.put("messagename", "jjy_getFangcoinInfoNewJSON");
                map.put("sfut", mApp.getUserInfo().sfut_cookie);
                map.put("sfyt", mApp.getUserInfo().sfyt);
                String s = AgentApi.getString(map);
                info = new Gson().fromJson(s, GetFangCoinInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        protected void onPostExecute(GetFangCoinInfo result) {
            super.onPostExecute(result);
            // The balance is used only when the list exists and has a non-null first entry. On
            // that path money_bgiven is set to "0.00" just before the check, so isJingtouquan
            // becomes false and bids send IsUseBGiven "0". On the failure path isJingtouquan keeps
            // its earlier value.
            if (result != null && result.data != null && result.data.fangcoinCollectInfos != null
                    && result.data.fangcoinCollectInfos.size() > 0 && result.data.fangcoinCollectInfos.get(0) != null) {
                myBalance = getPersonFangCoin(result.data.fangcoinCollectInfos);
                money_bgiven = "0.00";
                if ("0.00".equals(money_bgiven)) {
                    isJingtouquan = false;
                } else {
                    isJingtouquan = true;
                }
            } else {
                myBalance = "0.00";
                money_bgiven = "0.00";
            }
        }

        @Override
        protected void onCancelled() {
            cancel(true);
            super.onCancelled();
        }

    }

    /**
     * Returns availableQuantity from the last entry whose isChargeBySelf is true and whose
     * quantity is non-empty, or "0.00" if no entry qualifies.
     */
    private String getPersonFangCoin(List<FangcoinCollectInfos> fangcoinCollectInfos) {
        String persionFangCoin = "0.00";
        for (FangcoinCollectInfos fangCoin : fangcoinCollectInfos) {
            if (fangCoin.isChargeBySelf) {
                if (!StringUtils.isNullOrEmpty(fangCoin.availableQuantity))
                    persionFangCoin = fangCoin.availableQuantity;
            }
        }
        return persionFangCoin;
    }

}
