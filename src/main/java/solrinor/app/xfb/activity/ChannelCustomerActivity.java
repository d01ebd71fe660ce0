/*
 * Shows a paged list of customer orders fetched from the server for the logged-in user, reloading
 * page one on every resume, on pull-to-refresh and when the adapter reports a row change.
 * getOrdersAsy is the single loader: it reads the shared page field, sends userid, page and
 * pagesize, and on success either replaces the list (page 1) or appends to it, then updates the
 * adapter and the footer. The scroll listener asks for the next page when the user stops on the
 * last row and fewer rows are loaded than the server's count. The page, count, isLastRow and
 * isLoading fields are shared between the scroll listener, the refresh handler and the task
 * callbacks.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.LoginActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.RobCustomerAdapter;
import solrinor.app.xfb.chatManager.tools.ChatDbManager;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.entity.RobOrderInfo;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.utils.Callback_activity;
import solrinor.app.xfb.view.PullToRefreshListView;

/**
 * 抢客户
 *
 */
public class ChannelCustomerActivity extends BaseActivity implements PullToRefreshListView.UpDate {
    private LayoutInflater inflater;
    private ImageView iv_error, iv_nodata; //加载错误的时候返回的图；
    private TextView tv_nodata; //没有数据的时候的提示语
    private RobCustomerAdapter adapter;
    private PullToRefreshListView lv_detail;
    private TextView tv_more_text;
    private RelativeLayout rl_main;
    /**
     * Backing list for the adapter; a first-page load replaces it with the server's list object,
     * and later pages are appended to it.
     */
    private ArrayList<RobOrderInfo> mRobOrderInfos = new ArrayList<RobOrderInfo>();
    private View moreView;
    /**
     * Total row count reported by the server; paging stops once the adapter holds this many rows,
     * and it keeps its last value when a response carries no count.
     */
    private int count = 0;
    public boolean isLoading;
    /**
     * Set by onScroll when the last row is in view, and cleared when that triggers a next-page
     * request.
     */
    Boolean isLastRow = false;
    int lastItem;
    /**
     * First visible position; pull-to-refresh reloads only when this is 0, meaning the list is at
     * its top.
     */
    int firstItem = 0;
    /**
     * user_key extra from the latest onNewIntent; when it is non-empty, onResume updates the chat
     * database.
     */
    String user_key_flag;
    private String ds_qrcode;
    /**
     * page is 1-based and is sent together with pagesize; reloadData resets it to 1 and scrolling
     * to the end increments it.
     */
    private int page = 1, pagesize = 20;
    int select = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login, the login screen is opened and this activity is finished; the username
        // extra is added only when user info exists.
        if (!mApp.isLogined()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("date", "2");
            if (mApp.getUserInfo_Xfb() != null)
                intent.putExtra("username", mApp.getUserInfo_Xfb().username);
            startActivity(intent);
            finish();
        }
        setView(R.layout.xfb_channel_customer);

        Analytics.showPageView("新房帮app-2.6.1-抢客户");

