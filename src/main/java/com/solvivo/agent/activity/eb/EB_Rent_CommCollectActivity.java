/*
 * Shows a read-only POS payment confirmation for a commission: contract number, address, amount
 * and order id are read from the launch intent into four text views, with the amount formatted to
 * two decimals.
 */
package com.solvivo.agent.activity.eb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;

import java.text.DecimalFormat;

/**
 * POS支付 佣金收取 确认
 */
public class EB_Rent_CommCollectActivity extends BaseActivity{
	
	private TextView contractNumber,address,count,orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.eb_rent_comm_collect_layout);
		setLeft("返回");
        setTitle("POS支付");
        contractNumber=(TextView)findViewById(R.id.comm_collect_contract_num);
        address=(TextView)findViewById(R.id.comm_collect_address);
        count=(TextView)findViewById(R.id.comm_collect_count);
        orderNumber=(TextView)findViewById(R.id.comm_collect_order_number);
        
        Intent intent=getIntent();
        contractNumber.setText(intent.getStringExtra("contractNum"));
        address.setText(intent.getStringExtra("address"));
        // The "money" extra must parse as a number; e.g. "1500" shows as "1500.00" and "3.5" as
        // "3.50".
        DecimalFormat df=new DecimalFormat("0.00");
        count.setText(df.format(Double.parseDouble(intent.getStringExtra("money"))));
        orderNumber.setText(intent.getStringExtra("orderId"));
        
	}

	@Override
	public void onClick(View v) {
		// Adds no click handling of its own; every click goes to the base class handler.
		super.onClick(v);
	}
	
}
