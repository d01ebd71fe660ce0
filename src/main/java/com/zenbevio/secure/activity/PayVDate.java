/*
 * Runs the card-detail payment screen: a CardPayHelper form collects the card, and when the form
 * is complete PayVDateHandler receives it and submitCardPay posts a TRANS_BANKCARD_PAY request.
 * PayVDateCardPayCallback turns the answer into one of several outcomes: a finished PayResult, the
 * SMS check, the exception screen or the failure screen. onActivityResult maps what those screens
 * return into PayResult values through sendResult and usually closes the screen. onCreate must
 * build cardPayHelper before onAttachedToWindow hands it the card passed in the "bankcard" extra
 * and wires the buttons.
 */
package com.zenbevio.secure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;
import com.zenbevio.secure.constant.TransCode;
import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.helper.CardPayHelper;
import com.zenbevio.secure.util.JsonUtils;
import com.zenbevio.secure.util.ResultCode;
import com.zenbevio.secure.widget.LLKeyboardView;
import com.zenbevio.secure.widget.ProductInfoLayout;

import org.json.JSONObject;

public class PayVDate extends BaseActivity {

	/**
	 * Set only by handlePayReturn; the OK branch of request 17 sends it again, and it is still
	 * null there if no success has been handled.
	 */
	private PayResult payResult;
	private ProductInfoLayout productInfoLayout;
	private LLKeyboardView keyboardView;
	private Button backButton;
	private String password = "";
	private CardPayHelper cardPayHelper;
	/**
	 * Created at field initialisation, so it already exists when onCreate passes it to
	 * CardPayHelper.
	 */
	private Handler handler = new PayVDateHandler(this);

	/**
	 * Runs once, from onAttachedToWindow; the intro button is made visible here before its
	 * listener is attached.
	 */
	private void bindButtons() {
		this.backButton.setOnClickListener(new PayVDateBackListener(this));
		findViewById(R.id.ll_stand_intro_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_stand_intro_btn).setOnClickListener(new PayVDateIntroListener(this));
	}

	/**
	 * Reads "returnBean" back with getSerializableExtra and toString, which works for the String
	 * that onSuccess puts there because String is Serializable. Every field is copied by key, with
	 * partner_sign and partner_sign_type going to sign and sign_type. ret_code is always
	 * TRANS_SUCC, whatever result_pay holds, and the screen finishes after the result is sent.
	 */
	private void handlePayReturn(Intent data) {
		JSONObject obj = JsonUtils.parseJson(data.getSerializableExtra("returnBean")
				.toString());
		PayResult ret = new PayResult();
		ret.setDt_order(JsonUtils.getString(obj, "dt_order"));
		ret.setMoney_order(JsonUtils.getString(obj, "money_order"));
		ret.setNo_order(JsonUtils.getString(obj, "no_order"));
		ret.setOid_partner(JsonUtils.getString(obj, "oid_partner"));
		ret.setResult_pay(JsonUtils.getString(obj, "result_pay"));
		ret.setSettle_date(JsonUtils.getString(obj, "settle_date"));
		ret.setSign(JsonUtils.getString(obj, "partner_sign"));
		ret.setSign_type(JsonUtils.getString(obj, "partner_sign_type"));
		ret.setRet_code(ResultCode.TRANS_SUCC.getCode());
		ret.setRet_msg(ResultCode.TRANS_SUCC.getMessage());
		ret.setInfo_order(JsonUtils.getString(obj, "info_order"));
		ret.setOid_paybill(JsonUtils.getString(obj, "oid_paybill"));
		payResult = ret;
		sendResult(payResult);
		finish();
	}

