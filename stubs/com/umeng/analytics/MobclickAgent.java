// Stand-in for UMeng's MobclickAgent (UMeng is not served): analytics calls that record nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum EScenarioType {
        E_DUM_NORMAL
    }

    public static void setSessionContinueMillis(long interval) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
