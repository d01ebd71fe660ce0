/*
 * Checks a card payment from start to result, using a plain Application so that no app start code
 * runs. The payer is given a JSON order, a handler, a request code and the calling Activity. It
 * must start the Plugin activity. That activity is then built from the started intent and given a
 * failure result. The caller's handler must receive exactly one message that carries the request
 * code and the failure's ret_code.
 */
package com.solvivo.lianlianpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenbevio.secure.activity.Plugin;
import com.zenbevio.secure.domain.PayResult;
import com.zenbevio.secure.util.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A card payment opens the secure pay plug-in, and its result reaches the caller's handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MobileSecurePayerTest {

	@Test
	public void paymentStartsThePlugInAndAnswersTheCaller() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles each message once handleMessage
				// returns, which would clear what and obj.
				answers.add(Message.obtain(msg));
			}
		};
		// The third argument, 1, is the code that must come back as the message's what.
		new MobileSecurePayer().pay("{\"oid_partner\":\"P1\",\"no_order\":\"N1\",\"money_order\":\"0.01\","
				+ "\"name_goods\":\"话费\",\"user_id\":\"U9\"}", handler, 1, caller);
		// Robolectric only records the started intent, so the test builds the Plugin activity from
		// it itself.
		Intent started = shadowOf(caller).getNextStartedActivity();
		assertEquals(Plugin.class.getName(), started.getComponent().getClassName());

		Plugin plugin = Robolectric.buildActivity(Plugin.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		plugin.sendResult(new PayResult(ResultCode.TRANS_FAILURE));
		// The handler runs on the main looper, so without this idle the answers list would still
		// be empty.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, answers.size());
		assertEquals(1, answers.get(0).what);
		assertTrue(String.valueOf(answers.get(0).obj).contains("\"ret_code\":\"1001\""));
	}
}
