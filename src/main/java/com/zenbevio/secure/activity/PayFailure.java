/*
 * Shows why a payment failed and which follow-up actions are offered, then hands the user's choice
 * back to the calling screen. onCreate reads the failure JSON from the "ret_msg" extra and shows
 * its reason text. The hex prefix of "ret_code" switches each of four buttons on or off, in the
 * fixed order held in buttons. Three buttons end the screen with RESULT_OK and a "click_btn"
 * value, passing the failure JSON and "sourceAct" back unchanged. The call button opens the dialer
 * and leaves this screen open.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;

import java.util.ArrayList;

public class PayFailure extends BaseActivity
{
  /**
   * 失败页的4个按钮
   */
  private Button otherPayButton;
  private Button returnButton;
  private Button modifyButton;
  private Button callButton;
  String retMsg;

  String sourceAct;
  private String TAG = "PayFailure";
  private TextView reasonText;
  /**
   * 4个按钮的集合,根据错误代码来判断让哪个按钮显示状态
   */
  private ArrayList buttons = new ArrayList();

  /**
   * @param resultStr 返回结果,据此显示失败原因和对应的按钮
   */
  private void showFailure(String resultStr)
  {
    String rc = JsonUtils.getString(JsonUtils.parseJson(resultStr), "ret_code");
    // The JSON is parsed once per field. rc becomes a four-digit bit string, or stays empty or
    // longer than four when the code can't be turned into one.
    rc = toBinaryCode(rc);
    reasonText.setText(JsonUtils.getString(JsonUtils.parseJson(resultStr), "ret_msg"));
    // Digit i of rc drives buttons.get(i), so the leftmost digit is the modify button and the
    // rightmost the return button. Example: ret_code "A1001" gives "1010", which shows modify and
    // call and hides other-card and return. Any rc not exactly four long, such as "" or a
    // five-digit value, leaves every button as the layout set it.
    if (!NetworkUtils.isEmpty(rc) && rc.length() == 4)
      for (int index = 0; index < rc.length(); index++)
        if ('1' == rc.charAt(index))
        {
          Button curBtn = (Button)buttons.get(index);
          curBtn.setVisibility(View.VISIBLE);
        } else {
          Button curBtn = (Button)buttons.get(index);
          curBtn.setVisibility(View.GONE);
        }
  }
  
  /**
   * @param errStr 去掉后4位,其余部分按十六进制转成4位二进制的String,用于决定哪个按钮显示
   */
  private String toBinaryCode(String errStr){
    // errCode stays "" for codes of four characters or fewer. It also stays "" when the prefix
    // isn't hex, since valueOf throws before errCode is assigned and the catch returns it.
    String errCode = "";
    try {
      if(errStr.length() > 4)
      {
        // Only the characters before the last four count. For "31234" the prefix is "3", which is
        // "11" in binary and is padded to "0011". A prefix worth 16 or more yields five or more
        // digits and is returned unpadded.
        String prefix = errStr.substring(0, errStr.length() - 4);
        int bits = Integer.valueOf(prefix, 16).intValue();
        errCode = Integer.toBinaryString(bits);
        // Left-pads to four digits so each position maps to one button; a zero prefix becomes
        // "0000", which hides all four.
        if (errCode.length() == 1)
        {
          errCode = "000" + errCode;
        } else if (errCode.length() == 2)
        {
          errCode = "00" + errCode;
        } else if (errCode.length() == 3) {
          errCode = "0" + errCode;
        }
      }
    }  catch (NumberFormatException e) {
      return errCode;
    }
    return errCode;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ll_stand_pay_failure);

    this.otherPayButton = ((Button)findViewById(R.id.ll_stand_otherpaybtn));
    this.returnButton = ((Button)findViewById(R.id.ll_stand_return_btn));
    this.modifyButton = ((Button)findViewById(R.id.ll_stand_modifybtn));
    this.callButton = ((Button)findViewById(R.id.ll_stand_call_btn));
    this.reasonText = ((TextView)findViewById(R.id.ll_stand_pay_failure_reason));

    // retMsg is both shown on screen and passed back unchanged by the button listeners; sourceAct
    // is only passed back.
    this.retMsg = getIntent().getStringExtra("ret_msg");
    this.sourceAct = getIntent().getStringExtra("sourceAct");

    // The add order fixes which digit controls which button and must match the positions read in
    // showFailure.
    buttons.add(this.modifyButton);
    buttons.add(this.otherPayButton);
    buttons.add(this.callButton);
    buttons.add(this.returnButton);

    // Must run after buttons is filled, because showFailure indexes into it.
    showFailure(this.retMsg);
    this.returnButton.setOnClickListener(new PayFailureReturnClickListener(this));

    this.otherPayButton.setOnClickListener(new PayFailureOtherPayClickListener(this));

    this.modifyButton.setOnClickListener(new PayFailureModifyClickListener(this));

    this.callButton.setOnClickListener(new PayFailureCallClickListener(this));
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is not passed to the base class's handler; every other key is.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The failure screen's buttons: each returns RESULT_OK with "click_btn" naming the choice and
   * the failure JSON in "ret_msg" (read by PayMain and PayBankList, request 9); the call button
   * opens the dialer.
   */
  static class PayFailureReturnClickListener implements View.OnClickListener {
    final PayFailure activity;
    /**
     * The "click_btn" value the caller receives. The one-argument constructor uses
     * "pay_failure_exit".
     */
    private final String clickBtn;

    PayFailureReturnClickListener(PayFailure activity) {
      this(activity, "pay_failure_exit");
    }

    PayFailureReturnClickListener(PayFailure activity, String clickBtn) {
      this.activity = activity;
      this.clickBtn = clickBtn;
    }

    @Override
    public void onClick(View v) {
      Intent intent = new Intent();
      intent.putExtra("click_btn", clickBtn);
      intent.putExtra("ret_msg", activity.retMsg);
      intent.putExtra("sourceAct", activity.sourceAct);
      // The caller gets RESULT_OK for every choice and can tell them apart only by "click_btn".
      activity.setResult(RESULT_OK, intent);
      activity.finish();
    }
  }

  /**
   * Inherits onClick, so only the click_btn value differs from the return button; the modify
   * listener below works the same way.
   */
  static final class PayFailureOtherPayClickListener extends PayFailureReturnClickListener {
    PayFailureOtherPayClickListener(PayFailure activity) {
      super(activity, "pay_failure_othercard");
    }
  }

  static final class PayFailureModifyClickListener extends PayFailureReturnClickListener {
    PayFailureModifyClickListener(PayFailure activity) {
      super(activity, "pay_failure_modifycardinfo");
    }
  }

  static final class PayFailureCallClickListener implements View.OnClickListener {
    private final PayFailure activity;

    PayFailureCallClickListener(PayFailure activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // ACTION_DIAL with no number opens the dialer empty and needs no call permission. This
      // screen is not finished, so the user can still pick another button afterwards.
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // On a device with no dialer, startActivity throws and the click does nothing.
      try {
        activity.startActivity(intent);
      } catch (android.content.ActivityNotFoundException e) {
        // no dialer on this device
      }
    }
  }
}
