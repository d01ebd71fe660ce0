/*
 * Collects a user's registration details on one screen, checks them locally, and sends them to the
 * server in a background request. onCreate pre-fills the city from the location manager when it
 * matches a name in citysCn, and wires one shared click listener to the city, district and company
 * rows and the submit button. City and district come back through onActivityResult from picker
 * screens; company names are fetched per city by GetCompanyAsyncTask and picked in a single-choice
 * dialog that writes the company field. Submitting resets flagSubmit and runs every field check,
 * each of which clears the flag on failure. RegisterAsyncTask starts only if the flag is still
 * true, and on success it hands back name and password as result data and opens the login screen.
 */
package com.solvivo.agent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.Company;
import com.solvivo.agent.entity.LocationInfo;
import com.solvivo.agent.entity.QueryResult;
import com.solvivo.agent.entity.UserInfo;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.StringUtils;
import com.solvivo.agent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 注册UI
 */
public class RegisterActivity extends BaseActivity {

	private TextView tv_alert, tv_city_value, tv_company_value;// 气泡提示文本、城市、公司

	private EditText et_username, et_password, et_shop, et_realname, et_mail,
	et_mobile, et_phone;// 注册页文本输入框 用户名、密码、店名、真实姓名、邮箱、移动电话、座机

	private View rl_username, rl_city, rl_district, rl_company;// 用户名、城市、区域、公司所在外层布局

	private Context mContext;// 当前Activity的上下文

	private PopupWindow mPopView;// 气泡提示框

	private Button  bt_submit;// 立即注册

	private CheckBox cb_agree;// 同意服务协议的标识

	private TextView tv_agree;// 服务协议文本链接

	/**
	 * 提交时读取或由选择页回填的注册值，RegisterAsyncTask 在后台线程直接读取这些字段。
	 */
	private String userName, password, shop, realName, email, mobile, phone,
	city, district, comarea, company;

	/**
	 * Reset to true at the start of each submit; any check that fails sets it to false.
	 */
	boolean flagSubmit = true;// 信息验证没有通过则取false,反之取true,用以控制是否提交

	private TextView tv_district_value;

	View pop_show;
	
	View pull_listview;

	LocationInfo locationInfo;
	
	/**
	 * onCreate accepts the located city only if it equals an entry here exactly; single capital
	 * letters are mixed in with the city names.
	 */
	String[] citysCn = new String[] {
	"A", "鞍山", "B", "保定", "北京", "北海", "C", "常州", "常熟", "成都",
	"重庆", "长春", "长沙", "D", "东莞", "大庆", "大连", "德阳", "F", "佛山", 	"福州", "G", "广州", "桂林", "贵阳", "赣州", "H", "合肥", "呼和浩特",
	"哈尔滨", "惠州", "杭州", "海南", "湖州", "衡水", "邯郸", "J", "九江", "吉林", "嘉兴", "江门", 	"江阴", "济南", "K", "昆山", "昆明", "L", "临沂", "乐山", "兰州", "廊坊", "柳州", "洛阳", "M",
	"绵阳", "马鞍山", "N", "南京", "南充", "南宁", "南昌", "南通", "宁波", "Q",
	"泉州", "清远", "秦皇岛", "青岛", "S", "三亚", "上海", "汕头", "沈阳", "深圳", "石家庄",
	"绍兴", "苏州", "遂宁", "T", "唐山", "天津", "太原", "泰州", "W", "吴江", "威海", "无锡",
	"武汉", "潍坊", "芜湖", "X", "厦门", "咸阳", "徐州", "西安", "Y", "宜昌", "扬州", "烟台",
	"银川", "Z", "中山", "淄博", "珠海", "郑州", "镇江" };

	/**
	 * Cache of company names for the current city, filled by GetCompanyAsyncTask and cleared in
	 * onActivityResult when the city changes.
	 */
	ArrayList<String> companyList = new ArrayList<String>();

