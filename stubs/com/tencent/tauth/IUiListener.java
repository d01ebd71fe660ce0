// Stand-in for the Tencent QQ open SDK (not served): where QQ's answers arrive.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
