/*
 * Collects the SMS verification code for a bank-card payment and submits the payment. On creation
 * it reads the card and an optional type password from the launching intent, sends a code request
 * unless the countdown is still running, and registers an SMS receiver whose six-digit matches
 * fill the input and submit at once. The code request and the payment build the same card request
 * with the TRANS_BANKCARD_PAY transcode and differ in verify_code. The code request passes an
 * inline callback for failures, while onSuccess and onErrorResponse branch on the reply's
 * transcode. Most exit paths set a result intent for PayMain carrying auth_state, usually with
 * smsAuth_status, then finish with a slide-down animation.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.common.Callback;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.sms.SecureRequestManager;
import com.zenbevio.secure.sms.SmsReceiverCallBack;
import com.zenbevio.secure.util.CountdownListener;
import com.zenbevio.secure.util.CountdownTimer;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.util.ProCode;
import com.zenbevio.secure.util.ResultCode;
import com.zenbevio.secure.widget.InputEditText;

import org.json.JSONObject;

public class PaySendSMS extends BaseActivity {

    private static String TAG = "PaySendSMS";

    Button btn_resend_sms, btn_pay;
    InputEditText et_smscode;
    /**
     * Card taken from the PAY_CARD_REQ extra. Both requests read it, and after a successful
     * payment it goes back to PayMain carrying the entered code and the reply's agreementno.
     */
    BankCard bankCard;
    /**
     * bankCode and agreementNo are copied from the card each time a request is built, so a failure
     * can forward them to PayFailure. typePasswd comes from EXTRA_TYPE_PASSWD and may be null or
     * empty.
     */
    private String bankCode, agreementNo, typePasswd;
    private SecureRequestManager smsReceiver;
    private TextView agreementText;
    private TextView placeSmsTitle;
    private Button notPayButton;
    /**
     * Obtained with CountdownTimer.getInstance(3) in onCreate. isFinished decides whether opening
     * the screen sends a code automatically, and the resend button restarts it.
     */
    CountdownTimer countdownTimer;

    /**
     * Must run after setContentView and before setListeners and the title setup in onCreate, which
     * dereference these fields.
     */
    private void initViews() {
        agreementText = (TextView) findViewById(R.id.ll_stand_agreement);
        btn_resend_sms = (Button) findViewById(R.id.ll_stand_resend_sms_btn);
        btn_pay = (Button) findViewById(R.id.ll_stand_agree_pay_btn);
        et_smscode = (InputEditText) findViewById(R.id.ll_stand_sms_code);
        placeSmsTitle = (TextView) findViewById(R.id.ll_stand_place_sms_title);
        notPayButton = (Button) findViewById(R.id.ll_stand_notpay_btn);
    }

    /**
     * Posts the payment using the code that submitSmsCode stored in the card's sms_code. The reply
     * arrives in onSuccess or onErrorResponse under transcode TRANS_BANKCARD_PAY.
     */
    private void payByCard(BankCard cardBean) {
        bankCode = cardBean.getBank_code();
        agreementNo = cardBean.getAgreementno();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "oid_userno",
                JsonUtils.getString(getUserInfo(), "oid_userno"));
        JsonUtils.put(jsonObject, "user_login",
                JsonUtils.getString(getUserInfo(), "user_login"));
        JsonUtils.put(jsonObject, "pay_chnl", "10");
        // "0".equals is null-safe: card type "0" gives pay_type "2", and any other value,
        // including null, gives "3".
        JsonUtils.put(jsonObject, "pay_type", "0".equals(cardBean.getCard_type())
                ? "2"
                : "3");
        JsonUtils.put(jsonObject, "cardno", cardBean.getCard_no());
        JsonUtils.put(jsonObject, "bankcode", cardBean.getBank_code());
        JsonUtils.put(jsonObject, "cust_name", "");
        JsonUtils.put(jsonObject, "acctname", cardBean.getAcctname());
        JsonUtils.put(jsonObject, "bind_mob", cardBean.getBind_phone());
        JsonUtils.put(jsonObject, "validate", cardBean.getCredit_valid());
        JsonUtils.put(jsonObject, "cvv2", cardBean.getCredit_cv2_code());
        JsonUtils.put(jsonObject, "idtype", "0");
        JsonUtils.put(jsonObject, "idno", cardBean.getId_card());
        JsonUtils.put(jsonObject, "agreementno", cardBean.getAgreementno());
        JsonUtils.put(jsonObject, "flag_wcard",
                cardBean.isIs_backup() ? "1" : "0");
        // A null or empty typePasswd falls back to mod_passwd from the trader info, so type_passwd
        // is put in either case.
        if (TextUtils.isEmpty(typePasswd)) {
            JsonUtils.put(jsonObject, "type_passwd",
                    JsonUtils.getString(getTraderInfo(), "mod_passwd"));
        } else {
            JsonUtils.put(jsonObject, "type_passwd", typePasswd);
        }
        JsonUtils.put(jsonObject, "pay_passwd", cardBean.getPay_passwd());
        JsonUtils.put(jsonObject, "verify_code", cardBean.getSms_code());
        JsonUtils.put(jsonObject, "transcode",
                TransCode.TRANS_BANKCARD_PAY.code);

        postRequest(jsonObject, getResources().getString(
                R.string.ll_stand_pay_processing));
    }

    /**
     * Requests a new SMS code by posting the same card request as payByCard, built entirely from
     * bankCard. It refreshes bankCode and agreementNo first.
     */
    private void sendVerifyCode(String phone, String cardNo) {
        bankCode = bankCard.getBank_code();
        agreementNo = bankCard.getAgreementno();
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "oid_userno",
                JsonUtils.getString(getUserInfo(), "oid_userno"));
        JsonUtils.put(jsonObject, "user_login",
                JsonUtils.getString(getUserInfo(), "user_login"));
        JsonUtils.put(jsonObject, "pay_chnl", "10");
        JsonUtils.put(jsonObject, "pay_type",
                "0".equals(bankCard.getCard_type()) ? "2" : "3");
        JsonUtils.put(jsonObject, "cardno", bankCard.getCard_no());
        JsonUtils.put(jsonObject, "bankcode", bankCard.getBank_code());
        JsonUtils.put(jsonObject, "cust_name", "");
        JsonUtils.put(jsonObject, "acctname", bankCard.getAcctname());
        JsonUtils.put(jsonObject, "bind_mob", bankCard.getBind_phone());
        JsonUtils.put(jsonObject, "validate", bankCard.getCredit_valid());
        JsonUtils.put(jsonObject, "cvv2", bankCard.getCredit_cv2_code());
        JsonUtils.put(jsonObject, "idtype", "0");
        JsonUtils.put(jsonObject, "idno", bankCard.getId_card());
        JsonUtils.put(jsonObject, "agreementno", bankCard.getAgreementno());
        JsonUtils.put(jsonObject, "flag_wcard",
                bankCard.isIs_backup() ? "1" : "0");
        if (TextUtils.isEmpty(typePasswd)) {
            JsonUtils.put(jsonObject, "type_passwd",
                    JsonUtils.getString(getTraderInfo(), "mod_passwd"));
        } else {
            JsonUtils.put(jsonObject, "type_passwd", typePasswd);
        }
        JsonUtils.put(jsonObject, "pay_passwd", bankCard.getPay_passwd());
        // Sent empty here, whereas payByCard fills it from the code the user entered.
        JsonUtils.put(jsonObject, "verify_code", "");
        JsonUtils.put(jsonObject, "transcode",
                TransCode.TRANS_BANKCARD_PAY.code);
        postRequestWithCallback(jsonObject, getResources().getString(
                R.string.ll_stand_sendsms_processing), new Callback() {
            @Override
            public void process(JSONObject jsonObject) {
            }

            // A PS_BANKCARD_FORWARD_TO_STAND failure opens the agreement screen. Any other code
            // shows the string behind its minfo as a long toast and leaves this screen open.
            @Override
            public void process(ProCode proCode, String resMsg) {
                if (ProCode.PS_BANKCARD_FORWARD_TO_STAND.equals(proCode)) {
                    settingButton(R.id.ll_stand_b_agreement);
                } else {
                    Toast.makeText(PaySendSMS.this, getString(proCode.minfo),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Wires every on-screen control. The pay button starts disabled, and only the text watcher
     * enables it, once checkSmsCode passes.
     */
    private void setListeners() {
        ((EditText) findViewById(R.id.ll_stand_pre_edit)).requestFocus();
        agreementText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                settingButton(R.id.ll_stand_b_agreement);
            }
        });
        // 重新发送短信验证码
        btn_resend_sms.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restarting the countdown lets its listener keep this button disabled and show
                // the remaining count until doCountdownTimer restores it.
                countdownTimer.start();
                sendVerifyCode(bankCard.getBind_phone(), NetworkUtils.formatCardNo(bankCard
                        .getCard_no().replaceAll(" ", "")));
            }
        });

        btn_pay.setEnabled(false);
        // 确认支付
        btn_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled on click so a second tap cannot post a second payment. onSuccess and
                // the TRANS_BANKCARD_PAY branch of onErrorResponse enable it again.
                v.setEnabled(false);
                submitSmsCode();
            }
        });

        // This button and the back arrow below both end the payment through settingButton as
        // user-interrupted, reporting pay_interrupt to PayMain.
        notPayButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                settingButton(R.id.ll_stand_f_agreement);
            }
        });
        findViewById(R.id.ll_stand_back_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        settingButton(R.id.ll_stand_f_agreement);
                    }
                });
        // 监听输入框的变化，验证码输入正确，可访问
        et_smscode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "12345" keeps pay disabled and the sixth character enables
                // it. Longer input stays enabled because only a minimum length is checked.
                if (checkSmsCode(s.toString())) {
                    btn_pay.setEnabled(true);
                } else {
                    btn_pay.setEnabled(false);
                }

            }
        });
    }

    /**
     * True for any non-empty string of six or more characters. The content is not checked, so
     * "abcdef" passes and "12345" fails.
     */
    private boolean checkSmsCode(String smsCode) {
        return !NetworkUtils.isEmpty(smsCode) && smsCode.length() >= 6;
    }

    /**
     * Called from the pay button and from the SMS receiver. It re-checks the field because the
     * receiver path does not go through the button's enabled state. When the check passes it
     * stores the code on the card and starts payByCard.
     */
    final void submitSmsCode() {
        if (checkSmsCode(et_smscode.getText().toString())) {
            btn_pay.setEnabled(false);

            bankCard.setSms_code(et_smscode.getText().toString());
            payByCard(bankCard);
        } else {
            Toast.makeText(PaySendSMS.this, R.string.ll_stand_smscode_valid,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the base parsing, then returns a fresh parse of the raw string, or null when the string
     * is empty.
     */
    @Override
    public JSONObject parseJsonString(String result) {
        super.parseJsonString(result);
        return NetworkUtils.isEmpty(result) ? null : JsonUtils.parse(result);
    }

    /**
     * On payment success it returns the card, updated with the entered code and the reply's
     * agreementno, to PayMain along with the whole reply as returnBean, then closes. A
     * TRANS_VERIFYCODE_SEND success only records when the code was sent.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (TransCode.TRANS_BANKCARD_PAY.code.equals(
                JsonUtils.getString(jsonObject, "transcode"))) {
            btn_pay.setEnabled(true);
            Intent rIntent = new Intent(PaySendSMS.this, PayMain.class);
            bankCard.setSms_code(et_smscode.getText().toString());
            bankCard.setAgreementno(JsonUtils.getString(jsonObject, "agreementno"));
            rIntent.putExtra("PAY_CARD_REQ", bankCard);
            rIntent.putExtra("auth_state", "true");
            rIntent.putExtra("smsAuth_status", "pay_sucess");
            rIntent.putExtra("returnBean", jsonObject.toString());
            setResult(RESULT_OK, rIntent);
            finish();
            overridePendingTransition(R.anim.ll_stand_slide_in_up,
                    R.anim.ll_stand_slide_out_down);
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(
                JsonUtils.getString(jsonObject, "transcode"))) {
            // elapsedRealtime counts from boot and ignores wall-clock changes. commit writes the
            // preference synchronously.
            getCachePrefs().edit()
                    .putLong("send_sms_by_minitus", SystemClock.elapsedRealtime())
                    .commit();
        }
    }

    /**
     * For payment errors, ret_code picks the path. 700303 reports RISK_PREVENT through sendResult
     * and closes. 999998 returns pay_tokenmis to PayMain. 999997 and 999996 open PayException
     * under request 16. Any other code starting with 7003 only shows ret_msg. Anything else opens
     * PayFailure under request 9.
     */
    @Override
    public void onErrorResponse(JSONObject jsonObject) {
        super.onErrorResponse(jsonObject);
        if (TransCode.TRANS_BANKCARD_PAY.code.equals(
                JsonUtils.getString(jsonObject, "transcode"))) {
            // Re-enabled before branching so the user can retry on the toast path, where the
            // screen stays open.
            btn_pay.setEnabled(true);

            // 700303 is tested before the 7003 prefix branch, so it never reaches the toast.
            if ("700303".equals(JsonUtils.getString(jsonObject, "ret_code"))) {
                PayResult payResult = new PayResult(ResultCode.RISK_PREVENT);
                sendResult(payResult);
                finish();
            }
            else if ("999998".equals(JsonUtils.getString(jsonObject, "ret_code"))) {

                Intent rIntent = new Intent(PaySendSMS.this, PayMain.class);
                rIntent.putExtra("auth_state", "false");
                rIntent.putExtra("ret_msg", jsonObject.toString());
                rIntent.putExtra("smsAuth_status", "pay_tokenmis");
                setResult(RESULT_OK, rIntent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);
            } else if ("999997".equals(JsonUtils.getString(jsonObject, "ret_code"))
                    || "999996".equals(JsonUtils.getString(jsonObject, "ret_code"))) {

                startActivityForResult(new Intent(PaySendSMS.this,
                        PayException.class), 16);
            } else if (JsonUtils.getString(jsonObject, "ret_code").startsWith("7003")) {
                Toast.makeText(PaySendSMS.this,
                        JsonUtils.getString(jsonObject, "ret_msg"), Toast.LENGTH_LONG)
                        .show();
            } else {
                // bankCode and agreementNo hold the values captured when the failed request was
                // built.
                Intent rIntent = new Intent(PaySendSMS.this,
                        PayFailure.class);
                rIntent.putExtra("bankcode", bankCode);
                rIntent.putExtra("ret_msg", jsonObject.toString());
                rIntent.putExtra("sourceAct", "PaySendSMS");
                rIntent.putExtra("pay_signedstatus", agreementNo);
                startActivityForResult(rIntent, 9);
            }
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(
                JsonUtils.getString(jsonObject, "transcode"))) {
            // 999998 returns pay_tokenmis to PayMain as the payment branch does. Any other
            // code-send error only shows ret_msg and keeps the screen open.
            if ("999998".equals(JsonUtils.getString(jsonObject, "ret_code"))) {
                Intent rIntent = new Intent(PaySendSMS.this, PayMain.class);
                rIntent.putExtra("auth_state", "false");
                rIntent.putExtra("smsAuth_status", "pay_tokenmis");
                rIntent.putExtra("ret_msg", jsonObject.toString());
                setResult(RESULT_OK, rIntent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);
            } else {
                Toast.makeText(PaySendSMS.this,
                        JsonUtils.getString(jsonObject, "ret_msg"), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Turns the choice made on PayFailure (request 9) or PayException (request 16) into a result
     * for PayMain and closes. A non-OK result or an unrecognised click_btn leaves this screen
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 9 :// pay_failure
                if (resultCode == RESULT_OK) {
                    // The three PayFailure choices build the same pay_failure result with the
                    // child's ret_msg. They differ only in the click_btn value passed on to
                    // PayMain.
                    if ("pay_failure_exit".equals(data.getStringExtra("click_btn"))) {// 返回PayMain
                        Intent rIntent = new Intent(PaySendSMS.this,
                                PayMain.class);
                        rIntent.putExtra("auth_state", "false");
                        rIntent.putExtra("ret_msg",
                                data.getStringExtra("ret_msg"));
                        rIntent.putExtra("smsAuth_status", "pay_failure");
                        rIntent.putExtra("click_btn", "pay_failure_exit");
                        setResult(RESULT_OK, rIntent);
                        finish();
                        overridePendingTransition(R.anim.ll_stand_slide_in_up,
                                R.anim.ll_stand_slide_out_down);
                    } else if ("pay_failure_othercard".equals(data
                            .getStringExtra("click_btn"))) {// 使用其他银行卡

                        Intent rIntent = new Intent(PaySendSMS.this,
                                PayMain.class);
                        rIntent.putExtra("auth_state", "false");
                        rIntent.putExtra("ret_msg",
                                data.getStringExtra("ret_msg"));
                        rIntent.putExtra("smsAuth_status", "pay_failure");
                        rIntent.putExtra("click_btn", "pay_failure_othercard");
                        setResult(RESULT_OK, rIntent);
                        finish();
                        overridePendingTransition(R.anim.ll_stand_slide_in_up,
                                R.anim.ll_stand_slide_out_down);
                    } else if ("pay_failure_modifycardinfo".equals(data
                            .getStringExtra("click_btn"))) {// 修改卡信息
                        Intent rIntent = new Intent(PaySendSMS.this,
                                PayMain.class);
                        rIntent.putExtra("auth_state", "false");
                        rIntent.putExtra("ret_msg",
                                data.getStringExtra("ret_msg"));
                        rIntent.putExtra("smsAuth_status", "pay_failure");
                        rIntent.putExtra("click_btn",
                                "pay_failure_modifycardinfo");
                        setResult(RESULT_OK, rIntent);
                        finish();
                        overridePendingTransition(R.anim.ll_stand_slide_in_up,
                                R.anim.ll_stand_slide_out_down);
                    }
                }
                break;
            case 16 :// pay_exception
                if (resultCode == RESULT_OK) {
                    // Only return_btn is acted on. Any other click_btn keeps this screen open.
                    if ("return_btn".equals(data.getStringExtra("click_btn"))) {// 返回PayMain
                        Intent rIntent = new Intent(PaySendSMS.this,
                                PayMain.class);
                        rIntent.putExtra("auth_state", "false");
                        rIntent.putExtra("smsAuth_status", "pay_exception");
                        setResult(RESULT_OK, rIntent);
                        finish();
                        overridePendingTransition(R.anim.ll_stand_slide_in_up,
                                R.anim.ll_stand_slide_out_down);
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_stand_pay_send_sms);
        // The PAY_CARD_REQ extra must be present, since bankCard is dereferenced for the title and
        // the first code request.
        bankCard = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
        typePasswd = getIntent().getStringExtra("EXTRA_TYPE_PASSWD");
        initViews();
        setListeners();
        String title = String.format(
                getResources().getString(R.string.ll_stand_place_sms_title),
                NetworkUtils.formatPhone(bankCard.getBind_phone()));
        placeSmsTitle.setText(title);
        countdownTimer = CountdownTimer.getInstance(3);
        // While running, the listener disables resend and shows the remaining count. When
        // finished, it re-enables the button and restores its title.
        countdownTimer.setListener(new CountdownListener() {
            @Override
            public void doCountdownTimer() {
                btn_resend_sms.setEnabled(true);
                btn_resend_sms
                        .setText(R.string.ll_stand_resend_sms_button_title);
            }

            @Override
            public void countdownTimerDoing(int countdown) {
                btn_resend_sms.setEnabled(false);
                btn_resend_sms.setText(String.format(
                        getResources().getString(R.string.ll_stand_countdown_message),
                        countdown));

            }
        });
        // 倒计时未在进行时才自动发送验证码
        if (countdownTimer.isFinished()) {
            sendVerifyCode(bankCard.getBind_phone(),
                    NetworkUtils.formatCardNo(bankCard.getCard_no().replaceAll(" ", "")));
            countdownTimer.start();
        }

        // Registered here and unregistered in onDestroy. Each incoming message body is passed to
        // sendSmsValue.
        smsReceiver = new SecureRequestManager(this);
        smsReceiver.register(new SmsReceiverCallBack() {

            @Override
            public void sendSmsValue(String messageStr) {
                // The lookarounds require exactly six digits with no digit on either side. For
                // example, "code 123456." matches 123456, while "1234567" does not match.
                final String code = NetworkUtils.match(messageStr, "(?<!\\d)(\\d{6})(?!\\d)");
                if (null != code && !"".equals(code)) {
                    et_smscode.setText(code);
                    // Submits straight away, so a received code starts the payment without a tap.
                    submitSmsCode();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smsReceiver.unregister();
    }

    /**
     * Back returns auth_state false with no smsAuth_status, unlike the on-screen back arrow, which
     * reports pay_interrupt. It returns false after finishing instead of calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent rIntent = new Intent(PaySendSMS.this, PayMain.class);
            rIntent.putExtra("auth_state", "false");
            setResult(RESULT_OK, rIntent);
            finish();
            overridePendingTransition(R.anim.ll_stand_slide_in_up,
                    R.anim.ll_stand_slide_out_down);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The agreement link (ll_stand_b_agreement) opens the pay agreement; not paying or back
     * (ll_stand_f_agreement) ends the payment as interrupted by the user.
     */
    private void settingButton(int id) {
        if (id == R.id.ll_stand_b_agreement) {
            startActivity(new Intent(PaySendSMS.this, Agreement.class));
        } else if (id == R.id.ll_stand_f_agreement) {
            Intent rIntent = new Intent(PaySendSMS.this, PayMain.class);
            rIntent.putExtra("auth_state", "false");
            rIntent.putExtra("smsAuth_status", "pay_interrupt");
            setResult(RESULT_OK, rIntent);
            finish();
            overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
        }
    }
}
