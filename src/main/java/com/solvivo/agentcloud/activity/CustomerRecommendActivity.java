/*
 * Shows a pager of four customer lists, one per call status, and loads them a page at a time from
 * AgentApi. Every load goes through getCustormerList. It stores the page, the append-or-replace
 * mode and, in the tab-specific overloads, the target fragment in fields, then starts
 * GetCustormerListTask. The task reads mTabIndex and mPageNum when it runs, and its onPostExecute
 * picks one of four screens: the retry panel, the purchase panel, the phone setup screen, or the
 * pager. refreshView either attaches the adapter on the first load that reaches it or hands the
 * rows to mListener; results from the phone setup screen start a fresh page 1 load.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.CustomerRecommendDataEntity;
import com.solvivo.agentcloud.entity.CustomerRecommendEntity;
import com.solvivo.agentcloud.fragment.CustomerRecommendFragment;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerRecommendActivity extends
        BaseFragmentActivity {
    private static final String TAG = CustomerRecommendActivity.class
            .getSimpleName();

    /**
     * Tab labels. The array length fixes both the number of fragments built in initData and the
     * adapter's page count.
     */
    private static final String[] TITLE = new String[] {"全部", "未联系", "未接通",
            "已接通"};
    /**
     * Paired with TITLE by index and read through mTabIndex; for example, the third tab sends
     * CallStatus "1".
     */
    private static final String[] CALLSTATUS = new String[] {"0", "4", "1", "2"};

    public static final String PARAM_TAB_INDEX = "param_tab_index";
    public static final String PARAM_CLUEREMARK = "param_clueremark";
    public static final String PARAM_LOGOURL = "param_logourl";
    public static final String CUSTOMER_RECOMMEND_LIST = "customer_recommend_list";

    /** 每页条数 */
    public static final int PAGE_SIZE = 10;
    /**
     * mTabIndex indexes TITLE, CALLSTATUS and mFragmentList; mPageNum is the 1-based page the next
     * task requests.
     */
    private int mTabIndex, mPageNum;

    private LinearLayout ll_header_right_middle, ll_header_right, ll_error,
            ll_expired;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * isFirst stays true until a response reaches refreshView, which then attaches the adapter;
     * isGetMore selects append (true) or replace (false) for the response being handled.
     */
    private boolean isFirst, isGetMore;

    private ImageView iv_remove_remind;

    private TabPageIndicatorAdapter mAdapter;
    private List<CustomerRecommendFragment> mFragmentList;
    /**
     * Fragment that receives rows in refreshView. It stays null until a tab change or a
     * tab-specific overload sets it, and it keeps its last value for later untargeted loads such
     * as a retry.
     */
    private CustomerRecommendFragment mListener;
    private RelativeLayout rl_remind, rl_gotobuy;
    private Button bt_gobuy, bt_gotobuy2, bt_data_statistics, bt_buy_txy;
    /**
     * Latest successful payload, null before the first success; handleHeaderEventRight2 checks for
     * that.
     */
    private CustomerRecommendDataEntity mCustomerRecommendDataEntity;

    /**
     * Compared with getIsExpired and getIsBuy in onPostExecute.
     */
    private final static int HAVE_EXPIRED = 1;
    private final static int NO_BUY = 0;
    private final static String NO_CONTACT = "0";
    private final static String NO_CONNECTED = "0";

    /**
     * Result code that onPostExecute treats as a successful response; any other code shows the
     * error layout.
     */
    public static final int GETDATA_SUCCESS = 100;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_customer_recommend, true);
        setRight1Drawable(R.drawable.red_packet_faq);
        setRightMiddleDrawable(R.drawable.ic_set_phonenum);
        initView();
        // Views are bound before initData starts the first load, whose callback uses them.
        initData();

    }

    private void initData() {
        isFirst = true;
        mTabIndex = 0;
        mPageNum = 1;

        // One fragment per tab. The pager only receives the list in refreshView, after the first
        // response that gets that far.
        mFragmentList = new ArrayList<CustomerRecommendFragment>();
        for (int i = 0; i < TITLE.length; i++) {
            CustomerRecommendFragment customerRecommendFragment = new CustomerRecommendFragment();
            mFragmentList.add(customerRecommendFragment);
        }

        // First load is page 1 of tab 0 in replace mode with mListener still null, so its rows
        // reach the fragment through getItem's arguments rather than updataData.
        getCustormerList(mPageNum, false);

    }

    /**
     * The fields are written before the task starts because the task reads mPageNum and mTabIndex
     * while running, and refreshView reads isGetMore afterwards. Tasks run on the thread pool, so
     * overlapping loads can finish in any order, and each one uses whatever the fields hold at
     * that moment.
     */
    public void getCustormerList(int pageNum, boolean isGetMore) {
        this.isGetMore = isGetMore;
        mPageNum = pageNum;
        new GetCustormerListTask()
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Targets the given tab's fragment and always appends. The request itself still uses
     * CALLSTATUS[mTabIndex], not tabIndex.
     */
    public void getCustormerList(int pageNum, int tabIndex) {
        mListener = mFragmentList.get(tabIndex);
        getCustormerList(pageNum, true);
    }

    private void initView() {
        ll_header_right_middle = (LinearLayout) baseLayout
                .findViewById(R.id.ll_header_right_middle);
        // Both header containers get a negative right margin of px_32, which shifts them right by
        // that amount.
        RelativeLayout.LayoutParams lp_middle = (RelativeLayout.LayoutParams) ll_header_right_middle
                .getLayoutParams();
        lp_middle.rightMargin = 0 - getResources().getDimensionPixelOffset(
                R.dimen.px_32);
        ll_header_right_middle.setLayoutParams(lp_middle);
        ll_header_right = (LinearLayout) baseLayout
                .findViewById(R.id.ll_header_right);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right.getLayoutParams();
        lp.rightMargin = 0 - getResources().getDimensionPixelOffset(R.dimen.px_32);
        ll_header_right.setLayoutParams(lp);

        ll_error = (LinearLayout) findViewById(R.id.ll_error);
        ll_error.setOnClickListener(this);

        ll_expired = (LinearLayout) findViewById(R.id.ll_expired);

        rl_remind = (RelativeLayout) findViewById(R.id.rl_remind);
        bt_gobuy = (Button) findViewById(R.id.bt_gobuy);
        bt_gobuy.setOnClickListener(this);

        rl_gotobuy = (RelativeLayout) findViewById(R.id.rl_gotobuy);

        bt_gotobuy2 = (Button) findViewById(R.id.bt_gotobuy2);
        bt_gotobuy2.setOnClickListener(this);

        iv_remove_remind = (ImageView) findViewById(R.id.iv_remove_remind);
        iv_remove_remind.setOnClickListener(this);

        mAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "onPageSelected ==" + position);
                // Only a real tab change reloads; reselecting the current tab does nothing. The
                // new tab restarts at page 1. Its rows are appended when the fragment is empty and
                // replaced when it already holds data.
                if (mTabIndex != position) {
                    mTabIndex = position;
                    mPageNum = 1;
                    mListener = mFragmentList.get(mTabIndex);
                    getCustormerList(mPageNum, mListener.getDataSize() == 0);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bt_data_statistics = (Button) findViewById(R.id.bt_data_statistics);
        bt_data_statistics.setOnClickListener(this);

        bt_buy_txy = (Button) findViewById(R.id.bt_buy_txy);
        bt_buy_txy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_error:// 数据加载失败点击重试
                // Retries the last requested page in replace mode, for whichever fragment
                // mListener already points at.
                getCustormerList(mPageNum, false);
                break;
            case R.id.bt_gotobuy2:// 去购买并关闭当前页
                gotoBuy();
                finish();
                break;
            case R.id.bt_gobuy:// 去购买
                gotoBuy();
                break;
            case R.id.iv_remove_remind:// 关闭提醒
                rl_remind.setVisibility(View.GONE);
                break;
            case R.id.bt_data_statistics:// 数据统计
                String url;
                // When UtilsLog.isCeshi is set the portal-test host is used, otherwise the portal
                // host.
                if (UtilsLog.isCeshi) {
                    url = "http://portal-test.example/otherPage/esf_appStatistics/list.html";
                } else {
                    url = "http://portal.example/otherPage/esf_appStatistics/list.html";
                }
                Intent intent = new Intent(mContext, BangBrowserActivity.class);
                intent.putExtra("isUseWapTitle", true);
                intent.putExtra("FromTXQK", true);
                intent.putExtra("wapUrl", url);
                startActivity(intent);
                break;
            case R.id.bt_buy_txy:// 购买
                gotoBuy();
                break;
        }
    }

    @Override
    protected void handleHeaderEventRight1(View view) {
        super.handleHeaderEventRight1(view);
        Intent intent = new Intent(mContext, BangBrowserActivity.class);
        intent.putExtra("isUseWapTitle", true);
        intent.putExtra("wapUrl", "http://portal.example/wap/esf/jieshao.html");
        startActivity(intent);
    }

    @Override
    protected void handleHeaderEventRight2(View view) {
        super.handleHeaderEventRight2(view);
        Intent intent = new Intent(mContext, SetPhoneNumberActivity.class);
        intent.putExtra("from", "1");
        intent.putExtra("phonenum",
                mCustomerRecommendDataEntity == null ? null : mCustomerRecommendDataEntity.getAgentPhone());
        // Request 101: a RESULT_OK reply reloads page 1 of the current tab. The known agent phone
        // is passed, or null before any payload exists.
        startActivityForResult(intent, 101);
    }

    /** 刷新View */
    private void refreshView() {
        mAdapter.notifyDataSetChanged();
        // First success: shows the reminder banner, attaches the adapter and links the tabs. The
        // adapter's getItem reads mCustomerRecommendDataEntity, so this step must wait until that
        // field is set. The second setTabMode call overrides the first, leaving fixed tabs.
        if (isFirst) {
            rl_remind.setVisibility(View.VISIBLE);
            viewPager.setAdapter(mAdapter);
            viewPager.setOffscreenPageLimit(1);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setBackgroundColor(Color.WHITE);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            viewPager.setCurrentItem(mTabIndex);
            isFirst = false;
        } else {
            // Later responses go only to mListener; while it is null, only the panels set in
            // onPostExecute change.
            if (mListener != null) {
                if (isGetMore) {
                    mListener.addData(mCustomerRecommendDataEntity.getData());
                } else {
                    // updataPhone is skipped when the payload has no phone; updataData replaces
                    // the list, as the javadoc at the three-argument overload describes.
                    if (mCustomerRecommendDataEntity.getAgentPhone() != null) {
                        mListener.updataPhone(mCustomerRecommendDataEntity.getAgentPhone());
                    }
                    mListener.updataData(mCustomerRecommendDataEntity.getData());
                }
            }
        }
    }

    /**
     * The field is nulled only when the dialog was showing, so that onPreExecute builds a new
     * dialog next time.
     */
    private void dismissDialog() {
        if (dialog != null
                && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /** 去购买产品 */
    private void gotoBuy() {
        Intent intent = new Intent(mContext, ProductDetailOtherActivity.class);
        intent.putExtra("producttype", "13");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPostExecute checks for a null mFragmentList to drop responses that arrive after
        // destruction.
        mListener = null;
        mFragmentList = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 100 comes from the phone setup screen opened in onPostExecute. RESULT_OK
            // reloads page 1 in replace mode, and result code 200 closes this screen as well.
            case 100:
                if (resultCode == RESULT_OK) {
                    getCustormerList(1, false);
                } else if (resultCode == 200) {
                    finish();
                }
                break;
            // 101 and 300 both reload page 1 in replace mode, delivered to the current tab's
            // fragment.
            case 101:
                if (resultCode == RESULT_OK) {
                    getCustormerList(1, mTabIndex, false);
                }
                break;
            case 300:
                if (resultCode == RESULT_OK) {
                    getCustormerList(1, mTabIndex, false);
                }
                break;
        }

    }

    /**
     * @param isGetMore true 追加数据，false 替换当前列表数据
     */
    public void getCustormerList(int pageNum, int tabIndex, boolean isGetMore) {
        // tabIndex only chooses the fragment that receives the rows. mTabIndex is left unchanged,
        // so the CallStatus sent is still the current tab's.
        mListener = mFragmentList.get(tabIndex);
        getCustormerList(pageNum, isGetMore);
    }

    /** TabLayout适配器 */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in initData and gives it, as arguments, its tab index and
            // the latest payload's clue remark, logo URL, rows and agent phone. Each tab gets the
            // payload that is current when the pager asks for it.
            Fragment fragment = mFragmentList.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt(PARAM_TAB_INDEX, position);
            bundle.putString(PARAM_CLUEREMARK,
                    mCustomerRecommendDataEntity.getClueRemark());
            bundle.putString(PARAM_LOGOURL,
                    mCustomerRecommendDataEntity.getLogoUrl());
            bundle.putSerializable(CUSTOMER_RECOMMEND_LIST,
                    mCustomerRecommendDataEntity.getData());
            bundle.putString("customer_phone", mCustomerRecommendDataEntity.getAgentPhone());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    /** 获取列表数据 */
    class GetCustormerListTask extends
            AsyncTask<Void, Void, CustomerRecommendEntity> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shared between tasks. A task started while the dialog is still showing
            // reuses it, and the newest task's dismiss listener replaces the previous one.
            if (dialog == null) {
                dialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
            // Dismissing the dialog, for example by the user, cancels this task; AsyncTask then
            // calls onCancelled instead of onPostExecute.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });

        }

        @Override
        protected CustomerRecommendEntity doInBackground(Void... params) {
            CustomerRecommendEntity customerRecommendEntity = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "jjy_GetPotentialListJSON");
            map.put("AgentPassportID", mApp.getUserInfo().userid);
            // For example, the third tab on page 3 sends CallStatus "1" and PageNum "3". PageSize
            // is the literal "10", matching PAGE_SIZE, so changing one needs the other.
            map.put("CallStatus", CALLSTATUS[mTabIndex]);
            map.put("PageSize", "10");
            map.put("PageNum",mPageNum+"");
            // Any exception, from the network call or from JSON parsing, is swallowed and leaves
            // null, which onPostExecute shows as the retry panel.
            try {
                String result=AgentApi.getString(map);
                Log.i(TAG, result);
                Gson gson = new Gson();
                customerRecommendEntity = gson.fromJson(result,
                        CustomerRecommendEntity.class);
            } catch (Exception e) {
            }
            return customerRecommendEntity;
        }

        @Override
        protected void onPostExecute(
                CustomerRecommendEntity customerRecommendEntity) {
            super.onPostExecute(customerRecommendEntity);
            // 网络数据获取完成之后关闭dialog
            dismissDialog();
            // The activity was destroyed while the request was running, so the response is
            // ignored.
            if (mFragmentList == null) {
                return;
            }
            // No parsed response: shows the same error layout as a non-100 result; tapping
            // ll_error retries.
            if (customerRecommendEntity == null) {
                Utils.toastFailNet(mContext);
                // 获取加载异常时提示
                ll_error.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                ll_expired.setVisibility(View.GONE);
            } else {
                if (GETDATA_SUCCESS == customerRecommendEntity.getResult()) {// 网络数据获取正常
                    ll_error.setVisibility(View.GONE);
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    // Stored before the branches because refreshView, the adapter and
                    // handleHeaderEventRight2 all read it.
                    mCustomerRecommendDataEntity = customerRecommendEntity
                            .getData();
                    setTitle(mCustomerRecommendDataEntity.getProductName());
                    // Not bought: only the purchase panel shows and refreshView is not called, so
                    // isFirst stays true for the next load.
                    if (mCustomerRecommendDataEntity.getIsBuy() == NO_BUY) {// 未购买
                        rl_gotobuy.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        tabLayout.setVisibility(View.GONE);
                        ll_expired.setVisibility(View.GONE);
                    } else {
                        // Bought with a phone set: the expired panel shows when getIsExpired is 1.
                        // refreshView runs in both cases, so the pager stays visible alongside the
                        // expired panel.
                        if (!StringUtils.isNullOrEmpty(mCustomerRecommendDataEntity
                                .getAgentPhone())) {// 已购买 并且已经设置手机号
                            rl_gotobuy.setVisibility(View.GONE);
                            if (HAVE_EXPIRED == mCustomerRecommendDataEntity
                                    .getIsExpired()) {// 已经到期
                                ll_expired.setVisibility(View.VISIBLE);
                                TextView tv_expiredalarms = (TextView) findViewById(R.id.tv_expiredalarms);
                                tv_expiredalarms
                                        .setText(mCustomerRecommendDataEntity
                                                .getExpiredAlarms());
                            } else {// 没到期
                                ll_expired.setVisibility(View.GONE);
                                if (!StringUtils
                                        .isNullOrEmpty(mCustomerRecommendDataEntity
                                                .getExpiredAlarms())) {

                                }
                                if (!StringUtils
                                        .isNullOrEmpty(mCustomerRecommendDataEntity
                                                .getRenewCaution())) {
                                }
                            }
                            refreshView();
                        } else {// 未设置手机号，前往设置
                            // Bought without a phone: opens the setup screen as request 100, whose
                            // result either reloads or closes this screen.
                            Intent intent = new Intent(mContext,
                                    SetPhoneNumberActivity.class);
                            intent.putExtra("from", "0");
                            startActivityForResult(intent, 100);
                        }
                    }
                } else {// 网络数据获取失败
                    // A parsed response with a result other than 100 gets the same handling as a
                    // failed request.
                    Utils.toastFailNet(mContext);
                    // 获取加载异常时提示
                    ll_error.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    tabLayout.setVisibility(View.GONE);
                    ll_expired.setVisibility(View.GONE);
                }
            }
            
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissDialog();
        }
    }

}
