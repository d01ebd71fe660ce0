// Stand-in for the Sina Weibo SDK (not served): start-up with the app's auth info; nothing to set
// up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    public static void install(Context context, AuthInfo authInfo) {
    }
}
