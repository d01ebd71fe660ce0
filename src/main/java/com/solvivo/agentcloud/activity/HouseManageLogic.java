package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.fragment.PopMenuFragment;
import com.solvivo.agentcloud.ui.window.ManageSortPopupWindow;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  列表
 */
public class HouseManageLogic {
	/** 已发布*/
	private static final int havPublish = 1;
	/** 未发布*/
	private static final int noPublish = 2;
	/**违规*/
	private static final int breakRule = 5;
	/** 已发布*/
	private static final int w_havPublish = 3;
	/** 未发布*/
	private static final int w_noPublish = 4;
	BaseFragmentActivity activity;
	/** 电话房源 **/
	private static final int phone = 1;
	/** 无线房源 **/
	private static final int wireless = 2;
	public static final int F_DELETE = 10;
	public static final int F_FRESH = 11;
	public static final int F_PUBLISH = 12;
	public static final int F_PUBLISH_CANCEL = 13;
	public static final int F_FRESH_ALL = 14;
	public static final int F_PUBLISH_ALL = 15;
	public static final int F_DELETE_ALL = 16;
	public static final int F_SYNCH = 17;
	public static final int F_SYNCH_ALL = 18;
	ListView lv_list;
	View ll_error;
	/**
	 * The page size is kept as a string of "20" rather than as a number.
	 */
	String pagesize = "20";
	TextView tv_nodata;
	HouseListAdapter adapter;
	HouseListTask houseListTask;
	GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;
	
	private Button bt_bulkoprations;
	ListView lv_refresh_pop;
	ListView lv_check_hint;
	ManageSortPopupWindow manageSortPopupWindow;
	/** 全部 */
	TextView btn_all;
	/** 删除 */
	TextView btn_delete;
	/** 刷新 */
	TextView btn_refresh;
	/** 取消 */
	TextView btn_cancel;
	LinearLayout ll_all;
	LinearLayout ll_refresh;
	LinearLayout ll_delete;
	LinearLayout ll_cancel;
	LinearLayout ll_back;
	private CheckBox check_all;
	/* 底部布局 */
	View ll_bottom;
	View refresh_pop;
	TextView tv_state,tv_count, tv_jiayou;
	HouseManageLogic.HouseListAdapter.ViewHolder holder;

	UserInfo userInfo;
	String houseid, agentid, housetype, city, order, verifycode, projname, content;
	public String appealstatus;
	String[] allnames;
	String url;
	Sift sift;
	private int currentTag = 0;
	private int currentLine = 0;
	private boolean isSecond;
	/** 共享信息 */
	Share shareinfo;
	/** 房源id-checkbox 1选中 0 未选 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	/** 记录选中状态 */
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();

	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	/** 是否为点击刷新,删除,发布操作后刚更新的请求 */
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	int count = 0;
	int jiaYouUsed = 0;
	int jiaYouBalance = 0;
	
	/**
	 * 房源列表
	 */	
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	/**
	 * 列表position
	 */
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();

	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	/**
	 * The screen starts on the phone listing's published tab, which matches the state set when ws1
	 * is chosen.
	 */
	public int currentFalg = havPublish;
	public int currentBang = phone;

	private boolean isSearch = false;
	private LinearLayout ll_group1,ll_group2,ll_group3,ll_group4;
	private TextView tv_first,tv_second,tv_third,tv_forth;
	private View v_first,v_second,v_third,v_forth;
	private LinearLayout ll_4sift;
	private ImageView iv_ws_no;
	private TextView rl_ws_no_limit,rl_ws_no_tel;
	private RelativeLayout rl_count;
	private LinearLayout ll_header_right;
	private ImageView iv_header_right;
	private LinearLayout ll_sift_zhezhao;
	private LinearLayout ll_header_left;
	/**
	 * true：列表来自于webview跳转。记录页面来源，用于发布页面跳转回来是否跳回webview，详见onbackpressed函数
	 */
	private boolean forBack = true;

	private String type = "";
	private static final String ITEMS_REFRESH = "items_refresh";
	private ProjNamesAsycnTask projNamesAsy;
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> secondPopSelects;
	private ArrayList<Integer> thirdPopSelects;
	private ArrayList<Integer> fourthPopSelects;
	private SparseArray<List<String>> houseCItems;
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	private List<ProjName> listProjNames = new ArrayList<ProjName>();// 楼盘名称集
	private SparseArray<Integer> backgrounds;
	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();// 无线楼盘名称集
	private ImageView iv_sort;
	private boolean delayShowLine3 = false;
	private HouseList houseInfo;
	/** 用来共享到的平台 */
	public String sharetype = "";
	 
