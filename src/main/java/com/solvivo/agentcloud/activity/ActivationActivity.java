/*
 * Runs the account-activation screen, which collects either a personal or a company profile and
 * submits it to the server. initData reads the UserInfo passed in the launching Intent, and
 * initViews places one form page in the pager, chosen by customertype. Cities come back from
 * SelectCityActivity through onActivityResult (request codes 100 and 101), and district and area
 * come back from SelectAreaDialog through mHandler (what 100 and 101). A submit method checks the
 * form and starts an AsyncTask that posts JSON through AgentApi. A result code of "100" saves the
 * returned user, logs into the app and opens the matching main screen.
 */
package com.solvivo.agentcloud.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.database.CityDbManager;
import com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.net.AgentApi;
import com.solvivo.agentcloud.ui.MyViewPager;
import com.solvivo.agentcloud.ui.dialog.SelectAreaDialog;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.Utils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivationActivity extends BaseActivity{

	private LinearLayout llClose, llLineIdentify;
	private RadioGroup rgIdentify;
	private View linePer, lineCom;
	private MyViewPager vpIdentify;
	private RadioButton rbPersonal, rbCompany;

	private View viewPer, viewCom;
	private EditText etRealName, etCompanyPer, etComName, etContactsName, etContactsPhone;
	private TextView tvCityP, tvCountyP, tvCityCom, tvCountyCom;
	private Button btSubmitPersonal, btSubmitCompany;
	private UserInfo userinfo;

	/**
	 * Index of the selected page: 0 for personal, 1 for company. Only the radio listener sets it.
	 */
	private int tab;
	/**
	 * Personal location slots: [0] city, [1] county, [2] business area. onActivityResult fills
	 * index 0 and clears the other two, mHandler fills indexes 1 and 2, and SubmitPersonalMsgTask
	 * sends all three.
	 */
	private String[] perAreas = new String[3];
	/**
	 * Company location slots, laid out like perAreas and sent by SubmitCompanyMsgTask.
	 */
	private String[] comAreas = new String[3];
	/**
	 * Tab underlines in tab order (personal, then company), so updateLines can index them by tab.
	 */
	private List<View> lines = new ArrayList<View>();
	/**
	 * Pages handed to the adapter. initViews adds at most one page.
	 */
	private List<View> mViewList = new ArrayList<View>();
	/**
	 * Districts of the chosen personal city, without a leading "不限" entry. Only its emptiness is
	 * used, to decide whether the county field stays clickable.
	 */
	private List<String> countyListP = new ArrayList<String>();
	private List<String> countyListCom = new ArrayList<String>();
	private MyPagerAdapter mAdapter;

	private CityDbManager cityDbManager;
	/**
	 * Snapshot of the form values taken at submit time, so the background tasks read fields rather
	 * than views.
	 */
	private String realName, companyPer, companyCom, contactsName, contactsPhone, sfut, sfyt;
	/**
	 * Stays 0 when UserInfo has no passportid.
	 */
	private int passportid=0;
	private String password = "";
	/**
	 * Parsed from customerid. It stays 0 when that value is empty.
	 */
	private int bcid;
	/**
	 * Taken from the "form" extra. When it equals "registerActivity", the personal submission
	 * sends bcid 0 instead of the parsed value.
	 */
	private String from = "";
	/**
	 * Receives area choices from SelectAreaDialog: what 100 writes the personal slots and 101 the
	 * company slots. For example, county "X" with an empty area shows "X", while area "Y" shows
	 * "X,Y".
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				perAreas[1] = msg.getData().getString("county");
				perAreas[2] = msg.getData().getString("area");
				if (StringUtils.isNullOrEmpty(perAreas[2])) {
					tvCountyP.setText(perAreas[1]);
				} else {
					tvCountyP.setText(perAreas[1] + "," + perAreas[2]);
				}
				break;
			case 101:
				comAreas[1] = msg.getData().getString("county");
				comAreas[2] = msg.getData().getString("area");
				if (StringUtils.isNullOrEmpty(comAreas[2])) {
					tvCountyCom.setText(comAreas[1]);
				} else {
					tvCountyCom.setText(comAreas[1] + "," + comAreas[2]);
				}
				break;
			}
		}
	};

	/**
	 * Keeps the pager and the underline in step with the checked radio button.
	 */
	RadioGroup.OnCheckedChangeListener mOncheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any other checked id leaves tab at its previous value.
			if (checkedId == R.id.rb_identify_personnal) {
				tab = 0;
			} else if (checkedId == R.id.rb_identify_company) {
				tab = 1;
			}
			vpIdentify.setCurrentItem(tab);
			updateLines(tab);
		}
	};

	/**
	 * Reverse direction of the radio listener: a page swipe checks the matching radio button.
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			vpIdentify.resetHeight(position);
			if (position == 0) {
				rbPersonal.setChecked(true);
			} else if (position == 1) {
				rbCompany.setChecked(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * One click listener shared by every clickable view, which dispatches on the view id.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		// One Intent is reused for both city pickers; only the request code (100 or 101) tells
		// onActivityResult which form the city belongs to.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_identify_close:
				finish();
				break;
			case R.id.tv_identify_city:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "选择城市");
				intent.setClass(mContext, SelectCityActivity.class);
				startActivityForResult(intent, 100);
				break;
			case R.id.tv_identify_county:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "选择区县商圈");
				// The area dialog needs a city first, because it receives the slots array whose
				// index 0 holds the chosen city.
				if (StringUtils.isNullOrEmpty(perAreas[0])) {
					Utils.toast(mContext, "请选择公司注册城市");
				} else {
					SelectAreaDialog dialog = new SelectAreaDialog(mContext, R.style.AlertDialogStyle, mHandler,
							perAreas, 0);
					dialog.show();
				}
				break;

			case R.id.bt_submit_identify:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "个人激活提交");
				submitPersonal();
				break;

			case R.id.tv_company_city:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "选择城市");
				intent.setClass(mContext, SelectCityActivity.class);
				startActivityForResult(intent, 101);
				break;
			case R.id.tv_company_county:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "选择区县商圈");
				// Same guard for the company form, using comAreas.
				if (StringUtils.isNullOrEmpty(comAreas[0])) {
					Utils.toast(mContext, "请选择城市");
				} else {
					SelectAreaDialog dialog = new SelectAreaDialog(mContext, R.style.AlertDialogStyle, mHandler,
							comAreas, 1);
					dialog.show();
				}
				break;
			case R.id.bt_submit_company:
				Analytics.trackEvent("经纪云-" + UtilsLog.version + "-A-经纪云激活页",  "点击", "企业激活提交");
				submitCompany();
				break;
			}
		}
	};

	/**
	 * The call order matters: initViews reads userinfo, which initData loads, and registerListener
	 * needs the views that initViews finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_activation);
		Analytics.showPageView("经纪云-" + UtilsLog.version + "-A-经纪云激活页");
		initData();
		initViews();
		registerListener();
	}

	private void initViews() {

		llClose = (LinearLayout) findViewById(R.id.ll_identify_close);
		rgIdentify = (RadioGroup) findViewById(R.id.rg_identify);
		rbPersonal = (RadioButton) findViewById(R.id.rb_identify_personnal);
		rbCompany = (RadioButton) findViewById(R.id.rb_identify_company);
		vpIdentify = (MyViewPager) findViewById(R.id.vp_identify);
		llLineIdentify = (LinearLayout) findViewById(R.id.ll_line_identify);
		linePer = (View) findViewById(R.id.view_line_personal);
		lineCom = (View) findViewById(R.id.view_line_company);
		lines.add(linePer);
		lines.add(lineCom);

		// The form widgets are looked up inside the inflated page views, not the activity layout,
		// because they live in the pager pages.
		viewPer = LayoutInflater.from(mContext).inflate(R.layout.item_activation_personal, null);
		viewCom = LayoutInflater.from(mContext).inflate(R.layout.item_activation_company, null);
		etRealName = (EditText) viewPer.findViewById(R.id.et_real_name);
		etCompanyPer = (EditText) viewPer.findViewById(R.id.et_personal_company);
		tvCityP = (TextView) viewPer.findViewById(R.id.tv_identify_city);
		tvCountyP = (TextView) viewPer.findViewById(R.id.tv_identify_county);
		btSubmitPersonal = (Button) viewPer.findViewById(R.id.bt_submit_identify);

		etComName = (EditText) viewCom.findViewById(R.id.et_company_name);
		etContactsName = (EditText) viewCom.findViewById(R.id.et_contacts_name);
		etContactsPhone = (EditText) viewCom.findViewById(R.id.et_contacts_phone);
		tvCityCom = (TextView) viewCom.findViewById(R.id.tv_company_city);
		tvCountyCom = (TextView) viewCom.findViewById(R.id.tv_company_county);
		btSubmitCompany = (Button) viewCom.findViewById(R.id.bt_submit_company);

		// customertype "1" shows only the personal page and "2" only the company page. Any other
		// value leaves the pager with no pages.
		if ("1".equals(userinfo.customertype)) {
			mViewList.add(viewPer);
		} else if ("2".equals(userinfo.customertype)) {
			mViewList.add(viewCom);
		}
		mAdapter = new MyPagerAdapter(mViewList);
		vpIdentify.setAdapter(mAdapter);
	}

	private void initData() {
		// A userinfo extra is required; every later step dereferences it.
		userinfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		sfut = (StringUtils.isNullOrEmpty(userinfo.sfut_cookie)) ? "" : userinfo.sfut_cookie;
		sfyt = (StringUtils.isNullOrEmpty(userinfo.sfyt)) ? "" : userinfo.sfyt;
		from = getIntent().getStringExtra("form");
		if(from==null){
			from="";
		}
		if (!StringUtils.isNullOrEmpty(userinfo.customerid)) {
			// Integer.parseInt throws NumberFormatException on a non-numeric id, which would abort
			// onCreate.
			bcid = Integer.parseInt(userinfo.customerid);
		}
		if (!StringUtils.isNullOrEmpty(userinfo.passportid)) {
			passportid = Integer.parseInt(userinfo.passportid);
		}
		// A missing password is normalised to "" before being passed to loginMainApp.
		password = getIntent().getStringExtra("password");
		if (StringUtils.isNullOrEmpty(password)) {
			password = "";
		}
		cityDbManager = new CityDbManager(mContext);
	}

	private void registerListener() {

		llClose.setOnClickListener(onClicker);
		vpIdentify.setOnPageChangeListener(mOnPageChangeListener);

		btSubmitPersonal.setOnClickListener(onClicker);
		tvCityP.setOnClickListener(onClicker);
		tvCountyP.setOnClickListener(onClicker);

		btSubmitCompany.setOnClickListener(onClicker);
		tvCityCom.setOnClickListener(onClicker);
		tvCountyCom.setOnClickListener(onClicker);
	}

	/**
	 * Hides every underline and then shows the one at position, so position must be 0 or 1.
	 */
	private void updateLines(int position) {
		for (int i = 0; i < lines.size(); i++) {
			lines.get(i).setVisibility(View.INVISIBLE);
		}
		lines.get(position).setVisibility(View.VISIBLE);
	}

	/**
	 * The checks run in form order; the first failure shows a toast and returns without
	 * submitting.
	 */
	private void submitPersonal() {
		realName = etRealName.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(realName)) {
			Utils.toast(mContext, "请填写真实姓名");
			return;
		}
		companyPer = etCompanyPer.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(companyPer)) {
			Utils.toast(mContext, "请填写公司名称");
			return;
		}
		if (StringUtils.isNullOrEmpty(perAreas[0])) {
			Utils.toast(mContext, "请选择业务城市");
			return;
		}
		// This checks the county label's text, not perAreas[1]. When the chosen city has no
		// districts, onActivityResult puts the city name there, so the check passes and empty
		// district and area values are sent.
		if (StringUtils.isNullOrEmpty(tvCountyP.getText().toString().trim())) {
			Utils.toast(mContext, "请选择业务区县商圈");
			return;
		}
		new SubmitPersonalMsgTask().execute();
	}

	/**
	 * Same validation pattern for the company form. Contact name and phone are only checked for
	 * being non-empty.
	 */
	private void submitCompany() {
		companyCom = etComName.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(companyCom)) {
			Utils.toast(mContext, "请填写公司名称");
			return;
		}
		contactsName = etContactsName.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(contactsName)) {
			Utils.toast(mContext, "请填写联系人姓名");
			return;
		}
		contactsPhone = etContactsPhone.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(contactsPhone)) {
			Utils.toast(mContext, "请填写联系人电话");
			return;
		}
		if (StringUtils.isNullOrEmpty(comAreas[0])) {
			Utils.toast(mContext, "请选择城市");
			return;
		}
		if (StringUtils.isNullOrEmpty(tvCountyCom.getText().toString().trim())) {
			Utils.toast(mContext, "请选择区县和商圈");
			return;
		}
		new SubmitCompanyMsgTask().execute();

	}

	/**
	 * Copies profile fields from the launching UserInfo onto the server result and sets sfut and
	 * ishavenewhousepower. It then stores the login ids and hands the merged result, with the
	 * original username and password, to loginMainApp.
	 */
	private void saveUserinfo(UserInfo result) {
		result.username = this.userinfo.username;
		result.passortavatar = this.userinfo.passortavatar;
		result.passortmobilephone = this.userinfo.passortmobilephone;
		result.passortregisterdate = this.userinfo.passortregisterdate;
		result.sfut_cookie = sfut;
		result.ishavenewhousepower = "true";
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
		mApp.loginMainApp(userinfo.username, password, userinfo.photourl, result);
	}
	/**
	 * resultCode is ignored: only a null data Intent skips the update. Picking a city clears the
	 * county and area slots so a district from the previous city is not submitted.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (data != null) {
				perAreas[0] = data.getStringExtra("city");
				tvCityP.setText(perAreas[0]);
				cityDbManager.update(perAreas[0]);
				perAreas[1] = "";
				perAreas[2] = "";
				countyListP = cityDbManager.getDistrict(perAreas[0]);
				// The emptiness test guards get(0). For example, districts ["不限","A","B"] become
				// ["A","B"], the label is cleared and it stays clickable.
				if (!isListEmpty(countyListP) && "不限".equals(countyListP.get(0))) {
					countyListP.remove(0);
				}
				// With no real districts, such as a list of just ["不限"], the city name fills the
				// label and clicks are removed, because there is nothing to pick.
				if (isListEmpty(countyListP)) {
					tvCountyP.setText(perAreas[0]);
					tvCountyP.setOnClickListener(null);
				} else {
					tvCountyP.setText("");
					tvCountyP.setOnClickListener(onClicker);
				}
			}
			break;
		// Company counterpart of case 100, writing comAreas and the company labels.
		case 101:
			if (data != null) {
				comAreas[0] = data.getStringExtra("city");
				tvCityCom.setText(comAreas[0]);
				cityDbManager.update(comAreas[0]);
				comAreas[1] = "";
				comAreas[2] = "";
				countyListCom = cityDbManager.getDistrict(comAreas[0]);
				if (!isListEmpty(countyListCom) && "不限".equals(countyListCom.get(0))) {
					countyListCom.remove(0);
				}
				if (isListEmpty(countyListCom)) {
					tvCountyCom.setText(comAreas[0]);
					tvCountyCom.setOnClickListener(null);
				} else {
					tvCountyCom.setText("");
					tvCountyCom.setOnClickListener(onClicker);
				}
			}
			break;
		}
	}

	// The back key is swallowed on this page
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Treats null and zero-size lists alike, so districts missing from the database behave like a
	 * city without districts.
	 */
	private boolean isListEmpty(List<String> list) {
		if (list == null || list.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String getPageName() {
		// Customer type "1" reports the personal page name; any other value reports the company
		// one.
		return "1".equals(userinfo.customertype) ? "u_jhgr^qt_jingjiapp" : "u_jhqy^qt_jingjiapp";
	}

	/**
	 * Each page object is the View itself, so isViewFromObject compares by identity. The adapter
	 * keeps the list it is given rather than its own copy.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> mValues = new ArrayList<View>();

		public MyPagerAdapter(List<View> mValues) {
			this.mValues = mValues;
		}

		@Override
		public int getCount() {
			return mValues.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mValues.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the existing page view to the container instead of inflating a new one;
			// destroyItem removes the same instance.
			container.addView(mValues.get(position));
			return mValues.get(position);
		}
	}

	/**
	 * Sends the personal form. The request carries messagename jjy_personelactive, asks for an XML
	 * reply and puts the fields as one JSON string under "json". The reply is parsed into a
	 * UserInfo.
	 */
	private final class SubmitPersonalMsgTask extends AsyncTask<Void, Void, UserInfo> {

		private Dialog mProcessDialog;

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo info = null;
			try {
				Map<String, String> parms = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();
				if("registerActivity".equals(from)){
					jsonObject.put("bcid",0);
				}else{
					jsonObject.put("bcid", bcid);
				}
				jsonObject.put("businessArea", perAreas[2]);
				jsonObject.put("city", perAreas[0]);
				jsonObject.put("companyName", companyPer);
				jsonObject.put("district", perAreas[1]);
				jsonObject.put("name", realName);
				jsonObject.put("passportId", passportid);
				jsonObject.put("sfut", sfut);
				jsonObject.put("sfyt", sfyt);

				parms.put("messagename", "jjy_personelactive");
				parms.put("returnType", "xml");
				parms.put("json", jsonObject.toString());
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(parms, UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// Dismissing the progress dialog cancels the task, so a dismissed dialog suppresses
			// the result. The dismiss call here fires cancel after the work has finished, and the
			// task is then no longer cancellable.
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					// "100" is the only result code treated as success. For any other code, the
					// server message is shown, or a generic failure message when it is empty.
					if ("100".equals(result.result)) {
						Utils.toast(mContext, "激活成功");
						saveUserinfo(result);
						
						startActivity(new Intent(mContext, MainTabActivity.class));
						ActivationActivity.this.finish();
					} else {
						if (StringUtils.isNullOrEmpty(result.message)) {
							Utils.toast(mContext, "激活失败");
						} else {
							Utils.toast(mContext, result.message);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created only while the activity is not finishing.
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			// Closing the dialog, for example by touch, cancels the request; onPostExecute then
			// skips the result.
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitPersonalMsgTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

	/**
	 * Sends the company form with messagename jjyqg_companyactive. The city goes under
	 * "registerCity", and bcid is sent as parsed, whatever the "form" extra says. Success opens
	 * MainTabEnterpriseActivity instead of MainTabActivity. Error handling and dialog cancellation
	 * match SubmitPersonalMsgTask.
	 */
	private final class SubmitCompanyMsgTask extends AsyncTask<Void, Void, UserInfo> {

		private Dialog mProcessDialog;

		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo info = null;
			try {
				Map<String, String> parms = new HashMap<String, String>();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("companyName", companyCom);
				jsonObject.put("contactName", contactsName);
				jsonObject.put("contactTel", contactsPhone);
				jsonObject.put("registerCity", comAreas[0]);
				jsonObject.put("district", comAreas[1]);
				jsonObject.put("businessArea", comAreas[2]);
				jsonObject.put("passportId", passportid);
				jsonObject.put("sfut", sfut);
				jsonObject.put("bcid",bcid);
				jsonObject.put("sfyt",sfyt);
				parms.put("messagename", "jjyqg_companyactive");
				parms.put("json", jsonObject.toString());
				parms.put("returnType", "xml");
				info = AgentApi.getBeanByPullXmlForSubmitQuestion(parms, UserInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return info;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			if (!isCancelled()) {
				mProcessDialog.dismiss();
				if (result != null) {
					if ("100".equals(result.result)) {
						Utils.toast(mContext, "激活成功");
						saveUserinfo(result);
						startActivity(new Intent(mContext, MainTabEnterpriseActivity.class));
						ActivationActivity.this.finish();
					} else {
						if (StringUtils.isNullOrEmpty(result.message)) {
							Utils.toast(mContext, "激活失败");
						} else {
							Utils.toast(mContext, result.message);
						}
					}
				} else {
					Utils.toast(mContext, "网络连接失败");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				mProcessDialog = Utils.showProcessDialog(mContext, "正在提交...");
			}
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					SubmitCompanyMsgTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mProcessDialog.dismiss();
		}
	}

}
