// Stand-in for the Sina Weibo SDK (not served): finds the installed Weibo app; here there is none.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.WbAppInfo;

public class WeiboAppManager {
    private static final WeiboAppManager INSTANCE = new WeiboAppManager();

    public static WeiboAppManager getInstance(Context context) {
        return INSTANCE;
    }

    public WbAppInfo getWbAppInfo() {
        return null;
    }
}
