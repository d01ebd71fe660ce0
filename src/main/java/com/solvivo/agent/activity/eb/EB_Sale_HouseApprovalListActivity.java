/*
 * Shows a paged list of approval requests fetched with the GetReviewList message, filtered by
 * approval type, applicant, approval status and a project picked on a search screen. The filter
 * strings reviewType, applicantID, reviewStatus, projCode and projName are shared fields. The
 * pop-up menus, the search result and the detail result write them, and ApprovalListAsync reads
 * them when it builds its request. Each filter change sets currentPage to 1 and starts a new list
 * task. That task replaces the rows on page 1, appends them on later pages, and then advances
 * currentPage. The type and applicant option lists are fetched on the first tap of their headers
 * and cached in style and people. One PopMenuFragment is open at a time, tracked by currentLine,
 * with a dim overlay view shown behind it.
 */
package com.solvivo.agent.activity.eb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.activity.BaseFragmentActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.activity.SearchProNamActivity;
import com.solvivo.agent.adapter.eb.EB_Sale_ApprovalListAdapter;
import com.solvivo.agent.entity.ApplicantItem;
import com.solvivo.agent.entity.EsfbgRemindEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ReviewTypeItem;
import com.solvivo.agent.entity.ShiKanDetailInfo;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.NewPullToRefreshListView;
import com.solvivo.agent.widget.fragment.MenuItem;
import com.solvivo.agent.widget.fragment.PopMenuFragment;
import com.solvivo.agent.widget.fragment.interfaces.PopMenuViewOnSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房源审批
 *
 */
public class EB_Sale_HouseApprovalListActivity extends BaseFragmentActivity implements MainActivity.OnClickRightBtnListener {
    private NewPullToRefreshListView lv;
    private LinearLayout ll_more, ll_sift, ll_normal;
    private LinearLayout ll_error;
    private TextView tv_more;
    private Dialog dialog;
    private SparseArray<Integer> backgrounds;
    /**
     * Holds the most recent transaction begun by showFragmentMenu or dismissPopFragment; it is
     * reassigned before every use.
     */
    private FragmentTransaction fragmentTransaction;
    private ArrayList<MenuItem> menuItems;
    private RelativeLayout rl_style, rl_people, rl_status, rl_middle;
    private TextView tv_style, tv_people, tv_status, tv_nodata;
    private LinearLayout ll_header_right_dianshang;
    private LinearLayout ll_header_left_dianshang;
    //楼盘搜索框
    private EditText et_middle;
    private View footView;
    private ProgressBar pb_loading;
    private View ll_report_zhezhao;
    /**
     * Request parameters sent by ApprovalListAsync. initMoren resets them. reviewStatus takes the
     * codes that getValue maps from the status labels: -1, 0, 1, 2 or 4.
     */
    private String reviewStatus, reviewType, applicantID, projCode, projName;
    /**
     * Rows bound to the adapter. Page 1 replaces this reference and later pages append to it. Item
     * clicks index into it with position - 1.
     */
    private List<ShiKanDetailInfo> list;
    private EB_Sale_ApprovalListAdapter adapter;
    /**
     * Kept in step with salerNames and salerNamesId, so the same index gives an applicant's name
     * and id.
     */
    private ArrayList<ApplicantItem> applicants;
    private ArrayList<ReviewTypeItem> applicants_type;
    private String[] style, people;
    // 筛选分类的临时数据
    private ArrayList<String> salerNames;
    /**
     * Ids in the same order as the names in people, so the menu index stored in flag[1] picks the
     * matching id.
     */
    private ArrayList<String> salerNamesId;
    private ArrayList<String> type_values;

    /**
     * 每页的数量
     */
    private int pagesize = AgentConstants.PAGE_SIZE;

