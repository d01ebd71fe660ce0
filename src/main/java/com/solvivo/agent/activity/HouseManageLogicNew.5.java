package com.solvivo.agent.activity;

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
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.PopMenuFragment;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the filter bar, pop-up menu and per-tab list state for the house management screen. Every
 * per-tab map is keyed by currentFalg, so each list tab keeps its own page, selection and data.
 */
public class HouseManageLogicNew {
	// 筛选栏
	private LinearLayout ll_sift_zhezhao;
	private View v_first, v_second, v_third, v_forth;
	private TextView tv_first, tv_second, tv_third, tv_forth;
	HouseListAdapter adapter; // 房源列表适配器
	String housetype;
	String city; // 城市
	String verifycode;
	String agentid; // 经纪人id
	View ll_bottom;
	private RelativeLayout rl_count;
	private boolean isSecond;
	AgentApp mApp;

	BaseFragmentActivity activity;
	private FragmentTransaction fragmentTransaction;
	private Dialog dialog;

	private SparseArray<Integer> backgrounds; // 存储背景框
	private boolean isSearch = false; // 是否进了更新页面

	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> secondPopSelects;
	private ArrayList<Integer> thirdPopSelects;
	private ArrayList<Integer> fourthPopSelects;
	GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;
	HouseListTask houseListTask;
	private ProjNamesAsycnTask projNamesAsy;
	private ProjName selectProjName;
	Sift sift;

	/**
	 * Per-tab state keyed by currentFalg. siftR resets all of these together for the current tab,
	 * so a new map added here must also be reset there.
	 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	public int currentFalg = 1;
	public int currentBang = 1;
	private int currentLine = 0;
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
	private PopMenuFragment popMenuFragment = null;
	private List<ProjName> listProjNames = new ArrayList<ProjName>();
	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();

	/**
	 * Safe to call repeatedly, because it does nothing once popMenuFragment is null. Uses
	 * commitAllowingStateLoss so it still works from onDestroy and back-key handling after the
	 * state is saved.
	 */
	public void dismissPopFragment() {
		if (null != popMenuFragment) {
			fragmentTransaction = activity.getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			v_first.setVisibility(View.INVISIBLE);
			v_second.setVisibility(View.INVISIBLE);
			v_third.setVisibility(View.INVISIBLE);
			v_forth.setVisibility(View.INVISIBLE);
			ll_sift_zhezhao.setVisibility(View.GONE);
			// Resets the open-menu marker so the next tap on a filter column reopens its menu
			// instead of treating it as already open.
			currentLine = 0;
			popMenuFragment = null;
		}

	}

	private void initFr() {
		backgrounds = new SparseArray<Integer>();
		backgrounds.put(0, R.drawable.line_null);
		backgrounds.put(1, R.drawable.line_null);
		backgrounds.put(2, R.drawable.line_null);
		backgrounds.put(3, R.drawable.line_null);
		backgrounds.put(4, R.drawable.line_null);
		backgrounds.put(5, R.drawable.line_null);

		// Each selection list starts with -1 per menu level, meaning nothing is picked. The first
		// menu has three levels because its "在线房源" entry cascades into a submenu.
		if (null == firstPopSelects) {
			firstPopSelects = new ArrayList<Integer>();
			firstPopSelects.add(0, -1);
			firstPopSelects.add(1, -1);
			firstPopSelects.add(2, -1);
		}
		// Only built once. initMenuFirstItems is the version that rebuilds after currentBang or
		// housetype change.
		if (menuFirstItems.size() == 0) {

			List<String> refreshtype = getRightList(1);

			ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
			for (String name : refreshtype) {
				refreshtypes.add(new MenuItem(false, name, null));
			}
			

			//级联
			menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
			menuFirstItems.add(new MenuItem(false, "待发房源", null));
			// "违规房源" is offered only when currentBang is 1 and housetype is "cs", so the first
			// menu then has three entries instead of two.
			if(1 == currentBang){
				if ("cs".equals(housetype)) {
					menuFirstItems.add(new MenuItem(false, "违规房源", null));
				}
			}
		}
		if (null == secondPopSelects) {
			secondPopSelects = new ArrayList<Integer>();
			secondPopSelects.add(0, -1);
		}
		if (menuSecondItems.size() == 0) {
			String[] housetypes = getHouseTypeList();
			for (String name : housetypes) {
				menuSecondItems.add(new MenuItem(false, name, null));
			}
			UtilsLog
					.i("zhm", "munuSecondItems=====" + menuSecondItems.toString());
		}

		if (null == thirdPopSelects) {
			thirdPopSelects = new ArrayList<Integer>();
			thirdPopSelects.add(0, -1);
		}
		if (null == fourthPopSelects) {
			fourthPopSelects = new ArrayList<Integer>();
			fourthPopSelects.add(0, -1);
		}
	}

