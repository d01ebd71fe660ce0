// Stand-in for the Tencent X5 browser SDK (not served): the answer to a page's JavaScript prompt.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String result);
}
