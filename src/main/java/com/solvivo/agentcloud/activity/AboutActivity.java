/*
 * Shows the about screen with the version from Apn.version followed by " for android", and hands
 * the icon view to InterfaceSwitchUtils to set, then read, the interface type.
 */
package com.solvivo.agentcloud.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.net.Apn;
import com.solvivo.agentcloud.utils.InterfaceSwitchUtils;

public class AboutActivity extends BaseActivity {
	TextView tv_about_phone;
	TextView tv_wap;
	TextView tv_version;
	private ImageView iv_icon;
	private boolean isClick = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.about);
		setTitle("关于经纪云");
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(Apn.version + " for android");
		InterfaceSwitchUtils.setInterfaceSwitch(iv_icon, this);
		InterfaceSwitchUtils.getInterfaceType(iv_icon, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public String getPageName() {
		// The a_ page name is used only when user info exists and customertype is "1"; a null user
		// or any other type, such as "2", gives the c_ name.
		return mApp.getUserInfo()!=null&&"1".equals(mApp.getUserInfo().customertype)?"a_aboutme^xq_jingjiapp":"c_aboutme^xq_jingjiapp";
	}

}
