/*
 * Shows and edits the current user's profile. On create it posts a jjy_appuserinfoJSON request on
 * a background task, and setDatas fills the views and records the server's show name, phone,
 * company and photo so a later save can tell whether anything changed. Tapping rows opens photo,
 * phone-binding, district and identification screens, whose results return through
 * onActivityResult to update a field or reload the profile. The save button checks the three
 * editable fields and posts them with district, area and photo URL as jjy_updateuserinfojjyJSON,
 * closing the screen on code "100". The is_selected view tags and the visibility of the arrow
 * icons are shared state that onClick reads to decide what to do.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.solvivo.R;
import com.solvivo.agentcloud.AgentApp;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.entity.json.MyMessageEntity;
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
 * 经纪云个人信息界面
 */
public class MyMessageActivity extends BaseActivity implements OnClickListener {

	private RemoteImageView iv_agent_icon;
	private ImageView iv_back, iv_phone_gone;
	private TextView tv_agent_name, tv_bind_phone, tv_bind_phonenumber, tv_true_name, tv_agent_person_code,
			tv_agent_company, tv_company_position, tv_update_info, tv_quxian_shangquan, tv_clientname,
			tv_regist_city, tv_regist_time, tv_regist_id;
	private ImageView iv_person_confirm, iv_show_name, iv_show_company, iv_contact_phone;
	private RelativeLayout rl_quxian_shangquan, rl_confirm1, rl_bind_phone;
	/**
	 * Shared by both tasks: each task stores its own progress dialog here, and dismissing that
	 * dialog cancels the task that created it.
	 */
	private Dialog mDialog;
	private EditText et_show_company, et_show_name, et_contact_phone;
	private View pb_loading;// 初次加载经纪云个人信息数据的转圈动画
	private ProgressBar pb_loading_process;// 转圈
	private ImageView iv_loading_error;// 加载失败的logo
	/**
	 * Numeric form of the user's customerid, parsed again before each request; it stays 0 while
	 * customerid is empty.
	 */
	private int bcid;
	/**
	 * Set only from the district picker result; the save request includes each one only when it is
	 * non-empty.
	 */
	private String district, comarea;
	/**
	 * showphone, showName and showCompany hold the values last loaded from the server and are
	 * compared with the edit boxes when saving to detect edits.
	 */
	private String showphone = "";
	/**
	 * Server logo URL from the last load; save treats a difference from logo as an avatar change.
	 */
	private String photourl = "";
	private String showName = "";
	private String showCompany = "";
	/**
	 * Current avatar URL sent on save: loaded from the server, then replaced by the path returned
	 * from the photo editor.
	 */
	private String logo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		initView();
		registerListener();
		// Runs after initView and registerListener because onPostExecute and setDatas use the
		// views and the retry overlay set up there.
		new GetAgentUserInfoAsyncTask().execute();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-个人信息页");
	}

	private void initView() {
		iv_agent_icon = (RemoteImageView) findViewById(R.id.iv_agent_icon);
		tv_clientname = (TextView) findViewById(R.id.tv_clientname);
		tv_regist_city = (TextView) findViewById(R.id.tv_regist_city);
		tv_regist_time = (TextView) findViewById(R.id.tv_regist_time);
		tv_regist_id = (TextView) findViewById(R.id.tv_regist_id);
		tv_agent_name = (TextView) findViewById(R.id.tv_agent_name);
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);
		iv_phone_gone = (ImageView) findViewById(R.id.iv_phone_gone);
		et_show_name = (EditText) findViewById(R.id.et_show_name);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		et_show_company = (EditText) findViewById(R.id.et_show_company);
		rl_quxian_shangquan = (RelativeLayout) findViewById(R.id.rl_quxian_shangquan);
		tv_quxian_shangquan = (TextView) findViewById(R.id.tv_quxian_shangquan);
		tv_true_name = (TextView) findViewById(R.id.tv_true_name);
		tv_agent_person_code = (TextView) findViewById(R.id.tv_agent_person_code);
		iv_person_confirm = (ImageView) findViewById(R.id.iv_person_confirm);
		tv_agent_company = (TextView) findViewById(R.id.tv_agent_company);
		tv_company_position = (TextView) findViewById(R.id.tv_company_position);
		rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
		rl_confirm1 = (RelativeLayout) findViewById(R.id.rl_confirm1);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_update_info = (TextView) findViewById(R.id.tv_updata_info);
		tv_bind_phonenumber = (TextView) findViewById(R.id.tv_bind_phonenumber);
		pb_loading = findViewById(R.id.pb_loading);
		pb_loading_process = (ProgressBar) findViewById(R.id.pb_loading_process);
		iv_loading_error = (ImageView) findViewById(R.id.iv_loading_error);
		iv_show_name = (ImageView) findViewById(R.id.iv_show_name);
		iv_show_company = (ImageView) findViewById(R.id.iv_show_company);
		iv_contact_phone = (ImageView) findViewById(R.id.iv_contact_phone);
	}

	private void registerListener() {
		iv_agent_icon.setOnClickListener(this);
		// Each row's is_selected tag starts false and becomes true once its subscreen is opened;
		// the save check counts a true tag as an edit even when no text differs.
		rl_bind_phone.setTag(R.id.is_selected, false);
		et_show_name.setTag(R.id.is_selected, false);
		et_contact_phone.setTag(R.id.is_selected, false);
		et_show_company.setTag(R.id.is_selected, false);
		rl_quxian_shangquan.setTag(R.id.is_selected, false);
		rl_confirm1.setTag(R.id.is_selected, false);
		rl_bind_phone.setOnClickListener(this);
		rl_quxian_shangquan.setOnClickListener(this);
		rl_confirm1.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_update_info.setOnClickListener(this);
		// The loading overlay is made clickable only in its error state, so a tap here reloads the
		// profile.
		pb_loading.setOnClickListener(this);
		textChangedListener(et_show_company);
		textChangedListener(et_show_name);
		textChangedListener(et_contact_phone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:// 后退
			finish();
			break;
		case R.id.tv_updata_info:// 更新个人信息的内容，来自各个输入框的信息
			// Example: if only the avatar was replaced, every text matches and every tag is false,
			// but photourl no longer equals logo, so the code goes on to the empty-field checks
			// instead of showing the no-change toast.
			if (showCompany.equals(et_show_company.getText().toString())
					&& showName.equals(et_show_name.getText().toString())
					&& showphone.equals(et_contact_phone.getText().toString())
					&& !(boolean) rl_confirm1.getTag(R.id.is_selected)// 认证状态没有改变
					&& !(boolean) rl_quxian_shangquan.getTag(R.id.is_selected)
					&& !(boolean) rl_bind_phone.getTag(R.id.is_selected) && photourl.equals(logo)) {
				Utils.toast(mContext, "暂未做修改");
				break;
			} else {
				// Fields are trimmed first, so input of only spaces counts as empty; the first
				// empty field in the order company, name, phone stops the save.
				if (StringUtils.isNullOrEmpty(et_show_company.getText().toString().trim())) {
					Utils.toast(mContext, "展示公司不能为空");
					break;
				} else if (StringUtils.isNullOrEmpty(et_show_name.getText().toString().trim())) {
					Utils.toast(mContext, "展示姓名不能为空");
					break;
				} else if (StringUtils.isNullOrEmpty(et_contact_phone.getText().toString().trim())) {
					Utils.toast(mContext, "展示电话不能为空");
					break;
				} else {
					Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-个人信息", "点击", "个人信息修改");
					new UpdateUserInfoAsyncTask().execute();
					break;
				}
			}
		case R.id.pb_loading:
			new GetAgentUserInfoAsyncTask().execute();
			break;
		case R.id.iv_agent_icon:// 头像设置
			Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-个人信息", "点击", "修改头像");
			Intent intentPhoto = new Intent(this, EditPhotoActivity.class);
			startActivityForResult(intentPhoto, 103);
			break;
		case R.id.rl_bind_phone:// 绑定电话
			// iv_phone_gone is visible only when the server returned no registered phone, so the
			// row opens phone binding only in that state and does nothing otherwise.
			if (iv_phone_gone.getVisibility() == View.VISIBLE) {
				rl_bind_phone.setTag(R.id.is_selected, true);
				Intent bindPhoneintent = new Intent(this, BindPhoneActivity.class);
				ArrayList<UserInfo> list = new ArrayList<UserInfo>();
				list.add(mApp.getUserInfo());
				bindPhoneintent.putExtra("UserList", list);
				bindPhoneintent.putExtra("from", "1");
				startActivityForResult(bindPhoneintent, 101);
			} else if (iv_phone_gone.getVisibility() == View.GONE) {
			}
			break;
		case R.id.rl_quxian_shangquan:// 区县商圈
			// Marked as changed as soon as the picker opens, before any district is chosen.
			rl_quxian_shangquan.setTag(R.id.is_selected, true);
			Intent DistrictIntent = new Intent(this, SelectDistrictActivity.class);
			DistrictIntent.putExtra("isRegisterActivity", "yes");
			DistrictIntent.putExtra("city", mApp.getUserInfo().city);
			startActivityForResult(DistrictIntent, 2);
			break;
		case R.id.rl_confirm1:// 身份验证
			// iv_person_confirm is visible only when authType is 0, so an already verified user's
			// tap does nothing.
			if (iv_person_confirm.getVisibility() == View.GONE) {
				break;
			} else if (iv_person_confirm.getVisibility() == View.VISIBLE) {
				rl_confirm1.setTag(R.id.is_selected, true);
				Intent intenttrue = new Intent(this, IdentificationActivity.class);
				intenttrue.putExtra("from", "1");
				startActivityForResult(intenttrue, 100);
			}
			// The reload starts right after the identification screen is launched; a result of 300
			// from that screen starts another.
			new GetAgentUserInfoAsyncTask().execute();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		getWindow().getDecorView().invalidate();
		switch (requestCode) {
		// Photo editor result: the new path becomes logo, is shown at once and is also put on this
		// activity's result intent so the caller receives it.
		case 103:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String userPhotoPath = data.getExtras().getString("userphoto");
					logo = userPhotoPath;
					iv_agent_icon.setImage(userPhotoPath, R.drawable.welcome_icon_person, true);
					Intent intent = getIntent();
					intent.putExtra("userphoto", userPhotoPath);
					setResult(RESULT_OK, intent);
					Utils.toast(mContext, "上传成功");
					break;
				}
			} else {
				break;
			}
			break;
		case 2:// 城市商圈选择返回信息
			// No resultCode check here: any returned data overwrites district and comarea, and the
			// label shows them as "district-comarea".
			if (data != null) {
				district = data.getStringExtra("district");
				comarea = data.getStringExtra("comarea");
				tv_quxian_shangquan.setText(district + "-" + comarea);
				break;
			} else {
				break;
			}
		// A successful binding reloads the profile so the bound number replaces the bind prompt.
		case 101:// 绑定手机号码
			if (resultCode == RESULT_OK) {
				new GetAgentUserInfoAsyncTask().execute();
				break;
			} else {
				break;
			}
		case 100:// 实名验证
			// Only result code 300 from the identification screen triggers a reload.
			if (resultCode == 300) {
				new GetAgentUserInfoAsyncTask().execute();
				break;
			} else {
				break;
			}

		default:
			break;
		}
	}

	private void setDatas(MyMessageEntity result) {
		// A response whose data is null gets the same retry overlay as a failed request.
		if (result.getData() != null) {
			// The app-wide user info takes the server logo even when it is empty.
			mApp.getUserInfo().photourl = result.getData().getLogo();
			if (!StringUtils.isNullOrEmpty(result.getData().getLogo())) {
				logo = result.getData().getLogo();
				photourl = result.getData().getLogo();
				iv_agent_icon.setImage(result.getData().getLogo(), R.drawable.welcome_icon_person, true);
			} else {
				Bitmap defaultbitmap = ImageUtils.getCircleBitmap(BitmapFactory.decodeResource(AgentApp.getSelf().getResources(),
						R.drawable.welcome_icon_person));
				iv_agent_icon.setImageBitmap(defaultbitmap);
			}
			// The client name is shown only for authType 1 with a non-empty auth name.
			if (1 == result.getData().getAuthType() && !StringUtils.isNullOrEmpty(result.getData().getAuthName())) {
				tv_clientname.setText(result.getData().getAuthName());
			} else {
				tv_clientname.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getCity())) {
				tv_regist_city.setText(result.getData().getCity());
			} else {
				tv_regist_city.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getRegisterDate())) {
				// The register date string is parsed as a long count of milliseconds and formatted
				// as yyyy-MM-dd; a string that is not a whole number makes this throw
				// NumberFormatException.
				Long l = new Long(result.getData().getRegisterDate());
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String time = simpleDateFormat.format(l);
				tv_regist_time.setText(time);
			} else {
				tv_regist_time.setText("");
			}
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
			// With a registered phone the number is shown and the bind prompt and arrow are
			// hidden; the arrow's visibility is what onClick checks before opening phone binding.
			if (!StringUtils.isNullOrEmpty(result.getData().getRegisterPhone())) {
				tv_bind_phonenumber.setVisibility(View.VISIBLE);
				tv_bind_phonenumber.setText(result.getData().getRegisterPhone());
				tv_bind_phone.setVisibility(View.GONE);
				iv_phone_gone.setVisibility(View.GONE);
			} else {
				tv_bind_phonenumber.setVisibility(View.GONE);
				tv_bind_phone.setText("去绑定");
				tv_bind_phone.setVisibility(View.VISIBLE);
				iv_phone_gone.setVisibility(View.VISIBLE);
			}
			// authType 1 locks the show-name box and hides its edit icon; any other value makes it
			// editable and focuses it. showName changes only when the server value is non-empty,
			// so an empty value leaves the previously loaded one in place.
			if (1 == result.getData().getAuthType()) {
				if (!StringUtils.isNullOrEmpty(result.getData().getShowName())) {
					showName = result.getData().getShowName();
					et_show_name.setText(result.getData().getShowName());
					et_show_name.setFocusable(false);
					et_show_name.setFocusableInTouchMode(false);
					iv_show_name.setVisibility(View.GONE);
				} else {
					et_show_name.setText("");
					et_show_name.setFocusable(false);
					et_show_name.setFocusableInTouchMode(false);
					iv_show_name.setVisibility(View.GONE);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.getData().getShowName())) {
					showName = result.getData().getShowName();
					et_show_name.setText(result.getData().getShowName());
					et_show_name.setFocusable(true);
					et_show_name.setFocusableInTouchMode(true);
					et_show_name.requestFocus();
					iv_show_name.setVisibility(View.VISIBLE);
				} else {
					et_show_name.setText("");
					et_show_name.setFocusable(true);
					et_show_name.setFocusableInTouchMode(true);
					et_show_name.requestFocus();
					iv_show_name.setVisibility(View.VISIBLE);
				}
			}
			// Phone editability follows getUserPhoneEditType: 1 locks the box, 0 unlocks it, and
			// any other value leaves its earlier focus and icon state unchanged.
			if (!StringUtils.isNullOrEmpty(result.getData().getDisplayMobile())) {
				showphone = result.getData().getDisplayMobile();
				et_contact_phone.setText(result.getData().getDisplayMobile());
				if (1 == result.getData().getUserPhoneEditType()) {
					et_contact_phone.setFocusable(false);
					et_contact_phone.setFocusableInTouchMode(false);
					iv_contact_phone.setVisibility(View.GONE);
				} else if (0 == result.getData().getUserPhoneEditType()) {
					et_contact_phone.setFocusable(true);
					et_contact_phone.setFocusableInTouchMode(true);
					et_contact_phone.requestFocus();
					iv_contact_phone.setVisibility(View.VISIBLE);
				}

			} else {
				et_contact_phone.setText("");
				if (1 == result.getData().getUserPhoneEditType()) {
					et_contact_phone.setFocusable(false);
					et_contact_phone.setFocusableInTouchMode(false);
					iv_contact_phone.setVisibility(View.GONE);
				} else if (0 == result.getData().getUserPhoneEditType()) {
					et_contact_phone.setFocusable(true);
					et_contact_phone.setFocusableInTouchMode(true);
					et_contact_phone.requestFocus();
					iv_contact_phone.setVisibility(View.VISIBLE);
				}

			}
			// The company box is locked whenever the server returns a department company name, and
			// editable otherwise.
			if (!StringUtils.isNullOrEmpty(result.getData().getDeptCompanyName())) {
				if (!StringUtils.isNullOrEmpty(result.getData().getCompanyName())) {
					showCompany = result.getData().getCompanyName();
					et_show_company.setText(result.getData().getCompanyName());
					et_show_company.setFocusable(false);
					et_show_company.setFocusableInTouchMode(false);
					iv_show_company.setVisibility(View.GONE);
				} else {
					et_show_company.setText("");
					et_show_company.setFocusable(false);
					et_show_company.setFocusableInTouchMode(false);
					iv_show_company.setVisibility(View.GONE);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(result.getData().getCompanyName())) {
					showCompany = result.getData().getCompanyName();
					et_show_company.setText(result.getData().getCompanyName());
					et_show_company.setFocusable(true);
					et_show_company.setFocusableInTouchMode(true);
					et_show_company.requestFocus();
					iv_show_company.setVisibility(View.VISIBLE);
				} else {
					et_show_company.setText("");
					et_show_company.setFocusable(true);
					et_show_company.setFocusableInTouchMode(true);
					et_show_company.requestFocus();
					iv_show_company.setVisibility(View.VISIBLE);
				}
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getDistrictComArea())) {
				tv_quxian_shangquan.setText(result.getData().getDistrictComArea());
			} else {
				tv_quxian_shangquan.setText("");
			}
			// For authType 1 the verified name and masked card number are shown and the
			// identification arrow hidden; for 0 they are hidden and the arrow shown, and other
			// values change none of these views.
			if (1 == result.getData().getAuthType()) {
				if (!StringUtils.isNullOrEmpty(result.getData().getAuthName())) {
					tv_true_name.setVisibility(View.VISIBLE);
					tv_true_name.setText(result.getData().getAuthName());
				}
				if (!StringUtils.isNullOrEmpty(result.getData().getAuthCartNo())) {
					tv_agent_person_code.setVisibility(View.VISIBLE);
					// Masking: an 18-character number keeps its first 12 characters plus "******";
					// a 5-character one keeps 2 plus "***". A value shorter than three characters
					// makes substring throw.
					if (result.getData().getAuthCartNo().length() > 6) {
						String substring = result.getData().getAuthCartNo()
								.substring(0, result.getData().getAuthCartNo().length() - 6);
						substring += "******";
						tv_agent_person_code.setText(substring);
					} else {
						String substring = result.getData().getAuthCartNo()
								.substring(0, result.getData().getAuthCartNo().length() - 3);
						substring += "***";
						tv_agent_person_code.setText(substring);
					}
				}
				iv_person_confirm.setVisibility(View.GONE);
			} else if (0 == result.getData().getAuthType()) {
				tv_true_name.setVisibility(View.GONE);
				tv_agent_person_code.setVisibility(View.GONE);
				iv_person_confirm.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getDeptCompanyName())) {
				tv_agent_company.setText(result.getData().getDeptCompanyName());
			} else {
				tv_agent_company.setText("");
			}
			if (!StringUtils.isNullOrEmpty(result.getData().getDeptName())) {
				tv_company_position.setText(result.getData().getDeptName());
			} else {
				tv_company_position.setText("");
			}
		} else {
			// Retry overlay: error image shown, spinner hidden, and clickable so a tap reloads via
			// onClick.
			pb_loading.setClickable(true);
			pb_loading.setVisibility(View.VISIBLE);
			iv_loading_error.setVisibility(View.VISIBLE);
			pb_loading_process.setVisibility(View.GONE);// 转圈
		}
	}

	private class GetAgentUserInfoAsyncTask extends AsyncTask<Void, Void, String> {

		MyMessageEntity result;

		@Override
		protected void onPreExecute() {
			// customerid must hold a whole number here or Integer.parseInt throws on the UI
			// thread.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			// When the activity is finishing no dialog is shown, and mDialog keeps whatever dialog
			// it held before.
			if (isFinishing()) {
				return;
			}
			mDialog = Utils.showProcessDialog(MyMessageActivity.this, "正在加载...");
			// Closing the dialog, for example with the back key, cancels this request.
			mDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject json = new JSONObject();
				// The request carries the numeric bcid and the user's sfut and sfyt values inside
				// one JSON string under the "json" key.
				json.put("bcid", bcid);
				json.put("sfut", mApp.getUserInfo().sfut_cookie);
				json.put("sfyt", mApp.getUserInfo().sfyt);
				map.put("messagename", "jjy_appuserinfoJSON");
				map.put("json", json.toString());
				return AgentApi.getStringPost(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any exception during the post is printed and turned into a null result, which
			// onPostExecute reports as a network error.
			return null;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (isCancelled()) {
				pb_loading.setClickable(true);
				pb_loading.setVisibility(View.VISIBLE);
				iv_loading_error.setVisibility(View.VISIBLE);
				pb_loading_process.setVisibility(View.GONE);
				return;
			}
			// Once finishing, the result is dropped without touching views or the dialog.
			if (isFinishing()) {
				return;
			}
			if (null != mDialog)
				mDialog.dismiss();
			try {
				// Empty or unparsable responses both become null, which leads to the network-error
				// toast and retry overlay.
				if (!StringUtils.isNullOrEmpty(resultStr)) {
					result = new Gson().fromJson(resultStr, MyMessageEntity.class);
				} else {
					result = null;
				}
			} catch (Exception e) {
				result = null;
			}
			if (result != null) {
				// Code "100" is success: the overlay is hidden and disabled before setDatas fills
				// the views; any other code shows the server message with the retry overlay.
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
					Utils.toast(MyMessageActivity.this, result.getMessage());
				}
			} else {
				pb_loading.setClickable(true);
				pb_loading.setVisibility(View.VISIBLE);
				iv_loading_error.setVisibility(View.VISIBLE);
				pb_loading_process.setVisibility(View.GONE);
				Utils.toast(MyMessageActivity.this, "网络连接异常");
			}
		}
	}

	private class UpdateUserInfoAsyncTask extends AsyncTask<Void, Void, String> {
		MyMessageEntity result;
		String now_name, now_phone, now_company;

		@Override
		protected void onPreExecute() {
			// Edit box contents are read here on the UI thread, before the work moves to the
			// background thread in doInBackground.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().customerid)) {
				bcid = Integer.parseInt(mApp.getUserInfo().customerid);
			}
			now_name = et_show_name.getText().toString().trim();
			now_phone = et_contact_phone.getText().toString().trim();
			now_company = et_show_company.getText().toString().trim();
			if (isFinishing()) {
				return;
			}
			mDialog = Utils.showProcessDialog(MyMessageActivity.this, "正在加载...");
			mDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject json = new JSONObject();

				// District and area are included only after the picker supplied them; otherwise
				// the request leaves both keys out.
				if (!StringUtils.isNullOrEmpty(comarea)) {
					json.put("comArea", comarea);
				}

				if (!StringUtils.isNullOrEmpty(district)) {
					json.put("district", district);
				}
				json.put("bcid", bcid);
				json.put("city", mApp.getUserInfo().city);
				json.put("displayMobile", now_phone);
				// logo is either the server URL or the newly uploaded photo path from the photo
				// editor.
				json.put("photoUrl", logo);
				json.put("showName", now_name);
				json.put("comName", now_company);
				map.put("messagename", "jjy_updateuserinfojjyJSON");
				map.put("json", json.toString());
				return AgentApi.getStringPost(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			super.onPostExecute(resultStr);
			if (isCancelled())
				return;
			if (isFinishing()) {
				return;
			}
			if (null != mDialog)
				mDialog.dismiss();
			if (!StringUtils.isNullOrEmpty(resultStr)) {
				result = new Gson().fromJson(resultStr, MyMessageEntity.class);
			} else {
				result = null;
			}
			if (result != null) {
				// On code "100" the screen closes; otherwise it stays open with the server message
				// so the user can retry.
				if ("100".equals(result.getCode())) {
					Utils.toast(mContext, "修改成功");
					finish();
				} else {
					Utils.toast(mContext, result.getMessage());
				}
			} else {
				Utils.toast(MyMessageActivity.this, "网络连接异常");
			}
		}
	}

	/**
	 * Every change to the field's text is passed to decimal with the field itself, so the rounding
	 * below can rewrite it in place.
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

	// 小数点后最多保留两位, only in a field that takes a decimal number; the name and phone fields take text.
	private void decimal(CharSequence s, EditText v) {
		// Fields whose input type lacks the decimal flag are left untouched.
		if ((v.getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL) == 0) {
			return;
		}
		String str = s.toString();
		// A text of only "." is skipped by the length check.
		if (!StringUtils.isNullOrEmpty(str) && str.contains(".")) {
			if (str.length() > 1) {
				// The part before the first dot gives the offset of the fraction; for ".5" that
				// part is empty, so the fraction starts at index 1.
				String[] strs = str.split("\\.");
				int length = strs[0].length();
				str = str.substring(length + 1);
				if (!"".equals(str)) {
					if (str.length() > 2) {
						// Example: "12.345" splits into "12" and fraction "345", so the text
						// becomes "12.34" with the cursor at the end. Setting it runs
						// onTextChanged again, but two digits no longer exceed the limit, so
						// nothing more changes.
						String text = strs[0] + "." + str.substring(0, 2);
						v.setText(text);
						v.setSelection(text.length());
					}
				}
			}
		}
	}
}
