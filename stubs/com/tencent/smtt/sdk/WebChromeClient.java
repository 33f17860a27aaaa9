// Stand-in for X5's WebChromeClient (X5 is not served): WebView wraps it into an android.webkit.WebChromeClient that hands each callback on.
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.os.Message;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /** X5 calls this for a file input on old cores; Android's WebView never does (onShowFileChooser instead). */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return false;
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }

    public static class FileChooserParams {
    }
}
