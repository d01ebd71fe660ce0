/*
 * Shows a weekly ranking screen with two tabs, one for persons and one for buildings, and loads
 * each tab's list from a server endpoint with an AsyncTask. onCreate checks
 * mApp.isQudaoDianShang() to choose a request path, the type passed to the adapter and the tab
 * labels. The click listener later calls the same path after setting checked_position to 0 or 1.
 * Each list is fetched once and cached in personList or buildList, and later tab switches rebuild
 * the adapter from that cache. The task reads rankType and isPerson while it runs, so the request
 * methods must set both before calling execute.
 */
package solrinor.app.xfb.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.ShareUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import solrinor.app.xfb.activity.chat.ChatUserDetailDataActivity;
import solrinor.app.xfb.adapter.HeroesAdapter;
import solrinor.app.xfb.entity.Heroes;
import solrinor.app.xfb.entity.QueryScoreResult;
import solrinor.app.xfb.fenbao.UserInfo;
import solrinor.app.xfb.net.HttpApi;

/**
 * 一周英雄榜
 *
 */
public class HeroesActivity extends BaseActivity {

    private TextView tv_heroes_personal;// 个人排行榜
    private TextView tv_heroes_builiding;// 楼盘排行榜
    private TextView tv_heroes_nodata;// 暂无信息
    private ListView lv_herolist;
    private LinearLayout ll_heroerror;
    UserInfo userInfo;
    Heroes heroInfo;
    ArrayList<Heroes> personrank = new ArrayList<Heroes>();
    /**
     * Cache for the personal tab. GetPersonRank appends to it, and while it is empty each visit to
     * the tab sends a new request.
     */
    ArrayList<Heroes> personList = new ArrayList<Heroes>();
    /**
     * Cache for the building tab, filled and checked the same way as personList.
     */
    ArrayList<Heroes> buildList = new ArrayList<Heroes>();
    HeroesAdapter heroesadapter;
    /**
     * 0 for the personal tab and 1 for the building tab; it is passed to the adapter and reused
     * when the error panel is tapped to retry.
     */
    private int checked_position = 0;
    Dialog dialog = null;
    /**
     * Formats the day a list was loaded as yyyy-MM-dd; that value is stored under the heroShare
     * key for the current user.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String hero_key;

    ShareUtils share = new ShareUtils(this);
    /**
     * Bound to the application context; onPreExecute reads the heroShare entry for the current
     * user through it.
     */
    ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
    /**
     * Passed to the adapter: true on the personal tab and false on the building tab.
     */
    private boolean canClick = true;
    private int type = 0;//type 0新房 1电商
    private int pageIndex = 1;
    private int rankType = 0;//0个人 1楼盘
    /**
     * Either "0" or "1". onPostExecute uses it to decide which cached list receives the downloaded
     * rows.
     */
    private String isPerson = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_heroes_main);
        setTitle("\u4e00\u5468\u82f1\u96c4\u699c");
        Analytics.showPageView("\u65b0\u623f\u5e2eapp-2.6.1-\u82f1\u96c4\u699c\u9875");
        // Each fresh start opens on the personal tab.
        checked_position = 0;
        // Views must be bound before the branch below, because it sets the tab labels and the
        // request uses lv_herolist.
        init();
        // The channel flag picks the endpoints and the adapter type. With type 1 the personal tab
        // uses 301.aspx; with type 0 it uses 170.aspx.
        if (mApp.isQudaoDianShang()) {
            type = 1;
            tv_heroes_personal.setText("\u4e2a\u4eba\u6392\u884c\u699c");
            tv_heroes_builiding.setText("\u697c\u76d8\u6392\u884c\u699c");
            requestDianShang(checked_position);
        } else {
            rankType = 0;
            type = 0;
            tv_heroes_personal.setText("\u4e2a\u4eba\u8bbf\u5ba2\u699c");
            tv_heroes_builiding.setText("\u697c\u76d8\u8bbf\u5ba2\u699c");
            requestData(checked_position);
        }
    }

    /**
     * Position 0 sets up the personal tab and either fetches 301.aspx or reuses personList.
     * Position 1 sets rankType to 1, so the task sends the city instead of the userid, and then
     * fetches 300.aspx or reuses buildList.
     */
    private void requestDianShang(final int position) {
        if (position == 0) {
            isPerson = "0";
            rankType = 0;
            canClick = true;
            if (personList.isEmpty()) {
                new GetPersonRank().execute("301.aspx");
            } else {
                heroesadapter = new HeroesAdapter<Heroes>(mContext, personList, checked_position, canClick, type);
                lv_herolist.setAdapter(heroesadapter);
            }
            // Tapping a row opens the chat detail screen for that entry. arg2 indexes personList
            // directly, so the adapter rows must keep the list's order.
            lv_herolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Analytics.trackEvent("\u65b0\u623f\u5e2eapp-2.6.1-\u82f1\u96c4\u699c", "\u70b9\u51fb", "\u4e2a\u4eba\u8bbf\u5ba2\u699c\u5217\u8868");
                    // && binds tighter than ||, so this means: user info present with xfbUserType
                    // 1, 0 or 4, or else isApproved equal to "Y".
                    if (mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)
                            && ("1".equals(mApp.getUserInfo_Xfb().xfbUserType) || "0".equals(mApp.getUserInfo_Xfb().xfbUserType) || "4".equals(mApp.getUserInfo_Xfb().xfbUserType)) ||
                            !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp.getUserInfo_Xfb().isApproved.equals("Y")) {
                        Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
                        intent.putExtra("userid", personList.get(arg2).userid);
                        intent.putExtra("agentName", personList.get(arg2).realname);
                        startActivity(intent);
                    }
                }
            });
        } else if (checked_position == 1) {
            rankType = 1;
            isPerson = "1";
            canClick = false;
            if (buildList.isEmpty()) {
                new GetPersonRank().execute("300.aspx");
            } else {
                heroesadapter = new HeroesAdapter<Heroes>(mContext, buildList, checked_position, canClick, type);
                lv_herolist.setAdapter(heroesadapter);
            }
        }
    }

    /**
     * Same tab logic as requestDianShang but with the 170 and 171 endpoints. rankType is not
     * changed here, so the task sends the userid parameter while rankType stays 0.
     */
    private void requestData(final int position) {
        if (position == 0) {
            isPerson = "0";
            canClick = true;
            if (personList.isEmpty()) {
                new GetPersonRank().execute("170.aspx");
            } else {
                heroesadapter = new HeroesAdapter<Heroes>(mContext, personList, checked_position, canClick, type);
                lv_herolist.setAdapter(heroesadapter);
            }
            lv_herolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Analytics.trackEvent("\u65b0\u623f\u5e2eapp-2.6.1-\u82f1\u96c4\u699c", "\u70b9\u51fb", "\u4e2a\u4eba\u8bbf\u5ba2\u699c\u5217\u8868");
                    if (mApp.getUserInfo_Xfb() != null && !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().xfbUserType)
                            && ("1".equals(mApp.getUserInfo_Xfb().xfbUserType) || "0".equals(mApp.getUserInfo_Xfb().xfbUserType) || "4".equals(mApp.getUserInfo_Xfb().xfbUserType)) ||
                            !StringUtils.isNullOrEmpty(mApp.getUserInfo_Xfb().isApproved) && mApp.getUserInfo_Xfb().isApproved.equals("Y")) {
                        // This path puts only the userid in the intent, without the realname.
                        Intent intent = new Intent(mContext, ChatUserDetailDataActivity.class);
                        intent.putExtra("userid", personList.get(arg2).userid);
                        startActivity(intent);
                    }
                }
            });
        } else if (position == 1) {
            isPerson = "1";
            canClick = false;
            if (buildList.isEmpty()) {
                new GetPersonRank().execute("171.aspx");
            } else {
                heroesadapter = new HeroesAdapter<Heroes>(mContext, buildList, checked_position, canClick, type);
                lv_herolist.setAdapter(heroesadapter);
            }
        }
    }

    /**
     * Marks the personal tab as selected and resets the position, without fetching any data.
     */
    private void initDate() {
        tv_heroes_personal.setBackgroundResource(R.drawable.xfb_btn_score_selected);
        checked_position = 0;
    }

    /**
     * Binds the views and sends clicks on both tabs and on the error panel to onClicker.
     */
    private void init() {
        tv_heroes_personal = (TextView) findViewById(R.id.tv_heroes_personal);
        tv_heroes_builiding = (TextView) findViewById(R.id.tv_heroes_builiding);
        tv_heroes_nodata = (TextView) findViewById(R.id.tv_heroes_nodata);
        lv_herolist = (ListView) findViewById(R.id.lv_herolist);
        ll_heroerror = (LinearLayout) findViewById(R.id.ll_heroerror);
        tv_heroes_personal.setOnClickListener(onClicker);
        tv_heroes_builiding.setOnClickListener(onClicker);
        ll_heroerror.setOnClickListener(onClicker);
    }

    /**
     * A tab click swaps the selected and unselected drawables and text colors, then sets
     * checked_position before calling the request path, because that path reads it. A click on the
     * error panel repeats the request for the current tab.
     */
    View.OnClickListener onClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_heroes_personal:
                    Analytics.trackEvent("\u65b0\u623f\u5e2eapp-2.6.1-\u82f1\u96c4\u699c", "\u70b9\u51fb", "\u4e2a\u4eba\u8bbf\u5ba2\u699c");
                    tv_heroes_personal.setBackgroundResource(R.drawable.xfb_btn_score_selected);
                    tv_heroes_builiding.setBackgroundResource(R.drawable.xfb_btn_score_unselect);
                    tv_heroes_personal.setTextColor(getResources().getColor(R.color.item_text_color));
                    tv_heroes_builiding.setTextColor(getResources().getColor(R.color.black_other));
                    checked_position = 0;
                    if (mApp.isQudaoDianShang()) {
                        requestDianShang(checked_position);
                    } else {

                        requestData(checked_position);
                    }
                    break;
                case R.id.tv_heroes_builiding:
                    Analytics.trackEvent("\u65b0\u623f\u5e2eapp-2.6.1-\u82f1\u96c4\u699c", "\u70b9\u51fb", "\u697c\u76d8\u8bbf\u5ba2\u699c");
                    tv_heroes_builiding.setBackgroundResource(R.drawable.xfb_btn_score_selected1);
                    tv_heroes_personal.setBackgroundResource(R.drawable.xfb_btn_score_unselect1);
                    tv_heroes_builiding.setTextColor(getResources().getColor(R.color.item_text_color));
                    tv_heroes_personal.setTextColor(getResources().getColor(R.color.black_other));
                    checked_position = 1;
                    if (mApp.isQudaoDianShang()) {
                        requestDianShang(checked_position);
                    } else {
                        requestData(checked_position);
                    }
                    break;
                case R.id.ll_heroerror:
                    if (mApp.isQudaoDianShang()) {
                        requestDianShang(checked_position);
                    } else {
                        requestData(checked_position);
                    }
                    break;
            }
        }
    };

    /**
     * Takes an endpoint name as its only parameter and downloads one ranking list into the cache
     * that isPerson selects. A loading dialog stays up while it runs, and dismissing that dialog
     * cancels the task.
     */
    private class GetPersonRank extends AsyncTask<String, Void, QueryScoreResult<Heroes>> {
        @Override
        protected QueryScoreResult<Heroes> doInBackground(
                String... params) {
            // Any exception is printed and turned into a null result, which onPostExecute shows as
            // a network failure.
            try {
                HashMap<String, String> map = new HashMap<String, String>();
                // With rankType 1 the query is keyed by the user's city; otherwise it is keyed by
                // the user's id.
                if (rankType == 1) {
                    map.put("city", mApp.getUserInfo_Xfb().city);
                } else {
                    map.put("userid", mApp.getUserInfo_Xfb().userid);
                }

                // The result carries a list, a result code and a message, and onPostExecute reads
                // all three.
                return HttpApi.getQueryScoreResultByPullXml(params[0],
                        map, "one", Heroes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Cancelling can start from the dialog's own dismiss listener, so the dialog may
            // already be closed; the isShowing check avoids dismissing it twice.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            shareUtils.getStringForShare("heroShare", mApp.getUserInfo_Xfb().userid);
            Date date = new Date();
            String todayDate = sdf.format(date);

            dialog = Utils.showProcessDialog_XFB(mContext, "\u6570\u636e\u83b7\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019...");
            // Any dismissal cancels the task. When onPostExecute dismisses it, the background work
            // is already done, so the delivered result is unaffected.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    GetPersonRank.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(QueryScoreResult<Heroes> result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result != null) {
                lv_herolist.setVisibility(View.VISIBLE);
                ll_heroerror.setVisibility(View.GONE);
                if (result.getList() != null) {
                    // The rows are appended to the cache chosen by isPerson, and today's date is
                    // stored under heroShare for this user.
                    if (isPerson == "0") {
                        personList.addAll(result.getList());
                        ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                        shareUtils.setStringForShare("heroShare", mApp.getUserInfo_Xfb().userid, sdf.format(new Date()));
                        heroesadapter = new HeroesAdapter<Heroes>(mContext, personList, checked_position, canClick, type);
                        lv_herolist.setAdapter(heroesadapter);
                    } else if (isPerson == "1") {
                        buildList.addAll(result.getList());
                        ShareUtils shareUtils = new ShareUtils(AgentApp.getSelf());
                        shareUtils.setStringForShare("heroShare", mApp.getUserInfo_Xfb().userid, sdf.format(new Date()));
                        heroesadapter = new HeroesAdapter<Heroes>(mContext, buildList, checked_position, canClick, type);
                        lv_herolist.setAdapter(heroesadapter);
                    }
                } else {
                    // A response with no list hides the list and shows the no-data text instead.
                    lv_herolist.setVisibility(View.GONE);
                    tv_heroes_nodata.setVisibility(View.VISIBLE);
                    tv_heroes_nodata.setText("\u6682\u65f6\u6ca1\u6709\u4fe1\u606f");
                }
                // Either of these two result codes toasts the server's message and swaps the list
                // for the retry panel, even if rows were loaded just above.
                if ("8201".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                    lv_herolist.setVisibility(View.GONE);
                    ll_heroerror.setVisibility(View.VISIBLE);
                } else if ("8301".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                    lv_herolist.setVisibility(View.GONE);
                    ll_heroerror.setVisibility(View.VISIBLE);
                }
            } else {
                // A null result means the request threw an exception; the retry panel lets the
                // user repeat the current tab's request through onClicker.
                lv_herolist.setVisibility(View.GONE);
                ll_heroerror.setVisibility(View.VISIBLE);
                Utils.toast(mContext, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc!", 1000);
            }

        }
    }
}
