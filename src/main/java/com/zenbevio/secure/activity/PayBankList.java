/*
 * Runs the card-picking step of a payment: it lists the user's bound bank cards, shows one card's
 * detail with a pay password field, and sends the payment request. onCreate finds the views, fills
 * the list through refreshCardList, wires the nested static listeners (each holds the activity),
 * and may prompt the user to set a pay password or gesture. Server replies come back to onSuccess
 * and onErrorResponse, which branch on the echoed "transcode". Child screens opened with
 * startActivityForResult come back to onActivityResult, which branches on request code. Most end
 * paths call sendResult with a PayResult and then finish. The listeners and reply handlers share
 * selectedCard, selectedIndex, currentCard, smsPurpose and typePasswd.
 */
package com.zenbevio.secure.activity;

import android.widget.AdapterView;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.adapter.CardListAdapter;
import com.zenbevio.secure.callback.ResponseCallback;
import com.zenbevio.secure.net.ResponseCallback2;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.LocalCache;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.util.ResultCode;
import com.zenbevio.secure.widget.InputEditText;
import com.zenbevio.secure.widget.LLAlertDialog;
import com.zenbevio.secure.widget.ProductInfoLayout;

import java.util.List;

import org.json.JSONObject;

/**
 * 支付-银行卡列表页
 */
public class PayBankList extends BaseActivity {
    /**
     * Display width in pixels, read in onCreate; showCardDetail uses a smaller card number text
     * size only when it is exactly 480.
     */
    private int screenWidth;
    private Button backButton;
    /**
     * Last successful result, set by handlePaySuccess and the pay branch of onSuccess; request 17
     * hands back whatever is stored here.
     */
    private PayResult payResult;
    private LayoutInflater inflater;
    private ProductInfoLayout productInfoLayout;
    /**
     * Kept in a field so showAuthPromptIfNeeded can dismiss a reminder that is still showing
     * before it builds a new one.
     */
    LLAlertDialog payPasswordDialog;
    private Dialog payingDialog;
    /**
     * 设置支付密码的标志-判断是否要跳过设置支付密码的提醒
     */
    boolean skipPayPasswordCheck = false;
    /**
     * Filled by loadPayRequest from getPayRequest(callingPid) and serialized into the init
     * request.
     */
    private PayRequest payRequest;
    private TextView bankIconView;
    private TextView bankNameView;
    private TextView cardNoView;
    private TextView cardTypeView;
    private RelativeLayout cardDetailBg;
    /**
     * bottomLayout, cardDetailLayout and cardListView make up the two page modes: showCardDetail
     * shows the detail and hides the list and bottom bar, and showCardList does the reverse.
     */
    RelativeLayout bottomLayout;
    LinearLayout cardDetailLayout;
    ListView cardListView;

    /**
     * Rebuilt whenever the list is refreshed or a card is removed; it also supplies the bank icon
     * bitmaps that showCardDetail looks up by agreement number.
     */
    CardListAdapter cardAdapter;
    /**
     * PayPasswordWatcher enables the pay button from this field's length, so each place that
     * clears the text also disables paying.
     */
    InputEditText payPasswordEdit;
    /**
     * Assigned by showGestureDialog; GestureCancelListener, GestureSettingListener and the request
     * 7 result read it back to dismiss it.
     */
    Dialog gestureDialog;
    Button payButton;
    /**
     * selectedCard and selectedIndex are set on item click; the unbind listeners also set
     * selectedIndex, and the remove branch of onSuccess deletes the list entry at that index.
     */
    BankCard selectedCard;
    int selectedIndex;
    /**
     * Set to "repay" only by error 100000 on a payment. The next successful SMS send then reopens
     * the SMS screen with currentCard and typePasswd. Each SMS success resets it to "".
     */
    private String smsPurpose = "";
    /**
     * The card most recently passed to submitPayment; the error branches 100000 and 888888 act on
     * it.
     */
    private BankCard currentCard = null;
    /**
     * Password type taken from a 100000 pay error and passed on to the SMS screen when the payment
     * is retried.
     */
    private String typePasswd = "";
    /**
     * bankCode and agreementNo are copied in submitPayment so a failed payment can pass them to
     * PayFailure as "bankcode" and "pay_signedstatus".
     */
    private String bankCode = "";
    private String agreementNo = "";
    private String tempText = "";

