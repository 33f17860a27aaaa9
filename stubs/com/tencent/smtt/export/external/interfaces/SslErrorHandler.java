// Stand-in for X5's SslErrorHandler (X5 is not served): hands cancel() on to Android's SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
