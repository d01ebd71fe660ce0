/*
 * Shows the agent's orders, fetched page by page by CustomListTask with the
 * "SFBUpgradeAgentOpenStatusList" request, and returns the tapped order to the caller under the
 * "order" extra with RESULT_OK. The incoming intent's action carries the id of the order already
 * chosen, and the adapter shows a check mark on that row. Rows where neither upgrade flag is
 * "true" are greyed out, and taps on them are ignored. The click listener and mylisteListener
 * share the paging state: page, and myOrders, which is also the adapter's backing list.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.adapter.BaseListAdapter;
import com.solvivo.agent.entity.OrderEntity;
import com.solvivo.agent.net.CustomListTask;
import com.solvivo.agent.ui.CustomListView;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 搜房帮 选择升级套餐订单
 */
public class SfbOrderSelectActivity extends BaseActivity {
	/**
	 * Read from the intent action, not from an extra, and compared with OrderEntity.id to place
	 * the check mark.
	 */
	private String mCheckedId;
	/**
	 * Request parameters built once in initData and reused unchanged for every page request.
	 */
	HashMap<String, String> map;
	private CustomListView listView;
	private MyOrderAdapter orderAdapter;
	/**
	 * The next page to request. It starts at 1, is raised after each delivered page, and is reset
	 * to 1 when the list restarts.
	 */
	private int page = 1;
	Activity activity = this;
	private Dialog dialog;
	private List<OrderEntity> myOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sfb_service_select);
		// 页面统计
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐订单选择页");
		setTitle("选择订单");
		// The layout is shared with the plan-selection screen, and this screen only uses
		// selectlist, so the pull-to-refresh list is hidden.
		this.findViewById(R.id.myselectlist).setVisibility(View.GONE);
		mCheckedId = getIntent().getAction();
		initView();
		initData();
	}

	private void initView() {
		listView = (CustomListView) findViewById(R.id.selectlist);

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
		map = new HashMap<String, String>();
		map.put("messagename", "SFBUpgradeAgentOpenStatusList");
		map.put("city", mApp.getUserInfo().city);
		map.put("AgentID", mApp.getUserInfo().agentid);
		map.put("verifyCode", mApp.getUserInfo().verifycode);
		map.put("itemname", "agentopenstatus");

		myOrders = new ArrayList<OrderEntity>();
		orderAdapter = new MyOrderAdapter(mContext, myOrders);
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				// A position equal to the list size lies past the last order, for example a tap at
				// 10 with 10 orders, so it is handled as the list's bottom row. State 4 restarts
				// from page 1 with an empty list, and states 5 and 0 send no request.
				if (myOrders.isEmpty() || myOrders.size() == position) {
					// 列表底部：刷新或加载下一页
					if (listView.getState() == 4) {
						page = 1;
						myOrders.clear();
					}
					if (listView.getState() != 5 && listView.getState() != 0) {
						new CustomListTask(page, activity, listView, OrderEntity.class, mylisteListener).execute(map);
					}
				} else {
					// The tag is the ViewHolder that getItemView filled for this row, so
					// unCheckable reflects this row's order.
					MyOrderAdapter.ViewHolder vh = (MyOrderAdapter.ViewHolder) view.getTag();
					if (vh.unCheckable == 1) {
						return;
					} else {
						Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-列表-支付-搜房帮升级套餐订单选择页",
								"点击", "选择升级订单");
						Intent intent = new Intent();
						intent.putExtra("order", (Serializable) myOrders.get(position));
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			}
		});
		// Loads page 1. Results arrive through mylisteListener, which fills the adapter.
		new CustomListTask(page, activity, listView, OrderEntity.class, mylisteListener).execute(map);

	}

	/**
	 * Appends each delivered page to the shared list, then raises page so the next bottom-row tap
	 * asks for the following page.
	 */
	CustomListTask.OnRefreshListener mylisteListener = new CustomListTask.OnRefreshListener() {

		@Override
		public void onRefresh(List list) {
			myOrders.addAll(list);
			orderAdapter.notifyDataSetChanged();
			page++;
		}

	};

	/**
	 * 将yyyy-MM-dd格式的日期转为MMdd
	 */
	public String formatdate(String date) {
		// Stays null if parsing fails, and string concatenation in getItemView then shows it as
		// "null".
		String realdate = null;
		SimpleDateFormat bformat = new SimpleDateFormat("MMdd");
		SimpleDateFormat aformat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dtmp = aformat.parse(date);
			realdate = bformat.format(dtmp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return realdate;

	}

	/**
	 * data is the same list object as myOrders, so notifyDataSetChanged after addAll shows the new
	 * rows.
	 */
	class MyOrderAdapter extends BaseListAdapter {
		private Context mContext;
		private List<OrderEntity> data;

		public MyOrderAdapter(Context context, List values) {
			super(context, values);
			mContext = context;
			data = values;
		}

		@Override
		protected View getItemView(View convertView, int position) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.plan_item, null);
				vh.myorder_item_layout = (RelativeLayout) convertView.findViewById(R.id.myplan_item_layout);
				vh.myorder_item_tv_text = (TextView) convertView.findViewById(R.id.tv_myplan_item_text);
				// Keeps the view's original colours, so a recycled row that was greyed can be
				// restored.
				vh.normalTextColor = vh.myorder_item_tv_text.getTextColors();
				vh.myorder_item_iv_checked = (ImageView) convertView.findViewById(R.id.iv_myplan_item_checked);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			OrderEntity tmp = data.get(position);

			// unCheckable and the text colour are set for every row, since holders are recycled
			// across rows.
			if (!tmp.isnormalupgradable.equals("true") && !tmp.ispreferentialupgradable.equals("true")) {// 两种升级都不可用时置灰且不可选
				vh.myorder_item_tv_text.setTextColor(getResources().getColor(R.color.gray_888));
				vh.unCheckable = 1;
			} else {
				vh.myorder_item_tv_text.setTextColor(vh.normalTextColor);
				vh.unCheckable = 0;
			}
			vh.myorder_item_iv_checked.setVisibility((mCheckedId != null && mCheckedId.equals(tmp.id)) ? View.VISIBLE
					: View.GONE);
			// The row text is the begin and valid dates in MMdd form joined by "-", followed by a
			// status word. That word depends on whether the id parses to 0, and Integer.parseInt
			// throws on a non-numeric id.
			vh.myorder_item_tv_text.setText(formatdate(tmp.begindate) + "-" + formatdate(tmp.validdate) + "      "
					+ ((Integer.parseInt(tmp.id) == 0) ? "开通中" : "预开通"));
			return convertView;
		}

		class ViewHolder {
			RelativeLayout myorder_item_layout;
			TextView myorder_item_tv_text;
			ImageView myorder_item_iv_checked;
			/**
			 * 1 makes the click listener ignore taps on this row, and 0 allows selection.
			 */
			public int unCheckable;
			ColorStateList normalTextColor;
		}
	}

}
