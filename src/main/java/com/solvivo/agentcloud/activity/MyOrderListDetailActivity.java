/*
 * Shows the details of one order passed in through the intent extra "tradeno". onCreate binds the
 * views, reads that order and starts MyOrderDetailsAsyncTask. That task fetches the detail by
 * order id off the main thread, parses the JSON with Gson in onPostExecute, and fills the amount,
 * product type, time, order number and status rows, hiding rows whose value is empty. A failed
 * fetch reveals ll_error, and tapping it reruns the same task. Both async tasks share the mDialog
 * progress dialog, and dismissing that dialog cancels the task that opened it.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.entity.CancelStatus;
import com.solvivo.agentcloud.entity.HouseAdviserEntity;
import com.solvivo.agentcloud.entity.Product;
import com.solvivo.agentcloud.entity.json.OrderDetailEntity;
import com.solvivo.agentcloud.entity.json.OrderDetailItemEntity;
import com.solvivo.agentcloud.entity.json.OrderListItemEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyListView;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class MyOrderListDetailActivity extends BaseActivity {
	private TextView tv_trade_sum, tv_trade_type, tv_trade_num, tv_trade_time,tv_trade_status, tv_trade_nodata,
			tv_trade_time_status;
	private Button bt_trade_cancel,bt_continue_trade;
	private ScrollView ll_trade_details;
	private MyListView lv_trade_mode;
	/**
	 * Progress dialog shared by both async tasks; each onPreExecute overwrites it, so it only
	 * refers to the most recently started task's dialog.
	 */
	private Dialog mDialog;
	private long mTime;
	private SimpleDateFormat mSimpleDateFormat;
	private AlertDialog mAlertDialog;
	private RelativeLayout rl_trade_type, rl_trade_num, rl_trade_time, rl_trade_status;
	/**
	 * Set in initData from the intent; its order id keys both requests. If the extra is absent,
	 * getOrderId throws inside doInBackground, the catch yields null and the network-error path is
	 * taken.
	 */
	private com.solvivo.agentcloud.entity.json.OrderListItemEntity my_order;
	/**
	 * Filled from the detail response only when non-empty, so an empty value keeps the previous
	 * one; the continue-payment button passes it on to PersonPayActivity.
	 */
	private String category,productId;
	private LinearLayout ll_error;
	private MyAdapter mMyAdapter;
	private Product product;
	private HouseAdviserEntity haEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_details_layout);
		setTitle("合同详情");
		// Views must be bound before initData, because the task started there touches ll_error and
		// the detail views in onPreExecute.
		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		// Tapping the error view reruns the detail fetch; the task's onPreExecute hides the error
		// view again before the request.
		ll_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyOrderDetailsAsyncTask().execute();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-列表-支付-订单详情页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		// The "tradeno" extra carries a whole serialized OrderListItemEntity, not just a number;
		// its customer type is also read later to decide on the payment button.
		my_order = (OrderListItemEntity) getIntent().getSerializableExtra("tradeno");
		new MyOrderDetailsAsyncTask().execute();
	}

	private void initView() {
		tv_trade_sum = (TextView) findViewById(R.id.tv_trade_sum);
		tv_trade_type = (TextView) findViewById(R.id.tv_trade_type);
		tv_trade_num = (TextView) findViewById(R.id.tv_trade_num);
		tv_trade_time = (TextView) findViewById(R.id.tv_trade_time);
		tv_trade_status = (TextView) findViewById(R.id.tv_trade_status);
		tv_trade_nodata = (TextView) findViewById(R.id.tv_trade_nodata);
		tv_trade_time_status = (TextView) findViewById(R.id.tv_trade_time_status);
		bt_trade_cancel = (Button) findViewById(R.id.bt_trade_cancel);
		ll_trade_details = (ScrollView) findViewById(R.id.ll_trade_detail);
		rl_trade_type = (RelativeLayout) findViewById(R.id.rl_trade_type);
		rl_trade_num = (RelativeLayout) findViewById(R.id.rl_trade_num);
		rl_trade_time = (RelativeLayout) findViewById(R.id.rl_trade_time);
		rl_trade_status = (RelativeLayout) findViewById(R.id.rl_trade_status);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		lv_trade_mode = (MyListView) findViewById(R.id.lv_trade_type);
		bt_continue_trade = (Button) findViewById(R.id.bt_continue_trade);
	}

	/**
	 * Binds each payment item to one row: the payment way with a "使用" prefix and the service money
	 * with a "元" suffix. getCount reads mList.size() directly, so the list passed in must not be
	 * null.
	 */
	class MyAdapter extends BaseAdapter {
		private List<OrderDetailItemEntity> mList;

		public MyAdapter(List<OrderDetailItemEntity> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the two TextViews only for a new row; recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.order_details_item, null);
				holder.tv_trade_mode = (TextView) convertView.findViewById(R.id.tv_trade_mode);
				holder.tv_master_account = (TextView) convertView.findViewById(R.id.tv_master_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderDetailItemEntity orderDetail = mList.get(position);
			holder.tv_trade_mode.setText("使用" + orderDetail.getPaymentWay());
			holder.tv_master_account.setText(orderDetail.getServiceMoney() + "元");
			return convertView;
		}

		class ViewHolder {
			private TextView tv_trade_mode, tv_master_account;
		}
	}

	/**
	 * 倒计时类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		/**
		 * When the countdown ends, bt_trade_cancel becomes a clickable cancel button. Its click
		 * opens a confirmation whose positive button starts CancelOrderDetailsAsyncTask and whose
		 * negative button just closes the dialog.
		 */
		@Override
		public void onFinish() {
			bt_trade_cancel.setBackgroundResource(R.drawable.bt_detail_order_cancel);
			bt_trade_cancel.setText("取消订单");
			bt_trade_cancel.setTextColor(Color.parseColor("#ffffff"));
			bt_trade_cancel.setClickable(true);
			bt_trade_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog = new AlertDialog.Builder(mContext)
							.setTitle("确定要取消订单")
							.setMessage("确定要取消订单？如果您已确认付款成功或者已收到支付宝的、银行等到消费通知，请等待几分钟，系统将为您开通服务。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new CancelOrderDetailsAsyncTask().execute();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAlertDialog.dismiss();
								}
							}).create();
					mAlertDialog.show();
				}
			});
		}
	}

	/**
	 * Sends a cancel request for my_order's order id and maps the returned trade status onto the
	 * status text and the cancel button's visibility.
	 */
	private class CancelOrderDetailsAsyncTask extends AsyncTask<Void, Void, CancelStatus> {
		private String status = "0";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is only created while the activity is not finishing, and the dismiss
			// listener is only attached if it is showing.
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在提交...");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Dismissing the progress dialog cancels this task and interrupts its
						// background thread; onCancelled then runs instead of onPostExecute.
						cancel(true);
					}
				});
			}
		}

		@Override
		protected CancelStatus doInBackground(Void... params) {
			// Any exception, whether from the network, parsing or missing user info, leaves the
			// result null, which onPostExecute reports as a connection error toast.
			CancelStatus result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "CancelTradeApp");
				map.put("tradecode", my_order.getOrderId());
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				result = AgentApi.getBeanByPullXml(map, CancelStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CancelStatus result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the cancel and finishing checks, so it is closed even
			// when the result is then ignored.
			if (mDialog != null && mDialog.isShowing() && !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (isCancelled() || MyOrderListDetailActivity.this.isFinishing())
				return;
			if (result != null) {
				// Result "1" means the server handled the request; cancelsuccess "T" or "F" picks
				// the toast, and any other value shows none.
				if ("1".equals(result.result)) {
					if ("T".equals(result.cancelsuccess)) {
						Utils.toast(mContext, "取消订单成功!");
					} else if ("F".equals(result.cancelsuccess)) {
						Utils.toast(mContext, "取消订单失败!");
					}
					// Trade status "0" keeps the cancel button visible, while "1", "2" and "3"
					// hide it; any other value leaves the status text and button unchanged.
					if ("0".equals(result.tradestatus)) {
						tv_trade_status.setText("用户已申请");
						bt_trade_cancel.setVisibility(View.VISIBLE);
					} else if ("1".equals(result.tradestatus)) {
						tv_trade_status.setText("交易已成功");
						bt_trade_cancel.setVisibility(View.GONE);
					} else if ("2".equals(result.tradestatus)) {
						tv_trade_status.setText("交易已取消");
						bt_trade_cancel.setVisibility(View.GONE);
					} else if ("3".equals(result.tradestatus)) {
						tv_trade_status.setText("交易超时");
						bt_trade_cancel.setVisibility(View.GONE);
					}
				} else {
					// On a result other than "1", the server's own message is shown as the toast.
					Utils.toast(mContext, result.message);
				}

			} else {
				Utils.toast(mContext, "网络连接异常请重试");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
	}

	private class MyOrderDetailsAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Holds the parsed response after onPostExecute; the continue-payment click listener reads
		 * this field at click time to get the order id.
		 */
		OrderDetailEntity result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			if (!isFinishing())
				mDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
			}
			// The detail, no-data and error views are all hidden before the request, so after it
			// at most one of the three is made visible.
			ll_trade_details.setVisibility(View.GONE);
			tv_trade_nodata.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				//订单详情接口
				map.put("messagename", "jjy_OrderdetailJSON");
				map.put("orderid", my_order.getOrderId());
				map.put("sfut",mApp.getUserInfo().sfut_cookie);
				map.put("sfyt",mApp.getUserInfo().sfyt);
				// Returns the raw response text; parsing is left to onPostExecute on the main
				// thread.
				result = AgentApi.getString(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (mDialog != null && mDialog.isShowing() && !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (isCancelled() || MyOrderListDetailActivity.this.isFinishing())
				return;
			try {
				Gson gson = new Gson();
				// Malformed JSON throws and is caught as null, and a null response string also
				// gives null, so both end in the error view with a retry toast.
				result = gson.fromJson(resultStr,OrderDetailEntity.class);
			} catch (Exception e) {
				result = null;
			}
			if (result != null) {
				// Code "1" fills the detail rows; any other code shows the no-data view with the
				// server's message.
				if ("1".equals(result.getCode())) {
					ll_error.setVisibility(View.GONE);
					ll_trade_details.setVisibility(View.VISIBLE);
					if(!StringUtils.isNullOrEmpty(result.getData().getProductId())){
						productId = result.getData().getProductId();	
					}
					//价格
					if (!StringUtils.isNullOrEmpty(result.getData().getServiceMoney())) {
						// 购买企业版显示
						if (!StringUtils.isNullOrEmpty(result.getData().getCustomerType()) && "6".equals(result.getData().getCustomerType())) {
							tv_trade_sum.setText("企业付费");
							// 购买经纪人显示
							}else {
								String serviceMoney = result.getData().getServiceMoney();
								Double aDouble = Double.valueOf(serviceMoney);
								// The amount is shown with two decimals, for example "12.5"
								// becomes "12.50" and "100" becomes "100.00".
								serviceMoney = String.format("%.2f", aDouble);
								tv_trade_sum.setText(serviceMoney);
							}
						}
					//产品类型
					if (!StringUtils.isNullOrEmpty(result.getData().getProductType())) {
						rl_trade_type.setVisibility(View.VISIBLE);
						tv_trade_type.setText(result.getData().getProductType());
						} else {
							rl_trade_type.setVisibility(View.GONE);
						}
					//时间处理
					if("6".equals(result.getData().getOrderState())){
						if(!StringUtils.isNullOrEmpty(result.getData().getTradeDate())){
							// Every "T" becomes a space, then the text is cut at the first "." if
							// it is past index 0, so "xT10:20:30.5" becomes "x 10:20:30". Without
							// a dot, the replaced text is kept whole.
							String replace = result.getData().getTradeDate().replace("T"," ");
							String substring = replace;
							if(replace.indexOf(".")>0){
								int indexOf = replace.indexOf(".");
								substring = replace.substring(0, indexOf);
							}
							rl_trade_time.setVisibility(View.VISIBLE);
							tv_trade_time_status.setText("交易时间");
							tv_trade_time.setText(substring);
						}else{
							rl_trade_time.setVisibility(View.GONE);
						}
					}else{
						if(!StringUtils.isNullOrEmpty(result.getData().getOrderTime())){
							String replace = result.getData().getOrderTime().replace("T"," ");
							String substring = replace;
							if(replace.indexOf(".")>0){
								int indexOf = replace.indexOf(".");
								substring = replace.substring(0, indexOf);	
							}
							rl_trade_time.setVisibility(View.VISIBLE);
							tv_trade_time_status.setText("下单时间");
							tv_trade_time.setText(substring);
						}else{
							rl_trade_time.setVisibility(View.GONE);
						}
					}
					//订单编号
					if (!StringUtils.isNullOrEmpty(result.getData().getOrderId())) {
						rl_trade_num.setVisibility(View.VISIBLE);
						tv_trade_num.setText(result.getData().getOrderId());
					} else {
						rl_trade_num.setVisibility(View.GONE);
					}
					//订单状态
					if (!StringUtils.isNullOrEmpty(result.getData().getOrderState())) {
						if (result.getData().getOrderState().equals("6")) {
							rl_trade_status.setVisibility(View.VISIBLE);
							tv_trade_status.setText("交易成功");
							bt_continue_trade.setVisibility(View.GONE);
						} else if (result.getData().getOrderState().equals("3")) {
							rl_trade_status.setVisibility(View.VISIBLE);
							tv_trade_status.setText("等待付款");
							//经纪人
							if("0".equals(my_order.getCustomerType())){
								bt_continue_trade.setVisibility(View.VISIBLE);
								bt_continue_trade.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(MyOrderListDetailActivity.this,PersonPayActivity.class);
										intent.putExtra("productId", productId);
										intent.putExtra("isFromOrderDetail", true);
										// Reads the result field when clicked, so it uses the
										// response that was parsed most recently.
										intent.putExtra("tradecode", result.getData().getOrderId());
										startActivity(intent);
									}
								});
								//企业
							}else if("6".equals(my_order.getCustomerType())){
								bt_continue_trade.setVisibility(View.GONE);
							}else{
								bt_continue_trade.setVisibility(View.GONE);
							}
						} else if ("81".equals(result.getData().getOrderState())) {
							rl_trade_status.setVisibility(View.VISIBLE);
							tv_trade_status.setText("手动关闭");
							bt_continue_trade.setVisibility(View.GONE);
						} else if ("82".equals(result.getData().getOrderState())) {
							rl_trade_status.setVisibility(View.VISIBLE);
							tv_trade_status.setText("超时关闭");
							bt_continue_trade.setVisibility(View.GONE);
						}
					} else {
						rl_trade_status.setVisibility(View.GONE);
					}
				} else {
					tv_trade_nodata.setVisibility(View.VISIBLE);
					Utils.toast(mContext, result.getMessage());
				}
			} else {
				// A null result makes the error view visible, and tapping it retries the fetch.
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常请重试");
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing() && !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
	}
	
}
