/*
 * Lets the user choose which sale and rent listings to refresh, in either entrust mode or order
 * (appointment) mode, picked from the "style" intent extra. The lists come from intent extras when
 * the caller passes them back, or else from GetHouseListTask, which queries the server and splits
 * the items by housetype into a sale tab and a rent tab. Each item's selection is held in its
 * ischeckChanged field ("1" means selected). Row clicks in HouseListAdapter and the two select-all
 * checkboxes write that field, and isCheckAll recomputes each checkbox from it. The header's right
 * button gathers the selected items, encodes them as strings and returns them, together with both
 * full lists, through setResult, so the caller can pass the lists back on its next launch.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.SelRefreshHouseItem;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择刷新房源页面
 */
public class SelRefreshHouseActivity extends BaseActivity {
    /**
     * Used as the Context for adapters and toasts, and to finish the page once a selection is
     * confirmed.
     */
    private Activity activity = this;
    float density = 1;
    private DisplayMetrics metrics;
    /**
     * Half the screen width in pixels. It is both the width of the tab underline and the distance
     * the underline moves to reach the second tab.
     */
    private int position_one;
    /**
     * Loading dialog shown by GetHouseListTask. It is kept as a field so the task callbacks and
     * onDestroy can dismiss it.
     */
    private Dialog dialog;
    /**
     * ll_no_error holds the normal content and ll_error_refresh the retry panel. The code always
     * shows one of them and hides the other.
     */
    private LinearLayout ll_no_error, ll_error_refresh, ll_sale_data,ll_rent_data;
    private RadioGroup rg_two_button;
    private RadioButton rbtn_sale, rbtn_rent;
    private ImageView iv_bottom_line;
    private RelativeLayout rl_sale, rl_rent;
    private CheckBox cb_sale, cb_rent;
    private ListView lv_sale, lv_rent;
    private TextView tv_nodata_sale, tv_nodata_rent;
    private HouseListAdapter saleAdapter, rentAdapter;
    /**
     * Item count parsed from the server reply. It falls back to 0 when the reply's count is not a
     * number.
     */
    private int count = 0;

    /**
     * These same list objects back the adapters and are returned to the caller, so a flag changed
     * through any of them is seen by all.
     */
    private List<SelRefreshHouseItem> houseListSale;
    private List<SelRefreshHouseItem> houseListRent;
    /**
     * The selected project codes flattened into one string by StringUtils.Arrays2String. It is
     * sent as projectcode in entrust mode and as projcodes in order mode.
     */
    private String projectcodes = "";