	private void initMenuFirstItems() {
		List<String> refreshtype = getRightList(1);

		ArrayList<MenuItem> refreshtypes = new ArrayList<MenuItem>();
		for (String name : refreshtype) {
			refreshtypes.add(new MenuItem(false, name, null));
		}
		// Cleared before refilling so repeated calls do not append duplicate entries.
		menuFirstItems.clear();
		menuFirstItems.add(new MenuItem(true, "在线房源", refreshtypes));
		menuFirstItems.add(new MenuItem(false, "待发房源", null));
		if(1 == currentBang){

			if ("cs".equals(housetype)) {
				menuFirstItems.add(new MenuItem(false, "违规房源", null));
			}
		}
	}

	/**
	 * type 1 takes the names from listProjNames and type 2 from ws_listProjNames. Any other type,
	 * or an empty list, leaves only "全部楼盘".
	 */
	private void initFrLine3Items(int type) {
		menuThirdItems.clear();
		menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
		if (type == 1 && null != listProjNames && listProjNames.size() > 0) {//判断是否有楼盘名
			for (ProjName pn : listProjNames) {
				menuThirdItems.add(new MenuItem(false, pn.name, null));
			}
		} else if (type == 2 && null != ws_listProjNames
				&& ws_listProjNames.size() > 0) {//判断是否有楼盘名
			for (ProjName pn : ws_listProjNames) {
				menuThirdItems.add(new MenuItem(false, pn.name, null));
			}
		}
	}

	/**
	 * Returns null for any flag other than 1 or 3. Callers iterate over the result, so this is
	 * called only with 1.
	 */
	protected List<String> getRightList(int currentFlags) {
		List<String> result = null;

		if(currentFlags == 1 || currentFlags == 3){
			result = Arrays.asList(activity.getResources().getStringArray(R.array.manager_house_fresh));
		}
		return result;
	}

	/**
	 * Cities listed in house_type_logic get the "…1" purpose arrays. Within each group, isshopcity
	 * must equal exactly "true" to include the shop option.
	 */
	private String[] getHouseTypeList() {
		String[] ss = null;
		boolean cs = false;
		String[] cscity = activity.getResources().getStringArray(R.array.house_type_logic);
		for(String c:cscity){
			if(c.equals(mApp.getUserInfo().city)){
				cs = true;
				break;
			}
		}
		if(cs){
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				ss = activity.getResources().getStringArray(R.array.purpose_shop1);
			} else {
				ss = activity.getResources().getStringArray(R.array.purpose_no_shop1);
			}
		}else{
			if ("true".equals(mApp.getUserInfo().isshopcity)) {
				UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
				ss = activity.getResources().getStringArray(R.array.purpose_shop);
			} else {
				UtilsLog.i("zhm", "iscityofshop========"+mApp.getUserInfo().isshopcity);
				ss = activity.getResources().getStringArray(R.array.purpose_no_shop);
			}
		}
		
