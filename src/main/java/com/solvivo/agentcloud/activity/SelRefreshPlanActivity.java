/*
 * Lets the agent pick one saved refresh plan, or, in edit mode, modify, delete and add plans, and
 * then reports the outcome to the screen that opened it. On creation it loads the plan list from
 * the server with GetRefreshPlanListTask into `list`, which PlanAdapter holds by reference, and
 * builds the parallel `select` maps that mark the caller's current plan. The `flag` field switches
 * between select mode and edit mode. In select mode, tapping a row returns its id, name and times
 * as the activity result; in edit mode, rows show delete icons and tapping opens the modify
 * screen. Each switch rebuilds the adapter because the adapter copies the flag when it is built.
 * Results from the add and modify screens trigger a reload, and the custom back button compares
 * the caller's plan with the reloaded list to broadcast a delete, modify or add-time notice before
 * finishing.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.HourEntity;
import com.solvivo.agentcloud.entity.QueryResult;
import com.solvivo.agentcloud.entity.RefreshPlanEntity;
import com.solvivo.agentcloud.entity.Result;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.PlanComparator;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 选择刷新方案界面
 */

public class SelRefreshPlanActivity extends BaseActivity {

	private LinearLayout ll_refresh_plan_no_error;
	private RelativeLayout rl_add_refresh_plan;
	private ListView lv_refresh_plan;
	private Intent intent;
	private View v_plan_divider;
	/**
	 * Edit mode when true, select mode when false; PlanAdapter keeps its own copy, so a change
	 * only reaches the rows once a new adapter is set.
	 */
	public boolean flag = false;
	private Dialog dialog;
	private LinearLayout ll_refresh_plan_error_refresh;

