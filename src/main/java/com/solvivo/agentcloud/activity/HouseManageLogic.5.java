package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.window.ManageSortPopupWindow;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HouseManageLogic {
	
    String agentid;
    String city;
    String verifycode;
    AgentApp mApp;
    String housetype;
    ManageSortPopupWindow manageSortPopupWindow;
    BaseFragmentActivity activity;
    
    private Dialog dialog;
    Sift sift;
    HouseListAdapter adapter;
    public int currentFalg = 1;
    public int currentBang = 1;
    private List<ProjName> listProjNames = new ArrayList<ProjName>();
    private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();
    private ProjName selectProjName;
    private SparseArray<Integer> backgrounds;
    private ArrayList<Integer> firstPopSelects, secondPopSelects, thirdPopSelects,fourthPopSelects;
    private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
    private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
    private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
    private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
    
    private ProjNamesAsycnTask projNamesAsy;
    private int currentLine = 0;
    
    View ll_bottom;
    private RelativeLayout rl_count;
    private LinearLayout ll_sift_zhezhao;
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_third;
    private TextView tv_forth;
    private View v_first;
    private View v_second;
    private View v_third;
    private View v_forth;
    private PopMenuFragment popMenuFragment = null;
    private FragmentTransaction fragmentTransaction;

    public  void showFragmentMenu(ArrayList<MenuItem> menuItems,int index, SparseArray<Integer> backgrounds,
                                        String title, ArrayList<Integer> popSelects,final int line){
    		 // Tapping the header of the line that is already open closes the menu instead of
    		 // reopening it; currentLine is 0 while nothing is open, so lines are expected to be
    		 // numbered from 1.
    		 if(currentLine == line){
    			 dismissPopFragment();
    		 }else{
    			currentLine = line;
    			try{
                fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
                // With no menu showing, the fragment is created fresh and only the new line's
                // indicator is turned on, since dismissPopFragment already hid all four.
                if (popMenuFragment == null) {
                    popMenuFragment = PopMenuFragment.getInstance();
                    popMenuFragment.setMenuItems(menuItems, index,backgrounds,title,line);
                    UtilsLog.i("zhm", "menuItems======" + menuItems);
                    if(popSelects == null){
                        popMenuFragment.setSelection(null);
                    }else{
                        popMenuFragment.setSelection(popSelects);
                    }
                    popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                    // commitAllowingStateLoss lets the menu open or close even after the activity
                    // has saved its state; in that case the change is not restored if the activity
                    // is recreated.
                    fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                    switch (line) {
					case 1:
						 v_first.setVisibility(View.VISIBLE);
						break;
					case 2:
						 v_second.setVisibility(View.VISIBLE);
						break;
					case 3:
						 v_third.setVisibility(View.VISIBLE);
						break;
					case 4:
						 v_forth.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
                    ll_sift_zhezhao.setVisibility(View.VISIBLE);
                } else {
                   fragmentTransaction.remove(popMenuFragment);
                   popMenuFragment=null;
                   popMenuFragment=PopMenuFragment.getInstance();
                   popMenuFragment.setMenuItems(menuItems, index,backgrounds,title,line);
                   if(popSelects == null){
                       popMenuFragment.setSelection(null);
                   }else{
                       popMenuFragment.setSelection(popSelects);
                   }
                   popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
                   fragmentTransaction.replace(R.id.popFragment,popMenuFragment).commitAllowingStateLoss();
                    // All four indicators are hidden first so that only the indicator under the
                    // newly opened line stays visible.
                    v_first.setVisibility(View.INVISIBLE);
                    v_second.setVisibility(View.INVISIBLE);
                    v_third.setVisibility(View.INVISIBLE);
                    v_forth.setVisibility(View.INVISIBLE);
					switch (line) {
					case 1:
						 v_first.setVisibility(View.VISIBLE);
						break;
					case 2:
						 v_second.setVisibility(View.VISIBLE);
						break;
					case 3:
						 v_third.setVisibility(View.VISIBLE);
						break;
					case 4:
						 v_forth.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
                    ll_sift_zhezhao.setVisibility(View.VISIBLE);
                }
    			}catch (Exception e) {
    			}
              }
    }

    	public void dismissManageSortPopupWindow() {
    		if (manageSortPopupWindow != null) {
    			manageSortPopupWindow.dismiss();
    		}
    	}
    	
    	/**
    	 * Resets every piece of menu state together: indicators, the dimming overlay, currentLine
    	 * and the fragment reference. onKeyDown and onTouchEvenT use a non-null popMenuFragment to
    	 * tell whether a menu is open.
    	 */
    	public void dismissPopFragment(){
    		 if(popMenuFragment != null){
    	             fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
    	             fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
					 v_first.setVisibility(View.INVISIBLE);
					 v_second.setVisibility(View.INVISIBLE);
					 v_third.setVisibility(View.INVISIBLE);
					 v_forth.setVisibility(View.INVISIBLE);
    	             ll_sift_zhezhao.setVisibility(View.GONE);
    	             currentLine=0;
    	             popMenuFragment = null;
    	        }
    	}

	/**
	 * Rebuilds the third menu from one of two project-name lists, chosen by type 1 or 2. "全部楼盘"
	 * always stays first, so index 0 never maps to a project. Any other type leaves the items as
	 * they were.
	 */
	private void initFrLine3Items(int type) {
		if (type == 1) {
			menuThirdItems.clear();
			menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
			if (listProjNames != null && listProjNames.size() > 0) {
				for (ProjName pn : listProjNames) {
					menuThirdItems.add(new MenuItem(false, pn.name, null));
				}
			}
		} else if (type == 2) {
			menuThirdItems.clear();
			menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
			if (ws_listProjNames != null && ws_listProjNames.size() > 0) {
				for (ProjName pn : ws_listProjNames) {
					menuThirdItems.add(new MenuItem(false, pn.name, null));
				}
			}
		}
	}
    /**
     * 获取榜单类型
     * @return list集合
     */
    protected List<String> getRightList(int currentFlags) {
        // Only flags 1 and 3 have a list; every other flag returns null, and callers that iterate
        // the result must not pass those flags.
        if (currentFlags == 1 || currentFlags == 3) {
            return Arrays.asList(activity.getResources().getStringArray(R.array.manager_house_fresh));
        } 
        return null;
    }

    /**
     * 获取用途
     * @return
     */
    private String[] getHouseTypeList() {
        String[] ss;
        // The city list decides between the "1" and plain variants of the purpose arrays, and
        // isshopcity then decides between the shop and no-shop variant. The comparison is with the
        // literal string "true", so null or any other value selects the no-shop array.
        String[] cscity = activity.getResources().getStringArray(R.array.house_type_logic);
        boolean cs = false;
        for (String c : cscity) {
            if (c.equals(mApp.getUserInfo().city)) {
                cs = true;
                break;
            }
        }
        if (cs) {
            ss = "true".equals(mApp.getUserInfo().isshopcity) ? (activity.getResources()
                    .getStringArray(R.array.purpose_shop1)) : activity
                    .getResources().getStringArray(R.array.purpose_no_shop1);
        } else {
            if ("true".equals(mApp.getUserInfo().isshopcity)) {
                UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
                ss=activity.getResources().getStringArray(R.array.purpose_shop);
            }else{
                UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
                ss=activity.getResources().getStringArray(R.array.purpose_no_shop);
            }
        }
        return ss;
    }

    private void fillFourthItems() {
            String[] roomStyles = getRoomStyleList();
            // A new list is assigned rather than cleared, so anything still holding the previous
            // menuFourthItems list keeps the old items.
            menuFourthItems = new ArrayList<>();
            for (String name : roomStyles) {
                menuFourthItems.add(new MenuItem(false, name, null));
            }
    }

    /**
     * 获取户型
     * @return
     */
    private String[] getRoomStyleList() {
        String[] ss = null;
        // Flags outside 1 to 5 leave ss null, and fillFourthItems would then throw when it
        // iterates it.
        if (currentFalg == 1 || currentFalg == 3) {
            ss = activity.getResources().getStringArray(R.array.manager_house_type);
        } else if (currentFalg == 2 || currentFalg == 4 || currentFalg == 5) {
            ss = activity.getResources().getStringArray(R.array.manager_house_type);
        }
        return ss;
    }

    private boolean isSearch = false;
    private boolean isSecond;
    private void editDetail(HouseList houseInfo) {
        HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "编辑房源");
        // Factory-type ("厂房") listings cannot be edited here; the user gets a toast and no screen
        // is opened.
        if ("厂房".equals(houseInfo.purpose)) {
            Utils.toast(activity, "暂不支持此类型");
            return;
        }
        isSecond = false;
        isSearch = true;
        Intent intent = new Intent();
        // Housing type "cs" opens the CS update screen; every other type opens the CZ one. The
        // result comes back under request code 3000.
        if ("cs".equals(housetype)) {
            intent.setClass(activity, CSUpdatesActivity.class);
        } else {
            intent.setClass(activity, CZUpdatesActivity.class);
        }
        intent.putExtra("city", city);
        intent.putExtra("houseid", houseInfo.houseid);
        intent.putExtra("flag", currentFalg);
        intent.putExtra("purpose", getPurpose(houseInfo.purpose));
        intent.putExtra("newcode", houseInfo.projcode);
        activity.startActivityForResult(intent, 3000);
    }

    private void viewReasonOfBreakRule(HouseList houseInfo) {
        HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看违规原因");
        // Only one violation-reason request is kept at a time; a request that is still running is
        // cancelled before a new one starts.
        if (getReasonOfBreakRuleTask != null
                && getReasonOfBreakRuleTask.getStatus() == AsyncTask.Status.RUNNING) {
            getReasonOfBreakRuleTask.cancel(true);
        }
        getReasonOfBreakRuleTask = new GetReasonOfBreakRuleTask();
        getReasonOfBreakRuleTask.execute(houseInfo);
    }

    private void initMenuFirstItems() {
    	// getRightList(1) always returns the fresh-house array, so the iterator cannot be null
    	// here.
    	List<String> refreshtype = getRightList(1);
		Iterator<String> iterators = refreshtype.iterator();
		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
		while (iterators.hasNext()) {
			String s = iterators.next();
			refreshtypes.add(new MenuItem(false, s, null));
		}
        menuFirstItems.clear();
        menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
        menuFirstItems.add(new MenuItem(false, "待发房源", null));
        // "违规房源" is offered only when currentBang is 1 and the housing type is "cs".
        if(1 == currentBang && "cs".equals(housetype)){
            menuFirstItems.add(new MenuItem(false, "违规房源", null));
        }
    }

    /**
     * Applies a new filter to the current tab: it fills sift defaults and resets that tab's page
     * to 1, its list, ids, check state, select-all, scroll position and count, then reloads the
     * list from the first page.
     */
    private void siftR() {
        fillSift();
        _pageindex.put(currentFalg, 1);
        houseMap.put(currentFalg, new ArrayList<HouseList>());
        _ids.put(currentFalg, new ArrayList<String>());
        _checkState.put(currentFalg, new HashMap<Integer, Boolean>());
        _allSelect.put(currentFalg, 1);
        _positon.put(currentFalg, null);
        _countMap.put(currentFalg,0);
        this.ll_bottom.setVisibility(View.GONE);
        rl_count.setVisibility(View.VISIBLE);
        getHouseList();
    }

    private void initSiftTextViews() {
        selectProjName = null;
        sift = new Sift();
        tv_first.setText(" 在线房源");
        tv_second.setText("类型");
        tv_third.setText("楼盘");
        tv_forth.setText("户型");
    }

    /**
     * The defaults written by fillSift ("全部户型", "全部", and an empty projname) count as no filter,
     * so this stays false after fillSift runs on an empty sift.
     */
    private boolean checkSift() {
        if (sift != null) {
            if (!StringUtils.isNullOrEmpty(sift.room) && !"全部户型".equals(sift.room)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.projname)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.refreshtype) && !"全部".equals(sift.refreshtype)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.purpose) && !"全部".equals(sift.purpose)) {
                return true;
            } else if (!StringUtils.isNullOrEmpty(sift.houseid)) {
                return true;
            }
        }
        return false;
    }

    private void fillSift() {
        if (sift.order == null) {
            sift.order = "默认排序";
        }
        if (sift.room == null) {
            sift.room = "全部户型";
        }
        if (sift.refreshtype == null) {
            sift.refreshtype = "全部";
        }
        if (sift.purpose == null) {
            sift.purpose = "全部";
        }
        if (sift.projname == null) {
            sift.projname = "";
        }
    }

    /**
     * 房源集合
     */
    HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();

    // 保存集合数量
    private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
    /**
     * 保存房源ID容器
     */
    private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();

    /**
     * 保存当前CheckBox选择状态
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();

    /**
     * 保存当前ListView的绘制位置
     */
    private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

    /**
     * 保存每个TAB的页码
     */
    private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

    /**
     * 保存全选状态
     */
    private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
    
    /**
     * Everything after the backgrounds map is set up only once: the select lists while they are
     * still null, the menus while they are still empty. Running this again does not rebuild the
     * menus after housetype or city changes. Each select list starts with -1 entries, which marks
     * no choice; the first menu has three levels.
     */
    private void initFr() {
        backgrounds = new SparseArray<Integer>();
        backgrounds.put(0, R.drawable.line_null);
        backgrounds.put(1, R.drawable.line_null);
        backgrounds.put(2, R.drawable.line_null);
        backgrounds.put(3, R.drawable.line_null);
        backgrounds.put(4, R.drawable.line_null);
        backgrounds.put(5, R.drawable.line_null);
        if (firstPopSelects == null) {
            firstPopSelects = new ArrayList<Integer>();
        firstPopSelects.add(0,-1);
        firstPopSelects.add(1,-1);
        firstPopSelects.add(2,-1);
        }
        if (menuFirstItems.size() == 0) {
        	List<String> refreshtype = getRightList(1);
    		Iterator<String> iterators = refreshtype.iterator();
    		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
    		while (iterators.hasNext()) {
    			String s = iterators.next();
    			refreshtypes.add(new MenuItem(false, s, null));
    		}
            menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
            menuFirstItems.add(new MenuItem(false, "待发房源",null));
            if(1 == currentBang && "cs".equals(housetype)){
                menuFirstItems.add(new MenuItem(false, "违规房源",null));
            }
        }
        if (secondPopSelects == null) {
            secondPopSelects = new ArrayList<Integer>();
            secondPopSelects.add(0,-1);
        }
        if (menuSecondItems.size() == 0) {
            String[] strings = getHouseTypeList();
            for (String string : strings) {
                menuSecondItems.add(new MenuItem(false, string,null));
            }

            UtilsLog.i("zhm","munuSecondItems====="+menuSecondItems.toString());
        }
        if(thirdPopSelects == null){
            thirdPopSelects = new ArrayList<Integer>();
             thirdPopSelects.add(0,-1);

        }
        if(fourthPopSelects == null){
            fourthPopSelects = new ArrayList<Integer>();
            fourthPopSelects.add(0,-1);
        }
    }

    // Closes an open pop menu and reports whether one was open
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when a menu was open and has now been closed, which consumes the event.
        if (popMenuFragment != null) {
            dismissPopFragment();
            return true;
        }
        return false;
    }

    public boolean onTouchEvenT(MotionEvent event) {
        if (popMenuFragment != null) {
            dismissPopFragment();
            return true;
        }
        return false;
    }

    public void handleHeaderEventlift() {
        dismissPopFragment();
    }

    protected void onDestroy() {
        dismissPopFragment();
    }

    class cancelReleaseTask extends
            AsyncTask<String, Void, Result> {
        private String houseids;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is shown only when none is showing. If the activity is finishing and
            // dialog is still null, the next line throws.
            if (dialog == null || !dialog.isShowing()) {
                if (!activity.isFinishing()) {
                    dialog = Utils.showProcessDialog(activity, "正在加载...");
                }
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog by any means, including the back key or the dismiss
                    // call in onPostExecute, also cancels this task.
                    dialog.dismiss();
                    cancelReleaseTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        protected Result doInBackground(
                String... params) {
            houseids = params[0];
            Map<String, String> pairs = new HashMap<String, String>();
            Result result = null;
            try {
                pairs.put("messagename", "CancelRelease");
                pairs.put("agentid", agentid);
                pairs.put("city", city);
                pairs.put("verifyCode", mApp.getUserInfo().verifycode);
                pairs.put("housetype", housetype);
                pairs.put("houseIds", houseids);
                result = AgentApi.getBeanByPullXml(pairs, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (dialog != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
            if (result != null) {
                if ("1".equals(result.result)) {
                    Utils.toast(activity, result.message);
                    _positon.put(currentFalg, null);
                    ArrayList<HouseList>
                            list = new ArrayList<HouseList>();
                    // Rows that were checked are stamped with the current time. While on bang 1,
                    // they are also appended to tab 1's list, but only if that list already holds
                    // items. They are then removed from the current tab.
                    if(_checkState.get(currentFalg).entrySet() != null){
                        for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
                            if (entry != null && entry.getValue() != null && entry.getValue()) {
                                // The check-state keys are row positions in the current tab's
                                // list, so that list must not change between checking the rows and
                                // receiving this result.
                                HouseList info = houseMap.get(currentFalg).get(entry.getKey());
                                SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                info.registdate = sdf111.format(new Date());
                                if(currentBang == 1 && houseMap.get(1).size() > 0){
                                    houseMap.get(1).add(info);
                                }
                                list.add(info);
                            }
                        }
                    }

                    // removeAll compares by equals, so a HouseList that equals a checked row is
                    // removed as well.
                    houseMap.get(currentFalg).removeAll(list);
                    list.clear();
                    _ids.put(currentFalg, new ArrayList<String>());
                    _checkState.put(currentFalg, new HashMap<Integer, Boolean>());
                    adapter.update(houseMap.get(currentFalg));
                    getHouseList();
                    // This dismiss happens after getHouseList has started, so a dialog opened by
                    // that reload may be closed here too.
                    dialog.dismiss();
                    noData();
                    callProjNames(currentBang);
                } else {
                    Utils.toast(activity, result.message,
                            0);
                }
            } else {
                Utils.toastFailNet(activity);
            }
        }

    }

    public void callProjNames(int bang) {
        // A project-name request that is still pending or running is cancelled, so only the newest
        // bang's request delivers names.
        if(projNamesAsy != null && (projNamesAsy.getStatus() == AsyncTask.Status.RUNNING || projNamesAsy.getStatus() == AsyncTask.Status.PENDING)){
            projNamesAsy.cancel(true);
        }
        projNamesAsy = new ProjNamesAsycnTask();
        projNamesAsy.execute("" + bang);
    }

    GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;

}
