/*
 * Shows one of three record lists (orders, red-packet money records or points), chosen by the
 * "type" string in the launching intent: "0" for orders, "1" for money records, "2" for points.
 * onCreate runs initView, initData, registerListener and display in that order, and display starts
 * the AsyncTask that matches the type. Each task builds request parameters on a background thread,
 * calls AgentApi, and in onPostExecute switches between the list, the no-data text and the
 * tap-to-retry error view. The order and money lists page through the shared currentPage and a
 * shared footer row whose taps request the next page. Orders can also be filtered through a header
 * popup, whose label statusConverter turns into a status id.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.AccountIODTO;
import com.solvivo.agentcloud.entity.MyOrder;
import com.solvivo.agentcloud.entity.NewHouseScore_GivenEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.DES;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 */
public class RechargeRecordsActivity extends BaseActivity {
    /**
     * Total record count parsed from the last successful orders or money response. If parsing
     * throws, the empty catch keeps the previous value. It is compared with PAGE_SIZE *
     * currentPage to decide whether the load-more footer is still needed.
     */
    private int count = 0;
    /**
     * Three pull-to-refresh lists that share one layout. display and the tasks keep only the list
     * for the current type visible.
     */
    private NewPullToRefreshListView lv_ssplistOrders, lv_ssplistRed, lv_ssplistPoint;
    private MyOrdersAdapter adapterO;
    private PointRecordsAdapter adapterP;
    private MoneyRecordsAdapter adapterR;

    private Dialog dialog;
    private List<MyOrder> listO;
    private List<AccountIODTO> listR;
    private List<NewHouseScore_GivenEntity> listP;
    /**
     * Each map holds its list under a fixed key ("red" or "order"). display reads the list back to
     * give the adapter its starting data, and the money task writes its list back after each load.
     */
    private Map<String, List<AccountIODTO>> records;
    private Map<String, List<MyOrder>> mapForOrders;
    private RelativeLayout records_ll, rl_bottom_mypoint;
    /**
     * footmore is the load-more footer row, inflated once in initView and shared by the order and
     * money lists. The item listeners detect a load-more tap by comparing the clicked view with
     * it.
     */
    private View footmore, v_bottom_line;
    private ProgressBar pb_loading;
    private Map<String, Boolean> forFootmore;

    private ImageView iv_header_right, iv_wrap;
    private View ll_header_right, refresh_pop;
    private PopupWindow mPopView;
    private TextView tv_header_right, tv_more;
    private ListView lv_refresh_pop;

    private MyListAdapter poplistAdapter;
    /**
     * The fixed labels in the order-status popup. Their text is what statusConverter maps to
     * status ids.
     */
    List<String> popData;
    private int screenWidth;
    /**
     * Read from the intent extra "type". Any value other than "0", "1" or "2", including null,
     * leaves the title unset and makes display start no task.
     */
    private String type;
    private LinearLayout ll_error;
    private TextView tv_nodata;

    /**
     * The per-list counters hold the next page to ask for. currentPage is the page of the request
     * in flight: doInBackground copies it from one of the counters, and onPreExecute,
     * onPostExecute and onCancelled read it.
     */
    private int currentPage_red = 1;// 当前页数
    /**
     * Because currentPage is shared, its value when a task's onPreExecute runs is still left over
     * from the previous task. It is only assigned later, in doInBackground.
     */
    private int currentPage = 1;// 当前请求的页数
    private int currentPage_point = 1;// 当前页数
    private int currentPage_order = 1;// 当前页数

    /**
     * true means the next task shows the blocking progress dialog. A footer tap sets it to false
     * so that a load-more request shows only the footer spinner, and the points and money tasks
     * set it back to true once they have read it.
     */
    private Boolean flag = true;

