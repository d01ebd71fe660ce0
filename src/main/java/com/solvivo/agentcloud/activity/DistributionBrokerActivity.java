/*
 * Shows a paged list of agents fetched through AgentApi and lets the user tick agents, pick an
 * opening date for each, or dial them. The ticked agents go back to the caller as the "brokerList"
 * result. Row buttons, header controls and the scroll listener all act on two shared lists: mList
 * holds every loaded row, and mSelectList holds the selection, seeded from the incoming intent.
 * SelectAgentPersonTask loads one page per run and appends it to mList, then checkChoice re-marks
 * rows whose getBcid matches a selected entry, so earlier choices survive reloads. initData must
 * run before initView, because the adapter and the first load use the lists and the date format it
 * creates.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.AgentPersonEntity;
import com.solvivo.agentcloud.entity.json.AgentPersonListEntity;
import com.solvivo.agentcloud.entity.json.AgentPersonRootEntity;
import com.solvivo.agentcloud.entity.json.DistributionBrokerRequest;
import com.solvivo.agentcloud.entity.json.UserSearchInfoEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.dialog.CheckTimeDialog;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：分配经纪人
 *
 *
 */
public class DistributionBrokerActivity extends BaseActivity {
	private ListView lvSelectBroker;
	private ImageView ivBack, ivCheckAll;
	private TextView tvSelectNum;
	private Button btSaveBroker;
	private RelativeLayout rlNoData, rlCheckAll, rlNetError;
	/**
	 * Next page to request, starting at 1; it rises only after a page returns rows, and a page 1
	 * result clears mList before appending.
	 */
	private int pageIndex = 1;

