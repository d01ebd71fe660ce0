/*
 * Shows the product name, amount and trader name passed in the p_name, p_money and t_name extras,
 * and ends the payment flow. The confirm button reports SUCCESS and the back button reports
 * USER_EXIT, each through sendResult before finishing.
 */
package com.zenbevio.secure.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.ResultCode;

public class PaySuccess extends BaseActivity {

    private Button confirmButton, backButton;
    private TextView productName, payMoney, traderName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_stand_pay_success);
        confirmButton = (Button) findViewById(R.id.ll_stand_paysuccess_btn);
        backButton = (Button) findViewById(R.id.ll_stand_back_btn);
        productName = (TextView) findViewById(R.id.ll_stand_pro_name);
        payMoney = (TextView) findViewById(R.id.ll_stand_pay_money);
        traderName = (TextView) findViewById(R.id.ll_stand_trader_name);
        // 获取传递的值，设置显示到对应的TextView中
        productName.setText(getIntent().getStringExtra("p_name"));
        payMoney.setText(getIntent().getStringExtra("p_money"));
        traderName.setText(getIntent().getStringExtra("t_name"));
        // 点击确定按钮
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The outcome goes out through sendResult, and neither button sets an activity
                // result.
                PayResult payResult = new PayResult(ResultCode.SUCCESS);
                sendResult(payResult);
                finish();
            }
        });
        // 点击返回按钮
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PayResult payResult = new PayResult(ResultCode.USER_EXIT);
                sendResult(payResult);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default back handling, so the
        // user leaves only through the two buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
