/*
 * Drives a sale form for collecting an intent payment or an earnest deposit. The user picks a
 * house and a customer through two picker screens, then enters the customer's name, phone and an
 * amount. onCreate reads the "isfrom" extra once and relabels the amount field to match it.
 * onActivityResult stores the picked entities and fills the form, and the commit button validates
 * the form before starting PurposeInfoAsync. That task builds its request from houseInfo,
 * customerInfo and the form fields, and on success opens EB_Sale_CommCollectActivity. When that
 * screen reports success, this one finishes with result 1013.
 */
package com.solvivo.agent.activity.eb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.R;
import com.solvivo.agent.activity.BaseActivity;
import com.solvivo.agent.entity.DianShang_MyFangYuan;
import com.solvivo.agent.entity.DianShang_MyKeHu;
import com.solvivo.agent.entity.PurposeEntity;
import com.solvivo.agent.fenbao.StringUtils;
import com.solvivo.agent.fenbao.Utils;
import com.solvivo.agent.net.AgentApi;
import com.solvivo.agent.utils.UtilsLog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EB_Sale_IntentCommissionActivity extends BaseActivity {
    /**
     * Held as a Context so that the Intents built inside onClick can name this activity as their
     * source.
     */
    private Context activity = this;
    private EditText et_name, et_tel, et_dealprice, et_commisionprice;
    private LinearLayout ll_eoh_errorload, ll_chengjiaojin, ll_divider,
            ll_addotherfees, ll_loantype, ll_yezhuinfo, ll_otherfees,
            ll_housenum1, ll_customsnum, ll_normalshow;
    private View v_customer_divider;
    private Button btn_commit;
    private DianShang_MyFangYuan houseInfo;
    private DianShang_MyKeHu customerInfo;
    private TextView tv_housenum, tv_address, tv_customsnum, tv_yongjinyixiang;
    /**
     * Request codes for the two picker screens and the payment screen; onActivityResult switches
     * on them to decide how to read the returned Intent.
     */
    private final static int GET_HOUSE_INFO = 100, GET_CUSTMOS_INFO = 101,
            GET_PAY = 102;
    /**
     * Compared against the "isfrom" extra. FROM_PURPOSE and FROM_EARNEST choose the labels, the
     * empty-amount message and the request type; FROM_COMMISSION is not compared anywhere here.
     */
    private final static String FROM_COMMISSION = "100", // 来自佣金
            FROM_PURPOSE = "101", // 来自意向金
            FROM_EARNEST = "102";
    private Intent intent;
    /**
     * Set only in initData and null when the caller sent no "isfrom" extra; every comparison
     * checks it with isNullOrEmpty before calling equals.
     */
    private String isfrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.eb_sale_add_contract);

        initViews();
        initData();
        // The layout is shared with a fuller contract form, so the fee, price, owner and divider
        // sections are hidden to leave only house, customer and amount.
        ll_otherfees.setVisibility(View.GONE);
        ll_normalshow.setVisibility(View.GONE);
        ll_divider.setVisibility(View.GONE);
        ll_chengjiaojin.setVisibility(View.GONE);
        ll_yezhuinfo.setVisibility(View.GONE);

        // Any other isfrom value, null included, keeps the title and the amount label and hint
        // that the layout defines.
        if (!StringUtils.isNullOrEmpty(isfrom) && isfrom.equals(FROM_PURPOSE)) {
            setTitle("收意向金");
            tv_yongjinyixiang.setText("意向金额：");
            et_commisionprice.setHint("请输入意向金额");
        } else if (!StringUtils.isNullOrEmpty(isfrom)
                && isfrom.equals(FROM_EARNEST)) {
            setTitle("收定金");
            tv_yongjinyixiang.setText("定金金额：");
            et_commisionprice.setHint("请输入定金金额");
        }
        v_customer_divider.setVisibility(View.GONE);
        registerLisener();
    }

    private void initViews() {
        tv_housenum = (TextView) findViewById(R.id.tv_housenum);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_customsnum = (TextView) findViewById(R.id.tv_customsnum);
        tv_yongjinyixiang = (TextView) findViewById(R.id.tv_yongjinyixiang);
        et_name = (EditText) findViewById(R.id.et_name);
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_dealprice = (EditText) findViewById(R.id.et_dealprice);
        et_commisionprice = (EditText) findViewById(R.id.et_commisionprice);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        ll_eoh_errorload = (LinearLayout) findViewById(R.id.ll_eoh_errorload);
        ll_chengjiaojin = (LinearLayout) findViewById(R.id.ll_chengjiaojin);
        ll_divider = (LinearLayout) findViewById(R.id.ll_divider);
        ll_otherfees = (LinearLayout) findViewById(R.id.ll_otherfees);
        ll_housenum1 = (LinearLayout) findViewById(R.id.ll_housenum1);
        ll_customsnum = (LinearLayout) findViewById(R.id.ll_customsnum);
        // Both amount fields get a two-decimal input watcher, which matches the two-decimal
        // pattern that isDouble checks on submit.
        Utils.setWatcherDecimalPlaces2(et_commisionprice);
        Utils.setWatcherDecimalPlaces2(et_dealprice);
        ll_addotherfees = (LinearLayout) findViewById(R.id.ll_addotherfees);
        ll_normalshow = (LinearLayout) findViewById(R.id.ll_normalshow);
        ll_loantype = (LinearLayout) findViewById(R.id.ll_loantype);
        ll_yezhuinfo = (LinearLayout) findViewById(R.id.ll_yezhuinfo);
        v_customer_divider = (View) findViewById(R.id.v_customer_divider);

    }

    private void initData() {
        isfrom = getIntent().getStringExtra("isfrom");
    }

    private void registerLisener() {
        // The activity itself is the listener, so every click reaches onClick, and onClick lets
        // BaseActivity handle it first through super.
        btn_commit.setOnClickListener(this);
        tv_housenum.setOnClickListener(this);
        tv_customsnum.setOnClickListener(this);
        ll_housenum1.setOnClickListener(this);
        ll_customsnum.setOnClickListener(this);
        ll_addotherfees.setOnClickListener(this);
        ll_loantype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Both the label and its surrounding row open the house picker; the extras restrict it to
        // sale listings and name the calling form.
        case R.id.tv_housenum:
        case R.id.ll_housenum1:
            intent = new Intent();
            intent.setClass(activity,
                    EB_ChooseDaiKan_FangYuanActivity.class);
            intent.putExtra("isSaleOrRent", "出售");
            intent.putExtra("from", "CSAddContractActivity");
            startActivityForResult(intent, GET_HOUSE_INFO);
            break;
        // Both the customer label and its row open the client search, and the result comes back
        // under GET_CUSTMOS_INFO.
        case R.id.tv_customsnum:
        case R.id.ll_customsnum:
            intent = new Intent();
            intent.setClass(activity, EB_SearchClientActivity.class);
            intent.putExtra("isfrom", "dian");
            intent.putExtra("issms", "is");
            startActivityForResult(intent, GET_CUSTMOS_INFO);
            break;
        case R.id.btn_commit:
            // Checks run in a fixed order and the first failure shows a toast and returns, so the
            // request is only sent once every check passes. The house and customer checks read the
            // text labels, which onActivityResult fills from the picked entities.
            if (StringUtils.isNullOrEmpty(tv_housenum.getText().toString())) {
                Utils.toast(mContext, "请选择房源编号");
                return;
            }
            if (StringUtils.isNullOrEmpty(tv_customsnum.getText().toString())) {
                Utils.toast(mContext, "请选择客源编号");
                return;
            }
            if (StringUtils.isNullOrEmpty(et_name.getText().toString())) {
                Utils.toast(mContext, "请输入客户姓名");
                return;
            }
            if (StringUtils.isNullOrEmpty(et_tel.getText().toString())) {
                Utils.toast(mContext, "请输入客户电话");
                return;
            }
            // A filled but malformed phone number is rejected here, after the empty check above.
            if (!StringUtils.validatePhoneNumber(et_tel.getText().toString())) {
                Utils.toast(mContext, "请输入正确的手机号码");
                return;
            }
            // When the amount is empty, only FROM_PURPOSE gets the intent-amount prompt. Every
            // other isfrom value, null included, gets the deposit prompt.
            if (StringUtils.isNullOrEmpty(et_commisionprice.getText().toString())) {
                if (!StringUtils.isNullOrEmpty(isfrom)
                        && isfrom.equals(FROM_PURPOSE)) {
                    Utils.toast(mContext, "请输入意向金额");
                    return;
                } else {
                    Utils.toast(mContext, "请输入定金金额");
                    return;
                }

            } else if (!isDouble(et_commisionprice.getText().toString())) {
                Utils.toast(mContext, "请输入有效数字");
                return;
            } else if (Float.valueOf(et_commisionprice.getText().toString()) <= 0) {
                Utils.toast(mContext, "金额必须大于0");
                return;
            }

            // A fresh task is created on each valid press because an AsyncTask instance can be
            // executed only once.
            new PurposeInfoAsync().execute();
            break;
        }
    }

    /**
     * Finds the index of the label's current text in arr so the dialog opens with that item
     * checked. With no label, position stays -1 and no item is checked.
     */
    private void showDialog(String title, final String[] arr,
            final TextView tv, int id) {
        Utils.hideSoftKeyBoard(EB_Sale_IntentCommissionActivity.this);
        String s;
        int position = -1;
        if (tv != null) {
            s = tv.getText().toString();
            position = Utils.getItemPosition(arr, s);
        }
        showDialog(title, arr, tv, position, id);
    }

    private void showDialog(String title, final String[] arr,
            final TextView tv, int which, int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog show = builder
                .setTitle(title)
                .setSingleChoiceItems(arr, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is checked to be non-negative before indexing arr, and the
                        // label is written only if one was given. The dialog closes after any
                        // choice.
                        if (which > -1) {
                            if (tv != null) {
                                tv.setText(arr[which]);
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
        show.setCanceledOnTouchOutside(true);
    }

    /**
     * The bounds are inclusive, from 0 to 9999.99. parseDouble throws NumberFormatException on
     * non-numeric text, and an out-of-range value only shows a toast; nothing is returned to the
     * caller.
     */
    private void validatePrice(String text) {
        final double MIN_PRICE = 0;
        final double MAX_PRICE = 9999.99;
        Double mstring = Double.parseDouble(text);
        if (mstring < MIN_PRICE || mstring > MAX_PRICE) {
            Utils.toast(mContext, "其他税种金额范围为0.00-9999.00");
        }
    }

    /** 验证两位小数 */
    public static boolean isDouble(String text) {
        // Requires one or more digits, optionally followed by a dot and one or two digits. "12",
        // "12.5" and "12.50" match, while "12.", ".5", "1.234" and "-1" do not.
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");
        Matcher m = pattern.matcher(text);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the earlier selection and the
        // filled fields unchanged.
        if (-1 == resultCode) {
            switch (requestCode) {
            case GET_HOUSE_INFO:
                houseInfo = (DianShang_MyFangYuan) data
                        .getSerializableExtra("entity");
                if (houseInfo != null) {
                    tv_housenum.setText(houseInfo.sequencenumber);
                    // The address joins the project, building, unit and room with dashes, giving
                    // for example "A-3-2-1201".
                    tv_address.setText(houseInfo.projname + "-"
                            + houseInfo.buildnum + "-" + houseInfo.unitnum
                            + "-" + houseInfo.roomnum);
                    UtilsLog.e("bjx", "houseinfo-->"+houseInfo.sequencenumber);
                }
                break;

            case GET_CUSTMOS_INFO:
                // Picking a client also overwrites the name and phone fields, and the user can
                // still edit them before submitting.
                customerInfo = (DianShang_MyKeHu) data
                        .getSerializableExtra("client");
                if (customerInfo != null) {
                    tv_customsnum.setText(customerInfo.sequencenumber);
                    et_name.setText(customerInfo.customername);
                    et_tel.setText(customerInfo.customerphone);
                }
                break;
            case GET_PAY:
                // The payment screen must return an Intent whose "success" extra is true. Only
                // then does this form pass 1013 back to its caller and close; otherwise it stays
                // open.
                if (data != null && data.getBooleanExtra("success", false)) {
                    setResult(1013);
                    finish();
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Posts the intent or deposit record. It shows a progress dialog on the UI thread, sends the
     * request on a background thread, and moves on to the payment screen when the result comes
     * back.
     */
    class PurposeInfoAsync extends AsyncTask<Void, Void, PurposeEntity> {
        Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((mProcessDialog == null || !mProcessDialog.isShowing())
                    && !EB_Sale_IntentCommissionActivity.this.isFinishing()) {
                mProcessDialog = Utils.showProcessDialog(
                        EB_Sale_IntentCommissionActivity.this.mContext,
                        "正在提交.......");
            }
            // Dismissing the progress dialog cancels the task. onPostExecute then does not run,
            // and onCancelled runs instead.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mProcessDialog.dismiss();
                    cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
        }

        @Override
        protected PurposeEntity doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            PurposeEntity beanByPullXml = null;
            // FROM_EARNEST sends an AddDeposit message keyed by the new purpose and house ids. Any
            // other value sends AddPurposeTrade, which carries the same two sequence numbers under
            // different keys.
            if (!StringUtils.isNullOrEmpty(isfrom)
                    && isfrom.equals(FROM_EARNEST)) {
                map.put("messagename", "AddDeposit");
                map.put("newpurposeid", customerInfo.sequencenumber);
                map.put("NewHouseID", houseInfo.sequencenumber);
                map.put("DepositMoney", et_commisionprice.getText().toString());
            } else {
                map.put("messagename", "AddPurposeTrade");
                map.put("housesequence", houseInfo.sequencenumber);
                map.put("purposesequence", customerInfo.sequencenumber);
                map.put("deservemoney", et_commisionprice.getText().toString());
            }

            // Fields sent with both message types: agent identity from the logged-in user, house
            // and purpose ids, the project, and the customer name and phone as currently typed.
            map.put("city", mApp.getUserInfo().city);
            map.put("agentid", mApp.getUserInfo().agentid);
            map.put("verifycode", mApp.getUserInfo().verifycode);
            map.put("houseid", houseInfo.houseid);
            map.put("purposeid", customerInfo.purposeid);
            map.put("projname", houseInfo.projname);
            map.put("customerphone", et_tel.getText().toString());
            map.put("customername", et_name.getText().toString());
            map.put("projcode", houseInfo.projcode);
            // Any exception is printed and swallowed, so beanByPullXml stays null and
            // onPostExecute shows the network-error toast.
            try {
                beanByPullXml = AgentApi.getBeanByPullXml(map,
                        PurposeEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return beanByPullXml;

        }

        @Override
        protected void onPostExecute(PurposeEntity result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked. Its dismiss listener also runs
            // at this point and calls cancel(true) on a task that has already finished.
            mProcessDialog.dismiss();
            if (result != null) {
                // The server reports success with the string "1". Any other value shows the
                // server's message instead.
                if ("1".equals(result.result)) {
                    // success
                    Intent intent = new Intent(mContext,
                            EB_Sale_CommCollectActivity.class);
                    // Every isfrom value except FROM_EARNEST, null included, takes the
                    // purpose-trade ids here, as in the request; FROM_EARNEST takes the deposit
                    // ids. The extras passed on are string literals, not the constant values.
                    if (StringUtils.isNullOrEmpty(isfrom)
                            || !isfrom.equals(FROM_EARNEST)) {
                        intent.putExtra("isfrom", "FROM_PURPOSE");
                        intent.putExtra("tradeid", result.tradepurposeid);
                        intent.putExtra("tradenumber", result.tradenumber);
                    } else {
                        intent.putExtra("isfrom", "FROM_EARNEST");
                        intent.putExtra("tradeid", result.depositid);
                        intent.putExtra("tradenumber", result.depositnumber);
                    }
                    intent.putExtra("allMoney", et_commisionprice.getText()
                            .toString());
                    // Using GET_PAY routes the payment screen's answer to onActivityResult, which
                    // decides whether this form closes.
                    startActivityForResult(intent, GET_PAY);

                } else {
                    Utils.toast(mContext, result.message);
                    // The error-load view is kept hidden after a failure, so the form stays usable
                    // and the user can submit again.
                    ll_eoh_errorload.setVisibility(View.GONE);
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请检查网络！");
                ll_eoh_errorload.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
