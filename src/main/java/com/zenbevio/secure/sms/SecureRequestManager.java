package com.zenbevio.secure.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Watches incoming SMS while registered and hands each message's text to the callback, so a
 * verification code can be filled in. Needs the app's RECEIVE_SMS permission; without it nothing
 * arrives.
 */
public class SecureRequestManager {

	private final Context context;
	private SmsReceiverCallBack callBack;
	private BroadcastReceiver receiver;

	public SecureRequestManager(Context context) {
		this.context = context;
	}

	public void register(SmsReceiverCallBack callBack) {
		// Drops any earlier receiver, so at most one is registered per manager.
		unregister();
		this.callBack = callBack;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
				// The callback is read on each arrival, so after unregister nothing more is passed
				// on.
				if (messages == null || SecureRequestManager.this.callBack == null) {
					return;
				}
				// A long SMS arrives in several parts, and their bodies are joined in order into
				// one text.
				StringBuilder text = new StringBuilder();
				for (SmsMessage m : messages) {
					if (m != null && m.getMessageBody() != null) {
						text.append(m.getMessageBody());
					}
				}
				SecureRequestManager.this.callBack.sendSmsValue(text.toString());
			}
		};
		IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		// Just below the highest system priority, so this receiver comes early among ordered
		// receivers.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
		context.registerReceiver(receiver, filter);
	}

	public void unregister() {
		if (receiver != null) {
			try {
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// not registered
			}
			receiver = null;
		}
		callBack = null;
	}
}
