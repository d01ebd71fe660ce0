/*
 * Hosts DataRecommendedCustomerListActivity and PhoneRecommendedCustomerListActivity as two
 * TabHost tabs and switches between them with two radio buttons. onCreate builds the views, wires
 * the header, adds the tabs and only then checks the data button, which selects tab 0 through
 * onCheckedChanged. The header's right side opens TabCustomerHistoryActivity, and its left side
 * closes this activity.
 */
package solrinor.app.xfb.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.solvivo.R;
import com.solvivo.agent.utils.Utils;
import com.solvivo.agent.utils.analytics.Analytics;

/**
 * 浏览数据列表与推荐列表切换
 */
public class TabCustomerActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup rg_btn_group; // 浏览数据列表的RG_BG
	private RadioButton rbtn_data_list; // 浏览数据列表
	private RadioButton rbtn_phone_list; // 电话推荐列表
	private TabHost host;
	private boolean isCheckId;
	private Intent mDataIntent, mPhoneIntent;

	public static final String TAB_DATA_VIEW = "tab_data_list";

	public static final String TAB_PHONE_LIST = "tab_phone_list";

	private View header_bar;
	private LinearLayout ll_header_left, ll_header_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.xfb_tab_coustomer);
		Analytics.showPageView("新房帮app-2.6.1-潜客推荐");
		initView();
		registerListener();
		setupIntent();
		// Must come after setupIntent: checking fires onCheckedChanged, which uses host, and host
		// stays null until setupIntent assigns it.
		rbtn_data_list.setChecked(true);
	}

	/**
	 * 注册监听事件
	 */
	private void registerListener() {
		ll_header_left.setOnClickListener(this);
		ll_header_right.setOnClickListener(this);
	}

	/**
	 * 加载Intent
	 */
	private void setupIntent() {
		mDataIntent = new Intent(this, DataRecommendedCustomerListActivity.class);
		mPhoneIntent = new Intent(this,
				PhoneRecommendedCustomerListActivity.class);
		host = getTabHost();
		// Tab indices follow the order of the addTab calls, 0 for data and 1 for phone, which
		// onCheckedChanged relies on; each tag string is also used as its indicator text.
		host.addTab(host
				.newTabSpec(TAB_DATA_VIEW)
				.setIndicator(TAB_DATA_VIEW)
				.setContent(mDataIntent));
		host.addTab(host
				.newTabSpec(TAB_PHONE_LIST)
				.setIndicator(TAB_PHONE_LIST)
				.setContent(mPhoneIntent));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		rg_btn_group.setVisibility(View.VISIBLE);
		rbtn_data_list = (RadioButton) findViewById(R.id.rbtn_data_list);
		rbtn_data_list.setOnClickListener(this);
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbtn_data_list
				.getLayoutParams();
		// Both buttons get the same fixed width of Utils.dip2px(70).
		lp.width =Utils.dip2px(70);
		rbtn_data_list.setLayoutParams(lp);
		rbtn_phone_list = (RadioButton) findViewById(R.id.rbtn_phone_list);
		RadioGroup.LayoutParams lp_phone = (RadioGroup.LayoutParams) rbtn_phone_list
				.getLayoutParams();
		lp_phone.width = Utils.dip2px(70);
		rbtn_phone_list.setLayoutParams(lp_phone);
		rbtn_phone_list.setOnClickListener(this);

		rbtn_data_list.setOnCheckedChangeListener(this);
		rbtn_phone_list.setOnCheckedChangeListener(this);
		header_bar = findViewById(R.id.recommended_header_bar);
		ll_header_left = (LinearLayout) header_bar
				.findViewById(R.id.ll_header_left);
		ll_header_right = (LinearLayout) header_bar
				.findViewById(R.id.ll_header_right);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the button that becomes checked acts, since the button being unchecked also reports
		// a change.
		if (isChecked) {
			if (buttonView.getId() == R.id.rbtn_data_list) {
				host.setCurrentTab(0);
			} else if (buttonView.getId() == R.id.rbtn_phone_list) {
				host.setCurrentTab(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 查看全部历史列表
		if (v.getId() == R.id.ll_header_right) {
			Intent in = new Intent(this, TabCustomerHistoryActivity.class);
			startActivity(in);
		} else if (v.getId() == R.id.ll_header_left) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity sits inside a parent, key events go to the parent and are consumed
		// here, so the default handling, such as finishing on back, does not run.
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
