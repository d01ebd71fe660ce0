/*
 * Screen that books an appointment for the application code passed in the launching Intent,
 * collecting a time, city, district, address and a contact name and phone, then submitting them to
 * the server. On creation it binds the views, fills the contact fields from Intent extras and
 * starts SearchAsyncTask, whose result supplies the id sent later. City and district come back
 * from two child activities through onActivityResult, while CheckTimeDialog writes the chosen time
 * straight into its TextView. Upload first runs checkMianQian, which copies trimmed inputs into
 * fields, then UploadAsyncTask, whose background thread reads those fields. Both tasks share one
 * progress dialog field, and dismissing it cancels the running task.
 */
package com.solvivo.agent.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.OrderSignInfo;
import com.solvivo.agent.entity.ResultMsg;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.manager.CityDbManager;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.CalendarUtils;
import com.solvivo.agent.widget.CheckTimeDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderSignActivity extends BaseActivity {
	private Button bt_ordersign_upload;
	private Dialog mProcessDialog;
	private TextView tv_ordersign_area_check;
	private TextView tv_ordersign_areaqx_check;
	private TextView tv_ordersign_time_check;
	private EditText et_ordersign_jbrname_input;
	private EditText et_ordersign_jbrphone_input;
	private EditText et_ordersign_areaxx_input;
	private RelativeLayout rl_ordersign_time;
	private RelativeLayout rl_ordersign_area;
	private RelativeLayout rl_ordersign_area_qx;
	private LinearLayout ll_ordersign_error;
	private CheckBox cb_ordersign_duanxin;

	private String applyCode;
	private String appMoney;
	private String appName;
	private String customerPhone;
	private String jbrname;
	private String jbrphone;

	/**
	 * Record id from SearchAsyncTask; it stays null until that task returns code "100", and it is
	 * sent as "ID" on upload whatever its value.
	 */
	private String id;

	private String city;
	private String district;
	private String address;

	/**
	 * Passed to SelectDistrictActivity as "districtOnly"; nothing here changes it.
	 */
	private Boolean onlyDistrict = true;
	/**
	 * Set once in initView; dateAndTime is the default time text, which clearData restores rather
	 * than recomputing the current time.
	 */
	private String getCalSelectDate;
	private String getCurrentTime;
	private String dateAndTime;
	/**
	 * Kept as the string "true" or "false" to match the checkbox; it is sent as IsNoticeCustomer
	 * and also decides whether the SMS outcome is reported after upload.
	 */
	private String isNoticeCustomer = "false";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.order_sign);
		setTitle("预约面签");

		// initView must run first, because initData writes into the EditTexts and registerListener
		// attaches to the views; reversing the order would hit null fields.
		initView();
		initData();
		registerListener();
	}

	private void initData() {
		applyCode = getIntent().getStringExtra("applyCode");
		appMoney = getIntent().getStringExtra("appMoney");
		appName = getIntent().getStringExtra("appName");
		customerPhone = getIntent().getStringExtra("customerPhone");
		jbrname = getIntent().getStringExtra("xindaijingliname");
		jbrphone = getIntent().getStringExtra("xindaijingliphone");
		// Prefill only with non-empty extras, so a missing extra leaves the field blank for the
		// user.
		if (!StringUtils.isNullOrEmpty(jbrname)) {
			et_ordersign_jbrname_input.setText(jbrname);
		}
		if (!StringUtils.isNullOrEmpty(jbrphone)) {
			et_ordersign_jbrphone_input.setText(jbrphone);
		}
		// The lookup starts at once because the upload sends the id it returns.
		new SearchAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A progress dialog still showing is dismissed so it does not outlive the activity's
		// window.
		if (mProcessDialog != null && mProcessDialog.isShowing()) {
			mProcessDialog.dismiss();
		}
	}

	private void initView() {
		Date date = new Date();
		// The default text is the current day and time joined by one space; upload later appends
		// ":00" to whatever the time view shows.
		getCalSelectDate = CalendarUtils.getDay(Calendar.getInstance());
		getCurrentTime = CalendarUtils.getTime(date);
		dateAndTime = getCalSelectDate + " " + getCurrentTime;

		tv_ordersign_time_check = (TextView) findViewById(R.id.tv_ordersign_time_check);
		tv_ordersign_time_check.setText(dateAndTime);
		tv_ordersign_area_check = (TextView) findViewById(R.id.tv_ordersign_area_check);
		tv_ordersign_areaqx_check = (TextView) findViewById(R.id.tv_ordersign_areaqx_check);
		et_ordersign_areaxx_input = (EditText) findViewById(R.id.et_ordersign_areaxx_input);
		et_ordersign_jbrname_input = (EditText) findViewById(R.id.et_ordersign_jbrname_input);
		et_ordersign_jbrphone_input = (EditText) findViewById(R.id.et_ordersign_jbrphone_input);
		rl_ordersign_time = (RelativeLayout) findViewById(R.id.rl_ordersign_time);
		rl_ordersign_area = (RelativeLayout) findViewById(R.id.rl_ordersign_area);
		rl_ordersign_area_qx = (RelativeLayout) findViewById(R.id.rl_ordersign_area_qx);
		bt_ordersign_upload = (Button) findViewById(R.id.bt_ordersign_upload);
		ll_ordersign_error = (LinearLayout) findViewById(R.id.ll_ordersign_error);

		cb_ordersign_duanxin = (CheckBox) findViewById(R.id.cb_ordersign_duanxin);
	}

	private void registerListener() {
		rl_ordersign_time.setOnClickListener(listener);
		rl_ordersign_area.setOnClickListener(listener);
		rl_ordersign_area_qx.setOnClickListener(listener);
		bt_ordersign_upload.setOnClickListener(listener);
		ll_ordersign_error.setOnClickListener(listener);

		cb_ordersign_duanxin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isNoticeCustomer = "true";
				} else {
					isNoticeCustomer = "false";
				}

			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.rl_ordersign_time:
				// The dialog receives the TextView and the pattern "yyyy-MM-dd HH:mm", so the
				// chosen value lands in tv_ordersign_time_check, and upload turns "HH:mm" into
				// "HH:mm:00".
				CheckTimeDialog.Builder builder = new CheckTimeDialog.Builder(mContext, tv_ordersign_time_check,
						CheckTimeDialog.DATE_AND_DTAE, "yyyy-MM-dd HH:mm");
				builder.show();
				break;
			case R.id.rl_ordersign_area:
				intent = new Intent(mContext, SelectCityActivity.class);
				// Request code 1 is handled only inside the RESULT_OK branch of onActivityResult.
				startActivityForResult(intent, 1);// 选择城市
				break;
			case R.id.rl_ordersign_area_qx:
				// The guard reads the displayed city text, but the extra passed on is the city
				// field, set by onActivityResult or checkMianQian.
				if (tv_ordersign_area_check.getText() == null
						|| StringUtils.isNullOrEmpty(tv_ordersign_area_check.getText().toString())) {
					Utils.toast(mContext, "请先选择城市");
				} else {
					intent = new Intent(mContext, SelectDistrictActivity.class);
					intent.putExtra("city", city);
					intent.putExtra("districtOnly", onlyDistrict);
					intent.putExtra("isRegisterActivity", "yes");
					// Request code 2 is handled whenever data is non-null, whatever the result
					// code.
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.bt_ordersign_upload:
				// On failure the toast from checkMianQian is already shown and nothing is sent.
				if (!checkMianQian()) {
					return;
				}
				new UploadAsyncTask().execute();
				break;
			case R.id.ll_ordersign_error:
				// The error strip works as a retry button for the lookup.
				new SearchAsyncTask().execute();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checks city, district, address, name and phone in that order and stops at the first empty
	 * one with a toast and false; each passing check stores its trimmed text, so the fields are
	 * all current only when this returns true.
	 */
	private boolean checkMianQian() {
		if (tv_ordersign_area_check.getText() == null
				|| StringUtils.isNullOrEmpty(tv_ordersign_area_check.getText().toString())) {
			Utils.toast(mContext, "请选择所在的城市");
			return false;
		}

		city = tv_ordersign_area_check.getText().toString().trim();

		if (tv_ordersign_areaqx_check.getText() == null
				|| StringUtils.isNullOrEmpty(tv_ordersign_areaqx_check.getText().toString())) {
			Utils.toast(mContext, "请选择区县");
			return false;
		}

		district = tv_ordersign_areaqx_check.getText().toString().trim();

		if (et_ordersign_areaxx_input.getText() == null
				|| StringUtils.isNullOrEmpty(et_ordersign_areaxx_input.getText().toString())) {
			Utils.toast(mContext, "详细地址不能为空");
			return false;
		}
		address = et_ordersign_areaxx_input.getText().toString().trim();

		if (et_ordersign_jbrname_input.getText() == null
				|| StringUtils.isNullOrEmpty(et_ordersign_jbrname_input.getText().toString())) {
			Utils.toast(mContext, "经办人姓名不能为空");
			return false;
		}
		jbrname = et_ordersign_jbrname_input.getText().toString().trim();
		if (et_ordersign_jbrphone_input.getText() == null
				|| StringUtils.isNullOrEmpty(et_ordersign_jbrphone_input.getText().toString())) {
			Utils.toast(mContext, "经办人手机号不能为空");
			return false;
		}
		jbrphone = et_ordersign_jbrphone_input.getText().toString().trim();
		return true;
	}

	/**
	 * Matches exactly 11 digits: a prefix of 13, 14, 15, 17 or 18 plus one more digit, then 8
	 * digits; "13800000000" matches, "16800000000" does not.
	 */
	public boolean validatePhoneNumber(String phoneNumber) {
		Pattern pattern = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = pattern.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * The whole string must be 0 to 5 word characters, so the empty string matches; with default
	 * flags \w covers only ASCII letters, digits and underscore.
	 */
	public boolean validateName(String name) {
		Pattern pattern = Pattern.compile("\\w{0,5}");
		Matcher m = pattern.matcher(name);
		return m.matches();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 8 resets the form before, and regardless of, the result code.
		if(requestCode==8){
			clearData();
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					// A change to a different city clears the district shown; with city "A" set,
					// picking "B" clears it, picking "A" again keeps it, and a first pick (city
					// empty) keeps it.
					if (!StringUtils.isNullOrEmpty(city) && !city.equals(data.getStringExtra("city"))) {
						tv_ordersign_areaqx_check.setText("");
					}
					city = data.getStringExtra("city");
					new CityDbManager(mContext).update(city);
					tv_ordersign_area_check.setText(city);
				} else {
					// RESULT_OK without data clears the city view, but the city field keeps its
					// old value.
					tv_ordersign_area_check.setText("");
				}

				break;
			}
		}
		// An empty or absent "district" extra sets district to "" and so clears the view.
		if (data != null) {
			if (requestCode == 2) {
				// 选择区县
				if (!StringUtils.isNullOrEmpty(data.getStringExtra("district"))) {
					district = data.getStringExtra("district");
				} else {
					district = "";
				}
				tv_ordersign_areaqx_check.setText(district);
			}
		}
	}

	/**
	 * The checkbox and the city, district, address and contact fields are left as they are; only
	 * the views are reset.
	 */
	private void clearData() {
		tv_ordersign_time_check.setText(dateAndTime);
		tv_ordersign_area_check.setText("");
		tv_ordersign_areaqx_check.setText("");
		et_ordersign_areaxx_input.setText("");
		et_ordersign_jbrname_input.setText("");
		et_ordersign_jbrphone_input.setText("");
	}

	class UploadAsyncTask extends AsyncTask<Void, Void, ResultMsg> {

		@Override
		protected void onPreExecute() {
			// A dialog already showing, such as the lookup's, is reused instead of stacking a
			// second one.
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!OrderSignActivity.this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
				}
			}
			// Dismissing the dialog, for example with the back key, cancels this task.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected ResultMsg doInBackground(Void... params) {
			ResultMsg msg = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "AddOrUpdateMianQianRealSurvey");
				map.put("UserEmail", mApp.getUserInfo().email);
				map.put("ApplyCode", applyCode);
				map.put("ID", id);
				// The time is read from the view on the background thread, with seconds fixed at
				// ":00".
				map.put("SubscribeTime", tv_ordersign_time_check.getText().toString() + ":00");
				map.put("CityName", city);
				map.put("DistrictName", district);
				map.put("Address", address);
				map.put("ManageMan", jbrname);
				map.put("ManageTelphone", jbrphone);
				map.put("CustomerPhone", customerPhone);
				map.put("AppName", appName);
				map.put("AppMoney", appMoney);
				map.put("IsNoticeCustomer", isNoticeCustomer);
				// Any exception leaves msg null, which onPostExecute reports as a network error.
				msg = AgentApi.getBeanByPullXml(map, ResultMsg.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(ResultMsg result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// "100" is the success code, as in SearchAsyncTask.
				if ("100".equals(result.code)) {
					// The SMS outcome is reported only when the user ticked the checkbox.
					if("true".equals(isNoticeCustomer)){
						if("true".equals(result.isnoticesuccess)){
							Utils.toast(mContext,  "短信发送成功");
						}else{
							Utils.toast(mContext,  "短信发送失败");
						}
					}
					// Four of the received extras are passed on, and finish() keeps the back key
					// from returning to this filled form.
					Intent intent = new Intent(mContext, OrderSignSuccessActivity.class);
					intent.putExtra("applyCode", applyCode);
					intent.putExtra("appMoney", appMoney);
					intent.putExtra("appName", appName);
					intent.putExtra("customerPhone", customerPhone);
					startActivity(intent);
					finish();
				} else {
					// The server's message is appended so the user sees the reason for failure.
					Utils.toast(mContext, "提交失败 请重新提交！\n " + "失败原因" + result.message);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling also closes the shared dialog so it does not stay up after an aborted
			// request.
			mProcessDialog.dismiss();
			cancel(true);
		}
	}

	class SearchAsyncTask extends AsyncTask<Void, Void, OrderSignInfo> {

		@Override
		protected void onPreExecute() {
			if (mProcessDialog == null || !mProcessDialog.isShowing()) {
				if (!OrderSignActivity.this.isFinishing()) {
					mProcessDialog = Utils.showProcessDialog(mContext, "正在获取信息.......");
				}
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mProcessDialog.dismiss();
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected OrderSignInfo doInBackground(Void... params) {
			OrderSignInfo info = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				map.put("messagename", "YuYueMianQianInfo");
				map.put("ApplyCode", applyCode);
				map.put("UserEmail", mApp.getUserInfo().email);
				// A failed request leaves info null, which shows the error strip for a retry.
				info = AgentApi.getBeanByPullXml(map, OrderSignInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(OrderSignInfo result) {
			super.onPostExecute(result);
			mProcessDialog.dismiss();
			if (result != null) {
				// Only code "100" hides the retry strip and stores the id; any other code or a
				// null result shows it.
				if ("100".equals(result.code)) {
					ll_ordersign_error.setVisibility(View.GONE);
					id = result.id;
				} else {
					Utils.toast(mContext, "没有获取到信息 \n 失败原因" + result.message);
					ll_ordersign_error.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.toast(mContext, "网络连接错误");
				ll_ordersign_error.setVisibility(View.VISIBLE);
			}
		}
	}
}
