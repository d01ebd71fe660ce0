/*
 * Shows one order that arrives in the launching intent, reloads its full detail from the server
 * and lets the agent confirm it. onCreate binds the views and listeners, reads the intent's order
 * into transation, then starts OrderDetailTask. That task replaces transation with the server's
 * first record and calls initData, which fills the texts and hides rows whose fields are empty.
 * The confirm button runs OrderConfirm, which posts the order number, amount and buyer id; on
 * success it sets result code 100 and finishes. Both tasks share the single dialog field for their
 * progress dialogs, and onDestroy dismisses it.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.R;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.SolvivoBaoZhangTransation;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that loads an order's detail, shows its order, house and guest sections, and confirms the
 * order on the server.
 */
@SuppressWarnings("deprecation")
public class SfBzOrderConfirmActivity extends BaseActivity {

	/**
	 * Order on screen: first the object passed in the intent under "transation", then the first
	 * record returned by OrderDetailTask; both tasks and the phone button read it.
	 */
	private SolvivoBaoZhangTransation transation = null;
	private TextView tv_status, tv_desc, tv_orderNumber, tv_orderSalary, tv_orderTime;
	private TextView tv_houseAddress, tv_houseType, tv_houseArea, tv_housePrice, tv_houseNumber, tv_houseRoom;
	private TextView tv_guestName, tv_guestMobile;
	private Button btn_confirm;
	private ScrollView scrollView;
	private ImageView image_tel;
	private LinearLayout ll_error;
	// 动态显示订单信息
	private LinearLayout ll_house, ll_guest;
	/**
	 * Each of these rows is paired with one of view1 to view6 or view7 to view8, which initData
	 * hides with it.
	 */
	private LinearLayout ll_house_address, ll_house_type, ll_house_area, ll_house_price, ll_house_number, ll_house_room;
	private LinearLayout ll_guest_name, ll_guest_tel;
	private View view1, view2, view3, view4, view5, view6, view7, view8;