    /**
     * Shows a cancel/confirm dialog for a long-pressed card. Cancel only dismisses it; confirm
     * dismisses it and unbinds the card at position in getBindCardList through SureDialogListener.
     */
    private Dialog showUnbindConfirmDialog(final View view, final int position) {
        // With a non-null root, LayoutInflater.inflate attaches the layout to that panel and
        // returns the panel; with a null root it returns the inflated layout. Either way the
        // buttons are then found under the returned view.
        View confirmView = LayoutInflater.from(PayBankList.this).inflate(R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button button1 = (Button) confirmView.findViewById(R.id.ll_stand_button1);
        Button button2 = (Button) confirmView.findViewById(R.id.ll_stand_button2);
        TextView msgView = (TextView) confirmView.findViewById(R.id.ll_stand_message);
        msgView.setText(getString(R.string.ll_stand_unbind_message));
        button1.setBackgroundResource(R.drawable.ll_stand_btn_gray_selector);
        button2.setBackgroundResource(R.drawable.ll_stand_btn_orange);
        button1.setTextColor(getResources().getColor(R.color.ll_stand_gray));
        button1.setText(R.string.ll_stand_btn_cancel);
        button2.setText(R.string.ll_stand_btn_sure);
        button2.setTextColor(getResources().getColor(R.color.ll_stand_white));

        // The listeners are built after the dialog exists because each one needs the dialog to
        // dismiss it.
        Dialog confirmDialog = new Dialog(PayBankList.this, R.style.ll_stand_accredit_popupwindow_Dialog);
        confirmDialog.setContentView(confirmView);

        button1.setOnClickListener(new CancelDialogListener(PayBankList.this, confirmDialog));
        button2.setOnClickListener(new SureDialogListener(PayBankList.this, confirmDialog, view, position));

        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * 选择执行下一个动作
     *
     * @param action 执行指令
     */
    private void runStep(int action, BankCard card) {
        // Maps a step number to an action. The item click uses 3 (show detail), and a passed pay
        // password check uses 4 (SMS). Example for 4: the request 6 result sets
        // payPasswordVerified to true, runStep(4) opens PaySendSMS with an empty password type,
        // and the flag is then set back to false.
        switch (action) {
            case 1:
                submitPayment(card);//支付
                break;
            case 2:
                startGestureAuth(card);//手势验证
                break;
            case 3:
                showCardDetail(card);//展示银行卡详情
                break;
            case 4:
                startSmsVerification(card);//短信验证
                payPasswordVerified = false;
                break;
            case 5:
                startPayPasswordAuth(card);//支付密码验证
                break;
            case 6:
                skipStep(card);//跳过
                break;
            // An unknown step number does nothing.
            default:
                break;
        }
    }

    /**
     * 处理支付失败的情况
     *
     * @param data
     */
    private void handlePayFailure(Intent data) {
        // Reached from request 1 when the SMS screen reports "pay_failure". Only the exit button
        // builds a result, taking the order fields from the JSON string in the "ret_msg" extra.
        // The constant comes first in each equals, so a missing extra matches no branch instead of
        // throwing.
        if ("pay_failure_exit".equals(data.getStringExtra("click_btn"))) {// 退出
            PayResult payResult = new PayResult();
            JSONObject jo = JsonUtils.parse(data.getStringExtra("ret_msg"));
            payResult.setDt_order(JsonUtils.getString(jo, "dt_order"));
            payResult.setInfo_order(JsonUtils.getString(jo, "info_order"));
            payResult.setMoney_order(JsonUtils.getString(jo, "money_order"));
            payResult.setNo_order(JsonUtils.getString(jo, "no_order"));
            payResult.setOid_partner(JsonUtils.getString(jo, "oid_partner"));
            payResult.setResult_pay(JsonUtils.getString(jo, "result_pay"));
            payResult.setSettle_date(JsonUtils.getString(jo, "settle_date"));
            payResult.setSign(JsonUtils.getString(jo, "partner_sign"));
            payResult.setSign_type(JsonUtils.getString(jo, "partner_sign_type"));
            payResult.setOid_paybill(JsonUtils.getString(jo, "oid_paybill"));

            // The code and message are forced to TRANS_FAILURE whatever the returned JSON says.
            payResult.setRet_code(ResultCode.TRANS_FAILURE.getCode());
            payResult.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());

            // The result is handed over before finish so the caller gets it as this screen closes.
            sendResult(payResult);
            finish();
        } else if ("pay_failure_modifycardinfo".equals(data.getStringExtra("click_btn"))) {
        }
    }

    /**
     * 启动短信验证
     *
     * @param card
     */
    private void startSmsVerification(BankCard card) {
        // The password type is empty here; only the 100000 retry path passes a real one through
        // startSendSms.
        startSendSms(card, "");
    }

    /**
     * 启动短信页面
     *
     * @param card       银行实体
     * @param typePasswd 密码类型
     */
    private void startSendSms(BankCard card, String typePasswd) {
        // Opens the SMS screen under request 1; its outcome comes back in case 1 of
        // onActivityResult. The card travels under "PAY_CARD_REQ", the extra key every child
        // screen here uses.
        Intent smsIntent = new Intent(PayBankList.this, PaySendSMS.class);
        smsIntent.putExtra("PAY_CARD_REQ", card);
        smsIntent.putExtra("EXTRA_TYPE_PASSWD", typePasswd);
        startActivityForResult(smsIntent, 1);
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    /**
     * 发送短信验证码
     *
     * @param tnoSmscd
     * @param shortBankCard
     */
    private void sendSmsCode(String tnoSmscd, String shortBankCard) {
        // The reply goes to this activity, so the TRANS_VERIFYCODE_SEND branches of onSuccess and
        // onErrorResponse handle it.
        sendSmsCodeRequest(tnoSmscd, shortBankCard, "");// 发送短信
    }

    /**
     * 删除绑定的银行卡，结果交给指定的回调
     *
     * @param agreementno 协议号
     * @param flagBank
     * @param callback
     */
    private void removeBankCardWithCallback(String agreementno, String flagBank, ResponseCallback callback) {
        // Builds the same removal request as removeBankCard, but the reply goes to the given
        // callback instead of this activity's onSuccess and onErrorResponse.
        JSONObject jo = new JSONObject();
        JsonUtils.put(jo, "agreementno", agreementno);
        JsonUtils.put(jo, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
        JsonUtils.put(jo, "flag_bank", flagBank);
        JsonUtils.put(jo, "transcode", TransCode.TRANS_BANKCARD_REMOVE.code);
        postRequestWithCallback(jo, getResources().getString(R.string.ll_stand_unbind_processing), callback);
    }

    private void sendSmsCodeRequest(String tnoSmscd, String shortBankCard, String idMsg) {
        // Passes this activity as the ResponseCallback2, so the reply comes back through its own
        // onSuccess and onErrorResponse.
        sendSmsCodeRequestWithCallback(tnoSmscd, shortBankCard, idMsg, PayBankList.this);
    }

    /**
     * 发送短信
     *
     * @param tnoSmscd      手机号
     * @param shortBankCard 银行卡短卡号
     * @param idMsg
     * @param callback      发送短信的回调
     */
    private void sendSmsCodeRequestWithCallback(String tnoSmscd, String shortBankCard, String idMsg, ResponseCallback2 callback) {
        // Sends a TRANS_VERIFYCODE_SEND request for the user from getUserInfo. The id_msg is ""
        // for payment SMS and "find_signs" when request 3 recovers a pattern after the identity
        // check.
        JSONObject jo = new JSONObject();
        JSONObject userInfo = getUserInfo();
        JsonUtils.put(jo, "oid_userno", JsonUtils.getString(userInfo, "oid_userno"));
        JsonUtils.put(jo, "tno_smscd", tnoSmscd);
        JsonUtils.put(jo, "short_bankcard", shortBankCard);
        JsonUtils.put(jo, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
        JsonUtils.put(jo, "id_msg", idMsg);
        postRequestWithCallback(jo, getResources().getString(R.string.ll_stand_sendsms_processing), callback);
    }

    /**
     * 提醒用户去设置手势密码
     *
     * @param card       银行卡信息
     * @param typePasswd 密码类型
     * @return
     */
    private Dialog showGestureDialog(final BankCard card, final String typePasswd) {
        // Builds the gesture reminder but does not show it; the caller shows it. The dialog is
        // stored in gestureDialog as well as returned, because both listeners dismiss it through
        // that field.
        View gestureView = inflater.inflate(R.layout.ll_stand_alert_dialog, (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button button1 = (Button) gestureView.findViewById(R.id.ll_stand_button1);
        Button button2 = (Button) gestureView.findViewById(R.id.ll_stand_button2);
        TextView msgView = (TextView) gestureView.findViewById(R.id.ll_stand_message);
        msgView.setText(getResources().getString(R.string.ll_stand_gesture_dialog_title));

        button1.setText(R.string.ll_stand_btn_cancel);
        button2.setText(R.string.ll_stand_btn_setting);

        gestureDialog = new Dialog(PayBankList.this, R.style.ll_stand_accredit_popupwindow_Dialog);
        gestureDialog.setContentView(gestureView);

        button1.setOnClickListener(new GestureCancelListener(PayBankList.this, typePasswd));

        button2.setOnClickListener(new GestureSettingListener(PayBankList.this, card));

        return gestureDialog;
    }

    /**
     * 处理支付成功
     *
     * @param data
     */
    private void handlePaySuccess(Intent data) {
        // Reached from request 1 with auth_state "true" and status "pay_sucess". The "returnBean"
        // extra is turned into a string and parsed as JSON, and the order fields are copied from
        // it.
        JSONObject jo = JsonUtils.parse(data.getSerializableExtra("returnBean").toString());
        PayResult payResult = new PayResult();
        payResult.setDt_order(JsonUtils.getString(jo, "dt_order"));
        payResult.setMoney_order(JsonUtils.getString(jo, "money_order"));
        payResult.setNo_order(JsonUtils.getString(jo, "no_order"));
        payResult.setOid_partner(JsonUtils.getString(jo, "oid_partner"));
        payResult.setResult_pay(JsonUtils.getString(jo, "result_pay"));
        payResult.setSettle_date(JsonUtils.getString(jo, "settle_date"));
        payResult.setSign(JsonUtils.getString(jo, "partner_sign"));
        payResult.setSign_type(JsonUtils.getString(jo, "partner_sign_type"));

        // The result code is set to TRANS_SUCC here, not read from the returned data.
        payResult.setRet_code(ResultCode.TRANS_SUCC.getCode());
        payResult.setRet_msg(ResultCode.TRANS_SUCC.getMessage());
        payResult.setInfo_order(JsonUtils.getString(jo, "info_order"));
        payResult.setOid_paybill(JsonUtils.getString(jo, "oid_paybill"));
        // Also stored in the field, so a later request 17 result can send it again.
        this.payResult = payResult;
        sendResult(payResult);
        finish();
    }

    /**
     * 启动支付密码验证
     *
     * @param card
     */
    private void startPayPasswordAuth(BankCard card) {
        // Opens the same pattern screen as startGestureAuth in "AuthPwd" mode, but under request
        // 6. That request code sends a passed check on to the SMS step, while 8 pays directly.
        Intent intent = new Intent(PayBankList.this, PatternLock.class);
        intent.putExtra("PAY_CARD_REQ", card);
        intent.putExtra("", "AuthPwd");
        startActivityForResult(intent, 6);
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    /**
     * 删除绑定的银行卡
     *
     * @param agreementno 协议号
     * @param flagBank
     */
    private void removeBankCard(String agreementno, String flagBank) {
        // The reply reaches the remove branch of onSuccess, which deletes the entry at
        // selectedIndex. Each caller therefore sets selectedIndex before calling this. Callers
        // pass flag_bank "1" for a backup card and "0" otherwise.
        JSONObject jo = new JSONObject();
        JSONObject userInfo = getUserInfo();
        JsonUtils.put(jo, "agreementno", agreementno);
        JsonUtils.put(jo, "oid_userno", JsonUtils.getString(userInfo, "oid_userno"));
        JsonUtils.put(jo, "flag_bank", flagBank);
        JsonUtils.put(jo, "transcode", TransCode.TRANS_BANKCARD_REMOVE.code);
        String loadingMessage = getResources().getString(R.string.ll_stand_unbind_processing);
        postRequest(jo, loadingMessage);
    }

    /**
     * 设置支付密码
     *
     * @param card
     * @param typePasswd 密码类型
     */
    final LLAlertDialog showPayPasswordDialog(final BankCard card, final String typePasswd) {
        // Built with no icons and not shown. "设置" starts the identity check under request 5, and
        // "取消" records the time so the reminder waits a day. The dialog is kept in
        // payPasswordDialog and also returned.
        payPasswordDialog = new LLAlertDialog(PayBankList.this);
        payPasswordDialog.setTitle("提示");
        payPasswordDialog.setIcon(0);
        payPasswordDialog.setMessageIcon(0);
        payPasswordDialog.setMessage(getString(R.string.ll_stand_paypwd_dialog_title));
        payPasswordDialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置", new PayPwdSettingListener(PayBankList.this, typePasswd, card));
        payPasswordDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new PayPwdCancelListener(PayBankList.this, typePasswd));
        return payPasswordDialog;
    }

    private void skipStep(BankCard card) {
    }

    /**
     * 启动手势校验
     *
     * @param card
     */
    private void startGestureAuth(BankCard card) {
        // Pattern check in "AuthPwd" mode under request 8; when it passes, onActivityResult pays
        // with the card it returns. Unlike startPayPasswordAuth, no slide animation is set.
        Intent intent = new Intent(PayBankList.this, PatternLock.class);
        intent.putExtra("PAY_CARD_REQ", card);
        intent.putExtra("", "AuthPwd");
        startActivityForResult(intent, 8);
    }

    /**
     * 显示银行卡信息
     *
     * @param currentCard
     */
    private void showCardDetail(BankCard currentCard) {
        // Clearing the field makes the watcher disable paying, and the payButton call below
        // disables it explicitly as well.
        payPasswordEdit.setText("");
        // Only card_type "0" is labelled debit; any other value, null included, is labelled
        // credit.
        if ("0".equals(currentCard.getCard_type())) {
            cardTypeView.setText("借记卡");
        } else {
            cardTypeView.setText("信用卡");
        }
        // The icon is replaced only when the adapter has a bitmap for this agreement number;
        // otherwise the previous background stays.
        if (cardAdapter != null) {
            Bitmap bmp = cardAdapter.getBankIcon(currentCard.getAgreementno());
            if (bmp != null) {
                bankIconView.setBackgroundDrawable(new BitmapDrawable(bmp));
            }
        }
        // Names longer than six characters are cut: an eight-character name shows only its first
        // six.
        bankNameView.setText(currentCard.getBank_name().length() > 6 ? currentCard.getBank_name().substring(0, 6) : currentCard.getBank_name());
        if (screenWidth == 480) {
            cardNoView.setTextSize(22);
        }
        // The value from getCard_no is shown as it is after three masked groups.
        String endFour = currentCard.getCard_no();
        cardNoView.setText("**** **** **** " + endFour);

        payButton.setEnabled(false);
        cardDetailLayout.setVisibility(View.VISIBLE);
        cardListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 发送支付
     *
     * @param card
     */
    final void submitPayment(BankCard card) {
        // The card, bank code and agreement number are saved first, because the error branches
        // later use them to retry by SMS or to fill the failure screen.
        currentCard = card;
        bankCode = card.getBank_code();
        agreementNo = card.getAgreementno();

        JSONObject jo = new JSONObject();
        JSONObject userInfo = getUserInfo();

        JsonUtils.put(jo, "oid_userno", JsonUtils.getString(userInfo, "oid_userno"));
        JsonUtils.put(jo, "user_login", JsonUtils.getString(userInfo, "user_login"));
        // Uses the same pay_chnl "10" as the init request in loadPayRequest.
        JsonUtils.put(jo, "pay_chnl", "10");
        // Debit cards (card_type "0") are sent as pay_type "2", and every other card as "3".
        String payType = "0".equals(card.getCard_type()) ? "2" : "3";
        JsonUtils.put(jo, "pay_type", payType);
        JsonUtils.put(jo, "cardno", card.getCard_no());
        JsonUtils.put(jo, "bankcode", card.getBank_code());
        JsonUtils.put(jo, "cust_name", "");
        JsonUtils.put(jo, "acctname", card.getAcctname());
        JsonUtils.put(jo, "bind_mob", card.getBind_phone());
        JsonUtils.put(jo, "validate", card.getCredit_valid());
        JsonUtils.put(jo, "cvv2", card.getCredit_cv2_code());
        JsonUtils.put(jo, "idtype", "0");
        JsonUtils.put(jo, "idno", card.getId_card());
        JsonUtils.put(jo, "agreementno", card.getAgreementno());
        // Backup cards are flagged "1" and others "0", the same rule the unbind paths use for
        // flag_bank.
        JsonUtils.put(jo, "flag_wcard", card.isIs_backup() ? "1" : "0");
        // The password type comes from the trader info's mod_passwd, not from the card.
        JsonUtils.put(jo, "type_passwd", JsonUtils.getString(getTraderInfo(), "mod_passwd"));
        // The pay password and SMS code are read from the card, set earlier by PayClickListener or
        // by the request 6 result.
        JsonUtils.put(jo, "pay_passwd", card.getPay_passwd());
        JsonUtils.put(jo, "verify_code", card.getSms_code());
        JsonUtils.put(jo, "transcode", TransCode.TRANS_BANKCARD_PAY.code);
        String loadingMessage = getResources().getString(R.string.ll_stand_pay_processing);
        // The reply comes back to the TRANS_BANKCARD_PAY branches of onSuccess and
        // onErrorResponse, which re-enable the pay button.
        postRequest(jo, loadingMessage);
    }

    private boolean payPasswordVerified = false;

    /**
     * 根据密码类型检测是否需要提醒设置支付密码或手势密码
     */
    private void showAuthPromptIfNeeded() {
        // need_paypasswd is checked first; the gesture reminder is considered only when the pay
        // password flag is not "true".
        JSONObject traderInfo = getTraderInfo();

        if ("true".equals(JsonUtils.getString(traderInfo, "need_paypasswd"))) {
            // Reads the time stored by PayPwdCancelListener. The threshold is 24*60*60*1000 =
            // 86,400,000 ms. Example: a stored 1,000,000 and a current 90,000,000 give 89,000,000,
            // which is over the threshold, so the prompt shows.
            long lastSetTime = getCachePrefs().getLong("pay_pwd", 0);
            // 从未记录过，或距上次记录超过一天时需要弹窗
            if (lastSetTime == 0 || (SystemClock.elapsedRealtime() - lastSetTime > 24 * 60 * 60 * 1000L)) {
                if (!skipPayPasswordCheck) {
                    if (payPasswordDialog != null && payPasswordDialog.isShowing()) {//如果已经有对话框则关闭之
                        payPasswordDialog.dismiss();
                    }
                    // Uses the last bound card, which may be null when none is bound, and password
                    // type "4".
                    payPasswordDialog = showPayPasswordDialog(getLatestCard(), "4");
                    payPasswordDialog.show();
                }
            }
            // Reset on every pass of this branch, so one successful pay password setup suppresses
            // the prompt only once.
            skipPayPasswordCheck = false;//复位
        } else if ("true".equals(JsonUtils.getString(traderInfo, "need_signcode"))) {
            // Same one-day rule as above, using the time GestureCancelListener stored under
            // "gesture_pwd".
            long lastSetTime = getCachePrefs().getLong("gesture_pwd", 0);
            if (lastSetTime == 0 || (SystemClock.elapsedRealtime() - lastSetTime > 24 * 60 * 60 * 1000L)) {
                if (gestureDialog != null && gestureDialog.isShowing()) {//如果已经有对话框则关闭之
                    gestureDialog.dismiss();
                }
                gestureDialog = showGestureDialog(getLatestCard(), "4");
                gestureDialog.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before refreshCardList and bindListeners, which use them. If
        // refreshCardList finds no cards it finishes the activity, but the remaining setup calls
        // still run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_stand_pay_banklist);

        // 屏幕分辨下，有些字体要变小
        DisplayMetrics dm = new DisplayMetrics();
        // Only the width is kept, for the text size rule in showCardDetail.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        backButton = (Button) findViewById(R.id.ll_stand_back_btn);

        inflater = LayoutInflater.from(this);
        // The product header is filled from the trader info held by the base class.
        productInfoLayout = new ProductInfoLayout(this, R.id.ll_stand_layout_product_info, getTraderInfo());

        // bankcardLayout
        cardListView = (ListView) findViewById(R.id.ll_stand_cardlist);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_stand_card_detail);
        cardDetailBg = (RelativeLayout) findViewById(R.id.ll_stand_detail_bank_card_bg);
        bankIconView = (TextView) findViewById(R.id.ll_stand_detail_bank_icon);
        bankNameView = (TextView) findViewById(R.id.ll_stand_detail_bank_name);
        cardTypeView = (TextView) findViewById(R.id.ll_stand_detail_card_type);
        cardNoView = (TextView) findViewById(R.id.ll_stand_detail_card_no_interception);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_stand_bottom_layout);
        payPasswordEdit = (InputEditText) findViewById(R.id.ll_stand_pay_pass_word_et);
        payButton = (Button) findViewById(R.id.ll_stand_detail_pay_btn);

        refreshCardList();
        bindListeners();
        showAuthPromptIfNeeded();

        initButtons();
    }

    private void initButtons() {
        // The button is hidden only when mod_passwd is none of 2, 3, 5 or 6 and neither flag is
        // "true". Example: mod_passwd 1 with both flags false hides it, while mod_passwd 3 keeps
        // it. mod_passwd must parse as an int, or Integer.parseInt throws.
        View setPayPwdBtn = findViewById(R.id.ll_stand_set_paypwd_btn);
        JSONObject traderInfo = getTraderInfo();

        boolean needPassword = "true".equals(JsonUtils.getString(traderInfo, "need_paypasswd"));
        boolean needSignCode = "true".equals(JsonUtils.getString(traderInfo, "need_signcode"));
        int modPasswd = Integer.parseInt(JsonUtils.getString(traderInfo, "mod_passwd"));

        if (modPasswd != 2 && modPasswd != 5 && modPasswd != 3 && modPasswd != 6
                && !needSignCode && !needPassword) {
            setPayPwdBtn.setVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden.
        setPayPwdBtn.setOnClickListener(new SetPayPwdClickListener(PayBankList.this));

        // 添加新卡
        View addCardBtn = findViewById(R.id.ll_stand_bcb_add_btn);
        addCardBtn.setOnClickListener(new AddCardClickListener(PayBankList.this));
    }

    /**
     * 获取用户绑定的最后一张银行卡信息
     *
     * @return BankCard
     */
    final BankCard getLatestCard() {
        // A null or empty list gives null, and callers pass that on to the reminder listeners.
        if (getBindCardList() == null || getBindCardList().isEmpty()) {
            return null;
        }
        // The last entry counts as the latest: with three bound cards this returns the one at
        // index 2.
        return (BankCard) getBindCardList().get(getBindCardList().size() - 1);
    }

    /**
     * 跳转到支付首页
     */
    final void goToPayMain() {
        // Only starts the main pay screen; each caller except the request 2 result also calls
        // finish.
        Intent intent = new Intent(this, PayMain.class);
        startActivity(intent);
    }

    private void bindListeners() {
        // Every listener gets this activity, because they call back into its package-private
        // fields and methods.
        cardListView.setOnItemClickListener(new CardItemClickListener(PayBankList.this));

        cardListView.setOnItemLongClickListener(new CardItemLongClickListener(PayBankList.this));

        backButton.setOnClickListener(new BackClickListener(PayBankList.this));

        // The intro button is made visible here before its listener is set.
        findViewById(R.id.ll_stand_intro_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_stand_intro_btn).setOnClickListener(new IntroClickListener(PayBankList.this));

        cardDetailBg.setOnClickListener(new CardDetailClickListener(PayBankList.this));

        payPasswordEdit.addTextChangedListener(new PayPasswordWatcher(PayBankList.this));

        payButton.setOnClickListener(new PayClickListener(PayBankList.this));
    }

    /**
     * 刷新一下银行卡列表
     */
    private void refreshCardList() {
        // With cards, the old adapter is released before a new one is built on the same list. With
        // a null or empty list the page cannot be used, so it goes to the main pay screen and
        // closes.
        List<BankCard> bankCardList = getBindCardList();
        if (bankCardList != null && bankCardList.size() > 0) {
            if (cardAdapter != null) {
                cardAdapter.release();
            }
            cardAdapter = new CardListAdapter(this, bankCardList);
            cardListView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();
        } else {
            // 没有绑卡信息，直接关闭页面
            goToPayMain();
            finish();
        }
    }

    /**
     * 弹出找回密码窗口
     *
     * @param mContext
     * @param inflater
     * @param message：服务返回的提示信息
     * @return
     */
    public Dialog createRetrievePasswordDialog(Context mContext, LayoutInflater inflater, String message) {
        // Shown for pay error 700128 with the server's message. The second button opens
        // PayFindPayPasswd under request 20, and that result clears the password field.
        View dialogView = inflater.inflate(R.layout.ll_stand_alert_dialog, (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button button1 = (Button) dialogView.findViewById(R.id.ll_stand_button1);
        Button button2 = (Button) dialogView.findViewById(R.id.ll_stand_button2);
        TextView msgView = (TextView) dialogView.findViewById(R.id.ll_stand_message);
        msgView.setText(message);

        button1.setText(R.string.ll_stand_btn_cancel);
        button2.setText("找回密码");

        Dialog findPwdDialog = new Dialog(mContext, R.style.ll_stand_accredit_popupwindow_Dialog);
        findPwdDialog.setContentView(dialogView);

        button1.setOnClickListener(new RetrieveCancelListener(PayBankList.this, findPwdDialog));

        button2.setOnClickListener(new RetrievePasswordListener(PayBankList.this, findPwdDialog));
        return findPwdDialog;
    }

    /**
     * 退出
     */
    public void showExitDialog() {
        // Reached from the back key and the back button. Cancel only dismisses; confirm ends the
        // payment as USER_CANCEL through ExitConfirmListener.
        View exitView = inflater.inflate(R.layout.ll_stand_alert_dialog, (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button button1 = (Button) exitView.findViewById(R.id.ll_stand_button1);
        Button button2 = (Button) exitView.findViewById(R.id.ll_stand_button2);
        TextView msgView = (TextView) exitView.findViewById(R.id.ll_stand_message);
        msgView.setText("       " + getResources().getString(R.string.ll_stand_exit_title) + "      ");
        button1.setBackgroundResource(R.drawable.ll_stand_btn_gray_selector);
        button2.setBackgroundResource(R.drawable.ll_stand_btn_orange);
        button1.setTextColor(getResources().getColor(R.color.ll_stand_gray));
        button1.setText(R.string.ll_stand_btn_cancel);
        button2.setText(R.string.ll_stand_btn_sure);
        button2.setTextColor(getResources().getColor(R.color.ll_stand_white));
        Dialog exitDialog = new Dialog(this, R.style.ll_stand_accredit_popupwindow_Dialog);
        exitDialog.setContentView(exitView);

        button1.setOnClickListener(new ExitCancelListener(PayBankList.this, exitDialog));
        button2.setOnClickListener(new ExitConfirmListener(PayBankList.this, exitDialog));
        exitDialog.show();
    }

    /**
     * Offered when a tapped card has flag_vdate "1". "更新并支付" opens PayVDate under request 17, and
     * "解绑该卡" unbinds the card at position.
     */
    protected void showExpiredCardDialog(BankCard card, int position) {
        LLAlertDialog dialog = new LLAlertDialog(this);
        dialog.setTitle("提示");
        dialog.setIcon(0);
        dialog.setMessageIcon(0);
        dialog.setMessage("您的信用卡已过期，为确保您正常使用请更新该卡。");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "更新并支付", new ExpiredCardUpdateListener(this, dialog, position, card));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "解绑该卡", new ExpiredCardUnbindListener(this, dialog, position, card));
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Unbind succeeded: the entry at selectedIndex is removed from the bound list, and the
        // list is written back to infoCache under "bindcard_info" and shown with a new adapter.
        if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(JsonUtils.getString(response, "transcode"))) {
            List<BankCard> bankCardList = getBindCardList();
            int size = bankCardList.size();
            if (size > 0) {
                bankCardList.remove(selectedIndex);
            }
            infoCache.put("bindcard_info", bankCardList);
            cardAdapter = new CardListAdapter(PayBankList.this, bankCardList);
            cardListView.setAdapter(cardAdapter);
            cardAdapter.notifyDataSetChanged();

            // 最后一张卡也被删除了
            if (bankCardList.size() == 0) {
                infoCache.put("bindcard_info", bankCardList);
                goToPayMain();
                finish();
            }
            Toast.makeText(this, "解绑成功", Toast.LENGTH_LONG).show();
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(response, "transcode"))) {
            // Stores the send time under "send_sms_by_minitus" for the SMS countdown;
            // FindSignsCallback writes the same key.
            getCachePrefs().edit().putLong("send_sms_by_minitus", SystemClock.elapsedRealtime()).commit();//保存当前时间，用于短信倒计时
            new BankCard();
            // Opens the SMS screen after a successful send. The 100000 retry path uses currentCard
            // and the returned password type; any other send uses selectedCard with an empty type.
            if (smsPurpose == "repay") {// 重新支付
                startSendSms(currentCard, typePasswd);
            } else {
                startSmsVerification(selectedCard);
            }
            smsPurpose = "";
        } else if (TransCode.TRANS_BANKCARD_PAY.code.equals(JsonUtils.getString(response, "transcode"))) {// 支付
            // The pay button was disabled when pay was pressed, so it is enabled again on any pay
            // reply.
            payButton.setEnabled(true);
            if (payingDialog != null && payingDialog.isShowing()) {
                payingDialog.dismiss();
            }
            PayResult payResult = new PayResult();
            payResult.setDt_order(JsonUtils.getString(response, "dt_order"));
            payResult.setInfo_order(JsonUtils.getString(response, "info_order"));
            payResult.setMoney_order(JsonUtils.getString(response, "money_order"));
            payResult.setNo_order(JsonUtils.getString(response, "no_order"));
            payResult.setOid_partner(JsonUtils.getString(response, "oid_partner"));
            payResult.setResult_pay(JsonUtils.getString(response, "result_pay"));
            payResult.setSettle_date(JsonUtils.getString(response, "settle_date"));
            payResult.setSign(JsonUtils.getString(response, "partner_sign"));
            payResult.setSign_type(JsonUtils.getString(response, "partner_sign_type"));
            payResult.setInfo_order(JsonUtils.getString(response, "info_order"));
            payResult.setOid_paybill(JsonUtils.getString(response, "oid_paybill"));

            // The code and message are set to TRANS_SUCC, and the order fields are taken from the
            // reply.
            payResult.setRet_code(ResultCode.TRANS_SUCC.getCode());
            payResult.setRet_msg(ResultCode.TRANS_SUCC.getMessage());
            this.payResult = payResult;
            sendResult(this.payResult);
            finish();
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode().equals(JsonUtils.getString(response, "transcode"))) {
            JsonUtils.put(response, "name_goods", JsonUtils.getString(getUserInfo(), "name_goods"));
            JsonUtils.put(response, "money_order", JsonUtils.getString(getUserInfo(), "money_order"));

            cacheResponseData(response);
            refreshCardList();// 刷新列表
        }
    }

    /**
     * Runs after request 21 reports OK, starting the flow again. If no pay request is found, it
     * reports CONN_EXCPTION. Otherwise it sends a TRANS_LLWALLET_INIT request built from the pay
     * request with pay_chnl "10". Exceptions from building the JSON are only printed.
     */
    protected void loadPayRequest() {
        payRequest = getPayRequest(callingPid);
        if (payRequest == null) {
            finish();
            sendResult(new PayResult(ResultCode.CONN_EXCPTION));
        }
        try {
            new JSONObject();
            JSONObject jo = JsonUtils.toJson(payRequest);
            jo.put("pay_chnl", "10");
            jo.put("transcode", TransCode.TRANS_LLWALLET_INIT.code);
            postRequest(jo, getResources().getString(R.string.ll_stand_load_processing));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据返回的错误，进行相应的处理
     *
     * @param errorResponse
     */
    @Override
    public void onErrorResponse(JSONObject errorResponse) {
        // Unbind failed: the server message is shown, and ret_code 999998 also ends the payment as
        // PAY_TIMEOUT.
        if (TransCode.TRANS_BANKCARD_REMOVE.code.equals(JsonUtils.getString(errorResponse, "transcode"))) {
            Toast.makeText(this, JsonUtils.getString(errorResponse, "ret_msg"), Toast.LENGTH_LONG).show();
            if ("999998".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                finish();
                sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            }
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(errorResponse, "transcode"))) {
            // A failed SMS send ends the payment only on 999998; other codes leave the page as it
            // is.
            if ("999998".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                finish();
                sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            }
        } else if (TransCode.TRANS_BANKCARD_PAY.code.equals(JsonUtils.getString(errorResponse, "transcode"))) {// 支付
            // Pay failed: the button is enabled again, and ret_code picks what follows. Codes not
            // listed below open PayFailure under request 9.
            payButton.setEnabled(true);
            if ("999998".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                finish();
                sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            } else if ("700303".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                sendResult(new PayResult(ResultCode.RISK_PREVENT));
                finish();
            } else if ("999997".equals(JsonUtils.getString(errorResponse, "ret_code")) || "999996".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                Intent it = new Intent(PayBankList.this, PayException.class);
                startActivityForResult(it, 16);
            } else if ("700307".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                Toast.makeText(this, JsonUtils.getString(errorResponse, "ret_msg"), Toast.LENGTH_LONG).show();
            } else if ("700128".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                createRetrievePasswordDialog(this, inflater, JsonUtils.getString(errorResponse, "ret_msg")).show();
            } else if ("100000".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                // 100000 needs a saved card. It keeps the returned type_passwd, marks the SMS as
                // "repay", and sends a code to the card's bound phone; onSuccess then opens the
                // SMS screen. With no saved card nothing happens.
                if (currentCard != null) {
                    typePasswd = JsonUtils.getString(errorResponse, "type_passwd");
                    smsPurpose = "repay";
                    sendSmsCode(currentCard.getBind_phone(), NetworkUtils.shortCardNo(currentCard.getCard_no()));
                }
            } else if ("888888".equals(JsonUtils.getString(errorResponse, "ret_code")) && currentCard != null) {
                // Clears the LocalCache instance 3 before the SMS screen is opened for the saved
                // card.
                LocalCache.getInstance(3).clear();
                startSmsVerification(currentCard);
            } else {// 其他异常，到支付失败页面
                // PayFailure gets the whole error JSON as "ret_msg"; its exit button later
                // rebuilds a result from that string in case 9.
                Intent intent = new Intent(PayBankList.this, PayFailure.class);
                intent.putExtra("bankcode", bankCode);
                intent.putExtra("ret_msg", errorResponse.toString());
                intent.putExtra("sourceAct", "PayMain");
                intent.putExtra("pay_signedstatus", agreementNo);
                startActivityForResult(intent, 9);
            }
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode().equals(JsonUtils.getString(errorResponse, "transcode"))) {
            // Init failed: 999998 ends as PAY_TIMEOUT and any other code as SYSTEM_EXCEPTION.
            if ("999998".equals(JsonUtils.getString(errorResponse, "ret_code"))) {
                finish();
                sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            } else {
                sendResult(new PayResult(ResultCode.SYSTEM_EXCEPTION));
                finish();
            }
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with, the resultCode it
     * returned, and any additional data from it.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to
     *                    identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param data        An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case matches a request code used when a child screen was started. Every check puts
        // the constant first, so a missing extra selects no branch. When resultCode is not
        // RESULT_OK, no case does anything.
        switch (requestCode) {
            case 1:
                // Request 1 is the SMS screen. "true" with "pay_sucess" is a finished payment, and
                // "false" carries the reason in smsAuth_status; other combinations do nothing.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        if ("pay_sucess".equals(data.getStringExtra("smsAuth_status"))) {
                            // 支付成功
                            handlePaySuccess(data);
                        }
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        if ("pay_interrupt".equals(data.getStringExtra("smsAuth_status"))) {
                            sendResult(new PayResult(ResultCode.USER_CANCEL));
                            finish();
                        } else if ("pay_tokenmis".equals(data.getStringExtra("smsAuth_status"))) {
                            finish();
                            sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                        } else if ("pay_failure".equals(data.getStringExtra("smsAuth_status"))) {// 支付失败
                            handlePayFailure(data);
                        } else if ("pay_exception".equals(data.getStringExtra("smsAuth_status"))) {
                            finish();
                            sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                        }
                    }
                }
                break;
            case 2:
                // Request 2 is the identity check from the add-card button: it goes to the main
                // pay screen when the check passes and ends as PAY_TIMEOUT when it fails.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        goToPayMain();
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                    }
                }
                break;
            case 3:
                // Request 3: a passed check sends a "find_signs" SMS, with the spaces removed from
                // the card number before shortening it. FindSignsCallback then continues to
                // request 19.
                if (resultCode == RESULT_OK && "true".equals(data.getStringExtra("auth_state"))) {
                    BankCard card = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                    sendSmsCodeRequestWithCallback(card.getBind_phone(),
                            NetworkUtils.shortCardNo(card.getCard_no().replaceAll(" ", "")), "find_signs",
                            new FindSignsCallback(PayBankList.this, card));
                }
                break;
            case 4:
                // Request 4 is the gesture identity check: a passed check opens the pattern screen
                // in "setPwd" mode under request 7.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        BankCard card = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        Intent intent = new Intent(PayBankList.this, PatternLock.class);
                        intent.putExtra("PAY_CARD_REQ", card);
                        intent.putExtra("", "setPwd");
                        startActivityForResult(intent, 7);
                        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                    }
                }
                break;
            case 5:
                // Request 5 is the pay password identity check: a passed check opens
                // PayFindPayPasswd under request 21, which restarts the flow through
                // loadPayRequest.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        skipPayPasswordCheck = true;//记录设置支付密码，返回后跳过提醒
                        BankCard card = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        Intent intent = new Intent(PayBankList.this, PayFindPayPasswd.class);// 跳到设置密码页面
                        intent.putExtra("PAY_CARD_REQ", card);
                        startActivityForResult(intent, 21);
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                    }
                }
                break;
            case 6:
                // Request 6 is the pattern check before SMS: the returned card's pay password is
                // copied onto selectedCard, if there is one, before the SMS step runs. A null card
                // does nothing.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        // 成功跳到发短信节点
                        BankCard card = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                        if (card != null) {
                            if (selectedCard != null) {
                                selectedCard.setPay_passwd(card.getPay_passwd());
                            }
                            payPasswordVerified = true;
                            runStep(4, card);
                        }
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                    }
                }
                break;
            case 7:
                // Request 7 is pattern setup: on success only the gesture reminder is closed.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        if (gestureDialog != null && gestureDialog.isShowing()) {
                            gestureDialog.dismiss();
                        }
                    }
                }
                break;
            case 8:
                // Request 8 is the pattern check before paying: a passed check pays with the card
                // it returns.
                if (resultCode == RESULT_OK) {
                    if ("true".equals(data.getStringExtra("auth_state"))) {
                        submitPayment((BankCard) data.getSerializableExtra("PAY_CARD_REQ"));// 支付
                    } else if ("false".equals(data.getStringExtra("auth_state"))) {
                        finish();
                        sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                    }
                }
                break;
            case 9:// 从支付失败的页面跳转回来的数据
                // Builds the same TRANS_FAILURE result from the "ret_msg" JSON as handlePayFailure
                // does; only the exit button ends the payment.
                if (resultCode == RESULT_OK) {
                    if ("pay_failure_exit".equals(data.getStringExtra("click_btn"))) {// 退出
                        PayResult payResult = new PayResult();
                        JSONObject jo = JsonUtils.parse(data.getStringExtra("ret_msg"));
                        payResult.setDt_order(JsonUtils.getString(jo, "dt_order"));
                        payResult.setInfo_order(JsonUtils.getString(jo, "info_order"));
                        payResult.setMoney_order(JsonUtils.getString(jo, "money_order"));
                        payResult.setNo_order(JsonUtils.getString(jo, "no_order"));
                        payResult.setOid_partner(JsonUtils.getString(jo, "oid_partner"));
                        payResult.setResult_pay(JsonUtils.getString(jo, "result_pay"));
                        payResult.setSettle_date(JsonUtils.getString(jo, "settle_date"));
                        payResult.setSign(JsonUtils.getString(jo, "partner_sign"));
                        payResult.setSign_type(JsonUtils.getString(jo, "partner_sign_type"));

                        payResult.setRet_code(ResultCode.TRANS_FAILURE.getCode());
                        payResult.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());

                        sendResult(payResult);
                        finish();
                    } else if ("pay_failure_othercard".equals(data.getStringExtra("click_btn"))) {
                    } else if ("pay_failure_modifycardinfo".equals(data.getStringExtra("click_btn"))) {
                    }
                }
                break;
            case 16:
                // Request 16 is the PayException screen: OK ends as PAY_TIMEOUT.
                if (resultCode == RESULT_OK) {
                    finish();
                    sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
                }
                break;
            case 17:
                // Request 17 is PayVDate: OK sends the stored payResult as it stands.
                if (resultCode == RESULT_OK) {
                    sendResult(payResult);
                    finish();
                }
                break;
            case 19:
                // Request 19 is FindPwdSendSMS: a passed code leads to setting a new pattern under
                // request 7, as in request 4.
                if (resultCode == RESULT_OK && "true".equals(data.getStringExtra("auth_state"))) {
                    BankCard card = (BankCard) data.getSerializableExtra("PAY_CARD_REQ");
                    Intent intent = new Intent(PayBankList.this, PatternLock.class);
                    intent.putExtra("PAY_CARD_REQ", card);
                    intent.putExtra("", "setPwd");
                    startActivityForResult(intent, 7);
                    overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
                }
                break;
            case 20:
                // Request 20 is PayFindPayPasswd from the retrieve dialog: OK clears the password
                // field, which also disables paying.
                if (resultCode == RESULT_OK) {
                    payPasswordEdit.setText("");
                }
                break;
            case 21:
                if (resultCode == RESULT_OK) {
                    loadPayRequest();// 再次走流程
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the exit dialog and does not reach super.onKeyDown; other keys keep
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Opens the identity check (PayAuthIdCard) for a card; its answer returns under requestCode. */
    final void startIdCardAuth(BankCard card, String title, int requestCode) {
        // In this class it is used with request 2 (add card), 4 (gesture) and 5 (pay password).
        // The card may be null when getLatestCard finds none.
        Intent intent = new Intent(this, PayAuthIdCard.class);
        intent.putExtra("auth_idcard_title", title);
        intent.putExtra("PAY_CARD_REQ", card);
        intent.putExtra("source_act", "PayBankList");
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    /** Back from the card detail to the list. */
    final void showCardList() {
        cardDetailLayout.setVisibility(View.GONE);
        cardListView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Clearing the field disables paying until a password is entered again.
        payPasswordEdit.setText("");
    }

    /** Closes a dialog. */
    static class CancelDialogListener implements View.OnClickListener {
        /**
         * Subclasses reach the activity through this field; the dialog is checked for null before
         * it is dismissed.
         */
        final PayBankList activity;
        final Dialog dialog;

        CancelDialogListener(PayBankList activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /** Unbind confirmed: unbinds the card at position. */
    static final class SureDialogListener extends CancelDialogListener {
        private final int position;

        SureDialogListener(PayBankList activity, Dialog dialog, View view, int position) {
            super(activity, dialog);
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // position indexes the same list the adapter was built on. selectedIndex is set before
            // the request because the remove branch of onSuccess deletes that index.
            BankCard card = (BankCard) activity.getBindCardList().get(position);
            activity.selectedIndex = position;
            activity.removeBankCard(card.getAgreementno(), card.isIs_backup() ? "1" : "0");
        }
    }

    static final class RetrieveCancelListener extends CancelDialogListener {
        RetrieveCancelListener(PayBankList activity, Dialog dialog) {
            // Only dismisses the dialog, through the inherited onClick.
            super(activity, dialog);
        }
    }

    /** Wrong pay password: opens the find-pay-password screen (request 20 clears the field). */
    static final class RetrievePasswordListener extends CancelDialogListener {
        RetrievePasswordListener(PayBankList activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Request 20 is handled in onActivityResult by clearing the password field.
            activity.startActivityForResult(new Intent(activity, PayFindPayPasswd.class), 20);
        }
    }

    static final class ExitCancelListener extends CancelDialogListener {
        /**
         * Only dismisses the dialog, through the inherited onClick.
         */
        ExitCancelListener(PayBankList activity, Dialog dialog) {
            super(activity, dialog);
        }
    }

    /** Exit confirmed: the payment ends as cancelled by the user. */
    static final class ExitConfirmListener extends CancelDialogListener {
        ExitConfirmListener(PayBankList activity, Dialog dialog) {
            super(activity, dialog);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // The result is sent before finish so the caller receives USER_CANCEL.
            activity.sendResult(new PayResult(ResultCode.USER_CANCEL));
            activity.finish();
        }
    }

    /** Gesture reminder, later: not asked again for a day. */
    static final class GestureCancelListener implements View.OnClickListener {
        private final PayBankList activity;

        GestureCancelListener(PayBankList activity, String typePasswd) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Stores the time under "gesture_pwd" that showAuthPromptIfNeeded compares against its
            // one-day limit. commit writes synchronously.
            activity.getCachePrefs().edit().putLong("gesture_pwd", SystemClock.elapsedRealtime()).commit();
            if (activity.gestureDialog != null) {
                activity.gestureDialog.dismiss();
            }
        }
    }

    /** Gesture reminder, set: identity check, then the pattern is set (request 4). */
    static final class GestureSettingListener implements View.OnClickListener {
        private final PayBankList activity;
        private final BankCard card;

        GestureSettingListener(PayBankList activity, BankCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(View v) {
            // The reminder is closed before the identity check opens; the check's answer comes
            // back as request 4.
            if (activity.gestureDialog != null) {
                activity.gestureDialog.dismiss();
            }
            activity.startIdCardAuth(card, "设置手势密码", 4);
        }
    }

    /** Pay password reminder, set: identity check, then the password is set (request 5). */
    static final class PayPwdSettingListener implements DialogInterface.OnClickListener {
        private final PayBankList activity;
        private final BankCard card;

        PayPwdSettingListener(PayBankList activity, String typePasswd, BankCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The answer comes back as request 5. If it passes, skipPayPasswordCheck is set so the
            // next check skips the reminder.
            dialog.dismiss();
            activity.startIdCardAuth(card, "设置支付密码", 5);
        }
    }

    /** Pay password reminder, later: not asked again for a day. */
    static final class PayPwdCancelListener implements DialogInterface.OnClickListener {
        private final PayBankList activity;

        PayPwdCancelListener(PayBankList activity, String typePasswd) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stores the time under "pay_pwd" that showAuthPromptIfNeeded compares against its
            // one-day limit.
            activity.getCachePrefs().edit().putLong("pay_pwd", SystemClock.elapsedRealtime()).commit();
            dialog.dismiss();
        }
    }

    /** Set pay password button: identity check first (request 5). */
    static final class SetPayPwdClickListener implements View.OnClickListener {
        private final PayBankList activity;

        SetPayPwdClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the last bound card; the answer comes back as request 5, the same path as the
            // reminder's set button.
            activity.startIdCardAuth(activity.getLatestCard(), "设置支付密码", 5);
        }
    }

    /** Add card button: identity check, then the card entry screen (request 2). */
    static final class AddCardClickListener implements View.OnClickListener {
        private final PayBankList activity;

        AddCardClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The answer comes back as request 2, which goes to the main pay screen when the check
            // passes.
            activity.startIdCardAuth(activity.getLatestCard(), "添加银行卡", 2);
        }
    }

    /**
     * A card picked from the list: a card whose validity must be entered again (flag_vdate "1")
     * offers update or unbind, any other shows the card's detail for paying.
     */
    static final class CardItemClickListener implements AdapterView.OnItemClickListener {
        private final PayBankList activity;

        CardItemClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The card comes from the adapter at the tapped position and is saved as the selection
            // before either branch runs.
            BankCard card = (BankCard) parent.getItemAtPosition(position);
            activity.selectedIndex = position;
            activity.selectedCard = card;
            if ("1".equals(card.getFlag_vdate())) {
                activity.showExpiredCardDialog(card, position);
            } else {
                // Step 3 switches the page to the card detail.
                activity.runStep(3, card);
            }
        }
    }

    /** Long press on a card: asks whether to unbind it. */
    static final class CardItemLongClickListener implements AdapterView.OnItemLongClickListener {
        private final PayBankList activity;

        CardItemLongClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            activity.showUnbindConfirmDialog(view, position);
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }
    }

    /** Back button: from the card detail back to the list, else asks whether to leave. */
    static final class BackClickListener implements View.OnClickListener {
        private final PayBankList activity;

        BackClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The detail layout's visibility shows which mode the page is in.
            if (activity.cardDetailLayout.getVisibility() == View.VISIBLE) {
                activity.showCardList();
            } else {
                activity.showExitDialog();
            }
        }
    }

    /** Intro button: opens the pay service's introduction. */
    static final class IntroClickListener implements View.OnClickListener {
        private final PayBankList activity;

        IntroClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, PayIntro.class));
        }
    }

    /** Tapping the shown card goes back to the list to pick another. */
    static final class CardDetailClickListener implements View.OnClickListener {
        private final PayBankList activity;

        CardDetailClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showCardList();
        }
    }

    /** Pay is enabled once a pay password of six or more characters is entered. */
    static final class PayPasswordWatcher implements android.text.TextWatcher {
        private final PayBankList activity;

        PayPasswordWatcher(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            // Example: five characters keep pay disabled, and the sixth enables it.
            activity.payButton.setEnabled(s.length() >= 6);
        }
    }

    /** Pay: the shown card is paid with the entered pay password. */
    static final class PayClickListener implements View.OnClickListener {
        private final PayBankList activity;

        PayClickListener(PayBankList activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Without a selected card there is nothing to pay.
            if (activity.selectedCard == null) {
                return;
            }
            activity.hideKeyboard();
            // Disabled until the pay reply arrives, which re-enables it in both onSuccess and
            // onErrorResponse, so one press sends one request.
            activity.payButton.setEnabled(false);
            // The typed password is stored on the card, and submitPayment reads it from there.
            activity.selectedCard.setPay_passwd(activity.payPasswordEdit.getText().toString());
            activity.submitPayment(activity.selectedCard);
        }
    }

    /** Expired card, update and pay: the card's details are entered again (PayVDate). */
    static final class ExpiredCardUpdateListener implements DialogInterface.OnClickListener {
        private final PayBankList activity;
        private final BankCard card;

        ExpiredCardUpdateListener(PayBankList activity, Dialog dialog, int position, BankCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // This screen takes the card under "bankcard" rather than "PAY_CARD_REQ". Its OK
            // result comes back as request 17.
            Intent intent = new Intent(activity, PayVDate.class);
            intent.putExtra("bankcard", card);
            activity.startActivityForResult(intent, 17);
        }
    }

    /** Expired card, unbind: the card is unbound. */
    static final class ExpiredCardUnbindListener implements DialogInterface.OnClickListener {
        private final PayBankList activity;
        private final int position;
        private final BankCard card;

        ExpiredCardUnbindListener(PayBankList activity, Dialog dialog, int position, BankCard card) {
            this.activity = activity;
            this.position = position;
            this.card = card;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // selectedIndex is set first because the remove reply deletes the list entry at that
            // index.
            activity.selectedIndex = position;
            activity.removeBankCard(card.getAgreementno(), card.isIs_backup() ? "1" : "0");
        }
    }

    /**
     * Answer to the "find_signs" SMS sent after the identity check: the code is then entered in
     * FindPwdSendSMS (request 19, which goes on to setting a new pattern).
     */
    static final class FindSignsCallback implements ResponseCallback2 {
        private final PayBankList activity;
        private final BankCard card;

        FindSignsCallback(PayBankList activity, BankCard card) {
            this.activity = activity;
            this.card = card;
        }

        @Override
        public JSONObject parseJsonString(String body) {
            // An empty body gives null instead of being parsed.
            return NetworkUtils.isEmpty(body) ? null : JsonUtils.parse(body);
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Stores the send time for the SMS countdown under the same key that onSuccess uses.
            activity.getCachePrefs().edit().putLong("send_sms_by_minitus", SystemClock.elapsedRealtime()).commit();
            Intent intent = new Intent(activity, FindPwdSendSMS.class);
            intent.putExtra("PAY_CARD_REQ", card);
            activity.startActivityForResult(intent, 19);
        }

        @Override
        public void onErrorResponse(JSONObject response) {
            // 999998 ends the payment as PAY_TIMEOUT, and any other code only shows the server's
            // message.
            if ("999998".equals(JsonUtils.getString(response, "ret_code"))) {
                activity.finish();
                activity.sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
            } else {
                Toast.makeText(activity, JsonUtils.getString(response, "ret_msg"), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onResult(JSONObject response) {
        }
    }
}
