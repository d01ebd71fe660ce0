/*
 * Shows the details of one recharge record that the list screen passes under the "which" extra.
 * onCreate must call initData before showData, because showData reads the entity that initData
 * stores, and initView binds the views that showData fills. Each line is filled only when its
 * field is non-empty; otherwise the layout's own text remains.
 */
package com.solvivo.agent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.entity.MoneyChangeEntity;
import com.solvivo.agent.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayForPhoneDetialActivity extends BaseActivity {
	MoneyChangeEntity entity;

	TextView tv_top_money;
	TextView tv_detial_name;
	TextView tv_detial_ID;
	TextView tv_detial_phone;
	TextView tv_detial_all_money;
	TextView tv_detial_consumerpay;
	TextView tv_detial_soufunpay;
	TextView tv_detial_time;
	TextView tv_detial_state;
	TextView tv_detial_bom_state;

	/**
	 * Hold the result of the most recent getData call.
	 */
	Date date;
	String dateStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setView(R.layout.bill_detail);
		setTitle("账单详情");

		initData();
		initView();
		showData();
	}

	private void initData() {
		// MoneyChangeActivity stores the tapped MoneyChangeEntity under this key.
		entity = (MoneyChangeEntity) getIntent().getSerializableExtra("which");
		Log.e("entity", entity + "");
	}

	private void initView() {
		tv_top_money = (TextView) findViewById(R.id.tv_detial_top_money);
		tv_detial_name = (TextView) findViewById(R.id.tv_detial_name);
		tv_detial_ID = (TextView) findViewById(R.id.tv_detial_ID);
		tv_detial_phone = (TextView) findViewById(R.id.tv_detial_phone);
		tv_detial_all_money = (TextView) findViewById(R.id.tv_detial_all_money);
		tv_detial_consumerpay = (TextView) findViewById(R.id.tv_detial_consumerpay);
		tv_detial_soufunpay = (TextView) findViewById(R.id.tv_detial_soufunpay);
		tv_detial_time = (TextView) findViewById(R.id.tv_detial_time);
		tv_detial_state = (TextView) findViewById(R.id.tv_detial_state);
		tv_detial_bom_state = (TextView) findViewById(R.id.tv_detial_bom_state);
	}

	private void showData() {
		// price_order feeds both this headline amount and the paid-amount line below.
		if (!StringUtils.isNullOrEmpty(entity.price_order))
			tv_top_money.setText(entity.price_order);

		tv_detial_name.setText("商品名称：话费充值");

		if (!StringUtils.isNullOrEmpty(entity.no_order))
			tv_detial_ID.setText("订单编号：" + entity.no_order);

		if (!StringUtils.isNullOrEmpty(entity.mobilecode))
			tv_detial_phone.setText("充值号码：" + entity.mobilecode);

		if (!StringUtils.isNullOrEmpty(entity.price_goods))
			tv_detial_all_money.setText("充值面额：" + entity.price_goods + "元");

		if (!StringUtils.isNullOrEmpty(entity.price_order))
			tv_detial_consumerpay.setText("实付金额：" + entity.price_order + "元");

		// The text is set first and then hidden when the amount parses to zero, so "0" or "0.00"
		// hides the line.
		if (!StringUtils.isNullOrEmpty(entity.money_given)) {
			tv_detial_soufunpay.setText("房天下垫付：" + entity.money_given+ "元");
			if(Double.parseDouble(entity.money_given)== 0.0){
				tv_detial_soufunpay.setVisibility(View.GONE);
			}
		}
		
		if (!StringUtils.isNullOrEmpty(entity.createtime))
			tv_detial_time.setText("交易时间：" + getData(entity.createtime));

		// The same state value fills both this labelled line and the bottom status view.
		if (!StringUtils.isNullOrEmpty(entity.state))
			tv_detial_state.setText("当前状态：" + entity.state);

		if (!StringUtils.isNullOrEmpty(entity.state))
			tv_detial_bom_state.setText(entity.state);
	}

	/**
	 * Turns each "T" into a space so a "yyyy-MM-ddTHH:mm:ss" value matches the pattern, then
	 * parses and reformats it. parse reads from the start and ignores trailing text, so anything
	 * after the seconds is dropped. On a ParseException, the previous dateStr is returned, which
	 * is null on the first call.
	 */
	public String getData(String data) {
		data = data.replaceAll("T", " ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(data);
			dateStr = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}
}
