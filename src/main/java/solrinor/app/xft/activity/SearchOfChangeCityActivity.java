/*
 * Lets the user search cities by keyword and pick one as the current city. Each change to the
 * search box cancels any unfinished AsearchDynamic task and starts a new one. That task sends the
 * seller id and the typed keyword to the server and, on result "100", refills the shared result
 * list that the adapter displays. Tapping a result stores its option text through ShareUtils under
 * "xft_cityName"/"cityName", sets result code 1001 and finishes. The text watcher, the task and
 * the click handler all share houseDynamicSearchResultList. The adapter holds that same list
 * object, so the list is cleared and refilled in place and then followed by notifyDataSetChanged.
 */
package solrinor.app.xft.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solrinor.app.xfb.fenbao.StringUtils;
import solrinor.app.xft.BaseActivity;
import solrinor.app.xft.adapter.ChangeCityDynamicSearchAdapter;
import solrinor.app.xft.entity.QueryResult;
import solrinor.app.xft.entity.SearchOfChangeCityDynamicInfo;
import solrinor.app.xft.fenbao.ShareUtils;
import solrinor.app.xft.net.HttpApi;

public class SearchOfChangeCityActivity extends BaseActivity {

    /**
     * 查询时第几页,每页多少条数据
     */
    private int currentPageIndex = 1, pageSize = 20;

    /**
     * The load-more row is inflated on its own rather than found in the activity layout. Tapping
     * it increments currentPageIndex and starts a fresh AsearchDynamic task.
     */
    private View view_load_moreData;

    private RelativeLayout rlTab, rlSearchDynamicEdit;
    private EditText etSearchDynamicKeyword;

    private ImageView ivSearchDynamciDelete;

    private LinearLayout rlSearch, ll_search_dynamic_no_data;

    private ProgressBar progress_load_moreData;

    private TextView tv_load_moreData;

    private ChangeCityDynamicSearchAdapter mHouseDynamicSearchAdapter;

    private AsearchDynamic mSearchDynamic;

    /**
     * The adapter keeps a reference to this exact list. Reassigning the field instead of clearing
     * and refilling it would leave the adapter showing stale rows.
     */
    private List<SearchOfChangeCityDynamicInfo> houseDynamicSearchResultList = new ArrayList<SearchOfChangeCityDynamicInfo>();

    private ListView listView_house_dynamic;

