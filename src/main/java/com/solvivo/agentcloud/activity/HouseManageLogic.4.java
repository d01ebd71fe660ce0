package com.solvivo.agentcloud.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.Share;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HouseManageLogic {

	View ll_bottom;
	ListView lv_list;
	String housetype;
	private boolean isSearch = false;//标记当前页面不是由从搜索页面返回
	TextView tv_count;
	public String sharetype = "";
	private boolean isSecond;
	
	// 存放选中的房源ID
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	Sift sift;
	RadioButton ws1, ws2;
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>(); // 保存每个分页的请求后的总数
	
	public int currentFalg = 1;
	public int currentBang = 1;
	
	Share shareinfo;
	
	AgentApp mApp;
	UserInfo userInfo;

	BaseFragmentActivity activity;
	
	private ShareRealization shareRealization;

	TextView tv_nodata;
	View ll_error;
	
	ListView lv_check_hint;
	
	private boolean forBack = true;
	
	private void regHead(String indata) {
		try {
			Pattern p = Pattern
					.compile("\\d+");
			Matcher m = p.matcher(indata);

			StringBuffer sb = new StringBuffer();

			while (m.find()) {
				sb.append(m.group() + ",");
			}
			UtilsLog.i("info", "sb==" + sb);
			// Two numbers in the text (e.g. "12,50" from "12条/50条") give a split length of 2, and
			// the first becomes housecurrent; any other count falls back to houselimit. Failures
			// are swallowed so observers are not notified.
			if (sb.toString().split(",").length == 2) {
				// 只有是这两种类型的时候才把sb中第一个值赋到UserInfo上面
				userInfo.housecurrent = sb.toString().split(",")[0];
			} else {
				userInfo.housecurrent=userInfo.houselimit;
			}
			// Observers are notified even when housecurrent was only copied from houselimit.
			mApp.getUserInfoDataManager().notifyObservers(userInfo);
		} catch (Exception e) {
		}

	}
	
	private void setDialog(String message){
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	
	/**
	 * str is the id string handed to the cancel task only when the user confirms.
	 */
	private void setDialog2(String message, String str) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "确认批量取消发布");
						_pageindex.put(currentFalg, 1);
						new cancelReleaseTask().execute(str);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消批量取消发布");
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}
	
	private void setDialog(int code) {
		setDialog(code, null, -1);
	}

	/**
	 * code picks both the confirm text and the request messagename; codes with the same text pair
	 * up (11/14, 10/16, 12/15, 17/18). An unlisted code shows an empty message and sends no
	 * messagename.
	 */
	private void setDialog(final int code, String houseid, final int positon) {
		String message = "";
		switch (code) {
		case 11:
			message = "您确定要刷新选中的房源吗？";
			break;
		case 14:
			message = "您确定要刷新选中的房源吗？";
			break;
		case 10:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case 16:
			message = "您确认要删除选中房源吗？房源一经删除不能恢复";
			break;
		case 12:
			message = "您确定要发布选中的房源吗？";
			break;
		case 15:
			message = "您确定要发布选中的房源吗？";
			break;
		case 13:
			message = "您确定要下架选中的房源吗？";
			break;
		case 17:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		case 18:
			message = "你确定要把选中房源同步到无线搜房帮么？";
			break;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						// currentBang 1 selects the plain request name; any other value selects
						// the wireless one.
						case 11:
							if (currentBang == 1) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename", "refreshhouse_wireless");

							}
							break;
						case 14:
							if (currentBang == 1) {
								map.put("messagename", "refreshhouse");
							} else {
								map.put("messagename", "refreshhouse_wireless");

							}
							break;
						case 10:
							if (currentBang == 1) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename", "deletehouse_Wireless");
							}
							break;
						case 16:
							if (currentBang == 1) {
								map.put("messagename", "deletehouse");
							} else {
								map.put("messagename", "deletehouse_Wireless");
							}
							break;
						// Publish (12, 15) and take-down (13) share one messagename and differ
						// only by the action value.
						case 12:
							if (currentBang == 1) {
								map.put("messagename", "releasehouse");
							} else {
								map.put("messagename",
										"releasehouse_wireless");
							}
							map.put("action", "releasehouse");
							break;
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
							// 帮同步接口
							map.put("messagename", "getBatchSync_Wireless");
							break;
						case 18:
							// 帮同步接口
							map.put("messagename", "getBatchSync_Wireless");
							break;
						}

						// Sync codes 17 and 18 send ids under "houseids"; every other code uses
						// "houseid". The else binds to the outer if, not to the positon check.
						if (code != 17 && code != 18) 
							if(positon == -1){
								// The selected id list prints as "[a, b]"; stripping brackets and
								// ", " yields "a,b" for the server. If nothing was ever put for
								// currentFalg, get returns null and this throws.
								map.put("houseid", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else{
								map.put("houseid", houseid);
							}
						else{
							if(positon == -1){
								map.put("houseids", _ids.get(currentFalg).toString().replace("[", "").replace("]", "").replace(", ", ","));
							} else{
								map.put("houseids", houseid);
							}
						}

						 // Page index is reset to 1 before the action so the following reload
						 // starts from the first page.
						 _pageindex.put(currentFalg, 1);
						 new HouseResultTask(code,positon).execute(map);

						// Refresh (11) skips the immediate reload; every other code, including 14,
						// reloads the list right after starting the action, which may run before
						// the action task finishes.
						if (code != 11) {
							getHouseList();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void noData() {
		if (houseMap.get(currentFalg) == null
				|| houseMap.get(currentFalg).size() == 0) {
			// 判断是否请求服务器
			if (_isResquest.get(currentFalg)) {
				// 请求还没回来，不显示无数据提示
				tv_nodata.setVisibility(View.GONE);
			} else {
				// 没有在请求，显示无数据提示
				ll_error.setVisibility(View.GONE);
				ll_error.setClickable(false);
				tv_nodata.setVisibility(View.VISIBLE);
				if (currentFalg == 1 || currentFalg == 3) {
					if (StringUtils.isNullOrEmpty(sift.refreshtype)) {
						tv_nodata.setText("无符合条件的房源");
					} else if (sift.refreshtype.contains("未刷")) {
						tv_nodata.setText("无符合条件的房源");
					} else if (sift.refreshtype.contains("已刷")) {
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
	
	private void setShareInfo(HouseList houseInfo) {
		HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "分享房源");
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		// sb2 builds content and sb1 builds content1; each field is appended with its separator
		// only when present.
		sb2.append("房天下开放平台：");
		sb1.append("经纪人");
		sb1.append(AgentApp.getSelf().getUserInfo().agentname);
		sb1.append("向您推荐一套");
		if (!StringUtils.isNullOrEmpty(houseInfo.district))
			sb2.append(houseInfo.district + " ");
		else
			sb2.append("");
		if (!StringUtils.isNullOrEmpty(houseInfo.comarea)) {
			sb2.append(houseInfo.comarea + " ");
			sb1.append(houseInfo.comarea + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.projname)) {
			sb2.append(houseInfo.projname + " ");
			sb1.append(houseInfo.projname + " ");
		} else {
			sb2.append("");
			sb1.append("");
		}

		sb1.append("的房源，");

		// Room counts are written only if at least one is set; missing parts then show as 0, e.g.
		// room 2 with nothing else gives "2室0厅0卫". The check reads washroom but the text uses
		// toilet.
		if (StringUtils.isNullOrEmpty(houseInfo.room)
				&& StringUtils.isNullOrEmpty(houseInfo.hall)
				&& StringUtils.isNullOrEmpty(houseInfo.washroom)) {
			sb2.append("");
			sb1.append("");
		} else {
			if (!StringUtils.isNullOrEmpty(houseInfo.room)) {
				sb2.append(houseInfo.room + "室");
				sb1.append(houseInfo.room + "室");
			} else {
				sb2.append("0室");
				sb1.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.hall)) {
				sb2.append(houseInfo.hall + "厅");
				sb1.append(houseInfo.hall + "厅");
			} else {
				sb2.append("0厅");
				sb1.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(houseInfo.toilet)) {
				sb2.append(houseInfo.toilet + "卫 ");
				sb1.append(houseInfo.toilet + "卫,");
			} else {
				sb2.append("0卫 ");
				sb1.append("0卫,");
			}
		}

		if (!StringUtils.isNullOrEmpty(houseInfo.buildingarea)) {
			sb2.append(houseInfo.buildingarea + "平米 ");
			sb1.append(houseInfo.buildingarea + "平米,");
		} else {
			sb2.append("");
			sb1.append("");
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.price)) {
			sb2.append(houseInfo.price + houseInfo.pricetype);
			sb1.append("房主报价" + houseInfo.price + houseInfo.pricetype + ",");
		} else {
			sb2.append("");
			sb1.append("");
		}
		sb1.append("请点击链接查看详情：");

		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl)) {
			sb2.append(houseInfo.houseshareurl);
			sb1.append(houseInfo.houseshareurl);
		} else {
			sb2.append("");
			sb1.append("");
		}
		String content2 = sb2.toString();
		String content1 = sb1.toString();

		shareinfo = new Share();
		shareinfo.content1 = content1;
		shareinfo.content = content2;

		// imageurl and shareurl are left unset when empty, while subject always gets a value.
		if (!StringUtils.isNullOrEmpty(houseInfo.photourl)) {
			shareinfo.imageurl = houseInfo.photourl;
		}
		if (!StringUtils.isNullOrEmpty(houseInfo.houseshareurl))
			shareinfo.shareurl = houseInfo.houseshareurl;
		if (!StringUtils.isNullOrEmpty(houseInfo.boardtitle))
			shareinfo.subject = houseInfo.boardtitle;
		else
			shareinfo.subject = "";
		shareinfo.id = houseInfo.houseid;

		shareRealization.setShareInfo(shareinfo);
	}
	HouseListTask houseListTask;
	public void getHouseList() {
		// Only one list request runs at a time: a running one is cancelled so its late result
		// cannot overwrite the newer one.
		if (houseListTask != null
				&& houseListTask.getStatus() == AsyncTask.Status.RUNNING)
			houseListTask.cancel(true);
		houseListTask = new HouseListTask();
		houseListTask.execute();
	}

	/**
	 * 房屋用途
	 */
	private String getPurpose(String status) {
		if (StringUtils.isNullOrEmpty(status))
			return "";
		else {
			if ("住宅".equals(status)) {
				return "0";
			} else if ("别墅".equals(status)) {
				return "1";
			} else if ("写字楼".equals(status)) {
				return "3";
			} else if ("商铺".equals(status)) {
				return "2";
			} else if ("厂房".equals(status)) {
				return "4";
			}
		}
		return "";
	}

	private void setUserInfoData(UserInfo userInfo) {

		// currentBang 1 shows the plain quota fields, any other value the wireless ones; "?" is
		// shown when either value is null.
		if (currentBang == 1) {
			if (userInfo.houselimit != null && userInfo.housecurrent != null) {
				UtilsLog.i("zhm", "--------ttttttt------" + "发布量："
						+ userInfo.housecurrent + "条/" + userInfo.houselimit
						+ "条");
				tv_count.setText("发布量：" + userInfo.housecurrent + "条/"
						+ userInfo.houselimit + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		} else {
			if (userInfo.houselimit_wireless != null
					&& userInfo.housecurrent_wireless != null) {
				tv_count.setText("发布量：" + userInfo.housecurrent_wireless + "条/"
						+ userInfo.houselimit_wireless + "条");
				UtilsLog.i("zhm", "--------ttttttt------" + "发布量："
						+ userInfo.housecurrent_wireless + "条/"
						+ userInfo.houselimit_wireless + "条");
			} else {
				tv_count.setText("发布量：?条/?条");
			}
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results are forwarded only when isSecond is set; forBack is cleared on every
		// result.
		if(isSecond){
			shareRealization.onActivityResult(requestCode, resultCode, data);
		}
		forBack = false;
		UtilsLog.i("tt", "-------onActivityResult-------");
		switch (requestCode) {
		case 101:
			if (resultCode == 100) {
				// Missing "falg" extra defaults to tab 1. All per-tab state for that tab is
				// cleared so the list reloads from page 1 with no selection.
				int falg = data.getIntExtra("falg", 1);
				_pageindex.put(falg, 1);
				houseMap.put(falg, new ArrayList<HouseList>());
				_ids.put(falg, new ArrayList<String>());
				_checkState.put(falg, new HashMap<Integer, Boolean>());
				_allSelect.put(falg, 1);
				// null, not 0, marks that no position is stored for this tab.
				_positon.put(falg, null);
				_countMap.put(falg, 0);
				// Same tab reloads at once; switching tabs only marks it as requesting and checks
				// a radio button, leaving the load to whatever that selection triggers.
				if (currentFalg == falg) {
					getHouseList();
				} else {
					currentFalg = falg;
					_isResquest.put(currentFalg, true);
					// sharetype "2" goes with currentBang 1, "3" with any other value.
					if (currentBang == 1) {
						ws1.setChecked(true);
						sharetype="2";
					} else {
						ws2.setChecked(true);
						sharetype="3";
					}
				}
			}
			break;
		case 110:
			UtilsLog.i("info", "logic  2690");
			isSearch=true;
			break;
		// Project names are refreshed on every return from request 3000; the tab is cleared and
		// reloaded only when resultCode is 3001.
		case 3000:
			callProjNames(currentBang);
			if (resultCode == 3001) {
				_pageindex.put(currentFalg, 1);
				houseMap.put(currentFalg, new ArrayList<HouseList>());
				_ids.put(currentFalg, new ArrayList<String>());
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				_allSelect.put(currentFalg, 1);
				_positon.put(currentFalg, null);
				_countMap.put(currentFalg, 0);
				getHouseList();
			}
			break;
		}
	}

	/**
	 * Returns 0 both for a match at index 0 and for no match, so callers cannot tell them apart. A
	 * null element throws.
	 */
	public static int getItem(String[] strings, String item) {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(item)) {
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * Empty or null url gives ""; otherwise String.hashCode as decimal text, which may be
	 * negative.
	 */
	public static String getUrlHashCodeName(String imgurl) {
		// 返回路径的hashCode值
		if (StringUtils.isNullOrEmpty(imgurl))
			return "";
		return String.valueOf(imgurl.hashCode());
	}
	
}
