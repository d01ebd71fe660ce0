package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.solvivo.R;
import com.solvivo.agentcloud.adapter.BaseListAdapter;
import com.solvivo.agentcloud.entity.HouseList;
import com.solvivo.agentcloud.utils.ShareRealization;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.HouseMrgAnalytics;
import java.util.ArrayList;
import java.util.HashMap;

public class HouseManageLogic {
	BaseFragmentActivity activity;
	HouseListAdapter adapter;

	private CheckBox check_all;
	public int currentFalg = 1;
	public int currentBang = 1;
	private boolean isSecond;
	public String sharetype = "";
	String houseid;
	private boolean isSearch = false;
	private boolean forBack = true;
	private ShareRealization shareRealization;
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();// 选中房源的houseid集合
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();// 存储checkbox的选中状态
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();// 全选的状态 1.未全选 2.全选
	private HashMap<Integer, ArrayList<Integer>> _positions = new HashMap<Integer, ArrayList<Integer>>();
	String city, projname;
	public String appealstatus;
	String housetype;
	View ll_bottom;

	class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {

		/**
		 * Binds one list row: it restores the checkbox from the per-tab selection maps, then sets
		 * click handlers that either toggle selection while the check column is shown or run the
		 * row's own action.
		 */
		private void handle(View convertView, int position, ViewHolder holder, HouseList houseInfo) {// 按选中状态设置复选框，并为各按钮设置点击事件
			final HouseList houseList = houseInfo;
			final int currentPosition = position;
			// The tag ties the recycled checkbox to this row's position, and the checked state
			// below is re-applied from _checkState because a recycled view still shows the
			// previous row's state.
			holder.cb_ckeck.setTag(position);
			// Each selection map is keyed by currentFalg, so every tab keeps its own checked rows;
			// the maps for the current tab must already exist or these get() calls throw.
			if (!_checkState.get(currentFalg).containsKey(position)) {
				holder.cb_ckeck.setChecked(false);
				UtilsLog.i("zhm", "handle中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
						+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			} else {
				holder.cb_ckeck.setChecked(true);
				UtilsLog.i("zhm", "handle中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
						+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// While the check column is visible, a tap anywhere on the row toggles its
					// selection instead of opening details; the action buttons below follow the
					// same rule.
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
						UtilsLog.i("zhm", "convertView中的position======" + currentPosition);
						UtilsLog.i("zhm", "convertView中的_ids======" + _ids.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_positions======" + _positions.get(currentFalg).toString());
						UtilsLog.i("zhm", "convertView中的_checkState======" + _checkState.get(currentFalg).toString());
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看详情");
						if ("厂房".equals(houseList.purpose)) {
							Utils.toast(activity, "暂不支持此类型");
						} else if (StringUtils.equals(houseList.appealstatus, "31")
								|| StringUtils.equals(houseList.appealstatus, "32")) {
							// 这两种申诉状态下不跳转详情
						} else {
							isSearch = false;
							isSecond = false;
							UtilsLog.i("zhm", "projname=======" + houseList.projname);
							Intent intent = new Intent(activity, HouseDetailActivity.class);
							intent.putExtra("activitynamefrom", getClass().getSimpleName());
							intent.putExtra("houselist", houseList);
							intent.putExtra("currentBang", currentBang);
							intent.putExtra("position", currentPosition);
							intent.putExtra("city", city);
							intent.putExtra("houseid", houseList.houseid);
							intent.putExtra("newcode", houseList.projcode);
							// With currentBang 1 the tab number is sent unchanged; otherwise it is
							// sent shifted down by two, so tab 3 arrives as 1 and tab 4 as 2.
							if ((currentBang == 1)) {
								intent.putExtra("flag", currentFalg);
							} else {
								intent.putExtra("flag", currentFalg - 2);
							}
							intent.putExtra("houseurl", houseList.houseurl);
							intent.putExtra("htype", housetype);
							UtilsLog.i("zhm", "position====" + currentPosition + "====点击中houseInfo.purpose==========" + houseList.purpose);
							intent.putExtra("purpose", getPurpose(houseList.purpose));
							intent.putExtra("title", houseList.projname);
							// The detail screen is opened only from tabs 1 and 3; on other tabs a
							// row tap does nothing beyond the analytics event above.
							if (currentFalg == 1 || currentFalg == 3) {
								activity.startActivityForResult(intent, 3000);
							}
						}

					}
				}
			});
			// Tabs 1 and 3 show the online actions, 2 and 4 the to-be-published actions, and 5 the
			// break-rule actions; any other value leaves the previous visibility of a recycled
			// view in place.
			if (currentFalg == 1 || currentFalg == 3) {
				holder.ll_online.setVisibility(View.VISIBLE);
				holder.ll_breakrule.setVisibility(View.GONE);
				holder.ll_tobepublished.setVisibility(View.GONE);
			} else if (currentFalg == 2 || currentFalg == 4) {
				holder.ll_online.setVisibility(View.GONE);
				holder.ll_breakrule.setVisibility(View.GONE);
				holder.ll_tobepublished.setVisibility(View.VISIBLE);
			} else if (currentFalg == 5) {
				holder.ll_online.setVisibility(View.GONE);
				holder.ll_breakrule.setVisibility(View.VISIBLE);
				holder.ll_tobepublished.setVisibility(View.GONE);
			}
			holder.rl_breakrulereason.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					viewReasonOfBreakRule(houseList);
				}
			});
			holder.rl_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
						setDialog(10, houseList.houseid, currentPosition);
					}
				}
			});
			holder.rl_publish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					appealstatus = houseList.appealstatus;
					UtilsLog.i("zhm", "appealstatus======" + appealstatus);
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
						// houseid is stored before the dialog so code that runs later can tell
						// which house is being published.
						houseid = houseList.houseid;
						setDialog(12, houseList.houseid, currentPosition);
					}
				}
			});
			holder.rl_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						if ("31".equals(houseList.appealstatus)) {
							Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
							intent.putExtra("houseid", houseList.houseid);
							intent.putExtra("appealstatus", houseList.appealstatus);
							intent.putExtra("housetype", housetype);
							activity.startActivityForResult(intent, 3000);
						} else if ("32".equals(houseList.appealstatus)) {
							holder.rl_edit.setClickable(true);
						} else if ("-30".equals(houseList.appealstatus)) {// 违规房源不支持编辑
							Utils.toast(mContext, "该房源为违规房源，暂不支持编辑");
						} else {
							editDetail(houseList);
						}
					}
				}
			});
			holder.rl_breakrule_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "删除房源");
					setDialog(10, houseList.houseid, currentPosition);

				}
			});
			holder.rl_xiajia.setOnClickListener(new View.OnClickListener() {// 取消发布

						@Override
						public void onClick(View v) {
							if (holder.rl_check.isShown()) {
								checkState(holder, houseList, currentPosition);
							} else {
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "取消发布");
								setDialog(13, houseList.houseid, currentPosition);
							}
						}
					});
			holder.rl_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else if ("31".equals(houseList.appealstatus)) {
						isSearch = false;
						isSecond = false;
						Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
						intent.putExtra("houseid", houseList.houseid);
						intent.putExtra("appealstatus", houseList.appealstatus);
						intent.putExtra("housetype", housetype);
						activity.startActivityForResult(intent, 3000);
					} else if ("32".equals(houseList.appealstatus)) {
						holder.rl_share.setClickable(true);
					} else {
						// Sharing sets isSearch and clears forBack before the share screen opens,
						// and sets isSecond afterwards; the other branches clear these flags
						// before leaving.
						isSearch = true;
						forBack = false;
						shareRealization = new ShareRealization(activity, housetype, currentFalg, sharetype);
						setShareInfo(houseList);
						shareRealization.shareDetail("sfb");
						isSecond = true;
					}
				}
			});
			holder.rl_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.rl_check.isShown()) {
						checkState(holder, houseList, currentPosition);
					} else {
						// The same button refreshes on online tabs and publishes on
						// to-be-published tabs; on the break-rule tab it only records an analytics
						// event for status -20 or -22.
						if (currentFalg == 1 || currentFalg == 3) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "刷新");
							setDialog(11, houseList.houseid, currentPosition);
						} else if (currentFalg == 2 || currentFalg == 4) {
							HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "发布");
							houseid = houseList.houseid;
							setDialog(12, houseList.houseid, currentPosition);
						} else {
							if (StringUtils.equals(houseList.appealstatus, "-20")) { // 点击申诉
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
							} else if (StringUtils.equals(houseList.appealstatus, "-22")) {// 点击查看申诉失败原因
								HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "查看申诉失败原因");
							}

						}
					}
				}
			});
			holder.house_item_shensu_button.setOnClickListener(new View.OnClickListener() {// 点击申诉图标

				@Override
				public void onClick(View arg0) {
					if (StringUtils.equals(houseList.appealstatus, "-20")) { // 点击申诉
						HouseMrgAnalytics.mrgTrack(housetype, currentFalg, "申述");
						isSearch = false;
						isSecond = false;
						Intent intent = new Intent(activity, AppealSubmitAndDetailActivity.class);
						intent.putExtra("houseid", houseList.houseid);
						intent.putExtra("appealstatus", houseList.appealstatus);
						UtilsLog.i("zhm", "appealstatus======" + houseList.appealstatus);
						intent.putExtra("housetype", housetype);
						activity.startActivityForResult(intent, 3000);
					}
				}
			});
			holder.cb_ckeck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CheckBox cb = (CheckBox) arg0;
					if (cb.isChecked()) {
						_ids.get(currentFalg).add(houseList.houseid);// 点击的房源houseid
						// Positions are stored boxed so the unchecked branch can remove them by
						// value with remove(Object).
						_positions.get(currentFalg).add(new Integer(currentPosition));
						_checkState.get(currentFalg).put(currentPosition, true);
						// All-selected (2) is recorded only when the selected id count equals the
						// adapter's row count; any other count leaves the tab marked as not
						// all-selected (1).
						if (_ids.get(currentFalg) != null && _ids.get(currentFalg).size() != adapter.getCount()) {// 1表示未全选，2表示全选
							_allSelect.put(currentFalg, 1);
							UtilsLog.i("zhm", "cb——check中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						} else {
							_allSelect.put(currentFalg, 2);
							UtilsLog.i("zhm", "cb_check中" + "_checkState.get(currentFalg).size()====================" + _checkState.get(currentFalg).size()
									+ "===_ids.get(currentFalg).size====" + _ids.get(currentFalg).size());
						}
					} else {
						// Unchecking one row always clears the select-all state for this tab
						// before removing the row from the three selection collections.
						_allSelect.put(currentFalg, 1);
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
						_ids.get(currentFalg).remove(houseList.houseid);
						// Boxing the position makes remove() match by value, not by index; passing
						// the int directly would remove whatever position sits at that list index.
						Integer pos = new Integer(currentPosition);
						_positions.get(currentFalg).remove(pos);
						_checkState.get(currentFalg).remove(currentPosition);
						// When the last selection on this tab is removed, the bottom bar is shown
						// again.
						if (_ids.get(currentFalg) == null || _ids.get(currentFalg).size() == 0) {
							ll_bottom.setVisibility(View.VISIBLE);
						}

					}
					UtilsLog.i("zhm", "cb_check中的position======" + currentPosition);
					UtilsLog.i("zhm", "cb_check中的_ids======" + _ids.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_positions======" + _positions.get(currentFalg).toString());
					UtilsLog.i("zhm", "cb_check中的_checkState======" + _checkState.get(currentFalg).toString());
					// The select-all box follows _checkState, so it is ticked only when every row
					// of this tab has an entry, for example 10 entries for 10 rows.
					if (_checkState.get(currentFalg).size() == getCount()) {
						check_all.setChecked(true);
						check_all.setBackgroundResource(R.drawable.all_checked);
					} else {
						check_all.setChecked(false);
						check_all.setBackgroundResource(R.drawable.all_unchecked);
					}
				}
			});
		}

		/**
		 * 获取户型、面积、价格
		 * 
		 * @return
		 */
		private String getRoom(HouseList houseList) {
			// Builds a line such as "3室2厅  |  120平  |  300万" for homes and villas; other purposes
			// start at the area. pricetype must not be null.
			StringBuffer sb = new StringBuffer();
			if ("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)) {
				sb.append(houseList.room);
				sb.append("室");
				sb.append(houseList.hall);
				sb.append("厅");
				sb.append("  |  ");
			}
			sb.append(houseList.buildingarea);
			sb.append("平");
			sb.append("  |  ");
			sb.append(houseList.price);
			sb.append(houseList.pricetype.replaceAll(" ", ""));
			// trim drops leading or trailing blanks left when a field is empty.
			return sb.toString().trim();
		}

		/**
		 * Flips the row's selection and keeps _ids, _positions and _checkState in step, then syncs
		 * the select-all box by the same count rule as the checkbox handler.
		 */
		private void checkState(ViewHolder holder, HouseList houseList, int currentPosition) {
			if (holder.cb_ckeck.isChecked()) {
				holder.cb_ckeck.setChecked(false);
				_ids.get(currentFalg).remove(houseList.houseid);
				// The Integer wrapper matters: remove(int) on an ArrayList would drop the element
				// at that index, while remove(Integer) drops the stored position value.
				_positions.get(currentFalg).remove(new Integer(currentPosition));
				_checkState.get(currentFalg).remove(currentPosition);
			} else {
				holder.cb_ckeck.setChecked(true);
				_ids.get(currentFalg).add(houseList.houseid);
				_positions.get(currentFalg).add(new Integer(currentPosition));
				_checkState.get(currentFalg).put(currentPosition, true);

			}
			if (_checkState.get(currentFalg).size() == getCount()) {
				check_all.setChecked(true);
				check_all.setBackgroundResource(R.drawable.all_checked);
			} else {
				check_all.setChecked(false);
				check_all.setBackgroundResource(R.drawable.all_unchecked);
			}
		}
	}

}
