// Stand-in for the Tencent X5 browser SDK (not served): goes on with or stops a page after a
// certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
