package com.solvivo.agentcloud.activity;

import android.content.Intent;

/**
 * 首次启动引导页：the app introduction of {@link IntroductActivity} in its first-start form (the
 * "start" extra defaults to true), under the name that WelcomeActivity starts on a first start or
 * after an update. Its last page stores the app version and opens LoginNewActivity, marked as
 * coming from the guide ("from" = "guide"), on which the login page opens in phone-code mode.
 */
public class GuideActivity extends IntroductActivity {

	@Override
	public void startActivity(Intent intent) {
		// Only an explicit intent for LoginNewActivity is marked. Intents with no component pass
		// through unchanged.
		if (intent.getComponent() != null && LoginNewActivity.class.getName().equals(intent.getComponent().getClassName())) {
			intent.putExtra("from", "guide");
		}
		super.startActivity(intent);
	}
}
