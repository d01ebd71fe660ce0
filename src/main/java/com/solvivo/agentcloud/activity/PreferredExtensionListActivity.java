/*
 * Lists the agent's promoted houses in a paged, filterable list and lets the user cancel promotion
 * one house at a time or in batch. GetSaleHouseTopListTask reads the current text of the three
 * filter labels when it is built, requests page pageIndex with 20 items per page, and replaces or
 * extends preferredList. It then rebuilds the building filter options from the response and
 * advances pageIndex. Resuming, filtering, retrying, scrolling to the end and a successful cancel
 * all start that task. Batch mode is the adapter's flag; selections live in selectedPosition
 * (index string to house id) and are mirrored into each entity's isSelected. The progress dialog
 * field is shared by both tasks: whichever starts first creates it, and dismissDialog clears it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.PreferredExtensionAdapter;
import com.solvivo.agentcloud.entity.FunctionEntity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.HouseTopEntity;
import com.solvivo.agentcloud.entity.HouseTopListEntity;
import com.solvivo.agentcloud.entity.ProjNameListEntity;
import com.solvivo.agentcloud.entity.QueryThree;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.FilterPopupwindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *      优选推广-房源列表页面
 */
public class PreferredExtensionListActivity extends BaseActivity implements FilterPopupwindow.OnCallbackListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PreferredExtensionAdapter.OnItemCancleListener {
    /**
     * Ids of the three filter labels in building, status, type order; changeStatus and isHasFilter
     * look the labels up again through these ids.
     */
    private int[] textViewIds;
    private LinearLayout filterLayout;
    /**
     * The label texts are the filter state itself: GetSaleHouseTopListTask and isHasFilter read
     * them, and the placeholders "全部楼盘", "推广情况" and "全部类型" mean no filter.
     */
    private TextView prefrredBuilding, prefrredStatus, prefrredType;
    private FilterPopupwindow popupwindow;
    private ViewPager viewPager;
    /**
     * Pages for the ViewPager; onCreate adds a single page, so index 0 is the only valid index.
     */
    private List<View> viewList;
    //房源管理部分
    private ListView currentListview;
    /**
     * Progress dialog shared by both tasks; a task creates one only when this is null, so
     * dismissDialog must reset it to null or later loads show no spinner.
     */
    private Dialog dialog;
    /**
     * One listener instance, attached by getViewPagerChildren to the list view, that drives
     * loading of further pages.
     */
    private OnScrollListener onScrollListener;
    private List<HouseList> houseList;
    /**
     * Total item count reported by the server in allcount; compared with the pages already
     * requested to decide whether another page exists.
     */
    private int count;
    /**
     * House type sent with every request; the "cs" default is overwritten in onCreate by the
     * "type" intent extra.
     */
    private String type = "cs";
    private Boolean isLastRow = false;
    /**
     * True from a list task's onPreExecute until its onPostExecute or onCancelled; stops the
     * scroll listener from starting an overlapping page load.
     */
    private boolean isLoading = false;
    /**
     * One-based number of the next page to request; set back to 1 before any reload that should
     * replace the list, and incremented after each successful page.
     */
    private int pageIndex = 1;
    private PreferredExtensionAdapter preferedAdapter;
    /**
     * Backing list shared with the adapter and changed in place, so the adapter sees the changes
     * after notifyDataSetChanged.
     */
    private List<HouseTopListEntity> preferredList;
    private LinearLayout prefrredNodata;
    private ImageView nodataPic;
    private Button prefrredAdd;
    private TextView prefrredToWap;
    private ImageView sortView;
    private Button batchOperation;
    private CheckBox allSelect;
    private LinearLayout batchCancle;
    private LinearLayout batchRefresh;
    private LinearLayout batchBack;
    //全选和单选判别
    private boolean isItemChange = false;
    //优选列表中存储是否被选中状态
    private Map<String, String> selectedPosition;
    //房源列表筛选条件集合
    private List<String> prefrredBuildingList, prefrredStatusList,prefrredTypeList;
    /**
     * dataIndex shows total clicks and total cost from the last load; refuelingBag is cleared
     * after each load; both are hidden while batch mode is on.
     */
    private TextView dataIndex, refuelingBag;
    private LinearLayout noDataLayout;
    /**
     * errorLayout replaces the pager after a failed request, and tapping it reloads page 1;
     * bottomLayout holds the batch controls and is hidden when there is no data.
     */
    private LinearLayout errorLayout,bottomLayout;
    /**
     * Copied from the latest list response; only the exact string "true" sends the add button to
     * HouseManageListActivity, and any other value sends it to HouseManageListSfbActivity.
     */
    private String isHasWireless="false";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.layout_activity_preferred_extension_list);
        setRight1("房源管理");
        filterLayout = (LinearLayout) findViewById(R.id.activity_prefrred_extension_filter_layout);
        prefrredBuilding = (TextView) findViewById(R.id.activity_prefrred_extension_filter_prefrred_all_building);
        prefrredStatus = (TextView) findViewById(R.id.activity_prefrred_extension_filter_prefrred_extension_status);
        prefrredType = (TextView) findViewById(R.id.activity_prefrred_extension_filter_prefrred_all_type);
        viewPager = (ViewPager) findViewById(R.id.activity_prefrred_extension_view_pager);
        dataIndex = (TextView) findViewById(R.id.activity_prefrred_extension_view_data_index);
        refuelingBag = (TextView) findViewById(R.id.activity_prefrred_extension_view_refueling_bag);
        batchOperation = (Button) findViewById(R.id.activity_prefrred_extension_view_batch_operation);
        sortView = (ImageView) findViewById(R.id.activity_prefrred_extension_filter_sort);
        allSelect = (CheckBox) findViewById(R.id.activity_prefrred_extension_view_all_select);
        batchCancle = (LinearLayout) findViewById(R.id.activity_prefrred_extension_view_batch_cancle);
        batchRefresh = (LinearLayout) findViewById(R.id.activity_prefrred_extension_view_batch_refresh);
        batchBack = (LinearLayout) findViewById(R.id.activity_prefrred_extension_view_batch_operation_back);
        errorLayout = (LinearLayout) findViewById(R.id.activity_prefrred_extension_error);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_prefrred_extension_bottom);
        textViewIds = new int[]{
                R.id.activity_prefrred_extension_filter_prefrred_all_building,
                R.id.activity_prefrred_extension_filter_prefrred_extension_status,
                R.id.activity_prefrred_extension_filter_prefrred_all_type
        };
        // Overwrites the "cs" default; this value is then passed on to HouseLibraryActivity and
        // sent in both requests.
        type = getIntent().getStringExtra("type");
        LayoutInflater mInflater = getLayoutInflater();
        viewList = new ArrayList<>();
        // The pager's only page; getViewPagerChildren takes the empty-state views, the buttons and
        // the list view from it.
        viewList.add(mInflater.inflate(R.layout.layout_viewpager_preferred_extension, null));

        //获取优选model
        FunctionEntity productItem = StringUtils.getProductItem("0", "49");
        // Uses the product name as the title when the lookup finds an entry, otherwise a fixed
        // title.
        if(productItem!=null){
            setTitle(productItem.productName);
        }else{
            setTitle("天下优推-无线设置");
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        viewPager.addOnPageChangeListener(this);
        //房源管理变量
        houseList = new ArrayList<>();
        preferredList = new ArrayList<>();
        selectedPosition = new HashMap<>();
        prefrredBuildingList = new ArrayList<>();
        prefrredStatusList = new ArrayList<>();
        prefrredTypeList = new ArrayList<>();
        onScrollListener = new OnScrollListener();
        sortView.setVisibility(View.GONE);
        // The adapter must exist before getViewPagerChildren runs, because that method attaches it
        // to the list view; in the other order the list would get a null adapter.
        preferedAdapter = new PreferredExtensionAdapter(this, preferredList);
        //初始化当前页面的view
        getViewPagerChildren(viewList.get(0));
        prefrredBuilding.setOnClickListener(this);
        prefrredStatus.setOnClickListener(this);
        prefrredType.setOnClickListener(this);
        batchOperation.setOnClickListener(this);
        sortView.setOnClickListener(this);
        allSelect.setOnCheckedChangeListener(this);
        batchCancle.setOnClickListener(this);
        batchRefresh.setOnClickListener(this);
        batchBack.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
        prefrredAdd.setOnClickListener(this);
        prefrredToWap.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);
        // The popup is anchored to the filter bar; this activity receives item picks and
        // dismissals through OnCallbackListener.
        popupwindow = new FilterPopupwindow(this, filterLayout);
        popupwindow.setOnCallbackListener(this);
        //筛选条件默认是全部
        getFilterCondition(0);
        // No request is made here; the first load is started by onResume, which follows onCreate.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void handleHeaderEventRight1(View headerRight2Btn) {
        // Closes an open filter popup and resets the label styles before leaving for
        // HouseLibraryActivity with the same house type.
        if (popupwindow.isShowing()) {
          changeStatus(0);
          popupwindow.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(this, HouseLibraryActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the activity comes back to the foreground, so the list
        // reflects changes made on other screens.
        pageIndex = 1;
        selectedPosition.clear();
        // If the box was checked, unchecking it fires onCheckedChanged with isItemChange false,
        // which also clears each loaded entity's isSelected.
        allSelect.setChecked(false);
        new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry after a failure: starts again from page 1 with whatever filters the labels
            // show.
            case R.id.activity_prefrred_extension_error:
                pageIndex = 1;
                new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            //楼盘筛选
            case R.id.activity_prefrred_extension_filter_prefrred_all_building:
                // A label's tag is true while its popup is open, so a second tap closes it and
                // resets all labels; otherwise the popup is filled with this label's options and
                // gets the label as its target, which comes back as v in onFilterPopupItemClick.
                if (prefrredBuilding.getTag() != null && (boolean) prefrredBuilding.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(prefrredBuilding, prefrredBuildingList);
                    popupwindow.show();
                    changeStatus(R.id.activity_prefrred_extension_filter_prefrred_all_building);
                }
                break;
            //状态筛选
            case R.id.activity_prefrred_extension_filter_prefrred_extension_status:
                if (prefrredStatus.getTag() != null && (boolean) prefrredStatus.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(prefrredStatus, prefrredStatusList);
                    popupwindow.show();
                    changeStatus(R.id.activity_prefrred_extension_filter_prefrred_extension_status);
                }
                break;
            //类型筛选
            case R.id.activity_prefrred_extension_filter_prefrred_all_type:
                if (prefrredType.getTag() != null && (boolean) prefrredType.getTag()) {
                    popupwindow.dismiss();
                    changeStatus(0);
                } else {
                    popupwindow.setFilterItems(prefrredType, prefrredTypeList);
                    popupwindow.show();
                    changeStatus(R.id.activity_prefrred_extension_filter_prefrred_all_type);
                }
                break;
            //批量操作
            case R.id.activity_prefrred_extension_view_batch_operation:
                // Enters batch mode: the adapter shows selection state, a fresh empty selection
                // map replaces the old one, and the summary line is hidden in favour of the batch
                // controls.
                preferedAdapter.setBatchOperation(true);
                preferedAdapter.notifyDataSetChanged();
                selectedPosition = new HashMap<>();
                allSelect.setVisibility(View.VISIBLE);
                batchCancle.setVisibility(View.VISIBLE);
                batchRefresh.setVisibility(View.GONE);
                batchBack.setVisibility(View.VISIBLE);
                batchOperation.setVisibility(View.GONE);
                dataIndex.setVisibility(View.GONE);
                refuelingBag.setVisibility(View.INVISIBLE);
                break;
            //批量操作-批量取消
            case R.id.activity_prefrred_extension_view_batch_cancle:
                // Cancelling needs at least one selected house; after confirmation the selected
                // ids are sent as one comma-joined string.
                if (selectedPosition.size() == 0) {
                    Utils.toast(PreferredExtensionListActivity.this, "您还未选择房源", Toast.LENGTH_SHORT);
                } else {
                    final AlertDialog dialog = new AlertDialog.Builder(PreferredExtensionListActivity.this)
                            .setTitle("提示")
                            .setMessage("确认批量取消推广")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                    String ids = getSelectedIds();
                                    new GetBatchCancelPromotionTask(ids).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }).create();
                    dialog.show();
                }
                break;
            //取消批量操作
            case R.id.activity_prefrred_extension_view_batch_operation_back:
                //取消选择状态
                cleanAllStatus();
                preferedAdapter.setBatchOperation(false);
                preferedAdapter.notifyDataSetChanged();
                allSelect.setChecked(false);
                allSelect.setVisibility(View.GONE);
                batchCancle.setVisibility(View.GONE);
                batchRefresh.setVisibility(View.GONE);
                batchBack.setVisibility(View.GONE);
                batchOperation.setVisibility(View.VISIBLE);
                dataIndex.setVisibility(View.VISIBLE);
                refuelingBag.setVisibility(View.VISIBLE);
                break;
            //去推广页面
            case R.id.viewpager_prefrred_extension_list_prefrred_add:
                Intent intentPreferred = new Intent();
                // Picks the promotion screen from the flag of the latest list response; both
                // targets get list index 0 and type "cs".
                if("true".equals(isHasWireless)){
                    intentPreferred.setClass(this, HouseManageListActivity.class);
                    intentPreferred.putExtra("currentListIndex", 0);
                    intentPreferred.putExtra("type", "cs");
                    startActivity(intentPreferred);
                }else{
                    intentPreferred.setClass(this, HouseManageListSfbActivity.class);
                    intentPreferred.putExtra("currentListIndex", 0);
                    intentPreferred.putExtra("type", "cs");
                    startActivity(intentPreferred);
                }

                break;
            //跳转到wap
            case R.id.viewpager_prefrred_extension_list_prefrred_to_wap:
                // Opens the promotion page in the in-app browser and lets the page supply its own
                // title.
                Intent intent = new Intent(mContext, BangBrowserActivity.class);
                intent.putExtra("wapUrl", "http://promo.example/wap/yxtg.html");
                intent.putExtra("isUseWapTitle", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //修改textview状态
    private void changeStatus(int checkedViewId) {
        // Passing 0 matches no label id, so every label is set to unselected; that is how callers
        // reset the bar after a popup closes. An unselected label still showing a placeholder text
        // turns dark, and one showing a chosen value turns blue to mark an active filter.
        for (int i : textViewIds) {
            TextView textView = (TextView) findViewById (i);
            String current  = textView.getText ().toString ();
            if (i ==  checkedViewId) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.radio_button_selected);
                textView.setTag(true);
            } else {
                // Besides the three placeholders used on this screen, the check also accepts other
                // placeholder texts such as "房源状态", "类型", "楼盘" and "户型".
                if ("房源状态".equals(current) || "类型".equals(current) || "楼盘".equals(current) || "户型".equals(current)
                        || "全部楼盘".equals(current) || "推广情况".equals(current) || "全部类型".equals(current)){
                    textView.setTextColor(Color.parseColor ("#212121"));
                } else {
                    textView.setTextColor(Color.parseColor ("#228ce2"));
                }
                textView.setBackgroundResource(R.drawable.radio_button_unselected);
                textView.setTag(false);
            }
        }
    }

    //初始化推广情况和类型的筛选条件："住宅" 、别墅、"商铺" 、"写字楼"
    private void getFilterCondition(int houseType) {
        // Clears both lists first so the calls in onCreate and onPageSelected do not duplicate
        // entries; "全部" goes first in each list, and onFilterPopupItemClick turns it back into the
        // label's placeholder.
        prefrredStatusList.clear();
        prefrredTypeList.clear();

        prefrredStatusList.add("全部");
        prefrredStatusList.add("推广中");
        prefrredStatusList.add("排队中");

        prefrredTypeList.add("全部");
        prefrredTypeList.add("住宅");
        prefrredTypeList.add("别墅");
        prefrredTypeList.add("商铺");
        prefrredTypeList.add("写字楼");

    }

    //初始化筛选列表
    private void initFilter() {
        // Resets any label whose text is no longer among its options to the placeholder; for
        // example, a building label "X" that is missing from a reloaded building list goes back to
        // "全部楼盘" in dark text.
        if (!prefrredBuildingList.contains(prefrredBuilding.getText().toString())) {
            prefrredBuilding.setText("全部楼盘");
            prefrredBuilding.setTextColor(Color.parseColor("#212121"));
        }
        if (!prefrredStatusList.contains(prefrredStatus.getText().toString())) {
            prefrredStatus.setText("推广情况");
            prefrredStatus.setTextColor(Color.parseColor("#212121"));
        }

        if (!prefrredTypeList.contains(prefrredType.getText().toString())) {
            prefrredType.setText("全部类型");
            prefrredType.setTextColor(Color.parseColor("#212121"));
        }
    }

    @Override
    public void onDismiss() {
        // Popup dismissal callback; it resets the labels only while the popup still reports itself
        // as showing.
        if (popupwindow.isShowing()) {
            changeStatus(0);
            popupwindow.dismiss();
        }
    }

    @Override
    public void onFilterPopupItemClick(View v, String info) {
        // Picking "全部" shows the label's own placeholder, chosen by the label's id; any other pick
        // is shown as it is. The label must be updated before the task below is built, because the
        // task's constructor reads the labels.
        if(v instanceof TextView){
            if("全部".equals(info)){
                if(v.getId() == R.id.activity_prefrred_extension_filter_prefrred_all_building){
                    ((TextView)v).setText("全部楼盘");
                } else  if(v.getId() == R.id.activity_prefrred_extension_filter_prefrred_extension_status){
                    ((TextView)v).setText("推广情况");
                } else  if(v.getId() == R.id.activity_prefrred_extension_filter_prefrred_all_type){
                    ((TextView)v).setText("全部类型");
                }
            }else{
                ((TextView)v).setText(info);
            }
        }

        // Runs after the text change, so the colour rule in changeStatus sees the new value, for
        // example blue for "住宅".
        changeStatus(0);
        popupwindow.dismiss();
        // A new filter replaces the list: back to page 1, with selections and the select-all box
        // cleared.
        pageIndex = 1;
        selectedPosition.clear();
        allSelect.setChecked(false);
        new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter popup and only leaves the screen when no popup is
        // showing.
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
        // Returns the screen to normal mode on page 1 with the default status and type options. It
        // then builds a new adapter over the same preferredList, rebinds page 0's views so the
        // list view uses that adapter, and reloads.
        pageIndex = 1;
        sortView.setImageResource(R.drawable.descending_order);
        //显示批量操作按钮
        batchOperation.setVisibility(View.VISIBLE);
        batchCancle.setVisibility(View.GONE);
        batchRefresh.setVisibility(View.GONE);
        batchBack.setVisibility(View.GONE);
        //checkbox
        allSelect.setChecked(false);
        allSelect.setVisibility(View.GONE);
        dataIndex.setVisibility(View.VISIBLE);
        getFilterCondition(0);
        sortView.setVisibility(View.GONE);
        preferredList.clear();
        preferedAdapter = new PreferredExtensionAdapter(this, preferredList);
        //初始化当前页面的view
        getViewPagerChildren(viewList.get(0));
        new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps only toggle selection in batch mode; outside it a tap does nothing here. The row id
        // serves both as the index into preferredList and as the selection key.
        boolean isBatchOperation = preferedAdapter.isBatchOperation();
        HouseTopListEntity houseInfo = preferredList.get((int) id);
        if (isBatchOperation) {
            if ("true".equals(houseInfo.isSelected)) {
                houseInfo.isSelected = "false";
                selectedPosition.remove("" + id);
            } else {
                houseInfo.isSelected = "true";
                selectedPosition.put("" + id, houseInfo.houseid);
            }
            //全选与非全选！
            isItemChange = true;
            // isItemChange is raised around setChecked so onCheckedChanged does not treat this
            // sync as a select-all or clear-all. For example, with 3 rows loaded, selecting 2
            // gives 2 < 3 and unchecks the box, and selecting the third gives 3 and checks it.
            if (selectedPosition.values().size() < preferredList.size()) {
                allSelect.setChecked(false);
            } else {
                allSelect.setChecked(true);
            }
            isItemChange = false;
            preferedAdapter.notifyDataSetChanged();

        }
    }

    //全选框的监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reacts only to changes not flagged by isItemChange: checked selects every loaded row,
        // unchecked clears all; rows from pages loaded later are not selected automatically.
        if (!isItemChange) {
            //全选
            if (isChecked) {
                selectAll();
            } else {
                cleanAllStatus();
            }
            preferedAdapter.notifyDataSetChanged();
        }
    }

    //单个优选房源取消监听
    @Override
    public void onItemCanclePerferred(HouseTopListEntity houseInfo) {
        // A single cancel reuses the batch request and passes one house id as the id list.
        new GetBatchCancelPromotionTask(houseInfo.houseid).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //状态重置
    private void cleanAllStatus() {
        // Clears both the per-entity flags the adapter draws and the selection map, so the two
        // stay consistent.
        for (HouseTopListEntity houseInfo : preferredList) {
            houseInfo.isSelected = "false";
        }
        selectedPosition.clear();
    }

    //全选
    private void selectAll() {
        // Keys are list indices as strings, the same key form onItemClick builds from the row id,
        // so a later single tap can remove the entry again.
        selectedPosition.clear();
        for (int i = 0; i < preferredList.size(); i++) {
            preferredList.get(i).isSelected = "true";
            selectedPosition.put("" + i, preferredList.get(i).houseid);
        }
    }

    //房源id
    private String getSelectedIds() {
        // Joins the selected house ids with commas, for example "11" and "22" give "11,22", and no
        // selection gives ""; the order follows the map's iteration order, not the list order.
        String houseIds = "";
        for (String id : selectedPosition.values()) {
            if ("".equals(houseIds)) {
                houseIds = id;
            } else {
                houseIds = houseIds + "," + id;
            }
        }
        return houseIds;
    }

    class OnScrollListener implements AbsListView.OnScrollListener {
        /**
         * Loads the next page once scrolling stops with the last row visible and no load is
         * running. (pageIndex - 1) * 20 is the number of items already requested: after pages 1
         * and 2, pageIndex is 3, so 40 < 45 loads page 3, while a count of 40 stops.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 根据滑动和是否在加载的情况确定是否加载更多
            if (isLastRow && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                    && (pageIndex - 1) * 20 < count) {
                new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The last row counts as visible when first visible plus visible count reaches the
            // total; an empty list (0 + 0 >= 0) also counts.
            isLastRow = false;
            // 滑动情况是当前的item+可见的item=总体的item
            if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                isLastRow = true;
            }

        }
    }

    //批量取消
    class GetBatchCancelPromotionTask extends AsyncTask<Void, Void, ResultMessage> {
        /**
         * Comma-joined house ids from getSelectedIds, or a single id from onItemCanclePerferred.
         */
        String houseIds;
        public GetBatchCancelPromotionTask(String houseIds) {
            this.houseIds = houseIds;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Creates the progress dialog only if none is held; unlike the list task, this dialog
            // gets no dismiss listener.
            if (dialog == null && !PreferredExtensionListActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(PreferredExtensionListActivity.this, "正在加载...");
            }
        }
        @Override
        protected ResultMessage doInBackground(Void... params) {
            // Request for the cancel message, identified by the current user's agent id, city and
            // verify code plus this screen's house type.
            HashMap<String, String> map = new HashMap<>();
            map.put("messagename", "BatchCancelPromotion");
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("city", mApp.getUserInfo().city);
            map.put("housetype", type);
            map.put("verifyCode", mApp.getUserInfo().verifycode);
            map.put("houseidlist", houseIds);
            ResultMessage result = null;
            try {
                // Any exception leaves result null, which onPostExecute handles as a network
                // failure.
                result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
            } catch (Exception e) {
            }
            return result;
        }
        @Override
        protected void onPostExecute(ResultMessage result) {
            super.onPostExecute(result);
            // A reply of any kind brings the pager back. On result "1" the dialog is left open:
            // the list task started here finds the dialog field non-null, creates no second one,
            // and its onPostExecute dismisses it.
            if (result != null) {
                errorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                if ("1".equals(result.result)) {
                    pageIndex = 1;
                    new GetSaleHouseTopListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    boolean isBatchOperation = preferedAdapter.isBatchOperation();
                    // After a successful cancel the selections are cleared but batch mode stays
                    // on, so the reloaded list is shown with nothing selected.
                    if (isBatchOperation) {
                        selectedPosition.clear();
                    }
                } else {
                    dismissDialog();
                    Utils.toast(PreferredExtensionListActivity.this, result.message, Toast.LENGTH_SHORT);
                }
            } else {
                // No reply: closes the dialog, shows the network failure toast and swaps the pager
                // and bottom bar for the retry layout.
                dismissDialog();
                Utils.toastFailNet(PreferredExtensionListActivity.this);
                errorLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                sortView.setVisibility(View.GONE);
            }
        }
    }

    //优选房源列表
    class GetSaleHouseTopListTask extends AsyncTask<Void, Void, QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity>> {
        /**
         * The filter values are captured from the labels when the task is built on the UI thread,
         * so the background work reads no views.
         */
        private String projName;
        private String promoteStatus;
        private String purposetype;
        public GetSaleHouseTopListTask() {
            if ("全部楼盘".equals(prefrredBuilding.getText().toString())) {
                projName = "";
            } else {
                projName = prefrredBuilding.getText().toString();
            }
            // Status labels map to request codes: the placeholder gives "", "推广中" gives "1" and
            // "排队中" gives "3".
            if ("推广情况".equals(prefrredStatus.getText().toString())) {
                promoteStatus = "";
            } else if ("推广中".equals(prefrredStatus.getText().toString())) {
                promoteStatus = "1";
            } else if ("排队中".equals(prefrredStatus.getText().toString())) {
                promoteStatus = "3";
            }
            // The type label's text is sent as it is, unless it shows the placeholder, which sends
            // "".
            if ("全部类型".equals(prefrredType.getText().toString())) {
                purposetype = "";
            } else {
                purposetype = prefrredType.getText().toString();
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Marks a load as running before any network work, so the scroll listener cannot start
            // a second one.
            isLoading = true;
            if (dialog == null && !PreferredExtensionListActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(PreferredExtensionListActivity.this, "正在加载...");
                // Dismissing the dialog, for example with back, cancels this task; onPostExecute
                // then skips its UI updates and onCancelled runs instead.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }
        @Override
        protected QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> doInBackground(Void... params) {

            QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> result = null;
            try {
                // pageIndex is read here when the task runs, while the filters come from the
                // constructor; the page size of 20 matches the one used in the scroll check.
                Map<String, String> map = new HashMap<>();
                map.put("messagename", "GetSaleHouseTopList");
                map.put("City", mApp.getUserInfo().city);
                map.put("AgentId", mApp.getUserInfo().agentid);
                map.put("HouseType", type);
                map.put("PageIndex", pageIndex + "");
                map.put("verifyCode", mApp.getUserInfo().verifycode);
                map.put("PageSize", 20 + "");
                map.put("projName", projName);
                map.put("promoteStatus", promoteStatus);
                map.put("purposetype", purposetype);
                // The result carries a list of houses, a list of project names and a summary bean;
                // any exception leaves it null.
                result = AgentApi.getQueryThreeBeanAndList(map, HouseTopListEntity.class, "housetopdto",  ProjNameListEntity.class, "proj", HouseTopEntity.class, "", HouseTopEntity.class, "magent_interface");

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryThree<HouseTopListEntity, ProjNameListEntity, HouseTopEntity> result) {
            super.onPostExecute(result);
            isLoading = false;
            // A cancelled task leaves the screen untouched; clean-up is done in onCancelled.
            if (!isCancelled()) {
                dismissDialog();
                // A missing reply or missing summary bean counts as a network failure and shows
                // the retry layout.
                if (result != null && result.getBean() != null) {
                    boolean isBatchOperation = preferedAdapter.isBatchOperation();
                    errorLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    HouseTopEntity bean = (HouseTopEntity) result.getBean();
                    //获取是否有无线房源-扫房宝
                    isHasWireless = bean.haswirelesshouse;
                    if ("1".equals(bean.result)) {
                        // allcount is parsed only when present; an empty value keeps the previous
                        // count for the paging check.
                        if (!StringUtils.isNullOrEmpty(bean.allcount)) {
                            count = Integer.parseInt(bean.allcount);
                        }
                        // Page 1 replaces the list; later pages are appended to it.
                        if (pageIndex == 1) {
                            preferredList.clear();
                        }
                        preferredList.addAll(result.getFirstList());
                        //需要取消之前的数据
                        prefrredBuildingList.clear();
                        prefrredBuildingList.add("全部");
                        for (ProjNameListEntity projEntity : result.getSecondList()){
                            prefrredBuildingList.add(projEntity.projname);
                        }
                        // In batch mode the select-all box is synced to the new row count without
                        // firing select-all; for example, 20 selected of 40 rows after a new page
                        // unchecks it.
                        if (isBatchOperation) {
                            isItemChange = true;
                            if (selectedPosition.values().size() < preferredList.size()) {
                                allSelect.setChecked(false);
                            } else {
                                allSelect.setChecked(true);
                            }
                            isItemChange = false;
                        }
                        preferedAdapter.notifyDataSetChanged();
                        // Advanced only after a successful page, so the next scroll load asks for
                        // the following page.
                        pageIndex++;
                        // Both non-empty branches do the same thing. An empty list shows the
                        // no-data layout: the add/promote prompt when no filter is active, the
                        // picture when a filter is.
                        if(preferredList.size() > 1) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else if(preferredList.size() == 1) {
                            bottomLayout.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }else{
                            bottomLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            if (!isHasFilter()) {
                                nodataPic.setVisibility(View.GONE);
                                prefrredNodata.setVisibility(View.VISIBLE);
                            } else {
                                nodataPic.setVisibility(View.VISIBLE);
                                prefrredNodata.setVisibility(View.GONE);
                            }
                        }
                        // The summary line shows the total clicks and total cost from the reply's
                        // summary bean.
                        dataIndex.setText("总点击量：" + bean.clickcountsum + "  总花费：" + bean.clickcostsum);
                        refuelingBag.setText("");
                    } else {
                        // The server rejected the request: its message is shown and the list is
                        // left as it was.
                        bottomLayout.setVisibility(View.VISIBLE);
                        Utils.toast(PreferredExtensionListActivity.this, bean.message, Toast.LENGTH_SHORT);
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    Utils.toastFailNet(PreferredExtensionListActivity.this);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears isLoading so scrolling can trigger loads again, and closes the dialog if it
            // is still showing.
            isLoading = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference to the dialog when the activity is destroyed.
        dialog = null;
    }

    /**
     * 关闭dialog
     */
    private void dismissDialog() {
        // Nulling the field after dismissal lets the next task create a fresh dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Serves the views in viewList as pages; the same instances are added and removed, so their
     * bound fields stay valid.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            container.addView(viewList.get(position));// 添加页卡
            return viewList.get(position);
        }

    }

    private void getViewPagerChildren(View viewChild) {
        // Binds the empty-state views, buttons and list view of the given page and attaches the
        // current adapter and listeners; it must run again whenever preferedAdapter is replaced,
        // as onPageSelected does.
        noDataLayout = (LinearLayout) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_nodata);
        nodataPic = (ImageView) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_prefrred_nodata_pic);
        prefrredNodata = (LinearLayout) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_prefrred_nodata);
        prefrredAdd = (Button) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_prefrred_add);
        prefrredToWap = (TextView) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_prefrred_to_wap);
        currentListview = (ListView) viewChild.findViewById(R.id.viewpager_prefrred_extension_list_listview);
        currentListview.setAdapter(preferedAdapter);
        currentListview.setOnScrollListener(onScrollListener);
        currentListview.setOnItemClickListener(this);
        prefrredAdd.setOnClickListener(this);
        prefrredToWap.setOnClickListener(this);

    }

    /**
     * 判断是否存在过滤项
     */
    private boolean isHasFilter() {
        // A filter is active when any label shows something other than its placeholder; for
        // example, a type label showing "住宅" returns true.
        boolean isHasFilter = false;
        for (int i :textViewIds ) {
            TextView textView = (TextView) findViewById (i);
            String current  = textView.getText ().toString ();
            if (!"全部楼盘".equals(current) && !"推广情况".equals(current) && !"全部类型".equals(current)) {
                isHasFilter = true;
                break;
            }
        }
        return isHasFilter;
    }

}
