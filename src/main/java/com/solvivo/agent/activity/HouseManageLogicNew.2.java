package com.solvivo.agent.activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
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
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ProjName;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.window.ManageSortPopupWindow;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Logic of the house management list screen: filter menus, sort popup and bulk operations.
public class HouseManageLogicNew {

	HouseListAdapter adapter;
	private SparseArray<Integer> backgrounds;
	private Button bt_bulkoprations;
	Button bt_gobuy;
	TextView btn_cancel;
	TextView btn_delete;
	TextView btn_refresh;
	private CheckBox check_all;
	private ArrayList<Integer> firstPopSelects;
	private ArrayList<Integer> fourthPopSelects;
	HouseListAdapter.ViewHolder holder;
	HouseListTask houseListTask;
	String houseid;
	String housetype;// 房源类型：cs 出售，cz 出租
	private boolean isSecond;
	private ImageView iv_sort;
	private ImageView iv_ws_no;
	LinearLayout ll_all;
	LinearLayout ll_back;
	View ll_bottom;
	LinearLayout ll_cancel;
	LinearLayout ll_delete;
	View ll_error;
	private LinearLayout ll_group1;
	private LinearLayout ll_group2;
	private LinearLayout ll_group3;
	private LinearLayout ll_group4;
	private LinearLayout ll_header_left;
	private LinearLayout ll_header_right;
	LinearLayout ll_refresh;
	private LinearLayout ll_sift_zhezhao;
	ListView lv_check_hint;
	AgentApp mApp;
	ManageSortPopupWindow manageSortPopupWindow;
	String order;
	private RelativeLayout rl_count;
	private TextView rl_ws_no_tel;
	private ArrayList<Integer> secondPopSelects;
	private ProjName selectProjName;
	Sift sift;
	private ArrayList<Integer> thirdPopSelects;
	RadioButton ws2;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	public int currentFalg = 1;
	public int currentBang = 1;
	private boolean forBack = true;
	private ArrayList<MenuItem> menuFirstItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuSecondItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuThirdItems = new ArrayList<MenuItem>();
	private ArrayList<MenuItem> menuFourthItems = new ArrayList<MenuItem>();
	private List<String> mStrings = new ArrayList<String>();
	BaseFragmentActivity activity;

