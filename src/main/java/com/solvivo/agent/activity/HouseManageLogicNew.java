package com.solvivo.agent.activity;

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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.PopMenuFragment;
import com.solvivo.agent.ui.window.ManageSortPopupWindow;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HouseManageLogicNew {

	/**
	 * 处理房源的方式
	 */
	public static final int F_DELETE = 10;
	/**
	 * The F_ operation codes 10 to 18 never overlap the menu flags 1 to 5.
	 */
	public static final int F_FRESH = 11;
	public static final int F_PUBLISH = 12;
	public static final int F_PUBLISH_CANCEL = 13;
	public static final int F_FRESH_ALL = 14;
	public static final int F_PUBLISH_ALL = 15;
	public static final int F_DELETE_ALL = 16;
	public static final int F_SYNCH = 17;
	public static final int F_SYNCH_ALL = 18;

	private static final String ITEMS_REFRESH = "items_refresh";

	BaseFragmentActivity activity;
	private TextView tv_first, tv_second, tv_third, tv_forth;
	private View v_first, v_second, v_third, v_forth;
	View ll_error;
	private FragmentTransaction fragmentTransaction;
	private LinearLayout ll_group1, ll_group2, ll_group3, ll_group4;
	private LinearLayout ll_header_left, ll_header_right;
	private TextView tv_header_right;
	Button bt_gobuy;
	private Dialog dialog, sfdialog;
	private boolean isSecond;
	private LinearLayout ll_sift_zhezhao;
	private ImageView iv_sort;
	private LinearLayout ll_4sift;// 四个筛选按钮布局
	private ShareRealization shareRealization;
	private TextView rl_ws_no_tel;

	private SparseArray<Integer> backgrounds;
	// 已发布菜单
	private final static int havPublish = 1;
	// 未发布菜单
	private final static int noPublish = 2;

	/**
	 * The w_ flags 3 and 4 keep the wireless tab's menus apart from the phone ones, so maps keyed
	 * by currentFalg, such as _pageindex, hold separate entries for each tab.
	 */
	private final static int w_havPublish = 3;

	private final static int w_noPublish = 4;

	/**
	 * phone and wireless share numbers with havPublish and noPublish, but they belong to
	 * currentBang, not currentFalg, so the two must not be compared.
	 */
	private final static int phone = 1;

	private final static int wireless = 2;

	private final static int breakRule = 5;

	AgentApp mApp;
	private HouseList houseInfo;

	/**
	 * pagesize is kept as a String of digits, "20", rather than an int.
	 */
	String agentid, city, housetype, pagesize = "20", houseid, verifycode, order, content, url, projname;
	public String appealstatus;
	int count = 0, jiaYouUsed = 0, jiaYouBalance = 0;

	private String[] orderArray = { "北京", "上海", "广州", "深圳" };

	HouseListTask houseListTask;

	GetReasonOfBreakRuleTask getReasonOfBreakRuleTask;

	boolean isHits = false;

	boolean share = false;

	Sift sift;

	private ArrayList<Integer> firstPopSelects;

	private ArrayList<Integer> secondPopSelects;

	private ArrayList<Integer> thirdPopSelects;

	private ArrayList<Integer> fourthPopSelects;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	// 选中状态
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();

	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();

	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();

	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();

	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();

	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	UserInfo userInfo;

	/**
	 * Both start at 1, which matches havPublish for currentFalg and phone for currentBang, so the
	 * first view is the published list of the phone tab.
	 */
	public int currentFalg = 1, currentBang = 1;

	public String sharetype = "";

	private boolean isSearch = false;

	ManageSortPopupWindow manageSortPopupWindow;

	private boolean forBack = true;

	private int currentLine = 0;

	private boolean delayShowLine3 = false;

	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();

	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();

	private PopMenuFragment popMenuFragment = null;

	private List<ProjName> listProjNames = new ArrayList<ProjName>();

	private List<ProjName> ws_listProjNames = new ArrayList<ProjName>();

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An open pop menu is closed before any state changes, so it never shows options from
			// the previous tab.
			dismissPopFragment();
			switch (checkedId) {
			case R.id.ws1:
				sharetype = "2";
				mApp.getUserInfoDataManager().updateHouseDetail();
				currentBang = phone;
				// The page index is reset for the tab being left, so this must run before
				// currentFalg is reassigned; swapping the two lines would reset the new tab
				// instead.
				_pageindex.put(currentFalg, 1);
				currentFalg = havPublish;
				activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.GONE);
				ll_header_right.setVisibility(View.VISIBLE);
				break;
			case R.id.ws2:
				sharetype = "3";
				if (housetype.equals("cz")) {
					Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出租房源-无线搜房帮列表页");
				} else {
					Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-管理出售房源-无线搜房帮列表页");
				}

				currentBang = wireless;
				// The same ordering as the phone branch applies: the old currentFalg's page goes
				// back to 1 before switching to w_havPublish.
				_pageindex.put(currentFalg, 1);
				currentFalg = w_havPublish;
				// 未开通无线搜房帮时隐藏列表并显示提示
				if ((mApp.getUserInfo().isopenwireless != null)
						&& (mApp.getUserInfo().isopenwireless.equals("0") || mApp.getUserInfo().isopenwireless.equals("2"))) {
					// Values "0" and "2" both count as not opened: the whole list area, the count
					// bar and the four sift buttons are hidden and only the sv_rl_ws_no notice
					// stays.
					activity.sendBroadcast(new Intent("com.solvivo.agent.main.goneright").putExtra("visiblty", "gone"));
					ll_header_right.setVisibility(View.GONE);
					iv_sort.setVisibility(View.GONE);
					activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					ll_error.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
					tv_nodata.setVisibility(View.GONE);
					activity.findViewById(R.id.sv_rl_ws_no).setVisibility(View.VISIBLE);
					rl_count.setVisibility(View.GONE);
					ll_4sift.setVisibility(View.GONE);// 四个筛选按钮布局
					rl_ws_no_tel.setOnClickListener(onClicker);
					// The string literal goes first so a null ishaswsfb hides the buy button
					// instead of throwing.
					if ("1".equals(mApp.getUserInfo().ishaswsfb)) {
						bt_gobuy.setVisibility(View.VISIBLE);
					} else {

						bt_gobuy.setVisibility(View.GONE);
					}
					rl_ws_no_limit.setText("您还没有开通无线搜房帮权限");
				}
				// This runs whether or not wireless is opened, so the header data is refreshed on
				// every switch to ws2.
				setUserInfoData(mApp.getUserInfo());

				break;
			}
			// Both calls run after the switch for either button, so the sift labels and the first
			// tab are rebuilt from the new currentBang and currentFalg.
			initSiftTextViews();

			change2rb1();
		}
	};

	TextView btn_all;

	TextView btn_delete;

	View ll_bottom;

	LinearLayout ll_back;

	LinearLayout ll_cancel;

	LinearLayout ll_all;

	ListView lv_list;

	ListView lv_refresh_pop;

	TextView btn_refresh;

	LinearLayout ll_refresh;

	LinearLayout ll_delete;

	ListView lv_check_hint;

	View refresh_pop;

	PopupWindow popupWindow;

	HouseListAdapter adapter;

	String[] allnames;

	HouseListAdapter.ViewHolder holder;

	TextView btn_cancel;

	private TextView rl_ws_no_limit;

	private RelativeLayout rl_count;

	private List<String> mStrings = new ArrayList<String>();

	private Button bt_bulkoprations;

	private ProjName selectProjName;

	private ImageView iv_ws_no;

	TextView tv_count;

	TextView tv_state;

	TextView tv_jiayou;

	TextView tv_nodata;

	private ProjNamesAsycnTask projNamesAsy;

	RadioGroup ws;

	RadioButton ws1, ws2;

	private CheckBox check_all;
}
