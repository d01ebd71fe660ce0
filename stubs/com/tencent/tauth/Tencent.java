// Stand-in for the Tencent QQ open SDK (not served): reads QQ's answer out of an activity result.
// No QQ app is here, so no result holds an answer: nothing is handed to the listener and false is
// returned.
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