    private String ENTRUST = "entrust";
    private String ORDER = "order";
    /**
     * Defaults to entrust, so a missing or unrecognised style extra behaves like entrust refresh.
     */
    private String refreshType = ENTRUST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.sel_refresh_house);
        initView();
        setTitle("选择刷新房源");
        initData();
        getData();
        registerListener();

        // 页面统计
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-选择刷新房源页");
    }

    private void initView() {
        setRight1("确定");
        ll_no_error = (LinearLayout) findViewById(R.id.ll_no_error);
        rg_two_button = (RadioGroup) findViewById(R.id.rg_two_button);
        rbtn_sale = (RadioButton) findViewById(R.id.rbtn_sale); // 出售
        rbtn_rent = (RadioButton) findViewById(R.id.rbtn_rent); // 出租
        iv_bottom_line = (ImageView) findViewById(R.id.iv_bottom_line);

// 出售
        rl_sale = (RelativeLayout) findViewById(R.id.rl_sale);
        ll_sale_data = (LinearLayout) findViewById(R.id.ll_sale_data);
        cb_sale = (CheckBox) findViewById(R.id.cb_sale); // 全选
        lv_sale = (ListView) findViewById(R.id.lv_sale);

// 出租
        rl_rent = (RelativeLayout) findViewById(R.id.rl_rent);
       ll_rent_data = (LinearLayout) findViewById(R.id.ll_rent_data);
        cb_rent = (CheckBox) findViewById(R.id.cb_rent); // 全选
        lv_rent = (ListView) findViewById(R.id.lv_rent);

        ll_error_refresh = (LinearLayout) findViewById(R.id.ll_error_refresh);
        tv_nodata_sale = (TextView) findViewById(R.id.tv_nodata_sale);
        tv_nodata_rent = (TextView) findViewById(R.id.tv_nodata_rent);

        initWidth();
    }

    /**
     * For example, a 1080 px wide screen gives position_one = 540, so the underline is 540×4 px
     * and covers exactly one of the two tabs.
     */
    private void initWidth() {
        metrics = new DisplayMetrics();
        SelRefreshHouseActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        position_one = (int) (screenW / 2f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(position_one, 4);
        iv_bottom_line.setLayoutParams(params);
    }

    /**
     * Reads the mode, the project codes and any lists handed back from an earlier visit. The casts
     * are unchecked and rely on the caller putting Lists of SelRefreshHouseItem under these keys.
     */
    private void initData() {
        String refreshStyle = getIntent().getStringExtra("style");
        if ("委托刷新".equals(refreshStyle)) {
            refreshType = ENTRUST;
        } else if ("预约刷新".equals(refreshStyle)) {
            refreshType = ORDER;
        }
        String[] projectCodes = getIntent().getStringArrayExtra("selectedProjectCodes");
        projectcodes = StringUtils.Arrays2String(projectCodes);
        houseListSale = (List<SelRefreshHouseItem>) getIntent().getSerializableExtra("houselistsale");
        houseListRent = (List<SelRefreshHouseItem>) getIntent().getSerializableExtra("houselistrent");
    }

    /**
     * Fetches from the server only when both lists are absent. If only one list was passed, the
     * other is treated as having no data. The sale tab is always shown first.
     */
    private void getData() {
        if (houseListSale == null && houseListRent == null) {
            new GetHouseListTask().execute();
        } else {
            if (houseListSale != null && houseListSale.size() > 0) {
                ll_sale_data.setVisibility(View.VISIBLE);
                tv_nodata_sale.setVisibility(View.GONE);
                // Sets the select-all box from the restored flags before the adapter is attached,
                // so the box and the rows agree when the page opens.
                isCheckAll(cb_sale, houseListSale);
                saleAdapter = new HouseListAdapter(activity, houseListSale);
                lv_sale.setAdapter(saleAdapter);
                saleAdapter.notifyDataSetChanged();
            } else {
                ll_sale_data.setVisibility(View.GONE);
                tv_nodata_sale.setVisibility(View.VISIBLE);
            }
            if (houseListRent != null && houseListRent.size() > 0) {
                  ll_rent_data.setVisibility(View.VISIBLE);
                tv_nodata_rent.setVisibility(View.GONE);
                isCheckAll(cb_rent, houseListRent);
                rentAdapter = new HouseListAdapter(activity, houseListRent);
                lv_rent.setAdapter(rentAdapter);
                rentAdapter.notifyDataSetChanged();
            } else {
                   ll_rent_data.setVisibility(View.GONE);
                tv_nodata_rent.setVisibility(View.VISIBLE);
            }
            rl_sale.setVisibility(View.VISIBLE);
            rl_rent.setVisibility(View.GONE);

        }

    }

    private void registerListener() {
        rbtn_sale.setOnClickListener(clickListener);
        rbtn_rent.setOnClickListener(clickListener);
        cb_sale.setOnClickListener(clickListener);
        cb_rent.setOnClickListener(clickListener);
        ll_error_refresh.setOnClickListener(clickListener);
    }

    /**
     * Handles the tab buttons, the select-all boxes and the retry panel. Each click is also
     * reported to Analytics.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.rbtn_sale:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新房源页", "点击", "出售房源tab");
                // Start and end are equal, so the underline is placed at x = 0 without sliding.
                // setFillAfter keeps it there after the animation ends.
                typeChangeAnim(0, 0);
                rl_sale.setVisibility(View.VISIBLE);
                rl_rent.setVisibility(View.GONE);
                break;
            case R.id.rbtn_rent:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新房源页", "点击", "出租房源tab");
                // Places the underline at x = position_one, under the rent tab.
                typeChangeAnim(1, 1);
                Utils.hideSoftKeyBoard(activity);
                rl_sale.setVisibility(View.GONE);
                rl_rent.setVisibility(View.VISIBLE);
                break;
            case R.id.cb_sale:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新房源页", "点击", "出售房源-全选");
                // By the time onClick runs, the click has already toggled the checkbox, so its new
                // state decides whether to select or clear all.
                if (cb_sale.isChecked()) {
                    checkAll(lv_sale, true);
                } else {
                    checkAll(lv_sale, false);
                }
                break;
            case R.id.cb_rent:
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新房源页", "点击", "出租房源-全选");
                if (cb_rent.isChecked()) {
                    checkAll(lv_rent, true);
                } else {
                    checkAll(lv_rent, false);
                }
                break;
             // Retry always refetches from the server, even if lists were passed in the intent.
             case R.id.ll_error_refresh:// 重新加载
				new GetHouseListTask().execute();
				break;
            default:
                break;
            }
        }
    };

    /**
     * Offsets are multiples of position_one. With position_one = 540, index 0 gives 0 px and index
     * 1 gives 540 px.
     */
    private void typeChangeAnim(int startTo, int endTo) {
        TranslateAnimation animation = new TranslateAnimation(position_one * startTo, position_one * endTo, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        iv_bottom_line.startAnimation(animation);
    }

    /**
     * Writes "1" or "0" into every item behind the list's adapter and redraws. It does nothing
     * when that tab never got an adapter because it had no data. In order mode, already-ordered
     * items also receive "1", but the rows keep their checkmark hidden and the confirm step skips
     * them.
     */
    private void checkAll(ListView lv, boolean isCheckALL) {
        HouseListAdapter adapter = (HouseListAdapter) lv.getAdapter();
        if (adapter != null) {
            List<SelRefreshHouseItem> list = adapter.getList();
            String checkOrDisCheck = isCheckALL ? "1" : "0";
            for (SelRefreshHouseItem selRefreshHouseItem : list) {
                selRefreshHouseItem.ischeckChanged = checkOrDisCheck;
            }
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unused")
    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        List<SelRefreshHouseItem> listSelect = new ArrayList<SelRefreshHouseItem>();
        if (ENTRUST.equals(refreshType)) {
            if (houseListSale != null && houseListSale.size() > 0) {
                for (SelRefreshHouseItem item : houseListSale) {
                    if ("1".equals(item.ischeckChanged)) {
                        listSelect.add(item);
                    }
                }
            }
            if (houseListRent != null && houseListRent.size() > 0) {
                for (SelRefreshHouseItem item : houseListRent) {
                    if ("1".equals(item.ischeckChanged)) {
                        listSelect.add(item);
                    }
                }
            }
        } else if (ORDER.equals(refreshType)) {// 预约刷新，跳过已预约的房源
            if (houseListSale != null && houseListSale.size() > 0) {
                for (SelRefreshHouseItem item : houseListSale) {
                    if ("1".equals(item.ischeckChanged) && !"1".equals(item.isrescheck)) {
                        listSelect.add(item);
                    }
                }
            }
            if (houseListRent != null && houseListRent.size() > 0) {
                for (SelRefreshHouseItem item : houseListRent) {
                    if ("1".equals(item.ischeckChanged) && !"1".equals(item.isrescheck)) {
                        listSelect.add(item);
                    }
                }
            }
        }
        // size is the number of houses that will actually be refreshed. When it is zero a toast is
        // shown and the page stays open.
        int size = listSelect.size();
        if (size == 0) {
            Utils.toast(activity, "选择房源不能为空");
        } else {
            List<SelRefreshHouseItem> listall = new ArrayList<SelRefreshHouseItem>();
            listall.addAll(houseListSale);
            listall.addAll(houseListRent);
            Intent intent = new Intent();
            if (ENTRUST.equals(refreshType)) {
                // Entrust mode returns a single string with one brace group per selected house.
                String houseString = generateHouseListToStringEntrust(listSelect);
                intent.putExtra("housestring", houseString);
            } else if (ORDER.equals(refreshType)) {
                String cshousestring = "";
                String czhousestring = "";
                // Order mode returns two comma-separated id lists, one for sale (cs) and one for
                // rent (cz).
                HashMap<String, String> houseStringMap = generateHouseListToStringOrder(listSelect);
                if (houseStringMap != null) {
                    cshousestring = houseStringMap.get("cs");
                    czhousestring = houseStringMap.get("cz");
                    intent.putExtra("cshousestring", cshousestring);
                    intent.putExtra("czhousestring", czhousestring);
                }
            }
            // The casts rely on both lists being ArrayLists, which holds for the lists built in
            // onPostExecute. The full lists, with their current flags, let the caller reopen this
            // page without refetching.
            intent.putExtra("size", size);
            intent.putExtra("houselistsale", (ArrayList<SelRefreshHouseItem>) houseListSale);
            intent.putExtra("houselistrent", (ArrayList<SelRefreshHouseItem>) houseListRent);
            setResult(RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Builds groups of the form {projectcode,projectname,houseid,housetype} joined by commas. For
     * example, two selected houses give "{p1,n1,h1,1},{p2,n2,h2,0}". The comma is added before
     * every group except the first, so the result has no trailing separator, and an empty
     * selection gives "".
     */
    private String generateHouseListToStringEntrust(List<SelRefreshHouseItem> list) {
        String houseString = "";
        for (SelRefreshHouseItem item : list) {
            if ("1".equals(item.ischeckChanged)) {
                if (houseString.length() != 0) {
                    houseString += ",";
                }
                houseString += "{";
                houseString += item.projectcode + ",";
                houseString += item.projectname + ",";
                houseString += item.houseid + ",";
                houseString += item.housetype;
                houseString += "}";
            }
        }
        return houseString;
    }

    /**
     * Uses the same filter as the confirm step. housetype "1" goes to cs and "0" goes to cz, while
     * any other housetype is left out of both strings here. For example, h1(type 1), h2(type 0)
     * and h3(type 1) give cs = "h1,h3" and cz = "h2". The returned map is never null.
     */
    private HashMap<String, String> generateHouseListToStringOrder(List<SelRefreshHouseItem> list) {
        String csHouseIdString = "";
        String czHouseIdString = "";
        for (SelRefreshHouseItem item : list) {
            if ("1".equals(item.ischeckChanged) && !"1".equals(item.isrescheck)) {
                if ("0".equals(item.housetype)) {
                    {
                        // An empty string means no id has been added yet, so the first id is
                        // written without a leading comma.
                        if ("".equals(czHouseIdString)) {
                            czHouseIdString = item.houseid;
                        } else {
                            czHouseIdString += "," + item.houseid;
                        }
                    }
                } else if ("1".equals(item.housetype)) {
                    {
                        if ("".equals(csHouseIdString)) {
                            csHouseIdString = item.houseid;
                        } else {
                            csHouseIdString += "," + item.houseid;
                        }
                    }
                }
            }
        }
        String houseString = "cs=" + csHouseIdString + "&cz=" + czHouseIdString;
        HashMap<String, String> houseStringMap = new HashMap<String, String>();
        houseStringMap.put("cs", csHouseIdString);
        houseStringMap.put("cz", czHouseIdString);
        return houseStringMap;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here because a dialog still showing when its Activity is
        // destroyed leaks its window.
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    // 根据列表的选中状态设置全选框；预约刷新时全部已预约的列表不勾选全选
    private void isCheckAll(CheckBox cb, List<SelRefreshHouseItem> list) {
        // In entrust mode the box is checked only when every item is selected. An empty list
        // counts as fully selected because 0 equals 0.
        if (StringUtils.equals(refreshType, ENTRUST)) { // 委托刷新
            int checkCount = 0;
            for (SelRefreshHouseItem item : list) {
                if ("1".equals(item.ischeckChanged)) {
                    checkCount++;
                }
            }
            if (checkCount == list.size()) {
                cb.setChecked(true);
            } else {
                cb.setChecked(false);
            }
        } else { // 预约刷新
            // In order mode the box is checked only when at least one item is not yet ordered and
            // every such item is selected. For example, A(ordered), B(selected) and C(not
            // selected) leave the box unchecked because of C. A list that is entirely ordered also
            // leaves the box unchecked.
            boolean haNoChecked = false;
            boolean allOrdered = true;
            for (SelRefreshHouseItem item : list) {
                if (!StringUtils.equals("1", item.isrescheck) && !StringUtils.equals("1", item.ischeckChanged)) {
                    haNoChecked = true;
                }
                if (!StringUtils.equals("1", item.isrescheck)) {
                    allOrdered = false;
                }
            }
            if (haNoChecked || allOrdered) {
                cb.setChecked(false);
            } else {
                cb.setChecked(true);
            }
        }
    }

    /**
     * Shows a loading dialog, builds the request on a background thread, then fills both tabs on
     * the UI thread or shows the retry panel.
     */
    private class GetHouseListTask extends AsyncTask<Void, Void, QueryResult<SelRefreshHouseItem>> {

        @Override
        protected void onPreExecute() {
            // Avoids stacking a second dialog when retry is tapped while one is still showing, and
            // avoids showing a dialog on a finishing Activity.
            if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            ll_error_refresh.setVisibility(View.VISIBLE);
            ll_no_error.setVisibility(View.GONE);
        }

        @Override
        protected QueryResult<SelRefreshHouseItem> doInBackground(Void... params) {
            // Any exception while requesting or parsing leaves this null, which onPostExecute
            // reports as a network error.
            QueryResult<SelRefreshHouseItem> houseList = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                // The two modes use different message names, parameter names and XML record tags
                // ("project" or "house"). Both parse into SelRefreshHouseItem, which is why the
                // adapter reads projectname in one mode and projname in the other.
                if (ENTRUST.equals(refreshType)) {// 获得房源委托信息

                    map.put("messagename", "GetAvgRefHouseInfo");
                    map.put("city", mApp.getUserInfo().city);
                    map.put("agentid", mApp.getUserInfo().agentid);
                    map.put("projectcode", projectcodes);
                    houseList = AgentApi.getQueryResultByPullXml(map, "project", SelRefreshHouseItem.class);

                } else {// 获得预约刷新房源信息

                    map.put("messagename", "GetHouseListRefresh");
                    map.put("city", mApp.getUserInfo().city);
                    map.put("agentid", mApp.getUserInfo().agentid);
                    map.put("projcodes", projectcodes);
                    map.put("verifycode", mApp.getUserInfo().verifycode);
                    houseList = AgentApi.getQueryResultByPullXml(map, "house", SelRefreshHouseItem.class);
                }
            } catch (Exception e) {
                houseList = null;
                e.printStackTrace();
            }
            return houseList;
        }

        @Override
        protected void onPostExecute(QueryResult<SelRefreshHouseItem> result) {
            super.onPostExecute(result);
            // The dismiss is wrapped so that an exception from a dialog whose window is already
            // gone does not stop the results from being shown.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            if (result != null) {
                ll_error_refresh.setVisibility(View.GONE);
                ll_no_error.setVisibility(View.VISIBLE);
                // Success codes differ by mode: entrust expects result "0" and order expects "1".
                // Any other code shows the server's message and the retry panel.
                if ((ENTRUST.equals(refreshType) && "0".equals(result.result))
                        || (ORDER.equals(refreshType) && "1".equals(result.result))) {
                    try {
                        count = Integer.valueOf(result.count);
                    } catch (Exception e) {
                        count = 0;// 默认没有
                    }

                    // A non-empty reply rebuilds both lists from scratch, replacing any lists
                    // passed in through the intent.
                    if (result.getList() != null && result.getList().size() > 0) {
                        setRight1("确定");
                        List<SelRefreshHouseItem> houseList = new ArrayList<SelRefreshHouseItem>();
                        houseList.addAll(result.getList());
                        houseListSale = new ArrayList<SelRefreshHouseItem>();
                        houseListRent = new ArrayList<SelRefreshHouseItem>();
                        for (SelRefreshHouseItem selRefreshHouseItem : houseList) {
                            if (ENTRUST.equals(refreshType)) {
                                // Seeds the working flag from the server. Entrust uses ischeck.
                                // Order uses isrescheck, so already-ordered houses start with
                                // ischeckChanged "1".
                                selRefreshHouseItem.ischeckChanged = selRefreshHouseItem.ischeck;
                            } else if (ORDER.equals(refreshType)) {
                                // 预约刷新的选中状态取自isrescheck
                                selRefreshHouseItem.ischeckChanged = selRefreshHouseItem.isrescheck;
                            }
                            // Only housetype "1" goes to the sale tab. Every other value,
                            // including null, goes to rent.
                            if ("1".equals(selRefreshHouseItem.housetype)) {
                                houseListSale.add(selRefreshHouseItem);
                            } else { // 非出售的归入出租
                                houseListRent.add(selRefreshHouseItem);
                            }

                        }
                        if (houseListSale.size() > 0) {
                            ll_sale_data.setVisibility(View.VISIBLE);
                            tv_nodata_sale.setVisibility(View.GONE);
                            isCheckAll(cb_sale, houseListSale);
                            saleAdapter = new HouseListAdapter(activity, houseListSale);
                            lv_sale.setAdapter(saleAdapter);
                            saleAdapter.notifyDataSetChanged();
                        } else {
                            ll_sale_data.setVisibility(View.GONE);
                            tv_nodata_sale.setVisibility(View.VISIBLE);
                        }
                        if (houseListRent.size() > 0) {
                            ll_rent_data.setVisibility(View.VISIBLE);
                            tv_nodata_rent.setVisibility(View.GONE);
                            isCheckAll(cb_rent, houseListRent);
                            rentAdapter = new HouseListAdapter(activity, houseListRent);
                            lv_rent.setAdapter(rentAdapter);
                            rentAdapter.notifyDataSetChanged();
                        } else {
                            ll_rent_data.setVisibility(View.GONE);
                            tv_nodata_rent.setVisibility(View.VISIBLE);
                        }
                        rl_sale.setVisibility(View.VISIBLE);
                        rl_rent.setVisibility(View.GONE);

                    } else {
                        // An empty reply removes the confirm button and shows the no-data text on
                        // both tabs.
                        setRight1(null);
                        rl_sale.setVisibility(View.VISIBLE);
                        rl_rent.setVisibility(View.GONE);
                        ll_sale_data.setVisibility(View.GONE);
                        ll_rent_data.setVisibility(View.GONE);
                        tv_nodata_sale.setVisibility(View.VISIBLE);
                        tv_nodata_rent.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success code also removes the confirm button, so a selection cannot be
                    // confirmed without loaded data.
                    setRight1(null);
                    Utils.toast(activity, result.message,0);
                    ll_error_refresh.setVisibility(View.VISIBLE);
                    ll_no_error.setVisibility(View.GONE);
                }
            } else {
                setRight1(null);
                Utils.toast(mContext, "网络连接异常，请检查网络！");
                ll_error_refresh.setVisibility(View.VISIBLE);
                ll_no_error.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds SelRefreshHouseItem rows using the ViewHolder pattern. The checkmark reflects
     * ischeckChanged, and each row click toggles that flag and recomputes both select-all boxes.
     */
    private class HouseListAdapter extends BaseListAdapter<SelRefreshHouseItem> {

        public HouseListAdapter(Context context, List<SelRefreshHouseItem> values) {
            super(context, values);
        }

        /**
         * Returns the adapter's backing list itself, so checkAll changes the same item objects
         * that the Activity's lists hold.
         */
        public List<SelRefreshHouseItem> getList() {
            return mValues;
        }

        @Override
        protected View getItemView(View convertView, final int position) {
            ViewHolder holder;
            // Recycled rows reuse their cached holder. Every field is set again below, so no state
            // from a previous item remains.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sel_refresh_house_item, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.iv_checkmark = (ImageView) convertView.findViewById(R.id.iv_checkmark);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SelRefreshHouseItem item = mValues.get(position);
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not a
            // picture exists.
            holder.iv_pic.setVisibility(StringUtils.equals(item.haspic, "0") ? View.INVISIBLE : View.VISIBLE);
            // Zero or null values are left out. For example, buildingarea "89" and price "120"
            // give "89平  120" followed by pricetype.
            String houseBoard = "";
            if (item.buildingarea != null && !"0".equals(item.buildingarea)) {
                houseBoard += item.buildingarea + "平" + "  ";
            }
            if (item.price != null && !"0".equals(item.price)) {
                houseBoard += item.price + item.pricetype;
            }
            holder.tv_room.setText(houseBoard);
            // In entrust mode the checkmark follows the flag alone. In order mode it shows only
            // for selected houses that are not yet ordered, and tv_state marks the ordered ones.
            if (StringUtils.equals(refreshType, ENTRUST)) {// 获得房源委托信息
                holder.tv_name.setText(item.projectname + "【" + item.purpose + "】");
                holder.iv_checkmark.setVisibility(StringUtils.equals("1", item.ischeckChanged) ? View.VISIBLE : View.GONE);
                holder.tv_state.setVisibility(View.GONE);
            } else {// 获得预约刷新房源信息
                holder.tv_name.setText(item.projname + "【" + item.purpose + "】");
                holder.iv_checkmark.setVisibility(!StringUtils.equals("1", item.isrescheck) && StringUtils.equals("1", item.ischeckChanged) ? View.VISIBLE : View.INVISIBLE);
                holder.tv_state.setVisibility(StringUtils.equals("1", item.isrescheck) ? View.VISIBLE : View.GONE);
            }
            // The listener is set again on each bind, so a recycled row always toggles the item
            // now at this position.
            final ViewHolder holder1 = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The toggle is driven by what is shown, not by the item's flag. In order mode
                    // an already-ordered row never shows its checkmark, so every tap on it takes
                    // the else branch and sets the flag to "1", which the confirm step ignores for
                    // ordered items.
                    if (holder1.iv_checkmark.getVisibility() == View.VISIBLE) {
                        // 取消选中
                        if (StringUtils.equals(refreshType, ENTRUST) || StringUtils.equals(refreshType, ORDER)) {
                            holder1.iv_checkmark.setVisibility(View.INVISIBLE);
                        }
                        item.ischeckChanged = "0";
                        // Both boxes are recomputed because the listener does not know which tab's
                        // list this item belongs to.
                        isCheckAll(cb_sale, houseListSale);
                        isCheckAll(cb_rent, houseListRent);
                    } else {
                        if (StringUtils.equals(refreshType, ENTRUST) || StringUtils.equals(refreshType, ORDER) && !StringUtils.equals("1", item.ischeckChanged) && !StringUtils.equals("1", item.isrescheck)) {
                            holder1.iv_checkmark.setVisibility(View.VISIBLE);
                        }

                        item.ischeckChanged = "1";
                        isCheckAll(cb_sale, houseListSale);
                        isCheckAll(cb_rent, houseListRent);
                    }

                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views so they are looked up only when a row is first inflated.
         */
        public class ViewHolder {
            public TextView tv_name;
            public TextView tv_room;
            public ImageView iv_pic;
            public ImageView iv_checkmark;
            public TextView tv_state;
        }
    }

}
