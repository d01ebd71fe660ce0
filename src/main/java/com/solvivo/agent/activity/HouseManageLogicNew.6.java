package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.FalseHouseReasonMessage;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HouseManageLogicNew {

    AgentApp mApp;
    BaseFragmentActivity activity;
    public int currentFalg = 1;
    public int currentBang = 1;
    private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();
    private boolean delayShowLine3 = false;// 是否延迟加载
    private TextView tv_first, tv_second, tv_third, tv_forth;
    private RelativeLayout rl_count;

    private ArrayList<Integer> thirdPopSelects;
    private ProjName selectProjName;
    private SparseArray<Integer> backgrounds;
    private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
    private List<ProjName> listProjNames = new ArrayList<ProjName>();
    Sift sift;
    TextView btn_refresh, btn_cancel;
    private Dialog sfdialog;

    String city, agentid, housetype;
    String projname;
    UserInfo userInfo;
    String houseid;
    String[] allnames;
    View ll_bottom;
    String order;
    String verifycode;

     class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
        @Override
        public void getSelects(ArrayList<Integer> selects, int line) {
            UtilsLog.i("listener", "getSelects：" + "line=" + line + "/selects=" + selects.size());
        }

        @Override
        public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
            UtilsLog.i("listener", "getSelects----：" + "line=" + line + "/selectName=" + selectName + "/selects=" + selects.size());
        }


        @Override
        public void getValue(ArrayList allName, String title, int line) {

            UtilsLog.i("listener", "getValue：" + "title=" + title + "/line=" + line
                    + "/allName=" + allName.size());
            for (int i = 0; i < allName.size(); i++)
                UtilsLog.i("listener", "allname   " + i + "=" + allName.get(i));


            UtilsLog.i("listener", "currentFalg == " + currentFalg);
            dismissPopFragment();
            // The popup delivers its pick as one comma-joined string in the first list element;
            // line 1 relies on the in-line pick arriving as "在线房源,<subtype>" so that allnames[1]
            // exists, while other lines use only the first field.
            allnames = ((String) allName.get(0)).split(",");
            switch (line) {
                case 1:
                    UtilsLog.i("listener", "allnames.length == 1  currentFalg= " + currentFalg);
                    // This check and the 违规房源 check below are separate ifs, not an else-if chain,
                    // so both are tested on every line-1 pick. Any text other than these three
                    // labels changes nothing.
                    if ("待发房源".equals(allnames[0])) {
                        // currentFalg pairs states: 1 and 2 are the online and pending views of
                        // one group, 3 and 4 of another, and 5 is the violation view. Picking 待发房源
                        // moves 1 to 2, 3 to 4 and 5 to 2; if already 2 or 4, the sort and count
                        // reset is skipped.
                        if (currentFalg == 1 || currentFalg == 3 || currentFalg == 5) {

                            if (currentFalg == 1) {
                                currentFalg = 2;
                            } else if (currentFalg == 3) {
                                currentFalg = 4;
                            } else if (currentFalg == 5) {
                                currentFalg = 2;
                            }
                            initSiftTextViews();
                            sift.order = "";
                            rl_count.setVisibility(View.VISIBLE);
                        }
                        // Repeats the call inside the if so the count bar shows even when the
                        // state was already pending.
                        rl_count.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        UtilsLog.i("listener", "allnames.length == 1   currentFalgS=" + currentFalg);

                        // Clearing refresh type, project and room before siftR() makes the new
                        // list start unfiltered; the labels are reset to match.
                        sift.refreshtype = "";
                        sift.projname = "";
                        sift.room = "";
                        tv_third.setText("楼盘");
                        tv_forth.setText("户型");
                        siftR();
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_first.setText("待发房源");

                    }
                    if ("违规房源".equals(allnames[0])) {
                        // Always jumps to state 5 whatever the previous state was, so leaving
                        // violations later maps 5 back to 1 or 2 and loses the 3/4 group.
                        currentFalg = 5;
                        initSiftTextViews();
                        sift.order = "";
                        btn_refresh.setText("批量发布");

                        UtilsLog.i("listener", "allnames.length == 1   currentFalgS=" + currentFalg);

                        sift.refreshtype = "";
                        sift.projname = "";
                        sift.room = "";
                        tv_third.setText("楼盘");
                        tv_forth.setText("户型");
                        siftR();
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_first.setText("违规房源");
                        ll_bottom.setVisibility(View.GONE);
                    } else if ("在线房源".equals(allnames[0])) {
                        UtilsLog.i("listener",
                                "allnames.length == 2   currentFalg="
                                        + currentFalg);
                        // Reverse of the pending mapping: 2 to 1, 4 to 3, 5 to 1. Only on a real
                        // switch are the sort label and the batch refresh and batch delist buttons
                        // reset.
                        if (currentFalg == 2 || currentFalg == 4 || currentFalg==5) {

                            if (2 == currentFalg) {
                                currentFalg = 1;
                            } else if (4 == currentFalg) {
                                currentFalg = 3;
                            } else if (5 == currentFalg) {
                                currentFalg = 1;
                            }
                            initSiftTextViews();
                            sift.order = "默认排序";
                            btn_refresh.setText("批量刷新");
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_cancel.setText("批量下架");
                        }

                        UtilsLog.i("listener",
                                "allnames.length == 2   currentFalg="
                                        + currentFalg);

                        // Unlike the other two branches, the project filter is kept here; only the
                        // refresh type and room change.
                        sift.refreshtype = allnames[1];
                        sift.room = "";
                        tv_forth.setText("户型");
                        siftR();
                        rl_count.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        if ("全部".equals(allnames[1])) {
                            HouseMrgAnalytics.mrgTrack(housetype,
                                    currentFalg, "全部");

                            tv_first.setText(" 在线全部");
                        } else {

                            HouseMrgAnalytics.mrgTrack(housetype,
                                    currentFalg, allnames[1]);

                            // Builds the short label from the 3rd and 4th characters of the
                            // subtype, so every subtype other than 全部 must be at least four
                            // characters long or charAt throws.
                            tv_first.setText(" 在线" + allnames[1].charAt(2)
                                    + allnames[1].charAt(3));
                        }

                    }

                    break;

                case 2:
                    // Any change of type, project or room clears sift.room, so the room filter
                    // always follows the coarser choices.
                    sift.purpose = allnames[0];
                    sift.room = "";


                    siftR();
                    if ("全部".equals(allnames[0])) {
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部类型");

                        tv_second.setText("类型");

                    } else {
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, allnames[0]);

                        tv_second.setText(allnames[0]);
                    }
                    tv_forth.setText("户型");
                    break;
                case 3:
                    if ("全部楼盘".equals(allnames[0])) {
                        sift.projname = "";

                        selectProjName = null;

                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "全部楼盘");
                        tv_third.setText("楼盘");

                    } else {
                        sift.projname = allnames[0];
                        HouseMrgAnalytics.mrgTrack(housetype,
                                currentFalg, "筛选楼盘");

                        // Names of four or more characters are cut to three plus "...", e.g. a
                        // 5-character name shows its first 3 then the ellipsis.
                        if (allnames[0].length() >= 4) {
                            tv_third.setText(allnames[0].substring(0, 3)
                                    + "...");
                        } else
                            tv_third.setText(allnames[0]);
                        // Kept so the project popup can preselect this entry when the list is
                        // reloaded.
                        selectProjName = new ProjName(allnames[0]);

                    }

                    sift.room = "";


                    siftR();
                    tv_forth.setText("户型");
                    break;
                case 4:
                    // Set before siftR(), so a 全部户型 pick is sent as that literal and only cleared
                    // after the query has been issued.
                    sift.room = allnames[0];

                    HouseMrgAnalytics.mrgTrack(housetype,
                            currentFalg, "户型筛选");
                    siftR();
                    if ("全部户型".equals(allnames[0])) {
                        sift.room = "";
                        tv_forth.setText("户型");
                    } else {
                        tv_forth.setText(allnames[0]);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public class ProjNamesAsycnTask
            extends AsyncTask<String, Void, QueryResult<ProjName>> {
        /**
         * "1" fills listProjNames and any other value fills ws_listProjNames; "2" also sends
         * isWireless=1.
         */
        private String chushihua;// 1：求出listProjNames 2：求出ws_listProjNames

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utils.isNetworkAvailable(activity)) {
                Utils.toast(activity, "网络不可用！");
                // Cancelling here skips doInBackground and onPostExecute, so delayShowLine3 stays
                // set until a later run completes.
                cancel(false);
            }
        }

        @Override
        protected QueryResult<ProjName> doInBackground(String... params) {
            this.chushihua = params[0];
            HashMap<String, String> param = new HashMap<String, String>();

            param.put("messagename", "GetAgentProjNames");
            param.put("agentid", mApp.getUserInfo().agentid);
            param.put("city", mApp.getUserInfo().city);
            param.put("housetype", housetype);
            if ("2".equals(params[0])) {
                param.put("isWireless", "1");
            } else {
                param.put("isWireless", "0");
            }
            // Stays null on any exception, which onPostExecute reports as a failed request.
            QueryResult<ProjName> result = null;
            try {
                result = AgentApi.getQueryResultByPullXml(param, "projname",
                        ProjName.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(QueryResult<ProjName> result) {
            super.onPostExecute(result);

            if (result != null) {

                if ("1".equals(result.result)) {
                    if (result.getList() != null && result.getList().size() > 0) {

                        // With a null tag neither list is replaced, but the popup can still open
                        // from an earlier list.
                        if (chushihua != null)
                            if ("1".equals(chushihua)) {
                                listProjNames = result.getList();
                            } else {
                                ws_listProjNames = result.getList();
                            }

                        // currentBang picks which list feeds the third popup; the popup opens only
                        // when a tap was waiting for the data (delayShowLine3) and that list is
                        // not empty.
                        if (currentBang == 1) {
                            if (listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(currentBang);
                                if (selectProjName != null) {
                                    // indexOf needs MenuItem equality by name; if the remembered
                                    // project is no longer present, -1 is stored as the selection.
                                    thirdPopSelects.set(0, menuThirdItems
                                            .indexOf(new MenuItem(false,
                                                    selectProjName.name, null)));
                                } else {
                                    thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems, 1, backgrounds,
                                        "第三列", thirdPopSelects, 3);
                            }
                        } else {
                            if (ws_listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(2);
                                if (selectProjName != null) {
                                    thirdPopSelects.set(0, menuThirdItems
                                            .indexOf(new MenuItem(false,
                                                    selectProjName.name, null)));
                                } else {
                                    thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems, 1, backgrounds,
                                        "第三列", thirdPopSelects, 3);
                            }
                        }

                    } else {
                        // A successful but empty reply still replaces the list, possibly with
                        // null, which the size() checks above would then fail on.
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }

                    }
                } else if ("-101".equals(result.result)) {
                    // -101 stores the list without toasting; the list may be null or empty here
                    // too.
                    if (chushihua != null)
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                } else {
                    // Errors are shown only when the user is waiting on the popup, not for
                    // background preloads.
                    if (delayShowLine3)
                        Utils.toast(activity, result.message);
                }
            } else {
                if (delayShowLine3)
                    Utils.toast(activity, "网络请求失败！");
            }

            // Cleared on every finished run so a later silent preload does not pop the menu open.
            if (delayShowLine3)
                delayShowLine3 = false;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    class HouseListAdapter extends
            BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {
        public HouseListAdapter(Context ctx, List<HouseList> dataList) {
            super(ctx, dataList);
        }
    }


    private class UserInfoObserver implements Observer {
        @Override
        public void update(Observable o, Object arg) {
            userInfo = (UserInfo) arg;
            setUserInfoData(userInfo);
        }
    }

    private class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Avoids showing a dialog over a closing activity; sfdialog then keeps any earlier
            // value.
            if (!activity.isFinishing())
                sfdialog = Utils.showProcessDialog(activity, "");
        }

        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... params) {
            // Without a house there is no request, and the null result leads to the failure toast.
            if (null != params && params.length >= 1 && null != params[0]) {
                HouseList houseList = params[0];
                HashMap<String, String> param = new HashMap<>();
                param.put("messagename", "GetFalseHouseReason");
                param.put("city", city);
                param.put("agentid", agentid);
                param.put("houseId", houseList.houseid);
                param.put("input_y_str_BUSINESSTYPE", housetype);
                param.put("verifyCode", mApp.getUserInfo().verifycode);
                try {
                    FalseHouseReasonMessage falseHouseReasonMessage = AgentApi.getBeanByPullXml(param, FalseHouseReasonMessage.class);
                    return falseHouseReasonMessage;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(FalseHouseReasonMessage result) {
            super.onPostExecute(result);
            // Dismissed before either outcome so the spinner never stays over the reason dialog or
            // toast.
            if (null != sfdialog && sfdialog.isShowing())
                sfdialog.dismiss();
            if (null != result && "1".equals(result.result)) {
                setDialog(result.string);
            } else {
                Utils.toast(activity, "获取违规原因失败");
            }
        }
    }

}
