/*
 * Fetches the upgrade plans available for the order passed in the "order" extra and returns the
 * tapped PlanEntity under the "plan" extra with RESULT_OK. GetMyPlanTask builds the request from
 * that order and the user info. It shows a blocking dialog only for page 1, then fills myPlans and
 * adds or removes a "load more" footer based on the server's total count. page, allCount and
 * dialog are shared between the task and the click handlers. The "checkid" extra is matched
 * against each plan's houselimit to show the check mark, and tapping the no-network image reloads
 * from page 1.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentConstants;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.OrderEntity;
import com.solvivo.agent.entity.PlanEntity;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.NewPullToRefreshListView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 搜房帮 选择升级套餐
 */
public class SfbServiceSelectActivity extends BaseActivity {
	private String mCheckedId;
	/**
	 * Must be non-null, because doInBackground reads its fields for every request.
	 */
	private OrderEntity mCheckedOrder;
	private NewPullToRefreshListView listView;
	private TextView select_tv_null;
	private ImageView select_iv_nonet;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	/**
	 * The total reported by the server. Together with PAGE_SIZE and page, it decides whether more
	 * pages remain.
	 */
	private int allCount;
	private MyPlanAdapter planAdapter;
	private int page = 1;
	private Dialog dialog;
	private List<PlanEntity> myPlans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCheckedOrder = (OrderEntity) getIntent().getSerializableExtra("order");
		mCheckedId = getIntent().getStringExtra("checkid");
		setView(R.layout.sfb_service_select);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐选择页");
		setTitle("选择升级套餐");
		initView();
		initData();
	}

	private void initView() {
		listView = (NewPullToRefreshListView) findViewById(R.id.myselectlist);
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.selectlist).setVisibility(View.GONE);
		select_tv_null = (TextView) findViewById(R.id.select_tv_null);
		select_iv_nonet = (ImageView) findViewById(R.id.select_iv_nonet);

		// Inflated once and added to or removed from the list as paging changes. The click
		// listener recognises it by identity.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initData() {
		myPlans = new ArrayList<PlanEntity>();
		planAdapter = new MyPlanAdapter(mContext, myPlans);
		listView.setAdapter(planAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (footmore == view) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					new GetMyPlanTask().execute();
				} else {
					// 选择套餐
					Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐选择页", "点击", "选择升级套餐");
					Intent intent = new Intent();
					// List positions run one ahead of the adapter data here, so position 1 maps to
					// plan index 0.
					intent.putExtra("plan", (Serializable) planAdapter.data.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		select_iv_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry starts over: page 1, an emptied and redrawn list, then a new request.
				page = 1;
				myPlans.clear();
				planAdapter.notifyDataSetChanged();
				new GetMyPlanTask().execute();
			}
		});
		new GetMyPlanTask().execute();
	}

	class MyPlanAdapter extends BaseListAdapter<PlanEntity> {
		private Context mContext;
		private List<PlanEntity> data;

		public MyPlanAdapter(Context context, List<PlanEntity> values) {
			super(context, values);
			mContext = context;
			data = values;
		}

		/**
		 * Counts only plans. The footer added with addFooterView is not part of this count.
		 */
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.plan_item, null);
				vh.myplan_item_layout = (RelativeLayout) convertView.findViewById(R.id.myplan_item_layout);
				vh.myplan_item_tv_text = (TextView) convertView.findViewById(R.id.tv_myplan_item_text);
				vh.myplan_item_iv_checked = (ImageView) convertView.findViewById(R.id.iv_myplan_item_checked);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			PlanEntity tmp = data.get(position);
			// A plan is marked when its houselimit string equals the checkid extra.
			vh.myplan_item_iv_checked.setVisibility((mCheckedId != null && mCheckedId.equals(tmp.houselimit)) ? View.VISIBLE
					: View.GONE);
			vh.myplan_item_tv_text.setText("搜房帮每天升级" + tmp.houselimit + "条");
			return convertView;
		}

		class ViewHolder {
			RelativeLayout myplan_item_layout;
			TextView myplan_item_tv_text;
			ImageView myplan_item_iv_checked;
		}
	}

	/**
	 * Maps the original order's agent type to ProductType: 2 or 7 give 2, 8 gives 3, and every
	 * other value, 1 and 6 included, gives 1. For example, agenttype "7" sends ProductType "2".
	 */
	int getProductType(int agenttype) {
		switch (agenttype) {
		case 2:
		case 7:
			return 2;
		case 8:
			return 3;
		case 1:
		case 6:
		default:
			return 1;
		}
	}

	// 获取升级套餐列表
	class GetMyPlanTask extends AsyncTask<Void, Void, QueryResult<PlanEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Closes any dialog left by an earlier run before a new one may be shown.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			select_tv_null.setVisibility(View.GONE);
			select_iv_nonet.setVisibility(View.GONE);
			// Only the first page blocks with a dialog. Later pages rely on the footer's progress
			// bar, which the click listener has already shown.
			if (page == 1 && !isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
			if (dialog != null) {
				// Cancelling the dialog cancels the task, so onCancelled shows the no-network
				// image instead of a result.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						GetMyPlanTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected QueryResult<PlanEntity> doInBackground(Void... params) {
			// A cancelled task sends no request and returns null.
			if (!this.isCancelled()) {
				QueryResult<PlanEntity> result = null;
				try {

					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "SFBUpgradeProductListNew");
					map.put("city", mApp.getUserInfo().city);
					map.put("AgentID", mApp.getUserInfo().agentid);
					map.put("verifyCode", mApp.getUserInfo().verifycode);
					map.put("ProductType",
							"" + getProductType(Integer.parseInt(mCheckedOrder.agenttype)));//原套餐类型
					// BeginDate is the later of the order's begindate and datetimenow, compared as
					// strings, so a begin date already past is replaced by the current time.
					map.put(
							"BeginDate",
							(mCheckedOrder.begindate.compareTo(mCheckedOrder.datetimenow) < 0) ? mCheckedOrder.datetimenow
									: mCheckedOrder.begindate);
					map.put("EndDate", mCheckedOrder.validdate);
					map.put("Id", mCheckedOrder.id);
					result = AgentApi.getQueryResultByPullXml(map, "product", PlanEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isCancelled()) {
				select_tv_null.setVisibility(View.GONE);
				select_iv_nonet.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPostExecute(QueryResult<PlanEntity> result) {
			super.onPostExecute(result);
			if (!this.isCancelled()) {
				if (dialog != null && dialog.isShowing() && !isFinishing()) {
					try {
						dialog.setOnDismissListener(null);
						dialog.dismiss();
						dialog = null;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (result != null) {
					if ("1".equals(result.result)) {
						if (result.getList().size() > 0) {
							// A missing count is treated as 0.
							allCount = Integer.valueOf(result.count == null ? "0" : result.count);
							// On page 1 the footer is added only when a full page came back and
							// the total is not exactly one page. For example, a full page with
							// allCount of two pages adds the footer and moves page to 2.
							if (page == 1) {
								myPlans.clear();
								myPlans.addAll(result.getList());
								// 判断当前界面与服务器，确定加载更多界面
								if ((result.getList().size() >= AgentConstants.PAGE_SIZE.intValue())
										&& allCount != AgentConstants.PAGE_SIZE.intValue()) {
									// 增加加载更多
									listView.addFooterView(footmore);
									page++;
								} else {
									if (listView.getFooterViewsCount() > 0) {
										listView.removeFooterView(footmore);
									}
								}
							} else {
								// On later pages, with page size P and allCount 2P+1, loading page
								// 2 gives 2P < 2P+1. The footer stays, or is added if absent, and
								// page becomes 3. Once allCount is at most P times page, the
								// footer is removed and page stops advancing.
								myPlans.addAll(result.getList());
								// 判断当前界面与服务器，确定加载更多界面
								if (allCount > (AgentConstants.PAGE_SIZE.intValue() * page)
										&& listView.getFooterViewsCount() < 1) {
									listView.addFooterView(footmore);
								} else if (allCount <= (AgentConstants.PAGE_SIZE.intValue() * page)) {
									listView.removeFooterView(footmore);
								}
								if (allCount > (AgentConstants.PAGE_SIZE.intValue() * page)) {
									page++;
								}
							}
							// Resets the footer to its idle text and hides its spinner after a
							// page has loaded.
							planAdapter.notifyDataSetChanged();
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						} else {
							// An empty result only changes the screen on page 1, where it shows
							// the no-data text.
							if (page == 1) {
								select_tv_null.setVisibility(View.VISIBLE);
								select_tv_null.setText("暂无数据");
								pb_loading.setVisibility(View.GONE);
							}
						}
					} else {
						// When the server result is not "1", its message is toasted if present.
						// Page 1 switches to the retry image, while later pages turn the footer
						// into a retry prompt.
						if (!StringUtils.isNullOrEmpty(result.message)) {
							Utils.toast(mContext, result.message);
						}
						if (page == 1) {
							select_tv_null.setVisibility(View.GONE);
							select_iv_nonet.setVisibility(View.VISIBLE);
						} else {
							tv_more.setText("加载失败，点击重试");
							pb_loading.setVisibility(View.GONE);
						}
					}
				} else {
					// A null result, from a thrown exception or a missing response, shows the
					// network-failure toast and the retry image.
					Utils.toastFailNet(mContext);
					select_tv_null.setVisibility(View.GONE);
					select_iv_nonet.setVisibility(View.VISIBLE);
				}
			}
		}

	}
}
