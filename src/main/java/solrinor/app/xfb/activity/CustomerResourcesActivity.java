/*
 * Menu screen with a header and five entry rows, each opening another list screen. onCreate sets
 * the layout, finds the views, then registers this activity as the click listener. Every click
 * goes through onClick, which maps the clicked view's id to an action.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

public class CustomerResourcesActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Each row has a matching icon field; only the rows and header views get click listeners.
	 */
	private RelativeLayout rl_potential_customer;
	private ImageView iv_potential_customer;
	private RelativeLayout rl_help_house_purchase;
	private ImageView iv_help_house_purchase;
	private RelativeLayout rl_scan_house_application;
	private ImageView iv_scan_house_application;
	private RelativeLayout rl_call_out_qiangke;
	private ImageView iv_call_out_qiangke;
	private RelativeLayout rl_public_pool_laoke;
	private ImageView iv_public_pool_laoke;
	private ImageView iv_header_right;
	private LinearLayout ll_header_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xfb_customer_resource);
		initView();
		registerListener();
	}

	/**
	 * Must run before registerListener, because that method uses the fields looked up here.
	 */
	private void initView() {
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		rl_potential_customer = (RelativeLayout) findViewById(R.id.rl_potential_customer);
		iv_potential_customer = (ImageView) findViewById(R.id.iv_potential_customer);
		rl_help_house_purchase = (RelativeLayout) findViewById(R.id.rl_help_house_purchase);
		iv_help_house_purchase = (ImageView) findViewById(R.id.iv_help_house_purchase);
		rl_scan_house_application = (RelativeLayout) findViewById(R.id.rl_scan_house_application);
		iv_scan_house_application = (ImageView) findViewById(R.id.iv_scan_house_application);
		rl_call_out_qiangke = (RelativeLayout) findViewById(R.id.rl_call_out_qiangke);
		iv_call_out_qiangke = (ImageView) findViewById(R.id.iv_call_out_qiangke);
		rl_public_pool_laoke = (RelativeLayout) findViewById(R.id.rl_public_pool_laoke);
		iv_public_pool_laoke = (ImageView) findViewById(R.id.iv_public_pool_laoke);
	}

	/**
	 * The icons get no listener here, so a tap on an icon reaches its row only if the layout
	 * passes it on.
	 */
	private void registerListener() {
		iv_header_right.setOnClickListener(this);
		ll_header_left.setOnClickListener(this);
		rl_potential_customer.setOnClickListener(this);
		rl_help_house_purchase.setOnClickListener(this);
		rl_scan_house_application.setOnClickListener(this);
		rl_call_out_qiangke.setOnClickListener(this);
		rl_public_pool_laoke.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The header left view closes the screen; every other case starts a new activity and
		// leaves this one on the back stack.
		switch (v.getId()) {
		case R.id.ll_header_left:
			finish();
			break;
		case R.id.iv_header_right:
			// The "from" extra tells ScoreRulesActivity which screen opened it.
			Intent intent = new Intent(this, ScoreRulesActivity.class);
			intent.putExtra("from", "客户资源");
			startActivity(intent);
			break;
		case R.id.rl_potential_customer:// 潜在客户
			// The entry rows start their screens with no extras.
			intent = new Intent(mContext, RecommendedCustomerListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_help_house_purchase:// 求购帮找房
			intent = new Intent(mContext, EntrustListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_scan_house_application:// 看房报名
			intent = new Intent(mContext, LookHouseListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_call_out_qiangke:// 呼出抢客
			intent = new Intent(mContext, OutBoundListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_public_pool_laoke:// 公共池捞客
			intent = new Intent(mContext, PublicCustomerPoolActivity.class);
			startActivity(intent);
			break;
		}
	}

}