    private PopMenuFragment popMenuFragment = null;
    /**
     * Selections passed to PopMenuFragment.setSelection for the type, applicant and status menus.
     * getSelect rebuilds each as [0, 0], and element 0 holds the highlighted index.
     */
    private ArrayList<Integer> select1 = null;
    private ArrayList<Integer> select2 = null;
    private ArrayList<Integer> select3 = null;
    /**
     * Index 0 is for type, 1 for applicant and 2 for status, as passed to showDialog. flag[1] is
     * written by getSelects when the applicant menu reports a choice, and getValue reads it.
     */
    private int[] flag = new int[5];
    // 分类导航
    private String[] status = { "不限", "未审批", "审批有效", "审批无效", "系统撤销" };
    /**
     * Number of the open menu: 1 for type, 2 for applicant, 3 for status, and 0 for none. A second
     * tap on the open header closes the menu instead of reopening it.
     */
    private int currentLine = 0;
    /**
     * 1-based index of the next page to request. It is advanced after each successful load that
     * returns rows, so a failed load asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and registerListener both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eb_sale_houseapprovallist);
        initView();
        initData();
        registerListener();
    }

    /**
     * Sets the default state: no project or applicant, any type, and status 未审批. select3 is preset
     * to index 1 so the status menu highlights that entry, which matches reviewStatus "0" from
     * initMoren. getSelect must run before select3.set, because select3 is null until it does.
     */
    private void initData() {
        initMoren();
        tv_status.setText("未审批");
        flag[0] = 0;// 审批类型
        flag[1] = 0;// 申请人
        flag[2] = 0;// 审批状态
        flag[3] = 0;// 还没有用到
        flag[4] = 0;// 还没有用到
        list = new ArrayList<ShiKanDetailInfo>();
        adapter = new EB_Sale_ApprovalListAdapter(mContext, list);
        lv.setAdapter(adapter);
        getSelect();
        select3.set(0, 1);//默认未审批
        new ApprovalListAsync().execute();
    }

    /**
     * Type "0" is the code getValue uses for 不限. Status "0" is the code for 未审批.
     */
    private void initMoren() {
        projCode = "";
        projName = "";
        reviewType = "0";
        applicantID = "";
        reviewStatus = "0";
    }

