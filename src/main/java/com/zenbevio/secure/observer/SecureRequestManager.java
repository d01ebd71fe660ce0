package com.zenbevio.secure.observer;

import android.content.Context;

/**
 * The SMS watcher of com.zenbevio.secure.sms, as FindPwdSendSMS names it.
 */
public class SecureRequestManager extends com.zenbevio.secure.sms.SecureRequestManager {

	public SecureRequestManager(Context context) {
		// Behaves exactly as the sms watcher; only the package differs.
		super(context);
	}
}