	private String[] citys = new String[] { "北京", "上海", "广州", "深圳", "天津", "南京",
			"杭州", "苏州", "成都", "武汉", "重庆" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.register);
		setTitle("搜房帮注册");
		// Keeps the keyboard hidden on entry and resizes the window when it does appear, so the
		// form is not covered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initViews();

		String cityCn = null;

		// The location info may be null; then no city is preset and the prompt text is shown.
		locationInfo = mApp.getSolvivoLocationManager().getInfo();

		if (locationInfo != null) {
			cityCn = locationInfo.getCity();
		}

		// Example: a located city of "南京" matches an entry and becomes city; a located city
		// missing from the list leaves city null, and the prompt text is shown.
		if (cityCn != null) {
			for (int i = 0; i < citysCn.length; i++) {
				if (cityCn.equals(citysCn[i])) {
					city = cityCn;
					break;
				}
			}

			if (StringUtils.isNullOrEmpty(city)) {
				tv_city_value.setText("请选择所在城市");
			} else {
				tv_city_value.setText(city);
			}
		} else {
			tv_city_value.setText("请选择所在城市");
		}

		// One listener serves all four views and dispatches on the view id.
		bt_submit.setOnClickListener(newOnClickListener);
		rl_city.setOnClickListener(newOnClickListener);
		rl_district.setOnClickListener(newOnClickListener);
		rl_company.setOnClickListener(newOnClickListener);
		
		// The link has an empty href; a click opens DealActivity through the listener below
		// instead.
		tv_agree.setText(Html.fromHtml("<a href=''>" + "《搜房网络服务使用协议》"
		                   + "</a>"));
		tv_agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,DealActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Must run before onCreate touches any view field; it also sets mContext, which the listeners
	 * and tasks use.
	 */
	private void initViews(){
		mContext = this;
		
		rl_username = findViewById(R.id.rl_username);
		
		// The popup content is inflated without a parent, because showPop hosts it in a
		// PopupWindow.
		pop_show = LayoutInflater.from(this).inflate(R.layout.pop_show, null);
		tv_alert = (TextView) pop_show.findViewById(R.id.tv_alert);

		rl_city = this.findViewById(R.id.rl_city);
		rl_district = this.findViewById(R.id.rl_district);
		rl_company = this.findViewById(R.id.rl_company);

		tv_city_value = (TextView) findViewById(R.id.tv_city_value);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_realname = (EditText) this.findViewById(R.id.et_realname);
		et_shop = (EditText) this.findViewById(R.id.et_shop);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		et_mail = (EditText) this.findViewById(R.id.et_mail);

		cb_agree = (CheckBox) this.findViewById(R.id.cb_agree);
		tv_agree = (TextView) this.findViewById(R.id.tv_agree);
		bt_submit = (Button) this.findViewById(R.id.bt_submit);

		tv_district_value = (TextView) this.findViewById(R.id.tv_district_value);
		tv_company_value = (TextView) this.findViewById(R.id.tv_company_value);
	}
	private void district() {
		// Both values arrive together from the district picker, so either one being empty means no
		// district has been picked.
		if (StringUtils.isNullOrEmpty(district) || StringUtils.isNullOrEmpty(comarea)) {
			flagSubmit = false;
			Utils.toast(mContext, "区域商圈不能为空");
		}
	}

	private void city() {
		if (StringUtils.isNullOrEmpty(city)) {
			flagSubmit = false;
			Utils.toast(mContext, "城市不能为空");
		}
	}

	private void company() {
		if (StringUtils.isNullOrEmpty(company)) {
			flagSubmit = false;
			Utils.toast(mContext, "公司不能为空");
		}
	}

