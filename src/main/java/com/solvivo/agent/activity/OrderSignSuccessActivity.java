/*
 * Shows the booked face-signing appointment for one loan application, and lets the agent text
 * those details to the customer or start a new booking. On creation it reads the application
 * fields from the launching intent, broadcasts a refresh to the contract screen and runs
 * SearchAsyncTask. On result code "100" that task stores the reply in entity and fills the text
 * views through setData. SendMessageAsyncTask reuses entity and dateAndTime from that load, so it
 * depends on a search having succeeded first. Both tasks share the one progress dialog field, and
 * the error panel that shows on failure re-runs the search when tapped.
 */
package com.solvivo.agent.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.OrderSignInfo;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约面签 提交之后的页面
 * 
 */
public class OrderSignSuccessActivity extends BaseActivity {
	private TextView tv_ordersignsuccess_jbrname;
	private TextView tv_ordersignsuccess_jbrphone;

	private TextView tv_ordersignsuccess_area;
	private TextView tv_ordersignsuccess_time;

	private TextView tv_ordersignsuccess_duanxin;

	private Button bt_ordersign_again;

	private LinearLayout ll_ordersignsuccess_error;

	/**
	 * Flags checked by the handler, which calls setData only when both are true.
	 */
	private Boolean initViewDone = false;
	private Boolean initDataDone = false;
	/**
	 * Display values derived in setData, each set to "" when the server field is null or empty;
	 * jbrname and jbrphone are also forwarded when rebooking.
	 */
	private String city;
	private String district;
	private String address;
	private String dateAndTime;
	private String jbrname;
	private String jbrphone;

	/**
	 * Taken from the launching intent's extras in initData and passed on unchanged to both
	 * requests and to OrderSignActivity.
	 */
	private String appMoney;
	private String appName;
	private String applyCode;
	private String customerPhone;

	/**
	 * Holds the last search reply, assigned only when its code is "100"; it stays null until then.
	 */
	private OrderSignInfo entity;

