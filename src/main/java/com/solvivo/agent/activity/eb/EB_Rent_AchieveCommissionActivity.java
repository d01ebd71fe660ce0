/*
 * Records a commission or rent payment against a contract and submits it to the server. The "type"
 * extra picks the title, and for "rent" it shows the period and amount rows. Tapping the contract
 * row opens EB_Rent_SelectContractActivity. The returned contract fills the number and address,
 * and for a rent contract its paynolist becomes the period list and the period-to-amount map used
 * by the period dialog. Save checks that a contract, a period (rent only) and an amount are
 * present, then runs SubmitContract. On success it opens EB_Rent_CommCollectActivity with the
 * order data and finishes. A contract must be chosen first, because both the period dialog and the
 * submit read state that onActivityResult sets.
 */
package com.solvivo.agent.activity.eb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.AgentApp;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.POSCommissionContractEntity;
import com.solvivo.agent.entity.POSContractEntity;
import com.solvivo.agent.entity.POSRentContractEntity;
import com.solvivo.agent.entity.POSSubmitResult;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;

import java.util.ArrayList;
import java.util.HashMap;

public class EB_Rent_AchieveCommissionActivity extends BaseActivity {
    private LinearLayout contractNumberLayoout, addressLayout, periodLayout, amountLayout;
    private View line, addressLine;
    private TextView contractNumber, address, commissionOrRent, period, receivableAmount;
    private EditText count;
    private Button save;
    /**
     * Either "commission" or "rent"; it is also forwarded to the contract selection screen.
     */
    private String type;
    /**
     * Set only when a period is picked in the dialog; sent as payNumber for rent contracts.
     */
    private String payPeriod; // 提交请求中的期数
    /**
     * Null until a contract is returned; its runtime class decides payType at submit time.
     */
    private POSContractEntity entity; // 选择合同页面取回的合同对象

    /**
     * Created on the first submit and reused by later submits.
     */
    private Dialog submitDialog;

    /**
     * Request code matched in onActivityResult to recognise the contract selection result.
     */
    private final int SKIP_TO_SELECT_CONTRACT = 1001;
    private ArrayList<String> periodList; // 期数列表
    private HashMap<String, String> periodNumMap; // 期数-金额映射表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_rent_achieve_commission_layout);
        initIntentData();
        initView();
        registerListeners();

        // Both collections are emptied when a new contract is picked and refilled by
        // periodNumberDecode.
        periodList = new ArrayList<String>();
        periodNumMap = new HashMap<String, String>();

