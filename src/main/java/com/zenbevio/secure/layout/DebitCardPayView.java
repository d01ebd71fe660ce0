package com.zenbevio.secure.layout;

import android.app.Activity;
import android.os.Handler;

/**
 * The card form for a debit card: as CreditCardPayView without validity and CVV2.
 */
public class DebitCardPayView extends CreditCardPayView {

    public DebitCardPayView(Activity activity, int containerId, Handler handler) {
        super(activity, containerId, handler);
    }

    @Override
    protected boolean isCredit() {
        return false;
    }
}
