/*
 * Shows an agent's promotion portal: two entry bars, a help icon that opens a web page, and a
 * six-tile grid of yesterday's bidding statistics. onCreate finds the views, wires the click
 * handlers and fills the grid with "--" placeholders through the adapter. Each onResume starts
 * GetXFDataAsyc, which resets the placeholders on the UI thread, requests the statistics in the
 * background, and on a valid reply replaces the shared infos list and pushes it to the adapter.
 * The item click handler reads that same infos list, so tile positions and names must keep the
 * order that initializeBusinessData and onPostExecute build.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.PromotionGridAdapter;
import com.solvivo.agentcloud.entity.HomeInfoEntity;
import com.solvivo.agentcloud.entity.QueryResult2;
import com.solvivo.agentcloud.entity.XFBusinessEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.XmlParserManager;
import com.solvivo.agentcloud.ui.EntryBarView;
import com.solvivo.agentcloud.ui.MyGridView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 周边顾问->Portal页面
 */
public class PromotionPortalActivity extends BaseActivity {

    private EntryBarView houses_promotion;  //楼盘竞标
    private EntryBarView ebv_building_manger; //楼盘管理
    private MyGridView gridview_xf_data;
    private PromotionGridAdapter mHomeGridAdapter;
    /**
     * Backing list for the grid, shared by the adapter, the item click handler and the task; it is
     * replaced with a new list rather than edited in place, and each replacement is followed by
     * mHomeGridAdapter.update.
     */
    private ArrayList<HomeInfoEntity> infos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_promotion_portal);
        // Views must be looked up before setOnListion and setData dereference them.
        intViews();
        setOnListion();
        setData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-搜房帮首页-周边顾问页");
    }

    private void intViews() {
        setTitle("周边顾问");
        baseLayout.setmRight(R.drawable.sfbzf_intro, 0);
        houses_promotion = (EntryBarView) findViewById(R.id.houses_promotion);
        ebv_building_manger = (EntryBarView) findViewById(R.id.ebv_building_manger);
        gridview_xf_data = (MyGridView) findViewById(R.id.gridview_xf_data);
    }

    private void setData() {
        // The adapter is created here in onCreate, which runs before onResume, so the task's
        // onPreExecute always finds it when it calls update.
        initializeBusinessData();
        mHomeGridAdapter = new PromotionGridAdapter(mContext, infos);
        gridview_xf_data.setAdapter(mHomeGridAdapter);
    }

    private void setOnListion() {
        //楼盘竞标
        houses_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mIdcardstatus = mApp.getUserInfo().idcardstatus;
                // Status "1" or "4" means review pending, "2" opens the bidding form, and "3"
                // means rejected; any other value, including null, falls to the last branch and
                // asks the user to submit identity verification.
                if ("1".equals(mIdcardstatus) || "4".equals(mIdcardstatus)) {
                    Utils.toast(mContext, "身份认证审核中，请等待");
                } else if ("2".equals(mIdcardstatus)) {  //已经认证通过
                    Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "首页-周边顾问", "点击", "楼盘竞标");
                    startActivity(new Intent(PromotionPortalActivity.this, BiddingPromotionFormActivity.class));
                } else if ("3".equals(mIdcardstatus)) {
                    Utils.toast(mContext, "审核未通过，请重新提交身份认证");
                } else {
                    Utils.toast(mContext, "使用此功能前请先提交身份认证");
                }
            }
        });
        //楼盘管理
        ebv_building_manger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "首页-周边顾问", "点击", "楼盘管理");
                Intent intent = new Intent(PromotionPortalActivity.this, XFBHousesManageActivity.class);
                startActivity(intent);
            }
        });

        //wap页
        baseLayout.im_mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-" + "首页-周边顾问", "点击", "周边顾问wap页");
                Intent inten = new Intent(mContext, BangBrowserActivity.class);
                inten.putExtra("title", "周边顾问");
                inten.putExtra("wapUrl", "http://wap.example/zt/CircumAdviser/circumAdviserindex.html");
                startActivity(inten);
            }

        });

        //item 点击
        gridview_xf_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes infos directly, which relies on the grid showing exactly this
                // list in this order.
                if (infos != null && infos.size() > 0) {
                    HomeInfoEntity info = infos.get(position);
                    // Only the bound-project and yesterday-display tiles show an explanation
                    // popup; taps on the other four tiles do nothing.
                    if ("绑定楼盘数".equals(info.name)) {
                        Utils.showToast2(mContext, "绑定楼盘数", "当前账号免费认证绑定和付费绑定的楼盘数的合计");
                    } else if ("昨日展示量".equals(info.name)) {
                        // The explanation depends on whether second-hand projects can be bound; if
                        // the flag is neither "true" nor "false", no popup appears.
                        if ("true".equals(mApp.getUserInfo().iscanbindesfcircumadviser)) {
                            Utils.showToast2(mContext, "昨日展示量", "昨日竞标展示数、绑定的新房楼盘数、绑定的二手房楼盘数的合计");
                        } else if ("false".equals(mApp.getUserInfo().iscanbindesfcircumadviser)) {
                            Utils.showToast2(mContext, "昨日展示量", "昨日竞标展示数与绑定的新房楼盘数合计");
                        }

                    }
                }
            }

        });
    }

    private void initializeBusinessData() {
        infos = new ArrayList<HomeInfoEntity>();
        infos.add(new HomeInfoEntity("--", "绑定楼盘数"));
        infos.add(new HomeInfoEntity("--", "昨日竞标量"));
        infos.add(new HomeInfoEntity("--", "昨日展示量"));
        infos.add(new HomeInfoEntity("--", "昨日中标量"));
        infos.add(new HomeInfoEntity("--", "昨日400电话量"));
        infos.add(new HomeInfoEntity("--", "昨日IM咨询量"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is created on every resume because an AsyncTask instance can be executed only
        // once, so the statistics refresh each time the page returns to the foreground.
        new GetXFDataAsyc().execute();
    }

    class GetXFDataAsyc extends AsyncTask<Void, Void, QueryResult2<XFBusinessEntity>> {
        String xmls = "";

        @Override
        protected QueryResult2<XFBusinessEntity> doInBackground(Void... params) {
            // Stays null if the request or the parse throws, in which case onPostExecute leaves
            // the placeholders on screen.
            QueryResult2<XFBusinessEntity> entity = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("messagename", "XfbGetUserYeserterdayBidInfo");
                map.put("city", mApp.getUserInfo().city);
                map.put("verifycode", mApp.getUserInfo().verifycode);
                map.put("agentid", mApp.getUserInfo().agentid);
                xmls = AgentApi.getString(map);
                entity = XmlParserManager.getQueryResult2(xmls, "xfbagentbidstatisticmodel", XFBusinessEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets every tile to "--" before loading, so numbers from an earlier resume are not
            // shown while the new request is in flight.
            initializeBusinessData();
            mHomeGridAdapter.update(infos);
        }

        @Override
        protected void onPostExecute(QueryResult2<XFBusinessEntity> result) {
            super.onPostExecute(result);
            String bidcount = "--";
            String bidsuccesscount = "--";
            String phone400count = "--";
            String userimmessagecount = "--";
            String userprojcount = "--";
            String showcount = "--";
            // The grid is updated only when result is "1" and the list holds exactly one entry; a
            // null result, another code, or zero or several entries leave the "--" placeholders
            // from onPreExecute.
            if ((result != null) && "1".equals(result.result)) {
                if (result.getList() != null && result.getList().size() == 1) {
                    XFBusinessEntity info = result.getList().get(0);
                    // A fresh list replaces infos, so item clicks from now on read the new values.
                    infos = new ArrayList<>();
                    if (info != null) {
                        // Each value keeps "--" when the field is null or empty; for example,
                        // bidcount "12" with showcount "" gives tiles of "12" and "--". A null
                        // info leaves all six at "--".
                        if (!StringUtils.isNullOrEmpty(info.bidcount)) {
                            bidcount = info.bidcount;
                        }
                        if (!StringUtils.isNullOrEmpty(info.bidsuccesscount)) {
                            bidsuccesscount = info.bidsuccesscount;
                        }
                        if (!StringUtils.isNullOrEmpty(info.phone400count)) {
                            phone400count = info.phone400count;
                        }
                        if (!StringUtils.isNullOrEmpty(info.userimmessagecount)) {
                            userimmessagecount = info.userimmessagecount;
                        }
                        if (!StringUtils.isNullOrEmpty(info.userprojcount)) {
                            userprojcount = info.userprojcount;
                        }
                        if (!StringUtils.isNullOrEmpty(info.showcount)) {
                            showcount = info.showcount;
                        }
                    }
                    // The tile order must match initializeBusinessData, because the item click
                    // handler matches tiles by name at a grid position.
                    infos.add(new HomeInfoEntity(userprojcount, "绑定楼盘数"));
                    infos.add(new HomeInfoEntity(bidcount, "昨日竞标量"));
                    infos.add(new HomeInfoEntity(showcount, "昨日展示量"));
                    infos.add(new HomeInfoEntity(bidsuccesscount, "昨日中标量"));
                    infos.add(new HomeInfoEntity(phone400count, "昨日400电话量"));
                    infos.add(new HomeInfoEntity(userimmessagecount, "昨日IM咨询量"));
                    mHomeGridAdapter.update(infos);
                }
            }

        }
    }
}