	private void userName() {
		userName = et_username.getText().toString().trim();
		// Checks run in order and only the first failure is reported; the length checks run only
		// after isUserNameValid has accepted the name.
		if (StringUtils.isNullOrEmpty(userName)) {
			prompt(et_username,"用户名不能为空");
		} else if (StringUtils.isAllNumber(userName)) {
			prompt(et_username,"不能全为数字");
		} else if (!StringUtils.isUserNameValid(userName)) {
			prompt(et_username,"用户名为4-16位英文小写、数字");
		} else if (StringUtils.isUserNameValid(userName)) {
			if (userName.length() < 4) {
				prompt(et_username,"用户名太短");
			} else if (userName.length() > 16) {
				prompt(et_username,"用户名太长");
			}
		}
	}

	private void realName() {
		realName = et_realname.getText().toString().trim();
		// Going by the messages, 0 is treated as empty, -1 as not Chinese, and any count above 5
		// as too long.
		int charNumber = StringUtils.charNumber(realName);
		if (charNumber == 0) {
			prompt(et_realname,"真实姓名不能为空");
		} else if (charNumber == -1) {
			prompt(et_realname,"真实姓名必须为中文");
		} else if (charNumber > 5) {
			prompt(et_realname,"您填写的姓名过长");
		}
	}

	private void mobile() {
		mobile = et_mobile.getText().toString().trim();
		// Only the first failing check for the field shows a message.
		if (StringUtils.isNullOrEmpty(mobile)) {
			prompt(et_mobile,"移动电话不能为空");
		} else if (!StringUtils.validatePhoneNumber(mobile)) {
			prompt(et_mobile,"请输入正确的移动电话，应输入11位的数字编号");
		}
	}

	private void email() {
		email = et_mail.getText().toString().trim();
		if (StringUtils.isNullOrEmpty(email)) {
			prompt(et_mail,"安全邮箱不能为空");
		} else if (!StringUtils.validateEmail(email)) {
			prompt(et_mail,"邮箱格式不正确");
		}
	}

	private void buildPwd() {
		password = et_password.getText().toString().trim();
		// Same pattern as userName(): the length checks run only once isPwdValid has accepted the
		// password.
		if (StringUtils.isNullOrEmpty(password)) {
			prompt(et_password,"密码不能为空");
		} else if (!StringUtils.isPwdValid(password)) {
			prompt(et_password,"密码为6-16位英文或数字");
		} else if (StringUtils.isPwdValid(password)) {
			if (password.length() < 6) {
				prompt(et_password,"密码长度太短");
			} else if (password.length() > 16) {
				prompt(et_password,"密码长度太长");
			}
		}
	}