	/**
	 * Single click handler for the screen; it branches on the clicked view's id, so a new
	 * clickable view needs its own case here.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both slide animations are built on every click even though only the bulk-operation
			// and back cases use them. This one moves from one full view height below into place.
			TranslateAnimation mHiddenAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			// Moves from in place down by one full view height, sliding the view out of sight.
			TranslateAnimation mShowAction = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			mHiddenAction.setDuration(100);
			mShowAction.setDuration(300);
			switch (view.getId()) {
			case R.id.ll_error:
				dismissPopFragment();
				if (houseListTask != null)
					houseListTask.cancel(true);
				houseListTask = new HouseListTask();
				houseListTask.execute();
				mApp.getUserInfoDataManager().updateHouseDetail();
				break;
			case R.id.ll_header_left:
				activity.finish();
				break;
			case R.id.rl_ws_no_tel:
				// Dials the second whitespace-separated token of the displayed text; text with a
				// single token throws ArrayIndexOutOfBoundsException.
				IntentUtils.dialPhone(activity, rl_ws_no_tel.getText()
						.toString().trim().split("\\s+")[1]);
				break;
			case R.id.bt_gobuy:
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出售房源列表页", "点击", "立即申请开通无线搜房帮");
				} else {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出租房源列表页", "点击", "立即申请开通无线搜房帮");
				}
				Intent gobuy = new Intent(activity, ChooseServicePlans.class);
				activity.startActivity(gobuy);
				// Marks that leaving was caused by opening another screen, not by going back.
				forBack = false;
				break;
			case R.id.ll_header_right:
				dismissPopFragment();
				if ("cs".equals(housetype)) {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出售房源列表页", "点击", "发布");
				} else {
					Analytics.trackEvent("搜房帮" + "-" + UtilsLog.version
							+ "-A-管理出租房源列表页", "点击", "发布");
				}
				// Publishing into the wireless tab requires isopenwireless to be "1"; otherwise
				// only a toast is shown and no input screen opens.
				if (!"1".equals(mApp.getUserInfo().isopenwireless)
						&& ws2.isChecked()) {
					Utils.toast(mApp, "您还没有开通无线搜房帮权限");
					break;
				}
				isSecond = false;
				Intent intent = new Intent();
				// A housetype other than "cs" or "cz" leaves the intent without a target class.
				if ("cs".equals(housetype)) {
					intent.setClass(activity, CSHouseInputActivity.class);
				} else if ("cz".equals(housetype)) {
					intent.setClass(activity, CZHouseInputActivity.class);
					intent.putExtra("fromlogic", "housemanagelogic");
				}
				if (sift != null)
					intent.putExtra("fromlogicPurpose", getPurpose(sift.purpose));
				intent.putExtra("currentBang", currentBang);
				// Request code 3000 identifies the result of the house input screen in the
				// activity.
				activity.startActivityForResult(intent, 3000);
				break;
			case R.id.rb1:
				dismissPopFragment();
				break;
			case R.id.rb2:
				dismissPopFragment();
				break;
			case R.id.iv_ws_no:
				Intent intent2 = new Intent(activity, WebActivity.class);
				intent2.putExtra("wapUrl", "http://agent.example/app/wirelessSFB/");
				intent2.putExtra("title", "无线搜房帮规则");
				activity.startActivity(intent2);
				forBack = false;
				break;
			case R.id.ll_refresh:
				dismissPopFragment();
				// A selection exists only when the tab's id list is present and non-empty;
				// otherwise a prompt is shown instead of a confirm dialog.
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {
					// Tabs 1 and 3 refresh listed houses; any other tab publishes them, which
					// picks dialog 15 instead of 14.
					if (currentFalg == 1 || currentFalg == 3) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量刷新");
						setDialog(14);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量发布");
						setDialog(15);
					}
				} else {
					if (currentFalg == 1 || currentFalg == 3) {
						setDialog("请选择您要刷新的房源！");
					} else {
						setDialog("请选择要发布的房源");
					}
				}
				break;
			case R.id.ll_group1:
				initMenuFirstItems();
				if (currentFalg == 1 || currentFalg == 3) {
					// Index 0 is the tab group and index 1 the refresh filter; -1 means no
					// sub-selection for tabs without refresh filters.
					firstPopSelects.set(0, 0);
					UtilsLog.i("zhm", String.valueOf(firstPopSelects.size()));
					if (StringUtils.isNullOrEmpty(sift.refreshtype))
						firstPopSelects.set(1, 0);
					else if ("全部".equals(sift.refreshtype))
						firstPopSelects.set(1, 0);
					else if ("今日未刷".equals(sift.refreshtype))
						firstPopSelects.set(1, 1);
					else if ("今日已刷".equals(sift.refreshtype))
						firstPopSelects.set(1, 2);
				} else if (currentFalg == 2 || currentFalg == 4) {
					firstPopSelects.set(0, 1);
					firstPopSelects.set(1, -1);
				} else {
					firstPopSelects.set(0, 2);
					firstPopSelects.set(1, -1);
				}
				// add, not set, inserts a new element at index 2, so the list grows by one on
				// every open of this menu.
				firstPopSelects.add(2, -1);
				showFragmentMenu(menuFirstItems, 3, backgrounds, "第一列",
						firstPopSelects, 1);
				break;
			case R.id.ll_group2:
				if (StringUtils.isNullOrEmpty(sift.purpose)) {
					UtilsLog.i("zhm", "sift.purpose" + sift.purpose);
					secondPopSelects.set(0, 0);
					UtilsLog.i("zhm", "secondPopSelects"
							+ secondPopSelects.toString());
				} else {
					UtilsLog.i("zhm", "menuSecondItems=====" + menuSecondItems.toString());
					// No break, so if several names match the last match wins; with no match the
					// previous selection is kept.
					for (int i = 0; i < menuSecondItems.size(); i++) {
						if (sift.purpose.equals(menuSecondItems.get(i).getName())) {
							UtilsLog.i("zhm", "sift.purpose=====" + sift.purpose);
							UtilsLog.i("zhm", "menuSecondItems.get(i).getName()=====" + menuSecondItems.get(i).getName());
							secondPopSelects.set(0, i);
						}
					}
				}
				UtilsLog.i("zhm", "第二列时=======" + sift.purpose);
				showFragmentMenu(menuSecondItems, 1, backgrounds, "第二列",
						secondPopSelects, 2);
				break;
			case R.id.ll_group3:
				callProjNames(currentBang);
				if (currentFalg == 1 || currentFalg == 3) {
					initFrLine3Items(currentBang);
					if (selectProjName != null)
						thirdPopSelects.set(0, menuThirdItems.indexOf(new MenuItem(false, selectProjName.name, null)));
					else
						thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				} else {
					// Tabs other than 1 and 3 get a single fixed item, discarding any project list
					// loaded before.
					menuThirdItems.clear();
					menuThirdItems.add(new MenuItem(false, "全部楼盘", null));
					thirdPopSelects.set(0, 0);
					showFragmentMenu(menuThirdItems, 1, backgrounds, "第三列",
							thirdPopSelects, 3);
				}
				break;
			case R.id.ll_group4:
				fillFourthItems();
				if (StringUtils.isNullOrEmpty(sift.room)) {
					fourthPopSelects.set(0, 0);
				} else {
					for (int i = 0; i < menuFourthItems.size(); i++) {
						if (sift.room.equals(menuFourthItems.get(i).getName()))
							fourthPopSelects.set(0, i);
					}
				}
				UtilsLog.i("zhm","第四列时======="+sift.room);
				showFragmentMenu(menuFourthItems, 1, backgrounds, "第四列",
						fourthPopSelects, 4);
				break;
			case R.id.bt_bulkoprations:
				rl_count.startAnimation(mShowAction);
				ll_bottom.startAnimation(mHiddenAction);
				// Animations run on the field views while visibility is set through a fresh lookup
				// by the same ids.
				activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
				if (currentFalg == 1) {
					if ("1".equals(mApp.getUserInfo().isopenwireless)) {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.VISIBLE);
						btn_delete.setVisibility(View.VISIBLE);
					} else {
						ll_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setVisibility(View.VISIBLE);
						btn_refresh.setText("批量刷新");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel.setVisibility(View.VISIBLE);
						ll_delete.setVisibility(View.GONE);
						btn_delete.setVisibility(View.GONE);
					}
				} else if (currentFalg == 2 || currentFalg == 4) {
					activity.findViewById(R.id.ll_cancel).setVisibility(View.GONE);
					activity.findViewById(R.id.ll_delete).setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量发布");
				} else if (currentFalg == 3) {
					activity.findViewById(R.id.btn_delete).setVisibility(View.GONE);
					ll_delete.setVisibility(View.GONE);
					ll_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
					btn_refresh.setText("批量刷新");
					ll_cancel.setVisibility(View.GONE);
				}
				// Only the row currently held in holder has its checkbox shown or hidden.
				holder.rl_check.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_all:
				dismissPopFragment();
				// Check state for the current tab is replaced with an empty map on every click, so
				// rows from an earlier selection lose their marks in both branches.
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				// Per tab, _allSelect holds 1 when not all selected and 2 when all selected; this
				// unboxes directly, so the tab needs an entry before this runs.
				if (_allSelect.get(currentFalg) == 1) {
					// The id list and position list for the tab are emptied before refilling, so
					// re-selecting never leaves duplicate ids.
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
					int count = houseMap.get(currentFalg).size();
					// With more than 20 houses nothing is selected directly; the click only
					// toggles the hint list, and _allSelect stays 1.
					if (count > 20) {// 超过20条时显示勾选提示列表
						if (lv_check_hint.isShown()) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
									"取消全选");
							lv_check_hint.setVisibility(View.GONE);
						} else {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
									"全选");
							lv_check_hint.setVisibility(View.VISIBLE);

							computeCheckPage();
							lv_check_hint.setAdapter(new ArrayAdapter(activity,
									android.R.layout.simple_list_item_1,
									mStrings));

						}
					} else {// 不超过20条时直接全选
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"全选");
						_allSelect.put(currentFalg, 2);
						// Index i is used for the check state, the position list and the house
						// lookup, so all three agree on the row order of houseMap for this tab.
						for (int i = 0; i < count; i++) {
							_ids.get(currentFalg).add(
									houseMap.get(currentFalg).get(i).houseid);
							_checkState.get(currentFalg).put(i, true);// 设置为选中
							_positions.get(currentFalg).add(new Integer(i));
						}
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}

				} else {// 取消全选
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消全选");
					check_all.setChecked(false);
					check_all.setBackgroundResource(R.drawable.all_unchecked);
					_allSelect.put(currentFalg, 1);
					_ids.get(currentFalg).clear();
					_positions.get(currentFalg).clear();
				}

				adapter.notifyDataSetChanged();
				break;
			case R.id.ll_cancel:
				dismissPopFragment();
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {

					// The set drops duplicate ids so each house is listed once; its iteration
					// order is not the selection order.
					Set<String> set = new HashSet<String>();
					for (int i = 0; i < _ids.get(currentFalg).size(); i++) {
						set.add(_ids.get(currentFalg).get(i));
					}
					Iterator<String> it = set.iterator();
					// Builds a comma-separated id string, for example ids a, b and c give "a,b,c"
					// in set order.
					String msg = "";
					while (it.hasNext()) {

						if (StringUtils.isNullOrEmpty(msg)) {
							msg += it.next();
						} else {
							msg += "," + it.next();
						}
					}
					setDialog2("您确定要下架选中房源吗？", msg);

				} else {
					// With nothing selected, only tabs 1 and 3 show a prompt; other tabs do
					// nothing.
					if (currentFalg == 1 || currentFalg == 3) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量取消发布");
						setDialog("请选择您要下架的房源！");
					}
				}
				break;
			case R.id.ll_delete:
				dismissPopFragment();
				HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
						"批量同步至无线搜房帮");
				// The tracking event above is sent even when nothing is selected, and again inside
				// the empty branch for tab 1.
				if (_ids.get(currentFalg) != null
						&& _ids.get(currentFalg).size() != 0) {
					setDialog(18);
				} else {
					if (currentFalg == 1) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,
								"批量同步至无线搜房帮");
						setDialog("请选择您要同步到无线搜房帮的房源！");
					}
				}
				break;
			case R.id.ll_back:
				ll_bottom.startAnimation(mShowAction);
				activity.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
				rl_count.startAnimation(mHiddenAction);
				activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
				holder.rl_check.setVisibility(View.GONE);
				if (lv_check_hint.isShown())
					lv_check_hint.setVisibility(View.GONE);
				break;
			case R.id.iv_sort:
				manageSortPopupWindow = new ManageSortPopupWindow(currentFalg,
						activity, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.rl:
									if (manageSortPopupWindow != null)
										manageSortPopupWindow.dismiss();
									break;
								case R.id.tv_default:// 默认
									// An empty order selects the default sorting; each choice then
									// reloads the list through siftR.
									sift.order = "";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_addtimedesc:// 时间降序
									sift.order = "addtimedesc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_addtimeasc:// 时间升序
									sift.order = "addtimeasc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_refreshdesc:// 刷新降序
									sift.order = "freshdesc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_refreshasc:// 刷新升序
									sift.order = "freshasc";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_aredesc:// 面积降序
									sift.order = "areadown";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								case R.id.tv_areasc:// 面积升序
									sift.order = "areaup";
									manageSortPopupWindow.dismiss();
									siftR();
									break;
								default:
									break;
								}
							}
						});
				// The sort popup is anchored to the bottom centre of the whole window.
				manageSortPopupWindow.showAtLocation(activity.getWindow()
						.getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				manageSortPopupWindow.update();
				break;

			case R.id.ll_sift_zhezhao:
				dismissPopFragment();
				break;

			default:
				break;
			}

		}
	};
}
