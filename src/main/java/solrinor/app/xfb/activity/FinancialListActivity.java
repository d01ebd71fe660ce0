/*
 * Shows a paged history in one of two tabs, cash records or red-bag records, with the header able
 * to toggle a popup panel. currentTag picks the tab, which selects the endpoint in postStr and the
 * slot in every per-tab array: next page, loading flag, last-row flag and total count. loadData
 * restarts the current tab at page 1 and launches that tab's AsyncTask. The task's onPostExecute
 * fills the matching list, hands it to the shared adapter with the tag, and advances the page. The
 * scroll listener calls reloadData for further pages only on the red-bag tab.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.adapter.FinancialDetailsAdapter;
import solrinor.app.xfb.entity.FinancialDetails;
import solrinor.app.xfb.entity.QueryResult;
import solrinor.app.xfb.entity.RedBagInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * @Description: 资金明细界面
 */
public class FinancialListActivity extends BaseActivity {
    Dialog customDialog;
    private ImageView iv_header_left, iv_header_up, iv_recharge, iv_deal;
    private LinearLayout ll_header_middle, ll_error, ll_head;
    private TextView tv_nodata, tv_financial_money, tv_financial_redbad;
    private RelativeLayout rl_recharge, rl_deal;
    private ImageView pop_header;
    private PopupWindow mPopView;
    private LayoutInflater mInflater;
    private View header_bar, pop_me;
    /**
     * showPop uses screenHeight minus statusbarHeight as the popup height; statusbarHeight is
     * filled in by onWindowFocusChanged.
     */
    private int screenHeight, statusbarHeight; // 屏幕的高度

    /**
     * 0 is the cash tab and 1 is the red-bag tab; the value indexes postStr and every per-tab
     * array below, so it must stay below length.
     */
    private int currentTag = 0;// 表示当前的TAG
    /**
     * Sizes the per-tab arrays and must match the number of entries in postStr.
     */
    private int length = 2;
    /**
     * Index 0 goes to GetFinancialDetailsAsy and index 1 to GetRedBagDetailsAsy, each as
     * params[0].
     */
    String[] postStr = new String[]{"124.aspx", "195.aspx"}; // 对应请求的接口
    /**
     * Set true in a task's onPreExecute and cleared only after a non-empty page arrives; while
     * true, the scroll listener starts no request for that tab.
     */
    private boolean[] isLoading = new boolean[length];
    /**
     * A Boolean object array, so its entries start as null; onScroll writes the tab-1 entry and
     * onScrollStateChanged reads it.
     */
    private Boolean[] isLastRow = new Boolean[length];

