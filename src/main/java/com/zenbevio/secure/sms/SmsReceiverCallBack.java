package com.zenbevio.secure.sms;

/**
 * Gets the text of each SMS that arrives while registered with a SecureRequestManager.
 */
public interface SmsReceiverCallBack {

	/**
	 * Called on the main thread with all parts of one SMS joined.
	 */
	void sendSmsValue(String messageStr);
}