	/**
	 * User number and login come from getUserInfo, and the other fields come from the card the
	 * form produced.
	 */
	private void submitCardPay(BankCard bankCard) {
		JSONObject json = new JSONObject();
		JsonUtils.putString(json, "oid_userno",
				JsonUtils.getString(getUserInfo(), "oid_userno"));
		// pay_type follows the card type: card_type "0" gives "2", and any other value, including
		// null, gives "3".
		JsonUtils.putString(json, "pay_type",
						"0".equals(bankCard.getCard_type()) ? "2": "3");
		JsonUtils.putString(json, "cardno", bankCard.getCard_no());
		JsonUtils.putString(json, "bankcode", bankCard.getBank_code());
		JsonUtils.putString(json, "cust_name", "");
		JsonUtils.putString(json, "cardtype", bankCard.getCard_type());
		JsonUtils.putString(json, "acctname", bankCard.getAcctname());
		JsonUtils.putString(json, "bind_mob", bankCard.getBind_phone());
		JsonUtils.putString(json, "validate", bankCard.getCredit_valid());
		JsonUtils.putString(json, "cvv2", bankCard.getCredit_cv2_code());
		JsonUtils.putString(json, "idtype", "0");
		JsonUtils.putString(json, "idno", bankCard.getId_card());
		JsonUtils.putString(json, "user_login",
				JsonUtils.getString(getUserInfo(), "user_login"));
		JsonUtils.putString(json, "pay_chnl", "10");
		JsonUtils.putString(json, "flag_kyc", "1");
		JsonUtils.putString(json, "verify_code", bankCard.getSms_code());
		JsonUtils.putString(json, "transcode", TransCode.TRANS_BANKCARD_PAY.code);
		// The callback keeps this card so that its error branches can reuse it for the SMS check
		// and the failure screen.
		postRequestWithCallback(json, "正在支付确认", new PayVDateCardPayCallback(this, bankCard));
	}
	
	 /**
	  * typePasswd comes from the server's error response; the SMS screen's answer returns under
	  * request code 1 and is handled in onActivityResult.
	  */
	 private void startSmsAuth(BankCard card, String typePasswd) {
	        Intent intent = new Intent(this, PaySendSMS.class);
	        intent.putExtra("PAY_CARD_REQ", card);
	        intent.putExtra("EXTRA_TYPE_PASSWD", typePasswd);
	        startActivityForResult(intent, 1);
	        overridePendingTransition(R.anim.ll_stand_slide_in_up, R.anim.ll_stand_slide_out_down);
	    }

