/*
 * Lets the user pick a property in one of three ways: from house templates the server returns, by
 * searching community names, or from communities near the device's location. onCreate reads the
 * "type" (1 to 3) and "input_type" extras, sets the title, binds views, starts location and the
 * template request, and then wires the clicks. Each request runs in an AsyncTask that calls
 * AgentApi and draws its results as rows of two TextViews. Picking an item, or the type-3
 * shortcut, sets result code 200 and finishes. Search and nearby lists page the same way: each
 * keeps a cache of fetched items, a server total and a 1-based page number, and asks the server
 * only when the requested page lies past the cache.
 */
package com.solvivo.agent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Community;
import com.solvivo.agent.entity.HouseTemplate;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.manager.SolvivoLocationManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 逻辑：获取楼盘模板，然后根据传过来的type值判断，显示哪一种楼盘
 */
public class ChooseHouseInputActivity extends BaseActivity implements SolvivoLocationManager.SolvivoLocationListener {
    /**
     * 目的是住宅
     */
    public final static String TAG_HOUSE = "住宅";
    /**
     * 目的是别墅
     */
    public final static String TAG_VILLA = "别墅";
    /**
     * 目的是写字楼
     */
    public final static String TAG_OFFICE = "写字楼";
    /**
     * Used as the currentTag of GetCommunityListTask and as the from argument of
     * showCommunityList. addClickListener treats any non-empty from as a Community and an empty
     * one as a HouseTemplate.
     */
    public final static String TAG_LOCATION = "location";
    public final static String TAG_SEARCH = "search";
    /**
     * 楼盘模板
     */
    private LinearLayout linearLayout1;
    /**
     * 在线输入
     */
    private LinearLayout linearLayout2;
    private Button btn_search;
    /**
     * 导航条
     */
    private LinearLayout ll_search;
    /**
     * Previous and next buttons of the search pager. showCommunityList enables or disables them
     * and swaps their prev/next drawables.
     */
    private Button btn_prev_search;
    private TextView tv_noSearchResult;
    private Button btn_next_search;
    /**
     * 楼盘名字
     */
    private EditText et_search_projname;
    /**
     * 定位
     */
    private LinearLayout linearLayout3;
    /**
     * Shown when the nearby list is empty, and hidden again before each nearby page is loaded.
     */
    private TextView tv_noAroundSolp;
    /**
     * 导航条
     */
    private LinearLayout ll_location;
    private Button btn_prev_location;
    private Button btn_next_location;
    /**
     * Nearby section, made visible only by locationSuccess when the located city equals the user's
     * city.
     */
    private LinearLayout ll_bottom_location;
    /**
     * 定位位置
     */
    private TextView tv_location;
    /**
     * 1:住宅 2:别墅 3:写字楼
     */
    private int type = 1;
    /**
     * 楼盘用途：住宅、别墅、写字楼
     */
    private String purpose;
    /**
     * ll_type3 is shown only for type 3 when the user's city is not in officeCity. Clicking it, or
     * rl_type3, returns type 3 to the caller.
     */
    private LinearLayout ll_type3;
    private LinearLayout ll_type4;
    private TextView tv_type4;
    /**
     * 如果此地为其中之一，则有写字楼，否则无
     */
    private String[] officeCity = new String[] { "北京", "上海", "广州", "深圳" };
    /**
     * Set by initData only for type 3. It stays true once any entry of officeCity equals
     * userinfo.city.
     */
    boolean hasOffice = false;
    /**
     * 定位的城市
     */
    String locationCity = "";
    LocationInfo locationinfo;
    /**
     * x holds longitude and y holds latitude, copied in locationSuccess and sent as X1 and Y1 in
     * nearby requests.
     */
    private double x, y;
    private TextView tv_noHouseTemplate;
    /**
     * 模板加载/重试
     */
    private View pb_loading;
    /**
     * pb_loading_process is the template spinner, process1 the search spinner and process2 the
     * nearby spinner. The error icons double as retry buttons: they are made clickable only after
     * a failed request.
     */
    private ProgressBar pb_loading_process;
    private ImageView iv_loading_error;
    private ImageView iv_location_error;
    private ImageView iv_search_error;
    private ProgressBar pb_loading_process1;
    private ProgressBar pb_loading_process2;
    private RelativeLayout rl_type3;
    private LayoutInflater layoutInflater;

