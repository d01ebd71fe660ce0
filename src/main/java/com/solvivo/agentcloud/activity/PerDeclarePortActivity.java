/*
 * Shows the user's purchase applications as a paged list under two tabs, with a sort toggle, a
 * product filter and a status filter, plus a detail popup for a tapped row. The filter fields
 * (sortPo, tempPI, tempST, isComplete) are read by GetMyApplyListAsy each time it runs. getDatas
 * resets to page one and starts that task; its onPostExecute replaces the rows for page one or
 * appends later pages, and decides whether the load-more footer stays. GetProdouctName runs once
 * from initData to fill the product names and seed the checkbox map. onResume reloads the list and
 * starts page tracking, which onPause and the tab switches end.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.adapter.MySelectAdapter;
import com.solvivo.agentcloud.adapter.MySelectMiddleAdapter;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.json.AppliyProductNameDataEntity;
import com.solvivo.agentcloud.entity.json.AppliyProductNameRootEntity;
import com.solvivo.agentcloud.entity.json.DeclarePortEntity;
import com.solvivo.agentcloud.entity.json.MyApplyEntity;
import com.solvivo.agentcloud.entity.json.MyApplylistDataEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.PullToRefreshListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.JsonUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity registers itself as the click listener for its views and overrides onClick, calling
 * super first, so every tap on a registered view ends up in the switch in onClick.
 */
public class PerDeclarePortActivity extends BaseActivity {
    /** 公用控件 **/
    private LinearLayout ll_per_declare_main;
    private ImageView iv_declare_title_back;// 返回
    private ImageView iv_declare_title_add;// 添加按钮
    private RelativeLayout rl_declare_left;// 已报买
    private TextView tv_declare_left;
    private View view_declare_left;
    private RelativeLayout rl_declare_right;// 已完成
    private TextView tv_declare_right;
    private View view_declare_right;
    /**
     * Full-screen detail popup that wraps popView; showPop() creates it lazily and onDestroy
     * dismisses it.
     */
    private PopupWindow mPopWindow;
    /** 暂无数据 **/
    private RelativeLayout rl_declare_empty;// 暂无数据整体
    private Button button_add_declaration;// 添加申报途径
    private LinearLayout ll_declare_net_error;// 网络异常
    /** 完成 **/
    private LinearLayout ll_declare_main;// 筛选整体
    private LinearLayout ll_declare_screen_main;// 筛选框
    private TextView tv_per_declare_line;// 黑线
    private LinearLayout ll_screen_1;// 筛选1 排序
    private LinearLayout ll_screen_2;// 筛选2 产品
    private LinearLayout ll_screen_3;// 筛选3 状态
    private TextView tv_screen_1;
    private TextView tv_screen_2;
    private TextView tv_screen_3;
    private ImageView iv_screen_s;// s - up
    private ImageView iv_screen_x;// x - down
    private ImageView iv_screen_2; // 产品左下角icon
    private ImageView iv_screen_3; // 状态左下角icon
    /**
     * One window field shared by the product and status dropdowns, so at most one of them is held
     * at a time; showPop(View, ...) creates, rebuilds or clears it.
     */
    private PopupWindow mPopView;
    private View pop_product; // 产品
    private ListView pop_lv_product;
    private Button pop_button;
    private View pop_view_product;
    private View pop_status; // 状态
    private ListView pop_lv_status;
    private View pop_view_status;
    /**
     * Loading dialog; onPreExecute creates it only when the field is null, so a load-more that
     * overlaps a refresh reuses the one already showing.
     */
    private Dialog mDialog;
    /** 列表部分 **/
    private PullToRefreshListView list_declaration;
    private LinearLayout ll_list_empty;// 暂无申请记录
    private View more;// 加载更多
    private LinearLayout llMessageLoading; // 加载更多loading
    private TextView loadMoreButton; // 加载更多ui
    private TextView tvLastItem;
    /** 申报转态popwindow **/
    private View popView;// 申报记录详情
    private TextView tv_declare_detail_status;// 状态
    private LinearLayout ll_declare_detail_delete;// 删除
    private RemoteImageView iv_declare_detail_logo;// logo
    private TextView tv_declare_detail_name;// name
    private TextView tv_declare_detail_content;// content
    private TextView tv_declare_detail_price;// price
    private LinearLayout ll_declare_time;// 申报时间整体
    private TextView tv_declare_time;// 申报时间
    private LinearLayout ll_handle_time;// 处理时间整体
    private TextView tv_handle_time;// 处理时间
    private LinearLayout ll_order_number;// 订单编号整体
    private TextView tv_order_number;// 订单编号
    private LinearLayout ll_payment_time;// 付款时间整体
    private TextView tv_payment_time;// 付款时间
    private TextView tv_declare_time2;// 申报时间
    private TextView tv_open_time;// 开通时间
    /*** 申报产品会用到的常量 **/
    private String PRODUCT[] = {};
    private Integer PRODUCTID[] = {};
    /**
     * Rebuilt on every open of the product dropdown from the current PRODUCT array and mapBoolean.
     */
    private MySelectAdapter mySelectAdapter;// 筛选滚轮

    private String[] TYPEICON = {// 产品logo
    "2", "43", "47", "40", "41", "45", "46", "49" };

    /** 图片索引 **/
    private int indexIcon;
    private MySelectMiddleAdapter mySelectMidAdapter;// 筛选滚轮
    /** 宽高 **/
    private int height;// 屏幕高度
    /**
     * Flipped on each tap of the sort header: true gives sortPo 0 and the up icon highlighted,
     * false gives sortPo 1 and the down icon highlighted.
     */
    private boolean isStatus;// 筛选时间的状态

