/*
 * Asks for an id card number and checks it with the server on behalf of whichever screen launched
 * it, named by the source_act extra. Next is enabled only while IdCardValidator accepts the typed
 * number with spaces removed; pressing it hides the custom keyboard and posts the number. A
 * success reply returns the PAY_CARD_REQ card with the id card filled in and auth_state "true",
 * while ret_code 999998 returns auth_state "false" and back returns no auth_state. Each outcome is
 * sent with RESULT_OK and an intent naming the source screen's class, which serves only as result
 * data.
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
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.NetworkUtils;
import com.zenbevio.secure.widget.LLKeyboardInputEditText;

import org.json.JSONObject;

public class PayAuthIdCard extends BaseActivity {
    LLKeyboardInputEditText idCardInput;
    private TextView bankInfoText;
	private BankCard bankCard;
	private Button noSetButton;
	private Button backButton;
	private TextView titleText;
	/**
	 * "PatternLock" and "PayBankList" each pick their own class for the result intent; any other
	 * value, null included, picks PayMain.
	 */
	String sourceAct = "";
	Button nextButton;
	public static String TAG = "PayAuthIdCard";

	/**
	 * 身份证验签
	 * 
	 * @param idcard
	 */
	private void requestIdCardVerify(String idcard) {

		/***** 身份证验签 ************/
		JSONObject params = new JSONObject();

        JsonUtils.put(params, "oid_userno", JsonUtils.getString(getUserInfo(), "oid_userno"));// 用户号
		JsonUtils.put(params, "short_idcard",idcard);
		JsonUtils.put(params, "transcode", TransCode.TRANS_VERIFY_IDCARD.code);
		postRequest(params,
                getResources().getString(R.string.ll_stand_authidcard_processing));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_auth_id_card);
        bankCard = (BankCard) getIntent().getSerializableExtra("PAY_CARD_REQ");
		String bankInfo  = "";
		// getFirstBindCard is called up to three times; when it returns null, the info line stays
		// empty.
		if (null != getFirstBindCard()) {
            bankInfo = String.format(this.getResources().getString(R.string.ll_stand_place_idcard_title), getFirstBindCard().getBank_name(),
                    getFirstBindCard().getCard_no_short());
		}
		
		sourceAct = getIntent().getStringExtra("source_act");
		titleText = (TextView)findViewById(R.id.ll_stand_title_txt);
		titleText.setText(getIntent().getStringExtra("auth_idcard_title"));
		idCardInput = (LLKeyboardInputEditText) findViewById(R.id.ll_stand_et_idcard);
		bankInfoText = (TextView) findViewById(R.id.ll_stand_idcard_text);
		bankInfoText.setText(bankInfo);
		nextButton =  (Button) findViewById(R.id.ll_stand_next_btn);
		// Stays off until IdCardTextWatcher sees a valid number.
		nextButton.setEnabled(false);
		noSetButton =  (Button) findViewById(R.id.ll_stand_noset_btn);
		backButton = (Button) findViewById(R.id.ll_stand_back_btn);
		// The not-now button is kept only when the title equals the set-gesture-password title
		// exactly.
		if (!"设置手势密码".equals(getIntent().getStringExtra("auth_idcard_title"))) {
			noSetButton.setVisibility(View.GONE);
		}
        idCardInput.addTextChangedListener(new IdCardTextWatcher(this));
        nextButton.setOnClickListener(new IdCardNextListener(this));
        noSetButton.setOnClickListener(new IdCardNoSetListener(this));
        backButton.setOnClickListener(new IdCardBackListener(this));
	}

	/**
	 * Back returns RESULT_OK without auth_state; PatternLock treats this like a failed check and
	 * clears its pad.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = null;
			if ("PatternLock".equals(sourceAct)) {
				intent = new Intent(this, PatternLock.class);
			} else if("PayBankList".equals(sourceAct)) {
				intent = new Intent(this, PayBankList.class);
			} else {
				intent = new Intent(this, PayMain.class);
			}

			setResult(RESULT_OK,intent);
			finish();
			overridePendingTransition(R.anim.qz_comm_stack_pop,
					R.anim.qz_comm_slide_out_to_right);// 从左向右
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * An empty reply gives null; otherwise the text is parsed as JSON. The base class's
     * parseJsonString is not called.
     */
    @Override
    public JSONObject parseJsonString(String result) {
        if (NetworkUtils.isEmpty(result)) {
            return null;
        }
        return JsonUtils.parse(result);
    }


    @Override
    public void onSuccess(JSONObject result) {
        if (TransCode.TRANS_VERIFY_IDCARD.code.equals(JsonUtils.getString(result, "transcode"))) {
            Intent intent = null;
            if ("PatternLock".equals(sourceAct)) {
                intent = new Intent(this, PatternLock.class);
            } else if("PayBankList".equals(sourceAct)) {
                intent = new Intent(this, PayBankList.class);
            } else {
                intent = new Intent(this, PayMain.class);
            }
            // The number is read again from the field with spaces removed, so it is the text
            // present when the reply arrives, and it is stored on the card the caller gets back.
            bankCard.setId_card(idCardInput.getText().toString().replaceAll(" ", ""));
            intent.putExtra("PAY_CARD_REQ", bankCard);
            intent.putExtra("auth_state", "true");
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.ll_stand_slide_in_up,
                    R.anim.ll_stand_slide_out_down);// 从下向上
        }
    }

    //验证身份证失败后的操作
    @Override
    public void onErrorResponse(JSONObject error) {

        super.onErrorResponse(error);
        // Only ret_code 999998 ends the screen, with auth_state "false"; any other error shows the
        // server's ret_msg and lets the user try again.
        if (TransCode.TRANS_VERIFY_IDCARD.code.equals(JsonUtils.getString(error, "transcode"))) {
            if ("999998".equals(JsonUtils.getString(error,"ret_code"))) {
                Intent intent = null;
                if ("PatternLock".equals(sourceAct)) {
                    intent = new Intent(this, PatternLock.class);
                } else if("PayBankList".equals(sourceAct)) {
                    intent = new Intent(this, PayBankList.class);
                } else {
                    intent = new Intent(this, PayMain.class);
                }

                intent.putExtra("auth_state", "false");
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

	/** Next is enabled once a valid identity card number is entered. */
	static final class IdCardTextWatcher implements android.text.TextWatcher {
		private final PayAuthIdCard activity;

		IdCardTextWatcher(PayAuthIdCard activity) {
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
			// Spaces are removed before validation, so a number typed with grouping spaces still
			// counts as valid.
			activity.nextButton.setEnabled(
					com.zenbevio.secure.util.IdCardValidator.getInstance().isValid(s.toString().replaceAll(" ", "")));
		}
	}

	/** Next: sends the number for verification. */
	static final class IdCardNextListener implements View.OnClickListener {
		private final PayAuthIdCard activity;

		IdCardNextListener(PayAuthIdCard activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.idCardInput.hideCustomSoftInput();
			activity.requestIdCardVerify(activity.idCardInput.getText().toString().replaceAll(" ", ""));
		}
	}

	/** Not now (shown when setting a gesture password): leaves without verifying. */
	static final class IdCardNoSetListener implements View.OnClickListener {
		private final PayAuthIdCard activity;

		IdCardNoSetListener(PayAuthIdCard activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Records the current elapsedRealtime under "gesture_pwd", then leaves the way the
			// back key does.
			activity.getCachePrefs().edit().putLong("gesture_pwd", android.os.SystemClock.elapsedRealtime()).commit();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	/** Back button: as the back key. */
	static final class IdCardBackListener implements View.OnClickListener {
		private final PayAuthIdCard activity;

		IdCardBackListener(PayAuthIdCard activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
