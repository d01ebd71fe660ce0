/*
 * Shows the current user's orders as a paged list that the tabs filter by status, and opens a
 * detail screen when a row is tapped. The tabs and the start intent choose a status filter, kept
 * in trade_status. Each reload resets the page counters and runs an AsyncTaskForOrder, which
 * fetches one page with the user's session values and parses it with Gson. The result either
 * replaces or extends the list the adapter shares, and a footer row for the next page is added or
 * removed based on the reported total. First-page loads show a progress dialog, and on failure or
 * no data they swap the list for an error or empty view.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentConstants;
import com.solvivo.agentcloud.entity.json.OrderListEntity;
import com.solvivo.agentcloud.entity.json.OrderListItemEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.NewPullToRefreshListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderListActivity extends BaseActivity {
	private NewPullToRefreshListView lv_my_order;
	private MyOrderListAdapter mAdapter;
	private ArrayList<OrderListItemEntity> list_order;
	private LinearLayout ll_error;
	private ImageView tv_my_order_nodata;
	/**
	 * Page index of the request in flight or last sent; doInBackground copies it from
	 * currentPage_order.
	 */
	private int currentPage = 1;
	/**
	 * Next page to request: starts at 1, each reset sets it back to 1, and only a successful
	 * non-empty response advances it.
	 */
	private int currentPage_order = 1;
	private View footmore;
	private TextView tv_more;
	private ProgressBar pb_loading;
	private Dialog mDialog;
	/**
	 * Total orders the server reported for the current filter, used to decide whether more pages
	 * exist.
	 */
	private int count = 0;
	private RelativeLayout rl_my_order_nodata;
	private RadioGroup rg_my_order_list;
	private RadioButton rb_all_list,rb_trade_success,rb_wait_pay,rb_trade_cancel;
	/**
	 * Filter sent as orderState; "-1" asks for all orders.
	 */
	private String trade_status = "-1";
	private int have_cancel_order;
	private AsyncTaskForOrder moreTask;// 加载更多的任务
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_order_list);
		setTitle("合同管理");
		// initData checks a tab before registerListener attaches the tab listener, so that first
		// check starts no load; the first load comes from onResume.
		initView();
		initData();
		registerListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-我的订单页");	
	}

