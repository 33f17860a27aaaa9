// Stand-in for the Weibo SDK's AuthInfo (the served Weibo SDK 11.x has another API).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Keeps no argument, unlike the SDK's AuthInfo.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
