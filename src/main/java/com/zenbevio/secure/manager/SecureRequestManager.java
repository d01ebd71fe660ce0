package com.zenbevio.secure.manager;

import android.content.Context;

import com.zenbevio.secure.sms.SmsReceiverCallBack;

/**
 * The SMS watcher of com.zenbevio.secure.sms, as PayFindPayPasswd uses it: setCallback starts
 * watching, release stops.
 */
public class SecureRequestManager extends com.zenbevio.secure.sms.SecureRequestManager {

	public SecureRequestManager(Context context) {
		super(context);
	}

	public void setCallback(SmsReceiverCallBack callBack) {
		// Registering again drops the earlier receiver and callback first, so only the newest
		// callback gets messages.
		register(callBack);
	}

	public void release() {
		unregister();
	}
}
