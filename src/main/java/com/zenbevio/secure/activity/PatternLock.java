/*
 * Runs a gesture-password screen in one of two modes chosen from the launch intent: setting a new
 * pattern, or checking a drawn pattern against the server. In setup mode the pattern is drawn
 * twice and saved, and then a wallet init request follows. LockPatternView hands each finished
 * drawing to onPatternDetected, which routes it to the setup steps or to verification. Each server
 * call goes through postRequest, and its reply comes back through onSuccess or onErrorResponse,
 * which branch on the reply's transcode. A forgotten pattern is handled by a chain of screens: an
 * identity check (request 3), an SMS code send, then FindPwdSendSMS (request 19), after which this
 * screen switches in place to setup mode. Outcomes go back to the caller through setResult and
 * finish, carrying the card, its new pay_passwd and an auth_state flag.
 */
package com.zenbevio.secure.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.PayRequest;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.util.ResultCode;
import com.zenbevio.secure.widget.LockIndicator;
import com.zenbevio.secure.widget.LockPatternUtils;
import com.zenbevio.secure.widget.LockPatternView;
import com.zenbevio.secure.widget.LockPatternView.DisplayMode;

import java.util.List;

import org.json.JSONObject;

/**
 * 手势密码界面
 *
 */
public class PatternLock extends BaseActivity implements
        LockPatternView.OnPatternListener {

    /**
     * Only "setPwd" selects the setup flow; any other value, null included, selects checking.
     * onActivityResult switches it to "setPwd" once a password has been found again.
     */
    private String mode = "";  //模式
    private ViewStub setupStub;// 设置手势view
    private ViewStub checkStub;// 检查手势view
    /**
     * Attempts the server still allows. It starts at 1, becomes 3 minus the server's error_count
     * after a failed check (error_count 1 gives 2), and is set to 3 again after the find-password
     * flow. At 0, verifyPattern shows the retry dialog instead of sending.
     */
    private int remainingAttempts = 1;
    private static String TAG = "PatternLock";
    /**
     * Card handed in as PAY_CARD_REQ and replaced by the cards returned for requests 3 and 19.
     * savePattern and the success branches call methods on it, so it must not be null by then.
     */
    BankCard bankCard;
    /**
     * Set by createRetryDialog; the dialog's listeners read it to dismiss it.
     */
    Dialog retryDialog;
    LayoutInflater inflater;
    /**
     * 0 while the first drawing in setup mode is awaited, 1 once a pattern of at least 4 cells has
     * been taken; only the reset listener sets it back to 0.
     */
    int stepCount = 0;
    PayRequest payRequest;
    /**
     * Pattern string of the last save or verify request, kept so that a success reply can put it
     * on the card as pay_passwd; it is cleared after use.
     */
    private String pendingPattern = "";
    private String firstPattern;//上一次输入的手势密码
    /**
     * Becomes "1" when setup mode is entered from the find-password flow; the wallet-init success
     * uses it to pick which result to return, then clears it.
     */
    private String setupFlag = "";
    /**
     * Read only by the SMS-send success branch, which returns the card when the value is
     * "verify_success" and otherwise moves on to FindPwdSendSMS; it is cleared after each such
     * reply.
     */
    private String verifyState = "";
    TextView bottomDescription;
    TextView topDescription;
    LockIndicator lockIndicator;
    LockPatternView lockPatternView;
    private Button backButton;
    private Button introButton;

    /**
     * Handles the two steps of finding a lost pattern: request 3 is the identity check in
     * PayAuthIdCard, and request 19 is FindPwdSendSMS. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String authState = data
                        .getStringExtra("auth_state");
                // PayAuthIdCard returns "true" after the server accepts the id card, "false" on
                // ret_code 999998, and no auth_state at all when the user backs out; the last two
                // cases land in the else branch, which clears the pad.
                if ("true".equals(authState)) {
                    bankCard = (BankCard) data
                            .getSerializableExtra("PAY_CARD_REQ");
                    // Spaces are stripped before the card number is shortened. The reply arrives
                    // in onSuccess under the SMS-send transcode, where it opens FindPwdSendSMS.
                    sendSmsCode(bankCard.getBind_phone(),NetworkUtils.shortCardNo(bankCard.getCard_no().replaceAll(" ", "")),
                            "find_signs");
                } else {
                	topDescription.setText("");
                	 lockPatternView.clearPattern();
                }
            }
        }  else if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                String authState = data
                        .getStringExtra("auth_state");
                if ("true".equals(authState)) {
                    // Marks this as a reset, so the wallet-init success returns only auth_state;
                    // the allowed attempts are refilled to 3.
                    setupFlag = "1";
                    bankCard = (BankCard) data
                            .getSerializableExtra("PAY_CARD_REQ");
                    remainingAttempts=3;
                    //跳转到设置手势
                    mode = "setPwd";
                    // The check layout is hidden and the setup stub inflated in its place.
                    // bindViews must run after inflate, since the setup views, lockIndicator among
                    // them, exist only then. stepCount is still 0 here because check mode never
                    // changes it.
                    checkStub.setVisibility(View.GONE);
                    setupStub = (ViewStub) findViewById(R.id.ll_stand_patternSetting);
                    setupStub.inflate();
                    bindViews();
                    initPatternListeners();
                    lockPatternView.clearPattern();
                } else {
                	// Anything but "true" restarts the identity check, taking the same steps as
                	// startFindPattern.
                	Intent intent = new Intent(this, PayAuthIdCard.class);
        			intent.putExtra("auth_idcard_title", "找回手势密码");
        			intent.putExtra("PAY_CARD_REQ",getLastCard());
        			intent.putExtra("source_act", "PatternLock");
        			startActivityForResult(intent, 3);
        			overridePendingTransition(R.anim.ll_stand_slide_in_up,
        					R.anim.ll_stand_slide_out_down);// 从下向上
                }
            }
        }
    }

    /**
     * 发送短信
     *
     * @param userPhoneNumber
     * @param card            卡号简写
     * @param msg_type
     */
    private void sendSmsCode(String userPhoneNumber, String card, String msg_type) {

        /**
         * 短信验证码参数
         */
        JSONObject params = new JSONObject();

        JsonUtils.put(params, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));// 用户号
        JsonUtils.put(params, "tno_smscd", userPhoneNumber);//手机号
        JsonUtils.put(params, "short_bankcard", card);
        JsonUtils.put(params, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
        JsonUtils.put(params, "id_msg", msg_type);
        // oid_userno comes from the cached user info. The reply is matched back through the
        // TRANS_VERIFYCODE_SEND transcode in onSuccess or onErrorResponse.
        postRequest(params, getResources().getString(R.string.ll_stand_sendsms_processing));
    }

    /**
     * 显示确认手势密码
     */
    private void enterConfirmStep(List pattern) {

        // 保存刚才输入的结果，并切换状态
        // 清除原显示
        // 设置状态

        firstPattern = LockPatternUtils.patternToString(pattern);
        // The saved string is turned back into a pattern for the indicator, so the preview shows
        // exactly the value that the second drawing will be compared with.
        lockIndicator.setPattern(LockPatternUtils
                .stringToPattern(firstPattern));
        lockIndicator.setDisplayMode(DisplayMode.Animate);
        topDescription.setText(R.string.ll_stand_pattern_confirmPattern);
        lockPatternView.setDisplayMode(DisplayMode.Correct);
        // The pad is cleared in Correct mode, ready for the confirming drawing. onPatternDetected
        // sends that drawing to checkConfirmPattern, because the caller raises stepCount to 1
        // after this returns.
        lockPatternView.clearPattern();
    }

    /**
     * 构建对话框
     *
     * @param context
     * @return
     */
    private Dialog createRetryDialog(final Context context) {

        // The dialog is inflated against the parentPanel view. Each call builds a fresh Dialog and
        // stores it in retryDialog before returning it, so the listeners dismiss the dialog that
        // was shown last.
        View dialogView = inflater.inflate(
                R.layout.ll_stand_alert_dialog,
                (ViewGroup) findViewById(R.id.ll_stand_parentPanel));
        Button butn_cancel = (Button) dialogView
                .findViewById(R.id.ll_stand_button1);
        Button butn_findpwd = (Button) dialogView
                .findViewById(R.id.ll_stand_button2);
        TextView titleView = (TextView) dialogView.findViewById(R.id.ll_stand_message);
        titleView.setText(getResources().getString(R.string.ll_stand_findpwd_dialog_title));
        butn_findpwd.setBackgroundResource(R.drawable.ll_stand_btn_orange);
        butn_cancel.setBackgroundResource(R.drawable.ll_stand_btn_gray_selector);
        butn_cancel.setTextColor(getResources().getColor(R.color.ll_stand_gray));
        butn_cancel.setText(R.string.ll_stand_btn_cancel);
        butn_findpwd.setText(R.string.ll_stand_btn_find_gesture_pwd);
        butn_findpwd.setTextColor(getResources().getColor(R.color.ll_stand_white));

        retryDialog = new Dialog(context,
                R.style.ll_stand_accredit_popupwindow_Dialog);
        retryDialog.setContentView(dialogView);
        butn_cancel.setOnClickListener(new RetryDialogCancelListener(this));
        butn_findpwd.setOnClickListener(new RetryDialogFindPwdListener(this));

        return retryDialog;
    }

    /**
     * Binds the four views of the setup layout and is used only after the setup stub has been
     * inflated. In check mode, onCreate binds its views itself and leaves lockIndicator unset.
     */
    private void bindViews() {

        topDescription = (TextView) findViewById(R.id.ll_stand_patternTopDescription);
        topDescription.setTextColor(getResources().getColor(R.color.ll_stand_black));
        bottomDescription = (TextView) findViewById(R.id.ll_stand_patternBottomDescription);
        lockIndicator = (LockIndicator) findViewById(R.id.ll_stand_lockIndicator);
        lockPatternView = (LockPatternView) findViewById(R.id.ll_stand_lockView);
    }

    /**
     * 实现再次输入密码判断
     *
     * @param pattern
     */
    private void checkConfirmPattern(List pattern) {

        // Both drawings are compared as strings from LockPatternUtils.patternToString. On a
        // mismatch stepCount stays 1, so each later drawing is compared with the same first
        // pattern until the bottom text, now shown, is tapped to start over.
        if (!firstPattern
                .equals(LockPatternUtils.patternToString(pattern))) {

//如果两次输入密码不一致
            Toast.makeText(this,
                    getResources().getString(R.string.ll_stand_pattern_confirmPattern_incorrect),
                    Toast.LENGTH_LONG).show();
            topDescription.setText(R.string.ll_stand_pattern_confirmPattern_incorrect);
            bottomDescription.setVisibility(View.VISIBLE);
            bottomDescription.setText(R.string.ll_stand_pattern_resetPattern);
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            return;
        }
        lockPatternView.setDisplayMode(DisplayMode.Correct);
        // The pattern is saved only on a match; the server reply decides what happens next.
        savePattern(LockPatternUtils.patternToString(pattern));
    }

    /**
     * 向服务器请求保存信息
     *
     * @param pattern
     */
    private void savePattern(String pattern) {
        // Kept so that the wallet-init success can copy the pattern onto the card as pay_passwd.
        pendingPattern = pattern;
        /**
         * 保存手势密码
         */
        JSONObject params = new JSONObject();

        JsonUtils.put(params, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));// 用户号
        JsonUtils.put(params, "signs", pattern);
        // Read from bankCard; PayAuthIdCard sets this field, with spaces removed, on the card it
        // returns.
        JsonUtils.put(params, "short_idcard",bankCard.getId_card());//身份证号
        JsonUtils.put(params, "transcode", TransCode.TRANS_SIGNSPASSWD_SET.code);
        postRequest(params, getResources().getString(R.string.ll_stand_savepwd_processing));
    }

    /**
     * 校验手势密码
     *
     * @param pattern
     */
    private void verifyPattern(List pattern) {
        // With attempts left, the pattern goes to the server. At 0 nothing is sent: the 0-attempts
        // message is shown and the retry dialog offers the find-password flow. Example: after a
        // reply with error_count 3, remainingAttempts is 0 and every later drawing ends here.
        String gestureStr;
//如果剩余次数不为0
        if (remainingAttempts > 0) {
        	requestPatternVerify(LockPatternUtils.patternToString(pattern));
        } else {
            // 显示错误
            gestureStr = String.format(
                    getResources().getString(R.string.ll_stand_pattern_authPattern_incorrect),
                    0);
            Toast.makeText(this, gestureStr, Toast.LENGTH_LONG).show();
            topDescription.setTextColor(getResources().getColor(R.color.ll_stand_red));
            topDescription.setText(gestureStr);
            retryDialog = createRetryDialog(this);
            retryDialog.show();
        }
    }

    /**
     * 请求校验手势密码
     *
     * @param pattern
     */
    private void requestPatternVerify(String pattern) {
        // Kept so that the verify success can return it as the card's pay_passwd.
        pendingPattern = pattern;
    	 /**
         * 手势密码校验
         */
        JSONObject params = new JSONObject();

        JsonUtils.put(params, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));// 用户号
        JsonUtils.put(params, "signs", pattern);
        JsonUtils.put(params, "transcode", TransCode.TRANS_SIGNSPASSWD_VERIFY.code);
        postRequest(params, getResources().getString(R.string.ll_stand_authpwd_processing));
    }

    /**
     * 初始化view
     */
    private void initPatternListeners() {
        // Sets the setup-mode defaults: the bottom text hidden and the setup prompt on top. The
        // reset listener acts according to mode, so the same call serves both layouts. Registering
        // this activity as the pad's listener makes drawings reach onPatternDetected.
        bottomDescription.setVisibility(View.GONE);
        topDescription.setText(R.string.ll_stand_pattern_setPattern);
        // 重置手势事件
        bottomDescription.setOnClickListener(new PatternLockResetListener(this));

        lockPatternView.setOnPatternListener(this);
    }

	/**
	 * Returns the last card in the bound list, or null when the list is missing or empty.
	 */
	final BankCard getLastCard() {
        if (getBindCardList() == null || getBindCardList().isEmpty())
            return null;
        return (BankCard) getBindCardList().get(getBindCardList().size() - 1);
    }

    @Override
    public JSONObject parseJsonString(String result) {
        // The base class runs first; an empty reply then yields null rather than a parse attempt.
        super.parseJsonString(result);
        if (NetworkUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtils.parse(result);
    }

    /**
     * Called after a pattern is saved. It sends the pay request's fields, with pay_chnl fixed to
     * "10", under the wallet-init transcode.
     */
    protected void initWallet() {
        payRequest = getPayRequest(PatternLock.callingPid);
        // Without a pay request the screen finishes and the caller is sent CONN_EXCPTION.
        if (payRequest == null) {
            finish();
            sendResult(new PayResult(ResultCode.CONN_EXCPTION));
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject params = JsonUtils.toJson(payRequest);

            params.put("pay_chnl", "10");
            params.put("transcode", TransCode.TRANS_LLWALLET_INIT.code);
            postRequest(params, getResources().getString(R.string.ll_stand_savepwd_processing));
        } catch (Exception e) {
            // An exception while the request is built is printed and dropped, so nothing is sent
            // and the screen stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the reply's transcode, with each branch matching one request sent from this
     * screen. A save success only starts wallet init; the screen closes when that reply arrives.
     */
    @Override
    public void onSuccess(JSONObject result) {
        if (TransCode.TRANS_SIGNSPASSWD_SET.getCode().equals(JsonUtils.getString(result, "transcode"))) {
            // 保存手势密码成功后初始化钱包
            initWallet();
        } else if (TransCode.TRANS_SIGNSPASSWD_VERIFY.getCode().equals(JsonUtils.getString(result, "transcode"))) {
        	// This intent is only returned as the result; PayBankList is not started from here.
        	// The card carries the verified pattern as pay_passwd.
        	Intent intent = new Intent(this, PayBankList.class);
        	bankCard.setPay_passwd(pendingPattern);
        	intent.putExtra("PAY_CARD_REQ", bankCard);
        	intent.putExtra("auth_state", "true");
        	setResult(RESULT_OK, intent);
        	finish();
        	overridePendingTransition(R.anim.ll_stand_slide_in_up,
        			R.anim.ll_stand_slide_out_down);// 从下向上
        	pendingPattern = "";
        	// succeed
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode().equals(JsonUtils.getString(result, "transcode"))) {
            // do finish ui success after check ok.
            Toast.makeText(this,
                    R.string.ll_stand_pattern_set_success, Toast.LENGTH_LONG).show();
            // The goods name and order amount from the user info are added to the reply before it
            // is cached.
            JsonUtils.put(result, "name_goods", JsonUtils.getString(getUserInfo(), "name_goods"));
            JsonUtils.put(result, "money_order", JsonUtils.getString(getUserInfo(), "money_order"));
            cacheResponseData(result);
            // A first-time setup returns the card with the new pay_passwd and the flag under the
            // key "2". After a find-password reset (setupFlag "1"), only auth_state is returned.
            if (setupFlag != "1") {
                Intent intent = new Intent(this, PayMain.class);
                bankCard.setPay_passwd(pendingPattern);
                intent.putExtra("PAY_CARD_REQ", bankCard);
                intent.putExtra("auth_state", "true");
                intent.putExtra("2", setupFlag);
                setupFlag = "1";
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
            } else {
                Intent intent = new Intent(this, PayMain.class);
                intent.putExtra("auth_state", "true");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
            }

            pendingPattern = "";
            setupFlag = "";
        } else if ( TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(result,"transcode"))) {
            // verifyState decides between returning the card now and going on to FindPwdSendSMS.
            if ("verify_success".equals(verifyState)) {
                Intent intent = new Intent(this, PayBankList.class);
                bankCard.setPay_passwd(pendingPattern);
                intent.putExtra("PAY_CARD_REQ", bankCard);
                intent.putExtra("auth_state", "true");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
                pendingPattern = "";
            } else {
                // The send time is stored as elapsedRealtime, which counts from boot, under
                // "send_sms_by_minitus" before FindPwdSendSMS opens; its result comes back as
                // request 19.
                getCachePrefs().edit()
                        .putLong("send_sms_by_minitus",
                                SystemClock.elapsedRealtime()).commit();
                Intent intent = new Intent(this, FindPwdSendSMS.class);
                intent.putExtra("PAY_CARD_REQ", bankCard);
                startActivityForResult(intent, 19);
            }
            verifyState = "";
        }
    }

    /**
     * The base class handles the error first, then the reply's transcode picks the branch.
     * ret_code 999998 ends the screen with auth_state "false" for the save, verify and SMS-send
     * requests; any other code on a save does nothing more here.
     */
    @Override
    public void onErrorResponse(JSONObject error) {

        super.onErrorResponse(error);

        if (TransCode.TRANS_SIGNSPASSWD_SET.getCode().equals(JsonUtils.getString(error,"transcode"))) {
            if ("999998".equals(JsonUtils.getString(error,"ret_code"))) {

                Intent intent = new Intent(this, PayMain.class);
                intent.putExtra("auth_state", "false");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
            }
        } else if (TransCode.TRANS_SIGNSPASSWD_VERIFY.getCode().equals(JsonUtils.getString(error,"transcode"))) {
            if ("999998".equals(JsonUtils.getString(error,"ret_code"))) {
                Intent intent = new Intent(this, PayMain.class);
                intent.putExtra("auth_state", "false");
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
            } else {
                String gestureStr;
                if (!NetworkUtils.isEmpty(JsonUtils.getString(error, "error_count"))) {
                    // The remaining attempts are 3 minus the server's count: error_count 2 gives
                    // 1, and 3 gives 0. Without an error_count the old value is kept, so the first
                    // failure with the starting value reports 1.
                    remainingAttempts = 3 - Integer.parseInt(JsonUtils
                            .getString(error, "error_count"));
                }
                gestureStr = String
                        .format(getResources()
                                        .getString(
                                                R.string.ll_stand_pattern_authPattern_incorrect),
                                remainingAttempts);
                // At 0 the toast is skipped and the dialog shown instead; in this branch the
                // message is always written in red on top.
                if (remainingAttempts != 0) {
                    Toast.makeText(this, gestureStr, Toast.LENGTH_LONG).show();
                }
                topDescription.setTextColor(getResources().getColor(R.color.ll_stand_red));
                topDescription.setText(gestureStr);
                lockPatternView.setDisplayMode(DisplayMode.Wrong);
                if (remainingAttempts == 0) {
                    //显示dialog
                    retryDialog = createRetryDialog(this);
                    retryDialog.show();
                }
            }
        } else if (TransCode.TRANS_LLWALLET_INIT.getCode().equals(JsonUtils.getString(error,"transcode"))) {
            // A failed wallet init reports SYSTEM_EXCEPTION to the caller and closes the screen.
            sendResult(new PayResult(ResultCode.SYSTEM_EXCEPTION));
            finish();
        } else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(error,"transcode"))) {
            if ("999998".equals(JsonUtils.getString(error,"ret_code"))) {
                Intent intent = new Intent(this, PayMain.class);
                intent.putExtra("auth_state", "false");
                // The whole error reply goes back as ret_msg.
                intent.putExtra("ret_msg", error.toString());
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.ll_stand_slide_in_up,
                        R.anim.ll_stand_slide_out_down);// 从下向上
            } else {
                Toast.makeText(this, JsonUtils.getString(error,"ret_msg"),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the card and the mode from the launch intent, then inflates the setup stub when the
     * mode is "setPwd" and the check stub otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ll_stand_zenbevio_pattern);
        // Kept for createRetryDialog.
        inflater = getLayoutInflater();
        bankCard = (BankCard) getIntent()
                .getSerializableExtra("PAY_CARD_REQ");
        mode = getIntent().getStringExtra("");

        if ("setPwd".equals(mode)) {
            setupStub = (ViewStub) findViewById(R.id.ll_stand_patternSetting);
            setupStub.inflate();
            bindViews();

            initPatternListeners();
            return;
        } else {
            // 显示检查view
            checkStub = (ViewStub) findViewById(R.id.ll_stand_patternCheck);
            checkStub.inflate();
            // Check mode binds its views here instead of through bindViews and never looks up
            // lockIndicator, which is why the reset listener checks it for null.
            backButton = (Button) findViewById(R.id.ll_stand_check_pattern_backbtn);
            introButton = (Button)findViewById(R.id.ll_stand_check_pattern_introbtn);
            topDescription = (TextView) findViewById(R.id.ll_stand_patternTopDescription);
            bottomDescription = (TextView) findViewById(R.id.ll_stand_patternBottomDescription);
            lockPatternView = (LockPatternView) findViewById(R.id.ll_stand_lockView);
            topDescription.setText(R.string.ll_stand_pattern_authPattern);

            // initPatternListeners hides the bottom text and writes the setup prompt, so the two
            // steps after it must come later. They show the bottom text, which in check mode
            // starts the find-password flow, and blank the top line.
            initPatternListeners();
            bottomDescription.setVisibility(View.VISIBLE);
            //返回上一级事件
            backButton.setOnClickListener(new PatternLockBackListener(this));
            topDescription.setText("");
            // 忘记手势密码
            introButton.setOnClickListener(new PatternLockIntroListener(this));
        }
    }

    /**
     * Only completed drawings matter here; the per-cell, clear and start callbacks do nothing.
     */
    @Override
    public void onPatternCellAdded(List pattern) {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternStart() {

    }

    /**
     * Routes a finished drawing by mode and stepCount. Example in setup: 3 cells shows the
     * too-short message and keeps stepCount at 0, while 5 cells are stored as the first pattern
     * and stepCount becomes 1, so the next drawing goes to checkConfirmPattern.
     */
    @Override
    public void onPatternDetected(List pattern) {

        if ("setPwd".equals(mode)) {

            // 第一次绘制手势结束
            if (stepCount == 0) {
                // 少于4个点
                if (pattern.size() < 4) {
                    topDescription.setText(R.string.ll_stand_patternlock_short_desc);
                    lockPatternView.setDisplayMode(DisplayMode.Wrong);
                } else {
                    enterConfirmStep(pattern);
                    ++stepCount;
                }
            } else {

                // 第二次绘制手势
                checkConfirmPattern(pattern);
            }
        } else {
            // 校验手势密码
            verifyPattern(pattern);

        }
    }

    /**
     * Back closes the screen with the slide animation. No result is set here, so the caller
     * receives whatever was set before, or RESULT_CANCELED if nothing was.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.ll_stand_slide_in_up,
                    R.anim.ll_stand_slide_out_down);// 从下向上
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Opens the identity check that starts the find-gesture-password flow (request 3). */
    final void startFindPattern() {
        // PayAuthIdCard checks the id card and, since source_act is "PatternLock", returns its
        // result here as request 3.
        Intent intent = new Intent(this, PayAuthIdCard.class);
        intent.putExtra("auth_idcard_title", "找回手势密码");
        intent.putExtra("PAY_CARD_REQ", getLastCard());
        intent.putExtra("source_act", "PatternLock");
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
    }

    /** Retry dialog, cancel: closes it; the pad stays as it is. */
    static final class RetryDialogCancelListener implements View.OnClickListener {
        private final PatternLock activity;

        RetryDialogCancelListener(PatternLock activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.retryDialog != null) {
                activity.retryDialog.dismiss();
            }
            // After the dialog is dismissed, the drawn pattern is cleared. remainingAttempts is
            // left as it is, so at 0 the next drawing shows the dialog again.
            activity.lockPatternView.clearPattern();
        }
    }

    /** Retry dialog, find password: closes it and starts the find-password flow. */
    static final class RetryDialogFindPwdListener implements View.OnClickListener {
        private final PatternLock activity;

        RetryDialogFindPwdListener(PatternLock activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.retryDialog != null) {
                activity.retryDialog.dismiss();
            }
            activity.startFindPattern();
        }
    }

    /**
     * The text under the pad: while setting, starts the pattern over; while checking, starts the
     * find-password flow.
     */
    static final class PatternLockResetListener implements View.OnClickListener {
        private final PatternLock activity;

        PatternLockResetListener(PatternLock activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // In setup mode this goes back to the first drawing: stepCount is set to 0,
            // firstPattern dropped, the indicator emptied, and the prompt and pad reset. In check
            // mode the bottom text is the way into the find-password flow.
            if ("setPwd".equals(activity.mode)) {
                activity.stepCount = 0;
                activity.firstPattern = null;
                // lockIndicator is bound only by bindViews, so it may be null.
                if (activity.lockIndicator != null) {
                    activity.lockIndicator.setPattern(null);
                }
                activity.topDescription.setText(R.string.ll_stand_pattern_setPattern);
                activity.bottomDescription.setVisibility(View.GONE);
                activity.lockPatternView.clearPattern();
            } else {
                activity.startFindPattern();
            }
        }
    }

    /** Back button: as the back key. */
    static final class PatternLockBackListener implements View.OnClickListener {
        private final PatternLock activity;

        PatternLockBackListener(PatternLock activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
            activity.overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
        }
    }

    /** Intro button: opens the pay service's introduction. */
    static final class PatternLockIntroListener implements View.OnClickListener {
        private final PatternLock activity;

        PatternLockIntroListener(PatternLock activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, PayIntro.class));
        }
    }
}
