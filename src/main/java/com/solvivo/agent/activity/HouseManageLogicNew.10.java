package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HouseManageLogicNew {
	HouseListAdapter adapter;
	public int currentFalg = 1;
	public int currentBang = 1;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	String agentid;
	/** 房源id */
	String houseid;
	/** 房源类型 */
	String housetype;
	public String appealstatus;
	private HouseList houseInfo;
	private SharedPreferences preferences;
	private SimpleDateFormat sdf;
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	String city, verifycode;
	AgentApp mApp;
	UserInfo userInfo;
	BaseFragmentActivity activity;
	ListView lv_check_hint;

	// Sends a house operation request and applies a successful result to the cached
	// house lists, check states and selection positions.
	private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		private Dialog dialog;
		private int falg;
		private int positon;
		private boolean isCancel;
		HashMap<String, String> map1;

		/**
		 * falg selects the operation: 10–18 in onPostExecute. positon is the row index in the
		 * current tab's list, used by the single-item cases.
		 */
		public HouseResultTask(int falg, int positon) {
			super();
			this.falg = falg;
			this.positon = positon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(activity);
			lv_check_hint.setVisibility(View.GONE);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@Override
		protected ResultMessage doInBackground(HashMap<String, String>... params) {
			// A cancel before the background work starts skips the request. onPostExecute checks
			// isCancel again, so a null here never shows the failure toast.
			if (isCancel)
				return null;
			ResultMessage result = null;
			try {
				HashMap<String, String> map = params[0];

				map.put("city", city);
				map.put("agentid", agentid);
				if (currentBang == 1) {
					if (5 == currentFalg) {
						map.put("flag", "4");
					} else {
						map.put("flag", currentFalg + "");
					}
				} else {
					// Bang 1 sends the tab flag as is, except tab 5, which is sent as "4". Other
					// bangs shift it down by two, so tab 3 is sent as "1".
					map.put("flag", (currentFalg - 2) + "");
				}
				// Operations 17 and 18 use camel-case keys and a plural "houseids" parameter. The
				// others send "housetype", "verifycode" and a single "houseid".
				if (falg != 17 && falg != 18) {
					map.put("housetype", housetype);
					map.put("verifycode", verifycode);
					map.put("houseid", StringUtils.getset(map.get("houseid")));
				} else {
					map.put("houseType", housetype);
					map.put("verifyCode", verifycode);
					map.put("houseids", StringUtils.getset(map.get("houseids")));
				}
				// The finished request map is kept so onPostExecute can read "messagename" after
				// the call.
				map1 = map;
				result = AgentApi.getBeanByPullXml(map, ResultMessage.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel check, so it closes on every path.
			dialog.dismiss();
			if (isCancel)
				return;
			if (result != null) {
				if ("1".equals(result.result)) {
					switch (falg) {
					case 10:
						// The remembered single-item position is cleared after each operation that
						// changes the list.
						_positon.put(currentFalg, null);
						// positon is an int, so this removes by index from the current tab's list.
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case 11:
						mApp.getUserInfoDataManager().notifyObservers(userInfo);
						setDialog(result.message);
						SharedPreferences.Editor editor = preferences.edit();
						// A missing list or an out-of-range position here is swallowed, so the
						// editor is still committed.
						try {
							HouseList selectHouse = houseMap.get(currentFalg).get(positon);
							// The flag is keyed by the house id and the current time formatted
							// with sdf, so each formatted period gets its own entry.
							editor.putBoolean(selectHouse.houseid + "|" + sdf.format(new Date()), true);
							if (currentFalg == 1 || currentFalg == 3) {
								SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf1.format(new Date());
							}
						} catch (Exception e) {
						}
						editor.commit();
						noData();
						adapter.notifyDataSetChanged();
						break;
					case 12:
						setHouseLimit(1);
						_positon.put(currentFalg, null);
						// 重新登记房源后前端处理
						HouseList houseList = houseMap.get(currentFalg).get(positon);
						UtilsLog.i("zhm", "appealstatus======" + appealstatus);
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						houseList.registdate = sdf2.format(new Date());
						if (currentBang == 1) {
							// The house is appended to list 1 only when that list already holds
							// items. An empty list is left empty.
							if (houseMap.get(1).size() > 0) {
								houseList.hits = "0";
								houseMap.get(1).add(houseList);
							}
						} else {
							if (houseMap.get(3).size() > 0) {
								houseMap.get(3).add(houseList);
							}
						}
						// This removal comes after the house was read and copied across, because
						// removing first would shift the index.
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						if (map1.get("messagename") == "releasehouse"
								|| map1.get("messagename") == "releasehouse_wireles") {
							if (!StringUtils.equals(appealstatus, "-30")) {
								Intent intent = new Intent();
								if (currentBang == 1) {
									intent.putExtra("isWireless", false);
								} else {
									intent.putExtra("isWireless", true);
								}
								intent.putExtra("houseid", houseid);
								intent.putExtra("flag", 1);
								intent.putExtra("purpose", getPurpose(houseInfo.purpose));
								intent.putExtra("htype", housetype);
								intent.setClass(activity, ShareSucessActivity.class);
								activity.startActivity(intent);

							}
						}
						break;
					case 13:
						// 下架房源后前端处理
						_positon.put(currentFalg, null);
						if (currentBang == 1) {
							if (houseMap.get(2).size() > 0) {
								houseMap.get(2).add(houseMap.get(currentFalg).get(positon));
							}
						} else {
							if (houseMap.get(4).size() > 0) {
								houseMap.get(4).add(houseMap.get(currentFalg).get(positon));
							}
						}

						if (houseMap.get(currentFalg).size() > 0) {
							if (houseMap.get(currentFalg).contains(positon)) {
								houseMap.get(currentFalg).remove(positon);
							}
						}
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case 14:
						// Case 14 only resets this tab's selection and refreshes the header. No
						// house list is changed.
						_positions.put(currentFalg, new ArrayList<Integer>());
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						regHead(result.message);
						setDialog(result.message);
						break;
					case 15:
						// The limit is charged once per selected id.
						setHouseLimit(_ids.get(currentFalg).size());
						_positon.put(currentFalg, null);
						// 批量重新登记房源后前端处理
						ArrayList<HouseList> housesCheck = new ArrayList<HouseList>();
						// Keys in _checkState are positions in the current tab's list. Matching
						// houses are collected first and removed after the loop, so those
						// positions stay valid while iterating.
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							UtilsLog.i("zhm", "_checkstat.size====" + _checkState.size() + "====_checkState.get(\n"
									+ "                                    currentFalg).entrySet()=====" + _checkState.get(currentFalg).entrySet()
									+ "===_ids.size====" + _ids.size());
							// Entries set to false or null are unchecked rows and are skipped.
							if (entry != null && entry.getValue() != null && entry.getValue()) {
								HouseList selectHouse = houseMap.get(currentFalg).get(entry.getKey());
								SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf4.format(new Date());
								if (currentBang == 1) {
									if (houseMap.get(1).size() > 0) {
										houseMap.get(1).add(selectHouse);
									}
								} else {
									if (houseMap.get(3).size() > 0) {
										houseMap.get(3).add(selectHouse);
									}
								}
								housesCheck.add(selectHouse);
							}
						}
						// removeAll drops every collected house in one pass, after all index
						// lookups are done.
						houseMap.get(currentFalg).removeAll(housesCheck);
						housesCheck.clear();
						// Selection ids and check states for this tab are reset, so the next batch
						// starts empty.
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case 16:
						_positon.put(currentFalg, null);
						ArrayList<HouseList> houses = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							if (entry != null && entry.getValue() != null && entry.getValue()) {
								houses.add(houseMap.get(currentFalg).get(entry.getKey()));
							}
						}
						houseMap.get(currentFalg).removeAll(houses);
						houses.clear();
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case 17:
						setHouseLimit(1);
						_positon.put(currentFalg, null);
						// 重新登记房源后前端处理
						HouseList houseItem = houseMap.get(currentFalg).get(positon);
						SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						houseItem.registdate = sdf3.format(new Date());
						if (currentBang == 2) {
							if (houseMap.get(1).size() > 0) {
								houseItem.hits = "0";
								houseMap.get(1).add(houseItem);
							}
						} else {
							if (houseMap.get(3).size() > 0) {
								// Under bang 1, a non-empty list 3 is replaced with an empty list
								// rather than appended to.
								houseMap.put(3, new ArrayList<HouseList>());
							}
						}
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					case 18:
						setHouseLimit(_ids.get(currentFalg).size());
						_positon.put(currentFalg, null);
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						// 重新登记房源后前端处理
						ArrayList<HouseList> housesCheck1 = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {

							if (entry != null && entry.getValue() != null && entry.getValue()) {
								HouseList selectHouse = houseMap.get(currentFalg).get(entry.getKey());
								SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								selectHouse.registdate = sdf5.format(new Date());
								if (currentBang == 2) {
									if (houseMap.get(1).size() > 0) {
										houseMap.get(1).add(selectHouse);
									}
								} else {
									if (houseMap.get(3).size() > 0) {
										houseMap.put(3, new ArrayList<HouseList>());
									}
								}
								housesCheck1.add(selectHouse);
							}
						}
						Toast.makeText(activity, result.message, Toast.LENGTH_LONG).show();
						break;
					}
					// 更新房源信息和数量

					mApp.getUserInfoDataManager().updateHouseDetail();
					mApp.getUserInfoDataManager().updateHouseTrueCount();

				} else {

					// A failed batch operation 18 still clears the tab's selection state before
					// the message is shown.
					if (falg == 18) {
						_positon.put(currentFalg, null);
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
					}
					setDialog(result.message);
				}

			} else {
				// A null result means the request or parsing threw, since a cancel already
				// returned above.
				Utils.toast(activity, "操作失败");
			}

		}

	}

}
