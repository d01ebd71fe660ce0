/*
 * Tool box screen whose rows each open another activity. onCreate inflates the layout through the
 * base class, looks up the rows, and registers this activity as their click listener. onClick then
 * maps the clicked row's id to a target activity.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.activity.CaptureActivity;
import com.solvivo.agent.activity.LoanComputeActivity;
import com.solvivo.agent.activity.TaxComputeActivity;

/**
 * 工具箱
 */
public class ToolBoxActivity extends BaseActivity {
	private RelativeLayout rl_contacts;		//通讯录
	private RelativeLayout rl_compute;		//房贷计算器
	private RelativeLayout rl_tax;			//纯税计算器
	private RelativeLayout rl_redmine;		//日程提醒
	private RelativeLayout rl_scan;			//扫码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_toolbox);
		setTitle("工具箱");
		// initViews must run before registerlisner, because it assigns the row fields that the
		// listeners are set on.
		initViews();
		registerlisner();
	}

	private void registerlisner() {
		rl_contacts.setOnClickListener(this);
		rl_compute.setOnClickListener(this);
		rl_tax.setOnClickListener(this);
		rl_redmine.setOnClickListener(this);
		rl_scan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, before this screen's row ids are checked.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_compute:
			// The two calculators receive both the "ishome" and "fromXFB" extras. The reminder
			// screen gets only "ishome", and the scanner gets no extras.
			intent = new Intent(mContext, LoanComputeActivity.class);
			intent.putExtra("ishome", "home");
			intent.putExtra("fromXFB", "xfb");
			startActivity(intent);
			break;
		case R.id.rl_tax:
			intent = new Intent(mContext, TaxComputeActivity.class);
			intent.putExtra("ishome", "home");
			intent.putExtra("fromXFB", "xfb");
			startActivity(intent);
			break;
		case R.id.rl_redmine:
			intent = new Intent(mContext, CalendarRemindTabActivity.class);
			intent.putExtra("ishome", "home");
			startActivity(intent);
			break;
		case R.id.rl_scan:
			intent = new Intent(mContext, CaptureActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void initViews() {
		rl_contacts = (RelativeLayout) findViewById(R.id.rl_contacts);
		rl_compute = (RelativeLayout) findViewById(R.id.rl_compute);
		rl_tax = (RelativeLayout) findViewById(R.id.rl_tax);
		rl_redmine = (RelativeLayout) findViewById(R.id.rl_redmine);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
	}
}