	private int pageSize = 10;
	/**
	 * mList is also the adapter's backing list; mSelectList is what gets returned, and its entries
	 * are matched to rows by getBcid, never by position.
	 */
	private List<AgentPersonEntity> mList, mSelectList;
	/**
	 * Set by onScroll whenever the last item is on screen; onScrollStateChanged reads it to decide
	 * on loading more.
	 */
	private Boolean isLastRow = false;
	/**
	 * Total row count reported by the server; used with pageIndex and pageSize to stop paging.
	 */
	private int count;
	/**
	 * True from onPreExecute until onPostExecute or onCancelled, so a scroll cannot start a second
	 * load while one runs.
	 */
	private boolean isLoading = false;
	/**
	 * Mirrors the header check icon; every successful page load resets it, then checkChoice
	 * recomputes it.
	 */
	private boolean isCheckedAll = false;
	private MySelectAgentAdapter mySelectAgentAdapter;
	/**
	 * Reused arguments for CheckTimeDialog; each opening overwrites the same four keys.
	 */
	private Map<String, String> timeMap;
	/**
	 * Row whose date dialog is open; case 103 writes to this row, so case 101 must have set it
	 * first.
	 */
	private int position;
	SimpleDateFormat simpleDateFormat;
	private int productType;
	/**
	 * Days added to each row's service time to form its endTime; it defaults to 0, which makes
	 * endTime equal the service time.
	 */
	private long serviceDays;
	/**
	 * Row buttons post messages with the row index in arg1: 100 toggles selection, 101 opens the
	 * date dialog, 102 dials, and 103 applies a chosen date.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int pos = msg.arg1;
			switch (msg.what) {
			case 100:
				// 选择经纪人
				if (!mList.get(pos).isSelected) {
					mList.get(pos).isSelected = true;
					mSelectList.add(mList.get(pos));
					if (mSelectList.size() == mList.size()) {
						isCheckedAll = true;
						ivCheckAll.setImageResource(R.drawable.select_agent);
					}
				} else {
					// Unselecting always clears the header check and removes every selected entry
					// with the same bcid.
					isCheckedAll = false;
					ivCheckAll.setImageResource(R.drawable.xft_checkbox_no);
					mList.get(pos).isSelected = false;
					try {
						for (int i = 0; i < mSelectList.size(); i++) {
							if (mSelectList.get(i).getBcid() == mList.get(pos).getBcid()) {
								mSelectList.remove(i);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				tvSelectNum.setText("" + mSelectList.size());
				mySelectAgentAdapter.notifyDataSetChanged();
				break;
			case 101:
				// 选择开通时间
				position = pos;
				// The dialog receives three yyyy-MM-dd strings: the service time, the current
				// opening date, and the endTime that addDate computed at load.
				String startTime = simpleDateFormat.format(mList.get(pos).getCurrentServiceTime());
				String openTime = simpleDateFormat.format(mList.get(pos).getCurrentPackageStatTime());
				String endTime = mList.get(pos).endTime;
				timeMap.put("title", "请选择开通时间");
				timeMap.put("startTime", startTime);
				timeMap.put("openTime", openTime);
				timeMap.put("endTime", endTime);
				CheckTimeDialog dialog = new CheckTimeDialog(mContext, R.style.Theme_Light_Dialog, timeMap, mHandler);
				dialog.show();
				break;

			case 102:
				// 电话
				String phone = mList.get(pos).getTelephone();
				if (!StringUtils.isNullOrEmpty(phone)) {
					IntentUtils.dialPhone(mContext, phone);
				} else {
					Utils.toast(mContext, "该用户手机号码为空");
				}

				break;
			case 103:
				// 选择开通时间确定
				try {
					// The "time" string must be in yyyy-MM-dd form; a parse failure is caught and
					// leaves the row unchanged. Parsing yields midnight of that day in
					// milliseconds.
					String resultTime = msg.getData().getString("time");
					Date date = simpleDateFormat.parse(resultTime);
					Long resultLong = date.getTime();
					mList.get(position).beginDate = resultLong;
					mList.get(position).setCurrentPackageStatTime(resultLong);
					// Selected entries with the same bcid get the date too, so the returned list
					// carries it even when an entry is a separate object passed in by the caller.
					if (mList.get(position).isSelected) {
						for (int i = 0; i < mSelectList.size(); i++) {
							if (mSelectList.get(i).getBcid() == mList.get(position).getBcid()) {
								mSelectList.get(i).beginDate = resultLong;
								mSelectList.get(i).setCurrentPackageStatTime(resultLong);
							}
						}
					}
					mySelectAgentAdapter.notifyDataSetChanged();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	View.OnClickListener mOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_selectbroker_back:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "退出");
				finish();
				break;
			// Header toggle: flips every loaded row and rebuilds mSelectList to match.
			case R.id.rl_select_agent:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "全选");
				if (isCheckedAll) {
					isCheckedAll = false;
					ivCheckAll.setImageResource(R.drawable.xft_checkbox_no);
					if (mList != null && mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).isSelected = false;
						}
						mSelectList.clear();
					}
				} else {
					isCheckedAll = true;
					ivCheckAll.setImageResource(R.drawable.select_agent);
					if (mList != null && mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							mList.get(i).isSelected = true;
						}
					}
					// Selecting all replaces mSelectList with exactly the loaded rows, so
					// passed-in selections not among them are dropped; unselecting clears it only
					// when rows are loaded.
					mSelectList.clear();
					mSelectList.addAll(mList);
				}
				tvSelectNum.setText("" + mSelectList.size());
				mySelectAgentAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_save_broker:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "提交订单");
				// A result is set only when something is selected; the list travels under
				// "brokerList", the same key initData reads.
				if (mSelectList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("brokerList", (Serializable) mSelectList);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Utils.toast(mContext, "请选择经纪人");
				}
				break;
			case R.id.rl_net_error:
				// Retry re-requests the current pageIndex.
				new SelectAgentPersonTask().execute();
			}

		}
	};
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads only when the list rests idle with the last row visible and no load is
			// running. (pageIndex-1)*pageSize counts rows already fetched: with count 25, after
			// three pages pageIndex is 4, and 30 < 25 fails, so paging stops.
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
				if ((pageIndex - 1) * pageSize < count) {
					new SelectAgentPersonTask().execute();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// True when the visible window reaches the last item, e.g. first 5 plus 6 visible
			// against 11 in total.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_distribution_broker);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-分配经纪人页");
		initData();
		initView();
		registerListener();
	}

	private void initData() {
		timeMap = new HashMap<String, String>();
		mList = new ArrayList<AgentPersonEntity>();
		// Previously chosen agents come back in under "brokerList"; a null value becomes an empty
		// list. The starting intent must carry extras.
		mSelectList = (ArrayList<AgentPersonEntity>) getIntent().getExtras().get("brokerList");
		if (mSelectList == null) {
			mSelectList = new ArrayList<AgentPersonEntity>();
		}
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Read under the key "prdouctType" as a string and parsed to an int; it is sent with every
		// page request.
		String productStr = getIntent().getStringExtra("prdouctType");
		productType = Integer.parseInt(productStr);
		serviceDays = getIntent().getLongExtra("serviceDays", 0l);
	}

	private void initView() {
		lvSelectBroker = (ListView) findViewById(R.id.lv_select_agent_person);
		lvSelectBroker.setOnScrollListener(mOnScrollListener);
		ivBack = (ImageView) findViewById(R.id.iv_selectbroker_back);
		tvSelectNum = (TextView) findViewById(R.id.tv_selcet_agent_num);
		rlNoData = (RelativeLayout) findViewById(R.id.rl_no_data);
		btSaveBroker = (Button) findViewById(R.id.btn_save_broker);
		rlCheckAll = (RelativeLayout) findViewById(R.id.rl_select_agent);
		ivCheckAll = (ImageView) findViewById(R.id.iv_select_agent);
		rlNetError = (RelativeLayout) findViewById(R.id.rl_net_error);
		mySelectAgentAdapter = new MySelectAgentAdapter(mList);
		lvSelectBroker.setAdapter(mySelectAgentAdapter);
		// Shows the passed-in selection count before any row loads.
		if (mSelectList != null && mSelectList.size() > 0) {
			tvSelectNum.setText(mSelectList.size() + "");
		}
		new SelectAgentPersonTask().execute();
	}

	private void registerListener() {
		btSaveBroker.setOnClickListener(mOnclick);
		ivBack.setOnClickListener(mOnclick);
		rlCheckAll.setOnClickListener(mOnclick);
		rlNetError.setOnClickListener(mOnclick);
	}

	/**
	 * Each execution fetches one page from the current pageIndex and pageSize, so a new instance
	 * is created for every load.
	 */
	private class SelectAgentPersonTask extends AsyncTask<Void, Void, AgentPersonRootEntity> {
		private Dialog mProcessDialog;

