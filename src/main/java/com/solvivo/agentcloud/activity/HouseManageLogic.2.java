package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.enterprise.activity.ProductDetailOtherActivity;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ProjName;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.ui.fragment.MenuItem;
import com.solvivo.agentcloud.ui.window.ManageSortPopupWindow;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HouseManageLogic {
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();// 缓存选中的id

	BaseFragmentActivity activity;

	private LinearLayout ll_header_left;// 头部左菜单
	private LinearLayout ll_header_right;// 头部右菜单

	private ImageView iv_ws_no;
	private TextView rl_ws_no_tel;

	ListView lv_check_hint;// 房源过多提示

	// 五个筛选框
	private LinearLayout ll_group1;
	private LinearLayout ll_group2;
	private LinearLayout ll_group3;
	private LinearLayout ll_group4;
	private ImageView iv_sort;// 排序

	private LinearLayout ll_sift_zhezhao;// 弹出框遮罩
/************************************************/
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();// 放置房源列表
	private HashMap<Integer, HashMap<Integer,Boolean>> _checkState = new HashMap<Integer, HashMap<Integer,Boolean>>();//缓存列表选择情况
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();//缓存全选或是反选情况
	String housetype;
	HouseListAdapter adapter;
	LinearLayout ll_back;// 批量操作页面的返回
	View ll_bottom;// 最底部有批量同步和批量取消
	private Button bt_bulkoprations;// 开启批量管理按钮
	View ll_error;// ListView为空时提醒必选项
	Button bt_gobuy;// ListView为空时跳转到购物页面
	RadioButton ws2;// listview中的无线搜补标签
	
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();// 缓存选中的位置

	/* 以下是批量操作页面布局的控件 */
	LinearLayout ll_refresh;// 批量刷新或发布
	LinearLayout ll_cancel;// 批量取消
	LinearLayout ll_delete;// 批量同步至无线搜房帮
	TextView btn_refresh;
	TextView btn_cancel;
	TextView btn_delete;
	private RelativeLayout rl_count;
	
	// 全选或者反选
	LinearLayout ll_all;
	private CheckBox check_all;
	
	AgentApp mApp;
	
	HouseListAdapter.ViewHolder holder;

	// 判断不是首次进入
	private boolean isSecond;

	String houseid;// 房源id
	Sift sift;// 筛选条件
	String order;// 排序

	public int currentFalg = 1;// 当前点击的tab
	public int currentBang = 1;// 当前选择的楼盘
	
	private boolean forBack=true;

	private ProjName selectProjName;// 当前选中的楼盘

	ManageSortPopupWindow manageSortPopupWindow;// 排序弹出框
/************************************* popbutton使用的数据和逻辑 ******************************/
	// 从第一个开始，其内容会因为用户选择的tab不一样而进行替换
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();// 级联菜单第一组的内容
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();// 级联菜单第三组的内容
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();// 级联菜单第四组的内容

	// 各item的背景
	private SparseArray<Integer> backgrounds;
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> secondPopSelects;
	private ArrayList<Integer> thirdPopSelects;
	private ArrayList<Integer> fourthPopSelects;

	private List<String> mStrings = new ArrayList<String>();
	/**********************************************/

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View item) {
			final TranslateAnimation center2topAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
					0.0f);// 创建上移动画
			final TranslateAnimation top2centerAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT,
					1.0f);// 创建下移动画
			center2topAnim.setDuration(100);// 设置动画执行时间
			top2centerAnim.setDuration(300);
			switch (item.getId()) {
			case R.id.iv_ws_no:// 无线搜房帮点击
				Intent iwap = new Intent(activity, WebActivity.class);
				iwap.putExtra("wapUrl", "http://agent.example/app/wirelessSFB/");
				iwap.putExtra("title", "无线搜房帮规则");
				activity.startActivity(iwap);
				// Cleared so returning from the rules page is not handled as a back navigation.
				forBack=false;
				break;
			case R.id.ll_error://只有当列表为空时此按钮存在
				dismissPopFragment();
				getHouseList();
				mApp.getUserInfoDataManager().updateHouseDetail();
				break;
			case R.id.bt_gobuy://点击shoplist
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出售房源列表页", "点击", "立即申请开通无线搜房帮");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出租房源列表页", "点击", "立即申请开通无线搜房帮");
				}
				Intent gobuy = new Intent(activity, ProductDetailOtherActivity.class);
				gobuy.putExtra("producttype", "2");
				activity.startActivity(gobuy);
				forBack=false;
				break;
			case R.id.rl_ws_no_tel:
				// The number is taken as the second whitespace-separated token of the label, so
				// the label must hold text, whitespace, then the number; with fewer than two
				// tokens the index throws ArrayIndexOutOfBoundsException.
				IntentUtils.dialPhone(activity, rl_ws_no_tel.getText()
						.toString().trim().split("\\s+")[1]);
				break;
			case R.id.ll_header_left:
				activity.finish();
				break;
			case R.id.ll_header_right:// 进入添加房源页面
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出售房源列表页", "点击", "发布");
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-管理出租房源列表页", "点击", "发布");
				}
				// Adding a house while the wireless tag is checked is blocked for users whose
				// isopenwireless flag is not "1".
				if (!"1".equals(mApp.getUserInfo().isopenwireless)
						&& ws2.isChecked()) {
					Utils.toast(mApp,"您还没有开通无线搜房帮权限");
					return;
				}
				// Reset so the next resume is treated as a fresh entry after the add page returns.
				isSecond = false;
				Intent intent = new Intent();
				if ("cs".equals(housetype)) {
					intent.setClass(activity, CSHouseInputActivity.class);
				} else if ("cz".equals(housetype)) {
					intent.setClass(activity, CZHouseInputActivity.class);
					intent.putExtra("fromlogic", "housemanagelogic");
				}
				// sift may still be null here, so the purpose extra is optional.
				if (sift!=null) {
					intent.putExtra("fromlogicPurpose",
							getPurpose(sift.purpose));
				}
				intent.putExtra("currentBang", currentBang);
				// Request code 3000 identifies the result from the add-house page.
				activity.startActivityForResult(intent, 3000);
				break;
			case R.id.rb1:
				dismissPopFragment();
				break;
			case R.id.rb2:
				dismissPopFragment();
				break;
			case R.id.bt_bulkoprations:// 批量管理按钮
				// The count bar slides down and hides while the bottom batch bar slides up;
				// ll_back plays the reverse.
				rl_count.startAnimation(top2centerAnim);
				ll_bottom.startAnimation(center2topAnim);
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
				// Tab 1 shows refresh and cancel, plus sync to wireless only for users who opened
				// it; tabs 2 and 4 turn refresh into publish and hide the rest; tab 3 keeps
				// refresh only.
				if (currentFalg==1) {
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {// 判断用户是否开通无线搜房帮
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.VISIBLE);
					}else {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
					}
				}else if (currentFalg ==2||currentFalg==4) {//刷新变为发布
					activity.findViewById(R.id.ll_cancel).setVisibility(View.GONE);
					activity.findViewById(R.id.ll_delete).setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量发布");
				}else if (currentFalg == 3) {
					activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
					ll_delete.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量刷新");
					ll_cancel.setVisibility(View.GONE);
				}
				// holder is a single shared view holder, so this toggles the check box area of
				// that one row only.
				holder.rl_check.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_back://返回
				ll_bottom.startAnimation(top2centerAnim);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				rl_count.startAnimation(center2topAnim);
				activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
				holder.rl_check.setVisibility(View.GONE);
				// Leaving batch mode also hides the page-choice hint opened by select all.
				if (lv_check_hint.isShown()) {
					lv_check_hint.setVisibility(View.GONE);
				}
				break;
			case R.id.ll_cancel:// 批量取消
				dismissPopFragment();
				String delids="";//单纯的缓存UID，不包括listview中的位置信息
				// With nothing selected, tabs 1 and 3 explain why nothing happened; other tabs
				// return silently.
				if (_ids.get(currentFalg) == null|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1||currentFalg==3) {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量取消发布");
						setDialog("请选择您要下架的房源！");
					}
					return;
				}
				// Ids go through a set first so a house selected twice appears only once in the
				// comma list, e.g. ids a, b, a give "a,b" (order follows the set, not the
				// selection).
				Set<String> myset=new HashSet<String>();
				for (int i = 0; i < _ids.get(currentFalg).size(); i++) {
					myset.add(_ids.get(currentFalg).get(i));
				}
				Iterator<String> iterator = myset.iterator();
	            while (iterator.hasNext()) {
	            	// The first id is appended without a leading comma; every later one is
	            	// prefixed with one.
	            	if (StringUtils.isNullOrEmpty(delids)) {
	            		delids+=iterator.next();
	            		continue;
					}
	            	delids+=","+iterator.next();
	            }
	        	setDialog2("您确定要下架选中房源吗？",delids);
				break;
			case R.id.ll_sift_zhezhao:// 弹出框遮罩
				dismissPopFragment();
				break;
			case R.id.ll_delete:// 批量同步至无线搜房帮
				dismissPopFragment();
				HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量同步至无线搜房帮");
				if (_ids.get(currentFalg) == null
						|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1) {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量同步至无线搜房帮");
						setDialog("请选择您要同步到无线搜房帮的房源！");
					}
					return;
				}
				// Dialog codes 18, 14 and 15 pick the sync, refresh and publish confirmation; they
				// run on the ids cached in _ids for this tab.
				setDialog(18);
				break;
			case R.id.ll_refresh:// 批量刷新或发布
				dismissPopFragment();
				if (_ids.get(currentFalg) == null|| _ids.get(currentFalg).size() == 0) {
					if (currentFalg==1||currentFalg==3) {
						setDialog("请选择您要刷新的房源！");
					}else {
						setDialog("请选择要发布的房源");
					}
					return;
				}
				// Tabs 1 and 3 refresh, the others publish, matching the button text set when
				// batch mode opened.
				if (currentFalg==1||currentFalg==3) {
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量刷新");
					setDialog(14);
				}else {
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "批量发布");
					setDialog(15);
				}
				break;
			case R.id.ll_all:// 全选或取消全选
				dismissPopFragment();
				// Check state for the current tab is replaced with an empty map before either
				// branch runs, so every row renders unchecked unless the loop below refills it.
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				//1为全选，2为反选
				if (_allSelect.get(currentFalg)==1) {//全部点击
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
					int totalCount = houseMap.get(currentFalg).size();
					// Above 20 houses nothing is selected here: the first tap shows a page-choice
					// hint list built by computeCheckPage, and a second tap hides it again, so
					// "select all" for large lists is done page by page.
					if (totalCount>20) {
						if (lv_check_hint.isShown()) {
							HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "取消全选");
							lv_check_hint.setVisibility(View.GONE);
						}else {
							HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "全选");
							lv_check_hint.setVisibility(View.VISIBLE);
							computeCheckPage();
							lv_check_hint.setAdapter(new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,mStrings));
						}
					}else {
						HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "全选");
						// The state flips to 2 only on the small-list path, so the next tap takes
						// the "cancel all" branch; on the over-20 path it stays 1 and taps keep
						// toggling the hint.
						_allSelect.put(currentFalg, 2);
						for (int i = 0; i < totalCount; i++) {
							_ids.get(currentFalg).add(houseMap.get(currentFalg).get(i).houseid);
							_checkState.get(currentFalg).put(i, true);
							_positions.get(currentFalg).add(new Integer(i));
						}
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}
					
				} else {
					HouseMrgAnalytics.mrgTrack(housetype,currentFalg, "取消全选");
					check_all.setChecked(false);
					check_all.setBackgroundResource(R.drawable.all_unchecked);
					_allSelect.put(currentFalg, 1);
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
				}
				adapter.notifyDataSetChanged();
				break;
				case R.id.ll_group4:
					fillFourthItems();
					// sift must not be null for the filter columns; an empty room value selects
					// the first item, otherwise the last item whose name matches.
					if (StringUtils.isNullOrEmpty(sift.room)) {
						fourthPopSelects.set(0, 0);
					} else {
						for (int i = 0; i < menuFourthItems.size(); i++) {
							if (sift.room.equals(menuFourthItems.get(i).getName())) {
								fourthPopSelects.set(0, i);
							}
						}
					}
					UtilsLog.i("zhm", "第四列时======="+sift.room);
					showFragmentMenu(menuFourthItems, 1, backgrounds, "第四列",fourthPopSelects, 4);
					break;
				case R.id.ll_group1:
					initMenuFirstItems();
					// Tabs 1 and 3 set row 0 and the refresh-type row; other tabs only mark their
					// tab in row 0 and leave row 1 unselected with -1.
					if (currentFalg==1||currentFalg==3) {
						//第一列只用设置第一行和第二行,但需要传第四个参数以确定是在哪一行强制选择
						firstPopSelects.set(0, 0);
						UtilsLog.i("zhm", String.valueOf(firstPopSelects.size()));
					    if (StringUtils.isNullOrEmpty(sift.refreshtype)) {
					    	firstPopSelects.set(1, 0);
						}else if ("全部".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 0);
						}else if ("今日未刷".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 1);
						}else if ("今日已刷".equals(sift.refreshtype)) {
							firstPopSelects.set(1, 2);
						}
					}else if (currentFalg==2||currentFalg==4) {
						firstPopSelects.set(0, 1);
						firstPopSelects.set(1,-1);
					}else {
						firstPopSelects.set(0, 2);
						firstPopSelects.set(1,-1);
					}
					// This inserts a third slot on every click instead of setting it, so the list
					// grows by one entry each time the first column is opened; only indices 0 to 2
					// are read as the three rows passed to showFragmentMenu.
					firstPopSelects.add(2, -1);
					showFragmentMenu(menuFirstItems, 3, backgrounds, "第一列",firstPopSelects, 1);
					break;
				case R.id.ll_group2:
					if (StringUtils.isNullOrEmpty(sift.purpose)) {
						UtilsLog.i("zhm", "sift.purpose"+sift.purpose);
						secondPopSelects.set(0, 0);
						UtilsLog.i("zhm", "secondPopSelects"+secondPopSelects.toString());
					}else {
						UtilsLog.i("zhm", "menuSecondItems====="+menuSecondItems.toString());
						for (int i = 0; i < menuSecondItems.size(); i++) {
							if (sift.purpose.equals(menuSecondItems.get(i).getName())) {
								UtilsLog.i("zhm", "sift.purpose====="+sift.purpose);
								UtilsLog.i("zhm", "menuSecondItems.get(i).getName()====="+menuSecondItems.get(i).getName());
								secondPopSelects.set(0, i);
							}
						}
					}
					UtilsLog.i("zhm", "第二列时======="+sift.purpose);

					showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
							secondPopSelects, 2);
					break;
				case R.id.ll_group3:
					// currentBang values other than 1 and 2 open no menu.
					if (currentBang==1) {
						if (currentFalg==1||currentFalg==3) {
							//此处需要判断那一个被选中了
							initFrLine3Items(currentBang);
							if (selectProjName!=null) {
									// indexOf relies on MenuItem equality; if the name is not in
									// the list this stores -1 and no item is preselected.
									thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false,selectProjName.name,null)));
							}else {
								thirdPopSelects.set(0, 0);
							}
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列", thirdPopSelects, 3);
						}else {
							// Tabs other than 1 and 3 offer only the "all buildings" entry.
							menuThirdItems.clear();
							menuThirdItems.add(new MenuItem(false,"全部楼盘",null));
							thirdPopSelects.set(0, 0);
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",thirdPopSelects, 3);
						}
					}else if (currentBang==2) {
						if (currentFalg==1||currentFalg==3) {
							//此处需要判断那一个被选中了
							initFrLine3Items(currentBang);
							if (selectProjName!=null) {
								thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false,selectProjName.name,null)));
							}else {
								thirdPopSelects.set(0, 0);
							}
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列", thirdPopSelects, 3);
						}else {
							menuThirdItems.clear();
							menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
							thirdPopSelects.set(0, 0);
							showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",	thirdPopSelects, 3);
						}
					}
					break;
				case R.id.iv_sort:// 排序弹出框
					manageSortPopupWindow = new ManageSortPopupWindow(currentFalg, activity, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.rl:
								// Only the background tap checks for null; the item handlers
								// assume the popup exists.
								if (manageSortPopupWindow != null) {
									manageSortPopupWindow.dismiss();
								}
								break;
							case R.id.tv_default:
								// An empty order means default sorting; each choice closes the
								// popup and reruns the filter.
								sift.order = "";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_addtimedesc:
								sift.order = "addtimedesc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_addtimeasc:
								sift.order = "addtimeasc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_refreshdesc:
								sift.order = "freshdesc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_refreshasc:
								sift.order = "freshasc";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_aredesc:
								sift.order = "areadown";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							case R.id.tv_areasc:
								sift.order = "areaup";
								manageSortPopupWindow.dismiss();
								siftR();
								break;
							default:
								break;
							}
						}
					});
					// 81 = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
					manageSortPopupWindow.showAtLocation(activity.getWindow().getDecorView(), 81, 0, 0);
					manageSortPopupWindow.update();
					break;
				default:
					break;
			}

		}

	};
		
}