    private int[] LOGO = { R.drawable.home_product_sfb, R.drawable.home_product_wxsfb, R.drawable.home_product_zfgp,
            R.drawable.home_product_ffgw, R.drawable.home_product_zbgw, R.drawable.home_product_ppgy,
            R.drawable.home_product_txy, R.drawable.home_product_preferred };// 产品logo
    private MyApplyListAdapter adapter;
    /**
     * Labels for the status dropdown, indexed by orderFlag[1]. The tab handlers swap in a
     * four-entry array for the first tab and a three-entry array for the second, and the status
     * row handler maps each index to status codes.
     */
    private String[] STATUS = { "不限", "已处理未支付", "超时未处理", "未处理" };// 申报状态
    /**
     * Product ids sent with each request. An empty list goes out as an empty array, which is also
     * what the confirm button leaves when nothing is checked or the unrestricted entry is chosen.
     */
    private List<Integer> tempPI = new ArrayList<Integer>();
    /**
     * Status codes sent with each request. Every handler that changes statusPo refills this list
     * with the same codes, so the two stay in step.
     */
    private List<Integer> tempST = new ArrayList<Integer>();
    /**
     * Index 0 records the last product row tapped; index 1 records the chosen status row. Index 1
     * becomes -1 after a tab switch, which is passed as text to the status adapter.
     */
    private int[] orderFlag = new int[2];// 排序的标记
    private List<Integer> zdItemCount = new ArrayList<Integer>();// 点击过的item的下标
    /**
     * Checked state per product index. GetProdouctName puts false for every index from 0 to
     * PRODUCT.length - 1, row taps flip entries, and the confirm button reads entries 0 to size -
     * 1 as product indexes.
     */
    private Map<Integer, Boolean> mapBoolean = new HashMap<Integer, Boolean>();
    private List<String> temp = new ArrayList<String>();
    /**
     * Set by a product row tap or a status pick and never cleared afterwards. When the server
     * reports a total of zero, it chooses the in-list empty view (true) over the full-screen empty
     * view (false).
     */
    private boolean isSearch;// 是否进行过筛选
    /** 申报列表参数 **/
    private int pageIndex = 1;
    /**
     * Compared with the size of each returned page. The request itself hard-codes 20, so this
     * value must stay equal to that number or the footer and paging logic will misjudge the last
     * page.
     */
    private int pageSize = 20;
    /**
     * True while the last row of the list is on screen, as reported by upDateAction.
     */
    private boolean isScroll = false;
    /**
     * True only when the last page came back full, so another page may exist. Load-more clears it
     * before starting, and getDatas clears it on every reset.
     */
    private boolean page = false;
    /**
     * Blocks a second load-more while any list request is still running. It is set before each
     * task starts and cleared at the end of onPostExecute.
     */
    private boolean isLoading;
    /**
     * 我的申请列表(分页)
     * */
    private List<MyApplylistDataEntity> list_p = new ArrayList<MyApplylistDataEntity>();
    /**
     * 1 at start, giving the down arrow highlighted; the sort header toggles it through isStatus.
     */
    private int sortPo = 1;// 排序
    private String productPo = "";// 产品
    /**
     * Comma-joined text of the status codes. It is only written to the log here, and the request
     * uses tempST, so any change to one must be made to the other.
     */
    private String statusPo = "0,1,4";// 状态
    private AppliyProductNameDataEntity popEntity; // 产品Popupwindow实体对象
    /**
     * 1 for the first tab, 2 for the second. It selects which status codes each dropdown row
     * means, sets sortType in the request ("0" or "1"), and is passed to the adapter.
     */
    private int isComplete = 1;// 是否服务完成 1 已报买 2已完成
    private List<AppliyProductNameDataEntity> productGridViewList = new ArrayList<AppliyProductNameDataEntity>();
    /** 页面 **/
    private String curPageName = "a_ybm^lb_jingjiapp";

    /**
     * Runs after onCreate and again on every return to the front. It restarts page tracking under
     * the current tab's name and reloads page one, so the list is fresh after the add screen
     * started from here closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tongjiPageSourceAndEnterTime(curPageName);
        getDatas();
    }

    /**
     * The order matters. initData must run before initView because initView sizes the product list
     * from height. registerListener must come after initView because it needs the views. No list
     * request is made here, because onResume follows and makes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_declare_port_main);
        initData();
        initView();
        registerListener();
        // 页面打点
        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页");
    }

    /** data **/
    private void initData() {
        // 请求产品信息，获取数据后异步赋值
        new GetProdouctName().execute();
        // 状态参数需要变化
        if (tempST != null) {
            // Seeds the first tab's status codes to match the default statusPo of "0,1,4".
            tempST.clear();
            tempST.add(0);
            tempST.add(1);
            tempST.add(4);
        }
        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int widthPixels = metric.widthPixels;
        // Kept for initView, which gives the product dropdown list two fifths of this height.
        height = metric.heightPixels;
    }

