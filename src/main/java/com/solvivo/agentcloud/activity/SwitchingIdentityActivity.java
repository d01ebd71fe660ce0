/*
 * Lets a user who has several accounts choose which one to log in with. initData reads the account
 * list, credentials and cookie from the intent extras. initView then splits that list by
 * customertype: one personal entry appears in the top row and company entries appear through
 * SwitchAdapter. When the screen is opened from settings, initView also marks the account
 * currently in use. Tapping either kind of entry sends it through saveNewInfo, starts a fresh task
 * on the personal or enterprise main screen, and closes this screen.
 */
package com.solvivo.agentcloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.enterprise.activity.MainTabEnterpriseActivity;
import com.solvivo.agentcloud.entity.UserInfo;
import com.solvivo.agentcloud.utils.IntentUtils;
import com.solvivo.agentcloud.utils.StringUtils;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择登陆角色
 */
public class SwitchingIdentityActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_back_img;
	private LinearLayout rl_personal_account;
	private TextView tv_personal_name, tv_person_id, tv_person_phone;
	private ImageView iv_back, iv_person_choose;
	private ListView lv;// 增加公司账户列表

	/**
	 * Both lists are filled once in initView from dataList: customertype "1" goes to personList,
	 * "2" goes to companyList, and any other value goes to neither.
	 */
	private List<UserInfo> personList = new ArrayList<UserInfo>();
	private List<UserInfo> companyList = new ArrayList<UserInfo>();
	private List<UserInfo> dataList;// 有几个账户的子账户列表
	private String from = "",isCustomerid = "",isCustomerType = "", sfut_cookie,passortuserid,passWord,
			userName;
	private SwitchAdapter adapter;
	/**
	 * Index into companyList of the row that shows the chosen marker; -1 means no row is marked.
	 * It is changed only through getPosition.
	 */
	private int pos=-1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_switching_identity);
		// initData has to run first because initView partitions dataList, and registerListener
		// needs the views that initView looks up.
		initData();
		initView();
		registerListener();
		Analytics.showPageView("经纪云-"+UtilsLog.version+"-A-经纪云选择登录角色页");
	}

	/**
	 * 取值
	 */
	private void initData() {
		from = getIntent().getStringExtra("from");
		isCustomerType = getIntent().getStringExtra("isCustomerType");
		isCustomerid = getIntent().getStringExtra("isCustomerid");
		userName = getIntent().getStringExtra("username");
		sfut_cookie = getIntent().getStringExtra("sfut_cookie");
		passortuserid = getIntent().getStringExtra("passortuserid");
		passWord = getIntent().getStringExtra("password");
		// Replacing a missing password with an empty string means saveNewInfo and loginMainApp
		// always get a non-null password from this screen.
		if (passWord == null) {
			passWord = "";
		}
		// Unchecked cast of the serialized account list; initView iterates it without a null
		// check, so the caller has to supply the UserList extra.
		dataList = (List<UserInfo>) getIntent().getSerializableExtra("UserList");
	}

	/**
	 * 初始化点击事件
	 */
	private void registerListener() {
		rl_personal_account.setOnClickListener(this);
		rl_back_img.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_back_img = (RelativeLayout) findViewById(R.id.rl_back_img);
		rl_personal_account = (LinearLayout) findViewById(R.id.rl_personal_account);

		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);

		tv_person_id = (TextView) findViewById(R.id.tv_person_id);

		tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_person_choose = (ImageView) findViewById(R.id.iv_person_choose);

		lv = (ListView) findViewById(R.id.lv_list);
		for (int i = 0; i < dataList.size(); i++) {
			if ("1".equals(dataList.get(i).customertype)) {
				personList.add(dataList.get(i));
			} else if ("2".equals(dataList.get(i).customertype)) {
				companyList.add(dataList.get(i));
			}
		}
		if (personList.size() != 0) {// 判断是否由经纪人账号
			rl_personal_account.setVisibility(View.VISIBLE);
			// Only the first entry in personList is displayed, matching the entry used for
			// login.
			for (int i = 0; i < personList.size(); i++) {
				// Name choice: an active and authenticated account shows realname, an active but
				// unauthenticated one shows registername, and an inactive one shows a fixed status
				// text instead of any name.
				if ("1".equals(personList.get(i).activestatus)) {// 激活状态，是否激活,1是激活，0是未激活
					if ("1".equals(personList.get(i).authstatus)) {// 是否认证,1是认证，未认证
						tv_personal_name.setText(personList.get(i).realname);
					} else {
						tv_personal_name.setText(personList.get(i).registername);
					}
				} else {
					tv_personal_name.setText("未激活");
				}
				tv_person_id.setText("ID: " + personList.get(i).customerid);
				tv_person_phone.setText(personList.get(i).passortmobilephone);
				break;
			}
		} else {
			rl_personal_account.setVisibility(View.GONE);
		} 
		// The adapter must exist before the settings branch below, because getPosition calls
		// notifyDataSetChanged on it.
		adapter = new SwitchAdapter(this, companyList);
		lv.setAdapter(adapter);
		// Coming from login, the header shows a back arrow and the personal check mark stays
		// hidden, since no account is current yet.
		if ("denglu".equals(from)) {// 从登陆界面过来的需要设置头部返回按钮为返回箭头
			iv_back.setImageResource(R.drawable.login_top_back);
			iv_person_choose.setVisibility(View.GONE);
		} else if ("shezhi".equals(from)) {
			// Coming from settings, isCustomerType says which kind of account is logged in now:
			// "1" marks the personal row, and "2" searches companyList for the entry whose
			// customerid equals isCustomerid.
			if ("1".equals(isCustomerType)) {
				iv_person_choose.setVisibility(View.VISIBLE);
			} else if ("2".equals(isCustomerType)) {
				for (int i = 0; i < companyList.size(); i++) {
					if (isCustomerid.equals(companyList.get(i).customerid)) {
						// If several company entries share that customerid, each call overwrites
						// pos, so the last match is the one marked.
						getPosition(i);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_phone:
			Analytics.trackEvent("经纪云-"+UtilsLog.version+"-A-经纪云选择登录角色页", "点击","服务热线");
			IntentUtils.dialPhone(mContext, "01000000000", false);
			break;
		case R.id.rl_back_img:// 返回
			finish();
			break;
		case R.id.rl_personal_account:// 个人账户
			Analytics.trackEvent("经纪云-"+UtilsLog.version+"-A-经纪云选择登录角色页", "点击","个人账户");
			// Only the first personal entry is used for login, the same one initView displays.
			personList.get(0).username = userName;
			// saveNewInfo writes the cookie and username into this shared UserInfo object before
			// logging in with it.
			saveNewInfo(personList.get(0), passWord);
			Intent regIntent = new Intent(SwitchingIdentityActivity.this, MainTabActivity.class);
			// NEW_TASK together with CLEAR_TASK removes the existing activities, so the main
			// screen becomes the task root and Back cannot return to this chooser.
			regIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(regIntent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity handles no key press
		// itself.
		return false;
	}
	/**
	 * @params result 数据结果
	 */
	private void saveNewInfo(UserInfo result, String passWord) {
		result.sfut_cookie = sfut_cookie;
		result.username = userName;
		// The login ids are saved before loginMainApp is called, so they are already stored when
		// the login runs.
		mApp.getSettingManager().saveLoginId(result.loginid, result.userid);
		result.ishavenewhousepower = "true";
		mApp.loginMainApp(result.username, passWord, result.photourl, result);
	}
	/**
	 * 用户子账号切换adapter
	 * 
	 */
	private class SwitchAdapter extends BaseAdapter {

		private Context mContext;
		private List<UserInfo> list;
		/**
		 * A single holder field is reassigned on every getView call; it only needs to stay valid
		 * within that call.
		 */
		private ViewHodler hodler;

		public SwitchAdapter(Context mContext, List<UserInfo> list) {
			this.mContext = mContext;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is nothing to recycle; a recycled row's views
			// come back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.switching_adapter_layout,null);
				hodler = new ViewHodler();
				hodler.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
				hodler.tv_company_id = (TextView) convertView.findViewById(R.id.tv_company_id);
				hodler.tv_company_phone = (TextView) convertView.findViewById(R.id.tv_company_phone);
				hodler.tv_dept = (TextView) convertView.findViewById(R.id.tv_dept);
				hodler.iv_company_choose = (ImageView) convertView.findViewById(R.id.iv_company_choose);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			UserInfo info = list.get(position);
			hodler.tv_company_id.setText("ID: " + info.customerid);
			hodler.tv_company_phone.setText(info.passortmobilephone);
			// deptname is cut to 7 characters and shown only when non-empty; otherwise the line is
			// hidden so a recycled row does not keep an old department.
			if(!StringUtils.isNullOrEmpty(info.deptname)){
				hodler.tv_dept.setText(numFormat(info.deptname, 7));
				hodler.tv_dept.setVisibility(View.VISIBLE);
			}else{
				hodler.tv_dept.setVisibility(View.GONE);
			}
			// Only active, authenticated company accounts show their name, cut to 12 characters;
			// the other cases show a status text instead.
			if ("1".equals(info.activestatus)) {// 激活状态，是否激活,1是激活，0是未激活
				if ("1".equals(info.authstatus)) {// 是否认证,1是认证，未认证
					hodler.tv_company_name.setText(numFormat(info.companyname, 12));
				} else {
					hodler.tv_company_name.setText("未认证");
				}
			} else {
				hodler.tv_company_name.setText("未激活");
			}

			// The check mark is shown or hidden on every bind, so a recycled row never keeps
			// another row's marker.
			if(pos==position){
				hodler.iv_company_choose.setVisibility(View.VISIBLE);
			}else{
				hodler.iv_company_choose.setVisibility(View.GONE);
			}

			// The listener is set again on each bind with the final position, so a recycled row
			// logs in with the entry it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Analytics.trackEvent("经纪云-"+UtilsLog.version+"-A-经纪云选择登录角色页", "点击", "公司账户");
					list.get(position).username = userName;
					saveNewInfo(list.get(position), passWord);
					Intent intent = new Intent(SwitchingIdentityActivity.this, MainTabEnterpriseActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
			});
			return convertView;
		}

	}

	class ViewHodler {
		private TextView tv_company_name, tv_company_id, tv_company_phone, tv_dept;
		private ImageView iv_company_choose;
	}
	
	/**
	 * Records which company row to mark and redraws the list so the marker appears.
	 */
	private void getPosition(int i){
		pos=i;
		adapter.notifyDataSetChanged();
	}
	/**
	 * 格式化超过一定长度显示省略号。
	 * 
	 * @param a 原字符串
	 * @param num 最大长度
	 * @return 格式化后的字符串
	 */
	private String numFormat(String a, int num) {
		// Text longer than num is cut and gets "..." appended. For example, "ABCDEFGHIJ" with num
		// 7 becomes "ABCDEFG...", while a 7-character string is returned unchanged.
		if (num < a.length()) {
			StringBuilder sb = new StringBuilder();
			a = a.substring(0, num);
			sb.append(a).append("...");
			a = sb + "";
		}
		return a;
	}
}
