/*
 * Shows the details of one order passed in through the intent and fetches that order's payment
 * breakdown from the server on a background task. The summary rows are filled from the passed
 * order together with the server response. While the order is in the "用户已申请" state, a cancel
 * button becomes active once the server time is more than five minutes past the order's creation
 * time; otherwise a countdown timer enables it when that moment arrives. Confirming in a dialog
 * starts a second task that asks the server to cancel, then updates the status text and the button
 * from the returned trade status. Both tasks store their progress dialog in one shared field, and
 * dismissing that dialog cancels the task that opened it.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.solvivo.R;
import com.solvivo.agent.entity.CancelStatus;
import com.solvivo.agent.entity.MyOrder;
import com.solvivo.agent.entity.OrderDetail;
import com.solvivo.agent.entity.QueryResult2;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.ui.MyListView;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyOrderListDetailActivity extends BaseActivity{
	private LinearLayout ll_error;
	private long mTime;
	private TextView tv_trade_sum, tv_trade_type, tv_trade_num, tv_trade_time,
			tv_trade_status, tv_trade_nodata,tv_trade_time_status;
	/**
	 * Created only in the detail task's result handler; both the order creation time and the
	 * server stamp time are parsed with its minute-precision pattern, so both strings must match
	 * "yyyy-MM-dd HH:mm".
	 */
	private SimpleDateFormat mSimpleDateFormat;
	private MyAdapter mMyAdapter;
	private Button bt_trade_cancel;
	private RelativeLayout rl_trade_type, rl_trade_num, rl_trade_time,
			rl_trade_status;

	private AlertDialog mAlertDialog;

	private ScrollView ll_trade_details;
	/**
	 * Read from the intent in initData; both requests send its tradecode, so it must be non-null
	 * before either task runs.
	 */
	private MyOrder my_order;
	private MyListView lv_trade_mode;
	/**
	 * Shared by both tasks; each one overwrites it in onPreExecute, so only the latest task's
	 * dialog is reachable here.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_details_layout);
		setTitle("账单详情");
		// Views must be bound before initData starts the fetch, because the task's onPreExecute
		// touches them immediately.
		initView();
		initData();
		registerListener();
	}

	private void registerListener() {
		// The error panel is shown only when the fetch returns null, so tapping it works as a
		// retry of the same request.
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new MyOrderDetailsAsyncTask()
						.execute();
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
		// The extra under key "tradeno" carries the whole serialized order object, not just a
		// number.
		my_order = (MyOrder) getIntent().getSerializableExtra("tradeno");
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
		
	}

	/**
	 * Lists each payment part of the order, one row per OrderDetail, with "使用" prefixed to the
	 * trade type and "元" appended to the amount.
	 */
	class MyAdapter extends BaseAdapter {
		private List<OrderDetail> mList;

		public MyAdapter(List<OrderDetail> list) {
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
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_details_item, null);
				holder.tv_trade_mode = (TextView) convertView.findViewById(R.id.tv_trade_mode);
				holder.tv_master_account = (TextView) convertView.findViewById(R.id.tv_master_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			OrderDetail orderDetail = mList.get(position);
			holder.tv_trade_mode.setText("使用"+orderDetail.tradetype);
			holder.tv_master_account.setText(orderDetail.tradeamount+"元");
			return convertView;
		}

		class ViewHolder {
			TextView tv_master_account;
			TextView tv_trade_mode;
		}
	}
	/**
	 * Ticks are ignored; only onFinish matters, where the waiting button becomes an active cancel
	 * button with the same confirm dialog as the immediate path.
	 */
	class TimeCount extends CountDownTimer{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			bt_trade_cancel.setBackgroundResource(R.drawable.bt_detail_order_cancel);
			bt_trade_cancel.setText("取消订单");
			bt_trade_cancel.setTextColor(Color.parseColor("#ffffff"));
			// Reverses the setClickable(false) applied while the button showed the wait text.
			bt_trade_cancel.setClickable(true);
			bt_trade_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAlertDialog = new AlertDialog.Builder(mContext)
							.setTitle("确定要取消订单")
							.setMessage("确定要取消订单？如果您已确认付款成功或者已收到支付宝的、银行等到消费通知，请等待几分钟，系统将为您开通服务。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// 取消订单
											new CancelOrderDetailsAsyncTask().execute();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											mAlertDialog.dismiss();
										}
									})
							.create();
					mAlertDialog.show();
				}
			});
		}
	}
	private class MyOrderDetailsAsyncTask extends
			AsyncTask<String, Void, QueryResult2<OrderDetail>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ll_error.setVisibility(View.GONE);
			// When the activity is finishing, no new dialog is shown and mDialog keeps its earlier
			// value; the isShowing check below keeps a stale, closed dialog from getting the
			// listener.
			if (!MyOrderListDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在获取数据...");
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Lets the user abort the fetch by closing the progress dialog.
						MyOrderDetailsAsyncTask.this.cancel(true);
					}
				});
			}
			// Both the content and the no-data views are hidden so that only the progress dialog
			// is visible during the fetch.
			ll_trade_details.setVisibility(View.GONE);
			tv_trade_nodata.setVisibility(View.GONE);

		}

		@Override
		protected QueryResult2<OrderDetail> doInBackground(
				String... params) {
			QueryResult2<OrderDetail> queryResult = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetTradeDetailsByTradeCode");
				map.put("tradecode", my_order.tradecode);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("pageIndex", "1");
				map.put("pageSize", "0");
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Parses the "tradedetail" elements of the XML reply into OrderDetail items; any
				// exception leaves the result null, which onPostExecute reports as a network
				// error.
				queryResult = AgentApi.getQueryResult2ByPullXml(map, "tradedetail", OrderDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryResult;
		}

		@Override
		protected void onPostExecute(QueryResult2<OrderDetail> result) {
			super.onPostExecute(result);

			if (mDialog != null && mDialog.isShowing()
					&& !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			// A cancelled task or a closing screen skips all view updates.
			if (isCancelled() || MyOrderListDetailActivity.this.isFinishing())
				return;

			if (result == null) {
				ll_error.setVisibility(View.VISIBLE);
				Utils.toast(mContext, "网络连接异常请重试");
			} else if ("1".equals(result.result)) {
				ll_error.setVisibility(View.GONE);
				ll_trade_details.setVisibility(View.VISIBLE);
				tv_trade_sum.setText(result.tradeamounttotal);
				// The payment list is attached only when the server sends a non-empty allcount.
				if(!StringUtils.isNullOrEmpty(result.allcount)){
					mMyAdapter = new MyAdapter(result.getList());
					lv_trade_mode.setVisibility(View.VISIBLE);
					lv_trade_mode.setAdapter(mMyAdapter);
				}
				
				if (!StringUtils.isNullOrEmpty(my_order.servicetype)) {
					rl_trade_type.setVisibility(View.VISIBLE);
					tv_trade_type.setText(my_order.servicetype);
				} else {
					rl_trade_type.setVisibility(View.GONE);
				}
				// Both branches show the same createtime value; only the label differs, "交易时间" for
				// a succeeded order and "下单时间" otherwise.
				if("交易已成功".equals(my_order.status)){
					if (!StringUtils.isNullOrEmpty(my_order.createtime)) {
						rl_trade_time.setVisibility(View.VISIBLE);
						tv_trade_time_status.setText("交易时间");
						tv_trade_time.setText(my_order.createtime);
					} else {
						rl_trade_time.setVisibility(View.GONE);
					}
				}else{
					if (!StringUtils.isNullOrEmpty(my_order.createtime)) {
						rl_trade_time.setVisibility(View.VISIBLE);
						tv_trade_time_status.setText("下单时间");
						tv_trade_time.setText(my_order.createtime);
					} else {
						rl_trade_time.setVisibility(View.GONE);
					}
				}


				if (!StringUtils.isNullOrEmpty(my_order.tradecode)) {
					rl_trade_num.setVisibility(View.VISIBLE);
					tv_trade_num.setText(my_order.tradecode);
				} else {
					rl_trade_num.setVisibility(View.GONE);
				}

				if (!StringUtils.isNullOrEmpty(my_order.status)) {
					rl_trade_status.setVisibility(View.VISIBLE);
					tv_trade_status.setText(my_order.status);
				} else {
					rl_trade_status.setVisibility(View.GONE);
				}
				// Only orders still in the applied state get a configured cancel button, but it is
				// made visible only for the four listed service types.
				if("用户已申请".equals(my_order.status)){
					if ("购买周边顾问".equals(my_order.servicetype)
							|| "购买房源顾问".equals(my_order.servicetype)
							|| "购买新房端口".equals(my_order.servicetype)
							|| "购买无线搜房帮2.0".equals(my_order.servicetype)) {
						bt_trade_cancel.setVisibility(View.VISIBLE);
					}
					mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date date_order;
					try {
						// If either time is missing, the button is left in whatever state the
						// layout gives it.
						if (!StringUtils.isNullOrEmpty(my_order.createtime) && !StringUtils.isNullOrEmpty(result.stamptime)) {
							date_order = mSimpleDateFormat.parse(my_order.createtime);
							Date date_now = mSimpleDateFormat.parse(result.stamptime);
							long order_time = date_order.getTime();
							UtilsLog.i("fjfjfj", "订单时间 "+order_time);
							long now_time = date_now.getTime();
							UtilsLog.i("fjfjfj", "服务器时间 "+now_time);
							// 服务器时间距下单超过5分钟才可取消订单，否则倒计时结束后再开放
							if (now_time - order_time > 5 * 60 * 1000) {
								// Example: created at 10:00 with server time 10:07 gives 420000
								// ms, above 300000, so the button is enabled at once.
								bt_trade_cancel.setBackgroundResource(R.drawable.bt_detail_order_cancel);
								bt_trade_cancel.setText("取消订单");
								bt_trade_cancel.setTextColor(Color.parseColor("#ffffff"));
								bt_trade_cancel.setClickable(true);
								bt_trade_cancel.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										 mAlertDialog = new AlertDialog.Builder(mContext)
										 .setTitle("确定要取消订单？")
										 .setMessage("如果您已确认付款成功或者已收到支付宝的、银行等的消费通知，请等待几分钟，系统将为您开通服务。")
										 .setPositiveButton("确定",
										 new DialogInterface.OnClickListener(){
										 @Override
										 public void onClick(DialogInterface dialog,
										 int which) {
										 //取消订单
										 new
										 CancelOrderDetailsAsyncTask().execute();
										 }
										 }).setNegativeButton("取消",new
										 DialogInterface.OnClickListener() {
										 @Override
										 public void onClick(DialogInterface dialog,
										 int which) {
										 mAlertDialog.dismiss();
										 }
										 }).create();
										 mAlertDialog.show();
									}
								});
							} else {
								bt_trade_cancel
										.setBackgroundResource(R.drawable.bt_order_detail_wait);
								bt_trade_cancel
										.setText("下单5分钟后可取消");
								bt_trade_cancel.setTextColor(Color.parseColor("#9e9e9e"));
								bt_trade_cancel.setClickable(false);
								// The countdown length is the time left until the five-minute
								// mark. For example, created at 10:00 with server time 10:03 gives
								// 600000 + 300000 − 780000 = 120000 ms, and onFinish enables the
								// button after that. A gap of exactly five minutes gives 0 ms, so
								// onFinish runs almost immediately.
								TimeCount timeCount = new TimeCount(order_time + (5 * 60 * 1000) - now_time,1000);
								timeCount.start();
							}
						}
					} catch (ParseException e) {
						// On an unparseable time the button keeps its current state.
						e.printStackTrace();
					}
				} else {
					// Any other status hides the button entirely.
					bt_trade_cancel.setVisibility(View.GONE);
				}
			} else {
				// A non-success code shows the no-data view plus the server's message as a toast.
				tv_trade_nodata.setVisibility(View.VISIBLE);
				Utils.toast(mContext, result.message);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()
					&& !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}

	}

	/**
	 * Sends the cancel request for the current order and reflects the server's reply in the status
	 * row and the button.
	 */
	private class CancelOrderDetailsAsyncTask extends
			AsyncTask<Void, Void, CancelStatus> {

		private String status = "0";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!MyOrderListDetailActivity.this.isFinishing()) {
				mDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						CancelOrderDetailsAsyncTask.this.cancel(true);
					}
				});
			}

		}

		@Override
		protected CancelStatus doInBackground(
				Void... params) {
			CancelStatus cancelStatus = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "CancelTradeApp");
				map.put("tradecode",my_order.tradecode);
				map.put("agentid", mApp.getUserInfo().agentid);
				map.put("city", mApp.getUserInfo().city);
				map.put("verifyCode", mApp.getUserInfo().verifycode);
				// Maps the XML reply onto a CancelStatus bean; any exception leaves null, which
				// onPostExecute reports as a network error.
				cancelStatus = AgentApi.getBeanByPullXml(map, CancelStatus.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cancelStatus;
		}

		@Override
		protected void onPostExecute(CancelStatus result) {
			super.onPostExecute(result);
			if (mDialog != null && mDialog.isShowing()
					&& !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
			if (isCancelled() || MyOrderListDetailActivity.this.isFinishing())
				return;

			if (result == null) {
				Utils.toast(mContext,
						"网络连接异常请重试");
			} else {
				if ("1".equals(result.result)) {
					// Only "T" or "F" produce a toast; any other value of cancelsuccess is silent.
					if("T".equals(result.cancelsuccess)){
						Utils.toast(mContext,"取消订单成功!");
					}else if("F".equals(result.cancelsuccess)){
						Utils.toast(mContext,"取消订单失败!");
					}
					// The numeric trade status picks the status label. The button stays visible
					// only for "0", the applied state, and an unknown code leaves both the text
					// and the button unchanged.
					if("0".equals(result.tradestatus)){
						tv_trade_status.setText("用户已申请");
						bt_trade_cancel.setVisibility(View.VISIBLE);
					}else if("1".equals(result.tradestatus)){
						tv_trade_status.setText("交易已成功");
						bt_trade_cancel.setVisibility(View.GONE);
					}else if("2".equals(result.tradestatus)){
						tv_trade_status.setText("交易已取消");
						bt_trade_cancel.setVisibility(View.GONE);
					}else if("3".equals(result.tradestatus)){
						tv_trade_status.setText("交易超时");
						bt_trade_cancel.setVisibility(View.GONE);
					}
				} else {
					// When the result code is not "1", the server's message is shown and the
					// status row is not touched.
					Utils.toast(mContext, result.message);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mDialog != null && mDialog.isShowing()
					&& !MyOrderListDetailActivity.this.isFinishing()) {
				mDialog.dismiss();
			}
		}
	}
}
