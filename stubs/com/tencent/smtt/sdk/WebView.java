// Stand-in for X5's WebView (X5 is not served): a FrameLayout holding Android's own android.webkit.WebView (getView()).
// The X5 clients set on it are wrapped into android.webkit clients that hand each callback on, converting the argument types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** X5 core crash details; Android's WebView has none. */
    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    public android.webkit.WebView getView() {
        return view;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void setDownloadListener(DownloadListener listener) {
        view.setDownloadListener(listener);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public void clearFormData() {
        view.clearFormData();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void onPause() {
        view.onPause();
    }

    public void destroy() {
        view.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        final WebView x5 = this;
        view.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return client.shouldOverrideUrlLoading(x5, url);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                client.onPageFinished(x5, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
                // The Android error's kind and certificate do not reach the client: it gets an
                // empty SslError, unlike X5, which hands on the error's details.
                client.onReceivedSslError(x5, handler::cancel, new SslError() { });
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, android.webkit.WebResourceRequest request, android.webkit.WebResourceError error) {
                // The client's request carries only the URL and its error only the description.
                // The request method, headers and error code do not reach it, unlike X5, which
                // hands on Android's full request and error.
                client.onReceivedError(x5, request::getUrl, error::getDescription);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
                client.onReceivedError(x5, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView v, android.webkit.WebResourceRequest request, android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(x5, request::getUrl, new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData()));
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, android.webkit.WebResourceRequest request) {
                return client.shouldInterceptRequest(x5, request::getUrl);
            }

            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, String url) {
                return client.shouldInterceptRequest(x5, url);
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        final WebView x5 = this;
        view.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView v, int newProgress) {
                client.onProgressChanged(x5, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                client.onCloseWindow(x5);
            }

            @Override
            public boolean onCreateWindow(android.webkit.WebView v, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                resultMsg.obj = new WebViewTransport(v);
                return client.onCreateWindow(x5, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // Android's chooser parameters, such as the accepted types and the capture mode,
                // are dropped: the client gets an empty FileChooserParams, unlike X5, which hands
                // them on.
                return client.onShowFileChooser(x5, filePathCallback::onReceiveValue, new WebChromeClient.FileChooserParams());
            }
        });
    }

    /** Takes an X5 WebView for a new window and hands its Android WebView to the transport Android's WebView waits on. */
    public static class WebViewTransport extends android.webkit.WebView.WebViewTransport {
        WebViewTransport(android.webkit.WebView outer) {
            outer.super();
        }

        public void setWebView(WebView webView) {
            setWebView(webView.getView());
        }
    }
}
