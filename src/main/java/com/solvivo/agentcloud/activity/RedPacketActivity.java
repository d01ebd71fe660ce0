/*
 * Shows the signed-in agent's red packets as a paged list, with sort, type and status filters and
 * a summary header of available count and amount. onCreate wires the views, and each onResume
 * resets pageIndex to 1 and starts both GetHouseListTask and RedPacketsReportTask on the thread
 * pool. The list task's onPostExecute replaces or extends redList and pads it with placeholder
 * rows. The filter bar exists twice: once as the second list header, and once as a pinned layout
 * that OnScrollListener shows after the first header scrolls off. Every filter change updates both
 * copies, and GetHouseListTask reads its filter values back from the pinned bar's label text.
 * RedPacketListAdapter tells real rows from filler rows by the kongkongkong marker on each
 * DataBean.
 */
package com.solvivo.agentcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.adapter.MySelectMiddleAdapter;
import com.solvivo.agentcloud.entity.json.RedPacketsReportRootEntity;
import com.solvivo.agentcloud.entity.json.RedpacketListEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包列表
 */
public class RedPacketActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Progress dialog shown by GetHouseListTask; dismissDialog nulls it so the next load builds a
	 * fresh one.
	 */
	private Dialog dialog;
	private ListView listView;
	private TextView totalRedNum, availableRedNum, redReport;
	private LinearLayout errorLayout, noDataLayout, filterLayout;
	private OnScrollListener onScrollListener;
	/**
	 * Shared by reference with the adapter, so changing it and calling notifyDataSetChanged
	 * redraws the list; it holds real rows followed by any placeholder beans.
	 */
	private List<RedpacketListEntity.DataBean> redList = new ArrayList<RedpacketListEntity.DataBean>();
	private RedPacketListAdapter adapter;
	/**
	 * Set by onScroll when the last item is on screen and read by onScrollStateChanged to decide
	 * whether to fetch the next page.
	 */
	private Boolean isLastRow = false;
	/**
	 * True from a list task's onPreExecute until its onPostExecute; it stops scroll-triggered page
	 * loads from overlapping.
	 */
	private boolean isLoading = false;
	/**
	 * Next page to request: reset to 1 on refresh or filter change and incremented after each
	 * successful page.
	 */
	private int pageIndex = 1;
	/**
	 * Total row count reported by the server; compared with rows loaded so far to decide whether
	 * more pages remain.
	 */
	private int count;
	/**
	 * Sent as createTimeOrderBy; the sort buttons toggle it between desc and asc.
	 */
	private String order = "desc";
	/**
	 * Popup position equals the index into this array; index 0 means no status filter.
	 */
	private final String[] STATUS = { "全部", "正常", "已失效" };
	/**
	 * Last chosen status position, passed as a string to MySelectMiddleAdapter so the popup marks
	 * the current choice.
	 */
	private int statusIndex = 0;
	private View headerView1, pop_status, pop_category, pop_view_status,
			pop_view_category;
	private PopupWindow mPopView;
	private LinearLayout ll_header_right_middle;
	private LinearLayout ll_header_right;
	private LinearLayout ll_screen_1, ll_screen_2, ll_screen_3;
	private TextView tv_screen_1, tv_screen_2, tv_screen_3, tv_stick_line;
	private ImageView iv_screen_s, iv_screen_x, iv_screen_2, iv_screen_3;
	private ListView pop_lv_status, pop_lv_category;
	/**
	 * Labels here must match the strings GetHouseListTask compares against tv_screen_2, or the
	 * type code is never set.
	 */
	private final String[] CATEGORY = { "全部", "赠送定投房币", "赠送推广房币", "通用红包" };
	private int categoryIndex = 0;
	private MySelectMiddleAdapter categoryAdapter;
	private MySelectMiddleAdapter statusAdapter;
	/**
	 * Views of the filter bar inside headerView1; each change to the pinned bar's views is
	 * mirrored here.
	 */
	TextView header_tv_screen_1, header_tv_screen_2, header_tv_screen_3;
	ImageView header_iv_screen_s, header_iv_screen_x, header_iv_screen_2,
			header_iv_screen_3;
	/**
	 * Either flag being true switches the empty-state row to the search-no-result image.
	 */
	private boolean isStatusFiltered = false;
	private boolean isCategoryFiltered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_red_packet, true);
		setTitle("赠送定向房币");
		setRightMiddleDrawable(R.drawable.red_packet_faq);
		setRight1Drawable(R.drawable.red_packet_detail);
		ll_header_right_middle = (LinearLayout) baseLayout
				.findViewById(R.id.ll_header_right_middle);
		RelativeLayout.LayoutParams lp_middle = (RelativeLayout.LayoutParams) ll_header_right_middle
				.getLayoutParams();
		// A negative right margin of px_32 shifts the middle header icon toward the screen edge;
		// the same is done for the right icon below.
		lp_middle.rightMargin = -getResources().getDimensionPixelOffset(
				R.dimen.px_32);
		ll_header_right_middle.setLayoutParams(lp_middle);
		ll_header_right = (LinearLayout) baseLayout
				.findViewById(R.id.ll_header_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_header_right
				.getLayoutParams();
		lp.rightMargin = -getResources().getDimensionPixelOffset(
				R.dimen.px_32);
		ll_header_right.setLayoutParams(lp);

		// Pinned copy of the filter bar, kept outside the list and hidden until the list scrolls
		// past its first header.
		filterLayout = (LinearLayout) findViewById(R.id.ll_red_packet_stick_header);
		listView = (ListView) findViewById(R.id.lv_red_packet_list);

		ll_screen_1 = (LinearLayout) findViewById(R.id.ll_screen_1);
		ll_screen_2 = (LinearLayout) findViewById(R.id.ll_screen_2);
		ll_screen_3 = (LinearLayout) findViewById(R.id.ll_screen_3);
		ll_screen_1.setOnClickListener(this);
		ll_screen_2.setOnClickListener(this);
		ll_screen_3.setOnClickListener(this);
		tv_screen_1 = (TextView) findViewById(R.id.tv_screen_1);
		tv_screen_2 = (TextView) findViewById(R.id.tv_screen_2);
		tv_screen_3 = (TextView) findViewById(R.id.tv_screen_3);
		iv_screen_s = (ImageView) findViewById(R.id.iv_screen_s);
		iv_screen_x = (ImageView) findViewById(R.id.iv_screen_x);
		iv_screen_2 = (ImageView) findViewById(R.id.iv_screen_2);
		iv_screen_3 = (ImageView) findViewById(R.id.iv_screen_3);
		tv_stick_line = (TextView) findViewById(R.id.tv_stick_line);

		// First list header (position 0) with the summary totals and the report link; with
		// headerView1 at position 1, data rows start at list position 2.
		View headerView0 = LayoutInflater.from(this).inflate(
				R.layout.header0_filter_red_packet_list, null, false);
		totalRedNum = (TextView) headerView0
				.findViewById(R.id.red_packet_grand_total_num);
		availableRedNum = (TextView) headerView0
				.findViewById(R.id.red_packet_available_num);
		redReport = (TextView) headerView0.findViewById(R.id.red_packet_report);
		redReport.setOnClickListener(this);

		listView.addHeaderView(headerView0);

		headerView1 = LayoutInflater.from(this).inflate(
				R.layout.header1_filter_red_packet_list, null, false);
		headerView1.findViewById(R.id.ll_list_filter_1).setOnClickListener(
				this);
		headerView1.findViewById(R.id.ll_list_filter_2).setOnClickListener(
				this);
		headerView1.findViewById(R.id.ll_list_filter_3).setOnClickListener(
				this);
		header_tv_screen_1 = (TextView) headerView1
				.findViewById(R.id.tv_screen_1);
		header_tv_screen_2 = (TextView) headerView1
				.findViewById(R.id.tv_screen_2);
		header_tv_screen_3 = (TextView) headerView1
				.findViewById(R.id.tv_screen_3);
		header_iv_screen_s = (ImageView) headerView1
				.findViewById(R.id.iv_screen_s);
		header_iv_screen_x = (ImageView) headerView1
				.findViewById(R.id.iv_screen_x);
		header_iv_screen_2 = (ImageView) headerView1
				.findViewById(R.id.iv_screen_2);
		header_iv_screen_3 = (ImageView) headerView1
				.findViewById(R.id.iv_screen_3);
		// Second list header (position 1); its filter clicks use their own ids,
		// ll_list_filter_1..3, but run the same logic as the pinned bar.
		listView.addHeaderView(headerView1);

		pop_status = LayoutInflater.from(this).inflate(R.layout.pop_selector,
				null);
		pop_lv_status = (ListView) pop_status.findViewById(R.id.pop_lv);
		// Status choice: close the popup, remember the position, and relabel both bars; position 0
		// restores the placeholder label, which GetHouseListTask maps to status "0". The list then
		// reloads from page 1.
		pop_lv_status.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null) {
					mPopView.dismiss();
				}
				statusIndex = position;
				if (position == 0) {
					tv_screen_3.setText("状态");
					header_tv_screen_3.setText("状态");
					isStatusFiltered = false;
				} else {
					tv_screen_3.setText(STATUS[position]);
					header_tv_screen_3.setText(STATUS[position]);
					isStatusFiltered = true;
				}
				pageIndex = 1;
				getData();
			}
		});
		pop_view_status = pop_status.findViewById(R.id.pop_view);
		pop_category = LayoutInflater.from(this).inflate(
				R.layout.pop_selector, null);
		pop_lv_category = (ListView) pop_category.findViewById(R.id.pop_lv);
		// Type choice, handled the same way as status; position 0 restores the placeholder label,
		// which maps to type "0".
		pop_lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopView != null) {
					mPopView.dismiss();
				}
				categoryIndex = position;
				if (position == 0) {
					tv_screen_2.setText("类型");
					header_tv_screen_2.setText("类型");
					isCategoryFiltered = false;
				} else {
					tv_screen_2.setText(CATEGORY[position]);
					header_tv_screen_2.setText(CATEGORY[position]);
					isCategoryFiltered = true;
				}
				pageIndex = 1;
				getData();
			}
		});
		pop_view_category = pop_category.findViewById(R.id.pop_view);

		errorLayout = (LinearLayout) findViewById(R.id.red_packet_error);
		noDataLayout = (LinearLayout) findViewById(R.id.red_packet_nodata);
		// Replaces the list built at field initialisation, so the adapter created below holds this
		// instance.
		redList = new ArrayList<RedpacketListEntity.DataBean>();
		onScrollListener = new OnScrollListener();
		errorLayout.setOnClickListener(this);

		adapter = new RedPacketListAdapter(this, redList);
		listView.setAdapter(adapter);
		// The scroll listener drives both paging and showing or hiding the pinned filter bar.
		listView.setOnScrollListener(onScrollListener);

		listView.setOnItemClickListener(this);
	}

	/** 把dip单位转化为px单位 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Full display height in pixels; used both for the placeholder padding count and for the
	 * height of the empty-state row.
	 */
	private int getWindowHeight(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels; // 屏幕高度（像素）
	}

	/**
	 * Each call builds a new task, which captures the current filter labels in its constructor.
	 * The thread pool lets this task run alongside RedPacketsReportTask rather than queuing behind
	 * it on AsyncTask's serial default.
	 */
	private void getData() {
		new GetHouseListTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void handleHeaderEventRight1(View v) {
		super.handleHeaderEventRight1(v);
		switch (v.getId()) {
		case R.id.ll_header_right:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包", "点击", "红包汇总明细页");
			// 红包汇总明细
			Intent intent1 = new Intent(this, RedPacketsDetailsActivity.class);
			startActivity(intent1);
			break;
		case R.id.ll_header_right_middle:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包", "点击", "红包常见问题页");
			// 红包常见问题页
			Intent faq = new Intent(this, BangBrowserActivity.class);
			// An empty title is passed together with the page address.
			faq.putExtra("title", "");
			faq.putExtra("wapUrl",
					"http://cdn.example/esf/agentcloud/agreement/instruction/andriodred.html");
			startActivity(faq);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		getData();
		new RedPacketsReportTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics
				.showPageView("经纪云-" + UtilsLog.version
						+ "-A-红包");
	}

	/**
	 * 监听滚动时是否加载更多
	 */
	class OnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetches the next page only when the last row is visible, scrolling has stopped, and
			// no list request is running.
			if (isLastRow && scrollState == SCROLL_STATE_IDLE && !isLoading) {
				// pageIndex has already moved past the last loaded page, so (pageIndex - 1) * 20
				// is the number of rows fetched. For example, after two pages pageIndex is 3: with
				// count 45, 40 < 45 loads page 3; with count 40 nothing more loads.
				if (((pageIndex - 1) * 20 < count))
					getData();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			isLastRow = false;
			// totalItemCount includes both headers and any placeholder rows, so a short padded
			// list still counts as scrolled to the end.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				isLastRow = true;
			}

			// Once the first header has scrolled off, the pinned bar stands in for headerView1,
			// which is about to leave the top.
			if (firstVisibleItem >= 1) {
				filterLayout.setVisibility(View.VISIBLE);
			} else {
				filterLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Loads one page of red packets using the sort order, type and status that are current when
	 * the task is constructed.
	 */
	class GetHouseListTask extends AsyncTask<Void, Void, RedpacketListEntity> {
		String category;
		String status;

		public GetHouseListTask() {
			super();
			// Maps the pinned bar's type label to a request code: placeholder "类型" to 0, and the
			// three type labels to 2, 6 and 5. These codes match the redPackType values the
			// adapter turns back into labels. Text matching none of them leaves category null.
			if ("类型".equals(tv_screen_2.getText().toString())) {
				category = "0";
			} else if ("赠送定投房币".equals(tv_screen_2.getText().toString())) {
				category = "2";
			} else if ("赠送推广房币".equals(tv_screen_2.getText().toString())) {
				category = "6";
			} else if ("通用红包".equals(tv_screen_2.getText().toString())) {
				category = "5";
			}
			// Status label to code: placeholder to 0, "正常" to 1, "已失效" to 2; the adapter reads 1
			// and 2 with the same meanings.
			if ("状态".equals(tv_screen_3.getText().toString())) {
				status = "0";
			} else if ("正常".equals(tv_screen_3.getText().toString())) {
				status = "1";
			} else if ("已失效".equals(tv_screen_3.getText().toString())) {
				status = "2";
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Reuses a dialog still open from an earlier task; one is created only when none
			// exists and the activity isn't finishing.
			if (dialog == null && !isFinishing()) {
				dialog = Utils.showProcessDialog(RedPacketActivity.this,
						"正在加载...");
			}
			// Dismissing the dialog, for example with the back key, cancels this task so the user
			// can abandon a slow load.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected RedpacketListEntity doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "jjy_queryRedpacketListByBidJSON");
			// Page size 20 must agree with the 20 used in onScrollStateChanged to count fetched
			// rows.
			map.put("pageSize", "20");
			map.put("pageIndex", "" + pageIndex);
			map.put("createTimeOrderBy", order);
			map.put("redPackType", category);
			map.put("redPackStatus", status);
			map.put("sfut", mApp.getUserInfo().sfut_cookie);
			map.put("sfyt", mApp.getUserInfo().sfyt);

			RedpacketListEntity entity = null;
			// Any network or JSON failure leaves entity null, which onPostExecute shows as the
			// error layout with a network-failure toast.
			try {
				String s = AgentApi.getString(map);
				entity = new Gson().fromJson(s, RedpacketListEntity.class);
			} catch (Exception e) {
			}

			return entity;
		}

		@Override
		protected void onPostExecute(RedpacketListEntity result) {
			super.onPostExecute(result);
			isLoading = false;

			if (isCancelled())
				return;

			// Dismissed only after the cancellation check, so this dismissal doesn't cancel a task
			// whose result is being shown.
			dismissDialog();
			if (result != null) {
				errorLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// Code "1" marks success; any other code shows the server's message and leaves the
				// list as it was.
				if ("1".equals(result.code)) {
					// count is only updated when total is present, so an empty total keeps the
					// previous value.
					if (!StringUtils.isNullOrEmpty(result.total))
						count = Integer.parseInt(result.total);
					// Page 1 replaces the list, for a refresh or filter change; later pages append
					// to it.
					if (pageIndex == 1) {
						redList.clear();
					}
					redList.addAll(result.getData());
					pageIndex++;
					// Padding target. Example: screen 1920 px, status bar 50, density 3:
					// dip2px(148) = 444, so 1920 - 444 = 1476; the item height is dip2px(155) =
					// 465; 1476 / 465 = 3, plus 2 gives 5. A list of fewer than 5 entries is
					// topped up with filler rows.
					int screenHeight = getWindowHeight(RedPacketActivity.this);
					int statusBarHeight = getStatusBarHeight(RedPacketActivity.this);
					int targetHeightNull = screenHeight
							- dip2px(mContext, (48 + statusBarHeight + 50));
					int itemHeight = dip2px(mContext, 155f);
					int targetItemNumm = targetHeightNull / itemHeight + 2;
					if (redList.size() == 0) { // 仅initial回数据为0时刷空白行补全数据
						createNoData();
					} else if (redList.size() < targetItemNumm) {
						createNullNum(targetItemNumm);
					}
					adapter.notifyDataSetChanged();
				} else {
					Utils.toast(RedPacketActivity.this, result.message,
							Toast.LENGTH_SHORT);
				}
			} else {
				// A null result means the request or parsing failed; the error layout replaces the
				// list, and tapping it retries.
				errorLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Utils.toastFailNet(RedPacketActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Renders three kinds of rows from one list: real red packets, a single full-height
	 * empty-state row, and blank filler rows.
	 */
	class RedPacketListAdapter extends BaseAdapter {
		private Context context;
		private List<RedpacketListEntity.DataBean> list;
		private static final int TYPE_NORMAL_DATA = 0;
		private static final int TYPE_NULL_DATA = 1;
		private static final int TYPE_SUPPLE_DATA = 2;

		public RedPacketListAdapter(Context context,
				List<RedpacketListEntity.DataBean> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * Swaps the backing list without notifying; a caller must follow with
		 * notifyDataSetChanged.
		 */
		public void setData(List<RedpacketListEntity.DataBean> data) {
			this.list = data;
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

		/**
		 * A null or empty kongkongkong means a real row; "kongkongkong" means filler, "nodata"
		 * means the empty-state row, and any other value is treated as real.
		 */
		@Override
		public int getItemViewType(int position) {
			if (StringUtils.isNullOrEmpty(list.get(position).kongkongkong)) {
				return TYPE_NORMAL_DATA;
			} else {
				// 当position row 为“kongkongkong”时，返回TYPE_SUPPLE_DATA
				if (StringUtils.equals("kongkongkong",
						list.get(position).kongkongkong)) {
					return TYPE_SUPPLE_DATA;
				} else if (StringUtils.equals("nodata",
						list.get(position).kongkongkong)) {
					return TYPE_NULL_DATA;
				} else {
					return TYPE_NORMAL_DATA;
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType can return, so ListView
			// keeps a separate recycle pool per type.
			return 3;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HolderNormal holder = null;
			HolderNull holderNull = null;
			HolderNodata holderNodata;

			int type = getItemViewType(position);
			// A new row inflates the layout for its type and stores its holder in the tag; a
			// recycled row reads the holder back. This works because ListView only hands back a
			// convertView of the same view type.
			if (convertView == null) {
				switch (type) {
				case TYPE_NORMAL_DATA:
					holder = new HolderNormal();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.red_packet_list_item, null);
					convertView.setTag(holder);
					holder.tv_total = (TextView) convertView
							.findViewById(R.id.red_item_total);
					holder.tv_gived = (TextView) convertView
							.findViewById(R.id.red_item_gived);
					holder.tv_indate = (TextView) convertView
							.findViewById(R.id.red_item_indate);
					holder.tv_type = (TextView) convertView
							.findViewById(R.id.red_item_type);
					holder.tv_available = (TextView) convertView
							.findViewById(R.id.red_item_available);
					holder.tv_product = (TextView) convertView
							.findViewById(R.id.red_item_applicationProduct);
					holder.iv_status = (ImageView) convertView
							.findViewById(R.id.red_item_status);
					holder.tv_decimal = (TextView) convertView
							.findViewById(R.id.red_item_decimal);
					break;
				case TYPE_NULL_DATA:
					holderNull = new HolderNull();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.red_packet_list_item_nodata, null);
					holderNull.ll_null = (LinearLayout) convertView
							.findViewById(R.id.red_packet_nodata);
					holderNull.iv_nodata = (ImageView) convertView
							.findViewById(R.id.iv_nodata);
					convertView.setTag(holderNull);
					break;
				case TYPE_SUPPLE_DATA:
					holderNodata = new HolderNodata();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.red_packet_list_item_kong, null);
					convertView.setTag(holderNodata);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case TYPE_NORMAL_DATA:
					holder = (HolderNormal) convertView.getTag();
					break;
				case TYPE_NULL_DATA:
					holderNull = (HolderNull) convertView.getTag();
					break;
				case TYPE_SUPPLE_DATA:
					holderNodata = (HolderNodata) convertView.getTag();
					break;
				default:
					break;
				}
			}

			switch (type) {
			case TYPE_NORMAL_DATA:
				RedpacketListEntity.DataBean red = list.get(position);
				// Splits the amount at the point, e.g. "12.5" formats to "12.50" and shows "12"
				// and ".50" in separate views; a missing amount shows "0" and ".00".
				if (!StringUtils.isNullOrEmpty(red.totalAmount)) {
					DecimalFormat df = new DecimalFormat("#0.00");
					String total = df.format(Double.valueOf(red.totalAmount));
					String[] num = total.split("\\.");
					holder.tv_total.setText(num[0]);
					holder.tv_decimal.setText("."+num[1]);
				}
				else {
					holder.tv_total.setText("0");
					holder.tv_decimal.setText(".00");
				}
				holder.tv_gived.setText(red.redPackResource);
				// Either date may be missing, giving e.g. "-2020.01.01"-style text with an empty
				// side rather than skipping the row.
				String start = "", end = "";
				if (!StringUtils.isNullOrEmpty(red.startTime)) {
					start = StringUtils.getDateWithoutTimeSplitDot(red.startTime);
				}
				if (!StringUtils.isNullOrEmpty(red.endTime)) {
					end = StringUtils.getDateWithoutTimeSplitDot(red.endTime);
				}
				holder.tv_indate.setText(start + "-" + end);// 格式化日期
				if (!StringUtils.isNullOrEmpty(red.redPackType)) {
					// Turns the type code into a label; this covers more codes (11, 12, 13) than
					// the filter popup offers.
					switch (Integer.valueOf(red.redPackType)) {
					case 2:
						holder.tv_type.setText("赠送定投房币");
						break;
					case 5:
						holder.tv_type.setText("通用红包");
						break;
					case 6:
						holder.tv_type.setText("赠送推广房币");
						break;
					case 11:
						holder.tv_type.setText("赠送潜客房币");
						break;
					case 12:
						holder.tv_type.setText("潜客定向房币");
						break;
					case 13:
						holder.tv_type.setText("推广定向房币");
						break;
					}
				}
				// A product value equal to the "none" text is handled like an empty one, so the
				// prefix "适用于" is not added to it.
				if (!StringUtils.isNullOrEmpty(red.applicationProduct)
						&& !"暂无适用产品".equals(red.applicationProduct))
					holder.tv_product.setText("适用于" + red.applicationProduct);
				else {
					holder.tv_product.setText("暂无适用产品");
				}
				// Status 1 shows the available icon and amount; status 2 shows the expired icon,
				// with the same amount field labelled as expired.
				if (StringUtils.equals("1", red.redPackStatus)) {
					holder.iv_status.setImageResource(R.drawable.red_packet_able);
					holder.tv_available.setText("可用金额：" + red.availableAmount
							+ ";");
				} else if (StringUtils.equals("2", red.redPackStatus)) {
					holder.iv_status
							.setImageResource(R.drawable.red_packet_unable);
					holder.tv_available.setText("失效金额：" + red.availableAmount
							+ ";");
				}

				break;
			case TYPE_NULL_DATA:
				// Sizes the empty-state row to fill the screen below the second header. Example:
				// screen 1920 px, header top at y 600, density 3 gives 1920 - 600 - 180 = 1140 px.
				int screenH = getWindowHeight(RedPacketActivity.this);
				// 最后得到的nodataH就是ll_null的高度
				int[] location = new int[2];
				headerView1.getLocationOnScreen(location);
				int filterH = location[1];
				int nodataH = screenH - filterH - dip2px(mContext, 60);
				holderNull.ll_null.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, nodataH));
				if (isStatusFiltered || isCategoryFiltered) {
					holderNull.iv_nodata.setImageResource(R.drawable.search_no_data);
				}
				else {
					holderNull.iv_nodata.setImageResource(R.drawable.home_market_nodata);
				}
				break;
			// Filler rows only take up space and need no binding.
			case TYPE_SUPPLE_DATA:
				break;
			default:
				break;
			}
			return convertView;
		}

		class HolderNormal {
			private TextView tv_total, tv_gived, tv_indate, tv_type,
					tv_available, tv_product, tv_decimal;
			private ImageView iv_status;
		}

		class HolderNull {
			private LinearLayout ll_null;
			private ImageView iv_nodata;
		}

		class HolderNodata {
		}
	}

	/**
	 * Dismisses only a dialog that is showing, and clears the field so the next onPreExecute
	 * creates a new dialog.
	 */
	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Retry reloads both the first list page and the summary, since either task's failure can
		// show the error layout.
		case R.id.red_packet_error:
			pageIndex = 1;
			getData();
			new RedPacketsReportTask()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.ll_screen_1:
			// Selecting position 1 scrolls the second header to the top before the list reloads.
			listView.setSelection(1);
			pageIndex = 1;
			// Toggles the sort order, highlighting the up or down arrow on both bar copies, and
			// reloads from page 1.
			if ("desc".equals(order)) {
				iv_screen_s.setImageResource(R.drawable.screen_lan);
				iv_screen_x.setImageResource(R.drawable.screen_hui);
				header_iv_screen_s.setImageResource(R.drawable.screen_lan);
				header_iv_screen_x.setImageResource(R.drawable.screen_hui);
				order = "asc";
			} else {
				iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
				iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
				header_iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
				header_iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
				order = "desc";
			}
			getData();
			break;
		case R.id.ll_screen_2:
			listView.setSelection(1);
			// The popup adapter is rebuilt on each open so it reflects the current categoryIndex.
			categoryAdapter = new MySelectMiddleAdapter(mContext, CATEGORY, ""
					+ categoryIndex);
			pop_lv_category.setAdapter(categoryAdapter);
			showPop(pop_category, tv_stick_line, pop_view_category,
					iv_screen_2, tv_screen_2);
			break;
		case R.id.ll_screen_3:
			listView.setSelection(1);

			statusAdapter = new MySelectMiddleAdapter(mContext, STATUS, ""
					+ statusIndex);
			pop_lv_status.setAdapter(statusAdapter);
			showPop(pop_status, tv_stick_line, pop_view_status, iv_screen_3,
					tv_screen_3);
			break;
		case R.id.red_packet_report:
			Analytics.trackEvent("经纪云-" + UtilsLog.version
					+ "-A-红包", "点击", "红包报告页");
			Intent intent3 = new Intent(this, RedPacketsReportActivity.class);
			startActivity(intent3);
			break;
		// Header-bar copies of the three filter actions; they also show the pinned bar at once,
		// because setSelection(1) scrolls the first header away.
		case R.id.ll_list_filter_1:
			listView.setSelection(1);
			filterLayout.setVisibility(View.VISIBLE);
			pageIndex = 1;
			if ("desc".equals(order)) {
				iv_screen_s.setImageResource(R.drawable.screen_lan);
				iv_screen_x.setImageResource(R.drawable.screen_hui);
				header_iv_screen_s.setImageResource(R.drawable.screen_lan);
				header_iv_screen_x.setImageResource(R.drawable.screen_hui);
				order = "asc";
			} else {
				iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
				iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
				header_iv_screen_s.setImageResource(R.drawable.screen_hui_temp);
				header_iv_screen_x.setImageResource(R.drawable.screen_lan_temp);
				order = "desc";
			}
			getData();
			break;
		case R.id.ll_list_filter_2:
			listView.setSelection(1);
			filterLayout.setVisibility(View.VISIBLE);
			categoryAdapter = new MySelectMiddleAdapter(mContext, CATEGORY, ""
					+ categoryIndex);
			pop_lv_category.setAdapter(categoryAdapter);
			showPop(pop_category, tv_stick_line, pop_view_category,
					iv_screen_2, tv_screen_2);
			break;
		case R.id.ll_list_filter_3:
			listView.setSelection(1);
			filterLayout.setVisibility(View.VISIBLE);
			statusAdapter = new MySelectMiddleAdapter(mContext, STATUS, ""
					+ statusIndex);
			pop_lv_status.setAdapter(statusAdapter);
			showPop(pop_status, tv_stick_line, pop_view_status, iv_screen_3,
					tv_screen_3);
			break;
		}
	}

	/**
	 * Opens a filter popup below the pinned bar's line, or closes it if it is already open. With
	 * no popup yet, it creates one that closes on an outside touch. If one is showing, it is
	 * closed and cleared, so a second tap acts as a toggle. Otherwise a new one is built without
	 * outside-touch dismissal. While a popup is open its label and arrow are highlighted, and the
	 * dismiss listener restores them.
	 */
	private void showPop(View popContent, View anchor, View closeView,
			final ImageView icon, final TextView textView) {
		if (mPopView == null) {

			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(
						R.color.shape_gradient_background1));
				icon.setImageResource(R.drawable.screen_lan);
			}
			mPopView = new PopupWindow(popContent,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// need to set background drawable for dismiss on outside touch
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			// allow pop to be dismissed on outside touch
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.textidentity));
					icon.setImageResource(R.drawable.screen_hui);
				}
			});
		} else if (mPopView.isShowing()) {
			// Nulling the field makes the next tap go through the first branch and create a fresh
			// popup.
			mPopView.dismiss();
			mPopView = null;
		} else {
			// Reached after a popup was closed by an item choice, the close view or an outside
			// touch, because those paths dismiss it without nulling mPopView.
			if (!StringUtils.isNullOrEmpty(textView.toString())) {
				textView.setTextColor(mContext.getResources().getColor(
						R.color.shape_gradient_background1));
				icon.setImageResource(R.drawable.screen_lan);
			}
			mPopView = null;
			mPopView = new PopupWindow(popContent,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// need to set background drawable for dismiss on outside touch
			mPopView.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPopView.setOutsideTouchable(false);
			mPopView.showAsDropDown(anchor, 0, 0);
			mPopView.update();
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.dismiss();
				}
			});
			mPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					textView.setTextColor(mContext.getResources().getColor(
							R.color.textidentity));
					icon.setImageResource(R.drawable.screen_hui);
				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 0 and 1 are the two headers, so position - 2 indexes redList; filler and
		// empty-state rows carry a kongkongkong value and are ignored.
		if (position != 0 && position != 1) {
			// check whether the position is kongkongkong
			if (StringUtils.isNullOrEmpty(redList.get(position - 2).kongkongkong)) {
				RedpacketListEntity.DataBean redPacket = redList
						.get(position - 2);
				Analytics.trackEvent("经纪云-" + UtilsLog.version
						+ "-A-红包", "点击", "红包详情页");
				Intent intent = new Intent(this, RedPacketDetailActivity.class);
				// The detail screen receives the packet id and its status code.
				intent.putExtra("rpid", redPacket.rpid);
				intent.putExtra("statu", redPacket.redPackStatus);
				startActivity(intent);
			}
		}
	}

	/**
	 * Reads the status bar height in pixels through reflection on the platform's internal dimen
	 * class; any failure is printed and gives 0.
	 */
	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/***
	 * 目标高度减去实际高度，所需要的item数量
	 * 
	 * @param target
	 */
	public void createNullNum(int target) {
		int size;
		if (redList.size() < target) {
			size = redList.size();
			for (int i = 0; i < target - size; i++) {
				RedpacketListEntity.DataBean bean = new RedpacketListEntity.DataBean();
				bean.setKongkongkong("kongkongkong");
				redList.add(bean);
			}
		}
	}

	/***
	 * 清空列表，只放一行无数据提示及两行空白补位
	 */
	public void createNoData() {
		redList.clear();
		RedpacketListEntity.DataBean bean = new RedpacketListEntity.DataBean();
		bean.setKongkongkong("nodata");
		redList.add(bean);
		for (int i = 0; i < 2; i++) {
			RedpacketListEntity.DataBean beanTmp = new RedpacketListEntity.DataBean();
			beanTmp.setKongkongkong("kongkongkong");
			redList.add(beanTmp);
		}
	}

	/**
	 * Loads the summary shown in the first header: the available packet count and the available
	 * amount.
	 */
	private class RedPacketsReportTask extends
			AsyncTask<Void, Void, RedPacketsReportRootEntity> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected RedPacketsReportRootEntity doInBackground(Void... params) {
			RedPacketsReportRootEntity entity = null;
			try {
				Map<String, String> pairs = new HashMap<>();
				pairs.put("messagename", "jjy_redPacketDetailByBidJSON");
				pairs.put("sfyt", mApp.getUserInfo().sfyt);
				pairs.put("sfut", mApp.getUserInfo().sfut_cookie);
				// rptype 0 selects the report used for this summary.
				pairs.put("rptype", "0");

				String s = AgentApi.getString(pairs);
				// An empty response leaves entity null, which onPostExecute shows as the error
				// layout.
				if (!StringUtils.isNullOrEmpty(s)) {
					entity = new Gson().fromJson(s,
							RedPacketsReportRootEntity.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return entity;
		}

		@Override
		protected void onPostExecute(RedPacketsReportRootEntity result) {
			if (isCancelled()) {
				return;
			}
			// Also toggles list and error visibility, so a summary failure hides the list even if
			// the page load succeeded.
			if (result != null) {
				listView.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				if ("1".equals(result.getCode())) {
					RedPacketsReportRootEntity.RedPacketsReportEntity entity = result
							.getData();
					// 设置可用个数
					if (!StringUtils.isNullOrEmpty(entity.getAvaliablecount())) {
						availableRedNum.setText(entity.getAvaliablecount());
					} else {
						availableRedNum.setText("");
					}

					// 设置总金额
					if (!StringUtils.isNullOrEmpty(entity.getAvaliableamount())) {
						DecimalFormat df = new DecimalFormat("#0.00");
						String total = df.format(Double.valueOf(entity
								.getAvaliableamount()));
						totalRedNum.setText(total);
					} else {
						totalRedNum.setText("0.00");
					}

				} else {
					Utils.toast(mContext, result.getMessage());
				}
			} else {
				listView.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (mPopView != null && mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
