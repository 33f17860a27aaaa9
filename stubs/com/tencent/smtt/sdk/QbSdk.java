// Stand-in for X5's QbSdk (X5 is not served): the WebView stand-in runs on Android's own WebView, which needs no core set up.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }

    public interface PreInitCallback {
    }
}