    /**
     * Formats the CallTime parameter of the points request to the millisecond.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");// 设置日期格式

    /**
     * Dismisses the progress dialog if a task left it showing, so it does not stay attached to the
     * destroyed activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


    /**
     * initView must run before initData, because initData sets tv_more and attaches adapters to
     * the lists that initView finds. initData must run before the title switch, because it reads
     * type. display runs last, because it needs the adapters and maps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.recharge_records);
        initView();
        initData();

        if ("0".equals(type)) {
            setTitle("我的订单");
            Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的订单页");
        } else if ("1".equals(type)) {
            setTitle("红包明细");
        } else if ("2".equals(type)) {
            setTitle("积分明细");
        }

        registerListener();
        display();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows only the list that matches type and starts its first load. For orders it also wires
     * the header-right area as the status-filter trigger and builds the popup content.
     */
    private void display() {
        if ("0".equals(type)) {

            ll_header_right = findViewById(R.id.ll_header_right);
            ll_header_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopNew();
                }

            });
            records_ll = (RelativeLayout) findViewById(R.id.records_ll);
            ll_header_right.setVisibility(View.VISIBLE);
            tv_header_right = (TextView) findViewById(R.id.tv_header_right);
            tv_header_right.setText("全部订单");
            tv_header_right.setTextSize(14);
            iv_header_right = (ImageView) findViewById(R.id.iv_sfbzf_intro);
            iv_header_right.setPadding(5, 0, 5, 0);
            iv_header_right.setImageResource(R.drawable.record_down);
            iv_header_right.setVisibility(View.VISIBLE);
            iv_wrap = (ImageView) findViewById(R.id.iv_wrap);
            // The popup view is inflated here once, and showPopNew wraps it in a PopupWindow on
            // first use. showPopNew depends on display having run for type "0", because iv_wrap,
            // refresh_pop and ll_header_right are assigned only here.
            refresh_pop = LayoutInflater.from(RechargeRecordsActivity.this).inflate(R.layout.string_only_pop, null);
            lv_refresh_pop = (ListView) refresh_pop.findViewById(R.id.lv_string_pop);
            String[] typeStrings = {"全部订单", "交易成功", "等待付款", "交易取消"};
            // Arrays.asList gives a fixed-size list backed by the array. The popup rows show the
            // labels in this order.
            popData = Arrays.asList(typeStrings);
            poplistAdapter = new MyListAdapter(RechargeRecordsActivity.this, popData);
            lv_refresh_pop.setAdapter(poplistAdapter);
            lv_refresh_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的订单页",
                            "点击",
                            popData.get(position));
                    // The header text must be set before the task starts, because the orders
                    // doInBackground reads it to build the tradestatus filter.
                    tv_header_right.setText(popData.get(position));
                    iv_header_right.setImageResource(R.drawable.record_down);
                    if (mPopView != null) {
                        mPopView.dismiss();
                    }
                    // Both counters are reset to 1. currentPage == 1 makes the orders onPreExecute
                    // show the dialog, and currentPage_order = 1 makes onPostExecute clear listO
                    // instead of appending to it.
                    currentPage_order = 1;
                    currentPage = 1;
                    new AsyncTaskForOrders().execute();
                }
            });

            Analytics.showPageView("搜房帮-" + UtilsLog.version
                    + "-A-我的钱-交易记录列表页");

            // listO is the same instance stored in the map in initData, so the adapter and the
            // orders task work on one list.
            listO = mapForOrders.get("order");
            adapterO.setData(listO);
            lv_ssplistOrders.setVisibility(View.VISIBLE);
            v_bottom_line.setVisibility(View.VISIBLE);
            lv_ssplistRed.setVisibility(View.GONE);
            lv_ssplistPoint.setVisibility(View.GONE);
            rl_bottom_mypoint.setVisibility(View.GONE);
            new AsyncTaskForOrders().execute();
        } else if ("1".equals(type)) {
            Analytics.showPageView("搜房帮-" + UtilsLog.version
                    + "-A-红包-红包明细列表页");
            listR = records.get("red");
            adapterR.setData(listR);
            lv_ssplistRed.setVisibility(View.VISIBLE);
            v_bottom_line.setVisibility(View.VISIBLE);
            lv_ssplistOrders.setVisibility(View.GONE);
            lv_ssplistPoint.setVisibility(View.GONE);
            rl_bottom_mypoint.setVisibility(View.GONE);
            new AsyncTaskForMoney().execute();
        } else if ("2".equals(type)) {
            Analytics.showPageView("搜房帮-" + UtilsLog.version
                    + "-A-积分-积分明细列表页");
            // Points keep no map. The adapter gets the empty listP created in initData until the
            // task returns.
            adapterP.setData(listP);
            lv_ssplistRed.setVisibility(View.GONE);
            lv_ssplistOrders.setVisibility(View.GONE);
            lv_ssplistPoint.setVisibility(View.VISIBLE);
            rl_bottom_mypoint.setVisibility(View.GONE);
            v_bottom_line.setVisibility(View.VISIBLE);
            new AsyncTaskForPoint().execute();
        }

    }

    /**
     * Looks up the lists and the status views. The footer is inflated without a parent and is not
     * attached here: the money and order tasks add it only when more pages exist.
     */
    public void initView() {
        lv_ssplistOrders = (NewPullToRefreshListView) findViewById(R.id.lv_ssplistOrders);
        lv_ssplistRed = (NewPullToRefreshListView) findViewById(R.id.lv_ssplistRed);
        lv_ssplistPoint = (NewPullToRefreshListView) findViewById(R.id.lv_ssplistPoint);
        v_bottom_line = findViewById(R.id.v_bottom_line);
        rl_bottom_mypoint = (RelativeLayout) findViewById(R.id.rl_bottom_mypoint);

        ll_error = (LinearLayout) findViewById(R.id.my_ll_error);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
        tv_more = (TextView) footmore.findViewById(R.id.tv_more);
        pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
    }

    /**
     * Creates empty lists and stores the same instances in the maps, so the adapters start with
     * zero rows. screenWidth is used later to place the status popup.
     */
    public void initData() {

        type = this.getIntent().getStringExtra("type");
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        tv_more.setText("点击加载");
        listO = new ArrayList<MyOrder>();
        listR = new ArrayList<AccountIODTO>();
        listP = new ArrayList<NewHouseScore_GivenEntity>();
        records = new HashMap<String, List<AccountIODTO>>();
        mapForOrders = new HashMap<String, List<MyOrder>>();
        mapForOrders.put("order", listO);
        records.put("red", listR);
        forFootmore = new HashMap<String, Boolean>();
        forFootmore.put("red", false);

        adapterO = new MyOrdersAdapter(listO);
        adapterR = new MoneyRecordsAdapter(listR);
        adapterP = new PointRecordsAdapter(listP);

        lv_ssplistOrders.setAdapter(adapterO);
        lv_ssplistRed.setAdapter(adapterR);
        lv_ssplistPoint.setAdapter(adapterP);

    }

    /**
     * Each list gets a listener that reacts only to footer taps. Tapping the error view retries
     * the load for the current type.
     */
    public void registerListener() {
        lv_ssplistOrders.setOnItemClickListener(listenerO);
        lv_ssplistRed.setOnItemClickListener(listener);
        lv_ssplistPoint.setOnItemClickListener(listenerP);
        ll_error.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Re-runs the task for the current type. The order and money counters advance only
                // after a successful non-empty page, so a retry asks for the page that failed.
                case R.id.my_ll_error:
                    if ("0".equals(type)) {
                        new AsyncTaskForOrders().execute();
                    } else if ("1".equals(type)) {
                        new AsyncTaskForMoney().execute();
                    } else if ("2".equals(type)) {
                        new AsyncTaskForPoint().execute();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Ordinary order rows do nothing when tapped. The orders task does not read flag: its
     * onPreExecute decides on the dialog from currentPage, which a footer tap leaves above 1 after
     * a successful page.
     */
    AdapterView.OnItemClickListener listenerO = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            if (footmore.equals(arg1)) {
                pb_loading.setVisibility(View.VISIBLE);
                tv_more.setText("正在加载更多...");
                flag = false;
                new AsyncTaskForOrders().execute();
            }

        }
    };

    /**
     * Footer tap on the money list: shows the footer spinner and starts the next page without the
     * blocking dialog.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            if (footmore.equals(arg1)) {
                pb_loading.setVisibility(View.VISIBLE);
                tv_more.setText("正在加载更多...");
                flag = false;
                new AsyncTaskForMoney().execute();
            }

        }
    };
    /**
     * Footer tap on the points list. The points task never adds the footer to its list.
     */
    AdapterView.OnItemClickListener listenerP = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            if (footmore.equals(arg1)) {
                pb_loading.setVisibility(View.VISIBLE);
                tv_more.setText("正在加载更多...");
                flag = false;
                new AsyncTaskForPoint().execute();
            }

        }
    };

    /**
     * iv_wrap is shown as an overlay while the popup is open. The dismiss listener hides it again
     * and restores the down arrow. The window is created once as focusable and then reused.
     */
    public void showPopNew() {
        iv_wrap.setVisibility(View.VISIBLE);
        if (mPopView == null) {
            mPopView = new PopupWindow(refresh_pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv_wrap.setVisibility(View.GONE);
                iv_header_right.setImageResource(R.drawable.record_down);
            }
        });
        // A background drawable is set so that setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        mPopView.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.WHITE));
        mPopView.setOutsideTouchable(true);
        // The x offset centres the popup's right edge at mid-screen. With a 1080-pixel screen and
        // a 300-pixel popup it shifts 240 pixels right. Before the popup has been laid out,
        // getWidth returns 0, so on that first show the offset is a full 540.
        mPopView.showAsDropDown(ll_header_right, screenWidth / 2 - refresh_pop.getWidth(), 0);
        mPopView.update();
        iv_header_right.setImageResource(R.drawable.record_up);
    }

    /**
     * Adapter for point rows. It keeps a reference to the list it is given, so getCount and
     * getView always read the latest list passed to setData.
     */
    public class PointRecordsAdapter extends BaseAdapter {

        private List<NewHouseScore_GivenEntity> list;

        public PointRecordsAdapter(List<NewHouseScore_GivenEntity> lst) {
            list = lst;
        }

        /**
         * Swaps in the new list reference and notifies the list view, which redraws every row from
         * the new list.
         */
        public void setData(List<NewHouseScore_GivenEntity> lst) {
            this.list = lst;
            this.notifyDataSetInvalidated();
            this.notifyDataSetChanged();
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

        /**
         * Reuses convertView through the holder kept in its tag. Each field is written on every
         * call, with empty text for null or empty values, so a recycled row never shows the
         * previous record.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewHouseScore_GivenEntity pointentity = list.get(position);
            ViewHolderPoint holder;
            if (convertView == null) {
                holder = new ViewHolderPoint();
                convertView = (LayoutInflater.from(mContext)).inflate(
                        R.layout.records_point_item, null);

                holder.tv_in_money = (TextView) convertView
                        .findViewById(R.id.tv_in_money);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderPoint) convertView.getTag();
            }
            if (!StringUtils.isNullOrEmpty(pointentity.title)) {
                holder.tv_in_money.setText(pointentity.title);
            } else {
                holder.tv_in_money.setText("");
            }
            // The sign comes from inouttype: "1" prefixes "+" and "2" prefixes "-". For example,
            // quantity "50" shows "+50" or "-50", and any other inouttype shows "50" as it is.
            if (!StringUtils.isNullOrEmpty(pointentity.quantity)) {
                if (!StringUtils.isNullOrEmpty(pointentity.inouttype)
                        && "1".equals(pointentity.inouttype)) {
                    holder.tv_money.setText("+" + pointentity.quantity);
                } else if ((!StringUtils.isNullOrEmpty(pointentity.inouttype)
                        && "2".equals(pointentity.inouttype))) {
                    holder.tv_money.setText("-" + pointentity.quantity);
                } else {
                    holder.tv_money.setText(pointentity.quantity);
                }
            } else {
                holder.tv_money.setText("");
            }
            if (!StringUtils.isNullOrEmpty(pointentity.createtime)) {
                holder.tv_time.setText(pointentity.createtime);
            } else {
                holder.tv_time.setText("");
            }
            return convertView;
        }

        class ViewHolderPoint {
            TextView tv_in_money, tv_time, tv_money;
        }

    }

    /**
     * Adapter for money records. Every row shares the same label, icon and hidden state field, and
     * only the name, amount and time vary.
     */
    public class MoneyRecordsAdapter extends BaseAdapter {

        private List<AccountIODTO> list;

        public MoneyRecordsAdapter(List<AccountIODTO> lst) {
            list = lst;
        }

        public void setData(List<AccountIODTO> lst) {
            this.list = lst;
            this.notifyDataSetInvalidated();
            this.notifyDataSetChanged();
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
            AccountIODTO accountIODTO = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (LayoutInflater.from(mContext)).inflate(
                        R.layout.records_item, null);
                holder.img_records = (ImageView) convertView
                        .findViewById(R.id.img_records);
                holder.tv_bao = (TextView) convertView.findViewById(R.id.tv_bao);
                holder.tv_in_money = (TextView) convertView
                        .findViewById(R.id.tv_in_money);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.tv_money);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_in_money.setText(accountIODTO.describename);
            // Only direction "1" adds a "+". Any other direction shows amount unchanged, so a
            // value such as "20" appears without a sign.
            if ("1".equals(accountIODTO.direction)) {
                holder.tv_money.setText("+" + accountIODTO.amount);
            } else {
                holder.tv_money.setText(accountIODTO.amount);
            }
            holder.tv_time.setText(accountIODTO.tradetime);
            // The text size and colour are set on every bind rather than only when the row is
            // inflated. A recycled row therefore always gets the same style.
            holder.tv_bao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            holder.tv_bao.setTextColor(getResources().getColor(R.color.gray_888));
            holder.tv_bao.setText("我的红包");
            holder.tv_state.setVisibility(View.GONE);
            holder.img_records.setImageResource(R.drawable.money);
            return convertView;
        }

    }

    /**
     * Adapter for order rows. The service type, amount, time and status are shown exactly as the
     * server returned them.
     */
    public class MyOrdersAdapter extends BaseAdapter {

        private List<MyOrder> list;

        public MyOrdersAdapter(List<MyOrder> lst) {
            list = lst;
        }

        public void setData(List<MyOrder> lst) {
            this.list = lst;
            this.notifyDataSetInvalidated();
            this.notifyDataSetChanged();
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
            MyOrder pointentity = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (LayoutInflater.from(mContext)).inflate(
                        R.layout.records_order_item, null);
                holder.img_records = (ImageView) convertView
                        .findViewById(R.id.img_records);
                holder.tv_bao = (TextView) convertView.findViewById(R.id.tv_bao);
                holder.tv_in_money = (TextView) convertView
                        .findViewById(R.id.tv_in_money);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.tv_money);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.tv_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_in_money.setText(pointentity.servicetype);
            holder.tv_money.setText(pointentity.tradeamount);
            holder.tv_time.setText(pointentity.createtime);
            holder.tv_state.setText(pointentity.status);
            holder.tv_bao.setText("我的订单");
            holder.tv_bao.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            holder.tv_bao.setTextColor(getResources().getColor(R.color.gray_888));
            holder.img_records.setImageResource(R.drawable.my_order_icon);
            // The cast requires tv_money's parent in records_order_item to be a LinearLayout, or a
            // ClassCastException is thrown. The 8dp top margin is converted to pixels on every
            // bind.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_money.getLayoutParams();
            params.topMargin = dip2px(8);
            holder.tv_money.setLayoutParams(params);
            holder.tv_money.setTextColor(getResources().getColor(R.color.black));
            return convertView;
        }

    }

    /**
     * Converts dp to pixels by multiplying by the screen density. Adding 0.5 before the int cast
     * rounds to the nearest pixel: 8dp at density 1.33 is 10.64, plus 0.5 is 11.14, which gives
     * 11.
     */
    public int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Caches the row views of the money and order rows, which share the same view ids.
     */
    public class ViewHolder {
        ImageView img_records;
        TextView tv_bao, tv_in_money, tv_time, tv_money, tv_state;
    }

    /**
     * Loads points in one request. The parameters are serialised to JSON, DES-encoded into
     * "param", and sent with a fixed message name and return type 2. Each run asks for page
     * currentPage_point with a page size of 10000, and the result replaces listP instead of being
     * appended to it.
     */
    public class AsyncTaskForPoint extends
            AsyncTask<String, Void, QueryResult<NewHouseScore_GivenEntity>> {

        /**
         * Hides both status views before loading. ll_error is made INVISIBLE, so it still takes up
         * its layout space, whereas the money task uses GONE.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_nodata.setVisibility(View.GONE);
            ll_error.setVisibility(View.INVISIBLE);
            if (flag) {
                if (!RechargeRecordsActivity.this.isFinishing())
                    dialog = Utils.showProcessDialog(mContext, "正在加载...");
            } else {
                flag = true;
            }
        }

        /**
         * Only a first-page cancellation replaces the screen with the error view. For later pages
         * the rows already loaded stay visible.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing() && !RechargeRecordsActivity.this.isFinishing())
                dialog.dismiss();
            if (currentPage == 1) {
                ll_error.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                v_bottom_line.setVisibility(View.GONE);
                lv_ssplistOrders.setVisibility(View.GONE);
                lv_ssplistRed.setVisibility(View.GONE);
                lv_ssplistPoint.setVisibility(View.GONE);
            }
        }

        @Override
        protected QueryResult<NewHouseScore_GivenEntity> doInBackground(
                String... params) {
            // The point counter is copied into the shared currentPage here, on the background
            // thread, and onPostExecute then reads it.
            currentPage = currentPage_point;

            QueryResult<NewHouseScore_GivenEntity> mlistAgentOrderList = null;
            HashMap<String, String> mapProperty = new HashMap<String, String>();
            Map<String, String> pairs = new HashMap<String, String>();
            mapProperty.put("SearchDate", "1970-01-01");
            mapProperty.put("PageSize", "10000");
            mapProperty.put("CurrentPage", currentPage + "");
            mapProperty.put("AccreditID", "YOUR_ACCREDIT_ID");
            mapProperty.put("CallTime", sdf.format(new Date()));
            mapProperty.put("PassportID", mApp.getUserInfo().userid);
            // If encoding throws, the exception is only printed, and the request is sent without a
            // "param" entry.
            try {
                pairs.put("param", DES.encodeDES(
                        Utils.getJsonStr(mapProperty), "YOUR_DES_KEY", "YOUR_DES_IV"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            pairs.put("messagename", "GetIncomeAndOutcomeList");
            pairs.put("returntype", "2");
            try {
                // Any exception leaves the result null, which onPostExecute treats as a network
                // failure.
                mlistAgentOrderList = AgentApi.getQueryResultByPullXml(
                        pairs, "item", NewHouseScore_GivenEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mlistAgentOrderList;
        }

        @Override
        protected void onPostExecute(
                QueryResult<NewHouseScore_GivenEntity> result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if (currentPage == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }
                return;
            }
            // The dialog is dismissed before the result is checked, so it closes on success, empty
            // result and failure alike.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (result != null) {
                // An empty or null message counts as success. A non-empty message is shown as a
                // toast, and the error view replaces all lists.
                if (StringUtils.isNullOrEmpty(result.message)) {// 有数据成功返回
                    listP = result.getList();
                    if ((listP == null || listP.size() == 0)) {

                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        v_bottom_line.setVisibility(View.GONE);
                        tv_nodata.setText("您暂时没有积分记录哦！！"); 
                        lv_ssplistPoint.setVisibility(View.GONE);
                    } else {
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.GONE);
                        v_bottom_line.setVisibility(View.VISIBLE);
                        lv_ssplistPoint.setVisibility(View.VISIBLE);
                        // The adapter gets the new list and is then set on the list view again.
                        adapterP.setData(listP);
                        lv_ssplistPoint.setAdapter(adapterP);
                    }
                } else if (!StringUtils.isNullOrEmpty(result.message)) {

                    Utils.toast(mContext, result.message);
                    ll_error.setVisibility(View.VISIBLE);
                    lv_ssplistRed.setVisibility(View.GONE);
                    lv_ssplistOrders.setVisibility(View.GONE);
                    lv_ssplistPoint.setVisibility(View.GONE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请检查网络！");
                ll_error.setVisibility(View.VISIBLE);
                lv_ssplistRed.setVisibility(View.GONE);
                lv_ssplistOrders.setVisibility(View.GONE);
                lv_ssplistPoint.setVisibility(View.GONE);
                v_bottom_line.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads one page of money records, 20 per request, for the page in currentPage_red. Page 1
     * replaces the shown list, and later pages are appended to it.
     */
    public class AsyncTaskForMoney extends
            AsyncTask<Void, Void, QueryResult2<AccountIODTO>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_nodata.setVisibility(View.GONE);
            ll_error.setVisibility(View.GONE);
            // flag is read once here and then reset to true, so only the single request started by
            // a footer tap skips the blocking dialog.
            if (flag) {
                if (!RechargeRecordsActivity.this.isFinishing())
                    dialog = Utils.showProcessDialog(mContext, "正在加载...");
            } else {
                flag = true;
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing() && !RechargeRecordsActivity.this.isFinishing())
                dialog.dismiss();
            if (currentPage == 1) {
                ll_error.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                v_bottom_line.setVisibility(View.GONE);
                lv_ssplistOrders.setVisibility(View.GONE);
                lv_ssplistRed.setVisibility(View.GONE);
                lv_ssplistPoint.setVisibility(View.GONE);
            }

        }

        @Override
        protected QueryResult2<AccountIODTO> doInBackground(Void... params) {
            // The counter holds the next page. For example, after two successful pages
            // currentPage_red is 3, so this request asks for pageindex 3.
            currentPage = currentPage_red;

            QueryResult2<AccountIODTO> mlistAgentOrderList = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("messagename", "AccountIOList");
                map.put("ioType", "2");
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("city", mApp.getUserInfo().city);
                map.put("verifyCode", mApp.getUserInfo().verifycode);
                map.put("pagesize", "20");
                map.put("pageindex", currentPage + "");
                mlistAgentOrderList = AgentApi.getQueryResult2ByPullXml(
                        map, "accountiodto", AccountIODTO.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mlistAgentOrderList;
        }

        @Override
        protected void onPostExecute(QueryResult2<AccountIODTO> result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if (currentPage == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }

                return;
            }
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            // Success requires result "1". The total comes from the count field, and if parsing
            // fails the count from the previous response is kept.
            if (result != null && "1".equals(result.result)) {// 有数据成功返回
                try {
                    count = Integer.valueOf(result.count);
                } catch (Exception e) {

                }
                if (count > 0) {
                    ll_error.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    v_bottom_line.setVisibility(View.VISIBLE);
                    lv_ssplistRed.setVisibility(View.VISIBLE);

                    // Worked example, if PAGE_SIZE were 20 and count 45. Page 1 returns 20 rows
                    // and 45 > 20, so the footer is added. Page 2 returns 20 and 45 > 40, so it
                    // stays. Page 3 returns 5 rows, less than a full page, so the footer is
                    // removed.
                    if (result.getList().size() < AgentConstants.PAGE_SIZE) {
                        if (lv_ssplistRed.getFooterViewsCount() > 0) {
                            lv_ssplistRed.removeFooterView(footmore);// 不足一页表示后面没有数据了，移除下面的加载更多
                        }
                    } else {
                        if (lv_ssplistRed.getFooterViewsCount() < 1
                                && count > AgentConstants.PAGE_SIZE * currentPage) {// 没有加载更多按钮且后面有数据，添加下面的加载更多
                            lv_ssplistRed.addFooterView(footmore);
                        } else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
                            lv_ssplistRed.removeFooterView(footmore);
                        }
                        tv_more.setText("点击加载");
                        pb_loading.setVisibility(View.GONE);
                    }

                    // Page 1 replaces the listR reference with the returned list, and later pages
                    // append to that list. This is why the map entry is rewritten below, so the
                    // map keeps pointing at the list the adapter shows.
                    if (currentPage == 1) {
                        listR = result.getList();
                    } else if (currentPage > 1) {
                        tv_more.setText("点击加载");
                        listR.addAll(result.getList());
                    }
                    adapterR.setData(listR);
                    lv_ssplistRed.onRefreshComplete();
                    // The counter advances only after a successful page with records, so a failure
                    // or a retry asks for the same page again.
                    currentPage_red++;
                } else {// 当前页没有查到数据
                    if (currentPage == 1) {
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        v_bottom_line.setVisibility(View.GONE);
                        tv_nodata.setText("您暂时没有红包交易记录");
                        lv_ssplistRed.setVisibility(View.GONE);
                    }
                }
                records.put("red", listR);
            } else if (result == null) {// 返回null，加载失败
                if (currentPage == 1) {
                    lv_ssplistRed.setVisibility(View.GONE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);
                } else {
                    Utils.toast(mContext, "加载失败");
                    tv_more.setText("点击加载");
                    pb_loading.setVisibility(View.GONE);
                }
            } else {// 当前页没有查到数据
                if (currentPage == 1) {
                    ll_error.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setText("您暂时没有红包交易记录");
                    lv_ssplistRed.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Loads one page of orders, 20 per request, filtered by the status label shown in the header.
     * Page 1 clears listO and refills it in place, and later pages append.
     */
    public class AsyncTaskForOrders extends
            AsyncTask<String, Void, QueryResult2<MyOrder>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_nodata.setVisibility(View.GONE);
            ll_error.setVisibility(View.INVISIBLE);
            // currentPage still holds the page of the previous run here. The filter selection
            // resets it to 1, and that reset is what makes the dialog appear on a new filter.
            if (currentPage == 1 && !RechargeRecordsActivity.this.isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在加载...");
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing() && !RechargeRecordsActivity.this.isFinishing())
                dialog.dismiss();
            if (currentPage == 1) {
                ll_error.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                v_bottom_line.setVisibility(View.GONE);
                lv_ssplistOrders.setVisibility(View.GONE);
                lv_ssplistRed.setVisibility(View.GONE);
                lv_ssplistPoint.setVisibility(View.GONE);
            }

        }

        @Override
        protected QueryResult2<MyOrder> doInBackground(
                String... params) {
            // Assigned on the background thread and read by onPostExecute and onCancelled.
            currentPage = currentPage_order;

            QueryResult2<MyOrder> mlistAgentOrderList = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("messagename", "GetTradeList");
                map.put("agentid", mApp.getUserInfo().agentid);
                map.put("city", mApp.getUserInfo().city);
                map.put("verifyCode", mApp.getUserInfo().verifycode);
                map.put("pageSize", "20");
                map.put("pageIndex", currentPage + "");
                // Turns the selected popup label into the status id that is sent. "全部订单" maps to
                // "-1".
                map.put("tradestatus", statusConverter(tv_header_right.getText().toString()));
                try {
                    mlistAgentOrderList = AgentApi.getQueryResult2ByPullXml(
                            map, "coincentertrade", MyOrder.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mlistAgentOrderList;
        }

        @Override
        protected void onPostExecute(QueryResult2<MyOrder> result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if (currentPage == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                }

                return;
            }
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (result != null && "1".equals(result.result)) {// 有数据成功返回
                try {
                    // For orders the total is read from allcount, not from count as in the money
                    // task.
                    count = Integer.valueOf(result.allcount);
                } catch (Exception e) {

                }
                if (count > 0) {
                    ll_error.setVisibility(View.INVISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    v_bottom_line.setVisibility(View.VISIBLE);
                    lv_ssplistOrders.setVisibility(View.VISIBLE);

                    // The footer rules are the same as in the money task. A page shorter than
                    // PAGE_SIZE removes the footer, and a full page keeps it only while count
                    // exceeds PAGE_SIZE * currentPage.
                    if (result.getList().size() < AgentConstants.PAGE_SIZE) {
                        if (lv_ssplistOrders.getFooterViewsCount() > 0) {
                            lv_ssplistOrders.removeFooterView(footmore);// 不足一页表示后面没有数据了，移除下面的加载更多
                        }
                    } else {
                        if (lv_ssplistOrders.getFooterViewsCount() < 1
                                && count > AgentConstants.PAGE_SIZE * currentPage) {// 没有加载更多按钮且后面有数据，添加下面的加载更多
                            lv_ssplistOrders.addFooterView(footmore);
                        } else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
                            lv_ssplistOrders.removeFooterView(footmore);
                        }
                        tv_more.setText("点击加载");
                        pb_loading.setVisibility(View.GONE);
                    }

                    if (currentPage == 1) {
                        // listO is cleared and refilled instead of reassigned, so the instance in
                        // mapForOrders and the one in the adapter stay the same list.
                        listO.clear();
                        listO.addAll(result.getList());
                    } else if (currentPage > 1) {
                        tv_more.setText("点击加载");
                        listO.addAll(result.getList());
                    }
                    adapterO.setData(listO);
                    lv_ssplistOrders.onRefreshComplete();
                    // The counter advances only after a successful page with records, so the next
                    // footer tap asks for the following page.
                    currentPage_order++;
                } else {// 当前页没有查到数据
                    if (currentPage == 1) {
                        ll_error.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        v_bottom_line.setVisibility(View.GONE);
                        tv_nodata.setText("您暂时没有订单记录哦！！");
                        lv_ssplistOrders.setVisibility(View.GONE);
                    }
                }
            } else if (result == null) {// 返回null，加载失败
                if (currentPage == 1) {
                    lv_ssplistRed.setVisibility(View.GONE);
                    lv_ssplistPoint.setVisibility(View.GONE);
                    lv_ssplistOrders.setVisibility(View.GONE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    ll_error.setVisibility(View.VISIBLE);

                } else {
                    Utils.toast(mContext, "加载失败");
                    tv_more.setText("点击加载");
                    pb_loading.setVisibility(View.GONE);
                }

            } else {// 当前页没有查到数据
                if (currentPage == 1) {
                    ll_error.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                    v_bottom_line.setVisibility(View.GONE);
                    tv_nodata.setText("您暂时没有订单记录哦！！");
                    lv_ssplistOrders.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Maps the popup labels to status ids: "交易成功" gives "1", "等待付款" gives "0", "交易取消" gives "2",
     * and anything else, including "全部订单", gives "-1". A null argument throws a
     * NullPointerException on the first equals call.
     */
    public String statusConverter(String statusString) {
        String statusId;
        statusId = statusString.equals("交易成功") ? "1" : (statusString.equals("等待付款") ? "0" : (statusString.equals("交易取消") ? "2" : "-1"));

        return statusId;
    }

    /**
     * Only for the orders type: logs a click event and opens MyWallet_PaymentDetailsActivity. For
     * the other types it does nothing beyond the superclass handling.
     */
    @Override
    protected void handleHeaderEventRight1(View v) {
        super.handleHeaderEventRight1(v);
        if ("0".equals(type)) {
            Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-交易记录页",
                    "点击",
                    "现金明细");
            Intent intent = new Intent(mContext,
                    MyWallet_PaymentDetailsActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fills the status popup rows from the label list it is given.
     */
    class MyListAdapter extends BaseListAdapter<String> {
        private Context mContext;
        private List<String> data;

        public MyListAdapter(Context context, List<String> values) {
            super(context, values);
            mContext = context;
            data = values;
        }

        @Override
        protected View getItemView(View convertView, int position) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.order_type_item, null);
                holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String entity = data.get(position);
            holder.tv_order_type.setText(entity);
            // The row whose label equals the current header text is drawn in forget_pw_text_color,
            // and all the others in black. Because getView runs again when the list is redrawn,
            // the highlight follows each new selection.
            holder.tv_order_type.setTextColor(getResources().getColor(entity.equals(tv_header_right.getText()) ? R.color.forget_pw_text_color : R.color.black));
            return convertView;
        }

        class ViewHolder {
            TextView tv_order_type;
        }

    }
}