    /** 初始化控件 **/
    private void initView() {
        ll_per_declare_main = (LinearLayout) findViewById(R.id.ll_per_declare_main);
        iv_declare_title_back = (ImageView) findViewById(R.id.iv_declare_title_back);
        iv_declare_title_add = (ImageView) findViewById(R.id.iv_declare_title_add);
        rl_declare_left = (RelativeLayout) findViewById(R.id.rl_declare_left);
        tv_declare_left = (TextView) findViewById(R.id.tv_declare_left);
        view_declare_left = findViewById(R.id.view_declare_left);
        rl_declare_right = (RelativeLayout) findViewById(R.id.rl_declare_right);
        tv_declare_right = (TextView) findViewById(R.id.tv_declare_right);
        view_declare_right = findViewById(R.id.view_declare_right);
        rl_declare_empty = (RelativeLayout) findViewById(R.id.rl_declare_empty);
        button_add_declaration = (Button) findViewById(R.id.button_add_declaration);
        ll_declare_net_error = (LinearLayout) findViewById(R.id.ll_declare_net_error);
        ll_declare_main = (LinearLayout) findViewById(R.id.ll_declare_main);
        ll_declare_screen_main = (LinearLayout) findViewById(R.id.ll_declare_screen_main);
        tv_per_declare_line = (TextView) findViewById(R.id.tv_per_declare_line);
        ll_screen_1 = (LinearLayout) findViewById(R.id.ll_screen_1);
        ll_screen_2 = (LinearLayout) findViewById(R.id.ll_screen_2);
        ll_screen_3 = (LinearLayout) findViewById(R.id.ll_screen_3);
        tv_screen_1 = (TextView) findViewById(R.id.tv_screen_1);
        tv_screen_2 = (TextView) findViewById(R.id.tv_screen_2);
        tv_screen_3 = (TextView) findViewById(R.id.tv_screen_3);
        iv_screen_s = (ImageView) findViewById(R.id.iv_screen_s);
        iv_screen_x = (ImageView) findViewById(R.id.iv_screen_x);
        iv_screen_2 = (ImageView) findViewById(R.id.iv_screen_2);
        iv_screen_3 = (ImageView) findViewById(R.id.iv_screen_3);
        // The dropdown content views are inflated once and reused; showPop wraps them in a new
        // PopupWindow each time it opens one.
        pop_product = LayoutInflater.from(this).inflate(R.layout.pop_button_selector, null);
        pop_lv_product = (ListView) pop_product.findViewById(R.id.pop_lv);
        ViewGroup.LayoutParams lp = pop_lv_product.getLayoutParams();
        // Integer arithmetic on the screen height: for 1920 pixels, 1920 * 2 / 5 = 768 pixels; for
        // 1280, 512.
        lp.height = height * 2 / 5;
        pop_lv_product.setLayoutParams(lp);
        pop_button = (Button) pop_product.findViewById(R.id.pop_button);
        pop_view_product = pop_product.findViewById(R.id.pop_view);
        pop_status = LayoutInflater.from(this).inflate(R.layout.pop_selector, null);
        pop_lv_status = (ListView) pop_status.findViewById(R.id.pop_lv);
        pop_view_status = pop_status.findViewById(R.id.pop_view);
        // The detail popup views must be bound before any row can be tapped, because a row tap
        // calls setDetails, which writes into them.
        initPop();
        list_declaration = (PullToRefreshListView) findViewById(R.id.list_declaration);
        ll_list_empty = (LinearLayout) findViewById(R.id.ll_list_empty);
        // The load-more footer is inflated here but only attached once onPostExecute sees a full
        // page while no footer is present.
        more = LayoutInflater.from(this).inflate(R.layout.xft_message_bottom, null);
        llMessageLoading = (LinearLayout) more.findViewById(R.id.ll_message_loading);
        loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
        tvLastItem = (TextView) more.findViewById(R.id.tv_last_item);
        // The adapter starts on the same list object as list_p, which is empty at this point.
        adapter = new MyApplyListAdapter(this, list_p);
        list_declaration.setAdapter(adapter);
    }

    /**
     * Inflates the detail layout once and keeps each field view. setDetails fills them, and
     * showPop() shows popView in a window.
     */
    private void initPop() {
        popView = LayoutInflater.from(this).inflate(R.layout.pop_per_declare_details, null);
        tv_declare_detail_status = (TextView) popView.findViewById(R.id.tv_declare_detail_status);
        ll_declare_detail_delete = (LinearLayout) popView.findViewById(R.id.ll_declare_detail_delete);
        iv_declare_detail_logo = (RemoteImageView) popView.findViewById(R.id.iv_declare_detail_logo);
        tv_declare_detail_name = (TextView) popView.findViewById(R.id.tv_declare_detail_name);
        tv_declare_detail_content = (TextView) popView.findViewById(R.id.tv_declare_detail_content);
        tv_declare_detail_price = (TextView) popView.findViewById(R.id.tv_declare_detail_price);
        ll_declare_time = (LinearLayout) popView.findViewById(R.id.ll_declare_time);
        tv_declare_time = (TextView) popView.findViewById(R.id.tv_declare_time);
        ll_handle_time = (LinearLayout) popView.findViewById(R.id.ll_handle_time);
        tv_handle_time = (TextView) popView.findViewById(R.id.tv_handle_time);
        ll_order_number = (LinearLayout) popView.findViewById(R.id.ll_order_number);
        tv_order_number = (TextView) popView.findViewById(R.id.tv_order_number);
        ll_payment_time = (LinearLayout) popView.findViewById(R.id.ll_payment_time);
        tv_payment_time = (TextView) popView.findViewById(R.id.tv_payment_time);
        tv_declare_time2 = (TextView) popView.findViewById(R.id.tv_declare_time2);
        tv_open_time = (TextView) popView.findViewById(R.id.tv_open_time);
    }

