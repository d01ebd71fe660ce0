package com.zenbevio.secure.util;

/**
 * Outcome codes that the pay screens hand back to the caller in a PayResult (ret_code, ret_msg).
 * "0000" is the only paid outcome.
 */
public enum ResultCode {
	/**
	 * SUCCESS and TRANS_SUCC share "0000", so a code alone cannot tell them apart.
	 */
	SUCCESS("0000", "交易成功"),
	TRANS_SUCC("0000", "交易成功"),
	TRANS_FAILURE("1001", "交易失败"),
	USER_CANCEL("1006", "用户中途取消支付"),
	USER_EXIT("1007", "用户退出"),
	PAY_TIMEOUT("1008", "支付超时"),
	SIGN_INVALID("1009", "签名验证失败"),
	RISK_PREVENT("1010", "交易存在风险，已被拦截"),
	CONN_EXCPTION("1011", "网络连接异常"),
	SYSTEM_EXCEPTION("9999", "系统异常");

	private final String code;
	private final String msg;

	ResultCode(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getMessage() {
		return msg;
	}
}
