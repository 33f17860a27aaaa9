// Stand-in for UMeng's hybrid analytics UMHBAnalyticsSDK (UMeng is not served): the page's "umanalytics" calls are dropped.
package com.umeng.hybrid;

import android.content.Context;
import android.view.View;

public class UMHBAnalyticsSDK {
    private static final UMHBAnalyticsSDK INSTANCE = new UMHBAnalyticsSDK();

    public static UMHBAnalyticsSDK getInstance(Context context) {
        return INSTANCE;
    }

    public void execute(String url, View webView) {
    }
}
