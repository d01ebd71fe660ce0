/*
 * Shows two history lists as tabs of a TabActivity and switches between them with a pair of header
 * radio buttons instead of the tab host's own indicators. onCreate finds the views, wires the
 * header's left area to close the screen, adds the two intent-backed tabs, and then checks the
 * data button, which selects the first tab. The order matters because the tab host field is only
 * set in setupIntent and the check listener uses it.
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

public class TabCustomerHistoryActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup rg_btn_group;
	private RadioButton rbtn_data_list;
	private RadioButton rbtn_phone_list;
	
	private boolean isCheckId;
	
	private Intent mDataIntent;
	private Intent mPhoneIntent;
	
	private TabHost host;
	public static final String TAB_DATA_VIEW = "tab_data_list";
	public static final String TAB_PHONE_LIST = "tab_phone_list";
	private View header_bar;
	private LinearLayout ll_header_left, ll_header_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xfb_tab_coustomerhistory);
		Analytics.showPageView("新房帮app-2.6.1-潜客推荐-推荐历史页");
		initView();
		registerListener();
		setupIntent();
		// Checking the button fires onCheckedChanged, which calls host.setCurrentTab. It must come
		// after setupIntent, or host would still be null.
		rbtn_data_list.setChecked(true);
	}

	private void registerListener() {
		ll_header_left.setOnClickListener(this);
	}

	private void setupIntent() {
		mDataIntent=new Intent(this, RecommendedHistoryActivity.class);
		mPhoneIntent=new Intent(this, PhoneHistoryActivity.class);
		
		host = getTabHost();
		// The tab indicators are plain tags. The visible switching comes from the radio buttons,
		// and tabs are indexed in the order added here: data list 0, phone list 1.
		host.addTab(host.newTabSpec(TAB_DATA_VIEW)
				.setIndicator(TAB_DATA_VIEW)
				.setContent(mDataIntent));
		host.addTab(host.newTabSpec(TAB_PHONE_LIST)
				.setIndicator(TAB_PHONE_LIST)
				.setContent(mPhoneIntent));
		
	}

	private void initView() {
		this.header_bar = findViewById(R.id.recommended_header_bar);
		rg_btn_group = (RadioGroup) findViewById(R.id.rg_btn_group);
		rg_btn_group.setVisibility(View.VISIBLE);
		rbtn_data_list = (RadioButton) findViewById(R.id.rbtn_data_list);
		rbtn_data_list.setOnClickListener(this);
		
		rbtn_data_list.setText("数据潜客历史");	
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbtn_data_list.getLayoutParams();
		// Both buttons get the same fixed width of 95 dp, converted to pixels. The params are
		// passed back through setLayoutParams so the change takes effect.
		lp.width = Utils.dip2px(95);
		rbtn_data_list.setLayoutParams(lp);
		
		rbtn_phone_list = (RadioButton) findViewById(R.id.rbtn_phone_list);
		rbtn_phone_list.setOnClickListener(this);
		rbtn_phone_list.setText("电话潜客历史");
		RadioGroup.LayoutParams lp_phone = (RadioGroup.LayoutParams) rbtn_phone_list.getLayoutParams();
		lp_phone.width = Utils.dip2px(95);
		rbtn_phone_list.setLayoutParams(lp_phone);
		rbtn_data_list.setOnCheckedChangeListener(this);
		rbtn_phone_list.setOnCheckedChangeListener(this);
		
		this.ll_header_left = (LinearLayout) this.header_bar.findViewById(R.id.ll_header_left);
		this.ll_header_right = (LinearLayout) this.header_bar.findViewById(R.id.ll_header_right);
		// Only the left header area gets a click listener (in registerListener), and the right
		// area is hidden.
		this.ll_header_right.setVisibility(View.GONE);
	}

	/**
	 * Selecting one button unchecks the other, so this fires twice: once with true for the new
	 * button and once with false for the old. Only the true call switches tabs, using the index
	 * order from setupIntent.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(buttonView.getId() == R.id.rbtn_data_list){
				host.setCurrentTab(0);
			}else if(buttonView.getId() == R.id.rbtn_phone_list){
				host.setCurrentTab(1);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ll_header_left){
			finish();
		}
	}
	
	/**
	 * When this screen is embedded in a parent activity, key presses, including back, go to the
	 * parent and are reported as handled. The parent then decides instead of this tab host
	 * finishing itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getParent() != null) {
			getParent().onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