	/**
	 * One progress dialog shared by both tasks, so a task started while another's dialog is
	 * showing reuses it.
	 */
	private Dialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_sign_success);
		setTitle("已预约面签");
		// Views are looked up before initData starts the search, because the task's onPostExecute
		// writes to them.
		initView();
		initData();
		registerListener();
	}

	private void initData() {
		appMoney = this.getIntent().getStringExtra("appMoney");
		appName = this.getIntent().getStringExtra("appName");
		applyCode = this.getIntent().getStringExtra("applyCode");
		customerPhone = this.getIntent().getStringExtra("customerPhone");
		// Tells a listener registered for this action string to refresh, as the booking has just
		// been submitted.
		Intent sendBroadIntent = new Intent();
		sendBroadIntent.setAction("com.solvivo.agent.activity.EB_Sale_ContractInformationActivity.refresh");
		sendBroadIntent.putExtra("refresh", true);
		sendBroadcast(sendBroadIntent);
		new SearchAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing progress dialog so it does not outlive the window it belongs
		// to.
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initView() {
		tv_ordersignsuccess_time = (TextView) findViewById(R.id.tv_ordersignsuccess_time);
		tv_ordersignsuccess_area = (TextView) findViewById(R.id.tv_ordersignsuccess_area);

		tv_ordersignsuccess_jbrname = (TextView) findViewById(R.id.tv_ordersignsuccess_jbrname);
		tv_ordersignsuccess_jbrphone = (TextView) findViewById(R.id.tv_ordersignsuccess_jbrphone);

		tv_ordersignsuccess_duanxin = (TextView) findViewById(R.id.tv_ordersignsuccess_duanxin);

		ll_ordersignsuccess_error = (LinearLayout) findViewById(R.id.ll_ordersignsuccess_error);

		bt_ordersign_again = (Button) findViewById(R.id.bt_ordersign_again);

		initViewDone = true;
	}

	/**
	 * Builds the area line as city, district and address joined by single spaces, so with an empty
	 * district, "A" and "B" give "A  B". Slashes in the time become hyphens, so "a/b" shows as
	 * "a-b". Does nothing while entity is null.
	 */
	private void setData() {
		if (entity != null) {
			if (!StringUtils.isNullOrEmpty(entity.cityname)) {
				city = entity.cityname;
			} else {
				city = "";
			}
			if (!StringUtils.isNullOrEmpty(entity.districtname)) {
				district = entity.districtname;
			} else {
				district = "";
			}
			if (!StringUtils.isNullOrEmpty(entity.address)) {
				address = entity.address;
			} else {
				address = "";
			}
			tv_ordersignsuccess_area.setText(city + " " + district + " " + address);
			if (!StringUtils.isNullOrEmpty(entity.subscribetime)) {
				dateAndTime = entity.subscribetime.replace("/", "-");
			} else {
				dateAndTime = "";
			}
			tv_ordersignsuccess_time.setText(dateAndTime);
			if (!StringUtils.isNullOrEmpty(entity.manageman)) {
				jbrname = entity.manageman;
			} else {
				jbrname = "";
			}
			tv_ordersignsuccess_jbrname.setText(jbrname);
			if (!StringUtils.isNullOrEmpty(entity.managetelphone)) {
				jbrphone = entity.managetelphone;
			} else {
				jbrphone = "";
			}
			tv_ordersignsuccess_jbrphone.setText(jbrphone);
		}

	}

	private void registerListener() {
		tv_ordersignsuccess_duanxin.setOnClickListener(listener);
		bt_ordersign_again.setOnClickListener(listener);
		ll_ordersignsuccess_error.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the error panel retries the search.
			case R.id.ll_ordersignsuccess_error:
				new SearchAsyncTask().execute();
				break;

			case R.id.tv_ordersignsuccess_duanxin:
				SolvivoDialog dialog1 = new SolvivoDialog.Builder(mContext)
						.setMessage("确定短信通知客户？")
						.setPositiveButton("是的",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Only the confirming button sends the SMS; cancel just
										// closes the dialog.
										new SendMessageAsyncTask()
												.execute();

										dialog.dismiss();
									}

								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								}).create();
				dialog1.show();
				break;
			case R.id.bt_ordersign_again:
				// Here the positive button only closes the dialog, and the negative one opens the
				// booking screen.
				SolvivoDialog dialog = new SolvivoDialog.Builder(mContext)
						.setMessage("重新预约面签")
						.setPositiveButton("暂不需要",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}

								})
						.setNegativeButton("去预约",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Hands the same application extras to the booking screen,
										// plus the manager name and phone from the last setData;
										// these are null if no search has succeeded.
										Intent intent = new Intent(mContext, OrderSignActivity.class);
										intent.putExtra("appMoney", appMoney);
										intent.putExtra("appName", appName);
										intent.putExtra("customerPhone", customerPhone);
										intent.putExtra("applyCode", applyCode);
										intent.putExtra("xindaijingliname", jbrname);
										intent.putExtra("xindaijingliphone", jbrphone);
										startActivity(intent);
										// Finishing here means Back from the new booking screen
										// does not return to this page.
										finish();
										dialog.dismiss();
									}

								}).create();
				dialog.show();
				break;

			default:
				break;
			}

		}
	};
	private final int HANDLER_SETDATA = 99;
	/**
	 * Runs setData on the main thread for HANDLER_SETDATA, but only after both the view and data
	 * flags are set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SETDATA:
				if (initViewDone && initDataDone) {
					setData();
				}
				break;
			default:
				break;
			}
		};
	};

	class SearchAsyncTask extends AsyncTask<Void, Void, OrderSignInfo> {
		@Override
		protected void onPreExecute() {
			// Creates a dialog only when none is showing and the activity is not finishing;
			// otherwise the existing one is reused.
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
			}
			// Dismissing the dialog cancels this task with interruption; a cancelled AsyncTask
			// runs onCancelled instead of onPostExecute.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					SearchAsyncTask.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected OrderSignInfo doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			OrderSignInfo bean = null;
			try {
				// The request is a flat map whose "messagename" selects the server operation;
				// AgentApi parses the XML reply into the given class.
				map.put("messagename", "YuYueMianQianInfo");
				map.put("ApplyCode", applyCode);
				// Needs a logged-in user, since the email comes from the application's user info.
				map.put("UserEmail", mApp.getUserInfo().email);
				bean = AgentApi.getBeanByPullXml(map, OrderSignInfo.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(OrderSignInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// "100" is the success code; any other code shows the server's message with the
				// error panel.
				if ("100".equals(result.code)) {
					ll_ordersignsuccess_error.setVisibility(View.GONE);
					entity = result;
					// Marks the views ready and fills them directly with setData.
					initViewDone = true;
					handler.obtainMessage(HANDLER_SETDATA);
					setData();
				} else {
					Utils.toast(mContext, "没有获取到信息 " + "\n 失败原因"+ result.message);
					ll_ordersignsuccess_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_ordersignsuccess_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends the appointment details to the customer by SMS, using values loaded by the last
	 * successful search.
	 */
	class SendMessageAsyncTask extends AsyncTask<Void, Void, ResultMsg> {
		@Override
		protected void onPreExecute() {
			if ((mProcessDialog == null || !mProcessDialog.isShowing()) && !isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在发送信息......");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					SendMessageAsyncTask.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			ResultMsg bean = null;
			try {
				map.put("messagename", "SendTelSms");
				map.put("ApplyCode", applyCode);
				map.put("CustomerPhone", customerPhone);
				map.put("AppName", appName);
				// dateAndTime is the hyphenated form that setData produced.
				map.put("SubscribeTime", dateAndTime);
				// Joins the parts with commas, unlike the space-separated display text; Java
				// string concatenation renders a null field as "null" here.
				map.put("Address", entity.cityname + "," + entity.districtname + ","
						+ entity.address);
				map.put("AppMoney", appMoney);
				map.put("ManageMan", entity.manageman);
				map.put("ManageTelphone", entity.managetelphone);
				// If entity is still null, the field reads above throw, the exception is caught,
				// and the task reports a network error.
				bean = AgentApi.getBeanByPullXml(map, ResultMsg.class);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Success and failure are only announced by toast; the screen itself does not
				// change.
				if ("100".equals(result.code)) {
					Utils.toast(mContext, "发送成功");
				} else {
					Utils.toast(mContext, "发送失败 " + "\n 失败原因" + result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
