// Stand-in for X5's WebSettings (X5 is not served): hands each setting on to android.webkit.WebSettings.
// AppCache settings do nothing: Android's WebView has no AppCache any more.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings settings) {
        this.s = settings;
    }

    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }

    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }

    public boolean getDisplayZoomControls() { return s.getDisplayZoomControls(); }
    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }

    public boolean getJavaScriptCanOpenWindowsAutomatically() { return s.getJavaScriptCanOpenWindowsAutomatically(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public boolean getDatabaseEnabled() { return s.getDatabaseEnabled(); }
    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }

    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }

    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }

    public void setAllowFileAccessFromFileURLs(boolean flag) { s.setAllowFileAccessFromFileURLs(flag); }
    public void setAllowUniversalAccessFromFileURLs(boolean flag) { s.setAllowUniversalAccessFromFileURLs(flag); }

    public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean flag) { s.setLoadsImagesAutomatically(flag); }

    public String getDefaultTextEncodingName() { return s.getDefaultTextEncodingName(); }
    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }

    public int getCacheMode() { return s.getCacheMode(); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public void setGeolocationEnabled(boolean flag) { s.setGeolocationEnabled(flag); }
    public void setGeolocationDatabasePath(String databasePath) { s.setGeolocationDatabasePath(databasePath); }

    public void setAppCachePath(String appCachePath) { }
    public void setAppCacheEnabled(boolean flag) { }
}
