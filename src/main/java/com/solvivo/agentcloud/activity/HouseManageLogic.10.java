package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.ResultMessage;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HouseManageLogic {
	HouseListAdapter adapter;
	BaseFragmentActivity activity;
	AgentApp mApp;
	UserInfo userInfo;

	// 存储每页中item position与 房源数据的对应关系
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	// 存储每页中item position与item 选中状态的对应关系
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	// 存储上次点击的按钮位置索引
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	// 存储每页基础数据的集合数据
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	
	// 当前页签
	public int currentFalg = 1;
	// 1 与 2 两种列表类型
	public int currentBang = 1;
	public String appealstatus;
	String housetype;
	String verifycode;
	String city;
	String agentid;
	private boolean forBack = true;
	ListView lv_check_hint;
	String houseid;
	private SharedPreferences preferences;
	private SimpleDateFormat sdf;
	private HouseList houseInfo;

	/**
	 * 提交房源操作并根据结果更新列表的网络请求任务
	 */
	private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		private Dialog dialog;
		private int falg;
		private int positon;
		private boolean isCancel;
		HashMap<String, String> map1;

		public HouseResultTask(int falg, int positon) {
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
					// Only the flag is set here. A request that is already running is not
					// interrupted, and its result is dropped later in onPostExecute.
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ResultMessage doInBackground(HashMap<String, String>... params) {
			ResultMessage resultMessage = null;

			// A cancel that happens before the background work starts skips the request, so null
			// is returned without any network call.
			if (!isCancel) {
				try {
					HashMap<String, String> map = params[0];
					map.put("city", city);
					map.put("agentid", agentid);

					if (currentBang == 1) {
						// In list type 1, tab 5 shares server flag "4" with tab 4; every other tab
						// sends its own number, so tab 2 sends "2".
						if (5 == currentFalg) {
							map.put("flag", "4");
						} else {
							map.put("flag", currentFalg + "");
						}
					} else {
						// In list type 2 the tab index is shifted down by two before being sent as
						// "flag", so tab 3 sends "1" and tab 4 sends "2".
						map.put("flag", currentFalg - 2 + "");
					}

					// The batch operations 17 and 18 send camel-case keys and the plural
					// "houseids", while every other operation sends lower-case keys and a single
					// "houseid". The server key names differ per operation, so the two branches
					// must not be merged.
					if (falg == 17 || falg == 18) {
						map.put("houseType", housetype);
						map.put("verifyCode", verifycode);
						map.put("houseids", StringUtils.getset(map.get("houseids")));
					} else {
						map.put("housetype", housetype);
						map.put("verifycode", verifycode);
						map.put("houseid", StringUtils.getset(map.get("houseid")));
					}
					// The finished request map is kept so that onPostExecute can read
					// "messagename" in case 12. Keep this assignment before the request is sent.
					map1 = map;
					resultMessage = AgentApi.getBeanByPullXml(map, ResultMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultMessage resultMessage) {
			super.onPostExecute(resultMessage);
			dialog.dismiss();
			// The dialog is dismissed whether or not the user cancelled. After a cancel, the
			// result is ignored and the lists are left unchanged.
			if (!isCancel) {
				if (resultMessage != null) {
					// 1代表成功
					if ("1".equals(resultMessage.result)) {
						switch (falg) {
						case 10:
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);

							// positon is an int, so this removes the item at that index, not an
							// object. The index must still point to the same row that was clicked.
							houseMap.get(currentFalg).remove(positon);
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case 11:
							mApp.getUserInfoDataManager().notifyObservers(userInfo);
							setDialog(resultMessage.message);
							SharedPreferences.Editor editor = preferences.edit();
							
							try {
								HouseList selectedHouse = houseMap.get(currentFalg).get(positon);
								// The key is the house id plus the date formatted by sdf, which
								// marks that this house was handled under that date key.
								editor.putBoolean(selectedHouse.houseid + "|" + sdf.format(new Date()), true);
								if (currentFalg == 1 || currentFalg == 3) {
									SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									selectedHouse.registdate = sdf1.format(new Date());
								}
							} catch (Exception e) {
							}
							// The commit runs even when the lookup above throws, so the result is
							// still applied and the list is still refreshed.
							editor.commit();
							
							noData();
							adapter.notifyDataSetChanged();
							
							break;
						case 12:
							// 重置house limit 参数
							setHouseLimit(1);
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							HouseList tmpHouse = houseMap.get(currentFalg).get(positon);
							
							UtilsLog.i("zhm", "appealstatus======" + appealstatus);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							tmpHouse.registdate = sdf.format(new Date());
							
							if (currentBang == 1) {
								// A moved house is appended to the target tab only when that tab
								// already holds data. An empty tab keeps no partial copy.
								if (houseMap.get(1).size() > 0) {
									tmpHouse.hits = "0";
									houseMap.get(1).add(tmpHouse);
								}
							} else {
								if (houseMap.get(3).size() > 0) {
									houseMap.get(3).add(tmpHouse);
								}
							}
							
							// The house is copied to its new tab before it is removed here,
							// because tmpHouse was read by index and the index cannot be used
							// again after removal.
							houseMap.get(currentFalg).remove(positon);
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							callProjNames(currentBang);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							
							// 发布房源且 appealstatus 不为 -30 时进入分享成功页
							if ((map1.get("messagename").equals("releasehouse") || map1.get("messagename").equals("releasehouse_wireles")) && !StringUtils.equals(appealstatus, "-30")) {
								// forBack is cleared because leaving for the share page is not a
								// plain back navigation.
								forBack = false;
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
							
							break;
						case 13:
							// 修改时将上次点击的索引置为空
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
							
							if (houseMap.get(currentFalg).size() > 0 && houseMap.get(currentFalg).contains(positon)) {
								houseMap.get(currentFalg).remove(positon);
							}

							adapter.update(houseMap.get(currentFalg));
							noData();
							
							callProjNames(currentBang);
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							
							break;
						case 14:
							_positions.put(currentFalg,new ArrayList<Integer>());
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							regHead(resultMessage.message);
							setDialog(resultMessage.message);
							break;
						case 15:
							// 重置house limit 参数
							setHouseLimit(_ids.get(currentFalg).size());
							
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							
							ArrayList<HouseList> select = new ArrayList<HouseList>();
							
							// The keys of the check-state map are row indices in the current tab.
							// Each checked key is used to look up the matching house.
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								UtilsLog.i("zhm","_checkstat.size====" + _checkState.size() + "====_checkState.get("
												+ "\n                                    currentFalg).entrySet()====="+ _checkState.get(currentFalg).entrySet()
												+ "===_ids.size====" + _ids.size());
								if (item != null && item.getValue()!= null && item.getValue()) {
									HouseList info = houseMap.get(currentFalg).get(item.getKey());
									SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									info.registdate = sdf1.format(new Date());
									if (currentBang == 1) {
										if (houseMap.get(1).size() > 0) {
											houseMap.get(1).add(info);
										}
									} else {
										if (houseMap.get(3).size() > 0) {
											houseMap.get(3).add(info);
										}
									}
									select.add(info);
								}
							}
							// Checked houses are removed by object after the loop ends. Removing
							// them by index inside the loop would shift the indices that are still
							// being read.
							houseMap.get(currentFalg).removeAll(select);
							select.clear();
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							callProjNames(currentBang);
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case 16:
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							
							ArrayList<HouseList> select2 = new ArrayList<HouseList>();
							
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								if (item != null && item.getValue() != null && item.getValue()) {
									select2.add(houseMap.get(currentFalg).get(item.getKey()));
								}
							}
							
							houseMap.get(currentFalg).removeAll(select2);
							select2.clear();
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							adapter.update(houseMap.get(currentFalg));
							
							noData();
							
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case 17:
							// 重置house limit 参数
							setHouseLimit(1);
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							HouseList houseList = houseMap.get(currentFalg).get(positon);
							SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							houseList.registdate = sdf11.format(new Date());
							
							if (currentBang == 2) {
								if (houseMap.get(1).size() > 0) {
									houseList.hits = "0";
									houseMap.get(1).add(houseList);
								}
							} else {
								if (houseMap.get(3).size() > 0) {
									houseMap.put(3, new ArrayList<HouseList>());
								}
							}
							
							callProjNames(2);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						case 18:
							// 重置house limit 参数
							setHouseLimit(_ids.get(currentFalg).size());
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
							ArrayList<HouseList> select3 = new ArrayList<HouseList>();
							
							for (Map.Entry<Integer, Boolean> item : _checkState.get(currentFalg).entrySet()) {
								if (item != null && item.getValue() != null && item.getValue()) {
									HouseList info = houseMap.get(currentFalg).get(item.getKey());
									SimpleDateFormat sdf11s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									info.registdate = sdf11s.format(new Date());
									
									if (currentBang == 2) {
										if (houseMap.get(1).size() > 0) {
											houseMap.get(1).add(info);
										}
									} else {
										if (houseMap.get(3).size() > 0) {
											houseMap.put(3, new ArrayList<HouseList>());
										}
									}
									select3.add(info);
								}
							}
							callProjNames(2);
							Toast.makeText(activity, resultMessage.message, Toast.LENGTH_LONG).show();
							break;
						}
						
						// This runs after any successful operation, whichever case handled it.
						mApp.getUserInfoDataManager().updateHouseDetail();
					} else {
						// When batch operation 18 fails, the selection is still cleared, so the
						// user has to pick the houses again.
						if (falg == 18) {
							// 修改时将上次点击的索引置为空
							_positon.put(currentFalg, null);
							// 将选中值的集合重置为空
							_ids.put(currentFalg, new ArrayList<String>());
							_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						}
						setDialog(resultMessage.message);
					}
				} else {
					// A null result means the request threw an exception or returned nothing.
					// Neither one changes any list.
					Utils.toast(activity, "操作失败");
				}
			}
		}
	}
}
