/*
 * Runs a bank-card payment screen whose ViewFlipper holds the first page (0), the credit-card form
 * (1) and the debit-card form (2). The form views post messages to a shared main-looper Handler,
 * which shows a form, opens the bank list or submits the card. A submit posts a JSON request, and
 * CardPayCallback routes the answer to the result, to the SMS-check activity or to the exception
 * or failure screens. Those activities report back through onActivityResult by request code, and
 * every ending calls sendResult and finish.
 */
package com.zenbevio.secure.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardItem;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.layout.CreditCardPayView;
import com.zenbevio.secure.layout.DebitCardPayView;
import com.zenbevio.secure.layout.FirstPayView;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.ResultCode;
import com.zenbevio.secure.widget.LLBankListDailog;
import com.zenbevio.secure.widget.LLKeyboardView;
import com.zenbevio.secure.widget.ProductInfoLayout;

import java.util.List;

import org.json.JSONObject;

public class PayMain extends BaseActivity {

    /**
     * Built with this activity and passed to all three form views in onCreate, so their
     * MSG_SHOW_PANEL, MSG_CHOOSE_BANK and MSG_SUBMIT messages reach showPayPanel, showBankList and
     * submitCardPay.
     */
    private final Handler handler = new PayMainHandler(this);

    /**
     * Child 0 is the first page, 1 the credit-card form and 2 the debit-card form, as showPayPanel
     * and showFirstPage index them.
     */
    ViewFlipper paymentFlipper;

    private FirstPayView firstPayView;

    CreditCardPayView creditCardPay;

    DebitCardPayView debitCardPay;// 借记卡支付

    private ProductInfoLayout productInfoLayout;

    private LLBankListDailog bankListDialog = null;

    private Button backButton;

    private LLKeyboardView keyboardView;

    private String typedPassword = "";