@Override
protected void onResume() {
	super.onResume();
	// Every return to the screen reloads from page 1 with the current filter, which also serves as
	// the first load after onCreate.
	currentPage = 1;
	currentPage_order = 1;
		//加载数据
		new AsyncTaskForOrder(trade_status).execute();
}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	private void registerListener() {
		//点击加载数据
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reuses the current page counters, so after a first-page failure it asks
				// for page 1 again.
				new AsyncTaskForOrder(trade_status).execute();
			}
		});
		
		lv_my_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows open details through their own click listener, so only the footer is
				// handled here; a new page starts only when no earlier footer task is pending or
				// running.
				if (footmore.equals(view)
						&& (moreTask == null || moreTask.getStatus() == AsyncTask.Status.FINISHED)) {
					pb_loading.setVisibility(View.VISIBLE);
					tv_more.setText("正在加载更多...");
					moreTask = new AsyncTaskForOrder(trade_status);
					moreTask.execute();
				}
			}
		});
		
		rg_my_order_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab stores its filter and resets both counters before reloading from page
				// 1.
				switch (checkedId) {
				case R.id.rb_all_list:
					trade_status = "-1";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.rb_trade_success:
					trade_status = "6";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.rb_wait_pay:
					trade_status = "3";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				case R.id.rb_trade_cancel:
					trade_status = "81,82";
					currentPage = 1;
					currentPage_order = 1;
					new AsyncTaskForOrder(trade_status).execute();
					break;
				default:
					break;
				}
			}
		});
		
	}

	private void initData() {
		// Values other than 0 and 1 leave no tab checked and keep the "-1" default.
		have_cancel_order = getIntent().getIntExtra("have_cancel_order", 0);
		if(1 == have_cancel_order){
			rb_wait_pay.setChecked(true);
			trade_status = "3";
		}else if(0 == have_cancel_order){
			rb_all_list.setChecked(true);
			trade_status = "-1";
		}
		// The adapter holds this same list object; tasks clear and append to it in place.
		list_order = new ArrayList<OrderListItemEntity>();
		mAdapter = new MyOrderListAdapter(list_order);
		lv_my_order.setAdapter(mAdapter);
		lv_my_order.setDivider(new ColorDrawable(Color.parseColor("#d2d2d2")));
		lv_my_order.setDividerHeight(1);
		
	}
	private void initView() {
		rg_my_order_list = (RadioGroup) findViewById(R.id.rg_my_order_list);
		rb_all_list = (RadioButton) findViewById(R.id.rb_all_list);
		rb_trade_success = (RadioButton) findViewById(R.id.rb_trade_success);
		rb_wait_pay = (RadioButton) findViewById(R.id.rb_wait_pay);
		rb_trade_cancel = (RadioButton) findViewById(R.id.rb_trade_cancel);
		lv_my_order = (NewPullToRefreshListView) findViewById(R.id.lv_my_order);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		tv_my_order_nodata = (ImageView) findViewById(R.id.tv_my_order_nodata);
		// Inflated once and added or removed by the task; footer clicks are recognised by
		// comparing against this exact view.
		footmore = LayoutInflater.from(mContext).inflate(R.layout.zf_more, null);
		tv_more = (TextView) footmore.findViewById(R.id.tv_more);
		pb_loading = (ProgressBar) footmore.findViewById(R.id.pb_loading);
		rl_my_order_nodata = (RelativeLayout) findViewById(R.id.rl_my_order_nodata);
	}
	
	class MyOrderListAdapter extends BaseAdapter {

		private List<OrderListItemEntity> mMyOrderList;

		public MyOrderListAdapter(List<OrderListItemEntity> mMyOrderList) {
			super();
			this.mMyOrderList = mMyOrderList;
		}
		/**
		 * Tasks pass the list the adapter already holds, so this mainly forces a redraw.
		 */
		public void setData(List<OrderListItemEntity> list){
			mMyOrderList = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			final OrderListItemEntity myOrder = mMyOrderList.get(position);
			// Inflate and look up child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.my_order_list_item, null);
				vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				vh.tv_createordertime = (TextView) convertView
						.findViewById(R.id.tv_creteordertime);
				vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				vh.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_type.setText(myOrder.getProductType());
			
			// Turns a value of the form dateThh:mm:ss.fff into date hh:mm:ss; a null trade date
			// leaves the field blank.
			String date = null;
			if (myOrder.getTradeDate() != null) {

				date = myOrder.getTradeDate().replace("T", " ");
				if (date.indexOf(".") > 0) {
					date = date.substring(0, (date.indexOf(".")));
				}
			}

			vh.tv_createordertime.setText(date);
			
			// States "81" and "82" share the same cancelled label and style.
			if(!StringUtils.isNullOrEmpty(myOrder.getOrderState())){
				if(myOrder.getOrderState().equals("6")){
					vh.tv_status.setText("交易成功");
					vh.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape); 
					vh.tv_status.setTextColor(Color.parseColor("#61cd70"));
				}else if(myOrder.getOrderState().equals("3")){
					vh.tv_status.setText("等待付款");
					vh.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_wait); 
					vh.tv_status.setTextColor(Color.parseColor("#ff8b23"));
				}else if("81".equals(myOrder.getOrderState())){
					vh.tv_status.setText("交易取消");
					vh.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_cancel); 
					vh.tv_status.setTextColor(Color.parseColor("#9e9e9e"));
				}else if("82".equals(myOrder.getOrderState())){
					vh.tv_status.setText("交易取消");
					vh.tv_status.setBackgroundResource(R.drawable.my_order_list_type_shape_cancel); 
					vh.tv_status.setTextColor(Color.parseColor("#9e9e9e"));
			}
			}
			// Customer type "6" shows a fixed label in place of the service amount.
			if("6".equals(myOrder.getCustomerType())){
				vh.tv_amount.setText("企业付费");
			}else{
			vh.tv_amount.setText(myOrder.getServiceMoney());
			}
			// Rebound on every call so a recycled row opens the order now at this position; the
			// entity travels as the "tradeno" extra, so it must be Serializable or Parcelable.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Analytics.trackEvent("搜房帮-" 
							+ UtilsLog.version + "-A-列表-支付-交易记录页", "点击", "查看详情");				
					Intent intent = new Intent(MyOrderListActivity.this,
							MyOrderListDetailActivity.class);
					intent.putExtra("tradeno", myOrder);
					startActivity(intent);

				}
			});
			return convertView;
		}

	}

	public class ViewHolder {
		TextView tv_type;
		TextView tv_createordertime;
		TextView tv_status;
		TextView tv_amount;
	}

	/**
	 * The status passed in is sent as orderState: "-1" for all orders, else the order states the
	 * tab lists (6 success, 3 waiting for payment, 81 and 82 cancelled).
	 */
	public class AsyncTaskForOrder extends AsyncTask<String, Void, String> {
		/**
		 * Parsed response, null when the body was missing or not valid JSON.
		 */
		OrderListEntity result;
		/**
		 * Captured at construction, so switching tabs later does not change what a running task
		 * asks for.
		 */
		private String status;

		public AsyncTaskForOrder(String  trade_status) {
			status = trade_status;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			rl_my_order_nodata.setVisibility(View.GONE);
			tv_my_order_nodata.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			// currentPage still holds the value set by the last reset or request here, because
			// doInBackground updates it only afterwards.
			if (currentPage == 1
					&& !MyOrderListActivity.this.isFinishing()) {
				mDialog = Utils
						.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()
					&& !MyOrderListActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// A cancelled first-page load shows the retry view instead of the empty view.
			if (currentPage == 1) {
				ll_error.setVisibility(View.VISIBLE);
				tv_my_order_nodata.setVisibility(View.GONE);
				rl_my_order_nodata.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonString = null;
			try {
				// Runs on the background thread, so currentPage changes only after onPreExecute
				// has used it.
				currentPage = currentPage_order;
				Map<String, String> values = new HashMap<String, String>();
				values.put("messagename", "jjy_OrderListJSON");
				// One page of 20 orders in the given state, authenticated with the user's session
				// values.
				values.put("pageSize", "20");
				values.put("pageIndex", currentPage+"");
				values.put("sfut", mApp.getUserInfo().sfut_cookie);
				values.put("sfyt", mApp.getUserInfo().sfyt);
				values.put("orderState", status);
				
				jsonString = AgentApi.getString(values);
				
			} catch (Exception e) {

				// Any failure returns null, which onPostExecute treats as a load failure.
				e.printStackTrace();
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String jsonString) {
			super.onPostExecute(jsonString);
			if (isCancelled()) {
				if (currentPage == 1) {
					ll_error.setVisibility(View.VISIBLE);
				rl_my_order_nodata.setVisibility(View.GONE);
				tv_my_order_nodata.setVisibility(View.GONE);
				}
			} else {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
				try{
					Gson gson = new Gson();
					// Gson returns null for null input, and malformed JSON is caught, so both
					// reach the result == null branch.
					result = gson.fromJson(jsonString, OrderListEntity.class);
					
				}catch(Exception e){
					result = null;
				}
				// Code "1" marks success; total must then be a numeric string, since
				// Integer.valueOf throws otherwise.
				if (result != null && "1".equals(result.getCode())) {
					count = Integer.valueOf(result.getTotal());

					if (count > 0) {
						ll_error.setVisibility(View.GONE);
						rl_my_order_nodata.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.GONE);
						lv_my_order.setVisibility(View.VISIBLE);
						// A short page means the last one: no "load more" footer
						if (result.getOrderList().size() < AgentConstants.PAGE_SIZE) {
							if (lv_my_order.getFooterViewsCount() > 0) {
								lv_my_order.removeFooterView(footmore);
							}
						} else {
							// Same example: page 1 sees 45 > 20 and adds the footer, and page 2
							// sees 45 > 40 and keeps it.
							if (lv_my_order.getFooterViewsCount() < 1
									&& count > AgentConstants.PAGE_SIZE
											* currentPage) {
								lv_my_order.addFooterView(footmore);
							} else if (count <= AgentConstants.PAGE_SIZE
									* currentPage) {
								lv_my_order.removeFooterView(footmore);
							}
							tv_more.setText("点击加载");
							pb_loading.setVisibility(View.GONE);

						}
						// Page 1 replaces the list and later pages append to it.
						if (currentPage == 1) {
							list_order.clear();
							list_order.addAll(result.getOrderList());
						} else if (currentPage > 1) {
							tv_more.setText("点击加载");
							list_order.addAll(result.getOrderList());
						}
						mAdapter.setData(list_order);
						lv_my_order.onRefreshComplete();
						// The next request asks for the following page; failures leave the counter
						// unchanged so the same page is retried.
						currentPage_order++;
					} else if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						rl_my_order_nodata.setVisibility(View.VISIBLE);
						tv_my_order_nodata.setVisibility(View.VISIBLE);
						lv_my_order.setVisibility(View.GONE);
					}
				} else if (result == null) {
					// A failed first page shows the retry view; a failed later page keeps the
					// rows, shows a toast and resets the footer.
					if (currentPage == 1) {
						lv_my_order.setVisibility(View.GONE);
						rl_my_order_nodata.setVisibility(View.GONE);
						tv_my_order_nodata.setVisibility(View.GONE);
						ll_error.setVisibility(View.VISIBLE);
					} else {
						Utils.toast(mContext, "加载失败");
						tv_more.setText("点击加载");
						pb_loading.setVisibility(View.GONE);
					}
				} else {
					// Any other code is shown as "no orders" on page 1 and ignored on later pages.
					if (currentPage == 1) {
						ll_error.setVisibility(View.GONE);
						rl_my_order_nodata.setVisibility(View.VISIBLE);
						tv_my_order_nodata.setVisibility(View.VISIBLE);
						lv_my_order.setVisibility(View.GONE);
					}
				}
			}
		}
	}
}
