/*
 * Shows the logged-in agent's brand-apartment listings as a paged list, with four filter buttons
 * that open a shared popup, a sort toggle, a batch-selection mode and per-row actions such as
 * promote, refresh, delete, appeal and share. onResume and every reload path reset pageIndex to 1
 * and start three AsyncTasks on the thread pool: building names for the building filter, the house
 * list, and a usage counter shown in dataIndex. GetHouseListTask reads the filter button labels
 * when it is constructed, sends them with pageIndex and order, appends the results to houseList
 * (the same list the adapter renders) and then advances pageIndex, so the scroll listener can
 * fetch the next page. Each action task, on success, resets pageIndex and reloads the list, so row
 * indices and the batch selection in selectedPosition are rebuilt from the server. All tasks share
 * one progress dialog field, which is created only when it is null and cleared by dismissDialog or
 * onCancelled.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌公寓
 *
 */
public class HouseManageListApartmentActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, HouseManageListAdapter.OnItemOperationListener,
        CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * Normal mode shows batchOperation and dataIndex, while batch mode shows batchCancle and
     * batchBack instead; errorLayout is clickable and reloads everything, and noDataLayout
     * replaces bottomLayout when a load returns zero rows.
     */
    private LinearLayout     noDataLayout, headerLeft, headerRight, errorLayout, filterLayout, bottomLayout, titleLayout,
            batchCancle, batchRefresh, batchBack;
    private RelativeLayout totalheader;
    private RadioGroup headerRadioGroup;
    /**
     * The four filter buttons double as state holders: their visible text is both the label and
     * the filter value that GetHouseListTask reads, and their tag marks which one has the popup
     * open. dataIndex shows the usage counter from GetHomePortUsingTask.
     */
    private TextView sfbExtension, wirelessExtension, statusFilter, categoryFilter, buildingFilter, houseTypeFilter,dataIndex,refuelingBag;
    /**
     * Wraps houseList directly, so adding to or clearing houseList and then calling
     * notifyDataSetChanged is how rows change; onPageSelected replaces it with a fresh instance,
     * which starts outside batch mode.
     */
    private HouseManageListAdapter listAdapter;
    private ViewPager                        viewPager;
    private FilterPopupwindow                popupwindow;
    /**
     * Holds the single ListView page; ViewPagerAdapter reports its size as the page count, so it
     * must be filled before the adapter is set on the pager.
     */
    private List<ListView>                   viewList;
    private OnScrollListener onScrollListener;
    /**
     * The four filter button ids in display order; changeStatus walks this array to highlight one
     * button and reset the rest.
     */
    private int[] textViewIds;
    /**
     * Shared with listAdapter and indexed by row position in onItemClick and selectAll; it is
     * cleared only when page 1 arrives, so later pages append to it.
     */
    private List<HouseList>                  houseList  ;
    /**
     * Batch selection keyed by the row index as a string, with the houseid as value;
     * getSelectedIds joins the values. A key is removed on deselect, so size() equals the number
     * of selected rows.
     */
    private Map<String, String>              selectedPosition;
    /**
     * Option lists handed to the popup. statusList, categoryList and houseTypeList are rebuilt by
     * getFilterCondition, while buildingList is rebuilt only by GetAgentProjNamesTask; each starts
     * with the "all" entry.
     */
    private List<String>                     statusList, categoryList, buildingList, houseTypeList;
    /**
     * Set by onScroll whenever the last adapter item is on screen, then read by
     * onScrollStateChanged to decide whether to fetch the next page.
     */
    private Boolean isLastRow = false;// listview是否滚到最后一行
    /**
     * True from GetHouseListTask.onPreExecute until its onPostExecute or onCancelled, so a fling
     * that ends at the bottom cannot start a second page request while one is running.
     */
    private boolean isLoading = false;
    /**
     * Next page to request, counting from 1. Every reload path sets it to 1 before building a
     * task, and a successful load adds 1, so after page 1 arrives it is 2.
     */
    private int                              pageIndex  = 1;
    /**
     * Total number of listings reported by the server. It keeps its previous value when a response
     * has an empty count, and it bounds paging in the scroll listener.
     */
    private int                              count; // 房源总数
    /**
     * Sent as the order parameter; the sort button toggles it between descending and ascending
     * promote time, and onPageSelected resets it to descending.
     */
    private String order = "promotetimedesc";// 排列的字段
    private Button batchOperation;
    /**
     * One progress dialog shared by every task. Tasks create it only when it is null, so
     * overlapping tasks reuse the same dialog, and whichever task dismisses it through
     * dismissDialog also nulls it.
     */
    private Dialog dialog;
    /**
     * Sent as housetype by every request. It comes from the launching intent in onCreate, is
     * replaced with "cs" or "cz" by the header radio group, and is passed on to
     * HouseLibraryActivity.
     */
    private String type;
    private CheckBox allSelect;
    /**
     * Set to true around programmatic allSelect.setChecked calls so onCheckedChanged does not
     * treat them as the user pressing select-all or clear-all, which would rewrite the whole
     * selection.
     */
    private boolean isItemChange = false;
    private ShareRealization shareRealization;
    /**
     * True only after onItemShare has created shareRealization; onResume and onActivityResult
     * forward to shareRealization only while this is set, which keeps them from touching a null
     * field.
     */
    private boolean isShare = false;
    private ImageView sortView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setView must run before any findViewById call below, because the lookups read from the
        // layout it installs.
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_house_manage_apartment_list);
        headerLeft = (LinearLayout) findViewById(R.id.activity_house_manage_list_header_left_layout);
        headerRadioGroup = (RadioGroup) findViewById(R.id.activity_house_manage_list_header_radio_group);
        headerRight = (LinearLayout) findViewById(R.id.activity_house_manage_list_header_right);//房源库
        totalheader = (RelativeLayout) findViewById(R.id.activity_house_manage_list_header_layout);
        // The header radio group lives inside totalheader, so it is hidden here even though its
        // listener is wired below.
        totalheader.setVisibility(View.GONE);
        setTitle("品牌公寓");
        setRight1("房源管理");
        sfbExtension = (TextView) findViewById(R.id.activity_house_manage_list_sfb_extension);
        wirelessExtension = (TextView) findViewById(R.id.activity_house_manage_list_wireless_extension);
        filterLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_filter_layout);
        statusFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_status);
        categoryFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_category);
        buildingFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_building);
        houseTypeFilter = (TextView) findViewById(R.id.activity_house_manage_list_filter_button_house_type);
        viewPager = (ViewPager) findViewById(R.id.activity_house_manage_list_view_pager);
        dataIndex = (TextView) findViewById(R.id.activity_house_manage_list_view_data_index);
        refuelingBag = (TextView) findViewById(R.id.activity_house_manage_list_view_refueling_bag);
        batchOperation = (Button) findViewById(R.id.activity_house_manage_list_view_batch_operation);
        sortView = (ImageView) findViewById(R.id.activity_house_manage_list_filter_sort);
        allSelect = (CheckBox) findViewById(R.id.activity_house_manage_list_view_all_select);
        batchCancle = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_cancle);
        batchRefresh = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_refresh);
        batchBack = (LinearLayout) findViewById(R.id.activity_house_manage_list_view_batch_operation_back);
        errorLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_error);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_bottom);
        noDataLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_nodata);
        titleLayout = (LinearLayout) findViewById(R.id.activity_house_manage_list_manage_type);
        titleLayout.setVisibility(View.GONE);

        // Order matches the filter bar; changeStatus compares each entry with the id it is given,
        // so 0 matches none.
        textViewIds = new int[]{R.id.activity_house_manage_list_filter_button_house_status, R.id.activity_house_manage_list_filter_button_category, R.id.activity_house_manage_list_filter_button_building, R.id.activity_house_manage_list_filter_button_house_type};
        LayoutInflater mInflater = getLayoutInflater();

        viewList = new ArrayList<>();
        // Inflated with no parent; ViewPagerAdapter.instantiateItem attaches it to the pager
        // later.
        viewList.add((ListView) mInflater.inflate(R.layout.layout_viewpager_house_manage, null));

        // Set after viewList has its page, because getCount reads viewList.size() as soon as the
        // pager queries the adapter.
        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(this);

        houseList = new ArrayList<>();
        statusList = new ArrayList<>();
        categoryList = new ArrayList<>();
        buildingList = new ArrayList<>();
        houseTypeList = new ArrayList<>();
        selectedPosition = new HashMap<>();
        onScrollListener = new OnScrollListener();
        // The adapter receives houseList itself rather than a copy, so the tasks only need
        // notifyDataSetChanged after changing the list.
        listAdapter = new HouseManageListAdapter(this, houseList,2,"cz");
        viewList.get(0).setAdapter(listAdapter);
        viewList.get(0).setOnScrollListener(onScrollListener);
        viewList.get(0).setOnItemClickListener(this);

        // Every click goes through this activity's onClick switch, which dispatches on the view
        // id.
        sfbExtension.setOnClickListener(this);
        wirelessExtension.setOnClickListener(this);
        statusFilter.setOnClickListener(this);
        categoryFilter.setOnClickListener(this);
        buildingFilter.setOnClickListener(this);
        houseTypeFilter.setOnClickListener(this);
        batchOperation.setOnClickListener(this);
        sortView.setOnClickListener(this);
        allSelect.setOnCheckedChangeListener(this);
        batchCancle.setOnClickListener(this);
        batchRefresh.setOnClickListener(this);
        batchBack.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        headerRadioGroup.setOnCheckedChangeListener(this);

        // The popup is anchored to the filter bar and reports back through onFilterPopupItemClick
        // and onDismiss.
        popupwindow = new FilterPopupwindow(this, filterLayout);
        popupwindow.setOnCallbackListener(this);

        // Fills the fixed status, category and room-count options before the user can open a
        // filter; the building options arrive later from GetAgentProjNamesTask.
        getFilterCondition(0);

        // Read here, while the first requests start in onResume, which runs after onCreate, so
        // every request already carries the intent's type.
        type = getIntent().getStringExtra("type");

        Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // shareRealization is assigned in the same call that sets isShare, so it is non-null
        // whenever this branch runs.
        if(isShare){
            shareRealization.onResume();
        }
        // Returning to the screen always reloads from page 1, because the page-1 result replaces
        // houseList instead of appending to it.
        pageIndex = 1;
        // The three tasks run in parallel on the thread pool, so the building list, house list and
        // counter may arrive in any order.
        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        // Closes an open filter popup and resets the button highlight before leaving, so the
        // filter bar is not left in its open state on return.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(this, HouseLibraryActivity.class);
        // Forwards the current type, whereas the header-right click below always sends "cs".
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_house_manage_list_header_left_layout:
                finish();
                break;
            // Same navigation as handleHeaderEventRight1, with a tracking event added and a fixed
            // "cs" type.
            case R.id.activity_house_manage_list_header_right:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页", "点击", "房源管理");
                if (popupwindow.isShowing()) {
                    changeStatus(0);
                    popupwindow.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(this, HouseLibraryActivity.class);
                intent.putExtra("type", "cs");
                startActivity(intent);
                break;
            // Highlights one extension tab and dims the other, closes the popup, rebuilds the
            // fixed option lists, and resets any label that is no longer an option before moving
            // the pager.
            case R.id.activity_house_manage_list_sfb_extension:
                sfbExtension.setTextColor(Color.parseColor("#228ce2"));
                wirelessExtension.setTextColor(Color.parseColor("#757575"));
                if (popupwindow.isShowing()) {
                    changeStatus(0);
                    popupwindow.dismiss();
                }
                getFilterCondition(1);
                initFilter();
                viewPager.setCurrentItem(1);
                break;
            case R.id.activity_house_manage_list_wireless_extension:
                sfbExtension.setTextColor(Color.parseColor("#757575"));
                wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
                if (popupwindow.isShowing()) {
                    changeStatus(0);
                    popupwindow.dismiss();
                }
                getFilterCondition(2);
                initFilter();
                viewPager.setCurrentItem(2);
                break;
            case R.id.activity_house_manage_list_filter_button_house_status:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页", "点击", "房源状态");
                // The tag is true only for the button whose popup changeStatus marked as open, so
                // a second tap on the same button closes it instead of reopening it.
                if (statusFilter.getTag() != null && (boolean) statusFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    // Points the popup at this button and its option list, so
                    // onFilterPopupItemClick later receives this view and writes the chosen text
                    // onto it.
                    popupwindow.setFilterItems(statusFilter, statusList);
                    popupwindow.show();
                    changeStatus(R.id.activity_house_manage_list_filter_button_house_status);
                }
                break;
            case R.id.activity_house_manage_list_filter_button_category:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页", "点击", "类型");
                if (categoryFilter.getTag() != null && (boolean) categoryFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(categoryFilter, categoryList);
                    popupwindow.show();
                    changeStatus(R.id.activity_house_manage_list_filter_button_category);
                }
                break;
            case R.id.activity_house_manage_list_filter_button_building:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页", "点击", "楼盘");
                if (buildingFilter.getTag() != null && (boolean) buildingFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(buildingFilter, buildingList);
                    popupwindow.show();
                    changeStatus(R.id.activity_house_manage_list_filter_button_building);
                }
                break;
            case R.id.activity_house_manage_list_filter_button_house_type:
                Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-品牌公寓推广列表页", "点击", "户型");
                if (houseTypeFilter.getTag() != null && (boolean) houseTypeFilter.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(houseTypeFilter, houseTypeList);
                    popupwindow.show();
                    changeStatus(R.id.activity_house_manage_list_filter_button_house_type);
                }
                break;
            // Flipping the order reloads from page 1, and row indices then point at different
            // listings, so the batch selection and the select-all box are cleared first.
            case R.id.activity_house_manage_list_filter_sort:// 切换排序
                pageIndex = 1;
                selectedPosition.clear();
                allSelect.setChecked(false);
                if ("promotetimedesc".equals(order)) {
                    sortView.setImageResource(R.drawable.ascending_order);
                    order = "promotetimeasc";
                } else {
                    sortView.setImageResource(R.drawable.descending_order);
                    order = "promotetimedesc";
                }
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.activity_house_manage_list_view_batch_refresh:
                // An empty selection only shows a toast; otherwise the user must confirm before
                // the joined houseids are sent in one refresh request.
                if(selectedPosition.size() == 0) {
                    Utils.toast(this, "您还未选择房源",Toast.LENGTH_SHORT);
                } else {
                    AlertDialog refreshDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("确认批量刷新")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 点击“确定”后的操作
                                            dialog.dismiss();
                                            String ids = getSelectedIds();
                                            new GetRefreshHouseTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }).create();
                    refreshDialog.show();
                }
                break;
            case R.id.activity_house_manage_list_view_batch_cancle:
                if(selectedPosition.size() == 0) {
                    Utils.toast(this, "您还未选择房源",Toast.LENGTH_SHORT);
                } else {
                    AlertDialog refreshDialog = new AlertDialog.Builder(HouseManageListApartmentActivity.this)
                            .setTitle("提示")
                            .setMessage("确认批量取消推广")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 点击“确定”后的操作
                                            dialog.dismiss();
                                            String ids = getSelectedIds();
                                            // Batch cancel sends every selected houseid to
                                            // PromoteHouse with the "unpromote" action in a single
                                            // request.
                                            new GetPromoteHouseTask("unpromote",ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }).create();
                    refreshDialog.show();
                }
                break;
            // Entering batch mode makes a new, empty selection map and swaps the bottom bar to the
            // cancel and back buttons; batch refresh stays hidden in this mode.
            case R.id.activity_house_manage_list_view_batch_operation:
                listAdapter.setBatchOperation(true);
                selectedPosition = new HashMap<>();
                allSelect.setVisibility(View.VISIBLE);
                listAdapter.notifyDataSetChanged();
                batchCancle.setVisibility(View.VISIBLE);
                batchRefresh.setVisibility(View.GONE);
                batchBack.setVisibility(View.VISIBLE);
                batchOperation.setVisibility(View.GONE);
                dataIndex.setVisibility(View.GONE);
                refuelingBag.setVisibility(View.INVISIBLE);
                break;
            // Leaving batch mode clears every row flag and the map before unchecking the box;
            // isItemChange is false here, so the uncheck also runs cleanAllStatus through
            // onCheckedChanged.
            case R.id.activity_house_manage_list_view_batch_operation_back:
                listAdapter.setBatchOperation(false);
                cleanAllStatus();
                allSelect.setChecked(false);
                allSelect.setVisibility(View.GONE);
                listAdapter.notifyDataSetChanged();
                batchCancle.setVisibility(View.GONE);
                batchRefresh.setVisibility(View.GONE);
                batchBack.setVisibility(View.GONE);
                batchOperation.setVisibility(View.VISIBLE);
                dataIndex.setVisibility(View.VISIBLE);
                refuelingBag.setVisibility(View.VISIBLE);
                break;
            // Retries the same three loads that onResume starts.
            case R.id.activity_house_manage_list_error:// 重新请求
                pageIndex = 1;
                new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }
    }

    /**
     * 改变选项卡状态
     *
     * @param selectedID 需要选择的选项id
     */
    private void changeStatus(int selectedID)
    {
        // Highlights the button whose id equals selectedID and marks it open with tag true; every
        // other button gets tag false. Passing 0 matches no id, so it resets all four.
        for (int i = 0, ids = textViewIds.length; i < ids; i++) {
            TextView textView = (TextView) findViewById(textViewIds[i]);
            if (textViewIds[i] == selectedID) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.radio_button_selected);
                textView.setTag(true);
            } else {
                // An unselected button is dark while it shows its placeholder label and blue when
                // it shows a chosen value. For example, a status button reading "投诉房源" turns blue
                // once the popup closes.
                String content = textView.getText().toString();
                if ("房源状态".equals(content) || "类型".equals(content) || "楼盘".equals(content) || "户型".equals(content)) {
                    textView.setTextColor(Color.parseColor("#212121"));
                } else {
                    textView.setTextColor(Color.parseColor("#228ce2"));
                }
                textView.setBackgroundResource(R.drawable.radio_button_unselected);
                textView.setTag(false);
            }
        }
    }

    /**
     * 填充房源状态、类型和户型的筛选项
     */
    private void getFilterCondition(int position)
    {
        // Lists are cleared before they are refilled, so repeated calls from tab clicks and page
        // changes never duplicate entries; buildingList is left to GetAgentProjNamesTask.
        statusList.clear();
        categoryList.clear();
        houseTypeList.clear();

        // The "all" entry comes first in each list; choosing it makes onFilterPopupItemClick
        // restore the placeholder label, which GetHouseListTask reads as no filter.
        statusList.add("全部");
        statusList.add("投诉房源");
        statusList.add("多图房源");
        statusList.add("视频房源");

        categoryList.add("全部");
        categoryList.add("住宅");
        categoryList.add("别墅");

        houseTypeList.add("全部");
        houseTypeList.add("一室");
        houseTypeList.add("两室");
        houseTypeList.add("三室");
        houseTypeList.add("四室");
        houseTypeList.add("五室");
        houseTypeList.add("五室以上");
    }

    /**
     * 切换页面后把筛选条件回复到默认状态
     */
    private void initFilter()
    {
        // A chosen value stays only while it is still an option. Placeholder labels are never in
        // these lists, so they are simply written again. For example, a building that
        // GetAgentProjNamesTask no longer returns falls back to "楼盘".
        if (!statusList.contains(statusFilter.getText().toString())) {
            statusFilter.setText("房源状态");
            statusFilter.setTextColor(Color.parseColor("#212121"));
        }
        if (!categoryList.contains(categoryFilter.getText().toString())) {
            categoryFilter.setText("类型");
            categoryFilter.setTextColor(Color.parseColor("#212121"));
        }
        if (!buildingList.contains(buildingFilter.getText().toString())) {
            buildingFilter.setText("楼盘");
            buildingFilter.setTextColor(Color.parseColor("#212121"));
        }
        if (!houseTypeList.contains(houseTypeFilter.getText().toString())) {
            houseTypeFilter.setText("户型");
            houseTypeFilter.setTextColor(Color.parseColor("#212121"));
        }
    }

    @Override
    public void onDismiss()
    {
        // Keeps the button highlight in step with the popup when it closes by itself, such as on
        // an outside touch.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
    }

    @Override
    public void onFilterPopupItemClick(View filterView, String str)
    {
        // Choosing "all" restores the button's placeholder label; any other choice writes the
        // chosen text onto the button, and that text becomes the filter value.
        if (filterView instanceof TextView) {
            if ("全部".equals(str)) {
                if (filterView.getId() == R.id.activity_house_manage_list_filter_button_house_status) {
                    ((TextView) filterView).setText("房源状态");
                } else if (filterView.getId() == R.id.activity_house_manage_list_filter_button_category) {
                    ((TextView) filterView).setText("类型");
                } else if (filterView.getId() == R.id.activity_house_manage_list_filter_button_building) {
                    ((TextView) filterView).setText("楼盘");
                } else if (filterView.getId() == R.id.activity_house_manage_list_filter_button_house_type) {
                    ((TextView) filterView).setText("户型");
                }
            } else {
                ((TextView) filterView).setText(str);
            }
        }
        // The label is updated before GetHouseListTask is constructed, because its constructor
        // captures the filter values from the button texts.
        changeStatus(0);
        popupwindow.dismiss();
        // A changed filter replaces the whole list, so paging restarts at 1 and the batch
        // selection, which is keyed by row index, is dropped.
        pageIndex = 1;
        selectedPosition.clear();
        allSelect.setChecked(false);
        new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only closes an open filter popup; the activity closes only when no
        // popup is showing.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int arg0)
    {
        // Any page change puts the screen back in its default state: descending sort, normal mode,
        // and select-all unchecked and hidden.
        new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        pageIndex = 1;
        sortView.setImageResource(R.drawable.descending_order);
        sfbExtension.setTextColor(Color.parseColor("#757575"));
        wirelessExtension.setTextColor(Color.parseColor("#228ce2"));
        order = "promotetimedesc";
        batchOperation.setVisibility(View.VISIBLE);
        refuelingBag.setVisibility(View.VISIBLE);
        batchCancle.setVisibility(View.GONE);
        batchRefresh.setVisibility(View.GONE);
        batchBack.setVisibility(View.GONE);
        allSelect.setChecked(false);
        allSelect.setVisibility(View.GONE);
        dataIndex.setVisibility(View.VISIBLE);
        getFilterCondition(arg0);
        // A new adapter starts outside batch mode, and the ListView's listeners are attached
        // again.
        listAdapter = new HouseManageListAdapter(this, houseList, 2, "cz");
        viewList.get(0).setAdapter(listAdapter);
        viewList.get(0).setOnScrollListener(onScrollListener);
        viewList.get(0).setOnItemClickListener(this);
        // The old rows are cleared at once, so nothing stale shows while the new data loads.
        houseList.clear();
        listAdapter.notifyDataSetChanged();
        // Passing true makes the task call initFilter and start GetHouseListTask only after the
        // building list is rebuilt, so a building label that is no longer valid is reset before it
        // is sent as a filter.
        new GetAgentProjNamesTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    /**
     * One page per entry in viewList. instantiateItem returns the view itself as the page key,
     * which is why isViewFromObject can compare by identity.
     */
    class ViewPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

    }

    /**
     * GetHouseListTask获取房源列表
     */
    class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>>
    {
        /**
         * The filter values are captured on the UI thread in the constructor, since doInBackground
         * runs on a worker thread and does not read the views.
         */
        String allTabfilter, promoteTabfilter, selectroom, selectPurpose, selectProjName;

        public GetHouseListTask()
        {
            // The status label maps to one of two request fields, and the other is sent empty. A
            // label not matched by any branch leaves both fields null.
            if("房源状态".equals(statusFilter.getText().toString())){
                allTabfilter = "";
                promoteTabfilter = "";
            }else if("搜房帮已推广".equals(statusFilter.getText().toString())){
                allTabfilter = "promotesfb";
                promoteTabfilter = "";
            }else if("无线搜房帮已推广".equals(statusFilter.getText().toString())){
                allTabfilter = "promotewsfb";
                promoteTabfilter = "";
            }else if("违规房源".equals(statusFilter.getText().toString())){
                allTabfilter = "falsehouse";
                promoteTabfilter = "";
            }else if("已过期房源".equals(statusFilter.getText().toString())){
                allTabfilter = "overdue";
                promoteTabfilter = "";
            }else if("投诉房源".equals(statusFilter.getText().toString())){
                promoteTabfilter = "isreport";
                allTabfilter = "";
            }else if("多图房源".equals(statusFilter.getText().toString())){
                promoteTabfilter = "pic";
                allTabfilter = "";
            }else if("视频房源".equals(statusFilter.getText().toString())){
                promoteTabfilter = "video";
                allTabfilter = "";
            }

            // The room-count label becomes a number string; for example "三室" gives "3", and "五室以上"
            // gives "6".
            if ("户型".equals(houseTypeFilter.getText().toString())) {
                selectroom = "";
            } else if ("一室".equals(houseTypeFilter.getText().toString())) {
                selectroom = "1";
            } else if ("两室".equals(houseTypeFilter.getText().toString())) {
                selectroom = "2";
            } else if ("三室".equals(houseTypeFilter.getText().toString())) {
                selectroom = "3";
            } else if ("四室".equals(houseTypeFilter.getText().toString())) {
                selectroom = "4";
            } else if ("五室".equals(houseTypeFilter.getText().toString())) {
                selectroom = "5";
            } else if ("五室以上".equals(houseTypeFilter.getText().toString())) {
                selectroom = "6";
            }
            // Category and building are sent as their label text unless the placeholder is
            // showing, in which case an empty string is sent.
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
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Set before the request starts so the scroll listener cannot queue a duplicate page
            // request.
            isLoading = true;
            // The shared dialog is created only when no other task already holds it; dismissing
            // it, for example with the back key, cancels this task.
            if (dialog == null && !isFinishing()) {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "正在加载...");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface arg0)
                    {
                        GetHouseListTask.this.cancel(true);
                    }
                });
            }
        }

        @Override
        protected QueryResult<HouseList> doInBackground(Void... params)
        {
            // Any exception from the request or XML parsing leaves the result null, which
            // onPostExecute shows as a network failure with the retry layout.
            QueryResult<HouseList> housePageInfo = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "GetHouseListNew");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            // The page size of 20 must match the 20 used in the scroll listener's remaining-rows
            // check.
            map.put("pagesize", "20");
            map.put("pageindex", pageIndex + "");
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("searchTab", "brandplat");
            map.put("order", order);
            map.put("allTabfilter", allTabfilter);
            map.put("promoteTabfilter", promoteTabfilter);
            map.put("selectroom", selectroom);
            map.put("selectProjName", selectProjName);
            map.put("selectPurpose", selectPurpose);
            try {
                housePageInfo = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
            } catch (Exception e) {
            }
            return housePageInfo;
        }

        @Override
        protected void onPostExecute(QueryResult<HouseList> result)
        {
            super.onPostExecute(result);
            isLoading = false;
            // Results are applied only if the task was not cancelled through the progress dialog.
            if (!isCancelled()) {
                dismissDialog();
                if (result != null) {
                    errorLayout.setVisibility(View.GONE);
                    if ("1".equals(result.result)) {
                        // An empty count keeps the previous total, so the paging bound in the
                        // scroll listener stays as it was.
                        if (!StringUtils.isNullOrEmpty(result.count)) {
                            count = Integer.parseInt(result.count);
                        }
                        // Page 1 replaces the rows and later pages append to them, so this check
                        // is what separates a reload from a load-more.
                        if (pageIndex == 1) {
                            houseList.clear();
                        }
                        houseList.addAll(result.getList());
                        // In batch mode the select-all box is synced to the new row count under
                        // isItemChange, so setChecked does not select or clear every row. For
                        // example, 3 selected out of 40 loaded rows leaves it unchecked.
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
                        // Advanced only after a successful load. After page 1 arrives it becomes
                        // 2, and the scroll listener's next request asks for page 2.
                        pageIndex ++;
                        // The sort button is shown only when there are at least two rows to order;
                        // zero rows swap the bottom bar for the no-data layout.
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
                        refuelingBag.setText("");
                    } else {
                        // The server answered, but with a result other than "1": the bottom bar
                        // stays visible and the server's message is shown.
                        bottomLayout.setVisibility(View.VISIBLE);
                        Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                    }
                } else {
                    // A null result means the request or parsing failed; the retry layout replaces
                    // the list controls.
                    errorLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    sortView.setVisibility(View.GONE);
                    Utils.toastFailNet(HouseManageListApartmentActivity.this);
                }
            }
        }

        @Override
        protected void onCancelled()
        {
            // Clearing the field lets the next task create a fresh dialog instead of seeing a
            // stale, non-null one.
            super.onCancelled();
            isLoading = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

    }

    /**
     * 获取可用楼盘
     */
    class GetAgentProjNamesTask extends AsyncTask<Void, Void, QueryResult<ProjName>>
    {
        /**
         * True only when started from onPageSelected; then this task also resets invalid filter
         * labels and starts the list load once the building names arrive.
         */
        boolean isPageChange;

        public GetAgentProjNamesTask(boolean isPageChange)
        {
            this.isPageChange = isPageChange;
        }

        @Override
        protected QueryResult<ProjName> doInBackground(Void... params)
        {
            QueryResult<ProjName> projNames = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "GetAgentUseProjNames");
            map.put("agentId", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("producttype", "4");
            try {
                projNames = AgentApi.getQueryResultByPullXml(map, "projname", ProjName.class);
            } catch (Exception e) {
            }
            return projNames;
        }

        @Override
        protected void onPostExecute(QueryResult<ProjName> result)
        {
            super.onPostExecute(result);
            // Rebuilt even when the request fails, so the building popup always offers at least
            // the "all" entry.
            buildingList.clear();
            buildingList.add("全部");
            if (result != null) {
                if ("1".equals(result.result)) {
                    for (ProjName comm : result.getList()) {
                        buildingList.add(comm.name);
                    }
                } else {
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                Utils.toastFailNet(HouseManageListApartmentActivity.this);
            }
            // Running initFilter and the list load here, after buildingList is rebuilt, keeps them
            // in order; started in parallel, they could see the old building list.
            if (isPageChange) {
                initFilter();
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * 监听ListView滑动状态
     */
    class OnScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // Fetches more only when the last row is visible, scrolling has stopped, no load is
            // running, and rows remain. With count 45: pageIndex 2 gives 20 < 45, so page 2 loads;
            // pageIndex 3 gives 40 < 45, so page 3 loads; pageIndex 4 gives 60, so loading stops.
            if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading && ((pageIndex - 1) * 20 < count)) {
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Recomputed on every scroll event; true only while the last adapter item is on
            // screen.
            isLastRow = false;
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                isLastRow = true;
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is used as the index into houseList and, as a string, as the selection key,
        // matching the index keys that selectAll writes.
        HouseList houseInfo = houseList.get((int) id);
        if(listAdapter.isBatchOperation()) {
            // In batch mode a tap toggles the row's isSelected flag and adds or removes its
            // houseid in selectedPosition, so the flag and the map stay in step.
            if ("true".equals(houseInfo.isSelected)) {
                houseInfo.isSelected = "false";
                selectedPosition.remove(id + "");
            } else {
                houseInfo.isSelected = "true";
                selectedPosition.put(id + "", houseInfo.houseid);
            }
            isItemChange = true;
            // The select-all box is checked only when every loaded row is selected; isItemChange
            // stops this from firing selectAll or cleanAllStatus.
            if (selectedPosition.values().size() < houseList.size()) {
                allSelect.setChecked(false);
            } else {
                allSelect.setChecked(true);
            }
            isItemChange = false;
            listAdapter.notifyDataSetChanged();
        } else {
            if(!"31".equals(houseInfo.appealstatus)) {
                if(!"0".equals(houseInfo.isvalid) && !"3".equals(houseInfo.housestatus)) {
                    isShare = false;
                }
            }
        }
    }

    //提交搜房帮
    public void onItemSfbExtension(HouseList houseInfo) {
        // The row's current ispromotesfb flag chooses between the two actions, so each tap
        // reverses the current state through GetReleaseHouseTask.
        if("true".equals(houseInfo.ispromotesfb)) {
            new GetReleaseHouseTask("unreleasehouse", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetReleaseHouseTask("releasehouse",houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //无线搜房帮
    public void onItemWirelessExtension(HouseList houseInfo) {
        // Toggles through PromoteHouse using the ispromotewsfb flag; the rent and apartment
        // handlers below send the same request but read their own flags.
        if("true".equals(houseInfo.ispromotewsfb)) {
            new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onItemRentExtension(HouseList houseInfo) {
        // Uses ispromoteleaseii to choose between promote and unpromote.
        if("true".equals(houseInfo.ispromoteleaseii)) {
            new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //品牌公寓
    public void onItemApartmentExtension(HouseList houseInfo) {
        // Uses ispromotebrand to choose between promote and unpromote.
        if("true".equals(houseInfo.ispromotebrand)) {
            new GetPromoteHouseTask("unpromote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetPromoteHouseTask("promote", houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    //商铺不需要此操作
    public void onItemShopExtension(HouseList houseInfo) {}

    //商铺不需要此操作
    public void onItemShopReport(HouseList houseInfo) {}

    //写字楼不需要此操作
    public void onItemOfficeExtension(HouseList houseInfo) {}

    //查看申述信息
    public void onItemQuote(HouseList houseInfo) {
        // Clears isShare so results coming back to this activity are not passed to the share
        // helper.
        isShare = false;
        Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
        appealIntent.putExtra("houseid", houseInfo.houseid);
        appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
        appealIntent.putExtra("housetype", type);
        startActivity(appealIntent);
    }

    //申述
    public void onItemAppeal(HouseList houseInfo) {
        // Opens the same appeal screen with the same extras as onItemQuote.
        isShare = false;
        Intent appealIntent = new Intent(this, AppealSubmitAndDetailActivity.class);
        appealIntent.putExtra("houseid", houseInfo.houseid);
        appealIntent.putExtra("appealstatus", houseInfo.appealstatus);
        appealIntent.putExtra("housetype", type);
        startActivity(appealIntent);
    }

    //删除房源
    public void onItemDelete(HouseList houseInfo) {
        // Deletion runs only after the user confirms; cancelling just closes the prompt, and a
        // successful delete reloads the list, the buildings and the counter.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您确认要删除选中房源吗？房源一经删除不能恢复")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 点击“确定”后的操作
                                dialog.dismiss();
                                new GetDeleteHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 点击“取消”后的操作
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    //分享
    public void onItemShare(HouseList houseInfo) {
        // Order matters: isShare is set and shareRealization is created before setShareInfo, which
        // writes into shareRealization, and before shareDetail opens the share flow.
        isShare = true;
        shareRealization = new ShareRealization(this,type,0,"");
        setShareInfo(houseInfo);
        shareRealization.shareDetail("");
    }

    //取消推广
    public void onItemCancle(final HouseList houseInfo, int position) {
        // A single-row unpromote, sent only after confirmation; this prompt offers no cancel
        // button.
        AlertDialog refreshDialog = new AlertDialog.Builder(HouseManageListApartmentActivity.this)
                .setTitle("提示")
                .setMessage("您确定要取消推广选中的房源吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 点击“确定”后的操作
                                dialog.dismiss();
                                new GetPromoteHouseTask("unpromote",houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }).create();
        refreshDialog.show();
    }

    //违规原因
    public void onItemReasons(HouseList houseInfo) {
        // The row is passed as the execute argument and read back in doInBackground.
        new GetReasonOfBreakRuleTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, houseInfo);
    }

    //获取违规原因
    class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared progress dialog with empty text; unlike the list load, no dismiss
            // listener is attached, so closing it does not cancel this task.
            if (dialog == null && !isFinishing())
            {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "");
            }
        }

        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... params) {
            // Returns null when no row was passed, which onPostExecute reports as a failure.
            if (params == null || params.length < 1 || params[0] == null)
                return null;
            HouseList item = params[0];
            FalseHouseReasonMessage comm = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "GetFalseHouseReason");
            map.put("city", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("houseId", item.houseid);
            map.put("input_y_str_BUSINESSTYPE", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            try {
                comm = AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
            } catch (Exception e) {
            }
            return comm;
        }

        @Override
        protected void onPostExecute(FalseHouseReasonMessage result) {
            super.onPostExecute(result);
            dismissDialog();
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // On success the reason text from the server is shown in an alert with a single
                // close button.
                if ("1".equals(result.result)) {
                    AlertDialog dialog = new AlertDialog.Builder(HouseManageListApartmentActivity.this)
                            .setTitle("提示")
                            .setMessage(result.string)
                            .setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.show();
                } else {
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                // A failed lookup also shows the retry layout and hides the bottom bar and sort
                // button, the same as a failed list load.
                Utils.toast(HouseManageListApartmentActivity.this, "获取违规原因失败", Toast.LENGTH_SHORT);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    //刷新房源
    public void onItemRefresh(HouseList houseInfo) {
        // Sends one houseid; batch refresh reuses this task with a comma-joined id list.
        new GetRefreshHouseTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onItemPrefrredExtension(HouseList houseInfo) {}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to user taps on select-all: checked selects every loaded row, and unchecked
        // clears them all.
        if(!isItemChange) {
            if(isChecked) {
                selectAll();
            } else {
                cleanAllStatus();
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching the header tab changes type and reloads the same three data sets as onResume.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
        switch (checkedId)
        {
            case R.id.activity_house_manage_list_header_radiobutton1:
                type = "cs";
                pageIndex = 1;
                new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.activity_house_manage_list_header_radiobutton2:
                type = "cz";
                pageIndex = 1;
                new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
        }

    }

    private void cleanAllStatus(){
        // The loop variable shadows the field; each row's flag is reset before the map is emptied,
        // keeping the two in step.
        for (HouseList houseList : houseList) {
            houseList.isSelected = "false";
        }
        selectedPosition.clear();
    }

    private void selectAll(){
        // Selects only the rows loaded so far, keyed "0" to "n-1" to match onItemClick's keys;
        // rows on pages not yet loaded are not included.
        selectedPosition.clear();
        for(int i = 0;i<houseList.size();i++){
            houseList.get(i).isSelected = "true";
            selectedPosition.put(i + "", houseList.get(i).houseid);
        }
    }

    private String getSelectedIds(){
        // Joins the selected houseids with commas; for example values a and b give "a,b", and an
        // empty map gives "". The order follows HashMap iteration, not row order.
        String ids = "";
        Collection<String> iters = selectedPosition.values();
        for(String str : iters){
            if("".equals(ids)){
                ids = str;
            }else {
                ids += "," + str;
            }
        }
        return ids;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the shared progress dialog when the activity is destroyed.
        dialog = null;
    }

    private void setShareInfo(HouseList houseInfo) {
        // Builds two share texts at once: sb2 is a compact listing line, and sb1 is a sentence
        // that names the agent. Empty fields are skipped in both.
        String content2 = "";
        String content1 = "";
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        sb2.append("房天下开放平台：");
        sb1.append("经纪人");
        sb1.append(AgentApp.getSelf().getUserInfo().agentname);
        sb1.append("向您推荐一套");
        if (!StringUtils.isNullOrEmpty(houseInfo.district)) {
            sb2.append(houseInfo.district + " ");
        } else {
            sb2.append("");
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
            sb2.append(houseInfo.comarea + " ");
            sb1.append(houseInfo.comarea + " ");
        } else {
            sb2.append("");
            sb1.append("");
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.projname)) {
            sb2.append(houseInfo.projname + " ");
            sb1.append(houseInfo.projname + " ");
        } else {
            sb2.append("");
            sb1.append("");
        }
        sb1.append("的房源，");
        // The room, hall and bath part is skipped when all three are empty, and also for shop or
        // office listings; otherwise any missing part prints as 0. For example room "2", hall
        // empty, toilet "1" gives "2室0厅1卫".
        if (StringUtils.isNullOrEmpty(houseInfo.room) && StringUtils.isNullOrEmpty(houseInfo.hall) &&
                StringUtils.isNullOrEmpty(houseInfo.toilet)) {
            sb2.append("");
            sb1.append("");
        } else if ("商铺".equals(houseInfo.purpose) || "写字楼".equals(houseInfo.purpose)) {

        } else {
            if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
                sb2.append(houseInfo.room + "室");
                sb1.append(houseInfo.room + "室");
            } else {
                sb2.append("0室");
                sb1.append("0室");
            }
            if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
                sb2.append(houseInfo.hall + "厅");
                sb1.append(houseInfo.hall + "厅");
            }else {
                sb2.append("0厅");
                sb1.append("0厅");
            }
            if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
                sb2.append(houseInfo.toilet + "卫 ");
                sb1.append(houseInfo.toilet + "卫,");
            } else {
                sb2.append("0卫 ");
                sb1.append("0卫,");
            }
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
            sb2.append(houseInfo.buildingarea + "平米 ");
            sb1.append(houseInfo.buildingarea + "平米,");
        } else {
            sb2.append("");
            sb1.append("");
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.price)) {
            // The price is printed with its pricetype unit; sb1 also frames it as the owner's
            // asking price.
            sb2.append(houseInfo.price + houseInfo.pricetype);
            sb1.append("房主报价" + houseInfo.price + houseInfo.pricetype + ",");
        } else {
            sb2.append("");
            sb1.append("");
        }
        sb1.append("请点击链接查看详情：");
        if(!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
            sb2.append(houseInfo.houseshareurl);
            sb1.append(houseInfo.houseshareurl);
        } else {
            sb2.append("");
            sb1.append("");
        }
        content2 = sb2.toString();
        content1 = sb1.toString();
        Share shareinfo = new Share();
        shareinfo.content1 = content1;
        shareinfo.content = content2;
        // Image and share link are set only when present; the subject falls back to an empty
        // string.
        if(!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
            shareinfo.imageurl = houseInfo.photourl;
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
            shareinfo.shareurl = houseInfo.houseshareurl;
        }
        if(!StringUtils.isNullOrEmpty(houseInfo.boardtitle)) {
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
        // Forwards results to the share helper only while a share started from this screen is
        // active.
        if (isShare) {
            shareRealization.onActivityResult(requestCode, resultCode, data);
        }
    }

    //推广或取消推广房源
    class GetPromoteHouseTask extends AsyncTask<Void, Void, ResultMessage>
    {
        /**
         * houseIds holds either one id from a row action or a comma-joined list from batch cancel.
         */
        String action;
        String houseIds;
        public GetPromoteHouseTask(String action, String houseIds)
        {
            this.action = action;
            this.houseIds = houseIds;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog == null && !isFinishing())
            {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params)
        {
            ResultMessage result = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "PromoteHouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("action", action);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("producttype", "4");
            map.put("houseids", houseIds);
            try
            {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result))
                {
                    // On success the progress dialog is left open: the GetHouseListTask started
                    // here finds the dialog non-null, reuses it, and dismisses it when the list
                    // arrives.
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Only unpromote reloads the building list as well as the list and counter.
                    if("unpromote".equals(action)){
                        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // After a batch action the selection map is emptied, because the reloaded rows
                    // arrive with new indices.
                    if(listAdapter.isBatchOperation()) {
                        selectedPosition.clear();
                    }
                } else
                {
                    // On a server error the dialog is closed here, since no follow-up load is
                    // started to close it.
                    dismissDialog();
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else
            {
                dismissDialog();
                Utils.toastFailNet(HouseManageListApartmentActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    //提交搜房帮或取消推广搜房帮
    class GetReleaseHouseTask extends AsyncTask<Void, Void, ResultMessage>
    {
        String action;
        String houseId;
        public GetReleaseHouseTask(String action, String houseId)
        {
            this.action = action;
            this.houseId = houseId;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog == null && !isFinishing())
            {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params)
        {
            ResultMessage result = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "releasehouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("action", action);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            // The flag value depends only on the action: "releasehouse" sends "2", and any other
            // action sends "1".
            if("releasehouse".equals(action)){
                map.put("flag", "2");
            } else {
                map.put("flag", "1");
            }
            map.put("houseid", houseId);
            try
            {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result))
                {
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // Only unreleasehouse also reloads the building list; the list and the counter
                    // always reload on success.
                    if("unreleasehouse".equals(action)){
                        new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if(listAdapter.isBatchOperation()) {
                        selectedPosition.clear();
                    }
                } else
                {
                    dismissDialog();
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else
            {
                dismissDialog();
                Utils.toastFailNet(HouseManageListApartmentActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    //房源删除
    class GetDeleteHouseTask extends AsyncTask<Void, Void, ResultMessage>
    {
        String houseId;
        public GetDeleteHouseTask(String houseId)
        {
            this.houseId = houseId;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog == null && !isFinishing())
            {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params)
        {
            ResultMessage result = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "deletehouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("flag", "2");
            map.put("houseid", houseId);
            try
            {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // A successful delete always reloads the building list along with the list and the
                // counter.
                if ("1".equals(result.result))
                {
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetAgentProjNamesTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                {
                    dismissDialog();
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else
            {
                dismissDialog();
                Utils.toastFailNet(HouseManageListApartmentActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    //刷新
    class GetRefreshHouseTask extends AsyncTask<Void, Void, ResultMessage>
    {
        /**
         * houseId holds either one id or the comma-joined batch selection from getSelectedIds.
         */
        String houseId;
        public GetRefreshHouseTask(String houseId)
        {
            this.houseId = houseId;
        }
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            if (dialog == null && !isFinishing())
            {
                dialog = Utils.showProcessDialog(HouseManageListApartmentActivity.this, "正在加载...");
            }
        }

        @Override
        protected ResultMessage doInBackground(Void... params)
        {
            ResultMessage result = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "refreshhouse");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("houseid", houseId);
            try
            {
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e)
            {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultMessage result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                errorLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result))
                {
                    // A refresh reloads the list and the counter but leaves the building list as
                    // it is.
                    pageIndex = 1;
                    new GetHouseListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    new GetHomePortUsingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if(listAdapter.isBatchOperation()) {
                        selectedPosition.clear();
                    }
                } else
                {
                    dismissDialog();
                    Utils.toast(HouseManageListApartmentActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else
            {
                dismissDialog();
                Utils.toastFailNet(HouseManageListApartmentActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 关闭ProgressDialog
     */
    private void dismissDialog() {
        // The field is nulled only when the dialog is still showing; a dialog that exists but is
        // already hidden stays in the field, and tasks then skip creating a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    class GetHomePortUsingTask extends AsyncTask<Void, Void, QueryResult<HomePortUsingEntity>>
    {
        /**
         * Runs without the progress dialog, so the counter updates in the background without
         * blocking the screen.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected QueryResult<HomePortUsingEntity> doInBackground(Void... params)
        {
            QueryResult<HomePortUsingEntity> result = null;
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "GetHomePortUsing");
            map.put("city", mApp.getUserInfo().city);
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("agentid", mApp.getUserInfo().agentid);
            try
            {
                result = AgentApi.getQueryResultByPullXml(map, "homeportusing", HomePortUsingEntity.class);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<HomePortUsingEntity> result)
        {
            super.onPostExecute(result);
            // Only the first entry of a non-empty result is used; a null or empty result leaves
            // the counter text unchanged.
            if (result != null && result.getList() != null && result.getList().size() > 0)
            {
                HomePortUsingEntity info = result.getList().get(0);
                int totalCount = 0;
                // The total is the sum of the two numeric fields when both are present, and 0
                // otherwise. For example current "5" and count "3" display "推广量：3条/8条".
                if ((!StringUtils.isNullOrEmpty(info.brandflatsyhousecurrent)) && (!StringUtils.isNullOrEmpty(info.brandflathousecount))) {
                    totalCount = Integer.parseInt(info.brandflatsyhousecurrent) + Integer.parseInt(info.brandflathousecount);
                }
                dataIndex.setText("推广量：" + info.brandflathousecount + "条/" + totalCount +"条");
            }
        }
    }
}
