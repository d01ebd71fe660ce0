/*
 * Drives a property search screen: the user types a keyword, taps a hot area, or taps a past
 * search, and each of these sets content and starts a Search task whose reply replaces the
 * area-and-history panel with a result list or an empty-result message. On creation two background
 * tasks run side by side: HotelArea fills the hot-area grid, and SearchHistory loads or deletes
 * the saved keywords depending on the shared type field. The button label works as state, with 取消
 * closing the screen and 搜索 starting a search. A sort popup stores the chosen order and returns it
 * to the caller as an activity result, and a location client feeds the current fix into the result
 * adapter.
 */
package solrinor.app.xft.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvivo.R;
import com.solvivo.agentcloud.utils.ShareUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.BaseListAdapter;
import solrinor.app.xft.adapter.HomeAdapter;
import solrinor.app.xft.adapter.HouseListPaixuAdapter;
import solrinor.app.xft.entity.KeywordHistory;
import solrinor.app.xft.entity.LuoPanInfo;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SearchAreaChange;
import solrinor.app.xft.entity.SearchHistoryContent;
import solrinor.app.xft.fenbao.SolvivoConstants;
import solrinor.app.xft.net.HttpApi;
import solrinor.app.xft.view.PullToRefreshListView;

/**
 * 搜索楼盘
 * 
 */
