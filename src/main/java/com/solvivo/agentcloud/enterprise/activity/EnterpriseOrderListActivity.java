/*
 * Shows a paged list of the signed-in user's orders, filtered by one of four status tabs, and
 * opens the payment or detail screen from each row. The checked tab sets trade_status. Each reload
 * resets the page counters and starts an AsyncTaskForOrder, which fetches one page in the
 * background and then, on the UI thread, either replaces or extends list_order, the list that
 * MyOrderListAdapter renders. currentPage_order holds the next page to request and is copied into
 * currentPage when a request starts, so the load-more footer and the empty and error views all
 * depend on currentPage. An underline under the tabs slides in steps of position_one, and page
 * analytics are restarted on resume, on pause and on each tab switch.
 */
package com.solvivo.agentcloud.enterprise.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fang.usertrack.FUTAnalytics;
import com.fang.usertrack.FUTAnalyticsConfig;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.activity.BaseActivity;
import com.solvivo.agentcloud.entity.json.KehuyunData;
import com.solvivo.agentcloud.entity.json.OrderListEntity;
import com.solvivo.agentcloud.entity.json.OrderListItemEntity;
import com.solvivo.agentcloud.entity.json.YunData;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单列表界面
 */
public class EnterpriseOrderListActivity extends BaseActivity {
	private DisplayMetrics metrics;
	private RadioGroup enterprise_order_group_view;
	private RadioButton enterprise_order_all_view;
	private RadioButton enterprise_order_wait_pay_view;
	private RadioButton enterprise_order_has_pay_view;
	private RadioButton enterprise_order_cancel_view;
	private NewPullToRefreshListView enterprise_order_list;// order 列表
	private MyOrderListAdapter mAdapter;
	private ArrayList<OrderListItemEntity> list_order;
	private LinearLayout enterprise_order_net_error_layout;// 网络异常界面
	private TextView enterprise_order_nodata;// 无数据界面
	private ImageView bottom_line_view;
	/**
	 * Launch extra that picks the starting tab, from 0 to 3; any other value keeps the "all"
	 * filter and underline position.
	 */
	private int have_cancel_order;
	private View footmore;
	private TextView tv_more;// 更多
	private ProgressBar pb_loading;// 加载更多时的进度条
	private Dialog mDialog;
	/**
	 * Page of the request in flight or last finished; 1 means the result replaces the list and may
	 * show the loading dialog and the empty or error views.
	 */
	private int currentPage = 1;
	/**
	 * Next page to request; it grows only after a page with a positive total has been shown.
	 */
	private int currentPage_order = 1;
	/**
	 * Total order count reported by the server for the current filter, used to decide whether more
	 * pages remain.
	 */
	private int count = 0;
	/**
	 * Order-state filter sent as orderState, either one code or a comma-separated pair. It is also
	 * compared with each task's status so that late responses for an old tab are dropped.
	 */
	private String trade_status = "-1";
	/**
	 * Index of the tab the underline rests on, from 0 to 3; it is the start point of the next
	 * slide.
	 */
	private int type = 0;
	/**
	 * Width in pixels of one tab, a quarter of the screen width.
	 */
	private int position_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.layout_activity_enterprise_order_list);
		setTitle("合同管理");
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, so order states changed on another screen show up
		// on return.
		currentPage = 1;
		currentPage_order = 1;
		new AsyncTaskForOrder(trade_status).execute();
		// Slides from 0 to the current tab with fill-after to restore the underline position; for
		// example, type 2 on a 1080-px screen gives an offset of 2 × 270 = 540.
		TranslateAnimation anim = new TranslateAnimation(0, position_one * type, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		bottom_line_view.startAnimation(anim);
		// 页面来源和进入时间统计
		tongjiPageSourceAndEnterTime(getPageName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Animates the underline from one tab index to another; only the drawing moves, not the layout
	 * position, so callers must set type afterwards to keep the next slide's start point right.
	 */
	private void typeChangeAnim(int curentType, int changeType) {
		// 位移动画
		TranslateAnimation animation = new TranslateAnimation(position_one * curentType, position_one
				* changeType, 0, 0);
		// true表示图片停在动画结束位置
		animation.setFillAfter(true);
		animation.setDuration(300);
		bottom_line_view.startAnimation(animation);
	}

	private void initWidth() {
		metrics = new DisplayMetrics();
		/** 获取手机屏幕信息 **/
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		/** 屏幕宽度 **/
		int screenW = metrics.widthPixels;
		// 每一份的宽度
		position_one = (int) (screenW / 4.0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((position_one * 4) / 5, 4);
		params.setMargins(position_one / 10, 0, position_one / 10, 0);
		bottom_line_view.setLayoutParams(params);
	}

	private void registerListener() {
		// Retries the current tab using the page counters as they stand.
		enterprise_order_net_error_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncTaskForOrder(trade_status).execute();
			}
		});
		enterprise_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the footer row loads more; order rows handle taps through their own detail
				// layout. The next page comes from currentPage_order.
				if (footmore.equals(view)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					new AsyncTaskForOrder(trade_status).execute();
				}
			}
		});
		enterprise_order_group_view.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case resets both counters to 1 so the fetch replaces the list rather than
				// appending, and it animates from the old type before overwriting it.
				switch (checkedId) {
				case R.id.enterprise_order_all_view:// 全部订单
					trade_status = "-1";
					currentPage = 1;
					currentPage_order = 1;
					typeChangeAnim(type, RADIO_0);
					type = RADIO_0;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.enterprise_order_wait_pay_view:// 待付款
					trade_status = "3";
					currentPage = 1;
					currentPage_order = 1;
					typeChangeAnim(type, RADIO_1);
					type = RADIO_1;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.enterprise_order_has_pay_view:// 已付款
					trade_status = "6";
					currentPage = 1;
					currentPage_order = 1;
					typeChangeAnim(type, RADIO_2);
					type = RADIO_2;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.enterprise_order_cancel_view:// 已取消
					trade_status = "81,82";
					currentPage = 1;
					currentPage_order = 1;
					typeChangeAnim(type, RADIO_3);
					type = RADIO_3;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				default:
					break;
				}
				// 统计进入时间、进入来源
				FUTAnalytics.recordPageEnd();
				tongjiPageSourceAndEnterTime(getPageName());

			}
		});

	}

	private void initData() {
		// setChecked here runs before registerListener, so it fires no fetch; the first load comes
		// from onResume.
		have_cancel_order = getIntent().getIntExtra("have_cancel_order", 0);
		if (have_cancel_order == 0) {
			enterprise_order_all_view.setChecked(true);
			trade_status = "-1";
			// type is still 0 at this point, so the slide starts from the first tab.
			typeChangeAnim(type, RADIO_0);
			type = RADIO_0;
		} else if (have_cancel_order == 1) {
			enterprise_order_wait_pay_view.setChecked(true);
			trade_status = "3";
			typeChangeAnim(type, RADIO_1);
			type = RADIO_1;
		} else if (have_cancel_order == 2) {
			enterprise_order_has_pay_view.setChecked(true);
			trade_status = "6";
			typeChangeAnim(type, RADIO_2);
			type = RADIO_2;
		} else if (have_cancel_order == 3) {
			enterprise_order_cancel_view.setChecked(true);
			trade_status = "81,82";
			typeChangeAnim(type, RADIO_3);
			type = RADIO_3;
		}
		// The activity and the adapter hold the same list object; pages are added here and then
		// handed back through setData.
		list_order = new ArrayList<OrderListItemEntity>();
		mAdapter = new MyOrderListAdapter(list_order);
		enterprise_order_list.setAdapter(mAdapter);
		enterprise_order_list.setDivider(new ColorDrawable(Color.parseColor("#FAF9F9")));
		enterprise_order_list.setDividerHeight(10);
	}

	/**
	 * Tab indices; multiplying one by position_one gives the underline's x offset.
	 */
	public static final int RADIO_0 = 0;
	public static final int RADIO_1 = 1;
	public static final int RADIO_2 = 2;
	public static final int RADIO_3 = 3;

	private void initView() {
		enterprise_order_group_view = (RadioGroup) findViewById(R.id.enterprise_order_group_view);
		enterprise_order_all_view = (RadioButton) findViewById(R.id.enterprise_order_all_view);
		enterprise_order_wait_pay_view = (RadioButton) findViewById(R.id.enterprise_order_wait_pay_view);
		enterprise_order_has_pay_view = (RadioButton) findViewById(R.id.enterprise_order_has_pay_view);
		enterprise_order_cancel_view = (RadioButton) findViewById(R.id.enterprise_order_cancel_view);
		enterprise_order_list = (NewPullToRefreshListView) findViewById(R.id.enterprise_order_list);
		enterprise_order_net_error_layout = (LinearLayout) findViewById(R.id.enterprise_order_net_error_layout);
		enterprise_order_nodata = (TextView) findViewById(R.id.enterprise_order_nodata);
		bottom_line_view = (ImageView) findViewById(R.id.bottom_line_view);
		// Inflated once and reused; onPostExecute adds or removes it as the footer, and the click
		// listener identifies it by equality.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		// Must run after bottom_line_view is found, because it sets that view's layout params.
		initWidth();
	}

	/**
	 * Renders one order per row from the shared order list, reusing row views through ViewHolder
	 * tags.
	 */
	private class MyOrderListAdapter extends BaseAdapter {
		private List<OrderListItemEntity> mMyOrderList;

		private MyOrderListAdapter(List<OrderListItemEntity> list) {
			this.mMyOrderList = list;
		}

		/**
		 * Replaces the backing list and tells the list view to redraw.
		 */
		public void setData(List<OrderListItemEntity> list) {
			this.mMyOrderList = list;
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return mMyOrderList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyOrderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final String orderState;
			final String orderCode;
			final String sumPrice;
			final OrderListItemEntity myOrder = mMyOrderList.get(position);
			String productid = "";
			String productType = "";
			// productid sits two JSON levels deep: jdata parses to YunData, whose kehuyunData
			// string is parsed again. Any empty or missing level leaves productid empty, and the
			// row falls back to the default icon and the productType text.
			if (myOrder != null) {
				String jdata = myOrder.getJdata();
				Gson gson = new Gson();
				if (!StringUtils.isNullOrEmpty(jdata)) {
					YunData yunData = gson.fromJson(jdata, YunData.class);
					if (yunData != null) {
						String stringkehuyunData = yunData.getKehuyunData();
						if (!StringUtils.isNullOrEmpty(stringkehuyunData)) {
							KehuyunData kehuyunData = gson.fromJson(stringkehuyunData, KehuyunData.class);
							if (kehuyunData != null) {
								productid = kehuyunData.getProductid();
							}
						}
					}
				}
			}
			// Inflates and looks up the child views only for a new row; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_order_list, null);
				holder.order_no_view = (TextView) convertView.findViewById(R.id.order_no_view);
				holder.order_status_view = (TextView) convertView.findViewById(R.id.order_status_view);
				holder.order_product_desc_view = (TextView) convertView.findViewById(R.id.order_product_desc_view);
				holder.order_max_issue_view = (TextView) convertView.findViewById(R.id.order_max_issue_view);
				holder.order_max_stock_view = (TextView) convertView.findViewById(R.id.order_max_stock_view);
				holder.order_indate_months_view = (TextView) convertView.findViewById(R.id.order_indate_months_view);
				holder.order_sum_view = (TextView) convertView.findViewById(R.id.order_sum_view);
				holder.order_again_buy_view = (TextView) convertView.findViewById(R.id.order_again_buy_view);
				holder.order_product_icon_view = (RemoteImageView) convertView.findViewById(R.id.order_product_icon_view);
				holder.order_detail_layout = (LinearLayout) convertView.findViewById(R.id.order_detail_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 订单号
			holder.order_no_view.setText(mMyOrderList.get(position).getOrderId());
			// 订单状态
			orderState = mMyOrderList.get(position).getOrderState();
			orderCode = mMyOrderList.get(position).getOrderCode();
			sumPrice = mMyOrderList.get(position).getServiceMoney();
			// Maps state codes to labels: 3 is awaiting payment, 6 is paid, and 81 or 82 is
			// cancelled.
			if (StringUtils.equals("3", orderState)) {
				holder.order_status_view.setText("待支付");
			} else if (StringUtils.equals("6", orderState)) {
				holder.order_status_view.setText("已支付");
			} else if (StringUtils.equals("81", orderState) || StringUtils.equals("82", orderState)) {
				holder.order_status_view.setText("已取消");
			}
			// 按产品ID设置图标和名称
			productType = mMyOrderList.get(position).getProductType();
			// The product id picks which cached product record supplies the icon and the name; ids
			// 2 and 19 share record 2, and ids 8 and 21 use record 47.
			if (StringUtils.equals("2", productid) || StringUtils.equals("19", productid)) {
				setProductIconFromNetCache("2", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("2"));
			} else if (StringUtils.equals("47", productid)) {
				setProductIconFromNetCache("47", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("47"));
			} else if (StringUtils.equals("41", productid)) {
				setProductIconFromNetCache("41", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("41"));
			} else if (StringUtils.equals("40", productid)) {
				setProductIconFromNetCache("40", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("40"));
			} else if (StringUtils.equals("43", productid)) {
				setProductIconFromNetCache("43", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("43"));
			} else if (StringUtils.equals("8", productid) || StringUtils.equals("21", productid)
					|| StringUtils.equals("47", productid)) {
				setProductIconFromNetCache("47", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("47"));
			} else if (StringUtils.equals("45", productid)) {
				setProductIconFromNetCache("45", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("45"));
			} else if (StringUtils.equals("48", productid)) {
				setProductIconFromNetCache("48", holder.order_product_icon_view);
				holder.order_product_desc_view.setText(getProductNameFromNetCache("48"));
			} else {
				holder.order_product_icon_view.setImageResource(R.drawable.product_default);
				holder.order_product_desc_view.setText(productType);
			}
			// 购买人
			holder.order_max_stock_view.setText(mMyOrderList.get(position).getBuyer());
			// 总价格
			holder.order_sum_view.setText(String.format("%.2f", Double.valueOf(mMyOrderList.get(position).getServiceMoney())) + "房币");
			// The pay button appears when either the waiting-for-payment tab is open or this
			// order's own state is 3; the click handlers repeat the same test.
			if (StringUtils.equals("3", trade_status) || StringUtils.equals("3", orderState)) {
				holder.order_again_buy_view.setText("去支付");
				holder.order_again_buy_view.setVisibility(View.VISIBLE);
			} else {
				holder.order_again_buy_view.setVisibility(View.GONE);
			}
			holder.order_again_buy_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Opens payment with this order's code and amount; otherwise it goes to the
					// main tab screen and closes this one.
					if (StringUtils.equals("3", trade_status) || StringUtils.equals("3", orderState)) {
						intent.putExtra("tradecode", orderCode);
						intent.putExtra("sumPrice", sumPrice);
						intent.putExtra("isFromOrderDetail", true);
						intent.setClass(EnterpriseOrderListActivity.this, EnterprisePayActivity.class);
						startActivity(intent);
					} else {
						intent.setClass(EnterpriseOrderListActivity.this, MainTabEnterpriseActivity.class);
						startActivity(intent);
						finish();
					}
				}
			});
			holder.order_detail_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(EnterpriseOrderListActivity.this, EnterpriseOrderListDetailActivity.class);
					if (StringUtils.equals("3", trade_status) || StringUtils.equals("3", orderState)) {
						intent.putExtra("orderState", "3");
					}
					// Passes the whole entity as an extra, which compiles only because
					// OrderListItemEntity is Serializable or Parcelable.
					intent.putExtra("tradeno", myOrder);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	public class ViewHolder {
		TextView order_no_view;// 订单号码
		TextView order_status_view;// 订单状态
		TextView order_product_desc_view;// 订单产品描述
		TextView order_max_issue_view;// 最大发放量
		TextView order_max_stock_view;// 最大推广量
		TextView order_indate_months_view;// 有效期
		TextView order_sum_view;// 总价格
		TextView order_again_buy_view;// 再次购买
		RemoteImageView order_product_icon_view;// 产品图片
		LinearLayout order_detail_layout;// 订单详情
	}

	// 网络设置ProductIcon
	public void setProductIconFromNetCache(String typeID, RemoteImageView icon) {
		// Looks up the product record under key "0" and the type id; a non-empty logo is loaded
		// remotely with the default drawable as placeholder, otherwise the default drawable is set
		// directly.
		String logo = null;
		if (StringUtils.getProductItem("0", typeID) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", typeID).logo)) {
			logo = StringUtils.getProductItem("0", typeID).logo;
			icon.setNewImage(logo, R.drawable.product_default, false);
		} else {
			icon.setImageResource(R.drawable.product_default);
		}
	}

	// 网络——得到产品的名字
	public String getProductNameFromNetCache(String typeID) {
		// Prefers the cached product name. Otherwise the switch supplies a built-in name, and an
		// unknown id returns an empty string. Integer.valueOf needs a numeric id, and every caller
		// here passes a fixed numeric string.
		String productName = "";
		if (StringUtils.getProductItem("0", typeID) != null
				&& !StringUtils.isNullOrEmpty(StringUtils.getProductItem("0", typeID).productName)) {
			productName = StringUtils.getProductItem("0", typeID).productName;
		} else {
			// 缓存中没有时使用默认名称
			switch (Integer.valueOf(typeID)) {
			case 2:
				productName = "搜房帮";
				break;
			case 43:
				productName = "无线搜房帮";
				break;
			case 45:
				productName = "品牌公寓";
				break;
			case 47:
				productName = "租房帮";
				break;
			case 40:
				productName = "房源顾问";
				break;
			case 41:
				productName = "周边顾问";
				break;
			case 46:
				productName = "天下潜客";
				break;
			default:
				break;
			}
		}
		return productName;
	}

	/**
	 * Fetches one page of orders for the status captured at creation; keeping its own copy lets
	 * onPostExecute spot a response for a tab that has since changed.
	 */
	private class AsyncTaskForOrder extends AsyncTask<String, Void, String> {
		private String status;

		private AsyncTaskForOrder(String trade_status) {
			this.status = trade_status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			enterprise_order_nodata.setVisibility(View.GONE);
			enterprise_order_net_error_layout.setVisibility(View.GONE);
			// The blocking dialog appears only for first-page loads; load-more shows the footer
			// spinner instead.
			if (currentPage == 1 && !isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !EnterpriseOrderListActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (currentPage == 1) {
				enterprise_order_net_error_layout.setVisibility(View.VISIBLE);
				enterprise_order_nodata.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Copies the next page into currentPage when background work starts; every later page
			// check in onPostExecute uses this value.
			currentPage = currentPage_order;
			String resultStr = null;
			try {
				// 获取我的订单列表的json数据
				Map<String, String> map = new HashMap<String, String>();
				map.put("messagename", "jjy_OrderListJSON");
				// Requests 20 rows per page.
				map.put("pageSize", 20 + "");
				map.put("pageIndex", currentPage + "");
				map.put("sfut", mApp.getUserInfo().sfut_cookie);
				map.put("sfyt", mApp.getUserInfo().sfyt);
				map.put("orderState", status);

				// Any exception leaves resultStr null; Gson returns null for a null string, which
				// leads to the error branch below.
				resultStr = AgentApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (isCancelled()) {
				if (currentPage == 1) {
					enterprise_order_net_error_layout.setVisibility(View.VISIBLE);
					enterprise_order_nodata.setVisibility(View.GONE);
				}
				return;
			}
			// A result for a status other than the current tab belongs to a superseded request.
			if (!StringUtils.equals(status, trade_status)) {
				return;
			}
			// Dismissed only once the response is known to match the current tab.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}

			try {
				Gson gson = new Gson();
				OrderListEntity result = gson.fromJson(resultStr, OrderListEntity.class);
				if (result != null && "1".equals(result.getCode())) {
					// The total arrives as a string and is parsed to decide between list and empty
					// views.
					count = Integer.valueOf(result.getTotal());
					if (count > 0) {
						enterprise_order_net_error_layout.setVisibility(View.GONE);
						enterprise_order_nodata.setVisibility(View.GONE);
						enterprise_order_list.setVisibility(View.VISIBLE);
						// A page shorter than AgentConstants.PAGE_SIZE is the last one, so the
						// footer is removed.
						if (result.getOrderList().size() < AgentConstants.PAGE_SIZE) {// 最后一页，不显示更多
							if (enterprise_order_list.getFooterViewsCount() > 0) {
								enterprise_order_list.removeFooterView(footmore);// 移除
							}
						} else {
							// After a full page, the footer stays only while the total exceeds the
							// rows fetched so far; with a page size of 20 and a total of 45, page
							// 2 keeps it because 45 > 40, and a total of 40 removes it.
							if ((enterprise_order_list.getFooterViewsCount() < 1)
									&& (count > AgentConstants.PAGE_SIZE * currentPage)) {
								enterprise_order_list.addFooterView(footmore);// 加载更多
							} else if (count <= AgentConstants.PAGE_SIZE * currentPage) {
								enterprise_order_list.removeFooterView(footmore);// 移除
							}

							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
						// Page 1 replaces the list and later pages append.
						if (currentPage == 1) {// 第一页
							list_order.clear();
							list_order.addAll(result.getOrderList());
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							list_order.addAll(result.getOrderList());
						}
						mAdapter.setData(list_order);
						enterprise_order_list.onRefreshComplete();
						// Advances only after a successful, non-empty page, so a failed load-more
						// asks for the same page again.
						currentPage_order++;
					} else if (currentPage == 1) {
						enterprise_order_net_error_layout.setVisibility(View.GONE);
						enterprise_order_nodata.setVisibility(View.VISIBLE);
						enterprise_order_nodata.setText("您暂时没有订单记录哦！！");
						enterprise_order_list.setVisibility(View.GONE);
					}
				} else {
					// A null result means the request failed or returned nothing parseable: the
					// retry layout on page 1, a toast and a reset footer otherwise.
					if (result == null) {
						if (currentPage == 1) {
							enterprise_order_list.setVisibility(View.GONE);
							enterprise_order_nodata.setVisibility(View.GONE);
							enterprise_order_net_error_layout.setVisibility(View.VISIBLE);
						} else {
							Utils.toast(mContext, "加载失败");
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);
						}
					} else if (currentPage == 1) {
						enterprise_order_net_error_layout.setVisibility(View.GONE);
						enterprise_order_nodata.setVisibility(View.VISIBLE);
						enterprise_order_nodata.setText("您暂时没有订单记录哦！！");
						enterprise_order_list.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// Parse errors are only logged, leaving the views as they were.
				e.printStackTrace();
			}

		}
	}

	/** 页面来源，进入页面 **/
	private void tongjiPageSourceAndEnterTime(String curPageName) {
		// Referrer page names come from the launching intent and are sent with each page start.
		String referPageName = getIntent().getStringExtra(FUTAnalyticsConfig.REFERPAGENAME);
		String reReferPageName = getIntent().getStringExtra(FUTAnalyticsConfig.BEFOREREFERPAGENAME);
		FUTAnalytics.recordPageStart(this, curPageName, referPageName, reReferPageName);
	}

	/** 获取当前pageName **/
	@Override
	public String getPageName() {
		// Maps the current filter to its analytics page name; any other trade_status gives null.
		String pageName = null;
		if ("-1".equals(trade_status)) {
			pageName = "c_oall^lb_jingjiapp";
		} else if ("3".equals(trade_status)) {
			pageName = "c_odzf^lb_jingjiapp";
		} else if ("6".equals(trade_status)) {
			pageName = "c_oyzf^lb_jingjiapp";
		} else if ("81,82".equals(trade_status)) {
			pageName = "c_oyqx^lb_jingjiapp";
		}
		return pageName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the page record opened in onResume or on a tab change.
		FUTAnalytics.recordPageEnd();
	}

}