    /**
     * Set only by handlePayReturn and sent again when request 17 returns RESULT_OK.
     */
    private PayResult payResult;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is the SMS check from openSmsAuth, 16 the exception screen and 9 the
        // failure screen, both started by CardPayCallback; 17 is also handled here. Results other
        // than RESULT_OK are ignored in every case.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Success needs both auth_state "true" and smsAuth_status "pay_sucess",
                    // spelled as the SMS screen sends it; any other status with "true" does
                    // nothing here.
                    if ("true".equals(data
                        .getStringExtra("auth_state"))) {
                        if ("pay_sucess"
                            .equals(data
                                .getStringExtra("smsAuth_status"))) {
                            handlePayReturn(data);
                        }
                    } else if ("false".equals(data
                        .getStringExtra("auth_state"))) {
                        // With auth_state "false", the status picks the ending: interrupt is a
                        // user cancel, token miss and exception are timeouts, and failure goes to
                        // the failure buttons.
                        if ("pay_interrupt"
                            .equals(data
                                .getStringExtra("smsAuth_status"))) {
                            // 支付中断
                            sendResult(new PayResult(ResultCode.USER_CANCEL));
                            finish();
                        } else if ("pay_tokenmis"
                            .equals(data
                                .getStringExtra("smsAuth_status"))) {
                            finish();
                            sendResult(new PayResult(ResultCode.PAY_TIMEOUT));// 支付超时
                        } else if ("pay_failure"
                            .equals(data
                                .getStringExtra("smsAuth_status"))) {// 支付中断或失败
                            handlePayFailure(data);
                        } else if ("pay_exception"
                            .equals(data
                                .getStringExtra("smsAuth_status"))) {
                            // 支付程序异常
                            finish();
                            sendResult(new PayResult(ResultCode.PAY_TIMEOUT));// 支付超时
                        }
                    }
                }
                break;
            // The exception screen confirming with RESULT_OK ends the payment as a timeout.
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                    sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                }
                break;
            case 17:
                if (resultCode == Activity.RESULT_OK) {
                    // Sends whatever handlePayReturn last stored, so this case assumes a
                    // successful return came first.
                    sendResult(payResult);
                    finish();
                }
                break;
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    // click_btn names the failure-screen button pressed; the three values match
                    // those in handlePayFailure.
                    String clickBtn = data
                        .getStringExtra("click_btn");
                    if ("pay_failure_exit".equals(clickBtn)) {// 支付中断
                        PayResult payRslt = new PayResult();
                        // ret_msg carries the whole failed response as JSON text, the same string
                        // CardPayCallback put on the failure intent.
                        JSONObject json = JsonUtils.parse(data
                            .getStringExtra("ret_msg"));
                        payRslt.setDt_order(JsonUtils.getString(json, "dt_order"));
                        payRslt.setInfo_order(JsonUtils.getString(json,
                            "info_order"));
                        payRslt.setMoney_order(JsonUtils.getString(json,
                            "money_order"));
                        payRslt.setNo_order(JsonUtils.getString(json, "no_order"));
                        payRslt.setOid_partner(JsonUtils.getString(json,
                            "oid_partner"));
                        payRslt.setResult_pay(JsonUtils.getString(json,
                            "result_pay"));
                        payRslt.setSettle_date(JsonUtils.getString(json,
                            "settle_date"));
                        payRslt
                            .setSign(JsonUtils.getString(json, "partner_sign"));
                        payRslt.setSign_type(JsonUtils.getString(json,
                            "partner_sign_type"));
                        // Order fields come from the response, but the code and message are always
                        // replaced with TRANS_FAILURE.
                        payRslt.setRet_code(ResultCode.TRANS_FAILURE.getCode());
                        payRslt.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());
                        sendResult(payRslt);

                        finish();
                    } else if ("pay_failure_othercard"
                        .equals(clickBtn)) {// 恢复首页
                        // Trying another card goes back to page 0 and clears all three forms so no
                        // earlier card data stays.
                        showFirstPage();
                        firstPayView.reset();
                        creditCardPay.reset();
                        debitCardPay.reset();
                    } else if ("pay_failure_modifycardinfo"
                        .equals(clickBtn)) {

                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every view and wrapper below is looked up by id in
        // it.
        setContentView(R.layout.ll_stand_pay_main);
        keyboardView = (LLKeyboardView) findViewById(R.id.ll_keyboardview);
        productInfoLayout = new ProductInfoLayout(this,
            R.id.ll_stand_layout_product_info, getTraderInfo());
        backButton = (Button) findViewById(R.id.ll_stand_back_btn);

        firstPayView = new FirstPayView(this, R.id.ll_stand_layout_first_pay, handler);
        creditCardPay = new CreditCardPayView(this,
            R.id.ll_stand_layout_first_pay_credit_card, handler);

        debitCardPay = new DebitCardPayView(this, R.id.ll_stand_layout_first_pay_debit_card,
            handler);// 借记卡支付
        paymentFlipper = (ViewFlipper) findViewById(R.id.ll_stand_paymain_flipper);
        // Animations are set once here and apply to every later switch of displayed child.
        paymentFlipper.setOutAnimation(this, R.anim.ll_stand_out);
        paymentFlipper.setInAnimation(this, R.anim.ll_stand_in);
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The bank list dialog exists only after showBankList has run at least once.
        if (bankListDialog != null) {
            bankListDialog.destroy();
        }
        // Both card forms are released here, so they must not be used after the activity is
        // destroyed.
        creditCardPay.release();
        debitCardPay.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back works in steps: hide the keyboard if shown, else return from a form to page 0, else
        // exit. Only the last step can fall through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardView.getVisibility() == View.VISIBLE) {
                keyboardView.setVisibility(View.GONE);
                handled = false;
            } else {
                if (paymentFlipper.getDisplayedChild() != 0) {
                    // Forms are cleared before the switch, so coming back to a form starts it
                    // empty.
                    creditCardPay.reset();
                    debitCardPay.reset();
                    showFirstPage();
                    handled = false;
                } else {
                    // With no bound card, back on page 0 asks through the exit dialog rather than
                    // leaving at once.
                    List cardList = getBindCardList();
                    if (cardList == null || cardList.size() <= 0) {
                        showExitDialog();
                        handled = false;
                    } else {
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The dialog is created once and reused; each call adds a listener carrying this call's tag,
     * which is handed to showPayPanel once a bank is picked.
     */
    final void showBankList(final BankCardItem card, final String tag) {
        if (bankListDialog == null) {
            bankListDialog = new LLBankListDailog();
        }

        bankListDialog.addListener(new BankListListener(this, tag));
        bankListDialog.showDialog(this, card);
    }

    final void showFirstPage() {
        // Skips setDisplayedChild when page 0 already shows.
        if (paymentFlipper.getDisplayedChild() != 0)
            paymentFlipper.setDisplayedChild(0);
    }

    /**
     * Builds the exit confirmation from a custom layout. The gray button, labelled cancel, only
     * dismisses; the orange button, labelled sure, ends the payment as USER_CANCEL.
     */
    public void showExitDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater
            .inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button exitButton = (Button) layout.findViewById(R.id.ll_stand_button1);
        Button goOnButton = (Button) layout.findViewById(R.id.ll_stand_button2);
        TextView dialogMessageView = (TextView) layout
            .findViewById(R.id.ll_stand_message);
        // Spaces are padded on both sides of the title text.
        dialogMessageView.setText("       "
            + getResources().getString(R.string.ll_stand_exit_title) + "      ");
        exitButton
            .setBackgroundResource(R.drawable.ll_stand_btn_gray_selector);
        goOnButton.setBackgroundResource(R.drawable.ll_stand_btn_orange);
        exitButton
            .setTextColor(getResources().getColor(R.color.ll_stand_gray));

        exitButton.setText(R.string.ll_stand_btn_cancel);
        goOnButton.setText(R.string.ll_stand_btn_sure);
        goOnButton.setTextColor(getResources().getColor(R.color.ll_stand_white));

        final Dialog alertDialog = new Dialog(this,
            R.style.ll_stand_accredit_popupwindow_Dialog);
        alertDialog.setContentView(layout);

        exitButton.setOnClickListener(new ExitDialogCancelListener(this, alertDialog));
        goOnButton.setOnClickListener(new ExitDialogConfirmListener(this, alertDialog));
        alertDialog.show();
    }

    /**
     * Builds the bank-card pay request from the filled card and the user info. The callback keeps
     * the card so a later SMS check or failure screen can use it.
     */
    private void submitCardPay(BankCard cardEntity) {
        final JSONObject json = new JSONObject();
        JsonUtils.put(json, "oid_userno",
            JsonUtils.getString(getUserInfo(), "oid_userno"));
        // pay_type follows card_type: "0" gives "2", any other value, including null, gives "3".
        JsonUtils.put(json, "pay_type",
            "0".equals(cardEntity.getCard_type()) ? "2"
                : "3");
        JsonUtils.put(json, "cardno", cardEntity.getCard_no());
        JsonUtils.put(json, "bankcode", cardEntity.getBank_code());
        // cust_name is always sent empty, and idtype, pay_chnl and flag_kyc are fixed values.
        JsonUtils.put(json, "cust_name", "");
        JsonUtils.put(json, "cardtype", cardEntity.getCard_type());
        JsonUtils.put(json, "acctname", cardEntity.getAcctname());

        JsonUtils.put(json, "bind_mob", cardEntity.getBind_phone());
        JsonUtils.put(json, "validate", cardEntity.getCredit_valid());
        JsonUtils.put(json, "cvv2", cardEntity.getCredit_cv2_code());
        JsonUtils.put(json, "idtype", "0");
        JsonUtils.put(json, "idno", cardEntity.getId_card());

        JsonUtils.put(json, "user_login",
            JsonUtils.getString(getUserInfo(), "user_login"));
        JsonUtils.put(json, "pay_chnl", "10");
        JsonUtils.put(json, "verify_code", cardEntity.getSms_code());
        JsonUtils.put(json, "flag_kyc", "1");

        String transcode = TransCode.TRANS_BANKCARD_PAY.code;
        JsonUtils.put(json, "transcode", transcode);
        // The second argument is the progress text shown while the request runs.
        postRequestWithCallback(json, "\u6b63\u5728\u652f\u4ed8\u786e\u8ba4",
            new CardPayCallback(this, cardEntity));
    }

    /**
     * Hands the card and password type to the SMS screen; the answer returns under request code 1.
     */
    private void openSmsAuth(final BankCard cardEntity, final String password) {
        Intent intent = new Intent(PayMain.this, PaySendSMS.class);
        intent.putExtra("PAY_CARD_REQ", cardEntity);
        intent.putExtra("EXTRA_TYPE_PASSWD", password);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.ll_stand_slide_in_up,
            R.anim.ll_stand_slide_out_down);
    }

    /**
     * Uses an empty string as the password type.
     */
    private void startSmsAuthWithoutPassword(BankCard cardEntity) {
        openSmsAuth(cardEntity, "");
    }

    private void bindClickListeners() {
        // Back button and back key share the flipper logic but differ on page 0, see
        // BackClickListener.
        backButton.setOnClickListener(new BackClickListener(this));

        findViewById(R.id.ll_stand_intro_btn).setVisibility(View.VISIBLE);

        findViewById(R.id.ll_stand_intro_btn).setOnClickListener(
            new IntroClickListener(this));
    }

    private void showPayPanel(final BankCardItem card, final String tag) {
        // Only card_type "0" gives the debit form; a null card or any other type gives the credit
        // form.
        if (card != null && card.card_type.equals("0"))// 若是借记卡
        {
            if (paymentFlipper.getDisplayedChild() != 2)
                paymentFlipper
                    .setDisplayedChild(2);
            debitCardPay.showCard(card, tag);
        } else {
            if (paymentFlipper.getDisplayedChild() != 1)
                paymentFlipper
                    .setDisplayedChild(1);
            creditCardPay.showCard(card, tag);
        }
        // A null card means no bank is known yet. The credit form is shown and the bank list opens
        // over it, and choosing a bank calls this method again with that card.
        if (card == null) {// 若没有绑定卡
            showBankList(card, tag);
        }
    }

    private void handlePayReturn(Intent data) {
        // returnBean may be a String, as CardPayCallback sets it, because only toString of the
        // extra is read.
        JSONObject json = JsonUtils.parse(data
            .getSerializableExtra("returnBean").toString());
        PayResult payResForCallBackObj = new PayResult();
        payResForCallBackObj.setDt_order(JsonUtils
            .getString(json, "dt_order"));
        payResForCallBackObj.setMoney_order(JsonUtils.getString(json,
            "money_order"));
        payResForCallBackObj.setNo_order(JsonUtils.getString(json, "no_order"));
        payResForCallBackObj.setOid_partner(JsonUtils.getString(json,
            "oid_partner"));
        payResForCallBackObj.setResult_pay(JsonUtils.getString(json,
            "result_pay"));
        payResForCallBackObj.setSettle_date(JsonUtils.getString(json,
            "settle_date"));
        payResForCallBackObj.setSign(JsonUtils.getString(json, "partner_sign"));
        payResForCallBackObj.setSign_type(JsonUtils.getString(json,
            "partner_sign_type"));
        // The result code is always TRANS_SUCC here, whatever result_pay says; callers reach this
        // only on success.
        payResForCallBackObj.setRet_code(ResultCode.TRANS_SUCC.getCode());
        payResForCallBackObj.setRet_msg(ResultCode.TRANS_SUCC.getMessage());
        payResForCallBackObj.setInfo_order(JsonUtils.getString(json,
            "info_order"));
        payResForCallBackObj.setOid_paybill(JsonUtils.getString(json,
            "oid_paybill"));

        // Stored before sending so request 17 can resend the same result.
        payResult = payResForCallBackObj;
        sendResult(payResult);
        finish();
    }

    /**
     * Reached from request 1 with status "pay_failure". It mirrors case 9 of onActivityResult and
     * also copies oid_paybill.
     */
    private void handlePayFailure(Intent data) {
        String clickBtn = data
            .getStringExtra("click_btn");
        if ("pay_failure_exit".equals(clickBtn)) {// 支付中断
            PayResult payRslt = new PayResult();
            JSONObject json = JsonUtils.parse(data
                .getStringExtra("ret_msg"));
            payRslt.setDt_order(JsonUtils.getString(json, "dt_order"));
            payRslt.setInfo_order(JsonUtils.getString(json, "info_order"));
            payRslt.setMoney_order(JsonUtils.getString(json, "money_order"));
            payRslt.setNo_order(JsonUtils.getString(json, "no_order"));
            payRslt.setOid_partner(JsonUtils.getString(json, "oid_partner"));
            payRslt.setResult_pay(JsonUtils.getString(json, "result_pay"));
            payRslt.setSettle_date(JsonUtils.getString(json, "settle_date"));
            payRslt
                .setSign(JsonUtils.getString(json, "partner_sign"));
            payRslt.setSign_type(JsonUtils.getString(json,
                "partner_sign_type"));
            payRslt.setOid_paybill(JsonUtils.getString(json,
                "oid_paybill"));

            payRslt.setRet_code(ResultCode.TRANS_FAILURE.getCode());
            payRslt.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());
            sendResult(payRslt);
            finish();
        } else if ("pay_failure_othercard".equals(clickBtn)) {// 恢复首页
            showFirstPage();
            firstPayView.reset();
            creditCardPay.reset();
            debitCardPay.reset();
        } else if ("pay_failure_modifycardinfo".equals(clickBtn)) {

        }
    }

    /**
     * Events of the card forms: the card number entered (show the form), the bank tapped (choose
     * the bank), the form complete (pay).
     */
    static final class PayMainHandler extends Handler {
        private final PayMain activity;

        PayMainHandler(PayMain activity) {
            // Bound to the main looper, so form messages always run on the UI thread whichever
            // thread posts them.
            super(android.os.Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The tag rides in the message bundle and is handed unchanged to the panel or bank
            // list.
            String tag = msg.getData().getString("tag");
            switch (msg.what) {
                case CreditCardPayView.MSG_SHOW_PANEL:
                    activity.showPayPanel((BankCardItem) msg.obj, tag);
                    break;
                case CreditCardPayView.MSG_CHOOSE_BANK:
                    activity.showBankList((BankCardItem) msg.obj, tag);
                    break;
                case CreditCardPayView.MSG_SUBMIT:
                    activity.submitCardPay((BankCard) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Answer to a card payment. Paid: the result goes to the caller. Refused: the SMS check
     * (100000), the end of the payment (999998 timeout, 700303 risk), the error screen (999997,
     * 999996) or the failure screen.
     */
    static final class CardPayCallback implements com.zenbevio.secure.net.ResponseCallback2 {
        private final PayMain activity;
        private final BankCard card;

        CardPayCallback(PayMain activity, BankCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public JSONObject parseJsonString(String body) {
            return activity.parseJsonString(body);
        }

        @Override
        public void onSuccess(JSONObject response) {
            // A success with no body is treated as an error response with no data.
            if (response == null) {
                activity.onErrorResponse(null);
                return;
            }
            // Wraps the response as a String extra so handlePayReturn can read it like a returned
            // intent.
            activity.handlePayReturn(new Intent().putExtra("returnBean", response.toString()));
        }

        @Override
        public void onErrorResponse(JSONObject response) {
            // The activity's own error handling runs first for every response, including null.
            activity.onErrorResponse(response);
            String retCode = JsonUtils.getString(response, "ret_code");
            if (response == null) {
                return;
            }
            if ("100000".equals(retCode)) {
                // The server's type_passwd tells the SMS screen which password type to ask for.
                activity.openSmsAuth(card, JsonUtils.getString(response, "type_passwd"));
            } else if ("999998".equals(retCode)) {
                activity.finish();
                activity.sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            } else if ("700303".equals(retCode)) {
                activity.sendResult(new PayResult(ResultCode.RISK_PREVENT));
                activity.finish();
            } else if ("999997".equals(retCode) || "999996".equals(retCode)) {
                // Request 16 brings the user back through case 16 of onActivityResult.
                activity.startActivityForResult(new Intent(activity, PayException.class), 16);
            } else {
                // Any other code opens the failure screen with the bank code, the whole response
                // as ret_msg and the source screen; its buttons return under request 9.
                Intent intent = new Intent(activity, PayFailure.class);
                intent.putExtra("bankcode", card.getBank_code());
                intent.putExtra("ret_msg", response.toString());
                intent.putExtra("sourceAct", "PayMain");
                startFailure(intent);
            }
        }

        private void startFailure(Intent intent) {
            activity.startActivityForResult(intent, 9);
        }

        @Override
        public void onResult(JSONObject response) {
        }
    }

    /** A bank chosen in the bank list: shows the form for it with the entered card number. */
    static final class BankListListener implements com.zenbevio.secure.widget.LLBankListDailog$BankCardSelectListener {
        private final PayMain activity;
        private final String tag;

        BankListListener(PayMain activity, String tag) {
            this.activity = activity;
            this.tag = tag;
        }

        @Override
        public void onSelect(BankCardItem item) {
            // Shows the debit or credit form for the chosen bank, keeping the tag from the
            // showBankList call.
            activity.showPayPanel(item, tag);
        }
    }

    /** Back button: as the back key. */
    static final class BackClickListener implements View.OnClickListener {
        private final PayMain activity;

        BackClickListener(PayMain activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // On a form, this replays a back key press; on page 0 it always shows the exit dialog,
            // even with bound cards.
            if (activity.paymentFlipper.getDisplayedChild() != 0) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                activity.showExitDialog();
            }
        }
    }

    /** Intro button: opens the pay service's introduction. */
    static final class IntroClickListener implements View.OnClickListener {
        private final PayMain activity;

        IntroClickListener(PayMain activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, PayIntro.class));
        }
    }

    /** Exit dialog, cancel: stays. */
    static final class ExitDialogCancelListener implements View.OnClickListener {
        private final Dialog dialog;

        ExitDialogCancelListener(PayMain activity, Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** Exit dialog, confirm: the payment ends as cancelled by the user. */
    static final class ExitDialogConfirmListener implements View.OnClickListener {
        private final PayMain activity;
        private final Dialog dialog;

        ExitDialogConfirmListener(PayMain activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the activity finishes.
            dialog.dismiss();
            activity.sendResult(new PayResult(ResultCode.USER_CANCEL));
            activity.finish();
        }
    }
}
