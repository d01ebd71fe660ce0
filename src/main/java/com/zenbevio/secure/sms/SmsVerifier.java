package com.zenbevio.secure.sms;

import android.content.Context;
import android.os.Handler;

/**
 * Holds the handler that SMS verification results are sent to, and the SMS watcher.
 */
public class SmsVerifier {

	private final SecureRequestManager manager;
	private Handler handler;

	public SmsVerifier(Context context) {
		manager = new SecureRequestManager(context);
	}

	/**
	 * Replaces any earlier handler; null is allowed.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
