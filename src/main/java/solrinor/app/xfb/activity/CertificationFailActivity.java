/*
 * Shows the outcome of a failed real-name verification, with the remaining-attempts text chosen
 * from the "Counter" extra. From here the user goes either to a manual appeal or back to editing
 * the entries. Both buttons start the next screen and finish this one.
 */
package solrinor.app.xfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.utils.StringUtils;

public class CertificationFailActivity extends BaseActivity {
	// 实名认证失败页
	private TextView tv_content;
	private Button bt_appeal , bt_modify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.xfb_applyfail);
		setTitle("实名认证");
		initView();
		registerListener();
		initData();
	}

	private void initData() {
		// Counter "1", "2" and "3" show 2, 1 and 0 attempts left; at "3" the modify button is also
		// disabled and restyled. A missing or other value keeps the layout's default text.
		if (getIntent()!=null&&!StringUtils.isNullOrEmpty(getIntent().getStringExtra("Counter"))) {
			if ("3".equals(getIntent().getStringExtra("Counter"))) {
				tv_content.setText("     确认填写无误？您可以申请人工审核\n或者返回修改信息（您还有0次验证机会）");
				bt_modify.setEnabled(false);
				bt_modify.setBackgroundResource(R.drawable.xfb_dialog_right_button_bg_s);
			}else if ("2".equals(getIntent().getStringExtra("Counter"))) {
				tv_content.setText("     确认填写无误？您可以申请人工审核\n或者返回修改信息（您还有1次验证机会）");
			}else if ("1".equals(getIntent().getStringExtra("Counter"))) {
				tv_content.setText("     确认填写无误？您可以申请人工审核\n或者返回修改信息（您还有2次验证机会）");
			}
		}
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		bt_appeal = (Button) findViewById(R.id.bt_appeal);
		bt_modify = (Button) findViewById(R.id.bt_modify);
	}

	private void registerListener() {
		bt_appeal.setOnClickListener(this);
		bt_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent in = new Intent();
		switch (v.getId()) {
		case R.id.bt_appeal:
			//人工审核
			in.setClass(mContext, CertificationApplyActivity.class);
			startActivity(in);
			finish();
			break;
		case R.id.bt_modify://修改验证信息
			in.setClass(mContext, CertificationActivity.class);
			// Passes the earlier entries back under new keys: Name becomes RName, ID01 becomes
			// RID01 and ID02 becomes RID02.
			in.putExtra("RName", getIntent().getStringExtra("Name"));
			in.putExtra("RID01", getIntent().getStringExtra("ID01"));
			in.putExtra("RID02", getIntent().getStringExtra("ID02"));
			startActivity(in);
			finish();
			break;

		default:
			break;
		}
	}

	
}
