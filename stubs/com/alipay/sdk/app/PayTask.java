// Stand-in for the Alipay SDK's PayTask (not served): a billing stand-in. No payment can be made
// here: pay() answers "cancelled by the user" (resultStatus 6001) unless a test set the next
// answer with setNextStatus (e.g. "9000" = paid), which is used once.
package com.alipay.sdk.app;

import android.app.Activity;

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

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored, and no loading view is shown even when showLoading is true.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        String memo = "6001".equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
