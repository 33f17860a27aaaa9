// Stand-in for X5's SslError (X5 is not served): the certificate error handed to WebViewClient.onReceivedSslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
