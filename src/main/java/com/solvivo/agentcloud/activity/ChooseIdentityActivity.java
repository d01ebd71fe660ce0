/*
 * Lets a user pick company or personal identity and passes that choice, with the account data, on
 * to ActivationActivity. onCreate must call initData before initView, because initView reads from
 * and isCustomerType to decide whether to disable the personal button. One click listener serves
 * both identity buttons, the close area and the service phone text. The choice is written as
 * customertype, "2" for company and "1" for personal, into either the first entry of the user list
 * or the single user object, depending on whether the screen was opened from registration.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.UserInfo;

import java.util.List;

public class ChooseIdentityActivity extends BaseActivity {
	private Button btCompany;
	private Button btPerson;
	private LinearLayout llClose;
	private TextView tvTel;
	private UserInfo userinfo;
	private List<UserInfo> userinfoList;
	private String password = "";
	private String from = "";
	private boolean isCustomerType = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_identity);
		initData();
		initView();
		registerListener();
	}

	private void initView() {
		llClose = (LinearLayout) findViewById(R.id.ll_identify_close);
		btCompany = (Button) findViewById(R.id.bt_choose_company);
		btPerson = (Button) findViewById(R.id.bt_choose_person);
		tvTel = (TextView) findViewById(R.id.tv_service_tel);
		// Underlines the phone number text and turns on antialiasing for its paint so it reads as
		// a link.
		tvTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvTel.getPaint().setAntiAlias(true);
		// 来自注册页且isCustomerType为true时，禁用个人选项
		if("registerActivity".equals(from)&&isCustomerType){
			// #0e000000 is a mostly transparent black. Using it for both the background and the
			// text makes the disabled button look greyed out.
			btPerson.setBackgroundColor(Color.parseColor("#0e000000"));
			btPerson.setTextColor(Color.parseColor("#0e000000"));
			btPerson.setEnabled(false);
		}
	}

	private void initData() {
		@SuppressWarnings("unchecked")
		List<UserInfo> userInfolist = (List<UserInfo>) getIntent().getSerializableExtra("UserList");
		this.userinfoList = userInfolist;
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		this.userinfo = userInfo;
		password = getIntent().getStringExtra("password");
		from = getIntent().getStringExtra("from");
		isCustomerType = getIntent().getBooleanExtra("isCustomerType", false);
		// A missing from extra is stored as an empty string, so from always holds a non-null
		// value.
		if(from==null){
			from = "";
		}
	}

	private void registerListener() {
		btCompany.setOnClickListener(mOnClick);
		btPerson.setOnClickListener(mOnClick);
		tvTel.setOnClickListener(mOnClick);
		llClose.setOnClickListener(mOnClick);
	}

	View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_identify_close:
				// Close opens the login screen and finishes this one, so pressing back from login
				// does not return here.
				startActivity(new Intent(mContext, LoginNewActivity.class));
				finish();
				break;
			case R.id.tv_service_tel:
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent_service = new Intent(
						Intent.ACTION_DIAL, Uri
								.parse("tel:4000000000"));
				intent_service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_service);
				break;
			case R.id.bt_choose_company: // 公司
				goToActivation("2");
				break;
			case R.id.bt_choose_person: // 个人
				goToActivation("1");
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Starts activation and leaves this activity open. The password extra is forwarded in both
	 * branches.
	 */
	private void goToActivation(String st){
		Intent intent = new Intent(mContext, ActivationActivity.class);
		//如果来自注册页
		if("registerActivity".equals(from)){
			intent.putExtra("from", from);
			// When opened from registration, the first user in the UserList extra is sent with
			// customertype set and authstatus, activestatus, customerid and sfyt blanked. This
			// requires that list to hold at least one entry.
			userinfoList.get(0).customertype = st;
			userinfoList.get(0).authstatus = "";
			userinfoList.get(0).activestatus = "";
			userinfoList.get(0).customerid = "";
			userinfoList.get(0).sfyt = "";
			intent.putExtra("userinfo", userinfoList.get(0));
		}else{
			// Otherwise only customertype is changed on the single userinfo extra before it is
			// forwarded.
			this.userinfo.customertype = st;
			intent.putExtra("userinfo", userinfo);
		}
		intent.putExtra("password", password);
		startActivity(intent);
	}

}