    /**
     * One adapter serves both tabs; update(list, tag) tells it which list to show and which tab's
     * rows it holds.
     */
    private FinancialDetailsAdapter adapter = null;
    private ListView lv_detail = null;
    private List<FinancialDetails> dataFinacial = new ArrayList<>();
    private List<RedBagInfo> dataRedBag = new ArrayList<>();
    /**
     * The next page to request per tab. A value of 1 means a fresh load: the task then shows the
     * progress dialog and replaces the list instead of appending.
     */
    private int[] currentPage = new int[length];
    /**
     * Both entries start at 1000 in initView; the red-bag task overwrites entry 1 with the
     * server's count, and entry 0 is never changed in this class. Compared against
     * adapter.getCount() to decide whether more pages exist.
     */
    private long[] totalcount = new long[length];
    /**
     * Both task references are kept so a new request can cancel the pending one first.
     */
    private GetFinancialDetailsAsy dataAsy = null;
    private GetRedBagDetailsAsy dataRedAsy = null;
    private View finacial_line = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before registerListener and loadData, because both use the views and
        // adapter it creates.
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_financialdetail_list);
        setTitle("资金明细");
        initView();
        registerListener();
        loadData();
        Analytics.showPageView("新房帮app-2.6.1-资金明细页");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // The top of the visible display frame is the status bar height. It is re-read on every
        // focus change and used as the popup's vertical offset.
        super.onWindowFocusChanged(hasWindowFocus);
        Rect rect = new Rect();
        // 获取状态栏高度
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusbarHeight = rect.top;
    }

    /**
     * @Description: 点击事件的监听
     */
    private void registerListener() {
        // The activity itself handles these clicks in onClick. Tapping the error layout re-runs
        // loadData from page 1.
        iv_header_left.setOnClickListener(this);
        // 加载错误多次点击 刷新方法
        ll_error.setOnClickListener(this);
        tv_financial_money.setOnClickListener(this);
        tv_financial_redbad.setOnClickListener(this);
        // 列表滑动监听
        lv_detail.setOnScrollListener(new MyOnScrollListener());
    }

    /**
     * @Description: 点击事件
     */
    @Override
    public void onClick(View v) {
        // Each tab case is guarded so tapping the tab that is already selected does not reload.
        // Switching swaps the selected and unselected backgrounds and text colours before
        // reloading.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_error:
                loadData();
                break;
            case R.id.ll_header_middle:
                showPop();
                break;
            case R.id.rl_recharge:
                showPop();
                break;
            case R.id.ll_head:
                showPop();
                break;
            case R.id.pop_header:
                showPop();
                break;
            case R.id.rl_deal:
                showPop();
                break;
            case R.id.tv_financial_money:
                if (currentTag != 0) {
                    Analytics.trackEvent("新房帮app-2.6.1-资金明细", "点击", "现金");
                    tv_financial_money.setBackgroundResource(R.drawable.xfb_btn_score_selected);
                    tv_financial_redbad.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
                    tv_financial_money.setTextColor(getResources().getColor(R.color.white));
                    tv_financial_redbad.setTextColor(getResources().getColor(R.color.black_other));
                    // currentTag must change before loadData, since loadData and the tasks read it
                    // to choose the page slot, endpoint and list.
                    currentTag = 0;
                    loadData();
                }
                break;
            case R.id.tv_financial_redbad:
                if (currentTag != 1) {
                    Analytics.trackEvent("新房帮app-2.6.1-资金明细", "点击", "红包");
                    tv_financial_money.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
                    tv_financial_redbad.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
                    tv_financial_money.setTextColor(getResources().getColor(R.color.black_other));
                    tv_financial_redbad.setTextColor(getResources().getColor(R.color.white));
                    currentTag = 1;
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加入下滑加载时候的刷新方法
     */
    public void reloadData() {
        // Fetches the next page of the current tab. Unlike loadData it neither resets currentPage
        // nor clears the lists, so with currentPage above 1 the task appends. It cancels only the
        // same tab's pending task.
        if (currentTag == 0) {
            if (null != dataAsy) {
                dataAsy.cancel(true);
            }
            dataAsy = new GetFinancialDetailsAsy();
            dataAsy.execute(postStr[currentTag]);
        } else {
            if (dataRedAsy != null) {
                dataRedAsy.cancel(true);
            }
            dataRedAsy = new GetRedBagDetailsAsy();
            dataRedAsy.execute(postStr[currentTag]);
        }
    }

    /**
     * 加入初始加载时候的刷新方法
     */
    public void loadData() {
        // Resets the current tab to page 1, empties both lists and cancels both tasks before
        // starting the new one. Example: switching from red bags on page 3 to cash sets
        // currentPage[0] to 1, shows an empty cash list at once, then requests 124.aspx page 1.
        // currentPage[1] keeps 3 until that tab is loaded again.
        currentPage[currentTag] = 1;
        dataFinacial.clear();
        dataRedBag.clear();
        if (currentTag == 0) {
            if (null != dataAsy) {
                dataAsy.cancel(true);
            }
            if (dataRedAsy != null) {
                dataRedAsy.cancel(true);
            }
            // Pushing the emptied list now removes the old tab's rows while the request is in
            // flight.
            adapter.update(dataFinacial, currentTag);
            dataAsy = new GetFinancialDetailsAsy();
            dataAsy.execute(postStr[currentTag]);
        } else {
            if (dataRedAsy != null) {
                dataRedAsy.cancel(true);
            }
            if (null != dataAsy) {
                dataAsy.cancel(true);
            }
            adapter.update(dataRedBag, currentTag);
            dataRedAsy = new GetRedBagDetailsAsy();
            dataRedAsy.execute(postStr[currentTag]);
        }
    }

    /**
     * @Description: 下拉弹出PopWindow
     */
    public void showPop() {
        // Handles three states. With no popup it creates and shows one. If the popup is showing it
        // dismisses it and drops the reference. If a popup exists but is no longer showing, for
        // example after an outside touch closed it, it builds a new one. The arrow icon flips
        // between up and down to match.
        int height = screenHeight - statusbarHeight;
        if (mPopView == null) {
            mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
                    height, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0));
            mPopView.setOutsideTouchable(true);
            // An offset of the header height plus the status bar puts the popup just below the
            // header bar.
            mPopView.showAtLocation(header_bar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    header_bar.getHeight() + statusbarHeight);
            mPopView.update();
            iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
        } else if (mPopView.isShowing()) {
            mPopView.dismiss();
            iv_header_up.setBackgroundResource(R.drawable.xfb_icon_down);
            mPopView = null;
        } else {
            mPopView = null;
            mPopView = new PopupWindow(pop_me, LayoutParams.MATCH_PARENT,
                    height, true);
            mPopView.setBackgroundDrawable(new ColorDrawable(0));
            mPopView.setOutsideTouchable(false);
            mPopView.showAtLocation(header_bar, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    header_bar.getHeight() + statusbarHeight);
            mPopView.update();
            iv_header_up.setBackgroundResource(R.drawable.xfb_icon_up);
        }
    }

    private void initView() {
        // pop_me is inflated once with no parent and reused as the content of every PopupWindow
        // showPop creates.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header_bar = (View) findViewById(R.id.header_bar);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        ll_header_middle = (LinearLayout) findViewById(R.id.ll_header_middle);
        iv_header_up = (ImageView) findViewById(R.id.iv_header_up);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        ll_error = (LinearLayout) findViewById(R.id.ll_error);

        // pop布局相关
        pop_me = (View) mInflater.inflate(R.layout.xfb_dialog_item, null);
        rl_recharge = (RelativeLayout) pop_me.findViewById(R.id.rl_recharge);
        rl_deal = (RelativeLayout) pop_me.findViewById(R.id.rl_deal);
        iv_recharge = (ImageView) pop_me.findViewById(R.id.iv_recharge);
        iv_deal = (ImageView) pop_me.findViewById(R.id.iv_deal);
        ll_head = (LinearLayout) pop_me.findViewById(R.id.ll_head);
        pop_header = (ImageView) pop_me.findViewById(R.id.pop_header);

        // 界面中间切换
        tv_financial_redbad = (TextView) findViewById(R.id.tv_financial_redbad);
        tv_financial_money = (TextView) findViewById(R.id.tv_financial_money);
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        adapter = new FinancialDetailsAdapter(mContext, currentTag);

        // Every tab starts on page 1 with a total of 1000, so the count check in the scroll
        // listener passes until a server count replaces it.
        for (int i = 0; i < length; i++) {
            currentPage[i] = 1;
            totalcount[i] = 1000;
        }
        adapter.update(dataFinacial, currentTag);
        lv_detail.setAdapter(adapter);

        finacial_line = (View) findViewById(R.id.finacial_line);

    }

    /**
     * @Description: 请求资金明细
     */
    class GetFinancialDetailsAsy extends
            AsyncTask<String, Void, QueryResult<FinancialDetails>> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a first-page load shows the blocking progress dialog; later pages load without
            // it.
            if (currentPage[currentTag] == 1) {
                dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            isLoading[currentTag] = true;
        }

        @Override
        protected QueryResult<FinancialDetails> doInBackground(String... params) {
            // Returns null when the endpoint is missing or the request throws; onPostExecute
            // treats null as a network failure. The page number is sent as a string, and "history"
            // is passed to the parser with the map and entity class.
            QueryResult<FinancialDetails> financial = null;
            if (params != null && params[0] != null) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mApp.getUserInfo_Xfb().userid);
                    map.put("page", currentPage[currentTag] + "");
                    financial = HttpApi.getQueryResultByPullXml(params[0], map,
                            "history", FinancialDetails.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return financial;
        }

        @Override
        protected void onCancelled() {
            // AsyncTask skips onPostExecute for a cancelled task, so the progress dialog has to be
            // closed here.
            super.onCancelled();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(QueryResult<FinancialDetails> result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                ll_error.setVisibility(View.GONE);
                if (!StringUtils.isNullOrEmpty(result.resultCode) && result.resultCode.equals("100")) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        finacial_line.setVisibility(View.VISIBLE);
                        lv_detail.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        // Page 1 replaces the list, and any later page, such as page 2, is
                        // appended to the rows already shown.
                        if (currentPage[currentTag] != 1) {
                            dataFinacial.addAll(result.getList());
                        } else {
                            dataFinacial.clear();
                            dataFinacial.addAll(result.getList());
                        }
                        adapter.update(dataFinacial, currentTag);
                        // After the increment, currentPage holds the next page to fetch: 2 once
                        // the first page has loaded.
                        currentPage[currentTag]++;
                        isLoading[currentTag] = false;
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_detail.setVisibility(View.GONE);
                    }
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_detail.setVisibility(View.GONE);
                    finacial_line.setVisibility(View.GONE);
                }
            } else {
                Utils.toast(mContext, "网络连接超时，请稍后再试!");
                ll_error.setVisibility(View.VISIBLE);
                lv_detail.setVisibility(View.GONE);
                finacial_line.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * @Description: 请求红包明细
     */
    class GetRedBagDetailsAsy extends
            AsyncTask<String, Void, QueryResult<RedBagInfo>> {
        private Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // As in the cash task, only a first-page load shows the progress dialog.
            if (currentPage[currentTag] == 1) {
                dialog = Utils.showProcessDialog_XFB(mContext, "数据获取中,请稍候...");
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
            isLoading[currentTag] = true;
        }

        @Override
        protected QueryResult<RedBagInfo> doInBackground(String... params) {
            // Same flow as the cash request, but "one" is passed to the parser with RedBagInfo as
            // the entity class.
            QueryResult<RedBagInfo> redBag = null;
            if (params != null && params[0] != null) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mApp.getUserInfo_Xfb().userid);
                    map.put("page", currentPage[currentTag] + "");
                    redBag = HttpApi.getQueryResultByPullXml(params[0], map,
                            "one", RedBagInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return redBag;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(QueryResult<RedBagInfo> result) {
            // Success here is result "9800" rather than "100", and the response's count becomes
            // this tab's total for the scroll check.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                ll_error.setVisibility(View.GONE);
                if (!StringUtils.isNullOrEmpty(result.result) && result.result.equals("9800")) {
                    // Example: a count of "45" with 20 rows loaded lets the scroll listener
                    // request page 2; once 45 rows are shown, no further request is made.
                    totalcount[currentTag] = Long.valueOf(result.count);
                    if (result.getList() != null && result.getList().size() > 0) {
                        finacial_line.setVisibility(View.VISIBLE);
                        lv_detail.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        if (currentPage[currentTag] != 1) {
                            dataRedBag.addAll(result.getList());
                        } else {
                            dataRedBag.clear();
                            dataRedBag.addAll(result.getList());
                        }
                        adapter.update(dataRedBag, currentTag);
                        // Advancing the page and clearing isLoading only on a non-empty page lets
                        // the next idle scroll fetch the following page.
                        currentPage[currentTag]++;
                        isLoading[currentTag] = false;
                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        lv_detail.setVisibility(View.GONE);
                        finacial_line.setVisibility(View.GONE);
                    }
                } else {
                    tv_nodata.setVisibility(View.VISIBLE);
                    lv_detail.setVisibility(View.GONE);
                    finacial_line.setVisibility(View.GONE);
                }
            } else {
                Utils.toast(mContext, "网络连接超时，请稍后再试!");
                ll_error.setVisibility(View.VISIBLE);
                lv_detail.setVisibility(View.GONE);
                finacial_line.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * @Description: 监听用于判断是否需要去刷新数据
     */
    public final class MyOnScrollListener implements OnScrollListener {
        /**
         * Both callbacks act only on the red-bag tab, so the cash tab never pages beyond its first
         * load.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A next page is loaded only when scrolling has stopped at the last row, no request is
            // running, and the adapter holds fewer rows than the server count.
            if (currentTag == 1
                    && isLastRow[currentTag]
                    && scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && !isLoading[currentTag]
                    && adapter.getCount() < totalcount[currentTag]) {
                reloadData();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (currentTag == 1) {
                isLastRow[currentTag] = false;
                // Example: first visible 10 plus 10 visible items gives 20, which is at least 20
                // total items, so the last row is visible.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    isLastRow[currentTag] = true;
                }
            }
        }
    }
}