    /**
     * Every view here is routed to this activity's onClick, which tells them apart by id.
     */
    private void registerListener() {
        rl_status.setOnClickListener(this);
        rl_style.setOnClickListener(this);
        rl_people.setOnClickListener(this);
        ll_report_zhezhao.setOnClickListener(this);
        ll_error.setOnClickListener(this);
        rl_middle.setOnClickListener(this);
        et_middle.setOnClickListener(this);
        ll_header_left_dianshang.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is itself a list row. Tapping it fetches the page held in
                // currentPage, which the previous successful load has already advanced.
                if (footView.equals(view)) {
                    pb_loading.setVisibility(View.VISIBLE);
                    tv_more.setText("正在加载...");
                    new ApprovalListAsync().execute();
                } else {
                    Intent intent = new Intent(EB_Sale_HouseApprovalListActivity.this, EB_Sale_HouseApprovalPicActivity.class);
                    // Subtracting one maps the row position to the list index, so tapping position
                    // 1 opens list.get(0).
                    intent.putExtra("orderid", list.get(position - 1).id);
                    // Request code 101 is handled in onActivityResult, which reloads from page 1
                    // on RESULT_OK.
                    startActivityForResult(intent, 101);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The type and applicant headers fetch their options on the first tap. The fetch task then
        // opens the menu itself, and later taps reuse the cached arrays.
        switch (v.getId()) {
            case R.id.ll_err:
                ll_error.setVisibility(View.GONE);
                // Retries with the current currentPage. After a failed first load that value is
                // still 1, because it is only advanced on success.
                new ApprovalListAsync().execute();
                break;
            case R.id.rl_style:
                if (null == style) {
                    new GetApprovalStyleAsync().execute();
                } else {
                    showDialog(style, flag[0], "审批类型");
                }
                break;
            case R.id.ll_report_zhezhao:
                dismissPopFragment();
                break;
            case R.id.rl_status:
                showDialog(status, flag[2], "审批状态");
                break;
            case R.id.rl_people:
                //申请人
                if (null == people) {
                    new GetReviewApplicantAsync().execute();
                } else {
                    showDialog(people, flag[1], "申请人");
                }
                break;
            case R.id.rl_middle:
            case R.id.et_middle:
                //楼盘搜索框
                Intent intent = new Intent(this, SearchProNamActivity.class);
                intent.putExtra("iseb", true);
                intent.putExtra("ebtype", "sale");
                intent.putExtra("typeeb", "fangyuanshenpi");
                intent.putExtra("showrecords", false);
                intent.putExtra("isuserdefined", false);
                // The result comes back through onActivityResult under request code 102, the same
                // path that handlerMiddle uses.
                startActivityForResult(intent, 102);
                break;
            case R.id.ll_header_left_dianshang:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data && requestCode == 102 && resultCode == RESULT_OK) {
            // Defaults to true, so a result without this extra is read as a typed project name and
            // only projName is set; projCode keeps the "" from initMoren.
            boolean isUserDefined = data.getBooleanExtra("isuserdefined", true);
            initMoren();
            tv_style.setText("审批类型");
            tv_people.setText("申请人");
            tv_status.setText("审批状态");
            //审批状态:(“-1”:不限;“0”:未审批；“1”:审批有效；“2”:审批无效)
            reviewStatus = "-1";
            getSelect();//获取select1 select2 select3
            if (isUserDefined) {
                projName = data.getStringExtra("projname");
            } else {
                // For a picked entry, the Serializable entity supplies both the project name and
                // its code.
                EsfbgRemindEntity esfbgremindentity = (EsfbgRemindEntity) data.getSerializableExtra("esfbgremindentity");
                projName = esfbgremindentity.projname;//小区名
                projCode = esfbgremindentity.newcode;
            }
            currentPage = 1;
            new ApprovalListAsync().execute();
        }
        // Returning from the detail screen with RESULT_OK reloads from page 1, so the list
        // reflects any change made there.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            currentPage = 1;
            new ApprovalListAsync().execute();
        }
    }

