/*
 * Drives a two-tab house-listing management screen, where tab 1 offers refresh and cancel-publish
 * actions and tab 2 offers publish and delete actions. Every piece of per-tab state (loaded rows,
 * selected ids, checkbox states, expanded row, next page, select-all toggle, filter, server total)
 * sits in maps keyed by 1 or 2, and the static currentFalg picks which entries are live.
 * HouseListTask fetches pages into those maps, and HouseListAdapter renders them and requests the
 * next page when scrolled to the bottom. Row and batch actions go through a confirmation dialog,
 * then HouseResultTask, which on success edits the local lists instead of reloading. Callers must
 * call init after the constructor before anything else.
 */
package com.solvivo.agent.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.HouseSiftActivity;
import com.solvivo.agent.activity.MainActivity;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.HouseList;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.ResultMessage;
import com.solvivo.agent.entity.Sift;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HouseManageLogic {
	/**
	 * Static, so it is shared by every instance and keeps its value across re-creation; initData
	 * and initViews read it to choose the starting tab.
	 */
	public static int currentFalg = 1;// 当前列表的标识：1==已发布;2==未发布
	/**
	 * havPublish and noPublish are the tab keys used in every per-tab map; the F_ codes pick the
	 * confirmation text, the request type and the post-success handling in HouseResultTask.
	 */
	public static final int havPublish = 1, noPublish = 2, F_DELETE = 10, F_FRESH = 11, F_PUBLISH = 12, F_PUBLISH_CANCEL = 13,
			F_FRESH_ALL = 14, F_PUBLISH_ALL = 15, F_DELETE_ALL = 16;

	String projname, houseid, refreshtype, order, housetype;
	String agentid, verifycode;
	Context mContext;
	View mView;
	ListView lv_list;
	View ll_bottom, ll_error;
	RadioGroup rg;
	RadioButton rb1, rb2;
	TextView tv_nodata, tv_count;
	Button btn_all, btn_refresh, btn_delete;
	String city;
	int count = 0;
	String pagesize = "20";
	HouseListAdapter adapter;
	/**
	 * isHits() is true only when the user's city equals one of these entries exactly; click counts
	 * are shown only in that case and only on tab 1.
	 */
	private String[] orderArray = { "北京", "上海", "广州", "深圳" };

	boolean isHits = false;
	/**
	 * Per tab, the houseids currently checked; batch actions join them into one comma-separated
	 * houseid parameter.
	 */
	private HashMap<Integer, ArrayList<String>> _ids = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Per tab, adapter position to checked flag. Keys are row positions, so removing a row must
	 * re-key them (see shiftSelection) or checks land on the wrong rows.
	 */
	private HashMap<Integer, HashMap<Integer, Boolean>> _checkState = new HashMap<Integer, HashMap<Integer, Boolean>>();
	/**
	 * Positions in tab 1 already refreshed, used only to change the refresh button background; not
	 * split by tab and cleared whenever a filter result arrives.
	 */
	private ArrayList<Integer> _freshState = new ArrayList<Integer>();
	/**
	 * Per tab, the position whose action panel (ll_pop) is expanded, or null when none is.
	 */
	private HashMap<Integer, Integer> _positon = new HashMap<Integer, Integer>();
	/**
	 * Per tab, the next page to request; it starts at 1 and rises by one after each non-empty
	 * successful load.
	 */
	private HashMap<Integer, Integer> _pageindex = new HashMap<Integer, Integer>();
	/**
	 * Per tab select-all toggle: 1 means not all selected, 2 means all selected.
	 */
	private HashMap<Integer, Integer> _allSelect = new HashMap<Integer, Integer>();
	HashMap<Integer, Sift> siftMap = new HashMap<Integer, Sift>();
	HashMap<Integer, ArrayList<HouseList>> houseMap = new HashMap<Integer, ArrayList<HouseList>>();
	/**
	 * Per tab total reported by the server; the scroll listener stops paging once the loaded rows
	 * reach it.
	 */
	private HashMap<Integer, Integer> _countMap = new HashMap<Integer, Integer>();
	AgentApp mApp;
	/**
	 * Tracks whether the first tab switch still has to fetch the other tab; after that switch,
	 * tabs reuse their cached lists.
	 */
	boolean isFirst = true;
	UserInfo userInfo = new UserInfo();

	public HouseManageLogic(Context context, View view) {
		this.mContext = context;
		this.mView = view;
	}

	/**
	 * initData must run first, because initViews binds the adapter it creates and reads the user
	 * info it loads.
	 */
	public void init(String housetype, AgentApp mApp) {
		this.housetype = housetype;
		this.mApp = mApp;
		initData();
		initViews();
	}

	private void initViews() {
		tv_count = (TextView) mView.findViewById(R.id.tv_count);
		// Remaining quota is houselimit minus housecurrent, e.g. limit "20" and current "5" show
		// 15; either field being non-numeric throws NumberFormatException here.
		tv_count.setText("今日已发布：" + userInfo.housecurrent + "条\t还可以发布："
				+ (Integer.valueOf(userInfo.houselimit) - Integer.valueOf(userInfo.housecurrent)) + "条");
		tv_nodata = (TextView) mView.findViewById(R.id.tv_nodata);
		rg = (RadioGroup) mView.findViewById(R.id.rg);
		rb1 = (RadioButton) mView.findViewById(R.id.rb1);
		rb2 = (RadioButton) mView.findViewById(R.id.rb2);
		lv_list = (ListView) mView.findViewById(R.id.lv_list);
		btn_all = (Button) mView.findViewById(R.id.btn_all);
		btn_refresh = (Button) mView.findViewById(R.id.btn_refresh);
		btn_delete = (Button) mView.findViewById(R.id.btn_delete);
		ll_bottom = mView.findViewById(R.id.ll_bottom);
		ll_error = mView.findViewById(R.id.ll_error);
		lv_list.setAdapter(adapter);
		lv_list.setOnScrollListener(adapter);
		ll_bottom.setVisibility(View.GONE);
		rg.setOnCheckedChangeListener(onChangeListener);
		btn_all.setOnClickListener(onClicker);
		btn_refresh.setOnClickListener(onClicker);
		btn_delete.setOnClickListener(onClicker);
		ll_error.setOnClickListener(onClicker);
		// Checking rb2 fires onChangeListener, which loads tab 2 and clears isFirst; isFirst is
		// set back to true so the first switch to tab 1 also loads. Otherwise tab 1 is loaded
		// directly.
		if (currentFalg == 2) {
			rb2.setChecked(true);
			isFirst = true;
		} else {
			new HouseListTask().execute();
		}
	}

	/**
	 * Seeds both tabs with empty lists, page 1, select-all state 1, an empty Sift and total 0,
	 * then binds the adapter to the current tab's list.
	 */
	private void initData() {
		userInfo = mApp.getUserInfo();
		city = userInfo.city;
		agentid = userInfo.agentid;
		verifycode = userInfo.verifycode;
		isHits = isHits();
		if (currentFalg == 2) {
			isHits = false;
		}
		for (int i = 1; i <= 2; i++) {
			houseMap.put(i, new ArrayList<HouseList>());
			_ids.put(i, new ArrayList<String>());
			_checkState.put(i, new HashMap<Integer, Boolean>());
			_pageindex.put(i, 1);
			_allSelect.put(i, 1);
			siftMap.put(i, new Sift());
			_countMap.put(i, 0);
		}
		adapter = new HouseListAdapter(mContext, houseMap.get(currentFalg));
	}

	/**
	 * Exact, case-sensitive match; a null city simply never matches and gives false.
	 */
	private boolean isHits() {
		boolean flag = false;
		for (String s : orderArray) {
			if (s.equals(city)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Collects every run of digits in the server message; exactly two numbers are read as the
	 * published count and the remaining quota. E.g. digits 3 and 17 give "3,17,", whose split
	 * drops the trailing empty piece and yields two parts. Any other count, including none (split
	 * of "" gives one part), falls back to showing houselimit as published and 0 remaining.
	 */
	private void regHead(String message) {
		// 正则表达式，规则
		String regEx = "\\d+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(message);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			sb.append(m.group() + ",");
		}
		if (sb.toString().split(",").length == 2) {
			userInfo.housecurrent = sb.toString().split(",")[0];
			String houselimit = sb.toString().split(",")[1];
			tv_count.setText("今日已发布：" + userInfo.housecurrent + "条\t还可以发布：" + houselimit + "条");
			mApp.setUserInfo(userInfo);
		} else {
			tv_count.setText("今日已发布：" + userInfo.houselimit + "条\t还可以发布：" + 0 + "条");
		}
	}

	/**
	 * Plain one-button notice used for server messages and empty-selection warnings.
	 */
	private void setDialog(String message) {
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void setDialog(final int code) {
		// Position -1 tells the confirm handler to send every id in _ids instead of a single
		// houseid.
		setDialog(code, null, -1);
	}

	/**
	 * The chosen code decides both the prompt text and the request fields; an unknown code leaves
	 * an empty prompt and no messagename.
	 */
	private void setDialog(final int code, final String houseid, final int positon) {
		String message = "";
		switch (code) {
		case F_FRESH:
		case F_FRESH_ALL:
			message = "您确定要刷新选中的房源吗？";
			break;
		case F_PUBLISH:
		case F_PUBLISH_ALL:
			message = "您确定要发布选中的房源吗？";
			break;
		case F_PUBLISH_CANCEL:
			message = "您确定要取消发布选中的房源吗？";
			break;
		case F_DELETE:
		case F_DELETE_ALL:
			message = "您确定要删除选中的房源吗？";
			break;
		default:
			break;
		}
		// The negative button carries the confirm label and runs the action; the positive button
		// only dismisses.
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage(message)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> map = new HashMap<String, String>();
						switch (code) {
						case F_FRESH:
						case F_FRESH_ALL:
							map.put("messagename", "refreshhouse");
							break;
						case F_PUBLISH:
						case F_PUBLISH_ALL:
							map.put("messagename", "releasehouse");
							map.put("action", "releasehouse");
							break;
						case F_PUBLISH_CANCEL:
							map.put("messagename", "releasehouse");
							map.put("action", "unreleasehouse");
							break;
						case F_DELETE:
						case F_DELETE_ALL:
							map.put("messagename", "deletehouse");
							break;
						default:
							break;
						}
						if (positon == -1) {
							// The list's toString gives "[11, 12]", which the replacements turn
							// into "11,12".
							map.put("houseid", _ids.get(currentFalg).toString().replace("[", "").replace("]", "")
									.replace(", ", ","));
						} else {
							map.put("houseid", houseid);
						}
						new HouseResultTask(code, positon).execute(map);
						dialog.dismiss();
					}
				}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the empty label when the current tab has no loaded rows; it does not touch ll_error.
	 */
	private void noData() {
		if (houseMap.get(currentFalg) == null || houseMap.get(currentFalg).size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before the row at removed is taken out of the list. It drops that row's id from
	 * _ids if it was checked, then moves every check above it down one, e.g. checks at 0, 2 and 3
	 * with row 2 removed become checks at 0 and 2.
	 */
	private void shiftSelection(int removed, String removedId) {
		HashMap<Integer, Boolean> old = _checkState.get(currentFalg);
		if (Boolean.TRUE.equals(old.get(removed))) {
			_ids.get(currentFalg).remove(removedId);
		}
		HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> entry : old.entrySet()) {
			int key = entry.getKey();
			if (key < removed) {
				shifted.put(key, entry.getValue());
			} else if (key > removed) {
				shifted.put(key - 1, entry.getValue());
			}
		}
		_checkState.put(currentFalg, shifted);
	}

	/**
	 * Opens the filter screen with the current tab's Sift; mContext has to be a MainActivity for
	 * the cast, and request code 101 is matched in onActivityResult.
	 */
	public void handlerRightBtn() {
		Intent intent = new Intent(mContext, HouseSiftActivity.class);
		intent.putExtra("falg", currentFalg);
		intent.putExtra("hits", isHits());
		intent.putExtra("sift", siftMap.get(currentFalg));
		intent.putExtra("housetype", housetype);
		intent.putExtra("city", city);
		((MainActivity) mContext).startActivityForResult(intent, 101);
	}

	/**
	 * Accepts only request 101 with result code 100; the returned "falg" extra names which tab the
	 * new Sift belongs to.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UtilsLog.e("url", "resultCode=" + resultCode + "\trequestCode=" + requestCode);
		switch (requestCode) {
		case 101:
			if (resultCode == 100) {
				int falg = data.getIntExtra("falg", 1);
				siftMap.put(falg, (Sift) data.getSerializableExtra("sift"));
				// Resets that tab's paging and selection so the next load replaces the list from
				// page 1; _freshState is cleared whichever tab it is.
				_pageindex.put(falg, 1);
				houseMap.put(falg, new ArrayList<HouseList>());
				_ids.put(falg, new ArrayList<String>());
				_checkState.put(falg, new HashMap<Integer, Boolean>());
				_freshState = new ArrayList<Integer>();
				_allSelect.put(falg, 1);
				// Same tab reloads at once; otherwise checking the other radio button fires
				// onChangeListener, and isFirst set to true makes it load.
				if (currentFalg == falg) {
					new HouseListTask().execute();
				} else {
					currentFalg = falg;
					isFirst = true;
					if (currentFalg == 1) {
						rb1.setChecked(true);
					} else {
						rb2.setChecked(true);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	private class HouseListTask extends AsyncTask<Void, Void, QueryResult<HouseList>> {
		/**
		 * Set when the progress dialog is cancelled: before doInBackground runs this skips the
		 * request, and after it the result is ignored.
		 */
		private boolean isCancel;;
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					dialog.dismiss();
				}
			});
		}

		@Override
		protected QueryResult<HouseList> doInBackground(Void... params) {
			QueryResult<HouseList> result = null;
			if (!isCancel) {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "gethouselist");
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					// Tab and page are read when the background work runs, so they follow
					// currentFalg at that moment, not at execute time.
					Sift sift = siftMap.get(currentFalg);
					if (sift != null) {
						map.put("projname", sift.projname);
						map.put("houseid", sift.houseid);
						// A purpose equal to the literal 全部 is sent as empty, i.e. no purpose
						// restriction.
						map.put("purpose", "全部".equals(sift.purpose) ? "" : sift.purpose);
						// The Sift holds display labels; IntentUtils.getItem gives their index in
						// the display array, and that index picks the matching entry in the
						// parallel value array.
						map.put("refreshtype", mContext.getResources().getStringArray(R.array.manager_house_fresh_value)[IntentUtils
								.getItem(mContext.getResources().getStringArray(R.array.manager_house_fresh),
										sift.refreshtype)]);
						map.put("order", mContext.getResources().getStringArray(R.array.manager_house_order_value)[IntentUtils
								.getItem(mContext.getResources().getStringArray(R.array.manager_house_order1),
										sift.order)]);
					}
					map.put("pagesize", pagesize);
					map.put("pageindex", "" + _pageindex.get(currentFalg));
					map.put("verifycode", verifycode);
					map.put("flag", currentFalg + "");
					result = AgentApi.getQueryResultByPullXml(map, "houselist", HouseList.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<HouseList> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (isCancel) {
				return;
			}
			if (result != null) {
				try {
					// A non-numeric count throws and the empty catch swallows it, leaving the list
					// and views as they were.
					count = Integer.valueOf(result.count);
					_countMap.put(currentFalg, count);
					if (count == 0) {
						tv_nodata.setVisibility(View.VISIBLE);
						lv_list.setVisibility(View.GONE);
						ll_bottom.setVisibility(View.GONE);
					} else {
						tv_nodata.setVisibility(View.GONE);
						lv_list.setVisibility(View.VISIBLE);
						// Page 1 replaces the tab's list object, so adapter.update is needed to
						// rebind; later pages append, e.g. with pagesize 20 two pages hold 40 rows
						// and the next index is 3.
						if (_pageindex.get(currentFalg) == 1) {
							houseMap.put(currentFalg, (ArrayList<HouseList>) result.getList());
						} else {
							houseMap.get(currentFalg).addAll(result.getList());
						}
						adapter.update(houseMap.get(currentFalg));
						_pageindex.put(currentFalg, _pageindex.get(currentFalg) + 1);
					}
				} catch (Exception e) {
				}
			} else {
				// A failed first page shows the clickable retry view; a failure on a later page
				// keeps the rows already loaded on screen.
				if (_pageindex.get(currentFalg) == null || _pageindex.get(currentFalg) == 1) {
					lv_list.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					ll_error.setClickable(true);
					tv_nodata.setVisibility(View.GONE);
				} else {
					lv_list.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					ll_error.setClickable(false);
				}
			}
		}
	}

	class HouseListAdapter extends BaseListAdapter<HouseList> implements AbsListView.OnScrollListener {

		public HouseListAdapter(Context context, List<HouseList> values) {
			super(context, values);
		}

		public class ViewHolder {
			public CheckBox cb_ckeck;
			public TextView tv_name, tv_pic, tv_room, tv_time, tv_hits;
			public Button btn_refresh, btn_view, btn_edit, btn_share, btn_cancel;
			public View ll_pop;
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so each bound field, listener, panel,
		 * background and checkbox is set on every call to avoid showing another row's state.
		 */
		@Override
		protected View getItemView(View convertView, final int position) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_item, null);
				holder.cb_ckeck = (CheckBox) convertView.findViewById(R.id.cb_ckeck);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
				holder.tv_hits = (TextView) convertView.findViewById(R.id.tv_hits);
				holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_refresh = (Button) convertView.findViewById(R.id.btn_refresh);
				holder.btn_view = (Button) convertView.findViewById(R.id.btn_view);
				holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
				holder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
				holder.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
				holder.ll_pop = convertView.findViewById(R.id.ll_pop);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HouseList houseInfo = mValues.get(position);
			holder.tv_name.setText(houseInfo.projname + "【" + houseInfo.purpose + "】");
			// isimage "0" or empty hides the picture label, "1" shows the single-image text, and
			// any other value shows the multi-image text.
			if ("0".equals(houseInfo.isimage) || StringUtils.isNullOrEmpty(houseInfo.isimage)) {
				holder.tv_pic.setVisibility(View.GONE);
			} else {
				holder.tv_pic.setVisibility(View.VISIBLE);
				if ("1".equals(houseInfo.isimage)) {
					holder.tv_pic.setText("图");
				} else {
					holder.tv_pic.setText("多图");
				}
			}
			// Click counts appear only when isHits is on and hits is neither empty nor "-1".
			if (isHits && !StringUtils.isNullOrEmpty(houseInfo.hits) && !"-1".equals(houseInfo.hits)) {
				holder.tv_hits.setVisibility(View.VISIBLE);
				holder.tv_hits.setText(Html.fromHtml("点击<font color='#f07d14'>" + houseInfo.hits + "</font>次"));
			} else {
				holder.tv_hits.setVisibility(View.GONE);
			}
			holder.tv_room.setText(getRoom(houseInfo));
			// Labels and visible buttons depend on the tab; tab 1 shows the update time
			// (registdate), tab 2 the entry time (inserttime).
			if (currentFalg == 1) {
				holder.btn_refresh.setText("刷新");
				holder.tv_time.setText("更新时间：" + StringUtils.getStringDate(houseInfo.registdate));
				holder.btn_view.setVisibility(View.VISIBLE);
				holder.btn_share.setVisibility(View.VISIBLE);
				holder.btn_view.setText("查看详情");
				holder.btn_edit.setText("编辑房源");
				holder.btn_share.setText("分享房源");
				holder.btn_cancel.setText("取消发布");
			} else {
				holder.btn_refresh.setText("发布");
				holder.tv_time.setText("录入时间：" + StringUtils.getStringDate(houseInfo.inserttime));
				holder.btn_edit.setText("编辑房源");
				holder.btn_view.setVisibility(View.GONE);
				holder.btn_share.setVisibility(View.GONE);
				holder.btn_cancel.setText("删除房源");
			}
			// 注册事件
			handle(convertView, position, holder, houseInfo);
			if (_positon.get(currentFalg) != null && position == _positon.get(currentFalg)) {
				holder.ll_pop.setVisibility(View.VISIBLE);
			} else {
				holder.ll_pop.setVisibility(View.GONE);
			}
			// Refreshed highlight applies only on tab 1, since _freshState positions refer to that
			// tab.
			if (currentFalg == 1 && _freshState.contains(position)) {
				holder.btn_refresh.setBackgroundResource(R.drawable.fresh_e);
			} else {
				holder.btn_refresh.setBackgroundResource(R.drawable.fresh);
			}
			// A position with no entry counts as unchecked.
			if (_checkState.get(currentFalg).get(position) == null) {
				holder.cb_ckeck.setChecked(false);
			} else {
				holder.cb_ckeck.setChecked(_checkState.get(currentFalg).get(position));
			}
			return convertView;
		}

		/**
		 * Listeners are re-attached on each bind so they capture the row's current position and
		 * house rather than those of the recycled view's earlier row.
		 */
		private void handle(View convertView, final int position, final ViewHolder holder, final HouseList houseInfo) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the open row just hides its panel; clicking another stores it and
					// redraws the list so the previously open row collapses.
					if (_positon.get(currentFalg) != null && position == _positon.get(currentFalg)) {
						_positon.put(currentFalg, null);
						holder.ll_pop.setVisibility(View.GONE);
					} else {
						_positon.put(currentFalg, position);
						notifyDataSetChanged();
					}
				}
			});
			holder.btn_refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (currentFalg == 1) {
						setDialog(F_FRESH, houseInfo.houseid, position);
					} else {
						setDialog(F_PUBLISH, houseInfo.houseid, position);
					}
				}
			});

			holder.btn_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.toast(mContext, "编辑房源");
				}
			});

			holder.btn_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.toast(mContext, "查看详情");
				}
			});

			holder.btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.toast(mContext, "分享房源");
				}
			});

			holder.btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (currentFalg == 1) {
						setDialog(F_PUBLISH_CANCEL, houseInfo.houseid, position);
					} else {
						setDialog(F_DELETE, houseInfo.houseid, position);
					}
				}
			});
			holder.cb_ckeck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cBox = (CheckBox) v;
					// Any checkbox click, checking or unchecking, reveals the bottom batch bar.
					_checkState.get(currentFalg).put(position, cBox.isChecked());
					ll_bottom.setVisibility(View.VISIBLE);
					if (cBox.isChecked()) {
						_ids.get(currentFalg).add(houseInfo.houseid);
					} else {
						_ids.get(currentFalg).remove(houseInfo.houseid);
					}
				}
			});
		}

		/**
		 * Room and hall come first only for the two listed purposes, e.g. purpose 住宅 with room 3,
		 * hall 2, area 89 and price 300 gives "3室2厅  89平  300" followed by pricetype; trim removes
		 * trailing spaces when price and pricetype are empty.
		 */
		private String getRoom(HouseList houseList) {
			StringBuffer sb = new StringBuffer();
			if ("住宅".equals(houseList.purpose) || "别墅".equals(houseList.purpose)) {
				sb.append(houseList.room);
				sb.append("室");
				sb.append(houseList.hall);
				sb.append("厅");
				sb.append("  ");
			}
			sb.append(houseList.buildingarea);
			sb.append("平");
			sb.append("  ");
			sb.append(houseList.price);
			sb.append(houseList.pricetype);
			return sb.toString().trim();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView mListView, int scrollState) {
			int first = mListView.getFirstVisiblePosition();
			switch (scrollState) {
			case SCROLL_STATE_IDLE:// 不滚动时判断是否滚动到底部，未加载完则加载下一页
				int count = mListView.getChildCount();
				int total = getCount();
				// Loads the next page when idle at the bottom and fewer rows are loaded than the
				// server total, e.g. first 15, 5 children, 20 rows and a total of 45 give 20 >= 20
				// and 20 < 45.
				if (first + count >= total && _countMap.get(currentFalg) != null) {
					try {
						if (total < _countMap.get(currentFalg)) {
							new HouseListTask().execute();
						}
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	}

	RadioGroup.OnCheckedChangeListener onChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb1:
				currentFalg = havPublish;
				btn_refresh.setText("批量刷新");
				isHits = isHits();
				break;
			case R.id.rb2:
				currentFalg = noPublish;
				btn_refresh.setText("批量发布");
				isHits = false;
				break;
			default:
				break;
			}
			if (_allSelect.get(currentFalg) == 1) {
				btn_all.setText("全选");
			} else {
				btn_all.setText("取消全选");
			}
			noData();
			adapter.update(houseMap.get(currentFalg));
			if (isFirst) {
				new HouseListTask().execute();
				isFirst = false;
			}
		}
	};

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_delete:
				if (_ids.get(currentFalg) == null || _ids.get(currentFalg).size() == 0) {
					setDialog("请选择要删除的房源");
				} else {
					setDialog(F_DELETE_ALL);
				}
				break;
			case R.id.btn_refresh:
				if (_ids.get(currentFalg) == null || _ids.get(currentFalg).size() == 0) {
					if (currentFalg == 1) {
						setDialog("请选择要刷新的房源");
					} else {
						setDialog("请选择要发布的房源");
					}
				} else {
					if (currentFalg == 1) {
						setDialog(F_FRESH_ALL);
					} else {
						setDialog(F_PUBLISH_ALL);
					}
				}
				break;
			case R.id.btn_all:
				// Selection is always cleared first; from state 1 it then checks every loaded row
				// (not unloaded pages) and moves to state 2, otherwise it stays cleared and
				// returns to state 1.
				_ids.put(currentFalg, new ArrayList<String>());
				_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
				if (_allSelect.get(currentFalg) == 1) {// 尚未全选时，点击后全部选中
					_allSelect.put(currentFalg, 2);

					int size = houseMap.get(currentFalg).size();
					for (int i = 0; i < size; i++) {
						_ids.get(currentFalg).add(houseMap.get(currentFalg).get(i).houseid);
						_checkState.get(currentFalg).put(i, true);
					}
					btn_all.setText("取消全选");
				} else {
					_allSelect.put(currentFalg, 1);
					btn_all.setText("全选");
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.ll_error:
				ll_error.setVisibility(View.GONE);
				lv_list.setVisibility(View.VISIBLE);
				// Retries the same page index, since a failed load does not advance it.
				new HouseListTask().execute();
				break;
			default:
				break;
			}
		}
	};

	private class HouseResultTask extends AsyncTask<HashMap<String, String>, Void, ResultMessage> {
		private boolean isCancel;;
		private Dialog dialog;
		/**
		 * Holds the F_ action code, not a tab; positon is the row index, or -1 for batch actions.
		 */
		private int falg;
		private int positon;

		public HouseResultTask(int falg, int positon) {
			super();
			this.falg = falg;
			this.positon = positon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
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
			ResultMessage message = null;
			if (isCancel) {
				return null;
			} else {
				try {
					HashMap<String, String> map = params[0];
					map.put("city", city);
					map.put("agentid", agentid);
					map.put("housetype", housetype);
					map.put("verifycode", verifycode);
					// The tab flag sent is currentFalg when the request runs, alongside the user's
					// credentials added to the map built in setDialog.
					map.put("flag", currentFalg + "");
					message = AgentApi.getBeanByPullXml(map, ResultMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return message;
		}

		@Override
		protected void onPostExecute(ResultMessage result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (isCancel) {
				return;
			}
			if (result != null) {
				// Only result "1" counts as success; any other value shows the server message, and
				// a null result shows nothing.
				if ("1".equals(result.result)) {
					switch (falg) {
					case F_DELETE://单个删除
						_positon.put(currentFalg, null);
						// shiftSelection reads the row's id and position keys, so it has to run
						// before the row is removed.
						shiftSelection(positon, houseMap.get(currentFalg).get(positon).houseid);
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						break;
					case F_DELETE_ALL://批量删除
						_positon.put(currentFalg, null);
						ArrayList<HouseList> deletedHouses = new ArrayList<HouseList>();
						// Rows are gathered by checked position first and removed together, so
						// removals do not shift positions that are still to be read.
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
							if (entry.getValue()) {
								deletedHouses.add(houseMap.get(currentFalg).get(entry.getKey()));
							}
						}
						houseMap.get(currentFalg).removeAll(deletedHouses);
						deletedHouses.clear();
						// 重置选择状态
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						break;
					case F_PUBLISH_CANCEL://取消发布
						_positon.put(currentFalg, null);
						// When isFirst is still true the other tab has not been fetched yet, and
						// its pending first load brings this row from the server, so appending it
						// here is skipped.
						if (!isFirst) {
							houseMap.get(noPublish).add(houseMap.get(currentFalg).get(positon));
						}
						shiftSelection(positon, houseMap.get(currentFalg).get(positon).houseid);
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						break;
					case F_PUBLISH://单个发布
						_positon.put(currentFalg, null);
						// The published row is appended to the tab 1 list before it is taken out
						// of the current list.
						houseMap.get(havPublish).add(houseMap.get(currentFalg).get(positon));
						shiftSelection(positon, houseMap.get(currentFalg).get(positon).houseid);
						houseMap.get(currentFalg).remove(positon);
						adapter.update(houseMap.get(currentFalg));
						noData();
						break;
					case F_PUBLISH_ALL://批量发布
						_positon.put(currentFalg, null);
						ArrayList<HouseList> publishedHouses = new ArrayList<HouseList>();
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
							if (entry.getValue()) {
								HouseList info = houseMap.get(currentFalg).get(entry.getKey());
								houseMap.get(havPublish).add(info);
								publishedHouses.add(info);
							}
						}
						houseMap.get(currentFalg).removeAll(publishedHouses);
						publishedHouses.clear();
						// 重置选择状态
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());
						adapter.update(houseMap.get(currentFalg));
						noData();
						break;
					case F_FRESH://单个刷新
						// Marks the row as refreshed, shows the server message, then updates the
						// quota label from the numbers in that message.
						_freshState.add(positon);
						adapter.notifyDataSetChanged();
						setDialog(result.message);
						regHead(result.message);
						break;
					case F_FRESH_ALL://批量刷新
						for (Map.Entry<Integer, Boolean> entry : _checkState.get(currentFalg).entrySet()) {
							if (entry.getValue()) {
								Integer key = entry.getKey();
								// Guards against duplicate positions in _freshState when a row is
								// refreshed more than once.
								if (!_freshState.contains(key)) {
									_freshState.add(key);
								}
							}
						}
						// 刷新后，重置选择状态
						_ids.put(currentFalg, new ArrayList<String>());
						_checkState.put(currentFalg, new HashMap<Integer, Boolean>());

						adapter.notifyDataSetChanged();
						setDialog(result.message);
						regHead(result.message);
						break;
					default:
						break;
					}
				} else {
					setDialog(result.message);
				}
			}
		}
	}
}
