/*
 * Resets the pay password in two steps on one screen. Step one takes an identity card number; once
 * it has 18 non-space characters and passes IdCardValidator, it is sent for verification. A
 * successful verification hides step one, shows step two, starts a 60-second resend lock and
 * requests an SMS code. Step two then sends the code, the card number and the new password. All
 * three requests go through postRequest, and onSuccess and onErrorResponse tell the replies apart
 * by their "transcode", while the SMS callback and the timer reach the views only through
 * callbackHandler.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.manager.SecureRequestManager;
import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.MobileValidator;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.widget.InputEditText;
import com.zenbevio.secure.widget.LLKeyboardInputEditText;

import org.json.JSONObject;

public class PayFindPayPasswd extends BaseActivity
{
  LLKeyboardInputEditText idCardEdit;
  LLKeyboardInputEditText smsCodeEdit;
  InputEditText newPasswordEdit;
  Button nextButton;
  Button stepTwoNextButton;
  Button resendSmsButton;
  private Button backButton;
  /**
   * Created only when the identity card is verified, which is also when the resend button first
   * becomes visible. startCountdown must not run before then.
   */
  private PayFindPayPasswdCountDownTimer countDownTimer;
  private static String TAG = "FindPayPasswd";
  /**
   * Both are built with the activity, so the SMS callback and the timer can post to the main
   * thread any time after construction.
   */
  final PayFindPayPasswdHandler callbackHandler = new PayFindPayPasswdHandler(this);
  final PayFindPayPasswdRetryTask retryTask = new PayFindPayPasswdRetryTask(this);
  final void sendSmsCode()
  {
    // "tno_smscd" is filled from the user's "user_login", the same value shown in the SMS title.
    // onSuccess ignores the reply to this request.
    JSONObject json = new JSONObject();

    JsonUtils.putString(json, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
    JsonUtils.putString(json, "tno_smscd", JsonUtils.getString(getUserInfo(), "user_login"));
    JsonUtils.putString(json, "id_msg", "find_paypasswd");
    JsonUtils.putString(json, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);

    String hintText = getResources().getString(R.string.ll_stand_sendsms_processing);
    postRequest(json, hintText);
  }

  /**
   * 供监听器调用身份证校验
   */
  static void startIdCardVerification(PayFindPayPasswd activity, String idCard)
  {
    activity.verifyIdCard(idCard);
  }

  final void submitNewPayPasswd()
  {
    // Read after validateSmsAndPassword has passed. The card number comes from the hidden step-one
    // field with spaces stripped, the same form that was verified.
    String smsCode = this.smsCodeEdit.getText().toString();
    String newPayPassword = this.newPasswordEdit.getText().toString();
    String idCard = this.idCardEdit.getText().toString().replaceAll(" ", "");
    JSONObject json = new JSONObject();

    JsonUtils.putString(json, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
    JsonUtils.putString(json, "pay_pwd", newPayPassword);
    JsonUtils.putString(json, "no_idcard", idCard);
    JsonUtils.putString(json, "tno_smscd", JsonUtils.getString(getUserInfo(), "user_login"));
    JsonUtils.putString(json, "cd_smscd", smsCode);
    JsonUtils.putString(json, "transcode", TransCode.TRANS_PAYPASSWD_FORGET.code);

    String hintText = getResources().getString(R.string.ll_stand_setpaypwd_processing);
    postRequest(json, hintText);
  }

  /**
   * Called from step one's next button through startIdCardVerification. Its success reply is what
   * moves the screen to step two.
   */
  private void verifyIdCard(String idCard) {
    JSONObject json = new JSONObject();

    JsonUtils.putString(json, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
    JsonUtils.putString(json, "no_idcard", idCard);
    JsonUtils.putString(json, "transcode", TransCode.TRANS_VERIFY_IDCARD.code);

    String hintText = getResources().getString(R.string.ll_stand_authidcard_processing);
    postRequest(json, hintText);
  }

  private void returnToPayMain(JSONObject result) {
    // The PayMain intent only carries extras back to the caller as a result. "auth_state" is the
    // string "false", not a boolean, and "ret_msg" holds the whole error reply.
    Intent intent = new Intent(this, PayMain.class);
    intent.putExtra("auth_state", "false");
    intent.putExtra("ret_msg", result.toString());
    setResult(RESULT_OK, intent);
    finish();
    overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
  }

  final boolean validateIdCard() {
    // Spaces are stripped before checking, matching how the watcher counts the number and how it
    // is sent.
    String idCard = this.idCardEdit.getText().toString().replaceAll(" ", "");
    if ((NetworkUtils.isEmpty(idCard)) || (!IdCardValidator.getInstance().isValid(idCard)))
    {
      Toast.makeText(this, "请输入有效的身份证号码", Toast.LENGTH_LONG).show();
      this.idCardEdit.requestFocus();
      return false;
    }
    return true;
  }

  final boolean validateSmsAndPassword()
  {
    String smsCode = this.smsCodeEdit.getText().toString();
    String newPassword = this.newPasswordEdit.getText().toString();
    // The checks run in order and stop at the first failure, so only one toast shows and focus
    // moves to the first bad field.
    if ((NetworkUtils.isEmpty(smsCode)) || (smsCode.length() != 6))
    {
      Toast.makeText(this, "请输入有效的手机校验码", Toast.LENGTH_LONG).show();
      this.smsCodeEdit.requestFocus();
      return false;
    }if ((NetworkUtils.isEmpty(newPassword)) || (!MobileValidator.isValidPayPassword(newPassword)))
    {
      Toast.makeText(this, "请输入有效的支付密码", Toast.LENGTH_LONG).show();
      this.newPasswordEdit.requestFocus();
      return false;
    }
    return true;
  }

  /**
   * Makes the same tests as validateSmsAndPassword but shows no toast and moves no focus, so the
   * watchers can run it on every keystroke.
   */
  final boolean isFormValid()
  {
    String smsCode = this.smsCodeEdit.getText().toString();
    String newPassword = this.newPasswordEdit.getText().toString();
    return (!NetworkUtils.isEmpty(smsCode)) && (smsCode.length() == 6) && (!NetworkUtils.isEmpty(newPassword)) && (MobileValidator.isValidPayPassword(newPassword));
  }

  /**
   * Disables resend and restarts the 60-second timer. onTick then rewrites the button text each
   * second until onFinish frees the button.
   */
  final void startCountdown() {
    this.resendSmsButton.setTextColor(getResources().getColor(R.color.ll_stand_text_color));
    this.resendSmsButton.setEnabled(false);
    this.countDownTimer.start();
  }

  private LinearLayout stepOneLayout;
  private LinearLayout stepTwoLayout;
  private TextView smsTitle;
  private CheckBox showPasswordBox;
  private SecureRequestManager requestManager;

  @Override
  public JSONObject parseJsonString(String contentStr)
  {
    // The base class's return value is not used. Empty content yields null and anything else is
    // parsed here.
    super.parseJsonString(contentStr);
    if (NetworkUtils.isEmpty(contentStr)) {
      return null;
    }
    return JsonUtils.parseJson(contentStr);
  }

  @Override
  public void onSuccess(JSONObject result)
  {
    // A successful SMS send needs no screen change, and a transcode not listed here is ignored.
    if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(result, "transcode")))
    {
      return;
    }if (TransCode.TRANS_VERIFY_IDCARD.code.equals(JsonUtils.getString(result, "transcode")))
    {
      // Done stays off until the watchers see a six-digit code and a valid password. The countdown
      // starts before the SMS request, so resend is locked at once.
      this.stepTwoNextButton.setEnabled(false);
      this.stepTwoLayout.setVisibility(View.VISIBLE);
      this.stepOneLayout.setVisibility(View.GONE);
      // 60000 ms in total with a tick every 1000 ms. A new timer is made on each verification
      // success.
      this.countDownTimer = new PayFindPayPasswdCountDownTimer(this, 60000L, 1000L);
      startCountdown();
      sendSmsCode();
    }else if (TransCode.TRANS_PAYPASSWD_FORGET.code.equals(JsonUtils.getString(result, "transcode")))
    {
      // The success result carries no extras, unlike the error path through returnToPayMain.
      Toast.makeText(this, "找回支付密码成功", Toast.LENGTH_LONG).show();
      Intent intent = new Intent(this, PayMain.class);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  public void onErrorResponse(JSONObject result)
  {
    super.onErrorResponse(result);
    // Step one's next button is re-enabled after any error, whichever request failed, so the card
    // number can be sent again.
    this.nextButton.setEnabled(true);
    if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(result, "transcode")))
    {
      // A "ret_code" of "999998" ends the screen and hands the error reply to the caller. Any
      // other failure only shows "ret_msg" and keeps the user here. The same rule applies to all
      // three requests below.
      if ("999998".equals(JsonUtils.getString(result, "ret_code"))) {
        returnToPayMain(result);
      }
      else
        Toast.makeText(this, JsonUtils.getString(result, "ret_msg"), Toast.LENGTH_LONG).show();
    }
    else if (TransCode.TRANS_VERIFY_IDCARD.code.equals(JsonUtils.getString(result, "transcode")))
    {
      if ("999998".equals(JsonUtils.getString(result, "ret_code"))) {
        returnToPayMain(result);
      }
      else
        Toast.makeText(this, JsonUtils.getString(result, "ret_msg"), Toast.LENGTH_LONG).show();
    }
    else if (TransCode.TRANS_PAYPASSWD_FORGET.code.equals(JsonUtils.getString(result, "transcode")))
    {      if ("999998".equals(JsonUtils.getString(result, "ret_code"))) {
        returnToPayMain(result);
      }
      else
        Toast.makeText(this, JsonUtils.getString(result, "ret_msg"), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_find_pay_pwd);
    this.idCardEdit = ((LLKeyboardInputEditText)findViewById(R.id.ll_stand_findpwd_id_card_et));

    this.stepOneLayout = ((LinearLayout)findViewById(R.id.ll_stand_step_one_layout));
    this.stepTwoLayout = ((LinearLayout)findViewById(R.id.ll_stand_step_two_layout));
    this.backButton = ((Button)findViewById(R.id.ll_stand_find_pay_back_btn));
    this.nextButton = ((Button)findViewById(R.id.ll_stand_next));
    // Stays off until the identity card watcher counts 18 characters.
    this.nextButton.setEnabled(false);
    // The manager passes incoming SMS text to PayFindPayPasswdRequestCallback and is released in
    // onDestroy.
    this.requestManager = new SecureRequestManager(this);
    this.requestManager.setCallback(new PayFindPayPasswdRequestCallback(this));

    this.idCardEdit.addTextChangedListener(new PayFindPayPasswdIdCardWatcher(this));
    this.nextButton.setOnClickListener(new PayFindPayPasswdNextClickListener(this));

    this.smsCodeEdit = ((LLKeyboardInputEditText)findViewById(R.id.ll_stand_sms_et));
    this.stepTwoNextButton = ((Button)findViewById(R.id.ll_stand_step_two_next));
    this.smsTitle = ((TextView)findViewById(R.id.ll_stand_sms_title));
    // The title shows the user's login, formatted by NetworkUtils.formatPhoneNumber; sendSmsCode
    // sends the code request for that same login.
    String message = String.format(getResources().getString(R.string.ll_stand_place_sms_title), new Object[] { NetworkUtils.formatPhoneNumber(JsonUtils.getString(getUserInfo(), "user_login")) });

    this.smsTitle.setText(message);
    this.resendSmsButton = ((Button)findViewById(R.id.ll_stand_findpwd_resend_sms_btn));
    this.newPasswordEdit = ((InputEditText)findViewById(R.id.ll_stand_new_pass_word_et));
    this.showPasswordBox = ((CheckBox)findViewById(R.id.ll_stand_show_pwd_cb));
    // Both fields get a watcher with the same behaviour, so editing either one re-checks the whole
    // step-two form.
    this.smsCodeEdit.addTextChangedListener(new PayFindPayPasswdSmsWatcher(this));
    this.newPasswordEdit.addTextChangedListener(new PayFindPayPasswdPasswordWatcher(this));

    this.stepTwoNextButton.setOnClickListener(new PayFindPayPasswdStepTwoNextListener(this));

    this.resendSmsButton.setOnClickListener(new PayFindPayPasswdResendListener(this));

    this.showPasswordBox.setOnCheckedChangeListener(new PayFindPayPasswdShowPwdListener(this));

    this.backButton.setOnClickListener(new PayFindPayPasswdBackListener(this));
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.requestManager.release();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back always returns RESULT_OK with no extras, the same result a successful reset returns.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent(this, PayMain.class);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.qz_comm_stack_pop, R.anim.qz_comm_slide_out_to_right);
    }
    // Returns false for every key and never calls the base class, so other keys get no handling
    // here.
    return false;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /** Step one, next: checks the identity card number, then has it verified. */
  static final class PayFindPayPasswdNextClickListener implements View.OnClickListener {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdNextClickListener(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // The button is disabled during the request and turned back on by onErrorResponse. The
      // keyboard is hidden before the request starts.
      if (activity.validateIdCard()) {
        activity.nextButton.setEnabled(false);
        activity.idCardEdit.hideCustomSoftInput();
        startIdCardVerification(activity, activity.idCardEdit.getText().toString().replaceAll(" ", ""));
      }
    }
  }

  /** Step one: next is enabled once 18 characters are entered. */
  static final class PayFindPayPasswdIdCardWatcher implements android.text.TextWatcher {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdIdCardWatcher(PayFindPayPasswd activity) {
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
      // 18 is the length after spaces are removed; the full validity check waits for the click.
      activity.nextButton.setEnabled(s.toString().replaceAll(" ", "").length() == 18);
    }
  }

  /** Step two: done is enabled once code and new password are acceptable. */
  static class PayFindPayPasswdSmsWatcher implements android.text.TextWatcher {
    final PayFindPayPasswd activity;

    PayFindPayPasswdSmsWatcher(PayFindPayPasswd activity) {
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
      // Re-checks both step-two fields, not just the one that changed.
      activity.stepTwoNextButton.setEnabled(activity.isFormValid());
    }
  }

  /**
   * Adds nothing to the SMS watcher; the password field simply gets its own instance.
   */
  static final class PayFindPayPasswdPasswordWatcher extends PayFindPayPasswdSmsWatcher {
    PayFindPayPasswdPasswordWatcher(PayFindPayPasswd activity) {
      super(activity);
    }
  }

  /** Step two, done: sends the new pay password. */
  static final class PayFindPayPasswdStepTwoNextListener implements View.OnClickListener {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdStepTwoNextListener(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      if (activity.validateSmsAndPassword()) {
        activity.submitNewPayPasswd();
      }
    }
  }

  /** Resend: a new code, with the resend lock running again. */
  static final class PayFindPayPasswdResendListener implements View.OnClickListener {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdResendListener(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // The button is locked before the request goes out, so a second tap can't send another code
      // while the countdown runs.
      activity.startCountdown();
      activity.sendSmsCode();
    }
  }

  /** Shows or hides the new password. */
  static final class PayFindPayPasswdShowPwdListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdShowPwdListener(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
      // When checked, the password shows as plain text; when unchecked, it is masked.
      activity.newPasswordEdit.setTransformationMethod(isChecked
          ? android.text.method.HideReturnsTransformationMethod.getInstance()
          : android.text.method.PasswordTransformationMethod.getInstance());
      // Changing the transformation can move the cursor, so it is put back at the end of the text.
      activity.newPasswordEdit.setSelection(activity.newPasswordEdit.getText().length());
    }
  }

  /** Back button: as the back key. */
  static final class PayFindPayPasswdBackListener implements View.OnClickListener {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdBackListener(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // A synthetic back-key event reuses onKeyDown's exit, so both paths return the same result.
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
  }

  /** Fills in the six-digit code of an arriving SMS (through the screen's handler). */
  static final class PayFindPayPasswdRequestCallback implements com.zenbevio.secure.sms.SmsReceiverCallBack {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdRequestCallback(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void sendSmsValue(String messageStr) {
      // The pattern accepts exactly six digits with no digit on either side. In "code 123456,
      // valid 5 min" it matches "123456", and a seven-digit run never matches. A null result sends
      // no message.
      String code = NetworkUtils.match(messageStr, "(?<!\\d)(\\d{6})(?!\\d)");
      if (code != null) {
        // The code is handed to callbackHandler rather than written to the field here, so the view
        // is touched only on the main thread.
        activity.callbackHandler.obtainMessage(PayFindPayPasswdHandler.MSG_SMS_CODE, code).sendToTarget();
      }
    }
  }

  /** Main-thread steps: an SMS code to fill in, the resend button to free. */
  static final class PayFindPayPasswdHandler extends android.os.Handler {
    static final int MSG_SMS_CODE = 1;
    static final int MSG_RESEND_READY = 2;
    private final PayFindPayPasswd activity;

    PayFindPayPasswdHandler(PayFindPayPasswd activity) {
      // Bound to the main looper, so messages from the timer or the SMS callback always reach the
      // views on the UI thread.
      super(android.os.Looper.getMainLooper());
      this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      if (msg.what == MSG_SMS_CODE) {
        // Setting the text fires the SMS watcher, which can enable done at once.
        activity.smsCodeEdit.setText((String) msg.obj);
      } else if (msg.what == MSG_RESEND_READY) {
        activity.resendSmsButton.setEnabled(true);
        activity.resendSmsButton.setText(R.string.ll_stand_resend_sms_button_title);
      }
    }
  }

  /** Frees the resend button (through the handler) when the countdown ends. */
  static final class PayFindPayPasswdRetryTask implements Runnable {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdRetryTask(PayFindPayPasswd activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.callbackHandler.sendEmptyMessage(PayFindPayPasswdHandler.MSG_RESEND_READY);
    }
  }

  /** The resend lock: seconds left on the resend button, then retryTask. */
  static final class PayFindPayPasswdCountDownTimer extends android.os.CountDownTimer {
    private final PayFindPayPasswd activity;

    PayFindPayPasswdCountDownTimer(PayFindPayPasswd activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Integer division truncates, so 59,999 ms left shows as 59.
      activity.resendSmsButton.setText(String.format(activity.getResources().getString(R.string.ll_stand_countdown_message),
          (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
      // Calls the task directly. The resend button is then freed by the handler message that the
      // task sends.
      activity.retryTask.run();
    }
  }
}