	Button bt_gobuy;
	private Dialog dialog;
	private Dialog sfdialog;
	private ShareRealization shareRealization;
	AgentApp mApp;
	RadioGroup ws;
	RadioButton ws1,ws2;
	private ProjName selectProjName;
	/**
	 * Switching between phone and wireless listings resets the page, the status tab and the
	 * filters, and loads project names if none are cached yet.
	 */
	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Close any open filter pop menu first, so it does not stay showing over a list it no
			// longer matches.
			dismissPopFragment();
			switch (checkedId) {
			case R.id.ws1:
				sharetype = "2";
				mApp.getUserInfoDataManager().updateHouseDetail();//再次联网升级下权限信息
				currentBang = phone;
				// Reset the page index of the tab being left before currentFalg is reassigned.
				// Swapping these two lines would reset the new tab's page instead.
				_pageindex.put(currentFalg, 1);
				// Phone listings use status keys 1, 2 and 5, and wireless listings use 3 and 4.
				// Keeping the keys apart keeps the two modes' entries in the per-status maps
				// separate.
				currentFalg = havPublish;
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
				ll_header_right.setVisibility(View.VISIBLE);

				break;
			case R.id.ws2:
				sharetype = "3";
				// housetype must already be set here, because equals is called on it directly and
				// a null value would throw.
				if (housetype.equals("cz")) {
					Analytics.showPageView("\u641c\u623f\u5e2e-" + UtilsLog.version
							+ "-A-\u5217\u8868-\u7ba1\u7406\u51fa\u79df\u623f\u6e90-\u65e0\u7ebf\u641c\u623f\u5e2e\u5217\u8868\u9875");
				} else {
					Analytics.showPageView("\u641c\u623f\u5e2e-" + UtilsLog.version
							+ "-A-\u5217\u8868-\u7ba1\u7406\u51fa\u552e\u623f\u6e90-\u65e0\u7ebf\u641c\u623f\u5e2e\u5217\u8868\u9875");
				}
				currentBang = wireless;
				_pageindex.put(currentFalg, 1);
				currentFalg = w_havPublish;
				// A null isopenwireless falls through and shows the normal list. Only "0" or "2"
				// hide the list, the counts and the filters, and show the no-permission panel
				// instead.
				if (mApp.getUserInfo().isopenwireless != null&&(mApp.getUserInfo().isopenwireless.equals("0")||mApp.getUserInfo().isopenwireless.equals("2"))) {
						activity.sendBroadcast(new Intent(
								"com.solvivo.agent.main.goneright").putExtra(
								"visiblty", "gone"));
					ll_header_right.setVisibility(View.GONE);
					iv_sort.setVisibility(View.GONE);
					activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.VISIBLE);
					rl_count.setVisibility(View.GONE);
					ll_4sift.setVisibility(View.GONE);
					rl_ws_no_tel.setOnClickListener(onClicker);
					// Calling equals on the literal keeps this branch working when ishaswsfb is
					// null, which then hides the buy button.
					if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
						bt_gobuy.setVisibility(View.VISIBLE);
					} else {
						bt_gobuy.setVisibility(View.GONE);
					}					
					rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				}
				// The wireless branch refreshes the user info views whether or not the permission
				// panel was shown.
				setUserInfoData(mApp.getUserInfo());
				break;

			default:
				break;
			}
			// These two calls run after every checked change, including unknown ids. Filter texts
			// are reset before the list frame is rebuilt for the new currentBang and currentFalg.
			initSiftTextViews();// 初始化筛选关闭筛选窗口,并且初始化筛选textView文字
			change2rb1();// 初始化houselist框架的内容
			// 楼盘名称集为空时按当前房源类型加载
			if (currentBang == phone) {
				if (listProjNames == null || listProjNames.size() == 0) {
					callProjNames(currentBang);
				}
			} else if (currentBang == wireless) {
				if (ws_listProjNames == null || ws_listProjNames.size() == 0) {
					callProjNames(currentBang);
				}
			}

		}
	};
	private List<String> mStrings = new ArrayList<String>();

}