	View.OnClickListener newOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.rl_city:
				intent.setClass(mContext, SelectCityActivity.class);
				// Request code 1 is read back in onActivityResult to update the city.
				startActivityForResult(intent, 1);
				break;
			case R.id.rl_district:
				// The district picker needs the city as an extra, so no city means no picker.
				if(StringUtils.isNullOrEmpty(city)){
					Utils.toast(mContext, "请选择所在城市");
					break;
				}
				intent.setClass(RegisterActivity.this, SelectDistrictActivity.class);
				intent.putExtra("city", city);
				startActivityForResult(intent, 2);
				break;
			case R.id.rl_company:
				// After one successful fetch, the company list is reused from memory until the
				// city changes. A city is needed only for a fetch.
				if(companyList != null && companyList.size() > 0){
					String[] companys2 = {};
					// toArray with an empty array returns a new String array sized to the list.
					String[] companys = companyList.toArray(companys2);
					dialog("公司", companys, tv_company_value.getText().toString(), tv_company_value);
				}else{
					if(StringUtils.isNullOrEmpty(city)){
						Utils.toast(mContext, "请选择所在城市");
						break;
					}
					new GetCompanyAsyncTask().execute(city);
				}
				break;
			case R.id.bt_submit:
				// Every check runs even after an earlier failure, so several toasts can queue.
				// Focus ends on the last field that failed: if both email and user name fail, user
				// name keeps the focus.
				flagSubmit = true;
				email();
				mobile();
				company();
				district();
				city();
				realName();
				buildPwd();
				userName();
				// Phone and shop name are not validated and are sent as typed, possibly empty.
				phone = et_phone.getText().toString().trim();
				shop = et_shop.getText().toString().trim();
				if (!cb_agree.isChecked()) {
					Utils.toast(mContext,"请阅读并同意搜房帮网络服务使用协议");
					flagSubmit = false;
				}
				if(flagSubmit){					
					new RegisterAsyncTask().execute();
				}
				break;
			}
		}
	};

	/**
	 * Shared failure path for text fields: it blocks submission, moves focus to the field and
	 * shows the message.
	 */
	private void prompt(EditText et,String text){
		flagSubmit = false;
		if(et!=null){
			et.requestFocus();
		}
		Utils.toast(mContext, text);
	}
	/**
	 * Toggles a bubble below the given image. If it is showing, the call only dismisses it;
	 * otherwise a new popup is built with the given text.
	 */
	public void showPop(ImageView iv,String str) {
		if (mPopView == null) {
			mPopView = new PopupWindow(pop_show, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			// A transparent background is set along with outside-touchable, so a touch outside the
			// bubble can dismiss it.
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(iv);
			mPopView.update();
			tv_alert.setText(str);
		} else if (mPopView.isShowing()) {
			mPopView.dismiss();
			mPopView = null;
		} else {
			mPopView = null;
			mPopView = new PopupWindow(pop_show, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			mPopView.setBackgroundDrawable(new ColorDrawable(0));
			mPopView.setOutsideTouchable(true);
			mPopView.showAsDropDown(iv);
			mPopView.update();
			tv_alert.setText(str);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is handled whenever data is present, whatever the result code; code 2 also
		// requires RESULT_OK.
		switch (requestCode) {
		case 1:
			if (data != null) {
				// A new city does not clear district or comarea chosen for the previous city, but
				// it clears the cached company list and the chosen company.
				String newCity = data.getStringExtra("city");
				// Example: changing from "北京" to "上海", or getting a null city, empties the company
				// cache and selection; picking "北京" again keeps them.
				if (newCity == null || !newCity.equals(city)) {
					companyList.clear();
					company = null;
					tv_company_value.setText("");
				}
				city = newCity;
				tv_city_value.setText(city);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					district = data.getStringExtra("district");
					comarea = data.getStringExtra("comarea");
					// Shown as "district-comarea", for example a district and a business area
					// joined by a hyphen.
					tv_district_value.setText(district+"-"+comarea);
				}
			}
			break;
		}
	}

	/**
	 * Preselects the item equal to the current text, or index 0 when there is none. That item is
	 * written to the view and to company before the user chooses, so even closing the dialog
	 * leaves a company set. Example: empty text gives flag 0, and the first company is selected.
	 */
	private void dialog(String title,final String[] items,String tv,final TextView textView) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv)) {
			for(int i=0;i<items.length;i++){
				if(items[i].equals(tv)){
					flag = i;
					break;
				}
			}
		}
		// With an empty array the text and company stay untouched, but the dialog is still shown.
		if (items != null && items.length > 0) {
			textView.setText(items[flag]);
			company = items[flag];
		}
		new AlertDialog.Builder(mContext).setTitle(title).setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					textView.setText(items[which]);
					company = items[which];
					dialog.dismiss();
				}
		}).create().show();
	}
	/**
	 * Fetches the company list for the city given as the single parameter and returns null if the
	 * request throws.
	 */
	private final class  GetCompanyAsyncTask extends AsyncTask<String, Void, QueryResult<Company>>{
			private Dialog mProcessDialog;
			private Exception mException;
			
			
			@Override
			protected QueryResult<Company> doInBackground(String... params) {
				QueryResult<Company> mQueryResult = null;
				try {
					String city = params[0];
					
					HashMap<String, String> mParameters = new HashMap<String, String>();
					mParameters.put("messagename","getcompanylist");
					mParameters.put("city", city);
					// Entries are parsed from "company" elements into Company objects.
					mQueryResult = AgentApi.getQueryResultByPullXml(mParameters, "company", Company.class);
				} catch (Exception e) {
					mException = mException;
				}
					return mQueryResult;
			}
			
			@Override
			protected void onPreExecute() {
				// Dismissing the progress dialog, for example with back, cancels the task.
				mProcessDialog = Utils.showProcessDialog(mContext,"正在获取公司...");
				mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						GetCompanyAsyncTask.this.cancel(true);
					}
				});
			}
			
			@Override
			protected void onPostExecute(QueryResult<Company> result) {
				// onCancelled dismisses the dialog itself on the cancel path, so this one
				// dismisses it only when the task was not cancelled.
				if(!isCancelled()){
					mProcessDialog.dismiss();
					if (result != null) {
						// A result of "1" is success; any other value shows the server's message.
						if ("1".equals(result.result)) {
							List<Company> companyResultList = new ArrayList<Company>();
							companyResultList.addAll(result.getList());
							
							for(int i=0;i<companyResultList.size();i++){
								// Names are appended, not replacing the list. This runs only when
								// the cache was empty, since a non-empty cache skips the fetch.
								companyList.add(companyResultList.get(i).coms);
							}
							String[] companys2 = {};
							String[] companys = companyList.toArray(companys2);
							dialog("公司", companys, tv_company_value.getText().toString(), tv_company_value);

						} else {
							Utils.toast(mContext, result.message);
						}
					} else {
						Utils.toast(mContext, "网络异常");
					}
				}
			}
			@Override
			protected void onCancelled() {
				super.onCancelled();
				mProcessDialog.dismiss();
			}
			
		}
	/**
	 * Sends the registration with the values left in the activity fields by the last submit.
	 */
	private final class  RegisterAsyncTask extends AsyncTask<Void, Void, UserInfo>{
		private Dialog mProcessDialog;
		private Exception mException;

		
		@Override
		protected UserInfo doInBackground(Void... params) {
			UserInfo result = null;
			try {
				HashMap<String, String> mParameters = new HashMap<String, String>();
				mParameters.put("messagename","userregister");
				mParameters.put("username", userName);
				mParameters.put("realname", realName);
				mParameters.put("city", city);
				mParameters.put("district", district);
				mParameters.put("comarea", comarea);
				mParameters.put("company", company);
				mParameters.put("mendian", shop);
				mParameters.put("mobile", mobile);
				mParameters.put("phone", phone);
				mParameters.put("email", email);
				mParameters.put("pwd", password);
				// Only one password field exists, so the same value fills both password
				// parameters.
				mParameters.put("pwdagain", password);

				result = AgentApi.getBeanByPullXml(mParameters, UserInfo.class);
			} catch (Exception e) {
				result = null;
				mException = mException;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			mProcessDialog = Utils.showProcessDialog(mContext,"正在注册...");
			mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					RegisterAsyncTask.this.cancel(true);
				}
			});
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			if(!isCancelled()){
				mProcessDialog.dismiss();
				if (result != null) {
					// On success the name and password go back to the caller with result code 1;
					// then the login screen opens and this one finishes.
					if ("1".equals(result.result)) {
						Intent data = new Intent();
						data.putExtra("name", userName);
						data.putExtra("password", password);
						// The caller receives this data only if it started this screen for a
						// result.
						setResult(1,data);
						Utils.toast(mContext, result.message);
						Intent intent = new Intent(mContext,LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						Utils.toast(mContext, result.message);
					}
				} else {
					// A null result means the request threw or returned nothing, and both are
					// reported as a network error.
					Utils.toast(mContext, "网络异常");
				}
			}
		}
		@Override
		protected void onCancelled() {
			// Runs when the progress dialog dismissal cancels the task, and closes that dialog on
			// this path.
			super.onCancelled();
			mProcessDialog.dismiss();
		}
		
	}
	
}