	/**
	 * Progress dialog shared by both tasks; only the most recently shown one is held here.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.sfbz_order_confirm);
		setTitle("确认订单");
		// The views must be bound before registerListener and the tasks use them.
		initView();
		registerListener();
		// Reads the intent's order before the detail task, whose request includes its order
		// number.
		initData1();
		new OrderDetailTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private void initData1() {
		transation = (SolvivoBaoZhangTransation) getIntent().getSerializableExtra("transation");
	}

	private void initView() {
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_orderNumber = (TextView) findViewById(R.id.tv_orderNumber);
		tv_orderSalary = (TextView) findViewById(R.id.tv_orderSalary);
		tv_orderTime = (TextView) findViewById(R.id.tv_orderTime);
		tv_houseAddress = (TextView) findViewById(R.id.tv_houseAddress);
		tv_houseType = (TextView) findViewById(R.id.tv_houseType);
		tv_houseArea = (TextView) findViewById(R.id.tv_houseArea);
		tv_housePrice = (TextView) findViewById(R.id.tv_housePrice);
		tv_houseNumber = (TextView) findViewById(R.id.tv_houseNumber);
		tv_houseRoom = (TextView) findViewById(R.id.tv_houseRoom);
		tv_guestName = (TextView) findViewById(R.id.tv_guestName);
		tv_guestMobile = (TextView) findViewById(R.id.tv_guestMobile);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		image_tel = (ImageView) findViewById(R.id.image_tel);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_house = (LinearLayout) findViewById(R.id.ll_house);
		ll_guest = (LinearLayout) findViewById(R.id.ll_guest);
		ll_house_address = (LinearLayout) findViewById(R.id.ll_house_address);
		view1 = findViewById(R.id.view1);
		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		view2 = findViewById(R.id.view2);
		ll_house_area = (LinearLayout) findViewById(R.id.ll_house_area);
		view3 = findViewById(R.id.view3);
		ll_house_price = (LinearLayout) findViewById(R.id.ll_house_price);
		view4 = findViewById(R.id.view4);
		ll_house_number = (LinearLayout) findViewById(R.id.ll_house_number);
		view5 = findViewById(R.id.view5);
		ll_house_room = (LinearLayout) findViewById(R.id.ll_house_room);
		view6 = findViewById(R.id.view6);
		ll_guest_name = (LinearLayout) findViewById(R.id.ll_guest_name);
		view7 = findViewById(R.id.view7);
		ll_guest_tel = (LinearLayout) findViewById(R.id.ll_guest_tel);
		view8 = findViewById(R.id.view8);
	}

	private void registerListener() {
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房保障确认订单页", "点击", "确认");
				new OrderConfirm().execute();
			}
		});
		image_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-搜房保障确认订单页", "点击", "拨打电话");
				// An empty number makes the icon unclickable, so later taps do nothing until
				// initData finds a number.
				if (!StringUtils.isNullOrEmpty(transation.telephone)) {
					image_tel.setClickable(true);
					getPhoneDialog(mContext, transation.telephone, true);
				} else {
					image_tel.setClickable(false);
				}
			}
		});
		ll_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry: the error panel hides and the detail request runs again, so each tap
				// starts one more task.
				ll_error.setVisibility(View.GONE);
				new OrderDetailTask().execute();
			}
		});
	}

	/**
	 * Builds a dialog whose title shows num; the button labelled cancel closes it and the one
	 * labelled call dials. The back key also closes it. flag is only passed on to
	 * IntentUtils.dialPhone.
	 */
	public static void getPhoneDialog(final Context mContext, final String num, final boolean flag) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View dialogView = inflater.inflate(R.layout.dialog_qiangweituo_money, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_red_balance = (TextView) dialogView.findViewById(R.id.tv_red_balance);// 红包金额
		tv_red_balance.setVisibility(View.GONE);
		TextView tv_account_balance = (TextView) dialogView.findViewById(R.id.tv_account_balance);// 平台币金额
		tv_account_balance.setVisibility(View.GONE);

		tv_title.setText(num);
		new AlertDialog.Builder(mContext).setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					result = true;
				}
				return result;
			}
		}).setTitle("").setView(dialogView)// 设置视图
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				}).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 分机号做处理
						if (num.contains("转")) {
							String numother = num.replace(" ", "").replace("转", ",");
							IntentUtils.dialPhone(mContext, numother, flag);
						} else {
							IntentUtils.dialPhone(mContext, num, flag);
						}
					}
				}).show();
	}

	/**
	 * Fills the screen from transation and does nothing when it is null. Empty order fields show
	 * "- -"; a house or guest section is shown only if at least one of its fields is present.
	 */
	private void initData() {
		if (transation != null) {
			// 赋值
			if (!StringUtils.isNullOrEmpty(transation.status_desc)) {
				tv_desc.setText(transation.status_desc);
			} else {
				tv_desc.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(transation.orderno)) {
				tv_orderNumber.setText(transation.orderno);
			} else {
				tv_orderNumber.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(transation.brokeragemount)) {
				tv_orderSalary.setText(transation.brokeragemount + "元");
			} else {
				tv_orderSalary.setText("- -");
			}
			if (!StringUtils.isNullOrEmpty(transation.createtime)) {
				// Keeps only the part before the first space, so "2015-03-02 10:20:00" shows
				// "2015-03-02".
				tv_orderTime.setText(transation.createtime.substring(0, transation.createtime.indexOf(" ")));
			} else {
				tv_orderTime.setText("- -");
			}
			// The house section is hidden entirely when all seven house fields are empty.
			if (!StringUtils.isNullOrEmpty(transation.projname) || !StringUtils.isNullOrEmpty(transation.room)
					|| !StringUtils.isNullOrEmpty(transation.hall)
					|| !StringUtils.isNullOrEmpty(transation.buildingarea)
					|| !StringUtils.isNullOrEmpty(transation.price) || !StringUtils.isNullOrEmpty(transation.block)
					|| !StringUtils.isNullOrEmpty(transation.roomnumber)) {
				ll_house.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(transation.projname)) {
					ll_house_address.setVisibility(View.VISIBLE);
					tv_houseAddress.setText(transation.projname);
					// Each present row stores its paired view in ll_house's tag, so after the
					// first five checks the tag holds the paired view of the last present row
					// among them.
					ll_house.setTag(view1);
				} else {
					ll_house_address.setVisibility(View.GONE);
					view1.setVisibility(View.GONE);
				}
				// If only one of room or hall is present, the other is shown as "- -": room "3"
				// with no hall gives "3室- -厅".
				if (!StringUtils.isNullOrEmpty(transation.room) || !StringUtils.isNullOrEmpty(transation.hall)) {
					ll_house_type.setVisibility(View.VISIBLE);
					StringBuilder sb = new StringBuilder();
					if (!StringUtils.isNullOrEmpty(transation.room)) {
						sb.append(transation.room + "室");
					} else {
						sb.append("- -室");
					}
					if (!StringUtils.isNullOrEmpty(transation.hall)) {
						sb.append(transation.hall + "厅");
					} else {
						sb.append("- -厅");
					}
					tv_houseType.setText(sb.toString());
					ll_house.setTag(view2);
				} else {
					ll_house_type.setVisibility(View.GONE);
					view2.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.buildingarea)) {
					ll_house_area.setVisibility(View.VISIBLE);
					tv_houseArea.setText(transation.buildingarea + "平米");
					ll_house.setTag(view3);
				} else {
					ll_house_area.setVisibility(View.GONE);
					view3.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.price)) {
					ll_house_price.setVisibility(View.VISIBLE);
					tv_housePrice.setText(transation.price + "万元");
					ll_house.setTag(view4);
				} else {
					ll_house_price.setVisibility(View.GONE);
					view4.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.block)) {
					ll_house_number.setVisibility(View.VISIBLE);
					tv_houseNumber.setText(transation.block + "号楼");
					ll_house.setTag(view5);
				} else {
					ll_house_number.setVisibility(View.GONE);
					view5.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.roomnumber)) {
					ll_house_room.setVisibility(View.VISIBLE);
					tv_houseRoom.setText(transation.roomnumber);
				} else {
					ll_house_room.setVisibility(View.GONE);
					view6.setVisibility(View.GONE);
				}
				// When the room-number row is gone its paired view6 is not shown, so the paired
				// view of the last present row above it is hidden and view6 is set visible again.
				// Example: only projname and price present leaves the tag at view4, so view4 is
				// hidden.
				if (!view6.isShown()) {
					((View) ll_house.getTag()).setVisibility(View.GONE);
					view6.setVisibility(View.VISIBLE);
				}
			} else {
				ll_house.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(transation.linkman) || !StringUtils.isNullOrEmpty(transation.telephone)) {
				ll_guest.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(transation.linkman)) {
					ll_guest_name.setVisibility(View.VISIBLE);
					tv_guestName.setText(transation.linkman);
					// The guest section uses the same scheme: the tag holds view7 when a name is
					// present, and view8 decides whether it is hidden.
					ll_guest.setTag(view7);
				} else {
					ll_guest_name.setVisibility(View.GONE);
					view7.setVisibility(View.GONE);
				}
				if (!StringUtils.isNullOrEmpty(transation.telephone)) {
					ll_guest_tel.setVisibility(View.VISIBLE);
					tv_guestMobile.setText(transation.telephone);
					image_tel.setClickable(true);
				} else {
					ll_guest_tel.setVisibility(View.GONE);
					view8.setVisibility(View.GONE);
				}
				if (!view8.isShown()) {
					((View) ll_guest.getTag()).setVisibility(View.GONE);
					view8.setVisibility(View.VISIBLE);
				}
			} else {
				ll_guest.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads the order detail by order number; its outcome decides whether the scroll view or the
	 * error panel is shown.
	 */
	class OrderDetailTask extends AsyncTask<Void, Void, QueryResult<SolvivoBaoZhangTransation>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// No progress dialog is shown once the activity is finishing.
			if (!isFinishing()) {
				dialog = Utils.showProcessDialog(mContext, "正在加载...");
			}
		}

		@Override
		protected QueryResult<SolvivoBaoZhangTransation> doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "GetBrokerageOrderDetail");
			pairs.put("city", mApp.getUserInfo().city);
			pairs.put("AgentId", mApp.getUserInfo().agentid);
			// Without an intent order the request goes out with no OrderNo.
			if (transation != null)
				pairs.put("OrderNo", transation.orderno);
			pairs.put("verifyCode", mApp.getUserInfo().verifycode);
			try {
				// Any parse or network exception becomes null, which onPostExecute reports as the
				// network being unavailable.
				return AgentApi.getQueryResultByPullXml(pairs, "order", SolvivoBaoZhangTransation.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(QueryResult<SolvivoBaoZhangTransation> result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				ll_error.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Utils.toast(mContext, "当前网络不可用！", Toast.LENGTH_SHORT);
			} else if ("1".equals(result.result)) {
				ll_error.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				List<SolvivoBaoZhangTransation> list = result.getList();
				transation = list.get(0);
				initData();
			} else {
				ll_error.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
			}
		}

	}

	/**
	 * Sends the confirmation for transation using its order number, brokerage amount and buyer
	 * user id together with the logged-in agent's id, city and verify code.
	 */
	public class OrderConfirm extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Without a network only a toast is shown and no progress dialog is set up here.
			if (!Utils.isNetworkAvailable(mContext)) {
				Utils.toast(mContext, "当前网络不可用！", Toast.LENGTH_SHORT);
			} else {
				if (!isFinishing()) {
					dialog = Utils.showProcessDialog(mContext, "正在确认订单...");
				}
				// Dismissing the dialog cancels the task without interrupting it; AsyncTask then
				// calls onCancelled instead of onPostExecute, so a result that arrives later is
				// not shown.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						cancel(false);
					}
				});
				// Cancelling, for example with the back key, goes through dismiss so it also
				// reaches the cancel above.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
			}
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("messagename", "BrokerageOrderAffirm");
			pairs.put("OrderNo", transation.orderno);
			pairs.put("PayAmount", transation.brokeragemount);
			pairs.put("BuyerUserId", transation.userid);
			pairs.put("AgentId", mApp.getUserInfo().agentid);
			pairs.put("City", mApp.getUserInfo().city);
			pairs.put("VerifyCode", mApp.getUserInfo().verifycode);
			try {
				// Exceptions become null, which onPostExecute reports as the network being
				// unavailable.
				return AgentApi.getBeanByPullXml(pairs, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (result != null) {
				// On "1" the server message is shown and result code 100 is returned to the caller
				// before the screen closes; other codes only show the message and the screen stays
				// open.
				if ("1".equals(result.result)) {
					Utils.toast(mContext, result.message, Toast.LENGTH_SHORT);
					setResult(100);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "当前网络不可用!", Toast.LENGTH_SHORT);
			}
		}
	}

}
