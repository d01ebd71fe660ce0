/*
 * Shows an agent's promoted house listings in a paged, filterable list and lets the agent promote,
 * withdraw, refresh, delete, appeal and share houses, one at a time or in batches. Filter buttons
 * open a FilterPopupwindow; each choice resets paging and starts GetHouseListTask, which turns the
 * button labels into request parameters, asks AgentApi for 20 rows per page, and then replaces or
 * extends houseList, the list the adapter draws. Action tasks report back by setting pageIndex to
 * 1 and chaining a fresh list load plus GetHomePortUsingTask, which updates the quota label. The
 * list and action tasks share one progress dialog field: the first task to start creates it, and a
 * later list load or dismissDialog closes it. Batch selection is held both in selectedPosition,
 * keyed by row index, and in each row's isSelected flag, and the two must be changed together.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.HouseManageListAdapter;
import com.solvivo.agentcloud.entity.FalseHouseReasonMessage;
import com.solvivo.agentcloud.entity.HomePortUsingEntity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.FilterPopupwindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源管理
 *
 */

public class HouseManageListSfbActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener, OnPageChangeListener,
        OnItemClickListener, HouseManageListAdapter.OnItemOperationListener, OnCheckedChangeListener {
    /**
     * Tab labels: onClick and onPageSelected switch their text colors between the highlight and
     * the grey look.
     */
    private TextView sfbExtension, wirelessExtension;
    private LinearLayout filterLayout;
    /**
     * dataIndex shows the quota text built by GetHomePortUsingTask; the four filter buttons hold
     * either a placeholder label or the value the user picked, and GetHouseListTask reads that
     * text to build its request.
     */
    private TextView typeFilter, statusFilter, categoryFilter, buildingFilter, dataIndex;
    private FilterPopupwindow popupwindow;
    private ImageView sortView;
    private ViewPager viewPager;
    private List<ListView> viewList;
    /**
     * Set by OnScrollListener.onScroll when the last adapter row is on screen;
     * onScrollStateChanged uses it to decide whether to load the next page.
     */
    private Boolean isLastRow = false;
    private OnScrollListener onScrollListener;
    /**
     * True while a GetHouseListTask is between onPreExecute and onPostExecute/onCancelled; it
     * stops scrolling from starting a second page load at the same time.
     */
    private boolean isLoading = false;
    private int pageIndex = 1;//列表页请求第几页数据以及 列表页下一页的页码
    /**
     * Total row count reported by the last successful list response; with the page size of 20 it
     * bounds paging in OnScrollListener.
     */
    private int count;

    /**
     * "cs" or "cz" from the launching intent, later switched by the sale/rent filter; it is sent
     * as housetype by every request and chooses the add-house screen and the analytics page name.
     */
    private String type;
    /**
     * Sort key sent to the server, toggled between "refreshtimedesc" and "refreshtimeasc" by the
     * sort icon and reset to descending on page change.
     */
    private String order = "refreshtimedesc";
    private HouseManageListAdapter listAdapter;
    /**
     * Shared with listAdapter, which receives this same list object, so tasks change its contents
     * in place and then call notifyDataSetChanged instead of handing over a new list.
     */
    private List<HouseList> houseList;
    /**
     * Options shown by the filter popup; typeList, statusList and categoryList are rebuilt by
     * getFilterCondition, and buildingList by GetAgentProjNamesTask, always starting with "全部".
     */
    private List<String> typeList, statusList, categoryList, buildingList;
    /**
     * Progress dialog shared by the list and action tasks; a task creates one only when this is
     * null, so a chained list load reuses the dialog an action task opened.
     */
    private Dialog dialog;
    /**
     * Ids of the four filter buttons; changeStatus walks this array to highlight one and reset the
     * rest.
     */
    private int[] textViewIds;
    /**
     * Set around programmatic allSelect.setChecked calls so onCheckedChanged does not treat them
     * as a user tap and select or clear every row.
     */
    private boolean isItemChange = false;
    private TextView refuelingBag;
    private Button batchOperation;
    private CheckBox allSelect;
    /**
     * Batch selection: the key is the row index as a string and the value is that row's houseid;
     * getSelectedIds joins the values into the comma list sent to batch requests.
     */
    private Map<String, String> selectedPosition;
    private LinearLayout batchCancle, batchRefresh, batchBack;
    private LinearLayout errorLayout, bottomLayout, titleLayout, noDataLayout;
    private ShareRealization shareRealization;
    /**
     * True only after onItemShare; onResume and onActivityResult forward to shareRealization only
     * while it is set, and every other navigation clears it.
     */
    private boolean isShare = false;
    /**
     * The add-house menu anchored under the header; showPupWindow creates, shows and discards it
     * as a toggle.
     */
    private PopupWindow mPopView;
    private View popView;
    private ListView lvRefreshPop;
    /**
     * Status bar height in pixels, or -1 when GetStatusBarHeight finds no system dimension; used
     * to place the add-house menu below the status bar.
     */
    private int statusbarHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right header button shows an add icon and opens the add-house menu through
        // handleHeaderEventRight1.
        setView(R.layout.layout_activity_house_manage_sfb_list);
        setRight1Drawable(R.drawable.ic_add);
        // Must run before the first showPupWindow call, because the menu's vertical offset is
        // built from statusbarHeight.
        GetStatusBarHeight();
        type = getIntent().getStringExtra("type");
        setTitle("推广管理");

        sfbExtension = (TextView) findViewById(R.id.activity_house_manage_sfb_list_sfb_extension);
        wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_sfb_list_wireless_extension);
        filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_filter_layout);
        typeFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent);
        statusFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_house_status);
        categoryFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_category);
        buildingFilter = (TextView) findViewById(R.id.activity_house_manage_sfb_list_filter_button_building);
        viewPager = (ViewPager) findViewById(R.id.activity_house_manage_sfb_list_view_pager);
        dataIndex = (TextView) findViewById(R.id.activity_house_manage_sfb_list_view_data_index);
        refuelingBag = (TextView) findViewById(R.id.activity_house_manage_sfb_list_view_refueling_bag);
        batchOperation = (Button) findViewById(R.id.activity_house_manage_sfb_list_view_batch_operation);
        sortView = (ImageView) findViewById(R.id.activity_house_manage_sfb_list_filter_sort);
        allSelect = (CheckBox) findViewById(R.id.activity_house_manage_sfb_list_view_all_select);
        batchCancle = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_cancle);
        batchRefresh = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_refresh);
        batchBack = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_view_batch_operation_back);
        errorLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_error);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_bottom);
        noDataLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_nodata);
        titleLayout = (LinearLayout) findViewById(R.id.activity_house_manage_sfb_list_manage_type);
        // The header with the two promotion tabs is hidden here, so the tab handlers in onClick
        // are reached only if something makes this layout visible again.
        titleLayout.setVisibility(View.GONE);

        // The menu content is inflated once and reused; showPupWindow builds each new PopupWindow
        // around this same view.
        popView = getLayoutInflater().inflate(R.layout.home_pop_top, null);
        lvRefreshPop = (ListView) popView.findViewById(R.id.lv_refresh_pop);

        textViewIds = new int[]{R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent, R.id.activity_house_manage_sfb_list_filter_button_house_status, R.id.activity_house_manage_sfb_list_filter_button_category, R.id.activity_house_manage_sfb_list_filter_button_building};

        LayoutInflater inflater = getLayoutInflater();
        viewList = new ArrayList<ListView>();
        // The pager holds a single ListView, and that page alone shows houseList through
        // listAdapter.
        viewList.add((ListView) inflater.inflate(R.layout.layout_viewpager_house_manage, null));
        viewPager.setAdapter(new ViewPagerAdapter());

        viewPager.addOnPageChangeListener(this);

        houseList = new ArrayList<HouseList>();
        typeList = new ArrayList<String>();
        statusList = new ArrayList<String>();
        categoryList = new ArrayList<String>();
        buildingList = new ArrayList<String>();
        selectedPosition = new HashMap<String, String>();

        onScrollListener = new OnScrollListener();
        // The adapter gets the shared houseList, so later clear/addAll calls on houseList change
        // what this ListView shows.
        listAdapter = new HouseManageListAdapter(this, houseList, 1, type);
        viewList.get(0).setAdapter(listAdapter);
        viewList.get(0).setOnScrollListener(onScrollListener);
        viewList.get(0).setOnItemClickListener(this);

        sfbExtension.setOnClickListener(this);
        wirelessExtension.setOnClickListener(this);
        typeFilter.setOnClickListener(this);
        statusFilter.setOnClickListener(this);
        categoryFilter.setOnClickListener(this);
        buildingFilter.setOnClickListener(this);
        batchOperation.setOnClickListener(this);
        sortView.setOnClickListener(this);
        allSelect.setOnCheckedChangeListener(this);
        batchCancle.setOnClickListener(this);
        batchRefresh.setOnClickListener(this);
        batchBack.setOnClickListener(this);
        errorLayout.setOnClickListener(this);

        lvRefreshPop.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which showPupWindow adds its entries: 0 is "新增房源"
                // and 1 is "使用已有房源".
                switch (position) {
                    case 0:// 新增房源
                        Intent intent = new Intent();
                        // The add screen depends on the current type: "cz" opens the rent input
                        // screen, and any other value, including null, opens the sale input
                        // screen.
                        if ("cz".equals(type)) {
                            //新增出租房源
                            intent.setClass(HouseManageListSfbActivity.this, CZHouseInputNewActivity.class);
                        } else {
                            //新增出售房源
                            intent.setClass(HouseManageListSfbActivity.this, CSHouseInputNewActivity.class);
                        }
                        startActivity(intent);
                        break;
                    case 1:// 使用已有房源
                        Intent intent1 = new Intent();
                        intent1.setClass(HouseManageListSfbActivity.this, HouseLibraryActivity.class);
                        intent1.putExtra("type", type);
                        startActivity(intent1);
                        break;
                }
                // The menu is closed after either choice, so it is no longer showing when the user
                // comes back.
                if (mPopView != null)
                    mPopView.dismiss();
            }
        });

        popupwindow = new FilterPopupwindow(this, filterLayout);
        popupwindow.setOnCallbackListener(this);
        // Fills the static filter options and sets the initial button labels; building options
        // arrive later from GetAgentProjNamesTask started in onResume.
        getFilterCondition(0);
        initFilter();
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        // The filter popup is closed and its button reset before the add-house menu opens, so the
        // two popups are never shown at the same time.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
        // Cleared so that results coming back from screens opened in the menu are not forwarded to
        // an earlier share session.
        isShare = false;
        showPupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a share session started by onItemShare gets the resume callback; shareRealization
        // is null until the first share.
        if (isShare) {
            shareRealization.onResume();
        }
        // Coming back from a detail, input or appeal screen reloads the list from page 1, together
        // with the project names and the quota label.
        pageIndex = 1;
        // 获取使用的楼盘名
        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // 统计代码
        tongjiPageSourceAndEnterTime(getPageName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the error layout retries the same three requests that onResume makes.
            case R.id.activity_house_manage_sfb_list_error:
                pageIndex = 1;
                new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.activity_house_manage_sfb_list_sfb_extension:
                // Both tab handlers highlight the chosen tab, close any open filter popup, rebuild
                // the filter options and labels, and then move the pager.
                sfbExtension.setTextColor(Color.parseColor("#0875E7"));
                wirelessExtension.setTextColor(Color.parseColor("#757575"));
                if (popupwindow.isShowing()) {
                    changeStatus(0);
                    popupwindow.dismiss();
                }
                getFilterCondition(1);
                initFilter();
                viewPager.setCurrentItem(1);
                break;
            case R.id.activity_house_manage_sfb_list_wireless_extension:
                sfbExtension.setTextColor(Color.parseColor("#757575"));
                wirelessExtension.setTextColor(Color.parseColor("#0875E7"));
                if (popupwindow.isShowing()) {
                    changeStatus(0);
                    popupwindow.dismiss();
                }
                getFilterCondition(2);
                initFilter();
                viewPager.setCurrentItem(2);
                break;
            case R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent:// 房源买卖出租
                // Each filter button works as a toggle: its Boolean tag is true while its popup is
                // open, so a second tap closes the popup and resets every button.
                if (typeFilter.getTag() != null && (Boolean) typeFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);//还原状态
                    break;
                }
                // The popup is bound to the clicked button, which comes back as the View in
                // onFilterPopupItemClick.
                popupwindow.setFilterItems(typeFilter, typeList);
                popupwindow.show();
                changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent);
                break;
            case R.id.activity_house_manage_sfb_list_filter_button_house_status:// 房源状态
                // 统计代码
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-搜房帮推广列表页", "点击", "房源状态");
                if (statusFilter.getTag() != null && (Boolean) statusFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);//还原状态
                    break;
                }
                popupwindow.setFilterItems(statusFilter, statusList);
                popupwindow.show();
                changeStatus(R.id.activity_house_manage_sfb_list_filter_button_house_status);
                break;
            case R.id.activity_house_manage_sfb_list_filter_button_category:// 性质
                // 统计代码
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-搜房帮推广列表页", "点击", "类型");
                if (categoryFilter.getTag() != null && (Boolean) categoryFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);//还原状态
                    break;
                }
                popupwindow.setFilterItems(categoryFilter, categoryList);
                popupwindow.show();
                changeStatus(R.id.activity_house_manage_sfb_list_filter_button_category);
                break;
            case R.id.activity_house_manage_sfb_list_filter_button_building:// 楼盘
                // 统计代码
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-搜房帮推广列表页", "点击", "楼盘");
                if (buildingFilter.getTag() != null && (Boolean) buildingFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);//还原状态
                    break;
                }
                popupwindow.setFilterItems(buildingFilter, buildingList);
                popupwindow.show();
                changeStatus(R.id.activity_house_manage_sfb_list_filter_button_building);
                break;
            case R.id.activity_house_manage_sfb_list_filter_sort:
                // 排序
                pageIndex = 1;
                selectedPosition.clear();
                allSelect.setChecked(false);
                // The icon shows the order that is now in effect: switching to ascending shows the
                // ascending icon, and the other branch restores descending.
                if ("refreshtimedesc".equals(order)) {
                    sortView.setImageResource(R.drawable.ascending_order);
                    order = "refreshtimeasc";
                } else {
                    sortView.setImageResource(R.drawable.descending_order);
                    order = "refreshtimedesc";
                }
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.activity_house_manage_sfb_list_view_batch_refresh:
                // An empty selection only shows a toast, so getSelectedIds is never called with
                // nothing selected.
                if (selectedPosition.size() == 0) {
                    Utils.toast(this, "您还未选择房源", Toast.LENGTH_SHORT);
                    break;
                }
                android.support.v7.app.AlertDialog refreshDialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确认批量刷新").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Every selected house id goes into one comma-separated string,
                                // and a single GetRefreshHouseTask sends it as houseid.
                                String ids = getSelectedIds();
                                new GetRefreshHouseTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // 统计代码
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("houseids", ids);
                                FUTAnalytics.onEvent("plshuaxin", map);
                            }
                        }).create();
                refreshDialog.show();
                break;
            case R.id.activity_house_manage_sfb_list_view_batch_cancle:
                if (selectedPosition.size() == 0) {
                    Utils.toast(this, "您还未选择房源", Toast.LENGTH_SHORT);
                    break;
                }
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确认批量取消推广")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The batch withdraw also sends the comma-joined ids as the single
                                // houseid of one GetReleaseHouseTask.
                                String ids = getSelectedIds();
                                new GetReleaseHouseTask("unreleasehouse", ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                // 统计代码
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("houseids", ids);
                                FUTAnalytics.onEvent("unreleasehouse", map);
                            }
                        }).create();
                dialog.show();
                break;
            case R.id.activity_house_manage_sfb_list_view_batch_operation:// 批量推广
                // Entering batch mode starts a new, empty selection, shows the select-all box and
                // the batch buttons, and hides the per-house counter.
                listAdapter.setBatchOperation(true);
                selectedPosition = new HashMap<String, String>();
                allSelect.setVisibility(View.VISIBLE);
                listAdapter.notifyDataSetChanged();
                batchCancle.setVisibility(View.VISIBLE);
                batchRefresh.setVisibility(View.VISIBLE);
                batchBack.setVisibility(View.VISIBLE);
                batchOperation.setVisibility(View.GONE);
                dataIndex.setVisibility(View.GONE);
                refuelingBag.setVisibility(View.INVISIBLE);
                break;
            case R.id.activity_house_manage_sfb_list_view_batch_operation_back:// 完成批量推广
                listAdapter.setBatchOperation(false);
                // Leaving batch mode clears every row's isSelected flag as well as the map, so the
                // rows do not show a selection when batch mode is entered again.
                cleanAllStatus();
                // The select-all box is unchecked while the map is already empty; the resulting
                // onCheckedChanged only runs cleanAllStatus again on empty state.
                allSelect.setChecked(false);
                allSelect.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();
                batchCancle.setVisibility(View.GONE);
                batchRefresh.setVisibility(View.GONE);
                batchBack.setVisibility(View.GONE);
                batchOperation.setVisibility(View.VISIBLE);
                dataIndex.setVisibility(View.VISIBLE);
                refuelingBag.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Resource ids generated in R are never 0, so changeStatus(0) highlights nothing and resets
     * all four buttons.
     */
    private void changeStatus(int resId) {
        TextView textView;
        for (int id : textViewIds) {
            textView = (TextView) findViewById(id);
            // The matching button gets the selected look and a true tag, which the toggle checks
            // in onClick read.
            if (id == resId) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.radio_button_selected);
                textView.setTag(true);
            } else {
                String content = textView.getText().toString();
                // A button still showing one of the placeholder labels is drawn in the default
                // color; a button showing a chosen value keeps the highlight color, so the user
                // can see which filters are active.
                if (!"房源状态".equals(content) && !"类型".equals(content) && !"楼盘".equals(content) && !"户型".equals(content)) {
                    textView.setTextColor(Color.parseColor("#0875E7"));
                } else {
                    textView.setTextColor(Color.parseColor("#212121"));
                }
                textView.setBackgroundResource(R.drawable.radio_button_unselected);
                textView.setTag(false);
            }
        }
    }

    /**
     * The position argument is not read; the static option lists are rebuilt the same way for
     * every caller. buildingList is left alone because it comes from the server.
     */
    private void getFilterCondition(int position) {
        typeList.clear();
        statusList.clear();
        categoryList.clear();

        typeList.add("二手房");
        typeList.add("租房");

        statusList.add("全部");
        statusList.add("投诉房源");
        statusList.add("多图房源");
        statusList.add("视频房源");

        categoryList.add("全部");
        categoryList.add("住宅");
        categoryList.add("别墅");

    }

    private void initFilter() {
        typeFilter.setText("二手房");
        typeFilter.setTextColor(Color.parseColor("#0875E7"));
        // Each filter keeps its current text only if that text is still one of the options;
        // otherwise it falls back to its placeholder. A placeholder is never in its list, so it
        // also passes through here unchanged.
        if (!statusList.contains(statusFilter.getText().toString())) {
            statusFilter.setText("房源状态");
            statusFilter.setTextColor(Color.parseColor("#212121"));
        }
        if (!categoryList.contains(categoryFilter.getText().toString())) {
            categoryFilter.setText("类型");
            categoryFilter.setTextColor(Color.parseColor("#212121"));
        }
        // If buildingList has not been loaded yet, any building text is reset to "楼盘".
        if (!buildingList.contains(buildingFilter.getText().toString())) {
            buildingFilter.setText("楼盘");
            buildingFilter.setTextColor(Color.parseColor("#212121"));
        }
    }

    @Override
    public void onDismiss() {
        // Called by the popup's own dismiss callback; the isShowing check stops a popup that is
        // already closed from being reset a second time.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
    }

    @Override
    public void onFilterPopupItemClick(View v, String data) {
        // set filter button content
        if (v instanceof TextView) {
            // Picking "全部" puts the button back to its placeholder label, which GetHouseListTask
            // reads as no filter for that field.
            if ("全部".equals(data)) {
                if (v.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_status) {
                    ((TextView) v).setText("房源状态");
                } else if (v.getId() == R.id.activity_house_manage_sfb_list_filter_button_category) {
                    ((TextView) v).setText("类型");
                } else if (v.getId() == R.id.activity_house_manage_sfb_list_filter_button_building) {
                    ((TextView) v).setText("楼盘");
                }
            } else {
                ((TextView) v).setText(data);
            }
        }
        // Every pick closes the popup and, like a sort change, restarts from page 1 with an empty
        // batch selection.
        changeStatus(0);
        popupwindow.dismiss();
        pageIndex = 1;
        selectedPosition.clear();
        allSelect.setChecked(false);
        if (v.getId() == R.id.activity_house_manage_sfb_list_filter_button_house_saleandrent) {// 房源买卖出租
            // The sale/rent button changes type, and the adapter is told the new type so its rows
            // match the next response.
            if ("二手房".equals(typeFilter.getText().toString())) {
                type = "cs";
            } else {
                type = "cz";
            }
            listAdapter.setType(type);
            // The building filter is reset because project names are loaded per housetype; the old
            // name may not exist under the new type.
            buildingFilter.setText("楼盘");
            buildingFilter.setTextColor(Color.parseColor("#212121"));
            new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // The analytics page is ended and started again because getPageName returns a
            // different name for "cs" and "cz".
            FUTAnalytics.recordPageEnd();
            tongjiPageSourceAndEnterTime(getPageName());
        } else {
            // 搜索
            Map<String, String> map = new HashMap<String, String>();
            // Only filters that are not on their placeholder are added to the search event, and
            // the event is sent only if at least one filter is active.
            if (!"房源状态".equals(statusFilter.getText())) {
                map.put("alltabfilter", statusFilter.getText().toString());
            }
            if (!"类型".equals(categoryFilter.getText())) {
                map.put("selectpurpose", categoryFilter.getText().toString());
            }
            if (!"楼盘".equals(buildingFilter.getText())) {
                map.put("projectname", buildingFilter.getText().toString());
            }
            if (map.size() > 0) {
                FUTAnalytics.onEvent("search", map);
            }
            new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open filter popup; a second one leaves the screen.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A page change resets sorting, batch mode and the filter options, clears the list, and
        // leaves the list reload to GetAgentProjNamesTask(true) after the project names arrive.
        new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pageIndex = 1;
        sortView.setImageResource(R.drawable.descending_order);
        sfbExtension.setTextColor(Color.parseColor("#0875E7"));
        wirelessExtension.setTextColor(Color.parseColor("#757575"));
        order = "refreshtimedesc";
        batchOperation.setVisibility(View.VISIBLE);
        refuelingBag.setVisibility(View.INVISIBLE);
        batchCancle.setVisibility(View.GONE);
        batchRefresh.setVisibility(View.GONE);
        batchBack.setVisibility(View.GONE);
        allSelect.setChecked(false);
        allSelect.setVisibility(View.GONE);
        dataIndex.setVisibility(View.VISIBLE);
        getFilterCondition(position);
        // A new adapter is made here with type "cs", whatever the current value of the type field.
        listAdapter = new HouseManageListAdapter(this, houseList, 1, "cs");
        viewList.get(0).setAdapter(listAdapter);
        viewList.get(0).setOnScrollListener(onScrollListener);
        viewList.get(0).setOnItemClickListener(this);
        // The list is cleared after the new adapter is attached, so the ListView shows an empty
        // list until the chained load finishes.
        houseList.clear();
        listAdapter.notifyDataSetChanged();
        new GetAgentProjNamesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into houseList and, as a string, as the selectedPosition
        // key, the same key scheme selectAll uses.
        HouseList info = houseList.get((int) id);
        if (listAdapter.isBatchOperation()) {
            // A tap in batch mode toggles the row, keeping its isSelected flag and the map in
            // step.
            if ("true".equals(info.isSelected)) {
                info.isSelected = "false";
                selectedPosition.remove("" + id);
            } else {
                info.isSelected = "true";
                selectedPosition.put("" + id, info.houseid);
            }
            // The select-all box follows the selection: checked only when every loaded row is
            // selected. isItemChange keeps that update from running selectAll or cleanAllStatus.
            // Example: 3 of 5 rows selected means 3 < 5, so the box is unchecked.
            isItemChange = true;
            if (selectedPosition.values().size() < houseList.size()) {
                allSelect.setChecked(false);
            } else {
                allSelect.setChecked(true);
            }
            isItemChange = false;
            listAdapter.notifyDataSetChanged();
        } else {
            //如果是发布申诉，则不执行
            if (!"31".equals(info.appealstatus) && !"0".equals(info.isvalid) && !"3".equals(info.housestatus)) {
                isShare = false;
                Intent intent = new Intent(this, HouseDetailNewActivity.class);
                intent.putExtra("houseInfo", info);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemSfbExtension(HouseList info) {
        // 搜房帮
        if ("true".equals(info.ispromotesfb)) {
            new GetReleaseHouseTask("unreleasehouse", info.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetReleaseHouseTask("releasehouse", info.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemWirelessExtension(HouseList info) {
        // 搜房帮（无线）
        if ("true".equals(info.ispromotewsfb)) {
            new GetPromoteHouseTask("unpromote", info.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", info.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemRentExtension(HouseList houseInfo) {
        // 租赁ii
        if ("true".equals(houseInfo.ispromoteleaseii)) {
            new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemApartmentExtension(HouseList houseInfo) {
        // 品牌公寓
        if ("true".equals(houseInfo.ispromotebrand)) {
            new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onItemShopExtension(HouseList info) {
        // 微商铺
    }

    @Override
    public void onItemShopReport(HouseList info) {
        // 微报告
    }

    @Override
    public void onItemOfficeExtension(HouseList info) {
        // 微推广
    }

    @Override
    public void onItemQuote(HouseList houseInfo) {
        // Both this handler and onItemAppeal open the appeal screen with the same three extras.
        isShare = false;
        Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
        appealIntent.putExtra("houseid", houseInfo.houseid);
        appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
        appealIntent.putExtra("housetype", type);
        startActivity(appealIntent);
    }

    @Override
    public void onItemAppeal(HouseList houseInfo) {
        isShare = false;
        Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
        appealIntent.putExtra("houseid", houseInfo.houseid);
        appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
        appealIntent.putExtra("housetype", type);
        startActivity(appealIntent);
    }

    @Override
    public void onItemDelete(final HouseList houseInfo) {
        // Deletion happens only after the confirm button; the cancel button just closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new GetDeleteHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onItemShare(HouseList houseInfo) {
        // ShareRealization is created anew for each share, with the current type and these fixed
        // values, so setShareInfo must run after this constructor and before shareDetail.
        int BUSTYPE = 1;
        String CATEGORY = "2";
        // Set so that onResume and onActivityResult forward their callbacks to this share session.
        isShare = true;
        shareRealization = new ShareRealization(this, type, BUSTYPE, CATEGORY);
        setShareInfo(houseInfo);
        shareRealization.shareDetail("sfb");
    }

    @Override
    public void onItemCancle(final HouseList houseInfo, int position) {
        // The single withdraw asks for confirmation, then logs the event and sends the same
        // unreleasehouse request as the batch cancel.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要取消推广选中的房源吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 统计代码
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("houseid", houseInfo.houseid);
                        FUTAnalytics.onEvent("unreleasehouse", map);
                        new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onItemReasons(HouseList houseInfo) {
        // The row is passed as the execute parameter, so doInBackground gets it as params[0].
        new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
    }

    @Override
    public void onItemRefresh(HouseList houseInfo) {
        // The refresh is logged before the request starts, so the event is recorded even if the
        // request fails.
        Map<String, String> map = new HashMap<String, String>();
        map.put("houseid", houseInfo.houseid);
        FUTAnalytics.onEvent("update", map);
        new GetRefreshHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemPrefrredExtension(HouseList houseInfo) {
        // The preferred-promotion screen opens only when the user's authstatus equals "1"; any
        // other value shows a toast instead.
        if ("1".equals(mApp.getUserInfo().authstatus)) {
            // 优推无线
            Intent intent = new Intent(mContext, PreferExtensionSettingActivity.class);
            intent.putExtra("houseInfo", houseInfo);
            intent.putExtra("type", type);
            startActivity(intent);
        } else {
            Utils.toast(mContext, "未通过身份认证，不能使用天下优推-无线");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only taps by the user reach here with isItemChange false; programmatic setChecked calls
        // made to keep the box in step are ignored.
        if (!isItemChange) {
            if (isChecked) {
                selectAll();
            } else {
                cleanAllStatus();
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    private void cleanAllStatus() {
        // Clears both halves of the selection state: the per-row flags the adapter draws and the
        // index map used for requests.
        for (HouseList houseInfo : houseList) {
            houseInfo.isSelected = "false";
        }
        selectedPosition.clear();
    }

    private void selectAll() {
        // The map is rebuilt from scratch, with key "" + i and the row's houseid, so only the
        // loaded rows are selected; rows from pages loaded later start unselected.
        selectedPosition.clear();
        HouseList info;
        for (int i = 0; i < houseList.size(); i++) {
            info = houseList.get(i);
            info.isSelected = "true";
            selectedPosition.put("" + i, houseList.get(i).houseid);
        }
    }

    /**
     * Joins the selected house ids with commas in the map's iteration order, which has no set
     * order; for example, values "a" and "b" give "a,b" or "b,a". An empty map gives "".
     */
    private String getSelectedIds() {
        String ids = "";
        for (String id : selectedPosition.values()) {
            if ("".equals(ids)) {
                ids = id;
            } else {
                ids += "," + id;
            }
        }
        return ids;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog = null;
    }

    /**
     * Pages through the list while scrolling: onScroll tracks whether the end is visible, and
     * onScrollStateChanged asks for the next page once scrolling stops there.
     */
    class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Another page is loaded only if fewer rows have been requested than the server
            // reported. Example with count 45: after page 1, pageIndex is 2 and 20 < 45, so page 2
            // loads; after page 3, pageIndex is 4 and 60 < 45 is false, so paging stops.
            if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading && (pageIndex - 1) * 20 < count) {
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 15 and visibleItemCount 6 with totalItemCount 20 gives 21
            // >= 20, so the last row counts as visible.
            isLastRow = false;
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                isLastRow = true;
            }
        }

    }

    /**
     * Serves the prebuilt ListViews in viewList as pages; instantiateItem returns the view itself,
     * which is why isViewFromObject compares by identity.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are only removed from the container, never discarded, so instantiateItem can
            // add the same ListView back.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
        String selectroom;
        String allTabfilter; // 全部房源搜索条件
        String promoteTabfilter; // 已推广房源搜索条件
        String selectPurpose; // 类型
        String selectProjName; // 楼盘

        /**
         * Runs on the thread that creates the task and copies the filter labels into request
         * fields, so the request uses the filters as they stood when the load was started.
         */
        public GetHouseListTask() {
            // Status labels map to one of two request fields: the promotion and violation states
            // go into allTabfilter, while the report, picture and video states go into
            // promoteTabfilter. The placeholder clears both. Text that matches no label leaves
            // both null.
            if ("房源状态".equals(statusFilter.getText().toString())) {
                allTabfilter = "";
                promoteTabfilter = "";
            } else if ("搜房帮已推广".equals(statusFilter.getText().toString())) {
                allTabfilter = "promotesfb";
                promoteTabfilter = "";
            } else if ("无线搜房帮已推广".equals(statusFilter.getText().toString())) {
                allTabfilter = "promotewsfb";
                promoteTabfilter = "";
            } else if ("违规房源".equals(statusFilter.getText().toString())) {
                allTabfilter = "falsehouse";
                promoteTabfilter = "";
            } else if ("已过期房源".equals(statusFilter.getText().toString())) {
                allTabfilter = "overdue";
                promoteTabfilter = "";
            } else if ("投诉房源".equals(statusFilter.getText().toString())) {
                promoteTabfilter = "isreport";
                allTabfilter = "";
            } else if ("多图房源".equals(statusFilter.getText().toString())) {
                promoteTabfilter = "pic";
                allTabfilter = "";
            } else if ("视频房源".equals(statusFilter.getText().toString())) {
                promoteTabfilter = "video";
                allTabfilter = "";
            }
            // The category and building placeholders mean no filter and are sent as empty strings;
            // otherwise the visible text is sent as it is.
            if ("类型".equals(categoryFilter.getText().toString())) {
                selectPurpose = "";
            } else {
                selectPurpose = categoryFilter.getText().toString();
            }
            if ("楼盘".equals(buildingFilter.getText().toString())) {
                selectProjName = "";
            } else {
                selectProjName = buildingFilter.getText().toString();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isLoading stays true until onPostExecute or onCancelled, so a scroll-idle event during a request
            // does not queue a duplicate page request.
            isLoading = true;
            // A dialog left by an action task is reused, and then no dismiss listener is attached.
            // A dialog created here cancels this task when it is dismissed, including the
            // dismissal by dismissDialog from any task.
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "正在加载...");
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        GetHouseListTask.this.cancel(true);
                    }
                });
            }
        }

        @Override
        protected QueryResult<HouseList> doInBackground(Void... params) {
            // pageIndex is read here, when the task actually runs; it is only advanced in
            // onPostExecute after a successful response.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetHouseListNew");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("pagesize", "20");
            map.put("pageindex", "" + pageIndex);// 页值从1开始计算
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("searchTab", "promotesfb");// 默认传promotesfb
            map.put("order", order);
            // 分别是全部推广/已推广
            map.put("allTabfilter", allTabfilter);
            map.put("promoteTabfilter", promoteTabfilter);

            map.put("selectroom", selectroom);
            map.put("selectProjName", selectProjName);
            map.put("selectPurpose", selectPurpose);
            QueryResult<HouseList> houseList = null;
            // Any exception from the request or parsing leaves the result null, which
            // onPostExecute shows as the network error layout.
            try {
                houseList = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
            } catch (Exception e) {
            }
            return houseList;
        }

        @Override
        protected void onPostExecute(QueryResult<HouseList> result) {
            super.onPostExecute(result);
            // isLoading is cleared before the cancel check, so a cancelled request does not block
            // later paging.
            isLoading = false;
            if (!isCancelled()) {
                dismissDialog();
                if (result != null) {
                    errorLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    if ("1".equals(result.result)) {
                        // count is updated only when the response carries a non-empty value;
                        // otherwise the previous total is kept.
                        if (!StringUtils.isNullOrEmpty(result.count)) {
                            count = Integer.parseInt(result.count);
                        }
                        // Page 1 replaces the list and later pages are appended, which is why
                        // every reload from the top sets pageIndex to 1 first.
                        if (pageIndex == 1) {
                            houseList.clear();
                        }
                        houseList.addAll(result.getList());
                        // After a new page arrives in batch mode, the select-all box is re-checked
                        // against the larger list without changing any row.
                        if (listAdapter.isBatchOperation()) {
                            isItemChange = true;
                            if (selectedPosition.values().size() < houseList.size()) {
                                allSelect.setChecked(false);
                            } else {
                                allSelect.setChecked(true);
                            }
                            isItemChange = false;
                        }
                        listAdapter.notifyDataSetChanged();
                        // Advanced only after a successful page, so a failed page is requested
                        // again by the next scroll.
                        pageIndex++;
                        // The sort icon is shown only when there are at least two rows; one row
                        // hides sorting but keeps the bottom bar, and no rows shows the empty
                        // layout instead.
                        if (houseList.size() > 1) {
                            sortView.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else if (houseList.size() == 1) {
                            sortView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else {
                            sortView.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                        // The refuel label is set to empty text whether or not both refuel fields
                        // are present.
                        if (result.toprefused != null && result.toprefbalance != null) {
                            try {
                                int refuelingTotal = Integer.parseInt(result.toprefused) + Integer.parseInt(result.toprefbalance);
                            } catch (NumberFormatException e) {
                            }
                            refuelingBag.setText("");
                        } else {
                            refuelingBag.setText("");
                        }
                    } else {
                        // A response with a non-success result keeps the current rows and shows
                        // the server message.
                        bottomLayout.setVisibility(View.VISIBLE);
                        Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                    }
                } else {
                    // A null result replaces the pager with the tappable error layout, whose click
                    // handler retries the loads.
                    errorLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    sortView.setVisibility(View.GONE);
                    Utils.toastFailNet(HouseManageListSfbActivity.this);
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling by dismissing the dialog clears both the loading flag and the shared
            // dialog field, so the next task can show a new dialog.
            super.onCancelled();
            isLoading = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    class GetAgentProjNamesTask extends AsyncTask<Void, Void, QueryResult<ProjName>> {
        /**
         * True when this load follows a page change; only then does it re-check the filter labels
         * and start the list load afterwards.
         */
        boolean isPageChange;

        public GetAgentProjNamesTask(boolean isPageChange) {
            this.isPageChange = isPageChange;
        }

        @Override
        protected QueryResult<ProjName> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetAgentUseProjNames");
            map.put("agentId", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // The producttype value is fixed for this request, as "2" is for PromoteHouse.
            map.put("producttype", "1");
            QueryResult<ProjName> result = null;
            try {
                result = AgentApi.getQueryResultByPullXml(map, "projname", ProjName.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ProjName> result) {
            super.onPostExecute(result);
            // The building options are rebuilt even after a failure, so after an error the list
            // holds only "全部".
            buildingList.clear();
            buildingList.add("全部");
            if (result != null) {
                if ("1".equals(result.result)) {
                    for (ProjName projName : result.getList()) {
                        buildingList.add(projName.name);
                    }
                } else {
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                Utils.toastFailNet(HouseManageListSfbActivity.this);
            }
            // Chaining the list load after the names arrive lets initFilter check the building
            // label against the new names before GetHouseListTask reads it.
            if (isPageChange) {
                initFilter();
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

    class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
        String action;
        String houseIds;

        public GetPromoteHouseTask(String action, String houseIds) {
            this.action = action;
            this.houseIds = houseIds;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared dialog if one exists; on success it stays open for the chained
            // list load, which closes it.
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "PromoteHouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("action", action);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // houseIds may be one id or a comma-joined list, and it is sent unchanged in houseids.
            map.put("producttype", "2");
            map.put("houseids", houseIds);
            ResultMessage result = null;
            try {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result)) {
                    // Success reloads from page 1 so the changed promotion state shows up; project
                    // names are reloaded only after an unpromote.
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if ("unpromote".equals(action)) {
                        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // After a batch action the map is emptied, and the reload from page 1 replaces
                    // the row objects the flags belonged to.
                    if (listAdapter.isBatchOperation())
                        selectedPosition.clear();
                } else {
                    // Failure paths close the dialog themselves, because no list load is chained
                    // to close it.
                    dismissDialog();
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                dismissDialog();
                Utils.toastFailNet(HouseManageListSfbActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage> {
        String action;
        String houseId;

        public GetReleaseHouseTask(String action, String houseId) {
            this.action = action;
            this.houseId = houseId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "releasehouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("action", action);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // A release sends flag "2", and every other action, in practice "unreleasehouse",
            // sends flag "1".
            if ("releasehouse".equals(action)) {
                map.put("flag", "2");
            } else {
                map.put("flag", "1");
            }
            // The single id and the comma-joined batch list both travel in houseid.
            map.put("houseid", houseId);
            ResultMessage result = null;
            try {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result)) {
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Only withdrawals reload the project names, as in GetPromoteHouseTask.
                    if ("unreleasehouse".equals(action)) {
                        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (listAdapter.isBatchOperation())
                        selectedPosition.clear();
                } else {
                    dismissDialog();
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                dismissDialog();
                Utils.toastFailNet(HouseManageListSfbActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage> {
        String houseId;

        public GetDeleteHouseTask(String houseId) {
            this.houseId = houseId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "deletehouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // Delete always sends flag "2".
            map.put("flag", "2");
            map.put("houseid", houseId);
            ResultMessage result = null;
            try {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // A successful delete always reloads the list, the project names and the quota; no
                // batch selection is involved.
                if ("1".equals(result.result)) {
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    dismissDialog();
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                dismissDialog();
                Utils.toastFailNet(HouseManageListSfbActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage> {
        String houseId;

        public GetRefreshHouseTask(String houseId) {
            this.houseId = houseId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "refreshhouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // Holds a single id or the comma list built by getSelectedIds for a batch refresh.
            map.put("houseid", houseId);
            ResultMessage result = null;
            try {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result)) {
                    pageIndex = 1;
                    // A successful refresh reloads from page 1; with the default "refreshtimedesc"
                    // order, refreshed houses come back ordered by their new refresh time.
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (listAdapter.isBatchOperation())
                        selectedPosition.clear();
                } else {
                    dismissDialog();
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                dismissDialog();
                Utils.toastFailNet(HouseManageListSfbActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the agent's port usage and writes the publish quota into dataIndex; it uses no dialog
     * and runs alongside the list load.
     */
    class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<HomePortUsingEntity> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            QueryResult<HomePortUsingEntity> result = null;
            map.put("messagename", "GetHomePortUsing");
            map.put("city", mApp.getUserInfo().city);
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("agentid", mApp.getUserInfo().agentid);
            try {
                result = AgentApi.getQueryResultByPullXml(map, "homeportusing", HomePortUsingEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<HomePortUsingEntity> result) {
            super.onPostExecute(result);
            // Only the first entry is used; a null or empty result leaves the label as it was.
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                HomePortUsingEntity using = result.getList().get(0);
                int sfb = 0;
                // The total is the sum of two counts, used only when both are non-empty, and stays
                // 0 otherwise. Example: housecurrent "12" and syhousecurrent "8" give sfb 20 and
                // the label "发布量：12条/20条".
                if (!StringUtils.isNullOrEmpty(using.syhousecurrent) && !StringUtils.isNullOrEmpty(using.housecurrent)) {
                    sfb = Integer.parseInt(using.syhousecurrent) + Integer.parseInt(using.housecurrent);
                }
                int wireless = 0;
                if (!StringUtils.isNullOrEmpty(using.wirelesssyhousecurrent) && !StringUtils.isNullOrEmpty(using.wirelesshousecount)) {
                    wireless = Integer.parseInt(using.wirelesssyhousecurrent) + Integer.parseInt(using.wirelesshousecount);
                }

                dataIndex.setText("发布量：" + using.housecurrent + "条/" + sfb + "条");
            }
        }
    }

    // 查看违规房源原因
    class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null && !HouseManageListSfbActivity.this.isFinishing()) {
                // This dialog is created without message text and is closed in onPostExecute on
                // every path.
                dialog = Utils.showProcessDialog(HouseManageListSfbActivity.this, "");
            }
        }

        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... params) {
            // A missing row returns null at once, which onPostExecute reports as a failure to
            // fetch the reason.
            if (params == null || params.length < 1 || params[0] == null) {
                return null;
            }

            HouseList item = params[0];

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetFalseHouseReason");
            map.put("city", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("houseId", item.houseid);
            // The row's house type is sent under this parameter name instead of housetype.
            map.put("input_y_str_BUSINESSTYPE", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);

            FalseHouseReasonMessage result = null;
            try {
                result = AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(FalseHouseReasonMessage result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                // On success the reason text in result.string is shown in a one-button dialog; a
                // non-success result only shows the server message.
                if ("1".equals(result.result)) {
                    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(HouseManageListSfbActivity.this)
                            .setTitle("提示")
                            .setMessage(result.string)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                } else {
                    Utils.toast(HouseManageListSfbActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                // Failure shows a toast and also swaps the list for the error layout, as the other
                // action tasks do.
                Utils.toast(HouseManageListSfbActivity.this, "获取违规原因失败", Toast.LENGTH_SHORT);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The field is set to null only when the dialog is still showing; a dialog that was closed
     * some other way stays in the field, and onPreExecute checks then skip creating a new one.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Builds two texts from the row: content holds the short share text, with a platform prefix,
     * district, comarea, project, layout, area, price and link, and content1 holds the agent's
     * recommendation message. Empty fields are left out, and both feed the Share passed to
     * shareRealization, which onItemShare must have created.
     */
    private void setShareInfo(HouseList houseInfo) {
        StringBuilder url = new StringBuilder();
        StringBuilder content1 = new StringBuilder();
        url.append("房天下开放平台：");
        content1.append("经纪人");
        content1.append(AgentApp.getSelf().getUserInfo().agentname);
        content1.append("向您推荐一套");
        // The district appears only in the short text, not in the recommendation message.
        if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
            url.append(houseInfo.district + " ");
        } else {
            url.append("");
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
            url.append(houseInfo.comarea + " ");
            content1.append(houseInfo.comarea + " ");
        } else {
            url.append("");
            content1.append("");
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
            url.append(houseInfo.projname + " ");
            content1.append(houseInfo.projname + " ");
        } else {
            url.append("");
            content1.append("");
        }
        content1.append("的房源，");
        // The layout part is skipped when room, hall and toilet are all empty; if any one is
        // present, the missing ones are written as 0. Example: room "2", hall empty, toilet "1"
        // gives "2室0厅1卫".
        if (StringUtils.isNullOrEmpty(houseInfo.room) && StringUtils.isNullOrEmpty(houseInfo.hall) && StringUtils.isNullOrEmpty(houseInfo.toilet)) {
            url.append("");
            content1.append("");
        } else {
            // Shop and office listings never get a layout part, even when room data is present.
            if ("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)) {
                // 如果商铺类型的不显示户型
            } else {
                if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
                    url.append(houseInfo.room + "室");
                    content1.append(houseInfo.room + "室");
                } else {
                    url.append("0室");
                    content1.append("0室");
                }
                if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
                    url.append(houseInfo.hall + "厅");
                    content1.append(houseInfo.hall + "厅");
                } else {
                    url.append("0厅");
                    content1.append("0厅");
                }
                if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
                    url.append(houseInfo.toilet + "卫 ");
                    content1.append(houseInfo.toilet + "卫,");
                } else {
                    url.append("0卫 ");
                    content1.append("0卫,");
                }
            }
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
            url.append(houseInfo.buildingarea + "平米 ");
            content1.append(houseInfo.buildingarea + "平米,");
        } else {
            url.append("");
            content1.append("");
        }
        // The price is followed by pricetype with no separator. Example: price "300" and pricetype
        // "万" give "300万" in the short text and "房主报价300万," in the message.
        if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
            url.append(houseInfo.price + houseInfo.pricetype);
            content1.append("房主报价" + houseInfo.price + houseInfo.pricetype + ",");
        } else {
            url.append("");
            content1.append("");
        }
        content1.append("请点击链接查看详情：");
        if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
            url.append(houseInfo.houseshareurl);
            content1.append(houseInfo.houseshareurl);
        } else {
            url.append("");
            content1.append("");
        }
        String shareContent = url.toString();
        String msgContent = content1.toString();
        Share shareinfo = new Share();
        shareinfo.content1 = msgContent;
        shareinfo.content = shareContent;
        // The image and link are set only when present; subject always gets a value, an empty
        // string when boardtitle is empty.
        if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            shareinfo.imageurl = houseInfo.photourl;
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
            shareinfo.shareurl = houseInfo.houseshareurl;
        }
        if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle)) {
            shareinfo.subject = houseInfo.boardtitle;
        } else {
            shareinfo.subject = "";
        }
        shareinfo.id = houseInfo.houseid;
        shareRealization.setShareInfo(shareinfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while a share session is active, since other screens opened
        // from here also return through this method.
        if (isShare) {
            shareRealization.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void tongjiPageSourceAndEnterTime(String curPageName) {
        // The referring page names come from the launching intent's extras and go with the current
        // page name into the page-start record.
        String pageFromName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
        String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
        FUTAnalytics.recordPageStart(this, curPageName, pageFromName, referPageName);
    }

    @Override
    public String getPageName() {
        // Returns null for a type other than "cs" or "cz".
        String tempPageName = null;
        if ("cs".equals(type)) {
            tempPageName = "a_sfbesftg^lb_jingjiapp";
        } else if ("cz".equals(type)) {
            tempPageName = "a_sfbzftg^lb_jingjiapp";
        }
        return tempPageName;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the recordPageStart in onResume; each visible period is recorded as one page
        // view.
        FUTAnalytics.recordPageEnd();
    }

    private void showPupWindow() {
        List<Map<String, Object>> popList = new ArrayList<Map<String, Object>>();
        Map<String, Object> popMap2 = new HashMap<String, Object>();
        popMap2.put("title", "新增房源");
        popList.add(popMap2);
        Map<String, Object> popMap3 = new HashMap<String, Object>();
        popMap3.put("title", "使用已有房源");
        popList.add(popMap3);
        // The entry order here fixes the positions handled by the lvRefreshPop click listener set
        // up in onCreate.
        SimpleAdapter popAdapter = new SimpleAdapter(getBaseContext(), popList, R.layout.home_pop_top_item,
                new String[]{"title"}, new int[]{R.id.tv_name});
        lvRefreshPop.setAdapter(popAdapter);

        final float scale = getResources().getDisplayMetrics().density;
        // Sizes are converted from dp with rounding; at density 2.0, 192 dp gives 384.5, truncated
        // to 384 px, and 112 dp gives 224 px.
        int width = (int) (192 * scale + 0.5f);
        int height = (int) (112 * scale + 0.5f);
        int spaceHeight = Utils.dip2px(this, 4);
        int spacewidth = Utils.dip2px(this, 4);
        // Works as a toggle: the first call creates and shows the menu, a call while it is showing
        // closes it and drops it, and a call after it was closed another way builds it again.
        if (mPopView == null) {
            mPopView = new PopupWindow(popView, width, height, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopView.setOutsideTouchable(true);
            // The menu is placed at the top right of the header bar, 4 dp in from the right and 4
            // dp below the status bar height.
            mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
            mPopView.update();
        } else {
            if (mPopView.isShowing()) {
                mPopView.dismiss();
                mPopView = null;
            } else {
                mPopView = null;
                mPopView = new PopupWindow(popView, width, height, true);
                mPopView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A menu rebuilt through this branch is not outside-touchable, unlike the one
                // created in the first branch.
                mPopView.setOutsideTouchable(false);
                mPopView.showAtLocation(baseLayout.header_bar, Gravity.RIGHT | Gravity.TOP, spacewidth, statusbarHeight + spaceHeight);
                mPopView.update();
            }

        }
    }

    //获取顶部状态栏高度
    private void GetStatusBarHeight() {
        // getIdentifier returns 0 when the system has no such dimension, and statusbarHeight then
        // keeps its -1 default.
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }
}
