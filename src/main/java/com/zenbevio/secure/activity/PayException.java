/*
 * Shows a payment-error screen that closes only through its return button, which hands back
 * RESULT_OK with click_btn set to "return_btn" and finishes. The back key is not passed on, and
 * the intro button opens PayIntro. Results from other screens are ignored.
 */
package com.zenbevio.secure.activity;

import android.view.View;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.zenbevio.secure.R;
import com.zenbevio.secure.common.BaseActivity;

public class PayException extends BaseActivity {

	private Button returnButton;
	private Button introButton;


    /**
     * Left empty, so the result of any screen started from here is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ll_stand_pay_exception);
		returnButton  = (Button) findViewById(R.id.ll_stand_payexcep_return_btn);
		introButton  = (Button) findViewById(R.id.ll_stand_pay_excep_introbtn);
		returnButton.setOnClickListener(new PayExceptionReturnListener(this));
		introButton.setOnClickListener(new PayExceptionIntroListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is not passed to the base onKeyDown; the screen is left through the return button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Return button: back to the pay screen, which ends the payment (request 16). */
	static final class PayExceptionReturnListener implements View.OnClickListener {
		private final PayException activity;

		PayExceptionReturnListener(PayException activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(RESULT_OK, new Intent().putExtra("click_btn", "return_btn"));
			activity.finish();
		}
	}

	/** Intro button: opens the pay service's introduction. */
	static final class PayExceptionIntroListener implements View.OnClickListener {
		private final PayException activity;

		PayExceptionIntroListener(PayException activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, PayIntro.class));
		}
	}
}