        // Only the rent branch makes the period row, the amount row and both divider lines
        // visible.
        if ("commission".equals(type)) {
            setTitle("收佣金");

        } else if ("rent".equals(type)) {
            setTitle("收租金");
            periodLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
        }
    }

    private void initIntentData() {
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        contractNumberLayoout = (LinearLayout) findViewById(R.id.achieve_commission_contract_number_layout);
        contractNumber = (TextView) findViewById(R.id.achieve_commission_contract_number);
        addressLayout = (LinearLayout) findViewById(R.id.achieve_commission_address_layout);
        address = (TextView) findViewById(R.id.achieve_commission_address);
        commissionOrRent = (TextView) findViewById(R.id.achieve_commission_or_rent);
        count = (EditText) findViewById(R.id.achieve_commission_count);
        save = (Button) findViewById(R.id.achieve_commission_save);
        period = (TextView) findViewById(R.id.achieve_commission_period);
        receivableAmount = (TextView) findViewById(R.id.achieve_commission_receivable_amount);
        periodLayout = (LinearLayout) findViewById(R.id.achieve_commission_period_layout);
        amountLayout = (LinearLayout) findViewById(R.id.achieve_commission_receivable_amount_layout);
        line = (View) findViewById(R.id.achieve_commission_receivable_line);
        addressLine = findViewById(R.id.achieve_commission_address_line);
    }

    private void registerListeners() {
        // The activity itself is the listener, so these clicks reach onClick below.
        contractNumberLayoout.setOnClickListener(this);
        save.setOnClickListener(this);
        periodLayout.setOnClickListener(this);
        count.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 小数点后最多保留两位
                String temp = editable.toString();
                // Only the first dot is considered when trimming decimals.
                int posDot = temp.indexOf(".");
                if (posDot >= 0) {
                    // For example, "12.345" has posDot 2 and 6 - 2 - 1 = 3 decimals, so the '5' at
                    // index 5 is deleted, leaving "12.34". The deletion re-enters this callback,
                    // so longer tails are trimmed one character at a time.
                    if (temp.length() - posDot - 1 > 2) {
                        editable.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        Intent intent = new Intent();
        switch (viewId) {
        case R.id.achieve_commission_contract_number_layout:
            // 合同号
            periodList.clear();
            periodNumMap.clear();
            intent.setClass(this, EB_Rent_SelectContractActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, SKIP_TO_SELECT_CONTRACT);
            break;
        case R.id.achieve_commission_period_layout:
            // 选择收款期数
            if (contractNumber.getText() == null || contractNumber.getText().toString().equals("")) {
                Utils.toast(mContext, "请选择合同号");
                return;
            }
            // The period list comes from the chosen contract, which is why a contract number is
            // required first.
            alertSelectPeriod();
            break;
        case R.id.achieve_commission_save:
            // 保存
            if (contractNumber.getText() == null || contractNumber.getText().toString().equals("")) {
                Utils.toast(mContext, "请选择合同号");
                return;
            }
            if ("rent".equals(type)) {
                if (period.getText() == null || period.getText().toString().equals("")) {
                    Utils.toast(mContext, "请选择收款期数");
                    return;
                }
            }
            if (count.getText() == null || count.getText().toString().equals("")) {
                Utils.toast(mContext, "请输入收款金额");
                return;
            }
            // A lone dot is rejected and cleared; any other text is sent as typed.
            if (".".equals(count.getText().toString().trim())) {
                Utils.toast(mContext, "请输入正确的数字");
                count.setText("");
                return;
            }
            // A new task is created for each save because an AsyncTask can execute only once.
            SubmitContract submitContract = new SubmitContract();
            submitContract.execute();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection or any other result leaves the form unchanged.
        if (requestCode == SKIP_TO_SELECT_CONTRACT && resultCode == Activity.RESULT_OK) {
            entity = (POSContractEntity) data.getSerializableExtra("contract");
            contractNumber.setText(entity.traderentcontractid);
            address.setText(entity.propertyaddress);

            // For a rent contract, rebuild the periods and clear any period or amount shown for
            // the previous contract.
            if (entity instanceof POSRentContractEntity) {
                periodNumberDecode(((POSRentContractEntity) entity).paynolist);
                period.setText("");
                receivableAmount.setText("");
            }

            // Any newly chosen contract clears the amount entered.
            count.setText("");
        }
    }

    private void alertSelectPeriod() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        // Items appear in paynolist order, so the clicked index maps straight back into
        // periodList.
        builder.setItems(periodList.toArray(new String[periodList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int index) {
                // The amount due for the chosen period comes from the map; it is empty for the
                // default period.
                receivableAmount.setText(periodNumMap.get(periodList.get(index)));
                payPeriod = periodList.get(index);
                period.setText(payPeriod);
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    /**
     * paynolist holds '|'-separated "period,amount" pairs. For example, "1,1500|2,1800" gives
     * periods ["1","2"] and the map {1→1500, 2→1800}. A null or empty value yields a single period
     * "1" with an empty amount.
     */
    private void periodNumberDecode(String periodNums) {
        if (StringUtils.isNullOrEmpty(periodNums)) {
            periodList.add("1");
            periodNumMap.put("1", "");
            return;
        }

        // The bar is escaped because split takes a regular expression, where '|' means
        // alternation.
        String[] strArrays = periodNums.trim().split("\\|");
        for (int i = 0; i < strArrays.length; i++) {
            String[] periods = strArrays[i].split(",");
            // A repeated period label overwrites its amount in the map but is added to the list
            // again.
            periodNumMap.put(periods[0].trim(), periods[1].trim());
            periodList.add(periods[0].trim());
        }
    }

    /**
     * Sends the payment, PosPayLease with paySource 3, and on success hands the returned order id
     * to the collection screen.
     */
    private class SubmitContract extends AsyncTask<Void, Void, POSSubmitResult> {

        @Override
        protected POSSubmitResult doInBackground(Void... arg0) {
            HashMap<String, String> maps = new HashMap<String, String>();
            try {
                maps.put("messagename", "PosPayLease");
                maps.put("city", AgentApp.getSelf().getUserInfo().city);
                maps.put("agentid", AgentApp.getSelf().getUserInfo().agentid);
                maps.put("verifyCode", AgentApp.getSelf().getUserInfo().verifycode);
                maps.put("orderId", entity.tradeid);
                maps.put("money", count.getText().toString());
                maps.put("paySource", "3");

                // payType follows the contract class: 0 with a null payNumber for a commission
                // contract, 1 with the chosen period for a rent contract.
                if (entity instanceof POSCommissionContractEntity) {
                    maps.put("payType", "0"); // 佣金
                    maps.put("payNumber", null);
                } else if (entity instanceof POSRentContractEntity) {
                    maps.put("payType", "1"); // 租金
                    maps.put("payNumber", payPeriod);
                }

                // Any exception while building or sending the request yields null, which
                // onPostExecute reports as a network failure.
                return AgentApi.getBeanByPullXml(maps, POSSubmitResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (submitDialog == null) {
                submitDialog = Utils.showProcessDialog(mContext, "正在提交信息.......");
            } else {
                submitDialog.show();
            }
            // Dismissing the dialog cancels this task. The listener is reset on each run so it
            // targets the current task, and the dismiss in onPostExecute comes after completion,
            // when cancel has no effect.
            submitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    SubmitContract.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(POSSubmitResult result) {
            super.onPostExecute(result);
            if (submitDialog != null && submitDialog.isShowing()) {
                submitDialog.dismiss();
            }

            if (result != null) {
                // Success passes the contract number, address, entered amount and server
                // posorderid to the collection screen, then closes this form.
                if ("1".equals(result.result)) {
                    Intent intent = new Intent();
                    intent.setClass(EB_Rent_AchieveCommissionActivity.this, EB_Rent_CommCollectActivity.class);
                    intent.putExtra("contractNum", entity.traderentcontractid);
                    intent.putExtra("address", entity.propertyaddress);
                    intent.putExtra("money", count.getText().toString());
                    intent.putExtra("orderId", result.posorderid);
                    startActivity(intent);
                    finish();
                } else {
                    // On a server failure its message is shown and only the amount is cleared; the
                    // contract and period stay selected.
                    Utils.toast(mContext, result.message);
                    count.setText("");
                }
            } else {
                Utils.toastFailNet(mContext);
            }
        }
    }
}