		return ss;
	}

	private void fillFourthItems() {
		String[] roomStyles = getRoomStyleList();
		menuFourthItems = new ArrayList<MenuItem>();
		for (String name : roomStyles) {
			menuFourthItems.add(new MenuItem(false, name, null));
		}
	}

	/**
	 * Both branches load the same array. Any other currentFalg gives null, and fillFourthItems
	 * would then fail while iterating.
	 */
	private String[] getRoomStyleList() {
		String[] result = null;
		if (currentFalg == 1 || currentFalg == 3) {
			result = activity.getResources().getStringArray(
					R.array.manager_house_type);
		} else if (currentFalg == 2 || currentFalg == 4
				|| currentFalg == 5) {
			result = activity.getResources().getStringArray(
					R.array.manager_house_type);
		}
		return result;
	}

	/**
	 * Also resets the chosen project and the filter object, so the labels and the filter stay in
	 * step.
	 */
	private void initSiftTextViews() {
		selectProjName = null;
		sift = new Sift();
		tv_first.setText(" 在线房源");
		tv_second.setText("类型");
		tv_third.setText("楼盘");
		tv_forth.setText("户型");
	}

	/**
	 * Fills unset filter fields with the "all" defaults, so the request never carries null. An
	 * empty projname means no project filter.
	 */
	private void fillSift() {
		if (sift.order == null)
			sift.order = "默认排序";
		if (sift.room == null)
			sift.room = "全部户型";
		if (sift.refreshtype == null)
			sift.refreshtype = "全部";
		if (sift.purpose == null)
			sift.purpose = "全部";
		if (sift.projname == null)
			sift.projname = "";
	}

	/**
	 * True when any filter differs from its "all" default or a houseid is set. Returns false when
	 * sift is null.
	 */
	private boolean checkSift() {
		boolean flag = false;
		if (sift != null)
			if (!StringUtils.isNullOrEmpty(sift.room)
					&& !"全部户型".equals(sift.room))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.projname))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.refreshtype)
					&& !"全部".equals(sift.refreshtype))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.purpose)
					&& !"全部".equals(sift.purpose))
				flag = true;
			else if (!StringUtils.isNullOrEmpty(sift.houseid))
				flag = true;
			else
				flag = false;

		return flag;
	}

	/**
	 * Resets only the current tab's paging, data, selection and count before reloading from page
	 * 1. _allSelect is set to 1 and the position is cleared. Any running list task is cancelled
	 * first, so an old response cannot overwrite the new filter's results.
	 */
	private void siftR() {
		fillSift();

		_pageindex.put(currentFalg, 1);
		houseMap.put(currentFalg, new ArrayList<HouseList>());
		_ids.put(currentFalg, new ArrayList<String>());
		_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
		_allSelect.put(currentFalg, 1);
		_positon.put(currentFalg, null);
		_countMap.put(currentFalg, 0);

		ll_bottom.setVisibility(View.GONE);
		rl_count.setVisibility(View.VISIBLE);
		if (null != houseListTask)
			houseListTask.cancel(true);
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * Lets the activity consume back presses while a filter menu is open. Returns false otherwise,
	 * so normal back handling continues.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (null != popMenuFragment) {
			dismissPopFragment();
			flag = true;
		}
		return flag;
	}

	public boolean onTouchEvenT(MotionEvent event) {
		boolean flag = false;
		if (null != popMenuFragment) {
			dismissPopFragment();
			flag = true;
		}
		return flag;
	}

	/**
	 * A pending or running lookup is cancelled before a new one starts, so only the latest type
	 * fills the project lists. The type is passed as a string parameter.
	 */
	public void callProjNames(int type) {//调用楼盘名接口
		if (null != projNamesAsy
				&& (projNamesAsy.getStatus() == AsyncTask.Status.RUNNING || projNamesAsy
						.getStatus() == AsyncTask.Status.PENDING)) {
			projNamesAsy.cancel(true);
		}
		projNamesAsy = new ProjNamesAsycnTask();
		projNamesAsy.execute(type + "");
	}

	// 编辑
	private void editDetail(HouseList houseInfo) {

				HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "编辑房源");
		
		// Listings with purpose "厂房" cannot be edited.
		if ("厂房".equals(houseInfo.purpose)) {
			Utils.toast(activity, "暂不支持此类型");
			return;
		}
		isSecond = false;
		// Marks that the update screen was opened, for handling its result with request code 3000.
		isSearch = true;
		Intent intent = new Intent();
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

		{
			HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看违规原因");
		}

		// Only a running task is cancelled. A pending one would still execute alongside the new
		// task.
		if (getReasonOfBreakRuleTask != null
				&& getReasonOfBreakRuleTask.getStatus() == AsyncTask.Status.RUNNING) {
			getReasonOfBreakRuleTask.cancel(true);
		}
		getReasonOfBreakRuleTask = new GetReasonOfBreakRuleTask();
		getReasonOfBreakRuleTask.execute(houseInfo);

	}

	public void handleHeaderEventlift() {
		dismissPopFragment();
	}

	protected void onDestroy() {
		dismissPopFragment();
	}

	/**
	 * Cancels publication of the given comma-joined house ids. On success it removes the checked
	 * houses from the current tab and reloads the list.
	 */
	class cancelReleaseTask extends AsyncTask<String, Void, com.solvivo.agent.entity.Result> {
		private String houseids;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if ((dialog == null || !dialog.isShowing())&&!activity.isFinishing()) {
				dialog = Utils.showProcessDialog(activity, "正在加载...");
			}
			if (dialog != null) {
				// Dismissing the progress dialog, for example with back, cancels the request.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						dialog.dismiss();
						cancel(true);
					}
				});
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(dialog != null&&dialog.isShowing()){
				dialog.dismiss();
			}
		}
		@Override
		protected com.solvivo.agent.entity.Result doInBackground(String... params) {
			// params[0] holds the house id string that is sent as houseIds.
			houseids= params[0];
			com.solvivo.agent.entity.Result result = null;
			Map<String, String> pairs = new HashMap<String, String>();
			try {
				pairs.put("messagename", "CancelRelease");
				pairs.put("agentid", agentid);
				pairs.put("city", city);
				pairs.put("verifyCode", mApp.getUserInfo().verifycode);
				pairs.put("housetype", housetype);
				pairs.put("houseIds", houseids);
				// Any exception leaves result null, which onPostExecute reports as a network
				// error.
				result = AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && !activity.isFinishing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Utils.toast(activity, result.message);
					_positon.put(currentFalg, null);
					// 将已勾选的房源从当前列表移除
					ArrayList<HouseList> cancelhouseList = new ArrayList<HouseList>();
					// Checked rows are looked up by adapter position in houseMap. This must run
					// before the list is modified, or the positions would point at different
					// houses.
					if(_checkState.get(currentFalg).entrySet() != null){
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
							if(entry != null){
								if(entry.getValue() != null && entry.getValue()){
									HouseList info = houseMap.get(currentFalg).get(entry.getKey());
									SimpleDateFormat sdf111 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// The cancelled house is stamped with the current local time
									// as its new registdate.
									info.registdate = sdf111.format(new Date());
									// When currentBang is 1 and tab 1 already has loaded data, the
									// cancelled house is appended to tab 1. An empty tab 1 is left
									// to load it from the server.
									if(1 == currentBang && houseMap.get(1).size() > 0){
										houseMap.get(1).add( info);
									}
									cancelhouseList.add(info);
								}
								
							}
						}
					}
					// Removal happens after the loop so positions stay valid while it runs.
					houseMap.get(currentFalg).removeAll(cancelhouseList);
					cancelhouseList.clear();
					// Selection is cleared so the old positions do not refer to rows that have
					// moved.
					_ids.put(currentFalg, new ArrayList<String>());
					_checkState.put(currentFalg,new HashMap<Integer, Boolean>());
					adapter.update(houseMap.get(currentFalg));
					
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
					dialog.dismiss();
					noData();
				} else {
					Utils.toast(activity, result.message, 0);
				}
			} else {
				Utils.toast(activity, "网络连接异常，请检查网络");
			}
		}
		
	}

}