    /**
     * The footer is inflated once here. ApprovalListAsync adds and removes it, and its text and
     * spinner show the load state for later pages.
     */
    private void initView() {
        lv = (NewPullToRefreshListView) findViewById(R.id.lv);
        lv.setHeaderDividersEnabled(false);
        ll_sift = (LinearLayout) findViewById(R.id.ll_sift);
        ll_normal = (LinearLayout) findViewById(R.id.ll_normal);
        ll_error = (LinearLayout) findViewById(R.id.ll_err);
        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        rl_style = (RelativeLayout) findViewById(R.id.rl_style);//审批申请类型
        rl_people = (RelativeLayout) findViewById(R.id.rl_people);//申请人
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);//审批状态
        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_status = (TextView) findViewById(R.id.tv_status);
        footView = View.inflate(mContext, R.layout.zf_more, null);
        ll_more = (LinearLayout) footView.findViewById(R.id.ll_more);
        ll_more.setBackgroundColor(getResources().getColor(R.color.white));
        tv_more = (TextView) footView.findViewById(R.id.tv_more);
        tv_more.setText("点击加载");
        pb_loading = (ProgressBar) footView.findViewById(R.id.pb_loading);
        pb_loading.setVisibility(View.GONE);
        ll_report_zhezhao = findViewById(R.id.ll_report_zhezhao);
        //楼盘搜索框
        rl_middle = (RelativeLayout) findViewById(R.id.rl_middle);
        rl_middle.setVisibility(View.VISIBLE);
        et_middle = (EditText) findViewById(R.id.et_middle);
        et_middle.setHint("请输入楼盘名称");
        //放大镜取消
        ll_header_right_dianshang = (LinearLayout) findViewById(R.id.ll_header_right_dianshang);
        ll_header_right_dianshang.setVisibility(View.GONE);
        //返回
        ll_header_left_dianshang = (LinearLayout) findViewById(R.id.ll_header_left_dianshang);
    }

    // 申请人、类型、状态筛选框
    private void showDialog(final String[] content, int flags, String title) {
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
        for (int i = 0; i < content.length; i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.setName(content[i]);
            menuItems.add(menuItem);
        }
        SparseArray<Integer> backgrounds = new SparseArray<Integer>();
        backgrounds.put(0, R.drawable.line_null);
        backgrounds.put(1, R.drawable.line_null);
        backgrounds.put(2, R.drawable.line_null);
        backgrounds.put(3, R.drawable.line_null);
        backgrounds.put(4, R.drawable.line_null);
        backgrounds.put(5, R.drawable.line_null);
        if ("审批类型".equals(title)) {//审批类型
            showFragmentMenu(menuItems, 1, backgrounds, title, select1, 1);
        } else if ("申请人".equals(title)) {//申请人
            showFragmentMenu(menuItems, 1, backgrounds, title, select2, 2);
        } else if ("审批状态".equals(title)) {//审批状态
            showFragmentMenu(menuItems, 1, backgrounds, title, select3, 3);
        }
    }

    /**
     * Toggles a menu. When the requested line is already open, it closes it. Otherwise it records
     * the line and shows a new PopMenuFragment with the given items and selection, removing any
     * existing menu in the same transaction. commitAllowingStateLoss lets the commit go through
     * even after the activity state has been saved.
     */
    public void showFragmentMenu(ArrayList<MenuItem> menuItems,
                                 int num, SparseArray<Integer> backgrounds, String title, ArrayList<Integer> popSelects, int line) {
        // For example, tapping the status header twice first sets currentLine to 3 and opens the
        // menu; the second tap sees 3 and closes it.
        if (currentLine == line) {
            dismissPopFragment();
        } else {
            currentLine = line;
            try {
                fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
                if (popMenuFragment == null) {//如果popMenuFragment为空，初始化并将popMenuFragment设置值
                    popMenuFragment = PopMenuFragment.getInstance_zm();
                    popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
                    if (null == popSelects) {
                        popMenuFragment.setSelection(null);
                    } else {
                        popMenuFragment.setSelection(popSelects);
                    }
                    popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                    ll_report_zhezhao.setVisibility(View.VISIBLE);
                } else {//如果popMenuFragment不为空、将该popMenuFragment移除showmenu、进行初始化
                    // The old fragment is removed and the new one replaces the container in a
                    // single commit, so only one menu is ever attached.
                    fragmentTransaction.remove(popMenuFragment);
                    popMenuFragment = null;
                    popMenuFragment = PopMenuFragment.getInstance_zm();//初始化
                    popMenuFragment.setMenuItems(menuItems, num, backgrounds, title, line);
                    if (null == popSelects) {
                        popMenuFragment.setSelection(null);
                    } else {
                        popMenuFragment.setSelection(popSelects);
                    }
                    popMenuFragment.setMenuViewOnSelectListener(new MyPopMenuViewOnSelectListener());
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                    ll_report_zhezhao.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void handlerRightBtn() {

    }

    @Override
    public void handlerMiddle() {

        //房源管理/楼盘搜索框
        Intent intent = new Intent(this, SearchProNamActivity.class);
        intent.putExtra("iseb", true);
        intent.putExtra("ebtype", "sale");
        intent.putExtra("typeeb", "fangyuanguanli");//房源管理
        intent.putExtra("showrecords", true);
        intent.putExtra("isuserdefined", true);
        startActivityForResult(intent, 102);
    }

    @Override
    public void handlerRightBtn2() {
    }

    /**
     * Replaces all three selection lists with new [0, 0] lists. The menus then open with their
     * first entry highlighted until a caller changes element 0.
     */
    public void getSelect() {
        select1 = new ArrayList<Integer>();
        select1.add(0, 0);// 审批类型
        select1.add(1, 0);
        select2 = new ArrayList<Integer>();
        select2.add(0, 0);// 申请人
        select2.add(1, 0);
        select3 = new ArrayList<Integer>();
        select3.add(0, 0);// 审批状态
        select3.add(1, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paging is reset to page 1 on return to the foreground only when no rows are loaded, so
        // the footer keeps appending the next page.
        if (list == null || list.isEmpty()) {
            currentPage = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the window goes away avoids leaking its
        // window.
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    protected void onPause() {
        // Closes any open menu so that none is left attached while the activity is in the
        // background.
        super.onPause();
        dismissPopFragment();
    }

    /**
     * 关闭模糊
     */
    private void dismissPopFragment() {
        if (null != popMenuFragment) {
            fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
            ll_report_zhezhao.setVisibility(View.GONE);
            popMenuFragment = null;
            currentLine = 0;
        }
    }

    /**
     * Hides the content, empty and error views before a load, so that the task's result decides
     * which of them to show.
     */
    private void getAllViewGone() {
        ll_sift.setVisibility(View.GONE);
        ll_normal.setVisibility(View.GONE);
        tv_nodata.setVisibility(View.GONE);
        ll_error.setVisibility(View.GONE);
    }

    //申请人
    class GetReviewApplicantAsync extends AsyncTask<Void, Void, QueryResult<ApplicantItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips showing a second progress dialog while one is visible, and avoids showing one
            // on an activity that is finishing.
            if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected QueryResult<ApplicantItem> doInBackground(Void... params) {
            QueryResult<ApplicantItem> result = null;
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("messagename", "GetReviewApplicant");
            maps.put("city", mApp.getUserInfo().city);// 经纪人所在城市
            maps.put("agentid", mApp.getUserInfo().agentid);// 登录成功后返回的用户id
            maps.put("verifycode", mApp.getUserInfo().verifycode);// 登录成功后返回的用户标识
            try {
                result = AgentApi.getQueryResultByPullXml(maps, "reviewapplicantdetaildto", ApplicantItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ApplicantItem> result) {
            super.onPostExecute(result);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != result) {
                if ("1".equals(result.result)) {
                    applicants = new ArrayList<ApplicantItem>();
                    salerNames = new ArrayList<String>();
                    salerNamesId = new ArrayList<String>();
                    applicants.addAll(result.getList());
                    for (int i = 0; i < applicants.size(); i++) {
                        salerNames.add(i, applicants.get(i).applicant);
                        salerNamesId.add(i, applicants.get(i).applicantid);
                    }
                    // The array length equals applicants.size(), so menu index i lines up with
                    // salerNamesId.get(i).
                    people = (String[]) salerNames.toArray(new String[applicants.size()]);

                    showDialog(people, flag[1], "申请人");
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "申请人获取失败");
            }
        }
    }

    //审批类型
    class GetApprovalStyleAsync extends AsyncTask<Void, Void, QueryResult<ReviewTypeItem>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
                dialog = Utils.showProcessDialog(mContext, "正在加载...");
            }
        }

        @Override
        protected QueryResult<ReviewTypeItem> doInBackground(Void... params) {
            QueryResult<ReviewTypeItem> result = null;
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("messagename", "GetReviewType");
            maps.put("city", mApp.getUserInfo().city);// 经纪人所在城市
            maps.put("agentid", mApp.getUserInfo().agentid);// 登录成功后返回的用户id
            maps.put("verifycode", mApp.getUserInfo().verifycode);// 登录成功后返回的用户标识
            try {
                result = AgentApi.getQueryResultByPullXml(maps, "reviewtypedetaildto", ReviewTypeItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ReviewTypeItem> result) {
            super.onPostExecute(result);
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != result) {
                if ("1".equals(result.result)) {
                    applicants_type = new ArrayList<ReviewTypeItem>();
                    type_values = new ArrayList<String>();
                    applicants_type.addAll(result.getList());
                    for (int i = 0; i < applicants_type.size(); i++) {
                        type_values.add(i, applicants_type.get(i).typename);
                    }
                    style = (String[]) type_values.toArray(new String[applicants_type.size()]);

                    showDialog(style, flag[0], "审批类型");
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "房源审批类型获取失败");
            }
        }
    }

    //审批列表
    class ApprovalListAsync extends AsyncTask<Void, Void, QueryResult<ShiKanDetailInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 shows a blocking progress dialog and hides every content view. Later pages
            // keep the list and filter bar visible and rely on the footer's spinner instead.
            if (currentPage == 1) {
                if ((dialog == null || !dialog.isShowing()) && !isFinishing()) {
                    dialog = Utils.showProcessDialog(mContext, "正在加载...");
                }
                getAllViewGone();
            } else {
                getAllViewGone();
                ll_sift.setVisibility(View.VISIBLE);
                ll_normal.setVisibility(View.VISIBLE);
            }
            // Dismissing the progress dialog while the request runs cancels the task, and
            // onCancelled then shows the error view.
            if (null != dialog && dialog.isShowing()) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected QueryResult<ShiKanDetailInfo> doInBackground(Void... unused) {
            QueryResult<ShiKanDetailInfo> result = null;
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("messagename", "GetReviewList");
            maps.put("city", mApp.getUserInfo().city);// 经纪人所在城市
            maps.put("agentid", mApp.getUserInfo().agentid);// 登录成功后返回的用户id
            maps.put("verifycode", mApp.getUserInfo().verifycode);// 登录成功后返回的用户标识
            maps.put("PageSize", pagesize + "");// 每页的数量
            maps.put("PageIndex", currentPage + "");// 页码 第一页是1
            maps.put("projCode", projCode);
            maps.put("projName", projName);
            maps.put("reviewType", reviewType);
            maps.put("applicantID", applicantID);
            maps.put("reviewStatus", reviewStatus);
            try {
                result = AgentApi.getQueryResultByPullXml(maps, "reviewoutputdto",
                        ShiKanDetailInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ShiKanDetailInfo> result) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (null != result) {
                if ("1".equals(result.result)) {
                    // count is the total number of matching rows on the server. It drives the
                    // empty view and, together with pagesize and currentPage, the footer.
                    int count = Integer.valueOf(result.count);
                    if (currentPage == 1) {
                        Utils.toast(mContext, "查询到" + count + "条申请");
                    }
                    ll_error.setVisibility(View.GONE);
                    ll_sift.setVisibility(View.VISIBLE);
                    if (count == 0) {
                        tv_nodata.setVisibility(View.VISIBLE);
                        ll_normal.setVisibility(View.GONE);
                    } else {
                        ll_normal.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        // Footer rule, if pagesize were 20 and count 45: page 1 returns 20 and 20
                        // < 45 keeps the footer, and page 2 returns 20 and 40 < 45 keeps it. Page
                        // 3 returns 5, which is fewer than 20, so the footer is removed. With
                        // count 40, page 2 gives 40 < 40 as false and removes it.
                        if (result.getList().size() < pagesize) {
                            lv.removeFooterView(footView);
                        } else if (pagesize * currentPage < count) {
                            // The count check stops a second copy of the footer from being added
                            // when consecutive pages both need it.
                            if (lv.getFooterViewsCount() < 1) {
                                lv.addFooterView(footView);
                            }
                            tv_more.setText("点击加载");
                            pb_loading.setVisibility(View.GONE);
                        } else {
                            lv.removeFooterView(footView);
                        }
                        // Page 1 takes the result list as the new backing list; later pages append
                        // to it. The adapter is then handed the current reference in either case.
                        if (currentPage == 1) {
                            list = result.getList();
                        } else {
                            list.addAll(result.getList());
                        }
                        adapter.update(list);
                        lv.onRefreshComplete();
                        currentPage++;
                    }
                } else {
                    // A reply whose result is not "1" shows the error view and the server's
                    // message, whatever page was requested.
                    ll_error.setVisibility(View.VISIBLE);
                    ll_sift.setVisibility(View.GONE);
                    ll_report_zhezhao.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                    ll_normal.setVisibility(View.GONE);
                    Utils.toast(mContext, result.message);
                }
            } else {
                // A null result, from a failed or unparsable request, replaces the whole screen
                // with the error view on page 1. On later pages it only changes the footer text,
                // so tapping the footer retries the same page.
                Utils.toastFailNet(mContext);
                if (currentPage == 1) {
                    ll_error.setVisibility(View.VISIBLE);
                    ll_sift.setVisibility(View.GONE);
                    ll_report_zhezhao.setVisibility(View.GONE);
                    ll_normal.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    tv_more.setText("加载失败，点击重试");
                    pb_loading.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ll_error.setVisibility(View.VISIBLE);
            ll_sift.setVisibility(View.GONE);
            ll_report_zhezhao.setVisibility(View.GONE);
            ll_normal.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Receives choices from whichever menu is open. It closes the menu, maps the chosen label to a
     * filter code, updates the header text (showing the header name again for 不限), and reloads
     * from page 1.
     */
    class MyPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {

        @Override
        public void getValue(ArrayList allName, String title, int line) {
            dismissPopFragment();
            switch (line) {
                case 1://审批类型
                    if ("独家".equals(allName.get(0))) {
                        reviewType = "1";
                    } else if ("钥匙".equals(allName.get(0))) {
                        reviewType = "2";
                    } else if ("实勘".equals(allName.get(0))) {
                        reviewType = "3";
                    } else if ("不限".equals(allName.get(0))) {
                        reviewType = "0";
                    }

                    if (!"不限".equals(allName.get(0))) {
                        tv_style.setText((String) allName.get(0));
                    } else {
                        tv_style.setText("审批类型");
                    }
                    break;
                case 2:
                    // Relies on getSelects having stored the chosen index in flag[1] before this
                    // runs. For example, picking the third name gives flag[1] = 2 and
                    // salerNamesId.get(2).
                    applicantID = salerNamesId.get(flag[1]);
                    if (!"不限".equals(allName.get(0))) {
                        tv_people.setText((String) allName.get(0));
                    } else {
                        tv_people.setText("申请人");

                    }
                    // Stores the index so that reopening the applicant menu highlights the same
                    // person.
                    select2.set(0, flag[1]);
                    break;
                case 3:
                    // A label that matches none of these leaves reviewStatus at its previous
                    // value.
                    if ("不限".equals(allName.get(0))) {
                        reviewStatus = "-1";
                    } else if ("未审批".equals(allName.get(0))) {
                        reviewStatus = "0";
                    } else if ("审批有效".equals(allName.get(0))) {
                        reviewStatus = "1";
                    } else if ("审批无效".equals(allName.get(0))) {
                        reviewStatus = "2";
                    } else if ("系统撤销".equals(allName.get(0))) {
                        reviewStatus = "4";
                    }
                    if (!"不限".equals(allName.get(0))) {
                        tv_status.setText((String) allName.get(0));
                    } else {
                        tv_status.setText("审批状态");
                    }
                    break;
            }
            // Every choice restarts paging, so page 1 replaces the rows loaded under the old
            // filters.
            currentPage = 1;
            new ApprovalListAsync().execute();
        }

        @Override
        public void getSelects(ArrayList<Integer> selects, int line) {
            // Only the applicant menu records its index here. Type and status are mapped from
            // their label text in getValue instead.
            if (line == 2) {
                flag[1] = selects.get(0);//ArrayList<Integer>里面的get(0)
            }
        }

        @Override
        public void getSelects(ArrayList<Integer> selects, int line,
                               String selectName) {

        }
    }

}
