// Stand-in for the Sina Weibo SDK (not served): the installed Weibo app.
package com.sina.weibo.sdk.auth;

public class WbAppInfo {
    public boolean isLegal() {
        return false;
    }
}
