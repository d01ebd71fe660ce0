/*
 * Shows one appointment record passed in through the launching Intent. The agent can set a viewing
 * time, write a follow-up note, reveal the customer's phone number, save the record as private or
 * mark the appointment invalid. Each server call runs on its own AsyncTask and shares the single
 * mProcessDialog field for its progress indicator. Most of these calls treat a server result of
 * "1" as success, set result code 1001 and finish, so the calling screen can react. The phone
 * lookup can chain into a second lookup, using tempSeartype as the hand-off, or jump to a
 * customer-detail screen and close this one.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.AppointmentDetail;
import com.solvivo.agent.entity.DianShang_KeYuanKaiFa;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.EB_Sale_CustomerInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.IntentUtils;
import com.solvivo.agent.utils.UtilsLog;
import com.solvivo.agent.utils.analytics.Analytics;
import com.solvivo.agent.widget.CheckTimeDialog;
import com.solvivo.agent.widget.SolvivoDialog;
import com.solvivo.agent.widget.wheel.WheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 预约详情
 */
public class EB_Sale_AppointmentDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_appointNo, tv_state, tv_name, tv_mobile, tv_apptime,
			tv_address, tv_price, tv_descrip, tv_watchtime,
			tv_returnvisitcount, tv_returnvisittime;

	private EditText et_external_follow;
	/**
	 * Shared by every task; each task that shows progress overwrites it with a new dialog in
	 * onPreExecute, so onDestroy and later dismiss calls act on the most recently created one.
	 */
	private Dialog mProcessDialog;

	private LinearLayout clickReloadLayer;

	private Button bt_comappoin, bt_onlysike, bt_invappoin, bt_dialphone, bt_privateCus;
	private RelativeLayout pageloadingContainer, rl_3, rl_4;
	private String orderId = "";
	private ComAppoinTask mComAppoinTask;
	private InvAppoinTask mInvAppoinTask;
	private DianShang_KeYuanKaiFa mEntity;
	private AppointmentDetail mFollowDetail = new AppointmentDetail();
	private boolean first = true;
	private TextView tv_set_time_pop = null;
	private WheelView wheel_year = null;
	private WheelView wheel_month = null;
	private WheelView wheel_day = null;
	private WheelView wheel_hour = null;
	private WheelView wheel_minute = null;
	private boolean wheelScrolled = false;
	private Button btn_getPhone;
	private float density = 1;
	private String parten = "00";
	private DecimalFormat decimal = new DecimalFormat(parten);
	/**
	 * Request code for the invalid-appointment screen; onActivityResult only reacts to results
	 * carrying this code.
	 */
	private static final int WUXIAOYUYUE = 100;
	/**
	 * Nothing in this class assigns isPrivateCus after its initializer, so initViews always takes
	 * the branch that hides bt_privateCus.
	 */
	private String isPrivateCus = "0";
	/**
	 * Written by GetCustomerPhoneInfo just before it starts GetCustomerInfo, then read both in
	 * that task's background work and in its dialog click listener.
	 */
	private String tempSeartype = "";// 记录查电接口返回的searchtype（4或5）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_sale_appointmentdetails);
		setTitle("预约详情");
		initIntentData();
		initViews();
		registerListeners();
		fillDatas(mEntity);
		Analytics.showPageView("搜房帮-" + UtilsLog.version + "-A-详情-预约详情页");
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a still-visible progress dialog from outliving the window it
		// belongs to when the screen closes while a task runs.
		super.onDestroy();
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Requires extras with an "entity" entry of type DianShang_KeYuanKaiFa; mEntity is
	 * dereferenced by fillDatas and every task, so a missing extra fails during onCreate.
	 */
	private void initIntentData() {
		mEntity = (DianShang_KeYuanKaiFa) getIntent().getExtras()
				.getSerializable("entity");
	}

	private void initViews() {
		tv_appointNo = (TextView) findViewById(R.id.tv_appointNo);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// The number and the dial button stay hidden until showPhonenumber reveals them after a
		// successful phone lookup.
		tv_mobile.setVisibility(View.GONE);
		tv_apptime = (TextView) findViewById(R.id.tv_apptime);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_descrip = (TextView) findViewById(R.id.tv_descrip);
		tv_watchtime = (TextView) findViewById(R.id.tv_watchtime);
		tv_returnvisitcount = (TextView) findViewById(R.id.tv_returnvisitcount);
		tv_returnvisittime = (TextView) findViewById(R.id.tv_returnvisittime);
		et_external_follow = (EditText) findViewById(R.id.et_external_follow);
		clickReloadLayer = (LinearLayout) findViewById(R.id.clickReloadLayer);
		pageloadingContainer = (RelativeLayout) findViewById(R.id.pageloadingContainer);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		bt_comappoin = (Button) findViewById(R.id.bt_comappoin);
		bt_onlysike = (Button) findViewById(R.id.bt_onlysike);
		bt_invappoin = (Button) findViewById(R.id.bt_invappoin);
		bt_dialphone = (Button) findViewById(R.id.bt_dialphone);
		bt_dialphone.setVisibility(View.GONE);
		bt_privateCus = (Button) findViewById(R.id.bt_privateCus);
		btn_getPhone = (Button) findViewById(R.id.btn_getPhone);
		if ("1".equals(isPrivateCus)) {
			bt_privateCus.setVisibility(View.VISIBLE);
		} else {
			bt_privateCus.setVisibility(View.GONE);
		}

	}

	private void registerListeners() {
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		tv_watchtime.setOnClickListener(this);
		bt_dialphone.setOnClickListener(this);
		bt_comappoin.setOnClickListener(this);
		bt_onlysike.setOnClickListener(this);
		bt_invappoin.setOnClickListener(this);
		btn_getPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_getPhone:
			// 获取手机号码
			new GetCustomerPhoneInfo().execute();
			break;
		case R.id.bt_dialphone:
			// With no stored number the tap still records the analytics event but dials nothing.
			if (!StringUtils.isNullOrEmpty(mEntity.customerphone))
				IntentUtils.dialPhone(mContext, mEntity.customerphone);
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-预约详情页",
					"点击", "拨打电话");
			break;
		case R.id.rl_3:
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-预约详情页",
					"点击", "查看房源详情");
			// A houseid that is empty or "0" counts as missing. Otherwise the house screen
			// receives a one-item list holding only that id, opened at position 0 with fromlist
			// false.
			if (!StringUtils.isNullOrEmpty(mEntity.houseid)
					&& !"0".equals(mEntity.houseid)) {
				ArrayList<DianShang_MyFangYuan> list_My = new ArrayList<DianShang_MyFangYuan>();
				DianShang_MyFangYuan item = new DianShang_MyFangYuan();
				item.houseid = mEntity.houseid;
				list_My.add(item);
				intent = new Intent(this, EB_Sale_HouseDetailActivity.class);
				intent.putExtra("houselist", list_My);
				intent.putExtra("position", 0);
				intent.putExtra("fromlist", false);
				startActivity(intent);
			} else {
				Utils.toast(mContext, "数据异常");
			}
			break;
		case R.id.rl_4:
		case R.id.tv_watchtime:
			// The picker receives tv_watchtime as its target view; the complete-appointment check
			// and ComAppoinTask read the viewing time back from that view's text.
			new CheckTimeDialog.Builder(mContext,
					tv_watchtime, CheckTimeDialog.DATE_AND_DTAE,
					"yyyy-MM-dd HH:mm").show();
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-预约详情页",
					"点击", "设定带看时间");
			break;
		case R.id.bt_comappoin:
			// Checks run in order: the viewing time must be non-empty and not the 待设定 placeholder,
			// the note must be non-empty, and the note must be at most 50 characters. For example,
			// a 51-character note only shows the limit toast and sends nothing.
			if (!StringUtils.isNullOrEmpty(tv_watchtime.getText().toString()
					.trim())
					&& !"待设定".equals(tv_watchtime.getText().toString().trim())) {
				if (!StringUtils.isNullOrEmpty(et_external_follow.getText()
						.toString())) {
					if (et_external_follow.getText().toString().length() > 50) {
						Utils.toast(mContext, "外部跟进限制字数为50字");
					} else {
						// Cancelling a still-running submission means AsyncTask runs its
						// onCancelled instead of onPostExecute, so the earlier task cannot also
						// call setResult and finish.
						if (mComAppoinTask != null
								&& mComAppoinTask.getStatus() == AsyncTask.Status.RUNNING) {
							mComAppoinTask.cancel(true);
						}
						mComAppoinTask = new ComAppoinTask();
						mComAppoinTask.execute();
					}
				} else {
					Utils.toast(mContext, "请填写外部跟进");
				}
			} else {
				Utils.toast(mContext, "请选择带看时间");
			}
			// Tracked on every tap, including taps rejected by validation.
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-预约详情页",
					"点击", "完成预约");
			break;
		case R.id.bt_onlysike:
			// Runs immediately, with no confirmation step.
			new SavePrivateOnlyTask().execute();
			break;
		case R.id.bt_invappoin:
			// Only asks for confirmation; the invalid status itself is recorded on the
			// order-management screen opened from the dialog.
			showDialog();
			Analytics.trackEvent("搜房帮-" + UtilsLog.version + "-A-电商-预约详情页",
					"点击", "无效预约");
			break;
		}

	}

	/**
	 * 显示无效预约弹出框
	 */
	private void showDialog() {
		// The positive slot carries the cancel label and only dismisses; the negative slot carries
		// the confirm label and opens the order-management screen.
		SolvivoDialog dialog = new SolvivoDialog.Builder(mContext)
				.setTitle("提示")
				.setMessage("是否要记为无效预约？")
				.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-电商-预约详情页", "点击", "无效预约-取消");
								dialog.dismiss();
								
							}
						})
				.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Passes the order id, customer name and phone with the fixed
								// flags type 1, isfrom "dian" and noid "1", and waits for a result
								// under WUXIAOYUYUE.
								Intent mIntent = new Intent(mContext, EB_Sale_DaiKanOrderManageActivity.class);
								mIntent.putExtra("type", 1);
								mIntent.putExtra("orderid", mEntity.orderid);
								mIntent.putExtra("clientname", mEntity.customername);
								mIntent.putExtra("clientphone", mEntity.customerphone);
								mIntent.putExtra("isfrom", "dian");
								mIntent.putExtra("noid", "1");
								startActivityForResult(mIntent, WUXIAOYUYUE);
								Analytics.trackEvent("搜房帮-"+UtilsLog.version+"-A-电商-预约详情页", "点击", "无效预约-确定");
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen closes with 1001 only when that screen returns RESULT_OK together with is_ok
		// set to true; a back press or missing data leaves it open.
		if (requestCode == WUXIAOYUYUE && resultCode == RESULT_OK) {
			if (data != null) {
				boolean mIs_ok = data.getBooleanExtra("is_ok", false);
				if (mIs_ok) {
					setResult(1001);
					finish();
				}
			}
		}
	}

	/**
	 * Submits the follow-up note and viewing time as an InsertExternalFollowAll message, tagged
	 * with the follow type 预约看房.
	 */
	private class ComAppoinTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips creating a progress dialog while the activity is finishing; the null check in
			// onPostExecute covers a dialog that was never created.
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... arg0) {
			Map<String, String> paramComAppoin = new HashMap<String, String>();
			paramComAppoin.put("messagename", "InsertExternalFollowAll");
			paramComAppoin.put("city", mApp.getUserInfo().city);
			paramComAppoin.put("orderId", mEntity.orderid);
			paramComAppoin.put("operatorID", mApp.getUserInfo().agentid);
			paramComAppoin.put("agentid", mApp.getUserInfo().agentid);
			paramComAppoin.put("followContent", et_external_follow.getText()
					.toString());
			// The placeholder text is sent as an empty operateDate rather than as literal text.
			if ("待设定".equals(tv_watchtime.getText().toString())) {
				paramComAppoin.put("operateDate", "");
			} else {
				paramComAppoin.put("operateDate", tv_watchtime.getText()
						.toString());
			}
			paramComAppoin.put("followType", "预约看房");
			com.solvivo.agent.entity.Result comAppoinInfo = null;
			// Any exception, including a failed parse, leaves the result null, which onPostExecute
			// reports with the poor-network toast.
			try {
				comAppoinInfo = AgentApi.getBeanByPullXml(paramComAppoin,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return comAppoinInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if (result != null) {
				// Only the string "1" counts as success; any other code shows the server's message
				// and keeps the screen open.
				if ("1".equals(result.result)) {
					setResult(1001);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	/**
	 * Sends an UpdateOrderStatus message with orderStatus "3", the salerId and the orderId field,
	 * and handles the reply the same way as ComAppoinTask.
	 */
	private class InvAppoinTask extends
			AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... arg0) {
			HashMap<String, String> paramComAppoin = new HashMap<String, String>();
			paramComAppoin.put("messagename", "UpdateOrderStatus");
			String orderStatus = "3";
			paramComAppoin.put("salerId", mApp.getUserInfo().agentid);
			paramComAppoin.put("city", mApp.getUserInfo().city);
			paramComAppoin.put("orderStatus", orderStatus);
			paramComAppoin.put("orderId", orderId);
			com.solvivo.agent.entity.Result invAppoinInfo = null;
			try {
				invAppoinInfo = AgentApi.getBeanByPullXml(paramComAppoin,
						com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return invAppoinInfo;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null)
				mProcessDialog.dismiss();
			if (result != null) {
				if ("1".equals(result.result)) {
					setResult(1001);
					finish();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toast(mContext, "网络状况不好，请稍后再试！");
			}
		}
	}

	private void fillDatas(DianShang_KeYuanKaiFa fd) {
		// The status text is rendered red through Html.fromHtml; a null status becomes the text
		// "null" through string concatenation.
		tv_state.setText(Html.fromHtml("<font color='#ff0000'>"
				+ fd.orderstatus + "</font>"));
		if (!StringUtils.isNullOrEmpty(fd.customername))
			tv_name.setText(fd.customername.toString().trim());
		else
			tv_name.setText("");
		if (!StringUtils.isNullOrEmpty(fd.customerphone))
			tv_mobile.setText("(" + fd.customerphone + ")");
		else {
			// When no number is stored, the dial button gets the no-phone drawable.
			bt_dialphone.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.weituo_telephone_no));
			tv_mobile.setText("");
		}
		if (!StringUtils.isNullOrEmpty(fd.inserttime))
			tv_apptime.setText("" + fd.inserttime);
		else
			tv_apptime.setText("");
		// The price line is built only when price is present. For example, projname "A", price
		// "300" and an empty pricetype give "A  (300万元/套)" with the bracketed part in orange. With
		// an empty price the line is blank even when projname is set.
		if (!StringUtils.isNullOrEmpty(fd.price)) {
			if (!StringUtils.isNullOrEmpty(fd.projname)) {
				if (!StringUtils.isNullOrEmpty(fd.pricetype)) {
					tv_address.setText(Html.fromHtml(fd.projname
							+ "  <font color='#f07d14'>(" + fd.price
							+ fd.pricetype + ")</font>"));
				} else {
					tv_address.setText(Html.fromHtml(fd.projname
							+ "  <font color='#f07d14'>(" + fd.price
							+ "万元/套)</font>"));
				}
			} else {
				if (!StringUtils.isNullOrEmpty(fd.pricetype)) {
					tv_address.setText(Html
							.fromHtml("<font color='#f07d14'>(" + fd.price
									+ fd.pricetype + ")</font>"));
				} else {
					tv_address.setText(Html
							.fromHtml("<font color='#f07d14'>(" + fd.price
									+ "万元/套)</font>"));
				}
			}
		} else {
			tv_address.setText("");
		}
		if (!StringUtils.isNullOrEmpty(fd.visttime))
			tv_returnvisittime.setText(fd.visttime);
		else
			tv_returnvisittime.setText("");
		if (!StringUtils.isNullOrEmpty(fd.vistcount))
			tv_returnvisitcount.setText("共回访"
					+ fd.vistcount
					+ "次");
		else
			tv_returnvisitcount.setText("");
		// Each part is added only if present. For example, buildarea 89, room 3 and hall 2 give
		// "89㎡  3室2厅"; missing parts are skipped without separators.
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(fd.buildarea))
			builder.append(fd.buildarea + "㎡  ");
		if (!StringUtils.isNullOrEmpty(fd.room))
			builder.append(fd.room + "室");
		if (!StringUtils.isNullOrEmpty(fd.hall))
			builder.append(fd.hall + "厅");
		tv_descrip.setText(builder.toString());
		// A stored meetingplace prefills the follow-up note, which then passes the non-empty check
		// when completing.
		if (!StringUtils.isNullOrEmpty(fd.meetingplace))
			et_external_follow.setText(fd.meetingplace);
	}

	/**
	 * Second lookup, sent with the same GetPrePurposeClientPhone parameters. The list tag parsed
	 * from the reply depends on tempSeartype: "potentialinfo" for 4 and "orderinfo" for 5. Any
	 * other value returns null, which shows the network-failure toast.
	 */
	private class GetCustomerInfo extends AsyncTask<Void, Void, QueryResult<DianShang_KeYuanKaiFa>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reuses the dialog that GetCustomerPhoneInfo created and has already dismissed,
			// showing it again for this request.
			if (mProcessDialog != null && !mProcessDialog.isShowing()) {
				mProcessDialog.show();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected QueryResult<DianShang_KeYuanKaiFa> doInBackground(Void... params) {
			Map<String, String> paramComAppoin = new HashMap<String, String>();
			paramComAppoin.put("messagename", "GetPrePurposeClientPhone");
			paramComAppoin.put("city", mApp.getUserInfo().city);
			paramComAppoin.put("agentid", mApp.getUserInfo().agentid);
			paramComAppoin.put("purposeID", mEntity.orderid);
			paramComAppoin.put("verifyCode", mApp.getUserInfo().verifycode);
			paramComAppoin.put("type", "1");
			try {
				if ("4".equals(tempSeartype)) {// 获取客户推荐中的详细客户信息
					return AgentApi.getQueryResultByPullXml(paramComAppoin, "potentialinfo",
							DianShang_KeYuanKaiFa.class);
				}else if("5".equals(tempSeartype)){// 获取打给业主中的详细客户信息
					return AgentApi.getQueryResultByPullXml(paramComAppoin, "orderinfo",
							DianShang_KeYuanKaiFa.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult<DianShang_KeYuanKaiFa> result) {
			super.onPostExecute(result);
			if (mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// A result of "1" is taken to mean the list holds at least one entry; only the
					// first entry is used.
					final DianShang_KeYuanKaiFa bean = result.getList().get(0);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext).setMessage("您存在查电后未选择回访状态的客源")
							.setPositiveButton("点击查看",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											UtilsLog.e("lcs", "监听听到了没有？");

											Intent intent = new Intent(
													mContext,
													EB_Sale_CustomerDetailReadyActivity.class);
											// The purposeId comes from purposeid for type 4 and
											// from orderid for type 5. The full entity travels
											// along for the detail screen.
											if ("4".equals(tempSeartype)) {
												intent.putExtra("checkid_top", "潜客推荐");
												intent.putExtra("purposeId", bean.purposeid);
											}else if("5".equals(tempSeartype)){
												intent.putExtra("checkid_top", "打给业主");
												intent.putExtra("purposeId", bean.orderid);
											}
											intent.putExtra("entity", bean);
											intent.putExtra("fromDetial", true);
											startActivity(intent);
											// This screen closes after handing off, so returning
											// from the detail screen does not come back here.
											finish();
										}
									});
					builder.create().show();
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

	}

	private class GetCustomerPhoneInfo extends AsyncTask<Void, Void, EB_Sale_CustomerInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mProcessDialog != null && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
		}

		@Override
		protected EB_Sale_CustomerInfo doInBackground(Void... params) {
			Map<String, String> paramComAppoin = new HashMap<String, String>();
			paramComAppoin.put("messagename", "GetPrePurposeClientPhone");
			paramComAppoin.put("city", mApp.getUserInfo().city);
			paramComAppoin.put("agentid", mApp.getUserInfo().agentid);
			paramComAppoin.put("purposeID", mEntity.orderid);
			paramComAppoin.put("verifyCode", mApp.getUserInfo().verifycode);
			paramComAppoin.put("type", "1");
			EB_Sale_CustomerInfo customerInfo = null;
			try {
				customerInfo = AgentApi.getBeanByPullXml(paramComAppoin, EB_Sale_CustomerInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return customerInfo;
		}

		@Override
		protected void onPostExecute(final EB_Sale_CustomerInfo result) {
			super.onPostExecute(result);
			// mProcessDialog is non-null here because onPreExecute assigned it unconditionally.
			if (mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Only the exact string "false" reveals the number directly; any other value,
					// including null, goes through searchtype handling.
					if ("false".equals(result.needcompel)) {// 不需要强制匹配
						showPhonenumber();
					} else {// 需要强制匹配
						UtilsLog.e("lcs", "searchtype：" + result.searchtype);
						// searchtype arrives as text and is parsed here; a value that is not a
						// number is treated like any other unknown type. Type 3 sends the agent to the
						// pending prepared customer, types 4 and 5 need a second lookup, and any
						// other value shows the number directly.
						int type = 0;
						try {
							type = Integer.parseInt(result.searchtype);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						switch (type) {
						case 3:
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext).setMessage("您存在查电后未选择回访状态的客源")
									.setPositiveButton("点击查看",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													UtilsLog.e("lcs", "监听听到了没有？");

													Intent intent = new Intent(
															mContext,
															EB_Sale_CustomerDetailReadyActivity.class);
													// Type 3 passes only prepareid with the 采集客源 label,
													// unlike types 4 and 5, which also pass a full
													// entity.
													intent.putExtra("purposeId", result.prepareid);
													intent.putExtra("checkid_top", "采集客源");
													intent.putExtra("fromDetial", true);
													startActivity(intent);
													finish();
												}
											});
							builder.create().show();
							break;
						case 4:
						case 5:
							// Stored before the task starts because GetCustomerInfo reads the
							// field rather than taking an argument. For example, "5" selects the
							// orderinfo tag and the 打给业主 label.
							tempSeartype = result.searchtype;
							new GetCustomerInfo().execute();
							break;
						default:
							showPhonenumber();
							break;
						}
					}
				} else {
					Utils.toast(mContext, result.message);
				}
			} else {
				Utils.toastFailNet(mContext);
			}
		}

	}

	// 显示电话号码信息
	private void showPhonenumber() {
		// The only place the number and dial button become visible; hiding the fetch button stops
		// the agent from repeating the lookup.
		btn_getPhone.setVisibility(View.GONE);
		tv_mobile.setVisibility(View.VISIBLE);
		bt_dialphone.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Sends a SaveAsPrivate message for this order. On "1" it shows the server message and closes
	 * with 1001; on any other code it shows the message and stays open.
	 */
	class SavePrivateOnlyTask extends AsyncTask<Void, Void, com.solvivo.agent.entity.Result> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing())
				mProcessDialog = Utils.showProcessDialog(mContext, "正在处理...");
		}

		@Override
		protected com.solvivo.agent.entity.Result doInBackground(Void... params) {
			com.solvivo.agent.entity.Result result = null;
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("messagename", "SaveAsPrivate");
			hashMap.put("city", mApp.getUserInfo().city);
			hashMap.put("verifyCode", mApp.getUserInfo().verifycode);
			hashMap.put("agentid", mApp.getUserInfo().agentid);
			hashMap.put("orderId", mEntity.orderid);
			try {
				result = AgentApi
						.getBeanByPullXml(hashMap, com.solvivo.agent.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.agent.entity.Result result) {
			super.onPostExecute(result);
			if (mProcessDialog != null) {
				mProcessDialog.dismiss();
			}
			if(result != null){
				if("1".equals(result.result)){
					Utils.toast(mContext, result.message);
					setResult(1001);
					finish();
				}else{
					Utils.toast(mContext, result.message);
				}
			}else{
				Utils.toastFailNet(mContext);
			}
		}

	}

}
