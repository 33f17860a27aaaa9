// Stand-in for iFlytek's SpeechUtility (the iFlytek SDK is not served): no speech service to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility();
        return utility;
    }
}
