/*
 * Lets an agent set up automatic listing refresh in one of two modes, 预约刷新 (a reservation with
 * days and time points) or 委托刷新 (a delegated house list), and submit or cancel it. On create,
 * GetResInfoTask reads the current refresh status. If a reservation already exists it shows the
 * summary; otherwise it chains GetProjectHouseTask to load any delegated houses. Each row opens a
 * picker started for result with request codes 101 to 106, and onActivityResult stores the
 * returned choices in fields before setViewData recomputes which rows and buttons apply.
 * SubmitTask and CancelTask send the chosen settings or the cancellation, and every task shares
 * the single progress dialog held in the dialog field.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResRefresh;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.SelRefreshHouseItem;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.SolvivoDialog;
import com.solvivo.agentcloud.utils.StatusBarUtil;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderRefreshActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout or_re_method, or_re_project, or_re_house,
            or_re_setting, or_re_days, or_re_openinfo;
    private TextView or_tv_method, or_tv_project, or_tv_house, or_tv_setting,
            or_tv_openlog, or_tv_info1, or_tv_info2, or_tv_days, or_tv_error;
    private Button or_btn_submit;
    private LinearLayout ll_header_left, ll_header_right, liContent;
    private TextView tv_header_middle, tv_header_right;
    private ImageView or_iv_nonet;
    /**
     * Houses loaded by GetProjectHouseTask; dealData reads their project codes, and SubmitTask
     * resends all of them when the house picker has not been used.
     */
    private List<SelRefreshHouseItem> houseItems;
    private StringBuffer houseBuffer;
    /**
     * housestring, cshousestring and czhousestring come from the house picker (103); the last two
     * are comma-separated house id lists. houseSize and timeSize are decimal strings that
     * SubmitTask multiplies to report how many refreshes were reserved.
     */
    private String housestring, cshousestring, czhousestring, timeSize,
            houseSize;
    /**
     * Holds the server's housenum for an existing delegation, so that reselecting projects keeps
     * the "已选择N条房源" label instead of clearing it.
     */
    private String selectedHouses = "";
    /**
     * The server's project count, passed to the project picker alongside projectCodes.
     */
    private String selectedNum = "";
    private List<String> selectedHouseIds;
    /**
     * Set only by the project picker (102). While it is null, the house picker gets project codes
     * derived from houseItems instead.
     */
    private String[] projectCodes;
    /**
     * The house picker's previous selections, handed back to it on the next visit; they are
     * dropped whenever projects change or data reloads.
     */
    private List<SelRefreshHouseItem> houseListSale, houseListRent;
    private GetResInfoTask getResInfoTask;
    /**
     * refreshStyle is matched against the literal strings 预约刷新 and 委托刷新 throughout. setViewData
     * treats any other value, including the initial "", like the delegated mode. days holds the
     * picker's label, such as "今天" or "3天", which toNum converts before submitting.
     */
    private String refreshStyle = "", days = "", selectedTimes = "",
            planName = "", planid = "";
    /**
     * True once the server reports an existing reservation or delegation, or a submit succeeds. It
     * decides whether the reservation mode shows the cancel header button, and it is passed to the
     * style picker.
     */
    private boolean hasSetted;
    private SolvivoDialog.Builder alertDialog;
    /**
     * The one progress dialog shared by every task. Each task dismisses the previous one before
     * showing its own, while GetProjectHouseTask keeps the dialog that GetResInfoTask opened.
     */
    private Dialog dialog;
    /**
     * Parsed from the server's maxtimes and passed to RefreshSettingActivity as validtimes.
     */
    private int maxTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and views must exist before
        // listeners attach. getData runs last because its tasks update those views.
        setContentView(R.layout.activity_order_refresh);
        StatusBarUtil.addTranslucentBar(this, true);
        initView();
        initListener();
        getData();
    }

    private void getData() {
        // Lists are discarded so that a reload never hands stale house selections back to the
        // house picker.
        if (houseListSale != null) {
            houseListSale.clear();
            houseListSale = null;
        }
        if (houseListRent != null) {
            houseListRent.clear();
            houseListRent = null;
        }
        // A task that is still running is cancelled and a new one takes its place, since an
        // AsyncTask can only execute once.
        if (getResInfoTask != null
                && getResInfoTask.getStatus() == AsyncTask.Status.RUNNING) {
            getResInfoTask.cancel(true);
            getResInfoTask = new GetResInfoTask();
        } else {
            getResInfoTask = new GetResInfoTask();
        }
        selectedNum = "";
        getResInfoTask.execute();
    }

    private void initView() {
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        // Header defaults show 取消预约; setViewData later hides the header or relabels it for the
        // chosen mode.
        ll_header_left.setVisibility(View.VISIBLE);
        tv_header_middle = (TextView) findViewById(R.id.tv_header_middle);
        tv_header_middle.setText("自动刷新");
        ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
        ll_header_right.setVisibility(View.VISIBLE);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        tv_header_right.setText("取消预约");
        or_re_method = (RelativeLayout) findViewById(R.id.or_re_method);
        or_re_project = (RelativeLayout) findViewById(R.id.or_re_project);
        or_re_house = (RelativeLayout) findViewById(R.id.or_re_house);
        or_re_days = (RelativeLayout) findViewById(R.id.or_re_days);
        or_re_setting = (RelativeLayout) findViewById(R.id.or_re_setting);
        or_re_openinfo = (RelativeLayout) findViewById(R.id.or_re_openinfo);
        or_tv_method = (TextView) findViewById(R.id.or_tv_method);
        or_tv_project = (TextView) findViewById(R.id.or_tv_project);
        or_tv_house = (TextView) findViewById(R.id.or_tv_house);
        or_tv_days = (TextView) findViewById(R.id.or_tv_days);
        or_tv_setting = (TextView) findViewById(R.id.or_tv_setting);
        or_tv_openlog = (TextView) findViewById(R.id.or_tv_openlog);
        or_tv_info1 = (TextView) findViewById(R.id.or_tv_info1);
        or_tv_info2 = (TextView) findViewById(R.id.or_tv_info2);
        or_btn_submit = (Button) findViewById(R.id.or_btn_submit);
        or_tv_error = (TextView) findViewById(R.id.or_tv_error);
        or_iv_nonet = (ImageView) findViewById(R.id.or_iv_nonet);
        liContent = (LinearLayout) findViewById(R.id.liContent);
    }

    private void initListener() {
        ll_header_left.setOnClickListener(this);
        ll_header_right.setOnClickListener(this);
        or_re_method.setOnClickListener(this);
        or_re_project.setOnClickListener(this);
        or_re_house.setOnClickListener(this);
        or_re_days.setOnClickListener(this);
        or_re_setting.setOnClickListener(this);
        or_btn_submit.setOnClickListener(this);
        or_tv_project.setOnClickListener(this);
        or_iv_nonet.setOnClickListener(this);
        or_tv_openlog.setOnClickListener(this);
    }

    /**
     * Called after every change of selection or mode. The 预约刷新 branch needs time points, houses
     * and days to enable submit, while the other branch needs only houses. Enabling is done
     * through clickability plus a background drawable, not setEnabled.
     */
    private void setViewData() {
        if ("预约刷新".equals(refreshStyle)) {
            Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页");
            // The cancel-reservation button appears only when a reservation already exists on the
            // server.
            if (hasSetted) {
                ll_header_right.setVisibility(View.VISIBLE);
                tv_header_right.setText("取消预约");
            } else {
                ll_header_right.setVisibility(View.GONE);
            }
            or_re_days.setVisibility(View.VISIBLE);
            or_re_setting.setVisibility(View.VISIBLE);
            // For example, in 预约刷新 mode with houses and days chosen but no time points, the
            // setting text is empty, so submit stays unclickable with the down background.
            if (or_tv_setting.getVisibility() == View.VISIBLE
                    && or_tv_days.getVisibility() == View.VISIBLE
                    && !StringUtils.isNullOrEmpty(or_tv_setting.getText()
                            .toString().trim())
                    && !StringUtils.isNullOrEmpty(or_tv_house.getText()
                            .toString().trim())
                    && !StringUtils.isNullOrEmpty(or_tv_days.getText()
                            .toString().trim())) {
                or_btn_submit.setClickable(true);
                or_btn_submit
                        .setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
            } else {
                or_btn_submit.setClickable(false);
                or_btn_submit
                        .setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
            }
        } else {
            Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-自动刷新-委托刷新设置页");
            // In delegated mode the header always offers 取消委托, and the days and time-setting rows
            // are hidden because that mode does not send them.
            ll_header_right.setVisibility(View.VISIBLE);
            tv_header_right.setText("取消委托");
            or_re_days.setVisibility(View.GONE);
            or_re_setting.setVisibility(View.GONE);
            if (!StringUtils.isNullOrEmpty(or_tv_house.getText().toString()
                    .trim())) {
                or_btn_submit.setClickable(true);
                or_btn_submit
                        .setBackgroundResource(R.drawable.btn_wanshan_fangyuan_xinxi);
            } else {
                or_btn_submit.setClickable(false);
                or_btn_submit
                        .setBackgroundResource(R.drawable.btn_tuijianfangyuan_down);
            }
        }
    }

    /**
     * Request codes: 101 style, 102 projects, 103 houses, 104 days, 105 time points, 106
     * reservation cancelled. Each branch acts only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New projects invalidate earlier house choices, so the house lists and housestring are
        // dropped and the house picker starts fresh.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            projectCodes = data.getStringArrayExtra("projectcodes");
            // An empty array from the picker leaves the project label unchanged, although
            // projectCodes is still replaced.
            if (projectCodes != null && projectCodes.length > 0) {
                or_tv_project.setText("已选择" + projectCodes.length + "个楼盘");
            }

            if (houseListSale != null) {
                houseListSale.clear();
                houseListSale = null;
            }
            if (houseListRent != null) {
                houseListRent.clear();
                houseListRent = null;
            }
            housestring = "";

            // Without a server-reported delegation the house and days labels are cleared, because
            // days depend on the chosen houses.
            if (!StringUtils.isNullOrEmpty(selectedHouses)) {
                or_tv_house.setText("已选择" + selectedHouses + "条房源");
            } else {
                days = "";
                or_tv_days.setText(days);
                or_tv_house.setText("");
            }
            setViewData();
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            housestring = data.getStringExtra("housestring");
            cshousestring = data.getStringExtra("cshousestring");
            czhousestring = data.getStringExtra("czhousestring");
            // The picker returns the full lists so they can be passed back to it on the next
            // visit.
            houseListSale = (ArrayList<SelRefreshHouseItem>) data
                    .getSerializableExtra("houselistsale");
            houseListRent = (ArrayList<SelRefreshHouseItem>) data
                    .getSerializableExtra("houselistrent");

            or_tv_house.setText("已选择" + data.getIntExtra("size", 0) + "条房源");

            // The picker's size goes both to the label and to houseSize. Days are reset because
            // the days picker is offered the current house ids.
            houseSize = data.getIntExtra("size", 0) + "";
            days = "";
            or_tv_days.setText(days);

            setViewData();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // Switching mode starts over: hasSetted is cleared and clearData wipes every selection
            // made under the old mode.
            hasSetted = false;
            refreshStyle = data.getStringExtra("refreshStyle");
            or_tv_method.setText(refreshStyle);
            clearData();
            setViewData();
        } else if (requestCode == 104 && resultCode == RESULT_OK) {
            days = data.getStringExtra("days");
            or_tv_days.setText(days);
            setViewData();
        } else if (requestCode == 105 && resultCode == RESULT_OK) {
            // A count of 0 means every time point was removed, so the plan fields and timeSize are
            // reset together.
            if (data.getIntExtra("count", 0) != 0) {
                selectedTimes = data.getStringExtra("selectedTimes");
                planName = data.getStringExtra("planname");
                planid = data.getStringExtra("planid");
                or_tv_setting.setText("已选择" + data.getIntExtra("count", 0)
                        + "个时间点");
                timeSize = data.getIntExtra("count", 0) + "";
            } else {
                selectedTimes = "";
                planName = "";
                planid = "";
                or_tv_setting.setText("");
                timeSize = "";
            }
            setViewData();
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            // Returning from CancelOrderRefreshActivity reloads the status from the server.
            clearData();
            getData();
        }
    }

    /**
     * Resets the project, house, days and time-point labels and the fields behind them, and hides
     * the existing-reservation summary row.
     */
    private void clearData() {
        or_tv_days.setText("");
        or_tv_setting.setText("");
        or_tv_house.setText("");
        or_tv_project.setText("");
        selectedTimes = "";
        planName = "";
        projectCodes = null;
        housestring = null;
        selectedNum = "";
        selectedHouses = null;
        or_re_openinfo.setVisibility(View.GONE);
        if (houseListSale != null) {
            houseListSale.clear();
            houseListSale = null;
        }
        if (houseListRent != null) {
            houseListRent.clear();
            houseListRent = null;
        }
    }

    // "今天" maps to 0, "N天" maps to N - 1
    private String toNum(String days) {
        if ("今天".equals(days))
            return "0";
        else
            return calcuCount(days.substring(0, days.indexOf("天")).trim(), "1",
                    "sub") + "";
    }

    @Override
    public void onClick(View v) {
        // Most rows log an analytics event under the page name for the current mode, then open a
        // picker whose result returns through onActivityResult.
        Intent i;
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.or_re_method:
                if ("预约刷新".equals(refreshStyle)) {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                            "点击", "选择刷新方式");
                } else {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-委托刷新设置页",
                            "点击", "选择刷新方式");
                }
                i = new Intent(mContext, SelRefreshStyleActivity.class);
                // The style picker gets the current style and whether a setting already exists.
                i.putExtra("style", refreshStyle);
                i.putExtra("isSetted", hasSetted);
                startActivityForResult(i, 101);
                break;
            case R.id.or_re_project:
                if ("预约刷新".equals(refreshStyle)) {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                            "点击", "选择刷新楼盘");
                } else {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-委托刷新设置页",
                            "点击", "选择刷新楼盘");
                }
                i = new Intent(mContext, SelRefreshEstateActivity.class);
                i.putExtra("selectedProjectCodes", projectCodes);
                i.putExtra("selectedNum", selectedNum);
                i.putExtra("style", refreshStyle);
                startActivityForResult(i, 102);
                break;
            case R.id.or_re_house:
                if ("预约刷新".equals(refreshStyle)) {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                            "点击", "选择刷新房源");
                } else {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-委托刷新设置页",
                            "点击", "选择刷新房源");
                }
                // Projects must be chosen first. The label is filled either by the project picker
                // or by the server's delegated project count.
                if (StringUtils.isNullOrEmpty(or_tv_project.getText()
                        .toString())) {
                    Utils.toast(mContext, "请先选择要刷新的楼盘");
                    break;
                }
                i = new Intent(mContext, SelRefreshHouseActivity.class);
                // A null projectCodes means the projects came from the server's delegated list, so
                // the distinct codes are rebuilt from houseItems.
                if (projectCodes == null) {
                    dealData();
                    String[] strs = projectHouses.toArray(new String[0]);
                    i.putExtra("selectedProjectCodes", strs);
                } else {
                    i.putExtra("selectedProjectCodes", projectCodes);
                }
                // The casts give putExtra a Serializable ArrayList; the lists themselves come from
                // the house picker's own extras.
                i.putExtra("houselistsale", (ArrayList<SelRefreshHouseItem>) houseListSale);
                i.putExtra("houselistrent", (ArrayList<SelRefreshHouseItem>) houseListRent);
                i.putExtra("style", refreshStyle);
                startActivityForResult(i, 103);
                break;
            case R.id.or_re_days:
                Analytics
                        .trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                                "点击", "选择刷新天数");
                // Days are only chosen after houses, and the picker is sent the chosen house ids
                // from both id lists.
                if (StringUtils.isNullOrEmpty(or_tv_house.getText().toString())) {
                    Utils.toast(mContext, "请先选择要刷新的房源");
                    break;
                }
                i = new Intent(mContext, SelRefreshDaysActivity.class);
                i.putExtra("days", days);
                String[] houseids = getSelectedHouseIDs().toArray(new String[0]);
                i.putExtra("houseids", houseids);
                startActivityForResult(i, 104);
                break;
            case R.id.or_re_setting:
                Analytics
                        .trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                                "点击", "刷新设置");
                i = new Intent(mContext, RefreshSettingActivity.class);
                i.putExtra("validtimes", maxTimes);
                i.putExtra("selectedtimes", selectedTimes);
                i.putExtra("planname", planName);
                i.putExtra("planid", planid);
                startActivityForResult(i, 105);
                break;
            case R.id.or_btn_submit:
                if ("预约刷新".equals(refreshStyle)) {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                            "点击", "立即执行");
                } else {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-委托刷新设置页",
                            "点击", "立即执行");
                }
                // A new task is created per tap because an AsyncTask can run only once. Submit is
                // tappable only when setViewData enabled it.
                new SubmitTask().execute();
                break;
            case R.id.or_tv_openlog:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-自动刷新-预约刷新设置页",
                        "点击", "预约日志");
                i = new Intent(mContext, OrderLogListActivity.class);
                startActivity(i);
                break;
            case R.id.ll_header_right:
                // Reservation mode cancels on its own page (result 106 reloads); delegated mode
                // asks for confirmation first, and confirming runs CancelTask.
                if ("预约刷新".equals(refreshStyle)) {
                    i = new Intent(mContext, CancelOrderRefreshActivity.class);
                    startActivityForResult(i, 106);
                } else {
                    showDialog(1, "确定取消所有委托刷新吗？");
                }
                break;
            case R.id.or_iv_nonet:
                // Tapping the no-network image retries the whole status load.
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * Distinct project codes taken from houseItems, refilled by each dealData call.
     */
    List<String> projectHouses = new ArrayList<String>();

    /**
     * Keeps the first occurrence of each code in order; for example, houses with codes A, B, A
     * give [A, B].
     */
    private void dealData() {
        projectHouses.clear();
        for (int k = 0; k < houseItems.size(); k++) {
            SelRefreshHouseItem it = houseItems.get(k);
            if (!projectHouses.contains(it.projectcode))
                projectHouses.add(it.projectcode);
        }
    }

    /**
     * Merges both id lists, skipping empty pieces; for example, cshousestring ",3,4" and
     * czhousestring "7" give ["3", "4", "7"], since the leading empty piece is dropped. It depends
     * on both strings having been set by the house picker.
     */
    private List<String> getSelectedHouseIDs() {
        selectedHouseIds = new ArrayList<String>();
        String[] strcs = cshousestring.split(",");
        String[] strcz = czhousestring.split(",");
        if (strcs != null) {
            for (int i = 0; i < strcs.length; i++) {
                if (!StringUtils.isNullOrEmpty(strcs[i]))
                    selectedHouseIds.add(strcs[i]);
            }
        }
        if (strcz != null) {
            for (int i = 0; i < strcz.length; i++) {
                if (!StringUtils.isNullOrEmpty(strcz[i]))
                    selectedHouseIds.add(strcz[i]);
            }
        }
        return selectedHouseIds;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed here so that it does not stay attached to a destroyed
        // window.
        if (alertDialog != null) {
            alertDialog = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Type 1 asks before cancelling the delegation, with 取消 on the positive button and 确定 on the
     * negative. Type 2 confirms a delegation success and reloads on OK. Any other type is a plain
     * notice with one button.
     */
    private void showDialog(int type, String msg) {
        alertDialog = new SolvivoDialog.Builder(mContext);
        alertDialog.setTitle("提示");

        if (type == 1) {
            alertDialog.setMessage(msg).setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Analytics.trackEvent("搜房帮-" + UtilsLog.version
                                    + "-A-自动刷新设置页", "点击", "取消委托-" + "取消");
                            dialog.dismiss();
                        }
                    }).setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Analytics.trackEvent("搜房帮-" + UtilsLog.version
                                    + "-A-自动刷新设置页", "点击", "取消委托-" + "确定");
                            new CancelTask().execute();
                            dialog.dismiss();
                        }
                    });
        } else if (type == 2) {
            // Making it non-cancelable forces the OK button, so getData always runs after a
            // successful delegation.
            alertDialog.setCancelable(false);
            alertDialog.setMessage(msg).setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getData();
                            dialog.dismiss();
                        }
                    });
        } else {
            alertDialog.setCancelable(false);
            alertDialog.setMessage(msg).setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        alertDialog.show();
    }

    /**
     * 预约刷新已预约页面设置
     */
    private void showRegResult(ResRefresh refreshitem) {
        // Puts the page into the existing-reservation state and blanks the selection labels for a
        // new round of choices. For example, maxcount "100" and rescount "30" show "您还可以设置：70条".
        hasSetted = true;
        refreshStyle = "预约刷新";
        or_tv_method.setText(refreshStyle);
        or_re_openinfo.setVisibility(View.VISIBLE);
        or_tv_info1.setText("您已预约：" + refreshitem.rescount + "条");
        or_tv_info2
                .setText("您还可以设置："
                        + calcuCount(refreshitem.maxcount, refreshitem.rescount,
                        "sub") + "条");
        or_tv_house.setText("");
        or_tv_project.setText("");
        or_tv_days.setText("");
        or_tv_setting.setText("");
    }

    /**
     * 计算次数
     */
    private BigDecimal calcuCount(String max, String min, String type) {
        // If either input is null the result is zero. Any type other than "sub" multiplies, so
        // ("5", "3", "multi") gives 15. Text that is not a number makes the BigDecimal constructor
        // throw NumberFormatException, which is not caught here.
        BigDecimal decimal = null;
        if (max != null && min != null) {
            BigDecimal b1 = new BigDecimal(max);
            BigDecimal b2 = new BigDecimal(min);
            if ("sub".equals(type)) {
                decimal = b1.subtract(b2);
            } else {
                decimal = b1.multiply(b2);
            }
        } else {
            decimal = BigDecimal.ZERO;
        }
        return decimal;
    }

    /**
     * Reads the status with GetRefreshStatus, where a result of "1" is success. A status of "1"
     * means a reservation exists and its summary is shown; otherwise GetProjectHouseTask is
     * chained while the progress dialog stays open.
     */
    class GetResInfoTask extends AsyncTask<Void, Void, QueryResult<ResRefresh>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The previous dialog is closed first so that the shared dialog field refers to only
            // one dialog.
            dismissDialog();
            dialog = Utils.showProcessDialog(mContext, "正在加载...");
            if (dialog != null && dialog.isShowing()) {
                // Backing out of the loading dialog cancels the task, which leads to onCancelled.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        GetResInfoTask.this.cancel(true);
                    }
                });
            }

            // Content, error and no-network views stay hidden until the response decides which of
            // them to show.
            liContent.setVisibility(View.GONE);
            or_tv_error.setVisibility(View.GONE);
            or_iv_nonet.setVisibility(View.GONE);

            selectedHouses = "";
            selectedNum = "";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // With cancel(true) the request may be interrupted. The UI falls back to the
            // no-network view, and tapping it calls getData; a task that a reload replaced leaves
            // the page to the new one.
            if (isCancelled() && getResInfoTask == GetResInfoTask.this) {
                ll_header_right.setVisibility(View.GONE);
                liContent.setVisibility(View.GONE);
                or_tv_error.setVisibility(View.GONE);
                or_iv_nonet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected QueryResult<ResRefresh> doInBackground(Void... params) {
            QueryResult<ResRefresh> result = null;
            if (!isCancelled()) {
                Map<String, String> paris = new HashMap<String, String>();
                try {
                    paris.put("messagename", "GetRefreshStatus");
                    paris.put("city", mApp.getUserInfo().city);
                    paris.put("agentid", mApp.getUserInfo().agentid);
                    paris.put("verifyCode", mApp.getUserInfo().verifycode);
                    // Any exception leaves the result null, which onPostExecute shows as a network
                    // failure.
                    result = AgentApi.getQueryResultByPullXml(paris,
                            "resrefresh", ResRefresh.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ResRefresh> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                if (result != null) {
                    if ("1".equals(result.result)) {
                        liContent.setVisibility(View.VISIBLE);
                        ll_header_right.setVisibility(View.VISIBLE);
                        refreshStyle = "预约刷新";
                        // The first list item carries maxtimes and the reservation counts.
                        ResRefresh refreshitem = result.getList().get(0);
                        if (refreshitem != null)
                            maxTimes = Integer.parseInt(refreshitem.maxtimes);
                        if ("1".equals(result.status)) {
                            // Only this branch closes the dialog here; in the other branch
                            // GetProjectHouseTask closes it when it finishes.
                            dismissDialog();
                            showRegResult(refreshitem);
                            setViewData();
                        } else {
                            or_re_openinfo.setVisibility(View.GONE);
                            new GetProjectHouseTask().execute();
                        }
                        // GetProjectHouseTask may later replace this label with 委托刷新 if delegated
                        // houses exist.
                        or_tv_method.setText(refreshStyle);
                    } else {
                        dismissDialog();
                        ll_header_right.setVisibility(View.GONE);
                        liContent.setVisibility(View.GONE);
                        or_tv_error.setVisibility(View.GONE);
                        or_iv_nonet.setVisibility(View.VISIBLE);
                        Utils.toast(mContext, result.message);
                    }
                } else {
                    dismissDialog();
                    Utils.toastFailNet(mContext);
                    ll_header_right.setVisibility(View.GONE);
                    liContent.setVisibility(View.GONE);
                    or_tv_error.setVisibility(View.GONE);
                    or_iv_nonet.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    /**
     * Sends SetHouseInfo for 委托刷新 and SetResRefresh otherwise, then reports the result in a toast
     * or dialog.
     */
    class SubmitTask extends AsyncTask<Void, Void, ResultMessage> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dismissDialog();
            dialog = Utils.showProcessDialog(mContext, "正在提交...");
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            ResultMessage resultMessage = null;
            Map<String, String> paris = new HashMap<String, String>();
            try {
                if ("委托刷新".equals(refreshStyle)) {
                    paris.put("messagename", "SetHouseInfo");

                    // With no picker selection, every loaded house is resent as
                    // "{projectcode,projectname,houseid,housetype}". Two houses give
                    // "{p1,n1,h1,t1},{p2,n2,h2,t2}".
                    if (StringUtils.isNullOrEmpty(housestring)) {
                        houseBuffer = new StringBuffer();
                        for (int i = 0; i < houseItems.size(); i++) {
                            SelRefreshHouseItem item = houseItems.get(i);
                            houseBuffer.append("{" + item.projectcode + ","
                                    + item.projectname + "," + item.houseid + ","
                                    + item.housetype + "}");

                            // A comma is added between entries but not after the last one.
                            if (i != houseItems.size() - 1) {
                                houseBuffer.append(",");
                            }
                        }
                        paris.put("set", houseBuffer.toString());
                    } else {
                        paris.put("set", housestring);
                    }
                    paris.put("city", mApp.getUserInfo().city);
                    paris.put("agentid", mApp.getUserInfo().agentid);
                } else {
                    paris.put("messagename", "SetResRefresh");
                    paris.put("restimes", selectedTimes);
                    // Days go to the server as an offset from today, as worked out in toNum.
                    paris.put("resday", toNum(days));
                    paris.put("cshouses", cshousestring);
                    paris.put("czhouses", czhousestring);
                    paris.put("verifyCode", mApp.getUserInfo().verifycode);
                    paris.put("city", mApp.getUserInfo().city);
                    paris.put("agentid", mApp.getUserInfo().agentid);
                }
                resultMessage = AgentApi.getBeanByPullXmlForSubmitQuestion(
                        paris, ResultMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                dismissDialog();
                // The two messages use different success codes: "0" for SetHouseInfo and "1" for
                // SetResRefresh.
                if ("委托刷新".equals(refreshStyle)) {
                    if (result != null && result.result.equals("0")) {
                        // The picker-based selection is cleared so that the reload from the type 2
                        // dialog rebuilds the page from server data.
                        projectCodes = null;
                        selectedNum = "";
                        housestring = null;
                        showDialog(2, "您已成功设置委托刷新！");
                    } else if (result != null) {
                        Utils.toast(mContext, result.message);
                    } else {
                        Utils.toast(mContext, "设置失败，请重试！");
                    }
                } else {
                    if (result != null) {
                        String msg = null;
                        if ("1".equals(result.result)) {
                            msg = "预约成功！" + "\n";
                            // Reserved this time = houses × time points; for example, houseSize
                            // "4" and timeSize "3" give 12.
                            msg += "本次已预约："
                                    + calcuCount(houseSize, timeSize, "multi")
                                    + "条" + "\n";
                            msg += "您还可以设置："
                                    + calcuCount(result.maxcount,
                                    result.rescount, "sub") + "条" + "\n";
                            // On success the page moves to the existing-reservation state as in
                            // showRegResult, clears the selections and refreshes maxTimes from the
                            // response.
                            hasSetted = true;
                            refreshStyle = "预约刷新";

                            or_re_openinfo.setVisibility(View.VISIBLE);
                            or_tv_info1.setText("您已预约：" + result.rescount + "条");
                            or_tv_info2.setText("您还可以设置："
                                    + calcuCount(result.maxcount,
                                    result.rescount, "sub") + "条");
                            or_tv_house.setText("");
                            or_tv_project.setText("");
                            or_tv_days.setText("");
                            or_tv_setting.setText("");
                            selectedTimes = "";
                            projectCodes = null;
                            planName = "";
                            maxTimes = Integer.parseInt(result.maxtimes);

                            or_tv_method.setText(refreshStyle);
                            setViewData();
                        } else {
                            msg = "预约失败！" + "\n" + result.message;
                        }
                        // Success and failure both end in a non-cancelable type 3 notice.
                        showDialog(3, msg);
                    } else {
                        Utils.toast(mContext, "设置失败，请重试！");
                    }
                }
            }
        }
    }

    /**
     * Started only from GetResInfoTask when no reservation exists. It loads the agent's delegated
     * houses with GetCheckdHouseInfo and decides whether the page shows 委托刷新.
     */
    class GetProjectHouseTask extends
            AsyncTask<Void, Void, QueryResult<SelRefreshHouseItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is the one GetResInfoTask opened, so a new cancel listener is attached to
            // make cancelling abort this task instead.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    GetProjectHouseTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (isCancelled()) {
                ll_header_right.setVisibility(View.GONE);
                liContent.setVisibility(View.GONE);
                or_tv_error.setVisibility(View.GONE);
                or_iv_nonet.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected QueryResult<SelRefreshHouseItem> doInBackground(
                Void... params) {
            QueryResult<SelRefreshHouseItem> result = null;
            if (!isCancelled()) {
                Map<String, String> paris = new HashMap<String, String>();
                try {
                    paris.put("messagename", "GetCheckdHouseInfo");
                    paris.put("city", mApp.getUserInfo().city);
                    paris.put("agentid", mApp.getUserInfo().agentid);
                    result = AgentApi.getQueryResultByPullXml(paris, "house",
                            SelRefreshHouseItem.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<SelRefreshHouseItem> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                dismissDialog();
                if (result != null) {
                    // For this message a result of "0" is success.
                    if (result.result.equals("0")) {
                        houseItems = result.getList();
                        or_re_openinfo.setVisibility(View.GONE);
                        // A non-zero housenum means a delegation already exists, so the page
                        // switches to 委托刷新 and records the counts. Otherwise refreshStyle stays
                        // 预约刷新, as set by GetResInfoTask, with nothing marked as set.
                        if (!result.housenum.equals("0")) {
                            refreshStyle = "委托刷新";
                            hasSetted = true;
                            or_tv_house.setText("已设置" + result.housenum + "条房源");
                            or_tv_project
                                    .setText("已设置" + result.projectnum + "个楼盘");
                            selectedHouses = result.housenum;
                            selectedNum = result.projectnum;
                            or_tv_method.setText(refreshStyle);
                        } else {
                            hasSetted = false;
                            or_tv_house.setText("");
                            or_tv_project.setText("");
                        }
                        setViewData();
                    } else {
                        ll_header_right.setVisibility(View.GONE);
                        liContent.setVisibility(View.GONE);
                        or_tv_error.setVisibility(View.GONE);
                        or_iv_nonet.setVisibility(View.VISIBLE);
                        Utils.toast(mContext, result.message);
                    }
                } else {
                    Utils.toastFailNet(mContext);
                    ll_header_right.setVisibility(View.GONE);
                    liContent.setVisibility(View.GONE);
                    or_tv_error.setVisibility(View.GONE);
                    or_iv_nonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Cancels every delegated refresh with CancelAvgRef; on success it clears the delegated
     * selection and reloads the status.
     */
    class CancelTask extends AsyncTask<Void, Void, ResultMessage> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // No new progress dialog is shown once the activity is finishing.
            if (!isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在取消...");
            }
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    CancelTask.this.cancel(true);
                }
            });
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            ResultMessage resultMessage = null;
            if (isCancelled()) {
                return resultMessage;
            }
            Map<String, String> paris = new HashMap<String, String>();
            try {
                paris.put("messagename", "CancelAvgRef");
                paris.put("city", mApp.getUserInfo().city);
                paris.put("agentid", mApp.getUserInfo().agentid);
                resultMessage = AgentApi.getBeanByPullXml(paris,
                        ResultMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            // A cancelled task skips every UI update.
            if (isCancelled()) {
                return;
            }
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                try {
                    // The dismiss listener is cleared before dismissing, so no listener runs when
                    // the dialog closes here.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Success is "0"; the server's message is shown, and getData rebuilds the page from
            // fresh data.
            if (result != null && result.result.equals("0")) {
                Utils.toast(mContext, result.message);
                projectCodes = null;
                housestring = null;
                selectedNum = "";
                or_tv_house.setText("");
                or_tv_project.setText("");
                getData();
            } else if (result != null) {
                Utils.toast(mContext, result.message);
            } else {
                Utils.toast(mContext, "取消失败，请重试！");
            }
        }
    }

    /**
     * Leaves the dialog alone while the activity is finishing, and catches exceptions thrown by
     * dismiss so that a lost window does not crash the task that called it.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
