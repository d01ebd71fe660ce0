/*
 * Loads the signed-in user's company profile from the server, shows it, and lets the user edit the
 * contact name, contact phone, short company name, address, district and business area, and logo
 * before posting the changes back. onCreate builds the views, wires the listeners and starts
 * GetCompanyInfoAsyncTask. That task parses the reply with Gson and passes it to setDatas, which
 * fills the views and records the loaded values in the showName, showPhone, showCompany,
 * companyAddress, photourl and logo fields. The update button compares the current input with
 * those recorded values and the rows' is_selected tags, then starts UpdateCompanyInfoAsyncTask.
 * Child screens started with request codes 2, 100, 101 and 103 report back through
 * onActivityResult, which either stores district and comarea, replaces logo, or reloads the page.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.CompanyInfoEntity;
import com.solvivo.agentcloud.entity.json.UpdataCompanyInfoEntity;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.RemoteImageView;
import com.solvivo.agentcloud.utils.ImageUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更改公司信息
 * 
 */
public class ConfirmCompanyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Doubles as the load-error overlay: when setDatas or a task makes it visible and clickable,
	 * tapping it restarts GetCompanyInfoAsyncTask through onClick.
	 */
	private LinearLayout pb_loading;
	private ProgressBar pb_loading_process;
	private ImageView iv_loading_error, iv_back, iv_person_confirm, iv_phone_gone;
	private TextView tv_updata_info, tv_companyname, tv_regist_city, tv_regist_time, tv_regist_id, tv_agent_name,
			tv_bind_phone, tv_quxian_shangquan, tv_true_name, tv_agent_person_code, tv_faren_name, tv_bind_phonenumber;
	private RemoteImageView iv_agent_icon;
	private EditText et_show_name, et_contact_phone, et_address, et_show_company;
	private RelativeLayout rl_bind_phone, rl_quxian_shangquan, rl_confirm1;
	/**
	 * Progress dialog shared by both tasks; whichever task created it cancels itself when the
	 * dialog is dismissed, and each task's onPostExecute dismisses it.
	 */
	private Dialog mDialog;
	/**
	 * photourl keeps the logo URL as loaded and logo keeps the current one; they differ after a
	 * new photo arrives on request 103, which is how the update check sees a photo change. The
	 * show* fields and companyAddress start empty, so a box the server left empty still matches
	 * its field; district and comarea start null.
	 */
	private String photourl = "", showName = "", showPhone = "", showCompany = "", companyAddress = "", logo = "",
			district, comarea;
	/**
	 * Numeric customer id parsed in each task's onPreExecute and sent as "bcid"; it keeps its
	 * previous value, initially 0, when customerid is empty.
	 */
	private int bcid;

	/**
	 * initView must run before registerListener and before the load task, because both use the
	 * view fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_company);
		initView();
		registerListener();
		new GetCompanyInfoAsyncTask().execute();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-企业信息页");
	}

	private void initView() {
		pb_loading = (LinearLayout) findViewById(R.id.pb_loading);
		pb_loading_process = (ProgressBar) findViewById(R.id.pb_loading_process);
		iv_loading_error = (ImageView) findViewById(R.id.iv_loading_error);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_updata_info = (TextView) findViewById(R.id.tv_updata_info);
		iv_agent_icon = (RemoteImageView) findViewById(R.id.iv_agent_icon);
		tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		tv_regist_city = (TextView) findViewById(R.id.tv_regist_city);
		tv_regist_time = (TextView) findViewById(R.id.tv_regist_time);
		tv_regist_id = (TextView) findViewById(R.id.tv_regist_id);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
		iv_phone_gone = (ImageView) findViewById(R.id.iv_phone_gone);
		et_show_name = (EditText) findViewById(R.id.et_show_name);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_show_company = (EditText) findViewById(R.id.et_show_company);
		rl_quxian_shangquan = (RelativeLayout) findViewById(R.id.rl_quxian_shangquan);
		tv_quxian_shangquan = (TextView) findViewById(R.id.tv_quxian_shangquan);
		et_address = (EditText) findViewById(R.id.et_address);
		rl_confirm1 = (RelativeLayout) findViewById(R.id.rl_confirm1);
		tv_true_name = (TextView) findViewById(R.id.tv_true_name);
		tv_agent_person_code = (TextView) findViewById(R.id.tv_agent_person_code);
		iv_person_confirm = (ImageView) findViewById(R.id.iv_person_confirm);
		tv_faren_name = (TextView) findViewById(R.id.tv_faren_name);
		tv_bind_phonenumber = (TextView) findViewById(R.id.tv_bind_phonenumber);
	}

	/**
	 * The is_selected tags start false and the click handlers set them to true when the user opens
	 * the matching child screen; the update check casts the three row tags to boolean, so those
	 * rows must be tagged here before any click. The four text watchers apply decimal to each
	 * edit.
	 */
	private void registerListener() {
		iv_agent_icon.setOnClickListener(this);
		rl_bind_phone.setTag(R.id.is_selected, false);
		et_show_name.setTag(R.id.is_selected, false);
		et_contact_phone.setTag(R.id.is_selected, false);
		et_show_company.setTag(R.id.is_selected, false);
		rl_quxian_shangquan.setTag(R.id.is_selected, false);
		rl_confirm1.setTag(R.id.is_selected, false);
		et_address.setTag(R.id.is_selected, false);
		rl_bind_phone.setOnClickListener(this);
		rl_quxian_shangquan.setOnClickListener(this);
		rl_confirm1.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_updata_info.setOnClickListener(this);
		pb_loading.setOnClickListener(this);
		textChangedListener(et_address);
		textChangedListener(et_show_company);
		textChangedListener(et_show_name);
		textChangedListener(et_contact_phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_updata_info:// 更改信息
			// The form counts as unchanged when all four boxes equal their loaded values, none of
			// the three child rows was opened, and logo still equals photourl. Opening the
			// district picker and returning without choosing still counts as a change, because its
			// tag is already true. Validation then runs in this order: address, name, short name,
			// phone; the name box is checked untrimmed while the other three are trimmed.
			if (companyAddress.equals(et_address.getText().toString())
					&& showName.equals(et_show_name.getText().toString())
					&& showCompany.equals(et_show_company.getText().toString())
					&& showPhone.equals(et_contact_phone.getText().toString())
					&& !(boolean) rl_bind_phone.getTag(R.id.is_selected)
					&& !(boolean) rl_confirm1.getTag(R.id.is_selected)
					&& !(boolean) rl_quxian_shangquan.getTag(R.id.is_selected) && photourl.equals(logo)) {
				Utils.toast(mContext, "暂未做修改");
				return;
			} else if (StringUtils.isNullOrEmpty(et_address.getText().toString().trim())) {
				Utils.toast(mContext, "公司地址不能为空");
				return;
			} else if (StringUtils.isNullOrEmpty(et_show_name.getText().toString())) {
				Utils.toast(mContext, "展示姓名不能为空");
				return;
			} else if (StringUtils.isNullOrEmpty(et_show_company.getText().toString().trim())) {
				Utils.toast(mContext, "公司简称不能为空");
				return;
			} else if (StringUtils.isNullOrEmpty(et_contact_phone.getText().toString().trim())) {
				Utils.toast(mContext, "联系电话不能为空");
				return;
			}
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-企业信息", "点击", "修改企业信息");
			new UpdateCompanyInfoAsyncTask().execute();
			break;
		case R.id.pb_loading:// 加载失败
			new GetCompanyInfoAsyncTask().execute();
			break;
		case R.id.iv_agent_icon:// 改变头像
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-企业信息", "点击", "修改头像");
			Intent intent = new Intent(this, EditPhotoActivity.class);
			// Request code 103 is matched in onActivityResult to take the new photo path from the
			// "userphoto" extra.
			startActivityForResult(intent, 103);
			break;
		case R.id.rl_bind_phone:// 绑定验证手机号
			// The bind row reacts while iv_phone_gone is visible, which setDatas arranges when the
			// server returned no bound phone. It sends the current UserInfo in a one-element list
			// and "from" = "1", and the RESULT_OK reply on code 101 reloads the page.
			if (iv_phone_gone.getVisibility() == View.VISIBLE) {
				rl_bind_phone.setTag(R.id.is_selected, true);
				Intent intent_phone = new Intent(this, BindPhoneActivity.class);
				ArrayList<UserInfo> list = new ArrayList<UserInfo>();
				list.add(mApp.getUserInfo());
				intent_phone.putExtra("UserList", list);
				intent_phone.putExtra("from", "1");
				startActivityForResult(intent_phone, 101);
			} else if (iv_phone_gone.getVisibility() == View.GONE) {

			}
			break;
		case R.id.rl_quxian_shangquan:// 更改区县商圈
			// The tag is set before launching, so a later update counts as a change whether or not
			// a district comes back.
			rl_quxian_shangquan.setTag(R.id.is_selected, true);
			Intent intent_select = new Intent(this, SelectDistrictActivity.class);
			intent_select.putExtra("isRegisterActivity", "yes");
			intent_select.putExtra("city", mApp.getUserInfo().city);
			startActivityForResult(intent_select, 2);
			break;
		case R.id.rl_confirm1:// 实名认证
			// iv_person_confirm is made visible by setDatas when certification status is 0, so the
			// identification screen opens for uncertified accounts.
			if (iv_person_confirm.getVisibility() == View.GONE) {

			} else if (iv_person_confirm.getVisibility() == View.VISIBLE) {
				rl_confirm1.setTag(R.id.is_selected, true);
				Intent intent_identification = new Intent(this, IdentificationActivity.class);
				intent_identification.putExtra("from", "1");
				startActivityForResult(intent_identification, 100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getWindow().getDecorView().invalidate();
		switch (requestCode) {
		// The district picker returns "district" and "comarea"; they are stored so the update task
		// sends them as operateArea, for example "A" and "B" become "A, B".
		case 2:
			if (data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_quxian_shangquan.setText(district + ", " + comarea);
			}
			break;
		case 100:
			// The identification screen triggers a reload on result code 300, and the phone
			// binding screen on RESULT_OK.
			if (resultCode == 300) {
				new GetCompanyInfoAsyncTask().execute();
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				new GetCompanyInfoAsyncTask().execute();
			}
			break;
		case 103:
			if (resultCode == RESULT_OK) {
				String userPhotoPath = data.getExtras().getString("userphoto");
				// The new path becomes logo, so it no longer equals photourl and the update check
				// sees a change. It is also returned to this activity's caller through setResult
				// on its own intent, so the caller gets it even if the user leaves without saving.
				logo = userPhotoPath;
				iv_agent_icon.setImage(userPhotoPath, R.drawable.agent_icon, true);
				final Intent intent = getIntent();
				intent.putExtra("userphoto", userPhotoPath);
				setResult(RESULT_OK, intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills every view from result.getData() and records the loaded values used by the change
	 * check; when data is null it shows the tap-to-retry overlay instead. The server logo is
	 * written into the shared UserInfo.photourl before the emptiness check, so an empty logo
	 * clears it there too.
	 */
	private void setDatas(CompanyInfoEntity result) {
		if (result.getData() != null) {
			mApp.getUserInfo().photourl = result.getData().getLogo();
			// 头像
			if (!StringUtils.isNullOrEmpty(result.getData().getLogo())) {
				// A non-empty logo sets photourl and logo to the same value, so a fresh load
				// discards any pending photo change; an empty logo leaves both unchanged and shows
				// a circular default bitmap.
				photourl = result.getData().getLogo();
				logo = result.getData().getLogo();
				iv_agent_icon.setImage(result.getData().getLogo(), R.drawable.welcome_icon_person, true);
			} else {
				Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf()
						.getResources(), R.drawable.welcome_icon_person));
				iv_agent_icon.setImageBitmap(defaultbitmap);
			}
			// The registered company name is shown only when certification status is 1.
			if (1 == result.getData().getCertificationStatus()
					&& !StringUtils.isNullOrEmpty(result.getData().getCompanyName())) {
				tv_companyname.setText(result.getData().getCompanyName());
			} else {
				tv_companyname.setText("");
			}

			if (!StringUtils.isNullOrEmpty(result.getData().getCityName())) {
				tv_regist_city.setText(result.getData().getCityName());
			} else {
				tv_regist_city.setText("");
			}

			if (!StringUtils.isNullOrEmpty(result.getData().getActiveTime())) {
				// activeTime comes in two forms: text containing "T", of which the part before the
				// first "T" is kept, or epoch milliseconds formatted as yyyy-MM-dd. Non-numeric
				// text without a "T" makes new Long throw NumberFormatException.
				if (result.getData().getActiveTime().contains("T")) {
					if (result.getData().getActiveTime().indexOf("T") > -1) {
						String time = result.getData().getActiveTime().substring(0,
								result.getData().getActiveTime().indexOf("T"));
						tv_regist_time.setText(time);
					}
				} else {
					Long timeMillis = new Long(result.getData().getActiveTime());
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String time = simpleDateFormat.format(timeMillis);
					tv_regist_time.setText(time);
				}
			} else {
				tv_regist_time.setText("");
			}

			// The registration id comes from the local UserInfo, not from the server reply.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				tv_regist_id.setText(mApp.getUserInfo().customerid);
			} else {
				tv_regist_id.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getPassportName())) {
				tv_agent_name.setText(result.getData().getPassportName());
			} else {
				tv_agent_name.setText("");
			}
			// When a phone is bound, the number is shown and the bind prompt and arrow are hidden;
			// hiding iv_phone_gone also makes a tap on the bind row do nothing.
			if (!StringUtils.isNullOrEmpty(result.getData().getPassportTelephone())) {
				tv_bind_phonenumber.setVisibility(View.VISIBLE);
				tv_bind_phonenumber.setText(result.getData().getPassportTelephone());
				tv_bind_phone.setVisibility(View.GONE);
				iv_phone_gone.setVisibility(View.GONE);
			} else {
				tv_bind_phonenumber.setVisibility(View.GONE);
				tv_bind_phone.setText("去绑定");
				tv_bind_phone.setVisibility(View.VISIBLE);
				iv_phone_gone.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getContactPerson())) {
				// When the server value is empty, the box is cleared but the stored field keeps
				// whatever it held before. The same holds for phone, short name and address below.
				showName = result.getData().getContactPerson();
				et_show_name.setText(result.getData().getContactPerson());
			} else {
				et_show_name.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getTelephone())) {
				showPhone = result.getData().getTelephone();
				et_contact_phone.setText(result.getData().getTelephone());
			} else {
				et_contact_phone.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getDeptSimpleName())) {
				showCompany = result.getData().getDeptSimpleName();
				et_show_company.setText(result.getData().getDeptSimpleName());
			} else {
				et_show_company.setText("");
			}
			// district and comarea are always copied, even when one of them is empty, because the
			// update task reads them whether or not they are shown.
			if (!StringUtils.isNullOrEmpty(result.getData().getDistrict())
					&& !StringUtils.isNullOrEmpty(result.getData().getBusinessArea())) {
				district = result.getData().getDistrict();
				comarea = result.getData().getBusinessArea();
				tv_quxian_shangquan.setText(result.getData().getDistrict() + ", " + result.getData().getBusinessArea());
			} else {
				district = result.getData().getDistrict();
				comarea = result.getData().getBusinessArea();
				tv_quxian_shangquan.setText("");
			}

			if (!StringUtils.isNullOrEmpty(result.getData().getCompanyAddress())) {
				companyAddress = result.getData().getCompanyAddress();
				et_address.setText(result.getData().getCompanyAddress());
			} else {
				et_address.setText("");
			}

			// Status 1 shows the company name and a masked licence code and hides the
			// identification arrow, status 0 hides both and shows the arrow, and any other status
			// leaves these views as they were.
			if (1 == result.getData().getCertificationStatus()) {
				if (!StringUtils.isNullOrEmpty(result.getData().getCompanyName())) {
					tv_true_name.setVisibility(View.VISIBLE);
					tv_true_name.setText(result.getData().getCompanyName());
				}
				if (!StringUtils.isNullOrEmpty(result.getData().getBusinessLicenceCode())) {
					tv_agent_person_code.setVisibility(View.VISIBLE);
					// Codes longer than 6 characters lose their last six to asterisks, for example
					// "ABCD123456" becomes "ABCD******"; shorter codes lose their last three, for
					// example "ABC123" becomes "ABC***".
					if (result.getData().getBusinessLicenceCode().length() > 6) {
						String substring = result.getData().getBusinessLicenceCode().substring(0,
								result.getData().getBusinessLicenceCode().length() - 6);
						substring += "******";
						tv_agent_person_code.setText(substring);
					} else {
						String substring = result.getData().getBusinessLicenceCode().substring(0,
								result.getData().getBusinessLicenceCode().length() - 3);
						substring += "***";
						tv_agent_person_code.setText(substring);
					}
				}
				iv_person_confirm.setVisibility(View.GONE);
			} else if (result.getData().getCertificationStatus() == 0) {
				tv_true_name.setVisibility(View.GONE);
				tv_agent_person_code.setVisibility(View.GONE);
				iv_person_confirm.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getLegalPerson())) {
				tv_faren_name.setText(result.getData().getLegalPerson());
			} else {
				tv_faren_name.setText("");
			}
		} else {
			// Same tap-to-retry overlay state used by the tasks for cancellation and errors.
			pb_loading.setClickable(true);
			pb_loading.setVisibility(View.VISIBLE);
			iv_loading_error.setVisibility(View.VISIBLE);
			pb_loading_process.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the profile. onPreExecute sets bcid and shows a cancellable dialog, doInBackground
	 * posts "jjyqg_findDeptInfoJSON" with bcid and the two session tokens, and onPostExecute
	 * either fills the page or shows the retry overlay.
	 */
	private class GetCompanyInfoAsyncTask extends AsyncTask<Void, Void, String> {
		CompanyInfoEntity result;

		@Override
		protected void onPreExecute() {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				// Integer.parseInt throws NumberFormatException if customerid is not numeric.
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(ConfirmCompanyInfoActivity.this, "正在加载...");
				// Dismissing the dialog cancels this task; onCancelled then shows the tap-to-retry
				// overlay unless the activity is finishing.
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
				super.onPreExecute();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (isFinishing()) {
				return;
			}
			pb_loading.setClickable(true);
			pb_loading.setVisibility(View.VISIBLE);
			iv_loading_error.setVisibility(View.VISIBLE);
			pb_loading_process.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Any exception during the request is printed and null is returned, which
			// onPostExecute reports as a network error.
			String resultStr = null;
			try {
				HashMap<String, String> values = new HashMap<String, String>();
				// fastjson builds the body, which is sent as a string under "json"; "messagename"
				// selects the server operation.
				JSONObject obj = new JSONObject();
				obj.put("bcid", bcid);
				obj.put("sfut", mApp.getUserInfo().sfut_cookie);
				obj.put("sfyt", mApp.getUserInfo().sfyt);
				values.put("messagename", "jjyqg_findDeptInfoJSON");
				values.put("json", obj.toString());
				resultStr = AgentApi.getStringPost(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// A cancelled task shows the retry overlay and returns before touching the dialog or
			// parsing.
			if (isCancelled()) {
				pb_loading.setClickable(true);
				pb_loading.setVisibility(View.VISIBLE);
				iv_loading_error.setVisibility(View.VISIBLE);
				pb_loading_process.setVisibility(View.GONE);
				return;
			} else if (isFinishing()) {
				return;
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// An empty body and a Gson parse failure both leave result null and lead to the
			// network-error toast.
			try {
				if (!StringUtils.isNullOrEmpty(resultStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(resultStr, CompanyInfoEntity.class);
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
			if (result != null) {
				// Code "100" is the success value checked by both tasks; any other code shows the
				// server message with the retry overlay.
				if ("100".equals(result.getCode())) {
					pb_loading.setClickable(false);
					pb_loading.setVisibility(View.GONE);
					iv_loading_error.setVisibility(View.GONE);
					pb_loading_process.setVisibility(View.GONE);
					setDatas(result);
				} else {
					pb_loading.setClickable(true);
					pb_loading.setVisibility(View.VISIBLE);
					iv_loading_error.setVisibility(View.VISIBLE);
					pb_loading_process.setVisibility(View.GONE);
					Utils.toast(ConfirmCompanyInfoActivity.this, result.getMessage());
				}
			} else {
				pb_loading.setClickable(true);
				pb_loading.setVisibility(View.VISIBLE);
				iv_loading_error.setVisibility(View.VISIBLE);
				pb_loading_process.setVisibility(View.GONE);
				Utils.toast(ConfirmCompanyInfoActivity.this, "网络连接异常");
			}

		}
	}

	/**
	 * Saves the edits. onPreExecute copies the trimmed box text on the UI thread, so
	 * doInBackground builds the request from those copies rather than reading the views.
	 */
	private class UpdateCompanyInfoAsyncTask extends AsyncTask<Void, Void, String> {
		UpdataCompanyInfoEntity result;
		String now_name, now_phone, now_company, now_address;

		@Override
		protected void onPreExecute() {
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			now_name = et_show_name.getText().toString().trim();
			now_phone = et_contact_phone.getText().toString().trim();
			now_company = et_show_company.getText().toString().trim();
			now_address = et_address.getText().toString().trim();
			if (!isFinishing()) {
				mDialog = Utils.showProcessDialog(ConfirmCompanyInfoActivity.this, "正在加载...");
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						cancel(true);
					}
				});
				super.onPreExecute();
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultStr = null;
			try {
				HashMap<String, String> values = new HashMap<String, String>();
				JSONObject obj = new JSONObject();
				obj.put("bcid", bcid);
				obj.put("address", now_address);
				// operateArea is sent only when both district and comarea are non-empty; otherwise
				// the key is left out of the request.
				if (!StringUtils.isNullOrEmpty(district) && !StringUtils.isNullOrEmpty(comarea)) {
					obj.put("operateArea", district + ", " + comarea);
				}
				obj.put("contactPerson", now_name);
				// Sends the current logo: a new photo path from request 103, the loaded URL, or an
				// empty string.
				obj.put("logo", logo);
				obj.put("sfut", mApp.getUserInfo().sfut_cookie);
				obj.put("sfyt", mApp.getUserInfo().sfyt);
				obj.put("telephone", now_phone);
				obj.put("deptSimpleName", now_company);
				values.put("messagename", "jjyqg_editdeptJSON");
				values.put("json", obj.toString());
				resultStr = AgentApi.getStringPost(values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultStr;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			// A cancelled save returns without any toast, and the user stays on the form.
			if (isCancelled()) {
				return;
			} else if (isFinishing()) {
				return;
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
			try {
				if (!StringUtils.isNullOrEmpty(resultStr)) {
					Gson gson = new Gson();
					result = gson.fromJson(resultStr, UpdataCompanyInfoEntity.class);
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
			if (result != null) {
				// On success the activity finishes, and any photo result set on request 103 goes
				// back to the caller.
				if ("100".equals(result.getCode())) {
					Utils.toast(mContext, "修改成功");
					finish();
				} else {
					Utils.toast(mContext, result.getMessage());
				}
			} else {
				Utils.toast(ConfirmCompanyInfoActivity.this, "网络连接异常");
			}

		}
	}

	/**
	 * Runs decimal on every text change in the given box; the other two callbacks do nothing.
	 */
	private void textChangedListener(final EditText et) {
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				decimal(s, et);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 小数点后两位
	 */
	private void decimal(CharSequence s, EditText editText) {
		// Acts only on boxes whose input type includes the decimal flag; other boxes return at
		// once.
		if ((editText.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0) {
			return;
		}
		String cs = s.toString();
		if (StringUtils.isNullOrEmpty(cs)) {
			return;
		}
		// Keeps at most two digits after the point. For example, "12.345" splits into "12" and
		// "345", and the text after the first "." is "345"; its length of 3 is over 2, so the box
		// is reset to "12.34" with the cursor at the end. That setText fires the watcher again,
		// but "12.34" has only two decimals, so nothing more changes.
		if (cs.contains(".") && cs.length() > 1) {
			String[] strings = cs.split("\\.");
			int length = strings[0].length();
			cs = cs.substring(length + 1);
			if (!"".equals(cs) && cs.length() > 2) {
				String s1 = strings[0] + "." + strings[1].substring(0, 2);
				editText.setText(s1);
				editText.setSelection(s1.length());
			}
		}

	}
}
