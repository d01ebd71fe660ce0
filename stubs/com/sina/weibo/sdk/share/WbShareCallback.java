// Stand-in for the Sina Weibo SDK (not served): where a share's outcome arrives.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