        initView();
        registerListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!mApp.isLogined()) {
            Intent intent1 = new Intent(mContext, LoginActivity.class);
            intent1.putExtra("date", "2");
            if (mApp.getUserInfo_Xfb() != null)
                intent1.putExtra("username", mApp.getUserInfo_Xfb().username);
            startActivity(intent1);
            finish();
        }
        // Kept so that the onResume which follows onNewIntent can decide whether to update the
        // chat database.
        user_key_flag = intent.getStringExtra("user_key");
    }

    @Override
    protected void onResume() {
        rl_main.postInvalidate();
        ShareUtils shareutil = new ShareUtils(mContext);
        // Both values come from the "qiangdaninfo" preferences under keys prefixed with the
        // current userid, e.g. userid 42 reads "42user_key" and "42purpose".
        String user_key = shareutil.getStringForShare("qiangdaninfo", mApp.getUserInfo_Xfb().userid + "user_key");
        String purpose = shareutil.getStringForShare("qiangdaninfo", mApp.getUserInfo_Xfb().userid + "purpose");
        ChatDbManager chatDbManager = new ChatDbManager(mContext);
        // The database is updated only after an intent carrying user_key has arrived, but the list
        // reloads from page 1 on every resume regardless.
        if (!StringUtils.isNullOrEmpty(user_key_flag))
            chatDbManager.updateState_Secretary(user_key, purpose);
        reloadData();
        super.onResume();
    }

    private void initView() {
        lv_detail = (PullToRefreshListView) findViewById(R.id.lv_detail);
        setTitle("抢客户");
        setRight1("抢客记录");
        iv_error = (ImageView) findViewById(R.id.iv_error);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The load-more footer is inflated once and is then added or removed by onPostExecute,
        // depending on whether more pages remain.
        moreView = inflater.inflate(R.layout.xfb_more, null);
        moreView.setBackgroundColor(getResources().getColor(R.color.white));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
        // The adapter starts on mRobOrderInfos; later loads hand it the current list through
        // updateDatas.
        adapter = new RobCustomerAdapter(mContext, mRobOrderInfos, null, 0);
        lv_detail.setAdapter(adapter);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        adapter.setDownApartment(new Callback_activity() { // 列表项状态变化后重新加载数据

            @Override
            public void changeToDown(int state, boolean isRefresh) {
                reloadData();
            }

            @Override
            public void callback_peerComment(String name, String type) {
            }

            @Override
            public void callback_peerComment(String name, String ImNo, String display) {
            }
        });
    }

    @Override
    protected void handleHeaderEventRight1(View v) {
        Intent intent = new Intent(mContext, RobRecordActivity.class);
        startActivity(intent);
        super.handleHeaderEventRight1(v);
    }


    /**
     * Resets to the first page before starting the loader, so onPostExecute replaces the list
     * instead of appending to it.
     */
    private void reloadData() {
        page = 1;
        new getOrdersAsy().execute();
    }

    OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            /**
             * 判断列表是否滚动到底部
             */
            if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Fetch only while the server total exceeds the rows loaded, e.g. count 45 with 40
                // rows loaded requests page 3; clearing isLastRow makes one idle event send one
                // request.
                if (adapter.getCount() < count) {
                    page++;
                    new getOrdersAsy().execute();
                    isLastRow = false;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount;
            firstItem = firstVisibleItem;
            // Example: 20 rows with positions 15–19 visible gives 15 + 5 == 20, so the last row is
            // showing; a first position of 0 means the whole list fits on screen and the flag is
            // not set.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0
                    && firstVisibleItem != 0) {// 最后一行
                isLastRow = true;
            }
        }
    };

    private void registerListener() {
        iv_error.setOnClickListener(onClickListener);
        lv_detail.setOnScrollListener(onScrollListener);
        // The UpDate callbacks registered here are empty in this class; paging is driven by
        // onScrollListener instead.
        lv_detail.setUpDate(this);
        lv_detail.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Analytics.trackEvent("新房帮app-2.6.1-抢客户", "下滑", "刷新");
                // A pull that starts away from the top is closed at once without reloading; at the
                // top, a reload starts only if no load is flagged as running.
                if (firstItem != 0) {
                    isLoading = false;
                    lv_detail.onRefreshComplete();
                } else {
                    if (!isLoading) {
                        reloadData();
                    }
                }
            }
        });
    }

    /**
     * registerListener attaches this only to iv_error; its retry re-runs the loader with the
     * current page value rather than resetting it to 1.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_header_left: // 返回
                    finish();
                    break;
                case R.id.iv_error: // 加载出错
                    new getOrdersAsy().execute();
                    break;
                case R.id.btn_rob_customer: // 抢客户
                    Analytics.trackEvent("新房帮app-2.6.1-抢客户", "点击", "抢客户");
                    new getOrdersAsy().execute();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.cancelMycounts();
    }

    // ************异步*********//
    class getOrdersAsy extends AsyncTask<String, Void, QueryScoreResult<RobOrderInfo>> {
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            // The progress dialog appears only for first-page loads, not for appended pages, and
            // not while the activity is finishing.
            if (page == 1 && !isFinishing()) {
                dialog = Utils.showProcessDialog_XFB(mContext, "正在获取订单...");
            }

            super.onPreExecute();
        }

        @Override
        protected QueryScoreResult<RobOrderInfo> doInBackground(String... params) {
            // page is read here on the worker thread from the shared field, not passed in as a
            // task argument.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userid", mApp.getUserInfo_Xfb().userid);
            map.put("page", page + "");
            map.put("pagesize", pagesize + "");

            QueryScoreResult<RobOrderInfo> mRobOrderinfo = null;
            // Any exception is printed and swallowed, leaving null, which onPostExecute shows as a
            // network error.
            try {
                mRobOrderinfo = HttpApi.getQueryScoreResultByPullXml("254.aspx", map, "one", RobOrderInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mRobOrderinfo;
        }

        @Override
        protected void onPostExecute(QueryScoreResult<RobOrderInfo> result) {
            if (dialog != null && dialog.isShowing()) {
                if (ChannelCustomerActivity.this != null && !isFinishing())
                    dialog.dismiss();
            }

            if (result != null) {
                // Only result code "11700" takes the list path; any other code shows the error
                // image and a toast with the server's message.
                if (result.result.equals("11700")) {
                    ShareUtils shareutil = new ShareUtils(ChannelCustomerActivity.this);
                    // max_did from the response is stored per user in the same "qiangdaninfo"
                    // preferences that onResume reads.
                    shareutil.setStringForShare("qiangdaninfo", mApp.getUserInfo_Xfb().userid + "max_did", result.max_did);

                    // Page 1 clears the old list and then swaps in the server's list object; later
                    // pages append to the current one.
                    if (page == 1) {
                        mRobOrderInfos.clear();
                        mRobOrderInfos = result.getList();
                    } else {
                        mRobOrderInfos.addAll(result.getList());
                    }
                    if (!StringUtils.isNullOrEmpty(result.count))
                        count = Integer.valueOf(result.count);

                    // The server list may be null on a first page, so both null and empty fall
                    // through to the no-data view.
                    if (mRobOrderInfos != null && mRobOrderInfos.size() != 0) {

                        iv_nodata.setVisibility(View.GONE);
                        lv_detail.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        iv_error.setVisibility(View.GONE);

                        // The footer stays while the server total exceeds the rows requested so
                        // far, e.g. count 45: page 2 gives 45 > 40 and keeps it, page 3 gives 45 >
                        // 60, which is false, and removes it; the footer-count check keeps it from
                        // being added twice.
                        if (count > page * pagesize) {
                            if (lv_detail.getFooterViewsCount() == 0) {
                                lv_detail.addFooterView(moreView);
                                tv_more_text.setText("正在加载...");
                            }
                        } else {
                            if (lv_detail.getFooterViewsCount() > 0) {
                                lv_detail.removeFooterView(moreView);
                            }

                        }
                        adapter.updateDatas(mRobOrderInfos, null, 0);
                        if (page == 1) {
                            // A fresh first page scrolls the list back to the top.
                            lv_detail.setSelection(0);
                        }
                        rl_main.postInvalidate();
                        rl_main.postInvalidateDelayed(100);
                    } else {
                        lv_detail.setVisibility(View.GONE);
                        tv_nodata.setText("您暂时没有客户推送哦！");
                        tv_nodata.setVisibility(View.VISIBLE);
                        iv_nodata.setVisibility(View.VISIBLE);
                        iv_error.setVisibility(View.GONE);
                    }
                } else {
                    lv_detail.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    iv_error.setVisibility(View.VISIBLE);

                    Utils.toast(ChannelCustomerActivity.this, result.message);
                }
            } else {
                lv_detail.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.GONE);
                iv_error.setVisibility(View.VISIBLE);
                Utils.toast(ChannelCustomerActivity.this, "网络错误");
            }
            // Runs on every outcome, so the pull-to-refresh header always closes and a new refresh
            // can start.
            isLoading = false;
            lv_detail.onRefreshComplete();
            super.onPostExecute(result);

        }
    }

    /**
     * Empty implementations required by PullToRefreshListView.UpDate.
     */
    @Override
    public void upDateAction(int firstItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void upDateRefresh() {

    }
}