public class SearchOfHomeActivity extends BaseActivity implements
        PullToRefreshListView.UpDate {

    /**
     * The panel holding the hot areas and search history; it is visible until a Search reply
     * switches to fl_search_result or search_result_null, and it returns whenever the keyword box
     * is emptied.
     */
    private ScrollView sc_keyarea;
    private PullToRefreshListView fl_search_result; // 查询到的楼盘信息
    private TextView tv_zjrs;
    /**
     * The hot-area grid, filled by HotelArea through SearchAreaAdapter; each list row shows up to
     * three area names, and tv_zjrs is its title, shown and hidden together with it.
     */
    private ListView mtv_rs;
    private TextView search_result_null;// 搜索楼盘失败提示
    private TextView tv_history_clear;
    /**
     * Shown only when a SearchHistory reply is null or empty, in place of the history list.
     */
    private LinearLayout ll_ssls_nodata;

    private HomeAdapter hadapter;
    private ListView lv_ssls; // 搜索历史

    private EditText et_keyword; // 楼盘搜索关键字
    private InputMethodManager imm;

    private ImageView iv_delete;
    private TextView btn_search;
    private SearchHistoryAdapter adapter;
    /**
     * Backs history taps: lv_ssls positions index into it, and SearchHistory swaps in each
     * non-empty reply as the new list.
     */
    private List<SearchHistoryContent> historyList = new ArrayList<SearchHistoryContent>();
    /**
     * Holds the results of the latest Search reply only; a code-100 reply clears it and refills it
     * with that page, and the HomeAdapter is built over this same list object.
     */
    private List<LuoPanInfo> list_luoPanInfos = new ArrayList<LuoPanInfo>();
    /**
     * 搜索历史请求类型 0: 查询历史记录 1：删除历史记录
     */
    private String type = "0";
    /**
     * The keyword sent by the next Search; it is set from the edit box, from a history entry or
     * from a tapped area before each Search is started, and read on the task's background thread.
     */
    private String content;
    private LocationClient mLocClient;
    /**
     * The latest fix from BDLocationListenerImpl; it is handed to every new HomeAdapter so
     * distances can be shown even when the fix arrived before the results.
     */
    private BDLocation location;

    private LinearLayout header_bar; // 线性head
    private LinearLayout ll_home_search_paixu; // 排序布局
    private ImageView iv_home_search_paixu; // 排序里面的图标
    /**
     * True from Search.onPreExecute until its onPostExecute reaches the end; a pull to refresh is
     * ignored while it is set.
     */
    public boolean isLoading;
    /**
     * The footer view, inflated once and removed and re-added after each search reply so that the
     * list carries at most one copy of it.
     */
    private View more;

    private TextView loadMoreButton;
    private LinearLayout ll_message_loading;
    private TextView tv_last_item;
    /**
     * The page number sent with the next Search; new searches and sort choices reset it to 1, and
     * it goes up by one after each reply that returns a full page.
     */
    private int mCurrentPage = 1;
    /**
     * Set once the first failed first-page load has triggered a retry; nothing resets it, so any
     * later first-page failure in this activity shows the error view instead.
     */
    private boolean isReload = false;
    /**
     * The page size; a reply with exactly this many items (20) is taken to mean more pages exist.
     */
    private int pagesize = 20;
    private ListView xft_houselist_lv_paixu; // 排序listview
    private boolean page = false;
    /**
     * When true, the next Search shows no progress view, because the pull header already shows
     * activity; Search clears it again in onPreExecute.
     */
    private boolean isPull = false;
    private ShareUtils shareUtils = new ShareUtils(mContext);
    private ArrayList<SearchAreaChange> pData;
    /**
     * Flipped on each tap of the sort bar and again on each dismissal of the popup, and decides
     * whether the popup stays open after showAsDropDown.
     */
    private boolean isOpenTrainangle = false; // 判断三角形的方向

    private View vv_divider1, vv_divider2;
    private SearchAreaChange searchAreaChange;

    private PopupWindow window;
    private View banckpanxu;
    private HouseListPaixuAdapter paixuAdapter = null;
    /**
     * The labels in the sort popup; its click handler compares the chosen label against these
     * exact strings to pick searchType and orderType, so editing a label also requires editing
     * that comparison.
     */
    private String[] paixuItem = { "默认排序", "成交最多", "百分比佣金最高", "数字佣金最高", "价格最低", "价格最高",
            "参与经纪人最多", "意向客户最多" };
    /**
     * Set by the sort popup and passed back to the caller in the result intent; the Search request
     * in this class does not send them.
     */
    private String searchType = "";
    private String orderType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client must exist before onResume starts it; its fixes go to
        // BDLocationListenerImpl, and a scan span of 300000 ms asks the SDK for a new fix every
        // five minutes while it is started.
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDLocationListenerImpl());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(300000);
        option.disableCache(false);
        mLocClient.setLocOption(option);
        setView(R.layout.xft_homeactivity_search, 9,
                R.layout.xft_homeactivity_search_head);
        setActivityType((byte) 1);
        Analytics.showPageView(SolvivoConstants.GA_PREFIX + "-A-搜索楼盘");
        initView();
        imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The screen opens on the area-and-history panel; the two result views stay hidden until a
        // Search reply picks one of them.
        sc_keyarea.setVisibility(View.VISIBLE); // 搜索区域
        fl_search_result.setVisibility(View.GONE); // 搜索结果
        search_result_null.setVisibility(View.GONE); // 找不到搜索的楼盘
        // The two requests run in parallel: HotelArea fills the hot areas, and SearchHistory, with
        // type still "0", loads the history and then adjusts the keyboard.
        new HotelArea().execute("304.aspx");
        new SearchHistory().execute("306.aspx");
    }

    protected void onResume() {
        super.onResume();
        if (mLocClient != null) {
            // The location client is started here and stopped in onStop, so fixes are only
            // gathered while the screen is visible.
            mLocClient.start();
        }
    }

    protected void onStop() {
        super.onStop();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    };

    // 初始化控件
    private void initView() {
        header_bar = (LinearLayout) baseLayout.findViewById(R.id.header_bar);
        ll_home_search_paixu = (LinearLayout) baseLayout
                .findViewById(R.id.ll_home_search_paixu);
        iv_home_search_paixu = (ImageView) baseLayout
                .findViewById(R.id.iv_home_search_paixu);

        // 设置popwin;
        LinearLayout layoutpaixu = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.xft_houselist_paixu, null);
        // The popup fills the window (-1 is MATCH_PARENT) with a transparent background; it is
        // focusable so it takes touches and the back key while open.
        window = new PopupWindow(layoutpaixu, -1, -1, false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        // The area around the sort list; initWindow makes a tap on it dismiss the popup.
        banckpanxu = layoutpaixu.findViewById(R.id.xft_houselist_sale_pop);
        xft_houselist_lv_paixu = (ListView) layoutpaixu
                .findViewById(R.id.xft_houselist_lv_paixu);

        et_keyword = (EditText) baseLayout.findViewById(R.id.et_keyword);
        btn_search = (TextView) baseLayout.findViewById(R.id.btn_search);
        iv_delete = (ImageView) baseLayout.findViewById(R.id.iv_delete);
        tv_zjrs = (TextView) findViewById(R.id.tv_zjrs);
        mtv_rs = (ListView) findViewById(R.id.mtv_rs);
        lv_ssls = (ListView) findViewById(R.id.lv_ssls);
        /************** 搜索返回内容 **************/
        fl_search_result = (PullToRefreshListView) findViewById(R.id.fl_search_result);
        sc_keyarea = (ScrollView) findViewById(R.id.sc_keyarea);
        tv_history_clear = (TextView) findViewById(R.id.tv_history_clear);
        search_result_null = (TextView) findViewById(R.id.search_result_null);
        // The load-more footer and its child views are looked up once here, and
        // Search.onPostExecute later toggles those children.
        more = getLayoutInflater().inflate(R.layout.xft_message_bottom, null);// 加载更多
        // 加载更多界面；
        ll_message_loading = (LinearLayout) more
                .findViewById(R.id.ll_message_loading);
        loadMoreButton = (TextView) more.findViewById(R.id.loadMoreButton);
        tv_last_item = (TextView) more.findViewById(R.id.tv_last_item);
        vv_divider1 = findViewById(R.id.vv_divider1);// 搜索历史记录分割线
        vv_divider2 = findViewById(R.id.vv_divider2);// 热门区域分割线
        ll_ssls_nodata = (LinearLayout) findViewById(R.id.ll_ssls_nodata);
        // Listeners are attached last because they refer to the views found above.
        registerListener();

    }

    /**
     * Runs Search again with the current content, page and isPull; it is used both for the single
     * retry after a failure and for pull to refresh.
     */
    private void onrefresh() {
        new Search().execute("303.aspx");
    }

    /**
     * Starts over from page 1 with a fresh empty list; the HomeAdapter shown on screen keeps the
     * old list until the reply builds a new adapter.
     */
    private void onrefreshDown() {
        list_luoPanInfos = new ArrayList<LuoPanInfo>();
        mCurrentPage = 1;
        onrefresh();
    }

    private void registerListener() {
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key; an empty box only
                // shows a toast, otherwise a page-1 search runs with content, which
                // afterTextChanged already holds trimmed. Returning false leaves the default key
                // handling in place.
                if (actionId == 3) {
                    String str = et_keyword.getText().toString();
                    if (StringUtils.isNullOrEmpty(str)) {
                        toast("请输入搜索的内容！");
                    } else {
                        mCurrentPage = 1;
                        new Search().execute("303.aspx");
                        SetSoftInputHideOrShow();
                    }
                }
                return false;
            }
        });

        et_keyword.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // 这里是Edit控件值变化时被调用的代码;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // 这里是Edit控件值变化之前被调用的代码
            }

            public void afterTextChanged(Editable s) {
                // 这里是Edit控件值变化之后被调用的代码;

                content = et_keyword.getText().toString().trim();
                // The button label tracks the box: an empty trimmed text gives 取消 (close screen)
                // and brings back the area-and-history panel, while any text gives 搜索 (run a
                // search).
                if (StringUtils.isNullOrEmpty(content)) {
                    iv_delete.setVisibility(View.GONE);
                    btn_search.setText("取消");
                    sc_keyarea.setVisibility(View.VISIBLE);
                    fl_search_result.setVisibility(View.GONE);
                    search_result_null.setVisibility(View.GONE);
                } else {
                    iv_delete.setVisibility(View.VISIBLE);
                    btn_search.setText("搜索");
                }
            }
        });
        // All four views share onClicker, which dispatches on the view id.
        ll_home_search_paixu.setOnClickListener(onClicker);
        btn_search.setOnClickListener(onClicker);
        iv_delete.setOnClickListener(onClicker);
        tv_history_clear.setOnClickListener(onClicker);
        // 搜索历史监听事件
        lv_ssls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long arg3) {
                Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-搜索楼盘", "点击",
                        "搜索历史");
                // History taps act only once historyList has entries; the tapped keyword becomes
                // content, fills the box, and starts a page-1 search.
                if (((historyList != null) & (historyList.size() > 0)) != false) {
                    sc_keyarea.setVisibility(View.GONE);
                    fl_search_result.setVisibility(View.VISIBLE);
                    search_result_null.setVisibility(View.GONE);
                    SearchHistoryContent searchHistoryContent = historyList
                            .get(position);
                    content = searchHistoryContent.HistoryKey;
                    mCurrentPage = 1;
                    // setText fires afterTextChanged, which sets content again and turns the label
                    // into 搜索; the label is set to 取消 afterwards so that a second tap closes the
                    // screen.
                    et_keyword.setText(content);
                    et_keyword.setSelection(content.length());
                    new Search().execute("303.aspx");
                    btn_search.setText("取消");
                }
            }
        });
        fl_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                    int position, long arg3) {
                ListAdapter adp = fl_search_result.getAdapter();
                // The tapped row's LuoPanInfo is read through the list's adapter.
                if (list_luoPanInfos == null
                        || list_luoPanInfos.size() < position - 1) {
                    return;
                }
                LuoPanInfo li = (LuoPanInfo) adp.getItem(position);
                Intent intent = new Intent();
                intent.setClass(mContext, MXF_HouseDetailActivity.class);

                // A row with no item or no TID opens nothing; otherwise the detail screen receives
                // the TID under the key "tid".
                if (li == null || StringUtils.isNullOrEmpty(li.TID)) {
                    return;
                }
                intent.putExtra("tid", li.TID);
                startActivityForAnima(intent);
            }
        });
        fl_search_result
                .setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull while a load is running is dropped; otherwise isPull suppresses
                        // the progress view, and onrefreshDown restarts from page 1.
                        if (!isLoading) {
                            isPull = true;
                            onrefreshDown();
                        }

                    }

                });

    }

    /**
     * 筛选listview里面的数据
     * 
     */
    private void initWindow() {
        // The adapter is created on the first opening and updated with the same labels on later
        // openings.
        if (paixuAdapter == null) {
            paixuAdapter = new HouseListPaixuAdapter(mContext, paixuItem);
        } else {
            paixuAdapter.update(paixuItem);
        }
        // The last chosen sort index is stored under HomeSearch/OrderType; when it is absent, the
        // first item (默认排序) is marked.
        String curPosStr = new ShareUtils(SearchOfHomeActivity.this)
                .getStringForShare("HomeSearch", "OrderType");
        int curPos = 0;
        if (!StringUtils.isNullOrEmpty(curPosStr)) {
            curPos = Integer.parseInt(curPosStr);
        }
        paixuAdapter.setCurPos(curPos);
        xft_houselist_lv_paixu.setAdapter(paixuAdapter);// 填充listview数据
        xft_houselist_lv_paixu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The popup list is sized to show five rows: the first row plus four times the second row,
        // each with a divider. For example, rows of 48 and 44 px with a 1 px divider give 49 + 4 ×
        // 45 = 229 px, and the remaining rows scroll.
        View listitemView0 = paixuAdapter.getView(0, null,
                xft_houselist_lv_paixu);
        View listitemView1 = paixuAdapter.getView(1, null,
                xft_houselist_lv_paixu);
        listitemView0.measure(0, 0);
        listitemView1.measure(0, 0);
        int totalHeight = (listitemView0.getMeasuredHeight() + xft_houselist_lv_paixu
                .getDividerHeight())
                + ((listitemView1.getMeasuredHeight() + xft_houselist_lv_paixu
                        .getDividerHeight()) * 4);
        xft_houselist_lv_paixu.getLayoutParams().height = totalHeight;
        // Scrolls the list so the stored choice is in view.
        xft_houselist_lv_paixu.setSelection(paixuAdapter.getCur_pos());
        xft_houselist_lv_paixu
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long id) {
                        isPull = true;
                        String str = ((HouseListPaixuAdapter) adapterView
                                .getAdapter()).getItem(position);
                        ((HouseListPaixuAdapter) adapterView.getAdapter())
                                .setCurPos(position);
                        new ShareUtils(SearchOfHomeActivity.this)
                                .setStringForShare("HomeSearch",
                                        "OrderType", String.valueOf(position));
                        // Each label maps to a searchType/orderType pair and a reset to page 1;
                        // 默认排序 clears both values, and the others set searchType "1" with
                        // orderType "0" through "6", for example 成交最多 gives "1"/"4".
                        if ("默认排序".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "";
                            orderType = "";
                        } else if ("百分比佣金最高".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "0";
                        } else if ("数字佣金最高".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "1";
                        } else if ("价格最低".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "2";
                        } else if ("价格最高".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "3";
                        } else if ("成交最多".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "4";
                        } else if ("参与经纪人最多".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "5";
                        } else if ("意向客户最多".equals(str)) {
                            mCurrentPage = 1;
                            searchType = "1";
                            orderType = "6";
                        }
                        // The sort is not applied to the list here: the popup closes, the page,
                        // searchType and orderType go into the result intent, and the activity
                        // finishes.
                        window.dismiss();
                        Intent it = new Intent();
                        it.putExtra("mCurrentPage", mCurrentPage);
                        it.putExtra("searchType", searchType);
                        it.putExtra("orderType", orderType);
                        setResult(100, it);
                        finish();
                    }
                });
        // Each dismissal flips isOpenTrainangle and points the arrow down again; this listener and
        // the backdrop click listener are set again on every call, replacing the earlier ones.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isOpenTrainangle = !isOpenTrainangle;
                changeTraniangleDown();
            }
        });
        banckpanxu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * 点击排序旁三角形方向变化
     */
    private void changeTraniangleUp() {
        iv_home_search_paixu
                .setImageResource(R.drawable.xft_houselist_sort_arrow_up);
    }

    private void changeTraniangleDown() {
        iv_home_search_paixu
                .setImageResource(R.drawable.xft_houselist_sort_arrow_down);
    }

    /**
     * Groups the areas into rows of three for SearchAreaAdapter: a new row starts whenever i is a
     * multiple of 3, and j − 1 is the current row. For example, 7 areas become rows of 3, 3 and 1,
     * and an empty input gives an empty list.
     */
    public ArrayList<SearchAreaChange> getDate(ArrayList<KeywordHistory> result) {
        // 每行3个数据，按行分组；
        int i = 0, j = 0;
        ArrayList<SearchAreaChange> pDataAreaChanges = new ArrayList<SearchAreaChange>();
        for (KeywordHistory k : result) {
            if (i % 3 == 0) {
                SearchAreaChange searchAreaChange = new SearchAreaChange();
                pDataAreaChanges.add(searchAreaChange);
                j++;
            }
            pDataAreaChanges.get(j - 1).mCategoryItem.add(k);
            i++;
        }
        return pDataAreaChanges;
    }

    /**
     * Left empty on purpose: this class uses only the refresh listener, not the UpDate callbacks.
     */
    @Override
    public void upDateRefresh() {

    }

    @Override
    public void upDateAction(int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    // 删除listview重复项；
    public static List removeDuplicate(List<LuoPanInfo> list) {
        // Removes entries in place that repeat an earlier TID, keeping the first one. j runs from
        // the end, so a removal never shifts an index that is still to be checked. For example,
        // TIDs A,B,A,C,B become A,B,C.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).TID.equals(list.get(i).TID)) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    private void SetSoftInputHideOrShow() {
        // The keyboard is hidden while the results or the empty message are showing; on the
        // area-and-history panel the box takes focus and the keyboard is forced up.
        if (fl_search_result.getVisibility() == View.VISIBLE) {
            et_keyword.requestFocus();
            imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
        } else if (search_result_null.getVisibility() == View.VISIBLE) {
            imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
        } else {
            et_keyword.requestFocus();
            imm.showSoftInput(et_keyword, InputMethodManager.SHOW_FORCED);
        }
    }

    private class HotelArea extends
            AsyncTask<String, Void, ArrayList<KeywordHistory>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress view shown here is hidden by onPostExecuteProgress in the branches of
            // onPostExecute that call it.
            onPreExecuteProgress();
        }

        @Override
        protected ArrayList<KeywordHistory> doInBackground(String... params) {
            ArrayList<KeywordHistory> keyList = null;
            HashMap<String, String> map = new HashMap<String, String>();
            // The city comes from a value cached per seller under the key sellerid +
            // "xft_cityName", then from the user's profile city; with neither available, no city
            // is sent.
            String cache = mApp.getUserInfo() == null ? null : shareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName");
            if(!StringUtils.isNullOrEmpty(cache)){
            	 map.put("city",cache);
            }else{
            if (mApp.getUserInfo() != null
                    && !StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
                map.put("city", mApp.getUserInfo().city);
            }
            }
            try {
                // Any exception is logged and null is returned, which makes onPostExecute hide the
                // hot-area section.
                keyList = HttpApi.getListByPullXml(params[0], map, "Info",
                        KeywordHistory.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return keyList;
        }

        @Override
        protected void onPostExecute(ArrayList<KeywordHistory> result) {
            super.onPostExecute(result);
            if (result != null) {
                // 无用区域过滤:只获取有地区名的区域
                for (int i = 0; i < result.size(); i++) {
                    if (StringUtils.isNullOrEmpty(result.get(i).Dist)) {
                        result.remove(i);
                        i--;
                    }
                }

                if (result != null && result.size() > 0) {
                    onPostExecuteProgress();
                    // The areas are grouped into rows of three, and the list height is fixed from
                    // its rows so that the whole grid shows inside the surrounding ScrollView.
                    pData = getDate(result);
                    SearchAreaAdapter adapter = new SearchAreaAdapter(
                            SearchOfHomeActivity.this.mContext, pData);
                    mtv_rs.setAdapter(adapter);
                    Utility.setListViewHeightBasedOnChildren(mtv_rs);
                    tv_zjrs.setVisibility(View.VISIBLE);
                    mtv_rs.setVisibility(View.VISIBLE);
                    vv_divider2.setVisibility(View.VISIBLE);
                } else {
                    tv_zjrs.setVisibility(View.GONE);
                    mtv_rs.setVisibility(View.GONE);
                    vv_divider2.setVisibility(View.GONE);
                }
            } else {
                onPostExecuteProgress();
                tv_zjrs.setVisibility(View.GONE);
                mtv_rs.setVisibility(View.GONE);
                vv_divider2.setVisibility(View.GONE);
            }
        }
    }

    public class SearchAreaAdapter extends
            BaseListAdapter<SearchAreaChange> {
        /**
         * The rows built by getDate, each holding one to three KeywordHistory entries.
         */
        private List<SearchAreaChange> mListData = new ArrayList<SearchAreaChange>();

        public SearchAreaAdapter(Context context,
                List<SearchAreaChange> values) {
            super(context, values);
            mContext = context;
            mListData = values;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public SearchAreaChange getItem(int position) {
            return mListData.get(position);
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.xft_home_searchareaadapter, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_area1 = (TextView) convertView
                        .findViewById(R.id.tv_area1);
                viewHolder.tv_area2 = (TextView) convertView
                        .findViewById(R.id.tv_area2);
                viewHolder.tv_area3 = (TextView) convertView
                        .findViewById(R.id.tv_area3);
                viewHolder.vv_view1 = convertView.findViewById(R.id.vv_view1);
                viewHolder.vv_view2 = convertView.findViewById(R.id.vv_view2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A row from getDate holds at most three entries, so only the indexes 0 to 2 are
            // filled below.
            ArrayList<KeywordHistory> infos = (ArrayList<KeywordHistory>) mListData
                    .get(position).mCategoryItem;
            if (infos != null) {
                for (int i = 0; i < infos.size(); i++) {
                    // The separators follow the row size: one area shows only vv_view1, while two
                    // or three areas show both.
                    if ((infos.size()) == 1) {
                        viewHolder.vv_view1.setVisibility(View.VISIBLE);
                        viewHolder.vv_view2.setVisibility(View.GONE);
                    } else if ((infos.size()) > 1) {
                        viewHolder.vv_view1.setVisibility(View.VISIBLE);
                        viewHolder.vv_view2.setVisibility(View.VISIBLE);
                    }
                    if (i == 0) {
                        viewHolder.tv_area1.setText(infos.get(i).Dist);
                        // The tag carries the area name that searchArea reads when the cell is
                        // tapped.
                        viewHolder.tv_area1.setTag(infos.get(i).Dist);
                    } else if (i == 1) {
                        viewHolder.tv_area2.setText(infos.get(i).Dist);
                        viewHolder.tv_area2.setTag(infos.get(i).Dist);
                    } else if (i == 2) {
                        viewHolder.tv_area3.setText(infos.get(i).Dist);
                        viewHolder.tv_area3.setTag(infos.get(i).Dist);
                    }
                }
                // Listeners are reattached on every bind; all three log the same event and hand
                // the tapped cell to searchArea.
                viewHolder.tv_area1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackEvent(SolvivoConstants.GA_PREFIX
                                + "-A-搜索楼盘", "点击", "区域");
                        searchArea(v);
                    }
                });
                viewHolder.tv_area2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackEvent(SolvivoConstants.GA_PREFIX
                                + "-A-搜索楼盘", "点击", "区域");
                        searchArea(v);
                    }
                });

                viewHolder.tv_area3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackEvent(SolvivoConstants.GA_PREFIX
                                + "-A-搜索楼盘", "点击", "区域");
                        searchArea(v);
                    }
                });
            }

            return convertView;
        }

        /**
         * Takes the trimmed tag of the tapped cell as content; a cell with no tag or a blank one
         * does nothing. For example, a tag of " X " searches for "X" from page 1.
         */
        private void searchArea(View v) {
            Object obj = v.getTag();
            if (obj != null) {
                content = v.getTag().toString().trim();
            } else {
                content = null;
            }

            if (!StringUtils.isNullOrEmpty(content)) {
                mCurrentPage = 1;
                new Search().execute("303.aspx");
                // The box is filled after the task starts; afterTextChanged then sets content to
                // the same trimmed text and the label to 搜索, which the next line turns back into
                // 取消.
                et_keyword.setText(content);
                et_keyword.setSelection(content.length());
                btn_search.setText("取消");
            }
        }

        class ViewHolder {
            private TextView tv_area1, tv_area2, tv_area3;
            private View vv_view1, vv_view2;
        }
    }

    class SearchHistoryAdapter extends BaseListAdapter<SearchHistoryContent> {
        /**
         * The same list that is passed to the base adapter; positions index into it directly.
         */
        List<SearchHistoryContent> list;
        Context m_context;

        public SearchHistoryAdapter(Context context,
                List<SearchHistoryContent> values) {
            super(context, values);
            list = values;
            m_context = context;
        }

        @Override
        protected View getItemView(View convertView, int position) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(m_context).inflate(
                        R.layout.xft_home_searchhistoryadapter, null);
                holder.tv_projname = (TextView) convertView
                        .findViewById(R.id.tv_projname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Entries with a blank key leave the row's text as it was.
            SearchHistoryContent info = list.get(position);
            if (info != null) {
                if (!StringUtils.isNullOrEmpty((info.HistoryKey))) {
                    holder.tv_projname.setText(info.HistoryKey);
                }
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_projname;
        }
    }

    private class SearchHistory extends
            AsyncTask<String, Void, List<SearchHistoryContent>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<SearchHistoryContent> doInBackground(String... params) {
            List<SearchHistoryContent> list = null;
            HashMap<String, String> map = new HashMap<String, String>();
            // The sellerid is sent only when a user is signed in; type is "0" to query the history
            // or "1" to delete it, as set by the caller.
            if (mApp.getUserInfo() != null
                    && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
                map.put("sellerid", mApp.getUserInfo().sellerid);
            }
            map.put("type", type);
            try {
                list = HttpApi.getListByPullXml(params[0], map, "Info",
                        SearchHistoryContent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<SearchHistoryContent> Result) {
            super.onPostExecute(Result);
            // The old entries are dropped before any new reply is adopted, so a tap on the history
            // list always reads the current reply.
            if (((historyList != null) & (historyList.size() > 0)) != false) {
                historyList.clear();
            }
            if (Result != null && Result.size() > 0) {
                historyList = Result;
                // Only a non-empty history list shows the clear button and the divider. A null
                // or empty reply shows the no-data view instead.
                if (((historyList != null) & (historyList.size() > 0)) != false) {
                    onPostExecuteProgress();
                    ll_ssls_nodata.setVisibility(View.GONE);
                    adapter = new SearchHistoryAdapter(
                            SearchOfHomeActivity.this.mContext, Result);
                    lv_ssls.setAdapter(adapter);
                    Utility.setListViewHeightBasedOnChildren(lv_ssls);
                    tv_history_clear.setVisibility(View.VISIBLE);
                    vv_divider1.setVisibility(View.VISIBLE);
                }
            } else {
                // For a null or empty reply, the adapter is built over that reply, the clear
                // button and divider are hidden, and the no-data view is shown.
                onPostExecuteProgress();
                adapter = new SearchHistoryAdapter(
                        SearchOfHomeActivity.this.mContext, Result);
                lv_ssls.setAdapter(adapter);
                Utility.setListViewHeightBasedOnChildren(lv_ssls);
                tv_history_clear.setVisibility(View.GONE);
                vv_divider1.setVisibility(View.GONE);
                ll_ssls_nodata.setVisibility(View.VISIBLE);

            }
            // Runs after each history load; while the area-and-history panel is showing, this
            // brings up the keyboard.
            SetSoftInputHideOrShow();
        }

    }

    public class Search extends
            AsyncTask<String, Void, QueryResult<LuoPanInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Pull refreshes show no overlay; page 1 shows the full progress view, and later pages
            // show the load-more view.
            if (!isPull) {
                if (mCurrentPage == 1) {
                    onPreExecuteProgress();
                } else {
                    onScrollMoreView();
                }
            }
            isLoading = true;
            isPull = false;
            // Resets type to "0" so that the next SearchHistory queries the history rather than
            // deleting it again.
            type = "0";
        }

        @Override
        protected QueryResult<LuoPanInfo> doInBackground(String... params) {
            QueryResult<LuoPanInfo> rsult = null;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("keyword", content);
            String cache = mApp.getUserInfo() == null ? null : shareUtils.getStringForShare(mApp.getUserInfo().sellerid + "xft_cityName", "cityName");
            if(!StringUtils.isNullOrEmpty(cache)){
            	 map.put("city",cache);
            }else{
            if (mApp.getUserInfo() != null
                    && !StringUtils.isNullOrEmpty(mApp.getUserInfo().city)) {
                map.put("city", mApp.getUserInfo().city);
            }
            }
            map.put("versionType", "1");
            if (mApp.getUserInfo() != null
                    && !StringUtils.isNullOrEmpty(mApp.getUserInfo().sellerid)) {
                map.put("sellerid", mApp.getUserInfo().sellerid);
            }
            // The current page number is sent under pageSizeStr and the page size of 20 under
            // pageStr.
            map.put("pageSizeStr", mCurrentPage + "");
            map.put("pageStr", pagesize + "");
            try {
                // The XML reply is parsed into a QueryResult of LuoPanInfo rows read from "Proj"
                // elements; any exception gives null, which leads to the failure branch below.
                rsult = HttpApi.getQueryResultByPullXml(params[0], map,
                        "Proj", LuoPanInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rsult;
        }

        @Override
        protected void onPostExecute(QueryResult<LuoPanInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // The progress view was shown only for page 1, so it is hidden only then.
                if (mCurrentPage == 1) {
                    onPostExecuteProgress();
                }
                // Code "100" replaces the list with this reply's items, removes duplicate TIDs,
                // and binds a new HomeAdapter carrying the current location; no items at all show
                // the empty message instead.
                if (result.result.equals("100")) {
                    if (list_luoPanInfos != null
                            || list_luoPanInfos.size() > 0) {
                        list_luoPanInfos.clear();
                    }
                    list_luoPanInfos.addAll(result.getList());
                    if (list_luoPanInfos != null
                            && list_luoPanInfos.size() > 0) {
                        removeDuplicate(list_luoPanInfos);
                        sc_keyarea.setVisibility(View.GONE); // 搜索区域
                        fl_search_result.setVisibility(View.VISIBLE); // 搜索结果
                        // 将数据绑定到home_adapter中
                        hadapter = new HomeAdapter(
                                SearchOfHomeActivity.this.mContext,
                                list_luoPanInfos);
                        hadapter.setLocation(location);
                        fl_search_result.setAdapter(hadapter);
                        search_result_null.setVisibility(View.GONE);
                    } else {
                        sc_keyarea.setVisibility(View.GONE); // 搜索区域
                        fl_search_result.setVisibility(View.GONE); // 搜索结果
                        search_result_null.setVisibility(View.VISIBLE);
                    }
                } else if (result.result.equals("104")) {
                    sc_keyarea.setVisibility(View.GONE); // 搜索区域
                    fl_search_result.setVisibility(View.GONE); // 搜索结果
                    search_result_null.setVisibility(View.VISIBLE);
                } else if (result.result.equals("101")) {
                    // Codes "101" to "103" show a toast and return early, which skips the footer
                    // update, the isLoading reset and onRefreshComplete below.
                    toast("参数为空");

                    return;
                } else if (result.result.equals("102")) {
                    toast("本接口未给调用的系统开通此projectid");

                    return;
                } else if (result.result.equals("103")) {
                    toast("MD5验证错误");

                    return;
                }

            } else {
                // 请求失败
                if (mCurrentPage == 1) {
                    // A failed page-1 load is retried once through onrefresh; after that, isReload
                    // stays true and failures show the error view. Failures on later pages do
                    // nothing more here.
                    if (!isReload) {
                        onrefresh();
                        isReload = true;
                    } else {
                        onExecuteProgressError();
                    }
                }

            }

            // The footer is removed before it is added back, so the list ends up with at most one
            // copy of it.
            if (fl_search_result.getFooterViewsCount() > 0 && more != null) {
                fl_search_result.removeFooterView(more);
            }

            // A null or short reply hides the loading row and leaves the page unchanged; a full
            // page advances mCurrentPage and shows the loading text. For example, 20 items on page
            // 1 move to page 2, while 13 items stay on page 1. The null test short-circuits before
            // getList is called.
            if (result == null || result.getList().size() != pagesize) {
                fl_search_result.addFooterView(more);
                tv_last_item.setVisibility(View.GONE);
                ll_message_loading.setVisibility(View.GONE);
                page = false;
            } else {
                fl_search_result.addFooterView(more);
                mCurrentPage = mCurrentPage + 1;
                page = true;
                ll_message_loading.setVisibility(View.VISIBLE);
                loadMoreButton.setText("正在努力加载中······");
                tv_last_item.setVisibility(View.GONE);
            }
            // This point is reached for null replies and for codes 100 and 104; it clears the
            // loading flag, resets the pull header, and sets the keyboard to match the visible
            // view.
            isLoading = false;
            fl_search_result.onRefreshComplete();
            SetSoftInputHideOrShow();
        }
    }

    /**
     * Stores each non-null fix on the activity and passes it to the current HomeAdapter, if there
     * is one; Search hands the stored fix to adapters created later, so either order works.
     */
    public class BDLocationListenerImpl implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                SearchOfHomeActivity.this.location = location;
                if (hadapter != null) {
                    hadapter.setLocation(location);
                }
                location.getLatitude();
                location.getLongitude();
            }
        }
    }

    public static class Utility {
        /**
         * Sizes a list inside a ScrollView to its full content. measure(0, 0) measures each row
         * unconstrained, and the row heights are summed with one divider between each pair of
         * rows. For example, 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154 px. A list
         * without an adapter is left as it is.
         */
        public static void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;
            int len = listAdapter.getCount();
            for (int i = 0; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden while the edit box's window token is still valid, before the base
        // class tears the screen down.
        imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0); // 隐藏键盘
        super.onDestroy();
    }

    // 监听事件
    View.OnClickListener onClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_home_search_paixu:
                    // Each tap flips the flag, points the arrow up, rebuilds and shows the popup,
                    // and closes it at once if the flag ended false; the dismiss listener then
                    // flips the flag back and points the arrow down.
                    isOpenTrainangle = isOpenTrainangle ? false : true;
                    changeTraniangleUp();
                    // 筛选显示的popwindow;
                    initWindow();
                    window.showAsDropDown(header_bar, 0, 0);
                    if (isOpenTrainangle == false && window.isShowing()) {
                        window.dismiss();
                    }
                    break;
                case R.id.btn_search:
                    Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-搜索楼盘",
                            "点击", "关键字搜索");
                    // The label decides the action: 取消 hides the keyboard and closes the screen,
                    // while 搜索 runs a page-1 search if the trimmed text is not empty. In both
                    // cases the label then becomes 取消.
                    if (btn_search.getText().equals("取消")) {
                        imm.hideSoftInputFromWindow(
                                et_keyword.getWindowToken(), 0); // 隐藏键盘
                        finish();
                    } else if (btn_search.getText().equals("搜索")) {
                        content = et_keyword.getText().toString().trim();
                        if (!StringUtils.isNullOrEmpty(content)) {
                            mCurrentPage = 1;
                            new Search().execute("303.aspx");
                            SetSoftInputHideOrShow();
                        }
                        btn_search.setText("取消");
                    }
                    break;
                case R.id.iv_delete:
                    // Clearing the box fires afterTextChanged, which shows the panel again and
                    // sets the label to 取消; the history is reloaded with the current type.
                    et_keyword.setText("");
                    new SearchHistory().execute("306.aspx");
                    iv_delete.setVisibility(View.GONE);
                    sc_keyarea.setVisibility(View.VISIBLE);
                    fl_search_result.setVisibility(View.GONE);
                    search_result_null.setVisibility(View.GONE);
                    SetSoftInputHideOrShow();
                    break;
                case R.id.tv_history_clear:
                    Analytics.trackEvent(SolvivoConstants.GA_PREFIX + "-A-搜索楼盘",
                            "点击", "清空搜索历史");
                    // Setting type to "1" makes this SearchHistory request a deletion; its reply
                    // goes through the same onPostExecute, so an empty reply shows the no-data
                    // view. type stays "1" until the next Search resets it.
                    type = "1";
                    new SearchHistory().execute("306.aspx");
                    break;
                default:
                    break;
            }
        }
    };

}
