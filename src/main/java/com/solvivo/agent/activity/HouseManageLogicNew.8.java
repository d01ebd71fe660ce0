package com.solvivo.agent.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseManageLogicNew {
	private CheckBox check_all;
	HouseListAdapter adapter;
	public String appealstatus;
	HouseListTask houseListTask;
	String houseid;
	String housetype;
	String projname;
	String city;
	private boolean isSecond;
	BaseFragmentActivity activity;
	View ll_bottom;
	int count = 0;
	/**
	 * Selection state is kept per tab, keyed by currentFalg, so switching tabs keeps each tab's
	 * own checked rows.
	 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer,Boolean>>();
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer,Integer>();
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	public int currentFalg = 1;
	public int currentBang = 1;
	private boolean isSearch = false;

	class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {

		private void handle(final View convertView,final  int position,final  ViewHolder holder,final HouseList houseInfo) {
			// The position tag ties the checkbox back to its row when views are recycled.
			holder.cb_ckeck.setTag(position);
			// Every per-flag map must already hold an entry for currentFalg before rows bind, or
			// this lookup and the ones in the click handlers throw.
			if (_checkState.get(currentFalg).containsKey(position)) {
				holder.cb_ckeck.setChecked(true);
				UtilsLog.i("zhm", "handle中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}else {
				holder.cb_ckeck.setChecked(false);
				UtilsLog.i("zhm", "handle中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the checkbox area is shown, a row tap toggles selection instead of
					// opening details.
					if(holder.rl_check.isShown()){
						checkState(holder, houseInfo, position);
						UtilsLog.i("zhm", "convertView中的position======"+position);
						UtilsLog.i("zhm", "convertView中的_ids======"+_ids.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_positions======"+_positions.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_checkState======"+_checkState.get(currentFalg).toString());
					}else{
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看详情");
						// Rows with purpose 厂房 only show a toast and never open details.
						if ("厂房".equals(houseInfo.purpose)) {
							Utils.toast(activity, "暂不支持此类型");
						} else if (!StringUtils.equals(houseInfo.appealstatus, "31") && !StringUtils.equals(houseInfo.appealstatus, "32")) {
							isSearch =false;
							isSecond = false;
							UtilsLog.i("zhm", "projname======="+ houseInfo.projname);
							Intent intent = new Intent(activity,HouseDetailActivity.class);
							intent.putExtra("activitynamefrom", getClass().getSimpleName());
							intent.putExtra("houselist", houseInfo);
							intent.putExtra("currentBang", currentBang);
							intent.putExtra("position", position);
							intent.putExtra("city", city);
							intent.putExtra("houseid", houseInfo.houseid);
							intent.putExtra("newcode", houseInfo.projcode);
							if (currentBang==1) {
								intent.putExtra("flag", currentFalg);
							}else {
								// Outside the first group the flag is shifted down by two, e.g.
								// currentFalg 3 becomes flag 1.
								intent.putExtra("flag", ((currentFalg)-2));
							}
							intent.putExtra("houseurl", houseInfo.houseurl);
							intent.putExtra("htype", housetype);
							UtilsLog.i("zhm", "position===="+position+"====点击中houseInfo.purpose=========="+houseInfo.purpose);

							intent.putExtra("purpose", getPurpose(houseInfo.purpose));
							intent.putExtra("title", houseInfo.projname);
							// Details open for result only from flags 1 and 3; other flags set up
							// the intent but start nothing.
							if (currentFalg ==1 ||currentFalg == 3) {
								activity.startActivityForResult(intent,3000);
							}
						}
					}
				}
			});
			holder.cb_ckeck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					if(checkBox.isChecked()){
						 _ids.get(currentFalg).add(houseInfo.houseid);
						 // Stored as an Integer so the matching remove on uncheck finds it by
						 // value.
						 _positions.get(currentFalg).add(new Integer(position));
						 _checkState.get(currentFalg).put(position, true);
						 // _allSelect is 2 only when every row is checked and 1 otherwise, e.g. 5
						 // of 5 rows gives 2 and 4 of 5 gives 1.
						 if(_ids.get(currentFalg)!=null && _ids.get(currentFalg).size()!=adapter.getCount()){
							 _allSelect.put(currentFalg,1);
							 UtilsLog.i("zhm", "cb——check中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						 }else{
							 _allSelect.put(currentFalg, 2);
							 UtilsLog.i("zhm", "cb_check中_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size() +"===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						}
					}else{
						 _allSelect.put(currentFalg,1);
						 check_all.setChecked(false);
						 check_all.setBackgroundResource(R.drawable.all_unchecked);
						 _ids.get(currentFalg).remove(houseInfo.houseid);
						 // The Integer object makes this remove by value; remove(int) would remove
						 // by index and drop the wrong entry.
						 _positions.get(currentFalg).remove(new Integer(position));
						 _checkState.get(currentFalg).remove(position);
						 // Once the last selection is removed, the bottom bar is shown again.
						 if(_ids.get(currentFalg)==null ||_ids.get(currentFalg).size()==0){
							 ll_bottom.setVisibility(View.VISIBLE);
						 }
					}
					UtilsLog.i("zhm", "cb_check中的position======"+position);
					UtilsLog.i("zhm", "cb_check中的_ids======"+_ids.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_positions======"+_positions.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_checkState======"+_checkState.get(currentFalg).toString());

					// Check-all follows whether the checked count equals the row count, so it is
					// cleared again as soon as any row is unchecked.
					if(_checkState.get(currentFalg).size() == getCount()){
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					}else{
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
					}
				}
			});
		}

		/**
		 * Toggles the row's checkbox and keeps _ids, _positions and _checkState in step, then
		 * syncs the check-all box.
		 */
		private void checkState(ViewHolder holder,HouseList houseInfo,int position) {
			if(holder.cb_ckeck.isChecked()){
				holder.cb_ckeck.setChecked(false);
				_ids.get(currentFalg).remove(houseInfo.houseid);
				_positions.get(currentFalg).remove(new Integer(position));
				_checkState.get(currentFalg).remove(position);
			 }else {
				 holder.cb_ckeck.setChecked(true);
				 _ids.get(currentFalg).add(houseInfo.houseid);
				 _positions.get(currentFalg).add(new Integer(position));
				 _checkState.get(currentFalg).put(position, true);
			}
			if(_checkState.get(currentFalg).size() == getCount()){
				check_all.setChecked(true);
				check_all.setBackgroundResource(R.drawable.all_checked);
			 }else{
			 	check_all.setChecked(false);
				check_all.setBackgroundResource(R.drawable.all_unchecked);
			 }
		}

		/**
		 * Room and hall are shown only for 住宅 and 别墅; every purpose gets area, price and the price
		 * type with spaces removed.
		 */
		private String getRoom(HouseList houseList) {
			StringBuffer sb = new StringBuffer();
			if("住宅".equals(houseList.purpose)||"别墅".equals(houseList.purpose)){
				sb.append(houseList.room).append("室").append(houseList.hall).append("厅")
					.append("  |  ");
			}
			sb.append(houseList.buildingarea).append("平")
				.append("  |  ")
				.append(houseList.price)
				.append(houseList.pricetype.replaceAll(" ", ""));
			return sb.toString().trim();
		}


		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			// Loading is checked only when scrolling stops, not on every scroll step.
			int firstItem = mListView.getFirstVisiblePosition();

			switch(scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当屏幕处于SCROLL_STATE_IDLE状态时
					int lastItem = mListView.getChildCount() + firstItem;
					int totalCount = getCount();
					if(lastItem >= totalCount){

						if(_countMap.get(currentFalg) != null){
							try {
								// The next page loads only while fewer rows are shown than the
								// total stored in _countMap for this flag; with no stored total,
								// nothing loads.
								if(totalCount < _countMap.get(currentFalg)){
									// 如果AsyncTask正在运行则先取消，再加载下一页
									if (houseListTask != null && houseListTask.getStatus() == AsyncTask.Status.RUNNING){
										houseListTask.cancel(true);
									}
									houseListTask = new HouseListTask();
									houseListTask.execute();
								}
							}catch (Exception e){

							}
						}
					}
					break;
			}
		}

		public class ViewHolder {
			public TextView tv_puttop;
			public Button bt_undercarridge;
			public Button bt_share;
			public Button bt_edit;
			public TextView tv_state_over_btn;
			public LinearLayout ll2;
			public TextView tv_projname;
			public TextView tv_time;
			public TextView tv_state;
			public TextView tv_hits;
			public ImageView iv_pic;
			public ImageView iv_appeal;
			public TextView tv_name;
			public ImageView iv_free;
			public ImageView iv_jian;
			public TextView tv_purpose;
			public TextView tv_pic;
			public TextView tv_room;
			public RelativeLayout rl_check;
			public CheckBox cb_ckeck;
			public Button btn_refresh;
			public LinearLayout ll_refresh;
			public LinearLayout ll_undercarridge;
			public LinearLayout ll_share;
			public ImageView iv_you;

			public TextView tv_refresh;
			public LinearLayout ll_online;
		}
	}

	}
