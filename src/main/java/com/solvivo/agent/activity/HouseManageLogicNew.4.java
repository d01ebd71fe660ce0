package com.solvivo.agent.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.ui.fragment.MenuItem;
import com.solvivo.agent.ui.fragment.PopMenuFragment;
import com.solvivo.agent.utils.ShareRealization;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HouseManageLogicNew {
	boolean isHits = false;
	private ShareRealization shareRealization;
	private boolean isSecond;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();// checkBox选中的状态
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();// 房源的位置
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();

	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();// 各列表条数
	
	public int currentFalg = 1;
	public int currentBang = 1;
	
	
	String housetype;
	private SparseArray<Integer> backgrounds;
	
	private boolean isSearch = false;
	private boolean forBack = true;
	private int currentLine = 0;
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	public String sharetype = "";
	private List<String> mStrings = new ArrayList<String>();
	AgentApp mApp;
	UserInfo userInfo; 
	BaseFragmentActivity activity;
	Sift sift;

	View ll_bottom;
	View ll_error;
	private LinearLayout ll_sift_zhezhao;
	ListView lv_check_hint;
	ListView lv_list;
	TextView tv_count;
	TextView tv_nodata;
	private View v_first;
	private View v_second;
	private View v_third;
	private View v_forth;
	RadioButton ws1;
	RadioButton ws2;

	
	HouseListTask houseListTask;

	/**
	 * Resets the current tab to page 1 and clears its selections. The map lookups throw if the tab
	 * has no entries yet; the catch then skips the rest, including the reload.
	 */
	private void change2rb1() {
		_pageindex.put(currentFalg, 1);
		isHits = isHits();
		try {
			_positions.get(currentFalg).clear();
			_ids.get(currentFalg).clear();
			_checkState.get(currentFalg).clear();
			_allSelect.put(currentFalg, 1);
			ll_bottom.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
			// The list is reloaded only on the main board, or on the wireless board when the user
			// has it opened ("1").
			if (currentBang == 1|| (mApp.getUserInfo().isopenwireless != null && mApp.getUserInfo().isopenwireless.equals("1"))) {
				// The list is replaced by an empty one just before the size check, so a new load
				// always starts and any running one is cancelled.
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				if (houseMap.get(currentFalg).size() == 0) {
					// Only one HouseListTask runs at a time; the previous one is cancelled before
					// a new one starts.
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds size to the stored current count, which may be negative. A housecurrent that is not
	 * numeric throws, the exception is swallowed, and observers are not notified.
	 */
	private void setHouseLimit(int size) {
		try {
			userInfo.housecurrent = (Integer.valueOf(userInfo.housecurrent) + size)+ "";
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}
	}

	/**
	 * Collects every digit run from the server text into a comma list. "12条/50条" gives "12,50,",
	 * which split turns into two parts (the trailing empty part is dropped), so housecurrent
	 * becomes 12. Any other count of numbers falls back to houselimit. Observers are notified in
	 * both cases.
	 */
	private void regHead(String houseLimit) {
		try {
			Pattern p = Pattern.compile("\\d+");
			Matcher m = p.matcher(houseLimit);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				sb.append(m.group() + ",");
			}
			UtilsLog.i("info", "sb==" + sb);
			if (sb.toString().split(",").length == 2) {// 排除脏数据
				userInfo.housecurrent = sb.toString().split(",")[0];
			} else {
				userInfo.housecurrent = userInfo.houselimit;
			}
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}
	}

	private void setDialog(String message) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 取消发布
	 */
	private void setDialog2(String message, final String str) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,"确认批量取消发布");
						_pageindex.put(currentFalg, 1);
						new cancelReleaseTask().execute(new String[] { str });
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg,"取消批量取消发布");
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void setDialog(int code) {
		setDialog(code, null, -1);
	}

	/**
	 * Maps the action code to its confirmation text and request messagename. A currentBang other
	 * than 1 selects the wireless variant. Codes 12 and 13 share a messagename and differ only by
	 * "action".
	 */
	private void setDialog(final int code, final String houseid, final int positon) {
		String message = "";
		switch (code) {
		case 10:
		case 16:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case 11:
		case 14:
			message = "您确定要刷新选中的房源吗？";
			break;
		case 12:
		case 15:
			message = "您确定要发布选中的房源吗？";
			break;
		case 13:
			message = "您确定要下架选中的房源吗？";
			break;
		case 17:
		case 18:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						case 10:
						case 16:
							if (currentBang == 1) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename",
										"deletehouse_Wireless");
							}
							break;
						case 11:
						case 14:
							if (currentBang == 1) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename",
										"refreshhouse_wireless");
							}
							break;
						case 12:
						case 15:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "releasehouse");
							break;
						case 13:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "unreleasehouse");
							break;
						case 17:
						case 18:
							map.put("messagename",
									"getBatchSync_Wireless");
							break;
						default:
							break;
						}
						// Batch sync (17, 18) sends the ids under "houseids"; every other action
						// sends them under "houseid".
						if (code != 17 && code != 18) {
							// A positon of -1 means a batch action on the checked ids of the
							// current tab. List.toString gives "[a, b]", which becomes "a,b".
							if (positon == -1) {
								map.put("houseid", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else {
								map.put("houseid", houseid);
							}
						} else {
							if (positon == -1) {
								map.put("houseids", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else {
								map.put("houseids", houseid);
							}
						}
						_pageindex.put(currentFalg, 1);
						new HouseResultTask(code, positon).execute(map);
						// Every action except refresh (11) also reloads the list from page 1. A
						// refresh keeps the loaded list.
						if (code != 11) {
							if (houseListTask != null) {
								houseListTask.cancel(true);
							}
							houseListTask = new HouseListTask();
							houseListTask.execute();
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

	/**
	 * With an empty or absent list, a pending request (_isResquest true) hides the no-data text
	 * instead of showing it. The list and the batch controls are hidden either way.
	 */
	private void noData() {
		if (houseMap.get(currentFalg) == null|| houseMap.get(currentFalg).size() == 0) {
			if (_isResquest.get(currentFalg)) {
				tv_nodata.setVisibility(View.GONE);
			} else {
				ll_error.setVisibility(View.GONE);
				ll_error.setClickable(false);
				tv_nodata.setVisibility(View.VISIBLE);
				if (currentFalg == 1 || currentFalg == 3) {
					if (!StringUtils.isNullOrEmpty(sift.refreshtype)
							&& sift.refreshtype.contains("未刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else if (!StringUtils.isNullOrEmpty(sift.refreshtype)
							&& sift.refreshtype.contains("已刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else {
						tv_nodata.setText("无符合条件的房源");
					}
				} else {
					tv_nodata.setText("无符合条件的房源");
				}
			}
			lv_list.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
		} else {
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nodata.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps the purpose label to its code. 商铺 is 2 and 写字楼 is 3, not in list order. An unknown
	 * label gives "".
	 */
	private String getPurpose(String purpose) {
			if (StringUtils.isNullOrEmpty(purpose)) {
				return "";
			} else if ("住宅".equals(purpose)) {
				return "0";
			} else if ("别墅".equals(purpose)) {
				return "1";
			} else if ("写字楼".equals(purpose)) {
				return "3";
			} else if ("商铺".equals(purpose)) {
				return "2";
			}
			else if ("厂房".equals(purpose)) {
				return "4";
			}
			return "";
	}

	/**
	 * Share results are forwarded only when isSecond is set. Any result clears forBack.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (isSecond) {
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		forBack = false;
		UtilsLog.i("tt", "-------onActivityResult-------");
		switch (requestCode) {
		case 101:
			if (resultCode == 100) {
				// The tab to reset comes from the "falg" extra and defaults to 1. All per-tab
				// state is cleared before anything reloads.
				int falg = data.getIntExtra("falg", 1);
				_pageindex.put(falg, 1);
				houseMap.put(falg, new ArrayList<HouseList>());
				_ids.put(falg, new ArrayList<String>());
				_checkState.put(falg, new HashMap<Integer, Boolean>());
				_allSelect.put(falg, 1);
				_positon.put(falg, null);
				_countMap.put(falg, 0);
				// If the reset tab is already shown, it reloads here. Otherwise only the tab
				// switch and radio check are done, and the sharetype follows the board.
				if (currentFalg == falg) {
					if (houseListTask != null) {
						houseListTask.cancel(true);
					}
					houseListTask = new HouseListTask();
					houseListTask.execute();
				} else {
					currentFalg = falg;
					_isResquest.put(currentFalg, true);
					if (currentBang == 1) {
						ws1.setChecked(true);
						sharetype = "2";
					} else {
						ws2.setChecked(true);
						sharetype = "3";
					}
				}
			}
			break;
		case 110:
			UtilsLog.i("info", "logic  2690");
			isSearch = true;
			break;
		case 3000:
			// Clears and reloads the current tab only when the result code is 3001.
			if (resultCode == 3001) {
				_pageindex.put(currentFalg, 1);
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				_ids.put(currentFalg, new ArrayList<String>());
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				_allSelect.put(currentFalg, 1);
				_positon.put(currentFalg, null);
				_countMap.put(currentFalg, 0);
				if (houseListTask != null) {
					houseListTask.cancel(true);
				}
				houseListTask = new HouseListTask();
				houseListTask.execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The main board shows housecurrent/houselimit and the wireless board the _wireless pair. "?"
	 * is shown when either value of the pair is null.
	 */
	private void setUserInfoData(UserInfo info) {
		if (currentBang == 1) {
			if (info.houselimit != null && info.housecurrent != null) {
				UtilsLog.i("zhm","--------ttttttt------发布量：" + info.housecurrent + "条/"+ info.houselimit + "条");
				tv_count.setText("发布量：" + info.housecurrent + "条/"+ info.houselimit + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		} else {
			if (info.houselimit_wireless != null&& info.housecurrent_wireless != null) {
				tv_count.setText("发布量：" + info.housecurrent_wireless + "条/"
						+ info.houselimit_wireless + "条");
				UtilsLog.i("zhm","--------ttttttt------发布量：" + info.housecurrent_wireless+ "条/" + info.houselimit_wireless + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		}
	}

	/**
	 * Returns 0 when name is not found, the same value as a match on the first item.
	 */
	public static int getItem(String[] items, String name) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(name))
				return i;
		}
		return 0;
	}

	/**
	 * Rebuilds mStrings, the batch-select options: one "select all" entry, then one entry per
	 * block of 20 loaded houses. For 45 houses page is 2, giving "全部（45）", 1-20, 21-40 and 41-45;
	 * for 40 houses only 1-20 and 21-40.
	 */
	private void computeCheckPage() {
				mStrings.clear();
				int allcount = houseMap.get(currentFalg).size();
				int page = allcount / 20;
				mStrings.add("选择全部（" + allcount + "）");
				switch (page) {
				case 0:
					mStrings.add("选择第" + 1 + "到" + allcount + "条");
					break;
				default:
					// When the count is an exact multiple of 20 there is no partial block, so the
					// loop stops before index page.
					if (allcount % 20 == 0) {
						for (int i = 0; i < page; i++) {
							int startaccout = i * 20 + 1;
							int endaccout = (i + 1) * 20;
							mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
						}
					} else {
						for (int i = 0; i <= page; i++) {
							if (i == page) {
								int startaccout = i * 20 + 1;
								// Here endaccout is the size of the last, partial block and not an
								// absolute index, so the shown end is i * 20 + endaccout.
								int endaccout = allcount % 20;
								mStrings.add("选择第" + startaccout + "到" + (i * 20 + endaccout) + "条");
							} else {
								int startaccout = i * 20 + 1;
								int endaccout = (i + 1) * 20;
								mStrings.add("选择第" + startaccout + "到" + endaccout + "条");
							}
						}
					}
					break;
				}

	}
	/**
	 * String.hashCode may be negative, so the name can start with '-'. Null or empty input gives
	 * "".
	 */
	public static String getUrlHashCodeName(String filePath) {

		if (StringUtils.isNullOrEmpty(filePath)) {
			return "";
		}
		return String.valueOf(filePath.hashCode());
	}
	
	/**
	 * Shows the pop menu for the given sift line; tapping the line that is already open closes it.
	 */
	public void showFragmentMenu(ArrayList<MenuItem> menuItems, int showCheckBox, SparseArray<Integer> backgrounds, String title,
			ArrayList<Integer> popSelects, int line) {
		// Tapping the line that is already open closes the menu instead of rebuilding it.
		if (currentLine == line) {
			dismissPopFragment();
		} else {
			currentLine = line;
			try {
				fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
				if (popMenuFragment == null) {
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, showCheckBox, backgrounds, title, line);
					UtilsLog.i("zhm", "menuItems======" + menuItems);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					// commitAllowingStateLoss lets the menu commit even after state is saved, at
					// the risk of the change being lost on restore.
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
					}
					ll_sift_zhezhao.setVisibility(View.VISIBLE);
				} else {
					// An open menu is removed and replaced by a new instance, so earlier menu
					// items and selections do not carry over.
					fragmentTransaction.remove(popMenuFragment);
					popMenuFragment = null;
					popMenuFragment = PopMenuFragment.getInstance();
					popMenuFragment.setMenuItems(menuItems, showCheckBox, backgrounds, title, line);
					if (popSelects == null) {
						popMenuFragment.setSelection(null);
					} else {
						popMenuFragment.setSelection(popSelects);
					}
					popMenuFragment.setMenuViewOnSelectListener(new NMPopMenuViewOnSelectListener());
					fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
					// All line markers are hidden first so only the new line's marker shows. A
					// line outside 1-4 shows no marker.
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
					}
					ll_sift_zhezhao.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}
}
