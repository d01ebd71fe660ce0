/*
 * Shows the details of one assessment passed in as the serializable extra "PingGu_Info",
 * formatting each field with its unit. The "from" extra decides the variant: "history" reveals the
 * re-assess button and logs the history-detail page view, and any other value (including absent)
 * hides it and logs the result page view. The re-assess button passes the same object on to
 * AssessInputActivity.
 */
package com.solvivo.agentcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agentcloud.entity.AssessHouseInfo;
import com.solvivo.agentcloud.utils.UtilsLog;
import com.solvivo.agentcloud.utils.analytics.Analytics;

public class AssessDetailActivity extends BaseActivity {

	/* 成员变量 */

	// 最新房价
	private TextView tv_averagePrice;
	private TextView tv_totalPrice;
	private TextView tv_assessTime;

	// 房屋信息
	private TextView tv_projname;
	private TextView tv_address;
	private TextView tv_purposeType;
	private TextView tv_buildage;
	private TextView tv_chanquan;
	private TextView tv_buildarea;
	private TextView tv_floor;
	private TextView tv_roomType;
	private TextView tv_whichFace;

	// 按钮
	private Button btn_re_assess;
	private LinearLayout ll_re_assess;

	private AssessHouseInfo pgHouseInfo = null;
	private String from = "";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.assess_detail);
		setTitle("评估详情");
		initData();
		initView();
		registerListener();
		display();
	}

	private void initData() {
		// Null when the extra is absent, which display() treats as not coming from history.
		from = getIntent().getStringExtra("from");
		// display() reads fields of this object directly, so the starting intent must carry it
		// under "PingGu_Info".
		pgHouseInfo = (AssessHouseInfo) getIntent().getSerializableExtra(
				"PingGu_Info");
	}

	private void initView() {
		tv_averagePrice = (TextView) findViewById(R.id.tv_averagePrice);
		tv_totalPrice = (TextView) findViewById(R.id.tv_totalPrice);
		tv_assessTime = (TextView) findViewById(R.id.tv_assessTime);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_purposeType = (TextView) findViewById(R.id.tv_purposeType);
		tv_buildage = (TextView) findViewById(R.id.tv_buildage);
		tv_chanquan = (TextView) findViewById(R.id.tv_chanquan);
		tv_buildarea = (TextView) findViewById(R.id.tv_buildarea);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		tv_roomType = (TextView) findViewById(R.id.tv_roomType);
		tv_whichFace = (TextView) findViewById(R.id.tv_whichFace);

		btn_re_assess = (Button) findViewById(R.id.btn_re_assess);
		ll_re_assess = (LinearLayout) findViewById(R.id.ll_re_assess);
	}

	private void registerListener() {
		btn_re_assess.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The input screen reads this object under "PingGuHouseInfo", a different key from
				// the "PingGu_Info" this screen receives.
				intent.putExtra("PingGuHouseInfo", pgHouseInfo);
				intent.setClass(mContext, AssessInputActivity.class);
				startActivity(intent);
			}
		});
	}

	private void display() {
		tv_averagePrice.setText(pgHouseInfo.Price + "元/平方米");
		tv_totalPrice.setText(pgHouseInfo.totalPric + "元/套");
		tv_assessTime.setText(pgHouseInfo.Date);

		tv_projname.setText(pgHouseInfo.projname);
		tv_address.setText(pgHouseInfo.projectAddress);
		tv_purposeType.setText(pgHouseInfo.purpose);
		tv_buildage.setText(pgHouseInfo.buildDate);
		tv_chanquan.setText(pgHouseInfo.mright);
		tv_buildarea.setText(pgHouseInfo.buildarea + "平米");
		// Example: currentproj 5 and floor 18 produce "第5层(共18层)"; values are concatenated as they
		// are, so a null field shows as "null".
		tv_floor.setText("第" + pgHouseInfo.currentproj + "层(共"
				+ pgHouseInfo.floor + "层)");
		tv_roomType.setText(pgHouseInfo.room + "室" + pgHouseInfo.hall + "厅");
		tv_whichFace.setText(pgHouseInfo.forward);

		// "history".equals(from) is null-safe, so a missing extra falls to the else branch.
		if ("history".equals(from)) {// 从历史页面过来
			Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-详情-房产评估评估历史详情页");
			ll_re_assess.setVisibility(View.VISIBLE);
		} else {
			ll_re_assess.setVisibility(View.GONE);
			Analytics.showPageView("搜房帮" + "-" + UtilsLog.version + "-"
					+ "A-详情-房产评估计算结果页");
		}
	}

}
