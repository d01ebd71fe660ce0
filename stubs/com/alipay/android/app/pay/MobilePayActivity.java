// Stand-in for the old Alipay secure-pay SDK's pay screen (not served): a billing stand-in that
// makes no payment. It answers the "com.alipay.mobilepay.android" request at once with
// resultStatus, memo and result extras: 6001 (cancelled) unless a test set PayTask.setNextStatus.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MobilePayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any order the starting intent carries is ignored.
        String status = PayTask.takeStatus();
        Intent data = new Intent("com.alipay.mobilepay.android");
        data.putExtra("resultStatus", status);
        data.putExtra("memo", "6001".equals(status) ? "用户取消" : "");
        data.putExtra("result", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
