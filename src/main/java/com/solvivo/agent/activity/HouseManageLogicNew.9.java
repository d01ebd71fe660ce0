package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.net.Apn;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseManageLogicNew {
	BaseFragmentActivity activity;
	private ImageView iv_sort;
	private LinearLayout ll_4sift;
	private CheckBox check_all;
	private RelativeLayout rl_count;
	String projname;
	String houseid;
	ListView lv_list;
	ListView lv_check_hint;
	TextView tv_nodata;
	View ll_error;
	TextView tv_jiayou;// 加油包使用情况
	String pagesize = "20";
	String city, agentid, housetype, order, verifycode;
	HouseListAdapter adapter;
	Sift sift;
	int count = 0;
	int jiaYouUsed = 0;
	int jiaYouBalance = 0;
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	AgentApp mApp;
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	View ll_bottom;
	// <房源标记,返回的房源列表所包含的数据总数>
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();

	public int currentFalg = 1;

	public int currentBang = 1;

	/**
	 * Loads one page of houses for the current tab (currentFalg) and bang (currentBang); paging
	 * state is kept per tab in _pageindex, houseMap and _countMap, all keyed by currentFalg.
	 */
	private class HouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		private boolean isCancel;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			ll_error.setClickable(false);
			tv_nodata.setVisibility(View.GONE);
			lv_check_hint.setVisibility(View.GONE);
			dialog = Utils.showProcessDialog(activity);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					// Only a first-page load (index null or 1) swaps the list for the error view;
					// cancelling a later page leaves the loaded rows visible.
					if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
						if (currentBang == 1 || mApp.getUserInfo().isopenwireless != null
								&& mApp.getUserInfo().isopenwireless.equals("1")) {
							ll_error.setVisibility(View.VISIBLE);
						}
						ll_error.setClickable(true);
						tv_nodata.setVisibility(View.GONE);
						lv_list.setVisibility(View.GONE);
					}
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			// The cancel listener may already have set isCancel before the request starts, in
			// which case no request is sent and null is returned.
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// When currentBang is not 1 and isopenwireless is not "1", no messagename is
					// put at all.
					if (currentBang == 1) {
						map.put("messagename", "gethouselist");
					} else if (mApp.getUserInfo().isopenwireless != null
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						map.put("messagename", "gethouselist_wireless");
					}
					String version = Apn.version.replace(".", "");
					map.put("version", version);
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					if (sift != null) {
						map.put("projname", sift.projname);
						map.put("houseid", sift.houseid);
						map.put("purpose", getPurpose(sift.purpose));
						// 刷新状态 refreshtype sift.refreshtype
						// 房间类型 room sift.room
						String[] manager_house_fresh = activity.getResources().getStringArray(R.array.manager_house_fresh);
						String[] manager_house_fresh_value = activity.getResources().getStringArray(
								R.array.manager_house_fresh_value);
						// getItem maps the shown label to its position, and the same position is
						// read from the parallel value array, so both arrays must stay the same
						// length and order.
						int fresh = IntentUtils.getItem(manager_house_fresh, sift.refreshtype);
						map.put("refreshtype", manager_house_fresh_value[fresh]);

						String[] manager_house_type = activity.getResources().getStringArray(R.array.manager_house_type);
						String[] manager_house_type_value = activity.getResources().getStringArray(
								R.array.manager_house_type_value);
						int type = IntentUtils.getItem(manager_house_type, sift.room);
						map.put("room", manager_house_type_value[type]);

						map.put("order", sift.order);// 排序 order sift.order
					}
					map.put("pagesize", pagesize);
					// A missing page index is sent as the text "null", since the Integer is
					// concatenated as is.
					map.put("pageindex", _pageindex.get(currentFalg) + "");
					map.put("verifycode", verifycode);
					// On bang 1, tab 5 is sent as flag 4; other tabs send their own number.
					// Elsewhere the flag is the tab minus 2, so tab 3 sends 1.
					if (currentBang == 1) {
						if (5 == currentFalg) {
							map.put("flag", "4");
						} else {
							map.put("flag", currentFalg + "");
						}
					} else {
						map.put("flag", (currentFalg - 2) + "");
					}
					result = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
				ll_error.setClickable(true);
				tv_nodata.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			// isCancel is checked again because the dialog may be cancelled while the request is
			// running; the result is then dropped.
			if (isCancel) {
				if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
					if (currentBang == 1 || mApp.getUserInfo().isopenwireless != null
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
					}
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
			} else {
				// Clearing the flag marks this tab as loaded; it is set back to true only on a
				// failed first page.
				_isResquest.put(currentFalg, false);
				if (result != null && "1".equals(result.result)) {
					try {
						ll_error.setVisibility(View.GONE);
						// A non-numeric count or top-up figure throws into the empty catch below,
						// which leaves the views as they were.
						count = Integer.valueOf(result.count);
						if (result.toprefused != null && result.toprefbalance != null) {
							jiaYouUsed = Integer.valueOf(result.toprefused);
							jiaYouBalance = Integer.valueOf(result.toprefbalance);
							int sy = 0;
							try {
								// Shown as used/total, e.g. 3 used and 7 left gives "3条/10条".
								sy = jiaYouUsed + jiaYouBalance;
							} catch (Exception e) {
							}
							tv_jiayou.setText("加油包：" + jiaYouUsed + "条/" + sy + "条");
						}
						_countMap.put(currentFalg, count);
						if (count == 0) {
							iv_sort.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
							// With a filter active every branch shows the same no-match text; the
							// unfiltered text depends on the tab.
							if (checkSift()) {
								if (currentFalg == 1 || currentFalg == 3) {
									if (StringUtils.isNullOrEmpty(sift.projname)
											&& (sift.purpose == null || "全部".equals(sift.purpose))) {
										if ("今日已刷".equals(sift.refreshtype)) {
											tv_nodata.setText("无符合条件的房源");
										} else if ("今日未刷".equals(sift.refreshtype)) {
											tv_nodata.setText("无符合条件的房源");
										} else {
											tv_nodata.setText("无符合条件的房源");
										}
									} else {
										tv_nodata.setText("无符合条件的房源");
									}
								} else {
									if (currentFalg == 5) {
										tv_nodata.setText("无符合条件的房源");
									} else {
										if (StringUtils.isNullOrEmpty(sift.projname)
												&& (sift.purpose == null || "全部".equals(sift.purpose))) {
											tv_nodata.setText("无符合条件的房源");
										} else {
											tv_nodata.setText("无符合条件的房源");
										}
									}
								}
							} else {
								if (currentFalg == 1 || currentFalg == 3) {
									tv_nodata.setText("您暂时还没有房源\n您只需要发布一条房源即可为您展示");
								} else {
									if (currentFalg == 5) {
										tv_nodata.setText("您没有违规房源");
									} else {
										tv_nodata.setText("您还没有待发布房源");
									}
								}
							}
							lv_list.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
							lv_check_hint.setVisibility(View.GONE);
							rl_count.setVisibility(View.GONE);
						} else {
							iv_sort.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							if (currentFalg == 5) {
								rl_count.setVisibility(View.GONE);
							} else {
								activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
								check_all.setChecked(false);
								check_all.setBackgroundResource(R.drawable.all_unchecked);
							}
							// Page 1 replaces the tab's list; later pages append only while fewer
							// than count rows are held, so a repeated page past the end adds
							// nothing.
							if (_pageindex.get(currentFalg) == 1) {
								houseMap.put(currentFalg, (ArrayList<HouseList>) result.getList());
							} else {
								if (houseMap.get(currentFalg).size() < count) {
									houseMap.get(currentFalg).addAll(result.getList());
								}
							}
							// The index stops growing once all rows are held after page 1; a first
							// page that already holds every row still moves the index to 2.
							if (houseMap.get(currentFalg).size() == count && _pageindex.get(currentFalg) != 1) {
								Utils.toast(activity, "全部加载完成");
							} else {
								_pageindex.put(currentFalg, _pageindex.get(currentFalg) + 1);
							}
							// This runs only when count is above 0, but an empty list from the
							// server would throw here and skip the adapter update.
							UtilsLog.i("result000", result.getList().get(0).toString());
							adapter.update(houseMap.get(currentFalg));
						}
					} catch (Exception e) {
					}
				} else {
					iv_sort.setVisibility(View.GONE);
					// A failed first page marks the tab for a new request and shows the clickable
					// error view; a failed later page keeps the list and only shows a toast.
					if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
						_isResquest.put(currentFalg, true);
						lv_list.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
						tv_nodata.setVisibility(View.GONE);
						ll_4sift.setVisibility(View.GONE);
						activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
					} else {
						lv_list.setVisibility(View.VISIBLE);
						ll_error.setVisibility(View.GONE);
						ll_4sift.setVisibility(View.VISIBLE);
						activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
						ll_error.setClickable(false);
						tv_nodata.setVisibility(View.GONE);
						if (result == null) {
							Utils.toast(activity, "网络连接异常，请检查网络");
						} else {
							Utils.toast(activity, result.message);
						}
					}
				}
			}
		}
	}

}
