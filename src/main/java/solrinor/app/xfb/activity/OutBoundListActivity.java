/*
 * Android screen that lists outbound-call batches fetched page by page from a server endpoint and
 * lets the user open a batch or ask to start a new outbound call. onCreate finds the views, shows
 * a first-visit hint overlay and registers listeners, and onResume starts a fetch. The scroll
 * listener marks when the last row is visible and, once scrolling stops, raises pagewaihu and runs
 * OutboundTaskListAsy again; its onPostExecute replaces or extends outboundtasks, fills the
 * summary header and sets the footer. The add button runs OutBoundApplyAsy behind the ispanduan
 * guard, and the hint overlay's visibility follows a SharedPreferences flag that touching the
 * overlay or any handled button clears.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import solrinor.app.xfb.adapter.OutboundApapter;
import solrinor.app.xfb.entity.ApplyOutBound;
import solrinor.app.xfb.entity.OutboundTask;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xfb.fenbao.Utils;
import solrinor.app.xfb.net.HttpApi;
import solrinor.app.xfb.view.PullToRefreshListView;

public class OutBoundListActivity extends BaseActivity{
    public int count = 0;
    private View moreView;
    private TextView tv_more_text;
    private TextView tv_none_mobile;
    private boolean isSearch = false;
    /**
     * onResume, the scroll listener and item clicks each act only while this equals 1.
     */
    private int currentPage = 1;
    private OutboundApapter outboundAdapter;
    /**
     * Rows given to the adapter: replaced when page 1 arrives and appended to for later pages.
     */
    private ArrayList<OutboundTask> outboundtasks = new ArrayList<>();
    private int lastItem = 0;
    private int firstItem = 0;
    private LayoutInflater inflater;
    public int page = 1;
    /**
     * One-based page number sent as the "page" parameter; the scroll listener raises it before
     * each further fetch.
     */
    public int pagewaihu = 1;
    public int pagesize = 20;
    /**
     * Page size used to decide whether more rows remain, e.g. totalcount 45 with pagewaihu 2 gives
     * 45 > 40, so the footer is kept.
     */
    public final int PAGESIZE=20;
    private LinearLayout ll_header_left = null;
    public boolean isLoading;
    public boolean isJudgeLoading = false;
    public boolean isJudgeWaiHuLoading = false;
    boolean isCopyCodeHint;
    private boolean isLastRow = false;
    /**
     * Set by onScroll when the last row comes into view and cleared by onScrollStateChanged when
     * it starts the next page load.
     */
    private boolean isLastRowWaiHu = false;
    private TextView tv_incomplete = null;
    private TextView tv_completed = null;
    private TextView tv_total_batch = null;
    private TextView tv_to_date = null;
    private PullToRefreshListView pull_list_outbound = null;
    /**
     * Server total parsed from TotalCount; compared with the adapter's count to decide whether
     * another page can be requested.
     */
    private int totalcount = 0;
    /**
     * Summary header holding the batch counts; it is removed and re-added on each load so it is
     * never attached twice.
     */
    private View xfb_outbound_header;
    private ImageView iv_add_right = null;
    /**
     * Re-entry guard for the apply request: cleared when the request starts and set again in its
     * onPostExecute, so repeated taps start only one request.
     */
    private boolean ispanduan = true;
    private FrameLayout fl_tuceng = null;
    /**
     * Hint overlay shown until the stored first-visit flag is cleared.
     */
    private RelativeLayout rl_tuceng;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfb_outbound_list);
        // Must run first because setHintView and registerListener use the views it looks up.
        initview();
        setHintView();
        registerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches using the current pagewaihu value each time the screen returns to the
        // foreground.
        if (currentPage == 1) {
            new OutboundTaskListAsy().execute();
        }
    }

    private  void initview(){
        // Inflated without a parent and not attached to the list until a load succeeds.
        xfb_outbound_header = LayoutInflater.from(this).inflate(R.layout.xfb_outbound_header,null);
        pull_list_outbound = (PullToRefreshListView) findViewById(R.id.pull_list_outbound);
        fl_tuceng = (FrameLayout) findViewById(R.id.fl_tuceng);
        rl_tuceng = (RelativeLayout) findViewById(R.id.rl_tuceng);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer row with the "loading" text, added and removed as paging needs it.
        moreView = inflater.inflate(R.layout.xfb_more, null);
        iv_add_right = (ImageView) findViewById(R.id.iv_add_right);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        moreView.setBackgroundColor(getResources().getColor(R.color.white));
        tv_more_text = (TextView) moreView.findViewById(R.id.tv_more_text);
        tv_none_mobile = (TextView) findViewById(R.id.tv_none_mobile);
        iv_add_right.setVisibility(View.VISIBLE);
        tv_incomplete = (TextView) xfb_outbound_header.findViewById(R.id.tv_incomplete);
        tv_completed = (TextView) xfb_outbound_header.findViewById(R.id.tv_completed);
        tv_total_batch = (TextView) xfb_outbound_header.findViewById(R.id.tv_total_batch);
        tv_to_date = (TextView) xfb_outbound_header.findViewById(R.id.tv_to_date);
    }

    private void registerListener(){
        iv_add_right.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        rl_tuceng.setOnClickListener(this);
        pull_list_outbound.setOnScrollListener(onScrollListeneroutbound);
        pull_list_outbound.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // The first two list positions are treated as header rows, so position 2 maps to
                // outboundtasks index 0 and the last valid position is size + 1; header and footer
                // rows are ignored.
                if (currentPage == 1 && position > 1 && position <= outboundtasks.size() + 1) { // 防止越界
                    Intent intent = new Intent(mContext, BatchNameActivity.class);
                    intent.putExtra("batchId", outboundtasks.get(position - 2).BatchID);
                    intent.putExtra("BatchName", outboundtasks.get(position - 2).BatchName);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        super.onClick(v);
        switch(v.getId()){
            case R.id.ll_header_left: //返回
                setBtnHintView();
                finish();
            break;
            case R.id.iv_add_right://申请外呼
                setBtnHintView();
                // A second tap while a request is still running does nothing.
                if(ispanduan){
                    ispanduan = false;
                    new OutBoundApplyAsy().execute();
                }
                break;
            case R.id.rl_tuceng://申请外呼页面申请字样后面的黑色透层
                setBtnHintView();
                break;
        }
    }

    /*监听滑动页面*/
    AbsListView.OnScrollListener onScrollListeneroutbound = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only when the last row was reached, the list is idle, no search
            // is active and the adapter holds fewer rows than the server total.
            if (currentPage == 1 && !isSearch&& isLastRowWaiHu && scrollState == SCROLL_STATE_IDLE
                    && outboundAdapter.getCount() < totalcount) {
                // Raised before the task starts so doInBackground reads the new page number.
                pagewaihu++;
                isLastRowWaiHu = false;
                // The footer is added only if none is attached, so it never appears twice.
                if (pull_list_outbound.getFooterViewsCount() == 0) {
                    pull_list_outbound.addFooterView(moreView);
                    tv_more_text.setText("加载中....");
                }
                new OutboundTaskListAsy().execute();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastItem = (firstVisibleItem + visibleItemCount);
            firstItem = firstVisibleItem;
            if (currentPage == 1) {
                // Marks the end reached when the visible range covers the last item, e.g. first 10
                // plus 12 visible reaches a total of 22.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > 0 && !isJudgeLoading) {
                    isLastRowWaiHu = true;
                }
            }
        }
    };


  //外呼页面的查詢列表
    class OutboundTaskListAsy extends AsyncTask<String, Void, QueryScoreResult<OutboundTask>> {
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext, "数据获取中，请稍候...");
            // Set while a list fetch runs and reset at the end of onPostExecute whatever the
            // result.
            isJudgeWaiHuLoading = true;

        }

        @Override
        protected QueryScoreResult<OutboundTask> doInBackground(String... params) {
            QueryScoreResult<OutboundTask> queryScoreResult = null;
            try {
                HashMap<String,String> pairs = new HashMap<>();
                // An empty userid is sent rather than leaving the key out; AdvisorPhone below
                // follows the same rule.
                if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().userid)) {
                    pairs.put("userid", mApp.getUserInfo_Xfb().userid);
                } else {
                    pairs.put("userid", "");
                }
                String pageWaihu = null;
                try {
                    pageWaihu = String.valueOf(pagewaihu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pairs.put("page", pageWaihu);
                if (!StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().telephone)) {
                    pairs.put("AdvisorPhone", mApp.getUserInfo_Xfb().telephone);
                } else {
                    pairs.put("AdvisorPhone", "");
                }
                // Posts to 443.aspx and parses "BatchInfo" elements into OutboundTask rows; any
                // exception leaves the result null, which onPostExecute reports as a network
                // error.
                queryScoreResult = HttpApi.getQueryScoreResultByPullXml("443.aspx", pairs, "BatchInfo", OutboundTask.class);
            } catch (Exception e) {

                e.printStackTrace();
            }
            return queryScoreResult;
        }

        @Override
        protected void onPostExecute(QueryScoreResult<OutboundTask> result) {
            // The dialog is dismissed only while the activity is not finishing.
            if (dialog != null && dialog.isShowing() && OutBoundListActivity.this != null&& !OutBoundListActivity.this.isFinishing()) {
                dialog.dismiss();
            }
            if(xfb_outbound_header!=null){
                // The header is detached first so the re-add on success does not stack copies; on
                // every failure path it stays detached.
                pull_list_outbound.removeHeaderView(xfb_outbound_header);
            }
            if (result != null) {
                // "100" is the success code; any other code shows the empty-state view with its
                // existing text.
                if ("100".equals(result.ResultCode)) {
                    if(result.getList()!=null && result.getList().size()>0) {
                        if (!StringUtils.isNullOrEmpty(result.TotalCount)) {
                            try {
                                // A TotalCount that fails to parse leaves totalcount at its
                                // previous value, and the checks below use that value.
                                totalcount=Integer.valueOf(result.TotalCount);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (totalcount > 0){
                                // Page 1 replaces the list so a refresh starts clean; later pages
                                // are appended to what is already loaded.
                                if (pagewaihu == 1) {
                                    outboundtasks = result.getList();
                                } else {
                                    outboundtasks.addAll(result.getList());
                                }
                                tv_none_mobile.setVisibility(View.GONE);
                                if(!StringUtils.isNullOrEmpty(result.UnFinishedBatchCount)){
                                    tv_incomplete.setText(result.UnFinishedBatchCount);
                                }else {
                                    tv_incomplete.setText("");
                                }
                                if(!StringUtils.isNullOrEmpty(result.FinishedBatchCount)){
                                    tv_completed.setText(result.FinishedBatchCount);
                                }else {
                                    tv_completed.setText("");
                                }
                                if(!StringUtils.isNullOrEmpty(result.TotalBatchCount)){
                                    tv_total_batch.setText(result.TotalBatchCount);
                                }else {
                                    tv_total_batch.setText("");
                                }
                                if(!StringUtils.isNullOrEmpty(result.LastEffectEndTime)){
                                    tv_to_date.setText(result.LastEffectEndTime);
                                }else {
                                    tv_to_date.setText("");
                                }
                                pull_list_outbound.setVisibility(View.VISIBLE);
                                pull_list_outbound.addHeaderView(xfb_outbound_header);

                                // When more rows remain, a missing footer is added while an
                                // attached one is removed; when none remain, any attached footer
                                // is removed.
                                if (totalcount > pagewaihu * PAGESIZE) {
                                    if (pull_list_outbound.getFooterViewsCount() == 0) {
                                        pull_list_outbound.addFooterView(moreView);
                                        tv_more_text.setText("加载中...");
                                    } else if (pull_list_outbound.getFooterViewsCount() > 0) {
                                        pull_list_outbound.removeFooterView(moreView);
                                    }
                                } else {
                                    if (pull_list_outbound.getFooterViewsCount() > 0) {
                                        pull_list_outbound.removeFooterView(moreView);
                                    }
                                }
                                // The adapter is created on the first successful load and
                                // afterwards only given the updated list.
                                if(outboundAdapter==null){
                                    outboundAdapter = new OutboundApapter(mContext,outboundtasks);
                                    pull_list_outbound.setAdapter(outboundAdapter);
                                }else {
                                    outboundAdapter.updateDatas(outboundtasks);
                                }
                            }else {
                                // A total of zero hides the list and shows the empty-state text
                                // instead.
                                pull_list_outbound.setVisibility(View.GONE);
                                tv_none_mobile.setVisibility(View.VISIBLE);
                            }

                        }else {
                            pull_list_outbound.setVisibility(View.GONE);
                            tv_none_mobile.setVisibility(View.VISIBLE);
                        }
                    }else {
                        pull_list_outbound.setVisibility(View.GONE);
                        tv_none_mobile.setVisibility(View.VISIBLE);
                    }

                } else {
                    pull_list_outbound.setVisibility(View.GONE);
                    tv_none_mobile.setVisibility(View.VISIBLE);
                }

            } else {
                // Only a null result, meaning the request threw or returned nothing, replaces the
                // empty-state text with the network error message.
                pull_list_outbound.setVisibility(View.GONE);
                tv_none_mobile.setVisibility(View.VISIBLE);
                tv_none_mobile.setText("网络连接错误，请检查您的网络");
            }
            isJudgeWaiHuLoading = false;
            // Ends the pull-to-refresh state on every outcome so the list does not stay stuck
            // refreshing.
            pull_list_outbound.onRefreshComplete();
        }
    }


    /**
     * Asks 507.aspx whether the user may apply for outbound calls; on "100" it opens
     * ApplyOutBoundActivity, otherwise it toasts the server message or a generic error.
     */
    class OutBoundApplyAsy extends AsyncTask<Void,Void,ApplyOutBound> {
        Dialog dialog = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showProcessDialog(mContext,"正在初始化数据，请稍等...");

        }

        @Override
        protected ApplyOutBound doInBackground(Void... params) {
            ApplyOutBound applyoutBound = null;
            HashMap<String,String> map = new HashMap<>();
                try {
                    map.put("userid",mApp.getUserInfo_Xfb().userid);
                    applyoutBound = HttpApi.getBeanByPullXml("507.aspx",map,ApplyOutBound.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return applyoutBound;
        }

        @Override
        protected void onPostExecute(ApplyOutBound applyOutBound) {
            // Reset first so the add button works again whatever the outcome below.
            ispanduan = true;
            if(dialog!=null && dialog.isShowing() && OutBoundListActivity.this!=null && !OutBoundListActivity.this.isFinishing()){
                dialog.dismiss();
            }
            if(applyOutBound!=null){
                if("100".equals(applyOutBound.result)){
                    Intent intent =new Intent(mContext,ApplyOutBoundActivity.class);
                    startActivity(intent);
                }else if(!StringUtils.isNullOrEmpty(applyOutBound.message)){
                    Utils.toast(mContext, applyOutBound.message);
                }else {
                    Utils.toast(mContext, "接口异常");
                }
            }else {
                Utils.toast(mContext, "接口异常");
            }
        }
    }//查詢是否可以申請

    /**
     * Touching the full-screen layer consumes the event by returning true and clears the hint
     * flag; the overlay is shown when the stored flag is true or missing, since it defaults to
     * true.
     */
    private void setHintView() {
        fl_tuceng.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setIsHintView();
                return true;
            }
        });
        isCopyCodeHint = getSharedPreferences("firstInOutboundTask", Context.MODE_APPEND).getBoolean("isfirstInOne", true);
        if (!isCopyCodeHint) {
            rl_tuceng.setVisibility(View.GONE);
        } else {
            rl_tuceng.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the flag only when it is still true, so later touches do not rewrite preferences; the
     * overlay is hidden at the same time.
     */
    private void setIsHintView() {
        SharedPreferences sharedPreferences = getSharedPreferences("firstInOutboundTask", Context.MODE_APPEND);
        isCopyCodeHint = sharedPreferences.getBoolean("isfirstInOne", true);
        if (isCopyCodeHint) {
            rl_tuceng.setVisibility(View.GONE);
            SharedPreferences.Editor mSharedPreferencesEditor = sharedPreferences.edit();
            mSharedPreferencesEditor.putBoolean("isfirstInOne", false);
            // commit writes synchronously, so the flag is stored before the next read of these
            // preferences.
            mSharedPreferencesEditor.commit();
        }
    }

    /**
     * Same effect as setIsHintView, called from every button handled in onClick so any of those
     * taps also dismisses the first-visit hint for good.
     */
    private void setBtnHintView() {
        SharedPreferences sharedPreferences = getSharedPreferences("firstInOutboundTask", Context.MODE_APPEND);
        boolean isCopyCodeHint = sharedPreferences.getBoolean("isfirstInOne", true);
        if (isCopyCodeHint) {
            SharedPreferences.Editor mSharedPreferencesEditor = sharedPreferences.edit();
            mSharedPreferencesEditor.putBoolean("isfirstInOne", false);
            mSharedPreferencesEditor.commit();
            rl_tuceng.setVisibility(View.GONE);
        }
    }

}
