// Stand-in for the Weibo SDK's SsoHandler (the served Weibo SDK 11.x has another API): no Weibo to authorise with, so
// authorize answers cancel(), unless a test has set a token with setTestToken, answered once through onSuccess.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private static Oauth2AccessToken testToken;

    public static void setTestToken(Oauth2AccessToken token) {
        testToken = token;
    }

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        Oauth2AccessToken token = testToken;
        testToken = null;
        if (token != null) listener.onSuccess(token);
        else listener.cancel();
    }

    /**
     * Ignores the result; the SDK passes it to the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
