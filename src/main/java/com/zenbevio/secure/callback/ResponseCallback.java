package com.zenbevio.secure.callback;

import com.zenbevio.secure.net.ResponseCallback2;

/**
 * A pay service request's callback, as PayBankList names it.
 */
public interface ResponseCallback extends ResponseCallback2 {
}
