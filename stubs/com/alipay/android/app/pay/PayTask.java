// Stand-in for the old Alipay secure-pay SDK (not served): a billing stand-in. The code calls
// initialization and then starts the SDK's pay screen (MobilePayActivity, action
// "com.alipay.mobilepay.android"), which answers "cancelled by the user" (6001) unless a test set
// the next answer with setNextStatus (e.g. "9000" = paid), which is used once.
package com.alipay.android.app.pay;

import android.content.Context;

public class PayTask {
    private static String nextStatus;

    public static synchronized void setNextStatus(String resultStatus) {
        nextStatus = resultStatus;
    }

    static synchronized String takeStatus() {
        String s = nextStatus != null ? nextStatus : "6001";
        nextStatus = null;
        return s;
    }

    public static void initialization(Context context, String partner) {
    }
}