	/**
	 * Same ArrayList instance the adapter holds, so PlanAdapter.remove also shrinks this list.
	 */
	private ArrayList<RefreshPlanEntity> list = new ArrayList<RefreshPlanEntity>();
	/**
	 * One map per row, index-aligned with list, keyed by plan id; getView reads
	 * select.get(position).get(projectid) to decide whether to draw the check mark.
	 */
	private List<Map<String, Boolean>> select = new ArrayList<Map<String, Boolean>>();
	private PlanAdapter adapter;
	/**
	 * The two request codes let onActivityResult tell a return from the modify screen (104) from
	 * one from the add screen (105).
	 */
	private int requestModifyCode = 104;
	private int requestAddCode = 105;
	/**
	 * planId is the plan the caller passed in, the refreshPlan fields hold the last tapped row,
	 * deletePlanId the last deleted row, and validtimes is passed on to the add and modify
	 * screens.
	 */
	String planId, refreshPlanId, refreshPlanName, refreshPlanTime,
			deletePlanId, validtimes;
	PlanComparator planComparator;
	/**
	 * Set when the deleted plan is the caller's planId, so the back button can broadcast the
	 * deletion.
	 */
	boolean selectedPlanDeleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sel_refresh_plan);
		setTitle("选择刷新方案");
		initViews();
		setRight1("编辑");
		registerListeners();
		initData();
		// Created after initData starts loading; only click handlers use it, and they run after
		// onCreate returns. The same Intent is reused for every launch and for the result.
		intent = new Intent();
		planComparator = new PlanComparator();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新方案页");
	}

	public void initViews() {
		ll_refresh_plan_no_error = (LinearLayout) findViewById(R.id.ll_refresh_plan_no_error);
		rl_add_refresh_plan = (RelativeLayout) findViewById(R.id.rl_add_refresh_plan);
		lv_refresh_plan = (ListView) findViewById(R.id.lv_refresh_plan);
		v_plan_divider = findViewById(R.id.v_plan_divider);
		ll_refresh_plan_error_refresh = (LinearLayout) findViewById(R.id.ll_refresh_plan_error_refresh);
	}

	/**
	 * The adapter starts on the empty list so the ListView has an adapter before the network
	 * result arrives.
	 */
	public void initData() {
		adapter = new PlanAdapter(mContext, list, flag);
		lv_refresh_plan.setAdapter(adapter);
		lv_refresh_plan.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//选择刷新日期传递过来的 日期数
		validtimes = getIntent().getStringExtra("validtimes");
		
		UtilsLog.i("validtimes", validtimes);
        new GetRefreshPlanListTask().execute();
	}

	// 获取刷新方案
	private class GetRefreshPlanListTask extends
			AsyncTask<Void, Void, QueryResult<RefreshPlanEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses a dialog that is already showing, and shows none once the activity is
			// finishing.
			if (dialog == null || !dialog.isShowing()) {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在加载...");
				}
			}
			ll_refresh_plan_error_refresh.setVisibility(View.GONE);
		}

		/**
		 * A cancelled load shows the tap-to-retry panel in place of the list.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			ll_refresh_plan_error_refresh.setVisibility(View.VISIBLE);
			ll_refresh_plan_no_error.setVisibility(View.GONE);
		}

		/**
		 * Posts GetResProject with the agent id, city and verify code, and parses each "project"
		 * element into a RefreshPlanEntity.
		 */
		@Override
		protected QueryResult<RefreshPlanEntity> doInBackground(Void... params) {
			UtilsLog.i("info", "doInBackground======");
			QueryResult<RefreshPlanEntity> result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetResProject");
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getQueryResultByPullXml(map, "project",
						RefreshPlanEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(QueryResult<RefreshPlanEntity> result) {
			super.onPostExecute(result);
			UtilsLog.i("info", "onPostExecute======" + result);
			if (dialog != null && dialog.isShowing() && !isFinishing()) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (result != null) {
				ll_refresh_plan_error_refresh.setVisibility(View.GONE);
				ll_refresh_plan_no_error.setVisibility(View.VISIBLE);
				// "1" marks success; any other code shows the server message and the retry panel.
				if ("1".equals(result.result)) {
					if (result.getList() != null && result.getList().size() > 0) {
						if (list != null) {
							list.clear();
							list.addAll(result.getList());
						}
						// Rebuilds the selection maps with every row unchecked, one per plan, in
						// list order.
						select.clear();
						for (int i = 0; i < list.size(); i++) {
							Map<String, Boolean> map = new HashMap<String, Boolean>();
							map.put(list.get(i).projectid, false);
							select.add(map);
						}

						adapter.update(list);
						if (flag) {
							rl_add_refresh_plan.setVisibility(View.GONE);
							v_plan_divider.setVisibility(View.GONE);
						} else {
							// At most five plans may exist: with 4 plans the add row shows, with 5
							// it is hidden. Edit mode always hides it.
							if (list.size() < 5) {
								v_plan_divider.setVisibility(View.VISIBLE);
								rl_add_refresh_plan.setVisibility(View.VISIBLE);
							} else {
								v_plan_divider.setVisibility(View.GONE);
								rl_add_refresh_plan.setVisibility(View.GONE);
							}
						}

						// A fresh adapter picks up the current flag value.
						adapter = new PlanAdapter(mContext, list, flag);
						lv_refresh_plan.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						// With no plans, the edit button is removed, since there is nothing to
						// edit.
						setRight1(null);
						Utils.toast(mContext, "您还没有任何刷新方案", Toast.LENGTH_SHORT);
					}
					// Preselects the caller's plan. Only the row whose projectid equals planId has
					// its own key set to true, which is the entry getView reads; the other rows
					// keep their own key false.
					if (!StringUtils.isNullOrEmpty(getIntent().getStringExtra(
							"planId"))) {
						planId = getIntent().getStringExtra("planId");
						for (int i = 0; i < list.size(); i++) {
							if (planId.equals(list.get(i).projectid)) {
								select.get(i).put(planId, true);
							} else {
								select.get(i).put(planId, false);
							}
						}
						adapter.update(list);
					}
                    
				} else {
					setRight1(null);
					Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
					rl_add_refresh_plan.setVisibility(View.GONE);
					ll_refresh_plan_error_refresh.setVisibility(View.VISIBLE);
					ll_refresh_plan_no_error.setVisibility(View.GONE);
				}
			} else {
				setRight1(null);
				Utils.toast(mContext, "网络连接异常，请检查网络！");
				rl_add_refresh_plan.setVisibility(View.GONE);
				ll_refresh_plan_error_refresh.setVisibility(View.VISIBLE);
				ll_refresh_plan_no_error.setVisibility(View.GONE);
			}
		}
	}

	private void registerListeners() {
		rl_add_refresh_plan.setOnClickListener(listener);
		ll_refresh_plan_error_refresh.setOnClickListener(listener);
		// Records the tapped plan so the back button can later compare it with the caller's plan.
		lv_refresh_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RefreshPlanEntity plans = (RefreshPlanEntity) adapter
						.getItem(position);
				refreshPlanId = plans.projectid;
				refreshPlanName = plans.projectname;
				refreshPlanTime = plans.restimes;
				// In edit mode, opens the modify screen with the plan and the date count; a
				// RESULT_OK return reloads the list.
				if (flag) {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-预约刷新-选择刷新方案页", "点击", "修改预约刷新方案");
					intent.setClass(mContext, ModifyRefreshPlansActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("planId", refreshPlanId);
					bundle.putString("planName", refreshPlanName);
					bundle.putString("restime", refreshPlanTime);
					bundle.putString("validtimes", validtimes);
					intent.putExtras(bundle);
					startActivityForResult(intent, requestModifyCode);
				} else {
					Analytics.trackEvent("搜房帮-" + UtilsLog.version
							+ "-A-预约刷新-选择刷新方案页", "点击", "点选刷新方案");
					for (int i = 0; i < select.size(); i++) {
						String key = null;
						Set<String> key2 = select.get(i).keySet();
						for (Iterator<String> it = key2.iterator(); it
								.hasNext();) {
							key = it.next();
						}
						if (refreshPlanId.equals(key)) {
							select.get(position)
									.put(refreshPlanId, true);
						} else {
							select.get(i).put(refreshPlanId, false);
						}
					}
					Bundle bundle = new Bundle();
					bundle.putString("planId", refreshPlanId);
					bundle.putString("planName", refreshPlanName);
					bundle.putString("restime", refreshPlanTime);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_add_refresh_plan:
				Analytics.trackEvent("搜房帮-" + UtilsLog.version
						+ "-A-预约刷新-选择刷新方案页", "点击", "新增预约刷新方案");
				intent.setClass(mContext, AddOrderRefreshPlanActivity.class);
				intent.putExtra("validtimes", validtimes);
				startActivityForResult(intent, requestAddCode);
				break;
			// The retry panel reruns the same load.
			case R.id.ll_refresh_plan_error_refresh:
                new GetRefreshPlanListTask().execute();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Toggles between edit ("编辑") and done ("完成"). Leaving edit mode restores the five-plan
	 * add-row rule and drops the button when no plans remain.
	 */
	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		if (flag) {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-选择刷新方案",
					"点击", "完成");
			flag = flag ? false : true;
			setRight1("编辑");
			if (list.size() < 5) {
				v_plan_divider.setVisibility(View.VISIBLE);
				rl_add_refresh_plan.setVisibility(View.VISIBLE);
			} else {
				v_plan_divider.setVisibility(View.GONE);
				rl_add_refresh_plan.setVisibility(View.GONE);
			}
			if (list.size() == 0) {
				setRight1(null);
			}
			// The adapter must be rebuilt because it copied the old flag.
			adapter = new PlanAdapter(mContext, list, flag);
			lv_refresh_plan.setAdapter(adapter);
		} else {
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-预约刷新-选择刷新方案页",
					"点击", "编辑预约刷新方案");
			flag = flag ? false : true;
			setRight1("完成");
			rl_add_refresh_plan.setVisibility(View.GONE);
			v_plan_divider.setVisibility(View.GONE);
			// Entering edit mode hides the add row and shows delete icons on each row.
			adapter = new PlanAdapter(mContext, list, flag);
			lv_refresh_plan.setAdapter(adapter);
		}
	}

	@Override
	protected void handleHeaderEventlift() {// 自定义左上角返回按钮
		super.handleHeaderEventlift();
		// While editing, back only leaves edit mode and keeps the screen open.
		if (flag) {
			flag = flag ? false : true;
			setRight1("编辑");
			if (list.size() < 5) {
				v_plan_divider.setVisibility(View.VISIBLE);
				rl_add_refresh_plan.setVisibility(View.VISIBLE);
			} else {
				v_plan_divider.setVisibility(View.GONE);
				rl_add_refresh_plan.setVisibility(View.GONE);
			}
			adapter = new PlanAdapter(mContext, list, flag);
			lv_refresh_plan.setAdapter(adapter);
		} else {
			// With no incoming planId the screen simply closes.
			if (!StringUtils.isNullOrEmpty(planId)) {
				// If the caller's plan was deleted here, the caller is told by broadcast.
				if (planId.equals(deletePlanId) || selectedPlanDeleted) {
					Intent intent = new Intent("RefreshSettingActivity.DELETE_PLAN");
					mContext.sendBroadcast(intent);
					finish();
				}
				// Runs only after a row was tapped, which in edit mode happens before opening the
				// modify screen.
				if (!StringUtils.isNullOrEmpty(refreshPlanId) && !StringUtils.isNullOrEmpty(refreshPlanName) && !StringUtils.isNullOrEmpty(refreshPlanTime)) {
					String modifyPlanName = null, modifyRestTime = null;
					// Looks up the caller's plan in the reloaded list to get its current name and
					// times; both stay null if it is no longer listed.
					for (RefreshPlanEntity modifyPlan : list) {
						if (planId.equals(modifyPlan.projectid)) {
							modifyPlanName = modifyPlan.projectname;
							modifyRestTime = modifyPlan.restimes;
						}
					}
					// Any difference between the tapped plan and the caller's current plan is
					// broadcast as a modification carrying the list's current values.
					if (!StringUtils.equals(refreshPlanId, planId) || !StringUtils.equals(refreshPlanName, modifyPlanName) || !StringUtils.equals(refreshPlanTime, modifyRestTime)) {
						Intent intent = new Intent("RefreshSettingActivity.MODIFY_PLAN");
						intent.putExtra("planId", planId);
						intent.putExtra("planName", modifyPlanName);
						intent.putExtra("restime", modifyRestTime);
						mContext.sendBroadcast(intent);
						finish();
					} else {
						// With no change, any hour list the caller passed in is sent back in an
						// ADD_TIME broadcast.
						if (getIntent().getSerializableExtra("addlist") != null) {
							ArrayList<HourEntity> newAddList=(ArrayList<HourEntity>) getIntent().getSerializableExtra("addlist");
							Intent intent = new Intent("RefreshSettingActivity.ADD_TIME");
							intent.putExtra("addlist", newAddList);
							mContext.sendBroadcast(intent);
							finish();
						}
					}
				}
			}
			// The screen closes on every path out of select mode.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a modify, the list is reloaded asynchronously, and the add row stays hidden while
		// still in edit mode.
		if (requestCode == requestModifyCode && resultCode == Activity.RESULT_OK) {
			new GetRefreshPlanListTask().execute();
			adapter.update(list);
			v_plan_divider.setVisibility(View.GONE);
			rl_add_refresh_plan.setVisibility(View.GONE);
		} else if (requestCode == requestAddCode
				&& resultCode == Activity.RESULT_OK) {
			// After an add, the reload refreshes the plans, and the edit button is restored in
			// case it was removed when the list was empty.
			new GetRefreshPlanListTask().execute();
			setRight1("编辑");
		}
	}

	/**
	 * Renders each plan as a row with a name plus either a check mark (select mode) or delete and
	 * transfer icons (edit mode).
	 */
	class PlanAdapter extends BaseAdapter {
		/**
		 * Copied from the activity at construction and never updated afterwards.
		 */
		public boolean flag = false;
		private Context context;
		private ArrayList<RefreshPlanEntity> list;

		public PlanAdapter(Context context, ArrayList<RefreshPlanEntity> list) {
			this.context = context;
			this.list = list;
		}

		public PlanAdapter(Context context, ArrayList<RefreshPlanEntity> list,
				boolean flag) {
			this.context = context;
			this.list = list;
			this.flag = flag;
		}

		private Dialog dialog;

		/**
		 * Swaps in the given list and tells the ListView to redraw.
		 */
		public void update(ArrayList<RefreshPlanEntity> values) {
			this.list = values;
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes by the element at position, which also removes it from the activity's list
		 * because both share one instance.
		 */
		public void remove(int position) {
			if (list != null) {
				list.remove(list.get(position));
			}
		}

		/**
		 * Uses the ViewHolder pattern: views are looked up once per inflated row and reused
		 * through the tag.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.refresh_plan_item, null);
				holder = new ViewHolder();
				holder.iv_delete_plan = (ImageView) convertView
						.findViewById(R.id.iv_delete_plan);
				holder.tv_refresh_plan_name = (TextView) convertView
						.findViewById(R.id.tv_refresh_plan_name);
				holder.iv_check_plan = (ImageView) convertView
						.findViewById(R.id.iv_check_plan);
				holder.iv_refresh_plan_transfer = (ImageView) convertView
						.findViewById(R.id.iv_refresh_plan_transfer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RefreshPlanEntity plan = list.get(position);
			holder.tv_refresh_plan_name.setText(plan.projectname);
			if (flag) {
				holder.iv_delete_plan.setVisibility(View.VISIBLE);
				holder.iv_refresh_plan_transfer.setVisibility(View.VISIBLE);
				holder.iv_check_plan.setVisibility(View.GONE);
				// Deletes locally at once, then asks the server. deletePlanId must be set before
				// execute because doInBackground reads that field.
				holder.iv_delete_plan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version
								+ "-A-预约刷新-选择刷新方案页", "点击", "删除预约刷新方案");
						remove(position);
						deletePlanId = plan.projectid;
						if (StringUtils.equals(deletePlanId, planId)) {
							selectedPlanDeleted = true;
						}
						new DeleteRefreshPlanTask().execute();
						notifyDataSetChanged();
					}
				});
			} else {
				holder.iv_delete_plan.setVisibility(View.GONE);
				holder.iv_refresh_plan_transfer.setVisibility(View.GONE);
				holder.iv_check_plan.setVisibility(View.VISIBLE);
				// Rows whose id has no entry keep whatever image the recycled view had;
				// setImageResource(0) clears the check.
				if (select.get(position).get(plan.projectid) != null) {
					if ((Boolean) select.get(position).get(plan.projectid)) {
						holder.iv_check_plan
								.setImageResource(R.drawable.check_d);
					} else {
						holder.iv_check_plan.setImageResource(0);
					}
				}
			}
			return convertView;
		}

		/**
		 * Sends DeleteResProject for deletePlanId. The row is already gone locally, so the outcome
		 * is only shown as a toast.
		 */
		private class DeleteRefreshPlanTask extends
				AsyncTask<Void, Void, Result> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (dialog == null || !dialog.isShowing()) {
					if (!isFinishing()) {
						dialog = Utils
								.showProcessDialog(mContext, "正在删除方案...");
					}
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			protected Result doInBackground(Void... params) {
				UtilsLog.i("info", "doInBackground======");
				Result result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("messagename", "DeleteResProject");
					map.put("city", mApp.getUserInfo().city);
					map.put("agentid", mApp.getUserInfo().agentid);
					map.put("projID", deletePlanId);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					result = AgentApi.getBeanByPullXml(map, Result.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);
				UtilsLog.i("info", "onPostExecute======" + result);
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result != null) {
					if ("1".equals(result.result)) {
						Utils.toast(mContext, result.message);
					} else {
						Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
					}
				} else {
					Utils.toast(mContext, "网络连接异常，请检查网络！");
				}
			}
		}

		/**
		 * Caches the four row views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView tv_refresh_plan_name;
			ImageView iv_delete_plan;
			ImageView iv_check_plan;
			ImageView iv_refresh_plan_transfer;
		}
	}
}
