package com.zenbevio.secure.constant;

/**
 * Transaction codes sent as "transcode" with each request to the pay service; the service echoes
 * it in its answer, and the screens route answers by it.
 */
public enum TransCode {
	TRANS_LLWALLET_INIT("llwallet_init"),
	TRANS_BANKCARD_PAY("bankcard_pay"),
	TRANS_BANKCARD_REMOVE("bankcard_remove"),
	TRANS_VERIFYCODE_SEND("verifycode_send"),
	TRANS_VERIFYCODE_CONFIRM("verifycode_confirm"),
	TRANS_VERIFY_IDCARD("verify_idcard"),
	TRANS_PAYPASSWD_FORGET("paypasswd_forget"),
	TRANS_SIGNSPASSWD_SET("signspasswd_set"),
	TRANS_SIGNSPASSWD_VERIFY("signspasswd_verify");

	/**
	 * The value sent and echoed back, so it must match what the pay service expects; the constant
	 * names are free to change.
	 */
	public final String code;

	TransCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