    /**
     * Shared location manager from mApp. initData registers this activity as its listener, so
     * locationSuccess and locationError arrive here.
     */
    private SolvivoLocationManager locationManager;
    private UserInfo userinfo;

    private InputMethodManager imm;
    private View pb_loading2;
    /**
     * currentPage1 pages the search list and currentPage2 pages the nearby list. Both start at 1
     * and are changed only by the pager buttons and by a new search.
     */
    private int currentPage1 = 1;
    private int currentPage2 = 1;
    /**
     * Sent as pagesize, and also used to slice the caches, so page n covers cache indexes (n-1)*10
     * up to n*10.
     */
    private int currentPageSize = 10;

    /**
     * Total hits the server reports for the current query, read from result.count. Ceiling
     * division gives the last page: a count of 25 gives (25+9)/10 = 3.
     */
    private int searchCount;
    /**
     * Holds every search page fetched so far, in page order. doSearchByProName slices it to avoid
     * a second request for a page it already has.
     */
    private ArrayList<Community> searchResult = new ArrayList<Community>();
    private int locationCount;
    private ArrayList<Community> locationResult = new ArrayList<Community>();
    /**
     * Keyword captured when the search button is pressed. Paging and retry reuse it even if the
     * text box has changed since.
     */
    private String search_projname;
    /**
     * onCreate overwrites this with the extra. getStringExtra yields null when the caller did not
     * supply it, and then no setTitle branch matches.
     */
    private String input_type = "cs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.choosehouse);
        // Defaults to 1 (residential) when the caller passes no type.
        type = this.getIntent().getIntExtra("type", 1);
        input_type = getIntent().getStringExtra("input_type");
        // initViews must run before initData, because initData changes ll_type3 and tv_type4 and
        // starts tasks whose onPreExecute touches the progress views. registerListener needs the
        // bound buttons.
        setTitle();
        initViews();
        initData();
        registerListener();
    }

    /**
     * Only the six combinations of type 1 to 3 with input_type "cs" or "cz" set a title. Any other
     * pair leaves the layout's default title.
     */
    private void setTitle() {
        if (type == 1 && "cs".equals(input_type)) {
            setTitle("选择住宅出售楼盘");
        } else if (type == 2 && "cs".equals(input_type)) {
            setTitle("选择别墅出售楼盘");
        } else if (type == 3 && "cs".equals(input_type)) {
            setTitle("选择写字楼出售楼盘");
        } else if (type == 1 && "cz".equals(input_type)) {
            setTitle("选择住宅出租楼盘");
        } else if (type == 2 && "cz".equals(input_type)) {
            setTitle("选择别墅出租楼盘");
        } else if (type == 3 && "cz".equals(input_type)) {
            setTitle("选择写字楼出租楼盘");
        }
    }

    private void initData() {

        // Kept for the search button, which hides the soft keyboard before starting a query.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        userinfo = mApp.getUserInfo();
        locationManager = mApp.getSolvivoLocationManager();
        // The listener is registered before startLocation so that a quick callback still reaches
        // this activity.
        locationManager.setSolvivoLocationListener(this);
        locationManager.startLocation();
        if (type == 1)
            purpose = TAG_HOUSE;
        else if (type == 2)
            purpose = TAG_VILLA;
        else if (type == 3) {
            // Checks the user's account city, not the located city, against the four office
            // cities.
            String currentCity = userinfo.city;
            for (int i = 0; i < officeCity.length; i++) {
                if (officeCity[i].equals(currentCity))
                    hasOffice = true;
            }
            purpose = TAG_OFFICE;
            // Outside those cities the extra option ll_type3 is shown, and the fourth option's
            // label is changed to match.
            if (!hasOffice) {
                ll_type3.setVisibility(View.VISIBLE);
                tv_type4.setText("方式四");
            }
        }
        // The template request runs for every type. onPostExecute then keeps only the templates
        // whose purpose matches type.
        new GetHouseTemplate().execute();
    }

    private void registerListener() {
        btn_search.setOnClickListener(onClickListener);
        btn_prev_search.setOnClickListener(onClickListener);
        btn_next_search.setOnClickListener(onClickListener);

        btn_prev_location.setOnClickListener(onClickListener);
        btn_next_location.setOnClickListener(onClickListener);

        ll_type3.setOnClickListener(onClickListener);
        rl_type3.setOnClickListener(onClickListener);
        pb_loading.setOnClickListener(onClickListener);
        iv_location_error.setOnClickListener(onClickListener);
        iv_search_error.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves every clickable view, dispatching on view id. Its single Intent is
     * reused across clicks and only ever gets the type 3 extra.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        Intent intent = new Intent();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 重试
            case R.id.pb_loading:
                new GetHouseTemplate().execute();
                break;
            // 查询
            case R.id.btn_search:
                // Hides the keyboard so the results below the search box are not covered.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(et_search_projname.getWindowToken(), 0);
                }
                search_projname = et_search_projname.getText().toString();
                // An empty keyword only shows a toast, and no request is made.
                if (StringUtils.isNullOrEmpty(search_projname)) {
                    Utils.toast(mContext, "小区名称不能为空");
                    return;
                }
                // A new search clears the cache and resets to page 1. With an empty cache,
                // (0+9)/10 = 0 < 1, so doSearchByProName fetches page 1 from the server.
                searchResult.clear();
                currentPage1 = 1;
                doSearchByProName();
                break;
            // Retry after a failed search. It requests currentPage1 again with the stored keyword,
            // without changing the page number.
            case R.id.iv_search_error:
                GetCommunityListTask getCommunityListTask = new GetCommunityListTask();
                getCommunityListTask.currentTag = TAG_SEARCH;
                getCommunityListTask.execute();
                break;
            // Hides any error icon left from a failed later page. Going back normally lands on a
            // cached page, so the list is drawn from searchResult without a request.
            case R.id.btn_prev_search: // 在线查询 上一页
                iv_search_error.setClickable(false);
                iv_search_error.setVisibility(View.GONE);
                currentPage1--;
                doSearchByProName();
                break;
            case R.id.btn_next_search: // 在线查询 下一页
                currentPage1++;
                doSearchByProName();
                break;
            case R.id.ll_type3:
                intent.putExtra("type", 3);
                setResult(200, intent);
                finish();
                break;
            case R.id.rl_type3:
                intent.putExtra("type", 3);
                setResult(200, intent);
                finish();
                break;
            case R.id.iv_location_error:
                GetCommunityListTask getCommunityListTask2 = new GetCommunityListTask();
                getCommunityListTask2.currentTag = TAG_LOCATION;
                getCommunityListTask2.execute();
                break;
            // Same as the search pager, but it works on currentPage2 and the nearby cache.
            case R.id.btn_prev_location: // 附近楼盘 上一页
                iv_location_error.setClickable(false);
                iv_location_error.setVisibility(View.GONE);
                currentPage2--;
                doLocationByProName();
                break;
            case R.id.btn_next_location: // 附近楼盘 下一页
                currentPage2++;
                doLocationByProName();
                break;
            }
        }
    };

    /**
     * GetCommunityListTask：请求楼盘数据的异步方法
     */
    private final class GetCommunityListTask extends AsyncTask<Void, Void, QueryResult<Community>> {

        /**
         * Callers set this before execute(). It chooses the container, spinner, page counter,
         * cache and request parameters the task uses.
         */
        public String currentTag = TAG_SEARCH;

        /**
         * Clears the target list and swaps the error icon for the spinner. The error icon is made
         * unclickable so a retry cannot start a second request meanwhile.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (TAG_SEARCH.equals(currentTag)) {
                if (linearLayout2 != null)
                    linearLayout2.removeAllViews();
                iv_search_error.setClickable(false);
                pb_loading_process1.setVisibility(View.VISIBLE);
                iv_search_error.setVisibility(View.GONE);
            } else {
                if (linearLayout3 != null)
                    linearLayout3.removeAllViews();
                pb_loading2.setVisibility(View.VISIBLE);
                iv_location_error.setClickable(false);
                pb_loading_process2.setVisibility(View.VISIBLE);
                iv_location_error.setVisibility(View.GONE);
            }
        }

        @Override
        protected QueryResult<Community> doInBackground(Void... params) {
            try {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("messagename", "getlpsearch");
                hashMap.put("city", userinfo.city);
                hashMap.put("purpose", purpose);
                hashMap.put("pagesize", currentPageSize + "");
                hashMap.put("page", (TAG_LOCATION.equals(currentTag) ? currentPage2 : currentPage1) + "");
                if (TAG_LOCATION.equals(currentTag)) {
                    hashMap.put("X1", x + "");
                    hashMap.put("Y1", y + "");
                    hashMap.put("distance", 10 + "");
                } else {
                    hashMap.put("keyword", search_projname);
                }
                return AgentApi.getQueryResultByPullXml(hashMap, "houseinfo", Community.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Has three outcomes. A null result shows the retry icon and a toast, and also the
         * no-result text, since flag stays false. A non-empty list updates the total, appends to
         * the cache and draws the page. An empty or null list shows the no-result text.
         */
        protected void onPostExecute(QueryResult<Community> result) {
            // When cancelled, the retry state is restored only if the first page was being loaded.
            if (isCancelled()) {
                if (TAG_SEARCH.equals(currentTag)) {
                    if (currentPage1 == 1) {
                        iv_search_error.setClickable(true);
                        iv_search_error.setVisibility(View.VISIBLE);
                        pb_loading_process1.setVisibility(View.GONE);
                    }
                } else {
                    if (currentPage2 == 1) {
                        pb_loading2.setClickable(true);
                        iv_location_error.setVisibility(View.VISIBLE);
                        pb_loading_process2.setVisibility(View.GONE);
                    }
                }
                return;
            }
            boolean flag = false;
            ArrayList<Community> communitylist = new ArrayList<Community>();
            if (result != null) {
                communitylist = (ArrayList<Community>) result.getList();
                if (communitylist != null && communitylist.size() > 0) {
                    flag = true;
                }
            } else {
                if(TAG_SEARCH.equals(currentTag))
                {
                	pb_loading_process1.setVisibility(View.GONE);
                	iv_search_error.setVisibility(View.VISIBLE);
                	iv_search_error.setClickable(true);
                }else{
                    pb_loading_process2.setVisibility(View.GONE);
                    iv_location_error.setVisibility(View.VISIBLE);
                    iv_location_error.setClickable(true);
                }
                Utils.toast(mContext, "网络连接失败");
            }
            if (flag) {
                if(TAG_SEARCH.equals(currentTag))
                {
                	pb_loading_process1.setVisibility(View.GONE);
                    if (linearLayout2 != null)
                    	linearLayout2.removeAllViews();
                    tv_noSearchResult.setVisibility(View.GONE);
                }else{
                    pb_loading_process2.setVisibility(View.GONE);
                    pb_loading2.setVisibility(View.GONE);
                    if (linearLayout3 != null)
                        linearLayout3.removeAllViews();
                    tv_noAroundSolp.setVisibility(View.GONE);
                }
                // The server total is re-read on every fetched page. The pager uses the latest
                // value.
                if (TAG_LOCATION.equals(currentTag))
                    locationCount = Integer.valueOf(result.count);
                else
                    searchCount = Integer.valueOf(result.count);
                // A fetch is triggered only when the page number is one past the cached pages, so
                // appending keeps page n at indexes (n-1)*10 and up. doSearchByProName and
                // doLocationByProName rely on this.
                if (TAG_LOCATION.equals(currentTag))
                    locationResult.addAll(communitylist);
                else
                    searchResult.addAll(communitylist);
                // Only the newly fetched page is drawn, not the whole cache.
                if (TAG_LOCATION.equals(currentTag))
                    showCommunityList(linearLayout3, communitylist, currentTag);
                else
                    showCommunityList(linearLayout2, communitylist, currentTag);
            } else {
                if (TAG_SEARCH.equals(currentTag)) {
                    pb_loading_process1.setVisibility(View.GONE);
                    tv_noSearchResult.setVisibility(View.VISIBLE);
                } else {
                    pb_loading_process2.setVisibility(View.GONE);
                    tv_noAroundSolp.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Decides between a request and the cache. With 20 cached items and a total of 25: page 2
     * gives (20+9)/10 = 2, which is not < 2, so indexes 10 to 20 are sliced. Page 3 gives 2 < 3,
     * so the server is asked and 5 more items are appended.
     */
    private void doSearchByProName() {
        // The no-result text and pager are hidden until showCommunityList or the task shows them
        // again for the new page.
        tv_noSearchResult.setVisibility(View.GONE);
        ll_search.setVisibility(View.GONE);
        if (((searchResult.size() + currentPageSize - 1) / currentPageSize) < currentPage1) {
            GetCommunityListTask getCommunityListTask = new GetCommunityListTask();
            getCommunityListTask.currentTag = TAG_SEARCH;
            getCommunityListTask.execute();
        } else {
            ArrayList<Community> communitylist = null;
            // The last page may hold fewer than 10 items, so it is sliced up to the cache's end.
            // For example, with 25 items, page 3 is indexes 20 to 25.
            if (((searchCount + currentPageSize - 1) / currentPageSize == currentPage1)) {
                communitylist = getSubList(searchResult, (currentPage1 - 1) * currentPageSize, searchResult.size());
            } else
                communitylist = getSubList(searchResult, (currentPage1 - 1) * currentPageSize, currentPage1 * currentPageSize);

            showCommunityList(linearLayout2, communitylist, TAG_SEARCH);
        }
    }

    private void doLocationByProName() {
        tv_noAroundSolp.setVisibility(View.GONE);
        ll_location.setVisibility(View.GONE);
        // Location paging works the same way as search paging. It keeps its own currentPage2,
        // locationResult and locationCount, so the two lists are cached separately.
        if (((locationResult.size() + currentPageSize - 1) / currentPageSize) < currentPage2) {
            GetCommunityListTask getCommunityListTask = new GetCommunityListTask();
            getCommunityListTask.currentTag = TAG_LOCATION;
            getCommunityListTask.execute();
        } else {
            ArrayList<Community> communitylist = null;
            if (((locationCount + currentPageSize - 1) / currentPageSize == currentPage2)) {
                communitylist = getSubList(locationResult, (currentPage2 - 1) * currentPageSize, locationResult.size());
            } else
                communitylist = getSubList(locationResult, (currentPage2 - 1) * currentPageSize, currentPage2 * currentPageSize);

            showCommunityList(linearLayout3, communitylist, TAG_LOCATION);
        }
    }

    /**
     * showCommunityList：此方法的作用是动态的添加楼盘 from：location 定位，search 搜索
     * */
    public void showCommunityList(LinearLayout ll, ArrayList<Community> communitylist, String from) {
        // Clears the container, sets up the pager for the given list, then draws the items two to
        // a row.
        ll.removeAllViews();
        if (TAG_SEARCH.equals(from)) {
            ll_search.setVisibility(View.VISIBLE);
            // A total that fits on one page hides the pager. For example, a total of 7 gives
            // (7+9)/10 = 1.
            if ((searchCount + currentPageSize - 1) / currentPageSize == 1)
                ll_search.setVisibility(View.GONE);
            else {
                // On page 1 the previous button is disabled. On later pages it is enabled, and the
                // next drawable is reset before the last-page check below sets its final state.
                if (currentPage1 == 1) {
                    btn_prev_search.setClickable(false);
                    btn_prev_search.setBackgroundResource(R.drawable.prev_disable);
                } else {
                    btn_prev_search.setClickable(true);
                    btn_prev_search.setBackgroundResource(R.drawable.prev);
                    btn_next_search.setBackgroundResource(R.drawable.next);
                }
                // On the last page by ceiling division, next is disabled. Otherwise next stays
                // enabled, so further pages can be fetched.
                if (((searchCount + currentPageSize - 1) / currentPageSize == currentPage1)) {
                    btn_next_search.setClickable(false);
                    btn_next_search.setBackgroundResource(R.drawable.next_disable);
                } else {
                    btn_next_search.setClickable(true);
                    btn_next_search.setBackgroundResource(R.drawable.next);
                }
            }
        } else {
            ll_location.setVisibility(View.VISIBLE);
            if ((locationCount + currentPageSize - 1) / currentPageSize == 1)
                ll_location.setVisibility(View.GONE);
            else {
                if (currentPage2 == 1) {
                    btn_prev_location.setClickable(false);
                    btn_prev_location.setBackgroundResource(R.drawable.prev_disable);
                } else {
                    btn_prev_location.setClickable(true);
                    btn_prev_location.setBackgroundResource(R.drawable.prev);
                    btn_next_location.setBackgroundResource(R.drawable.next);
                }
                if (((locationCount + currentPageSize - 1) / currentPageSize == currentPage2)) {
                    btn_next_location.setClickable(false);
                    btn_next_location.setBackgroundResource(R.drawable.next_disable);
                } else {
                    btn_next_location.setClickable(true);
                    btn_next_location.setBackgroundResource(R.drawable.next);
                }
            }

        }
        // Items are placed in pairs per inflated row. With 5 items, rows hold (0,1) and (2,3), and
        // a final row holds item 4 with the second cell INVISIBLE. That cell keeps its space, so
        // the single item stays in the left column.
        int len = communitylist.size();
        if (len > 0) {
            for (int i = 0; i < len / 2; i++) {
                View view = layoutInflater.inflate(R.layout.textview_item, null);
                Community tv1 = new Community();
                tv1 = communitylist.get(i * 2);
                TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                textView1.setSelected(true);
                textView1.setText(tv1.projname);
                // The from value passed here tells the click handler to return the item as a
                // Community.
                addClickListener(textView1, tv1, from);
                Community tv2 = new Community();
                tv2 = communitylist.get(i * 2 + 1);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                textView2.setSelected(true);
                textView2.setText(tv2.projname);
                addClickListener(textView2, tv2, from);
                ll.addView(view);
            }
            if (len % 2 == 1) {
                View view = layoutInflater.inflate(R.layout.textview_item, null);
                Community tv1 = new Community();
                tv1 = communitylist.get(len - 1);
                TextView textView1 = (TextView) view.findViewById(R.id.textView1);
                textView1.setText(tv1.projname);
                textView1.setSelected(true);
                addClickListener(textView1, tv1, from);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                textView2.setSelected(true);
                textView2.setVisibility(View.INVISIBLE);
                ll.addView(view);
            }
        } else {
            if (TAG_LOCATION.equals(from)) {
                ll_location.setVisibility(View.GONE);
                tv_noAroundSolp.setVisibility(View.VISIBLE);
            } else {
                ll_search.setVisibility(View.GONE);
                tv_noSearchResult.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 从一个list里面取出 索引从一个值到一个值的一些元素,组成一个新list
     * */
    private ArrayList<Community> getSubList(List<Community> list, int start, int end) {
        // Copies the elements in [start, end) into a new list. It returns null when the list is
        // null or empty, or when end is past the list's size. For example, a list of 25 with end
        // 30 returns null.
        ArrayList<Community> newList = null;
        if (list != null && list.size() > 0) {
            if (list.size() < end)
                return null;
            newList = new ArrayList<Community>();
            for (int i = start; i < end; i++) {
                Community community = list.get(i);
                newList.add(community);
            }
        }
        return newList;
    }

    /**
     * GetHouseTemplate：请求楼盘模板的异步方法
     * */
    private final class GetHouseTemplate extends AsyncTask<Void, Void, QueryResult<HouseTemplate>> {

        /**
         * While loading, pb_loading is not clickable. On failure it becomes the retry target,
         * handled by the pb_loading click case.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb_loading.setVisibility(View.VISIBLE);
            pb_loading.setClickable(false);
            pb_loading_process.setVisibility(View.VISIBLE);
            iv_loading_error.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected QueryResult<HouseTemplate> doInBackground(Void... params) {
            try {
                Map<String, String> pairs = new HashMap<String, String>();
                // Identifies the agent with agentid, city and verifycode. housetype is the
                // input_type extra received in onCreate.
                pairs.put("agentid", userinfo.agentid);
                pairs.put("city", userinfo.city);
                pairs.put("verifycode", userinfo.verifycode);
                pairs.put("housetype", input_type);
                pairs.put("messagename", "gethousetemplates");
                return AgentApi.getQueryResultByPullXml(pairs, "housetemplatelist", HouseTemplate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(QueryResult<HouseTemplate> templateList) {
            // When cancelled, only the retry state is restored. No templates are drawn.
            if (isCancelled()) {
                pb_loading.setClickable(true);
                iv_loading_error.setVisibility(View.VISIBLE);
                pb_loading_process.setVisibility(View.GONE);
                return;
            }
            // On success the loader is hidden, templates are sorted by their purpose string into
            // three lists, and only the list for type is drawn. Templates with any other purpose
            // are dropped.
            if (templateList != null) {
                pb_loading_process.setVisibility(View.GONE);
                pb_loading.setVisibility(View.GONE);
                UtilsLog.e("msg", templateList.result);
                ArrayList<HouseTemplate> resultList = (ArrayList<HouseTemplate>) templateList.getList();
                ArrayList<HouseTemplate> houseTemplates = new ArrayList<HouseTemplate>();
                ArrayList<HouseTemplate> villaTemplates = new ArrayList<HouseTemplate>();
                ArrayList<HouseTemplate> officeTemplates = new ArrayList<HouseTemplate>();
                for (HouseTemplate houseTemplate : resultList) {
                    String purpose = houseTemplate.purpose;
                    if (TAG_HOUSE.equals(purpose)) {
                        houseTemplates.add(houseTemplate);
                    } else if (TAG_VILLA.equals(purpose)) {
                        villaTemplates.add(houseTemplate);
                    } else if (TAG_OFFICE.equals(purpose)) {
                        officeTemplates.add(houseTemplate);
                    }
                }
                if (type == 1) {
                    showTemplate(houseTemplates);
                } else if (type == 2) {
                    showTemplate(villaTemplates);
                } else if (type == 3) {
                    showTemplate(officeTemplates);
                }
            } else {
                // A null result re-enables pb_loading as a retry button and shows the error icon
                // in place of the spinner.
                pb_loading.setClickable(true);
                iv_loading_error.setVisibility(View.VISIBLE);
                pb_loading_process.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends rows to linearLayout1, using the same two-per-row layout as the community lists. An
     * empty or null list shows the no-template text instead.
     */
    public void showTemplate(ArrayList<HouseTemplate> templateList) {
        if (templateList == null || templateList.size() <= 0) {
            tv_noHouseTemplate.setVisibility(View.VISIBLE);
            return;
        }
        final int len = templateList.size();
        for (int i = 0; i < len / 2; i++) {
            View view = layoutInflater.inflate(R.layout.textview_item, null);

            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(templateList.get(i * 2).templatename);
            textView1.setSelected(true);
            // Passing "" as from marks the item as a HouseTemplate for the click handler.
            addClickListener(textView1, templateList.get(i * 2), "");

            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            textView2.setText(templateList.get(i * 2 + 1).templatename);
            textView2.setSelected(true);
            addClickListener(textView2, templateList.get(i * 2 + 1), "");
            linearLayout1.addView(view);
        }
        if (len % 2 == 1) {
            View view = layoutInflater.inflate(R.layout.textview_item, null);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(templateList.get(len - 1).templatename);
            textView1.setSelected(true);
            addClickListener(textView1, templateList.get(len - 1), "");
            TextView textView2 = (TextView) view.findViewById(R.id.textView2);
            textView2.setSelected(true);
            textView2.setVisibility(View.INVISIBLE);
            linearLayout1.addView(view);
        }
    }

    /**
     * 为每个楼盘标签添加点击监听事件
     */
    private void addClickListener(TextView textView, final Object houseTemplate, final String from) {
        // Returns the chosen item to the caller by reusing this activity's own Intent. It puts the
        // object under "houseTemplate", with type 1 for a template or 2 for a community, sets
        // result 200 and finishes.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                Bundle mBundle = new Bundle();
                if (StringUtils.isNullOrEmpty(from)) {
                    HouseTemplate _houseTemplate = (HouseTemplate) houseTemplate;
                    mBundle.putSerializable("houseTemplate", _houseTemplate);
                    mBundle.putInt("type", 1);
                } else {
                    Community tempCommunity = (Community) houseTemplate;
                    mBundle.putSerializable("houseTemplate", tempCommunity);
                    mBundle.putInt("type", 2);
                }
                intent.putExtras(mBundle);
                setResult(200, intent);
                finish();
            }
        });
    }

    @SuppressWarnings("deprecation")
	private void initViews() {
        layoutInflater = LayoutInflater.from(mContext);
        ll_type3 = (LinearLayout) findViewById(R.id.ll_type3);
        tv_type4 = (TextView) findViewById(R.id.tv_type4);
        tv_noHouseTemplate = (TextView) findViewById(R.id.tv_noHouseTemplate);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        btn_search = (Button) findViewById(R.id.btn_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        btn_prev_search = (Button) findViewById(R.id.btn_prev_search);
        btn_next_search = (Button) findViewById(R.id.btn_next_search);
        tv_noSearchResult = (TextView) findViewById(R.id.tv_noSearchResult);
        ll_type4 = (LinearLayout) findViewById(R.id.ll_type4);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        ll_location = (LinearLayout) findViewById(R.id.ll_location);
        btn_prev_location = (Button) findViewById(R.id.btn_prev_location);
        btn_next_location = (Button) findViewById(R.id.btn_next_location);
        tv_noAroundSolp = (TextView) findViewById(R.id.tv_noAroundSolp);
        ll_bottom_location = (LinearLayout) findViewById(R.id.ll_bottom_location);
        et_search_projname = (EditText) findViewById(R.id.et_search_projname);
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        tv_location = (TextView) findViewById(R.id.tv_location);
        pb_loading = findViewById(R.id.pb_loading);
        pb_loading_process = (ProgressBar) findViewById(R.id.pb_loading_process);
        iv_loading_error = (ImageView) findViewById(R.id.iv_loading_error);
        pb_loading2 = findViewById(R.id.pb_loading2);
        iv_location_error = (ImageView) findViewById(R.id.iv_location_error);
        iv_search_error = (ImageView) findViewById(R.id.iv_search_error);
        pb_loading_process1 = (ProgressBar) findViewById(R.id.pb_loading_process1);
        pb_loading_process2 = (ProgressBar) findViewById(R.id.pb_loading_process2);

        rl_type3 = (RelativeLayout) findViewById(R.id.rl_type3);
    }

    /**
     * Shows the location text and stores the coordinates. The nearby section is shown and page
     * currentPage2 is requested only when the located city equals the user's account city.
     * Otherwise the nearby section is left as the layout set it.
     */
    @Override
    public void locationSuccess(LocationInfo locationinfo) {
        tv_location.setText(locationinfo.getLocationDesc());
        y = locationinfo.getLatitude();
        x = locationinfo.getLongitude();
        locationCity = locationinfo.getCity();
        if (locationCity.equals(userinfo.city)) {
            ll_type4.setVisibility(View.VISIBLE);
            ll_bottom_location.setVisibility(View.VISIBLE);
            pb_loading2.setVisibility(View.VISIBLE);
            GetCommunityListTask getCommunityListTask = new GetCommunityListTask();
            getCommunityListTask.currentTag = TAG_LOCATION;
            getCommunityListTask.execute();
        }
    }

    @Override
    public void locationError() {
        Utils.toast(mContext, "定位失败");
    }

}
