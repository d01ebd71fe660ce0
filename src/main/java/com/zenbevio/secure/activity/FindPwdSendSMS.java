/*
 * Screen for verifying an SMS code tied to the bank card passed in under "PAY_CARD_REQ", with the
 * outcome returned to the caller through setResult. onCreate shows the card's masked bound phone,
 * starts a 60-second lock on the resend button and registers a listener that auto-fills six-digit
 * codes from incoming SMS. Resend posts a send request. Next is enabled only for codes of six or
 * more characters and posts a confirm request. Replies are routed by their transcode into
 * onSuccess and onErrorResponse. A confirmed code finishes with auth_state "true", while the back
 * key, the back button and one error code finish with "false".
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.R;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.observer.SecureRequestManager;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.widget.LLKeyboardInputEditText;

import org.json.JSONObject;

public class FindPwdSendSMS extends BaseActivity
{
  /**
   * Read from the intent in onCreate and dereferenced there, so it must be present; it is passed
   * back in the result intents.
   */
  BankCard bankCard;
  private Button backButton;
  private View.OnClickListener clickListener;
  ResendCountDownTimer countDownTimer;
  /**
   * Resend lock length. With the 1000 ms interval set in onCreate, the button counts down in whole
   * seconds from about 60.
   */
  long countDownMillis = 60000L;
  Button nextButton;
  Button resendButton;
  LLKeyboardInputEditText smsCodeInput;
  private TextView smsPlaceTitle;
  private SecureRequestManager smsObserver;

  private void initViews()
  {
    this.resendButton = ((Button)findViewById(R.id.ll_stand_findpwdsendsms_resend_sms_btn));
    this.smsCodeInput = ((LLKeyboardInputEditText)findViewById(R.id.ll_stand_findpwd_sms_code));
    this.smsPlaceTitle = ((TextView)findViewById(R.id.ll_stand_findpwdsend_place_sms_title));
    this.nextButton = ((Button)findViewById(R.id.ll_stand_findpwd_sendsms_next_btn));
    this.backButton = ((Button)findViewById(R.id.ll_stand_back_btn));
    // Next stays disabled until SmsCodeTextWatcher sees a valid code.
    this.nextButton.setEnabled(false);
  }

  private void initListeners()
  {
    this.clickListener = new FindPwdClickListener(this);
    this.resendButton.setOnClickListener(this.clickListener);
    this.nextButton.setOnClickListener(this.clickListener);
    this.smsCodeInput.addTextChangedListener(new SmsCodeTextWatcher(this));
    this.backButton.setOnClickListener(new FindPwdBackListener(this));
  }

  // an SMS code needs at least 6 characters
  private boolean isValidCode(String code)
  {
    // Callers strip spaces first; e.g. "12345" is rejected and "123456" or "1234567" is accepted.
    return !NetworkUtils.isEmpty(code) && code.length() >= 6;
  }

  /**
   * The click listener passes the card's bound phone as smsSerial, so it is sent as tno_smscd
   * together with the shortened card number.
   */
  private void sendSmsCode(String smsSerial, String shortBankCard)
  {
    JSONObject request = new JSONObject();
    JsonUtils.put(request, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
    JsonUtils.put(request, "tno_smscd", smsSerial);
    JsonUtils.put(request, "short_bankcard", shortBankCard);
    JsonUtils.put(request, "id_msg", "find_signs");
    JsonUtils.put(request, "transcode", TransCode.TRANS_VERIFYCODE_SEND.code);
    postRequest(request, getResources().getString(R.string.ll_stand_sendsms_processing));
  }

  /**
   * Sends the user id, the same tno_smscd value and the entered code; the reply arrives in
   * onSuccess or onErrorResponse.
   */
  final void confirmSmsCode(String smsSerial, String smsCode)
  {
    JSONObject request = new JSONObject();
    JsonUtils.put(request, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));
    JsonUtils.put(request, "tno_smscd", smsSerial);
    JsonUtils.put(request, "cd_smscd", smsCode);
    JsonUtils.put(request, "transcode", TransCode.TRANS_VERIFYCODE_CONFIRM.code);
    postRequest(request, getResources().getString(R.string.ll_stand_authsendsms_processing));
  }

  /**
   * Resend is disabled first and re-enabled only by the timer's onFinish; calling this again
   * restarts the full countdown.
   */
  final void startCountDown()
  {
    this.resendButton.setEnabled(false);
    this.countDownTimer.start();
  }

  @Override
  public JSONObject parseJsonString(String json)
  {
    // The base handling runs first; an empty body yields null, otherwise the parsed JSON object is
    // returned.
    super.parseJsonString(json);
    JSONObject result;
    if (NetworkUtils.isEmpty(json))
      result = null;
    else
      result = JsonUtils.parseJson(json);
    return result;
  }

  @Override
  public void onErrorResponse(JSONObject response)
  {
    super.onErrorResponse(response);
    // Errors are split by transcode. For both send and confirm, ret_code "999998" closes the
    // screen with auth_state "false" and the whole response as ret_msg, and any other code shows
    // ret_msg in a toast. Other transcodes get only the base handling.
    if (TransCode.TRANS_VERIFYCODE_CONFIRM.code.equals(JsonUtils.getString(response, "transcode")))
    {
      if ("999998".equals(JsonUtils.getString(response, "ret_code")))
      {
        Intent intent = new Intent(this, PayMain.class);
        intent.putExtra("auth_state", "false");
        intent.putExtra("ret_msg", response.toString());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
      }
      else
      {
        Toast.makeText(this, JsonUtils.getString(response, "ret_msg"), Toast.LENGTH_LONG).show();
      }
    }
    else if (TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(response, "transcode")))
    {
      if ("999998".equals(JsonUtils.getString(response, "ret_code")))
      {
        Intent intent = new Intent(this, PayMain.class);
        intent.putExtra("auth_state", "false");
        intent.putExtra("ret_msg", response.toString());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
      }
      else
      {
        Toast.makeText(this, JsonUtils.getString(response, "ret_msg"), Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onSuccess(JSONObject response)
  {
    // A successful send needs nothing more, because the countdown is already running; only a
    // confirmed code finishes the screen, returning the card with auth_state "true".
    if (!TransCode.TRANS_VERIFYCODE_SEND.code.equals(JsonUtils.getString(response, "transcode")))
      if (TransCode.TRANS_VERIFYCODE_CONFIRM.code.equals(JsonUtils.getString(response, "transcode")))
      {
        Intent intent = new Intent(this, PatternLock.class);
        intent.putExtra("PAY_CARD_REQ", this.bankCard);
        intent.putExtra("auth_state", "true");
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
      }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_findpwd_send_sms);
    this.bankCard = ((BankCard)getIntent().getSerializableExtra("PAY_CARD_REQ"));
    initViews();
    initListeners();
    String title = String.format(getResources().getString(R.string.ll_stand_place_sms_title), new Object[] { NetworkUtils.maskPhone(this.bankCard.getBind_phone()) });
    this.smsPlaceTitle.setText(title);
    // The timer must exist before startCountDown, which calls start on it.
    this.countDownTimer = new ResendCountDownTimer(this, this.countDownMillis, 1000L);
    startCountDown();
    // Registered here and unregistered in onDestroy, so incoming SMS reach the listener only while
    // the screen exists.
    this.smsObserver = new SecureRequestManager(this);
    this.smsObserver.register(new FindPwdSmsListener(this));
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.smsObserver.unregister();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Every back key event, repeats included, finishes with auth_state "false" and the card, and
    // false is returned.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      Intent intent = new Intent(this, PatternLock.class);
      intent.putExtra("auth_state", "false");
      intent.putExtra("PAY_CARD_REQ", this.bankCard);
      setResult(RESULT_OK, intent);
      finish();
      overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
      handled = false;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  /** Resend and next buttons. */
  static final class FindPwdClickListener implements View.OnClickListener {
    private final FindPwdSendSMS activity;

    FindPwdClickListener(FindPwdSendSMS activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      String phone = activity.bankCard.getBind_phone();
      if (v == activity.resendButton) {
        activity.startCountDown();
        // Resend restarts the lock before posting; spaces are removed from the card number before
        // it is shortened.
        activity.sendSmsCode(phone, NetworkUtils.shortCardNo(activity.bankCard.getCard_no().replaceAll(" ", "")));
      } else if (v == activity.nextButton) {
        // Spaces are stripped and an invalid code is silently ignored, even though Next is
        // normally disabled for it.
        String code = activity.smsCodeInput.getText().toString().replaceAll(" ", "");
        if (activity.isValidCode(code)) {
          activity.confirmSmsCode(phone, code);
        }
      }
    }
  }

  /** Next is enabled once a code of six or more characters is entered. */
  static final class SmsCodeTextWatcher implements android.text.TextWatcher {
    private final FindPwdSendSMS activity;

    SmsCodeTextWatcher(FindPwdSendSMS activity) {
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
      // This runs on every edit, including text set by FindPwdSmsListener, so an auto-filled code
      // enables Next.
      activity.nextButton.setEnabled(activity.isValidCode(s.toString().replaceAll(" ", "")));
    }
  }

  /** Back button: as the back key. */
  static final class FindPwdBackListener implements View.OnClickListener {
    private final FindPwdSendSMS activity;

    FindPwdBackListener(FindPwdSendSMS activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // A synthetic back key-down event is sent so that the button and the hardware key produce
      // the same result.
      activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
  }

  /** Fills in the six-digit code of an arriving SMS. */
  static final class FindPwdSmsListener implements com.zenbevio.secure.sms.SmsReceiverCallBack {
    private final FindPwdSendSMS activity;

    FindPwdSmsListener(FindPwdSendSMS activity) {
      this.activity = activity;
    }

    @Override
    public void sendSmsValue(String messageStr) {
      // This matches exactly six digits that are not part of a longer number, e.g. "code 123456."
      // gives "123456" but "1234567" gives no match. On a null result the input is left unchanged.
      String code = NetworkUtils.match(messageStr, "(?<!\\d)(\\d{6})(?!\\d)");
      if (code != null) {
        activity.smsCodeInput.setText(code);
      }
    }
  }

  /** Counts down the resend lock, showing the seconds left on the resend button. */
  static final class ResendCountDownTimer extends android.os.CountDownTimer {
    private final FindPwdSendSMS activity;

    ResendCountDownTimer(FindPwdSendSMS activity, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Integer division truncates, e.g. 45999 ms left shows 45 seconds.
      activity.resendButton.setText(String.format(activity.getResources().getString(R.string.ll_stand_countdown_message),
          (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
      // The timer runs out here, so resend is enabled again and its normal title is restored.
      activity.resendButton.setEnabled(true);
      activity.resendButton.setText(R.string.ll_stand_resend_sms_button_title);
    }
  }
}