    /**
     * mContextOfSearch holds the latest keyword. It is written on the UI thread by the text
     * watcher and read later by doInBackground on a worker thread.
     */
    private String mContextOfSearch, time;
    private ShareUtils mShareUtils;
    private String mCurrentCity;//当前城市;

    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xft_changecity_search, 4);
        onPreExecuteProgress();
        setTitle("返回", "切换城市", "");
        // The result code is set before any user action, so leaving with the back button also
        // returns 1001, the same code set after a city is picked.
        setResult(1001);
        Analytics.showPageView("卖新房-" + UtilsLog.version + "-A-切换城市搜索页");
        mShareUtils = new ShareUtils(mContext);
        // mCurrentCity is read once at startup from the same ShareUtils key that a picked city is
        // later written to.
        mCurrentCity = mShareUtils.getStringForShare("xft_cityName", "cityName");

        initView();
        initListener();
        ivSearchDynamciDelete.setVisibility(View.GONE);
        ll_search_dynamic_no_data.setVisibility(View.GONE);
        onPostExecuteProgress();

        Utils.showSoftKeyBroad(mContext, etSearchDynamicKeyword);

    }


    private void initView() {
        view_load_moreData = LayoutInflater.from(mContext).inflate(R.layout.xft_load_more_house_dynamic, null);
        progress_load_moreData = (ProgressBar) view_load_moreData.findViewById(R.id.progress_load_moreData);
        tv_load_moreData = (TextView) view_load_moreData.findViewById(R.id.tv_load_moreData);
        listView_house_dynamic = (ListView) findViewById(R.id.searche_listView_house_dynamic);
        rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
        rlSearch = (LinearLayout) findViewById(R.id.rl_search);
        rlSearchDynamicEdit = (RelativeLayout) findViewById(R.id.rl_search_dynamic_edit);
        etSearchDynamicKeyword = (EditText) findViewById(R.id.et_search_dynamic_keyword);
        ivSearchDynamciDelete = (ImageView) findViewById(R.id.iv_search_dynamci_delete);
        ll_search_dynamic_no_data = (LinearLayout) findViewById(R.id.ll_search_dynamic_no_data);
    }

    private void initListener() {
        etSearchDynamicKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty keyword hides the delete icon and the list, clears the results and
                // refreshes or creates the adapter. A non-empty keyword shows the list and starts
                // a new search.
                mContextOfSearch = etSearchDynamicKeyword.getText().toString();
                if (StringUtils.isNullOrEmpty(mContextOfSearch.toString())) {
                    ivSearchDynamciDelete.setVisibility(View.GONE);
                    ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
                    listView_house_dynamic.setVisibility(View.GONE);
                    houseDynamicSearchResultList.clear();
                    if (mHouseDynamicSearchAdapter == null) {
                        mHouseDynamicSearchAdapter = new ChangeCityDynamicSearchAdapter(mContext,
                                houseDynamicSearchResultList);
                        listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
                    } else {
                        mHouseDynamicSearchAdapter.notifyDataSetChanged();
                    }
                    // The guard skips removeFooterView when the list has no footer at all.
                    if (listView_house_dynamic.getFooterViewsCount() > 0) {
                        listView_house_dynamic.removeFooterView(view_load_moreData);
                    }
                    ll_search_dynamic_no_data.setVisibility(View.GONE);
                } else {
                    ll_search_dynamic_no_data.setVisibility(View.GONE);
                    listView_house_dynamic.setVisibility(View.VISIBLE);
                    ivSearchDynamciDelete.setVisibility(View.VISIBLE);

                    // An unfinished task is cancelled so that a slower reply for an older keyword
                    // cannot overwrite results for the newer one. A cancelled AsyncTask calls
                    // onCancelled instead of onPostExecute, and cancel(true) also interrupts the
                    // worker thread.
                    if (mSearchDynamic != null
                            && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED) {
                        mSearchDynamic.cancel(true);
                    }

                    // An AsyncTask instance can be executed only once, so every search builds a
                    // new task.
                    mSearchDynamic = new AsearchDynamic();
                    mSearchDynamic.execute();
                }
            }
        });
        ivSearchDynamciDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                /* 点击右侧的“删除”按钮，清除掉editText的信息 */
                etSearchDynamicKeyword.setText("");
            }
        });

        // 加载更多
        view_load_moreData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                progress_load_moreData.setVisibility(View.VISIBLE);
                tv_load_moreData.setText("正在加载...");
                // The page index is raised before the new task is built. Each tap adds one, so two
                // taps take it from 1 to 3.
                currentPageIndex++;
                if (mSearchDynamic != null
                        && mSearchDynamic.getStatus() != AsyncTask.Status.FINISHED) {
                    mSearchDynamic.cancel(true);
                }
                mSearchDynamic = new AsearchDynamic();
                mSearchDynamic.execute();
            }
        });

        listView_house_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while the result list is empty.
                if (houseDynamicSearchResultList.size() > 0) {
                    // The click position is used directly as an index into the result list, so the
                    // list order must match the adapter's row order.
                    String cityName = houseDynamicSearchResultList.get(position).option;

                    shareUtils = new ShareUtils(SearchOfChangeCityActivity.this);
                    shareUtils.setStringForShare("xft_cityName", "cityName", cityName);
                    setResult(1001);
                    UtilsLog.i("selectcity", "按下的选择保存的城市是:" + cityName);
                    finish();
                }
            }


        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //当某一页面获得焦点,会调用这个方法
    }

    /**
     * 搜索城市
     *
     */
    class AsearchDynamic extends AsyncTask<Void, Void, QueryResult<SearchOfChangeCityDynamicInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (currentPageIndex == 1) {
            } else {
            }
        }

        @Override
        protected QueryResult<SearchOfChangeCityDynamicInfo> doInBackground(Void... params) {
            QueryResult<SearchOfChangeCityDynamicInfo> housingDynamic = null;
            HashMap<String, String> map = new HashMap<String, String>();
            // Without user info the map stays empty, and the request is sent with neither the
            // seller id nor the keyword.
            if (mApp.getUserInfo() != null) {
                map.put("sellerid", mApp.getUserInfo().sellerid);
                map.put("city", mContextOfSearch);
            }
            try {
                // Any exception is printed and leaves housingDynamic null. onPostExecute then
                // treats that null as a network failure.
                housingDynamic = HttpApi.getQueryResultByPullXml("462.aspx", map, "OptGroup", SearchOfChangeCityDynamicInfo.class);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return housingDynamic;
        }

        @Override
        protected void onPostExecute(QueryResult<SearchOfChangeCityDynamicInfo> result) {
            super.onPostExecute(result);
            if (result != null) {
                // The code and message are logged once per returned item, so an empty list logs
                // nothing.
                for (int i = 0; i < result.getList().size(); i++) {
                    UtilsLog.i("chengshijiekou", "----------------->" + result.getList().get(i).toString());
                    UtilsLog.i("chengshijiekou", "----------------->" + result.result);
                    UtilsLog.i("chengshijiekou", "----------------->" + result.message);
                }
                // On "100" the list is replaced rather than appended to. For example, 5 old rows
                // and 3 new ones leave exactly 3.
                if ("100".equals(result.result)) {// 获取城市列表成功
                    houseDynamicSearchResultList.clear();
                    houseDynamicSearchResultList.addAll(result.getList());
                    if (mHouseDynamicSearchAdapter == null) {
                        mHouseDynamicSearchAdapter = new ChangeCityDynamicSearchAdapter(mContext,
                                houseDynamicSearchResultList);
                        listView_house_dynamic.setAdapter(mHouseDynamicSearchAdapter);
                    } else {
                        mHouseDynamicSearchAdapter.notifyDataSetChanged();
                    }
                    // A successful reply with zero cities shows the no-data panel while the list
                    // view stays visible.
                    if (houseDynamicSearchResultList.size() > 0) {
                        ll_search_dynamic_no_data.setVisibility(View.GONE);
                    } else {
                        ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
                    }
                } else if ("102".equals(result.result)) {
                    // On "102" the results are cleared, the list is hidden and the no-data panel
                    // is shown. Any other code leaves the screen as it was.
                    houseDynamicSearchResultList.clear();
                    if (mHouseDynamicSearchAdapter != null) {
                        mHouseDynamicSearchAdapter.notifyDataSetChanged();
                    }
                    listView_house_dynamic.setVisibility(View.GONE);
                    ll_search_dynamic_no_data.setVisibility(View.VISIBLE);
                }
            } else {
                // A null result only comes from doInBackground returning null, which happens when
                // the request threw.
                toast("网络连接失败！");
            }
        }
    }


}
