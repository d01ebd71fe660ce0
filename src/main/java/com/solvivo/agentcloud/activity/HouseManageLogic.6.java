package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.FalseHouseReasonMessage;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.interfaces.PopMenuViewOnSelectListener;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HouseManageLogic {
	Sift sift;
	private Dialog sfdialog;
	BaseFragmentActivity activity;
    public class ProjNamesAsycnTask extends AsyncTask<String, Void, QueryResult<ProjName>> {
        /** 1: 新房 2：小区 */
        private String chushihua;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling here skips doInBackground and onPostExecute, so delayShowLine3 stays set
            // until a later response clears it.
            if (!Utils.isNetworkAvailable(activity)) {
                Utils.toast(activity, "网络不可用！");
                this.cancel(false);
            }
        }
        
        @Override
        protected QueryResult<ProjName> doInBackground(String... arg0) {
            // arg0[0] must be "1" (new homes) or "2" (estates); it is kept in chushihua so
            // onPostExecute knows which cache to fill.
            chushihua = arg0[0];
            QueryResult<ProjName> result = null;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "GetAgentProjNames");
            params.put("agentid", mApp.getUserInfo().agentid);
            params.put("city", mApp.getUserInfo().city);
            params.put("housetype", housetype);
            // 兼容小区
            if("2".equals(arg0[0])){
            	params.put("isWireless", "1");// 0新房 1小区
            } else {
                params.put("isWireless", "0");// 0新房 1小区
            }
            
            try {
                // Any exception leaves result null, which onPostExecute treats as a failed
                // request.
                result = AgentApi.<ProjName> getQueryResultByPullXml(params, "projname", ProjName.class);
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
                        if (chushihua != null) {
                            if ("1".equals(chushihua)) {
                                listProjNames = result.getList();
                            } else {
                                ws_listProjNames = result.getList();
                            }
                        }
                        // currentBang picks which cached list is shown: 1 uses listProjNames (the
                        // "1" request), anything else uses ws_listProjNames and builds the third
                        // column for value 2.
                        if (currentBang == 1) {
                            // The third-column menu opens only when a tap set delayShowLine3 while
                            // the list was still loading; a plain preload with delayShowLine3
                            // false just fills the cache.
                            if (listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(currentBang);
                                if(selectProjName!=null){
                                	// indexOf relies on MenuItem equality by name; if the
                                	// remembered project is not in the new list this stores -1 as
                                	// the selection.
                                	thirdPopSelects.set(0,menuThirdItems.indexOf(new MenuItem(false,selectProjName.name, null)));
                                }else{
                                	thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems,1,backgrounds,"第三列", thirdPopSelects, 3);
                                
                            }
                        } else {
                            if (ws_listProjNames.size() > 0 && delayShowLine3) {
                                initFrLine3Items(2);
                                if(selectProjName!=null){
                                	thirdPopSelects.set(0,menuThirdItems.indexOf(new MenuItem(false,selectProjName.name, null)));
                                }else{
                                	thirdPopSelects.set(0, 0);
                                }
                                showFragmentMenu(menuThirdItems,1,backgrounds,"第三列", thirdPopSelects, 3);
                            }
                        }
                    } else {
                        // 返回列表为空时也保存结果
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                    }
                } else if ("-101".equals(result.result)) {
                    if (chushihua != null) {
                        if ("1".equals(chushihua)) {
                            listProjNames = result.getList();
                        } else {
                            ws_listProjNames = result.getList();
                        }
                    }
                } else {
                    // Errors are shown only when the user is waiting for the menu, not during
                    // background preloads.
                    if (delayShowLine3) {
                        Utils.toast(activity, result.message);
                    }
                }
            } else {
                if (delayShowLine3) {
                    Utils.toast(activity, "网络请求失败！");
                }
            }
            // Reset after every response, including errors, so a later preload cannot reopen the
            // menu without a new tap.
            if (delayShowLine3) {
                delayShowLine3 = false;
            }
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
    
    class NMPopMenuViewOnSelectListener implements PopMenuViewOnSelectListener {
        @Override
        public void getValue(ArrayList allNamess, String title, int line) {// 获取下拉屏菜单点击选择的名称
            UtilsLog.i("listener", "getValue：title=" + title + "/line=" + line + "/allName=" + allNamess.size());
            for (int i = 0; i < allNamess.size(); i++) {
                UtilsLog.i("listener", "allname   " + i + "=" + allNamess.get(i));
            }
            UtilsLog.i("listener", "currentFalg == " + currentFalg);
            dismissPopFragment();// 移除下拉屏
            // Only the first entry is used; it holds comma-separated parts, and for the online
            // list the second part is the refresh type, so allnames[1] must exist there.
            allnames = ((String) allNamess.get(0)).split(",");
            switch (line) {
            case 1:// 待发房源，在线房源，违规房源
                UtilsLog.i("listener", "allnames.length == 1 " + " currentFalg= " + currentFalg);
                if ("待发房源".equals(allnames[0])) {
                    // 如果点击“待发房源” 判断之前是否选择待发,未选择待发房源则设置值，如果已选待发，则不设置，但也要走下面的逻辑。
                    if ((currentFalg == 1) || (currentFalg == 3) || (currentFalg == 5)) {
                        if (currentFalg == 1) {
                            currentFalg = 2;
                        } else if (currentFalg == 3) {
                            currentFalg = 4;
                        } else if (currentFalg == 5) {
                            currentFalg = 2;
                        }
                        initSiftTextViews();
                        // Pending houses are sent with an empty order, while online houses use
                        // "默认排序".
                        sift.order = "";// 默认排序
                        
                         rl_count.setVisibility(View.VISIBLE);
                    }
                    rl_count.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    UtilsLog.i("listener", "allnames.length == 1 " + "  currentFalgS=" + currentFalg);
                    sift.refreshtype = "";// 刷新类型 ---全部
                    sift.projname = "";// 楼盘名
                    sift.room = "";// 户型
                    tv_third.setText("楼盘");
                    tv_forth.setText("户型");
                    // Filters must be written to sift before siftR so the request uses the new
                    // values.
                    siftR();// 接口
                    
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_first.setText("待发房源");
                }
                if ("违规房源".equals(allnames[0])) {// 违规房源
                    // The violations list always sets state 5, whatever came before, and resets
                    // all filters.
                    currentFalg = 5;
                    initSiftTextViews();
                    sift.order = "";// 默认排序
                    btn_refresh.setText("批量发布");
                    
                    UtilsLog.i("listener", "allnames.length == 1 " + "  currentFalgS=" + currentFalg);
                    sift.refreshtype = "";// 刷新类型 ---全部
                    sift.projname = "";// 楼盘名
                    sift.room = "";// 户型
                    tv_third.setText("楼盘");
                    tv_forth.setText("户型");
                    siftR();// 接口
                    
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_first.setText("违规房源");
                    ll_bottom.setVisibility(View.GONE);
                }
                if ("在线房源".equals(allnames[0])) {// 第一列的全部在线___在线房源
                    UtilsLog.i("listener", "allnames.length == 2 " + "  currentFalg=" + currentFalg);
                    // Switching to online maps 2 and 5 to 1 and 4 to 3, so the pair 3/4 keeps its
                    // own variant across switches.
                    if ((currentFalg == 2) || (currentFalg == 4) || (currentFalg == 5)) {
                        if (2 == currentFalg) {
                            currentFalg = 1;
                        } else if (4 == currentFalg) {
                            currentFalg = 3;
                        } else if (5 == currentFalg) {
                            currentFalg = 1;
                        }
                        initSiftTextViews();
                        sift.order = "默认排序";// 默认排序
                        btn_refresh.setText("批量刷新");
                        btn_cancel.setVisibility(View.VISIBLE);
                        btn_cancel.setText("批量下架");
                    }
                    UtilsLog.i("listener", "allnames.length == 2 " + "  currentFalg=" + currentFalg);
                    // The project filter is kept when switching to online; only type and room are
                    // cleared.
                    sift.refreshtype = allnames[1];// 刷新类型

                    sift.room = "";// 户型
                    tv_forth.setText("户型");
                    siftR();// 接口
                    rl_count.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    
                    if (allnames[1].equals("全部")) {
                    	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部");//埋点
                        tv_first.setText(" 在线全部");
                    } else {
                    	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, allnames[1]);//埋点
                        // Characters 2 and 3 of the refresh type become the label, so any value
                        // other than "全部" must be at least 4 characters long; e.g. a
                        // four-character type whose last two characters are "XY" shows " 在线XY".
                        tv_first.setText(" 在线" + allnames[1].charAt(2) + allnames[1].charAt(3));
                    }
                }
                break;
            case 2:
                // 类型
                sift.purpose = allnames[0];
                // Changing type, project or purpose always clears the room filter, as room choices
                // depend on them.
                sift.room = "";// 户型
                siftR();// 接口
                if (!"全部".equals(allnames[0])) {
                	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, allnames[0]);//埋点
                    tv_second.setText(allnames[0]);
                } else{
                	HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部类型");//埋点
                    tv_second.setText("类型");
                }
                tv_forth.setText("户型");
                break;
            case 3:
                // 楼盘
                if ("全部楼盘".equals(allnames[0])) {
                    sift.projname = "";// 楼盘名
                    // Clearing selectProjName makes the next third-column menu highlight index 0.
                    selectProjName = null;
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "全部楼盘");//埋点
                    tv_third.setText("楼盘");
                } else {
                    sift.projname = allnames[0];// 楼盘名
                    HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "筛选楼盘");//埋点
                    // Names of 4 or more characters are cut to 3 plus "..."; e.g. a 6-character
                    // name shows its first 3 characters followed by "...".
                    if(allnames[0].length()>=4){
                    	tv_third.setText(allnames[0].substring(0, 3)+"...");
                    }else{
                    	tv_third.setText(allnames[0]);
                    }
                    // Remembered so a later menu can highlight this project through indexOf.
                    selectProjName = new ProjName(allnames[0]);
                }
                sift.room = "";// 户型
                siftR();// 接口
                tv_forth.setText("户型");
                break;
            case 4:
                // 户型
                sift.room = allnames[0];
                // The room request is sent before the "全部户型" check, so choosing it sends that text
                // as sift.room; the field is cleared only after siftR.
                HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "户型筛选");//埋点
                siftR();// 接口
                if (!"全部户型".equals(allnames[0])) {
                    tv_forth.setText(allnames[0]);
                } else {
                    sift.room = "";
                    tv_forth.setText("户型");
                }
                break;
            default:
                break;
            }
        }
        
        @Override
        public void getSelects(ArrayList<Integer> selects, int line) {
            UtilsLog.i("listener", "getSelects：line=" + line + "/selects=" + selects.size());
        }
        
        @Override
        public void getSelects(ArrayList<Integer> selects, int line, String selectName) {
            UtilsLog.i("listener", "getSelects----：line=" + line + "/selectName=" + selectName + "/selects="
                    + selects.size());
        }
        
    }
    private RelativeLayout rl_count;
    /** 第一排最右边的框，点击可变换为刷新 */
    TextView btn_refresh;
    /** 第一排最左边的框，点击可变换为取消放盘 */
    TextView btn_cancel;
    View ll_bottom;
    String agentid;
    String city;
    String housetype;
    String projname;
    String order;
    String houseid;
    String verifycode;
    String[] allnames;// 下拉屏选中的名称
    AgentApp mApp;
    /**
     * 1=在线房源 2=待发房源 5=违规房源
     */
    public int currentFalg = 1;
    /**
     * 1 selects the new-home project list; other values select the estate list.
     */
    public int currentBang = 1;
    private TextView tv_third;// 第三列 楼盘下拉框
    private TextView tv_forth;// 第四列 户型下拉框
    private TextView tv_first;// 第一列
    private TextView tv_second;// 第二列
    private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();// 下拉三列值
    private ArrayList<Integer> thirdPopSelects;// 每一列选择了哪几个值对应在第三列数组中的位置
    private List<ProjName> listProjNames = new ArrayList<ProjName>();
    private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();
    private SparseArray<Integer> backgrounds;// 下拉屏三列Item背景设置
    /**
     * Set when the user opens the third column before the project list has loaded.
     */
    private boolean delayShowLine3 = false;// 楼盘数据加载完成后是否显示第三列下拉屏
    private ProjName selectProjName;// 第三列中选中的楼盘，用于定位选择状态
    UserInfo userInfo;
    private class UserInfoObserver implements Observer {
        
        @Override
        public void update(Observable observable, Object data) {
            // Stores the pushed UserInfo and refreshes the shown data; data must be a UserInfo or
            // the cast fails.
            userInfo = (UserInfo) data;
            setUserInfoData(userInfo);
        }
        
    }
    
    private class GetReasonOfBreakRuleTask extends AsyncTask<HouseList, Void, FalseHouseReasonMessage> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // No progress dialog is created for a finishing activity; onPostExecute checks for
            // null before dismissing.
            if (!activity.isFinishing())
            sfdialog = Utils.showProcessDialog(activity, "");
        }
        
        @Override
        protected FalseHouseReasonMessage doInBackground(HouseList... arg0) {
            // Only the first house is used; a missing argument, a null house or any exception
            // gives null, which is shown as a failure toast.
            if (null != arg0 && arg0.length >= 1) {
                HouseList item = arg0[0];
                
                if (null != item) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("messagename", "GetFalseHouseReason");
                    map.put("city", city);
                    map.put("agentid", agentid);
                    map.put("houseId", item.houseid);
                    map.put("input_y_str_BUSINESSTYPE", housetype);
                    map.put("verifyCode", mApp.getUserInfo().verifycode);
                    try {
                        return AgentApi.getBeanByPullXml(map, FalseHouseReasonMessage.class);
                    } catch (Exception e) {
                        
                    }
                    
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(FalseHouseReasonMessage result) {
            super.onPostExecute(result);
            // Dismissed before the result is shown so the reason dialog is not covered.
            if (null != sfdialog && sfdialog.isShowing())
                sfdialog.dismiss();
            if (null != result && "1".equals(result.result)) {
                setDialog(result.string);
            } else {
                Utils.toast(activity, "获取违规原因失败");
            }
        }
        
    }
    
    class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {
        
        public HouseListAdapter(Context context, List<HouseList> list) {
            super(context, list);
        }
    }
}