	/**
	 * Handles the same three click_btn values as request 9 in onActivityResult, but reads them
	 * from the SMS screen's result intent.
	 */
	private void handleClickAction(Intent intent){
		String clickBtn = intent.getStringExtra("click_btn");
		if("pay_failure_exit".equals(clickBtn)){
			// "pay_failure_exit" builds a TRANS_FAILURE result from the order fields in the
			// ret_msg JSON string.
			PayResult payRet = new PayResult();
			JSONObject json = JsonUtils.parseJson(intent
     				.getStringExtra("ret_msg"));
     			payRet.setDt_order(JsonUtils.getString(json, "dt_order"));
     			payRet.setInfo_order(JsonUtils.getString(json, "info_order"));
     			payRet.setMoney_order(JsonUtils.getString(json, "money_order"));
     			payRet.setNo_order(JsonUtils.getString(json, "no_order"));
     			payRet.setOid_partner(JsonUtils.getString(json, "oid_partner"));
     			payRet.setResult_pay(JsonUtils.getString(json, "result_pay"));
     			payRet.setSettle_date(JsonUtils.getString(json, "settle_date"));
     			payRet.setSign(JsonUtils.getString(json, "partner_sign"));
     			payRet.setSign_type(JsonUtils.getString(json,"partner_sign_type"));
     			payRet.setOid_paybill(JsonUtils.getString(json, "oid_paybill"));
     			payRet.setRet_code(ResultCode.TRANS_FAILURE.getCode());
     			payRet.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());
     			sendResult(payRet);
     			finish();
		}else if("pay_failure_othercard".equals(clickBtn)){
			// Clears the helper's form so another card can be entered.
			cardPayHelper.reset();
		}else if("pay_failure_modifycardinfo".equals(clickBtn)){
		}
	}
	private void startSmsVerify(BankCard card){
		 startSmsAuth(card, "");
	}
	/**
	 * Request codes: 1 is the SMS screen, 9 the failure screen and 16 the exception screen. Any
	 * result other than RESULT_OK leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		String smsAuth_status;
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				String auth_state = data.getStringExtra("auth_state");
				// When auth_state is "true" but the status is not "pay_sucess", nothing happens.
				if ("true".equals(auth_state)) {
					 smsAuth_status=data.getStringExtra("smsAuth_status");
				        if("pay_sucess".equals(smsAuth_status)){
				           handlePayReturn(data);
				        }
					
				} else if ("false".equals(auth_state)) {
					 smsAuth_status=data.getStringExtra("smsAuth_status");
					if("pay_interrupt".equals(smsAuth_status)){
						sendResult(new PayResult(ResultCode.USER_CANCEL));
						finish();
					}else if("pay_tokenmis".equals(smsAuth_status)){
						finish();
						sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
					}else if("pay_failure".equals(smsAuth_status)){//支付失败
						handleClickAction(data);
					}else if("pay_exception".equals(smsAuth_status)){
						finish();
						sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
					}
				}
			}
			break;
		// Returned from PayFailure, which the callback opens with the server's full error response
		// as ret_msg.
		case 9:
			if (resultCode == RESULT_OK) {
				//支付失败处理页面
				 String clickBtn =data.getStringExtra("click_btn");
                   if("pay_failure_exit".equals(clickBtn)){
                       PayResult payRet = new PayResult();
       				JSONObject json = JsonUtils.parseJson(data.getStringExtra("ret_msg"));
       				payRet.setDt_order(JsonUtils.getString(json, "dt_order"));
       				payRet.setInfo_order(JsonUtils.getString(json, "info_order"));
       				payRet.setMoney_order(JsonUtils.getString(json, "money_order"));
       				payRet.setNo_order(JsonUtils.getString(json, "no_order"));
       				payRet.setOid_partner(JsonUtils.getString(json, "oid_partner"));
       				payRet.setResult_pay(JsonUtils.getString(json, "result_pay"));
       				payRet.setSettle_date(JsonUtils.getString(json, "settle_date"));
       				payRet.setSign(JsonUtils.getString(json, "partner_sign"));
       				payRet.setSign_type(JsonUtils.getString(json, "partner_sign_type"));
       				payRet.setRet_code(ResultCode.TRANS_FAILURE.getCode());
       				payRet.setRet_msg(ResultCode.TRANS_FAILURE.getMessage());
       				sendResult(payRet);
       				finish();
       				
                    }else if("pay_failure_othercard".equals(clickBtn)){//使用其它的银行卡继续支付
                    	cardPayHelper.reset();
                    }else if("pay_failure_modifycardinfo".equals(clickBtn)){//修改银行卡信息继续支付
                    }
			}
			break;
		// Returned from PayException after the callback saw ret_code 999997 or 999996.
		case 16:
			if (resultCode == RESULT_OK) {
				finish();
				sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
			}
			break;
		case 17:
			if (resultCode == RESULT_OK) {
				sendResult(payResult);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ensures the card hand-off and button wiring in onAttachedToWindow run only once per
	 * instance, even if the window is attached again.
	 */
	private boolean initPending = true;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.initPending) {
			this.initPending = false;
			BankCard card = (BankCard) getIntent().getSerializableExtra(
					"bankcard");
			// Without the extra, no card from the intent is given to the helper.
			if (card != null) {
				this.cardPayHelper.setBankCard(card);
			}
			bindButtons();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_vdate);
		this.keyboardView = ((LLKeyboardView) findViewById(R.id.ll_keyboardview));
		this.productInfoLayout = new ProductInfoLayout(this,
				R.id.ll_stand_layout_product_info, getTraderInfo());
		this.backButton = ((Button) findViewById(R.id.ll_stand_back_btn));
		// The helper reports a completed form through this handler as a MSG_SUBMIT message
		// carrying a BankCard.
		this.cardPayHelper = new CardPayHelper(this,
				R.id.ll_stand_layout_first_pay_credit_card, this.handler);

	}

	@Override
	protected void onDestroy() {
		// The helper is released before super.onDestroy.
		this.cardPayHelper.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// While the custom keyboard is showing, back only hides the keyboard and is consumed, so
		// the activity stays open.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.keyboardView.getVisibility() == View.VISIBLE)) {
			this.keyboardView.setVisibility(View.GONE);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/** Events of the card form: the form complete (pay) or the bank tapped (the bank is fixed). */
	static final class PayVDateHandler extends Handler {
		private final PayVDate activity;

		PayVDateHandler(PayVDate activity) {
			// Bound to the main looper, so submitCardPay runs on the UI thread no matter which
			// thread posts the message. The handler also holds a strong reference to the activity.
			super(android.os.Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Only MSG_SUBMIT is acted on, and msg.obj must be a BankCard; other messages are
			// ignored.
			if (msg.what == com.zenbevio.secure.layout.CreditCardPayView.MSG_SUBMIT) {
				activity.submitCardPay((BankCard) msg.obj);
			}
		}
	}

	/** Answer to the payment: as PayMain's, with this screen's SMS check and failure handling. */
	static final class PayVDateCardPayCallback implements com.zenbevio.secure.net.ResponseCallback2 {
		private final PayVDate activity;
		/**
		 * The card from this submission, reused by every error branch.
		 */
		private final BankCard card;

		PayVDateCardPayCallback(PayVDate activity, BankCard card) {
			this.activity = activity;
			this.card = card;
		}

		@Override
		public JSONObject parseJsonString(String body) {
			return activity.parseJsonString(body);
		}

		@Override
		public void onSuccess(JSONObject response) {
			// A null success goes to the activity's error handling with null, and this callback's
			// own error branches are skipped.
			if (response == null) {
				activity.onErrorResponse(null);
				return;
			}
			// The JSON travels as a String extra that handlePayReturn parses again.
			activity.handlePayReturn(new Intent().putExtra("returnBean", response.toString()));
		}

		@Override
		public void onErrorResponse(JSONObject response) {
			// The activity's base error handling runs first for every error; ret_code then picks
			// what follows, and a null response stops after that step.
			activity.onErrorResponse(response);
			if (response == null) {
				return;
			}
			String retCode = JsonUtils.getString(response, "ret_code");
			// For example, ret_code "100000" opens the SMS screen, using the response's
			// type_passwd.
			if ("100000".equals(retCode)) {
				activity.startSmsAuth(card, JsonUtils.getString(response, "type_passwd"));
			} else if ("999998".equals(retCode)) {
				activity.finish();
				activity.sendResult(new PayResult(ResultCode.PAY_TIMEOUT));
			} else if ("700303".equals(retCode)) {
				activity.sendResult(new PayResult(ResultCode.RISK_PREVENT));
				activity.finish();
			} else if ("999997".equals(retCode) || "999996".equals(retCode)) {
				activity.startActivityForResult(new Intent(activity, PayException.class), 16);
			} else {
				// Any other code opens PayFailure with the card's bank code and the whole
				// response; the user's choice comes back under request 9.
				Intent intent = new Intent(activity, PayFailure.class);
				intent.putExtra("bankcode", card.getBank_code());
				intent.putExtra("ret_msg", response.toString());
				intent.putExtra("sourceAct", "PayVDate");
				activity.startActivityForResult(intent, 9);
			}
		}

		/**
		 * Nothing happens here; outcomes are handled in onSuccess and onErrorResponse.
		 */
		@Override
		public void onResult(JSONObject response) {
		}
	}

	/** Back button: leaves the screen, back to the card list. */
	static final class PayVDateBackListener implements View.OnClickListener {
		private final PayVDate activity;

		PayVDateBackListener(PayVDate activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes only this screen; no PayResult is sent from here.
			activity.finish();
		}
	}

	/** Intro button: opens the pay service's introduction. */
	static final class PayVDateIntroListener implements View.OnClickListener {
		private final PayVDate activity;

		PayVDateIntroListener(PayVDate activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Started without a request code, so nothing comes back to onActivityResult.
			activity.startActivity(new Intent(activity, PayIntro.class));
		}
	}
}
