// Stand-in for the Tencent X5 browser SDK (not served): a page's certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}
