/*
 * Lets a user pick a product package and a start date, then submits a purchase request built from
 * those choices. On create, the product rows load into a ListView; a row's button sets producttype
 * and contractNameType, and getDatas then starts the detail request, the agent-record request and
 * one of three package-list requests. Each package list fills grid adapters inside a full-screen
 * popup. Taps in the version, release and duration grids overwrite shared fields such as
 * packageID, houseLimit, the price label, serviceDays and tempTime. The start date comes back from
 * CheckTimeDialog through mHandler, which derives serviceDatestart and serviceDateend, and the
 * submit button sends all of these fields through GetApplyDetailsAsy.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.adapter.MyGridAdapter;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.ProductCategoryEntity;
import com.solvivo.agentcloud.entity.QueryResult4;
import com.solvivo.agentcloud.entity.SFBProductListEntity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.AgentPackageInfo;
import com.solvivo.agentcloud.entity.json.AgentPackageRootEntity;
import com.solvivo.agentcloud.entity.json.AgentPersonEntity;
import com.solvivo.agentcloud.entity.json.MyApplyDetailsEntity;
import com.solvivo.agentcloud.entity.json.ProdetailEntity;
import com.solvivo.agentcloud.entity.json.ProdetailExtraparamListEntity;
import com.solvivo.agentcloud.entity.json.ProductDetailEntity;
import com.solvivo.agentcloud.entity.json.ProductEntity;
import com.solvivo.agentcloud.entity.json.ProductExtraparamEntity;
import com.solvivo.agentcloud.entity.json.ProductListDataEntity;
import com.solvivo.agentcloud.entity.json.ProductListEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.ui.dialog.CheckTimeDialog;
import com.solvivo.agentcloud.ui.wheel.OnWheelChangedListener;
import com.solvivo.agentcloud.ui.wheel.OnWheelScrollListener;
import com.solvivo.agentcloud.ui.wheel.WheelView;
import com.solvivo.agentcloud.ui.wheel.adapter.ArrayWheelAdapter;
import com.solvivo.agentcloud.ui.wheel.adapter.NumericWheelAdapter;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.calderel.zxchat.comment.manage.ChatManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import solrinor.app.xft.view.AlertDialog;

public class PerAddDeclarePortActivity extends BaseActivity {
    private ImageView iv_declare_title_back;
    private LinearLayout ll_add_declare_net_error, ll_pop_add_delete, ll_pop_add_delete_t;
    private ListView list_per_add;
    private RemoteImageView iv_pop_add_detail, iv_pop_add_detail_t;
    private TextView tv_pop_add_begintime, tv_pop_add_reset, tv_pop_add_declare, tv_pop_add_name, tv_pop_add_name_t, tv_pop_add_price, tv_pop_add_release_title;
    private RelativeLayout rl_per_add_main;
    private MyAdapter adapter;
    /**
     * Rows shown by the product list. The same List instance is given to MyAdapter, and
     * GetProductListTask clears and refills it in place before calling upDate, so the activity and
     * the adapter read one list.
     */
    private List<ProductEntity> list = new ArrayList<ProductEntity>();
    /**
     * One popup slot shared by the version layout (popViewTitle) and the package layout (popView).
     * showPop and showPopTitle toggle it, so at most one of the two is on screen; a reference that
     * is set but no longer showing is replaced on the next call.
     */
    private PopupWindow mPopWindow;
    private View popView, popViewTitle;
    private View listFoot;
    /**
     * The year wheel counts from START_YEAR: item 0 is START_YEAR, so a year is shown with
     * setCurrentItem(year - START_YEAR) and read back as getCurrentItem() + START_YEAR.
     */
    private static int START_YEAR = 1990, END_YEAR = 2100;
    private MyGridView gridview_version, gridview_release, gridview_duration;
    private MyGridAdapter versionAdapter, releaseAdapter, durationAdapter;
    /**
     * These are only starting grid labels. setSFBDatas, setReleaseDate, setReleaseDate1 and
     * setReleaseDate2 replace the arrays with server values before each adapter is built. list1 to
     * list3 copy these starting values in initData.
     */
    private String[] GRID_VERSION = {"标准版", "商用版"},
            GRID_RELEASE = {"600", "300", "180", "60"},
            GRID_RELEASE1 = {"库存40", "库存30", "库存20", "库存10"},
            GRID_DURATION = {"3个月", "1个月"};
    String[] items;
    private List<String> list1 = new ArrayList<String>();
    private List<String> list2 = new ArrayList<String>();
    private List<String> list3 = new ArrayList<String>();
    TextView tv_see_time_begain, tv_see_time_end, tv_title, tv_see_time_year;
    TextView tv_client_history;
    TextView tv_set_time_pop = null;
    WheelView wheel_year = null;
    WheelView wheel_month = null;
    WheelView wheel_day = null;
    WheelView wheel_hour = null;
    WheelView wheel_minute = null;
    String mMonth;
    /**
     * Month numbers kept as strings and compared with String.valueOf(month index + 1). A month in
     * months_big gets a 31-day wheel and one in months_little gets 30; any other month is
     * February, with 28 or 29 days by the leap-year rule.
     */
    String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
    String[] months_little = {"4", "6", "9", "11"};
    /**
     * Hour labels for the end wheel. Each entry is three characters wide with its comma, so
     * substring(hourIndex * 3) drops the first hourIndex entries. For example, hour index 5 skips
     * 15 characters and the list runs from "06" to the final "00".
     */
    String item = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,00";
    final List<String> list_big = Arrays.asList(months_big);
    final List<String> list_little = Arrays.asList(months_little);
    /**
     * Selects the format in updatePopText: 0 writes year-month-day, and any other value writes an
     * hour range from wheel_hour and the items array.
     */
    int kind = 0;
    String parten = "00";
    /**
     * Pads to two digits so dates and hours have a fixed width: 7 formats as "07" and 12 as "12".
     */
    DecimalFormat decimal = new DecimalFormat(parten);
    PopupWindow popupWindow = null;
    private String datenow, datenow2, producttype, serviceDatestart, serviceDateend, category,
            selectedCategory, selectedCategory2;
    private Dialog mDialog;
    private ProductEntity detailData;
    private List<ProductEntity> listProduct;
    private String productName, packageID, houseLimit, productID, title, subCription, productType, productVersion,
            userName, deptName, existingPackageEndTime;
    private int contractNameType, indexIcon;
    private Long serviceDays;
    private double dueAmount;
    private ArrayList<ProductCategoryEntity> productlist = new ArrayList<ProductCategoryEntity>();
    /**
     * Maps product name to product id and is filled in initData from mApp.getProducts(). The
     * submit handler reads productID here by productName, so a name missing from that list gives a
     * null id and skips the productType override.
     */
    private Map<String, String> tempPNM = new HashMap<String, String>();
    private String[] TYPEICON = new String[]{"0", "2", "8", "6", "7", "4", "13"};
    private int[] LOGO = {R.drawable.home_product_sfb, R.drawable.home_product_wxsfb, R.drawable.home_product_zfgp,
            R.drawable.home_product_ffgw, R.drawable.home_product_zbgw, R.drawable.home_product_ppgy,
            R.drawable.home_product_txy, R.drawable.home_product_preferred};
    /**
     * Arguments for CheckTimeDialog. startTime, endTime and title are written before each show,
     * and openTime keeps the last date returned through mHandler.
     */
    private Map<String, String> timeMap = new HashMap<String, String>();
    /**
     * Receives the date picked in CheckTimeDialog, which is given this handler in onClick. A
     * message with what 103 carries the chosen day under "time" in its data bundle; other codes
     * are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103:
                    String resultTime = msg.getData().getString("time");
                    UtilsLog.d("url", "时间 = " + resultTime);
                    tv_pop_add_begintime.setText(resultTime);
                    timeMap.put("openTime", resultTime);
                    tv_pop_add_begintime.setBackgroundDrawable(getResources().getDrawable(R.drawable.per_declare_frame_lan));
                    // The picked day at 00:00 goes through beginDate, which moves a midnight that
                    // has already passed up to the current minute. The end date is that start plus
                    // serviceDays whole days, so serviceDays must already match the selected
                    // package.
                    serviceDatestart = beginDate(tv_pop_add_begintime.getText().toString() + " 00:00");
                    serviceDateend = addDate(serviceDatestart, serviceDays);
                    break;
            }
        }
    };
    /**
     * begindate of the currently selected package. It is written by every selection method and
     * passed to CheckTimeDialog as startTime, and addDate1 parses it with the date-only pattern.
     */
    private String tempTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云马上报买页");
        setContentView(R.layout.activity_per_add_declare_port_main);
        // The order matters. initData fills tempPNM, initView builds the list and calls initPop to
        // find the popup views, and registerListener then attaches listeners to those views;
        // calling it earlier would hit null fields.
        initData();
        initView();
        registerListener();
        UtilsLog.d("url", Utils.getDate());
        UtilsLog.d("url", Utils.getDateTime(Utils.getDate()));
        // First load of the product rows. A tap on the network-error view starts the same task
        // again.
        new GetProductListTask().execute();

    }

    private void initData() {
        Collections.addAll(list1, GRID_VERSION);
        Collections.addAll(list2, GRID_RELEASE);
        Collections.addAll(list3, GRID_DURATION);
        List<FunctionEntity> list = new ArrayList<>();
        // mApp.getProducts() may be null; the empty list keeps the loop from running and leaves
        // tempPNM empty.
        if (mApp.getProducts() != null) {
            list = mApp.getProducts();
        }
        for (int i = 0; i < list.size(); i++) {
            tempPNM.put(list.get(i).productName, list.get(i).productId);
        }
    }

    private void initView() {
        rl_per_add_main = (RelativeLayout) findViewById(R.id.rl_per_add_main);
        iv_declare_title_back = (ImageView) findViewById(R.id.iv_declare_title_back);
        ll_add_declare_net_error = (LinearLayout) findViewById(R.id.ll_add_declare_net_error);
        list_per_add = (ListView) findViewById(R.id.list_per_add);
        // Inflated once here. GetProductListTask adds it as the list footer only after a reply
        // with code "100".
        listFoot = LayoutInflater.from(PerAddDeclarePortActivity.this).inflate(R.layout.list_declare_foot, null);
        adapter = new MyAdapter(PerAddDeclarePortActivity.this, list);
        list_per_add.setAdapter(adapter);
        initPop();
    }

    /**
     * Finds views inside two inflated layouts that are not yet attached to any window.
     * popViewTitle holds the version grid, and popView holds the release and duration grids,
     * price, start date, reset and submit controls. Each layout becomes PopupWindow content later
     * in showPopTitle or showPop.
     */
    private void initPop() {
        popViewTitle = LayoutInflater.from(PerAddDeclarePortActivity.this).inflate(R.layout.pop_per_add_declare_title, null);
        iv_pop_add_detail_t = (RemoteImageView) popViewTitle.findViewById(R.id.iv_pop_add_detail_t);
        ll_pop_add_delete_t = (LinearLayout) popViewTitle.findViewById(R.id.ll_pop_add_delete_t);
        tv_pop_add_name_t = (TextView) popViewTitle.findViewById(R.id.tv_pop_add_name_t);
        gridview_version = (MyGridView) popViewTitle.findViewById(R.id.gridview_version);
        popView = LayoutInflater.from(PerAddDeclarePortActivity.this).inflate(R.layout.pop_per_add_declare, null);
        ll_pop_add_delete = (LinearLayout) popView.findViewById(R.id.ll_pop_add_delete);
        tv_pop_add_name = (TextView) popView.findViewById(R.id.tv_pop_add_name);
        tv_pop_add_price = (TextView) popView.findViewById(R.id.tv_pop_add_price);
        iv_pop_add_detail = (RemoteImageView) popView.findViewById(R.id.iv_pop_add_detail);
        tv_pop_add_release_title = (TextView) popView.findViewById(R.id.tv_pop_add_release_title);
        gridview_release = (MyGridView) popView.findViewById(R.id.gridview_release);
        gridview_duration = (MyGridView) popView.findViewById(R.id.gridview_duration);
        tv_pop_add_begintime = (TextView) popView.findViewById(R.id.tv_pop_add_begintime);
        tv_pop_add_reset = (TextView) popView.findViewById(R.id.tv_pop_add_reset);
        tv_pop_add_declare = (TextView) popView.findViewById(R.id.tv_pop_add_declare);
    }

    private void registerListener() {
        // The activity itself is the click listener for all of these views, and onClick dispatches
        // by view id.
        iv_declare_title_back.setOnClickListener(PerAddDeclarePortActivity.this);
        ll_pop_add_delete_t.setOnClickListener(PerAddDeclarePortActivity.this);
        ll_pop_add_delete.setOnClickListener(PerAddDeclarePortActivity.this);
        tv_pop_add_begintime.setOnClickListener(PerAddDeclarePortActivity.this);
        tv_pop_add_reset.setOnClickListener(PerAddDeclarePortActivity.this);
        tv_pop_add_declare.setOnClickListener(PerAddDeclarePortActivity.this);
        ll_add_declare_net_error.setOnClickListener(PerAddDeclarePortActivity.this);
        // Picking a version closes the title popup, loads that version's packages and opens the
        // package popup. mPopWindow is dismissed and set to null first, so showPop creates a new
        // window instead of toggling the open one closed.
        gridview_version.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                    mPopWindow = null;
                }
                versionAdapter.setSeclectionTemp(position);
                setReleaseDate(position);
                showPop();
            }
        });
        // A new release can change serviceDays and tempTime, so the chosen start date is cleared
        // before the duration grid is refilled by the variant that matches producttype. A
        // producttype outside these cases only moves the highlight.
        gridview_release.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                releaseAdapter.setSeclectionTemp(position);
                resetTime();
                switch (producttype) {
                    case "0":
                        setDuration(position);
                        break;
                    case "2":
                    case "4":
                    case "8":
                        setDuration1(position);
                        break;
                    case "6":
                    case "7":
                        setDuration2(position);
                        break;
                }

            }
        });
        // The tapped position indexes termDatas, so termDatas must hold exactly what the duration
        // adapter shows. Each branch resolves one package from the current release category and
        // the tapped term.
        gridview_duration.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                durationAdapter.setSeclectionTemp(position);
                resetTime();
                switch (producttype) {
                    case "0":
                        setBaseDetail(position);
                        break;
                    case "2":
                    case "4":
                    case "8":
                        setBaseDetail1(position);
                        break;
                    case "6":
                    case "7":
                        setBaseDetail2(position);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_declare_title_back:
                finish();
                break;
            case R.id.ll_add_declare_net_error:
                new GetProductListTask().execute();
                break;
            case R.id.ll_pop_add_delete:
                showPop();
                break;
            // The end bound is tempTime plus 31*12 - serviceDays days, so a start at the bound
            // still ends within 372 days of tempTime. For example, serviceDays 92 puts endTime 280
            // days after tempTime.
            case R.id.tv_pop_add_begintime:
                UtilsLog.d("url", "startTime = " + tempTime);
                UtilsLog.d("url", "endTime = " + addDate1(tempTime, 31 * 12 - serviceDays));
                timeMap.put("startTime", tempTime);
                timeMap.put("title", "设置日期");
                timeMap.put("endTime", addDate1(tempTime, 31 * 12 - serviceDays));
                CheckTimeDialog dialog = new CheckTimeDialog(mContext, R.style.Theme_Light_Dialog, timeMap, mHandler);
                dialog.show();

                break;
            // Reset clears the date and selects the first release, then rebuilds the durations for
            // it exactly as a tap on release 0 would.
            case R.id.tv_pop_add_reset:
                resetTime();
                releaseAdapter.setSeclectionTemp(0);
                switch (producttype) {
                    case "0":
                        setDuration(0);
                        break;
                    case "2":
                    case "4":
                    case "8":
                        setDuration1(0);
                        break;
                    case "6":
                    case "7":
                        setDuration2(0);
                        break;
                }
                break;
            case R.id.tv_pop_add_declare:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云马上报买页", "点击", "报买按钮");
                // A start date is required. resetTime sets serviceDatestart to empty, so any
                // release or duration change since the last date pick stops here with a toast.
                if (StringUtils.isNullOrEmpty(serviceDatestart)) {
                    Utils.toast(mContext, "请选择开通时间");
                    break;
                }
                // Agent name and department come from SelectAgentPersonTask when it found a
                // record. Otherwise the logged-in user's username and company name are used.
                if (StringUtils.isNullOrEmpty(userName)) {
                    userName = mApp.getUserInfo().username;
                }
                if (StringUtils.isNullOrEmpty(deptName)) {
                    deptName = mApp.getUserInfo().companyname;
                }
                UtilsLog.d("url", "---------------------------------");
                // Looks up productID by product name. Any id other than "2" clears productVersion,
                // so only that product sends the version set in setReleaseDate. The listed ids
                // replace productType with fixed codes, and other ids keep the value set by the
                // selection methods.
                productID = tempPNM.get(productName);
                if (!StringUtils.isNullOrEmpty(productID)) {
                    if (!"2".equals(productID)) {
                        productVersion = "";
                    }
                    switch (productID) {
                        case "43":
                            productType = "438010";
                            break;
                        case "45":
                            productType = "456010";
                            break;
                        case "47":
                            productType = "473010";
                            break;
                        case "40":
                            productType = "404010";
                            break;
                        case "41":
                            productType = "415010";
                            break;
                    }
                }
                UtilsLog.d("url", "productName = " + productName);
                UtilsLog.d("url", "productVersion = " + productVersion);
                UtilsLog.d("url", "productID = " + productID);
                UtilsLog.d("url", "productType = " + productType);
                UtilsLog.d("url", "subCription = " + subCription);
                UtilsLog.d("url", "packageID = " + packageID);
                UtilsLog.d("url", "houseLimit = " + houseLimit);
                UtilsLog.d("url", "serviceDatestart = " + serviceDatestart);
                UtilsLog.d("url", "serviceDateend = " + serviceDateend);
                UtilsLog.d("url", "title = " + title);
                UtilsLog.d("url", "existingPackageEndTime = " + existingPackageEndTime);
                UtilsLog.d("url", "deptName = " + deptName);
                // The amount is read back from the price label written by the selection methods,
                // so it is the price of whichever package was last resolved.
                dueAmount = Double.valueOf(tv_pop_add_price.getText().toString());
                UtilsLog.d("url", "dueAmount = " + dueAmount);
                UtilsLog.d("url", "mobile = " + mApp.getUserInfo().passortmobilephone);
                UtilsLog.d("url", "jjyuserid = " + mApp.getUserInfo().jjyuserid);
                UtilsLog.d("url", "customerid = " + mApp.getUserInfo().customerid);
                UtilsLog.d("url", "userid = " + mApp.getUserInfo().userid);
                UtilsLog.d("url", "username = " + userName);
                UtilsLog.d("url", "city = " + mApp.getUserInfo().city);
                UtilsLog.d("url", "companyid = " + mApp.getUserInfo().companyid);
                UtilsLog.d("url", "companyname = " + mApp.getUserInfo().companyname);
                UtilsLog.d("url", "服务天数 = " + serviceDays);
                // The request reads the shared fields when doInBackground runs, not at this
                // moment.
                new GetApplyDetailsAsy().execute();
                break;
            case R.id.ll_pop_add_delete_t:
                showPopTitle();
                break;
        }
    }

    /**
     * Toggles the shared popup holding the version layout. An empty slot gets a new focusable,
     * full-screen window centred on rl_per_add_main with a background whose alpha is set to 200. A
     * showing window is dismissed and the slot emptied, and a window that is no longer showing is
     * replaced. isFinishing keeps a closing activity from getting a new window.
     */
    private void showPopTitle() {
        if (!PerAddDeclarePortActivity.this.isFinishing()) {
            if (mPopWindow == null) {
                mPopWindow = new PopupWindow(popViewTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.showAtLocation(rl_per_add_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            } else if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            } else {
                mPopWindow = null;
                mPopWindow = new PopupWindow(popViewTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.showAtLocation(rl_per_add_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            }
        }
    }

    /**
     * The same toggle as showPopTitle, but for the package layout. Both methods share mPopWindow,
     * so calling one while the other's window is open closes that window instead of opening a new
     * one.
     */
    private void showPop() {
        if (!PerAddDeclarePortActivity.this.isFinishing()) {
            if (mPopWindow == null) {
                mPopWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.showAtLocation(rl_per_add_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            } else if (mPopWindow.isShowing()) {
                mPopWindow.dismiss();
                mPopWindow = null;
            } else {
                mPopWindow = null;
                mPopWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopWindow.getBackground().setAlpha(200);
                mPopWindow.setOutsideTouchable(true);
                mPopWindow.showAtLocation(rl_per_add_main, Gravity.CENTER, 0, 0);
                mPopWindow.update();
            }
        }
    }

    /**
     * Starts the detail request first, then the package list and the agent record for the chosen
     * type. category is set before each list task runs because their doInBackground reads it.
     * Under AsyncTask's default serial executor the tasks run in the order started, so the list
     * callbacks normally see detailData already set; setSFBDatas and setReleaseDate1/2 do nothing
     * while it is null.
     */
    private void getDatas(String producttype) {
        new GetProductDetailTask().execute();
        resetTime();
        switch (producttype) {
            case "0":
                category = "sfb";
                new GetSFBProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            case "2":
                category = "wireless";
                new GetWSFBProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            case "4":
                category = "ppgy";
                new GetWSFBProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            case "8":
                category = "zfb";
                new GetWSFBProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            case "6":
                category = "fygw";
                new GetHouseAdviserProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            case "7":
                category = "zbgw";
                new GetHouseAdviserProductListTask().execute();
                new SelectAgentPersonTask().execute();
                break;
            // An unlisted type, such as the "-1" set by MyAdapter, still starts the detail request
            // and clears the date, but loads no packages.
            default:
                Utils.toast(mContext, "该产品下没有套餐");
                break;
        }
    }

    /**
     * Shown after a reply whose message is not SUCCESS. Retry runs a new GetApplyDetailsAsy with
     * whatever selection is current, and back calls showPop, which toggles the package popup.
     */
    private void showPrompt() {
        new AlertDialog(PerAddDeclarePortActivity.this).builder().setTitle("提示").setMsg("报买失败")
                .setPositiveButton("重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetApplyDetailsAsy().execute();
                    }
                }).setNegativeButton("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        }).show();
    }

    /**
     * Builds a year/month/day wheel picker in a dialog, preset to the date from
     * Utils.getDateTime(Utils.getDate()). Its OK button writes the choice into
     * tv_pop_add_begintime and derives the service dates in the same way mHandler does.
     */
    private void showDialog() {
        Utils.hideSoftKeyBoard(PerAddDeclarePortActivity.this);
        final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.calendar_type_picker, null);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_month);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
        wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_minute = (WheelView) view.findViewById(R.id.wheel_minute);
        tv_set_time_pop = (TextView) view.findViewById(R.id.tv_set_time_pop);
        tv_title.setText("设置日期");
        wheel_year.setVisibility(View.VISIBLE);
        wheel_month.setVisibility(View.VISIBLE);
        wheel_day.setVisibility(View.VISIBLE);
        wheel_hour.setVisibility(View.GONE);
        wheel_minute.setVisibility(View.GONE);
        tv_set_time_pop.setText(Utils.getDateTime(Utils.getDate()));
        // The preview text is split on "-", and parts 0 to 2 are read as year, month and day. The
        // month is stored zero-based to match the month wheel's index.
        String yearMonthDay = tv_set_time_pop.getText().toString();
        String year1 = yearMonthDay.split("-")[0];
        String month1 = yearMonthDay.split("-")[1];
        String day1 = yearMonthDay.split("-")[2];
        int year = Integer.valueOf(year1);
        int month = Integer.valueOf(month1) - 1;
        int day = Integer.valueOf(day1);
        wheel_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));
        wheel_year.setCyclic(true);
        wheel_year.setCurrentItem(year - START_YEAR);
        wheel_year.addChangingListener(wheelListener_year);
        wheel_year.addScrollingListener(scrolledListener);
        wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
        wheel_month.setCyclic(true);
        wheel_month.setCurrentItem(month);
        wheel_month.addChangingListener(wheelListener_month);
        wheel_month.addScrollingListener(scrolledListener);
        wheel_day.setCyclic(true);
        // Day count for the preset month: 31 or 30 from the month lists, otherwise February with
        // 29 days when the year is divisible by 4 but not by 100, or divisible by 400. END_YEAR
        // 2100 is divisible by 100 but not by 400, so it gets 28.
        if (list_big.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
        } else {
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
            else
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
        }
        // Wheel items start at day 1, so day d sits at index d - 1.
        wheel_day.setCurrentItem(day - 1);
        wheel_day.addChangingListener(changedListener);
        wheel_day.addScrollingListener(scrolledListener);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the wheel indexes back to values: year index plus START_YEAR, month and
                // day index plus 1, each padded to two digits by decimal.
                tv_pop_add_begintime.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
                        + decimal.format(wheel_month.getCurrentItem() + 1) + "-"
                        + decimal.format(wheel_day.getCurrentItem() + 1));
                tv_pop_add_begintime.setBackgroundDrawable(getResources().getDrawable(R.drawable.per_declare_frame_lan));
                serviceDatestart = beginDate(tv_pop_add_begintime.getText().toString() + " 00:00");
                serviceDateend = addDate(serviceDatestart, serviceDays);
                // isToday accepts only a day whose midnight is at most 24 hours before now, which
                // means today or any later day. A rejected pick resets the label and clears
                // serviceDatestart, so submit stays blocked.
                if (!isToday(tv_pop_add_begintime.getText().toString() + " 00:00")) {
                    resetTime();
                    Utils.toast(mContext, "您选择的时间不正确，请重新选择");
                }
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width is 300 multiplied by ChatManager.density, so it keeps the same physical
        // size across screen densities.
        lp.width = (int) (300 * ChatManager.density);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * A year change only matters for February. The day wheel is rebuilt with the current month's
     * length, using the new year's leap status, and then the preview is refreshed.
     */
    OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int year_num = newValue + START_YEAR;
            if (list_big.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
            } else if (list_little.contains(String.valueOf(wheel_month.getCurrentItem() + 1))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
            } else {
                if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
                else
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
            }

            updatePopText(wheel);
        }
    };
    /**
     * A month change rebuilds the day wheel with 31 days, 30 days or February's length for the
     * year currently on the year wheel.
     */
    OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

        public void onChanged(WheelView wheel, int oldValue, int newValue) {

            int month_num = newValue + 1;
            if (list_big.contains(String.valueOf(month_num))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
            } else if (list_little.contains(String.valueOf(month_num))) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
            } else {
                if (((wheel_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wheel_year.getCurrentItem() + START_YEAR) % 100 != 0)
                        || (wheel_year.getCurrentItem() + START_YEAR) % 400 == 0)
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
                else
                    wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
            }

            updatePopText(wheel);
        }
    };
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {

        }

        // When the hour wheel stops, the end wheel is refilled with the labels after that hour and
        // set to its first item. Hour index 0, shown as "00", gives end choices from "01" through
        // "00", so an end is always later in the list than its start.
        public void onScrollingFinished(WheelView wheel) {
            if (wheel == wheel_hour) {
                items = item.substring(wheel_hour.getCurrentItem() * 3).split(",");
                wheel_minute.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
                wheel_minute.setCurrentItem(0);
            }
            updatePopText(wheel);

        }
    };
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updatePopText(wheel);
        }
    };

    /**
     * Rewrites the preview label from the wheels. In the hour branch, items must already have been
     * filled by scrolledListener because the branch parses items at the minute wheel's index.
     * popupWindow is only refreshed when one is showing.
     */
    private void updatePopText(WheelView wheel) {

        if (kind == 0) {
            tv_set_time_pop.setText(wheel_year.getCurrentItem() + START_YEAR + "-"
                    + decimal.format(wheel_month.getCurrentItem() + 1) + "-"
                    + decimal.format(wheel_day.getCurrentItem() + 1));
        } else {
            tv_set_time_pop.setText(decimal.format(wheel_hour.getCurrentItem()) + ":00 - "
                    + decimal.format(Integer.parseInt(items[wheel_minute.getCurrentItem()])) + ":00");
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    /**
     * Current local time in the yyyy-MM-dd HH:mm pattern that beginDate and addDate also parse.
     */
    public String getDate() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return f.format(new Date());
    }

    /**
     * Packages that getTerm/getProduct and getTerm1/getProduct1 search. The SFB path points this
     * at the chosen version's package list, and the listing-product path refills it from
     * GetWSFBProductListTask, so its contents follow whichever product type loaded last.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    /**
     * Adviser packages for types 6 and 7, refilled in place by GetHouseAdviserProductListTask.
     */
    private ArrayList<HouseAdviserEntity> products2 = new ArrayList<HouseAdviserEntity>();
    /**
     * Distinct release keys in server order. Positions match the release grid, so a release tap's
     * position indexes here. SFB keys are "houselimit,housemax", listing keys are bare housemax
     * values, and adviser keys are projnum followed by 个楼盘.
     */
    private List<String> releaseDatas = new ArrayList<>();
    /**
     * Duration labels for the current release. Positions match the duration grid, and
     * setBaseDetail variants index here.
     */
    private List<String> termDatas = new ArrayList<>();

    /**
     * Builds the version grid with one label per category, in the order productlist holds them, so
     * a version position later indexes productlist in setReleaseDate. It then opens the title
     * popup. Nothing happens until detailData has arrived.
     */
    private void setSFBDatas(ArrayList<ProductCategoryEntity> productlist) {
        if (detailData != null) {
            FunctionEntity pItem = StringUtils.getProductItem("1", producttype);
            String icon = "";
            if (pItem != null) {
                icon = pItem.logo;
            }
            iv_pop_add_detail_t.setNewImage(icon, R.drawable.product_default, false);
            tv_pop_add_name_t.setText(detailData.productName);
            tv_pop_add_release_title.setText("日发布量与库存量");
            GRID_VERSION = new String[productlist.size()];
            for (int i = 0; i < productlist.size(); i++) {
                GRID_VERSION[i] = productlist.get(i).version;
            }
            versionAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_VERSION, -1);
            gridview_version.setAdapter(versionAdapter);
            showPopTitle();
        }
    }

    private void setReleaseDate(int position) {
        productName = detailData.productName;
        title = GRID_VERSION[position];
        // For product type 0 the edition name found in the version title picks productType and
        // productVersion. If the title contains more than one name, the later check wins; if it
        // contains none, the previous values stay.
        if ("0".equals(detailData.productType)) {
            if (title.contains("标准版")) {
                productType = "21010";
                productVersion = "1010";
            }
            if (title.contains("商用版")) {
                productType = "21030";
                productVersion = "1030";
            }
            if (title.contains("区域版")) {
                productType = "21020";
                productVersion = "1020";
            }
        }
        tv_pop_add_name.setText(GRID_VERSION[position]);
        FunctionEntity pItem = StringUtils.getProductItem("1", producttype);
        String mlogo = "";
        if (pItem != null) {
            mlogo = pItem.logo;
        }
        iv_pop_add_detail.setNewImage(mlogo, R.drawable.product_default, false);


        // The version's packages become products, and the first package supplies the defaults
        // shown before any release or duration tap, so every version is expected to hold at least
        // one package.
        products = productlist.get(position).products;
        if (releaseDatas != null)
            releaseDatas.clear();
        tv_pop_add_price.setText(products.get(0).price);
        packageID = products.get(0).productid;
        houseLimit = products.get(0).houselimit;
        mMonth = products.get(0).servicetime + "个月";
        subCription = title + ",日发布量" + houseLimit + "," + mMonth;
        // servicetime counts months, each taken as 31 days, minus one day. servicetime "3" gives
        // 3*31-1 = 92, and an empty value is read as "0", giving -1.
        serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(products.get(0).servicetime) ? "0" : products.get(0).servicetime) * 31 - 1;

        tempTime = products.get(0).begindate;
        UtilsLog.d("url", "tempTime1 = " + tempTime);
        // Each release key is split at its comma. The part before it feeds the release labels and
        // the part after it the stock labels, so the key "600,40" shows 600 with 库存40 beneath it.
        releaseDatas.addAll(getRelease(products));
        GRID_RELEASE = new String[releaseDatas.size()];
        GRID_RELEASE1 = new String[releaseDatas.size()];
        for (int i = 0; i < releaseDatas.size(); i++) {
            GRID_RELEASE[i] = releaseDatas.get(i).split(",")[0];
            GRID_RELEASE1[i] = "库存" + releaseDatas.get(i).split(",")[1];
        }
        releaseAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_RELEASE, GRID_RELEASE1, true);
        gridview_release.setAdapter(releaseAdapter);
        if (termDatas != null)
            termDatas.clear();
        // The durations start from the first release, which matches the grid's default selection.
        // selectedCategory keeps only the houselimit part, which is the value getTerm and
        // getProduct compare against.
        termDatas.addAll(getTerm(products, releaseDatas.get(0).split(",")[0]));
        selectedCategory = releaseDatas.get(0).split(",")[0];
        GRID_DURATION = new String[termDatas.size()];
        for (int i = 0; i < termDatas.size(); i++) {
            GRID_DURATION[i] = termDatas.get(i);
        }
        durationAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_DURATION);
        gridview_duration.setAdapter(durationAdapter);
    }

    /**
     * Refills termDatas and the duration adapter for the tapped release, selects its first
     * duration and loads the package for that pair. If getProduct finds nothing, the shared fields
     * keep the previous package's values.
     */
    private void setDuration(int position) {
        List<String> term = getTerm(products, releaseDatas.get(position).split(",")[0]);
        termDatas.clear();
        termDatas.addAll(term);
        selectedCategory = releaseDatas.get(position).split(",")[0];
        durationAdapter.upDates(term);
        durationAdapter.setSeclectionTemp(0);
        Product detail = getProduct(releaseDatas.get(position).split(",")[0], term.get(0), products);
        if (detail != null) {
            tv_pop_add_price.setText(detail.price);
            packageID = detail.productid;
            houseLimit = detail.houselimit;
            mMonth = detail.servicetime + "个月";
            subCription = title + ",日发布量" + houseLimit + "," + mMonth;
            serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(detail.servicetime) ? "0" : detail.servicetime) * 31 - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime2 = " + tempTime);
        }
    }

    /**
     * Resolves the package for selectedCategory and the tapped duration, then copies its price,
     * id, house limit, months, serviceDays and begin date into the shared fields used at submit.
     */
    private void setBaseDetail(int position) {
        Product detail = getProduct(selectedCategory, termDatas.get(position), products);
        if (detail != null) {
            tv_pop_add_price.setText(detail.price);
            packageID = detail.productid;
            houseLimit = detail.houselimit;
            mMonth = detail.servicetime + "个月";
            subCription = title + ",日发布量" + houseLimit + "," + mMonth;
            serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(detail.servicetime) ? "0" : detail.servicetime) * 31 - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime3 = " + tempTime);
        }
    }

    /**
     * Listing-product path for types 2, 4 and 8. It shows the product name, takes productType
     * directly from detailData and sets every field from the first package before building both
     * grids and opening the package popup.
     */
    private void setReleaseDate1(ArrayList<Product> products) {
        if (detailData != null) {
            FunctionEntity pItem = StringUtils.getProductItem("1", producttype);
            String mlogo = "";
            if (pItem != null) {
                mlogo = pItem.logo;
            }
            iv_pop_add_detail.setNewImage(mlogo, R.drawable.product_default, false);
            tv_pop_add_name.setText(detailData.productName);
            tv_pop_add_release_title.setText("推广量");
            productName = detailData.productName;
            productType = detailData.productType;
            tv_pop_add_price.setText(products.get(0).realprice);
            packageID = products.get(0).id;
            title = products.get(0).productnamedesc;
            houseLimit = products.get(0).housemax;
            mMonth = products.get(0).displaymonths + "个月";
            subCription = "日发布量" + houseLimit + "," + mMonth;
            // Here servicetime is already a day count, so "90" gives serviceDays 89. displaymonths
            // only feeds the month text and the duration labels.
            serviceDays = Long.parseLong(products.get(0).servicetime) - 1;

            tempTime = products.get(0).begindate;
            UtilsLog.d("url", "tempTime1 = " + tempTime);
            if (releaseDatas != null)
                releaseDatas.clear();
            releaseDatas.addAll(getRelease1(products));
            GRID_RELEASE = new String[releaseDatas.size()];
            for (int i = 0; i < releaseDatas.size(); i++) {
                GRID_RELEASE[i] = releaseDatas.get(i).split(",")[0];
            }
            releaseAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_RELEASE);
            gridview_release.setAdapter(releaseAdapter);
            if (termDatas != null)
                termDatas.clear();
            // Listing release keys are bare housemax values, so the whole key serves as the
            // category for getTerm1 and getProduct1.
            termDatas.addAll(getTerm1(products, releaseDatas.get(0)));
            selectedCategory = releaseDatas.get(0);
            GRID_DURATION = new String[termDatas.size()];
            for (int i = 0; i < termDatas.size(); i++) {
                GRID_DURATION[i] = termDatas.get(i);
            }
            durationAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_DURATION);
            gridview_duration.setAdapter(durationAdapter);
            showPop();
        }
    }

    /**
     * As in the SFB path, termDatas is refilled here, because setBaseDetail1 looks up the tapped
     * duration by position in termDatas.
     */
    private void setDuration1(int position) {
        termDatas.clear();
        List<String> term = getTerm1(products, releaseDatas.get(position));
        termDatas.addAll(term);
        selectedCategory = releaseDatas.get(position);
        durationAdapter.upDates(term);
        durationAdapter.setSeclectionTemp(0);
        // The first duration of the tapped release is selected. When its package is found, title
        // is replaced too, because each listing package carries its own productnamedesc.
        Product detail = getProduct1(releaseDatas.get(position), term.get(0), products);
        if (detail != null) {
            tv_pop_add_price.setText(detail.realprice);
            packageID = detail.id;
            houseLimit = detail.housemax;
            title = detail.productnamedesc;
            mMonth = detail.displaymonths + "个月";
            subCription = "日发布量" + houseLimit + "," + mMonth;
            serviceDays = Long.parseLong(detail.servicetime) - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime2 = " + tempTime);
        }
    }

    /**
     * Looks up the package by selectedCategory and the tapped duration. title follows the
     * package's productnamedesc, as it does in setDuration1.
     */
    private void setBaseDetail1(int position) {
        Product detail = getProduct1(selectedCategory, termDatas.get(position), products);
        if (detail != null) {
            tv_pop_add_price.setText(detail.realprice);
            packageID = detail.id;
            houseLimit = detail.housemax;
            mMonth = detail.displaymonths + "个月";
            title = detail.productnamedesc;
            subCription = "日发布量" + houseLimit + "," + mMonth;
            serviceDays = Long.parseLong(detail.servicetime) - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime3 = " + tempTime);
        }
    }

    /**
     * Adviser path for types 6 and 7. title is the product name, houseLimit carries the building
     * count projnum, and servicetime is in months as in the SFB path, so "1" gives 30 days. Its
     * category is kept in selectedCategory2, apart from the other paths.
     */
    private void setReleaseDate2(ArrayList<HouseAdviserEntity> products) {
        if (detailData != null) {
            FunctionEntity pItem = StringUtils.getProductItem("1", producttype);
            String mlogo = "";
            if (pItem != null) {
                mlogo = pItem.logo;
            }
            iv_pop_add_detail.setNewImage(mlogo, R.drawable.product_default, false);
            tv_pop_add_name.setText(detailData.productName);
            tv_pop_add_release_title.setText("楼盘数量");
            productName = detailData.productName;

            productType = detailData.productType;
            title = productName;
            tv_pop_add_price.setText(products.get(0).price);
            packageID = products.get(0).id;
            houseLimit = products.get(0).projnum;
            mMonth = products.get(0).servicetime + "个月";
            subCription = "楼盘数量" + houseLimit + ",推广时长" + mMonth;
            serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(products.get(0).servicetime) ? "0" : products.get(0).servicetime) * 31 - 1;

            tempTime = products.get(0).begindate;
            UtilsLog.d("url", "tempTime1 = " + tempTime);
            if (releaseDatas != null)
                releaseDatas.clear();
            releaseDatas.addAll(getRelease2(products));
            GRID_RELEASE = new String[releaseDatas.size()];
            for (int i = 0; i < releaseDatas.size(); i++) {
                GRID_RELEASE[i] = releaseDatas.get(i).split(",")[0];
            }
            releaseAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_RELEASE);
            gridview_release.setAdapter(releaseAdapter);
            if (termDatas != null)
                termDatas.clear();
            // Durations start from the first building-count label, matching the release grid's
            // default selection.
            termDatas.addAll(getTerm2(products, releaseDatas.get(0)));
            selectedCategory2 = releaseDatas.get(0);
            GRID_DURATION = new String[termDatas.size()];
            for (int i = 0; i < termDatas.size(); i++) {
                GRID_DURATION[i] = termDatas.get(i);
            }
            durationAdapter = new MyGridAdapter(PerAddDeclarePortActivity.this, GRID_DURATION);
            gridview_duration.setAdapter(durationAdapter);
            showPop();
        }
    }

    /**
     * Same steps as setDuration1, but over products2 with building-count keys. If no package
     * matches, the previous values stay.
     */
    private void setDuration2(int position) {
        termDatas.clear();
        List<String> term = getTerm2(products2, releaseDatas.get(position));
        termDatas.addAll(term);
        selectedCategory2 = releaseDatas.get(position);
        durationAdapter.upDates(term);
        durationAdapter.setSeclectionTemp(0);
        HouseAdviserEntity detail = getProduct2(releaseDatas.get(position), term.get(0), products2);
        if (detail != null) {
            tv_pop_add_price.setText(detail.price);
            packageID = detail.id;
            houseLimit = detail.projnum;
            mMonth = detail.servicetime + "个月";
            subCription = "楼盘数量" + houseLimit + ",推广时长" + mMonth;
            serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(detail.servicetime) ? "0" : detail.servicetime) * 31 - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime2 = " + tempTime);
        }
    }

    /**
     * Resolves the adviser package for selectedCategory2 and the tapped duration and copies its
     * values into the shared fields.
     */
    private void setBaseDetail2(int position) {
        HouseAdviserEntity detail = getProduct2(selectedCategory2, termDatas.get(position), products2);
        if (detail != null) {
            tv_pop_add_price.setText(detail.price);
            packageID = detail.id;
            houseLimit = detail.projnum;
            mMonth = detail.servicetime + "个月";
            subCription = "楼盘数量" + houseLimit + ",推广时长" + mMonth;
            serviceDays = Long.parseLong(StringUtils.isNullOrEmpty(detail.servicetime) ? "0" : detail.servicetime) * 31 - 1;

            tempTime = detail.begindate;
            UtilsLog.d("url", "tempTime3 = " + tempTime);
        }
    }

    /**
     * Distinct building-count labels in first-seen order. Packages with projnum 1, 3 and 1 yield
     * "1个楼盘" and "3个楼盘". The suffix is kept because getTerm2 and getProduct2 compare against the
     * same labelled form.
     */
    private List<String> getRelease2(ArrayList<HouseAdviserEntity> products) {
        List<String> release = new ArrayList<>();
        for (HouseAdviserEntity product : products) {
            if (!release.contains(product.projnum + "个楼盘"))
                release.add(product.projnum + "个楼盘");
        }
        return release;
    }

    /**
     * Month labels of the packages whose labelled projnum equals type, with duplicates dropped and
     * first-seen order kept.
     */
    private List<String> getTerm2(ArrayList<HouseAdviserEntity> products, String type) {
        List<String> term = new ArrayList<>();
        for (HouseAdviserEntity product : products) {
            if (type.equals(product.projnum + "个楼盘") && !term.contains(product.servicetime + "个月"))
                term.add(product.servicetime + "个月");
        }
        return term;
    }

    /**
     * Returns the first package whose labelled projnum and labelled servicetime both equal the
     * given strings, or null; a later duplicate is never returned.
     */
    private HouseAdviserEntity getProduct2(String category, String type, ArrayList<HouseAdviserEntity> products) {
        HouseAdviserEntity detail = null;
        for (HouseAdviserEntity e : products) {
            if (category.equals(e.projnum + "个楼盘") && type.equals(e.servicetime + "个月"))
                return e;
        }
        return detail;
    }

    /**
     * Distinct housemax values in first-seen order, with no suffix, used directly as release
     * labels.
     */
    private List<String> getRelease1(ArrayList<Product> products) {
        List<String> release = new ArrayList<>();
        for (Product product : products) {
            if (!release.contains(product.housemax))
                release.add(product.housemax);
        }
        return release;
    }

    /**
     * displaymonths labels of the packages whose housemax equals type. Values 3, 1 and 3 give
     * "3个月" and "1个月".
     */
    private List<String> getTerm1(ArrayList<Product> products, String type) {
        List<String> term = new ArrayList<>();
        for (Product product : products) {
            if (type.equals(product.housemax) && !term.contains(product.displaymonths + "个月"))
                term.add(product.displaymonths + "个月");
        }
        return term;
    }

    /**
     * Returns the first package matching both housemax and the labelled displaymonths, or null.
     */
    private Product getProduct1(String category, String type, ArrayList<Product> products) {
        Product detail = null;
        for (Product e : products) {
            if (category.equals(e.housemax) && type.equals(e.displaymonths + "个月"))
                return e;
        }
        return detail;
    }


    /**
     * Distinct "houselimit,housemax" pairs in first-seen order. Packages with 600/40, 600/40 and
     * 300/30 yield "600,40" and "300,30". The key always contains a comma, so split(",")[1] in
     * setReleaseDate has a second part to read.
     */
    private List<String> getRelease(ArrayList<Product> products) {
        List<String> release = new ArrayList<>();
        for (Product product : products) {
            if (!release.contains(product.houselimit + "," + product.housemax))
                release.add(product.houselimit + "," + product.housemax);
        }
        return release;
    }

    /**
     * type is a bare houselimit. The result holds the distinct servicetime labels of matching
     * packages in order, so houselimit 600 with servicetimes 3, 1 and 3 gives "3个月" and "1个月".
     */
    private List<String> getTerm(ArrayList<Product> products, String type) {
        List<String> term = new ArrayList<>();
        for (Product product : products) {
            if (type.equals(product.houselimit) && !term.contains(product.servicetime + "个月"))
                term.add(product.servicetime + "个月");
        }
        return term;
    }

    /**
     * Returns the first package with the given houselimit and labelled servicetime, or null when
     * the pair does not exist.
     */
    private Product getProduct(String category, String type, ArrayList<Product> products) {
        Product detail = null;
        for (Product e : products) {
            if (category.equals(e.houselimit) && type.equals(e.servicetime + "个月"))
                return e;
        }
        return detail;
    }

    /**
     * Returns the later of the parsed time and now in the same pattern. A start that has already
     * passed becomes the current minute, since the pattern drops seconds.
     */
    private String beginDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        long time1 = System.currentTimeMillis();
        if (time1 > time)
            time = time1;
        return dateFormat.format(new Date(time));
    }

    /**
     * True when the time lies at most 24 hours before now, which includes any future time. At
     * 10:00, today's 00:00 is 10 hours back and passes, while yesterday's 00:00 is 34 hours back
     * and fails.
     */
    private boolean isToday(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        long time1 = System.currentTimeMillis();
        if (time1 - time <= 24 * 60 * 60 * 1000)
            return true;
        else
            return false;
    }

    /**
     * Adds whole days as day * 86400000 milliseconds and keeps the HH:mm pattern. day is a long,
     * so the product is computed in long arithmetic, and a 92-day package starting at 00:00 ends
     * 92 days later at the same clock time in the default zone's millisecond count.
     */
    private String addDate(String dataString, long day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = dateFormat.parse(dataString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        time += day * 24 * 60 * 60 * 1000;
        return dateFormat.format(new Date(time));
    }

    /**
     * The same day arithmetic as addDate for date-only strings. It gives the CheckTimeDialog end
     * bound, and the day count becomes negative when serviceDays exceeds 372, which moves the
     * bound before tempTime.
     */
    private String addDate1(String dataString, long day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(dataString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime();
        time += day * 24 * 60 * 60 * 1000;
        return dateFormat.format(new Date(time));
    }

    /**
     * Clearing serviceDatestart is what the submit check tests. serviceDateend is left as it was
     * and is recalculated at the next date pick.
     */
    private void resetTime() {
        tv_pop_add_begintime.setText("开通时间");
        tv_pop_add_begintime.setBackgroundDrawable(getResources().getDrawable(R.drawable.per_declare_frame_delete));
        serviceDatestart = "";
    }

    /**
     * Dismisses any progress dialog and popup still showing, so no window stays attached after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    private class GetProductListTask extends AsyncTask<Void, Void, ProductListEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mDialog is shared by every task in this class. A new progress dialog is made only
            // when none is held, and each task's onPostExecute dismisses and clears whatever
            // dialog is held.
            if (!isFinishing()) {
                if (mDialog == null) {
                    mDialog = Utils.showProcessDialog(PerAddDeclarePortActivity.this, "正在加载...");
                }
            }
        }

        @Override
        protected ProductListEntity doInBackground(Void... params) {

            // The request sends a message name plus a json field holding the user's city and an
            // empty searchtype. Gson maps the reply, and any exception, including a parse failure,
            // returns null.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjy_getProductApplyListJSON");
            JSONObject jobject = new JSONObject();
            ProductListEntity mProductListEntity = null;
            try {
                jobject.put("cityname", mApp.getUserInfo().city);
                jobject.put("searchtype", "");
                map.put("json", jobject.toString());

                String json = AgentApi.getStringPost(map);
                Gson gson = new Gson();
                mProductListEntity = gson.fromJson(json, ProductListEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mProductListEntity;
        }

        @Override
        protected void onPostExecute(ProductListEntity result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // Both views are hidden first, so after the reply the error view shows for null,
                // the list shows for code "100", and neither shows for any other code.
                ll_add_declare_net_error.setVisibility(View.GONE);
                list_per_add.setVisibility(View.GONE);
                if (result == null) {
                    Utils.toastFailNet(PerAddDeclarePortActivity.this);
                    ll_add_declare_net_error.setVisibility(View.VISIBLE);
                    return;
                }
                if ("100".equals(result.code)) {
                    list_per_add.setVisibility(View.VISIBLE);
                    // The footer is added on each "100" reply. list and the adapter share one List
                    // object, so clearing and refilling it before upDate keeps both in step.
                    list_per_add.addFooterView(listFoot);
                    ProductListDataEntity entitydata = result.data;
                    UtilsLog.d("url", String.valueOf(entitydata));
                    if (entitydata != null) {
                        listProduct = entitydata.data;
                        // A "100" reply with no rows shows the server's message and keeps the
                        // earlier rows.
                        if (listProduct == null || listProduct.size() <= 0) {
                            Utils.toast(PerAddDeclarePortActivity.this, result.message);
                            return;
                        }
                        if (PerAddDeclarePortActivity.this.list != null)
                            PerAddDeclarePortActivity.this.list.clear();
                        PerAddDeclarePortActivity.this.list.addAll(listProduct);
                        adapter.upDate(PerAddDeclarePortActivity.this.list);

                    } else {
                        Utils.toast(PerAddDeclarePortActivity.this, result.message);
                    }
                }
            }
        }
    }

    private class SelectAgentPersonTask extends AsyncTask<Void, Void, AgentPackageRootEntity> {
        @Override
        protected AgentPackageRootEntity doInBackground(Void... voids) {
            AgentPackageRootEntity agentPersonEntitys = null;
            try {
                Map<String, String> map = new HashMap<>();
                UserInfo userInfo = mApp.getUserInfo();
                map.put("messagename", "jjyqg_getAgentPackageInfoListJSON");
                ArrayList<Integer> agentBuserID = new ArrayList<>();
                // customerid and producttype are parsed as int here. A non-numeric value ends in
                // the catch, a null result and the network-failure toast.
                agentBuserID.add(Integer.parseInt(userInfo.customerid));
                AgentPackageInfo aPackageInfo = new AgentPackageInfo();
                aPackageInfo.setBcid(Integer.parseInt(userInfo.customerid));
                aPackageInfo.setCityName(userInfo.city);
                aPackageInfo.setProductType(Integer.parseInt(producttype));
                aPackageInfo.setListAgentBuserID(agentBuserID);
                map.put("json", new Gson().toJson(aPackageInfo).toString());
                String json = AgentApi.getStringPost(map);
                if (!StringUtils.isNullOrEmpty(json)) {
                    Gson gson = new Gson();
                    agentPersonEntitys = gson.fromJson(json, AgentPackageRootEntity.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return agentPersonEntitys;
        }

        @Override
        protected void onPostExecute(AgentPackageRootEntity agentPeoples) {
            // A cancelled task makes no changes.
            if (isCancelled())
                return;
            if (agentPeoples == null) {
                Utils.toast(mContext, "网络连接失败");
                return;
            }
            // Only the first record is used, and only on code "100" with at least one record. Its
            // end time is converted with Long.valueOf and formatted as epoch milliseconds in
            // yyyy-MM-dd HH:mm. Its agent and department names replace the fallbacks used at
            // submit.
            if (!"100".equals(agentPeoples.getCode()) || agentPeoples.getData().size() <= 0)
                return;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            existingPackageEndTime = sdf.format(Long.valueOf(((AgentPersonEntity) agentPeoples.getData().get(0)).getExistingPackageEndTime()));
            userName = ((AgentPersonEntity) agentPeoples.getData().get(0)).getAgentName();
            deptName = ((AgentPersonEntity) agentPeoples.getData().get(0)).getDeptName();
            UtilsLog.d("url", "套餐截止时间 = " + existingPackageEndTime);
            UtilsLog.d("url", "用户名 = " + userName);
            UtilsLog.d("url", "部门  = " + deptName);
        }
    }

    /**
     * Fetches product details for the city and producttype, and returns the raw reply so that
     * parsing happens in onPostExecute. Only a code "100" reply replaces detailData, so a failed
     * request leaves the previous product's detail in place.
     */
    private class GetProductDetailTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjyqg_getProductDetailJSON");
            map.put("City", mApp.getUserInfo().city);
            map.put("Producttype", producttype);
            String result = null;
            try {
                result = AgentApi.getStringPost(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFinishing())
                return;
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (result != null) {
                Gson gson = new Gson();
                ProductDetailEntity detailEntity = gson.fromJson(result, ProductDetailEntity.class);
                if (detailEntity != null && "100".equals(detailEntity.code)) {
                    detailData = detailEntity.data;
                    UtilsLog.d("url", detailData.toString());
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    class GetHouseAdviserProductListTask extends
            AsyncTask<Void, Void, QueryResult4<HouseAdviserEntity>> {
        @Override
        protected void onPreExecute() {

            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = Utils.showProcessDialog(PerAddDeclarePortActivity.this, "正在加载...");
            }
            super.onPreExecute();
        }

        @Override
        protected QueryResult4<HouseAdviserEntity> doInBackground(Void... params) {

            HashMap<String, String> map = new HashMap<String, String>();
            // category selects the endpoint: fygw and zbgw each have their own message name. The
            // reply is read from XML elements named adviserproductmodel into HouseAdviserEntity
            // objects.
            if ("fygw".equals(category)) {
                map.put("messagename", "jjy_GetHouseAdviserProductList");
            } else if ("zbgw".equals(category)) {
                map.put("messagename", "jjy_GetCircumAdviserProductList");
            }
            map.put("city", mApp.getUserInfo().city);

            QueryResult4<HouseAdviserEntity> result = null;
            try {
                result = AgentApi.getQueryResult4ByPullXml(map, "adviserproductmodel", HouseAdviserEntity.class);

            } catch (Exception e) {
                UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult4<HouseAdviserEntity> result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            if (result != null) {
                // Success here is code "1" with at least one entry, unlike the "100" checked by
                // the JSON requests. products2 is refilled in place, so setReleaseDate2 and the
                // later grid handlers all read one list.
                if ("1".equals(result.code) && result.getList().size() > 0) {
                    if (products2 != null)
                        products2.clear();
                    products2.addAll(result.getList());
                    setReleaseDate2(products2);
                } else {
                    Utils.toast(PerAddDeclarePortActivity.this, result.message);
                }
            } else {
                Utils.toastFailNet(PerAddDeclarePortActivity.this);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    class GetWSFBProductListTask extends AsyncTask<Void, Void, QueryResult4<Product>> {
        @Override
        protected void onPreExecute() {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = Utils.showProcessDialog(PerAddDeclarePortActivity.this, "正在加载...");
            }
            super.onPreExecute();
        }

        @Override
        protected QueryResult4<Product> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjy_GetListingProductList");
            map.put("city", mApp.getUserInfo().city);
            // ptype repeats the numeric producttype that getDatas turned into category: 2, 4 or 8.
            if ("wireless".equals(category)) {
                map.put("ptype", "2");
            } else if ("ppgy".equals(category)) {
                map.put("ptype", "4");
            } else if ("zfb".equals(category)) {
                map.put("ptype", "8");
            }

            QueryResult4<Product> result = null;
            try {
                result = AgentApi.getQueryResult4ByPullXml(map, "listingproductmodel", Product.class);
            } catch (Exception e) {
                UtilsLog.w(e.getClass().getSimpleName(), e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult4<Product> result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (result != null) {
                // As in the adviser task, code "1" with a non-empty list counts as success. Any
                // other reply shows the server's message and leaves the grids unchanged.
                if ("1".equals(result.code) && result.getList().size() > 0) {
                    if (products != null)
                        products.clear();
                    products.addAll(result.getList());
                    setReleaseDate1(products);
                } else {
                    Utils.toast(PerAddDeclarePortActivity.this, result.message);
                }
            } else {
                Utils.toastFailNet(PerAddDeclarePortActivity.this);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    class GetSFBProductListTask extends
            AsyncTask<Void, Void, SFBProductListEntity> {

        @Override
        protected void onPreExecute() {
            if (!isFinishing()) {
                if (mDialog == null) {
                    mDialog = Utils.showProcessDialog(PerAddDeclarePortActivity.this, "正在加载...");
                }
                super.onPreExecute();
            }
        }

        @Override
        protected SFBProductListEntity doInBackground(Void... params) {
            SFBProductListEntity sfbProductList = null;
            Map<String, String> nameValuePairs = new HashMap<String, String>();
            try {
                nameValuePairs.put("messagename", "jjy_GetSFBProductList");
                nameValuePairs.put("city", mApp.getUserInfo().city);
                nameValuePairs.put("verifyCode",
                        mApp.getUserInfo().verifycode);
                nameValuePairs.put("pType", category);
                nameValuePairs.put("t", System.currentTimeMillis() + "");
                // nodeMap and classMap pair the element names sfbproductlistmodel and
                // sfbproductmodel with the list fields productlists and products and with the
                // classes ProductCategoryEntity and Product. They are passed with the request
                // parameters to AgentApi.getBeanByPullXmlListInList. pType carries the category
                // name, and t the current millis.
                Map<String, String> nodeMap = new HashMap<String, String>();
                Map<String, Class> classMap = new HashMap<String, Class>();
                nodeMap.put("sfbproductlistmodel", "productlists");
                nodeMap.put("sfbproductmodel", "products");
                classMap.put("sfbproductlistmodel", ProductCategoryEntity.class);
                classMap.put("sfbproductmodel", Product.class);
                sfbProductList = AgentApi.getBeanByPullXmlListInList(nameValuePairs, SFBProductListEntity.class,
                        nodeMap, classMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sfbProductList;
        }

        @Override
        protected void onPostExecute(SFBProductListEntity result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (result != null) {
                // Success needs code "1" and at least one version. productlist is cleared and
                // refilled in place because setReleaseDate indexes it by version position.
                if ("1".equals(result.code) && result.productlists != null && result.productlists.size() > 0) {
                    if (productlist != null) {
                        productlist.clear();
                    }
                    if (result.productlists != null) {
                        productlist.addAll(result.productlists);
                    }
                    UtilsLog.d("url", productlist.toString());
                    setSFBDatas(productlist);
                } else {
                    Utils.toast(PerAddDeclarePortActivity.this, result.message);

                }
            } else {
                Utils.toastFailNet(PerAddDeclarePortActivity.this);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
        }
    }

    private class GetApplyDetailsAsy extends AsyncTask<Void, Void, MyApplyDetailsEntity> {
        @Override
        protected void onPreExecute() {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = Utils.showProcessDialog(PerAddDeclarePortActivity.this, "正在提交...");
            }
            super.onPreExecute();
        }

        @Override
        protected MyApplyDetailsEntity doInBackground(Void... voids) {
            MyApplyDetailsEntity mApplyDetailsEntity = null;
            try {
                ProdetailEntity prodetail = new ProdetailEntity();
                prodetail.setBeginDate(serviceDatestart);
                // The selected limit goes into a different ProdetailEntity field for each type:
                // house limit for 0, house max for 2, 4 and 8, project count for 6 and bind max
                // for 7.
                switch (producttype) {
                    case "0":
                        prodetail.setHouseLimit(houseLimit);
                        break;
                    case "2":
                    case "4":
                    case "8":
                        prodetail.setHouseMax(houseLimit);
                        break;
                    case "6":
                        prodetail.setProjNum(houseLimit);
                        break;
                    case "7":
                        prodetail.setBindMax(houseLimit);
                        break;
                }
                prodetail.setProductCode(packageID);
                prodetail.setProductName(productName);
                prodetail.setProductType(productType);
                prodetail.setValidDate(serviceDateend);

                ProductExtraparamEntity productextraparam = new ProductExtraparamEntity();
                productextraparam.setAgentName(userName);
                productextraparam.setDeptName(deptName);
                productextraparam.setExistingPackageEndTime(existingPackageEndTime);
                productextraparam.setMobile(mApp.getUserInfo().passortmobilephone);

                ProdetailExtraparamListEntity prodetailExtraparamEntity = new ProdetailExtraparamListEntity();
                prodetailExtraparamEntity.setProdetail(prodetail);
                prodetailExtraparamEntity.setProductextraparam(productextraparam);

                // Every field comes from the shared selection state at run time, so a retry from
                // showPrompt sends whatever is selected then. proDetail and productExtraParam are
                // nested JSON strings built by Gson, and the amounts are the double's string form,
                // so 600 is sent as "600.0".
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "jjyqg_addApplyJSON");
                map.put("userID", mApp.getUserInfo().jjyuserid);
                map.put("companyID", mApp.getUserInfo().companyid);
                map.put("userName", userName);
                map.put("buserid", mApp.getUserInfo().customerid);
                map.put("cityName", mApp.getUserInfo().city);
                map.put("productID", productID);
                map.put("productName", productName);
                map.put("title", title);
                map.put("subTitle", productName);
                map.put("subCription", subCription);
                map.put("groupName", "ESF");
                map.put("serviceDatestart", serviceDatestart);
                map.put("serviceDateend", serviceDateend);
                map.put("packageID", packageID);
                map.put("proDetail", new Gson().toJson(prodetail).toString());
                map.put("isRecordreceipt", "0");
                map.put("contractNameType", contractNameType + "");
                map.put("productType", productName);
                map.put("productVersion", productVersion);
                map.put("transactionAmount", dueAmount + "");
                map.put("dueAmount", dueAmount + "");
                map.put("productExtraParam", new Gson().toJson(prodetailExtraparamEntity).toString());
                map.put("tradeType", "907001");
                map.put("bizID", "698320150422100001");
                map.put("source", "APP-android");
                map.put("sortType", "0");
                String json = AgentApi.getStringPost(map);
                Gson gson = new Gson();
                mApplyDetailsEntity = gson.fromJson(json, MyApplyDetailsEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mApplyDetailsEntity;
        }

        @Override
        protected void onPostExecute(MyApplyDetailsEntity mApplyDetailsEntity) {
            super.onPostExecute(mApplyDetailsEntity);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            if (mApplyDetailsEntity != null) {
                UtilsLog.d("url", mApplyDetailsEntity.toString());
                // Only a message exactly equal to SUCCESS counts. showPop closes the open package
                // popup before finish, and every other reply opens the retry prompt.
                if ("SUCCESS".equals(mApplyDetailsEntity.getMessage())) {
                    Utils.toast(mContext, "报买成功，联系管理员马上处理吧！");
                    showPop();
                    finish();
                } else {
                    showPrompt();
                }
            } else {
                Utils.toastFailNet(PerAddDeclarePortActivity.this);
            }

        }
    }

    /**
     * Row views cached in the convertView tag, so a recycled row skips findViewById.
     */
    private class ViewHolder {
        private RemoteImageView iv_add_per_declare;
        private TextView tv_add_per_declare_name, tv_add_per_declare_spend, tv_add_per_declare;
    }

    private class MyAdapter extends BaseListAdapter {
        private List<ProductEntity> list;

        public MyAdapter(Context context, List<ProductEntity> list) {
            super(context, list);
            this.list = list;
        }

        /**
         * Swaps the list that getItemView reads and redraws the rows. The activity passes the same
         * instance it has just filled.
         */
        public void upDate(List<ProductEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_per_add_declare, null);
                holder.iv_add_per_declare = (RemoteImageView) convertView.findViewById(R.id.iv_add_per_declare);
                holder.tv_add_per_declare_name = (TextView) convertView.findViewById(R.id.tv_add_per_declare_name);
                holder.tv_add_per_declare_spend = (TextView) convertView
                        .findViewById(R.id.tv_add_per_declare_spend);
                holder.tv_add_per_declare = (TextView) convertView
                        .findViewById(R.id.tv_add_per_declare);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            final ProductEntity entity = list.get(position);

            // The row logo comes from the product item matched by the row's productType. When none
            // matches, the empty logo string leaves product_default in use.
            FunctionEntity pItem = StringUtils.getProductItem("1", entity.productType);
            String mlogo = "";
            if (pItem != null) {
                mlogo = pItem.logo;
            }
            holder.iv_add_per_declare.setNewImage(mlogo, R.drawable.product_default, false);
            if (!StringUtils.isNullOrEmpty(entity.productName))
                holder.tv_add_per_declare_name.setText(entity.productName);
            else
                holder.tv_add_per_declare_name.setText("");
            // Only the button in the row starts the purchase flow. It copies the row's type into
            // producttype with its contract name type number and calls getDatas.
            holder.tv_add_per_declare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (entity.productType) {
                        case "0":
                            producttype = "0";
                            contractNameType = 6;
                            break;
                        case "2":
                            producttype = "2";
                            contractNameType = 9;
                            break;
                        case "4":
                            producttype = "4";
                            contractNameType = 14;
                            break;
                        case "8":
                            producttype = "8";
                            contractNameType = 11;
                            break;
                        case "6":
                            producttype = "6";
                            contractNameType = 12;
                            break;
                        case "7":
                            producttype = "7";
                            contractNameType = 13;
                            break;
                        // An unlisted type becomes "-1" and keeps the previous contractNameType;
                        // getDatas answers it with a toast.
                        default:
                            producttype = "-1";
                            break;
                    }
                    getDatas(producttype);
                }
            });
            return convertView;
        }
    }

}