    /** 事件监听 **/
    private void registerListener() {
        iv_declare_title_back.setOnClickListener(this);
        iv_declare_title_add.setOnClickListener(this);
        rl_declare_left.setOnClickListener(this);
        rl_declare_right.setOnClickListener(this);
        button_add_declaration.setOnClickListener(this);
        ll_screen_1.setOnClickListener(this);
        ll_screen_2.setOnClickListener(this);
        ll_screen_3.setOnClickListener(this);
        pop_button.setOnClickListener(this);
        ll_declare_detail_delete.setOnClickListener(this);
        ll_declare_net_error.setOnClickListener(this);
        // A tap here only flips the tapped row's check and redraws the dropdown. The filter is
        // applied, and the list reloaded, only when pop_button is pressed.
        pop_lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderFlag[0] = position;
                zdItemCount.add(position);
                if (mapBoolean.get(position)) {
                    mapBoolean.put(position, false);
                } else {
                    mapBoolean.put(position, true);
                }
                mySelectAdapter.upDatas(mapBoolean);
                // Marks that filtering has happened, so an empty result later shows the in-list
                // empty view instead of the full-screen one.
                isSearch = true;
            }
        });
        // Maps the picked row to status codes for the current tab and reloads at once, with no
        // confirm step. Example: row 2 on the first tab sends [4], while row 2 on the second tab
        // sends [2].
        pop_lv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dropdown is closed first; its dismiss listener greys the header label and
                // icon again.
                if (mPopView != null) {
                    mPopView.dismiss();
                }
                orderFlag[1] = position;
                // Row 0 restores the header's default title; any other row shows the chosen label
                // in the header.
                if (orderFlag[1] == 0) {
                    tv_screen_3.setText("报买状态");
                } else {
                    tv_screen_3.setText(STATUS[orderFlag[1]]);
                }
                if (orderFlag[1] == 0) {
                    if (isComplete == 1) {
                        statusPo = "0,1,4";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(0);
                            tempST.add(1);
                            tempST.add(4);
                        }
                    } else {
                        statusPo = "2,3";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(2);
                            tempST.add(3);
                        }
                    }
                } else if (orderFlag[1] == 1) {
                    if (isComplete == 1) {
                        statusPo = "1";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(1);
                        }
                    } else {
                        statusPo = "3";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(3);
                        }
                    }
                } else if (orderFlag[1] == 2) {
                    if (isComplete == 1) {
                        statusPo = "4";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(4);
                        }
                    } else {
                        statusPo = "2";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(2);
                        }
                    }
                } else if (orderFlag[1] == 3) {
                    if (isComplete == 1) {
                        statusPo = "0";
                        if (tempST != null) {
                            tempST.clear();
                            tempST.add(0);
                        }
                    }
                }
                isSearch = true;
                // getDatas resets to page one, so a new status always starts from the top of the
                // list.
                getDatas();
            }
        });

        // The list reports scroll positions and the end of a pull through these two callbacks;
        // together they drive loading of later pages.
        list_declaration.setUpDate(new PullToRefreshListView.UpDate() {
            @Override
            public void upDateRefresh() {
                // A new page is fetched only if the last row is visible, the previous page was
                // full, and no request is running. Clearing page and setting isLoading before the
                // task starts stops repeated callbacks from starting a second request.
                if (isScroll && page && !isLoading) {
                    llMessageLoading.setVisibility(View.VISIBLE);
                    loadMoreButton.setText("正在努力加载中······"); // 滑动时进入到动画
                    tvLastItem.setVisibility(View.GONE);
                    page = false;
                    isLoading = true;
                    // Unlike getDatas, this path keeps pageIndex, which the last onPostExecute
                    // already advanced. Example: after a full first page it is 2, so page 2 is
                    // requested and its rows are appended.
                    myApplyListAsy = new GetMyApplyListAsy();
                    myApplyListAsy.execute();
                }
            }

            @Override
            public void upDateAction(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isScroll = false;
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    isScroll = true;
                }
            }
        });
    }

    /** 点击事件 **/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Handles taps by view id. Each tab switch also resets the status and product filters,
        // restarts page tracking and reloads the list.
        switch (v.getId()) {
        case R.id.iv_declare_title_back:
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "返回按钮");
            finish();
            break;
        case R.id.rl_declare_left:// 点击已报买
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "已报买");
            isComplete = 1;
            tv_declare_left.setTextColor(Color.parseColor("#394043"));
            tv_declare_right.setTextColor(Color.parseColor("#8D9496"));
            view_declare_left.setBackgroundColor(getResources().getColor(R.color.shape_gradient_background1));
            view_declare_right.setBackgroundColor(getResources().getColor(R.color.white));

            // FUT 页面
            FUTAnalytics.recordPageEnd();
            // Tracking of the previous tab's page is ended on the line above; this starts it again
            // under the first tab's name.
            curPageName = "a_ybm^lb_jingjiapp";
            tongjiPageSourceAndEnterTime(curPageName);

            // After the swap, the selected index no longer refers to any row of the new STATUS
            // array, and the header shows its default title.
            orderFlag[1] = -1;
            tv_screen_3.setText("报买状态");
            // Rows of the first tab map to codes as follows: 0 gives "0,1,4", 1 gives "1", 2 gives
            // "4" and 3 gives "0".
            STATUS = new String[] { "不限", "已处理未支付", "超时未处理", "未处理" };
            statusPo = "0,1,4";
            if (tempST != null) {
                tempST.clear();
                tempST.add(0);
                tempST.add(1);
                tempST.add(4);
            }
            // The product text and ids are cleared here, but the checks in mapBoolean are kept.
            productPo = "";
            if (tempPI != null) {
                tempPI.clear();
            }
            // Reloads from page one with the reset filters.
            getDatas();
            break;
        case R.id.rl_declare_right:// 点击已完成
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "已完成");
            isComplete = 2;
            tv_declare_left.setTextColor(Color.parseColor("#8D9496"));
            tv_declare_right.setTextColor(Color.parseColor("#394043"));
            view_declare_left.setBackgroundColor(getResources().getColor(R.color.white));
            view_declare_right.setBackgroundColor(getResources().getColor(R.color.shape_gradient_background1));

            // FUT 页面
            FUTAnalytics.recordPageEnd();
            curPageName = "a_bmywc^lb_jingjiapp";
            tongjiPageSourceAndEnterTime(curPageName);

            // Same reset as the first tab, but with the second tab's labels and codes.
            orderFlag[1] = -1;
            tv_screen_3.setText("报买状态");
            // Rows of the second tab map to codes as follows: 0 gives "2,3", 1 gives "3" and 2
            // gives "2".
            STATUS = new String[] { "不限", "已购买", "被驳回" };
            statusPo = "2,3";
            if (tempST != null) {
                tempST.clear();
                tempST.add(2);
                tempST.add(3);
            }
            productPo = "";
            if (tempPI != null) {
                tempPI.clear();
            }
            getDatas();
            break;
        case R.id.iv_declare_title_add:// 添加
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "添加按钮");
            // The add screen opens only when the company id is non-empty and not "0" and the
            // company name is non-empty; otherwise a toast is shown instead.
            if (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyid) || "0".equals(mApp.getUserInfo().companyid)
                    || StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname)) {
                Utils.toast(mContext, "您未加入任何公司");
            } else {
                Intent intent = new Intent(PerDeclarePortActivity.this, PerAddDeclarePortActivity.class);
                startActivity(intent);
            }
            break;
        // Button shown on the full-screen empty view; it applies the same company check as the
        // title-bar add icon.
        case R.id.button_add_declaration:// 添加
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "添加按钮");
            if (StringUtils.isNullOrEmpty(mApp.getUserInfo().companyid) || "0".equals(mApp.getUserInfo().companyid)
                    || StringUtils.isNullOrEmpty(mApp.getUserInfo().companyname)) {
                Utils.toast(mContext, "您未加入任何公司");
            } else {
                Intent intent = new Intent(PerDeclarePortActivity.this, PerAddDeclarePortActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.ll_declare_net_error:// 网络异常
            // Tapping the error view retries from page one with the current filters.
            getDatas();
            break;
        case R.id.ll_screen_1:// 排序 1
            FUTAnalytics.onEvent("icon-排序-", new HashMap());
            // Example: the first tap sets isStatus to true and requests sortPo 0; the second tap
            // sets it back and requests 1.
            isStatus = !isStatus;
            if (isStatus) {
                iv_screen_s.setImageResource(R.drawable.screen_lan);
                iv_screen_x.setImageResource(R.drawable.screen_hui);
                sortPo = 0;
            } else {
                iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
                iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
                sortPo = 1;
            }
            getDatas();
            break;
        case R.id.ll_screen_2:// 产品 2
            FUTAnalytics.onEvent("icon-产品-", new HashMap());
            // Rebuilt on each open, so the dropdown reflects the latest product names and checks.
            mySelectAdapter = new MySelectAdapter(mContext, PRODUCT, mapBoolean);
            pop_lv_product.setAdapter(mySelectAdapter);
            // Opens the dropdown below the divider line. showPop toggles, so tapping the header
            // again while the dropdown is showing closes it.
            showPop(pop_product, tv_per_declare_line, pop_view_product, iv_screen_2, tv_screen_2);
            break;
        case R.id.ll_screen_3:// 状态 3
            FUTAnalytics.onEvent("icon-报买状态-", new HashMap());
            // The selected status index is passed as text, for example "2", or "-1" right after a
            // tab switch.
            mySelectMidAdapter = new MySelectMiddleAdapter(mContext, STATUS, orderFlag[1] + "");
            pop_lv_status.setAdapter(mySelectMidAdapter);
            showPop(pop_status, tv_per_declare_line, pop_view_status, iv_screen_3, tv_screen_3);
            break;
        // Turns the checks into the product filter. The loop treats each mapBoolean key from 0 to
        // size - 1 as an index into PRODUCT and PRODUCTID, which holds because GetProdouctName
        // filled the keys in that range.
        case R.id.pop_button:// 确定 - 产品
            Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云报买产品页", "点击", "确定按钮");
            if (mPopView != null) {
                mPopView.dismiss();
            }
            if (temp != null) {
                temp.clear();
            }
            if (tempPI != null) {
                tempPI.clear();
            }
            // Example: with checks false, true, false, true over names A, B, C, D, temp becomes
            // [B, D], tempPI holds the ids of B and D, and productPo becomes "B,D".
            for (int i = 0; i < mapBoolean.size(); i++) {
                if (mapBoolean.get(i)) {
                    temp.add(PRODUCT[i]);
                    tempPI.add(PRODUCTID[i]);
                }
            }
            if (temp != null && temp.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < temp.size(); i++) {
                    if (i == temp.size() - 1) {
                        sb.append(temp.get(i));
                    } else {
                        sb.append(temp.get(i));
                        sb.append(",");
                    }
                }
                productPo = sb.toString();
                // The test runs on the joined text, so if any chosen name contains the
                // unrestricted label, the whole product filter is dropped and every product is
                // requested.
                if (productPo.contains("不限")) {
                    productPo = "";
                    tempPI.clear();
                }
            } else {
                // Nothing checked is treated the same as the unrestricted choice.
                productPo = "";
                if (tempPI != null) {
                    tempPI.clear();
                }
            }
            getDatas();
            UtilsLog.d("url", productPo);
            break;
        // This view is inside the detail popup, so the popup is showing when it is tapped, and
        // showPop() takes its dismiss branch.
        case R.id.ll_declare_detail_delete:
            showPop();
            break;
        default:
            break;
        }
    }

    /** 是否弹出筛选框 **/
    private void showPop(View popContent, View anchor, View closeView, final ImageView icon, final TextView label) {
        // Three-way toggle on mPopView. If it is null, a window is created and shown. If it is
        // showing, it is dismissed and cleared. If it exists but was closed by an outside tap or
        // the close view, a new window is built and shown.
        if (mPopView == null) {
            if (!StringUtils.isNullOrEmpty(label.toString())) {
                label.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
                icon.setImageResource(R.drawable.screen_lan);
            }
            // Passing true for focusable lets the window take touches and key events while it is
            // open.
            mPopView = new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A non-null background lets touches outside the window dismiss it.
            mPopView.setBackgroundDrawable(new ColorDrawable(0)); // 还原背景
            mPopView.setOutsideTouchable(true);
            mPopView.showAsDropDown(anchor, 0, 0);
            mPopView.update();
            // The close view closes the window through dismiss, so the dismiss listener below
            // still greys the header.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopView.dismiss();
                }
            });

            // The listener captures this call's icon and label, so the header that opened the
            // dropdown is the one greyed when it closes.
            mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    label.setTextColor(mContext.getResources().getColor(R.color.textidentity));
                    icon.setImageResource(R.drawable.screen_hui);
                }
            });
        } else if (mPopView.isShowing()) {
            mPopView.dismiss();
            mPopView = null;
        } else {
            if (!StringUtils.isNullOrEmpty(label.toString())) {
                label.setTextColor(mContext.getResources().getColor(R.color.shape_gradient_background1));
                icon.setImageResource(R.drawable.screen_lan);
            }
            mPopView = null;
            // A fresh window is built rather than reshowing the old one, so its listeners are
            // bound to the header passed in this call, which may differ from the one used last
            // time.
            mPopView = new PopupWindow(popContent, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0));
            mPopView.setOutsideTouchable(false);
            mPopView.showAsDropDown(anchor, 0, 0);
            mPopView.update();
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopView.dismiss();
                }
            });
            mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    label.setTextColor(mContext.getResources().getColor(R.color.textidentity));
                    icon.setImageResource(R.drawable.screen_hui);
                }
            });
        }
    }

    /** 申报状态的popwindow **/
    private void showPop() {
        // Same toggle as the dropdowns: create and show when null, dismiss and clear when showing,
        // rebuild when closed some other way. The window fills the screen and is centred over the
        // root layout.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.showAtLocation(ll_per_declare_main, Gravity.CENTER, 0, 0);
            mPopWindow.update();

        } else if (mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        } else {
            mPopWindow = null;
            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopWindow.getBackground().setAlpha(200);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.showAtLocation(ll_per_declare_main, Gravity.CENTER, 0, 0);
            mPopWindow.update();
        }
    }

    /**
     * Starts a fresh load of page one with the current filters. Every filter change, tab switch,
     * retry and resume goes through here.
     */
    private void getDatas() {
        UtilsLog.d("url", "申报排序 " + sortPo + " 产品 " + tempPI.toString() + " 状态 " + statusPo);
        // Cancelling with AsyncTask means the old task's onPostExecute will not run, so a stale
        // response cannot overwrite the rows from the new request.
        if (myApplyListAsy != null && !myApplyListAsy.isCancelled()) {
            myApplyListAsy.cancel(true);
        }
        pageIndex = 1;
        // Load-more stays disabled until the new first page reports a full page.
        page = false;
        isLoading = true;
        myApplyListAsy = new GetMyApplyListAsy();
        myApplyListAsy.execute();
    }

    /** 设置申报状态的详情界面内容 **/
    private void setDetails(MyApplylistDataEntity entity) {
        // 申报状态
        if (!StringUtils.isNullOrEmpty(entity.statusDescription)) {
            // Fills the detail popup from the tapped row, using "" or "-" for missing values, then
            // opens it.
            tv_declare_detail_status.setText(entity.statusDescription);
        } else {
            tv_declare_detail_status.setText("");
        }
        // The logo is looked up by product id through StringUtils.getProductItem. It stays empty
        // when no match is found, in which case the default product image is shown.
        FunctionEntity product = StringUtils.getProductItem("0", entity.productID);
        String logo = "";
        if (product != null) {
            logo = product.logo;
        }
        iv_declare_detail_logo.setNewImage(logo, R.drawable.product_default, false);
        if (!StringUtils.isNullOrEmpty(entity.productName)) {
            tv_declare_detail_name.setText(entity.productName);
        } else {
            tv_declare_detail_name.setText("");
        }
        if (!StringUtils.isNullOrEmpty(entity.subCription)) {
            tv_declare_detail_content.setText(entity.subCription);
        } else {
            tv_declare_detail_content.setText("");
        }
        if (!StringUtils.isNullOrEmpty(entity.transactionAmount)) {
            tv_declare_detail_price.setText(entity.transactionAmount);
        } else {
            tv_declare_detail_price.setText("");
        }
        // This field shows serviceDatestart, but it is overwritten with "-" below whenever
        // applyTime is empty.
        if (!StringUtils.isNullOrEmpty(entity.serviceDatestart)) {
            tv_declare_time2.setText(entity.serviceDatestart);
        } else {
            tv_declare_time2.setText("-");
        }
        if (!StringUtils.isNullOrEmpty(entity.applyTime)) {
            ll_declare_time.setVisibility(View.VISIBLE);
            tv_declare_time.setText(entity.applyTime);
        } else {
            ll_declare_time.setVisibility(View.VISIBLE);
            tv_declare_time.setText("-");
            tv_declare_time2.setText("-");
        }
        // Status 2 shows rejectTime as the handling time; any other status shows processTime. Both
        // fall back to "-" when the value is empty.
        if (entity.status == 2) {
            if (!StringUtils.isNullOrEmpty(entity.rejectTime)) {
                ll_handle_time.setVisibility(View.VISIBLE);
                tv_handle_time.setText(entity.rejectTime);
            } else {
                ll_handle_time.setVisibility(View.VISIBLE);
                tv_handle_time.setText("-");
            }
        } else {
            if (!StringUtils.isNullOrEmpty(entity.processTime)) {
                ll_handle_time.setVisibility(View.VISIBLE);
                tv_handle_time.setText(entity.processTime);
            } else {
                if (entity.status == 0) {
                    ll_handle_time.setVisibility(View.VISIBLE);
                    tv_handle_time.setText("-");
                } else {
                    ll_handle_time.setVisibility(View.VISIBLE);
                    tv_handle_time.setText("-");
                }
            }
        }
        // For status 0 the order number shows "-" even when orderCode has a value; otherwise
        // orderCode is shown.
        if (!StringUtils.isNullOrEmpty(entity.orderCode + "")) {
            if (entity.status == 0) {
                ll_order_number.setVisibility(View.VISIBLE);
                tv_order_number.setText("-");
            } else {
                ll_order_number.setVisibility(View.VISIBLE);
                tv_order_number.setText(entity.orderCode);
            }
        } else {
            ll_order_number.setVisibility(View.VISIBLE);
            tv_order_number.setText("-");
        }
        // payTime fills both the payment time and the opening time, and both fall back to "-".
        if (!StringUtils.isNullOrEmpty(entity.payTime)) {
            ll_payment_time.setVisibility(View.VISIBLE);
            tv_payment_time.setText(entity.payTime);
            tv_open_time.setText(entity.payTime);
        } else {
            ll_payment_time.setVisibility(View.VISIBLE);
            tv_payment_time.setText("-");
            tv_open_time.setText("-");
        }
        // Rows are reached only while the detail popup is closed, so this call opens it.
        showPop();
    }

    /**
     * The most recent list task. getDatas and load-more replace it, and getDatas cancels the old
     * one first.
     */
    private GetMyApplyListAsy myApplyListAsy;

    /**
     * 请求数据 取产品，状态，排序
     * **/
    private class GetMyApplyListAsy extends AsyncTask<Void, Void, MyApplyEntity> {
        /**
         * A load-more triggers this too, and shows the same dialog when none is up; nothing is
         * shown once the activity is finishing.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing() && mDialog == null) {
                mDialog = Utils.showProcessDialog(PerDeclarePortActivity.this, "正在加载...");
            }
        }

        @Override
        protected MyApplyEntity doInBackground(Void... params) {
            // The filter fields are read on the background thread when the task runs, not when it
            // was created, so a change made in between is already included.
            try {
                DeclarePortEntity dEntity = new DeclarePortEntity();
                dEntity.pageIndex = pageIndex;
                // Hard-coded to match pageSize; the footer and paging logic compare the returned
                // size against pageSize.
                dEntity.pageSize = 20;
                dEntity.userId = mApp.getUserInfo().jjyuserid;
                if (tempPI != null) {
                    // The list is converted to an Integer array for Gson; an empty list becomes
                    // [].
                    dEntity.productId = tempPI.toArray(new Integer[tempPI.size()]);
                } else {
                    dEntity.productId = new Integer[] {};
                }
                dEntity.sort = sortPo;
                dEntity.status = tempST.toArray(new Integer[tempST.size()]);
                dEntity.endTime = "";
                dEntity.startTime = "";
                // sortType is "0" for the first tab and "1" for the second; no other value of
                // isComplete is set anywhere.
                if (isComplete == 1) {
                    dEntity.sortType = 0 + "";
                } else if (isComplete == 2) {
                    dEntity.sortType = 1 + "";
                }
                UtilsLog.d("url", "pageIndex = " + pageIndex);
                HashMap<String, String> pairs1 = new HashMap<String, String>();
                pairs1.put("messagename", "jjyqg_myApplyListJSON");
                // The request body is the Gson text of dEntity under "json", with the operation
                // name under "messagename". The reply is parsed into MyApplyEntity.
                pairs1.put("json", new Gson().toJson(dEntity));
                String json1 = AgentApi.getStringPost(pairs1);
                return new Gson().fromJson(json1, MyApplyEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(MyApplyEntity result) {
            super.onPostExecute(result);
            // The dialog is closed first, whatever the outcome, and the field is cleared so the
            // next request can create a new one.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            // All three top-level states are hidden first, and then exactly one branch below makes
            // the right one visible.
            rl_declare_empty.setVisibility(View.GONE);
            ll_declare_main.setVisibility(View.GONE);
            ll_declare_net_error.setVisibility(View.GONE);
            if (result != null) {
                UtilsLog.d("url", result.toString());
                // A reply code of "100" is the only one that leads to the list. Any other code
                // shows the full-screen empty view.
                if (!StringUtils.isNullOrEmpty(result.getCode()) && "100".equals(result.getCode())) {
                    if (result.getData().getTotalCount() != 0) {
                        ll_declare_main.setVisibility(View.VISIBLE);
                        // Page one replaces the rows; any later page is appended to the rows
                        // already loaded.
                        if (pageIndex == 1) {
                            if (list_p != null) {
                                list_p.clear();
                            }
                            if (result.getData().getData() != null && result.getData().getData().size() > 0) {
                                list_declaration.setVisibility(View.VISIBLE);
                                ll_list_empty.setVisibility(View.GONE);
                                // list_p now points at the server's list. The adapter call below
                                // copies it into the adapter's own list.
                                list_p = result.getData().getData();
                            } else {
                                list_declaration.setVisibility(View.GONE);
                                ll_list_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            list_p.addAll(result.getData().getData());
                        }
                        adapter.updateDatas(list_p, isComplete);
                        // Example: a first page of 20 with no footer attaches the footer in its
                        // loading state; a page of 7 removes the footer because everything is
                        // loaded; a full page with the footer already attached keeps showing
                        // loading.
                        if (list_declaration.getFooterViewsCount() == 0
                                && result.getData().getData().size() == pageSize) {
                            list_declaration.addFooterView(more);
                            llMessageLoading.setVisibility(View.VISIBLE);
                            loadMoreButton.setText("正在努力加载中······"); // 滑动时进入到动画
                            tvLastItem.setVisibility(View.GONE);
                        } else if (result.getData().getData().size() < pageSize) {
                            // 已加载全部
                            list_declaration.removeFooterView(more);
                        } else {
                            llMessageLoading.setVisibility(View.VISIBLE);
                            loadMoreButton.setText("正在努力加载中······"); // 滑动时进入到动画
                            tvLastItem.setVisibility(View.GONE);
                        }

                        // Only a full page advances paging. Example: 20 rows on page 1 set
                        // pageIndex to 2 and page to true; 7 rows leave both unchanged, so
                        // scrolling fetches nothing more.
                        if (result.getData().getData().size() == pageSize) {
                            pageIndex++;
                            page = true;
                        }
                    } else {
                        // A total of zero after any filtering keeps the filter bar and shows the
                        // in-list empty view, so the user can change filters. Without filtering,
                        // the full-screen empty view with the add button is shown.
                        if (isSearch) {
                            ll_declare_main.setVisibility(View.VISIBLE);
                            rl_declare_empty.setVisibility(View.GONE);
                            list_declaration.setVisibility(View.GONE);
                            ll_list_empty.setVisibility(View.VISIBLE);
                        } else {
                            ll_declare_main.setVisibility(View.GONE);
                            rl_declare_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    rl_declare_empty.setVisibility(View.VISIBLE);
                }
                // After a fresh first page the list jumps back to the top.
                if (pageIndex == 1 && list_p.size() > 0) {
                    list_declaration.setSelection(0);
                }
            } else {
                ll_declare_net_error.setVisibility(View.VISIBLE);
            }
            // Ends any pull-to-refresh animation and clears isLoading, which lets the next
            // load-more start.
            list_declaration.onRefreshComplete();
            isLoading = false;
        }
    }

    /**
     * 产品
     */
    class GetProdouctName extends AsyncTask<Void, Void, AppliyProductNameRootEntity> {
        /**
         * Asks the server for the product dropdown list for the user's city. The three flag fields
         * are fixed values in the request.
         */
        @Override
        protected AppliyProductNameRootEntity doInBackground(Void... params) {
            Map<String, String> pairs;
            AppliyProductNameRootEntity json = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("city", mApp.getUserInfo().city);
                jsonObject.put("isAppUse", "1");
                jsonObject.put("isApplyUse", "1");
                jsonObject.put("isCompanyUse", "0");
                pairs = new HashMap<String, String>();
                pairs.put("messagename", "jjy_getProductDropdownListJSON");
                pairs.put("json", jsonObject.toString());
                String response = AgentApi.getStringPost(pairs);
                // JsonUtils parses the reply; any exception leaves json null, so onPostExecute
                // changes nothing and PRODUCT stays as it was.
                json = JsonUtils.getJson(response, AppliyProductNameRootEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * On code "100", both arrays are rebuilt at the reply's size in reply order, so PRODUCT[i]
         * and PRODUCTID[i] describe the same entry.
         */
        @Override
        protected void onPostExecute(AppliyProductNameRootEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                if ("100".equals(result.code)) {
                    PRODUCT = new String[result.data.size()];
                    PRODUCTID = new Integer[result.data.size()];
                    for (int i = 0; i < result.data.size(); i++) {
                        PRODUCT[i] = result.data.get(i).productName;
                        PRODUCTID[i] = result.data.get(i).productid;
                    }
                }
                // Every index of the current PRODUCT array starts unchecked. Example: 5 products
                // give keys 0 to 4, all false.
                for (int i = 0; i < PRODUCT.length; i++) {
                    mapBoolean.put(i, false);
                }
            }
        }
    }

    /* 申报列表 */
    class MyApplyListAdapter extends BaseListAdapter {
        /**
         * Starts as the same object as the activity's list_p; updateDatas empties it and refills
         * it from the list passed in.
         */
        private List<MyApplylistDataEntity> list = null;
        private LayoutInflater inflater;
        /**
         * The tab value given by the last updateDatas call.
         */
        private int from = 1;

        /**
         * Passes the list to BaseListAdapter and keeps its own reference for binding rows and for
         * updateDatas.
         */
        public MyApplyListAdapter(Context context, List<MyApplylistDataEntity> list) {
            super(context, list);
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Standard view-holder reuse: the child views are looked up once per inflated row, stored
         * in the tag, and reused when a row view is recycled.
         */
        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_per_declare_port, null);
                holder.iv_per_declare = (RemoteImageView) convertView.findViewById(R.id.iv_per_declare);
                holder.tv_per_declare_name = (TextView) convertView.findViewById(R.id.tv_per_declare_name);
                holder.tv_per_declare_status = (TextView) convertView.findViewById(R.id.tv_per_declare_status);
                holder.tv_per_declare_content = (TextView) convertView.findViewById(R.id.tv_per_declare_content);
                holder.ll_per_declare_price = (LinearLayout) convertView.findViewById(R.id.ll_per_declare_price);
                holder.tv_per_declare_price = (TextView) convertView.findViewById(R.id.tv_per_declare_price);
                holder.rl_per_declare_delete = (RelativeLayout) convertView.findViewById(R.id.rl_per_declare_delete);
                holder.tv_per_declare_delete = (TextView) convertView.findViewById(R.id.tv_per_declare_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (from == 1) {
                holder.rl_per_declare_delete.setVisibility(View.GONE);
            } else {
                holder.rl_per_declare_delete.setVisibility(View.GONE);
            }
            // The entity is captured as final so the click listener set below opens the details of
            // the row this view is currently bound to.
            final MyApplylistDataEntity dataEntity = list.get(position);
            FunctionEntity product = StringUtils.getProductItem("0", dataEntity.productID);
            String logo = "";
            if (product != null) {
                logo = product.logo;
            }
            holder.iv_per_declare.setNewImage(logo, R.drawable.product_default, false);
            if (!StringUtils.isNullOrEmpty(dataEntity.productName)) {
                holder.tv_per_declare_name.setText(dataEntity.productName);
            } else {
                holder.tv_per_declare_name.setText("");
            }
            if (!StringUtils.isNullOrEmpty(dataEntity.statusDescription)) {
                holder.tv_per_declare_status.setText(dataEntity.statusDescription);
            } else {
                holder.tv_per_declare_status.setText("");
            }
            if (!StringUtils.isNullOrEmpty(dataEntity.subCription)) {
                holder.tv_per_declare_content.setText(dataEntity.subCription);
            } else {
                holder.tv_per_declare_content.setText("");
            }
            // The price area is hidden when the amount is empty.
            if (!StringUtils.isNullOrEmpty(dataEntity.transactionAmount)) {
                holder.ll_per_declare_price.setVisibility(View.VISIBLE);
                holder.tv_per_declare_price.setText(dataEntity.transactionAmount);
            } else {
                holder.ll_per_declare_price.setVisibility(View.GONE);
                holder.tv_per_declare_price.setText("0");
            }

            // The listener is replaced on every bind, so a recycled view never opens the details
            // of the row it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setDetails(dataEntity);
                }
            });

            return convertView;
        }

        /**
         * Copies the contents of the given list instead of keeping a reference to it. A null list
         * leaves the rows and from unchanged, but the view is still asked to redraw.
         */
        public void updateDatas(List<MyApplylistDataEntity> list, int from) {
            if (list != null) {
                this.list.clear();
                this.list.addAll(list);
                this.from = from;
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the child views of one row so getItemView can skip repeated findViewById calls.
         */
        class ViewHolder {
            private RemoteImageView iv_per_declare;
            private TextView tv_per_declare_name;
            private TextView tv_per_declare_status;
            private TextView tv_per_declare_content;
            private LinearLayout ll_per_declare_price;
            private TextView tv_per_declare_price;
            private RelativeLayout rl_per_declare_delete;
            private TextView tv_per_declare_delete;
        }
    }

    /**
     * Dismisses any loading dialog, dropdown or detail popup still showing, so no window outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mPopView != null && mPopView.isShowing()) {
            mPopView.dismiss();
            mPopView = null;
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    /**
     * Reads the previous and earlier page names from the starting intent and starts a page record
     * under the given name. It is paired with recordPageEnd in onPause and in each tab switch.
     */
    private void tongjiPageSourceAndEnterTime(String curPageName) {
        String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
        String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
        FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
    }

    /**
     * Ends the page record; onResume starts a new one when the screen returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        FUTAnalytics.recordPageEnd();
    }

    /**
     * Returns the name of the tab currently shown, which the tab handlers switch.
     */
    @Override
    public String getPageName() {
        return curPageName;
    }
}