		@Override
		protected AgentPersonRootEntity doInBackground(Void... params) {
			// Builds a search (page, page size, certified status 1, dept and user ids parsed from
			// UserInfo) inside a request with the customer id, city and productType. It posts this
			// as Gson JSON under "json" beside "messagename". Any exception, whether from parsing
			// or the network, is caught and yields null.
			AgentPersonRootEntity listRootEntity = null;
			try {
				String result = "";
				Map<String, String> maps = new HashMap<String, String>();
				UserInfo userInfo = mApp.getUserInfo();
				maps.put("messagename", "jjyqg_listAgentInfoForAPPJSON");
				UserSearchInfoEntity userSearchInfo = new UserSearchInfoEntity();
				userSearchInfo.setPage(pageIndex);
				userSearchInfo.setPageSize(pageSize);
				userSearchInfo.setCertifiedStatus(1);
				userSearchInfo.setDeptID(Integer.parseInt(userInfo.deptid));
				userSearchInfo.setUserID(Integer.parseInt(userInfo.jjyuserid));
				DistributionBrokerRequest request = new DistributionBrokerRequest();
				request.setBcid(Integer.parseInt(userInfo.customerid));
				request.setCityName(userInfo.city);
				request.setProductType(productType);
				request.setUserSearchInfo(userSearchInfo);
				String json = new Gson().toJson(request).toString();
				maps.put("json", json);
				result = AgentApi.getStringPost(maps);
				if (!StringUtils.isNullOrEmpty(result)) {
					listRootEntity = new Gson().fromJson(result, AgentPersonRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listRootEntity;
		}

		@Override
		protected void onPostExecute(AgentPersonRootEntity result) {
			// A null result shows the network-error view. Code "100" with data appends rows; any
			// other outcome shows the empty view only when nothing is loaded yet, so a failed
			// later page keeps the existing rows.
			isLoading = false;
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					rlNetError.setVisibility(View.GONE);
					if ("100".equals(result.getCode())) {
						lvSelectBroker.setVisibility(View.VISIBLE);
						rlNoData.setVisibility(View.GONE);
						isCheckedAll = false;
						ivCheckAll.setImageResource(R.drawable.xft_checkbox_no);
						if (result.getData() == null) {
							if (mList.size() == 0) {
								lvSelectBroker.setVisibility(View.GONE);
								rlNoData.setVisibility(View.VISIBLE);
							}
						} else {
							AgentPersonListEntity listEntity = result.getData();
							count = listEntity.getTotalCount();
							// Clearing on page 1 keeps a first load or a retry from duplicating
							// rows.
							if (pageIndex == 1) {
								mList.clear();
							}
							if (listEntity.getData() != null && listEntity.getData().size() > 0) {
								for (int i = 0; i < listEntity.getData().size(); i++) {
									// Each new row starts with beginDate at its service time and
									// endTime at its service time plus serviceDays.
									listEntity.getData().get(i).beginDate = listEntity.getData().get(i).getCurrentServiceTime();
									listEntity.getData().get(i).endTime = addDate(listEntity.getData().get(i).getCurrentServiceTime(), serviceDays);
								}
								mList.addAll(listEntity.getData());
								// 数据变更刷新页面的时候，判断数据选择到第几行
								checkChoice();
								mySelectAgentAdapter.notifyDataSetChanged();
								// Advances only after a non-empty page; an empty page leaves it
								// unchanged, so the next scroll asks for the same page again.
								pageIndex++;
							} else {
								if (mList.size() == 0) {
									lvSelectBroker.setVisibility(View.GONE);
									rlNoData.setVisibility(View.VISIBLE);
								}
							}
						}
					} else {
						if (mList.size() == 0) {
							lvSelectBroker.setVisibility(View.GONE);
							rlNoData.setVisibility(View.VISIBLE);
						}
					}
				} else {
					rlNetError.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissing the progress dialog cancels this task, so closing the dialog aborts the
			// load and onCancelled resets isLoading.
			isLoading = true;
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在查询...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SelectAgentPersonTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isLoading = false;
			mProcessDialog.dismiss();
		}
	}

	/**
	 * 打开页面的时候判断经纪人列表是不是全部选中checkChoice
	 */
	private void checkChoice() {
		// For each loaded row, the first selected entry with the same bcid marks it selected and
		// copies its beginDate and opening time, so a date picked earlier overrides the server's
		// value.
		for (int i = 0; i < mList.size(); i++) {
			for (int j = 0; j < mSelectList.size(); j++) {
				if (mList.get(i).getBcid() == mSelectList.get(j).getBcid()) {
					mList.get(i).isSelected = true;
					mList.get(i).beginDate = mSelectList.get(j).beginDate;
					mList.get(i).setCurrentPackageStatTime(mSelectList.get(j).getCurrentPackageStatTime());
					break;
				}
			}
		}
		if (checkAllChoice()) {
			isCheckedAll = true;
			ivCheckAll.setImageResource(R.drawable.select_agent);
		} else {
			isCheckedAll = false;
			ivCheckAll.setImageResource(R.drawable.xft_checkbox_no);
		}
	}

	/**
	 * 判断传入的信息是否全选
	 */
	private boolean checkAllChoice() {
		// True only when no loaded row is unselected; an empty mList also gives true.
		boolean result = false;
		for (int i = 0; i < mList.size(); i++) {
			if (!mList.get(i).isSelected) {
				result = false;
				return result;
			}
		}
		result = true;
		return result;
	}

	// 传入开始时间和收费时间，返回结束时间
	private String addDate(long time, long days) {
		// Days become milliseconds in long arithmetic: 30 days add 30 × 86,400,000 = 2,592,000,000
		// ms, and the result is formatted as yyyy-MM-dd.
		long addTime = time + days * 24 * 60 * 60 * 1000;
		Date endTime = new Date(addTime);
		return simpleDateFormat.format(endTime);
	}

	/**
	 * Holds the same list object as mList, so changes to mList appear after notifyDataSetChanged.
	 */
	class MySelectAgentAdapter extends BaseAdapter {
		private List<AgentPersonEntity> list;
		private ViewHolder holder = null;

		public MySelectAgentAdapter(List<AgentPersonEntity> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are reused through the ViewHolder stored as the tag; listeners are rebound
			// on every call with the final position, so a click reports the row currently shown.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_distribution_broker, null);
				holder = new ViewHolder();
				holder.tvAgentName = (TextView) convertView.findViewById(R.id.tv_agent_name);
				holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);
				holder.tvChooseTime = (TextView) convertView.findViewById(R.id.tv_choose_time);
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select_agent);
				holder.rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_select_agent);
				holder.btTakePhone = (Button) convertView.findViewById(R.id.bt_takephoto);
				holder.rlCheckTime = (RelativeLayout) convertView.findViewById(R.id.rl_check_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AgentPersonEntity agentPerson = list.get(position);
			holder.tvAgentName.setText(agentPerson.getAgentName());
			holder.tvStore.setText(agentPerson.getDeptName());
			// Shows the opening date, which case 103 updates, not the service time.
			String openTime = simpleDateFormat.format(agentPerson.getCurrentPackageStatTime());
			holder.tvChooseTime.setText(openTime);
			if (!agentPerson.isSelected) {
				holder.ivSelect.setImageResource(R.drawable.xft_checkbox_no);
			} else {
				holder.ivSelect.setImageResource(R.drawable.select_agent);
			}
			holder.rlCheckTime.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "选择开通时间");
					Message msg = new Message();
					msg.what = 101;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
			holder.rlSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "选择");
					Message msg = new Message();
					msg.what = 100;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
			holder.btTakePhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-分配经纪人页", "点击", "打电话");
					Message msg = new Message();
					msg.what = 102;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder {
			private TextView tvAgentName;
			private TextView tvStore;
			private TextView tvChooseTime;
			private ImageView ivSelect;
			private RelativeLayout rlSelect;
			private RelativeLayout rlCheckTime;
			private Button btTakePhone;
		}
	}
}
