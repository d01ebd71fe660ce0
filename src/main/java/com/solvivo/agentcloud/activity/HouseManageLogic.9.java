package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.Sift;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseManageLogic  {
	BaseFragmentActivity activity;
	/** 筛选的projname*/
	String projname;
	/**
	 * Page size is sent as text with every request and must match the server's paging so that the
	 * page index and count line up.
	 */
	String pagesize = "20";
	String order, houseid;
	/** 数据总量*/
	int count = 0;
	/** 已用加油包条数*/
	int jiaYouUsed = 0;
	int jiaYouBalance = 0;
	String city, agentid, verifycode;
	String housetype;
	/** 每个页面的当前页数*/
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();

	private HashMap<Integer, Boolean> _isResquest = new HashMap<Integer, Boolean>();
	/** 每个页面的list*/
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	/** 每个页面的数据总数*/
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	/**
	 * Selects the tab. It keys every per-tab map below and drives the flag sent to the server.
	 */
	public int currentFalg = 1;
	public int currentBang = 1;
	HouseListAdapter adapter;
	Sift sift;
	AgentApp mApp;
	View ll_error, ll_bottom;
	ListView lv_check_hint;
	ListView lv_list;
	TextView tv_nodata,tv_jiayou;
	private CheckBox check_all;
	private LinearLayout ll_4sift;
	private ImageView  iv_sort;
	private RelativeLayout rl_count;

	class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			int first = mListView.getFirstVisiblePosition();
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				int count = mListView.getChildCount();
				int total = getCount();
				// 滑到底部且还有未加载的数据时加载下一页
				if (first + count >= total && _countMap.get(currentFalg) != null) {
					try {
						// _countMap.get can throw on unboxing if the entry is cleared between the
						// checks, so the try block swallows that and the scroll is ignored.
						if (total < _countMap.get(currentFalg)) {
							getHouseList();
						}
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
		
		public class ViewHolder {

			public TextView tv_projname;// 物业名称
			public TextView tv_purpose;// 物业用途
			public TextView tv_room;// 户型
			public TextView tv_name;// 姓名
			public TextView tv_time;// 入账时间
			public TextView tv_state;// 房源状态
			public ImageView iv_pic;// 房源图片
			public Button btn_refresh;
			public Button btn_publish;
			public Button house_item_shensu_button;
			public TextView house_item_shensu_text;
			public TextView house_item_shensu_text_fail;
			public LinearLayout ll_tobepublished;
			public LinearLayout ll_online;
			public LinearLayout ll_breakrule;
			public Button bt_tobepublished_delete;
			public Button bt_edit;
			public Button bt_undercarridge;
			public Button bt_share;
			public TextView tv_refresh;
			public TextView tv_puttop;
			public TextView tv_hits;// 点击次数
			public TextView tv_pic;// 图片视频标志
			public TextView tv_state_over_btn;// 房源状态上面的按钮
			public ImageView iv_free;
			public ImageView iv_edit;// 编辑
			public ImageView iv_share;// 分享
			public ImageView iv_you;
			public ImageView iv_jian;
			public ImageView iv_shensu;
			public ImageView iv_appeal;
			public CheckBox cb_ckeck;
			public LinearLayout ll2;
			public RelativeLayout rl_refresh;// 刷新按钮
			public RelativeLayout rl_publish;// 重新发布按钮
			public RelativeLayout rl_edit;// 编辑按钮
			public RelativeLayout rl_delete;// 删除按钮
			public RelativeLayout rl_xiajia;// 下架按钮
			public RelativeLayout rl_share;// 分享按钮
			public RelativeLayout rl_check;// 选择按钮
			public Button bt_breakrule_delete;
			public RelativeLayout rl_breakrule_delete;
			public Button bt_breakrulereason;
			public RelativeLayout rl_breakrulereason;

		}
		
		

	}
	/*
	 * 获取房源异步任务
	 * 
	 */
	private class HouseListTask extends
			AsyncTask<Void, Void, QueryResult<HouseList>> {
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
					// Marks the task as cancelled so doInBackground skips the request and
					// onPostExecute shows the cancel view instead of data.
					isCancel = true;
					// The error view replaces the list only when the first page was cancelled. On
					// later pages the rows already loaded stay visible.
					if (_pageindex.get(currentFalg) == null
							|| _pageindex.get(currentFalg) == 1) {
						// && binds tighter than ||, so this reads as board 1, or any board with
						// isopenwireless equal to "1".
						if (currentBang == 1 ||  !StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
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
		protected QueryResult<HouseList> doInBackground(Void... arg0) {
			QueryResult<HouseList> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					// When currentBang is not 1 and isopenwireless is not "1", no messagename is
					// put and the request goes out without one.
					if(currentBang == 1){
						map.put("messagename", "gethouselist");
					}else{
						if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
								&& mApp.getUserInfo().isopenwireless.equals("1")) {
							map.put("messagename", "gethouselist_wireless");
						}
					}
					String version = Apn.version.replace(".", "");
					map.put("version", version);
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					if(sift != null) {
						map.put("projname",sift.projname);
						map.put("houseid",sift.houseid);
						map.put("purpose",getPurpose(sift.purpose));
						// The selected filter label is looked up in the display array, and the
						// value at the same index in the paired value array is sent. Both arrays
						// must stay in the same order and have the same length.
						map.put("refreshtype",activity.getResources().getStringArray(R.array.manager_house_fresh_value)[IntentUtils.getItem(activity.getResources()
							.getStringArray(R.array.manager_house_fresh), sift.refreshtype)]);
						map.put("room",activity.getResources().getStringArray(R.array.manager_house_type_value)[IntentUtils.getItem(activity.getResources()
								.getStringArray(R.array.manager_house_type), sift.room)]);
						map.put("order",sift.order);
					}
					map.put("pagesize", pagesize);
					// Concatenation turns a missing entry into the text "null", so the page index
					// for currentFalg should be set before the task runs.
					map.put("pageindex", _pageindex.get(currentFalg) + "");
					map.put("verifycode", verifycode);
					// Tab 5 is sent as flag 4 on the first board. On any other board the flag is
					// currentFalg minus two, so tab 3 sends 1 and tab 5 sends 3.
					if(currentBang == 1){
							if(5 == currentFalg){
								map.put("flag", "4");
							}else{
								map.put("flag", currentFalg + "");
							}
					}else{
						map.put("flag", (currentFalg-2) + "");
					}
					result = AgentApi.getQueryResultByPullXml(map, "houselist",
							HouseList.class);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (_pageindex.get(currentFalg) == null
					|| _pageindex.get(currentFalg) == 1) {
				ll_error.setClickable(true);
				tv_nodata.setVisibility(View.GONE);
				lv_list.setVisibility(View.GONE);
			}
		}
		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
			// A cancel that arrives after doInBackground started still lands here, so the
			// cancelled state is handled before any result is applied.
			if (isCancel) {
				// 点击取消后的视图
				if (_pageindex.get(currentFalg) == null
						|| _pageindex.get(currentFalg) == 1) {
					if (currentBang == 1 ||  !StringUtils.isNullOrEmpty(mApp.getUserInfo().isopenwireless)
							&& mApp.getUserInfo().isopenwireless.equals("1")) {
						ll_error.setVisibility(View.VISIBLE);
						ll_error.setClickable(true);
						
						
					}
					tv_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.GONE);
				}
			} else {
				// Clears the request flag for this tab on every finished response. The failure
				// branch sets it back to true for first-page errors.
				_isResquest.put(currentFalg, false);

				if (result != null && "1".equals(result.result)) {// 请求得到的result结果
					try {
						
						// 隐藏错误提示视图
						ll_error.setVisibility(View.GONE);
						// 总共数据条数
						count = Integer.valueOf(result.count);
						//获取加油包信息
						if(result.toprefused != null && result.toprefbalance != null){
							
							jiaYouUsed = Integer.valueOf(result.toprefused);
							jiaYouBalance = Integer.valueOf(result.toprefbalance);
							int sy = 0;
							try{
								// The balance shown is used plus remaining. For example, 3 used
								// and 7 left displays as 3条/10条.
								sy=jiaYouUsed + jiaYouBalance;
							}catch(Exception e){
								
							}
							
							tv_jiayou.setText("加油包："+jiaYouUsed+"条/"+sy+"条");
						}
						
						
						// Stores the server total per tab. The scroll listener compares against it
						// to decide whether more pages exist.
						_countMap.put(currentFalg, count);
						
						if (count == 0) {// 条目为0,则显示空白提示视图
							
							
							iv_sort.setVisibility(View.GONE);
							tv_nodata.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							
							activity.findViewById(R.id.rl_count).setVisibility(View.GONE);
							if(checkSift()) {//如果有筛选条件
								if(currentFalg == 1 || currentFalg == 3){
								if (StringUtils.isNullOrEmpty(sift.projname) && 
										(sift.purpose == null || "全部".equals(sift.purpose))) {
									if ("今日已刷".equals(sift.refreshtype)) {
										tv_nodata.setText("无符合条件的房源");
									} else if("今日未刷".equals(sift.refreshtype)){
										tv_nodata.setText("无符合条件的房源");
									}else{
										tv_nodata.setText("无符合条件的房源");
									}
								} else {
									tv_nodata.setText("无符合条件的房源");
								}
								}else if(currentFalg == 5){
									
									tv_nodata.setText("无符合条件的房源");
								}else{
									tv_nodata.setText("无符合条件的房源");
								}
							} else {
								if(currentFalg == 1 || currentFalg == 3){
									tv_nodata.setText("您暂时还没有房源\n您只需要发布一条房源即可为您展示");
							
								}else if(currentFalg == 5){
									
									tv_nodata.setText("您没有违规房源");
								}else{
								
									tv_nodata.setText("您还没有待发布房源");
								}
							}
							lv_list.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.GONE);
							lv_check_hint.setVisibility(View.GONE);
							rl_count.setVisibility(View.GONE);
						} else {// 有条目,显示数据列表
							
							iv_sort.setVisibility(View.VISIBLE);
							tv_nodata.setVisibility(View.GONE);
							lv_list.setVisibility(View.VISIBLE);
							ll_4sift.setVisibility(View.VISIBLE);
							if(currentFalg == 5){
								rl_count.setVisibility(View.GONE);
							}else{
								activity.findViewById(R.id.rl_count).setVisibility(View.VISIBLE);
								// Resets select-all on every successful reload so earlier checkbox
								// state does not carry over to the new rows.
								check_all.setChecked(false);//点击刷新，点击搜索等一系列操作的时候，需要初始化
								check_all.setBackgroundResource(R.drawable.all_unchecked);//背景图也初始化为不选中的图片
							}
							// 加载下一页数据
							if (_pageindex.get(currentFalg) == 1) {
								// The first page replaces the tab's list, and later pages append
								// to it. Append only while fewer rows are held than the total, so
								// a repeated page is not added past count.
								houseMap.put(currentFalg, (ArrayList<HouseList>)result.getList());
							} else {
								if (houseMap.get(currentFalg).size() < count) {// 正常加载
									houseMap.get(currentFalg).addAll(result.getList());
								}

							}
							// Shows the "all loaded" toast only when a page after the first brings
							// the list up to the server count; otherwise the page index moves
							// forward. A single-page result still advances the index, which the
							// scroll listener's total < count check keeps from triggering another
							// load.
							if(houseMap.get(currentFalg).size() == count && 1 != _pageindex.get(currentFalg)){
								Utils.toast(activity,"全部加载完成");
							}else{
								_pageindex.put(currentFalg, _pageindex.get(currentFalg) + 1);
							}
							// Reading get(0) needs a non-empty list. An empty page throws before
							// adapter.update and leaves the adapter unchanged.
							UtilsLog.i("result000", result.getList().get(0).toString());
								adapter.update(houseMap.get(currentFalg));
								
								
						}
					} catch (Exception e) {

					}

				} else {// 房源获取失败的处理
					iv_sort.setVisibility(View.GONE);
					// A first-page failure replaces the screen with the clickable error view. A
					// later-page failure keeps the loaded list and only shows a toast.
					if (_pageindex.get(currentFalg) == null
							|| _pageindex.get(currentFalg) == 1) {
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
						// A null result means the request threw or returned nothing, so a network
						// message is shown. Otherwise the server's message is displayed.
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
