/*
 * Shows the first step of an interruption request for the contract passed in the
 * "bankContractBean" extra: the contract code, client name and phone, then one row per delegate
 * period and one per payment record, each inflated into its own LinearLayout. Tapping a row opens
 * EB_Rent_SFContractAgentInputOrEditActivity with that row's bean, an "isfrom" tag and its 1-based
 * position. Next forwards the same contract to EB_Rent_SFApplyInterruptSecondActivity. Leaving
 * through the header or the back key asks for confirmation first. A receiver registered in
 * onResume and unregistered in onDestroy closes this screen when a partfinish or allfinish
 * broadcast arrives.
 */
package com.solvivo.agent.activity.eb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.BankContractBean;
import com.solvivo.agent.entity.DelegateInfo;
import com.solvivo.agent.entity.PayRecordInfo;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.widget.SolvivoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * EB中介中退合同第一步
 */
public class EB_Rent_SFApplyInterruptFirstActivity extends BaseActivity {
	/**
	 * Read from the intent in onCreate; initData dereferences it without a null check, so the
	 * extra must be present.
	 */
	private BankContractBean contractInfo;
	private Button btNext;
	private TextView tvContractNum, tvOwnerName, tvOwnerPhone;
	private LinearLayout llAgent, llPayRemark;
	/**
	 * Both lists start empty, so the row loops draw nothing when the contract has no list;
	 * initData replaces them with the contract's own list references when those are non-null.
	 */
	private List<DelegateInfo> agentList = new ArrayList<DelegateInfo>();
	private List<PayRecordInfo> payList = new ArrayList<PayRecordInfo>();
	private View agentDivider,payDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_sf_apply_interrupt_first);
		setTitle("中退申请");
		// Must run before initData, which reads this object's fields.
		contractInfo = (BankContractBean) getIntent().getSerializableExtra("bankContractBean");
		// initView has to come first because initData writes into the layouts and dividers it
		// looks up.
		initView();
		initData();
	}

	@SuppressLint("NewApi")
	public void initView() {
		tvContractNum = (TextView) findViewById(R.id.eb_rent_exit_contractNum);
		tvOwnerName = (TextView) findViewById(R.id.eb_rent_exit_ownerName);
		tvOwnerPhone = (TextView) findViewById(R.id.eb_rent_exit_ownerPhone);
		llAgent = (LinearLayout) findViewById(R.id.eb_rent_exit_layout_agent);
		llPayRemark = (LinearLayout) findViewById(R.id.eb_rent_exit_layout_payRemark);
		agentDivider = findViewById(R.id.interrupt_first_agentList_divider);
		payDivider = findViewById(R.id.interrupt_first_payList_divider);
		btNext = (Button) findViewById(R.id.eb_rent_exit_next);
		btNext.setOnClickListener(listener);
	}

	@SuppressLint("NewApi")
	public void initData() {
		// A null list hides its divider and keeps the empty list, so that section gets no rows.
		if (contractInfo.PayRecordInfo != null) {
			payList = contractInfo.PayRecordInfo;
		}else{
			payDivider.setVisibility(View.GONE);
		}
		if (contractInfo.DelegateInfo != null) {
			agentList = contractInfo.DelegateInfo;
		} else {
			agentDivider.setVisibility(View.GONE);
		}
		StringUtils.judgeText(contractInfo.contractcode, tvContractNum);
		StringUtils.judgeText(contractInfo.clientname, tvOwnerName);
		StringUtils.judgeText(contractInfo.clientphone, tvOwnerPhone);
		// With three delegate periods the rows are labelled 代理期1 to 代理期3, and only the third hides
		// its dashed separator.
		for (int i = 0; i < agentList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.interrupt_remark_item, null);
			final DelegateInfo itemBean = agentList.get(i);
			TextView itemCount = (TextView) view.findViewById(R.id.eb_rent_exit_item);
			TextView detail = (TextView) view.findViewById(R.id.eb_rent_exit_itemDetail);
			ImageView xuxian = (ImageView) view.findViewById(R.id.eb_rent_exit_item_xuxian);
			itemCount.setText("代理期" + (i + 1) + "：");
			String beginDate = "", endDate = "";
			// The empty strings are passed as the second argument to the String overload of
			// judgeText, and the two results are joined with " 至 ".
			detail.setText(StringUtils.judgeText(itemBean.begindate, beginDate) + " 至 " + StringUtils.judgeText(itemBean.enddate, endDate));
			llAgent.addView(view);
			xuxian.setVisibility(View.VISIBLE);
			// The last row hides its separator so the list does not end with a dashed line.
			if (i == agentList.size() - 1) {
				xuxian.setVisibility(View.GONE);
			} else {
				xuxian.setVisibility(View.VISIBLE);
			}
			// A final copy of the 1-based position is needed for capture by the anonymous
			// listener; it is sent as the string extra "ID".
			final int count = i + 1;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
					// The edit screen is told which kind of row was tapped; payment rows send
					// "interruptfukuanjilu" instead.
					intent.putExtra("isfrom", "interruptdailiqi");
					intent.putExtra("DelegateInfo", itemBean);
					intent.putExtra("ID", String.valueOf(count));
					startActivity(intent);
				}
			});
		}
		
		for (int i = 0; i < payList.size(); i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.interrupt_remark_item, null);
			final PayRecordInfo itemBean = payList.get(i);
			TextView itemCount = (TextView) view.findViewById(R.id.eb_rent_exit_item);
			TextView detail = (TextView) view.findViewById(R.id.eb_rent_exit_itemDetail);
			ImageView xuxian = (ImageView) view.findViewById(R.id.eb_rent_exit_item_xuxian);
			itemCount.setText("付款记录" + (i + 1) + "：");
			String payDate = "", payAmount = "";
			detail.setText(StringUtils.judgeText(itemBean.paydate,payDate) + "    " + StringUtils.judgeText(itemBean.payamount,payAmount) + "元");
			// Only status "1" turns red; any other value, including null, stays grey, and calling
			// equals on the literal avoids a null dereference.
			if("1".equals(itemBean.status)){
				detail.setTextColor(getResources().getColor(R.color.red));
			}else{
				detail.setTextColor(Color.parseColor("#888888"));
			}
			llPayRemark.addView(view);
			if (i == payList.size() - 1) {
				xuxian.setVisibility(View.GONE);
			} else {
				xuxian.setVisibility(View.VISIBLE);
			}
			final int count = i + 1;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EB_Rent_SFContractAgentInputOrEditActivity.class);
					intent.putExtra("isfrom", "interruptfukuanjilu");
					intent.putExtra("PayRecordInfo", itemBean);
					intent.putExtra("ID", String.valueOf(count));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Only the Next button is wired to this listener; any other id falls through to default and
	 * does nothing.
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.eb_rent_exit_next:
				Intent intent = new Intent(mContext, EB_Rent_SFApplyInterruptSecondActivity.class);
				// The contract object is passed on unchanged to the second step.
				intent.putExtra("bankContractBean", contractInfo);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void handleHeaderEventlift() {
		super.handleHeaderEventlift();
		// Same confirmation as the back key: cancel only dismisses, while confirm dismisses and
		// finishes.
		SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃当前操作？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		subDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		registerBroatcast();
	}

	public void registerBroatcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish");
		filter.addAction("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish");
		registerReceiver(MyBroatcastReceiver, filter);
	}

	private BroadcastReceiver MyBroatcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action closes this step, so the whole request flow can be ended from a later
			// screen.
			if (intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.partfinish")
					|| intent.getAction().equals("com.solvivo.agent.activity.eb.EB_Rent_SFApplyInterruptEditActivity.allfinish")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onResume.
		unregisterReceiver(MyBroatcastReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The confirmation dialog is shown and the key event is consumed here; other keys are
		// passed to the superclass below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SolvivoDialog subDialog = new SolvivoDialog.Builder(mContext).setTitle("提示").setMessage("是否放弃当前操作？")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Here finish comes before dismiss, the reverse of the header dialog; both
					// paths end the activity.
					finish();
					dialog.dismiss();
				}
			}).create();
			subDialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
